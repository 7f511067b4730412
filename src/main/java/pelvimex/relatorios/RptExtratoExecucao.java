/*
 * Builds a report of debts under fiscal execution for the SQL search condition given at
 * construction, and shows it in a viewer or sends it to a printer. exibirRelatorio first reads the
 * organ's name and logo. It then calls getRelatorio, which runs one detail pass for each distinct
 * plan and person pair found by the search and turns each matching row into a Tabela bean holding
 * principal, correction, fine, interest and balance. The beans fill a compiled Jasper template as
 * a bean collection, together with parameters for the organ name, the logo and the user name. The
 * connection opened by the constructor is closed by exibirRelatorio after its first call.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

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

public class RptExtratoExecucao {

	/**
	 * Source of every transaction and query in this class.
	 */
	private Acesso acesso;
	/**
	 * Raw SQL condition on aliases such as D (DIVIDA) and DI (DIVIDA_ITEM), appended after WHERE
	 * in both levels of getRelatorio's queries; an empty value stops the report.
	 */
	private String pesquisa = "";
	private String ordem = "";
	/**
	 * When true, the filled report opens in a viewer; when false, it goes straight to the printer
	 * without a dialog. No code in this class changes it from true.
	 */
	private Boolean ver_tela = true;
	/**
	 * Transaction opened in the constructor and closed in exibirRelatorio's finally block, whether
	 * or not the organ lookup succeeds; no query reads it.
	 */
	private Connection c = null;

	public RptExtratoExecucao(Acesso acessoSistema, String ordem, String pesquisa) {
		acesso = acessoSistema;
		this.ordem = ordem;
		this.pesquisa = pesquisa;
		c = acesso.novaTransacao();
	}

	/**
	 * Runs the whole report: organ lookup, data collection, Jasper fill, then display or print.
	 * Errors are reported through Util.erro rather than thrown, and an empty row list ends the
	 * method without any report.
	 */
	public void exibirRelatorio() {

		String orgao = null;

		// The organ id is quoted with Util.quotarStr before it is concatenated into the SQL.
		String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		byte[] logotipo_bytes = null;
		Connection transacao = null;
		try {
			transacao = acesso.novaTransacao();
			qry = transacao.createStatement().executeQuery(sql);
			// The result of next() is not checked; if no row matches, the getters fail, the catch
			// reports it, and execution goes on with orgao and the logo bytes still null.
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
		} catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		} finally {
			// Both the lookup transaction and the constructor's one are closed here, so no code
			// below holds a Connection from this class.
			fechar(transacao);
			fechar(c);
		}
		// With no logo bytes the icon stays empty, so the brasao parameter is then its null image.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null)
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));

		List lista = getRelatorio(ordem, pesquisa);

		// getRelatorio has already warned when the search is empty; any other empty result ends
		// here silently.
		if (lista.size() == 0) {
			return;
		}

		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

		Map<String, Object> parametros = new HashMap<String, Object>();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);

		JasperPrint impressao = null;

		try {

			// The compiled template is loaded from the classpath, and the stream is closed in the
			// finally block even if filling fails.
			InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_execucao.jasper");
			try {
				impressao = JasperFillManager.fillReport(input, parametros, ds);
			} finally {
				if (input != null)
					input.close();
			}

			if (ver_tela) {
				// false keeps the application running when the viewer closes; APPLICATION_EXCLUDE
				// keeps the viewer usable while an application modal dialog is open.
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				// false prints without showing the print dialog.
				JasperPrintManager.printReport(impressao, false);
			}

		} catch (Exception e) {
			Util.erro("Falha ao gerar relatório.", e);
		}

	}

	/**
	 * Closes a possibly null connection and swallows any close error, so cleanup in a finally
	 * block never throws.
	 */
	private static void fechar(Connection conexao) {
		try {
			if (conexao != null)
				conexao.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The first query lists each distinct plan id, PARCELADO flag and person pair matched by
	 * pesquisa. For each pair, a detail query chosen by the flag runs over the whole search, and
	 * its rows are filtered in Java to that plan and person.
	 */
	public List getRelatorio(String ordem, String pesquisa) {
		List lista = new ArrayList();

		String sql = null;

		// An empty condition shows an alert and returns an empty list, which exibirRelatorio
		// treats as nothing to print.
		if (pesquisa.equals("")) {
			pesquisa = "";
			Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
			return lista;
		}

		String sql_parcelado = "SELECT DISTINCT DI.ID_PARCELAMENTO, DI.PARCELADO, D.ID_PESSOA "
				+ " FROM DIVIDA D "
				+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
				+ " WHERE " + pesquisa;

		EddyDataSource.Query rs1 = acesso.newQuery(sql_parcelado);

		while(rs1.next()) {

			// PARCELADO 0: rows are original debts joined to the installments of their plan, with
			// principal taken from DIVIDA.VL_TOTAL; only debts that have a plan and an execution
			// protocol are kept.
			if (rs1.getInt("PARCELADO") == 0 ) {
				sql = "\n SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n "
					+ "DT.DESCRICAO AS TRIBUTO, DPI.PARCELA, DPI.DT_VENCIMENTO,D.VL_TOTAL AS VL_TOTAL_ORIGEM, DPI.VL_PAGO, \n"
					+ " DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO,  \n "
					+ "coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n "
					+ "FROM DIVIDA D \n "
					+ "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n "
					+ "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO   \n "
					+ "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n "
					+ "LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA AND DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO\n "
					+ "LEFT JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n "
					+ "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n "

					+ "inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO\n "
					+ "inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n "
					+ "left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n "
					+ "left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n "
					+ "left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n "
					+ "left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n "


					+ "WHERE DI.ID_PARCELAMENTO IS NOT NULL \n "
					+ "AND PE.EXECUCAO_PROTOCOLO IS NOT NULL AND " + pesquisa + "\n"
					+ " ORDER BY D.INSCRICAO, D.ID_EXERCICIO, DPI.DT_VENCIMENTO ";
				} else if (rs1.getInt("PARCELADO") == 1)  {

					// PARCELADO 1: rows are the plan's installments whose ID_TIPO_BAIXA is 2 or 4.
					// ID_DIVIDA and ID_EXERCICIO are fixed at 0, the tribute is fixed as 'DIVIDA
					// PARCELADA', and the principal is the installment's own VL_TOTAL; this query
					// also returns VL_JUROS_BAIXA.
					sql = "SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO, 0 AS ID_DIVIDA, 0 AS ID_EXERCICIO, D.INSCRICAO , 'DIVIDA PARCELADA' AS TRIBUTO, DPI.PARCELA, DPI.VL_TOTAL AS VL_TOTAL_ORIGEM, DPI.VL_PAGO AS VL_PAGO, DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, DPI.DT_VENCIMENTO, DPI.ID_PARCELAMENTO_ITEM, DPI.DT_PAGAMENTO, DPI.VL_JUROS_BAIXA, "
					+ " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO"
					+ " FROM DIVIDA D  "
					+ " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA   "
					+ " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO "
					+ " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
					+ " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA AND DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
					+ " LEFT JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
					+ " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "

					+ " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO"
					+ " inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "
					+ " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
					+ " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
					+ " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
					+ " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "

					+ " WHERE DI.ID_PARCELAMENTO IS NOT NULL "
					+ " AND PE.EXECUCAO_PROTOCOLO IS NOT NULL AND " + pesquisa + " AND DPI.ID_TIPO_BAIXA IN(2, 4) "
					+ " ORDER BY D.INSCRICAO, DPI.DT_VENCIMENTO";
				}

			// sql is declared outside the loop, so it keeps the text of the previous pass. It is
			// null only when no pass so far had PARCELADO 0 or 1, and then the whole method
			// returns what it has collected.
			if (sql == null) {
				return lista;
			}

			System.out.println(sql);
			EddyDataSource.Query qry = acesso.newQuery(sql);

			// A detail query with no rows moves on to the next plan.
			if (qry.getRowCount() == 0) {
				continue;
			}

			while (qry.next()) {

				// The query lists every plan of the search; this pass keeps the rows of rs1's plan.
				if (qry.getInt("ID_PARCELAMENTO") != rs1.getInt("ID_PARCELAMENTO") || qry.getInt("ID_PESSOA") != rs1.getInt("ID_PESSOA")) {
					continue;
				}

				String sql_valores = null;

				Tabela tab = new Tabela();

				double valor_correcao = 0;
				double valor_multa = 0;
				double valor_juros = 0;
				double valor_total = 0;

				// Principal defaults to the row's VL_TOTAL_ORIGEM; the parcelled branch sets it
				// again from the same column.
				double vl_parcela = qry.getDouble("VL_TOTAL_ORIGEM");

				if (rs1.getInt("PARCELADO") == 0 ) {
					// For an original debt, correction, fine and interest come from its first
					// DIVIDA_ITEM parcel (parcela = 1).
					sql_valores = "SELECT DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, D.QUITADO " +
						"FROM DIVIDA_ITEM DI " +
						"INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
						" WHERE D.ID_DIVIDA =" + qry.getInt("ID_DIVIDA") + " and di.parcela = 1 ";

						System.out.println(sql_valores);

						EddyDataSource.Query rs = acesso.newQuery(sql_valores);

						// Only the first returned row is read.
						rs.next();

						valor_correcao = rs.getDouble("VL_CORRECAO");
						valor_multa = rs.getDouble("VL_MULTA");
						valor_juros = rs.getDouble("VL_JUROS");
						valor_total = rs.getDouble("VL_TOTAL");

						// Se for quitado tem que zerar os valores, senao ele
						// pega os valores com a multa + juros.
						if (rs.getInt("QUITADO") == 1) {
							valor_correcao = 0;
							valor_multa = 0;
							valor_juros = 0;
							valor_total = 0;
						}

					} else if (rs1.getInt("PARCELADO") == 1) {
						// Installment rows carry no correction or fine, and their interest is the
						// recorded VL_JUROS_BAIXA; e.g. VL_TOTAL_ORIGEM 50, VL_JUROS_BAIXA 5 and
						// VL_PAGO 20 give a bean total of 50 + 0 + 0 + 5 - 20 = 35.
						valor_correcao = 0;
						valor_multa = 0;
						valor_juros = qry.getDouble("VL_JUROS_BAIXA");
						valor_total = qry.getDouble("VL_TOTAL_ORIGEM") + qry.getDouble("VL_JUROS_BAIXA") - qry.getDouble("VL_PAGO");
						vl_parcela = qry.getDouble("VL_TOTAL_ORIGEM");
					}

					tab.setDevedor(qry.getString("DEVEDOR"));
					tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
					tab.setExercicio(qry.getInt("ID_EXERCICIO"));
					tab.setN_divida(qry.getInt("ID_DIVIDA"));
					tab.setInscricao(qry.getString("INSCRICAO"));
					tab.setTributo(qry.getString("TRIBUTO"));
					tab.setParcela(qry.getInt("PARCELA"));
					tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
					tab.setPrincipal(vl_parcela);
					tab.setCorrecao(valor_correcao);
					tab.setMulta(valor_multa);
					tab.setJuros(valor_juros);
					// Balance is principal plus charges minus VL_PAGO; e.g. a debt that is not
					// quitted, with principal 100, correction 10, fine 2, interest 3 and VL_PAGO
					// 0, gives 115, while a quitted one keeps only 100 - VL_PAGO because its
					// charges were zeroed.
					tab.setVl_total(vl_parcela + valor_correcao + valor_multa + valor_juros - qry.getDouble("VL_PAGO"));
					// The paid amount goes into the cancelado field, which the report reads
					// through getCancelado.
					tab.setCancelado(qry.getDouble("VL_PAGO"));

					tab.setEndereco_imovel(qry.getString("ENDERECO"));
					tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));

					// Both detail queries require EXECUCAO_PROTOCOLO to be non-null, so this test
					// only singles out an empty protocol, which leaves both execution texts blank.
					if (qry.getString("EXECUCAO_PROTOCOLO").length() == 0) {
						tab.setTexto_execucao("");
						tab.setExecucao("");
					} else {
						tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
						tab.setExecucao("EXECUÇÃO: " + qry.getString("EXECUCAO_PROTOCOLO"));
					}

					lista.add(tab);

				}
			}

			return lista;
		}

		/**
		 * Row bean for the Jasper template; JRBeanCollectionDataSource reads each field by bean
		 * property, so the getter names are the names the template's fields must use.
		 */
		public static class Tabela implements Cloneable {
			private String devedor;
			private Date dt_correcao;
			private int exercicio;
			private int n_divida;
			private String endereco_imovel;
			private String endereco_cobranca;
			private String inscricao;
			private String tributo;
			private String execucao;
			private String texto_execucao;
			private int parcela;
			private Date vencimento;
			private double principal;
			private double correcao;
			private double multa;
			private double juros;
			private double vl_total;
			/**
			 * Holds the row's VL_PAGO amount.
			 */
			private double cancelado;
			private int id_parcelamento;

			public double getCorrecao() {
				return correcao;
			}

			public void setCorrecao(double correcao) {
				this.correcao = correcao;
			}

			public String getDevedor() {
				return devedor;
			}

			public Date getDt_correcao() {
				return dt_correcao;
			}

			public void setDt_correcao(Date dt_correcao) {
				this.dt_correcao = dt_correcao;
			}

			public void setDevedor(String devedor) {
				this.devedor = devedor;
			}

			public int getExercicio() {
				return exercicio;
			}

			public void setExercicio(int exercicio) {
				this.exercicio = exercicio;
			}

			public int getN_divida() {
				return n_divida;
			}

			public void setN_divida(int n_divida) {
				this.n_divida = n_divida;
			}

			public String getEndereco_cobranca() {
				return endereco_cobranca;
			}

			public void setEndereco_cobranca(String endereco_cobranca) {
				this.endereco_cobranca = endereco_cobranca;
			}

			public String getEndereco_imovel() {
				return endereco_imovel;
			}

			public void setEndereco_imovel(String endereco_imovel) {
				this.endereco_imovel = endereco_imovel;
			}

			public String getInscricao() {
				return inscricao;
			}

			public void setInscricao(String inscricao) {
				this.inscricao = inscricao;
			}

			public double getJuros() {
				return juros;
			}

			public void setJuros(double juros) {
				this.juros = juros;
			}

			public double getMulta() {
				return multa;
			}

			public void setMulta(double multa) {
				this.multa = multa;
			}

			public int getParcela() {
				return parcela;
			}

			/**
			 * Takes an Integer that is unboxed into the int field, so a null argument throws
			 * NullPointerException.
			 */
			public void setParcela(Integer parcela) {
				this.parcela = parcela;
			}

			public double getPrincipal() {
				return principal;
			}

			public void setPrincipal(double principal) {
				this.principal = principal;
			}

			public int getId_parcelamento() {
				return id_parcelamento;
			}

			public void setId_parcelamento(int id_parcelamento) {
				this.id_parcelamento = id_parcelamento;
			}

			public String getTributo() {
				return tributo;
			}

			public void setTributo(String tributo) {
				this.tributo = tributo;
			}

			public Date getVencimento() {
				return vencimento;
			}

			public void setVencimento(Date vencimento) {
				this.vencimento = vencimento;
			}

			public double getVl_total() {
				return vl_total;
			}

			public void setVl_total(double vl_total) {
				this.vl_total = vl_total;
			}

			public String getExecucao() {
				return execucao;
			}

			public void setExecucao(String execucao) {
				this.execucao = execucao;
			}

			public String getTexto_execucao() {
				return texto_execucao;
			}

			public void setTexto_execucao(String texto_execucao) {
				this.texto_execucao = texto_execucao;
			}

			public double getCancelado() {
				return cancelado;
			}

			public void setCancelado(double cancelado) {
				this.cancelado = cancelado;
			}

			/**
			 * Returns a shallow copy through Object.clone; because the class implements Cloneable,
			 * the catch only wraps an exception that cannot occur here.
			 */
			public Tabela clonar() {
				try {
					return (Tabela) this.clone();
				} catch (CloneNotSupportedException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	}
