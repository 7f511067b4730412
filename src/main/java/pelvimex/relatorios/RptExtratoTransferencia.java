/*
 * Builds a JasperReports statement of debt transfers, listing each transferred debt item with its
 * current and previous debtor, amounts, property address and any execution protocol, then shows or
 * prints it. The constructor keeps the filter and opens a progress dialog and connection c.
 * exibirRelatorio uses c once for the organ's name, logo and city, closes and clears it, then
 * fills extrato_transferencia.jasper from the rows getRelatorio builds. getRelatorio advances the
 * shared progress dialog one step per row. An empty filter or a query with no rows ends the run
 * with the dialog disposed and no report.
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

public class RptExtratoTransferencia {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    private String cidade = "";
    /**
     * Picks the viewer or direct printing; it starts true and nothing in this class changes it.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened by the constructor and closed by exibirRelatorio, which also sets it to null.
     */
    private Connection c = null;
    public String obs;

    /**
     * Takes ordem before pesquisa, the reverse of getRelatorio's order. Building the object
     * already shows the progress dialog, painted at once so its label appears before the database
     * work.
     */
    public RptExtratoTransferencia(Dialog pai, Acesso a, String ordem, String pesquisa) {
        acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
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
        // The left join keeps the organ row when it has no city, leaving CIDADE null.
        String sql = "select O.NOME, O.LOGOTIPO, C.NOME AS CIDADE \n"
                + "from CONTABIL_ORGAO O\n"
                + "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE\n"
                + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;

        byte[] logotipo_bytes = null;

        try {
            // Only null on a repeat call, since the finally block below clears the field; the new
            // connection is closed there too.
            if (c == null) {
                c = acesso.novaTransacao();
            }
            qry = c.createStatement().executeQuery(sql);
            // next() is not checked; with no matching row the reads throw and the catch reports
            // the failure.
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(3);
            logotipo_bytes = qry.getBytes(2);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception ex) {
            }
            // Cleared so a later call opens a fresh connection instead of reusing the closed one.
            c = null;
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);

        // Covers both the empty-filter alert and a query with no rows: the dialog closes and no
        // viewer opens.
        if (lista.size() == 0) {
            progress.dispose();
            return;            
        }

        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);

        JasperPrint impressao = null;
        try {
            // The stream is closed in its own finally as soon as filling ends, before the viewer
            // or printer runs.
            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/extrato_transferencia.jasper");
            try {
                impressao = JasperFillManager.fillReport(input, parametros, ds);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
            // Disposed before the viewer because the viewer is not modal and this method returns
            // while it stays open.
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
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per distinct transfer row matching pesquisa, in the order fixed by the
     * query's ORDER BY.
     */
    public List getRelatorio(String ordem, String pesquisa) {
        List lista = new ArrayList();

        // An empty filter is refused before any SQL runs, because the query puts it right after
        // AND and needs a condition there. For the same reason, pesquisa must not start with AND
        // itself.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }

        // Inner joins to the previous debtor, the debt address and the street drop transfers
        // missing any of them. DIVIDA_PARCELAMENTO is matched only on the person and none of its
        // columns are selected, so it can repeat a row once per plan of that debtor; DISTINCT
        // merges the repeats. Only items with CANCELADO_DIVIDA 0 and no cancellation date are
        // kept.
        String sql = "select distinct P.NOME AS DEVEDOR,D.DT_CORRECAO,D.ID_DIVIDA,D.ID_EXERCICIO, D.INSCRICAO , \n"
                + " DT.DESCRICAO AS TRIBUTO, DI.PARCELA, DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, \n"
                + " DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.ID_PARCELAMENTO, PE.EXECUCAO_PROTOCOLO, \n"
                + " coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,\n"
                + "PA.NOME AS DEVEDOR_ANTERIOR, T.DT_TRANSFERENCIA, T.OBSERVACAO\n"
                + " from DIVIDA_TRANSFERENCIA T\n"
                + " inner join DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA \n"
                + " inner join DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + " inner join PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ANTERIOR \n"
                + " left join DIVIDA_PETICAO PE ON PE.ID_PETICAO = DI.ID_PETICAO   \n"
                + " inner join DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + " left join DIVIDA_PARCELAMENTO DP ON DP.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO\n"
                + " inner join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA \n"
                + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA \n"                   
                + " WHERE DI.CANCELADO_DIVIDA = 0\n"
                + " AND DI.DT_CANCELAMENTO IS NULL\n"
                + " AND  " + pesquisa + "\n"
                + " ORDER BY T.DT_TRANSFERENCIA, D.INSCRICAO, D.ID_EXERCICIO, DI.DT_VENCIMENTO ";
        // Writes the full SQL, filter included, to standard output on every run.
        System.out.println(sql);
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
            tab.setDevedor(qry.getString("DEVEDOR"));                       
            tab.setDevedor_anterior(qry.getString("DEVEDOR_ANTERIOR"));
            tab.setObs(qry.getString("OBSERVACAO"));
            tab.setDt_correcao(qry.getDate("DT_CORRECAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            // ENDERECO is built in SQL with optional abbreviations: abbreviation "R.", street "X",
            // number 10, no neighbourhood abbreviation and neighbourhood "Centro" give "R. X, 10 -
            // Centro".
            tab.setEndereco_imovel(qry.getString("ENDERECO"));
            // This plan id comes from the debt item column, not from the joined plan table.
            tab.setId_parcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setData(qry.getDate("DT_TRANSFERENCIA"));
      
            // A blank protocol leaves both execution texts empty. Otherwise the flag text is set
            // and the protocol is prefixed, so protocol 123 gives "EXECUÇÃO: 123".
            if (qry.getString("EXECUCAO_PROTOCOLO").length() == 0) {
                tab.setTexto_execucao("");
                tab.setExecucao("");

            } else {
                tab.setTexto_execucao("CONSTA EXECUÇÃO FISCAL");
                tab.setExecucao("EXECUÇÃO: " + qry.getString("EXECUCAO_PROTOCOLO"));
            }            
            lista.add(tab);
        }
        return lista;

    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads each property through its getter, so
     * property names must match the template's field names.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private String obs;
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
        private int id_parcelamento;
        private String devedor_anterior;
        private Date data;
        
        
        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }
        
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
         * Takes an Integer that is unboxed into the int field, so null throws
         * NullPointerException; getRelatorio passes an autoboxed int.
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

        public String getDevedor_anterior() {
            return devedor_anterior;
        }

        public void setDevedor_anterior(String devedor_anterior) {
            this.devedor_anterior = devedor_anterior;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }                                      
        
        /**
         * Shallow copy through Object.clone, so Date objects are shared with the copy. The checked
         * exception cannot arise because the class implements Cloneable.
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
