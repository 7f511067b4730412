/*
 * Builds the collection letters for open inscribed debts and shows or prints them with
 * JasperReports. The constructor opens a progress dialog and a transaction connection c.
 * exibirRelatorio reads the organ header through c and then calls getRelatorio, which runs the
 * letter query through acesso and a per-letter item query through c. It then closes c and fills
 * the template with Tabela beans. Each Tabela repeats its letter's debtor and address data beside
 * one exercise-and-tribute line, so the template must group rows back into letters; getRelatorio
 * needs c still open, so it runs before fecharConexao.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cartas de cobrança das dívidas inscritas em aberto: uma carta por devedor, inscrição e endereço
 * de entrega, com a relação das dívidas (exercício e tributo) que ela cobra. pesquisa filtra as
 * cartas (aliases D, DI, DT, P, BC) e pesquisa2 as mesmas condições na relação de cada carta (D2,
 * DI2, DT2, P2, BC2); having limita o total de cada carta e ordem ordena as cartas.
 */
public class RptCartaCobrancaDividas {

    /**
     * Runs the letter query through newQuery, while the item query runs on c.
     */
    private Acesso acesso;
    /**
     * Opened in the constructor and closed by exibirRelatorio once getRelatorio returns or fails;
     * the header query and the per-letter item statement both run on it.
     */
    private java.sql.Connection c;
    /**
     * Its maximum is set to the number of letters, and it advances one step per letter.
     */
    private DlgProgresso progress;
    /**
     * Appended as the last clause of the letter query, so it is empty or a complete ORDER BY over
     * the grouped columns or aggregates.
     */
    private String ordem = "";
    /**
     * Appended right after the fixed WHERE conditions, so it is empty or text that continues them,
     * such as conditions starting with AND.
     */
    private String pesquisa = "";
    /**
     * Plays the same role in the item query; unless it selects the same items as pesquisa, a
     * letter's lines will not add up to its VALOR_TOTAL.
     */
    private String pesquisa2 = "";
    /**
     * Passed unchanged to the template as the texto parameter, like frente_verso.
     */
    private String texto = "";
    /**
     * Placed between GROUP BY and ordem, so it is empty or a whole HAVING clause tested on each
     * letter's group, for example a bound on SUM(DI.VL_TOTAL).
     */
    private String having = "";
    private boolean frente_verso;
    /**
     * True opens a viewer; false sends the filled report straight to the printer.
     */
    private Boolean ver_tela = true;

    /**
     * Shows the progress dialog and opens c before any query runs; since exibirRelatorio closes c,
     * each instance serves one report.
     */
    public RptCartaCobrancaDividas(Dialog pai, Acesso a, String ordem, String pesquisa, String pesquisa2,
            String texto, String having, boolean frente_verso) {
        this.acesso = a;
        this.ordem = ordem;
        this.pesquisa = pesquisa;
        this.pesquisa2 = pesquisa2;
        this.texto = texto;
        this.having = having;
        this.frente_verso = frente_verso;
        this.progress = new DlgProgresso(pai, 0, 0);
        this.c = acesso.novaTransacao();
        this.progress.getLabel().setText("Preparando relatório...");
        this.progress.setMinProgress(0);
        this.progress.setVisible(true);
        // Paints at once so the label is visible before the blocking queries that follow on the
        // same thread.
        this.progress.paint(this.progress.getGraphics());
    }

