/*
 * Drives the letter, notice, letter-of-consent and certificate dialogs end to end. Each test opens
 * a dialog, fills named fields, presses a function key to print, and then checks the report text
 * for strings that must and must not appear, or checks that no report appeared and reads the last
 * message. The debtors, debts, the agreement id in parcelamento and the year in ano come from
 * RelatoriosTeste. Some tests also write rows of their own (an extra debtor, a notice template,
 * the certificate text) and read them back with SQL.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pelvimex.relatorios.DlgCartaAnuencia;
import pelvimex.relatorios.DlgCartaCobrancaDividas;
import pelvimex.relatorios.DlgCartaCobrancaParc;
import pelvimex.relatorios.DlgCertidaoNegativa;
import pelvimex.relatorios.DlgNotificacoes;
import pelvimex.relatorios.RptModeloNotificacao;

/**
 * Collection letters, notices, the letter of consent
 * and the certificates, each dialog opened as Principal opens it and printed to the viewer.
 */
public class CartasNotificacoesTest extends RelatoriosTeste {

    /**
     * Selects an entry of a combo box by position rather than by its text. The combo box is the
     * one campo returns for the given name. The change runs on the event dispatch thread through
     * naEdt, where Swing components are meant to be changed. The combo box and the index are final
     * so the anonymous Runnable can capture them.
     */
    private static void indice(Object tela, String nome, final int i) throws Exception {
        final JComboBox c = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                c.setSelectedIndex(i);
            }
        });
    }

    /** Letters for a debtor's registered debts, then for the debts not executed of a tributo. */
    @Test
    public void cartaCobrancaDividas() throws Exception {
        // First run: one debtor over the exercises ano-1 to ano, with a typed text that the letter
        // must carry word for word.
        DlgCartaCobrancaDividas dlg = abrirDialogo(new DlgCartaCobrancaDividas(null, acesso));
        escrever(dlg, "txtExercicioInicial", (ano - 1) + "");
        escrever(dlg, "txtExercicioFinal", ano + "");
        marcar(dlg, "ckDevedor", true);
        escrever(dlg, "txtBusca", ADAO);
        escrever(dlg, "txtTexto", "SOLICITAMOS O PAGAMENTO DOS DEBITOS ABAIXO.");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // The two tributos are listed with 1070 and 300, and the letter's total is their sum: 1070
        // + 300 = 1370.
        contem(texto, "CARTA DE COBRANÇA", "Ao(À) Sr(a). " + ADAO, "AVENIDA DA COBRANCA, 70 CASA", "JARDIM COBRANCA - CIDADE DOS RELATORIOS/SP",
                "Inscrição: 1301.01", "SOLICITAMOS O PAGAMENTO DOS DEBITOS ABAIXO.", "IPTU RELATORIO", "TAXA RELATORIO", v(1070), v(300), v(1370));
        // The debtor filter must keep the other debtors' debts out of the letter.
        naoContem(texto, BEATRIZ);

        // Second run: a fresh dialog filtered by one tributo and limited to debts not executed.
        // Only the 200 TAXA RELATORIO debt of inscription 1302.01 is expected.
        dlg = abrirDialogo(new DlgCartaCobrancaDividas(null, acesso));
        escrever(dlg, "txtExercicioInicial", (ano - 1) + "");
        escrever(dlg, "txtExercicioFinal", ano + "");
        marcar(dlg, "ckTributo", true);
        escolher(dlg, "txtTributo", "TAXA RELATORIO");
        marcar(dlg, "ckNaoExecutadas", true);
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        contem(texto, "Ao(À) Sr(a). " + BEATRIZ, "Inscrição: 1302.01", "TAXA RELATORIO", v(200));
        naoContem(texto, ADAO, CARLOS, "IPTU RELATORIO");

        // Exercises with no debts produce no report; the dialog reports this through a message
        // instead.
        dlg = abrirDialogo(new DlgCartaCobrancaDividas(null, acesso));
        escrever(dlg, "txtExercicioInicial", "1990");
        escrever(dlg, "txtExercicioFinal", "1991");
        tecla(dlg, "txtExercicioInicial", KeyEvent.VK_F6);
        semRelatorio();
        assertEquals("Nenhuma dívida encontrada para os filtros informados!", ultimaMensagem());
    }

    /** Letters for the overdue instalments of a due-date range, then of a debtor; not executed ones are none. */
    @Test
    public void cartaCobrancaParcelamentos() throws Exception {
        // A due-date window from 40 to 20 days ago takes in the instalment due 30 days ago. It
        // leaves out the instalments due 60 days ago and in 30 days, as the assertion below
        // checks.
        DlgCartaCobrancaParc dlg = abrirDialogo(new DlgCartaCobrancaParc(null, acesso));
        escrever(dlg, "txtDtVencInicial", br(dias(-40)));
        escrever(dlg, "txtDtVencFinal", br(dias(-20)));
        escrever(dlg, "txtTexto", "REGULARIZE AS PARCELAS VENCIDAS.");
        tecla(dlg, "txtDtVencInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, "CARTA DE COBRANÇA - PARCELAMENTO", "Ao(À) Sr(a). " + BEATRIZ, "Parcelamento nº " + parcelamento,
                "REGULARIZE AS PARCELAS VENCIDAS.", br(dias(-30)), v(280));
        naoContem(texto, br(dias(-60)), br(dias(30)));

        dlg = abrirDialogo(new DlgCartaCobrancaParc(null, acesso));
        // the due-date box starts ticked; with its dates blank it must be unticked
        marcar(dlg, "ckDtVecto", false);
        // Same agreement found by debtor name instead of by due date.
        marcar(dlg, "ckDevedor", true);
        escrever(dlg, "txtBusca", "BEATRIZ");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        texto = textoRelatorio();
        // Only one overdue instalment is counted for this debtor, the one due 30 days ago.
        contem(texto, "Parcelamento nº " + parcelamento, br(dias(-30)), "TOTAL DAS PARCELAS VENCIDAS (1)", v(280));
        naoContem(texto, br(dias(-60)), br(dias(30)));

        dlg = abrirDialogo(new DlgCartaCobrancaParc(null, acesso));
        // the due-date box starts ticked; with its dates blank it must be unticked
        marcar(dlg, "ckDtVecto", false);
        marcar(dlg, "ckDevedor", true);
        escrever(dlg, "txtBusca", "BEATRIZ");
        // Adding the not-executed filter to the same search leaves no instalment, so no report is
        // shown and only the message is.
        marcar(dlg, "ckNaoExecutadas", true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        semRelatorio();
        assertEquals("Nenhuma parcela vencida encontrada para os filtros informados!", ultimaMensagem());
    }

    /** An agreement of two inscriptions at different addresses lists each overdue instalment once. */
    @Test
    public void cartaCobrancaParcelamentoDeDuasInscricoes() throws Exception {
        // A debtor of its own, so this agreement does not mix with the shared fixture data.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG, TP_PESSOA) VALUES (1304, 'DIRCEU DUAS INSCRICOES', '12312312312', '104', 1)");
        // The agreement id comes from the sequence itself, so it cannot collide with ids the
        // sequence hands out elsewhere.
        int id = contar("SELECT nextval('id_parcelamento_seq')");
        // For i = 1 and 2 this writes addresses 13041/13042 with inscriptions 1304.01/1304.02,
        // street numbers 1/2 and correspondence numbers 81/82. Each inscription gets one debt of
        // 100, whose single item points at the same agreement.
        for (int i = 1; i <= 2; i++) {
            executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP, "
                    + " ID_CIDADE_C, ID_LOGRADOURO_C, ID_BAIRRO_C, NUMERO_C, CEP_C) VALUES (" + (13040 + i) + ", 1304, '1304.0" + i + "', 1301, 1301, 1301, 1301, "
                    + i + ", '13010000', 1301, 1302, 1302, " + (80 + i) + ", '13020000')");
            executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS, PARCELADO) VALUES ("
                    + (13040 + i) + ", 1304, 1301, " + (ano - 1) + ", '1304.0" + i + "', '" + (ano - 1) + "-01-02', 100, 1, 1)");
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, "
                    + " ID_PARCELAMENTO, PARCELADO) VALUES (" + (13040 + i) + ", 1304, 1, '" + (ano - 1) + "-03-10', 100, 0, 0, 0, 100, " + id + ", 1)");
        }
        // The agreement covers both debts: two instalments, 200 in all, still open.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, TIPO_PAGAMENTO, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, "
                + " VL_PRINCIPAL, VL_TOTAL, QUITADO) VALUES (" + id + ", 1304, 2, 0, '" + sql(dias(-130)) + "', 2, 200, 200, 0)");
        // Instalment 1 fell due 100 days ago and is overdue. Instalment 2 falls due in 100 days
        // and must not appear on the letter.
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, VL_PAGO) VALUES ("
                + id + ", 1304, 1, '" + sql(dias(-100)) + "', 100, 100, 0), (" + id + ", 1304, 2, '" + sql(dias(100)) + "', 100, 100, 0)");

        DlgCartaCobrancaParc dlg = abrirDialogo(new DlgCartaCobrancaParc(null, acesso));
        // the due-date box starts ticked; with its dates blank it must be unticked
        marcar(dlg, "ckDtVecto", false);
        marcar(dlg, "ckDevedor", true);
        escrever(dlg, "txtBusca", "DIRCEU DUAS");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // With two inscriptions joined to one agreement, a count of 2 here would mean the single
        // overdue instalment had been listed once per inscription.
        contem(texto, "Parcelamento nº " + id, br(dias(-100)), "TOTAL DAS PARCELAS VENCIDAS (1)");
        naoContem(texto, "TOTAL DAS PARCELAS VENCIDAS (2)", br(dias(100)));
    }

    /**
     * Opens the notices dialog on a template picked by name. esperar runs before returning because
     * callers read the template text from txtTexto right after.
     */
    private DlgNotificacoes notificacoes(String modelo) throws Exception {
        DlgNotificacoes dlg = abrirDialogo(new DlgNotificacoes(null, acesso));
        escolher(dlg, "cmbTipoNotificacao", modelo);
        esperar();
        return dlg;
    }

    /**
     * The "TROCA DE CARNÊ" notice for a debtor, headed by the session's organ while another is
     * configured, then for all; an unknown debtor has none.
     */
    @Test
    public void notificacoes() throws Exception {
        // A second organ is configured first, so the header check below shows that the session's
        // organ heads the notice.
        segundoOrgao();
        DlgNotificacoes dlg = notificacoes("TROCA DE CARNÊ");
        marcar(dlg, "rbDevedor", true);
        escrever(dlg, "txtBusca", BEATRIZ);
        tecla(dlg, "txtBusca", KeyEvent.VK_F3);
        String texto = textoRelatorio();
        // The first line of the report must be the session organ's name.
        assertTrue(texto, texto.startsWith("PREFEITURA MUNICIPAL DE TESTE\n"));
        // The text shown in txtTexto when the template loads must be printed unchanged.
        contem(texto, "NOTIFICAÇÃO", "Ao(À) Sr(a). " + BEATRIZ, "Inscrição: 1302.01", "Parcelamento nº " + parcelamento,
                "Requerente: " + BEATRIZ, ((JTextArea) campo(dlg, "txtTexto")).getText());

        dlg = notificacoes("TROCA DE CARNÊ");
        // The general option prints for every debtor, so no search text is typed.
        marcar(dlg, "rbGeral", true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F3);
        contem(textoRelatorio(), "Ao(À) Sr(a). " + BEATRIZ);

        dlg = notificacoes("TROCA DE CARNÊ");
        marcar(dlg, "rbDevedor", true);
        escrever(dlg, "txtBusca", "NINGUEM RELATORIO");
        tecla(dlg, "txtBusca", KeyEvent.VK_F3);
        // For an unknown debtor the notice gives an empty report text rather than a message.
        assertEquals("", textoRelatorio());
    }

    /** A template is added, another edited and used by the next print, and the first removed. */
    @Test
    public void modelosNotificacao() throws Exception {
        // With no template chosen, the name and text typed are inserted as a new template.
        DlgNotificacoes dlg = abrirDialogo(new DlgNotificacoes(null, acesso));
        escrever(dlg, "txtNomeNotificacao", "AVISO RELATORIO TESTE");
        escrever(dlg, "txtTexto", "TEXTO DO AVISO TESTE");
        clicar(dlg, "lblInserir");
        assertEquals("Notificação cadastrada com sucesso!", ultimaMensagem());
        // The insert is checked in the table itself, not only through the message.
        assertEquals("TEXTO DO AVISO TESTE", valor("SELECT TEXTO_NOTIFICACAO FROM DIVIDA_NOTIFICACAO WHERE NOME = 'AVISO RELATORIO TESTE'"));

        // The existing TROCA DE CARNÊ template is loaded, its text replaced and saved with
        // lblAlterar.
        escolher(dlg, "cmbTipoNotificacao", "TROCA DE CARNÊ");
        esperar();
        escrever(dlg, "txtTexto", "NOVO TEXTO DA TROCA DE CARNE TESTE");
        clicar(dlg, "lblAlterar");
        assertEquals("Notificação alterada com sucesso!", ultimaMensagem());

        // A freshly opened dialog must show the edited text, which proves the change was stored
        // and not only kept in the earlier dialog.
        dlg = notificacoes("TROCA DE CARNÊ");
        assertEquals("NOVO TEXTO DA TROCA DE CARNE TESTE", ((JTextArea) campo(dlg, "txtTexto")).getText());
        marcar(dlg, "rbDevedor", true);
        escrever(dlg, "txtBusca", BEATRIZ);
        tecla(dlg, "txtBusca", KeyEvent.VK_F3);
        contem(textoRelatorio(), "NOVO TEXTO DA TROCA DE CARNE TESTE", BEATRIZ);

        // The template added at the start is loaded and removed, and the table no longer holds its
        // name.
        dlg = notificacoes("AVISO RELATORIO TESTE");
        clicar(dlg, "lblRemover");
        assertEquals("Notificação deletada com sucesso!", ultimaMensagem());
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_NOTIFICACAO WHERE NOME = 'AVISO RELATORIO TESTE'"));
    }

    /**
     * The letter of consent of a protested and paid debt, by its number, then by name and protest
     * date; headed by the session's organ while another is configured.
     */
    @Test
    public void cartaAnuencia() throws Exception {
        segundoOrgao();
        DlgCartaAnuencia dlg = abrirDialogo(new DlgCartaAnuencia(null, acesso));
        // Index 0 of txtBuscarPor searches by the debt's number, typed as 13031.
        indice(dlg, "txtBuscarPor", 0);
        escrever(dlg, "txtBusca", "13031");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        // The letter quotes the debt number, its tributo and year, and its value of 150,00.
        contem(texto, "PREFEITURA MUNICIPAL DE TESTE", CARLOS, "sob nº 13031 (TAXA RELATORIO - " + (ano - 1) + "), no valor de R$ 150,00");

        dlg = abrirDialogo(new DlgCartaAnuencia(null, acesso));
        // Index 2 searches by name, here narrowed further by the protest date.
        indice(dlg, "txtBuscarPor", 2);
        escrever(dlg, "txtBusca", "CARLOS");
        escrever(dlg, "txtDtProtesto", "15/10/" + (ano - 1));
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        contem(textoRelatorio(), CARLOS, "sob nº 13031");

        // ADAO's debt in protest is not paid: no letter
        dlg = abrirDialogo(new DlgCartaAnuencia(null, acesso));
        indice(dlg, "txtBuscarPor", 2);
        escrever(dlg, "txtBusca", "ADAO");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        semRelatorio();
    }

    /** Searches a debtor with F9 in the certificate dialog; a debtor of several debts is picked from the list. */
    private DlgCertidaoNegativa certidao(String nome, boolean lista) throws Exception {
        // Opens the certificate dialog and searches with F9. F9 is posted with invokeLater instead
        // of waited for, because for a debtor with several debts it opens the list dialog
        // DlgBuscaPessoaDivida. When lista is true the first row of that list is chosen. The
        // method then waits for the message that starts with "Emissão de Certidão" before
        // returning.
        final DlgCertidaoNegativa dlg = abrirDialogo(new DlgCertidaoNegativa(null, acesso));
        escrever(dlg, "txtBusca", nome);
        final java.awt.Component busca = campo(dlg, "txtBusca");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
            }
        });
        if (lista) {
            escolherPrimeiro(DlgBuscaPessoaDivida.class);
        }
        esperarMensagem("Emissão de Certidão");
        return dlg;
    }

    /**
     * The certificate of a debtor with all debts paid, then of a debtor with open debts, headed by
     * the session's organ while another is configured.
     */
    @Test
    public void certidaoNegativaPositiva() throws Exception {
        DlgCertidaoNegativa dlg = certidao(CARLOS, false);
        // A debtor with every debt paid gets the positive certificate message.
        assertEquals("Emissão de Certidão Positiva, não consta débitos!", ultimaMensagem());
        String modelo = ((JTextArea) campo(dlg, "txtTexto")).getText();
        // The certificate text is loaded from TEXTO_CERTIDAO_POSITIVA of the configuration.
        assertEquals(valor("SELECT TEXTO_CERTIDAO_POSITIVA FROM DIVIDA_CONFIGURACAO"), modelo);
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        contem(texto, "CERTIDÃO POSITIVA", CARLOS, "1303.01", modelo);

        // Messages from the first search are cleared, so ultimaMensagem below reflects only the
        // second one.
        limparMensagens();
        // This debtor has several debts, so the search goes through the list.
        dlg = certidao(ADAO, true);
        assertEquals("Emissão de Certidão Negativa, consta débitos!", ultimaMensagem());
        // The second organ is configured after the certificate has loaded but before it is
        // printed. The heading must still show the session's organ.
        segundoOrgao();
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        texto = textoRelatorio();
        // Each open debt is printed with its tributo and value, 1070 and 300.
        contem(texto, "PREFEITURA MUNICIPAL DE TESTE", "CERTIDÃO NEGATIVA", ADAO, "IPTU RELATORIO", "TAXA RELATORIO", v(1070), v(300));
        naoContem(texto, BEATRIZ);
    }

    /** The positive text edited and saved is the one the next certificate loads and prints. */
    @Test
    public void salvarTextoCertidao() throws Exception {
        DlgCertidaoNegativa dlg = certidao(CARLOS, false);
        escrever(dlg, "txtTexto", "CERTIFICAMOS QUE NADA CONSTA - TEXTO TESTE");
        // lblSalvar writes the edited text to the configuration, which the query right after
        // checks.
        clicar(dlg, "lblSalvar");
        assertEquals("CERTIFICAMOS QUE NADA CONSTA - TEXTO TESTE", valor("SELECT TEXTO_CERTIDAO_POSITIVA FROM DIVIDA_CONFIGURACAO"));
        // All windows are closed, so the next certidao call opens a new dialog that has to read
        // the saved text.
        fecharTudo();

        limparMensagens();
        dlg = certidao(CARLOS, false);
        assertEquals("CERTIFICAMOS QUE NADA CONSTA - TEXTO TESTE", ((JTextArea) campo(dlg, "txtTexto")).getText());
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        contem(textoRelatorio(), "CERTIFICAMOS QUE NADA CONSTA - TEXTO TESTE", CARLOS);
    }

    /** A notification template rendered as PDF bytes. */
    @Test
    public void modeloNotificacaoPdf() throws Exception {
        // Renders a template text straight to bytes, without a dialog.
        byte[] pdf = new RptModeloNotificacao(acesso, "TEXTO DO MODELO TESTE").retornaPdf();
        assertTrue(pdf != null && pdf.length > 0);
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF decodes without loss. A
        // PDF file begins with "%PDF".
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
        // A PDF file ends with its "%%EOF" marker; trim drops any line break after it.
        assertTrue(new String(pdf, "ISO-8859-1").trim().endsWith("%%EOF"));
    }
}
