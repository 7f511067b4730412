/*
 * Builds a JasperReports statement of unpaid installment-plan instalments whose due date has
 * passed, then shows it in a viewer or prints it. The constructor stores the caller's filter and
 * ordering fragments and the period label, then opens a progress dialog and connection c.
 * exibirRelatorio reads the organ's name and logo, closes c, collects rows through getRelatorio
 * and fills the extrato_parcelamentos_vencidos.jasper template. getRelatorio maps each query row
 * to a Tabela bean, working out days overdue and a plan-type label while advancing the shared
 * progress dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptExtratoParcelamentoVencido {

    private Acesso acesso;
    /**
     * SQL fragment pasted after the last join condition, so it must start with a connector such as
     * AND.
     */
    private String pesquisa = "";
    /**
     * Pasted at the very end of the query, so an ordering here needs its own ORDER BY.
     */
    private String ord = "";
    private String periodo = "";
    /**
     * Picks the viewer or direct printing; it starts true and nothing in this class changes it.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and closed by exibirRelatorio; no query in this class runs on it.
     */
    private Connection c = null;

    /**
     * Building the object already shows the progress dialog. Painting it directly draws the label
     * before the database work starts on this thread.
     */
    public RptExtratoParcelamentoVencido(Dialog pai, Acesso a, String pesquisa, String ord, String periodo) {
        acesso = a;
        this.pesquisa = pesquisa;
        this.ord = ord;
        this.periodo = periodo;
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    /**
     * A failed organ lookup is reported, and the report still runs with a null organ name and no
     * logo.
     */
    public void exibirRelatorio() {

        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;

        byte[] logotipo_bytes = null;

        Connection transacao = null;
        try {
            transacao = acesso.novaTransacao();
            qry = transacao.createStatement().executeQuery(sql);
            // The result of next() is not checked; with no matching row the getString call throws,
            // and the catch reports it.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (transacao != null) {
                    transacao.close();
                }
            } catch (Exception e) {
            }
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }

        // With no logo bytes the icon holds no image, so brasao receives null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista;
        // Only RuntimeException is caught, so the progress dialog closes before the failure
        // reaches the caller.
        try {
            lista = getRelatorio(pesquisa);
        } catch (RuntimeException e) {
            progress.dispose();
            throw e;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("periodo", periodo);

        JasperPrint impressao = null;
        InputStream input = null;
        try {
            input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_parcelamentos_vencidos.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposed first because the viewer is not modal and this method returns while it
            // stays open.
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                // application is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // false skips the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns one Tabela per distinct overdue-instalment row. The parameter shadows the pesquisa
     * field, so the caller chooses the filter, while the ordering always comes from the ord field.
     * No rows give an empty list with the progress maximum at zero.
     */
    public List getRelatorio(String pesquisa) {

        List lista = new ArrayList();

        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
        }

        // Filters sit in the ON clause of the last inner join, which limits rows as a WHERE would:
        // plans and debt items not cancelled, and instalments with no DT_BAIXA that fell due
        // before today. The subquery takes one ID_TIPO among the plan's debts, so a plan with
        // several debt types appears under a single one. DISTINCT merges the copies made by
        // several debt items of the same plan.
        String sql = "\n"
                + "SELECT DISTINCT P.ID_PESSOA, D.INSCRICAO, DP.ID_PARCELAMENTO, P.NOME AS NOME,\n"
                + "DP.ID_PARCELAMENTO, DP.FORMA_PARCELAMENTO, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, DPI.PARCELA, DT.DESCRICAO\n"
                + "FROM DIVIDA D\n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND DI.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA\n"
                + "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO AND DT.ID_TIPO =          (SELECT DISTINCT D1.ID_TIPO FROM DIVIDA D1 INNER JOIN DIVIDA_ITEM DI1 ON D1.ID_DIVIDA = DI1.ID_DIVIDA WHERE DI1.ID_PARCELAMENTO = DP.ID_PARCELAMENTO LIMIT 1)\n"
                + "AND DP.CANCELADO_PARCELAMENTO = 0\n"
                + "AND DI.CANCELADO_DIVIDA = 0\n"
                + "AND DPI.DT_BAIXA IS NULL\n"
                + "AND DPI.DT_VENCIMENTO < " + Util.parseSqlDate(Util.hoje()) + "\n"
                + pesquisa + "\n"
                + ord;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count read before iterating, so one step per row fills the bar
        // exactly.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();         
            
            // Funcao.diferencaDatas between the due date, as converted by Util.parseSqlToBrDate,
            // and today gives the value stored as days overdue.
            Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
            
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setNome(qry.getString("NOME"));
            tab.setTipo_imposto(qry.getString("DESCRICAO"));
            tab.setVr_parcela(qry.getDouble("VL_TOTAL"));
            tab.setVenc_parcela(qry.getDate("DT_VENCIMENTO"));
            tab.setN_parcela(qry.getInt("PARCELA"));
            tab.setDias_atraso(dia);
            tab.setCount(1);

            // Codes 0 to 6 map to labels; any other code leaves tipo_parcelamento null.
            int forma_parc = qry.getInt("FORMA_PARCELAMENTO");

            if (forma_parc == 0) {
                tab.setTipo_parcelamento("NORMAL");
            } else if ((forma_parc == 1)) {
                tab.setTipo_parcelamento("PIA");
            } else if ((forma_parc == 2)) {
                tab.setTipo_parcelamento("REFIS");
            } else if ((forma_parc == 3)) {
                tab.setTipo_parcelamento("RECRED");
            } else if ((forma_parc == 4)) {
                tab.setTipo_parcelamento("QUITE FÁCIL");
            } else if ((forma_parc == 5)) {
                tab.setTipo_parcelamento("RECUPERAÇÃO DE CRÉDITO");
           } else if ((forma_parc == 6)) {
                tab.setTipo_parcelamento("ZERA DÍVIDA");
            }            

            lista.add(tab);
        }
        return lista;

    }
    
     /**
      * Joins the distinct debt-type descriptions of one plan with ", " after trimming, so rows "A
      * " and "B" give "A, B" and no rows give an empty string. It runs on its own transaction and
      * wraps any failure in a RuntimeException.
      */
     private String tipoDivida(int id_parcelamento){
        String divida_desc = "";
        

        String sql ="SELECT DISTINCT DT.DESCRICAO \n"
               + "FROM DIVIDA D \n"
             + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
             + "INNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO = DT.ID_TIPO\n"
             + "WHERE DI.ID_PARCELAMENTO = "+id_parcelamento+"";
        
       
        
                
        try {
            Connection transacao = acesso.novaTransacao();
            ResultSet rs_atv = transacao.createStatement().executeQuery(sql);

            while (rs_atv.next()) {
                if(!divida_desc.equals("")) {
                    divida_desc += ", "+rs_atv.getString("DESCRICAO").trim();
                }else
                    divida_desc = rs_atv.getString("DESCRICAO").trim();
            }
            transacao.close();
            return divida_desc;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }


    
    /**
     * Row bean for JRBeanCollectionDataSource, which reads each property through its getter, so
     * property names must match the template's field names.
     */
    public static class Tabela implements Cloneable {

        private String nome;
        private String inscricao;
        private String tipo_imposto;
        private Double vr_parcela;
        private Date venc_parcela;
        private int n_parcela;
        private long dias_atraso;
        private String tipo_parcelamento;
        private int count;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getTipo_imposto() {
            return tipo_imposto;
        }

        public void setTipo_imposto(String tipo_imposto) {
            this.tipo_imposto = tipo_imposto;
        }

        public Double getVr_parcela() {
            return vr_parcela;
        }

        public void setVr_parcela(Double vr_parcela) {
            this.vr_parcela = vr_parcela;
        }

        public Date getVenc_parcela() {
            return venc_parcela;
        }

        public void setVenc_parcela(Date venc_parcela) {
            this.venc_parcela = venc_parcela;
        }

        public int getN_parcela() {
            return n_parcela;
        }

        public void setN_parcela(int n_parcela) {
            this.n_parcela = n_parcela;
        }

        public long getDias_atraso() {
            return dias_atraso;
        }

        public void setDias_atraso(long dias_atraso) {
            this.dias_atraso = dias_atraso;
        }

        public String getTipo_parcelamento() {
            return tipo_parcelamento;
        }

        public void setTipo_parcelamento(String tipo_parcelamento) {
            this.tipo_parcelamento = tipo_parcelamento;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Shallow copy through Object.clone, so the Date object is shared with the copy. The
         * checked exception cannot arise because the class implements Cloneable.
         */
        public Tabela clonar(){
            try{
                return (Tabela)clone();
            }catch(CloneNotSupportedException ex){
                throw new RuntimeException(ex);
            }
        }
    }
}
