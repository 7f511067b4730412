/*
 * Stand-in for the maker's comum library: what the insert/edit forms of the registers that hold
 * only a code and a name share (ABREVIATURA, PROFISSAO, RELIGIAO); each subclass names its table.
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
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A null key opens the form for insertion; a key opens that row for editing. The table's key is
 * ID_ followed by the table's name.
 */
public abstract class NomeCad extends ModeloCadastro
{
    private String tabela;
    private String rotulo;
    private String mensagem;
    private Callback callback;
    private Acesso acesso;
    private TipoOperacao operacao;
    private CampoValor campoId;

    private void initComponents()
    {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblCod = new JLabel();
        txtCod = new JTextField();
        lblNome = new JLabel();
        txtNome = new JTextField();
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
        lblNome.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblNome.setText(rotulo);
        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("nome"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(lblCod)
                        .add(txtCod, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                        .add(lblNome)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE))
                    .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(lblCod)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblNome)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(30, Short.MAX_VALUE))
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
    private JLabel lblNome;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private JTextField txtNome;

    /** rotulo is the name's caption; mensagem names it in the message of an empty save. */
    protected NomeCad(Acesso acesso, String[] valorChavePrimaria, String tabela, String rotulo, String mensagem)
    {
        super(acesso);
        this.acesso = acesso;
        this.tabela = tabela;
        this.rotulo = rotulo;
        this.mensagem = mensagem;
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
        super.setTabela(tabela);
        super.getChavePrimaria().addCampo("ID_" + tabela, Types.INTEGER, null);
        campoId = super.addCampoInterno("ID_" + tabela, Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            campoId.setValor(valorChavePrimaria[0]);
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
                EddyDataSource.Query qry = acesso.newQuery("SELECT MAX(ID_" + tabela + ") AS ULTIMO FROM " + tabela);
                qry.next();
                campoId.setValor(qry.getInt("ULTIMO") + 1);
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
            Util.mensagemAlerta("É necessário digitar " + mensagem + "!");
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
