/*
 * A modal Swing dialog that collects filters for a report of debts and passes them as SQL
 * fragments to RptDividasAbertas. The Acesso constructor lays out the components, centers the
 * dialog, opens a transaction and loads debt types into the combo. Calling eventoF6, which the
 * view button also does, starts a new thread that runs ok. ok turns each filled field and each
 * chosen radio into a condition joined with AND, builds an optional HAVING clause on summed totals
 * and an ORDER BY, shows the report and closes. Closing goes through dispose, which also closes
 * the transaction.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgDividasAbertas extends HotkeyDialog {

    /**
     * Groups the two ordering radios so that exactly one is selected; ok asks this group which
     * model is selected to choose the ORDER BY clause.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    /**
     * Each row of radios sits in its own ButtonGroup: situation (buttonGroup2), execution
     * (buttonGroup3) and protest (buttonGroup1). The "all" option of each group adds no condition,
     * so only the other two options filter.
     */
    private JRadioButton ckAbertas;
    private JRadioButton ckAbertasParc;
    private JRadioButton ckDividaComExecucao;
    private JRadioButton ckDividaComProtesto;
    private JRadioButton ckDividaSemExecucao;
    private JRadioButton ckDividaSemProtesto;
    private JRadioButton ckExecucaoTodos1;
    private JRadioButton ckProtestoTodos;
    private JRadioButton ckTodas;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JPanel pnlOrdenar;
    private JRadioButton rdDevedor;
    private JRadioButton rdTipoDivida;
    /**
     * The two exercise spinners filter only as a pair; if either value extracts to zero in ok, the
     * exercise condition is left out entirely.
     */
    private JSpinner txtExercicioFinal;
    private JSpinner txtExercicioInicial;
    private JTextField txtInscricao;
    private JComboBox txtTipoDivida;
    /**
     * Value range of the debt's summed total; both fields must hold text for ok to build the
     * HAVING clause, and only the initial field gets a default on focus loss.
     */
    private EddyNumericField txtVlDividaFinal;
    private EddyNumericField txtVlDividaInicial;
    /**
     * Database access object kept from the constructor; ok passes it to the report, and
     * preencherComboDividaTipo uses it to create its statement.
     */
    Acesso acesso;
    /**
     * Transaction opened by the Acesso constructor and owned by this dialog until dispose closes
     * it; it stays null when the Frame/boolean constructor is used.
     */
    private Connection transacao;
    /**
     * ORDER BY clause recomputed on every call to ok before being passed to the report, so it is
     * never reused from an earlier run.
     */
    private String ordem;
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtExercicioInicial = new JSpinner();
        txtExercicioFinal = new JSpinner();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtInscricao = new JTextField();
        pnlOrdenar = new JPanel();
        rdDevedor = new JRadioButton();
        rdTipoDivida = new JRadioButton();
        txtTipoDivida = new JComboBox();
        jLabel7 = new JLabel();
        txtVlDividaInicial = new EddyNumericField();
        txtVlDividaFinal = new EddyNumericField();
        jLabel9 = new JLabel();
        jPanel3 = new JPanel();
        ckAbertas = new JRadioButton();
        ckTodas = new JRadioButton();
        ckAbertasParc = new JRadioButton();
        jPanel6 = new JPanel();
        ckDividaSemExecucao = new JRadioButton();
        ckExecucaoTodos1 = new JRadioButton();
        ckDividaComExecucao = new JRadioButton();
        jPanel8 = new JPanel();
        ckDividaSemProtesto = new JRadioButton();
        ckProtestoTodos = new JRadioButton();
        ckDividaComProtesto = new JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Once the dialog becomes visible, focus goes to the initial exercise spinner through
        // formComponentShown.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO GERAL DE DÍVIDAS ABERTAS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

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
                .addPreferredGap(LayoutStyle.RELATED, 210, Short.MAX_VALUE)
                .add(jLabel6)
                .add(25, 25, 25))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel goes through fechar, so the transaction is closed just as it is when the window
        // is closed.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F7 - Visualizar");
        // The view button runs the same path as eventoF6, starting a new thread to run ok instead
        // of running it on the listener's thread.
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(322, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));

        pnlOrdenar.setBackground(new Color(255, 255, 255));
        pnlOrdenar.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdDevedor.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdDevedor);
        rdDevedor.setFont(new Font("Dialog", 0, 11));
        rdDevedor.setSelected(true);
        rdDevedor.setText("Devedor");

        rdTipoDivida.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdTipoDivida);
        rdTipoDivida.setFont(new Font("Dialog", 0, 11));
        rdTipoDivida.setText("Tipo da Divida");

        GroupLayout pnlOrdenarLayout = new GroupLayout(pnlOrdenar);
        pnlOrdenar.setLayout(pnlOrdenarLayout);
        pnlOrdenarLayout.setHorizontalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdDevedor)
                    .add(rdTipoDivida))
                .addContainerGap(53, Short.MAX_VALUE))
        );
        pnlOrdenarLayout.setVerticalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(rdDevedor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTipoDivida))
        );

        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        // The component name matches the ID_TIPO column whose value each combo item carries.
        txtTipoDivida.setName("id_tipo"); // NOI18N
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Vl Total de:");

        txtVlDividaInicial.setFont(new Font("Dialog", 0, 11));
        // On focus loss an empty initial value is replaced by "0,00", so the lower bound of the
        // value range is filled in once the user has passed through the field.
        txtVlDividaInicial.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlDividaInicialFocusLost(evt);
            }
        });
        txtVlDividaInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlDividaInicialKeyPressed(evt);
            }
        });

        txtVlDividaFinal.setFont(new Font("Dialog", 0, 11));
        txtVlDividaFinal.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlDividaFinalFocusLost(evt);
            }
        });
        txtVlDividaFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlDividaFinalKeyPressed(evt);
            }
        });

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("à");

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Situação", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        ckAbertas.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(ckAbertas);
        ckAbertas.setFont(new Font("Dialog", 0, 11));
        // Preselected, so unless the user changes it ok adds the "not in installments" condition
        // on both D and DI.
        ckAbertas.setSelected(true);
        ckAbertas.setText("Abertas s/ Parc.");
        ckAbertas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckAbertasActionPerformed(evt);
            }
        });

        ckTodas.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(ckTodas);
        ckTodas.setFont(new Font("Dialog", 0, 11));
        ckTodas.setText("Todas");

        ckAbertasParc.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(ckAbertasParc);
        ckAbertasParc.setFont(new Font("Dialog", 0, 11));
        ckAbertasParc.setText("Abertas c/ Parc.");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(13, 13, 13)
                .add(ckAbertas)
                .add(18, 18, 18)
                .add(ckAbertasParc)
                .add(18, 18, 18)
                .add(ckTodas)
                .addContainerGap(145, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckTodas)
                    .add(ckAbertas)
                    .add(ckAbertasParc))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.setBackground(new Color(255, 255, 255));
        jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Execução", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        ckDividaSemExecucao.setBackground(new Color(255, 255, 255));
        buttonGroup3.add(ckDividaSemExecucao);
        ckDividaSemExecucao.setFont(new Font("Dialog", 0, 11));
        ckDividaSemExecucao.setText("Sem Execução");

        ckExecucaoTodos1.setBackground(new Color(255, 255, 255));
        buttonGroup3.add(ckExecucaoTodos1);
        ckExecucaoTodos1.setFont(new Font("Dialog", 0, 11));
        ckExecucaoTodos1.setSelected(true);
        ckExecucaoTodos1.setText("Todos");

        ckDividaComExecucao.setBackground(new Color(255, 255, 255));
        buttonGroup3.add(ckDividaComExecucao);
        ckDividaComExecucao.setFont(new Font("Dialog", 0, 11));
        ckDividaComExecucao.setText("Com Execução");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(89, 89, 89)
                .add(ckDividaSemExecucao)
                .add(18, 18, 18)
                .add(ckDividaComExecucao)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(ckExecucaoTodos1)
                    .addContainerGap(388, Short.MAX_VALUE)))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDividaSemExecucao)
                    .add(ckDividaComExecucao))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckExecucaoTodos1)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        jPanel8.setBackground(new Color(255, 255, 255));
        jPanel8.setBorder(BorderFactory.createTitledBorder(null, "Protesto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        ckDividaSemProtesto.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckDividaSemProtesto);
        ckDividaSemProtesto.setFont(new Font("Dialog", 0, 11));
        ckDividaSemProtesto.setText("Sem Protesto");

        ckProtestoTodos.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckProtestoTodos);
        ckProtestoTodos.setFont(new Font("Dialog", 0, 11));
        ckProtestoTodos.setSelected(true);
        ckProtestoTodos.setText("Todos");

        ckDividaComProtesto.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckDividaComProtesto);
        ckDividaComProtesto.setFont(new Font("Dialog", 0, 11));
        ckDividaComProtesto.setText("Com Protesto");

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .add(89, 89, 89)
                .add(ckDividaSemProtesto)
                .add(18, 18, 18)
                .add(ckDividaComProtesto)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel8Layout.createSequentialGroup()
                    .add(16, 16, 16)
                    .add(ckProtestoTodos)
                    .addContainerGap(388, Short.MAX_VALUE)))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel8Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDividaSemProtesto)
                    .add(ckDividaComProtesto))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jPanel8Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel8Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckProtestoTodos)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel4, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                    .add(pnlOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, jLabel7, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtVlDividaInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(txtVlDividaFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(txtInscricao)
                            .add(txtTipoDivida, 0, 395, Short.MAX_VALUE))))
                .add(73, 73, 73))
        );
        // Vertical order of the body: separator, exercise, tribute combo, inscription, value
        // range, then the situation, execution, protest and ordering panels, with the execution
        // and protest panels fixed at 60 pixels high.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtVlDividaInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlDividaFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel6, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel8, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Sends focus to the first filter each time the dialog is shown, as the first step of entering
     * the filters.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtExercicioInicial.requestFocus();
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt) {
    }

    /**
     * Only the initial field gets a default; a final field left empty still makes ok skip the
     * HAVING clause. For example, leaving both empty after tabbing through gives "0,00" and "", so
     * there is no value filter.
     */
    private void txtVlDividaInicialFocusLost(FocusEvent evt) {
        if (txtVlDividaInicial.getText().length() == 0)
            txtVlDividaInicial.setText("0,00");
    }

    private void txtVlDividaInicialKeyPressed(KeyEvent evt) {
    }

    private void txtVlDividaFinalFocusLost(FocusEvent evt) {
    }

    private void txtVlDividaFinalKeyPressed(KeyEvent evt) {
    }

    private void ckAbertasActionPerformed(ActionEvent evt) {
    }

    /**
     * F5 closes the dialog in the same way as the cancel button, through fechar and dispose.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Runs ok on a new thread and passes that thread to ok, which hands it on to the report. ok
     * reads the Swing fields and closes the dialog from that thread.
     */
    protected void eventoF6() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                ok(this);
            }
        };

        thread.start();

    }

    /**
     * Passes parent and modality to HotkeyDialog without building components, opening a
     * transaction or loading debt types; only the Acesso constructor does those.
     */
    public DlgDividasAbertas(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Order matters here: initComponents must create txtTipoDivida before preencherComboDividaTipo
     * fills it, and this.acesso must be set before that call because the fill reads the field. The
     * dialog is always modal.
     */
    public DlgDividasAbertas(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the Frame/boolean constructor, which never opens a transaction.
        // Close errors are swallowed so that super.dispose still runs and the window is released.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Single closing path shared by cancel, F5 and the end of ok; it goes through the overridden
     * dispose, so the transaction is closed too.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Loads every DIVIDA_TYPE row, sorted by description (column 2), into the combo as Valor items
     * whose alias is the description and whose value is the integer ID_TIPO. ok later reads that
     * value for the type filter. It uses a statement from acesso, not the dialog's transaction.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            Statement stmt = acesso.createStatement();
            // The statement is closed in finally even if the query or the loop throws. The result
            // set is closed only on the normal path.
            try {
                ResultSet qry = stmt.executeQuery(sql);

                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtTipoDivida.addItem(v);
                }
                qry.close();
            } finally {
                stmt.close();
            }

            // Leaves no type selected after loading, so ok adds no D.ID_TIPO condition unless the
            // user picks one.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // Any failure, including one partway through the loop, is reported and the constructor
            // continues; the combo keeps whatever items were added before the error.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }

    /**
     * Builds three separate SQL pieces from the form: pesquisa, a WHERE-style list of conditions
     * joined by AND; vl_divida, a HAVING clause on summed totals; and ordem. It then runs the
     * report with them and closes the dialog. The conditions name the aliases D, DI, PE, P and DT,
     * so the query that receives them must define those aliases.
     */
    private void ok(Thread thread) {
        String titulo = "";
        StringBuilder pesquisa = new StringBuilder();
        String vl_divida = "";

        // Each block adds " AND " only when pesquisa already holds text, so the first condition
        // has no leading AND. For example, exercises 2018 and 2020 give " D.ID_EXERCICIO BETWEEN
        // 2018 and 2020", and choosing a type as well appends " AND  D.ID_TIPO  = " plus its id.
        if (Util.extrairInteiro(txtExercicioInicial.getValue()) != 0 && Util.extrairInteiro(txtExercicioFinal.getValue()) != 0) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" D.ID_EXERCICIO BETWEEN ").append(txtExercicioInicial.getValue()).append(" and ").append(txtExercicioFinal.getValue());
            titulo = txtExercicioInicial.getValue() + " à " + txtExercicioFinal.getValue();
        }

        // Index -1 means no type chosen, which is the state left after loading; otherwise the
        // selected item's integer value becomes the filter.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" D.ID_TIPO  = ").append(ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }

        // Emptiness is tested on the trimmed text, but the text passed to Util.quotarStr is
        // untrimmed, so surrounding spaces reach the condition.
        if (txtInscricao.getText().trim().length() != 0) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" D.INSCRICAO =  ").append(Util.quotarStr(txtInscricao.getText()));
        }

        // Kept apart from pesquisa because it filters on SUM(DI.VL_TOTAL), an aggregate that SQL
        // allows only in HAVING. If the fields parse to 0.0 and 500.0, it reads " HAVING
        // SUM(DI.VL_TOTAL) >= 0.0 AND SUM(DI.VL_TOTAL) <= 500.0".
        if (txtVlDividaInicial.getText().trim().length() != 0 && txtVlDividaFinal.getText().trim().length() != 0) {
            vl_divida = " HAVING SUM(DI.VL_TOTAL) >= " + Util.parseBrStrToDouble(txtVlDividaInicial.getText()) + " AND SUM(DI.VL_TOTAL) <= " + Util.parseBrStrToDouble(txtVlDividaFinal.getText());
        }

        // Both debt-level and item-level installment flags must agree, along with the presence or
        // absence of ID_PARCELAMENTO. "Todas" adds none of these conditions, so it includes debts
        // that match neither pattern.
        if (ckAbertas.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" (D.PARCELADO = 0 AND DI.PARCELADO = 0 AND DI.ID_PARCELAMENTO IS NULL) ");
        }

        if (ckAbertasParc.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" (D.PARCELADO = 1 AND DI.PARCELADO = 1 AND DI.ID_PARCELAMENTO IS NOT NULL) ");
        }
        if (ckDividaSemExecucao.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" PE.ID_PETICAO IS NULL");
        }

        if (ckDividaComExecucao.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" PE.ID_PETICAO IS NOT NULL");
        }

        // A NULL DIVIDA_PROTESTADA counts as not protested, while "Com Protesto" needs the flag to
        // equal exactly 1.
        if (ckDividaSemProtesto.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" (D.DIVIDA_PROTESTADA = 0 or D.DIVIDA_PROTESTADA IS NULL)");
        }

        if (ckDividaComProtesto.isSelected()) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" D.DIVIDA_PROTESTADA = 1");
        }

        ordem = "";

        // Orders by debtor name or by debt type description. The final else also falls back to the
        // debtor name if neither radio's model is selected in the group.
        if (GroupOrdem.isSelected(rdDevedor.getModel())) {
            ordem = "ORDER BY P.NOME ";
        } else if (GroupOrdem.isSelected(rdTipoDivida.getModel())) {
            ordem = "ORDER BY DT.DESCRICAO ";
        } else {
            ordem = "ORDER BY P.NOME ";
        }

        // Hands the thread, this dialog, acesso, the ORDER BY clause, the condition list and the
        // HAVING clause to RptDividasAbertas. With no filters at all, pesquisa is an empty string.
        RptDividasAbertas rpt = new RptDividasAbertas(thread, this, acesso, ordem, pesquisa.toString(), vl_divida);
        rpt.exibirRelatorio();

        // The dialog closes after the report call returns, which also closes the transaction. This
        // happens on the worker thread that eventoF6 started.
        fechar();
    }
}
