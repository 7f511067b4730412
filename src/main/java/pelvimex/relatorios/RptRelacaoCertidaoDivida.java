/*
 * Builds a debt-certificate report for the organization in Global.Orgao.id and either shows it in
 * a viewer or sends it to the printer. The constructor only stores the filter, the extra
 * certificate text and the calcular flag, and it prepares a progress dialog. exibirRelatorio reads
 * the organization name and logo and the signatory data, then calls getRelatorio to turn the
 * filtered debt rows into Tabela beans, and fills the compiled template
 * /pelvimex/jasper/certidao_pelvimex.jasper with them. getRelatorio can recompute amounts for
 * installment agreements through Calculo. It asks the user about protested debts, accumulates a 10
 * percent fee per certificate number and picks a legal text by tax type. The progress dialog is
 * shared across these steps: it is shown at the start and disposed when the list is empty, after
 * filling, or when filling fails.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import pelvimex.Global;
import pelvimex.calculo.Calculo;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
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
 * Holds the state for one report run; getRelatorio also rewrites txtCda, so one instance is meant
 * for a single exibirRelatorio call.
 */
public class RptRelacaoCertidaoDivida {

    private Acesso acesso;
    /**
     * SQL condition inserted as-is right after WHERE in getRelatorio; it must be a complete
     * boolean expression because the query appends "AND ..." clauses directly after it.
     */
    private String pesquisa = "";
    /**
     * Chooses between opening a JasperViewer (true) and printing straight to the default printer
     * (false).
     */
    private Boolean ver_tela = true;
    /**
     * Dialog owned by the parent window passed to the constructor; every exit from exibirRelatorio
     * after data loading disposes it.
     */
    private DlgProgresso progress;
    /**
     * Free text appended to the end of every certificate message; getRelatorio prefixes it with an
     * asterisk when it is not empty.
     */
    private String txtCda = "";
    /**
     * When true, amounts of rows tied to an installment agreement are recomputed by Calculo, and
     * only the first row of each certificate number is kept in the list.
     */
    private final boolean calcular;

    /**
     * Nothing is read from the database here; all queries run later, when exibirRelatorio is
     * called.
     */
    public RptRelacaoCertidaoDivida(Window parent, Acesso acesso, String pesquisa, String txtCda, boolean calcular) {
        
        this.acesso = acesso;
        this.pesquisa = pesquisa;
        this.txtCda = txtCda;
        progress = new DlgProgresso(parent);
        progress.setIndeterminado(true);
        progress.addWindowListener(new WindowAdapter() {         
        });
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        this.calcular = calcular;
    }

