/*
 * Builds a Swing dialog that collects filters, a sort order and an editable letter text for a
 * collection-letter report on inscribed debts, then hands them to RptCartaCobrancaDividas. The
 * constructor builds the components, opens a transaction connection just long enough to load the
 * tributo and bairro combo boxes, then closes it. Input listeners tick the matching filter
 * checkbox as the user types or clicks, and the F9 search fills the debtor name through
 * DlgBuscaPessoaDivida's callback. On Visualizar, ok() turns the choices into two parallel WHERE
 * fragments, an optional HAVING clause and an ORDER BY, shows the report and disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;
import pelvimex.Global;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Frame;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The protected eventoF5, eventoF6 and eventoF9 methods route to closing, running the report and
 * the debtor search, matching the F5, F6 and F9 captions shown on the buttons and the search
 * label. A working instance must come from the constructor that takes an Acesso, because only that
 * one builds the components and loads the combo boxes.
 */
public class DlgCartaCobrancaDividas extends HotkeyDialog {

    /**
     * Session access object, kept after construction because eventoF9 takes a connection from it
     * through getConexao() and ok() passes it on to RptCartaCobrancaDividas.
     */
    private Acesso acesso;
    /**
     * Holds the five sort radio buttons, so at most one can be on. None is selected when the
     * dialog opens, so ok() uses the inscription order until the user picks another.
     */
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox ckBairroCobranca;
    private JCheckBox ckDevedor;
    private JCheckBox ckExercicio;
    private JCheckBox ckImpressora;
    private JCheckBox ckNaoExecutadas;
    private JCheckBox ckTributo;
    private JCheckBox ckVlTotal;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JToggleButton jToggleButton2;
    private JLabel labTitulo;
    /**
     * Public, unlike the other controls; clicking it or pressing F9 on it starts the debtor
     * search.
     */
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JRadioButton rdEndEntrega;
    private JRadioButton rdEndImovel;
    private JRadioButton rdInscricao;
    private JRadioButton rdProprietario;
    private JRadioButton rdValorDivida;
    /**
     * Its items are Valor objects whose value is ID_BAIRRO and whose alias is the neighbourhood
     * name; ok() reads getValor() from the selected item to filter on BC.ID_BAIRRO.
     */
    private JComboBox txtBairro;
    /**
     * Debtor name used in the LIKE filter; the user can type it or it is filled by the F9 search
     * callback.
     */
    private EddyFormattedTextField txtBusca;
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    /**
     * Letter body passed as it stands to the report; seeded from Global.texto_cobranca_divida in
     * the constructor and emptied by the Limpar toggle.
     */
    private JTextArea txtTexto;
    /**
     * Its items are Valor objects with the DIVIDA_TIPO description as alias and ID_TIPO as value;
     * the tributo filter compares the selected item against DT.DESCRICAO.
     */
    private JComboBox txtTributo;
    private JTextField txtVlTotalFinal;
    private JTextField txtVlTotalInicial;
    /**
     * Connection from acesso.novaTransacao(), used only by preencherTributo and preencherBairro
     * during construction and closed at the end of the constructor. Later queries go through
     * acesso.getConexao() instead, so this field must not be used after construction.
     */
    private Connection c;

