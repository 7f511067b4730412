/*
 * Sets up one plain debt and one parcelled debt, each brought to execution by a petition with its
 * certificate, and runs the Relação de Dívidas Executadas dialog three ways. The first run filters
 * by petition date in simplified mode. The second uses the inscription picked through the F9
 * search, in synthetic mode and restricted to open debts. The last checks the message for a period
 * without petitions. F7, not F6, emits this report.
 */
package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import pelvimex.DlgBuscaPessoaDividaExecucao;

/**
 * Execução Fiscal > Relação de Dívidas Executadas, by petition period (simplified, open and
 * parcelled) and by the inscription of the debtor picked with F9 (synthetic, open only).
 */
public class RelacaoDividasExecutadasTest extends DialogoRelatorioTeste {

    /** The petition and the CDA that Gerar Número de Protocolo writes for a debt or an agreement. */
    private static void peticao(int id, int idPessoa, Integer idParcelamento, String data, int idDivida, double principal, double correcao,
            double multa, double juros) throws Exception {
        // The petition total is the sum of the four parts, e.g. 200 + 10 + 4 + 6 = 220 for Helena.
        double total = principal + correcao + multa + juros;
        // A null idParcelamento concatenates as the SQL literal null, so ID_PARCELAMENTO stays
        // NULL and DIVIDA_PARCELADA is 0; the protocol EXEC-id is what the report prints.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, ID_PARCELAMENTO, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, EXECUCAO_PROTOCOLO) VALUES ("
                + id + ", " + idPessoa + ", " + idParcelamento + ", '" + data + "', " + total + ", " + (idParcelamento == null ? 0 : 1) + ", 'EXEC-" + id + "')");
        // The certificate reuses id both as its own key and as the petition key, so each petition
        // gets exactly one certificate covering one parcel.
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PETICAO, ID_PESSOA, ID_PARCELAMENTO, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL, "
                + "VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) VALUES (" + id + ", " + idDivida + ", " + id + ", " + idPessoa + ", " + idParcelamento
                + ", '" + data + "', 1, " + principal + ", " + correcao + ", " + multa + ", " + juros + ", " + total + ")");
        // The single certificate item copies the same values and takes the petition date as its
        // due date.
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                + "VL_JUROS) VALUES (" + id + ", " + id + ", " + id + ", 1, '" + data + "', " + principal + ", " + correcao + ", " + multa + ", " + juros + ")");
        // A plain debt links every item of the debt to the petition; a parcelled one links every
        // parcel of the agreement instead.
        if (idParcelamento == null) {
            executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id + " WHERE ID_DIVIDA = " + idDivida);
        } else {
            executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PETICAO = " + id + " WHERE ID_PARCELAMENTO = " + idParcelamento);
        }
    }

    @Test
    public void relacaoDividasExecutadas() throws Exception {
        tipo(1431, "TAXA EXECUTADA", 1);
        pessoa(14301, "HELENA EXECUTADA", "14301143011");
        pessoa(14302, "IGOR EXECUTADO", "14302143022");
        // Items of 120 + 80 give Helena's principal of 200, which is passed to peticao.
        divida(14301, 14301, 1431, "14301", 2001, 120, 80);
        divida(14302, 14302, 1431, "14302", 2001, 300);
        endereco(14301, 14301, "14301", 1431);
        endereco(14302, 14302, "14302", 1431);
        // Igor's 300 is split into two parcels of 150, so his petition goes through the agreement
        // branch.
        parcelamento(14302, 14302, 0, "2003-04-01", new int[]{14302}, 150, 150);
        peticao(14301, 14301, null, "2003-05-10", 14301, 200, 10, 4, 6);
        peticao(14302, 14302, 14302, "2003-05-20", 14302, 300, 0, 0, 0);

        // The petitions of May 2003, open and parcelled, simplified.
        DlgRelacaoDividasExecutadas dlg = abrir(new DlgRelacaoDividasExecutadas(null, acesso));
        marcar(dlg, "ckData");
        escrever(dlg, "txtInicioDataPeticao", "01/05/2003");
        escrever(dlg, "txtFinalDataPeticao", "31/05/2003");
        tecla(dlg, "txtInicioDataPeticao", KeyEvent.VK_F7);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO DE DÍVIDAS EXECUTADAS - SIMPLIFICADO\nPESQUISA: DATA PETIÇÃO DE 01/05/2003 À 31/05/2003"));
        assertTrue(texto, texto.contains("Devedor: HELENA EXECUTADA\n14301\n2001\nTAXA EXECUTADA\n14301\nEXEC-14301\n"));
        assertTrue(texto, texto.contains("Devedor: IGOR EXECUTADO\n14302\n2001\nTAXA EXECUTADA\n14302\nEXEC-14302\n14302\n"));
        // Helena's 220 plus Igor's 300 give the 520 total.
        assertTrue(texto, mostra(texto, "220,00") && mostra(texto, "300,00") && mostra(texto, "520,00"));
        assertTrue(texto, texto.contains("Quantidade de registros: 2"));

        // The debtor picked with F9 among the debts in execution: her inscription, open debts, synthetic.
        dlg = abrir(new DlgRelacaoDividasExecutadas(null, acesso));
        // F9 opens the debtor search, which escolher answers; picking Helena fills her
        // inscription, as the next assertion checks.
        teclaDepois(dlg, "txtInscricao", KeyEvent.VK_F9);
        escolher(DlgBuscaPessoaDividaExecucao.class, "HELENA EXECUTADA");
        assertEquals("14301", ((javax.swing.JTextField) campo(dlg, "txtInscricao")).getText());
        marcar(dlg, "ckInscricao");
        marcar(dlg, "rdSintetico3");
        marcar(dlg, "rdAberto");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F7);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO DE DÍVIDAS EXECUTADAS - SINTÉTICO\nPESQUISA: INSCRIÇÃO 14301"));
        assertTrue(texto, texto.contains("Devedor: HELENA EXECUTADA"));
        // Helena's petition has no agreement, so her line is labelled as not parcelled; the
        // inscription and open-debt filters leave Igor out.
        assertTrue(texto, texto.contains("14301\n2001\nTAXA EXECUTADA\nDIVIDA NÃO PARCELADA\n"));
        assertTrue(texto, mostra(texto, "200,00") && mostra(texto, "10,00") && mostra(texto, "4,00") && mostra(texto, "6,00") && mostra(texto, "220,00"));
        assertFalse(texto, texto.contains("IGOR"));

        // A period without petitions: the dialog's message, no report.
        dlg = abrir(new DlgRelacaoDividasExecutadas(null, acesso));
        marcar(dlg, "ckData");
        escrever(dlg, "txtInicioDataPeticao", "01/01/1990");
        escrever(dlg, "txtFinalDataPeticao", "31/12/1990");
        tecla(dlg, "txtInicioDataPeticao", KeyEvent.VK_F7);
        esperarMensagem("Não existe execução para o devedor ou a data de petição mencionada!");
        semRelatorio();
    }
}
