/*
 * Stand-in for the maker's eddydata.boleto library: Itaú (341). Free field: carteira (3) + nosso
 * número (8) + DAC + agência (4) + conta (5) + DAC of agência and conta + "000". The DACs are
 * module 10; the one of the nosso número covers agência, conta, carteira and nosso número, or
 * only carteira and nosso número for the carteiras 126, 131, 146, 150 and 168.
 */
package eddydata.boleto;

public class Itau extends Banco
{
    public String getNumero()
    {
        return "341";
    }

    public String getNome()
    {
        return "Banco Itaú";
    }

    public String getCampoLivre(BoletoBean b)
    {
        String agencia = zeros(b.getAgencia(), 4);
        String conta = zeros(b.getContaCorrente(), 5);
        return zeros(b.getCarteira(), 3) + zeros(b.getNossoNumero(), 8) + dacNossoNumero(b) + agencia + conta
            + modulo10(agencia + conta) + "000";
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        return zeros(b.getCarteira(), 3) + "/" + zeros(b.getNossoNumero(), 8) + "-" + dacNossoNumero(b);
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        String agencia = zeros(b.getAgencia(), 4);
        String conta = zeros(b.getContaCorrente(), 5);
        return agencia + " / " + conta + "-" + modulo10(agencia + conta);
    }

    private int dacNossoNumero(BoletoBean b)
    {
        String carteira = zeros(b.getCarteira(), 3);
        String nn = zeros(b.getNossoNumero(), 8);
        if (java.util.Arrays.asList("126", "131", "146", "150", "168").contains(carteira)) {
            return modulo10(carteira + nn);
        }
        return modulo10(zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 5) + carteira + nn);
    }
}
