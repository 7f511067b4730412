/*
 * Opens the miscellaneous revenue register through Global on the event thread, finds its list in
 * the frame it shows, saves one description, tries an empty one, and checks the saved row and a
 * search by description.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

import org.junit.Test;

/** Miscellaneous revenue types, opened by Global in a window of their own. */
public class ReceitaDiversaTest extends TesteBase {

    /** The list inside the window of that title now showing; the window is closed after the test. */
    static <T> T janela(String titulo, Class<T> tipo) throws Exception {
        // Waits before scanning, so a window opened on the event thread is already showing; the
        // first showing frame with exactly this title is used and cast to JFrame.
        esperar();
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && titulo.equals(f.getTitle())) {
                return achar(((JFrame) f).getContentPane(), tipo);
            }
        }
        throw new AssertionError("A janela " + titulo + " não abriu.");
    }

    /**
     * Saves one description, then tries an empty one, which is refused with a message before F5 is
     * pressed on the form.
     */
    @Test
    public void cadastrarReceita() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                Global.cadastrarReceita(acesso, "PELVIMEX", Global.id_exercicio, Global.Usuario.nome);
            }
        });
        ReceitaDiversa tela = janela("Receitas Diversas", ReceitaDiversa.class);

        salvar(tela, KeyEvent.VK_F3, ReceitaDiversaCad.class, "txtDescricao", "rd taxa de expediente");
        salvar(tela, KeyEvent.VK_F3, ReceitaDiversaCad.class, "txtDescricao", "");
        assertEquals("É necessário digitar uma descrição!", ultimaMensagem());
        tecla(achar(tela, ReceitaDiversaCad.class), KeyEvent.VK_F5);

        // The description is stored in upper case, with the system, exercise and user passed to
        // Global.
        assertEquals(1, contar("SELECT COUNT(*) FROM RECEITA_DIVERSA WHERE DESCRICAO = 'RD TAXA DE EXPEDIENTE' "
                + "AND SISTEMA = 'PELVIMEX' AND ID_EXERCICIO = " + ano + " AND USUARIO = 'USUARIO DE TESTE'"));
        // Searching the Descrição column for RD TAXA must leave exactly that one row.
        buscar(tela, "Descrição", "RD TAXA");
        assertEquals(1, grade(tela).getRowCount());
        // F6 on the grid is not checked.
        tecla(grade(tela), KeyEvent.VK_F6);
    }
}
