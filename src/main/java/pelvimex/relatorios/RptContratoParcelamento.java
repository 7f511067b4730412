/*
 * Builds an installment-agreement contract with JasperReports and either shows it in a viewer or
 * sends it straight to the printer. The constructor stores the agreement and debt ids and the
 * requester's name and CPF, then opens a progress dialog. exibirRelatorio reads the organ header
 * into a parameter map and passes the map to getQuadro. getQuadro runs the debtor, debt, agreement
 * and installment queries and adds the contract texts to the map. exibirRelatorio then picks a
 * compiled template by tipo_parcelamento and fills it with that map. getQuadro also rebuilds the
 * two StringBuffer fields and moves the progress dialog the constructor opened.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance serves one report: the constructor fixes the agreement, debt and requester, and
 * exibirRelatorio is the entry point that uses them.
 */
public class RptContratoParcelamento 
{
    private Acesso acesso;
    /**
     * When true, the filled report opens in a JasperViewer; when false, it goes to the printer
     * with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private int ok=0;
    /**
     * Kept as text and parsed to a number in getQuadro; the untrimmed original is also quoted
     * verbatim in the single-payment text.
     */
    private String id_parcelamento;
    private int id_divida;
    /**
     * Rebuilt empty on each getQuadro call, then filled with one "description R$ value " entry per
     * open debt.
     */
    private StringBuffer vl_total_tributo;
    /**
     * Rebuilt empty on each getQuadro call, then filled with one "due date R$ value " entry per
     * open installment other than number 98.
     */
    private StringBuffer vl_parcela;
    private String requerente;
    private String cpf;
    /**
     * Chooses the .jasper template only; the contract wording is chosen separately, by
     * FORMA_PARCELAMENTO read from the database.
     */
    private int tipo_parcelamento;
    
    /**
     * The progress dialog opens at construction and is closed when getQuadro ends. Create
     * this object right before calling exibirRelatorio.
     */
    public RptContratoParcelamento(Acesso conexao,String id_parcelamento, int id_divida, boolean visualizar, String requerente, String cpf, int tipo_parcelamento)
    {
        acesso = conexao;
        ver_tela = visualizar;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, so the label shows even if the calling thread goes straight
        // on to the blocking queries without returning to the Swing event loop.
        progress.update(progress.getGraphics());
        this.id_parcelamento = id_parcelamento;
        this.tipo_parcelamento = tipo_parcelamento;
        this.id_divida = id_divida;
        this.requerente = requerente;
        this.cpf = cpf;
    }
    
