/*
 * One test takes the CustasProc list and its CustasProcCad form through two inserts, a refused
 * insert, a search, an edit and a delete, checking DIVIDA_CUSTASPROC after each step. Values are
 * typed in Brazilian notation and read back as database decimals: "1.234,50" is stored as 1234.50
 * and "40,10" as 40.10. Every name starts with "CP ", so LIKE 'CP %' sees only this test's rows.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Court costs, with their values in Brazilian notation. */
public class CustasProcTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        CustasProc tela = new CustasProc(acesso, null, Global.Usuario.login, "DIVIDA", Global.administrador);
        exibir(tela);

        mostraTexto(salvar(tela, KeyEvent.VK_F3, CustasProcCad.class, "txtNome", "CP DISTRIBUICAO", "txtValor", "1.234,50"), "txtValor");
        salvar(tela, KeyEvent.VK_F3, CustasProcCad.class, "txtNome", "CP CITACAO", "txtValor", "35,00");
        assertEquals("1234.50", valor("SELECT VALOR FROM DIVIDA_CUSTASPROC WHERE NOME = 'CP DISTRIBUICAO'"));

        // A save with only a name is refused with the value message. F5 leaves the form, and the
        // count stays at 2.
        CustasProcCad cad = salvar(tela, KeyEvent.VK_F3, CustasProcCad.class, "txtNome", "CP SEM VALOR");
        assertEquals("É necessário digitar um valor!", ultimaMensagem());
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_CUSTASPROC WHERE NOME LIKE 'CP %'"));

        buscar(tela, "Nome", "CITACAO");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, CustasProcCad.class, "txtValor", "40,10");
        assertEquals("40.10", valor("SELECT VALOR FROM DIVIDA_CUSTASPROC WHERE NOME = 'CP CITACAO'"));

        buscar(tela, "Nome", "DISTRIBUICAO");
        tecla(grade(tela), KeyEvent.VK_F5);
        // After CP DISTRIBUICAO is deleted, STRING_AGG over the single remaining row yields just
        // its name.
        assertEquals("CP CITACAO", valor("SELECT STRING_AGG(NOME, ',') FROM DIVIDA_CUSTASPROC WHERE NOME LIKE 'CP %'"));
    }
}
