/*
 * Builds an analytic report of debt certificate items tied to petitions, for the organ set in
 * Global, and shows it in a Jasper viewer or sends it to the printer. The constructor only stores
 * the filter and prepares a progress dialog, and exibirRelatorio runs everything. It reads the
 * organ name and logo, then calls getRelatorio, which runs one query for rows whose petition is
 * not in installments and then parcelado for rows that are. Both queries turn each row into a
 * Tabela bean in one shared list, which fills the compiled report. The progress dialog is shared
 * state: closing it before the run ends sets cancelado, and exibirRelatorio reads that flag only
 * after the data is loaded.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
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
 * Each instance is meant for one run: finalizado is never reset, so on a second exibirRelatorio
 * call, closing the progress dialog no longer sets cancelado.
 */
public class RptRelacaoDividasExecutadasAnalitico {
	
	private Acesso  acesso;
	/**
	 * SQL condition text placed right after WHERE in both queries. An empty string makes
	 * getRelatorio warn and return no rows.
	 */
	private String  pesquisa = "";
	private String  ordem    = "";
	/**
	 * True opens the viewer window. False prints at once through JasperPrintManager.
	 */
	private Boolean ver_tela = true;
        /**
         * Only passed on to the report as the data_peticao parameter, so any formatting must be
         * done by the caller.
         */
        private String  data_peticao;
        private DlgProgresso progress;
        
        /**
         * Set in the finally block of exibirRelatorio, so closing the dialog after the run ends is
         * not reported as a cancel.
         */
        private boolean finalizado = false;
        /**
         * Volatile because the window listener writes it on the event thread, while
         * exibirRelatorio reads it after the queries.
         */
        private volatile boolean cancelado = false;
        
	
	/**
	 * Nothing is queried here. The dialog is created indeterminate and hidden, and exibirRelatorio
	 * shows it.
	 */
	public RptRelacaoDividasExecutadasAnalitico(Window parent, Acesso acesso, String ordem, String pesquisa, Dialog pai, String dataPeticao) {
		this.acesso   = acesso;
		this.ordem    = ordem;
		this.pesquisa = pesquisa;
                this.data_peticao = dataPeticao;
                
                progress = new DlgProgresso(parent);
                progress.setIndeterminado(true);
                progress.addWindowListener(new WindowAdapter(){

                    @Override
                    public void windowClosing(WindowEvent e) {
                        // A close before the run finishes shows the cancel message and sets the
                        // flag. Later closes do nothing.
                        if(!finalizado) {
                            Util.mensagemInformacao("Relatório cancelado!");
                            cancelado = true;
                        }
                    }
                    
                });
                progress.getLabel().setText("Preparando relatório...");
                // Only the minimum is set here. getRelatorio sets the maximum once the row count
                // of the first query is known.
                progress.setMinProgress(0);
	}

