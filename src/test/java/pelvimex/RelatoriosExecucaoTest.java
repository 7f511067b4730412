/*
 * Drives the Execução Fiscal report dialogs through their F7 shortcut and checks the text of every
 * report viewer they open. prepararExecucao builds, once for the class and by SQL, a forum, a
 * configuration, two debtors with debts and a petition each, the second one's agreement, payments
 * and extinction, and a JFrame owner created on the event dispatch thread. Each test opens a
 * dialog with abrir, sets filters with periodo or numero, and calls imprimir. imprimir returns
 * null when no viewer appeared, and the refusal is then read with ultimaMensagem. fecharTudo
 * disposes dialogs, viewers and progress windows after every test. capaProcesso's third debtor
 * stays for later tests, but its petition date lies outside the ranges they query.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.relatorios.DlgAR;
import pelvimex.relatorios.DlgCapaProcesso;
import pelvimex.relatorios.DlgCartaCitacao;
import pelvimex.relatorios.DlgConjuntoDocProcessos;
import pelvimex.relatorios.DlgExtratoExecucao;
import pelvimex.relatorios.DlgProtocoloExpedicao;
import pelvimex.relatorios.DlgRelacaoDividasBloqueadas;
import pelvimex.relatorios.DlgRelacaoProcessoExtintos;

/**
 * The reports of Relatórios > Execução Fiscal on the
 * petitions that Gerar Número de Protocolo made for two debtors on 01/06/2016 and
 * 02/06/2016, the second later parcelled, paid and extinguished, and a debt of the first
 * blocked from execution; all put in by SQL as those screens leave them.
 */
public class RelatoriosExecucaoTest extends TesteBase {

    private static final String ANTONIO = "ANTONIO EXECUTADO";
    private static final String BEATRIZ = "BEATRIZ EXTINTA";
    private static final String CARLOS = "CARLOS ACORDO";
    /**
     * This is the message the petition-based dialogs show when their filters match no petition.
     */
    private static final String NADA = "Nenhuma petição encontrada para a pesquisa informada!";

    /**
     * This frame is the owner passed to every dialog; it is built once in prepararExecucao and
     * never disposed by fecharTudo.
     */
    private static JFrame principal;

