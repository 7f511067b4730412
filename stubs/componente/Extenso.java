/*
 * Stand-in for the maker's componente library: an amount of money written out in Portuguese
 * words ("mil, duzentos e trinta e quatro reais e cinquenta e seis centavos").
 */
package componente;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Extenso {

    private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete",
        "oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete",
        "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
        "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
        "seiscentos", "setecentos", "oitocentos", "novecentos"};
    /** Nomes das classes (milhar, milhão, ...) no singular e no plural. */
    private static final String[][] CLASSES = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"},
        {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    private final double valor;

    public Extenso(double valor) {
        this.valor = valor;
    }

    /** Número de 1 a 999 por extenso. */
    private static String centena(int n) {
        if (n == 100) {
            return "cem";
        }
        StringBuilder sb = new StringBuilder();
        int c = n / 100, resto = n % 100;
        if (c > 0) {
            sb.append(CENTENAS[c]);
        }
        if (resto > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            if (resto < 20) {
                sb.append(UNIDADES[resto]);
            } else {
                sb.append(DEZENAS[resto / 10]);
                if (resto % 10 > 0) {
                    sb.append(" e ").append(UNIDADES[resto % 10]);
                }
            }
        }
        return sb.toString();
    }

    /** Número inteiro positivo por extenso. */
    private static String inteiro(long n) {
        if (n == 0) {
            return "zero";
        }
        // grupos de três dígitos, do menor para o maior
        int[] grupos = new int[CLASSES.length];
        int qtd = 0;
        while (n > 0 && qtd < grupos.length) {
            grupos[qtd++] = (int) (n % 1000);
            n /= 1000;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = qtd - 1; i >= 0; i--) {
            int g = grupos[i];
            if (g == 0) {
                continue;
            }
            String parte = (i == 1 && g == 1) ? "mil" : centena(g) + (i > 0 ? " " + CLASSES[i][g == 1 ? 0 : 1] : "");
            if (sb.length() > 0) {
                // "e" antes do último grupo quando ele é menor que cem ou centena exata
                boolean ultimo = true;
                for (int k = i - 1; k >= 0; k--) {
                    if (grupos[k] != 0) {
                        ultimo = false;
                    }
                }
                sb.append(ultimo && (g < 100 || g % 100 == 0) ? " e " : ", ");
            }
            sb.append(parte);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        BigDecimal v = new BigDecimal(String.valueOf(Math.abs(valor))).setScale(2, RoundingMode.HALF_UP);
        long reais = v.longValue();
        int centavos = v.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            sb.append(inteiro(reais));
            // "um milhão de reais", "dois mil reais"
            if (reais >= 1000000 && reais % 1000000 == 0) {
                sb.append(" de");
            }
            sb.append(reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (sb.length() > 0) {
                sb.append(" e ");
            }
            sb.append(inteiro(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        if (sb.length() == 0) {
            sb.append("zero real");
        }
        return sb.toString();
    }
}
