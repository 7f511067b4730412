/*
 * Drives the petition and protocol screens through their Swing components against a live database.
 * Each test seeds debtors, debts or petitions with SQL, opens a screen, fills its fields by
 * component name and presses a function key. It then checks the rows the screen wrote and the last
 * message it showed. gerarPeticoes and gerarAbertas fill the two generation dialogs with a 2015 to
 * 2020 range and a 16/03/2012 petition date, marcar fills the protocol screen, and sairDoCampo
 * fires the focus-lost listeners that make that screen look up the inscription typed. Several
 * tests run one dialog or screen twice, so a second run must succeed after a refused or unmatched
 * first one.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;
import org.postgresql.PGConnection;

/** Petitions, CDAs and protocol numbers, as Principal opens them. */
public class PeticaoTest extends ExecucaoFiscalBase {

    /** Jurídico > Consulta Execuções Efetuadas. */
    @Test
    public void consultaPeticoes() throws Exception {
        inserirDevedor(1151, "ELIAS CONSULTA", "51515151515");
        // Three petitions of one debtor: two on 15/03/2011 worth 100.00 and 50.50, and one on
        // 16/03/2011 worth 10.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA) VALUES"
                + " (114201, 1151, '2011-03-15', 100.00, 0), (114202, 1151, '2011-03-15', 50.50, 0), (114203, 1151, '2011-03-16', 10, 0)");

        ConsultaPeticoes tela = new ConsultaPeticoes(acesso);
        tela.setCallback(null);
        exibir(tela);

