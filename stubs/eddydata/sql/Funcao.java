/*
 * Stand-in for the maker's eddydata.sql library: version routine used by Main (the program's
 * other routines are in comum.Funcao).
 */
package eddydata.sql;

import componente.Versao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Funcao
{
    /**
     * Writes the minimum version of the system into VERSAO.MIN_VERSAO, inserting the row when it
     * is missing. The caller commits.
     */
    public static void setVersaoMinima(Connection c, Versao versaoMinima, String sistema)
    {
        try
        {
            PreparedStatement ps = c.prepareStatement("UPDATE VERSAO SET MIN_VERSAO = ? WHERE SISTEMA = ?");
            ps.setInt(1, versaoMinima.getIntValue());
            ps.setString(2, sistema);
            int linhas = ps.executeUpdate();
            ps.close();
            if (linhas == 0)
            {
                ps = c.prepareStatement("INSERT INTO VERSAO (SISTEMA, MIN_VERSAO) VALUES (?, ?)");
                ps.setString(1, sistema);
                ps.setInt(2, versaoMinima.getIntValue());
                ps.executeUpdate();
                ps.close();
            }
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
