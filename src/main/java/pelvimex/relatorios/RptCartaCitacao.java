/*
 * Builds a court summons letter report and either shows it in a viewer or sends it to the printer.
 * The constructor opens a progress dialog and a database transaction. exibirRelatorio then reads
 * one row of forum configuration for the current organ into report parameters, using that
 * transaction. It then calls getRelatorio, which selects petitions filtered by the caller's SQL
 * fragment and runs a detail query per petition, turning its first row into a Tabela bean. The
 * beans and parameters fill the compiled template carta_de_citacao.jasper. The progress dialog is
 * shared across both methods: its maximum is the petition count, and it advances once per
 * petition.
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

public class RptCartaCitacao {

	private Acesso acesso;
	/**
	 * SQL fragment pasted as is after the WHERE conditions of both union halves in getRelatorio,
	 * so it must be empty or start with a connective such as AND.
	 */
	private String pesquisa = "";
	/**
	 * Selects the on-screen viewer when true and direct printing when false; nothing in this class
	 * changes it from true.
	 */
	private Boolean ver_tela = true;
	private DlgProgresso progress;
	/**
	 * Opened in the constructor and used only for the header query, then closed and set to null in
	 * that query's finally block.
	 */
	private Connection c = null;

	public RptCartaCitacao(Dialog pai, Acesso a, String pesquisa) {
		acesso = a;
		this.pesquisa = pesquisa;
		progress = new DlgProgresso(pai, 0, 0);
		c = acesso.novaTransacao();

		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Forces the dialog to draw at once, before the queries that follow run on the same
		// calling thread.
		progress.paint(progress.getGraphics());
	}

	public void exibirRelatorio() {

		String nome_tribunal = null;
		String vara = null;
		String comarca = null;
		String logradouro = null;
		String numero = null;
		String fone = null;
		String cep = null;
		String bairro = null;
		String cidade = null;
		String uf = null;
		String convenio = null;
		String diretor = null;

		byte[] brasao_bytes = null;
		byte[] selo_correio_bytes = null;

		// Only the first row is read, so if several configuration rows match the organ, the
		// driver's row order decides which forum heads the letter.
		String sql = " SELECT DC.ID_FORUM, F.NOME,  F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO, F.FONE, "
				+ " F.CEP, B.NOME AS BAIRRO, C.NOME AS CIDADE, F.UF, F.CONVENIO_CORREIO AS CONVENIO, F.DIRETOR, DC.LOGOTIPO_CORREIO, DC.BRASAO_ESTADO "
				+ " FROM DIVIDA_CONFIGURACAO DC "
				+ " INNER JOIN FORUM F ON F.ID_FORUM = DC.ID_FORUM "
				+ " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO "
				+ " INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  "
				+ " INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE "
				+ " WHERE F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

		ResultSet qry = null;
		try {

			// Reopens a transaction when an earlier call already closed and cleared the
			// connection, so exibirRelatorio can run more than once.
			if (c == null)
				c = acesso.novaTransacao();
			qry = c.createStatement().executeQuery(sql);

			// The result of next() is ignored; with no matching row the first getString throws,
			// the catch below logs it, and every header value and image stays null while the
			// report is still produced.
			qry.next();

			nome_tribunal = qry.getString("NOME");
			comarca = qry.getString("COMARCA");
			logradouro = qry.getString("LOGRADOURO");
			numero = qry.getString("NUMERO");
			fone = qry.getString("FONE");
			cep = qry.getString("CEP");
			bairro = qry.getString("BAIRRO");
			cidade = qry.getString("CIDADE");
			uf = qry.getString("UF");
			convenio = qry.getString("CONVENIO");
			diretor = qry.getString("DIRETOR");

			brasao_bytes = qry.getBytes("BRASAO_ESTADO");
			selo_correio_bytes = qry.getBytes("LOGOTIPO_CORREIO");

		} catch (Exception e) {
			System.out.println("Falha ao obter Tribunal. " + e);
		} finally {
			try {
				if (qry != null)
					qry.getStatement().close();
				if (c != null)
					c.close();
			} catch (Exception e) {
			}
			// Cleared so the null check at the top of this block opens a fresh transaction on the
			// next call.
			c = null;
		}

		// With no stored image bytes the icon stays empty and its getImage gives null, so the
		// template receives a null image parameter.
		ImageIcon logotipo = new ImageIcon();
		if (brasao_bytes != null)
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

		ImageIcon selo = new ImageIcon();
		if (selo_correio_bytes != null)
			selo.setImage(Toolkit.getDefaultToolkit().createImage(selo_correio_bytes));

		List lista;
		try {
			lista = this.getRelatorio(this.pesquisa);
		} catch (RuntimeException e) {
			progress.dispose();
			throw e;
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(
				lista);

		Map parametros = new HashMap();
		parametros.put("nome", nome_tribunal);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("selo_correio", selo.getImage());
		parametros.put("comarca", comarca);
		parametros.put("logradouro", logradouro);
		parametros.put("numero", numero);
		parametros.put("fone", fone);
		parametros.put("cep", cep);
		parametros.put("bairro", bairro);
		parametros.put("cidade", cidade);
		parametros.put("uf", uf);
		parametros.put("convenio", convenio);
		parametros.put("diretor", diretor);
		parametros.put("usuario", Global.Usuario.nome);

		JasperPrint impressao = null;

		InputStream input = null;
		try {
			// The template is loaded from the classpath; if it is absent the stream is null,
			// fillReport fails, and the catch below reports the error.
			input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_de_citacao.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);

			// Disposed before the viewer opens so it does not cover it; the finally block disposes
			// again for the error path.
			progress.dispose();

			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				// Lets the viewer stay usable while a modal dialog such as the parent is still
				// open.
				viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				// The false flag prints straight to the default printer without showing a print
				// dialog.
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			Util.erro("Falha ao gerar relatório.", e);
		} finally {
			progress.dispose();
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns one Tabela per selected petition that has a detail row, in execution number order.
	 */
	public List getRelatorio(String pesquisa) {

		List lista = new ArrayList();

		// Finds petitions through certificates of non-cancelled debts and through non-cancelled
		// installment plans. DISTINCT works only within each half and UNION ALL keeps both, so a
		// petition reached both ways is listed twice. For example, petition 10 found by both
		// halves yields two rows, and therefore two letters.
		String sql_selecao = "SELECT DISTINCT V.VARA ,DP.ID_PETICAO , DP.N_EXECUCAO AS N_EXECUCAO\n"
				+ " FROM DIVIDA_PETICAO DP  \n"
				+ " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PETICAO = DP.ID_PETICAO \n"
				+ " LEFT JOIN DIVIDA_VARA V ON V.ID_VARA = DP.VARA  \n"
				+ " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA \n"
				+ " WHERE D.CANCELADO_DIVIDA = 0   \n "
				+ pesquisa
				+ "\n UNION ALL\n"
				+ " SELECT DISTINCT V.VARA ,DP.ID_PETICAO, DP.N_EXECUCAO AS N_EXECUCAO\n"
				+ " FROM DIVIDA_PETICAO DP  \n"
				+ " INNER JOIN DIVIDA_PARCELAMENTO_ITEM D ON (DP.ID_PETICAO = D.ID_PETICAO)\n"
				+ " INNER JOIN DIVIDA_PARCELAMENTO DPA ON (DPA.ID_PARCELAMENTO = D.ID_PARCELAMENTO)\n"
				+ " LEFT JOIN DIVIDA_VARA V ON V.ID_VARA = DP.VARA  \n"
				+ " WHERE DPA.CANCELADO_PARCELAMENTO = 0\n " + pesquisa + "\n ORDER BY N_EXECUCAO";

		EddyDataSource.Query qry0 = acesso.newQuery(sql_selecao);

		// Each loop pass adds one, so the bar reaches its maximum after the last petition.
		progress.setMaxProgress(qry0.getRowCount());

		if (qry0.getRowCount() == 0) {
			// Returns an empty list, and the report is still filled with zero beans;
			// exibirRelatorio disposes the dialog.
			return lista;
		}

		while (qry0.next()) {

			progress.setProgress(progress.getProgress() + 1);

			// The first half covers petitions not in an installment plan (DIVIDA_PARCELADA = 0)
			// and joins through the debt certificate. The second half covers petitions in a plan
			// and joins through the installment items. The address comes from the DIVIDA_ENDERECO
			// columns ending in _C. The left joins mean street, neighbourhood, city and UF may be
			// null. ORDER BY and LIMIT 1 close the whole union, so only one debtor row per
			// petition is used.
			String sql = "select DISTINCT  P.ID_PESSOA, P.NOME, P.CPF_CNPJ, \n"
					+ " L.NOME AS LOGRADOURO, DE.NUMERO_C, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP_C,   \n"
					+ " D.INSCRICAO, V.VARA , V.DIRETOR, V.MATRICULA,DP.ID_PETICAO,DP.N_PROCESSO, DP.N_EXECUCAO AS N_EXECUCAO \n"

					+ " FROM DIVIDA D\n"
					+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"

					+ " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO\n"
					+ " left join DIVIDA_VARA V ON V.ID_VARA = DP.VARA \n"

					+ " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"

					+ " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO \n"

					+ " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"

					+ " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"

					+ " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO\n"
					+ " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO_C and L.ID_CIDADE = DE.ID_CIDADE_C\n"
					+ " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO_C and B.ID_CIDADE = DE.ID_CIDADE_C\n"
					+ " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE_C\n"

					+ " where DP.DT_PETICAO IS NOT NULL\n" + " and DP.DIVIDA_PARCELADA = 0\n"
					+ " and DP.ID_PETICAO = " + qry0.getInt("ID_PETICAO") + "\n"

					+ " UNION ALL\n"

					+ " select DISTINCT P.ID_PESSOA, P.NOME, P.CPF_CNPJ, \n"
					+ " L.NOME AS LOGRADOURO, DE.NUMERO_C, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP_C,   \n"
					+ " D.INSCRICAO, V.VARA , V.DIRETOR, V.MATRICULA,DP.ID_PETICAO,DP.N_PROCESSO, DP.N_EXECUCAO AS N_EXECUCAO\n"

					+ " FROM DIVIDA D\n"
					+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
					+ " INNER JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPA.ID_PESSOA\n"
					+ " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO AND DPI.ID_PESSOA = DPA.ID_PESSOA\n"

					+ " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DPI.ID_PETICAO\n"
					+ " left join DIVIDA_VARA V ON V.ID_VARA = DP.VARA \n"

					+ " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"

					+ " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"

					+ " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO\n"
					+ " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO_C and L.ID_CIDADE = DE.ID_CIDADE_C\n"
					+ " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO_C and B.ID_CIDADE = DE.ID_CIDADE_C\n"
					+ " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE_C\n"

					+ " where DP.DT_PETICAO IS NOT NULL\n" + " and DP.ID_PETICAO = " + qry0.getInt("ID_PETICAO")
					+ "\n" + " AND DP.DIVIDA_PARCELADA = 1\n" + " ORDER BY N_EXECUCAO\n" + " LIMIT 1";

			EddyDataSource.Query qry = acesso.newQuery(sql);

			// Petitions with no detail row, for instance those without DT_PETICAO, add no bean, so
			// the list can be shorter than the progress maximum.
			if (qry.next()) {

				RptCartaCitacao.Tabela tab = new RptCartaCitacao.Tabela();
				tab.setNome(qry.getString("NOME"));
				tab.setN_processo(qry.getString("N_PROCESSO"));
				tab.setN_execucao(qry.getString("N_EXECUCAO"));
				tab.setVara(qry.getString("VARA"));
				tab.setDiretor_vara(qry.getString("DIRETOR"));
				tab.setMatricula_diretor(qry.getString("MATRICULA"));
				tab.setLogradouro(qry.getString("LOGRADOURO"));
				tab.setNumero(qry.getInt("NUMERO_C"));
				tab.setBairro(qry.getString("BAIRRO"));
				tab.setCidade(qry.getString("CIDADE"));
				tab.setUf(qry.getString("UF"));
				tab.setCep(qry.getString("CEP_C"));

				lista.add(tab);
			}

		}
		return lista;
	}

	/**
	 * Row bean read by JRBeanCollectionDataSource through its getters, so template field names
	 * must match the property names, e.g. n_processo from getN_processo.
	 */
	public static class Tabela implements Cloneable {
		private String vara;
		private String diretor_vara;
		private String matricula_diretor;
		private String n_processo;
		private String n_execucao;
		private String nome;
		private String logradouro;
		private int numero;
		private String bairro;
		private String cidade;
		private String uf;
		private String cep;

		public String getN_processo() {
			return n_processo;
		}

		public void setN_processo(String n_processo) {
			this.n_processo = n_processo;
		}

		public String getN_execucao() {
			return n_execucao;
		}

		public void setN_execucao(String n_execucao) {
			this.n_execucao = n_execucao;
		}

		public String getVara() {
			return vara;
		}

		public void setVara(String vara) {
			this.vara = vara;
		}

		public String getDiretor_vara() {
			return diretor_vara;
		}

		public void setDiretor_vara(String diretor_vara) {
			this.diretor_vara = diretor_vara;
		}

		public String getMatricula_diretor() {
			return matricula_diretor;
		}

		public void setMatricula_diretor(String matricula_diretor) {
			this.matricula_diretor = matricula_diretor;
		}

		public String getBairro() {
			return bairro;
		}

		public void setBairro(String bairro) {
			this.bairro = bairro;
		}

		public String getCep() {
			return cep;
		}

		public void setCep(String cep) {
			this.cep = cep;
		}

		public String getCidade() {
			return cidade;
		}

		public void setCidade(String cidade) {
			this.cidade = cidade;
		}

		public String getLogradouro() {
			return logradouro;
		}

		public void setLogradouro(String logradouro) {
			this.logradouro = logradouro;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public int getNumero() {
			return numero;
		}

		public void setNumero(int numero) {
			this.numero = numero;
		}

		public String getUf() {
			return uf;
		}

		public void setUf(String uf) {
			this.uf = uf;
		}

		/**
		 * Gives a shallow copy, which is enough here because every field is a String or an int.
		 * The exception cannot arise while the class implements Cloneable, but it is wrapped to
		 * satisfy the checked signature.
		 */
		public Tabela clonar() {
			try {
				return (Tabela) super.clone();

			} catch (CloneNotSupportedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
