/*
 * Shows a modal form where the user picks a month and, optionally, a tax type, then opens the
 * monthly closing report for that choice. The constructor that takes an Acesso builds the form,
 * opens a transaction and loads the tax types from DIVIDA_TIPO. It also shows the current exercise
 * year read-only. Pressing Visualizar or F6 leads to ok(), which turns the selection into an SQL
 * condition, a month name and a month number for RptFechamentoMensal, then closes the dialog. The
 * cancel button, F5, the window close box and ok() all end in dispose().
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.Global;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * Modal dialog whose F5 and F6 keys are routed to eventoF5 and eventoF6.
 */
public class DlgFechamentoMensal extends HotkeyDialog {

    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private JComboBox comboMes;
    private JLabel jLabel2;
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
    private JTextField txtExercicio;
    /**
     * Despite the txt prefix this is a combo; its items are Valor objects carrying the tax type id
     * as value and its description as alias, and index -1 means no tax filter.
     */
    private JComboBox txtTipoDivida;
    /**
     * Source of the statements that load the combo, and handed on to the report.
     */
    Acesso acesso;
    /**
     * Opened in the Acesso constructor and closed in dispose; it stays null when the other
     * constructor is used.
     */
    private Connection transacao;
    private String ordem;

    /**
     * Builds three areas: a white header at the top, the form in the centre and the button bar at
     * the bottom. The button and key listeners only forward to the handler methods below.
     */
    private void initComponents()
    {
        this.GroupOrdem = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.buttonGroup3 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnImprimir = new JButton();
        this.jSeparator3 = new JSeparator();
        this.pnlCorpo = new JPanel();
        this.jSeparator2 = new JSeparator();
        this.jLabel4 = new JLabel();
        this.txtTipoDivida = new JComboBox<>();
        this.jLabel5 = new JLabel();
        this.txtExercicio = new JTextField();
        this.comboMes = new JComboBox<>();

        // Value 2 is DISPOSE_ON_CLOSE, so closing the window also goes through the dispose
        // override below.
        setDefaultCloseOperation(2);
        setTitle("Imprimir");
        addComponentListener(new  ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        this.jPanel1.setBackground(new Color(255, 255, 255));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        // Style 1 is bold and style 0, used for the other labels, is plain.
        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("FECHAMENTO MENSAL");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Selecione a pesquisa desejada");

        this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/impressora_42.png")));

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // In these groups 1 means leading alignment and 2 trailing, while addPreferredGap(0) is
        // the related spacing.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout
                .createParallelGroup(1)
                .add(jPanel1Layout
                .createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(1).add(this.labTitulo).add(this.jLabel2))
                .addPreferredGap(0, 181, 32767).add(this.jLabel6).addContainerGap()));

