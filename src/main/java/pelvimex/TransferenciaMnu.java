/*
 * Builds a side panel with an "Opções" header band above a single link label. Clicking the link
 * asks the Transferencia given to the constructor for its selection keys. It joins them into an
 * ID_TRANSFERENCIA IN list and opens RptExtratoTransferencia with that condition and the stored
 * Acesso. Both references are read only at click time.
 */
package pelvimex;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import pelvimex.relatorios.RptExtratoTransferencia;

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
 * Side menu of the transfer list. Its link prints the statement of the selected transfers
 * (RptExtratoTransferencia).
 */
class TransferenciaMnu extends JPanel {

    /**
     * Source of the selection keys, read again on each click of the link.
     */
    private Transferencia transferencia;
    /**
     * Passed unchanged to the report on each click.
     */
    private Acesso acesso;

    public TransferenciaMnu(Acesso acesso, Transferencia transferencia) {
        // Components are built before the fields are set. This works because the mouse listener
        // reads transferencia and acesso only when the link is clicked.
        initComponents();
        this.acesso = acesso;
        this.transferencia = transferencia;
    }

    private void initComponents() {
        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        lblExtrato = new EddyLinkLabel();

        setLayout(new BorderLayout());

        jPanel2.setBackground(Color.white);
        jPanel2.setRequestFocusEnabled(false);

        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11));
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        // The header label sits at the left, and the trailing gap absorbs any extra width.
        jPanel10Layout.setHorizontalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, -1, 25, Short.MAX_VALUE)
        );

        lblExtrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        lblExtrato.setText("Extrato de Transferência");
        lblExtrato.setFont(new Font("Dialog", 0, 11));
        lblExtrato.setOpaque(false);
        lblExtrato.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                lblExtratoMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The header band spans the full width, while the link stretches between container gaps on
        // both sides.
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, -1, -1, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblExtrato, -1, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The header takes its preferred height, then an unrelated-sized gap and the link. A final
        // growing gap keeps both pinned to the top when the panel is taller.
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(lblExtrato, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Prints the statement of the transfers selected in the grid (their ID_TRANSFERENCIA keys).
     */
    private void lblExtratoMouseClicked(MouseEvent evt) {
        // A null selection stops here with a message, and no report is opened.
        String[] chave = transferencia.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione ao menos uma transferência.");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (String id : chave) {
            // The separator goes before every id except the first, so keys "7" and "12" give "7,
            // 12".
            if (ids.length() > 0) {
                ids.append(", ");
            }
            // Each key is parsed to an int and appended in decimal, so "007" becomes 7. A key that
            // is not an integer throws NumberFormatException before the report is built.
            ids.append(Integer.parseInt(id));
        }
        // The condition starts with a space; for the keys above it reads " T.ID_TRANSFERENCIA IN
        // (7, 12)".
        RptExtratoTransferencia rpt = new RptExtratoTransferencia(null, acesso, null, " T.ID_TRANSFERENCIA IN (" + ids + ")");
        rpt.exibirRelatorio();
    }

    private JLabel jLabel7;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private EddyLinkLabel lblExtrato;
}
