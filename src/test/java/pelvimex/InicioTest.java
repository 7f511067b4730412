/*
 * Tests the program's start as Main.exibirLogin gives it: the Login2 window, what the main window
 * shows for the session, the settings and release notes reached from its menu, a profile and user
 * made in the user dialog, and the logoff. Each test logs in with entrar and leaves with encerrar,
 * which logs off and disposes of the login window shown again, so the next test can open its own.
 * The settings come from a temporary file built from the shared properties plus orgao and
 * exercicio entries.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import componente.Propriedades;
import componente.Util;

import eddydata.modelo.Login2;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start behind the licence check (Main.exibirLogin), the main
 * window, the settings, the release notes, users and their rights, and the logoff.
 */
public class InicioTest extends TesteBase {

    /**
     * Settings for the test database, built once before the tests and passed to every
     * Main.exibirLogin call except the one for a new database.
     */
    private static Propriedades ini;

    @BeforeClass
    public static void prepararLogin() throws Exception {
        // The password is stored as md5 of its text, while the tests log in with the plain text
        // 'segredo'.
        executar("INSERT INTO USUARIO (ID_USUARIO, LOGIN, NOME, SENHA, ID_PERFIL) VALUES (1, 'ADMIN', 'Administrador', md5('segredo'), 0)");
        ini = propriedades("orgao=1\nexercicio=" + ano + "\n", BANCO);
    }

    /** The settings of acesso.ini in a file of the test's own, pointed at the given database. */
    private static Propriedades propriedades(String extra, String banco) throws Exception {
        // The shared properties are written first and the extra lines appended after them as
        // ISO-8859-1 bytes; the file is then read back and its banco entry replaced, so the same
        // contents can point at another database.
        File f = File.createTempFile("acesso", ".ini");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        propriedades.store(out, null);
        out.write(extra.getBytes("ISO-8859-1"));
        out.close();
        Propriedades p = new Propriedades(f.getPath());
        p.carregar();
        p.setProperty("banco", banco);
        return p;
    }

    /** The login window Main opens, once it is showing. */
    private static Login2 janelaLogin() throws Exception {
        return janela(Login2.class);
    }

