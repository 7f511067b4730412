/*
 * Shows a modal dialog that collects an optional date range and an optional cancellation reason,
 * then opens the cancelled-debts report filtered by them. The full constructor builds the Swing
 * layout, opens a connection kept for the dialog's lifetime, and fills the reason combo from
 * DIVIDA_MOTIVO_CANCELAMENTO over a second, short-lived connection. The view button and eventoF6
 * both run ok(), which turns the filled fields into a report title and an SQL condition fragment
 * and passes both to RptRelacaoCancelamentoOriginais. The cancel button and eventoF5 both dispose
 * the dialog, and dispose closes the kept connection.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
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
 * <p>Tela de listagem de dívidas canceladas</p>
 * 
 */
@SuppressWarnings("serial")
public class DlgRelacaoCancelamentos extends HotkeyDialog 
{

	private JButton btnCancelar;
    private JButton btnImprimir;
    private ButtonGroup grupo;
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
    private JPanel pnlExercicio;
    private EddyFormattedTextField txtDataFinal;
    private EddyFormattedTextField txtDataInicial;
    /**
     * Holds Valor items built from the reason rows, with nothing selected after loading; ok()
     * reads the selection to decide whether to filter by reason.
     */
    private JComboBox txtMotivoCancelamento;
	Acesso acesso;
    /**
     * Opened in the Acesso constructor and closed in dispose; it stays null when the dialog is
     * built through the (parent, modal) constructor.
     */
    private Connection transacao;

    private String ordem;

    /**
     * Creates every component first, then fills three regions of the content pane's BorderLayout:
     * header at the top, buttons at the bottom and the filter panel in the center.
     */
    private void initComponents() {

        grupo = new ButtonGroup();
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
        pnlExercicio = new JPanel();
        jLabel1 = new JLabel();
        txtDataInicial = new EddyFormattedTextField();
        txtDataFinal = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtMotivoCancelamento = new JComboBox<>();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        // Focus is requested when the dialog is shown rather than here, because the date field
        // cannot take focus before its window is displayable.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("RELAÇÃO DE DÍVIDAS CANCELADAS");
        
        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Preencha a data inicial e final dos cancelamentos"); 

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
                .addPreferredGap(LayoutStyle.RELATED, 191, Short.MAX_VALUE)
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

        pnlExercicio.setBackground(new Color(255, 255, 255));
        pnlExercicio.setBorder(BorderFactory.createTitledBorder(null, "Opções de Cancelamento", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11), new Color(0, 51, 255))); // NOI18N
        pnlExercicio.setFont(new Font("Dialog", 1, 11)); // NOI18N

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Data Inicial:");

        txtDataInicial.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The mask takes two, two and four digits separated by slashes; ok() filters by date only
        // when both fields pass Util.isDate, so a half-filled field silently drops the date
        // filter.
        txtDataInicial.setMask("##/##/####");

        txtDataFinal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtDataFinal.setMask("##/##/####");

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Data Final:");

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Motivo:");

