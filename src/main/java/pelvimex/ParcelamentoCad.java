/*
 * Swing form for parcelling one person's debts, built on ModeloCadastro, whose getTransacao
 * connection every query and write here goes through. The constructor builds the widgets, prepares
 * the three grid models and fills them. From then on the static lista, shared with
 * ParcelamentoItens, holds the chosen parcels and drives the tick boxes, the counts and the totals
 * line. F4 turns lista into an agreement inside one transaction that it commits or rolls back
 * itself. F6, F7, F9 and F10 act on the agreement selected in the lower grid, or on the person,
 * and then refresh the grids from the database.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.Funcao;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptAnistia;
import pelvimex.relatorios.RptContratoParcelamento;
import pelvimex.relatorios.RptImpressaoRequerente;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Agreement form of one debtor, opened by Parcelamentos with the person's ID_PESSOA. The upper
 * grid lists the person's open debts; ticking one opens ParcelamentoItens, where the parcels to
 * parcel are chosen, and the choice comes back in lista. F4 makes the agreement in
 * DIVIDA_PARCELAMENTO with its instalments, as calculated by Calculo. The lower grids list the
 * person's active agreements and the instalments of the selected one, which can be printed
 * (contract, requester sheet, amnesty simulation) or cancelled.
 */
public class ParcelamentoCad extends ModeloCadastro {

    /**
     * Parcels chosen in ParcelamentoItens, one Object[8] per parcel: id_divida, parcela, total,
     * principal restante, correção, multa, juros and vencimento (as shown).
     */
    public static List lista = new ArrayList();
    /** Set by ParcelamentoItens when its Fechar button closes it: true if any parcel was ticked. */
    public static boolean selecionados = false;

    /** FORMA_PARCELAMENTO codes, by their position. */
    private static final String[] FORMAS = {"NORMAL", "PIA", "REFIS", "RECRED", "QUITE FÁCIL",
        "RECUPERAÇÃO DE CRÉDITO", "ZERA DÍVIDA", "AJUSTE DA CASA"};

    /**
     * Called by fechar after the form closes, only when setCallback gave one; nothing in this
     * class sets it otherwise, so it starts null.
     */
    private Callback callback;
    private Acesso acesso;
    private Frame parent;
    /**
     * Parsed from chave[0] in the constructor; every query and insert here filters or stamps rows
     * with it.
     */
    private int id_pessoa;
    /**
     * Filled by carregarPessoa and later sent to Calculo as the debtor's name; it stays "" when
     * PESSOA has no row for id_pessoa.
     */
    private String nome_pessoa = "";
    /**
     * Column 0 holds the Boolean tick, column 1 the debt id and column 7 how many of its parcels
     * are in lista; idDivida and atualizarLinha rely on these positions.
     */
    private EddyTableModel mdlDividas;
    /**
     * Column 0 holds the agreement id as a Long read with getLong, which parcelamentoSelecionado
     * casts back and preencherParcelamentos matches with equals.
     */
    private EddyTableModel mdlParcelamentos;
    /**
     * Read-only view of the selected agreement's instalments, refilled by preencherParcelas.
     */
    private EddyTableModel mdlParcelas;

    /**
     * chave[0] must be a decimal integer, or Integer.parseInt throws and the form is not built.
     */
    public ParcelamentoCad(Acesso acesso, String[] chave, Frame parent) {
        super(acesso);
        this.acesso = acesso;
        this.parent = parent;
        // The widgets must exist before the models below are attached to them.
        initComponents();

        // A new form starts with no parcel chosen.
        lista.clear();
        // lista and selecionados are static, so choices left over from an earlier form would
        // otherwise show up as ticks and totals here.
        selecionados = false;

        id_pessoa = Integer.parseInt(chave[0]);
        // iniciarTabelas creates the models that the fill methods below write to; calling any of
        // them first would hit null models.
        iniciarTabelas();
        // Runs before any F4 so that nome_pessoa is ready for Calculo, and it also prefills the
        // requester and CPF fields.
        carregarPessoa();
        preencherDividas();
        // 0 is passed when no agreement should be selected, which leaves the instalment grid
        // empty.
        preencherParcelamentos(0);
        // The first due date defaults to the value of Util.hoje(), which the user can change
        // before pressing F4.
        txtVencimento.setText(Util.hoje());
    }

