/*
 * Drives the credits screens through the MovimentoTeste helpers and checks the results in
 * DIVIDA_CREDITO_DEBITO and DIVIDA. incluirCredito records a credit and returns the list screen.
 * compensar cancels a debt so that its value is debited from that credit. The tests call them in
 * that order, so the compensation has a credit to draw on. Each test seeds its own person and debt
 * under distinct ids, so its row counts cannot see another test's rows.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import componente.Util;

import eddydata.sql.Valor;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A credit is added for a debtor, a debit comes from a tax compensation
 * (cancellation with reason 8), and the credit statement is printed.
 */
public class CreditosTest extends MovimentoTeste {

    /** Adds a credit of that value (reason 801) with the credits form, found by the debtor's name. */
    private Creditos incluirCredito(String nome, String valor) throws Exception {
        // The list screen gets the logged user and the administrator flag from Global, and F3 on
        // its table opens the CreditosCad form that achar then finds.
        Creditos tela = new Creditos(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        tecla((JTable) campo(tela, "tblListagem"), KeyEvent.VK_F3);
        CreditosCad cad = achar(tela, CreditosCad.class);
        JTextField pessoa = campo(cad, "txtPessoa");
        pessoa.setText(nome);
        // Enter on the person field runs the lookup. The street assertion only proves that the
        // lookup filled the form, which the save depends on, as pessoaSemBusca shows.
        enter(pessoa);
        assertEquals("RUA DAS PALMEIRAS", ((JTextField) campo(cad, "txtLogradouro")).getText());
        ((JComboBox) campo(cad, "txtMotivoCredito")).setSelectedItem(new Valor(801, null));
        ((JTextField) campo(cad, "txtVlCredito")).setText(valor);
        ((JTextField) campo(cad, "txtDtCredito")).setText(Util.hoje());
        ((JTextArea) campo(cad, "txtObsCredito")).setText("PAGO EM DUPLICIDADE");
        // F3 saves the credit and F5 follows, so the form is not left open over the list screen
        // that callers go on to search.
        tecla(pessoa, KeyEvent.VK_F3);
        tecla(pessoa, KeyEvent.VK_F5);
        return tela;
    }

    /** Cancels the whole debt of that inscription as a tax compensation, which debits the credits. */
    private void compensar(String inscricao) throws Exception {
        // The cancellation screen is built apart from the credits list, so the list passed around
        // by the tests stays as it was.
        CancelamentoDivida tela = new CancelamentoDivida(acesso, null);
        exibir(tela);
        // sair types the inscription and leaves the field, so the screen looks up that debt before
        // the reason is picked and F3 on the parcels table confirms.
        sair((JTextField) campo(tela, "txtInscricao"), inscricao);
        ((JComboBox) campo(tela, "txtMotivoCancelamento")).setSelectedItem(new Valor(8, null));
        tecla((JTable) campo(tela, "tblParcelas"), KeyEvent.VK_F3);
        // Only the success message is checked here, and the callers check the database.
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());
    }

