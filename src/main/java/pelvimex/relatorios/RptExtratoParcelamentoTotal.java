/*
 * Produces a one-row summary of open installment-plan balances, split into overdue installments
 * and installments not yet due. The constructor opens a JDBC connection and shows a progress
 * dialog. exibirRelatorio reads the organ name and logo, calls getRelatorio over the same
 * connection, and then closes it; the connection is not reopened afterwards. The single map row
 * becomes a JRMapCollectionDataSource filled into extrato_parcelamento_total.jasper, with today's
 * date in long form as a parameter. The progress dialog is disposed once filling ends.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoParcelamentoTotal {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private String caminho = "";
    private Connection c = null;
    private double vl_total;
    private double vl_total_pago;
    private double vl_total_aberto;
    private double total_em_aberto;

    /**
     * The progress dialog is created with zero bounds and made visible before any query runs, so
     * the user sees feedback during the slow report work that follows.
     */
    public RptExtratoParcelamentoTotal(Dialog pai, Acesso a, String ordem, String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);

        c = acesso.novaTransacao();


        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint, so the label is drawn even while the calling thread stays
        // busy building the report.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString("NOME");
            logotipo_bytes = qry.getBytes("LOGOTIPO");
            // Closes the statement, but not the connection, because getRelatorio still needs c.
            qry.getStatement().close();
        } catch (Exception e) {
            // A failed lookup is only printed, and orgao stays null; the report is still produced
            // without it.
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // getRelatorio runs its query on c, so it must come before the close below.
        List lista = getRelatorio();
        try {
            c.close();
        } catch (Exception e) {
            System.out.println("Falha ao fechar conexao. " + e);
        }


        JRMapCollectionDataSource ds = new JRMapCollectionDataSource(lista);

        Date data = new Date();
        String date = null;
        // Produces the day, the full month name in the default locale, and the year, joined by "
        // de "; the result is upper-cased for the data parameter.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("data", date.toUpperCase());

        JasperPrint impressao = null;
        try {
            // The progress dialog is disposed as soon as filling ends, so it does not sit over the
            // viewer.
            impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamento_total.jasper"), parametros, ds);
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
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }


    }

    /**
     * Always returns a list holding exactly one HashMap. If the query fails, the error is shown,
     * and every total stays zero.
     */
    public List getRelatorio() {
        //---------Variaveis para somar os totais-------
        double principal = 0;
        double correcao = 0;
        double multa = 0;
        double juros = 0;
        double guia = 0;
        double acrescimo = 0;
        double principal2 = 0;
        double correcao2 = 0;
        double multa2 = 0;
        double juros2 = 0;
        double guia2 = 0;
        double acrescimo2 = 0;
        double soma_total = 0;
        double soma_total02 = 0;
        int controle = 0;

        List lista = new ArrayList();

        // Selects debts that have parceled items and are neither cancelled nor paid. The LEFT JOIN
        // with PE.ID_PETICAO IS NULL keeps only items without any petition, leaving out debts
        // under execution.
        String sql_auxiliar = "SELECT distinct d.id_divida\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND I.ID_DIVIDA_TIPO = D.ID_TIPO\n"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE\n"
                + " WHERE DI.PARCELADO = 1\n"
                + " AND D.CANCELADO_DIVIDA = 0\n"
                + " AND D.QUITADO = 0\n"
                + " AND PE.ID_PETICAO IS NULL";

        Date data = new Date();
        String date = null;
        // Today's date as dd/MM/yyyy is embedded as a string literal and compared with
        // DT_VENCIMENTO, so the database must accept that text format for dates.
        SimpleDateFormat f = new SimpleDateFormat("dd'/'MM'/'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Two aggregate selects without GROUP BY, each returning one row. GRUPO 1 sums unpaid
        // installments due before today, and GRUPO 2 sums those due today or later. ORDER BY 8
        // sorts on the GRUPO column, so the overdue row comes first.
        String sql = "SELECT SUM(DPI.VL_PRINCIPAL) AS PRINCIPAL, SUM(DPI.VL_CORRECAO) AS CORRECAO, SUM(DPI.VL_MULTA) AS MULTA, SUM(DPI.VL_JUROS) AS JUROS,\n"
                + " SUM(DPI.VL_GUIA) AS GUIA, SUM(DPI.VL_ACRESCIMO) AS ACRESCIMO, SUM(DPI.VL_TOTAL) AS TOTAL, 1 AS GRUPO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON (DI.ID_DIVIDA=D.ID_DIVIDA)\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON (DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA)\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON (DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA= DPI.ID_PESSOA)\n"
                + " WHERE DPI.DT_PAGAMENTO IS NULL \n"
                + " AND DP.CANCELADO_PARCELAMENTO = 0 AND DP.QUITADO = 0 AND DPI.DT_VENCIMENTO < '" + date + "'\n"
                + " AND D.ID_DIVIDA IN (" + sql_auxiliar + ")\n"
                + " UNION ALL\n"
                + " SELECT SUM(DPI.VL_PRINCIPAL) AS PRINCIPAL, SUM(DPI.VL_CORRECAO) AS CORRECAO, SUM(DPI.VL_MULTA) AS MULTA, SUM(DPI.VL_JUROS) AS JUROS,\n"
                + " SUM(DPI.VL_GUIA) AS GUIA, SUM(DPI.VL_ACRESCIMO) AS ACRESCIMO, SUM(DPI.VL_TOTAL) AS TOTAL, 2 AS GRUPO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON (DI.ID_DIVIDA=D.ID_DIVIDA)\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON (DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA)\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON (DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA= DPI.ID_PESSOA)\n"
                + " WHERE DPI.DT_PAGAMENTO IS NULL\n"
                + " AND DP.CANCELADO_PARCELAMENTO = 0 AND DP.QUITADO = 0 AND DPI.DT_VENCIMENTO >= '" + date + "'\n"
                + " AND D.ID_DIVIDA IN (" + sql_auxiliar + ")\n"
                + " ORDER BY 8";
        try {

            ResultSet rs = c.createStatement().executeQuery(sql);

            while (rs.next()) {
                // controle counts rows, so the first row fills the overdue variables and the
                // second fills the variables ending in 2.
                controle++;
                if (controle == 1) {
                    principal = rs.getDouble("PRINCIPAL");
                    correcao = rs.getDouble("CORRECAO");
                    multa = rs.getDouble("MULTA");
                    juros = rs.getDouble("JUROS");
                    guia = rs.getDouble("GUIA");
                    acrescimo = rs.getDouble("ACRESCIMO");
                }
                if (controle == 2) {
                    principal2 = rs.getDouble("PRINCIPAL");
                    correcao2 = rs.getDouble("CORRECAO");
                    multa2 = rs.getDouble("MULTA");
                    juros2 = rs.getDouble("JUROS");
                    guia2 = rs.getDouble("GUIA");
                    acrescimo2 = rs.getDouble("ACRESCIMO");

                }
            }
            rs.getStatement().close();

        } catch (Exception e) {
            Util.erro("Falha ao obter dados do relat\u00f3rio.", e);
        }
        HashMap row = new HashMap();

        // Totals are recomputed from the six components instead of read from TOTAL. For example,
        // 100 + 10 + 2 + 3 + 0 + 0 = 115. A SUM over no rows is NULL, which getDouble reads as 0.
        soma_total = (principal + correcao + multa + juros + guia + acrescimo);
        soma_total02 = (principal2 + correcao2 + multa2 + juros2 + guia2 + acrescimo2);

        // These keys are the field names the map data source exposes to the template, so renaming
        // one breaks the matching report field.
        row.put("principal", principal);
        row.put("correcao", correcao);
        row.put("multa", multa);
        row.put("juros", juros);
        row.put("guia", guia);
        row.put("acrescimo", acrescimo);

        row.put("principal2", principal2);
        row.put("correcao2", correcao2);
        row.put("multa2", multa2);
        row.put("juros2", juros2);
        row.put("guia2", guia2);
        row.put("acrescimo2", acrescimo2);
        row.put("total2", soma_total02);
        row.put("total", soma_total);

        lista.add(row);

        return lista;
    }
}
