/*
 * Builds a Jasper report of declaration letters, one per debt row that is protested and paid off
 * (both flags are 1) and matches a caller-supplied SQL filter. The constructor shows a progress
 * dialog and opens a connection. exibirRelatorio uses that connection to read the organ's name,
 * logo and city, then closes it. It then calls getRelatorio, which runs the main query, advances
 * the shared progress dialog per row and turns each row into a Tabela bean with the full letter
 * text. Finally it fills carta_anuencia.jasper from those beans and either opens a viewer or
 * prints directly.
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
import java.text.SimpleDateFormat;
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

public class RptCartaAnuencia {

	private Acesso acesso;
	/**
	 * SQL fragment pasted verbatim right after "D.QUITADO = 1\n" and right before GROUP BY, so it
	 * must start with AND and end with whitespace; an empty value yields no report.
	 */
	private String pesquisa = "";
	private String ordem = "";
	/**
	 * True opens a JasperViewer window; false sends the report straight to the printer with no
	 * print dialog.
	 */
	private Boolean ver_tela = true;
	/**
	 * Shared by all three methods: shown here, sized and advanced in getRelatorio, disposed in
	 * exibirRelatorio.
	 */
	private DlgProgresso progress;
	/**
	 * Used only for the organ lookup and closed after it; exibirRelatorio reopens it if closed, so
	 * repeated calls still work.
	 */
	private Connection c = null;

	public RptCartaAnuencia(Dialog pai, Acesso a, String ordem, String pesquisa) {
		acesso = a;
		this.ordem = ordem;
		this.pesquisa = pesquisa;
		this.progress = new DlgProgresso(pai, 0, 0);
		this.c = acesso.novaTransacao();
		progress.getLabel().setText("Preparando relatório...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog at once so the label is visible before the queries start.
		progress.paint(progress.getGraphics());
	}

	public void exibirRelatorio(){
		String orgao = null;
		String cidade = null;
		String sql = " " +
				   	 " SELECT CO.NOME, CO.LOGOTIPO, C.NOME AS CIDADE FROM CONTABIL_ORGAO CO " +
				   	 " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO " +
				   	 " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE WHERE CO.ID_ORGAO = ? " ;

		ResultSet qry = null;
		byte[] logotipo_bytes = null;

		try {
			// The finally block below closes the connection on every call, so any call after the
			// first needs a fresh transaction.
			if (c.isClosed()) {
				c = acesso.novaTransacao();
			}
			java.sql.PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, Global.Orgao.id);
			qry = ps.executeQuery();
			// The result of next() is not checked; with no matching row the reads below throw, the
			// error is shown, and the report goes on with null organ, city and logo.
			qry.next();

			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
			cidade = qry.getString(3);
		} catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		} finally {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A no-argument ImageIcon reports width and height of -1, so "brasao" is left out when
		// there are no logo bytes or they cannot be decoded.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) {
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
		}
		List lista = this.getRelatorio(ordem, pesquisa);

		// Nothing to print: close the dialog and return; getRelatorio has already warned when the
		// filter was empty.
		if (lista.size() == 0) {
			progress.dispose();
			return;
		}
		Date data = new Date();
		String date = null;
		// Day, full month name in the default locale and year, joined by " de "; uppercased before
		// it is passed to the report.
		SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
		try{
			date = f.format(data);
		}catch (Exception e){
			e.printStackTrace();
		}
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		// Keys must match the parameter names declared in carta_anuencia.jasper.
		Map<String,Object> parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("cidade", cidade);
		parametros.put("data", date == null ? "" : date.toUpperCase());
		if(logotipo.getIconHeight() != -1 && logotipo.getIconWidth() != -1){
			parametros.put("brasao", logotipo.getImage());
		}
		parametros.put("usuario", Global.Usuario.nome);

		JasperPrint impressao = null;
		InputStream input = null;
		try {
			input = this.getClass().getResourceAsStream("/pelvimex/jasper/carta_anuencia.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			// The dialog is disposed before the viewer opens or printing starts, so it never hides
			// the output.
			progress.dispose();
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				// Keeps the viewer usable while other modal dialogs of the application are open.
				viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
			progress.dispose();
			Util.erro("Falha ao gerar relatório.", e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns one Tabela per grouped row, or an empty list when the filter is empty or nothing
	 * matches.
	 */
	public List getRelatorio(String ordem, String pesquisa){
		List lista = new ArrayList();
		if(pesquisa.equals("")){
			pesquisa = "";
			Util.mensagemAlerta("Sem pesquisa escolhida, não é possivel gerar o relatório!");
			return lista;
		}
		// Sums item totals per debt; because DI.ID_PARCELAMENTO is grouped, one debt can give
		// several rows. The address uses only one DIVIDA_ENDERECO row (limit 1) and is built as
		// street abbreviation, street, ", ", number, two spaces, then neighbourhood abbreviation.
		String sql =
			"SELECT DISTINCT P.NOME AS CONTRIBUINTE, D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO,\n"+
				"SUM(DI.VL_TOTAL) AS SOMA, DI.ID_PARCELAMENTO, P.CPF_CNPJ,\n"+
				"coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || '  '||coalesce(AB.NOME || ' ', '') as ENDERECO\n"+
				"FROM DIVIDA D \n"+
				"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"+
				"INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"+
				"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"+
				"LEFT JOIN DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"+
				"LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE\n"+
				"LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"+
				"LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"+
				"LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"+
				"LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"+
				"WHERE (DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0)\n"+
				"AND D.DIVIDA_PROTESTADA = 1\n"+
				"AND D.QUITADO = 1\n"
				+pesquisa+
				"GROUP BY P.NOME, D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO,\n"+
				"DI.ID_PARCELAMENTO, A.NOME, L.NOME, DE.NUMERO, AB.NOME, P.CPF_CNPJ\n"+
				"\n"+
				"ORDER BY P.NOME";
		System.out.println(sql);



		EddyDataSource.Query qry = acesso.newQuery(sql);

		// One step per row, so the bar reaches its maximum when the loop ends.
		progress.setMaxProgress(qry.getRowCount());

		if (qry.getRowCount() == 0) {
			return lista;
		}

		while(qry.next()){
			progress.setProgress(progress.getProgress() + 1);
			Tabela tab = new Tabela();
			tab.setContribuinte(qry.getString("CONTRIBUINTE"));
			tab.setEndereco(qry.getString("ENDERECO"));
			tab.setVl_total(qry.getDouble("SOMA"));
			tab.setCpf(qry.getString("CPF_CNPJ"));
			tab.setId_divida(qry.getInt("ID_DIVIDA"));
			tab.setDescricao(qry.getString("DESCRICAO"));
			// Repeats the contributor name and fills in the address, CPF/CNPJ, debt id, type,
			// exercise year and the sum formatted with Util.parseSqlToBrFloat; a null column
			// appears as the text "null".
			tab.setTexto(
					"              " +
							qry.getString("CONTRIBUINTE")+" com sede na "+
							qry.getString("ENDERECO")+", CPF "+
							qry.getString("CPF_CNPJ")+
							" por seu representante legal abaixo identificado e assinado, declara para todos os fins e efeitos de direito que o título de crédito de responsabilidade de "+
							qry.getString("CONTRIBUINTE")+", sob nº "+
							qry.getInt("ID_DIVIDA")+" ("+qry.getString("DESCRICAO")+" - "+qry.getInt("ID_EXERCICIO")+"), no valor de R$ "+
							Util.parseSqlToBrFloat(qry.getDouble("SOMA"))+", objeto de protesto junto ao Tabelião de Notas e Protesto de Letras e Títulos de Cidade Exemplo - SP, está devidamente quitado, razão pela qual a declarante não se opõe ao cancelamento do referido protesto.\n\n"+
							"              Por ser verdade, firma a presente declaração para que produza os efeitos legais a que se destina."
			);
			lista.add(tab);

		}
		return lista;
	}

	/**
	 * Bean read by JRBeanCollectionDataSource through its getters, so report fields must be named
	 * contribuinte, endereco, vl_total, cpf, id_divida, descricao and texto.
	 */
	public static class Tabela implements Cloneable {
		/**
		 * Shallow copy via Object.clone; since the class implements Cloneable, the catch only
		 * wraps the checked exception.
		 */
		public Tabela clonar() {
			try {
				return (Tabela) this.clone();
			} catch (CloneNotSupportedException ex) {
				throw new RuntimeException(ex);
			}
		}
		private String contribuinte;
		private String endereco;
		private Double vl_total;
		private String cpf;
		private int id_divida;
		private String descricao;

		private String texto;

		public String getContribuinte() {
			return contribuinte;
		}

		public void setContribuinte(String contribuinte) {
			this.contribuinte = contribuinte;
		}

		public String getEndereco() {
			return endereco;
		}

		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}

		public Double getVl_total() {
			return vl_total;
		}

		public void setVl_total(Double vl_total) {
			this.vl_total = vl_total;
		}

		public String getCpf() {
			return cpf;
		}

		public void setCpf(String cpf) {
			this.cpf = cpf;
		}

		public int getId_divida() {
			return id_divida;
		}

		public void setId_divida(int id_divida) {
			this.id_divida = id_divida;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}

		public String getTexto() {
			return texto;
		}

		public void setTexto(String texto) {
			this.texto = texto;
		}
	}

}
