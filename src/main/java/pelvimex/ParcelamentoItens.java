/*
 * Lets the user pick which open installments of one debt go into a parcelling, and keeps that
 * choice in the static list ParcelamentoCad.lista, which the calling screen shares. The
 * constructor builds the widgets, sets up a nine-column table and loads the debt's rows from
 * DIVIDA_ITEM, pre-ticking them from this debt's earlier entries in lista. The select-all box and
 * clicks on the table keep the row ticks and the box in step. Fechar replaces this debt's entries
 * in lista with one Object[8] per ticked row and sets ParcelamentoCad.selecionados.
 */
package pelvimex;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class ParcelamentoItens extends javax.swing.JDialog {
    
    /**
     * Model behind tblParcelas: column 0 holds a Boolean tick and columns 1 to 8 hold formatted
     * text, which fechar parses back into numbers.
     */
    private EddyTableModel mdl1;
    /**
     * Points at the row most recently added while loading; nothing reads it after iniciarCadastro.
     */
    private EddyTableModel.Row linhaEdicao1;

    private Acesso acesso;
    /**
     * Key of the debt on show, matched against index 0 of each lista entry when ticking, replacing
     * and appending rows.
     */
    private Long id_divida = 0L;

    public ParcelamentoItens(java.awt.Frame parent, boolean modal, Acesso acesso, Long id_divida) {
        super(parent, modal);
        this.acesso = acesso;
        // initComponents must run first because it creates tblParcelas and ckbSelecao, which the
        // following calls use.
        initComponents();

        // The field must be set before iniciarCadastro, because verificaDividaInserida and
        // parcelaSalva read this.id_divida rather than the parameter.
        this.id_divida = id_divida;

        iniciarTabelaParcelas();
        iniciarCadastro(id_divida);

        this.setLocationRelativeTo(null);
    }

    private void iniciarTabelaParcelas() {

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        this.mdl1 = new EddyTableModel();

        // Replaces the placeholder model set in initComponents, so every column added below
        // belongs to the model the table actually shows.
        tblParcelas.setModel(this.mdl1);

        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Parcelar");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl.Princ.Pago");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Correção");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Multa");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Juros");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        // One preferred width per column, indexed by column position; adding a column to the model
        // needs a matching entry here or the loop below runs past the array.
        int[] tamanhoColunas = {6, 10, 20, 20, 28, 24, 20, 20, 40};

        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Set after the loop so it overrides the EddyTableCellRenderer given to column 0; the
        // Boolean renderer and editor draw and toggle the tick as a checkbox.
        tblParcelas.getColumnModel().getColumn(0).setCellRenderer(tblParcelas.getDefaultRenderer(Boolean.class));
        tblParcelas.getColumnModel().getColumn(0).setCellEditor(tblParcelas.getDefaultEditor(Boolean.class));


    }

    /**
     * Fills the table with the debt's open installments, in PARCELA order, and pre-ticks them from
     * ParcelamentoCad.lista. An empty lista ticks every row. If the query fails, the stack trace
     * is printed, the user is told and Fechar is disabled, so the rows loaded so far are not saved.
     */
    private void iniciarCadastro(Long id_divida) {
        // Recomputed for every row of the result set.
        boolean marcar = false;
        // The size is read once, before the rows are loaded.
        int tamanhoLista = ParcelamentoCad.lista.size();

        int qtdRegistro = 0;
        java.sql.Statement stm = null;

        try {

            // Fetches this debt's rows that are neither parcelled nor cancelled, ordered by
            // PARCELA, so the table rows follow parcel number.
            String sql = " SELECT PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, " +
                    " VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL, VL_PRINCIPAL_PAGO, " +
                    "(SELECT COUNT(ID_DIVIDA_ITEM) " +
                    " FROM DIVIDA_ITEM " +
                    " WHERE ID_DIVIDA = " + id_divida +
                    " AND PARCELADO = 0 " +
                    " AND CANCELADO_DIVIDA = 0) AS QTD_REGISTRO " +
                    " FROM DIVIDA_ITEM " +
                    " WHERE ID_DIVIDA = " + id_divida + 
                    " AND PARCELADO = 0 " +
                    " AND CANCELADO_DIVIDA = 0 " +
                    " ORDER BY PARCELA ";

            stm = acesso.getConexao().createStatement();
            ResultSet qry = stm.executeQuery(sql);

            while (qry.next()) {

                qtdRegistro = qry.getInt("QTD_REGISTRO");

                // Rows are ticked by parcelaSalva only when lista has an entry for this debt; when
                // lista holds only other debts, every row is ticked. Example: lista holds debt 7
                // parcel 2 and debt 9 parcel 1; for debt 7, parcel 2 is ticked and parcel 1 is
                // not, while for debt 5 all rows are ticked.
                if (tamanhoLista > 0 && verificaDividaInserida()) {
                    // A row is ticked only when lista holds an entry of this debt with the same
                    // parcel number. Entries of other debts are skipped and none are removed.
                    marcar = parcelaSalva(qry.getInt("PARCELA"));
                } else {
                    marcar = true;
                }

                linhaEdicao1 = mdl1.addRow();

                linhaEdicao1.setCellData(0, marcar);
                // The "00" pattern pads the parcel to two digits, e.g. 3 becomes "03"; fechar
                // reads it back with Integer.parseInt, giving 3 again.
                linhaEdicao1.setCellData(1, Util.formatarDecimal("00", qry.getInt("PARCELA")));
                linhaEdicao1.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                // Amounts are kept only as formatted text; fechar recovers them with
                // Util.parseBrStrToDouble, so both sides must agree on the format.
                linhaEdicao1.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                linhaEdicao1.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL_PAGO")));
                linhaEdicao1.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                linhaEdicao1.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                linhaEdicao1.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                linhaEdicao1.setCellData(8, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
            }

            // Brings the select-all box in line with the loaded ticks; with no rows
            // verificaTodosMarcados is false, so the box is left unchecked.
            if (verificaTodosMarcados()) {
                ckbSelecao.setSelected(true);
            } else {
                ckbSelecao.setSelected(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            btnCancelar.setEnabled(false);
            javax.swing.JOptionPane.showMessageDialog(this, "Erro ao carregar as parcelas da dívida.");
        } finally {
            try {
                if (stm != null) {
                    // Closing the Statement also closes the ResultSet it produced, per JDBC, and
                    // runs on both the success and failure paths.
                    stm.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Ticks every row and makes its tick cell editable, then fires one whole-table change so the
     * view redraws all the new values.
     */
    private void marcarTodas() {
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            this.mdl1.getRow(i).getCell(0).setEditable(true);
            this.mdl1.getRow(i).setCellData(0, true);
        }

        mdl1.fireTableDataChanged();
    }

    /**
     * Same as marcarTodas but clears each tick; driven by unchecking the select-all box.
     */
    private void desmacaTodosTodas() {
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            this.mdl1.getRow(i).getCell(0).setEditable(true);
            this.mdl1.getRow(i).setCellData(0, false);
        }

        mdl1.fireTableDataChanged();
    }

    /**
     * True only when the table has at least one row and every tick is set; an empty table gives
     * false. Example: ticks true, true, false returns false at the third row. Each cell is
     * unboxed, so it must hold a Boolean.
     */
    private boolean verificaTodosMarcados() {
        Boolean selecao;
        boolean saida = false;

        for (int i = 0; i < tblParcelas.getRowCount(); i++) {

            selecao = (Boolean) mdl1.getValueAt(i, 0);

            if (selecao == false) {
                return false;
            }

            saida = true;
        }

        return saida;
    }

    /**
     * True only when the table has at least one row and no tick is set; an empty table gives
     * false, so fechar then takes its else branch with nothing to append.
     */
    public boolean verificaNenhumMarcados() {
        Boolean selecao;
        boolean saida = false;

        for (int i = 0; i < tblParcelas.getRowCount(); i++) {

            selecao = (Boolean) mdl1.getValueAt(i, 0);

            if (selecao == true) {
                return false;
            }

            saida = true;
        }

        return saida;
    }

    private void fechar() {

        // This debt's earlier entries are dropped, so the rows ticked now replace them.
        for (int i = ParcelamentoCad.lista.size() - 1; i >= 0; i--) {
            Object[] lin = (Object[]) ParcelamentoCad.lista.get(i);
            if (Util.extrairInteiro(lin[0]) == id_divida.longValue()) {
                ParcelamentoCad.lista.remove(i);
            }
        }

        // selecionados is a single static flag, so it reflects only the debt whose dialog was
        // closed last.
        if (verificaNenhumMarcados()) {
            ParcelamentoCad.selecionados = false;

        } else {
            ParcelamentoCad.selecionados = true;

            // This debt's earlier entries were removed above, so the ticked rows are appended as
            // its new selection.
            if (verificaDividaInserida() == false) {
                for (int i = 0; i < tblParcelas.getRowCount(); i++) {

                    Boolean selecao = (Boolean) mdl1.getValueAt(i, 0);

                    if (selecao == true) {
                        // Entry layout read elsewhere through lista: id, parcel, total, remaining
                        // principal, correction, fine, interest, due date.
                        Object[] coluna = new Object[8];

                        coluna[0] = id_divida;//idDivida
                        coluna[1] = Integer.parseInt(mdl1.getValueAt(i, 1).toString());//parcela
                        coluna[2] = Util.parseBrStrToDouble(mdl1.getValueAt(i, 8).toString());//total
                        // Remaining principal is principal minus principal paid; e.g. "100,00" and
                        // "40,00" give 60.0.
                        coluna[3] = (Util.parseBrStrToDouble(mdl1.getValueAt(i, 3).toString()) - Util.parseBrStrToDouble(mdl1.getValueAt(i, 4).toString()));//principal restante
                        coluna[4] = Util.parseBrStrToDouble(mdl1.getValueAt(i, 5).toString());//correcao
                        coluna[5] = Util.parseBrStrToDouble(mdl1.getValueAt(i, 6).toString());//multa
                        coluna[6] = Util.parseBrStrToDouble(mdl1.getValueAt(i, 7).toString());//juros
                        // The due date is kept as the cell value produced by
                        // Util.parseSqlToBrDate, not converted back to a SQL date.
                        coluna[7] = mdl1.getValueAt(i, 2);//dt_vencimento
                        ParcelamentoCad.lista.add(coluna);

                    }

                }
            }
        }

        // lista is already updated here, so a modal caller blocked in setVisible(true) resumes
        // only after the new selection is in place.
        this.dispose();
    }

    /**
     * Linear scan of lista that stops at the first entry whose index 0 matches this debt.
     */
    private boolean verificaDividaInserida() {

        boolean out = false;

        for (int i = 0; i < ParcelamentoCad.lista.size(); i++) {

            Object[] lin = (Object[]) ParcelamentoCad.lista.get(i);

            if (Util.extrairInteiro(lin[0]) == id_divida.longValue()) {
                out = true;
                break;
            }

        }

        return out;
    }

    /**
     * A match needs both the debt key and the parcel number; debt 7 parcel 2 does not match a
     * request for parcel 2 of debt 9.
     */
    private boolean parcelaSalva(int parcela) {
        for (int i = 0; i < ParcelamentoCad.lista.size(); i++) {
            Object[] lin = (Object[]) ParcelamentoCad.lista.get(i);
            if (Util.extrairInteiro(lin[0]) == id_divida.longValue() && Util.extrairInteiro(lin[1]) == parcela) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a top panel with the title, a scroll pane with the table in the middle, and a bottom
     * panel holding the select-all box and the Fechar button.
     */
    private void initComponents() {

        pnlFundo = new JPanel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        ckbSelecao = new JCheckBox();
        btnCancelar = new JButton();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        tblParcelas = new JTable();

        // Closing through the window frame disposes the dialog without calling fechar, so lista
        // and selecionados stay as they were.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new java.awt.Color(255, 255, 255));

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        ckbSelecao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckbSelecao.setText("Selecionar toda(s)");
        ckbSelecao.setOpaque(false);
        ckbSelecao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckbSelecaoActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        // Despite the field's name, this button is the only path that saves the ticked rows
        // through fechar.
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlBaixoLayout = new javax.swing.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator5, javax.swing.GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ckbSelecao)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 325, Short.MAX_VALUE)
                .addComponent(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(btnCancelar)
                .addComponent(ckbSelecao, javax.swing.GroupLayout.PREFERRED_SIZE, 17, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Parcelas da dívida selecionada");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        javax.swing.GroupLayout pnlTopoLayout = new javax.swing.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator6, javax.swing.GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                .addGroup(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addContainerGap(395, Short.MAX_VALUE))
                );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                );

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model; iniciarTabelaParcelas installs the real one right after this method
        // returns.
        tblParcelas.setModel(new eddydata.modelo.tabela.EddyTableModel());
        // After every click on the table, the select-all box is brought back in line with the row
        // ticks.
        tblParcelas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblParcelasMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblParcelas);

        javax.swing.GroupLayout pnlFundoLayout = new javax.swing.GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
                pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlBaixo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(pnlTopo, javax.swing.GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlFundoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                .addContainerGap())
                );
        pnlFundoLayout.setVerticalGroup(
                pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlFundoLayout.createSequentialGroup()
                .addComponent(pnlTopo, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 323, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlBaixo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlFundo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(pnlFundo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                );

        pack();
    }

    /**
     * The box's new state decides whether every row is ticked or cleared; single rows are not
     * inspected.
     */
    private void ckbSelecaoActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckbSelecao.isSelected()) {
            marcarTodas();
        } else {
            desmacaTodosTodas();
        }

    }

    /**
     * Checks the box only when the table has rows and every one is ticked; otherwise it is
     * cleared.
     */
    private void tblParcelasMouseClicked(java.awt.event.MouseEvent evt) {
        if (verificaTodosMarcados()) {
            ckbSelecao.setSelected(true);
        } else {
            ckbSelecao.setSelected(false);
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private JButton btnCancelar;
    private JCheckBox ckbSelecao;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlFundo;
    private JPanel pnlTopo;
    public JTable tblParcelas;

}
