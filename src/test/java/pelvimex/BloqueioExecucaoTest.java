/*
 * Tests blocking debts from fiscal execution and unblocking them through two screens, seeding
 * debtors and debts with the base class helpers. Each test writes its rows, opens a screen, drives
 * it by field names and keys (F9 search, F6 block, F4 view, F3 and F5 unblock) and reads
 * STATUS_EXECUCAO, the reason and the date back from DIVIDA or DIVIDA_PARCELAMENTO. In these
 * asserts status 0 marks a blocked row and 1 a row free for execution. The last test gives an
 * agreement and another debtor's debt the same number, 1105, to check that the list shows the
 * agreement's own total.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Blocking a debt from execution and unblocking it, as Principal opens them. */
public class BloqueioExecucaoTest extends ExecucaoFiscalBase {

    /** Jurídico > Bloquear Dívidas p/ Execução. */
    @Test
    public void bloquearDivida() throws Exception {
        inserirDevedor(1101, "ANA BLOQUEIO", "11111111111");
        inserirDevedor(1102, "BRUNO BLOQUEIO", "22222222222");
        // The screen later lists two parcels for 11.040.001, given 100 and 50 here, while 110201
        // has a single value of 80.
        inserirDivida(110101, 1101, "11.040.001", 2019, 100, 50);
        inserirDivida(110201, 1102, "11.040.002", 2019, 80);

        DlgBloquearDividaExecucao dlg = mostrar(new DlgBloquearDividaExecucao(principal, acesso));

        // An inscription that does not exist gets the screen's own message.
        escrever(dlg, "txtBusca", "99.040.999");
        tecla(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals("Inscrição não foi encontrada!", ultimaMensagem());

        escrever(dlg, "txtBusca", "11.040.001");
        tecla(dlg, "txtBusca", KeyEvent.VK_F9);
        assertEquals("ANA BLOQUEIO", ((JTextField) campo(dlg, "txtNome")).getText());
        assertEquals(2, ((JTable) campo(dlg, "tblParcelas")).getRowCount());

        // Reason and date are typed before F6, which blocks the debt found by the last search,
        // 110101.
        escrever(dlg, "txtMotivoExecutar", "ACORDO EM ANDAMENTO");
        escrever(dlg, "txtDtnaoExecutar", "15/03/2024");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        assertEquals("Divida bloqueada com sucesso!!", ultimaMensagem());
        // The block sets status 0 and stores reason and date; 15/03/2024 typed on screen is read
        // back as 2024-03-15.
        assertEquals("0|ACORDO EM ANDAMENTO|2024-03-15", um("SELECT STATUS_EXECUCAO || '|' || MOTIVO_NAO_EXECUTAR || '|' || DT_NAO_EXECUTAR FROM DIVIDA WHERE ID_DIVIDA = 110101"));
        // The other debtor's debt keeps status 1, so the block touched only the searched debt.
        assertEquals("1", um("SELECT STATUS_EXECUCAO FROM DIVIDA WHERE ID_DIVIDA = 110201"));
    }

    /** Jurídico > Dívidas Bloqueadas: list, view with parcels and unblock a debt and an agreement. */
    @Test
    public void desbloquearDivida() throws Exception {
        inserirDevedor(1103, "CARLA DESBLOQUEIO", "33333333333");
        inserirDevedor(1104, "DIEGO DESBLOQUEIO", "44444444444");
        inserirDivida(110301, 1103, "11.041.001", 2018, 70, 30);
        inserirDivida(110401, 1104, "11.041.002", 2018, 90);
        // Blocked directly in SQL, with a reason and a date, so the list has a row to show.
        executar("UPDATE DIVIDA SET STATUS_EXECUCAO = 0, MOTIVO_NAO_EXECUTAR = 'RECURSO', DT_NAO_EXECUTAR = '2024-03-15' WHERE ID_DIVIDA = 110301");

        DividasBloqueadas tela = new DividasBloqueadas(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        // DIEGO's debt is not blocked, so the name search finds nothing for him and one row for
        // CARLA.
        buscar(tela, "Nome", "DIEGO DESBLOQUEIO");
        assertEquals(0, grade(tela).getRowCount());
        buscar(tela, "Nome", "CARLA DESBLOQUEIO");
        assertEquals(1, grade(tela).getRowCount());

        // F4 opens the read-only view with the parcels; Desbloquear (F3) asks and unblocks.
        DividasBloqueadasCad cad = abrir(tela, KeyEvent.VK_F4, DividasBloqueadasCad.class);
        assertEquals("CARLA DESBLOQUEIO", ((JTextField) campo(cad, "txtNome")).getText());
        // The view shows the debt's total, 70 + 30 = 100,00.
        assertEquals("100,00", ((JTextField) campo(cad, "txtValor")).getText());
        assertEquals(2, ((JTable) campo(cad, "tblParcelas")).getRowCount());
        tecla(cad, "txtNome", KeyEvent.VK_F3);

        // The confirmation question is the last message, and the asserts below see the unblock
        // already done, so the question was answered yes.
        assertEquals("Tem certeza que deseja desbloquear a dívida/parcelamento? ", ultimaMensagem());
        // Unblocking puts the status back to 1 and clears DT_NAO_EXECUTAR.
        assertEquals("1", um("SELECT STATUS_EXECUCAO FROM DIVIDA WHERE ID_DIVIDA = 110301"));
        assertNull(um("SELECT DT_NAO_EXECUTAR FROM DIVIDA WHERE ID_DIVIDA = 110301"));
        buscar(tela, "Nome", "CARLA DESBLOQUEIO");
        // Once unblocked, CARLA's debt drops out of the list.
        assertEquals(0, grade(tela).getRowCount());

        // A blocked agreement is unblocked from the list with F5.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL, STATUS_EXECUCAO) "
                + "VALUES (1104, 1104, '2024-01-10', 1, 90, 0)");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO) "
                + "VALUES (1104, 1104, 1104, 1, '2024-02-10', 90, 0)");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 1104 WHERE ID_DIVIDA = 110401");
        buscar(tela, "Nome", "DIEGO DESBLOQUEIO");
        // DIEGO now appears through the agreement, though his debt itself was never blocked.
        assertEquals(1, grade(tela).getRowCount());
        // F5 on the grid unblocks the selected agreement; the debt linked to it stays at status 1.
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals("1", um("SELECT STATUS_EXECUCAO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = 1104"));
        assertEquals("1", um("SELECT STATUS_EXECUCAO FROM DIVIDA WHERE ID_DIVIDA = 110401"));
    }

    /**
     * A blocked agreement of two debts shows its own total, not a debt of the same code, and the
     * list is searched by block date.
     */
    @Test
    public void parcelamentoDeDuasDividas() throws Exception {
        inserirDevedor(1105, "ELISA BLOQUEIO", "55555555555");
        inserirDivida(110501, 1105, "11.041.003", 2018, 40);
        inserirDivida(110502, 1105, "11.041.004", 2018, 50);
        // Agreement 1105 of 90 in two parcels of 45, covering debts of 40 and 50, blocked with
        // block date 16/04/2024.
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL, STATUS_EXECUCAO, DT_NAO_EXECUTAR) "
                + "VALUES (1105, 1105, '2024-01-10', 2, 90, 0, '2024-04-16')");
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO) "
                + "VALUES (11051, 1105, 1105, 1, '2024-02-10', 45, 0), (11052, 1105, 1105, 2, '2024-03-10', 45, 0)");
        executar("UPDATE DIVIDA_ITEM SET PARCELADO = 1, ID_PARCELAMENTO = 1105 WHERE ID_DIVIDA IN (110501, 110502)");
        // A blocked debt of another debtor with the agreement's number as its code.
        inserirDevedor(1106, "FABIO BLOQUEIO", "66666666666");
        // Another debtor's debt with id 1105, blocked on 20/04/2024, so a search for 16/04 must
        // leave it out.
        inserirDivida(1105, 1106, "11.041.005", 2018, 30);
        executar("UPDATE DIVIDA SET STATUS_EXECUCAO = 0, DT_NAO_EXECUTAR = '2024-04-20' WHERE ID_DIVIDA = 1105");

        DividasBloqueadas tela = new DividasBloqueadas(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);
        // The date search finds only the agreement, and column 4 holds its total of 90, not the 30
        // of debt 1105.
        buscar(tela, "Dt Bloqueio", "16/04/2024");
        assertEquals(1, grade(tela).getRowCount());
        assertEquals(90, ((Number) grade(tela).getValueAt(0, 4)).doubleValue(), 0.001);

        DividasBloqueadasCad cad = abrir(tela, KeyEvent.VK_F4, DividasBloqueadasCad.class);
        assertEquals("ELISA BLOQUEIO", ((JTextField) campo(cad, "txtNome")).getText());
        // The view also shows 90,00, the agreement's own total.
        assertEquals("90,00", ((JTextField) campo(cad, "txtValor")).getText());
    }
}
