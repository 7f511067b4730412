/*
 * Stand-in for the maker's componente library: base panel of the program's lists and forms.
 * The keys F2 to F12 call the hooks eventoF2() ... eventoF12(). They are bound for the focused
 * component's ancestors, so when a form panel is shown inside a list panel the innermost panel
 * that holds the focus gets the key; they are also bound for the whole window, so the panel
 * still answers when the focus is outside every panel (the last panel shown wins there).
 */
package componente;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class HotkeyPanel extends JPanel {

    public HotkeyPanel() {
        registrarTeclas();
    }

    private void registrarTeclas() {
        for (int f = 2; f <= 12; f++) {
            final int tecla = f;
            String nome = "hotkeyF" + f;
            KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1 + f - 1, 0);
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, nome);
            getInputMap(WHEN_IN_FOCUSED_WINDOW).put(ks, nome);
            Action acao = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    disparar(tecla);
                }
            };
            getActionMap().put(nome, acao);
        }
    }

    private void disparar(int tecla) {
        switch (tecla) {
            case 2: eventoF2(); break;
            case 3: eventoF3(); break;
            case 4: eventoF4(); break;
            case 5: eventoF5(); break;
            case 6: eventoF6(); break;
            case 7: eventoF7(); break;
            case 8: eventoF8(); break;
            case 9: eventoF9(); break;
            case 10: eventoF10(); break;
            case 11: eventoF11(); break;
            case 12: eventoF12(); break;
        }
    }

    protected void eventoF2() {
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF8() {
    }

    protected void eventoF9() {
    }

    protected void eventoF10() {
    }

    protected void eventoF11() {
    }

    protected void eventoF12() {
    }
}
