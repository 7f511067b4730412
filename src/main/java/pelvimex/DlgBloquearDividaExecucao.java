/*
 * Lets a user find either an open debt by its registration number or a payment plan by its plan
 * number, list its installments, and mark it as not to be sent for execution by setting
 * STATUS_EXECUCAO to 0 with a reason and a date. The radio buttons and the search-by combo stay in
 * step with each other, and together they choose which of two paths every method follows. F9,
 * Enter or the search label runs buscarDivida. It checks that matches exist, then opens a search
 * dialog whose callback fills the form and the shared id fields, and preencherParcelas fills the
 * table. F6 runs ok, which validates the form through permitirGerar and runs an UPDATE keyed on
 * those stored ids, so a search has to come before blocking. limparCampos resets the ids and the
 * form between uses.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.DefaultCellEditor;

/**
 * The dialog overrides the eventoF5 and eventoF6 hooks of its base class and adds eventoF9. Every
 * search and update opens its own connection through acesso.novaTransacao and closes it in a
 * finally block.
 */
public class DlgBloquearDividaExecucao extends HotkeyDialog{
    
    private Callback callback;
    private Acesso acesso;    
    /**
     * This is the table model of tblParcelas, taken from the table in the constructor.
     * preencherParcelas clears it and refills it with eight columns in the order iniciarTabela
     * defines.
     */
    private EddyTableModel mdl;    
    /**
     * Numeric editor that iniciarTabela installs on table column 5, the Multa column, with
     * two-decimal formatting and select-all on focus.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    private Integer id_pessoa;
    /**
     * Set only by the open-debt search callback, and used as the ID_DIVIDA key of the DIVIDA
     * update in ok. limparCampos resets it to 0, so an update run after clearing matches no row
     * and ok shows its "search first" alert.
     */
    private Integer id_divida;
    /**
     * Set only by the payment-plan search callback, and used as the ID_PARCELAMENTO key of the
     * plan update in ok. limparCampos resets it to 0.
     */
    private Integer id_parcelamento;
    /**
     * Read with getInt, which gives 0 for SQL NULL. The open-debt detail query only returns rows
     * whose ID_PETICAO is null, so on that path it holds 0.
     */
    private Integer id_peticao;
    private String inscricao2;
    /**
     * Debtor name from the last search callback, passed to preencherParcelas as the LIKE pattern.
     * limparCampos does not reset it, so it keeps the previous search's name.
     */
    private String nome;
    /**
     * Comes from a left join on divida_peticao and is set only on the open-debt path.
     */
    private String execucao_protocolo; 
    private Integer id_ocorrencia;
    /**
     * Kept as a String because it is bound with setString both in the open-debt installment query
     * and in the DIVIDA update. Only the open-debt callback sets it, and limparCampos sets it to
     * an empty string.
     */
    private String id_exercicio;
    