    /**
     * Gathers the header parameters, lets getQuadro add the debtor and contract parameters, then
     * fills the chosen template and shows or prints it. Failures in the organ query and in filling
     * are reported through Util.erro rather than thrown.
     */
    public void exibirRelatorio() 
    {              
        String orgao = "", cidade = "", setor = "", tipo_relatorio="";
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR "
                + "  FROM CONTABIL_ORGAO CO "
                + " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE WHERE CO.ID_ORGAO = ? ";
        byte[] logotipo_bytes = null;
        
        // try-with-resources closes the transaction connection even when the query fails.
        try (Connection con = acesso.novaTransacao()) {
            java.sql.PreparedStatement st = con.prepareStatement(sql);
            // The organ id is bound as a parameter, so the header always describes the organ the
            // session is working in.
            st.setString(1, Global.Orgao.id);
            ResultSet qry = st.executeQuery();
            // Only the first row is read. If there is none, the getString call below throws, the
            // catch reports it, and any value not yet read keeps its empty default.
            qry.next();
            orgao =  qry.getString(1);
            logotipo_bytes = qry.getBytes(2);        
            cidade = qry.getString(5);
            setor = qry.getString(6);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        
        ImageIcon logotipo = new ImageIcon();
            
        // With no logo stored, the "brasao" parameter gets the image of an empty ImageIcon.
        if(logotipo_bytes != null)
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
         
        Date data = new Date();
        String date = null;
        // The quoted 'de' parts are literal text; dd gives a two-digit day and MMMMM gives the
        // full month name in the default locale, so the result reads like "05 de <month> de
        // <year>" before it is upper-cased below.
        SimpleDateFormat formatoData = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = formatoData.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("cidade", cidade);
        parametros.put("data", date.toUpperCase());
               
        // getQuadro adds keys to the same map, and it replaces "cidade" with the debtor's city
        // from the address query. The finally closes the progress dialog even if getQuadro throws,
        // for example when id_parcelamento is not numeric.
        try {
            getQuadro(parametros);
        } finally {
            progress.dispose();
        }

        JasperPrint impressao = null;
                
        // The year is concatenated into the SQL; its rows become the report's data source, while
        // every value the contract prints arrives through parametros.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO "
            + "WHERE ID_EXERCICIO = "+ Global.exercicio;
        ResultSet qry = acesso.getQuery(sql); 
 
        qry = acesso.getQuery(sql);

        // Any tipo_parcelamento other than 0, 5, 6 or 7 uses the anistia template. The file is
        // read from the classpath under /pelvimex/jasper/.
        switch (this.tipo_parcelamento) {
            case 0:
                tipo_relatorio = "contrato_parcelamento.jasper";
                break;
            case 5:
                tipo_relatorio = "contrato_parcelamento_recuperacao_fiscal.jasper";
                break;
            case 6:
                tipo_relatorio = "contrato_parcelamento_zera_divida.jasper";
                break;
            case 7:
                tipo_relatorio = "contrato_parcelamento_ajuste_casa.jasper";
				break;
            default:
                tipo_relatorio = "contrato_parcelamento_anistia.jasper";
				break;
        }

        // Templates are read as classpath resources, and the try-with-resources closes the stream
        // once the fill completes.
        try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/" + tipo_relatorio)) {
            // Each row of the EXERCICIO query becomes one data row of the report.
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(input, parametros, jrRS);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while application-modal dialogs are
                // open; the false passed to the constructor keeps a viewer close from exiting the
                // application.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
       } catch (Exception e) {
           componente.Util.erro("Falha ao gerar relatório!", e);
       }
        
    }

    
    
/**
 * Runs the debtor, debt, agreement and installment queries in order and writes their results into
 * param. It needs id_divida, id_parcelamento, requerente and cpf from the constructor. Most later
 * queries are keyed by the ID_PESSOA from the first row of the debtor query. The progress bar is
 * set to a maximum of 4 and advanced after each main query.
 */
public void getQuadro(Map param)
{
        progress.setProgress(0);
        progress.setMaxProgress(4);
        // Parsing and re-printing the id means only a number is concatenated into the SQL below.
        // Spaces and leading zeros are dropped, so " 0042 " becomes "42", and non-numeric text
        // throws NumberFormatException.
        String parcelamento = String.valueOf(Long.parseLong(id_parcelamento.trim()));
                        
        // cabeçalho dados do devedor
          String sql_cadastro =
                " SELECT D.ID_PESSOA, "
                + "P.NOME AS PESSOA, "
                + "P.CPF_CNPJ, "
                + "P.INSC_ESTADUAL, "
                + "P.RG, "
                + "P.UF_RG,\n"
                + " coalesce(AL.NOME, '')||' '||L.NOME || ', ' || PI.NUMERO || ' ' || coalesce(AB.NOME, '')||' '||coalesce(B.NOME, '') AS END, \n"
                + "D.INSCRICAO, \n"
                + "DP.ID_PARCELAMENTO, \n"
                + "C.NOME AS CIDADE, \n"
                + "DP.FORMA_PARCELAMENTO \n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA  \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN DIVIDA_ENDERECO PI ON PI.ID_PESSOA = D.ID_PESSOA and PI.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = PI.ID_DIVIDA_TIPO \n"
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = PI.ID_LOGRADOURO AND L.ID_CIDADE = PI.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = PI.ID_BAIRRO \n"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = PI.ID_CIDADE \n"
                + " LEFT JOIN ABREVIATURA AL ON AL.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE D.ID_DIVIDA = " + id_divida + "\n"
                + " AND ID_PARCELAMENTO = " + parcelamento + "\n"
                + " GROUP BY D.ID_PESSOA,P.NOME, P.RG, P.CPF_CNPJ, "
                + "P.INSC_ESTADUAL, AL.NOME, L.NOME, PI.NUMERO, AB.NOME, B.NOME, D.INSCRICAO, C.NOME, P.UF_RG,\n"
                + " DP.ID_PARCELAMENTO, DP.FORMA_PARCELAMENTO";
        
        // The query runs here; its first row is then read through qry by column label.
        EddyDataSource.Query qry = acesso.newQuery(sql_cadastro);
               
        progress.setProgress(progress.getProgress() + 1);
        vl_total_tributo = new StringBuffer();
        vl_parcela = new StringBuffer();
        // Only the first row is used, and every later query keyed by ID_PESSOA depends on it being
        // present.
        qry.next();       
            param.put("id_parcelamento", qry.getInt("ID_PARCELAMENTO"));
            String cadastro =  qry.getString("INSCRICAO");
            // requerente and cpf must not be null, since toString is called on them. If the
            // requester differs from the debtor, for example "Ana" against "Bruno", the report
            // shows "Por procuração: Ana".
            if(!requerente.toString().equals(qry.getString("PESSOA")))
                param.put("pessoa", "Por procuração: "+ requerente);
            else
                param.put("pessoa", qry.getString("PESSOA"));  
                
            // When the texts match, the stored value equals cpf, so both branches put the same
            // text; the unaltered stored value goes to "cpf_cnpj" below.
            if(!cpf.toString().equals(qry.getString("CPf_CNPJ")))
                param.put("cpf", cpf);
            else
                param.put("cpf", qry.getString("CPf_CNPJ"));
                
            param.put("contribuinte", qry.getString("PESSOA")); 
            param.put("cpf_cnpj", qry.getString("CPf_CNPJ"));
            param.put("inscricao_estadual", qry.getString("INSC_ESTADUAL")); 
            param.put("endereco", qry.getString("END"));
            // Replaces the organ city put by exibirRelatorio, so the report receives the debtor's
            // city.
            param.put("cidade", qry.getString("CIDADE"));
              
           // Joining DIVIDA_PARCELAMENTO_ITEM repeats each debt once per open installment, and
           // DISTINCT collapses those copies. D.ID_DIVIDA keeps two debts with the same year,
           // description and value apart. With no unpaid, uncancelled installment left, no rows come
           // back and valor_total stays 0.
           String sql_tributo = "SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO,DT.DESCRICAO ||'/'|| D.ID_EXERCICIO AS DESCRICAO,"
                + " D.VL_TOTAL "
                + " FROM DIVIDA D"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA= D.ID_PESSOA"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " AND DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI on DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO and DPI.ID_PESSOA = DP.ID_PESSOA "
                + " WHERE DPI.VL_PAGO = 0 and DPI.CANCELADO_PAGAMENTO = 0 "
                + " and DP.ID_PARCELAMENTO = " + parcelamento + " AND DP.ID_PESSOA ="+ qry.getInt("ID_PESSOA")
                + " ORDER BY D.ID_EXERCICIO";
                
                EddyDataSource.Query rs = acesso.newQuery(sql_tributo);

                progress.setProgress(progress.getProgress() + 1);              
                double valor_total = 0;
                String descricao_tributo = "";
               
               // For each debt row this adds a text entry and adds the raw VL_TOTAL to
               // valor_total. With rows of 100.50 and 200.00, valor_total ends at 300.50.
               while(rs.next())
                {
                    vl_total_tributo.append(rs.getString("DESCRICAO")+ " R$ " +Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL"))+ " "); 
                    valor_total += rs.getDouble("VL_TOTAL");        
                  
                    // The new description is compared with the last entry of the accumulated
                    // text. So the sequence A, A, B gives "A, B", and a repeat of any entry right
                    // after it is not added twice.
                    if(!descricao_tributo.equals("") && !(", "+descricao_tributo).endsWith(", "+rs.getString("DESCRICAO")) )
                        descricao_tributo = descricao_tributo + ", "+rs.getString("DESCRICAO");
                    else if(descricao_tributo.equals(""))
                        descricao_tributo = rs.getString("DESCRICAO");
                }

                // Reads the agreement's own stored total and installment count, which can differ
                // from valor_total, the sum of the listed debts.
                String sql_total =   " SELECT VL_TOTAL, QTD_PARCELAS "
                                   + " FROM DIVIDA_PARCELAMENTO "
                                   + " WHERE ID_PARCELAMENTO = "+ parcelamento +" AND ID_PESSOA =" + qry.getInt("ID_PESSOA");
                
                EddyDataSource.Query rs1 = acesso.newQuery(sql_total);

                progress.setProgress(progress.getProgress() + 1);               
                // The row is read without checking next(), so an agreement missing for this person
                // makes the getString calls below fail.
                rs1.next();
                // vl_total is the formatted sum of the open debts; vl_anistia is the agreement
                // total as the driver returns it, later printed with '.' turned into ','.
                String vl_total = Util.parseSqlToBrFloat(valor_total);
                String vl_anistia = rs1.getString("VL_TOTAL");
                String parcela = rs1.getString("QTD_PARCELAS");
                                       
                // Lists open installments, those neither paid nor cancelled, and skips installment
                // number 98.
                String sql_parcelamento =   " SELECT DT_VENCIMENTO, VL_TOTAL "
                + " FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " WHERE VL_PAGO = 0 " 
                + " and CANCELADO_PAGAMENTO = 0 " 
                + " and DPI.ID_PARCELAMENTO = " + parcelamento + " AND DPI.ID_PESSOA =" + qry.getInt("ID_PESSOA")
                + " AND PARCELA != 98";
                
                
                EddyDataSource.Query rs2 = acesso.newQuery(sql_parcelamento);
         
                                
                while(rs2.next())
                {
                    // Each entry is the formatted due date followed by the value with '.' replaced
                    // by ','; a value of "250.00" is written as "250,00".
                    vl_parcela.append(Util.extrairStr(Util.parseSqlToBrDate(rs2.getDate("DT_VENCIMENTO")))+ " R$ " + rs2.getString("VL_TOTAL").replace(".", ",") +" "); 
                }
                double vl_parc = 0;
                int dia = 0;
                String mes = "";
                int ano = 0;
                
                // LIMIT 1 takes a single installment row of the agreement; only its
                // DT_PARCELAMENTO, the agreement date, feeds the contract text.
                String sql_parc = "SELECT DPI.VL_TOTAL, DP.DT_PARCELAMENTO "
                        + " FROM DIVIDA_PARCELAMENTO DP "
                        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI  ON  DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                        + " and DPI.ID_PESSOA = DP.ID_PESSOA "
                        + " WHERE DP.ID_PARCELAMENTO = "+ parcelamento +" AND DPI.ID_PESSOA = "+ qry.getInt("ID_PESSOA")+" LIMIT 1";
                 
                 EddyDataSource.Query rs5 = acesso.newQuery(sql_parc);
                    
                // With no row, dia and ano stay 0 and mes stays empty, so clause 2 reads "0 de  de
                // 0".
                if(rs5.next())
                {    
                    vl_parc = rs5.getDouble("VL_TOTAL");
                    dia = Util.getDia(rs5.getDate("DT_PARCELAMENTO"));
                    ano = Util.getAno(rs5.getDate("DT_PARCELAMENTO"));
                    // substring(3, 5) expects the formatted date to hold the two month digits at
                    // positions 3 and 4, as in a dd/MM/yyyy layout; "07/03/..." gives month 3,
                    // which is passed to Util.getNomeMes.
                    mes = Util.getNomeMes((byte)Integer.parseInt((Util.parseSqlToBrDate(rs5.getDate("DT_PARCELAMENTO"))).substring(3, 5)));
                } 
                
              
                String descr_parc = "";
                // Only the exact text "1" gives the singular "prestação"; any other count gives
                // "prestações".
                if(parcela.equals("1"))
                descr_parc = "prestação";
                else
                descr_parc = "prestações";
                
                // FORMA_PARCELAMENTO 3 and 4 each get a full contract body that differs only in
                // the program and law cited in clauses 3, 5 and 7. Any other value leaves
                // corpo_contrato empty, and the contract then rests on the "texto" parameter. Both
                // bodies insert the agreement date, the debt descriptions, vl_anistia, the
                // installment count and the vl_parcela schedule.
                if(qry.getInt("FORMA_PARCELAMENTO") == 3){
                param.put("corpo_contrato", "Munic"
                     + "ípio de Vila Exemplo, pessoa jurídica de direito público, inscrito no CNPJ sob o n. 00.000.000/0001-00,  estabelecida na Praça Exemplo, n.01-Centro, na cidade de Vila Exemplo-SP ,  neste ato representado  pelo Secretário Municipal de Gestão Pública doravante " +
                     "denominado simplesmente MUNIC"
                     + "ÍPIO, e  o CONTRIBUINTE "+ qry.getString("PESSOA") + ", com sede/residência na "+ qry.getString("END") + ", inscrito no CPF  nº " +qry.getString("CPf_CNPJ") +" RG nº " + qry.getString("RG")
                     + ", neste ato representado por " + qry.getString("PESSOA") + ", inscrito no CPF/MF sob o n° "+ qry.getString("CPF_CNPJ") + ", RG n° " +qry.getString("RG") + ", expedida pela  "+ qry.getString("UF_RG") +", daqui por diante " +
                     "denominado apenas DEVEDOR, RESOLVEM celebrar o presente TERMO DE PARCELAMENTO DE DÍVIDA, mediante as condições e cláusulas seguintes: \n\n"
                     + "Cláusula 1ª - O DEVEDOR, renunciando expressamente a qualquer contestação quanto ao valor e procedência da dívida, confessa em caráter irretratável, e assume integral responsabilidade de pagamento da Dívida, apurado de acordo com a legislação aplicável, ficando, entretanto, ressalvado ao MUNIC"
                     + "ÍPIO o direito de apurar, a qualquer tempo, a existência de outras importâncias devidas e não incluídas neste instrumento, ainda que relativas ao mesmo período; \n\n"
                     + "Cláusula 2ª - A dívida constante deste instrumento é definitiva e irretratável, e foi consolidada em "+ dia + " de "+ mes + " de "+ ano+", sendo ressalvado ao  MUNIC"
                     + "ÍPIO  o direito de sua cobrança, na hipótese de descumprimento das obrigações assumidas pelo DEVEDOR; \n\n"
                     + "Cláusula 3ª - O Município concede ao devedor, com fundamento na Lei n. 4109 de 27 de julho de 2013, que cria o Programa RECRED, parcelamento do débito inscrito em dívida ativa municipal, "
                                   + "relativo a Inscrição nº "+ qry.getString("INSCRICAO") + " de "+ descricao_tributo + " no montante de R$ " + vl_anistia.replace(".", ",") + " para pagamento em " + parcela + " "+ descr_parc +" mensais da seguinte forma: "+vl_parcela + ".\n\n"
                     + "Cláusula 4ª - O DEVEDOR compromete-se a pagar as parcelas nas datas de vencimento, através do carnê de parcelamento, devendo a  primeira prestação ser paga até cinco dias após sua  emissão.\n\n"
                     + "Cláusula 5ª - O DEVEDOR declara-se ciente e de acordo que, para efeito de parcelamento, a dívida foi atualizada com incidência dos acréscimos legais,   obedecendo-se os parâmetros estabelecidos nos  Arts. 2º,  3º ,4º ,5º,  6º  e 7º da Lei n. 4109 de 27 de julho de 2013.\n\n"
                     + "Cláusula 6ª - Sobre parcelas vencidas incorrerá multa de 2%(dois por cento) e juros de 0,5%(cinco décimos por cento) ao mês ou fração. \n\n"
                     + "Cláusula 7ª - A falta de pagamento de 3 (três) prestações, consecutivas ou alternadas, implicará a imediata rescisão do parcelamento, com o conseqüente desfazimento do parcelamento e retorno da dívida ao status anterior, deduzidas as parcelas pagas e mantidas a remissão do art. 2º da Lei n.4109 de 27 de julho de 2013.\n\n" 
                     + "Cláusula 8ª - Constitui motivo para a rescisão deste acordo, independentemente de qualquer intimação, notificação ou interpelação judicial ou extrajudicial a infração de qualquer das cláusulas deste instrumento. \n\n"
                     + "Cláusula 9ª - O DEVEDOR declara-se ciente de que a rescisão do presente acordo implicará vencimento antecipado de todas as prestações vincendas, com a imediata apuração e cobrança do débito, e demais cominações legais,  na forma da legislação pertinente. \n\n" 
                     + "E por estarem assim, acertados e de acordo, firmam o presente Termo de Parcelamento de Dívida em 2 (duas  vias de igual teor e forma, todas assinadas e rubricadas, para um só efeito, na presença das testemunhas abaixo. ");
                }else if(qry.getInt("FORMA_PARCELAMENTO") == 4){
                // Same clauses as the body above, with the QUITE FÁCIL program and its law.
                param.put("corpo_contrato", "Munic"
                     + "ípio de Vila Exemplo, pessoa jurídica de direito público, inscrito no CNPJ sob o n. 00.000.000/0001-00,  estabelecida na Praça Exemplo, n.01-Centro, na cidade de Vila Exemplo-SP ,  neste ato representado  pelo Secretário Municipal de Gestão Pública doravante " +
                     "denominado simplesmente MUNIC"
                     + "ÍPIO, e  o CONTRIBUINTE "+ qry.getString("PESSOA") + ", com sede/residência na "+ qry.getString("END") + ", inscrito no CPF  nº " +qry.getString("CPf_CNPJ") +" RG nº " + qry.getString("RG")
                     + ", neste ato representado por " + qry.getString("PESSOA") + ", inscrito no CPF/MF sob o n° "+ qry.getString("CPF_CNPJ") + ", RG n° " +qry.getString("RG") + ", expedida pela  "+ qry.getString("UF_RG") +", daqui por diante " +
                     "denominado apenas DEVEDOR, RESOLVEM celebrar o presente TERMO DE PARCELAMENTO DE DÍVIDA, mediante as condições e cláusulas seguintes: \n\n"
                     + "Cláusula 1ª - O DEVEDOR, renunciando expressamente a qualquer contestação quanto ao valor e procedência da dívida, confessa em caráter irretratável, e assume integral responsabilidade de pagamento da Dívida, apurado de acordo com a legislação aplicável, ficando, entretanto, ressalvado ao MUNIC"
                     + "ÍPIO o direito de apurar, a qualquer tempo, a existência de outras importâncias devidas e não incluídas neste instrumento, ainda que relativas ao mesmo período; \n\n"
                     + "Cláusula 2ª - A dívida constante deste instrumento é definitiva e irretratável, e foi consolidada em "+ dia + " de "+ mes + " de "+ ano+", sendo ressalvado ao  MUNIC"
                     + "ÍPIO  o direito de sua cobrança, na hipótese de descumprimento das obrigações assumidas pelo DEVEDOR; \n\n"
                     + "Cláusula 3ª - O Município concede ao devedor, com fundamento na Lei n. 4882 de 14 de Julho de 2017, que cria o Programa QUITE FÁCIL, parcelamento do débito inscrito em dívida ativa municipal, "
                                   + "relativo a Inscrição nº "+ qry.getString("INSCRICAO") + " de "+ descricao_tributo + " no montante de R$ " + vl_anistia.replace(".", ",") + " para pagamento em " + parcela + " "+ descr_parc +" mensais da seguinte forma: "+vl_parcela + ".\n\n"
                     + "Cláusula 4ª - O DEVEDOR compromete-se a pagar as parcelas nas datas de vencimento, através do carnê de parcelamento, devendo a  primeira prestação ser paga até cinco dias após sua  emissão.\n\n"
                     + "Cláusula 5ª - O DEVEDOR declara-se ciente e de acordo que, para efeito de parcelamento, a dívida foi atualizada com incidência dos acréscimos legais,   obedecendo-se os parâmetros estabelecidos nos  Arts. 2º,  3º ,4º ,5º,  6º  e 7º da Lei n. 4882 de 14 de julho de 2017.\n\n"
                     + "Cláusula 6ª - Sobre parcelas vencidas incorrerá multa de 2%(dois por cento) e juros de 0,5%(cinco décimos por cento) ao mês ou fração. \n\n"
                     + "Cláusula 7ª - A falta de pagamento de 3 (três) prestações, consecutivas ou alternadas, implicará a imediata rescisão do parcelamento, com o conseqüente desfazimento do parcelamento e retorno da dívida ao status anterior, deduzidas as parcelas pagas e mantidas a remissão do art. 2º da Lei n.4882 de 14 de julho de 2017.\n\n" 
                     + "Cláusula 8ª - Constitui motivo para a rescisão deste acordo, independentemente de qualquer intimação, notificação ou interpelação judicial ou extrajudicial a infração de qualquer das cláusulas deste instrumento. \n\n"
                     + "Cláusula 9ª - O DEVEDOR declara-se ciente de que a rescisão do presente acordo implicará vencimento antecipado de todas as prestações vincendas, com a imediata apuração e cobrança do débito, e demais cominações legais,  na forma da legislação pertinente. \n\n" 
                     + "E por estarem assim, acertados e de acordo, firmam o presente Termo de Parcelamento de Dívida em 2 (duas  vias de igual teor e forma, todas assinadas e rubricadas, para um só efeito, na presença das testemunhas abaixo. ");                
                }else
                    param.put("corpo_contrato", "");
                
                    // Selects the same open installments as the schedule query; their PARCELA
                    // numbers decide which "texto" variant is written.
                    String sql_parcela = " SELECT PARCELA "
                                  + " FROM DIVIDA_PARCELAMENTO_ITEM "
                                  + " WHERE ID_PARCELAMENTO = " + parcelamento +" AND   ID_PESSOA =" + qry.getInt("ID_PESSOA") + " AND VL_PAGO = 0 "
                                  + "  AND CANCELADO_PAGAMENTO = 0  AND PARCELA != 98";            
                 
                 EddyDataSource.Query rs4 = acesso.newQuery(sql_parcela);
                
                // "texto" is overwritten on every row, so the last row returned decides the final
                // text. With no open installments, "texto" is never set.
                while(rs4.next())
                { 
                    // Form 5 gets a text without the installment schedule, and this branch does
                    // not advance the progress bar.
                    if(qry.getInt("FORMA_PARCELAMENTO") == 5){
                        // Combines the inscription, the per-debt list, the summed debt total and
                        // the agreement total with its installment count.
                        String texto = "à : INSCRIÇÃO: "+ cadastro.toString() + " " + vl_total_tributo.toString() + ", no montante de R$ "+
                        vl_total.toString()+", para pagamento de "+vl_anistia.toString()+" em "+parcela+" prestação(ões) mensal(is).";
                        param.put("texto", texto);    
                    }else if(rs4.getInt("PARCELA") != 99)
                    {
                        // Same as the form-5 text, followed by the due-date schedule from
                        // vl_parcela.
                        String texto = "à : INSCRIÇÃO: "+ cadastro.toString() + " " + vl_total_tributo.toString() + ", no montante de R$ "+
                        vl_total.toString()+", para pagamento de "+vl_anistia.toString()+" em "+parcela.toString()+" prestação(ões) mensal(is) da seguinte forma: "+vl_parcela.toString()+".";
                        param.put("texto", texto);
                    
                        // The progress bar moves once per installment row handled here, on top of
                        // the steps after each query.
                        progress.setProgress(progress.getProgress() + 1);                                          
                    }
                    
                    else if(rs4.getInt("PARCELA") == 99)
                    {
                        // Installment number 99 is worded as a single payment of the open amount,
                        // citing id_parcelamento exactly as it was passed in.
                        String texto = "ao Parcelamento "+ id_parcelamento.toString()+", no montante em aberto de R$ "+
                        vl_total.toString()+", para pagamento em uma única prestação da seguinte forma: "+vl_parcela.toString()+".";
                        param.put("texto", texto);
                    
                        progress.setProgress(progress.getProgress() + 1);      
                    }
                }
        
        // Closes the dialog here; exibirRelatorio's finally disposes it again, which also covers
        // the case where this method throws.
        progress.dispose();   
}


}
