/*
 * Tests the cancellation-reason register through its list screen. Two reasons are saved with F3,
 * an empty one is refused, one is renamed with F4 after a search, and another is deleted with F5.
 * The "MC %" prefix counts only the rows this test makes.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Cancellation reasons. */
public class MotivoCancelamentoTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        MotivoCancelamento tela = new MotivoCancelamento(acesso, null);
        exibir(tela);
        String contagem = "SELECT COUNT(*) FROM DIVIDA_MOTIVO_CANCELAMENTO WHERE DESCRICAO LIKE 'MC %'";

        salvar(tela, KeyEvent.VK_F3, MotivoCancelamentoCad.class, "txtNome", "MC PRESCRICAO");
        salvar(tela, KeyEvent.VK_F3, MotivoCancelamentoCad.class, "txtNome", "MC DUPLICIDADE");
        assertEquals(2, contar(contagem));

        // An empty description is refused, and the count is still 2 after the form closes.
        MotivoCancelamentoCad cad = salvar(tela, KeyEvent.VK_F3, MotivoCancelamentoCad.class, "txtNome", "");
        assertEquals("É necessário digitar uma descrição!", ultimaMensagem());
        cad.fechar();
        assertEquals(2, contar(contagem));

        buscar(tela, "Descrição", "DUPLICIDADE");
        assertEquals(1, grade(tela).getRowCount());
        // The search left one row, so F4 edits exactly that row.
        salvar(tela, KeyEvent.VK_F4, MotivoCancelamentoCad.class, "txtNome", "MC LANCAMENTO EM DUPLICIDADE");
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_MOTIVO_CANCELAMENTO WHERE DESCRICAO = 'MC LANCAMENTO EM DUPLICIDADE'"));

        buscar(tela, "Descrição", "PRESCRICAO");
        // Deletes the PRESCRICAO row, which leaves only the renamed reason under the prefix.
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals(1, contar(contagem));
    }
}
