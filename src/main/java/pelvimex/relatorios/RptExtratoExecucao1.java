/*
 * Builds and shows a Jasper report of installment-plan debts that carry an execution protocol.
 * exibirRelatorio first reads the organ name and logo from CONTABIL_ORGAO over the JDBC connection
 * held in c. It then calls getRelatorio, which runs a second query through acesso.newQuery and
 * turns each row into a Tabela bean. The beans feed a JRBeanCollectionDataSource filled into
 * extrato_execucao1.jasper, which is shown in a viewer or sent to the printer depending on
 * ver_tela. The pesquisa string is appended verbatim to the WHERE clause, so it must be a complete
 * SQL condition written against the aliases of that query.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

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

public class RptExtratoExecucao1 {

    private Acesso acesso;
    /**
     * Raw SQL condition that is ANDed into the WHERE clause of getRelatorio; an empty value means
     * no report is produced.
     */
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True opens the on-screen viewer and false prints directly; it starts as true and no method
     * here changes it.
     */
    private Boolean ver_tela = true;
    /**
     * Used only for the organ lookup and closed in that lookup's finally block; exibirRelatorio
     * reopens it when it is closed, so repeated calls still get a live connection.
     */
    private Connection c = null;

    public RptExtratoExecucao1(Acesso a, String ordem, String pesquisa) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;

        c = acesso.novaTransacao();
    }

    /**
     * Runs the organ lookup, then builds the rows, then fills and shows the report; the organ
     * connection is already closed before getRelatorio runs because the rows come from
     * acesso.newQuery instead.
     */
    public void exibirRelatorio() {
        String orgao = null;
        // The organ id is passed through Util.quotarStr before it is concatenated into the SQL
        // literal.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            // The finally block below closes c, so a second call to this method would otherwise
            // run against a closed connection.
            if (c == null || c.isClosed()) {
                c = acesso.novaTransacao();
            }
            qry = c.createStatement().executeQuery(sql);
            // When no row matches, the getString call throws, and the catch reports the error;
            // orgao and the logo bytes then stay null, and the report is still produced without
            // them.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter \u00f3rg\u00e3o.", e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }


        // An empty ImageIcon has a null image, so the brasao parameter is null when the organ has
        // no stored logo.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista = getRelatorio(ordem, pesquisa);
        // An empty list means either getRelatorio already warned about a missing condition or
        // nothing matched; in both cases no report window opens.
        if (lista.size() == 0) {
            return;
        }

        // The bean data source reads each Tabela through its getters, so report field names must
        // match the property names, such as vl_total and texto_execucao.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        JasperPrint impressao = null;
        InputStream input = null;
        try {

            // The compiled template is loaded from the classpath; if it is absent, the stream is
            // null, fillReport throws, and the catch below reports the failure.
            input = this.getClass().getResourceAsStream("/pelvimex/jasper/extrato_execucao1.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while application-modal dialogs are
                // open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // The false argument prints straight to the default printer without showing a
                // print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relat\u00f3rio.", e);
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
     * Returns one Tabela per query row, in the order given by the SQL ORDER BY clause; pesquisa
     * must not be null, because equals is called on it.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();
        String sql = null;
        // An empty condition would leave a dangling AND in the SQL, so the user is warned and an
        // empty list is returned instead.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao \u00e9 possivel gerar o relat\u00f3rio!");
            return lista;
        }
        // The WHERE clause keeps only items that belong to an installment plan and whose petition
        // has an execution protocol. DISTINCT collapses duplicate rows produced by the address
        // joins, and the ORDER BY groups rows by inscription, then fiscal year, then due date.
        sql = "\n"
                + " SELECT DISTINCT P.NOME AS DEVEDOR, P.ID_PESSOA, D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
                + " DT.DESCRICAO AS TRIBUTO, DPI.PARCELA, DPI.DT_VENCIMENTO,D.VL_TOTAL AS VL_TOTAL_ORIGEM, DPI.VL_PAGO,DPI.VL_JUROS_BAIXA, \n"
                + " DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO,  \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO\n"
                + " FROM DIVIDA D \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " LEFT JOIN DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO   \n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA AND DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO\n"
                + " LEFT JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO\n"
                + " inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"
                + " WHERE DI.ID_PARCELAMENTO IS NOT NULL \n"
                + " AND PE.EXECUCAO_PROTOCOLO IS NOT NULL AND " + pesquisa
                + "\n ORDER BY D.INSCRICAO, D.ID_EXERCICIO, DPI.DT_VENCIMENTO ";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Returns early with an empty list when nothing matches, so exibirRelatorio skips the
        // report.
        if (qry.getRowCount() == 0) {
            return lista;
        }
        while (qry.next()) {
            String sql_valores = null;
            Tabela tab = new Tabela();
            double valor_correcao = 0;
            double valor_multa = 0;
            double valor_juros = 0;
            double valor_total = 0;
            // VL_TOTAL_ORIGEM is the debt's total, so every installment row of the same debt
            // reports the same principal.
            double vl_parcela = qry.getDouble("VL_TOTAL_ORIGEM");
            valor_correcao = 0;
            valor_multa = 0;
            valor_juros = qry.getDouble("VL_JUROS_BAIXA");
            // Outstanding value is origin plus interest minus paid. For example, an origin of
            // 1000, interest of 50 and 200 paid give 1000 + 50 - 200 = 850.
            valor_total = qry.getDouble("VL_TOTAL_ORIGEM") + qry.getDouble("VL_JUROS_BAIXA") - qry.getDouble("VL_PAGO");
            vl_parcela = qry.getDouble("VL_TOTAL_ORIGEM");

            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(vl_parcela);
            // Correction and fine are fixed at zero, so vl_total below equals valor_total above.
            tab.setCorrecao(0);
            tab.setMulta(0);
            tab.setJuros(valor_juros);
            tab.setVl_total(vl_parcela + valor_correcao + valor_multa + valor_juros - qry.getDouble("VL_PAGO"));
            // The cancelado property carries the amount paid, VL_PAGO.
            tab.setCancelado(qry.getDouble("VL_PAGO"));
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));

            // The WHERE clause already excludes a null protocol, so only an empty protocol string
            // leaves both execution texts blank; any other value gets the fixed label and the
            // protocol.
            if (qry.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                tab.setTexto_execucao("");
                tab.setExecucao("");
            } else {
                tab.setTexto_execucao("CONSTA EXECU\u00c7\u00c3O FISCAL");
                tab.setExecucao("EXECU\u00c7\u00c3O: " + qry.getString("EXECUCAO_PROTOCOLO"));
            }

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Row bean consumed by the Jasper template through its getters; each instance holds one
     * installment line of the report.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private Date dt_correcao;
        private int exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String endereco_cobranca;
        private String inscricao;
        private String tributo;
        private String execucao;
        private String texto_execucao;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double cancelado;
        private int id_parcelamento;

        public double getCorrecao() {
            return correcao;
        }

        public void setCorrecao(double correcao) {
            this.correcao = correcao;
        }

        public String getDevedor() {
            return devedor;
        }

        public Date getDt_correcao() {
            return dt_correcao;
        }

        public void setDt_correcao(Date dt_correcao) {
            this.dt_correcao = dt_correcao;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
        }

        public String getEndereco_cobranca() {
            return endereco_cobranca;
        }

        public void setEndereco_cobranca(String endereco_cobranca) {
            this.endereco_cobranca = endereco_cobranca;
        }

        public String getEndereco_imovel() {
            return endereco_imovel;
        }

        public void setEndereco_imovel(String endereco_imovel) {
            this.endereco_imovel = endereco_imovel;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public double getJuros() {
            return juros;
        }

        public void setJuros(double juros) {
            this.juros = juros;
        }

        public double getMulta() {
            return multa;
        }

        public void setMulta(double multa) {
            this.multa = multa;
        }

        public int getParcela() {
            return parcela;
        }

        /**
         * The Integer argument is unboxed into the int field, so passing null throws a
         * NullPointerException.
         */
        public void setParcela(Integer parcela) {
            this.parcela = parcela;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(int id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public void setVencimento(Date vencimento) {
            this.vencimento = vencimento;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public String getTexto_execucao() {
            return texto_execucao;
        }

        public void setTexto_execucao(String texto_execucao) {
            this.texto_execucao = texto_execucao;
        }

        public double getCancelado() {
            return cancelado;
        }

        public void setCancelado(double cancelado) {
            this.cancelado = cancelado;
        }

        /**
         * Object.clone gives a shallow copy, so the two Date fields are shared with the original;
         * the class implements Cloneable, so the wrapped exception does not occur.
         */
        public Tabela clonar() {
            try {
                return (Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
