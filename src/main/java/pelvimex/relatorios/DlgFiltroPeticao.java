/*
 * Holds the shared screen and flow of the petition-filter report dialogs: a header, a choice
 * between a date range and one petition number, an optional panel of the report's own options, and
 * the Visualizar and Cancelar buttons. A subclass builds the screen by calling
 * initComponents(title, optionsTitle, options) from its own constructor and then sets acesso.
 * Visualizar or F7 runs ok(), which calls permitirGerar(), then existemPeticoes(), then the
 * subclass's gerarRelatorio(). existemPeticoes() appends a parameterised DP condition to
 * getSqlContagem(). Subclasses may override the count SQL, the empty message and the validation,
 * and can read the protected radios and fields or use filtro(alias) to build their own queries.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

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

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Common part of the Relatórios > Execução Fiscal dialogs that take a petition-date range or one
 * petition number (DlgAR, DlgCartaCitacao, DlgProtocoloExpedicao, DlgRelacaoProcessoExtintos,
 * DlgCapaProcesso, DlgConjuntoDocProcessos, DlgExtratoExecucao): the header, the filter, the
 * report's own options below it, the buttons, the validation and the "nothing matches" check.
 * Each dialog gives its title, its options and gerarRelatorio().
 */
abstract class DlgFiltroPeticao extends HotkeyDialog {

    /**
     * Set by the constructors after the screen is built; existemPeticoes() opens its connection
     * from it.
     */
    protected Acesso acesso;

    /**
     * Builds the screen with the report's title; opcoes, when given, are the report's own choices,
     * listed in a panel titled tituloOpcoes below the filter.
     */
    protected void initComponents(String titulo, String tituloOpcoes, AbstractButton... opcoes) {

        // buttonGroup1 only ever holds ckData and ckPeticao. The report's options are not added to
        // it, so each subclass groups its own options, as DlgExtratoExecucao does with
        // buttonGroup2.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        ckData = new JRadioButton();
        txtDataPeticaoInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataPeticaoFinal = new EddyFormattedTextField();
        ckPeticao = new JRadioButton();
        txtPeticao = new JTextField();
        jPanel3 = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText(titulo);

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Preencha a data de petição ou o nº da petição.");

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header: title and subtitle on the left, the icon pushed right by a gap that can grow,
        // and a full-width separator under both.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
                .add(jLabel6)
                .add(22, 22, 22))
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        // Labelled F7 to match eventoF7, which runs the same ok().
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        ckData.setBackground(new Color(255, 255, 255));
        // Both filters share one group, so choosing one clears the other. permitirGerar, filtro
        // and existemPeticoes test only ckData and treat every other state as the number filter.
        buttonGroup1.add(ckData);
        ckData.setFont(new Font("Dialog", 0, 11));
        // The date range is the default choice.
        ckData.setSelected(true);
        ckData.setText("Data da Petição:");

