/*
 * Shared modal search dialog behind several lookups. Subclasses supply the SELECT with joins, a
 * condition per search mode, the value bound to its parameters, the ORDER BY, how to read a row
 * and how to answer. preencher builds and runs the query, filling the item list and the table
 * model side by side so that row i of the table is item i. buscar and setVisible fill the list and
 * then either answer at once or show the dialog. ok, cancelar and window closing answer through
 * responderItem. An instance answers at most once: respondido is set on the first answer, never
 * cleared, and once set the dialog is not shown again.
 */
package pelvimex;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.DefaultTableModel;

/**
 * Parte comum dos diálogos de busca do F9 (DlgBuscaPessoaDivida, DlgBuscaPessoaDividaExecucao,
 * DlgBuscaPessoaHistoricoDivida e DlgBuscaParcelamento): campo de busca, lista e OK/Cancelar.
 * buscar() responde pelo callback antes de retornar: um resultado responde na hora, vários
 * mostram a lista, nenhum (ou cancelar) responde null.
 */
abstract class DlgBuscaBase<T> extends HotkeyDialog {

    /**
     * Connection used for every query; nothing in this class commits or closes it.
     */
    private Connection con;
    /**
     * Caller's extra filter, as SQL text ANDed to every query; null or blank means no filter.
     */
    private String where;
    /**
     * Current search mode, which picks the label, condition and bound value. It starts as the
     * constructor's default and is replaced by each buscar call.
     */
    protected int modo;
    /**
     * Items behind the table rows, kept in the same order as the model's rows.
     */
    private List<T> itens = new ArrayList<T>();
    /**
     * Set by the first answer, so later OK, cancel or close events do nothing.
     */
    private boolean respondido = false;

    DlgBuscaBase(Connection con, String where, String titulo, String[] colunas, int modo) {
        // Modal and without an owner frame; the cast selects the Frame constructor overload.
        super((Frame) null, true);
        this.con = con;
        this.where = where;
        this.modo = modo;
        initComponents();
        setTitle(titulo);
        // Cells are read-only, so double-click and Enter choose a row instead of starting an edit.
        tblLista.setModel(new DefaultTableModel(colunas, 0) {
            public boolean isCellEditable(int linha, int coluna) {
                return false;
            }
        });
    }

    /** SELECT ... FROM ... com os joins, sem WHERE. */
    protected abstract String getSql();

    /** Condição do modo; cada ? recebe getValor(). */
    protected abstract String getCondicao(int modo);

    /**
     * Value bound to every ? of the mode condition, built from the trimmed search text.
     */
    protected abstract String getValor(int modo, String texto);

    /**
     * Label shown beside the search field for the mode.
     */
    protected abstract String getRotulo(int modo);

    /**
     * Column list for ORDER BY, without the keywords.
     */
    protected abstract String getOrdem();

    /**
     * Reads the current result row into an item. It must not move the cursor, because the caller's
     * loop advances it.
     */
    protected abstract T lerItem(ResultSet rs) throws SQLException;

    /**
     * Table cells for an item, in the order of the column names given to the constructor.
     */
    protected abstract Object[] getLinha(T item);

    /**
     * Receives the chosen item, or null when nothing was found or the user cancelled.
     */
    protected abstract void responder(T item);

    /**
     * Busca o texto no modo dado. Um resultado responde na hora; vários mostram a lista até a
     * escolha; nenhum responde null.
     */
    public void buscar(String texto, int modo) {
        // Mode is set first because preencher reads it for the label, condition and value.
        this.modo = modo;
        int qtd = preencher(texto);
        if (qtd == 1) {
            responderItem(itens.get(0));
        } else if (qtd == 0) {
            responderItem(null);
        } else {
            // Two or more rows are shown for the user to pick from.
            exibir();
        }
    }

    /** Abre o diálogo para navegar: lista tudo no modo padrão. */
    public void setVisible(boolean b) {
        if (b) {
            // Empty text adds no mode condition, so every row passing the caller's filter is
            // listed.
            preencher("");
            exibir();
        } else {
            super.setVisible(false);
        }
    }

    private void exibir() {
        // Skipped once answered, so a dialog that already replied is never reopened.
        if (!respondido) {
            pack();
            centralizar();
            super.setVisible(true);
        }
    }

