/*
 * A modal dialog for simulating debt calculations. The user picks a debt type from the divida_tipo
 * table, enters a principal and a due date, and adds a row. Adding reads that type's fine and
 * interest rates, calls Calculo.calcularDivida for correction, fine, interest and total, and shows
 * the result in the table. Each added row is also kept as a map in lst, which must stay
 * index-aligned with the table model because removal deletes by the same row index in both and
 * printing hands lst to RptSimulacaoCalculo. The Adicionar, Imprimir and Remover buttons call the
 * same eventoF2, eventoF4 and eventoF5 overrides the dialog uses for its hotkeys.
 */
package pelvimex.calculo;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.Global;
import pelvimex.relatorios.RptSimulacaoCalculo;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

public class DlgSimulacaoCalculoDivida extends HotkeyDialog {

    /**
     * Supplies the connections opened per query through novaTransacao, and is passed on to the
     * report; it is only set by the two-argument Frame/Acesso constructor.
     */
    Acesso acesso;
    /**
     * Holds the on-screen rows; its columns are created in iniciarTabela in the fixed order that
     * adicionar writes cells by index 0 to 5.
     */
    private EddyTableModel mdlSimulacao;
    /**
     * One map per simulated row, in the same order as the table rows, so index i in lst and row i
     * in mdlSimulacao describe the same simulation; it is the data source for the printed report.
     */
    List<HashMap> lst = new ArrayList<HashMap>();

    /**
     * Only passes parent and modality to the base dialog, without building the form, table or
     * debt-type list, so the other constructor is the one that leaves the dialog usable.
     */
    public DlgSimulacaoCalculoDivida(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
    }
    /**
     * Always modal; the order matters because initComponents creates the table and combo box that
     * iniciarTabela and preencherTipoDivida fill, and acesso must be set before
     * preencherTipoDivida opens a connection.
     */
    public DlgSimulacaoCalculoDivida(Frame parent, Acesso acesso) {
        super(parent, true);

        centralizar();
        initComponents();
        this.acesso = acesso;
        // Called after initComponents has run pack, so the dialog already has its real size when
        // it is positioned over the parent.
        setLocationRelativeTo(parent);
        iniciarTabela();
        preencherTipoDivida();

    }

    /**
     * Replaces the placeholder model set in initComponents with an EddyTableModel holding six
     * columns: due date, principal, correction, interest, fine and total.
     */
    private void iniciarTabela() {
        mdlSimulacao = new EddyTableModel();
        tblSimulacao.setModel(mdlSimulacao);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Dt. Vencimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        mdlSimulacao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DOUBLE);
        mdlSimulacao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Correção");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DECIMAL);
        mdlSimulacao.addColumn(c);


