/*
 * Drives the Emissão de Carnê dialog for agreements of four instalments of 85,00 and checks what
 * it prints. abrir shows the dialog on the event thread, can search by agreement number, and ticks
 * instalments by pressing on their list cells. Each test then presses F7 in the search box and
 * takes the JasperPrint with impressao. It compares barcodes, digitable lines and texts, and calls
 * fecharTudo before the next print. The tests cover a subset of instalments, a search by debtor, a
 * second copy with a new due date, a cover page, and printing with no agreement chosen.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import pelvimex.relatorios.DlgCarne;

/**
 * Carnê mode: the carnê of an agreement of four instalments printed from the Emissão de
 * Carnê dialog as Principal opens it.
 */
public class CarneTest extends BoletoTeste {

    /** Opens the dialog, finds the agreement by its number and ticks the instalments given. */
    static DlgCarne abrir(int idParcelamento, int... parcelas) throws Exception {
        final DlgCarne dlg = new DlgCarne(null, acesso);
        naEdt(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        // An id of 0 skips the search, leaving the dialog empty for a search by name or for the
        // failure case.
        if (idParcelamento > 0) {
            pesquisar(dlg, 0, idParcelamento + "");
        }
        final JList lista = campo(dlg, "lstParcela");
        for (final int p : parcelas) {
            naEdt(new Runnable() {
                public void run() {
                    for (int i = 0; i < lista.getModel().getSize(); i++) {
                        // The label must equal "PARCELA n" exactly, so "PARCELA 1" never matches
                        // "PARCELA 10".
                        if (((JCheckBox) lista.getModel().getElementAt(i)).getText().equals("PARCELA " + p)) {
                            Rectangle r = lista.getCellBounds(i, i);
                            // Sends a press a few pixels inside the row's cell bounds so the
                            // list's own mouse handling acts on that row, as a user's click would.
                            lista.dispatchEvent(new MouseEvent(lista, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                    r.x + 5, r.y + 2, 1, false));
                        }
                    }
                }
            });
        }
        return dlg;
    }

    @Test
    public void carneDasParcelasDoisAQuatro() throws Exception {
        int id = parcelamento(7601, "ANTONIO CARNE QUATRO", "7601.01");
        DlgCarne dlg = abrir(id, 2, 3, 4);
        assertEquals("ANTONIO CARNE QUATRO", ((JTextField) campo(dlg, "txtNome")).getText());
        // The list holds all four instalments even though only three are ticked.
        assertEquals(4, ((JList) campo(dlg, "lstParcela")).getModel().getSize());

        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        JasperPrint jp = impressao();
        List<String> textos = textos(jp);
        List<String> barras = codigosBarras(jp);
        List<String> linhas = filtrar(textos, "\\d{11}-\\d \\d{11}-\\d \\d{11}-\\d \\d{11}-\\d");
        assertEquals(3, barras.size());
        assertEquals(3, linhas.size());
        // Only the ticked instalments 2 to 4 are printed, so "1/4" must not appear.
        assertTrue(textos.contains("2/4"));
        assertTrue(textos.contains("4/4"));
        assertTrue(!textos.contains("1/4"));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < 3; i++) {
            // Barcode i belongs to instalment i + 2, so the print must follow instalment order.
            int parcela = i + 2;
            String cb = barras.get(i);
            conferirArrecadacao(cb, linhas.get(i));
            // Value 85,00, due date and nosso número of the instalment.
            assertEquals("00000008500", cb.substring(4, 15));
            // Positions 19 to 27 hold the due date as yyyyMMdd. Instalment 2 falls 60 days ahead.
            assertEquals(f.format(dias(30 * parcela)), cb.substring(19, 27));
            // The nosso número fills the barcode from position 30 with leading zeros, which are
            // stripped to compare with the column.
            assertEquals(valor("SELECT NOSSO_NUMERO FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id + " AND PARCELA = " + parcela),
                    cb.substring(30).replaceFirst("^0+", ""));
            assertTrue(textos.contains(br(dias(30 * parcela))));
        }
        assertTrue(textos.contains("85,00"));
        // Printing stamps the agreement's second-copy date.
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id + " AND DT_2VIA IS NOT NULL"));
        fecharTudo();

