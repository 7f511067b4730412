/*
 * A Swing panel that finds the DIVIDA records of one inscription, lists their items in a table
 * and, on F3, writes DIVIDA_PETICAO, DIVIDA_CERTIDAO and DIVIDA_CERTIDAO_ITEM rows and stamps
 * DIVIDA_ITEM.ID_PETICAO with the new number. Leaving the inscription field runs buscarDivida. Its
 * dialog callback fills the screen and the fields id_peticao, execucao_protocolo, nome and
 * id_parcelamento. Then preencherParcelas fills the table, and verificaDivida shows the exercise
 * range when txtParc reads "0". eventoF3 validates and calls gerarPeticaoDividasAbertas for "0" or
 * gerarPeticaoDividasParceladas otherwise; both write on the connection c, commit at their end and
 * roll back through desfazer on failure.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import pelvimex.calculo.Calculo;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Each action can be reached from a control and from a protected eventoF* method: eventoF3 writes
 * the records, eventoF5 closes, eventoF6 clears and eventoF9 searches by person, and the texts on
 * the matching controls name the same function keys. All state between the lookup and the write
 * lives in instance fields, so a lookup has to run before F3.
 */
public class MarcarAlterarNProtocolo extends HotkeyPanel {
    
    /**
     * Run by fechar after the panel has removed itself from its parent. It may be null, in which
     * case closing only removes the panel; setCallback replaces it after construction.
     */
    private Callback callback;
    /**
     * Supplies every connection used here: novaTransacao for the write connection c and for short
     * reads, getConexao for the search dialogs, newQuery for row-counted queries and novaConexao
     * for each Calculo call. reconectar is called before a person search and after a failed write.
     */
    private Acesso acesso;
    /**
     * The table model of tblParcelas, obtained by a cast in the constructor. iniciarTabela defines
     * its nine columns and preencherParcelas writes cells by index 0 to 8, so the two must keep
     * the same column order.
     */
    private EddyTableModel mdl;
    
    /**
     * Creates all controls, lays them out in three panels placed north, centre and at the page end
     * of a BorderLayout, and wires each listener to its handler method. It must run before
     * anything touches tblParcelas, txtTipoDivida or jPanelExercicio, because those objects are
     * created here.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel13 = new JLabel();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        jLabel15 = new JLabel();
        txtInscricao = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel18 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtNewNProtocolo = new JTextField();
        txtNewExerProtocolo = new JTextField();
        jLabel19 = new JLabel();
        txtAtualNProtocolo = new JTextField();
        jLabel14 = new JLabel();
        txtAtualExerProtocolo = new JTextField();
        jLabel2 = new JLabel();
        txtParc = new JTextField();
        jLabel3 = new JLabel();
        txtdataPeticao = new EddyFormattedTextField();
        jPanelExercicio = new JPanel();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        txtExercicioInicial = new JTextField();
        jLabel16 = new JLabel();
        txtExercicioFinal = new JTextField();
        jLabel20 = new JLabel();
        txtNewNProcesso = new JTextField();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox();
        ckTipoDivida = new JCheckBox();
        jLabel4 = new JLabel();
        jLabel7 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnAlterarMarcar = new JButton();
        btnCancelar = new JButton();
        btnAlterarMarcar1 = new JButton();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Dados da D\u00edvida. Busque pela inscri\u00e7\u00e3o:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        // Layouts use the org.jdesktop.layout GroupLayout. Numbers such as 808 or 593 are
        // preferred or minimum pixel sizes, and Short.MAX_VALUE as a maximum lets that element or
        // gap stretch with the panel.
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(593, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        jLabel13.setFont(new java.awt.Font("Dialog", 0, 17));
        jLabel13.setText(" / ");

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // The constructor later casts this model to EddyTableModel, so setting a model of another
        // type here would make that cast fail.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 11));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("Inscri\u00e7\u00e3o:");

        txtInscricao.setFont(new java.awt.Font("Dialog", 1, 11));
        txtInscricao.setName("");
        // Leaving the inscription field always starts a full lookup through buscarDivida, even
        // when the text is empty or unchanged, so each focus change can open the person dialog
        // again.
        txtInscricao.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        // Enter moves focus to the date field. That focus change is what triggers
        // txtInscricaoFocusLost and so the lookup.
        txtInscricao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel18.setText("Novo N\u00ba Execu\u00e7\u00e3o Protocolo:");

        // Clicking this label runs the same person search as F9. The field is declared public,
        // unlike the other controls.
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel19.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel19.setText("Atual N\u00ba Execu\u00e7\u00e3o Protocolo:");

        // The current execution number, its exercise and txtParc are display-only; buscarDivida
        // fills them from its detail query.
        txtAtualNProtocolo.setEditable(false);

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 17));
        jLabel14.setText(" / ");

        txtAtualExerProtocolo.setEditable(false);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("N\u00ba Parc.");

        // txtParc does more than display. Its exact text "0" selects the open-debt path in
        // eventoF3 and shows the exercise range in verificaDivida. Any other number is parsed as
        // the ID_PARCELAMENTO for the parcelled path.
        txtParc.setEditable(false);

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Peti\u00e7\u00e3o:");

        // This blank mask text is compared literally in permitirSalvar to detect a missing date,
        // so changing the mask means changing that comparison too. The entered text goes unchanged
        // into dt_peticao, dt_execucao and dt_certidao in the inserts.
        txtdataPeticao.setText("  /  /    ");
        txtdataPeticao.setMask("##/##/####");
        txtdataPeticao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtdataPeticaoKeyPressed(evt);
            }
        });

        jLabel1.setText("Executar entre os Exercicios");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Exerc\u00edcio inicial:");

        // The two range fields are parsed with Integer.parseInt in gerarPeticaoDividasAbertas and
        // become the bounds of a BETWEEN on D.ID_EXERCICIO. The panel holding them is visible only
        // while txtParc reads "0".
        txtExercicioInicial.setName("id_exercicio");
        txtExercicioInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExercicioInicialKeyPressed(evt);
            }
        });

        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Exercicio Final:");

        org.jdesktop.layout.GroupLayout jPanelExercicioLayout = new org.jdesktop.layout.GroupLayout(jPanelExercicio);
        jPanelExercicio.setLayout(jPanelExercicioLayout);
        jPanelExercicioLayout.setHorizontalGroup(
            jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelExercicioLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel16)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jLabel1))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelExercicioLayout.setVerticalGroup(
            jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelExercicioLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExercicioInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(jLabel16)
                    .add(txtExercicioFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel20.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel20.setText("Novo N\u00ba Processo:");

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Tipo de D\u00edvida:");

        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        txtTipoDivida.setName("");
        txtTipoDivida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        // When ticked, eventoF3 leaves out the D.ID_TIPO filter. When not ticked, the type
        // selected in txtTipoDivida is added to every generation query.
        ckTipoDivida.setBackground(new java.awt.Color(255, 255, 255));
        ckTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTipoDivida.setText("N\u00e3o atribuir pelo tipo de divida");
        ckTipoDivida.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ckTipoDividaMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel15)
                            .add(jLabel26))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel6)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtTipoDivida, 0, 223, Short.MAX_VALUE))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, txtPessoa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(ckTipoDivida))
                        .add(145, 145, 145))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 784, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(jLabel3)
                                    .add(jLabel20)
                                    .add(jLabel19)
                                    .add(jLabel18))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtNewNProcesso)
                                    .add(txtNewNProtocolo)
                                    .add(txtAtualNProtocolo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(jLabel14)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtAtualExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(jLabel13)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtNewExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel2)
                                .add(12, 12, 12)
                                .add(txtParc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanelExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))))
            .add(pnlCentroLayout.createSequentialGroup()
                .add(152, 152, 152)
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 47, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckTipoDivida))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPessoa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .add(18, 18, 18)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(7, 7, 7)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtAtualNProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtAtualExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(txtParc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtNewNProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNewExerProtocolo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtNewNProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtdataPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addContainerGap())
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnAlterarMarcar.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterarMarcar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnAlterarMarcar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png")));
        btnAlterarMarcar.setText("Marcar N\u00ba Protocolo - F3");
        // This button runs eventoF3, which performs the whole write.
        btnAlterarMarcar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarMarcarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        // Closing goes through eventoF5 to fechar, which removes this panel and runs the callback.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnAlterarMarcar1.setBackground(new java.awt.Color(250, 250, 250));
        btnAlterarMarcar1.setFont(new java.awt.Font("Dialog", 0, 12));
        btnAlterarMarcar1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif")));
        btnAlterarMarcar1.setText("Limpar - F6");
        // Despite its field name, this button only clears the form through eventoF6 and
        // limparCampos; it writes nothing.
        btnAlterarMarcar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAlterarMarcar1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnAlterarMarcar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnAlterarMarcar1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnAlterarMarcar)
                    .add(btnAlterarMarcar1)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The button row sits at PAGE_END, under the centre panel that holds the form and the
        // table.
        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        
    }

    /**
     * Delegates to eventoF5, so the button and the key share one closing path.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
        
    }
    
    private void txtPessoaFocusLost(java.awt.event.FocusEvent evt) {
        
    }
    
    private void txtPessoaKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
        }
    }
    
    private void btnAlterarMarcarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();
    }
    
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF9();
    }
    
    private void txtExercicioInicialKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
        }
    }
    
    /**
     * Swing reports Enter as the key char '\n'; on it, focus jumps to txtdataPeticao, which in
     * turn fires the focus-lost lookup.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == '\n') {
            txtdataPeticao.requestFocus();
        }
    }
    
    /**
     * The inscription text goes to buscarDivida, which reports its own failures through Util.erro.
     * Anything else thrown here is caught and dropped without a message.
     */
    private void txtInscricaoFocusLost(java.awt.event.FocusEvent evt) {
        try {
            buscarDivida(new String(this.txtInscricao.getText()));
        } catch (Exception e) {
        }
    }
    
