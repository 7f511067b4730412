/*
 * Dialog that gathers the filters for a report on debts that are in protest or already protested,
 * turns them into a SQL condition, an ORDER BY clause and a heading text, and passes all three to
 * RptRelacaoDividasProtestadas. The constructor that takes an Acesso builds the form, centers it
 * and opens a transaction. The Visualizar button and the F6 hook both call ok(), which assembles
 * the strings, shows the report and then closes the dialog. Cancelar, F5 and the window's close
 * button all end in dispose(), which closes the transaction before the window is released.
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
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal filter dialog; the only state shared across its methods is the form controls, the Acesso
 * passed on to the report, and the transaction released by dispose().
 */
public class DlgRelacaoDividasProtestadas extends HotkeyDialog {
    /**
     * Holds rdNome and rdInscricao, so exactly one ordering is selected at a time; ok() asks this
     * group which one is selected.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Holds ckEmProtesto and ckProtestada; neither starts selected, so the group can be empty
     * until the user clicks one.
     */
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JRadioButton ckEmProtesto;
    private JRadioButton ckProtestada;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblA;
    private JLabel lblPeriodo;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar2;
    private JPanel pnlOrdenar3;
    private JPanel pnlOrdenar6;
    private JRadioButton rdInscricao;
    private JRadioButton rdNome;
    private EddyFormattedTextField txtDtFim;
    private EddyFormattedTextField txtDtInicio;
    /**
     * Kept only to hand to the report built in ok().
     */
    private Acesso acesso;
    /**
     * Opened in the Acesso constructor and closed in dispose(); it stays null when the other
     * constructor is used.
     */
    private Connection transacao;

