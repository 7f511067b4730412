package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import pelvimex.DividaHistorico;
import pelvimex.DividaHistoricoCad;
import pelvimex.DlgBuscaParcelamento;
import pelvimex.DlgBuscaPessoaDivida;
import pelvimex.DlgBuscaPessoaDividaExecucao;
import pelvimex.DlgBuscaPessoaHistoricoDivida;

/**
 * The F9 searches of debtors, agreements, debts in execution and debt history, each
 * through a screen that calls it. Two debtors whose names begin alike, each with a debt and an
 * agreement, two debts in execution at one inscription and one at another, all with history;
 * ids of the 5xxx range.
 */
public class BuscaF9Test extends DialogoRelatorioTeste {

    private static final String ANTONIO = "SILVEIRA BUSCA ANTONIO";
    private static final String BEATRIZ = "SILVEIRA BUSCA BEATRIZ";

    @BeforeClass
    public static void prepararBuscas() throws Exception {
        if (contar("SELECT COUNT(*) FROM PESSOA WHERE ID_PESSOA = 5001") > 0) {
            return;
        }
        tipo(5001, "IPTU BUSCA F9", 1);
        pessoa(5001, ANTONIO, "50015001500");
        pessoa(5002, BEATRIZ, "50025002500");
        divida(5001, 5001, 5001, "500101", ano - 1, 100, 50);
        divida(5002, 5002, 5001, "500201", ano - 1, 80);
        parcelamento(5011, 5001, 0, ano + "-02-10", new int[]{5001}, 75, 75);
        parcelamento(5012, 5002, 0, ano + "-02-10", new int[]{5002}, 80);
        // The property of inscription 51000 changed owner: both owners' debts went to execution.
        divida(5101, 5001, 5001, "51000", ano - 2, 60);
        divida(5102, 5002, 5001, "51000", ano - 1, 70);
        divida(5103, 5001, 5001, "52000", ano - 2, 90);
        divida(5104, 5002, 5001, "53000", ano - 2, 40);
        emExecucao(5101, 5001, "EXEC-5101");
        emExecucao(5102, 5002, "EXEC-5102");
        emExecucao(5103, 5001, "EXEC-5103");
        for (int d = 5101; d <= 5103; d++) {
            executar("INSERT INTO DIVIDA_HISTORICO (ID_DIVIDA, DATA, DESCRICAO, ID_PETICAO, EXECUCAO_PROTOCOLO, ID_EXERCICIO) VALUES ("
                    + d + ", CURRENT_DATE, 'PROTOCOLO DESMARCADO', " + d + ", 'EXEC-" + d + "', " + ano + ")");
        }
    }

    private static String texto(Object tela, String nome) throws Exception {
        return ((JTextField) campo(tela, nome)).getText();
    }

    private static void buscarPor(Object tela, final int indice) throws Exception {
        final JComboBox c = campo(tela, "txtBuscarPor");
        naEdt(new Runnable() {
            public void run() {
                c.setSelectedIndex(indice);
            }
        });
    }

    private static int linhas(Class<? extends javax.swing.JDialog> tipo) throws Exception {
        return achar(janela(tipo), JTable.class).getRowCount();
    }

    /** The debtors the search list shows (it has a row per debt). */
    private static Set<String> devedores(Class<? extends javax.swing.JDialog> tipo) throws Exception {
        JTable t = achar(janela(tipo), JTable.class);
        Set<String> nomes = new TreeSet<String>();
        for (int l = 0; l < t.getRowCount(); l++) {
            nomes.add(String.valueOf(t.getValueAt(l, 3)));
        }
        return nomes;
    }

