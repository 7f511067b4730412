/*
 * Read-only screen that looks up one debtor and shows that person's debts and payment plans in two
 * tabbed tables. The constructor builds the widgets, then desenharTabela swaps each placeholder
 * table model for a configured EddyTableModel kept in a field. eventoF7 opens or runs the person
 * search. It is reached by F7, by Enter in the name field and by the binoculars link. Its callback
 * writes the chosen id and name and calls preencherTabelas, which refills both models from two
 * SELECTs on the inherited transaction and rolls it back afterwards. eventoF5 empties everything
 * for a new lookup, and fechar closes and then runs the optional callback.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Consulta (somente leitura) das dívidas e dos parcelamentos de um devedor. F5 começa uma nova
 * consulta, F7 (ou Enter no nome) busca o devedor, F6 e o link Fechar fecham a tela.
 */
public class ConsultaDivida extends ModeloCadastro {

    /**
     * Kept so eventoF7 can hand its connection to the person search dialog.
     */
    private Acesso acesso;
    /**
     * Optional; fechar runs it after closing and skips it while it is null.
     */
    private Callback callback;
    /**
     * Model of the Dívidas tab. Its ten columns are fixed in the constructor and filled by index
     * in preencherTabelas, so the two must change together.
     */
    private EddyTableModel mdlDivida;
    /**
     * Model of the Parcelamentos tab, filled by index in the second loop of preencherTabelas.
     */
    private EddyTableModel mdlParcelamento;