    /**
     * Reads the header, builds the rows, then fills the template; an empty list or a failure
     * disposes the progress dialog and shows a message instead.
     */
    public void exibirRelatorio() {
        String orgao = "";
        String chefe = "";
        String titulo_chefe = "";
        String cidade = "";
        String setor = "";
        String sql = " SELECT CO.NOME, CO.LOGOTIPO, IC.CHEFE, IC.TITULO_CHEFE, C.NOME AS CIDADE, IC.SETOR"
                + " FROM CONTABIL_ORGAO CO "
                + " LEFT JOIN DIVIDA_CONFIGURACAO IC ON IC.ID_ORGAO = CO.ID_ORGAO "
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = CO.ID_CIDADE "
                + " WHERE CO.ID_ORGAO = " + Util.quotarStr(pelvimex.Global.Orgao.id);
        ResultSet qry = null;
        byte[] logotipo_bytes = null;
        try {
            qry = this.c.createStatement().executeQuery(sql);
            // If the organ has no row, next() returns false and the first getString throws; the
            // error is shown, the header values stay empty, and the report still goes on.
            qry.next();
            orgao = qry.getString(1);
            logotipo_bytes = qry.getBytes(2);
            chefe = qry.getString(3);
            titulo_chefe = qry.getString(4);
            cidade = qry.getString(5);
            setor = qry.getString(6);
        } catch (Exception e) {
            Util.erro("Falha ao obter órgão.", e);
        } finally {
            if (qry != null) {
                try {
                    // Closing the statement also closes qry, as JDBC does for a statement's result
                    // set.
                    qry.getStatement().close();
                } catch (Exception e) {
                }
            }
        }
        javax.swing.ImageIcon logotipo = new javax.swing.ImageIcon();
        // Without stored logo bytes the icon has no image, so the brasao parameter is null.
        if (logotipo_bytes != null) {
            logotipo.setImage(java.awt.Toolkit.getDefaultToolkit().createImage(logotipo_bytes));
        }
        List lista;
        try {
            lista = getRelatorio();
        } catch (Exception e) {
            this.progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
            return;
        } finally {
            // Runs on both the success and the failure path, so c is closed before the template is
            // filled.
            fecharConexao();
        }
        // Empty when no letter matched, or when every letter's item query returned no rows.
        if (lista.isEmpty()) {
            this.progress.dispose();
            Util.mensagemInformacao("Nenhuma dívida encontrada para os filtros informados!");
            return;
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", logotipo.getImage());
        parametros.put("chefe", chefe);
        parametros.put("titulo_chefe", titulo_chefe);
        parametros.put("cidade", cidade);
        // Today's date with the month written in full in the JVM default locale, then upper-cased.
        parametros.put("data", new SimpleDateFormat("dd' de 'MMMMM' de 'yyyy").format(new Date()).toUpperCase());
        parametros.put("setor", setor);
        parametros.put("texto", texto);
        parametros.put("frente_verso", frente_verso);
        try {
            // The compiled template reads the parameter names put above and takes its fields from
            // the Tabela getters.
            java.io.InputStream input = getClass().getResourceAsStream("/pelvimex/jasper/carta_cobranca_dividas.jasper");
            net.sf.jasperreports.engine.JasperPrint impressao = net.sf.jasperreports.engine.JasperFillManager.fillReport(input, parametros,
                    new net.sf.jasperreports.engine.data.JRBeanCollectionDataSource(lista));
            // fillReport has consumed the stream by this point, so it can be closed.
            input.close();
            this.progress.dispose();
            if (ver_tela) {
                net.sf.jasperreports.view.JasperViewer viewer = new net.sf.jasperreports.view.JasperViewer(impressao, false);
                // APPLICATION_EXCLUDE keeps the viewer usable while modal dialogs of the
                // application stay open; the false passed above keeps the JVM running when the
                // viewer closes.
                viewer.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
                viewer.setVisible(true);
            } else {
                this.progress.setVisible(false);
                // False prints to the default printer without showing a print dialog.
                net.sf.jasperreports.engine.JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            this.progress.dispose();
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    private void fecharConexao() {
        try {
            this.c.close();
        } catch (Exception e) {
        }
    }

    /** Uma linha por dívida de cada carta; as cartas vêm na ordem pedida. */
    public List getRelatorio() throws Exception {
        List lista = new ArrayList();
        // dívidas em aberto, não parceladas, com o endereço da inscrição (o primeiro cadastrado, um só por inscrição)
        String sql = " SELECT D.INSCRICAO, P.ID_PESSOA, P.NOME AS DEVEDOR, P.CPF_CNPJ, "
                + " L.NOME AS LOGRADOURO, DE.NUMERO, B.NOME AS BAIRRO, "
                + " LC.NOME AS LOGRADOURO_C, DE.NUMERO_C AS NUMERO_C, DE.COMPLEMENTO_C AS COMPLEMENTO_C, BC.NOME AS BAIRRO_C, "
                + " CC.NOME AS CIDADE_C, CC.UF AS UF_C, DE.CEP_C, "
                + " SUM(DI.VL_TOTAL) AS VALOR_TOTAL, SUM(DI.VL_PRINCIPAL + DI.VL_CORRECAO) AS VL_CORRIGIDO "
                + " FROM DIVIDA D "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " LEFT JOIN DIVIDA_ENDERECO DE ON DE.ID_ENDERECO = (SELECT DE_.ID_ENDERECO FROM DIVIDA_ENDERECO DE_ WHERE DE_.ID_PESSOA = D.ID_PESSOA AND DE_.INSCRICAO = D.INSCRICAO ORDER BY DE_.ID_ENDERECO LIMIT 1) "
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE "
                + " LEFT JOIN LOGRADOURO LC ON LC.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND LC.ID_CIDADE = DE.ID_CIDADE_C "
                + " LEFT JOIN BAIRRO BC ON BC.ID_BAIRRO = DE.ID_BAIRRO_C AND BC.ID_CIDADE = DE.ID_CIDADE_C "
                + " LEFT JOIN CIDADE CC ON CC.ID_CIDADE = DE.ID_CIDADE_C "
                + " WHERE D.CANCELADO_DIVIDA = 0 AND DI.CANCELADO_DIVIDA = 0 AND D.QUITADO = 0 "
                + " AND DI.PARCELADO = 0 AND DI.VL_PAGO = 0 \n"
                + pesquisa + "\n"
                + " GROUP BY D.INSCRICAO, P.ID_PESSOA, P.NOME, P.CPF_CNPJ, L.NOME, DE.NUMERO, B.NOME, LC.NOME, DE.NUMERO_C, "
                + " DE.COMPLEMENTO_C, BC.NOME, CC.NOME, CC.UF, DE.CEP_C \n"
                + having + "\n" + ordem;
        System.out.println(sql);
        // Each row is one letter, because items are grouped by inscription, debtor and the
        // lowest-id address of that inscription; VALOR_TOTAL sums VL_TOTAL over the letter's open,
        // unparcelled items that pass pesquisa, and the LEFT JOIN keeps letters without an
        // address, with null address fields.
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        // getRowCount is the number of letters.
        this.progress.setMaxProgress(qry.getRowCount());

        // a relação de cada carta: as mesmas dívidas, por exercício e tributo
        String sql_dividas = " SELECT D2.ID_EXERCICIO, DT2.DESCRICAO AS TRIBUTO, COUNT(DI2.ID_DIVIDA_ITEM) AS PARCELAS, "
                + " SUM(DI2.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI2.VL_TOTAL) AS VL_TOTAL "
                + " FROM DIVIDA D2 "
                + " INNER JOIN DIVIDA_ITEM DI2 ON DI2.ID_DIVIDA = D2.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT2 ON DT2.ID_TIPO = D2.ID_TIPO "
                + " INNER JOIN PESSOA P2 ON P2.ID_PESSOA = D2.ID_PESSOA "
                + " LEFT JOIN DIVIDA_ENDERECO DE2 ON DE2.ID_ENDERECO = (SELECT DE_.ID_ENDERECO FROM DIVIDA_ENDERECO DE_ WHERE DE_.ID_PESSOA = D2.ID_PESSOA AND DE_.INSCRICAO = D2.INSCRICAO ORDER BY DE_.ID_ENDERECO LIMIT 1) "
                + " LEFT JOIN BAIRRO BC2 ON BC2.ID_BAIRRO = DE2.ID_BAIRRO_C AND BC2.ID_CIDADE = DE2.ID_CIDADE_C "
                + " WHERE D2.CANCELADO_DIVIDA = 0 AND DI2.CANCELADO_DIVIDA = 0 AND D2.QUITADO = 0 "
                + " AND DI2.PARCELADO = 0 AND DI2.VL_PAGO = 0 "
                + " AND D2.ID_PESSOA = ? AND D2.INSCRICAO = ? \n"
                + pesquisa2 + "\n"
                + " GROUP BY D2.ID_EXERCICIO, DT2.DESCRICAO "
                + " ORDER BY D2.ID_EXERCICIO, DT2.DESCRICAO";
        // Prepared once and rerun per letter, with that letter's debtor id and inscription bound
        // to the two placeholders.
        PreparedStatement ps = c.prepareStatement(sql_dividas);
        // Example: a letter with three open items of one tribute in one exercise and one item of
        // another tribute in a later exercise yields two Tabela rows with parcelas 3 and 1, both
        // carrying VALOR_TOTAL for all four items; a letter whose item query returns nothing adds
        // no rows.
        while (qry.next()) {
            this.progress.setProgress(this.progress.getProgress() + 1);
            ps.setInt(1, qry.getInt("ID_PESSOA"));
            ps.setString(2, qry.getString("INSCRICAO"));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela tab = new Tabela();
                tab.setInscricao(qry.getString("INSCRICAO"));
                tab.setDevedor(qry.getString("DEVEDOR"));
                tab.setCpf(qry.getString("CPF_CNPJ"));
                tab.setLogradouro(qry.getString("LOGRADOURO"));
                tab.setNumero(qry.getString("NUMERO"));
                tab.setBairro(qry.getString("BAIRRO"));
                tab.setLogradouro_c(qry.getString("LOGRADOURO_C"));
                tab.setNumero_c(qry.getString("NUMERO_C"));
                tab.setComplemento_c(qry.getString("COMPLEMENTO_C"));
                tab.setBairro_c(qry.getString("BAIRRO_C"));
                tab.setCidade_c(qry.getString("CIDADE_C"));
                tab.setUf_c(qry.getString("UF_C"));
                tab.setCep_c(qry.getString("CEP_C"));
                // VALOR_TOTAL is the total for the whole letter, repeated on each of its rows, not
                // the total for this line.
                tab.setValor_total(qry.getDouble("VALOR_TOTAL"));
                tab.setExercicio(rs.getInt("ID_EXERCICIO"));
                tab.setTributo(rs.getString("TRIBUTO"));
                tab.setParcelas(rs.getInt("PARCELAS"));
                tab.setVl_principal(rs.getDouble("VL_PRINCIPAL"));
                tab.setVl_total(rs.getDouble("VL_TOTAL"));
                lista.add(tab);
            }
            // Closed before the next iteration runs ps again.
            rs.close();
        }
        ps.close();
        return lista;
    }

    /**
     * JRBeanCollectionDataSource reads this bean through its getters, so renaming a getter breaks
     * the matching template field.
     */
    public static class Tabela {
        private String inscricao;
        private String devedor;
        private String cpf;
        private String logradouro;
        private String numero;
        private String bairro;
        private String logradouro_c;
        private String numero_c;
        private String complemento_c;
        private String bairro_c;
        private String cidade_c;
        private String uf_c;
        private String cep_c;
        /**
         * Total for the whole letter, the same on every row of that letter.
         */
        private double valor_total;
        private int exercicio;
        private String tributo;
        /**
         * Number of items counted in this exercise-and-tribute line.
         */
        private int parcelas;
        private double vl_principal;
        /**
         * Sum of VL_TOTAL for this line alone.
         */
        private double vl_total;

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getLogradouro_c() {
            return logradouro_c;
        }

        public void setLogradouro_c(String logradouro_c) {
            this.logradouro_c = logradouro_c;
        }

        public String getNumero_c() {
            return numero_c;
        }

        public void setNumero_c(String numero_c) {
            this.numero_c = numero_c;
        }

        public String getComplemento_c() {
            return complemento_c;
        }

        public void setComplemento_c(String complemento_c) {
            this.complemento_c = complemento_c;
        }

        public String getBairro_c() {
            return bairro_c;
        }

        public void setBairro_c(String bairro_c) {
            this.bairro_c = bairro_c;
        }

        public String getCidade_c() {
            return cidade_c;
        }

        public void setCidade_c(String cidade_c) {
            this.cidade_c = cidade_c;
        }

        public String getUf_c() {
            return uf_c;
        }

        public void setUf_c(String uf_c) {
            this.uf_c = uf_c;
        }

        public String getCep_c() {
            return cep_c;
        }

        public void setCep_c(String cep_c) {
            this.cep_c = cep_c;
        }

        public double getValor_total() {
            return valor_total;
        }

        public void setValor_total(double valor_total) {
            this.valor_total = valor_total;
        }

        public int getExercicio() {
            return exercicio;
        }

        public void setExercicio(int exercicio) {
            this.exercicio = exercicio;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public int getParcelas() {
            return parcelas;
        }

        public void setParcelas(int parcelas) {
            this.parcelas = parcelas;
        }

        public double getVl_principal() {
            return vl_principal;
        }

        public void setVl_principal(double vl_principal) {
            this.vl_principal = vl_principal;
        }

        public double getVl_total() {
            return vl_total;
        }

        public void setVl_total(double vl_total) {
            this.vl_total = vl_total;
        }
    }
}
