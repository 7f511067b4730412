/*
 * Shows a small dialog that takes a lot identifier and, on F6 or the Visualizar button, produces
 * three reports for that lot on a background thread. The three-argument constructor builds and
 * centres the form and opens a transaction connection, which the overridden dispose closes. F5,
 * Cancelar and the window's close button all end in that dispose. Before the reports are built,
 * construirWhere checks the lot text and sets pesquisadoPor. The worker thread then passes the lot
 * text and that caption to each report in turn.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import comum.ConexaoItbi;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog whose only search option is the lot; each Visualizar press starts one independent report
 * thread.
 */
public class DlgTotalizacaoTaxas extends HotkeyDialog {

    /**
     * Source of database access, handed to all three reports built in ok.
     */
    private Acesso acesso;
    /**
     * Connection object passed only to RptTotalizacaoBancoTaxas.
     */
    private ConexaoItbi cx;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbLote;
    private JTextField txtLote;
    /**
     * Transaction opened by the three-argument constructor and released only in dispose.
     */
    private Connection c;

    /** This method is called from within the constructor to
     * initialize the form.
     */
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        txtLote = new JTextField();
        rbLote = new JRadioButton();
        jPanel4 = new JPanel();
        btnVisualizar = new JButton();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();

        // DISPOSE_ON_CLOSE routes the window's close button through the overridden dispose, so the
        // constructor's connection is closed on that path too.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("TotalizacaoTaxasBM");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("TOTALIZAÇÃO DAS TAXAS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada:");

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
                .add(42, 42, 42)
                .add(jLabel6)
                .addContainerGap(73, Short.MAX_VALUE))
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

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));
        // Typing in the lot field re-selects rbLote, keeping the only radio button checked.
        txtLote.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                txtLoteKeyReleased(evt);
            }
        });

        rbLote.setBackground(new Color(255, 255, 255));
        rbLote.setFont(new Font("Dialog", 0, 11));
        // Starts selected; construirWhere never reads it, so the lot text alone decides the
        // search.
        rbLote.setSelected(true);
        rbLote.setText("Lote:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(rbLote)
                .add(8, 8, 8)
                .add(txtLote, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(128, Short.MAX_VALUE))
                );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(31, 31, 31)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtLote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(rbLote))
                .addContainerGap(24, Short.MAX_VALUE))
                );

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        // Alt+O triggers this button, while F6 reaches the same action through eventoF6.
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(179, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(13, 13, 13)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the window from the layouts above; the constructor centres the dialog only
        // after this call.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void txtLoteKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtLoteKeyReleased
        rbLote.setSelected(true);
    }//GEN-LAST:event_txtLoteKeyReleased

    /**
     * Same action as the Cancelar button, whose label advertises F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as Visualizar, whose label advertises F6.
     */
    protected void eventoF6() {
        ok(true);
    }
    /**
     * Caption for the reports, written by construirWhere on the worker thread just before the same
     * thread reads it; it holds the untrimmed lot text.
     */
    private String pesquisadoPor = "";

    /**
     * Builds no components and opens no connection, which is why dispose checks c for null.
     */
    public DlgTotalizacaoTaxas(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The connection is taken from the acesso argument before the field is assigned, and it stays
     * open until dispose.
     */
    public DlgTotalizacaoTaxas(Frame parent, Acesso acesso, ConexaoItbi cx) {
        super(parent, false);
        initComponents();
        centralizar();
        this.c = acesso.novaTransacao();
        this.cx = cx;
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the two-argument constructor was used; close errors are swallowed so
        // super.dispose still runs.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Returns a space plus the raw, untrimmed text. For example, "15" gives " 15" and a caption of
     * "PESQUISADO POR LOTE: 15". Text that trims to empty, such as "  ", shows an alert, moves
     * focus back to the field and throws. ok's catch then ends the run before any report is built.
     */
    private String construirWhere() {
        StringBuffer sb = new StringBuffer();

        if (txtLote.getText().trim().length() > 0) {
            pesquisadoPor = "PESQUISADO POR LOTE: " + txtLote.getText();

            sb.append(" " + txtLote.getText());
            return sb.toString();

        } else {

            Util.mensagemAlerta("Lote Inválido!");
            txtLote.requestFocus();
            throw new RuntimeException("");
        }

    }

    /**
     * The reports run on a new thread, so the dialog stays responsive. They run one after another,
     * and an exception in any of them skips those that follow.
     */
    private void ok(final boolean visualizar) {
        final boolean visualizarOpcao = visualizar;
        final DlgProgresso dlg = new DlgProgresso(this);
        dlg.setIndeterminado(false);
        dlg.setMinProgress(0);

        Thread thread = new Thread() {

            private String pesquisaPor;

            public void run() {
                try {
                    // Runs on the worker thread; an invalid lot throws here and no report is
                    // created.
                    String pesquisa = construirWhere();

                    RptTotalizacaoBancoTaxas rpt = new RptTotalizacaoBancoTaxas(acesso, pesquisa, pesquisadoPor, cx);
                    rpt.exibirRelatorio();

                    // The lot value is quoted with Util.quotarStr and used as a LOTE = condition.
                    // The leading space from construirWhere is part of the quoted value, e.g. "
                    // 15".
                    RptPagamentoTipoDividaBanco rptPagamento = new RptPagamentoTipoDividaBanco(null, acesso, null, "LOTE = " + Util.quotarStr(pesquisa), pesquisadoPor);
                    rptPagamento.exibirRelatorio();

                    // Receives the same lot string as the first report.
                    RptResultado_Pagto rptResultado = new RptResultado_Pagto(acesso, pesquisa.toString());
                    rptResultado.exibirRelatorio();

                } catch (Exception e) {
                    // Failures from validation or any report are only printed to the console; the
                    // user sees nothing beyond construirWhere's alert.
                    e.printStackTrace();
                }
            }
        };

        // Starts immediately; pressing Visualizar again while this thread runs starts another
        // thread.
        thread.start();

    }
}
