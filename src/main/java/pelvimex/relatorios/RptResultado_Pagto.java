/*
 * Builds and displays a payment-result report for one batch (lote) of bill payments.
 * exibirRelatorio reads the organ's name and logo, calls getRelatorio for the rows, fills the
 * compiled Jasper template with both, and either opens a viewer or prints. getRelatorio runs a
 * grouped query over the batch, then runs a second query for each group that lists the debt
 * installments and receipts settled on that group's date. It emits one Tabela per item, carrying
 * both the group totals and the item's own details. The constructor shows the progress dialog and
 * opens the connection held in c, which getRelatorio uses, closes and resets to null.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import comum.ConexaoItbi;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class RptResultado_Pagto {

    private Acesso acesso;
	/**
	 * Batch number, bound as a string to every LOTE placeholder in both queries of getRelatorio.
	 */
	private String pesquisa = ""; 
	private String ordem = ""; 
	/**
	 * True opens an on-screen viewer; false sends the report straight to the printer with no print
	 * dialog.
	 */
	private Boolean ver_tela = true;
	private DlgProgresso progress;
        /**
         * Connection opened by the constructor and consumed by getRelatorio, which closes it and
         * sets it back to null.
         */
        private Connection c=null;
        private ConexaoItbi cx;

	/**
	 * Shows the progress dialog at once and paints it through getGraphics so it is drawn before
	 * the blocking report work starts; the dialog's progress value is not advanced by this class.
	 */
	public RptResultado_Pagto(Acesso acessoDados,  String pesquisa) {
		acesso = acessoDados;
		this.ordem = ordem;
		this.pesquisa = pesquisa;
		progress = new DlgProgresso(null, 0, 0);
                c=acesso.novaTransacao();
		progress.getLabel().setText("Preparando relatÃ³rio...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		progress.paint(progress.getGraphics());
	}

	public void exibirRelatorio() {
		String orgao = null;
		// The organ id is quoted by Util.quotarStr and concatenated into the SQL rather than bound
		// as a parameter.
		String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
				+ Util.quotarStr(Global.Orgao.id);
		ResultSet qry = null;
		Connection conOrgao = null;
		byte[] logotipo_bytes = null;
		try {
			// Uses its own connection, closed in the finally block, so the connection in c stays
			// untouched for getRelatorio.
			conOrgao = acesso.novaTransacao();
			qry = conOrgao.createStatement().executeQuery(sql);
			// The result of next() is not checked: when no organ row exists, getString throws, the
			// error is shown, and the report continues with a null organ name and no logo.
			qry.next();
			orgao = qry.getString(1);
			logotipo_bytes = qry.getBytes(2);
		} catch (Exception e) {
			Util.erro("Falha ao obter órgão.", e);
		} finally {
			try { if (qry != null) qry.getStatement().close(); } catch (Exception ex) {}
			try { if (conOrgao != null) conOrgao.close(); } catch (Exception ex) {}
		}
		// An empty ImageIcon returns null from getImage, so the brasao parameter is null when the
		// organ has no logo bytes.
		ImageIcon logotipo = new ImageIcon();
		if (logotipo_bytes != null) {
			logotipo.setImage(Toolkit.getDefaultToolkit().createImage(
					logotipo_bytes));
		}
		// Any failure inside getRelatorio is reported there, and the rows collected so far
		// (possibly none) still produce a report.
		List lista = getRelatorio();
		JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
		Map parametros = new HashMap();
		parametros.put("orgao", orgao);
		parametros.put("brasao", logotipo.getImage());
		parametros.put("usuario", Global.Usuario.nome);
		JasperPrint impressao = null;
		InputStream input = null;
		try {
			// Loaded from the classpath; if the resource is absent the stream is null, fillReport
			// fails, and the catch below reports it.
			input = getClass().getResourceAsStream(
					"/pelvimex/jasper/resultado_pagto.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			progress.dispose();
			if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				// APPLICATION_EXCLUDE keeps the viewer usable while modal dialogs of the
				// application are open.
				viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
				viewer.setVisible(true);
			} else {
				progress.setVisible(false);
				JasperPrintManager.printReport(impressao, false);
			}
		} catch (Exception e) {
                    e.printStackTrace();
			progress.dispose();
			Util.erro("Falha ao gerar relatório.", e);
		} finally {
			try { if (input != null) input.close(); } catch (Exception ex) {}
		}
	}
        
        /**
         * Returns Tabela rows for the batch in pesquisa, in the order the two queries deliver
         * them, or an empty list if nothing matches.
         */
        public List getRelatorio() {

			  List lista = new ArrayList();
                          
                          // Groups the batch's payments that are not cancelled and have
                          // TP_ARRECADACAO 0 by settlement date, payment date and bank. QTD counts
                          // the items and VL_DEPOSITO sums VL_PAGO. For example, three items paid
                          // 10, 20 and 30 on the same dates at the same bank give one group with
                          // QTD 3 and VL_DEPOSITO 60.
                          String sql_baixa =" select distinct COUNT(*) AS QTD, DPI.LOTE, DPI.DT_BAIXA, DPI.DT_PAGAMENTO AS DT_DEPOSITO, SUM(VL_PAGO) AS VL_DEPOSITO, B.NOME AS BANCO from DIVIDA_PARCELAMENTO_ITEM DPI " + 
                                        " INNER JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO  " + 
                                        " where LOTE = ? AND CANCELADO_PAGAMENTO = 0 AND TP_ARRECADACAO = 0 group by LOTE, DT_BAIXA, DT_PAGAMENTO, BANCO ";
                          
                          PreparedStatement psBaixa = null;
                          try{
                              // Reuses the constructor's connection; if an earlier call already
                              // closed it, c is null and a new transaction is opened.
                              if (c == null) c = acesso.novaTransacao();
                              psBaixa = c.prepareStatement(sql_baixa);
                              psBaixa.setString(1, pesquisa);
                              ResultSet rs = psBaixa.executeQuery();    
                          
                            while(rs.next()){ 
                                
                                // Group-level fields shared by every item row of this group. File
                                // count is fixed at 1, and the inconsistency and other-tax figures
                                // are fixed at zero.
                                Tabela tab = new Tabela();
                                
                                tab.setCodigo(0L);
                                tab.setLote(rs.getLong("LOTE"));
                                tab.setData_deposito(rs.getDate("DT_BAIXA"));
                                tab.setValor_deposito(rs.getDouble("VL_DEPOSITO"));
                                tab.setItem(rs.getInt("QTD"));
                                tab.setTipo_arquivo("BOLETO");
                                tab.setQuant_arquivo(1);
                                // The file and settled amounts both repeat the deposit sum, just
                                // as item and quant_baixado both repeat QTD.
                                tab.setArquivo(rs.getDouble("VL_DEPOSITO"));
                                tab.setQuant_baixado(rs.getInt("QTD"));
                                tab.setBaixado(rs.getDouble("VL_DEPOSITO"));
                                tab.setBanco(rs.getString("BANCO"));
                                tab.setQuant_incons(0);
                                tab.setInconsistencia(0);
                                tab.setQuant_outros_tributos(0);
                                tab.setOutros_tributos(0);
                                tab.setNome_arquivo("");
                             
                                
                                
                                    // Unions the installment items and the receipts of the same
                                    // batch that were settled on this group's DT_BAIXA. The date
                                    // is quoted and inlined, while the batch is bound to both
                                    // placeholders. Only the date and the batch narrow the result,
                                    // not the bank or payment date, so groups that share a
                                    // settlement date list the same items. The receipt branch
                                    // fixes PARCELA and QUITADO at 1.
                                    String sql_divida =" SELECT DISTINCT DPI.ID_PARCELAMENTO_ITEM, D.INSCRICAO, P.NOME, DPI.VL_TOTAL, \n" +
					"DI.CANCELADO_DIVIDA, DPI.VL_PAGO, DPI.PARCELA, DPI.DT_VENCIMENTO, DPI.ID_PARCELAMENTO,\n" +
					"DPI.DT_PAGAMENTO, DPI.ID_SITUACAO_PARCELA_BAIXADA, D.QUITADO, DP.ID_PARCELAMENTO, DPI.NOSSO_NUMERO\n" +
					"FROM DIVIDA D\n" +
					"INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
					"INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n" +
					"INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA \n" +
					"AND DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO\n" +
					"INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA AND P.ID_PESSOA = DP.ID_PESSOA WHERE DPI.DT_BAIXA = "+Util.quotarStr(rs.getDate("DT_BAIXA"))+" AND DPI.CANCELADO_PAGAMENTO = 0 AND DI.CANCELADO_DIVIDA = 0  AND DPI.TP_ARRECADACAO = 0\n" +
					"AND DPI.LOTE = ?\n" +
					"UNION ALL \n" +
					"SELECT DISTINCT DR.ID_RECIBO AS ID_PARCELAMENTO_ITEM, DR.INSCRICAO, P.NOME, DR.VALOR AS VL_TOTAL, \n" +
					"DR.CANCELADO AS CANCELADO_DIVIDA, DR.VL_PAGO, 1 AS PARCELA, DR.DT_VENCIMENTO, DR.ID_RECIBO AS ID_PARCELAMENTO, \n" +
					"DR.DT_PAGAMENTO, DR.ID_SITUACAO_PARCELA_BAIXADA, 1 AS QUITADO, DR.ID_RECIBO AS ID_PARCELAMENTO, DR.NOSSO_NUMERO \n" +
					"FROM DIVIDA_RECIBO DR\n" +
					"INNER JOIN PESSOA P ON P.ID_PESSOA = DR.ID_PESSOA\n" +
					"WHERE DR.DT_BAIXA = "+Util.quotarStr(rs.getDate("DT_BAIXA"))+"\n" +
					"AND DR.LOTE = ?";



                                Connection cDivida = null;
                                PreparedStatement psDivida = null;
                                try{
                                  // Each group gets its own connection, closed in the inner
                                  // finally, while the outer result set on c stays open for the
                                  // next group.
                                  cDivida = acesso.novaTransacao();
                                  psDivida = cDivida.prepareStatement(sql_divida);
                                  psDivida.setString(1, pesquisa);
                                  psDivida.setString(2, pesquisa);
                                  ResultSet rs4 = psDivida.executeQuery();

                                      // Each detail row overwrites the item fields, appends tab,
                                      // then replaces it with a copy. This keeps the appended
                                      // object unchanged while the next row starts from the group
                                      // fields. A group with no detail rows adds nothing to the
                                      // list.
                                      while(rs4.next()){    

                                              tab.setTributo("DIVIDA ATIVA");
                                              tab.setNosso_numero(rs4.getLong("NOSSO_NUMERO"));
                                              tab.setInscricao(rs4.getString("INSCRICAO"));
                                              tab.setNome(rs4.getString("NOME"));
                                              tab.setParcela(rs4.getInt("PARCELA"));
                                              tab.setDt_pagto(rs4.getDate("DT_PAGAMENTO"));
                                              tab.setCobrado(rs4.getDouble("VL_TOTAL"));
                                              tab.setPago(rs4.getDouble("VL_PAGO"));
                                              tab.setMensagem("BAIXA NORMAL");
                                              tab.setStbaixado("Sim");

                                              lista.add(tab);

                                              // Object.clone makes a shallow copy, so Date and
                                              // String references are shared with the appended
                                              // row; they are only reassigned, not mutated, here.
                                              tab = tab.clonar();
                                      }
                                }catch(Exception e){
                                    e.printStackTrace();
                                    Util.mensagemErro(e.toString());
                                }finally{
                                    try{ if(psDivida != null) psDivida.close(); }catch(Exception ex){}
                                    try{ if(cDivida != null) cDivida.close(); }catch(Exception ex){}

                                }
                            }
                          }catch(Exception e){
                            e.printStackTrace();
                            Util.mensagemErro(e.toString());
                        }finally{
                            try{ if(psBaixa != null) psBaixa.close(); }catch(Exception ex){}
                            try{ if(c != null) c.close(); }catch(Exception ex){}
                            // Resetting c lets a later call open a fresh connection at the null
                            // check above.
                            c = null;
                        }           

                return lista;
			
            
	}
        
      /**
       * Bean consumed by JRBeanCollectionDataSource, which reads each field through its getter by
       * property name, so renaming a getter breaks the matching template field.
       */
      public static class Tabela implements Cloneable{
        
        private Long codigo;
        private Long lote;
        private Date data_deposito;
        private double valor_deposito;
        private Integer item;
        private String tipo_arquivo;
        private Integer quant_arquivo;
        private double arquivo;
        private Integer quant_baixado;
        private double baixado;
        private Integer quant_incons;
        private double inconsistencia;
        private Integer quant_outros_tributos;
        private double outros_tributos;
        private String nome_arquivo;
        private String tributo;
        private Long nosso_numero;
        private String inscricao;
        private String nome;
        private Integer parcela;
        private Date dt_pagto;
        private double cobrado;
        private double pago;
        private String mensagem;
        private String stbaixado;
        private String banco;
        
        /**
         * Wraps Object.clone; since the class implements Cloneable, the checked exception is only
         * rethrown unchecked to satisfy the compiler.
         */
        public Tabela clonar(){
            try{
               return (Tabela)this.clone();
            }catch(CloneNotSupportedException ex){
               throw new RuntimeException(ex);
            }
        }

       public String getBanco() {
           return banco;
       }

       public void setBanco(String banco) {
           this.banco = banco;
       }
        
        public String getStbaixado() {
            return stbaixado;
        }

        public void setStbaixado(String stbaixado) {
            this.stbaixado = stbaixado;
        }

        public double getArquivo() {
            return arquivo;
        }

        public void setArquivo(double arquivo) {
            this.arquivo = arquivo;
        }

        public double getBaixado() {
            return baixado;
        }

        public void setBaixado(double baixado) {
            this.baixado = baixado;
        }

        public double getCobrado() {
            return cobrado;
        }

        public void setCobrado(double cobrado) {
            this.cobrado = cobrado;
        }
        
        
        public Long getCodigo() {
            return codigo;
        }

        public void setCodigo(Long codigo) {
            this.codigo = codigo;
        }

        public Date getData_deposito() {
            return data_deposito;
        }

        public void setData_deposito(Date data_deposito) {
            this.data_deposito = data_deposito;
        }

        public Date getDt_pagto() {
            return dt_pagto;
        }

        public void setDt_pagto(Date dt_pagto) {
            this.dt_pagto = dt_pagto;
        }

        public double getInconsistencia() {
            return inconsistencia;
        }

        public void setInconsistencia(double inconsistencia) {
            this.inconsistencia = inconsistencia;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public Integer getItem() {
            return item;
        }

        public void setItem(Integer item) {
            this.item = item;
        }

        public Long getLote() {
            return lote;
        }

        public void setLote(Long lote) {
            this.lote = lote;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getNome_arquivo() {
            return nome_arquivo;
        }

        public void setNome_arquivo(String nome_arquivo) {
            this.nome_arquivo = nome_arquivo;
        }

        public Long getNosso_numero() {
            return nosso_numero;
        }

        public void setNosso_numero(Long nosso_numero) {
            this.nosso_numero = nosso_numero;
        }

        public double getOutros_tributos() {
            return outros_tributos;
        }

        public void setOutros_tributos(double outros_tributos) {
            this.outros_tributos = outros_tributos;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public Integer getParcela() {
            return parcela;
        }

        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public Integer getQuant_arquivo() {
            return quant_arquivo;
        }

        public void setQuant_arquivo(Integer quant_arquivo) {
            this.quant_arquivo = quant_arquivo;
        }

        public Integer getQuant_baixado() {
            return quant_baixado;
        }

        public void setQuant_baixado(Integer quant_baixado) {
            this.quant_baixado = quant_baixado;
        }

        public Integer getQuant_incons() {
            return quant_incons;
        }

        public void setQuant_incons(Integer quant_incons) {
            this.quant_incons = quant_incons;
        }

        public Integer getQuant_outros_tributos() {
            return quant_outros_tributos;
        }

        public void setQuant_outros_tributos(Integer quant_outros_tributos) {
            this.quant_outros_tributos = quant_outros_tributos;
        }

        public String getTipo_arquivo() {
            return tipo_arquivo;
        }

        public void setTipo_arquivo(String tipo_arquivo) {
            this.tipo_arquivo = tipo_arquivo;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getValor_deposito() {
            return valor_deposito;
        }

        public void setValor_deposito(double valor_deposito) {
            this.valor_deposito = valor_deposito;
        }
        
        
        
      }
      

}
