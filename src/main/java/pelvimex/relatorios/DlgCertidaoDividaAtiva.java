/*
 * Collects the choices for printing a "certidão de dívida ativa" report and hands them to one of
 * two report classes. The user picks one filter mode from five radio buttons, which all share
 * buttonGroup1. Clicking or typing in a mode's text field also selects that mode. Choosing a
 * debtor through the F9 search dialog runs a lookup query and fills the read-only inscription and
 * name fields, plus id_pessoa and id_peticao. On Visualizar, permitirGerar validates the chosen
 * mode, ok turns it into an SQL fragment and picks the report by Global.modelo_peticao, and acesso
 * is reconnected afterwards.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaExecucao;
import pelvimex.Global;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * A HotkeyDialog whose captions name F5, F7 and F9, matching the protected eventoF5, eventoF7 and
 * eventoF9 hooks below. Only the constructor that takes an Acesso builds the components and stores
 * the access object, so the dialog must be created that way before searching or printing.
 */
public class DlgCertidaoDividaAtiva extends HotkeyDialog {

    /**
     * Source of every database connection used here: the connection handed to the search dialog, a
     * fresh transaction for the debt lookup, and the reconnect after each report. It is assigned
     * only by the (Frame, Acesso) constructor.
     */
    private Acesso acesso;
    private Date dt_pagamento;
    private java.util.ArrayList lista = new java.util.ArrayList();
    private Object data;
    /**
     * Closed by formWindowClosing when it is non-null; an exception from close is printed and not
     * rethrown.
     */
    private Connection c;
    /**
     * Petition id read from the first row of the debt lookup in eventoF9. Being an int, it has no
     * "unset" state, and JDBC getInt turns a SQL NULL into 0.
     */
    private int id_peticao;
    /**
     * Chosen debtor's id. null means no debtor is selected, which permitirGerar rejects in name
     * mode. It is set from the lookup row and cleared when the search callback receives null. ok
     * appends it directly to the name-mode filter.
     */
    private Integer id_pessoa;

    /**
     * Builds three regions: a header with title and printer icon (NORTH), the Visualizar/Cancelar
     * bar (SOUTH) and the form (CENTER). It also wires every listener to the private handlers
     * below. It must run before centralizar, because pack sets the size that centering relies on.
     */
    private void initComponents() {

        GroupOrdem = new javax.swing.ButtonGroup();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        lblBuscar = new componente.EddyLinkLabel();
        txtInscricao = new componente.EddyFormattedTextField();
        jLabel2 = new javax.swing.JLabel();
        txtNome = new componente.EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        btAgruparPeticao = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        txtDataPeticaoInicial = new componente.EddyFormattedTextField();
        btAgruparNome = new javax.swing.JRadioButton();
        txtDataPeticaoFinal = new componente.EddyFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        btCda = new javax.swing.JRadioButton();
        txtCDA = new javax.swing.JTextField();
        btPeticao = new javax.swing.JRadioButton();
        txtPeticao = new javax.swing.JTextField();
        txtExecucao = new javax.swing.JTextField();
        btExecucao = new javax.swing.JRadioButton();
        jLabel8 = new javax.swing.JLabel();
        txtDataAtualizacao = new componente.EddyFormattedTextField();
        ckAtualizar = new javax.swing.JCheckBox();

        // DISPOSE_ON_CLOSE releases the dialog when the user closes the window. The windowClosing
        // listener below runs first on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Swing raises windowClosing only on a close request from the window frame. Closing
        // through fechar calls dispose directly, so formWindowClosing does not run on that path.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("CERTIDÃO DÍVIDA ATIVA");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione as opções para a impressão");

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        // The icon is loaded from the classpath. ImageIcon throws NullPointerException when
        // getResource finds nothing, so the image must be packaged for the dialog to open.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 136, Short.MAX_VALUE)
                .add(jLabel6)
                .add(22, 22, 22))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        // Visualizar and the F7 hook both end in ok, so validation and report generation behave
        // the same from the mouse or the keyboard.
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("Pesquisar (F9)");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // Clicking the search label opens the debtor search. The key listener points to an empty
        // handler, so pressing keys on the label does nothing.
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

        // Not editable: inscription and name are filled only by the search callback in eventoF9.
        // That keeps them consistent with id_pessoa.
        txtInscricao.setEditable(false);
        txtInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtInscricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Nº Inscrição");

        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Nome:");

