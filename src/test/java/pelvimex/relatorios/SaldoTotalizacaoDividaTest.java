/*
 * Seeds one debtor with five debts across a tax and a non-tax tributo and several exercises, and
 * cancels one of them. Then it runs the balance dialog over two exercises, over the same range
 * narrowed to the non-tax tributo, and over an empty and a debt-free range. Only open debts inside
 * the exercise range count: the cancelled 70 and the debt four exercises back stay out.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Fechamento Contábil > Saldo Dívida - Por Tipo de Dívidas, by exercises and tributo. */
public class SaldoTotalizacaoDividaTest extends DialogoRelatorioTeste {

    @Test
    public void saldoPorExercicioETributo() throws Exception {
        tipo(1571, "IPTU SALDO", 1);
        // The third argument 0 makes this tipo non-tax, as the NÃO TRIBUTÁRIO line it yields
        // shows; the IPTU tipo with 1 lands under TRIBUTÁRIO.
        tipo(1572, "MULTA AMBIENTAL SALDO", 0);
        pessoa(15701, "NEUSA SALDO", "17171717171");
        divida(15701, 15701, 1571, "15701", ano - 2, 100);
        // 120 + 80 give this debt a 200 balance.
        divida(15702, 15701, 1571, "15702", ano - 1, 120, 80);
        divida(15703, 15701, 1572, "15703", ano - 1, 50);
        divida(15704, 15701, 1571, "15704", ano - 1, 70);
        // Exercise ano - 4 lies outside each range asked below.
        divida(15705, 15701, 1571, "15705", ano - 4, 90);
        // Once cancelled, its 70 must not enter the tax balance, so 200 + 70 = 270 is checked
        // absent.
        cancelar(15704, "2024-03-01", "REQ SALDO");

        // Two exercises: non-tax 50.00 in the last; tax 100.00 and 200.00.
        DlgSaldoTotalizacaoDivida dlg = abrir(new DlgSaldoTotalizacaoDivida(null, acesso));
        valorSpinner(dlg, "txtExercicioInicial", ano - 2);
        valorSpinner(dlg, "txtExercicioFinal", ano - 1);
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("EXERCÍCIOS DE " + (ano - 2) + " A " + (ano - 1)));
        assertEquals(texto, 1, linhas(texto, "NÃO TRIBUTÁRIO"));
        // linhas does not count the NÃO TRIBUTÁRIO line as a match for TRIBUTÁRIO, as the 1 and 0
        // in the filtered run show.
        assertEquals(texto, 1, linhas(texto, "TRIBUTÁRIO"));
        assertEquals(texto, 2, linhas(texto, "" + (ano - 1)));
        assertEquals(texto, 1, linhas(texto, "" + (ano - 2)));
        // Tax: 100 (ano - 2) + 200 (ano - 1) = 300; adding the non-tax 50 gives the grand total of
        // 350.
        assertTrue(texto, mostra(texto, "200,00"));
        assertTrue(texto, mostra(texto, "300,00"));
        assertTrue(texto, mostra(texto, "350,00"));
        assertFalse(texto, mostra(texto, "270,00"));

        // Same exercises, the non-tax tributo alone.
        dlg = abrir(new DlgSaldoTotalizacaoDivida(null, acesso));
        valorSpinner(dlg, "txtExercicioInicial", ano - 2);
        valorSpinner(dlg, "txtExercicioFinal", ano - 1);
        escolher(dlg, "txtTipoDivida", "MULTA AMBIENTAL SALDO");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains(" - MULTA AMBIENTAL SALDO"));
        assertEquals(texto, 1, linhas(texto, "NÃO TRIBUTÁRIO"));
        assertEquals(texto, 0, linhas(texto, "TRIBUTÁRIO"));
        assertFalse(texto, mostra(texto, "350,00"));
        // Filtered to the non-tax tributo, only its 50 remains.
        assertTrue(texto, mostra(texto, "50,00"));

        // No exercises; exercises without open debts.
        dlg = abrir(new DlgSaldoTotalizacaoDivida(null, acesso));
        // Without the spinners set, the dialog reports an invalid exercise range.
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        assertEquals("Digite um intervalo de exercício válido!", ultimaMensagem());
        // No debt was seeded twenty exercises back, so the search finds nothing and no report
        // opens.
        valorSpinner(dlg, "txtExercicioInicial", ano - 20);
        valorSpinner(dlg, "txtExercicioFinal", ano - 19);
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        assertEquals("Nenhuma dívida em aberto encontrada para a pesquisa informada!", ultimaMensagem());
        semRelatorio();
    }
}