    /**
     * Builds three stacked panels: a title bar, a centre with the debt grid, the agreement fields,
     * the totals line and two grids side by side, and a row of buttons. Each button calls the
     * eventoF method of its key, so the button and the key take the same path.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel2 = new JLabel();
        lblDevedor = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblDividas = new JTable();
        jLabel3 = new JLabel();
        cmbForma = new JComboBox();
        jLabel4 = new JLabel();
        txtQtdParcelas = new JTextField();
        jLabel5 = new JLabel();
        txtVencimento = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        txtRequerente = new JTextField();
        jLabel7 = new JLabel();
        txtCpf = new JTextField();
        ckbProcuracao = new JCheckBox();
        lblTotais = new JLabel();
        jSeparator2 = new JSeparator();
        jLabel8 = new JLabel();
        jScrollPane2 = new JScrollPane();
        tblParcelamentos = new JTable();
        jLabel9 = new JLabel();
        jScrollPane3 = new JScrollPane();
        tblParcelas = new JTable();
        pnlBaixo = new JPanel();
        jSeparator3 = new JSeparator();
        btnParcelas = new JButton();
        btnParcelar = new JButton();
        btnCancelarParcelamento = new JButton();
        btnContrato = new JButton();
        btnRequerente = new JButton();
        btnAnistia = new JButton();
        btnFechar = new JButton();

        // Focus given to the form is passed on to the debt grid.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                formFocusGained(e);
            }
        });
        // pnlTopo goes NORTH, pnlCentro CENTER and pnlBaixo PAGE_END, so only the centre grows
        // when the window is resized.
        setLayout(new BorderLayout());

        //======== pnlTopo ========
        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 30));

        jLabel1.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel1.setText("Parcelamento de Dívidas");

        jSeparator1.setBackground(new Color(238, 238, 238));

        // Lays the title at the left, with a 2-pixel separator under it that spans the full width.
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .add(pnlTopoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(jLabel1)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabel1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        //======== pnlCentro ========
        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel2.setText("Devedor:");

        lblDevedor.setFont(new Font("DejaVu Sans", Font.BOLD, 12));
        lblDevedor.setForeground(new Color(255, 0, 0));

        tblDividas.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder model; iniciarTabelas swaps in mdlDividas with its real columns.
        tblDividas.setModel(new EddyTableModel());
        // Clicks are handled in tblDividasMouseClicked, the only place where the tick of column 0
        // changes on a click.
        tblDividas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                tblDividasMouseClicked(e);
            }
        });
        jScrollPane1.setViewportView(tblDividas);

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("Forma:");

        cmbForma.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The position of each entry is the FORMA_PARCELAMENTO code: efetuarParcelamento stores
        // getSelectedIndex(), and preencherParcelamentos maps stored codes back through FORMAS, so
        // the array order must not change.
        cmbForma.setModel(new DefaultComboBoxModel(FORMAS));

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("Qtd. Parcelas:");

        txtQtdParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Starts at one instalment, which efetuarParcelamento writes as TIPO_PAGAMENTO 1.
        txtQtdParcelas.setText("1");

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("1º Vencimento:");

        txtVencimento.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The mask fixes the dd/mm/yyyy shape that eventoF4 checks with Util.isDate and that
        // reaches Calculo as data_vencto.
        txtVencimento.setMask("##/##/####");

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Requerente:");

        txtRequerente.setFont(new Font("Dialog", Font.PLAIN, 11));

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("CPF/CNPJ:");

        txtCpf.setFont(new Font("Dialog", Font.PLAIN, 11));

        ckbProcuracao.setBackground(new Color(255, 255, 255));
        ckbProcuracao.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckbProcuracao.setText("Por procuração");

        // Text is set by atualizarTotais each time lista changes.
        lblTotais.setFont(new Font("Dialog", Font.BOLD, 11));

        jSeparator2.setBackground(new Color(238, 238, 238));

        jLabel8.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel8.setText("Parcelamentos");

        tblParcelamentos.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder, replaced by mdlParcelamentos in iniciarTabelas.
        tblParcelamentos.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelamentos);

        jLabel9.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel9.setText("Parcelas do parcelamento");

        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder, replaced by mdlParcelas in iniciarTabelas.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane3.setViewportView(tblParcelas);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Every row stretches with the panel; the two lower grids sit side by side and share the
        // width, with default widths of 360 and 370.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator2)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(jLabel2)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblDevedor, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE))
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(jLabel3)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cmbForma, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(jLabel4)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(jLabel5)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(jLabel6)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtRequerente, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(jLabel7)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtCpf, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(ckbProcuracao))
                        .add(lblTotais, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel8)
                                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel9)
                                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        // The debt grid and the two lower grids start 140 pixels tall and take any extra height,
        // while the field rows keep their preferred height.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(lblDevedor))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel3)
                        .add(cmbForma, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel4)
                        .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel5)
                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtRequerente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel7)
                        .add(txtCpf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(ckbProcuracao))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblTotais)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel8)
                        .add(jLabel9))
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                        .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                    .addContainerGap())
        );
        add(pnlCentro, BorderLayout.CENTER);

        //======== pnlBaixo ========
        jSeparator3.setBackground(new Color(238, 238, 238));

        btnParcelas.setBackground(new Color(250, 250, 250));
        btnParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnParcelas.setText("Parcelas - F3");
        // The F3 button and the F3 key both reach eventoF3.
        btnParcelas.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF3();
            }
        });

        btnParcelar.setBackground(new Color(250, 250, 250));
        btnParcelar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnParcelar.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        btnParcelar.setText("Parcelar - F4");
        // Writes the agreement; see eventoF4.
        btnParcelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF4();
            }
        });

        btnCancelarParcelamento.setBackground(new Color(250, 250, 250));
        btnCancelarParcelamento.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnCancelarParcelamento.setText("Cancelar Parcelamento - F6");
        // Cancels the selected agreement; see eventoF6.
        btnCancelarParcelamento.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF6();
            }
        });

        btnContrato.setBackground(new Color(250, 250, 250));
        btnContrato.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnContrato.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnContrato.setText("Contrato - F7");
        btnContrato.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF7();
            }
        });

        btnRequerente.setBackground(new Color(250, 250, 250));
        btnRequerente.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnRequerente.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnRequerente.setText("Requerente - F10");
        btnRequerente.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF10();
            }
        });

        btnAnistia.setBackground(new Color(250, 250, 250));
        btnAnistia.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnAnistia.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnAnistia.setText("Anistia - F9");
        btnAnistia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF9();
            }
        });

        btnFechar.setBackground(new Color(250, 250, 250));
        btnFechar.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        // Alt+C works as a further way to close, besides F5 and the button.
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                eventoF5();
            }
        });

        // The flexible gap before the first button pushes the whole row of buttons to the right
        // edge.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnParcelas)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnParcelar)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnCancelarParcelamento)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnContrato)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnRequerente)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnAnistia)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(btnFechar)
                    .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnParcelas)
                        .add(btnParcelar)
                        .add(btnCancelarParcelamento)
                        .add(btnContrato)
                        .add(btnRequerente)
                        .add(btnAnistia)
                        .add(btnFechar))
                    .addContainerGap())
        );
        add(pnlBaixo, BorderLayout.PAGE_END);
    }

    /**
     * Passes the form's focus to the debt grid, so keyboard selection for F3 starts there.
     */
    private void formFocusGained(FocusEvent e) {
        tblDividas.requestFocus();
    }

    /**
     * A click on the "Parcelar" box of a debt ticks it by choosing its parcels, or unticks it;
     * a double click elsewhere on the row opens the parcels again.
     */
    private void tblDividasMouseClicked(MouseEvent e) {
        // rowAtPoint gives -1 for a click below the last row, which is ignored.
        int linha = tblDividas.rowAtPoint(e.getPoint());
        if (linha < 0) {
            return;
        }
        // Column 0 acts as a toggle, while the other columns only react to a double click.
        if (tblDividas.columnAtPoint(e.getPoint()) == 0) {
            // Column 0 always holds a Boolean, set by preencherDividas and kept by atualizarLinha,
            // so the cast holds.
            if ((Boolean) mdlDividas.getValueAt(linha, 0)) {
                // Unticking drops every chosen parcel of the debt at once; the row count and the
                // totals are then recomputed from the smaller lista.
                removerDaLista(idDivida(linha));
                atualizarLinha(linha);
                atualizarTotais();
            } else {
                // Ticking does not set the box directly: the box turns on only if parcels are
                // chosen in the dialog.
                abrirParcelas(linha);
            }
        } else if (e.getClickCount() == 2) {
            // A double click on any other cell reopens the dialog, so the parcels of a ticked debt
            // can be changed.
            abrirParcelas(linha);
        }
    }