    /**
     * The click is posted with invokeLater, which returns at once, so a click that opens a modal
     * dialog does not stop the test thread; esperar then waits before the caller goes on.
     */
    private static void clicar(final AbstractButton b) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        esperar();
    }

    /** Starts the program behind its licence check and logs in; answers the main window. */
    private static Principal entrar(String login, String senha) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                Main.exibirLogin(ini);
            }
        });
        Login2 tela = janelaLogin();
        escrever(tela, "txtLogin", login);
        escrever(tela, "txtSenha", senha);
        clicar((AbstractButton) campo(tela, "btnEntrar"));
        return janela(Principal.class);
    }

    /**
     * The logoff must end in a confirmation question as the last message; after it, the main
     * window is gone and the login window shows, as the logoff test checks.
     */
    private static void sair(Principal p) throws Exception {
        clicar((AbstractButton) campo(p, "itmLogoff"));
        assertEquals("Deseja efetuar logoff?", ultimaMensagem());
    }

    /** Leaves by the logoff (closing the main window any other way ends the program). */
    private static void encerrar(Principal p) throws Exception {
        sair(p);
        fechar(janelaLogin());
    }

    /** A wrong password is refused; the right one opens the main window with the session. */
    @Test
    public void entrarNoSistema() throws Exception {
        // A new database gets its tables at the login's first connect.
        String novo = BANCO + "_novo";
        // The new database is dropped with FORCE before it is created, so a database of that name
        // from an earlier run does not stop CREATE DATABASE.
        executarNoServidor("DROP DATABASE IF EXISTS " + novo + " WITH (FORCE)");
        executarNoServidor("CREATE DATABASE " + novo);
        final Propriedades p = propriedades("", novo);
        naEdt(new Runnable() {
            public void run() {
                Main.exibirLogin(p);
            }
        });
        Login2 primeiro = janelaLogin();
        assertNotNull(primeiro);
        // The divida table must now exist in the new database, read over a direct connection
        // outside the program.
        assertEquals("1", valorEm(novo, "SELECT COUNT(*) FROM information_schema.tables WHERE table_name = 'divida'"));
        fechar(primeiro);

        naEdt(new Runnable() {
            public void run() {
                Main.exibirLogin(ini);
            }
        });
        Login2 tela = janelaLogin();
        escrever(tela, "txtLogin", "ADMIN");
        escrever(tela, "txtSenha", "errada");
        clicar((AbstractButton) campo(tela, "btnEntrar"));
        // The refused login leaves the same window showing, so the right password is typed into it
        // next.
        assertEquals("Usuário ou senha inválidos!", ultimaMensagem());
        assertTrue(tela.isShowing());

        escrever(tela, "txtSenha", "segredo");
        clicar((AbstractButton) campo(tela, "btnEntrar"));
        Principal principal = janela(Principal.class);
        assertNotNull(principal);
        assertTrue(principal.getTitle(), principal.getTitle().contains("Dívida Ativa"));
        assertEquals("Exercicio: " + ano, ((JLabel) campo(principal, "lblExercicio")).getText());
        assertEquals(Util.hoje(), ((JLabel) campo(principal, "lblData")).getText());
        assertEquals("Administrador", ((JLabel) campo(principal, "lblUsuario")).getText());
        encerrar(principal);
    }

    /** The logoff closes the main window and opens the login again. */
    @Test
    public void logoff() throws Exception {
        Principal principal = entrar("ADMIN", "segredo");
        sair(principal);
        assertFalse(principal.isShowing());
        Login2 tela = janelaLogin();
        assertNotNull(tela);
        fechar(tela);
    }

    /** The release notes open from the menu. */
    @Test
    public void notasDaVersao() throws Exception {
        Principal principal = entrar("ADMIN", "segredo");
        clicar((AbstractButton) campo(principal, "itmNotaVersao"));
        DlgNotaVersao notas = janela(DlgNotaVersao.class);
        assertTrue(achar(notas.getContentPane(), JTextArea.class).getText().length() > 0);
        fechar(notas);
        encerrar(principal);
    }

    /** The boleto mode saved in the settings shows in the main window at the next login. */
    @Test
    public void modoBoleto() throws Exception {
        Principal principal = entrar("ADMIN", "segredo");
        // jMenuItem71 is visible before the boleto mode is set and hidden after the next login,
        // when jMenuItem21 shows instead.
        assertTrue(((JMenuItem) campo(principal, "jMenuItem71")).isVisible());
        clicar((AbstractButton) campo(principal, "itmConfiguracoes"));
        // The settings open inside the main window's content pane rather than as a window of their
        // own, so they are searched for there.
        ConfSistemaCad conf = achar(principal.getContentPane(), ConfSistemaCad.class);
        final JComboBox modo = campo(conf, "cmbUtilizarBoleto");
        naEdt(new Runnable() {
            public void run() {
                // The combo is set on the event thread to a Valor of code 1, which the saved
                // UTILIZAR_BOLETO of '1' then reflects.
                modo.setSelectedItem(new Valor(1, null));
            }
        });
        tecla((Component) campo(conf, "txtFebraban"), KeyEvent.VK_F4);
        assertEquals("1", valor("SELECT UTILIZAR_BOLETO FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = '1'"));
        encerrar(principal);

        principal = entrar("ADMIN", "segredo");
        assertTrue(((JMenuItem) campo(principal, "jMenuItem21")).isVisible());
        assertFalse(((JMenuItem) campo(principal, "jMenuItem71")).isVisible());
        // The mode is set back to 0 so logins in the other tests see the menu as before.
        executar("UPDATE DIVIDA_CONFIGURACAO SET UTILIZAR_BOLETO = 0");
        encerrar(principal);
    }

    /**
     * A profile with the cancellation reasons and the logoff only, and a user of that profile: logged in,
     * the user finds that item enabled and the agreements' item disabled.
     */
    @Test
    public void perfilSemParcelamento() throws Exception {
        Principal principal = entrar("ADMIN", "segredo");
        clicar((AbstractButton) campo(principal, "itmUsuario"));
        JDialog dlg = janela(eddydata.usuario.v2.DlgUsuario.class);

        escrever(dlg, "txtNomePerfil", "SO MOTIVOS");
        final JTree arvore = campo(dlg, "treePermissao");
        naEdt(new Runnable() {
            public void run() {
                // Every row is expanded so marcar can find captions below the top level; the loop
                // re-reads getRowCount, so rows added by each expansion are expanded too.
                for (int i = 0; i < arvore.getRowCount(); i++) {
                    arvore.expandRow(i);
                }
            }
        });
        marcar(arvore, "Motivo de cancelamento");
        marcar(arvore, "Efetuar Logoff");
        clicar((AbstractButton) campo(dlg, "btnSalvarPerfil"));
        assertEquals("Perfil salvo.", ultimaMensagem());

        escrever(dlg, "txtLogin", "MARIA");
        escrever(dlg, "txtNome", "Maria Operadora");
        escrever(dlg, "txtSenha", "maria123");
        escrever(dlg, "txtConfirmacao", "maria123");
        escolher(dlg, "cmbPerfil", "SO MOTIVOS");
        clicar((AbstractButton) campo(dlg, "btnSalvarUsuario"));
        fechar(dlg);
        encerrar(principal);

        principal = entrar("MARIA", "maria123");
        assertNotNull(principal);
        assertEquals("Maria Operadora", ((JLabel) campo(principal, "lblUsuario")).getText());
        JMenuItem motivos = campo(principal, "jMenuItem13");
        JMenuItem parcelamento = campo(principal, "jMenuItem1");
        assertTrue(motivos.isEnabled() && motivos.isVisible());
        // Only the combined state is checked, so the agreements' item passes whether it is hidden
        // or disabled.
        assertFalse(parcelamento.isEnabled() && parcelamento.isVisible());
        encerrar(principal);
    }

    /** Clicks the right of that caption in the profile's tree. */
    private static void marcar(final JTree arvore, String item) throws Exception {
        // The first row whose caption contains the text is clicked, so a shorter text can match a
        // longer caption; when no row matches, the test fails naming the caption.
        for (int i = 0; i < arvore.getRowCount(); i++) {
            DefaultMutableTreeNode no = (DefaultMutableTreeNode) arvore.getPathForRow(i).getLastPathComponent();
            if (String.valueOf(no.getUserObject()).contains(item)) {
                Rectangle r = arvore.getRowBounds(i);
                // One left-button click 5 pixels in from the row's left edge and at half its
                // height: bounds x=20, y=40, height=18 give the point (25, 49).
                final MouseEvent clique = new MouseEvent(arvore, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1);
                naEdt(new Runnable() {
                    public void run() {
                        arvore.dispatchEvent(clique);
                    }
                });
                return;
            }
        }
        throw new AssertionError("sem o direito " + item);
    }

    private static void fechar(final Window w) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                w.dispose();
            }
        });
    }

    /**
     * Connects to the postgres database on the server and port from the shared properties, so
     * databases can be created and dropped from outside any of them.
     */
    private static void executarNoServidor(String sql) throws Exception {
        java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:postgresql://" + propriedades.getProperty("servidor") + ":"
                + propriedades.getProperty("porta") + "/postgres", propriedades.getProperty("usuario"), propriedades.getProperty("senha"));
        c.createStatement().execute(sql);
        c.close();
    }

    /**
     * Reads the first column of the first row from the named database over its own connection;
     * rs.next() is taken to succeed, so the query must return a row, as a COUNT does.
     */
    private static String valorEm(String banco, String sql) throws Exception {
        java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:postgresql://" + propriedades.getProperty("servidor") + ":"
                + propriedades.getProperty("porta") + "/" + banco, propriedades.getProperty("usuario"), propriedades.getProperty("senha"));
        java.sql.ResultSet rs = c.createStatement().executeQuery(sql);
        rs.next();
        String v = rs.getString(1);
        c.close();
        return v;
    }
}
