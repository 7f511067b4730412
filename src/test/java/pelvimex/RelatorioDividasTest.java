/*
 * Tests the debt report dialogs against debtors and amounts named by the base class (ADAO,
 * BEATRIZ, CARLOS, parcelamento). Each filter gets a dialog newly opened with abrirDialogo. Its
 * combos, spinners and check lists are set on the event thread, and F6 is pressed in a field. The
 * viewer text is then checked with contem and naoContem, or checked for no report plus the
 * dialog's warning. The last test builds and closes many dialogs in one event-thread task. It then
 * compares PostgreSQL session counts taken before and after.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import pelvimex.relatorios.DlgArrecadacaoDivida;
import pelvimex.relatorios.DlgCancelamentoTipoDivida;
import pelvimex.relatorios.DlgCartaAnuencia;
import pelvimex.relatorios.DlgDividasAbertas;
import pelvimex.relatorios.DlgDividasParceladas;
import pelvimex.relatorios.DlgExtratoCancelamento;
import pelvimex.relatorios.DlgExtratoParcelamentoVencido;
import pelvimex.relatorios.DlgExtratoDivida;
import pelvimex.relatorios.DlgFechamentoMensal;
import pelvimex.relatorios.DlgHistoricoDivida;
import pelvimex.relatorios.DlgLivroDividaAtiva;
import pelvimex.relatorios.DlgMaioresDevedores;
import pelvimex.relatorios.DlgPagamentoGeral;
import pelvimex.relatorios.DlgRelacaoCancelamentos;
import pelvimex.relatorios.DlgRelacaoDividaContribuinte;
import pelvimex.relatorios.DlgRelacaoDividas;
import pelvimex.relatorios.DlgRelacaoDividasProtestadas;
import pelvimex.relatorios.DlgRelacaoTransferencia;
import pelvimex.relatorios.DlgResumoParcelamento;
import pelvimex.relatorios.DlgResumoParcelamentoMensal;
import pelvimex.relatorios.DlgResumoParcelamentoPagamento;
import pelvimex.relatorios.DlgResumoPgtoFiscalAdministrativo;
import pelvimex.relatorios.DlgSaldoTotalizacaoDivida;
import pelvimex.relatorios.DlgTotalizacaoTaxas;

/**
 * The debt reports of the Relatórios menu, each dialog opened
 * as Principal opens it, printed to the viewer with two filters and with one that finds nothing.
 */
public class RelatorioDividasTest extends RelatoriosTeste {

