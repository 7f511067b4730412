/*
 * Edits one FORUM row on top of ModeloCadastro. iniciarCadastro registers the table, its key and
 * the hidden code columns with the base class, then hands it pnlCentro, whose text fields carry
 * column-like names set with setName. Address codes come only from the search dialogs: a city must
 * be picked before a street or neighbourhood, and choosing a new city clears both. salvarRegistro
 * validates the form, upper-cases some texts, has the base generate an INSERT or UPDATE, and
 * commits or rolls back the form's transaction. It then either resets the form for another record
 * or closes it; closing runs the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for inserting or editing one row of FORUM. The city, street and neighbourhood are picked
 * with the common search dialogs (Enter in their fields); the list joins them with INNER JOIN, so
 * all three are required. A null key opens it for insertion; a key opens that row for editing.
 */
public class ForumCad extends ModeloCadastro {

    /**
     * Optional listener that fechar notifies after the form closes; null means nobody is told.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Either insercao or alteracao; it picks INSERT or UPDATE in salvarRegistro, and novoRegistro
     * sets it back to insercao.
     */
    private TipoOperacao operacao;
    /**
     * Internal fields hold values that have no visible text field of their own: the key, the órgão
     * and the three address codes. The address codes are set only by the search callbacks, or
     * loaded when editing, and permitirSalvar requires all three.
     */
    private CampoValor campoId_forum;
    private CampoValor campoId_orgao;
    private CampoValor campoId_cidade;
    private CampoValor campoId_logradouro;
    private CampoValor campoId_bairro;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel lblCod;
    private JLabel lblNome;
    private JLabel lblVara;
    private JLabel lblComarca;
    private JLabel lblDiretor;
    private JLabel lblCidade;
    private JLabel lblUf;
    private JLabel lblLogradouro;
    private JLabel lblNumero;
    private JLabel lblBairro;
    private JLabel lblCep;
    private JLabel lblFone;
    private JLabel lblConvenio;
    private JLabel lblCodigo1;
    private JLabel lblCodigo2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private JTextField txtNome;
    private EddyNumericField txtVara;
    private JTextField txtComarca;
    private JTextField txtDiretor;
    private JTextField txtCidade;
    private JTextField txtUf;
    private JTextField txtLogradouro;
    private JTextField txtNumero;
    private JTextField txtBairro;
    private JTextField txtCep;
    private JTextField txtFone;
    private EddyNumericField txtConvenio;
    private JTextField txtCodigo1;
    private JTextField txtCodigo2;

    /**
     * initComponents must come first, because iniciarCadastro registers pnlCentro and writes into
     * the text fields it creates.
     */
    public ForumCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 and the "Salvar & Novo" button: save, then clear the form for another insertion.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * F4 and the "Salvar & Fechar" button: save, then close.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * A null key means insertion with empty fields. Otherwise element 0 is the id_forum to edit:
     * with {"7"}, row 7 is loaded into the fields and its address names are then looked up from
     * the codes.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("FORUM");
        // id_forum is both the key and an internal field, so salvarRegistro can assign the new
        // code on insertion.
        super.getChavePrimaria().addCampo("id_forum", Types.INTEGER, null);

        campoId_forum = super.addCampoInterno("id_forum", Types.INTEGER, null);
        campoId_orgao = super.addCampoInterno("id_orgao", Types.VARCHAR, null);
        campoId_cidade = super.addCampoInterno("id_cidade", Types.INTEGER, null);
        campoId_logradouro = super.addCampoInterno("id_logradouro", Types.INTEGER, null);
        campoId_bairro = super.addCampoInterno("id_bairro", Types.INTEGER, null);

