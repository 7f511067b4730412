/*
 * Stand-in for the maker's componente library: a file chooser that picks folders only.
 */
package componente;

import javax.swing.JFileChooser;

public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser(String dirInicial) {
        super(dirInicial);
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setAcceptAllFileFilterUsed(false);
        setDialogTitle("Selecione a pasta");
    }
}
