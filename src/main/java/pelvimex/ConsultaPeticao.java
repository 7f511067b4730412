/*
 * Searches petitions by a fragment of the debtor's name and lists the certidões of whichever
 * petition is selected. The constructor builds the widgets with placeholder models, and
 * desenharTabelas then installs the two EddyTableModel fields that buscar and preencherCertidoes
 * fill. Enter in the name field and the Buscar button both call buscar, which empties both tables.
 * A settled selection in the petitions table reads the id from column 0 and calls
 * preencherCertidoes. Both queries run on the inherited transaction, and the processes window gets
 * a callback that disposes it and runs buscar again.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import pelvimex.execucao.ProcessosMovimentar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Read-only inquiry of the petitions of a debtor (DIVIDA_PETICAO) and of the certidões (CDAs) of
 * the selected petition (DIVIDA_CERTIDAO). "Processos a Movimentar" opens
 * execucao.ProcessosMovimentar in a window of the main frame, to petition the suspension or
 * extinction of pending processes. The Fechar link and the F6 key close the screen and then run
 * the callback.
 */
public class ConsultaPeticao extends ModeloCadastro {

    /**
     * Owner of the processes window and the frame it is centred on.
     */
    private Frame parent;
    /**
     * Passed on to ProcessosMovimentar when the processes window opens.
     */
    private Acesso acesso;
    private Callback callback;
    /**
     * Petitions model; column 0 holds the ID_PETICAO that the selection listener reads back.
     */
    private EddyTableModel mdlPeticao;
    /**
     * Certidões model, refilled for each selected petition.
     */
    private EddyTableModel mdlCertidao;
    private JButton btnBuscar;
    private JButton btnProcessos;
    private EddyLinkLabel eddyLinkLabel1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel8;
    private JSeparator jSeparator1;
    private JPanel pnlPrincipal;
    private JScrollPane scrollCertidoes;
    private JScrollPane scrollPeticoes;
    private JTable tbCertidoes;
    private JTable tbPeticoes;
    private JTextField txtDevedor;

