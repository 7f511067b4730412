/*
 * Tests the report dialogs that list and total debts, run against a small set of debts that
 * prepararDividas inserts once for the whole class. Each test opens a dialog on the Swing event
 * thread with abrir, using the shared principal frame as owner, except for the contribuintes
 * dialog. It then sets spinners, buttons and text fields through naEdt, presses F6, and checks the
 * viewer text one element per line, built with m so amounts match the templates. recusar checks a
 * refused F6 and leaves the same dialog open for the next filter. Every further printed filter
 * gets a newly opened dialog.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.sql.Statement;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pelvimex.relatorios.DlgConsolidadoDivida;
import pelvimex.relatorios.DlgExtratoCredito;
import pelvimex.relatorios.DlgImprimirContribuintes;
import pelvimex.relatorios.DlgRelacaoCancelamentosITBI;
import pelvimex.relatorios.DlgRelacaoDeValores;
import pelvimex.relatorios.DlgRelacaoGeralDividaAnalitico;
import pelvimex.relatorios.DlgRelacaoGeralDividaSintetico;
import pelvimex.relatorios.DlgRelacaoLancamentos;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report dialogs of the Relatórios menu, opened as
 * Principal opens them, each printed with two different filters, with an empty required field
 * and with a filter that matches nothing. The debts (ids 15xx) are made once for the class:
 *
 * ANA     150101 IPTU 2020 '15.001' 2 x 100 open, inscribed 10/02/2024
 * BRUNO   150201 TAXA 2021 '15.002' 1 x 50 open (15/03/2024); 150202 IPTU 2021 '15.003' 1 x 80 cancelled (20/03/2024)
 * CARLA   150301 IPTU 2022 '15.004' 3 x 40 in plan 1501 of 10/05/2023 (05/04/2024)
 * DANIEL  150401 TAXA 2022 '15.005' 2 x 30, the first paid (25/04/2024); credits and debits
 * EDUARDO 150501 TAXA 2021 '15.006' 2 x 25 in plan 1502 of 12/06/2023; 150502 IPTU 2021 '15.007' 1 x 70 open (both 02/05/2024)
 */
public class RelacoesGeraisTest extends TesteBase {

    /**
     * Owner frame for the dialogs, shared by all tests; prepararDividas builds it on the event
     * thread, and it is never made visible here.
     */
    private static JFrame principal;

