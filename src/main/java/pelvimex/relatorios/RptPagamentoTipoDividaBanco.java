/*
 * Builds and shows a paid-debt report grouped by bank and tax type, as a compiled Jasper report.
 * The constructor opens a transaction connection and shows a progress dialog. exibirRelatorio then
 * reads the organ's name and logo, calls getRelatorio for the rows, closes the connection and
 * fills the report. getRelatorio finds the lots matched by the caller's WHERE fragment and sums
 * each bank/tax pair in them. It shifts each row's amounts so the bank totals agree with what was
 * paid, then rounds to cents and pushes each column's rounding leftover into one row. The
 * connection is closed after the first exibirRelatorio call, so each instance serves one report.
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
import java.text.DecimalFormat;
import java.text.ParseException;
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

public class RptPagamentoTipoDividaBanco {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Only ever set here; true sends the filled report to the on-screen viewer, false sends it
     * straight to the printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor and shared by exibirRelatorio and the lot query in getRelatorio;
     * exibirRelatorio closes it in a finally block once getRelatorio returns.
     */
    private Connection c = null;
    /**
     * Passed unchanged to the report as the "pesquisadoPor" parameter.
     */
    private final String pesquisadoPor;

    /**
     * Side effects start at construction: a new transaction is taken from the Acesso and the
     * progress dialog becomes visible before any query runs.
     */
    public RptPagamentoTipoDividaBanco(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisadoPor) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisadoPor = pesquisadoPor;
        //criando painel de espera
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting synchronously with the dialog's own Graphics draws the label now, before the
        // long query work that follows keeps the Swing thread busy.
        progress.paint(progress.getGraphics());
    }

    /**
     * If the organ lookup fails, the error is shown and the report is still built, with a null
     * organ name and no logo image.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            qry.getStatement().close();
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        //imagem do brasão
        ImageIcon logotipo = new ImageIcon();
        // With no logo bytes the ImageIcon holds no image, so getImage() passes null as the
        // "brasao" parameter.
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista;
        // A RuntimeException from getRelatorio (for example one wrapped by arredondar) closes the
        // progress dialog before it propagates. The finally block closes the connection on both
        // the normal and the failing path.
        try {
            lista = getRelatorio(this.ordem, this.pesquisa);//importante -> método de pesquisa
        } catch (RuntimeException e) {
            progress.dispose();
            throw e;
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
        // The bean data source exposes each Tabela's getters as report fields, so field names in
        // the .jasper must match those property names.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("pesquisadoPor", pesquisadoPor);
        JasperPrint impressao = null;
        try {
            // The compiled report is read from the classpath; if the resource is absent or the
            // fill fails, the catch below closes the dialog and shows the error.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/pagamento_tipo_divida_banco.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog of the application, such as the parent, stays open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false argument prints without showing a printer selection dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * pesquisa must be a SQL boolean condition; it is pasted as-is into the WHERE clause of the
     * lot query. It may refer to columns of DPI, DP and FB. The result holds one Tabela per
     * bank/tax row of the summary query, or an empty list when the condition is empty, no lot
     * matches or no summary row exists.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List<Tabela> lista = new ArrayList();
        String lotes_localizados = "";

        // PEGA TODOS OS LOTES QUE TEVE BAIXA NO DEVIDO PERIODO
        double vl_diferenca = 0;
        double vl_guia_dif = 0;
        int count = 0;
        // An empty condition warns the user and returns the empty list before any query runs.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relat?rio!");
            return lista;

        }
        // Only LOTE is read from this query; the grouping by payment and settlement dates can
        // return the same lot more than once, which the IN lists below tolerate.
        String sql_baixa = " select distinct DPI.LOTE, DPI.DT_BAIXA, DPI.DT_PAGAMENTO AS DT_DEPOSITO, SUM(DPI.VL_PAGO) AS VL_DEPOSITO\n"
                + " from DIVIDA_PARCELAMENTO_ITEM DPI\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON (DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO)\n"
                + "INNER JOIN FORMA_BAIXA FB ON (FB.ID_TIPO_BAIXA = DPI.ID_TIPO_BAIXA)\n"
                + "WHERE "+ pesquisa +"\n"
                + "GROUP BY DPI.LOTE, DPI.DT_BAIXA, DPI.DT_PAGAMENTO";

        try {
            ResultSet rs = c.createStatement().executeQuery(sql_baixa);
            while (rs.next()) {
                // Builds a comma list with a trailing ", " that later substring calls strip; for
                // lots 10 and 11 this gives "10, 11, ", used as "10, 11". Lot values go in
                // unquoted.
                lotes_localizados = lotes_localizados + rs.getString("LOTE") + ", ";
            }
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro(e.toString());
        }

        if (lotes_localizados.equals("")) {
            return lista;
        }

        // PEGA O VALOR E TIPO DA DIVIDA DE ACORDO COM A DATA DO DEPOSITO  

        String sql = " SELECT B.NOME AS BANCO, DT.DESCRICAO AS TRIBUTO, SUM(DPT.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DPT.VL_CORRECAO) AS VL_CORRECAO,"
                + " SUM(DPT.VL_MULTA) AS VL_MULTA, SUM(DPT.VL_JUROS) AS VL_JUROS,"
                + " SUM(DPT.VL_PRINCIPAL + DPT.VL_CORRECAO + DPT.VL_MULTA + DPT.VL_JUROS + DPT.VL_GUIA + DPT.VL_ACRESCIMO) AS VL_TOTAL,"
                + " SUM(DPT.VL_GUIA) AS VL_GUIA, SUM(DPT.VL_ACRESCIMO) AS VL_ACRESCIMO, SUM(DPT.VL_HONORARIO) AS VL_HONORARIO, SUM(DPI.VL_JUROS_BAIXA) AS VL_JUROS_BAIXA,"
                + " SUM(DPI.VL_MULTA_BAIXA) AS VL_MULTA_BAIXA, B.ID_BANCO, B.NUMERO FROM DIVIDA_PARCELAMENTO_ITEM DPI "
                + " INNER JOIN DIVIDA_PARCELAMENTO_TIPO DPT ON DPT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = DPT.ID_TIPO"
                + " LEFT JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO "
                + " WHERE DPI.VL_PAGO > 0 "
                + " AND DPI.CANCELADO_PAGAMENTO = 0 AND DPI.PARCELA <> 98 AND "
                + "  DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") AND DPI.TP_ARRECADACAO IN (0,3) GROUP BY B.NOME, DT.DESCRICAO, B.ID_BANCO, B.NUMERO ORDER BY 1, 2 ";
                        System.out.println(sql);
        // Rows come back ordered by bank name, then tax description, and that order is kept in the
        // returned list.
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // For each bank, VL_TRIBUTO sums VL_PAGO minus VL_JUROS_BAIXA over the items in the lots.
        // VL_TOTAL_TIPO sums the per-tax VL_TOTAL values of the inner query, and QTD counts its
        // tax rows for that bank. The inner join with BANCO leaves out items without a bank.
        String sql_divida = "SELECT DPI.ID_BANCO, SUM(VL_PAGO - VL_JUROS_BAIXA) "
                + " AS VL_TRIBUTO, A.VL_TOTAL_TIPO, A.QTD FROM  "
                + "        (SELECT COUNT(*) AS QTD, B.ID_BANCO AS ID_BANCO, SUM(A.VL_TOTAL) AS VL_TOTAL_TIPO "
                + "              FROM (SELECT  B.NOME AS BANCO, DT.DESCRICAO AS TRIBUTO, SUM(DPT.VL_PRINCIPAL) AS VL_PRINCIPAL,  "
                + "                               SUM(DPT.VL_CORRECAO) AS VL_CORRECAO, SUM(DPT.VL_MULTA) AS VL_MULTA, SUM(DPT.VL_JUROS) AS VL_JUROS,  "
                + "                                SUM(DPT.VL_PRINCIPAL + DPT.VL_CORRECAO + DPT.VL_MULTA + DPT.VL_JUROS + DPT.VL_GUIA + DPT.VL_ACRESCIMO) AS VL_TOTAL,  "
                + "                               SUM(DPT.VL_GUIA) AS VL_GUIA, SUM(DPT.VL_HONORARIO) AS VL_HONORARIO, SUM(DPI.VL_JUROS_BAIXA) AS VL_JUROS_BAIXA,  "
                + "                               SUM(DPI.VL_MULTA_BAIXA) AS VL_MULTA_BAIXA, B.ID_BANCO  "
                + "                    FROM DIVIDA_PARCELAMENTO_ITEM DPI  "
                + "                      INNER JOIN DIVIDA_PARCELAMENTO_TIPO DPT ON DPT.ID_PARCELAMENTO_ITEM = DPI.ID_PARCELAMENTO_ITEM  "
                + "                     INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = DPT.ID_TIPO"
                + "                   LEFT JOIN BANCO B ON B.ID_BANCO = DPI.ID_BANCO "
                + "                    WHERE DPI.VL_PAGO > 0  "
                + "                     AND DPI.CANCELADO_PAGAMENTO = 0 "
                + "                   AND   DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ")  "
                + "                   AND DPI.PARCELA <> 98 "
                + "                   AND DPI.TP_ARRECADACAO IN (0,3)"
                + "                   GROUP BY B.NOME, DT.DESCRICAO, B.ID_BANCO ORDER BY 1, 2 ) A "
                + "                   INNER JOIN BANCO B ON B.ID_BANCO = A.ID_BANCO   "
                + "            GROUP BY B.ID_BANCO) as A INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_BANCO = A.ID_BANCO "
                + " WHERE DPI.LOTE IN ( " + lotes_localizados.substring(0, lotes_localizados.length() - 2) + ") AND DPI.PARCELA <> 98 AND DPI.TP_ARRECADACAO IN (0,3) AND DPI.CANCELADO_PAGAMENTO = 0 GROUP BY DPI.ID_BANCO, A.VL_TOTAL_TIPO, A.QTD "
                + " ORDER BY DPI.ID_BANCO";

        EddyDataSource.Query rs = acesso.newQuery(sql_divida);

        // No summary rows means nothing to report, so the empty list is returned.
        if (qry.getRowCount() == 0) {
            return lista;
        }
        
        // Each double[] holds one row's six amounts in a fixed order: 0 principal, 1 correction, 2
        // fine, 3 interest, 4 guia, 5 acréscimo. This order is relied on by every branch below and
        // by the final setters.
        List<double[]> matriz = new ArrayList();
        while (qry.next()) {
            double[] lin = null;
            // count selects the adjustment. 0 means no bank match or equal totals, so nothing
            // changes. 1 means paid exceeds the computed total, and 2 means the computed total
            // exceeds paid.
            count = 0;
            // The dialog was built with both bounds at 0, so this only advances its counter by one
            // per summary row.
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            
            // The per-bank query runs again for every summary row and is scanned for this row's
            // ID_BANCO. A null ID_BANCO reads as 0 through getInt.
            EddyDataSource.Query rs1 = acesso.newQuery(sql_divida);
            if (rs1.getRowCount() > 0) {
                while (rs1.next()) {
                    if (qry.getInt("ID_BANCO") == rs1.getInt("ID_BANCO")) {
                        rs = rs1;
                        if (rs.getInt("ID_BANCO") == rs1.getInt("ID_BANCO")) {
                            if (rs.getDouble("VL_TOTAL_TIPO") < rs.getDouble("VL_TRIBUTO")) {
                                vl_diferenca = rs.getDouble("VL_TRIBUTO") - rs.getDouble("VL_TOTAL_TIPO");
                                // The bank's difference is split evenly over its tax rows. For
                                // example, VL_TOTAL_TIPO 100, VL_TRIBUTO 104 and QTD 2 give a
                                // share of 2.00 added to each row's guia.
                                vl_guia_dif = vl_diferenca / rs.getInt("QTD");
                                count = 1;
                            } else if (rs.getDouble("VL_TOTAL_TIPO") > rs.getDouble("VL_TRIBUTO")) {
                                vl_diferenca = rs.getDouble("VL_TOTAL_TIPO") - rs.getDouble("VL_TRIBUTO");
                                vl_guia_dif = vl_diferenca / rs.getInt("QTD");
                                count = 2;
                            }
                        }
                    }
                }
            }
            tab.setBanco(localizaBancoTributo(qry.getString("NUMERO")));
            tab.setTributo(qry.getString("TRIBUTO"));

            // Paid exceeds computed, so the whole share is added to the guia amount.
            if (count == 1) {
                lin = new double[]{
                    qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO"),
                    qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS"),
                    qry.getDouble("VL_GUIA") + vl_guia_dif, qry.getDouble("VL_ACRESCIMO")
                };

            } else if (count == 2) {
                if (qry.getDouble("VL_GUIA") - vl_guia_dif > 0) {
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO"),
                        qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS"),
                        qry.getDouble("VL_GUIA") - vl_guia_dif, qry.getDouble("VL_ACRESCIMO")
                    };
                } else if (qry.getDouble("VL_CORRECAO") - vl_guia_dif > 0) {
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO") - vl_guia_dif,
                        qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS"),
                        qry.getDouble("VL_GUIA"), qry.getDouble("VL_ACRESCIMO")
                    };
                } else if (qry.getDouble("VL_JUROS") - vl_guia_dif > 0) {
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO"),
                        qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS") - vl_guia_dif,
                        qry.getDouble("VL_GUIA"), qry.getDouble("VL_ACRESCIMO")
                    };
                } else if (qry.getDouble("VL_MULTA") - vl_guia_dif > 0) {
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO"),
                        qry.getDouble("VL_MULTA") - vl_guia_dif, qry.getDouble("VL_JUROS"),
                        qry.getDouble("VL_GUIA"), qry.getDouble("VL_ACRESCIMO")
                    };
                } else if (qry.getDouble("VL_PRINCIPAL") - vl_guia_dif > 0) {
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL") - vl_guia_dif, qry.getDouble("VL_CORRECAO"),
                        qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS"),
                        qry.getDouble("VL_GUIA"), qry.getDouble("VL_ACRESCIMO")
                    };
                } else {
                    // When no single amount can absorb the share, correction and fine are zeroed
                    // and a quarter of the share comes off interest and off guia. The rest comes
                    // off principal. With share 8, correction 1 and fine 1: vl_dif1 = 2, vl_dif =
                    // 8 - (2+2+1+1) = 2. That removes 2+1+1+2+2 = 8 in total.
                    double vl_dif1 = vl_guia_dif / 4;
                    double vl_dif = vl_guia_dif - (vl_dif1 + vl_dif1 + qry.getDouble("VL_CORRECAO") + qry.getDouble("VL_MULTA"));
                    lin = new double[]{
                        qry.getDouble("VL_PRINCIPAL") - vl_dif, qry.getDouble("VL_CORRECAO") - qry.getDouble("VL_CORRECAO"),
                        qry.getDouble("VL_MULTA") - qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS") - vl_dif1,
                        qry.getDouble("VL_GUIA") - vl_dif1, qry.getDouble("VL_ACRESCIMO")
                    };
                }
            } else if (count == 0) {
                // Because count is only ever 0, 1 or 2, lin is always assigned before it is added
                // to matriz.
                lin = new double[]{
                    qry.getDouble("VL_PRINCIPAL"), qry.getDouble("VL_CORRECAO"),
                    qry.getDouble("VL_MULTA"), qry.getDouble("VL_JUROS"),
                    qry.getDouble("VL_GUIA"), qry.getDouble("VL_ACRESCIMO")
                };
            }
            
            // Honorário and the baixa interest and fine are copied unadjusted and unrounded.
            tab.setHonorario(qry.getDouble("VL_HONORARIO"));
            tab.setJuros_baixa(qry.getDouble("VL_JUROS_BAIXA"));
            tab.setMulta_baixa(qry.getDouble("VL_MULTA_BAIXA"));
            // lista and matriz grow in step, so index i in matriz belongs to lista.get(i) in the
            // final loop.
            lista.add(tab);
            matriz.add(lin);
        }

        // AJUSTA AS DIFERENCAS DE ARREDONDAMENTO ENTRE O TOTAL E A SOMA DAS LINHAS
        double[] vlTotal = {0, 0, 0, 0, 0, 0};
        // vlTotal sums the unrounded amounts per column and vlTotalParcelas sums each amount after
        // rounding, so their difference is the cent drift rounding introduced.
        double[] vlTotalParcelas = {0, 0, 0, 0, 0, 0};
        for (double[] lin : matriz) {
            vlTotal[0] += lin[0];
            vlTotal[1] += lin[1];
            vlTotal[2] += lin[2];
            vlTotal[3] += lin[3];
            vlTotal[4] += lin[4];
            vlTotal[5] += lin[5];
            vlTotalParcelas[0] += arredondar(lin[0]);
            vlTotalParcelas[1] += arredondar(lin[1]);
            vlTotalParcelas[2] += arredondar(lin[2]);
            vlTotalParcelas[3] += arredondar(lin[3]);
            vlTotalParcelas[4] += arredondar(lin[4]);
            vlTotalParcelas[5] += arredondar(lin[5]);
        }
        // Per column, the rounded exact total minus the sum of rounded rows is added to the first
        // row whose amount is nonzero and stays positive. Three rows of 0.333 each round to 0.33,
        // summing 0.99 against a total of 1.00. So 0.01 goes to the first row, which then rounds
        // to 0.34. If no row qualifies, the difference is dropped.
        for (int i = 0; i < vlTotal.length; i++) {
            double vlIreport = arredondar(vlTotal[i]);
            double diff = arredondar(vlIreport - vlTotalParcelas[i]);
            if (diff == 0) {
                continue;
            }
            for (double[] lin : matriz) {
                if ((lin[i] == 0) || ((lin[i] + diff) <= 0)) {
                    continue;
                }
                lin[i] += diff;
                break;
            }
        }
        // Each row's total is the sum of its six rounded amounts, so it matches the printed
        // columns; honorário and the baixa values are not part of it.
        for (int i = 0; i < matriz.size(); i++) {
            double[] lin = matriz.get(i);
            double vlT = 0;
            for (int j = 0; j < lin.length; j++) {
                vlT += arredondar(lin[j]);
            }
            lista.get(i).setPrincipal(arredondar(lin[0]));
            lista.get(i).setCorrecao(arredondar(lin[1]));
            lista.get(i).setMulta(arredondar(lin[2]));
            lista.get(i).setJuros(arredondar(lin[3]));
            lista.get(i).setGuia(arredondar(lin[4]));
            lista.get(i).setVl_acrescimo(arredondar(lin[5]));
            lista.get(i).setVl_total(vlT);
        }
        return lista;
    }

    // METODO PARA ARREDONDAR VALORES
    public double arredondar(double vl) {
        try {
            DecimalFormat df = new DecimalFormat("#,##0.00");
            String str = df.format(vl);
            return df.parse(str).doubleValue();
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Matches the bank's NUMERO text against a fixed set of codes and returns a display name
     * padded with one space each side. Any other code, including null, gives an empty string.
     */
    public String localizaBancoTributo(String id_banco) {

        String saida = "";

        if ("399".equals(id_banco)) {
            saida = " HSBC ";

        } else if ("1".equals(id_banco)) {
            saida = " BANCO DO BRASIL ";

        } else if ("33".equals(id_banco)) {
            saida = " SANTANDER ";

        } else if ("104".equals(id_banco)) {
            saida = " CAIXA ECONOMICA FEDERAL ";

        } else if ("151".equals(id_banco)) {
            saida = " BANCO NOSSA CAIXA ";
        }
        return saida;
    }

    /**
     * Row bean fed to the report data source; exercicio and pago are never set by getRelatorio, so
     * in its rows they keep their default 0.
     */
    public static class Tabela implements Cloneable {

        private String banco;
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
        private double pago;
        private double vl_acrescimo;
        
        public double getVl_acrescimo() {
            return vl_acrescimo;
        }

        public void setVl_acrescimo(double vl_acrescimo) {
            this.vl_acrescimo = vl_acrescimo;
        }
        

        public double getPago() {
            return pago;
        }

        public void setPago(double pago) {
            this.pago = pago;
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
         * Shallow copy through Object.clone; the class implements Cloneable, and the checked
         * exception is only wrapped to satisfy the compiler.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
