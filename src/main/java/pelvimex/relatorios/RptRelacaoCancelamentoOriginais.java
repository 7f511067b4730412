/*
 * Lists canceled original installments, one line per canceled DIVIDA_ITEM with debtor,
 * registration, year, debt type, due date, principal, canceled amount, reason and request. The
 * constructor opens a progress dialog at once. exibirRelatorio then reads the organ header and
 * calls getRelatorio, which sizes and advances that dialog row by row. exibirRelatorio disposes
 * the dialog on each way out: empty result, finished fill or failed fill. The caller supplies a
 * title printed in the header and condition fragments appended to the fixed cancellation filter.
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
import java.sql.Statement;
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
 * Relação das parcelas originais canceladas (DIVIDA_ITEM com CANCELADO_DIVIDA = 1), com o valor
 * cancelado e o motivo. A pesquisa vem de DlgRelacaoCancelamentos como trechos " AND ..." sobre DI.
 */
public class RptRelacaoCancelamentoOriginais {

    private Acesso acesso;
    /**
     * Appended directly after "DI.CANCELADO_DIVIDA = 1" with no separator, so each fragment must
     * begin with a space and AND. An empty string lists every canceled item.
     */
    private String pesquisa = "";
    private String titulo = "";
    /**
     * True opens the viewer; false prints directly with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Shared between the methods: created here, advanced in getRelatorio and disposed by
     * exibirRelatorio.
     */
    private DlgProgresso progress;

    /**
     * The last two parameters are titulo then pesquisa, the reverse of RptConsolidadoDivida. Both
     * are strings, so swapping them still compiles and puts the filter in the header and the title
     * into the SQL.
     */
    public RptRelacaoCancelamentoOriginais(Dialog pai, Acesso acesso, String titulo, String pesquisa) {
        this.acesso = acesso;
        this.titulo = titulo;
        this.pesquisa = pesquisa;
        progress = new DlgProgresso(pai, 0, 0);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting by hand makes the label visible at once rather than after a later repaint.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        // BUSCA O NOME DO ÓRGÃO
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = acesso.novaTransacao().createStatement().executeQuery(sql);
            // The return of next() is unchecked. With no organ row the getters throw, the error is
            // shown, and the report continues with a null organ name and logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Closes result set, statement and connection in that order, reaching the last two
            // through the result set. Errors while closing are ignored.
            if (qry != null) {
                try {
                    Statement st = qry.getStatement();
                    Connection conn = st.getConnection();
                    qry.close();
                    st.close();
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = getRelatorio(pesquisa);
        if (lista.isEmpty()) {
            // The dialog is disposed before the message so it does not stay open behind it or
            // after the method returns.
            progress.dispose();
            Util.mensagemInformacao("Não existem cancelamentos para a pesquisa informada!");
            return;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);
        // VISUALIZAÇÃO DO RELATÓRIO
        JasperPrint impressao = null;
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_cancelamentos_originais.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Closed before the viewer opens. The catch below disposes it as well, so the dialog
            // goes away whether the fill succeeds or fails.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        // The INNER JOINs on PESSOA and DIVIDA_TIPO drop items whose debt lacks either, while the
        // LEFT JOIN keeps items without a cancellation reason, giving a null MOTIVO. Example:
        // pesquisa " AND D.ID_PESSOA = 12" yields "WHERE DI.CANCELADO_DIVIDA = 1 AND D.ID_PESSOA =
        // 12", which is why the leading space is needed. Rows come ordered by cancellation date
        // first, then debtor, registration, year and installment.
        String sql = " SELECT DI.DT_CANCELAMENTO, P.NOME AS DEVEDOR, D.INSCRICAO, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO,\n"
                + " DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CANCELAMENTO, M.DESCRICAO AS MOTIVO, DI.REQUERIMENTO_CANCELAMENTO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " LEFT JOIN DIVIDA_MOTIVO_CANCELAMENTO M ON M.ID_MOTIVO_CANCELAMENTO = DI.ID_MOTIVO_CANCELAMENTO\n"
                + " WHERE DI.CANCELADO_DIVIDA = 1" + pesquisa + "\n"
                + " ORDER BY DI.DT_CANCELAMENTO, P.NOME, D.INSCRICAO, D.ID_EXERCICIO, DI.PARCELA";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count fixes the bar maximum before iteration; each row then adds one step.
        progress.setMaxProgress(qry.getRowCount());
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            Tabela tab = new Tabela();
            tab.setDt_cancelamento(qry.getDate("DT_CANCELAMENTO"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            // VL_CANCELAMENTO is kept apart from VL_PRINCIPAL, so the report shows both the
            // principal and the amount recorded as canceled for the item.
            tab.setVl_cancelado(qry.getDouble("VL_CANCELAMENTO"));
            tab.setMotivo(qry.getString("MOTIVO"));
            tab.setRequerimento(qry.getString("REQUERIMENTO_CANCELAMENTO"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters; property names must match
     * the fields of relacao_cancelamentos_originais.jasper.
     */
    public static class Tabela {

        private Date dt_cancelamento;
        private String devedor;
        private String inscricao;
        private int exercicio;
        private String tributo;
        private int parcela;
        private Date dt_vencimento;
        private double vl_principal;
        private double vl_cancelado;
        private String motivo;
        private String requerimento;

        public Date getDt_cancelamento() {
            return dt_cancelamento;
        }

        public void setDt_cancelamento(Date dt_cancelamento) {
            this.dt_cancelamento = dt_cancelamento;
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

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public Date getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_cancelado() {
            return vl_cancelado;
        }

        public void setVl_cancelado(double vl_cancelado) {
            this.vl_cancelado = vl_cancelado;
        }

        public String getMotivo() {
            return motivo;
        }

        public void setMotivo(String motivo) {
            this.motivo = motivo;
        }

        public String getRequerimento() {
            return requerimento;
        }

        public void setRequerimento(String requerimento) {
            this.requerimento = requerimento;
        }
    }
}
