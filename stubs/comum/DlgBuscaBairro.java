/*
 * Stand-in for the maker's comum library: modal picker of a district (BAIRRO, alias b) by name.
 */
package comum;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaBairro extends DlgBusca<DlgBuscaBairro.Bairro>
{
    public interface Callback
    {
        void acao(Bairro b);
    }

    public static class Bairro
    {
        private int id_bairro;
        private String nome;
        private String cidade;

        public int getId_bairro()
        {
            return id_bairro;
        }

        public String getNome()
        {
            return nome;
        }
    }

    private Callback callback;

    /**
     * filtroSql is a condition on alias b of BAIRRO (e.g. "b.id_cidade=12"); it may be empty.
     */
    public DlgBuscaBairro(Window owner, Connection con, Callback callback, String filtroSql, String titulo)
    {
        super(owner, con, filtroSql, titulo, new String[]
        {
            "Cód.", "Bairro", "Cidade"
        });
        this.callback = callback;
    }

    /**
     * Searches the districts whose name starts with texto: one hit answers at once, otherwise the
     * list is shown.
     */
    public void buscar(String texto)
    {
        buscarExibir(texto);
    }

    protected String getSql()
    {
        return "SELECT b.ID_BAIRRO, b.NOME, c.NOME FROM BAIRRO b LEFT JOIN CIDADE c ON c.ID_CIDADE = b.ID_CIDADE "
            + "WHERE UPPER(b.NOME) LIKE ?";
    }

    protected String getOrdem()
    {
        return "b.NOME";
    }

    protected Bairro lerItem(ResultSet rs) throws SQLException
    {
        Bairro b = new Bairro();
        b.id_bairro = rs.getInt(1);
        b.nome = rs.getString(2);
        b.cidade = rs.getString(3);
        return b;
    }

    protected Object[] getLinha(Bairro b)
    {
        return new Object[]
        {
            b.id_bairro, b.nome, b.cidade
        };
    }

    protected void responder(Bairro b)
    {
        callback.acao(b);
    }
}
