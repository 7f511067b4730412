/*
 * Produces a report of canceled installment agreements, counting them and summing their total
 * value per debtor, year and month of cancellation, and reason. exibirRelatorio reads the organ
 * name and logo for the header and builds the bean list with getRelatorio. When the list is empty
 * it shows an alert and stops before loading the template. Otherwise the beans and header
 * parameters fill extrato_cancelamento_tipo_parcelada.jasper, which is shown in a viewer or sent
 * to the printer depending on ver_tela.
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

/**
 * Parcelamentos cancelados contados por devedor, ano e mês do cancelamento e motivo: a metade
 * parcelada de RptExtratoCancelamentoTipo, sobre DIVIDA_PARCELAMENTO.
 */
public class RptExtratoCancelamentoTipoParcelada {

    private Acesso acesso;
    /**
     * Appended after the fixed WHERE conditions, so each part must start with " AND". An empty
     * string keeps only the fixed filter on canceled agreements that have a cancellation date.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True shows the report in a JasperViewer; false prints it directly without a print dialog.
     */
    private Boolean ver_tela = true;

    public RptExtratoCancelamentoTipoParcelada(Acesso a, String ordem, String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        byte[] logotipo_bytes = null;
        // The resources are closed in reverse order (result set, statement, then connection),
        // whether the read succeeds or throws.
        try (Connection con = acesso.novaTransacao();
             Statement st = con.createStatement();
             ResultSet qry = st.executeQuery(sql)) {
            // next() is not checked. With no organ row the getters throw, the error is shown, and
            // the report continues with a null organ name and logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = getRelatorio(ordem, pesquisa);
        // Stops here so an empty data source never reaches the template.
        if (lista.size() == 0) {
            Util.mensagemAlerta("Relatorio sem pagina!");
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_cancelamento_tipo_parcelada.jasper")) {
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Lets the viewer stay usable while another modal dialog of the application is
                // open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /** parPesquisa vem depois das condições fixas, cada parte começando com " AND". */
    public List getRelatorio(String parOrdem, String parPesquisa) {
        List lista = new ArrayList();
        // Year and month are cast to INTEGER so getInt can read ANO and MES. GROUP BY includes
        // P.CPF_CNPJ so two debtors with the same name stay in separate rows, and it repeats the
        // EXTRACT expressions instead of using the aliases. Example: two canceled agreements of
        // one debtor in the same month with the same reason, with totals 150 and null, give one
        // row with QTD 2 and VL_TOTAL 150, since COALESCE turns the null into 0.
        String sql = "SELECT P.NOME AS DEVEDOR, REPLACE_CPF(P.CPF_CNPJ) AS CPF_CNPJ,\n"
                + " CAST(EXTRACT(YEAR FROM DP.DT_CANCELAMENTO) AS INTEGER) AS ANO,\n"
                + " CAST(EXTRACT(MONTH FROM DP.DT_CANCELAMENTO) AS INTEGER) AS MES,\n"
                + " DP.MOTIVO_CANC AS MOTIVO, COUNT(1) AS QTD, SUM(COALESCE(DP.VL_TOTAL, 0)) AS VL_TOTAL\n"
                + " FROM DIVIDA_PARCELAMENTO DP\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA\n"
                + " WHERE DP.CANCELADO_PARCELAMENTO = 1 AND DP.DT_CANCELAMENTO IS NOT NULL\n"
                + parPesquisa + "\n"
                + " GROUP BY P.NOME, P.CPF_CNPJ, EXTRACT(YEAR FROM DP.DT_CANCELAMENTO), EXTRACT(MONTH FROM DP.DT_CANCELAMENTO), DP.MOTIVO_CANC\n"
                + " ORDER BY P.NOME, P.CPF_CNPJ, EXTRACT(YEAR FROM DP.DT_CANCELAMENTO), EXTRACT(MONTH FROM DP.DT_CANCELAMENTO), DP.MOTIVO_CANC";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf_cnpj(qry.getString("CPF_CNPJ"));
            tab.setAno(qry.getInt("ANO"));
            tab.setMes(qry.getInt("MES"));
            tab.setMotivo(qry.getString("MOTIVO"));
            tab.setQtd_parcelamento(qry.getInt("QTD"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters; property names must match
     * the template fields.
     */
    public static class Tabela {

        private String devedor, cpf_cnpj, motivo;
        private int ano, mes, qtd_parcelamento;
        private double vl_total;

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public int getAno() {
            return ano;
        }

        public void setAno(int ano) {
            this.ano = ano;
        }

        public int getMes() {
            return mes;
        }

        public void setMes(int mes) {
            this.mes = mes;
        }

        public int getQtd_parcelamento() {
            return qtd_parcelamento;
        }

        public void setQtd_parcelamento(int qtd_parcelamento) {
            this.qtd_parcelamento = qtd_parcelamento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
    }
}
