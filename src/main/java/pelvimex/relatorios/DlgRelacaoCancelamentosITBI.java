/*
 * Swing dialog that takes a calculation date and either shows the list of cancelled ITBI guides
 * updated to that date, or computes a single guide from a typed value and due date. The Acesso
 * constructor builds the components, centres the dialog, stores the access object and fills the
 * date with today. The F6 key and the Visualizar button both run ok(), which checks the inputs,
 * builds one of the two report objects, shows it and then disposes the dialog. The F5 key and the
 * Cancelar button dispose it without printing.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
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
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Relação ITBI Cancelados: as guias de ITBI canceladas do sistema de ITBI com os valores
 * atualizados até a data informada (RptRelacaoCancelamentosITBI), ou o cálculo de uma guia
 * digitada, com valor e vencimento (RptRelacaoCancelamentosITBIManual).
 */
public class DlgRelacaoCancelamentosITBI extends HotkeyDialog {

    /**
     * Groups the two radio buttons so only one of the two reports can be chosen at a time; ok()
     * reads only rdRelacao to decide which report to build.
     */
    private ButtonGroup GroupTipo;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JCheckBox ckCorrecao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlGuia;
    private JPanel pnlTipo;
    private JRadioButton rdManual;
    private JRadioButton rdRelacao;
    /**
     * Date up to which values are updated; both reports use it, so ok() checks it before anything
     * else.
     */
    private EddyFormattedTextField txtData;
    /**
     * Guide value for the single-guide calculation; ok() turns its text into a double with
     * Util.parseBrStrToDouble.
     */
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;
    /**
     * Set only by the Acesso constructor and passed unchanged to whichever report ok() builds.
     */
    Acesso acesso;

