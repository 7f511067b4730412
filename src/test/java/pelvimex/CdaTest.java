/*
 * Tests CDA numbering, the CDA print, CDA deletion and the CDA certificate by inscription or by
 * petition date, each through its dialog opened on principal. Each test inserts its own debtors
 * and debts with ids in ranges no other test here uses. Through these helpers it checks both the
 * dialog's messages and the N_CDA, DT_CDA and ID_PETICAO columns of DIVIDA_ITEM.
 * Global.modelo_peticao is a static switch. The certificate tests loop it over layouts 0 and 1 and
 * set it back to 0 at the end, so later tests start from layout 0.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import pelvimex.relatorios.DlgCertidaoDividaAtiva;
import pelvimex.relatorios.DlgExcluirCertidao;
import pelvimex.relatorios.DlgRelacaoCertidao;

import org.junit.Test;

/** CDA numbers, their print and deletion, and the CDA of a petition. */
public class CdaTest extends ExecucaoFiscalBase {

    /** Debts of two debtors, the first with a CDA number, the second with the next one. */
    private static void inserirNumeradas(int pessoa, String nome1, String nome2, int cda) throws Exception {
        // The second debtor has a 14-digit document, so the print can be checked for the CNPJ
        // mask.
        inserirDevedor(pessoa, nome1, "12345678901");
        inserirDevedor(pessoa + 1, nome2, "12345678000195");
        // Debt ids are built from the debtor id. For pessoa 1163 they are 116301 and 116401, so
        // each id starts with its own debtor's id.
        inserirDivida(pessoa * 100 + 1, pessoa, "11.047." + pessoa, 2019, 100);
        inserirDivida(pessoa * 100 + 101, pessoa + 1, "11.047." + (pessoa + 1), 2019, 200);
        // The two debts get consecutive CDA numbers, cda and cda + 1, on the same CDA date.
        executar("UPDATE DIVIDA_ITEM SET N_CDA = " + cda + ", DT_CDA = '2024-03-20' WHERE ID_DIVIDA = " + (pessoa * 100 + 1));
        executar("UPDATE DIVIDA_ITEM SET N_CDA = " + (cda + 1) + ", DT_CDA = '2024-03-20' WHERE ID_DIVIDA = " + (pessoa * 100 + 101));
    }

    /** Opens CDA > Imprimir CDA and prints the CDAs of a number range (F6). */
    private void imprimirCdas(String inicial, String fim) throws Exception {
        // Each call opens a new dialog, so the range and text typed in earlier calls do not carry
        // over.
        DlgRelacaoCertidao dlg = mostrar(new DlgRelacaoCertidao(principal, acesso));
        escrever(dlg, "txtCdaInicial", inicial);
        escrever(dlg, "txtCdaFinal", fim);
        escrever(dlg, "txtTexto", "Texto da certidão de teste");
        tecla(dlg, "txtCdaInicial", KeyEvent.VK_F6);
    }

    /** CDA > Gerar Número de CDA for one debtor and a year range. */
    @Test
    public void gerarNumeroCda() throws Exception {
        inserirDevedor(1161, "IVO CDA", "61616161616");
        inserirDevedor(1162, "JULIA CDA", "62626262626");
        // The extra value gives this 2018 debt a second item, 60 and 40.
        inserirDivida(116101, 1161, "11.046.001", 2018, 60, 40);
        inserirDivida(116102, 1161, "11.046.001", 2019, 150);
        inserirDivida(116103, 1161, "11.046.002", 2019, 90);
        // The 2022 debt lies outside the range 2018 to 2020 asked below, and debt 116201 belongs
        // to another debtor. Neither may be numbered.
        inserirDivida(116104, 1161, "11.046.002", 2022, 10);
        inserirDivida(116201, 1162, "11.046.003", 2019, 60);

        DlgGerarNumeroCertidao dlg = mostrar(new DlgGerarNumeroCertidao(principal, acesso));

        // Nothing to number in the years asked.
        escrever(dlg, "txtExercicioInicial", "1990");
        // 1990 has no debt, so F6 only reports that there is nothing to number.
        escrever(dlg, "txtExercicioFinal", "1990");
        tecla(dlg, "txtNome", KeyEvent.VK_F6);
        assertEquals("Não existem dívidas sem CDA para a pesquisa informada!", ultimaMensagem());

        // F9 on the debtor's name lists his debts; any of them picks the debtor.
        escrever(dlg, "txtNome", "IVO CDA");
        // F9 is sent without waiting because it opens the search list, DlgBuscaPessoaDivida.
        teclaSemEsperar((JTextField) campo(dlg, "txtNome"), KeyEvent.VK_F9);
        escolherNaBusca(DlgBuscaPessoaDivida.class, "IVO CDA");
        assertEquals("IVO CDA", ((JTextField) campo(dlg, "txtNome")).getText());

        escrever(dlg, "txtExercicioInicial", "2018");
        escrever(dlg, "txtExercicioFinal", "2020");
        escrever(dlg, "txtDataCda", "20/03/2024");
        tecla(dlg, "txtNome", KeyEvent.VK_F6);
        // Only the start of the message is fixed; the text may go on after it.
        assertTrue(ultimaMensagem(), ultimaMensagem().startsWith("CDA gerada com sucesso!"));

        // One CDA per inscription: three items of 11.046.001, one of 11.046.002.
        int primeira = numero("SELECT MIN(N_CDA) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 116101");
        // Both debts of inscription 11.046.001 must share one number, so the distinct numbers of
        // their items join into that single value.
        assertEquals("" + primeira, um("SELECT STRING_AGG(DISTINCT N_CDA::text, ',') FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (116101, 116102)"));
        // Two items of 116101 plus one of 116102 make 3 items under the first number, all dated
        // 20/03/2024 as typed.
        assertEquals(3, numero("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE N_CDA = " + primeira + " AND DT_CDA = '2024-03-20'"));
        // The next inscription, 11.046.002, takes the next number.
        assertEquals(primeira + 1, numero("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 116103"));
        // MAX is null only when every item of these two debts is still without a number.
        assertNull(um("SELECT MAX(N_CDA) FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (116104, 116201)"));
    }

