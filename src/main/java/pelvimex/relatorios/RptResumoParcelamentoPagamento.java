/*
 * Builds a summary of installment-plan amounts, either as a single total or split into discount
 * bands by number of installments, and shows it as a Jasper report. exibirRelatorio first reads
 * the organ's name and logo over the connection in c and closes it. It then calls getRelatorio,
 * which runs its own query through acesso.newQuery. Each result row becomes a Tabela holding a
 * label, the summed value and that value's share of the overall total; the caller's title and plan
 * type go to the template as parameters.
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
import java.sql.Statement;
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

public class RptResumoParcelamentoPagamento {

    private final Acesso acesso;
    private String pesquisa = "";
    private String titulo = "";
    private String tipo_parcelamento = "";
    private final Boolean ver_tela = true;
    private final DlgProgresso progress;
    /**
     * Opened by the constructor and closed and nulled by exibirRelatorio after the organ lookup;
     * getRelatorio does not use it.
     */
    private Connection c = null;

    /**
     * pai becomes the owner of the progress dialog, which is shown and painted before any query
     * runs.
     */
    public RptResumoParcelamentoPagamento(Dialog pai, Acesso acessoDados, String pesquisa, String titulo, String tipo_parcelamento) {
        acesso = acessoDados;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        this.tipo_parcelamento = tipo_parcelamento;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry;
        Statement st = null;
        byte[] logotipo_bytes = null;
        try {
            if (c == null) {
                c = acesso.novaTransacao();
            }
            st = c.createStatement();
            qry = st.executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
            }
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
            c = null;
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(
                    logotipo_bytes));
        }
        List lista = getRelatorio(pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);
        parametros.put("tipo_parcelamento", tipo_parcelamento);
        JasperPrint impressao;
        InputStream input = null;
        try {
            input = getClass().getResourceAsStream(
                    "/pelvimex/jasper/resumo_parcelamento_pagamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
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
            }
        }
    }

    public List getRelatorio(String pesquisa) {

        // Second selected column and grouping key; the constant 'TOTAL' yields a single group
        // covering every matching item.
        String anistia = "'TOTAL',\n";
        if (tipo_parcelamento.endsWith("RECRED")) {
            // Only plan types ending in RECRED are banded by DP.QTD_PARCELAS. For example, 3
            // installments fall in 'DESCONTO 70%', and 30 or 60 fall in 'DESCONTO 0%'.
            anistia = "CASE WHEN DP.QTD_PARCELAS BETWEEN 1 AND 1 THEN 'DESCONTO 80%'\n"
                    + "     WHEN DP.QTD_PARCELAS BETWEEN 2 AND 3 THEN 'DESCONTO 70%'\n"
                    + "     WHEN DP.QTD_PARCELAS BETWEEN 4 AND 12 THEN 'DESCONTO 50%'\n"
                    + "     WHEN DP.QTD_PARCELAS BETWEEN 13 AND 24 THEN 'DESCONTO 30%'\n"
                    + "     WHEN DP.QTD_PARCELAS BETWEEN 25 AND 48 THEN 'DESCONTO 0%'\n"
                    + "     ELSE 'DESCONTO 0%'  END AS QTD_PARCELAS,\n";
        }

        List lista = new ArrayList();
        // pesquisa is spliced in twice, each time followed by AND, so it must be a WHERE clause
        // fragment. The scalar subquery repeats the same filter to give the overall total on every
        // row. GROUP BY 2 groups by the band label, and ORDER BY 1 sorts bands by ascending sum.
        String sql = "SELECT SUM(DPI.VL_TOTAL),\n"
                + anistia
                + "(SELECT SUM(DPI.VL_TOTAL)\n"
                + "FROM DIVIDA_PARCELAMENTO DP \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                + pesquisa + "\n"
                + "AND DP.CANCELADO_PARCELAMENTO = 0) AS TOTAL\n"
                + "FROM DIVIDA_PARCELAMENTO DP\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                + pesquisa + "\n"
                + "AND DP.CANCELADO_PARCELAMENTO = 0\n"
                + "GROUP BY 2\n"
                + "ORDER BY 1";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The progress maximum equals the row count, and the loop adds one per row.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();
            tab.setDescricao(qry.getString(2));
            tab.setVl_pago(qry.getDouble(1));
            // Share of the overall total in percent, e.g. 200 of 800 gives 25.0. Double arithmetic
            // yields NaN or Infinity instead of throwing when TOTAL is zero.
            tab.setPorcentagem((qry.getDouble(1) * 100) / qry.getDouble("TOTAL"));

            lista.add(tab);
        }
        return lista;
    }

    /**
     * Non-static inner bean read by the template through its getters; each instance holds one
     * band's label, sum and percentage.
     */
    public class Tabela {

        private String descricao;
        private Double vl_pago;
        private Double porcentagem;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(Double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public Double getPorcentagem() {
            return porcentagem;
        }

        public void setPorcentagem(Double porcentagem) {
            this.porcentagem = porcentagem;
        }

    }
}