    private javax.swing.JRadioButton blDividaAberto;
    private javax.swing.JRadioButton blDividaParcelado;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblParcelas;
    private componente.EddyFormattedTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    private javax.swing.JTextField txtDivida_ouParcelamento;
    private componente.EddyFormattedTextField txtDtnaoExecutar;
    private javax.swing.JTextField txtExercicio;
    private componente.EddyFormattedTextField txtMotivoExecutar;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtTipoDivida;
    private javax.swing.JTextField txtValorTotal;


    
    /**
     * Builds the widget tree. The header panel goes at PAGE_START, the button bar at SOUTH and the
     * search-and-table body at CENTER, each laid out with GroupLayout, and pack then sizes the
     * dialog from the preferred sizes.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButton1 = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtDtnaoExecutar = new componente.EddyFormattedTextField();
        jSeparator4 = new javax.swing.JSeparator();
        txtMotivoExecutar = new componente.EddyFormattedTextField();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        blDividaAberto = new javax.swing.JRadioButton();
        blDividaParcelado = new javax.swing.JRadioButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblParcelas = new javax.swing.JTable();
        txtBuscarPor = new javax.swing.JComboBox();
        txtExercicio = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        txtTipoDivida = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        txtValorTotal = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        txtDivida_ouParcelamento = new javax.swing.JTextField();

        // Closing the window disposes of it, but it does not go through fechar, so the fields are
        // not cleared on that route.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("BLOQUEIO DE DIVIDAS OU PARCELAMENTO ANTES DA EXECUÇÃO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Escolha uma das opções, Dividas em Aberto ou Divida Parcelado");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/delete.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 216, Short.MAX_VALUE)
                .add(jLabel6)
                .add(37, 37, 37))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // The Fechar button calls fechar directly, which clears the form and then disposes of the
        // dialog, the same as eventoF5.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Bloquear");
        // Although the field is named for viewing, this button is labelled "F6 - Bloquear" and
        // runs the blocking update through eventoF6 and ok.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11));
        jButton1.setText("Limpar");
        // The Limpar button only clears fields and ids through limparCampos. It does not change
        // the radio or combo selection.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 515, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)))
                .addContainerGap(235, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jButton1)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções para o bloqueio"));

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Motivo não Executar");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Dt não executar");

        // This masked text is what the empty date field shows. permitirGerar compares the text
        // against this exact string to detect that no date was entered.
        txtDtnaoExecutar.setText("  /  /    ");
        txtDtnaoExecutar.setMask("##/##/####");
        txtDtnaoExecutar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtnaoExecutarKeyPressed(evt);
            }
        });

        // Enter in the search box starts the search, the same as F9 or a click on the binoculars
        // label.
        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // A mouse click and an F9 key press on the label both go to eventoF9, so both routes run
        // the same search.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        // This radio starts out selected and the combo starts at index 0, so the open-debt path is
        // the default and the two controls agree from the start.
        blDividaAberto.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(blDividaAberto);
        blDividaAberto.setFont(new java.awt.Font("Dialog", 0, 11));
        blDividaAberto.setSelected(true);
        blDividaAberto.setText("Bloquear Divida em Aberto");
        // Each radio sets the combo index from both a mouse listener and an action listener. The
        // second call sets the same index, and JComboBox fires an item event only when the
        // selection actually changes, so the radio-to-combo-to-radio loop stops once both agree.
        blDividaAberto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                blDividaAbertoMouseClicked(evt);
            }
        });
        blDividaAberto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                blDividaAbertoActionPerformed(evt);
            }
        });

        blDividaParcelado.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(blDividaParcelado);
        blDividaParcelado.setFont(new java.awt.Font("Dialog", 0, 11));
        blDividaParcelado.setText("Bloquear Divida Parcelado");
        blDividaParcelado.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                blDividaParceladoMouseClicked(evt);
            }
        });
        blDividaParcelado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                blDividaParceladoActionPerformed(evt);
            }
        });

        // The table gets its own model here. The constructor later casts it back to the model type
        // to add columns and rows.
        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // The item order matters: getCampo and getBusca read index 0 as the registration number
        // and index 1 as the plan number.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Inscrição", "Nº Parcelamento" }));
        // Choosing a combo item selects the matching radio, which switches every later search,
        // table fill and update to that path.
        txtBuscarPor.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtBuscarPorItemStateChanged(evt);
            }
        });

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Nome:");

        jLabel12.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel12.setText("Exercicio:");

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Tipo de Dívida");

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Valor Total:");

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel15.setText("Código Dívida ou Parcelamento:");

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 706, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 708, Short.MAX_VALUE)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel11)
                                    .add(jLabel12))
                                .add(3, 3, 3)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 639, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                            .add(jLabel15)
                                            .add(jPanel5Layout.createSequentialGroup()
                                                .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel13)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 222, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                                .add(jLabel14)))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                            .add(txtDivida_ouParcelamento)
                                            .add(txtValorTotal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)))))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel10)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(txtDtnaoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 500, Short.MAX_VALUE))
                                    .add(txtMotivoExecutar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE)))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                                .add(586, 586, 586)))
                        .addContainerGap())))
            .add(jPanel5Layout.createSequentialGroup()
                .add(190, 190, 190)
                .add(blDividaAberto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(blDividaParcelado)
                .addContainerGap(224, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(blDividaParcelado)
                    .add(blDividaAberto))
                .add(10, 10, 10)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtValorTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtDivida_ouParcelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 226, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(txtMotivoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtDtnaoExecutar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(58, 58, 58))
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Button handler that closes the dialog through fechar.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Button handler that forwards to eventoF6, so the button and the F6 key run the same code.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF6();
    }

    private void txtDtnaoExecutarKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() != KeyEvent.VK_ENTER){
                   if(evt.getKeyCode() == KeyEvent.VK_DOWN){
                   }
           }
    }

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_F9){
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF9();
    }

    /**
     * Enter first runs the whole search, dialogs included. Its key char is also '\n', so once the
     * search returns, the second check moves focus to the name field.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
           eventoF9();
        }
        if(evt.getKeyChar() == '\n'){
            txtNome.requestFocus();
        }
    }

    /**
     * Clears the form and the stored ids without closing the dialog.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        limparCampos();
    }

    /**
     * A click on the plan radio points the search at DI.ID_PARCELAMENTO by selecting combo index
     * 1.
     */
    private void blDividaParceladoMouseClicked(java.awt.event.MouseEvent evt) {
        txtBuscarPor.setSelectedIndex(1);
    }

