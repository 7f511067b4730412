/*
 * Fills and shows a one-page document for a requester. exibirRelatorio gathers the organ's name,
 * logo and city, today's date written out in words, the requester's name and CPF/CNPJ, and the
 * debt registration number found by getQuadro. These all go into the report parameter map. The
 * detail data is a single-row query on the current exercise, so the template renders its content
 * once. Each JDBC lookup opens its own transaction, which fechar closes through the result set.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptImpressaoRequerente {

    private Acesso acesso;
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    private int ok = 0;
    private String requerente;
    private String cpf_cnpj;
    private String id_pessoa;
    /**
     * When true, the requester's name is printed with a power-of-attorney prefix.
     */
    private Boolean ckProcuracao;


    public RptImpressaoRequerente(Acesso a, String id_pessoa,String requerente, String cpf_cnpj, Boolean ckProcuracao) {
        this.acesso = a;
        this.requerente = requerente;
        this.cpf_cnpj = cpf_cnpj;
        this.id_pessoa=id_pessoa;
        this.ckProcuracao = ckProcuracao;
    }

    public void exibirRelatorio() {
        String orgao = "";
        String cidade = "";
        String setor = "";
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR  "+
                " FROM CONTABIL_ORGAO CO "+
                " INNER JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "+
                " INNER JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE WHERE CO.ID_ORGAO = ? ";
        byte[] logotipo_bytes = null;
        try {
            // Each call to novaTransacao gives a fresh connection. fechar releases it by walking
            // from the result set back to the statement and the connection.
            PreparedStatement ps = acesso.novaTransacao().prepareStatement(sql);
            ps.setString(1, Global.Orgao.id);
            ResultSet qry = ps.executeQuery();
            try {
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
                cidade = qry.getString(5);
                setor = qry.getString(6);
            } finally {
                fechar(qry);
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        Date data = new Date();
        String date = null;
        // Gives the day, the month in full text for the default locale, and the year. The result
        // is uppercased before it goes to the report.
        SimpleDateFormat f = new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy");
        try {
            date = f.format(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("cidade", cidade);
        parametros.put("data", date.toUpperCase());
        parametros.put("cpf_cnpj", cpf_cnpj);
        if(ckProcuracao){
            parametros.put("requerente", "Por procuracao: "+requerente);
        }
        else{
            parametros.put("requerente", requerente);
        }

        // Adds the "cadastro" parameter to the same map. If no registration is found, the key is
        // left out.
        getQuadro(parametros);


        JasperPrint impressao = null;
        // The result set only drives the template's detail band, and all printed values come from
        // the parameters.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = "+Global.exercicio;
        ResultSet qry = acesso.getQuery(sql);
        qry = acesso.getQuery(sql);
        try {
            JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/pelvimex/jasper/impressao_requerente.jasper"), parametros, jrRS);


        if (ver_tela) {
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            viewer.setVisible(true);
        } else {
            JasperPrintManager.printReport(impressao, false);
        }

        }catch (Exception e) {
            Util.erro("Falha ao gerar relatório!", e);
        }
    }

    /**
     * Closes in dependency order: result set, then its statement, then the connection behind it.
     * Every lookup in this class relies on this to release its transaction.
     */
    private void fechar(ResultSet rs) throws SQLException {
        Statement st = rs.getStatement();
        Connection con = st.getConnection();
        rs.close();
        st.close();
        con.close();
    }

    /**
     * Puts into param the first distinct registration number of any debt belonging to id_pessoa.
     * When a person has several, only the first returned row is used.
     */
    public void getQuadro(Map param)
    {
        String sql_cadastro = " SELECT  DISTINCT D.INSCRICAO FROM DIVIDA D WHERE  ID_PESSOA = ?";

        try {
            PreparedStatement ps = acesso.novaTransacao().prepareStatement(sql_cadastro);
            ps.setString(1, id_pessoa);
            ResultSet qry = ps.executeQuery();
            try {
                // With no matching debt, getString throws SQLException, the error dialog is shown,
                // and "cadastro" stays unset.
                qry.next();
                param.put("cadastro", qry.getString("INSCRICAO"));
            } finally {
                fechar(qry);
            }
        } catch (SQLException e) {
            Util.erro("Falha ao obter inscrição.", e);
        }



    }
}
