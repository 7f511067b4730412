/*
 * Produces a notification-letter report of installment agreements that are still open, shown in a
 * JasperReports viewer or sent straight to the printer. The constructor opens a progress dialog
 * and takes a new transaction connection from Acesso. exibirRelatorio uses that connection once,
 * for the organ header (name, logo, chief, city, sector), and then closes it. It then calls
 * getRelatorio, which runs the main query through acesso.newQuery and maps each row to a Tabela
 * bean. The beans and header values fill the compiled template; because the connection is closed
 * after the first run, exibirRelatorio should be called only once per instance.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RptNotificacaoTrocaCarne {
    private Acesso acesso;
    private java.sql.Connection c;
    /**
     * Shared by both methods: getRelatorio sets its maximum and advances it once per row, and
     * exibirRelatorio disposes it when it stops early or finishes filling the report.
     */
    private DlgProgresso progress;
    /**
     * Raw SQL appended after the fixed WHERE conditions in getRelatorio, so it must be empty or
     * start with a connective such as AND.
     */
    private String pesquisa = "";
    /**
     * Raw SQL appended after pesquisa, typically an ORDER BY clause; empty leaves the row order to
     * the database.
     */
    private String ordem = "";
    /**
     * When true the filled report opens in a viewer; when false it goes straight to the default
     * printer.
     */
    private Boolean ver_tela = true;
    private String texto = "";
    
    public RptNotificacaoTrocaCarne(Dialog pai, Acesso a, String pesquisa, 
            String ordem, String texto) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.progress = new DlgProgresso(pai, 0, 0);
        // This connection serves only the header query in exibirRelatorio, which closes it in its
        // finally block.
        this.c = acesso.novaTransacao();
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints the dialog at once on the calling thread so the label is visible before the
        // blocking database and report work begins.
        this.progress.paint(this.progress.getGraphics());                
        this.texto = texto;
    }   
    

    public void exibirRelatorio() {
        String orgao = "";
        String chefe = "";
        String titulo_chefe = "";
        String cidade = "";
        String setor = "";
       
        // Header data for the report; the organ must have a DIVIDA_CONFIGURACAO row and a city, or
        // the inner joins return nothing.
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR"
                   + " FROM CONTABIL_ORGAO CO "
                   + " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                   + " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                   + " WHERE CO.ID_ORGAO = ?";

        ResultSet qry = null;
        java.sql.PreparedStatement st = null;
        byte[] logotipo_bytes = null;
        try {
            st = this.c.prepareStatement(sql);
            // The organ id comes from global application state, not from a constructor argument.
            st.setString(1, pelvimex.Global.Orgao.id);
            qry = st.executeQuery();
            // The result of next() is not checked; with no matching row the getters throw, the
            // catch reports the error, and every header value stays an empty string.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            chefe = qry.getString(3);
            titulo_chefe = qry.getString(4);
            cidade = qry.getString(5);
            setor = qry.getString(6);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);            
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
                // Closes the transaction connection whether or not the query worked; getRelatorio
                // does not depend on it because it queries through acesso.newQuery.
                this.c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        // With no stored logo the icon keeps no image, so the brasao parameter below becomes null
        // and the template has to tolerate that.
        javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
               
        java.util.List lista;
        // If the query fails, the progress dialog is disposed before the exception is rethrown, so
        // it does not stay open over the parent.
        try {
            lista = getRelatorio(ordem, pesquisa);
        } catch (RuntimeException e) {
            this.progress.dispose();
            throw e;
        }
        net.sf.jasperreports.engine.data.JRBeanCollectionDataSource ds
                = new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(lista);
        Date data = new Date();
        String date = null;
        // Five M letters select the full month name in the default locale, giving a form like "dd
        // de <month name> de yyyy"; it is uppercased when put into the parameters.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // The same organ name is placed under two keys because the template reads both.
        parametros.put("orgao1", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("chefe", chefe);
        parametros.put("titulo_chefe", titulo_chefe);
        parametros.put("cidade", cidade);
        parametros.put("data", date.toUpperCase());
        parametros.put("setor", setor);
        parametros.put("texto", texto);
        
        net.sf.jasperreports.engine.JasperPrint impressao = null;
        try {        
            // Loads the compiled template from the classpath; if the resource is absent the fill
            // fails and the catch below reports it.
            java.io.InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/carta_notificacao_carne.jasper");
            impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is closed before the viewer opens so the two windows do not overlap.
            this.progress.dispose();
            if (ver_tela) {
                net.sf.jasperreports.view.JasperViewer viewer
                        = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                // Lets the viewer stay usable while a modal dialog of the application, such as the
                // parent, is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                // The false flag prints without showing a print dialog.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            this.progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. "+e);
        }
    }
    
    
    /**
     * Returns one Tabela per distinct row for agreements that are neither cancelled nor settled,
     * whose debts are unsettled and whose item NOSSO_NUMERO, read as text, is not 13 characters
     * long. Both address sets (plain and _c columns) come from inner joins, so a debt with either
     * address incomplete is left out. DISTINCT removes duplicates produced by joining several
     * agreement items and debt items. For example, pesquisa " AND D.INSCRICAO = '10'" and ordem "
     * ORDER BY P.NOME" are appended verbatim on new lines.
     */
    public java.util.List getRelatorio(String ordem, String pesquisa) {
        java.util.List lista = new ArrayList();
        
        String sql = " SELECT DISTINCT D.INSCRICAO,P.NOME AS DEVEDOR,P.CPF_CNPJ,P.RG,"
                + " PR.NOME AS REQUERENTE,  DP.ID_PARCELAMENTO,DP.DT_PARCELAMENTO,DP.QTD_PARCELAS,"
                + " DP.VL_TOTAL, L.NOME AS LOGRADOURO, DE.NUMERO, DE.QUADRA, DE.LOTE, "
                + " B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP,DE.COMPLEMENTO,"
                + " LC.NOME AS LOGRADOURO_C, DE.NUMERO_C, BC.NOME AS BAIRRO_C,"
                + " CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, DE.COMPLEMENTO_C "
                
                + " FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA"
                + " INNER JOIN DIVIDA_REQUERENTE DR ON DR.ID_REQUERENTE=DP.ID_REQUERENTE   "
                + "  INNER JOIN PESSOA PR ON PR.ID_PESSOA=DR.ID_PESSOA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                + " INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = P.ID_PESSOA "
                + " AND DE.ID_DIVIDA_TIPO = D.ID_TIPO AND DE.INSCRICAO = D.INSCRICAO"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE"
                + " INNER JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND DE.ID_CIDADE_C = LC.ID_CIDADE "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE "
                + " INNER JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE "
                + " INNER JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C"
                + " WHERE LENGTH(CAST(DPI.NOSSO_NUMERO AS VARCHAR(20))) <> 13 "
                + " AND DP.CANCELADO_PARCELAMENTO = 0 "
                + " AND DP.QUITADO = 0 "
                + "  AND D.QUITADO = 0 \n"
                + pesquisa + "\n" + ordem;


        // Prints the full statement to standard output, including the appended filter and order.
        System.out.println(sql);
        
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // The row count becomes the progress maximum, so each row processed below advances the bar
        // by one step.
        this.progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            // An empty list still lets exibirRelatorio fill the report, with an empty data source.
            return lista;
        }
        while (qry.next()) {
            // Advances from the dialog's current value rather than from a local counter, so the
            // bar keeps counting on from whatever value the dialog already holds.
            this.progress.setProgress(this.progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setRequerente(qry.getString("REQUERENTE"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setRg(qry.getString("RG"));
            // Numeric and date columns go to typed fields; the remaining fields, including NUMERO
            // and CEP, are stored as text.
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
            tab.setParcela(qry.getInt("QTD_PARCELAS"));            
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setLogradouro(qry.getString("LOGRADOURO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setUf(qry.getString("UF"));
            tab.setNumero(qry.getString("NUMERO"));
            tab.setCep(qry.getString("CEP"));
            tab.setQuadra(qry.getString("QUADRA"));
            tab.setLote(qry.getString("LOTE"));
            tab.setComplemento(qry.getString("COMPLEMENTO"));

            // The _c fields come from the second set of address joins (LC, BC, CC) and sit
            // alongside the plain address in the same bean.
            tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));            
            tab.setBairro_c(qry.getString("BAIRRO_C"));
            tab.setCidade_c(qry.getString("CIDADE_C"));
            tab.setUf_c(qry.getString("UF_C"));
            tab.setNumero_c(qry.getString("NUMERO_C"));
            tab.setCep_c(qry.getString("CEP_C"));
            tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
            
            lista.add(tab);
        }
        return lista;
    }
    
    /**
     * Bean read by JRBeanCollectionDataSource, which matches template fields to these getter
     * names; renaming a getter or field breaks that binding. String fields start as empty strings,
     * but the setters store whatever the query returns, including null.
     */
    public static class Tabela implements Cloneable {
        private String inscricao = "";
        private String devedor = "";
        private String requerente = "";
        private String cpf = "";
        private String rg = "";
        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";
        
        private String logradouro_c = "";
        private String numero_c = "";
        private String bairro_c = "";
        private String cidade_c = "";
        private String uf_c = "";
        private String cep_c = "";
        private String complemento_c = "";
        
        /**
         * Numeric fields default to zero and dt_parcelamento to null until getRelatorio sets them
         * from the row.
         */
        private int id_parcelamento = 0;
        private Date dt_parcelamento = null;
        private int parcela = 0;
        private double vl_total = 0;

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Returns a shallow copy made by Object.clone, so the copy and the original share the same
         * Date instance. Cloneable is implemented, so the checked exception is not expected; it is
         * wrapped in a RuntimeException to keep callers free of checked handling.
         */
        public Tabela clonar() {
            try {
                return (Tabela)this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
        
    }
}