        btAgruparPeticao.setBackground(new java.awt.Color(255, 255, 255));
        // All five mode radios join buttonGroup1, so exactly one mode is selected at a time. ok
        // tests them in a fixed order with else-if.
        buttonGroup1.add(btAgruparPeticao);
        btAgruparPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        btAgruparPeticao.setText("Por Data da Petição (Grupo de petições)");
        // mouseClicked fires after the radio has become selected, so the isSelected test in the
        // handler is true. Focus then moves to the start date.
        btAgruparPeticao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btAgruparPeticaoMouseClicked(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Data Petição Inicial:");

        txtDataPeticaoInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // With this mask an untouched field reads "  /  /    " (spaces in place of digits).
        // permitirGerar compares against exactly that string to detect a missing date.
        txtDataPeticaoInicial.setMask("##/##/####");
        txtDataPeticaoInicial.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtDataPeticaoInicialMouseClicked(evt);
            }
        });
        txtDataPeticaoInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataPeticaoInicialKeyPressed(evt);
            }
        });

        btAgruparNome.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(btAgruparNome);
        btAgruparNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // Name mode is the default. Until the user switches modes, Visualizar demands a debtor
        // chosen through the search.
        btAgruparNome.setSelected(true);
        btAgruparNome.setText("Por Nome (Individual, digite também abaixo a data da petição)");
        btAgruparNome.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btAgruparNomeMouseClicked(evt);
            }
        });

        txtDataPeticaoFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataPeticaoFinal.setMask("##/##/####");
        txtDataPeticaoFinal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtDataPeticaoFinalMouseClicked(evt);
            }
        });
        txtDataPeticaoFinal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataPeticaoFinalKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Data Petição Final:");

        btCda.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(btCda);
        btCda.setFont(new java.awt.Font("Dialog", 0, 11));
        btCda.setText("Nº CDA");

        // Clicking or pressing any key in a mode's text field selects that field's radio. The
        // active mode therefore follows the field the user last touched, not necessarily the radio
        // they clicked.
        txtCDA.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtCDAMouseClicked(evt);
            }
        });
        txtCDA.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCDAKeyPressed(evt);
            }
        });

        btPeticao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(btPeticao);
        btPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        btPeticao.setText("Nº Petição");

        txtPeticao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtPeticaoMouseClicked(evt);
            }
        });
        txtPeticao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPeticaoKeyPressed(evt);
            }
        });

        // The Execução field has the same auto-select wiring as the CDA and Petição fields.
        txtExecucao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtExecucaoMouseClicked(evt);
            }
        });
        txtExecucao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExecucaoKeyPressed(evt);
            }
        });

        btExecucao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(btExecucao);
        btExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        btExecucao.setText("Nº Execução");

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel8.setText("Data Última Atualização:");

        // The update-date field belongs to no mode. Its handlers are empty, and ok reads its text
        // for every mode to build the update label.
        txtDataAtualizacao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDataAtualizacao.setMask("##/##/####");
        txtDataAtualizacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                txtDataAtualizacaoMouseClicked(evt);
            }
        });
        txtDataAtualizacao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDataAtualizacaoKeyPressed(evt);
            }
        });

        // The checkbox state reaches only RptCertidaoDividaAtiva2, that is, only when
        // Global.modelo_peticao is 1.
        ckAtualizar.setBackground(new java.awt.Color(255, 255, 255));
        ckAtualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        ckAtualizar.setText("Atualizar valores do parcelamento");

        // The form lays out a name block, three single-number rows (CDA, Petição, Execução), a
        // date-range row, then the checkbox and update date. Zero-width flexible gaps absorb extra
        // width, so the controls keep their preferred sizes.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(btAgruparPeticao)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataPeticaoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel5)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataPeticaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(btAgruparNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 318, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(btExecucao)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(txtExecucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(21, 21, 21)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel2)
                                    .add(jLabel7))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 118, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 289, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(btCda)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtCDA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                    .add(btPeticao)
                                    .add(18, 18, 18)
                                    .add(txtPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel8)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataAtualizacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(ckAtualizar))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(btAgruparNome)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btCda)
                    .add(txtCDA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btPeticao)
                    .add(txtPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btExecucao)
                    .add(txtExecucao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(btAgruparPeticao)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtDataPeticaoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDataPeticaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 33, Short.MAX_VALUE)
                .add(ckAtualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtDataAtualizacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the layout's preferred sizes. Fixed widths such as 94 for date
        // fields and 75 for number fields come from the layout above.
        pack();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Closes c if it has been set. A SQLException is only printed, so a failing close does not
     * block closing the window.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {

        try {
            if (c != null) {
                c.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void txtInscricaoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {


    }

    /**
     * Forces name mode before opening the search. The search result feeds id_pessoa, which only
     * the name-mode filter uses.
     */
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        btAgruparNome.setSelected(true);
        eventoF9();
    }

    private void btAgruparPeticaoMouseClicked(java.awt.event.MouseEvent evt) {
        if (btAgruparPeticao.isSelected()) {
            txtDataPeticaoInicial.requestFocus();
        }
    }

    /**
     * The name radio needs no follow-up action when clicked, unlike the petition-date radio, which
     * moves focus.
     */
    private void btAgruparNomeMouseClicked(java.awt.event.MouseEvent evt) {
    }

    /**
     * Any key press in the CDA field, not only digits, switches the mode to CDA.
     */
    private void txtCDAKeyPressed(java.awt.event.KeyEvent evt) {
        btCda.setSelected(true);
    }

    /**
     * Either petition date field, typed into or clicked, selects the date-range mode. The range
     * then needs both dates to pass permitirGerar.
     */
    private void txtDataPeticaoInicialKeyPressed(java.awt.event.KeyEvent evt) {
        btAgruparPeticao.setSelected(true);
    }

    private void txtDataPeticaoFinalKeyPressed(java.awt.event.KeyEvent evt) {
        btAgruparPeticao.setSelected(true);
    }

    private void txtCDAMouseClicked(java.awt.event.MouseEvent evt) {
        btCda.setSelected(true);
    }

    private void txtDataPeticaoInicialMouseClicked(java.awt.event.MouseEvent evt) {
        btAgruparPeticao.setSelected(true);
    }

    private void txtDataPeticaoFinalMouseClicked(java.awt.event.MouseEvent evt) {
        btAgruparPeticao.setSelected(true);
    }

    private void txtPeticaoMouseClicked(java.awt.event.MouseEvent evt) {
        btPeticao.setSelected(true);
    }

    private void txtPeticaoKeyPressed(java.awt.event.KeyEvent evt) {
        btPeticao.setSelected(true);
    }

    private void txtExecucaoMouseClicked(java.awt.event.MouseEvent evt) {
        btExecucao.setSelected(true);
    }

    private void txtExecucaoKeyPressed(java.awt.event.KeyEvent evt) {
        btExecucao.setSelected(true);
    }

    /**
     * The update date is mode-independent, so its click and key handlers change no selection.
     */
    private void txtDataAtualizacaoMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void txtDataAtualizacaoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    /**
     * Opens DlgBuscaPessoaDividaExecucao on acesso's connection with a filter string for
     * non-cancelled debts and a title. The dialog returns its choice through the Callback. A
     * non-null Pessoa triggers a lookup on a separate transaction that fills the inscription,
     * name, id_peticao and id_pessoa. A null Pessoa clears id_pessoa, so name mode is blocked
     * until a new choice is made.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(),
                new DlgBuscaPessoaDividaExecucao.Callback() {

                    @Override
                    public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                        if (p != null) {
                            // A new transaction connection, separate from the one given to the
                            // search dialog. The inner finally closes it whether the query
                            // succeeds or throws.
                            Connection cnn = acesso.novaTransacao();

                            try {
                                try {

                                    // Two branches joined by UNION ALL. The first matches debt
                                    // items whose own ID_PETICAO is the chosen petition. The
                                    // second reaches the petition through
                                    // DIVIDA_PARCELAMENTO_ITEM, matched on installment and person.
                                    // Both filter by inscription, person and CANCELADO_DIVIDA = 0.
                                    // DISTINCT applies within each branch only, since UNION ALL
                                    // keeps duplicates across them. The inscription goes through
                                    // Util.quotarStr, while the ids are concatenated as numbers;
                                    // for example, person 7 and petition 4 give "P.ID_PESSOA = 7"
                                    // and "ID_PETICAO = 4".
                                    String sql_divida = "SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO,  P.NOME, P.ID_PESSOA, \n"
                                            + " D.LIVRO, D.PAGINA, D.DT_PRESCRICAO, D.OBS, D.ID_DIVIDA, DI.ID_PETICAO,  DP.EXECUCAO_PROTOCOLO, DP.N_EXECUCAO, \n"
                                            + " DP.EXERCICIO_EXECUCAO, DT.DESCRICAO, DI.ID_PARCELAMENTO  \n"
                                            + " FROM DIVIDA D\n"
                                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                            + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DI.ID_PETICAO\n"
                                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                            + " WHERE D.INSCRICAO = " + (Util.quotarStr(p.getInscricao())) + "\n"
                                            + " AND P.ID_PESSOA = " + (p.getId_pessoa()) + "\n"
                                            + " AND DI.ID_PETICAO = " + (p.getId_peticao()) + "\n"
                                            + " AND DI.ID_PETICAO IS NOT NULL\n"
                                            + " AND D.CANCELADO_DIVIDA = 0\n"
                                            + " UNION ALL\n"
                                            + " SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO,  P.NOME, P.ID_PESSOA, \n"
                                            + " D.LIVRO, D.PAGINA, D.DT_PRESCRICAO, D.OBS, D.ID_DIVIDA, DI.ID_PETICAO,  DP.EXECUCAO_PROTOCOLO, DP.N_EXECUCAO, \n"
                                            + " DP.EXERCICIO_EXECUCAO, DT.DESCRICAO, DI.ID_PARCELAMENTO  \n"
                                            + " FROM DIVIDA D\n"
                                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA\n"
                                            + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPI.ID_PETICAO\n"
                                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                            + " WHERE D.INSCRICAO = " + (Util.quotarStr(p.getInscricao())) + "\n"
                                            + " AND P.ID_PESSOA = " + (p.getId_pessoa()) + "\n"
                                            + " AND DPI.ID_PETICAO = " + (p.getId_peticao()) + "\n"
                                            + " AND DPI.ID_PETICAO IS NOT NULL\n"
                                            + " AND D.CANCELADO_DIVIDA = 0";

                                    ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);

                                    rs2 = cnn.createStatement().executeQuery(sql_divida);
                                    // Only the first row is read. All branches share the name,
                                    // person and petition filters, so the first row is enough to
                                    // fill the header fields.
                                    rs2.next();

                                    // The inscription shown comes from the search result itself.
                                    // The name comes from the query row.
                                    txtInscricao.setText(p.getInscricao());
                                    txtNome.setText(rs2.getString("NOME"));
                                    // Both branches select DI.ID_PETICAO. In the second branch
                                    // that is the item's own column, not the DPI column used in
                                    // the filter. getInt yields 0 if it is SQL NULL.
                                    id_peticao = rs2.getInt("ID_PETICAO");
                                    // Autoboxed into the Integer field. The value matches
                                    // p.getId_pessoa() because the WHERE clause filters on it.
                                    id_pessoa = rs2.getInt("ID_PESSOA");

                                    // Closing the statement also closes its current ResultSet
                                    // under JDBC, before the finally closes the connection.
                                    rs2.getStatement().close();

                                } finally {
                                    cnn.close();
                                }
                            } catch (Exception ex) {
                                // Any failure in query, row reading or closing lands here. Fields
                                // assigned before the failing step keep their new values, and the
                                // rest keep their old ones.
                                Util.erro("Falha ao obter dados da dívida.", ex);
                            }

                        } else {
                            id_pessoa = null;
                        }


                    }
                }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        // Shows the search dialog. All updates to this dialog happen in the callback, not after
        // this call.
        dlg.setVisible(true);
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF7() {
        ok();
    }

    /**
     * This constructor does not call initComponents or set acesso. A dialog built this way has no
     * components and no database access.
     */
    public DlgCertidaoDividaAtiva(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters: components are built, then the dialog is centered using the packed size,
     * then acesso is stored for later searches and reports.
     */
    public DlgCertidaoDividaAtiva(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    /**
     * Disposes directly, which skips formWindowClosing.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Validates, then builds a filter fragment for the selected mode only. It chooses the update
     * label, runs the report matching Global.modelo_peticao, and always reconnects acesso
     * afterwards. The else-if chain means at most one fragment is added; with no radio selected
     * the filter stays empty.
     */
    private void ok() {


        StringBuilder pesquisa = new StringBuilder();

        if (!permitirGerar()) {
            return;
        }

        if (btAgruparNome.isSelected()) {
            // For example, id_pessoa 42 appends " AND DP.ID_PESSOA = 42". permitirGerar has
            // already ensured id_pessoa is not null in this mode.
            pesquisa.append(" AND DP.ID_PESSOA = ").append(id_pessoa);

        } else if (btAgruparPeticao.isSelected()) {
            // Both dates go through Util.parseSqlStr before being placed around the literal
            // BETWEEN ... AND.
            pesquisa.append(" AND DP.DT_PETICAO BETWEEN ").append(Util.parseSqlStr(txtDataPeticaoInicial.getText())).append("AND").append(Util.parseSqlStr(txtDataPeticaoFinal.getText()));

        } else if (btCda.isSelected()) {
            // The fragment is handed over as plain text, so the aliases DP and DC must exist in
            // whatever SQL the report places it in.
            pesquisa.append("AND DC.ID_CERTIDAO = ").append(Util.parseSqlStr(txtCDA.getText()));

        } else if (btPeticao.isSelected()) {
            pesquisa.append("AND DP.ID_PETICAO = ").append(Util.parseSqlStr(txtPeticao.getText()));

        } else if (btExecucao.isSelected()) {
            pesquisa.append("AND DP.N_EXECUCAO = ").append(Util.parseSqlStr(txtExecucao.getText()));

        }

        // The label either names the installment's own update date or repeats the typed date text.
        String ultima_atualizacao = "";

        // Without a date typed, the report uses the installment's own update date
        if (txtDataAtualizacao.getText().replace("/", "").trim().length() == 0) {

            // Trace: an untouched field "  /  /    " with "/" removed is eight spaces, and trim
            // leaves length 0, so this branch is taken.
            ultima_atualizacao = "do parcelamento";

        } else {
            // Any non-blank text is passed on exactly as typed. Only the fully empty mask selects
            // the installment label.
            ultima_atualizacao = txtDataAtualizacao.getText();

        }


        try {

            // Value 0 selects the five-argument report. Value 1 selects RptCertidaoDividaAtiva2,
            // which additionally receives the ckAtualizar state. Any other value shows no report,
            // but the finally still reconnects.
            if (Global.modelo_peticao == 0) {
                RptCertidaoDividaAtiva1 rpt = new RptCertidaoDividaAtiva1(this, acesso, pesquisa.toString(), true, ultima_atualizacao);
                rpt.exibirRelatorio();
            } else if (Global.modelo_peticao == 1) {
                RptCertidaoDividaAtiva2 rpt = new RptCertidaoDividaAtiva2(this, acesso, pesquisa.toString(), true, true, ultima_atualizacao, ckAtualizar.isSelected());
                rpt.exibirRelatorio();
            }


        } finally {
            // Runs whether the report succeeds or throws. An exception from the report still
            // propagates after the reconnect.
            acesso.reconectar();
        }

    }

    /**
     * Checks only the requirement of the selected mode, in a fixed order. It shows one alert and
     * returns false at the first failure, so the user sees at most one message per click. The
     * update-date field is never checked here.
     */
    private boolean permitirGerar() {


        // Name mode needs a debtor picked through F9. Typing into the read-only fields is not
        // possible, so id_pessoa is the only source.
        if (btAgruparNome.isSelected() && id_pessoa == null) {

            Util.mensagemAlerta("Selecione uma pessoa no campo Devedor!");
            return false;
        }

        // The three number modes reject blank or whitespace-only text. Content is not checked for
        // being numeric before ok passes it to Util.parseSqlStr.
        if (btCda.isSelected() && txtCDA.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número do CDA!");
            return false;
        }

        if (btPeticao.isSelected() && txtPeticao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Petição!");
            return false;
        }

        if (btExecucao.isSelected() && txtExecucao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Execução!");
            return false;
        }

        // "  /  /    " is the empty date mask
        if (btAgruparPeticao.isSelected() && ((
                ((txtDataPeticaoInicial.getText()).equals("  /  /    ")) || ((txtDataPeticaoFinal.getText()).equals("  /  /    ")))
                )) {
            // Either date left as the bare mask triggers this alert. A partly typed date does not
            // equal the mask string and passes.
            Util.mensagemAlerta("Selecione a Data da Petição Inicial e Final!");
            return false;
        }




        // Reached only when the selected mode's input is present, or when no mode is selected at
        // all.
        return true;

    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup GroupOrdem;
    /**
     * The five mode radios; buttonGroup1 keeps exactly one of them selected.
     */
    private javax.swing.JRadioButton btAgruparNome;
    private javax.swing.JRadioButton btAgruparPeticao;
    private javax.swing.JRadioButton btCda;
    private javax.swing.JRadioButton btExecucao;
    private javax.swing.JRadioButton btPeticao;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBox ckAtualizar;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    /**
     * Public, unlike the other components, so code outside this class can reach the search label.
     */
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTextField txtCDA;
    /**
     * Read only in ok to build the update label. Its text is forwarded to the report unchanged
     * unless it is the empty mask.
     */
    private componente.EddyFormattedTextField txtDataAtualizacao;
    private componente.EddyFormattedTextField txtDataPeticaoFinal;
    private componente.EddyFormattedTextField txtDataPeticaoInicial;
    private javax.swing.JTextField txtExecucao;
    /**
     * Filled with the chosen inscription by the search callback. Nothing else in this class reads
     * it back.
     */
    private componente.EddyFormattedTextField txtInscricao;
    private componente.EddyFormattedTextField txtNome;
    private javax.swing.JTextField txtPeticao;
    // End of variables declaration
}
