package pelvimex;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

/** Slip types, listed and edited as Principal opens them. */
public class TipoBoletoTest extends TesteBase {

    @Test
    public void inserirAlterarBuscarRemover() throws Exception {
        TipoBoleto tela = new TipoBoleto(acesso, null, Global.Usuario.login, "PELVIMEX", Global.administrador);
        exibir(tela);

        // F3 in the form saves and starts the next record; F4 saves and closes.
        TipoBoletoCad cad = abrir(tela, KeyEvent.VK_F3, TipoBoletoCad.class);
        escrever(cad, "txtNome", "BOLETO SIMPLES");
        tecla(cad, "txtNome", KeyEvent.VK_F3);
        escrever(cad, "txtNome", "boleto registrado");
        tecla(cad, "txtNome", KeyEvent.VK_F4);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_TIPO_BOLETO"));
        assertEquals("BOLETO REGISTRADO", valor("SELECT NOME FROM DIVIDA_TIPO_BOLETO WHERE ID_TIPO_BOLETO = 2"));

        // An empty name is refused with the form's message and nothing is written.
        cad = abrir(tela, KeyEvent.VK_F3, TipoBoletoCad.class);
        tecla(cad, "txtNome", KeyEvent.VK_F4);
        assertEquals("É necessário digitar um tipo de boleto!", ultimaMensagem());
        tecla(cad, "txtNome", KeyEvent.VK_F5);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_TIPO_BOLETO"));

        // The search narrows the grid; F4 edits the selected row.
        buscar(tela, "Nome", "REGISTRADO");
        assertEquals(1, grade(tela).getRowCount());
        cad = abrir(tela, KeyEvent.VK_F4, TipoBoletoCad.class);
        escrever(cad, "txtNome", "BOLETO COM REGISTRO");
        tecla(cad, "txtNome", KeyEvent.VK_F4);
        assertEquals("BOLETO COM REGISTRO", valor("SELECT NOME FROM DIVIDA_TIPO_BOLETO WHERE ID_TIPO_BOLETO = 2"));

        // F5 on the list deletes the selected row once confirmed.
        buscar(tela, "Nome", "SIMPLES");
        tecla(grade(tela), KeyEvent.VK_F5);
        assertEquals("BOLETO COM REGISTRO", valor("SELECT STRING_AGG(NOME, ',') FROM DIVIDA_TIPO_BOLETO"));
    }
}
