/*
 * Tests the yearly parameters screen. Exercises 2001 and 2002 are saved with F3. A form missing
 * the fees is refused, and a second row for 2001 fails to save. Exercise 2002 is then found and
 * its guide value edited with F4. Values are typed with a comma as decimal mark and read back from
 * DIVIDA_PARAMETRO with a dot.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The yearly parameters, one row per exercise (no delete on this screen). */
public class ParametrosTest extends TesteBase {

    @Test
    public void inserirAlterarBuscar() throws Exception {
        // The screen is built with the login, system name and admin flag taken from Global.
        Parametros tela = new Parametros(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        salvar(tela, KeyEvent.VK_F3, ParametrosCad.class, "txtExercicio", "2001", "txtVlGuia", "2,50",
                "txtHonorarios", "10,00", "txtVlMinimo", "30,00", "txtMsg_avista", "PAGUE A VISTA");
        salvar(tela, KeyEvent.VK_F3, ParametrosCad.class, "txtExercicio", "2002", "txtVlGuia", "3,00",
                "txtHonorarios", "10,00", "txtVlMinimo", "35,00");
        assertEquals("PAGUE A VISTA", valor("SELECT MSG_A_VISTA FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2001"));
        // The form for 2002 was not given a correction, yet the column reads back 0.
        assertEquals("0", valor("SELECT CORRECAO FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2002"));

        // Only the exercise and guide value are filled in, so saving stops at the missing fees and
        // the form keeps both typed fields.
        ParametrosCad cad = salvar(tela, KeyEvent.VK_F3, ParametrosCad.class, "txtExercicio", "2003", "txtVlGuia", "2,50");
        assertEquals("É necessário digitar um valor para os honorários", ultimaMensagem());
        mostraTexto(cad, "txtExercicio");
        mostraTexto(cad, "txtVlGuia");
        tecla(cad, "txtExercicio", KeyEvent.VK_F5);
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2003"));

        // An exercise already registered fails to save: the form stays open with what was typed.
        cad = salvar(tela, KeyEvent.VK_F3, ParametrosCad.class, "txtExercicio", "2001", "txtVlGuia", "9,99",
                "txtHonorarios", "10,00", "txtVlMinimo", "30,00");
        assertTrue(ultimaMensagem().startsWith("Falha ao salvar registro."));
        assertTrue(cad.isShowing());
        assertEquals("9,99", ((JTextComponent) campo(cad, "txtVlGuia")).getText());
        tecla(cad, "txtExercicio", KeyEvent.VK_F5);
        // VL_GUIA is cast to numeric(10,2), so "2.50" compares the same whatever scale the column
        // stores. The failed save left the 2001 row unchanged.
        assertEquals("2.50", valor("SELECT VL_GUIA::numeric(10,2) FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2001"));

        buscar(tela, "Exercício", "2002");
        assertEquals(1, grade(tela).getRowCount());
        // Only the guide value is retyped, and 4,25 is read back as 4.25.
        salvar(tela, KeyEvent.VK_F4, ParametrosCad.class, "txtVlGuia", "4,25");
        assertEquals("4.25", valor("SELECT VL_GUIA::numeric(10,2) FROM DIVIDA_PARAMETRO WHERE ID_EXERCICIO = 2002"));
    }
}
