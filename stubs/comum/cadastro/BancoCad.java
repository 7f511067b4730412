/*
 * Stand-in for the maker's comum library: insert/edit form of one BANCO row (bank account and
 * boleto settings), opened by the Banco list screen.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class BancoCad extends ModeloCadastro
{
    private Callback callback;
    private Acesso acesso;
    private TipoOperacao operacao;
    private CampoValor campoId_banco;

    private void initComponents()
    {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblCod = new JLabel();
        txtCod = new JTextField();
        lblNumero = new JLabel();
        txtNumero = new JTextField();
        lblNome = new JLabel();
        txtNome = new JTextField();
        lblAgencia = new JLabel();
        txtAgencia = new JTextField();
        lblDvAgencia = new JLabel();
        txtDvAgencia = new JTextField();
        lblConta = new JLabel();
        txtConta = new JTextField();
        lblDvConta = new JLabel();
        txtDvConta = new JTextField();
        lblCarteira = new JLabel();
        txtCarteira = new JTextField();
        lblEspecie = new JLabel();
        txtEspecie = new JTextField();
        lblLocalPagto1 = new JLabel();
        txtLocalPagto1 = new JTextField();
        lblLocalPagto2 = new JLabel();
        txtLocalPagto2 = new JTextField();
        lblCorpo = new JLabel();
        scrCorpo = new JScrollPane();
        txtCorpo = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();

        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                txtNome.requestFocus();
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setForeground(new Color(0, 0, 102));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                    .addContainerGap(21, Short.MAX_VALUE)
                    .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        lblCod.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCod.setText("Cód.:");
        // The code is never typed: it comes from the key, or is computed when saving.
        txtCod.setEditable(false);
        txtCod.setFont(new Font("Dialog", 0, 11));
        lblNumero.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblNumero.setText("Número:");
        txtNumero.setFont(new Font("Dialog", 0, 11));
        txtNumero.setName("numero"); // NOI18N
        lblNome.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblNome.setText("Nome:");
        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("nome"); // NOI18N
        lblAgencia.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAgencia.setText("Agência:");
        txtAgencia.setFont(new Font("Dialog", 0, 11));
        txtAgencia.setName("agencia"); // NOI18N
        lblDvAgencia.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblDvAgencia.setText("DV:");
        txtDvAgencia.setFont(new Font("Dialog", 0, 11));
        txtDvAgencia.setName("dv_agencia"); // NOI18N
        lblConta.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblConta.setText("Conta:");
        txtConta.setFont(new Font("Dialog", 0, 11));
        txtConta.setName("conta"); // NOI18N
        lblDvConta.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblDvConta.setText("DV:");
        txtDvConta.setFont(new Font("Dialog", 0, 11));
        txtDvConta.setName("dv_conta"); // NOI18N
        lblCarteira.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCarteira.setText("Carteira:");
        txtCarteira.setFont(new Font("Dialog", 0, 11));
        txtCarteira.setName("boleto_carteira"); // NOI18N
        lblEspecie.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblEspecie.setText("Espécie Doc.:");
        txtEspecie.setFont(new Font("Dialog", 0, 11));
        txtEspecie.setName("boleto_especie_documento"); // NOI18N
        lblLocalPagto1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblLocalPagto1.setText("Local de Pagamento 1:");
        txtLocalPagto1.setFont(new Font("Dialog", 0, 11));
        txtLocalPagto1.setName("boleto_local_pagto_1"); // NOI18N
        lblLocalPagto2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblLocalPagto2.setText("Local de Pagamento 2:");
        txtLocalPagto2.setFont(new Font("Dialog", 0, 11));
        txtLocalPagto2.setName("boleto_local_pagto_2"); // NOI18N
        lblCorpo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCorpo.setText("Instruções do Boleto:");
        txtCorpo.setColumns(20);
        txtCorpo.setFont(new Font("Dialog", 0, 11));
        txtCorpo.setRows(5);
        txtCorpo.setName("corpo_boleto"); // NOI18N
        scrCorpo.setViewportView(txtCorpo);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblCod)
                                .add(txtCod, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblNumero)
                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblNome)
                                .add(txtNome, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)))
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblAgencia)
                                .add(txtAgencia, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblDvAgencia)
                                .add(txtDvAgencia, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblConta)
                                .add(txtConta, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblDvConta)
                                .add(txtDvConta, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblCarteira)
                                .add(txtCarteira, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblEspecie)
                                .add(txtEspecie, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)))
                        .add(lblLocalPagto1)
                        .add(txtLocalPagto1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .add(lblLocalPagto2)
                        .add(txtLocalPagto2, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .add(lblCorpo)
                        .add(scrCorpo, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE))
                    .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblCod)
                        .add(lblNumero)
                        .add(lblNome))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblAgencia)
                        .add(lblDvAgencia)
                        .add(lblConta)
                        .add(lblDvConta)
                        .add(lblCarteira)
                        .add(lblEspecie))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtDvAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtDvConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtCarteira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtEspecie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblLocalPagto1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtLocalPagto1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblLocalPagto2)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtLocalPagto2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblCorpo)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(scrCorpo, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addContainerGap())
        );
        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setForeground(new Color(0, 0, 102));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                eventoF3();
            }
        });
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                eventoF4();
            }
        });
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                eventoF5();
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(btnSalvarNovo)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnSalvarFechar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap(35, Short.MAX_VALUE))
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarNovo)
                        .add(btnSalvarFechar)
                        .add(btnCancelar))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel lblCod;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private JLabel lblNumero;
    private JLabel lblNome;
    private JLabel lblAgencia;
    private JLabel lblDvAgencia;
    private JLabel lblConta;
    private JLabel lblDvConta;
    private JLabel lblCarteira;
    private JLabel lblEspecie;
    private JLabel lblLocalPagto1;
    private JLabel lblLocalPagto2;
    private JLabel lblCorpo;
    private JScrollPane scrCorpo;
    private JTextArea txtCorpo;
    private JTextField txtNumero;
    private JTextField txtNome;
    private JTextField txtAgencia;
    private JTextField txtDvAgencia;
    private JTextField txtConta;
    private JTextField txtDvConta;
    private JTextField txtCarteira;
    private JTextField txtEspecie;
    private JTextField txtLocalPagto1;
    private JTextField txtLocalPagto2;

    public BancoCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    @Override
    protected void eventoF3()
    {
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5()
    {
        fechar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        // Table, key and internal field come before setValor and preencherCampos, which use them.
        super.setTabela("BANCO");
        super.getChavePrimaria().addCampo("ID_BANCO", Types.INTEGER, null);
        campoId_banco = super.addCampoInterno("ID_BANCO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            campoId_banco.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    /**
     * Saves and commits; F3 then clears the form for another entry, F4 closes it. Nothing is
     * written while the name is empty.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        if (!permitirSalvar())
        {
            return;
        }
        txtNome.setText(txtNome.getText().toUpperCase());

        try
        {
            String sql;
            if (operacao == TipoOperacao.insercao)
            {
                // The new code is one above the highest.
                EddyDataSource.Query qry = acesso.newQuery("SELECT MAX(ID_BANCO) AS ULTIMO FROM BANCO");
                qry.next();
                campoId_banco.setValor(qry.getInt("ULTIMO") + 1);
                sql = super.gerarSqlInsercao();
            }
            else
            {
                sql = super.gerarSqlAlteracao();
            }
            if (acesso.executarUpdate(getTransacao(), sql) != 1)
            {
                throw new Exception("O registro não foi salvo.");
            }
            getTransacao().commit();
        }
        catch (Exception e)
        {
            try
            {
                getTransacao().rollback();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        if (inserirNovo)
        {
            novoRegistro();
        }
        else
        {
            fechar();
        }
    }

    private void novoRegistro()
    {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtCod.setText("");
        novaTransacao();
        txtNome.requestFocus();
    }

    private boolean permitirSalvar()
    {
        if (txtNome.getText().trim().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar o nome do banco!");
            txtNome.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void fechar()
    {
        // The base closes the form first; the owner is told afterwards, so it can remove it.
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
}