    /** Extrato de Dívidas, by debtor (two match: the list), inscription, debt number, and an unknown name. */
    @Test
    public void devedorNoExtrato() throws Exception {
        DlgExtratoDivida dlg = abrir(new DlgExtratoDivida(null, acesso));
        buscarPor(dlg, 2);
        escrever(dlg, "txtBusca", "SILVEIRA BUSCA");
        teclaDepois(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals(new TreeSet<String>(Arrays.asList(ANTONIO, BEATRIZ)), devedores(DlgBuscaPessoaDivida.class));
        escolher(DlgBuscaPessoaDivida.class, BEATRIZ);
        assertEquals(BEATRIZ, texto(dlg, "txtBusca"));

        // The inscription typed with dots, then the debt number: the one debt at once.
        buscarPor(dlg, 1);
        escrever(dlg, "txtBusca", "50.01.01");
        tecla(dlg, "txtBusca", KeyEvent.VK_ENTER);
        assertEquals("500101", texto(dlg, "txtBusca"));
        buscarPor(dlg, 0);
        escrever(dlg, "txtBusca", "5002");
        tecla(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals("5002", texto(dlg, "txtBusca"));

        // Nothing found: the field is emptied; the screen has no message of its own for it.
        buscarPor(dlg, 2);
        escrever(dlg, "txtBusca", "NINGUEM BUSCA F9");
        tecla(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals("", texto(dlg, "txtBusca"));
        assertTrue(mensagens.toString(), mensagens.isEmpty());
    }

    /** Emissão de Boleto, the agreement by debtor (two match: the list), by number, and an unknown number. */
    @Test
    public void parcelamentoNoBoleto() throws Exception {
        DlgBoleto dlg = abrir(new DlgBoleto(null, acesso));
        buscarPor(dlg, 1);
        escrever(dlg, "txtBusca", "SILVEIRA BUSCA");
        teclaDepois(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals(2, linhas(DlgBuscaParcelamento.class));
        escolher(DlgBuscaParcelamento.class, ANTONIO);
        assertEquals(ANTONIO, texto(dlg, "txtBusca"));
        assertEquals("5011", texto(dlg, "txtIdparcelamento"));

        dlg = abrir(new DlgBoleto(null, acesso));
        escrever(dlg, "txtBusca", "5012");
        tecla(dlg, "txtBusca", KeyEvent.VK_ENTER);
        assertEquals("5012", texto(dlg, "txtBusca"));
        assertEquals(BEATRIZ, texto(dlg, "txtNome"));

        dlg = abrir(new DlgBoleto(null, acesso));
        escrever(dlg, "txtBusca", "5999");
        tecla(dlg, "txtBusca", KeyEvent.VK_ENTER);
        assertEquals("", texto(dlg, "txtBusca"));
        assertEquals("", texto(dlg, "txtNome"));
        assertTrue(mensagens.toString(), mensagens.isEmpty());
    }

    /** Leaves the inscription field of the history form with the text typed (the search may open a list). */
    private static void sairInscricao(DividaHistoricoCad cad, final String inscricao, boolean esperar) throws Exception {
        final JTextField campo = campo(cad, "txtInscricao");
        Runnable sair = new Runnable() {
            public void run() {
                campo.setText(inscricao);
                for (FocusListener l : campo.getFocusListeners()) {
                    l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
                }
            }
        };
        if (esperar) {
            naEdt(sair);
            esperar();
        } else {
            SwingUtilities.invokeLater(sair);
            Thread.sleep(300);
        }
    }

    /** The history form finds the debt in execution of the inscription typed. */
    @Test
    public void execucaoNoHistorico() throws Exception {
        DividaHistorico tela = new DividaHistorico(acesso, null);
        exibir(tela);
        DividaHistoricoCad cad = abrir(tela, KeyEvent.VK_F3, DividaHistoricoCad.class);
        sairInscricao(cad, "52000", true);
        assertEquals(ANTONIO, texto(cad, "txtPessoa"));
        assertEquals("EXEC-5103", texto(cad, "txtNProcesso"));

        sairInscricao(cad, "51000", false);
        assertEquals(2, linhas(DlgBuscaPessoaDividaExecucao.class));
        escolher(DlgBuscaPessoaDividaExecucao.class, BEATRIZ);
        assertEquals(BEATRIZ, texto(cad, "txtPessoa"));
        assertEquals("EXEC-5102", texto(cad, "txtNProcesso"));

        // A debt not in execution: nothing chosen, the name emptied; no debt at all: the form's message.
        sairInscricao(cad, "53000", true);
        assertEquals("", texto(cad, "txtPessoa"));
        assertTrue(mensagens.toString(), mensagens.isEmpty());
        sairInscricao(cad, "59000", true);
        assertEquals("Inscrição não foi encontrada!", ultimaMensagem());
    }

    /** Relatório Histórico da Dívida, the contributor of the inscription typed. */
    @Test
    public void historicoNoRelatorio() throws Exception {
        DlgHistoricoDivida dlg = abrir(new DlgHistoricoDivida(null, acesso));
        escrever(dlg, "txtInscricao", "52000");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F9);
        assertEquals("52000", texto(dlg, "txtInscricao"));
        assertEquals(ANTONIO, texto(dlg, "txtDevedor"));

        escrever(dlg, "txtInscricao", "51000");
        teclaDepois(dlg, "txtInscricao", KeyEvent.VK_F9);
        assertEquals(2, linhas(DlgBuscaPessoaHistoricoDivida.class));
        escolher(DlgBuscaPessoaHistoricoDivida.class, BEATRIZ);
        assertEquals("51000", texto(dlg, "txtInscricao"));
        assertEquals(BEATRIZ, texto(dlg, "txtDevedor"));

        escrever(dlg, "txtInscricao", "59000");
        tecla(dlg, "txtInscricao", KeyEvent.VK_F9);
        assertEquals("", texto(dlg, "txtInscricao"));
        assertEquals("", texto(dlg, "txtDevedor"));
        assertTrue(mensagens.toString(), mensagens.isEmpty());
    }
}
