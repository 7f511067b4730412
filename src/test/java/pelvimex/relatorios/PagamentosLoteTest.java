package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.sql.Statement;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.Principal;

/**
 * The payment reports by lote. Two agreements (IPTU of ADRIANA in three parcels,
 * TAXA of BRUNO in two, RECRED) paid in four lotes of two banks: 14101 (Banco do Brasil) and
 * 14102 (Caixa) written off by hand, 14103 (Banco do Brasil) and 14104 (Caixa) by the
 * bank's return file, which also records these two lotes in BAIXA_BAIXAS. Ids of the 14xxx range.
 */
public class PagamentosLoteTest extends DialogoRelatorioTeste {

    @BeforeClass
    public static void prepararPagamentos() throws Exception {
        if (contar("SELECT COUNT(*) FROM PESSOA WHERE ID_PESSOA = 14001") > 0) {
            return;
        }
        executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO, CONTA) VALUES (1401, 'BANCO UM PAGTO', '1', '1401-1'), (1402, 'BANCO DOIS PAGTO', '104', '1402-2')");
        executar("INSERT INTO FORMA_BAIXA (ID_TIPO_BAIXA, NOME) VALUES (1401, 'BAIXA MANUAL'), (1402, 'BAIXA AUTOMATICA')");
        tipo(1401, "IPTU PAGTO", 1);
        tipo(1402, "TAXA PAGTO", 0);
        pessoa(14001, "ADRIANA PAGADORA", "14001140011");
        pessoa(14002, "BRUNO PAGADOR", "14002140022");
        divida(14001, 14001, 1401, "14001", 2022, 300);
        divida(14002, 14002, 1402, "14002", 2022, 200);
        parcelamento(14001, 14001, 0, "2023-02-10", new int[]{14001}, 100, 100, 100);
        parcelamento(14002, 14002, 3, "2023-02-10", new int[]{14002}, 100, 100);
        tipoParcelas(14001, 1401);
        tipoParcelas(14002, 1402);
        pagar(14001, 1, 100, 0, "2023-03-05", "2023-03-06", 14101, 1401, 1401, 0);
        pagar(14002, 1, 100, 0, "2023-03-05", "2023-03-06", 14101, 1401, 1401, 0);
        pagar(14001, 2, 102, 2, "2023-04-10", "2023-04-11", 14102, 1402, 1401, 0);
        pagar(14002, 2, 100, 0, "2023-05-10", "2023-05-11", 14103, 1401, 1402, 1);
        pagar(14001, 3, 101, 1, "2023-06-10", "2023-06-12", 14104, 1402, 1402, 1);
        executar("INSERT INTO BAIXA_BAIXAS (LOTE, DT_MOVIMENTO) VALUES (14103, '2023-05-11'), (14104, '2023-06-12')");
    }

    /** Pagamentos > Tipo de Dívida, by lote range (bank / lote), by payment date and RECRED (general). */
    @Test
    public void pagamentosPorTipoDeDivida() throws Exception {
        DlgPagamentoTipoDivida dlg = abrir(new DlgPagamentoTipoDivida(null, acesso));
        valorSpinner(dlg, "txtLoteInicial", 14101);
        valorSpinner(dlg, "txtLoteFinal", 14102);
        tecla(dlg, "txtLoteInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("PAGAMENTOS POR TIPO DE DÍVIDA - BANCO / LOTE"));
        assertTrue(texto, texto.contains("Banco: CAIXA ECONOMICA FEDERAL\nIPTU PAGTO\n"));
        assertTrue(texto, texto.contains("Banco: BANCO DO BRASIL\nIPTU PAGTO\n"));
        assertEquals(texto, 1, linhas(texto, "TAXA PAGTO"));
        assertTrue(texto, mostra(texto, "200,00"));
        assertTrue(texto, mostra(texto, "300,00"));
        assertTrue(texto, mostra(texto, "2,00"));

        dlg = abrir(new DlgPagamentoTipoDivida(null, acesso));
        marcar(dlg, "rdDtPagamento");
        escrever(dlg, "txtDtInicial1", "01/03/2023");
        escrever(dlg, "txtDtFinal1", "30/06/2023");
        marcar(dlg, "rdParcRecred");
        marcar(dlg, "ckGeral");
        tecla(dlg, "txtDtInicial1", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("PAGAMENTOS POR TIPO DE DÍVIDA - GERAL"));
        assertEquals(texto, 1, linhas(texto, "TAXA PAGTO"));
        assertFalse(texto, texto.contains("IPTU PAGTO"));
        assertTrue(texto, mostra(texto, "200,00"));

        // Lotes without payments: an empty report, whose viewer says it has no pages (the
        // dialog has no message of its own for it).
        dlg = abrir(new DlgPagamentoTipoDivida(null, acesso));
        valorSpinner(dlg, "txtLoteInicial", 99001);
        valorSpinner(dlg, "txtLoteFinal", 99002);
        tecla(dlg, "txtLoteInicial", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
        assertEquals(mensagens.toString(), 1, mensagens.size());
    }

    /**
     * Pagamentos > Totalização das Taxas for a lote of the bank's file and for a manual one:
     * three viewers each time, the fee totals, the payments by debt type and the write-off result.
     */
    @Test
    public void totalizacaoDasTaxas() throws Exception {
        DlgTotalizacaoTaxas dlg = abrir(new DlgTotalizacaoTaxas(null, acesso, null));
        escrever(dlg, "txtLote", "14104");
        tecla(dlg, "txtLote", KeyEvent.VK_F6);
        List<String> textos = relatorios(3);
        assertEquals(3, textos.size());
        String texto = textos.get(0);
        assertTrue(texto, texto.contains("TOTALIZAÇÃO DAS TAXAS POR BANCO\nPESQUISADO POR LOTE: 14104"));
        assertTrue(texto, texto.contains("LOTE:\n14104") && texto.contains("10/06/2023"));
        assertTrue(texto, texto.contains(" CAIXA ECONOMICA FEDERAL \nDIVIDA ATIVA\n") && texto.contains("\nJUROS\n"));
        assertTrue(texto, mostra(texto, "100,00") && mostra(texto, "1,00") && mostra(texto, "101,00"));
        assertTrue(texto, texto.contains("OBS.: Esse relatório contém baixas automáticas que totalizam: 100,00 reais"));
        assertTrue(texto, texto.contains("1402-2"));
        // The write-off result lists the manual write-offs (TP_ARRECADACAO = 0) only: none here.
        assertEquals("", textos.get(2));

        dlg = abrir(new DlgTotalizacaoTaxas(null, acesso, null));
        escrever(dlg, "txtLote", "14101");
        tecla(dlg, "txtLote", KeyEvent.VK_F6);
        textos = relatorios(3);
        assertEquals(3, textos.size());
        texto = textos.get(0);
        assertTrue(texto, texto.contains("LOTE:\n14101") && texto.contains("05/03/2023"));
        assertTrue(texto, texto.contains(" BANCO DO BRASIL \nDIVIDA ATIVA\n"));
        assertTrue(texto, mostra(texto, "200,00"));
        assertFalse(texto, texto.contains("OBS.:") || texto.contains("CAIXA"));
        texto = textos.get(1);
        assertTrue(texto, texto.contains("PAGAMENTOS POR TIPO DE DÍVIDA - BANCO / LOTE\nPESQUISADO POR LOTE: 14101"));
        assertTrue(texto, texto.contains("Banco: BANCO DO BRASIL\nIPTU PAGTO\n100.00") && texto.contains("TAXA PAGTO\n100.00"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n200.00"));
        texto = textos.get(2);
        assertTrue(texto, texto.contains("RESULTADO DA BAIXA DE PAGAMENTOS") && texto.contains("Lote: 14101"));
        assertTrue(texto, texto.contains("Banco: BANCO UM PAGTO") && texto.contains("Itens: 2"));
        assertEquals(texto, 1, linhas(texto, "ADRIANA PAGADORA"));
        assertEquals(texto, 1, linhas(texto, "BRUNO PAGADOR"));
        assertTrue(texto, texto.contains("Quantidade de itens: 2"));
        assertTrue(texto, mostra(texto, "200,00"));

        // No lote typed: the dialog's own message.
        dlg = abrir(new DlgTotalizacaoTaxas(null, acesso, null));
        tecla(dlg, "txtLote", KeyEvent.VK_F6);
        esperarMensagem("Lote Inválido!");
        semRelatorio();
        fecharRelatorios();

        // An organ that uses ITBI, from the main window's menu: the ITBI paid in the lote (in the
        // ITBI system's database) is a line of its own.
        Statement itbi = bancoItbi();
        itbi.execute("INSERT INTO ITBI (NOME_T, VL_TOTAL, VL_JUROS, ID_BANCO, LOTE_PAGAMENTO) VALUES ('TRANSMITENTE', 50, 0, 1401, 14101)");
        itbi.getConnection().close();
        executar("UPDATE CONTABIL_ORGAO SET USA_ITBI = 1");
        Principal principal = mostrarPrincipal();
        try {
            final JMenuItem item = campo(principal, "jMenuItem47");
            naEdt(new Runnable() {
                public void run() {
                    item.doClick();
                }
            });
            dlg = janela(DlgTotalizacaoTaxas.class);
            escrever(dlg, "txtLote", "14101");
            tecla(dlg, "txtLote", KeyEvent.VK_F6);
            texto = relatorios(3).get(0);
            assertTrue(mensagens + texto, texto.contains("Tributo: ITBI\nBANCO UM PAGTO\nITBI\n50.00") && texto.contains("TOTAL GERAL\n250.00"));
        } finally {
            fecharPrincipalComoLogoff(principal);
        }
    }

    /**
     * A lote of two banks where the Caixa (first by name, larger id) received 5,00 more
     * than its parcel, and a lote of IPTU parcels of the bank's file (the first parcel with two
     * benfeitorias) beside a manual divida payment and a cancelled one with interest.
     */
    @Test
    public void diferencasPorBancoEJurosDasTaxas() throws Exception {
        if (contar("SELECT COUNT(*) FROM PESSOA WHERE ID_PESSOA = 14003") == 0) {
            pessoa(14003, "CARLA PAGADORA", "14003140033");
            divida(14003, 14003, 1402, "14003", 2022, 200);
            parcelamento(14003, 14003, 0, "2023-07-10", new int[]{14003}, 100, 100);
            tipoParcelas(14003, 1402);
            pagar(14003, 1, 105, 0, "2023-08-05", "2023-08-06", 14105, 1402, 1401, 0);
            pagar(14003, 2, 100, 0, "2023-08-05", "2023-08-06", 14105, 1401, 1401, 0);

            pessoa(14004, "DANIEL PAGADOR", "14004140044");
            divida(14004, 14004, 1401, "14004", 2022, 200);
            parcelamento(14004, 14004, 0, "2023-08-10", new int[]{14004}, 100, 100);
            tipoParcelas(14004, 1401);
            pagar(14004, 1, 100, 0, "2023-09-05", "2023-09-06", 14106, 1401, 1401, 0);
            pagar(14004, 2, 103, 3, "2023-09-05", "2023-09-06", 14106, 1401, 1401, 0);
            executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET CANCELADO_PAGAMENTO = 1 WHERE ID_PARCELAMENTO = 14004 AND PARCELA = 2");
            executar("INSERT INTO IPTU_BENFEITORIA (ID_BENFEITORIA, DESCRICAO) VALUES (14001, 'IMPOSTO PREDIAL'), (14002, 'TAXA DE LIXO')");
            executar("INSERT INTO IPTU_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO) VALUES (14001, 14004, 2023)");
            executar("INSERT INTO IPTU_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, LOTE, ID_BANCO, VL_PARCELA, VL_PAGO, VL_JUROS, TP_ARRECADACAO) VALUES "
                    + "(14001, 14001, 1, '2023-08-20', 14106, 1401, 110, 112, 2, 1), (14002, 14001, 2, '2023-08-20', 14106, 1402, 100, 101, 1, 1)");
            executar("INSERT INTO IPTU_MOVIMENTO_PARCELA_ITEM (ID_MOVIMENTO_PARCELA, ID_BENFEITORIA, VL_BENFEITORIA, VL_DESCONTO) VALUES "
                    + "(14001, 14001, 100, 0), (14001, 14002, 10, 0), (14002, 14001, 100, 0)");
            executar("INSERT INTO BAIXA_BAIXAS (LOTE, DT_MOVIMENTO) VALUES (14106, '2023-09-06')");
        }

        DlgPagamentoTipoDivida dlg = abrir(new DlgPagamentoTipoDivida(null, acesso));
        valorSpinner(dlg, "txtLoteInicial", 14105);
        valorSpinner(dlg, "txtLoteFinal", 14105);
        tecla(dlg, "txtLoteInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("Banco: CAIXA ECONOMICA FEDERAL\nTAXA PAGTO\n100.00\n0.00\n0.00\n0.00\n5.00\n0.00\n105.00\n"));
        assertTrue(texto, texto.contains("Banco: BANCO DO BRASIL\nTAXA PAGTO\n100.00\n0.00\n0.00\n0.00\n0.00\n0.00\n100.00\n"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n200.00\n0.00\n0.00\n0.00\n5.00\n0.00\n205.00\n"));

        DlgTotalizacaoTaxas tot = abrir(new DlgTotalizacaoTaxas(null, acesso, null));
        escrever(tot, "txtLote", "14106");
        tecla(tot, "txtLote", KeyEvent.VK_F6);
        texto = relatorios(3).get(0);
        // The cancelled parcel's interest stays out; the IPTU interest counts once per parcel.
        assertTrue(texto, texto.contains("\nJUROS\n0.00\nTotal do tributo\n100.00\n"));
        assertTrue(texto, texto.contains("\nJUROS\n3.00\nTotal do tributo\n213.00\nTOTAL GERAL\n313.00\n"));
        assertTrue(texto, texto.contains("OBS.: Esse relatório contém baixas automáticas que totalizam: 210,00 reais"));
    }

    /** Fechamento Contábil > Arrecadação Geral - Por Tipo de Dívidas, by movement period, tributo and kind. */
    @Test
    public void arrecadacaoPorTipoDeDivida() throws Exception {
        DlgArrecadacaoDivida dlg = abrir(new DlgArrecadacaoDivida(null, acesso));
        escrever(dlg, "txtDtArrecadacaoInicial", "01/05/2023");
        escrever(dlg, "txtDtArrecadacaoFinal", "31/05/2023");
        tecla(dlg, "txtDtArrecadacaoInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("ARRECADAÇÃO GERAL POR TIPO DE DÍVIDA"));
        assertTrue(texto, texto.contains("DE 01/05/2023 ATÉ 31/05/2023 - BAIXAS MANUAIS E AUTOMÁTICAS"));
        assertTrue(texto, texto.contains("NÃO TRIBUTÁRIO\n1402\nTAXA PAGTO\n"));
        assertFalse(texto, texto.contains("IPTU PAGTO"));
        assertTrue(texto, mostra(texto, "100,00"));

        dlg = abrir(new DlgArrecadacaoDivida(null, acesso));
        escrever(dlg, "txtDtArrecadacaoInicial", "01/05/2023");
        escrever(dlg, "txtDtArrecadacaoFinal", "30/06/2023");
        escolher(dlg, "txtTipoDivida", "IPTU PAGTO");
        marcar(dlg, "rbBaixasAutomaticas");
        tecla(dlg, "txtDtArrecadacaoInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("DE 01/05/2023 ATÉ 30/06/2023 - BAIXAS AUTOMÁTICAS"));
        assertTrue(texto, texto.contains("TRIBUTÁRIO\n1401\nIPTU PAGTO\n"));
        assertFalse(texto, texto.contains("TAXA PAGTO"));
        assertTrue(texto, mostra(texto, "100,00"));

        // A period without movement: an empty report, whose viewer says it has no pages.
        dlg = abrir(new DlgArrecadacaoDivida(null, acesso));
        escrever(dlg, "txtDtArrecadacaoInicial", "01/01/2020");
        escrever(dlg, "txtDtArrecadacaoFinal", "31/01/2020");
        tecla(dlg, "txtDtArrecadacaoInicial", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
        assertEquals(mensagens.toString(), 1, mensagens.size());
    }
}
