/*
 * Stand-in for the maker's eddydata.boleto library: Bradesco (237). Free field: agência (4) +
 * carteira (2) + nosso número (11) + conta (7) + "0". Check digit of the nosso número: module 11
 * with weights 2 to 7 over carteira and nosso número; remainder 0 gives "0", remainder 1 gives
 * "P", else 11 minus the remainder.
 */
package eddydata.boleto;

public class Bradesco extends Banco
{
    public String getNumero()
    {
        return "237";
    }

    public String getNome()
    {
        return "Bradesco";
    }

    public String getCampoLivre(BoletoBean b)
    {
        return zeros(b.getAgencia(), 4) + zeros(b.getCarteira(), 2) + zeros(b.getNossoNumero(), 11)
            + zeros(b.getContaCorrente(), 7) + "0";
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String carteira = zeros(b.getCarteira(), 2);
        String nn = zeros(b.getNossoNumero(), 11);
        int resto = soma(carteira + nn, 7) % 11;
        return carteira + "/" + nn + "-" + (resto == 0 ? "0" : resto == 1 ? "P" : String.valueOf(11 - resto));
    }
}
