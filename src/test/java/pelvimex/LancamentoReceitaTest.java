/*
 * Tests the posting of miscellaneous revenue from start to finish. Revenue 601 is inserted by SQL,
 * Global opens the posting list, and lancar posts two values through the F3 form. A third form
 * with no revenue chosen is refused and then closed. The table must then hold exactly two postings
 * dated today for that revenue, exercise and user, and the list filtered by the revenue must show
 * two rows.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

import org.junit.Test;

/** Postings of miscellaneous revenue, opened by Global in a window of their own. */
public class LancamentoReceitaTest extends TesteBase {

    /**
     * Opens a new posting form with F3, picks the revenue by its text, and types the value with a
     * comma as decimal mark (as in "10,50") along with a history built from that value. F4,
     * pressed in the value field, then saves the posting.
     */
    private static void lancar(LancamentoReceita tela, final String valor) throws Exception {
        LancamentoReceitaCad cad = abrir(tela, KeyEvent.VK_F3, LancamentoReceitaCad.class);
        final JComboBox receita = campo(cad, "cmbReceita");
        naEdt(new Runnable() {
            public void run() {
                // The loop has no break, so when several items read "LR CERTIDAO" the last one
                // stays selected. When no item matches, the selection is not touched.
                for (int i = 0; i < receita.getItemCount(); i++) {
                    if (receita.getItemAt(i).toString().equals("LR CERTIDAO")) {
                        receita.setSelectedIndex(i);
                    }
                }
            }
        });
        escrever(cad, "txtValor", valor);
        escrever(cad, "txtHistorico", "LR LANCAMENTO DE " + valor);
        tecla(cad, "txtValor", KeyEvent.VK_F4);
    }

    @Test
    public void lancarReceitas() throws Exception {
        executar("INSERT INTO RECEITA_DIVERSA (ID_RECEITA, SISTEMA, ID_EXERCICIO, DESCRICAO) VALUES (601, 'PELVIMEX', " + ano + ", 'LR CERTIDAO')");
        naEdt(new Runnable() {
            public void run() {
                // Runs on the EDT because it builds Swing windows. The list it opens is then found
                // by its title rather than through a returned reference.
                Global.cadastrarLancamentoReceita(acesso, "PELVIMEX", Global.id_exercicio, Global.Usuario.nome);
            }
        });
        LancamentoReceita tela = ReceitaDiversaTest.janela("Lançamento de Receitas Diversas", LancamentoReceita.class);

        lancar(tela, "10,50");
        lancar(tela, "20");
        // The third form gets only the value 5 and no revenue, so saving is refused with the
        // message checked next, and F5 leaves the form without posting.
        LancamentoReceitaCad cad = salvar(tela, KeyEvent.VK_F3, LancamentoReceitaCad.class, "txtValor", "5");
        assertEquals("É necessário escolher a receita!", ultimaMensagem());
        tecla(cad, "txtValor", KeyEvent.VK_F5);

        // Two and not three: the refused form must leave no row behind.
        assertEquals(2, contar("SELECT COUNT(*) FROM RECEITA_DIVERSA_LANCAMENTO WHERE ID_RECEITA = 601 AND DATA = CURRENT_DATE "
                + "AND SISTEMA = 'PELVIMEX' AND ID_EXERCICIO = " + ano + " AND USUARIO = 'USUARIO DE TESTE'"));
        // 10,50 + 20 gives 30.50, read back with a dot as the decimal mark.
        assertEquals("30.50", valor("SELECT SUM(VALOR) FROM RECEITA_DIVERSA_LANCAMENTO WHERE ID_RECEITA = 601"));
        buscar(tela, "Receita", "LR CERTIDAO");
        assertEquals(2, grade(tela).getRowCount());
        tecla(grade(tela), KeyEvent.VK_F6);
    }
}
