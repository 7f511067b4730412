package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.ITFReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.renderers.DataRenderable;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.BeforeClass;

/**
 * Base of the slip tests: an agreement of four instalments made by SQL as
 * the agreement screen leaves it, the organ's FEBRABAN code, two bank accounts, and what a
 * printed slip shows: its texts, its barcodes and QR codes read back from the images (zxing), and
 * the published check-digit rules, computed here on their own.
 */
public abstract class BoletoTeste extends TesteDivida {

    @BeforeClass
    public static void prepararBoletos() throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1001, 'CIDADE DOS BOLETOS', 'SP') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1001, 1001, 'JARDIM DAS GUIAS') ON CONFLICT DO NOTHING");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1001, 1001, 'RUA DO CARNE') ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES (1001, 'IPTU BOLETO', 1, 2, 1) ON CONFLICT DO NOTHING");
        executar("UPDATE CONTABIL_ORGAO SET ID_CIDADE = 1001 WHERE ID_ORGAO = '1' AND ID_CIDADE IS NULL");
        executar("INSERT INTO DIVIDA_CONFIGURACAO (ID_ORGAO) VALUES ('1') ON CONFLICT DO NOTHING");
        executar("UPDATE DIVIDA_CONFIGURACAO SET FEBRABAN = 1234 WHERE ID_ORGAO = '1'");
        executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO, BOLETO_LOCAL_PAGTO_1, "
                + " BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO) VALUES (1001, 'BANCO DO BRASIL', '001', '1234', '3', "
                + " '00456789', 'X', 'NÃO RECEBER APÓS 30 DIAS DO VENCIMENTO', 'PAGÁVEL EM QUALQUER BANCO ATÉ O VENCIMENTO', "
                + " 'APÓS O VENCIMENTO SOMENTE NO BANCO DO BRASIL', '18', 'DM') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, CORPO_BOLETO, BOLETO_LOCAL_PAGTO_1, "
                + " BOLETO_LOCAL_PAGTO_2, BOLETO_CARTEIRA, BOLETO_ESPECIE_DOCUMENTO) VALUES (1002, 'BRADESCO', '237', '4321', '0', "
                + " '0012345', '6', 'NÃO RECEBER APÓS 30 DIAS DO VENCIMENTO', 'PAGÁVEL PREFERENCIALMENTE NO BRADESCO', '', '09', 'RC') "
                + " ON CONFLICT DO NOTHING");
        Global.febraban = 1234;
    }

    /** The fine and interest percentages of the band holding a number of days late. */
    protected static double[] banda(long dias) throws Exception {
        return new double[]{
            Double.parseDouble(valor("SELECT MULTA FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 1 AND " + dias + " BETWEEN INICIAL AND FINAL")),
            Double.parseDouble(valor("SELECT JUROS FROM JUROS_MULTA WHERE ID_EXERCICIO = " + ano + " AND ID_DIVISAO = 1 AND " + dias + " BETWEEN INICIAL AND FINAL"))};
    }

    /**
     * A debtor with a debt of two parcels (100 + 240) at an address, and the agreement of that
     * debt in four instalments of 85,00 due 30, 60, 90 and 120 days from today, as the agreement
     * screen writes it (instalments with their nosso número, split by debt type, items and debt
     * marked parcelled). Returns the agreement's number.
     */
    protected static int parcelamento(int id, String nome, String inscricao) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, TP_PESSOA) VALUES (" + id + ", '" + nome + "', '123.456.789-09', 1)");
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, DT_CORRECAO, VL_TOTAL, QTD_PARCELAS) "
                + " VALUES (" + id + ", " + id + ", 1001, " + (ano - 1) + ", '" + inscricao + "', '" + (ano - 1) + "-01-02', CURRENT_DATE, 340, 2)");
        executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) "
                + " VALUES (" + (id * 10 + 1) + ", " + id + ", " + id + ", 1, '" + (ano - 1) + "-03-10', 100, 0, 0, 0, 100), "
                + " (" + (id * 10 + 2) + ", " + id + ", " + id + ", 2, '" + (ano - 1) + "-04-10', 200, 0, 0, 0, 200)");
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP, "
                + " ID_CIDADE_C, ID_LOGRADOURO_C, ID_BAIRRO_C, NUMERO_C, CEP_C) VALUES (" + id + ", " + id + ", '" + inscricao + "', 1001, "
                + " 1001, 1001, 1001, 55, '13100000', 1001, 1001, 1001, 77, '13100001')");

        Connection c = acesso.novaTransacao();
        int idParcelamento = sequencia(c, "id_parcelamento_seq");
        c.createStatement().executeUpdate("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, TIPO_PAGAMENTO, DT_PARCELAMENTO, "
                + " VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, QTD_PARCELAS, VL_TOTAL, FORMA_PARCELAMENTO, QUITADO) VALUES ("
                + idParcelamento + ", " + id + ", 2, CURRENT_DATE, 300, 20, 8, 12, 0, 4, 340, 0, 0)");
        for (int p = 1; p <= 4; p++) {
            int item = sequencia(c, "id_parcelamento_item_seq");
            long nossoNumero = Long.parseLong("540" + String.format("%08d", item) + String.format("%02d", p));
            c.createStatement().executeUpdate("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, "
                    + " DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, ID_PESSOA, NOSSO_NUMERO, VL_PAGO) VALUES ("
                    + item + ", " + idParcelamento + ", " + p + ", CURRENT_DATE + " + (30 * p) + ", 75, 5, 2, 3, 0, 85, " + id + ", "
                    + nossoNumero + ", 0)");
            c.createStatement().executeUpdate("INSERT INTO DIVIDA_PARCELAMENTO_TIPO (ID_PARCELAMENTO_TIPO, ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM, "
                    + " ID_TIPO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, ID_PESSOA) VALUES ("
                    + sequencia(c, "id_parcelamento_tipo_seq") + ", " + idParcelamento + ", " + item + ", 1001, 75, 5, 2, 3, 0, 85, " + id + ")");
        }
        c.createStatement().executeUpdate("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, VL_CORRECAO_ORIGEM = VL_CORRECAO, "
                + " VL_MULTA_ORIGEM = VL_MULTA, VL_JUROS_ORIGEM = VL_JUROS, VL_TOTAL_ORIGEM = VL_TOTAL, VL_CORRECAO = 10, VL_MULTA = 4, "
                + " VL_JUROS = 6, VL_TOTAL = VL_PRINCIPAL + 20, ID_PARCELAMENTO = " + idParcelamento + ", PARCELADO = 1 WHERE ID_DIVIDA = " + id);
        c.createStatement().executeUpdate("UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA = " + id);
        c.commit();
        c.close();
        return idParcelamento;
    }

    private static int sequencia(Connection c, String nome) throws Exception {
        ResultSet rs = c.createStatement().executeQuery("SELECT nextval('" + nome + "')");
        rs.next();
        return rs.getInt(1);
    }

    /** Searches the Carnê or Boleto dialog by "Nº Parcelamento" (0) or "Devedor" (1), as Enter in its box does. */
    protected static void pesquisar(Window dlg, final int buscarPor, String busca) throws Exception {
        final JComboBox combo = campo(dlg, "txtBuscarPor");
        naEdt(new Runnable() {
            public void run() {
                combo.setSelectedIndex(buscarPor);
            }
        });
        escrever(dlg, "txtBusca", busca);
        tecla(dlg, "txtBusca", KeyEvent.VK_ENTER);
    }

    /** The report of the viewer now open (waiting for it); the viewer is closed. */
    protected static JasperPrint impressao() throws Exception {
        return impressoes(1).get(0);
    }

    /** The reports of the viewers open once n are showing; the viewers are closed. */
    protected static List<JasperPrint> impressoes(int n) throws Exception {
        List<JasperViewer> abertos = new ArrayList<JasperViewer>();
        for (int t = 0; t < 300 && abertos.size() < n; t++) {
            Thread.sleep(100);
            abertos.clear();
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isShowing()) {
                    abertos.add((JasperViewer) w);
                }
            }
        }
        assertEquals(n, abertos.size());
        List<JasperPrint> l = new ArrayList<JasperPrint>();
        for (JasperViewer v : abertos) {
            l.add(fecharVisualizador(v));
        }
        return l;
    }

    /** Images of a report, in the order printed. */
    protected static List<BufferedImage> imagens(JasperPrint jp) throws Exception {
        List<JRPrintImage> l = new ArrayList<JRPrintImage>();
        for (JRPrintPage p : jp.getPages()) {
            elementos(p.getElements(), null, l);
        }
        List<BufferedImage> imgs = new ArrayList<BufferedImage>();
        for (JRPrintImage i : l) {
            if (i.getRenderer() instanceof DataRenderable) {
                byte[] dados = ((DataRenderable) i.getRenderer()).getData(DefaultJasperReportsContext.getInstance());
                imgs.add(ImageIO.read(new ByteArrayInputStream(dados)));
            }
        }
        return imgs;
    }

    private static BinaryBitmap bitmap(BufferedImage img) {
        int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)));
    }

    /** The 44-digit barcodes (interleaved 2 of 5) read from the images of a report. */
    protected static List<String> codigosBarras(JasperPrint jp) throws Exception {
        Map<DecodeHintType, Object> dicas = new HashMap<DecodeHintType, Object>();
        dicas.put(DecodeHintType.ALLOWED_LENGTHS, new int[]{44});
        dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<String> l = new ArrayList<String>();
        for (BufferedImage img : imagens(jp)) {
            if (img.getWidth() > 3 * img.getHeight()) {
                l.add(new ITFReader().decode(bitmap(img), dicas).getText());
            }
        }
        return l;
    }

    /** The texts of the QR codes read from the images of a report. */
    protected static List<String> qrCodes(JasperPrint jp) throws Exception {
        List<String> l = new ArrayList<String>();
        for (BufferedImage img : imagens(jp)) {
            if (img.getWidth() == img.getHeight() && img.getWidth() > 20) {
                l.add(new QRCodeReader().decode(bitmap(img)).getText());
            }
        }
        return l;
    }

    /** The texts of a report that match a pattern. */
    protected static List<String> filtrar(List<String> textos, String regex) {
        List<String> l = new ArrayList<String>();
        for (String t : textos) {
            if (t != null && t.matches(regex)) {
                l.add(t);
            }
        }
        return l;
    }

    // ----- The published rules, computed here on their own -----

    /** FEBRABAN module 10: weights 2, 1, 2... from the right; products over 9 count their digits. */
    protected static int mod10(String s) {
        int soma = 0;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(s.length() - 1 - i) - '0';
            int p = d * (i % 2 == 0 ? 2 : 1);
            soma += p / 10 + p % 10;
        }
        return (10 - soma % 10) % 10;
    }

    /** Sum of the digits times 2, 3, ... max, 2, 3... from the right. */
    protected static int somaPesos(String s, int max) {
        int soma = 0;
        for (int i = 0; i < s.length(); i++) {
            soma += (s.charAt(s.length() - 1 - i) - '0') * (2 + i % (max - 1));
        }
        return soma;
    }

    /** Bank slip general DV: module 11, weights 2 to 9; results 0, 10 and 11 become 1. */
    protected static int dvGeralBancario(String cb44) {
        String semDv = cb44.substring(0, 4) + cb44.substring(5);
        int dv = 11 - somaPesos(semDv, 9) % 11;
        return dv == 0 || dv == 10 || dv == 11 ? 1 : dv;
    }

    /** Due factor: days since 07/10/1997, restarting at 1000 on 22/02/2025. */
    protected static String fator(Date venc) {
        long dias = Math.round((venc.getTime() - new java.util.GregorianCalendar(1997, java.util.Calendar.OCTOBER, 7).getTimeInMillis()) / 86400000.0);
        if (dias >= 10000) {
            dias = 1000 + (dias - 10000) % 9000;
        }
        return String.format("%04d", dias);
    }

    /** Checks a bank slip: general DV, the three field DVs of the typed line and that the line holds the barcode. */
    protected static void conferirBancario(String cb, String linha, String banco, Date venc, double valor) {
        assertEquals(44, cb.length());
        assertEquals(banco + "9", cb.substring(0, 4));
        assertEquals("DV geral de " + cb, dvGeralBancario(cb), cb.charAt(4) - '0');
        assertEquals(fator(venc), cb.substring(5, 9));
        assertEquals(String.format("%010d", Math.round(valor * 100)), cb.substring(9, 19));
        String digitos = linha.replaceAll("[^0-9]", "");
        assertEquals(47, digitos.length());
        String c1 = digitos.substring(0, 9), c2 = digitos.substring(10, 20), c3 = digitos.substring(21, 31);
        assertEquals("DV do campo 1 de " + linha, mod10(c1), digitos.charAt(9) - '0');
        assertEquals("DV do campo 2 de " + linha, mod10(c2), digitos.charAt(20) - '0');
        assertEquals("DV do campo 3 de " + linha, mod10(c3), digitos.charAt(31) - '0');
        assertEquals(cb, c1.substring(0, 4) + digitos.charAt(32) + digitos.substring(33) + c1.substring(4) + c2 + c3);
        assertTrue(linha.matches("\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}"));
    }

    /**
     * Checks a FEBRABAN collection barcode (value identifier 6: DVs by module 10) and its typed
     * line of four blocks of 11 digits with their DVs.
     */
    protected static void conferirArrecadacao(String cb, String linha) {
        assertEquals(44, cb.length());
        assertEquals("816", cb.substring(0, 3));
        assertEquals("DV geral de " + cb, mod10(cb.substring(0, 3) + cb.substring(4)), cb.charAt(3) - '0');
        assertEquals("1234", cb.substring(15, 19));
        String digitos = linha.replaceAll("[^0-9]", "");
        assertEquals(48, digitos.length());
        StringBuilder sem = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            String bloco = digitos.substring(i * 12, i * 12 + 11);
            assertEquals("DV do bloco " + (i + 1) + " de " + linha, mod10(bloco), digitos.charAt(i * 12 + 11) - '0');
            sem.append(bloco);
        }
        assertEquals(cb, sem.toString());
    }

    /** CRC16 CCITT (polynomial 1021, start FFFF) of the Pix text. */
    protected static String crc16(String s) throws Exception {
        int crc = 0xFFFF;
        for (byte b : s.getBytes("UTF-8")) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i)) & 1) == 1;
                boolean c15 = ((crc >> 15) & 1) == 1;
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= 0x1021;
                }
            }
        }
        return String.format("%04X", crc & 0xFFFF);
    }

    /** The value of a top-level field of an EMV text (id + 2-digit length + value). */
    protected static String emv(String texto, String id) {
        int i = 0;
        while (i + 4 <= texto.length()) {
            String campo = texto.substring(i, i + 2);
            int n = Integer.parseInt(texto.substring(i + 2, i + 4));
            if (campo.equals(id)) {
                return texto.substring(i + 4, i + 4 + n);
            }
            i += 4 + n;
        }
        return null;
    }
}
