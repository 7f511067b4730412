/*
 * Stand-in for the maker's eddydata.modelo library: base panel of the insert/edit forms. The
 * components named with setName("column") inside the containers given to addContainer, and the
 * internal fields of addCampoInterno, are bound to the columns of the table set with setTabela
 * (names compared without regard to case; names that are not columns of the table are left
 * alone). From them it loads one row by its key (preencherCampos) and writes the text of the
 * INSERT and UPDATE that the subclass runs on getTransacao(), its own transaction (autoCommit
 * off), and commits itself.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class ModeloCadastro extends HotkeyPanel {

    public static enum TipoOperacao {

        insercao, alteracao
    }

    /** The key columns of the table, in the order of the values given to setValor. */
    public static class ChavePrimaria {

        private final List<CampoValor> campos = new ArrayList<CampoValor>();

        public CampoValor addCampo(String campo, int tipoSql, Object valorInicial) {
            CampoValor c = new CampoValor(campo, tipoSql, valorInicial);
            campos.add(c);
            return c;
        }

        public List<CampoValor> getCampos() {
            return campos;
        }
    }

    private final Acesso acesso;
    private Connection transacao;
    private String tabela;
    private final ChavePrimaria chavePrimaria = new ChavePrimaria();
    private final List<CampoValor> camposInternos = new ArrayList<CampoValor>();
    private final List<Container> containers = new ArrayList<Container>();
    /** Columns of the table (lower case) and their java.sql.Types codes, read once. */
    private Map<String, Integer> colunas;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
        this.transacao = acesso.novaTransacao();
        setFocusable(true);
    }

    protected void setTabela(String tabela) {
        this.tabela = tabela;
        this.colunas = null;
    }

    protected ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    /** The key values, in addCampo order; null (a new record) clears them. */
    protected void setValor(String[] valoresChave) {
        List<CampoValor> campos = chavePrimaria.getCampos();
        for (int i = 0; i < campos.size(); i++) {
            campos.get(i).setValor(valoresChave != null && i < valoresChave.length ? valoresChave[i] : null);
        }
    }

    protected CampoValor addCampoInterno(String campo, int tipoSql, Object valorInicial) {
        CampoValor c = new CampoValor(campo, tipoSql, valorInicial);
        camposInternos.add(c);
        return c;
    }

    protected void addContainer(Container c) {
        containers.add(c);
    }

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

    /** Drops the current transaction (uncommitted work is lost) and opens a new one. */
    protected void novaTransacao() {
        fecharTransacao();
        transacao = acesso.novaTransacao();
    }

    private void fecharTransacao() {
        try {
            if (transacao != null && !transacao.isClosed()) {
                transacao.rollback();
                transacao.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        transacao = null;
    }

    /** Closes the form: its transaction is rolled back and closed, and the panel is hidden. */
    public void fechar() {
        fecharTransacao();
        setVisible(false);
    }

    /** Clears the components of the registered containers. */
    public void limpar() {
        for (Container c : containers) {
            Util.limparCampos(c);
        }
    }

    /**
     * Reads the row of the key given to setValor and shows it: every bound component gets its
     * column's value and every internal field the JDBC object (Integer, Long, BigDecimal, ...).
     */
    protected void preencherCampos(boolean b) {
        List<CampoValor> chave = chavePrimaria.getCampos();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + tabela + " WHERE ");
        for (int i = 0; i < chave.size(); i++) {
            sql.append(i > 0 ? " AND " : "").append(chave.get(i).getCampo()).append(" = ?");
        }
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql.toString());
            for (int i = 0; i < chave.size(); i++) {
                Object v = chave.get(i).getValor();
                ps.setString(i + 1, v == null ? null : v.toString());
            }
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                ResultSetMetaData md = rs.getMetaData();
                Map<String, Object> linha = new HashMap<String, Object>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    linha.put(md.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                for (CampoValor c : camposInternos) {
                    String nome = c.getCampo().toLowerCase();
                    if (linha.containsKey(nome)) {
                        c.setValor(linha.get(nome));
                    }
                }
                for (Map.Entry<String, Component> e : componentes().entrySet()) {
                    if (linha.containsKey(e.getKey())) {
                        exibir(e.getValue(), linha.get(e.getKey()));
                    }
                }
            }
            rs.close();
            ps.close();
        } catch (SQLException ex) {
            try {
                getTransacao().rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            Util.erro("Falha ao carregar o registro.", ex);
        }
    }

    /** INSERT INTO tabela (columns) VALUES (values) from the internal fields and components. */
    protected String gerarSqlInsercao() {
        List<String[]> valores = valores();
        StringBuilder cols = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        for (String[] v : valores) {
            cols.append(cols.length() > 0 ? ", " : "").append(v[0]);
            vals.append(vals.length() > 0 ? ", " : "").append(v[1]);
        }
        return "INSERT INTO " + tabela + " (" + cols + ") VALUES (" + vals + ")";
    }

    /** UPDATE tabela SET ... WHERE the key columns equal the values given to setValor. */
    protected String gerarSqlAlteracao() {
        StringBuilder sql = new StringBuilder("UPDATE " + tabela + " SET ");
        List<String[]> valores = valores();
        for (int i = 0; i < valores.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(valores.get(i)[0]).append(" = ").append(valores.get(i)[1]);
        }
        // The key is quoted whatever its declared type; PostgreSQL converts it to the column's.
        List<CampoValor> chave = chavePrimaria.getCampos();
        for (int i = 0; i < chave.size(); i++) {
            sql.append(i > 0 ? " AND " : " WHERE ").append(chave.get(i).getCampo()).append(" = ").append(Util.quotarStr(chave.get(i).getValor()));
        }
        return sql.toString();
    }

    /** Column and SQL literal of each internal field, then of each bound component. */
    private List<String[]> valores() {
        Map<String, Integer> tipos = colunas();
        List<String[]> valores = new ArrayList<String[]>();
        Set<String> usadas = new HashSet<String>();
        for (CampoValor c : camposInternos) {
            String nome = c.getCampo().toLowerCase();
            if (usadas.add(nome)) {
                int tipo = tipos.containsKey(nome) ? tipos.get(nome) : c.getTipoSql();
                valores.add(new String[]{c.getCampo(), literal(c.getValor(), tipo)});
            }
        }
        for (Map.Entry<String, Component> e : componentes().entrySet()) {
            if (tipos.containsKey(e.getKey()) && usadas.add(e.getKey())) {
                valores.add(new String[]{e.getKey(), literal(valorComponente(e.getValue()), tipos.get(e.getKey()))});
            }
        }
        return valores;
    }

    private Map<String, Integer> colunas() {
        if (colunas == null) {
            Map<String, Integer> m = new HashMap<String, Integer>();
            try {
                Statement st = getTransacao().createStatement();
                ResultSet rs = st.executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0");
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    m.put(md.getColumnName(i).toLowerCase(), md.getColumnType(i));
                }
                rs.close();
                st.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex.getMessage(), ex);
            }
            colunas = m;
        }
        return colunas;
    }

    /** The named value components of the registered containers, by lower-case name. */
    private Map<String, Component> componentes() {
        Map<String, Component> m = new LinkedHashMap<String, Component>();
        for (Container c : containers) {
            coletar(c, m);
        }
        return m;
    }

    private static void coletar(Container c, Map<String, Component> m) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JTextComponent || comp instanceof JComboBox) {
                String nome = comp.getName();
                if (nome != null && nome.trim().length() > 0 && !m.containsKey(nome.trim().toLowerCase())) {
                    m.put(nome.trim().toLowerCase(), comp);
                }
            } else if (comp instanceof Container) {
                coletar((Container) comp, m);
            }
        }
    }

    /** The value of a component; blank text and an empty mask give null. */
    private static Object valorComponente(Component c) {
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item instanceof Valor ? ((Valor) item).getValor() : item;
        }
        String texto = ((JTextComponent) c).getText();
        if (c instanceof EddyFormattedTextField && ((EddyFormattedTextField) c).getMask() != null) {
            String literais = ((EddyFormattedTextField) c).getMask().replace("#", "") + " ";
            if (Util.desmascarar(literais, texto).trim().length() == 0) {
                return null;
            }
        }
        if (texto == null || texto.trim().length() == 0) {
            return null;
        }
        if (c instanceof EddyNumericField) {
            try {
                return new BigDecimal(String.valueOf(((EddyNumericField) c).getDoubleValue()));
            } catch (ParseException ex) {
                return texto;
            }
        }
        return texto;
    }

    /** Shows a column's value in a component: dates as dd/MM/yyyy, numbers by the field. */
    private static void exibir(Component c, Object v) {
        if (c instanceof JComboBox) {
            selecionarItemCombo((JComboBox) c, v);
        } else if (v == null && c instanceof EddyFormattedTextField && ((EddyFormattedTextField) c).getMask() != null) {
            // the mask shows its blanks ("  /  /    ")
            ((EddyFormattedTextField) c).setValue(null);
        } else if (c instanceof EddyNumericField && (v == null || v instanceof Number)) {
            ((EddyNumericField) c).setValue(v);
        } else if (v instanceof BigDecimal) {
            ((JTextComponent) c).setText(((BigDecimal) v).toPlainString());
        } else {
            ((JTextComponent) c).setText(Util.extrairStr(v));
        }
    }

    /** SQL literal of a value for a column of the given java.sql.Types code; blank → null. */
    private static String literal(Object v, int tipo) {
        if (v == null || v.toString().trim().length() == 0) {
            return "null";
        }
        if (v instanceof Boolean) {
            boolean b = (Boolean) v;
            return tipo == Types.BOOLEAN || tipo == Types.BIT ? String.valueOf(b) : (b ? "1" : "0");
        }
        if (v instanceof java.util.Date || tipo == Types.DATE) {
            return Util.parseSqlDate(v);
        }
        if (numerico(tipo)) {
            try {
                BigDecimal n = new BigDecimal(Util.parseSqlFloat(v));
                if (tipo == Types.INTEGER || tipo == Types.SMALLINT || tipo == Types.BIGINT || tipo == Types.TINYINT) {
                    n = n.setScale(0, RoundingMode.HALF_UP);
                }
                return n.toPlainString();
            } catch (NumberFormatException ex) {
                return Util.quotarStr(v.toString());
            }
        }
        return Util.quotarStr(v.toString());
    }

    private static boolean numerico(int tipo) {
        switch (tipo) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.BIGINT:
            case Types.TINYINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Selects the item whose value (getValor of a Valor item, the item itself otherwise) reads
     * the same as valor; no such item clears the selection.
     */
    public static void selecionarItemCombo(JComboBox c, Object valor) {
        String procurado = String.valueOf(valor);
        for (int i = 0; i < c.getItemCount(); i++) {
            Object item = c.getItemAt(i);
            Object v = item instanceof Valor ? ((Valor) item).getValor() : item;
            if (String.valueOf(v).equals(procurado)) {
                c.setSelectedIndex(i);
                return;
            }
        }
        c.setSelectedIndex(-1);
    }

    /** The selected item as a Valor (an item of another kind is wrapped); null if none. */
    public static Valor extrairValorItemSelecionadoCombo(JComboBox c) {
        Object item = c.getSelectedItem();
        if (item == null || item instanceof Valor) {
            return (Valor) item;
        }
        return new Valor(item, item.toString());
    }
}
