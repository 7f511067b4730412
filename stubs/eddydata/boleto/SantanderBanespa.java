/*
 * Stand-in for the maker's eddydata.boleto library: Santander / Banespa (033). Free field: "9" +
 * código do cedente (7, the account) + nosso número (12) and its DV + IOF "0" + carteira (3).
 * DV of the nosso número: module 11 with weights 2 to 9, 10 and 11 giving 0.
 */
package eddydata.boleto;

public class SantanderBanespa extends Banco
{
    public String getNumero()
    {
        return "033";
    }

    public String getNome()
    {
        return "Santander";
    }

    public String getCampoLivre(BoletoBean b)
    {
        return "9" + zeros(b.getContaCorrente(), 7) + nossoNumero(b) + "0" + zeros(b.getCarteira(), 3);
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String nn = nossoNumero(b);
        return nn.substring(0, 12) + "-" + nn.substring(12);
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        return zeros(b.getAgencia(), 4) + " / " + zeros(b.getContaCorrente(), 7);
    }

    private static String nossoNumero(BoletoBean b)
    {
        String nn = zeros(b.getNossoNumero(), 12);
        return nn + modulo11(nn, 9);
    }
}
