/*
 * Builds and shows a Jasper report of debts under judicial execution, filtered by a
 * caller-supplied SQL condition. The constructor stores the filter, petition date and debt mode,
 * and prepares a progress dialog whose closing sets a cancel flag. exibirRelatorio reads the organ
 * name and logo, then calls getRelatorio, which runs the open-debt query, parcelado, or both, each
 * appending Tabela beans to one shared list. The list is filled into the compiled report, then
 * viewed or printed. Both fetch loops read the cancel flag, and finalizado keeps the close handler
 * from reporting a cancel once the work is over.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptRelacaoDividasExecutadasSimplificado {

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * Chooses between the on-screen viewer and direct printing in exibirRelatorio.
     */
    private Boolean ver_tela = true;
    private String data_peticao;
    private DlgProgresso progress;
    /**
     * Set in the finally block of exibirRelatorio, so closing the dialog after the report ends is
     * not treated as a cancel.
     */
    private boolean finalizado = false;
    /**
     * Volatile so a write from the dialog's close handler is seen by the fetch loops that poll it.
     */
    private volatile boolean cancelado = false;
    /**
     * "em aberto" runs only the open-debt query, "parceladas" only parcelado, and "todas" both;
     * any other value produces an empty list.
     */
    private String busca_dividas = "";

    public RptRelacaoDividasExecutadasSimplificado(
            java.awt.Window parent, 
            Acesso acesso, 
            String ordem, 
            String pesquisa, 
            String data_peticao,
            String busca_dividas) {
        this.acesso = acesso;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.data_peticao = data_peticao;
        this.busca_dividas = busca_dividas;

        progress = new DlgProgresso(parent);
        progress.setIndeterminado(true);
        progress.addWindowListener(new WindowAdapter() {

            // Acts only before finalizado is set. Rows already fetched are dropped, because
            // exibirRelatorio returns as soon as it sees cancelado after getRelatorio.
            public void windowClosing(WindowEvent e) {
                if(!finalizado) {
                    Util.mensagemInformacao("Relatório cancelado!");
                    cancelado = true;
                }
            }
        });
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
    }

    public void exibirRelatorio() {

        try {
            progress.setVisible(true);
            String orgao = null;
            // The organ id is quoted by Util.quotarStr and concatenated into the statement text.
            String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "
                    + Util.quotarStr(Global.Orgao.id);
            java.sql.ResultSet qry = null;
            byte[] logotipo_bytes = null;

            try {
                // The result of next() is ignored, so with no matching row the read throws. The
                // error is reported, orgao and logotipo_bytes stay null, and the report still goes
                // on.
                qry = acesso.novaTransacao().createStatement().executeQuery(sql);
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            } finally {
                // Closes the result set, its statement and the connection opened by novaTransacao;
                // failures while closing are swallowed.
                if (qry != null) {
                    try {
                        java.sql.Statement st = qry.getStatement();
                        java.sql.Connection con = st.getConnection();
                        qry.close();
                        st.close();
                        con.close();
                    } catch (Exception ex) {
                    }
                }
            }

            // With no logo bytes the icon holds no image, so the brasao parameter is null.
            javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }
            List lista = getRelatorio(ordem, pesquisa);
            // Checked before the empty test so a cancelled run does not also show the no-execution
            // message.
            if (cancelado) {
                return;
            }
            if (lista.isEmpty()) {
                Util.mensagemInformacao("Não existe execução para o devedor ou a data de petição mencionada!");
                return;
            }

            progress.setIndeterminado(true);

            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            // Keys must match the parameter names declared in the compiled report.
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            parametros.put("data_peticao", data_peticao);

            net.sf.jasperreports.engine.JasperPrint impressao = null;

            try {
                // Loaded from the classpath; the inner finally closes the stream even when filling
                // fails.
                InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_executadas_simplificado.jasper");
                try {
                    impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros, ds);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
                // Disposed before the viewer opens so the dialog does not stay over it; the outer
                // finally disposing again covers the error paths.
                progress.dispose();
                if (ver_tela) {
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    net.sf.jasperreports.view.JasperViewer viewer = new  net.sf.jasperreports.view.JasperViewer(impressao, false);
                    // Lets the viewer stay usable while a modal dialog blocks the rest of the
                    // application.
                    viewer.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    // Prints to the default printer without showing a print dialog.
                    net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            }
        } finally {
            // Runs on every exit, including the early returns for cancel and empty list.
            finalizado = true;
            progress.dispose();
        }
    }

    /**
     * Returns the rows for the current busca_dividas mode; pesquisa must not be null, or the
     * equals call throws.
     */
    public List getRelatorio(String ordem, String pesquisa) {

        List lista = new ArrayList();
        // An empty filter returns an empty list, so exibirRelatorio also shows its no-execution
        // message after this alert.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }        
        
        if(busca_dividas.equals("em aberto") || busca_dividas.equals("todas")){
            
            // pesquisa is pasted verbatim after WHERE, so the caller must write it against these
            // aliases (DPE, DC, D, P, DE and so on). VL_TOTAL sums principal, interest, fine and
            // correction, for example 100 + 10 + 5 + 2 = 117. DIVIDA_PARCELADA = 0 keeps only
            // petitions not under installment.
            String sql = " SELECT DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO, \n"
                    +" DC.VL_PRINCIPAL + DC.VL_JUROS + DC.VL_MULTA + DC.VL_CORRECAO AS VL_TOTAL, P.NOME AS DEVEDOR,\n"
                    +" DC.ID_PETICAO, D.INSCRICAO, DPE.EXECUCAO_PROTOCOLO, DI.ID_PARCELAMENTO \n"
                    +" FROM DIVIDA_PETICAO DPE\n"
                    +" INNER JOIN DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DPE.ID_PETICAO\n"
                    +" INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA\n"
                    +" INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                    +" INNER JOIN DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO\n"
                    +" INNER JOIN PESSOA P on P.ID_PESSOA = D.ID_PESSOA\n"
                    +" LEFT JOIN DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO\n"
                    +" LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE\n"
                    +" LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE\n"
                    +" LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE\n"
                    +" WHERE " + pesquisa
                    +"\n AND DPE.DIVIDA_PARCELADA = 0 \n"
                    +" ORDER BY P.NOME, D.INSCRICAO, ID_EXERCICIO";

            System.out.println(sql);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            // The flag is checked before each row, so a cancel stops fetching mid-result and the
            // partial list is returned.
            while (!cancelado && qry.next()) {
                RptRelacaoDividasExecutadasSimplificado.Tabela tab = new  RptRelacaoDividasExecutadasSimplificado.Tabela();
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setParcelamento(qry.getInt("ID_PARCELAMENTO"));
                tab.setExecucao(qry.getString("EXECUCAO_PROTOCOLO"));
                tab.setPeticao(qry.getInt("ID_PETICAO"));
                lista.add(tab);
            }
           
        }

        // With "todas" the installment rows are appended after the open rows. Each block is sorted
        // by name, inscription and year, but the combined list is not.
        if(busca_dividas.equals("parceladas") || busca_dividas.equals("todas")){
            parcelado(lista);
        }

        return lista;
    }

    /**
     * Appends installment-petition rows (DIVIDA_PARCELADA = 1) to the caller's list. VL_TOTAL is
     * read directly from the certificate instead of being summed. Certificates and items are
     * linked through the installment and person. Because DIVIDA_ENDERECO is an inner join here,
     * debts with no address row are left out, while the open-debt query keeps them.
     */
    private void parcelado(List lista){
        String sql = " SELECT DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO, \n"
                    +" DC.VL_TOTAL, P.NOME AS DEVEDOR,\n"
                    +" DC.ID_PETICAO, D.INSCRICAO, DPE.EXECUCAO_PROTOCOLO, DI.ID_PARCELAMENTO \n"
                    +" FROM DIVIDA_PARCELAMENTO DP \n"
                    +" INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DC.ID_PESSOA = DP.ID_PESSOA \n"
                    +" INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DC.ID_PETICAO \n"
                    +" INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA \n"
                    +" INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                    +" INNER JOIN DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                    +" INNER JOIN PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                    +" INNER JOIN DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                    +" LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                    +" LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                    +" LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                    +" WHERE " + pesquisa
                    +"\n AND DPE.DIVIDA_PARCELADA = 1 \n"
                    +" ORDER BY P.NOME, D.INSCRICAO, ID_EXERCICIO";            
        
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Same cancel rule and column-to-bean mapping as the open-debt loop.
        while (!cancelado && qry.next()) {
            RptRelacaoDividasExecutadasSimplificado.Tabela tab = new  RptRelacaoDividasExecutadasSimplificado.Tabela();
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setParcelamento(qry.getInt("ID_PARCELAMENTO"));
            tab.setExecucao(qry.getString("EXECUCAO_PROTOCOLO"));
            tab.setPeticao(qry.getInt("ID_PETICAO"));
            lista.add(tab);
        }
    }

    /**
     * Row bean for JRBeanCollectionDataSource, which reads values through the getters, so report
     * fields resolve by property names such as vl_total and devedor.
     */
    public static class Tabela implements Cloneable {

        private String devedor;
        private int exercicio;
        private int parcelamento;
        private String inscricao;
        private String tributo;
        private int peticao;
        private String execucao;
        private double vl_total;

        public String getDevedor() {
            return devedor;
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

        public int getParcelamento() {
            return parcelamento;
        }

        public void setParcelamento(int parcelamento) {
            this.parcelamento = parcelamento;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public int getPeticao() {
            return peticao;
        }

        public void setPeticao(int peticao) {
            this.peticao = peticao;
        }

        public String getExecucao() {
            return execucao;
        }

        public void setExecucao(String execucao) {
            this.execucao = execucao;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
        
        /**
         * Shallow copy through Object.clone. The class implements Cloneable, so the checked
         * exception is only wrapped to satisfy the compiler.
         */
        public RptRelacaoDividasExecutadasSimplificado.Tabela clonar() {
            try {
                return (RptRelacaoDividasExecutadasSimplificado.Tabela) clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
