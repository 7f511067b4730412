/*
 * Stand-in for the maker's comum library: insert/edit form of one JUROS_MULTA band (fine and
 * interest rates for a range of days late), opened by the JurosMulta list screen.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class JurosMultaCad extends ModeloCadastro
{
    private Callback callback;
    private Acesso acesso;
    private TipoOperacao operacao;
    private CampoValor campoId_exercicio;
    private int idExercicio;

    private void initComponents()
    {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblDivisao = new JLabel();
        txtDivisao = new EddyNumericField();
        lblInicial = new JLabel();
        txtInicial = new EddyNumericField();
        lblFinal = new JLabel();
        txtFinal = new EddyNumericField();
        lblMulta = new JLabel();
        txtMulta = new EddyNumericField();
        lblJuros = new JLabel();
        txtJuros = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();

        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                txtDivisao.requestFocus();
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
        lblDivisao.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblDivisao.setText("Divisão:");
        txtDivisao.setFont(new Font("Dialog", 0, 11));
        txtDivisao.setIntegerOnly(true);
        txtDivisao.setDecimalFormat("0");
        txtDivisao.setName("id_divisao"); // NOI18N
        lblInicial.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblInicial.setText("Dia Inicial:");
        txtInicial.setFont(new Font("Dialog", 0, 11));
        txtInicial.setIntegerOnly(true);
        txtInicial.setDecimalFormat("0");
        txtInicial.setName("inicial"); // NOI18N
        lblFinal.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblFinal.setText("Dia Final:");
        txtFinal.setFont(new Font("Dialog", 0, 11));
        txtFinal.setIntegerOnly(true);
        txtFinal.setDecimalFormat("0");
        txtFinal.setName("final"); // NOI18N
        lblMulta.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblMulta.setText("Multa %:");
        txtMulta.setFont(new Font("Dialog", 0, 11));
        txtMulta.setDecimalFormat("#,##0.00");
        txtMulta.setName("multa"); // NOI18N
        lblJuros.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblJuros.setText("Juros %:");
        txtJuros.setFont(new Font("Dialog", 0, 11));
        txtJuros.setDecimalFormat("#,##0.00");
        txtJuros.setName("juros"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblDivisao)
                                .add(txtDivisao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblInicial)
                                .add(txtInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblFinal)
                                .add(txtFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblMulta)
                                .add(txtMulta, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(lblJuros)
                                .add(txtJuros, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblDivisao)
                        .add(lblInicial)
                        .add(lblFinal))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtDivisao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblMulta)
                        .add(lblJuros))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtMulta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(txtJuros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JLabel lblDivisao;
    private JLabel lblInicial;
    private JLabel lblFinal;
    private JLabel lblMulta;
    private JLabel lblJuros;
    private EddyNumericField txtDivisao;
    private EddyNumericField txtInicial;
    private EddyNumericField txtFinal;
    private EddyNumericField txtMulta;
    private EddyNumericField txtJuros;

    /**
     * The key is exercise, division and first day; a new band belongs to idExercicio.
     */
    public JurosMultaCad(Acesso acesso, String[] valorChavePrimaria, int idExercicio)
    {
        super(acesso);
        this.acesso = acesso;
        this.idExercicio = idExercicio;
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
        super.setTabela("JUROS_MULTA");
        super.getChavePrimaria().addCampo("ID_EXERCICIO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_DIVISAO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("INICIAL", Types.INTEGER, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
            campoId_exercicio.setValor(idExercicio);
            txtDivisao.setText("1");
        }
        else
        {
            operacao = TipoOperacao.alteracao;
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
        try
        {
            String sql;
            if (operacao == TipoOperacao.insercao)
            {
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
        campoId_exercicio.setValor(idExercicio);
        txtDivisao.setText("1");
        novaTransacao();
        txtDivisao.requestFocus();
    }

    private boolean permitirSalvar()
    {
        if (txtInicial.getText().trim().length() == 0 || txtFinal.getText().trim().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar o dia inicial e o dia final!");
            txtInicial.requestFocus();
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
