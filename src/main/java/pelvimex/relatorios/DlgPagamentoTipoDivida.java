/*
 * Collects filters for a payment report grouped by tribute type, turns them into an SQL condition
 * fragment, and hands that fragment to one of two report classes. The Acesso constructor builds
 * the form, opens a transaction, fills the write-off type combo from FORMA_BAIXA and then closes
 * that transaction. When the user presses F6 or the Visualizar button, ok() reads the radio
 * buttons, fields and combo in a fixed order and appends one clause per active filter. The
 * grouping radio picks whether the bank/lot report or the general report shows the result, and the
 * dialog then disposes itself.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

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
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal filter dialog; HotkeyDialog routes the F5 and F6 keys to eventoF5 and eventoF6, which
 * match the two button labels.
 */
public class DlgPagamentoTipoDivida extends HotkeyDialog
{
    /**
     * Passed unchanged as the last argument of the bank/lot report; nothing in this class assigns
     * it.
     */
    private String pesquisaPor;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Search mode group (lot, write-off date, payment date). rdLote starts selected, so one of the
     * three is always selected when ok() runs.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Installment type group; rdTodosParc starts selected and adds no clause.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Grouping group holding ckBanco and ckGeral; it decides which report class ok() builds.
     */
    private ButtonGroup buttonGroup3;
    /**
     * Radio button despite the prefix; selecting it makes ok() open RptPagamentoTipoDividaBanco.
     */
    private JRadioButton ckBanco;
    /**
     * Radio button in the same group as ckBanco; selecting it makes ok() open
     * RptPagamentoTipoDividaGeral.
     */
    private JRadioButton ckGeral;
    /**
     * When ticked, ok() requires a combo selection and adds an FB.NOME clause.
     */
    private JCheckBox ckTipoBaixa;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    /**
     * jPanel6, jPanel7 and jPanel8 are empty white panels of fixed size. The click handlers make
     * only the one for the current search mode visible.
     */
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlOrdenar2;
    private JPanel pnlOrdenar3;
    private JRadioButton rdDtBaixa;
    private JRadioButton rdDtPagamento;
    private JRadioButton rdLote;
    private JRadioButton rdParcNormal;
    private JRadioButton rdParcPia;
    private JRadioButton rdParcQuiteFacil;
    private JRadioButton rdParcRecCredito;
    private JRadioButton rdParcRecred;
    private JRadioButton rdParcRefis;
    private JRadioButton rdTodosParc;
    /**
     * Filled by preencherTributo with one Valor per FORMA_BAIXA row; it starts with no selection.
     */
    private JComboBox txtBaixa;
    /**
     * txtDtInicial and txtDtFinal bound the write-off date; the fields ending in 1 bound the
     * payment date.
     */
    private EddyFormattedTextField txtDtFinal;
    private EddyFormattedTextField txtDtFinal1;
    private EddyFormattedTextField txtDtInicial;
    private EddyFormattedTextField txtDtInicial1;
    /**
     * Lot range bounds read by ok() with getValue().
     */
    private JSpinner txtLoteFinal;
    private JSpinner txtLoteInicial;
    /**
     * Kept so ok() can pass it to the report classes, which receive it along with the fragment.
     */
    Acesso acesso;
    /**
     * Opened in the Acesso constructor and closed at the end of preencherTributo, so it is only
     * used while the dialog is being built.
     */
    private Connection transacao;

