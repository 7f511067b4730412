/*
 * Collects a payment date range and one amnesty installment type in a modal dialog, then runs a
 * report for them. The Acesso constructor builds the components, centers the dialog and opens a
 * connection from acesso.novaTransacao(), which the dispose override closes. The Visualizar button
 * and F6 both run ok, which checks the dates, builds a SQL WHERE fragment, a period title and a
 * type label, and passes all three to RptResumoParcelamentoPagamento. The Cancelar button, F5, and
 * the end of a successful ok all go through fechar, so every one of these exits also closes the
 * connection.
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
 * Runs as a modal dialog when built with the Acesso constructor, which passes true to the
 * superclass.
 */
public class DlgResumoParcelamentoPagamento extends HotkeyDialog {
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds only the four enabled radio buttons (Quite Fácil, Recred, Rec. Crédito, Ajuste da
     * Casa), so choosing one clears the others.
     */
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
    private JPanel pnlOrdenar2;
    /**
     * Starts selected, so one button of buttonGroup2 is selected from the start and a click inside
     * the group can't leave it empty.
     */
    private JRadioButton rdAjusteCasa;
    /**
     * Disabled and outside buttonGroup2, like rdParcRefis, so the user cannot select it.
     */
    private JRadioButton rdParcPia;
    private JRadioButton rdParcQuiteFacil;
    private JRadioButton rdParcRecCredito;
    private JRadioButton rdParcRecred;
    private JRadioButton rdParcRefis;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Passed on to the report as-is; it is only set by the Acesso constructor.
     */
    Acesso acesso;
    /**
     * Opened in the Acesso constructor and held until dispose closes it; it stays null when the
     * dialog is built with the (Frame, boolean) constructor.
     */
    private Connection transacao;
    private String ordem;


    /**
     * Builds three regions in the content pane: a header with the title and icon at PAGE_START, a
     * button bar at SOUTH and the date and type panels at CENTER; pack at the end sizes the dialog
     * from their preferred sizes.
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
        pnlOrdenar2 = new JPanel();
        rdParcPia = new JRadioButton();
        rdParcRefis = new JRadioButton();
        rdParcQuiteFacil = new JRadioButton();
        rdParcRecred = new JRadioButton();
        rdParcRecCredito = new JRadioButton();
        rdAjusteCasa = new JRadioButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Moves focus to the start date field each time the dialog becomes visible, so typing can
        // begin without a click.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Font style 1 is Font.BOLD and style 0, used below, is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RESUMO PAGAMENTO PARCELAMENTO POR ANISTIA");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final do pagamento");

        // getResource returns null if the image is missing from the classpath, and ImageIcon then
        // throws, so the dialog can't be built without it.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 134, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2)
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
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

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        // The F5 and F6 in the button labels match the hotkeys handled by eventoF5 and eventoF6
        // below.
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
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 603, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(407, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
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

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Data Pagamento Parcelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        pnlExercicio.setFont(new Font("Dialog", 1, 11));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // The mask fixes the layout at two digits, slash, two digits, slash, four digits; ok
        // removes the mask characters before it tests whether a field is empty.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        pnlExercicioLayout.setHorizontalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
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
        pnlExercicioLayout.setVerticalGroup(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addContainerGap(47, Short.MAX_VALUE))
        );

        pnlOrdenar2.setBackground(new Color(255, 255, 255));
        pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Anistia", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdParcPia.setBackground(new Color(255, 255, 255));
        rdParcPia.setFont(new Font("Dialog", 0, 11));
        rdParcPia.setText("Pia");
        rdParcPia.setEnabled(false);

        rdParcRefis.setBackground(new Color(255, 255, 255));
        rdParcRefis.setFont(new Font("Dialog", 0, 11));
        rdParcRefis.setText("Refis");
        rdParcRefis.setEnabled(false);

        rdParcQuiteFacil.setBackground(new Color(255, 255, 255));
        // Joining the group here is what makes the four enabled types mutually exclusive; ok still
        // tests them in its own order, one by one.
        buttonGroup2.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");

        rdParcRecred.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecred);
        rdParcRecred.setFont(new Font("Dialog", 0, 11));
        rdParcRecred.setText("Recred");

        rdParcRecCredito.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");

        rdAjusteCasa.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdAjusteCasa);
        rdAjusteCasa.setFont(new Font("Dialog", 0, 11));
        rdAjusteCasa.setSelected(true);
        rdAjusteCasa.setText("Ajuste da Casa");

        GroupLayout pnlOrdenar2Layout = new GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(rdParcRecred)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdAjusteCasa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdParcQuiteFacil)
                .add(18, 18, 18)
                .add(rdParcRecCredito)
                .add(18, 18, 18)
                .add(rdParcPia)
                .add(18, 18, 18)
                .add(rdParcRefis)
                .add(30, 30, 30))
        );
        pnlOrdenar2Layout.setVerticalGroup(pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(pnlOrdenar2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdParcPia)
                    .add(rdParcRefis)
                    .add(rdParcQuiteFacil)
                    .add(rdParcRecred)
                    .add(rdParcRecCredito)
                    .add(rdAjusteCasa))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlOrdenar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlOrdenar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Must run after every panel is added; the constructor calls centralizar only after
        // initComponents, so the centering works on the packed size.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {                                            
       fechar();
    }                                           

    private void btnImprimirActionPerformed(ActionEvent evt) {                                            
        ok();
    }                                           

    /**
     * Runs from the listener added in initComponents.
     */
    private void formComponentShown(ComponentEvent evt) {                                    
    	txtDataInicial.requestFocus();
    														
    }

