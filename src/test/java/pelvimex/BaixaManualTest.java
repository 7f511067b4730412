/*
 * Tests the manual payment screen from end to end. Each test builds a two-parcel agreement with
 * SQL through acordo, opens the BaixaManual list and drives the payment form through abrir,
 * escolherParcela and pagarPrimeiraParcela, then checks the rows those steps wrote. The helpers
 * depend on that order: abrir leaves the form open, escolherParcela needs the agreement table of
 * that form, and the bank and F4 make sense only once a parcel is picked. Cancelling reuses the
 * same path and then checks both the reset parcel and a separate cancellation row. The audit test
 * reads the printed routine log for the paid item's id.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eddydata.sql.Valor;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Manual payment of an agreement parcel, and the cancellation of that payment;
 * the audit of that payment.
 */
public class BaixaManualTest extends MovimentoTeste {

    /**
     * A debtor with a debt of 300,00 in an agreement of two parcels of 150,00 (items
     * id * 10 + 1 and + 2, slip numbers id * 1000 + parcel).
     */
    private void acordo(int id, String nome) throws Exception {
        // The debt's inscription is id * 100 + 1, e.g. 340101 for 3401; the agreement below takes
        // the same id as the debtor and the debt.
        pessoa(id, nome);
        divida(id, id, String.valueOf(id * 100 + 1), ano - 1, 300.0);
        // An agreement of 300,00 dated thirty days ago, in two parcels, with QUITADO = 0 so
        // nothing is settled yet.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, TIPO_PAGAMENTO, FORMA_PARCELAMENTO, DT_PARCELAMENTO, "
                + "QTD_PARCELAS, VL_PRINCIPAL, VL_TOTAL, QUITADO) VALUES (" + id + ", " + id + ", 1, 0, CURRENT_DATE - 30, 2, 300, 300, 0)");
        for (int p = 1; p <= 2; p++) {
            // For id 3401, parcel 1 is item 34011, due today, slip 3401001, and parcel 2 is item
            // 34012, due in 30 days, slip 3401002; each is 150,00 with nothing paid.
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, "
                    + "VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, NOSSO_NUMERO) VALUES ("
                    + (id * 10 + p) + ", " + id + ", " + id + ", " + p + ", CURRENT_DATE + " + (30 * p - 30) + ", 150, 0, 0, 0, 150, 0, " + (id * 1000 + p) + ")");
        }
        // Links the debt's items to the agreement and marks them parcelled, so the debt belongs to
        // the agreement the rows above describe.
        executar("UPDATE DIVIDA_ITEM SET ID_PARCELAMENTO = " + id + ", PARCELADO = 1 WHERE ID_DIVIDA = " + id);
    }

    /** Finds the debtor in the list and opens his payment form with the menu's link. */
    private BaixaManualCad abrir(BaixaManual tela, String nome) throws Exception {
        buscar(tela, "Pessoa", nome);
        // The name search must leave exactly one row, so the link below acts on this debtor and no
        // other.
        assertEquals(1, ((JTable) campo(tela, "tblListagem")).getRowCount());
        // The link sits in the BaixaManualMenu panel inside the screen; one click opens the
        // BaixaManualCad form that achar then finds.
        clicar(campo(achar(tela, BaixaManualMenu.class), "lblBaixar"), 1);
        BaixaManualCad cad = achar(tela, BaixaManualCad.class);
        assertNotNull(cad);
        return cad;
    }

    /** In the form, opens the agreement (double click) and picks its parcel. */
    private void escolherParcela(BaixaManualCad cad, int parcela) throws Exception {
        final JTable acordos = campo(cad, "tblParcelamento");
        // The debtor has only the agreement built by acordo, so row 0 is that one.
        assertEquals(1, acordos.getRowCount());
        acordos.setRowSelectionInterval(0, 0);
        // The row is selected first so that the double click opens that agreement and fills the
        // parcel combo.
        clicar(acordos, 2);
        final JComboBox parcelas = campo(cad, "cmbParcela");
        // The combo lists parcels from index 0, so parcel n is index n - 1; in parcelaSucumbencia
        // index 2 is the row numbered 98, the agreement's third item.
        final int indice = parcela - 1;
        // The selection runs on the event thread so the combo's listeners fire there; esperar then
        // waits for the fields they fill.
        naEdt(new Runnable() {
            public void run() {
                parcelas.setSelectedIndex(indice);
            }
        });
        esperar();
    }

    /** Pays the first parcel at today's date through bank 801 (F4 saves and closes). */
    private void pagarPrimeiraParcela(BaixaManual tela, String nome) throws Exception {
        BaixaManualCad cad = abrir(tela, nome);
        escolherParcela(cad, 1);
        // The paid value is filled from the parcel's total, shown with a decimal comma.
        assertEquals("150,00", ((JTextField) campo(cad, "txtVlPago")).getText());
        ((JComboBox) campo(cad, "cmbBanco")).setSelectedItem(new Valor(801, null));
        // F4 on a field of the form saves and closes it; the success message is read back
        // afterwards.
        tecla((JTextField) campo(cad, "txtLote"), KeyEvent.VK_F4);
        assertEquals("Baixa efetuada com sucesso!", ultimaMensagem());
    }

    @Test
    public void baixaManual() throws Exception {
        acordo(3401, "EDUARDO BAIXA MANUAL");
        BaixaManual tela = new BaixaManual(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        pagarPrimeiraParcela(tela, "EDUARDO BAIXA MANUAL");

        // Only the first parcel has today's date, the full 150 paid, bank 801 and no cancellation
        // flag.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 34011 "
                + "AND DT_PAGAMENTO = CURRENT_DATE AND VL_PAGO = 150 AND ID_BANCO = 801 AND CANCELADO_PAGAMENTO = 0"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 34012 AND DT_PAGAMENTO IS NULL"));
        // The payment reaches the debt's item, which shows 150 of its 300 as paid.
        assertEquals("150.00", valor("SELECT VL_PAGO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3401"));

        // Opened again, the parcel shows as paid and can't be paid twice.
        BaixaManualCad cad = abrir(tela, "EDUARDO BAIXA MANUAL");
        escolherParcela(cad, 1);
        // Reopening the paid parcel shows the message panel and disables Save and close, so it
        // can't be paid twice.
        assertTrue(((JPanel) campo(cad, "pnlMensagem")).isVisible());
        assertEquals("Parcela já baixada!", ((JLabel) campo(cad, "txtMensagem")).getText());
        assertFalse(((JButton) campo(cad, "btnSalvarFechar")).isEnabled());
    }

    @Test
    public void cancelarPagamento() throws Exception {
        acordo(10901, "FABIO CANCELA PAGAMENTO");
        BaixaManual tela = new BaixaManual(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        pagarPrimeiraParcela(tela, "FABIO CANCELA PAGAMENTO");

        BaixaManualCad cad = abrir(tela, "FABIO CANCELA PAGAMENTO");
        escolherParcela(cad, 1);
        // Excluir opens the cancellation panel with its reason box instead of cancelling at once.
        clicar(campo(cad, "btnExcluir"), 1);
        assertTrue(((JPanel) campo(cad, "pnlCancelamento")).isVisible());
        JTextArea motivo = campo(cad, "txtMotivo");
        final JButton ok = campo(cad, "bntOk");
        Runnable confirmar = new Runnable() {
            public void run() {
                ok.doClick();
            }
        };

        // A reason under ten characters is refused and nothing changes.
        motivo.setText("ERRO");
        naEdt(confirmar);
        esperar();
        assertEquals("O motivo do cancelamento deve ser mais detalhado!", ultimaMensagem());
        // After the refusal the parcel still holds the 150 paid.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 109011 AND VL_PAGO = 150"));

        // 35 characters, enough to pass the length rule.
        motivo.setText("PAGAMENTO LANCADO NA PARCELA ERRADA");
        naEdt(confirmar);
        esperar();
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());
        // The parcel itself goes back to unpaid, with no date and VL_PAGO 0, while a separate row
        // flagged CANCELADO_PAGAMENTO = 1 keeps the 150 and the reason.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 109011 "
                + "AND DT_PAGAMENTO IS NULL AND VL_PAGO = 0 AND CANCELADO_PAGAMENTO = 0"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 10901 AND CANCELADO_PAGAMENTO = 1 "
                + "AND VL_PAGO = 150 AND MOTIVO_CANCELAMENTO = 'PAGAMENTO LANCADO NA PARCELA ERRADA'"));
    }

    /**
     * The sucumbência parcel (98) is paid and its payment cancelled without touching the debt's
     * items; the cancellation row keeps the parcel's number.
     */
    @Test
    public void parcelaSucumbencia() throws Exception {
        acordo(3402, "HELENA SUCUMBENCIA");
        // Adds a third item numbered 98, of 30,00 due today, to the agreement built above; it is
        // listed third, so escolherParcela picks index 2.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, "
                + "VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PAGO, NOSSO_NUMERO) VALUES (34029, 3402, 3402, 98, CURRENT_DATE, 30, 0, 0, 0, 30, 0, 3402098)");
        BaixaManual tela = new BaixaManual(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        BaixaManualCad cad = abrir(tela, "HELENA SUCUMBENCIA");
        escolherParcela(cad, 3);
        assertEquals("30,00", ((JTextField) campo(cad, "txtVlPago")).getText());
        ((JComboBox) campo(cad, "cmbBanco")).setSelectedItem(new Valor(801, null));
        tecla((JTextField) campo(cad, "txtLote"), KeyEvent.VK_F4);
        assertEquals("Baixa efetuada com sucesso!", ultimaMensagem());
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 34029 AND VL_PAGO = 30"));
        // Paying this parcel leaves the debt's item at 0,00 paid, unlike an ordinary parcel, which
        // baixaManual shows adding 150,00.
        assertEquals("0.00", valor("SELECT VL_PAGO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3402"));

        cad = abrir(tela, "HELENA SUCUMBENCIA");
        escolherParcela(cad, 3);
        clicar(campo(cad, "btnExcluir"), 1);
        ((JTextArea) campo(cad, "txtMotivo")).setText("GUIA PAGA EM OUTRO PROCESSO");
        final JButton ok = campo(cad, "bntOk");
        naEdt(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        esperar();
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());
        // After cancelling, the parcel is back to 0 and the cancellation row keeps PARCELA = 98.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = 34029 AND VL_PAGO = 0"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = 3402 AND CANCELADO_PAGAMENTO = 1 AND PARCELA = 98"));
        assertEquals("0.00", valor("SELECT VL_PAGO FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3402"));
    }

    /** The audit lists the row the manual payment wrote, and prints it. */
    @Test
    public void auditoriaDaBaixa() throws Exception {
        acordo(10101, "GERALDO AUDITORIA");
        BaixaManual tela = new BaixaManual(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        pagarPrimeiraParcela(tela, "GERALDO AUDITORIA");

        final DlgConsultaRotinaUsuario dlg = new DlgConsultaRotinaUsuario(null, acesso, "PELVIMEX", Global.exercicio);
        iniciar(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        // Both dates are today so the search covers the payment just made; F9 on the final date
        // runs it.
        escrever(dlg, "txtDataInicial", componente.Util.hoje());
        escrever(dlg, "txtDataFinal", componente.Util.hoje());
        tecla(dlg, "txtDataFinal", KeyEvent.VK_F9);
        assertTrue(((JTable) campo(dlg, "tblRotinas")).getRowCount() > 0);
        // F6 prints; the report must name the routine and the paid item 101011, that is 10101 * 10
        // + 1.
        tecla(dlg, "txtDataFinal", KeyEvent.VK_F6);
        String relatorio = textoRelatorio();
        assertTrue(relatorio, relatorio.contains("Pagamento da parcela"));
        assertTrue(relatorio, relatorio.contains("101011"));
        // The dialog is disposed on the event thread so it does not stay open into later tests.
        naEdt(new Runnable() {
            public void run() {
                dlg.dispose();
            }
        });
    }
}
