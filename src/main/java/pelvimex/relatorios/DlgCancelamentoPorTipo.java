/*
 * Modal dialog that collects a cancellation period and an optional tribute, then hands the
 * resulting SQL filter to a subclass report. The main constructor opens a transaction from Acesso
 * and builds the form with the subclass title. It then fills the tribute combo from DIVIDA_TIPO
 * through that transaction. Visualizar or F6 runs ok, which validates both dates and writes the
 * period condition on the subclass alias. If a tribute is chosen, ok appends the subclass tribute
 * condition, then calls exibirRelatorio and closes. Cancelar, F5, the window close button and a
 * completed ok all end in dispose, which closes the transaction.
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
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * O que as relações de cancelamentos por tipo de dívida (abertas e parceladas) têm em comum: o
 * período, o tributo e os botões; cada uma monta o filtro do tributo e abre o seu relatório.
 */
@SuppressWarnings("serial")
abstract class DlgCancelamentoPorTipo extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnImprimir;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlOpcoes;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private JComboBox txtTipoDivida;
    Acesso acesso;
    /**
     * Opened in the main constructor, used to load DIVIDA_TIPO, and closed in dispose. It is null
     * when the two-argument constructor built the dialog.
     */
    private Connection transacao;
    /**
     * Table alias written before ".DT_CANCELAMENTO" in the period condition; set only by the main
     * constructor.
     */
    private String alias;

    private void initComponents(String titulo) {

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
        txtDataInicial = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();

        // Closing the window calls dispose, so the overridden dispose closes the transaction on
        // this path too.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Each time the dialog is shown, focus moves to the start date field.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        // The heading text comes from the subclass through the main constructor.
        labTitulo.setText(titulo);

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha o período dos cancelamentos");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and hint sit at the left, and the printer icon is pushed right by a gap that
        // prefers 60 pixels and grows. The separator runs across the full width below.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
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
        // The F5 and F6 in the captions refer to eventoF5 and eventoF6, which do the same as these
        // two buttons.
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
        // The buttons are aligned right by a leading gap that prefers 282 pixels and grows, with
        // Visualizar placed before Cancelar.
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
        pnlOpcoes.setBorder(BorderFactory.createTitledBorder(null, "Opções de Cancelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // The mask limits input to groups of two, two and four digits. ok still checks the text
        // with Util.isDate.
        txtDataInicial.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Data Final:");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        // Filled later by preencherComboDividaTipo, once the transaction exists.
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlOpcoesLayout = new GroupLayout(pnlOpcoes);
        pnlOpcoes.setLayout(pnlOpcoesLayout);
        // Labels form the left column. Both dates share one row, followed by a trailing gap that
        // prefers 120 pixels and can grow, while the combo spans the whole field column.
        pnlOpcoesLayout.setHorizontalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlOpcoesLayout.createSequentialGroup()
                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(0, 120, Short.MAX_VALUE))
                    .add(txtTipoDivida, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlOpcoesLayout.setVerticalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15)
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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

        // Packs here, so the dialog already has its packed size when the constructor calls
        // centralizar.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtDataInicial.requestFocus();
    }

    /**
     * F5 hotkey, same as the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hotkey, same as the Visualizar button: it validates and opens the report.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Builds no components and opens no transaction, so transacao stays null and dispose skips
     * closing it.
     */
    DlgCancelamentoPorTipo(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * "alias" é a tabela de DT_CANCELAMENTO na consulta do relatório.
     */
    DlgCancelamentoPorTipo(Frame parent, Acesso acesso, String titulo, String alias) {
        // Always modal, whatever the caller passes elsewhere.
        super(parent, true);
        this.alias = alias;
        // alias is stored first but read only later in ok. initComponents also packs the dialog.
        initComponents(titulo);
        centralizar();
        // Must come before preencherComboDividaTipo, which queries through this transaction.
        this.transacao = acesso.novaTransacao();
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose() {
        // Null when the two-argument constructor built the dialog.
        if (transacao != null) {
            try {
                // A failing close is ignored, so super.dispose still runs and the window goes
                // away.
                transacao.close();
            } catch (Exception e) {
            }
        }
        super.dispose();
    }

    /**
     * Shared exit for Cancelar, F5 and a completed ok.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Um Valor por DIVIDA_TIPO (descrição e ID_TIPO); sem seleção inicial, todos os tributos.
     */
    private void preencherComboDividaTipo() {
        Statement stm = null;
        try {
            // ORDER BY 2 sorts the tributes by DESCRICAO, which is the order they appear in the
            // combo.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            stm = transacao.createStatement();
            ResultSet qry = stm.executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                // The Valor shows the description and carries ID_TIPO, which ok later passes to
                // filtroTipo.
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // No initial selection, so leaving the combo untouched means no tribute filter.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // On a failure the combo keeps the rows added before it and the error is shown. The
            // dialog still opens.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        } finally {
            if (stm != null) {
                try {
                    // Closing the statement also closes its ResultSet.
                    stm.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * O período é obrigatório. O relatório acrescenta o filtro depois de "DT_CANCELAMENTO IS NOT
     * NULL", por isso cada parte começa com " AND".
     */
    private void ok() {
        // Both texts must pass Util.isDate. Otherwise a warning is shown, focus returns to the
        // start date and the dialog stays open.
        if (!Util.isDate(txtDataInicial.getText()) || !Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Digite um intervalo válido!");
            txtDataInicial.requestFocus();
            return;
        }

        StringBuilder pesquisa = new StringBuilder();
        // With alias "C" the text is " AND C.DT_CANCELAMENTO BETWEEN ", then Util.parseSqlDate of
        // the start field, " AND " and parseSqlDate of the end field. BETWEEN includes both
        // limits.
        pesquisa.append(" AND ").append(alias).append(".DT_CANCELAMENTO BETWEEN ").append(Util.parseSqlDate(txtDataInicial.getText()))
                .append(" AND ").append(Util.parseSqlDate(txtDataFinal.getText()));

        // Index -1 is the unselected state set by preencherComboDividaTipo, meaning all tributes.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            // getValor returns the ID_TIPO stored in preencherComboDividaTipo. The subclass turns
            // it into its own " AND ..." condition, appended after the period.
            pesquisa.append(filtroTipo(ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor()));
        }

        // Sem linhas, o próprio relatório avisa "Relatorio sem pagina!".
        exibirRelatorio(pesquisa.toString());

        // Runs after exibirRelatorio returns, closing the dialog and, through dispose, its
        // transaction.
        fechar();
    }

    /**
     * A parte do filtro (começando com " AND") que limita ao tributo de ID_TIPO "tipo".
     */
    protected abstract String filtroTipo(Object tipo);

    /**
     * Receives the whole fragment built in ok: the period condition first, and the tribute
     * condition after it when a tribute is selected.
     */
    protected abstract void exibirRelatorio(String pesquisa);
}
