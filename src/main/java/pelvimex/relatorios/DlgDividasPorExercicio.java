/*
 * Abstract dialog shared by debt listings filtered by an exercise range, a tax type and the start
 * of a name. initComponents builds the form and calls the subclass's criarTerceiraOrdem from
 * inside the superclass constructor to get the third sort button; the Acesso constructor then
 * fills the tax combo. On Visualizar or F6, the subclass's ok reads the protected spinners and
 * rdEndereco, builds its own condition, and calls filtrarTipoNome to append the tax and name
 * filters held in private fields. Name order is the default; a subclass sees it as the case where
 * neither rdEndereco nor its third button is selected.
 */
package pelvimex.relatorios;

import componente.Acesso;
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
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * O que as relações de dívidas por exercício, tributo e início do nome têm em comum (Relação de
 * Contribuintes e Relação Dívidas Abertas): a tela, com três ordens (nome, endereço e uma terceira
 * que cada uma cria), e os filtros do tributo e do nome; cada uma monta a pesquisa e imprime.
 */
abstract class DlgDividasPorExercicio extends HotkeyDialog {

    /**
     * Puts the three sort buttons in one group, so exactly one is selected once rdNome starts
     * selected.
     */
    private ButtonGroup GroupOrdem;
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
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    /**
     * Private here: the title arrives as a constructor argument and is set once in initComponents.
     */
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JPanel pnlExercicio;
    private JPanel pnlOrdenar;
    /**
     * Protected so the subclass's ok can test for address order.
     */
    protected JRadioButton rdEndereco;
    /**
     * Private and selected at start. A subclass cannot read it, so name order is the case where
     * neither other sort button is selected.
     */
    private JRadioButton rdNome;
    /**
     * This class's reference to the button returned by criarTerceiraOrdem. It is used only to
     * style, group and lay out the button; the subclass keeps its own reference for ok.
     */
    private JRadioButton rdTerceiraOrdem;
    protected JSpinner txtExercicioFinal;
    /**
     * The spinners are protected because the subclass's ok reads and checks the years; they start
     * at zero.
     */
    protected JSpinner txtExercicioInicial;
    /**
     * Read only by filtrarTipoNome, so the subclass never sees the raw text.
     */
    private JTextField txtNome;
    /**
     * Filled by preencherComboDividaTipo and read only by filtrarTipoNome.
     */
    private JComboBox txtTipoDivida;
    /**
     * Package-private so subclasses in this package can run their probe query and pass it to the
     * report. It stays null when the Acesso constructor was not used.
     */
    Acesso acesso;

