/*
 * Stand-in for the maker's eddydata.modelo library: the splash window shown at start. It shows
 * an image from the class path, closes itself after the given time and then runs the callback
 * (which opens the login).
 */
package eddydata.modelo;

import componente.Callback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

public class Splash extends JWindow
{
    public Splash(String caminhoImagem, int milissegundos, final Callback aoTerminar)
    {
        JLabel lblImagem = new JLabel();
        URL url = Splash.class.getResource(caminhoImagem);
        if (url != null)
        {
            lblImagem.setIcon(new ImageIcon(url));
        }
        getContentPane().add(lblImagem);
        pack();
        setLocationRelativeTo(null);

        Timer timer = new Timer(milissegundos, new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dispose();
                aoTerminar.acao();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }
}
