/*
 * Shows a modal dialog with read-only release notes loaded from a classpath text resource, under a
 * header with a title and the running version taken from Global.versao. The constructor builds the
 * widgets, fills the text area through lerNotas, moves the caret to the top and centres the
 * window. The dialog is closed by the button, by the F5 hook or by the window's close box, and
 * each of these disposes it.
 */
package pelvimex;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Shows the release notes of this version, read from the text resource
 * /pelvimex/notas_versao.txt (UTF-8).
 */
public class DlgNotaVersao extends HotkeyDialog {

    private JButton btnFechar;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator2;
    private JLabel labTitulo;
    private JTextArea txtNotas;

    public DlgNotaVersao(Frame parent) {
        // The true flag makes the dialog modal, so the caller waits until it is disposed.
        super(parent, true);
        initComponents();
        // This has to run after initComponents has created txtNotas. Resetting the caret to 0
        // makes the view open on the first line rather than wherever setText left the caret.
        txtNotas.setText(lerNotas());
        txtNotas.setCaretPosition(0);
        // Runs last, once pack in initComponents has fixed the dialog's size.
        centralizar();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        txtNotas = new JTextArea();
        jPanel2 = new JPanel();
        btnFechar = new JButton();

        // The window's close box disposes the dialog just as fechar does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Notas da versão");

        jPanel1.setBackground(new Color(237, 237, 237));
        // A style of 1 is Font.BOLD and 0 is Font.PLAIN.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("NOTAS DA VERSÃO");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Versão " + Global.versao.getVersao());

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        txtNotas.setEditable(false);
        txtNotas.setFont(new Font("Monospaced", 0, 12));
        jScrollPane1.setViewportView(txtNotas);
        // The 560x300 preferred size is what pack uses for the notes area; the width matches the
        // 560 given to the header separator.
        jScrollPane1.setPreferredSize(new Dimension(560, 300));

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F5 - Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        jPanel2.add(btnFechar);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Overrides the F5 hook of HotkeyDialog so the key does what the "F5 - Fechar" button does.
     */
    protected void eventoF5() {
        fechar();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Returns "" when the resource is absent. Otherwise each line is appended with a "\n"
     * terminator, so "a\r\nb" becomes "a\nb\n". On an IOException the stack trace is printed and
     * the lines read so far are returned.
     */
    private String lerNotas() {
        InputStream in = getClass().getResourceAsStream("/pelvimex/notas_versao.txt");
        if (in == null) {
            return "";
        }
        StringBuilder texto = new StringBuilder();
        try {
            // Decoding explicitly as UTF-8 makes accented text read the same whatever the
            // platform's default charset.
            BufferedReader leitor = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String linha;
            while ((linha = leitor.readLine()) != null) {
                texto.append(linha).append("\n");
            }
            leitor.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return texto.toString();
    }
}
