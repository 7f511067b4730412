/*
 * Lists a person's credit and debit movements, one report line per DIVIDA_CREDITO_DEBITO row, with
 * the value placed in either a credit or a debit column. exibirRelatorio reads the organ name and
 * logo for the header and calls getRelatorio. It returns without any message when no row matches;
 * otherwise it fills extrato_credito_debito.jasper and shows or prints it. getRelatorio runs the
 * query through acesso.newQuery and maps each row into a Tabela bean.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;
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
 * Extrato dos créditos e débitos de uma pessoa (DIVIDA_CREDITO_DEBITO, alias DC). STATUS_CREDITO
 * 0 é crédito e qualquer outro valor é débito, como na lista de Creditos. A pesquisa é a condição
 * do chamador, por exemplo " DC.ID_PESSOA = 5 and status_credito in (0,1) ".
 */
public class RptExtratoCreditoDebito
{

   private Acesso acesso;
   private String pesquisa = "";
   /**
    * When null, getRelatorio orders by name, movement date and id. Any other value replaces the
    * whole ORDER BY clause, so it must contain the ORDER BY keyword itself; an empty string leaves
    * the rows unordered.
    */
   private String ordem = "";
   private Boolean ver_tela = true;

   public RptExtratoCreditoDebito(Acesso a, String ordem, String pesquisa)
   {
      this.acesso = a;
      this.ordem = ordem;
      this.pesquisa = pesquisa;
   }

   public void exibirRelatorio()
   {
      String orgao = null;
      String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO "
              + "WHERE ID_ORGAO = ";
      sql += Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;
      Statement st = null;
      byte[] logotipo_bytes = null;
      try
      {
         st = acesso.novaTransacao().createStatement();
         qry = st.executeQuery(sql);
         // The return of next() is unchecked. A missing organ row raises an exception that is
         // shown, and the report continues with a null organ name.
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
         // The connection is taken from the statement before both are closed, releasing the
         // transaction from novaTransacao. Failures while closing are ignored.
         if (st != null)
         {
            try
            {
               java.sql.Connection con = st.getConnection();
               st.close();
               con.close();
            }
            catch (Exception e)
            {
            }
         }
      }
      ImageIcon logotipo = new ImageIcon();
      if (logotipo_bytes != null)
      {
         logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
      }
      List lista = getRelatorio(ordem, pesquisa);
      // An empty result ends the method with no message and no report window.
      if (lista.isEmpty()) {
         return;
      }
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);
      JasperPrint impressao = null;
      try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_credito_debito.jasper"))
      {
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
   }

   public List getRelatorio(String parOrdem, String parPesquisa)
   {
      List lista = new ArrayList();

      // The LEFT JOIN keeps movements that have no motive, which then have a null MOTIVO.
      // parPesquisa is the whole WHERE condition, so an empty string produces invalid SQL.
      String sql = "\n SELECT P.NOME AS DEVEDOR, DC.DT_MOVIMENTO, DC.STATUS_CREDITO, DC.VALOR, " +
              "\n M.DESCRICAO AS MOTIVO, DC.OBS_CREDITO " +
              "\n FROM DIVIDA_CREDITO_DEBITO DC " +
              "\n INNER JOIN PESSOA P ON P.ID_PESSOA = DC.ID_PESSOA " +
              "\n LEFT JOIN DIVIDA_MOTIVO_CREDITO_DEBITO M ON M.ID_MOTIVO_CREDITO_DEBITO = DC.ID_MOTIVO_CREDITO_DEBITO " +
              "\n WHERE " + parPesquisa +
              (parOrdem == null ? "\n ORDER BY P.NOME, DC.DT_MOVIMENTO, DC.ID_CREDITO_DEBITO" : parOrdem);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      while (qry.next())
      {
         Tabela tab = new Tabela();
         tab.setDevedor(qry.getString("DEVEDOR"));
         tab.setDt_movimento(qry.getDate("DT_MOVIMENTO"));
         tab.setMotivo(qry.getString("MOTIVO"));
         tab.setObs(qry.getString("OBS_CREDITO"));
         // Example: VALOR 50 with STATUS_CREDITO 0 gives movimento "CRÉDITO" and credito 50, with
         // debito left at 0. Any other status, such as 1, gives "DÉBITO" and debito 50. Only one
         // of the two columns is filled per row, so summing each column gives separate totals.
         if (qry.getInt("STATUS_CREDITO") == 0)
         {
            tab.setMovimento("CRÉDITO");
            tab.setCredito(qry.getDouble("VALOR"));
         }
         else
         {
            tab.setMovimento("DÉBITO");
            tab.setDebito(qry.getDouble("VALOR"));
         }
         lista.add(tab);
      }
      return lista;
   }

   /**
    * Row bean read by JRBeanCollectionDataSource through its getters; property names must match
    * the template fields.
    */
   public static class Tabela
   {

      private String devedor, motivo, obs, movimento;
      private Date dt_movimento;
      /**
       * Both default to 0.0, so the column not set for a row reads as zero.
       */
      private double credito, debito;

      public String getDevedor() {
         return devedor;
      }

      public void setDevedor(String devedor) {
         this.devedor = devedor;
      }

      public Date getDt_movimento() {
         return dt_movimento;
      }

      public void setDt_movimento(Date dt_movimento) {
         this.dt_movimento = dt_movimento;
      }

      public String getMotivo() {
         return motivo;
      }

      public void setMotivo(String motivo) {
         this.motivo = motivo;
      }

      public String getObs() {
         return obs;
      }

      public void setObs(String obs) {
         this.obs = obs;
      }

      public String getMovimento() {
         return movimento;
      }

      public void setMovimento(String movimento) {
         this.movimento = movimento;
      }

      public double getCredito() {
         return credito;
      }

      public void setCredito(double credito) {
         this.credito = credito;
      }

      public double getDebito() {
         return debito;
      }

      public void setDebito(double debito) {
         this.debito = debito;
      }
   }
}
