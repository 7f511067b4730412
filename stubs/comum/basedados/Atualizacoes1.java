/*
 * Stand-in for the maker's comum library: the schema update that the login runs after
 * connecting. It applies /pelvimex/estrutura.sql (CREATE ... IF NOT EXISTS, so it may run on
 * every login) on the session's shared connection and commits.
 */
package comum.basedados;

import componente.Acesso;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Statement;

public class Atualizacoes1
{
    private static final String ESTRUTURA = "/pelvimex/estrutura.sql";

    /**
     * Runs the whole script in one Statement.execute (the driver splits the statements itself,
     * respecting strings, comments and $$ bodies). On failure the transaction is undone and
     * the error goes to the caller as an unchecked exception.
     */
    public Atualizacoes1(Acesso acesso)
    {
        Connection c = acesso.getConexao();
        try
        {
            Statement stmt = c.createStatement();
            try
            {
                stmt.execute(lerScript());
            }
            finally
            {
                stmt.close();
            }
            c.commit();
        }
        catch (Exception e)
        {
            try
            {
                c.rollback();
            }
            catch (Exception ex)
            {
            }
            throw new RuntimeException("Falha ao atualizar a estrutura do banco de dados: " + e.getMessage(), e);
        }
    }

    private String lerScript() throws Exception
    {
        InputStream in = Atualizacoes1.class.getResourceAsStream(ESTRUTURA);
        if (in == null)
        {
            throw new Exception("Arquivo " + ESTRUTURA + " não encontrado.");
        }
        BufferedReader leitor = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            StringBuilder sql = new StringBuilder();
            String linha;
            while ((linha = leitor.readLine()) != null)
            {
                sql.append(linha).append('\n');
            }
            return sql.toString();
        }
        finally
        {
            leitor.close();
        }
    }
}
