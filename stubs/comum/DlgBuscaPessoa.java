/*
 * Stand-in for the maker's comum library: modal picker of a person (PESSOA) by name.
 */
package comum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DlgBuscaPessoa extends DlgBusca<DlgBuscaPessoa.Pessoa>
{
    public interface Callback
    {
        void acao(Pessoa p);
    }

    public static class Pessoa
    {
        private int id_pessoa;
        private String nome;
        private String cpf;

        public int getId_pessoa()
        {
            return id_pessoa;
        }

        public String getNome()
        {
            return nome;
        }

        public String getCpf()
        {
            return cpf;
        }
    }

    private Callback callback;
    private int idExercicio;
    // 0: names that start with the text; 1: names that hold it anywhere.
    private int modo = 0;

    /**
     * filtroSql is a condition on alias P of PESSOA; it may be empty.
     */
    public DlgBuscaPessoa(Connection con, Callback callback, String filtroSql, String titulo, int idExercicio)
    {
        super(null, con, filtroSql, titulo, new String[]
        {
            "Cód.", "Nome", "CPF/CNPJ"
        });
        this.callback = callback;
        this.idExercicio = idExercicio;
    }

    /**
     * Searches the people whose name starts with texto. One hit answers at once; otherwise the
     * caller shows the list with setVisible(true).
     */
    public void buscar(String texto)
    {
        buscarResponder(texto);
    }

    /**
     * Searches by name in mode 0 (start of the name) or 1 (anywhere in the name). One hit answers
     * at once; otherwise the list is shown.
     */
    public void buscar(String texto, int modo)
    {
        this.modo = modo;
        buscarExibir(texto);
    }

    /**
     * Showing the dialog before any search lists everyone; once the caller has had its answer it
     * is not shown again.
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b)
        {
            if (!buscado)
            {
                preencher("");
            }
            exibir();
        }
        else
        {
            super.setVisible(false);
        }
    }

    protected String getPadrao(String texto)
    {
        return (modo == 1 ? "%" : "") + super.getPadrao(texto);
    }

    protected String getSql()
    {
        return "SELECT P.ID_PESSOA, P.NOME, P.CPF_CNPJ FROM PESSOA P WHERE UPPER(P.NOME) LIKE ?";
    }

    protected String getOrdem()
    {
        return "P.NOME";
    }

    protected Pessoa lerItem(ResultSet rs) throws SQLException
    {
        Pessoa p = new Pessoa();
        p.id_pessoa = rs.getInt(1);
        p.nome = rs.getString(2);
        p.cpf = rs.getString(3);
        return p;
    }

    protected Object[] getLinha(Pessoa p)
    {
        return new Object[]
        {
            p.id_pessoa, p.nome, p.cpf
        };
    }

    protected void responder(Pessoa p)
    {
        callback.acao(p);
    }
}