    /** Parcels of the selected debt. */
    @Override
    protected void eventoF3() {
        // Works on the highlighted row, which the single-selection mode set in iniciarTabelas
        // keeps to at most one.
        int linha = tblDividas.getSelectedRow();
        if (linha < 0) {
            Util.mensagemAlerta("Selecione uma dívida!");
            return;
        }
        abrirParcelas(linha);
    }

    /** Makes the agreement of the chosen parcels. */
    @Override
    protected void eventoF4() {
        // Checks run in this order: the chosen parcels, then the number of instalments, then the
        // date; the focus goes to the field at fault and nothing is written.
        if (lista.isEmpty()) {
            Util.mensagemAlerta("Selecione as parcelas das dívidas a parcelar!");
            tblDividas.requestFocus();
            return;
        }
        String qtd_texto = txtQtdParcelas.getText().trim();
        // The digits-only match keeps Integer.parseInt from seeing signs or blanks; with it, "0"
        // and "" are both refused, while "3" passes.
        if (!qtd_texto.matches("[0-9]+") || Integer.parseInt(qtd_texto) < 1) {
            Util.mensagemAlerta("Informe a quantidade de parcelas!");
            txtQtdParcelas.requestFocus();
            return;
        }
        if (!Util.isDate(txtVencimento.getText())) {
            Util.mensagemAlerta("Informe a data de vencimento da primeira parcela!");
            txtVencimento.requestFocus();
            return;
        }
        int qtd = Integer.parseInt(qtd_texto);
        // A "no" here returns before any connection is used.
        if (!Util.confirmado("Confirma o parcelamento em " + qtd + " parcela(s)?")) {
            return;
        }

        // All of efetuarParcelamento's writes go through this one connection, so the commit or
        // rollback below decides the agreement as a whole.
        Connection c = getTransacao();
        try {
            long id_parcelamento = efetuarParcelamento(c, qtd);
            // 0 is returned only from the calculation loop, before any insert, so this rollback
            // just ends the open transaction.
            if (id_parcelamento == 0) {
                c.rollback();
                return;
            }
            // lista is cleared after the commit and before preencherDividas, since
            // preencherDividas re-ticks rows from lista; the new id is passed so its row is
            // selected and its instalments are shown.
            c.commit();
            lista.clear();
            preencherDividas();
            preencherParcelamentos(id_parcelamento);
            Util.mensagemInformacao("Parcelamento nº " + id_parcelamento + " efetuado com sucesso!");
        } catch (SQLException ex) {
            // Any SQL failure undoes the header, instalments and parcel updates together; a
            // failing rollback is ignored so that the first error is the one reported.
            try {
                c.rollback();
            } catch (SQLException ex1) {
            }
            Util.erro("Falha ao efetuar o parcelamento.", ex);
        }
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    /** Cancels the selected agreement through the reason dialog. */
    @Override
    protected void eventoF6() {
        // Shows its own message and returns 0 when no agreement is selected.
        long id_parcelamento = parcelamentoSelecionado();
        if (id_parcelamento == 0) {
            return;
        }
        Connection c = getTransacao();
        try {
            // Open amount of the agreement: what its unpaid instalments still owe.
            PreparedStatement ps = c.prepareStatement("SELECT COALESCE(SUM(VL_TOTAL - VL_PAGO), 0) FROM DIVIDA_PARCELAMENTO_ITEM "
                    + " WHERE ID_PARCELAMENTO = ? AND ID_PESSOA = ? AND CANCELADO_PAGAMENTO = 0 AND DT_PAGAMENTO IS NULL");
            ps.setLong(1, id_parcelamento);
            ps.setInt(2, id_pessoa);
            ResultSet rs = ps.executeQuery();
            // An aggregate without GROUP BY always returns one row, so next() is not checked.
            rs.next();
            double vl_restante = rs.getDouble(1);
            ps.close();

            // The dialog gets c itself, so whatever it writes joins this transaction, along with
            // the open amount worked out above.
            ParcelamentoMotivoCancelamento dlg = new ParcelamentoMotivoCancelamento(dono(), c, true, acesso,
                    String.valueOf(id_parcelamento), id_pessoa, true, vl_restante);
            dlg.setVisible(true);

            // The reason dialog writes on c and leaves the commit to its caller.
            if (dlg.cancelado) {
                c.commit();
            } else {
                c.rollback();
            }
        } catch (SQLException ex) {
            try {
                c.rollback();
            } catch (SQLException ex1) {
            }
            Util.erro("Falha ao cancelar o parcelamento.", ex);
        }
        // Both grids are reloaded whatever the outcome; passing 0 leaves no agreement selected, so
        // the instalment grid empties.
        preencherDividas();
        preencherParcelamentos(0);
    }

    /** Contract of the selected agreement. */
    @Override
    protected void eventoF7() {
        // Needs a selected agreement; parcelamentoSelecionado has already warned when none is.
        long id_parcelamento = parcelamentoSelecionado();
        if (id_parcelamento == 0) {
            return;
        }
        try {
            // Picks the lowest debt id among the parcels tied to the agreement; with no such
            // parcel, MIN is NULL and getInt returns 0.
            PreparedStatement ps = getTransacao().prepareStatement("SELECT MIN(ID_DIVIDA) FROM DIVIDA_ITEM WHERE ID_PARCELAMENTO = ? AND ID_PESSOA = ?");
            ps.setLong(1, id_parcelamento);
            ps.setInt(2, id_pessoa);
            ResultSet rs = ps.executeQuery();
            rs.next();
            int id_divida = rs.getInt(1);
            ps.close();

            // The requester and CPF are taken from the fields as they are now, trimmed, and the
            // form is read back from the stored agreement rather than from the combo.
            RptContratoParcelamento rpt = new RptContratoParcelamento(acesso, String.valueOf(id_parcelamento), id_divida, true,
                    txtRequerente.getText().trim(), txtCpf.getText().trim(), formaParcelamento(id_parcelamento));
            rpt.exibirRelatorio();
        } catch (SQLException ex) {
            Util.erro("Falha ao imprimir o contrato.", ex);
        }
    }

    /** Sheet identifying the requester, by proxy when so ticked (F8 is taken by the grids). */
    @Override
    protected void eventoF10() {
        // Uses only the person and the three requester fields, so it works with no agreement
        // selected and with lista empty.
        RptImpressaoRequerente rpt = new RptImpressaoRequerente(acesso, String.valueOf(id_pessoa),
                txtRequerente.getText().trim(), txtCpf.getText().trim(), ckbProcuracao.isSelected());
        rpt.exibirRelatorio();
    }

    /**
     * Amnesty simulation: over the chosen debts while parcels are chosen, otherwise over the
     * selected agreement.
     */
    @Override
    protected void eventoF9() {
        // Chooses its source by lista: chosen parcels if there are any, otherwise the selected
        // agreement.
        try {
            if (!lista.isEmpty()) {
                StringBuilder ids = new StringBuilder();
                // The set keeps each debt id once, in the order it was first seen.
                Set<String> dividas = new LinkedHashSet<String>();
                double vl_principal = 0;
                for (int i = 0; i < lista.size(); i++) {
                    Object[] lin = (Object[]) lista.get(i);
                    dividas.add(lin[0].toString());
                    // Sums the remaining principal of each chosen parcel (slot 3); for example,
                    // parcels of 100 and 50 give 150.
                    vl_principal += Util.extrairDouble(lin[3]);
                }
                // RptAnistia drops the last character of the list, so each id ends with a comma.
                for (String id : dividas) {
                    // For example, parcels of debts 12, 12 and 15 give "12,15,".
                    ids.append(id).append(",");
                }
                // In this branch the form passed is the combo's current index, since no agreement
                // exists yet.
                RptAnistia rpt = new RptAnistia(acesso.getConexao(), acesso, "", ids.toString(), "", id_pessoa,
                        Funcao.tiraDizima(vl_principal + ""), "", cmbForma.getSelectedIndex());
                rpt.exibirRelatorio();
            } else {
                long id_parcelamento = parcelamentoSelecionado();
                if (id_parcelamento == 0) {
                    return;
                }
                // In this branch the ids are left null, the agreement id and "PARC" are passed,
                // and the form is the stored one.
                RptAnistia rpt = new RptAnistia(acesso.getConexao(), acesso, "", null, String.valueOf(id_parcelamento), id_pessoa,
                        0.0, "PARC", formaParcelamento(id_parcelamento));
                rpt.exibirRelatorio();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao gerar o relatório de anistia.", ex);
        }
    }

    /**
     * The column positions fixed here are the ones the rest of the class reads: the tick in 0, the
     * debt id in 1 and the chosen count in 7 of mdlDividas, and the Long id in 0 of
     * mdlParcelamentos.
     */
    private void iniciarTabelas() {
        mdlDividas = new EddyTableModel();
        tblDividas.setModel(mdlDividas);
        adicionarColunas(mdlDividas, new String[]{"Parcelar", "Dívida", "Exercício", "Tipo Dívida", "Inscrição", "Parcelas", "Vl. Total", "Escolhidas"},
                new int[]{SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.LEFT,
                    SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.CENTER});
        // Each width array must have one entry per column, because ajustarColunas indexes it by
        // column number.
        ajustarColunas(tblDividas, new int[]{50, 60, 60, 200, 120, 60, 100, 70});
        // The box of column 0 is changed by tblDividasMouseClicked only, never by an editor.
        tblDividas.getColumnModel().getColumn(0).setCellRenderer(tblDividas.getDefaultRenderer(Boolean.class));
        tblDividas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        mdlParcelamentos = new EddyTableModel();
        tblParcelamentos.setModel(mdlParcelamentos);
        adicionarColunas(mdlParcelamentos, new String[]{"Nº Parcelamento", "Data", "Forma", "Parcelas", "Vl. Total", "Situação"},
                new int[]{SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT,
                    SwingConstants.CENTER});
        ajustarColunas(tblParcelamentos, new int[]{80, 70, 110, 50, 80, 70});
        tblParcelamentos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each settled selection change reloads the instalment grid from the database.
        tblParcelamentos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag, so the query runs once per final
                // selection.
                if (!e.getValueIsAdjusting()) {
                    preencherParcelas();
                }
            }
        });

