/*
 * Builds a summary report of debts under court petition for the debtors chosen by a
 * caller-supplied WHERE filter, and shows it in a JasperReports viewer or sends it to the printer.
 * exibirRelatorio reads the issuing body's name and logo, then calls getRelatorio, which runs the
 * open-debt query, parcelado or both depending on busca_dividas, and fills the compiled template
 * with the resulting Tabela beans. All steps share the progress dialog built in the constructor.
 * Closing that dialog before the work ends sets cancelado, which the row loops and exibirRelatorio
 * check, and finalizado keeps a later close from counting as a cancel.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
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

/**
 * Gera relacao de dividas executadas
 *
 */
public class RptRelacaoDividasExecutadasSintetico  {
    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * True opens the viewer; false sends the report straight to the default printer without a
     * print dialog.
     */
    private Boolean ver_tela = true;
    private String data_peticao;
    private DlgProgresso progress;
    /**
     * Set in exibirRelatorio's outer finally, so closing the dialog after the work is over is not
     * reported as a cancel.
     */
    private boolean finalizado = false;
    /**
     * Volatile, so a write from the window listener is seen by the row loops on whatever thread
     * runs them.
     */
    private volatile boolean cancelado = false;
    /**
     * Compared with equals, so case and spacing must match exactly; any other value makes
     * getRelatorio return an empty list even when pesquisa is set.
     */
    private String busca_dividas = "";