        txtDataPeticaoInicial.setFont(new Font("Dialog", 0, 11));
        // With this mask, an untouched field reads "  /  /    ", the exact text permitirGerar()
        // checks for.
        txtDataPeticaoInicial.setMask("##/##/####");
        // Clicking or pressing any key in a field selects that field's filter, so the radio choice
        // follows where the user is typing.
        txtDataPeticaoInicial.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDataPeticaoInicialMouseClicked(evt);
            }
        });
        txtDataPeticaoInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataPeticaoInicialKeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataPeticaoFinal.setFont(new Font("Dialog", 0, 11));
        txtDataPeticaoFinal.setMask("##/##/####");
        txtDataPeticaoFinal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDataPeticaoFinalMouseClicked(evt);
            }
        });
        txtDataPeticaoFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataPeticaoFinalKeyPressed(evt);
            }
        });

        ckPeticao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckPeticao);
        ckPeticao.setFont(new Font("Dialog", 0, 11));
        ckPeticao.setText("Nº da Petição:");

        txtPeticao.setFont(new Font("Dialog", 0, 11));
        txtPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtPeticaoMouseClicked(evt);
            }
        });
        txtPeticao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPeticaoKeyPressed(evt);
            }
        });

        jPanel3.setBackground(new Color(255, 255, 255));
        // tituloOpcoes is null when the constructor without options is used. In that case the
        // panel never enters the layout (see below), so its border is not seen.
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, tituloOpcoes, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        // The options one under the other, as many as the report has.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Stacks the options vertically, adding a related gap only before the second and later
        // ones. For example, two options give option 0, gap, option 1. All options share one
        // leading column.
        GroupLayout.ParallelGroup opcoesH = jPanel3Layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup opcoesV = jPanel3Layout.createSequentialGroup();
        for (int i = 0; i < opcoes.length; i++) {
            opcoes[i].setBackground(new Color(255, 255, 255));
            opcoes[i].setFont(new Font("Dialog", 0, 11));
            if (i > 0) {
                opcoesV.addPreferredGap(LayoutStyle.RELATED);
            }
            opcoesH.add(opcoes[i]);
            opcoesV.add(opcoes[i]);
        }
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(opcoesH)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The trailing container gap is appended after the loop, so it sits below the last option.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(opcoesV
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The filter block is built once and used by both branches below. The left column holds
        // the two radios; the right column holds the date pair (80 wide each, with "à" between
        // them) or the number field (also 80 wide).
        GroupLayout.SequentialGroup filtroH = pnlCorpoLayout.createSequentialGroup()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(ckData)
                .add(ckPeticao))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .add(txtDataPeticaoInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jLabel3)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(txtDataPeticaoFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .add(txtPeticao, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE));
        // The vertical sequence is left open here so that the options panel can be appended before
        // the closing gap.
        GroupLayout.SequentialGroup corpoV = pnlCorpoLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(ckData)
                .add(txtDataPeticaoInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3)
                .add(txtDataPeticaoFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(ckPeticao)
                .add(txtPeticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        // With no options, jPanel3 is never placed in any group. GroupLayout only adds to pnlCorpo
        // the components placed in its groups, so the panel does not appear.
        if (opcoes.length == 0) {
            pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(filtroH)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
        } else {
            pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(filtroH)
                        .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
            );
            // Appended before the container gap that is added at setVerticalGroup below. Reversing
            // the order would put the gap above the panel.
            corpoV.addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(corpoV
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Gives the dialog its preferred size; the constructors call centralizar only after this.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Typing in or clicking a field chooses its filter.
     */
    private void txtDataPeticaoInicialMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtDataPeticaoInicialKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtDataPeticaoFinalMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtDataPeticaoFinalKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtPeticaoMouseClicked(MouseEvent evt) {
        ckPeticao.setSelected(true);
    }

    private void txtPeticaoKeyPressed(KeyEvent evt) {
        ckPeticao.setSelected(true);
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF7() {
        ok();
    }

    /**
     * Package-private, so only dialogs in this package can extend it. This one calls only super
     * and builds nothing; the subclass must call initComponents itself.
     */
    DlgFiltroPeticao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The dialog as Principal opens it, without options of its own.
     */
    DlgFiltroPeticao(Frame parent, Acesso acesso, String titulo) {
        // Not modal. It passes a null options title and no options, which leaves only the filter
        // on the screen.
        super(parent, false);
        initComponents(titulo, null);
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Ação do botão [Visualizar].
     */
    private void ok() {

        // The order matters: validation comes first so that empty fields never reach the count
        // query, and the report opens only after the count finds something. ok() never disposes
        // the dialog, so it stays open for another query.
        if (!permitirGerar()) {
            return;
        }

        if (!existemPeticoes()) {
            Util.mensagemAlerta(getMensagemVazia());
            return;
        }

        gerarRelatorio();
    }

    /**
     * Opens the report of the chosen petitions.
     */
    protected abstract void gerarRelatorio();

    /**
     * Protected so that a report can add its own checks. Returning false stops ok() before any
     * query runs.
     */
    protected boolean permitirGerar() {

        // "  /  /    " is the empty date mask
        if (ckData.isSelected() && (txtDataPeticaoInicial.getText().equals("  /  /    ") || txtDataPeticaoFinal.getText().equals("  /  /    "))) {
            Util.mensagemAlerta("Digite a Data da Petição Inicial e Final!");
            return false;
        }

        // Trimmed, so a number made only of spaces is rejected.
        if (ckPeticao.isSelected() && txtPeticao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Petição!");
            return false;
        }

        return true;
    }

    /**
     * The " AND ..." fragment of the chosen petition filter, on the alias the report gives to
     * DIVIDA_PETICAO.
     */
    protected String filtro(String alias) {
        // Unlike existemPeticoes(), the values are inlined through Util.parseSqlDate and
        // Util.parseSqlStr. The leading " AND " means the caller's query must already have a
        // WHERE. For example, with alias "DP" and the date filter chosen, this returns " AND
        // DP.DT_PETICAO BETWEEN " followed by the two converted dates.
        if (ckData.isSelected()) {
            return " AND " + alias + ".DT_PETICAO BETWEEN " + Util.parseSqlDate(txtDataPeticaoInicial.getText()) + " AND " + Util.parseSqlDate(txtDataPeticaoFinal.getText());
        }
        return " AND " + alias + ".ID_PETICAO = " + Util.parseSqlStr(txtPeticao.getText().trim());
    }

    /**
     * The count that tells whether the report has anything to show, up to the WHERE (or AND) the
     * petition filter on DP (DIVIDA_PETICAO) follows.
     */
    protected String getSqlContagem() {
        // The trailing space matters because existemPeticoes() appends its condition with no
        // separator.
        return "SELECT COUNT(*) FROM DIVIDA_PETICAO DP WHERE ";
    }

    protected String getMensagemVazia() {
        return "Nenhuma petição encontrada para a pesquisa informada!";
    }

    /**
     * Whether the count of getSqlContagem() finds anything for the chosen date or number.
     */
    private boolean existemPeticoes() {
        // The condition always names DP, so any override of getSqlContagem() must give
        // DIVIDA_PETICAO that alias. For example, with the date filter the base query becomes
        // "SELECT COUNT(*) FROM DIVIDA_PETICAO DP WHERE DP.DT_PETICAO BETWEEN ? AND ?".
        String sql = getSqlContagem()
                + (ckData.isSelected() ? "DP.DT_PETICAO BETWEEN ? AND ?" : "DP.ID_PETICAO = ?");
        // The inner finally closes the connection on both the success path and the error path.
        Connection cnn = acesso.novaTransacao();
        try {
            try {
                PreparedStatement st = cnn.prepareStatement(sql);
                if (ckData.isSelected()) {
                    // The dates are bound as the masked text, "dd/mm/yyyy", with setString.
                    // filtro() instead converts them with Util.parseSqlDate.
                    st.setString(1, txtDataPeticaoInicial.getText());
                    st.setString(2, txtDataPeticaoFinal.getText());
                } else {
                    st.setString(1, txtPeticao.getText().trim());
                }
                ResultSet rs = st.executeQuery();
                // COUNT(*) returns exactly one row, so the result of next() is not checked.
                rs.next();
                boolean existe = rs.getInt(1) > 0;
                st.close();
                return existe;
            } finally {
                cnn.close();
            }
        } catch (Exception ex) {
            // Any exception shows this error and returns false. ok() then also shows
            // getMensagemVazia(), so a failed query produces two messages.
            Util.erro("Falha ao pesquisar as petições.", ex);
            return false;
        }
    }

    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    /**
     * Protected so that subclasses can tell which filter is chosen when they build their report's
     * condition.
     */
    protected JRadioButton ckData;
    protected JRadioButton ckPeticao;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    /**
     * The three input fields are protected for the same reason: each subclass's gerarRelatorio
     * reads their text.
     */
    protected EddyFormattedTextField txtDataPeticaoFinal;
    protected EddyFormattedTextField txtDataPeticaoInicial;
    protected JTextField txtPeticao;
    // End of variables declaration
}