    /**
     * initComponents has to come first, since desenharTabelas reads tbPeticoes and tbCertidoes,
     * which it creates.
     */
    public ConsultaPeticao(Frame parent, Acesso acesso) {
        super(acesso);
        this.parent = parent;
        this.acesso = acesso;
        initComponents();
        desenharTabelas();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Lets the caller put the cursor in the name field once the screen is shown.
     */
    public void setFocus() {
        txtDevedor.requestFocus();
    }

    /**
     * Appends the column to the model, so the order of calls fixes the column indexes. The column
     * is returned, though the calls here ignore it.
     */
    private EddyTableModel.Column coluna(EddyTableModel mdl, String titulo, int alinhamento) {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn(titulo);
        c.setAlign(alinhamento);
        mdl.addColumn(c);
        return c;
    }

    /**
     * Column indexes here must match the setCellData calls in buscar and preencherCertidoes;
     * column 0 of the petitions holds ID_PETICAO, which the certidões are read by.
     */
    private void desenharTabelas() {
        mdlPeticao = new EddyTableModel();
        tbPeticoes.setModel(mdlPeticao);
        coluna(mdlPeticao, "Petição", JLabel.CENTER);
        coluna(mdlPeticao, "Protocolo", JLabel.CENTER);
        coluna(mdlPeticao, "Data Petição", JLabel.CENTER);
        coluna(mdlPeticao, "Nº Processo", JLabel.CENTER);
        coluna(mdlPeticao, "Devedor", JLabel.LEFT);
        coluna(mdlPeticao, "Valor Total", JLabel.RIGHT);
        coluna(mdlPeticao, "Suspensão", JLabel.CENTER);
        coluna(mdlPeticao, "Extinção", JLabel.CENTER);

        mdlCertidao = new EddyTableModel();
        tbCertidoes.setModel(mdlCertidao);
        coluna(mdlCertidao, "Certidão", JLabel.CENTER);
        coluna(mdlCertidao, "Data", JLabel.CENTER);
        coluna(mdlCertidao, "Inscrição", JLabel.LEFT);
        coluna(mdlCertidao, "Exercício", JLabel.CENTER);
        coluna(mdlCertidao, "Parcelas", JLabel.CENTER);
        coluna(mdlCertidao, "Valor Total", JLabel.RIGHT);

        // Renderers are set only after every column has been added, looping over the count the
        // JTable reports.
        for (int i = 0; i < tbPeticoes.getColumnCount(); i++) {
            tbPeticoes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        for (int i = 0; i < tbCertidoes.getColumnCount(); i++) {
            tbCertidoes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        // Only the process number and debtor name get wider columns; indexes 3 and 4 count from
        // the order of the coluna calls above.
        tbPeticoes.getColumnModel().getColumn(3).setPreferredWidth(170);
        tbPeticoes.getColumnModel().getColumn(4).setPreferredWidth(220);
        // Single selection makes getSelectedRow name the one petition whose certidões are listed.
        tbPeticoes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** Lists the petitions whose debtor's name contains the text typed, newest first. */
    public void buscar() {
        // Certidões are cleared too, since the petition they belonged to goes away with the
        // reload.
        mdlPeticao.clearRows(true);
        mdlCertidao.clearRows(true);
        try {
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT DP.ID_PETICAO, DP.EXECUCAO_PROTOCOLO, DP.DT_PETICAO, DP.N_PROCESSO, P.NOME, DP.VL_TOTAL, \n"
                    + "DP.DT_SUSPENSAO, DP.DT_EXTINCAO \n"
                    + "FROM DIVIDA_PETICAO DP \n"
                    + "INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA \n"
                    + "WHERE UPPER(P.NOME) LIKE ? \n"
                    + "ORDER BY P.NOME, DP.DT_PETICAO DESC, DP.ID_PETICAO");
            // The text is trimmed, upper-cased and wrapped in %, so "  silva " becomes "%SILVA%"
            // and matches the fragment anywhere in the upper-cased name. Blank text becomes "%%",
            // which lists every petition, and a % or _ typed by the user acts as a wildcard.
            ps.setString(1, "%" + txtDevedor.getText().trim().toUpperCase() + "%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                EddyTableModel.Row linha = mdlPeticao.addRow();
                // Read once so the 20-digit check and the unmasked fallback use the same value.
                String processo = rs.getString("N_PROCESSO");
                linha.setCellData(0, rs.getInt("ID_PETICAO"));
                linha.setCellData(1, rs.getString("EXECUCAO_PROTOCOLO"));
                linha.setCellData(2, Util.parseSqlToBrDate(rs.getDate("DT_PETICAO")));
                // Court numbers of 20 digits are shown with the mask ProcessosMovimentar uses.
                linha.setCellData(3, processo != null && processo.length() == 20 ? Util.mascarar("#######-##.####.#.##.####", processo) : processo);
                linha.setCellData(4, rs.getString("NOME"));
                linha.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                // Suspension and extinction dates fill columns 6 and 7 through the same date
                // conversion as the petition date.
                linha.setCellData(6, Util.parseSqlToBrDate(rs.getDate("DT_SUSPENSAO")));
                linha.setCellData(7, Util.parseSqlToBrDate(rs.getDate("DT_EXTINCAO")));
            }
            ps.close();
            // Fired once after all rows are added, so the table redraws a single time.
            mdlPeticao.fireTableDataChanged();
        } catch (Exception e) {
            // Any failure while querying or reading rows is shown through Util.erro, and the
            // method returns normally.
            Util.erro("Falha ao consultar as petições.", e);
        }
    }

    /**
     * Lists the certidões of one petition in id order. The LEFT JOIN keeps a certidão whose debt
     * is not found, with inscrição and exercício then NULL.
     */
    private void preencherCertidoes(int idPeticao) {
        mdlCertidao.clearRows(true);
        try {
            PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT DC.ID_CERTIDAO, DC.DT_CERTIDAO, D.INSCRICAO, D.ID_EXERCICIO, DC.QTD_PARCELAS, DC.VL_TOTAL \n"
                    + "FROM DIVIDA_CERTIDAO DC \n"
                    + "LEFT JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA \n"
                    + "WHERE DC.ID_PETICAO = ? \n"
                    + "ORDER BY DC.ID_CERTIDAO");
            ps.setInt(1, idPeticao);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                EddyTableModel.Row linha = mdlCertidao.addRow();
                linha.setCellData(0, rs.getInt("ID_CERTIDAO"));
                linha.setCellData(1, Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO")));
                linha.setCellData(2, rs.getString("INSCRICAO"));
                // Read with getString, so the exercício is stored as text in this column.
                linha.setCellData(3, rs.getString("ID_EXERCICIO"));
                // getInt gives 0 when QTD_PARCELAS is NULL.
                linha.setCellData(4, rs.getInt("QTD_PARCELAS"));
                linha.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
            }
            ps.close();
            mdlCertidao.fireTableDataChanged();
        } catch (Exception e) {
            Util.erro("Falha ao consultar as certidões.", e);
        }
    }

    /** Shows the processes screen in a window; closing it refreshes the petitions. */
    private void abrirProcessos() {
        // Non-modal, so setVisible returns at once and this screen stays usable while the
        // processes window is open; final lets the callback below reach janela.
        final JDialog janela = new JDialog(parent, "Processos a Movimentar", false);
        // When ProcessosMovimentar runs this callback, the window is disposed and buscar runs
        // again with the current name, so the petitions list reflects what was done there.
        ProcessosMovimentar processos = new ProcessosMovimentar(acesso, new Callback() {
            public void acao() {
                janela.dispose();
                buscar();
            }
        });
        // Closing through the window frame only disposes it; the list is refreshed only when the
        // callback above runs.
        janela.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        janela.getContentPane().add(processos);
        // pack sizes the window to the processes panel before it is centred on parent.
        janela.pack();
        janela.setLocationRelativeTo(parent);
        janela.setVisible(true);
    }

    @Override
    protected void eventoF6() {
        // The Fechar link also calls this, so both close paths reach fechar and its callback.
        fechar();
    }

    @Override
    public void fechar() {
        // Closing happens first, then the callback runs. The callback is skipped when none is set.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Builds the widgets, wires Enter, Buscar, Processos a Movimentar and Fechar to their methods,
     * and lays them out with GroupLayout.
     */
    private void initComponents() {

        pnlPrincipal = new JPanel();
        jLabel8 = new JLabel();
        eddyLinkLabel1 = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtDevedor = new JTextField();
        btnBuscar = new JButton();
        btnProcessos = new JButton();
        jLabel2 = new JLabel();
        scrollPeticoes = new JScrollPane();
        tbPeticoes = new JTable();
        jLabel3 = new JLabel();
        scrollCertidoes = new JScrollPane();
        tbCertidoes = new JTable();

        pnlPrincipal.setBackground(new Color(255, 255, 255));

        jLabel8.setFont(new Font("Dialog", 1, 11));
        jLabel8.setForeground(new Color(204, 0, 102));
        jLabel8.setText("Consulta de Petições / Certidões");

        eddyLinkLabel1.setBackground(new Color(255, 255, 255));
        eddyLinkLabel1.setForeground(new Color(0, 51, 255));
        // getResource returns null if the icon is not on the classpath, and ImageIcon then throws
        // NullPointerException while the screen is built.
        eddyLinkLabel1.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        eddyLinkLabel1.setText("Fechar");
        eddyLinkLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        eddyLinkLabel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                eventoF6();
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Devedor:");

        txtDevedor.setFont(new Font("Dialog", 0, 11));
        // A JTextField fires its action on Enter, so pressing Enter searches just like the Buscar
        // button.
        txtDevedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscar();
            }
        });

        btnBuscar.setFont(new Font("Dialog", 0, 11));
        btnBuscar.setText("Buscar");
        btnBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscar();
            }
        });

        btnProcessos.setFont(new Font("Dialog", 0, 11));
        btnProcessos.setText("Processos a Movimentar");
        btnProcessos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                abrirProcessos();
            }
        });

        jLabel2.setFont(new Font("Dialog", 1, 11));
        jLabel2.setText("Petições");

        tbPeticoes.setFont(new Font("Dialog", 0, 11));
        // Placeholder models; desenharTabelas replaces them.
        tbPeticoes.setModel(new DefaultTableModel(new Object[0][0], new String[0]));
        // getValueIsAdjusting skips the intermediate events of a mouse drag, and the row check
        // skips events left with no selected row. The id is parsed from the text of column 0,
        // which buscar fills with ID_PETICAO, so that column must stay first.
        tbPeticoes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting() && tbPeticoes.getSelectedRow() >= 0) {
                    preencherCertidoes(Integer.parseInt(tbPeticoes.getValueAt(tbPeticoes.getSelectedRow(), 0).toString()));
                }
            }
        });
        scrollPeticoes.setViewportView(tbPeticoes);

        jLabel3.setFont(new Font("Dialog", 1, 11));
        jLabel3.setText("Certidões (CDAs) da petição selecionada");

        tbCertidoes.setFont(new Font("Dialog", 0, 11));
        tbCertidoes.setModel(new DefaultTableModel(new Object[0][0], new String[0]));
        scrollCertidoes.setViewportView(tbCertidoes);

        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        // Horizontally, one stretchable gap pushes Fechar to the right and another pushes
        // Processos a Movimentar away from Buscar; the tables stretch from 760 pixels.
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPrincipalLayout.createSequentialGroup()
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .add(pnlPrincipalLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnBuscar)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnProcessos))
                    .add(jLabel2)
                    .add(scrollPeticoes, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .add(jLabel3)
                    .add(scrollCertidoes, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the petitions table grows with the window from 220 pixels, while the
        // certidões table keeps a fixed 140.
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel8)
                    .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlPrincipalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(btnBuscar)
                    .add(btnProcessos))
                .add(18, 18, 18)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollPeticoes, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollCertidoes, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pnlPrincipal fills the whole component in both directions.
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
}
