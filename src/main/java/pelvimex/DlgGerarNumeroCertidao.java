/*
 * Numbers the debt certificates of open debt items. The dialog gathers optional filters and a
 * required certificate date: a debtor picked through a search dialog, an exercise range, a tribute
 * and an inscription. On F6 or the Gerar button, ok() does all its work in one transaction. It
 * reads the highest N_CDA, reads the matching items in a fixed order, and writes one new number
 * per group together with the date. The field id_pessoa is shared by the search callback, the name
 * field's key handler and ok(), and it filters only while the name field is not blank.
 */
package pelvimex;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Gera os números das certidões de dívida ativa (DIVIDA_ITEM.N_CDA e DT_CDA) das dívidas em
 * aberto escolhidas, que depois são impressas em "Imprimir CDA". Cada CDA reúne os itens sem CDA
 * de um devedor, inscrição e tributo; os itens de um parcelamento ficam numa CDA do parcelamento.
 * Os números seguem o maior N_CDA já gravado.
 */
public class DlgGerarNumeroCertidao extends HotkeyDialog {

    /**
     * Supplies the statements and the transaction connection for every query; only the constructor
     * that takes it sets it.
     */
    private Acesso acesso;
    /**
     * Id of the debtor picked in the search dialog, or null when none is picked or the name was
     * typed over since.
     */
    private Integer id_pessoa;

    private JButton btnCancelar;
    private JButton btnGerar;
    private JComboBox cmbTipoDivida;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private componente.EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    /**
     * Its text starts as Util.hoje() and, once validated, becomes the DT_CDA of every item
     * numbered in a run.
     */
    private componente.EddyFormattedTextField txtDataCda;
    /**
     * Each exercise bound may be blank; when filled it must be digits only and is compared
     * inclusively with D.ID_EXERCICIO.
     */
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    private JTextField txtInscricao;
    private componente.EddyFormattedTextField txtNome;

