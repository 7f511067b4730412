/*
 * Builds and shows a monthly closing report of active debt, with one line per debt type. The
 * constructor opens a progress dialog and a transaction. exibirRelatorio reads the organ's name
 * and logo through that transaction, closes it, and then calls getRelatorio. For each grouped row
 * of the selected month, getRelatorio calls verifaValoresAnteriores, which loads the previous
 * month's totals for the same type into the shared *_ant fields. The month's movement is the
 * current figure minus those previous figures. The resulting Tabela beans feed the Jasper
 * template.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.IOException;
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

public class RptFechamentoMensal {
    private Acesso acesso;
    private String tributo = "";
    /**
     * Chooses between showing the filled report in a viewer (true) and sending it straight to the
     * printer.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Transaction opened in the constructor. exibirRelatorio closes it after reading the organ, so
     * getRelatorio runs its queries through acesso instead.
     */
    private java.sql.Connection c = null;
    private String mes_ref="";
    /**
     * Numeric month used in the SQL filters, while mes_ref is only the label printed on each line.
     */
    private int mes_sel;
    /**
     * The *_ant fields hold the previous month's totals for the debt type being processed.
     * verifaValoresAnteriores overwrites them once per row before getRelatorio reads them.
     */
    private double vl_principal_ant;
    private double vl_correcao_ant;
    private double vl_multa_ant;
    private double vl_juros_ant;
    private double baixas_ant;
    private double cancelados_ant;

    /**
     * The progress dialog is shown and painted at once, so it is visible before exibirRelatorio
     * starts its queries.
     */
    public RptFechamentoMensal(Dialog pai, Acesso a, String tributo, String mes_ref, int mes_sel) {
        this.acesso = a;
        this.tributo = tributo;
        this.mes_ref = mes_ref;
        this.mes_sel = mes_sel;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        // The organ id is quoted through Util.quotarStr before it is concatenated into the SQL.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked. If no organ row exists, the getters throw, the
            // error dialog is shown, and orgao stays null for the report.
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
                // Closing here ends the transaction from the constructor, so nothing later in this
                // class may use c.
                c.close();
            } catch (Exception e) {
            }
        }

        // An empty icon is kept when there is no logo, so the "brasao" parameter is still filled,
        // just with no image.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Runs the per-type queries and advances the progress bar while it builds the bean list.
        List lista= getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        InputStream input = null;
        try {
            // The compiled template is loaded from the classpath. Its field names must match the
            // Tabela property names, because the bean data source resolves fields through getters.
            input = getClass().getResourceAsStream("/pelvimex/jasper/fechamento_mensal.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.dispose();
            // The progress dialog is disposed before the viewer opens, so it does not stay on top
            // of the report.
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
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns one Tabela per debt type that has a closing record for mes_sel in the current
     * exercise, ordered by tax category and then by description. If no record exists it returns an
     * empty list.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        // tributo is appended verbatim after the exercise condition, so it must be empty or a
        // complete extra condition that starts with AND.
        String sql =
                "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, CASE WHEN DT.E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO,\n" +
                " SUM(DF.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DF.VL_CORRECAO) AS VL_CORRECAO, SUM(DF.VL_JUROS) AS VL_JUROS, SUM(DF.VL_MULTA) AS VL_MULTA,\n" +
                " SUM(DF.VL_PRINCIPAL) + SUM(DF.VL_CORRECAO) + SUM(DF.VL_JUROS) + SUM(DF.VL_MULTA) AS VL_TOTAL,\n" +
                " SUM(DF.VL_PRINCIPAL_PAGO) + SUM(DF.VL_CORRECAO_PAGO) + SUM(DF.VL_JUROS_PAGO) + SUM(DF.VL_MULTA_PAGO) AS VL_BAIXAS,\n" +
                " SUM(DF.VL_PRINCIPAL_CANC) + SUM(DF.VL_CORRECAO_CANC) + SUM(DF.VL_JUROS_CANC) + SUM(DF.VL_MULTA_CANC) AS VL_CANCELAMENTO\n" +
                " FROM DIVIDA_FECHAMENTO_MENSAL DF\n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=DF.ID_TIPO\n" +
                " WHERE DF.MES_REF = " + mes_sel + " AND ID_EXERCICIO = " + Global.id_exercicio + " "+
                tributo+ "\n" +
                " GROUP BY DT.ID_TIPO, DT.DESCRICAO, E_TRIBUTARIO\n" +
                " ORDER BY E_TRIBUTARIO, DT.DESCRICAO, DT.ID_TIPO";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is set to the row count, and each row advances the bar by one.
        progress.setMaxProgress(qry.getRowCount());
        if(qry.getRowCount()==0)
        {
            return lista;
        }
        while (qry.next())
         {
            progress.setProgress(progress.getProgress() + 1);
            // Must run before the values are read below, because it replaces every *_ant field
            // with the figures of this row's type.
            verifaValoresAnteriores(qry.getInt("ID_TIPO"));
            Tabela tab = new Tabela();
            tab.setId_tipo(qry.getInt("ID_TIPO"));
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));
            tab.setTipo_divida(qry.getString("TRIBUTO"));
            tab.setMes_ref(mes_ref+ " / "+Global.id_exercicio);
            // Closing figures are cumulative, so subtracting the previous month gives this month's
            // movement. For example, a correction of 70 now against 50 before gives 20.
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO")- vl_correcao_ant);
            tab.setVl_juros(qry.getDouble("VL_JUROS")- vl_juros_ant);
            tab.setVl_multa(qry.getDouble("VL_MULTA")- vl_multa_ant);
            tab.setVl_baixas(qry.getDouble("VL_BAIXAS")- baixas_ant);
            tab.setVl_cancelamento(qry.getDouble("VL_CANCELAMENTO")-cancelados_ant);
            // New principal registered in the month. It can be negative when the principal shrank,
            // and the balance below then counts it as zero.
            tab.setVl_inscricoes(qry.getDouble("VL_PRINCIPAL")- vl_principal_ant);
            // Opening balance, equal to the previous gross amount minus what was paid or cancelled
            // by then. For example, 1000+50+20+30-(100+0) = 1000.
            tab.setVl_saldo_ant(vl_principal_ant+vl_correcao_ant+vl_multa_ant+vl_juros_ant-(baixas_ant+cancelados_ant));
            // Example continued: now principal 1200, correction 70, fine 20, interest 40, payments
            // 150, cancellations 10. The movements are 200, 20, 0, 10, 50 and 10, so the balance
            // is 1000+200+20+0+10-(10+50) = 1170.
            tab.setVl_saldo(tab.getVl_saldo_ant()+(tab.getVl_inscricoes()<0?0:tab.getVl_inscricoes())+
                    tab.getVl_correcao()+tab.getVl_juros()+tab.getVl_multa()-(tab.getVl_cancelamento()+
                    tab.getVl_baixas()));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Loads the totals for id_tipo from the month before mes_sel into the *_ant fields. If that
     * month has no record for the type, the fields stay at zero.
     */
    public void verifaValoresAnteriores(int id_tipo) {
        // zera os valores do mês anterior para não herdar os do tipo anterior
        vl_principal_ant = 0;
        vl_correcao_ant = 0;
        vl_multa_ant = 0;
        vl_juros_ant = 0;
        baixas_ant = 0;
        cancelados_ant = 0;
        // January rolls back to December of the previous exercise. For example, mes_sel 1 in
        // exercise 2 reads month 12 of exercise 1.
        int mes_ant = mes_sel - 1;
        int exerc_ant = Global.id_exercicio;
        if (mes_ant == 0) {
            mes_ant = 12;
            exerc_ant=Global.id_exercicio-1;
        }
        // Builds the same sums as the main query, but only for one type and the previous period,
        // so the two results can be subtracted column by column.
        String sql_ant =
                "SELECT DISTINCT DT.ID_TIPO,\n" +
                " SUM(DF.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DF.VL_CORRECAO) AS VL_CORRECAO, SUM(DF.VL_JUROS) AS VL_JUROS, SUM(DF.VL_MULTA) AS VL_MULTA,\n" +
                " SUM(DF.VL_PRINCIPAL_PAGO) + SUM(DF.VL_CORRECAO_PAGO) + SUM(DF.VL_JUROS_PAGO) + SUM(DF.VL_MULTA_PAGO) AS VL_BAIXAS,\n" +
                " SUM(DF.VL_PRINCIPAL_CANC) + SUM(DF.VL_CORRECAO_CANC) + SUM(DF.VL_JUROS_CANC) + SUM(DF.VL_MULTA_CANC) AS VL_CANCELAMENTO\n" +
                " FROM DIVIDA_FECHAMENTO_MENSAL DF\n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = DF.ID_TIPO\n" +
                " WHERE DF.MES_REF = "+ mes_ant +
                " AND ID_EXERCICIO = "+exerc_ant+"\n"+
                " AND DF.ID_TIPO  = "+id_tipo+"\n"+
                " GROUP BY DT.ID_TIPO, DT.DESCRICAO, E_TRIBUTARIO";
        EddyDataSource.Query qry_ant = acesso.newQuery(sql_ant);
        // Only the first row is read. Because of the ID_TIPO filter, the query groups to at most
        // one row per type.
        if(qry_ant.next()){
            vl_principal_ant = qry_ant.getDouble("VL_PRINCIPAL");
            vl_correcao_ant = qry_ant.getDouble("VL_CORRECAO");
            vl_multa_ant = qry_ant.getDouble("VL_MULTA");
            vl_juros_ant = qry_ant.getDouble("VL_JUROS");
            baixas_ant = qry_ant.getDouble("VL_BAIXAS");
            cancelados_ant = qry_ant.getDouble("VL_CANCELAMENTO");
        }
    }

    /**
     * Bean for one line of the report. The Jasper bean data source reads each field through the
     * getter of the same name.
     */
    public static class Tabela implements Cloneable
    {

        private int id_tipo;
        private String tipo_divida;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private String e_tributario;
        private double vl_baixas;
        private double vl_inscricoes;
        private double vl_cancelamento;
        private double vl_saldo;
        private double vl_saldo_ant;
        private String mes_ref;

        public String getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(String e_tributario) {
            this.e_tributario = e_tributario;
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

        public double getVl_baixas() {
            return vl_baixas;
        }

        public void setVl_baixas(double vl_baixas) {
            this.vl_baixas = vl_baixas;
        }

        public double getVl_inscricoes() {
            return vl_inscricoes;
        }

        public void setVl_inscricoes(double vl_inscricoes) {
            this.vl_inscricoes = vl_inscricoes;
        }

        public double getVl_cancelamento() {
            return vl_cancelamento;
        }

        public void setVl_cancelamento(double vl_cancelamento) {
            this.vl_cancelamento = vl_cancelamento;
        }

        public double getVl_saldo() {
            return vl_saldo;
        }

        public void setVl_saldo(double vl_saldo) {
            this.vl_saldo = vl_saldo;
        }

        public double getVl_saldo_ant() {
            return vl_saldo_ant;
        }

        public void setVl_saldo_ant(double vl_saldo_ant) {
            this.vl_saldo_ant = vl_saldo_ant;
        }

        public String getMes_ref() {
            return mes_ref;
        }

        public void setMes_ref(String mes_ref) {
            this.mes_ref = mes_ref;
        }

        /**
         * Returns a shallow copy made by Object.clone, so all fields hold the same values as the
         * original.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                //Nunca vai acontecer, pois esta classe implementa Cloneable
                throw new RuntimeException(ex);
            }
        }
    }
}
