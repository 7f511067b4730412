/*
 * Lets the user pick a range of installment-agreement dates, a situation (all, open or paid) and
 * an agreement type, then turns those choices into a SQL condition fragment and a report title for
 * RptDividasParceladas. The constructor that takes an Acesso builds the components, centres the
 * window and opens a transaction connection, which dispose() closes. The F5 key and the Cancelar
 * button both reach fechar(), and the F6 key and the Visualizar button both reach ok(). ok() shows
 * the report and closes the dialog, or warns and keeps the dialog open when either date is
 * incomplete.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5 and eventoF6 hooks of HotkeyDialog, and the button labels advertise those
 * same keys.
 */
public class DlgDividasParceladas extends HotkeyDialog {

    /**
     * Holds the three situation buttons; a ButtonGroup allows at most one selected, and none is
     * selected at start because no button is set selected.
     */
    private ButtonGroup GroupImpressao;
    private ButtonGroup GroupOrdem;
    private ButtonGroup GroupTipoParc;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar1;
    private JPanel pnlOrdenar2;
    private JRadioButton rdAbertos;
    private JRadioButton rdParcNormal;
    private JRadioButton rdParcPia;
    private JRadioButton rdParcQuiteFacil;
    private JRadioButton rdParcRecCredito;
    private JRadioButton rdParcRecred;
    private JRadioButton rdParcRefis;
    private JRadioButton rdParcZeraDivida;
    private JRadioButton rdQuitadas;
    private JRadioButton rdTodos;
    private JRadioButton rdTodosParc;
    /**
     * Masked date fields whose text is quoted into the SQL condition and copied into the title,
     * slashes included.
     */
    private EddyFormattedTextField txtDtFinal;
    private EddyFormattedTextField txtDtInicial;
    /**
     * Kept from the constructor, passed on to the report, and also the source of transacao.
     */
    Acesso acesso;
    /**
     * Set only by the Acesso constructor and left null by the other constructor; dispose() closes
     * it.
     */
    private Connection transacao;//instancia a transação a ser usada


    /**
     * Builds and lays out every component; only the Acesso constructor calls it, and ok() depends
     * on the fields it creates.
     */
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        GroupImpressao = new ButtonGroup();
        GroupTipoParc = new ButtonGroup();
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
        txtDtInicial = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtDtFinal = new EddyFormattedTextField();
        pnlOrdenar1 = new JPanel();
        rdTodos = new JRadioButton();
        rdAbertos = new JRadioButton();
        rdQuitadas = new JRadioButton();
        pnlOrdenar2 = new JPanel();
        rdTodosParc = new JRadioButton();
        rdParcPia = new JRadioButton();
        rdParcRefis = new JRadioButton();
        rdParcNormal = new JRadioButton();
        rdParcRecred = new JRadioButton();
        rdParcQuiteFacil = new JRadioButton();
        rdParcRecCredito = new JRadioButton();
        rdParcZeraDivida = new JRadioButton();

