/*
 * Builds and shows the open-debt report. The constructor stores the caller's SQL fragments and
 * puts up a progress dialog. exibirRelatorio then reads the organization's name and logo and calls
 * getRelatorio, which turns one SQL query into a list of Tabela beans. Those beans fill the
 * compiled Jasper report. The progress dialog is shared state: getRelatorio makes it indeterminate
 * and sets its maximum to the row count, and the data source advances it by one for each bean
 * Jasper reads. The constructor must run before either method, since both use the dialog it
 * creates.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptDividasAbertas
{
  /**
   * Source of connections and queries; exibirRelatorio calls reconectar on it in its outer
   * finally, however the method ends.
   */
  private Acesso acesso;
  private String pesquisa = "";
  /**
   * SQL text placed right after the GROUP BY clause, so it must be empty or a clause valid in that
   * position, such as HAVING.
   */
  private String vl_divida =  "";
  /**
   * SQL text placed at the very end of the query, so it must be empty or a complete ORDER BY
   * clause.
   */
  private String ordem =  "";
  /**
   * When true, the filled report opens in a viewer; otherwise printReport sends it to the printer
   * without showing a print dialog.
   */
  private Boolean ver_tela = true;
  private DlgProgresso progress;
  private double vl_total;
  /**
   * Starts true and is cleared only once exibirRelatorio gets past the report step without an
   * exception escaping.
   */
  private boolean cancelar = true;

  public RptDividasAbertas(Thread thread, java.awt.Dialog pai, Acesso a,
          String ordem, String pesquisa, String vl_divida)
  {
    acesso = a;

    this.ordem = ordem;
    this.pesquisa = pesquisa;
    this.vl_divida = vl_divida;

    // Minimum and maximum start at zero until getRelatorio learns the row count; painting at once
    // makes the dialog appear before the slow work begins.
    progress = new DlgProgresso(pai, 0, 0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.paint(progress.getGraphics());
  }

  public void exibirRelatorio()
  {
    try
    {
      progress.setVisible(true);

      // OBTÉM NOME E LOGOTIPO DO ÓRGAO
      String orgao = null;
      String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " +
              Util.quotarStr(Global.Orgao.id);
      byte[] logotipo_bytes = null;

      try
      {
        // A separate transaction serves only this lookup and is closed in the finally block even
        // when the read fails.
        Connection c = acesso.novaTransacao();

        try
        {
          ResultSet qry = c.createStatement().executeQuery(sql);
          // Only the first row is read; on failure the error is reported and the report is still
          // built with a null organization name and no logo.
          qry.next();
          orgao = qry.getString(1);
          logotipo_bytes = qry.getBytes(2);
        }
        finally
        {
          c.close();
        }
      }

      catch (Exception e)
      {
        Util.erro("Falha ao obter órgão.", e);
      }
      // An empty icon keeps the brasao parameter present when no logo bytes are stored.
      ImageIcon logotipo = new ImageIcon();
      if (logotipo_bytes != null)
        logotipo.setImage(Toolkit.getDefaultToolkit().
          createImage(logotipo_bytes));

      List lista = getRelatorio(ordem, pesquisa);
      // Each time Jasper moves to the next bean the bar advances by one, so with 40 beans it
      // climbs from 0 to 40 against the maximum set in getRelatorio.
      JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista)
      {
        @Override
        public boolean next()
        {
          progress.setProgress(progress.getProgress() + 1);
          return super.next();
        }
      };

      // MONTA PARÂMETROS DO RELATÓRIO
      Map parametros = new HashMap();
      parametros.put("orgao", orgao);
      parametros.put("brasao", logotipo.getImage());
      parametros.put("usuario", Global.Usuario.nome);

      // EXECUTA O PROCESSO
      JasperPrint impressao;
      InputStream input = null;
      try
      {
        input = getClass().getResourceAsStream(
                "/pelvimex/jasper/dividas_abertas.jasper");
        // getRelatorio left the bar indeterminate while the query ran, so it must become
        // determinate before filling for the per-row steps to show.
        progress.setIndeterminado(false);
        impressao = JasperFillManager.fillReport(input, parametros, ds);
        progress.dispose();

        if (ver_tela)
        {
          JasperViewer viewer = new JasperViewer(impressao, false);
          // Excluding the viewer from application modality keeps it usable while modal dialogs,
          // such as the caller's, remain open.
          viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
          viewer.setVisible(true);
        }
        else
          JasperPrintManager.printReport(impressao, false);
      }
      catch (Exception e)
      {
        Util.erro("Falha ao gerar relatório.", e);
      }
      finally
      {
        if (input != null)
          try
          {
            // Close errors are ignored; the report has already been filled or its failure
            // reported.
            input.close();
          }
          catch (java.io.IOException e)
          {
          }
      }
      cancelar = false;
    }

    finally
    {
      // This runs even if an exception escapes, so the dialog is closed and acesso.reconectar is
      // called on every path out of the method.
      progress.dispose();
      acesso.reconectar();
    }
  }

  /**
   * Runs one aggregate query over open debts and maps each result row to a Tabela. The ordem
   * argument and the vl_divida field are spliced into the SQL text. An empty pesquisa shows an
   * alert and returns an empty list, which exibirRelatorio still fills into a report with no rows.
   */
  public List getRelatorio(String ordem, String pesquisa)
  {
    List lista = new ArrayList();

    if (pesquisa.equals(""))
    {
      pesquisa = "";
      Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
      return lista;
    }

    progress.setIndeterminado(true);
    // pesquisa becomes the first WHERE condition, so it must be valid SQL over these aliases. Only
    // rows whose item and debt both have CANCELADO_DIVIDA = 0 and whose debt has QUITADO = 0
    // count, and values are summed per person, year, inscription, address, debt, petition and
    // tribute. The subquery picks one DIVIDA_ENDERECO row per person, inscription and debt type;
    // the inner join drops debts that have none.
    String sql =
            " SELECT DISTINCT P.ID_PESSOA,D.INSCRICAO, P.NOME AS DEVEDOR, L.NOME AS ENDERECO, DE.NUMERO, \n" +
            " D.ID_EXERCICIO, D.ID_DIVIDA, DI.ID_PETICAO, DT.DESCRICAO AS TRIBUTO, \n" +
            " SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_CORRECAO) AS VL_CORRECAO,\n" +
            " SUM(DI.VL_MULTA)AS VL_MULTA , SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_TOTAL)AS VL_TOTAL\n" +
            " FROM DIVIDA D\n" +
            " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n" +
            " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO\n" +
            " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n" +
            " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n" +
            " INNER JOIN DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n" +
            " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE\n" +
            " WHERE " + pesquisa + "\n" +
            " AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0)\n" +

            " AND D.QUITADO = 0\n\n" +

            " GROUP BY P.ID_PESSOA, P.NOME , D.ID_EXERCICIO, D.INSCRICAO,L.NOME, DE.NUMERO, D.ID_DIVIDA,\n"+
            " DI.ID_PETICAO,DT.DESCRICAO\n " +
            vl_divida + "\n " +
            ordem;

    
  EddyDataSource.Query qry = acesso.newQuery(sql);
  // The maximum equals the number of beans, since every row becomes exactly one Tabela.
  progress.setMaxProgress(qry.getRowCount());
    

    if (qry.getRowCount() == 0)
      return lista;




  while (qry.next())
  { 
    // Holds only the current row's total, so after the loop it keeps the last row's value.
    vl_total = qry.getDouble("VL_TOTAL");

      Tabela tab = new Tabela();
      tab.setInscricao(qry.getString("INSCRICAO"));
      tab.setDevedor(qry.getString("DEVEDOR"));
      tab.setEndereco(qry.getString("ENDERECO"));
      tab.setNumero(qry.getInt("NUMERO"));
      tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
      tab.setTipo_divida(qry.getString("TRIBUTO"));
      tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
      tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
      tab.setVl_multa(qry.getDouble("VL_MULTA"));
      tab.setVl_juros(qry.getDouble("VL_JUROS"));
      tab.setVl_total(qry.getDouble("VL_TOTAL"));
      lista.add(tab);
    }

    return lista;
  }


  // Auxiliares ---------------------------------------------------------------
  public static class Tabela implements Cloneable
  {
    /**
     * Bean the report reads through its getters, so a renamed property must match the field name
     * in the compiled report; ID_PESSOA, ID_DIVIDA and ID_PETICAO are selected but not copied
     * here.
     */
    private String devedor;
    private String endereco;
    private int numero;
    private String inscricao;
    private String tipo_divida;
    private double vl_principal;
    private double vl_juros;
    private double vl_correcao;
    private double vl_multa;
    private double vl_total;
    private int id_exercicio;

    public int getId_exercicio()
    {
      return id_exercicio;
    }

    public void setId_exercicio(int id_exercicio)
    {
      this.id_exercicio = id_exercicio;
    }

    public String getDevedor()
    {
      return devedor;
    }

    public void setDevedor(String devedor)
    {
      this.devedor = devedor;
    }

    public String getEndereco()
    {
      return endereco;
    }

    public void setEndereco(String endereco)
    {
      this.endereco = endereco;
    }

    public String getInscricao()
    {
      return inscricao;
    }

    public void setInscricao(String inscricao)
    {
      this.inscricao = inscricao;
    }

    public int getNumero()
    {
      return numero;
    }

    public void setNumero(int numero)
    {
      this.numero = numero;
    }

    public String getTipo_divida()
    {
      return tipo_divida;
    }

    public void setTipo_divida(String tipo_divida)
    {
      this.tipo_divida = tipo_divida;
    }

    public double getVl_correcao()
    {
      return vl_correcao;
    }

    public void setVl_correcao(double vl_correcao)
    {
      this.vl_correcao = vl_correcao;
    }

    public double getVl_juros()
    {
      return vl_juros;
    }

    public void setVl_juros(double vl_juros)
    {
      this.vl_juros = vl_juros;
    }

    public double getVl_multa()
    {
      return vl_multa;
    }

    public void setVl_multa(double vl_multa)
    {
      this.vl_multa = vl_multa;
    }

    public double getVl_principal()
    {
      return vl_principal;
    }

    public void setVl_principal(double vl_principal)
    {
      this.vl_principal = vl_principal;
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
     * Shallow copy through Object.clone; because the class implements Cloneable the catch is not
     * expected to run, and the String fields are shared with the original.
     */
    public Tabela clonar()
    {
      try
      {
        return (RptDividasAbertas.Tabela)this.clone();
      }
      catch (CloneNotSupportedException ex)
      {
        throw new RuntimeException(ex);
      }
    }
  }
}
