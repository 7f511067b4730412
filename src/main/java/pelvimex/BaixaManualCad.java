/*
 * Records manual payments (baixas) for one person, loaded by the ModeloCadastro base from table
 * PESSOA, on either an installment of a debt agreement or a standalone boleto, and reverses
 * recorded installment payments. The constructor fills two tables; a double click on either loads
 * one item into the third tab, whose fields feed calcularVl_Pago, permiteSalvar and
 * salvarRegistro. Saving an installment updates DIVIDA_PARCELAMENTO_ITEM, spreads the amount over
 * DIVIDA_ITEM rows and sets QUITADO once no item is unpaid; the cancel panel undoes these steps.
 * An empty txtParcelamento selects the boleto path, and lockCombo and lockCalculo stop listeners
 * from reacting to the code's own changes.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;
import comum.cadastro.ComboGlobal;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Screen bound to PESSOA/ID_PESSOA through ModeloCadastro. It keeps the connection in the field
 * con open from construction until fechar, and most payment writes go through it;
 * quitarParcelamento, cancelaQuitarParcelamento and the boleto lookup use acesso.getConexao()
 * instead, and the cancel button opens its own transaction with acesso.novaTransacao().
 */
public class BaixaManualCad extends ModeloCadastro {

    /**
     * Optional hook that fechar runs after the screen and con are closed; when it is null, fechar
     * notifies nothing. It is set through setCallback.
     */
    private Callback callback;
    /**
     * Kept so methods outside the constructor can open transactions (novaTransacao) and reach the
     * shared connection (getConexao); the base class also receives it through super(acesso).
     */
    private Acesso acesso;

    /**
     * Builds the Swing tree: a header, a tabbed pane whose tabs are added in the order
     * Parcelamentos (index 0), Outros Boletos (index 1) and Baixa Manual (index 2), and a bottom
     * button bar. Both double-click handlers switch to index 2 by number, so reordering the addTab
     * calls changes which tab they open. Every listener registered here only forwards to a named
     * handler method further down.
     */
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        tbdParcelamento = new javax.swing.JTabbedPane();
        abaParcelamentos = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        scrollParc = new javax.swing.JScrollPane();
        tblParcelamento = new javax.swing.JTable();
        txtPessoa1 = new javax.swing.JTextField();
        jLabel30 = new javax.swing.JLabel();
        lbEndereco = new javax.swing.JLabel();
        txtEndereco = new javax.swing.JTextField();
        abaOutros = new javax.swing.JPanel();
        pnlCentro1 = new javax.swing.JPanel();
        scrollDividaRecibo = new javax.swing.JScrollPane();
        tblDividaRecibo = new javax.swing.JTable();
        abaBaixa = new javax.swing.JPanel();
        pnlPrincipal = new javax.swing.JPanel();
        jLabel25 = new javax.swing.JLabel();
        txtPessoa2 = new javax.swing.JTextField();
        lblRecibo = new javax.swing.JLabel();
        txtParcelamento = new javax.swing.JTextField();
        jLabel26 = new javax.swing.JLabel();
        txtNossoNumero = new javax.swing.JTextField();
        lblParcela = new javax.swing.JLabel();
        jLabel70 = new javax.swing.JLabel();
        cmbBanco = new javax.swing.JComboBox();
        jLabel71 = new javax.swing.JLabel();
        txtDtVecto = new componente.EddyFormattedTextField();
        jLabel72 = new javax.swing.JLabel();
        txtDtPagto = new componente.EddyFormattedTextField();
        jLabel73 = new javax.swing.JLabel();
        txtDtBaixa = new componente.EddyFormattedTextField();
        jLabel78 = new javax.swing.JLabel();
        txtLote = new javax.swing.JTextField();
        jLabel82 = new javax.swing.JLabel();
        txtDiasAtraso = new javax.swing.JTextField();
        jLabel74 = new javax.swing.JLabel();
        txtVlTotal = new componente.EddyNumericField();
        jLabel79 = new javax.swing.JLabel();
        txtVlDesconto = new componente.EddyNumericField();
        jLabel76 = new javax.swing.JLabel();
        txtMulta = new componente.EddyNumericField();
        jLabel75 = new javax.swing.JLabel();
        txtJuros = new componente.EddyNumericField();
        jLabel77 = new javax.swing.JLabel();
        pnlMensagem = new javax.swing.JPanel();
        txtMensagem = new javax.swing.JLabel();
        pnlCancelamento = new javax.swing.JPanel();
        jLabel80 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivo = new javax.swing.JTextArea();
        bntOk = new javax.swing.JButton();
        bntCancelarParcela = new javax.swing.JButton();
        jLabel81 = new javax.swing.JLabel();
        txtDtPagto1 = new componente.EddyFormattedTextField();
        txtVlPago = new componente.EddyNumericField();
        cmbParcela = new javax.swing.JComboBox();
        jSeparator1 = new javax.swing.JSeparator();
        cmbFormaBaixa = new javax.swing.JComboBox();
        jLabel83 = new javax.swing.JLabel();
        txtRecibo = new javax.swing.JTextField();
        lblParc = new javax.swing.JLabel();
        pnlBaixo1 = new javax.swing.JPanel();
        btnSalvarNovo = new javax.swing.JButton();
        btnSalvarFechar = new javax.swing.JButton();
        btnExcluir = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();

