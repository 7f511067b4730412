/*
 * Runs a modal dialog where the user picks one or both debtor reports, open debts and parceled
 * debts, each capped by a numeric row limit. The constructor builds the Swing layout, centers the
 * dialog, opens a transaction and fills the debt-type combo from DIVIDA_TIPO through the shared
 * acesso object. Clicking a checkbox moves focus to its limit field, and checking the parceled
 * option also disables the type combo. The Visualizar button or F6 runs ok(), which checks the
 * limits, builds SQL tail fragments and hands them to the report classes. Cancelar or F5 disposes
 * the dialog, and dispose also closes the transaction.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog that collects report options and passes them to the report classes as SQL text; it runs
 * no report query itself.
 */
public class DlgMaioresDevedores extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JCheckBox ckDividaParceladas;
    private JCheckBox ckDividasAberto;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JTextField txtLimiteDivAberto;
    private JTextField txtLimiteDivParcelado;
    /**
     * Holds Valor items whose alias is the type description and whose value is the ID_TIPO; a
     * selected index of -1 means no type filter is added to the open-debt query.
     */
    private JComboBox txtTipoDivida;
    /**
     * Shared database access object; it runs the combo query and is passed on to both report
     * classes.
     */
    Acesso acesso;

    /**
     * Opened from acesso in the constructor and released in dispose.
     */
    private Connection transacao;

    

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        GroupOrdem = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator4 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        ckDividasAberto = new JCheckBox();
        txtLimiteDivAberto = new JTextField();
        ckDividaParceladas = new JCheckBox();
        jLabel3 = new JLabel();
        txtLimiteDivParcelado = new JTextField();
        jSeparator1 = new JSeparator();
        txtTipoDivida = new JComboBox();
        jLabel4 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DOS MAIORES DEVEDORES");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada dentro de um limite.");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        jSeparator4.setBackground(new Color(238, 238, 238));
        jSeparator4.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(labTitulo)
                        .add(jLabel2))
                    .addPreferredGap(LayoutStyle.RELATED, 90, Short.MAX_VALUE)
                    .add(jLabel6)
                    .add(25, 25, 25))
                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                        .add(jPanel1Layout.createSequentialGroup()
                            .add(labTitulo)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel2)))
                    .add(1, 1, 1)
                    .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
        );

        // "First" is the BorderLayout page-start constraint, so the header sits above the "Center"
        // options area and the "South" button bar.
        getContentPane().add(jPanel1, "First");

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(238, Short.MAX_VALUE)
                    .add(btnImprimir)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelar)
                    .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );

        jPanel2.add(jPanel4, "Center");

        getContentPane().add(jPanel2, "South");

        jPanel3.setBackground(new Color(255, 255, 255));

        jPanel5.setBackground(new Color(255, 255, 255));
        // Titled panel stacking the open-debt checkbox and its limit field, a separator, then the
        // parceled checkbox and its limit field.
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções"));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Limite:");

        ckDividasAberto.setBackground(new Color(255, 255, 255));
        ckDividasAberto.setFont(new Font("Dialog", 0, 11));
        ckDividasAberto.setText("Dividas em Aberto");
        // A mouse listener, not an action listener, so only mouse clicks move the focus; toggling
        // the box from the keyboard does not.
        ckDividasAberto.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckDividasAbertoMouseClicked(evt);
            }
        });

        ckDividaParceladas.setBackground(new Color(255, 255, 255));
        ckDividaParceladas.setFont(new Font("Dialog", 0, 11));
        ckDividaParceladas.setText("Dividas Parceladas");
        ckDividaParceladas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckDividaParceladasMouseClicked(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Limite:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanel5Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel1)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtLimiteDivAberto))
                                    .add(ckDividasAberto))
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel3)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtLimiteDivParcelado))
                                    .add(ckDividaParceladas))))
                        .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(ckDividasAberto)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(txtLimiteDivAberto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(8, 8, 8)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(10, 10, 10)
                    .add(ckDividaParceladas)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(txtLimiteDivParcelado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
                .add(jPanel3Layout.createSequentialGroup()
                    .add(23, 23, 23)
                    .add(jLabel4)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 348, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .add(jPanel5, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                    .add(18, 18, 18)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel4))
                    .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel3, "Center");

        // Sizes the window from the preferred sizes set above; the constructor centers it
        // afterwards.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        ok();
}//GEN-LAST:event_btnImprimirActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        
    }//GEN-LAST:event_formComponentShown

    /**
     * Moves the cursor to the limit field so the user can type the row count right after checking
     * the box.
     */
    private void ckDividasAbertoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_ckDividasAbertoMouseClicked
        txtLimiteDivAberto.requestFocus();
    }//GEN-LAST:event_ckDividasAbertoMouseClicked

    /**
     * Fires after the click has toggled the box, so isSelected already reports the new state.
     */
    private void ckDividaParceladasMouseClicked(MouseEvent evt) {//GEN-FIRST:event_ckDividaParceladasMouseClicked
        txtLimiteDivParcelado.requestFocus();
        // The parceled report takes no type filter, so the combo is disabled while that box is
        // checked. Because the open-debt branch of ok() also requires the combo to be enabled,
        // checking the parceled box drops the type filter from the open-debt query too. Only mouse
        // clicks update this state.
        if(ckDividaParceladas.isSelected()){
            txtTipoDivida.setEnabled(false);
        }else{
            txtTipoDivida.setEnabled(true);
        }
    }//GEN-LAST:event_ckDividaParceladasMouseClicked

    
    /**
     * Mirrors the "F5 - Cancelar" button label and takes the same path as that button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Mirrors the "F6 - Visualizar" button label and runs the same ok() as the button.
     */
    protected void eventoF6() {
        ok();
    }

    public DlgMaioresDevedores(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
       
    }

    /**
     * The order matters. initComponents must create txtTipoDivida before the combo is filled, and
     * acesso must be assigned before preencherComboDividaTipo calls acesso.createStatement().
     */
    public DlgMaioresDevedores(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        
        preencherComboDividaTipo();
    }

    

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Any failure while closing is swallowed, so super.dispose still runs and the window is
        // released.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    private void fechar(){
        dispose();
    }
    
    private void preencherComboDividaTipo(){
        try {
            // ORDER BY 2 sorts the rows by DESCRICAO, so the combo lists types alphabetically.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while(qry.next()){
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Starts with nothing selected, so no type filter applies unless the user picks one.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // On a failure the error is reported and the dialog stays open, with the combo holding
            // whatever rows were added before the failure.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }
    
    /**
     * Each checked option is handled in turn: check its limit text, build a SQL tail, show its
     * report and dispose the dialog. Any failed check returns at once, so no later branch runs.
     */
    private void ok() {
        StringBuffer pesquisaAberto = new StringBuffer();
        StringBuffer pesquisaParcelado = new StringBuffer();
        
        // With neither box checked this alert is the only effect, because both blocks below are
        // skipped.
        if(!(ckDividasAberto.isSelected() || ckDividaParceladas.isSelected())){
            Util.mensagemAlerta("Escolha uma opção !!!");
        }
        
        if(ckDividasAberto.isSelected()){
            // The emptiness test is on the untrimmed text. For example, "  " passes it, trims to
            // "" and then fails the digits test below with the numbers-only message.
            if(txtLimiteDivAberto.getText().isEmpty()){
                Util.mensagemAlerta("Impossível gerar relatório de Dívidas em Aberto"
                        + "\nÉ necessário inserir um valor no campo Limite de dívidas em aberto!!");
                return;
            }
            // the limit goes straight into the SQL text, so only digits are accepted
            if(!txtLimiteDivAberto.getText().trim().matches("\\d+")){
                Util.mensagemAlerta("O campo Limite deve conter apenas números!!");
                return;
            }
            // The filter is added only when a type is selected and the combo is enabled. The
            // selected item's Valor value is the ID_TIPO read in preencherComboDividaTipo.
            if(txtTipoDivida.getSelectedIndex() != -1 && txtTipoDivida.isEnabled()){
                pesquisaAberto.append(" AND DT.ID_TIPO  = ")
                        .append(ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
            }
            // For example, with type 3 selected and limit "10", the fragment becomes " AND
            // DT.ID_TIPO  = 3 ORDER BY D.VL_TOTAL DESC\n LIMIT 10". It is appended to the report's
            // own query, so the type condition has to come before ORDER BY.
            pesquisaAberto.append(" ORDER BY D.VL_TOTAL DESC\n LIMIT ")
                    .append(txtLimiteDivAberto.getText().trim());
            RptMaioresDevedoresAberto rpt = new RptMaioresDevedoresAberto(this, acesso, pesquisaAberto.toString());
            rpt.exibirRelatorio();
            // Disposing here does not end the method. If both boxes are checked, the parceled
            // block still runs after the open-debt report and reads its own limit field.
            fechar();
        }
        
        if(ckDividaParceladas.isSelected()){
            if(txtLimiteDivParcelado.getText().isEmpty()){
                Util.mensagemAlerta("Impossível gerar relatório de Dívidas Parceladas"
                        + "\nÉ necessário inserir um valor no campo Limite de dividas parceladas!!");
                return;
            }
            // the limit goes straight into the SQL text, so only digits are accepted
            if(!txtLimiteDivParcelado.getText().trim().matches("\\d+")){
                Util.mensagemAlerta("O campo Limite deve conter apenas números!!");
                return;
            }
            // This fragment carries only the row cap. For example, limit " 25 " becomes "LIMIT
            // 25"; no type filter or ordering is added here.
            pesquisaParcelado.append("LIMIT " + txtLimiteDivParcelado.getText().trim());
            RptMaioresDevedoresParcelado rpt = new RptMaioresDevedoresParcelado(this, acesso, pesquisaParcelado.toString());
            rpt.exibirRelatorio();
            fechar();
        }
    }

    
}
