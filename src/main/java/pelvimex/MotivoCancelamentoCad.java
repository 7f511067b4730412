/*
 * A Swing form that inserts or edits one row of divida_motivo_cancelamento through a single
 * description field and a read-only code field. The constructor builds the widgets and then binds
 * the table, the key and the centre panel to the inherited cadastro model, choosing insertion when
 * no key is passed and alteration otherwise. The buttons and the F3/F4/F5 hooks lead to
 * salvarRegistro or to closing. Saving checks the description, upper-cases it, picks the next id
 * for insertions, runs the generated SQL in the form's transaction and commits or rolls back by
 * the affected row count. It then resets for another insertion or closes, and closing fires the
 * optional callback.
 */
package pelvimex;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MotivoCancelamentoCad extends ModeloCadastro
{
    /**
     * Optional hook run after the form closes; stays null unless setCallback is called, and fechar
     * checks for that.
     */
    private Callback callback;
    /**
     * Kept alongside the superclass copy so salvarRegistro can run the max-id query and the
     * updates.
     */
    private Acesso acesso;
    /**
     * Set once in iniciarCadastro and switched back to insercao by novoRegistro; salvarRegistro
     * branches on it.
     */
    private TipoOperacao operacao;

    /**
     * Builds the three panels (top separator, centre fields, bottom buttons) and wires each
     * listener to the private handlers below, so it must run before iniciarCadastro touches txtCod
     * or pnlCentro.
     */
    private void initComponents()
    {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        jLabel5 = new JLabel();
        txtCod = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Passes focus straight to the description field whenever the form itself receives focus.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                MotivoCancelamentoCad.this.formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(2, pnlTopoLayout.createSequentialGroup()
                    .addContainerGap(21, Short.MAX_VALUE)
                    .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Descrição:");
        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("descricao"); // NOI18N
        txtNome.setPreferredSize(new Dimension(114, 21));
        txtNome.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                MotivoCancelamentoCad.this.txtNomeKeyPressed(evt);
            }
        });

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Cód.:");
        // The code is never typed: it is filled from the key in iniciarCadastro or left empty for
        // a new record.
        txtCod.setEditable(false);
        txtCod.setFont(new Font("Dialog", 0, 11));
        txtCod.setName(""); // NOI18N
        txtCod.setPreferredSize(new Dimension(114, 21));
        txtCod.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                MotivoCancelamentoCad.this.txtCodKeyPressed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel5)
                        .add(jLabel4)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                        .add(txtCod, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(jLabel5)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jLabel4)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(30, Short.MAX_VALUE))
        );
        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button only delegates to the matching F-key hook, so the mouse and the keyboard
        // take the same path.
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MotivoCancelamentoCad.this.btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MotivoCancelamentoCad.this.btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                MotivoCancelamentoCad.this.btnSalvarNovoActionPerformed(evt);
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
                        .add(btnSalvarFechar)
                        .add(btnSalvarNovo)
                        .add(btnCancelar))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);

    }

    /**
     * Sends focus on to txtNome, so typing can start as soon as the form is shown.
     */
    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSalvarNovoActionPerformed
    {//GEN-HEADEREND:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelarActionPerformed
    {//GEN-HEADEREND:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSalvarFecharActionPerformed
    {//GEN-HEADEREND:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtNomeKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtNomeKeyPressed
    {//GEN-HEADEREND:event_txtNomeKeyPressed
    }//GEN-LAST:event_txtNomeKeyPressed

    private void txtCodKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtCodKeyPressed
    {//GEN-HEADEREND:event_txtCodKeyPressed
    }//GEN-LAST:event_txtCodKeyPressed
    // <editor-fold defaultstate="collapsed" desc="Variáveis">
    FileInputStream arq = null;
    byte[] bs = null;
    /**
     * Internal key column; its value is set from the passed key on alteration or to max+1 on
     * insertion, before any SQL is generated.
     */
    private CampoValor campoId_motivo_cancelamento;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private JTextField txtNome;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>

    public MotivoCancelamentoCad(Acesso acesso, String[] valorChavePrimaria)
    {
        // The superclass is built first, then the widgets, then the table binding; iniciarCadastro
        // needs both earlier steps.
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 saves and keeps the form open for another insertion; F4 saves and closes.
     */
    protected void eventoF3()
    {
        salvarRegistro(true);
    }

    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5()
    {
        cancelar();
    }

    /**
     * A null key means insertion; otherwise valorChavePrimaria[0] is the id, so a non-null array
     * must hold at least one element.
     */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        //<editor-fold defaultstate="collapsed" desc="Rotina de definição da tabela para cadastro">
        super.setTabela("divida_motivo_cancelamento");
        // The same column is declared as the primary key and, below, as an internal field, so the
        // key is both the WHERE target and a value the code can set itself.
        super.getChavePrimaria().addCampo("id_motivo_cancelamento", Types.INTEGER, null);

        campoId_motivo_cancelamento = super.addCampoInterno("id_motivo_cancelamento", Types.INTEGER, null);

        super.setValor(valorChavePrimaria);
        // Registers the centre panel with the model; pnlCentro must already exist, which the
        // constructor's call order ensures.
        super.addContainer(pnlCentro);
        //</editor-fold>
        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            // The key string goes both into the internal field and into the read-only code box
            // before preencherCampos loads the stored values.
            campoId_motivo_cancelamento.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    private void cancelar()
    {
        fechar();
    }

    /**
     * Returns early without touching the database when validation fails; any exception inside the
     * try rolls the transaction back, reports the error and leaves the form open and unchanged.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        if (!permitirSalvar())
        {
            return;
        }

        //transforma para letras maiúsculas
        txtNome.setText(txtNome.getText().toUpperCase());

        int registrosAfetados = 0;
        try
        {
            switch (operacao)
            {
                case insercao:

                    //<editor-fold defaultstate="collapsed" desc="Descobrir o código mais alto para usá-lo como novo código">
                    String sql_ultimo = "SELECT MAX(ID_MOTIVO_CANCELAMENTO) AS ULTIMO FROM DIVIDA_MOTIVO_CANCELAMENTO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new id is one above the current maximum, e.g. a highest stored id of 7
                    // gives 8, and it is set before the insert SQL is generated.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_motivo_cancelamento.setValor(ultimo);
                    //</editor-fold>

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:

                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                default:
                    break;
            }
            // One affected row commits; more than one rolls back and throws. With zero rows, an
            // alteration throws "O registro não foi salvo." while an insertion still commits.
            if (registrosAfetados == 0)
            {
                if (operacao == TipoOperacao.alteracao)
                {
                    throw new Exception("O registro não foi salvo.", null);
                }
                else if (operacao == TipoOperacao.insercao)
                {
                    getTransacao().commit();
                }
            }
            else if (registrosAfetados == 1)
            {
                getTransacao().commit();
            }
            else if (registrosAfetados > 1)
            {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        }
        catch (Exception e)
        {
            try
            {
                // The rollback is wrapped in its own try so that a failing rollback is only
                // printed and the original error still reaches Util.erro.
                getTransacao().rollback();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Reached only after a commit; the choice comes from which hook called this, F3 (true) or
        // F4 (false).
        if (inserirNovo)
        {
            novoRegistro();
        }
        else
        {
            fechar();
        }
    }

    /**
     * Prepares the form for another insertion after a commit: the mode returns to insercao so the
     * next save computes a fresh id, the key is cleared, the centre fields are emptied and a new
     * transaction replaces the committed one.
     */
    private void novoRegistro()
    {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * Runs the superclass close first and only then the callback, so the caller reacts after the
     * form has been closed.
     */
    @Override
    public void fechar()
    {
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Only an empty string is rejected; a description of spaces passes and is saved upper-cased.
     */
    private boolean permitirSalvar()
    {
        if (txtNome.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
            return false;
        }
        return true;
    }

    /**
     * @return the callback
     */
    public Callback getCallback()
    {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
}
