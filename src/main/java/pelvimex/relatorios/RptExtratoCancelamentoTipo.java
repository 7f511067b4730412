/*
 * Builds a summary of cancelled debts with one row per debtor, tax id, address, cancellation year
 * and month and cancellation reason, carrying the number of debts in that group. It also builds a
 * text block that totals the counts per reason. getRelatorio fills both the returned bean list and
 * the totalizacao field. exibirRelatorio calls it before putting totalizacao into the report
 * parameters, so that order must be kept. The issuing body's name and logo are read first over the
 * connection opened by the constructor, which is then closed and cleared.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoCancelamentoTipo
{

   
    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private Boolean ver_tela = true;
    /**
     * Filled by getRelatorio with one line per reason; each call appends to the text already held.
     */
    private String totalizacao = "";
    private Connection c = null;
    
    
    
   public RptExtratoCancelamentoTipo(Acesso a, String ordem, String pesquisa)
   {
      this.acesso = a;
      this.ordem = ordem;
      this.pesquisa = pesquisa;
      c = acesso.novaTransacao();
   }

    public void exibirRelatorio()
   {
      String orgao = null;
      String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO "
              + "WHERE ID_ORGAO = "; 
      sql += Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;
      byte[] logotipo_bytes = null;
      try
        {
            if (c == null)
                c = acesso.novaTransacao();
            qry = c.createStatement().executeQuery(sql);
            // next() is not checked; with no row the getString throws, the error is reported and
            // the report continues with a null body name.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            Util.erro("Falha ao obter órgão.",e);
        }
        finally
        {
            // Only the connection is closed here; clearing it lets a repeated call reopen one
            // above.
            if (c != null)
                try { c.close(); } catch (Exception ex) { }
            c = null;
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
      List lista = getRelatorio(ordem, pesquisa);
      // An empty result shows an alert and stops before the template is filled.
      if (lista.size() == 0) 
      {
         Util.mensagemAlerta("Relatorio sem pagina!");
         return;
      }
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      Map parametros = new HashMap();
      // totalizacao already holds the per-reason lines here because getRelatorio ran above.
      parametros.put("totalizacao", totalizacao);
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);
      JasperPrint impressao = null;
      InputStream input = null;
      try
      {
         input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento_tipo.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (this.ver_tela)
         {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
         }
         else
         {
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e)
      {
         Util.erro("Falha ao gerar relatório.", e);
      }
      finally
      {
         // Closing in finally releases the template stream even when filling or printing fails.
         if (input != null)
            try { input.close(); } catch (Exception ex) { }
      }
   }

    /**
     * parPesquisa is appended directly after the IS NOT NULL condition with no AND, so it must be
     * empty or begin with its own AND clause.
     */
    public List getRelatorio(String parOrdem, String parPesquisa)
    {
        List lista = new ArrayList();

        String cancelado = null;
        // The address parts are in the GROUP BY, so a debtor with two addresses yields two rows;
        // COUNT(1) gives the number of debts in each group.
        String sql = "SELECT P.NOME AS DEVEDOR, CAST(EXTRACT(YEAR FROM DT_CANCELAMENTO) AS INTEGER) AS ANO, CAST(EXTRACT(MONTH FROM D.DT_CANCELAMENTO) AS INTEGER) AS MES,\n"+
                     " coalesce(AL.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,\n"+
                     " REPLACE_CPf(P.CPF_CNPJ) AS CPF_CNPJ, D.MOTIVO_CANC AS MOTIVO, COUNT(1) AS QTD FROM DIVIDA D\n" +
                     " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n" +
                     " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n" +
                     "\n"+
                     " LEFT JOIN DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"+
                     " LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n" +
                     " LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n" +
                     " LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n" +
                     " LEFT JOIN ABREVIATURA AL on AL.ID_ABREVIATURA = L.ID_ABREVIATURA \n" +
                     " LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
                     " WHERE D.CANCELADO_DIVIDA = 1 AND D.DT_CANCELAMENTO IS NOT NULL\n"+
                     ""+ parPesquisa +""+
                     " GROUP BY P.NOME, P.CPF_CNPJ, EXTRACT(YEAR FROM D.DT_CANCELAMENTO), EXTRACT(MONTH FROM DT_CANCELAMENTO), D.MOTIVO_CANC,\n" +
                     " AL.NOME, L.NOME, DE.NUMERO, AB.NOME, B.NOME " +
                     "ORDER BY P.NOME, P.CPF_CNPJ, coalesce(AL.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME, EXTRACT(YEAR FROM D.DT_CANCELAMENTO), EXTRACT(MONTH FROM DT_CANCELAMENTO), D.MOTIVO_CANC";
               
              
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.getRowCount() == 0) {
         return lista;
      }
      // Sums QTD per reason across all rows. Example: reason X with counts 2 and 3 and reason Y
      // with count 1 give X=5 and Y=1.
      Map<String,Integer> total = new HashMap<String,Integer>();
      while (qry.next()) 
      {
          Tabela tab = new Tabela();
          tab.setDevedor(qry.getString("DEVEDOR"));
          tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
          tab.setEndereco_imovel(qry.getString("ENDERECO"));
          tab.setExercicio(qry.getInt("ANO"));
          tab.setMes(qry.getInt("MES"));
          tab.setQtd_tributo(qry.getInt("QTD"));
          // The cancellation reason goes into tributo and the group count into qtd_tributo.
          tab.setTributo(qry.getString("MOTIVO"));
          lista.add(tab);
          if(total.containsKey(qry.getString("MOTIVO")))
             total.put(qry.getString("MOTIVO"), total.get(qry.getString("MOTIVO")) + qry.getInt("QTD"));
          else
             total.put(qry.getString("MOTIVO"), qry.getInt("QTD"));
      }
      // Lines follow HashMap iteration order, not the query's order. Each line is the reason
      // padded by alinharEsquerda to 59 and the count by alinharDireita to 15, and every line
      // after the first starts on a new line.
      for (Map.Entry<String, Integer> entry : total.entrySet())
      {
        String key = entry.getKey();
        Integer value = entry.getValue();
        if(!totalizacao.isEmpty())
            totalizacao = totalizacao + "\n";
        totalizacao = totalizacao + Util.Texto.alinharEsquerda(key, 59);
        totalizacao = totalizacao + Util.Texto.alinharDireita(value, 15);
        
      }
      return lista;
   }

   /**
    * Bean for one summary row, read by JRBeanCollectionDataSource through its getters.
    */
   public static class Tabela implements Cloneable
    {
       
        private String devedor, cpf_cnpj, endereco_imovel;
        private int mes, exercicio;
        private String tributo;
        private int qtd_tributo;
        
        
        public String getDevedor() {
        return devedor;
      }

      public void setDevedor(String devedor) {
        this.devedor = devedor;
      }

      public String getCpf_cnpj() {
        return cpf_cnpj;
      }

      public void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
      }

      public String getEndereco_imovel() {
        return endereco_imovel;
      }

      public void setEndereco_imovel(String endereco_imovel) {
        this.endereco_imovel = endereco_imovel;
      }

      public int getMes() {
        return mes;
      }

      public void setMes(int mes) {
        this.mes = mes;
      }

      public int getExercicio() {
        return exercicio;
      }

      public void setExercicio(int exercicio) {
        this.exercicio = exercicio;
      }

      public String getTributo() {
        return tributo;
      }

      public void setTributo(String tributo) {
        this.tributo = tributo;
      }

      public int getQtd_tributo() {
        return qtd_tributo;
      }

      public void setQtd_tributo(int qtd_tributo) {
        this.qtd_tributo = qtd_tributo;
      }
	
    }
}
