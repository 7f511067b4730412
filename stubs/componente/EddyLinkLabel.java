/*
 * Stand-in for the maker's componente library: a label shown as a link (hand cursor, text
 * underlined while the mouse is over it), used for the menus of the screens.
 */
package componente;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JLabel;

public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    sublinhar(true);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                sublinhar(false);
            }
        });
    }

    private void sublinhar(boolean sim) {
        Map<TextAttribute, Object> atributos = new HashMap<TextAttribute, Object>();
        atributos.put(TextAttribute.UNDERLINE, sim ? TextAttribute.UNDERLINE_ON : -1);
        Font f = getFont();
        if (f != null) {
            setFont(f.deriveFont(atributos));
        }
    }
}
