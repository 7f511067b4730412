/*
 * Registers court houses through the Forum list and its form, with the address taken from city,
 * street and neighbourhood rows put in by SQL beforehand. The helper novo types each field and
 * confirms the three address fields with Enter before saving with F4. The test then checks an
 * insert, a refused blank name, an edit after a search and a removal from the grid, counting FORUM
 * rows tied to those address ids.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Court houses, their address picked from the city, street and neighbourhood registers. */
public class ForumTest extends TesteBase {

    private static ForumCad novo(Forum tela, String nome, String comarca) throws Exception {
        ForumCad cad = abrir(tela, KeyEvent.VK_F3, ForumCad.class);
        escrever(cad, "txtNome", nome);
        escrever(cad, "txtComarca", comarca);
        escrever(cad, "txtCidade", "CIDADE DO FORUM");
        // Enter after each address name is what the test relies on to link the typed name to the
        // register row, since the count below requires ID_CIDADE, ID_LOGRADOURO and ID_BAIRRO all
        // equal to 601.
        tecla(cad, "txtCidade", KeyEvent.VK_ENTER);
        escrever(cad, "txtLogradouro", "RUA DO FORUM");
        tecla(cad, "txtLogradouro", KeyEvent.VK_ENTER);
        escrever(cad, "txtBairro", "BAIRRO DO FORUM");
        tecla(cad, "txtBairro", KeyEvent.VK_ENTER);
        escrever(cad, "txtNumero", "100");
        escrever(cad, "txtVara", "2");
        tecla(cad, "txtNome", KeyEvent.VK_F4);
        return cad;
    }

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (601, 'CIDADE DO FORUM', 'SP') ON CONFLICT DO NOTHING");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (601, 601, 'RUA DO FORUM') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (601, 601, 'BAIRRO DO FORUM') ON CONFLICT DO NOTHING");
        Forum tela = new Forum(acesso, null);
        exibir(tela);
        String contagem = "SELECT COUNT(*) FROM FORUM WHERE NOME LIKE 'FORUM %' AND ID_ORGAO = '1' "
                + "AND ID_CIDADE = 601 AND ID_LOGRADOURO = 601 AND ID_BAIRRO = 601 AND UF = 'SP'";

        // The lower-case name still has to match NOME LIKE 'FORUM %' in the count, so the stored
        // name is upper case, just as the director typed as 'ana' is read back as ANA.
        novo(tela, "forum central", "COMARCA A");
        novo(tela, "FORUM DISTRITAL", "COMARCA B");
        assertEquals(2, contar(contagem));

        ForumCad cad = salvar(tela, KeyEvent.VK_F3, ForumCad.class, "txtNome", "", "txtComarca", "COMARCA C");
        assertEquals("É necessário digitar o nome do fórum!", ultimaMensagem());
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(0, contar("SELECT COUNT(*) FROM FORUM WHERE COMARCA = 'COMARCA C'"));

        buscar(tela, "Comarca", "COMARCA B");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, ForumCad.class, "txtDiretor", "ana");
        assertEquals("ANA", valor("SELECT DIRETOR FROM FORUM WHERE NOME = 'FORUM DISTRITAL' AND ID_LOGRADOURO = 601"));

        buscar(tela, "Comarca", "COMARCA A");
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals(1, contar(contagem));
    }
}
