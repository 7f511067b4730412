/*
 * Shows a non-modal dialog where the user finds a debt installment agreement, either by its number
 * or by the debtor's name, and then prints payment slips for the installments still unpaid. A
 * search goes through DlgBuscaParcelamento, whose callback fills txtBusca, txtNome and, in name
 * mode, txtIdparcelamento. Printing runs from the Visualizar button or the eventoF6/eventoF7
 * handlers into ok. On a worker thread, ok builds a WHERE fragment with construirWhere and checks
 * with podeImprimir that some installment is unpaid. It then stores any missing "nosso numero"
 * through insereNossoNumero and hands the collected Parcela list to RptBoleto, and to
 * RptBoletoCapa when the cover option is ticked. One transaction connection, c, is opened in the
 * constructor and is shared by the queries and the reports until the dialog closes or a print is
 * cancelled.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaParcelamento;
import pelvimex.Global;
import pelvimex.Parcela;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The button labels "F5 - Cancelar" and "F7 - Visualizar" and the search link "F9" match the
 * eventoF5, eventoF7 and eventoF9 methods, which delegate to the same actions the controls
 * trigger.
 */
public class DlgBoleto extends HotkeyDialog {

    /**
     * Supplies connections: reconectar/getConexao for the search dialog and for insereNossoNumero,
     * and novaTransacao for c.
     */
    private Acesso acesso;

    
    /**
     * Payment date of the last row read by podeImprimir; it is kept only as that method's loop
     * variable.
     */
    private Date dt_pagamento;
    private double vl_pago;
    /**
     * Payment dates (possibly null) of every installment found by the latest podeImprimir call;
     * the list is cleared at the start of each call.
     */
    private ArrayList lista = new ArrayList();
    /**
     * Last element podeImprimir inspected; a non-null value after the scan means every installment
     * has a payment date.
     */
    private Object data;
    /**
     * Scratch values of the worker thread's loop, held as fields so the anonymous Thread can
     * reassign them; each row overwrites them.
     */
    private Long nosso_numero;
    private int id_parc_item;

    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox ck2Via;
    private JCheckBox ckBoletoCapa;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel panelInscricao;
    private JPanel panelInscricao3;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtBuscarPor;
    private EddyFormattedTextField txtIdparcelamento;
    private EddyFormattedTextField txtNome;
    /**
     * Transaction connection shared by podeImprimir, the print thread and both report classes;
     * fechar and formWindowClosing close it, and cancelling a print replaces it.
     */
    private Connection c;

