/*
 * Side panel for the debt list, offering four mutually exclusive status filters and a link that
 * reverses the cancellation of selected debts. The radio buttons are public static so Divida can
 * read them while building its WHERE clause. Choosing Canceladas enables the reversal link, and
 * Aberto or Quitadas disable it. The reversal walks the keys selected in the Divida grid and
 * updates each eligible debt and its items over the access object's connection. It commits per
 * debt and then refills the grid.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

class DividaMnu extends JPanel {

    /**
     * The owning list screen, used for its selected keys and to refill its grid after a reversal.
     */
    private Divida d;
    /**
     * Source of the database connection used by the reversal.
     */
    private Acesso a;

    public DividaMnu(Acesso a, Divida d) {
        initComponents();
        this.a = a;
        this.d = d;        
    }   
   

    /**
     * Builds a tinted header strip titled Opções above a white body whose vertical order is
     * Aberto, Quitadas, Canceladas, the reversal link, then Todas.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        rbDividasAberto = new JRadioButton();
        rbDividasQuitadas = new JRadioButton();
        rbDividasCanceladas = new JRadioButton();
        lblEstornoCancelameto = new EddyLinkLabel();
        rdTodas = new JRadioButton();

        setLayout(new BorderLayout());

        jPanel2.setBackground(Color.white);
        jPanel2.setRequestFocusEnabled(false);

        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // The header label sits at the left of the strip with a preferred height of 25 that may
        // grow.
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, -1, 25, Short.MAX_VALUE)
        );

        rbDividasAberto.setBackground(new Color(255, 255, 255));
        // All four radio buttons share this group, so selecting one clears the others.
        buttonGroup1.add(rbDividasAberto);
        rbDividasAberto.setFont(new Font("Dialog", 0, 11));
        // Open debts are the starting filter, which matches the link's disabled initial state
        // below.
        rbDividasAberto.setSelected(true);
        rbDividasAberto.setText("Dívidas Em Aberto");
        rbDividasAberto.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rbDividasAbertoActionPerformed(evt);
            }
        });

        rbDividasQuitadas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasQuitadas);
        rbDividasQuitadas.setFont(new Font("Dialog", 0, 11));
        rbDividasQuitadas.setText("Dívidas Quitadas");
        rbDividasQuitadas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rbDividasQuitadasActionPerformed(evt);
            }
        });

        rbDividasCanceladas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rbDividasCanceladas);
        rbDividasCanceladas.setFont(new Font("Dialog", 0, 11));
        rbDividasCanceladas.setText("Dívidas Canceladas");
        rbDividasCanceladas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rbDividasCanceladasActionPerformed(evt);
            }
        });

        lblEstornoCancelameto.setForeground(new Color(0, 153, 51));
        // The image must be on the classpath at this path, because a null URL from getResource
        // makes the ImageIcon constructor throw.
        lblEstornoCancelameto.setIcon(new ImageIcon(getClass().getResource("/img/estorno16.png")));
        lblEstornoCancelameto.setText("Estornar Cancelamento");
        // Disabled at start because the initial filter is Aberto; only the Canceladas handler
        // enables it.
        lblEstornoCancelameto.setEnabled(false);
        lblEstornoCancelameto.setFont(new Font("Dialog", 0, 11));
        lblEstornoCancelameto.setOpaque(false);
        lblEstornoCancelameto.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblEstornoCancelametoMouseClicked(evt);
            }
        });

        rdTodas.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdTodas);
        rdTodas.setFont(new Font("Dialog", 0, 11));
        rdTodas.setText("Todas");
        rdTodas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdTodasActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The link row keeps a fixed 27-pixel gap on its right, while the radio column sits
        // against the left margin.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, -1, -1, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(lblEstornoCancelameto, -1, -1, Short.MAX_VALUE)
                        .add(27, 27, 27))
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(rbDividasAberto)
                            .add(rbDividasQuitadas)
                            .add(rbDividasCanceladas)
                            .add(rdTodas))
                        .addContainerGap(-1, Short.MAX_VALUE))))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rbDividasAberto)
                .add(2, 2, 2)
                .add(rbDividasQuitadas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbDividasCanceladas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblEstornoCancelameto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdTodas)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        add(jPanel2, BorderLayout.CENTER);
    }

    private void lblEstornoCancelametoMouseClicked(MouseEvent evt) {
        // With no grid row selected only a message is shown; with a selection the confirmation is
        // asked once for all of it.
        if (d.getChaveSelecao() != null) {
            if (Util.confirmado("Deseja estornar o cancelamento das dívidas selecionadas?")) {
                Connection c = a.getConexao();
                // Each element of the selection is treated as one debt id, and the selection is
                // read again here rather than reused from the check above.
                for (String idDivida : d.getChaveSelecao()) {
                    try {
                        // a divida desmembrada (com dividas filhas) nao pode ter o cancelamento estornado
                        String sql_ = "SELECT ID_DIVIDA FROM DIVIDA WHERE ID_DIVIDA_PARENTE = " + idDivida;
                        Statement sq = c.createStatement();
                        ResultSet qry = sq.executeQuery(sql_);
                        // A single child row naming this debt as parent is enough to block the
                        // reversal, so only whether a first row exists is checked.
                        boolean temFilhas = qry.next();
                        qry.close();
                        // The lookup's result set and statement are closed before any update runs
                        // on the same connection.
                        sq.close();
                        if (!temFilhas) {
                            // Items are restored first, then the debt header. Both updates touch
                            // only rows still flagged CANCELADO_DIVIDA = 1, so a debt that is not
                            // cancelled is left unchanged.
                            String sql = " UPDATE DIVIDA_ITEM SET "
                                    + "CANCELADO_DIVIDA = 0, "
                                    + " VL_CANCELAMENTO = 0, "
                                    + "DT_CANCELAMENTO = NULL, "
                                    + "OBS_CANCELAMENTO = NULL, "
                                    + " REQUERIMENTO_CANCELAMENTO = NULL, "
                                    + " ID_MOTIVO_CANCELAMENTO = NULL"
                                    + " WHERE ID_DIVIDA=" + idDivida+ " AND CANCELADO_DIVIDA =1";
                            Statement s = c.createStatement();
                            try {
                                s.executeUpdate(sql);
                            } finally {
                                s.close();
                            }

                            sql = " UPDATE DIVIDA SET "
                                    + "CANCELADO_DIVIDA = 0, "
                                    + " DT_CANCELAMENTO = NULL, "
                                    + "MOTIVO_CANC = NULL "
                                    + "WHERE ID_DIVIDA=" + idDivida+ " AND CANCELADO_DIVIDA =1";
                            s = c.createStatement();
                            try {
                                s.executeUpdate(sql);
                            } finally {
                                s.close();
                            }
                            // The commit happens once per debt, so with three debts selected a
                            // failure on the third leaves the first two already committed.
                            c.commit();
                          
                            // Shown inside the loop, so selecting three eligible debts produces
                            // three success messages.
                            Util.mensagemInformacao("Dívidas estornadas com sucesso!");
                        } else {
                            Util.mensagemInformacao("O estorno de cancelamento desta dívida não pode ser efetuado!"
                                    + "\nPois esta dívida foi desmembrada e a partir dela originou duas dívidas!");
                        }
                    } catch (SQLException ex) {
                        // An SQL error is logged and the current debt's uncommitted changes are
                        // rolled back; the loop goes on with the next selected debt.
                        Logger.getLogger(DividaMnu.class.getName()).log(Level.SEVERE, null, ex);
                        try {
                            c.rollback();
                        } catch (SQLException e) {
                            Logger.getLogger(DividaMnu.class.getName()).log(Level.SEVERE, null, e);
                        }
                    }

                }
                // The grid is refilled once after every selected debt has been processed, whether
                // or not any update succeeded.
                d.preencherGrid();
            }
        } else {
            Util.mensagemInformacao("Selecione ao menos uma dívida para estornar.");
        }

    }

    private void rbDividasCanceladasActionPerformed(ActionEvent evt) {
        // Reversal applies to cancelled debts, so the link is enabled only for this filter.
        lblEstornoCancelameto.setEnabled(true);
    }

    private void rbDividasQuitadasActionPerformed(ActionEvent evt) {
        // Settled debts cannot be reversed here, so the link is turned off.
        lblEstornoCancelameto.setEnabled(false);
    }

    private void rbDividasAbertoActionPerformed(ActionEvent evt) {
        // Open debts have no cancellation to reverse, so the link is turned off.
        lblEstornoCancelameto.setEnabled(false);
    }

    private void rdTodasActionPerformed(ActionEvent evt) {
    }

    /**
     * These static fields are reassigned by every new DividaMnu, so Divida reads the buttons of
     * the most recently built menu.
     */
    public static JRadioButton rdTodas;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    public static EddyLinkLabel lblEstornoCancelameto;
    public static JRadioButton rbDividasAberto;
    public static JRadioButton rbDividasCanceladas;
    public static JRadioButton rbDividasQuitadas;
       
}