    @BeforeClass
    public static void prepararExecucao() throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1601, 'CIDADE DE TESTE', 'SP')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1601, 1601, 'BAIRRO CENTRO')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1601, 1601, 'RUA PRINCIPAL')");
        // The forum name, comarca and address are what avisoRecebimento expects on the AR, as
        // "FORUM DA COMARCA - Comarca de CAPITAL".
        executar("INSERT INTO FORUM (ID_FORUM, ID_ORGAO, NOME, VARA, COMARCA, ID_LOGRADOURO, NUMERO, ID_BAIRRO, ID_CIDADE, CEP, FONE, UF, CONVENIO_CORREIO, DIRETOR, CODIGO1, CODIGO2)"
                + " VALUES (1601, '1', 'FORUM DA COMARCA', 1, 'CAPITAL', 1601, '100', 1601, 1601, '16000000', '1616-1616', 'SP', 9916, 'DIRETOR DO FORUM', '16', '61')");
        // Both procurators and their OAB numbers appear on the standard process cover, while the
        // A4 layout in capaProcesso shows only the first.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, ID_FORUM, PROCURADOR, NUM_OAB, PROCURADOR2, NUM_OAB2, GRUPO_EXECUCAO, ACAO_EXECUCAO, VL_ALCADA, TP_DISTRIBUICAO)"
                + " VALUES ('1', 1601, 'ANA PROCURADORA', 16016, 'BETO PROCURADOR', 16026, 'FAZENDA', 'EXECUÇÃO FISCAL', 50, 'LIVRE')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (1601, 'IPTU', 1)");
        executar("INSERT INTO DIVIDA_VARA (ID_VARA, ID_ORGAO, VARA, DIRETOR, MATRICULA) VALUES (1601, '1', 'VARA DAS EXECUCOES FISCAIS', 'DIRETORA DA VARA', '1616')");

        // The last argument becomes the address number, giving the "RUA PRINCIPAL, 11" and "RUA
        // PRINCIPAL, 22" lines checked in avisoRecebimento.
        devedor(1601, ANTONIO, "16.001", 11);
        devedor(1602, BEATRIZ, "16.002", 22);
        // The first debtor owes 100 + 50 = 150 on one debt, and the second owes 200. Together
        // these make the 350 total asserted in protocoloExpedicao.
        divida(160101, 1601, "16.001", 2014, 100, 50);
        divida(160102, 1601, "16.001", 2015, 70);
        divida(160201, 1602, "16.002", 2014, 200);

        // The 2015 debt of the first debtor is blocked before the petitions.
        executar("UPDATE DIVIDA SET STATUS_EXECUCAO = 0, MOTIVO_NAO_EXECUTAR = 'ACORDO ADMINISTRATIVO', DT_NAO_EXECUTAR = '2016-05-20' WHERE ID_DIVIDA = 160102");

        // One petition per debtor with its CDA and the items tagged.
        peticao(16601, 1601, "2016-06-01", 166001, 160101, 100, 50);
        // Each call passes the values of the debt's items in order, so the certidão and petition
        // totals match that debt.
        peticao(16602, 1602, "2016-06-02", 166002, 160201, 200);

        // The second debtor's process is filed, the debt parcelled and paid (write-off form 2),
        // then extinguished.
        executar("UPDATE DIVIDA_PETICAO SET N_PROCESSO = '00016020220168260016', VARA = 1601 WHERE ID_PETICAO = 16602");
        // This agreement of two instalments of 100 backs the "DIVIDA PARCELADA" lines counted in
        // extratoExecucao.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, VL_PRINCIPAL, VL_TOTAL, QUITADO, CANCELADO_PARCELAMENTO, STATUS)"
                + " VALUES (16602, 1602, 0, '2016-07-01', 2, 200, 200, 1, 0, 0)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO) VALUES (160201, 16602)");
        // Both instalments are paid and written off with ID_TIPO_BAIXA 2, so the statement of
        // petition 16602 has nothing left open.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, VL_PAGO, VL_JUROS_BAIXA, DT_PAGAMENTO, DT_BAIXA, ID_TIPO_BAIXA) VALUES"
                + " (166021, 16602, 1602, 1, '2016-07-10', 100, 100, 100, 0, '2016-07-10', '2016-07-11', 2),"
                + " (166022, 16602, 1602, 2, '2016-08-10', 100, 100, 100, 0, '2016-08-10', '2016-08-11', 2)");
        // The debt items and the debt are tied to the agreement and marked settled, matching the
        // state the payment screens leave.
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 16602 WHERE ID_DIVIDA = 160201");
        executar("UPDATE DIVIDA SET PARCELADO = 1, QUITADO = 1, STATUS = 3, DT_QUITACAO = '2016-08-10' WHERE ID_DIVIDA = 160201");
        // Only this petition gets an extinction date, so processosExtintos lists the second debtor
        // and never the first.
        executar("UPDATE DIVIDA_PETICAO SET DT_EXTINCAO = '2016-09-01' WHERE ID_PETICAO = 16602");

        // The frame is created inside naEdt, so the Swing component is built on the event dispatch
        // thread.
        naEdt(new Runnable() {
            public void run() {
                principal = new JFrame("Principal");
            }
        });
    }

    /**
     * Every debtor gets the same CPF, and the person and address rows share the id passed in.
     */
    private static void devedor(int id, String nome, String inscricao, int numero) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (" + id + ", '" + nome + "', '123.456.789-09')");
        // The same city, street, district, number and CEP are written to both the plain and the _C
        // column sets.
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP,"
                + " ID_CIDADE_C, ID_LOGRADOURO_C, ID_BAIRRO_C, NUMERO_C, CEP_C) VALUES (" + id + ", " + id + ", '" + inscricao + "', 1601, 1601, 1601, 1601, "
                + numero + ", '16000000', 1601, 1601, 1601, " + numero + ", '16000000')");
    }

    /** An open debt with one item per value, due yearly in March, April... of its exercise. */
    private static void divida(int id, int pessoa, String inscricao, int exercicio, double... valores) throws Exception {
        // VL_TOTAL on the debt is the sum of its item values, for example 100 + 50 = 150 for debt
        // 160101.
        double total = 0;
        for (double v : valores) {
            total += v;
        }
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS) VALUES ("
                + id + ", " + pessoa + ", 1601, " + exercicio + ", '" + inscricao + "', '" + exercicio + "-01-10', " + total + ", " + valores.length + ")");
        for (int i = 0; i < valores.length; i++) {
            // Item i falls due on day 10 of month i + 3 of the exercise, so item 1 is due in March
            // and item 2 in April. The "-0" prefix gives a valid month only while valores has at
            // most seven entries.
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) VALUES ("
                    + id + ", " + pessoa + ", " + (i + 1) + ", '" + exercicio + "-0" + (i + 3) + "-10', " + valores[i] + ", 0, 0, 0, " + valores[i] + ")");
        }
    }

    /** What Gerar Número de Protocolo writes for one debtor: the petition, the CDA of the debt and its items. */
    private static void peticao(int id, int pessoa, String data, int execucao, int divida, double... valores) throws Exception {
        // The petition and certidão totals are the sum of the values passed, which are the debt's
        // item values.
        double total = 0;
        for (double v : valores) {
            total += v;
        }
        // EXECUCAO_PROTOCOLO is built as execucao + "/" + ano, the "166001/" + ano text the cover
        // and the expedition protocol assert.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, N_EXECUCAO, EXECUCAO_PROTOCOLO, DT_EXECUCAO, ID_PARCELAMENTO, EXERCICIO_EXECUCAO, ID_PESSOA)"
                + " VALUES (" + id + ", '" + data + "', " + total + ", 0, " + execucao + ", '" + execucao + "/" + ano + "', '" + data + "', null, " + ano + ", " + pessoa + ")");
        // The certidão reuses the petition id as its own, which is why the A4 cover of petition
        // 16601 shows "CDA nº: 16601".
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PETICAO, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, ID_PARCELAMENTO, VL_TOTAL, ID_PESSOA)"
                + " VALUES (" + id + ", " + divida + ", " + id + ", '" + data + "', " + valores.length + ", " + total + ", 0, 0, 0, 0, " + total + ", " + pessoa + ")");
        for (int i = 0; i < valores.length; i++) {
            // Each certidão item copies the debt item with the same PARCELA. Its id is id * 10 + i
            // + 1, so petition 16601 gets items 166011 and 166012.
            executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, ID_PETICAO, ID_CERTIDAO_ITEM)"
                    + " SELECT " + id + ", PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, " + id + ", " + (id * 10 + i + 1)
                    + " FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + divida + " AND PARCELA = " + (i + 1));
        }
        // Only this debt's items that are not yet on a petition, not cancelled and not parcelled
        // are tagged with the petition.
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id + " WHERE ID_DIVIDA = " + divida + " AND ID_PETICAO IS NULL AND CANCELADO_DIVIDA = 0 AND PARCELADO = 0");
    }

    @After
    public void fecharTudo() throws Exception {
        // Only windows that are showing and are dialogs, report viewers or progress windows are
        // disposed. The principal frame is not a dialog, so it survives for the next test.
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && (w instanceof JDialog || w instanceof JasperViewer || w instanceof DlgProgresso)) {
                        w.dispose();
                    }
                }
            }
        });
    }

    /** Opens a dialog as its menu item in Principal does. */
    private static <T extends JDialog> T abrir(final T dlg) throws Exception {
        // The dialog is made visible on the event dispatch thread, and esperar runs before the
        // dialog is handed back to the test.
        naEdt(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        esperar();
        return dlg;
    }

    /**
     * Ticking ckData enables the petition-date filter. The helper never unticks ckPeticao, so
     * after numero has run both filters stay on with their last values.
     */
    private static void periodo(JDialog dlg, String inicio, String fim) throws Exception {
        marcar(dlg, "ckData");
        escrever(dlg, "txtDataPeticaoInicial", inicio);
        escrever(dlg, "txtDataPeticaoFinal", fim);
    }

    /**
     * Ticking ckPeticao enables the petition-number filter. ckData is left as it was, so a period
     * set earlier in the same test remains ticked.
     */
    private static void numero(JDialog dlg, String numero) throws Exception {
        marcar(dlg, "ckPeticao");
        escrever(dlg, "txtPeticao", numero);
    }

    /**
     * For a radio button in a ButtonGroup, selecting it deselects the others in the group, so this
     * also switches layouts such as rdSimplesA4 or rdExtrato.
     */
    private static void marcar(Object tela, String nome) throws Exception {
        final AbstractButton b = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                b.setSelected(true);
            }
        });
    }

    private static void desmarcar(Object tela, String nome) throws Exception {
        final AbstractButton b = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                b.setSelected(false);
            }
        });
    }

    /** Presses F7 - Visualizar and returns the text of the reports it showed (null if none). */
    private static String imprimir(JDialog dlg) throws Exception {
        // The message list is cleared under its own lock before printing, so ultimaMensagem
        // afterwards can only return a message raised by this print.
        synchronized (mensagens) {
            mensagens.clear();
        }
        // F7 is sent to the dialog's root pane, where the dialog binds its Visualizar action.
        tecla(dlg.getRootPane(), KeyEvent.VK_F7);
        StringBuilder sb = null;
        // The text of every showing report viewer is appended, so a dialog that opens several
        // reports, such as the document set, yields their combined text.
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                if (sb == null) {
                    sb = new StringBuilder();
                }
                sb.append(texto((JasperViewer) w));
            }
        }
        // A null result means no viewer was showing, which the tests pair with the dialog's
        // message.
        return sb == null ? null : sb.toString();
    }

    private static int vezes(String texto, String parte) {
        int n = 0;
        // Each search restarts one character after the previous match, so overlapping matches
        // count; for example "aa" occurs twice in "aaa".
        for (int i = texto.indexOf(parte); i >= 0; i = texto.indexOf(parte, i + 1)) {
            n++;
        }
        return n;
    }

    private static boolean temValor(String texto, String valor) {
        // Either decimal separator is accepted, so "70,00" also matches "70.00".
        return texto.contains(valor) || texto.contains(valor.replace(',', '.'));
    }

    /** Relação de Dívidas Bloqueadas, all and by inscription. */
    @Test
    public void dividasBloqueadas() throws Exception {
        DlgRelacaoDividasBloqueadas dlg = abrir(new DlgRelacaoDividasBloqueadas(principal, acesso));
        String texto = imprimir(dlg);
        // The last message is used as the failure text, so a refused print reports why no viewer
        // opened.
        assertNotNull(ultimaMensagem(), texto);
        assertTrue(texto, texto.contains("RELAÇÃO DE DÍVIDAS BLOQUEADAS PARA EXECUÇÃO FISCAL"));
        assertTrue(texto, texto.contains(ANTONIO));
        // Only the debt of exercise 2015 was blocked, so the debtor's other debt (2014) and the
        // second debtor must be absent.
        assertTrue(texto, texto.contains("2015"));
        assertTrue(texto, temValor(texto, "70,00"));
        assertFalse(texto, texto.contains("2014"));
        assertFalse(texto, texto.contains(BEATRIZ));

        marcar(dlg, "ckInscricao");
        // The second debtor's inscription has no blocked debt, so the dialog shows its own "não
        // existem" message instead of a report.
        escrever(dlg, "txtInscricao", "16.002");
        assertEquals(null, imprimir(dlg));
        assertEquals("Não existem dívidas bloqueadas para a pesquisa informada!", ultimaMensagem());

        escrever(dlg, "txtInscricao", "16.001");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains("RELAÇÃO DE DÍVIDAS BLOQUEADAS PARA EXECUÇÃO FISCAL - INSCRIÇÃO 16.001"));
        // The inscription filter appears in the title, and the debtor is listed once because only
        // one of its debts is blocked.
        assertEquals(texto, 1, vezes(texto, ANTONIO));
    }

    /** Imprimir Capa do Processo, both layouts. */
    @Test
    public void capaProcesso() throws Exception {
        DlgCapaProcesso dlg = abrir(new DlgCapaProcesso(principal, acesso));
        // A one-day period catches only the first petition, and the default layout prints both
        // procurators.
        periodo(dlg, "01/06/2016", "01/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertTrue(texto, texto.contains("FORUM DA COMARCA"));
        assertTrue(texto, texto.contains("Petição nº: 16601"));
        assertTrue(texto, texto.contains("Execução nº: 166001/" + ano));
        assertTrue(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains("ANA PROCURADORA - OAB nº 16016"));
        assertTrue(texto, texto.contains("BETO PROCURADOR - OAB nº 16026"));
        assertFalse(texto, texto.contains(BEATRIZ));

        // Gerar Número de Protocolo in agreement mode writes the petition on the agreement's parcels only.
        devedor(1603, CARLOS, "16.003", 33);
        divida(160301, 1603, "16.003", 2014, 300);
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, VL_PRINCIPAL, VL_TOTAL, QUITADO, CANCELADO_PARCELAMENTO, STATUS)"
                + " VALUES (16603, 1603, 0, '2016-05-01', 1, 300, 300, 0, 0, 0)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, ID_PETICAO)"
                + " VALUES (166031, 16603, 1603, 1, '2016-05-10', 300, 300, 16603)");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 16603 WHERE ID_DIVIDA = 160301");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, N_EXECUCAO, EXECUCAO_PROTOCOLO, DT_EXECUCAO, ID_PARCELAMENTO, EXERCICIO_EXECUCAO, ID_PESSOA)"
                + " VALUES (16603, '2016-07-05', 300, 1, 166003, '166003/" + ano + "', '2016-07-05', 0, 2014, 1603)");
        periodo(dlg, "05/07/2016", "05/07/2016");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains("Petição nº: 16603") && texto.contains(CARLOS));

        // Switching to the A4 layout drops the second procurator, which the assertFalse on BETO
        // PROCURADOR checks.
        marcar(dlg, "rdSimplesA4");
        // The period from the previous step stays ticked together with the number filter.
        numero(dlg, "16601");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains("CDA nº: 16601"));
        assertTrue(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains("ANA PROCURADORA - OAB nº 16016"));
        assertFalse(texto, texto.contains("BETO PROCURADOR"));

        // No petition has this number, so the dialog refuses with the NADA message.
        numero(dlg, "99999");
        assertEquals(null, imprimir(dlg));
        assertEquals(NADA, ultimaMensagem());
    }

    /** Imprimir os Processos, the ticked documents of the chosen petitions. */
    @Test
    public void conjuntoDocumentos() throws Exception {
        DlgConjuntoDocProcessos dlg = abrir(new DlgConjuntoDocProcessos(principal, acesso));
        numero(dlg, "16601");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertTrue(texto, texto.contains("CERTIDÃO DE DÍVIDA ATIVA"));
        assertTrue(texto, texto.contains("Petição nº: 16601"));
        assertTrue(texto, texto.contains("CARTA DE CITAÇÃO"));
        assertTrue(texto, texto.contains("AVISO DE RECEBIMENTO - AR"));
        // The debtor's name is expected at least once on each of the certidão, the cover, the
        // letter and the AR.
        assertTrue(texto, vezes(texto, ANTONIO) >= 4);
        assertFalse(texto, texto.contains(BEATRIZ));

        // Only the letter and its AR, for the two petitions of the period.
        desmarcar(dlg, "ckCertidao");
        desmarcar(dlg, "ckCapa");
        periodo(dlg, "01/06/2016", "02/06/2016");
        texto = imprimir(dlg);
        // Each remaining document is printed once for each of the two petitions in the period.
        assertEquals(texto, 2, vezes(texto, "CARTA DE CITAÇÃO"));
        assertEquals(texto, 2, vezes(texto, "AVISO DE RECEBIMENTO - AR"));
        assertFalse(texto, texto.contains("CERTIDÃO DE DÍVIDA ATIVA"));
        assertTrue(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains(BEATRIZ));

        // Moving the period to a range with no petitions makes the dialog refuse even though the
        // number filter is still ticked.
        periodo(dlg, "01/01/1990", "31/01/1990");
        assertEquals(null, imprimir(dlg));
        assertEquals(NADA, ultimaMensagem());
    }

    /** Imprimir Protocolo Expedição Recebimento. */
    @Test
    public void protocoloExpedicao() throws Exception {
        DlgProtocoloExpedicao dlg = abrir(new DlgProtocoloExpedicao(principal, acesso));
        periodo(dlg, "01/06/2016", "30/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertTrue(texto, texto.contains("PROTOCOLO DE EXPEDIÇÃO E RECEBIMENTO"));
        assertTrue(texto, texto.contains("166001/" + ano));
        assertTrue(texto, texto.contains("166002/" + ano));
        assertTrue(texto, texto.contains("00016020220168260016"));
        assertTrue(texto, texto.contains("VARA DAS EXECUCOES FISCAIS"));
        assertTrue(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains(BEATRIZ));
        assertTrue(texto, texto.contains("Total de petições: 2"));
        // The total is 150 + 200 = 350, the values of the two petitions.
        assertTrue(texto, temValor(texto, "350,00"));

        // The number filter narrows the report to the second petition, and the count line drops to
        // 1.
        numero(dlg, "16602");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains(BEATRIZ));
        assertFalse(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains("Total de petições: 1"));

        periodo(dlg, "01/01/1990", "31/01/1990");
        assertEquals(null, imprimir(dlg));
        assertEquals(NADA, ultimaMensagem());
    }

    /** Imprimir AR - Aviso Recebimento. */
    @Test
    public void avisoRecebimento() throws Exception {
        DlgAR dlg = abrir(new DlgAR(principal, acesso));
        periodo(dlg, "01/06/2016", "30/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertEquals(texto, 2, vezes(texto, "AVISO DE RECEBIMENTO - AR"));
        assertTrue(texto, texto.contains(ANTONIO));
        // The street, number and district come from the address rows devedor wrote, with numbers
        // 11 and 22.
        assertTrue(texto, texto.contains("RUA PRINCIPAL, 11 - BAIRRO CENTRO"));
        assertTrue(texto, texto.contains(BEATRIZ));
        assertTrue(texto, texto.contains("RUA PRINCIPAL, 22 - BAIRRO CENTRO"));
        assertTrue(texto, texto.contains("FORUM DA COMARCA - Comarca de CAPITAL"));

        numero(dlg, "16602");
        texto = imprimir(dlg);
        assertEquals(texto, 1, vezes(texto, "AVISO DE RECEBIMENTO - AR"));
        assertTrue(texto, texto.contains(BEATRIZ));
        // The vara appears only for the second petition, because only that one had VARA set.
        assertTrue(texto, texto.contains("VARA DAS EXECUCOES FISCAIS"));
        assertFalse(texto, texto.contains(ANTONIO));

        numero(dlg, "99999");
        assertEquals(null, imprimir(dlg));
        assertEquals(NADA, ultimaMensagem());
    }

    /** Carta de Citação. */
    @Test
    public void cartaCitacao() throws Exception {
        DlgCartaCitacao dlg = abrir(new DlgCartaCitacao(principal, acesso));
        periodo(dlg, "01/06/2016", "30/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertEquals(texto, 2, vezes(texto, "CARTA DE CITAÇÃO"));
        assertTrue(texto, texto.contains(ANTONIO));
        assertTrue(texto, texto.contains(BEATRIZ));
        // The first petition, which has no filed process, is identified by its execution number.
        assertTrue(texto, texto.contains("Execução Fiscal nº: 166001"));

        numero(dlg, "16602");
        texto = imprimir(dlg);
        assertEquals(texto, 1, vezes(texto, "CARTA DE CITAÇÃO"));
        // The second petition has a filed process, so its letter shows the process number and the
        // vara's director.
        assertTrue(texto, texto.contains("Processo nº: 00016020220168260016"));
        assertTrue(texto, texto.contains("DIRETORA DA VARA"));
        assertFalse(texto, texto.contains(ANTONIO));

        periodo(dlg, "01/01/1990", "31/01/1990");
        assertEquals(null, imprimir(dlg));
        assertEquals(NADA, ultimaMensagem());
    }

    /** Extrato de Pagamento Fiscal, both layouts. */
    @Test
    public void extratoExecucao() throws Exception {
        DlgExtratoExecucao dlg = abrir(new DlgExtratoExecucao(principal, acesso));

        // The installments of the plans of the period's petitions: only the second debtor's.
        marcar(dlg, "rdParcelas");
        periodo(dlg, "01/06/2016", "30/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        assertTrue(texto, texto.contains("EXTRATO DE PARCELAMENTOS EM EXECUÇÃO FISCAL"));
        assertTrue(texto, texto.contains("Devedor: " + BEATRIZ));
        assertTrue(texto, texto.contains("CONSTA EXECUÇÃO FISCAL"));
        assertEquals(texto, 2, vezes(texto, "EXECUÇÃO: 166002/" + ano));
        assertTrue(texto, texto.contains("10/07/2016"));
        assertTrue(texto, texto.contains("10/08/2016"));
        assertFalse(texto, texto.contains(ANTONIO));

        // The whole statement of the petition: two paid installments, nothing left.
        marcar(dlg, "rdExtrato");
        numero(dlg, "16602");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains("EXTRATO DE PAGAMENTO - EXECUÇÃO FISCAL"));
        assertEquals(texto, 2, vezes(texto, "DIVIDA PARCELADA"));
        assertTrue(texto, temValor(texto, "200,00"));

        // By period, both petitions: the plan of the second shows once, as its own kind.
        periodo(dlg, "01/06/2016", "30/06/2016");
        texto = imprimir(dlg);
        assertEquals(texto, 2, vezes(texto, "DIVIDA PARCELADA"));
        assertEquals(texto, 0, vezes(texto, ANTONIO));

        // The first debtor's petition has no plan, so no payment to show.
        numero(dlg, "16601");
        assertEquals(null, imprimir(dlg));
        assertEquals("Não existem pagamentos de execução fiscal para a pesquisa informada!", ultimaMensagem());
    }

    /** Relação Processos Extintos. */
    @Test
    public void processosExtintos() throws Exception {
        DlgRelacaoProcessoExtintos dlg = abrir(new DlgRelacaoProcessoExtintos(principal, acesso));
        periodo(dlg, "01/06/2016", "30/06/2016");
        String texto = imprimir(dlg);
        assertNotNull(ultimaMensagem(), texto);
        // The title repeats the petition-date range. Only the second petition, which has an
        // extinction date, is listed, with its 200.
        assertTrue(texto, texto.contains("PROCESSOS EXTINTOS - PESQUISA: DATA PETIÇÃO DE 01/06/2016 À 30/06/2016"));
        assertTrue(texto, texto.contains("Devedor: " + BEATRIZ));
        assertTrue(texto, texto.contains("Petição nº 16602"));
        assertTrue(texto, temValor(texto, "200,00"));
        assertFalse(texto, texto.contains(ANTONIO));

        // With the number filter also on, the title switches to the petition-number form.
        numero(dlg, "16602");
        texto = imprimir(dlg);
        assertTrue(texto, texto.contains("PROCESSOS EXTINTOS - PESQUISA: PETIÇÃO Nº 16602"));
        assertTrue(texto, texto.contains("Devedor: " + BEATRIZ));

        // The first petition was never extinguished, so the dialog refuses with its own message.
        numero(dlg, "16601");
        assertEquals(null, imprimir(dlg));
        assertEquals("Não existem processos extintos para a pesquisa informada!", ultimaMensagem());
    }
}
