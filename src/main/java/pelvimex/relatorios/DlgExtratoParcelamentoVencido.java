/*
 * Collects the filters for a report over DP rows and hands them to RptExtratoParcelamentoVencido
 * as SQL text. The two-argument constructor builds and packs the form, centres it, and then opens
 * a transaction from Acesso that lasts until dispose. ok is reached from the F6 hook or the
 * Visualizar button. It checks that both period fields were filled and turns the agreement type,
 * execution state and sort radio buttons into a condition string and an ORDER BY clause. It then
 * shows the report and closes the dialog, while the F5 hook and the Cancelar button close it with
 * no report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.sql.Connection;

/**
 * Modal dialog whose only output is the report it launches; it returns no result for the caller to
 * read.
 */
public class DlgExtratoParcelamentoVencido extends HotkeyDialog {
   
    /**
     * Kept so ok can pass it on to the report; only the two-argument constructor sets it.
     */
    private Acesso acesso;
    
    /**
     * Connection requested in the two-argument constructor and released in dispose; the report is
     * handed acesso, not this connection.
     */
    private Connection transacao;
    
    
    /**
     * Only calls the base constructor: it builds no components and opens no transaction, so acesso
     * and transacao stay null and dispose skips the close; ok depends on the fields that
     * initComponents creates, which this constructor does not call.
     */
    public DlgExtratoParcelamentoVencido(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. The order matters: initComponents builds and packs the form before centralizar
     * is called, and the transaction is requested last, so an exception while building the form
     * leaves no connection open.
     */
    public DlgExtratoParcelamentoVencido(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
       
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the frame-and-flag constructor built the dialog, in which case only the window
        // itself is released.
        if (transacao != null) {
            // Any exception from close is swallowed so that super.dispose below still runs and the
            // window is released even when the connection fails to close.
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    // <editor-fold defaultstate="collapsed" desc=" Fechar">
    private void fechar() {
        // Single exit path shared by Cancelar, the F5 hook and ok; because it goes through
        // dispose, the constructor's transaction is released on each of them.
        this.dispose();
    }// </editor-fold>
    
    /**
     * Base-class hook named for F5, the key shown on the "F5 - Cancelar" button; it closes the
     * dialog without building a report.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * Hook named for F6, the key shown on the "F6 - Visualizar" button; it runs the same path as
     * clicking that button.
     */
    @Override
    protected void eventoF6() {
        ok();
    }
    
    
    

    /**
     * Builds three strings for the report: pesquisa, a run of conditions each beginning with AND;
     * periodo, the range as typed, for display; and ord, a complete ORDER BY clause. When a period
     * field is blank it only warns and returns, leaving the dialog open so the user can fill it
     * in.
     */
    private void ok() {
        StringBuilder pesquisa = new StringBuilder();
        String periodo = "";
        String ord = "";
        // The masked fields hold the literal "  /  /    " when no digit was typed, so this catches
        // an untouched field but not a partly typed one; partial text goes on to Util.parseSqlDate
        // as it stands.
        if (txtPeriodoInicial.getText().equals("  /  /    ") || txtPeriodoFinal.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Digite o período");
        } else {

            // Both bounds come from Util.parseSqlDate on the typed text, passed through
            // Util.quotarStr, and form a BETWEEN on DP.DT_PARCELAMENTO, which in SQL includes both
            // bounds.
            pesquisa.append("AND DP.DT_PARCELAMENTO BETWEEN " + Util.quotarStr(Util.parseSqlDate(txtPeriodoInicial.getText())) + " AND " + Util.quotarStr(Util.parseSqlDate(txtPeriodoFinal.getText())));
            // Display text only: the two field texts joined by " A " exactly as typed, with no
            // reformatting.
            periodo = txtPeriodoInicial.getText() + " A " + txtPeriodoFinal.getText();
            // Maps the type radio to a FORMA_PARCELAMENTO code: Normal 0, Pia 1, Refis 2, Recred
            // 3, Quite Fácil 4, Rec. Crédito 5, Zera Dívida 6. For example, choosing Refis appends
            // AND DP.FORMA_PARCELAMENTO = 2. The codes follow this if-chain, not the order of the
            // buttons on screen, so a new type needs its own branch and code here as well as a
            // button.
            if (rdParcNormal.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 0");
            } else if (rdParcPia.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 1");
            } else if (rdParcRefis.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 2");
            } else if (rdParcRecred.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 3");
            } else if (rdParcQuiteFacil.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 4");
            } else if (rdParcRecCredito.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 5");
            } else if (rdParcZeraDivida.isSelected()) {
                pesquisa.append("AND DP.FORMA_PARCELAMENTO = 6");
            } else {
                pesquisa.append("");
            }
            // Execution filter on DPI.ID_PETICAO: Sem execução keeps rows with no value there and
            // Com execução keeps rows with one. Geral, the default, adds nothing.
            if (rdSemExecucao.isSelected()) {
                pesquisa.append(" AND DPI.ID_PETICAO IS NULL");
            } else if (rdExecucao.isSelected()) {
                pesquisa.append(" AND DPI.ID_PETICAO IS NOT NULL");
            } else if (rdGeral.isSelected()) {
                // Appending an empty string leaves pesquisa unchanged; if no button of this group
                // were selected, the result would be the same.
                pesquisa.append("");
            }
            // Every option sorts by DP.FORMA_PARCELAMENTO first, so rows stay grouped by type and
            // the radio only picks the key inside each group: P.NOME for Nome, D.INSCRICAO for
            // Inscrição.
            if (buttonGroup1.isSelected(rdNome.getModel())) {
                ord = "order by DP.FORMA_PARCELAMENTO, P.NOME";
            } else if (buttonGroup1.isSelected(rdInscricao.getModel())) {
                ord = "order by DP.FORMA_PARCELAMENTO, D.INSCRICAO";
            } else {
                // Vencimento lands here and sorts by DPI.DT_VENCIMENTO; so would any state in
                // which neither Nome nor Inscrição is selected.
                ord = "order by DP.FORMA_PARCELAMENTO, DPI.DT_VENCIMENTO";
            }
            RptExtratoParcelamentoVencido rpt = new RptExtratoParcelamentoVencido(this, acesso, pesquisa.toString(), ord, periodo);
            rpt.exibirRelatorio();
            // The dialog closes only after exibirRelatorio returns, and closing it also releases
            // the transaction opened in the constructor.
            fechar();

        }



    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Three groups make each radio set exclusive: buttonGroup1 holds the sort options,
        // buttonGroup2 the agreement types and buttonGroup3 the execution states; ok reads the
        // current selection of each.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        pnlOrdenar2 = new javax.swing.JPanel();
        rdTodosParc = new javax.swing.JRadioButton();
        rdParcPia = new javax.swing.JRadioButton();
        rdParcRefis = new javax.swing.JRadioButton();
        rdParcNormal = new javax.swing.JRadioButton();
        rdParcRecred = new javax.swing.JRadioButton();
        rdParcQuiteFacil = new javax.swing.JRadioButton();
        rdParcRecCredito = new javax.swing.JRadioButton();
        rdParcZeraDivida = new javax.swing.JRadioButton();
        pnlOrdenar6 = new javax.swing.JPanel();
        rdNome = new javax.swing.JRadioButton();
        rdInscricao = new javax.swing.JRadioButton();
        rdVencimento = new javax.swing.JRadioButton();
        txtPeriodoInicial = new componente.EddyFormattedTextField();
        txtPeriodoFinal = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        pnlOrdenar7 = new javax.swing.JPanel();
        rdGeral = new javax.swing.JRadioButton();
        rdExecucao = new javax.swing.JRadioButton();
        rdSemExecucao = new javax.swing.JRadioButton();

        // DISPOSE_ON_CLOSE sends the window's close box through the dispose override too, rather
        // than only hiding the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Forwards each showing of the dialog to formComponentShown, whose body is empty.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO GERAL PARCELAMENTOS VENCIDOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The icon is loaded from the classpath; if /img/impressora_42.png is missing, getResource
        // returns null and the ImageIcon constructor throws, so the form cannot be built.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

        // Header layout: title and subtitle stacked on the left, with the printer icon pushed to
        // the right edge by a gap of at least 352 that can grow.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 352, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // The header takes the top of the content pane; the button bar and the form body are added
        // to SOUTH and CENTER further on.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        // Alt+C works alongside the F5 hook; both end in fechar.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12));
        // The mnemonic is O while the label shows F6; both routes end in ok.
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of at least 563 that can grow pushes the two buttons to the right edge,
        // Visualizar first and then Cancelar, while the separator spans the whole width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(563, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));

        pnlOrdenar2.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo Parcelamento", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdTodosParc.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdTodosParc);
        rdTodosParc.setFont(new java.awt.Font("Dialog", 0, 11));
        rdTodosParc.setSelected(true);
        rdTodosParc.setText("Todos");

        rdParcPia.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcPia);
        rdParcPia.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcPia.setText("Pia");

        rdParcRefis.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcRefis);
        rdParcRefis.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRefis.setText("Refis");

        rdParcNormal.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcNormal);
        rdParcNormal.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcNormal.setText("Normal");

        rdParcRecred.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcRecred);
        rdParcRecred.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRecred.setText("Recred");

