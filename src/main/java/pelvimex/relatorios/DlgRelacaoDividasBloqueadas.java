/*
 * Lets the user choose between all blocked debts and those of one inscription, turns that choice
 * into an SQL fragment and a report title, and asks RptRelacaoDividasBloqueadasExecucao for its
 * rows. The report is shown only when there are rows. The Acesso constructor builds the form and
 * stores acesso, which ok() hands to the report; the (Frame, boolean) constructor does neither.
 * Visualizar and F7 both run ok(), while Cancelar and F5 both dispose the dialog. ok() keeps the
 * dialog open whether it shows an alert or the report.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog of Relatórios > Execução Fiscal > Relação de Dívidas Bloqueadas. It lists the unpaid
 * debts and plan installments blocked from execution (STATUS_EXECUCAO = 0, set by
 * DlgBloquearDividaExecucao), all of them or those of one inscription
 * (RptRelacaoDividasBloqueadasExecucao).
 */
public class DlgRelacaoDividasBloqueadas extends HotkeyDialog {

    /**
     * Database access passed to the report in ok(). It is assigned only by the Acesso constructor,
     * after initComponents, and stays null when the (Frame, boolean) constructor is used.
     */
    private Acesso acesso;

    /**
     * Builds three regions of the content pane: the header (title, subtitle, printer icon and
     * separator) at NORTH, the button bar at SOUTH and the filter panel at CENTER. pack() then
     * sizes the dialog to their preferred sizes. Every handler reads components created here, so
     * this has to run before the dialog is shown.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        labSubTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        ckTodas = new JRadioButton();
        ckInscricao = new JRadioButton();
        txtInscricao = new JTextField();

        // Closing through the window frame disposes the dialog, just as Cancelar and F5 do through
        // fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE DÍVIDAS BLOQUEADAS");

        labSubTitulo.setFont(new Font("Dialog", 0, 12));
        labSubTitulo.setText("Todas as dívidas bloqueadas ou as de uma inscrição.");

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The gap between the titles and the icon starts at 60 and absorbs any extra width. This
        // keeps the printer icon pinned 22 pixels from the right edge while the separator spans
        // the full width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
                .add(jLabel6)
                .add(22, 22, 22))
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(labSubTitulo))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 9, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // The "F5" and "F7" in the button texts match the eventoF5 and eventoF7 hooks below, which
        // take the same actions as the buttons. The mnemonics C and O give a second keyboard
        // route.
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A container gap of at least 195 pushes both buttons to the right end of the bar, with
        // Visualizar placed before Cancelar.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(195, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        ckTodas.setBackground(new Color(255, 255, 255));
        // Both radio buttons share buttonGroup1, so selecting one clears the other. That is why
        // ok() only has to test ckInscricao.
        buttonGroup1.add(ckTodas);
        ckTodas.setFont(new Font("Dialog", 0, 11));
        // All blocked debts is the default choice.
        ckTodas.setSelected(true);
        ckTodas.setText("Todas as dívidas bloqueadas");

        ckInscricao.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ckInscricao);
        ckInscricao.setFont(new Font("Dialog", 0, 11));
        ckInscricao.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));
        // A click or a key press in the inscription field reaches the handlers below, which select
        // ckInscricao.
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

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckTodas)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(ckInscricao)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(ckTodas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckInscricao)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Typing in or clicking the inscription field chooses that filter.
     */
    private void txtInscricaoMouseClicked(MouseEvent evt) {
        ckInscricao.setSelected(true);
    }

    private void txtInscricaoKeyPressed(KeyEvent evt) {
        // keyPressed fires for every key, including Tab, the arrow keys and Backspace, so merely
        // moving through the field switches the filter. The text is kept if the user goes back to
        // ckTodas; ok() then ignores it.
        ckInscricao.setSelected(true);
    }

    /**
     * HotkeyDialog hooks. F5 closes like Cancelar, and F7 runs ok() like Visualizar.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF7() {
        ok();
    }

    /**
     * Only calls super. No components are created, acesso is not set and the dialog is not
     * centred, so ok() cannot run on an instance made this way.
     */
    public DlgRelacaoDividasBloqueadas(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds a non-modal dialog. initComponents runs pack() before centralizar is called, and
     * acesso is stored last.
     */
    public DlgRelacaoDividasBloqueadas(Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        centralizar();
        this.acesso = acesso;
    }

    private void fechar() {
        dispose();
    }

    /**
     * Ação do botão [Visualizar]. The filter is an " AND ..." fragment placed in both branches of
     * the report's query, where D (DIVIDA), DI and P mean the same thing.
     */
    private void ok() {

        // A blank or whitespace-only inscription is refused only when ckInscricao is selected.
        // With ckTodas, the field's content plays no part.
        if (ckInscricao.isSelected() && txtInscricao.getText().trim().equals("")) {
            Util.mensagemAlerta("Digite o número da Inscrição!");
            return;
        }

        // An empty pesquisa adds no condition, so ckTodas lists every blocked debt the report
        // finds. The title then has no inscription suffix.
        String pesquisa = "";
        String titulo = "RELAÇÃO DE DÍVIDAS BLOQUEADAS PARA EXECUÇÃO FISCAL";

        if (ckInscricao.isSelected()) {
            // The trimmed text is quoted by Util.quotarStr, and the same trimmed text goes into
            // the title. For example, "  1234 " yields " AND D.INSCRICAO = " followed by the
            // quoted 1234, and the title ends with " - INSCRIÇÃO 1234".
            pesquisa = " AND D.INSCRICAO = " + Util.quotarStr(txtInscricao.getText().trim());
            titulo = titulo + " - INSCRIÇÃO " + txtInscricao.getText().trim();
        }

        // The report is built with "" and pesquisa, the same pair passed to getRelatorio just
        // below. The emptiness check therefore uses the same condition as the report that is
        // shown.
        RptRelacaoDividasBloqueadasExecucao rpt = new RptRelacaoDividasBloqueadasExecucao(acesso, "", pesquisa, titulo);

        // The report returns without a word when nothing matches, so the dialog says so.
        if (rpt.getRelatorio("", pesquisa).isEmpty()) {
            Util.mensagemAlerta("Não existem dívidas bloqueadas para a pesquisa informada!");
            return;
        }

        // This line is reached only when getRelatorio returned something non-empty. Afterwards the
        // dialog stays open, as it does after each alert, so another filter can be tried.
        rpt.exibirRelatorio();
    }

    // Variables declaration - do not modify
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JRadioButton ckInscricao;
    private JRadioButton ckTodas;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labSubTitulo;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JTextField txtInscricao;
    // End of variables declaration
}
