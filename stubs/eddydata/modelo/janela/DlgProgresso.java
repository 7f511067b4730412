/*
 * Stand-in for the maker's eddydata.modelo.janela library: a small non-modal window with a status
 * text and a progress bar, shown while the caller keeps working. Closing it by its close button
 * raises windowClosing, which the callers take as "cancelled by the user".
 */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class DlgProgresso extends JDialog {

    private JLabel lblMensagem;
    private JProgressBar prgProgresso;

    public DlgProgresso(Window owner) {
        super(owner);
        initComponents();
    }

    public DlgProgresso(Dialog owner, int min, int max) {
        super(owner);
        initComponents();
        setMinProgress(min);
        setMaxProgress(max);
    }

    private void initComponents() {
        lblMensagem = new JLabel();
        prgProgresso = new JProgressBar();
        JPanel pnlCentro = new JPanel(new BorderLayout(0, 8));

        setTitle("Aguarde...");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        lblMensagem.setFont(new Font("Dialog", 0, 11));
        lblMensagem.setText("Processando...");
        prgProgresso.setPreferredSize(new Dimension(360, 18));

        pnlCentro.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        pnlCentro.add(lblMensagem, BorderLayout.NORTH);
        pnlCentro.add(prgProgresso, BorderLayout.CENTER);
        getContentPane().add(pnlCentro, BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(getOwner());
    }

    public JLabel getLabel() {
        return lblMensagem;
    }

    public void setMinProgress(int min) {
        prgProgresso.setMinimum(min);
    }

    public void setMaxProgress(int max) {
        prgProgresso.setMaximum(max);
    }

    public void setProgress(int valor) {
        prgProgresso.setValue(valor);
    }

    public int getProgress() {
        return prgProgresso.getValue();
    }

    public void setIndeterminado(boolean indeterminado) {
        prgProgresso.setIndeterminate(indeterminado);
    }
}
