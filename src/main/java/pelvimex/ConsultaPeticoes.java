/*
 * Shows a read-only summary of petitions: one table row per petition date with the number of
 * petitions and their summed total, newest date first. The constructor opens its own transaction
 * and marks it read-only, builds the Swing components, then installs the table model and fills it.
 * Closing, by F6 or the Fechar link, runs the inherited close, closes that transaction and then
 * notifies the callback. F7 clears the fields and rows and then runs eventoF5.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ConsultaPeticoes extends ModeloCadastro {

    /**
     * Table model behind tbPeticoes; it replaces the empty DefaultTableModel set in
     * initComponents.
     */
    private EddyTableModel mdlPeticao;
    private Callback callback;
    /**
     * Connection opened for this screen alone and closed in fechar.
     */
    private Connection transacao;
    private Acesso acesso;
    /**
     * Holds the row that preencherTabela added last; it is reassigned for every row read.
     */
    private EddyTableModel.Row linhaEdicao;
    private EddyLinkLabel eddyLinkLabel1;
    private JLabel jLabel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JPanel pnlPrincipal;
    private JScrollPane scrollPeticoes;
    private JTable tbPeticoes;
    private JTabbedPane tbdDividaParc;

    public ConsultaPeticoes(Acesso acesso) {
        super(acesso);
        this.acesso = acesso;
        // If marking the transaction read-only fails, construction stops with a RuntimeException
        // that wraps the SQLException.
        transacao = acesso.novaTransacao();
        try {
            transacao.setReadOnly(true);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }


        // The components must exist before desenharTabelaPeticao runs, because it uses tbPeticoes
        // and scrollPeticoes and ends by loading the data.
        initComponents();
        desenharTabelaPeticao();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void desenharTabelaPeticao() {
        tbPeticoes.setFont(new Font("Dialog", Font.PLAIN, 11));
        // A fresh EddyTableModel is installed each time this runs, dropping whatever model the
        // table had.
        mdlPeticao = new EddyTableModel();
        tbPeticoes.setModel(mdlPeticao);
        EddyTableModel.Column c = null;

        c = new EddyTableModel.Column();
        c.setColumn("Data Petição");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.CENTER);
        mdlPeticao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Valor Total");
        c.setAlign(JLabel.RIGHT);
        mdlPeticao.addColumn(c);

        // Automatic resizing is off so the fixed widths set below hold, and a wide table scrolls
        // sideways inside scrollPeticoes.
        tbPeticoes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tbPeticoes.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        scrollPeticoes.setViewportView(tbPeticoes);
        scrollPeticoes.createHorizontalScrollBar();

        // Each column now in the column model gets an EddyTableCellRenderer and a preferred width
        // of 200, so the three columns ask for 600 pixels.
        for (int i = 0; i < tbPeticoes.getColumnModel().getColumnCount(); i++) {
            tbPeticoes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tbPeticoes.getColumnModel().getColumn(i).setPreferredWidth(200);
        }

        // The first load happens here, so building the screen already queries the database.
        preencherTabela();
    }

    public void preencherTabela() {
        // Rows are cleared first so a reload never appends to old data.
        mdlPeticao.clearRows(true);
        int count = 0;
        try {
            // Groups DIVIDA_PETICAO by DT_PETICAO, skipping null dates and dates up to a fixed
            // cutoff. For example, three petitions on one date with totals 100, 200 and 50 give
            // one row with quantity 3 and total 350.
            String sql_geral = " SELECT DT_PETICAO,COUNT(ID_PETICAO) AS QTD, SUM(VL_TOTAL) AS VL_TOTAL "
                    + " FROM DIVIDA_PETICAO "
                    + "WHERE DT_PETICAO IS NOT NULL AND DT_PETICAO > '2009-12-10' "
                    + "GROUP BY DT_PETICAO ORDER BY DT_PETICAO DESC";


            // The statement comes from getTransacao(), not straight from the transacao field. The
            // finally block closes it even when reading fails.
            Statement st = this.getTransacao().createStatement();
            try {
            ResultSet qry = st.executeQuery(sql_geral);

            while (qry.next()) {
                linhaEdicao = mdlPeticao.addRow();
                // The date is converted with Util.parseSqlToBrDate and the total with a grouped
                // two-decimal pattern, so both cells hold display text rather than raw values.
                linhaEdicao.setCellData(0, Util.parseSqlToBrDate(qry.getDate("DT_PETICAO")));
                linhaEdicao.setCellData(1, qry.getInt("QTD"));
                linhaEdicao.setCellData(2, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
            }

            qry.close();
            } finally {
                st.close();
            }


        } catch (Exception e) {
            // Any failure is printed and swallowed: rows already added stay in the table and the
            // screen stays open.
            e.printStackTrace();
        }

    }

    @Override
    protected void eventoF6() {
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * The inherited close runs first, then the transaction is closed. A failure to close is only
     * printed, so the callback still runs last.
     */
    @Override
    public void fechar() {
        super.fechar();
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void eventoF7() {
        limpar();
    }

    /**
     * Only drops the rows; nothing refills them until preencherTabela is called again.
     */
    void limparTabela() {
        mdlPeticao.clearRows(true);
    }

    /**
     * Clears the input fields under pnlPrincipal and the table rows, then hands on to eventoF5.
     */
    @Override
    public void limpar() {
        Util.limparCampos(pnlPrincipal);
        limparTabela();
        eventoF5();
    }

    /**
     * Builds and lays out the components; the table gets a placeholder model here that
     * desenharTabelaPeticao later replaces.
     */
    private void initComponents() {

        pnlPrincipal = new JPanel();
        tbdDividaParc = new JTabbedPane();
        scrollPeticoes = new JScrollPane();
        tbPeticoes = new JTable();
        jLabel8 = new JLabel();
        jSeparator1 = new JSeparator();
        jSeparator3 = new JSeparator();
        eddyLinkLabel1 = new EddyLinkLabel();

        pnlPrincipal.setBackground(new Color(255, 255, 255));
        pnlPrincipal.setAutoscrolls(true);

        tbdDividaParc.setFont(new Font("Dialog", 0, 11));
        tbdDividaParc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbdDividaParcMouseClicked(evt);
            }
        });
        tbdDividaParc.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                tbdDividaParcKeyPressed(evt);
            }
        });

        scrollPeticoes.setBackground(new Color(255, 255, 255));
        scrollPeticoes.setAutoscrolls(true);
        scrollPeticoes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                scrollPeticoesMouseClicked(evt);
            }
        });

        tbPeticoes.setFont(new Font("Dialog", 0, 11));
        tbPeticoes.setModel(new DefaultTableModel(
                new Object[][] {

                },
                new String [] {

                }
                ));
        // desenharTabelaPeticao later switches this resize mode to AUTO_RESIZE_OFF.
        tbPeticoes.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        tbPeticoes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbPeticoesMouseClicked(evt);
            }
            public void mousePressed(MouseEvent evt) {
                tbPeticoesMousePressed(evt);
            }
        });
        scrollPeticoes.setViewportView(tbPeticoes);
        tbPeticoes.getAccessibleContext().setAccessibleParent(scrollPeticoes);

        // The petitions table is the only tab of tbdDividaParc.
        tbdDividaParc.addTab("Petições", scrollPeticoes);

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Consulta de Execuções efetuadas");

        eddyLinkLabel1.setBackground(new Color(255, 255, 255));
        eddyLinkLabel1.setForeground(new Color(0, 51, 255));
        eddyLinkLabel1.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        eddyLinkLabel1.setText("Fechar");
        eddyLinkLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        eddyLinkLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        // Horizontally, the title and the close link share a row with a fixed 466-pixel gap
        // between them. The separator is 665 wide, and the tab pane is fixed at 608 wide with 39
        // pixels after it.
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(jLabel8)
                                .addGap(466, 466, 466)
                                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE))
                                .addContainerGap())
                            .addGroup(Alignment.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 665, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()))
                        .addGroup(Alignment.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                            .addComponent(tbdDividaParc, GroupLayout.PREFERRED_SIZE, 608, GroupLayout.PREFERRED_SIZE)
                            .addGap(39, 39, 39)))));
        // Vertically, the title and a 28-high link share the top row, followed by the separators
        // and then the tab pane at a fixed height of 327.
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabel8)
                        .addComponent(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 0, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(tbdDividaParc, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The panel keeps its preferred size at the top left of the screen, and spare space goes
        // to the container gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(pnlPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(pnlPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * The Fechar link takes the same path as F6: eventoF6, then cancelar, then fechar.
     */
    private void eddyLinkLabel1MouseClicked(MouseEvent evt) {
        eventoF6();
    }

    /**
     * These handlers are wired up in initComponents but have empty bodies, so those events do
     * nothing.
     */
    private void scrollPeticoesMouseClicked(MouseEvent evt) {
    }

    private void tbPeticoesMousePressed(MouseEvent evt) {
    }

    private void tbPeticoesMouseClicked(MouseEvent evt) {
    }

    private void tbdDividaParcKeyPressed(KeyEvent evt) {
    }

    private void tbdDividaParcMouseClicked(MouseEvent evt) {
    }
}
