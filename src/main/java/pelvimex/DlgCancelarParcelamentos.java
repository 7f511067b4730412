/*
 * Lists active, unsettled instalment agreements (DIVIDA_PARCELAMENTO) whose count of unpaid
 * instalments due before today reaches the number typed, shows them in a grid with a tick column,
 * and cancels the ticked ones as one batch. pesquisar fills the grid and cancelar reads it back:
 * ids from column 1 and open amounts from column 6. cancelar opens one transaction, passes it with
 * the joined ids and summed amount to ParcelamentoMotivoCancelamento, and commits or rolls back
 * according to that dialog's cancelado flag. The progress labels, bar and panel are static fields
 * that each instance's initComponents assigns again, so zeraMenu, atualizaMenu, tempoInicio and
 * tempoFim write into the widgets of the most recently built dialog, and they need at least one
 * instance to have been built.
 */
package pelvimex;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * "Cancelamento de Parcelamentos": lists the active agreements with at least the given number of
 * unpaid instalments past due, and cancels the ticked ones through ParcelamentoMotivoCancelamento
 * in batch mode. That dialog reports its progress on the static members of this one.
 */
public class DlgCancelarParcelamentos extends HotkeyDialog {

    /**
     * Supplies the plain connection that pesquisar reads through and the transaction that cancelar
     * commits or rolls back.
     */
    private Acesso acesso;
    /**
     * Kept only so cancelar can give the reason dialog the same owner frame this dialog has.
     */
    private Frame parent;
    /**
     * Grid model built by iniciarTabela: column 0 holds the Boolean tick, column 1 the agreement
     * id, and column 6 the open amount as a formatted string that cancelar parses back into a
     * number.
     */
    private EddyTableModel mdl;

    /**
     * initComponents must run first because it creates tblParcelamentos; iniciarTabela then gives
     * that table its real model and columns, replacing the empty model set during layout.
     */
    public DlgCancelarParcelamentos(Frame parent, Acesso acesso) {
        super(parent, true);
        this.parent = parent;
        this.acesso = acesso;
        initComponents();
        iniciarTabela();
        centralizar();
    }

