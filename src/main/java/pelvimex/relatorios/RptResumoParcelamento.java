/*
 * Builds a Jasper summary report of debt installment agreements, grouped by agreement date and by
 * a numeric agreement form from 0 to 5. The constructor shows a progress dialog and opens a
 * connection. exibirRelatorio reads the organ name and logo, calls getRelatorio to turn several
 * SQL queries into a list of Tabela rows, and fills the compiled report through a SubRptDataSource
 * over that list. getRelatorio also adds up whole-search totals per form into one subRelatorio,
 * which it attaches only to the last Tabela row. The progress dialog is shared by all three steps,
 * so the constructor must run before exibirRelatorio, which disposes the dialog.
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

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Each instance serves one report run: it keeps the caller's filter and title, a progress dialog
 * and a connection that exibirRelatorio closes.
 */
public class RptResumoParcelamento {

    /**
     * Supplies both the JDBC connections (novaTransacao) and the EddyDataSource queries (newQuery)
     * used by the two report methods.
     */
    private Acesso acesso;
    /**
     * Pasted verbatim after WHERE in every query built by getRelatorio, so it must be a valid
     * condition where DIVIDA_PARCELAMENTO is aliased DP, as it is in each of those queries; an
     * empty string makes getRelatorio stop with an alert.
     */
    private String pesquisa = "";
    /**
     * Passed to the report as the "titulo" parameter.
     */
    private String titulo = "";
    /**
     * Chooses between opening the viewer (true) and printing at once (false); it starts true and
     * nothing in this class changes it.
     */
    private Boolean ver_tela = true;
    /**
     * Created and shown by the constructor, advanced by getRelatorio and disposed by
     * exibirRelatorio on both its success and failure paths.
     */
    private DlgProgresso progress;
    /**
     * Opened in the constructor; the only use made of it here is the close in exibirRelatorio's
     * finally block, and no query runs on it.
     */
    private Connection c = null;

