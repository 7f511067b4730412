/*
 * Checks the cancellation statement dialog by debtor and by exercise against whole debts cancelled
 * by direct inserts. The debtor is picked through the F9 search list, then F6 produces the report
 * whose text is matched line by line; a last case checks the messages for empty fields and for an
 * inscription with nothing cancelled.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.Test;

import pelvimex.DlgBuscaPessoaDivida;

/** Relatórios > Cancelamentos > Extrato de Cancelamentos, by debtor and by exercise. */
public class ExtratoCancelamentoTest extends DialogoRelatorioTeste {

    @Test
    public void extratoPorDevedorEExercicio() throws Exception {
        tipo(1501, "IPTU CANCELADO", 1);
        pessoa(15301, "BRUNO EXTRATO CANCELA", "44444444444");
        pessoa(15302, "MARTA EXTRATO CANCELA", "55555555555");
        divida(15301, 15301, 1501, "15301", ano - 1, 100, 110);
        divida(15302, 15301, 1501, "15302", ano - 2, 200);
        divida(15303, 15302, 1501, "15303", ano - 1, 50);
        // 15304 belongs to Bruno but is never cancelled, so its inscription must appear in neither
        // report.
        divida(15304, 15301, 1501, "15304", ano - 1, 70);
        for (int d = 15301; d <= 15304; d++) {
            endereco(d, d == 15303 ? 15302 : 15301, "" + d, 1501);
            // Every debt gets an address and a petition, owned by Marta only for 15303; the
            // protocol holds the debt id, so asserting 15303 absent checks her debt is left out
            // entirely.
            emExecucao(d, d == 15303 ? 15302 : 15301, "00" + d + "-10.2024");
        }
        cancelar(15301, "2024-05-10", "REQ 15301");
        cancelar(15302, "2024-05-11", "REQ 15302");
        cancelar(15303, "2024-05-12", "REQ 15303");

        // The debtor picked with F9 among the debts with cancelled items: his two inscriptions.
        DlgExtratoCancelamento dlg = abrir(new DlgExtratoCancelamento(null, acesso));
        escrever(dlg, "txtDevedor", "BRUNO");
        // F9 opens a modal search list, so the key is sent without waiting and the first row is
        // picked next.
        teclaDepois(dlg, "txtDevedor", KeyEvent.VK_F9);
        escolherPrimeiro(DlgBuscaPessoaDivida.class);
        assertEquals("BRUNO EXTRATO CANCELA", ((JTextField) campo(dlg, "txtDevedor")).getText());
        tecla(dlg, "txtDevedor", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: BRUNO EXTRATO CANCELA"));
        assertEquals(texto, 1, linhas(texto, "Inscrição: 15301"));
        assertEquals(texto, 1, linhas(texto, "Inscrição: 15302"));
        assertFalse(texto, texto.contains("15303"));
        assertFalse(texto, texto.contains("Inscrição: 15304"));
        // Debt 15301 has two items, each holding the request text, so it shows twice; 410,00 is
        // 100 + 110 + 200.
        assertEquals(texto, 2, linhas(texto, "REQ 15301"));
        assertEquals(texto, 1, linhas(texto, "REQ 15302"));
        assertTrue(texto, texto.contains("DUPLICIDADE DE LANCAMENTO"));
        assertTrue(texto, mostra(texto, "410,00"));

        // The exercise: the cancellations of both debtors in that year.
        dlg = abrir(new DlgExtratoCancelamento(null, acesso));
        escrever(dlg, "txtExercicio", "" + (ano - 1));
        tecla(dlg, "txtExercicio", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 1, linhas(texto, "Inscrição: 15301"));
        assertEquals(texto, 1, linhas(texto, "Inscrição: 15303"));
        assertTrue(texto, texto.contains("Devedor: MARTA EXTRATO CANCELA"));
        assertFalse(texto, texto.contains("15302"));
        // Exercise ano - 1 holds 15301 (210) and 15303 (50), 260 in all; 15302 belongs to ano - 2.
        assertTrue(texto, mostra(texto, "260,00"));

        // Nothing filled in; an inscription without cancellations.
        dlg = abrir(new DlgExtratoCancelamento(null, acesso));
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        assertEquals("Informe a inscrição, o devedor ou o exercício!", ultimaMensagem());
        escrever(dlg, "txtInscricao", "15304");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        // 15304 exists but none of its items is cancelled.
        assertEquals("Nenhum cancelamento encontrado para a pesquisa informada!", ultimaMensagem());
        semRelatorio();
    }
}
