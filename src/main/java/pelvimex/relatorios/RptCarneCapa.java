/*
 * Builds and shows or prints the cover sheet of a debt installment booklet for one person and one
 * installment agreement. The constructor only stores its inputs. exibirRelatorio reads the organ's
 * header data, then calls getRelatorio. getRelatorio fills the shared Tabela bean and the
 * `valores` text table, creates bank slips with QR codes for the open installments, and writes any
 * new slip numbers and QR payloads back to the database. The filled bean becomes the single-row
 * data source of the carne_capa Jasper report, which exibirRelatorio opens in a viewer or sends
 * straight to the printer.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.GuiaArrecadacaoPixServico;
import comum.UtilTributario;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.febraban.Febraban;
import eddydata.febraban.FebrabanModelo;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Keeps report state in instance fields that exibirRelatorio and getRelatorio share. getRelatorio
 * must run before `valores` is read, and the running totals start from zero only on a new
 * instance.
 */
public class RptCarneCapa
{
    /**
     * Organ name from the header query. It is passed to the report and to every Febraban slip
     * builder, and stays null if that query fails.
     */
    private String orgao = null;
    /**
     * Column FEBRABAN of the organ's debt configuration, read by a LEFT JOIN. It is null when no
     * configuration row exists, and is passed as is to the Febraban constructor.
     */
    private String febraban = null;
    private Acesso acesso;
    private String titulo = "";
    private Connection c;
    private DlgProgresso dlg;
    private boolean segundaVia;
    private String where = "";
    /**
     * Plain-text table of charges, one fixed-width line per row of the table query. It is
     * recreated in getRelatorio and read by exibirRelatorio as the "valores" parameter.
     */
    private StringBuffer parc;
    private StringBuffer valores;
    /**
     * The one bean behind the report. Every row of getRelatorio writes into this same object, so
     * later rows overwrite earlier values, and the list holds a reference to it rather than a
     * copy.
     */
    Tabela tab = new Tabela();
    /**
     * Running sums of the table query's amount columns. They are added to row by row and copied
     * into the bean after each row.
     */
    private double valorTotal;
    private double tot_vl_Principal;
    private double tot_vl_correcao;
    private double tot_vl_multa;
    private double tot_vl_juros;
    private int id_pessoa;
    private String contribuinte;
    /**
     * Slip number of the installment being processed. It is replaced by a generated one when the
     * stored value is unusable.
     */
    private Long nosso_numero;
    private int id_parc_item;
    /**
     * Logo image for the slips. It stays an empty icon when the organ has no LOGOTIPO bytes, and
     * is handed to the slip subreport as the "logo" parameter.
     */
    private ImageIcon logotipo = new ImageIcon();
    private int id_parcelamento;
    
            
    /**
     * `where` is placed directly after "ID_PARCELAMENTO =" in several queries, while
     * `id_parcelamento` is used in others. Both must name the same agreement for the header, table
     * and slip queries to agree. `contribuinte` is inserted without quoting.
     */
    public RptCarneCapa(Connection c, final DlgProgresso dlg, boolean segundaVia, String where, int id_pessoa, String contribuinte, int id_parcelamento){
        this.c = c;
        this.dlg = dlg;
        this.segundaVia = segundaVia;
        this.where = where;
        this.id_pessoa = id_pessoa;
        this.contribuinte = contribuinte;
        this.id_parcelamento = id_parcelamento;

    }

