/*
 * Builds a debtor certificate report with JasperReports and either shows it in a viewer or sends
 * it to the printer. The constructor opens a progress dialog and a transaction connection.
 * exibirRelatorio reads the organ header (name, logo, chief, city, sector) through that connection
 * and then closes it. It asks getRelatorio for one Tabela bean per result row, using the debt
 * query or the address-only query depending on certidao_negativa. It then fills the compiled
 * template with those beans and the header parameters. The progress dialog shared by both methods
 * is sized to the row count and disposed once filling ends.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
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
 * Create one instance per report: the connection opened in the constructor is closed at the end of
 * the header query, so a second exibirRelatorio call on the same instance would prepare its
 * statement on a closed connection.
 */
public class RptCertidaoNegativa {
    
    private Acesso acesso;
    /**
     * Connection obtained from acesso.novaTransacao(), used only for the organ header query and
     * closed right after it.
     */
    private Connection c;
    /**
     * Progress dialog shared by the constructor, exibirRelatorio and getRelatorio; getRelatorio
     * sets its maximum to the row count and advances it one step per row.
     */
    private DlgProgresso progress;
    /**
     * SQL fragment appended verbatim to the chosen query; an empty string makes getRelatorio
     * return no rows.
     */
    private String pesquisa = "";
    /**
     * SQL fragment appended after the GROUP BY of the debt query only; the address-only query
     * ignores it.
     */
    private String ordem = "";
    /**
     * True opens the on-screen viewer; false prints directly with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses the query in getRelatorio: true runs the grouped debt query, false runs the
     * address-only query.
     */
    private Boolean certidao_negativa;
    private Boolean certidao_positiva;
    private String texto = "";    
    
    /**
     * Shows the progress dialog immediately, before any query runs, so the user sees it while the
     * report is built on the same thread.
     */
    public RptCertidaoNegativa(Dialog pai,Acesso a,String ordem,String pesquisa,boolean certidao_negativa,boolean certidao_positiva, String texto){        
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai,0,0);
        c = acesso.novaTransacao(); 
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog synchronously so the label is drawn now; otherwise the blocking
        // queries that follow would delay the repaint.
        progress.paint(progress.getGraphics());
        
