/*
 * Builds and shows or prints an audit report of recorded data changes. The constructor stores the
 * query and header data and opens a progress dialog at once, so exibirRelatorio must run
 * afterwards to close it. exibirRelatorio loads the organ's name, coat of arms and location, then
 * calls getRelatorio. getRelatorio turns each audit row into a Tabela bean, rendering the XML key
 * and before and after columns as readable "description: value" text. The beans and header
 * parameters fill the classpath template auditoria.jasper, which is shown in a viewer or sent
 * straight to the printer.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.MapaTabelas;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.xml.Campo;
import eddydata.xml.ParserBasico;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptAuditoria {

    private Acesso acesso;
    /**
     * Opened in the constructor and disposed in exibirRelatorio on both its success and failure
     * paths; getRelatorio also sets its range and position.
     */
    private DlgProgresso progress;    
    /**
     * True opens the filled report in a viewer; false prints it with no print dialog.
     */
    private Boolean verTela = true;
    /**
     * Audit query run by getRelatorio; its rows must supply the columns HORARIO, NOME, OPERACAO,
     * ALVO, CAMPO, ID, ANTES and DEPOIS.
     */
    private String sql = "";
    private String periodo = "";
    private String opcaoRel1= "";
    private String opcaoRel2= "";
    /**
     * Gives the descriptions that replace raw XML element names in the identification, before and
     * after texts.
     */
    private MapaTabelas mapaTabelas;
    private String usuario;
    private String rodape;
    private String exercicio;
    private String idOrgao;

    public RptAuditoria(Acesso acesso, Boolean visualizar, String query, String usuario, String rodape, String exercicio,String idOrgao, Component parent) {
        this.acesso = acesso;
        this.verTela = visualizar;
        this.sql = query;
        this.usuario = usuario;
        this.rodape = rodape;
        this.exercicio = exercicio;
        this.idOrgao = idOrgao;
        // Ties the progress dialog to the parent's Frame or Dialog when there is one, and uses a
        // null Frame owner otherwise.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso(((Dialog) parent), 0, 0);
        } else {
            progress = new DlgProgresso((Frame) null);
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately so "Preparando relatório..." appears before the slow work
        // that follows.
        progress.update(progress.getGraphics());
        
        mapaTabelas = new MapaTabelas();
    }



    public void exibirRelatorio() {
        String estado = null;
        String cidade = null;
        String endereco = null;
        String setor = null;
        String orgao = null;

        // Uses only the first row for this organ; the report header is built from it.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+ Util.quotarStr(idOrgao);
        ResultSet qry = acesso.getQuery(sql);
        byte brasao_base[] = null;
        try {
            // The result of next() is not checked, so an empty result fails on the getters below;
            // the catch then leaves every header value null.
            qry.next();
            orgao = qry.getString(1);
            brasao_base = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
            qry.getStatement().close();
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // With no stored image the report receives the image of an empty ImageIcon.
        if (brasao_base != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_base));
        }
        
        String usuario_data = this.usuario + " - ";
        usuario_data += (Util.parseSqlToBrDate(new Date()));


        List lista;
        // The progress dialog is disposed before rethrowing so a failed query does not leave it
        // open on screen.
        try {
            lista = getRelatorio();
        } catch (RuntimeException e) {
            progress.dispose();
            throw e;
        }
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("estado", cidade + " - " + estado);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("exercicio", exercicio);
        parametros.put("periodo", periodo);
        parametros.put("opcao_rel1", opcaoRel1);
        parametros.put("opcao_rel2", opcaoRel2);


        JasperPrint impressao = null;
        try {
            // The dialog is hidden before filling, so the viewer or printing starts without it in
            // front.
            progress.setVisible(false);
            InputStream input = getClass().getResourceAsStream("/jasper/auditoria.jasper");
            try {
                // The stream is closed in the finally even when filling fails; a missing template
                // leaves input null, and that failure lands in the catch below.
                impressao = JasperFillManager.fillReport(input, parametros, ds);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
            if (verTela) {
                // The false argument stops closing the viewer from exiting the whole application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);

            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();

    }

    /**
     * Runs the stored audit query and maps each row to a Tabela, advancing the progress bar once
     * per row. An empty result returns an empty list, which yields a report with no detail rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList<>();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }
        int i = 0;
        while (qry.next()) {
            // The value is set before the increment, so with 10 rows the bar ends at 9 of a
            // maximum of 10.
            progress.setProgress(i);
            i++;
            Tabela tab = new Tabela();
            tab.setData(Util.parseSqlToBrDate(qry.getString("HORARIO")));
            tab.setUsuario(qry.getString("NOME"));

            String operacao = "";
            // Codes 0, 1 and 2 become insert, update and delete; any other code leaves the
            // operation blank.
            if (qry.getInt("OPERACAO") == 0) {
                operacao = "INSERÇÃO";
            }
            if (qry.getInt("OPERACAO") == 1) {
                operacao = "ALTERAÇÃO";
            }
            if (qry.getInt("OPERACAO") == 2) {
                operacao = "EXCLUSÃO";
            }
            tab.setOperacao(operacao);

            tab.setAlvo(qry.getString("ALVO"));

            tab.setCampo(qry.getString("CAMPO"));



            String xmlId = qry.getString("ID");
            // If the parser returns no elements the raw text is kept unchanged; otherwise only the
            // children of the first element are listed.
            Campo[] camposId = ParserBasico.lerXml(xmlId);
            StringBuffer textoId = new StringBuffer();

            if (camposId.length == 0) {
                textoId.append(xmlId);
            } else {
                for (Campo filho : camposId[0].getFilhos()) {
                    // Joins the child elements with "; ", e.g. children X=5 and Y=7 give "descX:
                    // 5; descY: 7", with each description taken from mapaTabelas.
                    if (textoId.length() == 0) {
                        textoId.append(mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    } else {
                        textoId.append("; " + mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    }
                }
            }

            tab.setIdentificacao(textoId.toString());

            String xmlAntes = qry.getString("ANTES");
            Campo[] camposAntes = ParserBasico.lerXml(xmlAntes);
            StringBuffer textoAntes = new StringBuffer();

            if (camposAntes.length == 0) {
                textoAntes.append(xmlAntes);
            } else {
                for (Campo filho : camposAntes[0].getFilhos()) {
                    if (textoAntes.length() == 0) {
                        textoAntes.append(mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    } else {
                        textoAntes.append("; " + mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    }
                }
            }

            // For the ATIVO field a single-letter status is spelled out: A as ATIVO, E as
            // EXCLUIDO, B as BAIRRO-style code BAIXADO; any other value is kept as rendered.
            if (qry.getString("CAMPO").equals("ATIVO") && textoAntes.toString().equals("A")) {
                tab.setAntes("ATIVO");
            } else if (qry.getString("CAMPO").equals("ATIVO") && textoAntes.toString().equals("E")) {
                tab.setAntes("EXCLUIDO");
            } else if (qry.getString("CAMPO").equals("ATIVO") && textoAntes.toString().equals("B")) {
                tab.setAntes("BAIXADO");
            } else {
                tab.setAntes(textoAntes.toString());
            }

            String xmlDepois = qry.getString("DEPOIS");
            Campo[] camposDepois = ParserBasico.lerXml(xmlDepois);
            StringBuffer textoDepois = new StringBuffer();

            if (camposDepois.length == 0) {
                textoDepois.append(xmlDepois);
            } else {
                for (Campo filho : camposDepois[0].getFilhos()) {
                    if (textoDepois.length() == 0) {
                        textoDepois.append(mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    } else {
                        textoDepois.append("; " + mapaTabelas.getDescricao(filho.getNomeCampo()) + ": " + filho.getConteudo());
                    }
                }
            }


            // Applies the same ATIVO status spelling to the after value as to the before value.
            if (qry.getString("CAMPO").equals("ATIVO") && textoDepois.toString().equals("A")) {
                tab.setDepois("ATIVO");
            } else if (qry.getString("CAMPO").equals("ATIVO") && textoDepois.toString().equals("E")) {
                tab.setDepois("EXCLUIDO");
            } else if (qry.getString("CAMPO").equals("ATIVO") && textoDepois.toString().equals("B")) {
                tab.setDepois("BAIXADO");
            } else {
                tab.setDepois(textoDepois.toString());
            }

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters, so each property name must
     * match a field name declared in auditoria.jasper.
     */
    public class Tabela {

        private String data;
        private String usuario;
        private String operacao;
        private String campo;
        private String identificacao;
        private String alvo;
        private String antes;
        private String depois;

        public Tabela() {
        }

        public String getOperacao() {
            return operacao;
        }

        public void setOperacao(String operacao) {
            this.operacao = operacao;
        }

        public String getAlvo() {
            return alvo;
        }

        public void setAlvo(String alvo) {
            this.alvo = alvo;
        }

        public String getAntes() {
            return antes;
        }

        public void setAntes(String antes) {
            this.antes = antes;
        }

        public String getCampo() {
            return campo;
        }

        public void setCampo(String campo) {
            this.campo = campo;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDepois() {
            return depois;
        }

        public void setDepois(String depois) {
            this.depois = depois;
        }

        public String getIdentificacao() {
            return identificacao;
        }

        public void setIdentificacao(String identificacao) {
            this.identificacao = identificacao;
        }

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }
    }
}