        JTable grade = campo(tela, "tbPeticoes");
        int linha = -1;
        // Searches every row for the 15/03/2011 date and keeps the last match, so the check
        // doesn't depend on how many other rows the grid holds.
        for (int i = 0; i < grade.getRowCount(); i++) {
            if ("15/03/2011".equals(String.valueOf(grade.getValueAt(i, 0)))) {
                linha = i;
            }
        }
        assertTrue(linha >= 0);
        // Column 1 is the number of petitions that day (2), and column 2 is their sum in Brazilian
        // format: 100.00 + 50.50 shown as 150,50.
        assertEquals("2", String.valueOf(grade.getValueAt(linha, 1)));
        assertEquals("150,50", String.valueOf(grade.getValueAt(linha, 2)));
        // The 16/03/2011 row sits just above, so later dates come first; this needs the match to
        // be at row 1 or below.
        assertEquals("16/03/2011", String.valueOf(grade.getValueAt(linha - 1, 0)));
    }

    /**
     * Fills DlgGerarNumeroProtocolo1 for one debtor by name, with exercises 2015 to 2020, minimum
     * 0,00, date 16/03/2012 and ckDividasAberto ticked, runs it with F6 and requires the plural
     * success message. It returns the dialog still open, so callers can change fields and run it
     * again.
     */
    private DlgGerarNumeroProtocolo1 gerarPeticoes(final String devedor, final String pasta) throws Exception {
        final DlgGerarNumeroProtocolo1 dlg = mostrar(new DlgGerarNumeroProtocolo1(principal, acesso));
        // Fields and buttons are changed on the event thread; checked exceptions from campo are
        // rethrown unchecked because Runnable.run can't throw them.
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((AbstractButton) campo(dlg, "cbDevedor")).doClick();
                    ((JTextField) campo(dlg, "txtBusca")).setText(devedor);
                    ((JTextField) campo(dlg, "txtExerInicialMaior")).setText("2015");
                    ((JTextField) campo(dlg, "txtExerFinalMaior")).setText("2020");
                    ((JTextField) campo(dlg, "txtVl_total")).setText("0,00");
                    ((JTextField) campo(dlg, "txtdataPeticao")).setText("16/03/2012");
                    ((AbstractButton) campo(dlg, "ckDividasAberto")).doClick();
                    // A null folder leaves PDF output off; otherwise cbGerar is clicked before
                    // txtCaminho gets the folder.
                    if (pasta != null) {
                        ((AbstractButton) campo(dlg, "cbGerar")).doClick();
                        ((JTextField) campo(dlg, "txtCaminho")).setText(pasta);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // F6 on txtBusca starts the run, and the assertion right after makes the helper itself
        // fail unless the run reports success.
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        assertEquals("Petições e Certidões foram geradas com sucesso!", ultimaMensagem());
        return dlg;
    }

    /** Jurídico > Gerar Número de Protocolo, for one debtor and a year range. */
    @Test
    public void gerarNumeroProtocolo() throws Exception {
        inserirDevedor(1153, "DANIEL PETICAO", "53535353535");
        inserirDevedor(1154, "ELISA PETICAO", "54545454545");
        // Debtor 1153 has a 2016 debt of two items (60 and 40), a 2017 debt (200) and a 2021 debt
        // (300). Only the first two fall in 2015 to 2020, so the expected total is 60 + 40 + 200 =
        // 300.00; debtor 1154 is not searched.
        inserirDivida(115301, 1153, "11.043.001", 2016, 60, 40);
        inserirDivida(115302, 1153, "11.043.001", 2017, 200);
        inserirDivida(115303, 1153, "11.043.001", 2021, 300);
        inserirDivida(115401, 1154, "11.043.002", 2017, 400);

        gerarPeticoes("DANIEL PETICAO", null);

        // Count, total, date and parcelled flag are joined with | so one assertion checks them
        // all: one petition, 300.00, the dialog's date and not parcelled.
        assertEquals("1|300.00|2012-03-16|0", um("SELECT COUNT(*) || '|' || SUM(VL_TOTAL) || '|' || MAX(DT_PETICAO) || '|' || MAX(DIVIDA_PARCELADA) FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1153"));
        String peticao = um("SELECT ID_PETICAO FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1153");
        // Both in-range debts get a certidão under the new petition, listed in id order.
        assertEquals("115301,115302", um("SELECT STRING_AGG(ID_DIVIDA::text, ',' ORDER BY ID_DIVIDA) FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + peticao));
        // Three items: the 2016 debt's two plus the 2017 debt's one.
        assertEquals(3, numero("SELECT COUNT(*) FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = " + peticao));
        assertEquals(3, numero("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_PETICAO = " + peticao));
        // MAX over no matching rows is NULL, so neither the 2021 debt nor the other debtor's debt
        // was tied to any petition.
        assertNull(um("SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (115303, 115401)"));
        assertEquals(0, numero("SELECT COUNT(*) FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1154"));
    }

    /** A run with different periods per tributo, then one with the box unticked, in the same dialog. */
    @Test
    public void periodosDiferentesDesmarcados() throws Exception {
        // A type of its own for debt 115901, so the IPTU period set below doesn't cover it.
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (1159, 'TAXA PERIODOS', 1)");
        inserirDevedor(1159, "JOAO PERIODOS", "59595959595");
        inserirDivida(115901, 1159, "11.060.001", 2017, 80);
        executar("UPDATE DIVIDA SET ID_TIPO = 1159 WHERE ID_DIVIDA = 115901");

        // The first run searches a name no seeded debtor has, which leaves the dialog open for the
        // two runs below.
        final DlgGerarNumeroProtocolo1 dlg = gerarPeticoes("NINGUEM PERIODOS", null);
        final AbstractButton diferentes = campo(dlg, "ckExecutarPeriodosDiferentes");
        // With ckExecutarPeriodosDiferentes ticked, IPTU gets 2099 to 2099, a range no seeded debt
        // has.
        naEdt(new Runnable() {
            public void run() {
                diferentes.doClick();
            }
        });
        escolher(dlg, "cmbTipoDivida", "IPTU");
        escrever(dlg, "txtExerInicial", "2099");
        escrever(dlg, "txtExerFinal", "2099");
        // This run is not checked; it only leaves the per-type settings in the dialog.
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);

        // Unticked, 2015 to 2020 holds for every tributo again.
        naEdt(new Runnable() {
            public void run() {
                diferentes.doClick();
            }
        });
        escrever(dlg, "txtBusca", "JOAO PERIODOS");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        // 80.00 shows the 2017 debt was taken under 2015 to 2020 once the box was unticked,
        // despite the 2099 values left in the per-type fields.
        assertEquals("80.00", um("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1159"));
    }

    /** A debt with one item under an earlier petition: only the other item goes to the new one. */
    @Test
    public void itemJaPeticionado() throws Exception {
        inserirDevedor(1191, "OTAVIO PETICIONADO", "91919191919");
        // Debt 119101 has items of 100 and 40, and item 1 (the 100) is tied to an older petition
        // from 2010.
        inserirDivida(119101, 1191, "11.091.001", 2017, 100, 40);
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA) VALUES (119001, 1191, '2010-05-20', 100, 0)");
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = 119001 WHERE ID_DIVIDA = 119101 AND PARCELA = 1");

        gerarPeticoes("OTAVIO PETICIONADO", null);

        // The debtor's petition other than 119001 is the one this run created.
        String peticao = um("SELECT ID_PETICAO FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1191 AND ID_PETICAO <> 119001");
        // Only the free item's 40 is charged; the 100 already under 119001 is left out.
        assertEquals("40.00", um("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PETICAO = " + peticao));
        assertEquals("40.00", um("SELECT STRING_AGG(VL_TOTAL::text, ',') FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + peticao));
        assertEquals(1, numero("SELECT COUNT(*) FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = " + peticao));
    }

    /** A petition date the database refuses, then the right one, in the same dialog. */
    @Test
    public void dataRecusadaDepoisCorrigida() throws Exception {
        inserirDevedor(1192, "PAULA DATA", "92929292929");
        inserirDivida(119201, 1192, "11.092.001", 2017, 90);

        DlgGerarNumeroProtocolo1 dlg = gerarPeticoes("NINGUEM DATA", null);
        escrever(dlg, "txtBusca", "PAULA DATA");
        // 31/02/2012 is not a real date. The run with it is not checked; the corrected run below
        // must still write the 90.00 petition on the same dialog.
        escrever(dlg, "txtdataPeticao", "31/02/2012");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        escrever(dlg, "txtdataPeticao", "16/03/2012");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        assertEquals("90.00", um("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1192"));
    }

    /** By debtor, minimum 0,00: one whose debts all lie before the years doesn't stop the run. */
    @Test
    public void devedorSemDividaNosAnos() throws Exception {
        inserirDevedor(1197, "ZZA ANTIGO", "97979797979");
        inserirDevedor(1198, "ZZB NOVO", "98989898989");
        // ZZA ANTIGO's only debt is from 2012, before the 2015 to 2020 range, while ZZB NOVO's is
        // from 2017.
        inserirDivida(119701, 1197, "11.097.001", 2012, 70);
        inserirDivida(119801, 1198, "11.098.001", 2017, 80);

        final DlgGerarNumeroProtocolo1 dlg = gerarPeticoes("NINGUEM ANOS", null);
        // Switches the dialog from one debtor by name to a run over a range of debtor names.
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((AbstractButton) campo(dlg, "cbPorDevedor")).doClick();
                    ((AbstractButton) campo(dlg, "ckIntervaloNome")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // ZZA ANTIGO sorts between ZY and ZZB, so the run meets the debtor with nothing in range.
        escrever(dlg, "txtNomeInicial", "ZY");
        escrever(dlg, "txtNomeFinal", "ZZB");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        // ZZB NOVO still gets its 80.00 petition, so the debtor with nothing in range didn't stop
        // the run.
        assertEquals("80.00", um("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1198"));
    }

    /** DlgGerarNumeroProtocolo (no menu opens it): open debts of one debtor, 2015 to 2020. */
    private DlgGerarNumeroProtocolo gerarAbertas(final String devedor, String vl) throws Exception {
        // Unlike gerarPeticoes, this helper presses no key, so callers can change fields and
        // choose the key and target themselves.
        final DlgGerarNumeroProtocolo dlg = mostrar(new DlgGerarNumeroProtocolo(principal, acesso));
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((AbstractButton) campo(dlg, "cbDevedor")).doClick();
                    ((AbstractButton) campo(dlg, "ckDividasAberto")).doClick();
                    ((JTextField) campo(dlg, "txtBusca")).setText(devedor);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // escrever fills the exercise range, the minimum vl and the date after the buttons have
        // been set on the event thread.
        escrever(dlg, "txtExerInicial", "2015");
        escrever(dlg, "txtExerFinal", "2020");
        escrever(dlg, "txtVl_total", vl);
        escrever(dlg, "txtdataPeticao", "16/03/2012");
        return dlg;
    }

    /** Two groups of one debtor, one reaching the minimum: only its debt goes to the petition. */
    @Test
    public void grupoAbaixoDoMinimo() throws Exception {
        inserirDevedor(1193, "RAQUEL GRUPOS", "93939393939");
        // Two inscriptions of one debtor, 500 in 2016 and 50 in 2017; with a minimum of 100,00
        // only the 500 group qualifies.
        inserirDivida(119301, 1193, "11.093.001", 2016, 500);
        inserirDivida(119302, 1193, "11.093.002", 2017, 50);

        tecla(gerarAbertas("RAQUEL GRUPOS", "100,00"), "txtVl_total", KeyEvent.VK_F6);

        // This dialog reports success in the singular, unlike the plural message gerarPeticoes
        // checks.
        assertEquals("Petição e Certidão foram geradas com sucesso!", ultimaMensagem());
        assertEquals("500.00", um("SELECT STRING_AGG(VL_TOTAL::text, ',') FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1193"));
        assertEquals("119301", um("SELECT STRING_AGG(ID_DIVIDA::text, ',') FROM DIVIDA_CERTIDAO WHERE ID_PESSOA = 1193"));
        // The 50 debt below the minimum stays free of any petition.
        assertNull(um("SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 119302"));
    }

    /** The same refused date, then the right one, in DlgGerarNumeroProtocolo. */
    @Test
    public void dataRecusadaSemMenu() throws Exception {
        inserirDevedor(1196, "VERA DATA", "96969696969");
        inserirDivida(119601, 1196, "11.096.001", 2017, 90);

        DlgGerarNumeroProtocolo dlg = gerarAbertas("VERA DATA", "0,00");
        // The run with the impossible date is not checked; only the corrected run on the same
        // dialog is.
        escrever(dlg, "txtdataPeticao", "31/02/2012");
        tecla(dlg, "txtVl_total", KeyEvent.VK_F6);
        escrever(dlg, "txtdataPeticao", "16/03/2012");
        tecla(dlg, "txtVl_total", KeyEvent.VK_F6);
        assertEquals("90.00", um("SELECT VL_TOTAL FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1196"));
    }

    /** The dialog's connection dropped by the server: the error is shown. */
    @Test
    public void conexaoPerdida() throws Exception {
        DlgGerarNumeroProtocolo dlg = gerarAbertas("SERGIO CONEXAO", "0,00");
        // Reads the dialog's own connection from its field c and ends that server backend by
        // process id with pg_terminate_backend, so the dialog's next statement fails.
        Connection c = campo(dlg, "c");
        executar("SELECT pg_terminate_backend(" + c.unwrap(PGConnection.class).getBackendPID() + ")");
        tecla(dlg, "txtVl_total", KeyEvent.VK_F6);
        // The whole message list is the failure text, so a failed check shows every message; the
        // first message must start with Erro: .
        assertTrue(String.valueOf(mensagens), mensagens.get(0).startsWith("Erro: "));
    }

    /** The same with "Gerar arquivos PDF": one PDF per petition in the chosen folder. */
    @Test
    public void pdfPorPeticao() throws Exception {
        inserirDevedor(1155, "FABIO PDF", "55555555555");
        inserirDevedor(1156, "GABRIELA PDF LONGO", "56565656565");
        inserirDivida(115501, 1155, "11.111.001", 2018, 120);
        inserirDivida(115502, 1155, "11.111.001", 2019, 130);
        inserirDivida(115601, 1156, "11.111.002", 2019, 90);
        // A new folder named with the current time, so earlier runs can't change the file count
        // checked below.
        File pasta = new File(System.getProperty("java.io.tmpdir"), "pdf_peticoes_" + System.currentTimeMillis());
        pasta.mkdirs();

        // Two separate runs, one per debtor, write into the same folder.
        gerarPeticoes("FABIO PDF", pasta.getPath());
        gerarPeticoes("GABRIELA PDF LONGO", pasta.getPath());

        String fabio = um("SELECT ID_PETICAO FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1155");
        String gabriela = um("SELECT ID_PETICAO FROM DIVIDA_PETICAO WHERE ID_PESSOA = 1156");
        // Both are filed under the petition date's year, so the second number follows the first.
        int execucao = numero("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = 2012 AND ID_PETICAO = " + fabio);
        assertEquals(execucao + 1, numero("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = 2012 AND ID_PETICAO = " + gabriela));
        // Exactly two files, one per petition.
        File[] pdfs = pasta.listFiles();
        assertEquals(2, pdfs.length);
        // Each file is named with the petition id followed by the debtor name. The longer name is
        // cut to 14 characters: GABRIELA PDF LONGO becomes GABRIELA PDF L.
        File pdfFabio = new File(pasta, fabio + "FABIO PDF.pdf");
        File pdfGabriela = new File(pasta, gabriela + "GABRIELA PDF L.pdf");
        // length() is 0 for a file that doesn't exist, so this checks both that the files exist
        // and that they aren't empty.
        assertTrue(pdfFabio.length() > 0);
        assertTrue(pdfGabriela.length() > 0);
    }

    /**
     * Acts as if the field lost focus without moving real focus. Each focus listener gets
     * focusLost with one shared FOCUS_LOST event on the event thread, and esperar is called before
     * returning.
     */
    private static void sairDoCampo(JTextField campo) throws Exception {
        final FocusEvent e = new FocusEvent(campo, FocusEvent.FOCUS_LOST);
        for (final FocusListener l : campo.getFocusListeners()) {
            naEdt(new Runnable() {
                public void run() {
                    l.focusLost(e);
                }
            });
        }
        esperar();
    }

    /** Jurídico > Marcar Nº Protocolo: mark, then change, the protocol of a debt. */
    @Test
    public void marcarAlterarProtocolo() throws Exception {
        inserirDevedor(1157, "HELENA PROTOCOLO", "57575757575");
        inserirDevedor(1158, "IGOR PROTOCOLO", "58585858585");
        inserirDivida(115701, 1157, "11.050.001", 2018, 500);
        inserirDivida(115801, 1158, "11.050.002", 2018, 700);

        MarcarAlterarNProtocolo tela = new MarcarAlterarNProtocolo(acesso, null);
        exibir(tela);

        // Each row holds a protocol number, a process number and a petition date; the first pass
        // marks the debt and the second changes it.
        String[][] protocolos = {{"700001", "1500123-45.2024", "18/03/2024"}, {"700002", "1500999-45.2024", "19/03/2024"}};
        for (String[] p : protocolos) {
            escrever(tela, "txtInscricao", "11.050.001");
            // Leaving the inscription field fills txtPessoa with the debtor and shows the
            // open-debt message, and both are checked on each pass.
            sairDoCampo((JTextField) campo(tela, "txtInscricao"));
            assertEquals("HELENA PROTOCOLO", ((JTextField) campo(tela, "txtPessoa")).getText());
            assertEquals("Divida em aberto selecione entre os intervalos dos exercicios", ultimaMensagem());

            escrever(tela, "txtNewNProtocolo", p[0]);
            escrever(tela, "txtNewExerProtocolo", "2024");
            escrever(tela, "txtNewNProcesso", p[1]);
            escrever(tela, "txtdataPeticao", p[2]);
            escrever(tela, "txtExercicioInicial", "2015");
            escrever(tela, "txtExercicioFinal", "2020");
            // F3 applies the typed protocol to the debt's open items in 2015 to 2020.
            tecla(tela, "txtInscricao", KeyEvent.VK_F3);
            assertEquals("Alteração efetuada com sucesso!", ultimaMensagem());

            // MAX picks the single petition id shared by the debt's items.
            String peticao = um("SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 115701");
            // EXECUCAO_PROTOCOLO joins the number and year (700001/2024), and N_EXECUCAO repeats
            // the number alone.
            assertEquals(p[0] + "/2024|" + p[1] + "|" + p[0],
                    um("SELECT EXECUCAO_PROTOCOLO || '|' || N_PROCESSO || '|' || N_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = " + peticao));
            // One certidão per debt and petition, even after the second pass.
            assertEquals(1, numero("SELECT COUNT(*) FROM DIVIDA_CERTIDAO WHERE ID_DIVIDA = 115701 AND ID_PETICAO = " + peticao));
        }
        // IGOR's debt was never marked and stays free of any petition.
        assertNull(um("SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 115801"));

        // A number the database refuses is reported as a failure, and the form keeps what was typed.
        escrever(tela, "txtInscricao", "11.050.002");
        sairDoCampo((JTextField) campo(tela, "txtInscricao"));
        // 7000O3 has a letter O in place of a zero.
        escrever(tela, "txtNewNProtocolo", "7000O3");
        escrever(tela, "txtNewExerProtocolo", "2024");
        escrever(tela, "txtdataPeticao", "20/03/2024");
        escrever(tela, "txtExercicioInicial", "2015");
        escrever(tela, "txtExercicioFinal", "2020");
        tecla(tela, "txtInscricao", KeyEvent.VK_F3);
        assertTrue(ultimaMensagem(), ultimaMensagem().startsWith("Falha ao marcar nº protocolo."));
        // The failed F3 leaves the typed text in place, so only this field needs retyping below.
        assertEquals("7000O3", ((JTextField) campo(tela, "txtNewNProtocolo")).getText());
        assertNull(um("SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 115801"));

        // The number corrected, F3 again on the same screen.
        escrever(tela, "txtNewNProtocolo", "700003");
        tecla(tela, "txtInscricao", KeyEvent.VK_F3);
        assertEquals("Alteração efetuada com sucesso!", ultimaMensagem());
        // The corrected number lands on the petition now tied to IGOR's debt.
        assertEquals("700003", um("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = (SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 115801)"));
    }

    /**
     * Carries out one pass of the marking steps with a fixed date of 18/03/2024 and no process
     * number; callers check the outcome themselves.
     */
    private static void marcar(MarcarAlterarNProtocolo tela, String inscricao, String protocolo) throws Exception {
        escrever(tela, "txtInscricao", inscricao);
        sairDoCampo((JTextField) campo(tela, "txtInscricao"));
        escrever(tela, "txtNewNProtocolo", protocolo);
        escrever(tela, "txtNewExerProtocolo", "2024");
        escrever(tela, "txtdataPeticao", "18/03/2024");
        escrever(tela, "txtExercicioInicial", "2015");
        escrever(tela, "txtExercicioFinal", "2020");
        tecla(tela, "txtInscricao", KeyEvent.VK_F3);
    }

    /** Marcar Nº Protocolo on a parcelled debt: the agreement's petition gets the number. */
    @Test
    public void marcarParcelamento() throws Exception {
        // A correction parameter for the current year; ON CONFLICT keeps an existing row.
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
        inserirDevedor(1189, "NINA ACORDO", "89898989898");
        inserirDivida(118901, 1189, "11.089.001", 2018, 300);
        // An agreement of two 150 installments covering the 300 debt; the update below ties the
        // debt's items to it.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL) VALUES (1189, 1189, '2023-01-10', 2, 300)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, VL_PAGO)"
                + " VALUES (11891, 1189, 1189, 1, '2023-02-10', 150, 150, 0), (11892, 1189, 1189, 2, '2023-03-10', 150, 150, 0)");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 1189 WHERE ID_DIVIDA = 118901");

        MarcarAlterarNProtocolo tela = new MarcarAlterarNProtocolo(acesso, null);
        exibir(tela);
        marcar(tela, "11.089.001", "700021");
        assertEquals("Alteração efetuada com sucesso!", ultimaMensagem());
        // The number is found on the petition keyed by the agreement, not through the debt's
        // items.
        assertEquals("700021", um("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PARCELAMENTO = 1189"));
    }

    /** Marcar Nº Protocolo filtered by type, then with "do not filter by type" ticked. */
    @Test
    public void marcarSemFiltrarTipo() throws Exception {
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (1195, 'TAXA MARCAR', 1)");
        inserirDevedor(1194, "TIAGO TIPO", "94949494949");
        inserirDevedor(1195, "URSULA TIPO", "95959595959");
        inserirDivida(119401, 1194, "11.094.001", 2018, 100);
        inserirDivida(119501, 1195, "11.095.001", 2018, 200);
        // Moves debt 119501 to a new type, so a search filtered by type may not reach it.
        executar("UPDATE DIVIDA SET ID_TIPO = 1195 WHERE ID_DIVIDA = 119501");

        MarcarAlterarNProtocolo tela = new MarcarAlterarNProtocolo(acesso, null);
        exibir(tela);
        // This first mark, filtered by type, is not checked.
        marcar(tela, "11.094.001", "700011");
        final AbstractButton semTipo = campo(tela, "ckTipoDivida");
        // Ticks ckTipoDivida before the second mark.
        naEdt(new Runnable() {
            public void run() {
                semTipo.doClick();
            }
        });
        marcar(tela, "11.095.001", "700012");
        // 700012 on URSULA's debt shows the type of that debt no longer blocked the mark.
        assertEquals("700012", um("SELECT N_EXECUCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = (SELECT MAX(ID_PETICAO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 119501)"));
    }
}