	/**
	 * Order of steps: show progress, read organ and logo, load rows, check cancel and empty
	 * result, then fill and display. Every exit goes through the outer finally, which disposes the
	 * dialog.
	 */
	public void exibirRelatorio() {
            
            progress.setVisible(true);
            
            // inicializando conexao e logotipo
            
            try {
            
		String orgao = null;
		
		String sql = 
			null;
		
		// obtendo consulta
		{
			sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
		}
		
		ResultSet qry = null;
                byte[] logotipo_bytes = null; 
		
		// executando consulta
		{			
			try{											
				// The result of next() is not checked. With no matching organ row, reading column
				// 1 throws, the catch shows the error, and the report still goes on with orgao and
				// the logo left null.
				qry = acesso.novaTransacao().createStatement().executeQuery(sql);
				qry.next();
                                
				orgao = qry.getString(1);
                                logotipo_bytes = qry.getBytes(2);
				
			} catch(Exception e){
				Util.erro("Falha ao obter órgão.", e);
			} finally {
				// Closes both the statement and the connection it came from. Any error while
				// closing is ignored, so it does not hide the outcome of the query.
				if(qry != null) {
					try {
						Statement st = qry.getStatement();
						Connection cn = st.getConnection();
						st.close();
						cn.close();
					} catch(Exception e) {
					}
				}
			}
		}
		
                // With no logo bytes the icon holds no image, so the brasao parameter is null.
                ImageIcon logotipo = new ImageIcon(); 
                
                if(logotipo_bytes != null) {
                    logotipo.setImage(
                        Toolkit.getDefaultToolkit().createImage(
                            logotipo_bytes
                        )
                    );
                }
                
                // obtendo dados do relatorio
                
                List lista = getRelatorio(ordem, pesquisa);
                // The flag is checked only here, after both queries have fully run. Closing the
                // dialog does not stop a query already running; it only skips building the report.
                if (cancelado) {
                    return;
                }
                
                // An empty pesquisa also ends up here, because getRelatorio has already warned and
                // returned an empty list. In that case the user sees two messages.
                if(lista.isEmpty()) {
                    progress.dispose();
                    Util.mensagemInformacao("Não existe execução para o devedor ou a data de petição mencionada!");
                    return;
                }
                
                // Filling the report reports no row progress, so the bar goes back to
                // indeterminate.
                progress.setIndeterminado(true);

		// Jasper reads each field through the matching Tabela getter, so report field names must
		// match bean property names (devedor maps to getDevedor).
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		
		Map parametros = new HashMap();
		
		parametros.put("orgao", orgao);
                parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
                parametros.put("data_peticao", data_peticao);
		
		JasperPrint impressao = null;
		
		try {
                        InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_executadas_analitico.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
                        // The dialog is closed before the viewer opens so it does not stay on top
                        // of it.
                        progress.dispose();
			if(ver_tela) {
				// Passing false means closing the viewer does not end the application.
				JasperViewer viewer = new JasperViewer(impressao, false);
				
                                // APPLICATION_EXCLUDE keeps the viewer usable even while a modal
                                // dialog of the application is open.
                                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                                
				viewer.setVisible(true);
			} else {
				// Passing false sends the report to the default printer with no print dialog.
				JasperPrintManager.printReport(impressao, false);
			}
		} catch(Exception e) {
			Util.erro("Falha ao gerar relatório.", e);
		}
                
            } finally {
                // Runs on every exit, including the early returns. A second dispose after an
                // earlier one has no further effect.
                finalizado = true;
                progress.dispose();
            }
	}
	
