/*
 * Provides a form for entering or editing one credit/debit entry in divida_credito_debito, tied to
 * a person chosen through a search dialog, with a reason from a combo, a value, a date and a note.
 * The constructor opens the form's transaction, builds the widgets, fills the reason combo and
 * then calls iniciarCadastro. iniciarCadastro registers the table, key, internal fields and
 * pnlCentro with ModeloCadastro and, for an existing key, loads the row and the person's address
 * onto the screen. F3 validates the input, asks for confirmation, then inserts with a MAX+1 key or
 * updates, committing only when exactly one row changed. nomePessoa and campoId_pessoa are set
 * together by the search or the load, which is how the form ties the typed name to a real person.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import pelvimex.relatorios.RptExtratoCreditoDebito;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Relies on the inherited transaction, key and field registry, so instances must come from the
 * constructor, which runs the setup steps in the order they depend on.
 */
public class CreditosCad extends ModeloCadastro{
    /**
     * Run after the form closes, if one was set; every closing path goes through fechar, so the
     * caller is notified after a save, a cancel or the statement report.
     */
    private Callback callback;
    /**
     * Used for the side connections: the reason list, the MAX key lookup, the report and the
     * search dialog. Saves go through getTransacao instead.
     */
    private Acesso acesso;

    /**
     * Passing null for valorChavePrimaria opens the form for a new entry; otherwise its first
     * element is the id_credito_debito of the entry to edit.
     */
    public CreditosCad(Acesso a, String[] valorChavePrimaria) {
        super(a);
        this.acesso = a;
        // This prepares the form's own transaction. getTransacao, the commit and the rollbacks in
        // salvarRegistro all work on it. It must exist before iniciarCadastro reads the record
        // being edited.
        novaTransacao();
        initComponents();
        // The combo must be filled before iniciarCadastro, because editing passes the stored
        // reason id to selecionarItemCombo together with this combo.
        preencherComboMotivoCredito();
        iniciarCadastro(valorChavePrimaria);
    }
    