    /**
     * Builds the header, the button bar, and the body with years, tax, name and sort order. titulo
     * goes to the header label; nome goes to the name label and the first sort button.
     */
    private void initComponents(String titulo, String nome) {

        GroupOrdem = new ButtonGroup();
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
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        txtExercicioInicial = new JSpinner();
        txtExercicioFinal = new JSpinner();
        jLabel4 = new JLabel();
        txtTipoDivida = new JComboBox();
        jLabel5 = new JLabel();
        txtNome = new JTextField();
        pnlOrdenar = new JPanel();
        rdNome = new JRadioButton();
        rdEndereco = new JRadioButton();
        // The result must not be null, because the lines below call methods on it.
        rdTerceiraOrdem = criarTerceiraOrdem();

        // Closing with the window button disposes the dialog, just as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // When the dialog is shown, the cursor goes to the initial year.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is bold and 0 is plain.
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText(titulo);

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");

        // The leading slash makes getResource search from the classpath root.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Labels on the left, a gap of at least 150 pixels that grows with the width, then the
        // icon 25 pixels from the right edge.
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

        // A 50 pixel high holder so the button bar fills the bottom of the dialog.
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        // Alt+C and Alt+O for the buttons; F5 and F6 are handled by eventoF5 and eventoF6 below.
        btnCancelar.setMnemonic('C');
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
        // The growing gap pushes the buttons right. The separator's 480 pixel preferred width
        // keeps the packed dialog at least that wide.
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
        // Separator fixed at 10 pixels, buttons at 25 pixels on one baseline.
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

        pnlExercicio.setBackground(new Color(255, 255, 255));
        // The two years are grouped under the caption Exercício.
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Exercício", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        // Exercícios sem separador de milhar.
        txtExercicioInicial.setEditor(new JSpinner.NumberEditor(txtExercicioInicial, "#"));
        txtExercicioFinal.setEditor(new JSpinner.NumberEditor(txtExercicioFinal, "#"));

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        // Spinners are fixed at 90 pixels, with a growing gap between the Inicial and Final pairs.
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Tributo:");

        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        // With nome "Devedor" the label reads "Devedor:".
        jLabel5.setText(nome + ":");

        // No length limit is set on the name field; filtrarTipoNome trims what is typed.
        txtNome.setFont(new Font("Dialog", 0, 11));

        pnlOrdenar.setBackground(new Color(255, 255, 255));
        // The three sort buttons sit in this titled panel.
        pnlOrdenar.setBorder(BorderFactory.createTitledBorder(null, "Ordenar por:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        rdNome.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdNome);
        rdNome.setFont(new Font("Dialog", 0, 11));
        // Name order is the default until the user picks another.
        rdNome.setSelected(true);
        // Same label as the name field, without the colon.
        rdNome.setText(nome);

        rdEndereco.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdEndereco);
        rdEndereco.setFont(new Font("Dialog", 0, 11));
        rdEndereco.setText("Endereço");

        // Gets the same background and font as the other two and joins the group. Its text is left
        // as the subclass set it.
        rdTerceiraOrdem.setBackground(new Color(255, 255, 255));
        GroupOrdem.add(rdTerceiraOrdem);
        rdTerceiraOrdem.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlOrdenarLayout = new GroupLayout(pnlOrdenar);
        pnlOrdenar.setLayout(pnlOrdenarLayout);
        // One row with 18 pixels between buttons; the trailing gap absorbs extra width.
        pnlOrdenarLayout.setHorizontalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOrdenarLayout.createSequentialGroup()
                .add(rdNome)
                .add(18, 18, 18)
                .add(rdEndereco)
                .add(18, 18, 18)
                .add(rdTerceiraOrdem)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOrdenarLayout.setVerticalGroup(
            pnlOrdenarLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(rdNome)
            .add(rdEndereco)
            .add(rdTerceiraOrdem)
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Labels share one column and fields another, so Tributo and the name line up. The combo
        // may shrink to zero, prefers 380 pixels and grows, and the name field follows its width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtTipoDivida, 0, 380, Short.MAX_VALUE)
                            .add(txtNome)))
                    .add(pnlOrdenar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: separator, 14 pixels, years, tax row, name row at 23 pixels, 18 pixels,
        // sort panel, then at least 12 pixels.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(14, 14, 14)
                .add(pnlExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlOrdenar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog after every layout is set.
        pack();
    }

    /**
     * The Cancelar button, the same as F5.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * The Visualizar button; it runs the subclass's ok, as F6 does.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok();
    }

    private void formComponentShown(ComponentEvent evt) {
        txtExercicioInicial.requestFocus();
    }

    /**
     * F5 closes the dialog, like Cancelar.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 prints through the subclass's ok, like Visualizar.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Builds neither components nor combo and leaves acesso null; only the four-argument
     * constructor produces the form.
     */
    DlgDividasPorExercicio(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * "nome" é o rótulo do campo do nome e da primeira ordem ("Devedor", "Nome").
     */
    DlgDividasPorExercicio(Frame parent, Acesso acesso, String titulo, String nome) {
        // Always modal: showing the dialog blocks the caller until it closes.
        super(parent, true);
        // initComponents calls criarTerceiraOrdem, so the subclass's override runs here, before
        // the subclass's own constructor body.
        initComponents(titulo, nome);
        centralizar();
        // acesso must be set before the combo is filled, since preencherComboDividaTipo queries
        // through it.
        this.acesso = acesso;
        preencherComboDividaTipo();
    }

    /**
     * A terceira ordem, com o seu texto; chamado durante initComponents, antes dos inicializadores
     * dos campos da subclasse (por isso o campo que a guarda não tem inicializador).
     */
    protected abstract JRadioButton criarTerceiraOrdem();

    /**
     * Monta a pesquisa, procura uma linha e imprime (F6).
     */
    protected abstract void ok();

    /**
     * Protected so a subclass's ok can close the dialog after printing; disposing is also what the
     * window button does.
     */
    protected void fechar() {
        dispose();
    }

    /**
     * Um Valor por DIVIDA_TIPO (descrição e ID_TIPO); sem seleção inicial, todos os tributos.
     */
    private void preencherComboDividaTipo() {
        // Outside the try so finally can close it; closing a JDBC Statement closes its ResultSet
        // too.
        Statement st = null;
        try {
            // Sorted by description, the second column.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            st = acesso.createStatement();
            ResultSet qry = st.executeQuery(sql);
            while (qry.next()) {
                // The description is the alias for display, and ID_TIPO is the value used in the
                // D.ID_TIPO filter.
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            // No selection by default, so filtrarTipoNome adds no tax condition unless the user
            // picks one.
            txtTipoDivida.setSelectedIndex(-1);
        } catch (Exception e) {
            // Any failure, even a null acesso, ends in Util.erro and leaves whatever items were
            // already added.
            Util.erro("Falha ao preencher tipo de dívida.", e);
        } finally {
            if (st != null) {
                // A failed close is ignored so it does not hide the outcome above.
                try {
                    st.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Acrescenta à pesquisa o tributo escolhido e o início do nome, cada parte começando com " AND".
     */
    protected void filtrarTipoNome(StringBuilder pesquisa) {
        // Applies only when an item is selected; ID 5 appends " AND D.ID_TIPO = 5". The caller's
        // query must name the debt table D.
        if (txtTipoDivida.getSelectedIndex() != -1) {
            pesquisa.append(" AND D.ID_TIPO = ").append(ModeloCadastro.extrairValorItemSelecionadoCombo(txtTipoDivida).getValor());
        }
        // A blank or spaces-only name adds nothing. Otherwise the text is trimmed, uppercased and
        // given a trailing %, so " silva " becomes SILVA% before quoting and matches names
        // starting with SILVA. The caller's query must name the person table P.
        if (txtNome.getText().trim().length() != 0) {
            pesquisa.append(" AND P.NOME LIKE ").append(Util.quotarStr(txtNome.getText().trim().toUpperCase() + "%"));
        }
    }
}