    private void btnAlterarMarcar1ActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF6();
    }
    
    private void txtdataPeticaoKeyPressed(java.awt.event.KeyEvent evt) {                                          
        if (evt.getKeyCode() == evt.VK_ENTER) {
        } else {
            if (evt.getKeyCode() == evt.VK_DOWN) {
            }
        }               
        
    }
    
    private void txtTipoDividaActionPerformed(java.awt.event.ActionEvent evt) {
      
    }
    
    private void txtTipoDividaKeyPressed(java.awt.event.KeyEvent evt) {                                          
        
    }  
    
    /**
     * Only the enabled state of the combo changes here. eventoF3 decides on the filter by reading
     * ckTipoDivida.isSelected, not by reading whether the combo is enabled.
     */
    private void ckTipoDividaMouseClicked(java.awt.event.MouseEvent evt) {
        if (ckTipoDivida.isSelected()==true){
            txtTipoDivida.setEnabled(false);
        }else{
            txtTipoDivida.setEnabled(true);
        }
        
    } 
    
    /**
     * Numeric editor with format "#,##0.00" that iniciarTabela installs on column 5 of the table.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * Person id. It is set by the search dialogs (null when nothing is chosen), by limparCampos
     * (0) and by each row of the generation loops, which overwrite it per person.
     */
    private Integer id_pessoa;
    private Integer id_divida;
    /**
     * After a lookup this holds the person name. eventoF3 then replaces it with an SQL fragment of
     * the form " AND P.NOME LIKE <quoted name>" that the generation queries append, so its meaning
     * depends on which step ran last.
     */
    private String nome;
    /**
     * Protocol text from the lookup, passed to preencherParcelas; null there selects items whose
     * DP.EXECUCAO_PROTOCOLO is null.
     */
    private String execucao_protocolo="";
    /**
     * Created by each generation method. On success eventoF3 disposes it; on failure the method's
     * catch block does.
     */
    private DlgProgresso progress;
    /**
     * ID_PARCELAMENTO from the lookup (0 when the column is null) and, in the parcelled path, the
     * value of the current row.
     */
    private int id_parcelamento;
    /**
     * Shared counter for DIVIDA_PETICAO ids. Each generation run loads MAX(ID_PETICAO) into it and
     * adds 1 before each insert, so with MAX = 41 the next row gets 42. On an empty table MAX is
     * null, getInt returns 0 and the first id is 1. The lookup also stores the current item's id
     * here.
     */
    private Integer id_peticao;
    private String inscricao2;
    private String descricao;
    private Frame parente;
    /**
     * Counters for DIVIDA_CERTIDAO and DIVIDA_CERTIDAO_ITEM ids. Like id_peticao, they are
     * reloaded from MAX and raised by 1 before each insert.
     */
    private Integer id_certidao;
    private Integer id_certidao_item;
    /**
     * SQL fragment built from the parsed range; for 2015 and 2018 it reads " D.ID_EXERCICIO
     * BETWEEN 2015 AND 2018".
     */
    private String exercicio="";
    /**
     * Threshold that a summed total must reach before a DIVIDA_PETICAO row is written. It stays 0
     * as declared, so any total of 0 or more passes.
     */
    private double vl=0;
    /**
     * ID_PETICAO of the first item of a parcelamento. A value of 0, which getInt also returns for
     * SQL null, is the only case in which the parcelled path generates records.
     */
    private Integer peticao;
    
    /**
     * Write connection opened once in the constructor. Both generation methods run every query and
     * insert on it and then commit, and desfazer rolls it back. preencherParcelas, buscarDivida
     * and preencherComboDividaTipo declare a local c that hides this field, and iniciarTabela
     * declares a Column c.
     */
    private Connection c;
    private Integer id_tipo;
    /**
     * Type filter of the form " AND D.ID_TIPO = n" built from id_tipo. eventoF3 rebuilds it at the
     * start of each run, and it stays empty when ckTipoDivida is ticked.
     */
    private String whereDiv_Tipo = "";
    private javax.swing.JButton btnAlterarMarcar;
    private javax.swing.JButton btnAlterarMarcar1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JCheckBox ckTipoDivida;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanelExercicio;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtAtualExerProtocolo;
    private javax.swing.JTextField txtAtualNProtocolo;
    private javax.swing.JTextField txtExercicioFinal;
    private javax.swing.JTextField txtExercicioInicial;
    private javax.swing.JTextField txtInscricao;
    private javax.swing.JTextField txtNewExerProtocolo;
    private javax.swing.JTextField txtNewNProcesso;
    private javax.swing.JTextField txtNewNProtocolo;
    private javax.swing.JTextField txtParc;
    private javax.swing.JTextField txtPessoa;
    private javax.swing.JComboBox txtTipoDivida;
    private EddyFormattedTextField txtdataPeticao;


    /**
     * The order here matters. initComponents creates the table before its model is cast into mdl,
     * iniciarTabela needs mdl to add columns, and the combo is filled before a type can be picked.
     * The exercise panel starts hidden until a lookup shows that the debt has no parcelamento.
     */
    public MarcarAlterarNProtocolo(Acesso acesso, Callback callback) {
            // Opened before the controls exist; only the generation methods and desfazer use this
            // connection.
            c = acesso.novaTransacao();
            this.acesso = acesso;
            this.callback = callback;
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        preencherComboDividaTipo();
        
        jPanelExercicio.setVisible(false);
        
  
    }

    /**
     * Checks only that the two new protocol fields are filled and that the date differs from the
     * blank mask; content is not checked, so "abc" passes. Each failure shows one alert and
     * returns false, which makes eventoF3 stop before any write.
     */
    public boolean permitirSalvar(){
        if (txtNewExerProtocolo.getText().isEmpty() || txtNewNProtocolo.getText().isEmpty()){
            Util.mensagemAlerta("Necessário preencher os campos: Nº Protocolo e Exercicio Protocolo.");
            return false;
        } else {
            if (txtdataPeticao.getText().equals("  /  /    ")){
                Util.mensagemAlerta("Insira a data de petição");
            return false;
            }
        
        }
        return true;
        }
    
    /**
     * Checks only for empty range fields. Text that is not a number passes here and fails later in
     * Integer.parseInt inside gerarPeticaoDividasAbertas, where the catch block reports it and
     * rolls back.
     */
    public boolean permitirSalvarExercicio(){
        if (txtExercicioInicial.getText().isEmpty() || txtExercicioFinal.getText().isEmpty()){
            Util.mensagemAlerta("Necessário preencher os campos: Exercicio inicial e Exercicio final.");
            return false;
        }
    return true;
    }        
    
    /**
     * Searches for a person through DlgBuscaParcelamento, limited by " D.CANCELADO_DIVIDA=0 ".
     * With an empty person field the dialog opens for free input; otherwise dlg.buscar runs
     * directly with the typed name and mode 1. The callback writes the chosen name and id_pessoa,
     * or sets id_pessoa to null when nothing is chosen.
     */
    protected void eventoF9() {
        
	acesso.reconectar();
        
	DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {
		
		@Override
		public void acao(DlgBuscaParcelamento.Pessoa p) {
			// The field is cleared before it is filled, so a cancelled choice leaves it empty.
			txtPessoa.setText("");

			if (p != null) {
				txtPessoa.setText(p.getNome());
				id_pessoa = p.getId_pessoa();
			} else {
				id_pessoa = null;
			}

		}
	}, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

	// This local nome hides the field of the same name; the field is not touched here.
	String nome = txtPessoa.getText().trim();

	if (nome.length() == 0) {
		dlg.setVisible(true);
	} else {
		dlg.buscar(nome, 1);
	}
        
    }
    
    protected void eventoF5(){
       fechar();
    }
    
    protected void eventoF6(){
       limparCampos();
    }
    
    /**
     * Empties every input and the table and hides the exercise panel. The id fields become 0
     * rather than null. The fields nome, execucao_protocolo and id_tipo and the combo selection
     * keep their values until the next lookup or F3 replaces them.
     */
    private void limparCampos() {
            txtInscricao.setText("");
            txtExercicioInicial.setText("");
            txtPessoa.setText("");
            id_pessoa = 0;
            id_certidao = 0;
            id_certidao_item = 0;
            id_divida = 0;
            id_parcelamento = 0;
            id_peticao = 0;
            txtExercicioFinal.setText("");
            txtNewNProtocolo.setText("");
            txtNewExerProtocolo.setText("");
            txtNewNProcesso.setText("");
            txtParc.setText("");
            txtdataPeticao.setText("");
            txtAtualExerProtocolo.setText("");
            txtAtualNProtocolo.setText("");
            

            mdl.clearRows(true);
	    jPanelExercicio.setVisible(false);
    }
    
    /**
     * Reloads the table for one inscription and person name, with each result row filling columns
     * 0 to 8 in the order iniciarTabela defined. It opens its own short transaction and closes it
     * in finally. Failures are shown through Util.erro, and the table keeps the rows added before
     * the failure.
     */
    private void preencherParcelas(String inscricao,String nome,String execucao_protocolo,int id_parcelamento) {
        try {
            mdl.clearRows();
            Connection c = acesso.novaTransacao();
            try {
                StringBuffer and = new StringBuffer();
                // A null protocol is filtered with IS NULL, because = NULL would match nothing;
                // any other value is quoted with Util.quotarStr.
                if(execucao_protocolo == null) and.append(" AND DP.EXECUCAO_PROTOCOLO IS NULL ");
                else and.append(" AND DP.EXECUCAO_PROTOCOLO = "+Util.quotarStr(execucao_protocolo));
                if(id_parcelamento == 0) and.append("AND DI.ID_PARCELAMENTO IS NULL OR DI.ID_PARCELAMENTO = "+id_parcelamento);
                else and.append("AND DI.ID_PARCELAMENTO = "+id_parcelamento);

                    // NOME LIKE gets the quoted name without wildcards, so it matches that exact
                    // name unless the name itself contains % or _. DISTINCT removes duplicates
                    // that the joins produce.
                    String sql = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, DI.ID_PARCELAMENTO, D.INSCRICAO, " +
		    "T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, DPA.VL_TOTAL AS TOT_PARCELADO " +
		    "FROM DIVIDA_ITEM DI " +
		    " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
		    " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " +
		    " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO " +
		    " left join divida_peticao dp on dp.id_peticao = di.id_peticao "+
                    "LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA " +
		    " AND DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO" +
		    " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao) +
		    " AND NOME LIKE " + Util.quotarStr(nome) + and+
		    " ORDER BY P.NOME ";
                    ResultSet rs = c.createStatement().executeQuery(sql);

                    while(rs.next()){
                            EddyTableModel.Row r = mdl.addRow(false);
                            r.setCellData(0, rs.getInt("ID_DIVIDA"));
                            r.setCellData(1, rs.getString("NOME"));
                            r.setCellData(2, rs.getInt("ID_EXERCICIO"));

                            // Column 3 shows the parcelled total from DIVIDA_PARCELAMENTO when
                            // PARCELADO is 1 and the debt's own VL_TOTAL when it is 0; any other
                            // value leaves the cell unset. For example, PARCELADO 1 with
                            // TOT_PARCELADO 1500.5 shows 1500.5 as formatted by
                            // Util.parseSqlToBrFloat.
                            if (rs.getInt("PARCELADO") == 1)
                            {
                                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("TOT_PARCELADO")));
                            }
                            else if (rs.getInt("PARCELADO") == 0)
                            {
                                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL")));
                            }

                            r.setCellData(4, rs.getInt("QTD_PARCELAS"));
                            r.setCellData(5, rs.getInt("ID_PARCELAMENTO"));
                            r.setCellData(6, rs.getString("INSCRICAO"));
                            r.setCellData(7, rs.getString("EXECUCAO_PROTOCOLO"));
                            r.setCellData(8, rs.getString("DESCRICAO"));


                    }
                    // Rows are added with addRow(false), and the table is told of the change once,
                    // after the loop.
                    mdl.fireTableDataChanged();
            } finally {
                c.close();
            }
        } catch(Exception ex){
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }
    
    /**
     * Defines the nine table columns. Their order fixes the indices preencherParcelas writes to: 0
     * ID_DIVIDA, 1 NOME, 2 ID_EXERCICIO, 3 total, 4 QTD_PARCELAS, 5 ID_PARCELAMENTO, 6 INSCRICAO,
     * 7 EXECUCAO_PROTOCOLO, 8 DESCRICAO.
     */
    private void iniciarTabela() {
		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Cód.Dívida");
		c.setAlign(javax.swing.SwingConstants.CENTER);
		c.setDataType(java.sql.Types.INTEGER);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Nome");
		c.setAlign(javax.swing.SwingConstants.CENTER);
		c.setDataType(java.sql.Types.CHAR);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Exercicio");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.INTEGER);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Vl. Total");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.NUMERIC);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Qtd.Parcelas");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.INTEGER);
		mdl.addColumn(c);

		c = new EddyTableModel.Column();
		c.setColumn("Parcelamento");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.INTEGER);
		mdl.addColumn(c);

                c = new EddyTableModel.Column();
		c.setColumn("Inscricao");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.CHAR);
		mdl.addColumn(c);                
                
                c = new EddyTableModel.Column();
		c.setColumn("NºProtocolo");
		c.setAlign(javax.swing.SwingConstants.RIGHT);
		c.setDataType(java.sql.Types.INTEGER);
		mdl.addColumn(c);
                
		c = new EddyTableModel.Column();
		c.setColumn("Tipo Divida");
		c.setAlign(javax.swing.SwingConstants.CENTER);
		c.setDataType(java.sql.Types.CHAR);
		mdl.addColumn(c);

		// Runs after all addColumn calls, because it visits only the columns present in the
		// table's column model at that moment.
		for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
			tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());

		}

		tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));

		// The numeric editor is set up here and then wrapped in a DefaultCellEditor for column 5.
		edtVlCancelamento.setFont(new Font("Dialog", Font.PLAIN, 11));
		edtVlCancelamento.setSelectAllOnFocus(true);
		edtVlCancelamento.setDecimalFormat("#,##0.00");

		//adiciona o editor de célula a tabela
		tblParcelas.getColumnModel().getColumn(5).setCellEditor(
			new DefaultCellEditor(edtVlCancelamento));

	
        }
    
    /**
     * Looks up an inscription in two steps. A count of non-cancelled DIVIDA rows decides whether
     * anything exists, and only then is DlgBuscaPessoaDivida used to pick the person and debt. Its
     * callback fills the screen and the fields that preencherParcelas and eventoF3 read later. The
     * count runs on a short transaction closed in finally, and any failure is reported as one
     * Util.erro message.
     */
    private void buscarDivida(String inscricao){
        
        String sql = "select count(d.id_divida) \n" +
                            "from divida d\n" +
                            "inner join pessoa p on p.id_pessoa = d.id_pessoa\n" +
                            "where d.inscricao = " + Util.quotarStr(inscricao) +" and d.cancelado_divida = 0"; 
        
        try {
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            try {
                rs.next();
                // With at least one row, the person dialog is built with the filter "
                // D.CANCELADO_DIVIDA=0 ", and its callback does the detailed load.
                if(rs.getInt(1) > 0){
                    DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(
                                acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

                        @Override
                        public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                txtPessoa.setText("");

                                if (p != null) {
                                        // The callback opens its own transaction cnn, separate
                                        // from the count's connection, and closes it in its
                                        // finally block. An error is reported through Util.erro,
                                        // and the fields filled so far stay as they are.
                                        Connection cnn = acesso.novaTransacao();
                                        try {
                                                try {
                                                        txtPessoa.setText(p.getNome());
                                                        id_pessoa = p.getId_pessoa();
                                                        id_divida = p.getId_divida();
                                                        // The query joins DIVIDA_ITEM, so a debt with
                                                        // several items returns several rows; only the first
                                                        // is read. A null ID_PARCELAMENTO or id_peticao
                                                        // comes back from getInt as 0. So txtParc shows "0"
                                                        // for a debt without a parcelamento, which later
                                                        // selects the open-debt path.
                                                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, di.id_peticao,  dp.execucao_protocolo, dp.n_execucao, dp.exercicio_execucao, dt.descricao, DI.ID_PARCELAMENTO " +
																					" \n" +
																					"from divida d\n" +
																					"inner join pessoa p on p.id_pessoa = d.id_pessoa \n" +
                                                                                                                                        "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
																					"left join divida_peticao dp on dp.id_peticao = di.id_peticao\n" +
																					"inner join divida_tipo dt on dt.id_tipo = d.id_tipo\n" +
																					"where d.inscricao = " + Util.quotarStr(p.getInscricao()) +  " \n" +
																					"and d.id_divida = " + p.getId_divida() + " and d.cancelado_divida = 0" ;
                                                        ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);		 			                                                        
                                                        rs2 = cnn.createStatement().executeQuery(sql_divida);
                                                        rs2.next();                                                          
                                                        
							// The debt's id_tipo is passed with the combo to
							// ModeloCadastro.selecionarItemCombo. The item it selects is what
							// eventoF3 reads as the type filter unless the checkbox is ticked.
							ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs2.getInt("id_tipo"));                                                        
                                                        txtPessoa.setText(rs2.getString("nome"));
							txtAtualNProtocolo.setText(rs2.getString("n_execucao"));
							txtAtualExerProtocolo.setText(rs2.getString("exercicio_execucao"));
                                                        txtParc.setText(rs2.getInt("ID_PARCELAMENTO")+"");
							// These fields carry the lookup result to preencherParcelas and
							// eventoF3; the generation methods overwrite id_peticao again.
							id_peticao = rs2.getInt("id_peticao");
							inscricao2 = rs2.getString("inscricao");
                                                        execucao_protocolo = rs2.getString("execucao_protocolo");
                                                        nome = rs2.getString("nome");
                                                        id_parcelamento = rs2.getInt("ID_PARCELAMENTO");
                                                                                                                
                                                        } finally {
                                                            cnn.close();
                                                        }
                                                        
                                                    } catch (Exception ex){
                                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                                    }
                                                        
                                                    
                                                    
                                                } else {
                                                        id_pessoa = null;
                                                }

                                            }
                                },  " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

                    // Starts the dialog search with mode 0, passing the inscription text through
                    // Util.extrairStr.
                    dlg.buscar(Util.extrairStr(txtInscricao.getText()), 0);
                    
                    // The table refresh uses the fields nome, execucao_protocolo and
                    // id_parcelamento as the callback left them. If the callback has not set them,
                    // earlier values or the declared ones (null, "", 0) are used. The inscription
                    // argument of this method is passed on, not inscricao2.
                    preencherParcelas(inscricao,nome,execucao_protocolo, id_parcelamento);
		    // verificaDivida reads txtParc, which the callback filled, to show or hide the
		    // exercise range.
		    verificaDivida();
                    
                } else if(rs.getInt(1) == 1){
                    rs.getStatement().close();
                    String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, dp.execucao_protocolo, d.id_peticao,  dp.n_execucao, dp.exercicio_execucao\n" +
                                        "from divida d\n" +
                                        "inner join pessoa p on p.id_pessoa = d.id_pessoa \n" +
                                        "left join divida_peticao dp on dp.id_peticao = d.id_peticao\n" +
                                        "where d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0" ;
                    rs = c.createStatement().executeQuery(sql_divida);
                    if(rs.next()){
                        ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));                        
                        txtPessoa.setText(rs.getString("nome"));
                        id_peticao = rs.getInt("id_peticao");
                        txtExercicioInicial.setText(Util.parseSqlInt(rs.getInt("id_exercicio")));
                        txtAtualNProtocolo.setText(rs.getString("n_execucao"));
                        txtAtualExerProtocolo.setText(rs.getString("exercicio_execucao"));
                        inscricao2 = rs.getString("inscricao");                        
                        rs.getStatement().close();
                    } else {
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        limparCampos();
                    }
                    
                } else {
                    // With no active row the user is told, and the fields keep whatever they held.
                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                }                
                
                // Focus moves to the new protocol number after every lookup that does not throw,
                // including one that found nothing.
                txtNewNProtocolo.requestFocus();                
            } finally {
                c.close();
            }
        } catch (Exception ex) { 
                Util.erro("Falha ao obter dados da dívida.", ex);
        }
        
    }
    
    /**
     * Fills the type combo from DIVIDA_TIPO ordered by description. Each entry is a Valor with the
     * description as alias and ID_TIPO as value, and eventoF3 casts the selected item back to
     * Valor. Errors are only printed to the console.
     */
    private void preencherComboDividaTipo() {
        try {
        Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while(qry.next()){
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));                    
                    v.setValor(qry.getInt(1));
                    txtTipoDivida.addItem(v);

                }
                // No item is left selected. If F3 runs with the checkbox unticked, getSelectedItem
                // returns null and the cast chain in eventoF3 throws NullPointerException, so a
                // lookup or a manual choice has to come first.
                txtTipoDivida.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Compares txtParc with the exact text "0". A debt with no parcelamento shows an information
     * message and the exercise range panel. Any other text, including the empty text left by
     * limparCampos, hides the panel.
     */
    public void verificaDivida(){
		if (txtParc.getText().equals("0"))
			{
			Util.mensagemInformacao("Divida em aberto selecione entre os intervalos dos exercicios");
			jPanelExercicio.setVisible(true);
			}
		else{
			jPanelExercicio.setVisible(false);
			};
    }
    
    /**
     * Removes the panel from its parent, which must exist, and then runs the callback if one is
     * set.
     */
    public void fechar() {
		getParent().remove(this);
		if (callback != null) {
			callback.acao();
		}
    }
    
    /**
     * Runs the write. It builds the type filter, validates, turns nome into the name fragment and
     * picks the generation path by txtParc. Each generation method reports its own failure, rolls
     * back and returns false, and then this method returns with the form intact for another try.
     * Only after success are the progress dialog closed, the form cleared and a success message
     * shown.
     */
    protected void eventoF3() {
	
	// Reset on every run so that a filter from an earlier run does not remain when the checkbox is
	// now ticked. With type 3 selected, the filter becomes " AND D.ID_TIPO = 3".
	whereDiv_Tipo = "";
	if (ckTipoDivida.isSelected() == false){
        id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        whereDiv_Tipo = " AND D.ID_TIPO = "+id_tipo;
        }
  

    
	    // Validation runs after the type filter is built, so a missing type throws before any
	    // alert about missing fields.
	    if (permitirSalvar() == false) {
	    	return;
	    } 
        // From here on nome holds SQL, not a name: for the person text ANA it becomes " AND P.NOME
        // LIKE " followed by ANA quoted by Util.quotarStr. The leading space lets the queries
        // append it directly after another condition.
        nome = " AND P.NOME LIKE " + Util.quotarStr(txtPessoa.getText());
        System.out.println("Nome: "+nome);        
        // "0" means the debt has no parcelamento, so the exercise range must be filled and the
        // open-debt path runs. Any other value is taken as the ID_PARCELAMENTO for the parcelled
        // path.
        if (txtParc.getText().equals("0")){
            if (this.permitirSalvarExercicio() == false){
            	return;
	    }
            if (!gerarPeticaoDividasAbertas()) return;
            // The generation methods leave their progress dialog open on success, so it is closed
            // here.
            progress.dispose();
            } else {
                if (!gerarPeticaoDividasParceladas()) return;
                progress.dispose();
            }
	
	    // Clearing before the message empties the form and the table and hides the exercise panel.
	    limparCampos();
	    Util.mensagemInformacao("Alteração efetuada com sucesso!");
    }
    
    /**
     * Handles debts of the typed inscription with QUITADO 0, CANCELADO_DIVIDA 0, no parcelamento,
     * STATUS_EXECUCAO 1 and an exercise in range, plus the name and type filters. sqlGeral yields
     * one row per person. For each person it writes a DIVIDA_PETICAO row for every summed group
     * that reaches vl. Then, per debt, it writes a DIVIDA_CERTIDAO row, updates DIVIDA_ITEM and
     * writes one DIVIDA_CERTIDAO_ITEM per item. Everything runs on c with one commit, so a failure
     * for any person undoes all.
     */
    public boolean gerarPeticaoDividasAbertas(){
        try {
            progress = new DlgProgresso(parente);
            progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Abertas. Aguarde...");
            progress.setMinProgress(0);
            progress.setVisible(true);            
            // The queries that follow keep the calling thread busy, so the dialog is painted once
            // by hand to show its label at once.
            progress.paint(progress.getGraphics());            
                    // exercícios convertidos para inteiro antes de entrar no SQL
                    int exercicioInicial = Integer.parseInt(txtExercicioInicial.getText().trim());
                    int exercicioFinal = Integer.parseInt(txtExercicioFinal.getText().trim());
                    // Grouping by person and inscription makes the loop run once per person.
                    // DP.ID_PARCELAMENTO IS NULL on the LEFT JOIN and DI.ID_PARCELAMENTO IS NULL
                    // both keep only items without a parcelamento.
                    String sqlGeral = "SELECT P.NOME, D.ID_PESSOA, D.INSCRICAO\n" +
"FROM divida D \n" +
"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
"LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n" +
"WHERE D.QUITADO = 0 \n" +
"AND D.CANCELADO_DIVIDA = 0\n" +
"AND DP.ID_PARCELAMENTO IS NULL "+nome+"\n" +
"AND D.INSCRICAO = "+Util.quotarStr(txtInscricao.getText())+"\n" + 
"AND D.ID_EXERCICIO BETWEEN "+exercicioInicial+" AND "+exercicioFinal+"\n" +
"AND DI.ID_PARCELAMENTO IS NULL \n" +
"AND D.STATUS_EXECUCAO = 1 "+whereDiv_Tipo+"\n" +
"GROUP BY P.NOME, D.ID_PESSOA, D.INSCRICAO";
                    EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
                    // The row count sets the bar's maximum, and each person advances it by one;
                    // three persons give steps 1, 2 and 3.
                    progress.setMaxProgress(geral.getRowCount()); 
                    while(geral.next()){
                    progress.setProgress(progress.getProgress() + 1);
                    id_pessoa = geral.getInt("ID_PESSOA");
                    exercicio = " D.ID_EXERCICIO BETWEEN "+exercicioInicial+" AND "+exercicioFinal;                    
                    // MAX is read through c, which also sees rows this run inserted earlier in the
                    // same transaction, so numbering continues across persons. If person one took
                    // 42, person two reads 42 and inserts 43.
                    String countId_peticao = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                    ResultSet max = c.createStatement().executeQuery(countId_peticao);                    
                max.next();
                id_peticao = max.getInt("PETICAO");                     
                //verificação da incidencia das dividas somando o valor do item e comparando com o do parâmetro
                String sqlDivida = "SELECT P.NOME, D.id_pessoa, SUM(DI.vl_total) AS VL_TOTAL, D.parcelado, DI.ID_PARCELAMENTO, \n" +
                                     "EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO  \n" +                       
                                        "FROM divida D \n" +
                                        "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
                                        "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                                        "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n" +
                                        "WHERE D.QUITADO = 0 \n" +
                                        "AND D.CANCELADO_DIVIDA = 0\n" +
                                        "AND DI.ID_PARCELAMENTO IS NULL"+nome+"\n" +
                                        "AND D.INSCRICAO = "+Util.quotarStr(txtInscricao.getText())+"\n" + 
                                        "AND "+exercicio+"\n" +
                                        "AND D.ID_PESSOA = "+id_pessoa+"\n" +
                                        "AND DI.ID_PARCELAMENTO IS NULL \n" +
                                        "AND D.STATUS_EXECUCAO = 1 "+whereDiv_Tipo+"\n" +
                                        "GROUP BY P.NOME, D.id_pessoa, D.parcelado, DI.ID_PARCELAMENTO";
                // Sums DI.VL_TOTAL per person, PARCELADO value and ID_PARCELAMENTO. Because nome
                // starts with a space, "IS NULL" and "AND P.NOME" stay apart in the text.
                ResultSet rs = c.createStatement().executeQuery(sqlDivida);                
                while(rs.next()){                    
                double total2 = rs.getDouble("VL_TOTAL");      
                        // Only a group whose sum is at least vl gets a DIVIDA_PETICAO row. The
                        // DIVIDA_CERTIDAO steps that follow run for every group either way.
                        if (total2 >= vl){
                            // A local copy of the counter is used to raise the field by one, and
                            // the insert reads the raised field value.
                            Integer id_peticao = this.id_peticao;                            
                            this.id_peticao = id_peticao + 1;
                            // dt_peticao and dt_execucao both take the date text, and
                            // execucao_protocolo joins number and exercise with a slash, so 123
                            // and 2020 give 123/2020. An ID_PARCELAMENTO of 0 becomes the SQL
                            // literal null: the conditional yields a null Integer, which string
                            // concatenation writes as null.
                            String insertDividaPeticao = "INSERT INTO divida_peticao( id_peticao, dt_peticao, vl_total, divida_parcelada, n_execucao,   dt_execucao, id_parcelamento, exercicio_execucao, N_PROCESSO, execucao_protocolo, id_pessoa )"+
                                                                "   VALUES ("+this.id_peticao+","+Util.quotarStr(txtdataPeticao.getText())+","+rs.getDouble("VL_TOTAL")+","+rs.getInt("PARCELADO")+","+Util.quotarStr(txtNewNProtocolo.getText())+","+Util.quotarStr(txtdataPeticao.getText())+","+(rs.getInt("ID_PARCELAMENTO")==0?null:rs.getInt("ID_PARCELAMENTO"))+","+Util.quotarStr(txtNewExerProtocolo.getText())+","+Util.quotarStr(txtNewNProcesso.getText())+","+Util.quotarStr(txtNewNProtocolo.getText()+"/"+txtNewExerProtocolo.getText())+","+rs.getInt("ID_PESSOA")+")";                                         
                            Statement qry = c.createStatement();
                            qry.executeUpdate(insertDividaPeticao);  
                            qry.close();
                        }
                    // The DIVIDA_CERTIDAO counter is reloaded from MAX for each summed group,
                    // again counting rows inserted earlier in this transaction.
                    String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                    
                    ResultSet max2 = c.createStatement().executeQuery(sqlcountCertidao);
                    max2.next();
                    id_certidao = max2.getInt("CERTIDAO");
                        // Uses the same filters as sqlGeral, narrowed to this person and grouped
                        // per debt with the DI amounts summed. Each resulting row yields one
                        // DIVIDA_CERTIDAO.
                        String sqlDivida2 = "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo,\n" +
                                            "D.quitado, D.dt_divida, D.dt_prescricao, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, \n" +
                                            "SUM(DI.VL_CORRECAO)AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA, SUM(DI.VL_JUROS)AS VL_JUROS,\n" +
                                            "SUM(DI.VL_TOTAL) AS VL_TOTAL,D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc,\n" +
					    "D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, \n" +
                                            "DI.ID_PARCELAMENTO \n" +
                                            "FROM divida D  \n" +
                                            "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                                            "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                                            "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n" +
                                            "WHERE D.QUITADO = 0  \n" +
                                            "AND D.CANCELADO_DIVIDA = 0 "+nome+"\n" +
                                            "AND D.INSCRICAO = "+Util.quotarStr(txtInscricao.getText())+"\n" +
                                            "AND "+exercicio+"\n" +
                                            "AND DP.ID_PARCELAMENTO is null \n" +
                                            "AND D.ID_PESSOA = "+id_pessoa+"\n" + 
                                            "AND DI.ID_PARCELAMENTO IS NULL \n" +
                                            "AND D.STATUS_EXECUCAO = 1 "+whereDiv_Tipo+"\n" +
                                            "GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, D.dt_divida, \n" +
                                            "D.dt_prescricao, D.vl_total, D.parcelado, D.cancelado_divida, D.dt_cancelamento,  D.motivo_canc, \n" +
                                            "D.qtd_parcelas, D.dt_livro, D.inscricao, D.dt_correcao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO ";
                    ResultSet rs2 = c.createStatement().executeQuery(sqlDivida2);
                    while(rs2.next()){                        
                        // The local id_certidao hides the field only for the increment; the insert
                        // and the item inserts use the field.
                        Integer id_certidao = this.id_certidao;
                        this.id_certidao = id_certidao + 1;
                        
                        // The new DIVIDA_CERTIDAO row points at the current id_peticao and stores
                        // the debt's summed VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS and
                        // VL_TOTAL.
                        String insertDividaCertidao = "INSERT INTO divida_certidao(  id_certidao, id_divida, id_peticao, dt_certidao, qtd_parcelas, vl_principal, vl_correcao, vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)"+
                                                            "  VALUES ("+this.id_certidao+","+rs2.getInt("ID_DIVIDA")+","+id_peticao+","+Util.quotarStr(txtdataPeticao.getText())+","+rs2.getInt("QTD_PARCELAS")+","+rs2.getDouble("VL_PRINCIPAL")+","+rs2.getDouble("VL_CORRECAO")+","+rs2.getDouble("VL_MULTA")+","+rs2.getDouble("VL_JUROS")+","+rs2.getInt("ID_PARCELAMENTO")+","+rs2.getDouble("VL_TOTAL")+","+rs2.getInt("ID_PESSOA")+")";                                         
                        Statement qry = c.createStatement();
                        qry.executeUpdate(insertDividaCertidao);
                        qry.close();
                                            
                        // Stamps every item of this debt with id_peticao, using UPDATE ... FROM to
                        // join DIVIDA for the owner check. It must run before sqlDivida3, which
                        // selects items by ID_PETICAO = id_peticao and would find none without it.
                        String update = " UPDATE DIVIDA_ITEM DI SET ID_PETICAO = "+id_peticao+" FROM DIVIDA D WHERE D.ID_DIVIDA = DI.ID_DIVIDA AND D.ID_DIVIDA = "+rs2.getInt("ID_DIVIDA")+" AND D.ID_PESSOA = "+rs2.getInt("ID_PESSOA");
                        qry = c.createStatement();
                        qry.executeUpdate(update);
                        qry.close();
                            // The item counter is reloaded from MAX for each debt, so item ids
                            // continue after those this run has inserted.
                            String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                            
                            ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                            max3.next();
                            id_certidao_item = max3.getInt("CERTIDAO_ITEM");                             
                            
                            // Selects the debt's items that the UPDATE just stamped with
                            // id_peticao, one row per PARCELA and DT_VENCIMENTO combination.
                            String sqlDivida3 = "SELECT DISTINCT P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, \n" +
                                                "D.quitado, DI.DT_VENCIMENTO, DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, \n" +
                                                "DI.VL_TOTAL, D.parcelado, D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, \n" +
					        "D.id_cadastro, DI.ID_PARCELAMENTO \n" +
					        "FROM divida D  \n" +
                                                "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                                                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
					        "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n" +
                                                "WHERE D.QUITADO = 0  \n" +
                                                "AND D.CANCELADO_DIVIDA = 0 "+nome+"\n" +
                                                "AND D.INSCRICAO = "+Util.quotarStr(txtInscricao.getText())+"\n" +
                                                "AND "+exercicio+"\n" +
                                                "AND DP.ID_PARCELAMENTO is null \n" +
                                                "AND ID_PETICAO = "+id_peticao+"\n" +
                                                "AND D.ID_PESSOA = "+id_pessoa+"\n" +
                                                "and d.id_divida = "+rs2.getInt("ID_DIVIDA")+"\n" +
                                                "AND DI.ID_PARCELAMENTO IS NULL \n" +
                                                "AND D.STATUS_EXECUCAO = 1 "+whereDiv_Tipo+"\n" +
                                                "GROUP BY P.NOME, D.id_divida, D.id_pessoa, D.id_exercicio, D.id_tipo, D.quitado, DI.DT_VENCIMENTO, \n" +
                                                "DI.PARCELA, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL, D.parcelado,\n" +
                                                "D.cancelado_divida, D.qtd_parcelas, D.inscricao, DI.id_peticao, D.id_cadastro, DI.ID_PARCELAMENTO";                            
                            // Each selected item becomes one DIVIDA_CERTIDAO_ITEM under the
                            // DIVIDA_CERTIDAO just inserted, with PARCELA, DT_VENCIMENTO and the
                            // stored amounts copied unchanged.
                            ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);
                            while(rs3.next()){

                                Integer id_certidao_item = this.id_certidao_item;
                                this.id_certidao_item = id_certidao_item + 1;

                                String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item(  id_certidao, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)"+
                                                    "  VALUES ("+this.id_certidao+","+rs3.getInt("PARCELA")+","+Util.quotarStr(rs3.getDate("DT_VENCIMENTO"))+","+rs3.getDouble("VL_PRINCIPAL")+","+rs3.getDouble("VL_CORRECAO")+","+rs3.getDouble("VL_MULTA")+","+rs3.getDouble("VL_JUROS")+","+id_peticao+","+this.id_certidao_item+")";
                                qry = c.createStatement();
                                qry.executeUpdate(insertDividaCertidaoItem);
                                qry.close();
                            }
                        }
                    }
                    
                    }

            // A single commit covers every person handled in the loop.
            c.commit();
                                       
        } catch (Exception e) {
                // On any failure it reconnects, closes the progress dialog, reports, rolls back c
                // through desfazer and returns false, so eventoF3 stops without clearing the form.
                acesso.reconectar();
                progress.dispose();
                Util.erro("Falha ao marcar nº protocolo.", e);
                desfazer();
                return false;
        }        
        return true;
                
    }
    
    /**
     * Works on the one parcelamento whose id is in txtParc, doing the work for the first row per
     * ID_PARCELAMENTO. It writes only when the first linked item has no ID_PETICAO and the sum of
     * values corrected by Calculo.calcularParcelamento reaches vl. It then writes a
     * DIVIDA_PETICAO, a DIVIDA_CERTIDAO and a DIVIDA_CERTIDAO_ITEM per PARCELA and DT_VENCIMENTO,
     * and stamps DIVIDA_ITEM. Existence checks make repeated inner passes skip rows already
     * written, and all work runs on c with one commit.
     */
    public boolean gerarPeticaoDividasParceladas(){           
	// The progress dialog is created and shown before the try, so a failure in that step is not
	// caught here.
	progress = new DlgProgresso(parente);
	progress.getLabel().setText("Gerando Petição e Certidão em Dívidas Parceladas. Aguarde...");
        progress.setMinProgress(0);
        progress.setVisible(true);            
        progress.paint(progress.getGraphics());                            
		DlgProgresso dlg = new DlgProgresso(parente);
		dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");
            try {            
                // Running sums for one parcelamento. They are reset at the end of each new
                // parcelamento so that values do not carry into the next.
                double tot_geral = 0;
                double total=0.0;                
                double corrrecao =0;
                double multa = 0;
                double juros = 0;
                double principal = 0;
                int qtd_parcela = 0;
                // controle holds the last ID_PARCELAMENTO handled. It starts at 0, so the first
                // nonzero id always counts as new.
                int controle = 0;                
                // Selects non-cancelled items with STATUS_EXECUCAO 1 and a nonzero total for the
                // parcelamento parsed from txtParc, plus the name filter. Ordering by id keeps
                // equal ids adjacent, which the controle check relies on.
                String sqlParcelamentoGeral = "SELECT DISTINCT DPI.id_parcelamento, DPI.id_pessoa, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros, DPI.vl_guia,  DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo,  DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total,  " +
                "DPI.dt_pagamento, DPI.dt_baixa,  DPI.cancelado_pagamento, DPI.dt_cancelamento,  DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa, DI.ID_PETICAO  " +
                "FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  left JOIN DIVIDA_PETICAO DPE ON DPE.ID_PESSOA = DI.ID_PESSOA  INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA " +
                "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA   " +
                "WHERE DPI.CANCELADO_PAGAMENTO = 0   AND DP.STATUS_EXECUCAO = 1  AND DPI.VL_TOTAL <> 0  "+nome+" AND DPI.ID_PARCELAMENTO = "+Integer.parseInt(txtParc.getText().trim())+" order by DPI.id_parcelamento";                    
                EddyDataSource.Query sqltotal = acesso.newQuery(sqlParcelamentoGeral);
                progress.setMaxProgress(sqltotal.getRowCount());
                while (sqltotal.next()){
                    progress.setProgress(progress.getProgress() + 1);
                    id_pessoa = sqltotal.getInt("ID_PESSOA");
                    id_parcelamento = sqltotal.getInt("ID_PARCELAMENTO");
                    // Only the first row of each ID_PARCELAMENTO does work, so rows for
                    // parcelamento 7, 7, 7 handle 7 once. The check uses the id alone, so a later
                    // row with the same id and another ID_PESSOA is also skipped.
                    if (id_parcelamento != controle){
                        controle = id_parcelamento;
                        String sqlParcelamento =  " SELECT id_parcelamento, id_parcelamento_item, vl_principal, vl_correcao,  vl_multa, vl_juros, vl_guia, vl_honorario, vl_judiciaria, vl_desconto, vl_acrescimo,  vl_juros_baixa, vl_multa_baixa, vl_desconto_baixa, vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento, motivo_cancelamento, tp_arrecadacao, vl_pago,  id_banco, lote, nosso_numero, id_pessoa, id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa  FROM DIVIDA_PARCELAMENTO_ITEM  WHERE ID_PARCELAMENTO = "+id_parcelamento+" AND ID_PESSOA = "+id_pessoa;
                        ResultSet parcel = c.createStatement().executeQuery(sqlParcelamento);
                        while(parcel.next()) {

                            // Each DIVIDA_PARCELAMENTO_ITEM is priced alone by passing a condition
                            // on its ID_PARCELAMENTO_ITEM to Calculo.calcularParcelamento, which
                            // gets a new connection from acesso.novaConexao. Index 3 of the
                            // returned array is added to tot_geral.
                            String sql_where = "and DI.ID_PARCELAMENTO_ITEM = "+parcel.getString("ID_PARCELAMENTO_ITEM");

                            double[] valor_corrigido = new double[4];				       
                            valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);                            
                            double valor_total = valor_corrigido[3];  

                            tot_geral = valor_total + tot_geral;   
                            }
                        // Ordering by D.ID_DIVIDA makes the first row the smallest linked debt.
                        // Its id is kept in id_divida, and its ID_PETICAO decides the rest; when
                        // no row exists, nothing is written for this parcelamento.
                        String verifPeticaoDivida = " SELECT DISTINCT DPI.id_parcelamento, DI.ID_PETICAO, D.ID_DIVIDA, DPI.id_pessoa  FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  WHERE DPI.ID_PESSOA = "+id_pessoa+" AND DPI.ID_PARCELAMENTO = "+id_parcelamento+" ORDER BY D.ID_DIVIDA";
                        ResultSet rsPeti = c.createStatement().executeQuery(verifPeticaoDivida);
                        if(rsPeti.next()){
                            id_divida = rsPeti.getInt("ID_DIVIDA");
                            peticao = rsPeti.getInt("ID_PETICAO");
                            // Only a parcelamento whose first item has no ID_PETICAO is processed.
                            // tot_geral is reset here, so the check and the insert use only the
                            // sum from sqlParcelamento2.
                            if (peticao == 0){
                            tot_geral = 0;
                            String sqlParcelamento2 = " SELECT distinct DP.id_parcelamento,  DPI.id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa,  DPI.vl_juros, DPI.vl_guia, DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto,  DPI.vl_acrescimo,  DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa,  DPI.vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, DPI.dt_cancelamento,  motivo_cancelamento, tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.nosso_numero, DPI.id_pessoa, DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa  FROM DIVIDA_ITEM DI   INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA    INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO   INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO   WHERE DPI.ID_PESSOA = "+id_pessoa+" AND DP.ID_PARCELAMENTO = "+id_parcelamento;
                            ResultSet parcel2 = c.createStatement().executeQuery(sqlParcelamento2);
                            while(parcel2.next()) {
                                String sql_where2= "and DI.ID_PARCELAMENTO_ITEM = "+parcel2.getString("ID_PARCELAMENTO_ITEM");

                                double[] vl_corrigido = new double[4];				       

                                // Uses the same per-item pricing as before; three items with
                                // corrected totals 100, 200 and 50 give a tot_geral of 350.
                                vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);							
                                double vl_total = vl_corrigido[3];							
                                tot_geral = vl_total + tot_geral;
                            }
                            // All writing of DIVIDA_PETICAO, DIVIDA_CERTIDAO and the items depends
                            // on the corrected sum reaching vl.
                            if (tot_geral >= vl ){
                            String countId_peticao2 = "SELECT MAX(ID_PETICAO) AS PETICAO FROM DIVIDA_PETICAO";
                            ResultSet max2 = c.createStatement().executeQuery(countId_peticao2);
                            max2.next();
                            // Holds MAX(ID_PETICAO) until the first pass of the following loop
                            // raises it.
                            id_peticao = max2.getInt("PETICAO");
                            
                            String sqlDivida2 = " SELECT id_parcelamento,  vl_principal, vl_correcao,  vl_multa, vl_juros,  vl_guia,  vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento,  motivo_cancelamento,  vl_pago,  id_banco, lote, nosso_numero, id_pessoa,  id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO  FROM DIVIDA_PARCELAMENTO_ITEM DPI  WHERE ID_PARCELAMENTO = "+id_parcelamento+" AND ID_PESSOA = "+id_pessoa+" group by id_parcelamento,  vl_principal, vl_correcao,  vl_multa, vl_juros, vl_guia,   vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, dt_cancelamento,  motivo_cancelamento,  vl_pago,  id_banco, lote, nosso_numero, id_pessoa,  id_situacao_parcela_baixada,  item_baixa, id_tipo_baixa ";
                            ResultSet rs = c.createStatement().executeQuery(sqlDivida2);                
                            while(rs.next()){                            												                    
                                // The existence check makes the loop insert only once. On the
                                // first pass, with MAX = 41, if row 41 does not belong to this
                                // person and parcelamento, 42 is inserted and id_peticao becomes
                                // 42; later passes find 42 and skip the insert.
                                String sqlpeticao = "SELECT * FROM DIVIDA_PETICAO WHERE ID_PETICAO = "+id_peticao+" AND ID_PESSOA = "+id_pessoa+" AND ID_PARCELAMENTO = "+id_parcelamento;      
                                ResultSet sqlpet = c.createStatement().executeQuery(sqlpeticao);                
                                if (!sqlpet.next()){

                                    Integer id_peticao = this.id_peticao;                            
                                    this.id_peticao = id_peticao + 1;
                                    String insertDividaPeticao = "INSERT INTO divida_peticao(  id_peticao, n_processo, dt_peticao, vl_total, divida_parcelada, n_execucao, dt_execucao, id_parcelamento, exercicio_execucao, execucao_protocolo, id_pessoa )"+
                                            "  VALUES ("+this.id_peticao+","+Util.quotarStr(txtNewNProcesso.getText())+","+Util.quotarStr(txtdataPeticao.getText())+","+tot_geral+","+1+","+Util.quotarStr(txtNewNProtocolo.getText())+","+Util.quotarStr(txtdataPeticao.getText())+","+(rs.getInt("ID_PARCELAMENTO")==0?null:rs.getInt("ID_PARCELAMENTO"))+","+Util.quotarStr(txtNewExerProtocolo.getText())+","+Util.quotarStr(txtNewNProtocolo.getText()+"/"+txtNewExerProtocolo.getText())+","+rs.getInt("ID_PESSOA")+")";
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(insertDividaPeticao);  
                                    qry.close();                                                
                                }

                                // Reloaded on every pass. After the first pass it returns the
                                // DIVIDA_CERTIDAO id inserted there, so item inserts in later
                                // passes keep pointing at it; for example, 101 stays 101.
                                String sqlcountCertidao = "SELECT MAX(ID_CERTIDAO) AS CERTIDAO  FROM DIVIDA_CERTIDAO";
                                ResultSet max_2 = c.createStatement().executeQuery(sqlcountCertidao);                                
                                max_2.next();
                                id_certidao = max_2.getInt("CERTIDAO");

                                String sqlCertidao2 = "SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PETICAO = "+id_peticao;
                                ResultSet sqlcert = c.createStatement().executeQuery(sqlCertidao2);                
                                // A DIVIDA_CERTIDAO is written only when none exists for
                                // id_peticao, so after the first write later passes add none.
                                if (!sqlcert.next()){
                                    // Counts the distinct (id_parcelamento, id_parcelamento_item)
                                    // pairs linked to the debt, and this count is written as
                                    // qtd_parcelas.
                                    String parcelas = " SELECT COUNT(*) AS PARCELAS FROM (  SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item  FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA   INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  WHERE DPI.ID_PESSOA = "+id_pessoa+" AND DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND D.ID_DIVIDA = "+id_divida+") A";
                                    ResultSet rsparcelas = c.createStatement().executeQuery(parcelas);                                     
                                    rsparcelas.next();
                                    int Qtd_parcelas = rsparcelas.getInt("PARCELAS");
                                    String sqlCertidao = " SELECT DISTINCT DPI.id_parcelamento,dpi.id_parcelamento_item, D.ID_DIVIDA, DI.ID_PETICAO,  dp.qtd_parcelas, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros,  DPI.vl_guia, DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo,   DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total,  DPI.dt_pagamento, DPI.dt_baixa,  DPI.cancelado_pagamento, DPI.dt_cancelamento,  DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago,  DPI.id_banco, DPI.lote,  DPI.nosso_numero, DPI.id_pessoa, DPI.id_situacao_parcela_baixada,  DPI.item_baixa,  DPI.id_tipo_baixa   FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA   INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  WHERE DPI.ID_PESSOA = "+id_pessoa+" AND DPI.ID_PARCELAMENTO = "+id_parcelamento+" AND D.ID_DIVIDA = "+id_divida;
                                    ResultSet rs2 = c.createStatement().executeQuery(sqlCertidao);                
                                    // Prices every DIVIDA_PARCELAMENTO_ITEM of the debt with
                                    // Calculo and adds indices 0, 1, 2 and 3 to corrrecao, multa,
                                    // juros and total, and the row's VL_TOTAL to principal.
                                    while(rs2.next()){
                                    String certidao = "and DI.ID_PARCELAMENTO_ITEM = "+rs2.getString("ID_PARCELAMENTO_ITEM");

                                    double[] vl_corrigido = new double[4];				       
                                    vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), certidao);							

                                            double vl_correcao = vl_corrigido[0];
                                            double vl_multa = vl_corrigido[1];
                                            double vl_juros = vl_corrigido[2];
                                            double vl_total = vl_corrigido[3];						

                                    double vl_principal = rs2.getDouble("VL_TOTAL");
                                    qtd_parcela = rs2.getInt("QTD_PARCELAS");
                                    principal = vl_principal + principal;

                                        corrrecao = vl_correcao + corrrecao;
                                        multa = vl_multa + multa; 
                                        juros = vl_juros + juros;
                                        total = vl_total + total;                                                                                                                                                                                                                                     

                                    }
                                    Integer id_certidao = this.id_certidao;
                                    this.id_certidao = id_certidao + 1;                                        
                                    // The sums go into one DIVIDA_CERTIDAO for the first linked
                                    // debt id_divida, under the current id_peticao.
                                    String insertDividaCertidao = "INSERT INTO divida_certidao(  id_certidao, id_divida, id_peticao, dt_certidao, qtd_parcelas, vl_principal, vl_correcao, vl_multa, vl_juros, id_parcelamento, vl_total, id_pessoa)"+
                                          "  VALUES ("+this.id_certidao+","+id_divida+","+id_peticao+","+Util.quotarStr(txtdataPeticao.getText())+","+Qtd_parcelas+","+principal+","+corrrecao+","+multa+","+juros+","+id_parcelamento+","+total+","+id_pessoa+")";
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(insertDividaCertidao);  
                                    qry.close();

                                }
                                // Stamps every DIVIDA_ITEM of this person and parcelamento with
                                // id_peticao; it runs on each pass with the same value.
                                String update = " UPDATE DIVIDA_ITEM SET ID_PETICAO = "+id_peticao+" WHERE ID_PARCELAMENTO = "+id_parcelamento+" AND ID_PESSOA = "+id_pessoa;  
                                Statement qry = c.createStatement();
                                qry.executeUpdate(update);
                                qry.close();
                                    
                                // The item counter is reloaded from MAX on each pass and counts
                                // items this run has inserted.
                                String sqlcountCertidaoItem = "SELECT MAX(ID_CERTIDAO_ITEM) AS CERTIDAO_ITEM  FROM DIVIDA_CERTIDAO_ITEM";
                        
                                ResultSet max3 = c.createStatement().executeQuery(sqlcountCertidaoItem);
                                max3.next();
                                id_certidao_item = max3.getInt("CERTIDAO_ITEM");
                                    
                                String sqlDivida3 = "SELECT DISTINCT DPI.id_parcelamento, dpi.dt_vencimento, D.ID_DIVIDA, DI.ID_PETICAO, DPI.PARCELA, " +
                                                    " id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao,  DPI.vl_multa, DPI.vl_juros, DPI.vl_guia, " +
                                                    "DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo,  DPI.vl_juros_baixa,  " +
                                                    "DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total, DPI.dt_pagamento, DPI.dt_baixa,   " +
                                                    "DPI.cancelado_pagamento, DPI.dt_cancelamento, DPI.motivo_cancelamento, DPI.tp_arrecadacao,  DPI.vl_pago,  " +
                                                    "DPI.id_banco, DPI.lote, DPI.nosso_numero, DPI.id_pessoa, DPI.id_situacao_parcela_baixada, " +
                                                    "DPI.item_baixa, DPI.id_tipo_baixa   FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                                                    " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO " +
                                                    " WHERE DPI.ID_PESSOA = "+id_pessoa+" AND DPI.ID_PARCELAMENTO =  "+id_parcelamento+" AND D.ID_DIVIDA = "+id_divida;
                                ResultSet rs3 = c.createStatement().executeQuery(sqlDivida3);
                                        while(rs3.next()){
                                            // An item is written only if none exists for this
                                            // id_peticao, DT_VENCIMENTO and PARCELA, so later
                                            // passes of the outer loop do not add it twice.
                                            String sqlCertidaoItem2 = "SELECT * FROM DIVIDA_CERTIDAO_ITEM WHERE ID_PETICAO = "+id_peticao+" AND DT_VENCIMENTO = "+Util.quotarStr(rs3.getDate("DT_VENCIMENTO"))+" AND PARCELA = "+rs3.getInt("PARCELA"); 
                                            ResultSet sqlcertItem = c.createStatement().executeQuery(sqlCertidaoItem2);                
                                            if (!sqlcertItem.next()){
                                                String sql_cerItem = "and DI.ID_PARCELAMENTO_ITEM = "+rs3.getString("ID_PARCELAMENTO_ITEM");

                                                double[] vl_corrigido = new double[4];				       
                                                vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_cerItem);							
                                                
                                                double vl_correcao = vl_corrigido[0];
                                                double vl_multa = vl_corrigido[1];
                                                double vl_juros = vl_corrigido[2];
                                                double vl_total = vl_corrigido[3];

                                               // The row's VL_TOTAL goes into the vl_principal
                                               // column, while vl_correcao, vl_multa and vl_juros
                                               // come from Calculo indices 0 to 2.
                                               double vl_parcela = rs3.getDouble("VL_TOTAL");

                                               Integer id_certidao_item = this.id_certidao_item;
                                               this.id_certidao_item = id_certidao_item + 1;

                                            String insertDividaCertidaoItem = "INSERT INTO divida_certidao_item(  id_certidao, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros,  id_peticao, id_certidao_item)"+
                                                                                            "  VALUES ("+this.id_certidao+","+rs3.getInt("PARCELA")+","+Util.quotarStr(rs3.getDate("DT_VENCIMENTO"))+","+vl_parcela+","+vl_correcao+","+vl_multa+","+vl_juros+","+id_peticao+","+this.id_certidao_item+")";
                                               qry = c.createStatement();
                                               qry.executeUpdate(insertDividaCertidaoItem);
                                               qry.close();

                                            }
                                        }

                            }

                            } 

                            }
						// Runs after each new parcelamento whether or not anything was written, so
						// the next parcelamento starts from zero sums.
						corrrecao =0;
						multa = 0;
						juros = 0;
						total=0.0;
						tot_geral = 0;
						principal = 0;
                        }
					}
				}
			// One commit covers every parcelamento handled.
			c.commit();

            } catch (Exception e) {
                // Failure handling matches the open-debt path in a different order: close the
                // dialog, report, reconnect, roll back c and return false.
                progress.dispose();
		Util.erro("Falha ao marcar nº protocolo de dívidas parceladas.", e);
                acesso.reconectar();
                desfazer();
                return false;
            }
        return true;
        
    }  

    /** Undoes the failed run on the screen's transaction, so that the next F3 can run on it. */
    private void desfazer() {
        // A failed rollback is only printed, and the caller still returns false.
        try {
            c.rollback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the callback run by fechar; null is accepted, because fechar checks for it.
     */
    public void setCallback(Callback callback) {
            this.callback = callback;
    }
}
