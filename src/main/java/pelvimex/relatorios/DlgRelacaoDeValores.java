/*
 * Lets the user pick a registration period and optionally one tax type, checks that at least one
 * matching debt exists, then shows RptRelacaoDeValores and closes. The two-argument constructor
 * builds the form, stores acesso and then loads the DIVIDA_TIPO rows into the combo, which starts
 * with nothing selected. The button labelled Visualizar and the F6 hook run ok; Cancelar and the
 * F5 hook run fechar. ok builds one condition string that serves both the existence query and the
 * report, plus a title made from the typed dates and the chosen tax type.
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
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Relação de Valores Inscritos: as dívidas inscritas num período (D.DT_DIVIDA), e num tributo se
 * escolhido, com os valores das suas parcelas, impressas por RptRelacaoDeValores.
 */
public class DlgRelacaoDeValores extends HotkeyDialog {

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
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlPeriodo;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private JComboBox txtTipoDivida;
    /**
     * Database access set by the constructor; preencherComboDividaTipo and ok both query through
     * it, so it must be set before either runs.
     */
    Acesso acesso;

    /**
     * Builds the header, button bar and form body with GroupLayout; it runs before acesso is
     * assigned, so it must not touch the database.
     */
    private void initComponents() {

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
        pnlPeriodo = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog becomes visible, the initial date field takes focus, ready for typing.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE VALORES INSCRITOS");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The icon is read from the classpath; if the image is missing, getResource returns null
        // and the ImageIcon constructor throws.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle on the left, icon on the right with a 25-pixel margin, and a gap of
        // at least 150 pixels between them taking the extra width.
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
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Dialog", 0, 12));
        btnImprimir.setMnemonic('O');
        // Despite its field name this button reads Visualizar; it and the F6 hook both call ok.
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
        // The leading gap grows to push both buttons to the right edge; in the vertical group both
        // are fixed at 25 pixels high.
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

        pnlPeriodo.setBackground(new Color(255, 255, 255));
        // Both dates in this panel are required by ok and form an inclusive BETWEEN on
        // D.DT_DIVIDA.
        pnlPeriodo.setBorder(BorderFactory.createTitledBorder(null, "Data da inscrição", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // Two-two-four digit mask with slashes; ok checks the texts with Util.isDate before using
        // them.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");

        GroupLayout pnlPeriodoLayout = new GroupLayout(pnlPeriodo);
        pnlPeriodo.setLayout(pnlPeriodoLayout);
        pnlPeriodoLayout.setHorizontalGroup(
            pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPeriodoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlPeriodoLayout.setVerticalGroup(
            pnlPeriodoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlPeriodoLayout.createSequentialGroup()
                .add(pnlPeriodoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        // Holds one Valor per tax type, filled after construction by preencherComboDividaTipo.
        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlPeriodo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTipoDivida, 0, 380, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // A 2-pixel separator, a fixed 14-pixel gap, the period panel, then the tax row, with at
        // least 18 pixels left below.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlPeriodo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes above; the constructor centers it only
        // afterwards.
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

    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        ok();
    }

    public DlgRelacaoDeValores(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public DlgRelacaoDeValores(Frame parent, Acesso acesso) {
        // Modal, so showing it blocks the caller until ok or fechar disposes the dialog.
        super(parent, true);
        initComponents();
        centralizar();
        // acesso is assigned after the components exist and before the combo is filled, which
        // queries through it.
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    private void fechar() {
        dispose();
    }

    /**
     * Um Valor por DIVIDA_TIPO (descrição e ID_TIPO); sem seleção inicial, todos os tributos.
     */
    private void preencherComboDividaTipo() {
        Statement stm = null;
        ResultSet qry = null;
        try {
            // ORDER BY 2 sorts by DESCRICAO, so the tax types appear in description order.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            stm = acesso.createStatement();
            qry = stm.executeQuery(sql);
            while (qry.next()) {
                // The description is the text shown and ID_TIPO is the value ok puts into the
                // condition.
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // Index -1 leaves nothing chosen, which ok reads as no tax filter; once the user picks
            // an item, the combo offers no blank entry to return to.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // Any failure is reported, and the combo keeps whatever rows were added before it,
            // possibly none.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        } finally {
            // The result set is closed first, then the statement; close errors are swallowed so
            // one failing close does not skip the other.
            try {
                if (qry != null) {
                    qry.close();
                }
            } catch (Exception e) {
            }
            try {
                if (stm != null) {
                    stm.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * O período é obrigatório; o tributo é opcional. A pesquisa é a condição completa do
     * relatório, sobre D, DI, DT e P. Antes de imprimir procura uma linha com as mesmas
     * condições, para avisar quando nada é encontrado.
     */
    private void ok() {
        // Both dates must pass Util.isDate; on failure focus returns to the initial date and
        // nothing is queried.
        if (!Util.isDate(txtDataInicial.getText()) || !Util.isDate(txtDataFinal.getText())) {
            Util.mensagemAlerta("Digite um período válido!");
            txtDataInicial.requestFocus();
            return;
        }

        StringBuilder pesquisa = new StringBuilder();
        // With dates only, the condition is ' D.DT_DIVIDA BETWEEN x AND y', both bounds from
        // Util.parseSqlDate and both included.
        pesquisa.append(" D.DT_DIVIDA BETWEEN ").append(Util.parseSqlDate(txtDataInicial.getText()))
                .append(" AND ").append(Util.parseSqlDate(txtDataFinal.getText()));
        // The title repeats the dates exactly as typed, and gains ' - Tributo: ' and the
        // description when a tax type is picked.
        String titulo = "Inscritas de " + txtDataInicial.getText() + " a " + txtDataFinal.getText();
        if (txtTipoDivida.getSelectedIndex() != -1) {
            // The selected Valor carries the ID_TIPO for the condition and the description for the
            // title.
            Valor tipo = ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida);
            pesquisa.append(" AND D.ID_TIPO = ").append(tipo.getValor());
            titulo += " - Tributo: " + tipo.getAlias();
        }

        // Inner joins to DIVIDA_ITEM, DIVIDA_TIPO and PESSOA mean a debt lacking any of them does
        // not count. pesquisa begins with a space, so 'WHERE' + pesquisa reads 'WHERE D.DT_DIVIDA
        // ...'. LIMIT 1 stops at the first match, since only existence matters.
        String sql = "SELECT 1 FROM DIVIDA D INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " WHERE" + pesquisa + " LIMIT 1";
        // No row means an alert and an early return, with the dialog still open for new input.
        if (acesso.newQuery(sql).getRowCount() == 0) {
            Util.mensagemAlerta("Nenhuma dívida inscrita no período informado!");
            return;
        }

        // The same condition and the title go to the report with this dialog as first argument;
        // exibirRelatorio runs before fechar disposes the dialog.
        RptRelacaoDeValores rpt = new RptRelacaoDeValores(this, acesso, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();

        fechar();
    }
}
