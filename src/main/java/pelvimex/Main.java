/*
 * Starts the Dívida Ativa desktop program. main registers the install, copies stderr into an error
 * log, loads acesso.ini and shows a splash screen, and the splash's callback opens the login
 * window. The anonymous Login2 subclass then drives everything in a fixed order. After connecting,
 * it queues database-held updates for the program and its library jars, fills the login combos and
 * checks versions. After login, it copies the chosen órgão, exercício and user into Global, loads
 * per-órgão settings through inicializarGlobal and opens Principal. Global and ComboGlobal are
 * static state shared with the rest of the program, so most of their fields are meaningful only
 * after aposLogar has run.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.InfoComponente;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;

import comum.basedados.Atualizacoes1;
import comum.cadastro.ComboGlobal;

import eddydata.atualizador.AtualizacaoBd;
import eddydata.atualizador.Atualizador;
import eddydata.errorlog.ErrorLog;
import eddydata.modelo.Login2;
import eddydata.modelo.Splash;
import eddydata.modelo.abstrato.ModeloAtualizarEstruturaBdAbstrato;
import eddydata.registro.Registro;
import eddydata.registro.RegistroException;
import eddydata.sql.Funcao;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javaGson_lib.JavaGson_Info;

public class Main
{
    /**
     * Fills Global and ComboGlobal from the database for the órgão in Global.Orgao.id, so that id
     * must already be set; aposLogar assigns it just before calling. Any failure, checked or not,
     * comes out as a RuntimeException that wraps the original cause, so callers only ever see
     * unchecked errors from here.
     */
    public static void inicializarGlobal(Connection c)
    {
        try
        {
            // Both notice texts are fixed in code, not read from the database.
            // texto_cobranca_divida and texto_cobranca_parc end up identical: each is the opening
            // paragraph with a closing and contact block appended through +=.
            Global.texto_cobranca_divida = "VIMOS POR INTERMÉDIO DESTE INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE \n"
                +
                "O DÉBITO ACIMA ESPECIFICADO, INSCRITO EM DÍVIDA ATIVA. SOLICITAMOS O COMPARECIMENTO DE VOSSA SENHORIA PARA\nREGULARIZAÇÃO QUANTO AO PAGAMENTO.";

            Global.texto_cobranca_divida += "\nATENCIOSAMENTE,\nSEÇÃO DE DÍVIDA ATIVA.\nTELEFONE PARA CONTATO: (99) 5555-0100\n"
                + "E-MAIL PARA CONTATO: divida@municipio.example.\n"
                + "OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO.";

            Global.texto_cobranca_parc = "VIMOS POR INTERMÉDIO DESTE INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE \n"
                +
                "O DÉBITO ACIMA ESPECIFICADO, INSCRITO EM DÍVIDA ATIVA. SOLICITAMOS O COMPARECIMENTO DE VOSSA SENHORIA PARA\nREGULARIZAÇÃO QUANTO AO PAGAMENTO.";

            Global.texto_cobranca_parc += "\nATENCIOSAMENTE,\nSEÇÃO DE DÍVIDA ATIVA.\nTELEFONE PARA CONTATO: (99) 5555-0100\n"
                + "E-MAIL PARA CONTATO: divida@municipio.example.\n"
                + "OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO.";

            // The left joins keep the órgão row even when it has no CIDADE or DIVIDA_CONFIGURACAO
            // match; the missing side's columns then come back null. The select list repeats
            // ID_CIDADE and UF, so those values are read by name, and one column is read by
            // position.
            String sql =
                " SELECT U.ID_CIDADE, C.UF, C.NOME AS CIDADE, " +
                " U.ID_CIDADE, C.UF, DC.UTILIZAR_BOLETO,  " +
                " DC.MASCARA_INSCRICAO, DC.IMPRIMIR_PAGOS, " +
                " U.ID_LOGRADOURO_MANUAL, DC.MENSAGEM_JUROS_MULTA,  " +
                " DC.MODELO_CERTIDAO, U.USA_CARTAO_CIDADAO, " +
                " DC.ENDERECO_BOLETO, U.USA_ITBI, " +
                " DC.MODELO_PETICAO,  DT_JUROS_MULTA, " +
                " DC.TAXA_SELIC, DC.TP_COBRANCA, U.TIPO_JUROS " +
                " FROM CONTABIL_ORGAO U " +
                " LEFT JOIN CIDADE C on C.ID_CIDADE = U.ID_CIDADE  " +
                " LEFT JOIN DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = U.ID_ORGAO " +
                "WHERE U.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            // Closing the statement in the finally block also closes its result set under JDBC
            // rules, so no separate rs.close() is needed.
            ResultSet rs = c.createStatement().executeQuery(sql);
            try
            {
                // When no CONTABIL_ORGAO row matches the id, none of these globals are assigned
                // and they keep whatever values they held before.
                if (rs.next())
                {
                    ComboGlobal.padraoCidade = rs.getInt("ID_CIDADE");
                    ComboGlobal.padraoUF = rs.getString("UF");
                    ComboGlobal.padraoNomeCidade = rs.getString("CIDADE");

                    // Position 6 in the select list is DC.UTILIZAR_BOLETO, counting ID_CIDADE, UF,
                    // CIDADE, ID_CIDADE, UF and then it. When the join finds no configuration the
                    // value is null, and this maps it to 0.
                    Global.utilizarBoleto = rs.getObject(6) == null ? 0 : rs.getInt(6);

                    // For the remaining columns, JDBC getInt and getDouble return 0 for SQL null
                    // and getDate returns null. So an órgão without a configuration row leaves
                    // these at 0 and dt_juros_multa at null.
                    Global.modelo_peticao = rs.getInt("MODELO_PETICAO");
                    Global.dt_juros_multa = rs.getDate("DT_JUROS_MULTA");
                    Global.taxa_selic = rs.getDouble("TAXA_SELIC");
                    Global.postegar = rs.getInt("TP_COBRANCA");
                    Global.tipo_juros = rs.getInt("TIPO_JUROS");
                }
            }
            finally
            {
                rs.getStatement().close();
            }

            // This query has no WHERE clause, so only the first row returned from
            // DIVIDA_CONFIGURACAO is read, whichever órgão it belongs to. With an empty table,
            // Global.febraban keeps its previous value.
            sql = "select FEBRABAN from DIVIDA_CONFIGURACAO";

            rs = c.createStatement().executeQuery(sql);
            try
            {
                if (rs.next())
                {
                    Global.febraban = rs.getInt(1);
                }
            }
            finally
            {
                rs.getStatement().close();
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the login window. The Login2 subclass is created only for its side effects, and no
     * reference to it is kept. atualizarEstruturaBd runs Atualizacoes1 against the Acesso it
     * receives. A failure there shows the exception message in an error dialog and is not
     * rethrown, so the login flow continues.
     */
    public static void exibirLogin(final Propriedades propriedades)
    {
        final ModeloAtualizarEstruturaBdAbstrato atualizarEstruturaBd = new ModeloAtualizarEstruturaBdAbstrato()
        {
            public void atualizar(Acesso acesso)
            {
                try
                {
                    new Atualizacoes1(acesso);
                }
                catch (Exception e)
                {
                    Util.mensagemErro(e.getMessage());
                }
            }
        };

        new Login2("Sistema Dívida Ativa", propriedades, "PELVIMEX", Global.versao, Global.versaoMinima, atualizarEstruturaBd)
        {
            // corpoLogin is created in aposInstanciar, and atualizador is created in atualizar,
            // which aposConectar calls. permitirLogar and aposLogar dereference both fields, so
            // those hooks must have run before either method is called.
            private CorpoLogin corpoLogin;
            private Atualizador atualizador;

            // Registers one AtualizacaoBd per jar on the shared updater transaction, then applies
            // them all in a single atualizar call. The program jar and comum_tributario.jar are
            // tagged with this build's version; componente.jar is tagged with the component
            // version. Each third-party group is tagged with its own id and the version its Info
            // class reports.
            private void atualizar(Acesso acesso)
            {
                atualizador = new Atualizador(acesso, Global.versao);
                AtualizacaoBd upt;

                upt = new AtualizacaoBd(atualizador.getTransacao(), "PELVIMEX", "./pelvimex.jar", Global.versao.getIntValue());
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), componente.InfoComponente.getId_aplicativo(), "./lib/componente.jar", InfoComponente.getVersaoComponente().getIntValue());
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), "PELVIMEX", "./lib/comum_tributario.jar", Global.versao.getIntValue());
                atualizador.addAtualizacao(upt);

                Integer versao_ireport = null;
                String idIREPORT = "IREPORT";
                try
                {
                    // The Info class is loaded by name first, so an absent jar ends here with
                    // ClassNotFoundException before the direct reference on the next line runs.
                    // For example, with ireport_lib.jar missing, every IREPORT entry below is
                    // registered with version -1.
                    ClassLoader.getSystemClassLoader().loadClass("ireport_lib.Info");
                    versao_ireport = ireport_lib.Info.getVersaoIReport().getIntValue();
                }
                catch (ClassNotFoundException ex)
                {
                    versao_ireport = -1;
                }
                // Every jar in this group is paired with the same idIREPORT and versao_ireport, so
                // the whole group is tracked under one version number.
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/ireport_lib.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/barbecue-1.5-beta1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-beanutils-1.8.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-collections-3.2.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-digester-1.7.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-javaflow-20060411.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/commons-logging-1.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/iText-2.1.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jasperreports-3.6.0.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jcommon-1.0.15.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jdt-compiler-3.1.1.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/jfreechart-1.0.12.jar", versao_ireport);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idIREPORT, "./lib/poi-3.2-FINAL-20081019.jar", versao_ireport);
                atualizador.addAtualizacao(upt);

                Integer versao_demoiselle = null;
                String idDemoiselle = "DEMOISELLE";
                try
                {
                    ClassLoader.getSystemClassLoader().loadClass("demoiselle_lib.Info");
                    versao_demoiselle = demoiselle_lib.Info.getVersaoDemoiselle().getIntValue();
                }
                catch (ClassNotFoundException ex)
                {
                    versao_demoiselle = -1;
                }
                // The Demoiselle group follows the same pattern: each of the ten jars uses
                // idDemoiselle and the single versao_demoiselle, which is -1 when
                // demoiselle_lib.Info cannot be loaded.
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle_lib.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcprov-jdk14-1.38.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-applet-2.0.0.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-core-16.10.1.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-criptography-2.0.0.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/demoiselle-certificate-signer-2.0.0.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/slf4j-api-1.6.1.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/slf4j-simple-1.6.1.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcpkix-jdk15on-1.58.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idDemoiselle, "./lib/bcprov-jdk15on-1.58.jar", versao_demoiselle);
                atualizador.addAtualizacao(upt);

                Integer versao_java_gson = null;
                String idJavaGson = "JAVA_GSON";
                try
                {
                    ClassLoader.getSystemClassLoader().loadClass("javaGson_lib.JavaGson_Info");
                    versao_java_gson = JavaGson_Info.getVersaoJavaJson().getIntValue();
                }
                catch (ClassNotFoundException ex)
                {
                    versao_java_gson = -1;
                }
                // The Gson group registers two jars under idJavaGson with the version from
                // JavaGson_Info, or -1 when that class is absent.
                upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaGson, "./lib/javaGson_lib.jar", versao_java_gson);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idJavaGson, "./lib/gson-2.8.5.jar", versao_java_gson);
                atualizador.addAtualizacao(upt);

                Integer versao_zxing = null;
                String idZXing = "ZXING";
                try
                {
                    ClassLoader.getSystemClassLoader().loadClass("zxing_lib.Info");
                    versao_zxing = zxing_lib.Info.getVersaoZxing().getIntValue();
                }
                catch (ClassNotFoundException ex)
                {
                    versao_zxing = -1;
                }
                // The ZXing group registers two jars under idZXing with the version from
                // zxing_lib.Info, or -1 when that class is absent.
                upt = new AtualizacaoBd(atualizador.getTransacao(), idZXing, "./lib/zxing_lib.jar", versao_zxing);
                atualizador.addAtualizacao(upt);
                upt = new AtualizacaoBd(atualizador.getTransacao(), idZXing, "./lib/core-3.3.0.jar", versao_zxing);
                atualizador.addAtualizacao(upt);

                try
                {
                    atualizador.atualizar();
                }
                catch (SQLException | IOException e)
                {

                }
            }

            // Lets login proceed only when the panel has both an órgão and an exercício selected.
            // The órgão is checked first, so when both are missing only the órgão alert is shown.
            public boolean permitirLogar()
            {
                if (corpoLogin.getOrgao() == null)
                {
                    Util.mensagemAlerta("Selecione um órgão!");
                    return false;
                }
                else if (corpoLogin.getExercicio() == null)
                {
                    Util.mensagemAlerta("Selecione um exercício!");
                    return false;
                }

                return true;
            }

            @Override
            protected void aposInstanciar()
            {
                // The panel is installed as the window's extra area, and the window grows by the
                // panel's height before pack. super.aposInstanciar is called last, after
                // corpoLogin exists.
                corpoLogin = new CorpoLogin(this);
                setExtra(corpoLogin);

                corpoLogin.setVisible(true);
                setSize(getWidth(), getHeight() + corpoLogin.getHeight());
                pack();

                super.aposInstanciar();
            }

            // The web update check runs on its own thread so login continues meanwhile; its errors
            // are only printed. The rest runs in order on the calling thread: save panel
            // properties, copy the selections into Global, load the user, run inicializarGlobal,
            // then open Principal. Each step depends on the values set before it.
            public void aposLogar(final Acesso acesso, Connection transacao, int id_usuario, int id_perfil)
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (atualizador.possuiAtualizacaoWeb())
                            {
                                if (Util.confirmado("Existe uma nova versão do sistema disponível na Web! Deseja atualizar agora?"))
                                {
                                    atualizador.atualizarViaWeb();
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }.start();

                corpoLogin.salvarPropriedades();

                Global.Orgao.id = corpoLogin.getOrgao().toString();

                // The same exercício Integer goes into exercicio, id_exercicio and
                // Competencia.ano. The cast assumes getExercicio returns an Integer.
                Global.exercicio = (Integer) corpoLogin.getExercicio();
                Global.id_exercicio = (Integer) corpoLogin.getExercicio();
                Global.Competencia.ano = Global.id_exercicio;

                Global.propriedades = getPropriedades();

                String sql = "select LOGIN, NOME from USUARIO where ID_USUARIO = " + id_usuario;
                try
                {
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    rs.next();
                    Global.Usuario.login = rs.getString(1);
                    Global.Usuario.nome = rs.getString(2);
                    Global.Usuario.id_perfil = id_perfil;
                    // Administrator status is derived from the profile id alone: 0 or any negative
                    // id gives true, and 3, for example, gives false.
                    Global.administrador = id_perfil <= 0;
                    rs.getStatement().close();
                    // This call has to follow the Global.Orgao.id assignment above, because its
                    // first query filters by that id. Its RuntimeException propagates out of
                    // aposLogar, so Principal is not opened when it fails.
                    Main.inicializarGlobal(transacao);
                }
                catch (SQLException ex)
                {
                    throw new RuntimeException(ex);
                }

                Principal principal = new Principal(acesso);
                principal.setVisible(true);
            }

            // Runs in a fixed order: the jar updates are queued and applied first, then the órgão
            // and exercício combos are filled from the transaction, then the version rules are
            // checked and possibly committed.
            public void aposConectar(Acesso acesso, Connection transacao)
            {
                atualizar(acesso);

                corpoLogin.preencherCombos(transacao);

                rotinasVersao(transacao);
            }
        };
    }

    /**
     * Checks versions both ways against the VERSAO row of PELVIMEX. If the stored minimum is
     * above this build, the program exits. If it is below this build's own minimum, it is raised
     * and committed.
     */
    private static void rotinasVersao(Connection transacao)
    {
        String sql;
        ResultSet qry;

        // versaoMinima stays 0 when VERSAO has no row for this system, so the raise below then
        // runs whenever this build's own minimum is positive. For example, with no row and a build
        // minimum of 120, setVersaoMinima is called with the build's minimum and committed.
        int versaoMinima = 0;
        try
        {
            sql = "select MIN_VERSAO from VERSAO where SISTEMA = " + Util.quotarStr("PELVIMEX");
            qry = transacao.createStatement().executeQuery(sql);
            if (qry.next())
            {
                versaoMinima = qry.getInt(1);

                //verifica se a versao atual é menor que a versao minima
                if (versaoMinima > Global.versao.getIntValue())
                {
                    Util.mensagemAlerta("O sistema está desatualizado! Atualize antes de prosseguir.\nVersão mínima suportada: " + versaoMinima + "\nVersão atual: " + Global.versao.getVersao());
                    System.exit(109);
                }
            }
            qry.getStatement().close();
        }
        catch (Exception e)
        {
            // The exception itself is kept as the cause of the wrapper.
            throw new RuntimeException("Falha ao verificar versao minima.", e);
        }

        if (versaoMinima < Global.versaoMinima.getIntValue())
        {
            // The new minimum is written through the same transaction, so only the explicit commit
            // below makes it persist. A failed commit is printed and does not stop startup.
            Funcao.setVersaoMinima(transacao, Global.versaoMinima, "PELVIMEX");

            try
            {
                transacao.commit();
            }
            catch (SQLException ex)
            {
				ex.printStackTrace();
            }
        }
    }

    /**
     * Order matters here. Registration runs first because it sets Global.entidade, which the error
     * log then uses. A RegistroException shows its cause in a dialog and exits with status 0
     * before any window opens.
     */
    public static void main(String[] args)
    {
        try
        {
            Registro reg = new Registro(459653, "pelvimex", 125);
            Global.entidade = reg.getNomeEntidade();
            // The partner id from the registration is used directly as an ordinal index into
            // Parceiria.values().
            Global.setParceiro(new Parceiro(Parceiro.Parceiria.values()[reg.getIdParceiro()]));
        }
        catch (RegistroException ex)
        {
            Util.mensagemErro("Falha no registro do sistema.\n\nCausa: '" + ex.getMessage() + "'");
            System.exit(0);
        }

        try
        {
            // If creating the log file or the PrintStream throws, System.err is left unchanged and
            // the exception is printed to it. Startup then goes on without the log.
            FileOutputStream fos = ErrorLog.iniciarErrorlog("PELVIMEX", Global.versao, Global.entidade, null);
            // a saída de erro vai para o arquivo de log e também para o console
            System.setErr(new PrintStream(fos)
            {
                @Override
                public void write(byte[] buf, int off, int len)
                {
                    super.write(buf, off, len);
                    System.out.write(buf, off, len);
                }

            });
        }
        catch (Exception ex)
        {
			ex.printStackTrace();
        }

        // A failure to load acesso.ini is only printed. The login still opens with whatever the
        // Propriedades object holds.
        final Propriedades propriedades = new Propriedades("acesso.ini");
        try
        {
            propriedades.carregar();
        }
        catch (IOException ex)
        {
			ex.printStackTrace();
        }

        Callback aposExibirSplash = new Callback()
        {
            @Override
            public void acao()
            {
                exibirLogin(propriedades);
            }
        };

        final String caminhoSplash = "/img/splash.png";
        // The login window is opened only through aposExibirSplash, when Splash invokes that
        // callback; main itself returns after making the splash visible.
        Splash splash = new Splash(caminhoSplash, 3000, aposExibirSplash);
        splash.setVisible(true);
    }
}
