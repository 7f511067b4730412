/*
 * Shows one blocked debt or blocked installment agreement, with its installments, and lets the
 * user unblock it. The constructor builds the Swing layout and sets up the eight-column
 * installment table. It then binds the ModeloCadastro base to table DIVIDA, keyed by ID_DIVIDA,
 * and calls preencherCampos and then preencherParcelas. preencherCampos fills the header fields
 * and sets tipo; preencherParcelas reads tipo to choose its query, so that order is required. The
 * Desbloquear button and the F3 and F4 events run desbloquearDivida, which uses tipo and codigo to
 * update DIVIDA or DIVIDA_PARCELAMENTO, commits, and closes the screen through fechar, which also
 * runs any registered callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;

import java.awt.Font;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Read-only detail screen whose only write is the unblock update; all fields are display-only and
 * are filled from the database when the screen is built.
 */
public class DividasBloqueadasCad extends ModeloCadastro{

    /**
     * Optional hook run by fechar after the screen closes, on both the cancel path and the
     * successful unblock path; it stays null unless setCallback is called.
     */
    private Callback callback;
    /**
     * Source of the database connection used by every query and update here; it is kept in this
     * class as well as being passed to the base class.
     */
    private Acesso acesso;
    /**
     * Set in iniciarCadastro to alteracao when a key array is given.
     */
    private TipoOperacao operacao;
    
    
    /* Descricao: Este metodo inicializa os componentes graficos
     */
    private void initComponents() {

    	pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        
        jLabel26 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtExercicio = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        txtTipo = new javax.swing.JTextField();
        jLabel15 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        txtValor = new javax.swing.JTextField();
        tblParcelas = new javax.swing.JTable();

     
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();
        pnlCentro = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The table is wrapped in the scroll pane here, so the layout below adds jScrollPane2 and
        // never the table itself.
        jScrollPane2.setViewportView(tblParcelas);
        
        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        // The top banner goes NORTH, the read-only form and table go CENTER, and the buttons go
        // SOUTH.
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel8.setText("Dívidas Bloqueadas");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 0, 102));

        // swing-layout GroupLayout that places the title label above a separator spanning the full
        // width of the banner.
        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(570, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel15.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel15.setText("Nº Dívida / Parcelamento:");

        // Every text field on this screen is non-editable; their values come only from
        // preencherCampos.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCodigo.setName("");

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtNome.setEditable(false);
        txtNome.setFont(new java.awt.Font("Dialog", 1, 11));
        // The person's name is shown in bold red to make it stand out from the other fields.
        txtNome.setForeground(new java.awt.Color(255, 0, 0));
        txtNome.setName("");
        txtNome.addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusLost(java.awt.event.FocusEvent evt) {
                txtNomeFocusLost(evt);
            }
        });

        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Exercício:");

        txtExercicio.setEditable(false);
        txtExercicio.setName("");

        jLabel14.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel14.setText("Valor Total:");

        txtValor.setEditable(false);
        txtValor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtValor.setName("");
        txtValor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtValorActionPerformed(evt);
            }
        });

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        // Empty placeholder model; iniciarTabela replaces it with an EddyTableModel right after
        // initComponents returns.
        tblParcelas.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
       
        jLabel16.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel16.setText("Tipo:");

        txtTipo.setEditable(false);
        txtTipo.setFont(new java.awt.Font("Dialog", 0, 11));
        txtTipo.setName("");
        txtTipo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTipoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // The horizontal layout has three rows: the total value pushed to the right, the labels
        // and fields in two columns, and the table stretched across the full width.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(442, 442, 442)
                .add(jLabel14)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtValor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(jLabel16))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel26)
                            .add(jLabel5))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(63, 63, 63)
                        .add(jLabel15)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 591, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtTipo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 591, Short.MAX_VALUE))
                .add(20, 20, 20))
            .add(pnlCentroLayout.createSequentialGroup()
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(jLabel15)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtTipo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .add(44, 44, 44))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        // The label names F5 because the button calls eventoF5, the same method as the F5 event.
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // The icon is loaded from the classpath path /img/action_check.png.
        btnSalvarNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        // Despite the field name, this button unblocks the record; its handler goes through
        // eventoF3.
        btnSalvarNovo.setText("Desbloquear");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(456, Short.MAX_VALUE))
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }


    
    /*
     * Descricao: Nao esta sendo usado por enquanto
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {   
    	
    }

    /**
     * Clicking runs the same eventoF3 path as the key event, so the confirmation prompt and the
     * update are shared.
     */
    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void txtNomeFocusLost(java.awt.event.FocusEvent evt) {

    }

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void txtValorActionPerformed(java.awt.event.ActionEvent evt){
    	
    }
    
    private void txtTipoActionPerformed(java.awt.event.ActionEvent evt)
    {
    	
    }
    

    FileInputStream arq = null;
    byte[] bs = null;
    /**
     * Table model for tblParcelas, created in iniciarTabela; the constructor reads it back from
     * the table, and it is cleared and refilled by preencherParcelas.
     */
    private EddyTableModel mdl;
    /**
     * Type description of the row chosen in preencherCampos; the literal "DIVIDA PARCELADA" marks
     * an installment agreement, and any other value marks a plain debt. It stays null when no row
     * matched, which blocks the unblock action.
     */
    private String tipo;
    /**
     * Numeric key taken from the first key value; it is an ID_DIVIDA or an ID_PARCELAMENTO
     * depending on tipo.
     */
    private int codigo;
	/**
	 * Internal field for ID_PESSOA registered with the base class in iniciarCadastro.
	 */
	CampoValor campoId_pessoa;

	// Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JTextField txtExercicio;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtTipo;
    private javax.swing.JTextField txtValor;
    // End of variables declaration

    public DividasBloqueadasCad(Acesso acesso, String[] valorChavePrimaria)
    {   	
        // The base class gets the same access object before any component or table setup.
        super(acesso);
        this.acesso = acesso;       
        // The order of these steps matters: initComponents creates tblParcelas, iniciarTabela
        // installs the real model, the cast reads that model back, and iniciarCadastro comes last
        // because it loads rows into mdl.
        initComponents();
        iniciarTabela();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Runs the confirmation and the unblock update for the current record.
     */
    protected void eventoF3() {
    	desbloquearDivida(true);
    }

    /**
     * Takes the same confirmation and update path as eventoF3.
     */
    protected void eventoF4() {
    	desbloquearDivida(false);
    }

    /**
     * Closes without changing anything; the callback still runs through fechar.
     */
    protected void eventoF5() {
        cancelar();
    }

    
    /*
     * Descricao: inicia o cadastro, seta os parametros que vem
     * da tela anterior para preencher os campos
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // The base class is bound to table DIVIDA with a single integer key column, ID_DIVIDA, and
        // the given key values are assigned to it.
        super.setTabela("DIVIDA");
        super.getChavePrimaria().addCampo("ID_DIVIDA", java.sql.Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // Registers ID_PESSOA as an internal field of the base class and keeps the returned
        // reference.
        this.campoId_pessoa = super.addCampoInterno("ID_PESSOA", java.sql.Types.INTEGER, null);
        // The first key value may arrive wrapped in single quotes, so those are stripped before
        // parsing; for example, "'123'" becomes 123. A non-numeric value makes parseInt throw out
        // of the constructor.
        this.codigo = Integer.valueOf(Integer.parseInt(valorChavePrimaria[0].replaceAll("\\'", "")));
        // Registers the central panel's components with the base class.
        super.addContainer(pnlCentro);

        if (valorChavePrimaria ==  null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // The second key value, with its quotes stripped, is the type description used to
            // choose between a debt and an agreement with the same number; for example, "'DIVIDA
            // PARCELADA'" selects the agreement row.
            preencherCampos(codigo, valorChavePrimaria[1].replaceAll("\\'", ""));    
            // Must run after preencherCampos, because it chooses its query from the tipo that
            // preencherCampos sets.
            preencherParcelas(codigo);    

        }
    }
    
    
    /*
     * Descricao: inicia a tabela com as respectivas colunas
     */    
    private void iniciarTabela() {
    	 
        // A fresh model replaces the placeholder from initComponents, and columns are added in the
        // order that preencherParcelas fills them by index 0 to 7.
        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl = new EddyTableModel();
        tblParcelas.setModel(mdl);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(javax.swing.JLabel.CENTER);
        c.setDataType(java.sql.Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(javax.swing.JLabel.CENTER);
        // The monetary columns are typed NUMERIC, but preencherParcelas stores them as already
        // formatted strings.
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(javax.swing.JLabel.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        mdl.addColumn(c);

        // Applies the EddyTableCellRenderer to each of the eight columns just added.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
    }  

    
    /*
     * Descricao: seta os dados referentes a divida para os campos
     */
    private void preencherCampos(int codigo, String tipoChave){
    	// Two branches are joined by UNION ALL. The first sums the unpaid, non-installment items
    	// of a debt with STATUS_EXECUCAO 0. The second describes an agreement with the same
    	// number, with the literal type 'DIVIDA PARCELADA' and the year taken from
    	// DT_PARCELAMENTO. In the agreement VALOR, joining DIVIDA_ITEM repeats each agreement item
    	// once per linked debt item, and multiplying by the distinct count over COUNT(*) undoes
    	// that. For example, 3 items totalling 300 joined with 2 debt items give 6 rows, so the
    	// sum is 600, and 600 * 3 / 6 = 300. A branch with no unpaid item returns no row.
    	String sql = "\n SELECT D.ID_DIVIDA AS CODIGO, P.NOME AS NOME, D.ID_EXERCICIO AS EXERCICIO, DT.DESCRICAO AS TIPO," +
                "SUM(DI.VL_TOTAL) AS VALOR, D.DT_NAO_EXECUTAR AS DT_BLOQUEIO\n FROM DIVIDA D" +
                "\n INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA" +
                "\n INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO " +
                "\n INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA" +
                "\n WHERE D.STATUS_EXECUCAO = 0"  +
                "\n AND DI.PARCELADO = 0" +
                "\n AND DI.VL_PAGO = 0" +
                "\n AND D.ID_DIVIDA = " + codigo +
                "\n GROUP BY  CODIGO, NOME, TIPO, EXERCICIO, DT_BLOQUEIO"+
    			"\n UNION ALL \n SELECT DISTINCT DP.ID_PARCELAMENTO AS CODIGO, P.NOME AS NOME, CAST(EXTRACT(YEAR FROM " +
    			"DT_PARCELAMENTO) AS INTEGER) AS EXERCICIO, 'DIVIDA PARCELADA' AS TIPO,"+
    			"SUM(DPI.VL_TOTAL) * COUNT(DISTINCT DPI.ID_PARCELAMENTO_ITEM) / COUNT(*) AS VALOR,  \n DP.DT_NAO_EXECUTAR AS DT_BLOQUEIO" +
    			"\n FROM  DIVIDA_ITEM DI " +
    			"\n INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA " +
    			"\n INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA" +
    			"\n INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA" +
    			"\n INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA" +
    			"\n WHERE DP.STATUS_EXECUCAO = 0" +
    			"\n AND DI.PARCELADO = 1 " +
    			"\n AND DPI.VL_PAGO = 0" +
    			"\n AND DP.ID_PARCELAMENTO = " + codigo +
    			"\n GROUP BY CODIGO, NOME, TIPO, EXERCICIO, DT_BLOQUEIO"; 	
 
    	ResultSet rs;	 
		try {
		
				rs = acesso.getConexao().createStatement().executeQuery(sql);
				// A debt and an agreement may share the code, so only the row of the type chosen
				// in the list is read. If no row matches, the fields stay empty and tipo is not set.
				while(rs.next()) if(rs.getString("TIPO").equals(tipoChave)){
					// The key passed in is shown instead of the CODIGO column; both carry the same
					// number for the matching row.
					this.txtCodigo.setText(codigo + "");
					this.txtNome.setText(rs.getString("NOME"));
					this.txtExercicio.setText(rs.getInt("EXERCICIO") + "");
					this.tipo = rs.getString("TIPO"); 
					this.txtTipo.setText(tipo);
					// The summed value is shown with thousands grouping and two decimal places.
					txtValor.setText(Util.formatarDecimal("###,###,##0.00", rs.getDouble("VALOR")));
				}
			
			
		} catch (Exception ex) {
			// Any failure is reported through Util.erro, and the screen stays open with whatever
			// fields were already set.
			Util.erro("Falha ao obter dados e preencher os campos", ex);
		}
	
    }
    
    /*
     * Descricao: obtem as parcelas da dívida ativa e seta 
     * na tabela de Parcelas
     */
    private void preencherParcelas(int codigo){
    	   
        ResultSet rs = null;
        int codigo_item = 0;
        try {
        	// Old rows are removed first, so a repeated call does not append duplicates.
        	mdl.clearRows();
        	String sql = "";
        	try {
			    // A plain debt lists its items from DIVIDA_ITEM ordered by PARCELA, while an
			    // agreement lists its items from DIVIDA_PARCELAMENTO_ITEM. Both queries alias the
			    // item id as CODIGO_ITEM, so the shared loop below reads either one.
			    if(!tipo.equals("DIVIDA PARCELADA")){
    	        	sql = "SELECT DISTINCT DI.ID_DIVIDA_ITEM AS CODIGO_ITEM, DI.PARCELA," +
		            		" DI.DT_VENCIMENTO, DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA," +
		            		" DI.VL_JUROS, DI.VL_TOTAL, D.ID_DIVIDA, P.NOME, "+
		            		" D.ID_EXERCICIO, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, " +
		            		" DI.PARCELADO,  P.ID_PESSOA " +
		            		" FROM DIVIDA_ITEM DI " +
		            		" INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA " +
		            		" INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "+ 
		            		" INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO " +
		            		" WHERE D.ID_DIVIDA = " + codigo +" ORDER BY DI.PARCELA ";	
    	        	rs = acesso.getConexao().createStatement().executeQuery(sql);
				} else {
    	        	sql = " SELECT  DPI.ID_PARCELAMENTO_ITEM AS CODIGO_ITEM, DPI.PARCELA, DPI.DT_VENCIMENTO, "+
    	        	" DPI.VL_PRINCIPAL, DPI.VL_CORRECAO, DPI.VL_MULTA, DPI.VL_JUROS, DPI.VL_TOTAL  FROM DIVIDA_PARCELAMENTO_ITEM DPI " +
    	        	"  WHERE DPI.ID_PARCELAMENTO = " + codigo ;
    	        	rs = acesso.getConexao().createStatement().executeQuery(sql);	    					}
					
				while (rs.next()) {
				    EddyTableModel.Row r = mdl.addRow(false);
				    r.setCellData(0, rs.getInt("CODIGO_ITEM"));
				    r.setCellData(1, rs.getInt("PARCELA"));
		            // The vencimento date is converted by Util.parseSqlToBrDate, and the five
		            // money columns are formatted as text before they are stored in the row.
		            r.setCellData(2, Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO")));
				    r.setCellData(3, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PRINCIPAL")));
				    r.setCellData(4, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_CORRECAO")));
				    r.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_MULTA")));
				    r.setCellData(6, Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_JUROS")));
				    r.setCellData(7, Util.formatarDecimal("###,###,##0.00",rs.getDouble("VL_TOTAL")));
				}
				// The table is notified once, after all rows are added, instead of once per row.
				mdl.fireTableDataChanged();
			} finally{
				// The connection from acesso is closed here whether the query succeeded or failed.
				acesso.getConexao().close();
			}   
    	} catch (Exception ex) {
    		// Errors from either query, or from reading tipo, end up here and are shown to the
    		// user; the table keeps any rows added before the failure.
    		Util.erro("Falha ao preencher tabelas com as parcelas", ex);
    	}
    
    } 

  
    private void cancelar() {
        fechar();
    }

    /*
     * Descrição: Desbloqueia a dívida ou o parcelamento, voltando
     * status_execucao para 1 e limpando a data e o motivo do bloqueio
     */
    public void desbloquearDivida(boolean desbloquear){
    	// When tipo is null, preencherCampos found no matching row, so no prompt is shown and
    	// nothing is updated; declining the prompt also leaves the record unchanged.
    	if (tipo != null && Util.confirmado("Tem certeza que deseja desbloquear a dívida/parcelamento? ")) {
    		String sql = null;
    		// Setting STATUS_EXECUCAO to 1 takes the record out of the STATUS_EXECUCAO = 0 filter
    		// used by preencherCampos, and the block date and reason are cleared at the same time.
    		if (tipo.equals("DIVIDA PARCELADA")) {
    			sql = " UPDATE DIVIDA_PARCELAMENTO SET  status_execucao = 1, dt_nao_executar = null, motivo_nao_executar = null WHERE ID_PARCELAMENTO = " + codigo;
    		} else {
    			sql = " UPDATE DIVIDA SET  status_execucao = 1, dt_nao_executar = null, motivo_nao_executar = null WHERE ID_DIVIDA = " + codigo;
    		}

    		Statement st = null;
    		try {
    			st = acesso.getConexao().createStatement();
    			st.executeUpdate(sql);
    			// The commit makes the update permanent on the connection taken from acesso.
    			acesso.getConexao().commit();
    		} catch(org.postgresql.util.PSQLException e) {
    			e.printStackTrace();
    			try {
    				acesso.getConexao().rollback();
    			} catch(Exception e1) {

    			}
    			// Both failure branches report the error and return before fechar, so the screen
    			// stays open.
    			Util.erro("Falha ao desbloquear a dívida/parcelamento.", e);
    			return;
    		} catch(SQLException ex) {
    			ex.printStackTrace();
    			Util.erro("Falha ao desbloquear a dívida/parcelamento.", ex);
    			return;
    		} finally {
    			// The statement is closed on every path, and an error from close is ignored.
    			if (st != null) {
    				try {
    					st.close();
    				} catch(SQLException e2) {
    				}
    			}
    		}
    		// Once the update succeeds, the screen closes. If it fails, or the user declines,
    		// the screen stays open.
    		fechar();
    	}

    }

    public void fechar() {
        // The base class close runs first; the callback, if one is set, runs afterwards.
        super.fechar();
        if (callback != null){
            callback.acao();
        }
    }
    
    /**
     * Returns the hook currently registered to run when the screen closes, or null if none was
     * set.
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be called before the screen closes for the hook to run; passing null turns the hook
     * off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
