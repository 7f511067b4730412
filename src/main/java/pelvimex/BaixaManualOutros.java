package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import pelvimex.calculo.Calculo;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class BaixaManualOutros extends HotkeyPanel {

    /**
     * Called with no arguments by fechar after the panel removes itself from its parent; when it
     * is null, fechar calls nothing.
     */
    private Callback callback;
    /**
     * Source of every connection used here: novaTransacao for the per-row work in eventoF4 and the
     * reads in preencherTabela, novaConexao for each Calculo call, and getConexao for the search
     * dialog.
     */
    private Acesso acesso;
    /**
     * Same model object that initComponents installs on tblDivida; the code reads column 0 as the
     * Boolean check box, column 1 as the zero-padded debt id and column 7 as the agreement id, 0
     * when there is none.
     */
    private EddyTableModel mdl;
    /**
     * Set by the F9 search callback and concatenated into most SQL strings below; a null pick sets
     * it back to null.
     */
    private Integer id_pessoa;
    /**
     * Inscription of the picked debtor; preencherTabela lists only debts whose D.INSCRICAO equals
     * it.
     */
    private String inscricao;

    /**
     * Builds the three stacked panels: the notice at the top, the debtor and payment fields, radio
     * buttons and debt table in the centre, and the Executar and Fechar buttons at the bottom.
     * Must run before the constructor reads the table model.
     */
    private void initComponents() {
        rdGrupoFormaBaixa = new ButtonGroup();
        pnlTopo = new JPanel();
        jLabel9 = new JLabel();
        jLabel8 = new JLabel();
        pnlCentro = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblDivida = new JTable();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        jLabel16 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtValor = new EddyNumericField();
        txtPagamento = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        jSeparator6 = new JSeparator();
        rdExecucao = new JRadioButton();
        rdCompensacao = new JRadioButton();
        rdProtesto = new JRadioButton();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnSalvarFechar1 = new JButton();

        //======== this ========
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                formFocusGained(e);
            }
        });
        setLayout(new BorderLayout());

        //======== pnlTopo ========
        {
            pnlTopo.setBackground(new Color(255, 255, 255));
            pnlTopo.setPreferredSize(new Dimension(100, 50));

            //---- jLabel9 ----
            jLabel9.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
            jLabel9.setText("Obs: Esta Tela faz Baixa em execução  de parcelamentos e dívidas em aberto e Compensação Tributária de parcelamentos");

            //---- jLabel8 ----
            jLabel8.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
            jLabel8.setText("Baixas: Execu\u00e7\u00e3o Fiscal / Compensa\u00e7\u00e3o Tribut\u00e1ria");

            GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
            pnlTopo.setLayout(pnlTopoLayout);
            pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup()
                    .add(pnlTopoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlTopoLayout.createParallelGroup()
                            .add(jLabel8)
                            .add(jLabel9))
                        .addContainerGap(115, Short.MAX_VALUE))
            );
            pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup()
                    .add(pnlTopoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel9)
                        .addContainerGap())
            );
        }
        add(pnlTopo, BorderLayout.NORTH);

        //======== pnlCentro ========
        {
            pnlCentro.setBackground(new Color(255, 255, 255));

            //======== jScrollPane2 ========
            {

                //---- tblDivida ----
                tblDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
                // This model becomes mdl in the constructor, so replacing it here changes the
                // model every other method reads.
                tblDivida.setModel(new EddyTableModel());
                jScrollPane2.setViewportView(tblDivida);
            }

            //---- jLabel26 ----
            jLabel26.setBackground(new Color(255, 255, 255));
            jLabel26.setFont(new Font("Dialog", Font.PLAIN, 11));
            jLabel26.setText("Nome do Devedor:");

            //---- txtPessoa ----
            txtPessoa.setFont(new Font("DejaVu Sans", Font.BOLD, 12));
            txtPessoa.setForeground(new Color(255, 0, 0));
            txtPessoa.setName("");
            txtPessoa.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    txtPessoaFocusLost(e);
                }
            });
            txtPessoa.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    txtPessoaKeyPressed(e);
                }
            });

            //---- jLabel16 ----
            jLabel16.setBackground(new Color(255, 255, 255));
            jLabel16.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
            jLabel16.setText("Valor Pagamento:");

            //---- lblBuscar ----
            lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
            lblBuscar.setText("F9");
            lblBuscar.setFont(new Font("Dialog", Font.BOLD, 11));
            lblBuscar.setName("");
            lblBuscar.setOpaque(false);
            // A click runs the same search as eventoF9; mouseEntered goes to a handler with an
            // empty body.
            lblBuscar.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    lblBuscarMouseClicked(e);
                }
                @Override
                public void mouseEntered(MouseEvent e) {
                    lblBuscarMouseEntered(e);
                }
            });

            //---- txtValor ----
            txtValor.setFont(new Font("DejaVu Sans", Font.BOLD, 12));

            //---- txtPagamento ----
            txtPagamento.setFont(new Font("Dialog", Font.PLAIN, 11));
            // The text typed against this mask is what efetuarParcelamento and
            // efetuarParcelamentoPag validate with Util.isDate, and what acertarValorParcelamento
            // passes unparsed to Calculo.calcularParcelamentoPorData.
            txtPagamento.setMask("##/##/####");
            txtPagamento.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    txtPagamentoActionPerformed(e);
                }
            });

            //---- jLabel17 ----
            jLabel17.setBackground(new Color(255, 255, 255));
            jLabel17.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
            jLabel17.setText("Data Pagamento:");

            //---- jSeparator6 ----
            jSeparator6.setBackground(new Color(238, 238, 238));

            //---- rdExecucao ----
            rdExecucao.setBackground(new Color(255, 255, 255));
            // All three buttons share rdGrupoFormaBaixa, so one stays selected at a time; every
            // method that branches on them tests rdExecucao first, then rdProtesto, and treats the
            // remaining case as compensation.
            rdGrupoFormaBaixa.add(rdExecucao);
            rdExecucao.setFont(new Font("Dialog", Font.PLAIN, 11));
            // Execution is the form in force until the user picks another.
            rdExecucao.setSelected(true);
            rdExecucao.setText("Execu\u00e7\u00e3o Fiscal");
            rdExecucao.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    rdExecucaoActionPerformed(e);
                }
            });

            //---- rdCompensacao ----
            rdCompensacao.setBackground(new Color(255, 255, 255));
            rdGrupoFormaBaixa.add(rdCompensacao);
            rdCompensacao.setFont(new Font("Dialog", Font.PLAIN, 11));
            rdCompensacao.setText("Compensa\u00e7\u00e3o Tributaria");
            rdCompensacao.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    rdCompensacaoMouseClicked(e);
                }
            });

            //---- rdProtesto ----
            rdProtesto.setBackground(new Color(255, 255, 255));
            rdGrupoFormaBaixa.add(rdProtesto);
            rdProtesto.setFont(new Font("Dialog", Font.PLAIN, 11));
            rdProtesto.setText("Protesto");
            rdProtesto.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    rdProtestoMouseClicked(e);
                }
            });

            GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
            pnlCentro.setLayout(pnlCentroLayout);
            pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, jSeparator6)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup()
                            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 701, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup()
                                            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                                .add(107, 107, 107)
                                                .add(rdCompensacao)
                                                .addPreferredGap(LayoutStyle.UNRELATED)
                                                .add(rdProtesto))
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(rdExecucao)
                                                .add(212, 212, 212)))
                                        .add(0, 0, Short.MAX_VALUE))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup()
                                            .add(jLabel16)
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(2, 2, 2)
                                                .add(jLabel26)))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(jLabel17)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtPagamento, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                                .add(0, 0, Short.MAX_VALUE))
                                            .add(txtPessoa))))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
            );
            pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup()
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel26)
                            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel16)
                            .add(txtValor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .add(txtPagamento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel17))
                        .add(18, 18, 18)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(rdExecucao)
                            .add(rdCompensacao)
                            .add(rdProtesto))
                        .add(18, 18, 18)
                        .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
            );
        }
        add(pnlCentro, BorderLayout.CENTER);

        //======== pnlBaixo ========
        {

            //---- btnCancelar ----
            btnCancelar.setBackground(new Color(250, 250, 250));
            btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 11));
            btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
            btnCancelar.setMnemonic('C');
            btnCancelar.setText("Fechar - F5");
            // Fechar closes through eventoF5, which calls fechar.
            btnCancelar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    btnCancelarActionPerformed(e);
                }
            });

            //---- btnSalvarFechar1 ----
            btnSalvarFechar1.setBackground(new Color(250, 250, 250));
            btnSalvarFechar1.setFont(new Font("Dialog", Font.PLAIN, 11));
            btnSalvarFechar1.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
            btnSalvarFechar1.setText("Executar - F4");
            // Executar runs eventoF4, which posts the payment against the checked rows.
            btnSalvarFechar1.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    btnSalvarFechar1ActionPerformed(e);
                }
            });

            GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
            pnlBaixo.setLayout(pnlBaixoLayout);
            pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup()
                    .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 721, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnSalvarFechar1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
            );
            pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup()
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnCancelar)
                            .add(btnSalvarFechar1))
                        .addContainerGap())
            );
        }
        add(pnlBaixo, BorderLayout.PAGE_END);
    }

    private void formFocusGained(FocusEvent e) {
    }

    private void btnCancelarActionPerformed(ActionEvent e) {
        eventoF5();
    }

    private void txtPessoaFocusLost(FocusEvent e) {
    }

    private void txtPessoaKeyPressed(KeyEvent e) {
    }

    private void lblBuscarMouseClicked(MouseEvent e) {
        eventoF9();
    }

    private void btnSalvarFechar1ActionPerformed(ActionEvent e) {
        eventoF4();
    }

    private void txtPagamentoActionPerformed(ActionEvent e) {
    }

    private void lblBuscarMouseEntered(MouseEvent e) {
    }

    private void rdProtestoMouseClicked(MouseEvent e) {
    }

    private void rdCompensacaoMouseClicked(MouseEvent e) {
    }

    private void rdExecucaoActionPerformed(ActionEvent e) {
    }

    /**
     * Rebuilt by the partial-payment branch of acertarValorParcelamento each time it runs:
     * cleared, then filled with one Object[] per debt type holding the type id from retornaIdTipo
     * and the summed share. Being static, it is shared by every instance of the panel.
     */
    public static List<Object> porcentagem_tributo = new ArrayList<Object>();
        /**
         * Payment left over after the running total in vl_pago, as acertarValorParcelas computes
         * it; it turns negative once the checked debts exceed the payment.
         */
        double vl_resto = 0;
    /**
     * Running sum of the debt values acertarValorParcelas has met during one F4 run; eventoF4 sets
     * it back to 0 after its loop over the rows.
     */
    double vl_pago = 0;
    /**
     * Set by acertarValorParcelamento when the compensation credit falls short;
     * efetuarParcelamentoPag clears it before that call and returns without the success message
     * when it comes back true.
     */
    private boolean sem_credito = false;

    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnSalvarFechar1;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel26;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JRadioButton rdCompensacao;
    private JRadioButton rdExecucao;
    private ButtonGroup rdGrupoFormaBaixa;
    private JRadioButton rdProtesto;
    private JTable tblDivida;
    private EddyFormattedTextField txtPagamento;
    private JTextField txtPessoa;
    private EddyNumericField txtValor;
    // End of variables declaration

    public BaixaManualOutros(Acesso acesso, Callback callback) {
        // initComponents must run before mdl is read from tblDivida, and iniciarTabela needs mdl
        // to add its columns.
        this.acesso = acesso;
        this.callback = callback;

        initComponents();

        mdl = (EddyTableModel) tblDivida.getModel();
        iniciarTabela();
    }

    protected void eventoF9() {
        // The dialog gets the shared connection and the filter fragment passed as its third
        // argument; its callback fires with the picked person, or with null.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa pessoa) {

                // The name box is cleared before the pick is checked, so a null pick leaves it
                // empty.
                BaixaManualOutros.this.txtPessoa.setText("");
                if (pessoa != null) {
                    BaixaManualOutros.this.txtPessoa.setText(pessoa.getNome());
                    BaixaManualOutros.this.id_pessoa = pessoa.getId_pessoa();
                    BaixaManualOutros.this.inscricao = pessoa.getInscricao();
                    // The row list is rebuilt from the new pick; id_pessoa is passed unboxed.
                    preencherTabela(id_pessoa, inscricao);
                } else {
                    // A null pick clears id_pessoa and the listed rows, and leaves inscricao as it
                    // was.
                    BaixaManualOutros.this.id_pessoa = null;
                    mdl.clearRows();
                    mdl.fireTableDataChanged();
                }

            }
        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        String nome = txtPessoa.getText().trim();

        // The name is trimmed first, so a box holding only spaces also opens the dialog instead of
        // searching directly.
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    protected void eventoF4() {
        // The question names the form chosen by the radio buttons; nothing is posted unless
        // Util.confirmado returns true.
        String confirmacao = "";
        if (rdExecucao.isSelected()) {
            confirmacao = "Tem certeza que deseja realizar a execução fiscal?";
        } else if (rdProtesto.isSelected()) {
            confirmacao = "Tem certeza que deseja realizar a baixa?";
        } else {
            confirmacao = "Tem certeza que deseja realizar a compensação tributária?";
        }

        int id_parcelamento = 0;
        if (Util.confirmado(confirmacao)) {
            // Rows are handled in table order, which matters because acertarValorParcelas shares
            // the payment among the checked debts through the running vl_pago.
            for (int i = 0; i < tblDivida.getRowCount(); i++) {
                if ((Boolean) mdl.getValueAt(i, 0)) {
                    // Each checked row gets its own transaction, so a failure on one row rolls
                    // back only that row and the loop goes on to the next.
                    Connection c = acesso.novaTransacao();
                    try {
                        try {

                            // Column 7 holds the agreement id as an Integer, 0 for a plain debt. A
                            // non-zero id pays that agreement; otherwise the debt id parsed from
                            // the zero-padded column 1 is handled as a plain debt.
                            if (!mdl.getValueAt(i, 7).equals(0)) {
                                id_parcelamento = Util.extrairInteiro(mdl.getValueAt(i, 7));
                                efetuarParcelamentoPag(c, id_parcelamento);
                            } else if (!mdl.getValueAt(i, 1).equals(0)) {
                                int id_divida = Util.extrairInteiro(mdl.getValueAt(i, 1));
                                efetuarParcelamento(c, id_divida);

                            }

                            // Commits even when the called method returned early after an alert;
                            // those early returns happen before anything is written.
                            c.commit();

                        } catch (Exception ex) {
                            // The inner handler rolls back, closes the connection in finally and
                            // rethrows so the outer handler can report the error; any SQLException
                            // from the outer second rollback is ignored.
                            try {
                                c.rollback();
                            } catch (SQLException ex2) {
                            }
                            throw ex;
                        } finally {
                            c.close();
                        }
                    } catch (Exception ex) {
                        try {
                            c.rollback();
                        } catch (SQLException ex2) {
                        }
                        // Reports the failure of this row only; the loop then continues with the
                        // next checked row.
                        Util.erro("Falha no processamento.", ex);
                    }
                }
            }
            // The running split is cleared only after a confirmed run, so the next F4 starts from
            // zero.
            vl_pago = 0;
            vl_resto = 0;
        }
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
    }

    /**
     * Counts the checked rows; inserirDivida divides a protest payment by this count. The count is
     * at least 1 there, because inserirDivida is reached only from a checked row.
     */
    public int quantidadeDividas() {
        int qtd_dividas = 0;
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((Boolean) mdl.getValueAt(i, 0)) {
                qtd_dividas++;
            }
        }
        return qtd_dividas;
    }

    /**
     * Defines the eleven columns in the order the rest of the class indexes them, sets their
     * widths and makes column 0 a check box.
     */
    private void iniciarTabela() {
        tblDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblDivida.setModel(mdl);

        Column c = new Column();
        c.setColumn("Pagar");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Dívida");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Inscrição");
        c.setAlign(JLabel.LEFT);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Tipo Dívida");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Exercício");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Qtd. Parcela/Parcela");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Total");
        c.setAlign(JLabel.RIGHT);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Nº Parcelamento");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Nº Execução");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Nº Processo");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        c = new Column();
        c.setColumn("Vl. Sucumbência Protesto");
        c.setAlign(JLabel.CENTER);
        mdl.addColumn(c);

        // With automatic resizing off, the preferred widths below are the widths shown, and the
        // scroll pane scrolls sideways when they exceed the view.
        tblDivida.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblDivida.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(125);
        }

        // One width per column, in column order; the array must stay as long as the column count
        // or the loop below throws ArrayIndexOutOfBoundsException. These widths overwrite the 125
        // set by the first loop.
        int[] tamanhoColunas = {53, 55, 80, 80, 70, 80, 90, 90, 90, 90, 160};

        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Column 0 uses the Boolean renderer and editor so it shows an editable check box;
        // eventoF4 and the other loops cast its value to Boolean, and preencherTabela sets it to
        // false for each row.
        tblDivida.getColumnModel().getColumn(0).setCellRenderer(tblDivida.getDefaultRenderer(Boolean.class));
        tblDivida.getColumnModel().getColumn(0).setCellEditor(tblDivida.getDefaultEditor(Boolean.class));
    }

    /**
     * Sums, over every checked row, the item totals of the debt id in column 1 plus its
     * VL_SUCUMBENCIA_PROTESTO, by the same query as getVlDivida. Two checked debts of 300 and 200
     * give 500. efetuarParcelamento uses it for each debt's share and for the remainder.
     */
    private double getTotalDivida(Connection c) throws SQLException {
        double vl = 0;

        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((Boolean) mdl.getValueAt(i, 0)) {
                int id_divida = Util.extrairInteiro(mdl.getValueAt(i, 1));

                // Only items with CANCELADO_DIVIDA = 0 count; grouping by
                // D.VL_SUCUMBENCIA_PROTESTO lets that value be added once to the sum of
                // DI.VL_TOTAL.
                String sql = "select sum(DI.VL_TOTAL) + D.VL_SUCUMBENCIA_PROTESTO from DIVIDA_ITEM DI INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA)\n"
                        + " where DI.ID_DIVIDA = " + id_divida + " AND DI.CANCELADO_DIVIDA = 0\n group by D.VL_SUCUMBENCIA_PROTESTO";

                // The value is read through acesso.getPrimeiroValorDbl on the row's transaction.
                vl += acesso.getPrimeiroValorDbl(c, sql);

            }

        }
        return vl;
    }

    /**
     * Total of one debt by the same rule as getTotalDivida; acertarValorParcelas reads it again
     * for the running split.
     */
    private double getVlDivida(Connection c, int id_divida) throws SQLException {
        String sql = "select sum(DI.VL_TOTAL) + D.VL_SUCUMBENCIA_PROTESTO from DIVIDA_ITEM DI INNER JOIN DIVIDA D ON (DI.ID_DIVIDA = D.ID_DIVIDA)\n"
                + " where DI.ID_DIVIDA = " + id_divida + " AND DI.CANCELADO_DIVIDA = 0 \n group by D.VL_SUCUMBENCIA_PROTESTO";
        return acesso.getPrimeiroValorDbl(c, sql);
    }

    /**
     * Outstanding amount of the agreement's items for the current id_pessoa: total minus paid,
     * plus VL_JUROS_BAIXA and VL_MULTA_BAIXA.
     */
    private double getVlParcelamento(Connection c, int id_parcelamento) throws SQLException {
        String sql = "select SUM(VL_TOTAL - VL_PAGO + VL_JUROS_BAIXA + VL_MULTA_BAIXA) from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + id_pessoa;
        return acesso.getPrimeiroValorDbl(c, sql);
    }

    /**
     * Returns the sum, over all items of the given agreement for id_pessoa, of the value at index
     * 3 of Calculo.calcularParcelamento, passed through Funcao.tiraDizima. The row loop only
     * requires a checked row: the first one found triggers the sum and the break, and with none
     * checked the result is 0. Items whose index-3 values are 100.10 and 100.25 give 200.35.
     */
    private double getTotalParcelamento(Connection c, int id_parcelamento) throws SQLException {
        double vl = 0;
        double vl_total_parc = 0;
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((Boolean) mdl.getValueAt(i, 0)) {
                String sql = " select id_parcelamento_item from DIVIDA_PARCELAMENTO_ITEM "
                        + " where ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA = " + id_pessoa + " order by parcela";

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + rs.getInt("ID_PARCELAMENTO_ITEM");
                    double[] valor_corrigido = new double[4];
                    // Each item is computed on a fresh connection from acesso.novaConexao, not on
                    // c, with a filter fragment that begins with "and"; only index 3 of the result
                    // is used.
                    valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                    double valor_correcao = valor_corrigido[0];
                    double valor_multa = valor_corrigido[1];
                    double valor_juros = valor_corrigido[2];
                    double valor_total = valor_corrigido[3];
                    vl_total_parc += valor_total;
                }
                vl = Funcao.tiraDizima(vl_total_parc + "");
                break;
            }
        }
        return vl;
    }

    /**
     * Latest due date on or before today among the agreement's items for id_pessoa, or null if
     * none is due yet or no row is checked. Each checked row runs the same query, so the last
     * match stands. efetuarParcelamentoPag rejects a payment date earlier than this date.
     */
    private Date getVctParcela(Connection c, int id_parcelamento) throws SQLException {
        Date data = null;
        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            if ((Boolean) mdl.getValueAt(i, 0)) {
                String sql = "select dt_vencimento from DIVIDA_PARCELAMENTO_ITEM \n"
                        + " where ID_PARCELAMENTO = " + id_parcelamento + "\n"
                        + " AND ID_PESSOA = " + id_pessoa + "\n"
                        + " and  DT_VENCIMENTO <= " + Util.parseSqlDate(Util.hoje()) + "\n order by dt_vencimento desc limit 1";
                ResultSet rs = c.createStatement().executeQuery(sql);

                if (rs.next()) {
                    data = rs.getDate(1);
                }
            }
        }
        return data;
    }

    /**
     * Draws the next id_parcelamento_seq value inside the caller's transaction; 1 comes back only
     * if the query returns no row.
     */
    private Long novoIdParcelamento(Connection c) throws SQLException {
        String sql = " select nextval('id_parcelamento_seq'::regclass)";
        ResultSet qry = c.createStatement().executeQuery(sql);

        if (qry.next()) {
            return qry.getLong(1);
        }
        return 1L;
    }

    /**
     * Records one debt's applied amount vl_divida as a new agreement with a DIVIDA_PARCELAMENTO
     * header. For execution or protest it then inserts a paid item, plus a per-type row under
     * protest, links the debt's open items to the agreement with their paid parts, and while the
     * debt is still unsettled adds a DIVIDA_ITEM for its share of the remainder. vl_restante is
     * the remainder over all checked debts and proporcao_divida this debt's share of the checked
     * total.
     */
    private void inserirDivida(Connection c, int id_divida, Date dt_vencimento_pagto, double vl_restante, double vl_pagto, double vl_divida, double proporcao_divida) throws SQLException {
        double taxa_multa = 0;
        double taxa_juros = 0;
        int id_tipo = 0;
        // Under protest each checked row receives an equal part: a payment of 300 with three
        // checked rows records 100 per debt.
        if (rdProtesto.isSelected()) {
            vl_divida /= quantidadeDividas();
        }

        String sql = "select DT.VL_MULTA , DT.VL_JUROS, D.ID_TIPO from DIVIDA D\n"
                + "inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
                + "where D.ID_DIVIDA = " + id_divida;

        // Pesquisando multa e juros no tipo de divida
        ResultSet rs = c.createStatement().executeQuery(sql);
        // The rates and the type id stay 0 when the debt has no DIVIDA_TIPO row.
        if (rs.next()) {
            taxa_multa = rs.getDouble("VL_MULTA");
            taxa_juros = rs.getDouble("VL_JUROS");
            id_tipo = rs.getInt("ID_TIPO");
        }

        // Obtendo resultado do que foi corrigido 
        // e tambem para ter o VL_PRINCIPAL para direcionar no VL_TOTAL da parcela
        double[] vls = Calculo.calcularDivida(c, vl_pagto, dt_vencimento_pagto, taxa_multa, taxa_juros);

        // The new agreement id is drawn within this transaction and reused for the item, the
        // per-type row and the debt items below.
        long id_parcelamento = novoIdParcelamento(c);

        // The header carries vl_divida as both principal and total, one installment,
        // TIPO_PAGAMENTO 9, today's date and QUITADO 1; VL_CORRECAO, VL_MULTA, VL_JUROS and
        // VL_GUIA take vls[0], vls[1], vls[2] and vls[4], computed from the whole payment
        // vl_pagto.
        sql = " INSERT INTO DIVIDA_PARCELAMENTO (ID_REQUERENTE, ID_PARCELAMENTO, ID_PESSOA, "
                + " TIPO_PAGAMENTO, DT_PARCELAMENTO, VL_PRINCIPAL, VL_CORRECAO, "
                + " VL_MULTA, VL_JUROS, VL_GUIA, PORC_HONORARIO, VL_HONORARIO, QTD_PARCELAS, "
                + " VL_JUDICIARIA, VL_ACRESCIMO, VL_TOTAL, FORMA_PARCELAMENTO, QUITADO ) "
                + " VALUES (null, " + id_parcelamento + ", " + id_pessoa + ", 9 /*juridico*/, "
                + " " + Util.parseSqlDate(new java.util.Date()) + ", "
                + vl_divida + ", " + vls[0] + ", " + vls[1] + ", "
                + vls[2] + ", " + vls[4] + ", null, null, 1, null, null, "
                + vl_divida + ", 0, 1)";
        c.createStatement().executeUpdate(sql);

        // id_tipo_baixa is 2 for execution and 6 for protest.
        int forma_baixa = 0;
        if (rdExecucao.isSelected()) {
            forma_baixa = 2;
        } else if (rdProtesto.isSelected()) {
            forma_baixa = 6; // 6-Protesto
        } else {
            // Under compensation the method ends after the header: no item, no per-type row, and
            // the debt items are left unlinked.
            return;
        }

        // ITEM DO PARCELAMENTO
        sql = "select nextval('id_parcelamento_item_seq'::regclass)";
        rs = c.createStatement().executeQuery(sql);
        rs.next();
        // Both ids are drawn before it is known whether the per-type row will be written; the type
        // id is used only under protest.
        long id_parcelamento_item = rs.getLong(1);
        rs.getStatement().close();

        // TIPO_PARCELAMENTO
        sql = "select nextval('id_parcelamento_tipo_seq'::regclass)";
        rs = c.createStatement().executeQuery(sql);
        rs.next();
        long id_parcelamento_tipo = rs.getLong(1);
        rs.getStatement().close();

        // The single item is written as already paid in full: due date, payment date and DT_BAIXA
        // all equal the typed payment date, and VL_PRINCIPAL, VL_TOTAL and VL_PAGO all equal
        // vl_divida, with TP_ARRECADACAO 3 and LOTE 0.
        sql = "insert into DIVIDA_PARCELAMENTO_ITEM ("
                + "id_parcelamento_item, id_parcelamento, parcela, dt_vencimento, "
                + "vl_principal, vl_correcao, vl_multa, vl_juros, vl_guia, vl_total, id_pessoa, "
                + "nosso_numero, dt_pagamento, dt_baixa, tp_arrecadacao, vl_pago, id_tipo_baixa, lote"
                + ") values ("
                + Util.parseSqlInt(id_parcelamento_item) + ", " + Util.parseSqlInt(id_parcelamento) + ", 1, "
                + Util.parseSqlDate(dt_vencimento_pagto) + ", " + vl_divida + ", "
                + vls[0] + ", " + vls[1] + ", " + vls[2] + ", " + vls[4] + ", " + vl_divida + ", " + id_pessoa + ", "
                + Calculo.gerarNossoNumeroParcItem(1, (int) id_parcelamento_item) + ","
                + Util.parseSqlDate(dt_vencimento_pagto) + ", " + Util.parseSqlDate(dt_vencimento_pagto) + ", 3, " + vl_divida + ", " + forma_baixa + ",0)";

        c.createStatement().executeUpdate(sql);

        // caso a forma seja protesto
        if (forma_baixa == 6) {
            sql = "insert into DIVIDA_PARCELAMENTO_TIPO (id_parcelamento_tipo, id_parcelamento, id_parcelamento_item, "
                    + "id_tipo, vl_principal, vl_correcao, vl_multa, vl_juros, vl_guia, vl_total, id_pessoa) values ("
                    + Util.parseSqlInt(id_parcelamento_tipo) + ", " + Util.parseSqlInt(id_parcelamento) + ", "
                    + Util.parseSqlInt(id_parcelamento_item) + ", " + id_tipo + ", " + vl_divida + ", "
                    + vls[0] + ", " + vls[1] + ", " + vls[2] + ", " + vls[4] + ", " + vl_divida + ", " + id_pessoa + ")";

            c.createStatement().executeUpdate(sql);
        }

        // Dividas origem

        // id_divida_item, vl_correcao, vl_multa, vl_juros, vl_total, vl_guia, vl_principal
        sql = "select id_divida_item, vl_correcao, vl_multa, vl_juros, vl_total, vl_guia, vl_principal, id_peticao from DIVIDA_ITEM where ID_DIVIDA = " + id_divida + " and CANCELADO_DIVIDA = 0 and ID_PARCELAMENTO is null";
        rs = c.createStatement().executeQuery(sql);
        double acum = 0;
        int id_peticao = 0;
        while (rs.next()) {
            // Each non-cancelled item not yet in an agreement is weighed against vl_divida. With
            // vl_divida 100 and items totalling 60 and 40, the weights are 0.6 and 0.4, so a
            // principal of 50 on the first records VL_PRINCIPAL_PAGO 30.
            double proporcao = rs.getDouble(5) / vl_divida;
            int id_divida_item = rs.getInt(1);
            double vl_correcao_origem = rs.getDouble(2);
            double vl_multa_origem = rs.getDouble(3);
            double vl_juros_origem = rs.getDouble(4);
            double vl_total_origem = rs.getDouble(5);
            double vl_guia_origem = rs.getDouble(6);
            double vl_principal_origem = rs.getDouble(7);

            double vl_correcao_pago = rs.getDouble(2) * proporcao;
            double vl_multa_pago = rs.getDouble(3) * proporcao;
            double vl_juros_pago = rs.getDouble(4) * proporcao;
            double vl_principal_pago = vl_principal_origem * proporcao;
            // vl_divida times the weight equals the item's own VL_TOTAL, so VL_PAGO receives that
            // amount.
            double vl_pago_ = vl_divida * proporcao;

            // Besides the paid parts, the item's current values are copied into the *_ORIGEM
            // columns and the item is tied to the new agreement with PARCELADO 1, which keeps it
            // out of this query on later runs.
            sql = "update DIVIDA_ITEM set VL_PRINCIPAL_PAGO = ?, VL_CORRECAO_ORIGEM = ?, VL_MULTA_ORIGEM = ?, VL_JUROS_ORIGEM = ?, "
                    + "VL_TOTAL_ORIGEM = ?, VL_CORRECAO_PAGO = ?, VL_MULTA_PAGO = ?, VL_JUROS_PAGO = ?,"
                    + "VL_PAGO = ?, ID_PARCELAMENTO = ?, VL_PRINCIPAL_ORIGEM = ?, PARCELADO = 1 /*parcelado*/ "
                    + "where ID_DIVIDA_ITEM = ?";
            PreparedStatement ps = c.prepareStatement(sql);

            ps.setDouble(1, vl_principal_pago);
            ps.setDouble(2, vl_correcao_origem);
            ps.setDouble(3, vl_multa_origem);
            ps.setDouble(4, vl_juros_origem);
            ps.setDouble(5, vl_total_origem);
            ps.setDouble(6, vl_correcao_pago);
            ps.setDouble(7, vl_multa_pago);
            ps.setDouble(8, vl_juros_pago);
            ps.setDouble(9, vl_pago_);
            ps.setLong(10, id_parcelamento);
            ps.setDouble(11, vl_principal_origem);
            ps.setInt(12, id_divida_item);
            ps.executeUpdate();

            // Only a remainder of exactly 0 marks the debt settled; a negative remainder does not.
            // Under protest acertarValorParcelas passes 0, so each linked item settles its debt.
            if (vl_restante == 0) {
                quitarDivida(c, id_divida_item);
            }
            id_peticao = rs.getInt("id_peticao");

        }

        // VERIFICANDO SE DIVIDA ENTROU EM SITUAÇÃO DE QUITADA
        // e acertando os valores
        sql = "select QUITADO from DIVIDA where ID_DIVIDA = " + id_divida;
        ResultSet rs2 = c.createStatement().executeQuery(sql);
        rs2.next();
        // A debt still unsettled after the loop gets one new item with no agreement id for its
        // share of the remainder; preencherTabela lists such items again.
        if (rs2.getInt("QUITADO") == 0) {
            // Passando o id item divida
            String sql_ultimo = "select nextval('divida_item_id_divida_item_seq'::regclass)";
            ResultSet rs1 = c.createStatement().executeQuery(sql_ultimo);
            rs1.next();
            long id_divida_item1 = rs1.getLong(1);

            sql = " INSERT INTO DIVIDA_ITEM "
                    + " (ID_DIVIDA, PARCELA, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, "
                    + " DT_VENCIMENTO, VL_TOTAL, ID_DIVIDA_ITEM, VL_PRINCIPAL_ORIGEM)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, id_divida);
            ps.setInt(2, 1);
            // The principal is this debt's share of the overall remainder: with checked debts
            // totalling 1000, a payment of 600 and this debt at 250, vl_restante is 400, the share
            // 0.25 and the principal 100.
            double vl_principal = vl_restante * proporcao_divida;
            // vls is recomputed on that principal; VL_CORRECAO, VL_JUROS, VL_MULTA and VL_TOTAL
            // take vls[0], vls[2], vls[1] and vls[3], and the due date is the payment date.
            vls = Calculo.calcularDivida(c, vl_principal, dt_vencimento_pagto, taxa_multa, taxa_juros);
            ps.setDouble(3, vl_principal);
            ps.setDouble(4, vls[0]);
            ps.setDouble(5, vls[2]);
            ps.setDouble(6, vls[1]);
            // date
            ps.setDate(7, new java.sql.Date(dt_vencimento_pagto.getTime()));
            ps.setDouble(8, vls[3]);
            ps.setDouble(9, id_divida_item1);
            ps.setDouble(10, vl_principal);

            ps.executeUpdate();
            ps.close();
            rs1.getStatement().close();
            rs2.getStatement().close();
        }
    }

    /**
     * Decides how much of the payment one plain debt receives and passes it to inserirDivida as
     * vl_divida. Protest splits the payment evenly; the other forms use up the payment in table
     * order through vl_pago and vl_resto, which persist across the rows of one F4 run.
     */
    private void acertarValorParcelas(Connection c, int id_divida, Date dt_vencimento_pagto, double vl_restante, double proporcao_divida, double vl_pagto) throws SQLException {
        double vl_divida = getVlDivida(c, id_divida);
        double vl_total_divida = getTotalDivida(c);
        // The debt is brought to the cent before it is compared with the payment: adding 0.005
        // turns 249.996 into 250.001, cut to 250.00.
        vl_divida = Util.truncarValor(vl_divida + 0.005, 2);

        // Protest ignores the debt's value: vl_restante is forced to 0 so every linked item
        // settles its debt, and inserirDivida gets vl_pagto as the amount it divides by the number
        // of checked rows.
        if (rdProtesto.isSelected()) {
            vl_resto = 0;
            vl_restante = 0;
            vl_divida = vl_pagto;
            inserirDivida(c, id_divida, dt_vencimento_pagto, vl_restante, vl_pagto, vl_pagto, proporcao_divida);

        } else {
            // A debt not above the payment is applied in full while the running total stays within
            // the payment. With a payment of 500 and checked debts of 200, 250 and 100, the
            // running totals are 200, 450 and 550. The third exceeds 500, so it takes the 50
            // left of the payment.
            if (vl_divida <= vl_pagto) {
                vl_pago = vl_pago + vl_divida;
                vl_resto = vl_pagto - vl_pago;
                if (vl_pago <= vl_pagto && vl_resto >= 0) {
                    inserirDivida(c, id_divida, dt_vencimento_pagto, vl_restante, vl_pagto, vl_divida, proporcao_divida);
                } else if (vl_pago > vl_pagto && vl_pago - vl_divida < vl_pagto) {
                    // Once the running total has passed the payment, later debts get nothing: a
                    // fourth debt of 30 in the example makes vl_pago 580, and 550 is not below
                    // 500.
                    inserirDivida(c, id_divida, dt_vencimento_pagto, vl_restante, vl_pagto, vl_pagto - (vl_pago - vl_divida), proporcao_divida);
                }
            } else if (vl_divida >= vl_pagto) {
                // A debt above the payment takes what is left of the payment as its applied amount.
                double vl_aplicado = vl_pagto - vl_pago;
                // vl_pago grows by the whole debt, not by the applied part: with a payment of 500
                // and a first debt of 700, 500 is applied and vl_pago becomes 700, so later rows
                // find nothing left.
                vl_pago = vl_pago + vl_divida;
                vl_resto = vl_pagto - vl_pago;
                if (vl_aplicado > 0) {
                    inserirDivida(c, id_divida, dt_vencimento_pagto, vl_restante, vl_pagto, vl_aplicado, proporcao_divida);
                }
            }
        }
    }

    /**
     * Maps a DIVIDA_TIPO description to its id for the per-type shares; an unknown description
     * shows an alert and yields -1, which is then used as id_tipo in the updates and inserts.
     */
    private int retornaIdTipo(Connection c, String sistema) throws SQLException {
        String sql = " SELECT ID_TIPO FROM DIVIDA_TIPO  WHERE DESCRICAO = " + Util.quotarStr(sistema);
        ResultSet qry = c.createStatement().executeQuery(sql);
        if (qry.next()) {
            return qry.getInt(1);
        }
        Util.mensagemAlerta("Tipo dívida não encontrado!");
        return -1;
    }

    /**
     * Pays the agreement's unpaid items in parcela order with vl_pagto at the typed date. Fully
     * covered items are marked paid; the first item the payment only partly covers is either split
     * into a paid item and a new open item, or paid short of part of its increase; each paid item
     * is then spread over the agreement's debt items by novo_atualizaParcelasDivida. Under
     * compensation a debit equal to the payment is recorded first, or the method stops when the
     * credit is too low.
     */
    private void acertarValorParcelamento(Connection c, Date dt_vencimento_pagto, double vl_pagto, int id_parcelamento, double vl_restante) throws SQLException {

        // id_tipo_baixa written on the paid items: 2 for execution, 6 for protest, 4 for
        // compensation.
        int forma_baixa = 0;
        if (rdExecucao.isSelected()) {
            forma_baixa = 2;
        } else if (rdProtesto.isSelected()) {
            forma_baixa = 6; // 6-Protesto
        } else {
            forma_baixa = 4;
        }

        if (rdCompensacao.isSelected()) {

            String sql_credito = "select sum(valor) as credito  from divida_credito_debito  where id_pessoa = " + id_pessoa
                    + " and status_credito = 0";
            ResultSet rs_credito = c.createStatement().executeQuery(sql_credito);
            rs_credito.next();

            String sql_debito = "select sum(valor) as debito from divida_credito_debito  where id_pessoa = " + id_pessoa
                    + " and status_credito = 1";
            ResultSet rs_debito = c.createStatement().executeQuery(sql_debito);
            rs_debito.next();

            // Available credit is the sum of status-0 rows minus the sum of status-1 rows; a SUM
            // over no rows is SQL NULL, which getDouble reads as 0. Credits of 800 and debits of
            // 300 allow a payment of up to 500.
            double vl_credito = rs_credito.getDouble("credito") - rs_debito.getDouble("debito");

            if (vl_credito >= vl_pagto) {
                String sql = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                ResultSet rs_ultimo = c.createStatement().executeQuery(sql);
                rs_ultimo.next();
                // The new id is the current maximum plus 1, read in this transaction.
                int ultimo = rs_ultimo.getInt("ultimo") + 1;

                // The payment is recorded as a status-1 row with motive 3, dated with the payment
                // date, which lowers the balance computed above by the payment.
                sql = " INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, "
                        + " ID_MOTIVO_CREDITO_DEBITO, OBS_CREDITO, STATUS_CREDITO, DT_MOVIMENTO) "
                        + " VALUES (" + ultimo + ", " + id_pessoa + ", " + vl_pagto + ", 3, " + null + ", 1, '" + new java.sql.Date(dt_vencimento_pagto.getTime()) + "')";

                Statement st = c.createStatement();
                st.executeUpdate(sql);
                st.close();
            } else {
                // Returns before any item is touched; sem_credito lets efetuarParcelamentoPag skip
                // its success message.
                Util.mensagemInformacao("O devedor não tem créditos suficientes para receber por compensação tributária!!!");
                sem_credito = true;
                return;
            }

        }

        // vt is the item's stored total and vl_total its outstanding amount, total plus
        // VL_JUROS_BAIXA minus VL_PAGO; only items with no payment date are read, ordered by
        // parcela.
        String sql = "select id_parcelamento_item,vl_total as vt,  (vl_total + vl_juros_baixa - vl_pago) as vl_total, vl_principal,  vl_juros, vl_pago, vl_juros_baixa from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO = " + id_parcelamento + " and ID_PESSOA = " + id_pessoa + " and dt_pagamento is null order by parcela";
        ResultSet rs = c.createStatement().executeQuery(sql);
        double vl_parcela = 0;

        double vl_pago_parc = 0;
        double vl_resto_parc = 0;
        while (rs.next()) {
            String sql_where = " DI.ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM");
            double[] valor_corrigido = new double[4];
            // Each item is computed for the typed payment text on a fresh connection from
            // acesso.novaConexao; index 3, valor_total, is the amount the item needs at that date.
            valor_corrigido = Calculo.calcularParcelamentoPorData(acesso.novaConexao(), sql_where, txtPagamento.getText());
            double valor_multa = valor_corrigido[1];
            double valor_juros = valor_corrigido[2];
            double valor_total = valor_corrigido[3];

            // An item whose outstanding amount is above valor_total is skipped and does not count
            // toward vl_pago_parc.
            vl_parcela = rs.getDouble("VL_TOTAL");
            if (vl_parcela <= valor_total) {
                // vl_pago_parc is the payment used up through this item and vl_resto_parc what was
                // left before it. With a payment of 250 and items stored at 95, valor_total 100
                // and nothing paid, the third item has vl_pago_parc 300 and vl_resto_parc 50, so
                // only the first two pass the full-payment test.
                vl_pago_parc += (valor_total - rs.getDouble("VL_PAGO"));

                vl_resto_parc = vl_pagto - (vl_pago_parc - (valor_total - rs.getDouble("VL_PAGO")));
                if (vl_pago_parc <= vl_pagto && vl_resto_parc >= 0) {
                    sql = "update DIVIDA_PARCELAMENTO_ITEM set VL_JUROS_BAIXA = ?, VL_PAGO = ?, "
                            + " DT_PAGAMENTO = ?, id_tipo_baixa  = ? where ID_PARCELAMENTO_ITEM = ? and ID_PESSOA = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    // The item is paid at valor_total and the gap over its stored total goes to
                    // VL_JUROS_BAIXA: 5 when 95 becomes 100.
                    double vl_juros_baixa = valor_total - rs.getDouble("vt");
                    ps.setDouble(1, vl_juros_baixa);
                    ps.setDouble(2, valor_total);
                    ps.setDate(3, new java.sql.Date(dt_vencimento_pagto.getTime()));
                    ps.setObject(4, forma_baixa);
                    ps.setInt(5, rs.getInt("ID_PARCELAMENTO_ITEM"));
                    ps.setInt(6, id_pessoa);
                    ps.executeUpdate();
                    ps.close();
                    // Spreads the just-paid item over the agreement's debt items.
                    novo_atualizaParcelasDivida(c, id_parcelamento, rs.getInt("ID_PARCELAMENTO_ITEM"));

                } else if ((vl_resto_parc <= valor_total && vl_resto_parc <= rs.getDouble("vl_total")) && vl_resto_parc >= 0) { // ADICIONADA COM ACRESCIMO

                    // Partial payment: the 50 left in the example is within both valor_total and
                    // the outstanding 95. This query sums, per debt type, the agreement's debt
                    // item totals against the agreement total less VL_GUIA, for the per-type split
                    // below.
                    String sql1 = "SELECT DISTINCT D.ID_TIPO, DI.ID_PARCELAMENTO, SUM(DI.VL_TOTAL) AS VL_TOTAL, DP.VL_TOTAL - DP.VL_GUIA AS VL_TOTAL_PARC, DT.DESCRICAO, DP.ID_PESSOA FROM DIVIDA D\n"
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA\n"
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA "
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                            + " where DI.id_parcelamento = " + id_parcelamento + " and DI.ID_PESSOA = " + id_pessoa + " AND DP.VL_PRINCIPAL > 0"
                            + " GROUP BY D.ID_TIPO, DI.ID_PARCELAMENTO, DT.DESCRICAO, DP.ID_PESSOA, VL_TOTAL_PARC";
                    ResultSet rs_ = c.createStatement().executeQuery(sql1);
                    double porcentagem = 0;
                    // The static list is emptied first so only this agreement's shares are used.
                    porcentagem_tributo.clear();
                    Map<String, Object[]> mapSistemas = new HashMap<String, Object[]>();

                    // Somando as dividas diferentes, cálculo de porcentagem
                    while (rs_.next()) {
                        String sistemaAtual = rs_.getString("DESCRICAO");
                        double somaDivida = rs_.getDouble("VL_TOTAL");
                        // The filter already fixes DI.id_parcelamento, so this assignment keeps
                        // the same value.
                        id_parcelamento = rs_.getInt("ID_PARCELAMENTO");
                        double subTotalParc = rs_.getDouble("VL_TOTAL_PARC");
                        Object dados[] = mapSistemas.get(sistemaAtual);
                        if (dados == null) {
                            dados = new Object[2];
                            dados[0] = retornaIdTipo(c, sistemaAtual);
                            dados[1] = new Double(0.00);
                            mapSistemas.put(sistemaAtual, dados);
                        }
                        // Shares for the same description are added together: type sums of 600 and
                        // 400 against a subtotal of 1000 give 0.6 and 0.4.
                        porcentagem = Funcao.tiraDizima(somaDivida / subTotalParc + "");
                        dados[1] = (Double) dados[1] + porcentagem;
                    }
                    for (Object[] dados : mapSistemas.values()) {
                        porcentagem_tributo.add(dados);
                    }

                    // Reads the item's values before the update below, so the new open item can be
                    // built from the differences.
                    String valor_origem = "select vl_principal, vl_total, vl_correcao, vl_juros, vl_multa, vl_guia from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM") + " and ID_PESSOA = " + id_pessoa;
                    ResultSet rs1 = c.createStatement().executeQuery(valor_origem);
                    rs1.next();

                    // proporção da parcela versus vl_total parcela
                    double prop_pgto_parcela = rs.getDouble("vt") * 100 / valor_total / 100;
                    // proporção do restante do juros versus vl_total
                    double prop_pgto_juros = 1 - prop_pgto_parcela;

                    // prop_pgto_parcela reduces to vt over valor_total: a stored total of 95 with
                    // valor_total 100 gives 0.95, and prop_pgto_juros 0.05.
                    double vl_p = rs1.getDouble("vl_principal");
                    double vl_t = rs1.getDouble("vl_total");
                    double vl_c = rs1.getDouble("vl_correcao");
                    double vl_j = rs1.getDouble("vl_juros");
                    double vl_m = rs1.getDouble("vl_multa");
                    double vl_g = rs1.getDouble("vl_guia");

                    double valor_principal_ = vl_p * prop_pgto_parcela;
                    double valor_correcao_ = vl_c * prop_pgto_parcela;
                    double valor_multa_ = vl_m * prop_pgto_parcela;
                    double valor_juros_ = vl_j * prop_pgto_parcela;
                    // The new item total is the payment left scaled by that ratio, while
                    // principal, correction, fine, interest and guia are the stored values scaled
                    // by it; with 50 left, VL_TOTAL becomes 47.50.
                    double valor_total_ = vl_resto_parc * prop_pgto_parcela;
                    double valor_guia_ = vl_g * prop_pgto_parcela;

                    sql = "update DIVIDA_PARCELAMENTO_ITEM set VL_PAGO = ?, VL_PRINCIPAL = ?, VL_CORRECAO = ?, "
                            + " VL_MULTA = ?, VL_JUROS = ?, VL_TOTAL = ?, VL_GUIA = ?, PORCENTAGEM_PAGO = ?, VL_CORRIGIDO_PAGO = ?, "
                            + " VL_JUROS_BAIXA = ?,  DT_PAGAMENTO = ?, ID_TIPO_BAIXA = ?  where ID_PARCELAMENTO_ITEM = ? and ID_PESSOA = ?";

                    PreparedStatement ps = c.prepareStatement(sql);
                    // VL_PAGO adds the payment left to what the item already had; PORCENTAGEM_PAGO
                    // stores the ratio times 100, VL_CORRIGIDO_PAGO stores valor_total, and
                    // VL_JUROS_BAIXA the rest of the payment, 2.50 in the example.
                    ps.setDouble(1, rs.getDouble("VL_PAGO") + vl_resto_parc);
                    ps.setDouble(2, Funcao.tiraDizima(valor_principal_ + ""));
                    ps.setDouble(3, Funcao.tiraDizima(valor_correcao_ + ""));
                    ps.setDouble(4, Funcao.tiraDizima(valor_multa_ + ""));
                    ps.setDouble(5, Funcao.tiraDizima(valor_juros_ + ""));
                    ps.setDouble(6, Funcao.tiraDizima(valor_total_ + ""));
                    ps.setDouble(7, Funcao.tiraDizima(valor_guia_ + ""));
                    ps.setDouble(8, Funcao.tiraDizima((prop_pgto_parcela * 100) + ""));
                    ps.setDouble(9, Funcao.tiraDizima(valor_total + ""));
                    ps.setDouble(10, Funcao.tiraDizima((vl_resto_parc * prop_pgto_juros) + ""));
                    ps.setDate(11, new java.sql.Date(dt_vencimento_pagto.getTime()));
                    ps.setObject(12, forma_baixa);
                    ps.setInt(13, rs.getInt("ID_PARCELAMENTO_ITEM"));
                    ps.setInt(14, id_pessoa);

                    ps.executeUpdate();
                    ps.close();
                    novo_atualizaParcelasDivida(c, id_parcelamento, rs.getInt("ID_PARCELAMENTO_ITEM"));
                    // Each per-type row of this item is rescaled by its type's share of the new
                    // item values.
                    for (int j = 0; j < porcentagem_tributo.size(); j++) {
                        Object[] lin = (Object[]) porcentagem_tributo.get(j);
                        Double porc = Util.extrairDouble(lin[1].toString());
                        Integer id_tipo = Integer.parseInt(lin[0].toString());

                        // Fazendo update no parcelamento_tipo, o valor da parcela referente ao tipo de divida
                        sql = "update DIVIDA_PARCELAMENTO_TIPO set VL_PRINCIPAL = ?, VL_CORRECAO = ?, "
                                + " VL_MULTA = ?, VL_JUROS = ?, VL_TOTAL = ?, VL_GUIA = ?  where ID_PARCELAMENTO_ITEM = ? and ID_PESSOA = ? and id_tipo = ?";
                        ps = c.prepareStatement(sql);
                        ps.setDouble(1, Funcao.tiraDizima((valor_principal_ * porc) + ""));
                        ps.setDouble(2, Funcao.tiraDizima((valor_correcao_ * porc) + ""));
                        ps.setDouble(3, Funcao.tiraDizima((valor_multa_ * porc) + ""));
                        ps.setDouble(4, Funcao.tiraDizima((valor_juros_ * porc) + ""));
                        ps.setDouble(5, Funcao.tiraDizima((valor_total_ * porc) + ""));
                        ps.setDouble(6, Funcao.tiraDizima((valor_guia_ * porc) + ""));
                        ps.setInt(7, rs.getInt("ID_PARCELAMENTO_ITEM"));
                        ps.setInt(8, id_pessoa);
                        ps.setInt(9, id_tipo);
                        ps.executeUpdate();

                        ps.close();
                    }

                    // percorer o array e criar tipos_parc
                    String valores_parc = "SELECT id_parcelamento_item, id_parcelamento, parcela, dt_vencimento, " //1-4                           
                            + " vl_principal, vl_correcao, vl_multa, vl_juros, vl_total, vl_guia, vl_pago, dt_pagamento, "//5-12
                            + " id_tipo_baixa, nosso_numero, vl_juros_baixa, porcentagem_pago, vl_corrigido_pago, vl_honorario, "//13-18
                            + " vl_judiciaria, vl_desconto, vl_acrescimo, vl_multa_baixa, " //19-22
                            + " vl_desconto_baixa, dt_baixa, cancelado_pagamento, dt_cancelamento, motivo_cancelamento, tp_arrecadacao, " //23-28
                            + " id_banco, lote, registro, id_pessoa, id_situacao_parcela_baixada, " //29-33
                            + " item_baixa" //34
                            + " FROM divida_parcelamento_item "
                            + " where ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM") + " and ID_PESSOA = " + id_pessoa;

                    // Reads the item back after the update; the new item's values are the earlier
                    // stored values minus these.
                    ResultSet rs2 = c.createStatement().executeQuery(valores_parc);

                    rs2.next();

                    // The leftover item's id comes from the item sequence.
                    sql = "select nextval('id_parcelamento_item_seq'::regclass)";
                    ResultSet rs3 = c.createStatement().executeQuery(sql);
                    rs3.next();
                    long id_parcelamento_item = rs3.getLong(1);
                    rs3.getStatement().close();

                    sql = "INSERT INTO divida_parcelamento_item (id_parcelamento_item, id_parcelamento, parcela, "
                            + " dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros, vl_total, vl_guia, vl_pago, dt_pagamento, id_tipo_baixa, "
                            + " nosso_numero, vl_juros_baixa, porcentagem_pago, vl_corrigido_pago, vl_honorario, "
                            + " vl_judiciaria, vl_desconto, vl_acrescimo, vl_multa_baixa, "
                            + " vl_desconto_baixa, dt_baixa, cancelado_pagamento, "
                            + " dt_cancelamento, motivo_cancelamento, tp_arrecadacao, "
                            + " id_banco, lote, registro, id_pessoa, id_situacao_parcela_baixada, "
                            + " item_baixa) "
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                            + "?, ?, ?, ?)";

                    Date dt_venc = rs2.getDate("dt_vencimento");
                    ps = c.prepareStatement(sql);
                    ps.setLong(1, id_parcelamento_item);
                    ps.setInt(2, id_parcelamento);
                    ps.setInt(3, rs2.getInt("parcela"));
                    ps.setDate(4, new java.sql.Date(dt_venc.getTime()));
                    // The new item keeps the parcela number and due date and takes the unpaid
                    // part: a principal of 80 reduced to 76 leaves 4.
                    ps.setDouble(5, vl_p - rs2.getDouble("vl_principal"));
                    ps.setDouble(6, vl_c - rs2.getDouble("vl_correcao"));
                    ps.setDouble(7, vl_m - rs2.getDouble("vl_multa"));
                    ps.setDouble(8, vl_j - rs2.getDouble("vl_juros"));
                    ps.setDouble(9, vl_t - rs2.getDouble("vl_total"));
                    ps.setDouble(10, vl_g - rs2.getDouble("vl_guia"));
                    // The new item is open: nothing paid, no payment date, no id_tipo_baixa, and
                    // zero VL_JUROS_BAIXA, PORCENTAGEM_PAGO and VL_CORRIGIDO_PAGO; its
                    // NOSSO_NUMERO is generated from the parcela and the new id.
                    ps.setDouble(11, 0);
                    ps.setDate(12, null);
                    ps.setObject(13, null);
                    ps.setLong(14, Calculo.gerarNossoNumeroParcItem(rs2.getInt("parcela"), (int) id_parcelamento_item));

                    ps.setDouble(15, 0);
                    ps.setDouble(16, 0);
                    ps.setDouble(17, 0);
                    // Columns 18 to 34 are copied by position, so the select list and the insert
                    // column list must keep the same order from vl_honorario to item_baixa; each
                    // copied value is also printed to standard output.
                    for (int j = 18; j <= 34; j++) {
                        ps.setObject(j, rs2.getObject(j));
                        System.out.println(j + "=" + rs2.getObject(j));
                    }
                    ps.executeUpdate();
                    ps.close();

                    // Inserindo na tabela DIVIDA_PARCELAMENTO_TIPO

                    for (int j = 0; j < porcentagem_tributo.size(); j++) {
                        Object[] lin = (Object[]) porcentagem_tributo.get(j);
                        Double porc = Util.extrairDouble(lin[1].toString());
                        Integer id_tipo = Integer.parseInt(lin[0].toString());

                        sql = " INSERT INTO DIVIDA_PARCELAMENTO_TIPO "
                                + " (ID_PARCELAMENTO_TIPO, ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM, "
                                + " ID_TIPO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, "
                                + " VL_GUIA, VL_HONORARIO, VL_ACRESCIMO, VL_JUDICIARIA, VL_TOTAL) "
                                + " VALUES ("
                                + novoIdParcelamentoTipo(c) + ", "
                                + id_parcelamento + ", "
                                + id_parcelamento_item + ", "
                                + id_tipo + ", "
                                + Funcao.tiraDizima(((vl_p - rs2.getDouble("vl_principal")) * porc) + "") + ", "
                                + Funcao.tiraDizima(((vl_c - rs2.getDouble("vl_correcao")) * porc) + "") + ", "
                                + Funcao.tiraDizima(((vl_m - rs2.getDouble("vl_multa")) * porc) + "") + ", "
                                + Funcao.tiraDizima(((vl_j - rs2.getDouble("vl_juros")) * porc) + "") + ", "
                                + Funcao.tiraDizima(((vl_g - rs2.getDouble("vl_guia")) * porc) + "") + ", "
                                + Funcao.tiraDizima("0") + ", "
                                + Funcao.tiraDizima("0") + ", "
                                + Funcao.tiraDizima("0") + ", "
                                + Funcao.tiraDizima(((vl_t - rs2.getDouble("vl_total")) * porc) + "") + ")";
                        // A failing insert is printed and then passed on to the caller.
                        try {
                            Statement s = c.createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                } else if ((vl_resto_parc <= valor_total) && (vl_resto_parc > rs.getDouble("vl_total")) && rs.getDouble("vl_pago") == 0) { // ADICIONADA 1 centavos do acréscimo

                    // Payment left that covers the stored outstanding amount but not the whole
                    // valor_total, on an item with nothing paid; vl_resto_pagto is the shortfall:
                    // valor_total 100, stored 95 and 97 left give a shortfall of 3.
                    double vl_resto_pagto = valor_total - vl_resto_parc;

                    sql = "update DIVIDA_PARCELAMENTO_ITEM set VL_JUROS_BAIXA = ?, VL_PAGO = ?, "
                            + " DT_PAGAMENTO = ?, id_tipo_baixa  = ? where ID_PARCELAMENTO_ITEM = ? and ID_PESSOA = ?";
                    PreparedStatement ps = c.prepareStatement(sql);
                    double vl_juros_baixa = valor_total - rs.getDouble("vt");
                    // The shortfall comes off the added interest: VL_JUROS_BAIXA becomes 5 minus
                    // 3, which is 2, and VL_PAGO becomes 97, the payment left.
                    ps.setDouble(1, vl_juros_baixa - vl_resto_pagto);
                    ps.setDouble(2, valor_total - vl_resto_pagto);
                    ps.setDate(3, new java.sql.Date(dt_vencimento_pagto.getTime()));
                    ps.setObject(4, forma_baixa);
                    ps.setInt(5, rs.getInt("ID_PARCELAMENTO_ITEM"));
                    ps.setInt(6, id_pessoa);
                    ps.executeUpdate();
                    ps.close();
                    novo_atualizaParcelasDivida(c, id_parcelamento, rs.getInt("ID_PARCELAMENTO_ITEM"));

                }
            }
        }

        rs.getStatement().close();

        // vl_restante is the getTotalParcelamento sum minus the payment, and
        // efetuarParcelamentoPag rejects payments above that sum, so the agreement and its debts
        // are settled here only when the payment equals it.
        if (vl_restante <= 0) {
            quitarDividaParcelada(c, id_parcelamento, dt_vencimento_pagto);
        }
    }

    /**
     * Uses the per-type sequence, as inserirDivida does. The 1L fallback is reached only when no
     * row comes back.
     */
    private Long novoIdParcelamentoTipo(Connection c) throws SQLException {
        String sql = " select nextval('id_parcelamento_tipo_seq'::regclass)";
        ResultSet qry = c.createStatement().executeQuery(sql);

        if (qry.next()) {
            Long novoId = qry.getLong(1);

            qry.close();
            return novoId;
        }
        return 1L;
    }

    /**
     * Spreads one agreement item's principal, correction, fine and interest over the agreement's
     * debt items in ID_DIVIDA and due-date order, adding each part to the debt item's *_PAGO
     * columns. Each part is the debt item's own value times the item's share of that component
     * over all non-cancelled items of the agreement.
     */
    private void novo_atualizaParcelasDivida(Connection con, int id_parcelamento, int id_parcelamento_item) throws SQLException {

        double vl_princ_parcela = 0;
        double vl_correcao_parcela = 0;
        double vl_multa_parcela = 0;

        double vl_juros_parcela = 0;

        double vl_princ_soma = 0;
        double vl_correcao_soma = 0;
        double vl_multa_soma = 0;
        double vl_juros_soma = 0;

        double proporcao_princ = 0;
        double proporcao_correcao = 0;
        double proporcao_juros = 0;
        double proporcao_multa = 0;

        double vl_princ_pago_parc_divida = 0;
        double vl_correcao_pago_parc_divida = 0;
        double vl_multa_pago_parc_divida = 0;
        double vl_juros_pago_parc_divida = 0;

        int id_divida_item = 0;

        double vl_pago_princ = 0;
        double vl_pago_correcao = 0;
        double vl_pago_juros = 0;
        double vl_pago_multa = 0;

        double saldo_principal = 0;
        double saldo_correcao = 0;
        double saldo_juros = 0;
        double saldo_multa = 0;

        double vl_a_baixar_princ = 0;
        double vl_a_baixar_correcao = 0;
        double vl_a_baixar_multa = 0;
        double vl_a_baixar_juros = 0;

        double vl_pago_update_princ = 0;
        double vl_pago_update_correcao = 0;
        double vl_pago_update_multa = 0;
        double vl_pago_update_juros = 0;

        double vl_pago = 0;

        int passada_numero = 0;

        String sql_valores_parc_item = " SELECT VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PAGO "
                + "   FROM DIVIDA_PARCELAMENTO_ITEM  WHERE ID_PARCELAMENTO_ITEM =" + id_parcelamento_item + " and id_pessoa = " + id_pessoa + " AND CANCELADO_PAGAMENTO=0";

        ResultSet rs = con.createStatement().executeQuery(sql_valores_parc_item);

        // The item must exist for id_pessoa with CANCELADO_PAGAMENTO 0; the values read are those
        // current in this transaction, including any update made just before the call.
        rs.next();
        //obtendo valores sobre o valor da parcela
        vl_princ_parcela = rs.getDouble("VL_PRINCIPAL");
        vl_correcao_parcela = rs.getDouble("VL_CORRECAO");
        vl_multa_parcela = rs.getDouble("VL_MULTA");
        vl_juros_parcela = rs.getDouble("VL_JUROS");

        String sql_soma_valores_parc_item = "SELECT SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_CORRECAO) AS VL_CORRECAO, SUM(VL_MULTA) AS VL_MULTA, SUM(VL_JUROS ) AS VL_JUROS\nFROM DIVIDA_PARCELAMENTO_ITEM \nWHERE ID_PARCELAMENTO = " + id_parcelamento + " and id_pessoa = " + id_pessoa + "\nAND CANCELADO_PAGAMENTO=0";
        // The sums cover every non-cancelled item of the agreement, paid or not.
        rs = con.createStatement().executeQuery(sql_soma_valores_parc_item);
        rs.next();

        //obtendo somatório dos valores de todos as parcelas
        vl_princ_soma = rs.getDouble("VL_PRINCIPAL");
        vl_correcao_soma = rs.getDouble("VL_CORRECAO");
        vl_multa_soma = rs.getDouble("VL_MULTA");
        vl_juros_soma = rs.getDouble("VL_JUROS");

        //calculando proporção do valor da parcela sobre o somatório dos valores
        proporcao_princ = vl_princ_parcela / vl_princ_soma;
        // An item component of 0 leaves its balance at 0, so the all-positive test below fails and
        // no debt item is written; a zero sum gives NaN or infinity, not an exception.
        proporcao_correcao = vl_correcao_parcela / vl_correcao_soma;
        proporcao_multa = vl_multa_parcela / vl_multa_soma;
        proporcao_juros = vl_juros_parcela / vl_juros_soma;

        //depois de calculadas as proporções, os valores de cada item de dívida do parcelamento
        //são multiplicados pela proporção correspondente
        String sql_parcela_divida = "SELECT ID_DIVIDA, ID_DIVIDA_ITEM,DT_VENCIMENTO,VL_PRINCIPAL,  VL_CORRECAO, VL_MULTA, VL_JUROS, VL_PRINCIPAL_PAGO,  VL_CORRECAO_PAGO, VL_MULTA_PAGO, VL_JUROS_PAGO"
                + "  FROM DIVIDA_ITEM  WHERE ID_PARCELAMENTO = " + id_parcelamento + " and id_pessoa = " + id_pessoa + " AND CANCELADO_DIVIDA = 0 "
                + " ORDER BY ID_DIVIDA, DT_VENCIMENTO ";

        ResultSet rs1 = con.createStatement().executeQuery(sql_parcela_divida);

        while (rs1.next()) {
            id_divida_item = rs1.getInt("ID_DIVIDA_ITEM");

            passada_numero++;

            // With an item principal of 100 out of 400 the share is 0.25, so debt items with
            // principals of 240 and 160 get parts of 60 and 40.
            vl_princ_pago_parc_divida = rs1.getDouble("VL_PRINCIPAL") * proporcao_princ;
            vl_correcao_pago_parc_divida = rs1.getDouble("VL_CORRECAO") * proporcao_correcao;
            vl_multa_pago_parc_divida = rs1.getDouble("VL_MULTA") * proporcao_multa;
            vl_juros_pago_parc_divida = rs1.getDouble("VL_JUROS") * proporcao_juros;

            vl_pago_princ = rs1.getDouble("VL_PRINCIPAL_pago");
            vl_pago_correcao = rs1.getDouble("VL_CORRECAO_PAGO");
            vl_pago_multa = rs1.getDouble("VL_MULTA_PAGO");
            vl_pago_juros = rs1.getDouble("VL_JUROS_PAGO");

            // na primeira passada o saldo recebe o valor da parcela
            // para dar inicio a quitação das dividas
            if (passada_numero == 1) {
                saldo_principal = vl_princ_parcela;
                saldo_correcao = vl_correcao_parcela;
                saldo_multa = vl_multa_parcela;
                saldo_juros = vl_juros_parcela;
            }

            vl_a_baixar_princ = vl_princ_pago_parc_divida;
            vl_a_baixar_correcao = vl_correcao_pago_parc_divida;
            vl_a_baixar_multa = vl_multa_pago_parc_divida;
            vl_a_baixar_juros = vl_juros_pago_parc_divida;

            // A debt item takes its full part while the principal balance exceeds it or when it
            // already has a paid principal; otherwise it takes what is left of each balance. In
            // the example the first takes 60 from a balance of 100, and the second, with 40 left
            // and equal to its part, takes the balance of 40.
            if (saldo_principal > vl_princ_pago_parc_divida || vl_pago_princ > 0) {

                vl_pago_update_princ = vl_a_baixar_princ + vl_pago_princ;
                vl_pago_update_correcao = vl_a_baixar_correcao + vl_pago_correcao;
                vl_pago_update_multa = vl_a_baixar_multa + vl_pago_multa;
                vl_pago_update_juros = vl_a_baixar_juros + vl_pago_juros;
            } else {
                vl_pago_update_princ = saldo_principal;
                vl_pago_update_correcao = saldo_correcao;
                vl_pago_update_multa = saldo_multa;
                vl_pago_update_juros = saldo_juros;
            }
            // Stops once all four balances are spent; a debt item is written only while all four
            // are positive, so mixed balances skip the write but still reduce the balances.
            if (saldo_principal <= 0 && saldo_correcao <= 0 && saldo_multa <= 0 && saldo_juros <= 0) {

                return;

            } else if (saldo_principal > 0 && saldo_correcao > 0 && saldo_multa > 0 && saldo_juros > 0) {
                // VL_PAGO is the sum of the four new paid parts.
                vl_pago = vl_pago_update_princ + vl_pago_update_correcao + vl_pago_update_multa + vl_pago_update_juros;
                String update_divida_item = " UPDATE DIVIDA_ITEM SET  VL_PRINCIPAL_PAGO =" + vl_pago_update_princ + ", VL_CORRECAO_PAGO = " + vl_pago_update_correcao + ", VL_MULTA_PAGO = " + vl_pago_update_multa
                        + ", VL_JUROS_PAGO = " + vl_pago_update_juros + ", VL_PAGO = " + vl_pago + " WHERE ID_DIVIDA_ITEM =" + id_divida_item + " and id_pessoa = " + id_pessoa;
                PreparedStatement pstmt = con.prepareStatement(update_divida_item);

                pstmt.executeUpdate();

            }

            // Balances drop by the full parts even when a smaller balance was written.
            saldo_principal -= vl_a_baixar_princ;
            saldo_correcao -= vl_a_baixar_correcao;
            saldo_multa -= vl_a_baixar_multa;
            saldo_juros -= vl_a_baixar_juros;

        }
    }

    /**
     * Marks settled the debt that owns the item, when the item is not cancelled; inserirDivida
     * calls it for each linked item, so the same debt may be updated more than once.
     */
    private void quitarDivida(Connection con, int id_divida_item) throws SQLException {
        String sql1 = "";
        String sql2 = "";

        sql1 = "SELECT DISTINCT ID_DIVIDA \n"
                + " FROM DIVIDA_ITEM \n"
                + " WHERE ID_DIVIDA_ITEM = " + id_divida_item + "\n AND CANCELADO_DIVIDA = 0";

        ResultSet rs1 = con.createStatement().executeQuery(sql1);

        while (rs1.next()) {
            sql2 = " UPDATE DIVIDA "
                    + " SET QUITADO = 1 "
                    + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");

            PreparedStatement pstmt1 = con.prepareStatement(sql2);
            pstmt1.executeUpdate();

        }
    }

    /**
     * Marks settled every debt with a non-cancelled item in the agreement, then the agreement
     * itself, on the caller's transaction.
     */
    private void quitarDividaParcelada(Connection con, int id_parcelamento, Date dt_pagto) throws SQLException {
        String sql1 = "";
        String sql2 = "";
        String sql3 = "";
        String sql4 = "";

        sql1 = "SELECT DISTINCT ID_DIVIDA \n"
                + " FROM DIVIDA_ITEM \n"
                + " WHERE ID_PARCELAMENTO = " + id_parcelamento + "\n AND CANCELADO_DIVIDA = 0";

        ResultSet rs1 = con.createStatement().executeQuery(sql1);

        while (rs1.next()) {
            sql2 = " UPDATE DIVIDA "
                    + " SET QUITADO = 1 "
                    + " WHERE ID_DIVIDA = " + rs1.getInt("ID_DIVIDA");

            PreparedStatement pstmt1 = con.prepareStatement(sql2);
            pstmt1.executeUpdate();

        }
        sql4 = " UPDATE DIVIDA_PARCELAMENTO "
                + " SET QUITADO = 1 "
                + " WHERE ID_PARCELAMENTO = " + id_parcelamento;

        PreparedStatement pstmt4 = con.prepareStatement(sql4);
        pstmt4.executeUpdate();
    }

    /**
     * Posts the payment for one checked plain debt: validates the typed value and date, computes
     * the overall remainder and this debt's share of the checked total, and hands them to
     * acertarValorParcelas; the completion message names the selected form.
     */
    private void efetuarParcelamento(Connection c, int id_divida) throws SQLException {
        double vl_pagto = Util.parseBrStrToDouble(txtValor.getText());
        double vl_total_divida = getTotalDivida(c);
        // These checks run once per checked row, so an empty value shows the alert for each one;
        // nothing is written before them.
        if (vl_pagto == 0) {
            Util.mensagemAlerta("É necessário digitar um valor!");
            return;
        }

        if (!Util.isDate(txtPagamento.getText())) {
            Util.mensagemAlerta("É necessário digitar uma data de pagamento para a parcela!");
            return;
        }

        Date dt_vencimento = Util.parseBrStrToDate(txtPagamento.getText());

        double vl_divida = getVlDivida(c, id_divida);

        // This debt's share of the checked total: 250 of 1000 gives 0.25. A checked total of 0
        // gives NaN or infinity.
        double proporcao_divida = vl_divida / vl_total_divida;

        // The remainder over all checked debts is cut to the cent after adding 0.005: 1000 minus
        // 600 gives 400.00, and a payment equal to the total gives 0, which under execution or
        // protest settles each linked debt.
        acertarValorParcelas(c, id_divida, dt_vencimento, Util.truncarValor(vl_total_divida - vl_pagto + 0.005, 2), proporcao_divida, vl_pagto);

        if (rdExecucao.isSelected()) {
            Util.mensagemInformacao("Execução concluída!");
        } else if (rdProtesto.isSelected()) {
            Util.mensagemInformacao("Baixa protesto concluída!");
        } else {
            Util.mensagemInformacao("Compensação Tributária concluída!");
        }
    }

    /**
     * Posts the payment against one agreement: checks the value, the getTotalParcelamento ceiling,
     * the date and the latest installment already due, then calls acertarValorParcelamento with
     * the remainder; the completion message is skipped when the compensation credit fell short.
     */
    public void efetuarParcelamentoPag(Connection c, int id_parcelamento) throws SQLException {

        double vl_pagto = Util.parseBrStrToDouble(txtValor.getText());
        double vl_parcelamento = getVlParcelamento(c, id_parcelamento);
        // vl_total caps the payment; a payment of 120 on a total of 300 leaves a remainder of 180,
        // so the agreement is not settled.
        double vl_total = getTotalParcelamento(c, id_parcelamento);
        Date dt_venc_ult_parc_vencida = getVctParcela(c, id_parcelamento);
        Date dt_vencimento = Util.extrairDate(txtPagamento.getText());

        if (vl_pagto == 0) {
            Util.mensagemAlerta("É necessário digitar um valor!");
            return;
        }

        if (vl_pagto > vl_total) {
            Util.mensagemAlerta("O valor do pagamento deve ser menor que valor do parcelamento!");
            return;
        }

        if (!Util.isDate(txtPagamento.getText())) {
            Util.mensagemAlerta("É necessário digitar uma data de pagamento para a parcela!");
            return;
        }

        // A payment dated before the latest installment already due is rejected; with no
        // installment due yet the check is skipped.
        if (dt_venc_ult_parc_vencida != null) {
            if (dt_venc_ult_parc_vencida.after(dt_vencimento)) {
                Util.mensagemAlerta("A data de pagamento digitada não pode ser anterior a data da última parcela vencida do parcelamento!");
                return;
            }
        }

        // Cleared before the call so a flag left by an earlier row cannot suppress this row's
        // message.
        sem_credito = false;
        acertarValorParcelamento(c, dt_vencimento, vl_pagto, id_parcelamento, vl_total - vl_pagto);
        if (sem_credito) {
            return;
        }

        if (rdExecucao.isSelected()) {
            Util.mensagemInformacao("Execução concluída!");
        } else if (rdProtesto.isSelected()) {
            Util.mensagemInformacao("Baixa protesto concluída!");
        } else {
            Util.mensagemInformacao("Compensação Tributária concluída!");
        }
    }

    /**
     * Rebuilds the table for one debtor and inscription on a transaction used only for reads and
     * closed without commit. For each distinct ID_PARCELAMENTO and PARCELADO pair among the open
     * debt items, it adds either one row per plain debt or rows for that agreement, each with its
     * check box cleared.
     */
    private void preencherTabela(int id_pessoa, String inscricao) {
        try {

            Connection c = acesso.novaTransacao();
            try {

                String sql = null;

                sql = "SELECT DISTINCT DI.ID_PARCELAMENTO, DI.PARCELADO "
                        + " FROM DIVIDA D "
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                        + " WHERE D.INSCRICAO =  " + Util.quotarStr(inscricao) + " AND D.ID_PESSOA = " + id_pessoa
                        + " AND D.QUITADO = 0 AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0 ";

                ResultSet rs = c.createStatement().executeQuery(sql);

                // Rows are cleared once before the loop, so the rows of every pair accumulate in
                // the table.
                mdl.clearRows();

                while (rs.next()) {
                    // A NULL ID_PARCELAMENTO reads as 0 through getInt, so items never put in an
                    // agreement take the plain-debt branch.
                    if (rs.getInt("PARCELADO") == 0 && rs.getInt("ID_PARCELAMENTO") == 0) {
                        sql = " SELECT DISTINCT D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, COUNT(DI.PARCELA)AS QTD_PARCELAS, SUM(DI.VL_TOTAL) + D.VL_SUCUMBENCIA_PROTESTO AS VL_TOTAL,\n"
                                + "P.NOME, D.QUITADO, 0 AS CANCELADO_PARCELAMENTO, DI.ID_PARCELAMENTO,  PE.EXECUCAO_PROTOCOLO, PE.N_PROCESSO, D.VL_SUCUMBENCIA_PROTESTO\n"
                                + "FROM DIVIDA D  \n"
                                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA\n"
                                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO\n"
                                + "WHERE D.CANCELADO_DIVIDA = 0  AND D.ID_PESSOA = " + id_pessoa + ""
                                + " AND DI.CANCELADO_DIVIDA = 0 AND D.QUITADO = 0 AND DI.ID_PARCELAMENTO IS NULL AND D.INSCRICAO = " + Util.quotarStr(inscricao) + "\n"
                                + "GROUP BY D.ID_DIVIDA, D.INSCRICAO, DT.DESCRICAO, ID_EXERCICIO, D.QTD_PARCELAS,\n"
                                + "P.NOME, D.QUITADO, DI.ID_PARCELAMENTO,  PE.EXECUCAO_PROTOCOLO, PE.N_PROCESSO, D.VL_SUCUMBENCIA_PROTESTO ORDER BY 2, 3, 4";

                        ResultSet qry = c.createStatement().executeQuery(sql);

                        while (qry.next()) {
                            Row r = mdl.addRow();
                            r.getCell(0).setEditable(true);
                            // Each row starts unchecked, with its column 0 cell made editable.
                            r.setCellData(0, false);
                            r.setCellData(1, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA")));
                            r.setCellData(2, qry.getString("INSCRICAO"));
                            r.setCellData(3, qry.getString("DESCRICAO"));
                            r.setCellData(4, qry.getInt("ID_EXERCICIO"));
                            r.setCellData(5, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                            r.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                            // DI.ID_PARCELAMENTO is NULL for these rows, so column 7 holds 0 and
                            // eventoF4 routes the row to efetuarParcelamento.
                            r.setCellData(7, qry.getInt("ID_PARCELAMENTO"));
                            // Protesto
                            r.setCellData(8, qry.getString("EXECUCAO_PROTOCOLO"));
                            r.setCellData(9, qry.getString("N_PROCESSO"));
                            r.setCellData(10, qry.getDouble("VL_SUCUMBENCIA_PROTESTO"));


                        }
                        mdl.fireTableDataChanged();

                    } else {

                        // Agreement rows carry 0 as ID_DIVIDA, and the agreement id they put in
                        // column 7 routes them to efetuarParcelamentoPag.
                        sql = "  SELECT DISTINCT 0 AS ID_DIVIDA, D.INSCRICAO, 'DIVIDA PARCELADA' AS DESCRICAO,   "
                                + " 0 AS ID_EXERCICIO, DP.QTD_PARCELAS AS QTD_PARCELAS/*, (SELECT SUM(DPI.VL_TOTAL - DPI.VL_PAGO) "
                                + "                                                       FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                                + "                                                       WHERE ID_PARCELAMENTO = " + rs.getInt("ID_PARCELAMENTO")
                                + "                                                       AND ID_PESSOA = " + id_pessoa + ") "
                                + " AS VL_TOTAL*/, "
                                + " P.NOME, D.QUITADO, 0 AS CANCELADO_PARCELAMENTO, DI.ID_PARCELAMENTO,  PE.EXECUCAO_PROTOCOLO "
                                + ", PE.N_PROCESSO, D.VL_SUCUMBENCIA_PROTESTO FROM DIVIDA D "
                                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA"
                                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO "
                                + "  INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA"
                                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA"
                                + " WHERE D.CANCELADO_DIVIDA = 0 and DPI.VL_PAGO < DPI.VL_TOTAL AND D.ID_PESSOA = " + id_pessoa + " AND DPI.DT_PAGAMENTO IS NULL"
                                + " AND DI.CANCELADO_DIVIDA = 0  AND DP.cancelado_parcelamento = 0  AND D.QUITADO = 0  AND DP.ID_PARCELAMENTO"
                                + " = " + rs.getInt("ID_PARCELAMENTO") + " ORDER BY 2, 3";
                        ResultSet qry = c.createStatement().executeQuery(sql);
                        while (qry.next()) {
                            Row r = mdl.addRow();
                            double vl_total_parc = 0;
                            // The total shown is the sum of the value at index 3 of
                            // Calculo.calcularParcelamento over every item of the agreement, with
                            // no filter on payment or person, each computed on a fresh connection.
                            String sql_ = " SELECT ID_PARCELAMENTO_ITEM , DT_VENCIMENTO FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO =  " + rs.getInt("ID_PARCELAMENTO") + " ORDER BY DT_VENCIMENTO";
                            ResultSet qry_ = c.createStatement().executeQuery(sql_);
                            while (qry_.next()) {
                                String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_.getString("ID_PARCELAMENTO_ITEM");
                                double[] valor_corrigido = new double[4];
                                valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                                double valor_correcao = valor_corrigido[0];
                                double valor_multa = valor_corrigido[1];
                                double valor_juros = valor_corrigido[2];
                                double valor_total = valor_corrigido[3];
                                vl_total_parc += valor_total;
                            }
                            r.getCell(0).setEditable(true);
                            r.setCellData(0, false);
                            r.setCellData(1, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA")));
                            r.setCellData(2, qry.getString("INSCRICAO"));
                            r.setCellData(3, qry.getString("DESCRICAO"));
                            r.setCellData(4, qry.getInt("ID_EXERCICIO"));
                            r.setCellData(5, Util.formatarDecimal("00", qry.getInt("QTD_PARCELAS")));
                            r.setCellData(6, Util.formatarDecimal("###,###,##0.00", vl_total_parc));
                            r.setCellData(7, qry.getInt("ID_PARCELAMENTO"));
                            // Protesto
                            r.setCellData(8, qry.getString("EXECUCAO_PROTOCOLO"));
                            r.setCellData(9, qry.getString("N_PROCESSO"));
                            r.setCellData(10, qry.getDouble("VL_SUCUMBENCIA_PROTESTO"));
                        }
                        mdl.fireTableDataChanged();

                    }
                }

            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher dívida.", ex);
        }
    }

    /**
     * Removes the panel from its parent, then runs the callback when one was given.
     */
    public void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }
}
