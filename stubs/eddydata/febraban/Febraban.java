/*
 * Stand-in for the maker's eddydata.febraban library: the FEBRABAN collection ("arrecadação")
 * carnê. For each instalment added it computes the 44-digit barcode: "8" (collection) + segment
 * + value identifier "6" (value in reais, DVs by module 10) + general DV + value (11 digits, in
 * cents) + the organ's FEBRABAN code (4) + a free field of 25 digits: due date as yyyyMMdd (8),
 * the caller's three-digit code (3) and the nosso número (14). The typed line is the barcode in
 * four blocks of 11 digits, each followed by its module-10 DV (48 digits). The stubs are laid out
 * by the template of the chosen model, shipped under /eddydata/febraban/.
 */
package eddydata.febraban;

import eddydata.boleto.Relatorio;

import java.awt.Image;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class Febraban
{
    /** Value identifier: real value in reais, check digits by module 10. */
    public static final String IDENTIFICADOR_VALOR = "6";

    private Image logo;
    private String segmento;
    private String nomeOrgao;
    private String codigoFebraban;
    private String codigo;
    private FebrabanModelo modelo;
    private List<Boleto> boletos = new ArrayList<Boleto>();

    public Febraban(Image logo, String segmento, String nomeOrgao, String codigoFebraban, String codigo)
    {
        this(logo, segmento, nomeOrgao, codigoFebraban, codigo, FebrabanModelo.PELVIMEX);
    }

    /**
     * codigoFebraban is the organ's code, left-padded with zeros to 4 digits (null gives "0000");
     * codigo is the caller's three-digit code that goes into the free field.
     */
    public Febraban(Image logo, String segmento, String nomeOrgao, String codigoFebraban, String codigo,
        FebrabanModelo modelo)
    {
        this.logo = logo;
        this.segmento = segmento;
        this.nomeOrgao = nomeOrgao;
        this.codigoFebraban = zeros(codigoFebraban, 4);
        this.codigo = zeros(codigo, 3);
        this.modelo = modelo;
    }

    /** Adds an instalment charged at its due date. */
    public Boleto add(String nossoNumero, String sistema, String inscricao, String inscricao2, String documento,
        double valor, double valorDocumento, boolean parcelaUnica, String parcela, Date vencimento,
        String localPagamento, int exercicio, String especieMoeda, String instrucoes, boolean agrupado)
    {
        return add(nossoNumero, sistema, inscricao, inscricao2, documento, valor, valorDocumento, parcelaUnica,
            parcela, vencimento, localPagamento, exercicio, especieMoeda, instrucoes, 0, 0, agrupado, 0, 0, 0, 0);
    }

    /**
     * Adds an instalment with the fine and interest for a later due date and the split of its
     * value. The amount charged (in the barcode) is valorDocumento, or valor when that is 0.
     */
    public Boleto add(String nossoNumero, String sistema, String inscricao, String inscricao2, String documento,
        double valor, double valorDocumento, boolean parcelaUnica, String parcela, Date vencimento,
        String localPagamento, int exercicio, String especieMoeda, String instrucoes, double multaAtraso,
        double jurosAtraso, boolean agrupado, double vlCorrecao, double vlMulta, double vlJuros, double vlPrincipal)
    {
        Boleto b = new Boleto();
        b.nossoNumero = nossoNumero;
        b.sistema = sistema;
        b.inscricao = inscricao;
        b.inscricao2 = inscricao2;
        b.documento = documento;
        b.valor = valor;
        b.valorDocumento = valorDocumento != 0 ? valorDocumento : valor;
        b.parcelaUnica = parcelaUnica;
        b.parcela = parcela;
        b.vencimento = vencimento;
        b.localPagamento = localPagamento;
        b.exercicio = exercicio;
        b.especieMoeda = especieMoeda;
        b.instrucoes = instrucoes;
        b.multaAtraso = multaAtraso;
        b.jurosAtraso = jurosAtraso;
        b.agrupado = agrupado;
        b.vlCorrecao = vlCorrecao;
        b.vlMulta = vlMulta;
        b.vlJuros = vlJuros;
        b.vlPrincipal = vlPrincipal;

        String semDv = "8" + segmento + IDENTIFICADOR_VALOR
            + zeros(String.valueOf(Math.round(b.valorDocumento * 100)), 11) + codigoFebraban
            + (vencimento == null ? "00000000" : new SimpleDateFormat("yyyyMMdd").format(vencimento))
            + codigo + zeros(nossoNumero, 14);
        b.codigoBarras = semDv.substring(0, 3) + modulo10(semDv) + semDv.substring(3);
        StringBuilder linha = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            String bloco = b.codigoBarras.substring(i * 11, i * 11 + 11);
            linha.append(i == 0 ? "" : " ").append(bloco).append('-').append(modulo10(bloco));
        }
        b.linhaDigitavel = linha.toString();
        boletos.add(b);
        return b;
    }

    /** The stubs as rows of the carnê template (Febraban.jasper / Febraban_qr.jasper). */
    public Collection<Map<String, ?>> getRelatorio()
    {
        List<Map<String, ?>> linhas = new ArrayList<Map<String, ?>>();
        for (Boleto b : boletos) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("orgao", nomeOrgao);
            m.put("nosso_numero", b.nossoNumero);
            m.put("inscricao", b.inscricao);
            m.put("documento", b.documento);
            m.put("parcela", b.parcela);
            m.put("vencimento", b.vencimento);
            m.put("exercicio", b.exercicio);
            m.put("especie_moeda", b.especieMoeda);
            m.put("local_pagamento", b.localPagamento);
            m.put("instrucoes", b.instrucoes);
            m.put("valor", b.valor);
            m.put("multa_atraso", b.multaAtraso);
            m.put("juros_atraso", b.jurosAtraso);
            m.put("valor_documento", b.valorDocumento);
            m.put("vl_principal", b.vlPrincipal);
            m.put("vl_correcao", b.vlCorrecao);
            m.put("vl_multa", b.vlMulta);
            m.put("vl_juros", b.vlJuros);
            m.put("linha_digitavel", b.linhaDigitavel);
            m.put("barras", Relatorio.imagemBarras(b.codigoBarras));
            m.put("qr_code", b.qrCode);
            linhas.add(m);
        }
        return linhas;
    }

    /** The whole carnê filled with the model's template. */
    public JasperPrint getJasperPrint() throws JRException
    {
        InputStream is = getClass().getResourceAsStream(modelo.getModelo());
        if (is == null) {
            throw new JRException("Modelo " + modelo.getModelo() + " não encontrado.");
        }
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("logo", logo);
        parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
        return JasperFillManager.fillReport(is, parametros, new JRMapCollectionDataSource(getRelatorio()));
    }

    /** Module 10 of the collection barcode: weights 2 and 1 from the right, products added digit by digit. */
    public static int modulo10(String numero)
    {
        return eddydata.boleto.Banco.modulo10(numero);
    }

    private static String zeros(String s, int n)
    {
        String d = s == null ? "" : s.replaceAll("[^0-9]", "");
        if (d.length() > n) {
            return d.substring(d.length() - n);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = d.length(); i < n; i++) {
            sb.append('0');
        }
        return sb.append(d).toString();
    }

    /** One instalment added to the carnê. */
    public class Boleto
    {
        private String nossoNumero;
        private String sistema;
        private String inscricao;
        private String inscricao2;
        private String documento;
        private double valor;
        private double valorDocumento;
        private boolean parcelaUnica;
        private String parcela;
        private Date vencimento;
        private String localPagamento;
        private int exercicio;
        private String especieMoeda;
        private String instrucoes;
        private double multaAtraso;
        private double jurosAtraso;
        private boolean agrupado;
        private double vlCorrecao;
        private double vlMulta;
        private double vlJuros;
        private double vlPrincipal;
        private String codigoBarras;
        private String linhaDigitavel;
        private Image qrCode;

        /** The 44-digit barcode. */
        public String getCodigoBarras()
        {
            return codigoBarras;
        }

        /** The 48-digit typed line, four blocks "11 digits-DV". */
        public String getLinhaDigitavel()
        {
            return linhaDigitavel;
        }

        /** The Pix QR code printed on the stub by the QR model (null prints none). */
        public void setQrCode(Image qrCode)
        {
            this.qrCode = qrCode;
        }
    }
}
