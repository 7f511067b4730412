/*
 * Drives the write-off method screen by keys: two records are saved with F3, a blank name is
 * refused, one record is changed with F4 after a search, and the other is removed with F5 from the
 * grid. Each step is checked against the FORMA_BAIXA table.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Write-off methods. */
public class FormaBaixaTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        FormaBaixa tela = new FormaBaixa(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        salvar(tela, KeyEvent.VK_F3, FormaBaixaCad.class, "txtNome", "FB DINHEIRO", "txtObsBaixa", "NO CAIXA");
        salvar(tela, KeyEvent.VK_F3, FormaBaixaCad.class, "txtNome", "FB CHEQUE");
        assertEquals("NO CAIXA", valor("SELECT OBS_BAIXA FROM FORMA_BAIXA WHERE NOME = 'FB DINHEIRO'"));

        // An empty name is refused with the form's message and the form stays open, so F5 on it
        // leaves without saving, and the count still finds only the two names saved above.
        FormaBaixaCad cad = salvar(tela, KeyEvent.VK_F3, FormaBaixaCad.class, "txtNome", "");
        assertEquals("É necessário digitar uma forma de baixa!", ultimaMensagem());
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(2, contar("SELECT COUNT(*) FROM FORMA_BAIXA WHERE NOME LIKE 'FB %'"));

        buscar(tela, "Nome", "CHEQUE");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, FormaBaixaCad.class, "txtObsBaixa", "SO CHEQUE NOMINAL");
        assertEquals("SO CHEQUE NOMINAL", valor("SELECT OBS_BAIXA FROM FORMA_BAIXA WHERE NOME = 'FB CHEQUE'"));

        buscar(tela, "Nome", "DINHEIRO");
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals("FB CHEQUE", valor("SELECT STRING_AGG(NOME, ',') FROM FORMA_BAIXA WHERE NOME LIKE 'FB %'"));
    }
}
