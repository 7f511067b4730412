package pelvimex;

import componente.Acesso;
import componente.Propriedades;

import comum.basedados.Atualizacoes1;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests: a fresh database of their own (made once per run through the program's
 * schema step), the session the login would set up, and a watcher that answers the program's
 * message and confirmation boxes, keeping their texts.
 */
public abstract class TesteBase {

    /** pelvimex_teste, followed by the checkout's folder name, so two checkouts don't meet. */
    protected static final String BANCO = ("pelvimex_teste_" + new java.io.File("").getAbsoluteFile().getName())
            .toLowerCase().replaceAll("[^a-z0-9_]", "_");
    protected static Acesso acesso;
    protected static Propriedades propriedades;
    protected static int ano = Calendar.getInstance().get(Calendar.YEAR);

    /** Texts of the message boxes shown since the test began. */
    protected static final List<String> mensagens = new ArrayList<String>();
    /** The answer given to the next confirmation boxes. */
    protected static volatile boolean confirmar = true;

    private final List<Window> janelas = new ArrayList<Window>();

    @BeforeClass
    public static void prepararBanco() throws Exception {
        if (acesso != null) {
            return;
        }
        propriedades = new Propriedades("acesso.ini");
        propriedades.carregar();
        String servidor = propriedades.getProperty("servidor");
        int porta = Integer.parseInt(propriedades.getProperty("porta"));
        String usuario = propriedades.getProperty("usuario");
        String senha = propriedades.getProperty("senha");
        Connection c = DriverManager.getConnection("jdbc:postgresql://" + servidor + ":" + porta + "/postgres", usuario, senha);
        Statement st = c.createStatement();
        st.execute("DROP DATABASE IF EXISTS " + BANCO + " WITH (FORCE)");
        st.execute("CREATE DATABASE " + BANCO);
        c.close();

        acesso = new Acesso(servidor, porta, BANCO, usuario, senha);
        new Atualizacoes1(acesso);
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES ('1', 'PREFEITURA MUNICIPAL DE TESTE')");
        executar("INSERT INTO EXERCICIO (ID_EXERCICIO) VALUES (" + ano + ")");

        Global.propriedades = propriedades;
        Global.Orgao.id = "1";
        Global.exercicio = ano;
        Global.id_exercicio = ano;
        Global.Usuario.login = "TESTE";
        Global.Usuario.nome = "USUARIO DE TESTE";
        Global.Usuario.id_perfil = 0;
        Global.administrador = true;

        Thread vigia = new Thread("respostas") {
            @Override
            public void run() {
                while (true) {
                    responderCaixas();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        vigia.setDaemon(true);
        vigia.start();
    }

    private static void responderCaixas() {
        for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) {
                continue;
            }
            final JOptionPane op = achar(w, JOptionPane.class);
            if (op == null) {
                continue;
            }
            if (op.getClientProperty("respondida") == null) {
                op.putClientProperty("respondida", Boolean.TRUE);
                synchronized (mensagens) {
                    mensagens.add(String.valueOf(op.getMessage()));
                }
            }
            // Answered on every pass while it shows (its own "shown" event resets its value), but
            // not while a worker thread is still opening a box: one hidden before that thread
            // waits on it leaves the thread waiting for good.
            if (abrindoCaixa()) {
                return;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            op.setValue(confirmar ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
                        }
                    });
                }
            });
        }
    }

    /** True while a thread other than the event thread is in a dialog's show and not yet waiting in it. */
    private static boolean abrindoCaixa() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] pilha = t.getValue();
            if (t.getKey().getName().startsWith("AWT-EventQueue")) {
                continue;
            }
            boolean mostrando = false;
            boolean esperando = false;
            for (StackTraceElement e : pilha) {
                mostrando |= e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show");
                esperando |= e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter");
            }
            if (mostrando && !(esperando && pilha[0].getMethodName().startsWith("wait"))) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void limparMensagens() {
        synchronized (mensagens) {
            mensagens.clear();
        }
        confirmar = true;
    }

    @After
    public void fecharJanelas() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : janelas) {
                    w.dispose();
                }
            }
        });
        janelas.clear();
        if (comSegundoOrgao) {
            comSegundoOrgao = false;
            executar("DELETE FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = '2'; DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '2'");
        }
    }

    /** Whether the test added the second organ, which is removed after it. */
    private static boolean comSegundoOrgao;

    /**
     * A second organ configured beside the session's one, in its city, whose row the database reads
     * first once organ 1 is saved again; removed after the test.
     */
    protected static void segundoOrgao() throws Exception {
        comSegundoOrgao = true;
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_CIDADE) SELECT '2', 'CAMARA VIZINHA TESTE', ID_CIDADE FROM CONTABIL_ORGAO WHERE ID_ORGAO = '1';"
                + " INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, CHEFE) VALUES ('2', 'CHEFE DA VIZINHA'); UPDATE CONTABIL_ORGAO SET NOME = NOME WHERE ID_ORGAO = '1'");
    }

    /** Runs a statement on a connection of its own, committed. */
    protected static void executar(String sql) throws Exception {
        Connection c = acesso.novaTransacao();
        Statement st = c.createStatement();
        st.execute(sql);
        st.close();
        c.commit();
        c.close();
    }

    /**
     * Makes the ITBI stand-in database afresh on the local server from stubs/itbi/estrutura_itbi.sql,
     * under a name of this run that becomes the itbi.banco setting; returns a statement on it.
     */
    protected static Statement bancoItbi() throws Exception {
        String bancoItbi = BANCO + "_itbi";
        String url = "jdbc:postgresql://" + propriedades.getProperty("servidor") + ":" + propriedades.getProperty("porta") + "/";
        String usuario = propriedades.getProperty("usuario");
        String senha = propriedades.getProperty("senha");
        Connection c = DriverManager.getConnection(url + "postgres", usuario, senha);
        Statement st = c.createStatement();
        st.execute("DROP DATABASE IF EXISTS " + bancoItbi + " WITH (FORCE)");
        st.execute("CREATE DATABASE " + bancoItbi);
        c.close();
        st = DriverManager.getConnection(url + bancoItbi, usuario, senha).createStatement();
        st.execute(new String(Files.readAllBytes(Paths.get("stubs/itbi/estrutura_itbi.sql")), StandardCharsets.UTF_8));
        propriedades.setProperty("itbi.banco", bancoItbi);
        return st;
    }

    /** The first column of the first row, read afresh (null when there is no row). */
    protected static String valor(String sql) throws Exception {
        Connection c = acesso.novaConexao();
        try {
            return acesso.getPrimeiroValorStr(c, sql);
        } finally {
            c.close();
        }
    }

    protected static int contar(String sql) throws Exception {
        return Integer.parseInt(valor(sql));
    }

    /** Shows a panel in a window as the main window's body shows it. */
    protected JFrame exibir(final JPanel painel) throws Exception {
        final JFrame[] f = new JFrame[1];
        naEdt(new Runnable() {
            public void run() {
                f[0] = new JFrame();
                f[0].getContentPane().add(painel);
                f[0].setSize(1024, 700);
                f[0].setVisible(true);
            }
        });
        janelas.add(f[0]);
        esperar();
        return f[0];
    }

    /** The main window as the login opens it, shown. */
    protected static Principal mostrarPrincipal() throws Exception {
        final Principal[] p = new Principal[1];
        naEdt(new Runnable() {
            public void run() {
                p[0] = new Principal(acesso);
                p[0].setVisible(true);
            }
        });
        return p[0];
    }

    /** Closes the main window as the logoff closes it: any other close of it ends the process. */
    protected static void fecharPrincipalComoLogoff(final Principal principal) throws Exception {
        Field f = Principal.class.getDeclaredField("fecharLogoff");
        f.setAccessible(true);
        f.setBoolean(principal, true);
        naEdt(new Runnable() {
            public void run() {
                principal.dispose();
            }
        });
    }

    /** Presses a key on a component, as a user would with the focus there. */
    protected static void tecla(final Component c, final int codigo) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
            }
        });
        esperar();
    }

    /** Runs on the event thread and waits; a box the watcher answers does not hold it up. */
    protected static void naEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /** Lets timers and queued events run. */
    protected static void esperar() throws Exception {
        Thread.sleep(400);
        naEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /** A field of a screen, by its name in the code. */
    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object tela, String nome) throws Exception {
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                return (T) f.get(tela);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(nome);
    }

    /** The first component of a type inside a container, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T> T achar(Container c, Class<T> tipo) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T t = achar((Container) filho, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The grid of a list screen. */
    protected static JTable grade(JPanel lista) throws Exception {
        return campo(lista, "tblListagem");
    }

    /** Presses a key on a list's grid (F3 insert, F4 edit) and answers the form it opens. */
    protected static <T> T abrir(JPanel lista, int codigo, Class<T> tipo) throws Exception {
        tecla(grade(lista), codigo);
        return achar(lista, tipo);
    }

    /**
     * Fills a list's form and saves it with F4: opened with F3 (insert) or F4 (edit the selected
     * row) on the grid, then each field name followed by the text typed into it.
     */
    protected static <T> T salvar(JPanel lista, int abrirCom, Class<T> tipo, String... camposTextos) throws Exception {
        T cad = abrir(lista, abrirCom, tipo);
        for (int i = 0; i < camposTextos.length; i += 2) {
            escrever(cad, camposTextos[i], camposTextos[i + 1]);
        }
        tecla(cad, camposTextos[0], KeyEvent.VK_F4);
        return cad;
    }

    /** Types a text into a field of a screen, by the field's name in the code. */
    protected static void escrever(Object tela, String nome, final String texto) throws Exception {
        final JTextComponent c = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                c.setText(texto);
            }
        });
    }

    /** Picks the item shown with that text in a combo of a screen. */
    protected static void escolher(Object tela, String nome, final String item) throws Exception {
        final JComboBox c = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < c.getItemCount(); i++) {
                    if (String.valueOf(c.getItemAt(i)).equals(item)) {
                        c.setSelectedIndex(i);
                    }
                }
            }
        });
    }

    /** Presses a key with the focus on a field of a screen. */
    protected static void tecla(Object tela, String nome, int codigo) throws Exception {
        tecla((Component) campo(tela, nome), codigo);
    }

    /** Types a search on a list screen, filtering by the option with that caption. */
    protected static void buscar(final JPanel lista, final String filtrarPor, final String texto) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                try {
                    JComboBox filtrar = campo(lista, "cmbFiltrar");
                    for (int i = 0; i < filtrar.getItemCount(); i++) {
                        if (String.valueOf(filtrar.getItemAt(i)).equals(filtrarPor)) {
                            filtrar.setSelectedIndex(i);
                        }
                    }
                    ((JTextField) campo(lista, "txtBuscar")).setText(texto);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }

    /** The field as laid out is wider than the text typed into it. */
    protected static void mostraTexto(Object tela, String nome) throws Exception {
        JTextComponent c = campo(tela, nome);
        int texto = c.getFontMetrics(c.getFont()).stringWidth(c.getText());
        if (c.getWidth() <= texto) {
            throw new AssertionError(nome + ": " + c.getWidth() + " px para \"" + c.getText() + "\"");
        }
    }

    protected static String ultimaMensagem() {
        synchronized (mensagens) {
            return mensagens.isEmpty() ? null : mensagens.get(mensagens.size() - 1);
        }
    }

    /** The first visible window of a type, waited for up to 30 s. */
    @SuppressWarnings("unchecked")
    protected static <T extends Window> T janela(Class<T> tipo) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return (T) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("janela não aberta: " + tipo.getSimpleName() + "; mensagens: " + mensagens);
    }

    /** Waits until a message box holding this text has been shown (up to 30 s). */
    protected static void esperarMensagem(String texto) throws Exception {
        for (int i = 0; i < 300; i++) {
            synchronized (mensagens) {
                for (String m : mensagens) {
                    if (m.contains(texto)) {
                        esperar();
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("mensagem não exibida: " + texto + "; exibidas: " + mensagens);
    }

    /** The report a viewer shows; the viewer is closed. */
    protected static JasperPrint fecharVisualizador(final JasperViewer viewer) throws Exception {
        Field f = JasperViewer.class.getDeclaredField("viewer");
        f.setAccessible(true);
        Field fc = JRViewer.class.getDeclaredField("viewerContext");
        fc.setAccessible(true);
        JasperPrint impressao = ((JRViewerController) fc.get(f.get(viewer))).getJasperPrint();
        naEdt(new Runnable() {
            public void run() {
                viewer.dispose();
            }
        });
        return impressao;
    }

    /** Texts of a report, in the order printed. */
    protected static List<String> textos(JasperPrint jp) {
        List<String> l = new ArrayList<String>();
        for (JRPrintPage p : jp.getPages()) {
            elementos(p.getElements(), l, null);
        }
        return l;
    }

    /** Gathers the texts and images of a page's elements, frames included. */
    protected static void elementos(List<JRPrintElement> elementos, List<String> textos, List<JRPrintImage> imagens) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText && textos != null) {
                textos.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintImage && imagens != null) {
                imagens.add((JRPrintImage) e);
            } else if (e instanceof JRPrintFrame) {
                elementos(((JRPrintFrame) e).getElements(), textos, imagens);
            }
        }
    }

    /** The text of the report a viewer shows, all pages, one element a line; the viewer is closed. */
    protected static String texto(JasperViewer viewer) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String t : textos(fecharVisualizador(viewer))) {
            sb.append(t).append('\n');
        }
        return sb.toString();
    }

    /** The text of the report the viewer shows (waited for up to 30 s), one element a line; the viewer is closed. */
    protected static String textoRelatorio() throws Exception {
        return texto(janela(JasperViewer.class));
    }

    /** After a print that finds nothing: no report viewer came up. */
    protected static void semRelatorio() throws Exception {
        Thread.sleep(1500);
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                throw new AssertionError("relatório exibido");
            }
        }
    }
}