    /**
     * Runs the whole report: header data first, then the detail rows, then the Jasper fill and the
     * output. Confirmation dialogs raised inside getRelatorio appear while the progress dialog is
     * visible.
     */
    public void exibirRelatorio() {
        // Shown before any query so the user sees activity while the organization and debt data
        // load.
        progress.setVisible(true);

        // BUSCA OS DADOS DO ÓRGÃO
        String orgao = null;
        String chefe = null;
        String chefe_cargo = null;
        String assessor = null;
        String assessor_cargo = null;
        String assinatura_nome = null;
        String assinatura_cargo = null;
        
        // Util.quotarStr turns the organization id into a quoted SQL literal for the WHERE clause.
        String sql = "SELECT NOME, LOGOTIPO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet qry = null;
        ResultSet qry_chefe = null;
        byte[] logotipo_bytes = null;        
        byte[] ass_chefe= null;
        byte[] ass_assessor= null;
        Statement st = null;
        Statement st_chefe = null;
        try {
            // Each novaTransacao call yields its own connection, which fechar later closes along
            // with the statement.
            st = acesso.novaTransacao().createStatement();
            qry = st.executeQuery(sql);
            // The result of next() is not checked: with no organization row, getString throws, the
            // catch below shows "Falha ao obter órgão." and the report continues with null header
            // values.
            qry.next();

            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);

            // Reads the configuration row for the same organization; columns 5 and 6 hold image
            // bytes for the two signatures, and columns 7 and 8 hold the name and role printed for
            // the certificate signature.
            String sql_chefe = "select CHEFE, TITULO_CHEFE, ASSESSOR, TITULO_ASSESSOR, ASSINATURA_CHEFE, ASSINATURA_ASSESSOR, ASSINATURA_CDA_NOME, ASSINATURA_CDA_CARGO\n"
                    + " FROM DIVIDA_CONFIGURACAO \n"
                    + " WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            // Opened only after the first query succeeded; if the first query throws, st_chefe
            // stays null and fechar ignores it.
            st_chefe = acesso.novaTransacao().createStatement();
            qry_chefe = st_chefe.executeQuery(sql_chefe);
            qry_chefe.next();

            chefe = qry_chefe.getString(1);
            chefe_cargo = qry_chefe.getString(2);
            assessor = qry_chefe.getString(3);
            assessor_cargo = qry_chefe.getString(4);
            ass_chefe = qry_chefe.getBytes(5);
            ass_assessor = qry_chefe.getBytes(6);
            
            assinatura_nome = qry_chefe.getString(7);
            assinatura_cargo = qry_chefe.getString(8);

            // Result sets are closed here only on success; on failure, closing the statements in
            // fechar releases them as JDBC requires.
            qry.close();
            qry_chefe.close();

        } catch (Exception e) {
            // The error is reported but not rethrown, so the method continues with whatever values
            // were read before the failure.
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            // Both statements and their connections are closed whether the queries succeeded or
            // not; fechar tolerates null.
            fechar(st);
            fechar(st_chefe);
        }

        // An ImageIcon built without image data returns null from getImage, so a missing logo or
        // signature reaches the template as a null image parameter.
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

        // BUSCA OS DADOS DO RELATÓRIO
        List lista = getRelatorio(pesquisa);
        // The list is empty when no row matched the filter or when the user declined every
        // protested debt; the dialog is closed and no report is built.
        if (lista.isEmpty()) {
            Util.mensagemInformacao("Não existem certidões para o devedor ou a data mencionada!");
            progress.dispose();
            return;
        }
        progress.setIndeterminado(true);
        // The bean data source feeds each Tabela in list order, which is the ORDER BY of the
        // detail query.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // PREPARA OS PARÂMETROS
        Map parametros = new HashMap();
        // Parameter keys must match the parameter names declared in the compiled template; a
        // mismatch leaves that value empty in the output.
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("usuario", Global.Usuario.nome);
        parametros.put("chefe", chefe);
        parametros.put("chefe_cargo", chefe_cargo);
        parametros.put("assessor", assessor);
        parametros.put("assessor_cargo", assessor_cargo);
        parametros.put("assinatura_chefe", assinatura_chefe.getImage());
        parametros.put("assinatura_assessor", assinatura_assessor.getImage());
        parametros.put("assinatura_nome", assinatura_nome);
        parametros.put("assinatura_cargo", assinatura_cargo);

