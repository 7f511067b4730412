/*
 * Builds and shows a report of collected amounts from paid installments, grouped by tax
 * classification and debt type. The constructor stores the filters and title, opens a connection
 * and shows a progress dialog. `exibirRelatorio` reads the organ name and logo, closes and clears
 * the connection, and gets the rows from `getRelatorio`. It then fills the compiled Jasper report
 * and shows it. `getRelatorio` selects installment items whose payment lot matches `pesquisa`,
 * adds the raw `tp_arrecadacao` clause, sums amounts per debt type, and copies `titulo` into every
 * row bean. The progress dialog is shared: `getRelatorio` sizes and advances it, and
 * `exibirRelatorio` disposes it on every outcome.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPagtoArrecadacaoTipoDivida {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private String titulo = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Null after each `exibirRelatorio` call; reopened lazily on the next call.
     */
    private Connection c = null;
    /**
     * SQL text appended directly after the `PARCELA <> 98` condition, so it must be empty or begin
     * with a connective such as `AND`.
     */
    private String tp_arrecadacao;

    public RptPagtoArrecadacaoTipoDivida(Dialog pai, Acesso acesso, String ordem, String pesquisa, String titulo, String tp_arrecadacao) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        this.tp_arrecadacao = tp_arrecadacao;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // BUSCA O NOME DO ÓRGÃO
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            // Reopens the connection because the finally block below clears it, which allows
            // `exibirRelatorio` to run again on the same instance.
            if (c == null) {
                c = acesso.novaTransacao();
            }
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex) {
                }
                // Cleared so the next call opens a new transaction instead of reusing a closed
                // one.
                c = null;
            }
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = null;
        try {
            lista = getRelatorio(ordem, pesquisa, tp_arrecadacao);
        } finally {
            // `getRelatorio` returns a list whenever it completes, so `lista` is null only when it
            // threw. The dialog is disposed before that exception propagates.
            if (lista == null) {
                progress.dispose();
            }
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        // VISUALIZAÇÃO DO RELATÓRIO
        JasperPrint impressao = null;
        InputStream input = null;
        try {
            // A missing resource yields a null stream; `fillReport` then throws and the catch
            // reports it.
            input = getClass().getResourceAsStream("/pelvimex/jasper/arrecadacao_contabil_tipo_divida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            // Runs on success and on failure, so the progress dialog never stays open and the
            // report stream is always released.
            progress.dispose();
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public List getRelatorio(String ordem, String pesquisa, String tp_arrecadacao) {

        List lista = new ArrayList();

        // An empty filter makes the method warn and return an empty list; a null filter would
        // throw `NullPointerException` here.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;

        }
        // The innermost subquery picks `BAIXA_BAIXAS` lots matching `pesquisa`. The middle one
        // keeps installment items in those lots that are paid, not cancelled and not installment
        // 98, plus `tp_arrecadacao`. The outer query sums `DIVIDA_PARCELAMENTO_TIPO` rows per
        // classification and type: principal 100, correction 5, fine 2 and interest 3 give
        // `PRINCIPAL` 105, `JUROS_MULTA` 5 and `TOTAL` 110. Descending order puts 'TRIBUTÁRIO'
        // before 'NÃO TRIBUTÁRIO'.
        String sql = " SELECT CASE WHEN D.E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO,DPT.ID_TIPO,D.DESCRICAO AS TRIBUTO ,\n"
                + "SUM(VL_PRINCIPAL + VL_CORRECAO) AS PRINCIPAL, SUM(DPT.VL_MULTA + DPT.VL_JUROS) AS JUROS_MULTA , SUM(VL_PRINCIPAL +VL_CORRECAO +DPT.VL_MULTA + DPT.VL_JUROS) AS TOTAL\n"
                + "FROM DIVIDA_PARCELAMENTO_TIPO DPT\n"
                + "INNER JOIN DIVIDA_TIPO D ON D.ID_TIPO = DPT.ID_TIPO\n"
                + "WHERE ID_PARCELAMENTO_ITEM IN\n"
                + "\t(SELECT ID_PARCELAMENTO_ITEM\n"
                + "\t FROM DIVIDA_PARCELAMENTO_ITEM\n"
                + "\t WHERE LOTE IN (SELECT LOTE \n"
                + "\t                FROM BAIXA_BAIXAS\n"
                + "                        WHERE " + pesquisa + ")\n"
                + "    AND VL_PAGO > 0 \n"
                + "    AND CANCELADO_PAGAMENTO = 0 \n"
                + "    AND PARCELA <> 98 \n" + tp_arrecadacao
                + ")\n"
                + "GROUP BY E_TRIBUTARIO,DPT.ID_TIPO,D.DESCRICAO\n"
                + "ORDER BY E_TRIBUTARIO DESC,D.DESCRICAO  ";

        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum equals the row count, so the increments in the loop end at 100 percent.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            // The same title is copied into every row so the report can print it from the bean
            // fields.
            tab.setTitulo(titulo);
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setId_tipo(qry.getInt("ID_TIPO"));
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            tab.setVl_principal(qry.getDouble("PRINCIPAL"));
            // `vl_juros` receives the combined fine and interest sum, not interest alone.
            tab.setVl_juros(qry.getDouble("JUROS_MULTA"));
            tab.setVl_total(qry.getDouble("TOTAL"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean for the Jasper data source. Getter names define the field names the report reads,
     * so renaming one breaks the matching report field.
     */
    public static class Tabela implements Cloneable {

        private int id_tipo;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double vl_total;
        private String titulo;
        private String e_tributario;

        public Tabela() {
        }

        public String getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(String e_tributario) {
            this.e_tributario = e_tributario;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public int getId_tipo() {
            return id_tipo;
        }

        public void setId_tipo(int id_tipo) {
            this.id_tipo = id_tipo;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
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
