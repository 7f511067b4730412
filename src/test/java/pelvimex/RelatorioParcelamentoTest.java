/*
 * Drives the agreement (parcelamento) report dialogs end to end and checks the text of the report
 * each one produces. Each test opens a dialog with abrirDialogo and fills its fields by component
 * name. It then presses F6 on a field and reads the result with textoRelatorio. The result is
 * compared with contem, naoContem or an empty string, and on refusals with ultimaMensagem plus
 * semRelatorio. The shared rows behind parcelamento and the debtor constants come from the
 * inherited fixture. Tests that need more rows insert them with planoAdao or parcelar inside
 * try/finally and delete them afterwards, so the next test sees only the shared fixture.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JSpinner;

import org.junit.Test;

import pelvimex.relatorios.DlgDividasParceladas;
import pelvimex.relatorios.DlgExtratoParcelamento;
import pelvimex.relatorios.DlgExtratoParcelamentoVencido;
import pelvimex.relatorios.DlgResumoParcelamento;
import pelvimex.relatorios.DlgResumoParcelamentoMensal;
import pelvimex.relatorios.DlgResumoParcelamentoPagamento;

/**
 * The agreement reports, on BEATRIZ's RECRED agreement of
 * three instalments of 280,00 (the first paid, the second overdue).
 */
public class RelatorioParcelamentoTest extends RelatoriosTeste {

    /** The day of the agreement, as the date fields take it. */
    private static String dia() {
        // Every period filter in these tests passes this value as both start and end, so only
        // agreements made on that single day can match.
        return br(dias(-70));
    }

    /**
     * The value de goes into the field named by inicial and ate into the field named by fim; both
     * writes are needed because the dialogs read a range.
     */
    private static void datas(Object tela, String inicial, String fim, String de, String ate) throws Exception {
        escrever(tela, inicial, de);
        escrever(tela, fim, ate);
    }