    /**
     * Builds and lays out every control: a header at the top, a body in the centre with the
     * search-options panel, the print-options panel and the letter text area, and the
     * Cancelar/Visualizar bar at the bottom. Each listener only forwards to a handler method
     * further down, so behaviour changes belong in those handlers, not here.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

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
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        rdInscricao = new JRadioButton();
        rdProprietario = new JRadioButton();
        rdEndImovel = new JRadioButton();
        rdEndEntrega = new JRadioButton();
        rdValorDivida = new JRadioButton();
        ckImpressora = new JCheckBox();
        jPanel5 = new JPanel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        ckDevedor = new JCheckBox();
        ckExercicio = new JCheckBox();
        txtVlTotalInicial = new JTextField();
        txtExercicioFinal = new JTextField();
        txtBusca = new EddyFormattedTextField();
        lblBuscar = new EddyLinkLabel();
        txtTributo = new JComboBox<>();
        ckTributo = new JCheckBox();
        ckNaoExecutadas = new JCheckBox();
        ckVlTotal = new JCheckBox();
        txtExercicioInicial = new JTextField();
        txtVlTotalFinal = new JTextField();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        ckBairroCobranca = new JCheckBox();
        txtBairro = new JComboBox<>();
        jLabel7 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtTexto = new JTextArea();
        jToggleButton2 = new JToggleButton();

        // Closing the window frame disposes the dialog, the same as fechar() does for the Cancelar
        // button and F5.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("CARTA COBRANÇA - DÍVIDAS INSCRITAS");
        labTitulo.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent evt) {
                labTituloComponentAdded(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o intervalo de vencimento, dados de ordenação e altere o texto");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE))
        );

        // The header panel goes in PAGE_START, the button bar in SOUTH and the body in CENTER, so
        // extra height goes to the body.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar and Visualizar carry the F5 and F6 captions that eventoF5 and eventoF6 mirror.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        jPanel4.add(btnCancelar);
        btnCancelar.getAccessibleContext().setAccessibleName("");

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        jPanel4.add(btnVisualizar);
        btnVisualizar.getAccessibleContext().setAccessibleName("");

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        jPanel4.add(jSeparator3);

        jPanel2.add(jPanel4, BorderLayout.PAGE_START);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Opções de Impressão"));

        rdInscricao.setBackground(new java.awt.Color(255, 255, 255));
        // Each sort radio is added to GroupOrdem, which makes them exclusive; ok() then tests the
        // group for each model in a fixed order.
        GroupOrdem.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11));
        rdInscricao.setText("Ordem de inscrição");
        rdInscricao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdInscricaoActionPerformed(evt);
            }
        });

        rdProprietario.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdProprietario);
        rdProprietario.setFont(new java.awt.Font("Dialog", 0, 11));
        rdProprietario.setText("Ordem de devedor");
        rdProprietario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEndImovel.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdEndImovel);
        rdEndImovel.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEndImovel.setText("Ordem de endereço do imóvel");
        rdEndImovel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdEndImovelActionPerformed(evt);
            }
        });

        rdEndEntrega.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdEndEntrega);
        rdEndEntrega.setFont(new java.awt.Font("Dialog", 0, 11));
        rdEndEntrega.setText("Ordem de endereço de entrega");
        rdEndEntrega.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdValorDivida.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdValorDivida);
        rdValorDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        rdValorDivida.setText("Maior valor da dívida");
        rdValorDivida.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdValorDivida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdValorDividaActionPerformed(evt);
            }
        });

        ckImpressora.setBackground(new java.awt.Color(255, 255, 255));
        ckImpressora.setFont(new java.awt.Font("Dialog", 0, 11));
        ckImpressora.setText("Imprimir impressora frente e verso");
        ckImpressora.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckImpressoraActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(rdProprietario)
                    .add(rdInscricao))
                .add(18, 18, 18)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(rdEndImovel)
                        .add(18, 18, 18)
                        .add(rdValorDivida))
                    .add(rdEndEntrega))
                .addContainerGap(-1, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(ckImpressora, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckImpressora)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdInscricao)
                    .add(rdEndImovel)
                    .add(rdValorDivida))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdProprietario)
                    .add(rdEndEntrega))
                .addContainerGap())
        );

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel9.setText("Inicial :");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel10.setText("Final: ");

        ckDevedor.setBackground(new java.awt.Color(255, 255, 255));
        ckDevedor.setFont(new java.awt.Font("Dialog", 0, 11));
        ckDevedor.setText("Por Devedor:");

        ckExercicio.setBackground(new java.awt.Color(255, 255, 255));
        ckExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        // The exercício filter starts ticked, so the Visualizar check passes before the user
        // touches any filter. With both year fields empty, ok() then adds no year condition at
        // all.
        ckExercicio.setSelected(true);
        ckExercicio.setText("Por Exercício:");

        // Typing in either value field ticks ckVlTotal, the same way the year, name, tributo and
        // bairro inputs tick their own checkboxes, so the user seldom has to tick a filter by
        // hand.
        txtVlTotalInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlTotalInicialKeyPressed(evt);
            }
        });

        txtExercicioFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioFinalKeyPressed(evt);
            }
        });

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        // A click in the name field marks the debtor filter as active, even before any text is
        // entered.
        txtBusca.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtBuscaMouseClicked(evt);
            }
        });
        // Enter in the name field starts the F9 search but does not tick ckDevedor; a click on the
        // field or any use of the search label does.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // The search label reacts both to mouse clicks and to key presses while it has focus; both
        // paths end with ckDevedor ticked.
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

        txtTributo.setBackground(new java.awt.Color(250, 250, 250));
        txtTributo.setFont(new java.awt.Font("Dialog", 0, 11));
        // Only a mouse click on the combo ticks ckTributo; choosing an item by keyboard leaves the
        // checkbox as it was.
        txtTributo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtTributoMouseClicked(evt);
            }
        });

        ckTributo.setBackground(new java.awt.Color(255, 255, 255));
        ckTributo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTributo.setText("Por Tributo:");

        ckNaoExecutadas.setBackground(new java.awt.Color(255, 255, 255));
        ckNaoExecutadas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckNaoExecutadas.setText("Dívidas NÃO Executadas");
        ckNaoExecutadas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckNaoExecutadasActionPerformed(evt);
            }
        });

        ckVlTotal.setBackground(new java.awt.Color(255, 255, 255));
        ckVlTotal.setFont(new java.awt.Font("Dialog", 0, 11));
        ckVlTotal.setText("Valor Total entre:");
        ckVlTotal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckVlTotalActionPerformed(evt);
            }
        });

        txtExercicioInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioInicialKeyPressed(evt);
            }
        });

        txtVlTotalFinal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtVlTotalFinalActionPerformed(evt);
            }
        });
        txtVlTotalFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVlTotalFinalKeyPressed(evt);
            }
        });

        jLabel1.setBackground(new java.awt.Color(255, 255, 255));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("e");

        jLabel3.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("R$");

        jLabel4.setBackground(new java.awt.Color(255, 255, 255));
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel4.setText("R$");

        ckBairroCobranca.setBackground(new java.awt.Color(255, 255, 255));
        ckBairroCobranca.setFont(new java.awt.Font("Dialog", 0, 11));
        ckBairroCobranca.setText("Por Bairro de Cobrança:");
        ckBairroCobranca.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ckBairroCobrancaActionPerformed(evt);
            }
        });

        txtBairro.setBackground(new java.awt.Color(250, 250, 250));
        txtBairro.setFont(new java.awt.Font("Dialog", 0, 11));
        // Same rule as txtTributo: a mouse click on the bairro combo ticks ckBairroCobranca.
        txtBairro.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                txtBairroMouseClicked(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckNaoExecutadas)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckDevedor)
                            .add(ckTributo)
                            .add(ckExercicio)
                            .add(ckBairroCobranca)
                            .add(ckVlTotal))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel9)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel10)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 302, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(jLabel3)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtVlTotalInicial, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel4)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtVlTotalFinal, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE))
                            .add(txtBairro, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtTributo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckExercicio)
                    .add(jLabel9)
                    .add(jLabel10)
                    .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckDevedor)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckTributo)
                    .add(txtTributo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckVlTotal)
                    .add(txtVlTotalInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlTotalFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckBairroCobranca)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(ckNaoExecutadas)
                .addContainerGap())
        );

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel7.setText("Altere o texto da carta se desejar:");

        txtTexto.setColumns(20);
        txtTexto.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTexto.setRows(5);
        jScrollPane1.setViewportView(txtTexto);

        jToggleButton2.setFont(new java.awt.Font("Dialog", 0, 11));
        jToggleButton2.setIcon(new ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        jToggleButton2.setText("Limpar");
        // Limpar empties the letter text, so the report would receive an empty body unless the
        // user types a new one.
        jToggleButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                .add(519, 519, 519))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 602, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jToggleButton2, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel7))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .add(48, 48, 48)
                .add(jToggleButton2)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above; the constructor calls centralizar()
        // only after this, once the size is known.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Only the exercício, devedor and tributo checkboxes satisfy this check. A value-range,
        // bairro or não-executadas filter on its own is turned away with an alert, even though
        // ok() would apply it.
        if (ckExercicio.isSelected() || ckDevedor.isSelected() || ckTributo.isSelected()) {
            ok();
        } else {
            Util.mensagemAlerta("Favor, escolher uma opção de pesquisa!");
        }
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void rdEndImovelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdEndImovelActionPerformed
    }//GEN-LAST:event_rdEndImovelActionPerformed

    private void jToggleButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton2ActionPerformed
        // Clears only the text area; filters and sort order are left as they are.
        txtTexto.setText("");
    }//GEN-LAST:event_jToggleButton2ActionPerformed

    private void rdInscricaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdInscricaoActionPerformed
    }//GEN-LAST:event_rdInscricaoActionPerformed

    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Enter runs the same search as F9, using whatever is already typed as the name to look
        // for.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        // The search runs first and ckDevedor is ticked afterwards, so the debtor filter is on
        // whatever the search returns.
        eventoF9();
        ckDevedor.setSelected(true);
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void lblBuscarKeyPressed(KeyEvent evt) {//GEN-FIRST:event_lblBuscarKeyPressed
        // Any key on the focused label ticks ckDevedor, but only F9 opens the search.
        if (evt.getKeyCode() == KeyEvent.VK_F9) {
            eventoF9();
        }
        ckDevedor.setSelected(true);
    }//GEN-LAST:event_lblBuscarKeyPressed

    private void labTituloComponentAdded(ContainerEvent evt) {//GEN-FIRST:event_labTituloComponentAdded
    }//GEN-LAST:event_labTituloComponentAdded

    private void ckVlTotalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckVlTotalActionPerformed
    }//GEN-LAST:event_ckVlTotalActionPerformed

    private void ckNaoExecutadasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckNaoExecutadasActionPerformed
    }//GEN-LAST:event_ckNaoExecutadasActionPerformed

    private void txtTributoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtTributoMouseClicked
        // Selecting a tributo by click switches its filter on; the filter is still skipped in ok()
        // if no item ends up selected.
        ckTributo.setSelected(true);
    }//GEN-LAST:event_txtTributoMouseClicked

    private void txtExercicioInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExercicioInicialKeyPressed
        // Any key press in either year field, even an arrow or Tab, ticks the exercício filter.
        ckExercicio.setSelected(true);
    }//GEN-LAST:event_txtExercicioInicialKeyPressed

    private void txtExercicioFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExercicioFinalKeyPressed
        ckExercicio.setSelected(true);
    }//GEN-LAST:event_txtExercicioFinalKeyPressed

    private void txtBuscaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtBuscaMouseClicked
        // Marks the debtor filter as active as soon as the field is clicked.
        ckDevedor.setSelected(true);
    }//GEN-LAST:event_txtBuscaMouseClicked

    private void txtVlTotalInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlTotalInicialKeyPressed
        ckVlTotal.setSelected(true);
    }//GEN-LAST:event_txtVlTotalInicialKeyPressed

    private void rdValorDividaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdValorDividaActionPerformed
    }//GEN-LAST:event_rdValorDividaActionPerformed

    private void txtVlTotalFinalKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVlTotalFinalKeyPressed
        ckVlTotal.setSelected(true);
    }//GEN-LAST:event_txtVlTotalFinalKeyPressed

    private void txtBairroMouseClicked(MouseEvent evt) {//GEN-FIRST:event_txtBairroMouseClicked
        // Clicking the bairro combo switches its filter on; ok() still ignores it while no bairro
        // is selected.
        ckBairroCobranca.setSelected(true);
    }//GEN-LAST:event_txtBairroMouseClicked

    private void txtVlTotalFinalActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtVlTotalFinalActionPerformed
    }//GEN-LAST:event_txtVlTotalFinalActionPerformed

    private void ckBairroCobrancaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckBairroCobrancaActionPerformed
    }//GEN-LAST:event_ckBairroCobrancaActionPerformed

    private void ckImpressoraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ckImpressoraActionPerformed
    }//GEN-LAST:event_ckImpressoraActionPerformed

    /**
     * F5 closes the dialog without running the report.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 calls ok() directly and so skips the checkbox check that btnVisualizarActionPerformed
     * applies before calling it.
     */
    protected void eventoF6() {
        ok();
    }
    /**
     * ORDER BY clause rebuilt from the radio group on every ok() call; it is reset to empty before
     * an option is chosen.
     */
    private String ordem = "";

