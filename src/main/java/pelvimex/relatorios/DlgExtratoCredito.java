/*
 * Lets the user pick one contribuinte and one kind of movement, then opens RptExtratoCreditoDebito
 * for that choice. The person is chosen through DlgBuscaPessoaDivida, from F9 or from a click on
 * the binoculars label. Its callback is the only place that writes id_pessoa and nome_pessoa. ok()
 * reads those two fields and also requires the text field to still hold the chosen name, so
 * editing it after a search forces a new search. ok() then checks DIVIDA_CREDITO_DEBITO for at
 * least one matching row before handing the same WHERE fragment to the report and closing. Only
 * the constructor that takes an Acesso builds the screen and sets acesso.
 */
package pelvimex.relatorios;

import componente.Acesso;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extrato de Créditos / Débitos: os créditos e débitos (DIVIDA_CREDITO_DEBITO) de um contribuinte,
 * escolhido com F9 como no cadastro de créditos, impressos por RptExtratoCreditoDebito.
 */
public class DlgExtratoCredito extends HotkeyDialog {

    private ButtonGroup GroupMovimento;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private JPanel pnlMovimento;
    private JRadioButton rdCreditos;
    private JRadioButton rdDebitos;
    private JRadioButton rdTodos;
    private JTextField txtNome;
    /**
     * Database access, assigned by the second constructor after the screen is built. The search
     * dialog's connection, the existence query and the report all use it. The (Frame, boolean)
     * constructor leaves it null.
     */
    Acesso acesso;
    /**
     * Id of the contribuinte set by the search callback. The callback resets it to null before it
     * looks at the result, so a null result leaves no one chosen, and ok() refuses to continue.
     */
    private Integer id_pessoa;
    /**
     * The name exactly as the callback placed it in txtNome. ok() compares the current text with
     * it, so a choice of "MARIA" that is later typed over as "MARIA S" no longer counts as chosen.
     * It is not cleared on a null result, but id_pessoa is, and ok() checks that first.
     */
    private String nome_pessoa;

    private void initComponents() {

        GroupMovimento = new ButtonGroup();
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
        jLabel5 = new JLabel();
        txtNome = new JTextField();
        lblBuscar = new EddyLinkLabel();
        pnlMovimento = new JPanel();
        rdTodos = new JRadioButton();
        rdCreditos = new JRadioButton();
        rdDebitos = new JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Puts the focus in the name field as soon as the dialog appears, so the user can type
        // part of a name and press F9 at once.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EXTRATO DE CRÉDITOS / DÉBITOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione o contribuinte (F9)");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Header: the title and the F9 hint stacked on the left, and the printer icon pushed to
        // the right by a gap that can grow without limit.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 150, Short.MAX_VALUE)
                .add(jLabel6)
                .add(25, 25, 25))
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
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        // The button texts name F5 and F6, the same keys handled by eventoF5 and eventoF6 below,
        // so mouse and keyboard reach the same fechar() and ok().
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

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Contribuinte:");

