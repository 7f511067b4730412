/*
 * Stand-in for the maker's eddydata.boleto library: Bancoob / Sicoob (756). Free field: carteira
 * (1) + cooperativa (4, the agência) + modalidade "01" + código do cliente (7, account and its
 * DV) + nosso número (7) and its DV + parcela "001". DV of the nosso número: weights 3, 1, 9, 7
 * repeated from the left over cooperativa (4), cliente (10) and nosso número (7); remainders 0
 * and 1 give 0, else 11 minus the remainder.
 */
package eddydata.boleto;

public class Bancoob extends Banco
{
    public String getNumero()
    {
        return "756";
    }

    public String getNome()
    {
        return "Sicoob";
    }

    public String getCampoLivre(BoletoBean b)
    {
        return zeros(b.getCarteira(), 1) + zeros(b.getAgencia(), 4) + "01" + cliente(b)
            + zeros(b.getNossoNumero(), 7) + dv(b) + "001";
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        return zeros(b.getNossoNumero(), 7) + "-" + dv(b);
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        return zeros(b.getAgencia(), 4) + " / " + cliente(b);
    }

    private static String cliente(BoletoBean b)
    {
        return zeros(digitos(b.getContaCorrente()) + digitos(b.getDvContaCorrente()), 7);
    }

    private static int dv(BoletoBean b)
    {
        String numero = zeros(b.getAgencia(), 4) + zeros(cliente(b), 10) + zeros(b.getNossoNumero(), 7);
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            soma += (numero.charAt(i) - '0') * pesos[i % 4];
        }
        int resto = soma % 11;
        return resto <= 1 ? 0 : 11 - resto;
    }
}
