/*
 * Builds a modal Swing dialog that collects filters for a report of registered debts. The dialog
 * then hands the resulting SQL condition text to an analytic or a synthetic report class. The
 * constructor that takes an Acesso lays out the widgets, opens a transaction that dispose later
 * closes, and loads the debt types from DIVIDA_TIPO into a list of check boxes. A second map keyed
 * by row position keeps the id and description for each box. When the user presses F6 or the
 * Visualizar button, ok() reads every control and appends conditions to one StringBuffer, joining
 * them with " AND ". It then passes that text, the minimum value, the principal-or-corrected flag
 * and, for the synthetic report only, a grouping code.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A HotkeyDialog subclass whose F5 and F6 hooks are routed to the same actions as the Cancelar and
 * Visualizar buttons.
 */
public class DlgRelacaoDividas extends HotkeyDialog {

    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    private javax.swing.ButtonGroup buttonGroup6;
    private javax.swing.JRadioButton ckAbertas;
    private javax.swing.JRadioButton ckAbertasParc;
    private javax.swing.JRadioButton ckAmbas;
    private javax.swing.JRadioButton ckComExecucao;
    private javax.swing.JRadioButton ckDevedor;
    private javax.swing.JRadioButton ckEmProtesto;
    private javax.swing.JRadioButton ckExecucaoTodos;
    private javax.swing.JRadioButton ckInscricao;
    private javax.swing.JRadioButton ckMDivida;
    private javax.swing.JRadioButton ckMIncricao;
    private javax.swing.JRadioButton ckProtesto;
    private javax.swing.JRadioButton ckQuitadas;
    private javax.swing.JCheckBox ckSelTodas;
    private javax.swing.JRadioButton ckSemExecucao;
    private javax.swing.JRadioButton ckTodas;
    private javax.swing.JRadioButton ckValor;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    /**
     * Raw JList whose model elements are JCheckBox objects rather than strings. The cell renderer,
     * the mouse and key handlers and ok() all cast each element back to JCheckBox.
     */
    private javax.swing.JList lstTributo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlExercicio;
    private javax.swing.JPanel pnlOrdenar;
    private javax.swing.JPanel pnlOrdenar1;
    private javax.swing.JRadioButton rdAnalitico;
    private javax.swing.JRadioButton rdSintetico;
    private javax.swing.JRadioButton rdVlCorrigido;
    private javax.swing.JRadioButton rdVlPrincipal;
    private javax.swing.JTextField txtExercicioFinal;
    private javax.swing.JTextField txtExercicioInicial;
    /**
     * Minimum-total field. It starts as "0,00" and is restored to that when focus leaves it empty,
     * so ok() normally finds text and adds a value filter.
     */
    private componente.EddyNumericField txtVlDivida;

    /**
     * Used both to read DIVIDA_TIPO and to pass into the report classes. It is assigned in the
     * constructor before the type list is loaded.
     */
    Acesso acesso;
    /**
     * Transaction obtained from acesso in the constructor. dispose() is the only place that closes
     * it.
     */
    private Connection transacao;
    private String ordem;

