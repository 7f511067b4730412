/*
 * Builds and shows an itemised debt report. exibirRelatorio reads the body's name and logo, then
 * calls getRelatorio. That method turns one joined query over debts, items, taxes, parcellings,
 * people and addresses into a list of Tabela beans. The compiled Jasper template is filled with
 * that list and shown in a viewer. The constructor must run first, because it opens the progress
 * dialog and the connection that exibirRelatorio later uses and closes. getRelatorio moves the
 * same dialog's bar one step per row.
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

public class RptRelacaoGeralDividaAnalitico
{

	private Acesso acesso;
	/**
	 * Raw SQL fragments spliced into the report query: pesquisa as the WHERE condition and ordem
	 * as the text that follows it.
	 */
	private String pesquisa = "";
	private String ordem = "";
	/**
	 * Chooses between opening the viewer and sending the report straight to the printer; it is
	 * assigned only here, so the viewer path is the one taken.
	 */
	private Boolean ver_tela = true;
	private DlgProgresso progress;
	/**
	 * Opened by the constructor; exibirRelatorio reopens it when null or closed and closes it
	 * after reading the body's name and logo, so it serves that one lookup.
	 */
	private Connection c = null; 

	public RptRelacaoGeralDividaAnalitico(Dialog pai, Acesso a, String ordem, String pesquisa) 
	{
		this.acesso = a;
		this.ordem = ordem;
		this.pesquisa = pesquisa;
		// The dialog starts at zero and gets its maximum later, in getRelatorio, once the row
		// count is known.
		progress = new DlgProgresso(pai, 0, 0);
		c = acesso.novaTransacao();
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints at once so the label is visible while the report work that follows keeps this
		// thread busy.
		progress.paint(progress.getGraphics());
		
	}

	/**
	 * Failures at each stage are reported through Util.erro and not thrown; a failed lookup leaves
	 * orgao null and the logo empty, but the report is still filled.
	 */
	public void exibirRelatorio() {
		String orgao = null;
		String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		byte[] logotipo_bytes = null;
		try
		{
			if (c == null || c.isClosed())
				c = acesso.novaTransacao();
			qry = c.createStatement().executeQuery(sql);
			// When no row matches, next() returns false and the getters below throw; the catch
			// reports it, and orgao and the logo stay null.
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
		}
		catch(Exception e)
		{
			Util.erro("Falha ao obter órgão.", e);
		}
		finally
		{
			try
			{
				// Runs in finally so the connection is released whether or not the lookup
				// succeeded; errors on close are ignored.
				if (c != null)
					c.close();
			}
			catch(Exception e)
			{
			}
		}
		// With no logo bytes the icon holds no image, so the brasao parameter reaches the template
		// as null.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) 
		{
			logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ));
		}
		// getRelatorio advances the progress bar as it reads rows, so the dialog must still be
		// open here; it is disposed only after the fill.
		List lista = getRelatorio(ordem, pesquisa);
		// The data source reads each Tabela through its getters, so the template's field names
		// must match the bean property names, e.g. vl_total for getVl_total.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
		JasperPrint impressao = null;
		try
		{
			InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_geral_divida_analitico.jasper");
			
			try
			{
				impressao = JasperFillManager.fillReport(input, parametros, ds);
			}
			finally
			{
				// The inner finally closes the template stream even when filling fails.
				if (input != null)
					input.close();
			}
			progress.dispose();
			if (ver_tela)
			{
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setModalExclusionType( Dialog.ModalExclusionType.APPLICATION_EXCLUDE );
				viewer.setVisible(true);
			} 
			else 
			{
				progress.setVisible(false);
				// The false argument skips the print dialog and sends the report to the default
				// printer.
				JasperPrintManager.printReport(impressao, false);
			}			
		}
		catch(Exception e)
		{
			Util.erro("Falha ao gerar relatório.", e);
		}
	}
	/**
	 * Returns an empty list after an alert when pesquisa is empty, and an empty list when the
	 * query has no rows; otherwise it returns one Tabela per row, in the order ordem gives.
	 */
	public List getRelatorio(String ordem , String pesquisa) 
	{
		List lista = new ArrayList();		
		if (pesquisa.equals("")) 
		{
			pesquisa = "";
			Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
			return lista;
		} 
		// pesquisa is appended right after WHERE with no space, so it must begin with one. The
		// left join leaves the parcelling number and date empty for items in no parcelling.
		String sql = "SELECT DISTINCT P.NOME AS DEVEDOR, D.ID_EXERCICIO, D.INSCRICAO ,  "
				+ "DT.DESCRICAO AS TRIBUTO, DI.VL_PRINCIPAL AS VL_PRINCIPAL,  DI.VL_CORRECAO AS VL_CORRECAO, "
				+ "DI.VL_MULTA AS VL_MULTA,  DI.VL_JUROS AS VL_JUROS, DI.VL_TOTAL AS VL_TOTAL, DP.ID_PARCELAMENTO,  "
				+ "L.NOME AS ENDERECO , D.QTD_PARCELAS, I.NUMERO, DI.PARCELA, DI.DT_VENCIMENTO, DP.DT_PARCELAMENTO "
				+ " FROM DIVIDA D  "
				+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
				+ "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA "
				+ " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
				+ "INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = I.ID_DIVIDA_TIPO "
				+ "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE WHERE"+pesquisa+" "+ordem;
		
		System.out.println(sql);
		EddyDataSource.Query qry = acesso.newQuery(sql);
		// The bar's maximum is the row count and each loop pass adds one, so it reaches the end on
		// the last row.
		progress.setMaxProgress(qry.getRowCount());
		if (qry.getRowCount() == 0) 
		{
			return lista;
		}
		while (qry.next()) 
		{
			progress.setProgress(progress.getProgress() + 1);
			Tabela tab = new Tabela();
			tab.setQtd_parcela(qry.getInt("QTD_PARCELAS"));
			tab.setDevedor(qry.getString("DEVEDOR"));
			tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
			tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
			tab.setParcela(qry.getInt("PARCELA"));		
			tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
			tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
			tab.setVl_juros(qry.getDouble("VL_JUROS"));
			tab.setVl_multa(qry.getDouble("VL_MULTA"));
			tab.setVl_total(qry.getDouble("VL_TOTAL"));	
			tab.setEndereco(qry.getString("ENDERECO"));
			tab.setNumero(qry.getInt("NUMERO"));
			tab.setInscricao(qry.getString("INSCRICAO"));
			tab.setTipo_divida(qry.getString("TRIBUTO"));
			tab.setNr_parcelamento(qry.getInt("ID_PARCELAMENTO"));
			lista.add(tab);
		} 
		return lista;
	}

	/**
	 * One report line: a single debt item with its debtor, address, tax, due and parcelling dates
	 * and the five amounts as read from the query.
	 */
	public static class Tabela implements Cloneable 
	{
		private String devedor;
		private int qtd_parcela;
		private int parcela;
		private Date dt_vencimento;
		private String endereco;
		private int numero;
		private String inscricao;
		private String tipo_divida;
		private Date dt_parcelamento;
		private double vl_principal;
		private double vl_juros ;
		private double vl_correcao ;
		private double vl_multa ;
		private double vl_total;
		private int nr_parcelamento;
		
		public int getNr_parcelamento()
		{
			return nr_parcelamento;
		}		
		public void setNr_parcelamento(int nr_parcelamento)
		{
			this.nr_parcelamento = nr_parcelamento;
		}
		public int getQtd_parcela()
		{
			return qtd_parcela;
		}		
		public void setQtd_parcela(int qtd_parcela)
		{
			this.qtd_parcela = qtd_parcela;
		}
		public String getDevedor()
		{
			return devedor;
		}		
		public void setDevedor(String devedor)
		{
			this.devedor = devedor;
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
		public int getParcela()
		{
			return parcela;
		}		
		public void setParcela(int parcela)
		{
			this.parcela = parcela;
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
		 * Returns a shallow copy through Object.clone, so the two Date fields are shared between
		 * the original and the copy; since Tabela implements Cloneable, the catch only wraps the
		 * checked exception.
		 */
		public Tabela clonar()
		{
			try
			{
				return (Tabela) super.clone();
			}
			catch (CloneNotSupportedException ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}	
}
