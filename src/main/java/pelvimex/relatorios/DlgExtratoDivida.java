/*
 * Collects filters for a debt-statement report and hands them to RptExtratoDivida. The search
 * field's meaning depends on the "Buscar por" combo: debt number, registration or debtor name.
 * Clicking the binocular label or pressing Enter in the field calls eventoF9, which opens a
 * DlgBuscaPessoaDivida lookup whose callback writes the chosen value back into the field. The
 * (Frame, Acesso) constructor opens a transaction, uses it only to fill the tax combo, and dispose
 * closes it. ok() turns every filled filter into an " AND ..." SQL fragment, shows the report and
 * closes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgExtratoDivida extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JCheckBox ckDividaProtestada;
    private JCheckBox ckJuridicas;
    private JCheckBox ckParceladas;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtBuscarPor;
    private EddyFormattedTextField txtDtInscricao;
    private JComboBox txtTributo;
    /**
     * Package-private; set only by the (Frame, Acesso) constructor, after preencherTributo.
     * eventoF9 and ok read it for the connection and pass it on to the report.
     */
    Acesso acesso;
    /**
     * Opened in the constructor from acesso.novaTransacao(), read only by preencherTributo, and
     * closed in dispose; it stays null with the (Frame, boolean) constructor.
     */
    private Connection transacao;

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The widgets go into three BorderLayout regions of the content pane: header panel jPanel1
        // at the top, button bar jPanel2 at the bottom and form body pnlCorpo in the center.
        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jLabel1 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        jLabel4 = new JLabel();
        txtTributo = new JComboBox<>();
        txtBusca = new EddyFormattedTextField();
        ckJuridicas = new JCheckBox();
        ckParceladas = new JCheckBox();
        txtDtInscricao = new EddyFormattedTextField();
        jLabel8 = new JLabel();
        ckDividaProtestada = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog becomes visible, focus moves to the search field, so the user can type
        // or press Enter at once.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELATÓRIO DE EXTRATOS DE DÍVIDAS");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left, and a stretchable gap pushes the printer
        // icon to the right edge; the separator spans the full width.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(2, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE).add(jLabel6).addContainerGap()).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)));
        // "First" is the value of BorderLayout.PAGE_START, the top region.
        getContentPane().add(jPanel1, "First");

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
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
        // The leading gap starts at 176 and stretches, so both buttons stay right-aligned with
        // Visualizar before Cancelar.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(2, jPanel4Layout.createSequentialGroup().addContainerGap(176, Short.MAX_VALUE).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(2, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar,
                GroupLayout.PREFERRED_SIZE,
                25, GroupLayout.PREFERRED_SIZE).add(btnImprimir,
                GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");

        // "South" puts the button bar at the bottom of the dialog.
        getContentPane().add(jPanel2, "South");

        pnlCorpo.setBackground(new Color(255, 255, 255));
        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");
        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // The order of these items fixes the indexes tested in eventoF9 and ok: 0 is debt number,
        // 1 is registration (Inscrição) and 2 is debtor name.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Nº Dívida", "Inscrição", "Devedor"}));
        txtBuscarPor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // A mouse click on the F9 label runs the same lookup as the F9 hotkey.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");
        txtTributo.setBackground(new Color(250, 250, 250));
        txtTributo.setFont(new Font("Dialog", 0, 11));
        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Enter in the search field also starts the lookup, using whatever is already typed as the
        // search term.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });
        ckJuridicas.setBackground(Color.white);
        ckJuridicas.setFont(new Font("DejaVu Sans", 0, 11));
        ckJuridicas.setText("Imprimir informações jurídicas");
        ckParceladas.setBackground(Color.white);
        ckParceladas.setFont(new Font("DejaVu Sans", 0, 11));
        ckParceladas.setText("Imprimir sem dívidas parceladas");
        // This preset text matches how the "##/##/####" mask looks when empty. ok() relies on that
        // to treat an untouched field as "no date filter".
        txtDtInscricao.setText("  /  /    ");
        txtDtInscricao.setMask("##/##/####");
        txtDtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtInscricaoKeyPressed(evt);
            }
        });
        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Data Inscrição:");
        ckDividaProtestada.setBackground(Color.white);
        ckDividaProtestada.setFont(new Font("DejaVu Sans", 0, 11));
        ckDividaProtestada.setText("Imprimir somente dívidas protestadas");
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup().add(51, 51, 51).add(jLabel4))
                .add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel3)
                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(2, jPanel5Layout.createSequentialGroup().add(txtBusca, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED).add(lblBuscar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).add(txtTributo, 0, -1,
                Short.MAX_VALUE).add(jPanel5Layout.createSequentialGroup().add(jLabel1).add(0, 0, Short.MAX_VALUE)))).add(jPanel5Layout.createSequentialGroup().add(16, 16, 16).add(jLabel8).addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(ckJuridicas).add(ckParceladas).add(txtDtInscricao,
                GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE).add(ckDividaProtestada)).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).add(
                        jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtBusca,
                        GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE).add(lblBuscar, GroupLayout.PREFERRED_SIZE,
                        23, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtTributo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).add(jLabel4)).add(18, 18, 18).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel8).add(txtDtInscricao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).add(18,
                        18, 18).add(ckParceladas).addPreferredGap(LayoutStyle.RELATED).add(ckJuridicas).addPreferredGap(LayoutStyle.RELATED).add(ckDividaProtestada).addContainerGap()));
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap(22, Short.MAX_VALUE)));
        // "Center" gives the form body all remaining space between header and button bar.
        getContentPane().add(pnlCorpo, "Center");

        // pack() sizes the dialog from the preferred sizes set above, before the constructor
        // centres it.
        pack();
    }//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Same path as the F5 hotkey: dispose the dialog, which also closes the transaction.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Same path as the F6 hotkey: build the filter, show the report and close.
        ok();
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked

        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed

    }//GEN-LAST:event_lblBuscarKeyPressed

    private void txtBuscarPorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed

    }//GEN-LAST:event_txtBuscarPorActionPerformed

    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Only Enter reacts; other keys go to the field as normal typing.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void txtDtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtInscricaoKeyPressed

    }//GEN-LAST:event_txtDtInscricaoKeyPressed
