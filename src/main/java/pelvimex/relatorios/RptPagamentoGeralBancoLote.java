/*
 * Builds and shows a Jasper report of paid installments laid out by bank and batch. It uses the
 * same filter and flow as the general payment report, but each row also carries bank name, agency,
 * batch number and collection type, and rows come ordered by bank, then debtor. The constructor
 * opens a progress dialog and transaction c. exibirRelatorio uses c once, for the organization
 * name and logo, closes it, builds Tabela beans through getRelatorio and fills
 * pagamento_geral_banco.jasper. A second exibirRelatorio call on the same instance finds c closed,
 * so each report needs a new instance.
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

public class RptPagamentoGeralBancoLote {

    /**
     * Supplies transaction c and the EddyDataSource query in getRelatorio.
     */
    private Acesso acesso;
    /**
     * An SQL boolean condition appended after AND in getRelatorio's WHERE clause; an empty string
     * stops the report with an alert.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * When true, exibirRelatorio opens JasperViewer; when false, it sends the report straight to
     * the printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor, used only for the organization lookup, then closed in that
     * lookup's finally block.
     */
    private Connection c = null;

    //construtor para ver em tela
    public RptPagamentoGeralBancoLote(Dialog pai, Acesso a, String ordem, String pesquisa) {
        acesso = a;

        this.ordem = ordem;
        this.pesquisa = pesquisa;

        // Starts with a range of 0..0; getRelatorio sets the maximum once it knows the row count.
        progress = new DlgProgresso(pai, 0, 0);

        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is visible before the blocking database work
        // starts.
        progress.paint(progress.getGraphics());
    }

    /**
     * Any failure while reading the header or filling the report is shown through Util.erro, and
     * the method returns normally.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try {
            // Runs on the constructor's transaction, not a new one.
            qry = c.createStatement().executeQuery(sql);
            // If no row matches the organization id, next() returns false and getString throws;
            // the error is reported, and the report continues with a null name and no logo.
            qry.next();

            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Closes the statement through the result set, then c. Close errors are ignored, so a
            // close failure cannot hide the lookup's own error.
            try {
                if (qry != null) {
                    qry.getStatement().close();
                }
                c.close();
            } catch (Exception e) {
            }
        }

        // buscar logotipo
        ImageIcon logotipo = new ImageIcon();

        // With a null LOGOTIPO, the icon has no image and brasao is passed as null.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // buscar lista
        List lista = getRelatorio(ordem, pesquisa);
        // Template fields are read through Tabela getters, so the field names must match bean
        // properties such as banco, lote or agencia.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // montar parâmetros
        Map parametros = new HashMap();
        // The keys must match the parameter names declared in pagamento_geral_banco.jasper.
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;

        try {
            // Loaded from the classpath, so the compiled template must be packaged under
            // pelvimex/jasper.
            InputStream input = this.getClass().getResourceAsStream("/pelvimex/jasper/pagamento_geral_banco.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            progress.dispose();

            if (ver_tela) {
                // With false for exitOnClose, closing the viewer does not end the application;
                // APPLICATION_EXCLUDE keeps it usable while modal dialogs are open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // With false, printing skips the print dialog and uses the default printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            // Disposes the progress dialog on every path, including after a failed fill.
            progress.dispose();
        }
    }

    /**
     * One row per paid installment, with bank, agency, batch and collection type in addition to
     * the amounts and dates.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String banco;
        private int exercicio;
        private int confissao;
        private int lote;
        private Date dt_vencimento;
        private Date dt_pago;
        private Date dt_baixa;
        /**
         * Holds DPI.TP_ARRECADACAO as an int.
         */
        private int arrecadacao;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double guia;
        private double multa_baixa;
        private double juros_baixa;
        private double honorario;
        private int parcela;
        private String agencia;

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public int getConfissao() {
            return confissao;
        }

        /**
         * Writes confissao: getRelatorio passes the PARCELAMENTO alias (DP.ID_PARCELAMENTO) here,
         * and the report reads it back as the confissao property through getConfissao.
         */
        public void setParcelamento(int confissao) {
            this.confissao = confissao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_baixa() {
            return dt_baixa;
        }

        public void setDt_baixa(Date dt_baixa) {
            this.dt_baixa = dt_baixa;
        }

        public Date getDt_pago() {
            return dt_pago;
        }

        public void setDt_pago(Date dt_pago) {
            this.dt_pago = dt_pago;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getLote() {
            return lote;
        }

        public void setLote(int lote) {
            this.lote = lote;
        }

        public int getArrecadacao() {
            return arrecadacao;
        }

        public void setArrecadacao(int arrecadacao) {
            this.arrecadacao = arrecadacao;
        }

        public double getGuia() {
            return guia;
        }

        public void setGuia(double guia) {
            this.guia = guia;
        }

        public double getHonorario() {
            return honorario;
        }

        public void setHonorario(double honorario) {
            this.honorario = honorario;
        }

        public double getJuros_baixa() {
            return juros_baixa;
        }

        public void setJuros_baixa(double juros_baixa) {
            this.juros_baixa = juros_baixa;
        }

        public double getMulta_baixa() {
            return multa_baixa;
        }

        public void setMulta_baixa(double multa_baixa) {
            this.multa_baixa = multa_baixa;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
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

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Shallow copy: the Date and String references are shared with the original.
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
     * Maps each row of the bank query to a Tabela, ordered by bank name and then debtor. Returns
     * an empty list when pesquisa is empty or nothing matches; a null pesquisa throws
     * NullPointerException at equals.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        // pesquisa is appended verbatim after AND, so it must be a complete boolean expression
        // over D, DI, DT, DP, DPI, B or P. Because BANCO is LEFT JOINed, installments with no bank
        // still appear, with null banco and agencia. GROUP BY over the selected columns collapses
        // the duplicates that the DIVIDA_ITEM join creates for one installment.
        String sql = " SELECT DPI.LOTE AS LOTE, DP.ID_PARCELAMENTO AS PARCELAMENTO, DPI.TP_ARRECADACAO AS TP_ARREC, \n"
                + "B.AGENCIA AS AGENCIA,P.NOME AS PESSOA, B.NOME AS BANCO, DPI.PARCELA AS PARCELA, \n"
                + "DPI.DT_VENCIMENTO AS DT_VENCIMENTO, DPI.DT_PAGAMENTO AS DT_PAGO, DPI.DT_BAIXA AS DT_BAIXA, \n"
                + "DPI.VL_PRINCIPAL AS VL_PRINCIPAL, DPI.VL_CORRECAO AS VL_CORRECAO, DPI.VL_MULTA AS VL_MULTA, \n"
                + "DPI.VL_JUROS AS VL_JUROS, DPI.VL_TOTAL AS VL_PARCELA, DPI.VL_MULTA_BAIXA AS VL_MULTA_BAIXA,  \n"
                + "DPI.VL_JUROS_BAIXA AS VL_JUROS_BAIXA, DPI.VL_GUIA AS VL_GUIA, DPI.VL_HONORARIO AS VL_HONORARIO, \n"
                + "(DPI.VL_TOTAL + DPI.VL_MULTA_BAIXA + DPI.VL_JUROS_BAIXA + DPI.VL_GUIA + DPI.VL_HONORARIO) AS VL_TOTAL_PAGO \n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA \n"
                + "LEFT JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "WHERE DPI.VL_PAGO > 0 \n"
                + "AND  " + pesquisa + "\n"
                + "GROUP BY  DPI.LOTE , DP.ID_PARCELAMENTO, DPI.TP_ARRECADACAO, B.AGENCIA, \n"
                + "P.NOME, B.NOME, DPI.PARCELA, DPI.DT_VENCIMENTO,DPI.DT_PAGAMENTO, DPI.DT_BAIXA, DPI.VL_PRINCIPAL, \n"
                + "DPI.VL_CORRECAO, DPI.VL_MULTA , DPI.VL_JUROS, DPI.VL_TOTAL , DPI.VL_MULTA_BAIXA , DPI.VL_JUROS_BAIXA,\n"
                + " DPI.VL_GUIA, DPI.VL_HONORARIO ORDER BY  B.NOME, P.NOME";

        // Writes the full statement to standard output before it runs.
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The bar runs 0..rowCount and gains one per row in the loop below.
        progress.setMaxProgress(qry.getRowCount());

        // With no rows, the empty list goes to the report, which is filled with no data.
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();
            tab.setBanco(qry.getString("BANCO"));
            tab.setLote(qry.getInt("LOTE"));
            tab.setParcela(qry.getInt("PARCELA"));
            // PARCELAMENTO holds DP.ID_PARCELAMENTO; see setParcelamento for the field it fills.
            tab.setParcelamento(qry.getInt("PARCELAMENTO"));
            tab.setArrecadacao(qry.getInt("TP_ARREC"));
            tab.setDevedor(qry.getString("PESSOA"));
            tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setDt_pago(qry.getDate("DT_PAGO"));
            tab.setDt_baixa(qry.getDate("DT_BAIXA"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            // VL_PARCELA is DPI.VL_TOTAL under another alias and is stored in vl_total.
            tab.setVl_total(qry.getDouble("VL_PARCELA"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setGuia(qry.getDouble("VL_GUIA"));
            tab.setHonorario(qry.getDouble("VL_HONORARIO"));
            tab.setJuros_baixa(qry.getDouble("VL_JUROS_BAIXA"));
            tab.setMulta_baixa(qry.getDouble("VL_MULTA_BAIXA"));
            // AGENCIA comes from the LEFT JOIN on BANCO, so it is null when the installment has no
            // bank.
            tab.setAgencia(qry.getString("AGENCIA"));
            lista.add(tab);

        }

        return lista;

    }

}
