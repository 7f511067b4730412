/*
 * Builds and shows a report that sums paid installment amounts per debt type description. The
 * constructor opens a transaction connection and displays a progress dialog, so it must run before
 * `exibirRelatorio`. `exibirRelatorio` first reads the organ name and logo through that connection
 * and then closes it. It then calls `getRelatorio`, which runs the aggregate query through
 * `acesso.newQuery` and turns each row into a `Tabela` bean. The bean list and the organ, logo and
 * user parameters fill the compiled Jasper report, which opens in a viewer. `getRelatorio` sets
 * the progress maximum and advances it per row, and `exibirRelatorio` disposes the dialog once the
 * report is filled.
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

public class RptPagamentoTipoDividaGeral {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses between showing the filled report in a viewer (true) and sending it straight to the
     * printer (false).
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor and used only for the organ lookup; `exibirRelatorio` closes it in
     * its finally block.
     */
    private Connection c = null;

    public RptPagamentoTipoDividaGeral(Dialog pai, Acesso acesso, String ordem, String pesquisa) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own graphics draws it at once, so it is visible before the
        // database work blocks the calling thread.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // BUSCA O NOME DO ÓRGÃO
        String orgao = null;
        // The organ id from `Global` is quoted into an SQL literal by `Util.quotarStr`.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        Statement st = null;
        byte[] logotipo_bytes = null;
        try {
            st = c.createStatement();
            qry = st.executeQuery(sql);
            // The result of `next()` is not checked. If no organ row matches, `getString` fails,
            // the error is shown, `orgao` stays null and the report gets a null organ name.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (qry != null)
                    qry.close();
                if (st != null)
                    st.close();
                // Closing here ends the transaction opened in the constructor; `getRelatorio`
                // queries through `acesso.newQuery`, not through this connection.
                if (c != null)
                    c.close();
            } catch (Exception e) {
            }
        }
        // An empty icon returns a null image, so the `brasao` parameter is null when no logo is
        // stored.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));

        // An empty `pesquisa` makes this return an empty list after a warning, and the report is
        // still filled with no rows.
        List lista = getRelatorio(ordem, pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // VISUALIZAÇÃO DO RELATÓRIO
        JasperPrint impressao = null;
        try {
            // If the compiled report is not on the classpath the stream is null, `fillReport`
            // throws, and the catch below reports the failure.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/pagamento_tipo_divida_geral.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from modality keeps it usable while modal dialogs such as
                // the parent are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // Passing false prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();

        // `pesquisa` must be a non-empty SQL boolean expression; a null value would throw
        // `NullPointerException` here.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;

        }
        // `pesquisa` is appended after `AND`, so it may refer to the aliases `D`, `DI`, `DT`,
        // `DP`, `DPI` and `FB`. Only installments with `VL_PAGO > 0` and a matching `FORMA_BAIXA`
        // row count. Grouping by `DT.DESCRICAO` yields one row per description with every amount
        // summed: two installments of principal 100 and 50 under one description give
        // `VL_PRINCIPAL` 150.
        String sql = " SELECT DISTINCT DT.DESCRICAO AS TRIBUTO, sum(DPI.VL_PRINCIPAL) AS VL_PRINCIPAL, \n"
                + "sum(DPI.VL_CORRECAO) AS VL_CORRECAO, sum(DPI.VL_MULTA) AS VL_MULTA, sum(DPI.VL_JUROS) AS VL_JUROS, \n"
                + "sum(DPI.VL_TOTAL) AS VL_TOTAL, sum(DPI.VL_MULTA_BAIXA) AS VL_MULTA_BAIXA, sum(DPI.VL_JUROS_BAIXA) AS VL_JUROS_BAIXA, \n"
                + "sum(DPI.VL_GUIA) AS VL_GUIA, sum(DPI.VL_HONORARIO) AS VL_HONORARIO\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = DI.ID_PESSOA AND DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA= DP.ID_PESSOA\n"
                + "INNER JOIN FORMA_BAIXA FB ON (FB.ID_TIPO_BAIXA = DPI.ID_TIPO_BAIXA)\n"
                + "WHERE DPI.VL_PAGO > 0\n"
                + "AND  " + pesquisa
                + "\nGROUP BY  DT.DESCRICAO\n"
                + "ORDER BY DT.DESCRICAO";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Setting the maximum to the row count lets the per-row increments below fill the bar
        // exactly.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            // `exercicio` is never set here, so it keeps its default of 0.
            Tabela tab = new Tabela();
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setGuia(qry.getDouble("VL_GUIA"));
            tab.setHonorario(qry.getDouble("VL_HONORARIO"));
            tab.setJuros_baixa(qry.getDouble("VL_JUROS_BAIXA"));
            tab.setMulta_baixa(qry.getDouble("VL_MULTA_BAIXA"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean for the Jasper data source. The report reads fields through these getters, so
     * renaming a getter changes the field name the report sees.
     */
    public static class Tabela implements Cloneable {

        private int exercicio;
        private String tributo;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double guia;
        private double multa_baixa;
        private double juros_baixa;
        private double honorario;

        public Tabela() {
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

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Returns a shallow copy via `Object.clone`. Because the class implements `Cloneable`, the
         * checked exception is only rewrapped as a `RuntimeException`.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
