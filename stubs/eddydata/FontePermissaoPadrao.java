/*
 * Stand-in for the maker's eddydata library: eddydata.FontePermissaoPadrao, the rights of one
 * profile as stored in the database. A profile holds a right for each component name it has in
 * PERFIL_PERMISSAO (ID_PERFIL, COMPONENTE); names it lacks are denied. Profile ids of zero or
 * less are administrators and have every right.
 */
package eddydata;

import componente.Acesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class FontePermissaoPadrao {

    private int idPerfil;
    private Set<String> permitidos = new HashSet<String>();

    public FontePermissaoPadrao(Acesso acesso, int idPerfil) {
        this.idPerfil = idPerfil;
        if (idPerfil <= 0) {
            return;
        }
        Connection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("SELECT COMPONENTE FROM PERFIL_PERMISSAO WHERE ID_PERFIL = ?");
            ps.setInt(1, idPerfil);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                permitidos.add(rs.getString(1));
            }
            ps.close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean isPermitido(String nome) {
        return idPerfil <= 0 || permitidos.contains(nome);
    }
}
