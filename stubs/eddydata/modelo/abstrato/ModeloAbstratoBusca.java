/*
 * Stand-in for the maker's eddydata.modelo.abstrato library: base panel of the list screens.
 * Title on top; on the left the menu pnlMenuPrincipal (Inserir - F3, Alterar - F4,
 * Remover - F5, Sair - F6, then the panels of addSubmenu); in the centre the search box
 * txtBuscar with its "filtrar por" and "ordenar por" combos over the grid tblListagem. The grid
 * shows getGridSql() + condicoesSqlGrid() + the search + the order; each row keeps every column
 * of the query and, after them, the values of the getChavePrimaria() columns, which
 * getChaveSelecao() returns. Only the first getGridColunas().length columns are shown. Typing in
 * the search box refills the grid (numbers must be equal, dates begin with the dd/MM/yyyy typed,
 * text contains it); Enter or a double click on the grid calls alterar().
 */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public abstract class ModeloAbstratoBusca extends HotkeyPanel {

    /** Rows read at a time when the grid shows its items partially. */
    private static final int ITENS_POR_VEZ = 100;

    protected JTextField txtBuscar;
    protected JTable tblListagem;
    protected EddyLinkLabel lblSair;
    protected JPanel pnlMenuPrincipal;

    private final Acesso acesso;
    private final String titulo;
    private Connection transacao;
    private Connection leitura;
    private final EddyTableModel modelo = new EddyTableModel();
    private boolean exibirItensParcialmente;
    private boolean combosPreenchidos;
    /** Columns of the grid query; the key values follow them in each row. */
    private int colunasConsulta;
    /** Position (1-based) in the query of each key column, 0 if the query lacks it. */
    private int[] indiceChave;
    /** Names of the grid query's columns. */
    private String[] rotulos;
    private String sqlGrid;
    private List<String> parametrosGrid;
    private boolean haMaisItens;
    private boolean carregando;

    private JLabel lblTitulo;
    private JPanel pnlTitulo;
    private JPanel pnlGrid;
    private JPanel pnlBusca;
    private JScrollPane scrListagem;
    private JComboBox cmbFiltrar;
    private JComboBox cmbOrdenar;
    private EddyLinkLabel lblInserir;
    private EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblRemover;
    private Timer tmrBusca;

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        this.titulo = titulo;
        initComponents();
        setFocusable(true);
    }

    /* ---------------- hooks of the subclasses ---------------- */

    protected abstract String getTabela();

    protected abstract String getGridSql();

    /** Extra condition of the grid's WHERE; null or "" for none. */
    protected abstract String condicoesSqlGrid();

    protected abstract String[] getGridColunas();

    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    protected abstract String[] getFiltrarCampos();

    /** java.sql.Types code of each filter field; may be null or short (see tipoColuna). */
    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    protected abstract String[] getOrdenarCampos();

    /** Key column(s), by their names in the grid query. */
    protected abstract String[] getChavePrimaria();

    protected abstract boolean remover(String[] chave);

    protected abstract void inserir();

    protected abstract void alterar();

    protected abstract void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave);

    protected abstract void aoFechar();

    /* ---------------- keys ---------------- */

    @Override
    protected void eventoF3() {
        inserir();
    }

    @Override
    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            remover(chave);
        }
    }

    @Override
    protected void eventoF6() {
        fechar();
    }

    /* ---------------- screen ---------------- */

    /** Closes the screen: its connections are closed and aoFechar() is called. */
    public void fechar() {
        tmrBusca.stop();
        fecharConexao(transacao);
        fecharConexao(leitura);
        transacao = null;
        leitura = null;
        aoFechar();
    }

    private static void fecharConexao(Connection c) {
        try {
            if (c != null && !c.isClosed()) {
                if (!c.getAutoCommit()) {
                    c.rollback();
                }
                c.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** Adds a panel to the menu, under the links. */
    protected void addSubmenu(JPanel submenu) {
        submenu.setAlignmentX(Component.LEFT_ALIGNMENT);
        pnlMenuPrincipal.add(submenu);
        pnlMenuPrincipal.revalidate();
    }

    /** Hides the search and the grid, so a form added to the panel takes their place, or shows them again. */
    protected void exibirGrid(boolean visivel) {
        if (visivel) {
            add(pnlGrid, BorderLayout.CENTER);
        } else {
            remove(pnlGrid);
        }
        revalidate();
        repaint();
    }

    protected void setExibirItensParcialmente(boolean b) {
        exibirItensParcialmente = b;
    }

    /** The list's own transaction (autoCommit off), for the deletes of the subclasses. */
    protected Connection getTransacao() {
        try {
            if (transacao == null || transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return transacao;
    }

    protected EddyTableModel getEddyTableModel() {
        return modelo;
    }

    /** Selected row of the grid (model index), -1 if none. */
    protected int getPosicaoSelecao() {
        return tblListagem.getSelectedRow();
    }

    /**
     * Key of the selection, null if nothing is selected. With one key column: its value in each
     * selected row; with more: the values of the key columns of the selected row.
     */
    public String[] getChaveSelecao() {
        int[] linhas = tblListagem.getSelectedRows();
        if (linhas.length == 0 || indiceChave == null || indiceChave.length == 0) {
            return null;
        }
        String[] chave;
        if (indiceChave.length == 1) {
            chave = new String[linhas.length];
            for (int i = 0; i < linhas.length; i++) {
                chave[i] = texto(modelo.getRow(linhas[i]).getCell(colunasConsulta).getData());
            }
        } else {
            EddyTableModel.Row r = modelo.getRow(tblListagem.getSelectedRow());
            chave = new String[indiceChave.length];
            for (int i = 0; i < indiceChave.length; i++) {
                chave[i] = texto(r.getCell(colunasConsulta + i).getData());
            }
        }
        return chave;
    }

    private static String texto(Object o) {
        return o == null ? null : o.toString();
    }

    /* ---------------- grid ---------------- */

    /** Fills the grid from the start, with the search and order chosen, and selects the first row. */
    public void preencherGrid() {
        if (!combosPreenchidos) {
            preencherCombos();
        }
        montarSql();
        carregar(exibirItensParcialmente ? ITENS_POR_VEZ : 0, true);
        if (modelo.getRowCount() > 0) {
            tblListagem.setRowSelectionInterval(0, 0);
        }
    }

    /** Reads the grid again, as many rows as it had, keeping the selected position. */
    protected void atualizarGrid() {
        int posicao = tblListagem.getSelectedRow();
        int quantidade = Math.max(modelo.getRowCount(), ITENS_POR_VEZ);
        montarSql();
        carregar(exibirItensParcialmente ? quantidade : 0, true);
        int linhas = modelo.getRowCount();
        if (linhas > 0) {
            posicao = Math.min(Math.max(posicao, 0), linhas - 1);
            tblListagem.setRowSelectionInterval(posicao, posicao);
            tblListagem.scrollRectToVisible(tblListagem.getCellRect(posicao, 0, true));
        }
    }

    private void preencherCombos() {
        String[] nomes = getFiltrarNomes();
        String[] campos = getFiltrarCampos();
        DefaultComboBoxModel filtrar = new DefaultComboBoxModel();
        for (int i = 0; nomes != null && campos != null && i < nomes.length && i < campos.length; i++) {
            filtrar.addElement(nomes[i]);
        }
        nomes = getOrdenarNomes();
        campos = getOrdenarCampos();
        DefaultComboBoxModel ordenar = new DefaultComboBoxModel();
        for (int i = 0; nomes != null && campos != null && i < nomes.length && i < campos.length; i++) {
            ordenar.addElement(nomes[i]);
        }
        cmbFiltrar.setModel(filtrar);
        cmbOrdenar.setModel(ordenar);
        combosPreenchidos = true;
    }

    /** getGridSql() + WHERE (condicoesSqlGrid() and the search) + ORDER BY; the search text goes as a parameter. */
    private void montarSql() {
        StringBuilder sql = new StringBuilder(getGridSql());
        List<String> condicoes = new ArrayList<String>();
        parametrosGrid = new ArrayList<String>();

        String condicao = condicoesSqlGrid();
        if (condicao != null && condicao.trim().length() > 0) {
            condicoes.add("(" + condicao + ")");
        }

        String busca = txtBuscar.getText().trim();
        int f = cmbFiltrar.getSelectedIndex();
        String[] campos = getFiltrarCampos();
        String filtro = null;
        boolean porRotulo = false;
        if (busca.length() > 0 && f >= 0 && campos != null && f < campos.length) {
            int[] tipos = getFiltrarTipo();
            int tipo = tipos != null && f < tipos.length ? tipos[f] : tipoColuna(campos[f]);
            filtro = condicaoBusca(campos[f], tipo, busca);
            // a field named as the grid names its column (an alias, or a name more than one
            // joined table has) is searched over the grid's own rows
            porRotulo = campos[f].indexOf('.') < 0 && possuiRotulo(campos[f]);
            if (!porRotulo) {
                condicoes.add(filtro);
            }
        }

        for (int i = 0; i < condicoes.size(); i++) {
            sql.append(i > 0 ? " AND " : (possuiWhere(sql.toString()) ? " AND " : " WHERE ")).append(condicoes.get(i));
        }
        if (porRotulo) {
            sql = new StringBuilder("SELECT * FROM (" + sql + ") T WHERE " + filtro);
        }

        int o = cmbOrdenar.getSelectedIndex();
        String[] ordem = getOrdenarCampos();
        if (o >= 0 && ordem != null && o < ordem.length) {
            String campo = ordem[o];
            if (porRotulo) {
                campo = campo.substring(campo.lastIndexOf('.') + 1).trim();
            }
            sql.append(" ORDER BY ").append(campo);
        }
        sqlGrid = sql.toString();
    }

    /** Whether the grid's query has a column of that name. */
    private boolean possuiRotulo(String campo) {
        for (int i = 0; rotulos != null && i < colunasConsulta; i++) {
            if (rotulos[i].equalsIgnoreCase(campo.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type of a filter field that getFiltrarTipo() leaves out: that of the grid column of the
     * same name (table alias ignored), or text.
     */
    private int tipoColuna(String campo) {
        String nome = campo.substring(campo.lastIndexOf('.') + 1).trim();
        for (int i = 0; i < colunasConsulta; i++) {
            if (rotulos[i].equalsIgnoreCase(nome)) {
                return modelo.getColumn(i).getDataType();
            }
        }
        return Types.VARCHAR;
    }

    /**
     * Condition of the search on one field: numbers must be equal, dates begin with what was
     * typed (dd/MM/yyyy), anything else contains it, case ignored.
     */
    private String condicaoBusca(String campo, int tipo, String busca) {
        switch (tipo) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.BIGINT:
            case Types.TINYINT:
                if (!busca.matches("-?\\d+")) {
                    // nothing typed like a number can equal a number
                    return "1 = 0";
                }
                parametrosGrid.add(busca);
                return campo + " = ?";
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                try {
                    parametrosGrid.add(new BigDecimal(Util.parseSqlFloat(busca)).toPlainString());
                    return campo + " = ?";
                } catch (NumberFormatException ex) {
                    return "1 = 0";
                }
            case Types.DATE:
            case Types.TIMESTAMP:
                parametrosGrid.add(busca + "%");
                return "TO_CHAR(" + campo + ", 'DD/MM/YYYY') LIKE ?";
            default:
                parametrosGrid.add("%" + busca + "%");
                return "CAST(" + campo + " AS VARCHAR) ILIKE ?";
        }
    }

    /** Whether the query has a WHERE of its own (outside parentheses and quotes). */
    private static boolean possuiWhere(String sql) {
        String s = sql.toUpperCase();
        int nivel = 0;
        boolean aspas = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                aspas = !aspas;
            } else if (!aspas) {
                if (c == '(') {
                    nivel++;
                } else if (c == ')') {
                    nivel--;
                } else if (nivel == 0 && s.startsWith("WHERE", i)
                        && (i == 0 || !identificador(s.charAt(i - 1)))
                        && (i + 5 == s.length() || !identificador(s.charAt(i + 5)))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean identificador(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * Runs the grid query; limite > 0 reads that many rows only (after the ones already in the
     * grid, unless limpar).
     */
    private void carregar(int limite, boolean limpar) {
        carregando = true;
        try {
            String sql = sqlGrid;
            if (limite > 0) {
                sql += " LIMIT " + limite + " OFFSET " + (limpar ? 0 : modelo.getRowCount());
            }
            if (leitura == null || leitura.isClosed()) {
                leitura = acesso.novaConexao();
            }
            PreparedStatement ps = leitura.prepareStatement(sql);
            for (int i = 0; i < parametrosGrid.size(); i++) {
                ps.setString(i + 1, parametrosGrid.get(i));
            }
            ResultSet rs = ps.executeQuery();
            if (indiceChave == null) {
                criarColunas(rs.getMetaData());
            }
            if (limpar) {
                modelo.clearRows(false);
            }
            int inicio = modelo.getRowCount();
            int lidas = 0;
            while (rs.next()) {
                EddyTableModel.Row r = modelo.addRow(false);
                for (int i = 0; i < colunasConsulta; i++) {
                    r.setCellData(i, rs.getObject(i + 1));
                }
                for (int i = 0; i < indiceChave.length; i++) {
                    r.setCellData(colunasConsulta + i, indiceChave[i] > 0 ? rs.getObject(indiceChave[i]) : null);
                }
                lidas++;
            }
            rs.close();
            ps.close();
            haMaisItens = limite > 0 && lidas == limite;
            if (limpar) {
                modelo.fireTableDataChanged();
            } else if (lidas > 0) {
                modelo.fireTableRowsInserted(inicio, inicio + lidas - 1);
            }
        } catch (SQLException ex) {
            haMaisItens = false;
            Util.erro("Falha ao buscar os registros.", ex);
        } finally {
            carregando = false;
        }
    }

    /** One grid column per query column, then the key columns; only the titled ones are shown. */
    private void criarColunas(ResultSetMetaData md) throws SQLException {
        String[] nomes = getGridColunas();
        int[] tamanhos = getGridColunasTamanho();
        String[] chaves = getChavePrimaria();
        colunasConsulta = md.getColumnCount();
        rotulos = new String[colunasConsulta];
        for (int i = 1; i <= colunasConsulta; i++) {
            rotulos[i - 1] = md.getColumnLabel(i);
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(nomes != null && i <= nomes.length ? nomes[i - 1] : md.getColumnLabel(i));
            c.setDataType(md.getColumnType(i));
            c.setAlign(alinhamento(md.getColumnType(i)));
            modelo.addColumn(c);
        }
        int[] indices = new int[chaves == null ? 0 : chaves.length];
        for (int j = 0; j < indices.length; j++) {
            for (int i = colunasConsulta; i >= 1; i--) {
                if (md.getColumnLabel(i).equalsIgnoreCase(chaves[j])) {
                    indices[j] = i;
                }
            }
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(chaves[j]);
            modelo.addColumn(c);
        }
        indiceChave = indices;

        int visiveis = nomes == null ? colunasConsulta : Math.min(nomes.length, colunasConsulta);
        TableColumnModel cm = tblListagem.getColumnModel();
        for (int i = cm.getColumnCount() - 1; i >= visiveis; i--) {
            cm.removeColumn(cm.getColumn(i));
        }
        for (int i = 0; i < cm.getColumnCount(); i++) {
            cm.getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (tamanhos != null && i < tamanhos.length) {
                cm.getColumn(i).setPreferredWidth(tamanhos[i]);
            }
        }
    }

    private static int alinhamento(int tipo) {
        switch (tipo) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return SwingConstants.RIGHT;
            case Types.DATE:
            case Types.TIMESTAMP:
                return SwingConstants.CENTER;
            default:
                return SwingConstants.LEFT;
        }
    }

    /** Reads the next rows when the grid is scrolled to its end. */
    private void carregarMais() {
        if (haMaisItens && !carregando) {
            carregar(ITENS_POR_VEZ, false);
        }
    }

    /* ---------------- events ---------------- */

    private void txtBuscarKeyPressed(KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_ENTER) && tblListagem.getRowCount() > 0) {
            if (tblListagem.getSelectedRow() == -1) {
                tblListagem.setRowSelectionInterval(0, 0);
            }
            tblListagem.requestFocus();
        }
    }

    private void tblListagemMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2 && tblListagem.rowAtPoint(evt.getPoint()) != -1) {
            alterar();
        }
    }

    private void combosActionPerformed(ActionEvent evt) {
        if (combosPreenchidos) {
            preencherGrid();
        }
    }

    private void scrListagemAdjustmentValueChanged(AdjustmentEvent evt) {
        JScrollBar barra = scrListagem.getVerticalScrollBar();
        if (barra.getValue() + barra.getVisibleAmount() >= barra.getMaximum()) {
            carregarMais();
        }
    }

    /* ---------------- layout ---------------- */

    private void initComponents() {
        pnlTitulo = new JPanel();
        lblTitulo = new JLabel();
        pnlMenuPrincipal = new JPanel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        lblSair = new EddyLinkLabel();
        pnlGrid = new JPanel();
        pnlBusca = new JPanel();
        JLabel lblBuscar = new JLabel();
        JLabel lblFiltrar = new JLabel();
        JLabel lblOrdenar = new JLabel();
        txtBuscar = new JTextField();
        cmbFiltrar = new JComboBox();
        cmbOrdenar = new JComboBox();
        scrListagem = new JScrollPane();
        tblListagem = new JTable();
        JSeparator sepTitulo = new JSeparator();

        setLayout(new BorderLayout());
        setBackground(new Color(255, 255, 255));

        // title
        pnlTitulo.setBackground(new Color(255, 255, 255));
        pnlTitulo.setLayout(new BorderLayout());
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        lblTitulo.setForeground(new Color(0, 0, 102));
        lblTitulo.setText(titulo);
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(6, 10, 4, 10));
        sepTitulo.setForeground(new Color(0, 0, 102));
        pnlTitulo.add(lblTitulo, BorderLayout.CENTER);
        pnlTitulo.add(sepTitulo, BorderLayout.SOUTH);
        add(pnlTitulo, BorderLayout.NORTH);

        // menu
        pnlMenuPrincipal.setBackground(new Color(255, 255, 255));
        pnlMenuPrincipal.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        pnlMenuPrincipal.setLayout(new BoxLayout(pnlMenuPrincipal, BoxLayout.Y_AXIS));
        EddyLinkLabel[] links = {lblInserir, lblAlterar, lblRemover, lblSair};
        String[] textos = {"Inserir - F3", "Alterar - F4", "Remover - F5", "Sair - F6"};
        for (int i = 0; i < links.length; i++) {
            final int tecla = i + 3;
            links[i].setFont(new Font("Dialog", 0, 11));
            links[i].setForeground(new Color(0, 0, 153));
            links[i].setText(textos[i]);
            links[i].setAlignmentX(Component.LEFT_ALIGNMENT);
            links[i].setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            links[i].addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (((JComponent) evt.getSource()).isEnabled()) {
                        linkClicado(tecla);
                    }
                }
            });
            pnlMenuPrincipal.add(links[i]);
        }
        add(pnlMenuPrincipal, BorderLayout.WEST);

        // search
        pnlBusca.setBackground(new Color(255, 255, 255));
        lblBuscar.setFont(new Font("Dialog", 0, 11));
        lblBuscar.setText("Buscar:");
        lblFiltrar.setFont(new Font("Dialog", 0, 11));
        lblFiltrar.setText("Filtrar por:");
        lblOrdenar.setFont(new Font("Dialog", 0, 11));
        lblOrdenar.setText("Ordenar por:");
        txtBuscar.setFont(new Font("Dialog", 0, 11));
        cmbFiltrar.setFont(new Font("Dialog", 0, 11));
        cmbOrdenar.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlBuscaLayout = new GroupLayout(pnlBusca);
        pnlBusca.setLayout(pnlBuscaLayout);
        pnlBuscaLayout.setHorizontalGroup(pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBuscaLayout.createSequentialGroup().addContainerGap().add(lblBuscar).addPreferredGap(LayoutStyle.RELATED).add(txtBuscar, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).add(12, 12, 12).add(lblFiltrar).addPreferredGap(LayoutStyle.RELATED).add(cmbFiltrar, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).add(12, 12, 12).add(lblOrdenar).addPreferredGap(LayoutStyle.RELATED).add(cmbOrdenar, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pnlBuscaLayout.setVerticalGroup(pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBuscaLayout.createSequentialGroup().addContainerGap().add(pnlBuscaLayout.createParallelGroup(GroupLayout.BASELINE).add(lblBuscar).add(txtBuscar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(lblFiltrar).add(cmbFiltrar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(lblOrdenar).add(cmbOrdenar, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)));

        // grid
        tblListagem.setModel(modelo);
        tblListagem.setFont(new Font("Dialog", 0, 11));
        tblListagem.getTableHeader().setReorderingAllowed(false);
        scrListagem.setViewportView(tblListagem);
        scrListagem.getViewport().setBackground(new Color(255, 255, 255));
        scrListagem.setPreferredSize(new Dimension(500, 300));

        pnlGrid.setBackground(new Color(255, 255, 255));
        pnlGrid.setLayout(new BorderLayout());
        pnlGrid.add(pnlBusca, BorderLayout.NORTH);
        pnlGrid.add(scrListagem, BorderLayout.CENTER);
        add(pnlGrid, BorderLayout.CENTER);

        // the search runs a moment after the last key typed
        tmrBusca = new Timer(300, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                preencherGrid();
            }
        });
        tmrBusca.setRepeats(false);
        txtBuscar.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                tmrBusca.restart();
            }

            public void removeUpdate(DocumentEvent e) {
                tmrBusca.restart();
            }

            public void changedUpdate(DocumentEvent e) {
                tmrBusca.restart();
            }
        });
        txtBuscar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscarKeyPressed(evt);
            }
        });
        ActionListener combos = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                combosActionPerformed(evt);
            }
        };
        cmbFiltrar.addActionListener(combos);
        cmbOrdenar.addActionListener(combos);
        tblListagem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblListagemMouseClicked(evt);
            }
        });
        tblListagem.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "alterar");
        tblListagem.getActionMap().put("alterar", new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                alterar();
            }
        });
        scrListagem.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent evt) {
                scrListagemAdjustmentValueChanged(evt);
            }
        });
    }

    private void linkClicado(int tecla) {
        switch (tecla) {
            case 3:
                eventoF3();
                break;
            case 4:
                eventoF4();
                break;
            case 5:
                eventoF5();
                break;
            case 6:
                eventoF6();
                break;
        }
    }
}
