/*
 * Clears issued CDA numbers from DIVIDA_ITEM: every item whose N_CDA falls in the typed range gets
 * N_CDA and DT_CDA set to null. The Acesso constructor builds and centres the form. The Excluir
 * button and eventoF6 both lead to ok(), while Fechar and eventoF5 dispose the dialog. ok() checks
 * the two fields, opens a fresh transaction from acesso, counts the distinct numbers in the range,
 * asks for confirmation, then runs the update and commits. The connection lives only for one ok()
 * call and is closed in a finally block, so no database state is kept between clicks.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Exclui as CDAs geradas em "Gerar Número de CDA": limpa DIVIDA_ITEM.N_CDA e DT_CDA dos itens
 * com o número (ou a faixa de números) informado, que deixam de sair em "Imprimir CDA".
 */
public class DlgExcluirCertidao extends HotkeyDialog {

    /**
     * Source of the transaction that ok() opens on each click; only the Acesso constructor sets
     * it.
     */
    private Acesso acesso;

    private JButton btnCancelar;
    private JButton btnExcluir;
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
    private JTextField txtCdaFinal;
    private JTextField txtCdaInicial;

    /**
     * Builds three regions of the content pane: a grey header with title and icon at PAGE_START,
     * the two number fields in the white centre panel, and the Excluir and Fechar buttons in the
     * south panel. pack() at the end sizes the dialog from the preferred sizes, so it has to run
     * after every component is added.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnExcluir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtCdaInicial = new JTextField();
        jLabel3 = new JLabel();
        txtCdaFinal = new JTextField();

        // Closing the window from its frame disposes it, the same result as Fechar, so nothing
        // else has to be released.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Excluir CDA");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EXCLUIR CDA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Informe o número da CDA (ou a faixa de números)");

        // The icon is read from the classpath root, so the image must be packaged under /img for
        // the header to build.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/delete.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 40, Short.MAX_VALUE)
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

        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        // Both buttons only forward to private handlers, which keeps the layout code free of
        // logic.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnExcluir.setFont(new Font("Dialog", 0, 12));
        // The mnemonic gives Alt+E as a keyboard path to the same action as the click.
        btnExcluir.setMnemonic('E');
        btnExcluir.setText("F6 - Excluir");
        btnExcluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExcluirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(180, Short.MAX_VALUE)
                .add(btnExcluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnExcluir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Nº CDA inicial:");

        // The field takes any text; ok() does all the checking when Excluir is pressed.
        txtCdaInicial.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Nº CDA final:");

        txtCdaFinal.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCdaInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCdaFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtCdaInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtCdaFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * The button goes through eventoF6 rather than straight to ok(), so the button and the hook
     * share one path and a change to either reaches both.
     */
    private void btnExcluirActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Overrides of HotkeyDialog hooks; the button labels name F5 and F6 for them.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Only passes the arguments to the superclass: it builds no components and leaves acesso
     * unset.
     */
    public DlgExcluirCertidao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Non-modal, so the caller's window stays usable. acesso is stored before initComponents, and
     * centralizar runs afterwards, when pack() has already given the dialog its size.
     */
    public DlgExcluirCertidao(Frame parent, Acesso acesso) {
        super(parent, false);
        this.acesso = acesso;
        initComponents();
        centralizar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Sem número final, exclui só a CDA do número inicial.
     */
    private void ok() {
        String inicial = txtCdaInicial.getText().trim();
        // A blank final number falls back to the initial one, so the range collapses to a single
        // CDA: initial 15 and final blank gives BETWEEN 15 AND 15.
        String fim = txtCdaFinal.getText().trim().length() == 0 ? inicial : txtCdaFinal.getText().trim();
        // Java's \d matches only ASCII digits here, so a blank field, a sign, spaces inside the
        // number or letters all stop at this alert before any parsing.
        if (!inicial.matches("\\d+") || !fim.matches("\\d+")) {
            Util.mensagemAlerta("Informe o número da CDA!");
            return;
        }
        int cdaInicial;
        int cdaFinal;
        // The digits-only text can still overflow int: "9999999999" passes the regex but exceeds
        // 2147483647, so parseInt throws and the user sees the same alert.
        try {
            cdaInicial = Integer.parseInt(inicial);
            cdaFinal = Integer.parseInt(fim);
        } catch (NumberFormatException e) {
            Util.mensagemAlerta("Informe o número da CDA!");
            return;
        }

        Connection c = acesso.novaTransacao();
        try {
            try {
                // Counts distinct numbers, not items: if several items share CDA 10 and another
                // item holds CDA 12, the range 10 to 12 gives qtd 2.
                PreparedStatement ps = c.prepareStatement("SELECT COUNT(DISTINCT N_CDA) FROM DIVIDA_ITEM WHERE N_CDA BETWEEN ? AND ?");
                ps.setInt(1, cdaInicial);
                ps.setInt(2, cdaFinal);
                ResultSet rs = ps.executeQuery();
                // COUNT always returns exactly one row, so the result of next() is not checked.
                rs.next();
                int qtd = rs.getInt(1);
                ps.close();
                // A reversed range such as 20 to 10 also lands here, because BETWEEN needs the
                // lower bound first and so matches no row.
                if (qtd == 0) {
                    Util.mensagemAlerta("Nenhuma CDA encontrada para o número informado!");
                    return;
                }
                // The singular text is chosen only when both bounds are equal; 10 to 12 with qtd 2
                // reads "as 2 CDAs de nº 10 a 12".
                String texto = cdaInicial == cdaFinal ? "a CDA nº " + cdaInicial : "as " + qtd + " CDAs de nº " + cdaInicial + " a " + cdaFinal;
                // Declining returns before any update; the finally block still closes the
                // connection.
                if (!Util.confirmado("Deseja excluir " + texto + "?")) {
                    return;
                }
                // Uses the same bounds as the count, so the rows changed are the ones the user
                // just confirmed. DT_CDA is cleared together with the number.
                ps = c.prepareStatement("UPDATE DIVIDA_ITEM SET N_CDA = NULL, DT_CDA = NULL WHERE N_CDA BETWEEN ? AND ?");
                ps.setInt(1, cdaInicial);
                ps.setInt(2, cdaFinal);
                ps.executeUpdate();
                ps.close();
                // The only commit: the early returns above never reach it, and an exception in the
                // update skips it.
                c.commit();
                // Clearing both fields after success keeps a second F6 from resending the same
                // range.
                txtCdaInicial.setText("");
                txtCdaFinal.setText("");
                Util.mensagemInformacao("CDA excluída com sucesso!");
            } finally {
                // Runs on every path out of the inner block, including the early returns and
                // thrown exceptions, so each click closes its own connection.
                c.close();
            }
        } catch (Exception e) {
            // Catches failures of the queries, of the commit and of close() alike, and reports
            // them through Util.erro instead of letting them reach the event thread.
            Util.erro("Falha ao excluir a CDA.", e);
        }
    }
}
