package pelvimex;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import pelvimex.relatorios.RptAuditoria;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Audit query: the routines the users recorded (table ROTINA_USUARIO, written by
 * comum.Funcao.registrarRotinaUsuario) for one system and exercise, filtered by period and user,
 * shown in a grid and printed through RptAuditoria.
 */
public class DlgConsultaRotinaUsuario extends HotkeyDialog {

    private JButton btnConsultar;
    private JButton btnFechar;
    private JButton btnVisualizar;
    private JComboBox cmbUsuario;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlFiltro;
    private JTable tblRotinas;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Used only to open the connection for the user list and for each query, and passed on to the
     * report.
     */
    private Acesso acesso;
    /**
     * sistema and exercicio bind the first two placeholders of every query, so results never leave
     * that system and exercise; exercicio also appears in the header text and in the report.
     */
    private String sistema;
    private Integer exercicio;

    /**
     * The fields are stored before initComponents because the header label reads exercicio, and
     * preencherComboUsuario must follow initComponents because it adds to the combo created there.
     */
    public DlgConsultaRotinaUsuario(Frame parent, Acesso acesso, String sistema, Integer exercicio) {
        super(parent, true);
        this.acesso = acesso;
        this.sistema = sistema;
        this.exercicio = exercicio;
        initComponents();
        preencherComboUsuario();
        centralizar();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        btnFechar = new JButton();
        pnlCorpo = new JPanel();
        pnlFiltro = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        cmbUsuario = new JComboBox();
        btnConsultar = new JButton();
        jScrollPane1 = new JScrollPane();
        tblRotinas = new JTable();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Auditoria");
        // Puts the cursor in the start date each time the dialog is shown, so filtering can begin
        // without a click.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                txtDataInicial.requestFocus();
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("AUDITORIA");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        // Built once at creation, so the header always shows the exercise this dialog was opened
        // with.
        jLabel2.setText("Rotinas registradas pelos usuários no exercício " + exercicio);

        jLabel5.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 191, Short.MAX_VALUE)
                .add(jLabel5)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('V');
        btnVisualizar.setText("F6 - Visualizar");
        // The button and F6 both go to imprimir, which builds its own query from the current
        // filters, independent of the grid.
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                imprimir();
            }
        });

        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('C');
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        pnlFiltro.setBackground(new Color(255, 255, 255));
        pnlFiltro.setBorder(BorderFactory.createTitledBorder(null, "Filtros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");
        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // The masks hold dd/MM/yyyy text; montarSql adds a date bound only when Util.isDate
        // accepts that text, so a field that Util.isDate rejects adds no bound at all.
        txtDataInicial.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");
        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Usuário:");
        cmbUsuario.setFont(new Font("Dialog", 0, 11));

        btnConsultar.setFont(new Font("Dialog", 0, 11));
        btnConsultar.setText("F9 - Consultar");
        // The button and F9 both run consultar, which reloads the grid from scratch.
        btnConsultar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                consultar();
            }
        });

        GroupLayout pnlFiltroLayout = new GroupLayout(pnlFiltro);
        pnlFiltro.setLayout(pnlFiltroLayout);
        pnlFiltroLayout.setHorizontalGroup(
            pnlFiltroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFiltroLayout.createSequentialGroup()
                .add(pnlFiltroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFiltroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlFiltroLayout.createSequentialGroup()
                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                    .add(cmbUsuario, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnConsultar)
                .addContainerGap())
        );
        pnlFiltroLayout.setVerticalGroup(
            pnlFiltroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlFiltroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFiltroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlFiltroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(cmbUsuario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnConsultar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        tblRotinas.setFont(new Font("Dialog", 0, 11));
        // Grid cells can't be edited; consultar adds each row's values in the order of these five
        // headings.
        tblRotinas.setModel(new DefaultTableModel(new Object[0][0], new String[]{"Data / Hora", "Usuário", "Operação", "Rotina", "Identificação"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        jScrollPane1.setViewportView(tblRotinas);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlFiltro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlFiltro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    /**
     * HotkeyDialog calls these on F5, F6 and F9, and they call the same methods as the buttons.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        imprimir();
    }

    protected void eventoF9() {
        consultar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * "Todos" (no filter) followed by the users by name; the value is the login the rows keep.
     */
    private void preencherComboUsuario() {
        cmbUsuario.addItem(new Valor(null, "Todos"));
        try {
            Connection c = acesso.novaTransacao();
            try {
                // Each login becomes the value that montarSql compares with R.LOGIN, and the name
                // becomes the label; entries are ordered by name.
                ResultSet rs = c.createStatement().executeQuery("SELECT LOGIN, NOME FROM USUARIO ORDER BY NOME");
                while (rs.next()) {
                    cmbUsuario.addItem(new Valor(rs.getString(1), rs.getString(2)));
                }
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            Util.erro("Falha ao buscar os usuários.", e);
        }
    }

    /**
     * The audit query of the chosen filters. With parametros null the values are written into
     * the text (the form RptAuditoria takes); otherwise they become "?" and go into the list.
     */
    private String montarSql(List<Object> parametros) {
        // valores keeps the bound values in the same order as the "?" marks appended to the text,
        // and both output forms depend on that order.
        List<Object> valores = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(
            "SELECT R.HORARIO, U.NOME, R.OPERACAO, R.ALVO, R.CAMPO, R.ID, R.ANTES, R.DEPOIS "
            + " FROM ROTINA_USUARIO R LEFT JOIN USUARIO U ON U.LOGIN = R.LOGIN "
            + " WHERE R.SISTEMA = ? AND R.ID_EXERCICIO = ? ");
        valores.add(sistema);
        valores.add(exercicio);
        // Both bounds compare CAST(R.HORARIO AS DATE), so the time part is dropped, and a final
        // date keeps rows from any hour of that day.
        if (Util.isDate(txtDataInicial.getText())) {
            sql.append(" AND CAST(R.HORARIO AS DATE) >= ? ");
            // Converts the typed text into a java.sql.Date, so that setObject binds a date value
            // and Util.quotarStr receives that same object for the printed form.
            valores.add(new java.sql.Date(Util.parseBrStrToDate(txtDataInicial.getText()).getTime()));
        }
        if (Util.isDate(txtDataFinal.getText())) {
            sql.append(" AND CAST(R.HORARIO AS DATE) <= ? ");
            valores.add(new java.sql.Date(Util.parseBrStrToDate(txtDataFinal.getText()).getTime()));
        }
        Valor usuario = (Valor) cmbUsuario.getSelectedItem();
        if (usuario != null && usuario.getValor() != null) {
            sql.append(" AND R.LOGIN = ? ");
            valores.add(usuario.getValor());
        }
        // Rows come in time order, both in the grid and in the printed report.
        sql.append(" ORDER BY R.HORARIO");

        // consultar path: the values go into the caller's list in placeholder order, and the text
        // keeps its "?" marks.
        if (parametros != null) {
            parametros.addAll(valores);
            return sql.toString();
        }
        // Printing path: each "?" in turn is replaced with Util.quotarStr of its value. The search
        // index then moves past the inserted literal, so a "?" inside a value is never taken for
        // the next mark. For example, sistema and exercicio fill the two marks of the base WHERE,
        // and any date or login marks follow in the order they were appended.
        int i = 0;
        for (Object v : valores) {
            i = sql.indexOf("?", i);
            String literal = Util.quotarStr(v);
            sql.replace(i, i + 1, literal);
            i += literal.length();
        }
        return sql.toString();
    }

    private void consultar() {
        DefaultTableModel modelo = (DefaultTableModel) tblRotinas.getModel();
        // Clears the grid before querying, so a failed query leaves it empty rather than showing
        // the previous results.
        modelo.setRowCount(0);
        List<Object> parametros = new ArrayList<Object>();
        String sql = montarSql(parametros);
        try {
            Connection c = acesso.novaTransacao();
            try {
                PreparedStatement ps = c.prepareStatement(sql);
                for (int i = 0; i < parametros.size(); i++) {
                    // Values are bound by 1-based position in list order: the system string, the
                    // exercise Integer, any dates as java.sql.Date, and then the login.
                    ps.setObject(i + 1, parametros.get(i));
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // Codes 0, 1 and 2 become insertion, change and deletion; any other code
                    // leaves the Operação cell blank.
                    String operacao = "";
                    // Same codes as the printed report.
                    if (rs.getInt("OPERACAO") == 0) {
                        operacao = "INSERÇÃO";
                    } else if (rs.getInt("OPERACAO") == 1) {
                        operacao = "ALTERAÇÃO";
                    } else if (rs.getInt("OPERACAO") == 2) {
                        operacao = "EXCLUSÃO";
                    }
                    // The first cell joins the date text from Util.parseSqlToBrDate with the time
                    // of day from getTime. R.ALVO fills Rotina and R.ID fills Identificação.
                    modelo.addRow(new Object[]{
                        Util.parseSqlToBrDate(rs.getDate("HORARIO")) + " " + rs.getTime("HORARIO"),
                        rs.getString("NOME"), operacao, rs.getString("ALVO"), rs.getString("ID")});
                }
                ps.close();
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            Util.erro("Falha ao consultar a auditoria.", e);
            return;
        }
        // Reached only after a successful query, because a failure returns earlier after showing
        // its error, so this message means the filters matched nothing.
        if (modelo.getRowCount() == 0) {
            Util.mensagemInformacao("Nenhuma rotina encontrada para os filtros informados.");
        }
    }

    /**
     * Passes montarSql(null), with the values already written in, along with the current user's
     * name, a title carrying the system version, the exercise, Global.Orgao.id and this dialog as
     * owner. The report therefore follows the filters as they stand now, even if consultar was
     * never run.
     */
    private void imprimir() {
        RptAuditoria rpt = new RptAuditoria(acesso, true, montarSql(null), Global.Usuario.nome,
            "Sistema Dívida Ativa - ver. " + Global.versao.getVersao(), String.valueOf(exercicio), Global.Orgao.id, this);
        rpt.exibirRelatorio();
    }
}
