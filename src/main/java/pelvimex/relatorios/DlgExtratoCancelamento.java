/*
 * Collects inscrição, devedor and exercício filters, joins the filled ones into an SQL condition
 * and opens RptExtratoCancelamento with it. The Acesso constructor opens a transaction that stays
 * open until dispose(), and ok() uses it to count matching rows before showing the report. F9
 * opens DlgBuscaPessoaDivida restricted to items with CANCELADO_DIVIDA = 1. Its callback writes
 * the chosen name into txtDevedor and the id into id_pessoa, and ok() requires that id whenever
 * the devedor field has text. Cancelar and F5 dispose the dialog; Visualizar and F6 run ok(),
 * which disposes it after the report is shown.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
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
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>Extrato das parcelas canceladas de uma inscrição, de um devedor ou de um exercício</p>
 */
@SuppressWarnings("serial")
public class DlgExtratoCancelamento extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlOpcoes;
    private JTextField txtDevedor;
    private EddyFormattedTextField txtExercicio;
    private JTextField txtInscricao;
    /**
     * Read by eventoF9 for the search dialog's connection and by ok() for the count and the
     * report.
     */
    Acesso acesso;
    /**
     * Opened once by the Acesso constructor and used only by the count in ok(); the dispose
     * override closes it.
     */
    private Connection transacao;
    /**
     * Id of the devedor chosen through F9; 0 means none chosen, and ok() then refuses a filled
     * devedor field.
     */
    private int id_pessoa;

    /**
     * Builds the header, the "Opções de Pesquisa" panel with the three filters and the button bar,
     * and registers the listener that moves focus once the window appears. pack() runs last, so
     * the size follows the components added above.
     */
    private void initComponents() {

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
        pnlOpcoes = new JPanel();
        jLabel1 = new JLabel();
        txtInscricao = new JTextField();
        jLabel3 = new JLabel();
        txtDevedor = new JTextField();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        txtExercicio = new EddyFormattedTextField();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus is set when the window is shown rather than in the constructor, because a
        // component only takes focus once its window is visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("EXTRATO DE CANCELAMENTOS");

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Informe a inscrição, o devedor ou o exercício");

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
                .addPreferredGap(LayoutStyle.RELATED, 150, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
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
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(282, Short.MAX_VALUE)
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

        pnlOpcoes.setBackground(new Color(255, 255, 255));
        pnlOpcoes.setBorder(BorderFactory.createTitledBorder(null, "Opções de Pesquisa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Devedor:");

        txtDevedor.setFont(new Font("Dialog", 0, 11));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        // Only a hint label; the search itself runs in eventoF9.
        jLabel5.setText("F9 - Buscar");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Exercício:");

        txtExercicio.setFont(new Font("Dialog", 0, 11));
        // The mask limits the exercício to four digit positions; ok() turns its text into a number
        // with Util.extrairInteiro.
        txtExercicio.setMask("####");

        GroupLayout pnlOpcoesLayout = new GroupLayout(pnlOpcoes);
        pnlOpcoes.setLayout(pnlOpcoesLayout);
        pnlOpcoesLayout.setHorizontalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel3)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .add(pnlOpcoesLayout.createSequentialGroup()
                        .add(txtDevedor, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5))
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlOpcoesLayout.setVerticalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    /**
     * Puts the cursor in the first filter, so the user can type the inscrição straight away.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtInscricao.requestFocus();
    }

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    /**
     * Busca o devedor entre as dívidas com parcelas canceladas: com o nome digitado busca por
     * ele, sem nome abre a lista.
     */
    protected void eventoF9() {
        // The search dialog uses acesso.getConexao() rather than this dialog's transaction. The
        // filter text passed here restricts the list to people whose debts have cancelled items.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            public void acao(DlgBuscaPessoaDivida.Pessoa pessoa) {
                // Both values are reset before the selection is applied, so a null pessoa leaves
                // the field empty and id_pessoa at 0 instead of keeping an earlier pick.
                txtDevedor.setText("");
                id_pessoa = 0;
                if (pessoa != null) {
                    txtDevedor.setText(pessoa.getNome());
                    id_pessoa = pessoa.getId_pessoa();
                }
            }
        }, " DI.CANCELADO_DIVIDA = 1 ", "Busca de Devedores");
        // With a name typed, the search runs on that name directly; with the field blank, the list
        // dialog opens for the user to browse.
        String nome = txtDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Only passes the arguments to the superclass: it builds no components, opens no transaction
     * and leaves acesso null.
     */
    public DlgExtratoCancelamento(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Modal, so the caller waits until the dialog is disposed. The transaction is opened from the
     * parameter, so assigning the acesso field afterwards does not affect it.
     */
    public DlgExtratoCancelamento(Frame parent, Acesso acesso) {
        super(parent, true);
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // The null check covers the (Frame, boolean) constructor, which never opens a transaction.
        // Any exception from close() is dropped so super.dispose() always runs.
        if (transacao != null) {
            try {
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
     * Junta com AND o que foi preenchido, como a tela de cancelamento faz no seu extrato: pelo
     * menos um dos três é obrigatório, pois o relatório põe a pesquisa logo depois de um AND.
     */
    private void ok() {
        // Example: inscrição filled and devedor chosen with id 7 gives " D.INSCRICAO = " plus the
        // quoted text, then " AND ", then " D.ID_PESSOA = 7".
        StringBuilder pesquisa = new StringBuilder();

        if (txtInscricao.getText().trim().length() != 0) {
            // The inscrição is free text, so it goes through Util.quotarStr before entering the
            // SQL; the devedor and exercício parts are appended as integers.
            pesquisa.append(" D.INSCRICAO = ").append(Util.quotarStr(txtInscricao.getText().trim()));
        }

        if (txtDevedor.getText().trim().length() != 0) {
            // Text in the field without an id means the name was typed but never picked through
            // F9, so the filter cannot be built and the focus goes back to the field.
            if (id_pessoa == 0) {
                Util.mensagemAlerta("Selecione o devedor com F9!");
                txtDevedor.requestFocus();
                return;
            }
            // " AND " is added only when an earlier condition exists, so the condition never
            // starts with AND and never has two in a row.
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            pesquisa.append(" D.ID_PESSOA = ").append(id_pessoa);
        }

        if (txtExercicio.getText().trim().length() != 0) {
            if (pesquisa.length() != 0)
                pesquisa.append(" AND ");
            // extrairInteiro reads the number from the masked text, which is appended without
            // quotes.
            pesquisa.append(" D.ID_EXERCICIO = ").append(Util.extrairInteiro(txtExercicio.getText()));
        }

        // With every field blank the condition would be empty, and the count query below and the
        // report would both end in a bare AND.
        if (pesquisa.length() == 0) {
            Util.mensagemAlerta("Informe a inscrição, o devedor ou o exercício!");
            txtInscricao.requestFocus();
            return;
        }

        // O relatório não diz nada quando não há linhas; a tela avisa antes.
        String sql = "SELECT COUNT(*) FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA"
                + " WHERE DI.CANCELADO_DIVIDA = 1 AND " + pesquisa;
        // The count uses the same join, the same cancelled-item rule and the same pesquisa as the
        // report, on the dialog's own transaction. A result of 0 stops here and leaves the dialog
        // open for another search.
        if (acesso.getPrimeiroValorInt(transacao, sql) == 0) {
            Util.mensagemAlerta("Nenhum cancelamento encontrado para a pesquisa informada!");
            return;
        }

        // Only the condition text goes to the report; the second argument is passed as null.
        RptExtratoCancelamento rpt = new RptExtratoCancelamento(acesso, null, pesquisa.toString());
        rpt.exibirRelatorio();

        // The dialog closes after the report is shown, and through the dispose override this also
        // closes the transaction.
        fechar();
    }
}
