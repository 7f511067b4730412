/*
 * Builds a debt summary grouped by tribute type and shows it as a JasperReports report. For each
 * type it totals principal, correction, fine, interest and total, and it counts distinct debts.
 * Only open, unpaid, non-cancelled debts outside installment plans and petitions are included,
 * narrowed by the caller's filter. The constructor prepares a cancellable progress dialog without
 * showing it. exibirRelatorio shows the dialog, loads the organ name and logo, calls getRelatorio
 * and fills relacao_divida_contribuinte.jasper. The volatile cancelado flag is set when the user
 * closes the dialog before finalizado is true; it stops getRelatorio's loop and makes
 * exibirRelatorio return without filling. The finally block then sets finalizado, so a later close
 * is not treated as a cancellation.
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
import java.sql.ResultSet;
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

public class RptDividaContribuinte {

    private Acesso acesso;
    private String pesquisa = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    /**
     * finalizado vai servir para controlar o progress do relatorio, si
     * finalizado for = false enquanto não terminar o relatorio
     */
    private boolean finalizado = false;

    /**
     * Volatile because the window listener sets it on the event thread, while getRelatorio's loop
     * reads it on the thread running the report.
     */
    private volatile boolean cancelado = false;

    public RptDividaContribuinte(final Window parent, Acesso a, String pesquisa) {
        acesso = a;
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(parent);
        // The bar stays indeterminate until getRelatorio knows the row count.
        progress.setIndeterminado(true);
        progress.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // The cancellation message and flag apply only while the report is still running;
                // after finalizado is set, closing the dialog does nothing here.
                if (!finalizado) {
                    Util.mensagemInformacao("Relatório cancelado!");
                    cancelado = true;
                }
            }
        });
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
    }

    public void exibirRelatorio() {

        try {
            progress.setVisible(true);

            String orgao = null;
            String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            ResultSet qry = null;
            byte[] logotipo_bytes = null;

            try {
                qry = acesso.novaTransacao().createStatement().executeQuery(sql);
                qry.next();

                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            } finally {
                if (qry != null) {
                    try {
                        // Closing the connection reached through the result set ends the
                        // transaction opened for the organ lookup; errors on close are ignored.
                        qry.getStatement().getConnection().close();
                    } catch (Exception e) {
                    }
                }
            }

            ImageIcon logotipo = new ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }

            List lista = getRelatorio(pesquisa);
            // An empty filter returns here without a second message, because getRelatorio has
            // already warned the user. A cancel also returns here, and the partial list is
            // discarded; the outer finally still disposes of the dialog.
            if (cancelado || pesquisa.equals("")) {
                return;
            }

            // Filling gives no per-row progress, so the bar goes back to indeterminate for that
            // step.
            progress.setIndeterminado(true);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);

            JasperPrint impressao = null;
            try {
                final InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_divida_contribuinte.jasper");
                try {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }

                progress.dispose();
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

                    viewer.setVisible(true);
                } else {
                    // Prints to the default printer with no print dialog; this branch runs only
                    // when ver_tela is false.
                    JasperPrintManager.printReport(impressao, false);
                }

            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }

        } finally {
            // The flag is set before dispose, so any close event from now on is not taken as a
            // cancellation.
            finalizado = true;
            progress.dispose();
        }
    }

    /**
     * The parameter shadows the field of the same name. An empty filter shows an alert and returns
     * an empty list without querying, so a non-empty filter beginning with a connective such as
     * AND is required.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        // The correlated subquery with limit 1 picks a single address per debt, so each item joins
        // once and the sums are not multiplied. The INNER JOIN to LOGRADOURO drops debts whose
        // address has no matching street. The LEFT JOIN on petition plus IS NULL keeps only items
        // with no petition. QTD counts distinct debts, while the sums run over items.
        String sql = "SELECT DT.DESCRICAO AS TRIBUTO, sum(DI.VL_PRINCIPAL) AS PRINCIPAL, sum(DI.VL_CORRECAO) AS CORRECAO, \n"
                + "sum(DI.VL_MULTA) AS MULTA, sum(DI.VL_JUROS) AS JUROS, sum(DI.VL_TOTAL) AS TOTAL,\n"
                + "count(DISTINCT D.ID_DIVIDA) as QTD\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO\n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE\n"
                + "WHERE (DI.ID_PARCELAMENTO = 0 or DI.ID_PARCELAMENTO IS NULL)\n"
                + "AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0)\n"
                + "AND D.QUITADO = 0\n"
                + "AND PE.ID_PETICAO IS NULL\n" + pesquisa + "\n GROUP BY DT.DESCRICAO";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Once the query has run, the row count is known, so the bar switches to determinate with
        // one step per tribute group.
        progress.setIndeterminado(false);
        progress.setMaxProgress(qry.getRowCount());

        // Cancellation is checked before each row, so closing the dialog stops the loop and
        // returns the rows read so far.
        while (!cancelado && qry.next()) {

            RptDividaContribuinte.Tabela tab = new RptDividaContribuinte.Tabela();
            progress.setProgress(progress.getProgress() + 1);

            // soma 0.005 antes de truncar para arredondar em duas casas
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setQtd_contribuinte(qry.getInt("QTD"));
            // Worked example: 12.347 + 0.005 = 12.352, truncated to 12.35; 12.344 + 0.005 =
            // 12.349, truncated to 12.34.
            tab.setVl_principal(Util.truncarValor(qry.getDouble("PRINCIPAL") + 0.005, 2));
            tab.setVl_correcao(Util.truncarValor(qry.getDouble("CORRECAO") + 0.005, 2));
            tab.setVl_multa(Util.truncarValor(qry.getDouble("MULTA") + 0.005, 2));
            tab.setVl_juros(Util.truncarValor(qry.getDouble("JUROS") + 0.005, 2));
            tab.setVl_total(Util.truncarValor(qry.getDouble("TOTAL") + 0.005, 2));

            lista.add(tab);

        }

        return lista;
    }

    /**
     * A static bean whose fields are all primitives or String, so the shallow copy made by clone
     * gives an independent object.
     */
    public static class Tabela implements Cloneable {

        private String tributo;
        private int qtd_contribuinte;
        private double vl_principal;
        private double vl_correcao, vl_juros, vl_multa, vl_total;

        /**
         * @return the tributo
         */
        public String getTributo() {
            return tributo;
        }

        /**
         * @param tributo the tributo to set
         */
        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        /**
         * @return the qtd_contribuinte
         */
        public int getQtd_contribuinte() {
            return qtd_contribuinte;
        }

        /**
         * @param qtd_contribuinte the qtd_contribuinte to set
         */
        public void setQtd_contribuinte(int qtd_contribuinte) {
            this.qtd_contribuinte = qtd_contribuinte;
        }

        /**
         * @return the vl_principal
         */
        public double getVl_principal() {
            return vl_principal;
        }

        /**
         * @param vl_principal the vl_principal to set
         */
        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        /**
         * @return the vl_correcao
         */
        public double getVl_correcao() {
            return vl_correcao;
        }

        /**
         * @param vl_correcao the vl_correcao to set
         */
        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        /**
         * @return the vl_juros
         */
        public double getVl_juros() {
            return vl_juros;
        }

        /**
         * @param vl_juros the vl_juros to set
         */
        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        /**
         * @return the vl_multa
         */
        public double getVl_multa() {
            return vl_multa;
        }

        /**
         * @param vl_multa the vl_multa to set
         */
        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        /**
         * @return the vl_total
         */
        public double getVl_total() {
            return vl_total;
        }

        /**
         * @param vl_total the vl_total to set
         */
        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * The class implements Cloneable, so the checked exception is not expected; it is wrapped
         * so callers need no try block.
         */
        public RptDividaContribuinte.Tabela clonar() {
            try {
                return (RptDividaContribuinte.Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

    }

}