        GroupLayout pnlExercicioLayout = new GroupLayout(pnlExercicio);
        pnlExercicio.setLayout(pnlExercicioLayout);
        // Labels sit in a left column and the inputs in a right one; the trailing gap in the date
        // row and the combo's maximum size let that column stretch with the dialog.
        pnlExercicioLayout.setHorizontalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlExercicioLayout.createSequentialGroup()
                        .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                        .add(0, 148, Short.MAX_VALUE))
                    .add(pnlExercicioLayout.createSequentialGroup()
                        .add(txtMotivoCancelamento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
                )
        );
        pnlExercicioLayout.setVerticalGroup(
            pnlExercicioLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExercicioLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataInicial, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataFinal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .add(15, 15, 15)
                .add(pnlExercicioLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExercicio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Packing comes last so the dialog sizes itself from the preferred sizes of all the panels
        // added above.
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
     * Same effect as the Cancelar button, whose label names F5.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same effect as the Visualizar button, whose label names F6.
     */
    protected void eventoF6() {
        ok();
    }


	/**
	 * Only passes the arguments to the superclass: no components are built and acesso and
	 * transacao stay null.
	 */
	public DlgRelacaoCancelamentos(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	public DlgRelacaoCancelamentos(java.awt.Frame parent, Acesso acesso) {
		super(parent, true);
		// Components must exist before the combo is filled further down.
		initComponents();
		centralizar();
		this.transacao = acesso.novaTransacao();
		this.acesso = acesso;
		
		// Runs after acesso is assigned, because the method reads that field to open its own
		// connection.
		preencherComboMotivoCancelamento();
	}
	
	// The transaction of the constructor is closed however the dialog closes.
	public void dispose() {
		// The null check covers the (parent, modal) constructor, which never opens a connection.
		if (transacao != null) {
			try {
				// Any close error is swallowed so that super.dispose() still runs and the window
				// is released.
				transacao.close();
			} catch (Exception e) {
			}
		}
		super.dispose();
	}

	/**
	 * Shared by the cancel button, eventoF5 and the end of ok().
	 */
	private void fechar() {
		dispose();
	}
	
	private void preencherComboMotivoCancelamento() {
		try {
			// pegar uma nova transacao para consultar
			Connection c = acesso.novaTransacao();
			try {
				// ORDER BY 2 sorts by the description column, so the combo lists reasons
				// alphabetically by description rather than by id.
				String sql = "SELECT ID_MOTIVO_CANCELAMENTO, DESCRICAO FROM DIVIDA_MOTIVO_CANCELAMENTO ORDER BY 2";
				ResultSet qry = c.createStatement().executeQuery(sql);
				while (qry.next()) {
					Valor v = new Valor();
					// The description becomes the alias and the integer id the value; ok() later
					// reads the value back as the filter id.
					v.setAlias(qry.getString(2));
					v.setValor(qry.getInt(1));
					txtMotivoCancelamento.addItem(v);
				}
				// An index of -1 leaves the combo empty-looking, so the reason filter is off until
				// the user picks an item.
				txtMotivoCancelamento.setSelectedIndex(-1);
			} finally {
				// Closing in finally releases this extra connection even when the query or a row
				// read fails.
				c.close();
			}
		} catch (Exception e) {
			// A failure is only printed; the dialog still opens, with whatever reasons were added
			// before the error.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the filter from the fields, shows the report and then closes the dialog; the date
	 * filter and the reason filter are applied independently.
	 */
	private void ok() {
		
		// opcoes relacionadas ao titulo (notas de cabecalho)
    	String titulo = "";
    	
    	// comandos sql acrescentados a pesquisa
    	StringBuffer pesquisa = new StringBuffer();
    	
    	
    	// considerar datas inicial e final
    	if (Util.isDate(txtDataInicial.getText()) && Util.isDate(txtDataFinal.getText())) {
    		// Each fragment starts with AND so fragments can be chained after other conditions;
    		// BETWEEN includes both the start and end dates.
    		pesquisa.append(" AND DI.DT_CANCELAMENTO BETWEEN " + Util.parseSqlStr(txtDataInicial.getText()) + " and " + Util.parseSqlStr(txtDataFinal.getText()));
    		titulo = "De " + txtDataInicial.getText() + " à " + txtDataFinal.getText();
    	}
    	
    	// considerar motivo de cancelamento
    	if (txtMotivoCancelamento.getSelectedItem() != null) {
    		// The item came from the integer id column, which the cast expects; a reason with id 3
    		// appends " AND DI.ID_MOTIVO_CANCELAMENTO = 3".
    		pesquisa.append(" AND DI.ID_MOTIVO_CANCELAMENTO = " + (Integer)((Valor)txtMotivoCancelamento.getSelectedItem()).getValor());
    		// This assignment replaces any date-range title, so with both filters set the title
    		// shows only "De " followed by the selected item's text while the SQL still keeps both
    		// conditions.
    		titulo = "De " + txtMotivoCancelamento.getSelectedItem();
    	}

    	// Without two valid dates and with no reason selected, both titulo and pesquisa reach the
    	// report as empty strings.
    	RptRelacaoCancelamentoOriginais rpt = new RptRelacaoCancelamentoOriginais(this, acesso, titulo, pesquisa.toString());
    	// The dialog is disposed right after this call returns, which also closes its kept
    	// connection.
    	rpt.exibirRelatorio();
    	
    	fechar();
    	
    }


}
