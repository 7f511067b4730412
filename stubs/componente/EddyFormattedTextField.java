/*
 * Stand-in for the maker's componente library: a text field that takes an optional input mask
 * ('#' = digit, other characters shown as typed, blanks as spaces: an empty date field reads
 * "  /  /    "). Without a mask it is a plain text field.
 */
package componente;

import java.text.ParseException;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class EddyFormattedTextField extends JFormattedTextField {

    private String mask;

    public EddyFormattedTextField() {
        // o texto digitado fica como está ao sair do campo, mesmo incompleto ou em branco
        setFocusLostBehavior(JFormattedTextField.COMMIT);
    }

    public void setMask(String mask) {
        this.mask = mask;
        try {
            MaskFormatter formatador = new MaskFormatter(mask);
            formatador.setPlaceholderCharacter(' ');
            setFormatterFactory(new DefaultFormatterFactory(formatador));
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Máscara inválida: " + mask, ex);
        }
    }

    public String getMask() {
        return mask;
    }
}
