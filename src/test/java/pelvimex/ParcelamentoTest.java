/*
 * Tests debt agreements from start to finish, with debtors and debts seeded through
 * MovimentoTeste's SQL helpers. Each test reaches the form through abrirCadastro, ticks debts and
 * parcels with escolherParcelas, and makes the agreement with parcelar, which reads the id from
 * the success message. Steps that open a modal window (the parcel picker, the batch dialog, the
 * reason window) start through iniciar, so the test thread goes on and finds the window with
 * janela. Printed documents are checked as text through textoRelatorio.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Agreements made, listed, printed and cancelled through the
 * Parcelamento panel (as Principal opens it) and the Cancelamento de Parcelamentos dialog.
 */
public class ParcelamentoTest extends MovimentoTeste {

    /**
     * Runs once before the tests. The insert uses ON CONFLICT DO NOTHING, so it can run again on a
     * database that is already set up.
     */
    @BeforeClass
    public static void prepararOrgao() throws Exception {
        // The contract and the requester sheet read the organ with its configuration and city.
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO) VALUES ('1') ON CONFLICT DO NOTHING");
        // Gives the organ city 801 only when it has no city, so a city already set is kept.
        executar("UPDATE CONTABIL_ORGAO SET ID_CIDADE = 801 WHERE ID_ORGAO = '1' AND ID_CIDADE IS NULL");
        // The agreement's calculation needs the exercise's correction type.
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
    }

    /** Parcels of two debts chosen, the agreement made in four instalments. */
    @Test
    public void parcelarDuasDividas() throws Exception {
        // Debt 3301 has items 33011 (100) and 33012 (150), and debt 3302 has item 33021 (200),
        // following the id * 10 + parcel rule.
        pessoa(3301, "CARLOS PARCELA QUATRO");
        divida(3301, 3301, "330101", ano - 1, 100.0, 150.0);
        divida(3302, 3301, "330102", ano - 1, 200.0);

        ParcelamentoCad cad = abrirCadastro("CARLOS PARCELA QUATRO");
        // Parcel 2 of the first debt is left out.
        escolherParcelas(cad, 0, 1);
        escolherParcelas(cad, 1);
        // Only 100 + 200 is chosen, so the principal is 300 and four instalments make 75 each.
        long id = parcelar(cad, 0, 4);

        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO WHERE ID_PESSOA = 3301 AND ID_PARCELAMENTO = " + id
                + " AND QTD_PARCELAS = 4 AND VL_PRINCIPAL = 300 AND FORMA_PARCELAMENTO = 0 AND QUITADO = 0 AND CANCELADO_PARCELAMENTO = 0"));
        assertEquals(4, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id + " AND ID_PESSOA = 3301 AND VL_PRINCIPAL = 75 AND VL_PAGO = 0"));
        // The agreement's total must equal the sum of its instalments' totals, whatever charges
        // were added.
        assertEquals(valor("SELECT VL_TOTAL FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id),
                valor("SELECT SUM(VL_TOTAL) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id));
        // Only items 33011 and 33021 join the agreement.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = " + id + " AND PARCELADO = 1 AND VL_PRINCIPAL_ORIGEM > 0"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3301 AND PARCELA = 2 AND PARCELADO = 0 AND ID_PARCELAMENTO IS NULL"));
        // Both debts are marked as in an agreement, even though 3301 still has parcel 2 open.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA WHERE ID_DIVIDA IN (3301, 3302) AND PARCELADO = 1"));

        // The form lists the agreement and its instalments; only the parcel left out is open.
        assertEquals(1, ((JTable) campo(cad, "tblParcelamentos")).getRowCount());
        assertEquals(4, ((JTable) campo(cad, "tblParcelas")).getRowCount());
        JTable dividas = campo(cad, "tblDividas");
        assertEquals(1, dividas.getRowCount());
        // One row remains, and it reads 1 in column 5.
        assertEquals(1, dividas.getValueAt(0, 5));
    }

    /** The list of debtors finds the person and opens the agreement form for them. */
    @Test
    public void listarDevedores() throws Exception {
        pessoa(1561, "DEBORA LISTA PARCELAMENTO");
        divida(1561, 1561, "156101", ano - 1, 80.0);

        Parcelamento tela = new Parcelamento(null, acesso);
        exibir(tela);
        Parcelamentos lista = achar(tela, Parcelamentos.class);
        buscar(lista, "Pessoa", "DEBORA LISTA");
        JTable grid = campo(lista, "tblListagem");
        assertEquals(1, grid.getRowCount());
        // Column 2 of the list holds the inscription.
        assertEquals("156101", grid.getValueAt(0, 2));

        tecla(grid, KeyEvent.VK_F4);
        ParcelamentoCad cad = achar(lista, ParcelamentoCad.class);
        assertNotNull(cad);
        assertEquals("DEBORA LISTA PARCELAMENTO", ((javax.swing.JLabel) campo(cad, "lblDevedor")).getText());
        assertEquals(1, ((JTable) campo(cad, "tblDividas")).getRowCount());

        // F5 closes the form and the list comes back.
        tecla(campo(cad, "tblDividas"), KeyEvent.VK_F5);
        // Once the form is closed, achar finds no form under the list.
        assertEquals(null, achar(lista, ParcelamentoCad.class));
        assertTrue(grid.isShowing());
    }

    /** The agreement cancelled with a reason in the batch dialog; its debts are open again. */
    @Test
    public void cancelarParcelamento() throws Exception {
        pessoa(3101, "ELISA CANCELA ACORDO");
        divida(3101, 3101, "310101", ano - 1, 100.0, 150.0);
        // Both debts share inscription 310101, so the second divida call inserts no new address.
        divida(3102, 3101, "310101", ano - 1, 200.0);
        ParcelamentoCad cad = abrirCadastro("ELISA CANCELA ACORDO");
        escolherParcelas(cad, 0);
        escolherParcelas(cad, 1);
        final long id = parcelar(cad, 0, 3);
        pessoa(3103, "OTAVIO CANCELA ACORDO");
        divida(3103, 3103, "310301", ano - 1, 300.0);
        cad = abrirCadastro("OTAVIO CANCELA ACORDO");
        escolherParcelas(cad, 0);
        // A RECRED agreement (form 3), whose cancellation keeps the agreement's values.
        final long id2 = parcelar(cad, 3, 2);
        // Closes the open windows before the batch dialog is opened on its own.
        fecharJanelas();
        // Interest that the agreements added to each parcel.
        executar("UPDATE DIVIDA_ITEM SET VL_JUROS = VL_JUROS + 10, VL_TOTAL = VL_TOTAL + 10 WHERE ID_DIVIDA IN (3101, 3102, 3103)");

        // The dialog is modal, so it opens through invokeLater, and janela then finds it.
        iniciar(new Runnable() {
            public void run() {
                new DlgCancelarParcelamentos(null, acesso).setVisible(true);
            }
        });
        final DlgCancelarParcelamentos dlg = janela(DlgCancelarParcelamentos.class);
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((JTextField) campo(dlg, "txtQtdVencidas")).setText("0");
                    ((AbstractButton) campo(dlg, "btnPesquisar")).doClick();
                    // The overdue filter is set to 0 before searching. Only this test's two
                    // agreements are then ticked, which are picked out by column 1 against their
                    // ids.
                    JTable t = campo(dlg, "tblParcelamentos");
                    for (int i = 0; i < t.getRowCount(); i++) {
                        // Model indices are used, so sorting or moving columns in the view does
                        // not change which cell is read.
                        Object n = t.getModel().getValueAt(i, 1);
                        // Long.equals matches only a Long, so an Integer with the same number in
                        // that column would not be ticked.
                        if (Long.valueOf(id).equals(n) || Long.valueOf(id2).equals(n)) {
                            t.getModel().setValueAt(true, i, 0);
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The click opens the modal reason window, so it also goes through iniciar.
        iniciar(new Runnable() {
            public void run() {
                try {
                    ((AbstractButton) campo(dlg, "btnCancelar")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        final ParcelamentoMotivoCancelamento motivo = janela(ParcelamentoMotivoCancelamento.class);

        // A short reason is refused.
        confirmarMotivo(motivo, "atraso");
        assertEquals("Texto do motivo muito pequeno!", ultimaMensagem());
        // The refused reason cancelled nothing, and the agreement's flag is still 0.
        assertEquals(0, contar("SELECT CANCELADO_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id));

        confirmarMotivo(motivo, "FALTA DE PAGAMENTO DE TRES PARCELAS");
        assertEquals("Parcelamento(s) cancelado(s) com sucesso !", ultimaMensagem());
        naEdt(new Runnable() {
            public void run() {
                dlg.dispose();
            }
        });

        // The agreement is marked as cancelled today and keeps the full reason text.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id
                + " AND CANCELADO_PARCELAMENTO = 1 AND DT_CANCELAMENTO = CURRENT_DATE AND MOTIVO_CANC = 'FALTA DE PAGAMENTO DE TRES PARCELAS'"));
        // Three records, as many as the first agreement's three instalments.
        assertEquals(3, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_CANCELADO WHERE ID_PARCELAMENTO = " + id));
        // Each record keeps an instalment of its own agreement.
        assertEquals(4, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_CANCELADO DPC INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI "
                + "ON DPI.ID_PARCELAMENTO_ITEM = DPC.ID_PARCELAMENTO_ITEM AND DPI.ID_PARCELAMENTO = DPC.ID_PARCELAMENTO "
                + "WHERE DPC.ID_PARCELAMENTO IN (" + id + ", " + id2 + ")"));
        // All three items of debts 3101 and 3102 are open again, and each total is back to
        // VL_TOTAL_ORIGEM despite the +10 added after the agreement.
        assertEquals(3, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (3101, 3102) AND PARCELADO = 0 AND ID_PARCELAMENTO IS NULL AND VL_TOTAL = VL_TOTAL_ORIGEM"));
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA WHERE ID_DIVIDA IN (3101, 3102) AND PARCELADO = 0"));
        // The two agreements ticked are cancelled together.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id2 + " AND CANCELADO_PARCELAMENTO = 1"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA WHERE ID_DIVIDA = 3103 AND PARCELADO = 0"));
        // The RECRED debt's item keeps the total changed by the +10.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3103 AND VL_TOTAL <> VL_TOTAL_ORIGEM"));

        // The debts are offered again in the agreement form, where F6 cancels a new agreement.
        cad = abrirCadastro("ELISA CANCELA ACORDO");
        final JTable dividas = campo(cad, "tblDividas");
        // Both cancelled debts are offered again, and no agreement is listed.
        assertEquals(2, dividas.getRowCount());
        assertEquals(0, ((JTable) campo(cad, "tblParcelamentos")).getRowCount());
        escolherParcelas(cad, 1);
        final long outro = parcelar(cad, 0, 2);
        // The debt in the new agreement leaves the list, so one row remains.
        assertEquals(1, dividas.getRowCount());
        // Parcels chosen before F6 stay chosen, and ticked, after it lists the debts again.
        escolherParcelas(cad, 0);
        // F6 opens the modal reason window, so it is pressed through iniciar.
        iniciar(new Runnable() {
            public void run() {
                dividas.dispatchEvent(new KeyEvent(dividas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED));
            }
        });
        confirmarMotivo(janela(ParcelamentoMotivoCancelamento.class), "DESISTENCIA DO CONTRIBUINTE");
        assertEquals(1, contar("SELECT CANCELADO_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + outro));
        assertEquals(2, dividas.getRowCount());
        // Column 0 holds the tick, and only the row chosen before F6 keeps it.
        assertEquals(Boolean.TRUE, dividas.getValueAt(0, 0));
        assertEquals(Boolean.FALSE, dividas.getValueAt(1, 0));
    }

    /** The contract of the agreement, headed by the session's organ while another is configured. */
    @Test
    public void imprimirContrato() throws Exception {
        pessoa(1461, "FABIO CONTRATO ACORDO");
        divida(1461, 1461, "146101", ano - 1, 120.0, 180.0);
        ParcelamentoCad cad = abrirCadastro("FABIO CONTRATO ACORDO");
        escolherParcelas(cad, 0);
        long id = parcelar(cad, 0, 4);

        // From here on the contract must still be headed by the session's organ.
        segundoOrgao();
        tecla(campo(cad, "tblParcelamentos"), KeyEvent.VK_F7);
        String contrato = textoRelatorio();
        assertNotNull(contrato);
        assertTrue(contrato, contrato.contains("PREFEITURA MUNICIPAL DE TESTE"));
        assertTrue(contrato, contrato.contains("TERMO DE PARCELAMENTO DE DÍVIDA"));
        // The contract names the id that parcelar read from the message.
        assertTrue(contrato, contrato.contains("Parcelamento nº " + id));
        assertTrue(contrato, contrato.contains("Devedor: FABIO CONTRATO ACORDO"));
        assertTrue(contrato, contrato.contains("INSCRIÇÃO: 146101"));
        assertTrue(contrato, contrato.contains("em 4 prestação(ões) mensal(is)"));
        // City 801's name, seeded by the base class.
        assertTrue(contrato, contrato.contains("CIDADE DO MOVIMENTO"));

        // Two debts of the same year and value in one agreement: both are listed and summed.
        pessoa(1462, "GIL CONTRATO DUAS");
        divida(1462, 1462, "146201", ano - 1, 100.0);
        divida(1463, 1462, "146202", ano - 1, 100.0);
        cad = abrirCadastro("GIL CONTRATO DUAS");
        escolherParcelas(cad, 0);
        escolherParcelas(cad, 1);
        parcelar(cad, 0, 2);
        tecla(campo(cad, "tblParcelamentos"), KeyEvent.VK_F7);
        contrato = textoRelatorio();
        // The two debts of 100 are summed as 100 + 100 = 200, written with a comma as decimal
        // mark.
        assertTrue(contrato, contrato.contains("no montante de R$ 200,00"));
    }

    /** The requester sheet, by proxy, headed by the session's organ while another is configured. */
    @Test
    public void imprimirRequerente() throws Exception {
        pessoa(1471, "GILDA REQUER ACORDO");
        divida(1471, 1471, "147101", ano - 1, 90.0);
        ParcelamentoCad cad = abrirCadastro("GILDA REQUER ACORDO");
        ((JTextField) campo(cad, "txtRequerente")).setText("HUGO PROCURADOR");
        ((JTextField) campo(cad, "txtCpf")).setText("123.456.789-00");
        ((JCheckBox) campo(cad, "ckbProcuracao")).setSelected(true);

        segundoOrgao();
        // F10 on the debts grid prints the requester sheet from the typed fields, without an
        // agreement.
        tecla(campo(cad, "tblDividas"), KeyEvent.VK_F10);
        String folha = textoRelatorio();
        assertNotNull(folha);
        assertTrue(folha, folha.contains("PREFEITURA MUNICIPAL DE TESTE"));
        assertTrue(folha, folha.contains("IDENTIFICAÇÃO DO REQUERENTE"));
        // The proxy checkbox makes the sheet put "Por procuracao:" before the requester's name.
        assertTrue(folha, folha.contains("Requerente: Por procuracao: HUGO PROCURADOR"));
        assertTrue(folha, folha.contains("CPF/CNPJ: 123.456.789-00"));
        assertTrue(folha, folha.contains("Inscrição: 147101"));
    }

    /** With an amnesty rule in force, its reductions over the chosen debts and over the agreement. */
    @Test
    public void simularAnistia() throws Exception {
        pessoa(1481, "IVO ANISTIA ACORDO");
        divida(1481, 1481, "148101", ano - 1, 100.0);
        // The debt's total is 100 principal + 20 fine + 50 interest = 170.
        executar("UPDATE DIVIDA_ITEM SET VL_MULTA = 20, VL_JUROS = 50, VL_TOTAL = 170 WHERE ID_DIVIDA = 1481");
        // Calendar.MONTH counts from zero, hence the +1 to match MES_VALIDACAO. Days 1 to 31 cover
        // any day, so the rule is in force whenever the test runs.
        int mes = Calendar.getInstance().get(Calendar.MONTH) + 1;
        executar("INSERT INTO DIVIDA_ANISTIA (ID_ANISTIA, FORMA_PAGAMENTO_INICIAL, FORMA_PAGAMENTO_FINAL, REDUCAO_CORRECAO, REDUCAO_MULTA, "
                + "REDUCAO_JUROS, IS_PORCENTAGEM, IS_ATIVO, MES_VALIDACAO, DIA_INI, DIA_FIM, USA_QUITE_FACIL, USA_PROG_REC_CREDITO, "
                + "USA_AJUSTE_CASA, USA_ZERA_DIVIDA) VALUES (1481, 1, 10, 0, 50, 80, 0, 1, " + mes + ", 1, 31, 1, 1, 1, 1)");
        try {
            ParcelamentoCad cad = abrirCadastro("IVO ANISTIA ACORDO");
            escolherParcelas(cad, 0);

            // Over the chosen debts: fine 20 and interest 50 reduced by 50% and 80%, plus 0.5% per
            // instalment of (reduced charges + principal) over 10 instalments: 10 + 10 + 6 = 26.
            tecla(campo(cad, "tblDividas"), KeyEvent.VK_F9);
            String simulacao = textoRelatorio();
            assertNotNull(simulacao);
            assertTrue(simulacao, simulacao.contains("SIMULAÇÃO DE ANISTIA DE DÍVIDAS"));
            assertTrue(simulacao, simulacao.contains("Devedor: IVO ANISTIA ACORDO"));
            // (?s) lets .* cross line breaks, and [,.] accepts either decimal mark.
            assertTrue(simulacao, simulacao.matches("(?s).*170[,.]00.*"));
            assertTrue(simulacao, simulacao.contains("Opções de anistia"));
            assertTrue(simulacao, simulacao.contains("80%"));
            assertTrue(simulacao, simulacao.matches("(?s).*26[,.]00.*"));

            // Over the agreement made afterwards.
            long id = parcelar(cad, 0, 2);
            tecla(campo(cad, "tblParcelamentos"), KeyEvent.VK_F9);
            String parcelado = textoRelatorio();
            assertNotNull(parcelado);
            assertTrue(parcelado, parcelado.contains("SIMULAÇÃO DE ANISTIA DE PARCELAMENTO"));
            // The id is padded to eight digits, so id 42 reads "00000042".
            assertTrue(parcelado, parcelado.contains("Parcelamento: " + String.format("%08d", id)));
            assertTrue(parcelado, parcelado.contains("PARCELAMENTO"));
            assertTrue(parcelado, parcelado.contains("80%"));

            // A debt of the agreement with 1.000,00 of its principal paid: the options still show.
            pessoa(1482, "JOAO ANISTIA MIL");
            divida(1482, 1482, "148201", ano - 1, 1500.0);
            // 1500 principal with 1000 paid leaves a total of 500.
            executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = 1000, VL_TOTAL = 500 WHERE ID_DIVIDA = 1482");
            cad = abrirCadastro("JOAO ANISTIA MIL");
            escolherParcelas(cad, 0);
            parcelar(cad, 0, 2);
            limparMensagens();
            tecla(campo(cad, "tblParcelamentos"), KeyEvent.VK_F9);
            parcelado = textoRelatorio();
            assertTrue(parcelado, parcelado.contains("80%"));
            // No message, so the partly paid debt printed without raising one.
            assertEquals(null, ultimaMensagem());

            // Chosen debts whose principal is all paid: no detail row, and no failure.
            pessoa(1483, "LIA ANISTIA PAGA");
            divida(1483, 1483, "148301", ano - 1, 100.0);
            // The whole principal of 100 is paid, and only 20 + 50 = 70 in charges remains.
            executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = 100, VL_MULTA = 20, VL_JUROS = 50, VL_TOTAL = 70 WHERE ID_DIVIDA = 1483");
            cad = abrirCadastro("LIA ANISTIA PAGA");
            escolherParcelas(cad, 0);
            limparMensagens();
            tecla(campo(cad, "tblDividas"), KeyEvent.VK_F9);
            assertEquals("", textoRelatorio());
            // The recorded messages, printed as a whole, must be exactly this one entry.
            assertEquals("[The document has no pages.]", String.valueOf(mensagens));
        } finally {
            // Runs even when an assertion fails, so the rule, valid every day of the month, does
            // not stay active for other tests.
            executar("DELETE FROM DIVIDA_ANISTIA WHERE ID_ANISTIA = 1481");
        }
    }

    /* ---------------- helpers ---------------- */

    /** Opens Parcelamento as Principal does and the agreement form of the person with that name. */
    private ParcelamentoCad abrirCadastro(String nome) throws Exception {
        // Each call builds a new Parcelamento window, so earlier forms do not affect the search.
        Parcelamento tela = new Parcelamento(null, acesso);
        exibir(tela);
        Parcelamentos lista = achar(tela, Parcelamentos.class);
        buscar(lista, "Pessoa", nome);
        // F4 on the list opens the form for the person found by the search; assertNotNull then
        // fails when nothing opened.
        tecla(campo(lista, "tblListagem"), KeyEvent.VK_F4);
        ParcelamentoCad cad = achar(lista, ParcelamentoCad.class);
        assertNotNull(cad);
        return cad;
    }

    /**
     * Ticks the debt of that row of the form, which opens its parcels; the parcels of the given
     * rows are unticked there before Fechar.
     */
    private void escolherParcelas(ParcelamentoCad cad, final int linha, final int... desmarcar) throws Exception {
        final JTable dividas = campo(cad, "tblDividas");
        // F3 opens the modal parcel window, which would block here if the key were pressed
        // directly.
        iniciar(new Runnable() {
            public void run() {
                dividas.setRowSelectionInterval(linha, linha);
                dividas.dispatchEvent(new KeyEvent(dividas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
            }
        });
        final ParcelamentoItens itens = janela(ParcelamentoItens.class);
        naEdt(new Runnable() {
            public void run() {
                try {
                    for (int l : desmarcar) {
                        // Each index is a row of the parcels table, so index 1 is the debt's
                        // second parcel. Column 0 holds the tick, and it is set through the model.
                        itens.tblParcelas.getModel().setValueAt(false, l, 0);
                    }
                    ((AbstractButton) campo(itens, "btnCancelar")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Waits for the picker to close before the debt's tick in the form is checked.
        esperar();
        assertEquals(Boolean.TRUE, dividas.getValueAt(linha, 0));
    }

    /** Makes the agreement (form, instalments, first due today) with F4; its id. */
    private long parcelar(ParcelamentoCad cad, int forma, int parcelas) throws Exception {
        ((JComboBox) campo(cad, "cmbForma")).setSelectedIndex(forma);
        ((JTextField) campo(cad, "txtQtdParcelas")).setText(String.valueOf(parcelas));
        tecla(campo(cad, "tblDividas"), KeyEvent.VK_F4);
        String msg = ultimaMensagem();
        assertTrue(msg, msg != null && msg.startsWith("Parcelamento nº "));
        // Every digit in the message is kept, so "Parcelamento nº 123" gives 123; this holds only
        // while the id is the message's only number.
        return Long.parseLong(msg.replaceAll("[^0-9]", ""));
    }

    /**
     * Types the reason and confirms it on the EDT, then waits, so the messages and table rows are
     * in place before the caller checks them.
     */
    private void confirmarMotivo(final ParcelamentoMotivoCancelamento motivo, final String texto) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                try {
                    ((JTextArea) campo(motivo, "txtMotivoCanc")).setText(texto);
                    ((AbstractButton) campo(motivo, "jButton1")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }
}
