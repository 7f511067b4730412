/*
 * Builds the filter for the report of paid parcelamento installments and chooses which of two
 * reports prints it. The user picks one range (lot, write-off date or payment date), optionally a
 * parcelamento form and a write-off type, and whether the output is by bank and lot or general.
 * ok() turns these choices into one SQL fragment and counts paid installment items with it on the
 * dialog's own connection. If nothing matches it warns; otherwise it hands the same fragment to
 * RptPagamentoGeralBancoLote or RptPagamentoGeral and closes. The connection is opened in the
 * constructor, feeds the write-off type combo, and is closed in dispose().
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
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
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>Relação geral dos pagamentos de parcelas de parcelamentos, geral ou por banco e lote</p>
 */
@SuppressWarnings("serial")
public class DlgPagamentoGeral extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Groups rdLote, rdDtBaixa and rdDtPagamento, so exactly one of them chooses the range branch
     * in ok().
     */
    private ButtonGroup buttonGroup1;
    /**
     * Groups the seven parcelamento radios; rdTodosParc is the only one that adds no condition.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Groups ckBanco and ckGeral, which choose between the two reports; despite the ck prefix,
     * both are radio buttons.
     */
    private ButtonGroup buttonGroup3;
    private JRadioButton ckBanco;
    private JRadioButton ckGeral;
    /**
     * A plain check box outside any group; txtBaixa is used only when it is ticked, and then a
     * selection is required.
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
    private JPanel jPanel9;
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
     * One Valor per FORMA_BAIXA row, with the alias set to NOME and valor set to ID_TIPO_BAIXA.
     */
    private JComboBox txtBaixa;
    /**
     * Final write-off date, paired with txtDtInicial and read only when rdDtBaixa is selected.
     */
    private EddyFormattedTextField txtDtFinal;
    /**
     * Final payment date, paired with txtDtInicial1 and read only when rdDtPagamento is selected.
     */
    private EddyFormattedTextField txtDtFinal1;
    private EddyFormattedTextField txtDtInicial;
    private EddyFormattedTextField txtDtInicial1;
    /**
     * Together with txtLoteInicial, holds the lot bounds, which are read only when rdLote is
     * selected and are appended without any check.
     */
    private JSpinner txtLoteFinal;
    private JSpinner txtLoteInicial;
    /**
     * Package-visible; ok() uses it for the count query and passes it to whichever report is
     * chosen.
     */
    Acesso acesso;
    /**
     * Opened by the (Frame, Acesso) constructor, used by preencherTipoBaixa() and by the count in
     * ok(), and closed in dispose().
     */
    private Connection transacao;

    /**
     * Lays out a header, a button bar and four stacked blocks: the three ranges, the report
     * choice, the parcelamento form and the write-off type.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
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
        rdLote = new JRadioButton();
        rdDtBaixa = new JRadioButton();
        rdDtPagamento = new JRadioButton();
        jLabel1 = new JLabel();
        txtLoteInicial = new JSpinner();
        jLabel3 = new JLabel();
        txtLoteFinal = new JSpinner();
        jLabel4 = new JLabel();
        txtDtInicial = new EddyFormattedTextField();
        jLabel5 = new JLabel();
        txtDtFinal = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtDtInicial1 = new EddyFormattedTextField();
        jLabel8 = new JLabel();
        txtDtFinal1 = new EddyFormattedTextField();
        jPanel9 = new JPanel();
        ckBanco = new JRadioButton();
        ckGeral = new JRadioButton();
        pnlOrdenar2 = new JPanel();
        rdTodosParc = new JRadioButton();
        rdParcNormal = new JRadioButton();
        rdParcPia = new JRadioButton();
        rdParcRefis = new JRadioButton();
        rdParcRecred = new JRadioButton();
        rdParcQuiteFacil = new JRadioButton();
        rdParcRecCredito = new JRadioButton();
        pnlOrdenar3 = new JPanel();
        ckTipoBaixa = new JCheckBox();
        txtBaixa = new JComboBox();

        // DISPOSE_ON_CLOSE sends the window's close button through dispose(), which releases
        // transacao.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELATÓRIO GERAL DE PAGAMENTOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 200, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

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
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(370, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdLote.setBackground(Color.white);
        buttonGroup1.add(rdLote);
        rdLote.setFont(new Font("Dialog", 0, 11));
        // Lot is the default range, so ok() takes the lot branch until another radio is picked.
        rdLote.setSelected(true);
        rdLote.setText("Lote :");

        rdDtBaixa.setBackground(Color.white);
        buttonGroup1.add(rdDtBaixa);
        rdDtBaixa.setFont(new Font("Dialog", 0, 11));
        rdDtBaixa.setText("Data da Baixa :");

        rdDtPagamento.setBackground(Color.white);
        buttonGroup1.add(rdDtPagamento);
        rdDtPagamento.setFont(new Font("Dialog", 0, 11));
        rdDtPagamento.setText("Data de Pagamento :");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial");

        txtLoteInicial.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final");

        txtLoteFinal.setFont(new Font("Dialog", 0, 11));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Inicial");

        txtDtInicial.setFont(new Font("Dialog", 0, 11));
        // The masks shape the text as two, two and four digits separated by slashes; ok() still
        // checks it with Util.isDate before using it.
        txtDtInicial.setMask("##/##/####");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Final");

        txtDtFinal.setFont(new Font("Dialog", 0, 11));
        txtDtFinal.setMask("##/##/####");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Inicial");

        txtDtInicial1.setFont(new Font("Dialog", 0, 11));
        txtDtInicial1.setMask("##/##/####");

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Final");

        txtDtFinal1.setFont(new Font("Dialog", 0, 11));
        txtDtFinal1.setMask("##/##/####");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Each range row lines up its radio with an Inicial/Final pair: lot spinners, write-off
        // dates, then payment dates.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdLote)
                    .add(rdDtBaixa)
                    .add(rdDtPagamento))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtLoteInicial, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtLoteFinal, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtInicial, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtFinal, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtInicial1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel8)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtFinal1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdLote)
                    .add(jLabel1)
                    .add(txtLoteInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtLoteFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdDtBaixa)
                    .add(jLabel4)
                    .add(txtDtInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDtFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdDtPagamento)
                    .add(jLabel7)
                    .add(txtDtInicial1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8)
                    .add(txtDtFinal1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel9.setBackground(new Color(255, 255, 255));

        ckBanco.setBackground(new Color(255, 255, 255));
        buttonGroup3.add(ckBanco);
        ckBanco.setFont(new Font("Dialog", 0, 11));
        // The bank/lot report is selected by default.
        ckBanco.setSelected(true);
        ckBanco.setText(" Banco / Lote");

        ckGeral.setBackground(new Color(255, 255, 255));
        buttonGroup3.add(ckGeral);
        ckGeral.setFont(new Font("Dialog", 0, 11));
        ckGeral.setText("Geral");

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createSequentialGroup()
                .add(ckBanco)
                .add(18, 18, 18)
                .add(ckGeral)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel9Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(ckBanco)
                .add(ckGeral))
        );

        pnlOrdenar2.setBackground(new Color(255, 255, 255));
        // Each radio in this block maps to a FORMA_PARCELAMENTO code in ok(), from Normal as 0
        // through Rec. Crédito as 5, in the order they are laid out.
        pnlOrdenar2.setBorder(BorderFactory.createTitledBorder(null, "Tipo Parcelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdTodosParc.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdTodosParc);
        rdTodosParc.setFont(new Font("Dialog", 0, 11));
        rdTodosParc.setSelected(true);
        rdTodosParc.setText("Todos");

        rdParcNormal.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcNormal);
        rdParcNormal.setFont(new Font("Dialog", 0, 11));
        rdParcNormal.setText("Normal");

        rdParcPia.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcPia);
        rdParcPia.setFont(new Font("Dialog", 0, 11));
        rdParcPia.setText("Pia");

        rdParcRefis.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRefis);
        rdParcRefis.setFont(new Font("Dialog", 0, 11));
        rdParcRefis.setText("Refis");

        rdParcRecred.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecred);
        rdParcRecred.setFont(new Font("Dialog", 0, 11));
        rdParcRecred.setText("Recred");

        rdParcQuiteFacil.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");

        rdParcRecCredito.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");

        GroupLayout pnlOrdenar2Layout = new GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        pnlOrdenar2Layout.setHorizontalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(rdTodosParc)
                .add(18, 18, 18)
                .add(rdParcNormal)
                .add(18, 18, 18)
                .add(rdParcPia)
                .add(18, 18, 18)
                .add(rdParcRefis)
                .add(18, 18, 18)
                .add(rdParcRecred)
                .add(18, 18, 18)
                .add(rdParcQuiteFacil)
                .add(18, 18, 18)
                .add(rdParcRecCredito)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar2Layout.setVerticalGroup(
            pnlOrdenar2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(rdTodosParc)
                .add(rdParcNormal)
                .add(rdParcPia)
                .add(rdParcRefis)
                .add(rdParcRecred)
                .add(rdParcQuiteFacil)
                .add(rdParcRecCredito))
        );

        pnlOrdenar3.setBackground(new Color(255, 255, 255));
        // Write-off type block: the check box switches the filter on, and the combo supplies its
        // value.
        pnlOrdenar3.setBorder(BorderFactory.createTitledBorder(null, "Tipo Baixa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        ckTipoBaixa.setBackground(new Color(255, 255, 255));
        ckTipoBaixa.setFont(new Font("Dialog", 0, 11));
        ckTipoBaixa.setText("Tipo Baixa:");

        // Starts empty; preencherTipoBaixa() fills it after initComponents() returns.
        txtBaixa.setBackground(new Color(250, 250, 250));
        txtBaixa.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlOrdenar3Layout = new GroupLayout(pnlOrdenar3);
        pnlOrdenar3.setLayout(pnlOrdenar3Layout);
        pnlOrdenar3Layout.setHorizontalGroup(
            pnlOrdenar3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar3Layout.createSequentialGroup()
                .add(ckTipoBaixa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtBaixa, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenar3Layout.setVerticalGroup(
            pnlOrdenar3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenar3Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(ckTipoBaixa)
                .add(txtBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlOrdenar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlOrdenar3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Stacks the blocks from top to bottom: ranges, report choice, parcelamento form,
        // write-off type.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlOrdenar2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlOrdenar3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack() sizes the dialog from the preferred sizes set above.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        // Focus starts on the initial lot, matching the default lot range.
        txtLoteInicial.requestFocus();
    }

    /**
     * F5 hook, with the same effect as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook, with the same effect as the Visualizar button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Builds no components and opens no connection; transacao stays null, so dispose() skips the
     * close.
     */
    public DlgPagamentoGeral(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * initComponents() must create txtBaixa before preencherTipoBaixa() adds items, and the
     * connection must be opened first because the fill query runs on it.
     */
    public DlgPagamentoGeral(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherTipoBaixa();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the dialog came from the (Frame, boolean) constructor.
        if (transacao != null) {
            try {
                // Any failure while closing is swallowed, so super.dispose() below still runs.
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    private void fechar() {
        dispose();
    }

    /**
     * As formas de baixa de FORMA_BAIXA (nome e ID_TIPO_BAIXA), sem seleção inicial.
     */
    private void preencherTipoBaixa() {
        try {
            // Ordered by ID_TIPO_BAIXA, so the combo follows the code order rather than the names.
            String sql = "SELECT ID_TIPO_BAIXA, NOME FROM FORMA_BAIXA ORDER BY ID_TIPO_BAIXA";
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtBaixa.addItem(v);
            }
            // Nothing is selected after loading; if ckTipoBaixa is ticked, ok() refuses to
            // continue until a type is chosen.
            txtBaixa.setSelectedIndex(-1);
        } catch (Exception e) {
            // On failure the error is shown, and the dialog opens with whatever items were added
            // before it.
            Util.erro("Falha ao preencher tipo de baixa.", e);
        }
    }

    /**
     * Os relatórios põem a pesquisa depois de "WHERE DPI.VL_PAGO > 0 AND", sobre os apelidos
     * DPI, DP, D, DI, DT, P e B. Um dos três intervalos está sempre escolhido e vai primeiro.
     */
    private void ok() {
        // Grows as range, then an optional AND for the form, then an optional AND for the
        // write-off type. Example: lot 10 to 12, Refis and a write-off type whose valor is 3 give
        // " DPI.LOTE BETWEEN 10 AND 12 AND DP.FORMA_PARCELAMENTO = 2 AND DPI.ID_TIPO_BAIXA = 3".
        StringBuilder pesquisa = new StringBuilder();

        // Whatever integers the two lot spinners yield, including 0, go straight into the BETWEEN,
        // lower bound first.
        if (rdLote.isSelected()) {
            pesquisa.append(" DPI.LOTE BETWEEN ").append(Util.extrairInteiro(txtLoteInicial.getValue()))
                    .append(" AND ").append(Util.extrairInteiro(txtLoteFinal.getValue()));
        } else if (rdDtBaixa.isSelected()) {
            // Both write-off dates must pass Util.isDate; one bad field stops ok() with an alert
            // and puts focus on the initial date.
            if (!Util.isDate(txtDtInicial.getText()) || !Util.isDate(txtDtFinal.getText())) {
                Util.mensagemAlerta("Digite um intervalo válido!");
                txtDtInicial.requestFocus();
                return;
            }
            // Each bound goes through Util.parseSqlDate before being appended, the initial date
            // first.
            pesquisa.append(" DPI.DT_BAIXA BETWEEN ").append(Util.parseSqlDate(txtDtInicial.getText()))
                    .append(" AND ").append(Util.parseSqlDate(txtDtFinal.getText()));
        } else {
            // The same check for the payment dates, with focus on their initial field.
            if (!Util.isDate(txtDtInicial1.getText()) || !Util.isDate(txtDtFinal1.getText())) {
                Util.mensagemAlerta("Digite um intervalo válido!");
                txtDtInicial1.requestFocus();
                return;
            }
            pesquisa.append(" DPI.DT_PAGAMENTO BETWEEN ").append(Util.parseSqlDate(txtDtInicial1.getText()))
                    .append(" AND ").append(Util.parseSqlDate(txtDtFinal1.getText()));
        }

        // Os mesmos códigos de FORMA_PARCELAMENTO dos outros relatórios de pagamento.
        if (rdParcNormal.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 0");
        else if (rdParcPia.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 1");
        else if (rdParcRefis.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 2");
        else if (rdParcRecred.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 3");
        else if (rdParcQuiteFacil.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 4");
        else if (rdParcRecCredito.isSelected())
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 5");

        // Ticking the box without choosing a type aborts with an alert; when the box is unticked,
        // any selection in txtBaixa is ignored.
        if (ckTipoBaixa.isSelected()) {
            if (txtBaixa.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Selecione o tipo de baixa!");
                txtBaixa.requestFocus();
                return;
            }
            // The condition uses the selected item's valor, which is the ID_TIPO_BAIXA loaded by
            // preencherTipoBaixa().
            pesquisa.append(" AND DPI.ID_TIPO_BAIXA = ").append(ModeloCadastro.extrairValorItemSelecionadoCombo(txtBaixa).getValor());
        }

        // Sem parcelas pagas os relatórios sairiam em branco; a tela avisa antes.
        String sql = "SELECT COUNT(*) FROM DIVIDA D"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = D.ID_PESSOA"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DPI.ID_PESSOA = DP.ID_PESSOA"
                + " WHERE DPI.VL_PAGO > 0 AND " + pesquisa;
        // The count joins only D, DI, DP and DPI. That is enough for the conditions built above,
        // which touch only DPI and DP; a new condition on DT, P or B would need its join added
        // here as well. Only zero versus non-zero matters, so duplicate rows from the joins do no
        // harm.
        if (acesso.getPrimeiroValorInt(transacao, sql) == 0) {
            Util.mensagemAlerta("Nenhum pagamento encontrado para a pesquisa informada!");
            return;
        }

        // Both reports receive the same fragment; ckBanco picks the bank/lot report and ckGeral
        // the general one.
        if (ckBanco.isSelected()) {
            RptPagamentoGeralBancoLote rpt = new RptPagamentoGeralBancoLote(this, acesso, null, pesquisa.toString());
            rpt.exibirRelatorio();
        } else {
            RptPagamentoGeral rpt = new RptPagamentoGeral(this, acesso, null, pesquisa.toString());
            rpt.exibirRelatorio();
        }

        // Reached only after a report has been shown; the early returns above keep the dialog open
        // for another try.
        fechar();
    }
}
