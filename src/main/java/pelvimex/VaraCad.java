/*
 * A Swing form for entering and editing rows of the DIVIDA_VARA table: the vara name, the diretor
 * and the matricula. The constructor first builds the widgets. It then registers the table, the
 * key and the internal fields with the ModeloCadastro base, and chooses insert or update mode from
 * whether a key array was passed. The buttons and the F3/F4/F5 handlers all route into
 * salvarRegistro or cancelar. The operacao field holds the mode that salvarRegistro reads to pick
 * the SQL and the commit rules.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.ComboGlobal;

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
 * Each instance edits one record at a time. After a successful "save and new", the same instance
 * switches to insert mode and reuses its panel.
 */
public class VaraCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Holds either insercao or alteracao. It is set in iniciarCadastro, forced back to insercao by
     * novoRegistro, and read by salvarRegistro to choose between gerarSqlInsercao and
     * gerarSqlAlteracao.
     */
    private TipoOperacao operacao;
    private ComboGlobal combo = new ComboGlobal();
    private ComboGlobal comboEntr = new ComboGlobal();
    /**
     * Receives Global.Orgao.id, but only on the insert path of salvarRegistro; updates never touch
     * it.
     */
    public CampoValor campoId_orgao;
    /**
     * Mirrors the id_vara key. On edit it is loaded from the key array; on insert it takes the
     * sequence value fetched just before the SQL is built.
     */
    private CampoValor campoId_vara;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtDiretor;
    private JTextField txtMatricula;
    private JTextField txtVara;

    /**
     * initComponents must run before iniciarCadastro, because iniciarCadastro hands pnlCentro to
     * addContainer, and pnlCentro is only created inside initComponents.
     */
    public VaraCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 is "save and new": after a successful save the form clears itself and stays open.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * F4 is "save and close": the form closes after a successful save.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }

    /**
     * F5 cancels, closing the form without saving, which still fires the callback through fechar.
     */
    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * A null key array means a new record. A non-null array means editing, and only its first
     * element is used as id_vara; for example {"12"} sets alteracao mode and campoId_vara to "12".
     * setValor receives the array in both cases, so an insert starts with a null key.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_VARA");
        super.getChavePrimaria().addCampo("id_vara", Types.INTEGER, null);
        
        campoId_orgao = super.addCampoInterno("id_orgao", Types.VARCHAR, null);
        campoId_vara = super.addCampoInterno("id_vara", Types.INTEGER, null);
                

        super.setValor(valorChavePrimaria);

        super.addContainer(pnlCentro);

        // In edit mode the key value is placed in campoId_vara before preencherCampos(true) is
        // called, so the base already has the key when it fills the fields.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_vara.setValor(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }

    }

    private void cancelar() {

        fechar();

    }

    /**
     * Returns quietly if validation fails. Otherwise it runs one statement on the base transaction
     * and commits or rolls back according to the affected-row count. Only a successful save
     * reaches the clear-or-close step at the end.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
                
        // The text is uppercased before the SQL is generated, so anything the generator reads from
        // these fields is already uppercase. The form also shows the uppercased text afterwards.
        txtVara.setText(txtVara.getText().toUpperCase());
        txtDiretor.setText(txtDiretor.getText().toUpperCase());
        txtMatricula.setText(txtMatricula.getText().toUpperCase());

        int registrosAfetados = 0;

        try {
            switch (operacao) {
                case insercao:

                    // The new key comes from a PostgreSQL sequence before the insert runs.
                    // Sequence values are not returned by a rollback, so a failed insert still
                    // uses up one id.
                    String sql_ultimo = "select nextval('divida_vara_id_vara_seq'::regclass)";

                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt(1);

                    campoId_orgao.setValor(Global.Orgao.id);
                    campoId_vara.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Row-count rules: zero rows on an update throws, and the catch block rolls back and
            // reports; zero rows on an insert still commits; exactly one row commits; more than
            // one row rolls back and throws, and the catch block then calls rollback a second
            // time.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
                } else {
                    if (operacao == TipoOperacao.insercao) {
                        getTransacao().commit();
                    }
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This runs only after the save succeeded.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Resets the form for another insert after a committed save. The key values and panel fields
     * are cleared, and a new transaction is started because the previous one was already
     * committed. Focus then returns to the first field.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);

        Util.limparCampos(pnlCentro);

        novaTransacao();
        txtVara.requestFocus();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks the three fields in order and stops at the first empty one, showing an alert. Only
     * zero length is rejected, so a value of "  " passes and is saved as spaces.
     */
    private boolean permitirSalvar() {
        if (txtVara.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o nome da vara!");
            return false;
        }
        
          if (txtDiretor.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um diretor");
            return false;
        }
                  if (txtMatricula.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma matricula");
            return false;
        }
                     
        return true;
        
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The callback is stored with no null check; fechar skips it when it is null.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds three panels in a BorderLayout: a white top strip holding a separator, the white
     * centre panel with the three label/field rows, and a bottom strip with the buttons. The key
     * names in the button texts match the eventoF3/F4/F5 handlers the buttons call.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        txtVara = new JTextField();
        jLabel7 = new JLabel();
        txtDiretor = new JTextField();
        jLabel9 = new JLabel();
        txtMatricula = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        // The focus listener is registered, but formFocusGained has an empty body, so gaining
        // focus does nothing.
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
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jSeparator6))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setText("Vara:");

        txtVara.setFont(new Font("Dialog", 0, 11));
        // Each text field is given a lowercase component name alongside its label.
        txtVara.setName("vara"); // NOI18N
        txtVara.setPreferredSize(new Dimension(114, 21));
        // Pressing Enter in txtVara reaches an empty handler, so it neither saves nor moves focus.
        txtVara.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtVaraActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setText("Diretor:");

        txtDiretor.setFont(new Font("Dialog", 0, 11));
        txtDiretor.setName("diretor"); // NOI18N
        txtDiretor.setPreferredSize(new Dimension(114, 21));

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel9.setText("Matrícula");

        txtMatricula.setFont(new Font("Dialog", 0, 11));
        txtMatricula.setName("matricula"); // NOI18N
        txtMatricula.setPreferredSize(new Dimension(114, 21));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(53, 53, 53)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(jLabel7)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtDiretor, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtVara, GroupLayout.PREFERRED_SIZE, 473, GroupLayout.PREFERRED_SIZE)
                            .add(txtMatricula, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(32, 32, 32))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(60, 60, 60)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtVara, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtDiretor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtMatricula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(227, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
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
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(237, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {

    }

    /**
     * Each button calls the same eventoF method as its function key, so clicking a button and
     * pressing the key run the same code.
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

    /**
     * Has an empty body, so the action listener registered on txtVara has no effect.
     */
    private void txtVaraActionPerformed(ActionEvent evt) {
        
    }

}
