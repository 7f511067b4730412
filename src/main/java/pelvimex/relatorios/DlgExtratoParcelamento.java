/*
 * Builds a modal Swing dialog that gathers filters for an installment-plan (parcelamento) extract
 * report, turns them into a text of SQL AND conditions and opens the report. initComponents
 * creates and lays out every control. The buttons route to fechar and ok, and eventoF5 and
 * eventoF6 do the same. The binoculars label, F9 on that label and Enter in the name field all
 * reach eventoF9, whose search dialog writes the chosen debtor's name back into txtBusca. ok
 * validates the inputs and builds the condition text from the two radio groups and the checkbox.
 * It hands that text and the unpaid-installment limit to RptExtratoParcelamento, then disposes the
 * dialog. The acesso field supplies the database connection to the search dialog and to both
 * reports.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class DlgExtratoParcelamento extends HotkeyDialog {

    /**
     * Set only by the constructor that takes an Acesso, and read only from event handlers.
     * eventoF9 uses it for its connection, and both report classes receive it.
     */
    private Acesso acesso;

    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Holds rdDevedor, rdParcelamento and rdGeral, so exactly one search mode is active; ok
     * branches on which one it is.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JCheckBox ckNaoExecutadas;
    /**
     * Clickable label that opens the totals report; it does not use any filter on the form.
     */
    public EddyLinkLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Parcelamento number used when rdParcelamento is selected; ok treats a value equal to Integer
     * 0 as not entered.
     */
    private JSpinner jSpinner1;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar2;
    private JRadioButton rdDevedor;
    private JRadioButton rdGeral;
    private JRadioButton rdParcNormal;
    private JRadioButton rdParcPia;
    private JRadioButton rdParcQuiteFacil;
    private JRadioButton rdParcRecCredito;
    private JRadioButton rdParcRecred;
    private JRadioButton rdParcRefis;
    private JRadioButton rdParcZeraDivida;
    private JRadioButton rdParcelamento;
    private JRadioButton rdTodosParc;
    /**
     * Debtor name, either typed or filled in by the search callback in eventoF9; it is used both
     * as the search input and as the LIKE filter.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * Optional minimum count of unpaid installments; ok accepts it only when blank or made up
     * entirely of digits.
     */
    private JTextField txtNaoPagas;

    /**
     * Creates every component, sets fonts, texts and defaults, wires each listener to a private
     * handler, and builds the nested GroupLayouts. In the layout calls, -1 and -2 are the
     * swing-layout DEFAULT_SIZE and PREFERRED_SIZE constants, 32767 lets a component stretch, and
     * an alignment argument of 2 is TRAILING. pack runs last, so the dialog is sized from the
     * finished layouts.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel5 = new JPanel();
        jPanel3 = new JPanel();
        rdDevedor = new JRadioButton();
        rdParcelamento = new JRadioButton();
        jPanel6 = new JPanel();
        jSpinner1 = new JSpinner();
        pnlOrdenar2 = new JPanel();
        rdTodosParc = new JRadioButton();
        rdParcPia = new JRadioButton();
        rdParcRefis = new JRadioButton();
        rdParcNormal = new JRadioButton();
        rdParcRecred = new JRadioButton();
        jLabel3 = new JLabel();
        txtNaoPagas = new JTextField();
        ckNaoExecutadas = new JCheckBox();
        rdParcQuiteFacil = new JRadioButton();
        rdParcRecCredito = new JRadioButton();
        rdParcZeraDivida = new JRadioButton();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        jLabel1 = new EddyLinkLabel();
        rdGeral = new JRadioButton();

        // Closing from the title bar disposes the dialog, the same as fechar does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Runs each time the dialog becomes visible and puts the cursor in the name field, which
        // is the default search mode.
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        labTitulo.setText("RELATÓRIO EXTRATOS DE PARCELAMENTOS");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The flexible gap, 367 wide by default and able to grow up to 32767, pushes the printer
        // icon to the right edge while the title and subtitle stay on the left.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 367, 32767).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel2)).add(2, jLabel6, -1, -1, 32767)).add(12, 12, 12)));
        // "First", "South" and "Center" are the BorderLayout PAGE_START, SOUTH and CENTER
        // constraints of the dialog's content pane.
        getContentPane().add(jPanel1, "First");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // Alt+C works as a mnemonic alongside the F5 shown in the button text.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap, at least 564 wide and growable, right-aligns the two buttons,
        // and the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, jPanel4Layout.createSequentialGroup().addContainerGap(564, 32767).add(btnImprimir).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, -1, 773, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 10, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnCancelar, -2, 25, -2).add(btnImprimir, -1, -1, 32767)).addContainerGap()));
        jPanel2.add(jPanel4, "First");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(250, 250, 250));
        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));
        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", 0, 0, new Font("Dialog", 0, 11)));
        jPanel3.setBackground(Color.white);
        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // jPanel3 and jPanel6 hold no children; their layouts only give them a white area with a
        // minimum height of 30 and 42 pixels, so they act as spacers inside jPanel5.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 30, 32767));
        rdDevedor.setBackground(Color.white);
        buttonGroup1.add(rdDevedor);
        rdDevedor.setFont(new Font("Dialog", 0, 11));
        // Devedor starts selected, so ok demands a name unless the user switches to Parcelamento
        // or Geral.
        rdDevedor.setSelected(true);
        rdDevedor.setText("Devedor:");
        rdDevedor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdDevedorActionPerformed(evt);
            }
        });
        rdParcelamento.setBackground(Color.white);
        buttonGroup1.add(rdParcelamento);
        rdParcelamento.setFont(new Font("Dialog", 0, 11));
        rdParcelamento.setText("Parcelamento nº.");
        rdParcelamento.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                rdParcelamentoActionPerformed(evt);
            }
        });
        jPanel6.setBackground(Color.white);
        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 0, 32767));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(0, 42, 32767));
        jSpinner1.setFont(new Font("Dialog", 0, 11));
        pnlOrdenar2.setBackground(new Color(255, 255, 255));
        pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Tipo Parcelamento", 0, 0, new Font("Dialog", 0, 11)));
        rdTodosParc.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdTodosParc);
        rdTodosParc.setFont(new Font("Dialog", 0, 11));
        rdTodosParc.setSelected(true);
        rdTodosParc.setText("Todos");
        rdParcPia.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcPia);
        rdParcPia.setFont(new Font("Dialog", 0, 11));
        rdParcPia.setText("Pia");
        rdParcRefis.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRefis);
        rdParcRefis.setFont(new Font("Dialog", 0, 11));
        rdParcRefis.setText("Refis");
        rdParcNormal.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcNormal);
        rdParcNormal.setFont(new Font("Dialog", 0, 11));
        rdParcNormal.setText("Normal");
        rdParcRecred.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecred);
        rdParcRecred.setFont(new Font("Dialog", 0, 11));
        rdParcRecred.setText("Recred");
        jLabel3.setBackground(new Color(255, 255, 255));
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Limitar por nº mínimo de parcelas não pagas:");
        txtNaoPagas.setFont(new Font("Dialog", 0, 11));
        ckNaoExecutadas.setBackground(new Color(255, 255, 255));
        ckNaoExecutadas.setFont(new Font("Dialog", 0, 11));
        ckNaoExecutadas.setText("Somente dívidas não executadas");
        rdParcQuiteFacil.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");
        rdParcRecCredito.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");
        rdParcZeraDivida.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcZeraDivida);
        rdParcZeraDivida.setFont(new Font("Dialog", 0, 11));
        rdParcZeraDivida.setText("Zera Dívida");
        org.jdesktop.layout.GroupLayout pnlOrdenar2Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        // Arranges all eight type radios in one row, with the unpaid-limit label and its 23-pixel
        // field beneath them and the checkbox below that.
        pnlOrdenar2Layout.setHorizontalGroup(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlOrdenar2Layout.createSequentialGroup().add(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlOrdenar2Layout.createSequentialGroup().add(rdTodosParc).add(18, 18, 18).add(rdParcRefis).add(18, 18, 18).add(rdParcRecred).add(16, 16, 16).add(rdParcPia).add(18, 18, 18).add(rdParcNormal).add(18, 18, 18).add(rdParcQuiteFacil).add(18, 18, 18).add(rdParcRecCredito).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(rdParcZeraDivida)).add(pnlOrdenar2Layout.createSequentialGroup().add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtNaoPagas, -2, 23, -2)).add(ckNaoExecutadas)).addContainerGap(-1, 32767)));
        pnlOrdenar2Layout.setVerticalGroup(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlOrdenar2Layout.createSequentialGroup().add(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(rdTodosParc).add(rdParcNormal).add(rdParcPia).add(rdParcRefis).add(rdParcRecred).add(rdParcQuiteFacil).add(rdParcRecCredito).add(rdParcZeraDivida)).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(txtNaoPagas, -2, -1, -2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 12, 32767).add(ckNaoExecutadas)));
        txtBusca.setFont(new Font("Dialog", 0, 11));
        // Any key pressed here switches the mode to Devedor before Enter is checked; see
        // txtBuscaKeyPressed.
        txtBusca.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });
        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        // Both a mouse click and an F9 key press on this label open the debtor search through
        // eventoF9.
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
        jLabel1.setText(" Resumo Débitos Vencidos / a Vencer");
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setName("");
        jLabel1.setOpaque(false);
        jLabel1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jLabel1MouseClicked(evt);
            }
        });
        rdGeral.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdGeral);
        rdGeral.setFont(new Font("Dialog", 0, 11));
        rdGeral.setText("Geral");
        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Places the Devedor row on top, then the totals link with the Parcelamento number and
        // spinner, then Geral, and the type panel at the bottom, each aligned with a filler panel.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(2, jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1, -2, -1, -2).add(jPanel5Layout.createSequentialGroup().add(rdParcelamento).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jSpinner1, -2, 87, -2))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, -1, 32767).add(jPanel3, -1, -1, 32767)).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(pnlOrdenar2, -2, -1, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel6, -1, -1, 32767)).add(jPanel5Layout.createSequentialGroup().add(rdDevedor).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtBusca, -2, 329, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lblBuscar, -2, -1, -2).add(0, 0, 32767))).addContainerGap()).add(jPanel5Layout.createSequentialGroup().add(rdGeral).add(0, 0, 32767)))));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(rdDevedor).add(txtBusca, -2, -1, -2).add(lblBuscar, -2, 23, -2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel3, -2, -1, -2).add(jPanel5Layout.createSequentialGroup().add(jLabel1, -2, 19, -2).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(rdParcelamento).add(jSpinner1, -2, 20, -2)))).add(18, 18, 18).add(rdGeral).add(18, 18, 18).add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(0, 0, 32767).add(jPanel6, -2, -1, -2)).add(jPanel5Layout.createSequentialGroup().add(pnlOrdenar2, -1, -1, 32767).addContainerGap()))));
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator1).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, -1, -1, 32767).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, -2, 2, -2).add(18, 18, 18).add(jPanel5, -1, -1, 32767).addContainerGap()));
        getContentPane().add(pnlCorpo, "Center");
        // Sizes the dialog from the preferred sizes of the layouts built above.
        pack();
    }

    /**
     * Closes without running any report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {

        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {

        ok();
    }

    private void formComponentShown(ComponentEvent evt) {

        // Needs the component to be displayable; this runs from componentShown, so the field can
        // take focus.
        txtBusca.requestFocus();
    }

    /**
     * Reacts only while the label itself has keyboard focus; other keys are ignored.
     */
    private void lblBuscarKeyPressed(KeyEvent evt) {

        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {

        eventoF9();
    }

    /**
     * Any key, even an arrow or Tab, selects Devedor, so typing a name always switches the search
     * mode to match it. Enter then runs the search with the text typed so far.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {

        rdDevedor.setSelected(true);
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    /**
     * Opens the totals report with both trailing arguments null, unaffected by the search options.
     * The dialog stays open afterwards.
     */
    private void jLabel1MouseClicked(MouseEvent evt) {

        RptExtratoParcelamentoTotal rpt2 = new RptExtratoParcelamentoTotal(this, acesso, null, null);
        rpt2.exibirRelatorio();
    }

    private void rdDevedorActionPerformed(ActionEvent evt) {

    }

    private void rdParcelamentoActionPerformed(ActionEvent evt) {

    }

    /**
     * Same effect as the Cancel button.
     */
    protected void eventoF5() {

        fechar();
    }

    /**
     * Same effect as the Visualizar button: validates the form and shows the report.
     */
    protected void eventoF6() {

        ok();
    }

    /**
     * Builds the debtor search dialog on the acesso connection. Its callback first clears txtBusca
     * and then writes in the chosen person's name, so a null result leaves the field empty. With a
     * blank field the dialog is shown for a free search. Otherwise buscar runs at once with the
     * trimmed text and mode argument 2.
     */
    protected void eventoF9() {

        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                new DlgBuscaPessoaDivida.Callback() {

                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {

                        txtBusca.setText("");
                        if (p != null) {
                            txtBusca.setText(p.getNome());
                        }
                    }
                }, "", "Busca de Devedores");
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {

            dlg.buscar(nome, 2);
        }
    }

    /**
     * Only forwards the parent and modality to HotkeyDialog; it does not call initComponents or
     * set acesso.
     */
    public DlgExtratoParcelamento(java.awt.Frame parent, boolean modal) {

        super(parent, modal);
    }

    /**
     * Always modal. initComponents runs before centralizar, so pack has fixed the size that is
     * centered. acesso is assigned last, which still works because only event handlers read it,
     * and they run after construction.
     */
    public DlgExtratoParcelamento(java.awt.Frame parent, Acesso acesso) {

        super(parent, true);
        initComponents();

        centralizar();

        this.acesso = acesso;
    }

    /**
     * dispose releases the dialog's window resources; it is the shared exit of Cancel, F5 and a
     * successful ok.
     */
    private void fechar() {

        dispose();
    }

    /**
     * Validates in a fixed order and stops at the first alert, leaving the dialog open. It then
     * appends the person or parcelamento condition, the type condition and the not-executed
     * condition, and shows the report. For example, Parcelamento with spinner 15, Refis and the
     * checkbox ticked yields the parcelamento condition, then "AND DP.FORMA_PARCELAMENTO = 2",
     * then " AND DI.ID_PETICAO IS NULL".
     */
    private void ok() {

        // The name is required only in Devedor mode; in Parcelamento or Geral mode a blank field
        // is accepted.
        if (txtBusca.getText().trim().length() == 0 && rdDevedor.isSelected()) {
            Util.mensagemAlerta("Selecione o devedor");
            return;
        }

        // getValue returns an Object, and equals(0) compares it with a boxed Integer 0, so an
        // untouched spinner blocks the Parcelamento mode.
        if (jSpinner1.getValue().equals(0) && rdParcelamento.isSelected()) {
            Util.mensagemAlerta("Digite o número do parcelamento");
            return;
        }

        String naoPagas = txtNaoPagas.getText().trim();
        // \d+ must match the whole string, so "3" and "12" pass while "3a", "-1" and "1.5" raise
        // the alert; a blank field skips the check.
        if (naoPagas.length() > 0 && !naoPagas.matches("\\d+")) {
            Util.mensagemAlerta("Digite um número válido de parcelas não pagas");
            return;
        }

        // Collects the condition fragments as one string, which is passed to
        // RptExtratoParcelamento as its search argument.
        StringBuilder pesquisa = new StringBuilder();

        // The fragment is chosen from the selected radio button. Devedor filters by the name,
        // Parcelamento by the spinner number, and Geral adds no condition.
        if (rdDevedor.isSelected()) {
            // Util.quotarStr quotes the trimmed name; no % wildcards are added here, so the LIKE
            // matches only what the typed or chosen text itself allows.
            pesquisa.append("AND P.NOME LIKE "
                    + Util.quotarStr(txtBusca.getText().trim()));

        } else if (rdParcelamento.isSelected()) {
            // Reached only when Parcelamento is selected, whatever text remains in the name field.
            pesquisa.append("AND DI.ID_PARCELAMENTO = "
                    + Util.quotarStr(jSpinner1.getValue()));
        } else if (rdGeral.isSelected()) {
            // Geral appends nothing, so neither a person nor a parcelamento number limits the
            // report.
            pesquisa.append("");

        }

        // Each type radio maps to a fixed code from Normal 0 to Zera Dívida 6. For example, Quite
        // Fácil appends FORMA_PARCELAMENTO = 4.
        if (rdParcNormal.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 0");
        } else if (rdParcPia.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 1");
        } else if (rdParcRefis.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 2");
        } else if (rdParcRecred.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 3");
        } else if (rdParcQuiteFacil.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 4");
        } else if (rdParcRecCredito.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 5");
        } else if (rdParcZeraDivida.isSelected()) {
            pesquisa.append("" + "AND DP.FORMA_PARCELAMENTO = 6");
        } else {
            pesquisa.append("");
        }

        if (ckNaoExecutadas.isSelected()) {
            // Keeps only rows whose ID_PETICAO is null; the fragment starts with its own space.
            pesquisa.append("" + " AND DI.ID_PETICAO IS NULL");
        }

        // The unpaid-installment limit is passed as the field's text, which the check above has
        // shown to be blank or digits once trimmed.
        RptExtratoParcelamento rpt = new RptExtratoParcelamento(this, acesso, null,
                pesquisa.toString(), txtNaoPagas.getText());
        rpt.exibirRelatorio();
        // Disposes the dialog once exibirRelatorio has returned.
        fechar();
    }
}
