/*
 * Swing dialog that keeps the DIVIDA_NOTIFICACAO records (a name and a text each) and opens a
 * notification report from one of them. The two-argument constructor with Acesso builds the form,
 * opens a transaction connection and fills the combo with the notifications and the label with the
 * current boleto bank. Picking a combo item loads its name and text into the fields and switches
 * the links from insert mode to alter/remove mode; the lockCombo flag makes the combo handler
 * ignore events fired while the list is being rebuilt. Reads go through acesso.createStatement(),
 * while insert, update and delete go through the connection c with an explicit commit or rollback
 * each time. Visualizar builds a name filter and an ORDER BY clause and starts
 * RptNotificacaoTrocaCarne only for the notification whose alias is "TROCA DE CARNÊ".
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgNotificacoes extends HotkeyDialog {
    //declarando variaveis
    private Acesso acesso;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    /**
     * Holds Valor items whose valor is ID_NOTIFICACAO and whose alias is NOME. The selected item's
     * id drives the load, update and delete queries, and its alias decides which report ok()
     * opens.
     */
    private JComboBox cmbTipoNotificacao;
    /**
     * Groups rbDevedor and rbGeral, neither selected at start. ok() only tests rbDevedor, so
     * rbGeral and "nothing selected" both give an empty name filter.
     */
    private ButtonGroup grupoDevedor;
    /**
     * Groups the four print-order radios, none selected at start. ok() falls back to parcelamento
     * order when none is chosen.
     */
    private ButtonGroup grupoOrdem;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblAlterar;
    /**
     * Shows the bank name read by preencherBancoAtual; it stays empty if that query returns no
     * rows.
     */
    private JLabel lblBancoAtual;
    public EddyLinkLabel lblBuscar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    private JPanel pnlCorpo;
    /**
     * Wraps the name label and field; the combo handler's insert-mode branch sets it visible.
     */
    private JPanel pnlNomeNotificacao;
    private JRadioButton rbDevedor;
    private JRadioButton rbGeral;
    private JRadioButton rdEndEntrega;
    private JRadioButton rdEndImovel;
    private JRadioButton rdInscricao;
    private JRadioButton rdProprietario;
    /**
     * Holds the debtor name, typed or filled in by the search callback. Its trimmed text becomes
     * the LIKE pattern when rbDevedor is selected.
     */
    private EddyFormattedTextField txtBusca;
    private JTextField txtNomeNotificacao;
    private JTextArea txtTexto;
    /**
     * Connection from acesso.novaTransacao(), used for every write and for getQtdRecord. Each
     * write ends in commit on success or rollback on failure, so one failed operation does not
     * hold back the next.
     */
    private Connection c;

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every component, wires each listener to its handler method and lays the form out
        // in three regions: header at PAGE_START, button bar at SOUTH and body in CENTER. pack()
        // then sizes the dialog. It must run before any fill or handler method, because they all
        // dereference these fields.
        grupoOrdem = new ButtonGroup();
        grupoDevedor = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel7 = new JLabel();
        cmbTipoNotificacao = new JComboBox();
        jLabel1 = new JLabel();
        lblBancoAtual = new JLabel();
        rbDevedor = new JRadioButton();
        rbGeral = new JRadioButton();
        jScrollPane2 = new JScrollPane();
        txtTexto = new JTextArea();
        jLabel9 = new JLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        pnlNomeNotificacao = new JPanel();
        jLabel10 = new JLabel();
        txtNomeNotificacao = new JTextField();
        jPanel3 = new JPanel();
        rdInscricao = new JRadioButton();
        rdProprietario = new JRadioButton();
        rdEndImovel = new JRadioButton();
        rdEndEntrega = new JRadioButton();

        // Closing the window releases it the same way fechar() does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("NOTIFICA\u00c7\u00d5ES");
        labTitulo.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent evt) {
                labTituloComponentAdded(evt);
            }
        });
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione  a notifica\u00e7\u00e3o , o devedor  e a ordem de impress\u00e3o desejada.");
        // Icons are loaded from the classpath under /img. Each one must be present for the form to
        // be built, since ImageIcon fails on a null URL.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png")));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle are stacked on the left, the printer icon sits on the right behind a
        // stretchable gap, and the separator spans the full width with a 680 minimum.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 205, Short.MAX_VALUE).add(jLabel6).add(30, 30, 30)).add(jSeparator2, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)));
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mnemonics give Alt shortcuts, while the F4/F3 captions match the eventoF4/eventoF3
        // overrides further down, which call the same fechar() and ok().
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F4 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F3 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(464, Short.MAX_VALUE).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        btnCancelar.getAccessibleContext().setAccessibleName("");
        btnVisualizar.getAccessibleContext().setAccessibleName("");
        jPanel2.add(jPanel4, BorderLayout.PAGE_START);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(Color.white);
        jPanel5.setBackground(Color.white);
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Op\u00e7\u00f5es de Pesquisa", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        // Enter in the search field starts the debtor search without changing the radio selection.
        // The user must still pick rbDevedor for the name to be used as a filter.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // Clicking the binoculars also selects rbDevedor, so a name found by the search is applied
        // as the filter on the next Visualizar.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        // F9 only triggers the search here while the link label itself has keyboard focus.
        lblBuscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });
        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Tipo de notifica\u00e7\u00e3o:");
        cmbTipoNotificacao.setFont(new java.awt.Font("Dialog", 0, 11));
        // JComboBox fires this listener on programmatic changes too: the first addItem into an
        // empty model selects it, and removeAllItems and setSelectedIndex(-1) fire it as well.
        // That is why the handler checks lockCombo.
        cmbTipoNotificacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbTipoNotificacaoActionPerformed(evt);
            }
        });
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Banco Atual:");
        lblBancoAtual.setFont(new java.awt.Font("Dialog", 0, 11));
        lblBancoAtual.setForeground(Color.red);
        // Only rbDevedor has an action handler, and that handler is empty. The radio's effect
        // shows up only when ok() reads its state.
        grupoDevedor.add(rbDevedor);
        rbDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        rbDevedor.setText("Por Devedor:");
        rbDevedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbDevedorActionPerformed(evt);
            }
        });
        grupoDevedor.add(rbGeral);
        rbGeral.setFont(new java.awt.Font("Dialog", 0, 11));
        rbGeral.setText("Todos os Devedores onde o carn\u00ea foi emitido em um banco diferente do Atual.");
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(cmbTipoNotificacao, GroupLayout.PREFERRED_SIZE, 198, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING).add(jPanel5Layout.createSequentialGroup().add(rbGeral).add(18, 18, 18).add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(lblBancoAtual, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jPanel5Layout.createSequentialGroup().add(rbDevedor).add(18, 18, 18).add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addPreferredGap(LayoutStyle.UNRELATED))).add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(cmbTipoNotificacao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(rbDevedor)).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(lblBancoAtual, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).add(jLabel1).add(rbGeral)).addContainerGap()));
        // Twenty columns and five rows set only the preferred size; the scroll pane, with its 200
        // minimum height in the body layout, decides the shown area.
        txtTexto.setColumns(20);
        txtTexto.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTexto.setRows(5);
        jScrollPane2.setViewportView(txtTexto);
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("Texto da Notifica\u00e7\u00e3o:");
        lblInserir.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir - F5");
        lblInserir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });
        lblAlterar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar - F6");
        lblAlterar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });
        lblRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover - F7");
        lblRemover.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });
        // The name field's action handler is empty, so pressing Enter in it saves nothing.
        pnlNomeNotificacao.setBackground(Color.white);
        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Nome Notifica\u00e7\u00e3o:");
        txtNomeNotificacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtNomeNotificacaoActionPerformed(evt);
            }
        });
        GroupLayout pnlNomeNotificacaoLayout = new GroupLayout(pnlNomeNotificacao);
        pnlNomeNotificacao.setLayout(pnlNomeNotificacaoLayout);
        pnlNomeNotificacaoLayout.setHorizontalGroup(pnlNomeNotificacaoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlNomeNotificacaoLayout.createSequentialGroup().add(jLabel10).addPreferredGap(LayoutStyle.RELATED).add(txtNomeNotificacao, GroupLayout.PREFERRED_SIZE, 462, GroupLayout.PREFERRED_SIZE).add(0, 76, Short.MAX_VALUE)));
        pnlNomeNotificacaoLayout.setVerticalGroup(pnlNomeNotificacaoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlNomeNotificacaoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel10).add(txtNomeNotificacao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)));
        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Op\u00e7\u00f5es de Impress\u00e3o", 0, 0, new java.awt.Font("Dialog", 0, 11)));
        rdInscricao.setBackground(new java.awt.Color(250, 250, 250));
        // Joining the group keeps the four order options mutually exclusive, so ok() can test them
        // in any order and at most one matches.
        grupoOrdem.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdInscricao.setText("Ordem de n\u00ba parcelamento");
        rdInscricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdInscricaoActionPerformed(evt);
            }
        });
        rdProprietario.setBackground(new java.awt.Color(250, 250, 250));
        grupoOrdem.add(rdProprietario);
        rdProprietario.setFont(new java.awt.Font("Dialog", 0, 11));
        rdProprietario.setText("Ordem de devedor");
        rdProprietario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.setBackground(new java.awt.Color(250, 250, 250));
        grupoOrdem.add(rdEndImovel);
        rdEndImovel.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEndImovel.setText("Ordem de endere\u00e7o do im\u00f3vel");
        rdEndImovel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdEndImovelActionPerformed(evt);
            }
        });
        rdEndEntrega.setBackground(new java.awt.Color(250, 250, 250));
        grupoOrdem.add(rdEndEntrega);
        rdEndEntrega.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEndEntrega.setText("Ordem de endere\u00e7o de entrega");
        rdEndEntrega.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Places the parcelamento and devedor options in the left column and the two address
        // orders in the right column, 42 pixels apart.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel3Layout.createSequentialGroup().addContainerGap().add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(rdProprietario).add(rdInscricao)).add(42, 42, 42).add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(rdEndImovel).add(rdEndEntrega)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup().add(0, 6, Short.MAX_VALUE).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdInscricao).add(rdEndImovel)).addPreferredGap(LayoutStyle.RELATED).add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(rdProprietario).add(rdEndEntrega))));
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The search panel, print options, name row and text area share one column with a fixed
        // 41-pixel right margin, and the Inserir/Alterar/Remover links form a row underneath.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jLabel9).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(jScrollPane2).add(GroupLayout.LEADING, pnlNomeNotificacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(41, 41, 41)).add(pnlCorpoLayout.createSequentialGroup().add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)))));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(5, 5, 5).add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(17, 17, 17).add(pnlNomeNotificacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(jLabel9).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        if (evt.getKeyCode() == evt.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        rbDevedor.setSelected(true);
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        if (evt.getKeyCode() == evt.VK_F9) {
            eventoF9();
        }
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void labTituloComponentAdded(ContainerEvent evt) {//GEN-FIRST:event_labTituloComponentAdded
    }//GEN-LAST:event_labTituloComponentAdded

    /**
     * Validates first, then inserts. The body is cleared and the combo rebuilt only when eventoF5
     * set gravou, so after a failed insert the typed name and text stay for another try.
     */
    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        if (permiteSalvar()) {
            eventoF5();
            if (!gravou) return;
            Util.limparCampos(pnlCorpo);
            preencherComboNotificacoes();
        }
    }//GEN-LAST:event_lblInserirMouseClicked

    /**
     * Unlike insert, there is no success check here. The fields are cleared and the combo refilled
     * whether or not the update committed, which puts the dialog back into insert mode either way.
     */
    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        if (permiteSalvar()) {
            eventoF6();
            Util.limparCampos(pnlCorpo);
            preencherComboNotificacoes();
        }
    }//GEN-LAST:event_lblAlterarMouseClicked

    /**
     * No permiteSalvar check is made here, because deletion uses only the selected combo id and
     * not the field contents.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        eventoF7();
        Util.limparCampos(pnlCorpo);
        preencherComboNotificacoes();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void txtNomeNotificacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtNomeNotificacaoActionPerformed
    }//GEN-LAST:event_txtNomeNotificacaoActionPerformed

    private void rdInscricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdInscricaoActionPerformed
    }//GEN-LAST:event_rdInscricaoActionPerformed

    private void rdEndImovelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdEndImovelActionPerformed
    }//GEN-LAST:event_rdEndImovelActionPerformed

    /**
     * Alter/remove mode runs only when the combo is unlocked and has a real selection; every other
     * case, including events fired during a refill, falls to insert mode. Trace of a refill:
     * removeAllItems (index -1) and each addItem under the lock both land in the else branch, and
     * so does the final setSelectedIndex(-1). The dialog therefore ends in insert mode with
     * nothing selected.
     */
    private void cmbTipoNotificacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmbTipoNotificacaoActionPerformed
        if (lockCombo == false && cmbTipoNotificacao.getSelectedIndex() != -1) {

            lblInserir.setEnabled(false);

            lblAlterar.setEnabled(true);
            lblRemover.setEnabled(true);

            carregaNotificacoes();

        } else {
            lblInserir.setEnabled(true);

            lblAlterar.setEnabled(false);
            lblRemover.setEnabled(false);

            pnlNomeNotificacao.setVisible(true);
        }
    }//GEN-LAST:event_cmbTipoNotificacaoActionPerformed

    private void rbDevedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rbDevedorActionPerformed
    }//GEN-LAST:event_rbDevedorActionPerformed

    @Override
    protected void eventoF4() {
        fechar();
    }

    @Override
    protected void eventoF3() {
        ok();
    }
    /**
     * ORDER BY clause handed to the report. ok() overwrites it on every call.
     */
    private String ordem = "";
    /**
     * Extra condition handed to the report. It is either empty or starts with "AND", so it only
     * works when appended after other conditions in the report's query.
     */
    StringBuffer pesquisa = new StringBuffer();
    /**
     * Set by the debtor search callback to the chosen person's id; nothing else in this class
     * reads it.
     */
    private int id_pessoa;
    /**
     * Outcome of the last eventoF5 call, read right afterwards by the Inserir handler to decide
     * whether to clear the form.
     */
    private boolean gravou;
    /** esta variável é usada para ignorar o evento de seleção do combo quando os combos estão sendo preenchidos */
    private boolean lockCombo = true;

    /**
     * Creates new form DlgNotificacoes
     */
    public DlgNotificacoes(java.awt.Frame parent, boolean modal) {
        // Only passes the parent and modality to the superclass. It neither builds the components
        // nor sets acesso or c, so the fill, handler and write methods need the Acesso
        // constructor.
        super(parent, modal);
    }

    /**
     * Creates new form DlgNotificacoes
     */
    public DlgNotificacoes(java.awt.Frame parent, Acesso acesso) {
        // The dialog is non-modal. Components are built first because every later call in this
        // constructor touches them.
        super(parent, false);
        this.initComponents();
        centralizar();


        // The write connection is opened here once and reused for the whole life of the dialog.
        c = acesso.novaTransacao();
        // acesso must be assigned before preencherComboNotificacoes and preencherBancoAtual, since
        // both read through it.
        this.acesso = acesso;

        // The combo is unlocked before filling. The fill method sets its own lock around addItem
        // and releases it again at the end.
        lockCombo = false;
        preencherComboNotificacoes();
        preencherBancoAtual();
        lblInserir.setEnabled(true);


    }

    private void fechar() {
        dispose();
    }

    /**
     * Rebuilds the combo from every DIVIDA_NOTIFICACAO row sorted by name (ORDER BY 2 is NOME),
     * storing the id as valor and the name as alias. On a query error the combo keeps whatever
     * items were added before the failure. It then always ends with no selection and the lock
     * released.
     */
    private void preencherComboNotificacoes() {
        cmbTipoNotificacao.removeAllItems();
        try {
            String sql = "SELECT ID_NOTIFICACAO, NOME, TEXTO_NOTIFICACAO FROM DIVIDA_NOTIFICACAO ORDER BY 2";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            // The lock is taken only after removeAllItems. That first event still lands in insert
            // mode, because the index is -1 at that point.
            lockCombo = true;
            while (qry.next()) {
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbTipoNotificacao.addItem(v);
            }
            // Closing through getStatement() also closes this result set.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so even after an error the combo shows no selection and the user
        // must choose a notification explicitly.
        cmbTipoNotificacao.setSelectedIndex(-1);
        lockCombo = false;

    }

    /**
     * Reads the configured boleto bank by joining DIVIDA_CONFIGURACAO to BANCO. If several rows
     * come back, the label ends with the last row's name; with none it keeps its previous text.
     */
    private void preencherBancoAtual() {
        try {
            String sql = " SELECT ID_BANCO_BOLETO, B.NOME AS BANCO "
                    + " FROM DIVIDA_CONFIGURACAO DC "
                    + " INNER JOIN BANCO B ON B.ID_BANCO = DC.ID_BANCO_BOLETO";
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next()) {
                lblBancoAtual.setText(qry.getString("BANCO"));
            }
            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the name and text of the selected notification into the edit fields. The combo handler
     * only calls this with an index other than -1, so the alert branch at the end applies to any
     * other caller.
     */
    private void carregaNotificacoes() {
        String condicao = "";
        if (cmbTipoNotificacao.getSelectedIndex() > -1) {
            condicao = " WHERE ID_NOTIFICACAO = " + ((Valor) cmbTipoNotificacao.getSelectedItem()).getValor();
            String sql = "SELECT NOME, TEXTO_NOTIFICACAO FROM DIVIDA_NOTIFICACAO" + condicao;
            try {
                ResultSet qry = acesso.createStatement().executeQuery(sql);
                // A missing row means the selected id no longer exists in the table. The combo is
                // emptied, the fields cleared and insert mode restored instead of showing stale
                // data.
                if (qry.next()) {
                    txtNomeNotificacao.setText(qry.getString("NOME"));
                    txtTexto.setText(qry.getString("TEXTO_NOTIFICACAO"));
                } else {
                    // The lock keeps the removal's event from re-entering the handler. The finally
                    // block releases it even if removal throws, so later user selections are not
                    // ignored.
                    lockCombo = true;
                    try {
                        cmbTipoNotificacao.removeAllItems();
                    } finally {
                        lockCombo = false;
                    }

                    txtNomeNotificacao.setText("");
                    txtTexto.setText("");
                    lblInserir.setEnabled(true);
                    lblAlterar.setEnabled(false);
                    lblRemover.setEnabled(false);
                }
                qry.getStatement().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Util.mensagemAlerta("Selecione a Notificação!");
            cmbTipoNotificacao.requestFocus();
        }
    }

    /**
     * Runs the given query on the transaction connection and returns the first column of the first
     * row as an int. For example, a "SELECT COUNT(*) ..." matching 3 rows returns 3. It returns 0
     * when there are no rows or when the query fails.
     */
    public int getQtdRecord(String sql) {
        int numReg = 0;
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                numReg = rs.getInt(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numReg;
    }

    /**
     * Takes a fresh id from the sequence through c, inserts the current name and text quoted by
     * Util.quotarStr, and commits. gravou records success or failure for the Inserir handler. A
     * failed insert still uses up its id, because PostgreSQL does not roll back nextval, so ids
     * can have gaps.
     */
    public void eventoF5() {
        int novoIdNotificacao = novoIdNotificacao();

        String insert = " INSERT INTO DIVIDA_NOTIFICACAO"
                + " ( ID_NOTIFICACAO, NOME, TEXTO_NOTIFICACAO )"
                + " VALUES ("
                + novoIdNotificacao + ", "
                + Util.quotarStr(txtNomeNotificacao.getText()) + ", "
                + Util.quotarStr(txtTexto.getText()) + ")";

        try {
            Statement stm = c.createStatement();
            try {
                // The finally block closes the statement whether or not the insert throws; the
                // catch below then rolls back.
                stm.executeUpdate(insert);
            } finally {
                stm.close();
            }
            c.commit();
            gravou = true;
            Util.mensagemInformacao("Notificação cadastrada com sucesso!");


        } catch (Exception e) {
            e.printStackTrace();
            gravou = false;
            // The rollback gets its own try, so a failure during rollback is only printed and the
            // error message is still shown.
            try { c.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
            Util.mensagemErro(e.toString());
        }

    }

    /**
     * Reads the next value of the table's PostgreSQL sequence on the same connection as the insert
     * that will use it.
     */
    private int novoIdNotificacao() {
        String sql = "select nextval('divida_notificacao_id_notificacao_seq'::regclass)";
        return acesso.getPrimeiroValorInt(c, sql);
    }

    /**
     * Rewrites the name and text of the row whose id is the selected combo item. The cast and
     * getValor run while the statement is being built, before the try, so this needs a selected
     * item; with none, the failure is not caught here.
     */
    public void eventoF6() {

        String update = " UPDATE DIVIDA_NOTIFICACAO SET "
                + " NOME = " + Util.quotarStr(txtNomeNotificacao.getText()) + ", "
                + " TEXTO_NOTIFICACAO = " + Util.quotarStr(txtTexto.getText())
                + " WHERE ID_NOTIFICACAO = " + ((Valor) cmbTipoNotificacao.getSelectedItem()).getValor();

        try {
            Statement stm = c.createStatement();
            try {
                stm.executeUpdate(update);
            } finally {
                stm.close();
            }
            c.commit();
            Util.mensagemInformacao("Notificação alterada com sucesso!");


        } catch (Exception e) {
            e.printStackTrace();
            try { c.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
            Util.mensagemErro(e.toString());
        }

    }

    public void eventoF7() {
        // The same precondition as eventoF6 applies: the selected item's id is read before the try
        // block.
        String update = " DELETE FROM DIVIDA_NOTIFICACAO WHERE ID_NOTIFICACAO = " + ((Valor) cmbTipoNotificacao.getSelectedItem()).getValor();

        try {
            Statement stm = c.createStatement();
            try {
                stm.executeUpdate(update);
            } finally {
                stm.close();
            }
            c.commit();
            Util.mensagemInformacao("Notificação deletada com sucesso!");


        } catch (Exception e) {
            e.printStackTrace();
            try { c.rollback(); } catch (Exception ex) { ex.printStackTrace(); }
            Util.mensagemErro(e.toString());
        }

    }

    /**
     * Checks the name first, then the text, stopping at the first one that is empty and moving
     * focus to it. With both empty, only the name alert appears. Only an exactly empty string
     * fails, so text made only of spaces passes.
     */
    private boolean permiteSalvar() {
        boolean saida = false;

        if (txtNomeNotificacao.getText().equals("")) {
            Util.mensagemAlerta("Digite um nome para a notificação!");
            txtNomeNotificacao.requestFocus();
            saida = false;
        } else if (txtTexto.getText().equals("")) {
            Util.mensagemAlerta("Digite um texto para a notificação!");
            txtTexto.requestFocus();
            saida = false;
        } else {
            saida = true;
        }


        return saida;
    }

    @Override
    protected void eventoF9() {
        // The callback always clears the search field first and refills it only for a non-null
        // person. A null result therefore leaves the field empty and keeps the previous id_pessoa.
        // The fixed condition limits the search to debts with CANCELADO_DIVIDA=0.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                }
            }
        }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
        String nome = txtBusca.getText().trim();
        // With an empty field the search dialog opens for browsing. With typed text, buscar is
        // called directly with that name instead of showing the dialog first.
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {

            dlg.buscar(nome, 2);
        }

    }

    /**
     * Builds the name filter and the sort order, checks that a notification and a text are
     * present, and opens the report for the "TROCA DE CARNÊ" notification, closing the dialog
     * afterwards. The filter and order are built before the checks, but both are rebuilt on every
     * call, so an aborted attempt leaves nothing behind.
     */
    private void ok() {
        // o filtro é montado novamente a cada visualização
        pesquisa.setLength(0);

        if (rbDevedor.isSelected()) {
            try {

                // The pattern is the trimmed text with no wildcards added. Typing "MARIA" matches
                // only that exact name; the user must type "%" (e.g. "MARIA%") to match a prefix.
                pesquisa.append("AND P.NOME LIKE " + Util.quotarStr(txtBusca.getText().trim()));
            } catch (Exception ex) {
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }
        } else {
            try {
                // Without rbDevedor selected (rbGeral or neither), the filter stays empty and the
                // report receives no name condition.
                pesquisa.append("");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }



        // Each radio maps to one sort column: parcelamento id, debtor name, property address or
        // delivery address. The final else gives the same order as rdInscricao.
        if (grupoOrdem.isSelected(rdInscricao.getModel())) {
            ordem = " ORDER BY DP.ID_PARCELAMENTO ";
        } else if (grupoOrdem.isSelected(rdProprietario.getModel())) {
            ordem = " ORDER BY P.NOME ";
        } else if (grupoOrdem.isSelected(rdEndImovel.getModel())) {
            ordem = " ORDER BY L.NOME ";
        } else if (grupoOrdem.isSelected(rdEndEntrega.getModel())) {
            ordem = " ORDER BY LC.NOME ";
        } else {
            ordem = " ORDER BY DP.ID_PARCELAMENTO ";
        }

        if (cmbTipoNotificacao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o tipo de notificação!");
            return;
        }

        // The check and the report both use the text area as it is now. Edits that were never
        // saved with Alterar are still printed.
        if (txtTexto.getText().isEmpty()) { //se o texto da notificação não estiver preenchido
            Util.mensagemAlerta("Digite ou escolha o texto da certidão!");
            return;
        }
        // The alias must match exactly, case included. For any other notification nothing is
        // printed and the dialog stays open.
        if (((Valor) cmbTipoNotificacao.getSelectedItem()).getAlias().equals("TROCA DE CARNÊ")) {
            RptNotificacaoTrocaCarne rpt = new RptNotificacaoTrocaCarne(this, acesso, pesquisa.toString(), ordem, txtTexto.getText());
            rpt.exibirRelatorio();

            fechar();
        }
    }
}
