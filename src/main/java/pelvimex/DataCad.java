/*
 * Asks for a base date in a masked day/month/year field and stores the parsed value in the static
 * dataBase, where other code can read it. The constructor builds the form and then shows a message
 * saying that this screen supplies the base date for testing REFIS. Pressing Ok checks the input
 * and parses it. Success disposes the window, and failure keeps it open for another try.
 */
package pelvimex;

import componente.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCad extends javax.swing.JFrame {

    /**
     * Static, so all instances share it. It stays null until an Ok succeeds, and each later
     * success overwrites it.
     */
    public static Date dataBase;

    /**
     * Creates new form DataCad
     */
    public DataCad() {
        initComponents();
        // The message is raised during construction, so it appears when the window is created
        // rather than when it is made visible.
        Util.mensagemInformacao("A anistia informada e valida para o mes de outubro ate dezembro como ainda não estamos\n"
                + "nesse periodo foi criado essa tela para informar a data basa para teste do REFIS.");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        dtCad = new componente.EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        // Closing this window from the title bar disposes it without setting a date. Only the OK
        // button stores one before disposing it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The mask fixes the slashes, so the user types only the eight digits of day, month and
        // year.
        dtCad.setMask("##/##/####");
        dtCad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dtCadActionPerformed(evt);
            }
        });

        jLabel1.setText("Data Base:");

        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1)
                    .addComponent(dtCad, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dtCad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButton1)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // Sizes the window to the preferred sizes the layout computes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Pressing Enter in the date field does nothing; only the Ok button reads the date.
     */
    private void dtCadActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dtCadActionPerformed
    }//GEN-LAST:event_dtCadActionPerformed

    /**
     * With the mask removed, the text is empty when no digit was typed; the user is then warned
     * and the window stays open. Otherwise the masked text is parsed as it stands. Success stores
     * the date and disposes the window. A ParseException shows a warning, prints the stack trace
     * and leaves the window open for correction.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyyy");
        if (Util.desmascarar("##/##/####", dtCad.getText()).equals("")) {
            Util.mensagemAlerta("Infome uma data Fulana, por favor");
            return;
        }
        try {
            dataBase = sdf.parse(dtCad.getText());
            this.dispose();
        } catch (ParseException ex) {
            Util.mensagemAlerta("Erro ao converter data, verificar log para maiores informações");
            ex.printStackTrace();
        }
    }//GEN-LAST:event_jButton1ActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private componente.EddyFormattedTextField dtCad;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
