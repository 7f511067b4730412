/*
 * Seeds three debts of one debtor, moves two of them to new debtors through direct SQL, then
 * drives the transfer-list dialog three times: by a July–August period, by a single inscription,
 * and with empty or incomplete filters. Each run opens a fresh dialog, fills its fields, sends F6
 * and reads either the report text or the last message shown. Debts, inscriptions and addresses
 * are seeded under the same numbers, so an inscription in the report identifies its debt.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Relatórios > Relação de Transferência, by transfer period and by inscription. */
public class RelacaoTransferenciaTest extends DialogoRelatorioTeste {

    /** Moves a debt to another debtor as the transfer screen does, keeping the record of it. */
    private static void transferir(int idDivida, int de, int para, String data, String obs) throws Exception {
        // Only ID_PESSOA changes on DIVIDA, so the subquery in the next update still finds this
        // debt's INSCRICAO.
        executar("UPDATE DIVIDA SET ID_PESSOA = " + para + " WHERE ID_DIVIDA = " + idDivida);
        // Moves only the previous debtor's address under this debt's inscription; his addresses
        // under the other debts' inscriptions stay with him.
        executar("UPDATE DIVIDA_ENDERECO SET ID_PESSOA = " + para + " WHERE ID_PESSOA = " + de
                + " AND INSCRICAO = (SELECT INSCRICAO FROM DIVIDA WHERE ID_DIVIDA = " + idDivida + ")");
        executar("UPDATE DIVIDA_ITEM SET ID_PESSOA = " + para + " WHERE ID_DIVIDA = " + idDivida);
        executar("UPDATE DIVIDA_PETICAO SET ID_PESSOA = " + para + " WHERE ID_PETICAO = " + idDivida);
        // The history row holds both debtors plus the date and note the report prints; the date
        // goes in as ISO text.
        executar("INSERT INTO DIVIDA_TRANSFERENCIA (ID_DIVIDA, ID_PESSOA_ATUAL, ID_PESSOA_ANTERIOR, DT_TRANSFERENCIA, OBSERVACAO) VALUES ("
                + idDivida + ", " + para + ", " + de + ", '" + data + "', '" + obs + "')");
    }

    @Test
    public void transferenciasPorPeriodoEInscricao() throws Exception {
        tipo(1551, "IPTU TRANSFERIDO", 1);
        pessoa(15501, "IGOR ANTIGO DONO", "12121212121");
        pessoa(15502, "JULIA NOVA DONA", "13131313131");
        pessoa(15503, "KLEBER NOVO DONO", "14141414141");
        // Debt 15501 carries 100 and 120, so with 15502's 300 the two transferred debts add up to
        // 520, the total checked below; 15503 is never transferred.
        divida(15501, 15501, 1551, "15501", ano - 1, 100, 120);
        divida(15502, 15501, 1551, "15502", ano - 1, 300);
        divida(15503, 15501, 1551, "15503", ano - 1, 50);
        for (int d = 15501; d <= 15503; d++) {
            endereco(d, 15501, "" + d, 1551);
            emExecucao(d, 15501, "00" + d + "-20.2024");
        }
        transferir(15501, 15501, 15502, "2024-07-01", "VENDA DO IMOVEL");
        // Both transfers leave the same previous debtor, which is why that debtor's line is
        // counted twice below.
        transferir(15502, 15501, 15503, "2024-08-15", "HERANCA");

        // July and August: both transfers.
        DlgRelacaoTransferencia dlg = abrir(new DlgRelacaoTransferencia(null, acesso));
        escrever(dlg, "txtDataInicial", "01/07/2024");
        escrever(dlg, "txtDataFinal", "31/08/2024");
        // F6 sent to a field runs the report with whatever the fields hold.
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertEquals(texto, 2, linhas(texto, "Devedor anterior: IGOR ANTIGO DONO"));
        assertEquals(texto, 1, linhas(texto, "Devedor atual: JULIA NOVA DONA"));
        assertEquals(texto, 1, linhas(texto, "Devedor atual: KLEBER NOVO DONO"));
        assertTrue(texto, texto.contains("Observação: VENDA DO IMOVEL"));
        // Debt 15503 has no transfer, so its inscription must appear nowhere in the report.
        assertFalse(texto, texto.contains("15503"));
        assertTrue(texto, mostra(texto, "520,00"));

        // The inscription 15502 alone.
        dlg = abrir(new DlgRelacaoTransferencia(null, acesso));
        escrever(dlg, "txtInscricao", "15502");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        texto = textoRelatorio();
        // Only the August transfer has inscription 15502, so the July transfer to JULIA is left
        // out and the total is that debt's 300.
        assertEquals(texto, 1, linhas(texto, "Inscrição: 15502"));
        assertEquals(texto, 0, linhas(texto, "Devedor atual: JULIA NOVA DONA"));
        assertTrue(texto, texto.contains("Transferência em: 15/08/2024"));
        assertTrue(texto, mostra(texto, "300,00"));

        // Nothing filled in, half a period, an inscription never transferred.
        dlg = abrir(new DlgRelacaoTransferencia(null, acesso));
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        assertEquals("Informe o período ou a inscrição!", ultimaMensagem());
        escrever(dlg, "txtDataInicial", "01/07/2024");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        // A start date without an end date is rejected before any search.
        assertEquals("Digite um intervalo válido!", ultimaMensagem());
        // Clearing the start date leaves the inscription as the only filter; 15503 exists but has
        // no transfer row, hence the not-found message and no report.
        escrever(dlg, "txtDataInicial", "");
        escrever(dlg, "txtInscricao", "15503");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        assertEquals("Nenhuma transferência encontrada para a pesquisa informada!", ultimaMensagem());
        semRelatorio();
    }
}
