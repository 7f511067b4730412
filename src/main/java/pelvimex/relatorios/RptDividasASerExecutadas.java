/*
 * Builds and shows a JasperReports listing of debts ready for execution, split into open debts and
 * unpaid installment plans, each kept only when its amount reaches a minimum value. The
 * constructor stores the filters chosen by the caller and opens the transaction `c`.
 * `exibirRelatorio` reads the organ's name and logo, calls `getRelatorio` to fill a list of
 * `Tabela` beans, closes `c`, and fills and shows the compiled report. `getRelatorio` runs one
 * section per enabled flag, and each section chains a summary query, a per-debtor check query and
 * a detail query. The fields `id_pessoa`, `exercicio`, `id_parcelamento` and `peticao` are scratch
 * state overwritten on every loop pass.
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

/**
 * Holds one report request; meant to be built, used once through `exibirRelatorio`, and dropped,
 * since that call closes the connection the queries need.
 */
public class RptDividasASerExecutadas {

    /**
     * Source of every connection and of the `EddyDataSource` queries used below.
     */
    private Acesso acesso;
    /**
     * Raw SQL fragment appended right after a condition in both sections, so it must be empty or
     * start with AND and may only use the aliases D, DI, DP, DPI and P.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Year strings placed straight into BETWEEN clauses and into date literals such as "2015" +
     * "-01-01", so they must hold bare years.
     */
    private String exercInicial = "";
    private String exercFinal = "";
    /**
     * Minimum amount a debtor or plan must reach to be listed; it is compared with `>=` in every
     * section.
     */
    private double vl;
    /**
     * Always true here, so the filled report opens in a viewer and is not sent to the printer.
     */
    private Boolean ver_tela = true;
    private Dialog pai;
    /**
     * Transaction opened in the constructor and shared by every JDBC query in `getRelatorio`.
     */
    private Connection c = null;
    /**
     * Current debtor of the loop, reused to build each per-debtor query.
     */
    private Integer id_pessoa;
    /**
     * WHERE fragment chosen for the current debtor or plan and inserted into the later queries of
     * the same pass.
     */
    private String exercicio = "";
    /**
     * Set to 1 to run the open-debt section; any other value skips it.
     */
    private int ckDividasAbertas = 0;
    /**
     * Set to 1 to run the installment section; any other value skips it.
     */
    private int ckDividasParceladas = 0;
    private int id_parcelamento;
    private Integer peticao;
    /**
     * When 1, a debtor below the minimum keeps the chosen year range instead of having it widened.
     */
    private Integer ckValorEntreDatas;
    /**
     * When 1, plan items are summed with no due-date limit and the later queries widen the date
     * range for plans below the minimum.
     */
    private Integer ckExecutaTodoParc;
    /**
     * Optional upper year for the widened range; it must not be null, because `isEmpty` is called
     * on it.
     */
    private String txtLimitaExercicio;

    /**
     * Only stores its arguments and opens `c`; no query runs until `exibirRelatorio`.
     * `atribuirDivAberta` goes to `ckValorEntreDatas` and `atribuirParc` goes to
     * `ckExecutaTodoParc`.
     */
    public RptDividasASerExecutadas(Acesso a, String ordem, String pesquisa, Dialog pai,
            String exercicioInicial, String exercicioFinal, double vl_total, int divAbertas, int divParceladas,
            int atribuirDivAberta, int atribuirParc, String txtLimitaExe) {

        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.exercInicial = exercicioInicial;
        this.exercFinal = exercicioFinal;
        this.vl = vl_total;
        this.ckDividasAbertas = divAbertas;
        this.ckDividasParceladas = divParceladas;
        this.ckValorEntreDatas = atribuirDivAberta;
        this.ckExecutaTodoParc = atribuirParc;
        this.txtLimitaExercicio = txtLimitaExe;

        c = acesso.novaTransacao();
        this.pai = pai;

    }

