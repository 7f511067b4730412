/*
 * Builds two agreements under one bank and tipo, one on a debt in fiscal execution and one on a
 * debt that is not, pays their instalments in March and April, then runs the monthly summary
 * dialog for each month and for bad periods. The report is read as text: each kind of payment has
 * its own line, labelled by the constants below. The amount follows its label on the next line.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Pagamentos > Resumo Mensal de Execução e Administrativo, for two periods. */
public class ResumoPgtoFiscalAdministrativoTest extends DialogoRelatorioTeste {

    /**
     * Labels the report gives to payments on debts in execution and on all others; assertions
     * match them as text.
     */
    private static final String EXECUCAO = "PGTO EM EXECUÇÃO FISCAL";
    private static final String ADMINISTRATIVO = "PGTO ADMINISTRATIVO";

    @Test
    public void resumoMensal() throws Exception {
        executar("INSERT INTO BANCO (ID_BANCO, NOME) VALUES (1501, 'BANCO DO RESUMO')");
        tipo(1501, "IPTU RESUMO", 1);
        // An agreement over a debt in fiscal execution, and one over a debt that is not.
        pessoa(15201, "CARLA EXECUTADA", "22222222222");
        divida(15201, 15201, 1501, "15201", ano - 3, 300);
        // Only CARLA's debt is put in execution, so her payment falls under EXECUCAO and DANIEL's
        // under ADMINISTRATIVO.
        emExecucao(15201, 15201, "0015201-11.2023");
        parcelamento(15201, 15201, 0, "2024-02-01", new int[]{15201}, 100, 100, 100);
        pessoa(15202, "DANIEL ADMINISTRATIVO", "33333333333");
        divida(15202, 15202, 1501, "15202", ano - 3, 120);
        parcelamento(15202, 15202, 0, "2024-02-01", new int[]{15202}, 60, 60);
        // March gets instalment 1 of each agreement (100 in execution, 60 administrative); April
        // only DANIEL's second 60.
        pagar(15201, 1, 100, "2024-03-04", "2024-03-05", 1, 1501);
        pagar(15202, 1, 60, "2024-03-10", "2024-03-11", 1, 1501);
        pagar(15202, 2, 60, "2024-04-10", "2024-04-11", 2, 1501);

        // March: one line in execution and one administrative.
        DlgResumoPgtoFiscalAdministrativo dlg = abrir(new DlgResumoPgtoFiscalAdministrativo(null, acesso));
        escrever(dlg, "txtDataInicial", "01/03/2024");
        escrever(dlg, "txtDataFinal", "31/03/2024");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("PERÍODO DE 01/03/2024 À 31/03/2024"));
        assertEquals(texto, 1, linhas(texto, EXECUCAO));
        assertEquals(texto, 1, linhas(texto, ADMINISTRATIVO));
        assertEquals(texto, 2, linhas(texto, "03/2024"));
        assertTrue(texto, texto.contains(EXECUCAO + "\n100"));
        assertTrue(texto, texto.contains(ADMINISTRATIVO + "\n60"));
        // 100 + 60 = 160, the March total.
        assertTrue(texto, mostra(texto, "160,00"));

        // April: only the administrative payment.
        dlg = abrir(new DlgResumoPgtoFiscalAdministrativo(null, acesso));
        escrever(dlg, "txtDataInicial", "01/04/2024");
        escrever(dlg, "txtDataFinal", "30/04/2024");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertEquals(texto, 0, linhas(texto, EXECUCAO));
        assertEquals(texto, 1, linhas(texto, ADMINISTRATIVO));
        assertEquals(texto, 1, linhas(texto, "04/2024"));
        // April's total is only 60, so the March total must not show.
        assertFalse(texto, mostra(texto, "160,00"));

        // No payments in the period; no period at all.
        dlg = abrir(new DlgResumoPgtoFiscalAdministrativo(null, acesso));
        escrever(dlg, "txtDataInicial", "01/01/2020");
        escrever(dlg, "txtDataFinal", "31/01/2020");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        // A period with no payments gives a message and no report.
        assertEquals("Nenhum pagamento encontrado no período informado!", ultimaMensagem());
        semRelatorio();
        // The same dialog is reused; with the end date cleared the period is incomplete, and that
        // is reported instead of a search result.
        escrever(dlg, "txtDataFinal", "");
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("Digite um intervalo válido!", ultimaMensagem());
    }
}
