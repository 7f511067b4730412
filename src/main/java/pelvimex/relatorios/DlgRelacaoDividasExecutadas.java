/*
 * Collects filters for a report of executed debts and opens it in one of two layouts. The user
 * either gives a petition date range or an inscription number, optionally narrowed to one debtor,
 * and also picks a debt type and a report layout. Typing in or clicking a field selects the radio
 * button of its filter, and that selection decides which fields are checked and read later.
 * eventoF7 validates the chosen filter and starts ok() on a new thread. ok() turns the inputs into
 * a SQL condition fragment, a caption and a debt-type word for the report class. eventoF9 opens a
 * debtor search whose callback fills the inscription and debtor fields, and both paths need the
 * Acesso passed to the (Frame, Acesso) constructor.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDividaExecucao;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog whose protected eventoF5, eventoF7 and eventoF9 methods carry the cancel, view and
 * search actions that the buttons and the search link also call.
 */
public class DlgRelacaoDividasExecutadas extends HotkeyDialog {

    /**
     * Search link with the "Pesquisar (F9)" text; clicking it or pressing a key on it runs
     * eventoF9.
     */
    public EddyLinkLabel Buscar;
    /**
     * Holds rdSimplificado3 and rdSintetico3, so exactly one report layout is chosen at any time.
     */
    private ButtonGroup RelatorioGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    /**
     * Makes ckData and ckInscricao exclusive, so ok() follows at most one filter branch.
     */
    private ButtonGroup buttonGroup1;
    /**
     * Holds the three debt-type radios; tdTodas starts selected.
     */
    private ButtonGroup buttonGroup2;
    /**
     * Date-range filter; the listeners on the two date fields select it.
     */
    private JRadioButton ckData;
    /**
     * Inscription filter; the listeners on txtInscricao, txtDevedor and the search link select it.
     * Neither filter radio starts selected, and when neither is selected ok() opens no report.
     */
    private JRadioButton ckInscricao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel7;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rdAberto;
    private JRadioButton rdParcelado;
    private JRadioButton rdSimplificado3;
    private JRadioButton rdSintetico3;
    private JRadioButton tdTodas;
    /**
     * Holds the debtor's numeric person id as text; eventoF9 fills it and ok() adds it to the
     * filter only when it is not blank.
     */
    private JTextField txtDevedor;
    private EddyFormattedTextField txtFinalDataPeticao;
    /**
     * Both date fields use the mask "##/##/####"; eventoF7 treats the text "  /  /    " (every
     * digit slot still a space) as an empty date.
     */
    private EddyFormattedTextField txtInicioDataPeticao;
    private JTextField txtInscricao;
    /**
     * Database access used for the search connection and passed on to the report; only the (Frame,
     * Acesso) constructor assigns it.
     */
    Acesso acesso;

