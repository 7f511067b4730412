/*
 * Stand-in for the maker's eddydata.boleto library: Banco do Brasil (001), layout of the
 * convênio of four positions. Free field: nosso número (11, convênio and sequence) + agência (4)
 * + conta (8) + carteira (2). Check digit of the nosso número: module 11 with weights 9 down to
 * 2 from the right, the remainder itself, 10 printed as "X".
 */
package eddydata.boleto;

public class BancoBrasil extends Banco
{
    public String getNumero()
    {
        return "001";
    }

    public String getNome()
    {
        return "Banco do Brasil";
    }

    public String getCampoLivre(BoletoBean b)
    {
        return zeros(b.getNossoNumero(), 11) + zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 8)
            + zeros(b.getCarteira(), 2);
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String nn = zeros(b.getNossoNumero(), 11);
        return nn + "-" + dv(nn);
    }

    /** Module 11, weights 9, 8, ... 2 from the right (then 9 again); remainder 10 is "X". */
    static String dv(String numero)
    {
        int soma = 0;
        int peso = 9;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        int resto = soma % 11;
        return resto == 10 ? "X" : String.valueOf(resto);
    }
}
