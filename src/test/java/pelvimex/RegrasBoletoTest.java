/*
 * Builds slip data with one fixed due date and value and asks each bank class for its barcode,
 * typed line and printed nosso número. It then recomputes the expected check digits in the test
 * with the somaPesos, mod10, fator, crc16 and emv helpers this class inherits. livre runs the
 * checks every bank barcode shares and returns the 25-digit free field, and each bank test
 * compares that field with its own layout.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;

import comum.GuiaArrecadacaoPixServico;

import eddydata.boleto.Banco;
import eddydata.boleto.BancoBrasil;
import eddydata.boleto.BancoReal;
import eddydata.boleto.Bancoob;
import eddydata.boleto.BoletoBean;
import eddydata.boleto.Bradesco;
import eddydata.boleto.CaixaEconomica;
import eddydata.boleto.Hsbc;
import eddydata.boleto.Itau;
import eddydata.boleto.NossaCaixa;
import eddydata.boleto.SantanderBanespa;
import eddydata.febraban.Febraban;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The bank rules the slips rest on, each checked against the published rule computed in the
 * test: bank-code DVs, the due factor, the general DV and typed line of every bank, each bank's
 * free field and nosso-número DV, the FEBRABAN collection barcode and the Pix text's CRC.
 */
public class RegrasBoletoTest extends BoletoTeste {

    /**
     * One due date and value for every bank, so every bank barcode carries the same due factor and
     * value fields.
     */
    private static final String VENCIMENTO = "15/03/2027";
    private static final double VALOR = 1234.56;

    /**
     * Currency 9 is the code for real in a bank barcode; tamanho goes to setNossoNumero along with
     * the number.
     */
    private static BoletoBean bean(String agencia, String conta, String dvConta, String carteira, String nossoNumero, int tamanho) {
        BoletoBean b = new BoletoBean();
        b.setAgencia(agencia);
        b.setContaCorrente(conta);
        b.setDvContaCorrente(dvConta);
        b.setCarteira(carteira);
        b.setMoeda("9");
        b.setDataVencimento(VENCIMENTO);
        b.setValorBoleto(VALOR);
        b.setNossoNumero(nossoNumero, tamanho);
        return b;
    }

    /** Checks the common part and returns the free field. */
    private static String livre(Banco banco, BoletoBean b) throws Exception {
        // Digits 0 to 18 of a 44-digit bank barcode hold the bank, currency, general DV, due
        // factor and value, checked by conferirBancario. The free field is everything from index
        // 19 on.
        String cb = banco.getCodigoBarras(b);
        conferirBancario(cb, banco.getLinhaDigitavel(b), banco.getNumero(), new SimpleDateFormat("dd/MM/yyyy").parse(VENCIMENTO), VALOR);
        return cb.substring(19);
    }

    @Test
    public void digitosDosBancos() {
        Banco[] bancos = {new BancoBrasil(), new SantanderBanespa(), new CaixaEconomica(), new NossaCaixa(), new Bradesco(),
            new Itau(), new BancoReal(), new Hsbc(), new Bancoob()};
        // Each bank's code with its DV, in the same order as the array.
        String[] esperados = {"001-9", "033-7", "104-0", "151-1", "237-2", "341-7", "356-5", "399-9", "756-0"};
        for (int i = 0; i < bancos.length; i++) {
            assertEquals(esperados[i], bancos[i].getNumeroComDigito());
        }
    }

    @Test
    public void fatorDeVencimento() throws Exception {
        // Factor 1000 is 03/07/2000; the count reaches 9999 on 21/02/2025 and starts again at 1000
        // the next day. An empty date gives 0000.
        assertEquals("1000", Banco.fatorVencimento("03/07/2000"));
        assertEquals("9999", Banco.fatorVencimento("21/02/2025"));
        assertEquals("1000", Banco.fatorVencimento("22/02/2025"));
        assertEquals("0000", Banco.fatorVencimento(""));
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        assertEquals(fator(f.parse(VENCIMENTO)), Banco.fatorVencimento(VENCIMENTO));
    }

    @Test
    public void bancoDoBrasil() throws Exception {
        BoletoBean b = bean("1234", "456789", "X", "18", "5400000001201", 7);
        String livre = livre(new BancoBrasil(), b);
        // Nosso número cut to its last 11 digits, then the agency, the account padded to 8 digits
        // and wallet 18.
        assertEquals("00000001201" + "1234" + "00456789" + "18", livre);
        // Module 11 with weights 9 to 2 from the right; the remainder is the DV, 10 is X.
        String nn = "00000001201";
        // i % 8 runs the weights 9 to 2 from the right and starts again after eight digits. For
        // 00000001201 the sum is 1×9 + 2×7 + 1×6 = 29, remainder 7, printed as 00000001201-7.
        int soma = 0;
        for (int i = 0; i < nn.length(); i++) {
            soma += (nn.charAt(nn.length() - 1 - i) - '0') * (9 - i % 8);
        }
        int r = soma % 11;
        assertEquals(nn + "-" + (r == 10 ? "X" : "" + r), new BancoBrasil().getNossoNumeroImpresso(b));
    }