    /**
     * Builds the dialog in three regions: a header with title, hint and printer icon at the top,
     * the Visualizar/Cancelar bar at the bottom, and the form body in the center. Each listener
     * only forwards to one of the handler methods below, and pack() at the end sizes the window
     * from these layouts.
     */
    private void initComponents() {

        RelatorioGroup = new ButtonGroup();
        buttonGroup1 = new ButtonGroup();
        jSeparator4 = new JSeparator();
        buttonGroup2 = new ButtonGroup();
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
        txtInicioDataPeticao = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtFinalDataPeticao = new EddyFormattedTextField();
        txtInscricao = new JTextField();
        ckInscricao = new JRadioButton();
        ckData = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        Buscar = new EddyLinkLabel();
        jLabel5 = new JLabel();
        txtDevedor = new JTextField();
        jPanel3 = new JPanel();
        rdAberto = new JRadioButton();
        rdParcelado = new JRadioButton();
        tdTodas = new JRadioButton();
        jPanel7 = new JPanel();
        rdSimplificado3 = new JRadioButton();
        rdSintetico3 = new JRadioButton();

        jSeparator4.setBackground(new Color(238, 238, 238));
        jSeparator4.setForeground(new Color(183, 206, 228));

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog is shown, focus moves to the start date so the user can type right away.
        addComponentListener(new ComponentAdapter() {

            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("RELAÇÃO DE DÍVIDAS EXECUTADAS");

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Preencha a data de petição ou o nº de inscrição.");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint stack on the left, and a stretchable gap of preferred width 170 pushes
        // the printer icon to the right edge; the separator spans the full width below.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 170, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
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

        // The header goes at the top of the content pane, the button bar goes at the bottom, and
        // the form body fills the center.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        // The mnemonics give Alt+C for Cancelar and Alt+O for Visualizar, next to the F5 and F7
        // shown in the labels.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F7 - Visualizar");
        // Visualizar does not build the report itself; it runs the same validation and thread
        // start as eventoF7.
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
            .add(2, jSeparator3, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
            .add(2, jPanel4Layout.createSequentialGroup()
                .addContainerGap(244, Short.MAX_VALUE)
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

        pnlCorpo.setBackground(new Color(255, 255, 255));

        txtInicioDataPeticao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtInicioDataPeticao.setMask("##/##/####");
        // Clicking or typing in either date field selects ckData, so entering a date is enough to
        // switch the report to the date filter.
        txtInicioDataPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtInicioDataPeticaoMouseClicked(evt);
            }
        });
        txtInicioDataPeticao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInicioDataPeticaoKeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Text shown between the two date fields, so the range reads as "start á end".
        jLabel3.setText("á");

        txtFinalDataPeticao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFinalDataPeticao.setMask("##/##/####");
        txtFinalDataPeticao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtFinalDataPeticaoMouseClicked(evt);
            }
        });
        txtFinalDataPeticao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFinalDataPeticaoKeyPressed(evt);
            }
        });

        // Clicking or typing in the inscription field switches the filter to ckInscricao.
        txtInscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtInscricaoMouseClicked(evt);
            }
        });
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        ckInscricao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckInscricao);
        ckInscricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckInscricaoActionPerformed(evt);
            }
        });

        ckData.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckData);
        ckData.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckDataActionPerformed(evt);
            }
        });

        jLabel1.setBackground(new Color(255, 255, 255));
        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Inscrição:");

        jLabel4.setBackground(new Color(255, 255, 255));
        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Devedor:");

        Buscar.setBackground(new Color(255, 255, 255));
        Buscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        Buscar.setText("Pesquisar (F9)");
        Buscar.setFont(new Font("Dialog", 1, 11)); // NOI18N
        Buscar.setName(""); // NOI18N
        Buscar.setOpaque(false);
        // The search link also selects ckInscricao before searching, because the search result
        // fills the inscription filter.
        Buscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                BuscarMouseClicked(evt);
            }
        });
        Buscar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                BuscarKeyPressed(evt);
            }
        });

        jLabel5.setBackground(new Color(255, 255, 255));
        jLabel5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("Data de Petição:");

        // The debtor field belongs to the inscription filter; ok() reads it only in that branch,
        // so using it selects ckInscricao.
        txtDevedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtDevedorMouseClicked(evt);
            }
        });
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        jPanel3.setBackground(new Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Tipo da dívida", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        rdAberto.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdAberto);
        rdAberto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdAberto.setText("Dívidas em aberto");
        rdAberto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdAbertoActionPerformed(evt);
            }
        });

        rdParcelado.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(rdParcelado);
        rdParcelado.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rdParcelado.setText("Dívidas parceladas");
        rdParcelado.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdParceladoActionPerformed(evt);
            }
        });

        tdTodas.setBackground(new Color(255, 255, 255));
        buttonGroup2.add(tdTodas);
        tdTodas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // With "Todas" preselected, ok() passes "todas" to the report unless the user picks
        // another debt type.
        tdTodas.setSelected(true);
        tdTodas.setText("Todas");
        tdTodas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tdTodasActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdAberto)
                    .add(rdParcelado)
                    .add(tdTodas))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(tdTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdAberto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdParcelado)
                .add(0, 2, Short.MAX_VALUE))
        );

        jPanel7.setBackground(new Color(255, 255, 255));
        jPanel7.setBorder(BorderFactory.createTitledBorder(null, "Opções de relatório", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        rdSimplificado3.setBackground(new Color(255, 255, 255));
        RelatorioGroup.add(rdSimplificado3);
        rdSimplificado3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Simplified is the default layout; ok() opens the synthetic report only when rdSintetico3
        // is selected.
        rdSimplificado3.setSelected(true);
        rdSimplificado3.setText("Relatório Simplificado");
        rdSimplificado3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdSimplificado3ActionPerformed(evt);
            }
        });

        rdSintetico3.setBackground(new Color(255, 255, 255));
        RelatorioGroup.add(rdSintetico3);
        rdSintetico3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // No listener here; ok() reads the selection state directly.
        rdSintetico3.setText("Relatório Sintético");

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdSimplificado3)
                    .add(rdSintetico3))
                .addContainerGap(57, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7Layout.createSequentialGroup()
                .add(rdSimplificado3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSintetico3, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The two filter radios share the first column, and the date row, the inscription/search
        // row and the debtor row are indented past ckInscricao's width. The two titled option
        // panels sit below in a column of equal width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckData)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckInscricao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel5)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtInicioDataPeticao, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFinalDataPeticao, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel1)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(Buscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(150, Short.MAX_VALUE))
        );
        // Fixed gaps of 26, 19, 10 and 18 pixels separate the date row, the inscription row, the
        // debtor row and the option panels, from top to bottom.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(26, 26, 26)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtInicioDataPeticao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(txtFinalDataPeticao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(ckData)
                    .add(jLabel5))
                .add(19, 19, 19)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(ckInscricao)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel1)
                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                        .add(Buscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                .add(10, 10, 10)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes above; the constructor calls centralizar()
        // only after this.
        pack();
    }

    /**
     * Cancelar closes the dialog without opening a report, like eventoF5.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        eventoF7();
    }

    /**
     * Focus moves only. ckData is not selected until the user types or clicks in the field.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtInicioDataPeticao.requestFocus();
    }

    /**
     * Only the selection state matters; eventoF7 and ok() read it later.
     */
    private void ckDataActionPerformed(ActionEvent evt) {
    }

    private void ckInscricaoActionPerformed(ActionEvent evt) {
    }

    /**
     * Any key press, even one that doesn't change the text, such as an arrow key, selects the
     * inscription filter.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtInscricaoMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
    }

    /**
     * Both date fields react the same way to a key or a click, so editing either end of the range
     * selects the date filter.
     */
    private void txtInicioDataPeticaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtInicioDataPeticaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataPeticaoKeyPressed(KeyEvent evt) {
        ckData.setSelected(true);
    }

    private void txtFinalDataPeticaoMouseClicked(MouseEvent evt) {
        ckData.setSelected(true);
    }

    private void txtDevedorMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtDevedorKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
    }

    /**
     * Any key pressed while the link has focus opens the search, after the inscription filter is
     * selected.
     */
    private void BuscarKeyPressed(KeyEvent evt) {
        ckInscricao.setSelected(true);
        eventoF9();
    }

    private void BuscarMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
        eventoF9();
    }

    /**
     * The debt-type radios need no immediate action; ok() reads which one is selected.
     */
    private void rdAbertoActionPerformed(ActionEvent evt) {
        
    }

    private void rdSimplificado3ActionPerformed(ActionEvent evt) {
        
    }

    private void rdParceladoActionPerformed(ActionEvent evt) {
        
    }

    private void tdTodasActionPerformed(ActionEvent evt) {
        
    }


    /**
     * Realiza a busca de ID do devedor quando aperta [F9]
     */
    protected void eventoF9() {
        // Opens the debtor search on the current connection with the condition "
        // D.CANCELADO_DIVIDA=0 " and the title "Busca de Devedores". The callback receives the
        // chosen Pessoa, or null, in which case nothing changes.
        DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback() {
            public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p) {
                if (p != null) {
                    // The lookup uses its own connection from novaTransacao, and the finally block
                    // closes it.
                    Connection cnn = acesso.novaTransacao();
                    try {
                        try {
                            // The two halves of the UNION ALL find non-cancelled debts of the
                            // chosen inscription and person linked to the chosen petition. In the
                            // first half the debt item holds the petition id itself. In the second
                            // half the link goes through the installment record in
                            // DIVIDA_PARCELAMENTO_ITEM that matches the item's installment and
                            // person. The inscription is quoted with Util.quotarStr, and the
                            // person and petition ids are inserted as plain numbers.
                            String sql_divida
                                    = "SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO,  P.NOME, P.ID_PESSOA, \n"
                                    + " D.LIVRO, D.PAGINA, D.DT_PRESCRICAO, D.OBS, D.ID_DIVIDA, DI.ID_PETICAO,  DP.EXECUCAO_PROTOCOLO, DP.N_EXECUCAO, \n"
                                    + " DP.EXERCICIO_EXECUCAO, DT.DESCRICAO, DI.ID_PARCELAMENTO  \n"
                                    + " FROM DIVIDA D\n"
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                    + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DI.ID_PETICAO\n"
                                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                    + " WHERE D.INSCRICAO = " + Util.quotarStr(p.getInscricao())
                                    + "\n AND P.ID_PESSOA = " + p.getId_pessoa()
                                    + "\n AND DI.ID_PETICAO = " + p.getId_peticao()
                                    + "\n AND DI.ID_PETICAO IS NOT NULL\n"
                                    + " AND D.CANCELADO_DIVIDA = 0\n"
                                    + " UNION ALL\n"
                                    + " SELECT DISTINCT D.ID_TIPO, D.DT_DIVIDA, D.INSCRICAO, D.ID_EXERCICIO,  P.NOME, P.ID_PESSOA, \n"
                                    + " D.LIVRO, D.PAGINA, D.DT_PRESCRICAO, D.OBS, D.ID_DIVIDA, DI.ID_PETICAO,  DP.EXECUCAO_PROTOCOLO, DP.N_EXECUCAO, \n"
                                    + " DP.EXERCICIO_EXECUCAO, DT.DESCRICAO, DI.ID_PARCELAMENTO  \n"
                                    + " FROM DIVIDA D\n"
                                    + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n"
                                    + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DI.ID_PESSOA = DPI.ID_PESSOA\n"
                                    + " LEFT JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = DPI.ID_PETICAO\n"
                                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n"
                                    + " WHERE D.INSCRICAO = " + Util.quotarStr(p.getInscricao())
                                    + "\n AND P.ID_PESSOA = " + p.getId_pessoa()
                                    + "\n AND DPI.ID_PETICAO = " + p.getId_peticao()
                                    + "\n AND DPI.ID_PETICAO IS NOT NULL\n"
                                    + " AND D.CANCELADO_DIVIDA = 0";

                            ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);

                            rs2 = cnn.createStatement().executeQuery(sql_divida);

                            rs2.next();
                            // The fields are filled from the chosen Pessoa, not from the query
                            // row; for example, inscription "123" and person id 45 give
                            // txtInscricao "123" and txtDevedor "45".
                            txtInscricao.setText(p.getInscricao());
                            txtDevedor.setText(Integer.toString(p.getId_pessoa()));
                           
                            rs2.getStatement().close();
                        } finally {
                            // Runs whether or not the query throws, so the separate connection is
                            // released on every path.
                            cnn.close();
                        }
                    } catch (Exception ex) {
                        // Any failure in the query, the field updates or the close is reported
                        // with this message. If the failure comes before the fields are set, they
                        // keep their previous text.
                        Util.erro("Falha ao obter dados da dívida.", ex);
                    }
                }
            }
        }, " D.CANCELADO_DIVIDA=0 ",
                "Busca de Devedores");
        
        dlg.setVisible(true);
    }

    /**
     * The F5 action only closes the dialog, like Cancelar.
     */
    protected void eventoF5() {
        this.dispose();
    }

    /**
     * Checks only the selected filter's fields and stops with an alert at the first problem. If
     * the check passes, it starts the report and closes the dialog.
     */
    protected void eventoF7() {
        //Valida a entrada [F7] na tela
        if (ckData.isSelected()) {
            // A start or end date left completely blank stops here. A date typed only in part does
            // not equal the blank mask, so it passes and goes on to Util.parseSqlDate in ok().
            if ((txtInicioDataPeticao.getText().equals("  /  /    ") || txtFinalDataPeticao.getText().equals("  /  /    "))) {
                Util.mensagemAlerta("Digite a Data da Petição Inicial e Final!");
                return;
            }
        }

        if (ckInscricao.isSelected()) {
            // Spaces alone count as an empty inscription; the debtor field is optional and is not
            // checked.
            if (txtInscricao.getText().trim().equals("")) {
                Util.mensagemAlerta("Digite o número da Inscrição!");
                return;
            }
        }

        // ok() runs on its own thread, and start() returns at once, so the dispose() below runs
        // while the report is still being built.
        Thread t = new Thread() {
            public void run() {
                ok();
            }
        };
        t.start();

        dispose();
    }

    /**
     * Creates new form DlgRelacaoDividasExecutadas
     */
    public DlgRelacaoDividasExecutadas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal; initComponents() runs first so pack() has set the size before centralizar() is
     * called.
     */
    public DlgRelacaoDividasExecutadas(java.awt.Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        // acesso is assigned after the components are built. It is first used when the user
        // searches or views the report, which happens after construction.
        this.acesso = acesso;
    }

    /**
     * Ação do botão [Ok].
     */
    private void ok() {
        
        // titulo stays empty and is passed to the report constructor as is.
        String titulo = "";
        String busca_dividas = "";
        boolean parcelados = false; 
        // Holds the SQL condition fragment given to the report class; each branch below appends
        // its own terms.
        StringBuilder pesquisa = new StringBuilder();       
        
        //Se marcado em dívidas aberto, traz do relatório: DÍVIDAS EM ABERTO
        //Se marcado em dívidas parceladas, traz do relatório: DÍVIDAS PARCELADAS
        //Caso contrário traz do relatório: TODAS AS DÍVIDAS
        
        if (rdAberto.isSelected()) {
            // Maps the debt-type radio to the word the report receives: rdAberto gives "em
            // aberto", rdParcelado gives "parceladas", and anything else, including the default
            // tdTodas, gives "todas".
            busca_dividas = "em aberto";
        }else if (rdParcelado.isSelected()){
            busca_dividas = "parceladas";
        }else{
            busca_dividas = "todas";
        }
         
        
        // The date filter takes priority; the inscription branch runs only when ckData is not
        // selected.
        if (ckData.isSelected()) {           
            
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }

            // Caption shown by the report; for example, the dates 01/03/2020 and 31/03/2020 give
            // "PESQUISA: DATA PETIÇÃO DE 01/03/2020 À 31/03/2020".
            String data = "PESQUISA: DATA PETIÇÃO DE " + txtInicioDataPeticao.getText() + " À " + txtFinalDataPeticao.getText();
            // Builds " DPE.DT_PETICAO BETWEEN <start> AND <end>" with both dates converted by
            // Util.parseSqlDate. The alias DPE means the fragment only makes sense inside a query
            // that defines it.
            pesquisa.append(" DPE.DT_PETICAO BETWEEN ").append(Util.parseSqlDate(txtInicioDataPeticao.getText())).append(" AND ").append(Util.parseSqlDate(txtFinalDataPeticao.getText()));

            // Both layouts get the same six arguments: owner, access, title, condition, caption
            // and debt type; only the class differs.
            if (rdSintetico3.isSelected()) {
                RptRelacaoDividasExecutadasSintetico rpt = new RptRelacaoDividasExecutadasSintetico(this, acesso, titulo, pesquisa.toString(), data, busca_dividas);
                rpt.exibirRelatorio();
                
            } else {
                RptRelacaoDividasExecutadasSimplificado rpt = new RptRelacaoDividasExecutadasSimplificado(this, acesso, titulo, pesquisa.toString(), data, busca_dividas);
                rpt.exibirRelatorio();
              
            }
            
        }else if (ckInscricao.isSelected()) {
            
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }
            
            
            // Caption built from the raw inscription text; for example, "123" gives "PESQUISA:
            // INSCRIÇÃO 123".
            String data = "PESQUISA: INSCRIÇÃO " + txtInscricao.getText();           
            // The inscription goes through Util.parseSqlStr before it is joined into the condition
            // on D.INSCRICAO.
            pesquisa.append("D.INSCRICAO = ").append(Util.parseSqlStr(txtInscricao.getText()));
            
            // Adds the debtor filter only when txtDevedor is not blank. For example, inscription
            // "123" and debtor "45" give "D.INSCRICAO = <123 via parseSqlStr> AND P.ID_PESSOA =
            // <45 via parseSqlStr>".
            if (!txtDevedor.getText().trim().equals("")) {
                pesquisa.append(" AND P.ID_PESSOA = ").append(Util.parseSqlStr(txtDevedor.getText()));
            }
            
            
            // Same layout choice as in the date branch: synthetic when rdSintetico3 is selected,
            // otherwise simplified.
            if (rdSintetico3.isSelected()) {
                RptRelacaoDividasExecutadasSintetico rpt = new RptRelacaoDividasExecutadasSintetico(this, acesso, titulo, pesquisa.toString(), data, busca_dividas);
                rpt.exibirRelatorio();
                
            } else {
                RptRelacaoDividasExecutadasSimplificado rpt = new RptRelacaoDividasExecutadasSimplificado(this, acesso, titulo, pesquisa.toString(), data, busca_dividas);
                rpt.exibirRelatorio();
                
            }

        }
        
    }
}