        c = new EddyTableModel.Column();
        c.setColumn("Vl. Juros");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DECIMAL);
        mdlSimulacao.addColumn(c);


        c = new EddyTableModel.Column();
        c.setColumn("Vl. Multa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DECIMAL);
        mdlSimulacao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DECIMAL);
        mdlSimulacao.addColumn(c);


        // Relative preferred widths, one per column in the order above, with the due-date column
        // wider; the loop below indexes this array by column position, so a new column needs a
        // matching entry here.
        int[] tamanhoColunas = {30, 20, 20, 20, 20, 20};

        // Gives every column present in the column model at this point the shared cell renderer
        // and its preferred width.
        for (int i = 0; i < tblSimulacao.getColumnModel().getColumnCount(); i++) {
            tblSimulacao.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblSimulacao.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Loads every debt type, sorted by description, into the combo box as a Valor whose alias is
     * the description and whose value is id_tipo; adicionar later uses the value as the key and
     * the alias as the tribute name.
     */
    private void preencherTipoDivida() {
        Connection c = acesso.novaTransacao();
        ResultSet rs = null;
        Valor valor;
        String sql = "select descricao, id_tipo from divida_tipo\n"
                + "order by descricao";
        try {
            rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                valor = new Valor();
                valor.setAlias(rs.getString("descricao"));
                valor.setValor(rs.getInt("id_tipo"));
                txtTpDivida.addItem(valor);
            }
        } catch (Exception e) {
            // A failure part-way leaves any items already added in the combo box, and the user
            // only sees a message.
            Util.mensagemErro("Erro ao preecher tipo de divida!");
        } finally {
            // Cleanup runs on success and failure: the statement behind the result set is closed,
            // then the result set, then the connection opened above.
            try {
                if (rs != null) {
                    rs.getStatement().close();
                    rs.close();
                }
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DlgSimulacaoCalculoDivida.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
    
    /**
     * Routes the add action, whether from the button or the hotkey hook, through adicionar.
     */
    @Override
    protected void eventoF2() {
        adicionar();
    }

    /**
     * Returns false after showing a specific alert at the first failed check, so adicionar stops
     * before opening a connection.
     */
    private boolean validar() {
        try {


            // A blank field and a value of exactly 0 are both rejected; any other number, negative
            // ones included, passes this check.
            if (txtPrincipal.getText().equals("")
                    || txtPrincipal.getDoubleValue() == 0) {
                Util.mensagemAlerta("Informe corretamente valor principal!");
                return false;
            }
            // Removes the date mask characters so that an untouched masked field becomes blank and
            // is rejected; only emptiness is checked here, not whether the digits form a real
            // date.
            if(Util.desmascarar("##/##/####", txtDtVencimento.getText()).trim().equals("")){
                Util.mensagemAlerta("Informe corretamente data de vencimento!");
            return false;
            }
            // Index -1 means nothing is selected, which is the state when preencherTipoDivida
            // found no rows or failed.
            if(txtTpDivida.getSelectedIndex()== -1){
                Util.mensagemAlerta("Selecione corretamente o tipo de divida!");
            return false;
            }

            return true;
        } catch (ParseException ex) {
            Util.mensagemAlerta("Informe corretamente valor principal!");
            Logger.getLogger(DlgSimulacaoCalculoDivida.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Reads the inputs, fetches the selected type's rates, calculates the debt and appends the
     * result both to lst and to the table.
     */
    private void adicionar() {
        if (!validar()) {
            return;
        }
        // Each add opens its own connection; calcularDivida receives this same connection, which
        // is closed in the finally block.
        Connection c = acesso.novaTransacao();
        ResultSet rs = null;
        try {
            double[] valores;
            double vlPrincipal = 0;
            Date dtVencimento = Util.parseBrStrToDate(txtDtVencimento.getText());
            Valor tpDivida = (Valor) txtTpDivida.getSelectedItem();
            vlPrincipal = txtPrincipal.getDoubleValue();
            double vlMulta = 0;
            double vlJuros = 0;
            // The id is the Valor value that preencherTipoDivida filled from id_tipo.
            String sql = "select vl_multa, vl_juros from divida_tipo where id_tipo = " + tpDivida.getValor();
            rs = c.createStatement().executeQuery(sql);
            // If the type has no row, vlMulta and vlJuros stay 0 and the calculation runs with
            // zero fine and interest rates.
            if (rs.next()) {
                vlMulta = rs.getDouble("vl_multa");
                vlJuros = rs.getDouble("vl_juros");
            }
            // The returned array is read by position: 0 is correction, 1 is fine, 2 is interest
            // and 3 is total. Any exception here happens before anything is added, so lst and the
            // table stay aligned.
            valores = pelvimex.calculo.Calculo.calcularDivida(c, vlPrincipal, dtVencimento, vlMulta, vlJuros);
            // The keys and raw numeric values in this map are what the report gets through lst;
            // the table below gets the same numbers formatted as text.
            HashMap<String, Object> field = new HashMap<String, Object>();
            field.put("vl_principal", vlPrincipal);
            field.put("vl_correcao", valores[0]);
            field.put("vl_multa", valores[1]);
            field.put("vl_juros", valores[2]);
            field.put("vl_total", valores[3]);
            field.put("dt_vencimento", dtVencimento);
            field.put("tributo", tpDivida.getAlias());
            // The map is appended right before the table row, keeping both at the same index for
            // removeItem.
            lst.add(field);
            EddyTableModel.Row r = mdlSimulacao.addRow();
            // The cell indexes follow the column order created in iniciarTabela.
            r.setCellData(0, Util.parseSqlToBrDate(dtVencimento));
            r.setCellData(1, Util.parseSqlToBrFloat(vlPrincipal));
            r.setCellData(2, Util.parseSqlToBrFloat(valores[0]));
            r.setCellData(3, Util.parseSqlToBrFloat(valores[1]));
            r.setCellData(4, Util.parseSqlToBrFloat(valores[2]));
            r.setCellData(5, Util.parseSqlToBrFloat(valores[3]));
            mdlSimulacao.fireTableDataChanged();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao adicionar simulação de calculo!");
            Logger.getLogger(DlgSimulacaoCalculoDivida.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (rs != null) {
                    rs.getStatement().close();
                    rs.close();
                }
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DlgSimulacaoCalculoDivida.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }
        /**
         * Deletes the selected rows from both lst and the table model after the user confirms; it
         * does nothing beyond an alert when no row is selected.
         */
        private void removeItem() {
        if (tblSimulacao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        if (Util.confirmado("Deseja remover o(s) item(s) selecionado(s)?")) {
            // JTable returns selected indexes in ascending order, which the offset arithmetic
            // below depends on.
            int[] aux_index = tblSimulacao.getSelectedRows();

            int posicaoEdicao = -1;
            // each removal shifts the following indexes down by one
            for (int j = 0; j < aux_index.length; j++) {
                // Example: with rows 1, 3 and 4 selected, the loop removes at 1, then 3-1=2, then
                // 4-2=2, which after each shift are the rows originally numbered 1, 3 and 4.
                lst.remove(aux_index[j] - j);
                mdlSimulacao.removeRow(aux_index[j] - j);
            }
            mdlSimulacao.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            System.out.println(lst.toString());
        }
    }
         /**
          * Routes the remove action, whether from the button or the hotkey hook, through
          * removeItem.
          */
         @Override
    protected void eventoF5() {
        removeItem();
    }

         /**
          * Refuses to print when no simulation has been added; otherwise it builds the report from
          * lst together with the global organ id and user name and shows it.
          */
         public void visualizar() {
        if (lst.isEmpty()) {
            Util.mensagemAlerta("Nenhuma divida para ser impressa!");
            return;
        }
        RptSimulacaoCalculo rpt = new RptSimulacaoCalculo(acesso, Global.Orgao.id, Global.Usuario.nome, lst, this);
        rpt.exibirRelatorio();
    }
     /**
      * Routes the print action, whether from the button or the hotkey hook, through visualizar.
      */
     @Override
    protected void eventoF4() {
        visualizar();
    }
     
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        // Holds Valor items; the selected item is cast back to Valor in adicionar.
        txtTpDivida = new javax.swing.JComboBox<Valor>();
        jLabel50 = new javax.swing.JLabel();
        txtPrincipal = new componente.EddyNumericField();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        txtDtVencimento = new componente.EddyFormattedTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblSimulacao = new javax.swing.JTable();
        btnCalcular1 = new javax.swing.JButton();
        btnCalcular2 = new javax.swing.JButton();
        btnCalcular3 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cálculo da Dívida");

        txtTpDivida.setBackground(new java.awt.Color(254, 254, 254));
        txtTpDivida.setFont(new java.awt.Font("Dialog", 1, 11));
        txtTpDivida.setForeground(new java.awt.Color(1, 1, 1));

        jLabel50.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel50.setText("Tp. Divida");

        txtPrincipal.setBackground(new java.awt.Color(254, 254, 254));
        // Two decimal places, matching the money values the dialog works with.
        txtPrincipal.setDecimalFormat("0.00");
        txtPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtPrincipal.setName("AREA_CONSTRUIDA"); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Valor Principal:");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Dt. Vencimento:");

        txtDtVencimento.setBackground(new java.awt.Color(250, 250, 250));
        txtDtVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask matches the one validar strips with Util.desmascarar, and its text is parsed as
        // a Brazilian-format date in adicionar.
        txtDtVencimento.setMask("##/##/####");
        txtDtVencimento.setName("DT_DIVISAO_LOTE"); // NOI18N

        // A placeholder model with no columns; iniciarTabela swaps it for the real model after
        // this method returns.
        tblSimulacao.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblSimulacao);

        btnCalcular1.setBackground(new java.awt.Color(245, 245, 245));
        btnCalcular1.setFont(new java.awt.Font("Dialog", 0, 12));
        // Icons are loaded from the classpath under /img.
        btnCalcular1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        btnCalcular1.setText("Adicionar - F2");
        btnCalcular1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCalcular1ActionPerformed(evt);
            }
        });

        btnCalcular2.setBackground(new java.awt.Color(245, 245, 245));
        btnCalcular2.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCalcular2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_16.png"))); // NOI18N
        btnCalcular2.setText("Imprimir - F4");
        btnCalcular2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCalcular2ActionPerformed(evt);
            }
        });

        btnCalcular3.setBackground(new java.awt.Color(245, 245, 245));
        btnCalcular3.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCalcular3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnCalcular3.setText("Remover - F5");
        btnCalcular3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCalcular3ActionPerformed(evt);
            }
        });

        // Top to bottom: the debt-type combo, principal and due-date fields with the add button,
        // the result table, the remove button, a separator, and the print button at the bottom
        // right.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator2)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel50)
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 591, Short.MAX_VALUE)
                                .add(jLabel2)
                                .add(58, 58, 58))
                            .add(jPanel1Layout.createSequentialGroup()
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtTpDivida, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane1)
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel7)
                                    .add(txtPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(65, 65, 65)
                                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel8)
                                    .add(txtDtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 142, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(btnCalcular1))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                                .add(0, 0, Short.MAX_VALUE)
                                .add(btnCalcular2))
                            .add(jPanel1Layout.createSequentialGroup()
                                .add(btnCalcular3)
                                .add(0, 0, Short.MAX_VALUE)))
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtTpDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel50))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .add(13, 13, 13)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel7)
                        .add(7, 7, 7)
                        .add(txtPrincipal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(btnCalcular1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel8)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(18, 18, 18)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
                .add(7, 7, 7)
                .add(btnCalcular3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnCalcular2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );

        // The whole form sits in the center of the dialog's content pane.
        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the layout's preferred sizes, including the table's 206-pixel
        // default height.
        pack();
    }

    /**
     * Each button handler only delegates to the matching hotkey hook, so button and key follow one
     * code path.
     */
    private void btnCalcular1ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF2();
    }

    private void btnCalcular3ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void btnCalcular2ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
    }

    private javax.swing.JButton btnCalcular1;
    private javax.swing.JButton btnCalcular2;
    private javax.swing.JButton btnCalcular3;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel50;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator2;
    /**
     * Shows the simulation rows; its selection indexes are used directly as indexes into lst.
     */
    private javax.swing.JTable tblSimulacao;
    private componente.EddyFormattedTextField txtDtVencimento;
    private componente.EddyNumericField txtPrincipal;
    private javax.swing.JComboBox<Valor> txtTpDivida;
}
