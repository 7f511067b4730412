/*
 * Modal dialog that asks for a payment date range and opens the monthly summary report of
 * installment payments. The Acesso constructor builds the widgets, centers the dialog and opens a
 * Connection of its own. That connection serves the row count in ok() and is closed in dispose.
 * The Visualizar button and F6 both call ok(). ok() checks both dates, builds a SQL condition on
 * DPI.DT_PAGAMENTO and a title, counts matching uncancelled payments, and hands condition and
 * title to RptResumoPgtoFiscalAdministrativo only when the count is not zero. Cancelar, F5 and the
 * window's close button all end in dispose.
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>Resumo mensal dos pagamentos de parcelamentos, em execução fiscal e administrativos</p>
 */
@SuppressWarnings("serial")
public class DlgResumoPgtoFiscalAdministrativo extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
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
     * Both date fields use the ##/##/#### mask; ok() validates their raw text with Util.isDate and
     * copies that same text into the report title.
     */
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Data-access helper from the constructor; ok() runs the count query through it and passes it
     * on to the report.
     */
    Acesso acesso;
    /**
     * Connection opened in the Acesso constructor and owned by this dialog until dispose; it stays
     * null when the boolean constructor is used, which is why dispose checks for null.
     */
    private Connection transacao;

    /**
     * Builds three regions: a header with title, hint and printer icon at PAGE_START, the date
     * fields in the center, and the buttons at SOUTH; pack() comes last because it sizes the
     * dialog from the preferred sizes of everything added before it.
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
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Every time the dialog becomes visible, formComponentShown puts the cursor in the start
        // date, so typing can begin at once.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESUMO MENSAL DE EXECUÇÃO E ADMINISTRATIVO");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha o período dos pagamentos");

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
        // and eventoF6, which run the same actions as these two buttons.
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
        pnlOpcoes.setBorder(BorderFactory.createTitledBorder(null, "Data de Pagamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        txtDataInicial.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        GroupLayout pnlOpcoesLayout = new GroupLayout(pnlOpcoes);
        pnlOpcoes.setLayout(pnlOpcoesLayout);
        pnlOpcoesLayout.setHorizontalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOpcoesLayout.setVerticalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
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

        // Must stay after every add to the content pane; the constructor calls centralizar only
        // after this has sized the window.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Runs on each show, not only the first, because it is driven by componentShown.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtDataInicial.requestFocus();
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Creates only the HotkeyDialog base: no widgets are built and transacao and acesso stay null.
     */
    public DlgResumoPgtoFiscalAdministrativo(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents runs first so pack() has sized the dialog before centralizar; the connection
     * from acesso.novaTransacao() is then held until dispose.
     */
    public DlgResumoPgtoFiscalAdministrativo(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the boolean constructor was used; a failure while closing is swallowed so
        // super.dispose still runs and the window goes away.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Every closing path (Cancelar, F5, F6 after a report) goes through here, so the connection is
     * always released through dispose.
     */
    private void fechar() {
        dispose();
    }

    /**
     * O período é obrigatório. O relatório usa a pesquisa duas vezes, dentro e fora de uma
     * sub-consulta, e só DP e DPI existem nas duas.
     */
    private void ok() {
        // Either invalid date stops the flow with an alert and focus back on the start date; no
        // query is run and the dialog stays open.
        if (!Util.isDate(txtDataInicial.getText()) || !Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Digite um intervalo válido!");
            txtDataInicial.requestFocus();
            return;
        }

        // Util.parseSqlDate turns each typed date into the literal embedded here; the leading
        // space lets the text follow WHERE directly, and BETWEEN includes payments made on both
        // the first and the last day.
        String pesquisa = " DPI.DT_PAGAMENTO BETWEEN " + Util.parseSqlDate(txtDataInicial.getText())
                + " AND " + Util.parseSqlDate(txtDataFinal.getText());
        // Built from the raw field text, so the title shows the dates exactly as typed in the
        // mask.
        String titulo = "PERÍODO DE " + txtDataInicial.getText() + " À " + txtDataFinal.getText();

        // Sem pagamentos o relatório sairia em branco; a tela avisa antes.
        String sql = "SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO DP"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA"
                + " WHERE " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO = 0 AND DPI.CANCELADO_PAGAMENTO = 0";
        // Applies the same condition as the report, joined on both ID_PARCELAMENTO and ID_PESSOA,
        // and excludes cancelled installment plans and cancelled payments; a zero count shows an
        // alert and keeps the dialog open so the period can be changed.
        if (acesso.getPrimeiroValorInt(transacao, sql) == 0) {
            Util.mensagemAlerta("Nenhum pagamento encontrado no período informado!");
            return;
        }

        // The report receives acesso, the condition and the title, but not this dialog's
        // connection, so closing the dialog right afterwards does not take that connection away
        // from the report.
        RptResumoPgtoFiscalAdministrativo rpt = new RptResumoPgtoFiscalAdministrativo(this, acesso, pesquisa, titulo);
        rpt.exibirRelatorio();

        fechar();
    }
}
