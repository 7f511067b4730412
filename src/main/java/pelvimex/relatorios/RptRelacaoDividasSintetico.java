/*
 * Produces a summarized debt report in which each debt item counts once and items are summed per
 * inscription or per debtor. The constructor opens the progress dialog and the connection c.
 * exibirRelatorio reads the organ's name and logo on a separate connection, calls getRelatorio to
 * build the bean list from c, and fills relacao_dividas_sintetico.jasper. c is closed in the
 * finally block of exibirRelatorio, so getRelatorio can only use it before that point. The
 * constructor's fields drive the query: group picks key, label and order, vl_principal picks the
 * amounts totalled, and vl_divida sets the minimum total.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.Util;

import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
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
 * Relação geral de dívidas, sintética: os mesmos itens do relatório analítico, somados por
 * inscrição (group 0) ou por devedor (group 1 em ordem de nome, group 2 em ordem de valor total,
 * do maior para o menor). Uma linha só entra se o seu total alcança vl_divida.
 */
public class RptRelacaoDividasSintetico
{

    private Acesso acesso;
    private String pesquisa = "";
    /**
     * Minimum VL_TOTAL a row needs to be listed, and the comparison is inclusive. With 100.0, a
     * row totalling exactly 100.0 is kept and one totalling 99.99 is dropped.
     */
    private double vl_divida = 0;
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened in the constructor and used only by getRelatorio. exibirRelatorio closes it in its
     * finally block, whether the report succeeds, comes back empty or fails.
     */
    private Connection c = null;
    private boolean vl_principal;//Para saber se imprime todos os valores da dívida ou somente o valor principal
    /**
     * 0 groups by inscription. 1 groups by debtor, ordered by name. Any other value groups by
     * debtor, ordered by total with the largest first.
     */
    private int group;

    public RptRelacaoDividasSintetico(Dialog pai, Acesso a, String pesquisa, double vl_divida, boolean vl_principal, int group)
    {
        this.acesso = a;
        this.pesquisa = pesquisa;
        this.vl_divida = vl_divida;
        this.vl_principal = vl_principal;
        this.group = group;

        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        progress.paint(progress.getGraphics());
    }

    public void exibirRelatorio()
    {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        Connection con = null;
        try
        {
            // A second connection is opened just for the organ lookup and closed by fechar, which
            // leaves c open for the data query.
            con = acesso.novaTransacao();
            qry = con.createStatement().executeQuery(sql);
            // Only the first row is read. If the lookup throws, the error is reported and the
            // report continues with orgao null and no logo.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
        }
        catch (Exception e)
        {
            Util.erro("Falha ao obter órgão.", e);
        }
        finally
        {
            fechar(con);
        }

        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        try
        {
            List lista = getRelatorio(pesquisa);
            // If no row reaches vl_divida, the dialog is closed and the user is told. The finally
            // block still closes c.
            if (lista.isEmpty())
            {
                progress.dispose();
                Util.mensagemInformacao("Nenhuma dívida encontrada para os filtros informados!");
                return;
            }
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            // Only 0 and 1 have labels of their own. Every other group value gets the value-total
            // label, which matches the ordering getRelatorio uses for those values.
            parametros.put("agrupamento", group == 0 ? "POR INSCRIÇÃO" : (group == 1 ? "POR DEVEDOR" : "POR VALOR TOTAL"));

            InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_sintetico.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            progress.dispose();

            // true opens the viewer. false prints directly with no print dialog.
            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            progress.setVisible(false);
            Util.erro("Falha ao gerar relatório.", e);
        }
        finally
        {
            fechar(c);
        }

    }

