/*
 * Provides a Swing form for adding or editing one DIVIDA_TIPO_INDICE row, with a description field
 * and a sigla field. The constructor builds the widgets first. iniciarCadastro then registers the
 * table, the key and the central panel with the ModeloCadastro base, which generates the insert
 * and update SQL, and chooses insertion or alteration depending on whether a key was passed. The
 * buttons and eventoF3/F4 go through salvarRegistro, which checks the fields, writes one row,
 * commits or rolls back the base transaction, and then either resets the form for another insert
 * or closes it. Closing runs the optional callback so the opener can react.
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
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TipoIndiceCad extends ModeloCadastro{

    /**
     * Optional hook run by fechar after the base class has closed the form; while it stays null,
     * closing does nothing extra.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Set by iniciarCadastro and reset to insercao by novoRegistro; salvarRegistro switches on it,
     * so it must be set before any save.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal key field whose value salvarRegistro fills with the next id before the insert SQL
     * is generated.
     */
    CampoValor campoId_chave;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtIndice;
    private JTextField txtSigla;

    /**
     * Builds three bands: a top strip holding a separator, the central panel with the two labelled
     * text fields, and a bottom band with a separator and the three buttons. Only pnlCentro is
     * later handed to the base class as the data container.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtIndice = new JTextField();
        txtSigla = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // When the form itself gains focus, focus is passed on to the description field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Descrição:");

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Sigla:");

        // These names are the only identifiers the text fields carry when pnlCentro is given to
        // addContainer, so renaming them changes what the base class receives.
        txtIndice.setName("nome");

        txtSigla.setName("sigla");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtIndice, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .add(txtSigla, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(32, 32, 32)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtSigla, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(141, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button handler calls the eventoF method that matches the key in its label, so mouse
        // clicks and function keys take the same path.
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
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(62, Short.MAX_VALUE))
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

    private void formFocusGained(FocusEvent evt) {
        txtIndice.requestFocus();
    }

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
     * usado para cadastro/alteração
     * @param acesso
     * @param valorChavePrimaria
     */
    public TipoIndiceCad(Acesso acesso, String[] valorChavePrimaria) {
        // Order matters: super(acesso) comes first, and initComponents must run before
        // iniciarCadastro because iniciarCadastro hands pnlCentro to the base and may fill its
        // fields. A null key opens a blank form, and a non-null key loads that record.
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        txtIndice.requestFocus();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Sets the table and declares ID_TIPO_INDICE as the key; setValor stores the caller's key
        // values, which are null for a new record.
        super.setTabela("DIVIDA_TIPO_INDICE");
        super.getChavePrimaria().addCampo("ID_TIPO_INDICE",Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);

        // o campo chave DEVE estar antes do container
        campoId_chave = super.addCampoInterno("ID_TIPO_INDICE", Types.INTEGER, null);

        super.addContainer(pnlCentro);

        // A null key selects insertion. Otherwise the operation becomes alteration, and
        // preencherCampos(true) loads the existing row into the panel's fields.
        if(valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
        }
    }

    /**
     * F3 saves and keeps the form open for another insertion; F4 saves and then closes.
     */
    protected void eventoF3(){
        salvarRegistro(true);
    }

    protected void eventoF4(){
        salvarRegistro(false);
    }

    /**
     * Cancel only closes the form; nothing on this path commits or rolls back the transaction.
     */
    @Override
    protected void eventoF5(){
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Saves the form through the base transaction and commits only when exactly one row is
     * affected. Insertion computes a new key, and alteration uses the key loaded at start. Any
     * failure is rolled back and reported, and the form stays open.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        // Starts at 0, so if neither case below runs, the "not saved" branch is taken.
        int registrosAfetados = 0;

        try {
            switch(operacao) {
                case insercao:
                    // Localiza o ultimo código há ser gravado p/
                    // atualiza-lo posteriormente
                    String sql_ultimo = "SELECT MAX(ID_TIPO_INDICE) AS ULTIMO" +
                            " FROM DIVIDA_TIPO_INDICE";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new id is one above the current maximum: with ids 1, 2 and 7 present,
                    // ULTIMO is 7 and the new row gets 8.
                    int ultimo = qry.getInt("ULTIMO") + 1;

                    // The id must be set before gerarSqlInsercao so that the generated statement
                    // includes it.
                    campoId_chave.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Zero rows throws into the catch below, which rolls back and reports the error. More
            // than one row is rolled back here, and again in the catch after the throw, so nothing
            // is committed.
            if(registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if ( registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e){
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return skips the reset or close below, so the typed values stay on screen for a
            // retry.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a successful commit.
        if(inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for another insertion. It clears the stored key and empties the panel, and
     * also the two text fields explicitly. It then calls novaTransacao before the next save and
     * puts focus back on the description field.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtIndice.setText("");
        txtSigla.setText("");
        novaTransacao();
        txtIndice.requestFocus();
    }

    @Override
    public void fechar(){
        super.fechar();
        if(callback != null) {
            callback.acao();
        }
    }

    /**
     * Both fields must be non-empty. Length is checked without trimming, so a value of only spaces
     * passes. The first empty field shows a message and blocks the save.
     */
    private boolean permitirSalvar() {

        if(txtIndice.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor total");
            return false;
        }
        if(txtSigla.getText().length() == 0){
            Util.mensagemErro("É necessário digitar o desconto sobre o valor principal");
            return false;
        }

        return true;
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
