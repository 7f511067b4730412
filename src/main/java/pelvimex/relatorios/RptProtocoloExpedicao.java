/*
 * Prints a dispatch and receipt protocol for fiscal execution petitions, one line per petition
 * that has a date. exibirRelatorio loads the organ header through a prepared statement and takes
 * the petition beans from getRelatorio. It returns silently when there are none; otherwise it
 * fills protocolo_expedicao.jasper for viewing or printing. Filtering is split between the
 * caller's condition text and the varargs values bound to its ? placeholders in order, so the two
 * must stay in step. Each database step opens its own connection through novaTransacao and closes
 * it in a finally block.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

/**
 * Protocolo de expedição e recebimento das petições de execução fiscal: uma linha por petição da
 * pesquisa (número, execução, processo, data, devedor, vara e valor), com espaço para quem expede
 * e quem recebe assinarem.
 */
public class RptProtocoloExpedicao {

    private Acesso acesso;
    private String pesquisa = "";
    /**
     * Bound in order with setString to the ? marks in pesquisa. If the counts do not match,
     * setting or executing fails, the error is shown, and no report opens because the list comes
     * back empty.
     */
    private String[] valores;
    private Boolean ver_tela = true;

    /**
     * pesquisa: trecho " AND ..." sobre DIVIDA_PETICAO DP, com um ? para cada um dos valores.
     */
    public RptProtocoloExpedicao(Acesso a, String pesquisa, String... valores) {
        this.acesso = a;
        this.pesquisa = pesquisa;
        this.valores = valores;
    }

    public void exibirRelatorio() {
        String orgao = null;
        byte[] logotipo_bytes = null;
        // The connection is opened outside the try, so a failure while opening it is not reported
        // through Util.erro but propagates to the caller.
        Connection c = acesso.novaTransacao();
        try {
            try {
                PreparedStatement st = c.prepareStatement("SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
                st.setString(1, Global.Orgao.id);
                ResultSet rs = st.executeQuery();
                // This check leaves orgao and the logo null, without raising an error, when the
                // organ row is missing.
                if (rs.next()) {
                    orgao = rs.getString(1);
                    logotipo_bytes = rs.getBytes(2);
                }
                st.close();
            } finally {
                // The finally closes the connection even when preparing or executing throws; the
                // outer catch then reports the error.
                c.close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio();
        // Also reached when the petition query failed before reading any row.
        if (lista.size() == 0) {
            return;
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/protocolo_expedicao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public List getRelatorio() {
        List lista = new ArrayList();
        // The LEFT JOINs keep petitions whose person or court is missing, printing a null debtor
        // or vara. pesquisa follows the fixed condition and must begin with " AND"; an empty
        // string lists every petition that has a date.
        String sql = "SELECT DP.ID_PETICAO, DP.EXECUCAO_PROTOCOLO, DP.N_PROCESSO, DP.DT_PETICAO, DP.VL_TOTAL, \n"
                + " P.NOME, V.VARA \n"
                + " FROM DIVIDA_PETICAO DP \n"
                + " LEFT JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA \n"
                + " LEFT JOIN DIVIDA_VARA V ON V.ID_VARA = DP.VARA \n"
                + " WHERE DP.DT_PETICAO IS NOT NULL \n"
                + pesquisa
                + "\n ORDER BY DP.N_EXECUCAO, DP.ID_PETICAO";

        Connection c = acesso.novaTransacao();
        try {
            try {
                PreparedStatement st = c.prepareStatement(sql);
                // Example: pesquisa " AND DP.ID_PESSOA = ? AND DP.VARA = ?" with valores "12" and
                // "3" sets parameter 1 to "12" and parameter 2 to "3". Every value goes in as a
                // string, numeric columns included.
                for (int i = 0; i < valores.length; i++) {
                    st.setString(i + 1, valores[i]);
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    Tabela tab = new Tabela();
                    tab.setId_peticao(rs.getInt("ID_PETICAO"));
                    tab.setExecucao_protocolo(rs.getString("EXECUCAO_PROTOCOLO"));
                    tab.setN_processo(rs.getString("N_PROCESSO"));
                    tab.setDt_peticao(rs.getDate("DT_PETICAO"));
                    tab.setDevedor(rs.getString("NOME"));
                    tab.setVara(rs.getString("VARA"));
                    tab.setVl_total(rs.getDouble("VL_TOTAL"));
                    lista.add(tab);
                }
                st.close();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            // The error is shown and the list is still returned, holding any rows read before the
            // failure.
            Util.erro("Falha ao obter as petições.", e);
        }
        return lista;
    }

    /**
     * Classe auxiliar utilizada para impressão do relatório
     */
    public static class Tabela {

        /**
         * Filled with getInt from ID_PETICAO; devedor is filled from P.NOME and vara from V.VARA.
         */
        private int id_peticao;
        private String execucao_protocolo;
        private String n_processo;
        private Date dt_peticao;
        private String devedor;
        private String vara;
        private double vl_total;

        public int getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(int id_peticao) {
            this.id_peticao = id_peticao;
        }

        public String getExecucao_protocolo() {
            return execucao_protocolo;
        }

        public void setExecucao_protocolo(String execucao_protocolo) {
            this.execucao_protocolo = execucao_protocolo;
        }

        public String getN_processo() {
            return n_processo;
        }

        public void setN_processo(String n_processo) {
            this.n_processo = n_processo;
        }

        public Date getDt_peticao() {
            return dt_peticao;
        }

        public void setDt_peticao(Date dt_peticao) {
            this.dt_peticao = dt_peticao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getVara() {
            return vara;
        }

        public void setVara(String vara) {
            this.vara = vara;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
    }
}
