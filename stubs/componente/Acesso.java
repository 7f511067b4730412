/*
 * Stand-in for the maker's componente library: the database session that the login creates
 * and hands to every screen. One shared connection with autoCommit off (getConexao), one
 * reading connection with autoCommit on for the lookups (newQuery, getQuery, createStatement),
 * and new connections on request (novaTransacao with autoCommit off, novaConexao). Every
 * connection it opens uses DateStyle ISO, DMY. SQL errors where callers catch nothing come
 * out as unchecked exceptions (RuntimeException holding the SQLException).
 */
package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class Acesso {

    private String url;
    private String usuario;
    private String senha;
    private Connection conexao;
    private Connection leitura;

    /** Acesso sem conexão: serve só para executarUpdate numa conexão do chamador. */
    public Acesso() {
    }

    public Acesso(String servidor, int porta, String banco, String usuario, String senha) throws SQLException {
        this.url = "jdbc:postgresql://" + servidor + ":" + porta + "/" + banco + "?stringtype=unspecified";
        this.usuario = usuario;
        this.senha = senha;
        conexao = abrirConexao(false);
    }

    private Connection abrirConexao(boolean autoCommit) throws SQLException {
        if (url == null) {
            throw new SQLException("Acesso não conectado a um banco de dados");
        }
        Properties p = new Properties();
        p.setProperty("user", usuario);
        if (senha != null && !senha.isEmpty()) {
            p.setProperty("password", senha);
        }
        Connection c = DriverManager.getConnection(url, p);
        // em autocommit, para o SET não ser desfeito por um rollback posterior
        Statement st = c.createStatement();
        st.execute("SET DateStyle TO 'ISO, DMY'");
        st.close();
        c.setAutoCommit(autoCommit);
        return c;
    }

    private static RuntimeException falha(SQLException ex) {
        return new RuntimeException(ex.getMessage(), ex);
    }

    private static boolean fechada(Connection c) throws SQLException {
        return c == null || c.isClosed();
    }

    /** A conexão da sessão (autoCommit desligado); reaberta se tiver sido fechada. */
    public Connection getConexao() {
        try {
            if (fechada(conexao)) {
                conexao = abrirConexao(false);
            }
            return conexao;
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    private Connection getLeitura() throws SQLException {
        if (fechada(leitura)) {
            leitura = abrirConexao(true);
        }
        return leitura;
    }

    /** Fecha e abre de novo a conexão da sessão. */
    public void reconectar() {
        try {
            if (!fechada(conexao)) {
                conexao.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        conexao = null;
        getConexao();
    }

    public void desconectar() {
        try {
            if (!fechada(conexao)) {
                conexao.close();
            }
            if (!fechada(leitura)) {
                leitura.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        conexao = null;
        leitura = null;
    }

    /** Uma nova conexão com autoCommit desligado. */
    public Connection novaTransacao() {
        try {
            return abrirConexao(false);
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    /** Uma nova conexão (autoCommit ligado) para consultas e cálculos. */
    public Connection novaConexao() {
        try {
            return abrirConexao(true);
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    public Statement createStatement() throws SQLException {
        return getLeitura().createStatement();
    }

    /** ResultSet da consulta; o Statement fica aberto enquanto o ResultSet for usado. */
    public ResultSet getQuery(String sql) {
        try {
            return getLeitura().createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    /** Executa a consulta e devolve todas as linhas já lidas. */
    public EddyDataSource.Query newQuery(String sql) {
        try {
            Statement st = getLeitura().createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                return new EddyDataSource.Query(rs);
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    /** Executa um comando em c, sem commit; devolve o número de linhas afetadas. */
    public int executarUpdate(Connection c, String sql) {
        try {
            Statement st = c.createStatement();
            try {
                return st.executeUpdate(sql);
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    /** Primeira coluna da primeira linha; null se não houver linha. */
    private Object getPrimeiroValor(Connection c, String sql) {
        try {
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                return rs.next() ? rs.getObject(1) : null;
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }

    public double getPrimeiroValorDbl(Connection c, String sql) {
        Object o = getPrimeiroValor(c, sql);
        if (o == null) {
            return 0;
        }
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
    }

    public int getPrimeiroValorInt(Connection c, String sql) {
        Object o = getPrimeiroValor(c, sql);
        if (o == null) {
            return 0;
        }
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
    }

    public String getPrimeiroValorStr(Connection c, String sql) {
        try {
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                return rs.next() ? rs.getString(1) : null;
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw falha(ex);
        }
    }
}
