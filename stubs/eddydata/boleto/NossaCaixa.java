/*
 * Stand-in for the maker's eddydata.boleto library: Nossa Caixa (151). Free field: "9" + nosso
 * número (7) + agência (4) + modalidade (2, the carteira) + conta (6) + "151" + two control
 * digits: the first module 10 of the 23 digits, the second module 11 with weights 2 to 7 of the
 * 24; a remainder of 1 raises the first by one (10 becomes 0) and the second is computed again.
 * Check digit of the printed nosso número: module 11 with weights 2 to 9 (10 and 11 give 0).
 */
package eddydata.boleto;

public class NossaCaixa extends Banco
{
    public String getNumero()
    {
        return "151";
    }

    public String getNome()
    {
        return "Nossa Caixa";
    }

    public String getCampoLivre(BoletoBean b)
    {
        String base = "9" + zeros(b.getNossoNumero(), 7) + zeros(b.getAgencia(), 4) + zeros(b.getCarteira(), 2)
            + zeros(b.getContaCorrente(), 6) + getNumero();
        return base + duploDigito(base);
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String nn = zeros(b.getNossoNumero(), 7);
        return nn + "-" + modulo11(nn, 9);
    }

    static String duploDigito(String numero)
    {
        int d1 = modulo10(numero);
        while (true) {
            int resto = soma(numero + d1, 7) % 11;
            if (resto == 1) {
                d1 = (d1 + 1) % 10;
                continue;
            }
            return "" + d1 + (resto == 0 ? 0 : 11 - resto);
        }
    }
}
