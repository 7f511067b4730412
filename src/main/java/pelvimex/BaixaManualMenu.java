/*
 * Builds a side panel with an "Opções" header strip and one link label, and turns a click on that
 * link into a call back to the owning BaixaManual. The click asks the list for the key of its
 * selected row, then either shows a warning or passes the key to the list's cadastro in alteracao
 * mode. Apart from the reference to the list and its own components, the menu keeps no state.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Side menu of the manual payment list. Its link opens the payment form (BaixaManualCad) of the
 * person selected in the grid.
 */
class BaixaManualMenu extends JPanel {

    /**
     * The owning list, set once in the constructor. The click handler reads its selection and
     * calls its cadastro, so it must not be null by the time the link is clicked.
     */
    private BaixaManual b;

    public BaixaManualMenu(Acesso a, BaixaManual b) {
        initComponents();
        this.b = b;
    }

    private void initComponents() {
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        lblBaixar = new EddyLinkLabel();

        setLayout(new BorderLayout());

        jPanel2.setBackground(Color.white);
        jPanel2.setRequestFocusEnabled(false);

        // The beige header strip sits above the link, and its label stretches to fill the width.
        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, -1, 25, Short.MAX_VALUE)
        );

        // The icon is loaded from the classpath. If /img/action_check.png is missing, getResource
        // returns null, the ImageIcon constructor fails and the panel cannot be built.
        lblBaixar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        lblBaixar.setText("Efetuar Baixa");
        lblBaixar.setFont(new Font("Dialog", 0, 11));
        lblBaixar.setOpaque(false);
        lblBaixar.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblBaixarMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, -1, -1, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblBaixar, -1, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblBaixar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Opens the payment form of the selected person (the key is ID_PESSOA).
     */
    private void lblBaixarMouseClicked(MouseEvent evt) {
        // getChaveSelecao reports an empty selection as null, so that case is handled here before
        // cadastro could receive a missing key.
        String[] chave = b.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            // The key array goes on unchanged, together with the alteracao operation type.
            b.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private EddyLinkLabel lblBaixar;
}
