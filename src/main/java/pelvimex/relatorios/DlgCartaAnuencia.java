/*
 * Modal dialog that collects a search mode, a search term and an optional protest date, turns them
 * into an SQL filter fragment and hands that fragment to RptCartaAnuencia to show a report. The
 * constructor taking an Acesso builds the layout, stores the access object and opens a connection
 * that dispose later closes. F9, Enter in the search field or a click on the binoculars link opens
 * a DlgBuscaPessoaDivida lookup whose callback writes the chosen value back into the search field.
 * F6 or Visualizar builds the filter in ok() and opens the report; F5 or Cancelar only closes the
 * dialog, and both paths end in dispose.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The button captions "F5 - Cancelar" and "F6 - Visualizar" and the "F9" link text match the
 * eventoF5, eventoF6 and eventoF9 overrides below, so a caption and its handler should change
 * together.
 */
public class DlgCartaAnuencia extends HotkeyDialog {
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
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
    /**
     * Holds the search term; its meaning depends on the combo selection: a debt id, an inscription
     * number or part of a debtor's name.
     */
    private EddyFormattedTextField txtBusca;
    /**
     * Index 0 is Nº Dívida, 1 is Inscrição and 2 is Devedor; both eventoF9 and ok branch on these
     * numeric indexes, so the order of the model strings must not change without updating those
     * branches.
     */
    private JComboBox txtBuscarPor;
    /**
     * Masked date field; when untouched it holds only the slash separators and spaces, which ok
     * treats as no date filter.
     */
    private EddyFormattedTextField txtDtProtesto;
    /**
     * Set only by the Acesso constructor; eventoF9 takes its connection for the lookup dialogs and
     * ok passes it on to the report.
     */
    Acesso acesso;
    /**
     * Connection opened in the Acesso constructor and closed in dispose, so it lives exactly as
     * long as the dialog.
     */
    private Connection transacao;

