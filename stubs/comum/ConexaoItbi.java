/*
 * Stand-in for the maker's comum library: the connection to the database of the ITBI system,
 * named by the "itbi.banco" key of acesso.ini, on the same server as the main database.
 */
package comum;

import componente.Propriedades;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class ConexaoItbi
{
    public Connection conP1;

    /**
     * Connects with the server, port, user and password of acesso.ini to the database named by
     * itbi.banco, with the same settings as the main connection.
     */
    public ConexaoItbi(Propriedades propriedades) throws SQLException
    {
        String url = "jdbc:postgresql://" + propriedades.getProperty("servidor") + ":"
            + propriedades.getProperty("porta") + "/" + propriedades.getProperty("itbi.banco")
            + "?stringtype=unspecified";
        conP1 = DriverManager.getConnection(url, propriedades.getProperty("usuario"),
            propriedades.getProperty("senha"));
        Statement stmt = conP1.createStatement();
        stmt.execute("SET DateStyle TO 'ISO, DMY'");
        stmt.close();
    }
}
