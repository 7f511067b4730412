/*
 * Stand-in for the maker's eddydata.boleto library: HSBC (399), "CNR" layout. Free field: código
 * do cedente (7, the account) + nosso número (13) + due date as day of the year (3) and last
 * digit of the year (1), "0000" without a date + application code "2". The printed nosso número
 * is the number + DV1 + type "4" + DV2: DV1 module 11 with weights 2 to 9 over the number (0 for
 * remainders 0 and 1); DV2 the same rule over the sum of number-DV1-4, the código do cedente and
 * the due date as ddMMyy.
 */
package eddydata.boleto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Hsbc extends Banco
{
    public String getNumero()
    {
        return "399";
    }

    public String getNome()
    {
        return "HSBC";
    }

    public String getCampoLivre(BoletoBean b)
    {
        Date venc = vencimento(b);
        String juliana = "0000";
        if (venc != null) {
            String ano = new SimpleDateFormat("yyyy").format(venc);
            juliana = zeros(String.valueOf(diaDoAno(venc)), 3) + ano.substring(3);
        }
        return zeros(b.getContaCorrente(), 7) + zeros(b.getNossoNumero(), 13) + juliana + "2";
    }

    public String getNossoNumeroImpresso(BoletoBean b)
    {
        String nn = zeros(b.getNossoNumero(), 13);
        String comDv1 = nn + dv(nn) + "4";
        Date venc = vencimento(b);
        long soma = Long.parseLong(comDv1) + Long.parseLong(zeros(b.getContaCorrente(), 7))
            + (venc == null ? 0 : Long.parseLong(new SimpleDateFormat("ddMMyy").format(venc)));
        return comDv1 + dv(String.valueOf(soma));
    }

    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        return zeros(b.getContaCorrente(), 7);
    }

    private static int dv(String numero)
    {
        int resto = soma(numero, 9) % 11;
        return resto <= 1 ? 0 : 11 - resto;
    }
}