        txtNome.setFont(new Font("Dialog", 0, 11));

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        // A click on the F9 label runs the same search as the key.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        pnlMovimento.setBackground(new Color(255, 255, 255));
        pnlMovimento.setBorder(BorderFactory.createTitledBorder(null, "Movimento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdTodos.setBackground(new Color(255, 255, 255));
        // The three choices share one ButtonGroup and rdTodos starts selected, so exactly one is
        // selected from the start. ok() treats every state other than rdCreditos or rdDebitos as
        // "both".
        GroupMovimento.add(rdTodos);
        rdTodos.setFont(new Font("Dialog", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Créditos e débitos");

        rdCreditos.setBackground(new Color(255, 255, 255));
        GroupMovimento.add(rdCreditos);
        rdCreditos.setFont(new Font("Dialog", 0, 11));
        rdCreditos.setText("Só créditos");

        rdDebitos.setBackground(new Color(255, 255, 255));
        GroupMovimento.add(rdDebitos);
        rdDebitos.setFont(new Font("Dialog", 0, 11));
        rdDebitos.setText("Só débitos");

        GroupLayout pnlMovimentoLayout = new GroupLayout(pnlMovimento);
        pnlMovimento.setLayout(pnlMovimentoLayout);
        pnlMovimentoLayout.setHorizontalGroup(
            pnlMovimentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMovimentoLayout.createSequentialGroup()
                .add(rdTodos)
                .add(18, 18, 18)
                .add(rdCreditos)
                .add(18, 18, 18)
                .add(rdDebitos)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlMovimentoLayout.setVerticalGroup(
            pnlMovimentoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(rdTodos)
            .add(rdCreditos)
            .add(rdDebitos)
        );

        // Body: a thin separator on top, then the name row (label, stretchable field, F9 label) on
        // one baseline, then the Movimento panel as wide as the row.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar))
                    .add(pnlMovimento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar))
                .add(18, 18, 18)
                .add(pnlMovimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout; the constructor calls centralizar only after
        // this, once the size is known.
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

    private void formComponentShown(ComponentEvent evt) {
        txtNome.requestFocus();
    }

    /**
     * F5 mirrors the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 mirrors the Visualizar button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Busca o contribuinte pelo nome digitado (ou abre a lista, com o campo vazio), como o
     * cadastro de créditos.
     */
    protected void eventoF9() {
        // The callback is where the selection changes: it clears the field and id_pessoa first,
        // then fills both from p when one is given. eventoF9 itself changes no state.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtNome.setText("");
                id_pessoa = null;
                if (p != null) {
                    txtNome.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                    // Read back from the field after setText, so it matches exactly what ok() will
                    // compare later.
                    nome_pessoa = txtNome.getText();
                }
            }
        }, "", "Busca de Contribuintes");
        // Trimmed, so a field holding only spaces counts as empty and opens the full list instead
        // of searching.
        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Calls only super: no components, no acesso. Only the (Frame, Acesso) constructor gives a
     * dialog that ok() and eventoF9 can work with.
     */
    public DlgExtratoCredito(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Modal. acesso is set last, which works because nothing run during initComponents or
     * centralizar reads it.
     */
    public DlgExtratoCredito(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * A pesquisa é a do cadastro de créditos (pessoa e STATUS_CREDITO 0 crédito / 1 débito),
     * restrita ao movimento escolhido. Sem nenhum movimento, avisa e não imprime.
     */
    private void ok() {
        // Three ways to fail: no id chosen, an empty (or blank) field, or a field edited since the
        // choice. Each leaves the dialog open with the focus on the name.
        if (id_pessoa == null || txtNome.getText().trim().length() == 0 || !txtNome.getText().equals(nome_pessoa)) {
            Util.mensagemAlerta("Selecione o contribuinte!");
            txtNome.requestFocus();
            return;
        }

        String pesquisa;
        // The fragment starts and ends with a space because it goes straight between "WHERE" and
        // "LIMIT 1" in the check below. For example, id 42 with Só débitos gives " DC.ID_PESSOA =
        // 42 and status_credito = 1 ". The report receives the same string unchanged.
        if (rdCreditos.isSelected()) {
            pesquisa = " DC.ID_PESSOA = " + id_pessoa + " and status_credito = 0 ";
        } else if (rdDebitos.isSelected()) {
            pesquisa = " DC.ID_PESSOA = " + id_pessoa + " and status_credito = 1 ";
        } else {
            pesquisa = " DC.ID_PESSOA = " + id_pessoa + " and status_credito in (0,1) ";
        }

        // LIMIT 1 only asks whether any row exists. A row count of 0 stops here and keeps the
        // dialog open so the user can pick another movement or person.
        if (acesso.newQuery("SELECT 1 FROM DIVIDA_CREDITO_DEBITO DC WHERE" + pesquisa + "LIMIT 1").getRowCount() == 0) {
            Util.mensagemAlerta("Nenhum crédito ou débito encontrado para o contribuinte!");
            return;
        }

        RptExtratoCreditoDebito rpt = new RptExtratoCreditoDebito(acesso, null, pesquisa);
        rpt.exibirRelatorio();

        // The dialog is disposed only after a report was requested. Every early return above
        // leaves it open.
        fechar();
    }
}