        // The forwarded handler is empty, so focus on the panel has no effect.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Dados do Parcelamento");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        // This GroupLayout is the org.jdesktop.layout one, not javax.swing.GroupLayout; the
        // numbers are preferred widths and gaps in pixels.
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(651, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        tbdParcelamento.setBackground(new java.awt.Color(255, 255, 255));
        tbdParcelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Tab clicks go to an empty handler; switching tabs by itself loads nothing.
        tbdParcelamento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tbdParcelamentoMouseClicked(evt);
            }
        });

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        tblParcelamento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Empty placeholder model. iniciarTabelaParcelamentos replaces it with an EddyTableModel
        // before any row is added, and the rest of the class reads rows through that model.
        tblParcelamento.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Only double clicks act; see tblParcelamentoMouseClicked.
        tblParcelamento.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblParcelamentoMouseClicked(evt);
            }
        });
        scrollParc.setViewportView(tblParcelamento);

        // Read-only. iniciarCadastro writes the person's name here from each plan row. The field
        // is public static, so each new instance's initComponents replaces the reference that all
        // instances see.
        txtPessoa1.setBackground(new java.awt.Color(255, 255, 255));
        txtPessoa1.setEditable(false);
        txtPessoa1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtPessoa1.setName(""); // NOI18N

        jLabel30.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel30.setText("Pessoa:");

        lbEndereco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lbEndereco.setText("Endereço:");

        // The address row is hidden by the constructor right after the tables are set up, and
        // nothing in this class fills it.
        txtEndereco.setBackground(new java.awt.Color(250, 250, 250));
        txtEndereco.setEditable(false);
        txtEndereco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtEndereco.setName(""); // NOI18N
        txtEndereco.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEnderecoFocusLost(evt);
            }
        });
        txtEndereco.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtEnderecoKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrollParc, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lbEndereco)
                            .add(jLabel30))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtPessoa1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)
                            .add(txtEndereco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPessoa1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(lbEndereco)
                    .add(txtEndereco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scrollParc, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 372, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout abaParcelamentosLayout = new org.jdesktop.layout.GroupLayout(abaParcelamentos);
        abaParcelamentos.setLayout(abaParcelamentosLayout);
        abaParcelamentosLayout.setHorizontalGroup(
            abaParcelamentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        abaParcelamentosLayout.setVerticalGroup(
            abaParcelamentosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Tab index 0.
        tbdParcelamento.addTab("Parcelamentos", abaParcelamentos);

        pnlCentro1.setBackground(new java.awt.Color(255, 255, 255));

        tblDividaRecibo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Placeholder replaced by iniciarTabelaDividaRecibo before rows are added.
        tblDividaRecibo.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // A double click loads a boleto; see tblDividaReciboMouseClicked.
        tblDividaRecibo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDividaReciboMouseClicked(evt);
            }
        });
        scrollDividaRecibo.setViewportView(tblDividaRecibo);

        org.jdesktop.layout.GroupLayout pnlCentro1Layout = new org.jdesktop.layout.GroupLayout(pnlCentro1);
        pnlCentro1.setLayout(pnlCentro1Layout);
        pnlCentro1Layout.setHorizontalGroup(
            pnlCentro1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro1Layout.createSequentialGroup()
                .addContainerGap()
                .add(scrollDividaRecibo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 756, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCentro1Layout.setVerticalGroup(
            pnlCentro1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentro1Layout.createSequentialGroup()
                .addContainerGap(42, Short.MAX_VALUE)
                .add(scrollDividaRecibo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 395, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        org.jdesktop.layout.GroupLayout abaOutrosLayout = new org.jdesktop.layout.GroupLayout(abaOutros);
        abaOutros.setLayout(abaOutrosLayout);
        abaOutrosLayout.setHorizontalGroup(
            abaOutrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        abaOutrosLayout.setVerticalGroup(
            abaOutrosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentro1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Tab index 1.
        tbdParcelamento.addTab("Outros Boletos", abaOutros);

        abaBaixa.setBackground(new java.awt.Color(255, 255, 255));
        abaBaixa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                abaBaixaMouseClicked(evt);
            }
        });

        pnlPrincipal.setBackground(new java.awt.Color(255, 255, 255));

        jLabel25.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel25.setText("Pessoa:");

        // Second copy of the person's name for the Baixa Manual tab, filled together with
        // txtPessoa1.
        txtPessoa2.setBackground(new java.awt.Color(255, 255, 255));
        txtPessoa2.setEditable(false);
        txtPessoa2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtPessoa2.setName("nome"); // NOI18N
        txtPessoa2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPessoa2FocusLost(evt);
            }
        });
        txtPessoa2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPessoa2KeyPressed(evt);
            }
        });

        lblRecibo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblRecibo.setText(" Recibo:");

        // Holds the ID_PARCELAMENTO of the plan in use. It is not editable; only
        // preencherParcelamento sets it, and the boleto double click clears it. salvarRegistro
        // tests whether it is empty to choose the installment or the boleto path. Several queries
        // splice its text straight into SQL, so when it is not empty it must hold a bare number.
        txtParcelamento.setBackground(new java.awt.Color(255, 255, 255));
        txtParcelamento.setEditable(false);
        txtParcelamento.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtParcelamento.setName(""); // NOI18N
        txtParcelamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtParcelamentoActionPerformed(evt);
            }
        });
        txtParcelamento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtParcelamentoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setText("Nosso Número:");

        // Read-only. criarCancelamento parses its text with Long.parseLong, so a cancellation
        // needs a numeric nosso número loaded here.
        txtNossoNumero.setBackground(new java.awt.Color(255, 255, 255));
        txtNossoNumero.setEditable(false);
        txtNossoNumero.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtNossoNumero.setName(""); // NOI18N

        lblParcela.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblParcela.setText("Parcela nº:");

        jLabel70.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel70.setText("Banco:");

        // Items are Valor objects (alias NOME, value ID_BANCO) added by preencherBanco. The index
        // starts at -1, and permiteSalvar rejects that, so a bank must be picked before saving or
        // cancelling.
        cmbBanco.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cmbBanco.setForeground(new java.awt.Color(0, 0, 102));
        cmbBanco.setName(""); // NOI18N
        cmbBanco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbBancoActionPerformed(evt);
            }
        });
        cmbBanco.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                cmbBancoKeyPressed(evt);
            }
        });

        jLabel71.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel71.setText("Data Vencto:");

        // Due date, read-only and masked as dd/MM/yyyy. diasEntreDatas parses this same pattern,
        // and permiteSalvar checks it with Util.isDate.
        txtDtVecto.setBackground(new java.awt.Color(255, 255, 255));
        txtDtVecto.setEditable(false);
        txtDtVecto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDtVecto.setMask("##/##/####");
        txtDtVecto.setName(""); // NOI18N
        txtDtVecto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDtVectoFocusGained(evt);
            }
        });
        txtDtVecto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtVectoKeyPressed(evt);
            }
        });

        jLabel72.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel72.setText("Data Pagto:");

        // Payment date. Leaving the field reruns calcularVl_Pago. salvarRegistro and
        // criarCancelamento store it through Util.parseSqlDate.
        txtDtPagto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDtPagto.setMask("##/##/####");
        txtDtPagto.setName(""); // NOI18N
        txtDtPagto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDtPagtoFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDtPagtoFocusLost(evt);
            }
        });
        txtDtPagto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtPagtoKeyPressed(evt);
            }
        });

        jLabel73.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel73.setText("Data Baixa:");

        // Posting date, stored as DT_BAIXA; it defaults to today when the loaded row has none.
        txtDtBaixa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDtBaixa.setMask("##/##/####");
        txtDtBaixa.setName(""); // NOI18N
        txtDtBaixa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDtBaixaFocusGained(evt);
            }
        });
        txtDtBaixa.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtBaixaKeyPressed(evt);
            }
        });

        jLabel78.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel78.setText("Lote:");

        // Batch number. salvarRegistro and criarCancelamento convert it with Long.parseLong after
        // trim, so any non-digit character makes the save fail with NumberFormatException;
        // permiteSalvar only checks that it is not empty. The loaders default it to today's date
        // with the slashes removed.
        txtLote.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtLote.setName(""); // NOI18N
        txtLote.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtLoteActionPerformed(evt);
            }
        });
        txtLote.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtLoteKeyPressed(evt);
            }
        });

        jLabel82.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel82.setText("Dias atraso:");

        // Shows the day count written by calcularJurosMulta; read-only and red.
        txtDiasAtraso.setBackground(new java.awt.Color(255, 255, 255));
        txtDiasAtraso.setEditable(false);
        txtDiasAtraso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDiasAtraso.setForeground(new java.awt.Color(204, 0, 0));
        txtDiasAtraso.setName(""); // NOI18N
        txtDiasAtraso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDiasAtrasoKeyPressed(evt);
            }
        });

        jLabel74.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel74.setText("Valor:");

        // Face value of the loaded item, read-only. calcularVl_Pago reads it, and permiteSalvar
        // refuses zero or less.
        txtVlTotal.setBackground(new java.awt.Color(255, 255, 255));
        txtVlTotal.setEditable(false);
        txtVlTotal.setFocusAccelerator('n');
        txtVlTotal.setFocusCycleRoot(true);
        txtVlTotal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtVlTotal.setName(""); // NOI18N
        txtVlTotal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlTotalKeyPressed(evt);
            }
        });

        jLabel79.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel79.setText("Desconto:");

        // Discount: calcularVl_Pago subtracts it, and leaving the field recomputes the amount
        // paid.
        txtVlDesconto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtVlDesconto.setName(""); // NOI18N
        txtVlDesconto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtVlDescontoActionPerformed(evt);
            }
        });
        txtVlDesconto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlDescontoFocusLost(evt);
            }
        });
        txtVlDesconto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlDescontoKeyPressed(evt);
            }
        });

        jLabel76.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel76.setText("Multa:");

        // Fine: calcularVl_Pago adds it to the amount paid, and leaving the field recomputes that
        // amount.
        txtMulta.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMulta.setName(""); // NOI18N
        txtMulta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtMultaActionPerformed(evt);
            }
        });
        txtMulta.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtMultaFocusLost(evt);
            }
        });
        txtMulta.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtMultaKeyPressed(evt);
            }
        });

        jLabel75.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel75.setText("Juros:");

        // Interest, also added by calcularVl_Pago when the field loses focus.
        txtJuros.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtJuros.setName(""); // NOI18N
        txtJuros.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtJurosFocusLost(evt);
            }
        });
        txtJuros.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtJurosKeyPressed(evt);
            }
        });

        jLabel77.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel77.setText("Valor Pago:");

        // Red banner that shows configuraPnlMensagem's text. The loaders make it visible when the
        // loaded item already has a VL_PAGO above zero.
        pnlMensagem.setBackground(new java.awt.Color(255, 0, 0));
        pnlMensagem.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        txtMensagem.setFont(new java.awt.Font("Dialog", 1, 18));
        txtMensagem.setForeground(new java.awt.Color(255, 255, 255));
        txtMensagem.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtMensagem.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        org.jdesktop.layout.GroupLayout pnlMensagemLayout = new org.jdesktop.layout.GroupLayout(pnlMensagem);
        pnlMensagem.setLayout(pnlMensagemLayout);
        pnlMensagemLayout.setHorizontalGroup(
            pnlMensagemLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlMensagemLayout.createSequentialGroup()
                .addContainerGap()
                .add(txtMensagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 714, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlMensagemLayout.setVerticalGroup(
            pnlMensagemLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlMensagemLayout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(txtMensagem)
                .addContainerGap())
        );

        // Cancellation sub-panel. iniciarCadastro hides it and only btnExcluirMouseClicked shows
        // it; bntOk inside it performs the reversal.
        pnlCancelamento.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Cancelamento", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));
        pnlCancelamento.setOpaque(false);

        jLabel80.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel80.setText("Motivo Cancelamento:");

        // Free-text reason. bntOk requires at least ten characters after trimming, and
        // criarCancelamento stores it through Util.quotarStr.
        txtMotivo.setColumns(20);
        txtMotivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtMotivo.setRows(5);
        txtMotivo.setName(""); // NOI18N
        jScrollPane1.setViewportView(txtMotivo);

        bntOk.setBackground(new java.awt.Color(204, 204, 204));
        bntOk.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        bntOk.setMnemonic('S');
        bntOk.setText("OK");
        bntOk.setMaximumSize(new java.awt.Dimension(75, 23));
        bntOk.setMinimumSize(new java.awt.Dimension(75, 23));
        bntOk.setPreferredSize(new java.awt.Dimension(75, 23));
        bntOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bntOkActionPerformed(evt);
            }
        });
        bntOk.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bntOkKeyPressed(evt);
            }
        });

        bntCancelarParcela.setBackground(new java.awt.Color(204, 204, 204));
        bntCancelarParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        bntCancelarParcela.setText("Cancelar");
        bntCancelarParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bntCancelarParcelaActionPerformed(evt);
            }
        });
        bntCancelarParcela.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bntCancelarParcelaKeyPressed(evt);
            }
        });

        jLabel81.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel81.setText("Data Cancelamento:");

        // Labelled as the cancellation date. criarCancelamento writes Util.hoje() as
        // DT_CANCELAMENTO, and nothing in this class reads this field.
        txtDtPagto1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDtPagto1.setMask("##/##/####");
        txtDtPagto1.setName(""); // NOI18N
        txtDtPagto1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtDtPagto1FocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtDtPagto1FocusLost(evt);
            }
        });
        txtDtPagto1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtDtPagto1KeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCancelamentoLayout = new org.jdesktop.layout.GroupLayout(pnlCancelamento);
        pnlCancelamento.setLayout(pnlCancelamentoLayout);
        pnlCancelamentoLayout.setHorizontalGroup(
            pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCancelamentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel81)
                    .add(jLabel80))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtDtPagto1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCancelamentoLayout.createSequentialGroup()
                        .add(345, 345, 345)
                        .add(bntOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 98, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(bntCancelarParcela, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 591, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCancelamentoLayout.setVerticalGroup(
            pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCancelamentoLayout.createSequentialGroup()
                .add(pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel81)
                    .add(txtDtPagto1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel80)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 30, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCancelamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(bntCancelarParcela)
                    .add(bntOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
        );

        // Amount paid, read-only. Only calcularVl_Pago or the loaded VL_PAGO write it;
        // salvarRegistro stores its value and permiteSalvar requires it to be above zero.
        txtVlPago.setBackground(new java.awt.Color(255, 255, 255));
        txtVlPago.setEditable(false);
        txtVlPago.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtVlPago.setName(""); // NOI18N
        txtVlPago.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtVlPagoActionPerformed(evt);
            }
        });
        txtVlPago.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlPagoKeyPressed(evt);
            }
        });

        // Items are Valor objects whose value is ID_PARCELAMENTO_ITEM and whose alias is the label
        // from preencherParcelas. Both the action listener and the mouse listener load the
        // selected item, and lockCombo gates both.
        cmbParcela.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cmbParcela.setForeground(new java.awt.Color(0, 0, 102));
        cmbParcela.setName(""); // NOI18N
        cmbParcela.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cmbParcelaMouseClicked(evt);
            }
        });
        cmbParcela.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbParcelaActionPerformed(evt);
            }
        });

        // Payment-method combo filled by preencherFormaBaixa. Its selected value is written to
        // ID_TIPO_BAIXA, so it must have a selection when saving.
        cmbFormaBaixa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cmbFormaBaixa.setForeground(new java.awt.Color(0, 0, 102));
        cmbFormaBaixa.setName(""); // NOI18N
        cmbFormaBaixa.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cmbFormaBaixaMouseClicked(evt);
            }
        });
        cmbFormaBaixa.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbFormaBaixaActionPerformed(evt);
            }
        });

        jLabel83.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel83.setText("Forma de Baixa:");

        // Receipt id in boleto mode. The boleto branch of salvarRegistro binds Integer.parseInt of
        // its trimmed text as the WHERE parameter.
        txtRecibo.setBackground(new java.awt.Color(255, 255, 255));
        txtRecibo.setEditable(false);
        txtRecibo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtRecibo.setName(""); // NOI18N
        txtRecibo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtReciboActionPerformed(evt);
            }
        });
        txtRecibo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtReciboKeyPressed(evt);
            }
        });

        lblParc.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblParc.setText("NºParcelamento");

        // Form grid of the Baixa Manual tab: identification rows on top, then dates, batch and
        // method, amounts, the banner and the cancellation panel.
        org.jdesktop.layout.GroupLayout pnlPrincipalLayout = new org.jdesktop.layout.GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlMensagem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                        .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel25)
                            .add(lblParcela)
                            .add(lblParc))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(cmbParcela, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 128, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtParcelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 142, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(lblRecibo)
                                .add(10, 10, 10)
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(jLabel70)
                                        .add(1, 1, 1)
                                        .add(cmbBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 312, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(txtRecibo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(jLabel26)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                        .add(txtNossoNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 212, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                            .add(txtPessoa2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                        .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel71)
                            .add(jLabel78)
                            .add(jLabel74)
                            .add(jLabel77))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(txtVlPago, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtDtVecto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                            .add(txtLote, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
                            .add(txtVlTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 108, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel72)
                                    .add(jLabel79))
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(2, 2, 2)
                                        .add(txtDtPagto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
                                    .add(pnlPrincipalLayout.createSequentialGroup()
                                        .add(4, 4, 4)
                                        .add(txtVlDesconto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel76)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel82))
                                .add(4, 4, 4)
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtDiasAtraso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 85, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(txtMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(18, 18, 18)
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel75))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtDtBaixa, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)
                                    .add(txtJuros, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 133, Short.MAX_VALUE)))
                            .add(pnlPrincipalLayout.createSequentialGroup()
                                .add(jLabel83)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cmbFormaBaixa, 0, 475, Short.MAX_VALUE))))
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 736, Short.MAX_VALUE)
                    .add(pnlCancelamento, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel25)
                    .add(txtPessoa2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtParcelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtNossoNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(txtRecibo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblParc)
                    .add(lblRecibo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(cmbBanco, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(lblParcela)
                        .add(jLabel70))
                    .add(cmbParcela, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(8, 8, 8)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel71)
                    .add(txtDtVecto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel82)
                    .add(txtDiasAtraso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel73)
                    .add(txtDtBaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDtPagto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtLote, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel78)
                    .add(jLabel83)
                    .add(cmbFormaBaixa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtVlDesconto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtVlTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel79)
                    .add(jLabel74)
                    .add(jLabel76)
                    .add(txtMulta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel75)
                    .add(txtJuros, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel77)
                    .add(txtVlPago, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlMensagem, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCancelamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(26, 26, 26))
        );

        org.jdesktop.layout.GroupLayout abaBaixaLayout = new org.jdesktop.layout.GroupLayout(abaBaixa);
        abaBaixa.setLayout(abaBaixaLayout);
        abaBaixaLayout.setHorizontalGroup(
            abaBaixaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(abaBaixaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        abaBaixaLayout.setVerticalGroup(
            abaBaixaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(abaBaixaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipal, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                .add(24, 24, 24))
        );

        // Tab index 2, the target of both double-click handlers.
        tbdParcelamento.addTab("Baixa Manual", abaBaixa);

        add(tbdParcelamento, java.awt.BorderLayout.CENTER);

        pnlBaixo1.setBackground(new java.awt.Color(255, 255, 255));

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('S');
        btnSalvarNovo.setText("F3 - Salvar & Novo");
        btnSalvarNovo.setMaximumSize(new java.awt.Dimension(75, 23));
        btnSalvarNovo.setMinimumSize(new java.awt.Dimension(75, 23));
        btnSalvarNovo.setPreferredSize(new java.awt.Dimension(75, 23));
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("F4 - Salvar & Fechar");
        btnSalvarFechar.setMaximumSize(new java.awt.Dimension(75, 23));
        btnSalvarFechar.setMinimumSize(new java.awt.Dimension(75, 23));
        btnSalvarFechar.setPreferredSize(new java.awt.Dimension(75, 23));
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnExcluir.setBackground(new java.awt.Color(204, 204, 204));
        btnExcluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("Cancelar pagamento");
        btnExcluir.setMaximumSize(new java.awt.Dimension(75, 23));
        btnExcluir.setMinimumSize(new java.awt.Dimension(75, 23));
        btnExcluir.setPreferredSize(new java.awt.Dimension(75, 23));
        // The cancellation panel is opened from this mouse-click listener; the handler of the
        // action listener below is empty.
        btnExcluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnExcluirMouseClicked(evt);
            }
        });
        btnExcluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExcluirActionPerformed(evt);
            }
        });
        btnExcluir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btnExcluirKeyPressed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        // A mouse click and an action both route to eventoF5, which closes the screen.
        btnCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnCancelarMouseClicked(evt);
            }
        });
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixo1Layout = new org.jdesktop.layout.GroupLayout(pnlBaixo1);
        pnlBaixo1.setLayout(pnlBaixo1Layout);
        pnlBaixo1Layout.setHorizontalGroup(
            pnlBaixo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 146, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 147, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 165, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 130, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(165, Short.MAX_VALUE))
        );
        pnlBaixo1Layout.setVerticalGroup(
            pnlBaixo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixo1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarNovo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarFechar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo1, java.awt.BorderLayout.PAGE_END);
    }

  /**
   * Empty handler. initComponents registers a listener that calls it, so removing the method
   * breaks that reference.
   */
  private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
  }//GEN-LAST:event_formFocusGained

  /**
   * On a double click, loads the plan of the selected row. Column 0 holds the id as zero-padded
   * text, so "000042" parses to 42. preencherParcelamento fills txtParcelamento, and
   * preencherParcelas rebuilds the installment combo with nothing selected, so no installment data
   * appears until one is picked. The visibility changes put the form in installment mode, with the
   * installment combo and plan number shown and the receipt hidden. permiteSalvar depends on this
   * because it checks the combo only while the combo is visible.
   */
  private void tblParcelamentoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblParcelamentoMouseClicked
      if (evt.getClickCount() == 2) {
          preencherParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
          preencherParcelas(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
          lblParcela.setVisible(true);
          cmbParcela.setVisible(true);
          lblRecibo.setVisible(false);
          txtRecibo.setVisible(false);
          lblParc.setVisible(true);
          txtParcelamento.setVisible(true);
          // Index 2 is the Baixa Manual tab.
          tbdParcelamento.setSelectedIndex(2);
      }
  }//GEN-LAST:event_tblParcelamentoMouseClicked

  private void txtPessoa2FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtPessoa2FocusLost
  }//GEN-LAST:event_txtPessoa2FocusLost

  private void txtPessoa2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPessoa2KeyPressed
  }//GEN-LAST:event_txtPessoa2KeyPressed

  private void txtParcelamentoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtParcelamentoKeyPressed
  }//GEN-LAST:event_txtParcelamentoKeyPressed

  private void txtEnderecoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEnderecoFocusLost
  }//GEN-LAST:event_txtEnderecoFocusLost

  private void txtEnderecoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEnderecoKeyPressed
  }//GEN-LAST:event_txtEnderecoKeyPressed

  private void cmbBancoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbBancoActionPerformed
  }//GEN-LAST:event_cmbBancoActionPerformed

  private void cmbBancoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_cmbBancoKeyPressed
  }//GEN-LAST:event_cmbBancoKeyPressed

  /**
   * Selecting all lets typed text replace the whole masked date.
   */
  private void txtDtVectoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtVectoFocusGained
      txtDtVecto.selectAll();
  }//GEN-LAST:event_txtDtVectoFocusGained

  private void txtDtVectoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtVectoKeyPressed
  }//GEN-LAST:event_txtDtVectoKeyPressed

  private void txtDtPagtoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtPagtoFocusGained
      txtDtPagto.selectAll();
  }//GEN-LAST:event_txtDtPagtoFocusGained

  /**
   * Recomputes the amount paid. calcularVl_Pago does not look at dates, so changing the payment
   * date alone leaves fine and interest as they were.
   */
  private void txtDtPagtoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtPagtoFocusLost
      calcularVl_Pago();
  }//GEN-LAST:event_txtDtPagtoFocusLost

  private void txtDtPagtoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtPagtoKeyPressed
  }//GEN-LAST:event_txtDtPagtoKeyPressed

  private void txtDtBaixaFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtBaixaFocusGained
      txtDtBaixa.selectAll();
  }//GEN-LAST:event_txtDtBaixaFocusGained

  private void txtDtBaixaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtBaixaKeyPressed
  }//GEN-LAST:event_txtDtBaixaKeyPressed

  private void txtLoteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtLoteActionPerformed
  }//GEN-LAST:event_txtLoteActionPerformed

  private void txtLoteKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtLoteKeyPressed
  }//GEN-LAST:event_txtLoteKeyPressed

  private void txtDiasAtrasoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDiasAtrasoKeyPressed
  }//GEN-LAST:event_txtDiasAtrasoKeyPressed

  private void txtVlTotalKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtVlTotalKeyPressed
  }//GEN-LAST:event_txtVlTotalKeyPressed

  private void txtVlDescontoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtVlDescontoActionPerformed
  }//GEN-LAST:event_txtVlDescontoActionPerformed

  /**
   * Recomputes the amount paid with the new discount.
   */
  private void txtVlDescontoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtVlDescontoFocusLost
      calcularVl_Pago();
  }//GEN-LAST:event_txtVlDescontoFocusLost

  private void txtVlDescontoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtVlDescontoKeyPressed
  }//GEN-LAST:event_txtVlDescontoKeyPressed

  private void txtMultaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtMultaActionPerformed
  }//GEN-LAST:event_txtMultaActionPerformed

  private void txtMultaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtMultaFocusLost
      calcularVl_Pago();
  }//GEN-LAST:event_txtMultaFocusLost

  private void txtMultaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtMultaKeyPressed
  }//GEN-LAST:event_txtMultaKeyPressed

  private void txtJurosFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtJurosFocusLost
      calcularVl_Pago();
  }//GEN-LAST:event_txtJurosFocusLost

  private void txtJurosKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtJurosKeyPressed
  }//GEN-LAST:event_txtJurosKeyPressed

  /**
   * Reverses the payment of the selected installment. permiteSalvar runs first, so the form must
   * still hold a bank, valid dates, positive amounts and a batch. The reason must then have at
   * least ten characters after trim: "erro grave" passes, "erro" does not. The item reset and the
   * cancellation record are written in one transaction. The DIVIDA_ITEM reversal and the reopening
   * of QUITADO run afterwards on other connections.
   */
  private void bntOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bntOkActionPerformed
      if (permiteSalvar()) {
          if (txtMotivo.getText().trim().length() < 10) {
              Util.mensagemAlerta("O motivo do cancelamento deve ser mais detalhado!");
              return;
          }

          try {
              // A separate transaction from acesso. estornaParcela and criarCancelamento share it,
              // so both commit or neither does.
              Connection c = acesso.novaTransacao();
              try {
                  // Both methods read the current form and combo. These still show the paid values
                  // because nothing reloads them until after the commit.
                  estornaParcela(c);
                  criarCancelamento(c);
                  // The item counts as unpaid from here on, whatever the later steps do.
                  pago = false;
                  pnlCancelamento.setVisible(false);
                  c.commit();
                  // The labels come from preencherParcelas: PARCELA 0 and 98 carry these exact
                  // strings. No DIVIDA_ITEM amounts were spread for them at payment time, so none
                  // are reversed here.
                  String parcela = ((Valor) cmbParcela.getSelectedItem()).getAlias();
                  if (!parcela.equals("Sucumbência") && !parcela.equals("Ent./Sucumbencia")) {
                      // Runs on the field con after c has committed. It commits each row itself
                      // and only prints its errors, so a failure there does not undo the item
                      // reset.
                      estornaParcelasDivida();
                  }
                  // Reopens QUITADO on the plan and its debts when at least one item now lacks a
                  // payment date, which the reset above ensures.
                  cancelaQuitarParcelamento(Long.parseLong(txtParcelamento.getText()), (Integer) campoId_chave.getValor());
                  // Reloads the selected item through the normal load path. With VL_PAGO now zero
                  // it comes back as unpaid, the save buttons are enabled again and the amount is
                  // recomputed.
                  cmbParcelaActionPerformed(null);
                  pnlMensagem.setVisible(false);
                  Util.mensagemInformacao("Cancelamento efetuado com sucesso!");
                  pnlCancelamento.setVisible(false);
                  txtMotivo.setText("");
              } finally {
                  // After a successful commit this rollback has nothing left to undo. When any
                  // step before the commit throws, it discards the reset and the cancellation
                  // record together. The connection is closed in both cases.
                  c.rollback();
                  c.close();
              }

          } catch (Exception ex) {
              // Any failure ends here with an error dialog, including a non-numeric batch or nosso
              // número in criarCancelamento.
              Util.erro("Falha ao cancelar pagamento.", ex);
          }
      }
  }//GEN-LAST:event_bntOkActionPerformed

  /**
   * Arrow-key navigation: right moves to the close button, up moves back to the reason text.
   */
  private void bntOkKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_bntOkKeyPressed
      int code = evt.getKeyCode();
      if (code == KeyEvent.VK_RIGHT) {
          btnCancelar.requestFocus();
      } else if (code == KeyEvent.VK_UP) {
          txtMotivo.requestFocus();
      }
  }//GEN-LAST:event_bntOkKeyPressed

  /**
   * Hides the cancellation panel and shows the banner again; the banner keeps the last text passed
   * to configuraPnlMensagem.
   */
  private void bntCancelarParcelaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bntCancelarParcelaActionPerformed
      pnlMensagem.setVisible(true);
      pnlCancelamento.setVisible(false);
  }//GEN-LAST:event_bntCancelarParcelaActionPerformed

  /**
   * Left moves back to OK, up moves to the reason text.
   */
  private void bntCancelarParcelaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_bntCancelarParcelaKeyPressed
      int code = evt.getKeyCode();
      if (code == KeyEvent.VK_LEFT) {
          bntOk.requestFocus();
      } else if (code == KeyEvent.VK_UP) {
          txtMotivo.requestFocus();
      }
  }//GEN-LAST:event_bntCancelarParcelaKeyPressed

  private void txtDtPagto1FocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtPagto1FocusGained
  }//GEN-LAST:event_txtDtPagto1FocusGained

  private void txtDtPagto1FocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtDtPagto1FocusLost
  }//GEN-LAST:event_txtDtPagto1FocusLost

  private void txtDtPagto1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtDtPagto1KeyPressed
  }//GEN-LAST:event_txtDtPagto1KeyPressed

  private void txtVlPagoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtVlPagoKeyPressed
  }//GEN-LAST:event_txtVlPagoKeyPressed

  /**
   * Loads the selected installment into the form. lockCombo is true while preencherParcelas and
   * the loaders add or remove items, so the selection events those calls fire are ignored, and
   * index -1 means nothing is chosen. The id passed in is read from the current selection of
   * tblParcelamento, so the row picked by the double click must still be selected. The method is
   * also called with null after a save or a cancellation to reload the current item.
   */
  private void cmbParcelaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbParcelaActionPerformed
      if (!lockCombo && cmbParcela.getSelectedIndex() != -1) {
          carregarMovimentoParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
      }
  }//GEN-LAST:event_cmbParcelaActionPerformed

  /**
   * F3 path: save, then move to the next installment.
   */
  private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
      eventoF3();
  }//GEN-LAST:event_btnSalvarNovoActionPerformed

  /**
   * F4 path: save, then close.
   */
  private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
      eventoF4();
  }//GEN-LAST:event_btnSalvarFecharActionPerformed

  private void btnExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcluirActionPerformed
  }//GEN-LAST:event_btnExcluirActionPerformed

  /**
   * Closes through eventoF5, like the action handler below.
   */
  private void btnCancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnCancelarMouseClicked
      eventoF5();
  }//GEN-LAST:event_btnCancelarMouseClicked

  private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
      eventoF5();
  }//GEN-LAST:event_btnCancelarActionPerformed

  private void btnExcluirKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_btnExcluirKeyPressed
  }//GEN-LAST:event_btnExcluirKeyPressed

  /**
   * Only makes the panel visible; the reversal itself waits for OK.
   */
  private void btnExcluirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_btnExcluirMouseClicked
      pnlCancelamento.setVisible(true);
  }//GEN-LAST:event_btnExcluirMouseClicked

  private void txtVlPagoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtVlPagoActionPerformed
  }//GEN-LAST:event_txtVlPagoActionPerformed

  private void abaBaixaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_abaBaixaMouseClicked
  }//GEN-LAST:event_abaBaixaMouseClicked

  private void tbdParcelamentoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tbdParcelamentoMouseClicked
  }//GEN-LAST:event_tbdParcelamentoMouseClicked

  /**
   * Same guard and load as the action handler, so clicking the combo again reloads the same item.
   */
  private void cmbParcelaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cmbParcelaMouseClicked
      if (!lockCombo && cmbParcela.getSelectedIndex() != -1) {
          carregarMovimentoParcelamento(Long.parseLong(mdl.getValueAt(tblParcelamento.getSelectedRow(), 0).toString()));
      }
  }//GEN-LAST:event_cmbParcelaMouseClicked

  private void cmbFormaBaixaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cmbFormaBaixaMouseClicked
  }//GEN-LAST:event_cmbFormaBaixaMouseClicked

  private void cmbFormaBaixaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbFormaBaixaActionPerformed
  }//GEN-LAST:event_cmbFormaBaixaActionPerformed

  /**
   * On a double click, loads the boleto of the selected row. iniciarCadastro stored column 0 as an
   * Integer, so the cast holds. Clearing txtParcelamento is what sends a later save down the
   * boleto branch of salvarRegistro. The plan label and field are hidden and the receipt ones
   * shown.
   */
  private void tblDividaReciboMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDividaReciboMouseClicked
      if (evt.getClickCount() == 2) {
          carregarMovimentoOutrosBoletos((Integer) mdl1.getValueAt(tblDividaRecibo.getSelectedRow(), 0));
          lblParc.setVisible(false);
          txtParcelamento.setVisible(false);
          txtParcelamento.setText("");
          lblRecibo.setVisible(true);
          txtRecibo.setVisible(true);
          tbdParcelamento.setSelectedIndex(2);
      }
  }//GEN-LAST:event_tblDividaReciboMouseClicked

  private void txtParcelamentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtParcelamentoActionPerformed
  }//GEN-LAST:event_txtParcelamentoActionPerformed

  private void txtReciboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtReciboActionPerformed
  }//GEN-LAST:event_txtReciboActionPerformed

  private void txtReciboKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtReciboKeyPressed
  }//GEN-LAST:event_txtReciboKeyPressed
    /**
     * Transaction opened in the constructor and closed in fechar. salvarRegistro, both spreading
     * methods, estornaParcelasDivida and atualizaDivida_metodoAntigo query and write through it,
     * and salvarRegistro commits it after each installment or boleto payment.
     */
    Connection con = null;
    /**
     * Model of tblParcelamento, created by iniciarTabelaParcelamentos. Column 0 holds the plan id
     * as six-digit text, column 1 the installment count as two-digit text and column 2 the
     * formatted total. The click handlers parse column 0 back to a number.
     */
    private EddyTableModel mdl;
    /**
     * Last row appended by iniciarCadastro; it is only used while the table is being filled.
     */
    private EddyTableModel.Row linhaEdicao1;
    /**
     * Model of tblDividaRecibo. Column 0 holds ID_RECIBO as an Integer; the other columns hold
     * formatted text.
     */
    private EddyTableModel mdl1;
    private EddyTableModel.Row linhaEdicao2;
    /**
     * The constructor sets it to alteracao and novoRegistro to insercao; nothing in this class
     * branches on it.
     */
    private TipoOperacao operacao;
    /**
     * Internal field holding ID_PESSOA, filled by preencherCampos in the constructor. The queries
     * read it, in several places cast to Integer, to limit every lookup and update to the loaded
     * person.
     */
    CampoValor campoId_chave;
    public Integer id_parc;
    /**
     * True when the item last loaded had a VL_PAGO above zero; bntOk clears it after a reversal.
     */
    private boolean pago;
    /**
     * ID_BANCO of the item last loaded. It keeps the database value even when the unpaid path
     * clears cmbBanco. criarCancelamento writes this field, not the combo, into the cancellation
     * record.
     */
    private int id_banco;
    /**
     * ID_TIPO_BAIXA of the item last loaded, used to preselect cmbFormaBaixa.
     */
    private int id_tipo_baixa;
    public static boolean selecionados;
    /**
     * Static list shared by every instance; the constructor empties it.
     */
    public static List<Object> lista = new ArrayList<Object>();
    /**
     * Re-entry guard for calcular and calcularVl_Pago. It starts true so nothing recalculates
     * before the constructor has built the components. Each calculation then holds it true while
     * writing fields and releases it in finally.
     */
    private boolean lockCalculo = true;
    /**
     * True while code adds or removes cmbParcela items, so the selection events those changes fire
     * do not trigger carregarMovimentoParcelamento. It starts true for the same reason as
     * lockCalculo, and the constructor releases it.
     */
    private boolean lockCombo = true;
    /**
     * Comma-separated labels of earlier unpaid installments. haParcelasAnterioresNaoPagas rebuilds
     * it, and salvarRegistro shows it in its confirmation.
     */
    private StringBuffer parcelas;
    /**
     * Id of the installment being paid. salvarRegistro sets it before calling the spreading
     * methods, which read it instead of the combo.
     */
    private int id_parcelamento_item;

    /**
     * The order matters. con is opened and the components built before the locks are released. The
     * key field and the internal field are registered before preencherCampos, so campoId_chave
     * holds the person's id. Both table models exist before iniciarCadastro appends rows. The bank
     * combo is filled once here; iniciarCadastro fills the payment-method combo.
     */
    public BaixaManualCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        con = acesso.novaTransacao();
        initComponents();
        lockCombo = false;
        lockCalculo = false;
        lista.clear();
        super.setTabela("PESSOA");
        super.getChavePrimaria().addCampo("ID_PESSOA", Types.INTEGER, null);
        // valorChavePrimaria supplies the ID_PESSOA of the record to show.
        super.setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);
        super.preencherCampos(true);
        super.addContainer(pnlCentro);
        iniciarTabelaParcelamentos();
        iniciarTabelaDividaRecibo();
        // The address controls stay hidden because nothing fills them.
        lbEndereco.setVisible(false);
        txtEndereco.setVisible(false);
        operacao = TipoOperacao.alteracao;
        preencherBanco();
        // Reads back the id that preencherCampos loaded.
        iniciarCadastro((Integer) campoId_chave.getValor());
    }

    /**
     * Resets the Baixa Manual tab and fills both tables for the given person. It appends to the
     * models without clearing them, so it expects empty tables. A failure in either query is
     * printed, the table keeps the rows already added and the screen still opens.
     */
    public void iniciarCadastro(Integer id_pessoa) {
        limparTela();
        preencherFormaBaixa();
        pnlMensagem.setVisible(false);
        pnlCancelamento.setVisible(false);

        try {
            // Lists the person's active plans (CANCELADO_PARCELAMENTO = 0) that have at least one
            // DIVIDA_ITEM with a matching DIVIDA. DISTINCT collapses the repeated rows the joins
            // produce when a plan covers several items. The person's id is spliced into the text.
            String sql = " SELECT DISTINCT PA.ID_PARCELAMENTO,PA.QTD_PARCELAS, PA.VL_TOTAL, P.NOME "
                    + " FROM DIVIDA_PARCELAMENTO PA "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = PA.ID_PESSOA "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO= PA.ID_PARCELAMENTO AND "
                    + "DI.ID_PESSOA = PA.ID_PESSOA INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA "
                    + " WHERE PA.ID_PESSOA = " + id_pessoa + " AND PA.CANCELADO_PARCELAMENTO=0";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                linhaEdicao1 = mdl.addRow();
                // Zero-padded to six digits, so plan 42 shows as "000042";
                // tblParcelamentoMouseClicked parses it back with Long.parseLong.
                linhaEdicao1.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_PARCELAMENTO")));
                // Two-digit count, so 6 shows as "06".
                linhaEdicao1.setCellData(1, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                linhaEdicao1.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                // Every row carries the same name. With no plans, both name fields stay empty even
                // if the person has boletos.
                txtPessoa1.setText(qry.getString("NOME"));
                txtPessoa2.setText(qry.getString("NOME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Lists all the person's receipts, with no cancellation filter.
            String sql = " SELECT DISTINCT ID_RECIBO , DT_EMISSAO, NOSSO_NUMERO, DT_VENCIMENTO, VALOR "
                    + "  FROM DIVIDA_RECIBO WHERE ID_PESSOA = " + id_pessoa;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                linhaEdicao2 = mdl1.addRow();
                // Stored as an Integer rather than formatted text, so tblDividaReciboMouseClicked
                // can cast it directly.
                linhaEdicao2.setCellData(0, qry.getInt("ID_RECIBO"));
                // Dates are converted to the dd/MM/yyyy text the rest of the screen uses.
                linhaEdicao2.setCellData(1, Util.parseSqlToBrDate(qry.getDate("DT_EMISSAO")));
                linhaEdicao2.setCellData(2, qry.getLong("NOSSO_NUMERO"));
                linhaEdicao2.setCellData(3, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                linhaEdicao2.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VALOR")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private EddyTableModel eddyModel = new EddyTableModel();
    private EddyNumericField edtIdParcela = new EddyNumericField();
    private EddyFormattedTextField edtDtVencimento = new EddyFormattedTextField();
    private EddyNumericField edtPrincipal = new EddyNumericField();
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    private javax.swing.JPanel abaBaixa;
    private javax.swing.JPanel abaOutros;
    private javax.swing.JPanel abaParcelamentos;
    private javax.swing.JButton bntCancelarParcela;
    private javax.swing.JButton bntOk;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnExcluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JComboBox cmbBanco;
    private javax.swing.JComboBox cmbFormaBaixa;
    private javax.swing.JComboBox cmbParcela;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel70;
    private javax.swing.JLabel jLabel71;
    private javax.swing.JLabel jLabel72;
    private javax.swing.JLabel jLabel73;
    private javax.swing.JLabel jLabel74;
    private javax.swing.JLabel jLabel75;
    private javax.swing.JLabel jLabel76;
    private javax.swing.JLabel jLabel77;
    private javax.swing.JLabel jLabel78;
    private javax.swing.JLabel jLabel79;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel80;
    private javax.swing.JLabel jLabel81;
    private javax.swing.JLabel jLabel82;
    private javax.swing.JLabel jLabel83;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JLabel lbEndereco;
    private javax.swing.JLabel lblParc;
    private javax.swing.JLabel lblParcela;
    private javax.swing.JLabel lblRecibo;
    private javax.swing.JPanel pnlBaixo1;
    private javax.swing.JPanel pnlCancelamento;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCentro1;
    private javax.swing.JPanel pnlMensagem;
    private javax.swing.JPanel pnlPrincipal;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JScrollPane scrollDividaRecibo;
    private javax.swing.JScrollPane scrollParc;
    private javax.swing.JTabbedPane tbdParcelamento;
    private javax.swing.JTable tblDividaRecibo;
    private javax.swing.JTable tblParcelamento;
    private javax.swing.JTextField txtDiasAtraso;
    private componente.EddyFormattedTextField txtDtBaixa;
    private componente.EddyFormattedTextField txtDtPagto;
    private componente.EddyFormattedTextField txtDtPagto1;
    private componente.EddyFormattedTextField txtDtVecto;
    private javax.swing.JTextField txtEndereco;
    private componente.EddyNumericField txtJuros;
    private javax.swing.JTextField txtLote;
    private javax.swing.JLabel txtMensagem;
    private javax.swing.JTextArea txtMotivo;
    private componente.EddyNumericField txtMulta;
    private javax.swing.JTextField txtNossoNumero;
    private javax.swing.JTextField txtParcelamento;
    public static javax.swing.JTextField txtPessoa1;
    private javax.swing.JTextField txtPessoa2;
    private javax.swing.JTextField txtRecibo;
    private componente.EddyNumericField txtVlDesconto;
    private componente.EddyNumericField txtVlPago;
    private componente.EddyNumericField txtVlTotal;

    /**
     * Replaces the placeholder model with three centred columns. tamanhoColunas is indexed by
     * column position, so it needs one entry per column; adding a column without a width makes the
     * loop throw ArrayIndexOutOfBoundsException.
     */
    private void iniciarTabelaParcelamentos() {
        tblParcelamento.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl = new EddyTableModel();
        tblParcelamento.setModel(mdl);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Parcelamento");
        c.setAlign(SwingConstants.CENTER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Qtd Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.CENTER);
        mdl.addColumn(c);

        int[] tamanhoColunas = {40, 40, 40};

        // Renderer and width are set per column after the model has created the columns.
        for (int i = 0; i < tblParcelamento.getColumnModel().getColumnCount(); i++) {
            tblParcelamento.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblParcelamento.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Same pattern with five columns, the value column right-aligned; tamanhoColunas again needs
     * one entry per column.
     */
    private void iniciarTabelaDividaRecibo() {
        tblDividaRecibo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mdl1 = new EddyTableModel();
        tblDividaRecibo.setModel(mdl1);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Recibo");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dt Emissão");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nosso Número");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dt Vencimento");
        c.setAlign(SwingConstants.CENTER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdl1.addColumn(c);

        int[] tamanhoColunas = {50, 50, 50, 50, 50};

        for (int i = 0; i < tblDividaRecibo.getColumnModel().getColumnCount(); i++) {
            tblDividaRecibo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDividaRecibo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Copies the plan id into txtParcelamento only if the plan belongs to the loaded person. With
     * no match, the field keeps its previous text. Errors are printed, not raised.
     */
    private void preencherParcelamento(Long id_parcelamento) {
        try {
            String sql = " SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO "
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                    + " AND ID_PESSOA = " + campoId_chave.getValor();
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                txtParcelamento.setText(qry.getString("ID_PARCELAMENTO"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills cmbBanco with Valor items in name order (ORDER BY 2 is NOME) and leaves nothing
     * selected, which forces a choice before permiteSalvar passes. A query failure is rethrown as
     * RuntimeException and aborts the constructor.
     */
    private void preencherBanco() {
        String sql = "SELECT ID_BANCO, NOME FROM BANCO ORDER BY 2";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbBanco.addItem(valor);
            }

            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        cmbBanco.setSelectedIndex(-1);
    }

    /**
     * Fills cmbFormaBaixa in ID_TIPO_BAIXA order and preselects the first entry, so a method is
     * chosen whenever the table has rows. A failure propagates as RuntimeException.
     */
    private void preencherFormaBaixa() {
        String sql = " SELECT ID_TIPO_BAIXA, NOME "
                + " FROM FORMA_BAIXA ORDER BY ID_TIPO_BAIXA";

        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbFormaBaixa.addItem(valor);
            }

            qry.getStatement().close();
            cmbFormaBaixa.setSelectedIndex(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds cmbParcela for one plan from its items not marked as cancelled, ordered by PARCELA.
     * Each Valor holds ID_PARCELAMENTO_ITEM and a label: PARCELA 0 becomes "Ent./Sucumbencia", 98
     * becomes "Sucumbência", and any other number its text, so 3 shows as "3". bntOk and
     * salvarRegistro compare these exact strings to skip DIVIDA_ITEM updates, so the labels here
     * and there must match.
     */
    private void preencherParcelas(Long id_parcelamento) {
        cmbParcela.removeAllItems();
        String sql = " SELECT ID_PARCELAMENTO_ITEM, PARCELA "
                + "  FROM DIVIDA_PARCELAMENTO_ITEM PI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = PI.ID_PARCELAMENTO "
                + " AND DP.ID_PESSOA = PI.ID_PESSOA "
                + "WHERE PI.ID_PARCELAMENTO = " + id_parcelamento + " AND DP.ID_PESSOA =" + campoId_chave.getValor() + " "
                + "AND PI.CANCELADO_PAGAMENTO=0 "
                + " ORDER BY PARCELA";

        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            // Set only after the query succeeds. Adding items to an empty combo selects the first
            // one and fires an action event, which the lock turns into a no-op.
            lockCombo = true;
            while (qry.next()) {
                Valor valor = new Valor();
                String parcela = null;
                if (qry.getInt("PARCELA") == 0) {
                    parcela = "Ent./Sucumbencia";
                } else if (qry.getInt("PARCELA") == 98) {
                    parcela = "Sucumbência";
                } else {
                    parcela = qry.getString("PARCELA");
                }
                valor.setAlias(parcela);
                valor.setValor(qry.getObject(1));
                cmbParcela.addItem(valor);
            }

            qry.getStatement().close();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Clears that automatic first selection, so no item loads until the user picks one.
        cmbParcela.setSelectedIndex(-1);
        lockCombo = false;
    }

    /**
     * Loads the selected installment into the form; the item id comes from the selected combo
     * entry. Missing dates default to today and a missing batch to today's date without slashes.
     * If VL_PAGO is above zero the item counts as paid: the banner appears and both save buttons
     * are disabled, so only cancellation is left. Otherwise the amount is recomputed and the bank
     * cleared so it must be picked. When no row matches, the combo is emptied under lockCombo and
     * the amount fields are blanked.
     */
    private void carregarMovimentoParcelamento(Long id_parcelamento) {
        String condicao = "";

        if (cmbParcela.getSelectedIndex() > -1) {
            // Matches the selected item only while it is not marked as cancelled.
            condicao = " WHERE PI.ID_PARCELAMENTO_ITEM= " + ((Valor) cmbParcela.getSelectedItem()).getValor()
                    + " AND PI.CANCELADO_PAGAMENTO=0";

            String mov = " SELECT NOSSO_NUMERO, DT_VENCIMENTO,DT_PAGAMENTO,DT_BAIXA,VL_TOTAL, VL_MULTA_BAIXA, VL_JUROS_BAIXA, "
                    + " VL_DESCONTO_BAIXA, VL_PAGO,LOTE,ID_BANCO, ID_TIPO_BAIXA "
                    + " FROM DIVIDA_PARCELAMENTO_ITEM PI" + condicao;

            try {
                ResultSet rs = super.getTransacao().createStatement().executeQuery(mov);
                // Prints the query to standard output.
                System.out.println(mov);
                try {
                    if (rs.next()) {
                        txtNossoNumero.setText(rs.getString("NOSSO_NUMERO"));

                        txtDtVecto.setText(Util.parseSqlToBrDate(rs.getString("DT_VENCIMENTO")));

                        // A paid item shows its stored date; an unpaid one starts with today.
                        txtDtPagto.setText(rs.getObject("DT_PAGAMENTO") == null ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_PAGAMENTO")));

                        txtDtBaixa.setText(rs.getObject("DT_BAIXA") == null ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_BAIXA")));

                        txtVlTotal.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_TOTAL")));
                        txtMulta.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_MULTA_BAIXA")));
                        txtJuros.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_JUROS_BAIXA")));
                        txtVlDesconto.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_DESCONTO_BAIXA")));
                        txtVlPago.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_PAGO")));
                        // The default batch is Util.hoje() with "/" removed, so a dd/MM/yyyy date
                        // becomes an eight-digit number that Long.parseLong accepts at save time.
                        txtLote.setText(rs.getObject("LOTE") == null ? Util.desmascarar("/", Util.hoje()) : rs.getString("LOTE"));
                        // A positive VL_PAGO is the only test for paid; zero, or a null read as
                        // 0.0, counts as unpaid.
                        if (rs.getDouble("VL_PAGO") > 0) {
                            pago = true;
                        } else {
                            pago = false;
                        }
                        id_banco = rs.getInt("ID_BANCO");
                        // Preselects the bank through a new Valor holding the stored id; for an
                        // unpaid item the selection is cleared again below.
                        cmbBanco.setSelectedItem(new Valor(id_banco, null));

                        id_tipo_baixa = rs.getInt("ID_TIPO_BAIXA");
                        cmbFormaBaixa.setSelectedItem(new Valor(id_tipo_baixa, null));
                        if (pago == true) {
                            pnlMensagem.setVisible(true);
                            configuraPnlMensagem("Parcela já baixada!");
                            btnSalvarFechar.setEnabled(false);
                            btnSalvarNovo.setEnabled(false);
                        } else {
                            pnlMensagem.setVisible(false);
                            btnSalvarFechar.setEnabled(true);
                            btnSalvarNovo.setEnabled(true);
                            // VL_PAGO is zero here, so the shown amount is rebuilt as total plus
                            // fine plus interest minus discount.
                            calcularVl_Pago();
                            cmbBanco.setSelectedItem(null);
                        }

                    } else {
                        // não foi encontrado registro;
                        lockCombo = true;
                        // Removing items fires selection events. The lock keeps them from calling
                        // this method again, and finally releases it even if the removal throws.
                        try {
                            cmbParcela.removeAllItems();
                        } finally {
                            lockCombo = false;
                        }

                        txtDtVecto.setText("");
                        txtVlTotal.setText("");
                        txtDtPagto.setText("");
                        txtDtBaixa.setText("");
                        txtMulta.setText("");
                        txtJuros.setText("");
                        txtVlDesconto.setText("");
                        txtVlPago.setText("");
                        txtLote.setText("");
                    }
                } finally {
                    rs.getStatement().close();

                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            Util.mensagemAlerta("Informe a Parcela!");
            cmbParcela.requestFocus();
        }
    }

    /**
     * Loads a receipt (boleto) into the form. The join to its boleto type means a receipt whose
     * ID_TIPO_BOLETO has no type row loads as not found. It reads through acesso.getConexao(), not
     * the transaction. Fine, interest and discount are not set from this row. The paid rule is the
     * same as for installments; for an unpaid receipt the installment combo is also hidden, so
     * permiteSalvar skips its installment check. Errors are only printed.
     */
    private void carregarMovimentoOutrosBoletos(int id_recibo) {
        String mov = " SELECT ID_RECIBO, NOSSO_NUMERO, DT_VENCIMENTO,DT_PAGAMENTO,DT_BAIXA, "
                + "VALOR,DESCRICAO,VL_PAGO, LOTE, ID_BANCO, ID_TIPO_BAIXA "
                + " FROM DIVIDA_RECIBO R "
                + " INNER JOIN DIVIDA_TIPO_BOLETO TB ON TB.ID_TIPO_BOLETO = R.ID_TIPO_BOLETO "
                + " WHERE ID_RECIBO = " + id_recibo;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(mov);
            if (rs.next()) {
                // The receipt id goes through Util.parseSqlInt. The boleto branch of
                // salvarRegistro later parses this text as an int.
                txtRecibo.setText(Util.parseSqlInt(rs.getInt("ID_RECIBO")));
                txtNossoNumero.setText(rs.getString("NOSSO_NUMERO"));

                txtDtVecto.setText(Util.parseSqlToBrDate(rs.getString("DT_VENCIMENTO")));

                txtDtPagto.setText(rs.getObject("DT_PAGAMENTO") == null ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_PAGAMENTO")));

                txtDtBaixa.setText(rs.getObject("DT_BAIXA") == null ? Util.hoje() : Util.parseSqlToBrDate(rs.getString("DT_BAIXA")));

                txtVlTotal.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VALOR")));
                txtVlPago.setText(Util.formatarDecimal("###,##0.00", rs.getDouble("VL_PAGO")));
                txtLote.setText(rs.getObject("LOTE") == null ? Util.desmascarar("/", Util.hoje()) : rs.getString("LOTE"));
                if (rs.getDouble("VL_PAGO") > 0) {
                    pago = true;
                } else {
                    pago = false;
                }
                id_banco = rs.getInt("ID_BANCO");
                cmbBanco.setSelectedItem(new Valor(id_banco, null));

                id_tipo_baixa = rs.getInt("ID_TIPO_BAIXA");
                cmbFormaBaixa.setSelectedItem(new Valor(id_tipo_baixa, null));
                if (pago == true) {
                    pnlMensagem.setVisible(true);
                    configuraPnlMensagem("Parcela já baixada!");
                    btnSalvarFechar.setEnabled(false);
                    btnSalvarNovo.setEnabled(false);
                } else {
                    pnlMensagem.setVisible(false);
                    btnSalvarFechar.setEnabled(true);
                    btnSalvarNovo.setEnabled(true);
                    calcularVl_Pago();
                    cmbBanco.setSelectedItem(null);
                    lblParcela.setVisible(false);
                    cmbParcela.setVisible(false);
                }

            } else {
                // não foi encontrado registro;
                lockCombo = true;
                try {
                    cmbParcela.removeAllItems();
                } finally {
                    lockCombo = false;
                }

                txtDtVecto.setText("");
                txtVlTotal.setText("");
                txtDtPagto.setText("");
                txtDtBaixa.setText("");
                txtMulta.setText("");
                txtJuros.setText("");
                txtVlDesconto.setText("");
                txtVlPago.setText("");
                txtLote.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds txtVlPago as total + fine + interest - discount, floored at zero. Example: 100,00 +
     * 2,00 + 1,50 - 10,00 gives 93,50. A discount of 120,00 on the same values would give -16,50,
     * shown as 0,00, which permiteSalvar then rejects. lockCalculo makes nested calls return at
     * once, and finally releases it even when a field fails to parse.
     */
    private void calcularVl_Pago() {
        if (!lockCalculo) {
            try {

                lockCalculo = true;
                double valor = Util.parseBrStrToDouble(txtVlTotal.getText());
                double multa = Util.parseBrStrToDouble(txtMulta.getText());
                double juros = Util.parseBrStrToDouble(txtJuros.getText());
                double desconto = Util.parseBrStrToDouble(txtVlDesconto.getText());
                double total = valor + multa + juros - desconto;
                if (total <= 0) {
                    total = 0.00;
                }

                txtVlPago.setText(Util.formatarDecimal("###,##0.00", total));
            } finally {
                lockCalculo = false;
            }
        }
    }

    /**
     * Only sets the banner text; the callers control its visibility.
     */
    public void configuraPnlMensagem(String mensagem) {
        txtMensagem.setText(mensagem);
    }

    /**
     * Returns whole days from data1 to data2, both dd/MM/yyyy; the result is positive when data2
     * is later, so a payment five days after the due date gives 5. A parse failure is swallowed
     * and leaves that date null, so the subtraction below then throws NullPointerException.
     */
    public long diasEntreDatas(String data1, String data2) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = null;
        Date d2 = null;
        try {

            d1 = df.parse(data1);
            d2 = df.parse(data2);

        } catch (ParseException e) {
        }

        // One hour (3600000 ms) is added before the integer division by a day (86400000 ms), so a
        // day shortened by a one-hour daylight-saving change still counts: 23 hours gives
        // (82800000 + 3600000) / 86400000 = 1.
        long dt = (d2.getTime() - d1.getTime() + 3600000) / 86400000L;
        return dt;
    }

    /**
     * Recomputes fine and interest from the dates, then the amount paid with the same formula and
     * zero floor as calcularVl_Pago. It holds lockCalculo across calcularJurosMulta, so the nested
     * call to calcular made there returns without doing anything.
     */
    private void calcular() {
        if (!lockCalculo) {
            try {
                lockCalculo = true;
                calcularJurosMulta();
                double valor = Util.parseBrStrToDouble(txtVlTotal.getText());
                double multa = Util.parseBrStrToDouble(txtMulta.getText());
                double juros = Util.parseBrStrToDouble(txtJuros.getText());
                double desconto = Util.parseBrStrToDouble(txtVlDesconto.getText());
                double total = valor + multa + juros - desconto;
                if (total <= 0) {
                    total = 0.00;
                }

                txtVlPago.setText(Util.formatarDecimal("###,##0.00", total));
            } finally {
                lockCalculo = false;
            }
        }

    }

    /**
     * Sets fine and interest from the days late, counted from the due date to the payment date. A
     * count of zero or less shows 0 days and leaves fine and interest as they were.
     */
    private void calcularJurosMulta() {
        long dias = diasEntreDatas(txtDtVecto.getText(), txtDtPagto.getText());

        if (dias > 0) {
            txtDiasAtraso.setText(dias + "");//entre dt vencimento da parcela e dt pagto
            // Finds the JUROS_MULTA row of the current exercise and division 1 whose
            // INICIAL..FINAL range contains the day count; BETWEEN includes both ends, so a row
            // from 1 to 30 matches 30.
            String sql = " SELECT MULTA, JUROS "
                    + " FROM JUROS_MULTA "
                    + " WHERE ID_EXERCICIO = " + Global.id_exercicio + " AND "
                    + dias + " BETWEEN INICIAL AND FINAL "
                    + " AND ID_DIVISAO = 1";

            try {
                ResultSet rs = super.getTransacao().createStatement().executeQuery(sql);
                if (rs.next()) {
                    double valor = Util.parseBrStrToDouble(txtVlTotal.getText());
                    // Both rates are percentages of the face value: 200,00 with MULTA 2 and JUROS
                    // 1,5 gives 4,00 and 3,00.
                    double multa = (valor * rs.getDouble(1)) / 100;
                    double juros = (valor * rs.getDouble(2)) / 100;
                    txtMulta.setText(Util.formatarDecimal("###,##0.00", multa));
                    txtJuros.setText(Util.formatarDecimal("###,##0.00", juros));

                    calcular();

                } else {
                    // Without a matching row, both values become 0,00, with a notice when
                    // Global.mensagem_juros_multa is 1.
                    if (!rs.next()) {
                        if (Global.mensagem_juros_multa == 1) {
                            txtMulta.setText("0,00");
                            txtJuros.setText("0,00");
                            Util.mensagemInformacao("Juros e Multa não cadastrado! Por favor cadastre para o atraso de " + dias + " dia(s).");
                        } else {
                            txtMulta.setText("0,00");
                            txtJuros.setText("0,00");
                        }

                    } else {
                        txtMulta.setText("0,00");
                        txtJuros.setText("0,00");
                    }
                }
                rs.getStatement().close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            txtDiasAtraso.setText("0");
        }
    }

    /**
     * Records the payment after a confirmation. A non-empty txtParcelamento means an installment:
     * the method warns about earlier unpaid items, reloads the item id, logs the routine, updates
     * the item, spreads the amounts over DIVIDA_ITEM (skipped for the two sucumbência labels),
     * commits con, then moves on or closes. An empty txtParcelamento means a receipt: only
     * DIVIDA_RECIBO is updated and committed. Parse errors and SQL failures propagate to eventoF3
     * or eventoF4, which show them.
     */
    private void salvarRegistro(boolean op) throws SQLException {
        if (!Util.confirmado("Tem certeza que deseja baixar a parcela selecionada?")) {
            return;
        }

        if (!txtParcelamento.getText().isEmpty()) { //com parcelamento informado a baixa é de parcela, senão é de outros tipos de boleto.
            // "Earlier" means an item of the same plan with a lower ID_PARCELAMENTO_ITEM and no
            // payment date; the user may still go on.
            if (haParcelasAnterioresNaoPagas()) {
                if (!Util.confirmado("Parcela(s) " + parcelas + " em aberto. Deseja continuar com a baixa?")) {
                    return;
                }
            }

            int idx_parcela = cmbParcela.getSelectedIndex();

            // Re-reads the item so that only an item still not cancelled (0 or null) gets paid.
            String sql = " SELECT ID_PARCELAMENTO_ITEM  FROM DIVIDA_PARCELAMENTO_ITEM  "
                    + "WHERE ID_PARCELAMENTO_ITEM = " + ((Valor) cmbParcela.getSelectedItem()).getValor()
                    + " AND (CANCELADO_PAGAMENTO = 0 or CANCELADO_PAGAMENTO is null)";

            // Runs on con, the screen's transaction, which also carries the log entry and the
            // updates below.
            ResultSet rs = con.createStatement().executeQuery(sql);
            // On an empty result, getInt throws SQLException, so a cancelled or missing item stops
            // the save before the update.
            rs.next();
            id_parcelamento_item = rs.getInt(1);

            // A second row would mean the id is not unique; the save stops with SecurityException.
            if (rs.next()) {
                throw new SecurityException("Múltiplas parcelas encontradas.");
            }

            // antes de baixar a dívida, salvo os dados da parcela
            Funcao.registrarRotinaUsuario(con, "Pagamento da parcela",
                    null, EspecieRotina.calculo, OperacaoRotina.insercao, null, null,
                    "<pk><id_parcelamento_item>" + id_parcelamento_item + "</id_parcelamento_item>"
                    + "<id_parcelamento>" + txtParcelamento.getText() + "</id_parcelamento></pk>");

            //baixa na parcela
            String update_parc_item
                    = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                    + " DT_PAGAMENTO =  " + Util.parseSqlDate(txtDtPagto.getText()) + ", "
                    + " DT_BAIXA =  " + Util.parseSqlDate(txtDtBaixa.getText()) + ", "
                    + " TP_ARRECADACAO = " + 0 + ", "
                    + " VL_JUROS_BAIXA = " + Util.parseBrStrToDouble(txtJuros.getText()) + ", "
                    + " VL_MULTA_BAIXA = " + Util.parseBrStrToDouble(txtMulta.getText()) + ", "
                    + " VL_DESCONTO_BAIXA = " + Util.parseBrStrToDouble(txtVlDesconto.getText()) + ", "
                    + " VL_PAGO = " + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "
                    + " ID_BANCO = " + ((Valor) cmbBanco.getSelectedItem()).getValor() + ", "
                    + " LOTE = " + Long.parseLong(txtLote.getText().trim()) + ", "
                    + " ID_TIPO_BAIXA = " + ((Valor) cmbFormaBaixa.getSelectedItem()).getValor()
                    + " WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;

            // Runs with no bound parameters; every value was already spliced into the text.
            PreparedStatement pstmt = con.prepareStatement(update_parc_item);
            pstmt.executeUpdate();

            // The two special labels stand for PARCELA 0 and 98 (see preencherParcelas); only
            // regular installments touch DIVIDA_ITEM.
            String parcela = ((Valor) cmbParcela.getSelectedItem()).getAlias();
            if (!parcela.equals("Sucumbência") && !parcela.equals("Ent./Sucumbencia")) {
                // With ComboGlobal.padraoCidade 325 the proportional method is always used;
                // otherwise atualizaDivida_metodoAntigo chooses by the plan date.
                if (ComboGlobal.padraoCidade == 325) {
                    novo_atualizaParcelasDivida();
                } else {

                    if (atualizaDivida_metodoAntigo()) {

                        antigo_atualizaParcelasDivida();
                    } else {

                        novo_atualizaParcelasDivida();
                    }
                }
            }

            // The log entry, the item update and the DIVIDA_ITEM updates become permanent together
            // here.
            con.commit();
            Util.mensagemInformacao("Baixa efetuada com sucesso!");

            // op is true for F3: the next combo item is selected, and its action event loads it,
            // or the current item is reloaded when it was the last. op is false for F4: the screen
            // is closed, which also closes con.
            if (op) {
                // For example, with 4 items and index 1 just paid, index 2 is selected; after
                // paying index 3, the current item is reloaded.
                if (idx_parcela + 1 < cmbParcela.getItemCount()) {
                    cmbParcela.setSelectedIndex(idx_parcela + 1);
                } else {
                    cmbParcelaActionPerformed(null);
                }
            } else {
                fechar();
            }

            //verifica se o parcelamento pode está quitado ou quitado.
            quitarParcelamento(Long.parseLong(txtParcelamento.getText()));

        } else { //baixar divida Outros Boletos - divida_recibo

            // The receipt update writes interest into JUROS_BAIXA and writes no fine or discount
            // column; the receipt id is the only bound parameter.
            String update_divida_recibo
                    = " UPDATE DIVIDA_RECIBO SET "
                    + " DT_PAGAMENTO =  " + Util.parseSqlDate(txtDtPagto.getText()) + ", "
                    + " DT_BAIXA =  " + Util.parseSqlDate(txtDtBaixa.getText()) + ", "
                    + " TP_ARRECADACAO = " + 0 + ", "
                    + " JUROS_BAIXA = " + Util.parseBrStrToDouble(txtJuros.getText()) + ", "
                    + " VL_PAGO = " + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "
                    + " ID_BANCO = " + ((Valor) cmbBanco.getSelectedItem()).getValor() + ", "
                    + " LOTE = " + Long.parseLong(txtLote.getText().trim()) + ", "
                    + " ID_TIPO_BAIXA = " + ((Valor) cmbFormaBaixa.getSelectedItem()).getValor()
                    + " WHERE ID_RECIBO = ?";

            // Uses con, like the installment branch, and commits right after.
            PreparedStatement pstmt = con.prepareStatement(update_divida_recibo);
            pstmt.setInt(1, Integer.parseInt(txtRecibo.getText().trim()));
            pstmt.executeUpdate();

            con.commit();

            Util.mensagemInformacao("Baixa efetuada com sucesso!");

        }

    }

    //antiga
    private void antigo_atualizaParcelasDivida() {
        // Applies the paid installment's principal to DIVIDA_ITEM rows in order of debt and due
        // date, filling each row before moving on; only rows whose VL_PAGO differs from
        // VL_PRINCIPAL are read. Example with no earlier payments: a 150,00 installment over rows
        // of 100,00 and 80,00 sets the first to 100,00, leaving a balance of 50,00, and the second
        // to 50,00; the balance then turns negative and the next row ends the loop. A failure
        // rolls con back and rethrows.
        double vl_princ_parcela = 0.00;
        double vl_princ_parc_divida = 0.00;
        int id_divida_item = 0;
        double vl_pago = 0.00;
        double vl_a_baixar = 0.00;
        double vl_pago_update = 0.00;
        double saldo = 0.00;

        //PEGAR VALOR PRINCIPAL DA PARCELA
        String sql_vl_principal = " SELECT VL_PRINCIPAL "
                + " FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item
                + " AND CANCELADO_PAGAMENTO=0";

        try {
            // Reads the installment's principal. An exception is printed and leaves it at 0.
            ResultSet rs = con.createStatement().executeQuery(sql_vl_principal);
            rs.next();
            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //PEGANDO VALOR PRINCIPAL E PAGO EM DIVIDA_ITEM
        String sql1 = " SELECT ID_DIVIDA, ID_DIVIDA_ITEM,DT_VENCIMENTO,VL_PRINCIPAL, VL_PAGO "
                + " FROM DIVIDA_ITEM "
                + " WHERE ID_PARCELAMENTO = " + txtParcelamento.getText()
                + " AND CANCELADO_DIVIDA=0 "
                + " AND VL_PAGO<>VL_PRINCIPAL ORDER BY ID_DIVIDA, DT_VENCIMENTO";

        try {
            ResultSet rs1 = con.createStatement().executeQuery(sql1);

            while (rs1.next()) {
                //PEGAR PRINCIPAL e PAGO NA DÍVIDA_ITEM DA DIVIDA VINCULADA A PARCELA A SER BAIXADA
                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                // The row's full principal and what it has been paid so far.
                vl_princ_parc_divida = rs1.getDouble("VL_PRINCIPAL");
                vl_pago = rs1.getDouble("VL_PAGO");

                // The balance starts as the installment principal on the first row.
                if (saldo == 0) { // MANTER SALDO IGUAL AO VALOR DA PARCELA SENDO BAIXADA
                    saldo = vl_princ_parcela;
                }

                //VERIFICA O QUANTO PRECISA SER BAIXADO NAQUELA LINHA DO DIVIDA_ITEM
                vl_a_baixar = Funcao.tiraDizima(vl_princ_parc_divida - vl_pago + "");

                //SE VALOR EM DIVIDA_ITEM MENOR DO QUE SALDO, BAIXAR DE ACORDO O VALOR DA LINHA DO DIVIDA_ITEM
                if (saldo > vl_princ_parc_divida) {
                    // The row needs less than the remaining balance, so its paid value becomes its
                    // full principal (remaining need plus what was already paid).
                    vl_pago_update = Funcao.tiraDizima(vl_a_baixar + vl_pago + "");

                } //SE O VALOR DA BAIXA FOR MENOR DO QUE DIVIDA_ITEM, BAIXA O TOTAL RESTANTE(SALDO) NAQUELA DIVIDA_ITEM
                else {
                    // Otherwise the row's paid value is set to the balance that is left.
                    vl_pago_update = saldo;
                }

                // Stops once the installment amount is used up.
                if (saldo <= 0) { //significa que o saldo acabou
                    return;
                } else if (saldo > 0) {

                    //ATUALIZANDO DIVIDA_ITEM
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET "
                            + "VL_PAGO =" + vl_pago_update
                            + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;

                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();
                }

                //SUBTRAI O QUANTO PRECISOU QUE FOSSE BAIXADO DO SALDO PARA SER USADO NA PROXIMA LINHA DO DIVIDA_ITEM
                saldo = Funcao.tiraDizima(saldo - vl_a_baixar + "");
            }
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException(e);
        }
    }

    //novo
    private void novo_atualizaParcelasDivida() {
        // Proportional method. Each cost component of the paid installment (principal, correction,
        // fine, interest) is divided by the same component summed over all non-cancelled items of
        // the plan. Every DIVIDA_ITEM row of the plan then gets that share of its own component
        // added to its paid column. Example: items of 250,00 principal summing to 1000,00 give a
        // ratio of 0,25, so a row with 400,00 principal gains 100,00 in VL_PRINCIPAL_PAGO. VL_PAGO
        // is rewritten as the sum of the four paid columns. A failure rolls con back and rethrows.
        double vl_princ_parcela = 0.00;
        double vl_correcao_parcela = 0.00;
        double vl_multa_parcela = 0.00;
        double vl_juros_parcela = 0.00;

        double vl_princ_soma = 0.00;
        double vl_correcao_soma = 0.00;
        double vl_multa_soma = 0.00;
        double vl_juros_soma = 0.00;

        double proporcao_princ = 0.00;
        double proporcao_correcao = 0.00;
        double proporcao_juros = 0.00;
        double proporcao_multa = 0.00;

        double vl_princ_pago_parc_divida = 0.00;
        double vl_correcao_pago_parc_divida = 0.00;
        double vl_multa_pago_parc_divida = 0.00;
        double vl_juros_pago_parc_divida = 0.00;

        int id_divida_item = 0;

        double vl_pago_princ = 0.00;
        double vl_pago_correcao = 0.00;
        double vl_pago_juros = 0.00;
        double vl_pago_multa = 0.00;

        double saldo_principal = 0.00;
        double saldo_correcao = 0.00;
        double saldo_juros = 0.00;
        double saldo_multa = 0.00;

        double vl_a_baixar_princ = 0.00;
        double vl_a_baixar_correcao = 0.00;
        double vl_a_baixar_multa = 0.00;
        double vl_a_baixar_juros = 0.00;

        double vl_pago_update_princ = 0.00;
        double vl_pago_update_correcao = 0.00;
        double vl_pago_update_multa = 0.00;
        double vl_pago_update_juros = 0.00;

        double vl_pago = 0.00;

        int passada_numero = 0;

        //PEGAR VALORES DA PARCELA
        String sql_valores_parc_item = " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO  "
                + " FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item
                + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor()
                + " AND CANCELADO_PAGAMENTO=0";

        try {
            // Reads the installment by id_parcelamento_item, which salvarRegistro set. An error is
            // printed and leaves the values at zero, which makes every ratio zero.
            ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);
            rs.next();
            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
            vl_multa_parcela = rs.getDouble("VL_MULTA");
            vl_juros_parcela = rs.getDouble("VL_JUROS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //PEGANDO SOMA DOS VALORES  EM DIVIDA_PARCELAMENTO_ITEM
        String sql_soma_valores_parc_item = "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM \n"
                + "WHERE ID_PARCELAMENTO = " + txtParcelamento.getText() + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor() + "\n"
                + "AND CANCELADO_PAGAMENTO=0";

        try {
            // The sums include the installment being paid, so the installment ratios of one
            // component across all items add up to 1.
            ResultSet rs = con.createStatement().executeQuery(sql_soma_valores_parc_item);
            rs.next();
            vl_princ_soma = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_soma = rs.getDouble("VL_CORRECAO");
            vl_multa_soma = rs.getDouble("VL_MULTA");
            vl_juros_soma = rs.getDouble("VL_JUROS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Pegando proporção de cada um dos valores
        if (vl_princ_parcela != 0) {
            // A ratio is computed only when the installment has this component; a zero component
            // keeps the ratio at 0 and avoids dividing by a sum that may be zero.
            proporcao_princ = vl_princ_parcela / vl_princ_soma;
        }

        if (vl_correcao_parcela != 0) {
            proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
        }

        if (vl_multa_parcela != 0) {
            proporcao_multa = vl_multa_parcela / vl_multa_soma;
        }

        if (vl_juros_parcela != 0) {
            proporcao_juros = vl_juros_parcela / vl_juros_soma;
        }

        //PEGANDO VALORES PAGOS EM DIVIDA_ITEM
        String sql_parcela_divida = "SELECT ID_DIVIDA, ID_DIVIDA_ITEM,DT_VENCIMENTO,VL_PRINCIPAL,  "
                + "VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PRINCIPAL_PAGO,  VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO "
                + " FROM DIVIDA_ITEM "
                + " WHERE ID_PARCELAMENTO = " + txtParcelamento.getText()
                + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor()
                + " AND CANCELADO_DIVIDA = 0 "
                + " ORDER BY ID_DIVIDA, DT_VENCIMENTO ";

        try {
            ResultSet rs1 = con.createStatement().executeQuery(sql_parcela_divida);

            while (rs1.next()) {
                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                // Counts rows so the balances are seeded on the first one.
                passada_numero++;

                // The row's share of this installment, one value per component.
                vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
                vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
                vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
                vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

                vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_PAGO");
                vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
                vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
                vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

                // The balances start equal to the installment's components.
                if (passada_numero == 1) { // MANTER SALDO IGUAL AO VALOR DA PARCELA SENDO BAIXADA
                    saldo_principal = vl_princ_parcela;
                    saldo_correcao = vl_correcao_parcela;
                    saldo_multa = vl_multa_parcela;
                    saldo_juros = vl_juros_parcela;
                }

                //VERIFICA O QUANTO PRECISA SER BAIXADO NAQUELA LINHA DO DIVIDA_ITEM
                vl_a_baixar_princ = vl_princ_pago_parc_divida;

                vl_a_baixar_correcao = vl_correcao_pago_parc_divida;

                vl_a_baixar_multa = vl_multa_pago_parc_divida;

                vl_a_baixar_juros = vl_juros_pago_parc_divida;

                // The usual case adds the share to what the row already holds. The else branch
                // applies only when nothing has been paid on the row's principal and the remaining
                // principal balance is not above the row's share; it then writes the balances
                // themselves.
                if (saldo_principal > vl_princ_pago_parc_divida || vl_pago_princ > 0) {
                    vl_pago_update_princ = vl_a_baixar_princ + vl_pago_princ;
                    vl_pago_update_correcao = vl_a_baixar_correcao + vl_pago_correcao;
                    vl_pago_update_multa = vl_a_baixar_multa + vl_pago_multa;
                    vl_pago_update_juros = vl_a_baixar_juros + vl_pago_juros;
                } //SE O VALOR DA BAIXA FOR MENOR DO QUE DIVIDA_ITEM, BAIXA O TOTAL RESTANTE(SALDO) NAQUELA DIVIDA_ITEM
                else {
                    vl_pago_update_princ = saldo_principal;
                    vl_pago_update_correcao = saldo_correcao;
                    vl_pago_update_multa = saldo_multa;
                    vl_pago_update_juros = saldo_juros;
                }

                // Ends when all four balances are used up. Rows are updated only while a principal
                // balance remains, so an installment with zero principal changes no row.
                if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) { //significa que o saldo acabou
                    return;
                } else if (saldo_principal > 0) {
                    // VL_PAGO becomes the total of the four paid components after this payment.
                    vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;

                    //ATUALIZANDO DIVIDA_ITEM
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET "
                            + " VL_PRINCIPAL_PAGO =" + vl_pago_update_princ
                            + ", VL_CORRECAO_PAGO = " + vl_pago_update_correcao
                            + ", VL_MULTA_PAGO = " + vl_pago_update_multa
                            + ", VL_JUROS_PAGO = " + vl_pago_update_juros
                            + ", VL_PAGO = " + vl_pago
                            + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;

                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();
                }

                //subtraindo do saldo o valor baixado nesta linha do divida_item
                saldo_principal = saldo_principal - vl_a_baixar_princ;
                // Each balance drops by the share just applied; 250,00 minus 100,00 leaves 150,00
                // for the next row.
                saldo_correcao = saldo_correcao - vl_a_baixar_correcao;
                saldo_multa = saldo_multa - vl_a_baixar_multa;
                saldo_juros = saldo_juros - vl_a_baixar_juros;

            }
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true, meaning the sequential method, when no installation date is configured or the
     * plan was made before it. A plan made after it, or at the same instant, returns false and
     * uses the proportional method. A plan that is not found leaves dt_parc null, which throws
     * when compared with a configured date.
     */
    private boolean atualizaDivida_metodoAntigo() {
        Date dt_parc = null; //dt do parcelamento
        Date dt_inst = null; //dt da instalação

        //PEGAR DT DE PARCELAMENTO
        String sql = " SELECT DT_PARCELAMENTO  FROM DIVIDA_PARCELAMENTO "
                + "WHERE ID_PARCELAMENTO =" + txtParcelamento.getText()
                + " AND CANCELADO_PARCELAMENTO=0";

        try {
            // Plan date, read only for plans not cancelled; an error is printed and leaves it
            // null.
            ResultSet rs = con.createStatement().executeQuery(sql);
            rs.next();
            dt_parc = rs.getDate("DT_PARCELAMENTO");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //PEGAR DT INSTALACAO
        String sql1 = " SELECT DT_INSTALACAO  FROM DIVIDA_CONFIGURACAO";

        // DT_INSTALACAO comes from the first row of DIVIDA_CONFIGURACAO.
        try {
            ResultSet rs1 = con.createStatement().executeQuery(sql1);
            rs1.next();
            dt_inst = rs1.getDate("DT_INSTALACAO");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dt_inst == null) {
            return true;
        }

        if (dt_parc.after(dt_inst)) {//se a data de parcelamento for após a dt instalação
            return false;
        } else if (dt_parc.before(dt_inst)) {//se a data de parcelamento for anterior a dt instalação
            return true;
        }

        return false;
    }

    /**
     * Marks a plan and its debts as settled once every active item of the plan for this person has
     * a payment date. It works on acesso.getConexao(). When the count below is zero, it sets
     * DIVIDA.QUITADO = 1 for each debt linked through a non-cancelled DIVIDA_ITEM, then
     * DIVIDA_PARCELAMENTO.QUITADO = 1, commits and closes that connection. With any unpaid item it
     * changes nothing. Failures are rethrown as RuntimeException.
     */
    private void quitarParcelamento(Long id_parcelamento) {
        //verifica se o parcelamento pode está quitado ou quitado.
        //dt_pagamento da parcela seja null em DIVIDA_PARCELAMENTO_ITEM.DT_PAGAMENTO e ID_PESSOA = campoId_chave.getValor()
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        String sql4 = "";

        Connection con = acesso.getConexao();
        try {

            // COUNT over ID_PARCELAMENTO counts the active unpaid items; a single open item is
            // enough to stop here.
            sql1 = "SELECT count(ID_PARCELAMENTO) \n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM \n"
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                    + "\n AND ID_PESSOA = " + campoId_chave.getValor()
                    + "\n AND DT_PAGAMENTO IS NULL\n"
                    + " AND CANCELADO_PAGAMENTO = 0";

            ResultSet rs = con.createStatement().executeQuery(sql1);

            rs.next();

            //se houver algum item do parcelamento sem pagamento, PARAR AQUI.
            if (rs.getInt(1) == 0) {

                //atualizar o parcelamento e as dívidas vinculadas com Quitado = 1
                sql2 = " UPDATE DIVIDA_PARCELAMENTO "
                        + " SET QUITADO = 1 "
                        + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                        + " AND ID_PESSOA = " + campoId_chave.getValor();

                // DISTINCT, so each debt is updated once even when several items point to it.
                sql3 = "SELECT DISTINCT ID_DIVIDA "
                        + "\n FROM DIVIDA_ITEM "
                        + "\n WHERE ID_PARCELAMENTO = " + id_parcelamento
                        + "\n AND ID_PESSOA = " + campoId_chave.getValor()
                        + "\n AND CANCELADO_DIVIDA = 0";
                ResultSet rs1 = con.createStatement().executeQuery(sql3);

                while (rs1.next()) {
                    sql4 = " UPDATE DIVIDA "
                            + " SET QUITADO = 1 "
                            + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");

                    PreparedStatement pstmt1 = con.prepareStatement(sql4);
                    pstmt1.executeUpdate();
                }

                try {
                    PreparedStatement pstmt = con.prepareStatement(sql2);
                    pstmt.executeUpdate();
                    con.commit();
                } finally {
                    con.close();

                }
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Inverse of quitarParcelamento after a cancellation. If any item of the plan for this person
     * lacks a payment date, it sets QUITADO = 0 on the plan and on every linked debt, commits and
     * closes the connection from acesso.getConexao(). After bntOk's estornaParcela, the reset item
     * has no payment date, so the count is at least 1. The cancellation record from
     * criarCancelamento carries the old payment date and does not add to the count.
     */
    private void cancelaQuitarParcelamento(Long id_parcelamento, int id_pessoa) {
        //verifica se o parcelamento deixa de estar quitado (pois um item está sem dt_pagamento depois de cancelar a quitação)
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        String sql4 = "";

        Connection con = acesso.getConexao();
        try {

            sql1 = "SELECT count(ID_PARCELAMENTO) \n"
                    + " FROM DIVIDA_PARCELAMENTO_ITEM \n"
                    + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                    + "\n AND DT_PAGAMENTO IS NULL\n"
                    + " AND ID_PESSOA = " + id_pessoa;
            ResultSet rs = con.createStatement().executeQuery(sql1);

            rs.next();

            //se não houver item do parcelamento sem pagamento, PARAR AQUI.
            if (rs.getInt(1) > 0) {

                //atualizar o parcelamento e as dívidas vinculadas com Quitado = 0
                sql2 = " UPDATE DIVIDA_PARCELAMENTO "
                        + " SET QUITADO = 0 "
                        + " WHERE ID_PARCELAMENTO = " + id_parcelamento
                        + " AND ID_PESSOA = " + id_pessoa;

                // Unlike quitarParcelamento, this includes debts linked through cancelled
                // DIVIDA_ITEM rows.
                sql3 = "SELECT DISTINCT ID_DIVIDA "
                        + "\n FROM DIVIDA_ITEM "
                        + "\n WHERE ID_PARCELAMENTO = " + id_parcelamento
                        + "\n AND ID_PESSOA = " + id_pessoa;
                ResultSet rs1 = con.createStatement().executeQuery(sql3);

                while (rs1.next()) {
                    sql4 = " UPDATE DIVIDA "
                            + " SET QUITADO = 0 "
                            + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");

                    PreparedStatement pstmt1 = con.prepareStatement(sql4);
                    pstmt1.executeUpdate();
                }

                try {
                    PreparedStatement pstmt = con.prepareStatement(sql2);
                    pstmt.executeUpdate();
                    con.commit();
                } finally {
                    con.close();

                }
            }

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Returns true when the plan has active items with a lower ID_PARCELAMENTO_ITEM than the
     * selected one and no payment date; the comparison uses the item id, not the PARCELA number.
     * In that case it also rebuilds parcelas from their PARCELA values, e.g. "1, 2". The count
     * uses acesso.getConexao() and the list uses the transaction. A failure while building the
     * list is printed, and the method still returns true.
     */
    private boolean haParcelasAnterioresNaoPagas() {
        //seleciona ID_PARCELAMENTO_ITEM que sejam menores do que o item a ser baixado e não tenham dt de pagamento
        String sql = " SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM PI\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO P"
                + " on P.ID_PARCELAMENTO = PI.ID_PARCELAMENTO AND P.ID_PESSOA=PI.ID_PESSOA"
                + " WHERE (P.CANCELADO_PARCELAMENTO = 0 OR P.CANCELADO_PARCELAMENTO IS NULL) AND "
                + " (PI.CANCELADO_PAGAMENTO = 0 OR PI.CANCELADO_PAGAMENTO IS NULL) "
                + " AND P.ID_PARCELAMENTO = " + txtParcelamento.getText()
                + " AND P.ID_PESSOA = " + campoId_chave.getValor()
                + " AND PI.DT_PAGAMENTO IS NULL"
                + " AND PI.ID_PARCELAMENTO_ITEM < " + ((Valor) cmbParcela.getSelectedItem()).getValor();
        if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) != 0) { //se houver parcelas anteriores pendentes
            //seleciona as parcelas anteriores pendentes
            String sql_parc = " SELECT PI.PARCELA FROM DIVIDA_PARCELAMENTO_ITEM PI"
                    + "\n"
                    + "  INNER JOIN DIVIDA_PARCELAMENTO P ON P.ID_PARCELAMENTO = PI.ID_PARCELAMENTO AND P.ID_PESSOA = PI.ID_PESSOA"
                    + "  WHERE (P.CANCELADO_PARCELAMENTO = 0 OR P.CANCELADO_PARCELAMENTO IS NULL) AND "
                    + " (PI.CANCELADO_PAGAMENTO = 0 OR PI.CANCELADO_PAGAMENTO IS NULL) "
                    + "AND PI.DT_PAGAMENTO IS NULL "
                    + " AND P.ID_PARCELAMENTO = " + txtParcelamento.getText()
                    + " AND P.ID_PESSOA = " + campoId_chave.getValor()
                    + " AND PI.ID_PARCELAMENTO_ITEM < " + ((Valor) cmbParcela.getSelectedItem()).getValor();
            try {

                // A new buffer on each call, so lists from earlier calls do not pile up.
                parcelas = new StringBuffer();
                ResultSet rs = getTransacao().createStatement().executeQuery(sql_parc);

                while (rs.next()) {
                    // The first value has no separator; each later one is prefixed by ", ".
                    if (parcelas.length() == 0) {
                        parcelas.append(rs.getString(1));
                    } else {
                        parcelas.append(", " + rs.getString(1));
                    }
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with an alert and focus on
     * that field. The order is: installment (only while its combo is visible, so receipt mode
     * skips it), bank, the three dates, face value above zero, amount paid above zero, and a batch
     * that is not empty. The batch is not checked for digits; that failure comes later in
     * Long.parseLong. bntOk runs the same checks before a cancellation.
     */
    private boolean permiteSalvar() {
        boolean saida = false;

        if (cmbParcela.getSelectedIndex() == -1 && cmbParcela.isVisible() == true) {
            Util.mensagemAlerta("Parcela Inválida!");
            cmbParcela.requestFocus();
            saida = false;
        } else if (cmbBanco.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Banco Inválido!");
            cmbBanco.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtVecto.getText())) {
            Util.mensagemAlerta("Data Vencimento Inválida!");
            txtDtVecto.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtPagto.getText())) {
            Util.mensagemAlerta("Data Pagamento Inválida!");
            txtDtPagto.requestFocus();
            saida = false;
        } else if (!Util.isDate(txtDtBaixa.getText())) {
            Util.mensagemAlerta("Data Baixa Inválida!");
            txtDtBaixa.requestFocus();
            saida = false;
        } else if (Util.parseBrStrToDouble(txtVlTotal.getText()) <= 0) {
            Util.mensagemAlerta("Valor Inválido!");
            txtVlTotal.requestFocus();
            saida = false;
        } else if (Util.parseBrStrToDouble(txtVlPago.getText()) <= 0) {
            Util.mensagemAlerta("Valor Pago Inválido!");
            txtVlPago.requestFocus();
            saida = false;
        } else if (txtLote.getText().equals("")) {
            Util.mensagemAlerta("Lote Inválido!");
            txtLote.requestFocus();
            saida = false;
        } else {
            saida = true;
        }

        return saida;
    }

    /**
     * Mirror of novo_atualizaParcelasDivida for a cancellation. The same per-component ratios are
     * computed, and each DIVIDA_ITEM row has its share subtracted from its paid columns, so 100,00
     * paid minus a 100,00 share leaves 0,00. It works on con and commits after every updated row,
     * so a later failure leaves earlier rows already reversed. Errors are printed, not rethrown,
     * so bntOk carries on.
     */
    private void estornaParcelasDivida() {
        double vl_princ_parcela = 0.00;
        double vl_correcao_parcela = 0.00;
        double vl_multa_parcela = 0.00;
        double vl_juros_parcela = 0.00;

        double vl_princ_soma = 0.00;
        double vl_correcao_soma = 0.00;
        double vl_multa_soma = 0.00;
        double vl_juros_soma = 0.00;

        double proporcao_princ = 0.00;
        double proporcao_correcao = 0.00;
        double proporcao_juros = 0.00;
        double proporcao_multa = 0.00;

        double vl_princ_pago_parc_divida = 0.00;
        double vl_correcao_pago_parc_divida = 0.00;
        double vl_multa_pago_parc_divida = 0.00;
        double vl_juros_pago_parc_divida = 0.00;

        int id_divida_item = 0;

        double vl_pago_princ = 0.00;
        double vl_pago_correcao = 0.00;
        double vl_pago_juros = 0.00;
        double vl_pago_multa = 0.00;

        double saldo_principal = 0.00;
        double saldo_correcao = 0.00;
        double saldo_juros = 0.00;
        double saldo_multa = 0.00;

        double vl_a_baixar_princ = 0.00;
        double vl_a_baixar_correcao = 0.00;
        double vl_a_baixar_multa = 0.00;
        double vl_a_baixar_juros = 0.00;

        double vl_pago_update_princ = 0.00;
        double vl_pago_update_correcao = 0.00;
        double vl_pago_update_multa = 0.00;
        double vl_pago_update_juros = 0.00;

        double vl_pago = 0.00;

        int passada_numero = 0;

        //PEGAR VALORES DA PARCELA
        String sql_valores_parc_item = " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO  "
                + " FROM DIVIDA_PARCELAMENTO_ITEM "
                + " WHERE ID_PARCELAMENTO_ITEM =" + ((Valor) cmbParcela.getSelectedItem()).getValor()
                + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor();

        try {
            // Reads the selected combo item directly, without the CANCELADO_PAGAMENTO filter used
            // when paying.
            ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);
            rs.next();
            vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
            vl_multa_parcela = rs.getDouble("VL_MULTA");
            vl_juros_parcela = rs.getDouble("VL_JUROS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //PEGANDO SOMA DOS VALORES  EM DIVIDA_PARCELAMENTO_ITEM
        String sql_soma_valores_parc_item = "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS\n"
                + "FROM DIVIDA_PARCELAMENTO_ITEM \n"
                + "WHERE ID_PARCELAMENTO = " + txtParcelamento.getText() + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor() + "\n"
                + "AND CANCELADO_PAGAMENTO=0";

        try {
            // The sum covers active items. The record that criarCancelamento added is marked
            // cancelled and left out, so the ratios match those used when paying.
            ResultSet rs = con.createStatement().executeQuery(sql_soma_valores_parc_item);
            rs.next();
            vl_princ_soma = rs.getDouble("VL_PRINCIPAL");
            vl_correcao_soma = rs.getDouble("VL_CORRECAO");
            vl_multa_soma = rs.getDouble("VL_MULTA");
            vl_juros_soma = rs.getDouble("VL_JUROS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Pegando proporção de cada um dos valores
        if (vl_princ_parcela != 0) {
            proporcao_princ = vl_princ_parcela / vl_princ_soma;
        }

        if (vl_correcao_parcela != 0) {
            proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
        }

        if (vl_multa_parcela != 0) {
            proporcao_multa = vl_multa_parcela / vl_multa_soma;
        }

        if (vl_juros_parcela != 0) {
            proporcao_juros = vl_juros_parcela / vl_juros_soma;
        }

        //PEGANDO VALORES PAGOS EM DIVIDA_ITEM
        String sql_parcela_divida = "SELECT ID_DIVIDA, ID_DIVIDA_ITEM,DT_VENCIMENTO,VL_PRINCIPAL,  "
                + "VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PRINCIPAL_PAGO,  VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO "
                + " FROM DIVIDA_ITEM "
                + " WHERE ID_PARCELAMENTO = " + txtParcelamento.getText()
                + " AND ID_PESSOA = " + (Integer) campoId_chave.getValor()
                + " AND CANCELADO_DIVIDA = 0 "
                + " ORDER BY ID_DIVIDA, DT_VENCIMENTO ";

        try {
            ResultSet rs1 = con.createStatement().executeQuery(sql_parcela_divida);

            while (rs1.next()) {
                id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");
                passada_numero++;

                vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
                vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
                vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
                vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

                vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_PAGO");
                vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
                vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
                vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

                if (passada_numero == 1) { // MANTER SALDO IGUAL AO VALOR DA PARCELA SENDO ESTORNADA
                    saldo_principal = vl_princ_parcela;
                    saldo_correcao = vl_correcao_parcela;
                    saldo_multa = vl_multa_parcela;
                    saldo_juros = vl_juros_parcela;
                }

                //VERIFICA O QUANTO PRECISA SER ESTORNADO NAQUELA LINHA DO DIVIDA_ITEM
                vl_a_baixar_princ = vl_princ_pago_parc_divida;

                vl_a_baixar_correcao = vl_correcao_pago_parc_divida;

                vl_a_baixar_multa = vl_multa_pago_parc_divida;

                vl_a_baixar_juros = vl_juros_pago_parc_divida;

                if (saldo_principal > vl_princ_pago_parc_divida || vl_pago_princ > 0) {
                    // Subtracts the share from what the row holds, under the same branch condition
                    // as the paying method.
                    vl_pago_update_princ = vl_pago_princ - vl_a_baixar_princ;
                    vl_pago_update_correcao = vl_pago_correcao - vl_a_baixar_correcao;
                    vl_pago_update_multa = vl_pago_multa - vl_a_baixar_multa;
                    vl_pago_update_juros = vl_pago_juros - vl_a_baixar_juros;
                }
                //SENÃO, USA O TOTAL RESTANTE(SALDO) NAQUELA DIVIDA_ITEM
                else {
                    vl_pago_update_princ = saldo_principal;
                    vl_pago_update_correcao = saldo_correcao;
                    vl_pago_update_multa = saldo_multa;
                    vl_pago_update_juros = saldo_juros;
                }

                if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) { //significa que o saldo acabou
                    return;
                } else if (saldo_principal > 0) {
                    vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;

                    //ATUALIZANDO DIVIDA_ITEM
                    String update_divida_item
                            = " UPDATE DIVIDA_ITEM SET "
                            + " VL_PRINCIPAL_PAGO =" + vl_pago_update_princ
                            + ", VL_CORRECAO_PAGO = " + vl_pago_update_correcao
                            + ", VL_MULTA_PAGO = " + vl_pago_update_multa
                            + ", VL_JUROS_PAGO = " + vl_pago_update_juros
                            + ", VL_PAGO = " + vl_pago
                            + " WHERE ID_DIVIDA_ITEM =" + id_divida_item;

                    PreparedStatement pstmt = con.prepareStatement(update_divida_item);
                    pstmt.executeUpdate();

                    // Commits each row as soon as it is updated.
                    con.commit();
                }

                //subtraindo do saldo o valor estornado nesta linha do divida_item
                saldo_principal = saldo_principal - vl_a_baixar_princ;
                saldo_correcao = saldo_correcao - vl_a_baixar_correcao;
                saldo_multa = saldo_multa - vl_a_baixar_multa;
                saldo_juros = saldo_juros - vl_a_baixar_juros;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every payment column of the selected installment, returning it to the unpaid state:
     * VL_PAGO 0 and no dates, bank, batch or method. It uses the connection passed by bntOk, so it
     * commits together with criarCancelamento.
     */
    private void estornaParcela(Connection con) throws SQLException { //divida_parcelamento_item

        String atualiza
                = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                + " DT_PAGAMENTO = null, "
                + " DT_BAIXA =  null, "
                + " TP_ARRECADACAO = null, "
                + " VL_JUROS_BAIXA = 0, "
                + " VL_MULTA_BAIXA = 0, "
                + " VL_DESCONTO_BAIXA = 0, "
                + " VL_PAGO = 0, "
                + " ID_BANCO = null, "
                + " LOTE = null, "
                + " ID_TIPO_BAIXA = null "
                + " WHERE ID_PARCELAMENTO_ITEM = " + ((Valor) cmbParcela.getSelectedItem()).getValor();

        PreparedStatement pstmt = con.prepareStatement(atualiza);
        pstmt.executeUpdate();
    }

    /**
     * Writes a separate DIVIDA_PARCELAMENTO_ITEM row that records the cancelled payment. The row
     * gets a new id from the PostgreSQL sequence id_parcelamento_item_seq, the same plan, the
     * PARCELA copied by subquery from the selected item, zero principal, the amounts and dates
     * still shown on the form, today as DT_CANCELAMENTO, the quoted reason and CANCELADO_PAGAMENTO
     * 1. Because of that flag, preencherParcelas, the ratio sums and haParcelasAnterioresNaoPagas
     * all ignore the row. It must run before the form is reloaded.
     */
    private void criarCancelamento(Connection con) throws SQLException {

        String sql = "select nextval('id_parcelamento_item_seq'::regclass)";

        // The local id shadows the field of the same name, so the field keeps the value
        // salvarRegistro set.
        ResultSet rs = con.createStatement().executeQuery(sql);
        int id_parcelamento_item;
        try {
            rs.next();
            id_parcelamento_item = rs.getInt(1);
        } finally {
            // The statement is closed even if reading the id fails.
            rs.getStatement().close();
        }

        // The log entry uses the new record's id, not the id of the item being cancelled.
        Funcao.registrarRotinaUsuario(con, "Cancelamento Pagto de Parcela",
                null, EspecieRotina.calculo, OperacaoRotina.exclusao, null, null,
                "<pk><id_parcelamento_item>" + id_parcelamento_item + "</id_parcelamento_item>"
                + "<id_parcelamento>" + txtParcelamento.getText() + "</id_parcelamento></pk>");

        // The batch is parsed while the text is built, so a non-numeric batch throws before
        // anything is inserted.
        sql = " INSERT INTO DIVIDA_PARCELAMENTO_ITEM "
                + "( ID_PARCELAMENTO_ITEM,ID_PARCELAMENTO,PARCELA, VL_PRINCIPAL, "
                + " VL_DESCONTO_BAIXA, VL_JUROS_BAIXA, VL_MULTA_BAIXA, VL_PAGO, "
                + " VL_TOTAL, DT_VENCIMENTO, DT_PAGAMENTO, DT_BAIXA, DT_CANCELAMENTO, "
                + " MOTIVO_CANCELAMENTO, TP_ARRECADACAO,  ID_BANCO, NOSSO_NUMERO, CANCELADO_PAGAMENTO, LOTE)"
                + " VALUES ("
                + id_parcelamento_item + ", "
                + "?, "
                + "(SELECT PARCELA FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = ?), "
                + 0 + ", "
                + Util.parseBrStrToDouble(txtVlDesconto.getText()) + ", " //VL_DESCONTO_BAIXA
                + Util.parseBrStrToDouble(txtJuros.getText()) + ", "//VL_JUROS_BAIXA
                + Util.parseBrStrToDouble(txtMulta.getText()) + ", " //VL_MULTA_BAIXA
                + Util.parseBrStrToDouble(txtVlPago.getText()) + ", "//vl_pago
                + Util.parseBrStrToDouble(txtVlTotal.getText()) + ", " //VL_TOTAL
                + Util.parseSqlDate(txtDtVecto.getText()) + ", "//DT_VENCIMENTO
                + Util.parseSqlDate(txtDtPagto.getText()) + ", " //DT_PAGAMENTO
                + Util.parseSqlDate(txtDtBaixa.getText()) + ", " //DT_BAIXA
                + Util.parseSqlDate(Util.hoje()) + ", " //DT_CANCELAMENTO
                + Util.quotarStr(txtMotivo.getText()) + ", "
                + 0 + ", "
                + id_banco + ", "
                + "?, "
                + 1 + ", " //campo cancelado pagamento => 1 cancelado
                + Long.parseLong(txtLote.getText().trim())
                + ") ";

        // Three parameters in order: the plan id from txtParcelamento, the selected item id for
        // the PARCELA subquery, and the nosso número, which must parse as a long.
        PreparedStatement pstmt = con.prepareStatement(sql);
        pstmt.setInt(1, Integer.parseInt(txtParcelamento.getText().trim()));
        pstmt.setObject(2, ((Valor) cmbParcela.getSelectedItem()).getValor());
        pstmt.setLong(3, Long.parseLong(txtNossoNumero.getText().trim()));
        pstmt.executeUpdate();
    }

    // <editor-fold defaultstate="collapsed" desc="Métodos do cadastro">               
    private void novoRegistro() {
        // Switches to insert mode, clears the key value and pnlCentro, and starts a new base-class
        // transaction.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }

    /**
     * Closes through the base class, then closes con, then notifies the callback; a failure while
     * closing con is printed and the callback still runs.
     */
    @Override
    public void fechar() {
        super.fechar();
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Always allows saving.
     */
    private boolean permitirSalvar() {
        return true;
    }

    /**
     * Returns the hook that fechar runs, or null.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears the fields of the Baixa Manual tab, starts a new base-class transaction, focuses the
     * installment combo and hides the banner.
     */
    private void limparTela() {
        Util.limparCampos(pnlPrincipal);
        novaTransacao();
        cmbParcela.requestFocus();
        pnlMensagem.setVisible(false);
    }

    /**
     * F3: validates, saves with op true and, on the installment path, checks again whether the
     * plan is now settled. A failure in salvarRegistro shows an error and returns before that
     * check.
     */
    protected void eventoF3() {
        if (permiteSalvar()) {
            try {
                salvarRegistro(true);
            } catch (Exception e) {
                Util.erro("Falha ao efetuar baixa.", e);
                return;
            }
            // Empty means receipt mode, where there is no plan to settle.
            if (!txtParcelamento.getText().isEmpty()) {
                quitarParcelamento(Long.parseLong(txtParcelamento.getText()));
            }
        }
    }

    /**
     * F4: validates, then saves with op false, which closes the screen after the commit. Errors
     * are only shown.
     */
    protected void eventoF4() {
        if (permiteSalvar()) {
            try {
                salvarRegistro(false);
            } catch (Exception e) {
                Util.erro("Falha ao efetuar baixa.", e);
            }
        }
    }

    /**
     * F5 and the close button end here; cancelar only calls fechar.
     */
    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * Closes without saving; anything not committed on con is left to the close in fechar.
     */
    private void cancelar() {
        fechar();
    }
// </editor-fold>
}
