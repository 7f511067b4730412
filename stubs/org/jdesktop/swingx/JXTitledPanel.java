/*
 * Stand-in for the titled panel of the maker's older SwingX build. The SwingX on the class path
 * (swingx-all 1.6.5-1) has a class of this name, but without setTitleDarkBackground and
 * setTitleLightBackground, which Principal calls; no published SwingX has them. This class has
 * the same fully qualified name and shadows the jar's: the program's own classes come first on
 * the class path. It holds only the members Principal calls: a panel with a title bar painted in
 * a gradient from the dark to the light colour, and a content container below it.
 */
package org.jdesktop.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JXTitledPanel extends JPanel {

    private Color titleDarkBackground = new Color(0, 51, 153);
    private Color titleLightBackground = new Color(153, 204, 255);
    private JLabel lblTitulo;
    private JPanel pnlConteudo;

    public JXTitledPanel() {
        super(new BorderLayout());
        lblTitulo = new JLabel() {

            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setPaint(new GradientPaint(0, 0, titleDarkBackground, getWidth(), 0, titleLightBackground));
                g2.fillRect(0, 0, getWidth(), getHeight());
                super.paintComponent(g);
            }
        };
        lblTitulo.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        lblTitulo.setForeground(getForeground());
        pnlConteudo = new JPanel();
        add(lblTitulo, BorderLayout.NORTH);
        add(pnlConteudo, BorderLayout.CENTER);
    }

    public void setTitle(String titulo) {
        lblTitulo.setText(titulo);
    }

    public String getTitle() {
        return lblTitulo.getText();
    }

    public void setTitleFont(Font fonte) {
        lblTitulo.setFont(fonte);
    }

    public void setTitleDarkBackground(Color cor) {
        titleDarkBackground = cor;
        lblTitulo.repaint();
    }

    public void setTitleLightBackground(Color cor) {
        titleLightBackground = cor;
        lblTitulo.repaint();
    }

    /**
     * The foreground is the colour of the title text. JPanel's constructor sets it before the
     * title exists, hence the null test.
     */
    public void setForeground(Color cor) {
        super.setForeground(cor);
        if (lblTitulo != null) {
            lblTitulo.setForeground(cor);
        }
    }

    public Container getContentContainer() {
        return pnlConteudo;
    }
}
