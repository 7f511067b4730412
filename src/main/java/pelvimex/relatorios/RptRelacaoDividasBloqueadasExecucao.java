/*
 * Builds a report of unpaid debt items and unpaid installment-plan items whose execution status is
 * 0, then shows it in a Jasper viewer or prints it. The constructor opens connection c.
 * exibirRelatorio reads the organ's name and logo on c, closes it and sets it to null, so a later
 * call reopens it. getRelatorio runs through acesso.newQuery, not c, and turns each row into a
 * Tabela bean. When no rows come back, exibirRelatorio returns without showing anything.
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
import java.sql.Statement;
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

public class RptRelacaoDividasBloqueadasExecucao
{

    private Acesso acesso;
    /**
     * Appended as raw text after each half's WHERE conditions, so it must be empty or start with a
     * connector such as AND. It must use only aliases present in both halves (D, DI, P), since DT
     * exists only in the first and DP and DPI only in the second.
     */
    private String pesquisa = "";
    private String ordem = "";
    private Boolean ver_tela = true;
    private Connection c = null;
    /**
     * Passed to the template as the titulo parameter.
     */
    private String titulo;

    public RptRelacaoDividasBloqueadasExecucao(Acesso a, String ordem, String pesquisa, String titulo)
    {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;

        // Used only for the organ lookup in exibirRelatorio, which closes it.
        c = acesso.novaTransacao();
    }

    public void exibirRelatorio()
    {
        String orgao = null;
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try
        {
            // Reopens the connection when the finally block of an earlier call has set it to null.
            if (c == null)
            {
                c = acesso.novaTransacao();
            }
            Statement st = c.createStatement();
            qry = st.executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            qry.close();
            st.close();
        }
        catch (Exception e)
        {
            Util.erro("Falha ao obter órgão.", e);
        }
        finally
        {
            try
            {
                if (c != null)
                {
                    c.close();
                }
            }
            catch (Exception ex)
            {
            }
            // Setting c to null lets the check at the top of the next call open a fresh
            // connection.
            c = null;
        }

        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null)
        {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        // Runs on its own query object, so closing c above does not affect it.
        List lista = getRelatorio(ordem, pesquisa);

        // An empty result ends the method silently: no viewer, no printing and no message.
        if (lista.size() == 0)
        {
            return;
        }

        // False turns off field descriptions, so template fields are matched to bean properties by
        // name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista, false);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("titulo", titulo);

        InputStream input;
        JasperPrint impressao = null;

        try
        {
            input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_dividas_bloqueadas.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela)
            {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);

            }
            else
            {
                // Prints directly to the default printer without a dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /**
     * Returns one Tabela per row, ordered across both halves by debtor name, year and installment;
     * an empty query yields an empty list.
     */
    public List getRelatorio(String ordem, String pesquisa)
    {
        List lista = new ArrayList();
        String sql = null;
        // The first half lists non-parcelled, unpaid items of debts with STATUS_EXECUCAO 0, with
        // the debt id as CODIGO. The second half lists the unpaid installments of the plans those
        // parcelled items belong to, with the plan id as CODIGO, a fixed type text and the plan's
        // year as EXERCICIO. DISTINCT collapses the repeats that occur when several items of one
        // plan share an inscription: 3 such items and 4 installments give 12 joined rows but 4
        // results. UNION ALL keeps any duplicates between the halves.
        sql = "SELECT D.ID_DIVIDA AS CODIGO, D.INSCRICAO, P.NOME AS NOME, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, \n"
                + " DI.VL_GUIA, DI.VL_TOTAL, DT.DESCRICAO AS TIPO, DI.PARCELA, D.ID_EXERCICIO AS EXERCICIO, "
                + "\n DI.DT_VENCIMENTO, DI.VL_PAGO "
                + "\n FROM DIVIDA D"
                + "\n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA"
                + "\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA"
                + "\n WHERE D.STATUS_EXECUCAO = 0 "
                + "\n AND DI.PARCELADO = 0"
                + "\n AND DI.VL_PAGO = 0"
                + "\n "+pesquisa
                + "\n UNION ALL "
                + "\n SELECT DISTINCT DP.ID_PARCELAMENTO AS CODIGO, D.INSCRICAO, P.NOME AS NOME,  DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, DPI.VL_MULTA, "
                + "\n DPI.VL_JUROS, DPI.VL_GUIA, DPI.VL_TOTAL, 'DIVIDA PARCELADA' AS TIPO, DPI.PARCELA, "
                + "\n CAST(EXTRACT(YEAR FROM DT_PARCELAMENTO) AS INTEGER) AS EXERCICIO, DPI.DT_VENCIMENTO, DPI.VL_PAGO"
                + "\n FROM  DIVIDA_ITEM DI "
                + "\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA "
                + "\n INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA"
                + "\n INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA"
                + "\n INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA"
                + "\n WHERE DP.STATUS_EXECUCAO = 0"
                + "\n AND DI.PARCELADO = 1 "
                + "\n AND DPI.VL_PAGO = 0"
                + "\n "+pesquisa
                + "\n ORDER BY NOME, EXERCICIO, PARCELA";


        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.getRowCount() == 0)
        {
            return lista;
        }

        while (qry.next())
        {
            Tabela tab = new Tabela();

            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setDevedor(qry.getString("NOME"));
            tab.setExercicio(qry.getInt("EXERCICIO"));
            // Holds a debt id for rows from the first half and a plan id for rows from the second.
            tab.setN_divida(qry.getInt("CODIGO"));
            tab.setTributo(qry.getString("TIPO"));
            // The setter takes an Integer, so the int from getInt is boxed and unboxed again.
            tab.setParcela(qry.getInt("PARCELA"));
            tab.setVencimento(qry.getDate("DT_VENCIMENTO"));
            tab.setPrincipal(qry.getDouble("VL_PRINCIPAL"));
            tab.setCorrecao(qry.getDouble("VL_CORRECAO"));
            tab.setMulta(qry.getDouble("VL_MULTA"));
            tab.setJuros(qry.getDouble("VL_JUROS"));
            tab.setGuia(qry.getDouble("VL_GUIA"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            tab.setVl_pago(qry.getDouble("VL_PAGO"));

            lista.add(tab);
        }

        return lista;
    }

    /**
     * Classe auxiliar utilizada para impressão do relatório
     */
    public static class Tabela implements Cloneable
    {

        private String inscricao;
        private String devedor;
        private int exercicio;
        /**
         * Debt or plan identifier, depending on which half of the union produced the row.
         */
        private int n_divida;
        private String tributo;
        private int parcela;
        private Date vencimento;
        private double principal;
        private double correcao;
        private double multa;
        private double juros;
        private double vl_total;
        private double vl_pago;
        private double guia;

        public String getInscricao()
        {
            return inscricao;
        }

        public void setInscricao(String inscricao)
        {
            this.inscricao = inscricao;
        }

        public double getGuia()
        {
            return guia;
        }

        public void setGuia(double guia)
        {
            this.guia = guia;
        }

        public double getVl_pago()
        {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago)
        {
            this.vl_pago = vl_pago;
        }

        public double getCorrecao()
        {
            return correcao;
        }

        public void setCorrecao(double correcao)
        {
            this.correcao = correcao;
        }

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor(String devedor)
        {
            this.devedor = devedor;
        }

        public int getExercicio()
        {
            return exercicio;
        }

        public void setExercicio(int exercicio)
        {
            this.exercicio = exercicio;
        }

        public int getN_divida()
        {
            return n_divida;
        }

        public void setN_divida(int n_divida)
        {
            this.n_divida = n_divida;
        }

        public double getJuros()
        {
            return juros;
        }

        public void setJuros(double juros)
        {
            this.juros = juros;
        }

        public double getMulta()
        {
            return multa;
        }

        public void setMulta(double multa)
        {
            this.multa = multa;
        }

        public int getParcela()
        {
            return parcela;
        }

        /**
         * Unboxes into an int field, so passing null would throw NullPointerException.
         */
        public void setParcela(Integer parcela)
        {
            this.parcela = parcela;
        }

        public double getPrincipal()
        {
            return principal;
        }

        public void setPrincipal(double principal)
        {
            this.principal = principal;
        }

        public String getTributo()
        {
            return tributo;
        }

        public void setTributo(String tributo)
        {
            this.tributo = tributo;
        }

        public Date getVencimento()
        {
            return vencimento;
        }

        public void setVencimento(Date vencimento)
        {
            this.vencimento = vencimento;
        }

        public double getVl_total()
        {
            return vl_total;
        }

        public void setVl_total(double vl_total)
        {
            this.vl_total = vl_total;
        }

        /**
         * Returns a shallow copy through Object.clone, rethrowing the checked exception unchecked;
         * the class implements Cloneable, so the catch branch is not reached.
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
