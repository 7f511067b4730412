/*
 * Builds a JasperReports statement of installment agreements (parcelamentos): one master row per
 * agreement and debtor, each carrying two sub-lists, the agreement's installments and the debt
 * items it covers. exibirRelatorio and anexarRelatorio read the name and logo from CONTABIL_ORGAO,
 * then call getRelatorio (filter clause from the caller) or getRelatorioExtratoParcelamento
 * (filter by process number) to build a list of Tabela rows. That list is wrapped in
 * SubRptDataSource and used to fill extrato_parcelamento.jasper from the classpath. Each master
 * row runs three or four more queries plus one Calculo.calcularParcelamento call per installment,
 * so running time grows with the number of installments. The constructors open a transaction that
 * the two report methods close, and fields such as adicional_parc, vl_total and vl_total_pago
 * carry values between loop passes and into the nested row classes.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Keeps the filter settings, the progress dialog and the running totals that the report builders
 * share. One instance is meant for one report run, because each report method closes the
 * transaction opened by the constructor.
 */
public class RptExtratoParcelamento {

    /**
     * Every database access goes through this object: novaTransacao for the CONTABIL_ORGAO lookup,
     * newQuery for the report loops and novaConexao for each Calculo call.
     */
    private Acesso acesso;
    /**
     * Raw SQL fragment appended after "WHERE 1=1" in getRelatorio's master query. exibirRelatorio
     * passes it back in as a parameter.
     */
    private String pesquisa = "";
    /**
     * Stored and passed into getRelatorio, but the master query there is always ordered by its
     * second column.
     */
    private String ordem = "";
    /**
     * True sends the filled report to a JasperViewer window. False prints it directly without a
     * print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Both constructors create the dialog, but only the Dialog-owner constructor makes it visible.
     * The report builders advance it once per master row and dispose it before filling or on
     * error.
     */
    private DlgProgresso progress;
    private String caminho = "";
    /**
     * Transaction opened by each constructor and closed in the finally block of exibirRelatorio
     * and anexarRelatorio. The report queries use acesso.newQuery rather than this connection.
     */
    private Connection c = null;
    /**
     * Reset to 0 before each agreement's payment loop, then overwritten with each VL_PAGO read.
     * After the loop it holds the last payment row's value, and tabParcelamento.getVl_total reads
     * it from there.
     */
    private double vl_total;
    /**
     * Running sum of VL_PAGO for the current agreement, reset to 0.00 before each payment loop.
     */
    private double vl_total_pago;
    private double vl_total_aberto;
    private double total_em_aberto;
    /**
     * Minimum number of overdue unpaid installments an agreement needs to be listed, as text. An
     * empty value turns the filter off. Any other value must parse as an int, or parseInt throws
     * inside the builder's try and the error message is shown.
     */
    private String parc_vencidas = "";
    /**
     * Overwritten with VL_GUIA for every installment read. After the installment loop it holds the
     * last installment's value, which is then copied into every debt item of that agreement.
     */
    private double adicional_parc = 0;

    /**
     * Stores the filter settings, opens the transaction in c and shows the progress dialog over
     * pai. Calling paint with the dialog's own Graphics draws the "Preparando relatório..." label
     * at once instead of waiting for a later repaint.
     */
    public RptExtratoParcelamento(Dialog pai, Acesso a, String ordem, String pesquisa, String parc_vencidas) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.parc_vencidas = parc_vencidas;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    /**
     * With this constructor parc_vencidas keeps its empty default, so both builders list every
     * agreement without counting overdue installments. The progress dialog gets a null owner and
     * is never made visible here, though the builders still update and dispose it.
     */
    public RptExtratoParcelamento(Acesso a) {
        this.acesso = a;
        progress = new DlgProgresso(null, 0, 0);
        c = acesso.novaTransacao();
    }