        // By "Devedor": the same agreement, with all its instalments.
        dlg = abrir(0);
        pesquisar(dlg, 1, "ANTONIO CARNE QUATRO");
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        // Found by debtor with nothing ticked, all four instalments get a stub.
        assertEquals(4, codigosBarras(impressao()).size());
        fecharTudo();
    }

    @Test
    public void segundaViaComNovoVencimento() throws Exception {
        // A band of fine and interest for the exercise, as its register would hold it (kept if
        // another test has one).
        boolean banda = contar("SELECT COUNT(*) FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 1") == 0;
        if (banda) {
            executar("INSERT INTO JUROS_MULTA (ID_EXERCICIO, ID_DIVISAO, INICIAL, FINAL, MULTA, JUROS) VALUES (" + ano + ", 1, 1, 9999, 2, 1)");
        }
        try {
            segundaVia();
        } finally {
            if (banda) {
                executar("DELETE FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 1 AND INICIAL = 1 AND FINAL = 9999");
            }
        }
    }

    private void segundaVia() throws Exception {
        int id = parcelamento(7602, "BEATRIZ SEGUNDA VIA", "7602.01");
        DlgCarne dlg = abrir(id, 2);
        // The new due date is 40 days after the instalment's own.
        Date novo = dias(60 + 40);
        escrever(dlg, "txtdataVencimento", br(novo));
        ((JCheckBox) campo(dlg, "ck2Via")).setSelected(true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        JasperPrint jp = impressao();
        List<String> textos = textos(jp);
        double[] b = banda(40);
        // The band values are percentages of 85. For b = {2, 1}, the fine is round(170) / 100 =
        // 1.70, the interest is 0.85 and the total is 87.55.
        double multa = Math.round(85 * b[0]) / 100.0;
        double juros = Math.round(85 * b[1]) / 100.0;
        double total = Math.round((85 + multa + juros) * 100) / 100.0;
        String cb = codigosBarras(jp).get(0);
        conferirArrecadacao(cb, filtrar(textos, "\\d{11}-\\d( \\d{11}-\\d){3}").get(0));
        // The barcode value is the total in cents, zero-padded to 11 digits: 87.55 gives
        // 00000008755.
        assertEquals(String.format("%011d", Math.round(total * 100)), cb.substring(4, 15));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(novo), cb.substring(19, 27));
        assertTrue(textos.contains(br(novo)));
        // The printed amounts use a decimal comma, so the formatted point is replaced.
        assertTrue(textos.contains(String.format("%.2f", multa).replace('.', ',')));
        assertTrue(textos.contains(String.format("%.2f", juros).replace('.', ',')));
        assertTrue(textos.contains(String.format("%.2f", total).replace('.', ',')));
        fecharTudo();
    }

    @Test
    public void carneComCapa() throws Exception {
        int id = parcelamento(7603, "CELIA CAPA CARNE", "7603.01");
        DlgCarne dlg = abrir(id, 3, 4);
        ((JCheckBox) campo(dlg, "ckBoletoCapa")).setSelected(true);
        ((JCheckBox) campo(dlg, "ck2Via")).setSelected(true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        JasperPrint jp = impressao();
        List<String> textos = textos(jp);
        assertTrue(textos.contains("2ª Via"));
        assertTrue(textos.contains("CELIA CAPA CARNE"));
        assertTrue(textos.contains("7603.01"));
        // 340,00 is four times 85,00, so the cover shows the agreement's full total although only
        // instalments 3 and 4 are ticked.
        assertTrue(textos.contains("Total: 340,00"));
        List<String> barras = codigosBarras(jp);
        // Only the two ticked instalments carry a barcode.
        assertEquals(2, barras.size());
        List<String> linhas = filtrar(textos, "\\d{11}-\\d( \\d{11}-\\d){3}");
        for (int i = 0; i < 2; i++) {
            conferirArrecadacao(barras.get(i), linhas.get(i));
        }
        fecharTudo();

        // By "Devedor", where the search box holds the name: the cover of the same agreement.
        dlg = abrir(0);
        pesquisar(dlg, 1, "CELIA CAPA CARNE");
        ((JCheckBox) campo(dlg, "ckBoletoCapa")).setSelected(true);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        textos = textos(impressao());
        assertTrue(textos.contains("CELIA CAPA CARNE"));
        assertTrue(textos.contains("7603.01"));
        // Searched by debtor, all four instalments are printed after the cover.
        assertEquals(4, filtrar(textos, "\\d{11}-\\d( \\d{11}-\\d){3}").size());
        fecharTudo();
    }

    @Test
    public void semParcelamentoEscolhido() throws Exception {
        DlgCarne dlg = abrir(0);
        tecla(dlg, "txtBusca", KeyEvent.VK_F7);
        // With no agreement loaded, printing ends in the failure message instead of a report.
        esperarMensagem("Falha ao gerar relatório!");
        fecharTudo();
    }
}
