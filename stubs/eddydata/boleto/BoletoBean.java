/*
 * Stand-in for the maker's eddydata.boleto library: the values of one bank slip, as the caller
 * sets them (account, dates as dd/MM/yyyy, nosso número, payer, instructions, value). The bank
 * classes compute from them the check digits, barcode and typed line.
 */
package eddydata.boleto;

public class BoletoBean
{
    private String agencia;
    private String dvAgencia;
    private String contaCorrente;
    private String dvContaCorrente;
    private String moeda;
    private String cedente;
    private String carteira;
    private double acrescimo;
    private String localPagamento;
    private String localPagamento2;
    private String instrucao1;
    private String instrucao2;
    private String instrucao3;
    private String instrucao4;
    private String instrucao5;
    private String especieDocumento;
    private String dataDocumento;
    private String dataProcessamento;
    private String dataVencimento;
    private String nomeSacado;
    private String enderecoSacado;
    private String bairroSacado;
    private String cidadeSacado;
    private String ufSacado;
    private String cepSacado;
    private String cpfSacado;
    private String documento;
    private String parcela;
    private double valorBoleto;
    private String nossoNumero;

    public BoletoBean()
    {
    }

    /** Keeps the nosso número left-padded with zeros to tamanho digits ("null" counts as no digits). */
    public void setNossoNumero(String numero, int tamanho)
    {
        String d = numero == null ? "" : numero.replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        for (int i = d.length(); i < tamanho; i++) {
            sb.append('0');
        }
        this.nossoNumero = sb.append(d).toString();
    }

    public String getNossoNumero()
    {
        return nossoNumero;
    }

    public String getAgencia()
    {
        return agencia;
    }

    public void setAgencia(String agencia)
    {
        this.agencia = agencia;
    }

    public String getDvAgencia()
    {
        return dvAgencia;
    }

    public void setDvAgencia(String dvAgencia)
    {
        this.dvAgencia = dvAgencia;
    }

    public String getContaCorrente()
    {
        return contaCorrente;
    }

    public void setContaCorrente(String contaCorrente)
    {
        this.contaCorrente = contaCorrente;
    }

    public String getDvContaCorrente()
    {
        return dvContaCorrente;
    }

    public void setDvContaCorrente(String dvContaCorrente)
    {
        this.dvContaCorrente = dvContaCorrente;
    }

    public String getMoeda()
    {
        return moeda;
    }

    public void setMoeda(String moeda)
    {
        this.moeda = moeda;
    }

    public String getCedente()
    {
        return cedente;
    }

    public void setCedente(String cedente)
    {
        this.cedente = cedente;
    }

    public String getCarteira()
    {
        return carteira;
    }

    public void setCarteira(String carteira)
    {
        this.carteira = carteira;
    }

    public double getAcrescimo()
    {
        return acrescimo;
    }

    public void setAcrescimo(double acrescimo)
    {
        this.acrescimo = acrescimo;
    }

    public String getLocalPagamento()
    {
        return localPagamento;
    }

    public void setLocalPagamento(String localPagamento)
    {
        this.localPagamento = localPagamento;
    }

    public String getLocalPagamento2()
    {
        return localPagamento2;
    }

    public void setLocalPagamento2(String localPagamento2)
    {
        this.localPagamento2 = localPagamento2;
    }

    public String getInstrucao1()
    {
        return instrucao1;
    }

    public void setInstrucao1(String instrucao1)
    {
        this.instrucao1 = instrucao1;
    }

    public String getInstrucao2()
    {
        return instrucao2;
    }

    public void setInstrucao2(String instrucao2)
    {
        this.instrucao2 = instrucao2;
    }

    public String getInstrucao3()
    {
        return instrucao3;
    }

    public void setInstrucao3(String instrucao3)
    {
        this.instrucao3 = instrucao3;
    }

    public String getInstrucao4()
    {
        return instrucao4;
    }

    public void setInstrucao4(String instrucao4)
    {
        this.instrucao4 = instrucao4;
    }

    public String getInstrucao5()
    {
        return instrucao5;
    }

    public void setInstrucao5(String instrucao5)
    {
        this.instrucao5 = instrucao5;
    }

    public String getEspecieDocumento()
    {
        return especieDocumento;
    }

    public void setEspecieDocumento(String especieDocumento)
    {
        this.especieDocumento = especieDocumento;
    }

    public String getDataDocumento()
    {
        return dataDocumento;
    }

    public void setDataDocumento(String dataDocumento)
    {
        this.dataDocumento = dataDocumento;
    }

    public String getDataProcessamento()
    {
        return dataProcessamento;
    }

    public void setDataProcessamento(String dataProcessamento)
    {
        this.dataProcessamento = dataProcessamento;
    }

    public String getDataVencimento()
    {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento)
    {
        this.dataVencimento = dataVencimento;
    }

    public String getNomeSacado()
    {
        return nomeSacado;
    }

    public void setNomeSacado(String nomeSacado)
    {
        this.nomeSacado = nomeSacado;
    }

    public String getEnderecoSacado()
    {
        return enderecoSacado;
    }

    public void setEnderecoSacado(String enderecoSacado)
    {
        this.enderecoSacado = enderecoSacado;
    }

    public String getBairroSacado()
    {
        return bairroSacado;
    }

    public void setBairroSacado(String bairroSacado)
    {
        this.bairroSacado = bairroSacado;
    }

    public String getCidadeSacado()
    {
        return cidadeSacado;
    }

    public void setCidadeSacado(String cidadeSacado)
    {
        this.cidadeSacado = cidadeSacado;
    }

    public String getUfSacado()
    {
        return ufSacado;
    }

    public void setUfSacado(String ufSacado)
    {
        this.ufSacado = ufSacado;
    }

    public String getCepSacado()
    {
        return cepSacado;
    }

    public void setCepSacado(String cepSacado)
    {
        this.cepSacado = cepSacado;
    }

    public String getCpfSacado()
    {
        return cpfSacado;
    }

    public void setCpfSacado(String cpfSacado)
    {
        this.cpfSacado = cpfSacado;
    }

    public String getDocumento()
    {
        return documento;
    }

    public void setDocumento(String documento)
    {
        this.documento = documento;
    }

    public String getParcela()
    {
        return parcela;
    }

    public void setParcela(String parcela)
    {
        this.parcela = parcela;
    }

    public double getValorBoleto()
    {
        return valorBoleto;
    }

    public void setValorBoleto(double valorBoleto)
    {
        this.valorBoleto = valorBoleto;
    }
}
