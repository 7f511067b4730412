/*
 * Selects unpaid debts by debtor, tax type, exercise range and a minimum value, and records
 * petitions, certificates and certificate items for them in the database. ok() validates the form
 * through permitirGerar(), turns the debtor and tax choices into SQL fragments kept in the fields
 * nome and tributo, and parses the minimum value into vl. It then runs gerarPeticaoDividasAbertas,
 * gerarPeticaoDividasParceladas or both, in that order. Both runs take new keys and the next
 * execution number from MAX queries and write through the connection c, committing after each
 * statement. They also tag DIVIDA_ITEM rows with the new petition id, and because their selection
 * queries require a null ID_PETICAO, tagged items drop out of later queries.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.calculo.Calculo;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;

/**
 * Overrides the eventoF5, eventoF6 and eventoF9 hooks of HotkeyDialog to close, generate and
 * search. Most fields below are working state shared between ok() and the two generating methods
 * rather than settings. The generating methods take no parameters and read nome, tributo and vl,
 * so they depend on ok() having set those three first.
 */
public class DlgGerarNumeroProtocolo extends HotkeyDialog {

    /**
     * Source of the query helpers, of the transaction connection c and of the connections handed
     * to Calculo. It must be set before preencherComboDividaTipo runs, which the constructor
     * ensures by assigning it before that call.
     */
    private Acesso acesso;
    /**
     * SQL fragment set by ok(): an AND P.NOME LIKE clause for a single debtor, or an empty string
     * when petitions are grouped by debtor. It is concatenated into the open-debt queries and into
     * sqlParcelamentoGeral.
     */
    private String nome;
    /**
     * SQL fragment set by ok() that restricts D.ID_TIPO to the combo choice, or an empty string
     * when no tax is selected. Of the queries here, only sqlGeral, sqlDivida and sqlDivida2 of the
     * open-debt run embed it.
     */
    private String tributo;
    /**
     * Petition key being assigned. It is reloaded from MAX(ID_PETICAO) and then raised by one for
     * each inserted petition, so an empty table, whose maximum getInt reads as 0, gives key 1
     * first.
     */
    private Integer id_peticao;
    /**
     * Running execution number within the year of the petition date. Each run reloads it from
     * MAX(N_EXECUCAO) for that year and adds one per petition. For example, an existing maximum of
     * 500010 makes the next petition 500011.
     */
    private Integer n_execucao = 0;
    private Integer id_certidao;
    private Integer id_certidao_item;
    private Integer id_pessoa;
    /**
     * Progress window of the latest run. Each generating method replaces it with a new window, and
     * ok() disposes it after that method returns.
     */
    private DlgProgresso progress;
    /**
     * SQL fragment that limits exercise years in the open-debt run and due dates in the
     * installment run. It is rebuilt for each debtor row or agreement before the queries that
     * embed it.
     */
    private String exercicio = "";
    /**
     * Minimum total parsed by ok(). A group of debts or an agreement whose total is below it gets
     * no petition.
     */
    private double vl = 0.0;
    private Integer id_parcelamento;
    private Integer id_divida;
    /**
     * ID_PETICAO of the first debt row found for an agreement in the installment run; the value 0
     * lets the agreement go on to be petitioned.
     */
    private Integer peticao;
    /**
     * Owner frame passed to the progress windows.
     */
    private Frame parente;
    private JPanel PanelCampoNome;
    private JPanel PnDividaAberta;
    private JPanel PnDividaParcelada;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JRadioButton cbDevedor;
    private JRadioButton cbPorDevedor;
    private JCheckBox ckDividasAberto;
    private JCheckBox ckDividasParceladas;
    private JCheckBox ckLimitaDivida;
    private JCheckBox ckLimitaParc;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JTextPane lbDividaAberto;
    private JTextPane lbDividaAberto1;
    private JTextPane lbDividaParcelada;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtBusca;
    private EddyFormattedTextField txtExerFinal;
    private EddyFormattedTextField txtExerInicial;
    private JTextField txtLimitaExercicio;
    private JComboBox txtTipoDivida;
    private EddyNumericField txtVl_total;
    private EddyFormattedTextField txtdataPeticao;
    /**
     * Transaction connection from acesso.novaTransacao(). Both runs send their inserts and updates
     * through it, with a commit or rollback after each statement. The driving queries sqlGeral and
     * sqlParcelamentoGeral, and the combo fill, go through acesso instead.
     */
    private Connection c;

