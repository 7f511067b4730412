/*
 * Stand-in for the maker's comum library: fine and interest of an installment paid after its due
 * date, from the day bands of JUROS_MULTA.
 */
package comum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class CalculoMultaCorrecao
{
    /**
     * Recomputes an installment of value "valor" due on vencimentoOriginal for payment on
     * novoVencimento. The fine and interest are the MULTA and JUROS percentages of the
     * JUROS_MULTA band (exercise idExercicio, division 1) holding the days late. Returns
     * [0] valorGeral plus fine and interest, [1] the new document value, [2] the fine and [3] the
     * interest. With no days late, or no band, fine and interest are 0.
     */
    public static double[] calculo(Connection c, double valor, java.sql.Date vencimentoOriginal,
        java.util.Date novoVencimento, int tipoJuros, int idExercicio, double valorGeral, String sistema)
    {
        double multa = 0;
        double juros = 0;

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        long dias = Funcao.diferencaDatas(formato.format(vencimentoOriginal), formato.format(novoVencimento));
        if (dias > 0)
        {
            String sql = "SELECT MULTA, JUROS FROM JUROS_MULTA "
                + "WHERE ID_EXERCICIO = ? AND ? BETWEEN INICIAL AND FINAL AND ID_DIVISAO = 1";
            try
            {
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setInt(1, idExercicio);
                ps.setLong(2, dias);
                ResultSet rs = ps.executeQuery();
                if (rs.next())
                {
                    multa = Funcao.tiraDizima((valor * rs.getDouble(1)) / 100 + "");
                    juros = Funcao.tiraDizima((valor * rs.getDouble(2)) / 100 + "");
                }
                ps.close();
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
        }

        double documento = Funcao.tiraDizima(valor + multa + juros + "");
        return new double[]
        {
            Funcao.tiraDizima(valorGeral + documento + ""), documento, multa, juros
        };
    }
}
