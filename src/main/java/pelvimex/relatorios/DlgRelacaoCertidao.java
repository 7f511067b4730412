/*
 * Collects filters for printing numbered active-debt certificates and hands them to
 * RptRelacaoCertidaoDivida as one SQL condition. initComponents builds the form once. The Cancelar
 * and Visualizar buttons and the F5 and F6 hooks end in fechar or ok. The debtor search runs on
 * Enter in the name field, a click on the search label, or eventoF9; it opens
 * DlgBuscaPessoaDivida, whose callback writes the name text and the id_pessoa field, and editing
 * the name clears id_pessoa again. ok validates the number and date fields, joins the chosen
 * filters after a fixed test on D.CANCELADO_DIVIDA, and passes that text, the extra text and the
 * checkbox state to the report.
 */
package pelvimex.relatorios;

import componente.Acesso;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Imprime as certidões de dívida ativa numeradas em "Gerar Número de CDA", pelo número da CDA,
 * pelo devedor ou pela data da CDA, através de RptRelacaoCertidaoDivida.
 */
public class DlgRelacaoCertidao extends HotkeyDialog {

    /**
     * Database access given by the caller; eventoF9 takes its connection for the debtor search and
     * ok hands it to the report.
     */
    private Acesso acesso;
    /**
     * Id of the debtor picked in the search. It is null when none was picked or the name was
     * edited since; ok filters by debtor only when this is set and the name field is not blank.
     */
    private Integer id_pessoa;

    private JButton btnCancelar;
    private JButton btnVisualizar;
    private JCheckBox ckAtualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private componente.EddyLinkLabel lblBuscar;
    private JPanel pnlCda;
    private JPanel pnlCorpo;
    private JTextField txtCdaFinal;
    private JTextField txtCdaInicial;
    private componente.EddyFormattedTextField txtDataFinal;
    private componente.EddyFormattedTextField txtDataInicial;
    private componente.EddyFormattedTextField txtNome;
    private JTextArea txtTexto;

