/*
 * Builds the collection letters for installment plans with overdue, unpaid installments and shows
 * or prints them with JasperReports. exibirRelatorio opens a transaction connection only for the
 * organ header and closes it right away. It then calls getRelatorio, which runs a single query
 * through acesso and turns each row into a Tabela bean. The template receives the header as
 * parameters and the beans as its data source. Each row is one overdue installment that repeats
 * its plan's debtor and address data, so the template groups the rows by plan.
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
import java.util.List;
import java.util.Map;

/**
 * Cartas de cobrança dos parcelamentos: uma carta por parcelamento com parcelas vencidas e não
 * pagas, relacionando essas parcelas. pesquisa filtra as parcelas (aliases DP, DPI, DI, D, DT, P)
 * e ordem ordena as cartas.
 */
public class RptCartaCobrancaParc {

    /**
     * Runs the installment query; c serves only the header.
     */
    private Acesso acesso;
    /**
     * Opened and closed inside exibirRelatorio, so getRelatorio does not depend on it.
     */
    private java.sql.Connection c;
    private DlgProgresso progress;
    /**
     * Must be a non-empty ORDER BY clause, because getRelatorio appends ", DP.ID_PARCELAMENTO,
     * DPI.PARCELA" to it; an empty value would leave a bare comma in the SQL.
     */
    private String ordem = "";
    /**
     * Appended after the fixed WHERE conditions, so it is empty or text that continues them;
     * conditions on DI, D or DT keep an installment only when at least one item of its plan
     * matches.
     */
    private String pesquisa = "";
    private String texto = "";
    private boolean frente_verso;
    /**
     * True opens a viewer; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Shows the progress dialog; no connection is opened until exibirRelatorio runs.
     */
    public RptCartaCobrancaParc(Dialog pai, Acesso a, String ordem, String pesquisa, String texto, boolean frente_verso) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.texto = texto;
        this.frente_verso = frente_verso;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints at once so the label appears before the blocking work that follows on the same
        // thread.
        this.progress.paint(this.progress.getGraphics());
    }

    /**
     * Follows the same steps as the debt letters, except that the connection is closed right after
     * the header query.
     */
    public void exibirRelatorio() {
        String orgao = "";
        String chefe = "";
        String titulo_chefe = "";
        String cidade = "";
        String setor = "";
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR"
                + " FROM CONTABIL_ORGAO CO "
                + " LEFT JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(pelvimex.Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            this.c = acesso.novaTransacao();
            qry = this.c.createStatement().executeQuery(sql);
            // With no organ row, getString throws; the error is shown and the header values stay
            // empty, but the report still runs.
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
                if (qry != null) {
                    // Closing the statement also closes qry.
                    qry.getStatement().close();
                }
                if (this.c != null) {
                    this.c.close();
                }
            } catch (Exception e) {
            }
        }
        javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
        // Without stored logo bytes, brasao is passed as null.
        if (logotipo_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista;
        try {
            lista = getRelatorio();
        } catch (Exception e) {
            this.progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
            return;
        }
        // Empty when no installment passed the filters; the message is shown and no report is
        // filled.
        if (lista.isEmpty()) {
            this.progress.dispose();
            Util.mensagemInformacao("Nenhuma parcela vencida encontrada para os filtros informados!");
            return;
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("chefe", chefe);
        parametros.put("titulo_chefe", titulo_chefe);
        parametros.put("cidade", cidade);
        // Today's date with the month written in full in the JVM default locale, then upper-cased.
        parametros.put("data", new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy").format(new Date()).toUpperCase());
        parametros.put("setor", setor);
        parametros.put("texto", texto);
        parametros.put("frente_verso", frente_verso);
        try {
            // The template takes its fields from the Tabela getters and its parameters from the
            // names put above.
            java.io.InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_parc.jasper");
            net.sf.jasperreports.engine.JasperPrint impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros,
                    new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(lista));
            // fillReport has consumed the stream by this point, so it can be closed.
            input.close();
            this.progress.dispose();
            if (ver_tela) {
                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                // Keeps the viewer usable while modal dialogs of the application stay open; the
                // false above keeps the JVM running when the viewer closes.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                // Prints to the default printer without a print dialog.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            this.progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /** Uma linha por parcela vencida e não paga; as parcelas de um parcelamento ficam juntas. */
    public List getRelatorio() throws Exception {
        List lista = new ArrayList();
        // DISTINCT is needed because the join with DIVIDA_ITEM repeats each installment once per
        // non-cancelled item of its plan, and no item column is selected; for example, a plan with
        // three items and two overdue installments joins to six rows, and DISTINCT leaves two.
        String sql = " SELECT DISTINCT DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.QTD_PARCELAS, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, "
                + " L.NOME AS LOGRADOURO, DE.NUMERO, B.NOME AS BAIRRO, "
                + " LC.NOME AS LOGRADOURO_C, DE.NUMERO_C, DE.COMPLEMENTO_C, BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, "
                + " DPI.PARCELA, DPI.DT_VENCIMENTO, DPI.VL_TOTAL "
                + " FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
                + " LEFT JOIN DIVIDA_ENDERECO DE ON DE.ID_ENDERECO = (SELECT DE_.ID_ENDERECO FROM DIVIDA_ITEM DI_ INNER JOIN DIVIDA D_ ON D_.ID_DIVIDA = DI_.ID_DIVIDA "
                + " INNER JOIN DIVIDA_ENDERECO DE_ ON DE_.ID_PESSOA = D_.ID_PESSOA AND DE_.INSCRICAO = D_.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D_.ID_TIPO "
                + " WHERE DI_.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI_.ID_PESSOA = DP.ID_PESSOA AND DI_.CANCELADO_DIVIDA = 0 ORDER BY DE_.ID_ENDERECO LIMIT 1) "
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE "
                + " LEFT JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND LC.ID_CIDADE = DE.ID_CIDADE_C "
                + " LEFT JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C "
                + " LEFT JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C "
                + " WHERE DP.CANCELADO_PARCELAMENTO = 0 AND DI.CANCELADO_DIVIDA = 0 "
                + " AND DPI.CANCELADO_PAGAMENTO = 0 AND DPI.DT_PAGAMENTO IS NULL AND COALESCE(DPI.VL_PAGO, 0) = 0 "
                + " AND DPI.DT_VENCIMENTO < CURRENT_DATE \n"
                + pesquisa + "\n"
                + ordem + ", DP.ID_PARCELAMENTO, DPI.PARCELA";
        System.out.println(sql);
        // The address is the lowest ID_ENDERECO found through the plan's non-cancelled items,
        // matched on debtor, inscription and debt type, and it is null when none exists. Overdue
        // means due strictly before CURRENT_DATE, so an installment due today is left out, and a
        // null VL_PAGO counts as zero. The appended keys keep a plan's installments adjacent only
        // when ordem's keys have the same value on all rows of that plan.
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // The maximum is the number of installment rows, not the number of plans.
        this.progress.setMaxProgress(qry.getRowCount());
        // Each row becomes exactly one Tabela.
        while (qry.next()) {
            this.progress.setProgress(this.progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));
            // QTD_PARCELAS is the plan's total installment count, not the number of overdue
            // installments listed.
            tab.setQtd_parcelas(qry.getInt("QTD_PARCELAS"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setLogradouro(qry.getString("LOGRADOURO"));
            tab.setNumero(qry.getString("NUMERO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
            tab.setNumero_c(qry.getString("NUMERO_C"));
            tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
            tab.setBairro_c(qry.getString("BAIRRO_C"));
            tab.setCidade_c(qry.getString("CIDADE_C"));
            tab.setUf_c(qry.getString("UF_C"));
            tab.setCep_c(qry.getString("CEP_C"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
            // VL_TOTAL here is this installment's own value.
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * JRBeanCollectionDataSource reads this bean through its getters, so renaming a getter breaks
     * the matching template field.
     */
    public static class Tabela {
        private int id_parcelamento;
        private Date dt_parcelamento;
        /**
         * Total number of installments in the plan.
         */
        private int qtd_parcelas;
        private String devedor;
        private String cpf;
        private String logradouro;
        private String numero;
        private String bairro;
        private String logradouro_c;
        private String numero_c;
        private String complemento_c;
        private String bairro_c;
        private String cidade_c;
        private String uf_c;
        private String cep_c;
        /**
         * Number of this overdue installment within its plan.
         */
        private int parcela;
        private Date dt_vencimento;
        /**
         * Value of this single installment.
         */
        private double vl_total;

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public int getQtd_parcelas() {
            return qtd_parcelas;
        }

        public void setQtd_parcelas(int qtd_parcelas) {
            this.qtd_parcelas = qtd_parcelas;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
    }
}