    /**
     * Only calls super, without initComponents, so the form controls stay null and ok() cannot run
     * on a dialog built this way.
     */
    public DlgRelacaoDividasProtestadas(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. The form is built and packed before centralizar() runs, so the dialog already
     * has its final size at that point.
     */
    public DlgRelacaoDividasProtestadas(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // Uses the parameter, not the field, because this.acesso is only assigned on the next
        // line.
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers dialogs made with the (Frame, boolean) constructor, where no
        // transaction was opened.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        // Runs after the close attempt, so a failure while closing the connection is swallowed and
        // never stops the window from being released.
        super.dispose();
    }

    /**
     * Single exit point shared by Cancelar, F5 and the end of ok().
     */
    private void fechar() {
        this.dispose();
    }
    
    /**
     * Builds three strings: pesquisa, a WHERE-style condition on the tables aliased D and P; ord,
     * a full ORDER BY clause; and periodo, the heading text shown with the report.
     */
    private void ok() {
        StringBuilder pesquisa = new StringBuilder();
        String periodo = "";
        
        // Only Protestada is tested explicitly. When Em Protesto is chosen, or when neither button
        // in buttonGroup2 has been clicked, the else branch filters on DIVIDA_EM_PROTESTO.
        if (ckProtestada.isSelected()) {
            pesquisa.append("D.DIVIDA_PROTESTADA = 1");
            periodo += "DÍVIDAS PROTESTADAS ";
        } else {
            pesquisa.append("D.DIVIDA_EM_PROTESTO = 1");
            periodo += "DÍVIDAS EM PROTESTO ";
        }
       
        // o filtro de período só é aplicado com as duas datas preenchidas
        if (!Util.desmascarar("/ ", txtDtInicio.getText()).isEmpty() && !Util.desmascarar("/ ", txtDtFim.getText()).isEmpty()) {
            // At this point pesquisa always holds the type condition, so " AND " is always added.
            // Together with the leading space of the next append, this leaves two spaces, which
            // SQL ignores.
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The dates are passed through Util.parseSqlDate and joined into the SQL as text. For
            // example, with Protestada chosen and both dates filled, pesquisa becomes
            // "D.DIVIDA_PROTESTADA = 1 AND  D.DT_PROTESTO BETWEEN " followed by the converted
            // start date, " and ", and the converted end date.
            pesquisa.append(" D.DT_PROTESTO BETWEEN " + Util.parseSqlDate(txtDtInicio.getText()) + " and " + Util.parseSqlDate(txtDtFim.getText()));
            // The heading takes the masked field text as typed, so periodo reads "DÍVIDAS
            // PROTESTADAS " followed by the start text, " à ", and the end text. With no full
            // period, the heading keeps only the type words and their trailing space.
            periodo += txtDtInicio.getText() + " à " + txtDtFim.getText();
        }
        String ord = "";
        // The else branch covers rdInscricao. Because rdNome starts selected, one of the two is
        // always chosen.
        if (buttonGroup1.isSelected(rdNome.getModel())) {
            ord = "order by P.NOME";
        } else {
            ord = "order by D.INSCRICAO";
        }
        // The dialog itself is passed as the report's owner. The condition is passed without the
        // WHERE keyword, while ord already includes "order by".
        RptRelacaoDividasProtestadas rpt = new RptRelacaoDividasProtestadas(this, acesso, pesquisa.toString(), ord, periodo);
        rpt.exibirRelatorio();
        // Closes this dialog, and with it the transaction, once exibirRelatorio returns.
        fechar();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // buttonGroup3 is created here but no button is ever added to it.
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel5 = new JPanel();
        pnlOrdenar2 = new JPanel();
        ckEmProtesto = new JRadioButton();
        ckProtestada = new JRadioButton();
        pnlOrdenar6 = new JPanel();
        rdNome = new JRadioButton();
        rdInscricao = new JRadioButton();
        pnlOrdenar3 = new JPanel();
        lblPeriodo = new JLabel();
        txtDtInicio = new EddyFormattedTextField();
        lblA = new JLabel();
        txtDtFim = new EddyFormattedTextField();

        // Closing from the title bar calls dispose(), the same path as Cancelar, so the
        // transaction opened by the constructor is released then too.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Sends each show event to formComponentShown, whose body is empty.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // Header strip at the top of the dialog: the title and hint on the left, the printer icon
        // pushed to the right by the stretching gap.
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));


        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO GERAL DE DÍVIDAS PROTESTADAS ");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The icon is loaded from the classpath. getResource returns null if the image is missing,
        // and ImageIcon is then given null.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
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
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // The header goes to PAGE_START, the button bar (jPanel2) to SOUTH and the filter body
        // (pnlCorpo) to CENTER of the content pane's BorderLayout.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        // The labels name F5 and F6, which match the eventoF5 and eventoF6 overrides at the end of
        // the class. The Alt mnemonics are C and O.
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        // The 208-pixel minimum leading gap pushes both buttons to the right edge, and the
        // separator spans the full width above them.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(208, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 417, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.PAGE_START);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel5.setBackground(new Color(255, 255, 255));