    private void initComponents() {
        GroupOrdem = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        buttonGroup5 = new javax.swing.ButtonGroup();
        buttonGroup6 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        pnlExercicio = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtExercicioInicial = new javax.swing.JTextField();
        txtExercicioFinal = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        pnlOrdenar = new javax.swing.JPanel();
        rdVlPrincipal = new javax.swing.JRadioButton();
        rdVlCorrigido = new javax.swing.JRadioButton();
        jLabel7 = new javax.swing.JLabel();
        txtVlDivida = new componente.EddyNumericField();
        pnlOrdenar1 = new javax.swing.JPanel();
        rdSintetico = new javax.swing.JRadioButton();
        rdAnalitico = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        ckAbertas = new javax.swing.JRadioButton();
        ckQuitadas = new javax.swing.JRadioButton();
        ckTodas = new javax.swing.JRadioButton();
        ckAbertasParc = new javax.swing.JRadioButton();
        ckAmbas = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        ckSemExecucao = new javax.swing.JRadioButton();
        ckExecucaoTodos = new javax.swing.JRadioButton();
        ckEmProtesto = new javax.swing.JRadioButton();
        ckComExecucao = new javax.swing.JRadioButton();
        ckProtesto = new javax.swing.JRadioButton();
        jPanel6 = new javax.swing.JPanel();
        ckInscricao = new javax.swing.JRadioButton();
        ckDevedor = new javax.swing.JRadioButton();
        ckValor = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstTributo = new javax.swing.JList<>();
        ckMIncricao = new javax.swing.JRadioButton();
        ckMDivida = new javax.swing.JRadioButton();
        ckSelTodas = new javax.swing.JCheckBox();

        // Closing the window disposes it, which goes through the overridden dispose() and so
        // closes the transaction.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // The listener runs once the window is really shown, which is when a focus request can
        // take effect.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO GERAL DE DÍVIDAS ");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 387, Short.MAX_VALUE)
                .add(jLabel6)
                .add(27, 27, 27))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        // The content pane is arranged as a BorderLayout: header at the top, button bar at the
        // south, and the filter body (pnlCorpo) in the centre.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 682, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(492, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnCancelar)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(17, 17, 17))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        pnlExercicio.setBackground(new java.awt.Color(255, 255, 255));
        pnlExercicio.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Exercício", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        // Pressing Enter in the final-year field calls an empty handler, so it neither moves focus
        // nor runs the report.
        txtExercicioFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtExercicioFinalActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlExercicioLayout = new org.jdesktop.layout.GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        pnlOrdenar.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Valores:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdVlPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        // buttonGroup2 makes Principal and Corrigido mutually exclusive. ok() only tests
        // rdVlPrincipal and treats anything else as corrected values.
        buttonGroup2.add(rdVlPrincipal);
        rdVlPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdVlPrincipal.setText("Principal (Inscritos)");
        rdVlPrincipal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdVlPrincipalActionPerformed(evt);
            }
        });

        rdVlCorrigido.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdVlCorrigido);
        rdVlCorrigido.setFont(new java.awt.Font("Dialog", 0, 11));
        // Corrigido is the default, so vl_principal is false unless the user switches.
        rdVlCorrigido.setSelected(true);
        rdVlCorrigido.setText("Corrigido");

        org.jdesktop.layout.GroupLayout pnlOrdenarLayout = new org.jdesktop.layout.GroupLayout(pnlOrdenar);
        pnlOrdenar.setLayout(pnlOrdenarLayout);
        pnlOrdenarLayout.setHorizontalGroup(
            pnlOrdenarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(rdVlCorrigido)
                .add(18, 18, 18)
                .add(rdVlPrincipal)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenarLayout.setVerticalGroup(
            pnlOrdenarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(pnlOrdenarLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdVlPrincipal)
                    .add(rdVlCorrigido))
                .addContainerGap())
        );

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Total da Dívida maior que:");

        // ok() treats any non-blank text as a minimum-value filter.
        txtVlDivida.setText("0,00");
        txtVlDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtVlDivida.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlDividaFocusLost(evt);
            }
        });
        txtVlDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlDividaKeyPressed(evt);
            }
        });

        pnlOrdenar1.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo Relatório:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdSintetico.setBackground(new java.awt.Color(255, 255, 255));
        // GroupOrdem holds the two report-type buttons, so exactly one of Sintético and Analítico
        // is on after the default below is set.
        GroupOrdem.add(rdSintetico);
        rdSintetico.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSintetico.setSelected(true);
        rdSintetico.setText("Sintético");

        rdAnalitico.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdAnalitico);
        rdAnalitico.setFont(new java.awt.Font("Dialog", 0, 11));
        rdAnalitico.setText("Analítico");

        org.jdesktop.layout.GroupLayout pnlOrdenar1Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar1);
        pnlOrdenar1.setLayout(pnlOrdenar1Layout);
        pnlOrdenar1Layout.setHorizontalGroup(
            pnlOrdenar1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(rdSintetico)
                .add(18, 18, 18)
                .add(rdAnalitico))
        );
        pnlOrdenar1Layout.setVerticalGroup(
            pnlOrdenar1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                .add(pnlOrdenar1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdSintetico)
                    .add(rdAnalitico))
                .addContainerGap())
        );

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Situação", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        ckAbertas.setBackground(new java.awt.Color(255, 255, 255));
        // buttonGroup3 makes the five Situação buttons exclusive. ok() adds one condition for each
        // of four of them and nothing for Todas.
        buttonGroup3.add(ckAbertas);
        ckAbertas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAbertas.setSelected(true);
        ckAbertas.setText("Abertas sem Parc.");
        ckAbertas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAbertasActionPerformed(evt);
            }
        });

        ckQuitadas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(ckQuitadas);
        ckQuitadas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckQuitadas.setText("Quitadas");

        ckTodas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(ckTodas);
        ckTodas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTodas.setText("Todas");

        ckAbertasParc.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(ckAbertasParc);
        ckAbertasParc.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAbertasParc.setText("Abertas c/ Parc.");

        ckAmbas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(ckAmbas);
        ckAmbas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAmbas.setText("Abertas c/ e sem Parc.");
        ckAmbas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckAmbasActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckAbertas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckAbertasParc)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckAmbas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckQuitadas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(ckTodas)
                .addContainerGap(43, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckQuitadas)
                    .add(ckTodas)
                    .add(ckAbertas)
                    .add(ckAbertasParc)
                    .add(ckAmbas))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Execução", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        ckSemExecucao.setBackground(new java.awt.Color(255, 255, 255));
        ckSemExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        ckSemExecucao.setText("Sem Execução");
        ckSemExecucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckSemExecucaoActionPerformed(evt);
            }
        });

        ckExecucaoTodos.setBackground(new java.awt.Color(255, 255, 255));
        ckExecucaoTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        ckExecucaoTodos.setSelected(true);
        ckExecucaoTodos.setText("Todos");
        ckExecucaoTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckExecucaoTodosActionPerformed(evt);
            }
        });

        ckEmProtesto.setBackground(new java.awt.Color(255, 255, 255));
        ckEmProtesto.setFont(new java.awt.Font("Dialog", 0, 11));
        ckEmProtesto.setText("Em Protesto");
        ckEmProtesto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckEmProtestoActionPerformed(evt);
            }
        });

        ckComExecucao.setBackground(new java.awt.Color(255, 255, 255));
        ckComExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        ckComExecucao.setText("Com Execução");
        ckComExecucao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckComExecucaoActionPerformed(evt);
            }
        });

        ckProtesto.setBackground(new java.awt.Color(255, 255, 255));
        ckProtesto.setFont(new java.awt.Font("Dialog", 0, 11));
        ckProtesto.setText("Protestada");
        ckProtesto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckProtestoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(89, 89, 89)
                .add(ckSemExecucao)
                .add(31, 31, 31)
                .add(ckComExecucao)
                .add(26, 26, 26)
                .add(ckProtesto)
                .add(26, 26, 26)
                .add(ckEmProtesto)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(ckExecucaoTodos)
                    .addContainerGap(395, Short.MAX_VALUE)))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckSemExecucao)
                    .add(ckEmProtesto)
                    .add(ckComExecucao)
                    .add(ckProtesto))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckExecucaoTodos)
                    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        ckInscricao.setBackground(new java.awt.Color(255, 255, 255));
        // buttonGroup5 picks the ordering. ok() turns it into the group code 0 (Inscrição), 1
        // (Devedor) or 2 (Valor Total), and it also decides how the summed-value subquery is
        // correlated.
        buttonGroup5.add(ckInscricao);
        ckInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        ckInscricao.setSelected(true);
        ckInscricao.setText("Inscrição");

        ckDevedor.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup5.add(ckDevedor);
        ckDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDevedor.setText("Devedor");

        ckValor.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup5.add(ckValor);
        ckValor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckValor.setText("Valor Total");

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // Same layout as the execution panel: Inscrição is placed at x=16 in its own group so that
        // it shares a row with Devedor and Valor Total, which start 115 pixels in.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(115, 115, 115)
                .add(ckDevedor)
                .add(38, 38, 38)
                .add(ckValor)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(ckInscricao)
                    .addContainerGap(423, Short.MAX_VALUE)))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckDevedor)
                    .add(ckValor))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckInscricao)
                    .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // mousePressed is used instead of a selection listener so that clicking a row that is
        // already selected still toggles its box.
        lstTributo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lstTributoMousePressed(evt);
            }
        });
        // Space toggles the box of the highlighted row, mirroring the mouse handler for keyboard
        // use.
        lstTributo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lstTributoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(lstTributo);

        ckMIncricao.setBackground(new java.awt.Color(255, 255, 255));
        // buttonGroup6 chooses how the minimum value is applied. With Divida, each debt's own
        // VL_TOTAL is compared. With Inscrição, a summed subquery is compared.
        buttonGroup6.add(ckMIncricao);
        ckMIncricao.setFont(new java.awt.Font("Dialog", 0, 11));
        ckMIncricao.setText("Inscrição");

        ckMDivida.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup6.add(ckMDivida);
        ckMDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        ckMDivida.setSelected(true);
        ckMDivida.setText("Divida");

        ckSelTodas.setText("selecionar todas");
        // Checks or unchecks every tax type in one step. It does not react when the user later
        // toggles single rows.
        ckSelTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckSelTodasActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The inner parallel group is created non-resizable (false), so every panel in the body
        // column shares one width. The 23-pixel container gap absorbs extra space.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlOrdenar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(pnlOrdenar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jScrollPane1)
                    .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlExercicio, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(ckSelTodas))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtVlDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 64, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(ckMIncricao)
                        .add(18, 18, 18)
                        .add(ckMDivida))
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlOrdenar1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlOrdenar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(22, 22, 22)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(ckSelTodas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 56, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtVlDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckMIncricao)
                    .add(ckMDivida))
                .add(40, 40, 40))
        );

        pnlOrdenar.getAccessibleContext().setAccessibleName("Valores");

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() sizes the dialog from the preferred sizes given in the layouts. The constructor
        // then calls centralizar() on that final size.
        pack();
    }

    /**
     * Closes through fechar(), the same path the F5 hook takes.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {

        // Same action as F6: the report is built and shown from the current control states.
        ok();
    }

    /**
     * Puts the cursor in the initial-year field each time the dialog becomes visible.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {

        txtExercicioInicial.requestFocus();
    }

    private void txtVlDividaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    /**
     * Only a truly empty string is replaced. Text made of spaces stays, and ok() trims it to empty
     * and so adds no value filter.
     */
    private void txtVlDividaFocusLost(java.awt.event.FocusEvent evt) {
        if (txtVlDivida.getText().length() == 0) {
            txtVlDivida.setText("0,00");
        }
    }

    private void txtExercicioFinalActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Only VK_SPACE is handled. Other keys fall through to JList's normal navigation, which moves
     * the highlighted row.
     */
    private void lstTributoKeyPressed(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
            // getSelectedIndex is -1 when no row is highlighted, in which case nothing toggles.
            int index = lstTributo.getSelectedIndex();
            if (index != -1) {
                JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(index);
                checkbox.setSelected(!checkbox.isSelected());
                // The checkbox model changes outside the list's own model, so a repaint is needed
                // to show the new state.
                repaint();
            }
        }
    }

    private void lstTributoMousePressed(java.awt.event.MouseEvent evt) {
        // Maps the click point to a row index. -1 means the list has no row to map to.
        int index = lstTributo.locationToIndex(evt.getPoint());
        if (index != -1) {
            JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(index);
            checkbox.setSelected(!checkbox.isSelected());
            repaint();
        }
    }

    private void ckAbertasActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void ckAmbasActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void ckEmProtestoActionPerformed(java.awt.event.ActionEvent evt) {
        ckExecucaoTodos.setSelected(false);
    }

    private void ckProtestoActionPerformed(java.awt.event.ActionEvent evt) {
        ckExecucaoTodos.setSelected(false);
    }

    private void ckComExecucaoActionPerformed(java.awt.event.ActionEvent evt) {
        ckExecucaoTodos.setSelected(false);
    }

    private void ckSemExecucaoActionPerformed(java.awt.event.ActionEvent evt) {
        ckExecucaoTodos.setSelected(false);
    }

    private void ckExecucaoTodosActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckExecucaoTodos.isSelected()) {
            ckComExecucao.setSelected(false);
            ckProtesto.setSelected(false);
            ckEmProtesto.setSelected(false);
            ckSemExecucao.setSelected(false);
        }
    }

    /**
     * Sets every box to the state of ckSelTodas. It then reloads the list from the same vector and
     * reapplies single selection so that the list shows the new states.
     */
    private void ckSelTodasActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckSelTodas.isSelected()) {
            for (JCheckBox ch : vetorTributo) {
                ch.setSelected(true);
            }
        } else {
            for (JCheckBox ch : vetorTributo) {
                ch.setSelected(false);
            }
        }
        // setListData builds a fresh model over vetorTributo. Row positions stay the same, so
        // mapTributo indices still match.
        lstTributo.setListData(vetorTributo);
        lstTributo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void rdVlPrincipalActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * F5 hook from HotkeyDialog; closes exactly like the Cancelar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook from HotkeyDialog; runs the same report path as the Visualizar button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Holds the JCheckBox for each DIVIDA_TIPO row in query order. Position i here is row i of
     * lstTributo and key i of mapTributo. preencherComboDividaTipo replaces this initial empty
     * vector.
     */
    Vector<JCheckBox> vetorTributo = new Vector<>();

    /**
     * Renders each list cell with the element's own JCheckBox instead of a label. The tick shows
     * the box's own selected state, while the colours and border follow the list's single
     * highlighted row.
     */
    class CheckBoxCellRenderer implements ListCellRenderer {

        /**
         * A 1-pixel empty border the same thickness as the focus border, so rows don't shift when
         * highlighting moves.
         */
        Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkbox = (JCheckBox) value;
            // Selection colours come from the JList, so the highlighted row looks like a normal
            // list selection while its tick stays independent.
            checkbox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            checkbox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            checkbox.setEnabled(list.isEnabled());
            checkbox.setFont(new Font("Dialog", Font.PLAIN, 11));
            checkbox.setFocusPainted(false);
            checkbox.setBorderPainted(true);
            // The look-and-feel focus border marks the highlighted row, the one the space key will
            // toggle.
            checkbox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
            return checkbox;
        }
    }

    /**
     * Creates the dialog without calling initComponents, centralizar or novaTransacao. Every
     * component field and transacao stay null, and dispose has nothing to close.
     */
    public DlgRelacaoDividas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here. initComponents creates lstTributo, centralizar positions the packed
     * window, and acesso is stored before preencherComboDividaTipo runs its query through it.
     */
    public DlgRelacaoDividas(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // The transaction is opened here and closed only in dispose.
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        // The map and vector field initializers have already run, after super() and before this
        // body, so the loader can add to mapTributo safely.
        preencherComboDividaTipo();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // transacao stays null when the two-argument (parent, modal) constructor was used, so the
        // null check skips closing. Any exception from close() is ignored so that super.dispose()
        // still runs.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Single close path shared by the Cancelar button and the F5 hook.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Fills the tax-type list from DIVIDA_TIPO sorted by description. It builds one JCheckBox per
     * row for display and one Valor per row in mapTributo, keyed by the same position. Any failure
     * is printed and leaves whatever rows were already added.
     */
    private void preencherComboDividaTipo() {
        try {
            // Replaces the vector, so the list never keeps boxes from an earlier load.
            vetorTributo = new Vector<>();
            // The renderer must be installed for the list to paint JCheckBox elements as check
            // boxes.
            lstTributo.setCellRenderer(new CheckBoxCellRenderer());

            // ORDER BY 2 sorts by DESCRICAO, the second selected column, so the boxes appear
            // alphabetically.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";

            ResultSet qry = acesso.createStatement().executeQuery(sql);

            // Row counter that becomes the map key. For example, the third row read gets key 2,
            // the same as its index in vetorTributo and lstTributo.
            int index = 0;
            while (qry.next()) {
                JCheckBox cb = new JCheckBox(qry.getString(2));
                cb.setFont(new Font("Dialog", Font.PLAIN, 11));
                vetorTributo.add(cb);
                // Valor is built from column 1 (ID_TIPO) and column 2 (DESCRICAO). ok() looks it
                // up by the list index of each checked box.
                mapTributo.put(index++, new Valor(qry.getInt(1), qry.getString(2)));
            }
            lstTributo.setListData(vetorTributo);
            // Only one row is highlighted at a time, while any number of boxes can be checked.
            lstTributo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } catch (Exception e) {
            // The error is only printed. The dialog still opens, possibly with an empty or partial
            // tax list.
            e.printStackTrace();
        }
    }

    /**
     * Maps a list row position to its Valor. It is filled in step with vetorTributo and read only
     * in ok() for checked rows.
     */
    private HashMap<Integer, Valor> mapTributo = new HashMap<>();

    /**
     * Turns the control states into one SQL condition string and opens the chosen report. Each
     * block adds " AND " first when pesquisa already has text, so blocks can be skipped freely.
     * The order of blocks matters for the summed-value subquery, which copies everything appended
     * before it.
     */
    private void ok() {
        String titulo = "";
        StringBuffer pesquisa = new StringBuffer();
        double vl_divida = 0;
        boolean vl_principal = false;

        // Util.extrairInteiro is given the trimmed text length of each year field. The range is
        // added only when both results are nonzero.
        if (Util.extrairInteiro(txtExercicioInicial.getText().trim().length()) != 0 && Util.extrairInteiro(txtExercicioFinal.getText().trim().length()) != 0) {

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Apenas dígitos entram no SQL
            String exercicioInicial = txtExercicioInicial.getText().replaceAll("[^0-9]", "");
            String exercicioFinal = txtExercicioFinal.getText().replaceAll("[^0-9]", "");
            // Worked example: typing "2019" and "2023" gives " D.ID_EXERCICIO BETWEEN 2019 and
            // 2023". A value such as "20a19" is reduced to "2019" first.
            pesquisa.append(" D.ID_EXERCICIO BETWEEN " + exercicioInicial + " and " + exercicioFinal);
            titulo = txtExercicioInicial.getText() + " à " + txtExercicioFinal.getText();
        }

        // Collects the Valor of every checked tax row by position. With rows 0 and 2 checked, this
        // gathers mapTributo.get(0) and mapTributo.get(2).
        List<Valor> tributos = new ArrayList<>();
        for (int i = 0; i < lstTributo.getModel().getSize(); i++) {
            JCheckBox checkbox = (JCheckBox) lstTributo.getModel().getElementAt(i);
            if (checkbox.isSelected()) {
                tributos.add(mapTributo.get(i));
            }
        }
        // When no tax box is checked, no ID_TIPO condition is added and every type is included.
        if (!tributos.isEmpty()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Builds a parenthesised, comma-separated list. The test against "(" puts a separator
            // before every item except the first, so two values a and b give "(a, b)".
            String ids = "(";
            for (Valor v : tributos) {
                if (!ids.equals("(")) {
                    ids += ", ";
                }
                ids += v.getValor();
            }
            ids += ")";
            // The list is built from each Valor's getValor() result and ends up as " D.ID_TIPO IN
            // (a, b) ".
            pesquisa.append(" D.ID_TIPO IN " + ids + " ");
        }

        // Exactly one Situação button is on. Abertas sem Parc. requires no cancellation in DI or
        // D, not paid off, and PARCELADO 0 or null.
        if (ckAbertas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" (DI.CANCELADO_DIVIDA = 0 "
                    + "AND D.CANCELADO_DIVIDA = 0 "
                    + "AND D.QUITADO = 0) AND (D.PARCELADO = 0 OR D.PARCELADO IS NULL) ");
        }

        if (ckAbertasParc.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" (DI.CANCELADO_DIVIDA = 0 "
                    + "AND D.CANCELADO_DIVIDA = 0 "
                    + "AND D.QUITADO = 0)  AND (D.PARCELADO = 1) ");
        }

        // Ambas keeps the not-cancelled and not-paid test but drops any PARCELADO test, so it
        // covers both the 0 or null case and the 1 case.
        if (ckAmbas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" (DI.CANCELADO_DIVIDA = 0 "
                    + "AND D.CANCELADO_DIVIDA = 0 "
                    + "AND D.QUITADO = 0)  ");
        }

        // Quitadas checks only D.QUITADO = 1, with no cancellation test. Todas adds nothing at
        // all.
        if (ckQuitadas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append(" D.QUITADO = 1");
        }

        // Collects the checked execution and protest options, to be joined with OR inside one
        // parenthesised group.
        StringBuilder or = new StringBuilder();

        // Each of the four boxes either adds an OR alternative or, when unchecked, an AND
        // exclusion. For example, only "Com Execução" checked gives the AND terms "DDP.ID_CERTIDAO
        // IS NOT NULL" and both protest exclusions, plus "(DDP.ID_CERTIDAO IS NOT NULL)". Checking
        // Sem and Com together adds no certificate exclusion and gives "( ... IS NULL OR ... IS
        // NOT NULL)".
        if (!ckExecucaoTodos.isSelected()) {

            boolean execucao = false;
            // execucao records whether Sem or Com was checked. It drives only the warning further
            // down.
            if (ckSemExecucao.isSelected()) {
                if (or.length() != 0) {
                    or.append(" OR ");
                }
                or.append(" DDP.ID_CERTIDAO IS NULL ");
                execucao = true;
            } else {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                pesquisa.append(" DDP.ID_CERTIDAO IS NOT NULL ");
            }

            if (ckEmProtesto.isSelected()) {
                if (or.length() != 0) {
                    or.append(" OR ");
                }
                or.append(" D.DIVIDA_EM_PROTESTO = 1");
            } else {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                pesquisa.append(" (D.DIVIDA_EM_PROTESTO = 0 OR D.DIVIDA_EM_PROTESTO IS NULL) ");
            }

            if (ckProtesto.isSelected()) {
                if (or.length() != 0) {
                    or.append(" OR ");
                }
                or.append(" D.DIVIDA_PROTESTADA = 1");
            } else {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                pesquisa.append(" (D.DIVIDA_PROTESTADA = 0 OR D.DIVIDA_PROTESTADA IS NULL) ");
            }

            if (ckComExecucao.isSelected()) {
                if (or.length() != 0) {
                    or.append(" OR ");
                }
                or.append(" DDP.ID_CERTIDAO IS NOT NULL");
                execucao = true;
            } else {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                pesquisa.append(" DDP.ID_CERTIDAO IS NULL ");
            }

            if (or.length() == 0) {
                Util.mensagemAlerta("Informe o filtro de pesquisa!");
                return;
            }

            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // The alternatives are wrapped in parentheses so that their ORs don't bind across the
            // surrounding ANDs.
            pesquisa.append("(").append(or).append(")");

            // This alert does not return. When only the protest boxes are checked, the report
            // still runs after the message.
            if (!execucao) {
                Util.mensagemAlerta("Favor informar filtro 'Com execução', 'Sem execução' ou ambos!");
            }

        }

        // Text made only of spaces skips the block, leaving vl_divida at 0 and adding no value
        // filter.
        if (txtVlDivida.getText().trim().length() != 0) {
            // The text is parsed in Brazilian format, where "1.500,00" becomes 1500.0.
            vl_divida = Util.parseBrStrToDouble(txtVlDivida.getText());
            if (ckMDivida.isSelected()) {
                if (pesquisa.length() != 0) {
                    pesquisa.append(" AND ");
                }
                // The double is concatenated with Java's default formatting, so 1500.0 yields
                // "D.VL_TOTAL >= '1500.0'" as a quoted literal.
                pesquisa.append("D.VL_TOTAL >= '").append(vl_divida).append("'");
            } else {
                // In the Inscrição mode, a correlated subquery sums DI.vl_total. It reuses every
                // filter appended so far, with "D." rewritten to "DV.", so the sum covers the same
                // debts. When ordering by Inscrição, it is correlated on DV.INSCRICAO =
                // D.INSCRICAO; otherwise on P1.ID_PESSOA = P.ID_PESSOA. D and P are not renamed,
                // so the query that receives this text must define them.
                if (pesquisa.length() != 0) {
                    pesquisa.append("/*totalizacao*/ AND ");
                }
                // Total somado por inscrição ou por devedor, conforme a ordenação escolhida
                pesquisa.append("(select sum(DI.vl_total)"
                        + "\n"
                        + "\nFROM DIVIDA DV  "
                        + "\n"
                        + "\nINNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = DV.ID_DIVIDA"
                        + "\nINNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=DV.ID_TIPO"
                        + "\nINNER JOIN PESSOA P1 ON P1.ID_PESSOA = DV.ID_PESSOA"
                        + "\nINNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = DV.ID_PESSOA AND DE.INSCRICAO = DV.INSCRICAO AND DE.ID_DIVIDA_TIPO = DV.ID_TIPO"
                        + "\nINNER JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE"
                        + "\nLEFT JOIN DIVIDA_CERTIDAO DDP ON DDP.ID_DIVIDA = DV.ID_DIVIDA"
                        + "\nWHERE " + pesquisa.toString().replace("D.", "DV.")
                        + "\nDV.CANCELADO_DIVIDA = 0  "
                        + (ckInscricao.isSelected() ? "\nAND DV.INSCRICAO = D.INSCRICAO" : "\nAND P1.ID_PESSOA = P.ID_PESSOA")
                        + ") >= '" + vl_divida + "'/*totalizacao*/");
            }
        }

        // Principal sends true and Corrigido sends false. The flag goes to both report classes
        // unchanged.
        if (rdVlPrincipal.isSelected()) {
            vl_principal = true;
        } else {
            vl_principal = false;
        }

        // Ordering code sent only to the synthetic report: 0 for Inscrição, the default when
        // neither of the other two is chosen, 1 for Devedor and 2 for Valor Total.
        int group = 0;
        if (ckDevedor.isSelected()) {
            group = 1;
        } else if (ckValor.isSelected()) {
            group = 2;
        }

        // Sintético starts selected and shares GroupOrdem with Analítico. The user cannot unselect
        // both by clicking, so this first branch is a guard against neither being on.
        if (!rdSintetico.isSelected() && !rdAnalitico.isSelected()) {
            Util.mensagemAlerta("Por favor, escolha o Tipo de Relatório!");
            return;
        } else if (rdAnalitico.isSelected()) {
            // The analytic report gets the filter text, the minimum value and the principal flag,
            // but no grouping code.
            RptRelacaoDividasAnalitico rpt = new RptRelacaoDividasAnalitico(this, acesso, pesquisa.toString(), vl_divida, vl_principal);
            rpt.exibirRelatorio();
        } else if (rdSintetico.isSelected()) {
            // The synthetic report also receives the group code derived from the Ordenar por
            // buttons.
            RptRelacaoDividasSintetico rpt = new RptRelacaoDividasSintetico(this, acesso, pesquisa.toString(), vl_divida, vl_principal, group);
            rpt.exibirRelatorio();
        }

    }
}