        jPanel1Layout.setVerticalGroup(jPanel1Layout
                .createParallelGroup(1)
                .add(jPanel1Layout
                .createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout
                .createParallelGroup(1)
                .add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(0).add(this.jLabel2).add(0, 2, 32767))
                .add(this.jLabel6, -1, 43, 32767)).addContainerGap()));

        // "First" places the header at the top of the content pane's BorderLayout.
        getContentPane().add(this.jPanel1, "First");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        // The label names the F5 key, which eventoF5 handles with the same fechar() call.
        this.btnCancelar.setText("F5 - Cancelar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        this.btnImprimir.setFont(new Font("Dialog", 0, 11));
        this.btnImprimir.setMnemonic('O');
        this.btnImprimir.setText("F6 - Visualizar");
        this.btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        // Trailing alignment plus a leading gap of at least 202 that can grow keeps both buttons
        // right-aligned.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout
                .createParallelGroup(1)
                .add(2, jPanel4Layout
                .createSequentialGroup()
                .addContainerGap(202, 32767)
                .add(this.btnImprimir)
                .addPreferredGap(0)
                .add(this.btnCancelar)
                .addContainerGap()));

        jPanel4Layout.setVerticalGroup(jPanel4Layout
                .createParallelGroup(1)
                .add(2, jPanel4Layout
                .createSequentialGroup()
                .addContainerGap(16, 32767)

                .add(jPanel4Layout
                .createParallelGroup(3)
                .add(this.btnCancelar)
                .add(this.btnImprimir))
                .addContainerGap()));

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(255, 255, 255));

        this.jLabel4.setFont(new Font("Dialog", 0, 11));
        this.jLabel4.setText("Tributo:");

        this.txtTipoDivida.setBackground(new Color(250, 250, 255));
        this.txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        this.txtTipoDivida.setForeground(new Color(0, 0, 102));
        this.txtTipoDivida.setName("id_tipo");
        this.txtTipoDivida.addKeyListener(new  KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });
        this.jLabel5.setFont(new Font("Dialog", 0, 11));
        this.jLabel5.setText("Mês:");

        // Display only: the constructor fills it with Global.id_exercicio.
        this.txtExercicio.setEditable(false);

        // The order matters because ok() derives the month number as index + 1, so "MARÇO" at
        // index 2 becomes 3. With a non-empty array the model starts with JANEIRO selected.
        this.comboMes.setModel(new DefaultComboBoxModel<>(new String[]{"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"}));

        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout
                .createParallelGroup(1)
                .add(this.jSeparator2)
                .add(pnlCorpoLayout
                .createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(1).add(this.jLabel5).add(this.jLabel4))
                .addPreferredGap(0)
                .add(pnlCorpoLayout
                .createParallelGroup(1)
                .add(pnlCorpoLayout.createSequentialGroup().add(this.comboMes, -2, 124, -2)
                .addPreferredGap(0).add(this.txtExercicio, -2, 65, -2))
                .add(this.txtTipoDivida, -2, 275, -2)).addContainerGap(93, 32767)));

        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout
                .createParallelGroup(1)
                .add(pnlCorpoLayout
                .createSequentialGroup()
                .add(8, 8, 8)
                .add(this.jSeparator2, -2, 2, -2)
                .add(18, 18, 18)
                .add(pnlCorpoLayout
                .createParallelGroup(3)
                .add(this.jLabel5)
                .add(this.txtExercicio, -2, -1, -2)
                .add(this.comboMes, -2, -1, -2))
                .addPreferredGap(0)
                .add(pnlCorpoLayout
                .createParallelGroup(3)
                .add(this.jLabel4)
                .add(this.txtTipoDivida, -2, -1, -2))
                 .addContainerGap()));

        getContentPane().add(this.pnlCorpo, "Center");

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    /**
     * Each click starts a new thread that runs ok(), so two quick clicks produce two reports.
     */
    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        Thread thread = new Thread()
        {
            public void run()
            {
                ok();
            }
        };

        thread.start();
    }

    private void formComponentShown(ComponentEvent evt)
    {
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt)
    {
    }

    protected void eventoF5()
    {
        fechar();
    }

    /**
     * Unlike the button, F6 runs ok() on the thread that delivers the key event.
     */
    protected void eventoF6()
    {
        ok();
    }

    /**
     * Builds no components, leaves acesso unset and opens no transaction, so dispose finds
     * transacao null.
     */
    public DlgFechamentoMensal(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    public DlgFechamentoMensal(Frame parent, Acesso acesso)
    {
        super(parent, true);
        // Must run before preencherComboDividaTipo because that method adds items to
        // txtTipoDivida.
        initComponents();
        centralizar();
        this.transacao = acesso.novaTransacao();
        // Assigned before preencherComboDividaTipo, which reads this.acesso.
        this.acesso = acesso;
        preencherComboDividaTipo();
        // Concatenating with "" turns the exercise value into text.
        txtExercicio.setText(Global.id_exercicio +"" );
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose()
    {
        // Skips closing when the dialog was built with the modal-only constructor.
        if (transacao != null)
        {
            try
            {
                // Any exception from close is swallowed so super.dispose() still runs.
                transacao.close();
            }
            catch (Exception e)
            {
            }
        }
        super.dispose();
    }

    private void fechar()
    {
        dispose();
    }

    /**
     * Loads every row of DIVIDA_TIPO into the tax combo, sorted by description (column 2). On
     * failure Util.erro reports the error, and any rows added before the failure stay in the
     * combo.
     */
    private void preencherComboDividaTipo()
    {
        try
        {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = this.acesso.createStatement().executeQuery(sql);
            while (qry.next())
            {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));

                this.txtTipoDivida.addItem(v);
            }

            // Starts with no tax type selected, so by default ok() builds no tax condition.
            this.txtTipoDivida.setSelectedIndex(-1);
        }
        catch (Exception e)
        {
            Util.erro("Falha ao preencher tipo.", e);
        }
    }

    private void ok()
    {
        // Turns the zero-based index into a month number, e.g. DEZEMBRO at index 11 gives 12.
        int mes_sel = comboMes.getSelectedIndex() + 1;

        String tributo = "";

        // With a tax type of id 4 selected, tributo becomes "AND DF.ID_TIPO  = 4". With nothing
        // selected it stays the empty string and no condition is added.
        if (this.txtTipoDivida.getSelectedIndex() != -1) {
            tributo = "AND DF.ID_TIPO  = " + ModeloCadastro.extrairValorItemSelecionadoCombo(this.txtTipoDivida).getValor();
        }

        // The month name comes from the selected item's text and goes in alongside its number.
        RptFechamentoMensal rpt = new RptFechamentoMensal(this, this.acesso, tributo.toString(), comboMes.getSelectedItem()+"", mes_sel);

        rpt.exibirRelatorio();

        // Runs after exibirRelatorio returns and disposes the dialog, which also closes its
        // transaction.
        fechar();
    }
}
