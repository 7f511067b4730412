/*
 * Builds a debt statement report with JasperReports. It reads the organ's name and logo, then runs
 * one query for debt items that still owe principal, are not cancelled and are outside any
 * installment agreement. Each row becomes a Tabela bean, and the beans fill the compiled
 * extrato_divida.jasper template. exibirRelatorio uses the caller's filter fragment and either
 * opens a viewer or prints. anexarRelatorio filters by a process number and either shows a viewer
 * or returns PDF bytes. The connection c, the progress dialog and the pesquisa filter are instance
 * state shared by these paths.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoDivida {
    private Acesso acesso;
    /**
     * SQL fragment appended as is after the fixed WHERE conditions, so it must begin with AND, as
     * in " AND PE.N_PROCESSO = '...'"; an empty value makes getRelatorio alert and return no rows,
     * and getRelatorioExtratoDivida overwrites it.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True sends the filled report to a JasperViewer window; false sends it to the printer with no
     * print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by both constructors and closed by fecharConsulta after the organ lookup, so each
     * lookup first checks whether it is still open and opens a new transaction if not.
     */
    private Connection c = null;
    
    /**
     * Shows the progress dialog over the given parent before any query runs; its maximum is set
     * later from the row count of the main query.
     */
    public RptExtratoDivida(java.awt.Dialog pai, Acesso acessoSistema, String ordem,String pesquisa) {
        this.acesso = acessoSistema;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics draws the label at once instead of waiting for
        // the event queue, which the report work that follows on this same thread would hold up.
        progress.paint(progress.getGraphics());
    }
    
    /**
     * The progress dialog is created without a parent and never made visible, but it must exist
     * because the query loops update it and the report paths dispose it. ordem and pesquisa keep
     * their empty defaults, so exibirRelatorio on this instance hits the empty-filter alert.
     */
    public RptExtratoDivida(Acesso acessoSistema){
        this.acesso = acessoSistema;
        c = acesso.novaTransacao();
        progress = new DlgProgresso(null,0, 0);        
    }
   
    /**
     * Closes the statement behind the result set and then the shared connection c, each in its own
     * try so a failure in the first does not skip the second; errors are ignored.
     */
    private void fecharConsulta(ResultSet qry) {
        try {
            if (qry != null) {
                qry.getStatement().close();
            }
        } catch (Exception e) {
        }
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the calling thread: organ lookup, debt query, template fill, then viewer or printer;
     * the progress dialog is disposed on every exit path.
     */
    public void exibirRelatorio() {

        String orgao = null;
        // The organ id comes from global session state and is quoted by Util.quotarStr before
        // being joined into the SQL.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            // Needed because fecharConsulta closed c the last time, so a second call on the same
            // instance would otherwise use a closed connection.
            if (c == null || c.isClosed()) c = acesso.novaTransacao();
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked; when the organ row is missing, the getString
            // call throws, the error is shown, and orgao stays null for the report.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            fecharConsulta(qry);
        }
        java.awt.Image image;
        ImageIcon imageIcon;
        imageIcon = new ImageIcon();
        // Without stored logo bytes the icon keeps no image, which the size check below uses to
        // leave out the brasao parameter.
        if (logotipo_bytes != null) {
            image = Toolkit.getDefaultToolkit().createImage(logotipo_bytes);
            imageIcon.setImage(image);
        }
        List lista = getRelatorio(ordem,pesquisa);

        // Empty when the filter was empty (getRelatorio already alerted) or when no rows matched;
        // the dialog closes and nothing else is shown.
        if (lista.size() == 0) {
            progress.dispose();
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // An ImageIcon that has no image loaded reports -1 for width and height, so brasao is
        // passed only when a logo was loaded and the template must cope with it being absent.
        if (imageIcon.getIconHeight() != -1 && imageIcon.getIconWidth() != -1) {
            parametros.put("brasao", imageIcon.getImage());
        }
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try {
            java.io.InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposed before the viewer opens so the progress dialog does not stay over the
            // report window.
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application;
                // APPLICATION_EXCLUDE lets the viewer be used while a modal dialog, such as the
                // caller's, is still open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }

    }
    
     /**
      * Returns one Tabela per matching debt item, in the query's fixed order of inscription,
      * exercise and due date, while advancing the progress bar one step per row.
      */
     public List getRelatorio(String ordem,String pesquisa){
        List lista = new ArrayList();      
        double vl_honorario = 0.10;
        double vl_total_honorario = 0.00;        
        // An empty filter stops before any query, so the report never lists every open debt
        // unfiltered.
        if(pesquisa.equals("")){
            pesquisa="";
            Util.mensagemAlerta("Sem pesquisa escolhida, não é possivel gerar o relatório!");
            return lista;
        }  
        // Rows need unpaid principal, no installment agreement (0 or null) and neither item nor
        // debt cancelled. The join to DIVIDA_PARCELAMENTO by person can repeat rows; DISTINCT
        // merges them because no column of that table is selected. The address subquery takes one
        // match with limit 1, and only the abbreviations are wrapped in coalesce, so in standard
        // SQL a null street name or number makes the whole ENDERECO null.
        String sql = "\n SELECT DISTINCT P.NOME AS DEVEDOR,D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, \n"
                + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || '  '||coalesce(AB.NOME || ' ', '') as ENDERECO, \n"
                + " D.DIVIDA_EM_PROTESTO, D.DIVIDA_PROTESTADA, D.DIVIDA_SUSPENSA, D.DT_PRESCRICAO\n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO   \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE  DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL \n"
                + " and (DI.ID_PARCELAMENTO = 0 or DI.ID_PARCELAMENTO IS NULL)\n"
                + " AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0)\n"
                + pesquisa+ "\n"
                + " ORDER BY D.INSCRICAO, D.ID_EXERCICIO,DI.DT_VENCIMENTO ";
                   
        // Writes the full SQL, filter included, to standard output on every run.
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);           
        // The bar's maximum is the row count, so the per-row increments below bring it exactly to
        // the end.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) return lista;
        
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            // An empty protocol means no tax enforcement petition is linked; otherwise the item is
            // flagged and its total counts toward the fee base.
            if(qry.getString("EXECUCAO_PROTOCOLO").length() == 0){
                tab.setTexto_execucao("");
                tab.setExecucao("");
            }else{
                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                tab.setExecucao("EXECUÇÃO: "+qry.getString("EXECUCAO_PROTOCOLO"));
                vl_total_honorario += qry.getDouble("VL_TOTAL");
            }          
            
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setPrincipal_pago(qry.getDouble("VL_PRINCIPAL_PAGO"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            // Running total, not a grand total: for rows with totals 100 (with execution), 50
            // (without) and 30 (with), the rows receive 100, 100 and 130, so only the last row
            // holds the sum.
            tab.setVl_total_honorario(vl_total_honorario);
            // Fixed 0.10 rate put on every row for the template to apply.
            tab.setVl_honorario(vl_honorario);            
            tab.setDt_prescricao(qry.getDate("DT_PRESCRICAO"));                     
            
            // EM PROTESTO wins when both protest flags are 1; neither flag gives an empty status.
            if(qry.getInt("DIVIDA_EM_PROTESTO") == 1){
                tab.setStatus_protesto("EM PROTESTO");
            }else if(qry.getInt("DIVIDA_PROTESTADA") == 1){
                tab.setStatus_protesto("PROTESTADA");
            }else{
                tab.setStatus_protesto("");
            }
            // Independent of the protest status, so a row can carry both texts.
            if(qry.getInt("DIVIDA_SUSPENSA") == 1){
                tab.setStatus_suspensa("SUSPENSO POR DECISÃO JUDICIAL");
            }else{
                tab.setStatus_suspensa("");
            }         
               
            lista.add(tab);        
        }
        return lista;
    }
     
    /**
     * Same query and row mapping as getRelatorio, but the filter is built from a process number
     * and stored in the pesquisa field, so later calls on this instance use it too. Unlike
     * getRelatorio there is no empty-filter check.
     */
    public List getRelatorioExtratoDivida(String processo){
        List lista = new ArrayList();
        double vl_honorario = 0.10;
        double vl_total_honorario = 0.00;
        // Filtering on a column of the left-joined petition table drops items that have no
        // petition, because their N_PROCESSO is null.
        pesquisa = " AND PE.N_PROCESSO = "+Util.quotarStr(processo);
        String sql = "\n SELECT DISTINCT P.NOME AS DEVEDOR,D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, VL_PRINCIPAL_PAGO, DI.VL_CORRECAO, \n"
                + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || '  '||coalesce(AB.NOME || ' ', '') as ENDERECO, \n"
                + " D.DIVIDA_EM_PROTESTO, D.DIVIDA_PROTESTADA, D.DIVIDA_SUSPENSA, D.DT_PRESCRICAO\n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO   \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE  DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL \n"
                + " and (DI.ID_PARCELAMENTO = 0 or DI.ID_PARCELAMENTO IS NULL)\n"
                + " AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0)\n"
                + pesquisa + "\n"
                + " ORDER BY D.INSCRICAO, D.ID_EXERCICIO,DI.DT_VENCIMENTO ";
                
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);           
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) return lista;
        
        // Mapping is duplicated from getRelatorio line for line; a change to one loop must be
        // repeated in the other to keep both outputs alike.
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            if(qry.getString("EXECUCAO_PROTOCOLO").length() == 0){
                tab.setTexto_execucao("");
                tab.setExecucao("");
            }else{
                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                tab.setExecucao("EXECUÇÃO: "+qry.getString("EXECUCAO_PROTOCOLO"));
                vl_total_honorario += qry.getDouble("VL_TOTAL");
            }          
            
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setPrincipal_pago(qry.getDouble("VL_PRINCIPAL_PAGO"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setVl_total_honorario(vl_total_honorario);
            tab.setVl_honorario(vl_honorario);            
            tab.setDt_prescricao(qry.getDate("DT_PRESCRICAO"));                     
            
            if(qry.getInt("DIVIDA_EM_PROTESTO") == 1){
                tab.setStatus_protesto("EM PROTESTO");
            }else if(qry.getInt("DIVIDA_PROTESTADA") == 1){
                tab.setStatus_protesto("PROTESTADA");
            }else{
                tab.setStatus_protesto("");
            }
            if(qry.getInt("DIVIDA_SUSPENSA") == 1){
                tab.setStatus_suspensa("SUSPENSO POR DECISÃO JUDICIAL");
            }else{
                tab.setStatus_suspensa("");
            }           
            
            lista.add(tab);
        }
        return lista;    
    }    
    
    /**
     * With exibe true it shows the report and returns null; otherwise it returns the report as PDF
     * bytes. Null also comes back when no rows match or when filling fails, so a caller cannot
     * tell these cases apart by the return value.
     */
    public byte[] anexarRelatorio(String processo, Boolean exibe) {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            // Same reopen as in exibirRelatorio, since fecharConsulta closes c after each lookup.
            if (c == null || c.isClosed()) c = acesso.novaTransacao();
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            fecharConsulta(qry);
        }
        java.awt.Image image;
        ImageIcon imageIcon;
        imageIcon = new ImageIcon();
        if (logotipo_bytes != null) {
            image = Toolkit.getDefaultToolkit().createImage(logotipo_bytes);
            imageIcon.setImage(image);
        }
        // The process number goes through Util.desmascarar with the mask pattern before it is used
        // as the filter value.
        List lista = getRelatorioExtratoDivida(Util.desmascarar("#######-##.####.#.##.####",processo));

        if (lista.size() == 0) {
            // Disposes the dialog even though this path may never have shown it.
            progress.dispose();
            return null;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        if (imageIcon.getIconHeight() != -1 && imageIcon.getIconWidth() != -1) {
            parametros.put("brasao", imageIcon.getImage());
        }
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        // Opened once for both branches; each branch closes it in its finally block.
        java.io.InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_divida.jasper");
        
        if(exibe){
            try {
                if (!lista.isEmpty()) {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    // Kept on top because this path has no progress dialog disposal to hand focus
                    // back and may be called from behind other windows.
                    viewer.setAlwaysOnTop(true);
                    viewer.setVisible(true);
                }
            } catch (JRException ex) {
                Logger.getLogger(RptExtratoDivida.class.getName()).log(Level.SEVERE, null, ex);
                Util.erro("Falha ao gerar relatório.", ex);
            } finally {
                fecharStream(input);
            }
            // The viewer path returns no bytes even when the fill succeeded.
            return null;
        }
        try {
            impressao = JasperFillManager.fillReport(input, parametros, ds);
                      
            // Exports the filled report to an in-memory PDF byte array.
            return JasperExportManager.exportReportToPdf(impressao);

        } catch (Exception e) {
            e.printStackTrace();
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            fecharStream(input);
        }
        return null;
    }

    /**
     * Closes the template stream and ignores errors, so a failed close never hides the report
     * result.
     */
    private void fecharStream(java.io.InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
        }
    }
    
    
    
    /**
     * One row of the report. JRBeanCollectionDataSource reads fields through these getter names,
     * so renaming a getter breaks the matching template field.
     */
    static public class Tabela implements Cloneable {
        
        private String devedor;
        private java.util.Date dt_correcao;
        private int exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String endereco_cobranca;
        private String inscricao;
        private String tributo,execucao,texto_execucao;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double principal_pago;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private int id_parcelamento;
        private String status_protesto;
        private String status_suspensa;
        /**
         * vl_total_honorario holds the running total of execution-flagged rows up to this one;
         * vl_honorario is the fixed rate.
         */
        private double vl_total_honorario,vl_honorario;
        private Date dt_prescricao;
        
        public Date getDt_prescricao(){
            return dt_prescricao;
        }

        public void setDt_prescricao(Date dt_prescricao) {
            this.dt_prescricao = dt_prescricao;
        }
        
        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }
        
        public String getDevedor() {
            return devedor;
        }

        public Date getDt_correcao(){
            return dt_correcao;
        }
        
        public void setDt_correcao(Date dt_correcao){
            this.dt_correcao = dt_correcao;
        }
        
        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
        }

        public String getEndereco_cobranca() {
            return endereco_cobranca;
        }

        public void setEndereco_cobranca(String endereco_cobranca) {
            this.endereco_cobranca = endereco_cobranca;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }                

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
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

        public int getParcela() {
            return parcela;
        }

        /**
         * Takes an Integer that is unboxed into the int field, so passing null throws
         * NullPointerException; int arguments from the query are autoboxed.
         */
        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }
        
        public double getPrincipal_pago() {
            return principal_pago;
        }

        public void setPrincipal_pago(double principal_pago) {
            this.principal_pago = principal_pago;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }
        
        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public java.util.Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(java.util.Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getTexto_execucao() {
            return texto_execucao;
        }

        public void setTexto_execucao(String texto_execucao) {
            this.texto_execucao = texto_execucao;
        }

        public String getStatus_protesto() {
            return status_protesto;
        }

        public void setStatus_protesto(String status_protesto) {
            this.status_protesto = status_protesto;
        }

        public String getStatus_suspensa() {
            return status_suspensa;
        }

        public void setStatus_suspensa(String status_suspensa) {
            this.status_suspensa = status_suspensa;
        }

        public double getVl_total_honorario() {
            return vl_total_honorario;
        }

        public void setVl_total_honorario(double vl_total_honorario) {
            this.vl_total_honorario = vl_total_honorario;
        }

        public double getVl_honorario() {
            return vl_honorario;
        }

        public void setVl_honorario(double vl_honorario) {
            this.vl_honorario = vl_honorario;
        }        
        
        /**
         * Shallow copy through Object.clone; the class implements Cloneable, so the exception path
         * only wraps the checked exception.
         */
        public Tabela clonar(){
            try {
                return (Tabela) clone();
                
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
                
            }
                        
        }
    }

    
}
