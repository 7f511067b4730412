/*
 * Checks the debt inquiry screen, ConsultaDivida, opened the way the main window opens it. One
 * debtor is built with an open debt, a cancelled debt and a debt in an agreement, plus that
 * agreement with one paid instalment and one unpaid. A name search leads through the search list
 * to the debtor. The test then checks the debts table and the agreements table row by row,
 * confirms nothing was written, and checks that F6 closes the screen and runs the callback.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import componente.Callback;

/** Look up a debtor and see its debts and agreements. */
public class ConsultaDividaTest extends TesteDivida {

    @Test
    public void consultarDividasEParcelamentos() throws Exception {
        int pessoa = novaPessoa("DEVEDOR CONSULTA TESTE");
        int tipo = novoTipo("TAXA CONSULTA", 1, 2);
        // Two due dates give the open debt two items of 100 each, which the table shows as
        // quantity 2 and 200,00.
        int aberta = novaDivida(pessoa, tipo, "CONSULTA-0001", ano - 1, 100, dias(-200), dias(-170));
        int cancelada = novaDivida(pessoa, tipo, "CONSULTA-0002", ano - 1, 50, dias(-200));
        // A debt is cancelled by setting the flag on the debt and on its items alike.
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + cancelada);
        executar("UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + cancelada);
        int parcelada = novaDivida(pessoa, tipo, "CONSULTA-0003", ano - 2, 300, dias(-500));
        // RETURNING hands back the generated agreement id.
        int parcelamento = inserir("INSERT INTO DIVIDA_PARCELAMENTO (ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL, QUITADO)"
                + " VALUES (" + pessoa + ", '" + sql(dias(-60)) + "', 2, 300, 0) RETURNING ID_PARCELAMENTO");
        executar("UPDATE DIVIDA_ITEM SET ID_PARCELAMENTO = " + parcelamento + ", PARCELADO = 1 WHERE ID_DIVIDA = " + parcelada);
        // Instalment 1 of 150 is paid; instalment 2 falls due tomorrow unpaid. The agreement
        // therefore shows 150,00 paid and stays open.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO, DT_PAGAMENTO) VALUES "
                + "(" + parcelamento + ", " + pessoa + ", 1, '" + sql(dias(-30)) + "', 150, 150, '" + sql(dias(-31)) + "'), "
                + "(" + parcelamento + ", " + pessoa + ", 2, '" + sql(dias(1)) + "', 150, 0, NULL)");

        // As Principal opens it: callback, shown in the body, then F5.
        final boolean[] fechou = new boolean[1];
        // The one-element array lets the anonymous callback record that it ran.
        final ConsultaDivida tela = new ConsultaDivida(acesso);
        tela.setCallback(new Callback() {
            public void acao() {
                fechou[0] = true;
            }
        });
        exibir(tela);
        naEdt(new Runnable() {
            public void run() {
                tela.eventoF5();
            }
        });

        // The name matches three debts, so the search lists them; any row gives the debtor.
        escrever(tela, "txtDevedor", "DEVEDOR CONSULTA");
        final java.awt.Component nome = campo(tela, "txtDevedor");
        // Enter is posted with invokeLater, because it opens the list dialog that janela then
        // waits for.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                nome.dispatchEvent(new KeyEvent(nome, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        DlgBuscaPessoaDivida busca = janela(DlgBuscaPessoaDivida.class);
        assertEquals(3, ((JTable) campo(busca, "tblLista")).getRowCount());
        clicar(busca, "btnOk");

        // The debtor's code is filled in from the row chosen.
        assertEquals(String.valueOf(pessoa), ((javax.swing.JTextField) campo(tela, "txtCodigo")).getText());
        JTable dividas = campo(tela, "tblDividas");
        // The table lists the agreement debt in row 0, the open debt in row 1 and the cancelled
        // debt in row 2.
        assertEquals(Arrays.asList(aberta + "", cancelada + "", parcelada + ""), Arrays.asList(
                String.valueOf(dividas.getValueAt(1, 0)), String.valueOf(dividas.getValueAt(2, 0)), String.valueOf(dividas.getValueAt(0, 0))));
        // Column 9 holds the status, column 4 the item count, and column 8 the agreement id.
        assertEquals(Arrays.asList("Parcelada", "Aberto", "Cancelada"), coluna(dividas.getModel(), 9));
        assertEquals(Arrays.asList("1", "2", "1"), coluna(dividas.getModel(), 4));
        assertEquals("200,00", dividas.getValueAt(1, 5));
        assertEquals(String.valueOf(parcelamento), dividas.getValueAt(0, 8));

        JTable parcelamentos = campo(tela, "tblParcelamentos");
        assertEquals(1, parcelamentos.getRowCount());
        // Columns 0 to 5 of the agreement row: id, date, instalment count, total, amount paid,
        // status.
        assertEquals(Arrays.asList(parcelamento + "", br(dias(-60)), "2", "300,00", "150,00", "Aberto"),
                Arrays.asList(String.valueOf(parcelamentos.getValueAt(0, 0)), parcelamentos.getValueAt(0, 1), String.valueOf(parcelamentos.getValueAt(0, 2)),
                        parcelamentos.getValueAt(0, 3), parcelamentos.getValueAt(0, 4), parcelamentos.getValueAt(0, 5)));

        // Read-only: nothing was written; F6 closes and runs the callback.
        assertEquals("0", valor("SELECT CANCELADO_DIVIDA FROM DIVIDA WHERE ID_DIVIDA = " + aberta));
        tecla(tela, "txtDevedor", KeyEvent.VK_F6);
        assertTrue(fechou[0]);
    }
}
