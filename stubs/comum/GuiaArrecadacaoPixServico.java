/*
 * Stand-in for the maker's comum library: the bank's Pix charge service, which can't be had
 * here. It reads the organ's Pix settings (GUIA_ARRECADACAO_PIX, organ of the session in
 * pelvimex.Global) and builds, from them and from the charge asked for, the Pix copy-and-paste
 * text (EMV "BR Code": key, value, receiver, city, transaction id taken from the slip's barcode,
 * CRC16) and its QR image, where the service would register the charge and answer them.
 */
package comum;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pelvimex.Global;

public class GuiaArrecadacaoPixServico
{
    private DadosPIX dados;

    /** The organ's Pix settings. */
    public static class DadosPIX
    {
        private String chave;
        private String nomeRecebedor;
        private String cidadeRecebedor;

        public String getChave()
        {
            return chave;
        }

        public String getNomeRecebedor()
        {
            return nomeRecebedor;
        }

        public String getCidadeRecebedor()
        {
            return cidadeRecebedor;
        }
    }

    public GuiaArrecadacaoPixServico(Connection c)
    {
        try {
            PreparedStatement ps = c.prepareStatement("SELECT CHAVE_PIX, NOME_RECEBEDOR, CIDADE_RECEBEDOR "
                + " FROM GUIA_ARRECADACAO_PIX WHERE ID_ORGAO = ?");
            ps.setString(1, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            if (rs.next() && rs.getString(1) != null && rs.getString(1).trim().length() > 0) {
                dados = new DadosPIX();
                dados.chave = rs.getString(1).trim();
                dados.nomeRecebedor = rs.getString(2);
                dados.cidadeRecebedor = rs.getString(3);
            }
            ps.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The organ's Pix settings, or null when it has none. */
    public DadosPIX getDadosPIX()
    {
        return dados;
    }

    /**
     * The charge of a slip: [0] the copy-and-paste text, [1] its QR image; null without Pix
     * settings. The transaction id is the last 25 digits of the slip's barcode.
     */
    public List gerarQrCodeImgOnline(String descricao, int tpPessoa, String cpfCnpj, String nome, double valor,
        String codigoBarras, long expiraSegundos)
    {
        if (dados == null) {
            return null;
        }
        String txid = codigoBarras.length() > 25 ? codigoBarras.substring(codigoBarras.length() - 25) : codigoBarras;
        String texto = brCode(dados.chave, descricao, valor, dados.nomeRecebedor, dados.cidadeRecebedor, txid);
        List guia = new ArrayList();
        guia.add(texto);
        guia.add(UtilTributario.gerarQrCode(texto));
        return guia;
    }

    /** The EMV BR Code of a Pix charge, closed by its CRC16 (CCITT, start FFFF). */
    public static String brCode(String chave, String descricao, double valor, String nome, String cidade, String txid)
    {
        String gui = campo("00", "br.gov.bcb.pix") + campo("01", chave);
        String info = texto(descricao, Math.max(0, 99 - gui.length() - 4));
        String conta = gui + (info.length() > 0 ? campo("02", info) : "");
        String s = campo("00", "01")
            + campo("01", "12")
            + campo("26", conta)
            + campo("52", "0000")
            + campo("53", "986")
            + campo("54", new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(valor))
            + campo("58", "BR")
            + campo("59", texto(nome, 25))
            + campo("60", texto(cidade, 15))
            + campo("62", campo("05", txid))
            + "6304";
        return s + crc16(s);
    }

    /** CRC16-CCITT (polynomial 1021, start FFFF) as four upper-case hex digits. */
    public static String crc16(String s)
    {
        int crc = 0xFFFF;
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return String.format("%04X", crc);
    }

    private static String campo(String id, String valor)
    {
        return id + String.format("%02d", valor.length()) + valor;
    }

    /** Without accents, cut to the room of its field. */
    private static String texto(String s, int maximo)
    {
        if (s == null) {
            return "";
        }
        String t = Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return t.length() > maximo ? t.substring(0, maximo) : t;
    }
}