    private static void indice(Object tela, String nome, final int i) throws Exception {
        // Picks an entry of a combo by position on the event thread; an index out of the model's
        // range makes JComboBox throw.
        final JComboBox c = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                c.setSelectedIndex(i);
            }
        });
    }

    private static void anos(Object tela, final int inicial, final int fim) throws Exception {
        // Sets both exercício spinners in one event-thread task; the range is inclusive.
        final JSpinner i = campo(tela, "txtExercicioInicial");
        final JSpinner f = campo(tela, "txtExercicioFinal");
        naEdt(new Runnable() {
            public void run() {
                i.setValue(inicial);
                f.setValue(fim);
            }
        });
    }

    /** Extrato de Dívidas by debtor, then by debtor and tributo; an unknown debtor prints nothing. */
    @Test
    public void extratoDivida() throws Exception {
        DlgExtratoDivida dlg = abrirDialogo(new DlgExtratoDivida(null, acesso));
        // Entry 2 of txtBuscarPor is the one these tests use with a debtor's name in txtBusca.
        indice(dlg, "txtBuscarPor", 2);
        escrever(dlg, "txtBusca", "ADAO DEVEDOR");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // ADAO's extract holds both tributos; 1370 is 535 + 535 + 300 on inscrição 1301.01.
        contem(texto, "Inscrição: 1301.01", "Devedor: " + ADAO, "IPTU RELATORIO", "TAXA RELATORIO", "EXECUÇÃO: EXEC-1301",
                v(535), v(300), v(1370));
        naoContem(texto, BEATRIZ);

        dlg = abrirDialogo(new DlgExtratoDivida(null, acesso));
        indice(dlg, "txtBuscarPor", 2);
        escrever(dlg, "txtBusca", "ADAO DEVEDOR");
        escolher(dlg, "txtTributo", "TAXA RELATORIO");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "TAXA RELATORIO", v(300));
        // The TAXA filter drops the IPTU lines and with them the 1370 total.
        naoContem(texto, "IPTU RELATORIO", v(1370));

        dlg = abrirDialogo(new DlgExtratoDivida(null, acesso));
        indice(dlg, "txtBuscarPor", 2);
        escrever(dlg, "txtBusca", "NINGUEM RELATORIO");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        semRelatorio();

        // no filter at all: the warning, and no report of every debt
        dlg = abrirDialogo(new DlgExtratoDivida(null, acesso));
        // F6 with no search filled in must print nothing and show the warning.
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        semRelatorio();
        assertEquals("Sem pesquisa escolhida, não é possivel gerar o relatório!", ultimaMensagem());
    }

    private static DlgRelacaoDividas relacao(TesteDivida t, String... tributos) throws Exception {
        // The dialog is opened through the test instance passed in, since abrirDialogo belongs to
        // it; the exercícios are typed as text for the last two years.
        final DlgRelacaoDividas dlg = t.abrirDialogo(new DlgRelacaoDividas(null, acesso));
        escrever(dlg, "txtExercicioInicial", (ano - 1) + "");
        escrever(dlg, "txtExercicioFinal", ano + "");
        // The list's model holds JCheckBox items; each tributo named is ticked by matching its
        // label exactly, and a name not in the list ticks nothing.
        final JList lista = campo(dlg, "lstTributo");
        for (final String tributo : tributos) {
            naEdt(new Runnable() {
                public void run() {
                    for (int i = 0; i < lista.getModel().getSize(); i++) {
                        JCheckBox c = (JCheckBox) lista.getModel().getElementAt(i);
                        if (c.getText().equals(tributo)) {
                            c.setSelected(true);
                        }
                    }
                }
            });
        }
        return dlg;
    }

    /**
     * Relação Geral de Dívidas, synthetic by inscrição and by debtor with a minimum debt
     * value, and analytic; a range of years without debts finds nothing.
     */
    @Test
    public void relacaoGeralDividas() throws Exception {
        DlgRelacaoDividas dlg = relacao(this, "IPTU RELATORIO", "TAXA RELATORIO");
        // The minimum total, left as opened, is zero.
        assertEquals("0,00", ((JTextComponent) campo(dlg, "txtVlDivida")).getText());
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // open debts not parcelled: ADAO 535 + 535 + 300 on 1301.01, BEATRIZ 200 on 1302.01
        contem(texto, "POR INSCRIÇÃO", "1301.01", ADAO, "1302.01", BEATRIZ, v(1370), v(200), v(1570));
        naoContem(texto, CARLOS);

        dlg = relacao(this, "IPTU RELATORIO", "TAXA RELATORIO");
        marcar(dlg, "ckDevedor", true);
        // With ckDevedor set and a minimum of 1000, ADAO appears with 1070; BEATRIZ's 200 is below
        // the minimum.
        escrever(dlg, "txtVlDivida", "1000,00");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "POR DEVEDOR", ADAO, v(1070));
        naoContem(texto, BEATRIZ, v(1370));

        dlg = relacao(this, "TAXA RELATORIO");
        // The analytic report for TAXA alone lists both debtors' TAXA values, 300 and 200.
        marcar(dlg, "rdAnalitico", true);
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, ADAO, BEATRIZ, v(300), v(200));
        naoContem(texto, "IPTU RELATORIO");

        dlg = relacao(this, "IPTU RELATORIO", "TAXA RELATORIO");
        escrever(dlg, "txtExercicioInicial", "1990");
        escrever(dlg, "txtExercicioFinal", "1991");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        semRelatorio();
        // Years with no debts give this warning, not an empty report.
        assertEquals("Nenhuma dívida encontrada para os filtros informados!", ultimaMensagem());
    }

    /** Dívidas Abertas by tributo, then by tributo without execution; an unknown inscrição lists nothing. */
    @Test
    public void dividasAbertas() throws Exception {
        DlgDividasAbertas dlg = abrirDialogo(new DlgDividasAbertas(null, acesso));
        anos(dlg, ano - 1, ano);
        escolher(dlg, "txtTipoDivida", "IPTU RELATORIO");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // IPTU with two exercícios: only ADAO's inscrição, with its street.
        contem(texto, ADAO, "1301.01", "RUA DOS RELATORIOS", v(1000), v(1070));
        naoContem(texto, BEATRIZ);

        dlg = abrirDialogo(new DlgDividasAbertas(null, acesso));
        anos(dlg, ano - 1, ano);
        escolher(dlg, "txtTipoDivida", "TAXA RELATORIO");
        // ckDividaSemExecucao leaves out debts under execution, and the test expects only
        // BEATRIZ's 200.
        marcar(dlg, "ckDividaSemExecucao", true);
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, BEATRIZ, "1302.01", v(200));
        naoContem(texto, ADAO, CARLOS);

        dlg = abrirDialogo(new DlgDividasAbertas(null, acesso));
        escrever(dlg, "txtInscricao", "9999.99");
        escrever(dlg, "txtVlDividaInicial", "0,00");
        escrever(dlg, "txtVlDividaFinal", "5.000,00");
        mostraTexto(dlg, "txtVlDividaInicial");
        mostraTexto(dlg, "txtVlDividaFinal");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        // An unknown inscrição with a value range from 0 to 5000 produces empty report text.
        assertEquals("", textoRelatorio());
    }

    /** Relação de Dívidas / Contribuintes: totals by tributo of the debts not executed. */
    @Test
    public void dividasPorContribuinte() throws Exception {
        DlgRelacaoDividaContribuinte dlg = abrirDialogo(new DlgRelacaoDividaContribuinte(null, acesso));
        anos(dlg, ano - 1, ano);
        escolher(dlg, "txtTipoDivida", "TAXA RELATORIO");
        tecla(dlg, "txtTipoDivida", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // ADAO's TAXA is executed and CARLOS's paid: only BEATRIZ's 200,00 is left
        contem(texto, "TAXA RELATORIO", v(200));
        naoContem(texto, "IPTU RELATORIO", v(300));

        dlg = abrirDialogo(new DlgRelacaoDividaContribuinte(null, acesso));
        // Narrowed to the current exercício with no tributo chosen, BEATRIZ's TAXA of 200 is still
        // expected.
        anos(dlg, ano, ano);
        tecla(dlg, "txtTipoDivida", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "TAXA RELATORIO", v(200));

        dlg = abrirDialogo(new DlgRelacaoDividaContribuinte(null, acesso));
        anos(dlg, ano - 1, ano);
        escolher(dlg, "txtTipoDivida", "IPTU RELATORIO");
        tecla(dlg, "txtTipoDivida", KeyEvent.VK_F6);
        // No IPTU debt is left once executed debts are excluded, so the text is empty.
        assertEquals("", textoRelatorio());

        // no exercise and no tributo: the warning, and no report of every debt
        dlg = abrirDialogo(new DlgRelacaoDividaContribuinte(null, acesso));
        tecla(dlg, "txtTipoDivida", KeyEvent.VK_F6);
        semRelatorio();
        assertEquals("Sem pesquisa escolhida, Nao é possivel gerar o relatório!", ultimaMensagem());
    }

    /** The largest open debts of a tributo, then the largest agreements. */
    @Test
    public void maioresDevedores() throws Exception {
        DlgMaioresDevedores dlg = abrirDialogo(new DlgMaioresDevedores(null, acesso));
        marcar(dlg, "ckDividasAberto", true);
        escrever(dlg, "txtLimiteDivAberto", "5");
        escolher(dlg, "txtTipoDivida", "TAXA RELATORIO");
        tecla(dlg, "txtLimiteDivAberto", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, ADAO, BEATRIZ, v(300), v(200));
        // The largest debt comes first: ADAO's 300 ahead of BEATRIZ's 200.
        assertTrue(texto, texto.indexOf(ADAO) < texto.indexOf(BEATRIZ));
        naoContem(texto, CARLOS);

        dlg = abrirDialogo(new DlgMaioresDevedores(null, acesso));
        marcar(dlg, "ckDividaParceladas", true);
        // The second search covers the agreements instead, limited to 100, and expects BEATRIZ's
        // plan by its number.
        escrever(dlg, "txtLimiteDivParcelado", "100");
        tecla(dlg, "txtLimiteDivParcelado", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, BEATRIZ, "PARCELAMENTO DE DIVIDA", parcelamento + "");
    }

    /** Debts in protest, then protested debts, by protest date; an empty period lists nothing. */
    @Test
    public void dividasProtestadas() throws Exception {
        DlgRelacaoDividasProtestadas dlg = abrirDialogo(new DlgRelacaoDividasProtestadas(null, acesso));
        escrever(dlg, "txtDtInicio", "01/11/" + (ano - 1));
        escrever(dlg, "txtDtFim", "10/11/" + (ano - 1));
        tecla(dlg, "txtDtInicio", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // Without ckProtestada the report lists debts in protest, dated inside 01/11 to 10/11 of
        // last year.
        contem(texto, "DÍVIDAS EM PROTESTO", ADAO, "1301.01", "05/11/" + (ano - 1), v(300));
        naoContem(texto, CARLOS);

        dlg = abrirDialogo(new DlgRelacaoDividasProtestadas(null, acesso));
        // With ckProtestada the title changes, and CARLOS's protest of 15/10 is inside the new
        // range.
        marcar(dlg, "ckProtestada", true);
        escrever(dlg, "txtDtInicio", "01/10/" + (ano - 1));
        escrever(dlg, "txtDtFim", "20/10/" + (ano - 1));
        tecla(dlg, "txtDtInicio", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "DÍVIDAS PROTESTADAS", CARLOS, "1303.01", "15/10/" + (ano - 1), v(150));
        naoContem(texto, ADAO);

        dlg = abrirDialogo(new DlgRelacaoDividasProtestadas(null, acesso));
        escrever(dlg, "txtDtInicio", "01/01/1990");
        escrever(dlg, "txtDtFim", "02/01/1990");
        tecla(dlg, "txtDtInicio", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
    }

    /** The debt history by inscrição, then by period; an unknown inscrição finds nothing. */
    @Test
    public void historicoDivida() throws Exception {
        DlgHistoricoDivida dlg = abrirDialogo(new DlgHistoricoDivida(null, acesso));
        escrever(dlg, "txtInscricao", "1301.01");
        marcar(dlg, "ckInscricao", true);
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, "INSCRIÇÃO Nº'1301.01'", ADAO, "DESMARCAR PROTOCOLO RELATORIO", "PROTOCOLO DESMARCADO A", "PROT-ANTIGO-A", v(1070));
        naoContem(texto, BEATRIZ);

        dlg = abrirDialogo(new DlgHistoricoDivida(null, acesso));
        marcar(dlg, "ckPeriodo", true);
        // The period covers the last ten days up to today, written in the dd/MM/yyyy form the
        // fields take.
        String inicio = br(dias(-10));
        String fim = br(dias(0));
        escrever(dlg, "txtDataInicial", inicio);
        escrever(dlg, "txtDataFinal", fim);
        tecla(dlg, "txtDataInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "DATA DE " + inicio + " À " + fim, BEATRIZ, "PROTOCOLO DESMARCADO B", "PEDIDO DO CONTRIBUINTE", v(200));
        naoContem(texto, ADAO);

        dlg = abrirDialogo(new DlgHistoricoDivida(null, acesso));
        escrever(dlg, "txtInscricao", "0000.00");
        marcar(dlg, "ckInscricao", true);
        tecla(dlg, "txtInscricao", KeyEvent.VK_F6);
        semRelatorio();
        assertEquals("Nenhum histórico de dívida encontrado!", ultimaMensagem());
    }

    private static int conexoes() throws Exception {
        // Counts the PostgreSQL sessions open on the current database; the session running this
        // count is included both before and after, so it cancels out.
        return contar("SELECT COUNT(*) FROM PG_STAT_ACTIVITY WHERE DATNAME = CURRENT_DATABASE()");
    }

    /** The report dialogs give back the connection each one takes, however they are closed. */
    @Test
    public void dialogosDevolvemConexao() throws Exception {
        int antes = conexoes();
        // The dialogs are built and sent WINDOW_CLOSING in one event-thread task, without ever
        // being shown, so the test covers connections taken by a constructor alone.
        naEdt(new Runnable() {
            public void run() {
                JDialog[] dialogos = {new DlgArrecadacaoDivida(null, acesso), new DlgCartaAnuencia(null, acesso),
                    new DlgDividasParceladas(null, acesso), new DlgExtratoParcelamentoVencido(null, acesso),
                    new DlgFechamentoMensal(null, acesso), new DlgHistoricoDivida(null, acesso),
                    new DlgMaioresDevedores(null, acesso), new DlgRelacaoDividaContribuinte(null, acesso),
                    new DlgRelacaoDividasProtestadas(null, acesso), new DlgResumoParcelamento(null, acesso),
                    new DlgResumoParcelamentoPagamento(null, acesso), new DlgRelacaoCancelamentos(null, acesso),
                    new DlgRelacaoDividas(null, acesso), new DlgResumoParcelamentoMensal(null, acesso),
                    new DlgTotalizacaoTaxas(null, acesso, null), new DlgExtratoCancelamento(null, acesso),
                    new DlgLivroDividaAtiva(null, acesso), new DlgPagamentoGeral(null, acesso),
                    new DlgResumoPgtoFiscalAdministrativo(null, acesso), new DlgRelacaoTransferencia(null, acesso),
                    new DlgSaldoTotalizacaoDivida(null, acesso), new DlgCancelamentoTipoDivida(null, acesso),
                    new DlgDividasAbertas(null, acesso), new DlgExtratoDivida(null, acesso)};
                for (JDialog d : dialogos) {
                    d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        int depois = conexoes();
        // Sessions may end on the server after the client closes them, so the count is polled up
        // to 50 times at 100 ms, about 5 seconds, while it is still above the starting count.
        for (int i = 0; i < 50 && depois > antes; i++) {
            Thread.sleep(100);
            depois = conexoes();
        }
        // A lower count than at the start also passes; the message shows both counts.
        assertTrue(antes + " -> " + depois, depois <= antes);
    }
}
