/*
 * Produces a report of debts with the summed values of their items, using JasperReports. The
 * constructor opens the progress dialog that both methods rely on, so it has to run first.
 * exibirRelatorio reads the organ's name and logo on a short-lived connection and then calls
 * getRelatorio. getRelatorio runs the grouped query through acesso and turns each row into a
 * Tabela bean, stepping the dialog as it goes. The beans fill relacao_valores_inscritos.jasper,
 * with the organ, logo, user name and title as parameters, and the result is either shown in a
 * viewer or printed.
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

/**
 * Relação dos valores inscritos em dívida ativa: uma linha por dívida, com a data da inscrição
 * (D.DT_DIVIDA) e a soma dos valores das suas parcelas. A pesquisa é a condição completa sobre D
 * (DIVIDA), DI (DIVIDA_ITEM), DT (DIVIDA_TIPO) e P (PESSOA); o título vai no cabeçalho.
 */
public class RptRelacaoDeValores
{

   private Acesso acesso;
   /**
    * Raw SQL condition placed directly after WHERE in getRelatorio. It must be a complete boolean
    * expression, because the query adds no default criterion of its own.
    */
   private String pesquisa = "";
   private String titulo = "";
   /**
    * Chooses between the on-screen viewer (true) and printing straight away with no print dialog
    * (false). It starts as true.
    */
   private Boolean ver_tela = true;
   /**
    * Created in the constructor. getRelatorio sets its maximum and steps it, and exibirRelatorio
    * disposes it once the report is filled or filling fails.
    */
   private DlgProgresso progress;

   public RptRelacaoDeValores(Dialog pai, Acesso a, String pesquisa, String titulo)
   {
      this.acesso = a;
      this.pesquisa = pesquisa;
      this.titulo = titulo;

      progress = new DlgProgresso(pai, 0, 0);
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Painting directly through getGraphics draws the label at once, without waiting for the
      // event queue to repaint the new window.
      progress.paint(progress.getGraphics());
   }

   public void exibirRelatorio()
   {
      String orgao = null;
      // The organ id goes through Util.quotarStr before being concatenated into the lookup query.
      String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
      ResultSet qry = null;
      byte[] logotipo_bytes = null;
      try
      {
         qry = acesso.novaTransacao().createStatement().executeQuery(sql);
         // Only the first row is read. If the lookup throws, the error is reported and the report
         // still goes on, with orgao null and no logo.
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
               // closed. This lets the connection opened by novaTransacao for this lookup be
               // closed as well. Errors while closing are ignored.
               java.sql.Statement stm = qry.getStatement();
               java.sql.Connection con = stm.getConnection();
               qry.close();
               stm.close();
               con.close();
            }
            catch (Exception ex)
            {
            }
         }
      }
      ImageIcon logotipo = new ImageIcon();
      // Without stored logo bytes the icon stays empty, so the brasao parameter carries no image.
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
         InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_valores_inscritos.jasper");
         impressao = JasperFillManager.fillReport(input, parametros, ds);
         // The progress dialog is closed before the viewer opens, so it does not stay on top of
         // the report.
         progress.dispose();
         if (ver_tela)
         {
            JasperViewer viewer = new JasperViewer(impressao, false);
            // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the application,
            // such as the caller, is still open.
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
    * Returns one Tabela per debt, ordered by debt date, debtor name, inscription and exercise.
    * Grouping by D.ID_DIVIDA together with its display columns sums every item of a debt into one
    * row. For example, a debt whose items have principals 10, 20 and 30 gives VL_PRINCIPAL 60. The
    * inner joins leave out debts that have no item, type or person.
    */
   public List getRelatorio(String pesquisa)
   {
      List lista = new ArrayList();
      String sql = "SELECT D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO, P.NOME AS DEVEDOR, DT.DESCRICAO AS TRIBUTO, \n"
              + " SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA, \n"
              + " SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_TOTAL) AS VL_TOTAL \n"
              + " FROM DIVIDA D \n"
              + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
              + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
              + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
              + " WHERE " + pesquisa + "\n"
              + " GROUP BY D.ID_DIVIDA, D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO, P.NOME, DT.DESCRICAO \n"
              + " ORDER BY D.DT_DIVIDA, P.NOME, D.INSCRICAO, D.ID_EXERCICIO";
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // The maximum is the full row count, so each pass of the loop below moves the bar one step.
      progress.setMaxProgress(qry.getRowCount());
      while (qry.next())
      {
         progress.setProgress(progress.getProgress() + 1);
         Tabela tab = new Tabela();
         tab.setDt_divida(qry.getDate("DT_DIVIDA"));
         tab.setInscricao(qry.getString("INSCRICAO"));
         tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
         tab.setDevedor(qry.getString("DEVEDOR"));
         tab.setTributo(qry.getString("TRIBUTO"));
         tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
         tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
         tab.setVl_multa(qry.getDouble("VL_MULTA"));
         tab.setVl_juros(qry.getDouble("VL_JUROS"));
         tab.setVl_total(qry.getDouble("VL_TOTAL"));
         lista.add(tab);
      }
      return lista;
   }

   /**
    * One bean per report row. JRBeanCollectionDataSource reads template fields through these
    * getters by property name, so renaming a getter changes which field it supplies.
    */
   public static class Tabela
   {

      private Date dt_divida;
      private String inscricao;
      private int id_exercicio;
      private String devedor;
      private String tributo;
      private double vl_principal;
      private double vl_correcao;
      private double vl_multa;
      private double vl_juros;
      private double vl_total;

      public Date getDt_divida() {
         return dt_divida;
      }

      public void setDt_divida(Date dt_divida) {
         this.dt_divida = dt_divida;
      }

      public String getInscricao() {
         return inscricao;
      }

      public void setInscricao(String inscricao) {
         this.inscricao = inscricao;
      }

      public int getId_exercicio() {
         return id_exercicio;
      }

      public void setId_exercicio(int id_exercicio) {
         this.id_exercicio = id_exercicio;
      }

      public String getDevedor() {
         return devedor;
      }

      public void setDevedor(String devedor) {
         this.devedor = devedor;
      }

      public String getTributo() {
         return tributo;
      }

      public void setTributo(String tributo) {
         this.tributo = tributo;
      }

      public double getVl_principal() {
         return vl_principal;
      }

      public void setVl_principal(double vl_principal) {
         this.vl_principal = vl_principal;
      }

      public double getVl_correcao() {
         return vl_correcao;
      }

      public void setVl_correcao(double vl_correcao) {
         this.vl_correcao = vl_correcao;
      }

      public double getVl_multa() {
         return vl_multa;
      }

      public void setVl_multa(double vl_multa) {
         this.vl_multa = vl_multa;
      }

      public double getVl_juros() {
         return vl_juros;
      }

      public void setVl_juros(double vl_juros) {
         this.vl_juros = vl_juros;
      }

      public double getVl_total() {
         return vl_total;
      }

      public void setVl_total(double vl_total) {
         this.vl_total = vl_total;
      }
   }
}