    /**
     * HotkeyDialog calls these on F4, F5 and F7, and the buttons call the same eventoF methods, so
     * a key press and a click take the same path.
     */
    @Override
    protected void eventoF4() {
        cancelar();
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF7() {
        pesquisar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Builds the seven columns from the parallel arrays titulos and alinhamentos, and sets widths
     * from tamanhoColunas; all three arrays follow the order in which pesquisar fills the cells of
     * each row.
     */
    private void iniciarTabela() {
        mdl = new EddyTableModel();
        tblParcelamentos.setModel(mdl);
        String[] titulos = {"Cancelar", "Nº Parcelamento", "Devedor", "Data", "Parcelas", "Vencidas", "Vl. em Aberto"};
        int[] alinhamentos = {SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,
            SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.RIGHT};
        for (int i = 0; i < titulos.length; i++) {
            Column c = new Column();
            c.setColumn(titulos[i]);
            c.setAlign(alinhamentos[i]);
            mdl.addColumn(c);
        }
        int[] tamanhoColunas = {50, 80, 250, 70, 50, 50, 90};
        // The loop runs over the column model's count, so tamanhoColunas needs one width for each
        // title added above.
        for (int i = 0; i < tblParcelamentos.getColumnModel().getColumnCount(); i++) {
            tblParcelamentos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelamentos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 0 replaces the EddyTableCellRenderer set in the loop with JTable's Boolean
        // renderer and editor, so the tick shows and toggles as a checkbox instead of as text.
        tblParcelamentos.getColumnModel().getColumn(0).setCellRenderer(tblParcelamentos.getDefaultRenderer(Boolean.class));
        tblParcelamentos.getColumnModel().getColumn(0).setCellEditor(tblParcelamentos.getDefaultEditor(Boolean.class));
    }

    /**
     * Active, unsettled agreements with at least the typed number of unpaid instalments due
     * before today.
     */
    private void pesquisar() {
        // Only a string of digits passes: blank, negative or decimal input stops here with a
        // warning and puts focus back on the field, leaving the grid as it was.
        String qtd = txtQtdVencidas.getText().trim();
        if (!qtd.matches("[0-9]+")) {
            Util.mensagemAlerta("Informe a quantidade de parcelas vencidas!");
            txtQtdVencidas.requestFocus();
            return;
        }

        // Correlated subquery that counts the agreement's instalments still unpaid (VL_PAGO = 0),
        // not cancelled, and due before today. It is spliced in twice, as the VENCIDAS column and
        // in the WHERE filter, because a select-list alias can't be referred to in WHERE.
        String vencidas = "(SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                + " AND DPI.ID_PESSOA = DP.ID_PESSOA AND DPI.VL_PAGO = 0 AND DPI.CANCELADO_PAGAMENTO = 0 "
                + " AND DPI.DT_VENCIMENTO < CURRENT_DATE)";
        // VL_ABERTO sums VL_TOTAL - VL_PAGO over non-cancelled instalments with no payment date,
        // and COALESCE turns "no such rows" into 0. For example, two undated instalments of 100,
        // one with 40 paid, give 100 + 60 = 160. The single placeholder is the minimum overdue
        // count, and rows come sorted by debtor name, then agreement id.
        String sql = " SELECT DP.ID_PARCELAMENTO, P.NOME, DP.DT_PARCELAMENTO, DP.QTD_PARCELAS, " + vencidas + " AS VENCIDAS, "
                + " (SELECT COALESCE(SUM(DPI.VL_TOTAL - DPI.VL_PAGO), 0) FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                + " AND DPI.CANCELADO_PAGAMENTO = 0 AND DPI.DT_PAGAMENTO IS NULL) AS VL_ABERTO "
                + " FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
                + " WHERE DP.CANCELADO_PARCELAMENTO = 0 AND COALESCE(DP.QUITADO, 0) = 0 "
                + " AND " + vencidas + " >= ? "
                + " ORDER BY P.NOME, DP.ID_PARCELAMENTO";

        // Rows are cleared before the query, so a failed search leaves an empty grid rather than
        // stale results.
        mdl.clearRows();
        // The nested finally blocks close the statement and then the connection, even when reading
        // a row throws, before the catch reports the error.
        try {
            Connection c = acesso.novaConexao();
            try {
                PreparedStatement ps = c.prepareStatement(sql);
                try {
                    // The typed count binds the >= threshold; with 0, every active unsettled
                    // agreement qualifies, including those with nothing overdue.
                    ps.setInt(1, Integer.parseInt(qtd));
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        Row r = mdl.addRow();
                        // Each row starts unticked, and only its tick cell is made editable, so
                        // the data cells can't be changed from the grid.
                        r.setCellData(0, false);
                        r.getCell(0).setEditable(true);
                        r.setCellData(1, rs.getLong("ID_PARCELAMENTO"));
                        r.setCellData(2, rs.getString("NOME"));
                        // Date and amount are stored as display strings; cancelar reads column 6
                        // back through Util.parseBrStrToDouble, so this formatting pattern and
                        // that parser have to agree.
                        r.setCellData(3, Util.parseSqlToBrDate(rs.getDate("DT_PARCELAMENTO")));
                        r.setCellData(4, rs.getInt("QTD_PARCELAS"));
                        r.setCellData(5, rs.getInt("VENCIDAS"));
                        r.setCellData(6, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_ABERTO")));
                    }
                } finally {
                    ps.close();
                }
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao pesquisar os parcelamentos.", ex);
        }
        // Runs after both success and failure, so the grid, the select-all box and the count label
        // always reflect the rows now held.
        mdl.fireTableDataChanged();
        ckbSelecao.setSelected(false);
        // lblStatus is the static label shared with the batch progress, so the next zeraMenu call
        // clears this count.
        lblStatus.setText(mdl.getRowCount() + " parcelamento(s) encontrado(s)");
    }

    /**
     * Hands the ticked agreements, as a comma list, to the reason dialog, and keeps its work only
     * when it reports them cancelled.
     */
    private void cancelar() {
        // Joins the ticked ids as "1, 5, 9" and sums their open amounts. For example, two ticked
        // rows whose amount cells parse to 1250.00 and 300.50 give vl_restante 1550.50.
        StringBuilder ids = new StringBuilder();
        double vl_restante = 0;
        for (int i = 0; i < mdl.getRowCount(); i++) {
            // Column 0 holds the Boolean values set in pesquisar or by the checkbox editor, and
            // the cast unboxes them for the test.
            if ((Boolean) mdl.getValueAt(i, 0)) {
                if (ids.length() > 0) {
                    ids.append(", ");
                }
                ids.append(mdl.getValueAt(i, 1));
                vl_restante += Util.parseBrStrToDouble(mdl.getValueAt(i, 6).toString());
            }
        }
        // With no tick, neither the transaction nor the reason dialog is opened.
        if (ids.length() == 0) {
            Util.mensagemAlerta("Selecione os parcelamentos a cancelar!");
            return;
        }

        // One transaction spans all the work the reason dialog does, so the whole batch is either
        // committed together or discarded together.
        Connection c = acesso.novaTransacao();
        try {
            try {
                // The dialog receives this connection, the id list and the summed amount.
                // cancelado is read right after setVisible returns, so this flow depends on
                // setVisible blocking until the dialog closes.
                ParcelamentoMotivoCancelamento dlg = new ParcelamentoMotivoCancelamento(parent, c, true, acesso,
                        ids.toString(), 0, false, vl_restante);
                dlg.setVisible(true);
                // Commits only when the dialog has set cancelado; otherwise everything it wrote on
                // this connection is rolled back.
                if (dlg.cancelado) {
                    c.commit();
                } else {
                    c.rollback();
                }
            } finally {
                // Closes the connection after the commit or rollback, and also when either of them
                // throws.
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao cancelar os parcelamentos.", ex);
        }
        // Searches again with the same typed count, even after a rollback or an error, so
        // cancelled agreements drop out of the grid and the ticks are cleared.
        pesquisar();
    }

    /**
     * Copies the select-all checkbox state into the tick cell of every row listed at that moment.
     */
    private void ckbSelecaoActionPerformed(ActionEvent evt) {
        for (int i = 0; i < mdl.getRowCount(); i++) {
            mdl.setValueAt(ckbSelecao.isSelected(), i, 0);
        }
    }

    /**
     * Resets the static progress panel before a batch starts: blank status, counter 0000/0000, 0%,
     * and the bar at its minimum of zero.
     */
    public static void zeraMenu() {
        lblStatus.setText("");
        lblRegistros.setText("0000/0000");
        lblPorcentagem.setText("0%");
        progress.setMinimum(0);
        progress.setValue(0);
        // Painting through getGraphics shows the counts while the caller's loop still runs.
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Shows zero-padded counts and an integer percentage. For example, total 7 and atual 3 give
     * "0003/0007" and 300 / 7 = 42%, because the division truncates. The maximum is set again on
     * every call, so the caller may change total between calls.
     */
    public static void atualizaMenu(int total, int atual) {
        lblRegistros.setText(Util.formatarDecimal("0000", atual) + "/" + Util.formatarDecimal("0000", total));
        lblPorcentagem.setText((atual * 100) / total + "%");
        progress.setMaximum(total);
        progress.setValue(atual);
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Stamps the start time as dd/MM/yyyy HH:mm:ss, clears any finish time left from an earlier
     * run, and repaints at once.
     */
    public static void tempoInicio() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        lblTempoInicio.setText("Iniciado:  " + sdf.format(new java.util.Date()));
        lblTempoFim.setText("");
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Stamps the finish time next to the start time and repaints immediately, like the other
     * progress methods.
     */
    public static void tempoFim() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        lblTempoFim.setText("Finalizado:  " + sdf.format(new java.util.Date()));
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Creates every widget, including the static progress ones, and lays them out. txtQtdVencidas
     * starts at 3, and tblParcelamentos gets a placeholder model that iniciarTabela replaces.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtQtdVencidas = new JTextField();
        btnPesquisar = new JButton();
        jScrollPane1 = new JScrollPane();
        tblParcelamentos = new JTable();
        ckbSelecao = new JCheckBox();
        jSeparator1 = new JSeparator();
        pnlMenu = new JPanel();
        lblStatus = new JLabel();
        lblRegistros = new JLabel();
        lblPorcentagem = new JLabel();
        progress = new JProgressBar();
        lblTempoInicio = new JLabel();
        lblTempoFim = new JLabel();
        jSeparator2 = new JSeparator();
        btnCancelar = new JButton();
        btnFechar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cancelamento de Parcelamentos");

        jPanel1.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Parcelamentos com no mínimo as parcelas vencidas em aberto:");

        txtQtdVencidas.setFont(new Font("Dialog", 0, 11));
        txtQtdVencidas.setText("3");

        btnPesquisar.setBackground(new Color(245, 245, 245));
        btnPesquisar.setFont(new Font("Dialog", 0, 12));
        // getResource returns null for a missing image, and the ImageIcon constructor then throws,
        // so each icon path used here must be on the classpath.
        btnPesquisar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        btnPesquisar.setText("Pesquisar - F7");
        btnPesquisar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF7();
            }
        });

        tblParcelamentos.setFont(new Font("Dialog", 0, 11));
        tblParcelamentos.setModel(new EddyTableModel());
        jScrollPane1.setViewportView(tblParcelamentos);

        ckbSelecao.setBackground(new Color(255, 255, 255));
        ckbSelecao.setFont(new Font("Dialog", 0, 11));
        ckbSelecao.setText("Selecionar todos");
        ckbSelecao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckbSelecaoActionPerformed(evt);
            }
        });

