/*
 * Fills and displays a Jasper report of a debt calculation simulation. exibirRelatorio looks up
 * the organ's name and logo by idOrgao and turns the logo bytes into an image. It passes the name,
 * image and user as report parameters, and the caller's list of maps becomes the row data source.
 * The compiled template comes from the classpath, and the result opens in a JasperViewer over the
 * parent component. Failures in the lookup or the fill go to Util.erro instead of propagating.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Simulação de cálculo de dívida (DlgSimulacaoCalculoDivida). Cada mapa da lista é uma linha
 * simulada: vl_principal, vl_correcao, vl_multa, vl_juros, vl_total (Double), dt_vencimento
 * (Date) e tributo (String); o relatório mostra as linhas na ordem da lista e os totais.
 */
public class RptSimulacaoCalculo {

    private Acesso acesso;
    private String idOrgao;
    private String usuario;
    /**
     * Handed to the report as is; a field whose key is missing from a row map reads as null.
     */
    private List<HashMap> lista;
    private Component pai;

    public RptSimulacaoCalculo(Acesso acesso, String idOrgao, String usuario, List<HashMap> lista, Component pai) {
        this.acesso = acesso;
        this.idOrgao = idOrgao;
        this.usuario = usuario;
        this.lista = lista;
        this.pai = pai;
    }

    public void exibirRelatorio() {
        // Stay null when no organ row matches or the lookup fails, which gives a null organ name
        // and a null brasao image.
        String orgao = null;
        byte[] logotipo_bytes = null;
        Connection c = acesso.novaTransacao();
        try {
            PreparedStatement ps = c.prepareStatement("SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
            ps.setString(1, idOrgao);
            ResultSet qry = ps.executeQuery();
            if (qry.next()) {
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            }
            ps.close();
            c.close();
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }
        // A no-arg ImageIcon holds no image, so getImage yields null when no logo bytes were
        // found.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", usuario);

        JRMapCollectionDataSource ds = new JRMapCollectionDataSource((Collection) lista);
        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/simulacao_calculo.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            // false: closing the viewer does not exit the application.
            JasperViewer viewer = new JasperViewer(impressao, false);
            // Keeps the viewer usable while a modal dialog of the application is open.
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setLocationRelativeTo(pai);
            viewer.setVisible(true);
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }
}
