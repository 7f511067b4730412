/*
 * Builds a report of protested debts matching a caller-supplied WHERE filter and ORDER BY text,
 * and opens it in a JasperReports viewer. The constructor opens connection c and shows a progress
 * dialog at once. exibirRelatorio reads the issuing body's name and logo, closes c together with
 * its own connection, collects rows through getRelatorio (which also sets the dialog's range), and
 * fills the compiled template with Tabela beans. exibirRelatorio has to follow the constructor,
 * since only its finally block closes c.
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
 * Gera relacao de dividas protestadas
 *
 */
public class RptRelacaoDividasProtestadas  {
    private Acesso acesso;
    private String pesquisa = "";
    private String ord = "";
    private String periodo = "";
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private Connection c = null;



    /*pesquisa = filtro usado na clausula WHERE da consulta
      ord = clausula de ordenacao anexada ao final da consulta
     */
    public RptRelacaoDividasProtestadas (Dialog pai, Acesso a, String pesquisa, String ord, String periodo) {
        this.acesso =a;
        this.pesquisa = pesquisa;
        this.ord = ord;
        this.periodo = periodo;
        progress = new DlgProgresso(pai, 0,0);

        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);       
        progress.setVisible(true);
        // Paints the dialog at once, so the label is drawn now rather than at the next repaint
        // from the event queue.
        progress.paint(progress.getGraphics());
    }

    public  void exibirRelatorio() {       
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        Connection con = null;
        Statement st = null;
        try {
            con = acesso.novaTransacao();
            st = con.createStatement();
            qry = st.executeQuery(sql);
            // With no matching row getString throws; the catch reports it, orgao and the logo stay
            // null, and the report still runs.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Each resource is closed in its own try, so a failure closing one does not stop the
            // others from closing.
            try { if (qry != null) qry.close(); } catch (Exception ex) { }
            try { if (st != null) st.close(); } catch (Exception ex) { }
            try { if (con != null) con.close(); } catch (Exception ex) { }
            // Also closes c, the connection the constructor opened.
            try { if (c != null) c.close(); } catch (Exception ex) { }
        }
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        // An empty list is passed on to fillReport, so the template is filled with no rows.
        List lista = getRelatorio(pesquisa);
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("periodo", periodo);
        JasperPrint impressao = null;
        try {
            // try-with-resources closes the template stream as soon as filling ends, before the
            // viewer opens.
            try (InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_protestadas.jasper")) {
                impressao = JasperFillManager.fillReport(input, parametros, ds);
            }
            progress.dispose();
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }else{
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

//----------------------------------------------- LISTA PARA RELATÓRIO ------------------------------------------------------    

    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();
        // pesquisa follows WHERE and ord follows GROUP BY verbatim, so pesquisa must be a complete
        // condition over these aliases and ord must be empty or a full ORDER BY clause. VL_DIVIDA
        // sums DI.VL_TOTAL within each group: items of 100 and 50 on a debt with no payment give
        // 150. Payment items that differ in date or amount fall into separate groups, so one debt
        // can appear on several rows.
        String sql = "SELECT DISTINCT P.ID_PESSOA, D.INSCRICAO, P.NOME, D.ID_EXERCICIO, D.ID_DIVIDA, SUM(DI.VL_TOTAL) AS VL_DIVIDA, \n"
                + " D.DT_PROTESTO, DPI.DT_PAGAMENTO, DPI.VL_TOTAL\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " INNER JOIN DIVIDA_ENDERECO I ON I.ID_PESSOA = P.ID_PESSOA AND I.INSCRICAO = D.INSCRICAO AND I.ID_DIVIDA_TIPO = D.ID_TIPO \n"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = I.ID_LOGRADOURO AND L.ID_CIDADE = I.ID_CIDADE \n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA " +" and DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPA.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DPI.ID_TIPO_BAIXA = 6\n"
                + " WHERE "+ pesquisa+"\n"
                + " GROUP BY P.ID_PESSOA, D.INSCRICAO, P.NOME, D.ID_EXERCICIO, D.ID_DIVIDA, D.DT_PROTESTO, DPI.DT_PAGAMENTO, DPI.VL_TOTAL\n "
                +ord;
                
         EddyDataSource.Query qry = acesso.newQuery(sql);    

         // The range is set from the row count before reading, so each row below moves the bar one
         // step toward it. With zero rows the method returns the empty list at once.
         progress.setMaxProgress(qry.getRowCount());
         
         if (qry.getRowCount() == 0){
            return lista;
         }
        while(qry.next()){
            progress.setProgress(progress.getProgress()+1);         
            Tabela tab = new Tabela();

            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setNome(qry.getString("NOME"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setDivida(qry.getInt("ID_DIVIDA"));
            tab.setVl_total(qry.getDouble("VL_DIVIDA"));
            // Here VL_TOTAL is the payment item's amount; the debt's own total comes from
            // VL_DIVIDA.
            tab.setVl_pagamento(qry.getDouble("VL_TOTAL"));
            tab.setData_protesto(qry.getDate("DT_PROTESTO"));
            tab.setData_pagamento(qry.getDate("DT_PAGAMENTO"));
            

            lista.add(tab);

        }
        return lista;
    }

    
//---------------------- Classe Tabela ---------------------------------------------------------------------------   
    public static class Tabela implements Cloneable {

        private String nome;
        private String inscricao;
        private Double vl_total;
        private Double vl_pagamento;
        private Date data_pagamento;
        private Date data_protesto;
        private int exercicio;
        private int divida;

        
//--------------- get e set ------------------------------------------------------------------------------------------------------------------------------------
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

        public Double getVl_total() {
            return vl_total;
        }

        public void setVl_total(Double vl_total) {
            this.vl_total = vl_total;
        }

        public Double getVl_pagamento() {
            return vl_pagamento;
        }

        public void setVl_pagamento(Double vl_pagamento) {
            this.vl_pagamento = vl_pagamento;
        }

        public Date getData_pagamento() {
            return data_pagamento;
        }

        public void setData_pagamento(Date data_pagamento) {
            this.data_pagamento = data_pagamento;
        }

        public Date getData_protesto() {
            return data_protesto;
        }

        public void setData_protesto(Date data_protesto) {
            this.data_protesto = data_protesto;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }
        
        public int getDivida() {
            return divida;
        }

        public void setDivida(int divida) {
            this.divida = divida;
        }


        /**
         * Object.clone gives a shallow copy; because the class implements Cloneable, the catch
         * only wraps an exception that clone does not raise here.
         */
        public Tabela clonar() {
            try {
                return (Tabela)this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
