/*
 * Stand-in for the maker's componente library: base dialog of the program's windows. The keys
 * F2 to F12 anywhere in the dialog call the hooks eventoF2() ... eventoF12(), which the
 * subclasses override (F5 usually closes, F6 confirms, F9 searches).
 */
package componente;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class HotkeyDialog extends JDialog {

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        registrarTeclas();
    }

    private void registrarTeclas() {
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = getRootPane().getActionMap();
        for (int f = 2; f <= 12; f++) {
            final int tecla = f;
            String nome = "hotkeyF" + f;
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + f - 1, 0), nome);
            am.put(nome, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    disparar(tecla);
                }
            });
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

    /** Centraliza a janela sobre a janela dona (ou na tela, se não houver). */
    public void centralizar() {
        Window dono = getOwner();
        setLocationRelativeTo(dono != null && dono.isShowing() ? dono : null);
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