    /**
     * An agreement of ADAO's of one instalment of 123,45 due today, over two debts: last year's
     * under execution, this year's not (listed last).
     */
    private static int planoAdao() throws Exception {
        // The agreement id is drawn from id_parcelamento_seq and returned, and the caller must
        // hand it back to apagarPlano.
        int id = contar("SELECT nextval('id_parcelamento_seq')");
        // The header has one instalment whose total equals its principal of 123.45, with
        // correction, fine, interest and guia all zero.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, TIPO_PAGAMENTO, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, "
                + " VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, QUITADO) VALUES (" + id + ", 1301, 2, 0, '" + sql(dias(-10))
                + "', 1, 123.45, 0, 0, 0, 0, 123.45, 0)");
        // The single instalment falls due on dias(0) with VL_PAGO 0, which makes it the unpaid
        // instalment due today that resumoVencidosAVencer expects to see counted.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                + " VL_JUROS, VL_GUIA, VL_TOTAL, VL_PAGO, VL_JUROS_BAIXA) VALUES (" + id + ", 1301, 1, '" + sql(dias(0)) + "', 123.45, 0, 0, 0, 0, 123.45, 0, 0)");
        // The debts use the fixed ids 13061 and 13062, so apagarPlano can delete them by id. They
        // split the 123.45 as 60 for exercise ano - 1 and 63.45 for exercise ano.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS, PARCELADO) VALUES "
                + " (13061, 1301, 1301, " + (ano - 1) + ", '1301.01', CURRENT_DATE, 60, 1, 1), (13062, 1301, 1301, " + ano + ", '1301.01', CURRENT_DATE, 63.45, 1, 1)");
        // Both items point at the agreement through ID_PARCELAMENTO. Only 13061 carries an
        // ID_PETICAO, so the execution notice must come from the earlier debt even though 13062 is
        // listed last.
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, "
                + " ID_PARCELAMENTO, PARCELADO, ID_PETICAO) VALUES (13061, 1301, 1, '" + sql(dias(-400)) + "', 60, 0, 0, 0, 60, " + id + ", 1, 13011), "
                + " (13062, 1301, 1, '" + sql(dias(-40)) + "', 63.45, 0, 0, 0, 63.45, " + id + ", 1, NULL)");
        return id;
    }

    /**
     * Rows are removed in the reverse of planoAdao's insert order: debt items, debts, agreement
     * instalments, then the header.
     */
    private static void apagarPlano(int id) throws Exception {
        executar("DELETE FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (13061, 13062)");
        executar("DELETE FROM DIVIDA WHERE ID_DIVIDA IN (13061, 13062)");
        executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id);
        executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id);
    }

    /** Extrato de Parcelamento by number, then by debtor with one unpaid overdue instalment; two find nothing. */
    @Test
    public void extratoParcelamento() throws Exception {
        DlgExtratoParcelamento dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        // Ticking rdParcelamento makes the dialog search by agreement number, the value taken from
        // jSpinner1.
        marcar(dlg, "rdParcelamento", true);
        final JSpinner numero = campo(dlg, "jSpinner1");
        // The spinner value is set inside naEdt, so the Swing component is changed on the event
        // dispatch thread.
        naEdt(new Runnable() {
            public void run() {
                numero.setValue(parcelamento);
            }
        });
        tecla(numero, KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // According to the class comment the instalments fall due on dias(-60), dias(-30) and
        // dias(30). The first is paid, so both PAGO and EM ABERTO rows appear, and each carries
        // v(280).
        contem(texto, BEATRIZ, parcelamento + "", "RECRED", "PAGO - BAIXA RELATORIO", "EM ABERTO", "EXECUÇÃO: EXEC-1302",
                "IPTU RELATORIO", "1302.01", br(dias(-60)), br(dias(-30)), br(dias(30)), v(280));

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        escrever(dlg, "txtBusca", BEATRIZ);
        // The fixture agreement has exactly one unpaid overdue instalment, so a threshold of 1
        // finds it and a threshold of 2 yields an empty report.
        escrever(dlg, "txtNaoPagas", "1");
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        contem(textoRelatorio(), BEATRIZ, parcelamento + "");

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        escrever(dlg, "txtBusca", BEATRIZ);
        escrever(dlg, "txtNaoPagas", "2");
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        // With no debtor searched the dialog refuses to print, shows the message, and semRelatorio
        // confirms that no report window appeared.
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        assertEquals("Selecione o devedor", ultimaMensagem());
        semRelatorio();

        // an agreement whose last debt is not under execution still shows the notice
        final int plano = planoAdao();
        try {
            dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
            marcar(dlg, "rdParcelamento", true);
            final JSpinner n = campo(dlg, "jSpinner1");
            naEdt(new Runnable() {
                public void run() {
                    n.setValue(plano);
                }
            });
            tecla(n, KeyEvent.VK_F6);
            // The notice is expected even though the last debt listed, 13062, has no petition; the
            // execution number comes from 13061's petition.
            contem(textoRelatorio(), ADAO, "CONSTA EXECUÇÃO FISCAL", "EXECUÇÃO: EXEC-1301");
        } finally {
            apagarPlano(plano);
        }
    }

    /** The link "Resumo Débitos Vencidos / a Vencer" prints the summary, whatever the filters. */
    @Test
    public void resumoVencidosAVencer() throws Exception {
        DlgExtratoParcelamento dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        // Searching a name that matches nobody shows that the jLabel1 link ignores the dialog's
        // filters and still prints the summary.
        escrever(dlg, "txtBusca", "NINGUEM RELATORIO");
        clicar(dlg, "jLabel1");
        // BEATRIZ's agreement is under execution: the summary covers the others only
        contem(textoRelatorio(), "TOTAL DOS PARCELAMENTOS EM ABERTO (SEM EXECUÇÃO)", "Parcelas vencidas", "Parcelas a vencer");

        // an instalment due today is counted
        int plano = planoAdao();
        try {
            dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
            clicar(dlg, "jLabel1");
            // Only the unpaid 123.45 instalment due dias(0) can supply this value, so its presence
            // shows that a due date of today is counted.
            contem(textoRelatorio(), v(123.45));
        } finally {
            apagarPlano(plano);
        }
    }

    /** Relação Dívidas Parceladas of the agreement's day, open ones, then RECRED; paid ones are none. */
    @Test
    public void dividasParceladas() throws Exception {
        DlgDividasParceladas dlg = abrirDialogo(new DlgDividasParceladas(null, acesso));
        datas(dlg, "txtDtInicial", "txtDtFinal", dia(), dia());
        marcar(dlg, "rdAbertos", true);
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // v(840) is the agreement total: three instalments of 280 gives 840. The heading combines
        // the one-day period with the ABERTOS filter.
        contem(texto, dia() + " à " + dia() + " - ABERTOS", BEATRIZ, "1302.01", parcelamento + "", "RECRED", v(840));

        dlg = abrirDialogo(new DlgDividasParceladas(null, acesso));
        datas(dlg, "txtDtInicial", "txtDtFinal", dia(), dia());
        marcar(dlg, "rdParcRecred", true);
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        contem(textoRelatorio(), "TIPOS DE PARCELAMENTOS: RECRED", BEATRIZ, v(840));

        dlg = abrirDialogo(new DlgDividasParceladas(null, acesso));
        datas(dlg, "txtDtInicial", "txtDtFinal", dia(), dia());
        marcar(dlg, "rdQuitadas", true);
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        // The rdQuitadas filter finds nothing because only the first of the three instalments is
        // paid.
        assertEquals("", textoRelatorio());
    }

    /** Overdue instalments of the agreements of a period, all, then those under execution; none without. */
    @Test
    public void parcelamentosVencidos() throws Exception {
        DlgExtratoParcelamentoVencido dlg = abrirDialogo(new DlgExtratoParcelamentoVencido(null, acesso));
        datas(dlg, "txtPeriodoInicial", "txtPeriodoFinal", dia(), dia());
        tecla(dlg, "txtPeriodoInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // Only the dias(-30) instalment is both overdue and unpaid. The dias(-60) one is paid and
        // the dias(30) one is not yet due, which the naoContem on the next line checks.
        contem(texto, BEATRIZ, "1302.01", "RECRED", "IPTU RELATORIO", br(dias(-30)), v(280));
        naoContem(texto, br(dias(-60)), br(dias(30)));

        dlg = abrirDialogo(new DlgExtratoParcelamentoVencido(null, acesso));
        datas(dlg, "txtPeriodoInicial", "txtPeriodoFinal", dia(), dia());
        marcar(dlg, "rdExecucao", true);
        tecla(dlg, "txtPeriodoInicial", KeyEvent.VK_F6);
        contem(textoRelatorio(), BEATRIZ, br(dias(-30)));

        dlg = abrirDialogo(new DlgExtratoParcelamentoVencido(null, acesso));
        datas(dlg, "txtPeriodoInicial", "txtPeriodoFinal", dia(), dia());
        marcar(dlg, "rdSemExecucao", true);
        tecla(dlg, "txtPeriodoInicial", KeyEvent.VK_F6);
        // The fixture agreement is under execution, so filtering on agreements without execution
        // leaves the report empty.
        assertEquals("", textoRelatorio());
    }

    /** The daily and the monthly agreement summary of the agreement's day. */
    @Test
    public void resumoParcelamento() throws Exception {
        DlgResumoParcelamento dlg = abrirDialogo(new DlgResumoParcelamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", dia(), dia());
        marcar(dlg, "rdDiario", true);
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, "De " + dia() + " à " + dia(), v(840));

        dlg = abrirDialogo(new DlgResumoParcelamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", dia(), dia());
        // With rdDiario left unticked the dialog prints its other layout, in which
        // dia().substring(3) is expected as the month label.
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "De " + dia() + " à " + dia(), dia().substring(3), v(840));

        dlg = abrirDialogo(new DlgResumoParcelamento(null, acesso));
        // With both date fields empty the dialog shows "Data Inválida!" and semRelatorio checks
        // that no report opened.
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("Data Inválida!", ultimaMensagem());
        semRelatorio();
    }

    /**
     * A day with two NORMAL agreements whose instalments are all cancelled, a PIA one
     * beside a cancelled PIA one, and a credit recovery one paid by instalments (tipo 4): the rows
     * count and sum only what is valid, each with its own quantity and label.
     */
    @Test
    public void resumoParcelamentoCancelados() throws Exception {
        // The value d is the day parcelar stamps on every agreement it creates, dias(-90),
        // formatted as the dialog expects.
        String d = br(dias(-90));
        // Arguments are forma, tipo, guia, cancelado, parcela, parcelaCancelada, origem. The first
        // two agreements have their instalment cancelled. The third (forma 1) is valid and the
        // fourth (forma 1) is cancelled. The fifth is forma 5, tipo 4.
        int[] ids = {parcelar(0, 1, 0, 0, 1, 1, 0), parcelar(0, 1, 0, 0, 1, 1, 0), parcelar(1, 1, 11.11, 0, 123.45, 0, 100),
            parcelar(1, 1, 22.22, 1, 555.55, 0, 200), parcelar(5, 4, 0, 0, 50, 0, 60)};
        try {
            DlgResumoParcelamento dlg = abrirDialogo(new DlgResumoParcelamento(null, acesso));
            datas(dlg, "txtDataInicial", "txtDataFinal", d, d);
            marcar(dlg, "rdDiario", true);
            tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
            String texto = textoRelatorio();
            // The PIA row counts only the valid forma 1 agreement: quantity 1, 123.45, 0, origin
            // 100, 123.45 and guia 11.11. The cancelled one's 555.55, 22.22 and origin 200 stay
            // out. The tipo 4 agreement gets its own RECUPERAÇÃO CRÉDITO row with 50.
            contem(texto, d + "\nPIA\n1\n" + v(123.45) + "\n" + v(0) + "\n" + v(100) + "\n" + v(123.45) + "\n" + v(11.11) + "\n",
                    d + "\nRECUPERAÇÃO CRÉDITO\n1\n" + v(50), "\nPIA\n1\n" + v(123.45) + "\n" + v(0) + "\n" + v(100) + "\nREFIS\n");
            naoContem(texto, "RECUPERAÇÃO FISCAL");

            DlgResumoParcelamentoMensal mensal = abrirDialogo(new DlgResumoParcelamentoMensal(null, acesso));
            datas(mensal, "txtDataInicial", "txtDataFinal", d, d);
            tecla(mensal, "txtDataInicial", KeyEvent.VK_F6);
            texto = textoRelatorio();
            // The monthly layout labels rows with the month part of d, and the forma 1 and tipo 4
            // agreements keep the same counts and values as in the daily layout.
            contem(texto, d.substring(3) + "\nPIA\n1\n" + v(123.45) + "\n", d.substring(3) + "\nRECUPERAÇÃO CRÉDITO\n1\n" + v(50),
                    "\nPIA\n1\n" + v(123.45) + "\n" + v(0) + "\n" + v(123.45) + "\nREFIS\n");
        } finally {
            // Every DIVIDA_ITEM row parcelar inserts carries ID_PARCELAMENTO, so deleting by
            // agreement id covers all rows these tests added.
            for (int id : ids) {
                executar("DELETE FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id);
                executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id);
                executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id);
            }
        }
    }

    /**
     * A RECRED agreement (100,00 over 150,00 of origin) and a QUITE FÁCIL one (50,00 over 60,00) on
     * the day asked, and a RECRED one of the same month outside it (400,00 over 1.000,00): the
     * month's RECRED row takes the origin of the day only, and the origin total adds both types.
     */
    @Test
    public void resumoMensalValoresDeOrigem() throws Exception {
        String d = br(dias(-90));
        // These are two RECRED agreements (forma 3) and one QUITE FÁCIL agreement (forma 4). The
        // third one's 400 over an origin of 1000 must be kept out of the day asked.
        int[] ids = {parcelar(3, 1, 0, 0, 100, 0, 150), parcelar(4, 1, 0, 0, 50, 0, 60), parcelar(3, 1, 0, 0, 400, 0, 1000)};
        // Shifting the third agreement by one day keeps it in the same month but off day d. A date
        // on the 1st moves to the 2nd and any other day moves back one, for example the 15th
        // becomes the 14th.
        executar("UPDATE DIVIDA_PARCELAMENTO SET DT_PARCELAMENTO = DT_PARCELAMENTO + CASE WHEN EXTRACT(DAY FROM DT_PARCELAMENTO) = 1 THEN 1 ELSE -1 END "
                + " WHERE ID_PARCELAMENTO = " + ids[2]);
        try {
            DlgResumoParcelamentoMensal dlg = abrirDialogo(new DlgResumoParcelamentoMensal(null, acesso));
            datas(dlg, "txtDataInicial", "txtDataFinal", d, d);
            tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
            String texto = textoRelatorio();
            // The RECRED row counts one agreement, 100 over an origin of 150, so the 1000 origin
            // of the shifted agreement is excluded.
            contem(texto, d.substring(3) + "\nRECRED\n1\n" + v(100) + "\n" + v(0) + "\n" + v(150) + "\n" + v(50) + "\n");
            // The origin total is 150 (RECRED) + 60 (QUITE FÁCIL) = 210.
            contem(texto, "Valor de origem (RECRED, QUITE FÁCIL e recuperação de crédito)\n" + v(210) + "\n");
        } finally {
            apagar(ids);
        }
    }

    /**
     * Deletes each agreement's debt items, instalments and header in that order.
     */
    private static void apagar(int... ids) throws Exception {
        for (int id : ids) {
            executar("DELETE FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id);
            executar("DELETE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id);
            executar("DELETE FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id);
        }
    }

    /** CARLOS's agreement of dias(-90) with one instalment and, when origem is given, the debt item it parcelled. */
    private static int parcelar(int forma, int tipo, double guia, int cancelado, double parcela, int parcelaCancelada, double origem) throws Exception {
        // The id comes from the same sequence planoAdao uses, and the caller must delete the
        // agreement with apagar.
        int id = contar("SELECT nextval('id_parcelamento_seq')");
        // VL_TOTAL is the single instalment's value, and QUITADO is always 0; cancelado sets
        // CANCELADO_PARCELAMENTO for the whole agreement.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, TIPO_PAGAMENTO, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, "
                + " VL_GUIA, VL_TOTAL, QUITADO, CANCELADO_PARCELAMENTO) VALUES (" + id + ", 1303, " + tipo + ", " + forma + ", '" + sql(dias(-90))
                + "', 1, " + guia + ", " + parcela + ", 0, " + cancelado + ")");
        // The one instalment falls due on dias(-60) unpaid; parcelaCancelada sets
        // CANCELADO_PAGAMENTO on it alone.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO, CANCELADO_PAGAMENTO) VALUES ("
                + id + ", 1303, 1, '" + sql(dias(-60)) + "', " + parcela + ", 0, " + parcelaCancelada + ")");
        // An origem of 0 writes no DIVIDA_ITEM, so that agreement adds nothing to any origin
        // total.
        if (origem != 0) {
            executar("INSERT INTO DIVIDA_ITEM (ID_PESSOA, PARCELA, VL_PRINCIPAL_ORIGEM, VL_CORRECAO_ORIGEM, VL_JUROS_ORIGEM, VL_MULTA_ORIGEM, "
                    + " ID_PARCELAMENTO, PARCELADO) VALUES (1303, 1, " + origem + ", 0, 0, 0, " + id + ", 1)");
        }
        return id;
    }

    /** The monthly summary dialog on its own. */
    @Test
    public void resumoParcelamentoMensal() throws Exception {
        DlgResumoParcelamentoMensal dlg = abrirDialogo(new DlgResumoParcelamentoMensal(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", dia(), dia());
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        // The monthly dialog run alone shows the same period heading, month label and 840 total as
        // the monthly run inside resumoParcelamento.
        contem(textoRelatorio(), "De " + dia() + " à " + dia(), dia().substring(3), v(840));
    }

    /** Payments of RECRED agreements in a period; AJUSTE DA CASA has none. */
    @Test
    public void resumoPagamentoAnistia() throws Exception {
        String de = br(dias(-59));
        String ate = br(dias(-57));
        DlgResumoParcelamentoPagamento dlg = abrirDialogo(new DlgResumoParcelamentoPagamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", de, ate);
        marcar(dlg, "rdParcRecred", true);
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        // The period dias(-59) to dias(-57) has to hold the fixture's RECRED payment, which is
        // reported in the DESCONTO 70% band with 280.
        contem(textoRelatorio(), "RECRED", "De " + de + " à " + ate, "DESCONTO 70%", v(280));

        dlg = abrirDialogo(new DlgResumoParcelamentoPagamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", de, ate);
        // Without rdParcRecred ticked the dialog uses its default type, which according to the
        // test comment is AJUSTE DA CASA and has no payments.
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
    }

    /** A QUITE FÁCIL instalment of 50,00 paid: a type without discount bands has one row, TOTAL. */
    @Test
    public void resumoPagamentoSemFaixas() throws Exception {
        int id = parcelar(4, 1, 0, 0, 50, 0, 0);
        // The instalment is marked paid in full, 50 on dias(-60), the same day the dialog is then
        // asked about.
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 50, DT_PAGAMENTO = '" + sql(dias(-60)) + "' WHERE ID_PARCELAMENTO = " + id);
        try {
            DlgResumoParcelamentoPagamento dlg = abrirDialogo(new DlgResumoParcelamentoPagamento(null, acesso));
            datas(dlg, "txtDataInicial", "txtDataFinal", br(dias(-60)), br(dias(-60)));
            marcar(dlg, "rdParcQuiteFacil", true);
            tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
            // The expected text places TOTAL straight after the line ending in %, so no band row
            // can sit between the header and the single TOTAL row.
            contem(textoRelatorio(), "QUITE FÁCIL", "%\nTOTAL\n" + v(50) + "\n" + v(100) + "\n");
        } finally {
            apagar(id);
        }
    }
}