    /**
     * Builds and lays out every component. It must run before any other method, because they all
     * read these fields. The numeric GroupLayout arguments are library constants: 1 leading, 2
     * trailing, 3 baseline, -1 default size, -2 preferred size, 32767 unlimited.
     */
    private void initComponents()
    {
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.buttonGroup3 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.jSeparator2 = new JSeparator();
        this.jSeparator1 = new JSeparator();
        this.jPanel5 = new JPanel();
        this.rdLote = new JRadioButton();
        this.jPanel6 = new JPanel();
        this.jPanel7 = new JPanel();
        this.jPanel8 = new JPanel();
        this.rdDtBaixa = new JRadioButton();
        this.rdDtPagamento = new JRadioButton();
        this.jLabel4 = new JLabel();
        this.txtDtInicial = new EddyFormattedTextField();
        this.txtDtFinal = new EddyFormattedTextField();
        this.jLabel5 = new JLabel();
        this.jLabel7 = new JLabel();
        this.txtDtInicial1 = new EddyFormattedTextField();
        this.jLabel8 = new JLabel();
        this.txtDtFinal1 = new EddyFormattedTextField();
        this.jLabel1 = new JLabel();
        this.txtLoteInicial = new JSpinner();
        this.jLabel3 = new JLabel();
        this.txtLoteFinal = new JSpinner();
        this.jPanel9 = new JPanel();
        this.ckBanco = new JRadioButton();
        this.ckGeral = new JRadioButton();
        this.pnlOrdenar2 = new JPanel();
        this.rdTodosParc = new JRadioButton();
        this.rdParcPia = new JRadioButton();
        this.rdParcRefis = new JRadioButton();
        this.rdParcNormal = new JRadioButton();
        this.rdParcRecred = new JRadioButton();
        this.rdParcQuiteFacil = new JRadioButton();
        this.rdParcRecCredito = new JRadioButton();
        this.pnlOrdenar3 = new JPanel();
        this.ckTipoBaixa = new JCheckBox();
        this.txtBaixa = new JComboBox();

        // Value 2 is DISPOSE_ON_CLOSE, so closing the window releases it just as fechar() does.
        setDefaultCloseOperation(2);
        setTitle("Imprimir");
        // Moves focus to the lot field each time the dialog is shown, matching the default lot
        // search mode.
        addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent evt)
            {
                DlgPagamentoTipoDivida.this.formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(237, 237, 237));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is bold and style 0 (used elsewhere) is plain.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("RELATÓRIO DE PAGAMENTOS POR TIPO  DE TRIBUTO");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione a pesquisa desejada");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Header row: title and subtitle stacked on the left, then a stretchable gap of at least
        // 142 pixels, then the printer icon 25 pixels from the right edge.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(1).add(this.labTitulo).add(this.jLabel2)).addPreferredGap(0, 142, 32767).add(this.jLabel6).add(25, 25, 25)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(1).add(this.jLabel6, -1, 43, 32767).add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(0).add(this.jLabel2))).addContainerGap()));

        // "First" is the BorderLayout page-start slot, which places the header at the top.
        getContentPane().add(this.jPanel1, "First");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DlgPagamentoTipoDivida.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DlgPagamentoTipoDivida.this.btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // The 370-pixel minimum leading gap pushes both buttons to the right. The separator spans
        // the full width above them.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(1).add(2, jPanel4Layout.createSequentialGroup().addContainerGap(370, 32767).add(this.btnImprimir).addPreferredGap(0).add(this.btnCancelar).addContainerGap()).add(this.jSeparator3, -1, 586, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(1).add(2, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, -2, 10, -2).addPreferredGap(0).add(jPanel4Layout.createParallelGroup(3).add(this.btnCancelar, -2, 25, -2).add(this.btnImprimir, -1, -1, 32767)).addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");

