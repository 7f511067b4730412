/*
 * Builds the same style of charge report for a single ITBI guide whose value, due date,
 * calculation date and due year come from the caller, not from the ITBI database. The constructor
 * stores those inputs and shows a progress dialog. exibirRelatorio reads the organ name and logo,
 * takes the row from getRelatorio, fills relacao_itbi_cancelados_manual.jasper, shows it and
 * disposes the dialog. calcularDivida differs from the listing's version: index correction applies
 * only when calcular is true, the fine is a flat 2 percent of the principal, and interest accrues
 * per day on the principal alone.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class RptRelacaoCancelamentosITBIManual
{
    private Acesso acesso;
    /**
     * Nothing in this class changes it, so exibirRelatorio takes the viewer branch.
     */
    private Boolean ver_tela = true;

    private DlgProgresso progress;
    /**
     * Guide value used as the principal; it is unboxed when the row is built, so it must not be
     * null.
     */
    private Double vl_guia;
    /**
     * Due date; charges are zero when it is not before dt_atual.
     */
    private Date dt_venc;
    /**
     * Date string up to which charges run. Util.extrairDate and Funcao.diferencaDatas read it, and
     * it is also shown in the row.
     */
    private String dt_atual;
    /**
     * Due year as text, quoted into the DIVIDA_INDICE filter to pick that year's index.
     */
    private String ano;
    /**
     * When false, correction is 0, but fine and interest are still charged whenever the year has
     * an index row and the due date precedes dt_atual.
     */
    private boolean calcular;

    public RptRelacaoCancelamentosITBIManual( Dialog pai, Acesso a , Double vl_guia, Date dt_venc, String dt_atual, String ano, boolean calc ) {
        acesso = a;
        this.vl_guia = vl_guia;
        this.dt_venc = dt_venc;
        this.dt_atual = dt_atual;
        this.ano = ano;
        this.calcular = calc;

        progress = new DlgProgresso( pai, 0, 0 );
        progress.getLabel().setText( "Preparando relatório..." );
        progress.setMinProgress( 0 );
        progress.setVisible( true );
        // Painting right away shows the label before the blocking work that runs on this thread.
        progress.paint( progress.getGraphics() );
    }

    public void exibirRelatorio() {
        String              orgao = null;
        String              sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +Util.quotarStr( Global.Orgao.id);
        ResultSet           qry = null;
        byte[]              logotipo_bytes = null;
        Connection          con = null;

        try {
            con = acesso.novaTransacao();
            qry = con.createStatement().executeQuery( sql );
            // An unmatched organ id makes getString throw; the catch reports it and the report
            // goes on with a null organ name and no logo. The statement is closed only after a
            // successful read, while the connection is closed in the finally with close errors
            // ignored.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            qry.getStatement().close();
        } catch (Exception e) {
            Util.erro( "Falha ao obter órgão.", e );
        } finally {
            if (con != null) {
                try { con.close(); } catch (SQLException e) { }
            }
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ) );
        }
        // Holds one Tabela, or none when DIVIDA_PARAMETRO is empty.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource( lista );
        Map parametros = new HashMap();
        parametros.put( "orgao", orgao);
        parametros.put( "brasao", logotipo.getImage() );
        parametros.put( "usuario", Global.Usuario.nome );
        JasperPrint impressao = null;
        InputStream input = null;
        try {
            // A failure to load or fill lands in the catch, which disposes the dialog and shows
            // the error; the stream is closed in the finally with close errors ignored.
            input = getClass().getResourceAsStream( "/pelvimex/jasper/relacao_itbi_cancelados_manual.jasper" );
            impressao = JasperFillManager.fillReport( input, parametros, ds );
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer( impressao,false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport( impressao, false );
            }
        } catch (Exception e) {
            progress.dispose();
            Util.erro( "Falha ao gerar relatório.", e );
        } finally {
            if (input != null) {
                try { input.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * Returns one row built from the constructor values, or none when the correction parameter is missing.
     */
    public List getRelatorio() {

        List lista              = new ArrayList();

        Tabela tab = new Tabela();
        tab.setDt_vencimento( dt_venc );
        tab.setDt_atual( dt_atual );
        tab.setValor( vl_guia );
        double[] valor_corrigido = new double[ 4 ];
        // calcularDivida closes the connection it is given. A null result (empty DIVIDA_PARAMETRO)
        // gives an empty list.
        valor_corrigido = calcularDivida( acesso.novaTransacao(), dt_venc, ano, vl_guia, dt_atual, calcular );
        if ( valor_corrigido == null ) {
            return lista;
        }
        // Slot 0 is correction, 1 fine, 2 interest and 3 total.
        tab.setCorrecao( valor_corrigido[ 0 ] );
        tab.setJuros( valor_corrigido[ 2 ] );
        tab.setMulta( valor_corrigido[ 1 ] );
        tab.setTotal( valor_corrigido[ 3 ] );

        lista.add( tab );

        return lista;
    }

    /**
     * Returns {correction, multa, juros, total}, or null when DIVIDA_PARAMETRO has no row. con is
     * closed on the null return, on the early zero-charge return and at the end of the CORRECAO 0
     * path. With a non-zero CORRECAO all four values are 0.
     */
    public static double[] calcularDivida( Connection con, Date dt_venc, String ano_vencimento, Double valor, String data, boolean calcular ) {

        Date data_venc              = dt_venc;
        String ano                  = ano_vencimento;
        Double valor_principal      = valor;

        double valor_corrigido1 = 0, valor_multa = 0, valor_correcao = 0, valor_juros = 0, valor_total = 0;
        double[] valor_corrigido = new double[ 4 ];

        try {

            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery( sql_verifica_correcao );
            // The alert is shown, and the statement and connection are closed before null is
            // returned.
            if ( !rs.next() ) {
                Util.mensagemAlerta( "Por favor, confira os dados do parametros do sistema,\ntipo de correção não encontrado!" );
                rs.getStatement().close();
                con.close();
                return null;
            }
            int cor = rs.getInt( "CORRECAO" );
            rs.getStatement().close();
            // verifica se a correção e por indice ou extrato
            if ( cor == 0 ) {

                // calcula indice do pagamento original em tabela DIVIDA_INDICE
                String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
                                    "from DIVIDA_INDICE \n" +
                                    "where EXTRACT (YEAR FROM DATA) = " + Util.quotarStr( ano );
                // At most the first matching row is read.
                ResultSet qry1 = con.createStatement().executeQuery( sql_indice );
                try {
                    // With no index row for the year, or a due date on or after data, no charges
                    // apply and the total equals the principal. This test runs before calcular is
                    // checked.
                    if( !qry1.next() || data_venc.getTime() >= Util.extrairDate( data ).getTime() ) {
                        valor_correcao      = 0;
                        valor_multa         = 0;
                        valor_juros         = 0;
                        valor_total         = valor_principal + valor_correcao + valor_multa + valor_juros;
                        valor_corrigido[0]  = valor_correcao;
                        valor_corrigido[1]  = valor_multa;
                        valor_corrigido[2]  = valor_juros;
                        valor_corrigido[3]  = valor_total;
                        qry1.getStatement().close();
                        con.close();
                        return valor_corrigido;
                    }
                    if (calcular) {
                        // With TIPO_VALOR 0 the principal is divided by the year's index and later
                        // multiplied by the highest index; with TIPO_VALOR 1 the index is a
                        // percentage added on. E.g. 100, index 2.0 and highest index 2.5 give 125,
                        // a correction of 25; type 1 with index 10 gives 110, a correction of 10.
                        double valor_indice = qry1.getDouble( "VL_INDICE" );
                        int    tipo_valor   = qry1.getInt( "TIPO_VALOR" );
                        if ( tipo_valor == 0 ) {
                            valor_corrigido1 = valor_principal / valor_indice;
                        } else if ( tipo_valor == 1 ) {
                            valor_corrigido1 = ( (valor_indice / 100) * valor_principal) + valor_principal;
                        }
                        qry1.getStatement().close();
                        sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n" +
                                     "from DIVIDA_INDICE \n" +
                                     "order by 1 desc";
                        // Column 1, VL_INDICE, descending puts the highest index value first; only
                        // TIPO_VALOR 0 uses it.
                        qry1 = con.createStatement().executeQuery( sql_indice );
                        qry1.next();
                        if ( tipo_valor == 1 ) {
                            valor_indice = Funcao.tiraDizima( valor_corrigido1+ "" );
                        } else {
                            valor_indice = Funcao.tiraDizima( (qry1.getDouble( "VL_INDICE" ) * valor_corrigido1)+ "" );
                        }
                        valor_correcao = valor_indice - valor_principal;
                    } else {
                        valor_correcao = 0;
                    }
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular.", e);
                }
                // dia runs from the due date to data, and the interest below counts it as days.
                Long dia = Funcao.diferencaDatas( Util.parseSqlToBrDate( data_venc ), data );
                try {
                    // The fine is a flat 2 percent of the principal alone, whatever dia or the
                    // correction is: 100 gives 2.00.
                    double vl_multa = 2D;
                    valor_multa = Funcao.tiraDizima( valor_principal * (vl_multa / 100)+"");
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular multa.", e);
                }
                try {
                    double vl_juros = 0.5000;
                    // Interest is 0.5 percent per 30 days, pro rata per day, on the principal
                    // only: 100 over 45 days gives 100 * 0.5 / 100 / 30 * 45 = 0.75.
                    valor_juros = Funcao.tiraDizima( ( valor_principal * vl_juros / 100 / 30 ) * dia +"" );
                } catch (Exception e) {
                    Util.erro( "Falha ao calcular juros.", e);
                }
                // With the values above, 100 + 25 + 2 + 0.75 = 127.75; the added 0.005 gives
                // 127.755, which is cut back to 127.75 at two decimals.
                valor_total   = Util.truncarValor( valor_principal + valor_correcao + valor_multa + valor_juros + 0.005, 2 );
                qry1.getStatement().close();
                con.close();
            }
        } catch ( SQLException ex ) {
            Util.erro( "Falha ao calcular.", ex );
        }
        // For a non-zero CORRECAO the loop-free path leaves all four slots at 0, the total
        // included.
        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;

        return valor_corrigido;
    }

    /**
     * Bean read by JRBeanCollectionDataSource; the report reaches dt_vencimento, dt_atual, valor,
     * correcao, juros, multa and total through these getters as bean properties.
     */
    public class Tabela {

        private Date    dt_vencimento = null;
        private String  dt_atual;
        private double  valor, correcao, juros, multa, total;

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento( Date dt_vencimento ) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getDt_atual() {
            return dt_atual;
        }

        public void setDt_atual( String dt_atual ) {
            this.dt_atual = dt_atual;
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
