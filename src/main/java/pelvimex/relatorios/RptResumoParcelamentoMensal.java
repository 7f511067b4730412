/*
 * Produces a JasperReports summary of the rows of DIVIDA_PARCELAMENTO that are not cancelled and
 * match a caller-supplied SQL condition, with one line per month and FORMA_PARCELAMENTO code plus
 * a grand-total subreport. The constructor stores the condition and title, opens a connection and
 * shows a progress dialog. exibirRelatorio then reads the organ name and logo, calls getRelatorio
 * to build a list of Tabela rows, wraps that list in SubRptDataSource and fills the compiled
 * template. getRelatorio merges a sums query with a separately run counts query by walking both in
 * the same sort order, and it calls verificaValorOrigemRecred for the origin totals of codes 3 to
 * 5. The grand totals go into one subRelatorio, which is attached only to the last Tabela row, and
 * the shared progress dialog is disposed after the fill attempt.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run: the constructor opens the connection and the progress
 * dialog, and exibirRelatorio closes and disposes them.
 */
public class RptResumoParcelamentoMensal {
    private Acesso acesso;
    
    /**
     * SQL predicate inserted verbatim after WHERE in every query here. The count queries only have
     * the alias DP, so it should refer to DP columns only; an empty string makes getRelatorio warn
     * and return no rows.
     */
    private String pesquisa = "";
    private String titulo = "";
    /**
     * Chooses between the on-screen viewer (true) and direct printing (false) in exibirRelatorio;
     * it starts as true.
     */
    private Boolean ver_tela = true;
    
    /**
     * Shown by the constructor, advanced in the subreport loop of getRelatorio and disposed by
     * exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Used only for the organ query; the report rows are read through acesso.newQuery, which does
     * not use this connection.
     */
    private Connection c=null;
    
