/*
 * Takes the DividaOcorrencia list and its form through two inserts, a refused insert, a search, an
 * edit and a delete, counting rows with the "OC " prefix after each step. The first insert is
 * typed in lower case and read back as 'OC AJUIZAMENTO' with flag 'N', so the stored text comes
 * back upper-cased.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Kinds of occurrence of a debt's history. */
public class DividaOcorrenciaTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        DividaOcorrencia tela = new DividaOcorrencia(acesso, null);
        exibir(tela);
        String contagem = "SELECT COUNT(*) FROM DIVIDA_OCORRENCIA WHERE OCORRENCIA LIKE 'OC %'";

        salvar(tela, KeyEvent.VK_F3, DividaOcorrenciaCad.class, "txtNome", "oc ajuizamento", "txtExcluirPeticao", "n", "txtExcluirCertidao", "n");
        salvar(tela, KeyEvent.VK_F3, DividaOcorrenciaCad.class, "txtNome", "OC EXTINCAO", "txtExcluirPeticao", "S", "txtExcluirCertidao", "N");
        assertEquals(2, contar(contagem));
        assertEquals("N", valor("SELECT EXCLUIR_PETICAO FROM DIVIDA_OCORRENCIA WHERE OCORRENCIA = 'OC AJUIZAMENTO'"));

        // Without the S/N flags the save is refused with the Excluir Peticao message. F5 leaves
        // the form, and the count stays at 2.
        DividaOcorrenciaCad cad = salvar(tela, KeyEvent.VK_F3, DividaOcorrenciaCad.class, "txtNome", "OC SEM FLAGS");
        assertEquals("É necessário digitar S ou N no campo Excluir Peticao", ultimaMensagem());
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(2, contar(contagem));

        buscar(tela, "Ocorrência", "EXTINCAO");
        assertEquals(1, grade(tela).getRowCount());
        // F4 on the found row edits only the certidao flag, which then reads 'S'.
        salvar(tela, KeyEvent.VK_F4, DividaOcorrenciaCad.class, "txtExcluirCertidao", "S");
        assertEquals("S", valor("SELECT EXCLUIR_CERTIDAO FROM DIVIDA_OCORRENCIA WHERE OCORRENCIA = 'OC EXTINCAO'"));

        buscar(tela, "Ocorrência", "AJUIZAMENTO");
        // F5 on the list deletes the found row, which leaves one row with the prefix.
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals(1, contar(contagem));
    }
}
