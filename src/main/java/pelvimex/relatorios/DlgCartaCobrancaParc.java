/*
 * Builds a dialog that gathers search filters, a sort order and an editable letter text, then
 * hands them to RptCartaCobrancaParc to show collection letters for installment plans. The main
 * constructor fills the tributo combo from DIVIDA_TIPO over a short-lived connection and loads the
 * default letter text from Global.texto_cobranca_parc. The F9 key, Enter in the name field or a
 * click on the link label runs the debtor search, which writes the chosen name into txtBusca.
 * Clicking a plan-type radio rewrites the letter text through verificaTipo. Visualizar or F6 runs
 * ok(), which turns the ticked options into SQL fragments and an ORDER BY clause, opens the report
 * and disposes the dialog.
 */
package pelvimex.relatorios;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;
import pelvimex.Global;

import eddydata.sql.Valor;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Carta Cobrança Parcelamento
 */
public class DlgCartaCobrancaParc extends HotkeyDialog {
    
    /**
     * Kept for the whole life of the dialog: eventoF9 takes its connection for the debtor search,
     * and ok() passes it to the report. The constructor also draws a separate transaction from it
     * for the tributo query.
     */
    private Acesso acesso;
    /**
     * Connection used only while the constructor runs preencherTributo. The constructor closes it
     * right after the combo is filled, so no later method in this class touches it again.
     */
    private Connection c;
    /**
     * ORDER BY clause chosen in ok() from the GroupOrdem radios and handed to the report. ok()
     * resets it to empty before choosing, so a value from an earlier run never carries over.
     */
    private String ordem = "";
    
    /**
     * Creates new form DlgCartaCobrancaParc
     */
    public DlgCartaCobrancaParc(java.awt.Frame parent, boolean modal) {
        // Passes the parent and modality to the superclass and does nothing else. The component
        // fields, acesso and c are set only by the other constructor.
        super(parent, modal);
    }
    
    /**
     * Always builds a non-modal dialog. The steps run in a fixed order: initComponents must create
     * txtTexto and txtTributo before they are written, and c must be open before preencherTributo
     * runs its query on it.
     */
    public DlgCartaCobrancaParc(java.awt.Frame parent, Acesso acesso) {
        super(parent, false);
        initComponents();
        this.centralizar();
        this.c =  acesso.novaTransacao();
        // Starts with the general default text. verificaTipo puts this same global text back
        // whenever any plan type other than Recred is clicked.
        txtTexto.setText(Global.texto_cobranca_parc);
        this.acesso = acesso;
        preencherTributo();
        // The connection is closed as soon as the combo is filled. A failure while closing is only
        // printed and does not stop the dialog from opening.
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void fechar() {
        dispose();
    }
    
    
    /**
     * Adds one Valor per DIVIDA_TIPO row to the combo. The alias is DESCRICAO (column 2) and the
     * value is ID_TIPO (column 1). Any SQL error is printed, and the combo keeps whatever rows
     * were added before the failure. If the table is empty, the combo stays empty.
     */
    private void preencherTributo() {
        java.sql.Statement st = null;
        try {
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO";
            st = c.createStatement();
            ResultSet qry = st.executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTributo.addItem(v);
            }
            // With nothing selected at start, the user has to pick a tributo on purpose before
            // that filter can apply.
            txtTributo.setSelectedIndex(-1);
        } catch(Exception e) {e.printStackTrace();}
        finally {
            // Under JDBC, closing the statement also closes the ResultSet it produced, so qry
            // needs no close of its own. A null check covers the case where createStatement itself
            // threw.
            try { if (st != null) st.close(); } catch (Exception e) {e.printStackTrace();}
        }
    }
    
