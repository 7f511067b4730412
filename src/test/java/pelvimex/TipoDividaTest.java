/*
 * Drives the debt-type list and its form: two types are saved with F3, a save with an empty
 * description is refused, then a search narrows the grid so F4 edits the one row left. Each step
 * is checked in DIVIDA_TIPO by SQL.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Debt types (the list offers no delete). */
public class TipoDividaTest extends TesteBase {

    @Test
    public void inserirAlterarBuscar() throws Exception {
        TipoDivida tela = new TipoDivida(acesso, null, "TESTE", "PELVIMEX", true);
        exibir(tela);
        // Only descriptions starting with 'TD ' are counted, so rows of other descriptions in the
        // database do not change the expected totals.
        String contagem = "SELECT COUNT(*) FROM DIVIDA_TIPO WHERE DESCRICAO LIKE 'TD %'";

        // The description is typed in lower case but looked up below in upper case, so the form
        // must store it upper-cased.
        salvar(tela, KeyEvent.VK_F3, TipoDividaCad.class, "txtDescricao", "td taxa de lixo", "txtJuros", "1", "txtMulta", "2");
        salvar(tela, KeyEvent.VK_F3, TipoDividaCad.class, "txtDescricao", "TD ISSQN", "txtJuros", "1", "txtMulta", "10");
        assertEquals(2, contar(contagem));
        assertEquals("1", valor("SELECT E_TRIBUTARIO FROM DIVIDA_TIPO WHERE DESCRICAO = 'TD TAXA DE LIXO'"));

        // Only interest is given and the description is empty; after F5 leaves the form, the count
        // still at 2 shows nothing was written.
        TipoDividaCad cad = salvar(tela, KeyEvent.VK_F3, TipoDividaCad.class, "txtDescricao", "", "txtJuros", "5");
        assertEquals("É necessário digitar uma descrição!", ultimaMensagem());
        tecla(cad, "txtDescricao", KeyEvent.VK_F5);
        assertEquals(2, contar(contagem));

        buscar(tela, "Descrição", "ISSQN");
        assertEquals(1, grade(tela).getRowCount());
        // The fine is typed with a decimal comma and read back through a float8 cast as 20.5, so
        // the form must parse the comma.
        salvar(tela, KeyEvent.VK_F4, TipoDividaCad.class, "txtMulta", "20,5");
        assertEquals("20.5", valor("SELECT VL_MULTA::float8 FROM DIVIDA_TIPO WHERE DESCRICAO = 'TD ISSQN'"));
    }
}
