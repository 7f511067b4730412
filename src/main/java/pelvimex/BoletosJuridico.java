/*
 * Lets the user look up a debt in execution and fill in the type, description, value and due date,
 * then saves one DIVIDA_RECIBO row and prints or previews the matching payment slip. The search
 * dialog's callback fills id_pessoa, id_divida and inscricao; emitir reads them and eventoF5
 * resets them, and an id_pessoa of 0 stands for "no debt chosen". emitir checks the inputs, opens
 * a new transaction, inserts and commits the row, then hands the single payment to RptBoleto or to
 * imprimirGuia depending on Global.utilizarBoleto. The buttons, Enter in the search box and the
 * search link each delegate to one of eventoF5, eventoF6, eventoF7 or eventoF9.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptBoleto;

import eddydata.febraban.Febraban;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.sql.Valor;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Impressão de boleto jurídico (guia de sucumbência, de levantamento...) de uma dívida em
 * execução. O boleto fica em DIVIDA_RECIBO, onde a baixa manual o encontra, com o nosso número
 * secundário (prefixo 541) e sai pelo mesmo meio dos parcelamentos: boleto bancário quando o
 * órgão usa boletos, senão guia FEBRABAN.
 */
public class BoletosJuridico extends HotkeyPanel {

    /**
     * The owner frame, used only as the parent of the progress dialog shown while RptBoleto emits.
     */
    private Frame parent;
    /**
     * The source of connections: getConexao for lookups, reconectar before each search and
     * novaTransacao for the insert.
     */
    private Acesso acesso;
    /**
     * The person of the debt picked in the search. It is 0 until a search fills it and again after
     * eventoF5, and emitir refuses to print while it is 0.
     */
    private int id_pessoa;
    /**
     * The debt number from the search. It is printed in the slip text and passed to the FEBRABAN
     * guide, but it is not stored in DIVIDA_RECIBO.
     */
    private int id_divida;
    /**
     * The registration of the debt from the search. It is saved in the INSCRICAO column and
     * repeated in the slip text, and it is null while no debt is selected.
     */
    private String inscricao;

    public BoletosJuridico(Frame parent, Acesso acesso) {
        this.parent = parent;
        this.acesso = acesso;
        // initComponents must run first because preencherTipos fills cmbTipoBoleto, which
        // initComponents creates.
        initComponents();
        preencherTipos();
    }

    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel1 = new JLabel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel2 = new JLabel();
        txtDevedor = new JTextField();
        jLabel3 = new JLabel();
        txtInscricao = new JTextField();
        jLabel4 = new JLabel();
        txtPeticao = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel5 = new JLabel();
        cmbTipoBoleto = new JComboBox();
        jLabel6 = new JLabel();
        txtDescricao = new JTextField();
        jLabel7 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel9 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnImprimir = new JButton();
        btnVisualizar = new JButton();
        btnLimpar = new JButton();

        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Boleto jurídico de uma dívida em execução. Busque pela dívida ou inscrição:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The heading label sits on a white strip with a separator stretched underneath it.
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Nº Dívida / Inscrição:");

        txtBusca.setFont(new java.awt.Font("Dialog", 1, 11));
        // Enter in the search box runs the same search as clicking the F9 link.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Devedor:");

        // Devedor, Inscrição and Petição are read-only; only the search callback writes them, from
        // the same Pessoa that sets the id fields.
        txtDevedor.setEditable(false);
        txtDevedor.setFont(new java.awt.Font("Dialog", 1, 11));
        txtDevedor.setForeground(new java.awt.Color(255, 0, 0));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Inscrição:");

        txtInscricao.setEditable(false);
        txtInscricao.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Petição:");

        txtPeticao.setEditable(false);
        txtPeticao.setFont(new java.awt.Font("Dialog", 1, 11));

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Tipo de Boleto:");

        cmbTipoBoleto.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Descrição:");

        txtDescricao.setFont(new java.awt.Font("Dialog", 0, 11));

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Valor:");

        txtValor.setFont(new java.awt.Font("Dialog", 1, 11));
        // Shows two decimals with thousands grouping. emitir reads the number back with
        // getDoubleValue, and text it cannot parse counts as 0.
        txtValor.setDecimalFormat("#,##0.00");

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("Vencimento:");

