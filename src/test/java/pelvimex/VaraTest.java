/*
 * Exercises the court-division list and its form: two divisions are saved with F3, one without a
 * director is refused, a search narrows the list so F4 edits the remaining row, and F5 on the grid
 * deletes another. DIVIDA_VARA is checked by SQL after each step.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Court divisions of the current organ. */
public class VaraTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        Vara tela = new Vara(acesso, null);
        exibir(tela);

        salvar(tela, KeyEvent.VK_F3, VaraCad.class, "txtVara", "VARA 1A CIVEL", "txtDiretor", "ANA", "txtMatricula", "101");
        salvar(tela, KeyEvent.VK_F3, VaraCad.class, "txtVara", "VARA FAZENDA", "txtDiretor", "JOAO", "txtMatricula", "102");
        // The count is also filtered by ID_ORGAO '1', so the form must store that organ on each
        // row it saves.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_VARA WHERE ID_ORGAO = '1' AND VARA LIKE 'VARA %'"));

        VaraCad cad = salvar(tela, KeyEvent.VK_F3, VaraCad.class, "txtVara", "VARA SEM DIRETOR");
        assertEquals("É necessário digitar um diretor", ultimaMensagem());
        tecla(cad, "txtVara", KeyEvent.VK_F5);
        // This count has no organ filter and must still be 2, so the refused save wrote nothing
        // under any organ.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_VARA WHERE VARA LIKE 'VARA %'"));

        buscar(tela, "Vara", "FAZENDA");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, VaraCad.class, "txtDiretor", "MARIA");
        assertEquals("MARIA", valor("SELECT DIRETOR FROM DIVIDA_VARA WHERE VARA = 'VARA FAZENDA'"));

        buscar(tela, "Vara", "CIVEL");
        tecla(grade(tela), KeyEvent.VK_F5);
        // After the civil division is deleted, STRING_AGG over the 'VARA ' rows must give only the
        // other name, proving one row went and the right one stayed.
        assertEquals("VARA FAZENDA", valor("SELECT STRING_AGG(VARA, ',') FROM DIVIDA_VARA WHERE VARA LIKE 'VARA %'"));
    }
}