    /**
     * Builds the header, the filter form in the centre and the buttons at the bottom; every field
     * stays null until this runs.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnGerar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel7 = new JLabel();
        txtNome = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        txtExercicioInicial = new JTextField();
        jLabel3 = new JLabel();
        txtExercicioFinal = new JTextField();
        jLabel4 = new JLabel();
        cmbTipoDivida = new JComboBox();
        jLabel5 = new JLabel();
        txtInscricao = new JTextField();
        jLabel8 = new JLabel();
        txtDataCda = new componente.EddyFormattedTextField();

        // Disposing on close matches what fechar() does for F5 and the Fechar button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Gerar Número de CDA");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("GERAR NÚMERO DE CDA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Numera as certidões de dívida ativa das dívidas em aberto");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
                .add(jLabel6)
                .add(25, 25, 25))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnGerar.setFont(new Font("Dialog", 0, 12));
        btnGerar.setMnemonic('G');
        btnGerar.setText("F6 - Gerar");
        btnGerar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnGerarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(250, Short.MAX_VALUE)
                .add(btnGerar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnGerar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Devedor:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        // Key presses here either start the debtor search or drop the chosen id; see
        // txtNomeKeyPressed.
        txtNome.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setOpaque(false);
        // A click on the binoculars label runs the same search as F9 and Enter.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        txtExercicioInicial.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        txtExercicioFinal.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        cmbTipoDivida.setBackground(new Color(250, 250, 255));
        cmbTipoDivida.setFont(new Font("Dialog", 0, 11));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Data da CDA:");

        // The two-two-four digit mask gives the layout that Util.parseBrStrToDate reads back in
        // ok().
        txtDataCda.setMask("##/##/####");
        txtDataCda.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel7)
                            .add(jLabel4)
                            .add(jLabel5)
                            .add(jLabel8))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtNome, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar))
                            .add(cmbTipoDivida, 0, 320, Short.MAX_VALUE)
                            .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                            .add(txtDataCda, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(cmbTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtDataCda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes above; the constructor centres it only after
        // this has run.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * The button and the F6 hotkey both end in ok(), so both go through permitirGerar first.
     */
    private void btnGerarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Apagar ou alterar o nome desfaz a escolha do devedor.
     */
    private void txtNomeKeyPressed(KeyEvent evt) {
        // Enter searches with whatever is typed, exactly as F9 does.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        } else if (evt.getKeyCode() == KeyEvent.VK_DELETE || evt.getKeyCode() == KeyEvent.VK_BACK_SPACE
                || evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(evt.getKeyChar())) {
            // Because && binds tighter than ||, the test reads Delete, Backspace, or a printable
            // character. Arrows, Home, Shift and other keys with no character keep the chosen
            // debtor. Example: typing 'a' clears the id, while pressing Home leaves it set.
            id_pessoa = null;
        }
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    /**
     * The F5 hotkey, like the Fechar button, just disposes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Busca o devedor pelo nome digitado; sem nome, abre a lista de devedores.
     */
    protected void eventoF9() {
        // The callback is the only place that sets id_pessoa to a found debtor. A null result
        // clears both the name and the id, so ok() then adds no debtor filter. The condition
        // passed to the search limits it to debts with D.CANCELADO_DIVIDA = 0.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                new DlgBuscaPessoaDivida.Callback() {
                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                        if (p != null) {
                            txtNome.setText(p.getNome());
                            id_pessoa = p.getId_pessoa();
                        } else {
                            txtNome.setText("");
                            id_pessoa = null;
                        }
                    }
                }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

        // A blank name shows the search dialog for browsing. Otherwise buscar gets the trimmed
        // name and the value 2, and whatever it picks reaches the callback above.
        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Only forwards parent and modality; it builds no components and leaves acesso unset.
     */
    public DlgGerarNumeroCertidao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The dialog is always non-modal. initComponents must come first, because
     * preencherComboDividaTipo adds to cmbTipoDivida and the date field must exist before it
     * receives today's date.
     */
    public DlgGerarNumeroCertidao(Frame parent, Acesso acesso) {
        super(parent, false);
        this.acesso = acesso;
        initComponents();
        preencherComboDividaTipo();
        txtDataCda.setText(Util.hoje());
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    private void preencherComboDividaTipo() {
        try {
            Statement stmt = acesso.createStatement();
            try {
                // Ordering by the second column, the description, lists the tributes
                // alphabetically.
                ResultSet qry = stmt.executeQuery("SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2");
                while (qry.next()) {
                    // Each item shows DESCRICAO as its alias and carries ID_TIPO as its value;
                    // ok() reads that value back through
                    // ModeloCadastro.extrairValorItemSelecionadoCombo.
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    cmbTipoDivida.addItem(v);
                }
                qry.close();
            } finally {
                // The finally closes the statement even when the query or a read fails; the
                // exception still reaches the catch below.
                stmt.close();
            }
            // Leaving nothing selected means ok() adds no tribute filter until the user picks one.
            cmbTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }

    /**
     * Shows an alert and returns false at the first problem, so ok() stops before opening a
     * transaction. Blank exercise fields pass; a filled one must be all digits after trimming.
     * Example: '123' passes and '12a' fails.
     */
    private boolean permitirGerar() {
        if (!Util.isDate(txtDataCda.getText())) {
            Util.mensagemAlerta("Informe a data da CDA!");
            return false;
        }
        // Since && binds tighter than ||, each side reads 'filled and not all digits'; fields that
        // pass are handed to Integer.valueOf in ok().
        if (txtExercicioInicial.getText().trim().length() != 0 && !txtExercicioInicial.getText().trim().matches("\\d+")
                || txtExercicioFinal.getText().trim().length() != 0 && !txtExercicioFinal.getText().trim().matches("\\d+")) {
            Util.mensagemAlerta("Preencha o exercício corretamente!");
            return false;
        }
        return true;
    }

    /**
     * Escolhe os itens em aberto e sem CDA conforme os filtros e grava em cada grupo
     * (devedor, inscrição e tributo, ou parcelamento) o próximo número de CDA e a data informada.
     */
    private void ok() {
        if (!permitirGerar()) {
            return;
        }
        // The base query selects items still without N_CDA, where neither the item nor its debt is
        // cancelled, the debt is not marked paid off and nothing is paid on the item. The join to
        // PESSOA supplies P.NOME for the ordering.
        StringBuilder sql = new StringBuilder(
                "SELECT DI.ID_DIVIDA_ITEM, D.ID_PESSOA, D.INSCRICAO, D.ID_TIPO, DI.ID_PARCELAMENTO\n"
                + " FROM DIVIDA_ITEM DI\n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " WHERE DI.N_CDA IS NULL\n"
                + " AND D.CANCELADO_DIVIDA = 0 AND DI.CANCELADO_DIVIDA = 0\n"
                + " AND COALESCE(D.QUITADO, 0) = 0 AND COALESCE(DI.VL_PAGO, 0) = 0\n");
        // Values are kept in the same order as the placeholders appended below, since the binding
        // loop uses position i + 1. Each filter must therefore append its SQL and its value
        // together.
        List<Object> valores = new ArrayList<Object>();
        // An id left over while the name field is blank is ignored, so emptying the name always
        // removes the debtor filter.
        if (id_pessoa != null && txtNome.getText().trim().length() != 0) {
            sql.append(" AND D.ID_PESSOA = ?\n");
            valores.add(id_pessoa);
        }
        if (txtExercicioInicial.getText().trim().length() != 0) {
            sql.append(" AND D.ID_EXERCICIO >= ?\n");
            valores.add(Integer.valueOf(txtExercicioInicial.getText().trim()));
        }
        if (txtExercicioFinal.getText().trim().length() != 0) {
            sql.append(" AND D.ID_EXERCICIO <= ?\n");
            valores.add(Integer.valueOf(txtExercicioFinal.getText().trim()));
        }
        // Index -1, the state preencherComboDividaTipo leaves, means no tribute filter.
        if (cmbTipoDivida.getSelectedIndex() != -1) {
            sql.append(" AND D.ID_TIPO = ?\n");
            valores.add(ModeloCadastro.extrairValorItemSelecionadoCombo(cmbTipoDivida).getValor());
        }
        if (txtInscricao.getText().trim().length() != 0) {
            sql.append(" AND D.INSCRICAO = ?\n");
            valores.add(txtInscricao.getText().trim());
        }
        // New numbers are given out on each group's first row in this order, so numbering follows
        // debtor name, then inscription, tribute and plan.
        sql.append(" ORDER BY P.NOME, D.INSCRICAO, D.ID_TIPO, DI.ID_PARCELAMENTO, D.ID_EXERCICIO, DI.PARCELA");

        // Every read and update below shares this one connection, and it is committed only when at
        // least one item was numbered.
        Connection c = acesso.novaTransacao();
        try {
            try {
                // This is the highest number already used anywhere in DIVIDA_ITEM, or 0 when none
                // exists; new numbers continue from it. Example: a maximum of 40 makes primeiro
                // 41.
                ResultSet rs = c.createStatement().executeQuery("SELECT COALESCE(MAX(N_CDA), 0) FROM DIVIDA_ITEM");
                rs.next();
                int ultimo = rs.getInt(1);
                int primeiro = ultimo + 1;
                rs.close();

                PreparedStatement ps = c.prepareStatement(sql.toString());
                for (int i = 0; i < valores.size(); i++) {
                    ps.setObject(i + 1, valores.get(i));
                }
                rs = ps.executeQuery();
                PreparedStatement upd = c.prepareStatement("UPDATE DIVIDA_ITEM SET N_CDA = ?, DT_CDA = ? WHERE ID_DIVIDA_ITEM = ?");
                // Every item numbered in this run gets the same date.
                java.sql.Date data = new java.sql.Date(Util.parseBrStrToDate(txtDataCda.getText()).getTime());
                // Maps each group key to its number, so later rows of a group reuse it; its size
                // is the count of certificates made.
                Map<String, Integer> numeros = new HashMap<String, Integer>();
                while (rs.next()) {
                    // Items of an installment plan are keyed only by the plan id, e.g. 'P15',
                    // whatever their debtor, inscription or tribute. Other items are keyed as
                    // debtor|inscription|tribute, e.g. '7|123|2'.
                    String chave = rs.getObject("ID_PARCELAMENTO") != null
                            ? "P" + rs.getInt("ID_PARCELAMENTO")
                            : rs.getInt("ID_PESSOA") + "|" + rs.getString("INSCRICAO") + "|" + rs.getInt("ID_TIPO");
                    Integer numero = numeros.get(chave);
                    // ultimo grows only on a new key, so the numbers used form the unbroken range
                    // primeiro to ultimo. Example: with a maximum of 40, two items of '7|123|2'
                    // then one of 'P15' get 41, 41 and 42. The message then reads 'Números 41 a 42
                    // (2 certidões)'.
                    if (numero == null) {
                        numero = ++ultimo;
                        numeros.put(chave, numero);
                    }
                    upd.setInt(1, numero);
                    upd.setDate(2, data);
                    upd.setInt(3, rs.getInt("ID_DIVIDA_ITEM"));
                    // One UPDATE runs per item, not per group.
                    upd.executeUpdate();
                }
                rs.close();
                ps.close();
                upd.close();

                // No row matched and nothing was updated; returning here skips the commit, and the
                // finally still closes the connection.
                if (numeros.isEmpty()) {
                    Util.mensagemAlerta("Não existem dívidas sem CDA para a pesquisa informada!");
                    return;
                }
                // The commit comes after every update, so a failure on any item reaches the catch
                // with nothing committed by this method.
                c.commit();
                Util.mensagemInformacao("CDA gerada com sucesso!\nNúmeros " + primeiro + " a " + ultimo + " (" + numeros.size() + " certidões).");
            } finally {
                c.close();
            }
        } catch (Exception e) {
            // Failures in the queries, the updates, the date parsing or the commit all land here,
            // after the finally has closed the connection.
            Util.erro("Falha ao gerar os números de CDA.", e);
        }
    }
}
