/*
 * Modal dialog that asks for a range of exercise years and an optional debt type, then opens the
 * open-balance report by exercise. The Acesso constructor builds the widgets, centers the dialog
 * and opens a Connection of its own. It then fills the type combo from DIVIDA_TIPO, leaving no
 * item selected. ok() is reached from Visualizar or F6. It reads both spinners, builds a SQL
 * condition on D.ID_EXERCICIO (and on D.ID_TIPO when a type is chosen) together with a title, and
 * counts open, uncancelled debt items. Only when that count is not zero does it hand condition and
 * title to RptSaldoDividaExercicio and close. Cancelar, F5 and the window's close button end in
 * dispose, which closes the connection.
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
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>Saldo em aberto da dívida por exercício, tributária e não tributária</p>
 */
@SuppressWarnings("serial")
public class DlgSaldoTotalizacaoDivida extends HotkeyDialog {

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
    private JPanel pnlOpcoes;
    /**
     * Both spinners are created with the default JSpinner model, a number model starting at 0, so
     * they hold 0 until changed; ok() treats 0 as a missing year.
     */
    private JSpinner txtExercicioFinal;
    private JSpinner txtExercicioInicial;
    /**
     * Holds one Valor per DIVIDA_TIPO row, with the description as alias and ID_TIPO as value;
     * selected index -1 means no type filter.
     */
    private JComboBox txtTipoDivida;
    /**
     * Data-access helper from the constructor; ok() runs the count query through it and passes it
     * on to the report.
     */
    Acesso acesso;
    /**
     * Connection opened in the Acesso constructor, used to fill the combo and to count rows, and
     * closed in dispose; it stays null with the boolean constructor.
     */
    private Connection transacao;

    /**
     * Same three-region frame as the other report dialogs: header at PAGE_START, options in the
     * center, buttons at SOUTH; pack() at the end sizes the dialog from everything added before
     * it.
     */
    private void initComponents() {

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
        pnlOpcoes = new JPanel();
        jLabel1 = new JLabel();
        txtExercicioInicial = new JSpinner();
        jLabel3 = new JLabel();
        txtExercicioFinal = new JSpinner();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Every time the dialog becomes visible, the cursor goes to the start-year spinner.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("SALDO DA DÍVIDA - POR TIPO DE DÍVIDAS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha o intervalo de exercícios");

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
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        // Alt+C and Alt+O are the mnemonics; the F5 and F6 in the labels are matched by eventoF5
        // and eventoF6, which call the same methods as these buttons.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(282, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlOpcoes.setBackground(new Color(255, 255, 255));
        pnlOpcoes.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Exercício Inicial:");

        txtExercicioInicial.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        txtExercicioFinal.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        txtTipoDivida.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlOpcoesLayout = new GroupLayout(pnlOpcoes);
        pnlOpcoes.setLayout(pnlOpcoesLayout);
        // Both labels share one column so the spinners and the combo start at the same x; the
        // combo is stretched to the full width of the row above it.
        pnlOpcoesLayout.setHorizontalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlOpcoesLayout.createSequentialGroup()
                        .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(0, 120, Short.MAX_VALUE))
                    .add(txtTipoDivida, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlOpcoesLayout.setVerticalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Must stay after every add; the constructor centers the dialog only after this has sized
        // it.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtExercicioInicial.requestFocus();
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Creates only the HotkeyDialog base: no widgets, no connection, no combo items, and acesso
     * stays null.
     */
    public DlgSaldoTotalizacaoDivida(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs before centralizar so the size is known, and transacao must be assigned
     * before preencherComboDividaTipo, which runs its query through it.
     */
    public DlgSaldoTotalizacaoDivida(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the boolean constructor was used; a failure while closing is swallowed so
        // super.dispose still runs.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Every closing path goes through here, so the connection is always released through dispose.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Um Valor por DIVIDA_TIPO (descrição e ID_TIPO); sem seleção inicial, todos os tributos.
     */
    private void preencherComboDividaTipo() {
        // Rows are ordered by column 2, the description, so the combo lists types alphabetically;
        // column 1 (ID_TIPO) becomes the value that ok() puts into the filter.
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // DefaultComboBoxModel selects the first item added to an empty combo; clearing the
            // selection here makes "no filter" the default.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // On failure, the combo keeps any items added before the error and the dialog still
            // opens; ok() then works with or without a type.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }

    /**
     * O intervalo de exercícios é obrigatório; o tributo é opcional. O relatório põe a pesquisa
     * logo depois do WHERE, sobre D, DI, DT e P.
     */
    private void ok() {
        // Util.extrairInteiro turns the spinner value into an int; a spinner left at its initial 0
        // fails the check below.
        int inicial = Util.extrairInteiro(txtExercicioInicial.getValue());
        int fim = Util.extrairInteiro(txtExercicioFinal.getValue());
        // Either year at 0 stops the flow with an alert and focus on the start year; nothing is
        // queried and the dialog stays open.
        if (inicial == 0 || fim == 0) {
            Util.mensagemAlerta("Digite um intervalo de exercício válido!");
            txtExercicioInicial.requestFocus();
            return;
        }

        StringBuilder pesquisa = new StringBuilder();
        // The leading space lets this text follow WHERE directly; BETWEEN includes both years, and
        // a start year greater than the end year matches nothing, so the count below reports no
        // debts.
        pesquisa.append(" D.ID_EXERCICIO BETWEEN ").append(inicial).append(" AND ").append(fim);
        String titulo = "EXERCÍCIOS DE " + inicial + " A " + fim;

        // Only a real selection adds the type filter and its description, so a title becomes
        // "EXERCÍCIOS DE x A y - description" with a type and stays "EXERCÍCIOS DE x A y" without
        // one.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            Valor v = ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida);
            pesquisa.append(" AND D.ID_TIPO = ").append(v.getValor());
            titulo = titulo + " - " + v.getAlias();
        }

        // Sem saldo em aberto o relatório sairia em branco; a tela avisa antes.
        String sql = "SELECT COUNT(*) FROM DIVIDA D"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                + " WHERE " + pesquisa + " AND D.CANCELADO_DIVIDA = 0 AND DI.CANCELADO_DIVIDA = 0 AND D.QUITADO = 0";
        // Uses the same joins and condition as the report; the inner joins drop debts that have no
        // item, type or person, and the filters keep only uncancelled, unpaid (QUITADO = 0) debts.
        // A zero count shows an alert and keeps the dialog open.
        if (acesso.getPrimeiroValorInt(transacao, sql) == 0) {
            Util.mensagemAlerta("Nenhuma dívida em aberto encontrada para a pesquisa informada!");
            return;
        }

        // Receives the condition as text and the title, not this dialog's connection, so the
        // dialog can close and release its connection right after the report is shown.
        RptSaldoDividaExercicio rpt = new RptSaldoDividaExercicio(this, acesso, null, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();

        fechar();
    }
}