    @Test
    public void bradesco() throws Exception {
        BoletoBean b = bean("4321", "12345", "6", "09", "5400000001202", 7);
        // Agency, wallet, 11-digit nosso número, the account padded to 7 digits, then 0.
        assertEquals("4321" + "09" + "00000001202" + "0012345" + "0", livre(new Bradesco(), b));
        // The DV is taken over the wallet and the number: remainder 0 gives 0, 1 gives P, any
        // other r gives 11 − r.
        int r = somaPesos("09" + "00000001202", 7) % 11;
        assertEquals("09/00000001202-" + (r == 0 ? "0" : r == 1 ? "P" : "" + (11 - r)), new Bradesco().getNossoNumeroImpresso(b));
    }

    @Test
    public void itau() throws Exception {
        BoletoBean b = bean("0057", "12345", "7", "109", "12345678", 7);
        String livre = livre(new Itau(), b);
        // The DAC is a module-10 digit over the agency, account, wallet and nosso número; the
        // field ends with the agency and account, their own module-10 digit and 000.
        int dac = mod10("0057" + "12345" + "109" + "12345678");
        assertEquals("109" + "12345678" + dac + "0057" + "12345" + mod10("005712345") + "000", livre);
        assertEquals("109/12345678-" + dac, new Itau().getNossoNumeroImpresso(b));
    }

    @Test
    public void hsbc() throws Exception {
        BoletoBean b = bean("0001", "1234567", "", "CNR", "5400000001204", 13);
        // 15/03/2027 is day 074 of 2027.
        assertEquals("1234567" + "5400000001204" + "074" + "7" + "2", livre(new Hsbc(), b));
        String nn = "5400000001204";
        // The first DV maps remainders 0 and 1 to 0. The number, that DV and 4 are then added to
        // the code 1234567 and the due date as ddmmyy (150327), and the second DV is the same rule
        // over that sum.
        int r1 = somaPesos(nn, 9) % 11;
        int dv1 = r1 <= 1 ? 0 : 11 - r1;
        long soma = Long.parseLong(nn + dv1 + "4") + 1234567L + 150327L;
        int r2 = somaPesos("" + soma, 9) % 11;
        assertEquals(nn + dv1 + "4" + (r2 <= 1 ? 0 : 11 - r2), new Hsbc().getNossoNumeroImpresso(b));
    }

    @Test
    public void nossaCaixa() throws Exception {
        BoletoBean b = bean("0123", "456789", "0", "13", "1201", 7);
        String livre = livre(new NossaCaixa(), b);
        // 23 digits: 9, nosso número padded to 7, agency, wallet, account and the bank number 151.
        String base = "9" + "0001201" + "0123" + "13" + "456789" + "151";
        assertEquals(base, livre.substring(0, 23));
        // Double digit: the second is module 11 (weights 2 to 7) of the 23 digits and the first,
        // whose remainder is never 1; the first is module 10 of the 23, raised while that happens.
        int d1 = livre.charAt(23) - '0';
        int r = somaPesos(base + d1, 7) % 11;
        assertEquals(false, r == 1);
        assertEquals(r == 0 ? 0 : 11 - r, livre.charAt(24) - '0');
        int primeiro = mod10(base);
        // Starts from the module-10 digit and raises it by one, wrapping 9 to 0, until module 11
        // no longer leaves 1.
        while (somaPesos(base + primeiro, 7) % 11 == 1) {
            primeiro = (primeiro + 1) % 10;
        }
        assertEquals(primeiro, d1);
    }

    @Test
    public void bancoReal() throws Exception {
        BoletoBean b = bean("0501", "6703255", "", "20", "0000000001205", 7);
        String livre = livre(new BancoReal(), b);
        // Agency, account, one module-10 digit over the nosso número, agency and account, then the
        // 13-digit nosso número.
        assertEquals("0501" + "6703255" + mod10("0000000001205" + "0501" + "6703255") + "0000000001205", livre);
    }