        // The button bar goes in the south slot; the form body goes in the center at the end of
        // initComponents.
        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(250, 250, 250));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        this.jPanel5.setBackground(new Color(255, 255, 255));
        this.jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", 0, 0, new Font("Dialog", 0, 11)));

        this.rdLote.setBackground(Color.white);
        this.buttonGroup1.add(this.rdLote);
        this.rdLote.setFont(new Font("Dialog", 0, 11));
        // Default mode; the constructor shows jPanel6 to match it.
        this.rdLote.setSelected(true);
        this.rdLote.setText("Lote :");
        // Visibility only follows mouse clicks on these radios; selecting one by other means
        // leaves the spacer panels as they were.
        this.rdLote.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                DlgPagamentoTipoDivida.this.rdLoteMouseClicked(evt);
            }
        });
        this.jPanel6.setBackground(Color.white);

        GroupLayout jPanel6Layout = new GroupLayout(this.jPanel6);
        this.jPanel6.setLayout(jPanel6Layout);
        // Spacer sizes: 310, 367 and 320 pixels wide by about 20 pixels high, each able to grow.
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(1).add(0, 310, 32767));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(1).add(0, 20, 32767));

        this.jPanel7.setBackground(Color.white);

        GroupLayout jPanel7Layout = new GroupLayout(this.jPanel7);
        this.jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(1).add(0, 367, 32767));
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(1).add(0, 21, 32767));

        this.jPanel8.setBackground(Color.white);

        GroupLayout jPanel8Layout = new GroupLayout(this.jPanel8);
        this.jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(1).add(0, 320, 32767));
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(1).add(0, 21, 32767));

        this.rdDtBaixa.setBackground(Color.white);
        this.buttonGroup1.add(this.rdDtBaixa);
        this.rdDtBaixa.setFont(new Font("Dialog", 0, 11));
        this.rdDtBaixa.setText("Data da Baixa :");
        this.rdDtBaixa.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                DlgPagamentoTipoDivida.this.rdDtBaixaMouseClicked(evt);
            }
        });
        this.rdDtPagamento.setBackground(Color.white);
        this.buttonGroup1.add(this.rdDtPagamento);
        this.rdDtPagamento.setFont(new Font("Dialog", 0, 11));
        this.rdDtPagamento.setText("Data de Pagamento :");
        this.rdDtPagamento.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                DlgPagamentoTipoDivida.this.rdDtPagamentoMouseClicked(evt);
            }
        });
        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Inicial");

        this.txtDtInicial.setFont(new Font("Dialog", 0, 11));
        // The four date fields share the mask ##/##/####, whose text ok() passes to
        // Util.parseSqlDate.
        this.txtDtInicial.setMask("##/##/####");

        this.txtDtFinal.setFont(new Font("Dialog", 0, 11));
        this.txtDtFinal.setMask("##/##/####");

        this.jLabel5.setFont(new Font("Dialog", 0, 11));
        this.jLabel5.setText("Final");

        this.jLabel7.setFont(new Font("Dialog", 0, 11));
        this.jLabel7.setText("Inicial");

        this.txtDtInicial1.setFont(new Font("Dialog", 0, 11));
        this.txtDtInicial1.setMask("##/##/####");

        this.jLabel8.setFont(new Font("Dialog", 0, 11));
        this.jLabel8.setText("Final");

        this.txtDtFinal1.setFont(new Font("Dialog", 0, 11));
        this.txtDtFinal1.setMask("##/##/####");

        this.jLabel1.setFont(new Font("Dialog", 0, 11));
        this.jLabel1.setText("Inicial");

        // No model is set on either spinner here.
        this.txtLoteInicial.setFont(new Font("Dialog", 0, 11));

        this.jLabel3.setFont(new Font("Dialog", 0, 11));
        this.jLabel3.setText("Final");

        this.txtLoteFinal.setFont(new Font("Dialog", 0, 11));

        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        // Radios sit in the left column and their input rows in the middle. The three spacer
        // panels come last on the same line, 5 pixels apart, so showing or hiding one changes how
        // the row looks.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(1).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(1).add(this.rdDtPagamento).add(this.rdDtBaixa).add(this.rdLote)).addPreferredGap(1).add(jPanel5Layout.createParallelGroup(2).add(jPanel5Layout.createSequentialGroup().add(this.jLabel1).addPreferredGap(0).add(this.txtLoteInicial, -2, 104, -2).add(22, 22, 22).add(this.jLabel3).addPreferredGap(0).add(this.txtLoteFinal, -2, 104, -2)).add(jPanel5Layout.createParallelGroup(1, false).add(jPanel5Layout.createSequentialGroup().add(this.jLabel4).addPreferredGap(1).add(this.txtDtInicial, -2, 100, -2).add(18, 18, 32767).add(this.jLabel5).addPreferredGap(1).add(this.txtDtFinal, -2, 100, -2)).add(jPanel5Layout.createSequentialGroup().add(this.jLabel7).addPreferredGap(1).add(this.txtDtInicial1, -2, 100, -2).add(18, 18, 18).add(this.jLabel8).addPreferredGap(1).add(this.txtDtFinal1, -2, 100, -2)))).addPreferredGap(0, -1, 32767).add(this.jPanel6, -2, -1, -2).add(5, 5, 5).add(this.jPanel7, -2, -1, -2).add(5, 5, 5).add(this.jPanel8, -2, -1, -2).addContainerGap()));
        // Vertically, the lot row shares a band with the spacers. The write-off and payment rows
        // follow, 18 pixels apart, each baseline-aligned with its radio.
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(1).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(1).add(jPanel5Layout.createSequentialGroup().add(6, 6, 6).add(this.jPanel6, -2, -1, -2)).add(jPanel5Layout.createSequentialGroup().add(6, 6, 6).add(this.jPanel7, -2, -1, -2)).add(jPanel5Layout.createSequentialGroup().add(6, 6, 6).add(this.jPanel8, -2, -1, -2)).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(3).add(this.jLabel1).add(this.txtLoteInicial, -2, 20, -2).add(this.rdLote))).add(2, jPanel5Layout.createParallelGroup(3).add(this.txtLoteFinal, -2, 20, -2).add(this.jLabel3))).add(18, 18, 18).add(jPanel5Layout.createParallelGroup(3).add(this.rdDtBaixa).add(this.txtDtInicial, -2, -1, -2).add(this.jLabel4).add(this.jLabel5).add(this.txtDtFinal, -2, -1, -2)).add(18, 18, 18).add(jPanel5Layout.createParallelGroup(3).add(this.rdDtPagamento).add(this.txtDtInicial1, -2, -1, -2).add(this.jLabel7).add(this.txtDtFinal1, -2, -1, -2).add(this.jLabel8)).addContainerGap()));

        this.jPanel9.setBackground(new Color(255, 255, 255));
        this.jPanel9.setBorder(BorderFactory.createTitledBorder(null, "Agrupar por", 0, 0, new Font("Dialog", 0, 11)));

        this.ckBanco.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckBanco);
        this.ckBanco.setFont(new Font("Dialog", 0, 11));
        // Default grouping, so without user action ok() opens the bank/lot report.
        this.ckBanco.setSelected(true);
        this.ckBanco.setText(" Banco / Lote");
        this.ckBanco.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DlgPagamentoTipoDivida.this.ckBancoActionPerformed(evt);
            }
        });
        this.ckGeral.setBackground(new Color(255, 255, 255));
        this.buttonGroup3.add(this.ckGeral);
        this.ckGeral.setFont(new Font("Dialog", 0, 11));
        this.ckGeral.setText("Geral");
        this.ckGeral.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                DlgPagamentoTipoDivida.this.ckGeralActionPerformed(evt);
            }
        });
        GroupLayout jPanel9Layout = new GroupLayout(this.jPanel9);
        this.jPanel9.setLayout(jPanel9Layout);
        // Banco / Lote, then an 18-pixel gap, then Geral, with trailing space absorbing extra
        // width.
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(1).add(jPanel9Layout.createSequentialGroup().add(this.ckBanco).add(18, 18, 18).add(this.ckGeral).add(0, 0, 32767)));
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(1).add(jPanel9Layout.createParallelGroup(3).add(this.ckBanco).add(this.ckGeral)));

        this.pnlOrdenar2.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Tipo Parcelamento", 0, 0, new Font("Dialog", 0, 11)));

        this.rdTodosParc.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdTodosParc);
        this.rdTodosParc.setFont(new Font("Dialog", 0, 11));
        // Default installment filter; in ok() it falls to the branch that appends an empty string.
        this.rdTodosParc.setSelected(true);
        this.rdTodosParc.setText("Todos");

        this.rdParcPia.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcPia);
        this.rdParcPia.setFont(new Font("Dialog", 0, 11));
        this.rdParcPia.setText("Pia");

        this.rdParcRefis.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcRefis);
        this.rdParcRefis.setFont(new Font("Dialog", 0, 11));
        this.rdParcRefis.setText("Refis");

        this.rdParcNormal.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcNormal);
        this.rdParcNormal.setFont(new Font("Dialog", 0, 11));
        this.rdParcNormal.setText("Normal");

        this.rdParcRecred.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcRecred);
        this.rdParcRecred.setFont(new Font("Dialog", 0, 11));
        this.rdParcRecred.setText("Recred");

        this.rdParcQuiteFacil.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcQuiteFacil);
        this.rdParcQuiteFacil.setFont(new Font("Dialog", 0, 11));
        this.rdParcQuiteFacil.setText("Quite Fácil");

        this.rdParcRecCredito.setBackground(new Color(255, 255, 255));
        this.buttonGroup2.add(this.rdParcRecCredito);
        this.rdParcRecCredito.setFont(new Font("Dialog", 0, 11));
        this.rdParcRecCredito.setText("Rec. Crédito");

        GroupLayout pnlOrdenar2Layout = new GroupLayout(this.pnlOrdenar2);
        this.pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(pnlOrdenar2Layout.createParallelGroup(1).add(pnlOrdenar2Layout.createSequentialGroup().add(this.rdTodosParc).add(18, 18, 18).add(this.rdParcRefis).add(18, 18, 18).add(this.rdParcRecred).add(16, 16, 16).add(this.rdParcPia).add(18, 18, 18).add(this.rdParcNormal).add(18, 18, 18).add(this.rdParcQuiteFacil).add(18, 18, 18).add(this.rdParcRecCredito).addContainerGap(23, 32767)));
        pnlOrdenar2Layout.setVerticalGroup(pnlOrdenar2Layout.createParallelGroup(1).add(pnlOrdenar2Layout.createSequentialGroup().add(pnlOrdenar2Layout.createParallelGroup(3).add(this.rdTodosParc).add(this.rdParcNormal).add(this.rdParcPia).add(this.rdParcRefis).add(this.rdParcRecred).add(this.rdParcQuiteFacil).add(this.rdParcRecCredito)).addContainerGap(-1, 32767)));

        this.pnlOrdenar3.setBackground(new Color(255, 255, 255));
        this.pnlOrdenar3.setBorder(BorderFactory.createTitledBorder(null, "Tipo Baixa", 0, 0, new Font("Dialog", 0, 11)));

        this.ckTipoBaixa.setFont(new Font("Dialog", 0, 11));
        this.ckTipoBaixa.setText("Tipo Baixa:");

        this.txtBaixa.setBackground(new Color(250, 250, 250));
        this.txtBaixa.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlOrdenar3Layout = new GroupLayout(this.pnlOrdenar3);
        this.pnlOrdenar3.setLayout(pnlOrdenar3Layout);
        // Checkbox then combo at a fixed 255-pixel width.
        pnlOrdenar3Layout.setHorizontalGroup(pnlOrdenar3Layout.createParallelGroup(1).add(pnlOrdenar3Layout.createSequentialGroup().add(this.ckTipoBaixa).addPreferredGap(0).add(this.txtBaixa, -2, 255, -2).addContainerGap(-1, 32767)));
        pnlOrdenar3Layout.setVerticalGroup(pnlOrdenar3Layout.createParallelGroup(1).add(2, pnlOrdenar3Layout.createSequentialGroup().addContainerGap(11, 32767).add(pnlOrdenar3Layout.createParallelGroup(3).add(this.ckTipoBaixa).add(this.txtBaixa, -2, -1, -2)).addContainerGap()));

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        // The four titled panels share one column inside container gaps. jPanel5 uses minimum 0
        // and preferred size so it can shrink.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1).add(233, 233, 233)).add(2, this.jSeparator2).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(1).add(this.jPanel9, -1, -1, 32767).add(this.pnlOrdenar2, -1, -1, 32767).add(2, this.jPanel5, -2, 0, 32767).add(2, this.pnlOrdenar3, -1, -1, 32767)).addContainerGap()));
        // Top to bottom: two separators, search options, grouping, installment type, write-off
        // type, then a gap of at least 19 pixels.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, -2, 2, -2).addPreferredGap(0).add(this.jSeparator2, -2, -1, -2).addPreferredGap(0).add(this.jPanel5, -2, -1, -2).addPreferredGap(1).add(this.jPanel9, -2, -1, -2).add(18, 18, 18).add(this.pnlOrdenar2, -2, -1, -2).add(18, 18, 18).add(this.pnlOrdenar3, -2, -1, -2).addContainerGap(19, 32767)));

        getContentPane().add(this.pnlCorpo, "Center");


        // Sizes the window from the preferred sizes above; centralizar() in the constructor runs
        // after this.
        pack();
    }

    /**
     * Closes without building a report, the same as F5.
     */
    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    /**
     * Same path as F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        ok();
    }

    /**
     * After a click the radio is already selected, so the first branch shows jPanel6 and hides the
     * other two spacers.
     */
    private void rdLoteMouseClicked(MouseEvent evt) {
        if (this.rdLote.isSelected()) {
            this.jPanel6.setVisible(true);
            this.jPanel7.setVisible(false);
            this.jPanel8.setVisible(false);
        }
        else {
            this.jPanel6.setVisible(false);
        }
    }

    /**
     * Runs on every show, not only the first.
     */
    private void formComponentShown(ComponentEvent evt) {
        this.txtLoteInicial.requestFocus();
    }

    /**
     * Shows only jPanel7 once the write-off date radio is selected.
     */
    private void rdDtBaixaMouseClicked(MouseEvent evt) {
        if (this.rdDtBaixa.isSelected()) {
            this.jPanel6.setVisible(false);
            this.jPanel7.setVisible(true);
            this.jPanel8.setVisible(false);
        }
        else {
            this.jPanel7.setVisible(false);
        }
    }

    /**
     * Shows only jPanel8 once the payment date radio is selected.
     */
    private void rdDtPagamentoMouseClicked(MouseEvent evt) {
        if (this.rdDtPagamento.isSelected()) {
            this.jPanel6.setVisible(false);
            this.jPanel7.setVisible(false);
            this.jPanel8.setVisible(true);
        }
        else {
            this.jPanel8.setVisible(false);
        }
    }

    /**
     * Empty; ok() reads ckBanco and ckGeral directly when the report is requested.
     */
    private void ckBancoActionPerformed(ActionEvent evt)
    {
    }

    private void ckGeralActionPerformed(ActionEvent evt)
    {
    }

    /**
     * F5 hotkey from HotkeyDialog; closes like the Cancelar button.
     */
    protected void eventoF5()
    {
        fechar();
    }

    /**
     * F6 hotkey from HotkeyDialog; builds the report like the Visualizar button.
     */
    protected void eventoF6()
    {
        ok();
    }

    /**
     * Builds no components and opens no transaction, so initComponents, centralizar and
     * preencherTributo never run here.
     */
    public DlgPagamentoTipoDivida(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * Order matters: components must exist before centralizar, and the transaction must exist
     * before preencherTributo uses it. Always modal.
     */
    public DlgPagamentoTipoDivida(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        // Sets the spacer panels to match the default lot mode, since no click handler has run
        // yet.
        this.jPanel6.setVisible(true);
        this.jPanel7.setVisible(false);
        this.jPanel8.setVisible(false);
        this.acesso = acesso;
        // Runs last and closes transacao when it finishes.
        preencherTributo();
    }

    /**
     * Disposes the dialog; used by cancel, F5 and the end of ok().
     */
    private void fechar()
    {
        dispose();
    }

    /**
     * Loads write-off types into txtBaixa. It then closes the transaction whether or not loading
     * succeeded.
     */
    private void preencherTributo()
    {
        Statement stm = null;
        try
        {
            // Ordered by id, so the combo lists types in id order. Column 1 is the id and column 2
            // the name.
            String sql = "SELECT ID_TIPO_BAIXA, NOME FROM FORMA_BAIXA ORDER BY ID_TIPO_BAIXA";
            stm = this.transacao.createStatement();
            ResultSet qry = stm.executeQuery(sql);

            while (qry.next())
            {
                // Each item keeps the name as alias and the integer id as value.
                Valor v = new Valor();

                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));

                txtBaixa.addItem(v);
            }
            // Index -1 leaves nothing selected, which is why ok() checks for a null selection.
            txtBaixa.setSelectedIndex(-1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                // stm is null if createStatement threw, so the check avoids a second failure
                // during cleanup.
                if (stm != null) {
                    stm.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Closed here because the dialog runs no other query; ok() passes acesso, not this
                // transaction, to the reports.
                this.transacao.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the condition fragment in this order: search mode, installment type, then write-off
     * type. It opens the chosen report and closes the dialog. The only early exit, which keeps the
     * dialog open, is a ticked write-off type with no combo selection.
     */
    private void ok() {
        // Starts empty; each filter appends its clause text.
        StringBuffer pesquisa = new StringBuffer();

        // Only one of the three mode branches runs, because they share buttonGroup1.
        if (this.rdLote.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // The spinners have no model set, so they hold plain numbers starting at 0. Example:
            // 10 and 20 give " LOTE BETWEEN 10 AND 20 ". BETWEEN includes both ends and matches
            // nothing when the first value is larger.
            pesquisa.append(" LOTE BETWEEN " + this.txtLoteInicial.getValue() + " AND " + this.txtLoteFinal.getValue() + " ");
        }
        else if (this.rdDtBaixa.isSelected()) {
            // The buffer is empty here too, because only one mode branch runs.
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Concatenates whatever Util.parseSqlDate returns for the start and end text. For
            // example, start 01/02/2020 and end 28/02/2020 give a DT_BAIXA range between those two
            // converted values.
            pesquisa.append(" DT_BAIXA BETWEEN " + Util.parseSqlDate(this.txtDtInicial.getText()) + " AND " + Util.parseSqlDate(this.txtDtFinal.getText()));
        }
        else if (this.rdDtPagamento.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            // Same as the write-off date branch but on DT_PAGAMENTO, using the second pair of date
            // fields.
            pesquisa.append(" DT_PAGAMENTO BETWEEN " + Util.parseSqlDate(this.txtDtInicial1.getText()) + " AND " + Util.parseSqlDate(this.txtDtFinal1.getText()));
        }

        // Each installment radio maps to a fixed code from Normal 0 to Rec. Crédito 5. For
        // example, choosing Refis appends "AND DP.FORMA_PARCELAMENTO = 2".
        if (this.rdParcNormal.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 0");
        else if (this.rdParcPia.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 1");
        else if (this.rdParcRefis.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 2");
        else if (this.rdParcRecred.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 3");
        else if (this.rdParcQuiteFacil.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 4");
        else if (this.rdParcRecCredito.isSelected())
            pesquisa.append("AND DP.FORMA_PARCELAMENTO = 5");
        else {
            pesquisa.append("");
        }

        if (this.ckTipoBaixa.isSelected()) {
            // Validation happens only when the box is ticked, because the combo starts with no
            // selection.
            if (this.txtBaixa.getSelectedItem() == null) {
                Util.mensagemAlerta("Selecione o tipo de baixa!");
                this.txtBaixa.requestFocus();
                return;
            }
            // Compares FB.NOME with the quoted selected Valor, whose alias came from the NOME
            // column in preencherTributo.
            pesquisa.append(" AND FB.NOME = " + Util.quotarStr(this.txtBaixa.getSelectedItem()));
        }

        // Exactly one grouping radio is selected because ckBanco starts selected in buttonGroup3.
        // The bank/lot report also receives pesquisaPor.
        if (this.ckBanco.isSelected()) {
            RptPagamentoTipoDividaBanco rpt = new RptPagamentoTipoDividaBanco(this, this.acesso, null, pesquisa.toString(), this.pesquisaPor);
            rpt.exibirRelatorio();
        }
        else if (this.ckGeral.isSelected()) {
            // The general report gets the same fragment but no pesquisaPor.
            RptPagamentoTipoDividaGeral rpt = new RptPagamentoTipoDividaGeral(this, this.acesso, null, pesquisa.toString());
            rpt.exibirRelatorio();
        }

        // Disposes the dialog after the report is shown, so each filter set produces one report.
        fechar();
    }
}
