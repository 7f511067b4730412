package pelvimex;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of the report tests: the data the screens would leave, made once
 * by SQL. Three debtors of their own: ADAO (IPTU of last year in two parcels and TAXA of this year,
 * both under execution, the TAXA in protest), BEATRIZ (IPTU of last year parcelled in a RECRED
 * agreement of three instalments, the first paid, the second overdue, the third to come, the
 * agreement under execution; TAXA of this year open) and CARLOS (TAXA of last year protested and
 * paid). Ids are in the 13xx range.
 */
public abstract class RelatoriosTeste extends TesteDivida {

    protected static final String ADAO = "ADAO DEVEDOR RELATORIO";
    protected static final String BEATRIZ = "BEATRIZ DEVEDORA RELATORIO";
    protected static final String CARLOS = "CARLOS QUITADO RELATORIO";
    /** The number of BEATRIZ's agreement. */
    protected static int parcelamento;

    @BeforeClass
    public static void prepararRelatorios() throws Exception {
        // the parameters of the exercise, as the parameters screen keeps them (the agreement values are recalculated)
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
        if (contar("SELECT COUNT(*) FROM PESSOA WHERE ID_PESSOA = 1301") == 0) {
            dados();
        }
        parcelamento = contar("SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PESSOA = 1302");
    }

