/*
 * Summarizes debts per exercise and debt type in a JasperReports template. The constructor shows a
 * progress dialog. exibirRelatorio reads the organ's name and logo on a short-lived connection and
 * calls getRelatorio. getRelatorio runs the grouped query through acesso and turns each row into a
 * Tabela, stepping the dialog as it goes. The list fills lancamentos_exercicio.jasper with the
 * organ, logo, user and title as parameters. The dialog is disposed as soon as filling ends or
 * fails, before the viewer opens or the report is printed.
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Lançamentos por exercício: para cada exercício e tipo de dívida, quantas dívidas e parcelas foram
 * lançadas e a soma dos seus valores. A pesquisa é a condição completa sobre D (DIVIDA), DI
 * (DIVIDA_ITEM) e DT (DIVIDA_TIPO); o título vai no cabeçalho.
 */
public class RptRelacaoLancamentos
{

   private Acesso acesso;
   /**
    * Raw SQL condition placed directly after WHERE. It must be a complete boolean expression.
    */
   private String pesquisa = "";
   private String titulo = "";
   private Boolean ver_tela = true;
   private DlgProgresso progress;

   public RptRelacaoLancamentos(Dialog pai, Acesso a, String pesquisa, String titulo)
   {
      this.acesso = a;
      this.pesquisa = pesquisa;
      this.titulo = titulo;

      progress = new DlgProgresso(pai, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      progress.paint(progress.getGraphics());
   }

   public void exibirRelatorio()
   {
      String orgao = null;
      String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;
      byte[] logotipo_bytes = null;
      try
      {
         qry = acesso.novaTransacao().createStatement().executeQuery(sql);
         // Only the first row is read. If the lookup throws, the error is reported and the report
         // continues with orgao null and no logo.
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
         if (qry != null)
         {
            try
            {
               // The statement and its connection are taken from the result set before it is
               // closed, so the connection opened by novaTransacao for this lookup is closed too.
               // Errors while closing are ignored.
               Statement stmt = qry.getStatement();
               Connection con = stmt.getConnection();
               qry.close();
               stmt.close();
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
      List lista = getRelatorio(pesquisa);
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);
      parametros.put("titulo", titulo);
      JasperPrint impressao = null;
      try
      {
         InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/lancamentos_exercicio.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         progress.dispose();
         if (ver_tela)
         {
            JasperViewer viewer = new JasperViewer(impressao, false);
            // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the application
            // is still open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
         }
         else
         {
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e)
      {
         progress.dispose();
         Util.erro("Falha ao gerar relatório.", e);
      }
   }

   /**
    * QTD_DIVIDAS counts distinct debts, while QTD_PARCELAS counts their items. For example, two
    * debts with 3 and 2 items in the same exercise and type give a row with 2 debts and 5 items,
    * and VL_PRINCIPAL and VL_TOTAL sum all five items. The inner joins leave out debts that have
    * no item or type. Rows are ordered by exercise, then by type description.
    */
   public List getRelatorio(String pesquisa)
   {
      List lista = new ArrayList();
      String sql = "SELECT D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, COUNT(DISTINCT D.ID_DIVIDA) AS QTD_DIVIDAS, \n"
              + " COUNT(DI.ID_DIVIDA_ITEM) AS QTD_PARCELAS, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_TOTAL) AS VL_TOTAL \n"
              + " FROM DIVIDA D \n"
              + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
              + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
              + " WHERE " + pesquisa + "\n"
              + " GROUP BY D.ID_EXERCICIO, DT.DESCRICAO \n"
              + " ORDER BY D.ID_EXERCICIO, DT.DESCRICAO";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // The maximum is the full row count, so each pass of the loop moves the bar one step.
      progress.setMaxProgress(qry.getRowCount());
      while (qry.next())
      {
         progress.setProgress(progress.getProgress() + 1);
         Tabela tab = new Tabela();
         tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
         tab.setTributo(qry.getString("TRIBUTO"));
         tab.setQtd_dividas(qry.getInt("QTD_DIVIDAS"));
         tab.setQtd_parcelas(qry.getInt("QTD_PARCELAS"));
         tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
         tab.setVl_total(qry.getDouble("VL_TOTAL"));
         lista.add(tab);
      }
      return lista;
   }

   /**
    * One bean per exercise and type row. The template reads its fields through these getters by
    * property name, so renaming a getter changes which field it supplies.
    */
   public static class Tabela
   {

      private int id_exercicio;
      private String tributo;
      private int qtd_dividas;
      private int qtd_parcelas;
      private double vl_principal;
      private double vl_total;

      public int getId_exercicio() {
         return id_exercicio;
      }

      public void setId_exercicio(int id_exercicio) {
         this.id_exercicio = id_exercicio;
      }

      public String getTributo() {
         return tributo;
      }

      public void setTributo(String tributo) {
         this.tributo = tributo;
      }

      public int getQtd_dividas() {
         return qtd_dividas;
      }

      public void setQtd_dividas(int qtd_dividas) {
         this.qtd_dividas = qtd_dividas;
      }

      public int getQtd_parcelas() {
         return qtd_parcelas;
      }

      public void setQtd_parcelas(int qtd_parcelas) {
         this.qtd_parcelas = qtd_parcelas;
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
   }
}
