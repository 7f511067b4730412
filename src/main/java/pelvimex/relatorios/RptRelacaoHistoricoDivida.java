/*
 * Lists debt history entries in a JasperReports template. The constructor opens connection c.
 * exibirRelatorio uses c only to read the organ's name and logo, then closes it and sets it to
 * null; at the start it reopens c if it is already null. getRelatorio runs the history query
 * through acesso and builds one Tabela per row. The resulting list fills
 * relacao_historico_divida.jasper, which is shown in a viewer or printed. There is no progress
 * dialog, and an empty result ends with an information message instead of a report.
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

/**
 * Relação do histórico das dívidas (DIVIDA_HISTORICO: protocolos desmarcados e outras
 * ocorrências). pesquisa vem do DlgHistoricoDivida como " AND ..." sobre D (DIVIDA) e DH
 * (DIVIDA_HISTORICO), ou vazia para todos os registros.
 */
public class RptRelacaoHistoricoDivida
{

    private Acesso acesso;
    private String pesquisa = "";
    private String ordem = "";
    /**
     * true opens the viewer. false prints directly with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Used only for the organ lookup. It is null after every call to exibirRelatorio.
     */
    private Connection c = null;
    private String titulo;

    public RptRelacaoHistoricoDivida(Acesso a, String ordem, String pesquisa, String titulo)
    {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.titulo = titulo;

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
            // A null c means an earlier call already closed it. A new connection is opened so the
            // method can run again.
            if (c == null)
            {
                c = acesso.novaTransacao();
            }
            qry = c.createStatement().executeQuery(sql);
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
            try
            {
                if (qry != null)
                {
                    // Closing the statement also closes its result set. The connection is closed
                    // after it, and errors from either close are ignored.
                    qry.getStatement().close();
                }
                if (c != null)
                {
                    c.close();
                }
            }
            catch (Exception e)
            {
            }
            // Clearing c makes the null check at the top open a fresh connection on the next call.
            c = null;
        }

        ImageIcon logotipo = new ImageIcon();

        if (logotipo_bytes != null)
        {
            // Without stored logo bytes the icon stays empty, so the brasao parameter carries no
            // image.
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        List lista = getRelatorio(ordem, pesquisa);

        // With no history rows, no template is filled.
        if (lista.size() == 0)
        {
            Util.mensagemInformacao("Nenhum histórico de dívida encontrado!");
            return;
        }

        // false tells JasperReports to match template fields to bean property names, not to field
        // descriptions.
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
            input = getClass().getResourceAsStream("/pelvimex/jasper/relacao_historico_divida.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela)
            {
                // APPLICATION_EXCLUDE keeps the viewer usable while a modal dialog of the
                // application is still open.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            }
            else
            {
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
     * Joins each history entry to its debt and to that debt's person. The left join keeps entries
     * that have no occurrence, and their OCORRENCIA is then null. Starting with 1=1 lets pesquisa
     * be appended as it is, whether empty or not. Rows are ordered by history date, debtor name,
     * inscription and exercise.
     */
    public List getRelatorio(String ordem, String pesquisa)
    {
        List lista = new ArrayList();
        String sql = "SELECT DH.ID_DIVIDA, D.INSCRICAO, P.NOME, DH.DATA, O.OCORRENCIA, DH.DESCRICAO, DH.OBSERVACAO, "
                + "\n DH.EXECUCAO_PROTOCOLO, DH.ID_EXERCICIO, DH.VL_TOTAL "
                + "\n FROM DIVIDA_HISTORICO DH "
                + "\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DH.ID_DIVIDA "
                + "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + "\n LEFT JOIN DIVIDA_OCORRENCIA O ON O.ID_OCORRENCIA = DH.ID_OCORRENCIA "
                + "\n WHERE 1=1 " + pesquisa
                + "\n ORDER BY DH.DATA, P.NOME, D.INSCRICAO, DH.ID_EXERCICIO";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next())
        {
            Tabela tab = new Tabela();
            // n_divida holds the debt id, which is separate from the inscription set on the next
            // line.
            tab.setN_divida(qry.getInt("ID_DIVIDA"));
            tab.setInscricao(qry.getString("INSCRICAO"));
            tab.setDevedor(qry.getString("NOME"));
            tab.setData(qry.getDate("DATA"));
            tab.setOcorrencia(qry.getString("OCORRENCIA"));
            tab.setDescricao(qry.getString("DESCRICAO"));
            tab.setObservacao(qry.getString("OBSERVACAO"));
            tab.setProtocolo(qry.getString("EXECUCAO_PROTOCOLO"));
            tab.setExercicio(qry.getInt("ID_EXERCICIO"));
            tab.setVl_total(qry.getDouble("VL_TOTAL"));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * One bean per history line. The template reads its fields through these getters by property
     * name, so renaming a getter changes which field it supplies.
     */
    public static class Tabela
    {

        private int n_divida;
        private String inscricao;
        private String devedor;
        private Date data;
        private String ocorrencia;
        private String descricao;
        private String observacao;
        private String protocolo;
        private int exercicio;
        private double vl_total;

        public int getN_divida()
        {
            return n_divida;
        }

        public void setN_divida(int n_divida)
        {
            this.n_divida = n_divida;
        }

        public String getInscricao()
        {
            return inscricao;
        }

        public void setInscricao(String inscricao)
        {
            this.inscricao = inscricao;
        }

        public String getDevedor()
        {
            return devedor;
        }

        public void setDevedor(String devedor)
        {
            this.devedor = devedor;
        }

        public Date getData()
        {
            return data;
        }

        public void setData(Date data)
        {
            this.data = data;
        }

        public String getOcorrencia()
        {
            return ocorrencia;
        }

        public void setOcorrencia(String ocorrencia)
        {
            this.ocorrencia = ocorrencia;
        }

        public String getDescricao()
        {
            return descricao;
        }

        public void setDescricao(String descricao)
        {
            this.descricao = descricao;
        }

        public String getObservacao()
        {
            return observacao;
        }

        public void setObservacao(String observacao)
        {
            this.observacao = observacao;
        }

        public String getProtocolo()
        {
            return protocolo;
        }

        public void setProtocolo(String protocolo)
        {
            this.protocolo = protocolo;
        }

        public int getExercicio()
        {
            return exercicio;
        }

        public void setExercicio(int exercicio)
        {
            this.exercicio = exercicio;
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