    /**
     * Reads the reason table on its own connection and turns each row into a Valor whose alias is
     * the description and whose value is the id. The connection is closed in the finally block. An
     * error is only printed, so the combo may stay empty or partly filled.
     */
    private void preencherComboMotivoCredito(){
        try {
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_MOTIVO_CREDITO_DEBITO, DESCRICAO FROM DIVIDA_MOTIVO_CREDITO_DEBITO";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtMotivoCredito.addItem(v);
                }
                // Leaves nothing selected, so a new entry starts without a reason and
                // permiteSalvar refuses to save until the user picks one.
                txtMotivoCredito.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Registers the table, the key and the internal fields with the base class. A null key sets
     * insert mode. Any other key sets edit mode and loads the entry, its person and that person's
     * address into the widgets.
     */
    public void iniciarCadastro(String[] valorChavePrimaria) {

        // nome da tabela principal do cadastro
        super.setTabela("divida_credito_debito"); //$NON-NLS-1$
        // The single key column is the integer id_credito_debito. setValor receives the key array
        // as given, which is null for a new entry.
        super.getChavePrimaria().addCampo("id_credito_debito", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // setando um campo para encontrar o proximo id do cadastro
        campoId_chave    = super.addCampoInterno("id_credito_debito", Types.INTEGER, null);
        campoId_pessoa   = super.addCampoInterno("id_pessoa", Types.INTEGER, null);
        campoId_motivo_credito = super.addCampoInterno("id_motivo_credito_debito", Types.INTEGER, null);
        // container principal do cadastro
        super.addContainer(pnlCentro);
        // The mode chosen here decides in salvarRegistro whether an INSERT or an UPDATE is
        // generated.
        if (valorChavePrimaria == null) {
            this.operacao = TipoOperacao.insercao;
        } else {
            this.operacao = TipoOperacao.alteracao;
            
            //Setando na campoId_chave o codigo da chave primaria do registro
            //sendo editado atualmente.
            campoId_chave.setValor(valorChavePrimaria[0]);
            // The read runs on the form's own transaction, the same one that the later update is
            // executed and committed on.
            Statement stCredito = null;
            try{
                // Every join is INNER. If the person has no DIVIDA_ENDERECO row, or that row's
                // city, neighbourhood or street is missing, the query returns nothing and the
                // first getter throws. The exception is printed and the widgets stay empty.
                String sql_credito = "SELECT DISTINCT DC.ID_CREDITO_DEBITO, P.ID_PESSOA, P.NOME, DC.OBS_CREDITO, DC.VALOR, DC.DT_MOVIMENTO, \n"
                    + "L.NOME AS LOGRADOURO, B.NOME AS BAIRRO, C.NOME AS CIDADE, C.UF, DE.NUMERO, DE.CEP, ID_MOTIVO_CREDITO_DEBITO\n" +
                    		"FROM DIVIDA_CREDITO_DEBITO DC\n" +
                    		"INNER JOIN PESSOA P ON P.ID_PESSOA = DC.ID_PESSOA\n" +
                    		"INNER JOIN DIVIDA_ENDERECO DE ON DE.ID_PESSOA = DC.ID_PESSOA\n" +
                    		"INNER JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE\n" +
                    		"INNER JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE\n" +
                    		"INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE\n" +
                    		"WHERE DC.ID_CREDITO_DEBITO = " +valorChavePrimaria[0];
                stCredito = getTransacao().createStatement();
                ResultSet rs = stCredito.executeQuery(sql_credito);
                // Only the first row is read. If the person has several address rows, DISTINCT can
                // still yield more than one, and the rest are ignored.
                rs.next();
                selecionarItemCombo(txtMotivoCredito, rs.getInt("ID_MOTIVO_CREDITO_DEBITO"));
                txtPessoa.setText(rs.getString("NOME"));
                txtObsCredito.setText(Util.extrairStr(rs.getString("OBS_CREDITO")));
                txtCidade.setText(Util.extrairStr(rs.getString("CIDADE")));
                txtUF.setText(Util.extrairStr(rs.getString("UF")));
                txtBairro.setText(Util.extrairStr(rs.getString("BAIRRO")));
                txtLogradouro.setText(Util.extrairStr(rs.getString("LOGRADOURO")));
                // getInt returns 0 for an SQL NULL, so a missing house number shows as "0".
                txtNumero.setText(rs.getInt("NUMERO") + "");
                txtCep.setText(Util.extrairStr(rs.getString("CEP")));
                txtDtCredito.setText(Util.extrairStr(Util.extrairDate(rs.getDate("DT_MOVIMENTO"))));
                txtVlCredito.setText(Util.parseSqlToBrFloat(rs.getString("VALOR")));
                // The stored person and name are kept in step, so an unchanged edit passes the
                // name check in permiteSalvar without a new search.
                campoId_pessoa.setValor(rs.getInt("ID_PESSOA"));
                nomePessoa = txtPessoa.getText();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The statement is closed whether or not the load failed. The transaction
                        // itself stays open for the save.
                        if (stCredito != null) stCredito.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                 // Mandando o preencherCampos() carregar os campos a partir
                // do banco de dados atraves do valor da campoId_chave que é
                // carregada no formulario.
                super.preencherCampos(true); 
        }
    }

    private void txtPessoaFocusLost(FocusEvent evt) {
    }

    /**
     * Enter in the person field starts a search with whatever text is typed there.
     */
    private void txtPessoaKeyPressed(KeyEvent evt) {
        if ( evt.getKeyChar() == '\n' ) 
            buscarPessoaDivida();
    }

    /**
     * Clicking the F9 label does the same as pressing F9.
     */
    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        // Saves through the same checks as the F3 key and prepares a blank form for the next entry
        // on success.
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    /**
     * Prints the credit/debit statement for the person currently held in campoId_pessoa, filtered
     * to status_credito 0 or 1, and then closes the form, which also runs the callback.
     */
    private void btnSalvarFechar2ActionPerformed(ActionEvent evt) {
        RptExtratoCreditoDebito rpt = new RptExtratoCreditoDebito(acesso, null, " DC.ID_PESSOA =  "+campoId_pessoa.getValor()+" and status_credito in (0,1) ");
        rpt.exibirRelatorio();
        fechar();
    }

    private void txtCepKeyPressed(KeyEvent evt) {
    }

    private void txtDtCreditoActionPerformed(ActionEvent evt) {
    }

    /**
     * When the form gains focus, the person field receives it, since a person must be found before
     * anything else can be saved.
     */
    private void formFocusGained(FocusEvent evt) {
        txtPessoa.requestFocus();
    }

    //Globais
    Connection                  con = null;    
    private java.lang.Integer   id_pessoa;
    private java.lang.Integer   id_divida;
    /**
     * The name last accepted from the search or the load. permiteSalvar requires the person field
     * to match it exactly, so any edit to the name after a search blocks saving until a new search
     * is made.
     */
    private String              nomePessoa;
    
    /**
     * Either insercao or alteracao. It is set in iniciarCadastro and reset to insercao by
     * novoRegistro after a saved insert.
     */
    private TipoOperacao operacao;
    /**
     * campoId_chave receives the key, campoId_pessoa the person's id and campoId_motivo_credito
     * the chosen reason id. None of them is bound to a widget.
     */
    CampoValor campoId_chave, campoId_pessoa, campoId_motivo_credito;
    
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarFechar2;
    private JLabel jLabel113;
    private JLabel jLabel13;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel26;
    private JLabel jLabel43;
    private JLabel jLabel8;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtBairro;
    private EddyFormattedTextField txtCep;
    private JTextField txtCidade;
    private EddyFormattedTextField txtDtCredito;
    private JTextField txtLogradouro;
    private JComboBox txtMotivoCredito;
    private JTextField txtNumero;
    private JTextArea txtObsCredito;
    private JTextField txtPessoa;
    private JTextField txtUF;
    private EddyNumericField txtVlCredito;

    /**
     * Builds three stacked panels: a header at the top, the person, address and credit fields in
     * the centre, and the buttons at the bottom. Each listener only forwards to one of the private
     * handler methods above.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtMotivoCredito = new JComboBox<Object>();
        jScrollPane3 = new JScrollPane();
        txtObsCredito = new JTextArea();
        lblBuscar = new EddyLinkLabel();
        txtVlCredito = new EddyNumericField();
        jLabel16 = new JLabel();
        jLabel19 = new JLabel();
        jLabel43 = new JLabel();
        jLabel20 = new JLabel();
        jLabel113 = new JLabel();
        txtLogradouro = new JTextField();
        txtBairro = new JTextField();
        txtCidade = new JTextField();
        txtUF = new JTextField();
        jLabel13 = new JLabel();
        txtNumero = new JTextField();
        txtCep = new EddyFormattedTextField();
        jLabel21 = new JLabel();
        txtDtCredito = new EddyFormattedTextField();
        jLabel22 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarFechar2 = new JButton();


        // Routes focus on the whole form to formFocusGained.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Dados da Pessoa:");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(555, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(254, 254, 254));
        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new Font("Dialog", 1, 11));
        txtPessoa.setForeground(new Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        // keyPressed is used instead of keyTyped, and the handler compares getKeyChar with the
        // newline character to detect Enter.
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setText("Motivo credito:");

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Obs. credito:");

        txtObsCredito.setColumns(20);
        txtObsCredito.setRows(5);
        // This name, like "valor" on the value field and "dt_movimento" on the date field, equals
        // a column of divida_credito_debito. The person and CEP fields get empty names.
        txtObsCredito.setName("obs_credito");
        jScrollPane3.setViewportView(txtObsCredito);

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        txtVlCredito.setFocusAccelerator('n');
        txtVlCredito.setFocusCycleRoot(true);
        txtVlCredito.setFont(new Font("Dialog", 0, 11));
        txtVlCredito.setName("valor");

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setText("Valor Crédito:");

        jLabel19.setFont(new Font("Dialog", 0, 10));
        jLabel19.setText("Cidade:");

        jLabel43.setFont(new Font("Dialog", 0, 10));
        jLabel43.setText("Bairro: ");

        jLabel20.setFont(new Font("Dialog", 0, 10));
        jLabel20.setText("Logradouro:");

        jLabel113.setFont(new Font("Dialog", 0, 10));
        jLabel113.setText("CEP:");

        // UF is read-only; it is filled only by the search result or the loaded record.
        txtUF.setEditable(false);

        jLabel13.setFont(new Font("Dialog", 0, 10));
        jLabel13.setText("UF:");

        txtCep.setFont(new Font("Dialog", 0, 11));
        // Restricts input to the eight CEP digits with the dot and dash in fixed places.
        txtCep.setMask("##.###-###");
        txtCep.setName("");
        txtCep.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCepKeyPressed(evt);
            }
        });

        jLabel21.setFont(new Font("Dialog", 0, 10));
        jLabel21.setText("N.º");

        txtDtCredito.setFont(new Font("Dialog", 0, 11));
        // An eight-digit date with fixed slashes. Loaded dates are formatted by Util.extrairDate
        // before being put here.
        txtDtCredito.setMask("##/##/####");
        txtDtCredito.setName("dt_movimento");
        txtDtCredito.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtDtCreditoActionPerformed(evt);
            }
        });

        jLabel22.setBackground(new Color(255, 255, 255));
        jLabel22.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel22.setText("Data do Crédito:");

        // Horizontally, a right-aligned label column sits beside a left-aligned field column in
        // two blocks divided by jSeparator1. The person and address fields come first, then the
        // value, date, reason and note.
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel113)
                    .add(jLabel26)
                    .add(jLabel20)
                    .add(jLabel19)
                    .add(jLabel43))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(txtPessoa, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 412, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel21)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtCidade, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                        .add(68, 68, 68)
                        .add(jLabel13)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtUF, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .add(txtBairro, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE))
                .addContainerGap())
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
            .add(2, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel18)
                    .add(jLabel17)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtVlCredito, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel22)
                        .add(6, 6, 6)
                        .add(txtDtCredito, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                    .add(txtMotivoCredito, 0, 550, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The vertical group stacks the rows in the same order as the horizontal blocks. Each row
        // is baseline-aligned so labels line up with their fields.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel26))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtCidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel19)
                        .add(txtUF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel43))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel21)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel113)
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtVlCredito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16)
                    .add(txtDtCredito, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel22))
                .add(12, 12, 12)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(txtMotivoCredito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel18)
                    .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        // This button runs eventoF3, which saves and then clears the form for another entry
        // instead of closing it.
        btnSalvarFechar.setText("Incluir Crédito - F3");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Opens the statement report for the current person and closes the form; it does not save
        // anything.
        btnSalvarFechar2.setBackground(new Color(250, 250, 250));
        btnSalvarFechar2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar2.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnSalvarFechar2.setText("Extrato Crédito");
        btnSalvarFechar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar2ActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(231, Short.MAX_VALUE))
        );

        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarFechar2)
                    .add(btnCancelar))
                .addContainerGap())
        );

        add(pnlBaixo, BorderLayout.PAGE_END);

    }

    /**
     * The confirmation comes first, so declining does nothing. The reason id is copied from the
     * combo before the SQL is generated; this relies on permiteSalvar having already ensured a
     * selection. Any failure rolls back the form's transaction and shows an error without clearing
     * the screen.
     */
    private void salvarRegistro(boolean inserirNovo) throws SQLException {
        if (!Util.confirmado("Tem certeza que deseja inserir os Creditos para "+ txtPessoa.getText() +" ?")) {
            return;
        }
        if(!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        //Setando o valor do ID_MOTIVO_CREDITO_DEBITO no campo do banco
        campoId_motivo_credito.setValor(((Valor)txtMotivoCredito.getSelectedItem()).getValor());
        try {
            switch (operacao) {
                case insercao:
                    // Buscando o ultimo numero de chave primaria cadastrado na tabela.
                    //Guardando na variavel local ultimo, e colocando ela em campoId_chave para
                    //que a proxima sql que será gerada seja de insercao de valores,
                    //já guardando no campo do banco de dados que possui a chave primaria da tabela
                    //o seu respectivo numero.
                    String sql_ultimo = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                    // The next key is MAX+1, read on a separate query from acesso rather than the
                    // form's transaction. For example, with MAX 41 the new entry gets key 42.
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                        
                    /* Setando o campoId_chave com o valor da chave primaria da
                     * proxima linha a ser inserida na tabela 
                     */
                    campoId_chave.setValor(ultimo);

                    // gerando o sql de insercao
                    String sql = super.gerarSqlInsercao();
                    // The insert runs on the form's transaction and is not visible to others until
                    // the commit below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Only exactly one changed row is committed. Zero rows and more than one row both end
            // in the catch below, which rolls back.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                this.getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            
        } catch(Exception e) {
            // Rolls back so the transaction holds no half-applied change if the user corrects the
            // input and saves again.
            try {
                this.getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // This runs only after a successful save. Declining the confirmation or a failed save
        // returns earlier, so the typed data stays on screen.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * Checks run in order and stop at the first failure with a message. The person field must be
     * non-empty and equal to nomePessoa, a reason must be selected, and the value must be
     * non-empty. For example, a name filled by the search and then edited by one letter no longer
     * matches and is rejected.
     */
    private boolean permiteSalvar() {
        boolean saida = true;

        if (txtPessoa.getText().length() == 0 || !txtPessoa.getText().equals(nomePessoa)){
            Util.mensagemErro("É necessário digitar uma pessoa que está na Dívida Ativa!!!");
            return false;
        }
        if  (txtMotivoCredito.getSelectedItem() == null) {
            Util.mensagemErro("É necessário digitar um motivo de crédito, se não tiver na lista terá que ser cadastrado!!!");
            return false;
        }
        if (txtVlCredito.getText().length() == 0){
            Util.mensagemErro("É necessário digitar uma valor para crédito!!!");
            return false;
        }
        return saida;
    }

    /**
     * Prepares the form for another insert after a save. It clears the key, the accepted name and
     * every field in pnlCentro, then opens a new transaction because the previous one was
     * committed.
     */
    private void novoRegistro() {
        this.operacao = TipoOperacao.insercao;
        super.setValor(null);
        // Clearing the accepted name forces a new search, which sets campoId_pessoa and nomePessoa
        // together again before the next save.
        nomePessoa = null;
        // limpar todos os campos no Container
        Util.limparCampos(pnlCentro);

        // preparar uma nova transacao
        novaTransacao();
    }
    /**
     * Every closing path calls this, so the callback runs after the base class has closed the
     * form.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (this.callback != null) {
            this.callback.acao();
        }
    }

    private boolean permitirSalvar() {
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Clears the screen and starts a new transaction but leaves the mode and key as they are.
     */
    private void limparTela()
    {
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }
    
    /**
     * Clears each widget one by one and deselects the reason. nomePessoa and the internal
     * CampoValor fields are left unchanged.
     */
    private void limparCampos(){
        txtPessoa.setText("");
        txtLogradouro.setText("");
        txtCidade.setText("");
        txtNumero.setText("");
        txtUF.setText("");
        txtBairro.setText("");
        txtCep.setText("");
        txtObsCredito.setText("");
        txtMotivoCredito.setSelectedItem(null);
        id_pessoa = null;
    }

    /**
     * Validation runs before salvarRegistro, so the confirmation dialog only appears for complete
     * input. Passing true makes a successful save reset the form instead of closing it. Exceptions
     * are only printed.
     */
    protected void eventoF3() {
        if (permiteSalvar()) {
            try {
                salvarRegistro(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void eventoF5() {
        // Closes through cancelar and fechar, so the callback still runs; nothing is saved.
        cancelar();
    }
    
    private void cancelar()
    {
        fechar();
    }

    /**
     * Opens the debtor search on acesso's connection. With a blank person field the dialog is
     * shown for a free search. Otherwise the typed text is passed to dlg.buscar together with the
     * option 2. The chosen person arrives through the callback below.
     */
    private void buscarPessoaDivida(){
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback(){
            
            public void acao(DlgBuscaPessoaDivida.Pessoa p){
               
                // The name is cleared first. If no person is returned, the field stays blank and
                // permiteSalvar refuses to save until a person is chosen.
                txtPessoa.setText("");
                
                if (p != null){
                    //Setando os campos com os valores da pessoa selecionada.
                    txtPessoa.setText(p.getNome());
                    
                    txtCidade.setText(p.getCidade());
                    
                    txtLogradouro.setText(p.getLogradouro());
                    
                    txtNumero.setText(p.getNumero()+"");
                    
                    txtUF.setText(p.getUf());
                    
                    txtCep.setText(p.getCep());
                    
                    txtBairro.setText(p.getBairro());
                    
                    //Setando o campo do banco com o id da pessoa.
                    campoId_pessoa.setValor(p.getId_pessoa());
                    nomePessoa = txtPessoa.getText();
                }
            }
            },"","Busca de Devedores");
        
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
            } else {
                dlg.buscar(nome, 2);
            }
    }
    
    @Override
    protected void eventoF9() {
        buscarPessoaDivida();
    }

}
