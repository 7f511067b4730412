/*
 * Collects the filters for a report of debts to be sent to execution and hands them to
 * RptDividasASerExecutadas1. The Acesso constructor builds the widgets, hides the two panels used
 * for per-tax periods and fills the tax combo from DIVIDA_TIPO through the shared acesso. The F6
 * button starts a daemon ThreadRpt, whose run calls ok on that thread. ok validates through
 * permitirGerar, turns the widget states into SQL fragments, numbers and flags, builds and shows
 * the report, then disposes the dialog. eventoF9 opens a person search whose callback writes the
 * chosen name into txtBusca, which ok later reads.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDividasASerExecutadas1 extends HotkeyDialog {

    /**
     * Assigned by the Acesso constructor after initComponents; the combo query, the person search
     * and the report all read it.
     */
    private Acesso acesso;

    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Holds cbDevedor and cbAgruparPorDevedor, so at most one search mode is selected at a time;
     * permitirGerar rejects the state where neither is.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Holds ckDividasAberto and ckDividasParceladas, so open and installment debts are exclusive
     * choices; ok turns them into the ckAbertas and ckParceladas flags.
     */
    private ButtonGroup buttonGroup3;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    /**
     * Grouping mode. permitirGerar then requires both txtNomeInicial and txtNomeFinal, and ok adds
     * a name-range condition instead of a single-name match.
     */
    private JRadioButton cbAgruparPorDevedor;
    /**
     * Single-debtor mode. permitirGerar requires txtBusca to be non-empty, and ok matches P.NOME
     * against its text.
     */
    private JRadioButton cbDevedor;
    /**
     * When ticked, ok adds DP.FORMA_PARCELAMENTO = 0 to the report query. It is enabled by a mouse
     * click on ckDividasParceladas and disabled and cleared by one on ckDividasAberto.
     */
    private JCheckBox ckAnistia;
    private JRadioButton ckDividasAberto;
    /**
     * When ticked, ok adds a subquery that excludes some installment plans by their count of
     * overdue unpaid items.
     */
    private JCheckBox ckDividasParc;
    private JRadioButton ckDividasParceladas;
    /**
     * Shows or hides pnlCmbTributo and pnlExercicioTributos. When ticked, permitirGerar also
     * requires a tax and the second pair of years.
     */
    private JCheckBox ckExecutarPeriodosDiferentes;
    private JCheckBox ckExercicioPosteriores;
    private JCheckBox ckIntervaloNome;
    /**
     * Items are Valor objects carrying ID_TIPO as value and DESCRICAO as alias. The combo starts
     * with no selection (index -1), which ok maps to id_tipo 0.
     */
    private JComboBox cmbTipoDivida;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    /**
     * The search trigger next to txtBusca. A mouse click or F9 pressed while it has focus runs
     * eventoF9.
     */
    public EddyLinkLabel lblBuscar;
    /**
     * Hidden by the constructor and shown only while ckExecutarPeriodosDiferentes is ticked.
     */
    private JPanel pnlCmbTributo;
    /**
     * Holds the year range that ok passes as ExercInicial and ExercFinal. Like pnlCmbTributo, it
     * is visible only while ckExecutarPeriodosDiferentes is ticked.
     */
    private JPanel pnlExercicioTributos;
    /**
     * Filled by the eventoF9 callback or by typing. Its raw text goes into the LIKE condition when
     * cbDevedor is selected.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * Year fields. The pair without the Maior suffix becomes ExercInicial/ExercFinal; blank fields
     * give 0.
     */
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerFinalMaior;
    /**
     * Blank text here yields 0 in ok, but only after permitirGerar has checked that the Maior pair
     * is filled.
     */
    private EddyFormattedTextField txtExerInicial;
    private EddyFormattedTextField txtExerInicialMaior;
    private EddyFormattedTextField txtNomeFinal;
    private EddyFormattedTextField txtNomeInicial;
    /**
     * Minimum value. Its formatted text is the source of the double passed to the report.
     */
    private EddyNumericField txtVl_total;
    private javax.swing.JPanel PanelCampoNome;
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the dialog in three BorderLayout regions: a header in NORTH, the buttons in SOUTH
        // and the options panel in CENTER. pack() at the end sizes the window from the preferred
        // sizes of these layouts.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jPanel5 = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        cbDevedor = new JRadioButton();
        cbAgruparPorDevedor = new JRadioButton();
        jLabel1 = new JLabel();
        txtVl_total = new EddyNumericField();
        jSeparator4 = new JSeparator();
        txtExerInicialMaior = new EddyFormattedTextField();
        txtExerFinalMaior = new EddyFormattedTextField();
        PanelCampoNome = new javax.swing.JPanel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jPanel3 = new JPanel();
        ckDividasParc = new JCheckBox();
        ckAnistia = new JCheckBox();
        ckExercicioPosteriores = new JCheckBox();
        ckDividasAberto = new JRadioButton();
        ckDividasParceladas = new JRadioButton();
        pnlCmbTributo = new JPanel();
        jLabel15 = new JLabel();
        jLabel11 = new JLabel();
        cmbTipoDivida = new JComboBox();
        ckExecutarPeriodosDiferentes = new JCheckBox();
        ckIntervaloNome = new JCheckBox();
        txtNomeInicial = new EddyFormattedTextField();
        jLabel16 = new JLabel();
        txtNomeFinal = new EddyFormattedTextField();
        pnlExercicioTributos = new JPanel();
        jLabel13 = new JLabel();
        txtExerInicial = new EddyFormattedTextField();
        txtExerFinal = new EddyFormattedTextField();
        jLabel14 = new JLabel();

        // Closing from the title bar disposes the dialog, the same end state fechar produces.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE DÍVIDAS A SEREM EXECUTADAS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Escolha uma das opções e selecione o intervalo dos exercicios.");

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor fails, so initComponents would not finish.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 120, Short.MAX_VALUE)
                .add(jLabel6)
                .add(21, 21, 21))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The header panel has a fixed preferred height of 65, so the title, subtitle and printer
        // icon sit in a band above the options.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // Fechar closes the dialog directly through fechar.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        // Gerar routes to eventoF6, which runs the whole generation on a separate thread.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(347, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );

        getContentPane().add(jPanel4, BorderLayout.SOUTH);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("Exercicio Inicial :");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Exercicio Final: ");

        cbDevedor.setBackground(new java.awt.Color(255, 255, 255));
        // Adding to buttonGroup2 makes choosing Nome clear the grouping option, and the other way
        // round.
        buttonGroup2.add(cbDevedor);
        cbDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        cbDevedor.setText("Nome");
        cbDevedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cbDevedorMouseClicked(evt);
            }
        });

        cbAgruparPorDevedor.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(cbAgruparPorDevedor);
        cbAgruparPorDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        cbAgruparPorDevedor.setText("Agrupar as Petições por Devedor");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Valor Mínimo:");

        // permitirGerar checks only that this text is non-empty. ok then converts the text
        // produced by this pattern into a double.
        txtVl_total.setDecimalFormat("##,##00.00");
        txtVl_total.setFont(new java.awt.Font("Dialog", 0, 11));

        // Four-position mask for a year. ok converts the text with new Integer after checking that
        // it is not blank after trimming.
        txtExerInicialMaior.setMask("####");
        txtExerInicialMaior.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtExerInicialMaiorFocusGained(evt);
            }
        });
        txtExerInicialMaior.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExerInicialMaiorKeyPressed(evt);
            }
        });

        txtExerFinalMaior.setToolTipText("");
        txtExerFinalMaior.setMask("####");
        txtExerFinalMaior.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtExerFinalMaiorFocusGained(evt);
            }
        });
        txtExerFinalMaior.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExerFinalMaiorKeyPressed(evt);
            }
        });
        PanelCampoNome.setBackground(new java.awt.Color(255, 255, 255));

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        // Pressing Enter in the name field runs the same search as F9, so a typed partial name can
        // be resolved without the mouse.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // F9 is handled here only while the label itself has focus. The click listener above
        // covers mouse use.
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        GroupLayout PanelCampoNomeLayout = new GroupLayout(PanelCampoNome);
        PanelCampoNome.setLayout(PanelCampoNomeLayout);
        PanelCampoNomeLayout.setHorizontalGroup(
            PanelCampoNomeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, PanelCampoNomeLayout.createSequentialGroup()
                .add(txtBusca, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        PanelCampoNomeLayout.setVerticalGroup(
            PanelCampoNomeLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtBusca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
        );

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        // Execution options: the open/installment choice and the three checkboxes that ok turns
        // into query fragments or flags.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Opções de execução", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        jPanel3.setFont(new java.awt.Font("Dialog", 0, 11));

        ckDividasParc.setBackground(new java.awt.Color(255, 255, 255));
        ckDividasParc.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasParc.setText("Não executar parcelamentos com menos de três parcelas em aberto");

        ckAnistia.setBackground(new java.awt.Color(255, 255, 255));
        ckAnistia.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAnistia.setText("Não executar as dívidas com Anistia");

        ckExercicioPosteriores.setBackground(new java.awt.Color(255, 255, 255));
        ckExercicioPosteriores.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExercicioPosteriores.setText("Incluir dívidas abaixo do valor mínimo dos exercícios posteriores");
        // Nothing reacts to this checkbox when it is clicked. ok only reads its state into
        // exercicioPosteriores.
        ckExercicioPosteriores.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckExercicioPosterioresMouseClicked(evt);
            }
        });

        ckDividasAberto.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(ckDividasAberto);
        ckDividasAberto.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasAberto.setText("Dívidas em Aberto");
        // The enabling and disabling of the two checkboxes hangs on mouse clicks. A keyboard
        // selection fires only the action listener below.
        ckDividasAberto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckDividasAbertoMouseClicked(evt);
            }
        });
        ckDividasAberto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckDividasAbertoActionPerformed(evt);
            }
        });

        ckDividasParceladas.setBackground(new java.awt.Color(255, 255, 255));
        // Shares buttonGroup3 with ckDividasAberto, so selecting one deselects the other.
        buttonGroup3.add(ckDividasParceladas);
        ckDividasParceladas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDividasParceladas.setText("Dívidas Parceladas");
        // A mouse click on this option re-enables ckDividasParc and ckAnistia after
        // ckDividasAberto disabled them.
        ckDividasParceladas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckDividasParceladasMouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckExercicioPosteriores)
                    .add(ckAnistia)
                    .add(ckDividasParc)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(ckDividasAberto)
                        .add(96, 96, 96)
                        .add(ckDividasParceladas)))
                .add(0, 11, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckDividasAberto)
                    .add(ckDividasParceladas))
                .addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                .add(ckDividasParc)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckAnistia)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckExercicioPosteriores)
                .addContainerGap())
        );

        // Transparent, so the white background of jPanel5 shows behind the tax selector.
        pnlCmbTributo.setOpaque(false);

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel15.setText("1º Selecione o Tributo que vai executar no periodo maior:");

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel11.setText("Tributo:");

        cmbTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        cmbTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        cmbTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        // The component name matches the ID_TIPO column whose values fill this combo.
        cmbTipoDivida.setName("id_tipo"); // NOI18N
        cmbTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                cmbTipoDividaKeyPressed(evt);
            }
        });

        GroupLayout pnlCmbTributoLayout = new GroupLayout(pnlCmbTributo);
        pnlCmbTributo.setLayout(pnlCmbTributoLayout);
        pnlCmbTributoLayout.setHorizontalGroup(
            pnlCmbTributoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCmbTributoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCmbTributoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCmbTributoLayout.createSequentialGroup()
                        .add(14, 14, 14)
                        .add(jLabel11)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbTipoDivida, 0, 459, Short.MAX_VALUE))
                    .add(jLabel15, GroupLayout.PREFERRED_SIZE, 287, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlCmbTributoLayout.setVerticalGroup(
            pnlCmbTributoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCmbTributoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel15)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCmbTributoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cmbTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel11))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckExecutarPeriodosDiferentes.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExecutarPeriodosDiferentes.setText("Executar periodos diferentes entre os tributos");
        ckExecutarPeriodosDiferentes.setOpaque(false);
        // Drives the visibility of the per-tax panels, so the layout grows or shrinks as the box
        // is toggled.
        ckExecutarPeriodosDiferentes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckExecutarPeriodosDiferentesActionPerformed(evt);
            }
        });

        ckIntervaloNome.setFont(new java.awt.Font("Dialog", 0, 11));
        ckIntervaloNome.setText("Intervalo de Nome de:");
        ckIntervaloNome.setOpaque(false);
        // Ticking this forces grouping mode, since the name bounds are used only when
        // cbAgruparPorDevedor is selected.
        ckIntervaloNome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckIntervaloNomeActionPerformed(evt);
            }
        });

        // Any key press here, Tab included, ticks the interval box and switches the search mode to
        // grouping.
        txtNomeInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeInicialKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("à");

        txtNomeFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeFinalKeyPressed(evt);
            }
        });

        pnlExercicioTributos.setBackground(new java.awt.Color(255, 255, 255));
        // Second year range, sent to the report alongside the range of the selected tax.
        pnlExercicioTributos.setBorder(BorderFactory.createTitledBorder(null, "Outros Tributos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        pnlExercicioTributos.setForeground(new java.awt.Color(255, 255, 255));

        jLabel13.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel13.setText("Exercicio Inicial :");

        txtExerInicial.setMask("####");
        txtExerInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExerInicialKeyPressed(evt);
            }
        });

        txtExerFinal.setMask("####");
        txtExerFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExerFinalKeyPressed(evt);
            }
        });

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("Exercicio Final: ");

        GroupLayout pnlExercicioTributosLayout = new GroupLayout(pnlExercicioTributos);
        pnlExercicioTributos.setLayout(pnlExercicioTributosLayout);
        pnlExercicioTributosLayout.setHorizontalGroup(
            pnlExercicioTributosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioTributosLayout.createSequentialGroup()
                .add(jLabel13, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(txtExerInicial, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel14)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                .add(0, 34, Short.MAX_VALUE))
        );
        pnlExercicioTributosLayout.setVerticalGroup(
            pnlExercicioTributosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioTributosLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioTributosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(txtExerInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Vertical order of the options: search mode, name interval, separator, per-tax toggle,
        // tax combo, main years, other-tax years, minimum value, execution options.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCmbTributo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(ckExecutarPeriodosDiferentes))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(24, 24, 24)
                        .add(jLabel1)
                        .add(38, 38, 38)
                        .add(txtVl_total, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(ckIntervaloNome)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNomeInicial, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel16)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNomeFinal, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlExercicioTributos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel9)
                                        .add(27, 27, 27)
                                        .add(txtExerInicialMaior, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(jLabel10)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtExerFinalMaior, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(cbDevedor)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(cbAgruparPorDevedor)
                            .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cbDevedor)
                    .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbAgruparPorDevedor)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckIntervaloNome)
                    .add(txtNomeInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16)
                    .add(txtNomeFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(jSeparator4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckExecutarPeriodosDiferentes)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCmbTributo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(jLabel9)
                    .add(txtExerInicialMaior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtExerFinalMaior, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(11, 11, 11)
                .add(pnlExercicioTributos, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtVl_total, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(44, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel5, BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout. The constructor then hides two panels after
        // this call.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without generating anything.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same path as the F6 hotkey method: generation runs off the event-handling thread.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void cbAgruparPorDevedorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cbAgruparPorDevedorMouseClicked
    }//GEN-LAST:event_cbAgruparPorDevedorMouseClicked

    private void cbDevedorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cbDevedorMouseClicked
    }//GEN-LAST:event_cbDevedorMouseClicked

    private void txtExerInicialMaiorFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtExerInicialMaiorFocusGained
    }//GEN-LAST:event_txtExerInicialMaiorFocusGained

    private void txtExerInicialMaiorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerInicialMaiorKeyPressed
}//GEN-LAST:event_txtExerInicialMaiorKeyPressed

    private void txtExerFinalMaiorFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtExerFinalMaiorFocusGained
        
    }//GEN-LAST:event_txtExerFinalMaiorFocusGained

    private void txtExerFinalMaiorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerFinalMaiorKeyPressed
        
}//GEN-LAST:event_txtExerFinalMaiorKeyPressed

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Only Enter triggers the search. Other keys just edit the text.
        if (evt.getKeyCode()==KeyEvent.VK_ENTER){
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    /**
     * A mouse click on the binoculars label starts the person search.
     */
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        // F9 pressed while the label has focus runs the same search.
        if (evt.getKeyCode()==KeyEvent.VK_F9){
            eventoF9();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void cmbTipoDividaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_cmbTipoDividaKeyPressed
        
    }//GEN-LAST:event_cmbTipoDividaKeyPressed

    private void ckExecutarPeriodosDiferentesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckExecutarPeriodosDiferentesActionPerformed
        // Both branches are evaluated in turn. Exactly one matches because the second tests the
        // negation of the same state. Focus moves to the combo because the tax is the first thing
        // permitirGerar then demands.
        if ( ckExecutarPeriodosDiferentes.isSelected() ){
            pnlCmbTributo.setVisible(true);
            pnlExercicioTributos.setVisible(true);
            cmbTipoDivida.requestFocus();
        }
        if ( !ckExecutarPeriodosDiferentes.isSelected() ){
            // Hiding the panels leaves their values in place. ok still reads txtExerInicial,
            // txtExerFinal and any combo selection.
            pnlCmbTributo.setVisible(false);
            pnlExercicioTributos.setVisible(false);
        }
    }//GEN-LAST:event_ckExecutarPeriodosDiferentesActionPerformed

    private void ckIntervaloNomeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckIntervaloNomeActionPerformed
        // Unticking leaves the search mode as it was. Only ticking forces grouping.
        if (ckIntervaloNome.isSelected()){
            cbAgruparPorDevedor.setSelected(true);
        }
    }//GEN-LAST:event_ckIntervaloNomeActionPerformed

    private void txtNomeInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNomeInicialKeyPressed
        // Typing a bound implies the interval filter, so both the checkbox and the grouping radio
        // are set before the key is handled.
        ckIntervaloNome.setSelected(true);
        cbAgruparPorDevedor.setSelected(true);
    }//GEN-LAST:event_txtNomeInicialKeyPressed

    private void txtNomeFinalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtNomeFinalKeyPressed
        // Same as for the initial bound, so either field alone switches the mode.
        ckIntervaloNome.setSelected(true);
        cbAgruparPorDevedor.setSelected(true);
    }//GEN-LAST:event_txtNomeFinalKeyPressed

    private void txtExerInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerInicialKeyPressed
        
    }//GEN-LAST:event_txtExerInicialKeyPressed

    private void txtExerFinalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerFinalKeyPressed
    }//GEN-LAST:event_txtExerFinalKeyPressed

    private void ckExercicioPosterioresMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckExercicioPosterioresMouseClicked
    }//GEN-LAST:event_ckExercicioPosterioresMouseClicked

    private void ckDividasAbertoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ckDividasAbertoActionPerformed
        
    }//GEN-LAST:event_ckDividasAbertoActionPerformed

    private void ckDividasAbertoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckDividasAbertoMouseClicked
        // Open debts have no installment plan, so the two plan filters are cleared as well as
        // disabled. Otherwise a leftover tick would still add its SQL in ok.
        if (ckDividasAberto.isSelected()){
            ckDividasParc.setEnabled(false);
            ckAnistia.setEnabled(false);
            ckDividasParc.setSelected(false);
            ckAnistia.setSelected(false);
            // Re-enables the option, although nothing in this class disables it.
            ckExercicioPosteriores.setEnabled(true);
        }
    }//GEN-LAST:event_ckDividasAbertoMouseClicked

    private void ckDividasParceladasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckDividasParceladasMouseClicked
        // Only enables the plan filters. Their previous ticks were already cleared when
        // ckDividasAberto was clicked.
        if (ckDividasParceladas.isSelected()){
            ckDividasParc.setEnabled(true);
            ckAnistia.setEnabled(true);
        }
    }//GEN-LAST:event_ckDividasParceladasMouseClicked


    /**
     * Closes the dialog, the same action as the Fechar button.
     */
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * Worker that runs ok. The public interrompido flag records an interrupt request. Unlike the
     * interrupted status, it is never reset by a call to Thread.interrupted().
     */
    public class ThreadRpt extends Thread {

        public boolean interrompido = false;

        @Override
        public void interrupt() {
            // The flag is set before delegating, so a reader that sees the thread interrupted also
            // sees interrompido true.
            interrompido = true;
            super.interrupt();
        }

        @Override
        public void run() {
            // Passes itself so ok can hand this thread to the report through setThread.
            ok(this);
        }
    }

    protected void eventoF6() {
        // Each call starts a new thread, so pressing Gerar twice runs ok twice, each with its own
        // report.
        Thread thread = new ThreadRpt();
        // A daemon thread does not keep the JVM alive if the application exits while a report is
        // still being generated.
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * Passes parent and modal to HotkeyDialog and does nothing else. With this constructor the
     * component fields and acesso stay null.
     */
    public DlgDividasASerExecutadas1(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
    }
    
    /**
     * Always non-modal. initComponents must run first because the setVisible calls and the combo
     * fill below use the fields it creates. acesso is assigned before preencherComboDividaTipoVis,
     * which queries through it.
     */
    public DlgDividasASerExecutadas1(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
        PanelCampoNome.setVisible(true);
        // Hidden at start, matching the unticked state of ckExecutarPeriodosDiferentes. Its action
        // handler toggles both panels afterwards.
        pnlCmbTributo.setVisible(false);
        pnlExercicioTributos.setVisible(false);
        preencherComboDividaTipoVis();
    }
    
    private void fechar() {
        // Releases the dialog. ok calls this after the report call returns, from the worker
        // thread.
        this.dispose();
    }
    
    /**
     * Checks the inputs in a fixed order and shows an alert for the first failure only, returning
     * false. For example, with Nome selected and an empty txtBusca, the user sees the devedor
     * message even if the years are also blank.
     */
    private boolean permitirGerar() {
        
        // Both radios can be off at start because no button in buttonGroup2 is preselected.
        if (cbDevedor.isSelected() == false && cbAgruparPorDevedor.isSelected() == false ){
            Util.mensagemAlerta("Selecione uma opção!");
            return false;
        }
        // isEmpty does not trim, so a name made only of spaces passes this check and reaches the
        // LIKE condition in ok.
        if (cbDevedor.isSelected()==true && txtBusca.getText().isEmpty()){
            Util.mensagemAlerta("Selecione uma pessoa no campo Devedor!");
            return false;
        }
        // Tests raw length without trimming, while ok trims before building the range. A bound of
        // only spaces passes here but is treated as blank there.
        if (cbAgruparPorDevedor.isSelected() ==true && (txtNomeInicial.getText().length()==0 || txtNomeFinal.getText().length()==0)){
            Util.mensagemAlerta("Selecione o intervalo de nome!");
            return false;
        }
        
        // Index -1 is the state preencherComboDividaTipoVis leaves, so the user must pick a tax
        // explicitly.
        if (ckExecutarPeriodosDiferentes.isSelected() && ( cmbTipoDivida.getSelectedIndex() == -1) ) {
            Util.mensagemAlerta("Selecione o Tributo!");
            return false;
        }
        // The main year pair is required in every mode, whether or not per-tax periods are in use.
        if ( txtExerInicialMaior.getText().trim().isEmpty() || txtExerFinalMaior.getText().trim().isEmpty() ){
            Util.mensagemAlerta("Preencha a data do Exercício corretamente!");
            return false;
        }
        // The second year pair is required only while its panel is in use, so hidden blank fields
        // do not block generation.
        if (ckExecutarPeriodosDiferentes.isSelected() && (txtExerInicial.getText().trim().isEmpty() || txtExerFinal.getText().trim().isEmpty()) ) {
            Util.mensagemAlerta("Preencha a data do exercício corretamente dos outros tributos!");
            return false;
        }
        
        // Only emptiness is checked. The text is parsed into a double later, in ok.
        if (txtVl_total.getText().length() == 0 ){
            Util.mensagemAlerta("Preencha o campo valor mínimo!");
            return false;
        }
        // Neither option is preselected in buttonGroup3, so this catches a dialog where the user
        // never chose one.
        if ( ckDividasAberto.isSelected()== false && ckDividasParceladas.isSelected()==false) {
            Util.mensagemAlerta("Selecione uma das opções, Dividas abertas ou Dividas Parceladas!");
            return false;
        }
        
        return true;
    }
    
    /**
     * Builds a person-search dialog with a callback that writes into txtBusca. The search dialog
     * gets a connection from acesso and the filter D.CANCELADO_DIVIDA=0.
     */
    @SuppressWarnings("unchecked")
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                // The field is cleared first, so a null result leaves it empty instead of keeping
                // the previous name.
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                }
            }
        }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
        
        // An empty field opens the search window for browsing. Otherwise the typed text goes
        // straight to dlg.buscar with the mode argument 2.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }
    
    /**
     * Loads every DIVIDA_TIPO row into cmbTipoDivida, ordered by description, then clears the
     * selection.
     */
    private void preencherComboDividaTipoVis() {
        java.sql.Statement stmt = null;
        try {
            // ORDER BY 2 sorts on DESCRICAO, the second selected column, so the combo lists taxes
            // alphabetically.
            String sql = "SELECT ID_TIPO, DESCRICAO "
                    + "FROM DIVIDA_TIPO ORDER BY 2";
            stmt = acesso.createStatement();
            ResultSet qry = stmt.executeQuery(sql);
            
            while (qry.next()) {
                Valor v = new Valor();
                // Column 2 (DESCRICAO) is the text shown. Column 1 (ID_TIPO) is the value ok later
                // extracts as id_tipo.
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                
                
                cmbTipoDivida.addItem(v);
            }
            
            // Without this reset the combo would select its first item, and permitirGerar's tax
            // check could never fail.
            cmbTipoDivida.setSelectedIndex(-1);
            
        } catch (Exception e) {
            // Any failure, including a null acesso, is reported through Util.erro. The combo keeps
            // whatever items were added before the failure.
            Util.erro("Falha ao preencher tributos.", e);
        } finally {
            if (stmt != null) {
                // Closing the Statement also closes the ResultSet it produced, under JDBC rules.
                // An exception from close is ignored so it cannot replace the original error.
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the ThreadRpt thread. It validates, converts the widget states into the report's
     * many constructor arguments, shows the report and closes the dialog. A failed validation just
     * ends the thread after the alert.
     */
    private void ok(ThreadRpt thread) {
        if (permitirGerar() == false) {
            return;
        }
        
        // Integer flags: 1 when the matching radio is selected, else 0. Exactly one ends up 1,
        // because permitirGerar demands a choice and buttonGroup3 keeps the two exclusive.
        int ckAbertas = 0;
        int ckParceladas = 0;
        boolean executarPeriodosDiferentes = false;
        boolean exercicioPosteriores = false;

        // titulo is never assigned below, so the report always receives an empty title.
        String pesq_anistia = "", pesq_div_abertar = "", titulo = "";
        int id_tipo = 0,  ExercInicialMaior = 0, ExercFinalMaior = 0, ExercInicial = 0, ExercFinal = 0;        
        // Accumulates SQL conditions, each starting with AND, so the report can append them to its
        // own WHERE clause.
        StringBuilder pesquisa = new StringBuilder();
        
        if (cbDevedor.isSelected()) {
            // No wildcard is added, so P.NOME must match the whole text of txtBusca, as filled by
            // the search callback.
            pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtBusca.getText()));
        } else if (cbAgruparPorDevedor.isSelected()) {
            pesquisa.append("");
        }

        // Example: bounds A and C give AND (P.NOME BETWEEN the quoted A% AND the quoted C% OR
        // P.NOME LIKE the quoted C%). Inside BETWEEN the % is an ordinary character, so a name
        // such as CARLOS sorts after C% and is matched only by the LIKE clause.
        if (cbAgruparPorDevedor.isSelected()) {
            if (txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() != 0) {
                pesquisa.append(" AND (P.NOME BETWEEN ").append(Util.quotarStr(txtNomeInicial.getText() +"%") )
                        .append(" AND ").append(Util.quotarStr(txtNomeFinal.getText()+"%" ))
                        .append(" OR P.NOME LIKE ").append(Util.quotarStr(txtNomeFinal.getText()+"%" )).append(" )");
            }
            // permitirGerar already demanded both bounds in grouping mode. This branch is reached
            // only when txtNomeFinal holds nothing but spaces, which passes that check but counts
            // as blank here.
            if (txtNomeInicial.getText().trim().length() != 0 && txtNomeFinal.getText().trim().length() == 0) {
                pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtNomeInicial.getText()+"%"));
            }
        }

        // Read regardless of ckExecutarPeriodosDiferentes, so a tax picked before unticking the
        // box is still passed. With no selection, id_tipo stays 0.
        if( cmbTipoDivida.getSelectedIndex() != -1 ) {
            id_tipo = (Integer) ModeloCadastro.extrairValorItemSelecionadoCombo(cmbTipoDivida).getValor();
        }
        if (txtExerInicialMaior.getText().trim().length() != 0 ){
            // The mask limits the field to four positions. Blank fields never reach the parse
            // because of the trim check.
            ExercInicialMaior = new Integer(txtExerInicialMaior.getText());
        }
        if (txtExerFinalMaior.getText().trim().length() != 0 ){
            ExercFinalMaior = new Integer(txtExerFinalMaior.getText());
        }
        // The other-tax years are parsed whenever filled, even if their panel is hidden. When
        // blank they stay 0.
        if (txtExerInicial.getText().trim().length() != 0 ){
            ExercInicial = new Integer(txtExerInicial.getText());
        }
        if (txtExerFinal.getText().trim().length() != 0 ){
            ExercFinal = new Integer(txtExerFinal.getText());
        }
        if (ckDividasAberto.isSelected()) {
            ckAbertas = 1;
        }
        if (ckDividasParceladas.isSelected()) {
            ckParceladas = 1;
        }
        // Booleans mirror the checkboxes and are passed to the report as they are, with no SQL
        // built from them here.
        if (ckExecutarPeriodosDiferentes.isSelected()) {
            executarPeriodosDiferentes = true;
        }
        if (ckExercicioPosteriores.isSelected()) {
            exercicioPosteriores = true;
        }
        if ( ckAnistia.isSelected() ) {
            // Fragment starts with a newline and AND so it can be appended to the report query as
            // it stands. The DP alias must exist in that query.
            pesq_anistia = "\n AND DP.FORMA_PARCELAMENTO = 0";
        }
        if ( ckDividasParc.isSelected() ) {
            // Excludes plans that have one or two items overdue before today and unpaid. For
            // example, a plan with 2 such items is excluded, while one with 3 is kept. A plan with
            // none overdue is absent from the subquery, so it is kept too.
            pesq_div_abertar = "\n AND DP.ID_PARCELAMENTO NOT IN (SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO_ITEM WHERE DT_VENCIMENTO < " 
                    + Util.parseSqlDate(Util.hoje()) + "\nAND DT_PAGAMENTO IS NULL\nGROUP BY ID_PARCELAMENTO\nHAVING COUNT(ID_PARCELAMENTO) < 3)";
        }

        
        // Drops the grouping dots and swaps the comma for a dot so Double.parseDouble accepts the
        // entry; "150,00" becomes 150.00. titulo is always empty here.
        RptDividasASerExecutadas1 rpt = new RptDividasASerExecutadas1(this, acesso, titulo, pesquisa.toString(), id_tipo, this, ExercInicialMaior, ExercFinalMaior, ExercInicial, ExercFinal, Double.parseDouble(txtVl_total.getText().replace(".", "").replace(",", ".")), ckAbertas, ckParceladas, executarPeriodosDiferentes, exercicioPosteriores, pesq_anistia, pesq_div_abertar);
        // Gives the report a reference to the worker thread running it.
        rpt.setThread(thread);

        // The dialog stays open until this call returns, and only then does fechar dispose it.
        rpt.exibirRelatorio();
        
        fechar();
        
    }

    
}