        // The key value must be set before preencherCampos, which loads the row it identifies.
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // The name lookups below read the codes that preencherCampos has just placed in the
            // internal fields.
            campoId_forum.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
            // Os nomes do endereço não são colunas do FORUM: são lidos pelos códigos.
            txtCidade.setText(nome("SELECT NOME FROM CIDADE WHERE ID_CIDADE = ?", campoId_cidade.getValor()));
            txtLogradouro.setText(nome("SELECT NOME FROM LOGRADOURO WHERE ID_LOGRADOURO = ?", campoId_logradouro.getValor()));
            txtBairro.setText(nome("SELECT NOME FROM BAIRRO WHERE ID_BAIRRO = ?", campoId_bairro.getValor()));
        }
    }

    /**
     * The first column of the query for the given code; "" when the code is null or not found.
     */
    private String nome(String sql, Object codigo) {
        // A null code returns "" without touching the database, for instance when an edited row
        // has no neighbourhood code.
        if (codigo == null) {
            return "";
        }
        try {
            // Uses the form's own transaction, so the lookup runs on the same connection as the
            // save.
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            try {
                // The code goes through Util.extrairInteiro, so the query's single parameter is
                // always bound as an integer.
                ps.setInt(1, Util.extrairInteiro(codigo));
                ResultSet rs = ps.executeQuery();
                // A missing row and a NULL column both end as "".
                String nome = rs.next() ? rs.getString(1) : "";
                return nome == null ? "" : nome;
            } finally {
                // Closing the statement in finally also closes its ResultSet, on success and on
                // SQL failure alike.
                ps.close();
            }
        } catch (SQLException ex) {
            // The error is shown to the user and the field is left empty instead of aborting the
            // load.
            Util.erro("Falha ao ler o endereço.", ex);
            return "";
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * inserirNovo is true for F3 and false for F4. On success the form either resets for a new
     * record or closes. On any failure the transaction is rolled back, the error is shown and the
     * form stays open with what was typed.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        // Only these four texts are upper-cased, and before SQL generation so the stored value
        // matches the screen; number, CEP, phone and codes keep what was typed.
        txtNome.setText(txtNome.getText().toUpperCase());
        txtComarca.setText(txtComarca.getText().toUpperCase());
        txtDiretor.setText(txtDiretor.getText().toUpperCase());
        txtUf.setText(txtUf.getText().toUpperCase());

        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // Código novo = maior código + 1; o órgão só é gravado na inclusão.
                    String sql_ultimo = "SELECT MAX(ID_FORUM) AS ULTIMO FROM FORUM";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new code is the highest stored code plus one; if the highest ID_FORUM is
                    // 41, the new row gets 42.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    // Both values must be set before gerarSqlInsercao so the generated INSERT
                    // includes them; an update never writes id_orgao from here.
                    campoId_forum.setValor(ultimo);
                    campoId_orgao.setValor(Global.Orgao.id);

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    // sql is the variable declared in the insercao case. Switch cases share one
                    // scope, so moving this case above that one would stop the code compiling.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Outcome by affected-row count: 1 commits. 0 on an update throws, and the catch rolls
            // back. 0 on an insert still commits. More than 1 rolls back and throws.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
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
     * Switches to insertion and clears the base key and the visible fields. The address codes are
     * cleared separately because they live in internal fields, not in the panel. id_forum and
     * id_orgao are left as they are; the next insertion overwrites both.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        campoId_cidade.setValor(null);
        campoId_logradouro.setValor(null);
        campoId_bairro.setValor(null);
        // A new transaction is opened after the previous save's commit, so the next save does not
        // reuse it.
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * The callback runs after the base has closed the form, and also when cancelling.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks run in order and only the first failure is reported. Only the name's length is
     * tested, so a name of spaces passes; the three address codes must all be chosen.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o nome do fórum!");
            return false;
        }
        if (campoId_cidade.getValor() == null) {
            Util.mensagemAlerta("É necessário escolher a cidade!");
            return false;
        }
        if (campoId_logradouro.getValor() == null) {
            Util.mensagemAlerta("É necessário escolher o logradouro!");
            return false;
        }
        if (campoId_bairro.getValor() == null) {
            Util.mensagemAlerta("É necessário escolher o bairro!");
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
     * Opens the city search seeded with the typed text; the callback gets null when nothing is
     * chosen, and the form is then left unchanged. It passes "" where the other two searches pass
     * a city condition.
     */
    private void buscarCidade() {
        DlgBuscaCidade dlg = new DlgBuscaCidade((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {

            public void acao(DlgBuscaCidade.Cidade c) {
                if (c != null) {
                    txtCidade.setText(c.getNome());
                    campoId_cidade.setValor(c.getId_cidade());
                    // Reuses nome with a query on the UF column, so the UF field always follows
                    // the chosen city.
                    txtUf.setText(nome("SELECT UF FROM CIDADE WHERE ID_CIDADE = ?", c.getId_cidade()));
                    // Logradouro e bairro são da cidade escolhida.
                    txtLogradouro.setText("");
                    txtBairro.setText("");
                    campoId_logradouro.setValor(null);
                    campoId_bairro.setValor(null);
                    // Focus moves to the street field, the next step of the address.
                    txtLogradouro.requestFocus();
                }
            }
        }, "", "Busca de Cidades");
        dlg.buscar(txtCidade.getText());
    }

    private void buscarLogradouro() {
        // The street and neighbourhood searches are filtered by the city code, so they are refused
        // until a city is chosen.
        if (campoId_cidade.getValor() == null) {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidade.requestFocus();
            return;
        }
        // The filter is built from the integer city code; city 12 gives "c.id_cidade=12".
        DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

            public void acao(DlgBuscaLogradouro.Logradouro l) {
                if (l != null) {
                    txtLogradouro.setText(l.getNome());
                    // Only the code and the shown name change; the number field is left for the
                    // user to fill.
                    campoId_logradouro.setValor(l.getId_Logradouro());
                    txtNumero.requestFocus();
                }
            }
        }, "c.id_cidade=" + Util.extrairInteiro(campoId_cidade.getValor()), "Busca de Logradouros");
        dlg.buscar(txtLogradouro.getText());
    }

    private void buscarBairro() {
        if (campoId_cidade.getValor() == null) {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidade.requestFocus();
            return;
        }
        // Same guard and filter as the street search, with the alias b; city 12 gives
        // "b.id_cidade=12".
        DlgBuscaBairro dlg = new DlgBuscaBairro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaBairro.Callback() {

            public void acao(DlgBuscaBairro.Bairro b) {
                if (b != null) {
                    txtBairro.setText(b.getNome());
                    campoId_bairro.setValor(b.getId_bairro());
                    txtCep.requestFocus();
                }
            }
        }, "b.id_cidade=" + Util.extrairInteiro(campoId_cidade.getValor()), "Busca de Bairros");
        dlg.buscar(txtBairro.getText());
    }

    /**
     * Builds three bands in a BorderLayout: a top strip with a separator, the centre form and a
     * bottom row of buttons. txtCod, txtCidade, txtLogradouro and txtBairro get no setName; they
     * are filled by hand from the key and the address lookups.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblCod = new JLabel();
        txtCod = new JTextField();
        lblNome = new JLabel();
        txtNome = new JTextField();
        lblVara = new JLabel();
        txtVara = new EddyNumericField();
        lblComarca = new JLabel();
        txtComarca = new JTextField();
        lblDiretor = new JLabel();
        txtDiretor = new JTextField();
        lblCidade = new JLabel();
        txtCidade = new JTextField();
        lblUf = new JLabel();
        txtUf = new JTextField();
        lblLogradouro = new JLabel();
        txtLogradouro = new JTextField();
        lblNumero = new JLabel();
        txtNumero = new JTextField();
        lblBairro = new JLabel();
        txtBairro = new JTextField();
        lblCep = new JLabel();
        txtCep = new JTextField();
        lblFone = new JLabel();
        txtFone = new JTextField();
        lblConvenio = new JLabel();
        txtConvenio = new EddyNumericField();
        lblCodigo1 = new JLabel();
        txtCodigo1 = new JTextField();
        lblCodigo2 = new JLabel();
        txtCodigo2 = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the form gains focus it passes it on to the name field.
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

        Font fonteRotulo = new Font("Bitstream Vera Sans", 0, 11);
        Font fonteCampo = new Font("Dialog", 0, 11);

        lblCod.setFont(fonteRotulo);
        lblCod.setText("Cód.:");
        txtCod.setEditable(false);
        txtCod.setFont(fonteCampo);

        lblNome.setFont(fonteRotulo);
        lblNome.setText("Nome:");
        txtNome.setFont(fonteCampo);
        txtNome.setName("nome"); // NOI18N

        lblVara.setFont(fonteRotulo);
        lblVara.setText("Vara:");
        txtVara.setFont(fonteCampo);
        // Vara and Convênio Correio use EddyNumericField in integer-only mode.
        txtVara.setIntegerOnly(true);
        txtVara.setName("vara"); // NOI18N

        lblComarca.setFont(fonteRotulo);
        lblComarca.setText("Comarca:");
        txtComarca.setFont(fonteCampo);
        txtComarca.setName("comarca"); // NOI18N

        lblDiretor.setFont(fonteRotulo);
        lblDiretor.setText("Diretor:");
        txtDiretor.setFont(fonteCampo);
        txtDiretor.setName("diretor"); // NOI18N

        lblCidade.setFont(fonteRotulo);
        lblCidade.setText("Cidade (Enter):");
        txtCidade.setFont(fonteCampo);
        // Enter opens the city search; whatever is typed becomes the initial search term.
        txtCidade.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarCidade();
                }
            }
        });

        lblUf.setFont(fonteRotulo);
        lblUf.setText("UF:");
        txtUf.setFont(fonteCampo);
        txtUf.setName("uf"); // NOI18N

        lblLogradouro.setFont(fonteRotulo);
        lblLogradouro.setText("Logradouro (Enter):");
        txtLogradouro.setFont(fonteCampo);
        txtLogradouro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarLogradouro();
                }
            }
        });

        lblNumero.setFont(fonteRotulo);
        lblNumero.setText("Número:");
        txtNumero.setFont(fonteCampo);
        txtNumero.setName("numero"); // NOI18N

        lblBairro.setFont(fonteRotulo);
        lblBairro.setText("Bairro (Enter):");
        txtBairro.setFont(fonteCampo);
        txtBairro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarBairro();
                }
            }
        });

        lblCep.setFont(fonteRotulo);
        lblCep.setText("CEP:");
        txtCep.setFont(fonteCampo);
        txtCep.setName("cep"); // NOI18N

        lblFone.setFont(fonteRotulo);
        lblFone.setText("Fone:");
        txtFone.setFont(fonteCampo);
        txtFone.setName("fone"); // NOI18N

        lblConvenio.setFont(fonteRotulo);
        lblConvenio.setText("Convênio Correio:");
        txtConvenio.setFont(fonteCampo);
        txtConvenio.setIntegerOnly(true);
        txtConvenio.setName("convenio_correio"); // NOI18N

        lblCodigo1.setFont(fonteRotulo);
        lblCodigo1.setText("Código 1:");
        txtCodigo1.setFont(fonteCampo);
        txtCodigo1.setName("codigo1"); // NOI18N

        lblCodigo2.setFont(fonteRotulo);
        lblCodigo2.setText("Código 2:");
        txtCodigo2.setFont(fonteCampo);
        txtCodigo2.setName("codigo2"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels form a right-aligned column and fields a left-aligned one, with 30 px margins.
        // The wide fields stretch, while code, UF, number, CEP and similar fields keep fixed
        // widths.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblCod)
                    .add(lblNome)
                    .add(lblVara)
                    .add(lblComarca)
                    .add(lblDiretor)
                    .add(lblCidade)
                    .add(lblLogradouro)
                    .add(lblBairro)
                    .add(lblFone)
                    .add(lblCodigo1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .add(txtVara, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(txtComarca, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .add(txtDiretor, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtCidade, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblUf)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtUf, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtLogradouro, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblNumero)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtBairro, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCep)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCep, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtFone, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblConvenio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblCodigo2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodigo2, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                .add(30, 30, 30))
        );
        // Each row aligns label and fields on their baseline, with fields 21 px high; the gap at
        // the bottom may grow.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCod)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblNome)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblVara)
                    .add(txtVara, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblComarca)
                    .add(txtComarca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDiretor)
                    .add(txtDiretor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCidade)
                    .add(txtCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblUf)
                    .add(txtUf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblLogradouro)
                    .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblNumero)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBairro)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblCep)
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblFone)
                    .add(txtFone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblConvenio)
                    .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCodigo1)
                    .add(txtCodigo1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblCodigo2)
                    .add(txtCodigo2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(40, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The Alt mnemonics F, C and O sit alongside the F4, F5 and F3 keys shown in the labels;
        // those keys are handled by eventoF4, eventoF5 and eventoF3.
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

    /**
     * The only effect is to place the caret in the name field.
     */
    private void formFocusGained(FocusEvent evt) {
        txtNome.requestFocus();
    }

    /**
     * Each button delegates to the matching F-key hook, so the key and the button cannot drift
     * apart.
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
}