    /**
     * Builds and lays out the header, the button bar and the form body with GroupLayout; the
     * two-argument constructor calls it after acesso is stored.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnVisualizar = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        pnlCda = new JPanel();
        jLabel1 = new JLabel();
        txtCdaInicial = new JTextField();
        jLabel3 = new JLabel();
        txtCdaFinal = new JTextField();
        jLabel7 = new JLabel();
        txtNome = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        jLabel4 = new JLabel();
        txtDataInicial = new componente.EddyFormattedTextField();
        jLabel5 = new JLabel();
        txtDataFinal = new componente.EddyFormattedTextField();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtTexto = new JTextArea();
        ckAtualizar = new JCheckBox();

        // Closing the window disposes it, the same as fechar does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR CDA");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as certidões de dívida ativa a imprimir");

        // The icon is read from the classpath; if the image is missing, getResource returns null
        // and the ImageIcon constructor throws, so the dialog cannot be built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Title and subtitle stack on the left and the icon sits on the right with a fixed
        // 25-pixel margin; the gap between them is at least 60 pixels and absorbs any extra width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 60, Short.MAX_VALUE)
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

        // The header goes at the top of the content pane, the button bar at the bottom and the
        // form body in the center, each added further down.
        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        // The F5 and F6 in the labels match the eventoF5 and eventoF6 overrides, which call the
        // same fechar and ok as these buttons.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new Font("Dialog", 0, 12));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A leading gap of at least 250 pixels pushes Visualizar and Cancelar to the right edge,
        // and the separator spans the full width above them.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(250, Short.MAX_VALUE)
                .add(btnVisualizar)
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
                    .add(btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        pnlCda.setBackground(new Color(255, 255, 255));
        // Groups the initial and final CDA number fields, whose texts ok turns into one inclusive
        // range.
        pnlCda.setBorder(BorderFactory.createTitledBorder(null, "Nº da CDA", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Inicial:");

        txtCdaInicial.setFont(new Font("Dialog", 0, 11));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Final:");

        txtCdaFinal.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCdaLayout = new GroupLayout(pnlCda);
        pnlCda.setLayout(pnlCdaLayout);
        pnlCdaLayout.setHorizontalGroup(
            pnlCdaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCdaLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCdaInicial, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCdaFinal, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlCdaLayout.setVerticalGroup(
            pnlCdaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCdaLayout.createSequentialGroup()
                .add(pnlCdaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtCdaInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtCdaFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Devedor:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        // Key presses here either start the debtor search or drop the picked id_pessoa; see
        // txtNomeKeyPressed.
        txtNome.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setOpaque(false);
        // Clicking the search label runs the same search as Enter in the name field and eventoF9.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Data da CDA de:");

        // Both date fields take a two-two-four digit mask with slashes; ok treats a field as empty
        // when stripping slashes and spaces leaves nothing.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.setFont(new Font("Dialog", 0, 11));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("até:");

        txtDataFinal.setMask("##/##/####");
        txtDataFinal.setFont(new Font("Dialog", 0, 11));

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Texto adicional:");

        // The extra text wraps at word boundaries over three rows; ok trims it and passes it to
        // the report unchanged otherwise.
        txtTexto.setColumns(20);
        txtTexto.setFont(new Font("Dialog", 0, 11));
        txtTexto.setLineWrap(true);
        txtTexto.setRows(3);
        txtTexto.setWrapStyleWord(true);
        jScrollPane1.setViewportView(txtTexto);

        // Its state goes to the report as the last constructor argument; the dialog itself does
        // nothing else with it.
        ckAtualizar.setBackground(new Color(255, 255, 255));
        ckAtualizar.setFont(new Font("Dialog", 0, 11));
        ckAtualizar.setText("Atualizar valores do parcelamento");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Every form row shares one leading-aligned column between container gaps, while the
        // separator above spans the whole width with no gaps.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCda, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNome, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel4)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel8)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                    .add(ckAtualizar))
                .addContainerGap())
        );
        // Rows stack in order: separator, number panel, debtor row, date row, extra-text label, a
        // 60-pixel text area and the checkbox, with spare height left at the bottom.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCda, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckAtualizar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog from the preferred sizes set above; the constructor centers it
        // only afterwards.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Apagar ou digitar no nome desfaz a escolha do devedor.
     */
    private void txtNomeKeyPressed(KeyEvent evt) {
        // Enter starts the search with whatever name is typed, blank or not.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        } else if (evt.getKeyCode() == KeyEvent.VK_DELETE || evt.getKeyCode() == KeyEvent.VK_BACK_SPACE
                || (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(evt.getKeyChar()))) {
            // Delete, Backspace and any printable character change the text away from the picked
            // debtor, so the id is dropped; keys with no character, such as arrows or Shift, give
            // CHAR_UNDEFINED and keep it.
            id_pessoa = null;
        }
    }

    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    /**
     * F5 hook: closes the dialog like the Cancelar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 hook: runs ok like the Visualizar button.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Opens the debtor search with the extra condition DI.N_CDA IS NOT NULL. The callback either
     * fills both the name and id_pessoa or clears both, so a search always leaves them set or
     * cleared together.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(),
                new DlgBuscaPessoaDivida.Callback() {
                    public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                        if (p != null) {
                            txtNome.setText(p.getNome());
                            id_pessoa = p.getId_pessoa();
                        } else {
                            txtNome.setText("");
                            id_pessoa = null;
                        }
                    }
                }, " DI.N_CDA IS NOT NULL ", "Busca de Devedores");

        // With no name typed, the search dialog is shown for the user to search in; otherwise the
        // trimmed name goes straight to buscar and setVisible is not called here.
        String nome = txtNome.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }

    /**
     * Only passes parent and modality to HotkeyDialog; it builds no components and leaves acesso
     * null.
     */
    public DlgRelacaoCertidao(Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Opens non-modal, so the parent window stays usable; acesso is stored before initComponents
     * and centralizar runs after pack.
     */
    public DlgRelacaoCertidao(Frame parent, Acesso acesso) {
        super(parent, false);
        this.acesso = acesso;
        initComponents();
        centralizar();
    }

    /**
     * Disposes the dialog; the Cancelar button and the F5 hook both end here.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Monta a condição sobre D, DI e P (o relatório junta DI.N_CDA IS NOT NULL) e imprime. Sem
     * número final, imprime só a CDA do número inicial.
     */
    private void ok() {
        String cdaInicial = txtCdaInicial.getText().trim();
        // A blank final number falls back to the initial one, so initial 15 with final blank
        // selects only CDA 15, as BETWEEN 15 AND 15.
        String cdaFinal = txtCdaFinal.getText().trim().length() == 0 ? cdaInicial : txtCdaFinal.getText().trim();
        // Numbers are checked only when the initial one is given, and then both must be all
        // digits; a final number typed alone is neither checked nor used.
        if (cdaInicial.length() != 0 && (!cdaInicial.matches("\\d+") || !cdaFinal.matches("\\d+"))) {
            Util.mensagemAlerta("Informe o número da CDA corretamente!");
            return;
        }
        // A date field counts as filled when Util.desmascarar, stripping '/' and ' ', leaves text;
        // only filled fields must pass Util.isDate, and either bound may stay open.
        boolean dataInicial = Util.desmascarar("/ ", txtDataInicial.getText()).length() != 0;
        boolean dataFinal = Util.desmascarar("/ ", txtDataFinal.getText()).length() != 0;
        if ((dataInicial && !Util.isDate(txtDataInicial.getText())) || (dataFinal && !Util.isDate(txtDataFinal.getText()))) {
            Util.mensagemAlerta("Preencha a data da CDA corretamente!");
            return;
        }

        // The fixed test on D.CANCELADO_DIVIDA starts the condition, so each optional filter can
        // begin with AND, and choosing no filter still gives a valid condition.
        StringBuilder pesquisa = new StringBuilder(" D.CANCELADO_DIVIDA = 0");
        if (cdaInicial.length() != 0) {
            // Inclusive range with both numbers formatted by Util.parseSqlInt; CDA 10 to 20 and
            // debtor 7 give the condition ' D.CANCELADO_DIVIDA = 0 AND DI.N_CDA BETWEEN 10 AND 20
            // AND D.ID_PESSOA = 7'.
            pesquisa.append(" AND DI.N_CDA BETWEEN ").append(Util.parseSqlInt(cdaInicial)).append(" AND ").append(Util.parseSqlInt(cdaFinal));
        }
        // A picked id is ignored when the name field has been blanked, even if the keys above did
        // not clear it.
        if (id_pessoa != null && txtNome.getText().trim().length() != 0) {
            pesquisa.append(" AND D.ID_PESSOA = ").append(id_pessoa);
        }
        // Each date bound is inclusive and added on its own, so one filled date gives an
        // open-ended range on DI.DT_CDA.
        if (dataInicial) {
            pesquisa.append(" AND DI.DT_CDA >= ").append(Util.parseSqlDate(txtDataInicial.getText()));
        }
        if (dataFinal) {
            pesquisa.append(" AND DI.DT_CDA <= ").append(Util.parseSqlDate(txtDataFinal.getText()));
        }

        // The report receives the condition text, the trimmed extra text and the checkbox state;
        // unlike fechar, nothing here disposes the dialog, so it stays open after the report.
        RptRelacaoCertidaoDivida rpt = new RptRelacaoCertidaoDivida(this, acesso, pesquisa.toString(), txtTexto.getText().trim(), ckAtualizar.isSelected());
        rpt.exibirRelatorio();
    }
}
