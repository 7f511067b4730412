/*
 * Stand-in for the maker's eddydata.boleto library: the bank slips of one bank, laid out by the
 * template this package ships (/eddydata/boleto/boleto.jasper, compiled from
 * src/main/resources/eddydata/boleto/boleto.jrxml). The bank's rules are applied when the slips
 * are filled; the barcode (interleaved 2 of 5) is drawn by com.google.zxing.
 */
package eddydata.boleto;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.ITFWriter;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class Relatorio
{
    private Banco banco;
    private int tipo;
    private List<BoletoBean> boletos = new ArrayList<BoletoBean>();

    /** tipo is the layout; 1, the slip with the payer's receipt, is the one this package has. */
    public Relatorio(Banco banco, int tipo)
    {
        this.banco = banco;
        this.tipo = tipo;
    }

    public void addBoleto(BoletoBean b)
    {
        boletos.add(b);
    }

    /** One row per slip, with what the template prints. */
    public List<Map<String, ?>> getRelatorio()
    {
        List<Map<String, ?>> linhas = new ArrayList<Map<String, ?>>();
        for (BoletoBean b : boletos) {
            Map<String, Object> m = new HashMap<String, Object>();
            String codigo = banco.getCodigoBarras(b);
            m.put("banco", banco.getNome());
            m.put("codigo_banco", banco.getNumeroComDigito());
            m.put("linha_digitavel", banco.getLinhaDigitavel(b));
            m.put("barras", imagemBarras(codigo));
            m.put("local_pagamento", b.getLocalPagamento());
            m.put("local_pagamento2", b.getLocalPagamento2());
            m.put("vencimento", b.getDataVencimento());
            m.put("cedente", b.getCedente());
            m.put("agencia_codigo", banco.getAgenciaCodigoCedente(b));
            m.put("data_documento", b.getDataDocumento());
            m.put("documento", b.getDocumento());
            m.put("especie_documento", b.getEspecieDocumento());
            m.put("data_processamento", b.getDataProcessamento());
            m.put("nosso_numero", banco.getNossoNumeroImpresso(b));
            m.put("carteira", b.getCarteira());
            m.put("parcela", b.getParcela());
            m.put("valor", b.getValorBoleto());
            m.put("acrescimo", b.getAcrescimo());
            m.put("instrucoes", juntar(b.getInstrucao1(), b.getInstrucao2(), b.getInstrucao3(), b.getInstrucao4(),
                b.getInstrucao5()));
            m.put("sacado", b.getNomeSacado());
            m.put("endereco_sacado", b.getEnderecoSacado());
            m.put("bairro_sacado", b.getBairroSacado());
            m.put("cidade_sacado", b.getCidadeSacado());
            m.put("uf_sacado", b.getUfSacado());
            m.put("cep_sacado", b.getCepSacado());
            m.put("cpf_sacado", b.getCpfSacado());
            linhas.add(m);
        }
        return linhas;
    }

    public JasperPrint getJasperPrint() throws JRException
    {
        InputStream modelo = getClass().getResourceAsStream("/eddydata/boleto/boleto.jasper");
        if (modelo == null) {
            throw new JRException("Modelo /eddydata/boleto/boleto.jasper não encontrado.");
        }
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
        return JasperFillManager.fillReport(modelo, parametros, new JRMapCollectionDataSource(getRelatorio()));
    }

    /** The barcode of a slip as interleaved 2 of 5, two pixels a module. */
    public static Image imagemBarras(String codigo)
    {
        BitMatrix m = new ITFWriter().encode(codigo, BarcodeFormat.ITF, 0, 60);
        int largura = m.getWidth() * 2;
        BufferedImage img = new BufferedImage(largura, m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < largura; x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x / 2, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return img;
    }

    private static String juntar(String... linhas)
    {
        StringBuilder sb = new StringBuilder();
        for (String l : linhas) {
            if (l != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(l);
            }
        }
        return sb.toString();
    }
}
