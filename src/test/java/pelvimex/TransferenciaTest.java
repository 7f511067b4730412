/*
 * Moves a debt in execution from one debtor to another through the transfer form, then checks the
 * database, the list and the printed statement. The setup makes two people and debt 2901 with the
 * values 100.0 and 150.0 and an execution number. The form finds the debt by its inscription when
 * the field loses focus, and F9 opens a person search from which the new debtor is picked. F4
 * saves, after which DIVIDA, DIVIDA_ITEM and DIVIDA_TRANSFERENCIA must all name person 2902.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.DlgBuscaPessoa;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** A debt is transferred to another debtor, listed, and its statement printed from the menu. */
public class TransferenciaTest extends MovimentoTeste {

    @Test
    public void transferirDivida() throws Exception {
        pessoa(2901, "ANTONIO TRANSFERE ANTIGO");
        pessoa(2902, "BEATRIZ TRANSFERE NOVA");
        divida(2901, 2901, "290101", ano - 1, 100.0, 150.0);
        emExecucao(2901, 2901, "0002901-10.2025");

        Transferencia tela = new Transferencia(acesso, null);
        exibir(tela);
        JTable grid = campo(tela, "tblListagem");
        tecla(grid, KeyEvent.VK_F3);
        final TransferenciaCad cad = achar(tela, TransferenciaCad.class);

        // The debt is found by its inscription; the new debtor is picked with F9.
        final JTextField inscricao = campo(cad, "txtInscricao");
        // Leaving the inscription empty, as right after the form opens, looks nothing up.
        naEdt(new Runnable() {
            public void run() {
                for (FocusListener l : inscricao.getFocusListeners()) {
                    // The listeners are called directly on the event thread instead of moving real
                    // focus, so the result does not depend on which component holds focus.
                    l.focusLost(new FocusEvent(inscricao, FocusEvent.FOCUS_LOST));
                }
            }
        });
        assertEquals("", ((JTextField) campo(cad, "txtPessoa")).getText());
        // Once 290101 is entered and the field is left, txtPessoa shows the debtor the debt has
        // before the transfer.
        sair(inscricao, "290101");
        assertEquals("ANTONIO TRANSFERE ANTIGO", ((JTextField) campo(cad, "txtPessoa")).getText());
        final JTextField novo = campo(cad, "txtNovoDevedor");
        // F9 opens a modal search, so the key press is started without waiting on it; escolher
        // then selects the row with that name and presses btnSelecionar.
        iniciar(new Runnable() {
            public void run() {
                novo.dispatchEvent(new KeyEvent(novo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
            }
        });
        escolher(DlgBuscaPessoa.class, "tblResultado", "btnSelecionar", "BEATRIZ TRANSFERE NOVA");
        assertEquals("BEATRIZ TRANSFERE NOVA", novo.getText());
        ((JTextArea) campo(cad, "txtObsCancelamento")).setText("VENDA DO IMOVEL");
        tecla(inscricao, KeyEvent.VK_F4);

        // contar returns the query's single value, so here it reads the debt's owner id rather
        // than a count.
        assertEquals(2902, contar("SELECT ID_PESSOA FROM DIVIDA WHERE ID_DIVIDA = 2901"));
        // Every parcel must have moved as well: no item of the debt may still belong to anyone but
        // 2902.
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 2901 AND ID_PESSOA <> 2902"));
        assertEquals("VENDA DO IMOVEL", valor("SELECT OBSERVACAO FROM DIVIDA_TRANSFERENCIA WHERE ID_DIVIDA = 2901 AND ID_PESSOA_ANTERIOR = 2901 AND ID_PESSOA_ATUAL = 2902"));

        // The list shows the transfer; the menu prints its statement.
        buscar(tela, "Inscrição", "290101");
        assertEquals(1, grid.getRowCount());
        // Columns 2 and 3 of the list hold the previous and the current debtor.
        assertEquals("ANTONIO TRANSFERE ANTIGO", grid.getValueAt(0, 2));
        assertEquals("BEATRIZ TRANSFERE NOVA", grid.getValueAt(0, 3));
        // Clicking lblExtrato in the list's menu prints the statement, whose text textoRelatorio
        // returns for the checks below.
        clicar(campo(achar(tela, TransferenciaMnu.class), "lblExtrato"), 1);
        String extrato = textoRelatorio();
        assertTrue(extrato, extrato.contains("Devedor anterior: ANTONIO TRANSFERE ANTIGO"));
        assertTrue(extrato, extrato.contains("Devedor atual: BEATRIZ TRANSFERE NOVA"));
        assertTrue(extrato, extrato.contains("EXECUÇÃO: 0002901-10.2025"));
        // The total 100 + 150 = 250 is matched with a comma or a dot as decimal separator, and
        // (?s) lets the pattern span line breaks of the report text.
        assertTrue(extrato, extrato.matches("(?s).*250[,.]00.*"));
    }
}
