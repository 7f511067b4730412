/*
 * Builds a certificate report of active debts for the organ in Global.Orgao.id, then shows it in a
 * viewer or sends it to a printer. The constructor opens a progress dialog and a transaction
 * connection. exibirRelatorio reads the organ header and the signatory settings through that
 * connection and closes it. It then calls getRelatorio, which adds one Tabela per regular debt row
 * and then lets Parcelado append the installment rows. The Tabela list and a parameter map fill a
 * compiled Jasper template. Both loops step the shared progress dialog, and exibirRelatorio closes
 * the constructor's connection, so each instance serves a single run.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Extenso;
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

public class RptCertidaoDividaAtiva1 {

    private Acesso acesso;
    private Connection c;
    private DlgProgresso progress;
    /**
     * SQL fragment added right after the WHERE condition of both debt queries, so it has to begin
     * with a connector such as AND, or be empty.
     */
    private String pesquisa = "";
    /**
     * True opens the report in a viewer; false prints it directly, with no print dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Passed as-is into the report parameter "ultima_atualizacao"; this class never reads it.
     */
    private String ultima_atualizacao = "";

    public RptCertidaoDividaAtiva1(Dialog pai, Acesso acesso, String pesquisa, boolean ver_tela, String ultima_atualizacao) {
        this.acesso = acesso;
        this.ver_tela = ver_tela;
        this.pesquisa = pesquisa;
        this.ultima_atualizacao = ultima_atualizacao;
        // The bar bounds start at 0..0; getRelatorio sets the maximum once the debt row count is
        // known.
        progress = new DlgProgresso(pai, 0, 0);
        // Used only by the two header lookups in exibirRelatorio, which close it in their finally
        // block; every later query goes through acesso.newQuery.
        c = acesso.novaTransacao();
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away so the label appears before the long queries start on this
        // same thread.
        progress.paint(progress.getGraphics());
    }

    /**
     * Runs in three steps: the header and signatory lookups, the data rows from getRelatorio, and
     * filling plus output. A failed lookup is reported with Util.erro, and the report is still
     * built with whatever values were read before the failure.
     */
    public void exibirRelatorio() {
        // Informações do órgão.
        String nome_orgao = "", cnpj = "", endereco = "", cidade = "", titulo = "", chefe = "", chefe_cargo = "",
                procurador = "", procurador_cargo = "", assessor = "", assessor_cargo = "", procurador_1 = "", procurador_1_cargo = "";

        int num_oab = 0, num_oab_1 = 0;

        // Reads the organ name, logo bytes, city name, CNPJ, address, postal code and phone, in
        // that column order, for the header.
        String sql =
                " SELECT O.NOME, O.LOGOTIPO, C.NOME, O.CNPJ, O.ENDERECO, O.CEP, O.TELEFONE \n" +
                "from CONTABIL_ORGAO O \n" +
                "left join CIDADE C on C.ID_CIDADE = O.ID_CIDADE \n" +
                "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        byte[] ass_chefe = null;
        byte[] ass_advogado = null;
        byte[] ass_assessor = null;
        byte[] ass_procurador_1 = null;

        try {
            qry = c.createStatement().executeQuery(sql);
            // The result of next() is not checked; with no organ row the first getString throws,
            // the catch reports the failure, and every header value keeps its empty default.
            qry.next();
            nome_orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            cnpj = qry.getString(4);
            // Builds the header line as "<ENDERECO> - <city> - CEP <CEP> <TELEFONE>"; Java string
            // concatenation writes any null column as the text "null".
            titulo = qry.getString(5) + " - " + qry.getString(3)
                    + " - CEP " + qry.getString(6) + " " + qry.getString(7);
            endereco = qry.getString(5);

            // Closes the first statement before qry is pointed at the second query's result.
            qry.getStatement().close();
            // Signatory settings for the organ; the 13 columns are read by position below, so the
            // select list and the getX indexes must change together.
            sql =
                    "select CHEFE, ASSINATURA_CHEFE, TITULO_CHEFE, PROCURADOR, ASSINATURA_ADVOGADO, " +
                    "TITULO_PROCURADOR, NUM_OAB, \n ASSESSOR, TITULO_ASSESSOR, ASSINATURA_ASSESSOR, PROCURADOR2, " +
                    "TITULO_PROCURADOR2, NUM_OAB2 \n from DIVIDA_CONFIGURACAO \n where ID_ORGAO = " 
                    + Util.quotarStr(Global.Orgao.id);

            qry = c.createStatement().executeQuery(sql);
            qry.next();
            chefe = qry.getString(1); // nome do chefe
            ass_chefe = qry.getBytes(2); // imagem do chefe
            chefe_cargo = qry.getString(3); // cargo do chefe
            procurador = qry.getString(4); // nome do Procurador
            ass_advogado = qry.getBytes(5); // imagem do procurador
            procurador_cargo = qry.getString(6); // cargo do procurador
            // JDBC getInt returns 0 for SQL NULL, so a missing OAB number reaches the report as 0.
            num_oab = qry.getInt(7); // oab procurador
            assessor = qry.getString(8); // nome do assessor
            assessor_cargo = qry.getString(9); // cargo do assessor
            ass_assessor = qry.getBytes(10); // imagem do assessor
            procurador_1 = qry.getString(11); // nome do Procurador 1
            procurador_1_cargo = qry.getString(12); // cargo do procurador 1
            num_oab_1 = qry.getInt(13); // oab procurador 1
            qry.getStatement().close();

        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            try {
                c.close();
            } catch (Exception e) {
            }
        }

        // Obtém as imagens da assinatura e logotipo
        ImageIcon logotipo = new ImageIcon();
        if (logotipo_bytes != null) {
            logotipo.setImage(Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }

        ImageIcon assinatura_chefe = new ImageIcon();
        if (ass_chefe != null) {
            assinatura_chefe.setImage(Toolkit.getDefaultToolkit().createImage(ass_chefe));
        }

        ImageIcon assinatura_assessor = new ImageIcon();
        if (ass_assessor != null) {
            assinatura_assessor.setImage(Toolkit.getDefaultToolkit().createImage(ass_assessor));
        }

        ImageIcon assinatura_advogado = new ImageIcon();
        if (ass_advogado != null) {
            assinatura_advogado.setImage(Toolkit.getDefaultToolkit().createImage(ass_advogado));
        }

        ImageIcon assinatura_procurador_1 = new ImageIcon();
        if (ass_procurador_1 != null) {
            assinatura_procurador_1.setImage(Toolkit.getDefaultToolkit().createImage(ass_procurador_1));
        }

        // Obtém os dados de preenchimento do relatório.
        List lista = getRelatorio(pesquisa);

        // Cria o DataSource.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // Parâmetros
        Map parametros = new HashMap();

        parametros.put("orgao", nome_orgao);
        parametros.put("cnpj", cnpj);
        parametros.put("cidade", cidade);
        // Issue date printed on the certificate, taken from Util.hoje().
        parametros.put("data", Util.hoje());
        parametros.put("ultima_atualizacao", ultima_atualizacao);
        parametros.put("titulo", titulo);
        parametros.put("endereco", endereco);
        parametros.put("brasao", logotipo.getImage());
        //Assinatura Chefe
        parametros.put("chefe", chefe);
        parametros.put("chefe_cargo", chefe_cargo);
        parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        // Assinatura Assessor
        parametros.put("assessor", assessor);
        parametros.put("assessor_cargo", assessor_cargo);
        parametros.put("assinatura_assessor", assinatura_assessor.getImage());
        // Assinatura Procurador
        parametros.put("procurador", procurador);
        parametros.put("procurador_cargo", procurador_cargo);
        parametros.put("assinatura_advogado", assinatura_advogado.getImage());
        // The int is autoboxed to Integer when it goes into the map.
        parametros.put("num_oab", num_oab);
        // Assinatura Procurador 1
        parametros.put("procurador_1", procurador_1);
        parametros.put("procurador_1_cargo", procurador_1_cargo);
        parametros.put("assinatura_procurador_1", assinatura_procurador_1.getImage());
        parametros.put("num_oab_1", num_oab_1);

        JasperPrint impressao = null;
        InputStream input = null;
        try {
            // Loads the compiled template from the classpath; if it is missing, the stream is
            // null, fillReport throws, and the catch below reports the failure.
            input = this.getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex1.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposed once the fill ends so the dialog does not sit over the viewer or the
            // printing; the finally block disposes it again to cover the error path.
            progress.dispose();

            if (ver_tela) {
                // The second argument false keeps the JVM running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);

                // Para que o relatório não trave o sistema.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                // The false flag skips the print dialog and sends the report to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
            System.out.println("Falha ao gerar relatório. " + e);
        } finally {
            progress.dispose();
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs the debt query with the search fragment. For each row it sums that certificate's values
     * and keeps a running total per petition. A Tabela is added only when the sum query returns a
     * row; rows without one are skipped and do not advance the bar. Parcelado then appends the
     * installment rows to the same list.
     */
    public List getRelatorio(String pesquisa) {
        List lista = new ArrayList();

        // Obtém as dívidas.
        String sql = "\n SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO AS TRIBUTO, P.ID_PESSOA, P.NOME AS DEVEDOR, P.RG, "
                + "P.ID_PESSOA,\n P.NOME AS DEVEDOR, "
                + "REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, "
                + "L.NOME AS LOGRADOURO,  DE.NUMERO, DE.COMPLEMENTO,  B.NOME AS \n BAIRRO, C.NOME AS CIDADE ,C.UF, "
                + "DP.ID_PETICAO,DP.N_EXECUCAO, D.INSCRICAO,  DC.ID_CERTIDAO, DC.DT_CERTIDAO, \n  DE.CEP, DP.EXERCICIO_EXECUCAO, "
                + "CASE WHEN DIVIDA_PARCELADA = 0 THEN 'DIVIDA NÃO \n PARCELADA' ELSE 'DIVIDA PARCELADA' "
                + "END AS PARCELADA  "
                + "FROM DIVIDA D  \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA  \n"
                + " inner join DIVIDA_PETICAO DP on DP.ID_PETICAO = DI.ID_PETICAO \n"
                + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO AND DC.ID_DIVIDA = D.ID_DIVIDA \n"
                + " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " left join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ "
                + "where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE "
                + "\n left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " where DP.DIVIDA_PARCELADA IN (0,1) \n " 
                + pesquisa + "\n ORDER BY DP.N_EXECUCAO , P.NOME, D.INSCRICAO";

        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Only rows from this main query count toward the maximum; Parcelado keeps stepping the
        // same bar.
        progress.setMaxProgress(qry.getRowCount());
        // Running total for the petition in peticao; 0 in peticao means no petition has been seen
        // yet.
        double vl_extenso = 0;
        int peticao = 0;

        while (qry.next()) {
            StringBuffer cda = new StringBuffer();
            // Filters on person, petition, certificate and debt, and groups by certificate, so it
            // returns one row at most; VL_TOTAL is the sum of the four value sums.
            String valores
                    = "\n SELECT ID_CERTIDAO, SUM(VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(VL_JUROS) AS VL_JUROS, \n"
                    + " SUM(VL_MULTA) AS VL_MULTA, SUM(VL_CORRECAO) AS VL_CORRECAO, \n"
                    + " SUM(VL_PRINCIPAL) + SUM(VL_JUROS) + SUM(VL_MULTA) + SUM(VL_CORRECAO) AS VL_TOTAL \n"
                    + " FROM DIVIDA_CERTIDAO \n"
                    + " WHERE ID_PESSOA = " + qry.getInt("ID_PESSOA")
                    + "\n AND ID_PETICAO = " + qry.getInt("ID_PETICAO")
                    + "\n AND ID_CERTIDAO = " + qry.getInt("ID_CERTIDAO")
                    + "\n AND ID_DIVIDA = " + qry.getInt("ID_DIVIDA")
                    + "\n GROUP BY ID_CERTIDAO";
            System.out.println(valores);

            EddyDataSource.Query rsVL = acesso.newQuery(valores);
            double vl_totalGeral = 0,
                    vl_principal = 0,
                    vl_correcao = 0,
                    vl_multa = 0,
                    vl_juros = 0;
            if (rsVL.next()) {
                vl_totalGeral = rsVL.getDouble("VL_TOTAL");
                vl_principal = rsVL.getDouble("VL_PRINCIPAL");
                vl_correcao = rsVL.getDouble("VL_CORRECAO");
                vl_multa = rsVL.getDouble("VL_MULTA");
                vl_juros = rsVL.getDouble("VL_JUROS");
                // A petition's certificate totals its own rows; its footer shows the last row's sum.
                if (qry.getInt("ID_PETICAO") != peticao) {
                    peticao = qry.getInt("ID_PETICAO");
                    vl_extenso = 0;
                }
                vl_extenso = vl_extenso + rsVL.getDouble("VL_TOTAL");

                progress.setProgress(progress.getProgress() + 1);

                // Lists every certificate of the petition, whoever the debtor is, as "ID/EXERCICIO
                // " pairs; for example, certificates 12 and 13 of 2020 give "12/2020 13/2020 "
                // with a trailing space.
                String sql_cda
                        = "\n SELECT ID_CERTIDAO, EXERCICIO_EXECUCAO FROM DIVIDA_CERTIDAO DC \n"
                        + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                        + " WHERE DP.ID_PETICAO = " + qry.getInt("ID_PETICAO");

                EddyDataSource.Query rs_cda = acesso.newQuery(sql_cda);
                while (rs_cda.next()) {
                    cda.append(rs_cda.getString("ID_CERTIDAO") + "/" + rs_cda.getString("EXERCICIO_EXECUCAO") + " ");
                }

                Tabela tab = new Tabela();
                tab.setCda(qry.getString("ID_CERTIDAO"));
                tab.setDevedor(qry.getString("DEVEDOR"));   // Nome
                // The query removes spaces from CPF_CNPJ and coalesces a null to '0', so
                // formatarCpfCnpj never gets null from here.
                tab.setCpf(formatarCpfCnpj(qry.getString("CPF_CNPJ"))); // CPF_CNPJ
                tab.setRg(qry.getString("RG"));
                tab.setTributo(qry.getString("TRIBUTO"));   // Tributo
                tab.setExercicio(qry.getInt("ID_EXERCICIO")); // Exercicio
                tab.setInscricao(qry.getString("INSCRICAO"));// Inscricao
                // Count of item rows for this certificate, worked out by getParcela with an extra
                // query per row.
                tab.setParcela(getParcela(qry.getInt("ID_CERTIDAO")));
                tab.setVl_principal(vl_principal);// Valor do principal
                tab.setVl_correcao(vl_correcao); // Valor da correcao
                tab.setVl_multa(vl_multa);    // Valor da multa
                tab.setVl_juros(vl_juros);    // Valor de juros
                // vl_corrigido holds this row's own total, while vl_total and extenso below hold
                // the petition's running total up to this row.
                tab.setVl_corrigido(vl_totalGeral); // Valor do corrigido
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setUf(qry.getString("UF"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setCep(qry.getString("CEP"));
                tab.setExercicio_execucao(qry.getString("EXERCICIO_EXECUCAO"));
                // Extenso receives the petition's running total; vl_total is the same number
                // formatted with the pattern ###,###,##0.00.
                tab.setExtenso(new Extenso(vl_extenso).toString());// Total Extenso
                tab.setVl_total(Util.formatarDecimal("###,###,##0.00", vl_extenso));
                // cda was created inside the loop, so each Tabela holds its own buffer.
                tab.setCda_duplic(cda);
                lista.add(tab);

            }

        }
        // Relatório de dividas parceladas
        Parcelado(lista, pesquisa);
        return lista;
    }

    /**
     * Appends one Tabela per installment row: a petition with DIVIDA_PARCELADA = 1 whose agreement
     * has CANCELADO_PARCELAMENTO = 0. Each row takes its values straight from its DIVIDA_CERTIDAO
     * row, with no summing or running total. TRIBUTO is a fixed label. The address is an inner
     * join here, so debtors with no matching DIVIDA_ENDERECO row are left out.
     */
    public void Parcelado(List lista, String pesquisa) {
        // Relatório de dividas parceladas
        String sql = " SELECT DISTINCT 'PARCELAM.DIVIDA ATIVA' AS TRIBUTO, DI.ID_PARCELAMENTO,\n"
                + " DC.VL_PRINCIPAL, DC.VL_CORRECAO, DC.VL_MULTA, DC.VL_JUROS, DC.VL_TOTAL,"
                + "DC.QTD_PARCELAS, P.ID_PESSOA,\n"
                + " P.NOME AS DEVEDOR, REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, "
                + "L.NOME AS LOGRADOURO, DE.NUMERO,  B.NOME AS BAIRRO, "
                + "\n C.NOME AS CIDADE, C.UF, DP.ID_PETICAO,DP.N_EXECUCAO, "
                + "D.INSCRICAO, DE.CEP, DP.EXERCICIO_EXECUCAO, \n"
                + " DC.ID_CERTIDAO, P.RG, CASE WHEN DIVIDA_PARCELADA = 0 THEN "
                + "'DIVIDA NÃO PARCELADA' ELSE  \n"
                + " 'DIVIDA PARCELADA' END AS PARCELADA \n"
                + " FROM DIVIDA_PARCELAMENTO DPA \n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DPA.ID_PARCELAMENTO "
                + "AND DPI.ID_PESSOA = DPA.ID_PESSOA  \n"
                + " inner join DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPI.ID_PETICAO \n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                + "AND DI.ID_PESSOA = DP.ID_PESSOA \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                + " inner join DIVIDA_CERTIDAO DC on DC.ID_PETICAO = DP.ID_PETICAO \n"
                + " inner join DIVIDA_CERTIDAO_ITEM DCI on DCI.ID_PETICAO = DP.ID_PETICAO "
                + "AND DCI.ID_CERTIDAO = DC.ID_CERTIDAO  \n"
                + " inner join DIVIDA_TIPO DT on DT.ID_TIPO = D.ID_TIPO \n"
                + " inner join PESSOA P on P.ID_PESSOA = D.ID_PESSOA \n"
                + " inner join DIVIDA_ENDERECO DE on DE.ID_PESSOA = D.ID_PESSOA and DE.INSCRICAO = D.INSCRICAO "
                + "and DE.ID_DIVIDA_TIPO = DT.ID_TIPO \n"
                + " left join LOGRADOURO L on L.ID_LOGRADOURO = DE.ID_LOGRADOURO and L.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join BAIRRO B on B.ID_BAIRRO = DE.ID_BAIRRO and B.ID_CIDADE = DE.ID_CIDADE \n"
                + " left join CIDADE C on C.ID_CIDADE = DE.ID_CIDADE \n"
                + " WHERE DP.DIVIDA_PARCELADA = 1 \n"
                + " AND DPA.CANCELADO_PARCELAMENTO =0 \n " 
                + pesquisa + "\n ORDER BY DP.N_EXECUCAO , P.NOME, D.INSCRICAO";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Reset for every row; its total is not carried over from the previous row.
        double vl_totalGeral = 0;
        while (qry.next()) {
            StringBuffer cda = new StringBuffer();
            vl_totalGeral = qry.getDouble("VL_TOTAL");
            // Avança a barra de progresso.
            progress.setProgress(progress.getProgress() + 1);
            // Same petition-wide certificate list as in getRelatorio, built per row.
            String sql_cda
                    = "\n SELECT ID_CERTIDAO, EXERCICIO_EXECUCAO \n"
                    + " FROM DIVIDA_CERTIDAO DC \n"
                    + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DC.ID_PETICAO\n"
                    + " WHERE DP.ID_PETICAO = " + qry.getInt("ID_PETICAO");

            EddyDataSource.Query rs_cda = acesso.newQuery(sql_cda);
            while (rs_cda.next()) {
                cda.append(rs_cda.getString("ID_CERTIDAO") + "/" + rs_cda.getString("EXERCICIO_EXECUCAO") + " ");
            }

            Tabela tab = new Tabela();
            tab.setCda(qry.getString("ID_CERTIDAO"));
            tab.setDevedor(qry.getString("DEVEDOR"));   // Nome
            tab.setCpf(formatarCpfCnpj(qry.getString("CPF_CNPJ"))); // CPF_CNPJ
            tab.setRg(qry.getString("RG"));
            tab.setTributo(qry.getString("TRIBUTO"));   // Tributo
            tab.setInscricao(qry.getString("INSCRICAO"));// Inscricao
            // Parcela here is the agreement's QTD_PARCELAS, not the item count that getParcela
            // returns for regular rows.
            tab.setParcela(qry.getString("QTD_PARCELAS"));
            tab.setVl_principal(qry.getDouble("VL_PRINCIPAL"));// Valor do principal
            tab.setVl_correcao(qry.getDouble("VL_CORRECAO")); // Valor da correcao
            tab.setVl_multa(qry.getDouble("VL_MULTA"));    // Valor da multa  
            tab.setVl_juros(qry.getDouble("VL_JUROS"));    // Valor de juros
            tab.setVl_corrigido(qry.getDouble("VL_TOTAL")); // Valor do corrigido
            tab.setLogradouro(qry.getString("LOGRADOURO"));
            tab.setBairro(qry.getString("BAIRRO"));
            tab.setCidade(qry.getString("CIDADE"));
            tab.setUf(qry.getString("UF"));
            tab.setNumero(qry.getString("NUMERO"));
            tab.setCep(qry.getString("CEP"));
            // Only installment rows set this; regular rows keep the empty default.
            tab.setNot_constant(qry.getString("ID_PARCELAMENTO")); // Nº Parcelamento
            tab.setExercicio_execucao(qry.getString("EXERCICIO_EXECUCAO"));
            // exercicio is not set for installment rows, so it stays 0.
            tab.setExtenso(new Extenso(vl_totalGeral).toString()); // Total Extenso
            tab.setVl_total(Util.formatarDecimal("###,###,##0.00", vl_totalGeral));
            tab.setCda_duplic(cda);
            lista.add(tab);
        }
    }

    /**
     * COUNT always returns one row, so the result is the count followed by a space, e.g. "3 ", or
     * "0 " for a certificate with no items. COUNT(PARCELA) skips rows whose PARCELA is null. The
     * filter is on ID_CERTIDAO alone.
     */
    public String getParcela(int id_certidao) {
        // Quantidade de parcelas da certidão
        String out = "";
        String sql = " SELECT COUNT(PARCELA)AS PARCELA  \n"
                + "FROM DIVIDA_CERTIDAO_ITEM  \n"
                + "WHERE ID_CERTIDAO = " + id_certidao;
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            out += qry.getString(1) + " ";
        }
        return out;
    }

    /**
     * Método para formatar o cpf ou cnpj dependendo do tamanho
     */
    public String formatarCpfCnpj(String cpf_cnpj) {
        // Lengths of 11 and 14 pick the CPF and CNPJ masks. Any other length, such as the "0" the
        // queries return for a null document, falls back to the CPF mask. A null argument would
        // throw on length().
        String cpfCnpjFormatado = "";

        if (cpf_cnpj.length() == 11) {
            cpfCnpjFormatado = Util.mascarar("###.###.###-##", cpf_cnpj);
        } else if (cpf_cnpj.length() == 14) {
            cpfCnpjFormatado = Util.mascarar("##.###.###/####-##", cpf_cnpj);
        } else {
            cpfCnpjFormatado = Util.mascarar("###.###.###-##", cpf_cnpj);
        }

        return cpfCnpjFormatado;
    }

    /**
     * Returns the smallest ID_EXERCICIO among the person's debts in the given petition, taken from
     * ORDER BY 1 LIMIT 1 in ascending order, or 0 when none match.
     */
    public int GetExercicio(int id_pessoa, int id_peticao) {
        int id_exercicio = 0;
        // Menor exercício das dívidas da pessoa na petição
        String sql = " SELECT DISTINCT D.ID_EXERCICIO FROM DIVIDA D  "
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + "WHERE D.ID_PESSOA = " + id_pessoa + " AND DI.ID_PETICAO = " + id_peticao + " ORDER BY 1 LIMIT 1";
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            id_exercicio = qry.getInt(1);
        }
        return id_exercicio;
    }

    /**
     * One report row as a bean. Both getRelatorio and Parcelado fill it, and the template reads it
     * by property name. The empty-string defaults only hold until a setter stores a possibly null
     * query value.
     */
    public static class Tabela implements Cloneable {

        private String devedor = "";

        /**
         * Certificate id of the row, as text.
         */
        private String cda = "";

        private String cpf = "";

        private String rg = "";

        private String tributo = "";

        /**
         * Year id of the debt for regular rows; stays 0 for installment rows.
         */
        private int exercicio = 0;

        private String inscricao = "";

        private String logradouro = "";
        private String numero = "";
        private String quadra = "";
        private String lote = "";
        private String complemento = "";
        private String bairro = "";
        private String cidade = "";
        private String uf = "";
        private String cep = "";

        /**
         * Regular rows store getParcela's count with a trailing space; installment rows store
         * QTD_PARCELAS.
         */
        private String parcela = "";

        private Date dt_venc = null;

        private double vl_principal = 0;
        private double vl_correcao = 0;
        private double vl_multa = 0;
        private double vl_juros = 0;
        /**
         * Numeric total of this row alone, while vl_total is the formatted running total of the
         * petition for regular rows.
         */
        private double vl_corrigido = 0;
        /**
         * Already formatted with ###,###,##0.00 before it reaches the template.
         */
        private String vl_total = "";

        private int id_divida = 0;

        /**
         * Text built by Extenso from the same amount as vl_total.
         */
        private String extenso = "";

        private String exercicio_execucao = "";

        /**
         * Installment agreement id; empty for regular debt rows.
         */
        private String not_constant = "";

        /**
         * Every certificate of the row's petition as "ID/EXERCICIO " pairs, built by the report
         * loops.
         */
        private StringBuffer cda_duplic = new StringBuffer();

        public StringBuffer getCda_duplic() {
            return cda_duplic;
        }

        public void setCda_duplic(StringBuffer cda_duplic) {
            this.cda_duplic = cda_duplic;
        }

        public String getNot_constant() {
            return not_constant;
        }

        public void setNot_constant(String not_constant) {
            this.not_constant = not_constant;
        }

        public String getExercicio_execucao() {
            return exercicio_execucao;
        }

        public void setExercicio_execucao(String exercicio_execucao) {
            this.exercicio_execucao = exercicio_execucao;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public Date getDt_venc() {
            return dt_venc;
        }

        public void setDt_venc(Date dt_venc) {
            this.dt_venc = dt_venc;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getParcela() {
            return parcela;
        }

        public void setParcela(String parcela) {
            this.parcela = parcela;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_corrigido() {
            return vl_corrigido;
        }

        public void setVl_corrigido(double vl_corrigido) {
            this.vl_corrigido = vl_corrigido;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public String getCda() {
            return cda;
        }

        public void setCda(String cda) {
            this.cda = cda;
        }

        public String getVl_total() {
            return vl_total;
        }

        public void setVl_total(String vl_total) {
            this.vl_total = vl_total;
        }

        public String getExtenso() {
            return extenso;
        }

        public void setExtenso(String extenso) {
            this.extenso = extenso;
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares the same cda_duplic buffer and
         * Date object. CloneNotSupportedException cannot occur because the class implements
         * Cloneable; it is wrapped to keep the method free of a checked exception.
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