    private void blDividaAbertoMouseClicked(java.awt.event.MouseEvent evt) {
        txtBuscarPor.setSelectedIndex(0);
    }

    /**
     * Keeps the radio group in step with the combo. Indices outside 0 and 1 leave the radios
     * unchanged.
     */
    private void txtBuscarPorItemStateChanged(java.awt.event.ItemEvent evt) {
        if(txtBuscarPor.getSelectedIndex() == 0){
            blDividaAberto.setSelected(true);
        }
        else if(txtBuscarPor.getSelectedIndex() == 1){
            blDividaParcelado.setSelected(true);
        }
    }

    /**
     * The action event also fires for keyboard selection of the radio, which the mouse listener
     * alone would miss.
     */
    private void blDividaAbertoActionPerformed(java.awt.event.ActionEvent evt) {
        txtBuscarPor.setSelectedIndex(0);
    }

    private void blDividaParceladoActionPerformed(java.awt.event.ActionEvent evt) {
        txtBuscarPor.setSelectedIndex(1);
    }
    
    /**
     * Closes the dialog, clearing fields first.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs the blocking update. Validation happens inside ok.
     */
    @Override
    protected void eventoF6() {
        ok();
    }
    
    /**
     * Runs the search. buscarDivida already reports its own database errors through Util.erro, so
     * this catch only sees what escapes those inner blocks, and it just prints a stack trace.
     */
    protected void eventoF9(){
        try {
            buscarDivida();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * This constructor only sets the parent and modality. It builds no widgets and sets neither
     * mdl nor acesso, so the working dialog comes from the other constructor.
     */
    public DlgBloquearDividaExecucao(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always creates a non-modal dialog.
     */
    public DlgBloquearDividaExecucao(java.awt.Frame parent, Acesso acesso){
        super(parent,false);
        initComponents();
        // Must come after initComponents, which creates the table and its model. iniciarTabela
        // then adds columns to this same model.
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        centralizar();
        // Stored last. The table setup above does not use it, but every search and update does.
        this.acesso = acesso;
       
    }
    
    /**
     * Clears the form and ids before disposing of the dialog, so a reused instance starts empty.
     */
    private void fechar(){
        limparCampos();
        dispose();
    }
    
    /**
     * Checks run in order and stop at the first failure, which shows an alert and returns false.
     * ok only runs its update when every check passes.
     */
    private boolean permitirGerar(){
        if(!blDividaAberto.isSelected() && !blDividaParcelado.isSelected()){
            Util.mensagemAlerta("Selecione uma opção!!\nEntre dividas em aberto ou dividas parceladas");
            return false;
        }
        // All three tests are true only for an empty string, so a value made of spaces passes.
        if(txtBusca.getText().isEmpty() || txtBusca.getText().equals("") || txtBusca.getText().length()== 0){
            Util.mensagemAlerta("Selecione uma Inscrição ou um Nº de Parcelamento");
            return false;
        }
        
        // The reason text is required because ok writes it into MOTIVO_NAO_EXECUTAR.
        if(txtMotivoExecutar.getText().isEmpty() || txtMotivoExecutar.getText().equals("") || txtMotivoExecutar.getText().length()== 0){
            Util.mensagemAlerta("Campo motivo não executar está vazio !");
            return false;
        }
        // Only the fully empty mask is rejected. A partly typed date passes and is written as
        // typed text into DT_NAO_EXECUTAR.
        if(txtDtnaoExecutar.getText().equals("  /  /    ")){
            Util.mensagemAlerta("Insira uma data no campo Data não Executar !");
            return false;
        }
        return true;
    }
    
    /**
     * Fills the installment table for the current path. The open-debt path uses the registration
     * number, the name pattern and id_exercicio. The plan path uses only the plan number passed as
     * inscricao_parc. Errors are reported through Util.erro and leave the table empty.
     */
    private void preencherParcelas(String inscricao_parc, String nome){
        ResultSet rs = null;
        try {
            // Clearing first means that a failed query leaves an empty table rather than rows from
            // the previous search.
            mdl.clearRows();
            // Each fill uses its own connection, and the finally block below closes it whether or
            // not the query succeeds.
            Connection c = acesso.novaTransacao();
            try {
                // On the open-debt path the query lists items of debts with this registration
                // number, name and exercise, and skips items that already have a petition
                // (DI.ID_PETICAO IS NULL).
                if(blDividaAberto.isSelected()){
                    String sql = "SELECT DISTINCT DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.DT_VENCIMENTO, "
                            + "DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, "
                            + "D.ID_DIVIDA, P.NOME,  D.ID_EXERCICIO, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, "
                            + " DI.PARCELADO,  P.ID_PESSOA  "
                            + "FROM DIVIDA_ITEM DI "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA "
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO "
                            + " left join divida_peticao dp on dp.id_peticao = di.id_peticao "
                            + "LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA "
                            + " AND DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO"
                            + " WHERE D.INSCRICAO = ? AND NOME LIKE ?"
                            + " AND D.ID_EXERCICIO = ? AND DI.ID_PETICAO IS NULL "
                            + " ORDER BY P.NOME ";
                    PreparedStatement ps = c.prepareStatement(sql);
                    // The name is bound as the LIKE pattern with no wildcards added, so it matches
                    // the stored name as written, unless the name itself contains % or _.
                    ps.setString(1, inscricao_parc);
                    ps.setString(2, nome);
                    ps.setString(3, id_exercicio);
                    rs = ps.executeQuery();
                }
                else if(blDividaParcelado.isSelected()){
                    // On the plan path the query returns the plan's item columns through DPI.*,
                    // filtered only by the plan number in the first parameter.
                    String sql = " SELECT DISTINCT P.NOME, DPI.*, DI.ID_PETICAO "
                            + " FROM DIVIDA_ITEM DI  "
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA  "
                            + " WHERE DI.ID_PARCELAMENTO = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    // The plan number is bound as a string, the same text that getBusca returns.
                    ps.setString(1, inscricao_parc);
                    rs = ps.executeQuery();
                }
                // Each result row becomes one table row. Cells are set by index, so these indices
                // must match the column order built in iniciarTabela.
                while(rs.next()) {
                    EddyTableModel.Row r = mdl.addRow(false);
                    int codigo = 0;
                    // Column 0 holds the item id of whichever table the chosen path read:
                    // ID_DIVIDA_ITEM for open debts and ID_PARCELAMENTO_ITEM for plans.
                    if(blDividaAberto.isSelected()){
                        codigo = rs.getInt("ID_DIVIDA_ITEM");
                    }
                    else if(blDividaParcelado.isSelected()){
                        codigo = rs.getInt("ID_PARCELAMENTO_ITEM");
                    }
                    
                    r.setCellData(0, codigo);
                    r.setCellData(1, rs.getInt("PARCELA"));
                    // The SQL date is converted to display text through Util before it is stored.
                    r.setCellData(2, Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO")));
                    // Columns 3 to 7 store formatted text built with a pattern that asks for
                    // grouped thousands and two fixed decimals, rather than raw numbers.
                    r.setCellData(3, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PRINCIPAL")));
                    r.setCellData(4, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_CORRECAO")));
                    r.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_MULTA")));
                    r.setCellData(6, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_JUROS")));
                    r.setCellData(7, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                }
                // Notifies the table once, after all rows are added, so the view repaints with the
                // complete result.
                mdl.fireTableDataChanged();
            } finally {
                c.close();
            }
        } catch (Exception ex){
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }
    
    /**
     * Defines the eight columns in display order: code, installment, due date, principal,
     * correction, fine, interest and total. preencherParcelas writes cells 0 to 7 in this same
     * order, so adding or moving a column means changing both methods.
     */
    private void iniciarTabela(){
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Cód./Parc");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(javax.swing.SwingConstants.CENTER);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);   

        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(javax.swing.SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);
        
        //Alinhamento das colunas
        for(int i=0; i<tblParcelas.getColumnModel().getColumnCount(); i++) {
            // Runs after all addColumn calls, so every column that now exists gets the shared
            // renderer that applies its alignment.
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        tblParcelas.setFont( new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11) );
        // The cancellation value editor uses the same font as the table so that edited cells look
        // like the rows around them.
        edtVlCancelamento.setFont( new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11) );
        //   Select ao foco
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // Index 5 is the Multa column in the order above, so editing that column uses the numeric
        // field.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
        
    }
    
    /**
     * Maps the combo choice to the column that the count queries compare against. Only indices 0
     * and 1 map to a column. The column text is fixed here, and the user's text is always a bound
     * parameter.
     */
    private String getCampo(){
        switch(txtBuscarPor.getSelectedIndex()){
            case 0:
                return "D.INSCRICAO";
            case 1:
                return "DI.ID_PARCELAMENTO";
        }
        return null;
    }
    
    /**
     * Gives the value bound against getCampo's column. For a plan search an empty box becomes "0",
     * so the count query compares the plan id to zero instead of an empty string.
     */
    private String getBusca(){
        switch(txtBuscarPor.getSelectedIndex()){
            case 0:
                return txtBusca.getText();
            case 1:
                    // For example, an empty box with "Nº Parcelamento" selected yields "0", and
                    // "57" yields "57".
                    if(txtBusca.getText().isEmpty()){
                        return "0";
                    }
                    else{
                        return txtBusca.getText().toString();
                    }    
        }
        return null;
    }
    
     /**
      * Works in two steps for each path. A count query first confirms that non-cancelled rows
      * match the search text. If any exist, a search dialog opens, and its callback loads the
      * details into the form and the shared id fields. preencherParcelas then fills the table from
      * nome and id_exercicio as they stand when buscar returns.
      */
     private void buscarDivida(){
        if(blDividaAberto.isSelected()){
            // Joining divida_item makes this count the items, not the debts. One debt with three
            // items gives 3, and only a result greater than zero matters.
            String sql = "select count(d.id_divida) \n" +
                        "from divida d\n" +
                        "inner join pessoa p on p.id_pessoa = d.id_pessoa\n" +
                        "inner join divida_item di on d.id_divida = di.id_divida and d.id_pessoa = di.id_pessoa\n" +
                        "WHERE "+ getCampo() + " = ?\n" +
                        "AND d.cancelado_divida = 0";

            try {
                Connection c = acesso.novaTransacao();
                try {
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setString(1, getBusca());
                    ResultSet rs = ps.executeQuery();
                    rs.next();
                    // A zero count shows an information message and puts focus back in the search
                    // box, so no dialog opens.
                    if(rs.getInt(1)>0) {
                        // The callback runs when the user picks, or fails to pick, a debtor. Its
                        // arguments are the filter text " D.CANCELADO_DIVIDA=0 " and the window
                        // title.
                        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), 
                            new DlgBuscaPessoaDivida.Callback() {
                            @Override
                            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                // The name is cleared first, so a choice that finds no detail row
                                // leaves the name field empty.
                                txtNome.setText("");
                                if(p != null) {
                                    // The callback opens its own connection rather than reusing
                                    // the outer one, which may already be closed when the callback
                                    // runs.
                                    Connection cnn = acesso.novaTransacao();
                                    try {
                                        try {
                                            // Requires STATUS_EXECUCAO = 1. A debt already blocked
                                            // by ok, which sets it to 0, therefore returns no row
                                            // and triggers the alert below. Grouping by the debt
                                            // and its null-petition fields sums VL_TOTAL over the
                                            // debt's items that have no petition.
                                            String sql_divida = 
                                            "SELECT D.ID_TIPO, DT.DESCRICAO, D.DT_DIVIDA, " +
                                            " D.INSCRICAO, D.ID_EXERCICIO, P.NOME, D.ID_DIVIDA, DI.ID_PETICAO, " +
                                            " DP.EXECUCAO_PROTOCOLO, SUM(DI.VL_TOTAL) AS VL_TOTAL\n" +
                                            " FROM DIVIDA D\n"+
                                            " inner join pessoa p on p.id_pessoa = d.id_pessoa \n" +
                                            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"+
                                            " left join divida_peticao dp on dp.id_peticao = di.id_peticao\n" +
                                            " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"+
                                            " WHERE D.inscricao = ?\n"+
                                            " AND D.id_divida = ?\n"+
                                            " AND D.ID_EXERCICIO =  ?\n"+
                                            " AND D.cancelado_divida = 0 AND DI.ID_PETICAO IS NULL \n" +
                                            " AND D.STATUS_EXECUCAO = 1 \n"+ 
                                            " GROUP BY D.ID_TIPO, DT.DESCRICAO, D.DT_DIVIDA, D.INSCRICAO, " +
                                            " D.ID_EXERCICIO, P.NOME, D.ID_DIVIDA, DI.ID_PETICAO, " +
                                            " DP.EXECUCAO_PROTOCOLO ";
                                            PreparedStatement ps2 = cnn.prepareStatement(sql_divida);
                                            ps2.setObject(1, p.getInscricao());
                                            ps2.setObject(2, p.getId_divida());
                                            ps2.setObject(3, p.getExercicio());
                                            ResultSet rs2 = ps2.executeQuery();
                                            
                                            rs2 = ps2.executeQuery();
                                            // Only the first row is read. Every field that ok
                                            // relies on for the DIVIDA update, id_divida and
                                            // id_exercicio, is assigned here.
                                            if(rs2.next()){
                                                txtNome.setText(rs2.getString("nome"));
                                                id_peticao = rs2.getInt("id_peticao");
                                                execucao_protocolo = rs2.getString("execucao_protocolo");
                                                nome = rs2.getString("nome");
                                                txtExercicio.setText(rs2.getString("ID_EXERCICIO"));
                                                id_exercicio = rs2.getString("ID_EXERCICIO");
                                                // The total is shown as Double text with no
                                                // formatting. Items of 100.00 and 50.50, for
                                                // example, show as "150.5".
                                                txtValorTotal.setText(rs2.getDouble("VL_TOTAL")+"");
                                                txtTipoDivida.setText(rs2.getString("DESCRICAO"));
                                                id_divida = rs2.getInt("ID_DIVIDA");
                                                txtDivida_ouParcelamento.setText(rs2.getInt("ID_DIVIDA")+"");
                                            }
                                            else {
                                                // No row means the chosen debt is cancelled, already
                                                // has a petition on every item, or is no longer at
                                                // execution status 1.
                                                Util.mensagemAlerta("NÃO EXISTE VALORES PARA SUA ESCOLHA !\n" +
                                                        "Tente escolher uma dívida sem execução.");
                                            }
                                        } finally {
                                            cnn.close();
                                        }
                                    } catch (Exception ex){
                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                    }
                                }
                                else {
                                    // With no selection, only id_pessoa is reset. The other ids
                                    // keep their earlier values.
                                    id_pessoa = null;
                                }        
                            }
                        },
                        " D.CANCELADO_DIVIDA=0 ",
                        "Busca de Devedores");
                        // Runs the dialog's search with the same value the count query used.
                        dlg.buscar(getBusca() , 0);
                        // Runs right after buscar returns. It uses the registration number from
                        // the box and the nome and id_exercicio values held at that moment.
                        preencherParcelas(getBusca(), nome);
                    }
                    else {
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        txtBusca.requestFocus();
                    }
                } finally {
                    c.close();
                }
            } catch (Exception ex){
                Util.erro("Falha ao obter dados da dívida.", ex);
            }
        }
        else if(blDividaParcelado.isSelected()){
            // The plan-path count also counts item rows that match the column chosen by getCampo,
            // which is DI.ID_PARCELAMENTO when the combo is at index 1.
            String sql = " SELECT COUNT(D.ID_DIVIDA) FROM DIVIDA D " +
                        " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                    + " inner join pessoa p on p.id_pessoa = d.id_pessoa " +
                        " WHERE "+ getCampo() + " = ? AND d.cancelado_divida = 0";

            try {
                Connection c = acesso.novaTransacao();
                try {
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setString(1, getBusca());
                    ResultSet rs = ps.executeQuery();
                    rs.next();
                    if(rs.getInt(1)>0) {
                        acesso.reconectar();
                        DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), 
                            new DlgBuscaParcelamento.Callback() {
                            @Override
                            public void acao(DlgBuscaParcelamento.Pessoa p) {
                                txtNome.setText("");
                                if(p != null) {
                                    Connection cnn = acesso.novaTransacao();
                                    try {
                                        try {
                                            // DP.* supplies the plan's own VL_TOTAL and
                                            // ID_PARCELAMENTO. The plan item filters keep only
                                            // rows where at least one installment is unpaid and
                                            // not cancelled.
                                            String sql_divida = 
                                            "SELECT DISTINCT P.NOME, DP.*, DI.ID_PETICAO " +
                                            " FROM DIVIDA_ITEM DI "
                                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA" +
                                            " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA " +
                                            " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA " +
                                            " WHERE DI.ID_PARCELAMENTO = ?" +
                                            " AND DPI.dt_pagamento is null "  +
                                            " AND DPI.CANCELADO_PAGAMENTO = 0  ";
                                            PreparedStatement ps2 = cnn.prepareStatement(sql_divida);
                                            // Bound with setObject, so the plan id goes in with
                                            // the type that the search dialog's Pessoa returns.
                                            ps2.setObject(1, p.getId_parcelamento());
                                            ResultSet rs2 = ps2.executeQuery();
                                            
                                            rs2 = ps2.executeQuery();
                                            // Only the first row is read. This path sets
                                            // id_parcelamento for the plan update but leaves
                                            // id_exercicio and id_divida unchanged.
                                            if (rs2.next()){
                                                txtNome.setText(rs2.getString("nome"));
                                                id_peticao = rs2.getInt("id_peticao");
                                                nome = rs2.getString("nome");
                                                // VL_TOTAL here is the plan-level column from DP.*,
                                                // not a sum over items.
                                                txtValorTotal.setText(rs2.getDouble("VL_TOTAL")+"");
                                                txtTipoDivida.setText("Parcelamento de Divida");
                                                txtDivida_ouParcelamento.setText(rs2.getInt("ID_PARCELAMENTO")+"");
                                                id_parcelamento = rs2.getInt("ID_PARCELAMENTO");
                                            }
                                            else {
                                                // No row means every installment of the plan is paid
                                                // or cancelled.
                                                Util.mensagemAlerta("NÃO EXISTE VALORES PARA SUA ESCOLHA !\n" +
                                                        "Tente escolher uma dívida sem execução.");
                                                // Unlike the open-debt path, this also clears the
                                                // search box, table and ids, so a following F6 finds
                                                // no plan to update.
                                                limparCampos();
                                            }
                                        } finally {
                                            cnn.close();
                                        }
                                    } catch (Exception ex){
                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                    }
                                }
                                else {
                                    id_pessoa = null;
                                }        
                            }
                        },
                        " D.CANCELADO_DIVIDA=0 ",
                        "Busca de Devedores");
                        dlg.buscar(getBusca() , 0);
                        // The plan path ignores the name argument and lists installments by plan
                        // number alone.
                        preencherParcelas(getBusca(), nome);
                    }
                    else {
                        Util.mensagemInformacao("Parcelamento não encontrado !");
                        txtBusca.requestFocus();
                    }
                } finally {
                    c.close();
                }
            } catch (Exception ex){
                Util.erro("Falha ao obter dados da dívida.", ex);
            }
        }
        else{
            Util.mensagemAlerta("Selecione uma opção: Divida em aberto ou Divida parcelada.");
        }
    }
    
    /**
     * Resets the ids that ok uses as update keys and empties every input, the table and the date
     * field. The radio and combo selection, nome, id_peticao and execucao_protocolo keep their
     * values.
     */
    private void limparCampos(){
        id_exercicio = "";
        // With id_divida at 0 and id_exercicio empty, the DIVIDA update in ok matches no row,
        // which gives the "search first" alert.
        id_divida = 0;
        id_parcelamento = 0;
        txtBusca.setText("");
        txtExercicio.setText("");
        txtValorTotal.setText("");
        txtNome.setText("");
        txtTipoDivida.setText("");
        id_pessoa = null;
        mdl.clearRows(true);
        txtDivida_ouParcelamento.setText("");
        txtMotivoExecutar.setText("");
        txtDtnaoExecutar.setText("");  
    }
    
    /**
     * Updates the chosen record inside a transaction. Zero updated rows shows an alert and returns
     * without a commit. On success it commits, clears the form and confirms. Any exception is
     * printed and shown as a message.
     */
    private void ok(){
        if(permitirGerar()==true){
            // The transaction is opened only after validation passes. The finally block always
            // runs a rollback and then closes the connection, which discards the work on the early
            // returns and has nothing left to undo after a commit.
            Connection c = acesso.novaTransacao();
            try {

            if(blDividaAberto.isSelected()){
                // Setting STATUS_EXECUCAO to 0 is what blocks the debt. It also stops the detail
                // query in buscarDivida, which requires status 1, from finding this debt again.
                String updateDividaEmAberto = "UPDATE DIVIDA SET STATUS_EXECUCAO = 0, "
                        + " MOTIVO_NAO_EXECUTAR =  ?"
                        + ", DT_NAO_EXECUTAR = ? "
                        + "WHERE ID_EXERCICIO = ? AND ID_DIVIDA = ?";

                try {
                    PreparedStatement qry = c.prepareStatement(updateDividaEmAberto);
                    qry.setString(1, txtMotivoExecutar.getText());
                    // The date is written as the masked text, in the form dd/mm/yyyy as typed, not
                    // as a parsed date.
                    qry.setString(2, txtDtnaoExecutar.getText());
                    qry.setString(3, id_exercicio);
                    // Both keys, the exercise and the debt id, come from the last open-debt search
                    // callback, not from the search box.
                    qry.setObject(4, id_divida);

                    // Zero rows means no debt matched the stored keys, for example after
                    // limparCampos reset them, so the user is asked to search first.
                    if(qry.executeUpdate() == 0){
                        Util.mensagemAlerta("Nenhuma dívida foi bloqueada.\nFaça a busca da dívida antes de bloquear.");
                        return;
                    }

                    // The commit comes before clearing because limparCampos discards the ids that
                    // identify what was updated.
                    c.commit();
                    qry.close();
                    limparCampos();
                    Util.mensagemInformacao("Divida bloqueada com sucesso!!");
                }
                catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
                return;
                }
            }
            else if(blDividaParcelado.isSelected()){
                // Blocks the plan in DIVIDA_PARCELAMENTO only, keyed by the plan id alone. It
                // writes the same three status fields as the debt update.
                String updateDividaEmAberto = "UPDATE DIVIDA_PARCELAMENTO SET STATUS_EXECUCAO = 0, "
                        + " MOTIVO_NAO_EXECUTAR =  ?"
                        + ", DT_NAO_EXECUTAR = ? "
                        + "WHERE ID_PARCELAMENTO = ?";

                try {
                    PreparedStatement qry = c.prepareStatement(updateDividaEmAberto);
                    qry.setString(1, txtMotivoExecutar.getText());
                    qry.setString(2, txtDtnaoExecutar.getText());
                    // Comes from the plan search callback. After limparCampos it is 0, which
                    // normally matches nothing.
                    qry.setObject(3, id_parcelamento);

                    // Zero rows leads to the plan-specific alert and an early return, so nothing
                    // is committed.
                    if(qry.executeUpdate() == 0){
                        Util.mensagemAlerta("Nenhum parcelamento foi bloqueado.\nFaça a busca do parcelamento antes de bloquear.");
                        return;
                    }

                    // Commits before clearing, for the same reason as in the debt branch.
                    c.commit();
                    qry.close();
                    limparCampos();
                    Util.mensagemInformacao("Parcelamento bloqueado com sucesso!!");
                }
                catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
                return;
                }
            }
            } finally {
                // The rollback comes before the close. Each step has its own catch, so a failed
                // rollback does not prevent the close.
                try { c.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
                try { c.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
    }
    
    
}
