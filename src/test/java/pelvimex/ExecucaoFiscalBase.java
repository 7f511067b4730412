package pelvimex;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;

/**
 * Shared steps of the fiscal-execution tests: debts of two debtors put in by SQL, the
 * dialogs shown as Principal shows them, the search lists answered, and the text of the report
 * the viewer shows.
 */
public abstract class ExecucaoFiscalBase extends TesteBase {

    /** Debt type of these tests. */
    protected static final int TIPO = 1101;

    private final List<Window> abertas = new ArrayList<Window>();
    protected JFrame principal;

    @Before
    public void prepararCadastros() throws Exception {
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, E_TRIBUTARIO) VALUES (" + TIPO + ", 'IPTU', 1) ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO, CHEFE, TITULO_CHEFE) VALUES ('1', 'CHEFE DA DIVIDA', 'DIRETOR') ON CONFLICT DO NOTHING");
        naEdt(new Runnable() {
            public void run() {
                principal = new JFrame("Principal");
            }
        });
        abertas.add(principal);
    }

    @After
    public void fecharDialogos() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (abertas.contains(w) || w instanceof JasperViewer || w instanceof DlgProgresso) {
                        w.dispose();
                    }
                }
            }
        });
        abertas.clear();
    }

    /** Closes the report viewers and progress windows left open. */
    protected static void fecharRelatorios() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JasperViewer || w instanceof DlgProgresso) {
                        w.dispose();
                    }
                }
            }
        });
    }

    /** Shows a dialog or window (not modal) as the menu does and keeps it for closing. */
    protected <T extends Window> T mostrar(final T janela) throws Exception {
        abertas.add(janela);
        naEdt(new Runnable() {
            public void run() {
                janela.setVisible(true);
            }
        });
        esperar();
        return janela;
    }

    protected static void inserirDevedor(int id, String nome, String cpf) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG) VALUES (" + id + ", '" + nome + "', '" + cpf + "', '1234567')");
    }

    /** A debt with one open item per value given, due yearly in its exercise. */
    protected static void inserirDivida(int idDivida, int idPessoa, String inscricao, int exercicio, double... parcelas) throws Exception {
        double total = 0;
        for (double v : parcelas) {
            total += v;
        }
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS)"
                + " VALUES (" + idDivida + ", " + idPessoa + ", " + TIPO + ", " + exercicio + ", '" + inscricao + "', '"
                + exercicio + "-01-10', " + total + ", " + parcelas.length + ")");
        for (int i = 0; i < parcelas.length; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL)"
                    + " VALUES (" + idDivida + ", " + idPessoa + ", " + (i + 1) + ", '" + exercicio + "-0" + (i + 3) + "-10', "
                    + parcelas[i] + ", 0, 0, 0, " + parcelas[i] + ")");
        }
    }

    /** The first column of the first row, on a connection closed afterwards (null when none). */
    protected static String um(String sql) throws Exception {
        Connection c = acesso.novaConexao();
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            c.close();
        }
    }

    protected static int numero(String sql) throws Exception {
        String v = um(sql);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** Presses a key without waiting for it: for keys that open a modal list. */
    protected static void teclaSemEsperar(final java.awt.Component c, final int codigo) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /** In an open search list: types the text, searches, picks the first row and presses OK. */
    protected static void escolherNaBusca(Class<? extends Window> tipo, final String texto) throws Exception {
        final Window busca = janela(tipo);
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((javax.swing.JTextField) campo(busca, "txtBusca")).setText(texto);
                    botao(busca, "Buscar").doClick();
                    JTable t = achar(busca, JTable.class);
                    t.setRowSelectionInterval(0, 0);
                    botao(busca, "OK").doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }

    /** A button by its text. */
    protected static AbstractButton botao(Container c, String texto) {
        for (java.awt.Component f : c.getComponents()) {
            if (f instanceof JButton && texto.equals(((JButton) f).getText())) {
                return (JButton) f;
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
