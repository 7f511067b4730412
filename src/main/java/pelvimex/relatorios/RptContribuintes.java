/*
 * Builds a report listing taxpayers who still owe principal on debt items that are neither in an
 * installment plan nor cancelled, and shows it through JasperReports. The constructor stores the
 * caller's ORDER BY text and extra filter, then opens a progress dialog right away, so
 * exibirRelatorio is meant to follow construction. exibirRelatorio reads the organ's name and logo
 * in its own transaction, then calls getRelatorio, which runs the main query and turns each row
 * into a Tabela bean. It then fills the contribuintes.jasper template with those beans and the
 * orgao, brasao and usuario parameters. The progress dialog is shared: getRelatorio sets its
 * maximum and advances it once per row, and exibirRelatorio disposes of it when the query fails
 * and after the fill.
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

public class RptContribuintes {

    private Acesso acesso;
    /**
     * Raw ORDER BY text that exibirRelatorio passes to getRelatorio; it is appended after "ORDER
     * BY", so it must not be empty.
     */
    private String cmd = "";
    /**
     * Appended verbatim after the fixed WHERE conditions, so it must be empty or begin with a
     * connective such as AND.
     */
    private String pesquisa = "";
    /**
     * True shows the filled report in a viewer window; false sends it straight to the default
     * printer with no print dialog.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;

    public RptContribuintes(Dialog pai, Acesso a, String order, String pesquisa) {
        this.acesso = a;
        this.cmd = order;
        this.pesquisa = pesquisa;

        progress = new DlgProgresso(pai, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Painting directly draws the label at once instead of waiting for a queued repaint on the
        // event queue.
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;

        try {
            // The connection comes from a new transaction and is closed in the finally block
            // through this result set's statement.
            qry = acesso.novaTransacao().createStatement().executeQuery(sql);
            // The result of next() is not checked; if the organ has no row, getString throws, the
            // error is reported, orgao stays null and the report is still built.
            qry.next();

            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (qry != null) {
                    qry.getStatement().getConnection().close();
                }
            } catch (Exception e) {
            }
        }

        // With no stored logo the icon keeps a null image, so the brasao parameter is null.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista;
        try {
            lista = getRelatorio(cmd);
        } catch (RuntimeException e) {
            // Without this dispose, a failed query would leave the progress dialog open, because
            // the later finally block is never reached.
            progress.dispose();
            throw e;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        InputStream input = null;
        try {
            input = getClass().getResourceAsStream("/pelvimex/jasper/contribuintes.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The dialog is closed before the viewer opens; the second dispose in finally does no
            // harm.
            progress.dispose();
            if (ver_tela) {
                // The false argument keeps closing the viewer from exiting the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while a modal
                // dialog such as the parent is open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            progress.dispose();
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * The order argument supplies the sort; the filter comes from the pesquisa field. DISTINCT
     * includes ID_PESSOA, so two people with the same name stay separate. Each distinct person,
     * address and tribute combination becomes one row, even when many unpaid items match.
     */
    public List getRelatorio(String order) {
        List lista = new ArrayList();

        // The address, city, street and neighbourhood joins are LEFT joins, so a taxpayer without
        // a registered address is still listed with those columns null.
        String sql = "SELECT DISTINCT P.ID_PESSOA, P.NOME AS CONTRIBUINTE, C.NOME AS CIDADE,\n"
                + " L.NOME AS ENDERECO, DE.NUMERO, B.NOME AS BAIRRO, DT.DESCRICAO AS TRIBUTO, P.CPF_CNPJ\n"
                + " FROM PESSOA P \n"
                + " INNER JOIN DIVIDA D ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " LEFT JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = D.ID_PESSOA AND DE.INSCRICAO = D.INSCRICAO AND DE.ID_DIVIDA_TIPO = D.ID_TIPO \n"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE \n"
                + " LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + " WHERE DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL  AND P.NOME IS NOT NULL AND P.NOME <> '' \n"
                + " AND (DI.ID_PARCELAMENTO = 0 or DI.ID_PARCELAMENTO IS NULL)\n"
                + " AND (DI.CANCELADO_DIVIDA =  0 AND D.CANCELADO_DIVIDA = 0)\n" + pesquisa + "\n ORDER BY " + order;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count is read before iterating, so each row advances the bar by one toward this
        // maximum.
        progress.setMaxProgress(qry.getRowCount());

        // An empty result returns an empty list, and the report is filled with no rows.
        if (qry.getRowCount() == 0) {
            return lista;
        }

        while (qry.next()) {
            progress.setProgress(progress.getProgress() + 1);

            Tabela tab = new Tabela();

            tab.setNome(qry.getString("CONTRIBUINTE"));
            tab.setCpf(qry.getString("CPF_CNPJ"));
            tab.setNumero(qry.getInt("NUMERO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setEndereco(qry.getString("ENDERECO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setTributo(qry.getString("TRIBUTO"));

            lista.add(tab);

        }

        return lista;

    }

    /**
     * A non-static inner bean read by JRBeanCollectionDataSource through its getters, so the
     * template's field names must match these property names. ID_PESSOA is selected but not stored
     * here.
     */
    public class Tabela {

        private String nome, cpf, endereco, cidade, bairro, tributo;
        private Integer numero;

        /**
         * @return the nome
         */
        public String getNome() {
            return nome;
        }

        /**
         * @param nome the nome to set
         */
        public void setNome(String nome) {
            this.nome = nome;
        }

        /**
         * @return the cpf
         */
        public String getCpf() {
            return cpf;
        }

        /**
         * @param cpf the cpf to set
         */
        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        /**
         * @return the endereco
         */
        public String getEndereco() {
            return endereco;
        }

        /**
         * @param endereco the endereco to set
         */
        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        /**
         * @return the cidade
         */
        public String getCidade() {
            return cidade;
        }

        /**
         * @param cidade the cidade to set
         */
        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        /**
         * @return the numero
         */
        public Integer getNumero() {
            return numero;
        }

        /**
         * @param numero the numero to set
         */
        public void setNumero(Integer numero) {
            this.numero = numero;
        }

        /**
         * @return the bairro
         */
        public String getBairro() {
            return bairro;
        }

        /**
         * @param bairro the bairro to set
         */
        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        /**
         * @return the tributo
         */
        public String getTributo() {
            return tributo;
        }

        /**
         * @param tributo the tributo to set
         */
        public void setTributo(String tributo) {
            this.tributo = tributo;
        }
    }
}