	/**
	 * Hook of HotkeyDialog for F5; it closes the dialog the same way the Cancelar button does.
	 */
	protected void eventoF5() {
		fechar();
	}
	
	/**
	 * Hook for F6; it runs the same ok as the Visualizar button.
	 */
	protected void eventoF6() {
		ok();
	}
	
    /**
     * Only passes parent and modal to the superclass: it builds no components and leaves acesso
     * and transacao null, so dispose skips the close.
     */
    public DlgResumoParcelamentoPagamento(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

	public DlgResumoParcelamentoPagamento(Frame parent, Acesso acesso) {
		super(parent, true);
		// Components are built before centralizar so the dialog already has its packed size when
		// it is centered.
		initComponents();
		centralizar();
		// A null acesso throws NullPointerException here, before any field is set.
		this.transacao = acesso.novaTransacao();
		this.acesso = acesso;
	}
    
	// The transaction of the constructor is closed however the dialog closes.
	public void dispose() {
		// The null test covers a dialog built with the (Frame, boolean) constructor, where no
		// connection was opened.
		if (transacao != null) {
			try {
				// Any exception from close is swallowed so that super.dispose still runs and the
				// window is released.
				transacao.close();
			} catch (Exception e) {
			}
		}
		super.dispose();
	}

	/**
	 * Every path that closes the dialog on purpose goes through here, so each one also closes the
	 * connection.
	 */
	private void fechar() {
		dispose();
	}
	
	/**
	 * Builds the filter in two steps: the date range goes first, then at most one
	 * FORMA_PARCELAMENTO condition from the selected button, so the report gets a single string
	 * that starts with WHERE; it returns early, with no report, if either date is empty.
	 */
	private void ok() {
	    String titulo = "";
	    String tipo_parcelamento = "";
	    StringBuilder pesquisa = new StringBuilder();
	    // Both dates are passed through Util.parseSqlStr before they are put into the BETWEEN
	    // clause; the clause and the title are built from the raw text before the dates are
	    // checked, and both are dropped if the check fails.
	    pesquisa.append("WHERE DPI.DT_PAGAMENTO BETWEEN "+Util.parseSqlStr(txtDataInicial.getText())+" and "+Util.parseSqlStr(txtDataFinal.getText()));
	    titulo = "De "+txtDataInicial.getText()+" à "+txtDataFinal.getText();
	    // A field fails only when the unmasked, trimmed text has length zero, as for an untouched
	    // field; the order of the two dates is not compared here.
	    if (Util.desmascarar("/ ", txtDataInicial.getText().trim()).length() == 0 ||  Util.desmascarar("/ ", txtDataFinal.getText().trim()).length() == 0){
	    	// The dialog stays open after the warning, so the user can correct the dates and press
	    	// F6 again.
	    	Util.mensagemAlerta("Data Inválida!");
	    	return;
	    }

	    // The first selected button in this chain wins, so the test order only matters if more
	    // than one were selected; if none is, no type filter is added and tipo_parcelamento stays
	    // empty.
	    if (rdParcRefis.isSelected()) {
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 2");
    		tipo_parcelamento ="REFIS";
    	}
    	else if (rdParcRecred.isSelected()) {
    		// For example, with Recred selected the filter gets " AND DP.FORMA_PARCELAMENTO = 3"
    		// and the report gets the label "RECRED".
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 3");
    		tipo_parcelamento ="RECRED";
    	}
    	else if (rdParcPia.isSelected()) {
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 1");
    		tipo_parcelamento ="PIA";
    	}
    	else if (rdParcQuiteFacil.isSelected()) {
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 4");
    		tipo_parcelamento ="QUITE FÁCIL";
    	}
    	else if (rdParcRecCredito.isSelected()) {
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 5");
    		tipo_parcelamento ="RECUPERAÇÃO DE CRÉDITO";
    	}
    	else if (rdAjusteCasa.isSelected()) {
    		// Ajuste da Casa, the default choice, maps to code 7; the codes in this chain are 1 to
    		// 5 and 7, with no branch for 6.
    		pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 7");
    		tipo_parcelamento ="AJUSTE DA CASA";
    	}

	    // The report gets this dialog as its owner, the full WHERE text, the "De ... à ..." period
	    // title and the type label for its heading.
	    RptResumoParcelamentoPagamento rpt = new RptResumoParcelamentoPagamento(this, acesso, pesquisa.toString(), titulo, tipo_parcelamento);
	    rpt.exibirRelatorio();
	    // The dialog closes only after exibirRelatorio returns, which also closes the connection
	    // held in transacao.
	    fechar();

	}    	
}
