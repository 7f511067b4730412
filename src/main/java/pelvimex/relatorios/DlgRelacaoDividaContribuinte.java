/*
 * A modal Swing dialog that collects a range of exercise years and one tribute (debt type), turns
 * them into an SQL filter fragment and hands that fragment to RptDividaContribuinte for display.
 * The constructor that takes an Acesso builds the form, centres the window, opens a transaction
 * and loads the tribute list from DIVIDA_TIPO. The Visualizar button and the F6 key both run ok(),
 * which builds the filter, shows the report and closes the dialog. The Cancelar button and the F5
 * key only close it. Every way of closing ends in dispose(), which closes the transaction opened
 * by the constructor.
 */
package pelvimex.relatorios;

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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5 and eventoF6 hooks of HotkeyDialog so that the keys named on the button
 * labels ("F5 - Cancelar", "F6 - Visualizar") do the same as the buttons.
 */
public class DlgRelacaoDividaContribuinte extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JSpinner txtExercicioFinal;
    private JSpinner txtExercicioInicial;
    private JComboBox txtTipoDivida;
    /**
     * Kept after construction because preencherComboDividaTipo runs its query through it and ok()
     * passes it on to the report.
     */
    Acesso acesso;
    /**
     * Opened in the constructor with acesso.novaTransacao() and closed only in dispose(). It stays
     * null when the (Frame, boolean) constructor is used.
     */
    private Connection transacao;
    private String ordem;

    /**
     * Builds three regions in the content pane's BorderLayout: a header at PAGE_START, the button
     * bar at SOUTH and the form body at CENTER. The final pack() sizes the window from the
     * preferred sizes these layouts give, so it has to stay the last step.
     */
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jLabel3 = new JLabel();
        txtExercicioFinal = new JSpinner();
        txtExercicioInicial = new JSpinner();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox<>();

        // With DISPOSE_ON_CLOSE, closing from the window frame also goes through the overridden
        // dispose(), so the transaction is closed on that path too.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Sends the shown event to formComponentShown.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD. The other labels use style 0, which is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DAS DÍVIDAS / CONTRIBUINTES");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha o exercício inicial e final das dívidas inscritas");

        jLabel6.setIcon(new ImageIcon(
                getClass().getResource(
                        "/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(
                jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally, the title and subtitle share one left-aligned column. The gap after them
        // starts at 102 and can grow to Short.MAX_VALUE, which keeps the printer icon at the right
        // edge. The separator spans the full width, with a preferred width of 446.
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout
                                        .createParallelGroup(
                                                GroupLayout.LEADING)
                                        .add(labTitulo)
                                        .add(jLabel2))
                                .addPreferredGap(
                                        LayoutStyle.RELATED,
                                        102,
                                        Short.MAX_VALUE)
                                .add(jLabel6)
                                .addContainerGap())
                        .add(jSeparator2,
                                GroupLayout.DEFAULT_SIZE,
                                446,
                                Short.MAX_VALUE));
        // Vertically, the two stacked labels sit next to the icon, which may stretch. The
        // separator below them is fixed at 6 pixels high.
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(jPanel1Layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel1Layout
                                        .createParallelGroup(
                                                GroupLayout.LEADING)
                                        .add(jPanel1Layout
                                                .createSequentialGroup()
                                                .add(labTitulo)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(jLabel2))
                                        .add(jLabel6,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(jSeparator2,
                                        GroupLayout.PREFERRED_SIZE,
                                        6,
                                        GroupLayout.PREFERRED_SIZE)));

        // The header goes at PAGE_START so it stays above the form body added at CENTER.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C triggers the same action as a click on this button.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(
                jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap is at least 230 and can grow, so both buttons stay
        // right-aligned with Visualizar before Cancelar. The separator stretches across the whole
        // bar above them.
        jPanel4Layout
                .setHorizontalGroup(jPanel4Layout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                                jSeparator3,
                                GroupLayout.DEFAULT_SIZE,
                                446,
                                Short.MAX_VALUE)
                        .add(GroupLayout.TRAILING,
                                jPanel4Layout
                                        .createSequentialGroup()
                                        .addContainerGap(
                                                230,
                                                Short.MAX_VALUE)
                                        .add(btnImprimir)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(btnCancelar)
                                        .addContainerGap()));
        // The buttons share a baseline. Cancelar is fixed at 25 pixels high, while Visualizar may
        // grow to fill the row.
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(jPanel4Layout
                                .createSequentialGroup()
                                .add(jSeparator3,
                                        GroupLayout.PREFERRED_SIZE,
                                        6,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        LayoutStyle.RELATED)
                                .add(jPanel4Layout
                                        .createParallelGroup(
                                                GroupLayout.BASELINE)
                                        .add(btnCancelar,
                                                GroupLayout.PREFERRED_SIZE,
                                                25,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(btnImprimir,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addContainerGap()));

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Exercício Final:");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Exercício Inicial:");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        // The component name matches the ID_TIPO column whose values preencherComboDividaTipo puts
        // in this list.
        txtTipoDivida.setName("id_tipo");
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(
                pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The inner parallel group is created with resizable false, so the tribute row takes the
        // width of the year row. The combo, which has a minimum of 0 and can grow, stretches to
        // line up with the final-year spinner. The two year spinners are fixed at 77 wide, with a
        // fixed 26 gap between them. The right margin is at least 94.
        pnlCorpoLayout
                .setHorizontalGroup(pnlCorpoLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(pnlCorpoLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(pnlCorpoLayout
                                        .createParallelGroup(
                                                GroupLayout.LEADING,
                                                false)
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(jLabel1)
                                                .addPreferredGap(
                                                        LayoutStyle.UNRELATED)
                                                .add(txtExercicioInicial,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        77,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .add(26,
                                                        26,
                                                        26)
                                                .add(jLabel3)
                                                .addPreferredGap(
                                                        LayoutStyle.RELATED)
                                                .add(txtExercicioFinal,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        77,
                                                        GroupLayout.PREFERRED_SIZE))
                                        .add(pnlCorpoLayout
                                                .createSequentialGroup()
                                                .add(jLabel4)
                                                .addPreferredGap(
                                                        LayoutStyle.UNRELATED)
                                                .add(txtTipoDivida,
                                                        0,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)))
                                .addContainerGap(
                                        94,
                                        Short.MAX_VALUE)));
        // Vertically there are 19 pixels above the year row, 18 between the rows and at least 25
        // below the tribute row. The year row aligns the final-year spinner on its trailing edge
        // with the baseline group of labels and the initial spinner.
        pnlCorpoLayout
                .setVerticalGroup(pnlCorpoLayout
                        .createParallelGroup(
                                GroupLayout.LEADING)
                        .add(pnlCorpoLayout
                                .createSequentialGroup()
                                .add(19,
                                        19,
                                        19)
                                .add(pnlCorpoLayout
                                        .createParallelGroup(
                                                GroupLayout.TRAILING,
                                                false)
                                        .add(txtExercicioFinal)
                                        .add(pnlCorpoLayout
                                                .createParallelGroup(
                                                        GroupLayout.BASELINE)
                                                .add(jLabel3)
                                                .add(jLabel1)
                                                .add(txtExercicioInicial,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .add(18,
                                        18,
                                        18)
                                .add(pnlCorpoLayout
                                        .createParallelGroup(
                                                GroupLayout.BASELINE)
                                        .add(jLabel4)
                                        .add(txtTipoDivida,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(
                                        25,
                                        Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * Cancelling builds no report and only closes the dialog, which also releases the transaction.
     */
    private void btnCancelarActionPerformed(
            ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(
            ActionEvent evt) {
        ok();
    }

    private void formComponentShown(
            ComponentEvent evt) {
    }

    private void txtTipoDividaKeyPressed(
            KeyEvent evt) {

    }

    /**
     * F5 does the same as the Cancelar button, so the keyboard and the mouse close the dialog the
     * same way.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 runs the same ok() as the Visualizar button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * This constructor only calls the superclass. It does not build the components, open a
     * transaction or load the tribute list.
     */
    public DlgRelacaoDividaContribuinte(
            Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters. initComponents must create txtTipoDivida before the list is filled.
     * this.acesso must also be set before preencherComboDividaTipo runs, because that method reads
     * the field and not the parameter. If the field were still null, the call would throw and land
     * in its catch block, which reports a load failure.
     */
    public DlgRelacaoDividaContribuinte(
            Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();

        // The Connection returned here is held in transacao only so that dispose() can close it.
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    /**
     * Reads every DIVIDA_TIPO row sorted by column 2, the description. Each row is wrapped in a
     * Valor whose alias is the description and whose value is the integer ID_TIPO. For example, a
     * row (3, "IPTU") becomes a Valor with alias "IPTU" and value 3. Any exception is passed to
     * Util.erro. Rows added before the failure stay in the list.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso
                    .createStatement()
                    .executeQuery(sql);

            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Clearing the selection means no tribute filter applies until the user picks one. An
            // index of -1 is accepted by JComboBox even when the query returned no rows.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }

    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the (Frame, boolean) constructor, which never opens a transaction.
        // Errors from close() are ignored so that super.dispose() still runs and the window is
        // released.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * This is the single closing path shared by the Cancelar button, F5 and the end of ok().
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the filter fragment from the form. Each clause begins with " AND ", so the fragment
     * only reads as valid SQL after an existing condition. Both clauses can be present, one or
     * neither.
     */
    private void ok() {

        // If neither filter applies, this stays empty and the report warns and is not built.
        StringBuffer pesquisa = new StringBuffer();

        // The year clause is added only when Util.extrairInteiro gives a non-zero number for both
        // spinners. If only one year is filled in, no year filter applies. The raw spinner values
        // are appended, not the extracted integers. For example, 2018 and 2020 give " AND
        // D.ID_EXERCICIO BETWEEN 2018 AND 2020". BETWEEN includes both ends. If the initial year
        // is higher than the final one, no row satisfies the clause.
        if (Util.extrairInteiro(
                txtExercicioInicial.getValue()) != 0
                && Util.extrairInteiro(
                        txtExercicioFinal.getValue()) != 0) {
            pesquisa.append(
                    " AND D.ID_EXERCICIO BETWEEN ")
                    .append(
                            txtExercicioInicial.getValue())
                    .append(" AND ")
                    .append(
                            txtExercicioFinal.getValue());
        }

        // A tribute clause is added only when an item is selected. With the years above and a
        // selected ID_TIPO of 3, the finished fragment is " AND D.ID_EXERCICIO BETWEEN 2018 AND
        // 2020 AND D.ID_TIPO  = 3".
        if (txtTipoDivida.getSelectedIndex() != -1) {
            // This appends the numeric ID_TIPO held by the selected Valor, not the description
            // shown in the list.
            pesquisa.append(" AND D.ID_TIPO  = ")
                    .append(
                            ModeloCadastro.extrairValorItemSelecionadoCombo(
                                    txtTipoDivida)
                                    .getValor());
        }

        // The report receives this dialog, the same Acesso used to load the list and the fragment,
        // which may be empty.
        RptDividaContribuinte rpt = new RptDividaContribuinte(
                this, acesso, pesquisa.toString());

        rpt.exibirRelatorio();

        // The dialog, and with it the transaction, is closed once exibirRelatorio returns.
        fechar();
    }

}