        rdParcQuiteFacil.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");

        rdParcRecCredito.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");

        rdParcZeraDivida.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdParcZeraDivida);
        rdParcZeraDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcZeraDivida.setText("Zera Dívida");

        org.jdesktop.layout.GroupLayout pnlOrdenar2Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(
            pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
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
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdParcZeraDivida)
                .addContainerGap(32, Short.MAX_VALUE))
        );
        pnlOrdenar2Layout.setVerticalGroup(
            pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rdTodosParc)
                .add(rdParcNormal)
                .add(rdParcPia)
                .add(rdParcRefis)
                .add(rdParcRecred)
                .add(rdParcQuiteFacil)
                .add(rdParcRecCredito)
                .add(rdParcZeraDivida))
        );

        pnlOrdenar6.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Ordenar por", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdNome.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdNome);
        rdNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // Nome starts selected, so the default sort is by type and then P.NOME.
        rdNome.setSelected(true);
        rdNome.setText("Nome");

        rdInscricao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdInscricao.setText("Inscrição");

        rdVencimento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdVencimento);
        rdVencimento.setFont(new java.awt.Font("Dialog", 0, 11));
        rdVencimento.setText("Vencimento");

        org.jdesktop.layout.GroupLayout pnlOrdenar6Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar6);
        pnlOrdenar6.setLayout(pnlOrdenar6Layout);
        pnlOrdenar6Layout.setHorizontalGroup(
            pnlOrdenar6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar6Layout.createSequentialGroup()
                .add(rdNome)
                .add(18, 18, 18)
                .add(rdInscricao)
                .add(18, 18, 18)
                .add(rdVencimento)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar6Layout.setVerticalGroup(
            pnlOrdenar6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar6Layout.createSequentialGroup()
                .add(pnlOrdenar6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdNome)
                    .add(rdInscricao)
                    .add(rdVencimento))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtPeriodoInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // Unfilled digit slots show as spaces, which is the blank text that ok compares against.
        txtPeriodoInicial.setMask("##/##/####");
        // Key presses in the start field go to txtPeriodoInicialKeyPressed, whose body is empty.
        txtPeriodoInicial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPeriodoInicialKeyPressed(evt);
            }
        });

        txtPeriodoFinal.setFont(new java.awt.Font("Dialog", 0, 11));
        // Same mask as the start field, so the same blank text marks it as empty in ok; no key
        // listener is attached.
        txtPeriodoFinal.setMask("##/##/####");

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("a");

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Período de:");

        pnlOrdenar7.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar7.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Execução", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        rdGeral.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(rdGeral);
        rdGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        // Geral starts selected, so by default no DPI.ID_PETICAO condition is added.
        rdGeral.setSelected(true);
        rdGeral.setText("Geral");
        // Clicks on Geral go to rdGeralActionPerformed, whose body is empty; the selection only
        // matters when ok reads it.
        rdGeral.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdGeralActionPerformed(evt);
            }
        });

        rdExecucao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(rdExecucao);
        rdExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdExecucao.setText("Com execução");

        rdSemExecucao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup3.add(rdSemExecucao);
        rdSemExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdSemExecucao.setText("Sem execução");

        org.jdesktop.layout.GroupLayout pnlOrdenar7Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar7);
        pnlOrdenar7.setLayout(pnlOrdenar7Layout);
        pnlOrdenar7Layout.setHorizontalGroup(
            pnlOrdenar7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar7Layout.createSequentialGroup()
                .add(rdGeral)
                .add(18, 18, 18)
                .add(rdExecucao)
                .add(18, 18, 18)
                .add(rdSemExecucao)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar7Layout.setVerticalGroup(
            pnlOrdenar7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar7Layout.createSequentialGroup()
                .add(pnlOrdenar7Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdGeral)
                    .add(rdExecucao)
                    .add(rdSemExecucao))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Body rows from top to bottom: the period fields, then the type, execution and sort
        // panels, spaced 18 apart. The panels stretch to the body's width while each date field
        // keeps a width of 72.
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlOrdenar7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtPeriodoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(txtPeriodoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(pnlOrdenar2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlOrdenar6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtPeriodoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPeriodoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(18, 18, 18)
                .add(pnlOrdenar2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlOrdenar7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlOrdenar6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The body is inset with container gaps inside pnlCorpo, below a separator 2 pixels high.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(jSeparator1)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above, and the constructor centres it
        // only after this returns.
        pack();
    }//GEN-END:initComponents

    /**
     * Same exit as the F5 hook: fechar, then dispose.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
       fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Same path as the F6 hook: the period check, then the report.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
       ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Receives key presses from the start-date field; its body is empty, so typing there is
     * handled only by the masked field itself.
     */
    private void txtPeriodoInicialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtPeriodoInicialKeyPressed
    }//GEN-LAST:event_txtPeriodoInicialKeyPressed

    /**
     * Runs when Geral is clicked and does nothing; the execution filter is read only when ok runs.
     */
    private void rdGeralActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rdGeralActionPerformed
    }//GEN-LAST:event_rdGeralActionPerformed

    /**
     * Runs each time the dialog is shown, through the component listener added in initComponents,
     * and does nothing.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    /**
     * Sort options Nome, Inscrição and Vencimento; ok tests it through the buttons' models.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    /**
     * Execution states Geral, Com execução and Sem execução, giving at most one DPI.ID_PETICAO
     * condition.
     */
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlOrdenar2;
    private javax.swing.JPanel pnlOrdenar6;
    private javax.swing.JPanel pnlOrdenar7;
    private javax.swing.JRadioButton rdExecucao;
    private javax.swing.JRadioButton rdGeral;
    private javax.swing.JRadioButton rdInscricao;
    private javax.swing.JRadioButton rdNome;
    private javax.swing.JRadioButton rdParcNormal;
    private javax.swing.JRadioButton rdParcPia;
    private javax.swing.JRadioButton rdParcQuiteFacil;
    private javax.swing.JRadioButton rdParcRecCredito;
    private javax.swing.JRadioButton rdParcRecred;
    private javax.swing.JRadioButton rdParcRefis;
    private javax.swing.JRadioButton rdParcZeraDivida;
    private javax.swing.JRadioButton rdSemExecucao;
    private javax.swing.JRadioButton rdTodosParc;
    private javax.swing.JRadioButton rdVencimento;
    /**
     * Masked date inputs whose raw text ok reads, both for the blank check and for the BETWEEN
     * bounds.
     */
    private componente.EddyFormattedTextField txtPeriodoFinal;
    private componente.EddyFormattedTextField txtPeriodoInicial;
    // End of variables declaration//GEN-END:variables
}