    /**
     * Only stores the arguments and prepares the dialog; no report data is read until
     * exibirRelatorio is called.
     */
    public RptResumoParcelamentoMensal(Dialog pai, Acesso a, String pesquisa, String titulo)         
    {
        acesso =a;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        progress = new DlgProgresso(pai,0,0);
        c = acesso.novaTransacao();
       
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once with its own Graphics, so the label appears without waiting
        // for a repaint from the event queue.
        progress.paint(progress.getGraphics()); 
    }
    /**
     * Fetches the header data, builds the rows, and fills resumo_parcelamento_mensal.jasper with
     * the parameters orgao, brasao, usuario and titulo, then shows or prints the result. Failures
     * in the header query or in filling are reported through Util.erro and are not thrown.
     */
    public void exibirRelatorio() 
    {
        String orgao = null;
        // Global.Orgao.id is quoted with Util.quotarStr before concatenation, and only the first
        // returned row is used.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        Statement st = null;
        byte[] logotipo_bytes = null;
        try 
        {
            // Reopens the connection when it is already closed, as on a second call of this
            // method, because the finally block below closes it.
            if (c == null || c.isClosed())
                c = acesso.novaTransacao();
            st = c.createStatement();
            qry = st.executeQuery(sql);
            // The result of next() is not checked. With no matching organ, the getString below
            // throws, the catch reports the error, and the report goes on with orgao null and no
            // logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } 
        catch (Exception e) 
        {
            Util.erro("Falha ao obter órgão.", e);
        }
        finally
        {
            try
            {
                if (qry != null) qry.close();
                if (st != null) st.close();
                // Closing here ends this instance's use of c; getRelatorio does not need it.
                if (c != null) c.close();
            }
            catch (Exception ex) { }
        }
        // When the logo column is null, the icon stays empty, and getImage() of an empty ImageIcon
        // is null, so brasao receives null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) 
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // Called outside the try blocks, so an unchecked exception from getRelatorio reaches the
        // caller of this method.
        List lista = getRelatorio(pesquisa);
        // The template's fields are resolved by name in SubRptDataSource.getFieldValue.
        SubRptDataSource ds = new SubRptDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        JasperPrint impressao = null;
        try 
        {

            // getResourceAsStream returns null when the file is absent; the finally block only
            // closes a stream that is not null.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resumo_parcelamento_mensal.jasper");
            try
            {
                impressao = JasperFillManager.fillReport(input, parametros,ds);
            }
            finally
            {
                if (input != null) input.close();
            }
            // Disposed before the viewer opens or printing starts, so the progress dialog is not
            // on screen with the report.
            progress.dispose();
            if(ver_tela) {
                // The false argument keeps the JVM running when the viewer is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excludes the viewer from application-modal blocking, so modal dialogs of the
                // application do not block it.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument sends the report to the default printer without a print
                // dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } 
        catch (Exception e) 
        {
            // Disposed here as well, so a failed fill or view does not leave the dialog open.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }
    
    /**
     * Returns one Tabela per (month, FORMA_PARCELAMENTO) group in query order, and the last row
     * also carries the grand-total subreport list. The argument shadows the field and is the
     * predicate for every query. An empty predicate and an empty result both give an empty list,
     * and an empty list has no subreport.
     */
    public List getRelatorio(String pesquisa) 
    {
       // Grand totals per code for the subreport, filled from the per-code query below.
       double total_normal=0;
       double total_pia=0;
       double total_refis=0;

       double total_normal_pago=0;
       double total_pia_pago=0;
       double total_refis_pago=0;
       
       double total_recred=0;
       double total_recred_pago=0;
       double total_origem_recred=0;
       
       double total_quite_facil = 0;
       double total_quite_facil_pago = 0;
       double total_origem_quite_facil = 0;
       
       double total_rec_credito = 0;
       double total_rec_credito_pago = 0;
       double total_origem_rec_credito = 0;
        
        //TIPOS DE PARCELAMENTOS
         String tipo_normal="NORMAL";
         // Printed labels for codes 0 to 5, in that order; the branches below map each code to one
         // of them.
         String tipo_pia="PIA";
         String tipo_refis="REFIS";
         String tipo_recred = "RECRED";
         String tipo_quite_facil = "QUITE FÁCIL";
         String tipo_rec_credito = "RECUPERAÇÃO CRÉDITO";
       
        //variável que retorna a lista a ser preenchida no relatório
        List lista = new ArrayList();
        // equals throws NullPointerException on null, so callers must pass at least an empty
        // string.
        if (pesquisa.equals("")) 
        {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
            
        }

        // Sums per month and code over items whose agreement and payment are both not cancelled,
        // with the paid value net of VL_JUROS_BAIXA. DATA is the text MM/YYYY, so ORDER BY DATA
        // sorts by month before year; for example, 12/2022 comes after 01/2023. The counts query
        // uses the same order, and the merge loop below depends on that.
        String sql = "SELECT DP.FORMA_PARCELAMENTO, to_char(DP.DT_PARCELAMENTO , 'MM/YYYY') AS DATA, "+
                        "SUM(DPI.VL_TOTAL) AS VL_TOTAL, "+
                        "SUM(DPI.VL_PAGO - VL_JUROS_BAIXA) AS VL_PAGO "+
                        "FROM DIVIDA_PARCELAMENTO DP "+
                        "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA  "+
                        "WHERE "+pesquisa+" AND DP.CANCELADO_PARCELAMENTO=0 "+
                        " AND DPI.CANCELADO_PAGAMENTO=0 "+
                        "GROUP BY  DATA, DP.FORMA_PARCELAMENTO  "+
                        "ORDER BY DATA, DP.FORMA_PARCELAMENTO";
                         System.out.println(sql);
        EddyDataSource.Query rs = acesso.newQuery(sql);
        // The maximum is set again below from the counts query's row count, and that later value
        // is the one that stays.
        progress.setMaxProgress(rs.getRowCount());
        
        // obter a quantidade de guias
        String sql_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO, to_char(DP.DT_PARCELAMENTO , 'MM/YYYY') AS DATA  \t"+
                                "\nFROM DIVIDA_PARCELAMENTO DP \t"+
                                "\nWHERE "+pesquisa+
                                "\nAND DP.CANCELADO_PARCELAMENTO=0\t"+
                                "\nGROUP BY FORMA_PARCELAMENTO, DATA"+
                                "\nORDER BY DATA, DP.FORMA_PARCELAMENTO";
        System.out.println(sql_quantidade);
        
        // Counts agreements per month and code from DP alone, so item and payment cancellation are
        // ignored. With a predicate that uses only DP columns, its groups include every group of
        // the sums query, in the same order.
        EddyDataSource.Query rs1 = acesso.newQuery(sql_quantidade);
        progress.setMaxProgress(rs1.getRowCount());
        // Returning here also skips the subreport, so an empty result has no grand totals.
        if (rs.getRowCount() == 0) 
        {
            return lista;            
        }
        // Both cursors move forward only. For each sums row, rs1 is advanced until DATA and code
        // both match, and rs1 is never rewound between rows.
        while(rs.next())
        {
            Tabela tab = new Tabela();
            // Example: sums rows (01/2023,0) and (01/2023,3) with count rows (01/2023,0,5),
            // (01/2023,1,2) and (01/2023,3,4). The first sums row stops on the first count row and
            // takes 5; the second skips the code-1 row and takes 4.
            while (rs1.next() && !(String.valueOf(rs1.getString("DATA")).equals(String.valueOf(rs.getString("DATA")))
                    && rs1.getInt("FORMA_PARCELAMENTO") == rs.getInt("FORMA_PARCELAMENTO"))) { }
            
            // For codes 0 to 2, the origin sum is VL_TOTAL itself. A code outside 0 to 5 leaves
            // the row with zeros and no label, but the row is still added below.
            if (rs.getInt("FORMA_PARCELAMENTO") == 0) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_normal);
                tab.setVl_total_origem_soma(rs.getDouble("VL_TOTAL"));
            } 
            else if (rs.getInt("FORMA_PARCELAMENTO") == 1) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setForma_parcelamento(tipo_pia);
                tab.setVl_total_origem_soma(rs.getDouble("VL_TOTAL"));
            }
            else if (rs.getInt("FORMA_PARCELAMENTO") == 2) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_refis);
                tab.setVl_total_origem_soma(rs.getDouble("VL_TOTAL"));
            }
            else if (rs.getInt("FORMA_PARCELAMENTO") == 3) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                
                tab.setForma_parcelamento(tipo_recred);
                // For codes 3 to 5, the origin total comes from DIVIDA_ITEM for this month only,
                // by adding a TO_CHAR filter on DT_PARCELAMENTO to the predicate, and
                // vl_total_origem is that total minus VL_TOTAL. Example: an origin total of
                // 1000.00 and a VL_TOTAL of 800.00 give 200.00 here and 1000.00 on the next line.
                // Each such row runs two origin queries.
                tab.setVl_total_origem(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 3) - rs.getDouble("VL_TOTAL"));
                tab.setVl_total_origem_soma(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 3));
            }
            else if (rs.getInt("FORMA_PARCELAMENTO") == 4) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_quite_facil);
                // Same as code 3, with 4 passed as the code to the origin query.
                tab.setVl_total_origem(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 4) - rs.getDouble("VL_TOTAL"));
                tab.setVl_total_origem_soma(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 4));
            }
            else if (rs.getInt("FORMA_PARCELAMENTO") == 5) 
            {
                tab.setTotal_divida(rs.getDouble("VL_TOTAL"));
                tab.setVl_pago(rs.getDouble("VL_PAGO"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_rec_credito);
                
                tab.setVl_total_origem(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 5) - rs.getDouble("VL_TOTAL"));
                tab.setVl_total_origem_soma(verificaValorOrigemRecred(pesquisa+" AND TO_CHAR(DP.DT_PARCELAMENTO, 'MM/YYYY') = "+Util.quotarStr(rs.getString("DATA")), 5));
            }
           
            // Set for every row, whatever its code.
            tab.setDt_parcelamento(rs.getString("DATA"));
            lista.add(tab);
        }    
        //SUB-RELATORIO
        ArrayList arrsub = null;
        // Failures while building the grand totals are shown to the user, and the rows built so
        // far are still returned without the subreport.
        try
        {   
        // Same filters as the monthly sums but grouped by code only, so it yields at most one row
        // per code over the whole predicate.
        String sql_sub =    " SELECT DP.FORMA_PARCELAMENTO, SUM(DPI.VL_TOTAL) AS VL_TOTAL, SUM(DPI.VL_PAGO - VL_JUROS_BAIXA) AS VL_PAGO FROM DIVIDA_PARCELAMENTO DP  "+
                            "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO  AND DPI.ID_PESSOA = DP.ID_PESSOA "+
                            "WHERE  "+pesquisa+" AND DP.CANCELADO_PARCELAMENTO=0"+
                            " AND DPI.CANCELADO_PAGAMENTO=0 "+
                            "GROUP BY DP.FORMA_PARCELAMENTO "+
                            "ORDER BY DP.FORMA_PARCELAMENTO";
            System.out.println(sql_sub);
            EddyDataSource.Query rs2 = acesso.newQuery(sql_sub);
            
            
            // obter a quantidade de guias
            String sql_tot_quantidade = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO  \t"+
                                        "\nFROM DIVIDA_PARCELAMENTO DP \t"+
                                        "\nWHERE "+pesquisa+
                                        "\nAND DP.CANCELADO_PARCELAMENTO=0\t"+
                                        "\nGROUP BY FORMA_PARCELAMENTO"+
                                        "\nORDER BY FORMA_PARCELAMENTO";
            
            System.out.println(sql_tot_quantidade);
            // Per-code agreement counts, ordered like rs2 so the loop below can walk both result
            // sets forward.
            EddyDataSource.Query rs4 = acesso.newQuery(sql_tot_quantidade);
            
            int tot_normal=0;
            int tot_pia=0;
            int tot_refis=0;
            int tot_recred = 0;
            int tot_quite_facil = 0;
            int tot_rec_credito = 0;
            
            // Each code appears once here, so adding to zero with += and the plain = used for code
            // 1 both end with that code's single sum.
            while(rs2.next())
            {
                // Advances rs4 to the row with the same code; like the monthly merge, it never
                // rewinds.
                while (rs4.next() && rs4.getInt("FORMA_PARCELAMENTO") != rs2.getInt("FORMA_PARCELAMENTO")) { }
                // Moves the progress bar once per code row; the bar is advanced nowhere else.
                progress.setProgress(progress.getProgress()+1);
                if (rs2.getInt("FORMA_PARCELAMENTO") == 0) {
                    total_normal += rs2.getDouble("VL_TOTAL");
                    total_normal_pago += rs2.getDouble("VL_PAGO");
                    tot_normal = rs4.getInt("QUANTIDADE");
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 1) {
                    total_pia = rs2.getDouble("VL_TOTAL");
                    total_pia_pago = rs2.getDouble("VL_PAGO");
                    tot_pia = rs4.getInt("QUANTIDADE");
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 2) {
                    total_refis += rs2.getDouble("VL_TOTAL");
                    total_refis_pago += rs2.getDouble("VL_PAGO");
                    tot_refis = rs4.getInt("QUANTIDADE");
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 3) {
                    total_recred += rs2.getDouble("VL_TOTAL");
                    total_recred_pago += rs2.getDouble("VL_PAGO");
                    tot_recred = rs4.getInt("QUANTIDADE");
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 4) {
                    total_quite_facil += rs2.getDouble("VL_TOTAL");
                    total_quite_facil_pago += rs2.getDouble("VL_PAGO");
                    tot_quite_facil = rs4.getInt("QUANTIDADE");
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 5) {
                    total_rec_credito += rs2.getDouble("VL_TOTAL");
                    total_rec_credito_pago += rs2.getDouble("VL_PAGO");
                    tot_rec_credito = rs4.getInt("QUANTIDADE");
                } 
                
            }
            
            Tabela tab = new Tabela();
            subRelatorio sub = null;
            arrsub = new ArrayList();
            sub = new subRelatorio();
            
            sub.setTotal_normal(total_normal);
            sub.setTotal_normal_pago(total_normal_pago);
            sub.setTot_normal(tot_normal);
            sub.setParcelamento_normal("NORMAL");
            // For codes 0 to 2, the origin total stored is the parcelled total itself.
            sub.setTotal_origem_normal(total_normal);
            
            sub.setTotal_pia(total_pia);
            sub.setTotal_pia_pago(total_pia_pago);
            sub.setTot_pia(tot_pia);
            sub.setParcelamento_pia("PIA");
            sub.setTotal_origem_pia(total_pia);
            
            sub.setTotal_refis(total_refis);
            sub.setTotal_refis_pago(total_refis_pago);
            sub.setTot_refis(tot_refis);
            sub.setParcelamento_refis("REFIS");
            sub.setTotal_origem_refis(total_refis);

            sub.setTotal_recred(total_recred);
            sub.setTotal_recred_pago(total_recred_pago);
            sub.setTot_recred(tot_recred);
            sub.setParcelamento_recred("RECRED");
            // The next line replaces this value: what stays is the origin total for code 3 over
            // the whole predicate minus its parcelled total.
            sub.setTotal_origem_recred(total_recred);
            sub.setTotal_origem_recred(verificaValorOrigemRecred(pesquisa, 3) - total_recred);
            // total_origem accumulates the origin totals of codes 3, 4 and 5 over the whole
            // predicate; codes 0 to 2 are not included. The three codes run two origin queries
            // each, six in all.
            sub.setTotal_origem(verificaValorOrigemRecred(pesquisa, 3));
            
            sub.setTotal_quite_facil(total_quite_facil);
            sub.setTotal_quite_facil_pago(total_quite_facil_pago);
            sub.setTot_quite_facil(tot_quite_facil);
            sub.setParcelamento_quite_facil("QUITE FÁCIL");
            sub.setTotal_origem_quite_facil(total_quite_facil);
            sub.setTotal_origem_quite_facil(verificaValorOrigemRecred(pesquisa, 4) - total_quite_facil);
            sub.setTotal_origem(sub.getTotal_origem() + verificaValorOrigemRecred(pesquisa, 4));
            
            sub.setTotal_rec_credito(total_rec_credito);
            sub.setTotal_rec_credito_pago(total_rec_credito_pago);
            sub.setTot_rec_credito(tot_rec_credito);
            sub.setParcelamento_rec_credito("RECUPERAÇÃO CRÉDITO");
            sub.setTotal_origem_rec_credito(total_rec_credito);
            sub.setTotal_origem_rec_credito(verificaValorOrigemRecred(pesquisa, 5) - total_rec_credito);
            sub.setTotal_origem(sub.getTotal_origem() + verificaValorOrigemRecred(pesquisa, 5));
            
            arrsub.add(sub);
            // Attaches the single subRelatorio to the last row only; the list cannot be empty here
            // because an empty sums result returned earlier. Every other row keeps a null subrpt.
            tab = (Tabela)lista.get(lista.size()-1);
            tab.setSubrpt(arrsub);
            
            //fim do sub-relatorio
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        return lista;
    }
    
    /**
     * Sums VL_PRINCIPAL_ORIGEM, VL_CORRECAO_ORIGEM, VL_JUROS_ORIGEM and VL_MULTA_ORIGEM over
     * DIVIDA_ITEM rows with CANCELADO_DIVIDA = 0. Those rows' ID_PARCELAMENTO must belong to an
     * agreement that matches cond, is not cancelled, has the given code and has at least one
     * payment item that is not cancelled.
     */
    public double verificaValorOrigemRecred(String cond, int forma_anistia)
    {
        String sql_recred = "SELECT SUM(VL_PRINCIPAL_ORIGEM + VL_CORRECAO_ORIGEM + VL_JUROS_ORIGEM + VL_MULTA_ORIGEM) AS VALOR_TOTAL_ORIGEM FROM DIVIDA_ITEM "+
                                "\nWHERE ID_PARCELAMENTO IN (SELECT DISTINCT DP.ID_PARCELAMENTO "+
                                "\nFROM DIVIDA_PARCELAMENTO DP "+
                                "\nINNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA "+
                                "\nWHERE "+cond+
                                "\nAND DP.CANCELADO_PARCELAMENTO=0"+
                                "\nAND DPI.CANCELADO_PAGAMENTO=0"+
                                "\nAND FORMA_PARCELAMENTO = "+forma_anistia+")"+
                                "\nAND CANCELADO_DIVIDA = 0";
        
        EddyDataSource.Query rs_recred = acesso.newQuery(sql_recred);
        // An aggregate without GROUP BY returns exactly one row, so the result of next() is not
        // checked.
        rs_recred.next();
        
        return rs_recred.getDouble("VALOR_TOTAL_ORIGEM");
    }
    
    /**
     * Bean for one detail line of the main report, covering one month and one code;
     * SubRptDataSource reads its getters by field name.
     */
    public static class Tabela implements Cloneable{
        /**
         * SUM(VL_PAGO - VL_JUROS_BAIXA) for the group.
         */
        private double vl_pago;
        /**
         * SUM of the items' VL_TOTAL for the group.
         */
        private double total_divida;
        private double vl_guia;
        /**
         * Set only for codes 3 to 5, as the month's origin total minus total_divida; it stays 0
         * for other codes.
         */
        private double vl_total_origem;
        /**
         * The month's origin total for codes 3 to 5, or VL_TOTAL for codes 0 to 2.
         */
        private double vl_total_origem_soma;
        /**
         * Printed label, not the numeric code.
         */
        private String forma_parcelamento;
     
        /**
         * Agreement count taken from the counts query.
         */
        private int quantidade;
        /**
         * Month as MM/YYYY text.
         */
        private String dt_parcelamento;
        /**
         * Holds one subRelatorio on the last row only, and is null on the other rows.
         */
        private ArrayList subrpt;

        public ArrayList getSubrpt() {
                return subrpt;
        }
        public void setSubrpt(ArrayList subrpt) {
                this.subrpt = subrpt;
        }
        public double getVl_guia() {
            return vl_guia;
        }

        public void setVl_guia(double vl_guia) {
            this.vl_guia = vl_guia;
        }
        public double getTotal_divida() {
            return total_divida;
        }

        public void setTotal_divida(double total_divida) {
            this.total_divida = total_divida;
        }
        
        public String getDt_parcelamento() {
            return dt_parcelamento;
        }
        public void setDt_parcelamento(String dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }
        public double getVl_pago() {
            return vl_pago;
        }
        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }
        public int getQuantidade() {
            return quantidade;
        }
        public void setQuantidade(int quantidade) {
            this.quantidade = quantidade;
        }
  
        public String getForma_parcelamento() {
            return forma_parcelamento;
        }

        public void setForma_parcelamento(String forma_parcelamento) {
            this.forma_parcelamento = forma_parcelamento;
        }
        public double getVl_total_origem() {
            return vl_total_origem;
        }

        public void setVl_total_origem(double vl_total_origem) {
            this.vl_total_origem = vl_total_origem;
        }
        public double getVl_total_origem_soma() {
            return vl_total_origem_soma;
        }

        public void setVl_total_origem_soma(double vl_total_origem_soma) {
            this.vl_total_origem_soma = vl_total_origem_soma;
        }
        /**
         * Shallow copy through Object.clone, which is allowed because the class implements
         * Cloneable, so the subrpt list is shared with the copy. The checked exception is wrapped
         * as unchecked so callers need no throws clause.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) clone();
            }
            catch (CloneNotSupportedException ex) 
            {
                throw new RuntimeException(ex);
            }
        }

    }
    /**
     * Holds the grand totals for all six codes in one object. JRBeanCollectionDataSource reads its
     * values through these getters by JavaBean property name. As a non-static inner class, each
     * instance is tied to an instance of the outer report class.
     */
    public class subRelatorio {        
        private double total_normal;
        private double total_normal_pago;
        /**
         * Fixed label strings are set by getRelatorio.
         */
        private String parcelamento_normal;
        
        private double total_pia;
        private double total_pia_pago;
        private String parcelamento_pia;
        
        private double total_refis;
        private double total_refis_pago;
        private String parcelamento_refis;
        
        /**
         * Agreement counts per code, taken from the per-code counts query.
         */
        private int tot_normal;
        private int tot_pia;
        private int tot_refis;
        
        private double total_recred;
        private double total_recred_pago;
        private String parcelamento_recred;
        private int tot_recred;
        /**
         * Origin total of code 3 minus total_recred.
         */
        private double total_origem_recred;
        
        /**
         * Sum of the origin totals of codes 3, 4 and 5.
         */
        private double total_origem;
        /**
         * Set equal to the parcelled total for codes 0 to 2.
         */
        private double total_origem_normal;
        private double total_origem_pia;
        private double total_origem_refis;
        
        private double total_quite_facil;
        private double total_quite_facil_pago;
        /**
         * Origin total of code 4 minus total_quite_facil.
         */
        private double total_origem_quite_facil;
        private String parcelamento_quite_facil;
        private int tot_quite_facil;
        
        private double total_rec_credito;
        private double total_rec_credito_pago;
        /**
         * Origin total of code 5 minus total_rec_credito.
         */
        private double total_origem_rec_credito;
        private String parcelamento_rec_credito;
        private int tot_rec_credito;

        public double getTotal_normal_pago() {
            return total_normal_pago;
        }

        public void setTotal_normal_pago(double total_normal_pago) {
            this.total_normal_pago = total_normal_pago;
        }

        public double getTotal_pia_pago() {
            return total_pia_pago;
        }

        public void setTotal_pia_pago(double total_pia_pago) {
            this.total_pia_pago = total_pia_pago;
        }

        public double getTotal_refis_pago() {
            return total_refis_pago;
        }

        public void setTotal_refis_pago(double total_refis_pago) {
            this.total_refis_pago = total_refis_pago;
        }
        
        public double getTotal_normal() {
            return total_normal;
        }

        public void setTotal_normal(double total_normal) {
            this.total_normal = total_normal;
        }

        public double getTotal_pia() {
            return total_pia;
        }

        public void setTotal_pia(double total_pia) {
            this.total_pia = total_pia;
        }

        public double getTotal_refis() {
            return total_refis;
        }

        public void setTotal_refis(double total_refis) {
            this.total_refis = total_refis;
        }

        public int getTot_normal() {
            return tot_normal;
        }

        public void setTot_normal(int tot_normal) {
            this.tot_normal = tot_normal;
        }

        public int getTot_pia() {
            return tot_pia;
        }

        public void setTot_pia(int tot_pia) {
            this.tot_pia = tot_pia;
        }

        public int getTot_refis() {
            return tot_refis;
        }

        public void setTot_refis(int tot_refis) {
            this.tot_refis = tot_refis;
        }
        

        public String getParcelamento_normal() {
            return parcelamento_normal;
        }

        public void setParcelamento_normal(String parcelamento_normal) {
            this.parcelamento_normal = parcelamento_normal;
        }

        public String getParcelamento_pia() {
            return parcelamento_pia;
        }

        public void setParcelamento_pia(String parcelamento_pia) {
            this.parcelamento_pia = parcelamento_pia;
        }

        public String getParcelamento_refis() {
            return parcelamento_refis;
        }

        public void setParcelamento_refis(String parcelamento_refis) {
            this.parcelamento_refis = parcelamento_refis;
        }

        public double getTotal_recred() {
            return total_recred;
        }

        public void setTotal_recred(double total_recred) {
            this.total_recred = total_recred;
        }

        public double getTotal_recred_pago() {
            return total_recred_pago;
        }

        public void setTotal_recred_pago(double total_recred_pago) {
            this.total_recred_pago = total_recred_pago;
        }

        public String getParcelamento_recred() {
            return parcelamento_recred;
        }

        public void setParcelamento_recred(String parcelamento_recred) {
            this.parcelamento_recred = parcelamento_recred;
        }

        public int getTot_recred() {
            return tot_recred;
        }

        public void setTot_recred(int tot_recred) {
            this.tot_recred = tot_recred;
        }
         public double getTotal_origem_recred() {
            return total_origem_recred;
        }

        public void setTotal_origem_recred(double total_origem_recred) {
            this.total_origem_recred = total_origem_recred;
        }

        public double getTotal_origem() {
            return total_origem;
        }

        public void setTotal_origem(double total_origem) {
            this.total_origem = total_origem;
        }

        public double getTotal_origem_normal() {
            return total_origem_normal;
        }

        public void setTotal_origem_normal(double total_origem_normal) {
            this.total_origem_normal = total_origem_normal;
        }

        public double getTotal_origem_pia() {
            return total_origem_pia;
        }

        public void setTotal_origem_pia(double total_origem_pia) {
            this.total_origem_pia = total_origem_pia;
        }

        public double getTotal_origem_refis() {
            return total_origem_refis;
        }

        public void setTotal_origem_refis(double total_origem_refis) {
            this.total_origem_refis = total_origem_refis;
        }

        public double getTotal_quite_facil() {
            return total_quite_facil;
        }

        public void setTotal_quite_facil(double total_quite_facil) {
            this.total_quite_facil = total_quite_facil;
        }

        public double getTotal_quite_facil_pago() {
            return total_quite_facil_pago;
        }

        public void setTotal_quite_facil_pago(double total_quite_facil_pago) {
            this.total_quite_facil_pago = total_quite_facil_pago;
        }

        public double getTotal_origem_quite_facil() {
            return total_origem_quite_facil;
        }

        public void setTotal_origem_quite_facil(double total_origem_quite_facil) {
            this.total_origem_quite_facil = total_origem_quite_facil;
        }

        public String getParcelamento_quite_facil() {
            return parcelamento_quite_facil;
        }

        public void setParcelamento_quite_facil(String parcelamento_quite_facil) {
            this.parcelamento_quite_facil = parcelamento_quite_facil;
        }

        public int getTot_quite_facil() {
            return tot_quite_facil;
        }

        public void setTot_quite_facil(int tot_quite_facil) {
            this.tot_quite_facil = tot_quite_facil;
        }
        
        public double getTotal_rec_credito() {
            return total_rec_credito;
        }

        public void setTotal_rec_credito(double total_rec_credito) {
            this.total_rec_credito = total_rec_credito;
        }

        public double getTotal_rec_credito_pago() {
            return total_rec_credito_pago;
        }

        public void setTotal_rec_credito_pago(double total_rec_credito_pago) {
            this.total_rec_credito_pago = total_rec_credito_pago;
        }

        public double getTotal_origem_rec_credito() {
            return total_origem_rec_credito;
        }

        public void setTotal_origem_rec_credito(double total_origem_rec_credito) {
            this.total_origem_rec_credito = total_origem_rec_credito;
        }

        public String getParcelamento_rec_credito() {
            return parcelamento_rec_credito;
        }

        public void setParcelamento_rec_credito(String parcelamento_rec_credito) {
            this.parcelamento_rec_credito = parcelamento_rec_credito;
        }

        public int getTot_rec_credito() {
            return tot_rec_credito;
        }

        public void setTot_rec_credito(int tot_rec_credito) {
            this.tot_rec_credito = tot_rec_credito;
        }
    }

    /**
     * Feeds the main report from a List of Tabela. JasperReports calls next() once per record and
     * then getFieldValue for each field. There is no rewind, so one instance serves a single fill.
     */
    public class SubRptDataSource implements JRDataSource {
        private List itens;
        /**
         * Starts at -1 so the first call to next() moves to index 0.
         */
        private int i = -1; //índice do registro atual
        
        public SubRptDataSource(List arrayitens) {
            itens = arrayitens;
        }

        public boolean next() throws JRException {
            i++;
            // Returns false once past the last item, so an empty list ends at once.
            return i < itens.size();
        }
      
        public Object getFieldValue(JRField campo) throws JRException {
            // Valid only after next() has returned true; the cast fails for any item that is not a
            // Tabela.
            Tabela tb = (Tabela) itens.get(i);
            if ("vl_pago".equals(campo.getName())) {
                return tb.getVl_pago();
            } else if ("total_divida".equals(campo.getName())) {
                return tb.getTotal_divida();
            }  else if ("forma_parcelamento".equals(campo.getName())) {
                return tb.getForma_parcelamento();
            }  else if ("dt_parcelamento".equals(campo.getName())) {
                return tb.getDt_parcelamento();
            } else if ("quantidade".equals(campo.getName())) {
                // Primitive values are autoboxed, so quantidade becomes an Integer and the amounts
                // become Double.
                return tb.getQuantidade();
            } else if ("vl_guia".equals(campo.getName())){
                return tb.getVl_guia();
            } else if ("vl_total_origem".equals(campo.getName())){
                return tb.getVl_total_origem();
            } else if ("vl_total_origem_soma".equals(campo.getName())){
                return tb.getVl_total_origem_soma();
            }else if("subrpt".equals(campo.getName())) {    
                // Wraps the row's subrpt list so a subreport can iterate the subRelatorio bean; a
                // new wrapper is made on each call.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            // Unknown field names yield null rather than an error.
            return null;
        }
    }  
}
