/*
 * Prints the boletos of a four-instalment agreement from DlgBoleto, switching the configured
 * boleto bank between the two accounts of the base class and searching both by agreement number
 * and by debtor. abrir shows the dialog and searches by id when one is given; F7 prints, and
 * impressao or impressoes collect and close the viewers before conferir checks every barcode and
 * typed line against the rules in the base class. fecharTudo follows each print so the next abrir
 * starts clear.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import pelvimex.relatorios.DlgBoleto;

/**
 * Boleto mode (the bank set in the configuration): the boletos of an agreement of four
 * instalments printed from the Emissão de Boleto dialog as Principal opens it, on two banks.
 */
public class BoletoTest extends BoletoTeste {

    private DlgBoleto abrir(int idParcelamento) throws Exception {
        final DlgBoleto dlg = new DlgBoleto(null, acesso);
        naEdt(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        // An id of 0 skips the search and leaves the dialog empty, as the debtor search and
        // semParcelamentoEscolhido need.
        if (idParcelamento > 0) {
            pesquisar(dlg, 0, idParcelamento + "");
        }
        return dlg;
    }

    /** Checks the four boletos of a print: barcode DVs, typed line DVs, value, due date and nosso número in the free field. */
    private void conferir(JasperPrint jp, int id, String banco, int inicioNossoNumero) throws Exception {
        List<String> textos = textos(jp);
        List<String> barras = codigosBarras(jp);
        // Typed lines are picked from the texts by shape: five dotted blocks, the general DV, then
        // factor and value.
        List<String> linhas = filtrar(textos, "\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}");
        assertEquals(4, barras.size());
        assertEquals(4, linhas.size());
        for (int i = 0; i < 4; i++) {
            // Instalment i is due 30 * (i + 1) days from today at 85,00, as parcelamento writes
            // it.
            conferirBancario(barras.get(i), linhas.get(i), banco, dias(30 * (i + 1)), 85.0);
            String nn = valor("SELECT NOSSO_NUMERO FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id + " AND PARCELA = " + (i + 1));
            // The last 11 digits of the stored nosso número sit in the barcode's free field from
            // position 19 plus the bank's offset: 19 for 001, 25 for 237.
            assertEquals(nn.substring(nn.length() - 11), barras.get(i).substring(19 + inicioNossoNumero, 30 + inicioNossoNumero));
        }
        assertTrue(textos.contains("1/4"));
        assertTrue(textos.contains("85,00"));
        assertTrue(textos.contains("EDUARDO BOLETO DOIS BANCOS"));
    }

    @Test
    public void boletosDeDoisBancos() throws Exception {
        int id = parcelamento(7611, "EDUARDO BOLETO DOIS BANCOS", "7611.01");

        // ID_BANCO_BOLETO 1001 selects the bank 001 account.
        executar("UPDATE DIVIDA_CONFIGURACAO SET ID_BANCO_BOLETO = 1001 WHERE ID_ORGAO = '1'");
        DlgBoleto dlg = abrir(id);
        assertEquals("EDUARDO BOLETO DOIS BANCOS", ((JTextField) campo(dlg, "txtNome")).getText());
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        JasperPrint jp = impressao();
        assertTrue(textos(jp).contains("001-9"));
        conferir(jp, id, "001", 0);
        // Before printing, F7 asks whether to generate new boletos; that question is the first
        // message recorded.
        assertTrue(mensagens.get(0).startsWith("Deseja gerar novos boletos?"));
        fecharTudo();

        // Bradesco, with the cover: the cover comes first, then the boletos.
        executar("UPDATE DIVIDA_CONFIGURACAO SET ID_BANCO_BOLETO = 1002 WHERE ID_ORGAO = '1'");
        dlg = abrir(id);
        ((JCheckBox) campo(dlg, "ckBoletoCapa")).setSelected(true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        List<JasperPrint> l = impressoes(2);
        // The viewers come in no fixed order, so the cover is told apart by its 1ª Via text.
        JasperPrint capa = textos(l.get(0)).contains("1ª Via") ? l.get(0) : l.get(1);
        JasperPrint boletos = capa == l.get(0) ? l.get(1) : l.get(0);
        List<String> textosCapa = textos(capa);
        assertTrue(textosCapa.contains("EDUARDO BOLETO DOIS BANCOS"));
        // The cover totals the four instalments: 4 × 85,00 = 340,00.
        assertTrue(textosCapa.contains("Total: 340,00"));
        assertTrue(textos(boletos).contains("237-2"));
        conferir(boletos, id, "237", 6);
        fecharTudo();

        // By "Devedor": the same boletos.
        dlg = abrir(0);
        // Search index 1 is Devedor; by name it must yield the same boletos, still on bank 237.
        pesquisar(dlg, 1, "EDUARDO BOLETO DOIS BANCOS");
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        conferir(impressao(), id, "237", 6);
        fecharTudo();
    }

    @Test
    public void semParcelamentoEscolhido() throws Exception {
        DlgBoleto dlg = abrir(0);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        // With no agreement chosen, F7 fails and the dialog reports the failure.
        esperarMensagem("Falha ao emitir relatório.");
        fecharTudo();
    }
}
