/*
 * Shows a modal dialog where the user picks the filters for a debt-history report: one
 * inscription, a date range, or all records. Each key press in a field selects the radio option
 * that the field belongs to. The F9 search fills the inscription and name fields through a
 * callback. ok() turns the chosen option and fields into an SQL filter fragment and a title, opens
 * RptRelacaoHistoricoDivida with them, then disposes the dialog. The full constructor opens a
 * transaction from the Acesso object, and dispose() closes it, so one transaction lives exactly as
 * long as the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaHistoricoDivida;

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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgHistoricoDivida extends HotkeyDialog
{

    /**
     * Holds the chosen person's id as text. Only the search callback writes it, and a search with
     * no result leaves the previous value in place.
     */
    String pessoa;
    /**
     * Report title built by ok(). Every path that reaches the report assigns it first, so no stale
     * title from an earlier attempt is printed.
     */
    private String titulo;
    private ButtonGroup GroupOrdem;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup buttonGroup;
    private JRadioButton ckInscricao;
    private JRadioButton ckPeriodo;
    private JRadioButton ckTodas;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlCorpo;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    private EddyFormattedTextField txtDevedor;
    private EddyFormattedTextField txtInscricao;
    /**
     * Gives the connection for the person search and is passed to the report; it stays null when
     * the two-argument Frame/boolean constructor is used.
     */
    Acesso acesso;
    /**
     * Opened by the full constructor and owned by this dialog until dispose() closes it.
     */
    private Connection transacao;

    /**
     * Builds three regions on the content pane: a header at the top ("First" is the BorderLayout
     * page-start constraint), a button bar at the bottom and the search options in the centre.
     * pack() at the end sizes the dialog to the preferred sizes of these regions.
     */
    private void initComponents()
    {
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
        jLabel1 = new JLabel();
        lblBuscar = new EddyLinkLabel();
        txtInscricao = new EddyFormattedTextField();
        txtDevedor = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        txtDataFinal = new EddyFormattedTextField();
        ckTodas = new JRadioButton();
        ckPeriodo = new JRadioButton();
        ckInscricao = new JRadioButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Fires each time the dialog becomes visible, so focus returns to the inscription field on
        // every showing, not only the first.
        addComponentListener(new ComponentAdapter()
        {

            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });
        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("HISTÓRICO DA DÍVIDA (DESMARCAR PROTOCOLO)");
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione a pesquisa desejada");
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        jSeparator2.setBackground(new Color(238, 238, 238));
        jSeparator2.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // In these GroupLayout calls, -1 means the default size, -2 the preferred size and 32767
        // the maximum, so a component with 32767 as its maximum stretches with the window.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 39, 32767).add(jLabel6).addContainerGap()).add(jSeparator2, -1, 453, 32767));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6, -1, 57, 32767)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, -2, 2, -2)));
        getContentPane().add(jPanel1, "First");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }

        });
        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Visualizar");
        btnImprimir.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }

        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading gap of at least 237 that can grow to the maximum pushes both buttons to the
        // right edge whatever the dialog width.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(237, 32767).add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, -1, 453, 32767));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 10, -2).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnCancelar, -2, 25, -2).add(btnImprimir, -1, -1, 32767)).addContainerGap()));
        jPanel2.add(jPanel4, "Center");
        getContentPane().add(jPanel2, "South");
        pnlCorpo.setBackground(new Color(255, 255, 255));
        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Opções de Pesquisa"));
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Buscar por:");
        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");
        lblBuscar.setBackground(new Color(255, 255, 255));
        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent evt)
            {
                lblBuscarMouseClicked(evt);
            }

        });
        lblBuscar.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                lblBuscarKeyPressed(evt);
            }

        });
        txtInscricao.setFont(new Font("Dialog", 0, 11));
        txtInscricao.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                txtInscricaoKeyPressed(evt);
            }

        });
        txtDevedor.setFont(new Font("Dialog", 0, 11));
        txtDevedor.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                txtDevedorKeyPressed(evt);
            }

        });
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Nº Inscrição:");
        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Contribuinte:");
        txtDataInicial.setFont(new Font("Dialog", 0, 11));
        // Both date fields use a day/month/year digit mask; ok() checks them only for blankness
        // after the mask characters are removed.
        txtDataInicial.setMask("##/##/####");
        txtDataInicial.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                txtDataInicialKeyPressed(evt);
            }

        });
        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("à");
        txtDataFinal.setFont(new Font("Dialog", 0, 11));
        txtDataFinal.setMask("##/##/####");
        txtDataFinal.addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent evt)
            {
                txtDataFinalKeyPressed(evt);
            }

        });
        ckTodas.setBackground(new Color(255, 255, 255));
        // The three options share buttonGroup, so at most one is selected. None is selected when
        // the dialog opens, which is why ok() first checks that one was chosen.
        buttonGroup.add(ckTodas);
        ckTodas.setFont(new Font("Dialog", 0, 11));
        ckTodas.setText("Todos os registros");
        ckPeriodo.setBackground(new Color(255, 255, 255));
        buttonGroup.add(ckPeriodo);
        ckPeriodo.setFont(new Font("Dialog", 0, 11));
        ckPeriodo.setText("Periodo de: ");
        ckInscricao.setBackground(new Color(255, 255, 255));
        buttonGroup.add(ckInscricao);
        ckInscricao.setFont(new Font("Dialog", 0, 11));
        ckInscricao.setText("Inscrição:");
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Four rows are laid out: the inscription option, then the label and field rows indented
        // by a fixed 49-pixel gap under it, then the period row, then the all-records option.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().add(ckPeriodo).addPreferredGap(LayoutStyle.RELATED).add(txtDataInicial, -2, 94, -2).addPreferredGap(LayoutStyle.RELATED).add(jLabel9).addPreferredGap(LayoutStyle.UNRELATED).add(txtDataFinal, -2, 94, -2)).add(ckTodas).add(ckInscricao))).add(jPanel5Layout.createSequentialGroup().add(49, 49, 49).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(jLabel4).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(jPanel5Layout.createSequentialGroup().add(txtInscricao, -2, 84, -2).addPreferredGap(LayoutStyle.UNRELATED).add(lblBuscar, -2, -1, -2)).add(txtDevedor, -2, 294, -2)))).addContainerGap(-1, 32767)));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(ckInscricao).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel3).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtInscricao, -1, -1, 32767).add(lblBuscar, -2, 23, -2).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtDevedor, -2, -1, -2).add(jLabel5)).add(18, 18, 18).add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(ckPeriodo).add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(txtDataInicial, -2, 22, -2).add(jLabel9).add(txtDataFinal, -2, 22, -2))).add(18, 18, 18).add(ckTodas).addContainerGap()));
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, -1, -1, 32767).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jPanel5, -2, -1, -2).addContainerGap(22, 32767)));
        getContentPane().add(pnlCorpo, "Center");
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        ok();
    }

    /**
     * The search runs before the option is selected; the callback may already have filled or
     * cleared both fields by the time the inscription option is marked.
     */
    private void lblBuscarMouseClicked(MouseEvent evt)
    {
        eventoF9();
        ckInscricao.setSelected(true);
    }

    /**
     * Unlike Enter in the inscription field, a key press here only selects the option and starts
     * no search.
     */
    private void lblBuscarKeyPressed(KeyEvent evt)
    {
        ckInscricao.setSelected(true);
    }

    /**
     * Enter runs the same search as F9. Any key, Enter included, selects the inscription option.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt)
    {
        if(evt.getKeyCode() == KeyEvent.VK_ENTER)
            eventoF9();
        ckInscricao.setSelected(true);
    }

    private void formComponentShown(ComponentEvent evt)
    {
        txtInscricao.requestFocus();	
    }

    /**
     * Typing a start date switches the selection to the period option, so ok() takes the date
     * branch.
     */
    private void txtDataInicialKeyPressed(KeyEvent evt)
    {
        ckPeriodo.setSelected(true);
    }

    /**
     * Same rule as the start date: any key in the end date selects the period option.
     */
    private void txtDataFinalKeyPressed(KeyEvent evt)
    {
        ckPeriodo.setSelected(true);
    }

    /**
     * Typing in the name field counts as an inscription search, though ok() reads only the
     * inscription text, not this name.
     */
    private void txtDevedorKeyPressed(KeyEvent evt)
    {
        ckInscricao.setSelected(true);
    }

    /**
     * The F5 hook does the same as the Cancel button.
     */
    protected void eventoF5()
    {
        fechar();
    }

    /**
     * The F6 hook runs the same report path as the Visualizar button.
     */
    protected void eventoF6()
    {
        ok();
    }

    /**
     * Creates the person search dialog with a callback that writes the result back into this
     * dialog's fields. With the inscription field blank, the search dialog is shown for an
     * interactive search. Otherwise dlg.buscar is called directly with the typed inscription and
     * 0.
     */
    protected void eventoF9()
    {
        DlgBuscaPessoaHistoricoDivida dlg = 
            new DlgBuscaPessoaHistoricoDivida(acesso.getConexao(), new DlgBuscaPessoaHistoricoDivida.Callback() {

                public void acao(DlgBuscaPessoaHistoricoDivida.Pessoa p)
                {
                    // Both fields are cleared before the null check, so a search that yields no
                    // person leaves them blank rather than showing old values.
                    txtInscricao.setText("");
                    txtDevedor.setText("");
                    if(p != null)
                    {
                        txtInscricao.setText(p.getInscricao());
                        // Appending "" turns the id into its text form for the pessoa field.
                        pessoa = p.getId_pessoa() + "";
                        txtDevedor.setText(p.getNome());
                    }
                }

            }, "", "Busca de Contribuintes");
        String inscricao = txtInscricao.getText().trim();
        if(inscricao.length() == 0)
            dlg.setVisible(true);
        else
            dlg.buscar(inscricao, 0);
    }

    /**
     * Only calls the superclass. It builds no components, sets no Acesso and opens no transaction,
     * so dispose() finds transacao null.
     */
    public DlgHistoricoDivida(Frame parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * initComponents() runs before centralizar() and before the transaction is opened. The acesso
     * argument must not be null, because novaTransacao() is called on it before it is stored.
     */
    public DlgHistoricoDivida(Frame parent, Acesso acesso)
    {
        super(parent, true);
        initComponents();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
    }

    // The transaction of the constructor is closed however the dialog closes.
    public void dispose()
    {
        // The null check covers the Frame/boolean constructor, which never opens a transaction.
        // Close errors are swallowed so that super.dispose() still runs and the window is
        // released.
        if (transacao != null)
        {
            try
            {
                transacao.close();
            }
            catch (Exception e)
            {
            }
        }
        super.dispose();
    }

    /**
     * Shared exit path for the Cancel button, F5, and the end of ok() after the report is shown;
     * each one goes through dispose(), which closes the transaction.
     */
    private void fechar()
    {
        dispose();
    }

    /**
     * Builds an SQL fragment in which each added condition starts with " AND". A filled
     * inscription always adds its condition, even in period mode. The period branch then adds a
     * date range. For example, inscription 123 with the inscription option gives " AND
     * D.INSCRICAO= " plus the quoted 123 plus a trailing space, and the title becomes the
     * inscription title.
     */
    private void ok()
    {
        StringBuffer pesquisa = new StringBuffer();
        // Catches the state in which no option was clicked or typed into since the dialog opened;
        // the user is warned and nothing else happens.
        if(!ckTodas.isSelected() && !ckInscricao.isSelected() && !ckPeriodo.isSelected())
        {
            Util.mensagemAlerta("Favor, selecione uma opção");
            return;
        }
        // This check ignores which option is selected, so a period search with an inscription
        // still filled in is filtered by both.
        if(!txtInscricao.getText().trim().equals(""))
        {
            pesquisa.append(" AND D.INSCRICAO= " + Util.quotarStr(txtInscricao.getText().trim()));
            titulo = "INSCRIÇÃO Nº" + Util.quotarStr(txtInscricao.getText().trim());
        }
        // Because the options are exclusive, this branch is taken whenever the period option is
        // not selected; the else branch is therefore the period mode.
        if((ckTodas.isSelected() || ckInscricao.isSelected()) && !ckPeriodo.isSelected())
        {
            // Adds only a space; all-records mode adds no condition beyond the inscription one
            // above.
            pesquisa.append(" ");
            // The all-records title is used only when no inscription is given; otherwise the
            // inscription title set above stays.
            if(txtInscricao.getText().trim().equals(""))
                titulo = "TODOS OS REGISTROS";
        } else
        {
            // Each date is checked through Util.desmascarar with "/ " and its trimmed text. If
            // either result is empty, the user is warned and the report is not opened.
            if(Util.desmascarar("/ ", txtDataInicial.getText().trim()).length() == 0 || Util.desmascarar("/ ", txtDataFinal.getText().trim()).length() == 0)
            {
                Util.mensagemAlerta("Favor, preencha a data corretamente");
                return;
            }
            // BETWEEN includes both ends, so records on the start and end dates are both included;
            // each date goes through Util.parseSqlStr before it enters the SQL.
            pesquisa.append(" AND DH.DATA BETWEEN " + Util.parseSqlStr(txtDataInicial.getText()) + " AND " + Util.parseSqlStr(txtDataFinal.getText()));
            // In period mode the date title replaces any inscription title, although the
            // inscription condition stays in the filter.
            titulo = "DATA DE " + txtDataInicial.getText() + " À " + txtDataFinal.getText();
        }
        // The report receives the same Acesso object, null for its second argument, the assembled
        // fragment and the title. The dialog is disposed only after exibirRelatorio() returns.
        RptRelacaoHistoricoDivida rpt = new RptRelacaoHistoricoDivida(acesso, null, pesquisa.toString(), titulo);
        rpt.exibirRelatorio();
        fechar();
    }


}
