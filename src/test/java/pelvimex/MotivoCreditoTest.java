/*
 * Tests the credit/debit reason register: inserting, refusing an empty description, editing and
 * deleting rows prefixed "MCD ". It also checks that ids 1 to 3 can be neither edited nor deleted
 * from the list. The reserved rows are made sure of by SQL first, so the test runs the same on a
 * database that already has them.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Credit/debit reasons; ids 1 to 3 are kept for internal use. */
public class MotivoCreditoTest extends TesteBase {

    @Test
    public void inserirAlterarRemoverEReservados() throws Exception {
        // Inserts only the ids among 1 to 3 that are missing, so running it again adds no
        // duplicates. GENERATE_SERIES and the || operator are PostgreSQL.
        executar("INSERT INTO DIVIDA_MOTIVO_CREDITO_DEBITO (ID_MOTIVO_CREDITO_DEBITO, DESCRICAO) "
                + "SELECT i, 'INTERNO ' || i FROM GENERATE_SERIES(1, 3) i "
                + "WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_MOTIVO_CREDITO_DEBITO WHERE ID_MOTIVO_CREDITO_DEBITO = i)");
        MotivoCredito tela = new MotivoCredito(acesso, null);
        exibir(tela);
        String contagem = "SELECT COUNT(*) FROM DIVIDA_MOTIVO_CREDITO_DEBITO WHERE DESCRICAO LIKE 'MCD %'";

        salvar(tela, KeyEvent.VK_F3, MotivoCreditoCad.class, "txtNome", "MCD PAGAMENTO A MAIOR");
        salvar(tela, KeyEvent.VK_F3, MotivoCreditoCad.class, "txtNome", "MCD ESTORNO");
        assertEquals(2, contar(contagem));

        MotivoCreditoCad cad = salvar(tela, KeyEvent.VK_F3, MotivoCreditoCad.class, "txtNome", "");
        assertEquals("É necessário digitar uma descrição!", ultimaMensagem());
        // F5 leaves the refused form, and the count still at 2 shows it saved nothing.
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(2, contar(contagem));

        buscar(tela, "Descrição", "ESTORNO");
        // The search left only the ESTORNO row, so F4 opens that one for editing.
        salvar(tela, KeyEvent.VK_F4, MotivoCreditoCad.class, "txtNome", "MCD ESTORNO DE PAGAMENTO");
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_MOTIVO_CREDITO_DEBITO WHERE DESCRICAO = 'MCD ESTORNO DE PAGAMENTO'"));

        // A reserved reason is neither opened for editing nor deleted.
        buscar(tela, "Descrição", "INTERNO 1");
        tecla(grade(tela), KeyEvent.VK_F4);
        assertEquals("Não é possível alterar o ítem selecionado. Uso interno!!!", ultimaMensagem());
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals("Não é possível excluir ítem selecionado. Uso interno!!!", ultimaMensagem());
        // All three reserved rows survive both the refused edit and the refused delete.
        assertEquals(3, contar("SELECT COUNT(*) FROM DIVIDA_MOTIVO_CREDITO_DEBITO WHERE ID_MOTIVO_CREDITO_DEBITO <= 3"));

        buscar(tela, "Descrição", "A MAIOR");
        // Ordinary rows can still be deleted, which leaves only the renamed one.
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals(1, contar(contagem));
    }
}