    /**
     * Builds the header (north), the button bar (south) and the search/options body (center), then
     * packs the window.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        ckBoletoCapa = new JCheckBox();
        ck2Via = new JCheckBox();
        jLabel3 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jLabel1 = new JLabel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        panelInscricao = new JPanel();
        panelInscricao3 = new JPanel();
        txtIdparcelamento = new EddyFormattedTextField();
        jLabel2 = new JLabel();
        txtNome = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        jSeparator2 = new JSeparator();

        // DISPOSE_ON_CLOSE handles disposal on its own, so the closing listener only needs to
        // release c.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EMISSÃO DE BOLETO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        labSubTitulo.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 224, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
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
                .addContainerGap(293, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        ckBoletoCapa.setBackground(Color.white);
        ckBoletoCapa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckBoletoCapa.setText("Imprimir boleto com capa");

        ck2Via.setBackground(Color.white);
        ck2Via.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ck2Via.setText("2ª Via");

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 250));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Index 0 means search by agreement number and index 1 means search by debtor. eventoF9
        // and construirWhere both branch on these indices, so reordering the items changes both
        // behaviours.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Nº Parcelamento", "Devedor"}));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Only Enter reacts here and runs the same search as clicking the F9 link.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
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

        // panelInscricao and panelInscricao3 are empty fixed-size placeholders (65x14 and 71x14).
        // eventoF9 toggles their visibility to show which search mode filled the fields, and the
        // constructor hides both.
        panelInscricao.setBackground(Color.white);

        GroupLayout panelInscricaoLayout = new GroupLayout(panelInscricao);
        panelInscricao.setLayout(panelInscricaoLayout);
        panelInscricaoLayout.setHorizontalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 65, Short.MAX_VALUE)
        );
        panelInscricaoLayout.setVerticalGroup(
            panelInscricaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 14, Short.MAX_VALUE)
        );

        panelInscricao3.setBackground(Color.white);

        GroupLayout panelInscricao3Layout = new GroupLayout(panelInscricao3);
        panelInscricao3.setLayout(panelInscricao3Layout);
        panelInscricao3Layout.setHorizontalGroup(
            panelInscricao3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 71, Short.MAX_VALUE)
        );
        panelInscricao3Layout.setVerticalGroup(
            panelInscricao3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 14, Short.MAX_VALUE)
        );

        // Read-only; it is filled only by the name-search callback and later read by
        // construirWhere when searching by debtor.
        txtIdparcelamento.setEditable(false);
        txtIdparcelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtIdparcelamento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIdparcelamentoKeyPressed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Nº Parcelamento:");

        // Read-only; both search callbacks fill it, and ok binds its exact text to the NOME LIKE
        // parameter of the print query.
        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Nome:");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckBoletoCapa)
                .addContainerGap(360, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel3)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel2)
                            .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                    .add(jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtIdparcelamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtBusca, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
                            .add(txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .add(panelInscricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .add(panelInscricao3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ck2Via)
                .addContainerGap(448, Short.MAX_VALUE))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtIdparcelamento, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel2)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelInscricao3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7)))
                .add(11, 11, 11)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckBoletoCapa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ck2Via)
                .add(32, 32, 32))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Runs when the user closes the window frame; a failure to close c is only printed, and
     * disposal still follows from DISPOSE_ON_CLOSE.
     */
    private void formWindowClosing(WindowEvent evt) {
        try {
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private void txtNomeKeyPressed(KeyEvent evt) {
    }

    private void txtIdparcelamentoKeyPressed(KeyEvent evt) {

    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
    }

    /**
     * A mouse click on the F9 link starts the same search as the Enter key in txtBusca.
     */
    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void txtBuscaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void txtBuscarPorActionPerformed(ActionEvent evt) {

    }

    /**
     * Both branches rebuild a DlgBuscaParcelamento on a freshly reconnected acesso, with a filter
     * fragment limiting results to debts that are neither cancelled nor paid off. An empty search
     * field opens the dialog so the user can pick a row. Otherwise the typed text goes to buscar
     * with mode 1 (name) or mode 0 (agreement number), and one placeholder panel is shown to mark
     * which mode filled the fields.
     */
    protected void eventoF9() {
        if (txtBuscarPor.getSelectedIndex() == 1) {
            // With no text, both marker panels are hidden before the picker opens, so no stale
            // mode indicator remains.
            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }
            acesso.reconectar();

            // Seleciona a pessoa
            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(),
                    new DlgBuscaParcelamento.Callback() {

                        @Override
                        public void acao(DlgBuscaParcelamento.Pessoa p) {

                            // Both fields are cleared first, so a null selection leaves them empty
                            // while txtNome keeps its previous value.
                            txtBusca.setText("");
                            txtIdparcelamento.setText("");
                            if (p != null) {
                                txtBusca.setText(p.getNome());
                                txtNome.setText(p.getNome());
                                // The agreement id is copied into the hidden-purpose field that
                                // construirWhere reads in debtor mode, because txtBusca now holds
                                // a name.
                                txtIdparcelamento.setText(p.getId_parcelamento() + "");

                            }
                        }
                    }, " D.CANCELADO_DIVIDA=0 AND D.QUITADO=0",
                    "Busca de Devedores");
            // The text is read before any callback runs, so it is what the user typed, not the
            // selection.
            String nome = txtBusca.getText().trim();

            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 1);
                panelInscricao3.setVisible(false);
                panelInscricao.setVisible(true);
            }
        } else if (txtBuscarPor.getSelectedIndex() == 0) {

            if (txtBusca.getText().isEmpty()) {
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(false);
            }
            acesso.reconectar();

            // Seleciona a pessoa
            DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(),
                    new DlgBuscaParcelamento.Callback() {

                        @Override
                        public void acao(DlgBuscaParcelamento.Pessoa p) {
                            // In number mode the id goes back into txtBusca itself, which
                            // construirWhere parses; txtIdparcelamento is not updated in this
                            // branch.
                            if (p != null) {
                                txtBusca.setText(p.getId_parcelamento() + "");
                                txtNome.setText(p.getNome());
                            } else {
                                txtBusca.setText("");
                            }
                        }
                    }, " D.CANCELADO_DIVIDA=0 AND D.QUITADO=0 ", "Busca de Devedores");
            // Example: typing "1234" and pressing Enter skips the picker and calls buscar("1234",
            // 0), then shows panelInscricao3.
            String id_parcelamento = txtBusca.getText().trim();

            if (id_parcelamento.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(id_parcelamento,0);
                panelInscricao.setVisible(false);
                panelInscricao3.setVisible(true);
            }
        }
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok(false);
    }

    protected void eventoF7() {
        ok(true);
    }

    /**
     * The dialog is non-modal (false). The transaction connection is opened only after the
     * components exist, and both marker panels start hidden until a search succeeds.
     */
    public DlgBoleto(Frame parent, Acesso acesso) {
        super(parent, false);

        initComponents();
        centralizar();
        this.acesso = acesso;
        c = acesso.novaTransacao();
        panelInscricao.setVisible(false);
        panelInscricao3.setVisible(false);
    }

    /**
     * Pairs a charge-type id with an installment count.
     */
    private class TipoPagamento {

        int qtd_parcela;
        int id_tipo_cobranca;

        public TipoPagamento(int id_tipo_cobranca, int qtd_parcela) {
            this.id_tipo_cobranca = id_tipo_cobranca;
            this.qtd_parcela = qtd_parcela;
        }
    }

    /**
     * Closes c before disposing. dispose fires windowClosed, not windowClosing, so
     * formWindowClosing does not close c a second time.
     */
    private void fechar() {
        try {
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        dispose();
    }

    /**
     * Returns a single condition "DP.ID_PARCELAMENTO = <quoted id>", or an empty string when
     * txtBusca is blank. In number mode the id comes from txtBusca after Util.desmascarar with
     * "."; in debtor mode it comes from txtIdparcelamento, which the name-search callback filled.
     * The result is placed directly after WHERE in both podeImprimir and the print query.
     */
    private String construirWhere() {
        StringBuffer pesquisa = new StringBuffer();

        if (txtBuscarPor.getSelectedIndex() == 0 && !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append("DP.ID_PARCELAMENTO = "
                    + quotarIdParcelamento(Util.desmascarar(".", txtBusca.getText().trim())));
        } else if (txtBuscarPor.getSelectedIndex() == 1 && !txtBusca.getText().trim().equals("")) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            pesquisa.append("DP.ID_PARCELAMENTO = "
                    + quotarIdParcelamento(txtIdparcelamento.getText().trim()));
        }

        return pesquisa.toString();
    }

    /**
     * The parsed value is discarded; Long.parseLong only rejects text that is not a whole number
     * in long range, such as "12a" or a 20-digit string, by throwing NumberFormatException before
     * the text is quoted with Util.quotarStr. Inside ok's thread that exception reaches the
     * generic handler and is reported as "Falha ao emitir relatório.".
     */
    private static String quotarIdParcelamento(String texto) {
        Long.parseLong(texto);
        return Util.quotarStr(texto);
    }

    /**
     * Lists the payment date of each installment of the matched agreement and allows printing when
     * at least one is unpaid. Example: dates [d1, null, d3] returns true at index 1. Dates [d1,
     * d2] leave data = d2, so the "all paid" alert is shown and false is returned. No rows leave
     * data null, which returns false with no alert. SQL errors are rethrown unchecked.
     */
    private boolean podeImprimir(String where) {
        // DISTINCT collapses the repeats that the joins through DIVIDA_ITEM produce when an
        // agreement covers several debt items.
        String sql = " SELECT DISTINCT DPI.PARCELA, DPI.DT_PAGAMENTO, DPI.VL_PAGO "
                + " FROM DIVIDA_ITEM DI "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA AND P.ID_PESSOA = D.ID_PESSOA "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  "
                + " WHERE " + where + " ORDER BY DPI.PARCELA";
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);

            try {
                // Descarta o resultado de uma busca anterior
                lista.clear();
                // data is reset so the later non-null test reflects only this query's rows.
                data = null;

                while (rs.next()) {

                    dt_pagamento = rs.getDate("DT_PAGAMENTO");

                    lista.add(dt_pagamento);
                }

                for (int i = 0; i < lista.size(); i++) {
                    data = lista.get(i);
                    if (data == null) {
                        return true;
                    }
                }
                // Reaching this point means no null was found, so a non-null data here implies at
                // least one row, all of them paid.
                if (data != null) {
                    Util.mensagemAlerta("Todas as parcelas dessa dívida já foram pagas!");
                }
                return false;
            } finally {
                // Closing the statement also closes rs, which releases both even when the method
                // returns early from the loop.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates a progress dialog and a worker thread that does the querying, number assignment and
     * report output, wires cancellation to the progress window's close, then shows the progress
     * dialog and starts the thread. visualizar is passed unchanged to the reports; eventoF6 passes
     * false and the button and eventoF7 pass true.
     */
    private void ok(final boolean visualizar) {

        // The format parses the thread's fixed cutoff string into dt_comeco_hsbc; it is used only
        // for that parse.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        final boolean visualizarRelatorio = visualizar;

        final DlgProgresso dlg = new DlgProgresso(this);

        final Thread thread = new Thread() {
            private int id_parcelamento;
            int id_banco;
            // Cutoff compared with the agreement's DT_PARCELAMENTO in the no-regeneration branch
            // when id_banco is 399.
            String data = "2010-04-30";
            Date dt_comeco_hsbc;
            private java.sql.Date dt_parcelamento;

            @Override
            public void destroy() {
                super.destroy();
            }

            @Override
            public boolean equals(Object obj) {
                return super.equals(obj);
            }

            public void run() {
                try {

                    // The WHERE fragment is built inside the try, so a non-numeric search text
                    // ends in Util.erro instead of escaping the thread.
                    String where = construirWhere();

                    if (podeImprimir(where)) {

                        // Selects only installments with no payment date, restricted by the WHERE
                        // fragment and by a person whose NOME LIKE the txtNome text. That text has
                        // no wildcards added, so it matches the name exactly unless it contains %
                        // or _.
                        String sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, "
                                + " DPI.NOSSO_NUMERO, DPI.ID_PESSOA, D.INSCRICAO, DP.QTD_PARCELAS, DP.DT_PARCELAMENTO, DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PAGO "
                                + "  FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA "
                                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA"
                                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                + "  WHERE " + where + " AND DPI.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME LIKE ?) AND DPI.DT_PAGAMENTO IS NULL ORDER BY DPI.PARCELA";
                        PreparedStatement ps = c.prepareStatement(sql);
                        ps.setString(1, txtNome.getText());
                        ResultSet rs = ps.executeQuery();
                        // The same query runs a second time only to read DT_PARCELAMENTO from its
                        // first row. If it returns no rows, getDate on rs_dt throws and the outer
                        // catch reports the failure.
                        PreparedStatement ps_dt = c.prepareStatement(sql);
                        ps_dt.setString(1, txtNome.getText());
                        ResultSet rs_dt = ps_dt.executeQuery();
                        rs_dt.next();
                        List<Parcela> parcelas = new ArrayList<Parcela>();

                        try {
                            dt_comeco_hsbc = format.parse(data);
                            // id_banco 399 selects the special handling of 15-digit numbers in the
                            // regeneration branch and the cutoff check in the other branch.
                            id_banco = Global.getIdBancoBoleto(c);
                            dt_parcelamento = rs_dt.getDate("DT_PARCELAMENTO");

                            // Choosing yes regenerates numbers. Choosing no keeps the stored
                            // numbers, and only empty ones are filled, when the bank/date check
                            // allows it.
                            if (Util.confirmado("Deseja gerar novos boletos? \n Obs: Lembre-se que serão gerados novos nosso numero!")) {
                                while (rs.next()) {
                                    Parcela p = new Parcela();
                                    p.setParcela(rs.getInt("PARCELA"));
                                    p.setVl_total(rs.getDouble("VL_TOTAL"));
                                    p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                                    // getLong returns 0 for a NULL column, so 0 marks an
                                    // installment that never received a number.
                                    nosso_numero = rs.getLong("NOSSO_NUMERO");
                                    id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                                    id_parcelamento = rs.getInt("ID_PARCELAMENTO");

                                    // Every generated number is saved immediately through
                                    // insereNossoNumero, before the slip is printed, so it
                                    // persists even if later printing fails or is cancelled.
                                    // Example: a stored 15-digit value with id_banco 399 is
                                    // replaced via gerarNossoNumero(parcela, id_parcelamento),
                                    // while a 14-digit value is kept as is.
                                    if (nosso_numero == 0) {
                                        nosso_numero = Calculo.gerarNossoNumeroParcItem(rs.getInt("PARCELA"), id_parc_item);
                                        insereNossoNumero(nosso_numero, id_parc_item);
                                    } else if (nosso_numero.toString().length() == 15 && id_banco == 399) {
                                        //Gera um novo nosso numero para boletos do banco HSBC com 15 digitos
                                        nosso_numero = Calculo.gerarNossoNumero(rs.getInt("PARCELA"), id_parcelamento);
                                        insereNossoNumero(nosso_numero, id_parc_item);
                                    }

                                    p.setNosso_numero(nosso_numero);
                                    // The cast assumes the driver returns ID_PESSOA as an Integer.
                                    // A row without a person is skipped after its number has
                                    // already been generated and saved.
                                    Integer id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                                    p.setInscricao(rs.getString("INSCRICAO"));
                                    p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));

                                    if (id_pessoa == null) {
                                        continue;
                                    }

                                    p.setId_pessoa(id_pessoa);
                                    parcelas.add(p);
                                }
                            } else {
                                // Proceeds when the agreement date is not before the cutoff or the
                                // bank is not 399. Otherwise it shows an alert and returns, and
                                // the finally blocks still close the statements and dispose the
                                // progress dialog.
                                if ((!dt_parcelamento.before(dt_comeco_hsbc)) || (id_banco != 399)) {
                                    while (rs.next()) {
                                        Parcela p = new Parcela();
                                        p.setParcela(rs.getInt("PARCELA"));
                                        p.setVl_total(rs.getDouble("VL_TOTAL"));
                                        p.setVencimento(rs.getDate("DT_VENCIMENTO"));
                                        nosso_numero = rs.getLong("NOSSO_NUMERO");
                                        id_parc_item = rs.getInt("ID_PARCELAMENTO_ITEM");
                                        id_parcelamento = rs.getInt("ID_PARCELAMENTO");
                                        // The bank id is read again from the configuration for
                                        // each row.
                                        id_banco = Global.getIdBancoBoleto(c);

                                        // Only missing numbers are filled here; the 15-digit
                                        // replacement from the other branch does not apply.
                                        if (nosso_numero == 0) {
                                            nosso_numero = Calculo.gerarNossoNumeroParcItem(rs.getInt("PARCELA"), id_parc_item);
                                            insereNossoNumero(nosso_numero, id_parc_item);
                                        }

                                        p.setNosso_numero(nosso_numero);
                                        Integer id_pessoa = (Integer) rs.getObject("ID_PESSOA");
                                        p.setInscricao(rs.getString("INSCRICAO"));
                                        p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));

                                        if (id_pessoa == null) {
                                            continue;
                                        }

                                        p.setId_pessoa(id_pessoa);
                                        parcelas.add(p);
                                    }
                                } else {
                                    Util.mensagemAlerta("Atenção, Parcelamento gerado na CEF! \n Se deseja somente visualizar, mude o banco para CEF em Manutenção>Configurações>Geral"
                                            + "\nObs:Lembre de após visualizar voltar para o banco corrente!");
                                    return;
                                }
                            }

                        } finally {
                            // Closing ps and ps_dt also closes their result sets. This runs on the
                            // early return and on exceptions as well.
                            rs.getStatement().close();
                            ps_dt.close();
                        }

                        // The cover report receives the WHERE fragment and queries on its own; the
                        // slip report receives the Parcela list built above. Both use c and the
                        // same progress dialog.
                        if (ckBoletoCapa.isSelected()) {
                            RptBoletoCapa rpt = new RptBoletoCapa(c, dlg, ck2Via.isSelected(), where);
                            rpt.exibirRelatorio(visualizarRelatorio);
                        }

                        RptBoleto rpt = new RptBoleto(c, parcelas, dlg, null);
                        rpt.emitir(visualizarRelatorio);
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao emitir relatório.", ex);
                } finally {
                    dlg.dispose();
                }
            }
        };
        // Closing the progress window stops the worker thread outright, then discards c and opens
        // a fresh transaction so the dialog can be used again. Errors while closing c are ignored
        // because the connection is replaced anyway.
        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
                Util.mensagemInformacao("Cancelado pelo usuário!");
                try {
                    c.close();
                } catch (Exception e1) {
                }
                c = acesso.novaTransacao();
            }
        });
        dlg.getLabel().setText("Buscando informações...");
        dlg.setIndeterminado(true);
        // The thread starts only after setVisible returns, so the listener above is already in
        // place when work begins.
        dlg.setVisible(true);
        thread.start();
    }

    /**
     * Both values are numeric, so they are concatenated into the SQL without quoting. The update
     * runs on acesso.getConexao() and is committed at once, one installment at a time. Any failure
     * is rethrown as RuntimeException, which ends the worker thread's loop and is reported by its
     * generic handler.
     */
    public void insereNossoNumero(Long nosso_numero, int id_parc_item) {
        String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                + "NOSSO_NUMERO = " + nosso_numero
                + " WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
        try {
            Statement st = acesso.getConexao().createStatement();

            st.executeUpdate(sql);
            acesso.getConexao().commit();
            st.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Falha ao inserir nosso numero", e);
        }
    }
}
