/*
 * Prints the active debt book: the outstanding principal, correction, fine, interest and total per
 * debtor, exercise, registration and debt type. The constructor opens a progress dialog and a
 * transaction. exibirRelatorio reads the organ header through that transaction and then fills the
 * template from getRelatorio's data source. That data source streams rows from the same
 * connection, updates the progress bar, and closes the connection after the last row. The caller
 * supplies the WHERE condition, a clause placed after GROUP BY, the ordering argument and a title
 * printed on every line.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptLivroDividaAtiva {
    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Shared by the organ lookup and the streamed data source. It must stay open until the
     * template has read every row.
     */
    private java.sql.Connection c = null;
    private String titulo;
    private String vl_divida;

    /**
     * pesquisa must be a SQL condition for the WHERE clause. vl_divida goes right after GROUP BY,
     * so it must be empty or a clause valid at that position.
     */
    public RptLivroDividaAtiva(Dialog pai, Acesso a, String ordem, String pesquisa, String titulo, String vl_divida) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;
        this.vl_divida = vl_divida;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.c = acesso.novaTransacao();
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
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            // Only the statement is closed here. The connection is still needed by getRelatorio.
            qry.getStatement().close();
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {

            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/livro_pelvimex.jasper");
            // The data source is created and consumed here, so the count and row queries run while
            // the progress dialog is still visible.
            impressao = JasperFillManager.fillReport(input, parametros, getRelatorio(ordem, pesquisa));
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
            // The dialog is also disposed on failure, so an error does not leave the progress
            // window open.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. " + e);
        } finally {
            try {
                // Final close for the case where filling failed before the data source reached its
                // end. When all rows were read, the data source has already closed c.
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * ordem is received but not used in the SQL, which always orders by debtor name and then by
     * exercise.
     */
    public JRDataSource getRelatorio(String ordem, String pesquisa) throws SQLException {
        // A local copy of the field, so the anonymous data source below can capture the connection
        // and close it.
        Connection c = this.c;
        // Every amount is the sum due minus the sum paid for that component. Cancelled debts,
        // cancelled items and settled debts are left out. For example, principal 500-200,
        // correction 40-10, fine 10-0 and interest 20-5 give a total of 355.
        final String sql =
                " SELECT DISTINCT D.ID_PESSOA,P.NOME,D.ID_EXERCICIO, D.INSCRICAO,DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, \n" +
                " SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL, " +
                " SUM(DI.VL_CORRECAO) - SUM(DI.VL_CORRECAO_PAGO) AS VL_CORRECAO, " +
                " SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO) AS VL_MULTA, " +
                " SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO) AS VL_JUROS,  \n" +
                " (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) + SUM(DI.VL_CORRECAO) - SUM(DI.VL_CORRECAO_PAGO) + "+
                " SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO) + SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO))AS VL_TOTAL  \n" +
                " FROM DIVIDA D   \n" +
                " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA  \n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"+
                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA  \n" +
                " WHERE " + pesquisa + "\n" +
                " AND D.CANCELADO_DIVIDA = 0 \n" +
                " AND DI.CANCELADO_DIVIDA = 0  \n" +
                " AND D.QUITADO = 0  \n" +
                " GROUP BY D.ID_PESSOA,P.NOME,D.ID_EXERCICIO, D.INSCRICAO,DT.ID_TIPO, DT.DESCRICAO \n" +
                 vl_divida +"\n"+
                " ORDER BY P.NOME,D.ID_EXERCICIO";

        // Wrapping the query as a subquery counts the grouped rows, so the progress maximum equals
        // the number of rows the report will read.
        int count = acesso.getPrimeiroValorInt(c, "select count(*) from (" + sql + ") a");

        progress.setMaxProgress(count);
        progress.setProgress(0);

        // The rows are read lazily as Jasper calls next, not loaded into memory first.
        final ResultSet qry = c.createStatement().executeQuery(sql);
        JRDataSource ds = new JRDataSource() {
            // Each row found advances the progress bar by one. SQL errors are rethrown unchecked.
            public boolean next() throws JRException {
                try {
                    if (qry.next()) {
                        progress.setProgress(progress.getProgress() + 1);
                        return true;
                    } else {
                        // Reaching the end of the rows releases the transaction, so the data
                        // source can be read only once.
                        c.close();
                        return false;
                    }
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            }

            // Maps the template's field names to columns of the current row. The names must match
            // the template exactly.
            public Object getFieldValue(JRField jrf) throws JRException {
                try {
                    if ("inscricao".equals(jrf.getName())) {
                        return qry.getString("INSCRICAO");
                    } else if ("devedor".equals(jrf.getName())) {
                        return qry.getString("NOME");
                    } else if ("id_exercicio".equals(jrf.getName())) {
                        return qry.getInt("ID_EXERCICIO");
                    } else if ("tipo_divida".equals(jrf.getName())) {
                        return qry.getString("TRIBUTO");
                    } else if ("vl_principal".equals(jrf.getName())) {
                        return qry.getDouble("VL_PRINCIPAL");
                    } else if ("vl_correcao".equals(jrf.getName())) {
                        return qry.getDouble("VL_CORRECAO");
                    } else if ("vl_multa".equals(jrf.getName())) {
                        return qry.getDouble("VL_MULTA");
                    } else if ("vl_juros".equals(jrf.getName())) {
                        return qry.getDouble("VL_JUROS");
                    } else if ("vl_total".equals(jrf.getName())) {
                        return qry.getDouble("VL_TOTAL");
                    } else if ("titulo".equals(jrf.getName())) {
                        // The same caller-supplied title is returned on every row.
                        return titulo;
                    } else {
                        // Unknown field names yield null and do not raise an error.
                        return null;
                    }
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
            }
        };

        return ds;
    }
}
