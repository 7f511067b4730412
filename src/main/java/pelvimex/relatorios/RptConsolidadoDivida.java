/*
 * Builds and shows a summary of registered debts with one row per debt type, splitting the unpaid
 * principal into canceled, in-agreement and open amounts. The constructor opens the progress
 * dialog at once, so an instance is meant to be created just before exibirRelatorio runs.
 * exibirRelatorio reads the organ name and logo for the header, calls getRelatorio for the bean
 * list, fills consolidado_divida.jasper, and then shows or prints it. The progress dialog is
 * shared by both methods: getRelatorio sizes and advances it, and exibirRelatorio disposes it
 * after the fill or on failure.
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
 * Consolidado das dívidas por tipo de dívida: o principal inscrito e como ele está hoje (pago,
 * cancelado, parcelado ou em aberto). A pesquisa é a condição completa sobre D (DIVIDA), DI
 * (DIVIDA_ITEM) e DT (DIVIDA_TIPO); o título vai no cabeçalho.
 */
public class RptConsolidadoDivida
{

   private Acesso acesso;
   /**
    * Inserted right after WHERE with no fixed condition before it, so it must be a complete
    * boolean expression over the aliases D, DI and DT. An empty string produces invalid SQL.
    */
   private String pesquisa = "";
   private String titulo = "";
   /**
    * True opens the JasperViewer; false sends the filled report straight to the default printer
    * with no print dialog.
    */
   private Boolean ver_tela = true;
   private DlgProgresso progress;

   public RptConsolidadoDivida(Dialog pai, Acesso a, String pesquisa, String titulo)
   {
      this.acesso = a;
      this.pesquisa = pesquisa;
      this.titulo = titulo;

      // Starts with minimum and maximum at 0; getRelatorio sets the real maximum once the query's
      // row count is known.
      progress = new DlgProgresso(pai, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Painting by hand makes the "Preparando relatório..." label visible immediately instead of
      // waiting for a later repaint.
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
         // The return of next() is not checked. If no organ row exists, getString throws, the
         // error is shown, and the report still goes on with a null organ name and no logo.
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
         // The statement and its connection are reached through the result set, so the transaction
         // opened by novaTransacao is released. Errors while closing are ignored.
         if (qry != null)
         {
            try
            {
               Statement st = qry.getStatement();
               Connection con = st.getConnection();
               st.close();
               con.close();
            }
            catch (Exception e)
            {
            }
         }
      }
      ImageIcon logotipo = new ImageIcon();
      // Without logo bytes the icon keeps no image, so the "brasao" parameter is null.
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
      try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/consolidado_divida.jasper"))
      {
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         // Disposed before the viewer opens, so the progress dialog does not stay over the report
         // window.
         progress.dispose();
         if (ver_tela)
         {
            JasperViewer viewer = new JasperViewer(impressao, false);
            // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the application,
            // such as the parent passed to the constructor, is still open.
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
    * Uma linha por tipo de dívida. O saldo de cada parcela (principal menos principal pago) vai
    * para cancelado, parcelado ou em aberto, conforme a situação da parcela.
    */
   public List getRelatorio(String pesquisa)
   {
      List lista = new ArrayList();
      // Example: an item with VL_PRINCIPAL 100, VL_PRINCIPAL_PAGO 30, CANCELADO_DIVIDA 0 and
      // ID_PARCELAMENTO 7 adds 100 to VL_INSCRITO, 30 to VL_PAGO and 70 to VL_PARCELADO. With
      // ID_PARCELAMENTO null, COALESCE makes it 0 and the 70 goes to VL_ABERTO instead.
      // COUNT(DISTINCT) is needed because each debt joins to several items.
      String sql = "SELECT DT.DESCRICAO AS TRIBUTO, COUNT(DISTINCT D.ID_DIVIDA) AS QTD, \n"
              + " SUM(DI.VL_PRINCIPAL) AS VL_INSCRITO, SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PAGO, \n"
              + " SUM(CASE WHEN DI.CANCELADO_DIVIDA = 1 THEN DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO ELSE 0 END) AS VL_CANCELADO, \n"
              + " SUM(CASE WHEN DI.CANCELADO_DIVIDA = 0 AND COALESCE(DI.ID_PARCELAMENTO, 0) <> 0 THEN DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO ELSE 0 END) AS VL_PARCELADO, \n"
              + " SUM(CASE WHEN DI.CANCELADO_DIVIDA = 0 AND COALESCE(DI.ID_PARCELAMENTO, 0) = 0 THEN DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO ELSE 0 END) AS VL_ABERTO \n"
              + " FROM DIVIDA D \n"
              + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
              + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
              + " WHERE " + pesquisa + "\n"
              + " GROUP BY DT.DESCRICAO \n"
              + " ORDER BY DT.DESCRICAO";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // Each fetched row advances the bar by one step up to this maximum.
      progress.setMaxProgress(qry.getRowCount());
      while (qry.next())
      {
         progress.setProgress(progress.getProgress() + 1);
         Tabela tab = new Tabela();
         tab.setTributo(qry.getString("TRIBUTO"));
         tab.setQtd(qry.getInt("QTD"));
         tab.setVl_inscrito(qry.getDouble("VL_INSCRITO"));
         tab.setVl_pago(qry.getDouble("VL_PAGO"));
         tab.setVl_cancelado(qry.getDouble("VL_CANCELADO"));
         tab.setVl_parcelado(qry.getDouble("VL_PARCELADO"));
         tab.setVl_aberto(qry.getDouble("VL_ABERTO"));
         lista.add(tab);
      }
      return lista;
   }

   /**
    * Row bean for JRBeanCollectionDataSource, which reads the template fields through these
    * getters by property name, so renaming a getter breaks the matching field in the template.
    */
   public static class Tabela
   {

      private String tributo;
      private int qtd;
      private double vl_inscrito, vl_pago, vl_cancelado, vl_parcelado, vl_aberto;

      public String getTributo() {
         return tributo;
      }

      public void setTributo(String tributo) {
         this.tributo = tributo;
      }

      public int getQtd() {
         return qtd;
      }

      public void setQtd(int qtd) {
         this.qtd = qtd;
      }

      public double getVl_inscrito() {
         return vl_inscrito;
      }

      public void setVl_inscrito(double vl_inscrito) {
         this.vl_inscrito = vl_inscrito;
      }

      public double getVl_pago() {
         return vl_pago;
      }

      public void setVl_pago(double vl_pago) {
         this.vl_pago = vl_pago;
      }

      public double getVl_cancelado() {
         return vl_cancelado;
      }

      public void setVl_cancelado(double vl_cancelado) {
         this.vl_cancelado = vl_cancelado;
      }

      public double getVl_parcelado() {
         return vl_parcelado;
      }

      public void setVl_parcelado(double vl_parcelado) {
         this.vl_parcelado = vl_parcelado;
      }

      public double getVl_aberto() {
         return vl_aberto;
      }

      public void setVl_aberto(double vl_aberto) {
         this.vl_aberto = vl_aberto;
      }
   }
}
