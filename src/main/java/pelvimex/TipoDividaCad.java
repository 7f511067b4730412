/*
 * Inserts or edits one DIVIDA_TIPO row through the ModeloCadastro base form: a debt type with a
 * description, interest and fine rates, and a tax flag. The constructor builds the layout. Then
 * iniciarCadastro registers the table, the key and the hidden id_tipo field, and either sets up an
 * insert or loads the keyed row. salvarRegistro validates the description, assigns MAX(ID_TIPO) +
 * 1 on insert, runs the generated SQL on the form's transaction, and commits or rolls back
 * depending on the rows affected. After a commit the form resets for another insert or closes, and
 * fechar runs the callback the caller set.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for inserting or editing one row of DIVIDA_TIPO (code, description, interest and fine
 * rates, tax or not). A null key opens it for insertion; a key opens that row for editing.
 */
public class TipoDividaCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Chosen in iniciarCadastro from whether a key was given and reset to insercao by
     * novoRegistro; the switch in salvarRegistro handles exactly these two values.
     */
    private TipoOperacao operacao;
    /**
     * Hidden field for the key column. It is not tied to a component, so its value is set
     * explicitly: from the key on edit, and from MAX + 1 on insert.
     */
    private CampoValor campoId_tipo;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JComboBox cmbTributario;
    private JTextField txtCod;
    private JTextField txtDescricao;
    /**
     * Like txtDescricao and cmbTributario, the rate inputs are named after their columns
     * (vl_juros, vl_multa) in initComponents.
     */
    private EddyNumericField txtJuros;
    private EddyNumericField txtMulta;

    public TipoDividaCad(Acesso acesso, String[] valorChavePrimaria) {
        // initComponents must run first, because iniciarCadastro uses pnlCentro, txtCod and
        // cmbTributario, which it creates.
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * The three buttons call these same methods, so F3, F4 and F5 and the buttons behave the same.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_TIPO");
        // id_tipo is registered both as the key, which locates the row on update, and as a hidden
        // field, which carries the new code into the INSERT.
        super.getChavePrimaria().addCampo("id_tipo", Types.INTEGER, null);

        campoId_tipo = super.addCampoInterno("id_tipo", Types.INTEGER, null);

        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            // A new record starts on index 0, Valor(1, "SIM"), so a debt type is marked as tax
            // unless the user picks NÃO.
            cmbTributario.setSelectedIndex(0);
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_tipo.setValor(valorChavePrimaria[0]);
            // The code is shown read-only and put in the hidden field before preencherCampos fills
            // the form from the stored row.
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Saves the form as an insert or update. With inserirNovo the form is cleared for another
     * record; otherwise it closes.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }

        // The description is uppercased before the SQL is generated, so "multa de trânsito" is
        // stored as "MULTA DE TRÂNSITO".
        txtDescricao.setText(txtDescricao.getText().toUpperCase());

        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // Código novo = maior código + 1.
                    String sql_ultimo = "SELECT MAX(ID_TIPO) AS ULTIMO FROM DIVIDA_TIPO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The code is taken when saving, not when the form opens: with MAX(ID_TIPO) =
                    // 7 the new debt type gets 8.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_tipo.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    // An update keeps the code; the key set in iniciarCadastro identifies the row.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // One affected row commits. Zero rows on an update throws, and more than one row on
            // either operation rolls back and throws; both errors reach the catch below.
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
            // Any failure ends here, including the MAX query: the transaction is rolled back, a
            // failed rollback is only printed, and the error is shown.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning keeps the form open with what was typed, so the user can correct it and
            // save again.
            return;
        }

        // Reached only after a commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    private void novoRegistro() {
        // Resetting to insercao makes a form opened for editing insert its next record instead of
        // updating the same row again.
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // limparCampos clears the inputs, so the combo is put back on index 0 (SIM), matching the
        // start of a fresh insert in iniciarCadastro.
        cmbTributario.setSelectedIndex(0);
        // The next save runs on a new transaction.
        novaTransacao();
        txtDescricao.requestFocus();
    }

    @Override
    public void fechar() {
        // The base form closes first, and only then is the caller's callback run.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only the description is required; interest, fine and the tax flag are not checked here.
        if (txtDescricao.getText().length() == 0) {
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
     * The layout has three bands in a BorderLayout: a white strip with a separator at the top, the
     * five labelled inputs in the centre, and the buttons at the bottom.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtCod = new JTextField();
        jLabel5 = new JLabel();
        txtDescricao = new JTextField();
        jLabel6 = new JLabel();
        txtJuros = new EddyNumericField();
        jLabel7 = new JLabel();
        txtMulta = new EddyNumericField();
        jLabel8 = new JLabel();
        cmbTributario = new JComboBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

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

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Cód.:");

        // O código não é digitado: vem da chave ao alterar, ou de MAX(ID_TIPO) + 1 ao salvar.
        txtCod.setEditable(false);
        txtCod.setFont(new Font("Dialog", 0, 11));
        txtCod.setPreferredSize(new Dimension(114, 21));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Descrição:");

        txtDescricao.setFont(new Font("Dialog", 0, 11));
        txtDescricao.setName("descricao"); // NOI18N
        txtDescricao.setPreferredSize(new Dimension(114, 21));

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setText("Juros (%):");

        txtJuros.setFont(new Font("Dialog", 0, 11));
        // As a DecimalFormat pattern, #,##0.00## groups thousands and keeps two to four decimals:
        // 2.5 shows as 2.50 and 1234.5678 as 1,234.5678.
        txtJuros.setDecimalFormat("#,##0.00##");
        txtJuros.setName("vl_juros"); // NOI18N

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setText("Multa (%):");

        txtMulta.setFont(new Font("Dialog", 0, 11));
        txtMulta.setDecimalFormat("#,##0.00##");
        txtMulta.setName("vl_multa"); // NOI18N

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel8.setText("Tributário:");

        // 1 = dívida tributária (CASE WHEN DT.E_TRIBUTARIO = 1 nos relatórios).
        cmbTributario.setFont(new Font("Dialog", 0, 11));
        // Each Valor pairs the stored number with the text shown. The order places SIM at index 0,
        // which both iniciarCadastro and novoRegistro select.
        cmbTributario.addItem(new Valor(1, "SIM"));
        cmbTributario.addItem(new Valor(0, "NÃO"));
        // Named after the E_TRIBUTARIO column, like the other named inputs in pnlCentro.
        cmbTributario.setName("e_tributario"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(53, 53, 53)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel4)
                    .add(jLabel5)
                    .add(jLabel6)
                    .add(jLabel7)
                    .add(jLabel8))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(txtDescricao, GroupLayout.DEFAULT_SIZE, 473, Short.MAX_VALUE)
                    .add(txtJuros, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .add(txtMulta, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .add(cmbTributario, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .add(32, 32, 32))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(40, 40, 40)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtJuros, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtMulta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(cmbTributario, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(180, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each button only calls the matching eventoF method, so saving and cancelling go through
        // a single path.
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
        // Focus given to the form goes on to the description, the first input the user fills.
        txtDescricao.requestFocus();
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
}
