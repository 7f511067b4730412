/*
 * Stand-in for the maker's componente library: a number field in Brazilian format (1.234,56).
 * It accepts digits, the separators and the sign (digits only with setIntegerOnly), shows the
 * value with the DecimalFormat pattern set by setDecimalFormat (default #,##0.00) and formats
 * what was typed when the focus leaves it.
 */
package componente;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;

public class EddyNumericField extends JFormattedTextField {

    /** Largura mínima preferida: sem ela, um campo vazio posto no tamanho preferido tem poucos pixels. */
    private static final int LARGURA = 80;

    private DecimalFormat formato = novoFormato("#,##0.00");
    private boolean integerOnly;
    private boolean selectAllOnFocus;

    public EddyNumericField() {
        setHorizontalAlignment(JFormattedTextField.RIGHT);
        setFormatterFactory(new DefaultFormatterFactory(new Formatador()));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selectAllOnFocus) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            selectAll();
                        }
                    });
                }
            }
        });
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = Math.max(d.width, LARGURA);
        return d;
    }

    /** Formato brasileiro do padrão; o padrão vazio mostra o número simples, sem milhar. */
    private static DecimalFormat novoFormato(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            pattern = "0.##########";
        }
        return new DecimalFormat(pattern, new DecimalFormatSymbols(new Locale("pt", "BR")));
    }

    public void setDecimalFormat(String pattern) {
        formato = novoFormato(pattern);
        reformatar();
    }

    public void setMaximumFractionDigits(int n) {
        formato.setMaximumFractionDigits(n);
        reformatar();
    }

    public void setIntegerOnly(boolean b) {
        integerOnly = b;
    }

    public void setSelectAllOnFocus(boolean b) {
        selectAllOnFocus = b;
    }

    private void reformatar() {
        if (getValue() != null) {
            setValue(getValue());
        }
    }

    /** Valor numérico do texto do campo; em branco vale 0. */
    public double getDoubleValue() throws ParseException {
        Number n = converter(getText());
        return n == null ? 0 : n.doubleValue();
    }

    /** Texto brasileiro → número; em branco → null. */
    private Number converter(String texto) throws ParseException {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        String s = texto.trim();
        if (integerOnly) {
            return Long.valueOf(s);
        }
        ParsePosition pos = new ParsePosition(0);
        Number n = novoFormato("#,##0.###").parse(s, pos);
        if (n == null || pos.getIndex() != s.length()) {
            throw new ParseException("Número inválido: " + texto, pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex());
        }
        return n;
    }

    /** Converte entre o valor (Number) e o texto do campo, e filtra o que é digitado. */
    private class Formatador extends JFormattedTextField.AbstractFormatter {

        private final DocumentFilter filtro = new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                super.insertString(fb, offset, filtrar(string), attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                super.replace(fb, offset, length, filtrar(text), attrs);
            }
        };

        private String filtrar(String s) {
            if (s == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (Character.isDigit(c) || (!integerOnly && (c == ',' || c == '.' || c == '-'))) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            return converter(text);
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            if (value == null) {
                return "";
            }
            if (!(value instanceof Number)) {
                return value.toString();
            }
            if (integerOnly) {
                return String.valueOf(((Number) value).longValue());
            }
            return formato.format(value);
        }

        @Override
        protected DocumentFilter getDocumentFilter() {
            return filtro;
        }
    }
}
