/*
 * Stand-in for the maker's comum library: the organ's default city and the state (UF) and city
 * combos of the address forms.
 */
package comum.cadastro;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;

public class ComboGlobal
{
    // The organ's city, set at login from CONTABIL_ORGAO.
    public static int padraoCidade;
    public static String padraoUF;
    public static String padraoNomeCidade;

    private static final String[] UFS =
    {
        "AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR",
        "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"
    };

    public JComboBox cmbUF = new JComboBox();
    public JComboBox cmbUFEntrega = new JComboBox();
    // City combos of the address (index 2) and of the billing address (index 3).
    public JComboBox cmbCidade = new JComboBox();
    public JComboBox cmbCidadeEntrega = new JComboBox();
    // While a flag is false the matching combo is not refilled: 0 and 1 are the UF combos, 2 and
    // 3 the city combos.
    public boolean[] IptuOn =
    {
        true, true, true, true
    };

    /**
     * Fills both UF combos with the 27 states; each item's value and alias are the UF code.
     */
    public void preencherCmbUF()
    {
        cmbUF.removeAllItems();
        cmbUFEntrega.removeAllItems();
        for (String uf : UFS)
        {
            cmbUF.addItem(new Valor(uf, uf));
            cmbUFEntrega.addItem(new Valor(uf, uf));
        }
    }

    /**
     * Fills the city combo of "indice" (2 or 3) with the cities of uf, by name; the item values
     * are the ID_CIDADE. A null uf leaves it empty.
     */
    public void preencherCmbCidade(Connection con, String uf, int indice)
    {
        if (!IptuOn[indice])
        {
            return;
        }
        JComboBox cmb = indice == 3 ? cmbCidadeEntrega : cmbCidade;
        cmb.removeAllItems();
        if (uf == null)
        {
            return;
        }
        try
        {
            PreparedStatement ps = con.prepareStatement("SELECT ID_CIDADE, NOME FROM CIDADE WHERE UF = ? "
                + "ORDER BY NOME");
            ps.setString(1, uf);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                cmb.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
            ps.close();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }
}
