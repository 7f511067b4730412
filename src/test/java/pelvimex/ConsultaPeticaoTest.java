/*
 * Tests the petitions and CDAs inquiry, ConsultaPeticao, and through it the processes-to-move
 * window and the court petition window, PeticaoIntermediaria. peticao seeds each petition. The
 * inquiry opens over a JFrame that is created before each test and disposed after it. A test ticks
 * processes, logs on to the court service and petitions. It then checks what servidor received and
 * the dates written to DIVIDA_PETICAO. Windows are found by polling for their titles, and buttons
 * are found by their text.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Util;

import pelvimex.execucao.ProcessosMovimentar;
import pelvimex.util.UtilJson;
import pelvimex.ws.servidor.ServicoPJServidor;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The petitions/CDAs inquiry as Principal opens it, and from it the processes to
 * move, petitioned through the court log-on and PeticaoIntermediaria on the stand-in.
 */
public class ConsultaPeticaoTest extends ServicoPJBase {

    /**
     * Owner of the inquiry; it is created and disposed on the event dispatch thread around each
     * test.
     */
    private JFrame principal;

    @Before
    public void abrirPrincipal() throws Exception {
        // ON CONFLICT DO NOTHING lets this run before every test without failing on a row that is
        // already there.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, PROCURADOR, TITULO_PROCURADOR, NUM_OAB) VALUES ('1', 'PROCURADOR DE TESTE', 'PROCURADOR', 1234) ON CONFLICT DO NOTHING");
        naEdt(new Runnable() {
            public void run() {
                principal = new JFrame("Principal");
            }
        });
    }

