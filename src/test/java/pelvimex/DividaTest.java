/*
 * Three tests drive the Divida list, its DividaCad form and the static controls of DividaMnu. They
 * seed data with the TesteDivida helpers and check tables with STRING_AGG queries, which fold
 * several columns into one comparable string. The private helpers at the end do their Swing work
 * on the event thread through naEdt: they pick tabs, select rows, type parcel cells straight into
 * the table model and send click events. status links the side-menu radio buttons to the list. It
 * returns the listed inscriptions sorted, so the checks do not depend on grid order.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Test;

/** Debts: register, reopen, edit, list by status; split a debt; reverse a cancellation. */
public class DividaTest extends TesteDivida {

    @Test
    public void cadastrarEditarListar() throws Exception {
        int pessoa = novaPessoa("DEVEDOR CADASTRO TESTE");
        int tipo = novoTipo("TAXA CADASTRO", 1, 2);
        // proximo gives a free id for each table. The city, district and street are created so the
        // address lookups on the form's second tab can find them.
        int cidade = proximo("CIDADE", "ID_CIDADE");
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (" + cidade + ", 'CIDADE CADASTRO', 'SP')");
        int bairro = proximo("BAIRRO", "ID_BAIRRO");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (" + bairro + ", " + cidade + ", 'BAIRRO CADASTRO')");
        int rua = proximo("LOGRADOURO", "ID_LOGRADOURO");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (" + rua + ", " + cidade + ", 'RUA CADASTRO')");

        Divida tela = lista();
        DividaCad cad = abrir(tela, KeyEvent.VK_F3, DividaCad.class);
        escolher(cad, "txtTipoDivida", "TAXA CADASTRO");
        escrever(cad, "txtExercicio", String.valueOf(ano));
        escrever(cad, "txtDtDivida", br(dias(0)));
        escrever(cad, "txtPessoa", "DEVEDOR CADASTRO");
        // Enter after the person and after the inscription runs each field's lookup, as on the
        // other forms.
        tecla(cad, "txtPessoa", KeyEvent.VK_ENTER);
        escrever(cad, "txtInscricao", "CADASTRO-0001");
        tecla(cad, "txtInscricao", KeyEvent.VK_ENTER);

        // Property address, repeated as the delivery address.
        aba(cad, 1);
        escolher(cad, "txtUF", "SP");
        escrever(cad, "txtCidade", "CIDADE CADASTRO");
        tecla(cad, "txtCidade", KeyEvent.VK_ENTER);
        escrever(cad, "txtLogradouro", "RUA CADASTRO");
        tecla(cad, "txtLogradouro", KeyEvent.VK_ENTER);
        escrever(cad, "txtNumero", "100");
        escrever(cad, "txtBairro", "BAIRRO CADASTRO");
        tecla(cad, "txtBairro", KeyEvent.VK_ENTER);
        escrever(cad, "txtCep", "12.345-678");
        // ckRepetir gets a dispatched MOUSE_CLICKED event, so handlers listening for mouse clicks
        // run. The address assertion below then finds the same street and number in both address
        // columns.
        clicarMouse(cad, "ckRepetir");

        // Three parcels: F7 inserts a row, F9 saves it (the first save also writes the debt).
        aba(cad, 0);
        for (int i = 1; i <= 3; i++) {
            tecla(cad, "txtIdDivida", KeyEvent.VK_F7);
            // Worked values: i = 1, 2 and 3 give parcels due 10/03, 10/04 and 10/05 of ano, each
            // 100,00, which the assertions read back as ano-03-10 … ano-05-10 with a total of
            // 300.00.
            parcela(cad, -1, String.valueOf(i), "10/0" + (i + 2) + "/" + ano, "100,00");
            tecla(cad, "txtIdDivida", KeyEvent.VK_F9);
        }
        tecla(cad, "txtIdDivida", KeyEvent.VK_F4);

        String divida = "(SELECT ID_DIVIDA FROM DIVIDA WHERE INSCRICAO = 'CADASTRO-0001')";
        // Three parcels of 100 give VL_TOTAL 300.00 and QTD_PARCELAS 3.
        assertEquals(pessoa + "|" + tipo + "|" + ano + "|300.00|3", valor("SELECT ID_PESSOA || '|' || ID_TIPO || '|' || ID_EXERCICIO || '|' || VL_TOTAL || '|' || QTD_PARCELAS FROM DIVIDA WHERE INSCRICAO = 'CADASTRO-0001'"));
        assertEquals("1:" + ano + "-03-10:100.00,2:" + ano + "-04-10:100.00,3:" + ano + "-05-10:100.00",
                valor("SELECT STRING_AGG(PARCELA || ':' || DT_VENCIMENTO || ':' || VL_TOTAL, ',' ORDER BY PARCELA) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + divida));
        // The CEP typed as "12.345-678" is stored as its digits 12345678, and the _C columns
        // repeat the street and number.
        assertEquals(rua + "|100|" + rua + "|100|12345678",
                valor("SELECT ID_LOGRADOURO || '|' || NUMERO || '|' || ID_LOGRADOURO_C || '|' || NUMERO_C || '|' || CEP FROM DIVIDA_ENDERECO WHERE INSCRICAO = 'CADASTRO-0001'"));

        // Reopen it: parcels and address come back; change the principal of parcel 2.
        buscar(tela, "Inscrição", "CADASTRO-0001");
        cad = abrir(tela, KeyEvent.VK_F4, DividaCad.class);
        JTable parcelas = campo(cad, "tblDivida");
        assertEquals(3, parcelas.getRowCount());
        assertEquals("RUA CADASTRO", ((JTextField) campo(cad, "txtLogradouroEntr")).getText());
        // Row index 1 is parcel 2. F8 edits it, and passing null as the parcel number leaves its
        // number and due date as they are.
        selecionar(parcelas, 1);
        tecla(cad, "txtIdDivida", KeyEvent.VK_F8);
        parcela(cad, 1, null, null, "150,00");
        tecla(cad, "txtIdDivida", KeyEvent.VK_F9);
        tecla(cad, "txtIdDivida", KeyEvent.VK_F4);
        assertEquals("150.00|150.00", valor("SELECT VL_PRINCIPAL || '|' || VL_TOTAL FROM DIVIDA_ITEM WHERE PARCELA = 2 AND ID_DIVIDA = " + divida));
        // The debt's total follows the edit: 100 + 150 + 100 = 350.00.
        assertEquals("350.00", valor("SELECT VL_TOTAL FROM DIVIDA WHERE INSCRICAO = 'CADASTRO-0001'"));

        // Reopen it again: parcel 3 is renumbered 4, and a parcel 5 is added with only its
        // principal typed, without picking the person again; both are saved for the debtor.
        buscar(tela, "Inscrição", "CADASTRO-0001");
        cad = abrir(tela, KeyEvent.VK_F4, DividaCad.class);
        // Row index 2 holds parcel 3, which is renumbered 4 and keeps its 10/05 due date.
        selecionar((JTable) campo(cad, "tblDivida"), 2);
        tecla(cad, "txtIdDivida", KeyEvent.VK_F8);
        parcela(cad, 2, "4", "10/05/" + ano, "100,00");
        tecla(cad, "txtIdDivida", KeyEvent.VK_F9);
        tecla(cad, "txtIdDivida", KeyEvent.VK_F7);
        // The new row is typed into the model directly and gets no "0,00" in columns 4–6. The
        // assertion below shows that those values are still saved as 0.00 and the total equals the
        // principal.
        final TableModel m = campo(cad, "eddyModel");
        naEdt(new Runnable() {
            public void run() {
                int l = m.getRowCount() - 1;
                m.setValueAt("5", l, 1);
                m.setValueAt("10/06/" + ano, l, 2);
                m.setValueAt("50,00", l, 3);
            }
        });
        tecla(cad, "txtIdDivida", KeyEvent.VK_F9);
        tecla(cad, "txtIdDivida", KeyEvent.VK_F4);
        // Every parcel carries the debt's person, including parcel 5, which was added without a
        // new lookup.
        assertEquals("1:" + pessoa + ",2:" + pessoa + ",4:" + pessoa + ",5:" + pessoa,
                valor("SELECT STRING_AGG(PARCELA || ':' || ID_PESSOA, ',' ORDER BY PARCELA) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + divida));
        assertEquals("50.00|0.00|0.00|0.00|50.00", valor("SELECT VL_PRINCIPAL || '|' || VL_CORRECAO || '|' || VL_MULTA || '|' || VL_JUROS || '|' || VL_TOTAL FROM DIVIDA_ITEM WHERE PARCELA = 5 AND ID_DIVIDA = " + divida));

        // The list by status: open, paid, cancelled, all.
        novaDivida(pessoa, tipo, "CADASTRO-0002", ano, 80, dias(-30));
        // The second debt is marked as paid and the third as cancelled through SQL, so each status
        // button has exactly one debt of its own.
        executar("UPDATE DIVIDA SET QUITADO = 1 WHERE INSCRICAO = 'CADASTRO-0002'");
        novaDivida(pessoa, tipo, "CADASTRO-0003", ano, 90, dias(-30));
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1 WHERE INSCRICAO = 'CADASTRO-0003'");
        assertEquals("CADASTRO-0001", status(tela, DividaMnu.rbDividasAberto, "CADASTRO-000"));
        assertEquals("CADASTRO-0002", status(tela, DividaMnu.rbDividasQuitadas, "CADASTRO-000"));
        assertEquals("CADASTRO-0003", status(tela, DividaMnu.rbDividasCanceladas, "CADASTRO-000"));
        // Only rdTodas lists all three inscriptions.
        assertEquals("CADASTRO-0001,CADASTRO-0002,CADASTRO-0003", status(tela, DividaMnu.rdTodas, "CADASTRO-000"));
    }

    @Test
    public void desmembrarDivida() throws Exception {
        int pessoa = novaPessoa("DEVEDOR DESMEMBRAMENTO TESTE");
        int tipo = novoTipo("TAXA DESMEMBRAMENTO", 1, 2);
        // One parcel of 100 is created for each of the three dates, so a split of parcels 1 and 2
        // gives 200.00 and parcel 3 alone gives 100.00.
        int original = novaDivida(pessoa, tipo, "DESMEMBRAMENTO-0001", ano, 100, dias(-90), dias(-60), dias(-30));

        Divida tela = lista();
        buscar(tela, "Inscrição", "DESMEMBRAMENTO-0001");
        DividaCad cad = abrir(tela, KeyEvent.VK_F4, DividaCad.class);
        JTable parcelas = campo(cad, "tblDivida");
        // Rows 0 and 1 are parcels 1 and 2, the ones moved to the first new debt.
        selecionar(parcelas, 0, 1);
        clicar(cad, "btnDesmembrar");
        assertTrue(ultimaMensagem(), ultimaMensagem().startsWith("Dividas desmembradas em "));
        // The form is no longer visible after the split.
        assertTrue(!cad.isVisible());

        assertEquals("1", valor("SELECT CANCELADO_DIVIDA FROM DIVIDA WHERE ID_DIVIDA = " + original));
        // The original debt and all three of its items are flagged as cancelled.
        assertEquals("1,1,1", valor("SELECT STRING_AGG(CAST(CANCELADO_DIVIDA AS VARCHAR), ',') FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + original));
        // The first new debt has the selected parcels (1 and 2), the second the rest.
        assertEquals("1,2|200.00;3|100.00", valor("SELECT STRING_AGG(P, ';' ORDER BY ID_DIVIDA) FROM (SELECT D.ID_DIVIDA, "
                + "STRING_AGG(CAST(DI.PARCELA AS VARCHAR), ',' ORDER BY DI.PARCELA) || '|' || D.VL_TOTAL AS P FROM DIVIDA D "
                + "JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA WHERE D.ID_DIVIDA_PARENTE = " + original
                + " AND D.CANCELADO_DIVIDA = 0 AND D.INSCRICAO = 'DESMEMBRAMENTO-0001' GROUP BY D.ID_DIVIDA, D.VL_TOTAL) X"));
    }

    @Test
    public void estornarCancelamento() throws Exception {
        int pessoa = novaPessoa("DEVEDOR ESTORNO TESTE");
        int tipo = novoTipo("TAXA ESTORNO", 1, 2);
        // A new reason id is created, so the cancelled items can point at it.
        int motivo = proximo("DIVIDA_MOTIVO_CANCELAMENTO", "ID_MOTIVO_CANCELAMENTO");
        executar("INSERT INTO DIVIDA_MOTIVO_CANCELAMENTO (ID_MOTIVO_CANCELAMENTO, DESCRICAO) VALUES (" + motivo + ", 'MOTIVO ESTORNO')");
        // Cancelled as CancelamentoDivida leaves a whole debt: origin values kept, item values
        // zeroed, the balance in VL_CANCELAMENTO, the reason text on the debt.
        int cancelada = novaDivida(pessoa, tipo, "ESTORNO-0001", ano, 100, dias(-90), dias(-60));
        executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, VL_CORRECAO_ORIGEM = VL_CORRECAO, VL_JUROS_ORIGEM = VL_JUROS, "
                + "VL_MULTA_ORIGEM = VL_MULTA, VL_TOTAL_ORIGEM = VL_TOTAL WHERE ID_DIVIDA = " + cancelada);
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = CURRENT_DATE, MOTIVO_CANC = 'MOTIVO ESTORNO' WHERE ID_DIVIDA = " + cancelada);
        executar("UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = CURRENT_DATE, ID_MOTIVO_CANCELAMENTO = " + motivo
                + ", VL_CORRECAO = 0, VL_MULTA = 0, VL_JUROS = 0, VL_CANCELAMENTO = 100, REQUERIMENTO_CANCELAMENTO = '106/" + ano + "' WHERE ID_DIVIDA = " + cancelada);
        // A debt cancelled by a split (it has a child debt) cannot be reversed.
        int desmembrada = novaDivida(pessoa, tipo, "ESTORNO-0002", ano, 100, dias(-90));
        // This debt is cancelled with no reason data. The child debt created next, with the same
        // inscription and ID_DIVIDA_PARENTE set, is what marks it as split.
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + desmembrada);
        executar("UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + desmembrada);
        int filha = novaDivida(pessoa, tipo, "ESTORNO-0002", ano, 100, dias(-90));
        executar("UPDATE DIVIDA SET ID_DIVIDA_PARENTE = " + desmembrada + " WHERE ID_DIVIDA = " + filha);

        Divida tela = lista();
        // Both debts appear under the cancelled status, and the reversal label is enabled there.
        assertEquals("ESTORNO-0001,ESTORNO-0002", status(tela, DividaMnu.rbDividasCanceladas, "ESTORNO-000"));
        assertTrue(DividaMnu.lblEstornoCancelameto.isEnabled());

        // The row is found by inscription, since the grid order is not fixed.
        selecionar(grade(tela), linha(grade(tela), "ESTORNO-0001"));
        clicarMouse(DividaMnu.lblEstornoCancelameto);
        assertEquals("Dívidas estornadas com sucesso!", ultimaMensagem());
        // Worked result: "0|||" means the flag is 0 and the date and reason text are now null,
        // which COALESCE renders as ''.
        assertEquals("0|||", valor("SELECT CANCELADO_DIVIDA || '|' || COALESCE(CAST(DT_CANCELAMENTO AS VARCHAR), '') || '|' || COALESCE(MOTIVO_CANC, '') || '|' FROM DIVIDA WHERE ID_DIVIDA = " + cancelada));
        // Each of the two items reads "0:0.00:::": flag 0, VL_CANCELAMENTO 0.00, and no date,
        // request or reason id.
        assertEquals("0:0.00:::,0:0.00:::", valor("SELECT STRING_AGG(CANCELADO_DIVIDA || ':' || VL_CANCELAMENTO || ':' || COALESCE(CAST(DT_CANCELAMENTO AS VARCHAR), '') || ':'"
                + " || COALESCE(REQUERIMENTO_CANCELAMENTO, '') || ':' || COALESCE(CAST(ID_MOTIVO_CANCELAMENTO AS VARCHAR), ''), ',') FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + cancelada));
        // Only the split debt remains under the cancelled status, so row 0 below is that debt.
        assertEquals("ESTORNO-0002", status(tela, DividaMnu.rbDividasCanceladas, "ESTORNO-000"));

        selecionar(grade(tela), 0);
        clicarMouse(DividaMnu.lblEstornoCancelameto);
        assertTrue(ultimaMensagem(), ultimaMensagem().startsWith("O estorno de cancelamento desta dívida não pode ser efetuado!"));
        // The refused reversal leaves the split debt's flag at 1.
        assertEquals("1", valor("SELECT CANCELADO_DIVIDA FROM DIVIDA WHERE ID_DIVIDA = " + desmembrada));
    }

    /** Picks a status on the side menu and searches the inscriptions; those listed, sorted. */
    private String status(Divida tela, final javax.swing.JRadioButton rb, String inscricao) throws Exception {
        // doClick runs on the event thread. The list only follows the status after the searches
        // below.
        naEdt(new Runnable() {
            public void run() {
                rb.doClick();
            }
        });
        // The grid follows the status only when searched again.
        buscar(tela, "Inscrição", "");
        buscar(tela, "Inscrição", inscricao);
        // The column is found by its header "Inscrição" rather than by position. coluna reads that
        // column from the model.
        List<String> l = coluna(grade(tela).getModel(), grade(tela).getColumnModel().getColumnIndex("Inscrição"));
        Collections.sort(l);
        // The result is sorted and comma-joined, for example
        // "CADASTRO-0001,CADASTRO-0002,CADASTRO-0003".
        return String.join(",", l);
    }

    /**
     * Returns the first row whose "Inscrição" cell equals the text. If there is none it throws an
     * AssertionError, so the test fails at that point.
     */
    private static int linha(JTable g, String inscricao) {
        int col = g.getColumnModel().getColumnIndex("Inscrição");
        for (int i = 0; i < g.getRowCount(); i++) {
            if (inscricao.equals(String.valueOf(g.getValueAt(i, col)))) {
                return i;
            }
        }
        throw new AssertionError("sem a inscrição " + inscricao);
    }

    /**
     * Switches the debt form's tabbed pane by index on the event thread. Index 1 holds the address
     * fields used by cadastrarEditarListar.
     */
    private static void aba(Object tela, final int indice) throws Exception {
        final JTabbedPane abas = campo(tela, "tbdDivida");
        naEdt(new Runnable() {
            public void run() {
                abas.setSelectedIndex(indice);
            }
        });
    }

    /**
     * Clears the selection, then adds each given row as its own interval, so non-adjacent rows can
     * be selected. With no rows given, nothing is left selected.
     */
    private static void selecionar(final JTable t, final int... linhas) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                t.clearSelection();
                for (int l : linhas) {
                    t.addRowSelectionInterval(l, l);
                }
            }
        });
    }

    /** Types a parcel's cells as the grid's editors do (null leaves a cell as it is); row -1 = the last. */
    private static void parcela(Object cad, final int linha, final String parcela, final String vencimento, final String principal) throws Exception {
        final TableModel m = campo(cad, "eddyModel");
        naEdt(new Runnable() {
            public void run() {
                // Worked value: with three rows, a linha of -1 resolves to row 2, the row just
                // inserted by F7.
                int l = linha < 0 ? m.getRowCount() - 1 : linha;
                // The due date is written only along with the parcel number, so a null number
                // leaves both cells untouched.
                if (parcela != null) {
                    m.setValueAt(parcela, l, 1);
                    m.setValueAt(vencimento, l, 2);
                }
                m.setValueAt(principal, l, 3);
                if (parcela != null) {
                    // Columns 4 to 6 get "0,00" only when a whole parcel is typed, so an edit of
                    // the principal alone keeps their values.
                    for (int c = 4; c <= 6; c++) {
                        m.setValueAt("0,00", l, c);
                    }
                }
            }
        });
    }

    private static void clicarMouse(Object tela, String nome) throws Exception {
        clicarMouse((Component) campo(tela, nome));
    }

    /**
     * Dispatches one MOUSE_CLICKED at (1,1) on the event thread, then waits with esperar. This
     * reaches components without doClick, such as the DividaMnu reversal label.
     */
    private static void clicarMouse(final Component c) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
            }
        });
        esperar();
    }
}
