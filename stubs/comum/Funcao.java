/*
 * Stand-in for the maker's comum library: rounding of money values, day counts, and the
 * user-activity audit. The maker's library keeps the session (user, exercise) itself; this
 * stand-in takes it from the program's session in pelvimex.Global.
 */
package comum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import pelvimex.Global;

public class Funcao
{
    /**
     * The value of "numero" (a double written by Java, e.g. "1234.5678" or "1.0E7") rounded to
     * cents. "NaN" and "Infinity", left by a division by zero, give 0.
     */
    public static double tiraDizima(String numero)
    {
        if (numero.contains("NaN") || numero.contains("Infinity"))
        {
            return 0;
        }
        return new BigDecimal(numero.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Days from dataBr1 to dataBr2, both "dd/MM/yyyy"; negative when dataBr2 is earlier.
     */
    public static Long diferencaDatas(String dataBr1, String dataBr2)
    {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // In UTC every day has 24 hours, so the division is exact.
        formato.setTimeZone(TimeZone.getTimeZone("UTC"));
        try
        {
            return (formato.parse(dataBr2).getTime() - formato.parse(dataBr1).getTime()) / 86400000L;
        }
        catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rounds valor to "casas" decimals: mode 0 rounds half up, any other mode truncates.
     */
    public static double arredondar(double valor, int casas, int modo)
    {
        RoundingMode arredondamento = modo == 0 ? RoundingMode.HALF_UP : RoundingMode.DOWN;
        return new BigDecimal(Double.toString(valor)).setScale(casas, arredondamento).doubleValue();
    }

    /**
     * Writes one row of the user-activity audit (table ROTINA_USUARIO) on con, without committing:
     * the time, the user's login and the exercise of the session, the system, the kind of
     * routine, the operation (0 insertion, 1 change, 2 deletion), the target (descricao), the
     * field, and the key (idXml), before and after values as the XML the audit report reads.
     */
    public static void registrarRotinaUsuario(Connection con, String descricao, String campo, EspecieRotina especie,
        OperacaoRotina operacao, String antes, String depois, String idXml) throws SQLException
    {
        String sql = "INSERT INTO ROTINA_USUARIO "
            + "(HORARIO, LOGIN, SISTEMA, ID_EXERCICIO, ESPECIE, OPERACAO, ALVO, CAMPO, ID, ANTES, DEPOIS) "
            + "VALUES (CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, Global.Usuario.login);
        ps.setString(2, "PELVIMEX");
        ps.setObject(3, Global.id_exercicio);
        ps.setInt(4, especie.ordinal());
        ps.setInt(5, operacao.ordinal());
        ps.setString(6, descricao);
        // The audit report compares CAMPO with text, so a missing field is kept as "".
        ps.setString(7, campo == null ? "" : campo);
        ps.setString(8, idXml);
        ps.setString(9, antes);
        ps.setString(10, depois);
        ps.executeUpdate();
        ps.close();
    }
}