    /**
     * Shows the progress dialog, owned by pai, before any query runs, so the user sees feedback
     * during the slow work that exibirRelatorio does later.
     */
    public RptResumoParcelamento(Dialog pai, Acesso a, String pesquisa, String titulo) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        progress = new DlgProgresso(pai, 0, 0);
        // This connection stays open until exibirRelatorio closes it, so every instance should be
        // followed by a call to that method.
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting with the dialog's own Graphics draws it at once rather than waiting for a later
        // repaint, so the label shows before the long queries start.
        progress.paint(progress.getGraphics());
    }

    /**
     * Runs the whole report: organ lookup, row building by getRelatorio, filling, then viewing or
     * printing. Failures are shown to the user through Util.erro and are not rethrown, so the
     * caller gets no signal beyond the message.
     */
    public void exibirRelatorio() {

        String orgao = null;
        // The organ is the one selected globally in Global.Orgao.id, quoted by Util.quotarStr
        // before being concatenated into the SQL.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;

        // Stays null when the organ has no logo or the lookup fails; the block at 83 checks for
        // that.
        byte[] logotipo_bytes = null;
        Connection con = null;

        try {
            con = acesso.novaTransacao();
            qry = con.createStatement().executeQuery(sql);
            // If the query returns no row, next() returns false and the following getString
            // throws, so the catch reports it while orgao and the logo stay null; the report is
            // still built afterwards.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Closes both the lookup connection and the constructor's connection c, on success and
            // on failure alike; any exception from closing is swallowed.
            try {
                if (con != null) {
                    con.close();
                }
                c.close();
            } catch (Exception e) {
            }
        }

        // With no logo bytes the icon keeps no image, so the "brasao" parameter below receives
        // null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            // Toolkit decodes the stored bytes in whatever image format it supports; the image
            // itself loads asynchronously.
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // May be an empty list, when the filter is empty or no group matches; the report is then
        // filled with no detail rows.
        List lista = getRelatorio(pesquisa);
        // The data source walks the list once, in the date-then-form order getRelatorio produced.
        SubRptDataSource ds = new SubRptDataSource(lista);

        // These keys must match the parameter names declared in the compiled resumo_parcelamento
        // report.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        JasperPrint impressao = null;
        try {

            // Loaded from the classpath; getResourceAsStream returns null when the resource is
            // absent, which is why the close below checks for null.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/resumo_parcelamento.jasper");
            try {
                // Filling pulls each row through ds.next() and ds.getFieldValue(); sub-report
                // values reach the report through the "subrpt" field.
                impressao = JasperFillManager.fillReport(input, parametros, ds);
            } finally {
                if (input != null) input.close();
            }

            // Filling is the last long step, so the progress dialog is closed here before the
            // viewer opens or printing starts.
            progress.dispose();

            if (ver_tela) {
                // The false argument keeps the JVM running when the user closes the viewer window.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while modal dialogs of the
                // application, such as pai, remain open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // With false as the second argument the report goes to the default printer with no
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Any failure in loading, filling, viewing or printing ends here: the dialog is
            // disposed and the error is shown, not rethrown.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }

    }

    /**
     * Returns one Tabela per (date, form) group that has debt items, ordered by date then form,
     * with installment sums split into up-front and installment parts; the last row also carries a
     * one-element subrpt list of whole-search totals. The parameter shadows the field of the same
     * name, so the empty check below acts on the argument.
     */
    public List getRelatorio(String pesquisa) {
        // Per-group sums, one pair per form; they are reset at the start of each outer row and
        // only the pair matching that row's form is copied into its Tabela.
        double vl_total_avista_normal = 0.0;
        double vl_total_parcelado_normal = 0.0;

        double vl_total_avista_pia = 0.0;
        double vl_total_parcelado_pia = 0.0;

        double vl_total_avista_refis = 0.0;
        double vl_total_parcelado_refis = 0.0;

        double vl_total_avista_recred = 0.0;
        double vl_total_parcelado_recred = 0.0;

        double vl_total_avista_quite_facil = 0.0;
        double vl_total_parcelado_quite_facil = 0.0;

        double vl_total_avista_rec_credito = 0.0;
        double vl_total_parcelado_rec_credito = 0.0;

        // Whole-search sums for the sub-report; never reset, they gather every item the filter
        // matches, whatever its date.
        double total_avista_normal = 0.0;
        double total_avista_pia = 0.0;
        double total_avista_refis = 0.0;

        double total_parcelado_normal = 0.0;
        double total_parcelado_pia = 0.0;
        double total_parcelado_refis = 0.0;
        double total_avista_recred = 0.0;
        double total_parcelado_recred = 0.0;

        double total_avista_quite_facil = 0.0;
        double total_parcelado_quite_facil = 0.0;

        double total_avista_rec_credito = 0.0;
        double total_parcelado_rec_credito = 0.0;

        // Form labels declared outside the loop and never reset: once an item of a form has been
        // seen, its label stays set for all later rows, and a row whose form had no item on its
        // date or any earlier processed date gets a null label.
        String tipo_normal = null;
        String tipo_pia = null;
        String tipo_refis = null;
        String tipo_recred = null;
        String tipo_quite_facil = null;
        String tipo_rec_credito = null;

        List lista = new ArrayList();

        // A null filter would throw NullPointerException here; an empty one gives an alert and an
        // empty list, and no query runs.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        // The inner PARCELADO query sums VL_GUIA per form and date before DIVIDA_ITEM is joined,
        // so the guide sum is not multiplied by the item count: an agreement with VL_GUIA 300.00
        // and 3 items adds 300.00, not 900.00. The outer query joins back to the agreements of the
        // same date and form and sums the four origin components of their items. Grouping by
        // PARCELADO.VL_GUIA keeps that pre-summed value as one column.
        String sql1
                = " SELECT DP.FORMA_PARCELAMENTO, PARCELADO.VL_GUIA, "
                + "SUM(VL_PRINCIPAL_ORIGEM + VL_CORRECAO_ORIGEM + VL_JUROS_ORIGEM + VL_MULTA_ORIGEM) AS TOTAL_ORIGEM, "
                + "DT_PARCELAMENTO AS DATA "
                + "FROM "
                + " (SELECT DP.FORMA_PARCELAMENTO, DT_PARCELAMENTO AS DATA, SUM(DP.VL_GUIA) AS VL_GUIA FROM DIVIDA_PARCELAMENTO DP"
                + "\t WHERE " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0"
                + " GROUP BY DP.FORMA_PARCELAMENTO, DT_PARCELAMENTO) PARCELADO "
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.DT_PARCELAMENTO = PARCELADO.DATA "
                + " AND DP.FORMA_PARCELAMENTO = PARCELADO.FORMA_PARCELAMENTO\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                + "WHERE " + pesquisa + "\n AND DP.CANCELADO_PARCELAMENTO=0\n"
                + "GROUP BY  DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO, PARCELADO.VL_GUIA\n"
                + "ORDER BY DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO";

        // Each query text is written to standard output before it runs.
        System.out.println(sql1);
        EddyDataSource.Query rs = acesso.newQuery(sql1);
        // The maximum set here is replaced at 202 by the count of the quantity query.
        progress.setMaxProgress(rs.getRowCount());

        // Counts non-cancelled agreements per form and date, with the same date-then-form order as
        // sql1 so both results can be walked in step. Because sql1 requires items through an inner
        // join, its groups are a subset of these.
        String sql_quantidade
                = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO, DP.DT_PARCELAMENTO  "
                + "\t\nFROM DIVIDA_PARCELAMENTO DP \t\n"
                + "WHERE " + pesquisa + "\n"
                + "AND DP.CANCELADO_PARCELAMENTO=0\n"
                + "GROUP BY FORMA_PARCELAMENTO, DP.DT_PARCELAMENTO\n"
                + "ORDER BY DP.DT_PARCELAMENTO, DP.FORMA_PARCELAMENTO";

        System.out.println(sql_quantidade);
        EddyDataSource.Query rs1 = acesso.newQuery(sql_quantidade);
        progress.setMaxProgress(rs1.getRowCount());

        // With no groups, the method returns before the totals block, so lista.get(lista.size() -
        // 1) at 703 is never reached with an empty list.
        if (rs.getRowCount() == 0) {
            return lista;
        }

        // Reassigned for each group just before it is stored, so no value carries over between
        // rows.
        double total_divida = 0.0;

        while (rs.next()) {

            // Merge step: the empty loop body is intended, since the condition alone advances rs1
            // until its form and date equal those of the current rs row. This works because both
            // results share one order and rs1 holds every rs group. Example: rs1 holds
            // (D1,0),(D1,1),(D2,0) and rs holds (D1,1),(D2,0); the first pass skips (D1,0) and
            // stops on (D1,1), the second stops on (D2,0).
            while (rs1.next() && !(rs1.getInt("FORMA_PARCELAMENTO") == rs.getInt("FORMA_PARCELAMENTO")
                    && rs1.getDate("DT_PARCELAMENTO").equals(rs.getDate("DATA")))) {
            }
            Tabela tab = new Tabela();
            // Sums from the previous group are cleared so each row holds only its own date.
            vl_total_avista_normal = 0.0;
            vl_total_parcelado_normal = 0.0;

            vl_total_avista_pia = 0.0;
            vl_total_parcelado_pia = 0.0;

            vl_total_avista_refis = 0.0;
            vl_total_parcelado_refis = 0.0;

            vl_total_avista_recred = 0.0;
            vl_total_parcelado_recred = 0.0;

            vl_total_avista_quite_facil = 0.0;
            vl_total_parcelado_quite_facil = 0.0;

            vl_total_avista_rec_credito = 0.0;
            vl_total_parcelado_rec_credito = 0.0;

            // Reads every non-cancelled installment item of every form on this group's date,
            // joined on both agreement id and person id. Because the query does not filter by
            // form, a date with several form groups reads the same items once per group, and only
            // the sums of the matching form are used at 392.
            String sql = " SELECT DP.FORMA_PARCELAMENTO, DP.TIPO_PAGAMENTO, DPI.VL_TOTAL AS VL_TOTAL, "
                    + " DP.ID_PARCELAMENTO, DPI.PARCELA, DP.DT_PARCELAMENTO AS DATA FROM DIVIDA_PARCELAMENTO DP "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                    + " AND DPI.ID_PESSOA = DP.ID_PESSOA WHERE " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0 AND "
                    + " DP.DT_PARCELAMENTO = " + Util.parseSqlDate(rs.getDate("DATA")) + " AND DPI.CANCELADO_PAGAMENTO=0 ORDER BY DP.DT_PARCELAMENTO, DP.TIPO_PAGAMENTO ";

            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // Each item read advances the progress bar by one step.
            while (qry.next()) {
                progress.setProgress(progress.getProgress() + 1);

                //NORMAL
                if (qry.getInt("FORMA_PARCELAMENTO") == 0) {
                    // Classification rule, the same for every form here and in the totals loop:
                    // TIPO_PAGAMENTO 1 is counted as up-front, 2 as installment, and 3 or 4 by
                    // PARCELA, where 1 is up-front and above 1 is installment. PARCELA 0 or below,
                    // and any other TIPO_PAGAMENTO, add nothing, although for 3 and 4 the label is
                    // still set. Example in form 0: (tipo 1, 100.00), (tipo 3, parcela 1, 40.00),
                    // (tipo 3, parcela 2, 40.00) give 140.00 up-front and 40.00 in installments.
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_normal = vl_total_avista_normal + qry.getDouble("VL_TOTAL");
                        tipo_normal = "NORMAL";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_normal = vl_total_parcelado_normal + qry.getDouble("VL_TOTAL");
                        tipo_normal = "NORMAL";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        // For payment types 3 and 4, only the first installment counts as
                        // up-front.
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_normal = vl_total_avista_normal + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_normal = vl_total_parcelado_normal + qry.getDouble("VL_TOTAL");
                        }
                        tipo_normal = "NORMAL";

                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_normal = vl_total_avista_normal + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_normal = vl_total_parcelado_normal + qry.getDouble("VL_TOTAL");
                        }
                        tipo_normal = "NORMAL";
                    }

                    //PIA
                } else if (qry.getInt("FORMA_PARCELAMENTO") == 1) {
                    // Form 1 uses the same rule, with its own accumulators and the label PIA.
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_pia = vl_total_avista_pia + qry.getDouble("VL_TOTAL");
                        tipo_pia = "PIA";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_pia = vl_total_parcelado_pia + qry.getDouble("VL_TOTAL");
                        tipo_pia = "PIA";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_pia = vl_total_avista_pia + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_pia = vl_total_parcelado_pia + qry.getDouble("VL_TOTAL");
                        }
                        tipo_pia = "PIA";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_pia = vl_total_avista_pia + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_pia = vl_total_parcelado_pia + qry.getDouble("VL_TOTAL");
                        }
                        tipo_pia = "PIA";
                    }

                    //REFIS
                } else if (qry.getInt("FORMA_PARCELAMENTO") == 2) {
                    // Form 2 uses the same rule with the label REFIS.
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_refis = vl_total_avista_refis + qry.getDouble("VL_TOTAL");
                        tipo_refis = "REFIS";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_refis = vl_total_parcelado_refis + qry.getDouble("VL_TOTAL");
                        tipo_refis = "REFIS";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_refis = vl_total_avista_refis + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_refis = vl_total_parcelado_refis + qry.getDouble("VL_TOTAL");
                        }
                        tipo_refis = "REFIS";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_refis = vl_total_avista_refis + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_refis = vl_total_parcelado_refis + qry.getDouble("VL_TOTAL");
                        }
                        tipo_refis = "REFIS";
                    }
                } //RECRED
                else if (qry.getInt("FORMA_PARCELAMENTO") == 3) {
                    // Form 3 uses the same rule with the label RECRED.
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_recred = vl_total_avista_recred + qry.getDouble("VL_TOTAL");
                        tipo_recred = "RECRED";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_recred = vl_total_parcelado_recred + qry.getDouble("VL_TOTAL");
                        tipo_recred = "RECRED";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_recred = vl_total_avista_recred + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_recred = vl_total_parcelado_recred + qry.getDouble("VL_TOTAL");
                        }
                        tipo_recred = "RECRED";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_recred = vl_total_avista_recred + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_recred = vl_total_parcelado_recred + qry.getDouble("VL_TOTAL");
                        }
                        tipo_recred = "RECRED";
                    }
                } //QUITE FACIL
                else if (qry.getInt("FORMA_PARCELAMENTO") == 4) {
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_quite_facil = vl_total_avista_quite_facil + qry.getDouble("VL_TOTAL");
                        // The accented label text appears in the report exactly as written.
                        tipo_quite_facil = "QUITE FÁCIL";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_quite_facil = vl_total_parcelado_quite_facil + qry.getDouble("VL_TOTAL");
                        tipo_quite_facil = "QUITE FÁCIL";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_quite_facil = vl_total_avista_quite_facil + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_quite_facil = vl_total_parcelado_quite_facil + qry.getDouble("VL_TOTAL");
                        }
                        tipo_quite_facil = "QUITE FÁCIL";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_quite_facil = vl_total_avista_quite_facil + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_quite_facil = vl_total_parcelado_quite_facil + qry.getDouble("VL_TOTAL");
                        }
                        tipo_quite_facil = "QUITE FÁCIL";
                    }

                    //RECUPERAÇÃO DE CRÉDITO 
                } else if (qry.getInt("FORMA_PARCELAMENTO") == 5) {
                    // Form 5 is the last form handled; items of any form outside 0 to 5 are read
                    // and counted in progress but add to no sum.
                    if (qry.getInt("TIPO_PAGAMENTO") == 1) {
                        vl_total_avista_rec_credito = vl_total_avista_rec_credito + qry.getDouble("VL_TOTAL");
                        tipo_rec_credito = "RECUPERAÇÃO CRÉDITO";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 2) {
                        vl_total_parcelado_rec_credito = vl_total_parcelado_rec_credito + qry.getDouble("VL_TOTAL");
                        tipo_rec_credito = "RECUPERAÇÃO CRÉDITO";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 3) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_rec_credito = vl_total_avista_rec_credito + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_rec_credito = vl_total_parcelado_rec_credito + qry.getDouble("VL_TOTAL");
                        }
                        tipo_rec_credito = "RECUPERAÇÃO CRÉDITO";
                    } else if (qry.getInt("TIPO_PAGAMENTO") == 4) {
                        if (qry.getInt("PARCELA") == 1) {
                            vl_total_avista_rec_credito = vl_total_avista_rec_credito + qry.getDouble("VL_TOTAL");
                        } else if (qry.getInt("PARCELA") > 1) {
                            vl_total_parcelado_rec_credito = vl_total_parcelado_rec_credito + qry.getDouble("VL_TOTAL");
                        }
                        tipo_rec_credito = "RECUPERAÇÃO CRÉDITO";
                    }
                }
            }

            // Copies the accumulators of this row's own form; the other forms' sums from the same
            // items are discarded. The total is up-front plus installment, so the example at 249
            // gives 140.00 + 40.00 = 180.00.
            if (rs.getInt("FORMA_PARCELAMENTO") == 0) {// Normal
                tab.setVl_vista(vl_total_avista_normal);
                tab.setVl_parcelado(vl_total_parcelado_normal);
                total_divida = vl_total_avista_normal + vl_total_parcelado_normal;
                tab.setTotal_divida(total_divida);
                // The guide and origin values come from the sql1 row and cover all agreements of
                // this form and date.
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                // Read from the rs1 row that the merge loop at 212 positioned on the same form and
                // date.
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_normal);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 1) {//PIA
                tab.setVl_vista(vl_total_avista_pia);
                tab.setVl_parcelado(vl_total_parcelado_pia);
                total_divida = vl_total_avista_pia + vl_total_parcelado_pia;
                tab.setTotal_divida(total_divida);
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_pia);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 2) {//REFIS
                tab.setVl_vista(vl_total_avista_refis);
                tab.setVl_parcelado(vl_total_parcelado_refis);
                total_divida = vl_total_avista_refis + vl_total_parcelado_refis;
                tab.setTotal_divida(total_divida);
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_refis);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 3) {//RECRED
                tab.setVl_vista(vl_total_avista_recred);
                tab.setVl_parcelado(vl_total_parcelado_recred);
                total_divida = vl_total_avista_recred + vl_total_parcelado_recred;
                tab.setTotal_divida(total_divida);
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_recred);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 4) {//QUITE FACIL
                tab.setVl_vista(vl_total_avista_quite_facil);
                tab.setVl_parcelado(vl_total_parcelado_quite_facil);
                total_divida = vl_total_avista_quite_facil + vl_total_parcelado_quite_facil;
                tab.setTotal_divida(total_divida);
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_quite_facil);
            } else if (rs.getInt("FORMA_PARCELAMENTO") == 5) {//RECUPERACAO CREDITO
                tab.setVl_vista(vl_total_avista_rec_credito);
                tab.setVl_parcelado(vl_total_parcelado_rec_credito);
                total_divida = vl_total_avista_rec_credito + vl_total_parcelado_rec_credito;
                tab.setTotal_divida(total_divida);
                tab.setVl_guia(rs.getDouble("VL_GUIA"));
                tab.setVl_total_origem(rs.getDouble("TOTAL_ORIGEM"));
                tab.setQuantidade(rs1.getInt("QUANTIDADE"));
                tab.setForma_parcelamento(tipo_rec_credito);
            }

            // Set for every group; a group whose form lies outside 0 to 5 keeps zero values and a
            // null label.
            tab.setDt_parcelamento(rs.getDate("DATA"));
            lista.add(tab);

        }

        // Stays null if the totals block fails before it is created, in which case no row receives
        // a sub-report.
        ArrayList arrsub = null;

        // Any failure in the totals queries is printed and shown, and lista is then returned
        // without a sub-report on its last row.
        try {

            // Same item filter as the per-date query but with no date restriction, so each item is
            // read once and summed over the whole search.
            String sql_sub = " SELECT DP.FORMA_PARCELAMENTO, DP.TIPO_PAGAMENTO, DPI.VL_TOTAL AS VL_TOTAL, "
                    + " DP.ID_PARCELAMENTO, DPI.PARCELA FROM DIVIDA_PARCELAMENTO DP "
                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                    + " AND DPI.ID_PESSOA = DP.ID_PESSOA WHERE "
                    + " " + pesquisa + " AND DP.CANCELADO_PARCELAMENTO=0 AND DPI.CANCELADO_PAGAMENTO=0 ORDER BY DP.TIPO_PAGAMENTO, DP.DT_PARCELAMENTO";

            System.out.println(sql_sub);
            EddyDataSource.Query rs2 = acesso.newQuery(sql_sub);

            // Applies the classification rule described at 249, but into the whole-search total_*
            // sums.
            while (rs2.next()) {
                progress.setProgress(progress.getProgress() + 1);

                //NORMAL
                if (rs2.getInt("FORMA_PARCELAMENTO") == 0) {
                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_normal = total_avista_normal + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_normal = total_parcelado_normal + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_normal = total_avista_normal + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_normal = total_parcelado_normal + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_normal = total_avista_normal + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_normal = total_parcelado_normal + rs2.getDouble("VL_TOTAL");
                        }
                    }
                    //PIA
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 1) {

                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_pia = total_avista_pia + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_pia = total_parcelado_pia + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_pia = total_avista_pia + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_pia = total_parcelado_pia + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_pia = total_avista_pia + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_pia = total_parcelado_pia + rs2.getDouble("VL_TOTAL");
                        }
                    }

                    //REFIS
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 2) {

                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_refis = total_avista_refis + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_refis = total_parcelado_refis + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_refis = total_avista_refis + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_refis = total_parcelado_refis + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_refis = total_avista_refis + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_refis = total_parcelado_refis + rs2.getDouble("VL_TOTAL");
                        }
                    }

                    //RECRED
                } else if (rs2.getInt("FORMA_PARCELAMENTO") == 3) {

                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_recred = total_avista_recred + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_recred = total_parcelado_recred + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_recred = total_avista_recred + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_recred = total_parcelado_recred + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_recred = total_avista_recred + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_recred = total_parcelado_recred + rs2.getDouble("VL_TOTAL");
                        }
                    }

                } 
                //QUITE FACIL
                else if (rs2.getInt("FORMA_PARCELAMENTO") == 4) {

                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_quite_facil = total_avista_quite_facil + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_quite_facil = total_parcelado_quite_facil + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_quite_facil = total_avista_quite_facil + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_quite_facil = total_parcelado_quite_facil + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_quite_facil = total_avista_quite_facil + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_quite_facil = total_parcelado_quite_facil + rs2.getDouble("VL_TOTAL");
                        }
                    }
                } 
                else if (rs2.getInt("FORMA_PARCELAMENTO") == 5) {

                    if (rs2.getInt("TIPO_PAGAMENTO") == 1) {
                        total_avista_rec_credito = total_avista_rec_credito + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 2) {
                        total_parcelado_rec_credito = total_parcelado_rec_credito + rs2.getDouble("VL_TOTAL");
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 3) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_rec_credito = total_avista_rec_credito + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_rec_credito = total_parcelado_rec_credito + rs2.getDouble("VL_TOTAL");
                        }
                    } else if (rs2.getInt("TIPO_PAGAMENTO") == 4) {
                        if (rs2.getInt("PARCELA") == 1) {
                            total_avista_rec_credito = total_avista_rec_credito + rs2.getDouble("VL_TOTAL");
                        } else if (rs2.getInt("PARCELA") > 1) {
                            total_parcelado_rec_credito = total_parcelado_rec_credito + rs2.getDouble("VL_TOTAL");
                        }
                    }
                }

            }

            // Origin totals per form across all dates, summed over the debt items of non-cancelled
            // agreements.
            String sql_tot_origem
                    = " SELECT DP.FORMA_PARCELAMENTO,   "
                    + "SUM(VL_PRINCIPAL_ORIGEM + VL_CORRECAO_ORIGEM + VL_JUROS_ORIGEM + VL_MULTA_ORIGEM) AS TOTAL_ORIGEM\n"
                    + "FROM  DIVIDA_PARCELAMENTO DP\n"
                    + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                    + "WHERE " + pesquisa + "\n"
                    + "AND DP.CANCELADO_PARCELAMENTO=0\n"
                    + "GROUP BY  DP.FORMA_PARCELAMENTO\n"
                    + "ORDER BY DP.FORMA_PARCELAMENTO";

            System.out.println(sql_tot_origem);
            EddyDataSource.Query rs3 = acesso.newQuery(sql_tot_origem);
            progress.setMaxProgress(rs3.getRowCount());

            // Agreement counts per form, ordered like sql_tot_origem so the merge at 636 can pair
            // them; forms with agreements but no items appear here only.
            String sql_tot_quantidade
                    = "SELECT COUNT(*) AS QUANTIDADE, FORMA_PARCELAMENTO  "
                    + "\t\nFROM DIVIDA_PARCELAMENTO DP \t\n"
                    + "WHERE " + pesquisa + "\n"
                    + "AND DP.CANCELADO_PARCELAMENTO=0\t\n"
                    + "GROUP BY FORMA_PARCELAMENTO\n"
                    + "ORDER BY FORMA_PARCELAMENTO";

            System.out.println(sql_tot_quantidade);
            EddyDataSource.Query rs4 = acesso.newQuery(sql_tot_quantidade);

            // Forms absent from the results keep these zero values in the sub-report.
            double vl_tot_origem_normal = 0.0;
            double vl_tot_origem_pia = 0.0;
            double vl_tot_origem_refis = 0.0;
            double vl_tot_origem_recred = 0.0;
            double vl_tot_origem_quite_facil = 0.0;
            double vl_tot_origem_rec_credito = 0.0;

            int tot_normal = 0;
            int tot_pia = 0;
            int tot_refis = 0;
            int tot_recred = 0;
            int tot_quite_facil = 0;
            int tot_rec_credito = 0;

            // Each form row stores its origin sum and, from the paired rs4 row, its agreement
            // count.
            while (rs3.next()) {
                // Same merge technique as at 212: the empty body is intended, and the condition
                // advances rs4 to the row whose form equals rs3's.
                while (rs4.next() && rs4.getInt("FORMA_PARCELAMENTO") != rs3.getInt("FORMA_PARCELAMENTO")) {
                }

                if (rs3.getInt("FORMA_PARCELAMENTO") == 0) {
                    vl_tot_origem_normal = rs3.getDouble("TOTAL_ORIGEM");
                    tot_normal = rs4.getInt("QUANTIDADE");
                } else if (rs3.getInt("FORMA_PARCELAMENTO") == 1) {
                    vl_tot_origem_pia = rs3.getDouble("TOTAL_ORIGEM");
                    tot_pia = rs4.getInt("QUANTIDADE");
                } else if (rs3.getInt("FORMA_PARCELAMENTO") == 2) {
                    vl_tot_origem_refis = rs3.getDouble("TOTAL_ORIGEM");
                    tot_refis = rs4.getInt("QUANTIDADE");
                } else if (rs3.getInt("FORMA_PARCELAMENTO") == 3) {
                    vl_tot_origem_recred = rs3.getDouble("TOTAL_ORIGEM");
                    tot_recred = rs4.getInt("QUANTIDADE");
                }else if (rs3.getInt("FORMA_PARCELAMENTO") == 4) {
                    vl_tot_origem_quite_facil = rs3.getDouble("TOTAL_ORIGEM");
                    tot_quite_facil = rs4.getInt("QUANTIDADE");
                }else if (rs3.getInt("FORMA_PARCELAMENTO") == 5) {
                    vl_tot_origem_rec_credito = rs3.getDouble("TOTAL_ORIGEM");
                    tot_rec_credito = rs4.getInt("QUANTIDADE");
                }
            }

            Tabela tab = new Tabela();
            subRelatorio sub = null;
            // A one-element list, because the sub-report reads its data through a collection data
            // source built from this list.
            arrsub = new ArrayList();

            // One object holds all six forms side by side with fixed labels, so forms that the
            // search did not match still appear with zero values.
            sub = new subRelatorio();
            sub.setSum_vista_normal(total_avista_normal);
            sub.setSum_parcelado_normal(total_parcelado_normal);
            sub.setVl_tot_origem_normal(vl_tot_origem_normal);
            sub.setTot_normal(tot_normal);
            sub.setParcelamento_normal("NORMAL");

            sub.setSum_vista_pia(total_avista_pia);
            sub.setSum_parcelado_pia(total_parcelado_pia);
            sub.setVl_tot_origem_pia(vl_tot_origem_pia);
            sub.setTot_pia(tot_pia);
            sub.setParcelamento_pia("PIA");

            sub.setSum_vista_refis(total_avista_refis);
            sub.setSum_parcelado_refis(total_parcelado_refis);
            sub.setVl_tot_origem_refis(vl_tot_origem_refis);
            sub.setTot_refis(tot_refis);
            sub.setParcelamento_refis("REFIS");

            sub.setSum_vista_recred(total_avista_recred);
            sub.setSum_parcelado_recred(total_parcelado_recred);
            sub.setVl_tot_origem_recred(vl_tot_origem_recred);
            sub.setTot_recred(tot_recred);
            sub.setParcelamento_recred("RECRED");

            sub.setSum_vista_quite_facil(total_avista_quite_facil);
            sub.setSum_parcelado_quite_facil(total_parcelado_quite_facil);
            sub.setVl_tot_origem_quite_facil(vl_tot_origem_quite_facil);
            sub.setTot_quite_facil(tot_quite_facil);
            sub.setParcelamento_quite_facil("QUITE FÁCIL");
            
            sub.setSum_vista_rec_credito(total_avista_rec_credito);
            sub.setSum_parcelado_rec_credito(total_parcelado_rec_credito);
            sub.setVl_tot_origem_rec_credito(vl_tot_origem_rec_credito);
            sub.setTot_rec_credito(tot_rec_credito);
            sub.setParcelamento_rec_credito("RECUPERAÇÃO CRÉDITO");

            arrsub.add(sub);

            // The early return at 204 ensures lista has at least one row here; every other row
            // keeps a null subrpt.
            tab = (Tabela) lista.get(lista.size() - 1);

            tab.setSubrpt(arrsub);

        } catch (Exception e) {
            // The stack trace goes to standard error and the message to the user; the exception is
            // not rethrown.
            e.printStackTrace();
            Util.mensagemErro(e.toString());

        }

        // Holds the rows built so far even when the totals block failed.
        return lista;
    }

    /**
     * One detail row of the report, for one date and one form. It is static, so it can be built
     * without an outer instance, and SubRptDataSource reads it through its getters.
     */
    public static class Tabela implements Cloneable {

        /**
         * Up-front and installment sums from the classification rule; total_divida holds their
         * sum.
         */
        private double vl_vista;
        private double vl_parcelado;
        /**
         * Sum of principal, correction, interest and fine origin values of the group's debt items.
         */
        private double vl_total_origem;
        private double total_divida;
        /**
         * Sum of VL_GUIA over the group's agreements, taken before the item join.
         */
        private double vl_guia;
        /**
         * Display label of the form, which may be null or left over from an earlier row, as
         * explained at 158.
         */
        private String forma_parcelamento;
        /**
         * Number of non-cancelled agreements in the group.
         */
        private int quantidade;
        private Date dt_parcelamento;
        /**
         * Null on every row except the last, which holds the one-element list of subRelatorio
         * totals.
         */
        private ArrayList subrpt;

        public ArrayList getSubrpt() {
            return subrpt;
        }

        public void setSubrpt(ArrayList subrpt) {
            this.subrpt = subrpt;
        }

        public double getVl_guia() {
            return vl_guia;
        }

        public void setVl_guia(double vl_guia) {
            this.vl_guia = vl_guia;
        }

        public double getTotal_divida() {
            return total_divida;
        }

        public void setTotal_divida(double total_divida) {
            this.total_divida = total_divida;
        }

        public double getVl_total_origem() {
            return vl_total_origem;
        }

        public void setVl_total_origem(double vl_total_origem) {
            this.vl_total_origem = vl_total_origem;
        }

        public Date getDt_parcelamento() {
            return dt_parcelamento;
        }

        public void setDt_parcelamento(Date dt_parcelamento) {
            this.dt_parcelamento = dt_parcelamento;
        }

        public double getVl_parcelado() {
            return vl_parcelado;
        }

        public void setVl_parcelado(double vl_parcelado) {
            this.vl_parcelado = vl_parcelado;
        }

        public double getVl_vista() {
            return vl_vista;
        }

        public void setVl_vista(double vl_vista) {
            this.vl_vista = vl_vista;
        }

        public int getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(int quantidade) {
            this.quantidade = quantidade;
        }

        public String getForma_parcelamento() {
            return forma_parcelamento;
        }

        public void setForma_parcelamento(String forma_parcelamento) {
            this.forma_parcelamento = forma_parcelamento;
        }

        /**
         * Returns a shallow copy made by Object.clone: the Date and the subrpt list are shared
         * with the original, so changing either through the copy affects both.
         */
        public Tabela clonar() {

            Tabela tb = null;

            try {
                tb = (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                // Tabela implements Cloneable, so Object.clone does not throw here; the wrap into
                // an unchecked exception only satisfies the checked signature.
                throw new RuntimeException(ex);
            }
            return tb;

        }
    }

    /**
     * Whole-search totals for the six forms, read by a JRBeanCollectionDataSource through its
     * getters, so the sub-report's field names must match the bean property names those getters
     * imply, such as sum_vista_normal. As a non-static inner class, it needs an enclosing
     * RptResumoParcelamento instance, which getRelatorio supplies.
     */
    public class subRelatorio {

        /**
         * For each form the class keeps the same five values: up-front sum, installment sum,
         * label, origin total and agreement count.
         */
        private double sum_vista_normal;
        private double sum_parcelado_normal;
        private String parcelamento_normal;
        private double sum_vista_pia;
        private double sum_parcelado_pia;
        private String parcelamento_pia;
        private double sum_vista_refis;
        private double sum_parcelado_refis;
        private String parcelamento_refis;
        /**
         * Origin totals per form, filled from the per-form origin query.
         */
        private double vl_tot_origem_normal;
        private double vl_tot_origem_pia;
        private double vl_tot_origem_refis;
        /**
         * Agreement counts per form, filled from the per-form count query.
         */
        private int tot_normal;
        private int tot_pia;
        private int tot_refis;

        /**
         * The RECRED, QUITE FÁCIL and recuperação de crédito forms follow the same five-value
         * pattern.
         */
        private double sum_vista_recred;
        private double sum_parcelado_recred;
        private String parcelamento_recred;
        private double vl_tot_origem_recred;
        private int tot_recred;

        private double sum_vista_quite_facil;
        private double sum_parcelado_quite_facil;
        private String parcelamento_quite_facil;
        private double vl_tot_origem_quite_facil;
        private int tot_quite_facil;

        private double sum_vista_rec_credito;
        private double sum_parcelado_rec_credito;
        private String parcelamento_rec_credito;
        private double vl_tot_origem_rec_credito;
        private int tot_rec_credito;

        public int getTot_normal() {
            return tot_normal;
        }

        public void setTot_normal(int tot_normal) {
            this.tot_normal = tot_normal;
        }

        public int getTot_pia() {
            return tot_pia;
        }

        public void setTot_pia(int tot_pia) {
            this.tot_pia = tot_pia;
        }

        public int getTot_refis() {
            return tot_refis;
        }

        public void setTot_refis(int tot_refis) {
            this.tot_refis = tot_refis;
        }

        public double getVl_tot_origem_normal() {
            return vl_tot_origem_normal;
        }

        public void setVl_tot_origem_normal(double vl_tot_origem_normal) {
            this.vl_tot_origem_normal = vl_tot_origem_normal;
        }

        public double getVl_tot_origem_pia() {
            return vl_tot_origem_pia;
        }

        public void setVl_tot_origem_pia(double vl_tot_origem_pia) {
            this.vl_tot_origem_pia = vl_tot_origem_pia;
        }

        public double getVl_tot_origem_refis() {
            return vl_tot_origem_refis;
        }

        public void setVl_tot_origem_refis(double vl_tot_origem_refis) {
            this.vl_tot_origem_refis = vl_tot_origem_refis;
        }

        public String getParcelamento_normal() {
            return parcelamento_normal;
        }

        public void setParcelamento_normal(String parcelamento_normal) {
            this.parcelamento_normal = parcelamento_normal;
        }

        public String getParcelamento_pia() {
            return parcelamento_pia;
        }

        public void setParcelamento_pia(String parcelamento_pia) {
            this.parcelamento_pia = parcelamento_pia;
        }

        public String getParcelamento_refis() {
            return parcelamento_refis;
        }

        public void setParcelamento_refis(String parcelamento_refis) {
            this.parcelamento_refis = parcelamento_refis;
        }

        public double getSum_parcelado_normal() {
            return sum_parcelado_normal;
        }

        public void setSum_parcelado_normal(double sum_parcelado_normal) {
            this.sum_parcelado_normal = sum_parcelado_normal;
        }

        public double getSum_parcelado_pia() {
            return sum_parcelado_pia;
        }

        public void setSum_parcelado_pia(double sum_parcelado_pia) {
            this.sum_parcelado_pia = sum_parcelado_pia;
        }

        public double getSum_parcelado_refis() {
            return sum_parcelado_refis;
        }

        public void setSum_parcelado_refis(double sum_parcelado_refis) {
            this.sum_parcelado_refis = sum_parcelado_refis;
        }

        public double getSum_vista_normal() {
            return sum_vista_normal;
        }

        public void setSum_vista_normal(double sum_vista_normal) {
            this.sum_vista_normal = sum_vista_normal;
        }

        public double getSum_vista_pia() {
            return sum_vista_pia;
        }

        public void setSum_vista_pia(double sum_vista_pia) {
            this.sum_vista_pia = sum_vista_pia;
        }

        public double getSum_vista_refis() {
            return sum_vista_refis;
        }

        public void setSum_vista_refis(double sum_vista_refis) {
            this.sum_vista_refis = sum_vista_refis;
        }

        public double getSum_vista_recred() {
            return sum_vista_recred;
        }

        public void setSum_vista_recred(double sum_vista_recred) {
            this.sum_vista_recred = sum_vista_recred;
        }

        public double getSum_parcelado_recred() {
            return sum_parcelado_recred;
        }

        public void setSum_parcelado_recred(double sum_parcelado_recred) {
            this.sum_parcelado_recred = sum_parcelado_recred;
        }

        public String getParcelamento_recred() {
            return parcelamento_recred;
        }

        public void setParcelamento_recred(String parcelamento_recred) {
            this.parcelamento_recred = parcelamento_recred;
        }

        public double getVl_tot_origem_recred() {
            return vl_tot_origem_recred;
        }

        public void setVl_tot_origem_recred(double vl_tot_origem_recred) {
            this.vl_tot_origem_recred = vl_tot_origem_recred;
        }

        public int getTot_recred() {
            return tot_recred;
        }

        public void setTot_recred(int tot_recred) {
            this.tot_recred = tot_recred;
        }

        public double getSum_vista_quite_facil() {
            return sum_vista_quite_facil;
        }

        public void setSum_vista_quite_facil(double sum_vista_quite_facil) {
            this.sum_vista_quite_facil = sum_vista_quite_facil;
        }

        public double getSum_parcelado_quite_facil() {
            return sum_parcelado_quite_facil;
        }

        public void setSum_parcelado_quite_facil(double sum_parcelado_quite_facil) {
            this.sum_parcelado_quite_facil = sum_parcelado_quite_facil;
        }

        public String getParcelamento_quite_facil() {
            return parcelamento_quite_facil;
        }

        public void setParcelamento_quite_facil(String parcelamento_quite_facil) {
            this.parcelamento_quite_facil = parcelamento_quite_facil;
        }

        public double getVl_tot_origem_quite_facil() {
            return vl_tot_origem_quite_facil;
        }

        public void setVl_tot_origem_quite_facil(double vl_tot_origem_quite_facil) {
            this.vl_tot_origem_quite_facil = vl_tot_origem_quite_facil;
        }

        public int getTot_quite_facil() {
            return tot_quite_facil;
        }

        public void setTot_quite_facil(int tot_quite_facil) {
            this.tot_quite_facil = tot_quite_facil;
        }

        public double getSum_vista_rec_credito() {
            return sum_vista_rec_credito;
        }

        public void setSum_vista_rec_credito(double sum_vista_rec_credito) {
            this.sum_vista_rec_credito = sum_vista_rec_credito;
        }

        public double getSum_parcelado_rec_credito() {
            return sum_parcelado_rec_credito;
        }

        public void setSum_parcelado_rec_credito(double sum_parcelado_rec_credito) {
            this.sum_parcelado_rec_credito = sum_parcelado_rec_credito;
        }

        public String getParcelamento_rec_credito() {
            return parcelamento_rec_credito;
        }

        public void setParcelamento_rec_credito(String parcelamento_rec_credito) {
            this.parcelamento_rec_credito = parcelamento_rec_credito;
        }

        public double getVl_tot_origem_rec_credito() {
            return vl_tot_origem_rec_credito;
        }

        public void setVl_tot_origem_rec_credito(double vl_tot_origem_rec_credito) {
            this.vl_tot_origem_rec_credito = vl_tot_origem_rec_credito;
        }

        public int getTot_rec_credito() {
            return tot_rec_credito;
        }

        public void setTot_rec_credito(int tot_rec_credito) {
            this.tot_rec_credito = tot_rec_credito;
        }

    }

    /**
     * A forward-only JRDataSource over the Tabela list; it has no reset, so one instance can feed
     * only one report fill.
     */
    public class SubRptDataSource implements JRDataSource {

        private List itens;
        /**
         * Index of the current row: -1 before the first next(), and equal to the list size once
         * the rows are used up.
         */
        private int i = -1;

        public SubRptDataSource(List arrayitens) {
            this.itens = arrayitens;
        }

        /**
         * Moves to the next row and reports whether one exists: for a list of 3 the calls return
         * true, true, true, then false; an empty list returns false at once.
         */
        @Override
        public boolean next() throws JRException {
            i++;
            return (i < itens.size());
        }

        /**
         * Maps report field names to Tabela getters. Numbers are boxed to Double or Integer, so
         * the report's field classes must match; names not listed here give null. The method is
         * valid only after next() has returned true, since index -1 or the list size fails in
         * List.get.
         */
        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            // Every element is expected to be a Tabela; anything else fails on this cast.
            Tabela tb = (Tabela) this.itens.get(i);
            if ("vl_vista".equals(campo.getName())) {
                return tb.getVl_vista();
            } else if ("vl_parcelado".equals(campo.getName())) {
                return tb.getVl_parcelado();
            } else if ("vl_total_origem".equals(campo.getName())) {
                return tb.getVl_total_origem();
            } else if ("total_divida".equals(campo.getName())) {
                return tb.getTotal_divida();
            } else if ("forma_parcelamento".equals(campo.getName())) {
                return tb.getForma_parcelamento();
            } else if ("dt_parcelamento".equals(campo.getName())) {
                return tb.getDt_parcelamento();
            } else if ("quantidade".equals(campo.getName())) {
                return tb.getQuantidade();
            } else if ("vl_guia".equals(campo.getName())) {
                return tb.getVl_guia();
            } else if ("subrpt".equals(campo.getName())) {
                // A new bean data source is built on each call, wrapping the current row's subrpt
                // list, which is set only on the last row.
                return new JRBeanCollectionDataSource(tb.getSubrpt());
            }

            // Unknown field names give null rather than an error, so a misspelled field in the
            // report stays empty without failing.
            return null;
        }
    }

}
