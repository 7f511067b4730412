/*
 * Edits one row of DIVIDA_CUSTAS_INCLUSAO through the ModeloCadastro base: the centre panel's
 * named fields and two internal fields, the row key and the debt id, make up the record, and the
 * base builds the insert and update SQL from them. The constructor builds the widgets, loads the
 * cost list and then starts the record, so the list exists before a saved row selects its cost. A
 * debt is set only through the search dialog, and choosing a cost copies its registered value into
 * the value field unless a saved row is being loaded. Saving checks the fields, runs the SQL on
 * the form's transaction, commits or rolls back, and then either clears for another entry or
 * closes and runs the callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Form for charging one court cost (DIVIDA_CUSTASPROC) to a debt: a row of
 * DIVIDA_CUSTAS_INCLUSAO. The debt is found by its number or inscription (Enter in its field);
 * choosing the cost fills in its registered value, which may be changed. A null key opens it for
 * insertion; a key opens that row for editing.
 */
public class InclusaoCustasProcessuaisCad extends ModeloCadastro {

    /**
     * Set by the list; fechar runs it after the base closes the form, and the list uses it to
     * remove this form and reload.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Picks insert or update in salvarRegistro; novoRegistro switches it back to insertion after
     * each save.
     */
    private TipoOperacao operacao;
    // Set while the row is being loaded, so loading the cost does not overwrite the saved value.
    private boolean carregando;
    /**
     * Internal key field; on insertion it gets the new code just before the insert SQL is built.
     */
    private CampoValor campoId_inclusao;
    /**
     * Debt id, not bound to any visible widget; only buscarDivida or loading a saved row sets it,
     * and null blocks saving.
     */
    private CampoValor campoId_divida;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel lblCod;
    private JLabel lblDivida;
    private JLabel lblDevedor;
    private JLabel lblCustas;
    private JLabel lblData;
    private JLabel lblValor;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private JTextField txtDivida;
    private JTextField txtDevedor;
    private JComboBox cmbCustas;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtValor;

    /**
     * Order matters: widgets first, then the cost list, then the record, whose loading selects the
     * saved cost among the items already in the combo.
     */
    public InclusaoCustasProcessuaisCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        preencherComboCustas();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 saves and starts a new entry, F4 saves and closes, F5 cancels; the buttons call these
     * same handlers.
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
        super.setTabela("DIVIDA_CUSTAS_INCLUSAO");
        super.getChavePrimaria().addCampo("id_inclusao", Types.INTEGER, null);

        // Both key and debt id are registered as internal fields, so they enter the SQL though no
        // widget shows them.
        campoId_inclusao = super.addCampoInterno("id_inclusao", Types.INTEGER, null);
        campoId_divida = super.addCampoInterno("id_divida", Types.INTEGER, null);

