/*
 * Lists ITBI records with status 'I', no settlement date (DT_BAIXA) and a transaction date before
 * a fixed cut-off. For each one it recomputes correction, fine, interest and total up to the date
 * passed in. The constructor puts a progress dialog on screen. exibirRelatorio then reads the
 * organ name and logo from the main database, asks getRelatorio for the rows, fills the compiled
 * Jasper report and shows it, disposing the dialog. getRelatorio reads from a separate ITBI
 * connection and hands calcularDivida a fresh transaction from acesso for each row, which
 * calcularDivida closes; each row becomes a Tabela bean for the report's data source.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Meant to be used once per report: construct it, which shows the progress dialog, then call
 * exibirRelatorio, which disposes the dialog on both its success and failure paths.
 */
public class RptRelacaoCancelamentosITBI
{
    private Acesso acesso;
    /**
     * Nothing in this class changes it, so exibirRelatorio takes the viewer branch and the direct
     * print branch is not reached.
     */
    private Boolean ver_tela = true;

    private DlgProgresso progress;
    /**
     * Date string up to which charges are computed. It is passed unparsed to calcularDivida, where
     * Util.extrairDate and Funcao.diferencaDatas read it, so it must be in a form both accept.
     */
    private String data;

    public RptRelacaoCancelamentosITBI( Dialog pai, Acesso a , String data ) {
        acesso = a;
        this.data = data;
        progress = new DlgProgresso( pai, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        progress.setVisible( true );
        // Painting at once makes the label visible before the blocking database work that follows
        // on the same thread.
        progress.paint( progress.getGraphics() );
    }

    public void exibirRelatorio() {
        String              orgao = null;
        // The organ id is quoted by Util.quotarStr into the filter on the main database's
        // CONTABIL_ORGAO table.
        String              sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +Util.quotarStr( Global.Orgao.id);
        ResultSet           qry = null;
        byte[]              logotipo_bytes = null;
        Connection          con_orgao = null;

        try {
            con_orgao = acesso.novaTransacao();
            qry = con_orgao.createStatement().executeQuery( sql );
            // The result of next() is not checked. With no matching row, getString throws, the
            // catch reports it, and the report is still built with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro( "Falha ao obter órgão.", e );
        } finally {
            try {
                // Closing through the result set's statement and then the connection releases both
                // even when reading the row failed.
                if (qry != null) qry.getStatement().close();
                if (con_orgao != null) con_orgao.close();
            } catch (SQLException e) {
                Util.erro( "Falha ao obter órgão.", e );
            }
        }
        // With no logo bytes the icon stays empty, so getImage() returns null and the "brasao"
        // parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }
        // getRelatorio never returns null; after a database failure it returns the rows read so
        // far, possibly none.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
        // The keys "orgao", "brasao" and "usuario" have to match parameter names declared in the
        // compiled report.
        Map parametros = new HashMap();
        parametros.put( "orgao", orgao);
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "usuario", Global.Usuario.nome );
        JasperPrint impressao = null;
        try {
            // The stream is closed in the inner finally even when filling fails. Any failure in
            // this block reaches the outer catch, which disposes the dialog and shows the error.
            InputStream input = getClass().getResourceAsStream( "/pelvimex/jasper/relacao_itbi_cancelados.jasper" );
            try {
                impressao = JasperFillManager.fillReport( input, parametros, ds );
            } finally {
                if (input != null) input.close();
            }
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application, and
                // APPLICATION_EXCLUDE lets the viewer take input while other modal dialogs are
                // open.
                JasperViewer viewer = new JasperViewer( impressao,false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // With false, the report goes to the default printer without a print dialog.
                JasperPrintManager.printReport( impressao, false );
            }
        } catch (Exception e) {
            progress.dispose();
            Util.erro( "Falha ao gerar relatório.", e );
        }
    }