    private int preencher(String texto) {
        // Trimmed so that surrounding spaces neither turn the condition on nor reach the bound
        // value.
        texto = texto.trim();
        lblBusca.setText(getRotulo(modo));
        txtBusca.setText(texto);
        DefaultTableModel modelo = (DefaultTableModel) tblLista.getModel();
        // Model and item list are cleared together, so row i keeps matching item i.
        modelo.setRowCount(0);
        itens.clear();

        String condicao = "";
        if (texto.length() > 0) {
            // Parentheses keep an OR inside a mode condition from mixing with the caller's filter.
            // For example, the two alternatives of mode 0 stay grouped ahead of the AND.
            condicao = " WHERE (" + getCondicao(modo) + ")";
        }
        if (where != null && where.trim().length() > 0) {
            // Example for text "ana" in a name mode with a caller filter: getSql() + " WHERE
            // (UPPER(P.NOME) LIKE ?) AND (filter) ORDER BY ...". Empty text gives only " WHERE
            // (filter)". The filter is concatenated as text, so none of its own parameters are
            // counted or bound.
            condicao += (condicao.length() == 0 ? " WHERE " : " AND ") + "(" + where + ")";
        }
        String sql = getSql() + condicao + " ORDER BY " + getOrdem();
        try {
            PreparedStatement ps = con.prepareStatement(sql);
            try {
                if (texto.length() > 0) {
                    String valor = getValor(modo, texto);
                    // Counts the ? marks in the mode condition. Limit -1 keeps trailing empty
                    // pieces, so "UPPER(P.NOME) LIKE ?" splits into 2 pieces, giving 1 parameter.
                    // A condition with two ? marks gives 3 pieces and 2 parameters, both bound to
                    // the same value.
                    int qtd = getCondicao(modo).split("\\?", -1).length - 1;
                    for (int i = 1; i <= qtd; i++) {
                        ps.setString(i, valor);
                    }
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    T item = lerItem(rs);
                    itens.add(item);
                    modelo.addRow(getLinha(item));
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            // On failure the error is shown and the count of rows read so far is returned. That
            // count is zero if the query never ran, so buscar then answers null.
            Util.erro("Falha ao buscar registros.", ex);
        }
        if (itens.size() > 0) {
            // The first row is preselected, so OK or Enter works without a click.
            tblLista.setRowSelectionInterval(0, 0);
        }
        return itens.size();
    }

    private void responderItem(T item) {
        if (respondido) {
            return;
        }
        // The flag is set and the dialog disposed before the callback runs. The callback therefore
        // sees a closed dialog, and any second answer is ignored.
        respondido = true;
        dispose();
        responder(item);
    }

    private void ok() {
        // The view row index is used directly as the item index; this works because no sorter or
        // filter is set on the table.
        int linha = tblLista.getSelectedRow();
        if (linha < 0) {
            Util.mensagemAlerta("Selecione um registro!");
            return;
        }
        responderItem(itens.get(linha));
    }

    private void cancelar() {
        responderItem(null);
    }

    /**
     * F5 acts as Cancelar and F6 as OK.
     */
    protected void eventoF5() {
        cancelar();
    }

    protected void eventoF6() {
        ok();
    }

    private void initComponents() {

        lblBusca = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        btnBuscar = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblLista = new javax.swing.JTable();
        btnOk = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();

        // The window's close button is routed through cancelar, so closing the window still
        // answers null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                cancelar();
            }
        });

        lblBusca.setFont(new java.awt.Font("Dialog", 0, 12));
        // Placeholder text; preencher replaces it with the label for the current mode.
        lblBusca.setText("Devedor:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 12));
        // Enter in the search field runs the search again, just as Buscar does.
        txtBusca.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        btnBuscar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnBuscar.setText("Buscar");
        btnBuscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBuscarActionPerformed(evt);
            }
        });

        tblLista.setFont(new java.awt.Font("Dialog", 0, 12));
        tblLista.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tblLista.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    ok();
                }
            }
        });
        // Enter na lista escolhe a linha em vez de descer para a próxima.
        tblLista.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "ok");
        tblLista.getActionMap().put("ok", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok();
            }
        });
        jScrollPane1.setViewportView(tblLista);

        btnOk.setFont(new java.awt.Font("Dialog", 0, 12));
        btnOk.setText("OK");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ok();
            }
        });

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar();
            }
        });

        // Escape cancels from any component in the window.
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0), "cancelar");
        getRootPane().getActionMap().put("cancelar", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelar();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(lblBusca)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnBuscar))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(btnOk)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(lblBusca)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnBuscar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnOk)
                    .add(btnCancelar))
                .addContainerGap())
        );
    }

    /**
     * Refills the list in the current mode. Unlike buscar, it never answers on its own, even for
     * one row or none; the user still confirms or cancels.
     */
    private void btnBuscarActionPerformed(java.awt.event.ActionEvent evt) {
        preencher(txtBusca.getText());
        tblLista.requestFocus();
    }

    private javax.swing.JButton btnBuscar;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnOk;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblBusca;
    private javax.swing.JTable tblLista;
    private javax.swing.JTextField txtBusca;
}
