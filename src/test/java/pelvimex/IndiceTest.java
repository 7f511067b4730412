/*
 * Saves index values for an index type made by SQL, through the Indice list and its form, and
 * changes one value after a search by date. Values typed with a comma decimal are read back from
 * DIVIDA_INDICE with trailing zeros trimmed, so 1,2500 is checked as 1.25.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Index values by type and date (no delete on this screen). */
public class IndiceTest extends TesteBase {

    @Test
    public void inserirAlterarBuscar() throws Exception {
        executar("INSERT INTO DIVIDA_TIPO_INDICE (ID_TIPO_INDICE, NOME, SIGLA) VALUES (901, 'INDICE DE TESTE', 'IDXT')");
        Indice tela = new Indice(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        IndiceCad cad = abrir(tela, KeyEvent.VK_F3, IndiceCad.class);
        escolher(cad, "txtIndice", "IDXT");
        escrever(cad, "txtData", "01/02/2026");
        escrever(cad, "txtVlIndice", "1,2500");
        // F3 here keeps the first value and readies the form for the second, which F4 then saves,
        // as the later count of 2 rows for type 901 bears out.
        tecla(cad, "txtVlIndice", KeyEvent.VK_F3);
        escolher(cad, "txtIndice", "IDXT");
        escrever(cad, "txtData", "01/03/2026");
        escrever(cad, "txtVlIndice", "1,5000");
        tecla(cad, "txtVlIndice", KeyEvent.VK_F4);
        assertEquals("1.25", valor("SELECT TRIM(TRAILING '0' FROM VL_INDICE::text) FROM DIVIDA_INDICE WHERE ID_TIPO_INDICE = 901 AND DATA = '2026-02-01'"));

        // A save without the date is refused with the form's message.
        cad = abrir(tela, KeyEvent.VK_F3, IndiceCad.class);
        escolher(cad, "txtIndice", "IDXT");
        escrever(cad, "txtVlIndice", "2,0000");
        tecla(cad, "txtVlIndice", KeyEvent.VK_F4);
        assertEquals("É necessário digitar uma data", ultimaMensagem());
        // The refused form stays open; F5 leaves it without adding a third row.
        tecla(cad, "txtVlIndice", KeyEvent.VK_F5);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_INDICE WHERE ID_TIPO_INDICE = 901"));

        buscar(tela, "Data", "01/03/2026");
        assertEquals(1, grade(tela).getRowCount());
        salvar(tela, KeyEvent.VK_F4, IndiceCad.class, "txtVlIndice", "1,7500");
        assertEquals("1.75", valor("SELECT TRIM(TRAILING '0' FROM VL_INDICE::text) FROM DIVIDA_INDICE WHERE ID_TIPO_INDICE = 901 AND DATA = '2026-03-01'"));
    }
}