	/**
	 * Returns rows for petitions that are not in installments first, then the installment rows
	 * added by parcelado. The list is therefore sorted only within each of the two groups, not as
	 * a whole.
	 */
	public List getRelatorio(String ordem, String pesquisa) {
		
		String sql;
		List lista = new ArrayList();
		
		EddyDataSource.Query qry = null;
		
		// A null pesquisa would throw here. Only the empty string is handled, with a warning and
		// an empty list and no query run.
		if(pesquisa.equals("")){
			pesquisa = "";
			Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
			return lista;
		}
                
                // NÃO PARCELADO
		
		sql = " select DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO ,  DCI.PARCELA, \n"
                    + " D.PAGINA, D.LIVRO, DCI.DT_VENCIMENTO, D.DT_DIVIDA,\n"
                    + " DCI.VL_PRINCIPAL, DCI.VL_JUROS AS VL_JUROS, DCI.VL_MULTA AS VL_MULTA, DCI.VL_CORRECAO, '' AS HONORARIOS,\n"
                    + " DCI.VL_PRINCIPAL + DCI.VL_JUROS + DCI.VL_MULTA + DCI.VL_CORRECAO AS VL_TOTAL,\n"
                    + " P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO,\n"
                    + " B.NOME, C.NOME||', '||C.UF AS CIDADE, D.DT_CORRECAO, DPE.ID_PETICAO,\n"
                    + " '' AS BRANCO,  D.INSCRICAO, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA\n" 
                    + " from DIVIDA D\n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " inner join DIVIDA_PETICAO DPE on DPE.ID_PETICAO = DI.ID_PETICAO\n"
                    + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DPE.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA\n"
                    + " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DPE.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO\n"
                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
                    + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"
                    + " left join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO\n"
                    + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE\n"
                    + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE\n"
                    + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE\n"
                    + " where "+ pesquisa +"\n"
                    + " and DPE.DIVIDA_PARCELADA = 0 \n"
                    + "order by P.NOME, D.INSCRICAO, ID_EXERCICIO, DCI.PARCELA, DT_VENCIMENTO"; 
		System.out.println(sql);
		// DISTINCT removes the rows repeated by the joins. The left joins on address keep debts
		// that have no DIVIDA_ENDERECO row, and for those END and CIDADE come back null. VL_TOTAL
		// is added up in SQL, for example 100 principal + 5 interest + 2 fine + 3 correction =
		// 110.
		qry = acesso.newQuery(sql);
                
                progress.setIndeterminado(false);
                // The maximum is the row count of this query alone. The installment rows read
                // later do not move the bar.
                progress.setMaxProgress(qry.getRowCount());
		
		while(qry.next()) {
                        
                        // Moves one step per row, so the bar reaches its maximum at the last
                        // non-installment row.
                        progress.setProgress(progress.getProgress() + 1);
                    
			Tabela tab = new Tabela();
			tab.setId_pessoa(qry.getInt("ID_PESSOA"));
			tab.setDevedor(qry.getString("DEVEDOR"));
			tab.setEndereco_imovel(qry.getString("END"));
			tab.setCidade(qry.getString("CIDADE"));
			tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
			tab.setExercicio(qry.getInt("ID_EXERCICIO"));
			tab.setInscricao(qry.getString("INSCRICAO"));
			tab.setTributo(qry.getString("TRIBUTO"));
			tab.setId_peticao(qry.getInt("ID_PETICAO"));
			tab.setParcela(qry.getInt("PARCELA"));
			tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
			tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
			tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
			tab.setMulta(qry.getDouble("VL_MULTA"));
			tab.setJuros(qry.getDouble("VL_JUROS"));
			tab.setVl_total(qry.getDouble("VL_TOTAL"));
			// Text chosen by the CASE in the query. For this query it is always the
			// non-installment label, because of the filter DIVIDA_PARCELADA = 0.
			tab.setParcelada(qry.getString("PARCELADA"));
			
			lista.add(tab);
		}
                
                // PARCELADO
                
                parcelado(lista);

		return lista;
	}
        
