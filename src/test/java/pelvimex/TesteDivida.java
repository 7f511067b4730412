package pelvimex;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

/**
 * What the debt tests share: rows made by SQL with fresh keys, the correction indices and
 * parameters of the calculation, modal dialogs opened as Principal opens them, and the text of
 * the report a screen shows.
 */
public abstract class TesteDivida extends TesteBase {

    /** The next key of a table (MAX + 1), as the program itself numbers most tables. */
    protected static int proximo(String tabela, String chave) throws Exception {
        return contar("SELECT COALESCE(MAX(" + chave + "), 0) + 1 FROM " + tabela);
    }

    /** Runs an INSERT ... RETURNING on a connection of its own, committed; the returned key. */
    protected static int inserir(String sql) throws Exception {
        Connection c = acesso.novaTransacao();
        ResultSet rs = c.createStatement().executeQuery(sql);
        rs.next();
        int id = rs.getInt(1);
        c.commit();
        c.close();
        return id;
    }

    protected static int novaPessoa(String nome) throws Exception {
        int id = proximo("PESSOA", "ID_PESSOA");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (" + id + ", '" + nome + "', '123.456.789-09')");
        return id;
    }

    /** A debt type with its interest (% a month) and fine (%) rates. */
    protected static int novoTipo(String descricao, double juros, double multa) throws Exception {
        int id = proximo("DIVIDA_TIPO", "ID_TIPO");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES ("
                + id + ", '" + descricao + "', " + juros + ", " + multa + ", 1)");
        return id;
    }

    /** A debt with its parcels (principal only, nothing paid), all due on the dates given. */
    protected static int novaDivida(int id_pessoa, int id_tipo, String inscricao, int exercicio, double principal, Date... vencimentos) throws Exception {
        int id = proximo("DIVIDA", "ID_DIVIDA");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS) VALUES ("
                + id + ", " + id_pessoa + ", " + id_tipo + ", " + exercicio + ", '" + inscricao + "', CURRENT_DATE, "
                + (principal * vencimentos.length) + ", " + vencimentos.length + ")");
        for (int i = 0; i < vencimentos.length; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) VALUES ("
                    + id + ", " + id_pessoa + ", " + (i + 1) + ", '" + sql(vencimentos[i]) + "', " + principal + ", 0, 0, 0, " + principal + ")");
        }
        return id;
    }

    /** Today moved by a number of days (negative: in the past), at midnight. */
    protected static Date dias(int dias) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    protected static String sql(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    protected static String br(Date d) {
        return new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    /**
     * The correction set-up the hand-computed results rely on: correction by index (CORRECAO =
     * 0), index 1.00 in the year of the due date and 1.10 now (the highest index is taken as the
     * current one), so a debt due in that year is corrected by 10%. The index table is shared by
     * the whole database, so each calculation test sets it again.
     */
    protected static void indicesCorrecao(Date vencimento) throws Exception {
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT (ID_EXERCICIO) DO UPDATE SET CORRECAO = 0");
        executar("DELETE FROM DIVIDA_INDICE");
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (1, '" + sql(vencimento) + "', 1.00, 0)");
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (2, CURRENT_DATE, 1.10, 0)");
    }

    /** The debt list as Principal shows it, with its grid loaded (the stand-in loads it on the first search). */
    protected Divida lista() throws Exception {
        final Divida tela = new Divida(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        naEdt(new Runnable() {
            public void run() {
                tela.preencherGrid();
            }
        });
        return tela;
    }

    /** Opens a modal dialog as Principal does (setVisible blocks, so it runs after this returns). */
    protected <T extends JDialog> T abrirDialogo(final T dlg) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        esperar();
        return dlg;
    }

    /** Clicks a button (or other component with a click handler) of a screen, without waiting for it. */
    protected static void clicarDepois(Object tela, String nome) throws Exception {
        final Component c = campo(tela, nome);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (c instanceof javax.swing.AbstractButton) {
                    ((javax.swing.AbstractButton) c).doClick();
                } else {
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                }
            }
        });
    }

    /** Clicks and waits for what the click does (boxes are answered by the watcher). */
    protected static void clicar(Object tela, String nome) throws Exception {
        clicarDepois(tela, nome);
        esperar();
    }

    /** Selects the combo item shown with that text. */
    protected static void escolher(Object tela, String nome, final String texto) throws Exception {
        final JComboBox cmb = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < cmb.getItemCount(); i++) {
                    if (String.valueOf(cmb.getItemAt(i)).equals(texto)) {
                        cmb.setSelectedIndex(i);
                        return;
                    }
                }
                throw new IllegalArgumentException("sem o item " + texto);
            }
        });
    }

    /** The values of a column of a table model, as text. */
    protected static List<String> coluna(javax.swing.table.TableModel m, int col) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < m.getRowCount(); i++) {
            l.add(String.valueOf(m.getValueAt(i, col)));
        }
        return l;
    }

    /** Fechar as janelas que um teste deixou abertas (diálogos modais e visualizadores). */
    protected static void fecharTudo() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && (w instanceof JDialog || w instanceof JasperViewer)) {
                        w.dispose();
                    }
                }
            }
        });
    }
}