        pnlOrdenar2.setBackground(new Color(255, 255, 255));
        pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Tipo Dívida", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        ckEmProtesto.setBackground(new Color(255, 255, 255));
        // Adding the button to buttonGroup2 makes it mutually exclusive with ckProtestada. No
        // setSelected call follows, which is why ok() has to handle an empty group.
        buttonGroup2.add(ckEmProtesto);
        ckEmProtesto.setFont(new Font("Dialog", 0, 11));
        ckEmProtesto.setText("Em Protesto");
        // Its handler is empty, so choosing Em Protesto only changes the button group's state.
        ckEmProtesto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckEmProtestoActionPerformed(evt);
            }
        });

        ckProtestada.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(ckProtestada);
        ckProtestada.setFont(new Font("Dialog", 0, 11));
        ckProtestada.setText("Protestada");

        GroupLayout pnlOrdenar2Layout = new GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(ckEmProtesto)
                .add(18, 18, 18)
                .add(ckProtestada)
                .addContainerGap(54, Short.MAX_VALUE))
        );
        pnlOrdenar2Layout.setVerticalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(pnlOrdenar2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckEmProtesto)
                    .add(ckProtestada))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlOrdenar6.setBackground(new Color(255, 255, 255));
        pnlOrdenar6.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdNome.setBackground(new Color(255, 255, 255));
        // rdNome and rdInscricao share buttonGroup1, the group ok() queries for the ordering.
        buttonGroup1.add(rdNome);
        rdNome.setFont(new Font("Dialog", 0, 11));
        // The default selection means the report is ordered by P.NOME unless the user picks
        // Inscrição.
        rdNome.setSelected(true);
        rdNome.setText("Nome");

        rdInscricao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdInscricao);
        rdInscricao.setFont(new Font("Dialog", 0, 11));
        rdInscricao.setText("Inscrição");

        GroupLayout pnlOrdenar6Layout = new GroupLayout(pnlOrdenar6);
        pnlOrdenar6.setLayout(pnlOrdenar6Layout);
        pnlOrdenar6Layout.setHorizontalGroup(
            pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar6Layout.createSequentialGroup()
                .add(rdNome)
                .add(18, 18, 18)
                .add(rdInscricao)
                .addContainerGap(102, Short.MAX_VALUE))
        );
        pnlOrdenar6Layout.setVerticalGroup(
            pnlOrdenar6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar6Layout.createSequentialGroup()
                .add(pnlOrdenar6Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdNome)
                    .add(rdInscricao))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlOrdenar3.setBackground(new Color(255, 255, 255));
        pnlOrdenar3.setBorder(BorderFactory.createTitledBorder(null, "Período", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        lblPeriodo.setFont(new Font("Dialog", 0, 11));
        lblPeriodo.setText("Periodo");

        txtDtInicio.setFont(new Font("Dialog", 0, 11));
        // The mask is applied on the field. ok() tests the text after Util.desmascarar is given
        // the characters "/" and space, so the mask's own characters are not counted as input.
        txtDtInicio.setMask("##/##/####");
        // txtDtFim is given the same name.
        txtDtInicio.setName("dt_divida"); // NOI18N

        lblA.setFont(new Font("Dialog", 0, 11));
        lblA.setText("a");

        txtDtFim.setFont(new Font("Dialog", 0, 11));
        txtDtFim.setMask("##/##/####");
        txtDtFim.setName("dt_divida"); // NOI18N

        // The row runs left to right: label, start date (116 px), "a", end date (123 px), then a
        // trailing gap that absorbs any extra width.
        GroupLayout pnlOrdenar3Layout = new GroupLayout(pnlOrdenar3);
        pnlOrdenar3.setLayout(pnlOrdenar3Layout);
        pnlOrdenar3Layout.setHorizontalGroup(
            pnlOrdenar3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar3Layout.createSequentialGroup()
                .add(lblPeriodo)
                .add(18, 18, 18)
                .add(txtDtInicio, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblA)
                .add(18, 18, 18)
                .add(txtDtFim, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                .add(0, 20, Short.MAX_VALUE))
        );
        pnlOrdenar3Layout.setVerticalGroup(
            pnlOrdenar3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar3Layout.createSequentialGroup()
                .add(pnlOrdenar3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblPeriodo)
                    .add(txtDtFim, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtDtInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblA))
                .add(0, 12, Short.MAX_VALUE))
        );

        // The type and ordering panels share a column that does not grow, while the period panel
        // spans the full width beneath them. Vertically the order is type, ordering, period.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING, false)
                            .add(GroupLayout.LEADING, pnlOrdenar6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, pnlOrdenar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlOrdenar3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(pnlOrdenar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlOrdenar6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlOrdenar3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 12, Short.MAX_VALUE))
        );

        // A thin separator at the top, then jPanel5 inset by container gaps, with stretchable
        // space below.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jSeparator1)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes above; the constructor centers it after this
        // returns.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Same path as F5: dispose without building a report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same path as F6: build the filter and show the report.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Empty, so showing the dialog does not reset or fill any field.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void ckEmProtestoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckEmProtestoActionPerformed
    }//GEN-LAST:event_ckEmProtestoActionPerformed

    /**
     * F5 hook from HotkeyDialog; it closes the dialog just as the Cancelar button does.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook from HotkeyDialog; it runs the same ok() as the Visualizar button, reading whatever
     * is in the fields at that moment.
     */
    @Override
    protected void eventoF6() {
        ok();
    }
    
}
