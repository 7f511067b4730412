/*
 * Stand-in for the maker's comum library: modal picker of a city (CIDADE, alias C) by name.
 */
package comum;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaCidade extends DlgBusca<DlgBuscaCidade.Cidade>
{
    public interface Callback
    {
        void acao(Cidade c);
    }

    public static class Cidade
    {
        private int id_cidade;
        private String nome;
        private String uf;

        public int getId_cidade()
        {
            return id_cidade;
        }

        public String getNome()
        {
            return nome;
        }
    }

    private Callback callback;

    /**
     * filtroSql is a condition on alias C of CIDADE (e.g. "C.UF = 'SP'"); it may be empty.
     */
    public DlgBuscaCidade(Window owner, Connection con, Callback callback, String filtroSql, String titulo)
    {
        super(owner, con, filtroSql, titulo, new String[]
        {
            "Cód.", "Cidade", "UF"
        });
        this.callback = callback;
    }

    /**
     * Searches the cities whose name starts with texto: one hit answers at once, otherwise the
     * list is shown.
     */
    public void buscar(String texto)
    {
        buscarExibir(texto);
    }

    protected String getSql()
    {
        return "SELECT C.ID_CIDADE, C.NOME, C.UF FROM CIDADE C WHERE UPPER(C.NOME) LIKE ?";
    }

    protected String getOrdem()
    {
        return "C.NOME, C.UF";
    }

    protected Cidade lerItem(ResultSet rs) throws SQLException
    {
        Cidade c = new Cidade();
        c.id_cidade = rs.getInt(1);
        c.nome = rs.getString(2);
        c.uf = rs.getString(3);
        return c;
    }

    protected Object[] getLinha(Cidade c)
    {
        return new Object[]
        {
            c.id_cidade, c.nome, c.uf
        };
    }

    protected void responder(Cidade c)
    {
        callback.acao(c);
    }
}