    /**
     * Fetches the header data, builds the bean list, and then fills the compiled report. It
     * returns silently when no row qualifies, and report errors are passed to `Util.erro` rather
     * than thrown.
     */
    public void exibirRelatorio() {

        /* dados do orgao */
        String orgao = null;

        // The organ id comes from the global session and is quoted by `Util.quotarStr` before it
        // joins the SQL.
        String sql = "SELECT NOME, LOGOTIPO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        Connection con = null;
        byte[] logotipo_bytes = null;
        try {
            con = acesso.novaTransacao();
            qry = con.createStatement().executeQuery(sql);
            // The result of `next` is not checked, so when no organ row exists, `getString`
            // throws, the catch reports it, and `orgao` stays null.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // This separate connection is closed whether or not the read worked; errors on close
            // are ignored.
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }

        // With no logo bytes, the icon holds no image, so the "brasao" parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // `c` is closed straight after the list is built because `getRelatorio` is its only user;
        // calling `getRelatorio` again after this point would run on a closed connection.
        List lista = getRelatorio(ordem, pesquisa);
        try {
            c.close();
        } catch (Exception e) {
        }
        // An empty list means nothing passed the filters, so no report window opens.
        if (lista.isEmpty()) {
            return;
        }

        // The report reads each field through the `Tabela` getters, so column names in the .jasper
        // must match those property names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // These three keys are the parameters the compiled report receives.
        Map parametros = new HashMap<>();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        // A missing resource or a fill error ends in the catch below, and the stream is closed by
        // try-with-resources.
        try (InputStream input = this.getClass().getResourceAsStream(
                    "/pelvimex/jasper/relacao_dividas_aser_executadas.jasper")) {
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // Passing false means closing the viewer does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while the modal
                // parent dialog is still open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    /**
     * Returns the report rows, open debts first and plan items after, each group in the order its
     * loops produce. The `ordem` argument is not read, and `pesquisa` is passed in again although
     * the field holds the same kind of fragment.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();

        // Open debts section: debtors are found by one grouped query, then each is checked against
        // `vl` and expanded into per-exercise rows.
        if (ckDividasAbertas == 1) {

            DlgProgresso dlg = new DlgProgresso(pai);
            dlg.getLabel().setText("Gerando relatório Dívidas em Aberto...");

            // Sums every open, uncanceled, unparceled, unpetitioned debt item in the chosen year
            // range with execution status 1, giving one total per debtor ordered by name.
            String sqlGeral = "SELECT P.NOME, D.id_pessoa, SUM(DI.vl_total) AS VL_TOTAL "
                    + " FROM divida D "
                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                    + " WHERE D.QUITADO = 0 "
                    + " AND DI.ID_PETICAO IS NULL "
                    + " AND D.CANCELADO_DIVIDA = 0"
                    + " AND D.PARCELADO = 0 " + pesquisa
                    + " AND D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal
                    + " AND DI.ID_PARCELAMENTO IS NULL "
                    + " AND D.STATUS_EXECUCAO = 1 "
                    + " GROUP BY P.NOME, D.id_pessoa "
                    + " ORDER BY P.NOME";
            EddyDataSource.Query geral = acesso.newQuery(sqlGeral);
            // The row count sizes the progress bar, so the dialog advances once per debtor.
            dlg.setMaxProgress(geral.getRowCount());
            dlg.setVisible(true);

            while (geral.next()) {
                dlg.setProgress(dlg.getProgress() + 1);

                // Shared field; the two queries that follow read it to stay on this debtor.
                id_pessoa = geral.getInt("ID_PESSOA");

                double total = geral.getDouble("VL_TOTAL");

                // abaixo do valor minimo, o intervalo de exercicios pode ser ampliado
                if (total >= vl) {
                    // A debtor at or above the minimum keeps the chosen range; for example with
                    // `vl` 1000 and range 2015 to 2018, a total of 1200 stays on 2015 to 2018.
                    exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;

                } else if (total < vl) {
                    // Below the minimum, the flag keeps the same range; otherwise the range is
                    // widened so later years can add to the amount.
                    if (ckValorEntreDatas == 1) {
                        exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + exercFinal;
                    } else if (txtLimitaExercicio.isEmpty()) {
                        // With no limit given, the upper bound is dropped, so a total of 800 for
                        // 2015 to 2018 is next queried for every year from 2015 on.
                        exercicio = " D.ID_EXERCICIO >= " + exercInicial;
                    } else {
                        // With a limit of, say, "2020", the range becomes 2015 to 2020.
                        exercicio = " D.ID_EXERCICIO BETWEEN " + exercInicial + " AND " + txtLimitaExercicio;
                    }
                }

                // Groups this debtor's items by debt attributes such as date, book and page, so
                // each row is a sum per debt, not a total for the debtor.
                String sqlDivida = "SELECT P.NOME, D.id_pessoa, quitado, obs, livro, pagina, dt_divida, "
                        + " D.dt_prescricao, SUM(DI.vl_total) AS VL_TOTAL, D.parcelado, D.cancelado_divida, "
                        + " D.dt_cancelamento,  D.motivo_canc,  D.dt_livro, DI.id_peticao, "
                        + " DI.ID_PARCELAMENTO, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO "
                        + "  FROM divida D "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                        + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                        + " WHERE D.QUITADO = 0 "
                        + " AND DI.ID_PETICAO IS NULL "
                        + " AND D.CANCELADO_DIVIDA = 0"
                        + " AND D.PARCELADO = 0 " + pesquisa
                        + " AND " + exercicio
                        + " AND D.ID_PESSOA = " + id_pessoa
                        + " AND DI.ID_PARCELAMENTO IS NULL "
                        + " AND D.STATUS_EXECUCAO = 1 "
                        + " GROUP BY P.NOME, D.id_pessoa, D.quitado, D.obs, D.livro, D.pagina, D.dt_divida, "
                        + " D.dt_prescricao, D.parcelado, D.cancelado_divida, D.dt_cancelamento, D.motivo_canc, "
                        + " D.dt_livro, DI.id_peticao, DI.ID_PARCELAMENTO ";

                try {
                    ResultSet rs = c.createStatement().executeQuery(sqlDivida);

                    // The debtor is listed only when at least one per-debt sum reaches `vl`; the
                    // first such row triggers the detail query and the loop stops.
                    while (rs.next()) {

                        double total2 = rs.getDouble("VL_TOTAL");
                        if (total2 >= vl) {

                            // Detail query: one row per exercise, tribute and address combination,
                            // with principal, interest, fine and correction summed. Addresses come
                            // through left joins, so missing address parts give null columns.
                            String sql = " SELECT D.id_pessoa, D.INSCRICAO, D.ID_EXERCICIO, quitado, dt_divida, "
                                    + " D.dt_prescricao,  SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_JUROS) AS VL_JUROS, "
                                    + " SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_CORRECAO) AS VL_CORRECAO, '' AS HONORARIOS, "
                                    + " SUM(DI.vl_total) AS VL_TOTAL, D.parcelado, D.cancelado_divida, "
                                    + " D.dt_cancelamento,  D.motivo_canc,  D.dt_livro, DI.id_peticao, "
                                    + " DI.ID_PARCELAMENTO, P.NOME AS DEVEDOR, "
                                    + " P.CPF_CNPJ, DT.DESCRICAO AS TRIBUTO, L.NOME ||', ' || DE.NUMERO AS END, "
                                    + " DE.COMPLEMENTO, B.NOME, "
                                    + " C.NOME||', '||C.UF AS CIDADE, D.DT_CORRECAO, '' AS BRANCO, "
                                    + " D.INSCRICAO, "
                                    + " CASE WHEN D.PARCELADO = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE "
                                    + " 'DIVIDA PARCELADA' END AS PARCELADA, EXTRACT (YEAR FROM CAST (CURRENT_DATE AS DATE)) AS ANO  "
                                    + "  FROM divida D  "
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  "
                                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO "
                                    + " left join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO "
                                    + " and DE.ID_DIVIDA_TIPO = DT.ID_TIPO "
                                    + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "
                                    + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
                                    + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
                                    + " WHERE D.QUITADO = 0  "
                                    + " AND DI.ID_PETICAO IS NULL  "
                                    + " AND D.CANCELADO_DIVIDA = 0 "
                                    + " AND D.PARCELADO = 0 " + pesquisa
                                    + " AND " + exercicio
                                    + " AND D.ID_PESSOA = " + id_pessoa
                                    + " AND DI.ID_PARCELAMENTO IS NULL  "
                                    + " AND D.STATUS_EXECUCAO = 1 "
                                    + " GROUP BY D.id_pessoa, D.ID_EXERCICIO, "
                                    + " D.quitado, D.dt_divida, "
                                    + " D.dt_prescricao, D.parcelado, D.cancelado_divida, D.dt_cancelamento, "
                                    + " D.motivo_canc,  D.dt_livro, DI.id_peticao,DI.ID_PARCELAMENTO, P.NOME, P.CPF_CNPJ, D.INSCRICAO, "
                                    + " L.NOME, DE.NUMERO, DE.COMPLEMENTO, B.NOME, C.NOME, C.UF, D.DT_CORRECAO, D.INSCRICAO, "
                                    + " DT.DESCRICAO ORDER BY D.ID_EXERCICIO";

                            // Runs through the shared `acesso` query helper, not through `c`.
                            EddyDataSource.Query qry = acesso.newQuery(sql);
                            // An empty detail result returns the whole method at once, with only
                            // the rows gathered so far and without running the installment
                            // section.
                            if (qry.getRowCount() == 0) {
                                return lista;
                            }

                            // Each detail row becomes one bean; parcel and due-date fields stay
                            // unset for open debts.
                            while (qry.next()) {
                                Tabela tab = new Tabela();
                                tab.setInscricao(qry.getString("INSCRICAO"));
                                tab.setDevedor(qry.getString("DEVEDOR"));
                                tab.setEndereco_imovel(qry.getString("END"));
                                tab.setCidade(qry.getString("CIDADE"));
                                tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
                                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                                tab.setTributo(qry.getString("TRIBUTO"));
                                tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                                tab.setMulta(qry.getDouble("VL_MULTA"));
                                tab.setJuros(qry.getDouble("VL_JUROS"));
                                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                                tab.setParcelada(qry.getString("PARCELADA"));

                                lista.add(tab);

                            }
                            // Stops reading per-debt sums once the debtor's rows have been added,
                            // so a debtor is never added twice in this section.
                            break;
                        }
                    }
                    // Closing the statement also closes `rs`; this line is skipped when an
                    // exception is thrown above.
                    rs.getStatement().close();
                } catch (Exception e) {
                    // A failure for one debtor is shown and logged, and the loop goes on with the
                    // next debtor.
                    e.printStackTrace();
                    Util.mensagemErro(e.toString());
                }
            }
            // Hides the progress dialog once every debtor has been handled or the method has
            // returned early.
            dlg.setVisible(false);
        }

        // Installment section: unpaid plan items are grouped by plan, summed at corrected values,
        // and listed when the sum reaches `vl`.
        if (ckDividasParceladas == 1) {

            DlgProgresso dlg = new DlgProgresso(pai);
            dlg.getLabel().setText("Gerando relatório Dívidas Parceladas...");

            try {

                // Running corrected total of the current plan, reset for each new plan and again
                // before the second sum.
                double tot_geral = 0;
                String paranIni = "-01-01";
                String paranFin = "-12-31";

                // Id of the last plan handled; starting at 0 means a plan with id 0 would be
                // skipped.
                int controle = 0;

                // Due-date filter for the first item sum, such as '2015-01-01' to '2018-12-31'.
                // Once cleared by `ckExecutaTodoParc`, it stays empty for every later plan.
                String dt_vencimento = "AND DT_VENCIMENTO BETWEEN " + Util.quotarStr(exercInicial + "-01-01")
                        + " AND " + Util.quotarStr(exercFinal + "-12-31");
                // Lists unpaid, uncanceled, nonzero items of active plans with execution status 1
                // due in the year range. Because of DISTINCT over item columns, a plan gives one
                // row per item.
                String sqlParcelamentoGeral = "SELECT DISTINCT P.NOME, DPI.id_parcelamento, DPI.id_pessoa, DPI.vl_principal, DPI.vl_correcao, "
                        + " DPI.vl_multa, DPI.vl_juros, DPI.vl_guia,  "
                        + " DPI.vl_honorario, DPI.vl_judiciaria, DPI.vl_desconto, DPI.vl_acrescimo, "
                        + " DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa, DPI.vl_total, "
                        + " DPI.dt_pagamento, DPI.dt_baixa, "
                        + " DPI.cancelado_pagamento, DPI.dt_cancelamento, "
                        + " DPI.motivo_cancelamento, DPI.tp_arrecadacao, DPI.vl_pago, "
                        + " DPI.id_banco, DPI.lote, DPI.id_situacao_parcela_baixada, "
                        + " DPI.item_baixa, DPI.id_tipo_baixa, DI.ID_PETICAO "
                        + " FROM DIVIDA_ITEM DI "
                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA "
                        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA "
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA "
                        + " WHERE DPI.dt_pagamento is null "
                        + " AND DPI.CANCELADO_PAGAMENTO = 0  "
                        + " AND DP.cancelado_parcelamento = 0 "
                        + " AND DPI.VL_TOTAL <> 0 " + pesquisa
                        + " AND DPI.dt_vencimento between " + Util.quotarStr(exercInicial + paranIni)
                        + " and " + Util.quotarStr(exercFinal + paranFin)
                        + " AND DI.ID_PETICAO IS NULL "
                        + " AND DP.STATUS_EXECUCAO = 1 "
                        + " order by P.NOME";

                dlg.setVisible(true);
                EddyDataSource.Query rstotal = acesso.newQuery(sqlParcelamentoGeral);
                dlg.setMaxProgress(rstotal.getRowCount());
                // Rows are ordered by debtor name, so consecutive rows of the same plan are
                // handled once through `controle`.
                while (rstotal.next()) {
                    dlg.setProgress(dlg.getProgress() + 1);

                    id_pessoa = rstotal.getInt("ID_PESSOA");

                    id_parcelamento = rstotal.getInt("ID_PARCELAMENTO");
                    // Only the first row of each run of the same plan does the work; repeated rows
                    // just advance the progress bar.
                    if (id_parcelamento != controle) {

                        if (ckExecutaTodoParc == 1) {
                            dt_vencimento = "";
                        }

                        controle = id_parcelamento;
                        tot_geral = 0;

                        // Selects this plan's unpaid items, limited by due date unless the filter
                        // was cleared.
                        String sqlParcelamento = " SELECT id_parcelamento, id_parcelamento_item, vl_principal, vl_correcao, "
                                + " vl_multa, vl_juros, vl_guia, vl_honorario, vl_judiciaria, vl_desconto, vl_acrescimo, "
                                + " vl_juros_baixa, vl_multa_baixa, vl_desconto_baixa, vl_total, dt_pagamento, dt_baixa, "
                                + " cancelado_pagamento, dt_cancelamento, motivo_cancelamento, tp_arrecadacao, vl_pago, "
                                + " id_banco, lote, nosso_numero, id_pessoa, id_situacao_parcela_baixada, "
                                + " item_baixa, id_tipo_baixa "
                                + " FROM DIVIDA_PARCELAMENTO_ITEM "
                                + " where dt_pagamento is null "
                                + " " + dt_vencimento
                                + " AND ID_PARCELAMENTO = " + id_parcelamento
                                + " AND ID_PESSOA = " + id_pessoa;

                        // Uses the shared transaction `c`; this result set and the following ones
                        // are not closed here.
                        ResultSet parcel = c.createStatement().executeQuery(sqlParcelamento);

                        while (parcel.next()) {

                            // Each item is valued separately by `Calculo`, which receives the
                            // filter as a WHERE fragment starting with "and".
                            String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + parcel.getString("ID_PARCELAMENTO_ITEM");
                            double[] valor_corrigido = new double[4];
                            // A new connection is requested for every item, and index 3 of the
                            // result is taken as the corrected total.
                            valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                            double valor_total = valor_corrigido[3];
                            tot_geral = valor_total + tot_geral;
                        }

                        // This first sum only chooses the date filter for the queries below when
                        // the flag is 1; otherwise the filter is empty.
                        if (ckExecutaTodoParc == 1) {
                            // At or above the minimum, items stay within the chosen years.
                            if (tot_geral >= vl) {
                                exercicio = "AND DPI.DT_VENCIMENTO BETWEEN " + Util.quotarStr(exercInicial + paranIni) + "and" + Util.quotarStr(exercFinal + paranFin);

                            } else if (tot_geral < vl) {
                                // Below the minimum, every item due from the first year on is
                                // included, so more items can lift the plan over `vl`.
                                exercicio = "AND DPI.DT_VENCIMENTO >= " + Util.quotarStr(exercInicial + paranIni);
                            }
                        } else {
                            // Without the flag, no due-date limit applies to the following
                            // queries.
                            exercicio = "";
                        }

                        // Checks that the plan still has unpaid items linked to debts with no
                        // petition.
                        String verifPeticaoDivida = " SELECT DISTINCT DPI.id_parcelamento, DI.ID_PETICAO, DPI.id_pessoa "
                                + " FROM DIVIDA_ITEM DI "
                                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                                + " where dt_pagamento is null  "
                                + " AND DPI.ID_PESSOA = " + id_pessoa
                                + " AND DPI.ID_PARCELAMENTO = " + id_parcelamento
                                + " AND DI.ID_PETICAO IS NULL " + exercicio;

                        ResultSet rsPeti = c.createStatement().executeQuery(verifPeticaoDivida);

                        // With no such row, the plan is skipped.
                        if (rsPeti.next()) {
                            // `getInt` returns 0 for SQL NULL, and the query only keeps null
                            // petitions, so any row found gives 0.
                            peticao = rsPeti.getInt("ID_PETICAO");

                            if (peticao == 0) {
                                // The plan is summed again, this time under the filter chosen
                                // above, and only this second sum is compared with `vl`.
                                tot_geral = 0;
                                // DISTINCT removes repeated item rows caused by joining each item
                                // to every debt item of the plan, so each item is valued once.
                                String sqlParcelamento2 = " SELECT distinct DP.id_parcelamento, "
                                        + " DPI.id_parcelamento_item, DPI.vl_principal, DPI.vl_correcao, "
                                        + " DPI.vl_multa,  DPI.vl_juros, DPI.vl_guia, DPI.vl_honorario, "
                                        + " DPI.vl_judiciaria, DPI.vl_desconto,  DPI.vl_acrescimo, "
                                        + " DPI.vl_juros_baixa, DPI.vl_multa_baixa, DPI.vl_desconto_baixa,  "
                                        + " DPI.vl_total, dt_pagamento, dt_baixa,  cancelado_pagamento, "
                                        + " DPI.dt_cancelamento,  motivo_cancelamento, tp_arrecadacao, "
                                        + " DPI.vl_pago,  DPI.id_banco, DPI.lote, DPI.nosso_numero, DPI.id_pessoa, "
                                        + " DPI.id_situacao_parcela_baixada,  DPI.item_baixa, DPI.id_tipo_baixa "
                                        + "  FROM DIVIDA_ITEM DI  "
                                        + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA   "
                                        + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                                        + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                                        + " where dt_pagamento is null "
                                        + " AND DPI.ID_PESSOA = " + id_pessoa
                                        + " AND DP.ID_PARCELAMENTO = " + id_parcelamento
                                        + " " + exercicio;
                                ResultSet parcel2 = c.createStatement().executeQuery(sqlParcelamento2);
                                while (parcel2.next()) {
                                    String sql_where2 = "and DI.ID_PARCELAMENTO_ITEM = " + parcel2.getString("ID_PARCELAMENTO_ITEM");
                                    double[] vl_corrigido = new double[4];
                                    vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);
                                    double vl_total = vl_corrigido[3];
                                    tot_geral = vl_total + tot_geral;
                                }
                                // Example: items corrected to 400, 350 and 300 give 1050, which
                                // passes when `vl` is 1000.
                                if (tot_geral >= vl) {

                                    tot_geral = 0;
                                    // Detail rows per plan item, with the exercise taken as the
                                    // year of the plan date and the tribute fixed as a plan label.
                                    String sql = " SELECT DISTINCT DI.ID_PARCELAMENTO, DPI.ID_PARCELAMENTO_ITEM, D.INSCRICAO, P.NOME AS DEVEDOR, P.CPF_CNPJ, "
                                            + " L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO, B.NOME, C.NOME||', '||C.UF AS  "
                                            + "CIDADE, D.DT_CORRECAO, 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, "
                                            + " DPI.vl_principal,  DPI.vl_correcao,  DPI.vl_multa, DPI.VL_TOTAL, DPI.vl_juros, 'DIVIDA PARCELADA' AS PARCELADA, "
                                            + " EXTRACT (YEAR FROM CAST(DP.DT_PARCELAMENTO AS DATE)) AS ID_EXERCICIO,  "
                                            + " DPI.DT_VENCIMENTO FROM DIVIDA_ITEM DI "
                                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA  "
                                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO"
                                            + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO "
                                            + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA "
                                            + " left join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO "
                                            + " and DE.ID_DIVIDA_TIPO = DT.ID_TIPO "
                                            + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "
                                            + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
                                            + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
                                            + " WHERE D.ID_PESSOA = " + id_pessoa
                                            + " " + exercicio
                                            + " AND dt_pagamento is null "
                                            + " AND DP.cancelado_parcelamento = 0 "
                                            + " AND DI.ID_PARCELAMENTO = " + id_parcelamento
                                            + " ORDER by  P.NOME, D.INSCRICAO";
                                    EddyDataSource.Query qry = acesso.newQuery(sql);
                                    while (qry.next()) {
                                        String sql_where2 = "and DI.ID_PARCELAMENTO_ITEM = " + qry.getString("ID_PARCELAMENTO_ITEM");
                                        double[] vl_corrigido = new double[4];
                                        // Each listed item is valued again, and indices 0 to 3 are
                                        // read as correction, fine, interest and total.
                                        vl_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where2);
                                        double vl_correcao = vl_corrigido[0];
                                        double vl_multa = vl_corrigido[1];
                                        double vl_juros = vl_corrigido[2];
                                        double vl_total = vl_corrigido[3];
                                        // The extracted year may arrive as text like "2018.0";
                                        // removing ".0" leaves "2018" for `parseInt`.
                                        String id_exercicio = qry.getString("ID_EXERCICIO").replace(".0", "");

                                        Integer exe = Integer.parseInt(id_exercicio);
                                        Tabela tab = new Tabela();
                                        tab.setInscricao(qry.getString("INSCRICAO"));
                                        tab.setDevedor(qry.getString("DEVEDOR"));
                                        tab.setEndereco_imovel(qry.getString("END"));
                                        tab.setCidade(qry.getString("CIDADE"));
                                        tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
                                        tab.setExercicio(exe);
                                        tab.setTributo(qry.getString("TRIBUTO"));
                                        // The principal column takes the item's stored total,
                                        // while the other amounts come from the corrected values.
                                        tab.setPrincipal(qry.getDouble("VL_TOTAL"));
                                        tab.setCorrecao(vl_correcao);
                                        tab.setMulta(vl_multa);
                                        tab.setJuros(vl_juros);
                                        tab.setVl_total(vl_total);
                                        // Only plan rows carry the plan id and due date.
                                        tab.setParcelamento(qry.getInt("ID_PARCELAMENTO"));
                                        tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
                                        tab.setParcelada(qry.getString("PARCELADA"));

                                        lista.add(tab);
                                    }

                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure stops the rest of the installment section; rows added before it are
                // kept.
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            }
            dlg.setVisible(false);
        }

        // May be empty when no section is enabled or nothing qualifies; `exibirRelatorio` checks
        // for that.
        return lista;
    }

    /**
     * Bean for one report line; JasperReports reads its properties through these getters.
     */
    public static class Tabela implements Cloneable {

        /**
         * `id_exercicio` and `total_registro` are not set by the queries above; the numeric
         * `exercicio` holds the year.
         */
        private String devedor, id_exercicio, endereco_imovel, inscricao, tributo, cidade, parcelada;
        private double principal, correcao, multa, juros, vl_total;
        private Date dt_correcao;
        private int n_divida, exercicio, peticao, total_registro, parcelamento;
        private Date dt_vencimento;

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public int getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(int parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(String id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getParcelada() {
            return parcelada;
        }

        public void setParcelada(String parcelada) {
            this.parcelada = parcelada;
        }

        public int getTotal_registro() {
            return total_registro;
        }

        public void setTotal_registro(int total_registro) {
            this.total_registro = total_registro;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getDevedor() {
            return devedor;
        }

        public Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(Date dt_correcao) {
            this.dt_correcao = dt_correcao;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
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

        public int getPeticao() {
            return peticao;
        }

        /**
         * Takes an Integer and unboxes it into an int, so passing null throws
         * NullPointerException.
         */
        public void setPeticao(Integer peticao) {
            this.peticao = peticao;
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
         * Gives a shallow copy, so both copies share the same Date objects.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                // Not expected to happen, since the class implements Cloneable; it is rethrown
                // unchecked so callers need no catch.
                throw new RuntimeException(ex);
            }
        }

    }

}
