package pelvimex;

import componente.Acesso;
import componente.Parceiro;
import componente.Propriedades;
import componente.Versao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Session and configuration holder. Main fills it at login (organ, exercise, user, organ
 * settings) and every screen reads it from here.
 */
public class Global
{
    // Version of this build, and the lowest version that may still use the same database.
    public static final Versao versao = new Versao("1.0.0", 100);
    public static final Versao versaoMinima = new Versao("1.0.0", 100);

    // Licensed entity name, from the registration.
    public static String entidade;
    private static Parceiro parceiro;

    // Settings file (acesso.ini) kept for the logoff, which opens the login again.
    public static Propriedades propriedades;

    public static boolean administrador;
    public static Integer exercicio;
    public static Integer id_exercicio;

    // Organ settings, loaded by Main.inicializarGlobal.
    public static Integer utilizarBoleto;
    public static int modelo_peticao;
    public static java.sql.Date dt_juros_multa;
    public static double taxa_selic;
    public static int postegar;
    public static int tipo_juros;
    public static int febraban;
    public static String texto_cobranca_divida;
    public static String texto_cobranca_parc;

    // Organ settings, loaded by AtualizaConfiguracao.
    public static String mascaraInscricao;
    public static int endereco_boleto;
    public static boolean usa_itbi;
    public static boolean usa_cartao_cidadao;
    public static int mensagem_juros_multa;

    public static class Orgao
    {
        public static String id;
    }

    public static class Usuario
    {
        public static String login;
        public static String nome;
        public static int id_perfil;
    }

    public static class Competencia
    {
        public static Integer ano;
    }

    public static Parceiro getParceiro()
    {
        return parceiro;
    }

    public static void setParceiro(Parceiro p)
    {
        parceiro = p;
    }

    /**
     * Reloads the settings of the organ in Orgao.id that Main.inicializarGlobal selects but does
     * not keep. Without a row for the organ the fields keep their values.
     */
    public static void AtualizaConfiguracao(Acesso acesso)
    {
        String sql = "SELECT DC.MASCARA_INSCRICAO, DC.ENDERECO_BOLETO, U.USA_ITBI, "
            + " U.USA_CARTAO_CIDADAO, DC.MENSAGEM_JUROS_MULTA "
            + " FROM CONTABIL_ORGAO U "
            + " LEFT JOIN DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO "
            + " WHERE U.ID_ORGAO = ?";
        Connection c = acesso.novaTransacao();
        try
        {
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, Orgao.id);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
            {
                mascaraInscricao = rs.getString("MASCARA_INSCRICAO");
                endereco_boleto = rs.getInt("ENDERECO_BOLETO");
                usa_itbi = rs.getInt("USA_ITBI") == 1;
                usa_cartao_cidadao = rs.getInt("USA_CARTAO_CIDADAO") == 1;
                mensagem_juros_multa = rs.getInt("MENSAGEM_JUROS_MULTA");
            }
            ps.close();
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
        finally
        {
            try
            {
                c.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The bank of the boletos (BANCO.ID_BANCO) set in the configuration of the organ in
     * Orgao.id; 0 when none is set.
     */
    public static int getIdBancoBoleto(Connection c)
    {
        try
        {
            PreparedStatement ps = c.prepareStatement("SELECT ID_BANCO_BOLETO FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = ?");
            ps.setString(1, Orgao.id);
            ResultSet rs = ps.executeQuery();
            int id = rs.next() ? rs.getInt(1) : 0;
            ps.close();
            return id;
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Cadastro > Receitas Diversas: the miscellaneous revenue types of the system and exercise,
     * in a window of their own.
     */
    public static void cadastrarReceita(Acesso acesso, String sistema, Integer id_exercicio, String usuario)
    {
        ReceitaDiversa.abrir(acesso, sistema, id_exercicio, usuario);
    }

    /**
     * Movimento > Lançamento Receitas Diversas: the postings of those revenues, in a window of
     * their own.
     */
    public static void cadastrarLancamentoReceita(Acesso acesso, String sistema, Integer id_exercicio, String usuario)
    {
        LancamentoReceita.abrir(acesso, sistema, id_exercicio, usuario);
    }
}