    @Test
    public void bancoob() throws Exception {
        BoletoBean b = bean("3069", "8498", "1", "1", "1206", 7);
        String livre = livre(new Bancoob(), b);
        // The agency, the account with its DV padded to 10 (8498 and 1 give 0000084981) and the
        // nosso número padded to 7 are weighted 3, 1, 9, 7 repeating from the left.
        String numero = "3069" + "0000084981" + "0001206";
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            soma += (numero.charAt(i) - '0') * pesos[i % 4];
        }
        int dv = soma % 11 <= 1 ? 0 : 11 - soma % 11;
        // Wallet 1, agency, 01, the client code padded to 7 digits, nosso número, its DV and 001.
        assertEquals("1" + "3069" + "01" + "0084981" + "0001206" + dv + "001", livre);
    }

    @Test
    public void caixa() throws Exception {
        BoletoBean b = bean("1234", "123456", "0", "SR", "540000000120", 15);
        String livre = livre(new CaixaEconomica(), b);
        int dvBenef = dv11(("123456"));
        String nn = "000540000000120";
        // The beneficiary code and its DV, then the 15-digit nosso número split 3/3/9 with 2 and 4
        // between the parts; 6+1+3+1+3+1+9 = 24 digits, closed by their own DV.
        String semDv = "123456" + dvBenef + nn.substring(0, 3) + "2" + nn.substring(3, 6) + "4" + nn.substring(6);
        assertEquals(semDv + dv11(semDv), livre);
        // Printed as 24 followed by the 15 digits, with a DV over all 17.
        assertEquals("24" + nn + "-" + dv11("24" + nn), new CaixaEconomica().getNossoNumeroImpresso(b));
    }

    @Test
    public void santander() throws Exception {
        BoletoBean b = bean("3254", "1234567", "", "101", "5400000001208", 7);
        String livre = livre(new SantanderBanespa(), b);
        // The 13-digit number keeps its last 12 digits; 9 and the code lead, and the DV, 0 and
        // wallet 101 follow.
        String nn = "400000001208";
        assertEquals("9" + "1234567" + nn + dv11(nn) + "0" + "101", livre);
    }

    /** 11 minus the remainder of the weights 2 to 9; 10 and 11 give 0. */
    private static int dv11(String s) {
        int dv = 11 - somaPesos(s, 9) % 11;
        // Remainder 0 gives 11 and remainder 1 gives 10, both mapped to 0; a sum of 35 leaves 2
        // and gives DV 9.
        return dv > 9 ? 0 : dv;
    }

    @Test
    public void arrecadacaoFebraban() throws Exception {
        Febraban fb = new Febraban(null, "1", "PREFEITURA", "1234", "040");
        Date venc = new SimpleDateFormat("dd/MM/yyyy").parse(VENCIMENTO);
        Febraban.Boleto b = fb.add("5400000001209", "PELVIMEX", "1", "1", "9", 85.0, 97.35, false, "2/4", venc, "", ano,
                "Real", "", false);
        String cb = b.getCodigoBarras();
        conferirArrecadacao(cb, b.getLinhaDigitavel());
        // Digits 4 to 14 are the 11-digit value, charged from the document value 97.35, not 85.0.
        assertEquals("00000009735", cb.substring(4, 15));
        // After the company code come the due date as yyyymmdd, the 040 given to the constructor,
        // and the number padded to 14 digits.
        assertEquals("20270315" + "040" + "05400000001209", cb.substring(19));
        // Without a document value the barcode charges the value; a null FEBRABAN code is 0000.
        b = new Febraban(null, "1", "PREFEITURA", null, "050").add("1", "PELVIMEX", "", "", "1", 10.5, 0, false, "1/1", venc, "",
                ano, "Real", "", false);
        assertEquals("00000001050" + "0000", b.getCodigoBarras().substring(4, 19));
    }

    @Test
    public void textoPix() throws Exception {
        // Example of the Banco Central's BR Code manual (static charge, CRC 1D3D).
        String exemplo = "00020126580014br.gov.bcb.pix0136123e4567-e12b-12d1-a456-4266554400005204000053039865802BR"
                + "5913Fulano de Tal6008BRASILIA62070503***6304";
        // The test's own CRC and the service's CRC must both give the manual's value.
        assertEquals("1D3D", crc16(exemplo));
        assertEquals("1D3D", GuiaArrecadacaoPixServico.crc16(exemplo));

        String t = GuiaArrecadacaoPixServico.brCode("12345678000195", "Guia de Divida Ativa", 97.35, "Prefeitura Municipal de São José",
                "São José dos Campos", "0000000000000000000000001");
        // The last four characters are the CRC over everything before them, including the 6304
        // that opens the CRC field.
        assertEquals(crc16(t.substring(0, t.length() - 4)), t.substring(t.length() - 4));
        // The amount is written with a dot and two decimal places.
        assertEquals("97.35", emv(t, "54"));
        // The name is cut to 25 characters, and the city is cut to 15 with its accents removed
        // (São José dos Campos becomes Sao Jose dos Ca).
        assertEquals("Prefeitura Municipal de S", emv(t, "59"));
        assertEquals("Sao Jose dos Ca", emv(t, "60"));
        // Tag 26 nests br.gov.bcb.pix under 00, the 14-character key under 01 and the 20-character
        // description under 02.
        assertEquals("0014br.gov.bcb.pix011412345678000195" + "0220Guia de Divida Ativa", emv(t, "26"));
        // Tag 62 nests the 25-character transaction id under 05.
        assertEquals("05250000000000000000000000001", emv(t, "62"));
    }
}
