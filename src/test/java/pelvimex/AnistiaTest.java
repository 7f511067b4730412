/*
 * Drives the amnesty screen end to end and checks the DIVIDA_ANISTIA table after each step. Two
 * complete F3 saves must add rows, a save without reductions must be rejected with a message and
 * leave nothing behind, and an F4 edit after a search must change one stored value.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Amnesty rules by instalment range (no delete on this screen). */
public class AnistiaTest extends TesteBase {

    @Test
    public void inserirAlterarBuscar() throws Exception {
        Anistia tela = new Anistia(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        salvar(tela, KeyEvent.VK_F3, AnistiaCad.class, "txtFormaPagInicial", "71", "txtFormaPagFinal", "72",
                "txtReducaoCorrecao", "50,00", "txtReducaoMulta", "80,00", "txtReducaoJuros", "90,00");
        salvar(tela, KeyEvent.VK_F3, AnistiaCad.class, "txtFormaPagInicial", "73", "txtFormaPagFinal", "79",
                "txtReducaoCorrecao", "20,00", "txtReducaoMulta", "40,00", "txtReducaoJuros", "60,00");
        // Rows start at 71 and 73, so one BETWEEN 71 AND 79 range counts both saves.
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_ANISTIA WHERE FORMA_PAGAMENTO_INICIAL BETWEEN 71 AND 79"));

        // Only the instalment range is filled, so the reduction fields are empty and the save must
        // fail validation.
        AnistiaCad cad = salvar(tela, KeyEvent.VK_F3, AnistiaCad.class, "txtFormaPagInicial", "80", "txtFormaPagFinal", "81");
        assertEquals("É necessário digitar o desconto sobre o valor principal", ultimaMensagem());
        tecla(cad, "txtFormaPagInicial", KeyEvent.VK_F5);
        // After the rejected save is left with F5, instalment 80 must still have no row.
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_ANISTIA WHERE FORMA_PAGAMENTO_INICIAL = 80"));

        // "Parcelas de" searches the range's first instalment.
        buscar(tela, "Parcelas de", "73");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, AnistiaCad.class, "txtReducaoMulta", "45,00");
        // The form takes a comma decimal ("45,00"), while the numeric(10,2) cast reads back with a
        // point, so "45.00" confirms the F4 edit hit row 73.
        assertEquals("45.00", valor("SELECT REDUCAO_MULTA::numeric(10,2) FROM DIVIDA_ANISTIA WHERE FORMA_PAGAMENTO_INICIAL = 73"));
    }
}