    /**
     * With `visualizar` true the filled report opens in a maximized viewer; otherwise it goes to
     * the default printer with no dialog. Organ data is loaded first because getRelatorio needs
     * `orgao` and `febraban` to build the slips.
     */
    public void exibirRelatorio(final boolean visualizar){
        String cidade = null;
        String endereco = null;

        //  Obtem dados do órgão
        String sql = " SELECT CO.NOME, CO.BRASAO, C.NOME AS CIDADE,  CO.ENDERECO, CO.BAIRRO,  CO.LOGOTIPO, DC.FEBRABAN " +
                     " FROM CONTABIL_ORGAO CO " +
                     " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE " +
                     " LEFT JOIN DIVIDA_CONFIGURACAO DC on DC.ID_ORGAO = CO.ID_ORGAO" +
                     " WHERE CO.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] brasao_bytes = null;
        byte[] logotipo_bytes = null;
        // The result of next() is not checked. If the organ has no row, the first getString
        // throws, the failure is reported through Util.erro, and the fields keep their defaults
        // (orgao null, titulo empty).
        try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            // The title joins a fixed label with the global exercise year. For a year of 2024 it
            // reads "DÍVIDA ATIVA - 2024".
            titulo = "DÍVIDA ATIVA - " + Global.id_exercicio;
            endereco = qry.getString(4) + " - " + qry.getString(5);
            logotipo_bytes = qry.getBytes("LOGOTIPO"); // pode ser nulo
            febraban = qry.getString("FEBRABAN");
            qry.getStatement().close();
        } catch (Exception e){
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon brasao = new ImageIcon();
        // When BRASAO is null the icon stays empty. The coat of arms is decoded here but is not
        // put into the report parameters.
        if (brasao_bytes != null){
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // obtem o logotipo que é usado pelos boletos
        if (logotipo_bytes != null){
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        //  Emissor: Usuário nome e data
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        GuiaArrecadacaoPixServico guiaArrecPIXServico = new GuiaArrecadacaoPixServico(c);
       

        // Only the label changes between first and second copy; the data and queries are the same
        // either way.
        String via = "";
        if(segundaVia)
        {
            via ="2ª Via";
        }else
        {
            via ="1ª Via";
        }
        
        // getRelatorio returns either an empty list or a list holding the one shared bean. An
        // empty list fills the report with no detail rows.
        List lista = getRelatorio(where);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("endereco", endereco);
        parametros.put("titulo", titulo);
        parametros.put("emissao", Util.hoje());
        parametros.put("via", via);
        // `valores` is created inside getRelatorio, so this read depends on getRelatorio having
        // run on the line above.
        parametros.put("valores",valores.toString());
        JasperPrint impressao = null;

        try {
            // The compiled report is loaded from the classpath. fillReport reads the stream fully
            // before it is closed.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/carne_capa.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            input.close();
            // The progress dialog is closed once the fill has finished, before the report is
            // displayed or printed.
            dlg.dispose();
           
            if (visualizar){
                // The second argument false keeps the application running when the viewer window
                // is closed.
                JasperViewer jv = new JasperViewer(impressao, false);
                jv.setExtendedState(JFrame.MAXIMIZED_BOTH);
                jv.setVisible(true);
            }else{
              
                // The false flag prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }catch (Exception e){
            Util.erro("Falha ao gerar relatório!", e);
        }
    }

         /**
          * Keeps the slip number being replaced. The SET moves the current NOSSO_NUMERO into
          * NOSSO_NUMERO_ANTERIOR before storing the new one, and the change is committed
          * immediately on the shared connection.
          */
         public void insereNossoNumero(Long nosso_numero, int id_parc_item)
         {
             String sql = " UPDATE DIVIDA_PARCELAMENTO_ITEM "
                     + " SET NOSSO_NUMERO_ANTERIOR = NOSSO_NUMERO, NOSSO_NUMERO = " + nosso_numero +" "
                     + "WHERE ID_PARCELAMENTO_ITEM = " + id_parc_item;
             
            try {
                 Statement st = this.c.createStatement();
                 st.executeUpdate(sql);
                 this.c.commit();
                 st.close();
               
             } catch (Exception e) {
                 e.printStackTrace();
                 // The failure is wrapped unchecked, so it leaves getRelatorio's installment loop
                 // and the report is not built.
                 throw new RuntimeException("Falha ao inserir nosso numero", e);
             }      
         
        }

       /**
        * Formats the current moment as year-month-day hour:minute:second in the JVM's default time
        * zone.
        */
       private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        return dateFormat.format(data);
       }
    
     /**
      * The shape of the table query depends on the highest installment number. When it is 99 the
      * rows come from the installment items; otherwise they come from debt items summed per debt.
      * For each table row it rebuilds the slip set for the agreement's unpaid installments and
      * attaches it to the bean. It then sets the first and last due dates and values.
      */
     public List getRelatorio(String where)
     {
        List lista = new ArrayList();
        
        GuiaArrecadacaoPixServico guiaArrecPIXServico = new GuiaArrecadacaoPixServico(c);

        // Decided once from whether PIX data is configured. It selects the "_qr" variant of the
        // slip layout, matching the QR model the Febraban builder chooses from the same test.
        boolean valid_qr_code = false;
        if(guiaArrecPIXServico.getDadosPIX() != null)
        {
            valid_qr_code = true;
        }

        int parcela = 0;

        String sql_monta_tabela = "";
        String sql_primeira_data = "";
        
        // The header query ends with Limit 1, so the loop below runs at most once. The delivery
        // and property address columns are read by position 1 to 16, which ties the setters to the
        // order of this SELECT. The UF column for delivery is the literal 'SP'.
        String sql_principal =    "SELECT DISTINCT PP.NOME AS DEVEDOR,  (coalesce(ALE.NOME, '') ||' '|| LE.NOME) AS LOG_ENTREGA, \n"
                                + "CASE WHEN BE.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABE.NOME, '') ||' '|| BE.NOME ELSE BE.NOME END, \n"
                                + "PI.NUMERO_C, CE.NOME AS CID_ENTREGA, 'SP' AS UF, PI.CEP_C, PI.COMPLEMENTO_C, D.INSCRICAO,  \n"
                                + "(coalesce(ALI.NOME, '') ||' '|| LI.NOME) AS LOG_IMOVEL,  \n"
                                + "CASE WHEN BI.ID_ABREVIATURA IS NOT NULL THEN coalesce(ABI.NOME, '') ||' '|| BI.NOME ELSE BI.NOME END, \n"
                                + "PI.NUMERO, CI.NOME AS CID_IMOVEL, CI.UF, PI.CEP, PI.COMPLEMENTO,  DP.ID_PARCELAMENTO, DP.QTD_PARCELAS, \n"
                                + "DPI.VL_CORRECAO, DPI.VL_MULTA, DPI.VL_JUROS, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO, DP.OBS_PARCELAMENTO  \n"
                                + "FROM DIVIDA_PARCELAMENTO DP \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA in \n"
                                + "(SELECT DISTINCT(DI2.ID_DIVIDA) FROM DIVIDA_ITEM DI2 "
                                + " LEFT JOIN DIVIDA_PARCELAMENTO DP2 ON DP2.ID_PARCELAMENTO = DI2.ID_PARCELAMENTO WHERE DI2.ID_PARCELAMENTO = " + id_parcelamento + " AND DP2.ID_PESSOA = " + id_pessoa + " AND (DP2.CANCELADO_PARCELAMENTO IS NULL OR DP2.CANCELADO_PARCELAMENTO = 0))\n\n" +
                                
                                "INNER JOIN DIVIDA_ENDERECO PI ON PI.ID_PESSOA = D.ID_PESSOA AND PI.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = PI.ID_DIVIDA_TIPO\n"
                                + "INNER JOIN PESSOA PP ON PP.ID_PESSOA = D.ID_PESSOA \n"
                                + "INNER JOIN CIDADE CI ON CI.ID_CIDADE = PI.ID_CIDADE\n"
                                + "INNER JOIN BAIRRO BI ON BI.ID_BAIRRO = PI.ID_BAIRRO AND BI.ID_CIDADE = PI.ID_CIDADE \n"
                                + "INNER JOIN LOGRADOURO LI ON LI.ID_LOGRADOURO = PI.ID_LOGRADOURO AND LI.ID_CIDADE = PI.ID_CIDADE \n"
                                + "LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = LI.ID_ABREVIATURA\n"
                                + "LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = BI.ID_ABREVIATURA \n"
                                + "INNER JOIN BAIRRO BE ON BE.ID_BAIRRO = PI.ID_BAIRRO_C AND BE.ID_CIDADE = PI.ID_CIDADE_C \n"
                                + "INNER JOIN CIDADE CE ON CE.ID_CIDADE = PI.ID_CIDADE_C \n"
                                + "INNER JOIN LOGRADOURO LE ON LE.ID_LOGRADOURO = PI.ID_LOGRADOURO_C AND LE.ID_CIDADE = PI.ID_CIDADE_C \n"
                                + "LEFT JOIN ABREVIATURA ALE ON ALE.ID_ABREVIATURA = LE.ID_ABREVIATURA \n"
                                + "LEFT JOIN ABREVIATURA ABE ON ABE.ID_ABREVIATURA = BE.ID_ABREVIATURA  \n"
                                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                                + " WHERE DP.ID_PARCELAMENTO = " + where + "\n" 
                                + " AND DP.ID_PESSOA = " + id_pessoa
                                + " Limit 1";
        
        ResultSet rs1 = null;
        try {
            // Created before the query so `valores` is an empty buffer, not null, even when no row
            // is found.
            valores = new StringBuffer();
            rs1 = c.createStatement().executeQuery(sql_principal);
            while (rs1.next()) {
                parc = new StringBuffer();
                // Advances the dialog by one per header row. It repaints only when the counter
                // reaches a multiple of 20, for example at 20, 40 and so on.
                dlg.setProgress(dlg.getProgress() + 1);
                if (dlg.getProgress() % 20 == 0) {
                    dlg.paint(dlg.getGraphics());
                }
    
                tab.setDevedor(rs1.getString(1));
                tab.setEndereco_entrega(rs1.getString(2));
                tab.setBairro_entrega(rs1.getString(3));
                tab.setNumero_entrega(rs1.getString(4));
                tab.setCidade_entrega(rs1.getString(5));
                tab.setUf_entrega(rs1.getString(6));
                tab.setCep_entrega(rs1.getString(7));
                tab.setComplemento_entrega(rs1.getString(8));
                // With a non-empty global mask, every "A" in it becomes "#" before Util.mascarar
                // applies it to the raw inscription. With a null or empty mask the raw value is
                // used.
                tab.setInscricao(Global.mascaraInscricao != null
                                    && !Global.mascaraInscricao.equals("")
                                ? Util.mascarar(
                                    Global.mascaraInscricao.replaceAll(
                                            "A", "#"), rs1.getString(9))
                                : rs1.getString(9));
                tab.setEndereco_imovel(rs1.getString(10));
                tab.setBairro_imovel(rs1.getString(11));
                tab.setNumero_imovel(rs1.getString(12));
                tab.setCidade_imovel(rs1.getString(13));
                tab.setUf_imovel(rs1.getString(14));
                tab.setCep_imovel(rs1.getString(15));
                tab.setComplemento_imovel(rs1.getString(16));
                tab.setExercicio(rs1.getString("ANO"));
                tab.setObservacoes(rs1.getString("OBS_PARCELAMENTO"));

                //SELECT PARA OBTER A MAIOR PARCELA DO PARCELAMENTO
                 String verificaParcela = " SELECT MAX(PARCELA) AS PARCELA FROM DIVIDA_PARCELAMENTO_ITEM DP \n"
                                        + " WHERE DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n"
                                        + " AND DP.ID_PESSOA = " + id_pessoa;
                // MAX returns one row even with no items, with a null PARCELA read as 0. The value
                // 0 leads to the grouped-sum branch.
                ResultSet rs = this.c.createStatement().executeQuery(verificaParcela);
                if(rs.next())
                {
                    parcela = rs.getInt("PARCELA");
                }
                rs.getStatement().close();
                
                // MONTA A TABELA COM OS VALORES DO PARCELAMENTO NO CORPO DO CARNÊ
            if(parcela != 99){
                   // Groups the non-cancelled debt items by debt, agreement, inscription, year,
                   // terms and tax type, and sums each amount. The result is one line per debt,
                   // ordered by exercise year.
                   sql_monta_tabela = "\n SELECT DI.ID_DIVIDA, DI.ID_PARCELAMENTO,D.INSCRICAO,D.ID_EXERCICIO,DP.QTD_PARCELAS,DP.FORMA_PARCELAMENTO,DT.DESCRICAO AS TRIBUTO,\n" 
                                   + " SUM(DI.VL_PRINCIPAL)AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO)AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA, SUM(DI.VL_JUROS)AS VL_JUROS, SUM(DI.VL_TOTAL)AS VL_TOTAL\n"
                                   + " FROM DIVIDA_PARCELAMENTO DP\n" 
                                   + " INNER JOIN DIVIDA D ON D.ID_DIVIDA in (SELECT DISTINCT(DI2.ID_DIVIDA) FROM DIVIDA_ITEM DI2 LEFT JOIN DIVIDA_PARCELAMENTO DP2 ON DP2.ID_PARCELAMENTO = DI2.ID_PARCELAMENTO WHERE DI2.ID_PARCELAMENTO = " +  this.id_parcelamento + " AND DP2.ID_PESSOA = " + id_pessoa + " AND (DP2.CANCELADO_PARCELAMENTO IS NULL OR DP2.CANCELADO_PARCELAMENTO = 0)) AND D.ID_PESSOA = DP.ID_PESSOA\n" 
                                   + " INNER JOIN DIVIDA_ITEM DI ON D.ID_DIVIDA = DI.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA\n" 
                                   + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" 
                                   + " WHERE DP.ID_PARCELAMENTO = " + this.id_parcelamento + "\n"
                                   + " AND DI.CANCELADO_DIVIDA = 0\n"
                                   + " AND DP.ID_PESSOA = " + id_pessoa + "\n"
                                   + " GROUP BY DI.ID_DIVIDA, DI.ID_PARCELAMENTO,D.INSCRICAO,D.ID_EXERCICIO, DP.QTD_PARCELAS,DP.FORMA_PARCELAMENTO, DT.DESCRICAO ORDER BY ID_EXERCICIO";
            }
            else if(parcela == 99){
              // With installment 99 present, each row is an item of this agreement that is unpaid,
              // not cancelled, and numbered 99. The year comes from the current date, the quantity
              // is fixed at 1, and the tax name is fixed at 'DIVIDA'.
              sql_monta_tabela = "SELECT DISTINCT 1 AS QTD_PARCELAS, 'DIVIDA' AS TRIBUTO,\n"
                                      + " EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ID_EXERCICIO,\n"
                                      + " D.INSCRICAO, DI.ID_PARCELAMENTO,DP.FORMA_PARCELAMENTO, DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, DPI.VL_MULTA, \n"
                                      + " DPI.VL_JUROS, DPI.VL_TOTAL \n"
                                      + " FROM DIVIDA_PARCELAMENTO DP \n"
                                      + " INNER JOIN DIVIDA D ON D.ID_DIVIDA in (SELECT DISTINCT(DI2.ID_DIVIDA) FROM DIVIDA_ITEM DI2 LEFT JOIN DIVIDA_PARCELAMENTO DP2 ON DP2.ID_PARCELAMENTO = DI2.ID_PARCELAMENTO WHERE DI2.ID_PARCELAMENTO = " +  where +" AND DP2.ID_PESSOA = " + id_pessoa + " AND (DP2.CANCELADO_PARCELAMENTO IS NULL OR DP2.CANCELADO_PARCELAMENTO = 0)) AND D.ID_PESSOA = DP.ID_PESSOA\n"
                                      + " INNER JOIN DIVIDA_ITEM DI ON D.ID_DIVIDA = DI.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA\n"
                                      + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                      + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                                      + " WHERE DP.ID_PARCELAMENTO = " + where + "\n"
                                      + " AND DP.ID_PESSOA = " + id_pessoa + "\n"
                                      + " AND (DPI.VL_PAGO IS NULL OR DPI.VL_PAGO = 0.00)\n"
                                      + " AND DPI.CANCELADO_PAGAMENTO = 0  AND DPI.PARCELA = 99" ;      
                
            }
                ResultSet rs2 = null;
                try {
                    rs2 = c.createStatement().executeQuery(sql_monta_tabela);
                    
                    while (rs2.next()) {
                        
                        
                        // Writes the formatted principal of each row to standard output.
                        System.out.println(Util.parseSqlToBrFloat(rs2.getDouble("VL_PRINCIPAL")));
                        // Each line pads or aligns columns to widths 20, 15, 10, 10, 17, 16, 13
                        // and 15, separated by spaces, and ends with a newline. The report shows
                        // them as one preformatted block.
                        valores.append(Util.Texto.alinharEsquerda(rs2.getString("TRIBUTO"), 20) + " "
                              + Util.Texto.alinharEsquerda(rs2.getString("INSCRICAO"), 15) + " "
                              + Util.Texto.alinharEsquerda(rs2.getInt("ID_EXERCICIO"), 10) + " "
                              + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_PRINCIPAL")), 10) + " "
                              + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_CORRECAO")), 17) + " "
                              + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_MULTA")), 16) + " "
                              + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_JUROS")), 13) + " "
                              + Util.Texto.alinharDireita(Util.parseSqlToBrFloat(rs2.getDouble("VL_TOTAL")), 15) + "\n");

                        

                        // Sums are kept in doubles, so fractional cents can pile up over many rows
                        // before Util formats them.
                        tot_vl_Principal += rs2.getDouble("VL_PRINCIPAL");
                        tot_vl_correcao += rs2.getDouble("VL_CORRECAO");
                        tot_vl_multa += rs2.getDouble("VL_MULTA");
                        tot_vl_juros += rs2.getDouble("VL_JUROS");
                        valorTotal += rs2.getDouble("VL_TOTAL");

                        tab.setTot_principal(tot_vl_Principal);
                        tab.setTot_correcao(tot_vl_correcao);
                        tab.setTot_multa(tot_vl_multa);
                        tab.setTot_juros(tot_vl_juros);
                        tab.setValorTotal(valorTotal);
                        
                        // Set from each row, so the bean keeps the values of the last row. The
                        // same holds for terms and quantity.
                        tab.setId_parcelamento(rs2.getInt("ID_PARCELAMENTO"));
                        
                        // Codes 0 to 6 map to fixed labels. Any other code leaves the label from
                        // an earlier row, or null.
                        switch(rs2.getInt("FORMA_PARCELAMENTO")){
                            case 0:
                                tab.setForma_parc("Normal");
                                break;
                            case 1:
                                tab.setForma_parc("PIA");
                                break;
                            case 2:
                                tab.setForma_parc("REFIS");
                                break;    
                            case 3:
                                tab.setForma_parc("RECRED");
                                break;   
                            case 4:
                                tab.setForma_parc("QUITE FÁCIL");
                                break;
                            case 5:
                                tab.setForma_parc("RECUPERAÇÃO DE CRÉDITO");
                                break;
                            case 6:
                                tab.setForma_parc("ZERA DÍVIDA");
                                break;
                            default:
                                break;
                        }
        
                         
                        
                        // The slip section below runs again for every table row. Each pass makes a
                        // new Febraban builder and repeats the installment query, and the last
                        // pass's slips are what the bean keeps.
                        tab.setQtd_parcelas(rs2.getInt("QTD_PARCELAS"));

                        //FEBRABAN
                        java.text.SimpleDateFormat format;
                        format = new java.text.SimpleDateFormat("yyyy-MM-dd");
                        Febraban fb;
                        // The model is PELVIMEX_QR when PIX data is available and PELVIMEX
                        // otherwise. The other arguments are passed as literals.
                        fb = new Febraban(null,
                                            "1",
                                            orgao,
                                            febraban,
                                            "040",
                                            (guiaArrecPIXServico.getDadosPIX() != null) ? 
                                                FebrabanModelo.PELVIMEX_QR :
                                                FebrabanModelo.PELVIMEX);

                        // Selects the agreement's installments with no payment date and no
                        // cancellation date, ordered by number. `contribuinte` follows "NOME ="
                        // unquoted, so it must already be a complete SQL literal, quotes included.
                        String sql_parcela = "\n SELECT DISTINCT P.NOME, D.INSCRICAO, DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO,  DPI.NOSSO_NUMERO, DPI.ID_PESSOA,\n"
                                           + " D.INSCRICAO, DP.QTD_PARCELAS, DP.DT_PARCELAMENTO, DPI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.VL_PAGO, DP.FORMA_PARCELAMENTO, DPI.QR_CODE, P.TP_PESSOA, P.CPF_CNPJ  \n"
                                           + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                                           + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA \n"
                                           + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA\n"
                                           + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  \n"
                                           + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                                           + " WHERE DP.ID_PARCELAMENTO = " + where + "\n"
                                           + " AND DP.ID_PESSOA = " + id_pessoa + "\n"
                                           + " AND DPI.ID_PESSOA IN (SELECT ID_PESSOA FROM PESSOA WHERE NOME = " + this.contribuinte + ")\n" 
                                           + " AND DPI.DT_PAGAMENTO IS NULL\n"
                                           + " AND DPI.DT_CANCELAMENTO IS NULL\n"
                                           + " ORDER BY DPI.PARCELA" ;
                        
                        // The finally block below closes this query's statement even when slip
                        // creation throws.
                        ResultSet rs_parcela = c.createStatement().executeQuery(sql_parcela);

                                try {
                                    while(rs_parcela.next()) {
                                        int form = rs_parcela.getInt("FORMA_PARCELAMENTO");
                                        // getLong returns 0 for a NULL column, so an installment
                                        // with no slip number yields the text "0".
                                        nosso_numero = rs_parcela.getLong("NOSSO_NUMERO");
                                        String nn = nosso_numero.toString();
                                        id_parc_item = rs_parcela.getInt("ID_PARCELAMENTO_ITEM");

                                        // A missing number ("0") or one longer than 13 digits is
                                        // regenerated from the installment number and item id,
                                        // saved before use, and replaces `nn`. For example, a
                                        // stored 14-digit value is replaced.
                                        if (nn.equals("0") || nn.length() > 13) {
                                            nosso_numero = Calculo.gerarNossoNumeroParcItem(rs_parcela.getInt("PARCELA"), id_parc_item);
                                            insereNossoNumero(nosso_numero, id_parc_item);
                                            nn = nosso_numero.toString();
                                        }

                                      
                                        String inscricao = rs_parcela.getString("INSCRICAO");
                                        double valor = rs_parcela.getDouble("VL_TOTAL");
                                        Date data  = rs_parcela.getDate("DT_VENCIMENTO");
                                        String id_parcelamento = rs_parcela.getString("ID_PARCELAMENTO");
                                        String parcela_carne = "";
                                        // A single-installment agreement is labeled "ÚNICA".
                                        // Otherwise it shows number over total; installment 3 of
                                        // 10 gives "3/10".
                                        if(rs_parcela.getString("QTD_PARCELAS").equals("1")){
                                          parcela_carne = "ÚNICA";
                                        }else{ 
                                          parcela_carne = rs_parcela.getString("PARCELA") + "/" + rs_parcela.getString("QTD_PARCELAS");
                                        }
                                        
                                        String descricao_boleto = "";
                                        // This fixed text is appended to each slip's instructions
                                        // below the contributor's name.
                                        descricao_boleto = "APÓS O VENCIMENTO COBRAR MULTA DE 2% e JUROS DE 0,5% AO MÊS OU FRAÇÃO.";
                                        String contribuinte = rs_parcela.getString("NOME");
                                        
                                        int tp_pessoa = rs_parcela.getInt("TP_PESSOA");
                                        String cpf_cnpj = rs_parcela.getString("CPF_CNPJ");
                                        String qrCodeS = rs_parcela.getString("QR_CODE");
                                        
                                        
                                        try {
                                            // The due date is re-parsed from the java.sql.Date
                                            // text, which has the yyyy-MM-dd form that `format`
                                            // expects. A NULL due date would stop at
                                            // data.toString(). Inscription and agreement id fill
                                            // both reference fields, and the value is passed
                                            // twice.
                                            Febraban.Boleto boleto = fb.add(nn, "PELVIMEX", inscricao, inscricao,
                                                    id_parcelamento, valor, valor, false, parcela_carne, format.parse(data.toString()), "Pagável nas instituições financeiras conveniadas.",
                                                    Global.exercicio, "Real", "\n\n\nContribuinte: " + contribuinte + "\n\n\n" + descricao_boleto + "", false);
                                            // The bar code must exist on the slip before this call
                                            // because it is sent to the online QR request. The
                                            // stored QR_CODE text is reused when it is present and
                                            // the due date is still ahead.
                                            Image qrCode = gerarQrCode(c, guiaArrecPIXServico, boleto.getCodigoBarras(), false, nosso_numero.toString(), qrCodeS, data, tp_pessoa, cpf_cnpj, contribuinte, valor, false);
                                            boleto.setQrCode(qrCode);
                                        } catch (ParseException ex) {
                                            // A date parse failure is logged, and that installment
                                            // is left without a QR code. The loop then continues.
                                            Logger.getLogger(RptCarneCapa.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }

                                } finally {
                                    rs_parcela.getStatement().close();
                                }

                        //FEBRABAN
                        tab.setDsCarne(new JRMapCollectionDataSource(fb.getRelatorio()));
                        // The stream is opened here and stored in the bean for the subreport. The
                        // "_qr" layout is used only when PIX data was found at the start.
                        InputStream is = getClass().getResourceAsStream("/eddydata/febraban/Febraban" + (valid_qr_code ? "_qr" : "") + ".jasper");
                        tab.setJasperCarne(is);

                        HashMap params = new HashMap();
                        params.put("logo", logotipo.getImage());
                        tab.setParamCarne(params);
                        
                        // Tabela does not override equals, so this check is by identity. The
                        // shared bean is added once even though many table rows pass through here.
                        if (!lista.contains(tab)) lista.add(tab);

                    }
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    try{
                        rs2.getStatement().close();      
                    }
                    catch(SQLException ex)
                    {
                        throw new RuntimeException(ex);
                    }
                } 
            }
            
                String condicao = "";
                // SELECT PARA PEGAR O VL. DA PRIMEIRA PARCELA E SUA DATA DE VENCIMENTO
                if(parcela == 99)
                {
                    // For an installment-99 agreement, the first-installment lookup skips paid and
                    // cancelled items and installment 98. Other agreements use no extra filter.
                    condicao = " AND (DPI.VL_PAGO IS NULL OR DPI.VL_PAGO = 0.00) AND DPI.CANCELADO_PAGAMENTO = 0 AND PARCELA !=98" ;
                }else if(parcela != 99){
                    condicao = " " ;
                }
                // Sorting by installment ascending with LIMIT 1 takes the lowest-numbered matching
                // installment. It is written into the bean already in the list, so the report sees
                // it.
                sql_primeira_data = " SELECT DPI.PARCELA, DPI.DT_VENCIMENTO AS PRIMEIRO_VENC, \n"
                                    + " DPI.VL_TOTAL AS PRIMEIRA_PARC \n"
                                    + " FROM DIVIDA_PARCELAMENTO_ITEM DPI \n"
                                    + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
                                    + " WHERE DP.ID_PARCELAMENTO = " + where + condicao + "\n"
                                    + " AND DP.ID_PESSOA = " + id_pessoa + " ORDER BY DPI.PARCELA ASC LIMIT 1 ";

                ResultSet rs4 = null;
                try {
                    rs4 = this.c.createStatement().executeQuery(sql_primeira_data);
                    if (rs4.next()) {
                        tab.setPrimeiro_venc(rs4.getDate("PRIMEIRO_VENC"));
                        tab.setPrimeira_parc(rs4.getDouble("PRIMEIRA_PARC"));
                    }
                    rs4.getStatement().close();
                } catch (Exception e) {
                    // A failure here is only printed, and the first due date and value stay unset.
                    e.printStackTrace();
                }
                
                // SELECT PARA PEGAR O VL. DA ÚLTIMA PARCELA E SUA DATA DE VENCIMENTO
                String sql_ultima_data = " SELECT DPI.PARCELA, DPI.DT_VENCIMENTO AS ULTIMO_VENC, DPI.VL_TOTAL AS ULTIMA_PARC \n"
                                         + " FROM DIVIDA_PARCELAMENTO_ITEM DPI\n"
                                         + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
                                         + " WHERE DP.ID_PARCELAMENTO = " + where + "\n"
                                         + " AND DP.ID_PESSOA = " + id_pessoa + " ORDER BY DPI.PARCELA DESC LIMIT 1 ";
                
                ResultSet rs5 = null;
                try {
                    // Takes the highest-numbered installment of the agreement, with no paid or
                    // cancelled filter. Unlike the first lookup, a failure here is rethrown.
                    rs5 = this.c.createStatement().executeQuery(sql_ultima_data);
                    if (rs5.next()) {
                        tab.setUltimo_venc(rs5.getDate("ULTIMO_VENC"));
                        tab.setUltima_parc(rs5.getDouble("ULTIMA_PARC"));

                    }
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    rs5.getStatement().close();
                }
                
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                // Closes the statement of the header query in every case, after all the nested
                // queries have used the connection.
                rs1.getStatement().close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }

        }       
            
        return lista;
    }
         /**
          * Bean read by JRBeanCollectionDataSource, so the report's field names must match these
          * getter names. It also carries the slip data source, parameters and compiled layout for
          * the slip subreport. Several declared fields, such as the per-row amounts, are never set
          * in getRelatorio.
          */
         public static class Tabela implements Cloneable{
            private String inscricao;
            private String exercicio;
            private String devedor;
            private String endereco_entrega;
            private String numero_entrega;
            private String complemento_entrega;
            private String uf_entrega;
            private String cep_entrega;
            private String bairro_entrega;
            private String cidade_entrega;
            private String endereco_imovel;
            private String numero_imovel;
            private String bairro_imovel;
            private String complemento_imovel;
            private String cidade_imovel;
            private String uf_imovel;
            private String cep_imovel;
            private String benfeitoria;
            private String valores;
            private int id_parcelamento;
            private int qtd_parcelas;
            private double vl_principal;
            private double vl_correcao;
            private double vl_multa;
            private double vl_juros;
            private double vl_total;
            private double valorTotal;
            private Date primeiro_venc;
            private Date ultimo_venc;
            private double primeira_parc;
            private double ultima_parc;
            private double tot_principal;
            private double tot_correcao;
            private double tot_multa;
            private double tot_juros;
            private String forma_parc;
            private String observacoes;
            
              // via carnê
            private Object dsCarne;
            /**
             * The dsCarne, paramCarne and jasperCarne fields are typed as Object and InputStream.
             * They are set in getRelatorio to a map data source of slips, a HashMap holding
             * "logo", and the slip layout stream.
             */
            private Object paramCarne;
            private InputStream jasperCarne;
            
            

            public String getObservacoes() {
                return observacoes;
            }

            public void setObservacoes(String observacoes) {
                this.observacoes = observacoes;
            }
            
    

            public String getForma_parc() {
                return forma_parc;
            }

            public void setForma_parc(String forma_parc) {
                this.forma_parc = forma_parc;
            }
            public double getTot_correcao() {
                return tot_correcao;
            }

            public void setTot_correcao(double tot_correcao) {
                this.tot_correcao = tot_correcao;
            }

            public double getTot_juros() {
                return tot_juros;
            }

            public void setTot_juros(double tot_juros) {
                this.tot_juros = tot_juros;
            }

           
            public double getTot_multa() {
                return tot_multa;
            }

            public void setTot_multa(double tot_multa) {
                this.tot_multa = tot_multa;
            }

            public double getTot_principal() {
                return tot_principal;
            }

            public void setTot_principal(double tot_principal) {
                this.tot_principal = tot_principal;
            }

            public double getPrimeira_parc() {
                return primeira_parc;
            }

            public void setPrimeira_parc(double primeira_parc) {
                this.primeira_parc = primeira_parc;
            }

            public double getUltima_parc() {
                return ultima_parc;
            }

            public void setUltima_parc(double ultima_parc) {
                this.ultima_parc = ultima_parc;
            }

            public Date getPrimeiro_venc() {
                return primeiro_venc;
            }

            public void setPrimeiro_venc(Date primeiro_venc) {
                this.primeiro_venc = primeiro_venc;
            }

            public Date getUltimo_venc() {
                return ultimo_venc;
            }

            public void setUltimo_venc(Date ultimo_venc) {
                this.ultimo_venc = ultimo_venc;
            }
            

           
            
            public double getValorTotal() {
                return valorTotal;
            }

            public void setValorTotal(double valorTotal) {
                this.valorTotal = valorTotal;
            }
            
            public String getValores() {
                return valores;
            }

            public void setValores(String valores) {
                this.valores = valores;
            }
            
           
            public int getId_parcelamento() {
                return id_parcelamento;
            }

            public void setId_parcelamento(int id_parcelamento) {
                this.id_parcelamento = id_parcelamento;
            }

            
            public int getQtd_parcelas() {
                return qtd_parcelas;
            }

            public void setQtd_parcelas(int qtd_parcelas) {
                this.qtd_parcelas = qtd_parcelas;
            }
      

            public double getVl_correcao() {
                return vl_correcao;
            }

            public void setVl_correcao(double vl_correcao) {
                this.vl_correcao = vl_correcao;
            }

            public double getVl_juros() {
                return vl_juros;
            }

            public void setVl_juros(double vl_juros) {
                this.vl_juros = vl_juros;
            }

            public double getVl_multa() {
                return vl_multa;
            }

            public void setVl_multa(double vl_multa) {
                this.vl_multa = vl_multa;
            }

            public double getVl_principal() {
                return vl_principal;
            }

            public void setVl_principal(double vl_principal) {
                this.vl_principal = vl_principal;
            }

            public double getVl_total() {
                return vl_total;
            }

            public void setVl_total(double vl_total) {
                this.vl_total = vl_total;
            }
            
           
            
            

            public String getInscricao() {
                return inscricao;
            }

            /**
             * Object.clone makes a shallow copy. The copy shares the same date objects, data
             * source, parameter map and stream. Because the class implements Cloneable, the catch
             * is not expected to run.
             */
            public Tabela clonar() {
                try {
                    return (Tabela) clone();
                } catch (CloneNotSupportedException ex) {
                    throw new RuntimeException(ex);
                }
            }

            public void setInscricao(String inscricao) {
                this.inscricao = inscricao;
            }

            public String getExercicio() {
                return exercicio;
            }

            public void setExercicio(String exercicio) {
                this.exercicio = exercicio;
            }

            public String getDevedor() {
                return devedor;
            }

            public void setDevedor(String devedor) {
                this.devedor = devedor;
            }

            public String getEndereco_entrega() {
                return endereco_entrega;
            }

            public void setEndereco_entrega(String endereco_entrega) {
                this.endereco_entrega = endereco_entrega;
            }

            public String getNumero_entrega() {
                return numero_entrega;
            }

            public void setNumero_entrega(String numero_entrega) {
                this.numero_entrega = numero_entrega;
            }

            public String getComplemento_entrega() {
                return complemento_entrega;
            }

            public void setComplemento_entrega(String complemento_entrega) {
                this.complemento_entrega = complemento_entrega;
            }

            public String getUf_entrega() {
                return uf_entrega;
            }

            public void setUf_entrega(String uf_entrega) {
                this.uf_entrega = uf_entrega;
            }

            public String getCep_entrega() {
                return cep_entrega;
            }

            public void setCep_entrega(String cep_entrega) {
                this.cep_entrega = cep_entrega;
            }

            public String getBairro_entrega() {
                return bairro_entrega;
            }

            public void setBairro_entrega(String bairro_entrega) {
                this.bairro_entrega = bairro_entrega;
            }

            public String getCidade_entrega() {
                return cidade_entrega;
            }

            public void setCidade_entrega(String cidade_entrega) {
                this.cidade_entrega = cidade_entrega;
            }

            public String getEndereco_imovel() {
                return endereco_imovel;
            }

            public void setEndereco_imovel(String endereco_imovel) {
                this.endereco_imovel = endereco_imovel;
            }

            public String getNumero_imovel() {
                return numero_imovel;
            }

            public void setNumero_imovel(String numero_imovel) {
                this.numero_imovel = numero_imovel;
            }

            public String getBairro_imovel() {
                return bairro_imovel;
            }

            public void setBairro_imovel(String bairro_imovel) {
                this.bairro_imovel = bairro_imovel;
            }

            public String getComplemento_imovel() {
                return complemento_imovel;
            }

            public void setComplemento_imovel(String complemento_imovel) {
                this.complemento_imovel = complemento_imovel;
            }

            public String getCidade_imovel() {
                return cidade_imovel;
            }

            public void setCidade_imovel(String cidade_imovel) {
                this.cidade_imovel = cidade_imovel;
            }

            public String getUf_imovel() {
                return uf_imovel;
            }

            public void setUf_imovel(String uf_imovel) {
                this.uf_imovel = uf_imovel;
            }

            public String getCep_imovel() {
                return cep_imovel;
            }

            public void setCep_imovel(String cep_imovel) {
                this.cep_imovel = cep_imovel;
            }

            public String getBenfeitoria() {
                return benfeitoria;
            }

            public void setBenfeitoria(String benfeitoria) {
                this.benfeitoria = benfeitoria;
            }

            // via carnê
            public Object getDsCarne(){
                return dsCarne;
            }

            public void setDsCarne(Object dsCarne){
                this.dsCarne = dsCarne;
            }

            public Object getParamCarne(){
                return paramCarne;
            }

            public void setParamCarne(Object paramCarne){
                this.paramCarne = paramCarne;
            }

            public InputStream getJasperCarne(){
                return jasperCarne;
            }

            public void setJasperCarne(InputStream jasperCarne){
                this.jasperCarne = jasperCarne;
            }
            
        }
         /**
          * Returns a QR image for one slip. It reuses the stored payload or requests a new one
          * online, and returns null when the online result is not a two-element list. Passing
          * `forca` true always requests a new one and never saves it. Passing `agrupado` true also
          * skips the save.
          */
         public static Image gerarQrCode(Connection con, GuiaArrecadacaoPixServico guiaArrecPIXServico, String codigobarra, boolean agrupado, String nosso_numero, String qrCodeS, Date dtVencimento, int tp_pessoa, String cpf_cnpj, String pessoa, double valor, boolean forca){
            // Reuse needs a stored payload and a due moment still in the future. A slip due now or
            // earlier is always requested again.
            if (!forca && qrCodeS != null && dtVencimento.getTime() > new Date().getTime())
                return UtilTributario.gerarQrCode(qrCodeS);

            // The expiry in seconds is the time remaining until the due date plus one day. Due in
            // 2 days gives 172800 + 86400 = 259200. Due 1 day ago gives -86400 + 86400 = 0.
            long expira = ((dtVencimento.getTime() - new Date().getTime()) / 1000) + (86400);
            List guia = guiaArrecPIXServico.gerarQrCodeImgOnline("Guia de Divida Ativa", tp_pessoa, cpf_cnpj, pessoa, valor, codigobarra, expira);
            // Element 0 is taken as the payload text to store, and element 1 as the image to
            // return. Any other size or a null result yields null.
            if(guia != null && guia.size() == 2){
                if (!agrupado && !forca)
                    salvarQrCode(con,(String) guia.get(0), nosso_numero);
                return (Image) guia.get(1);
            }
            return null;
        }
         /**
          * Stores the payload on every installment row whose slip number matches. The number is
          * inserted unquoted, so it must be numeric text. The update is committed at once on the
          * given connection.
          */
         public static void salvarQrCode(Connection con, String qr_code, String nosso_numero){
            Acesso acesso = new Acesso();
            try {
                acesso.executarUpdate(con, "update divida_parcelamento_item set qr_code = "+ Util.quotarStr(qr_code) +" where nosso_numero = " + nosso_numero);
                con.commit();
            } catch (Exception ex) {
                // A failed update is rolled back and not rethrown, so the caller still receives
                // the QR image. Only a failure of the rollback itself is logged.
                try {
                    con.rollback();
                } catch (SQLException ex1) 
                {
                    Logger.getLogger(RptCarneCapa.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
        }
     
}
