/*
 * Renders a notification letter to PDF bytes from text supplied by the caller. The constructor
 * opens a transaction connection. retornaPdf reads the organ's details and the attorney's name,
 * title, OAB number and signature over that connection, then closes it. It fills the
 * modelo_notificacao template with those values as parameters and with the one-element list from
 * getRelatorio as data. Failures are reported through Util.erro and give null instead of an
 * exception, and since the connection is closed after the lookups, each instance serves one
 * retornaPdf call.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptModeloNotificacao {

    private Acesso acesso;
    private Connection c = null;
    private String textoModelo;

    /**
     * The transaction opened here belongs to this object and is closed by retornaPdf.
     */
    public RptModeloNotificacao(Acesso acesso, String textoModelo) {
        c = acesso.novaTransacao();
        this.textoModelo = textoModelo;
    }

    /**
     * Returns the PDF as a byte array, or null when filling or exporting fails. A failed lookup
     * only leaves the affected values at their empty or zero defaults.
     */
    public byte[] retornaPdf() {
        String nome_orgao = "";
        String cnpj = "";
        String endereco = "";
        String cidade = "";
        String titulo = "";
        String procurador = "";
        String procurador_cargo = "";
        int num_oab = 0;

        String sql = "SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE \n"
                + "from CONTABIL_ORGAO O \n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] assinatura_procurador_bytes = null;
        try {
            qry = c.createStatement().executeQuery(sql);
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            cnpj = qry.getString(4);
            // titulo takes the form "endereco - cidade - CEP cep telefone", built from columns 5,
            // 3, 6 and 7.
            titulo = qry.getString(5) + " - " + qry.getString(3) + " - CEP " + qry.getString(6) + " " + qry.getString(7);
            endereco = qry.getString(5);
            qry.getStatement().close();
            qry = c.createStatement().executeQuery(sql);
            sql = "select CHEFE, TITULO_CHEFE, PROCURADOR, TITULO_PROCURADOR, NUM_OAB, ASSINATURA_CHEFE, ASSINATURA_ADVOGADO \n"
                    + "from DIVIDA_CONFIGURACAO \n"
                    + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            qry = c.createStatement().executeQuery(sql);

            // Without a configuration row, the getters throw and the procurador values keep their
            // defaults, while organ values already read are kept.
            qry.next();
            procurador = qry.getString("PROCURADOR");
            procurador_cargo = qry.getString("TITULO_PROCURADOR");
            num_oab = qry.getInt("NUM_OAB");
            assinatura_procurador_bytes = qry.getBytes("ASSINATURA_ADVOGADO");

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Closes only the last statement created, then the connection; errors on close are
            // ignored.
            try {
                if (qry != null) {
                    qry.getStatement().close();
                }
                c.close();
            } catch (Exception e) {
            }
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Same empty-icon handling as the logo, so the image is built only when a signature is
        // stored.
        ImageIcon assinatura_procurador = new ImageIcon();
        if (assinatura_procurador_bytes != null) {
            assinatura_procurador.setImage(Toolkit.getDefaultToolkit().createImage(assinatura_procurador_bytes));
        }

        List lista = getRelatorio();

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", nome_orgao);
        parametros.put("cnpj", cnpj);
        parametros.put("cidade", cidade);
        parametros.put("data", Util.hoje());
        parametros.put("titulo", titulo);
        parametros.put("endereco", endereco);
        parametros.put("brasao", logotipo.getImage());

        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        parametros.put("num_oab", num_oab);
        parametros.put("conteudo", textoModelo);
        // When no signature image is stored, the parameter is left out entirely instead of being
        // given an empty image.
        if (assinatura_procurador_bytes != null) {
            parametros.put("assinatura_procurador", assinatura_procurador.getImage());
        }

        try {
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/modelo_notificacao.jasper");

            // The inner finally closes the template stream whether filling and export succeed or
            // throw.
            try {
                JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

                return JasperExportManager.exportReportToPdf(impressao);
            } finally {
                if (input != null) {
                    input.close();
                }
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }

        // Reached only when filling or export failed.
        return null;
    }

    /**
     * A one-element list, so the data source yields exactly one record holding the model text; the
     * same text is also sent as the conteudo parameter.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        lista.add(textoModelo);
        return lista;
    }
}
