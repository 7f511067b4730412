/*
 * Edits one row of DIVIDA_TIPO_BOLETO inside the TipoBoleto screen, letting ModeloCadastro build
 * the INSERT or UPDATE from the registered table, key and fields. The constructor lays out the
 * widgets first and then registers the table and key, loading the existing row when a key is
 * given. Saving checks the name and uppercases it, gives an insert the next free id, runs the
 * statement on the form's transaction, and commits or rolls back according to the affected row
 * count. After a successful save the form either resets for another insert or closes. Closing runs
 * the callback set by the caller, when one is set.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TipoBoletoCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Either insercao or alteracao. It is chosen in iniciarCadastro from the key, reset to
     * insercao by novoRegistro, and decides which SQL salvarRegistro builds.
     */
    private TipoOperacao operacao;

    public TipoBoletoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run before iniciarCadastro, because iniciarCadastro hands pnlCentro
        // to the base class and would otherwise pass null.
        initComponents();

        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 saves and starts a new record, F4 saves and closes, and F5 cancels, matching the labels
     * on the three buttons.
     */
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

    private void iniciarCadastro(String[] valorChavePrimaria) {

        super.setTabela("DIVIDA_TIPO_BOLETO");
        // ID_TIPO_BOLETO is the only key column. setValor then fills it from the key passed in, or
        // with null for an insert.
        super.getChavePrimaria().addCampo("ID_TIPO_BOLETO", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);

        // The id is also registered as an internal field so salvarRegistro can set it before the
        // SQL is built, since the on-screen code field cannot be edited.
        campoId_tipo_boleto = super.addCampoInterno("ID_TIPO_BOLETO", Types.INTEGER, null);
        // pnlCentro holds txtNome and txtObsBaixa, whose component names nome and obs follow the
        // NOME and OBS columns.
        super.addContainer(pnlCentro);

        // A null key means an insert. Otherwise the id field takes the first key value, and
        // preencherCampos(true) loads that row into the form.
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            campoId_tipo_boleto.setValor(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }

    }

    private void cancelar() {
        fechar();
    }

    /**
     * Validation runs first and returns without touching the database. For an insert the new id is
     * MAX(ID_TIPO_BOLETO) + 1, so with ids 1, 2 and 5 the next one is 6. The affected row count
     * then decides the outcome. One row commits. More than one rolls back and reports an error.
     * Zero fails an update but is committed for an insert. Any exception rolls back and shows an
     * error, leaving the form open with its input.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        // The name is uppercased in the field itself before the SQL is built, so for example
        // "carnê" is both saved and shown as "CARNÊ".
        txtNome.setText(txtNome.getText().toUpperCase());
        
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    String sql_ultimo = "SELECT MAX(ID_TIPO_BOLETO) AS ULTIMO FROM DIVIDA_TIPO_BOLETO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    // An aggregate MAX query returns exactly one row, so a single next() moves
                    // onto it.
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    // The new id must be set before gerarSqlInsercao so that it is part of the
                    // INSERT.
                    campoId_tipo_boleto.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }


            // Zero rows on an update means no row matched the key, so the save is treated as a
            // failure.
            if (registrosAfetados == 0) {
                if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
                } else if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // More than one row means the key matched several rows. This rollback undoes them
                // before the exception is thrown, and the catch block rolls back once more.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                // Rolling back keeps the failed statement from being committed later. A failure of
                // the rollback itself is only printed, so the error dialog still appears.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Returning here skips the reset or close below, so the user can correct the input and
            // try again.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        
        // Runs only after a successful save. Save & New clears the form, anything else closes
        // it.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares another insert. It clears the key, empties the fields in pnlCentro and starts a
     * fresh transaction for the next save.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }
    @Override
    public void fechar() {
        // The base close runs first and then the callback, which in TipoBoleto removes this form
        // and reloads the grid.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only an empty name is rejected. The observation is optional, and a name made only of
        // spaces passes this check.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um tipo de boleto!");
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

    /**
     * Builds a white top strip with a separator, the central panel with the code, name and
     * observation fields, and a bottom bar with the three buttons. These go north, center and
     * south of a BorderLayout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        txtCodigo = new EddyFormattedTextField();
        jLabel18 = new JLabel();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObsBaixa = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        // When the form gains focus, it passes focus on to the name field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Tipo Boleto:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("nome"); // NOI18N
        txtNome.setPreferredSize(new Dimension(114, 21));

        // The code field is display only; the id is set through campoId_tipo_boleto on save.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Dialog", 1, 11));
        txtCodigo.setName("");

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setForeground(new Color(251, 10, 10));
        jLabel18.setText("Código:");

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Observação:");

        txtObsBaixa.setColumns(20);
        txtObsBaixa.setRows(5);
        txtObsBaixa.setName("obs"); // NOI18N
        jScrollPane1.setViewportView(txtObsBaixa);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(22, 22, 22).add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel18).add(jLabel5).add(jLabel4)).add(2, 2, 2).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE).add(txtNome, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)).add(65, 65, 65)));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel18).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel5).add(jScrollPane1)).addContainerGap()));

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Alt+F, Alt+C and Alt+O trigger the buttons. Each button calls the same eventoF handler
        // as its function key.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(177, Short.MAX_VALUE)).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
        txtNome.requestFocus();
    }

    /**
     * The buttons delegate to the function-key handlers, so mouse and keyboard go through the same
     * save and cancel code.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
      
        
    }
    FileInputStream arq = null;
    byte[] bs = null;
    /**
     * Holds the id value that goes into the INSERT or UPDATE. It is created in iniciarCadastro, so
     * it is null until the constructor reaches that call.
     */
    CampoValor campoId_tipo_boleto;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel18;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private JTextArea txtObsBaixa;
}
