/*
 * Shows a panel that lists court processes ready for a suspension or extinction petition and sends
 * the rows the user ticks to PeticaoIntermediaria. Picking an entry in the situation combo resets
 * the table and fills it with the rows of one of two SQL queries. Each query runs on its own
 * connection from acesso.novaTransacao(), which fecharConsulta closes. The "Peticionar" button
 * reads the ticked rows from the table, and "Fechar" only runs the callback. The table model is
 * rebuilt on every load, so code that holds the old eddyModel would point at a model the table no
 * longer uses.
 */
package pelvimex.execucao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import pelvimex.PeticaoIntermediaria;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class ProcessosMovimentar extends JPanel {

    private Acesso acesso;
    private Callback callback;
    /**
     * Replaced by each iniciarTabela call; chkSelecionarTodosActionPerformed writes to whichever
     * instance is current.
     */
    EddyTableModel eddyModel;
    private JButton btnPeticionar;
    private JCheckBox chkSelecionarTodos;
    private JComboBox<String> cmbSituacao;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JTable tblProcesso;

    public ProcessosMovimentar(Acesso acesso, Callback callback) {

        initComponents();

        this.acesso = acesso;
        this.callback = callback;

        // Replaces the combo labels set in initComponents; index 0 maps to the suspension query
        // and index 1 to the extinction query in preencherTabela.
        cmbSituacao.setModel(new DefaultComboBoxModel<>(new String[]{"Processos a suspender", "Processos a extinguir"}));
        // With no item selected, no query runs until the user picks a situation.
        cmbSituacao.setSelectedIndex(-1);
        // Must come after initComponents, because it configures tblProcesso, which only exists
        // once initComponents has run.
        iniciarTabela();

    }

    /**
     * Builds a fresh model with five columns: an editable Boolean flag, then process number,
     * installment id, date and debtor name. Calling it again discards all rows and any ticks.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c;
        eddyModel = new EddyTableModel();
        tblProcesso.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Peticionar");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcelamento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Devedor");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // The JTable's default Boolean renderer and editor make column 0 show and toggle as a
        // checkbox.
        tblProcesso.getColumnModel().getColumn(0).setCellRenderer(tblProcesso.getDefaultRenderer(Boolean.class));
        tblProcesso.getColumnModel().getColumn(0).setCellEditor(tblProcesso.getDefaultEditor(Boolean.class));
        tblProcesso.getColumnModel().getColumn(0).setMaxWidth(100);
        tblProcesso.getColumnModel().getColumn(0).setPreferredWidth(100);

        tblProcesso.getColumnModel().getColumn(1).setCellRenderer(new EddyTableCellRenderer());
        tblProcesso.getColumnModel().getColumn(1).setPreferredWidth(200);
        tblProcesso.getColumnModel().getColumn(1).setMaxWidth(200);

        tblProcesso.getColumnModel().getColumn(2).setCellRenderer(new EddyTableCellRenderer());
        tblProcesso.getColumnModel().getColumn(2).setPreferredWidth(200);
        tblProcesso.getColumnModel().getColumn(2).setMaxWidth(200);

        tblProcesso.getColumnModel().getColumn(3).setCellRenderer(new EddyTableCellRenderer());
        tblProcesso.getColumnModel().getColumn(3).setPreferredWidth(200);
        tblProcesso.getColumnModel().getColumn(3).setMaxWidth(200);
        // Column 4 (Devedor) gets no width limit, so with AUTO_RESIZE_LAST_COLUMN it takes
        // whatever width is left after 100 + 200 + 200 + 200 pixels.
        tblProcesso.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    }

    /**
     * Resets the table, then loads it for opcao 0 (suspend) or 1 (extinguish); any other value
     * leaves it empty. Errors are printed and shown through Util.erro, and rows added before the
     * failure stay in the table.
     */
    private void preencherTabela(int opcao) {
        try {
            iniciarTabela();

            if (opcao == 0) { //SUSPENDER
                // Lists processes whose number has 20 characters, with no suspension date, and
                // linked to an installment plan of status 0 made after the petition date that has
                // at least one paid item. Each process and debtor pair gives the smallest
                // installment id and the earliest payment date. Rows are sorted by that date,
                // newest first, and capped at 500.
                String sql = "select dp.n_processo, pe.nome, min(p.id_parcelamento), min(dpi.dt_pagamento) from divida_peticao dp\n"
                        + "inner join divida_certidao dc on dc.id_peticao = dp.id_peticao\n"
                        + "inner join divida_divida_parcelamento ddp on ddp.id_divida = dc.id_divida\n"
                        + "inner join divida_parcelamento p on p.id_parcelamento = ddp.id_parcelamento\n"
                        + "inner join divida_parcelamento_item dpi on dpi.id_parcelamento = p.id_parcelamento\n"
                        + "inner join divida d on d.id_divida = dc.id_divida\n"
                        + "inner join pessoa pe on pe.id_pessoa = d.id_pessoa\n"
                        + "where length(dp.n_processo) = 20 and p.status = 0 and dpi.dt_pagamento is not null\n"
                        + "and p.dt_parcelamento > dp.dt_peticao\n"
                        + "and dp.dt_suspensao is null\n"
                        + "group by dp.n_processo, pe.nome\n"
                        + "order by 4 desc limit 500";
                // The connection behind this statement is closed by fecharConsulta once all rows
                // are read.
                ResultSet rs = acesso.novaTransacao().prepareStatement(sql).executeQuery();
                // Unticks "select all" so it matches the new rows, which all start unticked.
                chkSelecionarTodos.setSelected(false);
                while (rs.next()) {
                    EddyTableModel.Row linhaEdicao = eddyModel.addRow();
                    linhaEdicao.setCellData(0, false);
                    linhaEdicao.getCell(0).setEditable(true);
                    // The mask has 7+2+4+1+2+4 = 20 digit slots, matching the length(n_processo) =
                    // 20 filter; it yields a 25-character text with separators.
                    linhaEdicao.setCellData(1, Util.mascarar("#######-##.####.#.##.####", rs.getString(1)));
                    // Result columns are in a different order from table columns: result column 3
                    // (installment) goes to table column 2, and result column 2 (name) goes to
                    // table column 4.
                    linhaEdicao.setCellData(2, rs.getString(3));
                    linhaEdicao.setCellData(3, Util.parseSqlToBrDate(rs.getDate(4)));
                    linhaEdicao.setCellData(4, rs.getString(2));
                }
                fecharConsulta(rs);
            } else if (opcao == 1) { //EXTINGUIR
                // Drops debts of status 2, then keeps a process only when every remaining debt has
                // status 3. For example, statuses 3, 3 and 2 give a count of 2 and a sum of 2, so
                // the process is kept; statuses 3 and 1 give a count of 2 and a sum of 1, so it is
                // dropped. A null quittance date becomes 1900-01-01, so those rows sort last.
                String sql = "select dp.n_processo, pe.nome, max(ddp.id_parcelamento), max(coalesce(d.dt_quitacao, '1900-01-01')) from divida_peticao dp\n"
                        + "inner join divida_certidao dc on dc.id_peticao = dp.id_peticao\n"
                        + "inner join divida_divida_parcelamento ddp on ddp.id_divida = dc.id_divida\n"
                        + "inner join divida d on d.id_divida = dc.id_divida\n"
                        + "inner join pessoa pe on pe.id_pessoa = d.id_pessoa\n"
                        + "where length(dp.n_processo) = 20 \n"
                        + "and d.status not in (2)\n"
                        + "and dp.dt_extincao is null\n"
                        + "group by dp.n_processo, pe.nome\n"
                        + "having count(d.id_divida) = sum(case when d.status in (3) then 1 else 0 end) \n"
                        + "order by 4 desc limit 500";
                ResultSet rs = acesso.novaTransacao().prepareStatement(sql).executeQuery();
                chkSelecionarTodos.setSelected(false);
                while (rs.next()) {
                    EddyTableModel.Row linhaEdicao = eddyModel.addRow();
                    linhaEdicao.setCellData(0, false);
                    linhaEdicao.getCell(0).setEditable(true);
                    linhaEdicao.setCellData(1, Util.mascarar("#######-##.####.#.##.####", rs.getString(1)));
                    linhaEdicao.setCellData(2, rs.getString(3));
                    linhaEdicao.setCellData(3, Util.parseSqlToBrDate(rs.getDate(4)));
                    linhaEdicao.setCellData(4, rs.getString(2));
                }
                fecharConsulta(rs);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Util.erro("Ocorreu um erro ao carregar processos!", ex);
        }
    }

    /**
     * Gets the statement and connection from the result set, so callers only pass rs. It closes
     * them in reverse order of creation.
     */
    private void fecharConsulta(ResultSet rs) throws SQLException {
        Statement st = rs.getStatement();
        Connection c = st.getConnection();
        rs.close();
        st.close();
        c.close();
    }

    /**
     * With a null callback the "Fechar" button does nothing.
     */
    private void fechar() {
        if (callback != null) {
            callback.acao();
        }
    }


    /**
     * Creates the widgets, their listeners and the GroupLayout. The combo labels and the
     * placeholder table model set here (four empty rows, no columns) are replaced by the
     * constructor and iniciarTabela.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        cmbSituacao = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblProcesso = new JTable();
        jButton1 = new JButton();
        btnPeticionar = new JButton();
        chkSelecionarTodos = new JCheckBox();

        // Style 1 is Font.BOLD; style 0 in the other fonts is Font.PLAIN.
        jLabel1.setFont(new Font("Dialog", 1, 14));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("PROCESSOS PENDENTES POR SITUAÇÃO");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Situação:");

        cmbSituacao.setFont(new Font("Dialog", 0, 11));
        cmbSituacao.setModel(new DefaultComboBoxModel<>(new String[]{"Processos a cancelar", "Processos a excluir"}));
        cmbSituacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbSituacaoActionPerformed(evt);
            }
        });

        tblProcesso.setFont(new Font("Dialog", 0, 11));
        tblProcesso.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{

                }
        ));
        jScrollPane1.setViewportView(tblProcesso);

        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setText("Fechar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        btnPeticionar.setFont(new Font("Dialog", 0, 11));
        btnPeticionar.setText("Peticionar selecionados");
        btnPeticionar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPeticionarActionPerformed(evt);
            }
        });

        chkSelecionarTodos.setFont(new Font("Dialog", 0, 11));
        chkSelecionarTodos.setText("Selecionar todos");
        chkSelecionarTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSelecionarTodosActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        // Label on its own row across the full width; below it a row of caption, combo fixed at
        // 211 px, an 18 px gap, the petition button and the checkbox, with a stretchable gap that
        // pushes "Fechar" to the right edge; then the table, at least 675 px wide.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbSituacao, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(btnPeticionar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chkSelecionarTodos).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jButton1)).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)).addContainerGap()));

        // The controls row is aligned on the text baseline; the table starts at 397 px high and
        // takes any extra vertical space.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(cmbSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jButton1).addComponent(btnPeticionar).addComponent(chkSelecionarTodos)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Index -1 only clears the table; 0 or 1 runs the matching query.
     */
    private void cmbSituacaoActionPerformed(ActionEvent evt) {
        if (cmbSituacao.getSelectedIndex() == -1) {
            iniciarTabela();
        } else {
            preencherTabela(cmbSituacao.getSelectedIndex());
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnPeticionarActionPerformed(ActionEvent evt) {
        // The combo index plus one is passed on, so suspension gives 1 and extinction gives 2. The
        // dialog object is created even when nothing gets ticked.
        PeticaoIntermediaria pi = new PeticaoIntermediaria(acesso, cmbSituacao.getSelectedIndex() + 1);
        String processos = "";
        boolean selecionado = false;
        // Scans every table row; column 1 holds the masked process number. Since the text starts
        // with seven digits and ends in a 4-digit segment, finding it in the ";"-joined list marks
        // it as already added. This way each process reaches validaProcesso once, even if several
        // ticked rows share it (one row per debtor name).
        for (int i = 0; i < tblProcesso.getRowCount(); i++) {
            if ((Boolean) tblProcesso.getValueAt(i, 0)
                    && !processos.contains(tblProcesso.getValueAt(i, 1).toString())) {
                processos = processos + tblProcesso.getValueAt(i, 1) + ";";
                pi.validaProcesso(tblProcesso.getValueAt(i, 1) + "");
                selecionado = true;
            }
        }
        // The dialog is shown only if at least one row was ticked and PeticaoIntermediaria reports
        // getLogado() as true.
        if (selecionado && pi.getLogado()) {
            pi.setVisible(true);
        }
    }

    private void chkSelecionarTodosActionPerformed(ActionEvent evt) {

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            // Sets every row, not only the visible ones, to the checkbox state;
            // fireTableDataChanged then repaints the whole table.
            eddyModel.setValueAt(chkSelecionarTodos.isSelected(), i, 0);
        }
        eddyModel.fireTableDataChanged();
    }

}
