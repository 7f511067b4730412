/*
 * Builds a per-bank totalization report for the bank payments of one searched lote, then shows it
 * in a JasperReports viewer or sends it to the printer. The constructor opens a progress dialog
 * and a transaction connection. exibirRelatorio reads the name and logo from CONTABIL_ORGAO and
 * then calls getRelatorio. getRelatorio turns the lote's IPTU, divida and recibo payments into a
 * flat list of Tabela rows, adding ITBI payments from a second connection when Global.usa_itbi is
 * set. It also sets mostrarDadosBaixa and the two automatic-payment totals, which exibirRelatorio
 * reads afterwards, and hangs a list of per-bank account totals (subRelatorio beans) on the last
 * row. SubRptDataSource then feeds the rows and that nested list to the compiled report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.ConexaoItbi;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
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

public class RptTotalizacaoBancoTaxas 
{
    private Acesso acesso;
    /**
     * Lote number being reported; it is bound as a string parameter in the first lote query and in
     * the IPTU juros query.
     */
    private String pesquisa = "";
    /**
     * Chooses between opening the viewer (true) and printing straight to the printer without a
     * print dialog (false).
     */
    private Boolean ver_tela = true;
    /**
     * Shown by the constructor and disposed once the report has been filled, so it stays up
     * through all the queries.
     */
    private DlgProgresso progress;    
    /**
     * Transaction connection opened in the constructor. getRelatorio uses it for the lote lookup
     * and the IPTU juros query and closes it at its end, so each instance can build the report
     * only once.
     */
    private Connection c = null;
    /**
     * Set by getRelatorio to true only when the lote query returns exactly one row;
     * exibirRelatorio reads it to decide whether the deposit captions appear.
     */
    private boolean mostrarDadosBaixa = false;
    /**
     * Passed unchanged to the report as the pesquisadoPor parameter.
     */
    private String pesquisadoPor;
    /**
     * Supplies conP1, the connection used only for the ITBI query.
     */
    private ConexaoItbi cx;
    
    /**
     * ITBI total plus ITBI juros, appended as the last entry of the per-bank sub-report when an
     * ITBI bank was found.
     */
    private double vl_total_itbi = 0.0;
    /**
     * Bank id taken from the first ITBI group. A non-zero value makes getRelatorio append an ITBI
     * entry to the bank totals.
     */
    public int id_banco_itbi = 0;
    
    /**
     * Both totals are filled by getRelatorio and read by exibirRelatorio to build the note about
     * automatic payments.
     */
    private double baixa_automatica_iptu_total = 0.0;
    private double baixa_automatica_divida_total = 0.0;
    
    /**
     * Account value read from UTIL.BOLETO_CODCLIENTE with the ITBI query and shown beside the ITBI
     * bank total.
     */
    private String conta_itbi; 
        
    /**
     * Stores the arguments, opens the connection kept in c and shows the progress dialog at once.
     * paint is called directly so the label is drawn right away instead of waiting for a later
     * repaint.
     */
    public RptTotalizacaoBancoTaxas(Acesso a, String pesquisa, String pesquisadoPor, ConexaoItbi cx)
    {
        acesso = a;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        progress = new DlgProgresso(null, 0, 0);
        c = acesso.novaTransacao();
        this.cx = cx;
        
        
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());        
        
    }
    
    /**
     * Gathers header data, builds the rows through getRelatorio and fills totalizacao_taxas.jasper
     * from the classpath. getRelatorio must run before the note and caption parameters are built,
     * because it sets the fields those parameters read.
     */
    public void exibirRelatorio()
    {
        String orgao = null;
        
        // The organ id is quoted into the SQL text rather than bound as a parameter.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        
        byte[] logotipo_bytes = null;
        Connection con_orgao = null;
        try 
        {
            con_orgao = acesso.novaTransacao();
            qry = con_orgao.createStatement().executeQuery(sql);
            // The result of next is not checked. When no organ row matches, getString throws, the
            // catch shows the error and orgao stays null in the report.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) 
        {
            Util.erro("Falha ao obter órgão.", e);
        } finally
        {
            // The organ lookup uses its own short-lived connection, closed here whether or not the
            // read worked.
            fechar(con_orgao);
        }
        
        ImageIcon logotipo = new ImageIcon();
        // Without stored logo bytes an empty ImageIcon is used, so the brasao parameter receives
        // its null image.
        if (logotipo_bytes != null)
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));    
        
        // Runs every data query. It also sets mostrarDadosBaixa and the automatic-payment totals
        // used just below.
        List lista = getRelatorio();
        SubRptDataSource ds = new SubRptDataSource(lista);
        
        String observacao_baixa_automatica = "";
        
        
        // Picks the note text. A positive divida total replaces the IPTU text, and the IPTU text
        // stays only when the divida total is zero or less. Example: IPTU 120.00 with divida 0
        // gives a note showing 120.00, while IPTU 120.00 with divida 45.50 gives 45.50.
        if (baixa_automatica_iptu_total > 0)
        {
            observacao_baixa_automatica = "OBS.: Esse relatório contém baixas automáticas que totalizam: " 
                    + Util.formatarDecimal("###,###,##0.00", baixa_automatica_iptu_total)
                    + " reais, já incluso no valor Total Geral.";
        } else
        {
            observacao_baixa_automatica = "";
        }
        
        
        if (baixa_automatica_divida_total > 0)
        {
            observacao_baixa_automatica = "OBS.: Esse relatório contém baixas automáticas que totalizam: " 
                    + Util.formatarDecimal("###,###,##0.00", baixa_automatica_divida_total)
                    + " reais, já incluso no valor Total Geral.";
        } else if (baixa_automatica_iptu_total <= 0)
        {
            observacao_baixa_automatica = "";
        }
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", pesquisadoPor);
        // The note is passed under the name mensagem_baixa_manual, which the compiled report must
        // declare.
        parametros.put("mensagem_baixa_manual", observacao_baixa_automatica);
        
        
        // Deposit captions are filled only when the lote query found a single row. Otherwise they
        // are blank, so the report prints no labels beside the unset deposit fields.
        if (mostrarDadosBaixa)
        {
            parametros.put("campoCodigo", "CÓDIGO:");
            parametros.put("campoLote", "LOTE:");
            parametros.put("campoDtDep", "DATA DEPOSITO:");
            parametros.put("campoVlDep", "VALOR DEPOSITO:");
        } else
        {
            parametros.put("campoCodigo", "");
            parametros.put("campoLote", "");
            parametros.put("campoDtDep", "");
            parametros.put("campoVlDep", "");
            
        }
        
        JasperPrint impressao = null;
        try 
        {
            impressao = JasperFillManager.
                    fillReport(
                        getClass().getResourceAsStream("/pelvimex/jasper/totalizacao_taxas.jasper"),
                        parametros,
                        ds);

            // The dialog is disposed only after the fill, so it covers the whole time spent
            // filling the report.
            progress.dispose();

            if (ver_tela)
            {
                // The second argument false keeps the viewer from exiting the application when it
                // is closed, and the modal exclusion lets it stay usable while other modal dialogs
                // are open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
                
            } else 
            {
                progress.setVisible(false);
                // false prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
            
            
        } catch (Exception e) 
        {
            e.printStackTrace();
            // A fill or print failure is shown to the user and not rethrown, so callers cannot
            // tell whether the report appeared.
            Util.erro("Falha ao gerar relatório.", e);
        }
        
        
        
                
    
    }
    
    /**
     * Looks up BANCO.NOME by ID_BANCO on its own transaction. It returns an empty name when no row
     * matches or the query fails, and shows errors to the user instead of throwing them.
     */
    public String localizaBanco(Integer id_banco)
    {
        String saida = "";

        String sql = " SELECT NOME " +
                     " FROM BANCO " +
                     " WHERE ID_BANCO = " + id_banco;
        Connection con = null;
        try
        {
            con = acesso.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sql);

            if (rs.next())
            {
                saida = rs.getString(1);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        } finally
        {
            fechar(con);
        }

        return saida;
    }
    
    /**
     * lote must be a comma-separated list of lot numbers, which is pasted into the IN clause, for
     * example "123, 123". Sums paid minus interest over parcels with TP_ARRECADACAO = 1. A SQL
     * NULL sum, as when no rows match, is read as 0 by getDouble.
     */
    public double totalizaBaixaAutomaticaIptu(String lote)
    {
        double saida = 0.00D;

        String sql = " SELECT SUM(MP.VL_PAGO - MP.VL_JUROS) " +
                     " FROM IPTU_MOVIMENTO_PARCELA MP " +
                     " WHERE LOTE IN (" + lote + ") " +
                     " AND TP_ARRECADACAO = 1";
        Connection con = null;
        try
        {
            con = acesso.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sql);

            if (rs.next())
            {
                saida = rs.getDouble(1);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        } finally
        {
            fechar(con);
        }

        return saida;
    }
    
    /**
     * Same contract as the IPTU version, over DIVIDA_PARCELAMENTO_ITEM, leaving out cancelled
     * payments and subtracting VL_JUROS_BAIXA.
     */
    public double totalizaBaixaAutomaticaDivida(String lote)
    {
        double saida = 0.00D;

        String sql = " SELECT SUM(D.VL_PAGO - D.VL_JUROS_BAIXA) " +
                     " FROM DIVIDA_PARCELAMENTO_ITEM D " +
                     " WHERE LOTE IN (" + lote + ") " +
                     " AND CANCELADO_PAGAMENTO = 0 AND TP_ARRECADACAO = 1";
        Connection con = null;
        try
        {
            con = acesso.novaTransacao();
            ResultSet rs = con.createStatement().executeQuery(sql);

            if (rs.next())
            {
                saida = rs.getDouble(1);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        } finally
        {
            fechar(con);
        }

        return saida;
    }
    
    /**
     * Closes a connection, ignoring null and only printing failures, so it can be called from
     * finally blocks without hiding an earlier exception.
     */
    private static void fechar(Connection con)
    {
        if (con == null)
            return;
        try
        {
            con.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the report rows in this order: divida rows, then IPTU rows, then an IPTU JUROS row,
     * then ITBI rows. Each row is a Tabela, and one working object is filled, added and cloned for
     * the next row. The lots found by the first query feed every later IN clause.
     */
    public List getRelatorio()
    {
        List lista = new ArrayList();
        
        Tabela tab = new Tabela();
        
        String lotes_localizados = "";
        String idBaixa = null;
        
        Long lote = null;
        Date dtDep = null;
        // The last deposit date and value read here are kept only when exactly one row is found.
        Double vlDep = 0.00D;
        
        int count = 0;
        
        // Groups the searched lote's non-cancelled divida items by lote, baixa date and payment
        // date. The lot list comes only from here, so a lote with no such items yields no rows.
        String sql_baixa = " select distinct LOTE, DT_BAIXA, DT_PAGAMENTO AS DT_DEPOSITO, SUM(VL_PAGO) AS VL_DEPOSITO " +
                           " from DIVIDA_PARCELAMENTO_ITEM " +
                           " where LOTE = ?" +
                           " and cancelado_pagamento = 0" +
                           " group by LOTE, DT_BAIXA, DT_PAGAMENTO";
        
        try 
        {
            
            PreparedStatement ps_baixa = c.prepareStatement(sql_baixa);
            // The searched lote is bound as a string into the LOTE comparison.
            ps_baixa.setString(1, pesquisa);
            ResultSet rs = ps_baixa.executeQuery();
            
            while (rs.next())
            {
                // Each row appends the lote followed by ", ", and later code strips the last two
                // characters. Example: two date groups for lote 123 give "123, 123, ", which
                // becomes "123, 123" in every IN clause.
                lotes_localizados += rs.getString("LOTE") + ", ";
                
                lote = rs.getLong("LOTE");
                dtDep = rs.getDate("DT_DEPOSITO");
                vlDep = rs.getDouble("VL_DEPOSITO");
                
                count++;
                
            }
            
            
            ps_baixa.close();
            
            // Only a single row fixes one deposit date and value. With more than one row the
            // header fields stay unset and mostrarDadosBaixa is false.
            if (count == 1)
            {
                mostrarDadosBaixa = true;
                
                // codigo is fixed to "00". Because later rows are clones of this object, they all
                // carry the same codigo, lote and deposit data.
                tab.setCodigo("00");
                tab.setLote(lote);
                tab.setData_deposito(dtDep);
                tab.setValor_deposito(vlDep);
                
            } else
            {
                mostrarDadosBaixa = false;
            }
                
        } catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        
        
        
        // If no lote row was found, lotes_localizados is empty and substring(0, -2) throws. The
        // outer catch then shows the error and the method returns the empty list.
        try
        {
            // The VL_TRIBUTO subquery is tied to the outer row's bank number. Every IPTU row
            // therefore carries its bank's total of benfeitoria minus desconto over all found lots.
            // HAVING drops benfeitorias whose gross sum is not positive, and ORDER BY 2, 1 sorts
            // by bank number, then description.
            String sql_iptu = " SELECT IB.DESCRICAO, B.NUMERO, B.NOME, SUM(MI.VL_BENFEITORIA - MI.VL_DESCONTO) AS VL_BENFEITORIAS, " +
                              " SUM(VL_JUROS) AS JUROS, " +
                               " (SELECT SUM(MI2.VL_BENFEITORIA - MI2.VL_DESCONTO) " +
                               " FROM IPTU_MOVIMENTO M2 " +
                               " INNER JOIN IPTU_MOVIMENTO_PARCELA MP2 ON MP2.ID_MOVIMENTO = M2.ID_MOVIMENTO " +
                               " INNER JOIN IPTU_MOVIMENTO_PARCELA_ITEM MI2 ON MI2.ID_MOVIMENTO_PARCELA = MP2.ID_MOVIMENTO_PARCELA " +
                               " INNER JOIN IPTU_BENFEITORIA IB2 ON IB2.ID_BENFEITORIA = MI2.ID_BENFEITORIA " +
                               " INNER JOIN BAIXA_BAIXAS BB2 ON BB2.LOTE = MP2.LOTE " +
                               " INNER JOIN BANCO B2 ON B2.ID_BANCO = MP2.ID_BANCO " +
                               " WHERE BB2.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                 "AND " +
                               "  B2.NUMERO = B.NUMERO) AS VL_TRIBUTO " +
                              " FROM IPTU_MOVIMENTO M " +
                              "  INNER JOIN IPTU_MOVIMENTO_PARCELA MP ON MP.ID_MOVIMENTO = M.ID_MOVIMENTO " +
                              " INNER JOIN IPTU_MOVIMENTO_PARCELA_ITEM MI ON MI.ID_MOVIMENTO_PARCELA = MP.ID_MOVIMENTO_PARCELA " +
                              " INNER JOIN IPTU_BENFEITORIA IB ON IB.ID_BENFEITORIA = MI.ID_BENFEITORIA " +
                              "  INNER JOIN BAIXA_BAIXAS BB ON BB.LOTE = MP.LOTE " +
                              " INNER JOIN BANCO B ON B.ID_BANCO = MP.ID_BANCO " +
                              " WHERE BB.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                              "GROUP BY IB.DESCRICAO,B.NUMERO, B.NOME " +
                              " HAVING SUM(MI.VL_BENFEITORIA) > 0 " +
                              " ORDER BY 2, 1";
            
            // The IPTU and divida queries each get their own transaction. Their connections are
            // closed only after both result sets have been read.
            Connection con_iptu = acesso.novaTransacao();
            ResultSet rs2 = con_iptu.createStatement().executeQuery(sql_iptu);
            
            
            Double Vljuros = 0.00D;
            
            // Stacks four per-bank parts with UNION ALL: divida paid net of interest leaving out
            // parcel 98, the interest of non-cancelled items as JUROS, recibos labelled by
            // ID_TIPO_BOLETO, and parcel 98 net of interest as a sucumbência guide. Each part
            // repeats its sum as both VL_BENFEITORIAS and VL_TRIBUTO.
            String sql_divida = " SELECT B.NUMERO, B.NOME, " +
                                " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, " +
                                " 'DIVIDA ATIVA' AS TRIBUTO, " +
                                " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO " +
                                " FROM " +
                                " DIVIDA_PARCELAMENTO_ITEM DPI " +
                                " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO " +
                                " WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                " AND DPI.PARCELA <> 98 " + 
                                " AND DPI.CANCELADO_PAGAMENTO = 0 " +
                                " GROUP BY " +
                                " B.NUMERO, B.NOME, TRIBUTO " +
                                " UNION ALL " +
                                " SELECT B.NUMERO, B.NOME, " +
                                " SUM(DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, " +
                                " 'JUROS' AS TRIBUTO, " +
                                " SUM(DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO " +
                                " FROM " +
                                " DIVIDA_PARCELAMENTO_ITEM DPI " +
                                " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO " +
                                " WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                " AND DPI.CANCELADO_PAGAMENTO = 0 " +
                                " GROUP BY " +
                                " B.NUMERO, B.NOME, TRIBUTO " +
                                " UNION ALL " + 
                                " SELECT B.NUMERO, B.NOME, " +
                                " SUM(VL_PAGO) AS VL_BENFEITORIAS, " +
                                " CASE WHEN ID_TIPO_BOLETO = 1 THEN 'GUIA DE SUCUMBENCIA' ELSE 'GUIA DE LEVANTAMENTO' END AS TRIBUTO, " +
                                " SUM(VL_PAGO) AS VL_TRIBUTO " +
                                " FROM DIVIDA_RECIBO DR " +
                                " INNER JOIN BANCO B ON B.ID_BANCO = DR.ID_BANCO " +
                                " WHERE LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                " GROUP BY " +
                                " B.NUMERO, B.NOME, TRIBUTO " +
                                " UNION ALL " +
                                " SELECT B.NUMERO, B.NOME, " +
                                " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_BENFEITORIAS, " +
                                " 'GUIA DE SUCUMBÊNCIA' AS TRIBUTO, " +
                                " SUM(DPI.VL_PAGO - DPI.VL_JUROS_BAIXA) AS VL_TRIBUTO " +
                                " FROM " +
                                " DIVIDA_PARCELAMENTO_ITEM DPI " +
                                " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO " +
                                " WHERE DPI.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                " AND DPI.PARCELA = 98 " + 
                                " GROUP BY " +
                                " B.NUMERO, B.NOME, TRIBUTO " +
                                " ORDER BY 1, 2";
            
            
            Connection con_divida = acesso.novaTransacao();
            ResultSet rs3 = con_divida.createStatement().executeQuery(sql_divida);
            
            // Computed here, over the same lot list, so exibirRelatorio can read the two fields
            // once this method returns.
            baixa_automatica_iptu_total = totalizaBaixaAutomaticaIptu( 
                    lotes_localizados.substring(0, lotes_localizados.length() -2) );
            baixa_automatica_divida_total = totalizaBaixaAutomaticaDivida( 
                    lotes_localizados.substring(0, lotes_localizados.length() -2) );
            
            // Divida rows are added before IPTU rows. Each divida row takes its tributo value from
            // the queried VL_TRIBUTO.
            while (rs3.next())
            {
                try
                {
                    // The bank name comes from the fixed mapping of bank numbers, not from the
                    // BANCO table, so an unmapped number gets an empty name.
                    tab.setBanco(localizaBancoTributo(rs3.getInt("NUMERO")));
                    tab.setTributo("DIVIDA ATIVA");
                    tab.setTaxas(rs3.getString("TRIBUTO"));
                    tab.setVl_taxas(rs3.getDouble("VL_BENFEITORIAS"));
                    tab.setVlTributo(rs3.getDouble("VL_TRIBUTO"));

                    // The row is added and then a shallow clone becomes the next working row, so
                    // any field not set in the next pass keeps the previous row's value.
                    lista.add(tab);
                    tab = tab.clonar();
                    
                } catch (Exception e)
                {
                    // A failure reading one row only skips that row. The loop goes on with the
                    // same working object.
                    e.printStackTrace();
                }
            }                    
              
            // IPTU rows are read after all divida rows, so within the list each tributo forms its
            // own block.
            while (rs2.next())
            {
                try
                {
                    tab.setBanco(localizaBancoTributo(rs2.getInt("NUMERO")));
                    tab.setTributo("IPTU");
                    tab.setTaxas(rs2.getString("DESCRICAO"));
                    tab.setVl_taxas(rs2.getDouble("VL_BENFEITORIAS"));
                    // The IPTU tributo value adds the row's JUROS to the per-bank subquery total.
                    // Example: VL_TRIBUTO 500.00 with JUROS 12.30 gives 512.30.
                    tab.setVlTributo(rs2.getDouble("VL_TRIBUTO") + rs2.getDouble("JUROS"));

                    lista.add(tab);
                    tab = tab.clonar();
                    
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            
            fechar(con_iptu);
            fechar(con_divida);
            
            // The JUROS of a parcel repeats on each of its benfeitoria rows, so the JUROS line
            // takes it once per parcel of the lote.
            PreparedStatement ps_juros = c.prepareStatement(" SELECT SUM(MP.VL_JUROS) FROM IPTU_MOVIMENTO_PARCELA MP " +
                                                            " INNER JOIN BAIXA_BAIXAS BB ON BB.LOTE = MP.LOTE " +
                                                            " WHERE MP.LOTE = ?");
            // Unlike the IN-list queries, this one uses only the searched lote, bound as a string.
            ps_juros.setString(1, pesquisa);
            ResultSet rs_juros = ps_juros.executeQuery();
            if (rs_juros.next())
                Vljuros = rs_juros.getDouble(1);
            ps_juros.close();
            
            // The JUROS row is added only when positive. It sets just taxas and vl_taxas, so bank,
            // tributo and vlTributo stay as copied from the last divida or IPTU row.
            if (Vljuros > 0)
            {
                tab.setTaxas("JUROS");
                tab.setVl_taxas(Vljuros);
                
                lista.add(tab);
                
                tab = tab.clonar();
            }
            
            Double Vljuros_itbi = 0.00D;
            
            // The ITBI part runs only when the Global.usa_itbi flag is set. Otherwise
            // id_banco_itbi keeps its current value and the sub-report gets no ITBI entry from
            // this run.
            if (Global.usa_itbi)
            {
                try
                {
                    String sql_itbi = " SELECT 'ITBI' AS DESCRICAO, ID_BANCO, SUM(VL_TOTAL) AS VL_BENFEITORIAS, " +
                                      " SUM(VL_JUROS) AS VL_JUROS, " +
                                      " (SELECT BOLETO_CODCLIENTE FROM UTIL) AS CONTA " +
                                      " FROM ITBI " +
                                      " WHERE LOTE_PAGAMENTO IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ")" +
                                      " GROUP BY ID_BANCO";
                    
                    

                    // Runs on cx.conP1 rather than on a connection from acesso. Only the first
                    // group is read, although the query groups by ID_BANCO.
                    ResultSet rs_itbi = cx.conP1.createStatement().executeQuery(sql_itbi);
                    
                    if (rs_itbi.next())
                    {
                        id_banco_itbi = rs_itbi.getInt("ID_BANCO");
                        Vljuros_itbi = rs_itbi.getDouble("VL_JUROS");
                        conta_itbi = rs_itbi.getString("CONTA");
                        
                        // Here the bank name comes from the BANCO table by ID_BANCO, unlike the
                        // divida and IPTU rows, which map bank numbers.
                        tab.setBanco(localizaBanco(rs_itbi.getInt("ID_BANCO")));
                        tab.setTributo("ITBI");
                        tab.setTaxas(rs_itbi.getString("DESCRICAO"));
                        tab.setVl_taxas(rs_itbi.getDouble("VL_BENFEITORIAS"));
                        // Example: VL_BENFEITORIAS 1000.00 with VL_JUROS 20.00 stores 1020.00 both
                        // as this row's tributo value and as the ITBI entry in the bank totals.
                        vl_total_itbi = rs_itbi.getDouble("VL_BENFEITORIAS") + Vljuros_itbi;
                        tab.setVlTributo(rs_itbi.getDouble("VL_BENFEITORIAS") + Vljuros_itbi);

                        lista.add(tab);
                        tab = tab.clonar();
                        
                    }
                    
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // An ITBI failure only raises an alert. The rest of the report, including the
                    // bank totals, is still built.
                    Util.mensagemAlerta("Erro: " + e);
                }

                // The ITBI JUROS row reuses the clone of the ITBI row and changes only taxas and
                // vl_taxas. No clonar follows because tab is next replaced by the list's last
                // element.
                if (Vljuros_itbi > 0)
                {
                    tab.setTaxas("JUROS");
                    tab.setVl_taxas(Vljuros_itbi);
                    
                    lista.add(tab);
                    
                }
            }
            
            
            
            // Three per-bank account totals stacked with UNION ALL: IPTU paid, keeping groups
            // whose parcel value is positive; non-cancelled divida paid; and recibos with
            // TP_ARRECADACAO = 1. The result is ordered by bank name, then number.
            String sql_tributos = " SELECT B.NUMERO AS CODIGO, B.NOME AS NOME, B.CONTA,SUM(MP.VL_PAGO) AS TOTAL " +
                                  " FROM IPTU_MOVIMENTO_PARCELA MP " +
                                  " INNER JOIN BAIXA_BAIXAS BB ON BB.LOTE = MP.LOTE " +
                                  " INNER JOIN BANCO B ON B.ID_BANCO = MP.ID_BANCO " +
                                  " WHERE BB.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ")" +
                                  " GROUP BY B.NUMERO, B.NOME ,B.CONTA" +
                                  " HAVING SUM(MP.VL_PARCELA) > 0 " +
                                  " UNION ALL\n" +
                                  "SELECT B.NUMERO AS CODIGO, B.NOME AS NOME,B.CONTA, sum(DPI.VL_PAGO) AS TOTAL\n" +
                                  "FROM   DIVIDA_PARCELAMENTO_ITEM DPI\n" +
                                  "INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO\n" +
                                  "INNER JOIN BAIXA_BAIXAS BB ON BB.LOTE = DPI.LOTE \n" +
                                  "WHERE BB.LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ")\n" +
                                  "AND DPI.CANCELADO_PAGAMENTO = 0\n" +
                                  "GROUP BY CODIGO, NOME ,B.CONTA\n" +
                                  "HAVING SUM(DPI.VL_PAGO) > 0" +
                                  " UNION ALL" +
                                  " SELECT B.NUMERO AS CODIGO,B.NOME AS NOME, B.CONTA,SUM(VL_PAGO) AS TOTAL " +
                                  " FROM DIVIDA_RECIBO DR " +
                                  " INNER JOIN BANCO B ON B.ID_BANCO = DR.ID_BANCO " +
                                  " WHERE LOTE IN (" + lotes_localizados.substring(0, lotes_localizados.length() -2) + ") " +
                                  " AND DR.TP_ARRECADACAO = 1" +
                                  "\nGROUP BY CODIGO, NOME ,B.CONTA" +
                                  "\nORDER BY 2, 1";
            
            
            Connection con_tributos = acesso.novaTransacao();
            ResultSet rs_tributos = con_tributos.createStatement().executeQuery(sql_tributos);
           
            
            ArrayList arrsub = null;
            subRelatorio sub = new subRelatorio();
            // One subRelatorio object is filled, added and cloned for the next entry, the same way
            // as the Tabela rows.
            arrsub = new ArrayList();
            
            double vl_total = 0.0;
            int id_banco = 0;
            
            // Both branches build the same per-bank entries. When an ITBI bank was found, one more
            // entry with the ITBI bank name, conta_itbi and vl_total_itbi is appended after them.
            if (id_banco_itbi != 0)
            {

                try
                {
                    while (rs_tributos.next())
                    {

                        try
                        {
                            id_banco = rs_tributos.getInt("CODIGO");
                            String conta = rs_tributos.getString("CONTA");
                            vl_total = rs_tributos.getDouble("TOTAL");
                            
                            
                            // CODIGO holds the bank NUMERO, so the name comes from the number
                            // mapping, while the ITBI entry below uses localizaBanco with an
                            // ID_BANCO.
                            sub.setBanco(localizaBancoTributo(id_banco));
                            sub.setConta(conta);
                            sub.setVlTotal(vl_total);
                            

                            arrsub.add(sub);
                            sub = sub.clonar();

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Appended after the loop, so the ITBI total is always the last entry of the
                    // sub-report.
                    sub.setBanco(localizaBanco(id_banco_itbi));
                    sub.setConta(conta_itbi);
                    sub.setVlTotal(vl_total_itbi);

                    arrsub.add(sub);
                    sub = sub.clonar();
                    
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
               while (rs_tributos.next())
                {

                    try
                    {
                        id_banco = rs_tributos.getInt("CODIGO");
                        String conta = rs_tributos.getString("CONTA");
                        vl_total = rs_tributos.getDouble("TOTAL");
                        
                        sub.setBanco(localizaBancoTributo(id_banco));
                        sub.setConta(conta);
                        sub.setVlTotal(vl_total);

                        arrsub.add(sub);
                        sub = sub.clonar();

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } 
            }
            fechar(con_tributos);
             
            
            // The whole bank-totals list hangs on the last row, so the report finds it there. An
            // empty lista makes get(-1) throw, and the catch below reports it.
            tab = (Tabela) lista.get(lista.size()-1);
            tab.setSubrpt(arrsub);
            
        } catch (Exception e)
        {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }
        // Closes the constructor's connection even after a failure above, which ends this
        // instance's use of it.
        fechar(c);
        
        return lista;
    }
    
    
    
    /**
     * One report row. clonar makes a shallow copy, so the next row starts with this row's values
     * and shares the same subrpt list reference.
     */
    public static class Tabela implements Cloneable
     {
        private String codigo; 
        private Long lote;
        private Date data_deposito;
        private double valor_deposito;
        private String tributo;
        private String banco;
        private String taxas;
        private Double vl_taxas;
        private Double vlTributo;
        private Double vlTotal;
        private ArrayList subrpt;
        
        
        public Tabela clonar() {
            try  {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        
        public Double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(Double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public Double getVlTributo() {
            return vlTributo;
        }

        public void setVlTributo(Double vlTributo) {
            this.vlTributo = vlTributo;
        }
        
        
        
        public String getTaxas() {
            return taxas;
        }

        public void setTaxas(String taxas) {
            this.taxas = taxas;
        }

        public Double getVl_taxas() {
            return vl_taxas;
        }

        public void setVl_taxas(Double vl_taxas) {
            this.vl_taxas = vl_taxas;
        }
        
        

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }
        
        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public Date getData_deposito() {
            return data_deposito;
        }

        public void setData_deposito(Date data_deposito) {
            this.data_deposito = data_deposito;
        }

        public Long getLote() {
            return lote;
        }

        public void setLote(Long lote) {
            this.lote = lote;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getValor_deposito() {
            return valor_deposito;
        }

        public void setValor_deposito(double valor_deposito) {
            this.valor_deposito = valor_deposito;
        }
        
        public void setSubrpt( ArrayList val ){
            subrpt = val;
        }
        
        public ArrayList getSubrpt(){
            return subrpt;
        }
        
    }
    
    /**
     * Walks the Tabela list with a cursor that starts before the first item. getFieldValue maps
     * each report field name to a getter, and any unknown name yields null.
     */
    public class SubRptDataSource implements JRDataSource
    {

        private List itens;
        private int i = -1;

        public SubRptDataSource(List arrayitens)
        {
            itens = arrayitens;
        }

        @Override
        public boolean next() throws JRException 
        {
            //returns true if there are more rows
            i++;
            // Advances first and then compares, so a list of 3 gives true for indexes 0, 1 and 2
            // and false at 3. An empty list ends at once.
            return i < itens.size();
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException 
        {
            // Assumes next has just returned true. Called before next, the index is -1 and get
            // throws.
            Tabela tb = (Tabela) itens.get(i);
            
            if("codigo".equals(campo.getName()))
            {
                return tb.getCodigo();
            } else if("lote".equals(campo.getName()))
            {
                return tb.getLote();
            } else if("data_deposito".equals(campo.getName()))
            {
                return tb.getData_deposito();
            } else if("valor_deposito".equals(campo.getName()))
            {
                // The primitive valor_deposito is returned boxed as a Double.
                return tb.getValor_deposito();
            } else if("tributo".equals(campo.getName()))
            {
                return tb.getTributo();
            } else if("banco".equals(campo.getName()))
            {
                return tb.getBanco();
            } else if("taxas".equals(campo.getName()))
            {
                return tb.getTaxas();
            } else if("vl_taxas".equals(campo.getName()))
            {
                return tb.getVl_taxas();
            } else if("vlTributo".equals(campo.getName()))
            {
                return tb.getVlTributo();
            } else if("vlTotal".equals(campo.getName()))
            {
                return tb.getVlTotal();
            } else if("subrpt".equals(campo.getName()))
            {
                
                // Wraps the row's bean list so the subreport reads banco, conta and vlTotal
                // through subRelatorio's getters. Only the last row has a list; the other rows
                // pass null.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
                
            }
 
            return null;
        }
        
    }
    
    /**
     * Maps five fixed bank numbers to names padded with a space on each side. Any other number
     * gives an empty name.
     */
    public String localizaBancoTributo(Integer id_banco)
    {
        String saida = "";
        
        if (id_banco  == 399)
        {
            saida = " HSBC ";
        } else if  (id_banco  == 1)
        {
            saida = " BANCO DO BRASIL ";
        } else if  (id_banco  == 33)
        {
            saida = " SANTANDER ";
        } else if  (id_banco  == 104)
        {
            saida = " CAIXA ECONOMICA FEDERAL ";
        } else if  (id_banco  == 151)
        {
            saida = " BANCO NOSSA CAIXA ";
        }
        
        return saida;
    }
    
    
    /**
     * One per-bank account total for the sub-report. It is an inner class, so each instance needs
     * an enclosing report object, and clonar shallow-copies it so the filling loop can reuse the
     * last values.
     */
    public class subRelatorio implements Cloneable
    {
        
        private String banco;
        private Double vlTotal;
        private String conta;
        
        
        public String getConta() {
            return conta;
        }

        public void setConta(String conta) {
            this.conta = conta;
        }
        
        
        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public Double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(Double vlTotal) {
            this.vlTotal = vlTotal;
        }
        
        public subRelatorio clonar()
        {
            try
            {
                return (subRelatorio) clone();
            } catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        
    }
    
    
}
