/*
 * Produces a statement of cancelled debt installments. It first reads the issuing body's name and
 * logo, then queries cancelled installments that match a caller-supplied SQL condition, turns each
 * row into a Tabela bean, and fills the compiled extrato_cancelamento template. The result is
 * shown in a viewer or sent straight to the printer. exibirRelatorio drives this flow and calls
 * getRelatorio, which can also be called alone to get the bean list. The connection field is
 * opened by the constructor and consumed by the first exibirRelatorio call, which closes and
 * clears it.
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

public class RptExtratoCancelamento
{

   
   private Acesso acesso;
   private String pesquisa = "";
   private String ordem = "";
   private Boolean ver_tela = true;
   /**
    * Opened when the object is built and used only for the issuing-body lookup; exibirRelatorio
    * closes it and sets it to null, so a later call opens a new one.
    */
   private Connection c = null;
    

   /**
    * Opening the connection here means every instance holds a transaction until exibirRelatorio
    * runs; ordem and pesquisa are kept for the call to getRelatorio.
    */
   public RptExtratoCancelamento(Acesso a, String ordem, String pesquisa)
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
            // The result of next() is not checked. With no matching row the following getString
            // throws, the catch reports it, and the report still goes on with a null body name and
            // no logo.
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
            if (qry != null)
                try { qry.getStatement().close(); } catch (Exception ex) {}
            // The connection is closed and cleared whether or not the lookup succeeded, which is
            // why the null check above reopens one on a repeated call.
            if (c != null)
                try { c.close(); } catch (Exception ex) {}
            c = null;
        }
        // When no logo bytes came back the icon keeps no image, so the brasao parameter receives
        // null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
      List lista = getRelatorio(ordem, pesquisa);
      // With no matching installments nothing is filled or shown, and the user gets no message.
      if (lista.isEmpty()) {
         return;
      }
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      // The keys orgao, brasao and usuario are the parameter names the compiled template reads.
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);
      JasperPrint impressao = null;
      // try-with-resources closes the template stream whether filling succeeds or fails.
      try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento.jasper"))
      {
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         if (this.ver_tela)
         {
            // false keeps the application running when the viewer is closed; APPLICATION_EXCLUDE
            // keeps the viewer usable while an application-modal dialog is open.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
         }
         else
         {
            // false prints without showing a print dialog.
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e)
      {
          e.printStackTrace();
         Util.erro("Falha ao gerar relatório.", e);
      }
   }

   /**
    * parPesquisa is appended right after AND, so it must be a non-empty SQL condition written
    * against the query's aliases such as D, DI, P and M; an empty value leaves a dangling AND. The
    * list keeps the query's order: item cancellation date, registration, due date, reason.
    */
   public List getRelatorio(String parOrdem, String parPesquisa)
   {
      List lista = new ArrayList();

      String cancelado = null;
      // DISTINCT collapses duplicates from the joins: DIVIDA_PARCELAMENTO is joined by person only
      // and none of its columns are selected, so a person with several plans would otherwise
      // repeat every installment. The petition join matches by petition id, or by installment plan
      // when the item has no petition. The limit 1 subquery picks one address row so that join
      // adds at most one match. ENDERECO example: AV, BRASIL, 100, no neighbourhood abbreviation,
      // CENTRO gives AV BRASIL, 100 - CENTRO.
      String sql = "\n SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO, D.MOTIVO_CANC, " +
              "\n DT.DESCRICAO AS TRIBUTO, DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_CANCELAMENTO, " +
              "\n DI.VL_MULTA, DI.VL_JUROS, DI.VL_PRINCIPAL + DI.VL_CORRECAO - DI.VL_CANCELAMENTO + " +
              "\n DI.VL_MULTA + DI.VL_JUROS AS VL_TOTAL, DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, M.DESCRICAO, "+
              " \n coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO," +
              "\n M.DESCRICAO, DI.DT_CANCELAMENTO, D.DT_CANCELAMENTO AS D_CANCEL, DI.REQUERIMENTO_CANCELAMENTO " +
              "\n FROM DIVIDA D " +
              "\n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA " +
              "\nLEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO OR DI.ID_PETICAO is null and DI.ID_PARCELAMENTO = PE.ID_PARCELAMENTO" +
              "\n LEFT JOIN DIVIDA_MOTIVO_CANCELAMENTO M ON M.ID_MOTIVO_CANCELAMENTO = DI.ID_MOTIVO_CANCELAMENTO " +
              "\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO " +
              "\n LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA " +
              "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " +
              "\n left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ " +
              "where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n" +
              " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE " +
              "\n left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE " +
              "\n left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE " +
              "\n left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA " +
              "\n left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA " +
              "\n WHERE DI.CANCELADO_DIVIDA = 1" +
              "\n AND " + parPesquisa +
              "\n ORDER BY DI.DT_CANCELAMENTO, D.INSCRICAO, DI.DT_VENCIMENTO, M.DESCRICAO";
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // An empty result returns the empty list at once, which exibirRelatorio treats as nothing to
      // print.
      if (qry.getRowCount() == 0) {
         return lista;
      }
      while (qry.next())
      {
          int id_divida = qry.getInt("ID_DIVIDA");
          double vl_princ_origem = qry.getDouble("VL_PRINCIPAL");
          double vl_cancelado = qry.getDouble("VL_CANCELAMENTO");
          int parcela = qry.getInt("PARCELA");
          // Busca o valor da parcela atualizado
          Tabela tab = new Tabela();
          // Finds the row of the same debt and installment number whose CANCELADO_DIVIDA is 0. The
          // int ids are concatenated without quoting, and one extra query runs for every cancelled
          // row.
          String sql_valores = " SELECT VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL " +
                                " FROM DIVIDA_ITEM " +
                                " WHERE ID_DIVIDA = "+ id_divida +
                                " AND PARCELA ="+parcela+
                                " AND CANCELADO_DIVIDA = 0 ";
          System.out.println(sql_valores);
          EddyDataSource.Query rs1 = acesso.newQuery(sql_valores);
          double vl_correcao = 0, vl_multa = 0, vl_juros = 0, vl_total = 0;
          // The active row's values are used only when it exists and the cancellation did not
          // cover the whole principal. Example: principal 100.00 with 40.00 cancelled takes
          // correction, fine, interest and total from the active row; principal 100.00 with 100.00
          // cancelled leaves all four at 0. The comparison is exact double equality.
          if (rs1.next() && vl_princ_origem != vl_cancelado)
          {
                vl_correcao = rs1.getDouble("VL_CORRECAO");
                vl_multa = rs1.getDouble("VL_MULTA");
                vl_juros = rs1.getDouble("VL_JUROS");
                vl_total = rs1.getDouble("VL_TOTAL");
          }
         tab.setDevedor(qry.getString("DEVEDOR"));
         tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
         tab.setExercicio(qry.getInt("ID_EXERCICIO"));
         tab.setN_divida(qry.getInt("ID_DIVIDA"));
         tab.setInscricao(qry.getString("INSCRICAO"));
         tab.setTributo(qry.getString("TRIBUTO"));
         tab.setParcela(qry.getInt("PARCELA"));
         tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
         tab.setPrincipal(vl_princ_origem);
         tab.setCorrecao(vl_correcao);
         tab.setMulta(vl_multa);
         tab.setJuros(vl_juros);
         tab.setVl_total(vl_total);
         tab.setCancelado(vl_cancelado);
         tab.setEndereco_imovel(qry.getString("ENDERECO"));
         tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
         tab.setRequerimento(qry.getString("REQUERIMENTO_CANCELAMENTO"));
         tab.setMotivo(qry.getString("DESCRICAO"));
         // The cancellation date is kept as the String returned by Util.parseSqlToBrDate, so
         // dt_cancelado is text while the bean's other dates are Date.
         tab.setDt_cancelado(Util.parseSqlToBrDate(qry.getDate("DT_CANCELAMENTO")));
         
         if(qry.getString("DESCRICAO").isEmpty())
            tab.setMotivo("");
         else
            tab.setMotivo(qry.getString("DESCRICAO"));
         
         // An empty protocol blanks both execution texts; otherwise the fixed notice is set and
         // the protocol is prefixed, so 123 becomes EXECUÇÃO: 123.
         if(qry.getString("EXECUCAO_PROTOCOLO").length() == 0)
         {
             tab.setTexto_execucao("");
             tab.setExecucao("");
         } 
         else
         {
            tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
            tab.setExecucao("EXECUÇÃO: "+ qry.getString("EXECUCAO_PROTOCOLO"));
         }
         lista.add(tab);
      }
      return lista;
   }
  

   
    /**
     * Bean for one report line. JRBeanCollectionDataSource reads it through the getters, so getter
     * names must match the template's field names.
     */
    public static class Tabela implements Cloneable
    {
       
        private String devedor;
        private Date dt_correcao;
        private int exercicio, n_divida;
        private String endereco_imovel, endereco_cobranca, inscricao, tributo, execucao, texto_execucao, dt_cancelado, requerimento, motivo;
        private int parcela;
        private Date vencimento;
        private double principal, correcao, multa, juros, vl_total, cancelado;
        private int id_parcelamento;

        public double getCorrecao() {
          return correcao;
        }

        public void setCorrecao(double correcao) {
          this.correcao = correcao;
        }
        
        public String getDevedor() {
            return devedor;
        }         
       
        public Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(Date dt_correcao) {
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
         * The Integer argument is unboxed into the int field, so passing null throws
         * NullPointerException.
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

        public Date getVencimento() {
          return vencimento;
        }

        public void setVencimento(Date vencimento) {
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

      public double getCancelado() {
        return cancelado;
      }

      public void setCancelado(double cancelado) {
        this.cancelado = cancelado;
      }
      
      

      public String getDt_cancelado() {
        return dt_cancelado;
      }

      public void setDt_cancelado(String dt_cancelado) {
        this.dt_cancelado = dt_cancelado;
      }

        public String getRequerimento() {
            return requerimento;
        }

        public void setRequerimento(String requerimento) {
            this.requerimento = requerimento;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        
        
        /**
         * Returns a shallow copy made by Object.clone, so the Date fields are shared with the
         * original. Tabela implements Cloneable, so the checked exception is not expected; it is
         * rethrown unchecked.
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
 }
