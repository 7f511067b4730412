/*
 * Holds one installment's values as plain fields with getters and setters and no checks. Until
 * set, the int and double fields are 0 and the others are null.
 */
package pelvimex;

/**
 * Uma parcela de parcelamento a ser impressa em boleto ou carnê: preenchida por DlgBoleto e lida
 * por RptBoleto e RptCarne.
 */
public class Parcela {

    /**
     * This field is separate from numero_parcela, which holds the number of installments; keep the
     * two apart when filling or reading.
     */
    private int parcela;
    private double vl_total;
    private java.sql.Date vencimento;
    /**
     * These are boxed types and stay null until set. Unboxing an unset value into long or int
     * throws NullPointerException.
     */
    private Long nosso_numero;
    private String inscricao;
    private int numero_parcela;
    private Integer id_pessoa;

    public Parcela() {
    }

    public int getParcela() {
        return parcela;
    }

    public void setParcela(int parcela) {
        this.parcela = parcela;
    }

    public double getVl_total() {
        return vl_total;
    }

    public void setVl_total(double vl_total) {
        this.vl_total = vl_total;
    }

    public java.sql.Date getVencimento() {
        return vencimento;
    }

    /**
     * The given Date object itself is kept, not a copy, so changing it later changes what
     * getVencimento returns.
     */
    public void setVencimento(java.sql.Date vencimento) {
        this.vencimento = vencimento;
    }

    public Long getNosso_numero() {
        return nosso_numero;
    }

    public void setNosso_numero(Long nosso_numero) {
        this.nosso_numero = nosso_numero;
    }

    public String getInscricao() {
        return inscricao;
    }

    public void setInscricao(String inscricao) {
        this.inscricao = inscricao;
    }

    /** Quantidade de parcelas do parcelamento. */
    public int getNumero_parcela() {
        return numero_parcela;
    }

    public void setNumero_parcela(int numero_parcela) {
        this.numero_parcela = numero_parcela;
    }

    public Integer getId_pessoa() {
        return id_pessoa;
    }

    public void setId_pessoa(Integer id_pessoa) {
        this.id_pessoa = id_pessoa;
    }
}
