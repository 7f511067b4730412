/*
 * Builds open debts for two debtors across several exercises, opens the Livro de Dívida Ativa
 * dialog three times and reads back the generated report text. The first run filters by exercise
 * range only, the second adds an open-balance range, and the third checks the dialog's validation
 * and empty-result messages. Every exercise is relative to the inherited ano, so the expected
 * lines move with it.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Fechamento Contábil > Livro de Dívida Ativa, by exercises and by open balance. */
public class LivroDividaAtivaTest extends DialogoRelatorioTeste {

    @Test
    public void livroPorExercicioEValor() throws Exception {
        tipo(1561, "IPTU LIVRO", 1);
        tipo(1562, "ALUGUEL LIVRO", 0);
        pessoa(15601, "LUIZ LIVRO", "15151515151");
        pessoa(15602, "MARIA LIVRO", "16161616161");
        divida(15601, 15601, 1561, "15601", ano - 3, 100, 50);
        // A partial payment of 30 on the first item leaves the asserted open balance: 100 + 50 −
        // 30 = 120.
        executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = 30 WHERE ID_DIVIDA_ITEM = 156011");
        divida(15602, 15601, 1562, "15601", ano - 2, 500);
        divida(15603, 15602, 1561, "15603", ano - 2, 80);
        // Exercise ano − 5 is outside the ano − 3 to ano − 2 range used below, so 15604 must not
        // appear.
        divida(15604, 15602, 1561, "15604", ano - 5, 60);
        divida(15605, 15602, 1561, "15605", ano - 2, 40);
        // Cancelled, so 15605 must stay out even though its exercise is inside the range.
        cancelar(15605, "2024-03-01", "REQ LIVRO");

        // Two exercises: Luiz's two lines (120.00 still open of the first), Maria's one.
        DlgLivroDividaAtiva dlg = abrir(new DlgLivroDividaAtiva(null, acesso));
        valorSpinner(dlg, "txtExercicioInicial", ano - 3);
        valorSpinner(dlg, "txtExercicioFinal", ano - 2);
        // F6 on the exercise field emits the report.
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("EXERCÍCIOS DE " + (ano - 3) + " A " + (ano - 2)));
        assertEquals(texto, 1, linhas(texto, "Devedor: LUIZ LIVRO"));
        assertEquals(texto, 1, linhas(texto, "Devedor: MARIA LIVRO"));
        assertTrue(texto, texto.contains((ano - 3) + "\n15601\nIPTU LIVRO\n"));
        assertTrue(texto, texto.contains((ano - 2) + "\n15601\nALUGUEL LIVRO\n"));
        assertTrue(texto, texto.contains((ano - 2) + "\n15603\nIPTU LIVRO\n"));
        assertFalse(texto, texto.contains("15604"));
        assertFalse(texto, texto.contains("15605"));
        assertTrue(texto, mostra(texto, "120,00"));
        // Luiz's total is 120 + 500 = 620; with Maria's 80 the grand total is 700.
        assertTrue(texto, mostra(texto, "620,00"));
        assertTrue(texto, mostra(texto, "700,00"));

        // Same exercises, open balance between 100 and 200: Luiz's first line alone.
        dlg = abrir(new DlgLivroDividaAtiva(null, acesso));
        valorSpinner(dlg, "txtExercicioInicial", ano - 3);
        valorSpinner(dlg, "txtExercicioFinal", ano - 2);
        // Only Luiz's 120 lies within 100,00 to 200,00; the 500 rent line and Maria's 80 drop out,
        // so no 700,00 total is printed.
        escrever(dlg, "txtVlDividaInicial", "100,00");
        escrever(dlg, "txtVlDividaFinal", "200,00");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 1, linhas(texto, "Devedor: LUIZ LIVRO"));
        assertEquals(texto, 0, linhas(texto, "Devedor: MARIA LIVRO"));
        assertFalse(texto, texto.contains("ALUGUEL LIVRO"));
        assertFalse(texto, mostra(texto, "700,00"));
        assertTrue(texto, mostra(texto, "120,00"));

        // No exercises; exercises without open debts.
        dlg = abrir(new DlgLivroDividaAtiva(null, acesso));
        // With the spinners left untouched there is no valid range, so the dialog answers with a
        // message instead of a report.
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        assertEquals("Digite um intervalo de exercício válido!", ultimaMensagem());
        valorSpinner(dlg, "txtExercicioInicial", ano - 20);
        valorSpinner(dlg, "txtExercicioFinal", ano - 19);
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        assertEquals("Nenhuma dívida em aberto encontrada para a pesquisa informada!", ultimaMensagem());
        // An empty result gives the message and opens no viewer.
        semRelatorio();
    }
}
