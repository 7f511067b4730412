/*
 * Shows a modal dialog where the user types an initial and a final parcelamento date and opens the
 * monthly summary report for that range. The constructor that takes an Acesso builds the
 * components, centers the dialog and opens a transaction from that Acesso; dispose closes it. The
 * Cancelar button, the F5 hook and the window's close button all end in dispose. The Visualizar
 * button and the F6 hook call ok(), which builds a BETWEEN filter and a title from the two fields,
 * passes them to RptResumoParcelamentoMensal and then closes the dialog.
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides HotkeyDialog's eventoF5 and eventoF6 hooks below so that they behave like the Cancelar
 * and Visualizar buttons.
 */
public class DlgResumoParcelamentoMensal extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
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
    private JPanel pnlExercicio;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Passed to RptResumoParcelamentoMensal in ok() and used in the constructor to open transacao.
     */
    Acesso acesso;
    /**
     * Opened only by the Acesso constructor and closed in dispose. It is null after the (Frame,
     * boolean) constructor.
     */
    private Connection transacao;
    private String ordem;

    /**
     * Creates all the fields the handlers read, so it must run before them. It places the header
     * at PAGE_START, the date panel in CENTER and the button bar at SOUTH, then packs.
     */
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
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
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel3 = new JLabel();

        // The close button of the window calls the overridden dispose(), so the transaction is
        // released on that path as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Moves focus to the initial-date field every time the dialog is shown.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESUMO MENSAL DOS PARCELAMENTOS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final do parcelamento");

        // The printer icon comes from the classpath; getResource returns null if the image is
        // absent.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 115, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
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
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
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
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(247, Short.MAX_VALUE)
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
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Data do Parcelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        pnlExercicio.setFont(new Font("Dialog", 1, 11));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // The initial and final fields share this mask, and ok() reads their getText() values as
        // typed.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 51, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(66, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes above; it must come after every component is
        // added.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtDataInicial.requestFocus();
    }

    /**
     * Matches the F5 label on btnCancelar by running the same fechar().
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Matches the F6 label on btnImprimir, so a key press and a click both run ok().
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Only the superclass runs. No components exist afterwards and transacao stays null, so
     * dispose does not try to close it.
     */
    public DlgResumoParcelamentoMensal(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds and packs the components, then centers the dialog. Only after that is a transaction
     * opened and the Acesso stored.
     */
    public DlgResumoParcelamentoMensal(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the constructor that opens no transaction. Close errors are
        // ignored so that super.dispose() still releases the window.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * The common exit for Cancelar, F5 and a completed ok().
     */
    private void fechar() {
        dispose();
    }

    /**
     * The filter is a BETWEEN on DP.DT_PARCELAMENTO, and each field's text goes through
     * Util.parseSqlStr before it is joined in.
     */
    private void ok() {
        String titulo = "";
        StringBuffer pesquisa = new StringBuffer();

        if (pesquisa.length() != 0) {
            pesquisa.append(" AND ");
        }
        pesquisa.append(" DP.DT_PARCELAMENTO BETWEEN " + Util.parseSqlStr(txtDataInicial.getText())
                + " and " + Util.parseSqlStr(txtDataFinal.getText()));

        // Built from the masked text as typed: fields holding A and B give "De A à B".
        titulo = "De " + txtDataInicial.getText() + " à " + txtDataFinal.getText();

        // No emptiness check is made on the fields here; the monthly report is created with the
        // filter and title as built above.
        RptResumoParcelamentoMensal rpt = new RptResumoParcelamentoMensal(this, acesso, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        // Runs after exibirRelatorio returns, so the dialog and its transaction outlast the report
        // call.
        fechar();

    }

}
