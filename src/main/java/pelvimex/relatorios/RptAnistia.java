/*
 * Builds and shows a JasperReports report of amnesty reductions, either for a set of selected
 * debts or for one installment agreement of one person. The constructor stores the selection and
 * turns tipo_anistia into an extra DIVIDA_ANISTIA filter. exhibirRelatorio then loads the ORGAO
 * name and logo, calls getRelatorio or getRelatorioParcelado depending on whether id_parcelamento
 * is filled, and fills the matching compiled template through SubRptDataSource. Both builders
 * return Tabela detail rows and hang a list of subRelatorio rows on the last one, one row per
 * active amnesty option, holding the correction, fine and interest left after that option's
 * reductions. getRelatorioParcelado also writes column totals into the shared parameter map, so it
 * has to run before the fill. CalcularDivida separately writes a correction, fine and interest
 * into the public fields.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAnistia

{

    /**
     * Source of every query and connection in this class: newQuery runs the report SQL, and
     * novaTransacao and novaConexao hand out JDBC connections.
     */
    private Acesso acesso;
    private String ordem = "";
    /**
     * Starts as true; decides whether exhibirRelatorio opens a JasperViewer window or sends the
     * filled report straight to the printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private Connection c = null;
    /**
     * Comma-separated debt ids, possibly wrapped in single quotes. getRelatorio drops its last
     * character before parsing it, so callers pass it with a trailing separator, for example
     * "'12','34',".
     */
    private String id_divida1 = "";
    /**
     * When null or empty while id_divida1 is set, exhibirRelatorio takes the per-debt report;
     * otherwise it takes the installment-agreement report.
     */
    private String id_parcelamento = "";
    /**
     * Public results of CalcularDivida, which overwrites them for each row it processes.
     * getRelatorioParcelado also zeroes them at the start of every installment row.
     */
    public double multa = 0;
    public double juros = 0;
    public double vl_total = 0;
    public double valor_correcao = 0;
    /**
     * Added to both installment queries in getRelatorioParcelado, so only the agreement rows of
     * this person are read.
     */
    private int id_pessoa;
    /**
     * Principal supplied by the caller. getRelatorio uses it as the base of every option instead
     * of summing DIVIDA_ITEM.VL_PRINCIPAL. Being a Double, it is unboxed when assigned to a double
     * local.
     */
    private Double vl_principal = 0.0;
    /**
     * The value "PARC" makes getRelatorioParcelado compute the option base from the debt items
     * that are still unpaid. Any other value makes it use the open installments and label the
     * options "CANCELAR P/ REPARCELAR".
     */
    private String contr_parc = "";
    /**
     * Codes 4 to 7 choose which DIVIDA_ANISTIA flag column must be 1. Other codes add no filter.
     */
    private int tipo_anistia;
    /**
     * Appended verbatim after "IS_ATIVO = 1 " in every reduction query. It stays empty unless
     * verificarTipoAnistia recognises tipo_anistia.
     */
    private String sql_anistia = "";

    /**
     * verificarTipoAnistia is called last because it reads tipo_anistia, which must already be
     * assigned; moving the call up would leave sql_anistia empty.
     */
    public RptAnistia(Connection c, Acesso a, String ordem, String id_divida1, String id_parcelamento, int id_pessoa, Double vl_principal, String contr_parc, int tipo_anistia) {
        this.acesso = a;
        this.ordem = ordem;
        this.id_divida1 = id_divida1;
        this.c = c;
        this.id_parcelamento = id_parcelamento;
        this.id_pessoa = id_pessoa;
        this.vl_principal = vl_principal;
        this.contr_parc = contr_parc;
        this.tipo_anistia = tipo_anistia;
        verificarTipoAnistia();
    }

    /**
     * Gathers the header parameters, builds the row list for the selected mode, fills the template
     * and shows or prints the result. Errors during the fill or display are reported through
     * Util.erro and not rethrown, but the row builders run outside those try blocks.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        Connection con_orgao = null;
        byte[] logotipo_bytes = null;
        try {
            // A separate connection is used only for the header lookup and is closed in the
            // finally block, whether or not the lookup succeeded.
            con_orgao = acesso.novaTransacao();
            qry = con_orgao.createStatement().executeQuery(sql);
            // If no ORGAO row matches, the getString call that follows fails and control jumps to
            // the catch. The report is still produced, with orgao null and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            if (con_orgao != null) {
                try {
                    con_orgao.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The logo column holds raw image bytes that Toolkit decodes. When there are no bytes, the
        // "brasao" parameter receives the image of an empty ImageIcon.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        
        }

        // Raw map shared with the template; getRelatorioParcelado later adds the total_* entries
        // to this same object.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;

        // Chooses the per-debt report only when debt ids are present and no agreement id is set.
        // Both an empty and a null id_parcelamento count as unset.
        if (id_divida1 != null && (id_parcelamento == null || id_parcelamento.equals(""))) {
            // Called outside the try below, so an exception from listaIds, such as a
            // NumberFormatException on a non-numeric id, leaves this method uncaught.
            List lista = getRelatorio(ordem, id_divida1);
            SubRptDataSource ds = new SubRptDataSource(lista);
            try {
                // The compiled template is read from the classpath. The finally block closes the
                // stream even when the fill throws.
                InputStream input = getClass().getResourceAsStream(
                        "/pelvimex/jasper/relacao_anistia.jasper");
                try {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    // APPLICATION_EXCLUDE keeps the viewer usable while an application-modal
                    // dialog of the caller is still open. The constructor's false argument means
                    // closing the viewer does not exit the JVM.
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    // The false argument prints without showing a print dialog first.
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }
        } else if (id_divida1 == null || !(id_parcelamento == null)) {
            // The map is passed in because the installment rows add the total_principal,
            // total_correcao, total_multa, total_juros and total_geral parameters, which the
            // parcelado template reads.
            List lista = getRelatorioParcelado(ordem, id_parcelamento, parametros);
            SubRptDataSource ds = new SubRptDataSource(lista);
            try {
                InputStream input = getClass().getResourceAsStream(
                        "/pelvimex/jasper/relacao_anistia_parcelado.jasper");
                try {
                    impressao = JasperFillManager.fillReport(input, parametros, ds);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }
        }
    }

    /**
     * Builds one Tabela per debt, tribute and exercise with an unpaid principal. It then attaches
     * the option list computed from the summed correction, fine and interest to the last row. The
     * ordem argument is not read here.
     */
    public List getRelatorio(String ordem, String id_divida1) {

        List lista = new ArrayList();
        Tabela tab = new Tabela();

        String sql = null;

        // Removes the trailing separator the caller leaves on the id list; a one-character input
        // becomes empty and triggers the alert below.
        id_divida1 = id_divida1.substring(0, id_divida1.length() - 1);
        // After the alert an empty list is returned, and no query runs.
        if (id_divida1.equals("")) {
            id_divida1 = "";
            Util.mensagemAlerta("Sem divida escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        // Rewritten as plain numbers separated by ", " so it can be placed inside IN (...).
        id_divida1 = listaIds(id_divida1);

        // Grouped query that also joins address, street and debtor. Its result is only read for
        // debtor, street and number.
        String sql_end = " SELECT SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL,  SUM(DI.VL_CORRECAO) AS VL_CORRECAO,"
                + " SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_JUROS) AS VL_JUROS,"
                + " L.NOME, DE.NUMERO, SUM(DI.VL_TOTAL) AS VL_TOTAL, DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO, P.NOME AS DEVEDOR\n"
                + "FROM DIVIDA_ITEM DI\n"
                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = D.ID_PESSOA AND DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO \n"
                + "INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE  "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE \nWHERE  D.ID_DIVIDA IN ("
                + id_divida1
                + ")\n"
                + "GROUP BY L.NOME, DE.NUMERO, DT.DESCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, D.INSCRICAO, P.NOME";
        System.out.println(sql_end);
        EddyDataSource.Query qry = acesso.newQuery(sql_end);
        // The cursor is advanced once and never again, so every detail row below takes DEVEDOR,
        // NOME and NUMERO from this first row.
        qry.next();

        // Detail query: one group per tribute, exercise, debt and inscription. It keeps only items
        // whose paid principal is below the principal and where neither the item nor the debt is
        // cancelled.
        String sql_total = " SELECT SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, "
                + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA, "
                + " SUM(DI.VL_JUROS) AS VL_JUROS,  SUM(DI.VL_TOTAL) AS VL_TOTAL, "
                + "DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO, D.ID_DIVIDA, "
                + " D.INSCRICAO  FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO  WHERE  D.ID_DIVIDA IN ("
                + id_divida1
                + ") AND DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL  AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0) "
                + " GROUP BY DT.DESCRICAO , D.ID_EXERCICIO , D.ID_DIVIDA, D.INSCRICAO";
        System.out.println(sql_total);
        EddyDataSource.Query qry1 = null;
        qry1 = acesso.newQuery(sql_total);
        while (qry1.next()) {

            tab = new RptAnistia.Tabela();
            // Reads from qry, not qry1, so these three columns repeat the same first-row values on
            // every line.
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setEndereco(qry.getString("NOME"));
            tab.setNumero(qry.getInt("NUMERO"));

            tab.setVl_principal(qry1.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry1.getDouble("VL_CORRECAO"));
            tab.setVl_juros(qry1.getDouble("VL_JUROS"));
            tab.setVl_multa(qry1.getDouble("VL_MULTA"));

            tab.setVl_total(qry1.getDouble("VL_TOTAL"));
            tab.setInscricao(qry1.getString("INSCRICAO"));
            tab.setTipo_divida(qry1.getString("TRIBUTO"));
            tab.setId_exercicio(qry1.getInt("ID_EXERCICIO"));
            tab.setId_divida(qry1.getInt("ID_DIVIDA"));
            lista.add(tab);

        }
        /*Soma dos valores das dividas escolhidas e calculo das reducoes de cada anistia*/
        ArrayList arrsub = null;
        try {
            // One aggregate over all selected debts, with the same unpaid and not-cancelled filter
            // as the detail query. The correction, fine and interest sums are the base for every
            // option.
            String sql_sub = " SELECT DISTINCT SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA,"
                    + " SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_TOTAL) AS VL_TOTAL FROM DIVIDA_ITEM DI "
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + "WHERE  D.ID_DIVIDA IN ("
                    + id_divida1
                    + ")  AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0  "
                    + "AND DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL";
            System.out.println(sql_sub);
            EddyDataSource.Query rs = acesso.newQuery(sql_sub);
            subRelatorio sub = null;
            arrsub = new ArrayList();
            double soma_correcao = 0;
            double soma_multa = 0;
            double soma_juros = 0;
            double soma_vl_principal = 0;
            double adicional_juros = 0;
            double valor_total = 0;
            // This first subRelatorio holds the plain sums, but the variable is reassigned in the
            // option loop and this object is never added to arrsub.
            if (rs.next()) {
                sub = new subRelatorio();
                soma_correcao = rs.getDouble("VL_CORRECAO");
                soma_multa = rs.getDouble("VL_MULTA");
                soma_juros = rs.getDouble("VL_JUROS");
                // The principal base is the caller's vl_principal, not a column of this query.
                soma_vl_principal = vl_principal;
                sub.setSoma_principal(soma_vl_principal);
                sub.setSoma_correcao(soma_correcao);
                sub.setSoma_multa(soma_multa);
                sub.setSoma_juros(soma_juros);
                sub.setSoma_total(rs.getDouble("VL_TOTAL"));
            }

            // One row per active amnesty option. The reduction columns come back as fractions, so
            // 50 becomes 0.5. PORCENTAGEM is the interest reduction followed by '%', rounded when
            // IS_PORCENTAGEM is 0. Rows are ordered by month, then by payment form.
            String sql_reducao = " SELECT DISTINCT (REDUCAO_CORRECAO /100) AS CORRECAO, (REDUCAO_JUROS /100) AS JUROS,"
                    + " (REDUCAO_MULTA /100) AS MULTA, " 
                    + " CASE WHEN IS_PORCENTAGEM = 0 AND ROUND(REDUCAO_JUROS,0) IS NOT NULL "
                    + " THEN ROUND(REDUCAO_JUROS,0) || '%' ELSE REDUCAO_JUROS || '%' END AS PORCENTAGEM,"
                    + " ROUND(FORMA_PAGAMENTO_FINAL,0) AS FORMA_PAGAMENTO, MES_VALIDACAO FROM DIVIDA_ANISTIA WHERE IS_ATIVO = 1 "+sql_anistia+"\n"
                    + " ORDER BY MES_VALIDACAO, FORMA_PAGAMENTO";
            System.out.println(sql_reducao);

            EddyDataSource.Query rs1 = acesso.newQuery(sql_reducao);
            while (rs1.next()) {
                sub = new subRelatorio();
                // Each part keeps what is left after its reduction. For example, with
                // soma_correcao 200 and REDUCAO_CORRECAO 25, CORRECAO is 0.25 and the result is
                // 200 - 50 = 150.
                sub.setPorc_correcao1(soma_correcao - (soma_correcao * rs1.getDouble("CORRECAO")));
                sub.setPorc_multa1(soma_multa - (soma_multa * rs1.getDouble("MULTA")));
                sub.setPorc_juros1(soma_juros - (soma_juros * rs1.getDouble("JUROS")));
                // The option total is correction plus fine plus interest after reductions; the
                // principal is not included.
                sub.setPorc_soma_total((sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1()));

                valor_total = (sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1());

                // Payment forms above 1 add 0.5% interest per unit on the reduced total plus
                // principal. For example, with a reduced total of 100, a principal of 900 and
                // FORMA_PAGAMENTO 3, the rate is 1.5 and the extra is 1000 * 1.5 / 100 = 15. The
                // 0.005 is added before truncarValor to two places.
                if (rs1.getInt("FORMA_PAGAMENTO") > 1) {
                    adicional_juros = Util.truncarValor((((valor_total + soma_vl_principal) * (rs1.getInt("FORMA_PAGAMENTO") * 0.5) / 100) + .005), 2);
                    // Only in this branch is the option total replaced by a value cut to two
                    // places that includes the extra interest. With a form of 1 or less, the
                    // unrounded sum from above stays.
                    valor_total = Util.truncarValor(valor_total + adicional_juros + 0.005, 2);
                    sub.setPorc_juros1(adicional_juros + sub.getPorc_juros1());
                    sub.setPorc_soma_total(valor_total);
                }
                if (tipo_anistia == 4) {
                    adicional_juros = 0;
                }
                // forma_pag receives the rounded FORMA_PAGAMENTO_FINAL, and mes_parc the month
                // name of MES_VALIDACAO.
                sub.setForma_pag(rs1.getDouble("FORMA_PAGAMENTO"));
                sub.setPorcentagem(rs1.getString("PORCENTAGEM"));

                sub.setSoma_principal(soma_vl_principal);
                sub.setDescricao("");
                sub.setMes_parc(verificaMes(rs1.getInt("MES_VALIDACAO")));
                arrsub.add(sub);
            }

            // Only the last detail row carries the option list, so the template's subreport field
            // is non-null on that row alone.
            if (!lista.isEmpty()) {
                tab = (RptAnistia.Tabela) lista.get(lista.size() - 1);
                tab.setSubrpt(arrsub);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        // Runs whether or not the try block failed, attaching whatever arrsub holds, possibly
        // null. With no detail rows, nothing is attached.
        if (!lista.isEmpty()) {
            tab = (RptAnistia.Tabela) lista.get(lista.size() - 1);
            tab.setSubrpt(arrsub);
        }

        return lista;
    }

    /**
     * Builds one Tabela per installment of the agreement, excluding parcela 99, and puts the
     * column totals into param. It then computes the option list, either from the debt items still
     * tied to the agreement (contr_parc "PARC") or from the unpaid installments. The ordem
     * argument is not read.
     */
    public List getRelatorioParcelado(String ordem, String id_parcelamento, Map param) {
        List lista = new ArrayList();

        // After the alert an empty list is returned, and no query runs.
        if (id_parcelamento.equals("")) {
            id_parcelamento = "";
            Util.mensagemAlerta("Sem parcelamento escolhido. Nao é possivel gerar o relatório!");
            return lista;
        }
        // A non-numeric id throws here, before any query runs.
        id_parcelamento = listaIds(id_parcelamento);

        // The limit 1 picks a single joined row to supply the debtor name, street, house number
        // and one debt id for all installment lines.
        String sql = (" SELECT distinct L.NOME, I.NUMERO, P.NOME AS DEVEDOR, D.ID_DIVIDA FROM DIVIDA_PARCELAMENTO DP "
         + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
         + " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DIT.ID_PESSOA = DP.ID_PESSOA"
         + " INNER JOIN DIVIDA D ON DIT.ID_DIVIDA = D.ID_DIVIDA"
         + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
         + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
         + " INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = I.ID_DIVIDA_TIPO"
         + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE "
         + " WHERE DP.ID_PARCELAMENTO = "
         + id_parcelamento
         + " AND DP.ID_PESSOA = " + id_pessoa + " limit 1");

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        String nome_devedor = "";
        String nome_rua = "";
        int numero_rua = 0;
        int id_divida = 0;
        // With no matching row the defaults stay: empty names, number 0 and debt id 0.
        if (qry.next()) {
            nome_devedor = qry.getString("DEVEDOR");
            nome_rua = qry.getString("NOME");
            numero_rua = qry.getInt("NUMERO");
            id_divida = qry.getInt("ID_DIVIDA");
        }

            // The installments of this agreement and person in PARCELA order. Parcela 99 is left
            // out of the listing.
            sql = (" SELECT distinct DP.ID_PARCELAMENTO, DI.PARCELA, DP.DT_PARCELAMENTO,  DP.TIPO_PAGAMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,  DI.DT_VENCIMENTO, DI.VL_PAGO, DI.VL_TOTAL, DI.DT_PAGAMENTO, DI.LOTE, DI.VL_GUIA, DI.ID_PARCELAMENTO_ITEM "
                    + " FROM DIVIDA_PARCELAMENTO DP "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA =DP.ID_PESSOA "
                    + " WHERE DI.PARCELA <> 99 and DP.ID_PARCELAMENTO = "
                    + id_parcelamento
                    + " AND DP.ID_PESSOA = " + id_pessoa + " ORDER BY PARCELA");

            System.out.println(sql);
            qry = acesso.newQuery(sql);

            Tabela tab = new Tabela();
            // Used only by Calculo.calcularDivida in the "PARC" branch. The finally below closes
            // it, including on the early return for an empty result.
            Connection con = acesso.novaConexao();

            try {
                // With no installments, the empty list is returned and no option list is built.
                if (qry.getRowCount() == 0) {
                    return lista;
                }

                double soma_principal = 0;
                double soma_correcao = 0;
                double soma_multa = 0;
                double soma_juros = 0;
                double soma_total = 0;

                while (qry.next()) {
                    double vl_correcao = 0;
                    double valor_multa = 0;
                    double valor_juros = 0;
                    double valor_total = 0;
                    valor_correcao = 0;
                    multa = 0;
                    juros = 0;
                    vl_total = 0;

                    // The same Tabela is filled and added, then replaced by a copy, so each list
                    // entry keeps its own values.
                    tab.setDevedor(nome_devedor);
                    tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                    tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
                    tab.setVl_multa(qry.getDouble("VL_MULTA"));
                    tab.setVl_juros(qry.getDouble("VL_JUROS"));
                    tab.setVl_total(qry.getDouble("VL_TOTAL"));
                    // The agreement id goes into the inscricao field, and id_exercicio is forced
                    // to 0, because these lines have no inscription or exercise of their own.
                    tab.setInscricao(qry.getString("ID_PARCELAMENTO"));
                    tab.setId_divida(id_divida);
                    // The address text already includes the number, for example "RUA X, NÚMERO:
                    // 120"; numero is still set separately.
                    tab.setEndereco(nome_rua + ", NÚMERO: " + numero_rua);
                    tab.setNumero(numero_rua);
                    tab.setId_exercicio(0);
                    tab.setLote(qry.getString("LOTE"));
                    tab.setVencto(Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
                    // The installment number is padded to 2 digits and the agreement id to 8, for
                    // example 3 and 451 become "03" and "00000451", assuming strZero left-pads
                    // with zeros.
                    tab.setParcela(Util.Texto.strZero(qry.getInt("PARCELA"), 2));
                    tab.setParcelamento(Util.Texto.strZero(qry.getInt("ID_PARCELAMENTO"), 8));
                    tab.setPagto(Util.parseSqlToBrDate(qry.getDate("DT_PAGAMENTO")));
                    // Running sums over the listed installments. Each pass overwrites the map
                    // entries, so after the loop they hold the totals of all rows.
                    soma_principal += qry.getDouble("VL_PRINCIPAL");
                    soma_correcao += qry.getDouble("VL_CORRECAO");
                    soma_multa += qry.getDouble("VL_MULTA");
                    soma_juros += qry.getDouble("VL_JUROS");
                    soma_total += qry.getDouble("VL_TOTAL");
                    param.put("total_principal", soma_principal);
                    param.put("total_correcao", soma_correcao);
                    param.put("total_multa", soma_multa);
                    param.put("total_juros", soma_juros);
                    param.put("total_geral", soma_total);
                    lista.add(tab);
                    // Adding before cloning matters: without the copy, every list entry would be
                    // one object showing the last installment. The clone is shallow and made while
                    // subrpt is still null.
                    tab = tab.clonar();
                }

                // The sums are zeroed so the option base is computed afresh, from a different
                // source than the listing totals above.
                if (contr_parc.equals("PARC")) {
                    double valor_total_divida = 0;
                    double adicional_juros = 0;
                    double soma_vl_principal = 0;
                    double vl_principal = 0;

                    String vl_pago = "";
                    soma_correcao = 0;
                    soma_juros = 0;
                    soma_multa = 0;
                    soma_total = 0;

                    String sql_where = "";
                    // Debt items still linked to the agreement, not cancelled and with principal
                    // not fully paid.
                    String sql_sub = "SELECT ID_DIVIDA_ITEM, VL_PRINCIPAL, VL_PRINCIPAL_PAGO FROM DIVIDA_ITEM WHERE id_parcelamento IN ("
                            + id_parcelamento
                            + ") AND VL_PRINCIPAL_PAGO < VL_PRINCIPAL AND CANCELADO_DIVIDA = 0";
                    EddyDataSource.Query rs = acesso.newQuery(sql_sub);
                    ArrayList arrsub = null;
                    subRelatorio sub = null;
                    arrsub = new ArrayList();

                    while (rs.next()) {
                        sql_where = "and DI.ID_DIVIDA_ITEM = " + rs.getInt("ID_DIVIDA_ITEM");
                        // The paid amount is formatted to two decimals and any comma is turned
                        // into a dot so parseDouble accepts it. For example, a principal of 150
                        // and a paid amount of 49.994 become 150 - 49.99 = 100.01.
                        vl_pago = Util.formatarDecimal("##0.00", rs.getDouble("VL_PRINCIPAL_PAGO"));
                        vl_principal = rs.getDouble("VL_PRINCIPAL") - Double.parseDouble(vl_pago.replace(",", "."));

                        double valor_corrigido[] = new double[4];

                        // Recomputes the item through Calculo with a where clause that selects
                        // only that item. Index 0 is added to the correction, index 1 to the fine
                        // and index 2 to the interest.
                        valor_corrigido = Calculo.calcularDivida(con, sql_where, false, "", 0);

                        soma_correcao = soma_correcao + (Funcao.tiraDizima(valor_corrigido[0] + ""));
                        soma_multa = soma_multa + (valor_corrigido[1]);
                        soma_juros = soma_juros + (valor_corrigido[2]);
                        // In this branch soma_total accumulates the unpaid principal, and it
                        // becomes the principal base of the options.
                        soma_total = soma_total + vl_principal;

                    }
                    // Only interest and fine are adjusted to two places with the +0.005 step; the
                    // correction sum goes through tiraDizima item by item instead.
                    soma_juros = Util.truncarValor(soma_juros + 0.005, 2);
                    soma_multa = Util.truncarValor(soma_multa + 0.005, 2);

                    String sql_reducao = " SELECT DISTINCT (REDUCAO_CORRECAO /100) AS CORRECAO, (REDUCAO_JUROS /100) AS JUROS,"
                            + " (REDUCAO_MULTA /100) AS MULTA, "
                            + " CASE WHEN IS_PORCENTAGEM = 0 AND ROUND(REDUCAO_JUROS,0) IS NOT NULL "
                            + " THEN ROUND(REDUCAO_JUROS,0) || '%' ELSE REDUCAO_JUROS || '%' END AS PORCENTAGEM,"
                            + " ROUND(FORMA_PAGAMENTO_FINAL,0) AS FORMA_PAGAMENTO, MES_VALIDACAO FROM DIVIDA_ANISTIA WHERE IS_ATIVO = 1 "+sql_anistia+"\n"
                            + " ORDER BY MES_VALIDACAO, FORMA_PAGAMENTO";
                    System.out.println(sql_reducao);
                    EddyDataSource.Query rs1 = acesso.newQuery(sql_reducao);
                    while (rs1.next()) {
                        sub = new subRelatorio();
                        sub.setPorc_correcao1(soma_correcao - (soma_correcao * rs1.getDouble("CORRECAO")));
                        sub.setPorc_multa1(soma_multa - (soma_multa * rs1.getDouble("MULTA")));
                        sub.setPorc_juros1(soma_juros - (soma_juros * rs1.getDouble("JUROS")));
                        sub.setPorc_soma_total((sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1()));

                        valor_total_divida = (sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1());

                        if (rs1.getInt("FORMA_PAGAMENTO") > 1) {
                            // Same 0.5%-per-unit rule as in getRelatorio, applied to the reduced
                            // total plus the unpaid principal in soma_total.
                            adicional_juros = Util.truncarValor((((valor_total_divida + soma_total) * (rs1.getInt("FORMA_PAGAMENTO") * 0.5) / 100) + .005), 2);
                            valor_total_divida = Util.truncarValor(valor_total_divida + adicional_juros + 0.005, 2);
                            sub.setPorc_juros1(adicional_juros + sub.getPorc_juros1());
                            sub.setPorc_soma_total(valor_total_divida);

                        }
                        sub.setForma_pag(rs1.getDouble("FORMA_PAGAMENTO"));
                        sub.setPorcentagem(rs1.getString("PORCENTAGEM"));

                        sub.setSoma_principal(soma_total);
                        // Marks these options as coming from the debt items of the agreement.
                        sub.setDescricao("PARCELAMENTO");
                        sub.setMes_parc(verificaMes(rs1.getInt("MES_VALIDACAO")));
                        arrsub.add(sub);
                    }
                    // The list is not empty here, because the row-count check returned early
                    // otherwise, so the last installment line gets the options.
                    tab = (RptAnistia.Tabela) lista.get(lista.size() - 1);
                    tab.setSubrpt(arrsub);

                } else {
                    // This branch sums the installments that are still open and uses them as the
                    // base of the options.
                    double valor_total_divida = 0;
                    double adicional_juros = 0;
                    double soma_vl_principal = 0;
                    double vl_principal = 0;

                    soma_correcao = 0;
                    soma_juros = 0;
                    soma_multa = 0;
                    soma_total = 0;
                    soma_principal = 0;

                    String sql_where = "";
                    // Open installments: parcelas 98 and 99 are excluded, only rows without a
                    // payment date count, in PARCELA order.
                    String sql_sub = "SELECT ID_PARCELAMENTO_ITEM, VL_PAGO, VL_TOTAL FROM DIVIDA_PARCELAMENTO_ITEM "
                            + " WHERE ID_PARCELAMENTO =" + id_parcelamento + " AND PARCELA NOT IN (98,99) AND DT_PAGAMENTO IS NULL ORDER BY PARCELA";
                    EddyDataSource.Query rs = acesso.newQuery(sql_sub);
                    ArrayList arrsub = null;
                    subRelatorio sub = null;
                    arrsub = new ArrayList();

                    while (rs.next()) {
                        sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + rs.getString("ID_PARCELAMENTO_ITEM");
                        double valor_corrigido[] = new double[4];
                        // calcularParcelamento receives a fresh transaction from acesso for each
                        // installment, with a where clause that selects that one installment item.
                        valor_corrigido = Calculo.calcularParcelamento(acesso.novaTransacao(), sql_where);

                        // The base principal is the stored VL_TOTAL of each open installment,
                        // while soma_total collects the recomputed total at index 3 minus what was
                        // already paid.
                        soma_principal += rs.getDouble("VL_TOTAL");
                        soma_correcao += Funcao.tiraDizima(valor_corrigido[0] + "");
                        soma_multa += valor_corrigido[1];
                        soma_juros += valor_corrigido[2];
                        soma_total += (valor_corrigido[3] - rs.getDouble("VL_PAGO"));

                    }
                    soma_juros = Util.truncarValor(soma_juros + 0.005, 2);
                    soma_multa = Util.truncarValor(soma_multa + 0.005, 2);
                    String sql_reducao = " SELECT DISTINCT (REDUCAO_CORRECAO /100) AS CORRECAO, (REDUCAO_JUROS /100) AS JUROS,"
                            + " (REDUCAO_MULTA /100) AS MULTA, "
                            + " CASE WHEN IS_PORCENTAGEM = 0 AND ROUND(REDUCAO_JUROS,0) IS NOT NULL "
                            + " THEN ROUND(REDUCAO_JUROS,0) || '%' ELSE REDUCAO_JUROS || '%' END AS PORCENTAGEM,"
                            + " ROUND(FORMA_PAGAMENTO_FINAL,0) AS FORMA_PAGAMENTO, MES_VALIDACAO FROM DIVIDA_ANISTIA WHERE IS_ATIVO = 1 "+sql_anistia+"\n"
                            + " ORDER BY MES_VALIDACAO, FORMA_PAGAMENTO";
                    System.out.println(sql_reducao);
                    EddyDataSource.Query rs1 = acesso.newQuery(sql_reducao);
                    while (rs1.next()) {
                        sub = new subRelatorio();
                        sub.setPorc_correcao1(soma_correcao - (soma_correcao * rs1.getDouble("CORRECAO")));
                        sub.setPorc_multa1(soma_multa - (soma_multa * rs1.getDouble("MULTA")));
                        sub.setPorc_juros1(soma_juros - (soma_juros * rs1.getDouble("JUROS")));
                        sub.setPorc_soma_total((sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1()));

                        valor_total_divida = (sub.getPorc_correcao1() + sub.getPorc_juros1() + sub.getPorc_multa1());

                        if (rs1.getInt("FORMA_PAGAMENTO") > 1) {
                            // The extra interest here uses soma_principal, the sum of the open
                            // installments' VL_TOTAL, together with the reduced total.
                            adicional_juros = Util.truncarValor((((valor_total_divida + soma_principal) * (rs1.getInt("FORMA_PAGAMENTO") * 0.5) / 100) + .005), 2);
                            valor_total_divida = Util.truncarValor(valor_total_divida + adicional_juros + 0.005, 2);
                            sub.setPorc_juros1(adicional_juros + sub.getPorc_juros1());
                            sub.setPorc_soma_total(valor_total_divida);

                        }
                        sub.setForma_pag(rs1.getDouble("FORMA_PAGAMENTO"));
                        sub.setPorcentagem(rs1.getString("PORCENTAGEM"));

                        sub.setSoma_principal(soma_principal);
                        // Labels these options as the amounts for cancelling the agreement and
                        // making a new one.
                        sub.setDescricao("CANCELAR P/ REPARCELAR");
                        sub.setMes_parc(verificaMes(rs1.getInt("MES_VALIDACAO")));
                        arrsub.add(sub);
                    }
                    // Replaces the clone left in tab by the last element actually in the list
                    // before attaching the options.
                    tab = (RptAnistia.Tabela) lista.get(lista.size() - 1);
                    tab.setSubrpt(arrsub);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Util.mensagemErro(e.toString());
            } finally {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            return lista;
        }

        /**
         * Maps 1 to 12 to the Portuguese month names in upper case. Any other value, such as 0 or
         * 13, gives an empty string.
         */
        private String verificaMes(int mes) {
        String descricao = "";
        switch (mes) {
            case 1:
                descricao = "JANEIRO";
                break;
            case 2:
                descricao = "FEVEREIRO";
                break;
            case 3:
                descricao = "MARÇO";
                break;
            case 4:
                descricao = "ABRIL";
                break;
            case 5:
                descricao = "MAIO";
                break;
            case 6:
                descricao = "JUNHO";
                break;
            case 7:
                descricao = "JULHO";
                break;
            case 8:
                descricao = "AGOSTO";
                break;
            case 9:
                descricao = "SETEMBRO";
                break;
            case 10:
                descricao = "OUTUBRO";
                break;
            case 11:
                descricao = "NOVEMBRO";
                break;
            case 12:
                descricao = "DEZEMBRO";
                break;
        }
        return descricao;

    }

        /**
         * Computes correction, fine and interest for the installment rows that are unpaid (VL_PAGO
         * = 0) and match the extra where text, and stores the result in the public fields. Each
         * row overwrites them, so after the loop they describe the last row processed. Only
         * SQLException is caught at this level.
         */
        public void CalcularDivida(String where) {
        Connection con = null;
        try {
            double valor_corrigido1 = 0;
            con = acesso.novaConexao();
            // DIAS_ATRASO, ANO and the tax rates of the debt type are selected together with the
            // amounts. Each row joins one installment to its debt and debt type.
            String sql_principal = " SELECT distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    + "DI.VL_PRINCIPAL , DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,DI.VL_TOTAL,DI.VL_PAGO,  "
                    + "CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,DIT.PARCELADO,  "
                    + "DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA, DI.VL_GUIA  "
                    + "FROM DIVIDA_PARCELAMENTO_ITEM DI  INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO  "
                    + "INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA  INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA  "
                    + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO  WHERE DI.VL_PAGO = 0 "
                    + where;
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            //PEGA A CORREÇÃO PROVENIENTE DOS PARAMETROS DA DIVIDA
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            // The computation runs only when DIVIDA_PARAMETRO has a row whose CORRECAO is 0. A row
            // with any other value leaves the fields untouched, and a missing row shows the alert
            // below.
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                if (cor == 0) {
                    while (qry.next()) {
                        double valor_principal = 0;
                        // After the due date the base is the full VL_TOTAL. On or before it,
                        // VL_GUIA is subtracted first.
                        if (Util.extrairDate(Util.hoje()).getTime() > qry.getDate("DT_VENCIMENTO").getTime()) {
                            valor_principal = qry.getDouble("VL_TOTAL");
                        } else {
                            valor_principal = qry.getDouble("VL_TOTAL") - qry.getDouble("VL_GUIA");

                        }
                        // Looks up the index registered for the calendar year of the due date.
                        String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                + "from DIVIDA_INDICE \n"
                                + "where EXTRACT (YEAR FROM DATA) = "
                                + qry.getInt("ANO");
                        ResultSet qry1 = con.createStatement().executeQuery(sql_indice);

                        try {
                            System.out.println(Util.hoje());
                            // Correction is computed only if that year has an index and the due
                            // date is before today. Otherwise the else branch zeroes the extras
                            // and skips to the next row.
                            if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                                double valor_indice = qry1.getDouble("VL_INDICE");
                                int tipo_valor = qry1.getInt("TIPO_VALOR");

                                // Type 0 divides the base by the index, for example 1000 / 2 =
                                // 500. Type 1 adds a percentage, for example 1000 with an index of
                                // 5 becomes 1050.
                                if (tipo_valor == 0) { // SE FOR DIVISÃO
                                    valor_corrigido1 = (valor_principal / valor_indice);
                                } else if (tipo_valor == 1) { // SE FOR PERCENTUAL SOBRE O PRINCIPAL

                                    valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);

                                }
                                qry1.getStatement().close();
                                // ----CALCULA O VALOR DA CORREÇÃO COM BASE NO MAIOR INDICE CADASTRADO
                                sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                        + "from DIVIDA_INDICE \n"
                                        + "order by 1 desc";
                                qry1 = con.createStatement().executeQuery(sql_indice);
                                qry1.next();
                                // For type 0 the divided value is multiplied by the largest index,
                                // for example 500 * 2.5 = 1250, giving a correction of 250 on a
                                // base of 1000. For type 1 the percentage result is used as is, so
                                // 1050 gives a correction of 50.
                                valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");

                                valor_correcao = Funcao.tiraDizima(valor_indice - valor_principal + "");

                            } else {

                                // Not overdue, or no index for the year: the total becomes the
                                // base alone and the fine and interest steps are skipped for this
                                // row.
                                valor_correcao = 0;

                                multa = 0;
                                juros = 0;
                                vl_total = (valor_principal + valor_correcao + multa + juros);
                                continue;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mensagemAlerta(e.toString());
                        }
//      -------------Calculo multas---------------------
                        Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
                        try {
                            // Under 30 days the fine is pro rata. For example, a 2% rate after 15
                            // days gives 2 / 30 * 15 = 1%, so 10.50 on a corrected base of 1050.
                            // From 30 days on, the full rate applies.
                            if (dia < 30) {//Aplicação de multas
                                //PEGA A DIFERENÇA EM DIAS , DIVIDE PARA 30 PEGANDO A TAXA EM PORCENTAGEM A SER APLICADA, E CALCULA A MULTA
                                double vl_multa = qry.getDouble("TAXA_MULTA") / 30 * dia;
                                multa = (Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + ""));

                            } else {
                                //PEGA A TAXA DA MULTA E APLICA DIRETAMENTE CASO NÃO SE ENCAIXE NA CONDIÇÃO ACIMA                                                        
                                double vl_multa = qry.getDouble("TAXA_MULTA");
                                multa = (Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + ""));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mensagemAlerta(e.toString());
                        }
                        try {
                            //JUROS
                            //PEGA A TAXA DE JUROS E MULTIPLICA PELOS MESES DE ATRASO DA DIVIDA
                            double vl_juros = qry.getDouble("TAXA_JUROS");
                            // Months are the days divided by 30, rounded by Funcao.arredondar. For
                            // example, 60 days gives 2 months, and a 1% rate on 1050 then gives 21
                            // of interest.
                            int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);

                            juros = (Funcao.tiraDizima(vl_juros * meses * (valor_principal + valor_correcao) / 100 + ""));

                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mensagemAlerta(e.toString());
                        }

                        // The row total is base plus correction plus fine plus interest, for
                        // example 1000 + 50 + 10.5 + 21 = 1081.5.
                        vl_total = valor_principal + valor_correcao + multa + juros;
                        qry1.getStatement().close();

                    }
                    qry.getStatement().close();

                }

            } else {
                // Reached only when DIVIDA_PARAMETRO has no row at all.
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de correção não encontrado");
            }
            con.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Normalises a comma-separated id list into numbers joined by ", ". Surrounding single quotes
     * and blanks are removed and empty parts are dropped, so " '12', 34 ,'' " becomes "12, 34".
     */
    private String listaIds(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String parte : ids.split(",")) {
            String valor = parte.trim();
            // Quotes are stripped only when a part both starts and ends with one. A lone "'" is
            // kept and then fails to parse.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).trim();
            }
            if (valor.equals("")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Each part must be a valid long, or a NumberFormatException reaches the caller; only
            // digits end up in the SQL text.
            sb.append(Long.parseLong(valor));
        }
        return sb.toString();
    }

    /**
     * 4, 5, 6 and 7 each require one flag column of DIVIDA_ANISTIA to be 1. Any other code leaves
     * sql_anistia empty, so every active option is listed.
     */
    private void verificarTipoAnistia() {
        if (tipo_anistia == 4) {
            sql_anistia = "AND USA_QUITE_FACIL = 1";
        } else if (tipo_anistia == 5) {
            sql_anistia = "AND USA_PROG_REC_CREDITO = 1";
        } else if (tipo_anistia == 6) {
            sql_anistia = "AND USA_ZERA_DIVIDA = 1";
        } else if (tipo_anistia == 7) {
            sql_anistia = "AND USA_AJUSTE_CASA = 1";
        }
    }

    /**
     * Feeds the list of Tabela rows to the main template. It is an inner class, so it is created
     * from a RptAnistia instance.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;

        }

        public boolean next() throws JRException {

            // The cursor starts at -1, so the first next() moves to element 0 and returns false on
            // an empty list.
            i++;
            return i < itens.size();
        }

        public Object getFieldValue(JRField campo) throws JRException {

            // getFieldValue has to be called only after next() returned true; it reads the current
            // element.
            Tabela tb = (Tabela) itens.get(i);

            if ("devedor".equals(campo.getName())) {
                return tb.getDevedor();
            }
            if ("inscricao".equals(campo.getName())) {
                return tb.getInscricao();
            }
            if ("tipo_divida".equals(campo.getName())) {
                return tb.getTipo_divida();
            }
            // Numeric getters return primitives, which come back boxed as Double or Integer, so
            // the template's field classes must match those types.
            if ("vl_principal".equals(campo.getName())) {
                return tb.getVl_principal();
            }
            if ("vl_juros".equals(campo.getName())) {
                return tb.getVl_juros();
            }
            if ("vl_correcao".equals(campo.getName())) {
                return tb.getVl_correcao();
            }
            if ("vl_multa".equals(campo.getName())) {
                return tb.getVl_multa();
            }
            if ("vl_total".equals(campo.getName())) {
                return tb.getVl_total();
            }
            if ("id_exercicio".equals(campo.getName())) {
                return tb.getId_exercicio();
            }
            if ("id_divida".equals(campo.getName())) {
                return tb.getId_divida();
            }
            if ("endereco".equals(campo.getName())) {
                return tb.getEndereco();
            }
            if ("numero".equals(campo.getName())) {
                return tb.getNumero();
            }
            if ("vencto".equals(campo.getName())) {
                return tb.getVencto();
            }
            if ("parcela".equals(campo.getName())) {
                return tb.getParcela();
            }
            if ("parcelamento".equals(campo.getName())) {
                return tb.getParcelamento();
            }
            if ("pagto".equals(campo.getName())) {
                return tb.getPagto();
            }
            if ("lote".equals(campo.getName())) {
                return tb.getLote();
            }
            if ("subrpt".equals(campo.getName())) {
                // A new bean data source is built on every call, so the subreport reads the
                // subRelatorio rows through their getters, such as getPorc_juros1 for porc_juros1.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }

            // A field name the template declares but this list does not match gets null.
            return null;
        }
    }
    //Tabela principal

    public static class Tabela implements Cloneable {

        private String devedor;
        private String inscricao;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private int id_exercicio;
        private int id_divida;
        private String endereco;
        private int numero;
        /**
         * Holds subRelatorio rows and is set only on the last detail row. Copies made by clonar
         * share this same reference.
         */
        private ArrayList subrpt;
        private double soma_principal;
        private double soma_correcao;
        private double soma_multa;
        private double soma_juros;
        private double soma_total;
        private String vencto;
        private String parcelamento;
        private String parcela;
        private String pagto;
        private String lote;

        public double getSoma_correcao() {
            return soma_correcao;
        }

        public void setSoma_correcao(double soma_correcao) {
            this.soma_correcao = soma_correcao;
        }

        public double getSoma_juros() {
            return soma_juros;
        }

        public void setSoma_juros(double soma_juros) {
            this.soma_juros = soma_juros;
        }

        public double getSoma_multa() {
            return soma_multa;
        }

        public void setSoma_multa(double soma_multa) {
            this.soma_multa = soma_multa;
        }

        public double getSoma_principal() {
            return soma_principal;
        }

        public void setSoma_principal(double soma_principal) {
            this.soma_principal = soma_principal;
        }

        public double getSoma_total() {
            return soma_total;
        }

        public void setSoma_total(double soma_total) {
            this.soma_total = soma_total;
        }

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public int getNumero() {
            return numero;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getTipo_divida() {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida) {
            this.tipo_divida = tipo_divida;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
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

        public String getVencto() {
            return vencto;
        }

        public void setVencto(String vencto) {
            this.vencto = vencto;
        }

        public String getParcela() {
            return parcela;
        }

        public void setParcela(String parcela) {
            this.parcela = parcela;
        }

        public String getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(String parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getPagto() {
            return pagto;
        }

        public void setPagto(String pagto) {
            this.pagto = pagto;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        /**
         * Shallow copy through Object.clone, which works because Tabela implements Cloneable. The
         * checked exception is rethrown as a RuntimeException.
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
     * One amnesty option in the subreport. Its porc_* fields hold amounts after the reductions,
     * not percentages.
     */
    public class subRelatorio {

        private double porc_correcao1;
        private double porc_multa1;
        private double porc_juros1;
        private double porc_soma_total;
        private double soma_principal;
        private double soma_total;
        private double soma_correcao;
        private double soma_multa;
        private double soma_juros;
        /**
         * Rounded FORMA_PAGAMENTO_FINAL of the option. Values above 1 are what triggered the extra
         * interest.
         */
        private double forma_pag;
        /**
         * Label text such as the rounded interest reduction followed by "%", taken from
         * PORCENTAGEM.
         */
        private String porcentagem;
        /**
         * Empty in the per-debt report. The installment report sets "PARCELAMENTO" or "CANCELAR P/
         * REPARCELAR".
         */
        private String descricao;
        private String mes_parc;

        public String getPorcentagem() {
            return porcentagem;
        }

        public void setPorcentagem(String porcentagem) {
            this.porcentagem = porcentagem;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public double getForma_pag() {
            return forma_pag;
        }

        public void setForma_pag(double forma_pag) {
            this.forma_pag = forma_pag;
        }

        public double getSoma_correcao() {
            return soma_correcao;
        }

        public void setSoma_correcao(double soma_correcao) {
            this.soma_correcao = soma_correcao;
        }

        public double getSoma_juros() {
            return soma_juros;
        }

        public void setSoma_juros(double soma_juros) {
            this.soma_juros = soma_juros;
        }

        public double getSoma_multa() {
            return soma_multa;
        }

        public void setSoma_multa(double soma_multa) {
            this.soma_multa = soma_multa;
        }

        public double getSoma_total() {
            return soma_total;
        }

        public void setSoma_total(double soma_total) {
            this.soma_total = soma_total;
        }

        public double getSoma_principal() {
            return soma_principal;
        }

        public void setSoma_principal(double soma_principal) {
            this.soma_principal = soma_principal;
        }

        public double getPorc_soma_total() {
            return porc_soma_total;
        }

        public void setPorc_soma_total(double porc_soma_total) {
            this.porc_soma_total = porc_soma_total;
        }

        public double getPorc_correcao1() {
            return porc_correcao1;
        }

        public void setPorc_correcao1(double porc_correcao1) {
            this.porc_correcao1 = porc_correcao1;
        }

        public double getPorc_juros1() {
            return porc_juros1;
        }

        public void setPorc_juros1(double porc_juros1) {
            this.porc_juros1 = porc_juros1;
        }

        public double getPorc_multa1() {
            return porc_multa1;
        }

        public void setPorc_multa1(double porc_multa1) {
            this.porc_multa1 = porc_multa1;
        }

        public String getMes_parc() {
            return mes_parc;
        }

        public void setMes_parc(String mes_parc) {
            this.mes_parc = mes_parc;
        }
    }
}
