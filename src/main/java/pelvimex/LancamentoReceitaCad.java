/*
 * Edits one posting in the inherited ModeloCadastro form. The constructor builds the Swing fields
 * and loads the revenue choices, then binds the table, the key and the internal fields and, for a
 * given key, loads that row. Saving checks the fields, builds the INSERT or UPDATE through the
 * superclass, runs it on the form's transaction and commits or rolls back. After a save the form
 * either resets for another insert or closes, and closing runs the callback set by the list. F3,
 * F4 and F5 and the three buttons lead to the same save-new, save-close and cancel paths.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form for one posting of miscellaneous revenue (RECEITA_DIVERSA_LANCAMENTO): date, revenue type
 * of the system and exercise, value and description. A new posting records the system, exercise
 * and user the list was opened with. A null key opens it for insertion; a key opens that row for
 * editing.
 */
public class LancamentoReceitaCad extends ModeloCadastro {

    /**
     * Set by the list through setCallback and run after every close, so the list can take the form
     * out and refresh.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * The current mode. It starts from the key given to the constructor and becomes insercao after
     * each Salvar & Novo.
     */
    private TipoOperacao operacao;
    private String sistema;
    private Integer id_exercicio;
    private String usuario;
    /**
     * These columns are filled in code rather than from a screen field. sistema, id_exercicio and
     * usuario get their values only when a posting is inserted.
     */
    private CampoValor campoId_lancamento;
    private CampoValor campoSistema;
    private CampoValor campoId_exercicio;
    private CampoValor campoUsuario;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel lblCod;
    private JLabel lblData;
    private JLabel lblReceita;
    private JLabel lblValor;
    private JLabel lblHistorico;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCod;
    private EddyFormattedTextField txtData;
    private JComboBox cmbReceita;
    private EddyNumericField txtValor;
    private JScrollPane scrHistorico;
    private JTextArea txtHistorico;

    public LancamentoReceitaCad(Acesso acesso, String[] valorChavePrimaria, String sistema, Integer id_exercicio, String usuario) {
        super(acesso);
        this.acesso = acesso;
        this.sistema = sistema;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        // The components must exist before the combo is filled. The combo is filled before
        // iniciarCadastro, so its items are already there when preencherCampos loads an existing
        // row.
        initComponents();
        preencherComboReceita();
        iniciarCadastro(valorChavePrimaria);
    }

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
        super.setTabela("RECEITA_DIVERSA_LANCAMENTO");
        // id_lancamento is registered as the key and, below, also as an internal field whose value
        // salvarRegistro sets on insert.
        super.getChavePrimaria().addCampo("id_lancamento", Types.INTEGER, null);

        campoId_lancamento = super.addCampoInterno("id_lancamento", Types.INTEGER, null);
        campoSistema = super.addCampoInterno("sistema", Types.VARCHAR, null);
        campoId_exercicio = super.addCampoInterno("id_exercicio", Types.INTEGER, null);
        campoUsuario = super.addCampoInterno("usuario", Types.VARCHAR, null);

        super.setValor(valorChavePrimaria);
        // pnlCentro holds the editable fields. Their component names (data, id_receita, valor,
        // historico) are column names of RECEITA_DIVERSA_LANCAMENTO, as in the list's query.
        super.addContainer(pnlCentro);

