/*
 * Loads the court configuration for the current organ, turns debt petitions matching a
 * caller-supplied SQL filter into a list of Tabela beans, fills the classpath template
 * capa_processo_simplesA4.jasper with both, and shows the result in a viewer. The constructor must
 * run first: it opens the progress dialog and a transaction connection. exibirRelatorio then uses
 * that connection for the configuration query and closes it. getRelatorio and GetId_certidao run
 * their queries through acesso.newQuery, and getRelatorio advances the shared progress dialog once
 * per row.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptCapaProcessoSimplesA4
{
   private Acesso acesso;
   /**
    * SQL fragment appended verbatim after "WHERE DP.DT_PETICAO IS NOT NULL " in getRelatorio, so
    * any condition in it must begin with a connector such as AND for the statement to stay valid.
    */
   private String pesquisa = "";
   /**
    * Picks between the on-screen viewer (true) and direct printing; nothing in this class changes
    * it from true.
    */
   private Boolean ver_tela = true;
   private DlgProgresso progress;
   /**
    * Opened by the constructor and closed in exibirRelatorio's finally block, which is why
    * exibirRelatorio reopens it when it finds it closed.
    */
   private Connection c = null;

   /**
    * The dialog is shown before any query runs so the user sees feedback during the blocking
    * database work that follows.
    */
   public RptCapaProcessoSimplesA4(Dialog pai, Acesso acessoInicial, String where)
   {
      acesso = acessoInicial;
      this.pesquisa = where;
      progress = new DlgProgresso(pai, 0, 0);
      c = acesso.novaTransacao();
      progress.getLabel().setText("Preparando relatório...");
      progress.setMinProgress(0);
      progress.setVisible(true);
      // Painting directly draws the label now rather than waiting for a repaint the busy calling
      // thread might delay.
      progress.paint(progress.getGraphics());
   }

   /**
    * A failed configuration query is only logged to the console, which leaves every configuration
    * value null or 0. The report is still built and filled with those empty parameters.
    */
   public void exibirRelatorio()
   {
      String
         nome_tribunal = null,
         comarca = null,
         logradouro = null,
         numero = null,
         fone = null,
         cep = null,
         bairro = null,
         cidade = null,
         uf = null,
         convenio = null,
         adv = null;

      int
         num_oab = 0;

      String
         grupo = null,
         acao = null;

      double
         vl_alcada = 0;

      String
         tp_distribuicao = null,codigo_forum1="",codigo_forum2="";

      byte[]
         brasao_bytes = null;

      //Recuperar configuracao do tribunal
      String configuracao = " SELECT DC.ID_FORUM, F.NOME," +
                                    "F.COMARCA,F.CODIGO1,F.CODIGO2, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, " +
                                    " F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO,   " +
                                    "DC.BRASAO_ESTADO, DC.NUM_OAB, DC.PROCURADOR," +
                                    "DC.GRUPO_EXECUCAO,DC.ACAO_EXECUCAO, DC.VL_ALCADA, DC.TP_DISTRIBUICAO FROM DIVIDA_CONFIGURACAO DC "
                                    + " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
                                    + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
                                    + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
                                    + " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
                                    + " WHERE F.ID_ORGAO = "
                                    + Util.quotarStr(Global.Orgao.id);

      ResultSet qry = null;
      try {
         // Covers a second call on the same instance, since the first call closed the connection
         // in its finally block.
         if (c == null || c.isClosed())
            c = acesso.novaTransacao();
         qry = c.createStatement().executeQuery(configuracao);
         // The return value is ignored. With no matching row the first getString throws, the catch
         // below logs it, and every later field keeps its default. With several rows only the
         // first is used.
         qry.next();
         nome_tribunal = qry.getString("NOME");
         comarca = qry.getString("COMARCA");
         codigo_forum1=qry.getString("CODIGO1");
         codigo_forum2=qry.getString("CODIGO2");
         logradouro = qry.getString("LOGRADOURO");
         numero = qry.getString("NUMERO");
         fone = qry.getString("FONE");
         cep = qry.getString("CEP");
         bairro = qry.getString("BAIRRO");
         cidade = qry.getString("CIDADE");
         uf = qry.getString("UF");

         // Any UF containing SP in any case, such as "sp", is replaced by the full state name
         // printed on the report.
         if (uf != null && uf.toUpperCase().indexOf("SP") != -1)
            uf = "SÃO PAULO";

         convenio = qry.getString("CONVENIO");
         brasao_bytes = qry.getBytes("BRASAO_ESTADO");
         // Under JDBC, getInt and getDouble return 0 for SQL NULL, so a missing OAB number or
         // alçada value reaches the template as 0.
         num_oab = qry.getInt("NUM_OAB");
         adv = qry.getString("PROCURADOR");
         grupo = qry.getString("GRUPO_EXECUCAO");
         acao = qry.getString("ACAO_EXECUCAO");
         vl_alcada = qry.getDouble("VL_ALCADA");
         tp_distribuicao = qry.getString("TP_DISTRIBUICAO");
      }
      catch (Exception e) {
         System.out.println("Falha ao obter Tribunal. " + e);
      }
      finally {
         // Closes the statement through its result set, then the connection; from here on only
         // acesso.newQuery is used.
         try {
            if (qry != null)
               qry.getStatement().close();
            if (c != null)
               c.close();
         }
         catch (Exception ex) {
         }
      }

      // Stays empty when no image is stored, so getImage returns null and the template receives a
      // null "brasao".
      ImageIcon logotipo = new ImageIcon();
      if (brasao_bytes != null) {
         logotipo.setImage(Toolkit.getDefaultToolkit().createImage(
            brasao_bytes));
      }

      //Montar tabela do relatório
      List lista;
      // The dialog is disposed before rethrowing so a failure in the query does not leave it open.
      try {
         lista = getRelatorio(pesquisa);
      }
      catch (RuntimeException e) {
         progress.dispose();
         throw e;
      }

      //Montar DataSource
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

      //Montar Parametros
      Map parametros = new HashMap();

      // Keys must match the parameter names declared in the compiled template; an unknown key is
      // simply unused by it.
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
      parametros.put("num_oab", num_oab);
      parametros.put("adv", adv);
      parametros.put("grupo", grupo);
      parametros.put("acao", acao);
      parametros.put("vl_alcada", vl_alcada);
      parametros.put("tp_distribuicao", tp_distribuicao);
      parametros.put("codigo_forum1", codigo_forum1);
      parametros.put("codigo_forum2", codigo_forum2);
      JasperPrint impressao = null;
      InputStream input = null;
      try {
         input = getClass().getResourceAsStream(
            "/pelvimex/jasper/capa_processo_simplesA4.jasper");

         impressao = JasperFillManager.fillReport(input, parametros, ds);
         // Closed before the viewer opens so the progress dialog does not stay on top of the
         // report.
         progress.dispose();
         if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog such as pai is
            // still open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.
                                         APPLICATION_EXCLUDE);
            viewer.setVisible(true);
         }
         else {
            progress.setVisible(false);
            JasperPrintManager.printReport(impressao, false);
         }
      }
      catch (Exception e) {
         progress.dispose();
         // Any fill or display failure, including a template that cannot be read, is reported to
         // the user here instead of propagating.
         Util.erro("Falha ao gerar relatório.", e);
      }
      finally {
         try {
            if (input != null)
               input.close();
         }
         catch (Exception ex) {
         }
      }
   }

   /**
    * An empty filter shows an alert and returns an empty list without querying; a null filter
    * throws NullPointerException at equals. Otherwise each result row becomes one Tabela, and each
    * row also costs one extra query in GetId_certidao.
    */
   public List getRelatorio(String pesquisa)
   {
      List lista = new ArrayList();
      if (pesquisa.equals("")) {
         pesquisa = "";
         Util.mensagemAlerta(
            "Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
         return lista;
      }

      // Inner joins drop debts lacking a petition, type, person or a DIVIDA_ENDERECO row matched
      // on person, inscription and type. The left joins keep rows whose vara, street, district or
      // city is missing, giving nulls. DISTINCT collapses the identical rows produced when several
      // DIVIDA_ITEM rows point to the same petition.
      String sql =
         " select DISTINCT DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, P.NOME, P.CPF_CNPJ,  " +
         "L.NOME AS LOGRADOURO, DE.NUMERO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF,  " +
         "DI.ID_PETICAO,  D.INSCRICAO, DE.CEP, "
         + " DP.N_EXECUCAO, DP.N_PROCESSO,CAST(N_PROCESSO AS INTEGER ) AS N_PROCESSO_SEMZERO,  " +
         "DP.DT_PETICAO,CAST(DP.DT_EXECUCAO AS TIME), DP.VL_TOTAL, EXERCICIO_EXECUCAO , DP.VARA AS ID_VARA, V.VARA, V.DIRETOR"

         + " FROM DIVIDA D "

         + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  "

         + " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO "

         + " left join DIVIDA_VARA V ON V.ID_VARA = DP.VARA "

         + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO "

         + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA "

         + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = "
         + "D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO "

         + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "

         + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE  "

         + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE  "

         + " WHERE DP.DT_PETICAO IS NOT NULL " +
         pesquisa;
      EddyDataSource.Query qry = acesso.newQuery(sql);
      // The maximum equals the row count and the loop adds 1 per row, so the bar reaches its
      // maximum exactly at the last row.
      progress.setMaxProgress(qry.getRowCount());
      if (qry.getRowCount() == 0) {
         return lista;
      }

      while (qry.next()) {
         progress.setProgress(progress.getProgress() + 1);
         Tabela tab = new Tabela();
         tab.setNome(qry.getString("NOME"));
         // ID_VARA comes from the petition, and getInt yields 0 when it is null.
         tab.setId_vara(qry.getInt("ID_VARA"));
         tab.setVara(qry.getString("VARA"));
         tab.setDiretor(qry.getString("DIRETOR"));
         tab.setCidade(qry.getString("CIDADE"));
         tab.setN_execucao(qry.getString("N_EXECUCAO"));
         tab.setN_processo(qry.getString("N_PROCESSO"));
         tab.setN_processo_semzero(qry.getString("N_PROCESSO_SEMZERO"));
         tab.setDt_peticao(qry.getDate("DT_PETICAO"));
         tab.setHora_execucao(qry.getString("DT_EXECUCAO"));
         tab.setExer_execucao(qry.getString("EXERCICIO_EXECUCAO"));
         // Issues a separate query for every row, using the person and petition ids of that row.
         tab.setId_certidao(GetId_certidao(qry.getInt("ID_PESSOA"),
                                           qry.getInt("ID_PETICAO")));
         tab.setVl_total(qry.getDouble("VL_TOTAL"));
         tab.setUf(qry.getString("UF"));
         lista.add(tab);

      }
      return lista;
   }

   /**
    * Returns the first column of the first matching DIVIDA_CERTIDAO row, or 0 when no row matches.
    * Because the query uses SELECT *, that value depends on the table's column order.
    */
   public int GetId_certidao(int id_pessoa, int id_peticao)
   {
      int id_certidao = 0;
      String sql = " SELECT * FROM DIVIDA_CERTIDAO WHERE ID_PESSOA = "
         + id_pessoa + " AND ID_PETICAO = " + id_peticao + " LIMIT 1";
      // Every call writes its SQL to standard output, once per report row.
      System.out.println(sql);
      EddyDataSource.Query qry = acesso.newQuery(sql);
      if (qry.next()) {
         id_certidao = qry.getInt(1);
      }
      return id_certidao;
   }

   /**
    * Row bean for the Jasper data source; Cloneable lets clonar use Object.clone.
    */
   public static class Tabela
   implements Cloneable
   {
      private String nome;
      private String cidade;
      private String n_execucao;
      private String n_processo;
      private String n_processo_semzero;
      private Date dt_peticao;
      private String exer_execucao;
      private int id_certidao;
      private double vl_total;
      private String uf;
      private int id_vara;
      private String vara;
      private String hora_execucao;
      private String diretor;

      public String getDiretor()
      {
         return diretor;
      }

      public void setDiretor(String diretor)
      {
         this.diretor = diretor;
      }

      public String getHora_execucao()
      {
         return hora_execucao;
      }

      public void setHora_execucao(String hora_execucao)
      {
         this.hora_execucao = hora_execucao;
      }

      public int getId_vara()
      {
         return id_vara;
      }

      public void setId_vara(int id_vara)
      {
         this.id_vara = id_vara;
      }

      public String getVara()
      {
         return vara;
      }

      public void setVara(String vara)
      {
         this.vara = vara;
      }

      public Tabela()
      {
      }

      public String getUf()
      {
         return uf;
      }

      public void setUf(String uf)
      {
         this.uf = uf;
      }

      public String getCidade()
      {
         return cidade;
      }

      public void setCidade(String cidade)
      {
         this.cidade = cidade;
      }

      public Date getDt_peticao()
      {
         return dt_peticao;
      }

      public void setDt_peticao(Date dt_peticao)
      {
         this.dt_peticao = dt_peticao;
      }

      public String getExer_execucao()
      {
         return exer_execucao;
      }

      public void setExer_execucao(String exer_execucao)
      {
         this.exer_execucao = exer_execucao;
      }

      public int getId_certidao()
      {
         return id_certidao;
      }

      public void setId_certidao(int id_certidao)
      {
         this.id_certidao = id_certidao;
      }

      public String getN_execucao()
      {
         return n_execucao;
      }

      public void setN_execucao(String n_execucao)
      {
         this.n_execucao = n_execucao;
      }

      public String getN_processo()
      {
         return n_processo;
      }

      public void setN_processo(String n_processo)
      {
         this.n_processo = n_processo;
      }

      public String getN_processo_semzero()
      {
         return n_processo_semzero;
      }

      public void setN_processo_semzero(String n_processo_semzero)
      {
         this.n_processo_semzero = n_processo_semzero;
      }

      public String getNome()
      {
         return nome;
      }

      public void setNome(String nome)
      {
         this.nome = nome;
      }

      public double getVl_total()
      {
         return vl_total;
      }

      public void setVl_total(double vl_total)
      {
         this.vl_total = vl_total;
      }

      /**
       * Object.clone gives a shallow copy, so the copy shares the same Date instance in
       * dt_peticao. The exception branch cannot run because the class implements Cloneable.
       */
      public Tabela clonar()
      {
         try {
            return (Tabela) this.clone();
         }
         catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex); // nunca chega aqui...
         }
      }
   }
}