    public ConsultaDivida(Acesso acesso) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        // initComponents must run first because it creates tblDividas and tblParcelamentos. The
        // three arrays are parallel: entry i gives the title, alignment and preferred width of
        // column i. The ten widths add up to 870 pixels, just under the tab pane's preferred width
        // of 880. Because the table does not auto-resize, a wider total makes the tab scroll
        // sideways.
        mdlDivida = desenharTabela(tblDividas, new String[]{"Nº Dívida", "Exercício", "Inscrição", "Tipo de Dívida", "Parcelas",
            "Vl. Principal", "Vl. Pago", "Vl. Total", "Parcelamento", "Situação"},
                new int[]{JLabel.CENTER, JLabel.CENTER, JLabel.LEFT, JLabel.LEFT, JLabel.CENTER,
                    JLabel.RIGHT, JLabel.RIGHT, JLabel.RIGHT, JLabel.CENTER, JLabel.LEFT},
                new int[]{60, 60, 100, 150, 60, 90, 90, 90, 90, 80});
        // Six columns totalling 540 pixels; their order must match the setCellData indexes of the
        // payment-plan loop.
        mdlParcelamento = desenharTabela(tblParcelamentos, new String[]{"Nº Parcelamento", "Data", "Parcelas", "Vl. Total",
            "Vl. Pago", "Situação"},
                new int[]{JLabel.CENTER, JLabel.CENTER, JLabel.CENTER, JLabel.RIGHT, JLabel.RIGHT, JLabel.LEFT},
                new int[]{100, 90, 60, 100, 100, 90});
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Installs a new EddyTableModel on the table, adds one column per title in the order given,
     * then sets a renderer and preferred width for each column. alinhamentos needs at least as
     * many entries as colunas, and larguras as many as the table ends up with columns, or the
     * loops throw ArrayIndexOutOfBoundsException. The model is returned so the caller keeps it for
     * filling rows.
     */
    private EddyTableModel desenharTabela(JTable tabela, String[] colunas, int[] alinhamentos, int[] larguras) {
        tabela.setFont(new Font("Dialog", Font.PLAIN, 11));
        EddyTableModel modelo = new EddyTableModel();
        tabela.setModel(modelo);
        for (int i = 0; i < colunas.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(colunas[i]);
            c.setAlign(alinhamentos[i]);
            modelo.addColumn(c);
        }
        // This loop walks the JTable's column model rather than colunas, so it reaches only the
        // columns the table holds once all model columns have been added.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(larguras[i]);
        }
        return modelo;
    }

    /**
     * Nova consulta: limpa o devedor e as tabelas e põe o foco no nome.
     */
    @Override
    public void eventoF5() {
        // The code is cleared along with the name so no id from the previous debtor stays on
        // screen.
        txtCodigo.setText("");
        txtDevedor.setText("");
        mdlDivida.clearRows(true);
        mdlParcelamento.clearRows(true);
        // Focus returns to the name so the next lookup can be typed and started with Enter.
        txtDevedor.requestFocus();
    }

    @Override
    protected void eventoF6() {
        // The Fechar link also calls this, so both ways of leaving go through fechar and its
        // callback.
        fechar();
    }

    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Busca do devedor: nome em branco abre a busca para navegar; senão busca pelo nome digitado.
     */
    @Override
    protected void eventoF7() {
        // The dialog is created before it is known whether it will be shown or only used to
        // search. Its callback ignores a null person, leaving the screen unchanged; otherwise it
        // fills code and name first and then loads the tables for that id.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                if (p != null) {
                    txtCodigo.setText(p.getId_pessoa() + "");
                    txtDevedor.setText(p.getNome());
                    preencherTabelas(p.getId_pessoa());
                }
            }
        }, "", "Busca de Devedores");
        // Trimming makes a name of only spaces count as blank, which opens the dialog for browsing
        // instead of searching.
        String nome = txtDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            // With text typed, the dialog's buscar runs on that name instead of this method
            // showing the dialog.
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Both models are cleared first so rows of a previous debtor never mix with the new ones. The
     * tables are redrawn and the totals label updated at the end whether the queries succeed or
     * fail.
     */
    private void preencherTabelas(int id_pessoa) {
        mdlDivida.clearRows(true);
        mdlParcelamento.clearRows(true);
        PreparedStatement ps = null;
        try {
            // One row per debt. The LEFT JOIN keeps debts with no items, giving QTD 0 and NULL
            // sums. STRING_AGG with DISTINCT lists each plan id once, comma-separated, skipping
            // NULL ids. The CASE tests cancelled, then paid off, then parcelled: items with plan
            // ids NULL and 12 give MAX(COALESCE(...)) of 12, so Parcelada unless a flag above is
            // 1. CANCELADO_DIVIDA and QUITADO sit in GROUP BY because the CASE reads them outside
            // an aggregate.
            String sql = "SELECT D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, DT.DESCRICAO AS TRIBUTO,\n"
                    + " COUNT(DI.ID_DIVIDA_ITEM) AS QTD, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n"
                    + " SUM(DI.VL_PAGO) AS VL_PAGO, SUM(DI.VL_TOTAL) AS VL_TOTAL,\n"
                    + " STRING_AGG(DISTINCT CAST(DI.ID_PARCELAMENTO AS VARCHAR), ', ') AS PARCELAMENTO,\n"
                    + " CASE WHEN D.CANCELADO_DIVIDA = 1 THEN 'Cancelada' WHEN D.QUITADO = 1 THEN 'Quitada'\n"
                    + " WHEN MAX(COALESCE(DI.ID_PARCELAMENTO, 0)) > 0 THEN 'Parcelada' ELSE 'Aberto' END AS SITUACAO\n"
                    + " FROM DIVIDA D\n"
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                    + " LEFT JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " WHERE D.ID_PESSOA = ?\n"
                    + " GROUP BY D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, DT.DESCRICAO, D.CANCELADO_DIVIDA, D.QUITADO\n"
                    + " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA";
            // The person id is bound as a parameter rather than joined into the SQL text.
            ps = getTransacao().prepareStatement(sql);
            ps.setInt(1, id_pessoa);
            ResultSet qry = ps.executeQuery();
            while (qry.next()) {
                EddyTableModel.Row linha = mdlDivida.addRow();
                linha.setCellData(0, qry.getInt("ID_DIVIDA"));
                linha.setCellData(1, qry.getInt("ID_EXERCICIO"));
                linha.setCellData(2, qry.getString("INSCRICAO"));
                linha.setCellData(3, qry.getString("TRIBUTO"));
                linha.setCellData(4, qry.getInt("QTD"));
                // getDouble returns 0 for a NULL sum, so a debt without items shows a zero amount
                // instead of a blank. Amounts go into the model already formatted as text.
                linha.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                linha.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                linha.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                // NULL when no item of the debt belongs to a payment plan.
                linha.setCellData(8, qry.getString("PARCELAMENTO"));
                linha.setCellData(9, qry.getString("SITUACAO"));
            }
            // The first statement is closed before ps is reused, so the catch block only has the
            // current statement to close.
            ps.close();

            // One row per payment plan of the person. The subquery sums VL_PAGO over the plan's
            // items whose CANCELADO_PAGAMENTO is 0 or NULL, and the outer COALESCE turns a plan
            // with no such items into 0. Cancelado is tested before Quitado, otherwise Aberto.
            sql = "SELECT DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.QTD_PARCELAS, DP.VL_TOTAL,\n"
                    + " (SELECT COALESCE(SUM(DPI.VL_PAGO), 0) FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                    + "   WHERE DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND COALESCE(DPI.CANCELADO_PAGAMENTO, 0) = 0) AS VL_PAGO,\n"
                    + " CASE WHEN DP.CANCELADO_PARCELAMENTO = 1 THEN 'Cancelado' WHEN DP.QUITADO = 1 THEN 'Quitado'\n"
                    + " ELSE 'Aberto' END AS SITUACAO\n"
                    + " FROM DIVIDA_PARCELAMENTO DP\n"
                    + " WHERE DP.ID_PESSOA = ?\n"
                    + " ORDER BY DP.DT_PARCELAMENTO, DP.ID_PARCELAMENTO";
            ps = getTransacao().prepareStatement(sql);
            ps.setInt(1, id_pessoa);
            qry = ps.executeQuery();
            while (qry.next()) {
                EddyTableModel.Row linha = mdlParcelamento.addRow();
                linha.setCellData(0, qry.getInt("ID_PARCELAMENTO"));
                linha.setCellData(1, Util.parseSqlToBrDate(qry.getDate("DT_PARCELAMENTO")));
                linha.setCellData(2, qry.getInt("QTD_PARCELAS"));
                linha.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                linha.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PAGO")));
                linha.setCellData(5, qry.getString("SITUACAO"));
            }
            ps.close();
            // Both queries only read, and the rollback ends the transaction they ran in.
            getTransacao().rollback();
        } catch (Exception e) {
            // Closing and rolling back each sit in their own try so a failure in one does not skip
            // the other, and their exceptions are dropped so Util.erro reports the original error.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception ex) {
            }
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
            }
            Util.erro("Falha ao consultar dívidas.", e);
        }
        // Reached after success and failure alike, so rows added before a failure are still shown
        // and the label counts exactly what the tables hold.
        mdlDivida.fireTableDataChanged();
        mdlParcelamento.fireTableDataChanged();
        // For example, three debts and one plan give "3 dívida(s), 1 parcelamento(s)".
        lblTotais.setText(mdlDivida.getRowCount() + " dívida(s), " + mdlParcelamento.getRowCount() + " parcelamento(s)");
    }

    /**
     * Creates the widgets, wires the mouse and key listeners to eventoF6 and eventoF7, and lays
     * everything out with GroupLayout. The tables get empty placeholder models here, which the
     * constructor replaces.
     */
    private void initComponents() {

        pnlPrincipal = new JPanel();
        jLabel8 = new JLabel();
        lblFechar = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtCodigo = new JTextField();
        txtDevedor = new JTextField();
        lblBuscar = new EddyLinkLabel();
        tbdDividaParc = new JTabbedPane();
        scrollDividas = new JScrollPane();
        tblDividas = new JTable();
        scrollParcelamentos = new JScrollPane();
        tblParcelamentos = new JTable();
        lblTotais = new JLabel();

        pnlPrincipal.setBackground(new Color(255, 255, 255));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Consulta de Dívidas e Parcelamentos");

        lblFechar.setBackground(new Color(255, 255, 255));
        lblFechar.setForeground(new Color(0, 51, 255));
        // getResource returns null if the image is not on the classpath, and ImageIcon then throws
        // NullPointerException while the screen is built.
        lblFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        lblFechar.setText("Fechar - F6");
        lblFechar.setFont(new Font("Dialog", 0, 11));
        lblFechar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eventoF6();
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Devedor:");

        txtCodigo.setFont(new Font("Dialog", 0, 11));
        // Not editable: the code only arrives from the search result and is cleared by eventoF5.
        txtCodigo.setEditable(false);

        txtDevedor.setFont(new Font("Dialog", 0, 11));
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    eventoF7();
                }
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F7");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eventoF7();
            }
        });

        tbdDividaParc.setFont(new Font("Dialog", 0, 11));

        tblDividas.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        // With auto-resize off the preferred widths from desenharTabela are kept, and the scroll
        // pane scrolls sideways when they exceed the visible width.
        tblDividas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollDividas.setViewportView(tblDividas);
        tbdDividaParc.addTab("Dívidas", scrollDividas);

        tblParcelamentos.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        tblParcelamentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollParcelamentos.setViewportView(tblParcelamentos);
        tbdDividaParc.addTab("Parcelamentos", scrollParcelamentos);

        lblTotais.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        // Horizontally, a stretchable gap pushes the Fechar link to the right edge, the trailing 0
        // to MAX filler keeps the devedor row packed left, and the tab pane stretches from 880
        // pixels.
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPrincipalLayout.createSequentialGroup()
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblFechar))
                    .add(jSeparator1)
                    .add(pnlPrincipalLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 380, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(tbdDividaParc, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
                    .add(lblTotais))
                .addContainerGap())
        );
        // Vertically only the tab pane grows, from 360 pixels, so the totals label stays at the
        // bottom under it.
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(lblFechar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(tbdDividaParc, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblTotais)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private JPanel pnlPrincipal;
    private JLabel jLabel1;
    private JLabel jLabel8;
    private JLabel lblTotais;
    private JSeparator jSeparator1;
    private JTabbedPane tbdDividaParc;
    private JScrollPane scrollDividas;
    private JScrollPane scrollParcelamentos;
    private JTable tblDividas;
    private JTable tblParcelamentos;
    private JTextField txtCodigo;
    private JTextField txtDevedor;
    private EddyLinkLabel lblBuscar;
    private EddyLinkLabel lblFechar;
}
