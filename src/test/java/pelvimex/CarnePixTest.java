package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import pelvimex.relatorios.DlgCarne;

/**
 * With the organ's Pix settings present the carnê takes the QR layout, each stub with the
 * Pix QR code of its instalment; the QR text is kept on the instalment and a second print reuses
 * it while the due date is ahead.
 */
public class CarnePixTest extends BoletoTeste {

    @Test
    public void qrCodePorParcelaGuardadoParaSegundaImpressao() throws Exception {
        int id = parcelamento(1291, "DANIEL PIX CARNE", "1291.01");
        executar("INSERT INTO GUIA_ARRECADACAO_PIX (ID_ORGAO, CHAVE_PIX, NOME_RECEBEDOR, CIDADE_RECEBEDOR) "
                + " VALUES ('1', '12345678000195', 'PREFEITURA DE TESTE', 'CIDADE TESTE')");
        try {
            DlgCarne dlg = CarneTest.abrir(id, 2, 3, 4);
            tecla(dlg, "txtBusca", KeyEvent.VK_F7);
            JasperPrint jp = impressao();
            assertTrue(textos(jp).contains("Pague com Pix"));
            List<String> barras = codigosBarras(jp);
            List<String> qrs = qrCodes(jp);
            assertEquals(3, barras.size());
            assertEquals(3, qrs.size());
            for (int i = 0; i < 3; i++) {
                String qr = qrs.get(i);
                assertEquals(crc16(qr.substring(0, qr.length() - 4)), qr.substring(qr.length() - 4));
                assertEquals("85.00", emv(qr, "54"));
                assertTrue(emv(qr, "26").contains("12345678000195"));
                // The transaction id is the end of the stub's barcode.
                assertEquals("0525" + barras.get(i).substring(19), emv(qr, "62"));
                assertEquals(qr, valor("SELECT QR_CODE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id + " AND PARCELA = " + (i + 2)));
            }
            assertEquals(null, valor("SELECT QR_CODE FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + id + " AND PARCELA = 1"));
            fecharTudo();

            // The key changes; the second print still shows the QR codes kept from the first.
            executar("UPDATE GUIA_ARRECADACAO_PIX SET CHAVE_PIX = 'pix@teste.gov.br' WHERE ID_ORGAO = '1'");
            dlg = CarneTest.abrir(id, 2, 3, 4);
            tecla(dlg, "txtBusca", KeyEvent.VK_F7);
            assertEquals(qrs, qrCodes(impressao()));
            fecharTudo();
        } finally {
            executar("DELETE FROM GUIA_ARRECADACAO_PIX WHERE ID_ORGAO = '1'");
        }
    }
}
