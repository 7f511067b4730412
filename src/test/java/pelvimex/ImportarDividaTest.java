/*
 * Builds an IPTU ledger of last exercise in the database, three properties with one movement each,
 * and runs the import dialog for a new debt type. Only unpaid instalments become debt items:
 * parcels whose VL_PAGO is null or zero are imported, and paid ones are not. The test checks the
 * fields and totals of the new DIVIDA rows, that a second import finds nothing, and that the debt
 * list shows both debts.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Import the open instalments of two IPTU ledger rows and see the new debts. */
public class ImportarDividaTest extends TesteDivida {

    @Test
    public void importarParcelasEmAberto() throws Exception {
        int exercicio = ano - 1;
        int pessoa = novaPessoa("DEVEDOR IMPORTACAO TESTE");
        novoTipo("IPTU IMPORTACAO", 1, 2);
        // The ids of the three properties, movements and parcels run consecutively from the value
        // proximo returns for each table.
        int imovelA = proximo("IPTU_IMOVEL", "ID_IPTU_IMOVEL");
        executar("INSERT INTO IPTU_IMOVEL (ID_IPTU_IMOVEL, INSCRICAO) VALUES (" + imovelA + ", 'IMP.001'), (" + (imovelA + 1) + ", 'IMP.002'), (" + (imovelA + 2) + ", 'IMP.003')");
        int movA = proximo("IPTU_MOVIMENTO", "ID_MOVIMENTO");
        int movB = movA + 1;
        int movPago = movA + 2;
        executar("INSERT INTO IPTU_MOVIMENTO (ID_MOVIMENTO, ID_IPTU_IMOVEL, ID_PESSOA, ID_EXERCICIO) VALUES ("
                + movA + ", " + imovelA + ", " + pessoa + ", " + exercicio + "), ("
                + movB + ", " + (imovelA + 1) + ", " + pessoa + ", " + exercicio + "), ("
                + movPago + ", " + (imovelA + 2) + ", " + pessoa + ", " + exercicio + ")");
        int p = proximo("IPTU_MOVIMENTO_PARCELA", "ID_MOVIMENTO_PARCELA");
        // Ledger A: parcels 1 and 3 open, 2 paid. Ledger B: both open. The third is all paid.
        executar("INSERT INTO IPTU_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, VL_PAGO) VALUES "
                + "(" + p + ", " + movA + ", 1, '" + exercicio + "-03-10', 120.50, NULL), "
                + "(" + (p + 1) + ", " + movA + ", 2, '" + exercicio + "-04-10', 120.50, 120.50), "
                + "(" + (p + 2) + ", " + movA + ", 3, '" + exercicio + "-05-10', 120.50, 0), "
                + "(" + (p + 3) + ", " + movB + ", 1, '" + exercicio + "-03-10', 80.00, 0), "
                + "(" + (p + 4) + ", " + movB + ", 2, '" + exercicio + "-04-10', 80.00, 0), "
                + "(" + (p + 5) + ", " + movPago + ", 1, '" + exercicio + "-03-10', 70.00, 70.00)");

        DlgImportarDivida dlg = abrirDialogo(new DlgImportarDivida(null, acesso));
        escolher(dlg, "txtTipoDivida", "IPTU IMPORTACAO");
        assertEquals(String.valueOf(exercicio), ((javax.swing.JTextField) campo(dlg, "txtExercicio")).getText());
        clicar(dlg, "btnImportar");
        // Worked count: ledger A gives parcels 1 and 3 (paid null and 0), ledger B gives parcels 1
        // and 2, and the third ledger gives none, so 2 debts with 4 items.
        assertEquals("Importação concluída: 2 dívida(s) com 4 parcela(s).", ultimaMensagem());

        String dividaA = "(SELECT ID_DIVIDA FROM DIVIDA WHERE INSCRICAO = 'IMP.001')";
        assertEquals("1,3", valor("SELECT STRING_AGG(CAST(PARCELA AS VARCHAR), ',' ORDER BY PARCELA) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + dividaA));
        // 120.50 + 120.50 = 241.00, with the paid parcel 2 left out; ledger B's 80.00 + 80.00
        // gives the 160.00 checked below.
        assertEquals("241.00", valor("SELECT SUM(VL_PRINCIPAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + dividaA));
        // ID_CADASTRO of the debt holds the property id, and QTD_PARCELAS counts only the imported
        // items (2, not the ledger's 3).
        assertEquals(pessoa + "|" + exercicio + "|241.00|2|" + imovelA, valor("SELECT ID_PESSOA || '|' || ID_EXERCICIO || '|' || VL_TOTAL || '|' || QTD_PARCELAS || '|' || ID_CADASTRO FROM DIVIDA WHERE INSCRICAO = 'IMP.001'"));
        assertEquals("160.00", valor("SELECT VL_TOTAL FROM DIVIDA WHERE INSCRICAO = 'IMP.002'"));

        // Importing again finds nothing new.
        clicar(dlg, "btnImportar");
        assertEquals("Nenhuma parcela em aberto para importar!", ultimaMensagem());
        tecla(campo(dlg, "txtExercicio"), KeyEvent.VK_F5);

        // The new debts are open in the debt list.
        Divida tela = lista();
        buscar(tela, "Inscrição", "IMP.00");
        assertEquals(2, grade(tela).getRowCount());
    }
}