    /**
     * Builds the Swing layout: a title header at the top, the Gerar and Fechar buttons at the
     * bottom, and in the centre the search options above the panel of open-debt and installment
     * options. The search options are debtor name or grouping, tax combo, exercise range, minimum
     * value and petition date. This method only creates components and wires listeners; the
     * constructor hides the optional panels afterwards.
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
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        cbDevedor = new javax.swing.JRadioButton();
        cbPorDevedor = new javax.swing.JRadioButton();
        jLabel1 = new javax.swing.JLabel();
        txtVl_total = new componente.EddyNumericField();
        jLabel3 = new javax.swing.JLabel();
        txtdataPeticao = new componente.EddyFormattedTextField();
        txtExerInicial = new componente.EddyFormattedTextField();
        txtExerFinal = new componente.EddyFormattedTextField();
        PanelCampoNome = new javax.swing.JPanel();
        txtBusca = new componente.EddyFormattedTextField();
        jPanel3 = new javax.swing.JPanel();
        ckDividasAberto = new javax.swing.JCheckBox();
        PnDividaAberta = new javax.swing.JPanel();
        ckLimitaDivida = new javax.swing.JCheckBox();
        lbDividaAberto = new javax.swing.JTextPane();
        txtLimitaExercicio = new javax.swing.JTextField();
        lbDividaAberto1 = new javax.swing.JTextPane();
        ckDividasParceladas = new javax.swing.JCheckBox();
        PnDividaParcelada = new javax.swing.JPanel();
        ckLimitaParc = new javax.swing.JCheckBox();
        lbDividaParcelada = new javax.swing.JTextPane();
        jLabel11 = new javax.swing.JLabel();
        txtTipoDivida = new javax.swing.JComboBox<>();
        lblBuscar = new componente.EddyLinkLabel();

        // Closing the window disposes the dialog, the same effect that the Fechar button and F5
        // reach through fechar().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("GERAR NUMERO DE PROTOCOLO");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Escolha uma das op\u00e7\u00f5es e selecione o intervalo dos exercicios.");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 103, Short.MAX_VALUE)
                .add(jLabel6)
                .add(37, 37, 37))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Gerar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(356, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Op\u00e7\u00f5es de Pesquisa"));

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Exercicio Inicial :");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Exercicio Final: ");

        cbDevedor.setBackground(java.awt.Color.white);
        // Both radio buttons share buttonGroup1, so choosing one deselects the other;
        // permitirGerar requires one of them to be selected before anything is generated.
        buttonGroup1.add(cbDevedor);
        cbDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cbDevedor.setText("Nome:");
        cbDevedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cbDevedorMouseClicked(evt);
            }
        });

        cbPorDevedor.setBackground(java.awt.Color.white);
        buttonGroup1.add(cbPorDevedor);
        cbPorDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cbPorDevedor.setText("Agrupar as Peti\u00e7\u00f5es por Devedor");
        cbPorDevedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cbPorDevedorMouseClicked(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Valor:");

        txtVl_total.setDecimalFormat("###,##000.00");
        txtVl_total.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Data da Peti\u00e7\u00e3o e/ou Certid\u00e3o:");

        // The date mask puts the year at characters 6 to 9, which the generating methods cut out
        // with substring(6, 10) as the execution year. This initial text of spaces and slashes is
        // also the exact value that permitirGerar treats as an empty date.
        txtdataPeticao.setText("  /  /    ");
        txtdataPeticao.setMask("##/##/####");
        txtdataPeticao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtdataPeticaoKeyPressed(evt);
            }
        });

        // With the four-digit mask, an untouched field reads as four spaces, which is the value
        // permitirGerar rejects as an empty exercise.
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

        PanelCampoNome.setBackground(java.awt.Color.white);

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout PanelCampoNomeLayout = new GroupLayout(PanelCampoNome);
        PanelCampoNome.setLayout(PanelCampoNomeLayout);
        PanelCampoNomeLayout.setHorizontalGroup(
            PanelCampoNomeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PanelCampoNomeLayout.createSequentialGroup()
                .add(txtBusca, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );
        PanelCampoNomeLayout.setVerticalGroup(
            PanelCampoNomeLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("Op\u00e7\u00f5es de execu\u00e7\u00e3o"), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        ckDividasAberto.setBackground(java.awt.Color.white);
        ckDividasAberto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDividasAberto.setText("D\u00edvidas em Aberto");
        ckDividasAberto.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckDividasAbertoMouseClicked(evt);
            }
        });

        PnDividaAberta.setBackground(new java.awt.Color(255, 255, 255));

        ckLimitaDivida.setBackground(java.awt.Color.white);
        ckLimitaDivida.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckLimitaDivida.setToolTipText("Se na data escolhida n\u00e3o der o valor, com esta op\u00e7\u00e3o marcada ele n\u00e3o pega os outros exercicios"); // NOI18N
        ckLimitaDivida.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        lbDividaAberto.setEditable(false);
        lbDividaAberto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lbDividaAberto.setText("Limitar o valor das dividas em aberto somente na data escolhida");
        lbDividaAberto.setName("PARCELAMENTO"); // NOI18N
        lbDividaAberto.setOpaque(false);

        lbDividaAberto1.setEditable(false);
        lbDividaAberto1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lbDividaAberto1.setText("Se o valor total das dividas n\u00e3o der o valor acima estipulado, executar at\u00e9 o ano de:");
        lbDividaAberto1.setName("PARCELAMENTO"); // NOI18N
        lbDividaAberto1.setOpaque(false);

        GroupLayout PnDividaAbertaLayout = new GroupLayout(PnDividaAberta);
        PnDividaAberta.setLayout(PnDividaAbertaLayout);
        PnDividaAbertaLayout.setHorizontalGroup(
            PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaAbertaLayout.createSequentialGroup()
                .add(ckLimitaDivida)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lbDividaAberto, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33))
            .add(GroupLayout.TRAILING, PnDividaAbertaLayout.createSequentialGroup()
                .addContainerGap(15, Short.MAX_VALUE)
                .add(lbDividaAberto1, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(PnDividaAbertaLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtLimitaExercicio, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(100, Short.MAX_VALUE))
        );
        PnDividaAbertaLayout.setVerticalGroup(
            PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaAbertaLayout.createSequentialGroup()
                .add(lbDividaAberto1, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtLimitaExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(PnDividaAbertaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckLimitaDivida)
                    .add(lbDividaAberto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        ckDividasParceladas.setBackground(java.awt.Color.white);
        ckDividasParceladas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDividasParceladas.setText("D\u00edvidas Parceladas");
        ckDividasParceladas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckDividasParceladasMouseClicked(evt);
            }
        });

        PnDividaParcelada.setBackground(new java.awt.Color(255, 255, 255));

        ckLimitaParc.setBackground(java.awt.Color.white);
        ckLimitaParc.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckLimitaParc.setToolTipText("Se na data escolhida n\u00e3o der o valor, com esta op\u00e7\u00e3o marcada ele n\u00e3o pega os outros exercicios"); // NOI18N
        ckLimitaParc.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        lbDividaParcelada.setEditable(false);
        lbDividaParcelada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lbDividaParcelada.setText("Limitar o valor do parcelamento somente na data escolhida");
        lbDividaParcelada.setName("PARCELAMENTO"); // NOI18N
        lbDividaParcelada.setOpaque(false);

        GroupLayout PnDividaParceladaLayout = new GroupLayout(PnDividaParcelada);
        PnDividaParcelada.setLayout(PnDividaParceladaLayout);
        PnDividaParceladaLayout.setHorizontalGroup(
            PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaParceladaLayout.createSequentialGroup()
                .add(ckLimitaParc)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lbDividaParcelada, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        PnDividaParceladaLayout.setVerticalGroup(
            PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(PnDividaParceladaLayout.createSequentialGroup()
                .add(PnDividaParceladaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckLimitaParc)
                    .add(lbDividaParcelada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(ckDividasAberto))
                    .add(PnDividaAberta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(37, 37, 37)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckDividasParceladas)
                    .add(PnDividaParcelada, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDividasParceladas)
                    .add(ckDividasAberto))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(PnDividaAberta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(PnDividaParcelada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText(" Tributo:");

        txtTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo"); // NOI18N
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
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

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(cbDevedor)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                            .add(10, 10, 10)
                            .add(jLabel11, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                            .add(txtTipoDivida, 0, 431, Short.MAX_VALUE)))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(cbPorDevedor))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(jLabel1)
                            .add(jLabel3)
                            .add(jLabel9))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtdataPeticao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtExerInicial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtVl_total, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(cbDevedor)
                    .add(PanelCampoNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(cbPorDevedor)
                .add(13, 13, 13)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtExerInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9)
                    .add(jLabel10)
                    .add(txtExerFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtVl_total, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtdataPeticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
                .add(543, 543, 543))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(15, 15, 15)
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the layout, before the constructor calls centralizar().
        pack();
    }//GEN-END:initComponents

    /**
     * The Fechar button goes through fechar(), as eventoF5 does, and Gerar goes through eventoF6,
     * so the button and the key run the same ok() path.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        eventoF6();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Enter in the name field starts the debtor search with the text as typed; non-empty text is
     * searched directly instead of opening the lookup window for browsing.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    /**
     * F9 pressed while the link label has focus starts the same search as clicking it.
     */
    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void txtdataPeticaoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtdataPeticaoKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
        }
    }//GEN-LAST:event_txtdataPeticaoKeyPressed

    private void txtExerInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerInicialKeyPressed
    }//GEN-LAST:event_txtExerInicialKeyPressed

    private void txtExerFinalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtExerFinalKeyPressed
    }//GEN-LAST:event_txtExerFinalKeyPressed

    /**
     * Shows the name field only while the Nome option is selected and moves focus into it;
     * selecting the grouping option hides the field again.
     */
    private void cbDevedorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cbDevedorMouseClicked

        if (cbDevedor.isSelected()) {
            PanelCampoNome.setVisible(true);
            txtBusca.requestFocus();
        } else {
            PanelCampoNome.setVisible(false);

        }
    }//GEN-LAST:event_cbDevedorMouseClicked

    /**
     * Grouping by debtor needs no name, so the name field is hidden and focus moves on to the
     * initial exercise.
     */
    private void cbPorDevedorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cbPorDevedorMouseClicked

        if (cbPorDevedor.isSelected()) {
            PanelCampoNome.setVisible(false);
            txtExerInicial.requestFocus();
        } else {
            PanelCampoNome.setVisible(true);
        }
    }//GEN-LAST:event_cbPorDevedorMouseClicked

    /**
     * Unticking open debts also clears ckLimitaDivida, so the panel starts unticked when it is
     * shown again.
     */
    private void ckDividasAbertoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckDividasAbertoMouseClicked
        if (ckDividasAberto.isSelected()) {
            PnDividaAberta.setVisible(true);
        }
        if (ckDividasAberto.isSelected() == false) {
            PnDividaAberta.setVisible(false);
            ckLimitaDivida.setSelected(false);
        }
    }//GEN-LAST:event_ckDividasAbertoMouseClicked

    /**
     * Unticking installment debts also clears ckLimitaParc, so the panel starts unticked when it
     * is shown again.
     */
    private void ckDividasParceladasMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ckDividasParceladasMouseClicked
        if (ckDividasParceladas.isSelected()) {
            PnDividaParcelada.setVisible(true);
        }
        if (ckDividasParceladas.isSelected() == false) {
            PnDividaParcelada.setVisible(false);
            ckLimitaParc.setSelected(false);

        }
    }//GEN-LAST:event_ckDividasParceladasMouseClicked

    private void txtTipoDividaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtTipoDividaKeyPressed
    }//GEN-LAST:event_txtTipoDividaKeyPressed

    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 runs the whole validation and generation sequence in ok().
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Only forwards the owner and modality. It builds no components, opens no connection and
     * assigns none of the fields above, unlike the constructor that takes Acesso.
     */
    public DlgGerarNumeroProtocolo(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Main constructor, which opens the dialog as modeless. Components must exist before the
     * panels are hidden and the combo is filled, so initComponents comes first.
     */
    public DlgGerarNumeroProtocolo(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        // One transaction connection is opened per dialog and reused by every run started from it.
        c = acesso.novaTransacao();
        this.acesso = acesso;
        // The name field and both option panels start hidden; the radio and checkbox handlers show
        // them when their options are chosen.
        PanelCampoNome.setVisible(false);
        parente = parent;

        PnDividaAberta.setVisible(false);
        PnDividaParcelada.setVisible(false);
        // Runs after acesso is assigned, because it queries through that field.
        preencherComboDividaTipo();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing an alert and
     * returning false; ok() generates nothing unless every check passes. For example, with no
     * radio chosen only the first alert appears, even if every other field is empty too.
     */
    private boolean permitirGerar() {
        if ((cbDevedor.isSelected() == false) && (cbPorDevedor.isSelected() == false)) {
            Util.mensagemAlerta("Selecione uma opção !!");
            return false;
        }
        // A single debtor needs text in the name field, filled by typing or through the F9 lookup;
        // grouping by debtor skips this check.
        if ((cbDevedor.isSelected()) && (cbPorDevedor.isSelected() == false)) {
            if (txtBusca.getText().isEmpty()) {
                Util.mensagemAlerta("Selecione uma pessoa no campo Devedor !");
                return false;
            }
        }
        // The value field only has to be non-empty here; the number itself is parsed later in
        // ok().
        if (txtVl_total.getText().length() == 0) {
            Util.mensagemAlerta("Campo vl_total está vazio !");
            return false;
        }
        // Masked fields are compared with their blank forms, four spaces for the years and spaces
        // around slashes for the date, because that is what they read when nothing was typed.
        if (txtExerInicial.getText().equals("    ")) {
            Util.mensagemAlerta("Campo exercicio inicial está vazio!");
            return false;
        }
        if (txtExerFinal.getText().equals("    ")) {
            Util.mensagemAlerta("Campo exercicio final está vazio!");
            return false;
        }
        // the years typed here go straight into the SQL, so only digits are accepted
        if (!txtExerInicial.getText().trim().matches("\\d+") || !txtExerFinal.getText().trim().matches("\\d+")) {
            Util.mensagemAlerta("Os campos exercicio inicial e exercicio final devem conter somente digitos!");
            return false;
        }
        // Only the fully blank date is rejected. A partly typed date passes this check, and the
        // runs take characters 6 to 9 of it as the year.
        if (txtdataPeticao.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Campo Data está vazio!");
            return false;
        }
        // At least one of the two runs must be chosen. Both may be, and ok() then runs the
        // open-debt generation before the installment one.
        if ((ckDividasAberto.isSelected() == false) && (ckDividasParceladas.isSelected() == false)) {
            Util.mensagemAlerta("Selecione uma das opções, Dividas abertas ou Dividas Parceladas");
            return false;
        }
        // the year typed here goes straight into the SQL, so only four digits are accepted
        if (!(txtLimitaExercicio.getText().isEmpty()) && (txtLimitaExercicio.getText().length() > 4 || txtLimitaExercicio.getText().length() < 4
                || !txtLimitaExercicio.getText().matches("\\d+"))) {
            // The limit year is optional. When given it must be exactly four digits, so 203 and
            // 20345 are rejected while an empty field passes.
            Util.mensagemAlerta("Quantidades de digitos no campo limita exercicio não é válida");
            return false;
        }
        return true;
    }

    /**
     * Opens the debtor lookup restricted by D.CANCELADO_DIVIDA=0 and writes the chosen name into
     * txtBusca through the callback. The local nome shadows the SQL fragment field of the same
     * name, and this method leaves that field unchanged.
     */
    @Override
    protected void eventoF9() {

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                new DlgBuscaPessoaDivida.Callback() {
            // The field is cleared before the result is written, so a null result leaves it empty
            // instead of keeping the previous text.
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                }
            }
        },
                " D.CANCELADO_DIVIDA=0",
                "Busca de Devedores");
        // An empty field shows the lookup window for browsing; otherwise the typed text goes to
        // dlg.buscar with the argument 2, without showing the window here.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }

    }

    /**
     * Validates the form, builds the shared SQL fragments and the minimum value, then runs the
     * selected generations, open debts first. The fragments are stored in fields because the
     * generating methods read them instead of taking parameters, so they must be set before either
     * method is called.
     */
    private void ok() {

        if (!(permitirGerar())) {
            return;
        }

        // The name is quoted by Util.quotarStr and used as the LIKE pattern as typed. Without % or
        // _ in it, the clause matches only names equal to the text.
        if (cbDevedor.isSelected()) {
            nome = " AND P.NOME LIKE " + Util.quotarStr(txtBusca.getText());
        } else if (cbPorDevedor.isSelected()) {
            nome = "";
        }
        // Index -1, the state left by preencherComboDividaTipo, means no tax filter. Otherwise the
        // ID_TIPO held by the selected Valor is appended to the fragment.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            tributo = " AND D.ID_TIPO  = " + ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor();
        } else {
            tributo = "";
        }
        // The value text is parsed by Util.parseBrStrToDouble; a group or agreement gets a
        // petition only when its total is at least this number.
        vl = Util.parseBrStrToDouble(txtVl_total.getText());

        if (ckDividasAberto.isSelected()) {
            gerarPeticaoDividasAbertas();
            // progress is still null when the first run failed before opening it.
            if (progress != null) {
                progress.dispose();
            }
        }
        // gerarPeticaoDividasParceladas creates progress before its try block, so the window
        // exists by the time it is disposed here.
        if (ckDividasParceladas.isSelected()) {
            gerarPeticaoDividasParceladas();
            progress.dispose();
        }
        // The generating methods catch their errors, show them and return normally, so this
        // message also follows a run that showed an error alert.
        Util.mensagemInformacao("Petição e Certidão foram geradas com sucesso!");
    }

    /**
     * Fills the tax combo with one Valor per DIVIDA_TIPO row, taking the alias from DESCRICAO and
     * the value from ID_TIPO. ORDER BY 2 sorts the entries by description.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // No item is left selected, which ok() reads as no tax filter until the user picks
            // one.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // A failure is only printed. Items already added stay in the combo, and the dialog
            // opens anyway.
            e.printStackTrace();
        }
    }

    /**
     * Generates petitions for open debts that are not in installments. For each grouped debtor row
     * of sqlGeral it chooses an exercise filter, then regroups the person's untagged items in
     * sqlDivida. For each group that reaches vl it inserts one petition and one certificate per
     * debt in the group. It then tags that debt's items with the petition id and copies them into
     * certificate items.
     */
    public void gerarPeticaoDividasAbertas() {

        try {
            //VERIFICANDO A ULTIMA EXCUÇÃO REALIZADA PRA SEGUIR SEQUENCIA
            String exer = txtdataPeticao.getText().substring(6, 10);
            // The year is read from characters 6 to 9 of the dd/mm/yyyy petition date. It scopes
            // the execution numbering and is stored in EXERCICIO_EXECUCAO of each new petition.
            String verificaExecucao = "SELECT MAX(N_EXECUCAO) AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " + Util.quotarStr(exer);
            ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
            if (rsEx.next()) {

                // getInt reads a NULL maximum as 0, so a year without petitions starts from 500000
                // and its first petition gets 500001.
                if (rsEx.getInt("EXECUCAO") == 0) {
                    n_execucao = 500000;
                } else {
                    n_execucao = rsEx.getInt("EXECUCAO");
                }

            }
            rsEx.close();

            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Abertas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);
            // Painting directly draws the label at once, since the loop below runs within this
            // same call and the window would otherwise wait for it to finish.
            progress.paint(progress.getGraphics());

            // Gives one row per person and distinct combination of the grouped debt columns,
            // summing item totals. Debts must be unpaid, uncancelled, not in installments and in
            // execution status 1, with items that have no petition and no agreement. The typed
            // exercise range and the name and tax filters also apply, so one person can appear in
            // several rows.
            String sqlGeral = "\n SELECT P.NOME, D.id_pessoa, D.PARCELADO, D.quitado, D.obs, D.livro, D.pagina, \n"
                    + " D.dt_divida, D.dt_prescricao, SUM(DI.vl_total) AS VL_TOTAL,D.cancelado_divida, \n"
                    + " D.dt_cancelamento, D.motivo_canc, D.dt_livro, DI.id_peticao  \n FROM divida D \n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " WHERE D.QUITADO = 0 \n"
                    + " AND DI.ID_PETICAO IS NULL \n"
                    + " AND D.CANCELADO_DIVIDA = 0\n"
                    + " AND D.PARCELADO = 0 " + nome + tributo + "\n"
                    + " AND D.ID_EXERCICIO BETWEEN " + txtExerInicial.getText() + " AND " + txtExerFinal.getText() + "\n"
                    + " AND DI.ID_PARCELAMENTO IS NULL \n"
                    + " AND D.STATUS_EXECUCAO = 1 \n"
                    + " GROUP BY P.NOME, D.id_pessoa, D.PARCELADO,  quitado, obs, livro, pagina, dt_divida,  \n"
                    + " D.dt_prescricao, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc,  D.dt_livro, \n"
                    + " DI.id_peticao ";
            // Runs through acesso rather than c. Its row count sets the progress maximum, and the
            // bar advances one step per row.
            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
            progress.setMaxProgress(geral.getRowCount());
            while (geral.next()) {
                progress.setProgress(progress.getProgress() + 1);
                id_pessoa = geral.getInt("ID_PESSOA");

                // This grouped total decides how wide the exercise filter of the person's detailed
                // query will be.
                double total = geral.getDouble("VL_TOTAL");

                // For example, with vl at 1000 a total of 1200 keeps the typed range. A total of
                // 600 also keeps it when ckLimitaDivida is ticked; otherwise the filter is widened
                // as below.
                if (total >= vl) {
                    exercicio = " D.ID_EXERCICIO BETWEEN " + txtExerInicial.getText() + " AND " + txtExerFinal.getText();
                } else if (total < vl) {
                    if (ckLimitaDivida.isSelected()) {
                        exercicio = " D.ID_EXERCICIO BETWEEN " + txtExerInicial.getText() + " AND " + txtExerFinal.getText();
                    } else {
                        // An empty limit year drops the upper bound, taking every exercise from
                        // the initial one onward; a four-digit limit year replaces the final
                        // exercise as the upper bound.
                        if (txtLimitaExercicio.getText().isEmpty()) {
                            exercicio = " D.ID_EXERCICIO >= " + txtExerInicial.getText();
                        } else {
                            exercicio = " D.ID_EXERCICIO BETWEEN " + txtExerInicial.getText() + " AND " + txtLimitaExercicio.getText();
                        }
                    }
                }
                // The highest petition key is read once per debtor row; the keys of this row's
                // petitions follow it by counting up locally.
                String countId_peticao = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                ResultSet max = c.createStatement().executeQuery(countId_peticao);
                max.next();
                id_peticao = max.getInt("PETICAO");

                //QUERY PARA INSERIR VALOR EM PETIÇÃO
                String sqlDivida = "SELECT P.NOME, D.id_pessoa, quitado, obs, livro, pagina, dt_divida, \n"
                        + " D.dt_prescricao, SUM(DI.vl_total) AS VL_TOTAL, D.parcelado, D.cancelado_divida, \n"
                        + " D.dt_cancelamento,  D.motivo_canc,  D.dt_livro, DI.id_peticao, \n"
                        + " DI.ID_PARCELAMENTO, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO, ARRAY_AGG(D.ID_DIVIDA) AS DIVIDAS  \n"
                        + " FROM divida D \n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                        + " WHERE D.QUITADO = 0 \n"
                        + " AND DI.ID_PETICAO IS NULL \n"
                        + " AND D.CANCELADO_DIVIDA = 0\n"
                        + " AND D.PARCELADO = 0 " + nome + tributo + "\n"
                        + " AND " + exercicio + "\n"
                        + " AND D.ID_PESSOA = " + id_pessoa + "\n"
                        + " AND DI.ID_PARCELAMENTO IS NULL \n"
                        + " AND D.STATUS_EXECUCAO = 1 \n"
                        + " GROUP BY P.NOME, D.id_pessoa, D.quitado, D.obs, D.livro, D.pagina, D.dt_divida, \n"
                        + " D.dt_prescricao, D.parcelado, D.cancelado_divida, D.dt_cancelamento, D.motivo_canc, \n"
                        + " D.dt_livro, DI.id_peticao, DI.ID_PARCELAMENTO ";

                try {
                    // sqlDivida repeats sqlGeral's filters for this person with the chosen
                    // exercise fragment and groups the same way. It also collects the debt ids of
                    // each group into the DIVIDAS array, which later selects the debts that get
                    // certificates.
                    ResultSet rs = c.createStatement().executeQuery(sqlDivida);
                    while (rs.next()) {
                        //DECISÃO DE QUAL PETIÇÃO VAI ARMAZENAR O VALOR, SE CONSEGUE INSERIR TUDO OU NÃO!
                        double total2 = rs.getDouble("VL_TOTAL");

                        // Groups below vl produce nothing. With vl at 1000, a group totalling 700
                        // is skipped and one totalling 1200 gets a petition.
                        if (total2 >= vl) {
                            //------------------------------------------------------------------------INSERE EM PETIÇÃO.
                            id_peticao = id_peticao + 1;
                            // Both counters advance before the insert, so the new keys are the
                            // previous values plus one.
                            n_execucao = n_execucao + 1;

                            // ID_PARCELAMENTO is null in every row here because sqlDivida requires
                            // it. getInt therefore gives 0, and the ternary concatenates the
                            // literal text null into the SQL.
                            String insertDividaPeticao = "INSERT INTO divida_peticao(  id_peticao, dt_peticao, vl_total,"
                                    + " divida_parcelada, n_execucao,  dt_execucao, id_parcelamento, exercicio_execucao, id_pessoa )  VALUES ("
                                    + id_peticao + ","
                                    + Util.quotarStr(txtdataPeticao.getText()) + ","
                                    + rs.getDouble("VL_TOTAL") + ","
                                    + rs.getInt("PARCELADO") + ","
                                    + Util.quotarStr(n_execucao) + ","
                                    + Util.quotarStr(txtdataPeticao.getText()) + ","
                                    + (rs.getInt("ID_PARCELAMENTO") == 0 ? null : rs.getInt("ID_PARCELAMENTO")) + ","
                                    + Util.quotarStr(exer) + ","
                                    + rs.getInt("ID_PESSOA") + ")";

                            try {
                                Statement qry = c.createStatement();
                                qry.executeUpdate(insertDividaPeticao);
                                c.commit();
                                qry.close();
                            } catch (Exception e) {
                                // Undoes only the failed statement, the earlier ones being
                                // committed, so that c takes the next statements.
                                c.rollback();
                                e.printStackTrace();
                                Util.mensagemErro(e.toString());
                                break;
                            }

                            //-------------------------------------------------------------------------INSERE EM CERTIDÃO 
                            String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                            // The highest certificate key is read once per petition, and the debts
                            // of this group take the following keys in order.
                            ResultSet max2 = c.createStatement().executeQuery(sqlcountCertidao);
                            max2.next();
                            id_certidao = max2.getInt("CERTIDAO");
                            // Narrows the rows to this person and to the debt ids bound to the ?
                            // placeholder, one row per debt with its item values summed. The
                            // exercise, name and tax filters match sqlDivida, so the result stays
                            // within the group.
                            String sqlDivida2 = "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo,\n"
                                    + " D.quitado, D.dt_divida, D.dt_prescricao, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, \n"
                                    + " SUM(DI.VL_CORRECAO)AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA, SUM(DI.VL_JUROS)AS VL_JUROS,\n"
                                    + " SUM(DI.VL_TOTAL) AS VL_TOTAL,D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc,\n"
                                    + " D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, \n"
                                    + " DI.ID_PARCELAMENTO \n FROM divida D  \n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                    + " WHERE D.QUITADO = 0  \n"
                                    + " AND DI.ID_PETICAO IS NULL  \n"
                                    + " AND D.CANCELADO_DIVIDA = 0 " + nome + tributo + "\n"
                                    + " AND " + exercicio + "\n"
                                    + " AND D.PARCELADO = 0 \n"
                                    + " AND D.ID_PESSOA = " + id_pessoa + "\n"
                                    + " AND D.ID_DIVIDA = ANY (?) \n"
                                    + " AND DI.ID_PARCELAMENTO IS NULL \n"
                                    + " AND D.STATUS_EXECUCAO = 1 \n"
                                    + " GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, D.dt_divida, \n"
                                    + " D.dt_prescricao, D.vl_total, D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc, \n"
                                    + " D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO ";

                            // sqlDivida2 gives one row per debt, with the item values summed,
                            // under the same filters as sqlDivida and only for the debts of this
                            // row of rs. Each debt counted toward the petition total therefore
                            // gets one certificate.
                            PreparedStatement ps2 = c.prepareStatement(sqlDivida2);
                            // The DIVIDAS array of the current rs row is passed unchanged as the
                            // parameter of ANY (?).
                            ps2.setArray(1, rs.getArray("DIVIDAS"));
                            ResultSet rs2 = ps2.executeQuery();
                            while (rs2.next()) {
                                //CERTIDÃO
                                id_certidao = id_certidao + 1;
                                // ID_PARCELAMENTO reads as 0 from the NULL column and is written
                                // here as 0. The amounts are the sums of the debt's items from
                                // sqlDivida2.
                                String insertDividaCertidao = "INSERT INTO divida_certidao(  id_certidao, id_divida, id_peticao, dt_certidao,"
                                        + " qtd_parcelas, vl_principal, vl_correcao, vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)  VALUES ("
                                        + id_certidao + ","
                                        + rs2.getInt("ID_DIVIDA") + ","
                                        + id_peticao + ","
                                        + Util.quotarStr(txtdataPeticao.getText()) + ","
                                        + rs2.getInt("QTD_PARCELAS") + ","
                                        + rs2.getDouble("VL_PRINCIPAL") + ","
                                        + rs2.getDouble("VL_CORRECAO") + ","
                                        + rs2.getDouble("VL_MULTA") + ","
                                        + rs2.getDouble("VL_JUROS") + ","
                                        + rs2.getInt("ID_PARCELAMENTO") + ","
                                        + rs2.getDouble("VL_TOTAL") + ","
                                        + rs2.getInt("ID_PESSOA") + ")";

                                // A failed certificate insert is rolled back and ends this group's
                                // debt loop, while the next group of rs still runs.
                                try {
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(insertDividaCertidao);
                                    c.commit();
                                    qry.close();
                                } catch (Exception e) {
                                    c.rollback();
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    break;
                                }

                                //-------------------------------------------------------------------------ATUALIZA DIVIDA_ITEM

                                String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id_peticao
                                        + " WHERE ID_DIVIDA = " + rs2.getInt("ID_DIVIDA")
                                        + " AND ID_PESSOA = " + rs2.getInt("ID_PESSOA")
                                        + " AND ID_PETICAO IS NULL";

                                // Tagging has to precede the item copy, because sqlDivida3 selects
                                // items by ID_PETICAO equal to the new petition; with the steps
                                // swapped it would find no items. A failure here leaves the whole
                                // run.
                                try {
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(update);
                                    c.commit();
                                    qry.close();
                                } catch (Exception e) {
                                    c.rollback();
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    // return ends the run and skips the remaining debtors; ok()
                                    // still disposes the progress window afterwards.
                                    return;
                                }

                                //-------------------------------------------------------------------------INSERE EM CERTIDÃO_ITEM 
                                String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                                // Certificate item keys continue from the current maximum, reread
                                // for each debt so that the keys inserted for earlier debts are
                                // counted.
                                ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                                max3.next();
                                id_certidao_item = max3.getInt("CERTIDAO_ITEM");

                                // Lists the individual items of this one debt that are now tagged
                                // with the petition. It gives one row per distinct installment and
                                // value set, without summing.
                                String sqlDivida3 = "\n SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, \n"
                                        + " D.quitado, DI.DT_VENCIMENTO, DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, \n"
                                        + " DI.VL_TOTAL, D.parcelado, D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, \n"
                                        + " D.id_cadastro, DI.ID_PARCELAMENTO \n FROM divida D  \n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n"
                                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                                        + " WHERE D.QUITADO = 0  \n"
                                        + " AND D.CANCELADO_DIVIDA = 0 " + nome + "\n"
                                        + " AND " + exercicio + "\n"
                                        + " AND D.PARCELADO = 0 \n"
                                        + " AND ID_PETICAO = " + id_peticao
                                        + " AND D.ID_PESSOA = " + id_pessoa + "\n"
                                        + " and d.id_divida = " + rs2.getInt("ID_DIVIDA") + "\n"
                                        + " AND DI.ID_PARCELAMENTO IS NULL \n"
                                        + " AND D.STATUS_EXECUCAO = 1 \n"
                                        + " GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, DI.DT_VENCIMENTO, \n"
                                        + " DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL, D.parcelado,\n"
                                        + " D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO";

                                try {
                                    ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);

                                    while (rs3.next()) {
                                        // Each item row becomes one certificate item under the
                                        // certificate just inserted, repeating the petition id.
                                        id_certidao_item = id_certidao_item + 1;

                                        String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item(  id_certidao, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)  VALUES ("
                                                + id_certidao + ","
                                                + rs3.getInt("PARCELA") + ","
                                                + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                                + rs3.getDouble("VL_PRINCIPAL") + ","
                                                + rs3.getDouble("VL_CORRECAO") + ","
                                                + rs3.getDouble("VL_MULTA") + ","
                                                + rs3.getDouble("VL_JUROS") + ","
                                                + id_peticao + ","
                                                + id_certidao_item + ")";

                                        try {
                                            Statement qry = c.createStatement();
                                            qry.executeUpdate(insertDividaCertidaoItem);
                                            c.commit();
                                            qry.close();
                                        } catch (Exception e) {
                                            c.rollback();
                                            e.printStackTrace();
                                            Util.mensagemErro(e.toString());
                                            // A failed item insert stops copying this debt's
                                            // remaining items, and the next debt of the group
                                            // continues.
                                            break;

                                        }
                                    }// end while rs3
                                } catch (Exception e) {
                                    Util.mensagemErro(e.toString());
                                    // A failure of the item query itself only shows the error and
                                    // ends the debt loop of the group.
                                    break;
                                }
                            }// fim do while de rs2         
                        }
                    }// end while rs

                } catch (Exception e) {
                    // Errors from the detailed query or its nested steps are shown, and the loop
                    // moves on to the next debtor row.
                    e.printStackTrace();
                    Util.mensagemErro(e.toString());
                }
            }// end while geral

        } catch (Exception e) {
            // Errors outside the debtor loop, including the execution-number lookup, stop the run
            // and are shown to the user.
            e.printStackTrace();
            Util.mensagemErro("Erro: " + e);
        }
    }

    /**
     * Generates petitions for installment agreements that still have unpaid installments.
     * sqlParcelamentoGeral lists candidate installments ordered by agreement, and each agreement
     * is handled when its first row arrives. Calculo.calcularParcelamento gives the corrected
     * value of each installment. When an agreement's sum reaches vl, the method writes one
     * petition, one certificate for the agreement's first debt and one certificate item per
     * installment, each insertion guarded by an existence check.
     */
    public void gerarPeticaoDividasParceladas() {
        // progress is created before the try, so ok() can dispose it even when the run fails
        // inside.
        progress = new DlgProgresso(parente);
        progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Parceladas. Aguarde...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
        DlgProgresso dlg = new DlgProgresso(parente);
        dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");

        try {
            //VERIFICANDO A ULTIMA EXCUÇÃO REALIZADA PRA SEGUIR SEQUENCIA
            String exer = txtdataPeticao.getText().substring(6, 10);
            // The execution-number lookup is repeated here, so the numbering includes petitions
            // that the open-debt run just inserted.
            String verificaExecucao = "SELECT MAX(N_EXECUCAO) AS EXECUCAO FROM DIVIDA_PETICAO WHERE EXERCICIO_EXECUCAO = " + Util.quotarStr(exer);
            ResultSet rsEx = c.createStatement().executeQuery(verificaExecucao);
            if (rsEx.next()) {

                if (rsEx.getInt("EXECUCAO") == 0) {
                    n_execucao = 500000;
                } else {
                    n_execucao = rsEx.getInt("EXECUCAO");
                }

            }
            rsEx.close();

            // Accumulators kept across agreements; the reset block near the end of an agreement's
            // processing puts them back to zero.
            double tot_geral = 0;
            double total = 0;
            double corrrecao = 0;
            double multa = 0;
            double juros = 0;
            double principal = 0;
            int qtd_parcela = 0;
            // Id of the last agreement processed. Rows come ordered by id_parcelamento, so
            // comparing against it handles each agreement once. A row whose id reads as 0 matches
            // this initial value and is not processed.
            int controle = 0;
            // For example, initial exercise X and final exercise Y give due dates from 'X-01-01'
            // to 'Y-12-31', covering whole calendar years.
            String dt_vencimento = "AND DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicial.getText() + "-01-01") + " AND " + Util.quotarStr(txtExerFinal.getText() + "-12-31");

            // Gives unpaid, uncancelled installments with a non-zero total, of agreements in
            // execution status 1, whose debt items have no petition yet. Due dates must fall
            // within the typed years, and the name fragment applies; the tax fragment is not used
            // here.
            String sqlParcelamentoGeral = "SELECT DISTINCT DPI.id_parcelamento, DPI.id_pessoa,\n"
                    + " DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros, DPI.vl_guia, \n"
                    + " DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo, \n"
                    + " DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total, \n"
                    + " DPI.dt_pagamento, DPI.dt_baixa,  DPI.cancelado_pagamento, DPI.dt_cancelamento, \n"
                    + " DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote,\n"
                    + " DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa, DI.ID_PETICAO \n"
                    + " FROM DIVIDA_ITEM DI \n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                    + " LEFT JOIN DIVIDA_PETICAO DPE ON DPE.ID_PESSOA = DI.ID_PESSOA \n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA \n"
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA  \n"
                    + " WHERE DPI.dt_pagamento is null \n"
                    + " AND DPI.CANCELADO_PAGAMENTO = 0  \n AND DP.cancelado_parcelamento = 0\n AND DP.STATUS_EXECUCAO = 1 \n"
                    + " AND DPI.VL_TOTAL <> 0 \n " + nome
                    + "\n AND DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicial.getText() + "-01-01") + " AND " + Util.quotarStr(txtExerFinal.getText() + "-12-31")
                    + "\n AND DI.ID_PETICAO IS NULL \n order by DPI.id_parcelamento";

            // The maximum counts installment rows, and the bar advances per row, including rows of
            // an agreement already handled.
            EddyDataSource.Query sqltotal = acesso.newQuery(sqlParcelamentoGeral);
            progress.setMaxProgress(sqltotal.getRowCount());
            while (sqltotal.next()) {

                progress.setProgress(progress.getProgress() + 1);

                id_pessoa = sqltotal.getInt("ID_PESSOA");
                id_parcelamento = sqltotal.getInt("ID_PARCELAMENTO");

                if (id_parcelamento != controle) {

                // With ckLimitaParc ticked, the due-date filter is emptied here and stays empty
                // for the rest of the run, so sqlParcelamento sums every unpaid installment of the
                // agreement.
                if (ckLimitaParc.isSelected()) {
                    dt_vencimento = "";
                }
                controle = id_parcelamento;

                // Lists the unpaid installments of this agreement and person, limited to the year
                // range unless the filter was emptied; they feed the first total.
                String sqlParcelamento = " SELECT id_parcelamento, id_parcelamento_item, vl_principal, vl_correcao, \n"
                        + " vl_multa, vl_juros, vl_guia, vl_honorario, vl_judiciaria, vl_desconto, vl_acrescimo, \n"
                        + " vl_juros_baixa, vl_multa_baixa, vl_desconto_baixa, vl_total, dt_pagamento, dt_baixa, \n"
                        + " cancelado_pagamento, dt_cancelamento, motivo_cancelamento, tp_arrecadacao, vl_pago, \n"
                        + " id_banco, lote, nosso_numero, id_pessoa, id_situacao_parcela_baixada, \n"
                        + " item_baixa, id_tipo_baixa \n FROM DIVIDA_PARCELAMENTO_ITEM \n where dt_pagamento is null \n "
                        + dt_vencimento + "\n"
                        + " AND ID_PARCELAMENTO = " + id_parcelamento + "\n"
                        + " AND ID_PESSOA = " + id_pessoa;

                ResultSet parcel = c.createStatement().executeQuery(sqlParcelamento);
                while (parcel.next()) {

                    //EXECUTA O CALCULO
                    String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + parcel.getString("ID_PARCELAMENTO_ITEM");

                    double[] valor_corrigido = new double[4];
                    // Each installment is recalculated through a connection obtained from
                    // acesso.novaConexao() for that call. As used below, indexes 0 to 3 of the
                    // result are correction, fine, interest and total.
                    valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

                    double valor_total = valor_corrigido[3];

                    tot_geral = valor_total + tot_geral;  // pega o valor total calculado de todas as parcelas

                }// end while:  parcel                                      

                // VERIFICA SE VAI EXECUTAR TUDO EM PARCELAMENTO OU EM UM EXERCICIO DIFERENTE
                if (ckLimitaParc.isSelected()) {
                    // Only a ticked ckLimitaParc builds a due-date fragment: from the initial to
                    // the final year when the sum reaches vl, or from the initial year onward when
                    // it falls short. Unticked, exercicio is empty and the later queries take
                    // every unpaid installment. For example, with vl at 1000 a sum of 800 gives
                    // the open-ended filter.
                    if (tot_geral >= vl) {
                        exercicio = "AND DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(txtExerInicial.getText() + "-01-01") + " and " + Util.quotarStr(txtExerFinal.getText() + "-12-31");
                    } else if (tot_geral < vl) {
                        exercicio = "AND DPI.DT_VENCIMENTO >= " + Util.quotarStr(txtExerInicial.getText() + "-01-01");
                    }

                } else {
                    exercicio = "";
                }

                // Lists debts of this agreement whose items have no petition yet, lowest debt id
                // first. Only the first row is read, so the certificate and the tagging below
                // concern that single debt.
                String verifPeticaoDivida = " SELECT DISTINCT DPI.id_parcelamento, DI.ID_PETICAO, D.ID_DIVIDA, DPI.id_pessoa \n"
                        + " FROM DIVIDA_ITEM DI \n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                        + " where dt_pagamento is null "
                        + " \n AND DPI.ID_PESSOA = " + id_pessoa + "\n"
                        + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento + "\n " + exercicio + "\n"
                        + " AND DI.ID_PETICAO IS NULL \n ORDER BY D.ID_DIVIDA";

                ResultSet rsPeti = c.createStatement().executeQuery(verifPeticaoDivida);

                if (rsPeti.next()) {                    // E VERIFICA SE JA EXISTE PETIÇÃO PRA ESSE PARCELAMENTO
                    id_divida = rsPeti.getInt("ID_DIVIDA");
                    peticao = rsPeti.getInt("ID_PETICAO");

                    // The query keeps only rows with a null ID_PETICAO, which getInt reads as 0,
                    // so any row found leads into this branch.
                    if (peticao == 0) {

                        // The total is recomputed with the exercicio fragment, which can differ
                        // from the due-date filter used for the first sum.
                        tot_geral = 0;
                        String sqlParcelamento2 = " SELECT distinct DP.id_parcelamento, \n"
                                + " DPI.id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, \n"
                                + " DPI.vl_juros, DPI.vl_guia, DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, \n"
                                + " DPI.vl_acrescimo,  DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, \n"
                                + " DPI.vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, DPI.dt_cancelamento, \n"
                                + " motivo_cancelamento, tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.nosso_numero,\n"
                                + " DPI.id_pessoa, DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa \n"
                                + " FROM DIVIDA_ITEM DI  \n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA   \n"
                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  \n"
                                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  \n"
                                + " where dt_pagamento is null \n"
                                + " AND DPI.ID_PESSOA = " + id_pessoa + "\n"
                                + " AND DP.ID_PARCELAMENTO = " + id_parcelamento + " " + exercicio;

                        ResultSet parcel2 = c.createStatement().executeQuery(sqlParcelamento2);
                        while (parcel2.next()) {

                            //EXECUTA O CALCULO
                            String sql_where2 = "and DI.ID_PARCELAMENTO_ITEM = " + parcel2.getString("ID_PARCELAMENTO_ITEM");

                            double[] vl_corrigido = new double[4];
                            vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);

                            double vl_total = vl_corrigido[3];

                            tot_geral = vl_total + tot_geral;  // pega o valor total calculado de todas as parcelas

                        }//end while: parcel2

                        //DECISÃO DE QUAL PETIÇÃO VAI ARMAZENAR O VALOR, SE CONSEGUE INSERIR TUDO OU NÃO!
                        if (tot_geral >= vl) {
                            //INSERE EM PETIÇÃO.
                            String countId_peticao2 = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                            // The highest petition key is read once per agreement; the existence
                            // check below decides whether that key is reused or the next one is
                            // taken.
                            ResultSet max2 = c.createStatement().executeQuery(countId_peticao2);
                            max2.next();
                            id_peticao = max2.getInt("PETICAO");
                            //QUERY PARA INSERIR VALOR EM PETIÇÃO

                            String sqlDivida2 = " SELECT id_parcelamento,  vl_principal, vl_correcao,  vl_multa, vl_juros, \n"
                                    + " vl_guia,  vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento, \n"
                                    + " motivo_cancelamento,  vl_pago,  id_banco, lote, nosso_numero, id_pessoa, \n"
                                    + " id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO \n"
                                    + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n where dt_pagamento is null  \n "
                                    + exercicio + "\n"
                                    + " AND ID_PARCELAMENTO = " + id_parcelamento + "\n"
                                    + " AND ID_PESSOA = " + id_pessoa + "\n"
                                    + " group by id_parcelamento,  vl_principal, vl_correcao,  vl_multa, vl_juros, vl_guia,  \n"
                                    + " vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento, \n"
                                    + " motivo_cancelamento,  vl_pago,  id_banco, lote, nosso_numero, id_pessoa, \n"
                                    + " id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa ";

                            // sqlDivida2 returns one row per distinct unpaid installment value
                            // set. The petition, certificate and item steps are attempted for each
                            // row, and the existence checks keep them from being written twice.
                            ResultSet rs = c.createStatement().executeQuery(sqlDivida2);
                            while (rs.next()) {

                                //SE FOR NULO INSERE A PETIÇÃO, CERTIDÃO, CERTIDÃO ITEM
                                String sqlpeticao = "SELECT * FROM DIVIDA_PETICAO WHERE ID_PETICAO = " + id_peticao + " AND ID_PESSOA = " + id_pessoa
                                        + " AND ID_PARCELAMENTO = " + id_parcelamento;
                                // On the first row id_peticao is still the table maximum, so
                                // unless that petition already belongs to this person and
                                // agreement, a new petition is inserted with the next key. On
                                // later rows the check finds that petition. For example, a maximum
                                // of 40 gives petition 41 on the first row, and rows two onward
                                // find 41.
                                ResultSet sqlpet = c.createStatement().executeQuery(sqlpeticao);
                                if (!(sqlpet.next())) {
                                    id_peticao = id_peticao + 1;
                                    n_execucao = n_execucao + 1;

                                    // The petition stores the recomputed agreement total and 1 in
                                    // divida_parcelada.
                                    String insertDividaPeticao = "INSERT INTO divida_peticao(  id_peticao, dt_peticao, vl_total,"
                                            + " divida_parcelada, n_execucao, dt_execucao, id_parcelamento, exercicio_execucao, id_pessoa )  VALUES ("
                                            + id_peticao + ","
                                            + Util.quotarStr(txtdataPeticao.getText()) + ","
                                            + tot_geral + ","
                                            + 1 + ","
                                            + Util.quotarStr(n_execucao) + ","
                                            + Util.quotarStr(txtdataPeticao.getText()) + ","
                                            + (rs.getInt("ID_PARCELAMENTO") == 0 ? null : rs.getInt("ID_PARCELAMENTO")) + ","
                                            + Util.quotarStr(exer) + ","
                                            + rs.getInt("ID_PESSOA") + ")";

                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insertDividaPeticao);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        // Undoes only the failed statement, the earlier ones being
                                        // committed, so that c takes the next statements.
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        break;
                                    }
                                }
                                // Rereading the maximum on every row makes id_certidao the
                                // certificate inserted on the first row, so the items of later
                                // rows attach to it.
                                String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                                ResultSet max_2 = c.createStatement().executeQuery(sqlcountCertidao);
                                max_2.next();
                                id_certidao = max_2.getInt("CERTIDAO");

                                //-------------------------------------------------------------------------INSERE EM CERTIDÃO
                                String sqlCertidao2 = "SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = " + id_peticao;
                                ResultSet sqlcert = c.createStatement().executeQuery(sqlCertidao2);

                                // Only one certificate is written per petition: it is inserted
                                // only when none exists yet for id_peticao.
                                if (!(sqlcert.next())) {
                                    // Counts the distinct unpaid installments of the first debt
                                    // within the fragment; the count is stored as qtd_parcelas of
                                    // the certificate.
                                    String parcelas = " SELECT COUNT(*) AS PARCELAS FROM ( \n"
                                            + " SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item \n"
                                            + " FROM DIVIDA_ITEM DI \n"
                                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  \n"
                                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                                            + " where dt_pagamento is null  \n"
                                            + "  AND DPI.ID_PESSOA = " + id_pessoa + "\n"
                                            + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento + "\n"
                                            + " AND D.ID_DIVIDA = " + id_divida + "\n "
                                            + exercicio + ") A";

                                    ResultSet rsparcelas = c.createStatement().executeQuery(parcelas);
                                    rsparcelas.next();
                                    int Qtd_parcelas = rsparcelas.getInt("PARCELAS");

                                    String sqlCertidao = " SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item, D.ID_DIVIDA, DI.ID_PETICAO, \n"
                                            + " dp.qtd_parcelas, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros, \n"
                                            + " DPI.vl_guia, DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo,  \n"
                                            + " DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total, \n"
                                            + " DPI.dt_pagamento, DPI.dt_baixa,  DPI.cancelado_pagamento, DPI.dt_cancelamento, \n"
                                            + " DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote, \n"
                                            + " DPI.nosso_numero, DPI.id_pessoa, DPI.id_situacao_parcela_baixada,  DPI.item_baixa, \n"
                                            + " DPI.id_tipo_baixa  \n FROM DIVIDA_ITEM DI \n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  \n"
                                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                                            + " where dt_pagamento is null  \n"
                                            + " AND DPI.ID_PESSOA = " + id_pessoa + "\n"
                                            + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento + "\n"
                                            + " AND D.ID_DIVIDA = " + id_divida + "\n "
                                            + exercicio;

                                    ResultSet rs2 = c.createStatement().executeQuery(sqlCertidao);
                                    while (rs2.next()) {

                                        //EXECUTA O CALCULO
                                        String certidao = "and DI.ID_PARCELAMENTO_ITEM = " + rs2.getString("ID_PARCELAMENTO_ITEM");

                                        double[] vl_corrigido = new double[4];
                                        vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), certidao);

                                        double vl_correcao = vl_corrigido[0];
                                        double vl_multa = vl_corrigido[1];
                                        double vl_juros = vl_corrigido[2];
                                        double vl_total = vl_corrigido[3];
                                        // vl_principal takes the installment's stored VL_TOTAL,
                                        // while correction, fine, interest and total come from the
                                        // recalculation. All five are summed over the debt's
                                        // installments.
                                        double vl_principal = rs2.getDouble("VL_TOTAL");

                                        qtd_parcela = rs2.getInt("QTD_PARCELAS");
                                        principal = vl_principal + principal;
                                        corrrecao = vl_correcao + corrrecao;
                                        multa = vl_multa + multa;
                                        juros = vl_juros + juros;
                                        total = vl_total + total;
                                    }//end while: rs2

                                    // Only the summed values are inserted, after the loop, as a
                                    // single certificate for id_divida.
                                    id_certidao = id_certidao + 1;
                                    String insertDividaCertidao = "INSERT INTO divida_certidao(  id_certidao, id_divida, id_peticao, dt_certidao,"
                                            + " qtd_parcelas, vl_principal, vl_correcao, vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)  VALUES ("
                                            + id_certidao + ","
                                            + id_divida + ","
                                            + id_peticao + ","
                                            + Util.quotarStr(txtdataPeticao.getText()) + ","
                                            + Qtd_parcelas + ","
                                            + principal + ","
                                            + corrrecao + ","
                                            + multa + ","
                                            + juros + ","
                                            + id_parcelamento + ","
                                            + total + ","
                                            + id_pessoa + ")";

                                    try {
                                        Statement qry = c.createStatement();
                                        qry.executeUpdate(insertDividaCertidao);
                                        c.commit();
                                        qry.close();
                                    } catch (Exception e) {
                                        c.rollback();
                                        e.printStackTrace();
                                        Util.mensagemErro(e.toString());
                                        break;
                                    }
                                }
                                //-------------------------------------------------------------------------ATUALIZA DIVIDA_ITEM
                                String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = " + id_peticao
                                        + " WHERE ID_DIVIDA = " + id_divida
                                        + " AND ID_PESSOA = " + id_pessoa
                                        + " AND ID_PETICAO IS NULL";

                                // Only the first debt's items are tagged. The ID_PETICAO IS NULL
                                // condition leaves items already tagged as they are, so repeating
                                // this step on later rows changes nothing, and a failure ends the
                                // run.
                                try {
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(update);
                                    c.commit();
                                    qry.close();
                                } catch (Exception e) {
                                    c.rollback();
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                    return;
                                }
                                //-------------------------------------------------------------------------INSERE EM CERTIDÃO_ITEM 
                                String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                                // Item keys continue from the current maximum, which is reread on
                                // every row of rs.
                                ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                                max3.next();
                                id_certidao_item = max3.getInt("CERTIDAO_ITEM");

                                // Lists the unpaid installments of the agreement joined to the
                                // first debt within the fragment; these are the candidate
                                // certificate items.
                                String sqlDivida3 = "SELECT DISTINCT DPI.id_parcelamento, dpi.dt_vencimento, D.ID_DIVIDA, DI.ID_PETICAO, DPI.PARCELA, \n"
                                        + " id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros, DPI.vl_guia,\n"
                                        + " DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo,  DPI.vl_juros_baixa, \n"
                                        + " DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total, DPI.dt_pagamento, DPI.dt_baixa,  \n"
                                        + " DPI.cancelado_pagamento, DPI.dt_cancelamento, DPI.motivo_cancelamento, DPI.tp_arrecadacao, \n"
                                        + " DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.nosso_numero, DPI.id_pessoa, DPI.id_situacao_parcela_baixada,\n"
                                        + " DPI.item_baixa, DPI.id_tipo_baixa  \n FROM DIVIDA_ITEM DI \n"
                                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                                        + " where dt_pagamento is null  \n"
                                        + " AND DPI.ID_PESSOA = " + id_pessoa + "\n"
                                        + " AND DPI.ID_PARCELAMENTO =  " + id_parcelamento + "\n "
                                        + exercicio + "\n"
                                        + " AND D.ID_DIVIDA = " + id_divida;

                                try {

                                    ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);

                                    while (rs3.next()) {
                                        // An installment is skipped when this petition already has
                                        // an item with the same due date and installment number,
                                        // which keeps the repeated rs rows from duplicating items.
                                        String sqlCertidaoItem2 = "SELECT * FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = " + id_peticao
                                                + " AND DT_VENCIMENTO = " + Util.quotarStr(rs3.getDate("DT_VENCIMENTO"))
                                                + " AND PARCELA = " + rs3.getInt("PARCELA");

                                        ResultSet sqlcertItem = c.createStatement().executeQuery(sqlCertidaoItem2);

                                        if (!(sqlcertItem.next())) {

                                            String sql_cerItem = "and DI.ID_PARCELAMENTO_ITEM = " + rs3.getString("ID_PARCELAMENTO_ITEM");
                                            double[] vl_corrigido = new double[4];
                                            vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_cerItem);

                                            double vl_correcao = vl_corrigido[0];
                                            double vl_multa = vl_corrigido[1];
                                            double vl_juros = vl_corrigido[2];
                                            double vl_total = vl_corrigido[3];
                                            // The item's vl_principal is the installment's stored
                                            // total; the other amounts come from the
                                            // recalculation.
                                            double vl_parcela = rs3.getDouble("VL_TOTAL");

                                            id_certidao_item = id_certidao_item + 1;

                                            String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item( "
                                                    + " id_certidao, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros, "
                                                    + " id_peticao, id_certidao_item)  VALUES ("
                                                    + id_certidao + ","
                                                    + rs3.getInt("PARCELA") + ","
                                                    + Util.quotarStr(rs3.getDate("DT_VENCIMENTO")) + ","
                                                    + vl_parcela + ","
                                                    + vl_correcao + ","
                                                    + vl_multa + ","
                                                    + vl_juros + ","
                                                    + id_peticao + ","
                                                    + id_certidao_item + ")";

                                            try {
                                                Statement qry = c.createStatement();
                                                qry.executeUpdate(insertDividaCertidaoItem);
                                                c.commit();
                                                qry.close();
                                            } catch (Exception e) {
                                                c.rollback();
                                                e.printStackTrace();
                                                Util.mensagemErro(e.toString());
                                                break;
                                            }
                                        }
                                    }// end while rs3
                                } catch (Exception e) {
                                    Util.mensagemErro(e.toString());
                                    // A failing item query shows the error and leaves the rs loop
                                    // for this agreement.
                                    break;
                                }
                            }// end while rs                      
                        }
                    }
                    //----------------------------------------------------------------ZERA VALORES
                    corrrecao = 0;
                    // These resets sit inside the branch where a debt row was found, so the sums
                    // start from zero for the next agreement that reaches it.
                    multa = 0;
                    juros = 0;
                    total = 0;
                    tot_geral = 0;
                    principal = 0;
                }                 // end if
            }
            }// while sqltotal

        } catch (Exception e) {
            // Errors anywhere in the run end it with an alert, and rows already committed stay in
            // the tables.
            e.printStackTrace();
            Util.mensagemErro("Erro: " + e);
        }
    }//end Dividas Parceladas
}//end Class