        this.certidao_negativa = certidao_negativa;
        this.certidao_positiva = certidao_positiva;
        this.texto = texto;
    }
    

    /*
     * Monta o relatório e o exibe na tela ou envia para a impressora.
     */
    public void exibirRelatorio(){
        // Header values start empty, so if the organ query fails the report is still filled with
        // blank header parameters instead of nulls.
        String orgao="", chefe="", titulo_chefe="",cidade="",setor="";
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR "+
                     "   FROM CONTABIL_ORGAO CO "+
                     " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "+
                     " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE WHERE CO.ID_ORGAO = ? ";
        ResultSet qry = null;
        byte [] logotipo_bytes = null;
        try {
            java.sql.PreparedStatement st = c.prepareStatement(sql);
            // The organ comes from the global current-organ id, so the header always describes the
            // logged-in organ, not the debtors being listed.
            st.setString(1, pelvimex.Global.Orgao.id);
            qry = st.executeQuery();
            // The return value of next() is not checked: with no matching organ row the getters
            // throw, Util.erro reports it, and the header fields keep whatever was read before the
            // failure.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            chefe = qry.getString(3);
            titulo_chefe = qry.getString(4);
            cidade = qry.getString(5);
            setor = qry.getString(6);
            
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                // Closing the statement also closes its result set, per JDBC.
                if (qry != null) qry.getStatement().close();
            } catch (Exception ex) {
            }
            try {
                // Closed here, before the report is filled, so getRelatorio does not use this
                // connection; it queries through acesso.newQuery instead.
                c.close();
            } catch (Exception ex) {
            }
        }
        ImageIcon logotipo = new ImageIcon();
        // With no stored logo the icon keeps no image, so the brasao parameter becomes null and
        // the template gets no picture.
        if (logotipo_bytes!=null) logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));

        // Runs the detail query now, while the progress dialog is still visible, so the bar
        // advances as rows are read.
        List lista = getRelatorio(ordem,pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        //DATA COMPLETA        
        Date data = new Date();
        String date = null;
        // Quoted ' de ' is literal text, MMMMM yields the full month name in the default locale,
        // and the result is uppercased when stored in the data parameter.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        //dados dinamicos do relatorio
        Map parametros = new HashMap();
        // The same organ name is passed under two keys because the template reads both orgao and
        // orgao1.
        parametros.put("orgao",orgao);
        parametros.put("orgao1",orgao);
        parametros.put("brasao",logotipo.getImage());
        parametros.put("chefe",chefe);
        parametros.put("titulo_chefe",titulo_chefe);
        parametros.put("cidade",cidade);
        parametros.put("data",date.toUpperCase());
        parametros.put("setor",setor);
        parametros.put("texto",texto);
        
        
        JasperPrint impressao = null;
        InputStream input = null;
        
        try {            
            input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_negativa.jasper");
            // Fills the compiled template with the header parameters and one detail row per Tabela
            // bean, reading the bean getters by property name.
            impressao = JasperFillManager.fillReport(input,parametros,ds); 
            // Dismissed before the viewer opens so the progress dialog does not stay over it; the
            // finally block disposes it again in case filling threw.
            progress.dispose();
            if(ver_tela){
                // The false argument keeps the viewer from exiting the whole application when it
                // is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable even while the modal parent dialog is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                // The false argument skips the print dialog, so the report goes straight to the
                // default printer.
                JasperPrintManager.printReport(impressao, false); 
  
            }
            
        } catch (Exception e) {
           Util.erro("Falha ao gerar relatório.", e);
           System.out.println("Falha ao gerar relatório. " +e);
        } finally {
            progress.dispose();
            try {
                if (input != null) input.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns a list of Tabela beans for the report, or an empty list when pesquisa is empty or
     * the query finds no rows; the template is then filled with no detail rows.
     */
    public List getRelatorio(String ordem,String pesquisa){
        List lista = new ArrayList(); 
        
        // Guard for an empty filter: the user is warned and nothing is queried.
        if (pesquisa.equals("")){
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        
        // certidao_negativa is always set from a primitive boolean in the constructor, so the
        // unboxing here cannot meet null.
        if (certidao_negativa == true){
            // Keeps only items with nothing paid, not in installments and on debts not cancelled.
            // It groups per debt, person, exercise, inscription, petition and address, counting
            // items into PARCELA and summing the amounts. pesquisa sits right after the last AND
            // condition, so it must continue the WHERE clause, for example by starting with AND.
            // ordem comes after the GROUP BY and must be empty or an ORDER BY clause. Both address
            // joins are inner, so a debt lacking either the main or the correspondence address row
            // is left out.
            String sql = " SELECT DISTINCT D.ID_DIVIDA,D.ID_PESSOA,P.NOME AS DEVEDOR, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO,DI.ID_PETICAO, DT.DESCRICAO AS TRIBUTO,  "+            
            "COUNT(DI.PARCELA)AS PARCELA, SUM(DI.VL_PRINCIPAL)AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA)AS VL_MULTA,  "+
            "SUM(DI.VL_JUROS)AS VL_JUROS,  SUM(DI.VL_TOTAL) AS VL_CORRIGIDO,   L.NOME AS LOGRADOURO, DE.NUMERO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP "+
            ",DE.QUADRA, DE.LOTE, DE.COMPLEMENTO, "+
            "LC.NOME AS LOGRADOURO_C, DE.NUMERO_C, BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, DE.COMPLEMENTO_C"+               
            "  FROM DIVIDA D   "+    
            "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA   "+   
            "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO AND PE.DIVIDA_PARCELADA = 0  "+
            "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA   "+    
            "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO   "+    
            "INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = P.ID_PESSOA AND DE.ID_DIVIDA_TIPO = D.ID_TIPO AND DE.INSCRICAO = D.INSCRICAO "+
            "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE "+ 
            "INNER JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND DE.ID_CIDADE_C = LC.ID_CIDADE "+
            "INNER JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE  "+
            "INNER JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C  "+
            "INNER JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE  "+                
            "INNER JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C "+
            "WHERE DI.VL_PAGO=0   "+
            "AND DI.PARCELADO=0   "+
            "AND D.CANCELADO_DIVIDA=0  "+                             
            pesquisa+
            " GROUP BY D.ID_DIVIDA, D.ID_PESSOA,P.NOME, P.CPF_CNPJ, P.RG, D.ID_EXERCICIO, D.INSCRICAO, DI.ID_PETICAO, "+
            "DT.DESCRICAO, L.NOME, DE.NUMERO, B.NOME, C.NOME, C.UF "+
            ",DE.CEP ,DE.QUADRA, DE.LOTE, DE.COMPLEMENTO, LC.NOME , "+
            "DE.NUMERO_C, BC.NOME , CC.NOME , CC.UF, DE.CEP_C, DE.COMPLEMENTO_C    "+ordem;
            
            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The bar's maximum is the row count, and each loop pass below adds one.
            this.progress.setMaxProgress(qry.getRowCount());
        
            if (qry.getRowCount()==0) return lista;

            while (qry.next()){
                // Advances from the current value, so it relies on the progress starting at zero,
                // as set in the constructor.
                this.progress.setProgress(this.progress.getProgress()+1);
                Tabela tab= new Tabela();
                // Fixed title on every bean, read by the template for its heading.
                tab.setTitulo("CERTIDÃO NEGATIVA");
                tab.setDevedor(qry. getString("DEVEDOR"));
                tab.setCpf(qry. getString("CPF_CNPJ"));
                tab.setRg(qry. getString("RG"));
                tab.setTributo(qry. getString("TRIBUTO"));
                tab.setExercicio(qry. getInt("ID_EXERCICIO"));
                tab.setInscricao(qry. getString("INSCRICAO"));
                tab.setId_divida(qry. getInt("ID_DIVIDA"));
                // PARCELA is the count of grouped items, so a debt with three unpaid items gives
                // 3.
                tab.setParcela(qry. getInt("PARCELA"));
                tab.setVl_principal(qry. getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(qry. getDouble("VL_CORRECAO"));
                tab.setVl_multa(qry. getDouble("VL_MULTA"));
                tab.setVl_juros(qry. getDouble("VL_JUROS"));
                // VL_CORRIGIDO is the sum of each item's VL_TOTAL, not a sum computed from the
                // four columns above.
                tab.setVl_corrigido(qry. getDouble("VL_CORRIGIDO"));
                tab.setLogradouro(qry. getString("LOGRADOURO"));
                tab.setBairro(qry. getString("BAIRRO"));
                tab.setCidade(qry. getString("CIDADE"));
                tab.setUf(qry. getString("UF"));
                tab.setNumero(qry. getString("NUMERO"));
                tab.setCep(qry. getString("CEP"));
                tab.setQuadra(qry. getString("QUADRA"));
                tab.setLote(qry. getString("LOTE"));
                tab.setComplemento(qry. getString("COMPLEMENTO"));
                tab.setLogradouro_c(qry. getString("LOGRADOURO_C"));
                tab.setBairro_c(qry. getString("BAIRRO_C"));
                tab.setCidade_c(qry. getString("CIDADE_C"));
                tab.setUf_c(qry. getString("UF_C"));
                tab.setNumero_c(qry. getString("NUMERO_C"));
                tab.setCep_c(qry. getString("CEP_C"));
                tab.setComplemento_c(qry. getString("COMPLEMENTO_C"));
                lista.add(tab);
            }
        }else{
        // Returns one row per distinct person, inscription and address pair, with no debt columns
        // and no fixed WHERE clause. Here pesquisa must bring its own WHERE, and ordem is not
        // appended, so row order is whatever the database returns.
        String sql = " SELECT DISTINCT D.ID_PESSOA,P.NOME AS DEVEDOR, P.CPF_CNPJ, P.RG, D.INSCRICAO, L.NOME AS LOGRADOURO, " +
            " DE.NUMERO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP "+
            ",DE.QUADRA, DE.LOTE, DE.COMPLEMENTO, "+
            " LC.NOME AS LOGRADOURO_C, DE.NUMERO_C, BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, "+ 
            " DE.COMPLEMENTO_C   FROM DIVIDA D    "+  
            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA    "+  
            " INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = P.ID_PESSOA AND DE.ID_DIVIDA_TIPO = D.ID_TIPO AND DE.INSCRICAO = D.INSCRICAO "+
            " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE "+  
            " INNER JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND DE.ID_CIDADE_C = LC.ID_CIDADE "+ 
            " INNER JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE  "+  
            " INNER JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C  "+  
            " INNER JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE  "+                
            " INNER JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C "+               
            pesquisa;
            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            this.progress.setMaxProgress(qry.getRowCount());
            
            if (qry.getRowCount()==0) return lista;
            while (qry.next()){
                this.progress.setProgress(this.progress.getProgress()+1);
                Tabela tab= new Tabela();
                // This branch fills only identity and address data, so the debt fields below are
                // set to null or zero explicitly instead of being read from the query.
                tab.setTitulo("CERTIDÃO POSITIVA");
                tab.setDevedor(qry. getString("DEVEDOR"));
                tab.setCpf(qry. getString("CPF_CNPJ"));
                tab.setRg(qry. getString("RG"));
                tab.setInscricao(qry. getString("INSCRICAO"));
                // Sets null rather than keeping the empty-string default, so the template sees a
                // null tributo in this branch.
                tab.setTributo(null);
                tab.setExercicio(0);
                tab.setId_divida(0);
                tab.setParcela(0);
                tab.setVl_principal(0);
                tab.setVl_correcao(0);
                tab.setVl_multa(0);
                tab.setVl_juros(0);
                tab.setVl_corrigido(0);
                tab.setLogradouro(qry. getString("LOGRADOURO"));
                tab.setBairro(qry. getString("BAIRRO"));
                tab.setCidade(qry. getString("CIDADE"));
                tab.setUf(qry. getString("UF"));
                tab.setNumero(qry. getString("NUMERO"));
                tab.setCep(qry. getString("CEP"));
                tab.setQuadra(qry. getString("QUADRA"));
                tab.setLote(qry. getString("LOTE"));
                tab.setComplemento(qry. getString("COMPLEMENTO"));
                tab.setLogradouro_c(qry. getString("LOGRADOURO_C"));
                tab.setBairro_c(qry. getString("BAIRRO_C"));
                tab.setCidade_c(qry. getString("CIDADE_C"));
                tab.setUf_c(qry. getString("UF_C"));
                tab.setNumero_c(qry. getString("NUMERO_C"));
                tab.setCep_c(qry. getString("CEP_C"));
                tab.setComplemento_c(qry. getString("COMPLEMENTO_C"));
                lista.add(tab);
            }
        }
        return lista;
    }
    

   /**
    * JavaBean row for JRBeanCollectionDataSource: each getter name, such as getVl_multa, exposes a
    * property the template reads by name. All fields start as empty strings or zero, so a value
    * that is never set shows blank or zero instead of null.
    */
   public static class Tabela implements Cloneable{
        
        private String devedor =""; 
        private String cpf =""; 
        private String rg =""; 
        private String tributo =""; 
        private int exercicio =0; 
        private String inscricao =""; 
        private String logradouro =""; 
        private String numero =""; 
        private String quadra =""; 
        private String lote =""; 
        private String complemento =""; 
        private String bairro =""; 
        private String cidade =""; 
        private String uf =""; 
        private String cep ="";  
        private int parcela =0; 
        /**
         * The only field that defaults to null; neither query branch sets it.
         */
        private Date dt_venc =null; 
        private double vl_principal =0;  
        private double vl_correcao =0; 
        private double vl_multa =0; 
        private double vl_juros =0; 
        private double vl_corrigido =0;         
        private int id_divida =0; 
        
        /**
         * Fields ending in _c hold the second address, joined through the _C columns of
         * DIVIDA_ENDERECO, kept apart from the main address fields above.
         */
        private String logradouro_c =""; 
        private String numero_c =""; 
        private String bairro_c =""; 
        private String cidade_c =""; 
        private String uf_c =""; 
        private String cep_c ="";
        private String complemento_c =""; 
        
        /**
         * Set by getRelatorio to a different text in each branch so one template can serve both
         * certificate kinds.
         */
        private String titulo =""; 

        public String getTitulo(){
            return titulo;
        }

        public void setTitulo(String titulo){
            this.titulo = titulo;
        }

        public String getBairro_c() {
            return bairro_c;
        }
        
        public void setBairro_c(String bairro_c){
            this.bairro_c=bairro_c;          
        }
        
        public String getCep_c() {
            return cep_c;
        }
        
        public void setCep_c(String cep_c){
            this.cep_c=cep_c;          
        }
        
        public String getCidade_c() {
            return cidade_c;
        }
        
        public void setCidade_c(String cidade_c){
            this.cidade_c=cidade_c;          
        }
        
        public String getComplemento_c() {
            return complemento_c;
        }
        
        public void setComplemento_c(String complemento_c){
            this.complemento_c=complemento_c;          
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }
        
        public void setLogradouro_c(String logradouro_c){
            this.logradouro_c=logradouro_c;          
        }
        
        public String getNumero_c() {
            return numero_c;
        }
        
        public void setNumero_c(String numero_c){
            this.numero_c=numero_c;          
        }
        
        public String getUf_c() {
            return uf_c;
        }
        
        public void setUf_c(String uf_c){
            this.uf_c=uf_c;          
        }
        
        public int getId_divida() {
            return id_divida;
        }
        
        public void setId_divida(int id_divida){
            this.id_divida=id_divida;          
        }

        public String getBairro() {
            return bairro;
        }
        
        public void setBairro(String bairro){
            this.bairro=bairro;          
        }
        
        public String getCep() {
            return cep;
        }
        
        public void setCep(String cep){
            this.cep=cep;          
        }
        
        public String getCidade() {
            return cidade;
        }
        
        public void setCidade(String cidade){
            this.cidade=cidade;          
        }
        
        public String getComplemento() {
            return complemento;
        }
        
        public void setComplemento(String complemento){
            this.complemento=complemento;          
        }
        
        public String getCpf() {
            return cpf;
        }
        
        public void setCpf(String cpf){
            this.cpf=cpf;          
        }

        public String getDevedor() {
            return devedor;
        }
        
        public void setDevedor(String devedor){
            this.devedor=devedor;          
        }
        
        public Date getDt_venc() {
            return dt_venc;
        }
        
        public void setDt_venc(Date dt_venc){
            this.dt_venc=dt_venc;          
        }
        
        public int getExercicio() {
            return exercicio;
        }
        
        public void setExercicio(int exercicio){
            this.exercicio=exercicio;          
        }
        
        public String getInscricao() {
            return inscricao;
        }
        
        public void setInscricao(String inscricao){
            this.inscricao=inscricao;          
        }
        
        public String getLogradouro() {
            return logradouro;
        }
        
        public void setLogradouro(String logradouro){
            this.logradouro=logradouro;          
        }
        
        public String getLote() {
            return lote;
        }
        
        public void setLote(String lote){
            this.lote=lote;          
        }
        
        public String getNumero() {
            return numero;
        }
        
        public void setNumero(String numero){
            this.numero=numero;          
        }
        
        public int getParcela() {
            return parcela;
        }
        
        public void setParcela(int parcela){
            this.parcela=parcela;          
        }

        public String getQuadra() {
            return quadra;
        }
        
        public void setQuadra(String quadra){
            this.quadra=quadra;          
        }
        
        public String getRg() {
            return rg;
        }
        
        public void setRg(String rg){
            this.rg=rg;          
        }
        
        public String getTributo() {
            return tributo;
        }
        
        public void setTributo(String tributo){
            this.tributo=tributo;          
        }
        
        public String getUf() {
            return uf;
        }
        
        public void setUf(String uf){
            this.uf=uf;          
        }
        
        public double getVl_correcao() {
            return vl_correcao;
        }
        
        public void setVl_correcao(double vl_correcao){
            this.vl_correcao=vl_correcao;          
        }
        
        public double getVl_corrigido() {
            return vl_corrigido;
        }
        
        public void setVl_corrigido(double vl_corrigido){
            this.vl_corrigido=vl_corrigido;          
        }
        
        public double getVl_juros() {
            return vl_juros;
        }
        
        public void setVl_juros(double vl_juros){
            this.vl_juros=vl_juros;          
        }
        
        public double getVl_multa() {
            return vl_multa;
        }
        
        public void setVl_multa(double vl_multa){
            this.vl_multa=vl_multa;          
        }
        
        public double getVl_principal() {
            return vl_principal;
        }
        
        public void setVl_principal(double vl_principal){
            this.vl_principal=vl_principal;          
        }

        /**
         * Returns a shallow copy through Object.clone: the Strings are immutable, but the copy
         * shares the same dt_venc Date object. The class implements Cloneable, so the checked
         * exception is only wrapped to keep callers free of a throws clause.
         */
        public Tabela clonar(){
            try{
                return (Tabela)clone();
            }
            catch (CloneNotSupportedException ex){
                throw new RuntimeException(ex);
            }
        }              
    }    
}