    @BeforeClass
    public static void prepararDividas() throws Exception {
        // City, bairro and type ids all use 1501/1502; the addresses of the debts below refer to
        // city 1501 and bairro 1501, and to street 1501 (RUA ALFA) or 1502 (RUA BETA).
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1501, 'CIDADE', 'SP')");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1501, 1501, 'CENTRO')");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1501, 1501, 'RUA ALFA'), (1502, 1501, 'RUA BETA')");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES (1501, 'IPTU', 1, 2, 1), (1502, 'TAXA', 1, 2, 1)");
        pessoa(1501, "ANA DEVEDORA");
        pessoa(1502, "BRUNO DEVEDOR");
        pessoa(1503, "CARLA DEVEDORA");
        pessoa(1504, "DANIEL DEVEDOR");
        pessoa(1505, "EDUARDO DEVEDOR");
        // Arguments are id, person, tipo, exercício, inscrição, DT_DIVIDA, street, street number,
        // then one principal per parcel; for example 150101 is ANA's IPTU of 2020 with two parcels
        // of 100, so VL_TOTAL 200.
        divida(150101, 1501, 1501, 2020, "15.001", "2024-02-10", 1501, 10, 100, 100);
        divida(150201, 1502, 1502, 2021, "15.002", "2024-03-15", 1502, 20, 50);
        divida(150202, 1502, 1501, 2021, "15.003", "2024-03-20", 1502, 21, 80);
        divida(150301, 1503, 1501, 2022, "15.004", "2024-04-05", 1501, 30, 40, 40, 40);
        divida(150401, 1504, 1502, 2022, "15.005", "2024-04-25", 1502, 40, 30, 30);
        divida(150501, 1505, 1502, 2021, "15.006", "2024-05-02", 1501, 50, 25, 25);
        divida(150502, 1505, 1501, 2021, "15.007", "2024-05-02", 1501, 51, 70);
        // Both the debt and its parcel rows get the cancellation flag and date, so debt 150202
        // reads as cancelled whichever of the two tables a report takes the flag from.
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = '2024-06-01' WHERE ID_DIVIDA = 150202");
        executar("UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = '2024-06-01' WHERE ID_DIVIDA = 150202");
        // Parcel 1 of 150401 is paid in full (30 of 30), so the debt has 30 paid and 30 still open
        // out of its 60 total.
        executar("UPDATE DIVIDA_ITEM SET VL_PAGO = 30, VL_PRINCIPAL_PAGO = 30 WHERE ID_DIVIDA = 150401 AND PARCELA = 1");
        // Plan 1501 is CARLA's, with 3 parcels; plan 1502 is EDUARDO's, with 2. The updates below
        // flag the debts as parcelled and point each parcel row at its plan.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS) VALUES (1501, 1503, '2023-05-10', 3), (1502, 1505, '2023-06-12', 2)");
        executar("UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA IN (150301, 150501)");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 1501 WHERE ID_DIVIDA = 150301");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 1502 WHERE ID_DIVIDA = 150501");
        // Swing components are created on the event thread, like every other UI call in this
        // class.
        naEdt(new Runnable() {
            public void run() {
                principal = new JFrame("Principal");
            }
        });
    }

    private static void pessoa(int id, String nome) throws Exception {
        // Every person gets the same CPF/CNPJ, so each contribuinte line expects 123.456.789-09.
        // Names are pasted into the SQL text and must not hold a single quote.
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (" + id + ", '" + nome + "', '123.456.789-09')");
    }

    /** A debt with its parcels (principal only) due in its exercise, and its address. */
    private static void divida(int id, int pessoa, int tipo, int exercicio, String inscricao, String data, int logradouro,
            int numero, double... parcelas) throws Exception {
        // VL_TOTAL of the header is the sum of the parcels; for example 40, 40, 40 gives 120 with
        // QTD_PARCELAS 3.
        double total = 0;
        for (double p : parcelas) {
            total += p;
        }
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, VL_TOTAL, QTD_PARCELAS) VALUES ("
                + id + ", " + pessoa + ", " + tipo + ", " + exercicio + ", '" + inscricao + "', '" + data + "', " + total + ", " + parcelas.length + ")");
        for (int i = 0; i < parcelas.length; i++) {
            // Parcel i+1 falls due on the 10th of month i+3 of the exercício, written with a
            // literal leading zero; for 150301 (2022) that is 2022-03-10, 2022-04-10 and
            // 2022-05-10. The month stays a valid two-digit value only up to seven parcels.
            // Charges are zero, so each parcel total equals its principal.
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) VALUES ("
                    + id + ", " + pessoa + ", " + (i + 1) + ", '" + exercicio + "-0" + (i + 3) + "-10', " + parcelas[i] + ", 0, 0, 0, " + parcelas[i] + ")");
        }
        // The address row reuses the debt id as ID_ENDERECO and carries the same inscrição and
        // tipo, giving one address per debt; numero is the number the reports print after the
        // street.
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO) VALUES ("
                + id + ", " + pessoa + ", '" + inscricao + "', " + tipo + ", 1501, " + logradouro + ", 1501, " + numero + ")");
    }

    /** Money as the templates print it (pattern #,##0.00 in the default locale). */
    private static String m(double valor) {
        // Separators follow the JVM default locale, as in the templates; for example m(1188) gives
        // "1,188.00" under an English locale and "1.188,00" under Brazilian Portuguese.
        return new DecimalFormat("#,##0.00").format(valor);
    }

    /** Opens a modal dialog as Principal does (setVisible blocks, so it runs after this returns). */
    private static <T extends JDialog> T abrir(final T dlg) throws Exception {
        // setVisible is queued on the event thread; a modal dialog shown there runs its own event
        // loop, so the later naEdt tasks and key presses still reach the dialog while it is open.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        esperar();
        return dlg;
    }

    private static void exercicios(Object dlg, final int inicial, final int fim) throws Exception {
        // Both spinners are set in one event-thread task, as boxed Integers. The range is
        // inclusive: 2022 to 2022 selects only that exercício.
        final JSpinner ini = campo(dlg, "txtExercicioInicial");
        final JSpinner fin = campo(dlg, "txtExercicioFinal");
        naEdt(new Runnable() {
            public void run() {
                ini.setValue(inicial);
                fin.setValue(fim);
            }
        });
    }

    private static void marcar(Object dlg, String nome) throws Exception {
        // setSelected changes the button state directly; no action listener runs, only item and
        // change listeners.
        final AbstractButton b = campo(dlg, nome);
        naEdt(new Runnable() {
            public void run() {
                b.setSelected(true);
            }
        });
    }

    /** F6 on the dialog; the text of the report shown in the viewer (which is closed), one element a line. */
    private static String imprimir(Object dlg, String campo) throws Exception {
        // The key goes to the named field of the dialog, and the report text is read after the
        // viewer has shown it.
        tecla(dlg, campo, KeyEvent.VK_F6);
        return textoRelatorio();
    }

    /** F6 that must not print: the dialog's own message is shown and the dialog stays open. */
    private static void recusar(JDialog dlg, String campo, String mensagem) throws Exception {
        // The message must be the dialog's own refusal, and isShowing proves F6 did not close the
        // dialog, so the caller can change filters on it and press F6 again.
        tecla(dlg, campo, KeyEvent.VK_F6);
        assertEquals(mensagem, ultimaMensagem());
        assertTrue(dlg.isShowing());
    }

    /** Relatórios > Relação de Contribuintes (opened with no owner). */
    @Test
    public void relacaoContribuintes() throws Exception {
        // This dialog takes no owner, unlike the others, which get principal.
        DlgImprimirContribuintes dlg = abrir(new DlgImprimirContribuintes(acesso));
        escrever(dlg, "txtNome", "ZZZ");
        // A name with no match is refused before any report is printed.
        recusar(dlg, "txtNome", "Nenhum contribuinte encontrado para a pesquisa informada!");

        // Tributo IPTU: ANA and EDUARDO's open debts; BRUNO's is cancelled, CARLA's parcelled.
        escrever(dlg, "txtNome", "");
        // The name is cleared first, so that only the tributo filters the list.
        escolher(dlg, "txtTipoDivida", "IPTU");
        String texto = imprimir(dlg, "txtNome");
        // Each contribuinte prints name, CPF/CNPJ, street, number, bairro, city and tributo on
        // their own lines; ANA's address is RUA ALFA 10 from divida(150101).
        assertTrue(texto, texto.contains("ANA DEVEDORA\n123.456.789-09\nRUA ALFA\n10\nCENTRO\nCIDADE\nIPTU\n"));
        assertTrue(texto, texto.contains("EDUARDO DEVEDOR\n123.456.789-09\nRUA ALFA\n51\nCENTRO\nCIDADE\nIPTU\n"));
        assertFalse(texto.contains("BRUNO DEVEDOR") || texto.contains("CARLA DEVEDORA") || texto.contains("DANIEL DEVEDOR"));
        assertTrue(texto.contains("Quantidade de registros: 2"));

        // Exercício 2022: DANIEL's part-paid TAXA; CARLA's 2022 debt is parcelled.
        dlg = abrir(new DlgImprimirContribuintes(acesso));
        // 2022 holds CARLA's 150301 (parcelled, so left out) and DANIEL's 150401, which still has
        // parcel 2 open.
        exercicios(dlg, 2022, 2022);
        texto = imprimir(dlg, "txtNome");
        assertTrue(texto, texto.contains("DANIEL DEVEDOR\n123.456.789-09\nRUA BETA\n40\nCENTRO\nCIDADE\nTAXA\n"));
        assertFalse(texto.contains("ANA DEVEDORA") || texto.contains("CARLA DEVEDORA") || texto.contains("EDUARDO DEVEDOR"));
        assertTrue(texto.contains("Quantidade de registros: 1"));
    }

    /** Relatórios > Consolidado de Dívidas. */
    @Test
    public void consolidadoDividas() throws Exception {
        DlgConsolidadoDivida dlg = abrir(new DlgConsolidadoDivida(principal, acesso));
        // The range as opened is refused; 1990 to 1991 is a valid range with no debts, which gives
        // the second message.
        recusar(dlg, "txtTipoDivida", "Digite um intervalo de exercício válido!");
        exercicios(dlg, 1990, 1991);
        recusar(dlg, "txtTipoDivida", "Nenhuma dívida encontrada para a pesquisa informada!");

        // Tipo: dívidas, inscrito, pago, cancelado, parcelado, em aberto.
        exercicios(dlg, 2020, 2022);
        String texto = imprimir(dlg, "txtTipoDivida");
        assertTrue(texto, texto.contains("Exercícios de 2020 a 2022\n"));
        // IPTU 2020-2022: 4 debts (150101, 150202, 150301, 150502), inscribed 200+80+120+70 = 470,
        // paid 0, cancelled 80, parcelled 120, open 200+70 = 270.
        assertTrue(texto, texto.contains("IPTU\n4\n" + m(470) + "\n" + m(0) + "\n" + m(80) + "\n" + m(120) + "\n" + m(270) + "\n"));
        // TAXA: 3 debts (150201, 150401, 150501), inscribed 50+60+50 = 160, paid 30, cancelled 0,
        // parcelled 50, open 50 + the 30 left of 150401 = 80.
        assertTrue(texto, texto.contains("TAXA\n3\n" + m(160) + "\n" + m(30) + "\n" + m(0) + "\n" + m(50) + "\n" + m(80) + "\n"));
        // Each column of the total is the sum of the IPTU and TAXA lines, for example open 270 +
        // 80 = 350.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(630) + "\n" + m(30) + "\n" + m(80) + "\n" + m(170) + "\n" + m(350) + "\n"));

        dlg = abrir(new DlgConsolidadoDivida(principal, acesso));
        exercicios(dlg, 2021, 2021);
        escolher(dlg, "txtTipoDivida", "TAXA");
        texto = imprimir(dlg, "txtTipoDivida");
        assertTrue(texto, texto.contains("Exercícios de 2021 a 2021 - Tributo: TAXA\n"));
        // TAXA of 2021 is BRUNO's 50 open and EDUARDO's 50 parcelled, so 2 debts and 100
        // inscribed.
        assertTrue(texto, texto.contains("TAXA\n2\n" + m(100) + "\n" + m(0) + "\n" + m(0) + "\n" + m(50) + "\n" + m(50) + "\n"));
        assertFalse(texto.contains("IPTU"));
    }

    /**
     * Relação Dívidas Abertas > Analítico and Sintético (menu always hidden; opened by their
     * handlers). Each open parcel shows once, with its own plan if it has one; BRUNO's cancelled
     * debt never shows.
     */
    @Test
    public void relacaoGeralDividasAbertas() throws Exception {
        DlgRelacaoGeralDividaAnalitico dlg = abrir(new DlgRelacaoGeralDividaAnalitico(principal, acesso));
        recusar(dlg, "txtNome", "Digite um intervalo de exercício válido!");
        exercicios(dlg, 2019, 2019);
        recusar(dlg, "txtNome", "Nenhuma dívida encontrada para a pesquisa informada!");

        exercicios(dlg, 2020, 2022);
        String texto = imprimir(dlg, "txtNome");
        // A parcel prints tributo, number/count, due date, plan number, plan date and value; ANA's
        // debt has no plan, so the two plan lines are empty.
        assertTrue(texto, texto.contains("Devedor: ANA DEVEDORA\nInscrição: 15.001    Endereço: RUA ALFA, 10\nIPTU\n1/2\n10/03/2020\n\n\n" + m(100) + "\n"));
        assertTrue(texto, texto.contains("Devedor: CARLA DEVEDORA\nInscrição: 15.004    Endereço: RUA ALFA, 30\n"));
        // CARLA's second parcel falls due 10/04/2022 (month 3+1) and carries plan 1501 of
        // 10/05/2023.
        assertTrue(texto, texto.contains("IPTU\n2/3\n10/04/2022\n1501\n10/05/2023\n" + m(40) + "\n"));
        assertTrue(texto, texto.contains("Devedor: EDUARDO DEVEDOR\nInscrição: 15.006    Endereço: RUA ALFA, 50\n"));
        assertTrue(texto, texto.contains("TAXA\n1/2\n10/03/2021\n1502\n12/06/2023\n" + m(25) + "\n"));
        assertTrue(texto, texto.contains("IPTU\n1/1\n10/03/2021\n\n\n" + m(70) + "\n"));
        // 520 = ANA 200 + BRUNO 50 + CARLA 120 + DANIEL 30 (unpaid parcel 2) + EDUARDO 50 + 70;
        // the 10 parcels are 2+1+3+1+2+1.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(520) + "\n"));
        assertTrue(texto.contains("Quantidade de parcelas: 10"));
        assertFalse(texto.contains("15.003"));

        dlg = abrir(new DlgRelacaoGeralDividaAnalitico(principal, acesso));
        exercicios(dlg, 2021, 2021);
        escolher(dlg, "txtTipoDivida", "TAXA");
        texto = imprimir(dlg, "txtNome");
        // 2021 TAXA is BRUNO's one parcel of 50 and EDUARDO's two of 25: 100 in 3 parcels.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(100) + "\n"));
        assertTrue(texto.contains("Quantidade de parcelas: 3"));
        assertFalse(texto, texto.contains("CARLA DEVEDORA") || texto.contains("15.007"));

        DlgRelacaoGeralDividaSintetico sint = abrir(new DlgRelacaoGeralDividaSintetico(principal, acesso));
        exercicios(sint, 2019, 2019);
        recusar(sint, "txtNome", "Nenhuma dívida encontrada para a pesquisa informada!");
        exercicios(sint, 2020, 2022);
        texto = imprimir(sint, "txtNome");
        // The synthetic report prints one line per debt, with SIM for a parcelled debt and its
        // whole 120.
        assertTrue(texto, texto.contains("Devedor: CARLA DEVEDORA\nInscrição: 15.004    Endereço: RUA ALFA, 30\n2022\nIPTU\nSIM\n" + m(120) + "\n"));
        assertTrue(texto, texto.contains("Devedor: EDUARDO DEVEDOR\nInscrição: 15.006    Endereço: RUA ALFA, 50\n2021\nTAXA\nSIM\n" + m(50) + "\n"));
        assertTrue(texto, texto.contains("Devedor: ANA DEVEDORA\nInscrição: 15.001    Endereço: RUA ALFA, 10\n2020\nIPTU\nNÃO\n" + m(200) + "\n"));
        // The grand total is 520 in the first and last columns, with 0 in the three between.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(520) + "\n" + m(0) + "\n" + m(0) + "\n" + m(0) + "\n" + m(520) + "\n"));
        assertFalse(texto.contains("15.003"));

        sint = abrir(new DlgRelacaoGeralDividaSintetico(principal, acesso));
        exercicios(sint, 2020, 2022);
        escolher(sint, "txtTipoDivida", "IPTU");
        marcar(sint, "rdInscricao");
        texto = imprimir(sint, "txtNome");
        assertTrue(texto, texto.contains("Devedor: CARLA DEVEDORA\n"));
        // IPTU only: ANA 200 + CARLA 120 + EDUARDO 70 = 390.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(390) + "\n"));
        assertFalse(texto.contains("15.002"));
    }

    /** Relação de Valores Inscritos ** (menu item always hidden; opened by its handler). */
    @Test
    public void relacaoValoresInscritos() throws Exception {
        DlgRelacaoDeValores dlg = abrir(new DlgRelacaoDeValores(principal, acesso));
        // The period as opened is refused; 2023 has no inscription date, which gives the second
        // message.
        recusar(dlg, "txtDataInicial", "Digite um período válido!");
        escrever(dlg, "txtDataInicial", "01/01/2023");
        escrever(dlg, "txtDataFinal", "31/12/2023");
        recusar(dlg, "txtDataInicial", "Nenhuma dívida inscrita no período informado!");

        escrever(dlg, "txtDataInicial", "01/03/2024");
        escrever(dlg, "txtDataFinal", "30/04/2024");
        String texto = imprimir(dlg, "txtDataInicial");
        assertTrue(texto, texto.contains("Inscritas de 01/03/2024 a 30/04/2024\n"));
        // The list goes by DT_DIVIDA and shows the whole VL_TOTAL; cancelled 15.003 still appears,
        // and DANIEL's 15.005 shows 60 although 30 of it is paid.
        assertTrue(texto, texto.contains("15/03/2024\n15.002\n2021\nBRUNO DEVEDOR\nTAXA\n" + m(50) + "\n"));
        assertTrue(texto, texto.contains("20/03/2024\n15.003\n2021\nBRUNO DEVEDOR\nIPTU\n" + m(80) + "\n"));
        assertTrue(texto, texto.contains("05/04/2024\n15.004\n2022\nCARLA DEVEDORA\nIPTU\n" + m(120) + "\n"));
        assertTrue(texto, texto.contains("25/04/2024\n15.005\n2022\nDANIEL DEVEDOR\nTAXA\n" + m(60) + "\n"));
        // 310 = 50 + 80 + 120 + 60; ANA (February) and EDUARDO (May) fall outside the period.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(310) + "\n"));
        assertTrue(texto.contains("Quantidade de dívidas: 4"));
        assertFalse(texto.contains("ANA DEVEDORA") || texto.contains("EDUARDO DEVEDOR"));

        dlg = abrir(new DlgRelacaoDeValores(principal, acesso));
        escrever(dlg, "txtDataInicial", "01/01/2024");
        escrever(dlg, "txtDataFinal", "31/12/2024");
        escolher(dlg, "txtTipoDivida", "TAXA");
        texto = imprimir(dlg, "txtDataInicial");
        assertTrue(texto, texto.contains("02/05/2024\n15.006\n2021\nEDUARDO DEVEDOR\nTAXA\n" + m(50) + "\n"));
        // TAXA of 2024 is 15.002 (50), 15.005 (60) and 15.006 (50), so 160 over 3 debts.
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(160) + "\n"));
        assertTrue(texto.contains("Quantidade de dívidas: 3"));
        assertFalse(texto.contains("IPTU\n"));
    }

    /** Lançamentos por Exercicio ** (menu item always hidden; opened by its handler). */
    @Test
    public void lancamentosPorExercicio() throws Exception {
        DlgRelacaoLancamentos dlg = abrir(new DlgRelacaoLancamentos(principal, acesso));
        recusar(dlg, "txtTipoDivida", "Digite um intervalo de exercício válido!");
        exercicios(dlg, 2010, 2011);
        recusar(dlg, "txtTipoDivida", "Nenhum lançamento encontrado para a pesquisa informada!");

        // Exercício, tipo, dívidas, parcelas, principal, total.
        exercicios(dlg, 2020, 2022);
        String texto = imprimir(dlg, "txtTipoDivida");
        // Each line is exercício, tipo, number of debts, number of parcels, principal and total;
        // cancelled 150202 is counted in 2021 IPTU (80 + 70 = 150).
        assertTrue(texto, texto.contains("2020\nIPTU\n1\n2\n" + m(200) + "\n" + m(200) + "\n"));
        assertTrue(texto, texto.contains("2021\nIPTU\n2\n2\n" + m(150) + "\n" + m(150) + "\n"));
        assertTrue(texto, texto.contains("2021\nTAXA\n2\n3\n" + m(100) + "\n" + m(100) + "\n"));
        assertTrue(texto, texto.contains("2022\nIPTU\n1\n3\n" + m(120) + "\n" + m(120) + "\n"));
        assertTrue(texto, texto.contains("2022\nTAXA\n1\n2\n" + m(60) + "\n" + m(60) + "\n"));
        // Only 2021 totals 250 (IPTU 150 + TAXA 100); 2020 gives 200 and 2022 gives 180.
        assertTrue(texto, texto.contains("Total do exercício\n" + m(250) + "\n" + m(250) + "\n"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(630) + "\n" + m(630) + "\n"));

        dlg = abrir(new DlgRelacaoLancamentos(principal, acesso));
        exercicios(dlg, 2021, 2021);
        escolher(dlg, "txtTipoDivida", "TAXA");
        texto = imprimir(dlg, "txtTipoDivida");
        assertTrue(texto, texto.contains("2021\nTAXA\n2\n3\n" + m(100) + "\n" + m(100) + "\n"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(100) + "\n" + m(100) + "\n"));
        assertFalse(texto.contains("IPTU"));
    }

    /** Relatórios > Extrato de Creditos / Débitos, the person picked with F9. */
    @Test
    public void extratoCreditosDebitos() throws Exception {
        executar("INSERT INTO DIVIDA_MOTIVO_CREDITO_DEBITO (ID_MOTIVO_CREDITO_DEBITO, DESCRICAO) VALUES (1501, 'MOTIVO')");
        // STATUS_CREDITO 0 is the credit of 100 and 1 the debit of 40; the row with status 2 is
        // expected in neither report.
        executar("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, ID_MOTIVO_CREDITO_DEBITO, OBS_CREDITO, STATUS_CREDITO, DT_MOVIMENTO) VALUES "
                + "(1501, 1504, 100, 1501, 'CREDITO', 0, '2024-01-10'), (1502, 1504, 40, 1501, 'DEBITO', 1, '2024-02-10'), "
                + "(1503, 1504, 999, 1501, 'OUTRO', 2, '2024-03-10')");

        DlgExtratoCredito dlg = abrir(new DlgExtratoCredito(principal, acesso));
        recusar(dlg, "txtNome", "Selecione o contribuinte!");
        escrever(dlg, "txtNome", "ANA DEV");
        // F9 completes the typed prefix to the full name of the person found.
        tecla(dlg, "txtNome", KeyEvent.VK_F9);
        assertEquals("ANA DEVEDORA", ((JTextField) campo(dlg, "txtNome")).getText());
        // ANA has no credit or debit rows, so her extract is refused.
        recusar(dlg, "txtNome", "Nenhum crédito ou débito encontrado para o contribuinte!");

        escrever(dlg, "txtNome", "DANIEL DEV");
        tecla(dlg, "txtNome", KeyEvent.VK_F9);
        String texto = imprimir(dlg, "txtNome");
        assertTrue(texto, texto.contains("Pessoa: DANIEL DEVEDOR\n"));
        assertTrue(texto, texto.contains("10/01/2024\nCRÉDITO\nMOTIVO\nCREDITO\n" + m(100) + "\n" + m(0) + "\n"));
        assertTrue(texto, texto.contains("10/02/2024\nDÉBITO\nMOTIVO\nDEBITO\n" + m(0) + "\n" + m(40) + "\n"));
        // The balance is 100 credited minus 40 debited, so 60.
        assertTrue(texto, texto.contains(m(60)));
        assertFalse(texto.contains("OUTRO"));

        dlg = abrir(new DlgExtratoCredito(principal, acesso));
        escrever(dlg, "txtNome", "DANIEL DEV");
        tecla(dlg, "txtNome", KeyEvent.VK_F9);
        // With the debits filter, only the status-1 row is printed.
        marcar(dlg, "rdDebitos");
        texto = imprimir(dlg, "txtNome");
        assertTrue(texto, texto.contains("DEBITO"));
        assertFalse(texto.contains("CREDITO") || texto.contains("OUTRO"));

        // Another name typed over the one picked with F9 is not the picked person.
        dlg = abrir(new DlgExtratoCredito(principal, acesso));
        escrever(dlg, "txtNome", "DANIEL DEV");
        tecla(dlg, "txtNome", KeyEvent.VK_F9);
        escrever(dlg, "txtNome", "ANA DEVEDORA");
        // The same message was already shown at the start of this test; clearing the messages
        // makes sure ultimaMensagem returns the one from this F6.
        limparMensagens();
        recusar(dlg, "txtNome", "Selecione o contribuinte!");
    }

    /**
     * Relatórios > ITBI > Relação ITBI Cancelados (menu shown only to two logins), over the
     * ITBI stand-in database.
     */
    @Test
    public void relacaoItbiCancelados() throws Exception {
        Statement st = bancoItbi();
        // Five guias: each one left out differs from the two listed in one field, either a
        // DT_BAIXA, a due date after the 10/06/2014 calculation date, or STATUS 'A'.
        st.execute("INSERT INTO ORGAO (ID_ORGAO, NOME) VALUES ('1', 'ORGAO ITBI')");
        st.execute("INSERT INTO USUARIO (ID_USUARIO, NOME, ID_ORGAO) VALUES (1, 'OPERADOR', '1')");
        st.execute("INSERT INTO ITBI (ID_USUARIO, NOME_T, VL_TOTAL, NOSSO_NUMERO, DT_TRANSACAO, DT_VENCTO, DT_BAIXA, STATUS) VALUES "
                + "(1, 'TRANSMITENTE UM', 1000, '1500001', '2013-06-01', '2013-06-10', NULL, 'I'), "
                + "(1, 'TRANSMITENTE DOIS', 500, '1500002', '2012-03-01', '2012-03-10', NULL, 'I'), "
                + "(1, 'TRANSMITENTE PAGO', 300, '1500003', '2013-01-01', '2013-01-10', '2013-02-01', 'I'), "
                + "(1, 'TRANSMITENTE NOVO', 200, '1500004', '2015-01-01', '2015-01-10', NULL, 'I'), "
                + "(1, 'TRANSMITENTE ATIVO', 100, '1500005', '2013-01-01', '2013-01-10', NULL, 'A')");
        st.getConnection().close();

        // Correction by index: 1.00 in 2013, the highest (1.10) now; none for 2012.
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0)");
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (1501, '2013-01-01', 1.00, 0), (1502, '2020-01-01', 1.10, 0)");

        DlgRelacaoCancelamentosITBI dlg = abrir(new DlgRelacaoCancelamentosITBI(principal, acesso));
        // The date field is cleared so that F6 meets an empty calculation date.
        escrever(dlg, "txtData", "");
        recusar(dlg, "txtData", "Digite a data de cálculo!");

        // 1000 due 10/06/2013, to 10/06/2014 (365 days): correction 100, fine 2% of 1100 = 22,
        // interest 12 months x 0.5% of 1100 = 66. 500 due in 2012 has no index: no charges.
        escrever(dlg, "txtData", "10/06/2014");
        String texto = imprimir(dlg, "txtData");
        assertTrue(texto, texto.contains("TRANSMITENTE UM\n1500001\nOPERADOR\nORGAO ITBI\n10/06/2013\n"
                + m(1000) + "\n" + m(100) + "\n" + m(22) + "\n" + m(66) + "\n" + m(1188) + "\n"));
        assertTrue(texto, texto.contains("TRANSMITENTE DOIS\n1500002\nOPERADOR\nORGAO ITBI\n10/03/2012\n"
                + m(500) + "\n" + m(0) + "\n" + m(0) + "\n" + m(0) + "\n" + m(500) + "\n"));
        assertTrue(texto, texto.contains("TOTAL GERAL\n" + m(1500) + "\n" + m(100) + "\n" + m(22) + "\n" + m(66) + "\n" + m(1688) + "\n"));
        // Only TRANSMITENTE UM and DOIS are counted, and the total is 1000+500 principal plus the
        // charges of UM alone: 1188 + 500 = 1688.
        assertTrue(texto.contains("Quantidade de guias: 2"));
        assertFalse(texto.contains("PAGO") || texto.contains("NOVO") || texto.contains("ATIVO"));

        // One guia typed in: fine 2% of the principal, interest 0.5%/30 a day on it (60.83).
        dlg = abrir(new DlgRelacaoCancelamentosITBI(principal, acesso));
        marcar(dlg, "rdManual");
        escrever(dlg, "txtData", "10/06/2014");
        // In manual mode a calculation date alone is refused; the guia value and due date are also
        // required.
        recusar(dlg, "txtData", "Digite o valor e o vencimento da guia!");
        escrever(dlg, "txtValor", "1.000,00");
        escrever(dlg, "txtVencimento", "10/06/2013");
        texto = imprimir(dlg, "txtData");
        // 365 days from 10/06/2013 to 10/06/2014: interest 1000 × 0.005 / 30 × 365 = 60.83, fine
        // 2% of 1000 = 20, correction 100, total 1180.83.
        assertTrue(texto, texto.contains("10/06/2013\n10/06/2014\n" + m(1000) + "\n" + m(100) + "\n" + m(20) + "\n" + m(60.83) + "\n" + m(1180.83) + "\n"));

        dlg = abrir(new DlgRelacaoCancelamentosITBI(principal, acesso));
        marcar(dlg, "rdManual");
        final AbstractButton ck = campo(dlg, "ckCorrecao");
        naEdt(new Runnable() {
            public void run() {
                // Clearing ckCorrecao drops the correction to 0 and leaves fine and interest as
                // before, so the total is 1000 + 20 + 60.83 = 1080.83.
                ck.setSelected(false);
            }
        });
        escrever(dlg, "txtData", "10/06/2014");
        escrever(dlg, "txtValor", "1.000,00");
        escrever(dlg, "txtVencimento", "10/06/2013");
        texto = imprimir(dlg, "txtData");
        assertTrue(texto, texto.contains("10/06/2013\n10/06/2014\n" + m(1000) + "\n" + m(0) + "\n" + m(20) + "\n" + m(60.83) + "\n" + m(1080.83) + "\n"));

        // A percent index (TIPO_VALOR 1) of 1% for 2012: the correction is 1% of the principal,
        // 5 on 500, not taken again by the highest index (1.10).
        executar("INSERT INTO DIVIDA_INDICE (ID_INDICE, DATA, VL_INDICE, TIPO_VALOR) VALUES (1503, '2012-01-01', 1.00, 1)");
        // The finally block deletes index 1503 even when an assertion fails, so the extra index
        // does not stay in the database after this test.
        try {
            dlg = abrir(new DlgRelacaoCancelamentosITBI(principal, acesso));
            escrever(dlg, "txtData", "10/06/2014");
            texto = imprimir(dlg, "txtData");
            // For the 2012 guia, the correction is 1% of 500 = 5 in the listed report.
            assertTrue(texto, texto.contains("TRANSMITENTE DOIS\n1500002\nOPERADOR\nORGAO ITBI\n10/03/2012\n"
                    + m(500) + "\n" + m(5) + "\n"));

            dlg = abrir(new DlgRelacaoCancelamentosITBI(principal, acesso));
            marcar(dlg, "rdManual");
            escrever(dlg, "txtData", "10/06/2014");
            escrever(dlg, "txtValor", "500,00");
            escrever(dlg, "txtVencimento", "10/03/2012");
            texto = imprimir(dlg, "txtData");
            // A manual guia of 500 due 10/03/2012 gets the same correction of 5.
            assertTrue(texto, texto.contains("10/03/2012\n10/06/2014\n" + m(500) + "\n" + m(5) + "\n"));
        } finally {
            executar("DELETE FROM DIVIDA_INDICE WHERE ID_INDICE = 1503");
        }
    }
}