    /**
     * Only calls the superclass constructor: no components are built and neither acesso nor c is
     * set, so the handlers and ok() need an instance made with the constructor that takes an
     * Acesso.
     */
    public DlgCartaCobrancaDividas(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * The order matters here: the components must exist before the combos are filled, and c must
     * be open before preencherTributo and preencherBairro run.
     */
    public DlgCartaCobrancaDividas(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        c = acesso.novaTransacao();
        // Preloads the letter text from Global.texto_cobranca_divida; the user can edit it before
        // running the report.
        txtTexto.setText(Global.texto_cobranca_divida);
        // Stored for later use by eventoF9 and ok(); the connection in c is separate and closed
        // below.
        this.acesso = acesso;
        preencherTributo();
        preencherBairro();
        try {
            // Closes the construction-time connection once both combos are loaded; a failure here
            // is only printed and the dialog still opens.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fechar() {
        // Disposes the dialog; called by Cancelar, F5 and at the end of ok() once the report has
        // been shown.
        dispose();
    }

    /**
     * Loads every DIVIDA_TIPO row, sorted by description, into txtTributo as Valor items. Any SQL
     * error is printed and leaves the combo partly or wholly empty. The statement is closed in
     * finally, and by JDBC closing a Statement also closes its ResultSet.
     */
    private void preencherTributo() {
        Statement st = null;
        try {
            String
                    sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY DESCRICAO";
            st = c.createStatement();
            ResultSet
                    qry = st.executeQuery(sql);
            while (qry.next()) {
                Valor
                        v = new Valor();
                v.setAlias(qry.getString(2));
                // Column 1 (ID_TIPO) becomes the value and column 2 (DESCRICAO) the alias of each
                // item.
                v.setValor(qry.getInt(1));
                txtTributo.addItem(v);
            }
            // Starts with no selection (index -1), so ok() leaves out the tributo filter until the
            // user picks an item.
            txtTributo.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (st != null) st.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as preencherTributo for neighbourhoods. Only rows whose neighbourhood and city
     * names are neither empty nor null and whose city is in the fixed ID_CIDADE list are loaded,
     * sorted by neighbourhood name.
     */
    private void preencherBairro() {
        Statement st = null;
        try {
            String
                    sql_bairro = "SELECT ID_BAIRRO, B.NOME AS ENDERECO FROM BAIRRO B INNER JOIN CIDADE C ON B.ID_CIDADE = C.ID_CIDADE\n"
                    + "WHERE B.NOME <> '' AND B.NOME IS NOT NULL\n"
                    + "AND C.NOME <> '' AND C.NOME IS NOT NULL\n"
                    + "AND B.ID_CIDADE IN (325,546,558,559)\n"
                    + "ORDER BY B.NOME";
            st = c.createStatement();
            ResultSet
                    qry_bairro = st.executeQuery(sql_bairro);
            while (qry_bairro.next()) {
                Valor
                        v = new Valor();
                v.setAlias(qry_bairro.getString(2));
                // ID_BAIRRO is the item value that ok() later puts into the BC.ID_BAIRRO
                // condition; the name in column 2 is only the alias.
                v.setValor(qry_bairro.getInt(1));
                txtBairro.addItem(v);
            }
            // No bairro is preselected, so the bairro filter stays off until the user chooses one.
            txtBairro.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (st != null) st.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the debtor search restricted by the condition string D.CANCELADO_DIVIDA=0, on a
     * connection from acesso rather than c. The callback clears txtBusca first, so a null result
     * leaves the field empty instead of keeping the previous name.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDivida
                dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                    @Override
                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                        txtBusca.setText("");
                        if (p != null) {
                            txtBusca.setText(p.getNome());
                        }
                    }
                }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
        String
                nome = txtBusca.getText().trim();
        // An empty name field opens the dialog for a free search. Otherwise the typed name is
        // searched directly through buscar(nome, 2), with the second argument passed as it stands.
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Builds the filters in two StringBuffers kept in step: pesquisa uses the aliases D, P, DT, DI
     * and BC, and pesquisa2 the same conditions on D2, P2, DT2, DI2 and BC2. Both go to the
     * report, so any new filter must be appended to both with the matching alias. An invalid year
     * or name shows an alert and throws, which stops ok() before the report is built and keeps the
     * dialog open.
     */
    private void ok() {
        //Cria a mensagem sql conforme a escolha do usu\u00e1rio
        StringBuffer
                pesquisa = new StringBuffer(),
                pesquisa2 = new StringBuffer();
        String
                having = "";
        //Primeiro, verifica\u00e7\u00e3o da pesquisa por Exercicio
        if (ckExercicio.isSelected()) {
            try {
                // The three year cases exclude each other. For example, 2015 and 2018 give " AND
                // D.ID_EXERCICIO between 2015 and 2018" plus a newline; 2015 alone gives ">=
                // 2015"; 2018 alone gives "<= 2018"; both fields empty add nothing.
                if (txtExercicioInicial.getText().trim().length() != 0 && txtExercicioFinal.getText().trim().length() != 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO between " + Integer.parseInt(txtExercicioInicial.getText().trim()) + " and " + Integer.parseInt(txtExercicioFinal.getText().trim()) + "\n");
                    pesquisa2.append(" AND D2.ID_EXERCICIO between " + Integer.parseInt(txtExercicioInicial.getText().trim()) + " and " + Integer.parseInt(txtExercicioFinal.getText().trim()) + "\n");
                }
                if (txtExercicioInicial.getText().trim().length() != 0 && txtExercicioFinal.getText().trim().length() == 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO >= " + Integer.parseInt(txtExercicioInicial.getText().trim()) + "\n");
                    pesquisa2.append(" AND D2.ID_EXERCICIO >= " + Integer.parseInt(txtExercicioInicial.getText().trim()) + "\n");
                }
                if (txtExercicioInicial.getText().trim().length() == 0 && txtExercicioFinal.getText().trim().length() != 0) {
                    pesquisa.append(" AND D.ID_EXERCICIO <= " + Integer.parseInt(txtExercicioFinal.getText().trim()) + "\n");
                    pesquisa2.append(" AND D2.ID_EXERCICIO <= " + Integer.parseInt(txtExercicioFinal.getText().trim()) + "\n");
                }
            } catch (Exception ex) {
                // Reached when Integer.parseInt rejects a year such as "20a5". After the alert,
                // the RuntimeException leaves the button handler, so no report is built and the
                // filters built so far are discarded.
                Util.mensagemAlerta("Digite um intervalo de exercício válido!");
                throw new RuntimeException(ex);
            }
        }
        //Se tiver a op\u00e7\u00e3o selecionada por devedor
        if (ckDevedor.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
                pesquisa2.append("");
            }
            try {
                // The name goes into LIKE as typed, quoted by Util.quotarStr. No wildcards are
                // added here, so a partial name matches only if the user types the SQL pattern
                // characters themselves.
                pesquisa.append("AND P.NOME LIKE " + Util.quotarStr(txtBusca.getText()));
                pesquisa2.append("AND P2.NOME LIKE " + Util.quotarStr(txtBusca.getText()));
            } catch (Exception ex) {
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }
        }
        //Se tiver a op\u00e7\u00e3o selecionada por tributo
        if (ckTributo.isSelected() && txtTributo.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
                pesquisa2.append("");
            }
            // The selected Valor is passed to quotarStr and compared with DT.DESCRICAO, the
            // description, not ID_TIPO.
            pesquisa.append("AND DT.DESCRICAO =  " + Util.quotarStr(txtTributo.getSelectedItem()));
            pesquisa2.append("AND DT2.DESCRICAO =  " + Util.quotarStr(txtTributo.getSelectedItem()));
        }
        if (ckNaoExecutadas.isSelected()) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
                pesquisa2.append("");
            }
            // Keeps only rows whose DI.ID_PETICAO is null, the "não executadas" case named by the
            // checkbox.
            pesquisa.append(" AND DI.ID_PETICAO IS NULL");
            pesquisa2.append(" AND DI2.ID_PETICAO IS NULL");
        }
        if (ckBairroCobranca.isSelected() && txtBairro.getSelectedIndex() != -1) {
            if (pesquisa.length() != 0) {
                pesquisa.append("");
                pesquisa2.append("");
            }
            // Filters by the numeric ID_BAIRRO of the selected Valor, not by the neighbourhood
            // name.
            pesquisa.append(" AND BC.ID_BAIRRO = " + ((Valor) txtBairro.getSelectedItem()).getValor());
            pesquisa2.append(" AND BC2.ID_BAIRRO = " + ((Valor) txtBairro.getSelectedItem()).getValor());
        }
        // The value range becomes a HAVING on SUM(DI.VL_TOTAL), so it tests each grouped total
        // rather than single debts. There is one HAVING string with no D2 counterpart. Each bound
        // is read through Util.parseBrStrToDouble, and with both fields empty no HAVING is
        // produced.
        if (ckVlTotal.isSelected()) {
            // Emptiness is judged on trimmed text, so a field holding only spaces counts as empty
            // and its bound is left out.
            boolean temIni = txtVlTotalInicial.getText().trim().length() != 0, temFim = txtVlTotalFinal.getText().trim().length() != 0;
            if (temIni && temFim) {
                having = (" HAVING SUM(DI.VL_TOTAL) BETWEEN " + Util.parseBrStrToDouble(txtVlTotalInicial.getText()) + " AND " + Util.parseBrStrToDouble(txtVlTotalFinal.getText()));
            } else if (temIni) {
                having = (" HAVING SUM(DI.VL_TOTAL) >= " + Util.parseBrStrToDouble(txtVlTotalInicial.getText()));
            } else if (temFim) {
                having = (" HAVING SUM(DI.VL_TOTAL) <= " + Util.parseBrStrToDouble(txtVlTotalFinal.getText()));
            }
        }
        // Reset first, so the ORDER BY from an earlier call never carries over.
        ordem = "";
        // Each option sorts by its own leading key, then by DEVEDOR and the C address columns, so
        // rows that tie on the leading key still come out in address order.
        if (GroupOrdem.isSelected(rdInscricao.getModel())) {
            ordem = " ORDER BY D.INSCRICAO, DEVEDOR, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        } else if (GroupOrdem.isSelected(rdProprietario.getModel())) {
            ordem = " ORDER BY P.NOME, DEVEDOR, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        } else if (GroupOrdem.isSelected(rdEndImovel.getModel())) {
            ordem = " ORDER BY L.NOME, DEVEDOR, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        } else if (GroupOrdem.isSelected(rdEndEntrega.getModel())) {
            ordem = " ORDER BY LC.NOME, DEVEDOR, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        } else if (GroupOrdem.isSelected(rdValorDivida.getModel())) {
            // The highest-value option puts VALOR_TOTAL DESC first and also sorts by LC.NOME and
            // VL_CORRIGIDO before the address columns.
            ordem = " ORDER BY VALOR_TOTAL DESC, LC.NOME, DEVEDOR, VL_CORRIGIDO, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        } else {
            // With no radio chosen, the initial state, this falls back to the same clause as the
            // inscription order.
            ordem = " ORDER BY D.INSCRICAO, DEVEDOR, LOGRADOURO_C, NUMERO_C, CIDADE_C, BAIRRO_C, COMPLEMENTO_C";
        }
        // Passes acesso, the order, both filter fragments, the current letter text, the HAVING
        // clause and the ckImpressora flag, whose checkbox is labelled for front-and-back
        // printing.
        RptCartaCobrancaDividas
                rpt = new RptCartaCobrancaDividas(this, acesso, ordem, pesquisa.toString(), pesquisa2.toString(), txtTexto.getText().toString(), having, ckImpressora.isSelected());
        // The report is shown first; the dialog is disposed only after exibirRelatorio returns.
        rpt.exibirRelatorio();
        fechar();
    }
}
