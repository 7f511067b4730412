/*
 * Builds and shows the installment-plan debt report. The constructor stores the filter, minimum
 * total and title, opens a transaction and shows a progress dialog. exibirRelatorio uses that
 * transaction to read the organization's name and logo, closes it, then calls getRelatorio and
 * fills the compiled Jasper report with the beans returned. getRelatorio sets the dialog's maximum
 * to the query's row count and advances the bar once per row, including rows it filters out by
 * total. The first exibirRelatorio call consumes the connection field; a later call opens a new
 * one.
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

public class RptDividasParceladas
{
  private Acesso acesso;
  private String pesquisa = "";
  /**
   * Minimum plan total: getRelatorio keeps a row only when its VL_TOTAL is at least this value.
   */
  private double vl_divida = 0.00;
  private Boolean ver_tela = true;
  private DlgProgresso progress;
  /**
   * Opened by the constructor and closed and set to null by exibirRelatorio right after the
   * organization lookup.
   */
  private Connection c = null;
  private double vl_total;
  /**
   * Passed unchanged to the report as the titulo parameter.
   */
  private String titulo;

  public RptDividasParceladas(java.awt.Dialog pai, Acesso a, String pesquisa, double vl_divida, String titulo)
  {
    this.acesso = a;
    this.pesquisa = pesquisa;
    this.vl_divida = vl_divida;
    this.titulo = titulo;
    // Bounds start at zero; getRelatorio sets the maximum once the row count is known, and
    // painting at once makes the dialog show before the query runs.
    progress = new DlgProgresso(pai, 0, 0);
    c = acesso.novaTransacao();
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.paint(progress.getGraphics());
  }

  public void exibirRelatorio()
  {
    // OBTÉM NOME E LOGOTIPO DO ÓRGAO
    String orgao = null;
    String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
    ResultSet qry = null;
    byte[] logotipo_bytes = null;

    try
    {
      // Reopens a transaction if an earlier call already closed and cleared the one from the
      // constructor.
      if (c == null)
        c = acesso.novaTransacao();
      qry = c.createStatement().executeQuery(sql);
      // Only the first row is read; on failure the error is reported and the report continues with
      // a null name and no logo.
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
      try
      {
        // Close errors are swallowed, and clearing the field makes the next call open a fresh
        // transaction.
        c.close();
      }
      catch (Exception e)
      {
      }
      c = null;
    }
    // An empty icon keeps the brasao parameter present when the organization has no logo bytes.
    ImageIcon logotipo = new ImageIcon();
    if (logotipo_bytes != null)
      logotipo.setImage(Toolkit.getDefaultToolkit().
        createImage(logotipo_bytes));

    List lista = getRelatorio(pesquisa);
    // A plain data source is enough here because getRelatorio already stepped the bar for every
    // query row.
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

    Map parametros = new HashMap();
    parametros.put("orgao", orgao);
    parametros.put("brasao", logotipo.getImage());
    parametros.put("usuario", Global.Usuario.nome);
    parametros.put("titulo", titulo);

    JasperPrint impressao;
    // try-with-resources closes the report stream whether filling succeeds or fails.
    try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/dividas_parceladas.jasper"))
    {

      impressao = JasperFillManager.fillReport(input, parametros, ds);
      progress.dispose();

      if (ver_tela)
      {
        JasperViewer viewer = new JasperViewer(impressao, false);
        // Excluding the viewer from application modality keeps it usable while modal dialogs, such
        // as the caller's, are open.
        viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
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
      // The dialog is closed on failure too, since this method has no finally block for it.
      progress.dispose();
      Util.erro("Falha ao gerar relatório.", e);
    }
  }

  /**
   * Queries the installment plans matching pesquisa and returns one Tabela per row whose total
   * reaches vl_divida. An empty pesquisa shows an alert and returns an empty list, and
   * exibirRelatorio still fills a report with no rows.
   */
  public List getRelatorio(String pesquisa)
  {
    List lista = new ArrayList();

    if (pesquisa.equals(""))
    {
      pesquisa = "";
      Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
      return lista;
    }

    // pesquisa becomes the first WHERE condition. The subquery keeps only each plan's earliest due
    // date, and DISTINCT folds the duplicates that come from several DIVIDA_ITEM rows, giving one
    // row per plan and address. The left joins keep plans with no stored address, whose ENDERECO
    // then comes back null. Plans with CANCELADO_PARCELAMENTO other than 0 are excluded, and rows
    // are ordered by plan date, debtor name, inscription and plan id.
    String sql =
            "\nSELECT DISTINCT P.ID_PESSOA, D.INSCRICAO, P.NOME AS DEVEDOR, L.NOME AS ENDERECO, I.NUMERO, DP.VL_GUIA, DP.VL_JUROS, DP.VL_MULTA, DP.VL_SUCUMBENCIA," +
            "\nDP.ID_PARCELAMENTO,DP.FORMA_PARCELAMENTO,DP.DT_PARCELAMENTO, DP.VL_TOTAL AS VL_TOTAL,DP.QTD_PARCELAS, DPI.DT_VENCIMENTO, DP.VL_PRINCIPAL, DP.VL_CORRECAO "+
            "\nFROM DIVIDA D"+
            "\nINNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA" +
            "\nINNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA " +
            "\nINNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA" +
            "\nINNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA" +
            "\nLEFT JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = I.ID_DIVIDA_TIPO" +
            "\nLEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE" +
            "\nWHERE " + pesquisa +
            "\nAND DPI.DT_VENCIMENTO IN (SELECT DT_VENCIMENTO FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = DP.ID_PARCELAMENTO ORDER BY DT_VENCIMENTO LIMIT 1" +
            ")" +
            "\nAND DP.CANCELADO_PARCELAMENTO = 0" +
            "\nORDER BY DP.DT_PARCELAMENTO, P.NOME, D.INSCRICAO, DP.ID_PARCELAMENTO";

    EddyDataSource.Query qry = acesso.newQuery(sql);
    // The maximum counts every row, even those later skipped by the total filter, so the bar still
    // reaches its end.
    progress.setMaxProgress(qry.getRowCount());
    if (qry.getRowCount() == 0)
      return lista;

    while (qry.next())
    {
      vl_total = qry.getDouble("VL_TOTAL");
      progress.setProgress(progress.getProgress() + 1);

      // With vl_divida 500.00, a row totalling 499.99 is skipped and one of exactly 500.00 is
      // kept; with 0.00, every non-negative total passes.
      if (vl_total >= vl_divida)
      {
        Tabela tab = new Tabela();
        tab.setInscricao(qry.getString("INSCRICAO"));
        tab.setDevedor(qry.getString("DEVEDOR"));
        tab.setEndereco(qry.getString("ENDERECO"));
        tab.setNumero(qry.getInt("NUMERO"));
        tab.setParcelamento(qry.getInt("ID_PARCELAMENTO"));
        int forma_parc = qry.getInt("FORMA_PARCELAMENTO");
        // Codes 0 to 6 map to the labels below; any other code leaves forma_parcelamento null in
        // the report.
        switch (forma_parc)
        {
          case 0:
            tab.setForma_parcelamento("NORMAL");
            break;
          case 1:
            tab.setForma_parcelamento("PIA");
            break;
          case 2:
            tab.setForma_parcelamento("REFIS");
            break;
          case 3:
            tab.setForma_parcelamento("RECRED");
            break;
          case 4:
            tab.setForma_parcelamento("QUITE FÁCIL");
            break;
          case 5:
            tab.setForma_parcelamento("RECUPERAÇÃO DE CRÉDITO");
            break;
          case 6:
            tab.setForma_parcelamento("ZERA DÍVIDA");
            break;
        }
        tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
        tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
        tab.setVl_multa(qry.getDouble("VL_MULTA"));
        tab.setVl_juros(qry.getDouble("VL_JUROS"));
        tab.setVl_guia(qry.getDouble("VL_GUIA"));
        tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
        tab.setVl_total(qry.getDouble("VL_TOTAL"));
        tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));

        lista.add(tab);
      }
    }
    return lista;
  }

  public static class Tabela implements Cloneable
  {
    /**
     * Bean the report reads through its getters, so property names must match the fields in the
     * compiled report; ID_PESSOA, FORMA_PARCELAMENTO's numeric code, VL_SUCUMBENCIA and
     * QTD_PARCELAS are not stored here.
     */
    private String devedor;
    private String endereco;
    private int numero;
    private int parcelamento;
    private String forma_parcelamento;
    private Date dt_parcelamento;
    private Date dt_vencimento;
    private String inscricao;
    private double vl_total;
    private double vl_principal;
    private double vl_correcao;
    private double vl_guia;
    private double vl_multa;
    private double vl_juros;

    public String getForma_parcelamento()
    {
      return forma_parcelamento;
    }

    public void setForma_parcelamento(String forma_parcelamento)
    {
      this.forma_parcelamento = forma_parcelamento;
    }

    public Date getDt_parcelamento()
    {
      return dt_parcelamento;
    }

    public void setDt_parcelamento(Date dt_parcelamento)
    {
      this.dt_parcelamento = dt_parcelamento;
    }

    public Date getDt_vencimento()
    {
      return dt_vencimento;
    }

    public void setDt_vencimento(Date dt_vencimento)
    {
      this.dt_vencimento = dt_vencimento;
    }

    public int getParcelamento()
    {
      return parcelamento;
    }

    public void setParcelamento(int parcelamento)
    {
      this.parcelamento = parcelamento;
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

    public double getVl_total()
    {
      return vl_total;
    }

    public void setVl_total(double vl_total)
    {
      this.vl_total = vl_total;
    }

    public double getVl_principal()
    {
      return vl_principal;
    }

    public void setVl_principal(double vl_principal)
    {
      this.vl_principal = vl_principal;
    }

    public double getVl_correcao()
    {
      return vl_correcao;
    }

    public void setVl_correcao(double vl_correcao)
    {
      this.vl_correcao = vl_correcao;
    }

    public double getVl_guia()
    {
      return vl_guia;
    }

    public void setVl_guia(double vl_guia)
    {
      this.vl_guia = vl_guia;
    }

    public double getVl_multa()
    {
      return vl_multa;
    }

    public void setVl_multa(double vl_multa)
    {
      this.vl_multa = vl_multa;
    }

    public double getVl_juros()
    {
      return vl_juros;
    }

    public void setVl_juros(double vl_juros)
    {
      this.vl_juros = vl_juros;
    }

    /**
     * Shallow copy through Object.clone, so the two Date fields are shared: changing a Date
     * through the copy also changes it in the original.
     */
    public Tabela clonar()
    {
      try
      {
        return (RptDividasParceladas.Tabela)this.clone();
      }
      catch (CloneNotSupportedException ex)
      {
        throw new RuntimeException(ex);
      }
    }
  }
}
