/*
 * Builds a JasperReports report of the open debt balance per fiscal year, split into tax and
 * non-tax debt types. The constructor shows a progress dialog and opens a connection.
 * exibirRelatorio reads the organ's name and logo over that connection, closes it and clears the
 * field. It then calls getRelatorio for the rows, fills the compiled template and either shows a
 * viewer or prints. The progress dialog is shared: getRelatorio advances it once per row, and
 * exibirRelatorio disposes it before output or on failure.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptSaldoDividaExercicio {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private String titulo = "";
    /**
     * Never reassigned in this class, so the viewer branch is the one taken.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and reopened in exibirRelatorio only when null; the finally block
     * sets it to null, so a repeat call opens a new one.
     */
    private java.sql.Connection c = null;
    
    public RptSaldoDividaExercicio(java.awt.Dialog pai, 
            Acesso acesso,
            String ordem,            
            String pesquisa,
            String titulo) {

        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;

        progress = new DlgProgresso(pai, 0, 0);
        c = this.acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting immediately makes the label visible before the blocking work that follows on
        // the same thread.
        progress.paint(progress.getGraphics());

    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        java.sql.ResultSet qry = null;
        byte[] logotipo_bytes = null;
        java.sql.Statement stm = null;

        try {
            if (c == null) c = acesso.novaTransacao();
            stm = c.createStatement();
            qry = stm.executeQuery(sql);
            // With no matching organ row, getString fails, the error is shown, and the report
            // continues with a null organ name and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (stm != null) stm.close();
                if (c != null) c.close();
            } catch (Exception e) {
            }
            // Clearing the field makes the null check above open a fresh connection on the next
            // call.
            c = null;
        }

        javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // The report title is not a template parameter here; getRelatorio copies it into every row
        // instead.
        List lista = getRelatorio(ordem, pesquisa);

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        java.util.Map parametros = new java.util.HashMap();
        parametros.put("orgao", orgao);
        // The image is null when the organ has no logo bytes.
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        net.sf.jasperreports.engine.JasperPrint impressao = null;

        try {

            java.io.InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/saldo_contabil_exercicio.jasper");
            try {
                impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros, ds);
            } finally {
                if (input != null) input.close();
            }

            // Disposed before output so the dialog does not stay over the viewer or the print job.
            progress.dispose();

            if (ver_tela) {

                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                // Keeps the viewer usable while a modal dialog such as the parent stays open.
                viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            } else {

                progress.setVisible(false);

                // false prints to the default printer without asking the user.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);

            }

        } catch (Exception e) {

            // Disposing on failure keeps the dialog from staying open after a template load or
            // fill error.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * One row per fiscal year and tax class. The template reads it through these getters, so its
     * field names must match the property names.
     */
    public static class Tabela implements Cloneable{
        private int id_exercicio;        
        private double vl_principal;
        private double vl_juros;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private String titulo;
        private String e_tributario;
                
        public String getE_tributario() {
            return e_tributario;
        }

        public void setE_tributario(String e_tributario) {
            this.e_tributario = e_tributario;
        }

        
        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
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
        /**
         * Shallow copy through Object.clone; string fields are shared, which is harmless because
         * strings are immutable.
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
     * pesquisa is a raw SQL predicate placed after WHERE and may use the aliases D, DI, DT and P.
     * The ordem argument is not read in the query text.
     */
    public List getRelatorio(String ordem,
                                 String pesquisa) {
        List lista = new ArrayList();

        // A null pesquisa would throw here; only the empty string leads to the warning and an
        // empty list.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        
        // saldo em aberto (lançado menos pago) por exercício, separado em tributário e não tributário
        String sql = 
                " SELECT DISTINCT D.ID_EXERCICIO ,CASE WHEN DT.E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO,\n" +
                " SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL,  SUM(DI.VL_CORRECAO) - SUM(DI.VL_CORRECAO_PAGO) AS VL_CORRECAO, \n" +
                " SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO) AS VL_MULTA,  SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO) AS VL_JUROS,  \n" +
                " (SUM(DI.VL_PRINCIPAL) - SUM(DI.VL_PRINCIPAL_PAGO) + SUM(DI.VL_CORRECAO) - SUM(DI.VL_CORRECAO_PAGO) + " +
                " SUM(DI.VL_MULTA) - SUM(DI.VL_MULTA_PAGO) + SUM(DI.VL_JUROS) - SUM(DI.VL_JUROS_PAGO))" +
                "AS VL_TOTAL  \n" +

                " FROM DIVIDA D   \n" +
                " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA  \n" +
                " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"+
                " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"+
                " WHERE  " + pesquisa +
                "\n AND D.CANCELADO_DIVIDA = 0 \n AND DI.CANCELADO_DIVIDA = 0  \n AND D.QUITADO = 0   \n" +
                " GROUP BY D.ID_EXERCICIO, E_TRIBUTARIO " +
                "\n ORDER BY E_TRIBUTARIO, D.ID_EXERCICIO"
                ;
        
       System.out.println(sql);

        // Each component is the amount charged minus the amount paid. For example, principal 100
        // with 40 paid and interest 10 with 0 paid, and no correction or fine, gives VL_PRINCIPAL
        // 60, VL_JUROS 10 and VL_TOTAL 70. Cancelled debts and items and settled debts are
        // excluded. Rows are ordered by the tax-class label first, then by year.
        EddyDataSource.Query qry = acesso.newQuery( sql );
        
        // The progress maximum equals the row count, matching the one-step increment per row
        // below.
        progress.setMaxProgress(qry.getRowCount());
        
        if (qry.getRowCount()==0) return lista;
        
        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);
            
            Tabela tab = new Tabela();
            
            // Every row gets the same title, which lets the template print it from the row data.
            tab.setTitulo(titulo);
            tab.setE_tributario(qry.getString("E_TRIBUTARIO"));            
            tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
            tab.setVl_juros(qry.getDouble("VL_JUROS"));
            tab.setVl_multa(qry.getDouble("VL_MULTA"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            

            lista.add(tab);
        }
        return lista;
    }

}