        super.setValor(valorChavePrimaria);
        // The centre panel goes to the base, whose named widgets id_custas, data and valor match
        // the columns CI.ID_CUSTAS, CI.DATA and CI.VALOR that the list reads.
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            // A new entry starts with the date from Util.hoje().
            txtData.setText(Util.hoje());
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_inclusao.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            // Loading selects the saved cost and so fires the combo's action; the flag makes that
            // handler return, so a saved value of 150,00 stays 150,00 even if the cost is
            // registered at 120,00.
            carregando = true;
            super.preencherCampos(true);
            carregando = false;
            // The debt fields are filled by hand afterwards, because the debt id is an internal
            // field with no widget to load into.
            exibirDivida();
        }
    }

    private void preencherComboCustas() {
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT ID_CUSTAS, NOME FROM DIVIDA_CUSTASPROC ORDER BY NOME");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each item pairs ID_CUSTAS with NOME, sorted by name.
                cmbCustas.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
            ps.close();
            // Adding the first item to an empty JComboBox selects it, so the selection is cleared
            // here to make the user choose a cost.
            cmbCustas.setSelectedIndex(-1);
        } catch (SQLException ex) {
            Util.erro("Falha ao ler as custas processuais.", ex);
        }
    }

    /**
     * Shows the number, debtor and inscription of the debt in campoId_divida.
     */
    private void exibirDivida() {
        // Without a debt the number and debtor fields keep their current text.
        if (campoId_divida.getValor() == null) {
            return;
        }
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT D.ID_DIVIDA, D.INSCRICAO, P.NOME FROM DIVIDA D "
                + "LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA WHERE D.ID_DIVIDA = ?");
            ps.setInt(1, Util.extrairInteiro(campoId_divida.getValor()));
            ResultSet rs = ps.executeQuery();
            // When no debt has that id the fields are left unchanged.
            if (rs.next()) {
                txtDivida.setText(rs.getString("ID_DIVIDA"));
                // Shows, for example, "NOME - Inscrição: INSCRICAO", with Util.extrairStr applied
                // to each column.
                txtDevedor.setText(Util.extrairStr(rs.getString("NOME")) + " - Inscrição: " + Util.extrairStr(rs.getString("INSCRICAO")));
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao ler a dívida.", ex);
        }
    }

    /**
     * Finds the debt by the number or inscription typed; the search dialog answers at once when
     * there is a single hit and lists them otherwise.
     */
    private void buscarDivida() {
        // The dialog runs on the access object's connection and only looks at debts whose
        // CANCELADO_DIVIDA is 0; a null answer leaves the current debt as it is.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                if (p != null) {
                    // Sets the internal id, shows the debt and moves on to the cost list.
                    campoId_divida.setValor(p.getId_divida());
                    exibirDivida();
                    cmbCustas.requestFocus();
                }
            }
        }, " D.CANCELADO_DIVIDA = 0 ", "Busca de Devedores");
        // An empty field opens the dialog for a free search; otherwise the typed number or
        // inscription is searched directly.
        if (txtDivida.getText().trim().length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(txtDivida.getText().trim(), 0);
        }
    }

    /**
     * The registered value of the chosen cost goes to the value field.
     */
    private void cmbCustasActionPerformed(ActionEvent evt) {
        Valor v = extrairValorItemSelecionadoCombo(cmbCustas);
        // Returns while a saved row is loading, and when nothing is selected.
        if (carregando || v == null) {
            return;
        }
        try {
            PreparedStatement ps = getTransacao().prepareStatement("SELECT VALOR FROM DIVIDA_CUSTASPROC WHERE ID_CUSTAS = ?");
            ps.setInt(1, Util.extrairInteiro(v.getValor()));
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // The registered value replaces whatever was typed; the user can still change it
                // before saving.
                txtValor.setValue(rs.getBigDecimal(1));
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao ler o valor da custa processual.", ex);
        }
    }

    private void cancelar() {
        fechar();
    }

    public void salvarRegistro(boolean inserirNovo) {
        // Validation failures show a message and leave the form open with the data entered.
        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // Código novo = maior código + 1.
                    String sql_ultimo = "SELECT MAX(ID_INCLUSAO) AS ULTIMO FROM DIVIDA_CUSTAS_INCLUSAO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new code is the largest one plus one, for example 41 gives 42.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_inclusao.setValor(ultimo);

                    // Built after the code is set so the insert carries the new ID_INCLUSAO.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // One row affected commits; more than one rolls back and fails; none fails for an
            // update but commits for an insertion.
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
                // Any failure, including those thrown above, rolls back and reports; the return
                // keeps the form open so the entry can be corrected.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a commit: either a blank form for the next entry or closing.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        // Clearing the key value and the internal debt id is needed because Util.limparCampos only
        // reaches the panel's widgets.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        campoId_divida.setValor(null);
        txtData.setText(Util.hoje());
        // The previous transaction was committed, so the next entry gets a fresh one.
        novaTransacao();
        txtDivida.requestFocus();
    }

    @Override
    public void fechar() {
        // The base closes first; then the callback lets the list remove this panel and reload its
        // grid.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Checks run in order, debt, cost, date, value, and the first one missing stops the save
        // with its message.
        if (campoId_divida.getValor() == null) {
            Util.mensagemAlerta("É necessário escolher a dívida!");
            return false;
        }
        if (cmbCustas.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário escolher a custa processual!");
            return false;
        }
        if (!Util.isDate(txtData.getText())) {
            Util.mensagemAlerta("É necessário digitar a data!");
            return false;
        }
        // Only an empty value field is refused; a zero value passes.
        if (txtValor.getText().length() == 0) {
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

    /**
     * Builds a white top strip with a separator, the centre panel of fields and the bottom panel
     * of buttons, in a BorderLayout.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblCod = new JLabel();
        txtCod = new JTextField();
        lblDivida = new JLabel();
        txtDivida = new JTextField();
        lblDevedor = new JLabel();
        txtDevedor = new JTextField();
        lblCustas = new JLabel();
        cmbCustas = new JComboBox();
        lblData = new JLabel();
        txtData = new EddyFormattedTextField();
        lblValor = new JLabel();
        txtValor = new EddyNumericField();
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

        Font fonteRotulo = new Font("Bitstream Vera Sans", 0, 11);
        Font fonteCampo = new Font("Dialog", 0, 11);

        lblCod.setFont(fonteRotulo);
        lblCod.setText("Cód.:");
        // Read-only; it shows the key of the row being edited.
        txtCod.setEditable(false);
        txtCod.setFont(fonteCampo);

        lblDivida.setFont(fonteRotulo);
        lblDivida.setText("Nº Dívida / Inscrição (Enter):");
        txtDivida.setFont(fonteCampo);
        // Enter starts the debt search; the typed text itself is never saved, only the id the
        // search returns.
        txtDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    buscarDivida();
                }
            }
        });

        lblDevedor.setFont(fonteRotulo);
        lblDevedor.setText("Devedor:");
        txtDevedor.setEditable(false);
        txtDevedor.setFont(new Font("Dialog", 1, 11));

        lblCustas.setFont(fonteRotulo);
        lblCustas.setText("Custas:");
        cmbCustas.setFont(fonteCampo);
        cmbCustas.setName("id_custas"); // NOI18N
        // The action also fires on selections made by code, which is why the handler checks
        // carregando.
        cmbCustas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbCustasActionPerformed(evt);
            }
        });

        lblData.setFont(fonteRotulo);
        lblData.setText("Data:");
        txtData.setFont(fonteCampo);
        // The date is typed through this mask, and permitirSalvar checks the text with
        // Util.isDate.
        txtData.setMask("##/##/####");
        txtData.setName("data"); // NOI18N

        lblValor.setFont(fonteRotulo);
        lblValor.setText("Valor:");
        txtValor.setFont(fonteCampo);
        txtValor.setName("valor"); // NOI18N

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels sit in a right-aligned column and fields in a left-aligned one beside it, 30
        // pixels from each side.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblCod)
                    .add(lblDivida)
                    .add(lblDevedor)
                    .add(lblCustas)
                    .add(lblData)
                    .add(lblValor))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .add(txtDevedor, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(cmbCustas, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .add(30, 30, 30))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCod)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDivida)
                    .add(txtDivida, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblDevedor)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCustas)
                    .add(cmbCustas, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblValor)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(120, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Mnemonics give Alt shortcuts besides the F keys shown in the button text.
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
     * Focus reaching the form goes straight to the debt field.
     */
    private void formFocusGained(FocusEvent evt) {
        txtDivida.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        // The buttons only delegate to the F-key handlers, so both paths behave the same.
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }
}