        // DISPOSE_ON_CLOSE makes the window's close button call the overridden dispose(), so the
        // transaction is also closed on that path.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // componentShown fires each time the dialog becomes visible, so focus returns to the start
        // date every time.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE PARCELAMENTOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The image must exist on the classpath at this path; otherwise getResource returns null
        // and the icon cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle sit stacked on the left, and a gap that stretches from 468 pixels
        // pushes the printer icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                    .addPreferredGap(LayoutStyle.RELATED, 468, Short.MAX_VALUE)
                    .add(jLabel6)
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel1Layout.createSequentialGroup()
                            .add(labTitulo)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel2)))
                            .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alt mnemonics 'C' and 'O' give a second shortcut for each button besides the F keys.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap that absorbs extra width right-aligns both buttons, while the separator
        // above them spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(577, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        txtDtInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask has eight digit slots, which is why ok() expects eight characters once slashes
        // and spaces are given to Util.desmascarar.
        txtDtInicial.setMask("##/##/####");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial Parc.:");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Data Final Parc.:");

        txtDtFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDtFinal.setMask("##/##/####");

        pnlOrdenar1.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar1.setBorder(BorderFactory.createTitledBorder(null, "Situação", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdTodos.setBackground(new java.awt.Color(255, 255, 255));
        // Only rdTodos gets an action listener, and its handler has an empty body, so the
        // selection is read only later in ok().
        GroupImpressao.add(rdTodos);
        rdTodos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodos.setText("Todos");
        rdTodos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdTodosActionPerformed(evt);
            }
        });

        rdAbertos.setBackground(new java.awt.Color(255, 255, 255));
        GroupImpressao.add(rdAbertos);
        rdAbertos.setFont(new java.awt.Font("Dialog", 0, 11));
        rdAbertos.setText("Abertos");

        rdQuitadas.setBackground(new java.awt.Color(255, 255, 255));
        GroupImpressao.add(rdQuitadas);
        rdQuitadas.setFont(new java.awt.Font("Dialog", 0, 11));
        rdQuitadas.setText("Quitadas");

        GroupLayout pnlOrdenar1Layout = new GroupLayout(pnlOrdenar1);
        pnlOrdenar1.setLayout(pnlOrdenar1Layout);
        pnlOrdenar1Layout.setHorizontalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                    .add(rdTodos)
                    .add(18, 18, 18)
                    .add(rdQuitadas)
                    .add(18, 18, 18)
                    .add(rdAbertos)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar1Layout.setVerticalGroup(
            pnlOrdenar1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar1Layout.createSequentialGroup()
                    .add(pnlOrdenar1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTodos)
                    .add(rdQuitadas)
                    .add(rdAbertos))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlOrdenar2.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Tipo Parcelamentos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdTodosParc.setBackground(new java.awt.Color(255, 255, 255));
        // Every type button is added to GroupTipoParc, so choosing one clears the others.
        GroupTipoParc.add(rdTodosParc);
        rdTodosParc.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodosParc.setText("Todos");

        rdParcPia.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcPia);
        rdParcPia.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcPia.setText("Pia");

        rdParcRefis.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcRefis);
        rdParcRefis.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRefis.setText("Refis");

        rdParcNormal.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcNormal);
        rdParcNormal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcNormal.setText("Normal");

        rdParcRecred.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcRecred);
        rdParcRecred.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRecred.setText("Recred");

        rdParcQuiteFacil.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");

        rdParcRecCredito.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");

        rdParcZeraDivida.setBackground(new java.awt.Color(255, 255, 255));
        GroupTipoParc.add(rdParcZeraDivida);
        rdParcZeraDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcZeraDivida.setText("Zera Dívida");

        GroupLayout pnlOrdenar2Layout = new GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        // The left-to-right order here differs from the order ok() tests; because the group allows
        // only one selection, the test order does not change the result.
        pnlOrdenar2Layout.setHorizontalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                    .add(rdTodosParc)
                    .add(18, 18, 18)
                    .add(rdParcRefis)
                    .add(18, 18, 18)
                    .add(rdParcRecred)
                    .add(16, 16, 16)
                    .add(rdParcPia)
                    .add(18, 18, 18)
                    .add(rdParcNormal)
                    .add(18, 18, 18)
                    .add(rdParcQuiteFacil)
                    .add(18, 18, 18)
                    .add(rdParcRecCredito)
                    .add(26, 26, 26)
                    .add(rdParcZeraDivida)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // All eight type buttons share one baseline row.
        pnlOrdenar2Layout.setVerticalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTodosParc)
                    .add(rdParcNormal)
                    .add(rdParcPia)
                    .add(rdParcRefis)
                    .add(rdParcRecred)
                    .add(rdParcQuiteFacil)
                    .add(rdParcRecCredito)
                    .add(rdParcZeraDivida))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The date row and the situation panel sit on the left with a gap of at least 388 pixels
        // after them, and the type panel below stretches across the full width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(jLabel1)
                                    .add(6, 6, 6)
                                    .add(txtDtInicial, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                    .add(27, 27, 27)
                                    .add(jLabel3)
                                    .add(6, 6, 6)
                                    .add(txtDtFinal, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlOrdenar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .add(0, 388, Short.MAX_VALUE))
                                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                            .add(pnlOrdenar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                            .addContainerGap())))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDtInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtDtFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlOrdenar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(pnlOrdenar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(26, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.LINE_START);

        // pack sizes the dialog from the layouts above; the Acesso constructor calls centralizar
        // only after this has run.
        pack();
    }

    /**
     * Goes through fechar() and so through dispose(), which releases the transaction.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same action as the F6 key.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtDtInicial.requestFocus();
    }

    /**
     * Empty handler; the situation choice has no immediate effect.
     */
    private void rdTodosActionPerformed(ActionEvent evt) {
    }


    /**
     * Same action as the Cancelar button, whose label names F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the Visualizar button, whose label names F6.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Only calls the superclass: no components are built and transacao stays null, so dispose()
     * skips the close.
     */
    public DlgDividasParceladas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. initComponents runs before centralizar so the dialog already has its packed
     * size when centred.
     */
    public DlgDividasParceladas(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // Each dialog instance opens its own connection, which is released in dispose().
        transacao = acesso.novaTransacao();
        this.acesso = acesso;

    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the constructor that never opens a transaction.
        if (transacao != null) {
            try {
                // Any exception from close is swallowed so that super.dispose() still runs and the
                // window is released.
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * The single close path used by the Cancelar button, F5, and ok() after the report.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the WHERE fragment and the title from the form, hands them to the report, then closes
     * the dialog; an incomplete date aborts with a warning.
     */
    private void ok() {
        String titulo = "";
        StringBuffer pesquisa = new StringBuffer();
        // Stays 0 here and is passed unchanged to the report constructor.
        double vl_divida = 0;

        String ordem = "";

        // Both dates must come back from Util.desmascarar with exactly 8 characters, matching the
        // eight digit slots of the mask; a field left partly empty falls to the warning branch.
        if (Util.desmascarar("/ ", txtDtInicial.getText()).length() == 8 && Util.desmascarar("/ ", txtDtFinal.getText()).length() == 8) {
            // The condition starts with the date range and no leading AND, while every later
            // filter begins with " AND", so this append must come first.
            pesquisa.append(" DP.DT_PARCELAMENTO BETWEEN " + Util.quotarStr(txtDtInicial.getText()) + " and " + Util.quotarStr(txtDtFinal.getText()));
            // The title starts with the range, for example "<initial> à <final>", and each group
            // below appends a " - ..." suffix.
            titulo = txtDtInicial.getText() + " à " + txtDtFinal.getText();
            if (GroupImpressao.isSelected(rdTodos.getModel())) {
                pesquisa.append("");
                titulo = titulo + " - ABERTOS E QUITADOS";
            } else if (GroupImpressao.isSelected(rdAbertos.getModel())) {
                pesquisa.append(" AND DP.QUITADO = 0");
                titulo = titulo + " - ABERTOS";
            } else if (GroupImpressao.isSelected(rdQuitadas.getModel())) {
                pesquisa.append(" AND DP.QUITADO = 1");
                titulo = titulo + " - QUITADOS";
            } else {
                pesquisa.append("");
                titulo = titulo + " - ABERTOS E QUITADOS";
            }
            if (GroupTipoParc.isSelected(rdTodosParc.getModel())) {
                pesquisa.append("");
                titulo = titulo + " - TODOS OS TIPOS DE PARCELAMENTOS";
            } else if (GroupTipoParc.isSelected(rdParcNormal.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 0");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: NORMAL";
            } else if (GroupTipoParc.isSelected(rdParcPia.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 1");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: PIA";
            } else if (GroupTipoParc.isSelected(rdParcRefis.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 2");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: REFIS";
            } else if (GroupTipoParc.isSelected(rdParcRecred.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 3");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: RECRED";

            } else if (GroupTipoParc.isSelected(rdParcQuiteFacil.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 4");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: QUITE FÁCIL";
            } else if (GroupTipoParc.isSelected(rdParcRecCredito.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 5");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: RECUPERAÇÃO CRÉDITO";
            } else if (GroupTipoParc.isSelected(rdParcZeraDivida.getModel())) {
                pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 6");
                titulo = titulo + " - TIPOS DE PARCELAMENTOS: ZERA DÍVIDA";
            } else {
                pesquisa.append("");
                titulo = titulo + " - TODOS OS TIPOS DE PARCELAMENTOS";
            }


            // For Abertos with Refis, the fragment is " DP.DT_PARCELAMENTO BETWEEN <quoted
            // initial> and <quoted final> AND DP.QUITADO = 0 AND DP.FORMA_PARCELAMENTO = 2", and
            // the title is "<initial> à <final> - ABERTOS - TIPOS DE PARCELAMENTOS: REFIS".
            RptDividasParceladas rpt = new RptDividasParceladas(this, acesso, pesquisa.toString(), vl_divida, titulo);

            // The report gets this dialog as owner, so it is shown before fechar() disposes the
            // dialog.
            rpt.exibirRelatorio();

            // Closes the dialog once exibirRelatorio returns, which also releases the transaction.
            fechar();
        } else {
            // The dialog stays open and focus returns to the start date so the user can correct
            // the range.
            Util.mensagemAlerta("Digite um intervalo válido!");
            txtDtInicial.requestFocus();
        }



    }



}
