/*
 * Builds a JasperReports report of monthly payment totals on installment agreements, split into
 * payments under tax enforcement and administrative payments. The constructor shows a progress
 * dialog and opens a connection. exibirRelatorio then reads the organ's name and logo over that
 * connection and closes it. It calls getRelatorio to run the aggregate query for the caller's
 * filter and fills the compiled template with the resulting Tabela beans. Finally it shows a
 * viewer or prints. The progress dialog is shared: the constructor shows it, getRelatorio advances
 * it once per row, and exibirRelatorio disposes it before output or on failure.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptResumoPgtoFiscalAdministrativo {

    private Acesso acesso;
    private String pesquisa = "";
    private String titulo = "";
    /**
     * Nothing in this class assigns it after declaration, so exibirRelatorio always takes the
     * on-screen viewer branch.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and closed at the end of the organ lookup; exibirRelatorio reopens
     * it when it is null or already closed, so a second call still gets a usable connection.
     */
    private java.sql.Connection c = null;
    
    public RptResumoPgtoFiscalAdministrativo(java.awt.Dialog pai, 
            Acesso acesso,
            String pesquisa,
            String titulo) {

        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        
        progress = new DlgProgresso(pai, 0, 0);
        c = this.acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting right away lets the label appear before the slow query and fill that follow on
        // the same thread.
        progress.paint(progress.getGraphics());

    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry = null;
        byte[] logotipo_bytes = null;

        java.sql.Statement stmt = null;
        try {
            if (c == null || c.isClosed()) {
                c = acesso.novaTransacao();
            }
            stmt = c.createStatement();
            qry = stmt.executeQuery(sql);
            // If no organ row exists, the getString call fails and the error is reported; the
            // report then goes on with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try { if (qry != null) qry.close(); } catch (Exception e) { }
            try { if (stmt != null) stmt.close(); } catch (Exception e) { }
            // The connection serves only this lookup; getRelatorio runs its query through
            // acesso.newQuery instead.
            try { if (c != null) c.close(); } catch (Exception e) { }
        }

        // With no logo bytes the icon holds no image, so the "brasao" parameter is null.
        javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // A blank filter yields an empty list after the warning, and the template is still filled
        // with zero rows.
        List lista = getRelatorio(pesquisa);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // These keys must match the parameter names declared in the compiled template.
        java.util.Map parametros = new java.util.HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        net.sf.jasperreports.engine.JasperPrint impressao = null;

        try {

            java.io.InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resumo_pgto_fiscal_administrativo.jasper");
            try {
                impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros, ds);
            } finally {
                if (input != null) input.close();
            }

            // Disposed before output, so the progress dialog does not sit over the viewer or the
            // print job.
            progress.dispose();

            if (ver_tela) {

                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog such as the parent is open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {

                progress.setVisible(false);

                // Passing false sends the report straight to the default printer without a print
                // dialog.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {

            // Disposing here too keeps the progress dialog from staying open when loading, filling
            // or showing fails.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * One report row per month and payment type. JRBeanCollectionDataSource reads it through the
     * getters, so template field names must match the property names such as vl_pago and
     * forma_pagamento.
     */
    public static class Tabela implements Cloneable{
        
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_guia;
        private double vl_judiciaria;
        private double vl_total;
        private double vl_pago;
        private String forma_pagamento;
        private Date mes;

        public String getForma_pagamento() {
            return forma_pagamento;
        }

        public void setForma_pagamento(String forma_pagamento) {
            this.forma_pagamento = forma_pagamento;
        }

        public Date getMes() {
            return mes;
        }

        public void setMes(Date mes) {
            this.mes = mes;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_guia() {
            return vl_guia;
        }

        public void setVl_guia(double vl_guia) {
            this.vl_guia = vl_guia;
        }

        public double getVl_judiciaria() {
            return vl_judiciaria;
        }

        public void setVl_judiciaria(double vl_judiciaria) {
            this.vl_judiciaria = vl_judiciaria;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares the same Date instance in mes;
         * because the class is Cloneable, the wrapped exception is not expected.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }    
    }
    
    /**
     * The pesquisa predicate is pasted into two WHERE clauses: inside the subquery with DP, DPI
     * and DI, and in the outer query where only DP, DPI and TP exist. It must therefore use only
     * DP and DPI columns to be valid in both places.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        // A null pesquisa would throw here; only the empty string is treated as no filter.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        
        // totais pagos por mês, separando pagamentos em execução fiscal dos administrativos
        String sql1 = 
                " SELECT DISTINCT TP.TP AS TIPO_PAGAMENTO, SUM(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL,\n" +
                "SUM(DPI.VL_CORRECAO) AS VL_CORRECAO, SUM(DPI.VL_JUROS) AS VL_JUROS, SUM(DPI.VL_MULTA) AS VL_MULTA,\n" +
                "SUM(DPI.VL_GUIA) AS VL_GUIA, SUM(DPI.VL_JUDICIARIA) AS VL_JUDICIARIA, \n" +
                "SUM(DPI.VL_PRINCIPAL + DPI.VL_CORRECAO + DPI.VL_JUROS + DPI.VL_MULTA + DPI.VL_GUIA + DPI.VL_JUDICIARIA) AS VL_TOTAL,\n" +
                "SUM(DPI.VL_PAGO - VL_JUROS_BAIXA - VL_MULTA_BAIXA) AS VL_PAGO,\n" +
                "to_date(to_char(DPI.DT_PAGAMENTO, 'MM-YYYY'), 'MM-YYYY') AS DATA\n" +
                "FROM (SELECT DISTINCT CASE WHEN DI.ID_PETICAO IS NOT NULL THEN 'PGTO EM EXECUÇÃO FISCAL' ELSE 'PGTO ADMINISTRATIVO' END AS TP,        \t\n" +     
                "DI.ID_PARCELAMENTO, DI.ID_PESSOA\t\t\n" +
                "FROM DIVIDA_PARCELAMENTO DP\t\t\n" +
                "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA \t\t\n" +
                "INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA\t\t\n" +
                "WHERE " + pesquisa +
                ") AS TP\n" +
                "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = TP.ID_PARCELAMENTO AND DP.ID_PESSOA = TP.ID_PESSOA\n"+
                "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n" +
                "WHERE " + pesquisa +   
                "\nAND DP.CANCELADO_PARCELAMENTO=0 \nAND DPI.CANCELADO_PAGAMENTO=0\n"+
                "GROUP BY DATA, TP.TP\n" +
                "ORDER BY DATA"
                ;
        
        System.out.println(sql1);
        
        // The subquery labels each agreement and person pair by whether its debt items carry a
        // petition id. A pair with items of both kinds appears under both labels, and its payments
        // are summed into each. DATA truncates the payment date to the first day of its month, so
        // a payment on day 17 of month 03 groups under day 1 of month 03. VL_PAGO excludes the
        // interest and fine amounts recorded at settlement, and cancelled agreements and payments
        // are left out.
        EddyDataSource.Query rs = acesso.newQuery( sql1 );
        
        // The progress maximum is the number of month and type rows, matching the one-step
        // increment per row in the loop.
        progress.setMaxProgress(rs.getRowCount());
        
        
        if (rs.getRowCount()==0) return lista;
        
        while (rs.next()) {
            Tabela tab = new Tabela();
            
            progress.setProgress(progress.getProgress() + 1);
            
            tab.setForma_pagamento(rs.getString("TIPO_PAGAMENTO"));
            tab.setVl_principal(rs.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(rs.getDouble("VL_CORRECAO"));
            tab.setVl_multa(rs.getDouble("VL_MULTA"));
            tab.setVl_juros(rs.getDouble("VL_JUROS"));
            tab.setVl_guia(rs.getDouble("VL_GUIA"));
            tab.setVl_judiciaria(rs.getDouble("VL_JUDICIARIA"));
            tab.setVl_total(rs.getDouble("VL_TOTAL"));
            tab.setVl_pago(rs.getDouble("VL_PAGO"));
            // The month comes from the truncated DATA column, so every row of the same month
            // carries the same date value.
            tab.setMes(rs.getDate("DATA"));
            
            lista.add(tab);
        }
        return lista;
    }

}