    /** CDA > Imprimir CDA, through RptRelacaoCertidaoDivida. */
    @Test
    public void imprimirCda() throws Exception {
        // Karina's debt gets 947001 and Lucas's debt gets 947002.
        inserirNumeradas(1163, "KARINA IMPRIME", "LUCAS IMPRIME", 947001);

        // A number with no CDA gets the report's own message.
        imprimirCdas("947999", "");
        semRelatorio();
        assertEquals("Não existem certidões para o devedor ou a data mencionada!", ultimaMensagem());

        // The range covers both numbers, so both certificates and both debtors must be printed.
        imprimirCdas("947001", "947002");
        String texto = textoRelatorio();
        assertTrue(texto.contains("CERTIDÃO DE DÍVIDA ATIVA Nº 947001"));
        assertTrue(texto.contains("CERTIDÃO DE DÍVIDA ATIVA Nº 947002"));
        assertTrue(texto.contains("Devedor: KARINA IMPRIME"));
        assertTrue(texto.contains("Devedor: LUCAS IMPRIME"));
        // Lucas has the 14-digit document, printed with the CNPJ mask.
        assertTrue(texto.contains("CPF/CNPJ: 12.345.678/0001-95"));
        assertTrue(texto.contains("*Texto da certidão de teste"));
        // Either decimal separator is accepted for the 200 debt.
        assertTrue(texto.contains("200,00") || texto.contains("200.00"));
    }

    /** CDA > Excluir CDA, then the deleted CDA is gone from the print. */
    @Test
    public void excluirCda() throws Exception {
        // Maria's debt 116501 holds 948001 and Nuno's debt 116601 holds 948002.
        inserirNumeradas(1165, "MARIA EXCLUI", "NUNO EXCLUI", 948001);

        DlgExcluirCertidao dlg = mostrar(new DlgExcluirCertidao(principal, acesso));
        // An unknown number only gets a message.
        escrever(dlg, "txtCdaInicial", "948999");
        tecla(dlg, "txtCdaInicial", KeyEvent.VK_F6);
        assertEquals("Nenhuma CDA encontrada para o número informado!", ultimaMensagem());

        escrever(dlg, "txtCdaInicial", "948001");
        tecla(dlg, "txtCdaInicial", KeyEvent.VK_F6);
        assertEquals("CDA excluída com sucesso!", ultimaMensagem());
        // Concatenation gives null when either column is null. A null MAX therefore means no item
        // of the debt keeps both its number and its date.
        assertNull(um("SELECT MAX(N_CDA::text || DT_CDA::text) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 116501"));
        // Deleting one CDA leaves the other debtor's number as it was.
        assertEquals(948002, numero("SELECT N_CDA FROM DIVIDA_ITEM WHERE ID_DIVIDA = 116601"));

        // The print range still covers the deleted number, so its absence from the print shows the
        // deletion took effect.
        imprimirCdas("948001", "948002");
        String texto = textoRelatorio();
        assertTrue(texto.contains("CERTIDÃO DE DÍVIDA ATIVA Nº 948002"));
        assertFalse(texto.contains("948001"));
        assertFalse(texto.contains("MARIA EXCLUI"));
    }

