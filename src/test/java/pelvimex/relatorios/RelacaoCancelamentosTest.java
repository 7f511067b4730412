/*
 * Cancels two debtors' debts under different reasons, then runs Relação Cancelamentos by period,
 * by reason, with only an initial date, and with a period that has no cancellations. The
 * assertions count one report line per cancelled item, so a debt with two items is listed twice.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Cancelamentos > Relação Cancelamentos, by cancellation period and by reason. */
public class RelacaoCancelamentosTest extends DialogoRelatorioTeste {

    @Test
    public void relacaoCancelamentos() throws Exception {
        tipo(1441, "TAXA CANCELADA", 1);
        pessoa(14401, "JULIA CANCELADA", "14401144011");
        pessoa(14402, "KLEBER CANCELADO", "14402144022");
        // The two items, 100 and 50, each become a cancelled line of their own, so Julia and
        // PRESCRICAO each appear twice.
        divida(14401, 14401, 1441, "14401", 2000, 100, 50);
        divida(14402, 14402, 1441, "14402", 2000, 70);
        cancelar(14401, "2003-08-10", "REQ-14401", 1441, "PRESCRICAO");
        // A different reason, so the reason filter below must drop Kleber.
        cancelar(14402, "2003-09-15", "REQ-14402", 1442, "DUPLICIDADE");

        DlgRelacaoCancelamentos dlg = abrir(new DlgRelacaoCancelamentos(null, acesso));
        escrever(dlg, "txtDataInicial", "01/08/2003");
        escrever(dlg, "txtDataFinal", "30/09/2003");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO DE CANCELAMENTOS\nDe 01/08/2003 à 30/09/2003"));
        assertEquals(texto, 2, linhas(texto, "JULIA CANCELADA"));
        assertEquals(texto, 1, linhas(texto, "KLEBER CANCELADO"));
        assertEquals(texto, 2, linhas(texto, "PRESCRICAO"));
        assertEquals(texto, 1, linhas(texto, "REQ-14402"));
        // 100 + 50 + 70 = 220 over the three cancelled parcels.
        assertTrue(texto, mostra(texto, "220,00"));
        assertTrue(texto, texto.contains("Quantidade de parcelas canceladas: 3"));

        dlg = abrir(new DlgRelacaoCancelamentos(null, acesso));
        // No dates are typed, so the reason alone filters, and the header shows the reason where
        // the period would be.
        escolher(dlg, "txtMotivoCancelamento", "PRESCRICAO");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("De PRESCRICAO"));
        assertEquals(texto, 2, linhas(texto, "JULIA CANCELADA"));
        assertFalse(texto, texto.contains("KLEBER"));
        // Julia's two items only: 100 + 50 = 150.
        assertTrue(texto, mostra(texto, "150,00"));
        assertTrue(texto, texto.contains("Quantidade de parcelas canceladas: 2"));

        // Only the initial date: no period filter, as with no date at all.
        dlg = abrir(new DlgRelacaoCancelamentos(null, acesso));
        escrever(dlg, "txtDataInicial", "01/08/2003");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 2, linhas(texto, "JULIA CANCELADA"));
        assertEquals(texto, 1, linhas(texto, "KLEBER CANCELADO"));

        dlg = abrir(new DlgRelacaoCancelamentos(null, acesso));
        escrever(dlg, "txtDataInicial", "01/01/1990");
        escrever(dlg, "txtDataFinal", "31/01/1990");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        // A period without cancellations yields the message and no viewer.
        assertEquals("Não existem cancelamentos para a pesquisa informada!", ultimaMensagem());
        semRelatorio();
    }
}
