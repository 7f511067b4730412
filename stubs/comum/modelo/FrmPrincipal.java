/*
 * Stand-in for the maker's comum library: comum.modelo.FrmPrincipal, the base of the program's
 * main window (Principal). It keeps the window title, the body container where screens are
 * swapped in with exibirPanel, the home panel that exibirCorpoPadrao puts back, and the callback
 * handed to every screen so that closing it brings the home panel back.
 */
package comum.modelo;

import componente.Callback;
import componente.Parceiro;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FrmPrincipal extends JFrame {

    /**
     * Handed to the screens shown in the body as their close hook: it puts the home panel back.
     */
    protected Callback callback;
    private String titulo;
    private JPanel corpo;
    private JPanel corpoPadrao;

    /**
     * The partner's branding is not available to this stand-in, so only the title is kept.
     */
    public FrmPrincipal(Parceiro parceiro, String titulo) {
        this.titulo = titulo;
        setTitle(titulo);
        callback = new Callback() {

            public void acao() {
                exibirCorpoPadrao();
            }
        };
    }

    /**
     * The container (BorderLayout) whose CENTER holds the home panel or the screen on show.
     */
    public void setCorpo(JPanel corpo) {
        this.corpo = corpo;
    }

    public void setCorpoPadrao(JPanel corpoPadrao) {
        this.corpoPadrao = corpoPadrao;
    }

    public void exibirCorpoPadrao() {
        trocarCorpo(corpoPadrao);
        setTitle(titulo);
    }

    /**
     * Shows the panel in the body in place of what was there; the caption goes to the title bar.
     */
    public void exibirPanel(JPanel p, String janela) {
        trocarCorpo(p);
        setTitle(titulo + " - " + janela);
    }

    private void trocarCorpo(JPanel p) {
        corpo.removeAll();
        corpo.add(p, BorderLayout.CENTER);
        corpo.revalidate();
        corpo.repaint();
    }

    public void centralizar() {
        setLocationRelativeTo(null);
    }
}