        // FAZ O FILL DO RELATÓRIO A PARTIR DO JASPER COMPILADO
        JasperPrint impressao = null;
        InputStream input = null;
        try {
            // The template is loaded from the classpath as a compiled .jasper resource, so it is
            // filled without compiling it at run time.
            input = getClass().getResourceAsStream("/pelvimex/jasper/certidao_pelvimex.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // Disposed before the viewer opens, so the progress dialog does not stay over the
            // report window.
            progress.dispose();
            if (ver_tela) {
                // The false argument means closing the viewer closes only that window and does not
                // exit the application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                // Excluding the viewer from application modality keeps it usable while other modal
                // dialogs of the application are open.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                // The false argument skips the print dialog and sends the report to the default
                // printer.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // The dialog is also closed when filling or showing fails, before the error message
            // appears.
            progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        } finally {
            // The template stream is closed after both success and failure; an error while closing
            // is ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Closes a statement together with the connection it came from; a null statement does nothing
     * and any close error is swallowed.
     */
    private static void fechar(Statement st) {
        if (st == null) {
            return;
        }
        try {
            // The connection is taken before the statement is closed because JDBC's getConnection
            // throws on a closed statement.
            Connection c = st.getConnection();
            st.close();
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns one Tabela per accepted detail row, in the query's order. It may show a confirmation
     * dialog for each protested debt and rewrites the txtCda field, so each call adds another
     * leading asterisk to it.
     */
    public List getRelatorio(String pesquisa) {
        // Running sum of VL_TOTAL for the current certificate number; it is the base of the fee.
        double vl_total_sucumbencia = 0;
        // Certificate number of the previous kept row; it starts at 0, so a first row whose N_CDA
        // is 0 is treated as a repeat.
        int controle_cda = 0;
        String lei = "";
        List lista = new ArrayList();
        // The asterisk is stored back into the field, so the prefixed text is what every message
        // below ends with.
        if (!txtCda.equals("")) {
            txtCda = "*" + txtCda;
        }
        // The query groups debt items by debt, certificate number and installment agreement and
        // sums their amounts. VL_TOTAL is net of principal already paid. The address join takes
        // one matching address per person, inscription and tax type (limit 1). DT_VENCIMENTO is
        // the earliest due date among the debt's items. Ordering by N_CDA first is what lets the
        // fee logic below detect a new certificate by comparing with the previous row.
        String sql = "SELECT DISTINCT P.NOME AS DEVEDOR, DI.ID_PARCELAMENTO, DI.N_CDA, D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, REPLACE(TRIM(replace_cpf(coalesce(P.CPF_CNPJ,'0'))),' ','') AS CPF_CNPJ, DI.DT_CDA,\n"
                + " DT.DESCRICAO AS TRIBUTO, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL_PAGO,\n"
                + " SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_TOTAL - DI.VL_PRINCIPAL_PAGO) AS VL_TOTAL,\n"
                + " coalesce(A.NOME || ' ', '') || L.NOME as LOGRADOURO, DE.NUMERO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.CEP ,DE.QUADRA, DE.LOTE, DE.COMPLEMENTO,\n"
                + " coalesce(AC.NOME || ' ', '') || LC.NOME AS LOGRADOURO_C, DE.NUMERO_C, BC.NOME AS BAIRRO_C, CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, DE.COMPLEMENTO_C, P.NOME,\n"
                + " D.DIVIDA_PROTESTADA, coalesce(DI.ID_PETICAO,0) AS ID_PETICAO, (SELECT DI2.DT_VENCIMENTO FROM DIVIDA_ITEM DI2 WHERE DI2.ID_DIVIDA = D.ID_DIVIDA ORDER BY DT_VENCIMENTO LIMIT 1) AS DT_VENCIMENTO, D.DIVIDA_EM_PROTESTO, D.DT_DIVIDA\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " LEFT join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)\n"
                + "\n"
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE\n"
                + " LEFT JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND DE.ID_CIDADE_C = LC.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE\n"
                + " LEFT JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C\n"
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE\n"
                + " LEFT JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C\n"
                + " LEFT join ABREVIATURA A on A.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " LEFT join ABREVIATURA AC on AC.ID_ABREVIATURA = LC.ID_ABREVIATURA\n"
                + " WHERE " + pesquisa + "\n"
                + " AND DI.N_CDA IS NOT NULL\n"
                + " AND DI.CANCELADO_DIVIDA = 0\n"
                + " GROUP BY P.NOME, DI.N_CDA, D.ID_DIVIDA, DI.ID_PARCELAMENTO, D.ID_EXERCICIO, D.INSCRICAO, P.CPF_CNPJ, DI.DT_CDA,\n"
                + " DT.DESCRICAO, A.NOME, L.NOME, DE.NUMERO, B.NOME, C.NOME, C.UF, DE.CEP, DE.QUADRA, DE.LOTE, DE.COMPLEMENTO,\n"
                + " AC.NOME, LC.NOME, DE.NUMERO_C, BC.NOME, CC.NOME, CC.UF, DE.CEP_C, DE.COMPLEMENTO_C, P.NOME,\n"
                + " D.DIVIDA_PROTESTADA, DI.ID_PETICAO\n"
                + " ORDER BY DI.N_CDA, P.NOME, D.INSCRICAO, D.ID_EXERCICIO";

        // The full SQL, including the caller's condition, is written to standard output on every
        // call.
        System.out.println(sql);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {

            Tabela tab = new Tabela();
            // The counter grows for every fetched row, including rows later skipped by a refusal
            // or a repeated certificate.
            progress.setProgress(progress.getProgress() + 1);

            double valor_princ_calc = 0;
            double valor_correcao_calc = 0;
            double valor_multa_calc = 0;
            double valor_juros_calc = 0;
            double valor_total_calc = 0;

            // Recomputation runs only for rows with an installment agreement; each of the
            // agreement's items is calculated separately and the five results are summed. Example:
            // two items returning principal 100 and 50 give valor_princ_calc 150.
            if (calcular && qry.getInt("ID_PARCELAMENTO") > 0) {
                String sql_calc = "SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + qry.getInt("ID_PARCELAMENTO");
                EddyDataSource.Query qry_calc = acesso.newQuery(sql_calc);
                while (qry_calc.next()) {
                    String sql_where = "and DI.ID_PARCELAMENTO_ITEM = " + qry_calc.getInt("ID_PARCELAMENTO_ITEM");
                    // Result layout as read here: index 0 correction, 1 fine, 2 interest, 3 total,
                    // 4 principal. Each item opens a new connection through acesso.novaConexao.
                    double valor_corrigido[] = Calculo.calcularParcelamento(acesso.novaConexao(), sql_where);
                    valor_correcao_calc = valor_correcao_calc + valor_corrigido[0];
                    valor_multa_calc = valor_multa_calc + valor_corrigido[1];
                    valor_juros_calc = valor_juros_calc + valor_corrigido[2];
                    valor_total_calc = valor_total_calc + valor_corrigido[3];
                    valor_princ_calc = valor_princ_calc + valor_corrigido[4];
                }
            }

            // Columns are read by position: 33 is DIVIDA_PROTESTADA, 36 is DIVIDA_EM_PROTESTO and
            // 4 is ID_DIVIDA in the SELECT above, so reordering the SELECT shifts them. Refusing
            // skips the row entirely, after any recomputation has already run.
            if (qry.getInt(33) == 1 || qry.getInt(36) == 1) {
                if (Util.confirmado("Dívida " + qry.getInt(4) + " protestada, deseja continuar?") == false) {
                    continue;
                }
            }

            // Taken only when both flags are 0; a confirmed protested row, or any other flag
            // value, goes to the else branch, which builds the bean the same way.
            if (qry.getInt(33) == 0 && qry.getInt(36) == 0) {

                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setLogradouro_cobranca(qry.getString("LOGRADOURO_C"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setCidade_cobranca(qry.getString("CIDADE_C"));
                // Each amount falls back to the stored value independently when its recomputed sum
                // is not positive. Example: recomputed principal 150 and correction 0 give
                // principal 150, principal paid 0, and the stored VL_CORRECAO.
                tab.setVl_principal_pago(valor_princ_calc > 0 ? 0 : qry.getDouble("VL_PRINCIPAL_PAGO"));
                tab.setVl_principal(valor_princ_calc > 0 ? valor_princ_calc : qry.getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(valor_correcao_calc > 0 ? valor_correcao_calc : qry.getDouble("VL_CORRECAO"));
                tab.setVl_multa(valor_multa_calc > 0 ? valor_multa_calc : qry.getDouble("VL_MULTA"));
                tab.setVl_juros(valor_juros_calc > 0 ? valor_juros_calc : qry.getDouble("VL_JUROS"));
                tab.setVl_total(valor_total_calc > 0 ? valor_total_calc : qry.getDouble("VL_TOTAL"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setBairro_cobranca(qry.getString("BAIRRO_C"));
                tab.setCep(qry.getString("CEP"));
                tab.setCep_cobranca(qry.getString("CEP_C"));
                tab.setComplemento(qry.getString("COMPLEMENTO"));
                tab.setComplemento_cobranca(qry.getString("COMPLEMENTO_C"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setNumero_cobranca(qry.getString("NUMERO_C"));
                tab.setUf(qry.getString("UF"));
                tab.setUf_cobranca(qry.getString("UF_C"));
                // Dates come back from Util.brToJavaDate with dashes, which are replaced by
                // slashes for display.
                tab.setDt_cda(Util.brToJavaDate(qry.getString("DT_CDA")).replace("-", "/"));
                // The SQL has already replaced a null CPF_CNPJ with '0', so formatarCpfCnpj
                // receives a string here.
                tab.setCpf(formatarCpfCnpj(qry.getString("CPF_CNPJ")));
                tab.setId_divida(qry.getInt("ID_DIVIDA"));
                tab.setCda(qry.getInt("N_CDA"));
                // The name match here is exact and case-sensitive: only "ISS MENSAL" uses the
                // earliest item due date; every other tax shows 31/12/ followed by the exercise
                // year.
                tab.setDt_vencimento((qry.getString("TRIBUTO").equals("ISS MENSAL")) ? Util.brToJavaDate(qry.getString("DT_VENCIMENTO")).replace("-", "/") : "31/12/" + qry.getInt("ID_EXERCICIO"));
                tab.setDt_Inscricao(Util.brToJavaDate(qry.getString("DT_DIVIDA")).replace("-", "/"));
                //***** CALCULAR SUCUMBENCIA******\\
                if (controle_cda != qry.getInt("N_CDA")) {
                    vl_total_sucumbencia = 0;
                }
                // With calcular on, later rows of an already-seen certificate are dropped before
                // being added, together with their recomputed amounts. With it off, every row is
                // kept and the fee base keeps growing.
                if (controle_cda == qry.getInt("N_CDA") && calcular) {
                    continue;
                }
                // The fee base uses the stored VL_TOTAL from the query, not the recomputed total.
                vl_total_sucumbencia += qry.getDouble("VL_TOTAL");
                controle_cda = qry.getInt("N_CDA");
                // The fee is 10 percent of the running base, but only for rows with a petition and
                // no installment agreement. Example: rows of 100 and 200 under one certificate
                // give 100 × 0.10 + 0.005 = 10.005, kept to 2 places as 10.00, then 300 × 0.10 +
                // 0.005 = 30.005, kept as 30.00.
                if (qry.getInt("ID_PETICAO")
                        > 0 && qry.getInt("ID_PARCELAMENTO") == 0) {
                    tab.setVl_sucumbencia(Util.truncarValor((vl_total_sucumbencia * 0.10) + 0.005, 2));
                } else {
                    tab.setVl_sucumbencia(0D);
                }
                // The legal text is picked by the uppercased tax name: the three names here share
                // one text citing both municipal laws, water has its own text, and IPTU, licence,
                // fixed ISS and every other tax get the same general text. txtCda is appended at
                // the end of each.
                if (qry.getString("TRIBUTO").toUpperCase().equals("ISSQN APURADO EM AÇÃO FISCAL") || qry.getString("TRIBUTO").toUpperCase().equals("ISS MENSAL") || qry.getString("TRIBUTO").toUpperCase().equals("A.I.I.M.")) {
                    tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e 3475/2009 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e 3475, de 22 de dezembro de 2009 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/1993, 3475/2009, e alterações posteriores.\n\n" + txtCda);
                } else {
                    // Matched against the uppercased name, so "água" and "Água" also select the
                    // water text.
                    if (qry.getString("TRIBUTO").toUpperCase().equals("ÁGUA")) {
                        tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Fornecimento/Consumo de água e ou esgoto- Não Tributária..\n\n             Fundamento legal: Taxa de água e esgoto-Artigos 176, inciso V e 183 da lei 1796 ( Código Tributário Municipal) de 21 de dezembro de 1993, lei 1954, de 27 de junho de 1995, lei 2150 de 01 de julho de 1997 e artigo 1, inciso I e II DA LEI 4196 de 27 DE DEZEMBRO DE 2013.\n\n" + txtCda);
                    } else {
                        if (qry.getString("TRIBUTO").toUpperCase().equals("IPTU")) {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        } else if (qry.getString("TRIBUTO").toUpperCase().equals("LICENÇA DE FUNCIONAMENTO") || qry.getString("TRIBUTO").toUpperCase().equals("ISS FIXO")) {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        } else {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        }
                    }
                }

            } else {
                // Same mapping, fee logic and message choice as the branch above; any change made
                // there must be repeated here, or protested rows will differ from the others.
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setExercicio(qry.getInt("ID_EXERCICIO"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setLogradouro_cobranca(qry.getString("LOGRADOURO_C"));
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setTributo(qry.getString("TRIBUTO"));
                tab.setCidade(qry.getString("CIDADE"));
                tab.setCidade_cobranca(qry.getString("CIDADE_C"));
                tab.setVl_principal_pago(valor_princ_calc > 0 ? 0 : qry.getDouble("VL_PRINCIPAL_PAGO"));
                tab.setVl_principal(valor_princ_calc > 0 ? valor_princ_calc : qry.getDouble("VL_PRINCIPAL"));
                tab.setVl_correcao(valor_correcao_calc > 0 ? valor_correcao_calc : qry.getDouble("VL_CORRECAO"));
                tab.setVl_multa(valor_multa_calc > 0 ? valor_multa_calc : qry.getDouble("VL_MULTA"));
                tab.setVl_juros(valor_juros_calc > 0 ? valor_juros_calc : qry.getDouble("VL_JUROS"));
                tab.setVl_total(valor_total_calc > 0 ? valor_total_calc : qry.getDouble("VL_TOTAL"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setBairro_cobranca(qry.getString("BAIRRO_C"));
                tab.setCep(qry.getString("CEP"));
                tab.setCep_cobranca(qry.getString("CEP_C"));
                tab.setComplemento(qry.getString("COMPLEMENTO"));
                tab.setComplemento_cobranca(qry.getString("COMPLEMENTO_C"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setNumero_cobranca(qry.getString("NUMERO_C"));
                tab.setUf(qry.getString("UF"));
                tab.setUf_cobranca(qry.getString("UF_C"));
                tab.setDt_cda(Util.brToJavaDate(qry.getString("DT_CDA")).replace("-", "/"));
                tab.setCpf(formatarCpfCnpj(qry.getString("CPF_CNPJ")));
                tab.setId_divida(qry.getInt("ID_DIVIDA"));
                tab.setCda(qry.getInt("N_CDA"));
                tab.setDt_vencimento((qry.getString("TRIBUTO").equals("ISS MENSAL")) ? Util.brToJavaDate(qry.getString("DT_VENCIMENTO")).replace("-", "/") : "31/12/" + qry.getInt("ID_EXERCICIO"));
                tab.setDt_Inscricao(Util.brToJavaDate(qry.getString("DT_DIVIDA")).replace("-", "/"));

                //***** CALCULAR SUCUMBENCIA******\\
                if (controle_cda != qry.getInt("N_CDA")) {
                    vl_total_sucumbencia = 0;
                }
                // With calcular on, a repeated certificate is skipped here just as in the other
                // branch.
                if (controle_cda == qry.getInt("N_CDA") && calcular) {
                    continue;
                }
                vl_total_sucumbencia += qry.getDouble("VL_TOTAL");
                controle_cda = qry.getInt("N_CDA");

                // Same rule as the other branch: only a petition without an installment agreement
                // produces a nonzero fee.
                if (qry.getInt("ID_PETICAO") > 0 && qry.getInt("ID_PARCELAMENTO") == 0) {
                    tab.setVl_sucumbencia(Util.truncarValor((vl_total_sucumbencia * 0.10) + 0.005, 2));
                } else {
                    tab.setVl_sucumbencia(0D);
                }
                if (qry.getString("TRIBUTO").toUpperCase().equals("ISSQN APURADO EM AÇÃO FISCAL") || qry.getString("TRIBUTO").toUpperCase().equals("ISS MENSAL") || qry.getString("TRIBUTO").toUpperCase().equals("A.I.I.M.")) {
                    tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e 3475/2009 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e 3475, de 22 de dezembro de 2009 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/1993, 3475/2009, e alterações posteriores.\n\n" + txtCda);
                } else {
                    if (qry.getString("TRIBUTO").toUpperCase().equals("ÁGUA")) {
                        tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Fornecimento/Consumo de água e ou esgoto- Não Tributária..\n\n             Fundamento legal: Taxa de água e esgoto-Artigos 176, inciso V e 183 da lei 1796 ( Código Tributário Municipal) de 21 de dezembro de 1993, lei 1954, de 27 de junho de 1995, lei 2150 de 01 de julho de 1997 e artigo 1, inciso I e II DA LEI 4196 de 27 DE DEZEMBRO DE 2013.\n\n" + txtCda);
                    } else {
                        if (qry.getString("TRIBUTO").toUpperCase().equals("IPTU")) {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        } else if (qry.getString("TRIBUTO").toUpperCase().equals("LICENÇA DE FUNCIONAMENTO") || qry.getString("TRIBUTO").toUpperCase().equals("ISS FIXO")) {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        } else {
                            tab.setMsg_01("              Certificamos que revendo os assentamentos do registro próprio de inscrição de dívida ativa consta para o contribuinte acima qualificado, a divida abaixo discriminada, corrigida até a data desta certidão.\n\n              Natureza e origem do crédito: Tributário, com lançamento de ofício, conforme dispõe a(s) Lei(s) Municipal(is): 1796/1993 e alterações posteriores.\n\n              Fundamento legal: Lei(s) Municipal(is): 1796, de 21 de dezembro de 1993 e suas alterações posteriores. Sobre o débito retro incidem correção monetária, juros e multa, calculados na forma da(s) Lei(s) 1796/93 e alterações posteriores.\n\n" + txtCda);
                        }
                    }
                }

            }

            // Reached only by rows that were neither refused nor dropped as a repeated
            // certificate, so every added bean has vl_sucumbencia set.
            lista.add(tab);
        }
        // May be empty; exibirRelatorio treats an empty list as "no certificates" and stops.
        return lista;
    }

    /**
     * An 11-character value gets the CPF mask, a 14-character value gets the CNPJ mask, and any
     * other length falls back to the CPF mask. The placeholder '0' from the SQL therefore goes
     * through the CPF mask. A null argument throws NullPointerException at length().
     */
    public String formatarCpfCnpj(String cpf_cnpj) {
        String cpfCnpjFormatado = "";
        if (cpf_cnpj.length() == 11) {
            cpfCnpjFormatado = Util.mascarar("###.###.###-##", cpf_cnpj);
        } else {
            if (cpf_cnpj.length() == 14) {
                cpfCnpjFormatado = Util.mascarar("##.###.###/####-##", cpf_cnpj);
            } else {
                cpfCnpjFormatado = Util.mascarar("###.###.###-##", cpf_cnpj);
            }
        }
        return cpfCnpjFormatado;
    }

    /**
     * Bean read by JRBeanCollectionDataSource, which looks up each report field through the getter
     * of the same property name, so renaming a getter changes which template field it feeds.
     */
    public static class Tabela implements Cloneable {

        private int id_pessoa;
        private String devedor;
        private int exercicio;
        private String logradouro;
        private String inscricao;
        private String tributo;
        private String cidade;
        private double vl_principal;
        private double vl_principal_pago;
        private double vl_correcao;
        private double vl_multa;
        private double vl_juros;
        private double vl_total;

        private String lote;
        private String quadra;

        private String bairro;
        private String cep;
        private String complemento;
        private String numero;
        private String uf;
        /**
         * Dates are stored as already formatted strings with slashes, not as date objects.
         */
        private String dt_cda;
        private String cpf;
        private int id_divida;
        private int cda;
        /**
         * Full certificate text chosen by tax type, ending with the optional extra text.
         */
        private String msg_01;
        /**
         * Boxed, while its getter and setter use primitive double.
         */
        private Double vl_sucumbencia;

        /**
         * The _cobranca fields hold the second address (columns with the _C suffix in the query),
         * kept separately from the main address fields.
         */
        private String logradouro_cobranca;
        private String bairro_cobranca;
        private String cep_cobranca;
        private String complemento_cobranca;
        private String numero_cobranca;
        private String uf_cobranca;
        private String cidade_cobranca;
        private String dt_vencimento;
        private String dt_inscricao;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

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

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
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

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_principal_pago() {
            return vl_principal_pago;
        }

        public void setVl_principal_pago(double vl_principal_pago) {
            this.vl_principal_pago = vl_principal_pago;
        }

        public double getVl_correcao() {
            return vl_correcao;
        }

        public void setVl_correcao(double vl_correcao) {
            this.vl_correcao = vl_correcao;
        }

        public double getVl_multa() {
            return vl_multa;
        }

        public void setVl_multa(double vl_multa) {
            this.vl_multa = vl_multa;
        }

        public double getVl_juros() {
            return vl_juros;
        }

        public void setVl_juros(double vl_juros) {
            this.vl_juros = vl_juros;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public String getQuadra() {
            return quadra;
        }

        public void setQuadra(String quadra) {
            this.quadra = quadra;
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

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getDt_cda() {
            return dt_cda;
        }

        public void setDt_cda(String dt_cda) {
            this.dt_cda = dt_cda;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public int getId_divida() {
            return id_divida;
        }

        public void setId_divida(int id_divida) {
            this.id_divida = id_divida;
        }

        public int getCda() {
            return cda;
        }

        public void setCda(int cda) {
            this.cda = cda;
        }

        public String getMsg_01() {
            return msg_01;
        }

        public void setMsg_01(String msg_01) {
            this.msg_01 = msg_01;
        }

        /**
         * Unboxes the stored value, so it throws NullPointerException if the setter was never
         * called; getRelatorio sets it on every bean it returns.
         */
        public double getVl_sucumbencia() {
            return vl_sucumbencia;
        }

        public void setVl_sucumbencia(double vl_sucumbencia) {
            this.vl_sucumbencia = vl_sucumbencia;
        }

        public String getLogradouro_cobranca() {
            return logradouro_cobranca;
        }

        public void setLogradouro_cobranca(String logradouro_cobranca) {
            this.logradouro_cobranca = logradouro_cobranca;
        }

        public String getBairro_cobranca() {
            return bairro_cobranca;
        }

        public void setBairro_cobranca(String bairro_cobranca) {
            this.bairro_cobranca = bairro_cobranca;
        }

        public String getCep_cobranca() {
            return cep_cobranca;
        }

        public void setCep_cobranca(String cep_cobranca) {
            this.cep_cobranca = cep_cobranca;
        }

        public String getComplemento_cobranca() {
            return complemento_cobranca;

        }

        public void setComplemento_cobranca(String complemento_cobranca) {
            this.complemento_cobranca = complemento_cobranca;
        }

        public String getNumero_cobranca() {
            return numero_cobranca;
        }

        public void setNumero_cobranca(String numero_cobranca) {
            this.numero_cobranca = numero_cobranca;
        }

        public String getUf_cobranca() {
            return uf_cobranca;

        }

        public void setUf_cobranca(String uf_cobranca) {
            this.uf_cobranca = uf_cobranca;
        }

        public String getCidade_cobranca() {
            return cidade_cobranca;
        }

        public void setCidade_cobranca(String cidade_cobranca) {
            this.cidade_cobranca = cidade_cobranca;
        }

        public String getDt_vencimento() {
            return dt_vencimento;
        }

        public void setDt_vencimento(String dt_vencimento) {
            this.dt_vencimento = dt_vencimento;
        }

        public String getDt_inscricao() {
            return dt_inscricao;
        }

        /**
         * The setter is spelled with a capital I, but the readable property comes from
         * getDt_inscricao, so the report field is dt_inscricao.
         */
        public void setDt_Inscricao(String dt_inscricao) {
            this.dt_inscricao = dt_inscricao;
        }

        /**
         * Field-by-field copy through Object.clone; every field is a primitive or an immutable
         * String or Double, so the copy shares no mutable state. The checked exception is wrapped
         * in a RuntimeException.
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