    @After
    public void fecharPrincipal() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    // The court window is disposed along with the frame, so it does not stay open
                    // into the next test.
                    if (w == principal || w instanceof PeticaoIntermediaria) {
                        w.dispose();
                    }
                }
            }
        });
    }

    /**
     * A petition with its CDA as DlgGerarNumeroProtocolo1 leaves it, numbered in court
     * (MarcarAlterarNProtocolo); its debt then went into a plan (status 0, made after the
     * petition) with a paid instalment, or was paid off (status 3).
     */
    private static void peticao(int id, int idPessoa, String processo, boolean quitada) throws Exception {
        // A paid-off debt gets status 3 and a payoff date; otherwise it gets status 1 and no
        // payoff date.
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS, STATUS, DT_QUITACAO)"
                + " VALUES (" + id + ", " + idPessoa + ", 1, 2019, 'INSC" + id + "', '10/01/2019', 300, 1, " + (quitada ? "3, '01/02/2022'" : "1, null") + ")");
        // The process number is stored as 20 bare digits. The inquiry shows it formatted, for
        // example 0001234-12.2020.0.00.0001.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, N_EXECUCAO, EXECUCAO_PROTOCOLO, DT_EXECUCAO,"
                + " ID_PARCELAMENTO, EXERCICIO_EXECUCAO, ID_PESSOA, N_PROCESSO) VALUES (" + id + ", '10/03/2020', 300, 0, '" + id + "', '"
                + id + "/2020', '10/03/2020', null, 2020, " + idPessoa + ", '" + processo + "')");
        // The CDA value is made up as 200 + 50 + 30 + 20 = 300.
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PETICAO, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA,"
                + " VL_JUROS, ID_PARCELAMENTO, VL_TOTAL, ID_PESSOA) VALUES (" + id + ", " + id + ", " + id + ", '10/03/2020', 1, 200, 50, 30, 20, 0, 300, " + idPessoa + ")");
        // The agreement is dated 2021, after the 2020 petition, with status 0.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL, STATUS)"
                + " VALUES (" + id + ", " + idPessoa + ", '01/05/2021', 2, 300, 0)");
        executar("INSERT INTO DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO) VALUES (" + id + ", " + id + ")");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO, DT_PAGAMENTO)"
                + " VALUES (" + id + ", " + idPessoa + ", 1, '10/06/2021', 150, 150, '08/06/2021')");
    }

    private ConsultaPeticao abrirConsulta() throws Exception {
        // The inquiry is created on the event dispatch thread; the array carries the instance back
        // out of the Runnable.
        final ConsultaPeticao[] tela = new ConsultaPeticao[1];
        naEdt(new Runnable() {
            public void run() {
                tela[0] = new ConsultaPeticao(principal, acesso);
                tela[0].setCallback(null);
            }
        });
        exibir(tela[0]);
        naEdt(new Runnable() {
            public void run() {
                tela[0].setFocus();
            }
        });
        return tela[0];
    }

    /** "Processos a Movimentar" of the inquiry; the situation picked and the processes ticked. */
    private ProcessosMovimentar movimentar(ConsultaPeticao tela, String situacao, final String... processos) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                // The tela parameter is effectively final, which lets the anonymous class use it.
                botao(tela, "Processos a Movimentar").doClick();
            }
        });
        // The processes panel is looked up inside the dialog with that title.
        final ProcessosMovimentar pm = achar((Container) janela("Processos a Movimentar"), ProcessosMovimentar.class);
        escolher(pm, "cmbSituacao", situacao);
        naEdt(new Runnable() {
            public void run() {
                try {
                    JTable t = campo(pm, "tblProcesso");
                    for (String p : processos) {
                        for (int i = 0; i < t.getRowCount(); i++) {
                            // A row is ticked in column 0 when its column 1 holds one of the
                            // process numbers asked for.
                            if (p.equals(t.getValueAt(i, 1))) {
                                t.setValueAt(Boolean.TRUE, i, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The button opens the modal court log-on, so it is pressed without waiting.
        final JButton peticionar = campo(pm, "btnPeticionar");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                peticionar.doClick();
            }
        });
        return pm;
    }

    /** Types the court user and password in the log-on dialog and presses Entrar. */
    private static PeticaoIntermediaria entrar(final String usuario, final String senha) throws Exception {
        // The log-on dialog is owned by the PeticaoIntermediaria window, which is reached through
        // getOwner.
        final PeticaoIntermediaria pi = (PeticaoIntermediaria) janela("Logon - Serviço do Tribunal").getOwner();
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((JTextField) campo(pi, "txtUsuario")).setText(usuario);
                    ((JTextField) campo(pi, "txtSenha")).setText(senha);
                    ((JButton) campo(pi, "btnEntrar")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // esperar after Entrar lets the log-on result arrive before the caller checks it.
        esperar();
        return pi;
    }

    private static void clicar(final Container c, final String texto) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                botao(c, texto).doClick();
            }
        });
        // Waits after the click so its effects have arrived before the next assertion.
        esperar();
    }

    /** Petitions of a debtor with their CDAs; two processes suspended through the court. */
    @Test
    public void consultaPeticao() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (1251, 'ANTONIO PETICAO', '12512512512')");
        peticao(12511, 1251, "00012341220200000001", false);
        peticao(12512, 1251, "00012351220200000001", false);

        final ConsultaPeticao tela = abrirConsulta();
        // The search is typed in lower case and still finds the debtor, whose name is in upper
        // case.
        escrever(tela, "txtDevedor", "peticao");
        clicar(tela, "Buscar");
        JTable peticoes = campo(tela, "tbPeticoes");
        assertEquals(2, peticoes.getRowCount());
        assertEquals("0001234-12.2020.0.00.0001", peticoes.getValueAt(0, 3));
        assertEquals("ANTONIO PETICAO", peticoes.getValueAt(0, 4));
        // Selecting the second petition makes the CDA table show only that petition's CDA.
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((JTable) campo(tela, "tbPeticoes")).setRowSelectionInterval(1, 1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        JTable certidoes = campo(tela, "tbCertidoes");
        assertEquals(1, certidoes.getRowCount());
        assertEquals("INSC12512", certidoes.getValueAt(0, 2));

        // Both processes are plans with a paid instalment, so they are listed under suspension.
        ProcessosMovimentar pm = movimentar(tela, "Processos a suspender", "0001234-12.2020.0.00.0001", "0001235-12.2020.0.00.0001");
        PeticaoIntermediaria pi = entrar(USUARIO, SENHA);
        assertTrue(janela("Petição Intermediária").isShowing());
        clicar(pi.getContentPane(), "F6 - Peticionar");
        assertEquals("[2 petição(ões) protocolada(s) no Tribunal.]", mensagens.toString());

        List<String> recebidos = new ArrayList<String>();
        for (ServicoPJServidor.Peticao p : servidor.getPeticoes()) {
            recebidos.add(p.getProcesso());
            Map<?, ?> conteudo = UtilJson.fromJson(Map.class, p.getConteudo());
            assertTrue(conteudo.get("texto").toString().contains("SUSPENSÃO"));
            assertTrue(conteudo.get("documento").toString().startsWith("JVBERi0"));   // "%PDF-"
        }
        assertEquals("[0001234-12.2020.0.00.0001, 0001235-12.2020.0.00.0001]", recebidos.toString());
        // Each suspended petition gets today's date as its suspension date.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_PETICAO WHERE ID_PETICAO IN (12511, 12512) AND DT_SUSPENSAO = CURRENT_DATE"));

        // Closing both windows brings the inquiry up to date.
        clicar(pi.getContentPane(), "F5 - Fechar");
        clicar(pm, "Fechar");
        // Column 6 of the petition row shows the new date once the inquiry has refreshed.
        assertEquals(Util.hoje(), peticoes.getValueAt(0, 6));
    }

    /** A wrong court password is refused; then the extinction of a paid-off process. */
    @Test
    public void processosMovimentar() throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (1257, 'BEATRIZ QUITADA', '12571257125')");
        // A paid-off debt puts the process under extinction instead.
        peticao(12571, 1257, "00015701220190000001", true);

        ConsultaPeticao tela = abrirConsulta();
        movimentar(tela, "Processos a extinguir", "0001570-12.2019.0.00.0001");
        // With the wrong password the log-on window stays up, so the next entrar finds it again.
        entrar(USUARIO, "errada");
        assertEquals("Usuário ou senha inválidos no serviço do Tribunal!", ultimaMensagem());
        assertTrue(janela("Logon - Serviço do Tribunal").isShowing());
        PeticaoIntermediaria pi = entrar(USUARIO, SENHA);
        assertTrue(pi.getLogado());
        clicar(pi.getContentPane(), "F6 - Peticionar");
        // Both messages are kept, in order: the refused log-on, then the protocol.
        assertEquals("[Usuário ou senha inválidos no serviço do Tribunal!, 1 petição(ões) protocolada(s) no Tribunal.]", mensagens.toString());
        assertEquals(1, servidor.getPeticoes().size());
        assertTrue(servidor.getPeticoes().get(0).getConteudo().contains("EXTINÇÃO"));
        // Extinction writes only the extinction date, never the suspension date.
        assertNotNull(valor("SELECT DT_EXTINCAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 12571"));
        assertNull(valor("SELECT DT_SUSPENSAO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 12571"));
        JTable processos = campo(pi, "tblProcessos");
        // Column 2 of the process row shows the protocol that the service returned.
        assertEquals("Protocolada: " + servidor.getPeticoes().get(0).getProtocolo(), processos.getValueAt(0, 2));
    }

    /** The showing window with that title, waited for. */
    private static Window janela(String titulo) throws Exception {
        // Polls up to 300 times, 100 ms apart, so it waits about 30 seconds before failing. Only
        // showing JDialogs are matched.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && titulo.equals(((JDialog) w).getTitle())) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Janela não apareceu: " + titulo);
    }

    /** A button by its text. */
    private static AbstractButton botao(Container c, String texto) {
        // Searches depth first through nested containers. It returns null when no button in the
        // tree has that text.
        for (java.awt.Component f : c.getComponents()) {
            if (f instanceof AbstractButton && texto.equals(((AbstractButton) f).getText())) {
                return (AbstractButton) f;
            }
            if (f instanceof Container) {
                AbstractButton b = botao((Container) f, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
