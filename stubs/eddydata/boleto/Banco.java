/*
 * Stand-in for the maker's eddydata.boleto library: the rules of a bank's "ficha de
 * compensação". Each bank gives its number, name, the 25-digit free field of its layout and the
 * nosso número with its check digit; this class builds from them, by the FEBRABAN rules, the
 * 44-digit barcode (bank, currency "9", general DV by module 11, due factor, value in cents, free
 * field) and the 47-digit typed line (three fields with module-10 DVs, the general DV, factor and
 * value).
 */
package eddydata.boleto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class Banco
{
    /** Bank number, three digits ("001"). */
    public abstract String getNumero();

    public abstract String getNome();

    /** The 25 digits of positions 20 to 44 of the barcode, in the bank's layout. */
    public abstract String getCampoLivre(BoletoBean b);

    /** The nosso número as the slip prints it, with its check digit. */
    public abstract String getNossoNumeroImpresso(BoletoBean b);

    /** The "agência / código do cedente" box of the slip. */
    public String getAgenciaCodigoCedente(BoletoBean b)
    {
        return digitos(b.getAgencia()) + tracoDv(b.getDvAgencia()) + " / "
            + digitos(b.getContaCorrente()) + tracoDv(b.getDvContaCorrente());
    }

    /** Check digit of the bank number: module 11, weights 2 to 9, 10 and 11 give 0. */
    public String getDigito()
    {
        int dv = 11 - soma(getNumero(), 9) % 11;
        return String.valueOf(dv >= 10 ? 0 : dv);
    }

    /** "001-9". */
    public String getNumeroComDigito()
    {
        return getNumero() + "-" + getDigito();
    }

    /** The 44-digit barcode. */
    public String getCodigoBarras(BoletoBean b)
    {
        String moeda = b.getMoeda() == null || b.getMoeda().trim().isEmpty() ? "9" : b.getMoeda().trim();
        String semDv = getNumero() + moeda + fatorVencimento(b.getDataVencimento())
            + zeros(String.valueOf(Math.round(b.getValorBoleto() * 100)), 10) + getCampoLivre(b);
        return semDv.substring(0, 4) + dvGeral(semDv) + semDv.substring(4);
    }

    /** The typed line, 47 digits laid out as "AAABC.CCCCX DDDDD.DDDDDY EEEEE.EEEEEZ K UUUUVVVVVVVVVV". */
    public String getLinhaDigitavel(BoletoBean b)
    {
        String cb = getCodigoBarras(b);
        String livre = cb.substring(19);
        String c1 = cb.substring(0, 4) + livre.substring(0, 5);
        String c2 = livre.substring(5, 15);
        String c3 = livre.substring(15, 25);
        c1 = c1 + modulo10(c1);
        c2 = c2 + modulo10(c2);
        c3 = c3 + modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
            + c3.substring(0, 5) + "." + c3.substring(5) + " " + cb.charAt(4) + " " + cb.substring(5, 19);
    }

    /**
     * Days from 07/10/1997 to the due date, four digits. From 22/02/2025, when the count reached
     * 10000, the factor starts again at 1000 (FEBRABAN rule). No date gives "0000".
     */
    public static String fatorVencimento(String dataBr)
    {
        if (dataBr == null || dataBr.trim().isEmpty()) {
            return "0000";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            long base = f.parse("07/10/1997").getTime();
            long dias = (f.parse(dataBr.trim()).getTime() - base) / 86400000L;
            if (dias > 9999) {
                dias = (dias - 10000) % 9000 + 1000;
            }
            return zeros(String.valueOf(dias), 4);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data de vencimento inválida: " + dataBr);
        }
    }

    /** General DV of the barcode: module 11 with weights 2 to 9 from the right; 0, 10 and 11 give 1. */
    public static int dvGeral(String digitos43)
    {
        int dv = 11 - soma(digitos43, 9) % 11;
        return (dv == 0 || dv == 10 || dv == 11) ? 1 : dv;
    }

    /** Module 10: weights 2 and 1 from the right, products over 9 added digit by digit. */
    public static int modulo10(String numero)
    {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            int p = (numero.charAt(i) - '0') * peso;
            soma += p > 9 ? p / 10 + p % 10 : p;
            peso = peso == 2 ? 1 : 2;
        }
        int resto = soma % 10;
        return resto == 0 ? 0 : 10 - resto;
    }

    /** Sum of the digits times the weights 2, 3, ... pesoMaximo, from the right, starting again after pesoMaximo. */
    public static int soma(String numero, int pesoMaximo)
    {
        int soma = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        return soma;
    }

    /** Module 11 as most banks use it: 11 minus the remainder, 10 and 11 give 0. */
    public static int modulo11(String numero, int pesoMaximo)
    {
        int dv = 11 - soma(numero, pesoMaximo) % 11;
        return dv >= 10 ? 0 : dv;
    }

    /** Only the digits of a text (null gives ""). */
    protected static String digitos(String s)
    {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** The digits of a text in a field of n positions: zeros on the left, or the n rightmost digits. */
    protected static String zeros(String s, int n)
    {
        String d = digitos(s);
        if (d.length() > n) {
            return d.substring(d.length() - n);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = d.length(); i < n; i++) {
            sb.append('0');
        }
        return sb.append(d).toString();
    }

    private static String tracoDv(String dv)
    {
        return dv == null || dv.trim().isEmpty() ? "" : "-" + dv.trim();
    }

    /** The due date of the bean, or null. */
    protected static Date vencimento(BoletoBean b)
    {
        if (b.getDataVencimento() == null || b.getDataVencimento().trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("dd/MM/yyyy").parse(b.getDataVencimento().trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data de vencimento inválida: " + b.getDataVencimento());
        }
    }

    /** Day of the year of a date (1 to 366). */
    protected static int diaDoAno(Date d)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.DAY_OF_YEAR);
    }
}