    /**
     * Opens the debtor search limited by the condition D.CANCELADO_DIVIDA=0. The callback always
     * clears txtBusca first. When it gets null the field stays empty; otherwise the person's name
     * replaces whatever text was there.
     */
    protected void eventoF9() {
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                txtBusca.setText("");
                if (p != null) {
                    txtBusca.setText(p.getNome());
                }
            }
        }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
        
        // The field is trimmed before the choice is made. If it is empty or only spaces, the
        // search dialog is shown for the user to search. Otherwise buscar runs at once with the
        // typed text and the argument 2, and the result comes back through the same callback.
        String nome = txtBusca.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 2);
        }
    }
    
    private void verificaTipo(){
        if(rdParcRecred.isSelected()){
            txtTexto.setText("\n TENDO V.S. ADERIDO AO RECRED, CONSTATAMOS A EXISTÊNCIA DE PELO MENOS 3 PARCELAS VENCIDAS, CONTRARIANDO OS TERMOS DO CONTRATO.\n\n"
                    + "AGUARDAMOS SUA REGULARIZAÇÃO EM 05 DIAS E ALERTAMOS SOBRE A PERDA DOS DESCONTOS CONCEDIDOS E ENCAMINHAMENTO A CARTÓRIO DE PROTESTOS\n"
                    + "APÓS ESTE PRAZO.\n* CASO TENHA QUITADO(S) O (S) DÉBITOS ACIMA, FAVOR APRESENTAR COMPROVANTES DE RECOLHIMENTO.");
        }else{
            txtTexto.setText(Global.texto_cobranca_parc);
        }
    }
    /**
     * Builds pesquisa in a fixed order: date, debtor, tributo, not-executed, plan type. The report
     * receives it as a single string. If a date fails to parse, an alert is shown and a
     * RuntimeException is thrown, so neither the report nor fechar is reached and the dialog stays
     * open.
     */
    private void ok() {
        /*
         * alteração para o tipo de filtragem da impressão.
         */
        // criar a string para a cláusula WHERE
        StringBuffer pesquisa = new StringBuffer();
        
        if (ckDtVecto.isSelected()){
            // por data de vencimento
            try {
                // Exactly one of three cases can apply, depending on which date fields hold text
                // after trimming. Both filled gives a BETWEEN range, only the start gives >=, and
                // only the end gives <=. If both are blank, no date clause is added even though
                // ckDtVecto is ticked.
                if ((txtDtVencInicial.getText().trim().length() != 0) && (txtDtVencFinal.getText().trim().length() != 0)) {
                    pesquisa.append(" AND DPI.DT_VENCIMENTO between " + Util.quotarStr(Util.parseSqlDate(txtDtVencInicial.getText()))
                    + " and " + Util.quotarStr(Util.parseSqlDate(txtDtVencFinal.getText())));
                }
                if ((txtDtVencInicial.getText().trim().length() != 0) && (txtDtVencFinal.getText().trim().length() == 0)) {
                    // Start date only: plans due on or after that date. Each date goes through
                    // Util.parseSqlDate and then Util.quotarStr before it is placed in the clause.
                    pesquisa.append(" AND DPI.DT_VENCIMENTO >= " + Util.quotarStr(Util.parseSqlDate(txtDtVencInicial.getText())));
                }
                if ((txtDtVencInicial.getText().trim().length() == 0) && (txtDtVencFinal.getText().trim().length() != 0)) {
                    pesquisa.append(" AND DPI.DT_VENCIMENTO <= " + Util.quotarStr(Util.parseSqlDate(txtDtVencFinal.getText())));
                }
            } catch (Exception ex) {
                // Any parse failure in either field lands here. Both the range case and the
                // single-bound cases share this one alert.
                Util.mensagemAlerta("Digite um intervalo de data válido!");
                // Throwing stops ok() before any later filter is added, so a report is never
                // opened with a half-built filter.
                throw new RuntimeException(ex);
            }
        }
        if (ckDevedor.isSelected()){
            // por nome do devedor
            try {
                // Single quotes in the name are doubled before it goes inside the LIKE literal;
                // for example ab'c becomes ab''c. The % on each side makes it a substring match
                // anywhere in P.NOME. A blank field gives LIKE '%%', which adds no real
                // restriction on names.
                pesquisa.append("AND P.NOME LIKE '%" + txtBusca.getText().trim().replace("'", "''") + "%'");               
            }catch(Exception ex){
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }                
        }        
        // The selected Valor item is what gets quoted, so the match is on DT.DESCRICAO rather than
        // the ID_TIPO stored in the item. With the box ticked but nothing chosen, no tributo
        // filter is added.
        if (ckTributo.isSelected() && txtTributo.getSelectedIndex() != -1){
            // tipo de trbuto
            pesquisa.append("AND DT.DESCRICAO =  " + Util.quotarStr(txtTributo.getSelectedItem()));
        }
        // parcelamentos não executados
        if (ckNaoExecutadas.isSelected()){
            // Keeps only rows whose DI.ID_PETICAO is null. Ticking this box alone is not enough to
            // pass the option check in btnVisualizarActionPerformed.
            pesquisa.append(" AND DI.ID_PETICAO IS NULL");
        }
        // tipo parcelamento
        if(rdParcNormal.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 0");
        }else if(rdParcPia.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 1");
        }else if(rdParcRefis.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 2");
        }else if(rdParcRecred.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 3");
        }else if(rdParcQuiteFacil.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 4");
        }else if(rdParcRecCredito.isSelected()){
            pesquisa.append(" AND DP.FORMA_PARCELAMENTO = 5");
        }else{
            pesquisa.append("");
        }
        // Sort choice: nº parcelamento sorts by DP.ID_PARCELAMENTO, devedor by P.NOME, imóvel
        // address by L.NOME and delivery address by LC.NOME. None of the GroupOrdem radios is
        // selected when the dialog opens, so until one is clicked the else branch applies and
        // ID_PARCELAMENTO is the default.
        ordem = "";
        if (GroupOrdem.isSelected(rdInscricao.getModel())){
            ordem = " ORDER BY DP.ID_PARCELAMENTO ";
        } else if (GroupOrdem.isSelected(rdProprietario.getModel())){
            ordem = " ORDER BY P.NOME ";
        } else if (GroupOrdem.isSelected(rdEndImovel.getModel())){
            ordem = " ORDER BY L.NOME ";
        } else if (GroupOrdem.isSelected(rdEndEntrega.getModel())){
            ordem = " ORDER BY LC.NOME ";
        } else {
            ordem = " ORDER BY DP.ID_PARCELAMENTO ";
        }
        // The report gets the order clause, the filter string, the letter text exactly as
        // currently edited, and whether the two-sided printing box is ticked.
        RptCartaCobrancaParc rpt = new RptCartaCobrancaParc(this, acesso, ordem, pesquisa.toString(), txtTexto.getText().toString(),
                ckImpressora.isSelected());
        rpt.exibirRelatorio();
        // The dialog is disposed only after exibirRelatorio returns.
        this.fechar();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings({"unchecked", "rawtypes","Convert2Diamond"})
    private void initComponents() {

        // buttonGroup holds the seven plan-type radios and GroupOrdem holds the four sort radios.
        // Keeping them as two groups lets one option in each be selected at the same time.
        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator2 = new javax.swing.JSeparator();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        rdInscricao = new javax.swing.JRadioButton();
        rdProprietario = new javax.swing.JRadioButton();
        rdEndImovel = new javax.swing.JRadioButton();
        rdEndEntrega = new javax.swing.JRadioButton();
        ckImpressora = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        ckDevedor = new javax.swing.JCheckBox();
        ckDtVecto = new javax.swing.JCheckBox();
        txtBusca = new componente.EddyFormattedTextField();
        lblBuscar = new componente.EddyLinkLabel();
        txtTributo = new javax.swing.JComboBox();
        ckTributo = new javax.swing.JCheckBox();
        txtDtVencInicial = new componente.EddyFormattedTextField();
        txtDtVencFinal = new componente.EddyFormattedTextField();
        ckNaoExecutadas = new javax.swing.JCheckBox();
        jLabel7 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtTexto = new javax.swing.JTextArea();
        jToggleButton2 = new javax.swing.JToggleButton();
        pnlOrdenar2 = new javax.swing.JPanel();
        rdTodosParc = new javax.swing.JRadioButton();
        rdParcPia = new javax.swing.JRadioButton();
        rdParcRefis = new javax.swing.JRadioButton();
        rdParcNormal = new javax.swing.JRadioButton();
        rdParcRecred = new javax.swing.JRadioButton();
        rdParcQuiteFacil = new javax.swing.JRadioButton();
        rdParcRecCredito = new javax.swing.JRadioButton();

        // Closing from the window frame disposes the dialog, which has the same effect as Cancelar
        // or F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("CARTA COBRANÇA - PARCELAMENTOS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione o intervalo de vencimento, dados de ordenação e altere o texto");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/impressora_42.png"))); // NOI18N

        // Header strip: the title and hint stack on the left, and the printer icon is pushed to
        // the right edge by a gap that can stretch.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 134, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addContainerGap(13, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                        .add(11, 11, 11)))
                )
        );

        // The header goes at the top of the content pane, the button bar at the south (below) and
        // the body panel in the center.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        // The F5 and F6 in the button labels match the hotkeys handled by eventoF5 and eventoF6 at
        // the end of the class.
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F6 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Button bar: a thin separator sits above Visualizar and Cancelar, which are pushed to the
        // right by a stretchable leading gap.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(351, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .add(38, 38, 38))
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 583, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(12, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(5, 5, 5)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções de Impressão"));

        rdInscricao.setBackground(new java.awt.Color(255, 255, 255));
        // Joining GroupOrdem lets ok() test this button through GroupOrdem.isSelected on its
        // model.
        GroupOrdem.add(rdInscricao);
        rdInscricao.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdInscricao.setText("Ordem de nº parcelamento");
        rdInscricao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The handler body is empty; the sort choice is read only later, when ok() runs.
        rdInscricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdInscricaoActionPerformed(evt);
            }
        });

        rdProprietario.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdProprietario);
        rdProprietario.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdProprietario.setText("Ordem de devedor");
        rdProprietario.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdEndImovel.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdEndImovel);
        rdEndImovel.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndImovel.setText("Ordem de endereço do imóvel");
        rdEndImovel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEndImovel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdEndImovelActionPerformed(evt);
            }
        });

        rdEndEntrega.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rdEndEntrega);
        rdEndEntrega.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdEndEntrega.setText("Ordem de endereço de entrega");
        rdEndEntrega.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Its state is passed to the report as the two-sided printing flag. It starts unticked.
        ckImpressora.setBackground(new java.awt.Color(255, 255, 255));
        ckImpressora.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckImpressora.setText("Imprimir impressora frente e verso");

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Print options box: the two ordering columns sit side by side, with the duplex check box
        // on its own row above them.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdProprietario)
                    .add(rdInscricao))
                .add(42, 42, 42)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(rdEndImovel)
                    .add(rdEndEntrega))
                .addContainerGap(-1, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .add(ckImpressora, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 219, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .add(ckImpressora)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 4, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdInscricao)
                    .add(rdEndImovel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdProprietario)
                    .add(rdEndEntrega))
                )
        );

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Opções de Pesquisa"));

        jLabel9.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Inicial :");

        jLabel10.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel10.setText("Final: ");

        ckDevedor.setBackground(new java.awt.Color(255, 255, 255));
        ckDevedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckDevedor.setText("Por Devedor:");

        ckDtVecto.setBackground(new java.awt.Color(255, 255, 255));
        ckDtVecto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The date filter starts ticked, so the check in btnVisualizarActionPerformed for at least
        // one search option passes from the start.
        ckDtVecto.setSelected(true);
        ckDtVecto.setText("Por Dt Vencto:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Every key press in the name field goes to txtBuscaKeyPressed, which reacts only to
        // Enter.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        lblBuscar.setName(""); // NOI18N
        lblBuscar.setOpaque(false);
        // The F9 link label takes both mouse clicks and key presses, and both lead to eventoF9.
        lblBuscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });
        lblBuscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                lblBuscarKeyPressed(evt);
            }
        });

        txtTributo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N

        ckTributo.setBackground(new java.awt.Color(255, 255, 255));
        ckTributo.setFont(new java.awt.Font("Dialog", 0, 11));
        ckTributo.setText("Por Tributo:");

        txtDtVencInicial.setFont(new java.awt.Font("Dialog", 0, 11));
        // The mask limits the field to two, two and four digits separated by slashes.
        // Util.parseSqlDate then turns that text into a SQL date inside ok().
        txtDtVencInicial.setMask("##/##/####");
        txtDtVencInicial.setName("");

        txtDtVencFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtDtVencFinal.setMask("##/##/####");
        txtDtVencFinal.setName("");

        ckNaoExecutadas.setBackground(new java.awt.Color(255, 255, 255));
        ckNaoExecutadas.setFont(new java.awt.Font("Dialog", 0, 11));
        ckNaoExecutadas.setText("Parcelamentos NÂO Executados");
        // The handler body is empty; the box is read only in ok().
        ckNaoExecutadas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckNaoExecutadasActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Search box rows, top to bottom: date range, debtor name with its F9 link, tributo combo,
        // and the not-executed check box.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(ckNaoExecutadas)
                        .addContainerGap(370, Short.MAX_VALUE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(ckDtVecto)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel9))
                            .add(ckDevedor)
                            .add(ckTributo))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                                .add(txtDtVencInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 101, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 100, Short.MAX_VALUE)
                                .add(jLabel10)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDtVencFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(txtTributo, 0, 345, Short.MAX_VALUE)
                            .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(41, 41, 41)))
                )
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckDtVecto)
                    .add(jLabel9)
                    .add(txtDtVencInicial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDtVencFinal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblBuscar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(ckDevedor))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(ckTributo)
                    .add(txtTributo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(ckNaoExecutadas))
        );

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("Altere o texto da carta se desejar:");

        txtTexto.setColumns(20);
        txtTexto.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtTexto.setRows(5);
        // The letter text area scrolls inside jScrollPane1. ok() reads its full contents when the
        // report is built.
        jScrollPane1.setViewportView(txtTexto);

        jToggleButton2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jToggleButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/btn_erase.gif"))); // NOI18N
        jToggleButton2.setText("Limpar");
        // Limpar empties the letter text. Clicking a plan-type radio afterwards fills it again
        // through verificaTipo.
        jToggleButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToggleButton2ActionPerformed(evt);
            }
        });

        pnlOrdenar2.setBackground(new java.awt.Color(255, 255, 255));
        pnlOrdenar2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Tipo Parcelamento", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 11))); // NOI18N

        rdTodosParc.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdTodosParc);
        rdTodosParc.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdTodosParc.setSelected(true);
        rdTodosParc.setText("Todos");
        // The plan radios listen for mouseClicked rather than action events, so picking one from
        // the keyboard does not trigger verificaTipo, and the text stays as it was.
        rdTodosParc.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdTodosParcMouseClicked(evt);
            }
        });

        rdParcPia.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcPia);
        rdParcPia.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdParcPia.setText("Pia");
        rdParcPia.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcPiaMouseClicked(evt);
            }
        });

        rdParcRefis.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcRefis);
        rdParcRefis.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdParcRefis.setText("Refis");
        rdParcRefis.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcRefisMouseClicked(evt);
            }
        });

        rdParcNormal.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcNormal);
        rdParcNormal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdParcNormal.setText("Normal");
        rdParcNormal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcNormalMouseClicked(evt);
            }
        });

        rdParcRecred.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcRecred);
        rdParcRecred.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdParcRecred.setText("Recred");
        rdParcRecred.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcRecredMouseClicked(evt);
            }
        });

        rdParcQuiteFacil.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcQuiteFacil);
        rdParcQuiteFacil.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcQuiteFacil.setText("Quite Fácil");
        rdParcQuiteFacil.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcQuiteFacilMouseClicked(evt);
            }
        });

        rdParcRecCredito.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rdParcRecCredito);
        rdParcRecCredito.setFont(new java.awt.Font("Dialog", 0, 11));
        rdParcRecCredito.setText("Rec. Crédito");
        rdParcRecCredito.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                rdParcRecCreditoMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlOrdenar2Layout = new org.jdesktop.layout.GroupLayout(pnlOrdenar2);
        pnlOrdenar2.setLayout(pnlOrdenar2Layout);
        // All seven plan-type radios sit in a single row, with the spare width left as a trailing
        // gap.
        pnlOrdenar2Layout.setHorizontalGroup(
            pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(rdTodosParc)
                .add(18, 18, 18)
                .add(rdParcRefis)
                .add(18, 18, 18)
                .add(rdParcRecred)
                .add(16, 16, 16)
                .add(rdParcPia)
                .add(18, 18, 18)
                .add(rdParcNormal)
                .add(18, 18, 18)
                .add(rdParcQuiteFacil)
                .add(18, 18, 18)
                .add(rdParcRecCredito)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        pnlOrdenar2Layout.setVerticalGroup(
            pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlOrdenar2Layout.createSequentialGroup()
                .add(pnlOrdenar2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdTodosParc)
                    .add(rdParcNormal)
                    .add(rdParcPia)
                    .add(rdParcRefis)
                    .add(rdParcRecred)
                    .add(rdParcQuiteFacil)
                    .add(rdParcRecCredito))
                .addContainerGap(12, Short.MAX_VALUE))
        );

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Body layout: the search box, print options and plan-type box share the full width above
        // the 208-pixel letter text area, which has the Limpar button below it.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                .add(543, 543, 543))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlOrdenar2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 575, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 567, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel7)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jToggleButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 118, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(7, 7, 7)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlOrdenar2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 208, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jToggleButton2)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the preferred sizes set by the layouts above.
        pack();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        this.fechar();
    }

    /**
     * Refuses to build the report unless the date, debtor or tributo box is ticked. Ticking only
     * the not-executed box is not accepted.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        if ((!ckDtVecto.isSelected()) && (!ckDevedor.isSelected()) && (!ckTributo.isSelected())){
            Util.mensagemAlerta("Favor, escolher uma opção de pesquisa!");
        } else {
            this.ok();
        }
    }

    private void rdEndImovelActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jToggleButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        txtTexto.setText("");
    }

    private void rdInscricaoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        // Pressing Enter in the name field runs the same search as F9.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER){
            this.eventoF9();
        }
    }

    /**
     * A click on the F9 link label starts the same search as the F9 key.
     */
    private void lblBuscarMouseClicked(java.awt.event.MouseEvent evt) {
        this.eventoF9();
    }

    private void lblBuscarKeyPressed(java.awt.event.KeyEvent evt) {
        // This applies when the link label has focus.
        if (evt.getKeyCode() == KeyEvent.VK_F9){
            this.eventoF9();
        }
    }

    private void ckNaoExecutadasActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Each plan-type radio's click handler only calls verificaTipo, which reads the current
     * selection afresh, so all seven handlers behave the same way.
     */
    private void rdParcRecredMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }

    private void rdTodosParcMouseClicked(java.awt.event.MouseEvent evt) {
       this.verificaTipo();
    }

    private void rdParcRefisMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }

    private void rdParcPiaMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }

    private void rdParcNormalMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }

    private void rdParcQuiteFacilMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }

    private void rdParcRecCreditoMouseClicked(java.awt.event.MouseEvent evt) {
        this.verificaTipo();
    }
    
    @Override
    protected void eventoF5() {
        // F5 closes the dialog the same way Cancelar does.
        this.fechar();
    }
    
    @Override
    protected void eventoF6() {
        // F6 calls ok() directly, not through btnVisualizarActionPerformed.
        this.ok();
    }
    
    // Variables declaration - do not modify
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox ckDevedor;
    private javax.swing.JCheckBox ckDtVecto;
    private javax.swing.JCheckBox ckImpressora;
    private javax.swing.JCheckBox ckNaoExecutadas;
    private javax.swing.JCheckBox ckTributo;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JToggleButton jToggleButton2;
    private javax.swing.JLabel labTitulo;
    /**
     * Unlike the other component fields this one is public, so code outside the class can reach
     * the F9 link label.
     */
    public componente.EddyLinkLabel lblBuscar;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JPanel pnlOrdenar2;
    private javax.swing.JRadioButton rdEndEntrega;
    private javax.swing.JRadioButton rdEndImovel;
    private javax.swing.JRadioButton rdInscricao;
    private javax.swing.JRadioButton rdParcNormal;
    private javax.swing.JRadioButton rdParcPia;
    private javax.swing.JRadioButton rdParcQuiteFacil;
    private javax.swing.JRadioButton rdParcRecCredito;
    private javax.swing.JRadioButton rdParcRecred;
    private javax.swing.JRadioButton rdParcRefis;
    private javax.swing.JRadioButton rdProprietario;
    private javax.swing.JRadioButton rdTodosParc;
    private componente.EddyFormattedTextField txtBusca;
    private componente.EddyFormattedTextField txtDtVencFinal;
    private componente.EddyFormattedTextField txtDtVencInicial;
    private javax.swing.JTextArea txtTexto;
    /**
     * A raw JComboBox, so preencherTributo can add Valor items as plain Object. ok() reads
     * getSelectedIndex to decide whether a tributo was chosen.
     */
    private javax.swing.JComboBox txtTributo;
    // End of variables declaration
}
