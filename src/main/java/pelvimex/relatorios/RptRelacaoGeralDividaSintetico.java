/*
 * Builds and shows a summary debt report of outstanding balances. getRelatorio first lists each
 * debtor and inscription that matches the caller's condition. For each of those rows it runs a
 * grouped query that sums charged minus paid amounts per exercise, tax and parcelled flag, giving
 * one Tabela per group. exibirRelatorio reads the body's name and logo on its own connection,
 * fills the compiled Jasper template with the list, and shows or prints it. The constructor must
 * run first, because it opens the progress dialog that getRelatorio updates and exibirRelatorio
 * disposes.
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

public class RptRelacaoGeralDividaSintetico
{

	private Acesso acesso;
	private String pesquisa = "";
	private String ordem = "";
	/**
	 * Chooses between opening the viewer and printing directly; it is assigned only here, so the
	 * viewer path is the one taken.
	 */
	private Boolean ver_tela = true;
	private DlgProgresso progress;
	/**
	 * Opened by the constructor and closed only at the end of exibirRelatorio; the queries here
	 * run on a separate connection or through acesso.newQuery.
	 */
	private Connection c = null;
	
	public RptRelacaoGeralDividaSintetico(Dialog pai, Acesso a, String ordem, String pesquisa) 
	{
		this.acesso = a;
		this.ordem = ordem;
		this.pesquisa = pesquisa;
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
	 * Failures are reported through Util.erro and not thrown; a failed lookup still lets the
	 * report be filled with a null body name and no logo.
	 */
	public void exibirRelatorio() {
		String orgao = null;
		String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		Connection con = null;
		byte[] logotipo_bytes = null;
		try
		{
			// A fresh connection for this lookup alone, closed in the finally below whether or not
			// the query worked.
			con = acesso.novaTransacao();
			qry = con.createStatement().executeQuery(sql);
			// When no row matches, next() returns false and the getters throw; the catch reports
			// it, leaving orgao and the logo null.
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
			try { if (con != null) con.close(); } catch (Exception e) { }
		}
		// With no logo bytes the icon keeps no image, so brasao reaches the template as null.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) 
		{
			logotipo.setImage( Toolkit.getDefaultToolkit().createImage( logotipo_bytes ));
		}
		List lista = getRelatorio(ordem, pesquisa);
		// Jasper reads each Tabela through its getters, so the template's field names must match
		// property names such as parcelado and id_exercicio.
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
		JasperPrint impressao = null;
		try
		{
			InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_geral_divida_sintetico.jasper");
			
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			// Disposed before the viewer opens so the dialog does not sit over it; the finally
			// disposes it again to cover the failure path.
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
		finally
		{
			progress.dispose();
			// Releases the constructor's connection whether or not filling succeeded.
			try { if (c != null) c.close(); } catch (Exception e) { }
		}
	}
	/**
	 * Returns an empty list with an alert when pesquisa is empty, and an empty list when no debtor
	 * row matches; otherwise the lines come grouped under each outer row, in the outer query's
	 * order.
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
		// ordem sits between the caller's condition and the fixed P.NOME, so the two must join
		// into valid SQL, with P.NOME completing the clause. DISTINCT covers every selected
		// column, including ID_EXERCICIO and the parcelled label, so one inscription gives one
		// outer row for each combination of those values.
		String sql_pessoa = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS DEVEDOR, D.ID_EXERCICIO, D.INSCRICAO,  L.NOME AS ENDERECO, I.NUMERO, "
				+ "CASE WHEN D.PARCELADO = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA"
				+ " FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA INNER JOIN DIVIDA_TIPO DT ON "
				+ "DT.ID_TIPO=D.ID_TIPO LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND "
				+ "DP.ID_PESSOA = DI.ID_PESSOA INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
				+ "INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND "
				+ "D.ID_TIPO = I.ID_DIVIDA_TIPO "
				+ "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
				+ "WHERE  " +pesquisa+ordem+" P.NOME";
		System.out.println(sql_pessoa);
		EddyDataSource.Query rs = acesso.newQuery(sql_pessoa);		
		// This maximum holds only until the first pass, which replaces it with the running total
		// of grouped rows; e.g. inner counts of 2 then 4 give maxima of 2 then 6.
		progress.setMaxProgress(rs.getRowCount());
		if (rs.getRowCount() == 0) 
		{
			return lista;
		}		
		int maxProgresso = 0;
		while(rs.next())
		{
			// Saldos em aberto da inscrição, agrupados por exercício e tributo
			String sql = "SELECT DISTINCT D.ID_EXERCICIO,  DT.DESCRICAO AS TRIBUTO, "
					+ "SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL, "
					+ "SUM(DI.VL_CORRECAO)  - SUM(DI.VL_CORRECAO_PAGO) AS VL_CORRECAO,  "
					+ "SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO) AS VL_MULTA, "
					+ "SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO) AS VL_JUROS,  "
					+ "(SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO)) + (SUM(DI.VL_CORRECAO) - SUM(DI.VL_CORRECAO_PAGO)) + "
					+ "(SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO)) + (SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO))AS VL_TOTAL, "
					+ "CASE WHEN D.PARCELADO = 0 THEN 'NÃO' ELSE  'SIM' END AS PARCELADA"
					+ " FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  INNER JOIN DIVIDA_TIPO DT ON "
					+ "DT.ID_TIPO=D.ID_TIPO LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND "
					+ "DP.ID_PESSOA = DI.ID_PESSOA "
					+ "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
					+ " WHERE "+pesquisa+" AND " 
					+ "D.ID_PESSOA = "+rs.getInt("ID_PESSOA")+" AND D.INSCRICAO = "+Util.quotarStr(rs.getString("INSCRICAO"))
					+ " GROUP BY D.ID_EXERCICIO, DT.DESCRICAO, PARCELADA "; 	
			// Each amount is the sum charged minus the sum paid, e.g. principal 500 charged and
			// 200 paid gives 300. VL_TOTAL adds the four differences, so 300 + 20 + 30 + 10 gives
			// 360. The outer row's person id and quoted inscription narrow the caller's condition.
			EddyDataSource.Query qry = acesso.newQuery(sql);
			maxProgresso += qry.getRowCount();
			progress.setMaxProgress(maxProgresso);
			if (qry.getRowCount() == 0) 
			{
				return lista;
			}
			while (qry.next()) 
			{
				// One step per grouped row, matching the maximum just raised by this query's row
				// count.
				progress.setProgress(progress.getProgress() + 1);
				Tabela tab = new Tabela();
				tab.setParcelado(qry.getString("PARCELADA"));
				// Debtor, address, number and inscription come from the outer row and repeat on
				// every group line of that inscription; amounts, tax, year and flag come from the
				// grouped row.
				tab.setDevedor(rs.getString("DEVEDOR"));
				tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
				tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
				tab.setVl_juros(qry.getDouble("VL_JUROS"));
				tab.setVl_multa(qry.getDouble("VL_MULTA"));
				tab.setVl_total(qry.getDouble("VL_TOTAL"));	
				tab.setEndereco(rs.getString("ENDERECO"));
				tab.setNumero(rs.getInt("NUMERO"));
				tab.setInscricao(rs.getString("INSCRICAO"));
				tab.setTipo_divida(qry.getString("TRIBUTO"));
				tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
				lista.add(tab);
			}
		}
		return lista;
	}

	/**
	 * One summary line: the outstanding amounts for one exercise, tax and parcelled flag of a
	 * debtor's inscription, plus that debtor's address data.
	 */
	public static class Tabela implements Cloneable 
	{
		private String devedor;
		private String endereco;
		private int numero;
		private String inscricao;
		private String tipo_divida;
		private double vl_principal;
		private double vl_juros ;
		private double vl_correcao ;
		private double vl_multa ;
		private double vl_total;
		private String parcelado;
		private int id_exercicio;
		
		public String getParcelado()
		{
			return parcelado;
		}		
		public void setParcelado(String parcelado)
		{
			this.parcelado = parcelado;
		}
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
		 * Returns a shallow copy through Object.clone; every field is a primitive or a String, so
		 * the copy shares no mutable state. Since Tabela implements Cloneable, the catch only
		 * wraps the checked exception.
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