    /**
     * Builds three regions: a header at PAGE_START, the button bar at SOUTH and the input body at
     * CENTER. The final pack() sizes the dialog from the preferred sizes set here. Every field
     * used by the other methods is created here, so this must run before any of them.
     */
    private void initComponents() {

        GroupTipo = new ButtonGroup();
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
        pnlTipo = new JPanel();
        rdRelacao = new JRadioButton();
        rdManual = new JRadioButton();
        jLabel1 = new JLabel();
        txtData = new EddyFormattedTextField();
        pnlGuia = new JPanel();
        jLabel3 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel4 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        ckCorrecao = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // On every showing of the dialog, focus goes to the date field through formComponentShown.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO ITBI CANCELADOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // ImageIcon cannot take a null URL, so if this image is not on the classpath, building the
        // dialog fails here.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap from 150 up to Short.MAX_VALUE absorbs any extra width, keeping the titles on
        // the left and the printer icon 25 pixels from the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 150, Short.MAX_VALUE)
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

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // The mnemonics give Alt+C and Alt+O; the F5 and F6 shown in the labels are handled
        // separately by eventoF5 and eventoF6.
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

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The flexible leading container gap pushes both buttons to the right edge, and the
        // separator stretches across the full width from a default of 480.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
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
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        pnlTipo.setBackground(new Color(255, 255, 255));
        pnlTipo.setBorder(BorderFactory.createTitledBorder(null, "Imprimir", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdRelacao.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdRelacao);
        rdRelacao.setFont(new Font("Dialog", 0, 11));
        // Pre-selecting the list report means a user who only confirms the date gets the list, not
        // the single-guide calculation.
        rdRelacao.setSelected(true);
        rdRelacao.setText("Relação das guias canceladas");

        rdManual.setBackground(new Color(255, 255, 255));
        GroupTipo.add(rdManual);
        rdManual.setFont(new Font("Dialog", 0, 11));
        rdManual.setText("Cálculo de uma guia");

        GroupLayout pnlTipoLayout = new GroupLayout(pnlTipo);
        pnlTipo.setLayout(pnlTipoLayout);
        pnlTipoLayout.setHorizontalGroup(
            pnlTipoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTipoLayout.createSequentialGroup()
                .add(rdRelacao)
                .add(18, 18, 18)
                .add(rdManual)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTipoLayout.setVerticalGroup(
            pnlTipoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(rdRelacao)
            .add(rdManual)
        );

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Calcular até:");

        txtData.setFont(new Font("Dialog", 0, 11));
        // The mask fixes a two-two-four digit layout with slashes, which is the form ok() then
        // checks with Util.isDate.
        txtData.setMask("##/##/####");

        pnlGuia.setBackground(new Color(255, 255, 255));
        pnlGuia.setBorder(BorderFactory.createTitledBorder(null, "Guia (cálculo de uma guia)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Valor:");

        // The value field has no default; ok() rejects it unless the parsed value is above zero.
        txtValor.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Vencimento:");

        txtVencimento.setFont(new Font("Dialog", 0, 11));
        txtVencimento.setMask("##/##/####");

        ckCorrecao.setBackground(new Color(255, 255, 255));
        ckCorrecao.setFont(new Font("Dialog", 0, 11));
        // Checked by default. Its state is passed as the last argument of the single-guide report
        // and is ignored when the list report is chosen.
        ckCorrecao.setSelected(true);
        ckCorrecao.setText("Aplicar correção monetária");

        GroupLayout pnlGuiaLayout = new GroupLayout(pnlGuia);
        pnlGuia.setLayout(pnlGuiaLayout);
        pnlGuiaLayout.setHorizontalGroup(
            pnlGuiaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGuiaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGuiaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlGuiaLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtValor, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(ckCorrecao))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlGuiaLayout.setVerticalGroup(
            pnlGuiaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGuiaLayout.createSequentialGroup()
                .add(pnlGuiaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckCorrecao)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Stacks the report-type panel, the date row and the guide panel in one column; the two
        // titled panels stretch to the body width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlTipo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(pnlGuia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The top separator is held at 2 pixels, and a fixed 14-pixel gap separates it from the
        // report-type panel.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlGuia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Without pack() the dialog has no computed size before it is centred and shown.
        pack();
    }

    /**
     * Closes the dialog and prints nothing, the same as F5.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Focus starts on the date because both reports require it.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtData.requestFocus();
    }

    /**
     * Keyboard hook from HotkeyDialog; F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Keyboard hook from HotkeyDialog; F6 mirrors the Visualizar button and goes through the same
     * validation.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Calls only the superclass constructor: initComponents is never run and acesso stays null, so
     * the buttons, fields and ok() are not set up through this path.
     */
    public DlgRelacaoCancelamentosITBI(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Components are built first because centralizar, the access assignment and txtData.setText
     * all run on a built dialog, and txtData must exist before it is filled.
     */
    public DlgRelacaoCancelamentosITBI(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
        // Pre-fills the calculation date with today, so the list report can be run by just
        // pressing F6.
        txtData.setText(Util.hoje());
    }

    /**
     * Both buttons, both hotkeys and a successful ok() end here; dispose releases the window, the
     * same as the DISPOSE_ON_CLOSE setting does for the window's close button.
     */
    private void fechar() {
        dispose();
    }

    /**
     * A data até a qual os valores são atualizados vale para os dois relatórios ("dd/MM/yyyy").
     * O cálculo de uma guia pede ainda o valor e o vencimento; o ano do vencimento escolhe o
     * índice de correção.
     */
    private void ok() {
        // An invalid date stops everything: an alert is shown, focus returns to the date and the
        // dialog stays open with its inputs unchanged.
        if (!Util.isDate(txtData.getText())) {
            Util.mensagemAlerta("Digite a data de cálculo!");
            txtData.requestFocus();
            return;
        }

        // List path: only the date text is needed; the report receives this dialog, the access
        // object and the date as typed.
        if (rdRelacao.isSelected()) {
            RptRelacaoCancelamentosITBI rpt = new RptRelacaoCancelamentosITBI(this, acesso, txtData.getText());
            rpt.exibirRelatorio();
        } else {
            // Single-guide path: the typed value must parse to more than zero, so an entry of
            // "0,00" gives 0 and is rejected with the alert below.
            double valor = Util.parseBrStrToDouble(txtValor.getText());
            // One alert covers both checks, and focus always goes to the value field, even when
            // only the due date is invalid.
            if (valor <= 0 || !Util.isDate(txtVencimento.getText())) {
                Util.mensagemAlerta("Digite o valor e o vencimento da guia!");
                txtValor.requestFocus();
                return;
            }
            // Parsing happens only after Util.isDate has accepted the text, so the due date
            // reaching the report is a valid date.
            Date vencimento = Util.parseBrStrToDate(txtVencimento.getText());
            // The due-date year is passed as text, so a due date of 15/03/2019 sends "2019" along
            // with the value, the Date, the calculation date as typed and the correction flag.
            RptRelacaoCancelamentosITBIManual rpt = new RptRelacaoCancelamentosITBIManual(this, acesso, valor, vencimento,
                    txtData.getText(), String.valueOf(Util.getAno(vencimento)), ckCorrecao.isSelected());
            rpt.exibirRelatorio();
        }

        // Reached only after a report has been shown; each failed check returns earlier and leaves
        // the dialog open for correction.
        fechar();
    }
}