    @Test
    public void creditoEDebito() throws Exception {
        pessoa(3601, "IRENE CREDITO");
        // The debt is 200.0 in the previous year, less than the 500 credit, so the compensation
        // can cover all of it.
        divida(3601, 3601, "360101", ano - 1, 200.0);

        Creditos tela = incluirCredito("IRENE CREDITO", "500,00");
        // STATUS_CREDITO 0 marks the credit row, and DT_MOVIMENTO must equal CURRENT_DATE because
        // Util.hoje was typed as the date.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3601 AND STATUS_CREDITO = 0 "
                + "AND VALOR = 500 AND ID_MOTIVO_CREDITO_DEBITO = 801 AND DT_MOVIMENTO = CURRENT_DATE AND OBS_CREDITO = 'PAGO EM DUPLICIDADE'"));
        compensar("360101");
        // The compensation writes a row with STATUS_CREDITO 1 for the debt's 200, not for the
        // credit's 500.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3601 AND STATUS_CREDITO = 1 AND VALOR = 200"));
        // contar returns the single value read, so this asserts that the debt's CANCELADO_DIVIDA
        // flag is 1.
        assertEquals(1, contar("SELECT CANCELADO_DIVIDA FROM DIVIDA WHERE ID_DIVIDA = 3601"));

        // The list shows the credit and the debit of the person.
        buscar(tela, "Pessoa", "IRENE CREDITO");
        JTable grid = campo(tela, "tblListagem");
        // There must be exactly two rows, one credit and one debit. Their order is not fixed, so
        // column 3 of both rows is joined and searched for each word.
        assertEquals(2, grid.getRowCount());
        String movimentos = grid.getValueAt(0, 3) + " " + grid.getValueAt(1, 3);
        assertTrue(movimentos, movimentos.contains("CREDITO") && movimentos.contains("DEBITO"));
    }

    /** After a save (F3) clears the form, a name typed without the search is refused. */
    @Test
    public void pessoaSemBusca() throws Exception {
        pessoa(3602, "KARINA CREDITO");
        divida(3602, 3602, "360201", ano - 1, 80.0);
        pessoa(3603, "LUCAS SEM BUSCA");
        divida(3603, 3603, "360301", ano - 1, 80.0);
        Creditos tela = new Creditos(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        tecla((JTable) campo(tela, "tblListagem"), KeyEvent.VK_F3);
        CreditosCad cad = achar(tela, CreditosCad.class);
        JTextField pessoa = campo(cad, "txtPessoa");
        pessoa.setText("KARINA CREDITO");
        enter(pessoa);
        ((JComboBox) campo(cad, "txtMotivoCredito")).setSelectedItem(new Valor(801, null));
        ((JTextField) campo(cad, "txtVlCredito")).setText("70,00");
        ((JTextField) campo(cad, "txtDtCredito")).setText(Util.hoje());
        // The first save comes after an Enter lookup, so exactly one row is written for the first
        // person.
        tecla(pessoa, KeyEvent.VK_F3);
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3602"));

        // The second name is typed without Enter, so no lookup runs for it before F3.
        pessoa.setText("LUCAS SEM BUSCA");
        ((JComboBox) campo(cad, "txtMotivoCredito")).setSelectedItem(new Valor(801, null));
        ((JTextField) campo(cad, "txtVlCredito")).setText("90,00");
        ((JTextField) campo(cad, "txtDtCredito")).setText(Util.hoje());
        tecla(pessoa, KeyEvent.VK_F3);
        assertEquals("É necessário digitar uma pessoa que está na Dívida Ativa!!!", ultimaMensagem());
        // The count for the first person is still 1, which shows the refused save wrote nothing
        // more.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3602"));
        // F5 leaves the form after the refusal.
        tecla(pessoa, KeyEvent.VK_F5);
    }

    @Test
    public void extratoCredito() throws Exception {
        pessoa(11001, "JULIO EXTRATO CREDITO");
        divida(11001, 11001, "110101", ano - 1, 120.0);
        Creditos tela = incluirCredito("JULIO EXTRATO CREDITO", "450,00");
        // The 120.0 debt is compensated against the 450,00 credit, which gives the statement both
        // a credit and a debit line.
        compensar("110101");

        // The credit is opened from the list; "Extrato Crédito" prints the person's statement.
        buscar(tela, "Pessoa", "JULIO EXTRATO CREDITO");
        JTable grid = campo(tela, "tblListagem");
        // The row whose column 3 reads exactly CREDITO is taken. Otherwise row 1 is used, since
        // the list holds only the two movements.
        int linha = "CREDITO".equals(String.valueOf(grid.getValueAt(0, 3))) ? 0 : 1;
        grid.setRowSelectionInterval(linha, linha);
        // F4 on the selected row reopens that movement in CreditosCad, which the person field then
        // confirms.
        tecla(grid, KeyEvent.VK_F4);
        CreditosCad cad = achar(tela, CreditosCad.class);
        assertNotNull(cad);
        assertEquals("JULIO EXTRATO CREDITO", ((JTextField) campo(cad, "txtPessoa")).getText());
        // The statement comes from btnSalvarFechar2, and doClick is run through naEdt so the Swing
        // button is pressed on the event thread.
        final JButton extrato = campo(cad, "btnSalvarFechar2");
        naEdt(new Runnable() {
            public void run() {
                extrato.doClick();
            }
        });
        // textoRelatorio gives the text of the report shown, and null when none appeared, as the
        // assertion message reads.
        String texto = textoRelatorio();
        assertNotNull("O extrato não foi exibido.", texto);
        assertTrue(texto, texto.contains("Pessoa: JULIO EXTRATO CREDITO"));
        assertTrue(texto, texto.contains("CRÉDITO") && texto.contains("DÉBITO"));
        // Both reason descriptions must appear, one for the credit line and one for the debit
        // line.
        assertTrue(texto, texto.contains("PAGAMENTO A MAIOR") && texto.contains("COMPENSACAO TRIBUTARIA"));
        // Worked numbers: credit 450, debit 120 and balance 450 − 120 = 330 must appear in that
        // order. (?s) lets .* cross line breaks, and [,.] accepts either decimal separator.
        assertTrue(texto, texto.matches("(?s).*450[,.]00.*120[,.]00.*330[,.]00.*"));
    }
}