        /**
         * Adds installment rows to the list passed in, using the same bean mapping as
         * getRelatorio. The only differences are the SQL and the lack of progress updates.
         */
        private void parcelado(List lista) {
            
            String sql;

		
		// Compared with the first query, TRIBUTO is a fixed label and DIVIDA_ENDERECO is an inner
		// join, so debts without an address row are dropped. DIVIDA_CERTIDAO is matched by
		// petition only. ID_EXERCICIO is taken from the due date: when the date casts as
		// YYYY-MM-DD, the 5-character cast of 2019-03-10 gives 2019-, and the first four
		// characters give 2019.
		sql = "  select DISTINCT 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, substring(cast(DCI.DT_VENCIMENTO as varchar(5)) from 1 for 4) AS ID_EXERCICIO ,  DCI.PARCELA, \n"
                    + " D.PAGINA, D.LIVRO, DCI.DT_VENCIMENTO, D.DT_DIVIDA, \n"
                    + " DCI.VL_PRINCIPAL, DCI.VL_JUROS AS VL_JUROS, DCI.VL_MULTA AS VL_MULTA, DCI.VL_CORRECAO, '' AS HONORARIOS,\n"
                    + " DCI.VL_PRINCIPAL + DCI.VL_JUROS + DCI.VL_MULTA + DCI.VL_CORRECAO AS VL_TOTAL,  \n"
                    + " P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO,\n"
                    + " B.NOME, C.NOME||', '||C.UF AS CIDADE, D.DT_CORRECAO, DPE.ID_PETICAO, \n"
                    + " '' AS BRANCO,  D.INSCRICAO, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA\n"
                    + " FROM DIVIDA_PARCELAMENTO DP \n"
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA  \n"
                    + " inner join DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DPI.ID_PETICAO \n"
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA \n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                    + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DPE.ID_PETICAO \n"
                    + " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DPE.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO\n"
                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
                    + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"
                    + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO\n"
                    + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE\n"
                    + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE\n"
                    + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE\n"
                    + " where "+ pesquisa +"\n"
                    + " and DPE.DIVIDA_PARCELADA = 1 \n"
                    + " order by P.NOME, D.INSCRICAO, ID_EXERCICIO, DCI.PARCELA, DT_VENCIMENTO"; 
		System.out.println(sql);
		
                // The progress bar is not advanced while these rows are read.
                EddyDataSource.Query qry = acesso.newQuery(sql);

		while(qry.next()) {

			Tabela tab = new Tabela();
			tab.setId_pessoa(qry.getInt("ID_PESSOA"));
			tab.setDevedor(qry.getString("DEVEDOR"));
			tab.setEndereco_imovel(qry.getString("END"));
			tab.setCidade(qry.getString("CIDADE"));
			tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
			tab.setExercicio(qry.getInt("ID_EXERCICIO"));
			tab.setInscricao(qry.getString("INSCRICAO"));
			tab.setTributo(qry.getString("TRIBUTO"));
			tab.setId_peticao(qry.getInt("ID_PETICAO"));
			tab.setParcela(qry.getInt("PARCELA"));
			tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
			tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
			tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
			tab.setMulta(qry.getDouble("VL_MULTA"));
			tab.setJuros(qry.getDouble("VL_JUROS"));
			tab.setVl_total(qry.getDouble("VL_TOTAL"));
			tab.setParcelada(qry.getString("PARCELADA"));
			
			lista.add(tab);

		}
        }
	
        /**
         * One report row. Jasper reads it only through its getters, so renaming a property also
         * means changing the matching field in the compiled report.
         */
        public static class Tabela implements Cloneable {
		
		private int  id_pessoa;
		private String devedor;
		private Date dt_correcao;
		private int    exercicio;
		private int    id_peticao;
		private String endereco_imovel;
		private String inscricao;
		private String tributo;
		private String cidade;
                private String parcelada;
		private int    parcela;
		private Date   vencimento;
		private double principal;
		private double correcao;
		private double multa;
		private double juros;
		private double vl_total;
		private int    total_registro;

                public int getId_pessoa() {
                    return id_pessoa;
                }

                public void setId_pessoa(int id_pessoa) {
                    this.id_pessoa = id_pessoa;
                }

                public String getParcelada() {
                    return parcelada;
                }

                public void setParcelada(String parcelada) {
                    this.parcelada = parcelada;
                }
		
                public int getTotal_registro() {
			return total_registro;
		}
		public void setTotal_registro(int total_registro) {
			this.total_registro = total_registro;
		}
		public int getExercicio() {
			return exercicio;
		}
		public void setExercicio(int exercicio) {
			this.exercicio = exercicio;
		}
		public String getCidade() {
			return cidade;
		}
		public void setCidade(String cidade) {
			this.cidade = cidade;
		}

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

		public int getId_peticao() {
			return id_peticao;
		}
		public void setId_peticao(int id_peticao) {
			this.id_peticao = id_peticao;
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
		 * Takes an Integer that is unboxed into the int field, so passing null throws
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
		
		/**
		 * Object.clone makes a shallow copy, so the copy shares the same Date objects as the
		 * original. The class implements Cloneable, so the catch branch does not run for this
		 * class.
		 */
		public Tabela clonar() {
			try {
				return (Tabela) clone();
			} catch(CloneNotSupportedException ex) {
				throw new RuntimeException(ex);
			}
		}
	}
}
