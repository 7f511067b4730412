/*
 * Stand-in for the maker's eddydata.boleto library: Caixa Econômica Federal (104), SIGCB layout.
 * Free field: código do beneficiário (6, the account) + its DV + nosso número positions 1-3 +
 * "1" registered or "2" not registered (carteira starting with "1" or "RG" is registered) +
 * positions 4-6 + "4" (issued by the beneficiary) + positions 7-15 + DV of the free field. The
 * printed nosso número is the two type digits and the 15 digits, with its DV. Every DV is module
 * 11 with weights 2 to 9, 10 and 11 giving 0.
 */
package eddydata.boleto;

public class CaixaEconomica extends Banco
{
    public String getNumero()
    {
        return "104";
    }

    public String getNome()
    {
        return "Caixa Econômica Federal";
    }

    public String getCampoLivre(BoletoBean b)
    {
        String beneficiario = zeros(b.getContaCorrente(), 6);
        String nn = zeros(b.getNossoNumero(), 15);
        String livre = beneficiario + modulo11(beneficiario, 9) + nn.substring(0, 3) + registro(b)
            + nn.substring(3, 6) + "4" + nn.substring(6);
        return livre + modulo11(livre, 9);
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String nn = registro(b) + "4" + zeros(b.getNossoNumero(), 15);
        return nn + "-" + modulo11(nn, 9);
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        String beneficiario = zeros(b.getContaCorrente(), 6);
        return zeros(b.getAgencia(), 4) + " / " + beneficiario + "-" + modulo11(beneficiario, 9);
    }

    private static String registro(BoletoBean b)
    {
        String carteira = b.getCarteira() == null ? "" : b.getCarteira().trim().toUpperCase();
        return carteira.startsWith("1") || carteira.startsWith("RG") ? "1" : "2";
    }
}