    /**
     * Any exception inside the loop is printed and ends it, and the rows gathered until then are
     * returned; the ITBI connection is closed in the finally. If Conectar returned null,
     * createStatement throws at once and an empty list comes back.
     */
    public List getRelatorio() {

        Connection connection_itbi = new ConexaoITBI().Conectar();

        List lista              = new ArrayList();
        // ANO is the due year as an integer, which calcularDivida uses to pick that year's
        // DIVIDA_INDICE row. Rows come ordered by due date, and the report receives them in that
        // order.
        String sql              = "SELECT US.NOME AS NOME_USUARIO, IT.NOME_T, O.NOME, IT.VL_TOTAL, IT.NOSSO_NUMERO, IT.DT_TRANSACAO, IT.DT_VENCTO, " +
                                  "CAST(EXTRACT(YEAR FROM IT.DT_VENCTO) AS INTEGER) AS ANO\n" +
                                  "FROM ITBI IT \n" +
                                  "INNER JOIN USUARIO US ON (IT.ID_USUARIO = US.ID_USUARIO)\n" +
                                  "INNER JOIN ORGAO O ON (O.ID_ORGAO = US.ID_ORGAO)\n" +
                                  "WHERE STATUS = 'I'\n" +
                                  "AND IT.DT_TRANSACAO < '2014-01-01'\n" +
                                  "AND DT_BAIXA IS NULL\n" +
                                  "ORDER BY IT.DT_VENCTO";

        try {
            Statement stmt = connection_itbi.createStatement();
            ResultSet qry = stmt.executeQuery( sql );
            while (qry.next()) {
                Tabela tab = new Tabela();
                tab.setUsuario( qry.getString("NOME_USUARIO"));
                tab.setNome_transmitente( qry.getString( "NOME_T" ) );
                tab.setOrgao(qry.getString( "NOME"));
                tab.setN_numero( qry.getString( "NOSSO_NUMERO" ) );
                tab.setDt_vencimento( qry.getDate( "DT_VENCTO" ) );
                tab.setValor( qry.getDouble( "VL_TOTAL" ) );
                // The array allocated here is replaced by the one calcularDivida returns.
                double[] valor_corrigido = new double[ 4 ];
                // A new transaction is opened for each row and closed in calcularDivida's finally,
                // so n rows mean n short-lived connections besides the ITBI one.
                valor_corrigido = calcularDivida( acesso.novaTransacao(), qry.getDate( "DT_VENCTO" ), qry.getInt( "ANO" ), qry.getDouble( "VL_TOTAL" ), data );
                // Index 0 is correction, 1 fine and 2 interest, so juros reads slot 2 and multa
                // slot 1. If calcularDivida returned null (empty DIVIDA_PARAMETRO), this read
                // throws and the catch ends the loop.
                tab.setCorrecao( valor_corrigido[ 0 ] );
                tab.setJuros( valor_corrigido[ 2 ] );
                tab.setMulta( valor_corrigido[ 1 ] );
                tab.setTotal( valor_corrigido[ 3 ] );
                lista.add( tab );
            }
            stmt.close();
            qry.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (connection_itbi != null) connection_itbi.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        return lista;
    }

    /**
     * Returns {correction, multa, juros, total} for one debt, or null when DIVIDA_PARAMETRO is
     * empty. When CORRECAO is not 0, all four are 0, the total included. con is closed before
     * returning.
     */
    public static double[] calcularDivida( Connection con, Date data_inicio, int ano_vencimento, Double valor, String data ) {

        Date dt_inicio              = data_inicio;
        int ano                     = ano_vencimento;
        Double valor_principal      = valor;

        double valor_corrigido1 = 0, valor_multa = 0, valor_correcao = 0, valor_juros = 0, valor_total = 0;
        double[] valor_corrigido = new double[ 4 ];

        try {

            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery( sql_verifica_correcao );
            // The finally block below still closes con on this early return.
            if ( !rs.next() ) {
                Util.mensagemAlerta( "Por favor, confira os dados do parametros do sistema,\ntipo de correção não encontrado!" );
                return null;
            }
            int cor = rs.getInt( "CORRECAO" );
            rs.getStatement().close();
            // verifica se a correção e por indice ou extrato
            if ( cor == 0 ) {

                // calcula indice do pagamento original em tabela DIVIDA_INDICE
                String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
                                    "from DIVIDA_INDICE \n" +
                                    "where EXTRACT (YEAR FROM DATA) = " + ano;
                // ano is an int, so it is appended to the filter unquoted. At most the first
                // returned row is read.
                ResultSet qry1 = con.createStatement().executeQuery( sql_indice );
                try {
                    // With no index for the due year, or a due date on or after data, there are
                    // no charges and the total equals the principal.
                    if( !qry1.next() || data_inicio.getTime() >= Util.extrairDate( data ).getTime() ) {
                        valor_correcao      = 0;
                        valor_multa         = 0;
                        valor_juros         = 0;
                        valor_total         = valor_principal + valor_correcao + valor_multa + valor_juros;
                        valor_corrigido[0]  = valor_correcao;
                        valor_corrigido[1]  = valor_multa;
                        valor_corrigido[2]  = valor_juros;
                        valor_corrigido[3]  = valor_total;
                        return valor_corrigido;
                    }
                    // Correction first turns the principal into an adjusted value. With TIPO_VALOR
                    // 0 the principal is divided by the due year's index and later multiplied by
                    // the index read next. With TIPO_VALOR 1 the index is a percentage added to
                    // the principal. E.g. principal 100 and index 2.0 give 50, and a second index
                    // of 2.5 makes 125; principal 100 with type 1 and index 10 gives 110.
                    double valor_indice = qry1.getDouble( "VL_INDICE" );
                    int    tipo_valor   = qry1.getInt("TIPO_VALOR");
                    if ( tipo_valor == 0 ) {
                        valor_corrigido1 = valor_principal / valor_indice;
                    } else if ( tipo_valor == 1 ) {
                        valor_corrigido1 = ((valor_indice /100) * valor_principal) + valor_principal;
                    }
                    qry1.getStatement().close();
                    // Ordering by column 1, VL_INDICE, descending makes the row read next the one
                    // with the highest index value; only TIPO_VALOR 0 uses it.
                    sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
                                 "from DIVIDA_INDICE \n" +
                                 "order by 1 desc";
                    qry1 = con.createStatement().executeQuery( sql_indice );
                    qry1.next();
                    if ( tipo_valor == 1 ) {
                        valor_indice = Funcao.tiraDizima( valor_corrigido1+"");
                    } else {
                        valor_indice = Funcao.tiraDizima( (qry1.getDouble("VL_INDICE") * valor_corrigido1)+"");
                    }
                    // The correction is the adjusted value minus the principal, 25 or 10 in the
                    // examples above.
                    valor_correcao = valor_indice - valor_principal;
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular.", e);
                }
                // dia is the gap between the due date and data. The fine and interest below treat
                // it as days, with 30 days counted as a month.
                Long dia = Funcao.diferencaDatas( Util.parseSqlToBrDate( data_inicio ), data );
                try {
                    // The fine is 2/30 percent per day of principal plus correction, capped at 2
                    // percent from 30 days on. E.g. on 125, 15 days give 1 percent or 1.25, while
                    // 45 days would give 3 percent, capped to 2, or 2.50.
                    if ( dia < 30 ) {
                        double vl_multa = 2D/30D;
                        vl_multa = vl_multa*dia;
                        valor_multa = Funcao.tiraDizima( (valor_principal+valor_correcao) * (vl_multa / 100)+"");
                    } else {
                        double vl_multa = 2D;
                        double indice_multa = vl_multa / 30;
                        indice_multa = Funcao.tiraDizima( (indice_multa * dia)+"");
                        if ( indice_multa > vl_multa) indice_multa = vl_multa;
                        valor_multa = Funcao.tiraDizima( (valor_principal+valor_correcao) * (indice_multa / 100)+"");
                    }
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular multa.", e);
                }
                try {
                    double vl_juros = 0.5000;
                    // Interest is 0.5 percent per month on principal plus correction, with months
                    // taken as dia / 30 rounded by Funcao.arredondar to no decimals. E.g. 60 days
                    // give 2 months, and on 125 that is 1.25.
                    int meses = (int) Funcao.arredondar( ((double) dia / 30),0,0 );
                    valor_juros = Funcao.tiraDizima( (vl_juros * meses * (valor_principal+valor_correcao) ) / 100 +"");
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular juros.", e);
                }
                // The 0.005 added before truncarValor(..., 2) makes a cut to two decimals round
                // the cent half up: a sum of 127.506 becomes 127.511 and ends as 127.51.
                valor_total   = Util.truncarValor( valor_principal + valor_correcao + valor_multa + valor_juros + 0.005, 2 );
                qry1.getStatement().close();
                // con is closed again in the finally; under JDBC, closing an already closed
                // connection does nothing.
                con.close();
            }
        } catch ( SQLException ex ) {
            Util.erro( "Falha ao calcular.", ex );
        } finally {
            try {
                con.close();
            } catch ( SQLException ex ) {
                Util.erro( "Falha ao calcular.", ex );
            }
        }
        // Every path except the two early returns reaches this point; for a non-zero CORRECAO all
        // four slots are 0.
        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;

        return valor_corrigido;
    }


    /**
     * Opens the ITBI database of acesso.ini (itbi.banco). On failure the error is printed and null is returned.
     */
    public class ConexaoITBI {
        /**
         * Holds the connection from the latest Conectar call. ConexaoITBI is an inner class, so it
         * is created through an enclosing report instance, as getRelatorio does.
         */
        public Connection con_itbi;

        /**
         * The caller owns and closes the returned connection. If building it fails, con_itbi keeps
         * its earlier value, null on a first call.
         */
        public Connection Conectar() {

            try {
                // The connection is the conP1 field of a comum.ConexaoItbi built from
                // Global.propriedades.
                con_itbi = new comum.ConexaoItbi(Global.propriedades).conP1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return con_itbi;
        }
    }

    /**
     * Bean read by JRBeanCollectionDataSource. Report fields resolve through these getters as bean
     * properties (usuario, nome_transmitente, orgao, n_numero, dt_vencimento, valor, correcao,
     * juros, multa, total), so renaming a getter breaks the matching field.
     */
    public class Tabela {

        private String  usuario;
        private String  nome_transmitente;
        private String  orgao;
        private String  n_numero;
        private Date    dt_vencimento = null;
        /**
         * Amounts default to 0 until set; getRelatorio sets all five for each row.
         */
        private double  valor, correcao, juros, multa, total;

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }

        public String getNome_transmitente() {
            return nome_transmitente;
        }

        public void setNome_transmitente(String nome_transmitente) {
            this.nome_transmitente = nome_transmitente;
        }

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getN_numero() {
            return n_numero;
        }

        public void setN_numero(String n_numero) {
            this.n_numero = n_numero;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

    }

}