        mdlParcelas = new EddyTableModel();
        tblParcelas.setModel(mdlParcelas);
        adicionarColunas(mdlParcelas, new String[]{"Parcela", "Vencimento", "Vl. Total", "Vl. Pago", "Pagamento"},
                new int[]{SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.CENTER});
        ajustarColunas(tblParcelas, new int[]{50, 80, 80, 80, 80});
    }

    /**
     * titulos and alinhamentos are read by the same index, so both need the same length.
     */
    private void adicionarColunas(EddyTableModel mdl, String[] titulos, int[] alinhamentos) {
        for (int i = 0; i < titulos.length; i++) {
            Column c = new Column();
            c.setColumn(titulos[i]);
            c.setAlign(alinhamentos[i]);
            mdl.addColumn(c);
        }
    }

    private void ajustarColunas(JTable tabela, int[] tamanhos) {
        // Walks the columns the table actually has, which are the ones added to its model just
        // before.
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
    }

    /** Name and document of the debtor; they are also the default requester. */
    private void carregarPessoa() {
        try {
            // When no row is found, the label and fields stay empty and nome_pessoa stays "".
            PreparedStatement ps = getTransacao().prepareStatement("SELECT NOME, CPF_CNPJ FROM PESSOA WHERE ID_PESSOA = ?");
            ps.setInt(1, id_pessoa);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                nome_pessoa = Util.extrairStr(rs.getString("NOME"));
                lblDevedor.setText(nome_pessoa);
                txtRequerente.setText(nome_pessoa);
                txtCpf.setText(Util.extrairStr(rs.getString("CPF_CNPJ")));
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao obter o devedor.", ex);
        }
    }

    /** The person's debts that still have parcels outside any agreement. */
    private void preencherDividas() {
        // Rows are cleared first, so a failed query leaves an empty grid rather than stale rows.
        mdlDividas.clearRows();
        try {
            // One row per debt that is neither cancelled nor paid off, counting and summing only
            // its parcels that are not cancelled and not yet in an agreement; a debt with none of
            // them is left out by the inner join. For example, four such parcels of 50 give
            // Parcelas 4 and Vl. Total 200,00.
            PreparedStatement ps = getTransacao().prepareStatement(" SELECT D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO, D.INSCRICAO, "
                    + " COUNT(DI.ID_DIVIDA_ITEM) AS QTD, SUM(DI.VL_TOTAL) AS VL_TOTAL "
                    + " FROM DIVIDA D "
                    + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                    + " WHERE D.ID_PESSOA = ? AND D.CANCELADO_DIVIDA = 0 AND D.QUITADO = 0 "
                    + " AND DI.CANCELADO_DIVIDA = 0 AND DI.PARCELADO = 0 "
                    + " GROUP BY D.ID_DIVIDA, D.ID_EXERCICIO, DT.DESCRICAO, D.INSCRICAO "
                    + " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA");
            ps.setInt(1, id_pessoa);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Row r = mdlDividas.addRow();
                // Each row starts unticked with a zero count; the loop after the query then
                // restores ticks from lista, so choices survive a reload such as the one after F6.
                r.setCellData(0, false);
                r.setCellData(1, rs.getInt("ID_DIVIDA"));
                r.setCellData(2, rs.getInt("ID_EXERCICIO"));
                r.setCellData(3, rs.getString("DESCRICAO"));
                r.setCellData(4, rs.getString("INSCRICAO"));
                r.setCellData(5, rs.getInt("QTD"));
                // The total is stored as formatted text, so column 6 holds a String, not a number.
                r.setCellData(6, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                r.setCellData(7, 0);
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao listar as dívidas.", ex);
        }
        // Runs outside the try, so rows loaded before a failure still get their ticks.
        for (int i = 0; i < mdlDividas.getRowCount(); i++) {
            atualizarLinha(i);
        }
        // Fired after the tick updates, so the grid repaints once with final values.
        mdlDividas.fireTableDataChanged();
        atualizarTotais();
    }

    /** The person's active agreements, newest first; selecionar picks one of them. */
    private void preencherParcelamentos(long selecionar) {
        // Cleared before the query; cancelled agreements are never listed.
        mdlParcelamentos.clearRows();
        try {
            PreparedStatement ps = getTransacao().prepareStatement(" SELECT ID_PARCELAMENTO, DT_PARCELAMENTO, FORMA_PARCELAMENTO, "
                    + " QTD_PARCELAS, VL_TOTAL, QUITADO FROM DIVIDA_PARCELAMENTO "
                    + " WHERE ID_PESSOA = ? AND CANCELADO_PARCELAMENTO = 0 ORDER BY ID_PARCELAMENTO DESC");
            ps.setInt(1, id_pessoa);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Row r = mdlParcelamentos.addRow();
                int forma = rs.getInt("FORMA_PARCELAMENTO");
                r.setCellData(0, rs.getLong("ID_PARCELAMENTO"));
                r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("DT_PARCELAMENTO")));
                // A code outside FORMAS is shown as its number, for example 9 as "9".
                r.setCellData(2, forma >= 0 && forma < FORMAS.length ? FORMAS[forma] : String.valueOf(forma));
                r.setCellData(3, rs.getInt("QTD_PARCELAS"));
                r.setCellData(4, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                // Only QUITADO = 1 reads as paid off; any other value shows EM ABERTO.
                r.setCellData(5, rs.getInt("QUITADO") == 1 ? "QUITADO" : "EM ABERTO");
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao listar os parcelamentos.", ex);
        }
        // Fired before the selection loop, since a row can be selected only once the table knows
        // of it.
        mdlParcelamentos.fireTableDataChanged();
        for (int i = 0; i < mdlParcelamentos.getRowCount(); i++) {
            // The cell holds a Long from getLong, so the boxed selecionar must also be a Long for
            // equals to match.
            if (Long.valueOf(selecionar).equals(mdlParcelamentos.getValueAt(i, 0))) {
                // Selecting fires the listener added in iniciarTabelas, which already loads this
                // agreement's instalments.
                tblParcelamentos.setRowSelectionInterval(i, i);
            }
        }
        // Also covers the case where no row was selected, so the instalment grid is emptied.
        preencherParcelas();
    }

    /** Instalments of the selected agreement. */
    private void preencherParcelas() {
        // With no agreement selected, the grid is left empty but still repainted below.
        mdlParcelas.clearRows();
        int linha = tblParcelamentos.getSelectedRow();
        if (linha >= 0) {
            try {
                // Cancelled instalments are hidden; paid ones stay visible with their paid amount
                // and payment date.
                PreparedStatement ps = getTransacao().prepareStatement(" SELECT PARCELA, DT_VENCIMENTO, VL_TOTAL, VL_PAGO, DT_PAGAMENTO "
                        + " FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = ? AND ID_PESSOA = ? AND CANCELADO_PAGAMENTO = 0 "
                        + " ORDER BY PARCELA, DT_VENCIMENTO");
                ps.setLong(1, (Long) mdlParcelamentos.getValueAt(linha, 0));
                ps.setInt(2, id_pessoa);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    Row r = mdlParcelas.addRow();
                    // Pads the number to two digits, for example 3 becomes "03".
                    r.setCellData(0, Util.formatarDecimal("00", rs.getInt("PARCELA")));
                    r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO")));
                    r.setCellData(2, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_TOTAL")));
                    r.setCellData(3, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PAGO")));
                    r.setCellData(4, Util.parseSqlToBrDate(rs.getDate("DT_PAGAMENTO")));
                }
                ps.close();
            } catch (SQLException ex) {
                Util.erro("Falha ao listar as parcelas do parcelamento.", ex);
            }
        }
        mdlParcelas.fireTableDataChanged();
    }

    /**
     * Opens ParcelamentoItens for the debt of the row. While it is open lista holds only this
     * debt's parcels, so the dialog ticks exactly the parcels chosen before; the other debts'
     * parcels are put back after it closes.
     */
    private void abrirParcelas(int linha) {
        // Example: with parcels of debts 12 and 15 in lista, opening 12 moves the parcels of 15
        // into outras; after the dialog they are appended again behind whatever it left for 12.
        Long id_divida = idDivida(linha);
        List outras = new ArrayList();
        for (Iterator it = lista.iterator(); it.hasNext();) {
            Object[] lin = (Object[]) it.next();
            // Ids are compared as Long values parsed from their text, so lin[0] may hold any type
            // whose text is the number.
            if (!id_divida.equals(Long.valueOf(lin[0].toString()))) {
                outras.add(lin);
                it.remove();
            }
        }

        // Closing the dialog through its frame leaves selecionados as it is here, so the parcels
        // chosen before are kept.
        selecionados = !lista.isEmpty();
        // The dialog writes lista and selecionados directly; this method reads them back only
        // after setVisible returns.
        ParcelamentoItens dlg = new ParcelamentoItens(dono(), true, acesso, id_divida);
        dlg.setVisible(true);
        // When nothing ended up ticked, any parcels of this debt still in lista are removed, so
        // the row unticks.
        if (!selecionados) {
            removerDaLista(id_divida);
        }
        // The other debts' parcels are appended behind this debt's, so the order of lista can
        // change, but no parcel is lost.
        lista.addAll(outras);

        // Recomputes the tick and count of this row only; the other rows are unchanged because
        // their parcels were put back.
        atualizarLinha(linha);
        atualizarTotais();
    }

    private Long idDivida(int linha) {
        // Column 1 holds the Integer from getInt; going through its text gives a Long, the type
        // every comparison with lista uses.
        return Long.valueOf(mdlDividas.getValueAt(linha, 1).toString());
    }

    private void removerDaLista(Long id_divida) {
        // Removing through the iterator is what allows changing lista while walking it; a debt
        // with no parcels in it is a no-op.
        for (Iterator it = lista.iterator(); it.hasNext();) {
            Object[] lin = (Object[]) it.next();
            if (id_divida.equals(Long.valueOf(lin[0].toString()))) {
                it.remove();
            }
        }
    }

    /** Ticks the debt's row when lista holds parcels of it, with their count. */
    private void atualizarLinha(int linha) {
        // Counts the parcels of this debt in lista; for example, three parcels give a ticked box
        // with 3 in Escolhidas, and none gives an unticked box with 0.
        Long id_divida = idDivida(linha);
        int qtd = 0;
        for (int i = 0; i < lista.size(); i++) {
            Object[] lin = (Object[]) lista.get(i);
            if (id_divida.equals(Long.valueOf(lin[0].toString()))) {
                qtd++;
            }
        }
        mdlDividas.setValueAt(qtd > 0, linha, 0);
        mdlDividas.setValueAt(qtd, linha, 7);
    }

    /** Sums of the chosen parcels, as stored in them. */
    private void atualizarTotais() {
        // Adds up the slots of each chosen parcel: 2 total, 3 principal, 4 correção, 5 multa and 6
        // juros. With lista empty, every sum and the count show 0.
        double principal = 0;
        double correcao = 0;
        double multa = 0;
        double juros = 0;
        double total = 0;
        for (int i = 0; i < lista.size(); i++) {
            Object[] lin = (Object[]) lista.get(i);
            total += Util.extrairDouble(lin[2]);
            principal += Util.extrairDouble(lin[3]);
            correcao += Util.extrairDouble(lin[4]);
            multa += Util.extrairDouble(lin[5]);
            juros += Util.extrairDouble(lin[6]);
        }
        lblTotais.setText("Parcelas escolhidas: " + lista.size()
                + "    Principal: " + Util.formatarDecimal("###,###,##0.00", principal)
                + "    Correção: " + Util.formatarDecimal("###,###,##0.00", correcao)
                + "    Multa: " + Util.formatarDecimal("###,###,##0.00", multa)
                + "    Juros: " + Util.formatarDecimal("###,###,##0.00", juros)
                + "    Total: " + Util.formatarDecimal("###,###,##0.00", total));
    }

    /**
     * Writes the agreement of the chosen parcels on c: each parcel is brought up to date by
     * Calculo (with the amnesty of the chosen form and number of instalments), the sum is split
     * into instalments by Calculo.gerarParcelas, and the parcels are tied to the agreement with
     * their values before it kept in the _ORIGEM columns. Returns the agreement's id, or 0 when
     * the calculation could not be made.
     */
    private long efetuarParcelamento(Connection c, int qtd) throws SQLException {
        // The combo index is both the FORMA_PARCELAMENTO stored and the form given to Calculo.
        int forma = cmbForma.getSelectedIndex();

        double principal = 0;
        double correcao = 0;
        double multa = 0;
        double juros = 0;
        double total = 0;
        // Takes the inscription of the first parcel found, even when the chosen parcels come from
        // several debts.
        String inscricao = null;
        // {id_divida_item, correção, multa, juros, total} of each parcel
        List<double[]> itens = new ArrayList<double[]>();
        Set<Long> dividas = new LinkedHashSet<Long>();
        // Sums the total of each debt type (ID_TIPO), later used to share every instalment among
        // the types.
        Map<Integer, Double> total_tipo = new LinkedHashMap<Integer, Double>();

        // Re-reads each chosen parcel inside the transaction; a parcel already parcelled or
        // cancelled in the meantime returns no row and drops out of the agreement.
        PreparedStatement ps = c.prepareStatement(" SELECT DI.ID_DIVIDA_ITEM, DI.VL_PRINCIPAL - DI.VL_PRINCIPAL_PAGO AS PRINCIPAL, "
                + " D.ID_TIPO, D.INSCRICAO FROM DIVIDA_ITEM DI "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " WHERE DI.ID_DIVIDA = ? AND DI.PARCELA = ? AND DI.PARCELADO = 0 AND DI.CANCELADO_DIVIDA = 0");
        for (int i = 0; i < lista.size(); i++) {
            Object[] lin = (Object[]) lista.get(i);
            Long id_divida = Long.valueOf(lin[0].toString());
            ps.setLong(1, id_divida);
            // lin[1] is the parcel number chosen in the dialog and picks the DIVIDA_ITEM row
            // within the debt.
            ps.setInt(2, Util.extrairInteiro(lin[1]));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                int id_divida_item = rs.getInt("ID_DIVIDA_ITEM");
                // Calculo brings the single parcel up to date for this number of instalments and
                // form; its result is read as correção in slot 0, multa in 1, juros in 2 and total
                // in 3.
                double[] vls = Calculo.calcularDivida(c, "and DI.ID_DIVIDA_ITEM = " + id_divida_item, false, String.valueOf(qtd), forma);
                // A parcel that cannot be calculated stops everything before any insert, and the 0
                // makes eventoF4 roll back.
                if (vls == null) {
                    rs.close();
                    ps.close();
                    return 0;
                }
                // The item id is stored as a double beside the amounts and cast back to int in the
                // final update.
                itens.add(new double[]{id_divida_item, vls[0], vls[1], vls[2], vls[3]});
                dividas.add(id_divida);
                if (inscricao == null) {
                    inscricao = rs.getString("INSCRICAO");
                }

                // The principal is taken from the table (what remains unpaid), not from Calculo.
                principal += rs.getDouble("PRINCIPAL");
                correcao += vls[0];
                multa += vls[1];
                juros += vls[2];
                total += vls[3];

                // Example: parcels of type 1 totalling 300 and of type 2 totalling 100 leave
                // total_tipo as {1=300, 2=100}, and total is 400.
                Integer id_tipo = rs.getInt("ID_TIPO");
                Double soma = total_tipo.get(id_tipo);
                total_tipo.put(id_tipo, (soma == null ? 0 : soma) + vls[3]);
            }
            rs.close();
        }
        ps.close();

        // Packs the summed amounts and the user's choices for Calculo.gerarParcelas; every amount
        // goes through Funcao.tiraDizima, as all stored amounts here do.
        Calculo.LanctoDivida divida = new Calculo.LanctoDivida();
        divida.devedor = nome_pessoa;
        divida.inscricao = inscricao;
        divida.parcela = qtd;
        divida.data_vencto = txtVencimento.getText();
        divida.tipo_parcela = forma;
        divida.forma_parcela = qtd;
        divida.valor_principal = Funcao.tiraDizima(principal + "");
        divida.valor_correcao = Funcao.tiraDizima(correcao + "");
        divida.valor_multa = Funcao.tiraDizima(multa + "");
        divida.valor_juros = Funcao.tiraDizima(juros + "");
        divida.total_sub = Funcao.tiraDizima(total + "");
        // Returns one Calculo.LanctoCorrecao per instalment, each with its due date and amounts.
        List parcelas = Calculo.gerarParcelas(divida);

        // The header's total and guide amount are summed from the generated instalments, so they
        // agree with the instalment rows rather than with the sums above.
        double vl_total = 0;
        double vl_guia = 0;
        for (int i = 0; i < parcelas.size(); i++) {
            Calculo.LanctoCorrecao p = (Calculo.LanctoCorrecao) parcelas.get(i);
            vl_total += p.getTotal();
            vl_guia += p.getValor_guia();
        }

        // The id is drawn from the sequence before the insert, so the instalments and type rows
        // can refer to it.
        long id_parcelamento = proximoValor(c, "id_parcelamento_seq");

        // The requester, honorário, judiciária and acréscimo columns are written as null, and
        // QUITADO starts at 0.
        ps = c.prepareStatement(" INSERT INTO DIVIDA_PARCELAMENTO (ID_REQUERENTE, ID_PARCELAMENTO, ID_PESSOA, "
                + " TIPO_PAGAMENTO, DT_PARCELAMENTO, VL_PRINCIPAL, VL_CORRECAO, "
                + " VL_MULTA, VL_JUROS, VL_GUIA, PORC_HONORARIO, VL_HONORARIO, QTD_PARCELAS, "
                + " VL_JUDICIARIA, VL_ACRESCIMO, VL_TOTAL, FORMA_PARCELAMENTO, QUITADO ) "
                + " VALUES (null, ?, ?, ?, ?, ?, ?, ?, ?, ?, null, null, ?, null, null, ?, ?, 0)");
        ps.setLong(1, id_parcelamento);
        ps.setInt(2, id_pessoa);
        // 1 = à vista, 2 = parcelado
        ps.setInt(3, qtd == 1 ? 1 : 2);
        // DT_PARCELAMENTO takes the client's current date, not the first due date.
        ps.setDate(4, new java.sql.Date(new java.util.Date().getTime()));
        ps.setDouble(5, divida.valor_principal);
        ps.setDouble(6, divida.valor_correcao);
        ps.setDouble(7, divida.valor_multa);
        ps.setDouble(8, divida.valor_juros);
        ps.setDouble(9, Funcao.tiraDizima(vl_guia + ""));
        ps.setInt(10, qtd);
        ps.setDouble(11, Funcao.tiraDizima(vl_total + ""));
        ps.setInt(12, forma);
        ps.executeUpdate();
        ps.close();

        // Instalments, each with its nosso número and its split by debt type.
        PreparedStatement psItem = c.prepareStatement("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, "
                + " PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, "
                + " ID_PESSOA, NOSSO_NUMERO, VL_PAGO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)");
        PreparedStatement psTipo = c.prepareStatement("INSERT INTO DIVIDA_PARCELAMENTO_TIPO (ID_PARCELAMENTO_TIPO, ID_PARCELAMENTO, "
                + " ID_PARCELAMENTO_ITEM, ID_TIPO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_TOTAL, ID_PESSOA) "
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        for (int i = 0; i < parcelas.size(); i++) {
            Calculo.LanctoCorrecao p = (Calculo.LanctoCorrecao) parcelas.get(i);
            // Each instalment gets its own id from the sequence, which the type rows then refer
            // to.
            long id_parcelamento_item = proximoValor(c, "id_parcelamento_item_seq");
            psItem.setLong(1, id_parcelamento_item);
            psItem.setLong(2, id_parcelamento);
            psItem.setInt(3, i + 1);
            // The due date comes back from Calculo as dd/mm/yyyy text and is parsed into a SQL
            // date.
            psItem.setDate(4, new java.sql.Date(Util.parseBrStrToDate(p.getData_vencto()).getTime()));
            psItem.setDouble(5, p.getValor_principal());
            psItem.setDouble(6, p.getValor_correcao());
            psItem.setDouble(7, p.getValor_multa());
            psItem.setDouble(8, p.getValor_juros());
            psItem.setDouble(9, p.getValor_guia());
            psItem.setDouble(10, p.getTotal());
            psItem.setInt(11, id_pessoa);
            // The nosso número is derived from the instalment number and its item id.
            psItem.setLong(12, Calculo.gerarNossoNumeroParcItem(i + 1, (int) id_parcelamento_item));
            psItem.executeUpdate();

            for (Map.Entry<Integer, Double> tipo : total_tipo.entrySet()) {
                // Each type gets its share of the overall total; in the example above, type 1 gets
                // 300 / 400 = 0.75, so an instalment of 100 gives 75 to type 1 and 25 to type 2.
                // With total 0 every share is 0, avoiding a division by zero.
                double porc = total == 0 ? 0 : tipo.getValue() / total;
                // Each type row draws its own id from its sequence.
                psTipo.setLong(1, proximoValor(c, "id_parcelamento_tipo_seq"));
                psTipo.setLong(2, id_parcelamento);
                psTipo.setLong(3, id_parcelamento_item);
                psTipo.setInt(4, tipo.getKey());
                psTipo.setDouble(5, Funcao.tiraDizima((p.getValor_principal() * porc) + ""));
                psTipo.setDouble(6, Funcao.tiraDizima((p.getValor_correcao() * porc) + ""));
                psTipo.setDouble(7, Funcao.tiraDizima((p.getValor_multa() * porc) + ""));
                psTipo.setDouble(8, Funcao.tiraDizima((p.getValor_juros() * porc) + ""));
                psTipo.setDouble(9, Funcao.tiraDizima((p.getValor_guia() * porc) + ""));
                psTipo.setDouble(10, Funcao.tiraDizima((p.getTotal() * porc) + ""));
                psTipo.setInt(11, id_pessoa);
                psTipo.executeUpdate();
            }
        }
        psItem.close();
        psTipo.close();

        // The parcels keep their values before the agreement, which its cancellation restores.
        ps = c.prepareStatement("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, VL_CORRECAO_ORIGEM = VL_CORRECAO, "
                + " VL_MULTA_ORIGEM = VL_MULTA, VL_JUROS_ORIGEM = VL_JUROS, VL_TOTAL_ORIGEM = VL_TOTAL, "
                + " VL_CORRECAO = ?, VL_MULTA = ?, VL_JUROS = ?, VL_TOTAL = ?, ID_PARCELAMENTO = ?, PARCELADO = 1 "
                + " WHERE ID_DIVIDA_ITEM = ?");
        // item[1..4] are correção, multa, juros and total from Calculo, and item[0] is the parcel
        // id cast back to int; the principal itself is left as it was.
        for (double[] item : itens) {
            ps.setDouble(1, item[1]);
            ps.setDouble(2, item[2]);
            ps.setDouble(3, item[3]);
            ps.setDouble(4, item[4]);
            ps.setLong(5, id_parcelamento);
            ps.setInt(6, (int) item[0]);
            ps.executeUpdate();
        }
        ps.close();

        // Each debt is flagged once, since the set held every debt that gave at least one parcel.
        ps = c.prepareStatement("UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA = ?");
        for (Long id_divida : dividas) {
            ps.setLong(1, id_divida);
            ps.executeUpdate();
        }
        ps.close();

        return id_parcelamento;
    }

    private long proximoValor(Connection c, String sequencia) throws SQLException {
        // Uses the PostgreSQL nextval form; callers pass only fixed sequence names.
        ResultSet rs = c.createStatement().executeQuery("select nextval('" + sequencia + "'::regclass)");
        rs.next();
        long valor = rs.getLong(1);
        // Closing the statement also closes its result set.
        rs.getStatement().close();
        return valor;
    }

    /** Id of the agreement selected in its grid, or 0 (after a message) when none is. */
    private long parcelamentoSelecionado() {
        // Returns 0 when no row is selected, and every caller treats 0 as "stop".
        int linha = tblParcelamentos.getSelectedRow();
        if (linha < 0) {
            Util.mensagemAlerta("Selecione um parcelamento!");
            return 0;
        }
        // The cell holds the Long put there by preencherParcelamentos.
        return (Long) mdlParcelamentos.getValueAt(linha, 0);
    }

    private int formaParcelamento(long id_parcelamento) throws SQLException {
        PreparedStatement ps = getTransacao().prepareStatement("SELECT FORMA_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = ?");
        ps.setLong(1, id_parcelamento);
        ResultSet rs = ps.executeQuery();
        // An agreement with no row gives 0, the code of NORMAL.
        int forma = rs.next() ? rs.getInt(1) : 0;
        ps.close();
        return forma;
    }

    /** Owner of the dialogs: the frame given, or else the window showing this form. */
    private Frame dono() {
        // Dialogs are owned by the parent given to the constructor when there is one.
        if (parent != null) {
            return parent;
        }
        Window w = SwingUtilities.getWindowAncestor(this);
        // Null when this form is not inside a Frame.
        return w instanceof Frame ? (Frame) w : null;
    }

    @Override
    public void fechar() {
        // The shared lista is emptied before closing, so a later form does not start with these
        // choices.
        lista.clear();
        super.fechar();
        // The callback runs after the superclass has closed the form.
        if (callback != null) {
            callback.acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before fechar runs for the caller to be told the form closed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private JButton btnAnistia;
    private JButton btnCancelarParcelamento;
    private JButton btnContrato;
    private JButton btnFechar;
    private JButton btnParcelar;
    private JButton btnParcelas;
    private JButton btnRequerente;
    private JCheckBox ckbProcuracao;
    private JComboBox cmbForma;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel lblDevedor;
    private JLabel lblTotais;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTable tblDividas;
    private JTable tblParcelamentos;
    private JTable tblParcelas;
    private EddyFormattedTextField txtVencimento;
    private JTextField txtCpf;
    private JTextField txtQtdParcelas;
    private JTextField txtRequerente;
}
