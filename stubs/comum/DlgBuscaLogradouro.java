/*
 * Stand-in for the maker's comum library: modal picker of a street (LOGRADOURO, joined to its
 * CIDADE under alias c) by name.
 */
package comum;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaLogradouro extends DlgBusca<DlgBuscaLogradouro.Logradouro>
{
    public interface Callback
    {
        void acao(Logradouro l);
    }

    public static class Logradouro
    {
        private int id_logradouro;
        private String nome;
        private String cidade;

        public int getId_Logradouro()
        {
            return id_logradouro;
        }

        public String getNome()
        {
            return nome;
        }
    }

    private Callback callback;

    /**
     * filtroSql is a condition on alias c, the street's CIDADE (e.g. "c.id_cidade=12"), or on
     * alias l of LOGRADOURO; it may be empty.
     */
    public DlgBuscaLogradouro(Window owner, Connection con, Callback callback, String filtroSql, String titulo)
    {
        super(owner, con, filtroSql, titulo, new String[]
        {
            "Cód.", "Logradouro", "Cidade"
        });
        this.callback = callback;
    }

    /**
     * Searches the streets whose name starts with texto: one hit answers at once, otherwise the
     * list is shown.
     */
    public void buscar(String texto)
    {
        buscarExibir(texto);
    }

    protected String getSql()
    {
        return "SELECT l.ID_LOGRADOURO, l.NOME, c.NOME FROM LOGRADOURO l JOIN CIDADE c ON c.ID_CIDADE = l.ID_CIDADE "
            + "WHERE UPPER(l.NOME) LIKE ?";
    }

    protected String getOrdem()
    {
        return "l.NOME";
    }

    protected Logradouro lerItem(ResultSet rs) throws SQLException
    {
        Logradouro l = new Logradouro();
        l.id_logradouro = rs.getInt(1);
        l.nome = rs.getString(2);
        l.cidade = rs.getString(3);
        return l;
    }

    protected Object[] getLinha(Logradouro l)
    {
        return new Object[]
        {
            l.id_logradouro, l.nome, l.cidade
        };
    }

    protected void responder(Logradouro l)
    {
        callback.acao(l);
    }
}
