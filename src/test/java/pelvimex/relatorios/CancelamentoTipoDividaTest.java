/*
 * Checks the two cancellation-by-debt-type report dialogs against rows written straight into the
 * database: whole debts cancelled for the open-debts dialog, and cancelled agreements for the
 * parcelled one. Each case opens a fresh dialog, fills the period and optionally a debt type,
 * presses F6 and reads the viewer's text. Counts match whole lines exactly, so expected strings
 * must equal a report line.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Cancelamentos > Tipo Divida > Abertas / Parceladas, by period and by tributo. */
public class CancelamentoTipoDividaTest extends DialogoRelatorioTeste {

    /** Cancels an agreement as its cancellation screen does: the items leave it, a copy of each stays. */
    private static void cancelarParcelamento(int id, String data, String motivo) throws Exception {
        // The copies are made first, while DIVIDA_ITEM still points at the agreement; once the
        // last UPDATE clears ID_PARCELAMENTO this SELECT would find nothing. Each copy reuses the
        // item id, so agreement 15401 over debt 15405 yields row 154051 with principal 300.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_CANCELADO (ID_PARCELAMENTO_CANCELADO, ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, VL_PRINCIPAL, VL_PAGO, ID_PARCELAMENTO_ITEM, ID_PESSOA) "
                + "SELECT ID_DIVIDA_ITEM, ID_DIVIDA, ID_DIVIDA_ITEM, ID_PARCELAMENTO, VL_PRINCIPAL, VL_PAGO, 0, ID_PESSOA FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id);
        // This subquery also matches on ID_PARCELAMENTO, so it has to run before the items are
        // released below.
        executar("UPDATE DIVIDA SET PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id + ")");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 0, ID_PARCELAMENTO = NULL WHERE ID_PARCELAMENTO = " + id);
        // The date and reason written here are the ones the dividasParceladas assertions look for
        // in the report.
        executar("UPDATE DIVIDA_PARCELAMENTO SET CANCELADO_PARCELAMENTO = 1, DT_CANCELAMENTO = '" + data + "', MOTIVO_CANC = '" + motivo + "' WHERE ID_PARCELAMENTO = " + id);
    }

    @Test
    public void dividasAbertas() throws Exception {
        tipo(1541, "IPTU TIPO", 1);
        tipo(1542, "TAXA LIXO TIPO", 0);
        pessoa(15401, "EDUARDO TIPO CANCELA", "66666666666");
        pessoa(15402, "FABIANA TIPO CANCELA", "77777777777");
        divida(15401, 15401, 1541, "15401", ano - 1, 100);
        divida(15402, 15401, 1542, "15401", ano - 1, 40);
        divida(15403, 15402, 1541, "15403", ano - 1, 90);
        divida(15404, 15402, 1541, "15404", ano - 1, 95);
        // Only inscription 15401 gets an address; its number is 15401 % 1000 = 401, as the address
        // assertion below expects.
        endereco(15401, 15401, "15401", 1541);
        cancelar(15401, "2024-05-10", "REQ A");
        cancelar(15402, "2024-06-15", "REQ B");
        cancelar(15403, "2024-05-20", "REQ C");
        // December 2023 lies outside May–June, so 15404 stays out and Fabiana is listed once.
        cancelar(15404, "2023-12-20", "REQ D");

        // May and June, every tributo: three cancellations, two of Eduardo's months.
        DlgCancelamentoTipoDivida dlg = abrir(new DlgCancelamentoTipoDivida(null, acesso));
        escrever(dlg, "txtDataInicial", "01/05/2024");
        escrever(dlg, "txtDataFinal", "30/06/2024");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("DÍVIDAS ABERTAS"));
        assertEquals(texto, 2, linhas(texto, "EDUARDO TIPO CANCELA"));
        assertEquals(texto, 1, linhas(texto, "FABIANA TIPO CANCELA"));
        assertTrue(texto, texto.contains("RUA DOS RELATORIOS, 401 - CENTRO"));
        // The three-argument cancelar always uses reason 1501, DUPLICIDADE DE LANCAMENTO, so its
        // summary line carries the count 3.
        assertTrue(texto, texto.matches("(?s).*\nDUPLICIDADE DE LANCAMENTO +3\n.*"));

        // Same period, only the refuse tax: Eduardo's June cancellation.
        dlg = abrir(new DlgCancelamentoTipoDivida(null, acesso));
        escrever(dlg, "txtDataInicial", "01/05/2024");
        escrever(dlg, "txtDataFinal", "30/06/2024");
        escolher(dlg, "txtTipoDivida", "TAXA LIXO TIPO");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 1, linhas(texto, "EDUARDO TIPO CANCELA"));
        assertEquals(texto, 0, linhas(texto, "FABIANA TIPO CANCELA"));
        // The summary reads year, month, reason and count on consecutive lines: 2024, June, one
        // cancellation of debt 15402.
        assertTrue(texto, texto.contains("2024\n6\nDUPLICIDADE DE LANCAMENTO\n1\n"));

        // A period without cancellations; no period.
        dlg = abrir(new DlgCancelamentoTipoDivida(null, acesso));
        escrever(dlg, "txtDataInicial", "01/01/2020");
        escrever(dlg, "txtDataFinal", "31/12/2020");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        // Nothing was cancelled in 2020, so the message is the one for a report without pages.
        assertEquals("Relatorio sem pagina!", ultimaMensagem());
        semRelatorio();
        dlg = abrir(new DlgCancelamentoTipoDivida(null, acesso));
        // With both date fields empty, F6 yields the invalid-interval message.
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("Digite um intervalo válido!", ultimaMensagem());
    }

    @Test
    public void dividasParceladas() throws Exception {
        tipo(1543, "IPTU PARCELADO", 1);
        tipo(1544, "ISS PARCELADO", 1);
        pessoa(15403, "GUSTAVO PARCELA CANCELA", "88888888888");
        pessoa(15404, "HELENA PARCELA CANCELA", "99999999999");
        divida(15405, 15403, 1543, "15405", ano - 1, 300);
        // Helena's ISS debt has two items of 150 (ids 154061 and 154062), so its agreement carries
        // 300 of principal.
        divida(15406, 15404, 1544, "15406", ano - 1, 150, 150);
        divida(15407, 15404, 1543, "15407", ano - 1, 80);
        // Agreement 15401 covers Gustavo's 300 in three parcels, 15402 Helena's 300 of ISS, 15403
        // her 80 of IPTU; nothing is paid.
        parcelamento(15401, 15403, 0, "2024-01-10", new int[]{15405}, 100, 100, 100);
        parcelamento(15402, 15404, 0, "2024-01-15", new int[]{15406}, 150, 150);
        parcelamento(15403, 15404, 0, "2024-01-20", new int[]{15407}, 80);
        cancelarParcelamento(15401, "2024-05-03", "FALTA DE PAGAMENTO DAS PARCELAS");
        cancelarParcelamento(15402, "2024-06-03", "FALTA DE PAGAMENTO DAS PARCELAS");
        cancelarParcelamento(15403, "2024-06-04", "PEDIDO DO CONTRIBUINTE");

        // May and June: the three cancelled agreements, 680.00 in all.
        DlgCancelamentoTipoDividaParcelada dlg = abrir(new DlgCancelamentoTipoDividaParcelada(null, acesso));
        escrever(dlg, "txtDataInicial", "01/05/2024");
        escrever(dlg, "txtDataFinal", "30/06/2024");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("DÍVIDAS PARCELADAS"));
        assertEquals(texto, 1, linhas(texto, "GUSTAVO PARCELA CANCELA"));
        assertEquals(texto, 2, linhas(texto, "HELENA PARCELA CANCELA"));
        assertEquals(texto, 2, linhas(texto, "FALTA DE PAGAMENTO DAS PARCELAS"));
        // Three agreements in the total line; 680,00 is 300 + 300 + 80 of principal.
        assertTrue(texto, texto.contains("TOTAL GERAL\n3\n"));
        // mostra ignores dots and commas but needs the same length, so 680,00 or 680.00 both
        // match.
        assertTrue(texto, mostra(texto, "680,00"));

        // Only the agreements that held ISS: Helena's first one.
        dlg = abrir(new DlgCancelamentoTipoDividaParcelada(null, acesso));
        escrever(dlg, "txtDataInicial", "01/05/2024");
        escrever(dlg, "txtDataFinal", "30/06/2024");
        // Only agreement 15402 holds a debt of type 1544, so Gustavo's agreement and Helena's IPTU
        // one drop out.
        escolher(dlg, "txtTipoDivida", "ISS PARCELADO");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 0, linhas(texto, "GUSTAVO PARCELA CANCELA"));
        assertEquals(texto, 1, linhas(texto, "HELENA PARCELA CANCELA"));
        assertEquals(texto, 0, linhas(texto, "PEDIDO DO CONTRIBUINTE"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n1\n"));
        // 300,00 is the 150 + 150 of debt 15406.
        assertTrue(texto, mostra(texto, "300,00"));

        // A period without cancelled agreements.
        dlg = abrir(new DlgCancelamentoTipoDividaParcelada(null, acesso));
        escrever(dlg, "txtDataInicial", "01/01/2020");
        escrever(dlg, "txtDataFinal", "31/12/2020");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("Relatorio sem pagina!", ultimaMensagem());
        semRelatorio();
    }
}
