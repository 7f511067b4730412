/*
 * Creates one debtor whose three-parcel agreement has two parcels paid in different months and
 * lotes. It then runs the Pagamentos Geral dialog by lote, by payment date and by write-off date,
 * reading back the generated report text each time. The last run checks the messages for an empty
 * period and an empty date.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Pagamentos > Geral, by lote (general) and by payment date (bank / lote). */
public class PagamentoGeralTest extends DialogoRelatorioTeste {

    @Test
    public void pagamentosGeralEPorBanco() throws Exception {
        executar("INSERT INTO BANCO (ID_BANCO, NOME, AGENCIA) VALUES (1501, 'BANCO DOS PAGAMENTOS', '1234')");
        executar("INSERT INTO FORMA_BAIXA (ID_TIPO_BAIXA, NOME) VALUES (1501, 'BAIXA MANUAL')");
        tipo(1501, "IPTU PAGAMENTOS", 1);
        pessoa(15101, "ANA PAGAMENTO GERAL", "11111111111");
        divida(15101, 15101, 1501, "15101", ano - 2, 100, 100, 100);
        // Parcels of 100, 105 and 95 add up to the 300 of the three debt items.
        parcelamento(15101, 15101, 0, "2024-02-10", new int[]{15101}, 100, 105, 95);
        // Parcel 1 paid in March (lote 7001), parcel 2 in April (lote 7002), parcel 3 open.
        pagar(15101, 1, 100, "2024-03-05", "2024-03-06", 7001, 1501);
        pagar(15101, 2, 105, "2024-04-05", "2024-04-08", 7002, 1501);

        // Lote 7001 alone, general list: one payment.
        DlgPagamentoGeral dlg = abrir(new DlgPagamentoGeral(null, acesso));
        valorSpinner(dlg, "txtLoteInicial", 7001);
        valorSpinner(dlg, "txtLoteFinal", 7001);
        // ckGeral selects the general list, whose title is asserted below.
        marcar(dlg, "ckGeral");
        tecla(dlg, "txtLoteInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO GERAL DE PAGAMENTOS"));
        assertEquals(texto, 1, linhas(texto, "ANA PAGAMENTO GERAL"));
        assertTrue(texto, texto.contains("05/03/2024\n06/03/2024"));
        assertFalse(texto, texto.contains("05/04/2024"));
        assertTrue(texto, mostra(texto, "100,00"));

        // Payment dates of March and April, by bank and lote: both payments under the bank.
        dlg = abrir(new DlgPagamentoGeral(null, acesso));
        // The payment-date option reads the txtDtInicial1/txtDtFinal1 pair, while the
        // write-off-date option below reads txtDtInicial/txtDtFinal.
        marcar(dlg, "rdDtPagamento");
        escrever(dlg, "txtDtInicial1", "01/03/2024");
        escrever(dlg, "txtDtFinal1", "30/04/2024");
        tecla(dlg, "txtDtInicial1", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO DE PAGAMENTOS POR BANCO E LOTE"));
        assertTrue(texto, texto.contains("Banco: BANCO DOS PAGAMENTOS   Agência: 1234"));
        assertEquals(texto, 2, linhas(texto, "ANA PAGAMENTO GERAL"));
        assertEquals(texto, 1, linhas(texto, "7001"));
        assertEquals(texto, 1, linhas(texto, "7002"));
        // Both payments fall in March and April: 100 + 105 = 205.
        assertTrue(texto, mostra(texto, "205,00"));

        // A period without payments, and a date range left empty.
        dlg = abrir(new DlgPagamentoGeral(null, acesso));
        marcar(dlg, "rdDtBaixa");
        escrever(dlg, "txtDtInicial", "01/01/2020");
        escrever(dlg, "txtDtFinal", "31/01/2020");
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        assertEquals("Nenhum pagamento encontrado para a pesquisa informada!", ultimaMensagem());
        semRelatorio();
        // The same dialog is reused; clearing only the initial date leaves an incomplete range,
        // which the dialog rejects.
        escrever(dlg, "txtDtInicial", "");
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        assertEquals("Digite um intervalo válido!", ultimaMensagem());
    }
}