    private static void dados() throws Exception {
        int a = ano - 1;
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1301, 'CIDADE DOS RELATORIOS', 'SP')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1301, 1301, 'CENTRO RELATORIO'), (1302, 1301, 'JARDIM COBRANCA')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1301, 1301, 'RUA DOS RELATORIOS'), (1302, 1301, 'AVENIDA DA COBRANCA')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES (1301, 'IPTU RELATORIO', 1, 2, 1), (1302, 'TAXA RELATORIO', 1, 2, 1)");
        executar("UPDATE CONTABIL_ORGAO SET ID_CIDADE = 1301 WHERE ID_ORGAO = '1' AND ID_CIDADE IS NULL");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO) VALUES ('1') ON CONFLICT DO NOTHING");
        executar("UPDATE DIVIDA_CONFIGURACAO SET TEXTO_CERTIDAO_POSITIVA = COALESCE(TEXTO_CERTIDAO_POSITIVA, 'NADA CONSTA EM DIVIDA ATIVA.'), "
                + " TEXTO_CERTIDAO_NEGATIVA = COALESCE(TEXTO_CERTIDAO_NEGATIVA, 'CONSTAM DEBITOS EM DIVIDA ATIVA.')");
        executar("INSERT INTO FORMA_BAIXA (ID_TIPO_BAIXA, NOME) VALUES (1301, 'BAIXA RELATORIO')");
        executar("INSERT INTO BANCO (ID_BANCO, NOME) VALUES (1301, 'BANCO RELATORIO')");
        executar("INSERT INTO DIVIDA_OCORRENCIA (ID_OCORRENCIA, OCORRENCIA) VALUES (1301, 'DESMARCAR PROTOCOLO RELATORIO')");
        executar("INSERT INTO DIVIDA_NOTIFICACAO (ID_NOTIFICACAO, NOME, TEXTO_NOTIFICACAO) VALUES (1301, 'TROCA DE CARNÊ', 'COMPARECER PARA TROCAR O CARNE.')");
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG, TP_PESSOA) VALUES (1301, '" + ADAO + "', '11122233344', '101', 1), "
                + " (1302, '" + BEATRIZ + "', '55566677788', '102', 1), (1303, '" + CARLOS + "', '99988877766', '103', 1)");
        // the address of each inscription, as the debt screen keeps it: property and collection address
        String[][] enderecos = {{"1301", "1301.01", "1301"}, {"1301", "1301.01", "1302"}, {"1302", "1302.01", "1301"},
            {"1302", "1302.01", "1302"}, {"1303", "1303.01", "1302"}};
        for (int i = 0; i < enderecos.length; i++) {
            executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP, "
                    + " ID_CIDADE_C, ID_LOGRADOURO_C, ID_BAIRRO_C, NUMERO_C, COMPLEMENTO_C, CEP_C) VALUES (" + (13001 + i) + ", " + enderecos[i][0] + ", '"
                    + enderecos[i][1] + "', " + enderecos[i][2] + ", 1301, 1301, 1301, " + enderecos[i][0] + ", '13010000', 1301, 1302, 1302, "
                    + (i + 70) + ", 'CASA', '13020000')");
        }
        divida(13011, 1301, 1301, "1301.01", a, 500, 20, 10, 5, a + "-03-10", a + "-04-10");
        divida(13012, 1301, 1302, "1301.01", ano, 300, 0, 0, 0, ano + "-01-20");
        divida(13021, 1302, 1301, "1302.01", a, 800, 0, 0, 0, a + "-03-10");
        divida(13022, 1302, 1302, "1302.01", ano, 200, 0, 0, 0, ano + "-01-20");
        divida(13031, 1303, 1302, "1303.01", a, 150, 0, 0, 0, a + "-03-10");
        // ADAO's debts under execution; his TAXA in protest
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, EXECUCAO_PROTOCOLO) "
                + " VALUES (13011, 1301, '" + a + "-12-01', 1370, 0, 'EXEC-1301')");
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = 13011 WHERE ID_DIVIDA IN (13011, 13012)");
        executar("UPDATE DIVIDA SET DIVIDA_EM_PROTESTO = 1, DT_PROTESTO = '" + a + "-11-05' WHERE ID_DIVIDA = 13012");
        // CARLOS's debt protested and then paid
        executar("UPDATE DIVIDA_ITEM SET VL_PAGO = 150, VL_PRINCIPAL_PAGO = 150 WHERE ID_DIVIDA = 13031");
        executar("UPDATE DIVIDA SET QUITADO = 1, DT_QUITACAO = '" + a + "-12-20', DIVIDA_PROTESTADA = 1, DT_PROTESTO = '" + a + "-10-15' WHERE ID_DIVIDA = 13031");
        // history left by "desmarcar protocolo" on ADAO's IPTU and on BEATRIZ's TAXA
        executar("INSERT INTO DIVIDA_HISTORICO (ID_DIVIDA, DATA, ID_OCORRENCIA, DESCRICAO, OBSERVACAO, ID_PETICAO, EXECUCAO_PROTOCOLO, ID_EXERCICIO, VL_TOTAL) "
                + " VALUES (13011, '" + a + "-06-01', 1301, 'PROTOCOLO DESMARCADO A', 'REVISAO DO CALCULO', 13011, 'PROT-ANTIGO-A', " + a + ", 1070), "
                + " (13022, '" + sql(dias(-5)) + "', 1301, 'PROTOCOLO DESMARCADO B', 'PEDIDO DO CONTRIBUINTE', 13011, 'PROT-ANTIGO-B', " + ano + ", 200)");

        // BEATRIZ's IPTU parcelled in three instalments of 280,00 (RECRED), the first paid, the
        // agreement put under execution, as the agreement, payment and petition screens leave it
        executar("INSERT INTO DIVIDA_REQUERENTE (ID_REQUERENTE, ID_PESSOA, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO) VALUES (1302, 1302, 1301, 1301, 1301, 1302)");
        int id = contar("SELECT nextval('id_parcelamento_seq')");
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, ID_REQUERENTE, TIPO_PAGAMENTO, FORMA_PARCELAMENTO, DT_PARCELAMENTO, "
                + " QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, QUITADO) VALUES (" + id + ", 1302, 1302, 2, 3, '"
                + sql(dias(-70)) + "', 3, 800, 40, 0, 0, 0, 840, 0)");
        int[] vencimentos = {-60, -30, 30};
        for (int p = 1; p <= 3; p++) {
            int item = contar("SELECT nextval('id_parcelamento_item_seq')");
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, "
                    + " VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, VL_PAGO, NOSSO_NUMERO, ID_PETICAO) VALUES (" + item + ", " + id + ", 1302, "
                    + p + ", '" + sql(dias(vencimentos[p - 1])) + "', 266.67, 13.33, 0, 0, 0, 280, 0, " + (13020000000L + p) + ", 13021)");
            executar("INSERT INTO DIVIDA_PARCELAMENTO_TIPO (ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM, ID_TIPO, ID_PESSOA, VL_PRINCIPAL, VL_CORRECAO, "
                    + " VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL) VALUES (" + id + ", " + item + ", 1301, 1302, 266.67, 13.33, 0, 0, 0, 280)");
        }
        executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, VL_CORRECAO_ORIGEM = VL_CORRECAO, VL_MULTA_ORIGEM = VL_MULTA, "
                + " VL_JUROS_ORIGEM = VL_JUROS, VL_TOTAL_ORIGEM = VL_TOTAL, VL_CORRECAO = 40, VL_TOTAL = 840, ID_PARCELAMENTO = " + id
                + ", PARCELADO = 1, ID_PETICAO = 13021 WHERE ID_DIVIDA = 13021");
        executar("UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA = 13021");
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = 280, DT_PAGAMENTO = '" + sql(dias(-58)) + "', DT_BAIXA = '" + sql(dias(-57))
                + "', TP_ARRECADACAO = 0, VL_JUROS_BAIXA = 0, VL_MULTA_BAIXA = 0, VL_DESCONTO_BAIXA = 0, ID_BANCO = 1301, LOTE = 1301, "
                + " ID_TIPO_BAIXA = 1301 WHERE ID_PARCELAMENTO = " + id + " AND PARCELA = 1");
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, ID_PARCELAMENTO, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, EXECUCAO_PROTOCOLO) "
                + " VALUES (13021, 1302, " + id + ", '" + sql(dias(-20)) + "', 560, 1, 'EXEC-1302')");
    }

    /** A debt with one open item per due date, each of principal + correction + fine + interest. */
    private static void divida(int id, int pessoa, int tipo, String inscricao, int exercicio, double principal, double correcao,
            double multa, double juros, String... vencimentos) throws Exception {
        double item = principal + correcao + multa + juros;
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, DT_CORRECAO, VL_TOTAL, QTD_PARCELAS) VALUES ("
                + id + ", " + pessoa + ", " + tipo + ", " + exercicio + ", '" + inscricao + "', '" + exercicio + "-01-02', CURRENT_DATE, "
                + (item * vencimentos.length) + ", " + vencimentos.length + ")");
        for (int i = 0; i < vencimentos.length; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                    + " VL_JUROS, VL_TOTAL) VALUES (" + (id * 10 + i + 1) + ", " + id + ", " + pessoa + ", " + (i + 1) + ", '" + vencimentos[i] + "', "
                    + principal + ", " + correcao + ", " + multa + ", " + juros + ", " + item + ")");
        }
    }

    @After
    public void fecharRelatorios() throws Exception {
        fecharTudo();
    }

    /** A value as the reports print it (#,##0.00 in the default locale). */
    protected static String v(double valor) {
        return new DecimalFormat("#,##0.00").format(valor);
    }

    /** Asserts that the text holds every piece. */
    protected static void contem(String texto, String... pedacos) {
        for (String p : pedacos) {
            assertTrue("sem \"" + p + "\" em:\n" + texto, texto.contains(p));
        }
    }

    /** Asserts that the text holds none of the pieces. */
    protected static void naoContem(String texto, String... pedacos) {
        for (String p : pedacos) {
            assertTrue("com \"" + p + "\" em:\n" + texto, !texto.contains(p));
        }
    }

    /** Ticks a check box or radio button of a screen as a click would leave it. */
    protected static void marcar(Object tela, String nome, final boolean marcado) throws Exception {
        final AbstractButton b = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                if (b.isSelected() != marcado) {
                    b.doClick();
                }
            }
        });
    }

    /** In the debtor search list now open, picks the first row and confirms it. */
    protected static void escolherPrimeiro(Class<? extends Window> tipo) throws Exception {
        final Window busca = janela(tipo);
        naEdt(new Runnable() {
            public void run() {
                try {
                    JTable t = campo(busca, "tblLista");
                    t.setRowSelectionInterval(0, 0);
                    ((AbstractButton) campo(busca, "btnOk")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }
}
