/*
 * Builds an analytical listing of outstanding debt items, one report row per item, and shows it in
 * a Jasper viewer or sends it to the printer. The constructor shows a progress dialog and opens
 * connection c. exibirRelatorio reads the organ's name and logo on its own connection, then calls
 * getRelatorio, which runs the main query on c. For each row, getRelatorio runs a second query for
 * that debt's outstanding total and keeps the row only when the total reaches vl_divida.
 * exibirRelatorio then fills the compiled template with the Tabela beans and closes c at the end,
 * so each instance produces one report.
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

public class RptRelacaoDividasAnalitico
{

    private Acesso acesso;
    /**
     * SQL condition inserted right after WHERE in getRelatorio; an empty string means no extra
     * filter.
     */
    private String pesquisa = "";
    /**
     * Minimum outstanding total of a whole debt for its items to appear; compared with >= in
     * getRelatorio.
     */
    private double vl_divida = 0;
    /**
     * Only true is ever assigned here, so exibirRelatorio takes the viewer branch.
     */
    private Boolean ver_tela = true;
    private DlgProgresso progress;
    /**
     * Opened in the constructor, used by getRelatorio and closed in the finally block of
     * exibirRelatorio.
     */
    private Connection c = null;
    /**
     * Scratch value overwritten for each row in getRelatorio; it holds the outstanding total of
     * the current row's debt.
     */
    private double vl_total;
    private boolean vl_principal;//Para saber se imprime todos os valores da dívida ou somente o valor principal

    /**
     * Shows the progress dialog and opens c at once, so constructing the object already starts a
     * transaction that exibirRelatorio is expected to close.
     */
    public RptRelacaoDividasAnalitico(Dialog pai, Acesso a, String pesquisa, double vl_divida, boolean vl_principal)
    {
        this.acesso = a;
        this.pesquisa = pesquisa;
        this.vl_divida = vl_divida;
        this.vl_principal = vl_principal;

        // Maximum starts at 0; getRelatorio sets it to the row count once the main query has run.
        progress = new DlgProgresso(pai, 0, 0);
        c = acesso.novaTransacao();

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);

        progress.setVisible(true);
        // Draws the dialog right away instead of waiting for the event queue, so the label is
        // visible before the work that follows.
        progress.paint(progress.getGraphics());
    }

    /**
     * Fetches the organ header data, builds the rows, fills the template and shows or prints it;
     * failures are reported through Util.erro rather than thrown.
     */
    public void exibirRelatorio()
    {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        Connection con = null;
        try
        {
            // A separate connection from c, closed in the finally below whatever happens with the
            // lookup.
            con = acesso.novaTransacao();
            qry = con.createStatement().executeQuery(sql);
            // Expects one organ row; if there is none, getString throws, the error is reported and
            // orgao stays null, and the report is still generated.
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

        // With no stored logo the icon stays empty and getImage yields null, so the template
        // receives a null brasao.
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        try
        {
            List lista = null;
            lista = getRelatorio(pesquisa);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
            Map parametros = new HashMap();
            parametros.put("orgao", orgao);
            parametros.put("brasao", logotipo.getImage());
            parametros.put("usuario", Global.Usuario.nome);
            // Fixed heading text passed to the template.
            parametros.put("encargos", "ENCARGOS");

            InputStream input;
            JasperPrint impressao = null;
            input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_analitico.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // Progress is released before the viewer opens; from here on, only the viewer or
            // printer is involved.
            progress.dispose();

            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Keeps the viewer usable while modal dialogs of the application are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else
            {
                progress.setVisible(false);
                // False prints straight to the default printer without a print dialog.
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
            try
            {
                // Closes the constructor's connection, so calling exibirRelatorio again on the
                // same instance would run getRelatorio on a closed connection.
                c.close();
            }
            catch (SQLException e)
            {
            }
        }

    }

    /**
     * Returns Tabela beans in the query's order (debtor name, inscription, year), advancing the
     * progress bar by one per row read, including rows that are filtered out.
     */
    public List getRelatorio(String pesquisa) throws SQLException
    {
        List lista = new ArrayList();

        // The WHERE clause is always followed by " AND ...", so an empty filter becomes "WHERE 1=1
        // AND DI.CANCELADO_DIVIDA = 0 ...".
        if (pesquisa.equals("")) // Se não está pesquisando então tem que adicionar um critério
        {
            pesquisa = "1=1";
        }

        // One row per non-cancelled debt item. VL_PRINC_SALDO is principal minus principal paid,
        // VL_TOTAL_SALDO is total minus principal paid, and COBRANCA_1_SALDO is always 0. EXECUCAO
        // is true when a matching DIVIDA_CERTIDAO row exists. The address is "abbreviation street,
        // number - abbreviation district", with the abbreviations dropped when absent.
        final String sql =
                  "\n SELECT DISTINCT D.ID_PESSOA, P.NOME AS DEVEDOR, replace_cpf(coalesce(P.CPF_CNPJ,'0')) AS CPF_CNPJ, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, D.INSCRICAO,"
                + "\n coalesce(A.NOME || ' ', '') || L.NOME || ', ' || DE.NUMERO || ' - '||coalesce(AB.NOME || ' ', '') || B.NOME as ENDERECO,"
                + "\n D.ID_DIVIDA,DI.PARCELA,DI.DT_VENCIMENTO,DI.VL_PRINCIPAL,DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS VL_PRINC_SALDO, "
                + "\n DI.VL_CORRECAO  AS VL_CORRECAO_SALDO,  "
                + "\n DI.VL_MULTA AS VL_MULTA_SALDO, DI.VL_JUROS AS VL_JUROS_SALDO, 0 AS COBRANCA_1_SALDO,  "
                + "\n DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO AS VL_TOTAL_SALDO, DDP.ID_CERTIDAO IS NOT NULL AS EXECUCAO, D.DIVIDA_EM_PROTESTO, D.DIVIDA_PROTESTADA "
                + "\n FROM DIVIDA D "
                + "\n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  "
                + "\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO "
                + "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "\n LEFT JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = D.ID_PESSOA AND DE.INSCRICAO = D.INSCRICAO AND DE.ID_DIVIDA_TIPO = D.ID_TIPO "
                + "\n LEFT JOIN LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE "
                + "\n LEFT JOIN BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE "
                + "\n LEFT JOIN CIDADE C on C.ID_CIDADE = DE.ID_CIDADE "
                + "\n LEFT JOIN ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + "\n LEFT JOIN ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + "\n LEFT JOIN DIVIDA_CERTIDAO DDP ON DDP.ID_DIVIDA = D.ID_DIVIDA "
                + "\n WHERE " + pesquisa +"\n AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0 \n ORDER BY P.NOME, D.INSCRICAO, D.ID_EXERCICIO";

        System.out.println(sql);
        // A scrollable result is needed so last() and beforeFirst() can count the rows before they
        // are read.
        ResultSet qry = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
        qry.last();
        // After last(), getRow() is the row count; for example, 250 rows give a maximum of 250,
        // and beforeFirst() rewinds for the loop.
        progress.setMaxProgress(qry.getRow());
        qry.beforeFirst();

        while (qry.next())
        {
            // Sums over every non-cancelled item of the current row's debt, and only when the debt
            // is not quitado. Items with totals 100 and 50 and principal paid 30 and 0 give 120. A
            // quitado debt matches no rows, SUM yields NULL and getDouble returns 0.
            final String sql_valor = "\n SELECT SUM(DI.VL_TOTAL) - SUM(DI.VL_PRINCIPAL_PAGO) "
                    + "\n FROM DIVIDA_ITEM DI"
                    + "\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA"
                    + "\n WHERE DI.ID_DIVIDA = " + qry.getInt("ID_DIVIDA")
                    + "\n AND DI.CANCELADO_DIVIDA = 0 AND D.CANCELADO_DIVIDA = 0 AND D.QUITADO = 0";

            ResultSet qry_val = c.createStatement().executeQuery(sql_valor);
            qry_val.next();
            vl_total = qry_val.getDouble(1);
            // Closing the statement also closes qry_val before the next iteration opens another.
            qry_val.getStatement().close();

            progress.setProgress(progress.getProgress() + 1);
            // The test uses the whole debt's total but runs per item row, so either all items of a
            // debt are listed or none. With vl_divida 100 and a debt total of 120, every item of
            // that debt is added.
            if (vl_total >= vl_divida) // Se o total devedor de uma divida for igual ou superior a vl_divida, adiciona.
            {
                Tabela tab = new Tabela();
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setEndereco(qry.getString("ENDERECO"));
                tab.setTipo_divida(qry.getString("TRIBUTO"));
                tab.setId_exercicio(qry.getInt("ID_EXERCICIO"));
                tab.setCpf_cnpj(formatDoc(qry.getString("CPF_CNPJ")));
                tab.setParcela(qry.getInt("PARCELA"));
                tab.setDt_vencimento(qry.getDate("DT_VENCIMENTO"));
                // Always starts with the execution status; the protest labels are appended only
                // when their flags equal 1.
                tab.setDescricao((qry.getBoolean("EXECUCAO")?"DIVIDA COM EXECUÇÃO":"DIVIDA SEM EXECUÇÃO")+
                        (qry.getInt("DIVIDA_PROTESTADA")==1?"     DIVIDA PROTESTADA":"")+
                        (qry.getInt("DIVIDA_EM_PROTESTO")==1?"     DIVIDA EM PROTESTO":""));
                // Principal-only mode uses the gross VL_PRINCIPAL, not the balance, zeroes the
                // other components and uses the principal as the total.
                if (vl_principal)
                {
                    tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));
                    tab.setVl_correcao(0.00);
                    tab.setVl_multa(0.00);
                    tab.setVl_juros(0.00);
                    tab.setCobranca_1(0.00);

                    tab.setVl_total(qry.getDouble("VL_PRINCIPAL"));
                }
                else
                {
                    // Full mode copies the balance columns computed in the query.
                    tab.setVl_principal(qry.getDouble("VL_PRINC_SALDO"));
                    tab.setVl_correcao(qry.getDouble("VL_CORRECAO_SALDO"));
                    tab.setVl_multa(qry.getDouble("VL_MULTA_SALDO"));
                    tab.setVl_juros(qry.getDouble("VL_JUROS_SALDO"));
                    tab.setCobranca_1(qry.getDouble("COBRANCA_1_SALDO"));

                    tab.setVl_total(qry.getDouble("VL_TOTAL_SALDO"));
                }

                lista.add(tab);
            }
        }
        return lista;
    }

    /**
     * A length of 11 gets the CPF mask, 14 gets the CNPJ mask and any other length is returned as
     * is, such as the "0" that coalesce produces for a missing document.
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
     * Bean read by JRBeanCollectionDataSource through its getters; the property names must match
     * the template's field names.
     */
    public static class Tabela implements Cloneable
    {

        private String devedor;
        private String endereco;
        private String inscricao;
        private String tipo_divida;
        private double vl_principal;
        private double vl_juros;
        private double cobranca_1;
        private double vl_correcao;
        private double vl_multa;
        private double vl_total;
        private int id_exercicio;
        private int parcela;
        private Date dt_vencimento;
        private String cpf_cnpj;
        private String descricao;

        public Date getDt_vencimento()
        {
            return dt_vencimento;
        }

        public void setDt_vencimento(Date dt_vencimento)
        {
            this.dt_vencimento = dt_vencimento;
        }

        public int getParcela()
        {
            return parcela;
        }

        public void setParcela(int parcela)
        {
            this.parcela = parcela;
        }

        public int getId_exercicio()
        {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio)
        {
            this.id_exercicio = id_exercicio;
        }

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor(String devedor)
        {
            this.devedor = devedor;
        }

        public String getEndereco()
        {
            return endereco;
        }

        public void setEndereco(String endereco)
        {
            this.endereco = endereco;
        }

        public String getInscricao()
        {
            return inscricao;
        }

        public void setInscricao(String inscricao)
        {
            this.inscricao = inscricao;
        }

        public String getTipo_divida()
        {
            return tipo_divida;
        }

        public void setTipo_divida(String tipo_divida)
        {
            this.tipo_divida = tipo_divida;
        }

        public double getVl_correcao()
        {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao)
        {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_juros()
        {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros)
        {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa()
        {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa)
        {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal()
        {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal)
        {
            this.vl_principal = vl_principal;
        }

        public double getVl_total()
        {
            return vl_total;
        }

        public void setVl_total(double vl_total)
        {
            this.vl_total = vl_total;
        }

        public double getCobranca_1()
        {
            return cobranca_1;
        }

        public void setCobranca_1(double cobranca_1)
        {
            this.cobranca_1 = cobranca_1;
        }

        public String getCpf_cnpj()
        {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj)
        {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }

        /**
         * Returns a shallow copy through Object.clone. The class implements Cloneable, and the
         * checked exception is rethrown unchecked.
         */
        public Tabela clonar()
        {
            try
            {
                return (Tabela) clone();
            }
            catch (CloneNotSupportedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }
}
