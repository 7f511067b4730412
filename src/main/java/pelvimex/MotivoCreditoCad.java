/*
 * Edit form for one row of the divida_motivo_credito_debito table, keyed by the integer
 * id_motivo_credito_debito and holding a description typed by the user. The constructor builds the
 * Swing layout first, then binds the table, key and central panel to the inherited cadastro model,
 * and loads the row when a key is given. The F3, F4 and F5 keys and their matching buttons end in
 * salvarRegistro or cancelar. Saving uses the operacao field to pick insert or update, commits or
 * rolls back the screen's transaction, then either resets the form for another insert or closes it
 * and fires the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.io.FileInputStream;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MotivoCreditoCad extends ModeloCadastro {

    /**
     * Optional listener run by fechar after the screen closes; when null, closing just closes.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Decides whether salvarRegistro inserts or updates; set once from the key passed to the
     * constructor and reset to insercao by novoRegistro after each Salvar & Novo.
     */
    private TipoOperacao operacao;

    /**
     * Hands focus on to the description field whenever the form itself gains focus, so typing can
     * start at once.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtNome.requestFocus();
    }

    /**
     * The three buttons call the same eventoF3, eventoF4 and eventoF5 handlers as the function
     * keys, so mouse and keyboard share one path.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
    }

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {
    }
    private void txtCodKeyPressed(java.awt.event.KeyEvent evt) {
    }

    FileInputStream arq = null;
    byte[] bs = null;

    /**
     * initComponents must run before iniciarCadastro, because that method registers pnlCentro with
     * the model and, when editing, writes into txtCod, and both are null until the components are
     * built.
     */
    public MotivoCreditoCad(Acesso acesso, String[] valorChavePrimaria) {
        //formatar tela para a construção de um cadastro
        super(acesso);
        this.acesso = acesso;


        //inicializar componentes
        initComponents();

        //inicializar logica de cadastro
        iniciarCadastro(valorChavePrimaria);
    }

    protected void eventoF3() {
        // salvar registro e criar um novo cadastro
        salvarRegistro(true);
    }

    protected void eventoF4() {
        // salvar registro e fechar cadastro
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        //fechar cadastro sem salvar registro
        cancelar();
    }

    private void iniciarCadastro(String valorChavePrimaria[]) {
        //definir tabela qual tabela sera feito o cadastro
        //e alguns campos especiais sem GUI


        //especificar qual a tabela q sera feito o cadastro
        super.setTabela("divida_motivo_credito_debito");

        //adicionar o campo da chave primaria
        super.getChavePrimaria().addCampo("id_motivo_credito_debito", Types.INTEGER, null);

        //especificar campos internos (id da chave primaria)
        campoId_motivo_credito = super.addCampoInterno("id_motivo_credito_debito", Types.INTEGER, null);
        //setar o valor da chave primaria(nova ou antiga)
        super.setValor(valorChavePrimaria);

        //adicionar jpanel "centro" como um container de campos do ModeloCadastro

        super.addContainer(pnlCentro);

        // A null key array means a new record. Otherwise only its first element is used: for
        // example {"7"} puts 7 into the hidden key field and into the read-only code box before
        // preencherCampos(true) runs.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;

        } else {

            operacao = TipoOperacao.alteracao;

            //preecha campos da tela com valores atuais do banco
            campoId_motivo_credito.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Validates and upper-cases the input, then writes it in the screen's transaction and commits
     * or rolls back. After a successful write it opens a blank record or closes; after a failed
     * one the form keeps what was typed.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Stops before touching the database when validation fails; permitirSalvar has already
        // warned the user.
        if (!permitirSalvar()) {
            return;
        }



        // The description is rewritten in the field itself before any SQL is generated, so the
        // field already holds the upper-case text when the model builds the statement, e.g.
        // "juros" becomes "JUROS".
        txtNome.setText(txtNome.getText().toUpperCase());

        int registrosAfetados = 0;
        try {

            switch (operacao) {

                case insercao: {

                    // New ids are the current maximum plus one: with rows 1, 5 and 41 present the
                    // query returns 41 and the record gets 42. The id is set in the internal key
                    // field before gerarSqlInsercao is called.
                    String sql_ultimo = "SELECT MAX(ID_MOTIVO_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_MOTIVO_CREDITO_DEBITO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;

                    campoId_motivo_credito.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();
                    

                    registrosAfetados = acesso.executarUpdate(super.getTransacao(), sql);

                    break;
                }

                case alteracao: {

                    // The key field already holds the id set in iniciarCadastro, so no id lookup
                    // is needed on this path.
                    String sql = super.gerarSqlAlteracao();
                    
                    registrosAfetados = acesso.executarUpdate(super.getTransacao(), sql);
                    break;
                }
            }

            // Row count rules: an update that touched no row is an error, exactly one affected row
            // commits, and more than one rolls back and raises an error. Every exception thrown
            // here ends in the catch below.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
                } else if (operacao == TipoOperacao.insercao) {
                    super.getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                super.getTransacao().commit();
            } else if (registrosAfetados > 1) {
                super.getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // Rollback runs for any failure, including the ones thrown above; its own failure is
            // only printed, so the user still sees the original error. The early return skips the
            // reset or close that follows.
            try {
                super.getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }



        // Reached only after a commit, so novoRegistro can open a fresh transaction for the next
        // record.
        if (inserirNovo) {
            // criar novo registro em branco ao salvar
            novoRegistro();
        } else {
            //fechar cadastro
            fechar();
        }
    }

    /**
     * Puts the form back into insert mode: the key is cleared, the panel fields are emptied and a
     * new transaction is opened, since the previous one has just been committed.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        super.novaTransacao();
        txtNome.requestFocus();



    }

    /**
     * The callback runs only after super.fechar returns, so the owner is told once the form has
     * closed.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {

        // Only an empty string is refused; a description of just spaces, such as "   " with length
        // 3, passes and is then upper-cased and saved as typed.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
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
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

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

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Descrição:");


        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        txtNome.setName("descricao");
        txtNome.setPreferredSize(new java.awt.Dimension(114, 21));
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Cód.:");

        // The code box cannot be edited; it is only filled when an existing record is opened,
        // while new ids come from salvarRegistro.
        txtCod.setEditable(false);
        txtCod.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCod.setName("");
        txtCod.setPreferredSize(new java.awt.Dimension(114, 21));
        txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodKeyPressed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel5).add(jLabel4).add(txtNome, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE).add(txtCod, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(jLabel5).addPreferredGap(LayoutStyle.RELATED).add(txtCod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(30, Short.MAX_VALUE)));

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Alt+F, Alt+C and Alt+O give keyboard access to the buttons alongside the F-key shortcuts
        // named in their labels.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(35, Short.MAX_VALUE)).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }

    /**
     * Hidden key field bound to id_motivo_credito_debito; it has no widget and is written directly
     * by iniciarCadastro and by the insert path of salvarRegistro.
     */
    private CampoValor campoId_motivo_credito;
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
}