        pnlMenu.setBorder(BorderFactory.createEtchedBorder());

        lblStatus.setFont(new Font("Dialog", 1, 11));

        lblRegistros.setFont(new Font("Dialog", 0, 11));
        lblRegistros.setText("0000/0000");

        lblPorcentagem.setFont(new Font("Dialog", 0, 11));
        lblPorcentagem.setText("0%");

        lblTempoInicio.setFont(new Font("Dialog", 0, 11));

        lblTempoFim.setFont(new Font("Dialog", 0, 11));

        // The progress panel stacks the status, counter and percentage row, then the bar, then the
        // start and finish time labels, each stretching with the dialog's width.
        GroupLayout pnlMenuLayout = new GroupLayout(pnlMenu);
        pnlMenu.setLayout(pnlMenuLayout);
        pnlMenuLayout.setHorizontalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(progress, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .add(pnlMenuLayout.createSequentialGroup()
                        .add(lblStatus, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRegistros)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblPorcentagem, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .add(pnlMenuLayout.createSequentialGroup()
                        .add(lblTempoInicio, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .add(12, 12, 12)
                        .add(lblTempoFim, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlMenuLayout.setVerticalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblStatus, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblRegistros)
                    .add(lblPorcentagem))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTempoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblTempoFim, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnCancelar.setBackground(new Color(245, 245, 245));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnCancelar.setText("Cancelar Parcelamentos - F4");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF4();
            }
        });

        btnFechar.setBackground(new Color(245, 245, 245));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        // The main panel stacks the filter row, the grid, the select-all box, a separator, the
        // progress panel, another separator and the right-aligned action buttons.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(jSeparator2)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtQtdVencidas, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnPesquisar))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
                    .add(ckbSelecao)
                    .add(pnlMenu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(btnCancelar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtQtdVencidas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnPesquisar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckbSelecao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlMenu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // jPanel1 fills the centre of the dialog, and pack sizes the dialog from the preferred
        // sizes given in both layouts.
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    private JButton btnCancelar;
    private JButton btnFechar;
    private JButton btnPesquisar;
    private JCheckBox ckbSelecao;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTable tblParcelamentos;
    private JTextField txtQtdVencidas;
    // Static: ParcelamentoMotivoCancelamento reports its progress on them.
    public static JLabel lblStatus;
    /**
     * These, like lblStatus, are assigned again by each instance's initComponents, so the static
     * progress methods always reach the last dialog built.
     */
    private static JLabel lblRegistros;
    private static JLabel lblPorcentagem;
    private static JLabel lblTempoInicio;
    private static JLabel lblTempoFim;
    private static JProgressBar progress;
    private static JPanel pnlMenu;
}
