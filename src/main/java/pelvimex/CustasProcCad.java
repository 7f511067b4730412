/*
 * Edits one DIVIDA_CUSTASPROC record, made of a name and a numeric value, inside the CustasProc
 * listing, using the ModeloCadastro base to generate the SQL. The constructor builds the Swing
 * components, then iniciarCadastro sets the table, the key and the mode, and loads the row when a
 * key is given. F3 and F4, also reached by the Salvar & Novo and Salvar & Fechar buttons, call
 * salvarRegistro. It validates the input, computes a new id for inserts, runs the SQL on the base
 * transaction and then commits or rolls back. F5 and Salvar & Fechar end in fechar, which runs the
 * opener's callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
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
import java.io.FileInputStream;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CustasProcCad extends ModeloCadastro {

    /**
     * Set by the opener through setCallback and run after every close, so CustasProc can remove
     * this form and refresh its grid.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chosen by iniciarCadastro from whether a key was passed, and reset to insercao by
     * novoRegistro, so after Salvar & Novo the next save inserts.
     */
    private eddydata.modelo.ModeloCadastro.TipoOperacao operacao;

    /** Creates new form CustasProcCad */
    public CustasProcCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run first, because it creates pnlCentro, which iniciarCadastro
        // passes to addContainer. In the reverse order null would be passed.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    @Override
    protected void eventoF3() {
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * Declares id_custas as the integer key of divida_custasproc and also as the internal field
     * campoId_custas, which the insert path fills. A null key selects insert mode. Otherwise the
     * first key element is copied into the internal field and preencherCampos(true) loads the
     * stored row. For example, CustasProc passing {"12"} opens record 12 in alteracao mode.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("divida_custasproc");
        super.getChavePrimaria().addCampo("id_custas", Types.INTEGER, null);

        super.setValor(valorChavePrimaria);
        campoId_custas = super.addCampoInterno("id_custas", Types.INTEGER, null);
        this.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_custas.setValor(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Validation runs first, and a failure returns before any SQL. inserirNovo matters only after
     * a successful commit: true clears the form for another record, false closes it.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (permitirSalvar() == false) {
            return;
        }
        // The name is uppercased before the SQL is generated, so typing "taxa" stores "TAXA".
        txtNome.setText(txtNome.getText().toUpperCase());
        
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    //GERA O ID ANTES DE INSERIR
                    String sql_ultimo = "SELECT MAX(ID_CUSTAS) AS ULTIMO FROM DIVIDA_CUSTASPROC";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_custas.setValor(ultimo);

                    // The INSERT is generated after campoId_custas holds the new id, so the
                    // statement carries it.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Exactly one affected row commits. Zero rows on alteracao throws, and the catch then
            // rolls back and shows the error. Zero rows on insercao still commits. More than one
            // row rolls back and throws, which reaches the catch and rolls back again.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.",null);
                } else if (operacao == TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // Every failure ends here: a rollback, an error message, and a return before closing
            // or clearing, so the typed values stay for another attempt.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Returns to insert mode, clears the key and every field in pnlCentro, and starts a new
     * transaction because the previous one was committed. The next save computes a fresh id, so
     * the old value in campoId_custas is replaced.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        super.novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * The base close runs before the callback, so when CustasProc removes this form and refills
     * its grid, the saved row is already committed.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only checks that the texts are not empty, and the name first, so when both are empty only
     * the name message appears. A name made only of spaces passes, because length counts them.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o nome do banco!");
            return false;
        } else if (txtValor.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um valor!");
            return false;

        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    FileInputStream arq = null;
    byte[] bs = null;
    /**
     * Holds id_custas: it is copied from the key when editing and set to MAX plus one when
     * inserting.
     */
    CampoValor campoId_custas;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        jLabel13 = new JLabel();
        txtValor = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus given to the form moves on to the Nome field, and CustasProc requests focus on
        // this form right after adding it.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        }
    );
    setLayout(new BorderLayout());

    pnlTopo.setBackground(new Color(255, 255, 255));
    pnlTopo.setPreferredSize(new Dimension(100, 23));

    jSeparator6.setBackground(new Color(238, 238, 238));
    jSeparator6.setForeground(new Color(0, 0, 102));

    GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
    pnlTopo.setLayout(pnlTopoLayout);
    pnlTopoLayout.setHorizontalGroup(
        pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
    );
    pnlTopoLayout.setVerticalGroup(
        pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
            .addContainerGap(21, Short.MAX_VALUE)
            .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );

    this.add(pnlTopo, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));

    jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel4.setText("Nome:");

    txtNome.setFont(new Font("Dialog", 0, 11));
    txtNome.setName("nome");
    txtNome.setPreferredSize(new Dimension(114, 21));

    jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
    jLabel13.setText("Valor:");

    txtValor.setFont(new Font("Dialog", 0, 11));
    // Valor accepts up to four digits after the decimal separator.
    txtValor.setMaximumFractionDigits(4);
    txtValor.setName("valor");

    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(
        pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
        .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
            .add(26, 26, 26)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel4)
                .add(jLabel13))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(txtNome, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
    );
    pnlCentroLayout.setVerticalGroup(
        pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel13)
                .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(103, Short.MAX_VALUE))
    );

    this.add(pnlCentro, BorderLayout.CENTER);

    pnlBaixo.setBackground(new Color(255, 255, 255));

    jSeparator5.setBackground(new Color(238, 238, 238));
    jSeparator5.setForeground(new Color(0, 0, 102));

    btnSalvarFechar.setBackground(new Color(204, 204, 204));
    btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    // The mnemonics F, C and O trigger the buttons through the look-and-feel's mnemonic key, in
    // addition to the function keys named in their labels.
    btnSalvarFechar.setMnemonic('F');
    btnSalvarFechar.setText("Salvar & Fechar - F4");
    btnSalvarFechar.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent evt)
        {
            btnSalvarFecharActionPerformed(evt);
        }
    }

    );

    btnCancelar.setBackground(new Color(204, 204, 204));
    btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnCancelar.setMnemonic('C');
    btnCancelar.setText("Cancelar - F5");
    btnCancelar.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent evt)
        {
            btnCancelarActionPerformed(evt);
        }
    }

    );

    btnSalvarNovo.setBackground(new Color(204, 204, 204));
    btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
    btnSalvarNovo.setMnemonic('O');
    btnSalvarNovo.setText("Salvar & Novo - F3");
    btnSalvarNovo.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent evt)
        {
            btnSalvarNovoActionPerformed(evt);
        }
    }

    );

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
            .addContainerGap(121, Short.MAX_VALUE))
        .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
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

    this.add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel13;
    private JLabel jLabel4;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtNome;
    private EddyNumericField txtValor;
    // End of variables declaration//GEN-END:variables
}