    /** Relatórios > Execução Fiscal > Imprimir Certidão da Dívida Ativa, both layouts. */
    @Test
    public void certidaoPorInscricao() throws Exception {
        inserirDevedor(1167, "OTAVIO CERTIDAO", "67676767676");
        inserirDevedor(1168, "PAULA CERTIDAO", "68686868686");
        inserirDivida(116701, 1167, "11.086.001", 2019, 100, 50);
        inserirDivida(116801, 1168, "11.086.002", 2019, 80);
        // The petition and CDA that Gerar Número de Protocolo writes for the first debt.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, N_EXECUCAO, EXERCICIO_EXECUCAO, EXECUCAO_PROTOCOLO)"
                + " VALUES (118601, 1167, '2024-03-21', 150, 0, 886001, 2024, '886001/2024')");
        executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PETICAO, ID_PESSOA, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL)"
                + " VALUES (118601, 116701, 118601, 1167, '2024-03-21', 2, 150, 0, 0, 0, 150)");
        executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS)"
                + " VALUES (118601, 118601, 118601, 1, '2019-03-10', 100, 0, 0, 0), (118602, 118601, 118601, 2, '2019-04-10', 50, 0, 0, 0)");
        // Linking the debt items to the petition is what ties the debt to this CDA.
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = 118601 WHERE ID_DIVIDA = 116701");

        DlgCertidaoDividaAtiva dlg = mostrar(new DlgCertidaoDividaAtiva(principal, acesso));
        // F9 on the root pane opens the execution search list without waiting. Picking Otavio
        // fills in his inscription.
        teclaSemEsperar(dlg.getRootPane(), KeyEvent.VK_F9);
        escolherNaBusca(DlgBuscaPessoaDividaExecucao.class, "OTAVIO");
        assertEquals("11.086.001", ((JTextField) campo(dlg, "txtInscricao")).getText());

        // Both petition layouts are printed from the same dialog state.
        for (int modelo = 0; modelo <= 1; modelo++) {
            Global.modelo_peticao = modelo;
            tecla(dlg.getRootPane(), KeyEvent.VK_F7);
            String texto = textoRelatorio();
            assertTrue(texto, texto.contains("OTAVIO CERTIDAO"));
            // The petition id and the year of execution.
            assertTrue(texto, texto.contains("118601/2024"));
            assertTrue(texto, texto.contains("150,00"));
            assertFalse(texto, texto.contains("PAULA"));
            // Only layout 1 prints the petition number line.
            assertEquals(modelo == 1, texto.contains("Petição nº 118601"));
            // The report is closed before the next layout is printed.
            fecharRelatorios();
        }
        Global.modelo_peticao = 0;
    }

    /** The same certificate by petition date: each petition's CDA totals its own debts, not those printed before it. */
    @Test
    public void certidoesDoPeriodo() throws Exception {
        inserirDevedor(1169, "QUITERIA CERTIDAO", "69696969696");
        inserirDevedor(1170, "RAUL CERTIDAO", "70707070707");
        inserirDivida(116901, 1169, "11.086.003", 2018, 100);
        inserirDivida(116902, 1169, "11.086.003", 2019, 50);
        inserirDivida(117001, 1170, "11.086.004", 2019, 80);
        // Two petitions of one day: the first of two debts (a CDA each), the second of one.
        int[][] cdas = {{118602, 116901, 118602, 1169, 100}, {118603, 116902, 118602, 1169, 50}, {118604, 117001, 118603, 1170, 80}};
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, N_EXECUCAO, EXERCICIO_EXECUCAO, EXECUCAO_PROTOCOLO)"
                + " VALUES (118602, 1169, '2024-03-22', 150, 0, 886002, 2024, '886002/2024'), (118603, 1170, '2024-03-22', 80, 0, 886003, 2024, '886003/2024')");
        for (int[] c : cdas) {
            executar("INSERT INTO DIVIDA_CERTIDAO (ID_CERTIDAO, ID_DIVIDA, ID_PETICAO, ID_PESSOA, DT_CERTIDAO, QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL)"
                    + " VALUES (" + c[0] + ", " + c[1] + ", " + c[2] + ", " + c[3] + ", '2024-03-22', 1, " + c[4] + ", 0, 0, 0, " + c[4] + ")");
            // Item ids are the certificate id times ten, for example 1186020.
            executar("INSERT INTO DIVIDA_CERTIDAO_ITEM (ID_CERTIDAO_ITEM, ID_CERTIDAO, ID_PETICAO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS)"
                    + " VALUES (" + (c[0] * 10) + ", " + c[0] + ", " + c[2] + ", 1, '2019-03-10', " + c[4] + ", 0, 0, 0)");
            executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = " + c[2] + " WHERE ID_DIVIDA = " + c[1]);
        }

        final DlgCertidaoDividaAtiva dlg = mostrar(new DlgCertidaoDividaAtiva(principal, acesso));
        // The grouping toggle is set on the event dispatch thread. The checked exception campo may
        // throw is wrapped because Runnable.run cannot throw it.
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((javax.swing.AbstractButton) campo(dlg, "btAgruparPeticao")).setSelected(true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        escrever(dlg, "txtDataPeticaoInicial", "22/03/2024");
        escrever(dlg, "txtDataPeticaoFinal", "22/03/2024");
        for (int modelo = 0; modelo <= 1; modelo++) {
            Global.modelo_peticao = modelo;
            tecla(dlg.getRootPane(), KeyEvent.VK_F7);
            String texto = textoRelatorio();
            // Each petition shows its own total, 150 and 80. A total of 230 = 150 + 80 would mean
            // the first petition's sum carried into the second.
            assertTrue(texto, texto.contains("Total: R$ 150,00"));
            assertTrue(texto, texto.contains("Total: R$ 80,00"));
            assertFalse(texto, texto.contains("Total: R$ 230,00"));
            fecharRelatorios();
        }
        Global.modelo_peticao = 0;
    }
}
