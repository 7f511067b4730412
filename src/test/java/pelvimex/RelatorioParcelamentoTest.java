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
 * J66, J112, J67, J68, J69, J155, J70: the agreement reports, on BEATRIZ's RECRED agreement of
 * three instalments of 280,00 (the first paid, the second overdue).
 */
public class RelatorioParcelamentoTest extends RelatoriosTeste {

    /** The day of the agreement, as the date fields take it. */
    private static String dia() {
        return br(dias(-70));
    }

    private static void datas(Object tela, String inicial, String fim, String de, String ate) throws Exception {
        escrever(tela, inicial, de);
        escrever(tela, fim, ate);
    }

    /** J66: Extrato de Parcelamento by number, then by debtor with one unpaid overdue instalment; two find nothing. */
    @Test
    public void extratoParcelamento() throws Exception {
        DlgExtratoParcelamento dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        marcar(dlg, "rdParcelamento", true);
        final JSpinner numero = campo(dlg, "jSpinner1");
        naEdt(new Runnable() {
            public void run() {
                numero.setValue(parcelamento);
            }
        });
        tecla(numero, KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, BEATRIZ, parcelamento + "", "RECRED", "PAGO - BAIXA RELATORIO", "EM ABERTO", "EXECUÇÃO: EXEC-1302",
                "IPTU RELATORIO", "1302.01", br(dias(-60)), br(dias(-30)), br(dias(30)), v(280));

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        escrever(dlg, "txtBusca", BEATRIZ);
        escrever(dlg, "txtNaoPagas", "1");
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        contem(textoRelatorio(), BEATRIZ, parcelamento + "");

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        escrever(dlg, "txtBusca", BEATRIZ);
        escrever(dlg, "txtNaoPagas", "2");
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());

        dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        tecla(dlg, "txtNaoPagas", KeyEvent.VK_F6);
        assertEquals("Selecione o devedor", ultimaMensagem());
        semRelatorio();
    }

    /** J112: the link "Resumo Débitos Vencidos / a Vencer" prints the summary, whatever the filters. */
    @Test
    public void resumoVencidosAVencer() throws Exception {
        DlgExtratoParcelamento dlg = abrirDialogo(new DlgExtratoParcelamento(null, acesso));
        escrever(dlg, "txtBusca", "NINGUEM RELATORIO");
        clicar(dlg, "jLabel1");
        // BEATRIZ's agreement is under execution: the summary covers the others only
        contem(textoRelatorio(), "TOTAL DOS PARCELAMENTOS EM ABERTO (SEM EXECUÇÃO)", "Parcelas vencidas", "Parcelas a vencer");
    }

    /** J67: Relação Dívidas Parceladas of the agreement's day, open ones, then RECRED; paid ones are none. */
    @Test
    public void dividasParceladas() throws Exception {
        DlgDividasParceladas dlg = abrirDialogo(new DlgDividasParceladas(null, acesso));
        datas(dlg, "txtDtInicial", "txtDtFinal", dia(), dia());
        marcar(dlg, "rdAbertos", true);
        tecla(dlg, "txtDtInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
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
        assertEquals("", textoRelatorio());
    }

    /** J68: overdue instalments of the agreements of a period, all, then those under execution; none without. */
    @Test
    public void parcelamentosVencidos() throws Exception {
        DlgExtratoParcelamentoVencido dlg = abrirDialogo(new DlgExtratoParcelamentoVencido(null, acesso));
        datas(dlg, "txtPeriodoInicial", "txtPeriodoFinal", dia(), dia());
        tecla(dlg, "txtPeriodoInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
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
        assertEquals("", textoRelatorio());
    }

    /** J69: the daily and the monthly agreement summary of the agreement's day. */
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
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "De " + dia() + " à " + dia(), dia().substring(3), v(840));

        dlg = abrirDialogo(new DlgResumoParcelamento(null, acesso));
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("Data Inválida!", ultimaMensagem());
        semRelatorio();
    }

    /** J155: the monthly summary dialog on its own. */
    @Test
    public void resumoParcelamentoMensal() throws Exception {
        DlgResumoParcelamentoMensal dlg = abrirDialogo(new DlgResumoParcelamentoMensal(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", dia(), dia());
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        contem(textoRelatorio(), "De " + dia() + " à " + dia(), dia().substring(3), v(840));
    }

    /** J70: payments of RECRED agreements in a period; AJUSTE DA CASA has none. */
    @Test
    public void resumoPagamentoAnistia() throws Exception {
        String de = br(dias(-59));
        String ate = br(dias(-57));
        DlgResumoParcelamentoPagamento dlg = abrirDialogo(new DlgResumoParcelamentoPagamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", de, ate);
        marcar(dlg, "rdParcRecred", true);
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        contem(textoRelatorio(), "RECRED", "De " + de + " à " + ate, "DESCONTO 70%", v(280));

        dlg = abrirDialogo(new DlgResumoParcelamentoPagamento(null, acesso));
        datas(dlg, "txtDataInicial", "txtDataFinal", de, ate);
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
    }
}
