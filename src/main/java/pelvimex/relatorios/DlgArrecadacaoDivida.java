/*
 * A modal Swing dialog that gathers filters for a report on debt-collection payments and then
 * opens RptPagtoArrecadacaoTipoDivida with them. The constructor that takes an Acesso builds the
 * components, centres the window, opens a transaction and fills the tribute combo from the
 * DIVIDA_TIPO table. The Visualizar button runs ok() on a new thread, and the F6 hook runs it on
 * the caller's thread. ok() turns the movement-date range, the chosen tribute and the
 * settlement-type radio into a condition string, a title and a settlement fragment, shows the
 * report and then disposes the dialog. Disposal closes the transaction opened in the constructor.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class DlgArrecadacaoDivida extends componente.HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlDtArrecadacao;
    private JRadioButton rbBaixasAutomaticas;
    private JRadioButton rbBaixasManuais;
    private EddyFormattedTextField txtDtArrecadacaoFinal;
    private EddyFormattedTextField txtDtArrecadacaoInicial;
    private JComboBox txtTipoDivida;
    // End of variables declaration                   
    Acesso acesso;
    /**
     * Opened from acesso.novaTransacao() in the constructor and closed in dispose(); it stays null
     * when the dialog is built with the (parent, modal) constructor.
     */
    private Connection transacao;
    /**
     * Reset to an empty string on every ok() call and passed to the report as its ordering
     * argument.
     */
    private String ordem;

    /**
     * Builds three areas: a white header at PAGE_START, a button bar at SOUTH and the filter body
     * at CENTER. The body holds the radio pair, the date panel and the tribute combo. pack() at
     * the end sizes the window to the preferred sizes set here, so a widget added after it would
     * not be counted.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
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
        pnlDtArrecadacao = new JPanel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        txtDtArrecadacaoInicial = new EddyFormattedTextField();
        txtDtArrecadacaoFinal = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();
        rbBaixasManuais = new JRadioButton();
        rbBaixasAutomaticas = new JRadioButton();
        jSeparator2 = new JSeparator();

        // DISPOSE_ON_CLOSE routes the window's close box through the overridden dispose(), so the
        // transaction is released there too, not only through Cancelar or ok().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the window becomes visible, focus goes to the initial date field so typing can
        // start at once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ARRECADAÇÃO CONTÁBIL DÍVIDA ATIVA");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(labTitulo)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 77, Short.MAX_VALUE)
                .add(jLabel6)
                .add(30, 30, 30))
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
                .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addContainerGap())
                );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        // The "F5" and "F6" in these labels match the eventoF5/eventoF6 hooks below, which do the
        // same work as the buttons.
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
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
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(216, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        pnlDtArrecadacao.setBackground(new java.awt.Color(255, 255, 255));
        pnlDtArrecadacao.setBorder(BorderFactory.createTitledBorder(null, "Dt Arrecadação", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11)));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Inicial:");

        // Both date fields use the fixed dd/mm/yyyy-style mask; ok() reads their masked text and
        // also checks the text with the slashes taken out to tell whether anything was typed.
        txtDtArrecadacaoInicial.setMask("##/##/####");

        txtDtArrecadacaoFinal.setMask("##/##/####");

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Dt Movimento:");

        org.jdesktop.layout.GroupLayout pnlDtArrecadacaoLayout = new org.jdesktop.layout.GroupLayout(pnlDtArrecadacao);
        pnlDtArrecadacao.setLayout(pnlDtArrecadacaoLayout);
        pnlDtArrecadacaoLayout.setHorizontalGroup(
                pnlDtArrecadacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlDtArrecadacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel7)
                .add(18, 18, 18)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDtArrecadacaoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 98, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDtArrecadacaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 114, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
                );
        pnlDtArrecadacaoLayout.setVerticalGroup(
                pnlDtArrecadacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlDtArrecadacaoLayout.createSequentialGroup()
                .addContainerGap(13, Short.MAX_VALUE)
                .add(pnlDtArrecadacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel7)
                .add(jLabel5)
                .add(txtDtArrecadacaoInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(txtDtArrecadacaoFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel3))
                .addContainerGap())
                );

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        // The combo holds Valor items added by preencherComboDividaTipo; the selected item's
        // numeric value becomes the ID_TIPO filter in ok().
        txtTipoDivida.setBackground(new java.awt.Color(250, 250, 255));
        txtTipoDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo"); // NOI18N
        txtTipoDivida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        // Putting both radios in one ButtonGroup lets at most one be selected. Neither is selected
        // at start, and that third state selects both settlement types in ok(). Once the user
        // picks one, clicking alone cannot return the group to "none".
        buttonGroup1.add(rbBaixasManuais);
        rbBaixasManuais.setFont(new java.awt.Font("Dialog", 0, 11));
        rbBaixasManuais.setText("Baixas Manuais");
        rbBaixasManuais.setOpaque(false);

        buttonGroup1.add(rbBaixasAutomaticas);
        rbBaixasAutomaticas.setFont(new java.awt.Font("Dialog", 0, 11));
        rbBaixasAutomaticas.setText("Baixas Automáticas");
        rbBaixasAutomaticas.setOpaque(false);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(rbBaixasAutomaticas)
                .add(18, 18, 18)
                .add(rbBaixasManuais)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(pnlDtArrecadacao, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                .add(jLabel4)
                .add(2, 2, 2)
                .add(txtTipoDivida, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(13, 13, 13))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(rbBaixasAutomaticas)
                .add(rbBaixasManuais))
                .add(18, 18, 18)
                .add(pnlDtArrecadacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtTipoDivida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(63, 63, 63))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 223, Short.MAX_VALUE)))
                );

        // The body goes in CENTER, so it takes whatever space the header and button bar leave when
        // the dialog is resized.
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Cancelar only disposes the dialog, which also closes the transaction.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // ok() runs on a separate thread so this event handler returns at once while the report is
        // being built and shown.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ok();
            }
        };
        thread.start();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Gives the first filter field the keyboard focus as soon as the dialog is displayed.
        txtDtArrecadacaoInicial.requestFocus();
    }//GEN-LAST:event_formComponentShown

    /**
     * Key presses on the tribute combo are received here but trigger nothing.
     */
    private void txtTipoDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoDividaKeyPressed
        
    }//GEN-LAST:event_txtTipoDividaKeyPressed

    /**
     * Keyboard counterpart of the Cancelar button; closes the dialog the same way.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Keyboard counterpart of Visualizar, but it calls ok() directly on the calling thread instead
     * of starting a new one.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Creates new form Imprimir
     */
    public DlgArrecadacaoDivida(java.awt.Frame parent, boolean modal) {
        // This constructor builds no components, opens no transaction and leaves acesso null;
        // dispose() then skips the close because transacao is null.
        super(parent, modal);
    }

    /**
     * The order matters here. The combo must exist, built by initComponents, before
     * preencherComboDividaTipo adds items to it. The acesso field must also be assigned before
     * that call, because the fill reads it from the field, not from the parameter.
     */
    public DlgArrecadacaoDivida(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        if (transacao != null) {
            try {
                // Any exception from close is swallowed so super.dispose() still runs and the
                // window is released even if the connection is already gone.
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Loads every DIVIDA_TIPO row into the combo, sorted by description through ORDER BY 2. It
     * runs on a statement from acesso, not on the dialog's own transaction.
     */
    private void preencherComboDividaTipo() {
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO"
                    + " ORDER BY 2";

            // Column 1 is the numeric ID_TIPO and column 2 the DESCRICAO text, matching the
            // getInt(1)/getString(2) reads below.
            ResultSet qry = acesso.createStatement().executeQuery(sql);

            while (qry.next()) {
                // Each item shows the description as its alias and keeps the id as its value. For
                // example, a row (3, "IPTU") shows "IPTU" and later yields the filter " D.ID_TIPO
                // = 3".
                Valor v = new Valor();

                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }

            // Clearing the selection means no tribute filter is applied until the user picks one.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // On a query failure the stack trace is printed and the combo keeps whatever rows were
            // already added, possibly none, so the dialog still opens.
            e.printStackTrace();
        }
    }

    /**
     * Builds three separate inputs for the report: pesquisa holds conditions joined by " AND ",
     * titulo holds the human-readable heading, and tp_arrecadacao holds a settlement-type
     * fragment. It then shows the report and closes the dialog.
     */
    private void ok() {
        String titulo = "";
        StringBuilder pesquisa = new StringBuilder();
        String tp_arrecadacao = "";

        // The date range is used only when both fields still have text after unmasking and
        // trimming. If either one is blank, the whole range is dropped, not half of it.
        if ((Util.desmascarar("//", txtDtArrecadacaoInicial.getText()).trim().length() != 0)
                && (Util.desmascarar("//", txtDtArrecadacaoFinal.getText()).trim().length() != 0)) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Appends DT_MOVIMENTO BETWEEN with both dates converted by Util.parseSqlStr,
            // inclusive at both ends.
            pesquisa.append(" DT_MOVIMENTO BETWEEN  ").append(Util.parseSqlStr(txtDtArrecadacaoInicial.getText())).append("AND").append(Util.parseSqlStr(txtDtArrecadacaoFinal.getText()));

            // The title starts with the range only when it was applied. Without dates, titulo is
            // still "" here, so the final title begins with " - ", as in " - BAIXAS MANUAIS".
            titulo = "DE " + txtDtArrecadacaoInicial.getText() + " ATÉ " + txtDtArrecadacaoFinal.getText();

        }

        // The tribute filter is added only when an item is selected; index -1 is the state left by
        // preencherComboDividaTipo. With dates set and tribute id 3 chosen, pesquisa reads "<date
        // range> AND  D.ID_TIPO  = 3".
        if (txtTipoDivida.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            pesquisa.append(" D.ID_TIPO  = ").append(ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }

        ordem = "";

        // TP_ARRECADACAO 1 is used for automatic settlements and 0 for manual ones. Every
        // non-empty value here starts with " AND ", so it is meant to be appended to other
        // conditions, not used on its own.
        if (rbBaixasAutomaticas.isSelected()) {
            tp_arrecadacao = " AND TP_ARRECADACAO = 1";
            titulo = titulo + " - BAIXAS AUTOMÁTICAS";

        } else if (rbBaixasManuais.isSelected()) {
            tp_arrecadacao = " AND TP_ARRECADACAO = 0";
            titulo = titulo + " - BAIXAS MANUAIS";
        } else {
            tp_arrecadacao = "";
            titulo = titulo + " - BAIXAS MANUAIS E AUTOMÁTICAS";
        }

        // The dialog itself, the shared acesso and the three built strings are handed to the
        // report, along with ordem, which is always empty at this point.
        RptPagtoArrecadacaoTipoDivida rpt = new RptPagtoArrecadacaoTipoDivida(this, acesso, ordem, pesquisa.toString(), titulo, tp_arrecadacao);

        // The report is shown first and the dialog is disposed afterwards, which also closes the
        // constructor's transaction.
        rpt.exibirRelatorio();
        fechar();
    }
}