    /**
     * Runs one query on c. The inner select gathers the distinct, non-cancelled items that match
     * pesquisa, and the outer select sums them per key. A result row is kept only if its VL_TOTAL
     * reaches vl_divida, but the progress counter advances for every row read, kept or not.
     */
    public List getRelatorio(String pesquisa) throws SQLException
    {
        List lista = new ArrayList();

        if (pesquisa.equals("")) // Se não está pesquisando então tem que adicionar um critério
        {
            // 1=1 keeps the WHERE clause valid, because the cancellation conditions are always
            // appended after it with AND.
            pesquisa = "1=1";
        }

        // Itens distintos (o join com a certidão pode repeti-los), somados depois por inscrição ou devedor
        String itens =
                  "\n SELECT DISTINCT DI.ID_DIVIDA_ITEM, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, P.ID_PESSOA, P.NOME AS DEVEDOR,"
                + "\n replace_cpf(coalesce(P.CPF_CNPJ,'0')) AS CPF_CNPJ, DI.VL_PRINCIPAL, DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINC_SALDO,"
                + "\n DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO AS VL_TOTAL_SALDO"
                + "\n FROM DIVIDA D "
                + "\n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  "
                + "\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                + "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "\n LEFT JOIN DIVIDA_CERTIDAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                + "\n WHERE " + pesquisa + "\n AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0 ";

        // When vl_principal is set, VL_TOTAL is the summed original principal. Otherwise it is the
        // summed item total less the principal already paid. For an item with principal 100,
        // principal paid 30 and total 150, VL_TOTAL is 100 in the first case and 120 in the
        // second.
        String total = vl_principal ? "SUM(X.VL_PRINCIPAL)" : "SUM(X.VL_TOTAL_SALDO)";
        // The inscription key still includes the person columns. An inscription linked to two
        // different debtors therefore yields two rows.
        String chave = group == 0 ? "X.INSCRICAO, X.ID_PESSOA, X.DEVEDOR, X.CPF_CNPJ" : "X.ID_PESSOA, X.DEVEDOR, X.CPF_CNPJ";
        // VL_TOTAL DESC refers to the outer select's alias, so the ordering follows whichever
        // total vl_principal selected.
        String ordem = group == 0 ? "X.INSCRICAO, X.DEVEDOR" : (group == 1 ? "X.DEVEDOR" : "VL_TOTAL DESC, X.DEVEDOR");

        // Summing over the distinct inner rows means an item joined to two certidões contributes
        // its values once, not twice: a 50.00 item is not counted as 100.00. When grouping by
        // debtor, the inscriptions and the exercise years are each joined into one comma-separated
        // text. QTD_DIVIDAS counts distinct debts, not items.
        final String sql =
                  "\n SELECT " + (group == 0 ? "X.INSCRICAO" : "string_agg(DISTINCT X.INSCRICAO, ', ')") + " AS INSCRICAO,"
                + "\n X.DEVEDOR, X.CPF_CNPJ, string_agg(DISTINCT CAST(X.ID_EXERCICIO AS VARCHAR), ', ') AS EXERCICIOS,"
                + "\n COUNT(DISTINCT X.ID_DIVIDA) AS QTD_DIVIDAS,"
                + "\n SUM(X.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(X.VL_PRINC_SALDO) AS VL_PRINC_SALDO, SUM(X.VL_CORRECAO) AS VL_CORRECAO,"
                + "\n SUM(X.VL_MULTA) AS VL_MULTA, SUM(X.VL_JUROS) AS VL_JUROS, " + total + " AS VL_TOTAL"
                + "\n FROM (" + itens + ") X"
                + "\n GROUP BY " + chave
                + "\n ORDER BY " + ordem;

        System.out.println(sql);
        Statement st = c.createStatement();
        ResultSet qry = st.executeQuery(sql);

        while (qry.next())
        {
            progress.setProgress(progress.getProgress() + 1);
            if (qry.getDouble("VL_TOTAL") >= vl_divida) // Se o total da linha for igual ou superior a vl_divida, adiciona.
            {
                Tabela tab = new Tabela();
                tab.setDevedor(qry.getString("DEVEDOR"));
                // In the inner select, a null CPF_CNPJ is coalesced to '0' before replace_cpf is
                // applied. formatDoc then chooses the mask by length.
                tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setExercicios(qry.getString("EXERCICIOS"));
                tab.setQtd_dividas(qry.getInt("QTD_DIVIDAS"));
                // In principal-only mode the correction, fine and interest columns are set to
                // zero, so the printed columns agree with the principal-only total. Otherwise the
                // principal column shows the unpaid principal balance.
                if (vl_principal)
                {
                    tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                    tab.setVl_correcao(0.00);
                    tab.setVl_multa(0.00);
                    tab.setVl_juros(0.00);
                }
                else
                {
                    tab.setVl_principal(qry.getDouble("VL_PRINC_SALDO"));
                    tab.setVl_correcao(qry.getDouble("VL_CORRECAO"));
                    tab.setVl_multa(qry.getDouble("VL_MULTA"));
                    tab.setVl_juros(qry.getDouble("VL_JUROS"));
                }
                tab.setVl_total(qry.getDouble("VL_TOTAL"));

                lista.add(tab);
            }
        }
        // Closing the statement also closes its result set.
        st.close();
        return lista;
    }

    /**
     * Closes the connection when one exists and ignores any error, so calls from finally blocks do
     * not raise.
     */
    private static void fechar(Connection con)
    {
        if (con != null)
        {
            try
            {
                con.close();
            }
            catch (SQLException e)
            {
            }
        }
    }

    /**
     * Masks a document number according to its length. 11 characters get ###.###.###-## (CPF), 14
     * characters get ##.###.###/####-## (CNPJ), and any other length is returned unchanged.
     */
    public String formatDoc(String doc)
    {
        switch (doc.length())
        {
            case 11:
                return Util.mascarar("###.###.###-##", doc);
            case 14:
                return Util.mascarar("##.###.###/####-##", doc);
            default:
                return doc;
        }
    }

    /**
     * One bean per report line, read by the template through these getters by property name. When
     * grouping by debtor, inscricao and exercicios hold comma-separated lists.
     */
    public static class Tabela
    {

        private String devedor;
        private String cpf_cnpj;
        private String inscricao;
        private String exercicios;
        private int qtd_dividas;
        private double vl_principal;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_total;

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor(String devedor)
        {
            this.devedor = devedor;
        }

        public String getCpf_cnpj()
        {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj)
        {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getInscricao()
        {
            return inscricao;
        }

        public void setInscricao(String inscricao)
        {
            this.inscricao = inscricao;
        }

        public String getExercicios()
        {
            return exercicios;
        }

        public void setExercicios(String exercicios)
        {
            this.exercicios = exercicios;
        }

        public int getQtd_dividas()
        {
            return qtd_dividas;
        }

        public void setQtd_dividas(int qtd_dividas)
        {
            this.qtd_dividas = qtd_dividas;
        }

        public double getVl_principal()
        {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal)
        {
            this.vl_principal = vl_principal;
        }

        public double getVl_correcao()
        {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao)
        {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_multa()
        {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa)
        {
            this.vl_multa = vl_multa;
        }

        public double getVl_juros()
        {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros)
        {
            this.vl_juros = vl_juros;
        }

        public double getVl_total()
        {
            return vl_total;
        }

        public void setVl_total(double vl_total)
        {
            this.vl_total = vl_total;
        }
    }
}
