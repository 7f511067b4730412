/*
 * Reads the four instalments of a newly built agreement straight from the database, wraps each in
 * a Parcela and hands the list to RptCarne.emitir, which yields two prints. The carnê is told
 * apart from the bank boletos by its stub text. Each barcode is then checked against the digitable
 * line at the same index.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import pelvimex.relatorios.RptCarne;

/**
 * The old carnê printer (no screen opens it) given the instalments of an agreement: the
 * bank's boletos and the FEBRABAN carnê, each in a viewer.
 */
public class CarneAntigoTest extends BoletoTeste {

    @Test
    public void boletosECarneDasParcelas() throws Exception {
        int id = parcelamento(1501, "FERNANDA CARNE ANTIGO", "1501.01");
        // The boletos below are checked against bank code "001".
        executar("UPDATE DIVIDA_CONFIGURACAO SET ID_BANCO_BOLETO = 1001 WHERE ID_ORGAO = '1'");

        // The instalments as DlgBoleto hands them to the printers.
        Connection c = acesso.novaTransacao();
        // Ordering by PARCELA makes list index i instalment i + 1, which the due dates of 30 * (i
        // + 1) days below rely on.
        ResultSet rs = c.createStatement().executeQuery("SELECT DPI.PARCELA, DPI.VL_TOTAL, DPI.DT_VENCIMENTO, DPI.NOSSO_NUMERO, "
                + " DPI.ID_PESSOA, DP.QTD_PARCELAS FROM DIVIDA_PARCELAMENTO_ITEM DPI INNER JOIN DIVIDA_PARCELAMENTO DP "
                + " ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO WHERE DPI.ID_PARCELAMENTO = " + id + " ORDER BY DPI.PARCELA");
        List<Parcela> parcelas = new ArrayList<Parcela>();
        while (rs.next()) {
            Parcela p = new Parcela();
            p.setParcela(rs.getInt("PARCELA"));
            p.setVl_total(rs.getDouble("VL_TOTAL"));
            p.setVencimento(rs.getDate("DT_VENCIMENTO"));
            p.setNosso_numero(rs.getLong("NOSSO_NUMERO"));
            p.setInscricao("1501.01");
            // Takes QTD_PARCELAS, the agreement's count, so the stub shows "01/4" rather than the
            // instalment number alone.
            p.setNumero_parcela(rs.getInt("QTD_PARCELAS"));
            p.setId_pessoa(rs.getInt("ID_PESSOA"));
            parcelas.add(p);
        }
        // The printer runs on the open transaction, so the connection is closed only after emitir
        // returns.
        new RptCarne(c, parcelas, new DlgProgresso((Window) null), null).emitir(true);
        c.close();

        List<JasperPrint> l = impressoes(2);
        // The test does not assume the order of the two prints; the carnê is the one whose texts
        // include its stub label.
        JasperPrint carne = textos(l.get(0)).contains("Canhoto do Contribuinte") ? l.get(0) : l.get(1);
        JasperPrint boletos = carne == l.get(0) ? l.get(1) : l.get(0);

        List<String> barras = codigosBarras(carne);
        List<String> linhas = filtrar(textos(carne), "\\d{11}-\\d( \\d{11}-\\d){3}");
        assertEquals(4, barras.size());
        for (int i = 0; i < 4; i++) {
            conferirArrecadacao(barras.get(i), linhas.get(i));
            // Positions 4 to 15 hold the value in cents: 85,00 gives 00000008500.
            assertEquals("00000008500", barras.get(i).substring(4, 15));
            assertEquals("050", barras.get(i).substring(27, 30));
        }
        assertTrue(textos(carne).contains("01/4"));

        barras = codigosBarras(boletos);
        linhas = filtrar(textos(boletos), "\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}");
        assertEquals(4, barras.size());
        for (int i = 0; i < 4; i++) {
            // Instalment i + 1 must show bank 001, a due date 30 * (i + 1) days ahead and the
            // value 85.0.
            conferirBancario(barras.get(i), linhas.get(i), "001", dias(30 * (i + 1)), 85.0);
        }
        assertTrue(textos(boletos).contains("FERNANDA CARNE ANTIGO"));
        fecharTudo();
    }
}
