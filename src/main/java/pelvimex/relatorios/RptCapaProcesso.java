/*
 * Builds the cover-sheet report for petitions and shows it in a viewer or sends it to a printer.
 * The constructor opens a progress dialog and a transaction. exibirRelatorio then reads the forum
 * and attorney configuration for the organ in Global.Orgao through that connection and closes it.
 * It next asks getRelatorio for one bean per petition and fills the compiled Jasper template with
 * both. getRelatorio filters open and installment debts with the caller's SQL fragment, runs one
 * detail query per petition, and advances the shared progress dialog as it goes.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCapaProcesso {

    /**
     * Supplies both the transaction used for the configuration query and the queries run by
     * getRelatorio.
     */
    private Acesso acesso;    
    /**
     * SQL fragment appended verbatim to both halves of the selection query in getRelatorio, so it
     * must start with a connector such as "and".
     */
    private String pesquisa = "";
    /**
     * Chooses between the on-screen viewer and direct printing once the report is filled.
     */
    private Boolean ver_tela = true;
    /**
     * Created in the constructor and shared by exibirRelatorio and getRelatorio; each exit path of
     * exibirRelatorio disposes or hides it.
     */
    private DlgProgresso progress;
    /**
     * Opened by the constructor, closed and set to null in exibirRelatorio's finally block, so a
     * later call reopens it.
     */
    private Connection c = null;

    /**
     * The dialog becomes visible here, before any query runs, so the caller must follow up with
     * exibirRelatorio, which is where it is disposed.
     */
    public RptCapaProcesso(Dialog pai, Acesso a, String where) {
         
        acesso = a;
        pesquisa = where;

        progress = new DlgProgresso(pai, 0, 0);        

        c = acesso.novaTransacao(); 

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label appears before the long-running work blocks the
        // event thread.
        progress.paint(progress.getGraphics());


    }

    /**
     * Must run after the constructor, since it relies on the progress dialog created there.
     */
    public void exibirRelatorio() {

        // CONFIGURACAO
        String nome_tribunal = null;
        String comarca = null;
        String logradouro = null;
        String numero = null;
        String fone = null;
        String cep = null;
        String bairro = null;
        String cidade = null;
        String uf = null;
        String convenio = null;
        
        String grupo = null;
        String acao = null;
        double vl_alcada = 0;
        String tp_distribuicao = null;
        
        String adv1 = null;
        int num_oab1 = 0;
        String adv2 = null;
        int num_oab2 = 0;

        byte[] brasao_bytes = null;

        // CODIGO DO FORUM
        String codigo_forum1 = "";
        String codigo_forum2 = "";
        
        // SQL
        String sql = " SELECT DC.ID_FORUM, F.NOME, F.VARA,F.CODIGO1,F.CODIGO2, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, "
                + "  F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO,  "
                + "  DC.BRASAO_ESTADO,DC.NUM_OAB AS NUM_OAB1, DC.PROCURADOR AS PROCURADOR1,"
                + "DC.NUM_OAB2 AS NUM_OAB2, DC.PROCURADOR2 AS PROCURADOR2, DC.GRUPO_EXECUCAO,DC.ACAO_EXECUCAO, DC.VL_ALCADA, DC.TP_DISTRIBUICAO"
                + " FROM DIVIDA_CONFIGURACAO DC  "
                + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "                
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "              
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "               
                + " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {

            // Reopens a transaction when the previous call's finally block has already closed and
            // cleared it.
            if (c == null) c = acesso.novaTransacao();
            ResultSet qry = c.createStatement().executeQuery(sql);

            // The result of next() is not checked. If no configuration row exists, the first
            // column read throws, the catch prints the message, and the report is still filled
            // with these locals left null or zero.
            qry.next();

            nome_tribunal = qry.getString("NOME");
            comarca = qry.getString("COMARCA");
            
            codigo_forum1 = qry.getString("CODIGO1");
            codigo_forum2 = qry.getString("CODIGO2");
            
            logradouro = qry.getString("LOGRADOURO");
            numero = qry.getString("NUMERO");
            fone = qry.getString("FONE");
            cep = qry.getString("CEP");
            bairro = qry.getString("BAIRRO");
            cidade = qry.getString("CIDADE");
            uf = qry.getString("UF");

            // Any value containing "SP" after upper-casing, such as "sp", is replaced by the full
            // state name printed on the cover.
            if (uf != null && uf.toUpperCase().indexOf("SP") != -1) {
                uf = "SÃO PAULO";
            }

            convenio = qry.getString("CONVENIO");
            brasao_bytes = qry.getBytes("BRASAO_ESTADO");
            num_oab1 = qry.getInt("NUM_OAB1");
            adv1 = qry.getString("PROCURADOR1");
            num_oab2 = qry.getInt("NUM_OAB2");
            adv2 = qry.getString("PROCURADOR2");
            
            grupo = qry.getString("GRUPO_EXECUCAO");
            acao = qry.getString("ACAO_EXECUCAO");
            vl_alcada = qry.getDouble("VL_ALCADA");
            tp_distribuicao = qry.getString("TP_DISTRIBUICAO");

        } catch (Exception e) {

            // NAO FOI POSSIVEL OBTER O TRIBUNAL.
            System.out.println("Falha ao obter Tribunal. " + e);
        } finally {
            // Closing here frees the connection before the slow per-petition queries. getRelatorio
            // uses acesso.newQuery and never touches c.
            try {
                if (c != null) c.close();
            } catch (Exception e) {
            }
            c = null;
        }

        // With no stored image, this icon stays empty and getImage() returns null, so the "brasao"
        // parameter is null.
        ImageIcon logotipo = new ImageIcon();

        if (brasao_bytes != null) {
            // Toolkit decodes the raw bytes (GIF, JPEG or PNG) into an AWT image for the template.
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // RELATORIO
        List lista;
        // The dialog is disposed before rethrowing so a failed query does not leave it open on
        // screen.
        try {
            lista = getRelatorio(pesquisa);
        } catch (RuntimeException e) {
            progress.dispose();
            throw e;
        }

        // The Jasper data source reads each Tabela through its getters, so field names in the
        // template must match the bean properties, for example n_processo_semzero for
        // getN_processo_semzero.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Keys must match the parameter names declared in capa_processo.jasper. A key the template
        // does not declare is not used.
        Map parametros = new HashMap();

        parametros.put("nome", nome_tribunal);

        parametros.put("brasao", logotipo.getImage());
        parametros.put("comarca", comarca);
        parametros.put("logradouro", logradouro);
        parametros.put("numero", numero);
        parametros.put("fone", fone);
        parametros.put("cep", cep);
        parametros.put("bairro", bairro);
        parametros.put("cidade", cidade);
        parametros.put("uf", uf);
        parametros.put("convenio", convenio);
        parametros.put("usuario", Global.Usuario.nome);

        parametros.put("num_oab1", num_oab1);
        parametros.put("adv1", adv1);
        parametros.put("num_oab2", num_oab2);
        parametros.put("adv2", adv2);
        
        parametros.put("grupo", grupo);
        parametros.put("acao", acao);
        parametros.put("vl_alcada", vl_alcada);
        parametros.put("tp_distribuicao", tp_distribuicao);
        
        parametros.put("codigo_forum1", codigo_forum1);
        parametros.put("codigo_forum2", codigo_forum2);

        JasperPrint impressao = null;
        InputStream input = null;

        try {

            input = getClass().getResourceAsStream("/pelvimex/jasper/capa_processo.jasper");

            // Fills the template with the configuration parameters and one detail band per Tabela
            // in lista.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            progress.dispose();

            if (ver_tela) {

                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);

                // Excludes the viewer from application-modal blocking, so it stays usable while
                // the modal parent dialog is open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

                viewer.setVisible(true);
                System.out.println("Terminado impressão:" + hora());

            } else {

                progress.setVisible(false);
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);

            }
        } catch (Exception e) {

            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);

        } finally {
            try {
                if (input != null) input.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The same fragment is appended to both UNION ALL halves. Only aliases present in both, DPE
     * and V, resolve in each half, because D exists only in the first half and DP means a
     * different table in the second. A petition matched by both halves appears twice and yields
     * two beans.
     */
    public List getRelatorio(String pesquisa) {      

        List lista = new ArrayList();        

        String sql_selecao = " select DISTINCT DPE.ID_PETICAO AS PETICAO, DPE.N_EXECUCAO,V.VARA , DPE.DIVIDA_PARCELADA\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                + " inner join DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DI.ID_PETICAO\n"
                + " left join DIVIDA_VARA V ON V.ID_VARA = DPE.VARA \n"
                + " where DPE.DT_PETICAO IS NOT NULL\n"
                + " and d.cancelado_divida=0\n "
                + pesquisa
                
                + "\n UNION ALL -- PARCELAMENTOS \n"
                
                + " select DISTINCT DPE.ID_PETICAO AS PETICAO, DPE.N_EXECUCAO,V.VARA ,DPE.DIVIDA_PARCELADA\n"
                + " FROM DIVIDA_PARCELAMENTO DP\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                + " inner join DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DPI.ID_PETICAO\n"
                + " left join DIVIDA_VARA V ON V.ID_VARA = DPE.VARA \n"
                + " where DPE.DT_PETICAO IS NOT NULL\n"
                + " and DP.CANCELADO_PARCELAMENTO = 0\n " 
                + pesquisa             
                + "\n ORDER BY PETICAO";

        EddyDataSource.Query qry0 = acesso.newQuery(sql_selecao);                           

        // The maximum equals the number of selected rows, and each loop pass adds one. With 3 rows
        // the bar goes 1/3, 2/3, 3/3, even for rows that are later skipped.
        progress.setMaxProgress(qry0.getRowCount());

        System.out.println("Feito sql geral: " + hora());
        
        // Returning an empty list still lets exibirRelatorio fill the template, which then has no
        // detail rows.
        if (qry0.getRowCount() == 0) {

            return lista;
        }
        
        int count = 0;
       
        while (qry0.next()) {
            
            String sql = "";
            progress.setProgress(progress.getProgress()+1);
            count++;
            
            EddyDataSource.Query qry;
            
            // DIVIDA_PARCELADA equal to 0 selects the open-debt query. Any other value reaches the
            // petition through DIVIDA_PARCELAMENTO and DIVIDA_PARCELAMENTO_ITEM instead.
            if( qry0.getInt("DIVIDA_PARCELADA") == 0 ) // DIVIDAS ABERTAS
            {            
                // CAST(N_PROCESSO AS INTEGER) drops leading zeros, for example "000123" becomes
                // 123, read back as the string "123". ORDER BY D.INSCRICAO with LIMIT 1 keeps only
                // the row with the lowest inscription.
                sql = " select DISTINCT DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, P.NOME, P.CPF_CNPJ,  L.NOME AS LOGRADOURO, \n"
                + " DE.NUMERO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF,  DI.ID_PETICAO,  D.INSCRICAO, DE.CEP, \n"
                + " DP.N_EXECUCAO, DP.N_PROCESSO,CAST(N_PROCESSO AS INTEGER ) AS N_PROCESSO_SEMZERO, \n"
                + " DP.DT_PETICAO, CAST(DP.DT_EXECUCAO AS TIME), DP.VL_TOTAL,DP.VARA AS ID_VARA, \n"
                + " EXERCICIO_EXECUCAO, V.VARA, V.DIRETOR \n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"
                + " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO \n"
                + " left join DIVIDA_VARA V ON V.ID_VARA = DP.VARA\n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " where DP.DT_PETICAO IS NOT NULL\n"
                + " and DP.ID_PETICAO = " + qry0.getInt("PETICAO")
                + "\n ORDER BY D.INSCRICAO \n"
                + " LIMIT 1";

                qry = acesso.newQuery(sql);
                
                System.out.println("Feito sql divida aberta, registro: " +count+ " - " + hora());
            
            } 
            else //  DIVIDAS PARCELADAS
            {
                // Same columns as the open-debt query, so the bean filling below serves both
                // branches.
                sql = " select DISTINCT DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, P.NOME, P.CPF_CNPJ,  L.NOME AS LOGRADOURO, \n"
                + " DE.NUMERO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF,  DPE.ID_PETICAO,  D.INSCRICAO, DE.CEP, \n"
                + " DPE.N_EXECUCAO, DPE.N_PROCESSO,CAST(N_PROCESSO AS INTEGER ) AS N_PROCESSO_SEMZERO, \n"
                + " DPE.DT_PETICAO, CAST(DPE.DT_EXECUCAO AS TIME), DPE.VL_TOTAL,DPE.VARA AS ID_VARA, \n"
                + " EXERCICIO_EXECUCAO, V.VARA, V.DIRETOR \n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                + " inner join DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DPI.ID_PETICAO \n"
                + " left join DIVIDA_VARA V ON V.ID_VARA = DPE.VARA\n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " where DPE.DT_PETICAO IS NOT NULL\n"
                + " and DPE.ID_PETICAO = " + qry0.getInt("PETICAO")
                + "\n ORDER BY D.INSCRICAO \n"
                + " LIMIT 1";

                qry = acesso.newQuery(sql);
                
            }
            
            // A petition whose detail rows are all removed by the inner joins, for example one
            // with no DIVIDA_ENDERECO match, is skipped. The list can therefore be shorter than
            // the progress maximum.
            if( qry.getRowCount() == 0 ) continue;

            if (qry.next()) { // SO PEGA O PRIMEIRO REGISTRO DA PETICAO
                
                System.out.println("Imprimindo registro: " +count+ " - " + hora());

                Tabela tab = new Tabela();

                tab.setNome(qry.getString("NOME"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setN_execucao(qry.getString("N_EXECUCAO"));               
                tab.setN_processo(qry.getString("N_PROCESSO"));                
                tab.setN_processo_semzero(qry.getString("N_PROCESSO_SEMZERO"));                
                tab.setId_vara(qry.getInt("ID_VARA"));
                tab.setVara(qry.getString("VARA"));
                tab.setDiretor(qry.getString("DIRETOR"));
                tab.setDt_peticao(qry.getDate("DT_PETICAO"));
                // Reads the column produced by the unaliased CAST of DT_EXECUCAO to TIME, stored
                // as text.
                tab.setHora_execucao(qry.getString("DT_EXECUCAO"));
                tab.setExer_execucao(qry.getString("EXERCICIO_EXECUCAO"));
                tab.setId_peticao(qry.getInt("ID_PETICAO"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setUf(qry.getString("UF"));

                lista.add(tab);
            }

           
        }

        return lista;

    }
    
    /**
     * Fields are not zero-padded, so 09:05:03 is returned as "9:5:3". It is used only in console
     * trace messages.
     */
    public String hora()
    {
        StringBuilder sb = new StringBuilder();
 
        GregorianCalendar d = new GregorianCalendar();
  
        sb.append( d.get(GregorianCalendar.HOUR_OF_DAY) );
        sb.append( ":" );
        sb.append( d.get(GregorianCalendar.MINUTE) );
        sb.append( ":" );
        sb.append( d.get(GregorianCalendar.SECOND) );
 
        return sb.toString();
    }

    /**
     * One instance per petition. Its getters are the only path by which the Jasper data source
     * reaches these values.
     */
    public static class Tabela implements Cloneable {       

        private String nome;
        private String cidade;
        private String n_execucao;
        private String n_processo;
        private String n_processo_semzero;
        private Date dt_peticao;
        private String hora_execucao;
        private String exer_execucao;
        private int id_peticao;
        private double vl_total;
        private String uf;
        private int id_vara;
        private String vara;
        private String diretor;

        public String getDiretor() {
            return diretor;
        }

        public void setDiretor(String diretor) {
            this.diretor = diretor;
        }
        
        public int getId_vara() {
            return id_vara;
        }

        public void setId_vara(int id_vara) {
            this.id_vara = id_vara;
        }

        public String getVara() {
            return vara;
        }

        public void setVara(String vara) {
            this.vara = vara;
        }
        
        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }
        
        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }        

        public Date getDt_peticao() {
            return dt_peticao;
        }

        public void setDt_peticao(Date dt_peticao) {
            this.dt_peticao = dt_peticao;
        }

        public String getHora_execucao() {
            return hora_execucao;
        }

        public void setHora_execucao(String hora_execucao) {
            this.hora_execucao = hora_execucao;
        }        

        public String getExer_execucao() {
            return exer_execucao;
        }

        public void setExer_execucao(String exer_execucao) {
            this.exer_execucao = exer_execucao;
        }        

        public int getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }

        public String getN_execucao() {
            return n_execucao;
        }

        public void setN_execucao(String n_execucao) {
            this.n_execucao = n_execucao;
        }

        public String getN_processo() {
            return n_processo;
        }

        public void setN_processo(String n_processo) {
            this.n_processo = n_processo;
        }

        public String getN_processo_semzero() {
            return n_processo_semzero;
        }

        public void setN_processo_semzero(String n_processo_semzero) {
            this.n_processo_semzero = n_processo_semzero;
        }       

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }        

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Object.clone gives a shallow copy, so the copy shares the same Date instance in
         * dt_peticao. Because the class implements Cloneable, the wrapped exception is not reached
         * in practice.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
