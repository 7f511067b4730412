/*
 * Lists open debt installment plans with their corrected outstanding totals as a Jasper report. As
 * in the open-debt report, the constructor opens a transaction and shows progress, and
 * exibirRelatorio reads the organ's name and logo over that connection, closes it, and then asks
 * getRelatorio for Tabela beans. getRelatorio first groups open installment items by person and
 * plan. For every plan it then reloads the plan's open items and sums the corrected value that
 * Calculo.calcularParcelamento returns for each item. The connection is closed after the organ
 * lookup, so a second exibirRelatorio call on the same instance finds it closed.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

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

public class RptMaioresDevedoresParcelado {

    private Acesso acesso, acesso2;
    /**
     * Text appended after the ORDER BY clause of the plan query.
     */
    private String pesquisaAberto = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private Connection c = null;

    public RptMaioresDevedoresParcelado(Dialog pai, Acesso a, String pesquisaAberto) {
        acesso = a;
        this.pesquisaAberto = pesquisaAberto;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();

        // configura janela de progresso
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try {
            qry = c.createStatement().executeQuery(sql);
            // If the organ row is missing, the unchecked next makes getString throw. The catch
            // reports the error, and the report fills with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (qry != null) {
                    qry.getStatement().close();
                }
                // c is closed here and never reopened, so later calls on this instance cannot use
                // it.
                c.close();
            } catch (Exception e) {
            }
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // All of the per-item recalculation runs inside this call, while the progress dialog is
        // still visible.
        List lista = getRelatorio(pesquisaAberto);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;

        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_vinte_maiores_devedores.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The dialog is disposed only after filling, so it stays up through the slow per-item
            // calculations.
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
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per installment plan, in the order of the SQL sum of open item values.
     * The total stored in each bean is recalculated afterwards and can differ from that sort key.
     */
    public List getRelatorio(String pesquisa) {

        // cria lista
        List lista = new ArrayList();
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Rows are grouped by person, by plan and by the year of the plan date, which becomes
        // ID_EXERCICIO. The SUM here only orders the rows, largest first. An item counts as open
        // when it is unpaid and not cancelled, and cancelled plans are left out.
        String sql = " SELECT P.NOME, P.id_pessoa, DP.id_parcelamento, "
                + " SUM(DPI.vl_total) AS VL_TOTAL, "
                + " cast(EXTRACT (YEAR FROM DP.DT_PARCELAMENTO) as int) AS ID_EXERCICIO FROM divida_parcelamento_item DPI "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DPI.ID_PESSOA "
                + " WHERE DT_PAGAMENTO IS NULL "
                + " AND DPI.CANCELADO_PAGAMENTO = 0 "
                + " AND DP.CANCELADO_PARCELAMENTO = 0 "
                + " AND DPI.DT_CANCELAMENTO IS NULL "
                + " GROUP BY P.id_pessoa, "
                + " DP.id_parcelamento, ID_EXERCICIO, P.NOME "
                + " ORDER BY VL_TOTAL DESC "
                + " " + pesquisa;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Progress advances once per plan, not once per item.
        progress.setMaxProgress(qry.getRowCount());
        // verifica se o resultado da consulta está vazio
        if (qry.getRowCount() == 0) {

            // resultado vazio
            return lista;
        }

        while (qry.next()) {

            // Loads the open items of the current plan. The plan-level cancellation filter is not
            // repeated because the outer query has already applied it.
            String sql_par = " SELECT id_parcelamento_item, id_pessoa "
                    + " FROM divida_parcelamento_item "
                    + " WHERE DT_PAGAMENTO IS NULL "
                    + " AND CANCELADO_PAGAMENTO = 0 "
                    + "   AND DT_CANCELAMENTO IS NULL "
                    + " AND ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO")
                    + " AND ID_PESSOA = " + qry.getInt("ID_PESSOA");

            EddyDataSource.Query qry2 = acesso.newQuery(sql_par);
            // tot_geral restarts at zero for every plan because it is declared inside the outer
            // loop.
            double valor_corrigido[] = null, valor_total, tot_geral = 0;
            while (qry2.next()) {

                // Limits the calculation to one installment item through a fragment added to the
                // calculator's own query.
                String sql_where = " and DI.ID_PARCELAMENTO_ITEM = " + qry2.getInt("ID_PARCELAMENTO_item");

                valor_corrigido = new double[0];
                // Each item is given a new connection taken from acesso.
                valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

                // Index 3 of the returned array is taken as the item's total. For example, two
                // items returning 100.0 and 50.5 at that index leave tot_geral at 150.5.
                valor_total = valor_corrigido[3];

                tot_geral += valor_total;

            }

            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();
            // The plan id is placed in the inscricao column of the shared template.
            tab.setInscricao(qry.getString("ID_PARCELAMENTO"));
            tab.setNome(qry.getString("NOME"));
            tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            // Every plan row gets the same fixed tributo text.
            tab.setTributo("PARCELAMENTO DE DIVIDA");
            tab.setVl_total(tot_geral);

            // adiciona o registro à lista
            lista.add(tab);
        }

        return lista;
    }

    /**
     * Has the same bean shape as the open-debt report so that both can fill the same template;
     * only the titulo default differs.
     */
    public static class Tabela implements Cloneable {

        private String inscricao;
        private String nome;
        private int id_exercicio;
        private String tributo;
        private double vl_total;
        /**
         * Heading sent with every installment row.
         */
        private String titulo = "DÍVIDAS COM PARCELAMENTO";

        public String getTitulo() {
            return titulo;
        }

        /**
         * @param titulo the titulo to set
         */
        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        /**
         * @return the id_exercicio
         */
        public int getId_exercicio() {
            return id_exercicio;
        }

        /**
         * @param id_exercicio the id_exercicio to set
         */
        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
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
         * Shallow copy; all fields are primitives or Strings, so the copy shares no mutable state
         * with the original.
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