    /*
      * pesquisa = filtro usado na clausula WHERE das consultas
      * busca_dividas = "em aberto", "parceladas" ou "todas"
      */
    public RptRelacaoDividasExecutadasSintetico(Window parent, Acesso a, String ordem, String pesquisa, String dataPeticao, String busca_dividas) {
        // The constructor only stores the arguments and prepares the dialog; nothing is queried
        // until exibirRelatorio runs.
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.data_peticao = dataPeticao;
        this.busca_dividas = busca_dividas;
        progress = new DlgProgresso(parent);
        progress.setIndeterminado(true); //Indeterminado -> Sim
        // windowClosing fires only on a close request from the user, not on dispose, so the
        // dispose calls in exibirRelatorio never set cancelado.
        progress.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Once finalizado is true a close is ignored, so no cancel message appears after
                // the report has been shown.
                if (!finalizado) {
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
            // The outer try/finally sets finalizado and disposes the dialog on every exit,
            // including the two early returns below.
            progress.setVisible(true);

            String orgao = null;
            String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            ResultSet qry = null;
            byte[] logotipo_bytes = null;
            try {
                // The connection from novaTransacao is reachable only through the result set, so
                // the finally block walks back from qry to its Statement and Connection and closes
                // all three.
                qry = acesso.novaTransacao().createStatement().executeQuery(sql);
                // If no CONTABIL_ORGAO row matches, next() returns false and getString throws. The
                // catch reports this, orgao and logotipo_bytes stay null, and the report still
                // goes on.
                qry.next();
                orgao = qry.getString(1);
                logotipo_bytes = qry.getBytes(2);
            } catch (Exception e) {
                Util.erro("Falha ao obter órgão.", e);
            } finally {
                if (qry != null) {
                    try {
                        Statement st = qry.getStatement();
                        Connection con = st.getConnection();
                        qry.close();
                        st.close();
                        con.close();
                    } catch (Exception e) {
                        Util.erro("Falha ao fechar consulta do órgão.", e);
                    }
                }
            }
            // With no logo bytes the icon holds no image, so the brasao parameter is null.
            ImageIcon logotipo = new ImageIcon();
            if (logotipo_bytes != null) {
                logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
            }
            // A cancel stops the loops in getRelatorio early; the partial list is then dropped
            // here without another message.
            List lista = getRelatorio(ordem, pesquisa);
            if (cancelado) {
                return;
            }
            // An empty list also comes back when pesquisa is empty, and in that case the user sees
            // getRelatorio's alert first and then this message.
            if (lista.isEmpty()) {
                Util.mensagemInformacao("Não existe execução para o devedor ou a data de petição mencionada!");
                return;
            }
            progress.setIndeterminado(true);
            // The data source reads each Tabela getter as a report field by property name; for
            // example, getVl_total supplies vl_total.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            parametros.put("data_peticao", data_peticao);
            JasperPrint impressao = null;
            InputStream input = null;
            try {
                input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_executadas_sintetico.jasper");
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // The dialog is closed before the viewer or printer takes over; the outer finally
                // disposes it a second time.
                progress.dispose();
                if (ver_tela) {
                    // false keeps the application running when the viewer window is closed, and
                    // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                    // application is open.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            } catch (Exception e) {
                Util.erro("Falha ao gerar relatório.", e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        Util.erro("Falha ao fechar modelo do relatório.", e);
                    }
                }
            }
        } finally {
            finalizado = true;
            progress.dispose();
        }
    }

//----------------------------------------------- LISTA PARA RELATÓRIO --------------------------------------------------------------    
    public List getRelatorio(String ordem, String pesquisa) {
        // The parameters shadow the fields of the same name. pesquisa must not be null because of
        // the equals call below. Open-debt rows are added first and installment rows after them,
        // in the order each query returns.
        List lista = new ArrayList();
        // An empty filter would leave nothing after WHERE, so the method alerts and returns the
        // empty list without querying.
        if (pesquisa.equals("")) {
            pesquisa = "";
            Util.mensagemAlerta("Sem pesquisa escolhida, Nao é possivel gerar o relatório!");
            return lista;
        }
        if (busca_dividas.equals("em aberto") || busca_dividas.equals("todas")) {
            // pesquisa goes in verbatim after WHERE and is joined with AND, so it must be a
            // complete condition over the aliases DPE, DC, D, DT, P, DE, L, B or C. VL_TOTAL adds
            // the four amounts: principal 100, juros 10, multa 2 and correcao 5 give 117.
            // DIVIDA_PARCELADA = 0 keeps only rows labelled 'DIVIDA NÃO PARCELADA'. The LEFT JOINs
            // keep a debt that has no address, and END and CIDADE come back null for it.
            String sql = "select DISTINCT DT.DESCRICAO AS TRIBUTO, D.ID_EXERCICIO ,\n"
                    + " DC.VL_PRINCIPAL, DC.VL_JUROS AS VL_JUROS, DC.VL_MULTA AS VL_MULTA, DC.VL_CORRECAO, '' AS HONORARIOS,\n"
                    + " DC.VL_PRINCIPAL + DC.VL_JUROS + DC.VL_MULTA + DC.VL_CORRECAO AS VL_TOTAL,  \n"
                    + " P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || DE.NUMERO AS END, DE.COMPLEMENTO,\n"
                    + " B.NOME, C.NOME||', '||C.UF AS CIDADE, DC.ID_PETICAO, \n"
                    + " '' AS BRANCO,  D.INSCRICAO, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA\n"
                    + " from DIVIDA_PETICAO DPE \n"
                    + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DPE.ID_PETICAO   \n"
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DC.ID_DIVIDA  \n"
                    + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO  \n"
                    + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA  \n"
                    + " left join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO AND D.ID_TIPO = DE.ID_DIVIDA_TIPO  \n"
                    + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE  \n"
                    + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE  \n"
                    + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE  \n"
                    + " where " + pesquisa + "\n"
                    + " and DPE.DIVIDA_PARCELADA = 0 \n"
                    + " order by  P.NOME, D.INSCRICAO, ID_EXERCICIO";
            System.out.println(sql);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // cancelado is checked before each next(), so a cancel takes effect before the
            // following row is read.
            while (!cancelado && qry.next()) {
                Tabela tab = new Tabela();
                progress.setProgress(progress.getProgress() + 1); //para exibir no componente
                
                tab.setId_pessoa(qry.getInt("ID_PESSOA"));
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setEndereco_imovel(qry.getString("END")); //endereco do devedor
                tab.setCidade(qry.getString("CIDADE")); //cidade do devedor
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setPeticao(qry.getInt("ID_PETICAO"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
                tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
                tab.setMulta(qry.getDouble("VL_MULTA"));
                tab.setJuros(qry.getDouble("VL_JUROS"));
                tab.setVl_total(qry.getDouble("VL_TOTAL"));
                tab.setParcelada(qry.getString("PARCELADA")); //verificar se a divida esta parcelada ou nao

                lista.add(tab);
            }
        }
        // With "todas" this runs after the first block, so installment rows follow the open ones
        // in the same list. If the user cancels during the first block, parcelado still starts,
        // but its loop exits before reading any row.
        if (busca_dividas.equals("parceladas") || busca_dividas.equals("todas")) {
            parcelado(lista);
        }
        return lista;
    }

    /**
     * Appends one Tabela per installment petition row to the list passed in, using the pesquisa
     * field rather than a parameter. Rows keep the same order the first block uses, minus the
     * exercise.
     */
    private void parcelado(List lista) {
        // Differences from the open-debt query: the tribute is the fixed text 'PARCELAMENTO DE
        // DIVIDA', VL_TOTAL is read as stored in DIVIDA_CERTIDAO, and DIVIDA_PARCELADA must be 1.
        // The address join is INNER, so a debt without a DIVIDA_ENDERECO row is left out.
        // ID_EXERCICIO is not selected here.
        String sql = "select DISTINCT 'PARCELAMENTO DE DIVIDA' AS TRIBUTO, DC.VL_PRINCIPAL, DC.VL_JUROS AS VL_JUROS, DC.VL_MULTA AS VL_MULTA, DC.VL_CORRECAO, '' AS HONORARIOS, \n"
                + " DC.VL_TOTAL, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, L.NOME ||', ' || DE.NUMERO AS END, \n"
                + " DE.COMPLEMENTO, B.NOME, C.NOME||', '||C.UF AS CIDADE, DC.ID_PETICAO,  '' AS BRANCO,  \n"
                + " D.INSCRICAO, CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO PARCELADA' ELSE  'DIVIDA PARCELADA' END AS PARCELADA \n"
                + " FROM DIVIDA_PARCELAMENTO DP \n"
                + " INNER JOIN DIVIDA_CERTIDAO DC ON DC.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DC.ID_PESSOA = DP.ID_PESSOA \n"
                + " INNER JOIN DIVIDA_PETICAO DPE ON DPE.ID_PETICAO = DC.ID_PETICAO \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " where " + pesquisa + "\n"
                + " and DPE.DIVIDA_PARCELADA = 1 \n"
                + " order by  P.NOME, D.INSCRICAO";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql); //pega os campos de execucao
        while (!cancelado && qry.next()) {
            Tabela tab = new Tabela();
            // The exercise year comes from a second query run once per row. The due date of one
            // DIVIDA_CERTIDAO_ITEM of the same petition is cast to at most five characters, and
            // its first four are kept and read as an int below.
            String sql_data = " select distinct substring(cast(DCI.DT_VENCIMENTO as varchar(5)) from 1 for 4) AS ID_EXERCICIO from DIVIDA_CERTIDAO_ITEM DCI where ID_PETICAO = "+qry.getInt("ID_PETICAO") +" limit 1";
            EddyDataSource.Query rs = acesso.newQuery(sql_data);
            rs.next();
            tab.setId_pessoa(qry.getInt("ID_PESSOA"));
            tab.setDevedor(qry.getString("DEVEDOR"));
            tab.setEndereco_imovel(qry.getString("END")); //endereco do devedor
            tab.setCidade(qry.getString("CIDADE")); //cidade do devedor
            tab.setExercicio(rs.getInt("ID_EXERCICIO"));
            tab.setPeticao(qry.getInt("ID_PETICAO"));
            tab.setTributo(qry.getString("TRIBUTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setParcelada(qry.getString("PARCELADA")); //verificar se a divida esta parcelada ou nao

            lista.add(tab);
        }
    }

    /**
     * Row bean for this report; the data source reads its getters, so its property names are the
     * field names the template sees.
     */
    public static class Tabela implements Cloneable {

        private int id_pessoa;
        private String devedor;
        private int exercicio;
        private int n_divida;
        private String endereco_imovel;
        private String inscricao;
        private String tributo;
        private String cidade;
        private int peticao;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private int total_registro;
        private String parcelada; //campo para verificar se divida esta parcelada ou nao

        //get e set
        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getParcelada() {
            return parcelada;
        }

        public void setParcelada(String parcelada) {
            this.parcelada = parcelada;
        }

        public int getTotal_registro() {
            return total_registro;
        }

        public void setTotal_registro(int total_registro) {
            this.total_registro = total_registro;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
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

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public int getN_divida() {
            return n_divida;
        }

        public void setN_divida(int n_divida) {
            this.n_divida = n_divida;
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

        public int getPeticao() {
            return peticao;
        }

        /**
         * Takes an Integer while the field is int, so passing null throws NullPointerException on
         * unboxing.
         */
        public void setPeticao(Integer peticao) {
            this.peticao = peticao;
        }

        public double getPrincipal() {
            return principal;
        }

        public void setPrincipal(double principal) {
            this.principal = principal;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        /**
         * Object.clone gives a shallow copy; because the class implements Cloneable, the catch
         * only wraps an exception that clone does not raise here.
         */
        public Tabela clonar() {
            try {
                return (Tabela) this.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
