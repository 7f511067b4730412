/*
 * Stand-in for the maker's eddydata.boleto library: Banco Real (356). Free field: agência (4) +
 * conta (7) + "dígitão" + nosso número (13); the dígitão is module 10 of nosso número, agência
 * and conta, and is printed after the account.
 */
package eddydata.boleto;

public class BancoReal extends Banco
{
    public String getNumero()
    {
        return "356";
    }

    public String getNome()
    {
        return "Banco Real";
    }

    public String getCampoLivre(BoletoBean b)
    {
        return zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 7) + digitao(b) + zeros(b.getNossoNumero(), 13);
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        return zeros(b.getNossoNumero(), 13);
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        return zeros(b.getAgencia(), 4) + " / " + zeros(b.getContaCorrente(), 7) + "/" + digitao(b);
    }

    private int digitao(BoletoBean b)
    {
        return modulo10(zeros(b.getNossoNumero(), 13) + zeros(b.getAgencia(), 4) + zeros(b.getContaCorrente(), 7));
    }
}