    /**
     * Builds the three regions of the content pane: the title header at PAGE_START, the button
     * strip at SOUTH and the search panel at CENTER, then packs the window to their preferred
     * sizes.
     */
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
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jPanel5 = new JPanel();
        jLabel3 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jLabel1 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtBusca = new EddyFormattedTextField();
        txtDtProtesto = new EddyFormattedTextField();
        jLabel8 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog becomes visible the focus goes to the search field, so the user can type
        // a term and press Enter straight away.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("DECLARAÇÃO DE ANUÊNCIA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);

        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(labTitulo)
                                .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED, 154, Short.MAX_VALUE)
                        .add(jLabel6)
                        .addContainerGap())
                .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(labTitulo)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel2))
                                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 57, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);

        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .addContainerGap(176, Short.MAX_VALUE)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 367, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // The position of each string here is the mode index used by eventoF9, by ok and by the
        // buscar call of the lookup dialog.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "Nº Dívida", "Inscrição", "Devedor" }));
        txtBuscarPor.addActionListener(new ActionListener() {
            @Override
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
        lblBuscar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        // Starting with the mask's separators means ok can strip the slashes and trim to spaces to
        // detect that no date was typed.
        txtDtProtesto.setText("  /  /    ");
        txtDtProtesto.setMask("##/##/####");
        txtDtProtesto.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtDtProtestoKeyPressed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Data Protesto:");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);

        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel3)
                                                .add(jLabel8))
                                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jPanel5Layout.createSequentialGroup()
                                                        .add(13, 13, 13)
                                                        .add(jLabel1))
                                                .add(jPanel5Layout.createSequentialGroup()
                                                        .add(8, 8, 8)
                                                        .add(txtDtProtesto, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)))
                                        .add(0, 161, Short.MAX_VALUE))
                                .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                        .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jLabel3)
                                .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel8)
                                .add(txtDtProtesto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(26, 26, 26)));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);

        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(15, Short.MAX_VALUE)));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack runs after every panel is added so the size reflects the GroupLayout preferred
        // sizes; the Acesso constructor relies on this size when it centers the dialog.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lblBuscarKeyPressed(KeyEvent evt) {
    }

    private void txtBuscarPorActionPerformed(ActionEvent evt) {
    }

    /**
     * Only Enter is handled here; it runs the same lookup as F9 so the typed term is searched or,
     * if blank, the lookup dialog opens for browsing.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    /**
     * Runs on each componentShown event, not only the first, so every time the dialog appears
     * focus returns to the search field.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtBusca.requestFocus();
    }

    private void txtDtProtestoKeyPressed(KeyEvent evt) {
    }

    @Override
    protected void eventoF5() {
        fechar();
    }

    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * Each branch builds a DlgBuscaPessoaDivida whose callback copies one field of the chosen
     * Pessoa into the search field. If the field is blank the lookup opens for browsing; otherwise
     * buscar is called with the term and a mode equal to the combo index, so index 2 with text
     * "ABC" calls buscar("ABC", 2). An index outside 0 to 2 does nothing.
     */
    @Override
    protected void eventoF9() {
        if (txtBuscarPor.getSelectedIndex() == 2) {
            // Debtor branch: the callback clears the field first and then writes the name, so a
            // null selection leaves it empty. The empty filter string means no extra restriction
            // on the lookup.
            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

                @Override
                public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                    txtBusca.setText("");
                    if (p != null) {
                        txtBusca.setText(p.getNome());
                    }
                }
            }, "", "Busca de Devedores");

            // The trimmed text decides between browsing and a direct search, so a field holding
            // only spaces opens the dialog instead of searching.
            String nome = txtBusca.getText().trim();

            if (nome.length() == 0) {
                dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 2);
            }
        } else {
            if (txtBuscarPor.getSelectedIndex() == 1) {
                // Inscription branch: a selected person puts their inscription into the field, a
                // null selection clears it.
                DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

                    @Override
                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                        if (p != null) {
                            txtBusca.setText(p.getInscricao());
                        } else {
                            txtBusca.setText("");
                        }
                    }
                }, "", "Busca de Devedores");

                // The raw field text goes through Util.desmascarar with "." before the emptiness
                // test, and that result is what buscar receives as the inscription.
                String inscricao = Util.desmascarar(".", txtBusca.getText());

                if (inscricao.length() == 0) {
                    dlg.setVisible(true);
                } else {
                    dlg.buscar(inscricao, 1);
                }
            } else {
                if (txtBuscarPor.getSelectedIndex() == 0) {
                    // Debt branch: the extra condition limits the lookup to debts that are not
                    // cancelled and are flagged as protested. The callback turns the numeric debt
                    // id into text by appending an empty string.
                    DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

                        @Override
                        public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                            if (p != null) {
                                txtBusca.setText(p.getId_divida() + "");
                            } else {
                                txtBusca.setText("");
                            }
                        }
                    }, " D.CANCELADO_DIVIDA = 0 AND D.DIVIDA_PROTESTADA = 1", "Busca de Devedores");
                    // As in the debtor branch, a blank trimmed id opens the lookup and a non-blank
                    // one searches it directly in mode 0.
                    String divida = txtBusca.getText().trim();

                    if (divida.length() == 0) {
                        dlg.setVisible(true);
                    } else {
                        dlg.buscar(divida, 0);
                    }
                }
            }
        }
    }

    /**
     * Only calls the superclass; it neither builds the components nor sets acesso or transacao, so
     * eventoF9 and ok need the Acesso constructor to have been used.
     */
    public DlgCartaAnuencia(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Always modal. initComponents runs before centralizar so the dialog already has its packed
     * size when it is placed.
     */
    public DlgCartaAnuencia(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();

        // The connection comes from acesso.novaTransacao and is kept only so dispose can close it.
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers a dialog built with the other constructor, where no connection was
        // opened. An exception from close is ignored so super.dispose still releases the window.
        if (transacao != null) {
            try {
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Both the cancel path and the end of ok come through here, so the stored connection is closed
     * whichever way the dialog ends.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * The fragment is built from clauses that each begin with " AND ", so the report can append it
     * to its own WHERE condition. At most one search clause is added, chosen by the combo index
     * and only when the trimmed term is not blank, plus an optional date clause. With both fields
     * blank the fragment is empty and the report gets no extra filter.
     */
    private void ok() {
        StringBuffer pesquisa = new StringBuffer();

        //REFERENTE A OPÇÃO DE VISUALIZAR O DEVEDOR, INSCRIÇÃO, Nº DIVIDA
        if (txtBuscarPor.getSelectedIndex() == 0 && !txtBusca.getText().trim().equals("")) {
            // The debt id is compared as a quoted value produced by Util.quotarStr rather than
            // appended as a bare number.
            pesquisa.append(" AND D.ID_DIVIDA = " + Util.quotarStr(txtBusca.getText().trim()));
        } else if (txtBuscarPor.getSelectedIndex() == 1 && !txtBusca.getText().trim().equals("")) {
            // The inscription is trimmed, passed through Util.desmascarar with "." and then
            // quoted, the same treatment the lookup gets in eventoF9.
            pesquisa.append(" AND D.INSCRICAO = " + Util.quotarStr(Util.desmascarar(".", txtBusca.getText().trim())));
        } else if (txtBuscarPor.getSelectedIndex() == 2 && !txtBusca.getText().trim().equals("")) {
            // The name is wrapped in % on both sides before quoting, so "ABC" becomes a LIKE match
            // on any name containing ABC.
            pesquisa.append(" AND P.NOME LIKE " + Util.quotarStr("%" + txtBusca.getText().trim() + "%"));
        }

        // The masked date text goes through Util.desmascarar with "//" and is then trimmed; the
        // untouched field leaves only spaces, which trim to length 0, so no date clause is added.
        if ((Util.desmascarar("//", txtDtProtesto.getText())).trim().length() != 0) {
            // Util.parseSqlStr turns the typed dd/mm/yyyy text into the value compared with
            // D.DT_PROTESTO; it is appended after the search clause, so both conditions apply
            // together.
            pesquisa.append(" AND D.DT_PROTESTO =  ").append(Util.parseSqlStr(txtDtProtesto.getText()));
        }

        //INSTANCIANDO A CLASSE QUE FAZ A CHAMADA AO RELATÓRIO.
        RptCartaAnuencia rpt = new RptCartaAnuencia(this, acesso, null, pesquisa.toString());
        //CHAMADA AO MÉTODO QUE MONTA O RELATÓRIO NA TELA.
        rpt.exibirRelatorio();

        // The dialog closes after the report call returns, which also closes the connection opened
        // in the constructor.
        fechar();
    }
}