        // A null key means a new posting dated today. Otherwise the key's first element is the
        // code, shown read-only in txtCod, and preencherCampos loads the rest of the row.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtData.setText(Util.hoje());
        } else {
            operacao = TipoOperacao.alteracao;
            campoId_lancamento.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            super.preencherCampos(true);
        }
    }

    /**
     * The revenue types of the system and exercise the list was opened with.
     */
    private void preencherComboReceita() {
        try {
            // Each item is a Valor holding ID_RECEITA and DESCRICAO, listed by description. setInt
            // unboxes id_exercicio, so it must not be null.
            PreparedStatement ps = getTransacao().prepareStatement("SELECT ID_RECEITA, DESCRICAO FROM RECEITA_DIVERSA "
                + "WHERE SISTEMA = ? AND ID_EXERCICIO = ? ORDER BY DESCRICAO");
            ps.setString(1, sistema);
            ps.setInt(2, id_exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                cmbReceita.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
            ps.close();
            // No revenue is preselected, so permitirSalvar makes the user choose one for a new
            // posting.
            cmbReceita.setSelectedIndex(-1);
        } catch (SQLException ex) {
            // On a read error the message is shown and the form still opens, with whatever items
            // were added before the failure.
            Util.erro("Falha ao ler as receitas.", ex);
        }
    }

    private void cancelar() {
        fechar();
    }

    public void salvarRegistro(boolean inserirNovo) {
        // When a check fails, nothing is written and the form stays as it is.
        if (!permitirSalvar()) {
            return;
        }

        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // Código novo = maior código + 1.
                    String sql_ultimo = "SELECT MAX(ID_LANCAMENTO) AS ULTIMO FROM RECEITA_DIVERSA_LANCAMENTO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_lancamento.setValor(ultimo);
                    // The new posting is stamped with the system, exercise and user the list was
                    // opened with.
                    campoSistema.setValor(sistema);
                    campoId_exercicio.setValor(id_exercicio);
                    campoUsuario.setValor(usuario);

                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                // sql was declared in the insercao case. The switch block's scope lets this case
                // reuse the name, and the name is assigned here before use.
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // An edit that touched no row is treated as a failure and goes to the catch. One that
            // touched exactly one row is committed, and more than one is undone and reported.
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
            // Any exception, including the ones thrown just above, rolls the transaction back and
            // shows the error. The form stays open with the user's entries, so the steps below run
            // only after a successful save.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Salvar & Novo keeps the form open for another posting, while Salvar & Fechar closes it
        // and hands control back to the list.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for a fresh insert after a committed save. The mode goes back to insercao,
     * the key is cleared, the fields of pnlCentro are emptied, the date is reset to today, and
     * novaTransacao is called before focus returns to the date.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        // As in the constructor for a new posting, setValor(null) leaves no key.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtData.setText(Util.hoje());
        novaTransacao();
        txtData.requestFocus();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // The checks run in screen order (date, revenue, value) and stop at the first gap, each
        // with its own alert. The description may be empty, and a value such as 0 passes, since
        // only empty text is rejected.
        if (!Util.isDate(txtData.getText())) {
            Util.mensagemAlerta("É necessário digitar a data!");
            return false;
        }
        if (cmbReceita.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário escolher a receita!");
            return false;
        }
        if (txtValor.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um valor!");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * This must be called before the form closes for the list to be notified; without it, fechar
     * only closes.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the layout: a white 23-pixel strip with a separator at the top, the labelled fields
     * in the centre, and the three buttons over a separator at the bottom.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        lblCod = new JLabel();
        txtCod = new JTextField();
        lblData = new JLabel();
        txtData = new EddyFormattedTextField();
        lblReceita = new JLabel();
        cmbReceita = new JComboBox();
        lblValor = new JLabel();
        txtValor = new EddyNumericField();
        lblHistorico = new JLabel();
        scrHistorico = new JScrollPane();
        txtHistorico = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus given to the form itself, as the list does after adding it, goes to the date
        // field.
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
        // Not editable. It is set only from an existing row's key, so a posting opened for
        // insertion shows no code.
        txtCod.setEditable(false);
        txtCod.setFont(fonteCampo);

        lblData.setFont(fonteRotulo);
        lblData.setText("Data:");
        txtData.setFont(fonteCampo);
        txtData.setMask("##/##/####");
        txtData.setName("data"); // NOI18N

        lblReceita.setFont(fonteRotulo);
        lblReceita.setText("Receita:");
        cmbReceita.setFont(fonteCampo);
        cmbReceita.setName("id_receita"); // NOI18N

        lblValor.setFont(fonteRotulo);
        lblValor.setText("Valor:");
        txtValor.setFont(fonteCampo);
        txtValor.setName("valor"); // NOI18N

        lblHistorico.setFont(fonteRotulo);
        lblHistorico.setText("Histórico:");
        txtHistorico.setColumns(20);
        txtHistorico.setRows(4);
        txtHistorico.setFont(fonteCampo);
        txtHistorico.setName("historico"); // NOI18N
        scrHistorico.setViewportView(txtHistorico);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The labels form a right-aligned column and the fields a left-aligned one, with 30-pixel
        // margins. Only the combo and the description stretch with the width.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblCod)
                    .add(lblData)
                    .add(lblReceita)
                    .add(lblValor)
                    .add(lblHistorico))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                    .add(cmbReceita, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .add(scrHistorico, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .add(30, 30, 30))
        );
        // Rows are 21 pixels high and the description box is 80, and spare height goes to the gap
        // below it.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(30, 30, 30)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblCod)
                    .add(txtCod, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblData)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblReceita)
                    .add(cmbReceita, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblValor)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblHistorico)
                    .add(scrHistorico, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(80, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The mnemonics are Alt+F, Alt+C and Alt+O. The F-key in each label matches the eventoF
        // method its listener calls.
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
        txtData.requestFocus();
    }

    /**
     * The buttons go through eventoF3, eventoF5 and eventoF4, so a click and its key run the same
     * code.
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