        // This mask shapes the text that emitir checks with Util.isDate and then converts with
        // parseBrStrToDate.
        txtVencimento.setMask("##/##/####");
        txtVencimento.setFont(new java.awt.Font("Dialog", 1, 11));

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels are right-aligned in one column and inputs left-aligned in the next. The search
        // row pairs txtBusca with the F9 link, and the registration row also carries the petition
        // label and field.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2)
                            .add(jLabel3)
                            .add(jLabel5)
                            .add(jLabel6)
                            .add(jLabel7))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblBuscar))
                            .add(txtDevedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel4)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 100, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(cmbTipoBoleto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtDescricao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel9)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(txtDevedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtInscricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(cmbTipoBoleto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9)
                    .add(txtVencimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        btnImprimir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnImprimir.setText("Imprimir - F6");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnVisualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/extrato.png")));
        btnVisualizar.setText("Visualizar - F7");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnLimpar.setBackground(new java.awt.Color(250, 250, 250));
        btnLimpar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnLimpar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif")));
        btnLimpar.setText("Limpar - F5");
        btnLimpar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLimparActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The flexible leading gap pushes the three buttons to the right edge, with Limpar set
        // slightly apart.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(btnLimpar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnImprimir)
                    .add(btnVisualizar)
                    .add(btnLimpar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, java.awt.BorderLayout.PAGE_END);
    }

    private void txtBuscaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        eventoF9();
    }

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF6();
    }

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF7();
    }

    private void btnLimparActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    /** Os tipos de boleto cadastrados (DIVIDA_TIPO_BOLETO). */
    private void preencherTipos() {
        // The combo is cleared first, so each call leaves it holding exactly the rows the query
        // returns.
        cmbTipoBoleto.removeAllItems();
        try {
            // Each row becomes a Valor of id and name, and emitir later parses the id back out for
            // ID_TIPO_BOLETO. Rows come in id order, so the index 0 that eventoF5 selects is the
            // lowest id.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(
                    "SELECT ID_TIPO_BOLETO, NOME FROM DIVIDA_TIPO_BOLETO ORDER BY ID_TIPO_BOLETO");
            while (rs.next()) {
                cmbTipoBoleto.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
            // Closing the statement taken from the result set releases both. On an SQLException
            // this line is skipped and the combo keeps the rows read so far.
            rs.getStatement().close();
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os tipos de boleto.", ex);
        }
    }

    /** Busca a dívida em execução pelo número ou inscrição digitado, ou abre a lista. */
    protected void eventoF9() {
        // reconectar runs before getConexao, so the dialog receives the connection that acesso
        // holds after that call.
        acesso.reconectar();
        // The dialog gets the connection, the callback below, a condition string on
        // CANCELADO_DIVIDA and its window title.
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(),
                new DlgBuscaPessoaDividaExecucao.Callback() {

                    public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                        // The callback clears the previous debt before applying the new one. A
                        // null Pessoa therefore leaves the panel with no debt selected, and emitir
                        // will refuse to print.
                        id_pessoa = 0;
                        id_divida = 0;
                        inscricao = null;
                        txtDevedor.setText("");
                        txtInscricao.setText("");
                        txtPeticao.setText("");
                        if (p != null) {
                            id_pessoa = p.getId_pessoa();
                            id_divida = p.getId_divida();
                            inscricao = p.getInscricao();
                            // The debt number replaces the search text, so a later F9 searches
                            // this debt directly instead of opening the list.
                            txtBusca.setText(p.getId_divida() + "");
                            txtDevedor.setText(p.getNome());
                            txtInscricao.setText(p.getInscricao());
                            txtPeticao.setText(p.getId_peticao() + "");
                        }
                    }
                }, " D.CANCELADO_DIVIDA = 0", "Busca de Devedores");
        // With empty search text the dialog opens for browsing; otherwise the trimmed text is
        // passed to buscar.
        String texto = txtBusca.getText().trim();
        if (texto.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(texto, 0);
        }
    }

    protected void eventoF5() {
        // Resetting the ids matters as much as clearing the fields, because emitir checks
        // id_pessoa and not the text boxes.
        id_pessoa = 0;
        id_divida = 0;
        inscricao = null;
        Util.limparCampos(pnlCentro);
        // This is guarded because setSelectedIndex(0) on an empty combo throws. The combo is empty
        // when the DIVIDA_TIPO_BOLETO query returned nothing or failed.
        if (cmbTipoBoleto.getItemCount() > 0) {
            cmbTipoBoleto.setSelectedIndex(0);
        }
        txtBusca.requestFocus();
    }

    protected void eventoF6() {
        // false prints directly and true (eventoF7) opens a preview; the receipt row is saved in
        // both cases.
        emitir(false);
    }

    protected void eventoF7() {
        emitir(true);
    }

    /**
     * Grava o boleto em DIVIDA_RECIBO e o imprime (ou mostra). Sem dívida, tipo, valor ou
     * vencimento, só avisa.
     */
    private void emitir(boolean visualizar) {
        // The checks run in field order and stop at the first failure, moving focus to the field
        // to correct. Nothing touches the database until all of them pass.
        if (id_pessoa == 0) {
            Util.mensagemAlerta("Busque a dívida em execução!");
            txtBusca.requestFocus();
            return;
        }
        if (cmbTipoBoleto.getSelectedItem() == null) {
            Util.mensagemAlerta("Informe o tipo de boleto!");
            cmbTipoBoleto.requestFocus();
            return;
        }
        double valor;
        try {
            // getDoubleValue throws ParseException for text it cannot read. Such input falls to 0
            // and is then rejected by the next check, together with zero and negative values.
            valor = txtValor.getDoubleValue();
        } catch (java.text.ParseException ex) {
            valor = 0;
        }
        if (valor <= 0) {
            Util.mensagemAlerta("Informe o valor do boleto!");
            txtValor.requestFocus();
            return;
        }
        if (!Util.isDate(txtVencimento.getText())) {
            Util.mensagemAlerta("Informe a data de vencimento!");
            txtVencimento.requestFocus();
            return;
        }
        // isDate passed above, so parseBrStrToDate receives a complete date.
        Date vencimento = Util.parseBrStrToDate(txtVencimento.getText());
        Valor tipo = (Valor) cmbTipoBoleto.getSelectedItem();
        String descricao = txtDescricao.getText().trim();

        // A separate transaction connection, committed after the insert and closed in the finally
        // block on every path.
        Connection c = acesso.novaTransacao();
        try {
            // The next receipt id is the current maximum plus one. COALESCE makes it 1 on an empty
            // table, and if the highest id is 57 the new one is 58.
            ResultSet rs = c.createStatement().executeQuery("SELECT COALESCE(MAX(ID_RECIBO), 0) + 1 FROM DIVIDA_RECIBO");
            rs.next();
            int id_recibo = rs.getInt(1);
            rs.getStatement().close();
            // The nosso número is generated from the receipt id just read, so the slip and the row
            // carry the same number.
            Long nosso_numero = Calculo.gerarNossoNumero1(1, id_recibo);

            PreparedStatement ps = c.prepareStatement("INSERT INTO DIVIDA_RECIBO (ID_RECIBO, ID_PESSOA, INSCRICAO, "
                    + " ID_TIPO_BOLETO, DESCRICAO, DT_EMISSAO, DT_VENCIMENTO, VALOR, NOSSO_NUMERO, CANCELADO) "
                    + " VALUES (?, ?, ?, ?, ?, CURRENT_DATE, ?, ?, ?, 0)");
            // Parameters follow the column list. DT_EMISSAO (CURRENT_DATE) and CANCELADO (0) are
            // written in the SQL itself, so eight values are bound.
            ps.setInt(1, id_recibo);
            ps.setInt(2, id_pessoa);
            ps.setString(3, inscricao);
            // The selected Valor holds the id as an Object; it is turned into text and parsed back
            // to int.
            ps.setInt(4, Integer.parseInt(tipo.getValor().toString()));
            ps.setString(5, descricao);
            // The java.util.Date from the form becomes a java.sql.Date for the same millisecond
            // instant.
            ps.setDate(6, new java.sql.Date(vencimento.getTime()));
            ps.setDouble(7, valor);
            ps.setLong(8, nosso_numero);
            ps.executeUpdate();
            ps.close();
            // The row is committed before printing starts. A failure in RptBoleto or imprimirGuia
            // therefore leaves the receipt saved, and the rollback in the catch block has no
            // uncommitted insert to undo.
            c.commit();

            // Builds the text printed on the slip. For description "Guia", debt 123, registration
            // 01.234 and petition 45 it has three lines: "FINALIDADE: " plus the selected type's
            // toString, then "Guia", then "DÍVIDA 123 - INSCRIÇÃO 01.234 - PETIÇÃO 45". The
            // petition number comes from the read-only text field.
            String corpo = "FINALIDADE: " + tipo + "\n" + descricao + "\nDÍVIDA " + id_divida + " - INSCRIÇÃO "
                    + inscricao + " - PETIÇÃO " + txtPeticao.getText();
            // A null or 0 Global.utilizarBoleto selects the FEBRABAN guide; any other value prints
            // a bank slip through RptBoleto.
            if (Global.utilizarBoleto != null && Global.utilizarBoleto != 0) {
                // RptBoleto takes a list of Parcela, so the single payment is wrapped as
                // installment 1 in a one-element list. It carries the same value, due date and
                // nosso número as the saved row.
                Parcela p = new Parcela();
                p.setParcela(1);
                p.setNumero_parcela(1);
                p.setVl_total(valor);
                p.setVencimento(new java.sql.Date(vencimento.getTime()));
                p.setNosso_numero(nosso_numero);
                p.setInscricao(inscricao);
                p.setId_pessoa(id_pessoa);
                List<Parcela> parcelas = new ArrayList<Parcela>();
                parcelas.add(p);
                DlgProgresso dlg = new DlgProgresso(parent);
                // dispose runs in finally, so the progress dialog closes even when emission
                // throws.
                try {
                    new RptBoleto(c, parcelas, dlg, corpo).emitir(visualizar);
                } finally {
                    dlg.dispose();
                }
            } else {
                imprimirGuia(c, visualizar, nosso_numero, valor, vencimento, corpo);
            }
        } catch (Exception ex) {
            try {
                c.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Util.erro("Falha ao emitir o boleto.", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /** Guia FEBRABAN de uma parcela única, com o nome, o logotipo e o código FEBRABAN do órgão. */
    private void imprimirGuia(Connection c, boolean visualizar, Long nosso_numero, double valor, Date vencimento,
            String corpo) throws Exception {
        // The LEFT JOIN keeps the organ row even when it has no DIVIDA_CONFIGURACAO row, in which
        // case FEBRABAN comes back null. The result of rs.next() is not checked, so reading the
        // columns fails with an SQLException if Global.Orgao.id matches no row, and emitir's catch
        // handles it.
        PreparedStatement ps = c.prepareStatement("SELECT U.NOME, U.LOGOTIPO, DC.FEBRABAN FROM CONTABIL_ORGAO U "
                + " LEFT JOIN DIVIDA_CONFIGURACAO DC ON DC.ID_ORGAO = U.ID_ORGAO WHERE U.ID_ORGAO = ?");
        ps.setString(1, Global.Orgao.id);
        ResultSet rs = ps.executeQuery();
        rs.next();
        String orgao = rs.getString("NOME");
        byte[] logotipo = rs.getBytes("LOGOTIPO");
        String febraban = rs.getString("FEBRABAN");
        // Closing the statement also closes rs, after all three values have been read out.
        ps.close();

        // The logo bytes are turned into an AWT image through Toolkit; a null LOGOTIPO passes a
        // null image.
        Febraban fb = new Febraban(logotipo == null ? null : new ImageIcon(Toolkit.getDefaultToolkit().createImage(logotipo)).getImage(),
                "1", orgao, febraban, "040");
        // Adds a single entry for the one payment. The same valor and the same inscricao are each
        // passed twice, the nosso número and the debt number go in as text, and corpo carries the
        // slip text built in emitir.
        fb.add(nosso_numero.toString(), "PELVIMEX", inscricao, inscricao, id_divida + "", valor, valor, true, "ÚNICA",
                vencimento, "Pagável nas instituições financeiras conveniadas.", Global.exercicio, "Real",
                corpo, false);
        JasperPrint impressao = fb.getJasperPrint();
        if (visualizar) {
            // false keeps the application running when the viewer window is closed.
            JasperViewer jv = new JasperViewer(impressao, false);
            jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
            jv.setVisible(true);
        } else {
            // false sends the report to the default printer without showing a print dialog.
            JasperPrintManager.printReport(impressao, false);
        }
    }

    private JButton btnImprimir;
    private JButton btnLimpar;
    private JButton btnVisualizar;
    /**
     * Holds Valor items from DIVIDA_TIPO_BOLETO; emitir requires one to be selected.
     */
    private JComboBox cmbTipoBoleto;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    /**
     * The container that eventoF5 passes to Util.limparCampos; it holds every input and read-only
     * field of the form.
     */
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtBusca;
    private JTextField txtDescricao;
    private JTextField txtDevedor;
    private JTextField txtInscricao;
    private JTextField txtPeticao;
    /**
     * Read through getDoubleValue; emitir rejects a value at or below zero.
     */
    private EddyNumericField txtValor;
    /**
     * Read as text and checked with Util.isDate before use.
     */
    private EddyFormattedTextField txtVencimento;
}