// </editor-fold>
  
    protected void eventoF5() {
        // F5 hook; behaves the same as the Cancelar button.
        fechar();
    }

    protected void eventoF6() {
        // F6 hook; behaves the same as the Visualizar button.
        ok();
    }

    protected void eventoF9() {

        // One lookup dialog is built per search mode, and each callback writes a different Pessoa
        // property into txtBusca. An index outside 0 to 2 does nothing.
        if (txtBuscarPor.getSelectedIndex() == 2) {

            // Debtor-name mode. The callback clears the field first and then fills in the name, so
            // cancelling or returning null leaves the field empty.
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa pessoa) {
                    txtBusca.setText("");
                    if (pessoa != null) {

                        txtBusca.setText(pessoa.getNome());
                    }
                }
            }, "", "Busca de Devedores");
            // An empty term opens the lookup for free browsing. Otherwise buscar is called with
            // the typed name and mode 2, the same number as the combo index.
            String nome = txtBusca.getText().trim();
            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 2);
            }

        } else if (txtBuscarPor.getSelectedIndex() == 1) {

            // Registration mode. The callback writes the registration, or clears the field when no
            // person is returned.
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa pessoa) {
                    if (pessoa != null) {
                        txtBusca.setText(pessoa.getInscricao());
                    } else {
                        txtBusca.setText("");
                    }
                }
            }, "", "Busca de Devedores");

            // The term is unmasked with "." as in ok(), but is not trimmed first, unlike the other
            // two branches.
            String inscricao = Util.desmascarar(".", txtBusca.getText());

            if (inscricao.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(inscricao, 1);
            }
        }  else if (txtBuscarPor.getSelectedIndex() == 0) {

            // Debt-number mode. This is the only branch that passes a non-empty condition, "
            // D.CANCELADO_DIVIDA=0", to the lookup.
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa pessoa) {
                    if (pessoa != null) {
                        // Concatenating with "" turns the id into text for the field; for example,
                        // id 1532 becomes "1532".
                        txtBusca.setText(pessoa.getId_divida()+"");
                    } else {
                        txtBusca.setText("");
                    }
                }
            }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");

            String divida = txtBusca.getText().trim();
            if (divida.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(divida,0);
            }
        }
    }
    /**
     * Creates new form DlgExtratoDivida
     * @param parent
     * @param modal
     */
    public DlgExtratoDivida(Frame parent, boolean modal) {
        // Builds only the bare dialog: initComponents is not called, no transaction is opened and
        // acesso stays null.
        super(parent, modal);
    }

    /**
     * Creates new form DlgExtratoDivida
     * @param parent
     * @param acesso
     */
    public DlgExtratoDivida(Frame parent, Acesso acesso) {
        // Order matters here. initComponents must create txtTributo, and transacao must be open,
        // before preencherTributo runs. acesso is assigned last, so preencherTributo cannot use
        // this.acesso and relies on transacao.
        super(parent, true);
        initComponents();
        // Called after initComponents has packed the dialog, so centring uses the final size.
        centralizar();
        transacao = acesso.novaTransacao();
        preencherTributo();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the (Frame, boolean) constructor, which never opens a transaction.
        try {
            if (transacao != null) {
                transacao.close();
            }
        } catch (Exception e) {
            // A failure to close is reported, but super.dispose() still runs, so the window is
            // released anyway.
            Util.erro("Falha ao fechar transação.", e);
        }
        super.dispose();
    }

    private void fechar() {
        // DISPOSE_ON_CLOSE makes the window's close button go through this same overridden
        // dispose.
        dispose();
    }

    private void preencherTributo() {
        try {
            // Column 2 is DESCRICAO, so the tax types appear sorted by description.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            try (Statement stmt = transacao.createStatement(); ResultSet qry = stmt.executeQuery(sql)) {
                while (qry.next()) {
                    // Each Valor pairs the description (alias) with the ID_TIPO (value) and is
                    // added to the combo as one item.
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtTributo.addItem(v);

                }
            }
            // Clearing the selection means no tax is chosen by default, which ok() reads as "no
            // tax filter".
            txtTributo.setSelectedIndex(-1);

        } catch (Exception e) {
            // On failure the error is shown and the dialog still opens, with whatever items were
            // loaded before the error.
            Util.erro("Falha ao preencher tributo.", e);
        }
    }
    
    
      
   
    private void ok() {
        // Every fragment begins with " AND ", so the result can be appended to an existing
        // condition. With no filter set, it stays an empty string.
        StringBuffer pesquisa = new StringBuffer();
        //Busca

        if ((txtBuscarPor.getSelectedIndex() == 0) && (!txtBusca.getText().trim().equals(""))) {
            pesquisa.append(" AND D.ID_DIVIDA = " + Util.quotarStr(txtBusca.getText().trim()));
        } else if ((txtBuscarPor.getSelectedIndex() == 1) && (!txtBusca.getText().trim().equals(""))) {
            // The registration is trimmed and then unmasked with ".", so its form matches the one
            // eventoF9 searches with.
            pesquisa.append(" AND D.INSCRICAO = " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText().trim())));
        } else if ((txtBuscarPor.getSelectedIndex() == 2) && (!txtBusca.getText().trim().equals(""))) {
            pesquisa.append(" AND P.NOME LIKE " + Util.quotarStr("%" + txtBusca.getText().trim() + "%"));
        }
        //Tributo
        if (txtTributo.getSelectedIndex() != -1) {
            
            // The filter matches on the tax description, not the ID_TIPO held in the Valor. The
            // selected Valor object itself is passed to Util.quotarStr.
            pesquisa.append(" AND DT.DESCRICAO =  " + Util.quotarStr(txtTributo.getSelectedItem()));
        }
        if (ckParceladas.isSelected()) {
            // "Imprimir sem dívidas parceladas" keeps only rows whose DI.PARCELADO is 0.
            pesquisa.append(" AND DI.PARCELADO = 0");
        }
        if (ckDividaProtestada.isSelected()) {
            // "Somente dívidas protestadas" keeps only rows with D.DIVIDA_PROTESTADA = 1.
            pesquisa.append(" AND D.DIVIDA_PROTESTADA = 1");
        }
        // The date is filtered only when text remains after Util.desmascarar with "//" and trim.
        // The untouched mask "  /  /    " therefore adds no condition.
        if ((Util.desmascarar("//",txtDtInscricao.getText()).trim().length() != 0 )) {
            // The raw masked text, slashes included, goes to Util.parseSqlStr to form the date
            // literal compared with D.DT_DIVIDA.
            pesquisa.append(" AND D.DT_DIVIDA =  ").append(Util.parseSqlStr((txtDtInscricao.getText())));
        }

        // The report receives acesso and the assembled filter string; the third argument is passed
        // as null.
        RptExtratoDivida rpt = new RptExtratoDivida(this, acesso, null, pesquisa.toString());
        rpt.exibirRelatorio();

        // The dialog closes only after exibirRelatorio returns, and disposing it also closes
        // transacao.
        fechar();
    }

}
