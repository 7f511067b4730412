/*
 * Stand-in for the maker's componente library: static helpers of the program. Message
 * dialogs, Brazilian dates (dd/MM/yyyy) and numbers (1.234,56) to and from text, SQL literals
 * for PostgreSQL ('yyyy-MM-dd', quoted strings, null for missing values), masks and fixed-width
 * text.
 */
package componente;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class Util {

    private static final Locale PT_BR = new Locale("pt", "BR");

    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    private static SimpleDateFormat formatoBr() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        f.setLenient(false);
        return f;
    }

    private static SimpleDateFormat formatoSql() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        return f;
    }

    /** dd/MM/yyyy estrito → Date, ou null se o texto não for uma data válida. */
    private static Date lerBr(String s) {
        s = s.trim();
        if (!s.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return null;
        }
        return formatoBr().parse(s, new ParsePosition(0));
    }

    /** yyyy-MM-dd (com ou sem hora depois) → Date, ou null. */
    private static Date lerSql(String s) {
        s = s.trim();
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return null;
        }
        return formatoSql().parse(s.substring(0, 10), new ParsePosition(0));
    }

    private static DecimalFormat formatoDecimal(String pattern) {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(PT_BR));
    }

    /** Texto em branco: nulo, vazio ou só máscara de data vazia ("  /  /    "). */
    private static boolean vazio(Object v) {
        return v == null || desmascarar("/ -", v.toString()).trim().isEmpty();
    }

    /* ---------------- mensagens ---------------- */

    public static boolean confirmado(String msg) {
        return JOptionPane.showConfirmDialog(null, msg, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public static void erro(String msg, Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        String texto = msg;
        if (e != null) {
            texto = msg + "\n\n" + (e.getMessage() != null ? e.getMessage() : e.toString());
        }
        JOptionPane.showMessageDialog(null, texto, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemAlerta(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemInformacao(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    /* ---------------- texto e máscaras ---------------- */

    /**
     * Remove de text todo caractere presente em chars (exceto '#'). Quando chars é uma máscara
     * ("##/##/####"), remove também os espaços que ocupam as posições não preenchidas, de modo
     * que um campo em branco dá "".
     */
    public static String desmascarar(String chars, String text) {
        if (text == null) {
            return "";
        }
        boolean mascara = chars.indexOf('#') >= 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (mascara && c == ' ') {
                continue;
            }
            if (c == '#' || chars.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Preenche as posições '#' da máscara com os caracteres de value, em ordem. */
    public static String mascarar(String mask, String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mask.length() && j < value.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                sb.append(value.charAt(j++));
            } else {
                sb.append(m);
            }
        }
        return sb.toString();
    }

    /** Limpa recursivamente caixas de texto, campos formatados e combos do container. */
    public static void limparCampos(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof JFormattedTextField) {
                ((JFormattedTextField) comp).setValue(null);
                ((JFormattedTextField) comp).setText("");
            } else if (comp instanceof JTextComponent) {
                ((JTextComponent) comp).setText("");
            } else if (comp instanceof JComboBox) {
                ((JComboBox) comp).setSelectedIndex(-1);
            } else if (comp instanceof Container) {
                limparCampos((Container) comp);
            }
        }
    }

    /* ---------------- datas ---------------- */

    public static String hoje() {
        return formatoBr().format(new Date());
    }

    public static boolean isDate(String s) {
        return s != null && lerBr(s) != null;
    }

    /** dd/MM/yyyy → Date; em branco ou inválido → null. */
    public static Date parseBrStrToDate(String s) {
        if (vazio(s)) {
            return null;
        }
        return lerBr(s);
    }

    public static Date extrairDate(Object v) {
        if (v instanceof Date) {
            return (Date) v;
        }
        if (vazio(v)) {
            return null;
        }
        String s = v.toString();
        Date d = lerBr(s);
        return d != null ? d : lerSql(s);
    }

    /** yyyy-MM-dd (texto do banco) → dd-MM-yyyy. */
    public static String brToJavaDate(String s) {
        if (s == null || s.length() < 10) {
            return s;
        }
        return s.substring(8, 10) + "-" + s.substring(5, 7) + "-" + s.substring(0, 4);
    }

    private static Calendar calendario(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    public static int getAno(Date d) {
        return calendario(d).get(Calendar.YEAR);
    }

    public static int getMes(Date d) {
        return calendario(d).get(Calendar.MONTH) + 1;
    }

    public static int getDia(Date d) {
        return calendario(d).get(Calendar.DAY_OF_MONTH);
    }

    public static String getNomeMes(byte mes) {
        return MESES[mes - 1];
    }

    /* ---------------- números ---------------- */

    public static String formatarDecimal(String pattern, double v) {
        return formatoDecimal(pattern).format(v);
    }

    /** "1.234,56" ou "1234,56" → 1234.56; em branco → 0. */
    public static double parseBrStrToDouble(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        return Double.parseDouble(s.trim().replace(".", "").replace(",", "."));
    }

    /** Número em texto brasileiro ("1.234,56") ou simples ("1234.56") → double. */
    public static double extrairDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return 0;
        }
        String s = v.toString().trim();
        if (s.indexOf(',') >= 0) {
            return parseBrStrToDouble(s);
        }
        return Double.parseDouble(s);
    }

    public static int extrairInteiro(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return 0;
        }
        return Integer.parseInt(v.toString().trim());
    }

    public static String extrairStr(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Date) {
            return formatoBr().format((Date) v);
        }
        return v.toString();
    }

    public static double truncarValor(double v, int casas) {
        return new BigDecimal(String.valueOf(v)).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /* ---------------- SQL ---------------- */

    /** Literal SQL entre aspas (aspas internas dobradas); null → null. */
    public static String quotarStr(Object v) {
        if (v == null) {
            return "null";
        }
        String s = (v != null && v.getClass() == Date.class) ? formatoSql().format((Date) v) : v.toString();
        return "'" + s.replace("'", "''") + "'";
    }

    /** Texto entre aspas; em branco → null. */
    public static String parseSqlStr(String s) {
        if (s == null || s.trim().isEmpty()) {
            return "null";
        }
        return quotarStr(s);
    }

    /** dd/MM/yyyy ou Date → 'yyyy-MM-dd'; em branco → null. */
    public static String parseSqlDate(Object v) {
        if (v instanceof Date) {
            return "'" + formatoSql().format((Date) v) + "'";
        }
        if (vazio(v)) {
            return "null";
        }
        String s = v.toString().trim();
        Date d = lerBr(s);
        if (d == null) {
            // já está no formato do banco
            return quotarStr(s);
        }
        return "'" + formatoSql().format(d) + "'";
    }

    /** Número em texto brasileiro → texto SQL ("1234.56"); em branco → null. */
    public static String parseSqlFloat(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).toPlainString();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return "null";
        }
        String s = v.toString().trim();
        if (s.indexOf(',') >= 0) {
            s = s.replace(".", "").replace(",", ".");
        }
        return new BigDecimal(s).toPlainString();
    }

    /** Inteiro → texto SQL; em branco → null. */
    public static String parseSqlInt(Object v) {
        if (v instanceof Number) {
            return String.valueOf(((Number) v).longValue());
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return "null";
        }
        return String.valueOf(Long.parseLong(v.toString().trim()));
    }

    /** Date ou texto yyyy-MM-dd do banco → dd/MM/yyyy; null → null. */
    public static String parseSqlToBrDate(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return formatoBr().format((Date) v);
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return "";
        }
        Date d = lerSql(s);
        return d == null ? s : formatoBr().format(d);
    }

    /** double ou texto "123.45" → "123,45" (duas casas, milhar com ponto). */
    public static String parseSqlToBrFloat(Object v) {
        if (v == null) {
            return "";
        }
        double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        return formatoDecimal("#,##0.00").format(d);
    }

    /* ---------------- texto de largura fixa ---------------- */

    public static class Texto {

        private static String repetir(char c, int n) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append(c);
            }
            return sb.toString();
        }

        /** Alinha à direita, completando com espaços à esquerda até largura. */
        public static String alinharDireita(Object v, int largura) {
            String s = String.valueOf(v);
            return s.length() >= largura ? s : repetir(' ', largura - s.length()) + s;
        }

        /** Alinha à esquerda, completando com espaços à direita até largura. */
        public static String alinharEsquerda(Object v, int largura) {
            String s = String.valueOf(v);
            return s.length() >= largura ? s : s + repetir(' ', largura - s.length());
        }

        /** Número com zeros à esquerda até largura. */
        public static String strZero(long v, int largura) {
            String s = String.valueOf(v);
            return s.length() >= largura ? s : repetir('0', largura - s.length()) + s;
        }
    }
}
