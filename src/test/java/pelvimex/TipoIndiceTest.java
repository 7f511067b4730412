/*
 * Saves two index types from the list with F3, checks that one without an acronym is refused, then
 * narrows the list by a search and edits the remaining row with F4. DIVIDA_TIPO_INDICE is checked
 * by SQL after each step.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Index types (no delete on this screen). */
public class TipoIndiceTest extends TesteBase {

    @Test
    public void inserirAlterarBuscar() throws Exception {
        TipoIndice tela = new TipoIndice(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        salvar(tela, KeyEvent.VK_F3, TipoIndiceCad.class, "txtIndice", "TI UFIR", "txtSigla", "UFIR");
        salvar(tela, KeyEvent.VK_F3, TipoIndiceCad.class, "txtIndice", "TI IPCA", "txtSigla", "IPCA");
        // The 'TI ' prefix limits the count to the names this test writes.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_TIPO_INDICE WHERE NOME LIKE 'TI %'"));

        TipoIndiceCad cad = salvar(tela, KeyEvent.VK_F3, TipoIndiceCad.class, "txtIndice", "TI SEM SIGLA");
        // The form's message is compared word for word, so changing its wording breaks this
        // assertion.
        assertEquals("É necessário digitar o desconto sobre o valor principal", ultimaMensagem());
        tecla(cad, "txtIndice", KeyEvent.VK_F5);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_TIPO_INDICE WHERE NOME LIKE 'TI %'"));

        buscar(tela, "Indice", "IPCA");
        assertEquals(1, grade(tela).getRowCount());
        // Both name and acronym change in one edit, and the acronym is looked up by the new name,
        // so both changes must land on the same row.
        salvar(tela, KeyEvent.VK_F4, TipoIndiceCad.class, "txtIndice", "TI IPCA-E", "txtSigla", "IPCAE");
        assertEquals("IPCAE", valor("SELECT SIGLA FROM DIVIDA_TIPO_INDICE WHERE NOME = 'TI IPCA-E'"));
    }
}