    /**
     * Reads the CONTABIL_ORGAO header data, builds the master list with getRelatorio, fills the
     * compiled report and then shows or prints it. Failures in each stage are reported through
     * Util.erro and do not stop the later stages.
     */
    public void exibirRelatorio() {
        String orgao = null;

        // The organ id comes from global state and is quoted with Util.quotarStr before it is
        // concatenated into the query text.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        Connection t = null;
        try {
            t = acesso.novaTransacao();
            qry = t.createStatement().executeQuery(sql);
            // The result of next() is not checked. With no matching row, getString throws, the
            // catch shows "Falha ao obter órgão." and the report is still filled with a null
            // orgao.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Both connections close here whether or not the lookup failed. Under JDBC a second
            // close on the same connection has no effect, and any exception from close is
            // swallowed by fecharTransacao.
            fecharTransacao(t);
            fecharTransacao(c);
        }

        ImageIcon logotipo = new ImageIcon();
        // Without logo bytes no image is set on the icon, so "brasao" receives whatever getImage
        // returns for an empty ImageIcon.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Runs every report query; the list comes back empty or partial if one of them failed.
        List lista = getRelatorio(ordem, pesquisa);
        SubRptDataSource ds = new SubRptDataSource(lista);
        // These keys must match the parameter names declared in the compiled report: orgao, brasao
        // and usuario.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        // The dialog is closed before filling, because filling and showing the viewer happen after
        // all queries are done.
        progress.dispose();
        try {
            // Loaded from the classpath. If the resource is missing or filling fails, the catch
            // below shows "Falha ao gerar relatório." and nothing is displayed.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (this.ver_tela) {
                // The false argument means that closing the viewer window does not exit the
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excludes the viewer from application-modal blocking, so it stays usable while a
                // modal dialog such as the caller's owner is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

                viewer.setVisible(true);

            } else {
                // The false argument prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);

            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Builds one Tabela per agreement and debtor returned by the master query, keeping only those
     * that pass the overdue filter and have at least one installment row. Each kept row gets its
     * installment sub-list (with Calculo values for each installment) and its debt-item sub-list.
     * Both parameters are only used through pesquisa; the ordering is fixed in the SQL.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        //Cria um ArrayList do tipo Tabela que depois será convertida.
        List lista = new ArrayList();
        // The same Tabela is filled on every pass and only replaced by a clone after it has been
        // added to lista.
        Tabela tab;

        // Declared outside all loops, but it is always assigned from the Calculo result before it
        // is read.
        double valor_correcao = 0.0;

        try {

            // DISTINCT reduces the join over debts and debt items to one row per debtor, agreement
            // and payment type. pesquisa must be empty or start with a connective, e.g. " AND
            // D.ID_PESSOA = 10", because it follows "WHERE 1=1" directly. ORDER BY 2 sorts by the
            // second column, DEVEDOR.
            String sql = " SELECT DISTINCT D.ID_PESSOA, P.NOME AS DEVEDOR, DP.FORMA_PARCELAMENTO, PR.NOME AS REQUERENTE, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO , DP.TIPO_PAGAMENTO \n"
                    + "FROM DIVIDA D \n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA \n"
                    + "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                    + "LEFT JOIN DIVIDA_REQUERENTE DR ON DR.ID_REQUERENTE=DP.ID_REQUERENTE \n"
                    + "LEFT JOIN PESSOA PR ON PR.ID_PESSOA=DR.ID_PESSOA \n"
                    + "WHERE 1=1 " + pesquisa + " AND DI.CANCELADO_DIVIDA = 0"
                    + " \nORDER BY 2";

            //executa o select.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The bar's maximum is the master row count, so it reaches 100% after every row has
            // been visited, including filtered ones.
            progress.setMaxProgress(qry.getRowCount());

            tab = new Tabela();
            String sql_vencidas;
            // Declared outside the loop, so both counters keep their values between rows. When the
            // filter is on, both are refreshed on every pass, because COUNT(*) always returns one
            // row.
            int qtd_n_pagas = 0;
            int qtd_parc_digitadas = 0;
            // Each pass handles one agreement of one debtor. Every query inside the loop is keyed
            // by both ID_PARCELAMENTO and ID_PESSOA.
            while (qry.next()) {

                progress.setProgress(progress.getProgress() + 1);

                // Com quantidade informada, mantém só parcelamentos com ao menos essa quantidade de parcelas vencidas em aberto.
                if (!parc_vencidas.equals("")) {
                    // Parsed again on every row. A non-numeric value throws NumberFormatException,
                    // which ends the whole build in the catch at the bottom.
                    qtd_parc_digitadas = Integer.parseInt(parc_vencidas);
                    sql_vencidas = "SELECT COUNT(*) AS QTD FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA"
                            + " WHERE DPI.VL_PAGO = 0 AND DPI.CANCELADO_PAGAMENTO = 0 "
                            + " AND DPI.DT_VENCIMENTO < '" + Util.hoje() + "' "
                            + " AND DPI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO")
                            + " AND DP.ID_PESSOA = " + qry.getInt("ID_PESSOA");
                    
                    EddyDataSource.Query qry_vencidas = acesso.newQuery(sql_vencidas);
                    if (qry_vencidas.next()) {
                        qtd_n_pagas = qry_vencidas.getInt("QTD");
                    }
                }
                // Example: parc_vencidas "3" with 2 overdue unpaid installments gives 2 >= 3,
                // false, so the agreement is skipped. With 3 or more it is listed. An empty
                // parc_vencidas lists every agreement.
                if (qtd_n_pagas >= qtd_parc_digitadas || parc_vencidas.equals("")) {
                    tab.setId_devedor(qry.getInt("ID_PESSOA"));
                    tab.setDevedor(qry.getString("DEVEDOR"));
                    tab.setRequerente(qry.getString("REQUERENTE"));
                    tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
                    tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));

                    // Codes 0 to 6 map to fixed labels. Any other code, for example 7, falls back
                    // to "NORMAL" like code 0.
                    if (qry.getInt("FORMA_PARCELAMENTO") == 0) {
                        tab.setForma_parcelamento("NORMAL");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 1) {
                        tab.setForma_parcelamento("PIA");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 2) {
                        tab.setForma_parcelamento("REFIS");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 3) {
                        tab.setForma_parcelamento("RECRED");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 4) {
                        tab.setForma_parcelamento("QUITE FÁCIL");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 5) {
                        tab.setForma_parcelamento("RECUPERAÇÃO DE CRÉDITO");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 6) {
                        tab.setForma_parcelamento("ZERA DÍVIDA");
                    } else {
                        tab.setForma_parcelamento("NORMAL");
                    }

                    // Installment rows for this agreement. The IN subquery joins each debt of the
                    // agreement whose agreement is not cancelled, and DISTINCT collapses the
                    // copies this creates for each debt item. Rows are ordered by installment
                    // number, then payment date, so the last row read is the highest installment.
                    sql = " SELECT DISTINCT PI.ID_PARCELAMENTO,PI.PARCELA,PI.DT_VENCIMENTO,EXTRACT(YEAR FROM PI.DT_VENCIMENTO) AS ANO,CURRENT_DATE AS DT_HOJE, PI.VL_TOTAL AS VL_TOTAL, (CAST(CURRENT_DATE AS DATE) - CAST(PI.DT_VENCIMENTO AS DATE)) AS DIAS_ATRASO, DP.VL_GUIA,"
                            + " DT.VL_MULTA AS PORC_MULTA, DT.VL_JUROS AS PORC_JUROS, "
                            + " PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO, "
                            + " PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, DP.QUITADO, FB.NOME AS TIPO_BAIXA, PI.VL_JUROS_BAIXA FROM DIVIDA_PARCELAMENTO DP "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM PI ON PI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO AND PI.ID_PESSOA= DP.ID_PESSOA"
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA in (SELECT DISTINCT(DI2.ID_DIVIDA) FROM DIVIDA_ITEM DI2 "
                            + " LEFT JOIN DIVIDA_PARCELAMENTO DP2 ON DP2.ID_PARCELAMENTO = DI2.ID_PARCELAMENTO "
                            + " WHERE DI2.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND DP2.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND (DP2.CANCELADO_PARCELAMENTO IS NULL OR DP2.CANCELADO_PARCELAMENTO = 0)) "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                            + " LEFT JOIN FORMA_BAIXA FB ON FB.ID_TIPO_BAIXA = PI.ID_TIPO_BAIXA "
                            + " WHERE PI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND PI.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = "
                            + " 0 "
                            + " ORDER BY PI.PARCELA, PI.DT_PAGAMENTO ";

                    //executa o select.
                    EddyDataSource.Query qry_par = acesso.newQuery(sql);

                    // Stays null when the installment query returns no rows; that null is checked
                    // after the payment query.
                    tabParcelamento tabParc = null;
                    // A new list for each agreement, so each master row gets its own installment
                    // sub-report.
                    ArrayList arrsub_parc = new ArrayList();

                    // Sums the Calculo total of every non-cancelled installment, open or paid.
                    // Example: an open installment with total 110.50 and a paid one with total
                    // 100.00 give 210.50. Cancelled installments add nothing.
                    double valor_parcelado = 0;
                    while (qry_par.next()) {

                        // The fragment starts with "and" so that Calculo can append it to its own
                        // conditions, narrowing the calculation to this one installment item.
                        String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_par.getString("ID_PARCELAMENTO_ITEM");
                        double valor_corrigido[] = new double[4];
                        // A new connection is obtained for every installment. The returned array
                        // replaces the pre-allocated one and is read as correction [0], penalty
                        // [1], interest [2] and total [3].
                        valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

                        valor_correcao = valor_corrigido[0];
                        double valor_multa = valor_corrigido[1];
                        double valor_juros = valor_corrigido[2];
                        double valor_total = valor_corrigido[3];
                        double vl_parcela = qry_par.getDouble("VL_TOTAL");
                        // The agreement's VL_GUIA is repeated on each installment row, so after
                        // the loop adicional_parc holds the value from the last row read.
                        adicional_parc = qry_par.getDouble("VL_GUIA");

                        tabParc = new tabParcelamento();
                        tabParc.setParcela(qry_par.getInt("PARCELA"));
                        tabParc.setDt_vencimento(qry_par.getDate("DT_VENCIMENTO"));
                        // CANCELADO_PAGAMENTO 0 means the installment is active and gets computed
                        // values. Any other value takes the zeroed "Cancelado" branch.
                        if (qry_par.getInt("CANCELADO_PAGAMENTO") == 0) {
                            tabParc.setCorrecao(valor_correcao);
                            // Example: VL_TOTAL 100.00 and VL_JUROS_BAIXA 5.00 show as 105.00
                            // while the installment is open. The paid branch below replaces this
                            // with VL_TOTAL alone.
                            tabParc.setValor(vl_parcela + qry_par.getDouble("VL_JUROS_BAIXA"));
                            tabParc.setMulta(valor_multa);
                            // Paid installments get 0.00 interest here; the paid branch then sets
                            // it to VL_JUROS_BAIXA.
                            if(qry_par.getDouble("VL_PAGO") > 0){
                                tabParc.setJuros(0.00);
                            }else{
                                tabParc.setJuros(valor_juros);
                            }                            
                            tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                            // An open installment shows its Calculo total in tot and adds it to
                            // the agreement's sum.
                            if (qry_par.getDouble("VL_PAGO") == 0) {
                                tabParc.setSituacao("EM ABERTO");
                                valor_parcelado = valor_parcelado + valor_total;
                                tabParc.setTot(valor_total);
                            } else if (qry_par.getDouble("VL_PAGO") > 0) {
                                tabParc.setTot(0.00);
                                // The label is "PAGO" without a payment type, or "PAGO - "
                                // followed by the FORMA_BAIXA name when there is one.
                                if (qry_par.getString("TIPO_BAIXA").equals("")) {
                                    tabParc.setSituacao("PAGO");                                
                                } else {                                
                                    tabParc.setSituacao("PAGO - " + qry_par.getString("TIPO_BAIXA"));
                                }
                                // A payment without a date overrides either label with "PAGO -
                                // PARCIAL".
                                if (qry_par.getDate("DT_PAGAMENTO") == null) {
                                    tabParc.setSituacao("PAGO - PARCIAL");
                                }
                                tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                // Example: VL_TOTAL 100.00, VL_PAGO 100.00 and VL_JUROS_BAIXA 5.00
                                // end as valor 100.00, pago 100.00 and juros 5.00.
                                tabParc.setValor(qry_par.getDouble("VL_TOTAL"));
                                tabParc.setJuros(qry_par.getDouble("VL_JUROS_BAIXA"));
                                valor_parcelado = valor_parcelado + valor_total;
                            }
                            // QUITADO belongs to the agreement, so every active installment of the
                            // same agreement gets the same text.
                            if (qry_par.getInt("QUITADO") == 0) {
                                tabParc.setQuitado("");
                            } else {
                                tabParc.setQuitado("PARCELAMENTO QUITADO!");
                            }
                        } else {
                            // Cancelled installments show zero amounts and keep their payment
                            // date. quitado is left null and pago keeps its default 0.
                            tabParc.setCorrecao(new java.lang.Double(0.00));
                            tabParc.setValor(new java.lang.Double(0.00));
                            tabParc.setMulta(new java.lang.Double(0.00));
                            tabParc.setJuros(new java.lang.Double(0.00));
                            tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                            tabParc.setSituacao("Cancelado");
                            tabParc.setTot(new java.lang.Double(0.00));
                        }                        
                        arrsub_parc.add(tabParc);
                    }

                    // Payment rows for the agreement, reached through its debt items. DISTINCT on
                    // installment, amount and date leaves one row per installment payment for the
                    // sum below.
                    sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_PAGO AS VL_TOTAL, DPI.DT_PAGAMENTO "
                            + " FROM DIVIDA D "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
                            + " WHERE DI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = "
                            + " 0 "
                            + " ORDER BY DPI.PARCELA";

                    //executa o select.
                    EddyDataSource.Query qry_par2 = acesso.newQuery(sql);

                    // An agreement without installment rows is left out of lista. tab is not
                    // cloned in that case, so the next agreement simply overwrites the same
                    // object.
                    if (tabParc == null) {
                        continue;
                    }

                    // Reset before each agreement so totals from the previous agreement do not
                    // carry over.
                    vl_total_pago = 0.00;
                    vl_total = 0;
                    // Example: payments of 100.00 and 50.00 give 150.00. Only the last installment
                    // object (tabParc) receives the total; with no payment rows its vl_total_pago
                    // keeps the default 0.
                    while (qry_par2.next()) {
                        vl_total = qry_par2.getDouble("VL_TOTAL");
                        vl_total_pago = vl_total_pago + vl_total;
                        tabParc.setVl_total_pago(vl_total_pago);
                    }
                    // The open-and-paid sum is stored only on the last installment of the
                    // sub-list.
                    tabParc.setTotal_em_abertos(valor_parcelado);
                    tab.setSubrpt(arrsub_parc);

                    // Debt items under this agreement, ordered by year, type and installment.
                    // VL_PARCELA adds principal, correction, penalty and interest.
                    // EXECUCAO_PROTOCOLO comes from the item's petition, or else from the petition
                    // of the agreement's certificate. In ENDERECO, coalesce turns missing
                    // abbreviations into empty text, while a missing street, number or
                    // neighbourhood makes the whole concatenation null under standard SQL.
                    sql = "\n SELECT DISTINCT DT.DESCRICAO, D.INSCRICAO, D.ID_EXERCICIO,DI.PARCELA, DI.DT_VENCIMENTO, \n"
                            + " DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, "
                            + "  \n(DI.VL_PRINCIPAL+DI.VL_CORRECAO+DI.VL_MULTA+DI.VL_JUROS)AS VL_PARCELA,\n"
                            + " DI.VL_PAGO, COALESCE(PE.EXECUCAO_PROTOCOLO, PE2.EXECUCAO_PROTOCOLO) AS EXECUCAO_PROTOCOLO,\n"
                            + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
                            + " FROM DIVIDA D \n"
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                            + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                            + " \n left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO=D.ID_TIPO limit 1) "
                            + " \n left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                            + " \n left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                            + " \n LEFT JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DC.ID_PESSOA = DI.ID_PESSOA"
                            + "\n"
                            + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO"
                            + "\n"
                            + " LEFT JOIN DIVIDA_PETICAO PE2 ON PE2.ID_PETICAO = DC.ID_PETICAO"
                            + "\n"
                            + " WHERE DI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + "\n AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = " + "\n 0 "
                            + "\n ORDER BY D.ID_EXERCICIO, DT.DESCRICAO, DI.PARCELA ";

                    //executa o select.
                    EddyDataSource.Query qry_divida = acesso.newQuery(sql);

                    // A new tabDivida is created for each row, so every entry in the sub-list is a
                    // separate object.
                    tabDivida tabDiv;
                    ArrayList arrsub_divida = new ArrayList();
                    // Cleared on each agreement because tab is a clone of the previous row and
                    // would otherwise keep its notice.
                    tab.setTexto_execucao("");
                    while (qry_divida.next()) {
                        tabDiv = new tabDivida();
                        tabDiv.setTipo_divida(qry_divida.getString("DESCRICAO"));
                        tabDiv.setInscricao(qry_divida.getString("INSCRICAO"));
                        tabDiv.setExercicio(qry_divida.getInt("ID_EXERCICIO"));
                        tabDiv.setParcela(qry_divida.getInt("PARCELA"));
                        tabDiv.setVencimento(qry_divida.getDate("DT_VENCIMENTO"));
                        tabDiv.setPrincipal(qry_divida.getDouble("VL_PRINCIPAL"));
                        tabDiv.setCorrecao(qry_divida.getDouble("VL_CORRECAO"));
                        tabDiv.setMulta(qry_divida.getDouble("VL_MULTA"));
                        tabDiv.setJuros(qry_divida.getDouble("VL_JUROS"));
                        tabDiv.setVl_parcela(qry_divida.getDouble("VL_PARCELA"));
                        tabDiv.setVl_pago(qry_divida.getDouble("VL_PAGO"));
                        tabDiv.setEndereco_imovel(qry_divida.getString("ENDERECO"));
                        // Every debt item of the agreement gets the VL_GUIA read from its last
                        // installment row.
                        tabDiv.setAdicional_parc(adicional_parc);

                        // An empty protocol leaves the item's execucao blank. Any non-empty
                        // protocol labels the item and marks the whole agreement with "CONSTA
                        // EXECUÇÃO FISCAL", which stays set for the rest of its items.
                        if (qry_divida.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                            tabDiv.setExecucao("");
                        } else {
                            tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                            tabDiv.setExecucao("EXECUÇÃO: " + qry_divida.getString("EXECUCAO_PROTOCOLO"));
                        }

                        arrsub_divida.add(tabDiv);
                    }
                    // After this the row is added to lista and tab becomes a shallow clone. Later
                    // passes then change a new object, and the setters replace both sub-lists
                    // rather than modifying the ones already stored. Without the clone, lista
                    // would hold the same object repeatedly, and every entry would show the last
                    // agreement.
                    tab.setSubrpt_divida(arrsub_divida);

                    //Chama o método 'add' do arraylist e adiciona o objeto.
                    lista.add(tab);
                    //Cria um novo objeto tipo Tabela que será usado no laço.
                    tab = tab.clonar();
                }
            }
        } catch (Exception e) { //case SQLExeption, RuntimeException, etc.
            // On any failure the dialog closes and the error is shown. The method still returns
            // lista with the agreements completed before the failure.
            progress.dispose();
            Util.erro("Falha ao emitir relatório.", e);
        }
        //Retorna um ArrayList do tipo Tabela.
        return lista;
    }

    /**
     * Closes a connection if there is one. Null is ignored, and exceptions from close are
     * discarded so that a finally block can always call it.
     */
    private void fecharTransacao(Connection t) {
        if (t != null) {
            try {
                t.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same construction as getRelatorio, but the master query selects agreements by the petition
     * process number instead of a caller-supplied clause. With the Acesso-only constructor
     * parc_vencidas is empty, so the overdue filter is off.
     */
    public List getRelatorioExtratoParcelamento(String processo) {

        //Cria um ArrayList do tipo Tabela que depois será convertida.
        List lista = new ArrayList();
        Tabela tab;

        double valor_correcao = 0.0;

        try {

            // The inner join to DIVIDA_PETICAO keeps only agreements with a non-cancelled debt
            // item whose petition has this N_PROCESSO. The number is quoted with Util.quotarStr,
            // and the rows are sorted by debtor name.
            String sql = " SELECT DISTINCT D.ID_PESSOA, P.NOME AS DEVEDOR, DP.FORMA_PARCELAMENTO, PR.NOME AS REQUERENTE, DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO , DP.TIPO_PAGAMENTO \n"
                    + "FROM DIVIDA D \n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                    + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA \n"
                    + "INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA \n"
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                    + "LEFT JOIN DIVIDA_REQUERENTE DR ON DR.ID_REQUERENTE=DP.ID_REQUERENTE \n"
                    + "LEFT JOIN PESSOA PR ON PR.ID_PESSOA=DR.ID_PESSOA \n"
                    + "INNER JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO"
                    + "\nWHERE PE.N_PROCESSO = " + Util.quotarStr(processo) + " AND DI.CANCELADO_DIVIDA = 0"
                    + " \nORDER BY 2";

            //executa o select.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The maximum is set even when the dialog was never shown, as happens with the
            // Acesso-only constructor.
            progress.setMaxProgress(qry.getRowCount());

            tab = new Tabela();
            String sql_vencidas;
            // The counters persist across rows as in getRelatorio. They only matter when
            // parc_vencidas is non-empty.
            int qtd_n_pagas = 0;
            int qtd_parc_digitadas = 0;
            while (qry.next()) {

                progress.setProgress(progress.getProgress() + 1);

                // Com quantidade informada, mantém só parcelamentos com ao menos essa quantidade de parcelas vencidas em aberto.
                if (!parc_vencidas.equals("")) {
                    // The same overdue check as in getRelatorio: unpaid, not cancelled and due
                    // strictly before Util.hoje().
                    qtd_parc_digitadas = Integer.parseInt(parc_vencidas);
                    sql_vencidas = "SELECT COUNT(*) AS QTD FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA"
                            + " WHERE DPI.VL_PAGO = 0 AND DPI.CANCELADO_PAGAMENTO = 0 "
                            + " AND DPI.DT_VENCIMENTO < '" + Util.hoje() + "' "
                            + " AND DPI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO")
                            + " AND DP.ID_PESSOA = " + qry.getInt("ID_PESSOA");
                    EddyDataSource.Query qry_vencidas = acesso.newQuery(sql_vencidas);
                    if (qry_vencidas.next()) {
                        qtd_n_pagas = qry_vencidas.getInt("QTD");
                    }
                }
                // With an empty parc_vencidas this is always true. Otherwise, for example, "2"
                // keeps agreements with two or more overdue unpaid installments.
                if (qtd_n_pagas >= qtd_parc_digitadas || parc_vencidas.equals("")) {
                    tab.setId_devedor(qry.getInt("ID_PESSOA"));
                    tab.setDevedor(qry.getString("DEVEDOR"));
                    tab.setRequerente(qry.getString("REQUERENTE"));
                    tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
                    tab.setDt_parcelamento(qry.getDate("DT_PARCELAMENTO"));

                    // Unknown codes fall back to "NORMAL", as in getRelatorio.
                    if (qry.getInt("FORMA_PARCELAMENTO") == 0) {
                        tab.setForma_parcelamento("NORMAL");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 1) {
                        tab.setForma_parcelamento("PIA");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 2) {
                        tab.setForma_parcelamento("REFIS");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 3) {
                        tab.setForma_parcelamento("RECRED");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 4) {
                        tab.setForma_parcelamento("QUITE FÁCIL");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 5) {
                        tab.setForma_parcelamento("RECUPERAÇÃO DE CRÉDITO");
                    } else if (qry.getInt("FORMA_PARCELAMENTO") == 6) {
                        tab.setForma_parcelamento("ZERA DÍVIDA");
                    } else {
                        tab.setForma_parcelamento("NORMAL");
                    }

                    // Installment rows of the agreement, made distinct and ordered by installment
                    // and payment date. The last row read becomes tabParc.
                    sql = " SELECT DISTINCT PI.ID_PARCELAMENTO,PI.PARCELA,PI.DT_VENCIMENTO,EXTRACT(YEAR FROM PI.DT_VENCIMENTO) AS ANO,CURRENT_DATE AS DT_HOJE, PI.VL_TOTAL AS VL_TOTAL, (CAST(CURRENT_DATE AS DATE) - CAST(PI.DT_VENCIMENTO AS DATE)) AS DIAS_ATRASO, DP.VL_GUIA,"
                            + " DT.VL_MULTA AS PORC_MULTA, DT.VL_JUROS AS PORC_JUROS, "
                            + " PI.DT_PAGAMENTO, PI.VL_PAGO, PI.CANCELADO_PAGAMENTO, "
                            + " PI.ID_PARCELAMENTO_ITEM, PI.VL_JUROS_BAIXA, DP.QUITADO, FB.NOME AS TIPO_BAIXA, PI.VL_JUROS_BAIXA FROM DIVIDA_PARCELAMENTO DP "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM PI ON PI.ID_PARCELAMENTO=DP.ID_PARCELAMENTO AND PI.ID_PESSOA= DP.ID_PESSOA"
                            + " INNER JOIN DIVIDA D ON D.ID_DIVIDA in (SELECT DISTINCT(DI2.ID_DIVIDA) FROM DIVIDA_ITEM DI2 "
                            + " LEFT JOIN DIVIDA_PARCELAMENTO DP2 ON DP2.ID_PARCELAMENTO = DI2.ID_PARCELAMENTO "
                            + " WHERE DI2.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND DP2.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND (DP2.CANCELADO_PARCELAMENTO IS NULL OR DP2.CANCELADO_PARCELAMENTO = 0)) "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                            + " LEFT JOIN FORMA_BAIXA FB ON FB.ID_TIPO_BAIXA = PI.ID_TIPO_BAIXA "
                            + " WHERE PI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND PI.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = "
                            + " 0 "
                            + " ORDER BY PI.PARCELA, PI.DT_PAGAMENTO ";

                    //executa o select.
                    EddyDataSource.Query qry_par = acesso.newQuery(sql);

                    tabParcelamento tabParc = null;
                    ArrayList arrsub_parc = new ArrayList();

                    // Accumulates the Calculo total of every non-cancelled installment, whether
                    // open or paid.
                    double valor_parcelado = 0;
                    while (qry_par.next()) {

                        String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_par.getString("ID_PARCELAMENTO_ITEM");
                        double valor_corrigido[] = new double[4];
                        // One Calculo call with a new connection per installment item. Its four
                        // results are read as correction, penalty, interest and total.
                        valor_corrigido = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);

                        valor_correcao = valor_corrigido[0];
                        double valor_multa = valor_corrigido[1];
                        double valor_juros = valor_corrigido[2];
                        double valor_total = valor_corrigido[3];
                        double vl_parcela = qry_par.getDouble("VL_TOTAL");
                        // Overwritten on every installment, so the value left after the loop is
                        // the one the debt items receive.
                        adicional_parc = qry_par.getDouble("VL_GUIA");

                        tabParc = new tabParcelamento();
                        tabParc.setParcela(qry_par.getInt("PARCELA"));
                        tabParc.setDt_vencimento(qry_par.getDate("DT_VENCIMENTO"));
                        // Active installments get computed amounts. Cancelled ones fall to the
                        // zeroed branch below.
                        if (qry_par.getInt("CANCELADO_PAGAMENTO") == 0) {
                            tabParc.setCorrecao(valor_correcao);
                            tabParc.setValor(vl_parcela + qry_par.getDouble("VL_JUROS_BAIXA"));
                            tabParc.setMulta(valor_multa);                            
                            if(qry_par.getDouble("VL_PAGO") > 0){
                                tabParc.setJuros(0.00);
                            }else{
                                tabParc.setJuros(valor_juros);
                            }                            
                            tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                            // Example: an open installment whose Calculo total is 80.00 shows tot
                            // 80.00 and adds 80.00 to valor_parcelado.
                            if (qry_par.getDouble("VL_PAGO") == 0) {
                                tabParc.setSituacao("EM ABERTO");
                                valor_parcelado = valor_parcelado + valor_total;
                                tabParc.setTot(valor_total);
                            } else if (qry_par.getDouble("VL_PAGO") > 0) {
                                tabParc.setTot(0.00);
                                if (qry_par.getString("TIPO_BAIXA").equals("")) {
                                    tabParc.setSituacao("PAGO");                                
                                } else {                                
                                    tabParc.setSituacao("PAGO - " + qry_par.getString("TIPO_BAIXA"));
                                }
                                if (qry_par.getDate("DT_PAGAMENTO") == null) {
                                    tabParc.setSituacao("PAGO - PARCIAL");
                                }
                                tabParc.setPago(qry_par.getDouble("VL_PAGO"));
                                tabParc.setValor(qry_par.getDouble("VL_TOTAL"));
                                tabParc.setJuros(qry_par.getDouble("VL_JUROS_BAIXA"));
                                valor_parcelado = valor_parcelado + valor_total;
                            }
                            // The agreement-level QUITADO flag is copied onto every active
                            // installment.
                            if (qry_par.getInt("QUITADO") == 0) {
                                tabParc.setQuitado("");
                            } else {
                                tabParc.setQuitado("PARCELAMENTO QUITADO!");
                            }
                        } else {
                            // Zeroed amounts and the "Cancelado" label mark an installment whose
                            // payment was cancelled.
                            tabParc.setCorrecao(new java.lang.Double(0.00));
                            tabParc.setValor(new java.lang.Double(0.00));
                            tabParc.setMulta(new java.lang.Double(0.00));
                            tabParc.setJuros(new java.lang.Double(0.00));
                            tabParc.setData_pagamento(qry_par.getDate("DT_PAGAMENTO"));
                            tabParc.setSituacao("Cancelado");
                            tabParc.setTot(new java.lang.Double(0.00));
                        }                        
                        arrsub_parc.add(tabParc);
                    }

                    // Payment amounts of the agreement, one distinct row per installment, amount
                    // and date, summed into vl_total_pago below.
                    sql = " SELECT DISTINCT DPI.PARCELA, DPI.VL_PAGO AS VL_TOTAL, DPI.DT_PAGAMENTO "
                            + " FROM DIVIDA D "
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA "
                            + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA "
                            + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA "
                            + " WHERE DI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + " AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = "
                            + " 0 "
                            + " ORDER BY DPI.PARCELA";

                    //executa o select.
                    EddyDataSource.Query qry_par2 = acesso.newQuery(sql);

                    // Skips agreements that have no installment rows without adding or cloning
                    // tab.
                    if (tabParc == null) {
                        continue;
                    }

                    vl_total_pago = 0.00;
                    vl_total = 0;
                    // Sums VL_PAGO over the rows. Example: 30.00 + 30.00 + 40.00 gives 100.00 on
                    // the last installment object.
                    while (qry_par2.next()) {
                        vl_total = qry_par2.getDouble("VL_TOTAL");
                        vl_total_pago = vl_total_pago + vl_total;
                        tabParc.setVl_total_pago(vl_total_pago);
                    }
                    // Only the last installment of the sub-list carries the agreement total.
                    tabParc.setTotal_em_abertos(valor_parcelado);
                    tab.setSubrpt(arrsub_parc);

                    // Debt items of the agreement with their address and petition protocol, built
                    // the same way as in getRelatorio.
                    sql = "\n SELECT DISTINCT DT.DESCRICAO, D.INSCRICAO, D.ID_EXERCICIO,DI.PARCELA, DI.DT_VENCIMENTO, \n"
                            + " DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, "
                            + "  \n(DI.VL_PRINCIPAL+DI.VL_CORRECAO+DI.VL_MULTA+DI.VL_JUROS)AS VL_PARCELA,\n"
                            + " DI.VL_PAGO, COALESCE(PE.EXECUCAO_PROTOCOLO, PE2.EXECUCAO_PROTOCOLO) AS EXECUCAO_PROTOCOLO,\n"
                            + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
                            + " FROM DIVIDA D \n"
                            + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                            + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                            + " INNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA "
                            + " \n left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO=D.ID_TIPO limit 1) "
                            + " \n left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
                            + " \n left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                            + " \n left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                            + " \n LEFT JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DC.ID_PESSOA = DI.ID_PESSOA"
                            + "\n"
                            + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO"
                            + "\n"
                            + " LEFT JOIN DIVIDA_PETICAO PE2 ON PE2.ID_PETICAO = DC.ID_PETICAO"
                            + "\n"
                            + " WHERE DI.ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO") + "\n AND D.ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND DI.CANCELADO_DIVIDA = " + "\n 0 "
                            + "\n ORDER BY D.ID_EXERCICIO, DT.DESCRICAO, DI.PARCELA ";

                    //executa o select.
                    EddyDataSource.Query qry_divida = acesso.newQuery(sql);

                    tabDivida tabDiv;
                    ArrayList arrsub_divida = new ArrayList();
                    // Reset needed because tab was cloned from the previous agreement's row.
                    tab.setTexto_execucao("");
                    while (qry_divida.next()) {
                        tabDiv = new tabDivida();
                        tabDiv.setTipo_divida(qry_divida.getString("DESCRICAO"));
                        tabDiv.setInscricao(qry_divida.getString("INSCRICAO"));
                        tabDiv.setExercicio(qry_divida.getInt("ID_EXERCICIO"));
                        tabDiv.setParcela(qry_divida.getInt("PARCELA"));
                        tabDiv.setVencimento(qry_divida.getDate("DT_VENCIMENTO"));
                        tabDiv.setPrincipal(qry_divida.getDouble("VL_PRINCIPAL"));
                        tabDiv.setCorrecao(qry_divida.getDouble("VL_CORRECAO"));
                        tabDiv.setMulta(qry_divida.getDouble("VL_MULTA"));
                        tabDiv.setJuros(qry_divida.getDouble("VL_JUROS"));
                        tabDiv.setVl_parcela(qry_divida.getDouble("VL_PARCELA"));
                        tabDiv.setVl_pago(qry_divida.getDouble("VL_PAGO"));
                        tabDiv.setEndereco_imovel(qry_divida.getString("ENDERECO"));
                        tabDiv.setAdicional_parc(adicional_parc);

                        // A non-empty protocol sets the agreement-wide execution notice and the
                        // item's own "EXECUÇÃO: " label.
                        if (qry_divida.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                            tabDiv.setExecucao("");
                        } else {
                            tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                            tabDiv.setExecucao("EXECUÇÃO: " + qry_divida.getString("EXECUCAO_PROTOCOLO"));
                        }

                        arrsub_divida.add(tabDiv);
                    }
                    // The list is set on tab just before the row is added to lista and cloned.
                    tab.setSubrpt_divida(arrsub_divida);

                    //Chama o método 'add' do arraylist e adiciona o objeto.
                    lista.add(tab);
                    //Cria um novo objeto tipo Tabela que será usado no laço.
                    tab = tab.clonar();
                }
            }
        } catch (Exception e) { //case SQLExeption, RuntimeException, etc.
            // Closes the dialog and reports the error. Agreements finished before the failure
            // remain in the returned list.
            progress.dispose();
            Util.erro("Falha ao emitir relatório.", e);
        }
        //Retorna um ArrayList do tipo Tabela.
        return lista;
    }

    // Gera o extrato do processo: exibe na tela ou devolve o PDF.
    public byte[] anexarRelatorio(String processo, Boolean exibe) {
        // Reads the header data like exibirRelatorio and fills the same compiled report, but
        // selects agreements by process number. Returns PDF bytes only when exibe is false and at
        // least one agreement was found; every other outcome returns null.
        String orgao = null;

        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        Connection t = null;
        try {
            t = acesso.novaTransacao();
            qry = t.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Closes the lookup transaction and the constructor's transaction, so this instance's
            // c is finished after this call.
            fecharTransacao(t);
            fecharTransacao(c);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // The process number is passed through Util.desmascarar with this pattern before
        // getRelatorioExtratoParcelamento quotes it into the query.
        List lista = getRelatorioExtratoParcelamento(Util.desmascarar("#######-##.####.#.##.####", processo));
        SubRptDataSource ds = new SubRptDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        // Receives the logo image, or the image of an icon with nothing set when CONTABIL_ORGAO
        // has no logo.
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        progress.dispose();
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            // In display mode the method always returns null; a viewer opens only when there is at
            // least one agreement.
            if (exibe == true) {
                if (!lista.isEmpty()) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    // Keeps the viewer above other windows, as well as excluding it from
                    // application-modal blocking.
                    viewer.setAlwaysOnTop(true);
                    viewer.setVisible(true);
                }return null;
            } else if (lista.isEmpty()) {
                return null;
            } else {
                progress.dispose();
                progress.setVisible(false);
                // Exports the filled report to PDF in memory and returns the bytes to the caller.
                return JasperExportManager.exportReportToPdf(impressao);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
        // Reached only after the catch, so a filling or export failure returns null after the
        // error message.
        return null;
    }

    /**
     * One master row of the report, read by SubRptDataSource by field name. It is static and
     * Cloneable, so the builders can reuse it through clonar between agreements.
     */
    public static class Tabela implements Cloneable {

        private int id_devedor;
        private String devedor;
        private String requerente;
        private int id_parcelamento;
        private Date dt_parcelamento;
        private String forma_parcelamento;
        private String forma_pagamento;
        /**
         * List of tabParcelamento beans that SubRptDataSource wraps in a
         * JRBeanCollectionDataSource for the installment sub-report.
         */
        private ArrayList subrpt;
        /**
         * List of tabDivida beans wrapped the same way for the debt-item sub-report.
         */
        private ArrayList subrpt_divida;
        /**
         * Either empty or "CONSTA EXECUÇÃO FISCAL", set per agreement from its debt items.
         */
        private String texto_execucao;
        private String execucao;

        /**
         * Object.clone gives a shallow copy: both lists are shared with the original until a
         * setter replaces them. Since Tabela implements Cloneable, clone does not throw here, and
         * the catch only converts the checked exception.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getTexto_execucao() {
            return texto_execucao;
        }

        public void setTexto_execucao(String texto_execucao) {
            this.texto_execucao = texto_execucao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public String getForma_parcelamento() {
            return forma_parcelamento;
        }

        public void setForma_parcelamento(String forma_parcelamento) {
            this.forma_parcelamento = forma_parcelamento;
        }

        public String getForma_pagamento() {
            return forma_pagamento;
        }

        public void setForma_pagamento(String forma_pagamento) {
            this.forma_pagamento = forma_pagamento;
        }

        public int getId_devedor() {
            return id_devedor;
        }

        public void setId_devedor(int id_devedor) {
            this.id_devedor = id_devedor;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public ArrayList getSubrpt_divida() {
            return subrpt_divida;
        }

        public void setSubrpt_divida(ArrayList subrpt_divida) {
            this.subrpt_divida = subrpt_divida;
        }

    }

    //CRIA UM DATASOURCE SOBRE UMA LISTA.
    public class SubRptDataSource implements JRDataSource {

        /**
         * The master rows, normally the list built by getRelatorio or
         * getRelatorioExtratoParcelamento. Every element must be a Tabela, or getFieldValue's cast
         * fails.
         */
        private java.util.List itens;
        /**
         * The cursor starts before the first row, so next must be called once before any field is
         * read.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Example: with two rows, next returns true with i = 0, true with i = 1 and false with i =
         * 2. An empty list returns false on the first call.
         */
        public boolean next() throws JRException {
            //Move o contador para o próximo objeto.
            i++;
            //Retorna se o contador é menor que o número de objetos contidos
            // no ArrayList.
            return i < itens.size();
        }

        /**
         * Maps the report's field names to Tabela getters for the current row. The
         * "execucao_protocolo" field reads Tabela.getExecucao, and any unknown name yields null.
         */
        public Object getFieldValue(JRField campo) throws JRException {
            //cast no objeto corrente.
            Tabela tb = (Tabela) itens.get(i);
            //retorna os campos 'getters' das variáveis
            if ("id_devedor".equals(campo.getName())) {
                return tb.getId_devedor();
            }
            if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            }
            if ("requerente".equals(campo.getName())) {
                return tb.getRequerente();
            }
            if ("id_parcelamento".equals(campo.getName())) {
                return tb.getId_parcelamento();
            }
            if ("forma_parcelamento".equals(campo.getName())) {
                return tb.getForma_parcelamento();
            }
            if ("dt_parcelamento".equals(campo.getName())) {
                return tb.getDt_parcelamento();
            }
            if ("forma_pagamento".equals(campo.getName())) {
                return tb.getForma_pagamento();
            }

            if ("execucao_protocolo".equals(campo.getName())) {
                return tb.getExecucao();
            }
            if ("texto_execucao".equals(campo.getName())) {
                return tb.getTexto_execucao();
            }
            // Each read of the field creates a new JRBeanCollectionDataSource, which reads each
            // bean's properties through its getters. The getter names of tabParcelamento and
            // tabDivida are therefore the field names the sub-reports use.
            if ("subrpt".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }
            if ("subrpt_divida".equals(campo.getName())) {
                return new JRBeanCollectionDataSource(tb.getSubrpt_divida());
            }
            //Se não encontrar o campo,retorna null.
            return null;
        }
    }

    /**
     * Installment row for the installment sub-report. It is an inner class, so each instance is
     * tied to the report object that created it. The Double fields stay null until set; for
     * example, quitado stays null on cancelled rows.
     */
    public class tabParcelamento {

        private int parcela;
        private Date dt_vencimento;
        private Double valor;
        private Double multa;
        private Double juros;
        private Double correcao;
        /**
         * Open amount shown for the installment: the Calculo total when open, 0.00 when paid or
         * cancelled.
         */
        private Double tot;
        private Date data_pagamento;
        private String situacao;
        /**
         * Only the last installment of each agreement receives this; on the others it stays 0.
         */
        private double vl_total_pago;
        /**
         * Sum of Calculo totals of the agreement's non-cancelled installments, stored only on its
         * last installment.
         */
        private double total_em_abertos;
        /**
         * Set only for paid installments; the others keep 0.
         */
        private double pago;
        private String quitado;

        public Double getTot() {
            return tot;
        }

        public void setTot(Double tot) {
            this.tot = tot;
        }

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
        }

        public String getQuitado() {
            return quitado;
        }

        public void setQuitado(String quitado) {
            this.quitado = quitado;
        }

        public Double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(Double correcao) {
            this.correcao = correcao;
        }

        public double getTotal_em_abertos() {
            return total_em_abertos;
        }

        public void setTotal_em_abertos(double total_em_abertos) {
            this.total_em_abertos = total_em_abertos;
        }

        public double getVl_total_pago() {
            return vl_total_pago;
        }

        public void setVl_total_pago(double vl_total_pago) {
            this.vl_total_pago = vl_total_pago;
        }

        public Date getData_pagamento() {
            return data_pagamento;
        }

        public void setData_pagamento(Date data_pagamento) {
            this.data_pagamento = data_pagamento;
        }

        public Double getJuros() {
            return juros;
        }

        public void setJuros(Double juros) {
            this.juros = juros;
        }

        public Double getMulta() {
            return multa;
        }

        public void setMulta(Double multa) {
            this.multa = multa;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public Double getValor() {
            return valor;
        }

        public void setValor(Double valor) {
            this.valor = valor;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        /**
         * No field of this class backs this getter. It boxes the enclosing report's vl_total as it
         * is at the moment the sub-report reads it.
         */
        public Double getVl_total() {
            return vl_total;
        }
    }

    /**
     * Debt-item row for the debt sub-report, read through its getters by
     * JRBeanCollectionDataSource. One object is created per row of the debt-item query.
     */
    public class tabDivida {

        private String tipo_divida;
        private String inscricao;
        /**
         * The address concatenated in SQL; it is null when any part without coalesce is missing.
         */
        private String endereco_imovel;
        private int exercicio;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        /**
         * VL_PAGO of the debt item itself, separate from the installment payments shown in the
         * other sub-report.
         */
        private double vl_pago;
        /**
         * Sum of principal, correction, penalty and interest, computed in the query.
         */
        private double vl_parcela;
        private double guia;
        /**
         * Either empty or "EXECUÇÃO: " followed by the protocol of the item's petition or of its
         * certificate.
         */
        private String execucao;
        /**
         * VL_GUIA of the agreement's last installment row, the same for every item of one
         * agreement.
         */
        private double adicional_parc;

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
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

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_parcela() {
            return vl_parcela;
        }

        public void setVl_parcela(double vl_parcela) {
            this.vl_parcela = vl_parcela;
        }

        public double getGuia() {
            return guia;
        }

        public void setGuia(double guia) {
            this.guia = guia;
        }

        public double getAdicional_parc() {
            return adicional_parc;
        }

        public void setAdicional_parc(double adicional_parc) {
            this.adicional_parc = adicional_parc;
        }
    }
}
