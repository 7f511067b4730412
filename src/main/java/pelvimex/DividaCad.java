/*
 * Swing form for creating and editing one debt (table DIVIDA) across three tabs: a header with a
 * parcel grid, property and delivery addresses, and free-text notes. The constructor binds the key
 * and internal fields, fills the combos and the grid, and when a key is given loads the header,
 * parcels, address and paid state. Function keys and link labels branch on the selected tab,
 * either to the grid actions behind ModeloTeclas or to city, street and district lookup dialogs.
 * Saving writes the header and then the address, notes and no-calculation flag, each committed on
 * its own; desmembrarDivida splits a debt's parcels into two new debts. The methods share
 * id_divida, operacao, linhaEdicao and the address ids, so call order matters.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaBairro;
import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;
import comum.DlgBuscaPessoa;
import comum.cadastro.ComboGlobal;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends ModeloCadastro, which supplies the transaction (getTransacao), field binding (setTabela,
 * setValor, preencherCampos, gerarSqlInsercao), new transactions and closing. The fields below are
 * read and written by several methods in turn: the header save sets id_divida and operacao, the
 * grid actions move linhaEdicao and linhaAntiga, and the lookups fill the address ids that the
 * address saves write out.
 */
public class DividaCad extends ModeloCadastro {

    /**
     * Public result for whoever opened the form. It stays null until a successful split in
     * btnDesmembrarActionPerformed copies the inscription text here just before fechar() runs the
     * callback, so a callback can read it at that moment.
     */
    public String inscricaoRet = null;
    /**
     * Created in iniciarTabela and installed on tblDivida; every invocarX call in the event
     * methods goes through it, so iniciarTabela must have run before any function key or grid
     * label is handled.
     */
    private ModeloTeclas modeloTeclas;
    /**
     * Set false at the start of preencherTelaEndereco and true there only when its query returned
     * a row; txtInscricaoKeyPressed reads it right after that call to decide whether to confirm
     * the fill to the user.
     */
    private boolean preenchido_endereco;
    /**
     * Ids of the property address parts (city, district, street), set by the lookup dialogs, by
     * preencherTelaEndereco or, for the city, by the default in the constructor. They are written
     * as they stand into DIVIDA_ENDERECO and DIVIDA_REQUERENTE; 0 means not chosen, and eventoF6
     * refuses the street search while id_cidade is 0.
     */
    private int id_cidade = 0;
    private int id_bairro = 0;
    private int id_logradouro = 0;
    /**
     * The same three ids for the delivery address. preencherEnderecoEntrega copies the property
     * ids into them, and eventoF8, eventoF9 and eventoF10 only warn and refocus the delivery city
     * while id_cidade_c is 0.
     */
    private int id_cidade_c = 0;
    private int id_bairro_c = 0;
    private int id_logradouro_c = 0;
    /**
     * Written by verificaInscricao: the matching IPTU_IMOVEL id when an IPTU inscription is found,
     * 0 when it is not.
     */
    private Integer id = 0;
    /**
     * Copy of the inscription taken when an existing debt loads or when Enter or Right arrow is
     * pressed in txtInscricao. verificaExistenciaEndereco and the address UPDATE use this copy
     * rather than the live field, so text typed later without one of those keys does not change
     * which address row is matched.
     */
    private String inscricao = "";
    /**
     * Person id written into new DIVIDA_ITEM rows by saveItem; it comes from the loaded debt in
     * iniciarCadastro or from the person search callback.
     */
    private int id_pessoa;
    /**
     * Key of the debt on screen. Set from the bound key in the constructor when editing, or from
     * MAX(ID_DIVIDA)+1 in salvarRegistro's insert branch, and used by the item, total, flag and
     * split statements; on a new form it is null until that insert branch runs.
     */
    private Long id_divida;
    /**
     * Optional hook run by fechar() after the form closes; when null nothing is notified.
     */
    private Callback callback;
    /**
     * Snapshot of a row's cell data taken by alterItem before editing. cancelItem puts it back
     * through undoLineChanges, and saveItem uses its old parcel number in the UPDATE's WHERE so a
     * row whose parcel number was edited is still found.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Internal fields registered with ModeloCadastro in the constructor. campoId_chave carries
     * ID_DIVIDA for the insert and for item deletion; campoId_pessoa carries ID_PESSOA into the
     * header update, the address tables and the requester row.
     */
    CampoValor campoId_chave;
    CampoValor campoId_pessoa;
    private Acesso acesso;
    /**
     * Two separate helpers so the property and delivery UF combos each have their own state list,
     * city list and IptuOn flags; the lookup methods switch combo.IptuOn or comboEntr.IptuOn off
     * while a dialog is open and back on afterwards.
     */
    private ComboGlobal combo = new ComboGlobal();
    private ComboGlobal comboEntr = new ComboGlobal();
    /**
     * insercao until the first successful header save, then alteracao. It decides whether
     * salvarRegistro inserts or updates and whether permitirSalvarItem must save the header before
     * a parcel; novoRegistro sets it back to insercao.
     */
    private TipoOperacao operacao;
    /**
     * This first instance is replaced in iniciarTabela by the subclass that recalculates totals,
     * and that replacement is the model the grid and all row methods use.
     */
    private EddyTableModel eddyModel = new EddyTableModel();
    /**
     * Row being inserted or altered, or the last row added by iniciarCadastro. The model's
     * setValueAt, saveItem, permitirSalvarItem and cancelItem all read it; cancelItem and a
     * successful saveItem set it back to null.
     */
    private EddyTableModel.Row linhaEdicao;

    /**
     * Método construtor.
     *
     * @param acesso
     * @param valorChavePrimaria
     */
    public DividaCad(Acesso acesso, String[] valorChavePrimaria) {
        // The caller passes a null key for a new debt or a key array for an existing one; that
        // choice selects the insert or edit branch below.
        super(acesso);
        this.acesso = acesso;
        // initComponents must run first, because every later call uses pnlCentro, the combos and
        // tblDivida that it creates.
        initComponents();
        // Binds the form to table DIVIDA with ID_DIVIDA as primary key, then hands the given key
        // values to the base class; a null array leaves the key unset.
        super.setTabela("DIVIDA");
        super.getChavePrimaria().addCampo("ID_DIVIDA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);

        // These fields are not on screen but are read by the save, delete and address methods;
        // preencherCampos fills them when editing.
        this.campoId_chave = super.addCampoInterno("ID_DIVIDA", Types.INTEGER, null);
        this.campoId_pessoa = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);
        // The type combo must be filled before preencherCampos and preencherTelaEndereco, which
        // read the selected type item.
        preencherComboDividaTipo();
        super.addContainer(pnlCentro);
        // iniciarTabela replaces eddyModel and creates modeloTeclas; iniciarCadastro later adds
        // rows to that model, so this call has to come before it.
        iniciarTabela();

        // Each UF combo takes the model of its own ComboGlobal, so picking a state in one does not
        // change the other.
        combo.preencherCmbUF();
        txtUF.setModel(combo.cmbUF.getModel());

        comboEntr.preencherCmbUF();
        txtUFEntr.setModel(comboEntr.cmbUFEntrega.getModel());

        // New debt: both addresses start on ComboGlobal's default city, so id_cidade and
        // id_cidade_c are positive and the street, district and grid keys work before a city is
        // picked.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            combo.preencherCmbUF();
            txtUF.setModel(combo.cmbUF.getModel());
            txtCidade.setText(ComboGlobal.padraoNomeCidade);
            id_cidade = ComboGlobal.padraoCidade;

            comboEntr.preencherCmbUF();
            txtUFEntr.setModel(comboEntr.cmbUFEntrega.getModel());
            txtCidadeEntr.setText(ComboGlobal.padraoNomeCidade);
            id_cidade_c = ComboGlobal.padraoCidade;
        } else {
            // Existing debt: preencherCampos loads the bound fields and internal values, then the
            // key, parcels, address and paid state are read in that order; preencherTelaEndereco
            // depends on the type and person set by preencherCampos, and dividaQuitada on
            // id_divida.
            operacao = TipoOperacao.alteracao;

            super.preencherCampos(true);
            this.id_divida = (Long) campoId_chave.getValor();
            // Keeps the loaded inscription so a later address save matches the existing
            // DIVIDA_ENDERECO row.
            inscricao = txtInscricao.getText();
            iniciarCadastro(id_divida);
            preencherTelaEndereco();
            dividaQuitada(this.id_divida);
        }
    }

    /**
     * Método que realiza o preenchimento dos campos da Aba.
     */
    private void iniciarCadastro(Long id_divida) {
        try {
            // The LEFT JOINs keep one row for a debt without parcels, so the header fields are
            // still filled; coalesce turns the missing item's flag into 0, which lets that row
            // through while parcels marked CANCELADO_DIVIDA = 1 are dropped. Ordering by PARCELA
            // gives the grid order.
            String sql = " SELECT D.ID_DIVIDA,P.ID_PESSOA, P.NOME,DI.ID_DIVIDA_ITEM, DI.PARCELA, DI.VL_PRINCIPAL, DI.DT_VENCIMENTO, \n"
                    + "DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, D.VL_TOTAL AS TOTAL, DT_NAO_EXECUTAR, MOTIVO_NAO_EXECUTAR,\n"
                    + "STATUS_EXECUCAO, D.INSCR_ANOTACOES, D.N_CALCULAR, DI.NOSSO_NUMERO, P.CPF_CNPJ \n"
                    + "FROM DIVIDA D \n"
                    + "LEFT JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA \n"
                    + "LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                    + "WHERE D.ID_DIVIDA = " + id_divida + "\n"
                    + "AND coalesce(DI.CANCELADO_DIVIDA, 0) = 0\n"
                    + "ORDER BY DI.PARCELA";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);

            while (qry.next()) {
                // A null item id means the debt has no parcels: no grid row is added, but the
                // header fields below are still set from the row.
                if (qry.getObject("ID_DIVIDA_ITEM") != null) {
                    linhaEdicao = eddyModel.addRow();
                    // The pattern 000000 pads the item id to six digits, for example 42 becomes
                    // 000042; removeItem and the split button parse it back with Integer.parseInt,
                    // giving 42 again.
                    linhaEdicao.setCellData(0, Util.formatarDecimal("000000", qry.getInt("ID_DIVIDA_ITEM")));
                    // Cells 0 to 8 follow the column order built in iniciarTabela: code, parcel,
                    // due date, principal, correction, fine, interest, total and our number.
                    linhaEdicao.setCellData(1, Util.formatarDecimal("00", qry.getInt("PARCELA")));
                    linhaEdicao.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                    linhaEdicao.setCellData(3, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_PRINCIPAL")));
                    linhaEdicao.setCellData(4, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_CORRECAO")));
                    linhaEdicao.setCellData(5, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_MULTA")));
                    linhaEdicao.setCellData(6, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_JUROS")));
                    linhaEdicao.setCellData(7, Util.formatarDecimal("###,###,##0.00", qry.getDouble("VL_TOTAL")));
                    linhaEdicao.setCellData(8, qry.getString("NOSSO_NUMERO"));
                    // N_CALCULAR belongs to the header, so every parcel row sets the checkbox to
                    // the same state.
                    if (qry.getInt("N_CALCULAR") == 1) {
                        ckNaoCalcular.setSelected(true);
                    } else {
                        ckNaoCalcular.setSelected(false);
                    }
                }
                // Header values repeat on every joined row; each row overwrites them with the same
                // data, and a debt without parcels still sets them once.
                txtIdDivida.setText(Util.formatarDecimal("000000", qry.getLong("ID_DIVIDA")));
                txtPessoa.setText(qry.getString("NOME"));
                txtId_pessoa.setText(qry.getInt("ID_PESSOA") + "");
                id_pessoa = qry.getInt("ID_PESSOA");
                txtVlTotal.setText(Util.formatarDecimal("###,###,##0.00", qry.getDouble("TOTAL")));
                txtAnotacoes.setText(qry.getString("INSCR_ANOTACOES"));
                txtCpfCnpj.setText(qry.getString("CPF_CNPJ"));
            }
            // Closing the statement also closes its result set under JDBC.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any failure is reported, and rows added before it stay in the grid.
            Util.erro("Falha ao preencher campos.", e);
        }
    }

    /**
     * Builds the screen: a top strip, the bottom buttons and a tab pane whose tab order sets the
     * indices the event methods test (0 Inscrição with header and grid, 1 Endereço, 2 Anotações).
     * Each listener only forwards to a named handler method further down.
     */
    private void initComponents() {

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        ckbQuitado = new JCheckBox();
        tbdDivida = new JTabbedPane();
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        txtDtPrescricao = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        jScrollPane2 = new JScrollPane();
        tblDivida = new JTable();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        txtLivro = new JTextField();
        jLabel26 = new JLabel();
        txtInscricao = new JTextField();
        jLabel7 = new JLabel();
        txtPagina = new JTextField();
        txtExercicio = new JTextField();
        jLabel14 = new JLabel();
        txtVlTotal = new JTextField();
        txtDtDivida = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jLabel15 = new JLabel();
        txtIdDivida = new JTextField();
        btnDesmembrar = new JButton();
        txtId_pessoa = new JTextField();
        txtPessoa = new JTextField();
        ckNaoCalcular = new JCheckBox();
        jLabel8 = new JLabel();
        txtCpfCnpj = new JTextField();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        pnlImovel = new JPanel();
        jLabel29 = new JLabel();
        jLabel104 = new JLabel();
        jLabel40 = new JLabel();
        txtCep = new EddyFormattedTextField();
        jLabel106 = new JLabel();
        jLabel107 = new JLabel();
        jLabel108 = new JLabel();
        txtNumero = new JTextField();
        jLabel41 = new JLabel();
        lbFileChooser7 = new EddyLinkLabel();
        jLabel114 = new JLabel();
        txtQuadra = new JTextField();
        jLabel115 = new JLabel();
        txtLote = new JTextField();
        lbFileChooser12 = new EddyLinkLabel();
        txtUF = new JComboBox();
        txtLogradouro = new JTextField();
        lbFileChooser6 = new EddyLinkLabel();
        txtCidade = new JTextField();
        txtBairro = new JTextField();
        txtComplemento = new JTextField();
        jLabel32 = new JLabel();
        pnlCobra = new JPanel();
        jLabel30 = new JLabel();
        txtUFEntr = new JComboBox();
        jLabel42 = new JLabel();
        lbFileChooser8 = new EddyLinkLabel();
        jLabel110 = new JLabel();
        jLabel43 = new JLabel();
        jLabel111 = new JLabel();
        txtComplementoEntr = new JTextField();
        lbFileChooser9 = new EddyLinkLabel();
        jLabel112 = new JLabel();
        lbFileChooser10 = new EddyLinkLabel();
        jLabel113 = new JLabel();
        txtCepEntr = new EddyFormattedTextField();
        txtNumeroEntr = new JTextField();
        txtCidadeEntr = new JTextField();
        txtLogradouroEntr = new JTextField();
        txtBairroEntr = new JTextField();
        jLabel33 = new JLabel();
        ckRepetir = new JCheckBox();
        jPanel4 = new JPanel();
        jScrollPane3 = new JScrollPane();
        txtAnotacoes = new JTextArea();
        jLabel44 = new JLabel();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        // The three bottom buttons call eventoF3, eventoF4 and eventoF5, so a click and the
        // matching function key share one path.
        btnSalvarFechar.setBackground(new Color(245, 240, 240));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(245, 240, 240));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(245, 240, 240));
        btnSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        // Display only: disabled here and set by dividaQuitada from the parcels' paid values.
        ckbQuitado.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckbQuitado.setText("Quitado");
        ckbQuitado.setEnabled(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 261, Short.MAX_VALUE)
                .add(ckbQuitado)
                .add(20, 20, 20))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarFechar)
                        .add(btnSalvarNovo)
                        .add(btnCancelar))
                    .add(ckbQuitado))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.PAGE_END);

        tbdDivida.setBackground(new Color(255, 255, 255));
        tbdDivida.setFont(new Font("Dialog", Font.PLAIN, 11));

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel5.setText("Exercício:");

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Tipo de Dívida:");

        // Items are added by preencherComboDividaTipo; each is a Valor whose value is ID_TIPO and
        // whose alias is the description.
        txtTipoDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("id_tipo");
        txtTipoDivida.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        jLabel10.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel10.setText("Livro:");

        jLabel11.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel11.setText("Página:");

        jLabel12.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel12.setText("Dt. Prescrição:");

        // Masked date; salvarRegistro removes '/' and spaces from the text to tell an untouched
        // mask from a real date and writes null in the former case.
        txtDtPrescricao.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtDtPrescricao.setMask("##/##/####");
        txtDtPrescricao.setName("dt_prescricao");
        txtDtPrescricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtPrescricaoKeyPressed(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel13.setText("Observação:");

        txtObservacao.setColumns(20);
        txtObservacao.setRows(5);
        txtObservacao.setName("obs");
        jScrollPane1.setViewportView(txtObservacao);

        // Placeholder model with no columns; iniciarTabela installs eddyModel in its place.
        tblDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        tblDivida.setModel(new DefaultTableModel(new Object[0][], new String[0]));
        jScrollPane2.setViewportView(tblDivida);

        // Grid action labels: each click calls the function-key method of the same number (F7
        // insert, F8 alter, F9 save, F10 cancel, F11 remove), and those reach modeloTeclas while
        // tab 0 is selected.
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
        lblInserir.setText("Inserir - F7");
        lblInserir.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblInserir.setName("");
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar - F8");
        lblAlterar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setText("Salvar - F9");
        lblSalvar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setText("Cancelar - F10");
        lblCancelar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemover.setText("Remover - F11");
        lblRemover.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        lblRemover.setName("");
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        txtLivro.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtLivro.setName("livro");

        jLabel26.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel26.setText("Pessoa:");

        // Enter or Right arrow here runs the inscription check and the address fill in
        // txtInscricaoKeyPressed.
        txtInscricao.setFont(new Font("Dialog", Font.BOLD, 11));
        txtInscricao.setName("inscricao");
        txtInscricao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtInscricaoActionPerformed(evt);
            }
        });
        txtInscricao.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        txtInscricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel7.setText("Inscrição:");

        txtPagina.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtPagina.setName("pagina");

        txtExercicio.setName("id_exercicio");

        jLabel14.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel14.setText("Valor Total:");

        // Read-only total, filled by iniciarCadastro from DIVIDA.VL_TOTAL and recomputed from the
        // grid by atualizaValorTotalDivida.
        txtVlTotal.setEditable(false);
        txtVlTotal.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtVlTotal.setName("");

        txtDtDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("dt_divida");

        jLabel9.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel9.setText("Data Insc.:");

        jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel15.setText("Nº Dívida");

        // Read-only; shows the six-digit padded debt key set by iniciarCadastro.
        txtIdDivida.setEditable(false);
        txtIdDivida.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtIdDivida.setName("");

        btnDesmembrar.setBackground(new Color(245, 240, 240));
        btnDesmembrar.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        btnDesmembrar.setMnemonic('C');
        btnDesmembrar.setText("Desmembrar");
        // Starts the split of this debt into two, using the rows selected in the grid.
        btnDesmembrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDesmembrarActionPerformed(evt);
            }
        });

        // Read-only person id, filled by iniciarCadastro or the person search callback.
        txtId_pessoa.setEditable(false);
        txtId_pessoa.setFont(new Font("Dialog", Font.BOLD, 11));
        txtId_pessoa.setForeground(Color.red);
        txtId_pessoa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtId_pessoaActionPerformed(evt);
            }
        });

        txtPessoa.setFont(new Font("Dialog", Font.BOLD, 11));
        txtPessoa.setForeground(Color.red);
        // Enter in the person field opens the person search; ID_PESSOA changes only through that
        // search's callback, so typing a name alone leaves the bound person as it was.
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        // Its state is written to DIVIDA.N_CALCULAR by naoCalcularValores on each save and loaded
        // by iniciarCadastro.
        ckNaoCalcular.setFont(new Font("Dialog", Font.PLAIN, 11));
        ckNaoCalcular.setText("Não Calcular Valores");
        ckNaoCalcular.setName("");

        jLabel8.setFont(new Font("Bitstream Vera Sans", Font.PLAIN, 11));
        jLabel8.setText("CPF/CNPJ:");

        txtCpfCnpj.setEditable(false);
        txtCpfCnpj.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCpfCnpj.setName("");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(ckNaoCalcular)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(btnDesmembrar))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel10)
                            .add(jLabel15)
                            .add(jLabel13)
                            .add(jLabel7)
                            .add(jLabel26))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jScrollPane1)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(txtId_pessoa, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtPessoa))
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(GroupLayout.LEADING, txtInscricao)
                                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                        .add(txtLivro, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel11)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtPagina, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtIdDivida, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel6)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtTipoDivida, 0, 1, Short.MAX_VALUE)
                                        .add(42, 42, 42)
                                        .add(jLabel9)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(jLabel8)
                                                .add(19, 19, 19)
                                                .add(txtCpfCnpj, GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(jLabel12)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
                                                .add(30, 30, 30)
                                                .add(jLabel14)))
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                            .add(pnlCentroLayout.createSequentialGroup()
                                                .add(39, 39, 39)
                                                .add(jLabel5)
                                                .add(18, 18, 18)
                                                .add(txtExercicio)))))))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(jLabel15)
                    .add(txtIdDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtId_pessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jLabel5)
                    .add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLivro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(jLabel11)
                    .add(txtPagina, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14))
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel13))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(4, 4, 4)
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnDesmembrar)
                    .add(ckNaoCalcular))
                .addContainerGap())
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // First tab, index 0; the event methods treat this index as the grid context.
        tbdDivida.addTab("Inscrição", jPanel1);

        jPanel3.setBackground(new Color(254, 254, 254));

        pnlImovel.setBackground(new Color(254, 254, 254));
        pnlImovel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pnlImovel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                pnlImovelMousePressed(evt);
            }
        });
        pnlImovel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                pnlImovelFocusGained(evt);
            }
        });

        jLabel29.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel29.setText("UF:");

        jLabel104.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel104.setText("CEP:");

        jLabel40.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel40.setText("Cidade: ");

        // CEP mask; salvaEndereco and salvaRequerente remove '.' and '-' before storing.
        txtCep.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCep.setMask("##.###-###");
        txtCep.setName("");
        txtCep.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCepKeyPressed(evt);
            }
        });

        jLabel106.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel106.setText("Compl.:");

        jLabel107.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel107.setText("Logradouro: ");

        jLabel108.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel108.setText("N.º");

        txtNumero.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtNumero.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtNumeroFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtNumeroFocusLost(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jLabel41.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel41.setText("Bairro: ");

        // Lookup labels on the property panel are F12 city, F6 street and F7 district; a click or
        // a key press on an enabled label calls the method of the same number, which opens the
        // dialog when tab 1 is selected.
        lbFileChooser7.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser7.setText("F7");
        lbFileChooser7.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser7.setName("");
        lbFileChooser7.setOpaque(false);
        lbFileChooser7.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser7MouseClicked(evt);
            }
        });
        lbFileChooser7.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser7KeyPressed(evt);
            }
        });

        jLabel114.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel114.setText("Quadra:");

        txtQuadra.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtQuadra.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtQuadraFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtQuadraFocusLost(evt);
            }
        });
        txtQuadra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtQuadraKeyPressed(evt);
            }
        });

        jLabel115.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel115.setText("Lote:");

        txtLote.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtLote.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtLoteFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtLoteFocusLost(evt);
            }
        });
        txtLote.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLoteKeyPressed(evt);
            }
        });

        lbFileChooser12.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser12.setText("F12");
        lbFileChooser12.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser12.setName("");
        lbFileChooser12.setOpaque(false);
        lbFileChooser12.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser12MouseClicked(evt);
            }
        });
        lbFileChooser12.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser12KeyPressed(evt);
            }
        });

        // A state change refills this combo's city list through txtUFActionPerformed.
        txtUF.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtUF.setForeground(new Color(0, 0, 102));
        txtUF.setName("");
        txtUF.setOpaque(false);
        txtUF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtUFActionPerformed(evt);
            }
        });
        txtUF.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtUFFocusGained(evt);
            }
        });
        txtUF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtUFKeyPressed(evt);
            }
        });

        txtLogradouro.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtLogradouro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLogradouroKeyPressed(evt);
            }
        });

        lbFileChooser6.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser6.setText("F6");
        lbFileChooser6.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser6.setName("");
        lbFileChooser6.setOpaque(false);
        lbFileChooser6.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser6MouseClicked(evt);
            }
        });
        lbFileChooser6.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser6KeyPressed(evt);
            }
        });

        txtCidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCidade.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCidadeKeyPressed(evt);
            }
        });

        txtBairro.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBairro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBairroKeyPressed(evt);
            }
        });

        txtComplemento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtComplementoActionPerformed(evt);
            }
        });

        GroupLayout pnlImovelLayout = new GroupLayout(pnlImovel);
        pnlImovel.setLayout(pnlImovelLayout);
        pnlImovelLayout.setHorizontalGroup(
            pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlImovelLayout.createSequentialGroup()
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlImovelLayout.createSequentialGroup()
                        .add(58, 58, 58)
                        .add(jLabel29)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtUF, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2)
                        .add(jLabel40)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCidade, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlImovelLayout.createSequentialGroup()
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, pnlImovelLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel107)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtLogradouro, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, pnlImovelLayout.createSequentialGroup()
                                .add(33, 33, 33)
                                .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, jLabel114)
                                    .add(GroupLayout.TRAILING, jLabel41))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlImovelLayout.createSequentialGroup()
                                        .add(txtQuadra, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel115)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtLote, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(jLabel106)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtComplemento, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE))
                                    .add(txtBairro, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE))))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlImovelLayout.createSequentialGroup()
                                .add(lbFileChooser7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel104))
                            .add(pnlImovelLayout.createSequentialGroup()
                                .add(lbFileChooser6, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabel108, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtCep, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtNumero, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE))
                        .add(42, 42, 42)))
                .add(0, 0, 0))
        );
        pnlImovelLayout.setVerticalGroup(
            pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlImovelLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel29)
                        .add(jLabel40)
                        .add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .add(txtUF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .add(txtCidade, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlImovelLayout.createSequentialGroup()
                        .add(16, 16, 16)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel107)
                            .add(jLabel108)))
                    .add(pnlImovelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtNumero, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(lbFileChooser6, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel41)
                    .add(txtCep, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel104)
                    .add(txtBairro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lbFileChooser7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE, false)
                    .add(jLabel114)
                    .add(txtQuadra, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel115)
                    .add(txtLote, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel106)
                    .add(txtComplemento, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jLabel32.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel32.setForeground(new Color(0, 0, 102));
        jLabel32.setText(" ENDEREÇO");

        pnlCobra.setBackground(new Color(255, 255, 255));
        pnlCobra.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel30.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel30.setText("UF:");

        txtUFEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtUFEntr.setForeground(new Color(0, 0, 102));
        txtUFEntr.setName("");
        txtUFEntr.setOpaque(false);
        txtUFEntr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtUFEntrActionPerformed(evt);
            }
        });
        txtUFEntr.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtUFEntrFocusGained(evt);
            }
        });
        txtUFEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtUFEntrKeyPressed(evt);
            }
        });

        jLabel42.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel42.setText("Cidade: ");

        // Delivery lookup labels are F8 city, F9 street and F10 district; they go through the same
        // eventoF methods that act on the grid when tab 0 is selected.
        lbFileChooser8.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser8.setText("F8");
        lbFileChooser8.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser8.setName("");
        lbFileChooser8.setOpaque(false);
        lbFileChooser8.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser8MouseClicked(evt);
            }
        });
        lbFileChooser8.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser8KeyPressed(evt);
            }
        });

        jLabel110.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel110.setText("Logradouro: ");

        jLabel43.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel43.setText("Bairro: ");

        jLabel111.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel111.setText("Compl.:");

        txtComplementoEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtComplementoEntr.setName("");
        txtComplementoEntr.setPreferredSize(new Dimension(67, 21));
        txtComplementoEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtComplementoEntrKeyPressed(evt);
            }
        });

        lbFileChooser9.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser9.setText("F9");
        lbFileChooser9.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser9.setName("");
        lbFileChooser9.setOpaque(false);
        lbFileChooser9.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser9MouseClicked(evt);
            }
        });
        lbFileChooser9.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser9KeyPressed(evt);
            }
        });

        jLabel112.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel112.setText("N.º");

        lbFileChooser10.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lbFileChooser10.setText("F10");
        lbFileChooser10.setFont(new Font("Dialog", Font.BOLD, 11));
        lbFileChooser10.setName("");
        lbFileChooser10.setOpaque(false);
        lbFileChooser10.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser10MouseClicked(evt);
            }
        });
        lbFileChooser10.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lbFileChooser10KeyPressed(evt);
            }
        });

        jLabel113.setFont(new Font("Dialog", Font.PLAIN, 10));
        jLabel113.setText("CEP:");

        txtCepEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCepEntr.setMask("##.###-###");
        txtCepEntr.setName("");
        txtCepEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCepEntrKeyPressed(evt);
            }
        });

        txtNumeroEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtNumeroEntr.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtNumeroEntrFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                txtNumeroEntrFocusLost(evt);
            }
        });
        txtNumeroEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroEntrKeyPressed(evt);
            }
        });

        txtCidadeEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCidadeEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCidadeEntrKeyPressed(evt);
            }
        });

        txtLogradouroEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtLogradouroEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtLogradouroEntrKeyPressed(evt);
            }
        });

        txtBairroEntr.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBairroEntr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBairroEntrKeyPressed(evt);
            }
        });

        GroupLayout pnlCobraLayout = new GroupLayout(pnlCobra);
        pnlCobra.setLayout(pnlCobraLayout);
        pnlCobraLayout.setHorizontalGroup(
            pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCobraLayout.createSequentialGroup()
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCobraLayout.createSequentialGroup()
                        .add(52, 52, 52)
                        .add(jLabel30))
                    .add(pnlCobraLayout.createSequentialGroup()
                        .add(37, 37, 37)
                        .add(pnlCobraLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel43)
                            .add(jLabel113)))
                    .add(pnlCobraLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel110)))
                .add(10, 10, 10)
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCobraLayout.createSequentialGroup()
                        .add(txtUFEntr, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                        .add(12, 12, 12)
                        .add(jLabel42)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtCidadeEntr, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbFileChooser8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCobraLayout.createSequentialGroup()
                        .add(txtCepEntr, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel111)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtComplementoEntr, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, pnlCobraLayout.createSequentialGroup()
                        .add(pnlCobraLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(txtBairroEntr, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
                            .add(txtLogradouroEntr, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCobraLayout.createSequentialGroup()
                                .add(lbFileChooser9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel112)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtNumeroEntr, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                            .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        pnlCobraLayout.setVerticalGroup(
            pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCobraLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel42)
                    .add(lbFileChooser8, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30)
                    .add(txtUFEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtCidadeEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel110)
                    .add(jLabel112)
                    .add(lbFileChooser9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumeroEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(txtLogradouroEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel43)
                    .add(txtBairroEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(lbFileChooser10, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCepEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel113)
                    .add(jLabel111)
                    .add(txtComplementoEntr, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel33.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel33.setForeground(new Color(0, 0, 102));
        jLabel33.setText(" ENDEREÇO PARA ENTREGA");

        ckRepetir.setBackground(new Color(255, 255, 255));
        ckRepetir.setFont(new Font("Dialog", Font.BOLD, 11));
        ckRepetir.setText("Repetir endereço do imóvel para endereço de entrega");
        // The copy of the property address into the delivery fields runs on each mouse click,
        // whether the box ends up checked or unchecked.
        ckRepetir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ckRepetirMouseClicked(evt);
            }
        });
        ckRepetir.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                ckRepetirItemStateChanged(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jLabel32)
                    .add(GroupLayout.LEADING, pnlCobra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jLabel33)
                    .add(GroupLayout.LEADING, ckRepetir))
                .addContainerGap())
            .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlImovel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel32)
                .add(162, 162, 162)
                .add(ckRepetir)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel33)
                .add(18, 18, 18)
                .add(pnlCobra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(170, 170, 170))
            .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                    .add(36, 36, 36)
                    .add(pnlImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(238, Short.MAX_VALUE)))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Second tab, index 1: the address lookups run while it is selected, and salvarRegistro
        // adds a requester row when the save starts with this tab showing.
        tbdDivida.addTab("Endereço", jPanel2);

        jPanel4.setBackground(new Color(255, 255, 255));

        txtAnotacoes.setColumns(20);
        txtAnotacoes.setRows(5);
        jScrollPane3.setViewportView(txtAnotacoes);

        jLabel44.setFont(new Font("Bitstream Vera Sans", Font.BOLD, 11));
        jLabel44.setForeground(new Color(0, 0, 102));
        jLabel44.setText("Digite as anotações que deseja sobre a inscrição referente a dívida:");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 768, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(jLabel44)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel44)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 491, Short.MAX_VALUE)
                .add(38, 38, 38))
        );

        // Third tab, index 2; its text is written to INSCR_ANOTACOES by atualizarAnotacoes on each
        // save.
        tbdDivida.addTab("Anotações", jPanel4);

        add(tbdDivida, BorderLayout.CENTER);
    }

    /**
     * Save and start a new debt; the form is cleared only when the header save commits.
     */
    protected void eventoF3() {
        salvarRegistro(true, false);
    }

    protected void eventoF4() {
        // setStatusTabela enables lblSalvar in the insert and alter states and disables it in
        // navigation, so while a parcel edit is open the form refuses to save and close and asks
        // for F9 first.
        if (lblSalvar.isEnabled()) {
            Util.mensagemAlerta("Dívida não salva. Clique no botão 'Salvar - F9'");
        } else {
            salvarRegistro(false, true);
        }
    }

    @Override
    protected void eventoF5() {
        // Closes without saving; cancelar goes through fechar, which also runs the callback.
        cancelar();
    }

    protected void eventoF12() {
        // A state must be selected because the city search is filtered by it. On tab 0 this key
        // opens the selected grid row for alteration instead of searching.
        if (txtUF.getSelectedIndex() > -1) {
            if (tbdDivida.getSelectedIndex() == 0) {
                modeloTeclas.invocarAlterar();
            } else if (tbdDivida.getSelectedIndex() == 1) {
                // All combo.IptuOn flags are switched off while the dialog is open and set back on
                // after it returns; the street and district searches do the same with entries 2
                // and 3.
                for (int i = 0; i < combo.IptuOn.length; i++) {
                    combo.IptuOn[i] = false;
                }
                // Preenche campo Cidade do Endereço do Imóvel
                DlgBuscaCidade dlg = new DlgBuscaCidade((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {

                    public void acao(DlgBuscaCidade.Cidade c) {
                        // A null result clears the state and the city text but leaves id_cidade as
                        // it was.
                        if (c == null) {
                            txtUF.setSelectedIndex(-1);
                            txtCidade.setText("");
                        } else {
                            txtCidade.setText(c.getNome());
                            id_cidade = c.getId_cidade();
                        }
                        txtLogradouro.requestFocus();
                    }
                }, "C.UF =" + Util.quotarStr(((Valor) txtUF.getSelectedItem()).getValor()), "Busca de Cidades");
                // The search starts from the city text already typed; the filter built above
                // limits it to the selected state.
                dlg.buscar(txtCidade.getText());

                for (int i = 0; i < combo.IptuOn.length; i++) {
                    combo.IptuOn[i] = true;
                }
            }
        } else {
            Util.mensagemAlerta("Por favor selecione um Estado!");
            txtUF.requestFocus();
        }
    }

    protected void eventoF6() {
        // Street search for the property address, filtered by id_cidade; with no city chosen it
        // warns and focuses the city field, and on tab 0 with a city set it opens nothing.
        if (id_cidade > 0) {

            if (tbdDivida.getSelectedIndex() == 1) {
                combo.IptuOn[2] = false;
                combo.IptuOn[3] = false;

                // Preenche campo Logradouro do Endereço do Imóvel
                DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

                    public void acao(DlgBuscaLogradouro.Logradouro l) {
                        // A cancelled search (null) changes nothing; a pick stores the street id
                        // later written into DIVIDA_ENDERECO and moves focus to the number field.
                        if (l != null) {
                            txtLogradouro.setText(l.getNome());
                            id_logradouro = l.getId_Logradouro();
                            txtNumero.requestFocus();
                        }
                    }
                }, "c.id_cidade=" + id_cidade, "Busca de Logradouros");
                dlg.buscar(txtLogradouro.getText());

                combo.IptuOn[2] = true;
                combo.IptuOn[3] = true;
            }
        } else {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidade.requestFocus();
        }
    }

    protected void eventoF7() {
        // Two uses: on tab 0 it adds a new parcel row and focuses the grid; on tab 1 it opens the
        // district search for the property address, filtered by the current id_cidade.
        if (tbdDivida.getSelectedIndex() == 0) {
            modeloTeclas.invocarInserir();
            tblDivida.requestFocus();
        } else if (tbdDivida.getSelectedIndex() == 1) {
            combo.IptuOn[2] = false;
            combo.IptuOn[3] = false;

            // Preenche campo Bairro do Endereço do Imóvel
            DlgBuscaBairro dlg = new DlgBuscaBairro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaBairro.Callback() {

                public void acao(DlgBuscaBairro.Bairro b) {
                    // A pick stores the district id and moves focus to the CEP field; a null
                    // result changes nothing.
                    if (b != null) {
                        txtBairro.setText(b.getNome());
                        id_bairro = b.getId_bairro();
                        txtCep.requestFocus();
                    }
                }
            }, "b.id_cidade=" + id_cidade, "Busca de Bairros");
            dlg.buscar(txtBairro.getText());

            combo.IptuOn[2] = true;
            combo.IptuOn[3] = true;
        }
    }

    protected void eventoF8() {
        // Requires id_cidade_c to be positive before either branch, including the tab-0
        // alteration. On tab 1 it opens the delivery city search filtered by the delivery state.
        if (id_cidade_c > 0) {
            if (tbdDivida.getSelectedIndex() == 0) {
                modeloTeclas.invocarAlterar();
            } else if (tbdDivida.getSelectedIndex() == 1) {
                for (int i = 0; i < comboEntr.IptuOn.length; i++) {
                    comboEntr.IptuOn[i] = false;
                }
                // Preenche campo Cidade do Endereço de Cobrança
                DlgBuscaCidade dlg = new DlgBuscaCidade((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {

                    public void acao(DlgBuscaCidade.Cidade c) {
                        // A null result clears the delivery state and city text; id_cidade_c keeps
                        // its value.
                        if (c == null) {
                            txtUFEntr.setSelectedIndex(-1);
                            txtCidadeEntr.setText("");
                        } else {
                            txtCidadeEntr.setText(c.getNome());
                            id_cidade_c = c.getId_cidade();
                        }
                        txtLogradouroEntr.requestFocus();
                    }
                }, "C.UF =" + Util.quotarStr(((Valor) txtUFEntr.getSelectedItem()).getValor()), "Busca de Cidades");
                dlg.buscar(txtCidadeEntr.getText());

                for (int i = 0; i < comboEntr.IptuOn.length; i++) {
                    comboEntr.IptuOn[i] = true;
                }
            }
        } else {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidadeEntr.requestFocus();
        }
    }

    @Override
    protected void eventoF9() {
        // On tab 0 it saves the row being edited through saveItem; on tab 1 it searches delivery
        // streets in id_cidade_c. Both need id_cidade_c positive, which a new form has from the
        // default city.
        if (id_cidade_c > 0) {
            if (tbdDivida.getSelectedIndex() == 0) {
                modeloTeclas.invocarSalvar();
            } else if (tbdDivida.getSelectedIndex() == 1) {
                comboEntr.IptuOn[2] = false;
                comboEntr.IptuOn[3] = false;

                // Preenche campo Logradouro do Endereço de Cobrança
                DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

                    public void acao(DlgBuscaLogradouro.Logradouro l) {
                        if (l != null) {
                            txtLogradouroEntr.setText(l.getNome());
                            id_logradouro_c = l.getId_Logradouro();
                            txtNumeroEntr.requestFocus();
                        }
                    }
                }, "c.id_cidade=" + id_cidade_c, "Busca de Logradouros");
                dlg.buscar(txtLogradouroEntr.getText());

                comboEntr.IptuOn[2] = true;
                comboEntr.IptuOn[3] = true;
            }
        } else {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidadeEntr.requestFocus();
        }
    }

    protected void eventoF10() {
        // On tab 0 it cancels the open row edit; on tab 1 it opens the delivery district search in
        // id_cidade_c. Both need id_cidade_c positive.
        if (id_cidade_c > 0) {
            if (tbdDivida.getSelectedIndex() == 0) {
                modeloTeclas.invocarCancelar();
            } else if (tbdDivida.getSelectedIndex() == 1) {
                comboEntr.IptuOn[2] = false;
                comboEntr.IptuOn[3] = false;

                // Preenche campo Bairro do Endereço de Cobrança
                DlgBuscaBairro dlg = new DlgBuscaBairro((Window) getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaBairro.Callback() {

                    public void acao(DlgBuscaBairro.Bairro b) {
                        if (b != null) {
                            txtBairroEntr.setText(b.getNome());
                            id_bairro_c = b.getId_bairro();
                            txtCepEntr.requestFocus();
                        }
                    }
                }, "b.id_cidade=" + id_cidade_c, "Busca de Bairros");
                dlg.buscar(txtBairroEntr.getText());

                comboEntr.IptuOn[2] = true;
                comboEntr.IptuOn[3] = true;
            }
        } else {
            Util.mensagemAlerta("Por favor escolha uma cidade!");
            txtCidadeEntr.requestFocus();
        }
    }

    /**
     * Método que cancela a edição da dívida.
     */
    private void cancelar() {
        // No rollback is issued here; the form closes through fechar, which also triggers the
        // callback.
        fechar();
    }

    /**
     * Método que preenche o combo tipo de dívida.
     */
    private void preencherComboDividaTipo() {
        try {
            // Items are sorted by description (column 2); each Valor keeps ID_TIPO as value, read
            // by the SQL builders, and DESCRICAO as alias, compared by verificaInscricao.
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);

            while (qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtTipoDivida.addItem(v);
            }
            qry.getStatement().close();
            // Starts with no selection, so a new debt must have its type picked before
            // permitirSalvar or txtInscricaoKeyPressed let it go on.
            txtTipoDivida.setSelectedIndex(-1);

        } catch (Exception e) {
            Util.erro("Falha ao preencher tipo de dívida.", e);
        }
    }

    /**
     * Método responsável por salvar a dívida existente ou criar uma nova.
     *
     * @param inserirNovo
     * @param fechar
     */
    public void salvarRegistro(boolean inserirNovo, boolean fechar) {

        // salvo turns true after the header commit and by itself decides whether the form resets
        // or closes at the end.
        boolean salvo = false;
        if (permitirSalvar()) {
            int registrosAfetados = 0;

            try {
                switch (this.operacao) {
                    case insercao:
                        // The new key is the current maximum plus one, for example a highest id of
                        // 57 gives 58; it goes both to id_divida and to the key field before
                        // gerarSqlInsercao builds the INSERT from the bound fields.
                        String sql_ultimo = "SELECT MAX(ID_DIVIDA) AS ULTIMO FROM DIVIDA";
                        EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                        qry.next();
                        int ultimo = qry.getInt("ULTIMO") + 1;
                        this.id_divida = (long) ultimo;
                        campoId_chave.setValor(ultimo);

                        String sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                        break;

                    case alteracao:

                        // Exercise, book and page are parameters 1 to 3 so they can be set as
                        // integers or NULL; the other columns are written into the statement text.
                        sql = " UPDATE DIVIDA "
                                + "SET ID_PESSOA = " + (Integer) campoId_pessoa.getValor() + ", "
                                + " ID_EXERCICIO = ?, "
                                + " ID_TIPO = " + ((Valor) txtTipoDivida.getSelectedItem()).getValor() + ", "
                                + " OBS = " + Util.quotarStr(txtObservacao.getText()) + ", "
                                + " LIVRO = ?, "
                                + " PAGINA = ?, "
                                + " DT_PRESCRICAO = " + (Util.desmascarar("/ ", txtDtPrescricao.getText()).equals("") ? null
                                                : Util.parseSqlDate(txtDtPrescricao.getText())) + ", "
                                + " DT_DIVIDA = " + (Util.desmascarar("/ ", txtDtDivida.getText()).equals("") ? null
                                                : Util.parseSqlDate(txtDtDivida.getText())) + ", "
                                + " INSCRICAO = " + Util.quotarStr(txtInscricao.getText())
                                + " WHERE ID_DIVIDA = " + this.id_divida;

                        PreparedStatement stmt = getTransacao().prepareStatement(sql);
                        // The exercise must parse as an integer; a non-numeric value throws
                        // NumberFormatException, which the catch below turns into a rollback and
                        // an error message.
                        stmt.setInt(1, Integer.parseInt(txtExercicio.getText().trim()));
                        definirInteiroOuNulo(stmt, 2, txtLivro.getText());
                        definirInteiroOuNulo(stmt, 3, txtPagina.getText());
                        registrosAfetados = stmt.executeUpdate();
                        stmt.close();
                }

                // Exactly one row must change: 0 raises an error, 1 commits and marks the save,
                // more than one rolls back before raising.
                if (registrosAfetados == 0) {
                    throw new Exception("O registro não foi salvo.");
                } else if (registrosAfetados == 1) {
                    getTransacao().commit();
                    salvo = true;

                    // After the first insert, later saves on the same form update that row instead
                    // of inserting again.
                    if (this.operacao == TipoOperacao.insercao) {
                        this.operacao = TipoOperacao.alteracao;
                    }

                } else if (registrosAfetados > 1) {
                    getTransacao().rollback();
                    throw new Exception("Múltiplos registros afetados.");
                }

            } catch (Exception e) {
                // A failure while rolling back is ignored so the original error is the one shown.
                try {
                    getTransacao().rollback();
                } catch (Exception e1) {
                }
                Util.erro("Falha ao salvar registro.", e);
            }
            // Address, notes and the no-calculation flag run after the header try block whenever
            // permitirSalvar passed, whether or not the header save succeeded, and each commits on
            // its own.
            salvaEndereco();
            atualizarAnotacoes();
            naoCalcularValores();
            // A requester row is added when the save is started with the Endereço tab showing.
            if (tbdDivida.getSelectedIndex() == 1) {
                salvaRequerente();
            }
        }

        // When the header was not committed the form neither resets nor closes, so the user can
        // correct and retry.
        if (!salvo) {
            return;
        }

        if (inserirNovo) {
            novoRegistro();
        } else {
            if (fechar) {
                fechar();
            }
        }

    }

    /**
     * Define um parâmetro inteiro, ou nulo quando o texto estiver vazio.
     */
    private static void definirInteiroOuNulo(PreparedStatement ps, int indice, String texto) throws java.sql.SQLException {
        // Only an empty string becomes NULL; text of spaces passes this test and then fails after
        // trim with NumberFormatException, while ' 12 ' is trimmed and stored as 12.
        if (texto.length() == 0) {
            ps.setNull(indice, Types.INTEGER);
        } else {
            ps.setInt(indice, Integer.parseInt(texto.trim()));
        }
    }

    /**
     * Método que grava um requerente da dívida com o endereço do imóvel.
     */
    private void salvaRequerente() {
        // Reuses the address validation. The requester id is MAX+1 from novoIdRequerente, and the
        // house number is the single parameter, so it must be an integer.
        if (permitirSalvarEndereco()) {

            String sqlRequerente = " INSERT INTO DIVIDA_REQUERENTE "
                    + " (ID_REQUERENTE, ID_CIDADE, "
                    + " ID_LOGRADOURO, NUMERO, ID_BAIRRO, CEP, COMPLEMENTO, ID_PESSOA) "
                    + "VALUES (" + novoIdRequerente() + ", " + id_cidade
                    + ", " + id_logradouro + ", ?"
                    + ", " + id_bairro + ",'" + Util.desmascarar(".-", txtCep.getText().trim())
                    + "'," + Util.quotarStr(txtComplemento.getText()) + ", "
                    + (Integer) campoId_pessoa.getValor() + ")";

            try {
                // Runs and commits on acesso.getConexao(), where the other saves in this form use
                // getTransacao().
                PreparedStatement st = acesso.getConexao().prepareStatement(sqlRequerente);
                st.setInt(1, Integer.parseInt(txtNumero.getText().trim()));
                st.executeUpdate();
                acesso.getConexao().commit();
                st.close();
            } catch (Exception e) {
                e.printStackTrace();
                Util.erro("Falha ao salvar Requerente", e);
            }
        }
    }

    /**
     * Método que retorna o próximo identificador de requerente.
     *
     * @return Maior identificador existente mais um, ou 1 em caso de falha.
     */
    private Long novoIdRequerente() {
        // Maximum plus one, for example ids up to 9 give 10; any failure is printed and 1 is
        // returned.
        String sql = " SELECT MAX(ID_REQUERENTE) FROM DIVIDA_REQUERENTE";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            long novo = qry.getLong(1) + 1;
            qry.getStatement().close();
            return novo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (long) 1;
    }

    /**
     * Método que verifica inscrição já existente e seu tipo de dívida.
     *
     * @param inscricao
     *
     * @return Falso se a inscrição estiver vazia ou não for encontrada; verdadeiro nos demais casos.
     */
    private boolean verificaInscricao(String inscricao) {
        // An empty inscription returns false without a query.
        if (inscricao.equals("")) {
            return false;
        }

        String tabela = "";
        String id = "";

        // The alias of the selected type picks the table; only the IPTU case leads to a query
        // below, and every other alias, known or not, ends in return true.
        if (((Valor) txtTipoDivida.getSelectedItem()).getAlias().toString().equals("IPTU")) {
            tabela = "IPTU_IMOVEL";
            id = "ID_IPTU_IMOVEL";
        } else if (((Valor) txtTipoDivida.getSelectedItem()).getAlias().toString().equals("PELVIMEX")) {
            tabela = "DIVIDA";
            id = "ID_DIVIDA";
        } else if (((Valor) txtTipoDivida.getSelectedItem()).getAlias().toString().equals("ISSQN")) {
            tabela = "ISSQN";
            id = "ID_ISS";
        } else if (((Valor) txtTipoDivida.getSelectedItem()).getAlias().toString().equals("AGUA_ESGOTO")) {
            tabela = "AGUA_ESGOTO";
            id = "ID_AGUA";
        }

        if (tabela.equals("IPTU_IMOVEL")) {
            try {
                String sql = " SELECT " + id + " FROM " + tabela + " WHERE INSCRICAO = " + Util.quotarStr(inscricao);
                ResultSet qry = getTransacao().createStatement().executeQuery(sql);

                // Found: the IPTU id is kept in the id field and true is returned.
                if (qry.next()) {
                    this.id = qry.getInt(1);
                    qry.getStatement().close();
                    return true;
                } else {
                    qry.getStatement().close();
                    this.id = 0;
                    // Not found: the user either goes on (focus to exercise) or re-enters (focus
                    // back to inscription); false is returned in both cases.
                    if (Util.confirmado("A inscrição informada, não foi encontrada no sistema de " + ((Valor) txtTipoDivida.getSelectedItem()).getAlias().toString() + "\n"
                            + "Deseja continuar assim mesmo ?" + "\n\n")) {
                        txtExercicio.requestFocus();
                    } else {
                        txtInscricao.requestFocus();
                    }
                    return false;
                }
            } catch (Exception e) {
                Util.erro("Falha ao verificar inscrição.", e);
                // A query failure is reported and treated like a found inscription.
                return true;
            }
        }
        return true;
    }

    /**
     * Verifica se há parcelas não quitadas e marca o campo Quitado de acordo.
     *
     * @param id_divida
     */
    private void dividaQuitada(Long id_divida) {
        // Counts parcels whose paid value is below the principal; a count of zero checks Quitado.
        // For example two parcels of 100 with 100 and 40 paid give a count of 1, so the box is
        // cleared.
        String sql = " select count(2) from divida_item "
                + " where id_divida = " + id_divida + " and vl_pago < vl_principal";

        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            if (qry.getInt(1) > 0) {
                ckbQuitado.setSelected(false);
            } else {
                ckbQuitado.setSelected(true);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            Util.erro("Falha ao verificar dívida.", e);
        }
    }

    /**
     * Recalcula o valor total da dívida a partir das parcelas da tabela.
     *
     * @param id_divida
     * @param atualiza
     */
    private void atualizaValorTotalDivida(Long id_divida, boolean atualiza) {
        // Sums column 7 (Total) over every grid row, removing the '.' grouping before the
        // Brazilian-format parse; rows of 1.234,50 and 65,50 add up to 1300.0. The number of rows
        // becomes QTD_PARCELAS.
        Double somaValorTotal = 0d;
        int qtdParcelas = 0;

        for (int i = 0; i < tblDivida.getRowCount(); i++) {
            somaValorTotal += Util.parseBrStrToDouble(Util.desmascarar(".", eddyModel.getValueAt(i, 7).toString()));
            qtdParcelas++;
        }

        txtVlTotal.setText(Util.formatarDecimal("###,###,##0.00", somaValorTotal));

        // Grava o valor total e a quantidade de parcelas na dívida.
        if (atualiza) {
            // Written only when atualiza is true; the UPDATE runs on the current transaction and
            // this method issues no commit.
            Connection c = getTransacao();
            String sql = " UPDATE DIVIDA SET VL_TOTAL = " + somaValorTotal
                    + ", QTD_PARCELAS = " + qtdParcelas + " WHERE ID_DIVIDA = " + id_divida;

            try {
                Statement s = c.createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (Exception e) {
                Util.erro("Falha ao atualizar valor da dívida.", e);
            }
        }

    }

    /**
     * Método que reseta campos para uma nova dívida.
     */
    private void novoRegistro() {
        // Clears the key, internal fields, pnlCentro fields and grid, cancels any open row edit
        // and opens a new transaction, so the next save inserts a new debt.
        this.operacao = TipoOperacao.insercao;
        super.setValor(null);
        campoId_chave.setValor(null);
        campoId_pessoa.setValor(null);
        Util.limparCampos(pnlCentro);
        modeloTeclas.invocarCancelar();
        eddyModel.clearRows();
        novaTransacao();
    }

    /**
     * Fecha e chama o callback.
     */
    @Override
    public void fechar() {

        // The base class closes first; the callback runs afterwards, and is skipped when none was
        // set.
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Valida o ano da parcela da dívida com o exercício.
     *
     * @return Verdadeiro se o ano do vencimento for o do exercício.
     */
    private boolean verificaVencimento() {
        if (!Util.parseSqlDate(linhaEdicao.getCell(2).getData()).substring(1, 5).equals(txtExercicio.getText())) {
            Util.mensagemAlerta("O ano do vencimento deve ser o mesmo do exercício!");
            return false;
        }
        return true;
    }

    /**
     * Método que verifica se pode salvar ou não.
     *
     * @return Verdadeiro se os campos obrigatórios estiverem preenchidos.
     */
    private boolean permitirSalvar() {
        // Checks run in this order and stop at the first blank field with its message: type,
        // inscription, exercise, person. Only emptiness is tested, not format.
        if (txtTipoDivida.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Campo Tipo de divida em branco!");
            return false;
        }

        if (txtInscricao.getText().length() == 0) {
            Util.mensagemAlerta("Campo Inscrição em branco!");
            return false;
        }

        if (txtExercicio.getText().length() == 0) {
            Util.mensagemAlerta("Campo Exercicio em branco!");
            return false;
        }

        if (txtPessoa.getText().length() == 0) {
            Util.mensagemAlerta("Campo Pessoa em branco!");
            return false;
        }

        return true;
    }

    /**
     * Método que permite salvar o endereço da dívida.
     *
     * @return Verdadeiro se os campos de endereço estiverem preenchidos.
     */
    private boolean permitirSalvarEndereco() {
        // Every address save path calls this; a blank property or delivery field stops it with a
        // message, so a half-filled address is not written. The header checks repeat because the
        // address row is keyed by type, inscription and person.
        if (txtTipoDivida.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Campo Tipo de divida em branco!");
            return false;
        }

        if (txtInscricao.getText().length() == 0) {
            Util.mensagemAlerta("Campo Inscrição em branco!");
            return false;
        }

        if (txtPessoa.getText().length() == 0) {
            Util.mensagemAlerta("Campo Pessoa em branco!");
            return false;
        }

        if (txtUF.getSelectedItem().toString().length() == 0) {
            Util.mensagemAlerta("Campo CEP em branco!");
            return false;
        }

        if (txtCidade.getText().length() == 0) {
            Util.mensagemAlerta("Campo Cidade em branco!");
            return false;
        }

        if (txtLogradouro.getText().length() == 0) {
            Util.mensagemAlerta("Campo logradouro em branco!");
            return false;
        }

        if (txtBairro.getText().length() == 0) {
            Util.mensagemAlerta("Campo bairro em branco!");
            return false;
        }

        if (txtNumero.getText().length() == 0) {
            Util.mensagemAlerta("Campo número em branco!!");
            return false;
        }

        if (txtCidadeEntr.getText().length() == 0) {
            Util.mensagemAlerta("Campo Cidade de cobrança em branco!");
            return false;
        }

        if (txtUFEntr.getSelectedItem().toString().length() == 0) {
            Util.mensagemAlerta("Campo CEP de cobrança em branco!");
            return false;
        }

        if (txtLogradouroEntr.getText().length() == 0) {
            Util.mensagemAlerta("Campo logradouro de cobrança em branco!");
            return false;
        }

        if (txtBairroEntr.getText().length() == 0) {
            Util.mensagemAlerta("Campo bairro de cobrança em branco!");
            return false;
        }

        if (txtNumeroEntr.getText().length() == 0) {
            Util.mensagemAlerta("Campo número de cobrança em branco!!");
            return false;
        }

        return true;
    }

    /**
     * Método que preenche o endereço da dívida.
     */
    private void preencherTelaEndereco() {

        // Reset first so a failed or empty lookup leaves the flag false for
        // txtInscricaoKeyPressed.
        preenchido_endereco = false;

        // Inner joins mean a row comes back only when both the property and the delivery address
        // have an existing city, district and street, each tied to its city; a missing piece leads
        // to the warning below.
        String sql
                = " SELECT DISTINCT DE.ID_LOGRADOURO,"
                + "L.NOME AS LOGRADOURO,"
                + "DE.NUMERO,DE.ID_BAIRRO,"
                + "B.NOME AS BAIRRO,"
                + " DE.ID_CIDADE, C.NOME AS CIDADE, "
                + " C.UF AS UF, DE.COMPLEMENTO, DE.QUADRA, DE.LOTE, DE.CEP, "
                + " DE.ID_LOGRADOURO_C, LE.NOME AS LOG_C, DE.NUMERO_C AS NUM_C,"
                + " DE.ID_BAIRRO_C,"
                + "BE.NOME AS BAIRRO_C,"
                + " DE.ID_CIDADE_C,"
                + " CE.NOME AS CIDADE_C ,"
                + " CE.UF AS UF_C ,DE.COMPLEMENTO_C, DE.CEP_C "
                + " FROM DIVIDA_ENDERECO DE "
                + " INNER JOIN CIDADE C ON C.ID_CIDADE = DE.ID_CIDADE "
                + " INNER JOIN CIDADE CE ON CE.ID_CIDADE = DE.ID_CIDADE_C "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = DE.ID_BAIRRO AND B.ID_CIDADE = DE.ID_CIDADE "
                + " INNER JOIN BAIRRO BE ON BE.ID_BAIRRO = DE.ID_BAIRRO_C AND BE.ID_CIDADE = DE.ID_CIDADE_C "
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND L.ID_CIDADE = DE.ID_CIDADE"
                + " INNER JOIN LOGRADOURO LE ON LE.ID_LOGRADOURO = DE.ID_LOGRADOURO_C AND LE.ID_CIDADE = DE.ID_CIDADE_C"
                + " WHERE ID_DIVIDA_TIPO = " + Integer.parseInt(((Valor) txtTipoDivida.getSelectedItem()).getValor().toString())
                + " AND INSCRICAO = " + Util.quotarStr(txtInscricao.getText())
                + " AND ID_PESSOA = " + campoId_pessoa.getValor().toString();

        // The query text is built before this try, so a missing type selection or person value
        // throws outside this error handling.
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            if (qry.next()) {
                // selecionarItemCombo selects the state by its code; the delivery state is set the
                // same way further down.
                selecionarItemCombo(txtUF, qry.getString("UF"));
                txtCidade.setText(qry.getString("CIDADE"));
                id_cidade = qry.getInt("ID_CIDADE");
                txtBairro.setText(qry.getString("BAIRRO"));
                id_bairro = qry.getInt("ID_BAIRRO");
                txtLogradouro.setText(qry.getString("LOGRADOURO"));
                id_logradouro = qry.getInt("ID_LOGRADOURO");
                txtNumero.setText(qry.getString("NUMERO"));
                txtCep.setText(qry.getString("CEP"));
                txtQuadra.setText(qry.getString("QUADRA"));
                txtLote.setText(qry.getString("LOTE"));
                txtComplemento.setText(qry.getString("COMPLEMENTO"));

                selecionarItemCombo(txtUFEntr, qry.getString("UF_C"));
                txtCidadeEntr.setText(qry.getString("CIDADE_C"));
                id_cidade_c = qry.getInt("ID_CIDADE_C");
                txtBairroEntr.setText(qry.getString("BAIRRO_C"));
                id_bairro_c = qry.getInt("ID_BAIRRO_C");
                txtLogradouroEntr.setText(qry.getString("LOG_C"));
                id_logradouro_c = qry.getInt("ID_LOGRADOURO_C");
                txtNumeroEntr.setText(qry.getString("NUM_C"));
                txtCepEntr.setText(qry.getString("CEP_C"));
                txtComplementoEntr.setText(qry.getString("COMPLEMENTO_C"));

                preenchido_endereco = true;

            } else {
                // No matching address: the fields keep what they held, and the flag stays false.
                Util.mensagemAlerta("Atenção, o endereço cadastrado não está de acordo com a pessoa, "
                        + "inscrição e tipo de dívida indicada!");
            }
            qry.getStatement().close();
        } catch (Exception e) {
            Util.erro("Falha ao preencher endereço.", e);
        }
    }

    /**
     * Método que verifica se o endereço já existe e retorna o identificador.
     *
     * @return Identificador do endereço.
     */
    private int verificaExistenciaEndereco() {
        // Looks up by type, the stored inscricao copy and person; returns the first ID_ENDERECO,
        // or 0 when none matches or the query fails, and 0 makes salvaEndereco insert.
        String sql = " SELECT ID_ENDERECO FROM DIVIDA_ENDERECO "
                + " WHERE ID_DIVIDA_TIPO = " + Integer.parseInt(((Valor) txtTipoDivida.getSelectedItem()).getValor().toString())
                + " AND INSCRICAO = " + Util.quotarStr(this.inscricao)
                + " AND ID_PESSOA = " + Util.quotarStr(campoId_pessoa.getValor().toString());
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            int idEndereco = qry.next() ? qry.getInt(1) : 0;
            qry.getStatement().close();
            return idEndereco;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Método que retorna o próximo identificador de endereço.
     *
     * @return Maior identificador existente mais um, ou 1.
     */
    private Integer novoId() {
        // Maximum plus one, for example a highest id of 41 gives 42; 1 when the query fails.
        String sql = " SELECT MAX(ID_ENDERECO) FROM DIVIDA_ENDERECO ";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            int novo = qry.next() ? qry.getInt(1) + 1 : 1;
            qry.getStatement().close();
            return novo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Atualiza o campo que indica se não calcula valor para inscrição.
     */
    private void naoCalcularValores() {
        // Writes 1 or 0 to N_CALCULAR for the current id_divida from the checkbox, then commits.
        acesso.novaTransacao();
        String sql = "";
        if (ckNaoCalcular.isSelected()) {
            sql = "UPDATE DIVIDA SET N_CALCULAR = 1 WHERE ID_DIVIDA = " + this.id_divida;
        } else {
            sql = "UPDATE DIVIDA SET N_CALCULAR = 0 WHERE ID_DIVIDA = " + this.id_divida;
        }

        try {
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            getTransacao().commit();
            s.close();
        } catch (Exception e) {
            Util.erro("Falha ao atualizar opção de não calcular valores.", e);
        }
    }

    /**
     * Método que preenche o endereço de entrega do responsável pelo pagamento.
     */
    private void preencherEnderecoEntrega() {
        // Copies every property field and id into the delivery side, so the delivery ids point at
        // the same city, district and street rows.
        Valor uf = extrairValorItemSelecionadoCombo(txtUF);
        selecionarItemCombo(txtUFEntr, uf.getValor());
        txtCidadeEntr.setText(txtCidade.getText());
        id_cidade_c = id_cidade;
        txtBairroEntr.setText(txtBairro.getText());
        id_bairro_c = id_bairro;
        txtLogradouroEntr.setText(txtLogradouro.getText());
        id_logradouro_c = id_logradouro;
        txtNumeroEntr.setText(txtNumero.getText());
        txtComplementoEntr.setText(txtComplemento.getText());
        txtCepEntr.setText(txtCep.getText());
    }

    /**
     * Método que salva o endereço da dívida.
     */
    private void salvaEndereco() {
        // Skipped entirely when any address field is blank, after permitirSalvarEndereco has shown
        // its message.
        if (permitirSalvarEndereco()) {
            String sql = "";
            // 0 means no row yet for this type, inscription and person, so an INSERT with a new id
            // is built; otherwise the found row is updated.
            int id_endereco = verificaExistenciaEndereco();

            if (id_endereco == 0) {
                // Both statements leave exactly two placeholders, NUMERO then NUMERO_C, so the
                // same two setInt calls below serve the insert and the update.
                sql = " INSERT INTO DIVIDA_ENDERECO "
                        + " (ID_ENDERECO, ID_DIVIDA_TIPO, ID_CIDADE, "
                        + " ID_LOGRADOURO, ID_BAIRRO, NUMERO, COMPLEMENTO, QUADRA, LOTE, "
                        + " CEP, ID_CIDADE_C, ID_LOGRADOURO_C, ID_BAIRRO_C, NUMERO_C, COMPLEMENTO_C, "
                        + " CEP_C, ID_PESSOA, INSCRICAO) "
                        + "VALUES (" + novoId() + ", " + ((Valor) txtTipoDivida.getSelectedItem()).getValor() + ", " + id_cidade
                        + ", " + id_logradouro + ", " + id_bairro
                        + ", ?, " + Util.quotarStr(txtComplemento.getText()) + ", "
                        + Util.quotarStr(txtQuadra.getText()) + ", " + Util.quotarStr(txtLote.getText()) + ", "
                        + Util.quotarStr(Util.desmascarar(".-", txtCep.getText())) + ", " + id_cidade_c + ", "
                        + id_logradouro_c + ", " + id_bairro_c + ", ?"
                        + ", " + Util.quotarStr(txtComplementoEntr.getText()) + ", "
                        + Util.quotarStr(Util.desmascarar(".-", txtCepEntr.getText())) + ", "
                        + (Integer) campoId_pessoa.getValor() + ", " + Util.quotarStr(txtInscricao.getText()) + ")";

            } else {
                // The update writes INSCRICAO from the stored copy, while the insert takes the
                // text field.
                sql = "UPDATE DIVIDA_ENDERECO SET "
                        + " ID_DIVIDA_TIPO = " + ((Valor) txtTipoDivida.getSelectedItem()).getValor() + ", "
                        + " ID_CIDADE = " + id_cidade + ", "
                        + " ID_LOGRADOURO = " + id_logradouro + ", "
                        + " ID_BAIRRO = " + id_bairro + ", "
                        + " NUMERO = ?, "
                        + " COMPLEMENTO = " + Util.quotarStr(txtComplemento.getText()) + ", "
                        + " QUADRA = " + Util.quotarStr(txtQuadra.getText()) + ", "
                        + " LOTE = " + Util.quotarStr(txtLote.getText()) + ", "
                        + " CEP = " + Util.quotarStr(Util.desmascarar(".-", txtCep.getText())) + ", "
                        + " ID_CIDADE_C = " + id_cidade_c + ", "
                        + " ID_LOGRADOURO_C = " + id_logradouro_c + ", "
                        + " ID_BAIRRO_C = " + id_bairro_c + ", "
                        + " NUMERO_C = ?, "
                        + " COMPLEMENTO_C = " + Util.quotarStr(txtComplementoEntr.getText()) + ", "
                        + " CEP_C = " + Util.quotarStr(Util.desmascarar(".-", txtCepEntr.getText())) + ", "
                        + " ID_PESSOA = " + (Integer) campoId_pessoa.getValor() + ", "
                        + " INSCRICAO = " + Util.quotarStr(this.inscricao)
                        + " WHERE ID_ENDERECO = " + id_endereco;
            }

            try {
                PreparedStatement s = getTransacao().prepareStatement(sql);
                // Both house numbers must parse as integers; otherwise the error is reported and
                // nothing is written.
                s.setInt(1, Integer.parseInt(txtNumero.getText().trim()));
                s.setInt(2, Integer.parseInt(txtNumeroEntr.getText().trim()));
                s.executeUpdate();
                getTransacao().commit();
                s.close();
            } catch (Exception e) {
                Util.erro("Falha ao atualizar endereço.", e);
            }
        }
    }

    /**
     * Atualiza a anotação no campo de mesmo nome no cadastro da dívida.
     */
    private void atualizarAnotacoes() {
        // Matches by inscription text, so every DIVIDA row sharing this inscription receives the
        // same notes, not only the current debt.
        String sql = "UPDATE DIVIDA SET INSCR_ANOTACOES = "
                + Util.quotarStr(txtAnotacoes.getText().trim())
                + " WHERE INSCRICAO = " + Util.quotarStr(txtInscricao.getText());

        try {
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            getTransacao().commit();
            s.close();
        } catch (Exception e) {
            Util.erro("Falha ao atualizar anotação.", e);
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Cell editors for columns 0 to 3, attached in iniciarTabela; the code editor is read-only and
     * integer-only, and columns 4 to 8 use the table's default editor.
     */
    private EddyNumericField edtCodigo = new EddyNumericField();
    private EddyNumericField edtIdParcela = new EddyNumericField();
    private EddyFormattedTextField edtDtVencimento = new EddyFormattedTextField();
    private EddyNumericField edtPrincipal = new EddyNumericField();

    /**
     * Método que inicia a Tabela.
     */
    private void iniciarTabela() {
        // Recalculates after every cell write: it reads cells 3 to 6 of linhaEdicao, so it expects
        // writes to target the row being edited, reformats the edited value and rewrites column 7
        // as the sum. Example: 100,00 + 5,00 + 2,00 + 1,50 gives a Total of 108,50.
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                super.setValueAt(object, linha, coluna);

                Double valor = 0d;
                Double vl_principal = (linhaEdicao.getCell(3).getData() == null) ? 0 : Util.parseBrStrToDouble(linhaEdicao.getCell(3).getData().toString());
                Double vl_correcao = (linhaEdicao.getCell(4).getData() == null) ? 0 : Util.parseBrStrToDouble(linhaEdicao.getCell(4).getData().toString());
                Double vl_multa = (linhaEdicao.getCell(5).getData() == null) ? 0 : Util.parseBrStrToDouble(linhaEdicao.getCell(5).getData().toString());
                Double vl_juros = (linhaEdicao.getCell(6).getData() == null) ? 0 : Util.parseBrStrToDouble(linhaEdicao.getCell(6).getData().toString());
                // The sum uses values read after super.setValueAt, so the newly entered amount is
                // included.
                Double vl_total = vl_principal + vl_correcao + vl_juros + vl_multa;

                if (coluna == 3) {
                    valor = (linhaEdicao.getCell(3).getData() == null) ? 0d : Util.parseBrStrToDouble(linhaEdicao.getCell(3).getData().toString());
                    linhaEdicao.getCell(3).setData(Util.formatarDecimal("###,###,##0.00", valor));
                    linhaEdicao.getCell(7).setData(Util.formatarDecimal("###,###,##0.00", vl_total));
                } else if (coluna == 4) {
                    valor = (linhaEdicao.getCell(4).getData() == null) ? 0d : Util.parseBrStrToDouble(linhaEdicao.getCell(4).getData().toString());
                    linhaEdicao.getCell(4).setData(Util.formatarDecimal("###,###,##0.00", valor));
                    linhaEdicao.getCell(7).setData(Util.formatarDecimal("###,###,##0.00", vl_total));
                } else if (coluna == 5) {
                    valor = (linhaEdicao.getCell(5).getData() == null) ? 0d : Util.parseBrStrToDouble(linhaEdicao.getCell(5).getData().toString());
                    linhaEdicao.getCell(5).setData(Util.formatarDecimal("###,###,##0.00", valor));
                    linhaEdicao.getCell(7).setData(Util.formatarDecimal("###,###,##0.00", vl_total));
                } else if (coluna == 6) {
                    valor = (linhaEdicao.getCell(6).getData() == null) ? 0d : Util.parseBrStrToDouble(linhaEdicao.getCell(6).getData().toString());
                    linhaEdicao.getCell(6).setData(Util.formatarDecimal("###,###,##0.00", valor));
                    linhaEdicao.getCell(7).setData(Util.formatarDecimal("###,###,##0.00", vl_total));
                } else if (coluna == 7) {
                    valor = (linhaEdicao.getCell(7).getData() == null) ? 0d : Util.parseBrStrToDouble(linhaEdicao.getCell(7).getData().toString());
                    linhaEdicao.getCell(7).setData(Util.formatarDecimal("###,###,##0.00", valor));
                }
                // Repaints at once so the recalculated total shows without waiting for a model
                // event.
                tblDivida.paint(tblDivida.getGraphics());
            }
        };

        tblDivida.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblDivida.setFont(new Font("Dialog", Font.PLAIN, 11));

        edtIdParcela.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtIdParcela.setEditable(true);
        edtIdParcela.setIntegerOnly(true);

        edtCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtCodigo.setEditable(false);
        // The code column is not editable: codes come from the database and identify rows for
        // update and delete.
        edtCodigo.setIntegerOnly(true);

        edtDtVencimento.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtDtVencimento.setEditable(true);
        edtDtVencimento.setMask("##/##/####");

        edtPrincipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtPrincipal.setEditable(true);
        edtPrincipal.setMaximumFractionDigits(2);
        // Principal keeps two decimals, matching the amount format used for the other money
        // columns.
        edtPrincipal.setDecimalFormat("#,##0.00");

        // Nine columns are added in the cell order that iniciarCadastro and the save methods use.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Principal");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Correção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Multa");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Juros");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nosso Número");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        tblDivida.setModel(eddyModel);

        tblDivida.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCodigo));
        tblDivida.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtIdParcela));
        tblDivida.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtDtVencimento));
        tblDivida.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtPrincipal));

        // One width per column, nine entries for the nine columns above; a new column needs a
        // width here or the loop runs past the array.
        int[] tamanhoColunas = new int[]{20, 10, 30, 30, 30, 20, 20, 20, 20};

        for (int i = 0; i < tblDivida.getColumnModel().getColumnCount(); i++) {
            tblDivida.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDivida.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Maps the grid actions to the item methods below; each returns the status the table moves
        // to.
        this.modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return insertItem();
            }

            public StatusTabela salvar() {
                return saveItem();
            }

            public StatusTabela cancelar() {
                return cancelItem();
            }

            public StatusTabela remover() {
                return removeItem(true);
            }

            public StatusTabela alterar() {
                return alterItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {

                // Labels change only on a real status change: editing states enable Salvar and
                // Cancelar and disable the rest, navigation does the reverse, and eventoF4 reads
                // lblSalvar to know whether an edit is open.
                if (statusTabela != getStatusTabela()) {

                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };

        // Installs the key handling on the grid.
        modeloTeclas.instalar(tblDivida);
        tblDivida.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Insere uma nova parcela da dívida.
     *
     * @return Valor de inserção.
     */
    private StatusTabela insertItem() {
        // An open insert or edit is cancelled first, so at most one row is in edit mode.
        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
            cancelItem();
        }

        // The new row becomes linhaEdicao, which setValueAt and saveItem then read.
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);

        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);

        // Selects the new row and marks it as the editing row.
        tblDivida.setRowSelectionInterval(posicao, posicao);
        tblDivida.setEditingRow(posicao);

        linhaEdicao.setRowEditable(true);
        eddyModel.fireTableRowsUpdated(posicao, posicao);

        return StatusTabela.INSERCAO;
    }

    /**
     * Cancela a inserção ou a alteração de uma parcela.
     *
     * @return Valor de navegação.
     */
    private StatusTabela cancelItem() {

        // editCellAt(-1, -1) drops any open cell editor. An inserted row (any status other than
        // ALTERACAO) is removed; an altered row gets its snapshot back, loses its edit colour and
        // becomes read-only.
        if (linhaEdicao != null) {
            tblDivida.editCellAt(-1, -1);

            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                undoLineChanges();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);

                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Remove uma parcela.
     *
     * @param question
     *
     * @return Status atual da tabela.
     */
    private StatusTabela removeItem(boolean question) {

        // With no row selected it warns and keeps the current status.
        if (tblDivida.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }

        // Column 0 holds the six-digit code, so 000042 parses to item id 42.
        String obj = eddyModel.getValueAt(tblDivida.getSelectedRow(), 0).toString();
        Integer id_divida_item = Integer.parseInt(obj);

        // With question false, as in a multi-row removal from eventoF11, no confirmation is asked.
        if ((!question) || (question && Util.confirmado("Deseja remover o item selecionado ?"))) {

            // Deletes by both debt and item id; the statement runs on the transaction and this
            // method issues no commit.
            String sql
                    = " DELETE FROM DIVIDA_ITEM "
                    + "WHERE ID_DIVIDA = " + campoId_chave.getValor() + " "
                    + "AND ID_DIVIDA_ITEM = " + id_divida_item;

            System.out.println(sql);
            acesso.executarUpdate(getTransacao(), sql);
            eddyModel.removeRow(eddyModel.getRow(tblDivida.getSelectedRow()));
            eddyModel.fireTableRowsDeleted(tblDivida.getSelectedRow(), tblDivida.getSelectedRow());
        }

        // The multi-row path refreshes the whole model after each removal.
        if (!question) {
            eddyModel.fireTableDataChanged();
        }

        return modeloTeclas.getStatusTabela();
    }

    /**
     * Edita uma parcela.
     *
     * @return Valor de alteração, ou o status atual se nenhuma linha estiver selecionada.
     */
    private StatusTabela alterItem() {
        // Works on the selected row; without a selection it warns and keeps the status.
        if (tblDivida.getSelectedRow() != -1) {
            tblDivida.setEditingRow(tblDivida.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblDivida.getEditingRow());

            // Copies each cell value into a new row so later edits leave the snapshot unchanged.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            eddyModel.fireTableRowsUpdated(i, i);

            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Salva uma parcela já existente ou adiciona uma nova.
     *
     * @return Valor de navegação.
     */
    private StatusTabela saveItem() {
        try {
            // permitirSalvarItem may save the header first; a false result keeps the row open in
            // its current status.
            if (!permitirSalvarItem()) {
                return modeloTeclas.getStatusTabela();
            }

            String sql = "";
            Integer id_item = new Integer(linhaEdicao.getCell(1).getData().toString());

            // The item total is the sum of principal, correction, fine and interest, for example
            // 100 + 5 + 2 + 1.5 = 108.5.
            Double valor_total = Double.parseDouble(Util.parseSqlFloat(linhaEdicao.getCell(3).getData()))
                    + Double.parseDouble(Util.parseSqlFloat(linhaEdicao.getCell(4).getData()))
                    + Double.parseDouble(Util.parseSqlFloat(linhaEdicao.getCell(5).getData()))
                    + Double.parseDouble(Util.parseSqlFloat(linhaEdicao.getCell(6).getData()));

            // The header total is recomputed from the grid before the item statement runs; the
            // edited row's Total cell already holds the new sum from setValueAt.
            atualizaValorTotalDivida(id_divida, true);

            // Insert mode writes a new DIVIDA_ITEM row for this debt and person; any other status
            // updates the existing row.
            if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = " INSERT INTO DIVIDA_ITEM (ID_DIVIDA, ID_PESSOA,"
                        + "PARCELA, VL_PRINCIPAL, "
                        + " VL_CORRECAO,VL_MULTA, VL_JUROS, DT_VENCIMENTO, "
                        + "VL_TOTAL) "
                        + "VALUES (" + id_divida + ", " + id_pessoa + ", "
                        + Util.parseSqlInt(linhaEdicao.getCell(1).getData())
                        + ", " + Util.parseSqlFloat(linhaEdicao.getCell(3).getData())
                        + ", " + Util.parseSqlFloat(linhaEdicao.getCell(4).getData())
                        + ", " + Util.parseSqlFloat(linhaEdicao.getCell(5).getData())
                        + ", " + Util.parseSqlFloat(linhaEdicao.getCell(6).getData())
                        + ", " + Util.parseSqlDate(linhaEdicao.getCell(2).getData())
                        + ", " + valor_total + ")";
                System.out.println(sql);

                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();

            } else {
                // The WHERE uses the parcel number from the snapshot, so a row whose parcel number
                // was edited is still matched; ID_DIVIDA_ITEM comes from column 0.
                sql = " UPDATE DIVIDA_ITEM SET "
                        + " PARCELA = " + Util.parseSqlInt(linhaEdicao.getCell(1).getData()) + ", "
                        + "VL_PRINCIPAL = " + Util.parseSqlFloat(linhaEdicao.getCell(3).getData()) + ", "
                        + "VL_CORRECAO = " + Util.parseSqlFloat(linhaEdicao.getCell(4).getData()) + ", "
                        + "VL_JUROS = " + Util.parseSqlFloat(linhaEdicao.getCell(6).getData()) + ", "
                        + "VL_MULTA = " + Util.parseSqlFloat(linhaEdicao.getCell(5).getData()) + ", "
                        + "DT_VENCIMENTO = " + Util.parseSqlDate(linhaEdicao.getCell(2).getData()) + ", "
                        + "VL_TOTAL = " + valor_total
                        + " WHERE ID_DIVIDA = " + id_divida
                        + " AND PARCELA = " + Util.parseSqlInt(linhaAntiga.getCell(1).getData())
                        + " AND ID_DIVIDA_ITEM = " + Util.parseSqlInt(linhaEdicao.getCell(0).getData());

                System.out.println(sql);
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
            }

            // Ends the edit on the selected row: it becomes read-only and loses its edit colour.
            int idx_edition = tblDivida.getSelectedRow();
            EddyTableModel.Row row = eddyModel.getRow(idx_edition);
            row.setRowEditable(false);
            row.setRowForeground(null);

            eddyModel.fireTableRowsUpdated(idx_edition, idx_edition);
            linhaEdicao = null;

        } catch (Exception e) {
            // On any error the edit is cancelled through modeloTeclas, which restores or removes
            // the row.
            e.printStackTrace();
            Util.erro("Falha ao salvar parcela.", e);
            modeloTeclas.invocarCancelar();
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Tabela Parcelas da Tabela Dívida.
     */
    private static class DividaItem {

        /**
         * Holder for one DIVIDA_ITEM row, filled and written back column by column in
         * desmembrarDivida. id_parcelamento and id_peticao come from getInt, so a NULL column
         * arrives as 0.
         */
        private Integer id_parcelamento = null;
        private int parcela;
        private java.util.Date dtVencimento;
        private double vlPrincipal;
        private double vlPago;
        private double vlCorrecao;
        private double vlJuros;
        private double vlMulta;
        private double vlTotal;
        private int parcelado;
        private java.util.Date dtprescricao;
        private double vlGuia;
        private int cancelado_divida;
        private double vlPrincipalPago;
        private double vlCorrecaoPago;
        private double vlJurosPago;
        private double vlMultaPago;
        private double vlPrincOrigem;
        private double vlCorrecaoOrigem;
        private double vlJurosOrigem;
        private double vlMultaOrigem;
        private double vlTotalOrigem;
        private int id_pessoa;
        private double vlCancelamento;
        private java.util.Date dtCancelamento;
        private String obsCancelamento;
        private String RequerimentoCanc;
        /**
         * Kept as null when the column is NULL, since desmembrarDivida reads it through getObject.
         */
        private Integer idMotivoCancelamento;
        private Integer id_peticao;

        public String getRequerimentoCanc() {
            return RequerimentoCanc;
        }

        public void setRequerimentoCanc(String RequerimentoCanc) {
            this.RequerimentoCanc = RequerimentoCanc;
        }

        public int getCancelado_divida() {
            return cancelado_divida;
        }

        public void setCancelado_divida(int cancelado_divida) {
            this.cancelado_divida = cancelado_divida;
        }

        public java.util.Date getDtCancelamento() {
            return dtCancelamento;
        }

        public void setDtCancelamento(java.util.Date dtCancelamento) {
            this.dtCancelamento = dtCancelamento;
        }

        public java.util.Date getDtVencimento() {
            return dtVencimento;
        }

        public void setDtVencimento(java.util.Date dtVencimento) {
            this.dtVencimento = dtVencimento;
        }

        public java.util.Date getDtprescricao() {
            return dtprescricao;
        }

        public void setDtprescricao(java.util.Date dtprescricao) {
            this.dtprescricao = dtprescricao;
        }

        public Integer getIdMotivoCancelamento() {
            return idMotivoCancelamento;
        }

        public void setIdMotivoCancelamento(Integer idMotivoCancelamento) {
            this.idMotivoCancelamento = idMotivoCancelamento;
        }

        public Integer getId_parcelamento() {
            return id_parcelamento;
        }

        public void setId_parcelamento(Integer id_parcelamento) {
            this.id_parcelamento = id_parcelamento;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public Integer getId_peticao() {
            return id_peticao;
        }

        public void setId_peticao(Integer id_peticao) {
            this.id_peticao = id_peticao;
        }

        public String getObsCancelamento() {
            return obsCancelamento;
        }

        public void setObsCancelamento(String obsCancelamento) {
            this.obsCancelamento = obsCancelamento;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public int getParcelado() {
            return parcelado;
        }

        public void setParcelado(int parcelado) {
            this.parcelado = parcelado;
        }

        public double getVlCancelamento() {
            return vlCancelamento;
        }

        public void setVlCancelamento(double vlCancelamento) {
            this.vlCancelamento = vlCancelamento;
        }

        public double getVlCorrecao() {
            return vlCorrecao;
        }

        public void setVlCorrecao(double vlCorrecao) {
            this.vlCorrecao = vlCorrecao;
        }

        public double getVlCorrecaoOrigem() {
            return vlCorrecaoOrigem;
        }

        public void setVlCorrecaoOrigem(double vlCorrecaoOrigem) {
            this.vlCorrecaoOrigem = vlCorrecaoOrigem;
        }

        public double getVlCorrecaoPago() {
            return vlCorrecaoPago;
        }

        public void setVlCorrecaoPago(double vlCorrecaoPago) {
            this.vlCorrecaoPago = vlCorrecaoPago;
        }

        public double getVlGuia() {
            return vlGuia;
        }

        public void setVlGuia(double vlGuia) {
            this.vlGuia = vlGuia;
        }

        public double getVlJuros() {
            return vlJuros;
        }

        public void setVlJuros(double vlJuros) {
            this.vlJuros = vlJuros;
        }

        public double getVlJurosOrigem() {
            return vlJurosOrigem;
        }

        public void setVlJurosOrigem(double vlJurosOrigem) {
            this.vlJurosOrigem = vlJurosOrigem;
        }

        public double getVlJurosPago() {
            return vlJurosPago;
        }

        public void setVlJurosPago(double vlJurosPago) {
            this.vlJurosPago = vlJurosPago;
        }

        public double getVlMulta() {
            return vlMulta;
        }

        public void setVlMulta(double vlMulta) {
            this.vlMulta = vlMulta;
        }

        public double getVlMultaOrigem() {
            return vlMultaOrigem;
        }

        public void setVlMultaOrigem(double vlMultaOrigem) {
            this.vlMultaOrigem = vlMultaOrigem;
        }

        public double getVlMultaPago() {
            return vlMultaPago;
        }

        public void setVlMultaPago(double vlMultaPago) {
            this.vlMultaPago = vlMultaPago;
        }

        public double getVlPago() {
            return vlPago;
        }

        public void setVlPago(double vlPago) {
            this.vlPago = vlPago;
        }

        public double getVlPrincOrigem() {
            return vlPrincOrigem;
        }

        public void setVlPrincOrigem(double vlPrincOrigem) {
            this.vlPrincOrigem = vlPrincOrigem;
        }

        public double getVlPrincipal() {
            return vlPrincipal;
        }

        public void setVlPrincipal(double vlPrincipal) {
            this.vlPrincipal = vlPrincipal;
        }

        public double getVlPrincipalPago() {
            return vlPrincipalPago;
        }

        public void setVlPrincipalPago(double vlPrincipalPago) {
            this.vlPrincipalPago = vlPrincipalPago;
        }

        public double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public double getVlTotalOrigem() {
            return vlTotalOrigem;
        }

        public void setVlTotalOrigem(double vlTotalOrigem) {
            this.vlTotalOrigem = vlTotalOrigem;
        }

        @Override
        protected DividaItem clone() throws CloneNotSupportedException {
            // Returns a new item with the dates, parcel, cancellation flag, motive, note and the
            // value and paid amounts copied; fields not set here keep their defaults in the copy.
            DividaItem di = new DividaItem();

            di.dtCancelamento = this.dtCancelamento;
            di.setDtVencimento(this.dtVencimento);
            di.setDtprescricao(this.dtprescricao);
            di.setIdMotivoCancelamento(this.idMotivoCancelamento);
            di.setObsCancelamento(this.obsCancelamento);
            di.setParcela(this.parcela);
            di.setCancelado_divida(this.cancelado_divida);
            di.setVlCorrecao(this.vlCorrecao);
            di.setVlCorrecaoPago(this.vlCorrecaoPago);
            di.setVlJuros(this.vlJuros);
            di.setVlJurosPago(this.vlJurosPago);
            di.setVlMulta(this.vlMulta);
            di.setVlMultaPago(this.vlMultaPago);
            di.setVlPrincipal(this.vlPrincipal);
            di.setVlPrincipalPago(this.vlPrincipalPago);
            di.setVlTotal(this.vlTotal);

            return di;
        }
    }

    /**
     * Método responsável por desmembrar dívida.
     *
     * @param transacao
     * @param idDividaOriginal
     * @param idDividaItem
     *
     * @return Identificadores das duas novas dívidas; elementos nulos em caso de erro.
     */
    public static Long[] desmembrarDivida(Connection transacao, Integer idDividaOriginal, Integer... idDividaItem) {

        // Both elements stay null unless the main commit below succeeds.
        Long[] ret = new Long[2];

        List<DividaItem> listD1 = new ArrayList<>();
        List<DividaItem> listD2 = new ArrayList<>();

        double vlTotalD1 = 0;
        double vlTotalD2 = 0;
        Long idDividaD1 = null;
        Long idDividaD2 = null;
        int id_parcelamento = 0;

        // Reads every item of the original debt, cancelled ones included, in item-id order.
        String sql = "SELECT * FROM DIVIDA_ITEM "
                + "WHERE ID_DIVIDA = " + idDividaOriginal + " "
                + "ORDER BY ID_DIVIDA_ITEM";

        try {

            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {
                boolean found = false;
                int idDividaItemAtual = rs.getInt("ID_DIVIDA_ITEM");

                // Linear search of the requested ids: a listed item goes to the first new debt,
                // every other item to the second. Example: items 10, 11 and 12 worth 100, 150 and
                // 50 with 11 selected give D1 a total of 150 with 1 parcel and D2 a total of 150
                // with 2 parcels.
                for (int i : idDividaItem) {
                    if (idDividaItemAtual == i) {
                        found = true;
                        break;
                    }
                }

                DividaItem di = new DividaItem();

                // id_parcelamento keeps the value of the last item read; it drives the paid-off
                // update after the commit.
                id_parcelamento = rs.getInt("ID_PARCELAMENTO");
                di.setId_parcelamento(id_parcelamento);
                di.setParcela(rs.getInt("PARCELA"));
                di.setDtVencimento(rs.getDate("DT_VENCIMENTO"));
                di.setVlPrincipal(rs.getDouble("VL_PRINCIPAL"));
                di.setVlPago(rs.getDouble("VL_PAGO"));
                di.setVlCorrecao(rs.getDouble("VL_CORRECAO"));
                di.setVlMulta(rs.getDouble("VL_MULTA"));
                di.setVlJuros(rs.getDouble("VL_JUROS"));
                di.setVlTotal(rs.getDouble("VL_TOTAL"));
                di.setParcelado(rs.getInt("PARCELADO"));
                di.setVlGuia(rs.getDouble("VL_GUIA"));
                di.setCancelado_divida(rs.getInt("CANCELADO_DIVIDA"));
                di.setVlPrincipalPago(rs.getDouble("VL_PRINCIPAL_PAGO"));
                di.setVlCorrecaoPago(rs.getDouble("VL_CORRECAO_PAGO"));
                di.setVlJurosPago(rs.getDouble("VL_JUROS_PAGO"));
                di.setVlMultaPago(rs.getDouble("VL_MULTA_PAGO"));
                di.setVlPrincOrigem(rs.getDouble("VL_PRINCIPAL_ORIGEM"));
                di.setVlCorrecaoOrigem(rs.getDouble("VL_CORRECAO_ORIGEM"));
                di.setVlMultaOrigem(rs.getDouble("VL_MULTA_ORIGEM"));
                di.setVlJurosOrigem(rs.getDouble("VL_JUROS_ORIGEM"));
                di.setVlTotalOrigem(rs.getDouble("VL_TOTAL_ORIGEM"));
                di.setId_pessoa(rs.getInt("ID_PESSOA"));
                di.setVlCancelamento(rs.getDouble("VL_CANCELAMENTO"));
                di.setDtCancelamento(rs.getDate("DT_CANCELAMENTO"));
                di.setObsCancelamento(rs.getString("OBS_CANCELAMENTO"));
                di.setRequerimentoCanc(rs.getString("REQUERIMENTO_CANCELAMENTO"));
                // getObject keeps a NULL motive as null instead of the 0 that getInt would give.
                di.setIdMotivoCancelamento((rs.getObject("ID_MOTIVO_CANCELAMENTO") != null) ?
                        rs.getInt("ID_MOTIVO_CANCELAMENTO") : null);
                di.setId_peticao(rs.getInt("ID_PETICAO"));

                if (found) {
                    listD1.add(di);
                    vlTotalD1 += di.getVlTotal();
                } else {
                    listD2.add(di);
                    vlTotalD2 += di.getVlTotal();
                }
            }
            rs.getStatement().close();
            rs.close();
            sql = "SELECT ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO, PAGINA, DT_DIVIDA, \n"
                    + " DT_PRESCRICAO, DT_LIVRO, INSCRICAO, DT_CORRECAO,\n"
                    + " CANCELADO_DIVIDA FROM DIVIDA D "
                    + "WHERE ID_DIVIDA=" + idDividaOriginal;
            rs = transacao.createStatement().executeQuery(sql);
            // Both new debts copy the original header; when the original is not found, no debt
            // rows are inserted here.
            if (rs.next()) {
                sql = "INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO,\n"
                        + " PAGINA, DT_DIVIDA, DT_PRESCRICAO, VL_TOTAL, QTD_PARCELAS, DT_LIVRO, \n"
                        + " INSCRICAO, DT_CORRECAO, CANCELADO_DIVIDA, ID_DIVIDA_PARENTE)\n"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?)";

                // i = 0 creates the debt for the selected items and i = 1 the one for the rest;
                // parameter 16 points both at the original through ID_DIVIDA_PARENTE.
                int i = 0;

                // Cria as duas novas dívidas: a primeira com as parcelas selecionadas, a segunda com as demais
                do {
                    PreparedStatement ps = transacao.prepareStatement(sql);

                    ps.setInt(2, rs.getInt("ID_PESSOA"));
                    ps.setInt(3, rs.getInt("ID_EXERCICIO"));
                    ps.setInt(4, rs.getInt("ID_TIPO"));
                    ps.setString(5, rs.getString("OBS"));
                    ps.setInt(6, rs.getInt("LIVRO"));
                    ps.setInt(7, rs.getInt("PAGINA"));
                    ps.setDate(8, rs.getDate("DT_DIVIDA"));
                    ps.setDate(9, rs.getDate("DT_PRESCRICAO"));
                    ps.setDate(12, rs.getDate("DT_LIVRO"));
                    ps.setString(13, rs.getString("INSCRICAO"));
                    ps.setDate(14, rs.getDate("DT_CORRECAO"));
                    ps.setInt(15, rs.getInt("CANCELADO_DIVIDA"));
                    ps.setInt(16, idDividaOriginal);

                    if (i == 0) {
                        ps.setDouble(10, vlTotalD1);
                        ps.setInt(11, listD1.size());
                    } else {
                        ps.setDouble(10, vlTotalD2);
                        ps.setInt(11, listD2.size());
                    }

                    // Gerar o ID_DIVIDA
                    String sql2 = "SELECT MAX(ID_DIVIDA) + 1 FROM DIVIDA";
                    // The maximum is read after the previous insert, so the two debts get
                    // consecutive keys, for example a highest id of 120 gives 121 and then 122.
                    ResultSet rs2 = transacao.createStatement().executeQuery(sql2);

                    Long idDividaNova;

                    if (rs2.next()) {
                        idDividaNova = rs2.getLong(1);
                    } else {
                        idDividaNova = (long) 1;
                    }

                    rs2.getStatement().close();
                    rs2.close();

                    ps.setLong(1, idDividaNova);
                    // The first key generated belongs to the selected items, the second to the
                    // rest.
                    if (idDividaD1 == null) {
                        idDividaD1 = idDividaNova;
                    } else {
                        idDividaD2 = idDividaNova;
                    }

                    ps.executeUpdate();
                    ps.close();

                } while (++i < 2);
            }

            // Inserir itens em d1
            sql = "INSERT INTO DIVIDA_ITEM ( "
                    + "ID_DIVIDA_ITEM, "
                    + " ID_DIVIDA, ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, \n"
                    + " VL_PAGO ,VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, PARCELADO,  "
                    + "DT_PRESCRICAO, VL_GUIA, VL_PRINCIPAL_PAGO,\n"
                    + " VL_CORRECAO_PAGO, VL_JUROS_PAGO, VL_MULTA_PAGO, VL_PRINCIPAL_ORIGEM,"
                    + " VL_CORRECAO_ORIGEM, VL_MULTA_ORIGEM,VL_JUROS_ORIGEM,VL_TOTAL_ORIGEM,\n"
                    + " ID_PESSOA ,VL_CANCELAMENTO,DT_CANCELAMENTO, OBS_CANCELAMENTO,"
                    + "REQUERIMENTO_CANCELAMENTO, \n"
                    + " ID_MOTIVO_CANCELAMENTO,CANCELADO_DIVIDA,ID_PETICAO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            for (DividaItem di : listD1) {
                PreparedStatement ps = transacao.prepareStatement(sql);

                ps.setLong(2, idDividaD1);

                // A 0 from getInt is stored as NULL, any other id as is; the same rule applies to
                // ID_PETICAO below.
                if (di.getId_parcelamento() == 0 || di.getId_parcelamento() == null) {
                    ps.setObject(3, null);
                } else {
                    ps.setObject(3, di.getId_parcelamento());
                }
                ps.setInt(4, di.getParcela());
                ps.setDate(5, di.getDtVencimento() != null ? new Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(6, di.getVlPrincipal());
                ps.setDouble(7, di.getVlPago());
                ps.setDouble(8, di.getVlCorrecao());
                ps.setDouble(9, di.getVlJuros());
                ps.setDouble(10, di.getVlMulta());
                ps.setDouble(11, di.getVlTotal());
                ps.setInt(12, di.getParcelado());
                ps.setDate(13, di.getDtprescricao() != null ? new Date(di.getDtprescricao().getTime()) : null);
                ps.setDouble(14, di.getVlGuia());
                ps.setDouble(15, di.getVlPrincipalPago());
                ps.setDouble(16, di.getVlCorrecaoPago());
                ps.setDouble(17, di.getVlJurosPago());
                ps.setDouble(18, di.getVlMultaPago());
                ps.setDouble(19, di.getVlPrincOrigem());
                ps.setDouble(20, di.getVlCorrecaoOrigem());
                ps.setDouble(21, di.getVlMultaOrigem());
                ps.setDouble(22, di.getVlJurosOrigem());
                ps.setDouble(23, di.getVlTotalOrigem());
                ps.setInt(24, di.getId_pessoa());
                ps.setDouble(25, di.getVlCancelamento());
                ps.setDate(26, di.getDtCancelamento() != null ? new Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(27, di.getObsCancelamento());
                ps.setString(28, di.getRequerimentoCanc());
                ps.setObject(29, di.getIdMotivoCancelamento());
                ps.setInt(30, di.getCancelado_divida());

                if (di.getId_peticao() == 0 || di.getId_peticao() == null) {
                    ps.setObject(31, null);
                } else {
                    ps.setObject(31, di.getId_peticao());
                }

                // Gerar o ID_DIVIDA_ITEM
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                // Each item id comes from the PostgreSQL sequence through nextval, one call per
                // copied item.
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);

                int idDividaItemNova;

                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }

                rs2.getStatement().close();
                rs2.close();

                ps.setInt(1, idDividaItemNova);
                System.out.println(ps);

                ps.executeUpdate();
                ps.close();
            }

            // Inserir itens em d2
            for (DividaItem di : listD2) {
                // Same column mapping as the first loop, with idDividaD2 as parent debt.
                PreparedStatement ps = transacao.prepareStatement(sql);

                ps.setLong(2, idDividaD2);

                if (di.getId_parcelamento() == 0 || di.getId_parcelamento() == null) {
                    ps.setObject(3, null);
                } else {
                    ps.setObject(3, di.getId_parcelamento());
                }
                ps.setInt(4, di.getParcela());
                ps.setDate(5, di.getDtVencimento() != null ? new Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(6, di.getVlPrincipal());
                ps.setDouble(7, di.getVlPago());
                ps.setDouble(8, di.getVlCorrecao());
                ps.setDouble(9, di.getVlJuros());
                ps.setDouble(10, di.getVlMulta());
                ps.setDouble(11, di.getVlTotal());
                ps.setInt(12, di.getParcelado());
                ps.setDate(13, di.getDtprescricao() != null ? new Date(di.getDtprescricao().getTime()) : null);
                ps.setDouble(14, di.getVlGuia());
                ps.setDouble(15, di.getVlPrincipalPago());
                ps.setDouble(16, di.getVlCorrecaoPago());
                ps.setDouble(17, di.getVlJurosPago());
                ps.setDouble(18, di.getVlMultaPago());
                ps.setDouble(19, di.getVlPrincOrigem());
                ps.setDouble(20, di.getVlCorrecaoOrigem());
                ps.setDouble(21, di.getVlMultaOrigem());
                ps.setDouble(22, di.getVlJurosOrigem());
                ps.setDouble(23, di.getVlTotalOrigem());
                ps.setInt(24, di.getId_pessoa());
                ps.setDouble(25, di.getVlCancelamento());
                ps.setDate(26, di.getDtCancelamento() != null ? new Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(27, di.getObsCancelamento());
                ps.setString(28, di.getRequerimentoCanc());
                ps.setObject(29, di.getIdMotivoCancelamento());
                ps.setInt(30, di.getCancelado_divida());

                if (di.getId_peticao() == 0 || di.getId_peticao() == null) {
                    ps.setObject(31, null);
                } else {
                    ps.setObject(31, di.getId_peticao());
                }

                // Gerar o ID_DIVIDA_ITEM
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);

                int idDividaItemNova;

                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }

                rs2.getStatement().close();
                rs2.close();

                ps.setInt(1, idDividaItemNova);
                ps.executeUpdate();
                ps.close();
            }

            // Cancela a dívida original e suas parcelas
            sql
                    = "UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA=1 "
                    + "WHERE ID_DIVIDA=" + idDividaOriginal;

            // Marks all items of the original debt and then the debt itself as cancelled, so the
            // split leaves only the two new debts active.
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            sql = "UPDATE DIVIDA SET CANCELADO_DIVIDA=1 "
                    + "WHERE ID_DIVIDA=" + idDividaOriginal;

            ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            // One commit covers the new debts, the copied items and the cancellation; ret is
            // filled only after it, so a failure before it leaves both elements null and the
            // rollback undoes the whole split.
            transacao.commit();
            ret[0] = idDividaD1;
            ret[1] = idDividaD2;

            // Marca como quitadas as dívidas de parcelamento já quitado
            if (id_parcelamento > 0) {
                sql = "UPDATE DIVIDA SET QUITADO =1 \n"
                        + "WHERE ID_DIVIDA IN ( SELECT DISTINCT ID_DIVIDA \n"
                        + "FROM DIVIDA_ITEM \n"
                        + "WHERE ID_PARCELAMENTO IN (\n"
                        + "SELECT ID_PARCELAMENTO \n"
                        + "FROM DIVIDA_PARCELAMENTO\n"
                        + "WHERE QUITADO = 1 \n"
                        + "AND ID_PARCELAMENTO= " + id_parcelamento + ")\n"
                        + "AND CANCELADO_DIVIDA = 0)";

                 ps = transacao.prepareStatement(sql);
                 ps.executeUpdate();
                 ps.close();
                 transacao.commit();
            }

        } catch (Exception e) {
            // Errors are printed and rolled back; the caller learns of a failed split through null
            // elements in the result.
            e.printStackTrace();
            try {
                transacao.rollback();
            } catch (Exception e1) {
            }
        }

        return ret;
    }

    /**
     * Método que retorna se o item da parcela pode ser salvo. Não pode ser nulo.
     *
     * @return Falso ou Verdadeiro.
     */
    private boolean permitirSalvarItem() {
        // On a new debt the header is validated and saved first so id_divida exists for the item
        // insert, then the address is loaded for that header.
        if (this.operacao == TipoOperacao.insercao) {

            if (!permitirSalvar()) {
                return false;
            }
            salvarRegistro(false, false);
            preencherTelaEndereco();
        }

        // Parcel, due date and principal are required; the first blank one stops the save with its
        // message.
        if (linhaEdicao.getCell(1).getData() == null) {
            Util.mensagemAlerta("Coluna parcela não pode ficar em branco!");
            return false;
        }

        if (linhaEdicao.getCell(2).getData() == null) {
            Util.mensagemAlerta("Coluna vencimento não pode ficar em branco!");
            return false;
        }

        if (linhaEdicao.getCell(3).getData() == null) {
            Util.mensagemAlerta("Coluna Principal não pode ficar em branco");
            return false;
        }

        // A missing correction, fine or interest becomes 0, so the SQL text and the total sum have
        // numbers.
        if (linhaEdicao.getCell(4).getData() == null) {
            linhaEdicao.getCell(4).setEditable(true);
            linhaEdicao.getCell(4).setData(0);
        }
        if (linhaEdicao.getCell(5).getData() == null) {
            linhaEdicao.getCell(5).setEditable(true);
            linhaEdicao.getCell(5).setData(0);
        }
        if (linhaEdicao.getCell(6).getData() == null) {
            linhaEdicao.getCell(6).setEditable(true);
            linhaEdicao.getCell(6).setData(0);
        }
        return true;
    }

    private void undoLineChanges() {
        // Copies every snapshot value back into the edited row; it needs linhaAntiga from
        // alterItem.
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    protected void eventoF11() {

        // One selected row is removed with confirmation through modeloTeclas; several rows are
        // removed one by one without asking.
        if (tblDivida.getSelectedRows().length == 1) {
            modeloTeclas.invocarRemover();
        } else {
            int[] aux_index = tblDivida.getSelectedRows();

            // Cada remoção desloca as linhas seguintes uma posição para cima
            for (int i = 0; i < aux_index.length; i++) {
                // Rows below move up after each removal, so the i-th target has moved up i places:
                // a selection of [2, 5, 7] removes rows 2, then 4, then 5.
                tblDivida.setRowSelectionInterval(aux_index[i] - i, aux_index[i] - i);
                removeItem(false);
            }
        }
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        // Same path as F3: save, then a new empty debt on success.
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt) {
    }

    private void txtDtPrescricaoKeyPressed(KeyEvent evt) {
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        eventoF7();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        // Goes through eventoF8, so alteration from this label also needs id_cidade_c to be
        // positive.
        eventoF8();
    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        // Goes through eventoF9, which saves the open row when tab 0 is selected.
        eventoF9();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        eventoF10();
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        // Goes through eventoF11, which removes the selected row or rows.
        eventoF11();
    }

    private void txtInscricaoFocusLost(FocusEvent evt) {
    }

    private void pnlImovelMousePressed(MouseEvent evt) {
    }

    private void pnlImovelFocusGained(FocusEvent evt) {
    }

    private void txtCepKeyPressed(KeyEvent evt) {
    }

    private void lbFileChooser6MouseClicked(MouseEvent evt) {
        eventoF6();
    }

    private void lbFileChooser6KeyPressed(KeyEvent evt) {
        // Key presses act only while the label is enabled.
        if (lbFileChooser6.isEnabled()) {
            eventoF6();
        }
    }

    private void txtNumeroFocusGained(FocusEvent evt) {
    }

    private void txtNumeroFocusLost(FocusEvent evt) {
    }

    private void txtNumeroKeyPressed(KeyEvent evt) {
    }

    private void lbFileChooser7MouseClicked(MouseEvent evt) {
        eventoF7();
    }

    private void lbFileChooser7KeyPressed(KeyEvent evt) {
        if (lbFileChooser7.isEnabled()) {
            eventoF7();
        }
    }

    private void txtUFEntrActionPerformed(ActionEvent evt) {
        // Refills the delivery city list for the chosen state, passing null when nothing is
        // selected.
        comboEntr.preencherCmbCidade(getTransacao(), (txtUFEntr.getSelectedItem() == null) ? null : (String) ((Valor) txtUFEntr.getSelectedItem()).getValor(), 3);
    }

    private void txtUFEntrFocusGained(FocusEvent evt) {
    }

    private void txtUFEntrKeyPressed(KeyEvent evt) {
    }

    private void lbFileChooser8MouseClicked(MouseEvent evt) {
        eventoF8();
    }

    private void lbFileChooser8KeyPressed(KeyEvent evt) {
        if (lbFileChooser8.isEnabled()) {
            eventoF8();
        }
    }

    private void txtComplementoEntrKeyPressed(KeyEvent evt) {
    }

    private void lbFileChooser9MouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void lbFileChooser9KeyPressed(KeyEvent evt) {
        if (lbFileChooser9.isEnabled()) {
            eventoF9();
        }
    }

    private void lbFileChooser10MouseClicked(MouseEvent evt) {
        eventoF10();
    }

    private void lbFileChooser10KeyPressed(KeyEvent evt) {
        if (lbFileChooser10.isEnabled()) {
            eventoF10();
        }
    }

    private void txtCepEntrKeyPressed(KeyEvent evt) {
    }

    private void txtNumeroEntrFocusGained(FocusEvent evt) {
    }

    private void txtNumeroEntrFocusLost(FocusEvent evt) {
    }

    private void txtNumeroEntrKeyPressed(KeyEvent evt) {
    }

    private void txtQuadraFocusGained(FocusEvent evt) {
    }

    private void txtQuadraFocusLost(FocusEvent evt) {
    }

    private void txtQuadraKeyPressed(KeyEvent evt) {
    }

    private void txtLoteFocusGained(FocusEvent evt) {
    }

    private void txtLoteFocusLost(FocusEvent evt) {
    }

    private void txtLoteKeyPressed(KeyEvent evt) {
    }

    private void ckRepetirItemStateChanged(ItemEvent evt) {
    }

    private void ckRepetirMouseClicked(MouseEvent evt) {
        // Copies the property address into the delivery fields on each click.
        preencherEnderecoEntrega();
    }

    private void txtTipoDividaActionPerformed(ActionEvent evt) {
    }

    private void lbFileChooser12MouseClicked(MouseEvent evt) {
        eventoF12();
    }

    private void lbFileChooser12KeyPressed(KeyEvent evt) {
        if (lbFileChooser12.isEnabled()) {
            eventoF12();
        }
    }

    private void txtUFActionPerformed(ActionEvent evt) {
        // Refills the property city list for the chosen state, passing null when nothing is
        // selected.
        combo.preencherCmbCidade(getTransacao(), (txtUF.getSelectedItem() == null) ? null : (String) ((Valor) txtUF.getSelectedItem()).getValor(), 2);
    }

    private void txtUFFocusGained(FocusEvent evt) {
    }

    private void txtUFKeyPressed(KeyEvent evt) {
    }

    private void txtInscricaoKeyPressed(KeyEvent evt) {

        // Enter and Right arrow both confirm the inscription.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_RIGHT) {

            // Without a type the inscription is cleared and focus goes to the type, because the
            // check and the address lookup both depend on it.
            if (txtTipoDivida.getSelectedIndex() == -1) {
                Util.mensagemAlerta("O Tipo de Divida deve ser selecionado antes de informar a inscrição!");
                txtInscricao.setText("");
                txtTipoDivida.requestFocus();
            } else {
                // Stores the copy that the address lookup and address save use later.
                inscricao = txtInscricao.getText();
                // verificaInscricao may ask the user when an IPTU inscription is missing; the
                // address fill below runs either way.
                verificaInscricao(txtInscricao.getText());

                preencherTelaEndereco();

                if (preenchido_endereco) {
                    Util.mensagemInformacao("Preenchido endereço com sucesso!");
                }
            }
        }
    }

    private void txtInscricaoActionPerformed(ActionEvent evt) {
    }

    private void btnDesmembrarActionPerformed(ActionEvent evt) {

        // At least one parcel must be selected; the selected rows go to the first new debt.
        if (tblDivida.getSelectedRows().length > 0) {
            if (Util.confirmado(
                    "Tem certeza que deseja desmembrar essa dívida em duas,\n"
                    + "com uma delas contendo a(s) parcela(s) selecionada(s)?")) {

                Integer[] idDividaItem = new Integer[tblDivida.getSelectedRowCount()];

                for (int i = 0; i < tblDivida.getSelectedRowCount(); i++) {
                    // Column 0 text such as 000042 parses to 42, the ID_DIVIDA_ITEM passed to the
                    // split.
                    idDividaItem[i] = Integer.parseInt((String) eddyModel.getValueAt(tblDivida.getSelectedRows()[i], 0));
                }

                // Runs on this form's transaction; desmembrarDivida commits or rolls back on it.
                Long[] idDividasNovas = desmembrarDivida(getTransacao(),
                        id_divida.intValue(), idDividaItem);

                // A null element means the split did not commit.
                if (idDividasNovas[0] == null || idDividasNovas[1] == null) {
                    Util.mensagemAlerta("Falha ao desmembrar dívida.");
                    return;
                }

                Util.mensagemAlerta(
                        "Dividas desmembradas em " + idDividasNovas[0] + " e " + idDividasNovas[1]);

                // Hands the inscription to the caller through inscricaoRet before fechar runs the
                // callback; the form closes because the debt on screen is now cancelled.
                inscricaoRet = txtInscricao.getText();
                fechar();
            }
        } else {
            Util.mensagemInformacao("Selecione ao menos uma parcela para desmembrar!");
        }
    }

    private void txtId_pessoaActionPerformed(ActionEvent evt) {

    }

    private void txtPessoaKeyPressed(KeyEvent evt) {
        // Needs Enter and non-blank text; the typed text becomes the starting search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && !txtPessoa.getText().trim().equals("")) {

            DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(),
                    new DlgBuscaPessoa.Callback() {
                public void acao(DlgBuscaPessoa.Pessoa p) {
                    // A pick sets the bound person field, the id used for new parcels and the
                    // displayed id, name and CPF/CNPJ; a null result changes nothing.
                    if (p != null) {
                        campoId_pessoa.setValor(p.getId_pessoa());
                        txtPessoa.setText(p.getNome());
                        id_pessoa = p.getId_pessoa();
                        txtId_pessoa.setText(id_pessoa + "");
                        txtCpfCnpj.setText(p.getCpf());
                    }
                }
            }, "", "Busca de Pessoas", Global.id_exercicio);

            dlg.buscar(txtPessoa.getText());
            dlg.setVisible(true);
        }
    }

    private void txtCidadeKeyPressed(KeyEvent evt) {
        // Enter in the property city field runs the same city search as F12.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF12();
        }
    }

    private void txtComplementoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtLogradouroKeyPressed(KeyEvent evt) {

        // Enter in the property street field runs the same street search as F6.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF6();
        }
    }

    private void txtBairroKeyPressed(KeyEvent evt) {
        // Enter in the property district field runs eventoF7, which searches districts when tab 1
        // is selected.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF7();
        }
    }

    private void txtCidadeEntrKeyPressed(KeyEvent evt) {
        // Enter in the delivery city field runs the F8 city search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF8();
        }
    }

    private void txtLogradouroEntrKeyPressed(KeyEvent evt) {
        // Enter in the delivery street field runs the F9 street search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF9();
        }
    }

    private void txtBairroEntrKeyPressed(KeyEvent evt) {
        // Enter in the delivery district field runs the F10 district search.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            eventoF10();
        }
    }
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnDesmembrar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JCheckBox ckNaoCalcular;
    private javax.swing.JCheckBox ckRepetir;
    private javax.swing.JCheckBox ckbQuitado;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel104;
    private javax.swing.JLabel jLabel106;
    private javax.swing.JLabel jLabel107;
    private javax.swing.JLabel jLabel108;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel110;
    private javax.swing.JLabel jLabel111;
    private javax.swing.JLabel jLabel112;
    private javax.swing.JLabel jLabel113;
    private javax.swing.JLabel jLabel114;
    private javax.swing.JLabel jLabel115;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel40;
    private javax.swing.JLabel jLabel41;
    private javax.swing.JLabel jLabel42;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCobra;
    private javax.swing.JPanel pnlImovel;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTabbedPane tbdDivida;
    private javax.swing.JTable tblDivida;
    private javax.swing.JTextArea txtAnotacoes;
    private javax.swing.JTextField txtBairro;
    private javax.swing.JTextField txtBairroEntr;
    private javax.swing.JTextField txtCidade;
    private javax.swing.JTextField txtCidadeEntr;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtComplementoEntr;
    private javax.swing.JTextField txtCpfCnpj;
    private javax.swing.JTextField txtExercicio;
    private javax.swing.JTextField txtIdDivida;
    private javax.swing.JTextField txtId_pessoa;
    private javax.swing.JTextField txtInscricao;
    private javax.swing.JTextField txtLivro;
    private javax.swing.JTextField txtLogradouro;
    private javax.swing.JTextField txtLogradouroEntr;
    private javax.swing.JTextField txtLote;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JTextField txtNumeroEntr;
    private javax.swing.JTextArea txtObservacao;
    private javax.swing.JTextField txtPagina;
    private javax.swing.JTextField txtPessoa;
    private javax.swing.JTextField txtQuadra;
    private javax.swing.JTextField txtVlTotal;
    /**
     * The type and both state combos hold Valor items; the code casts the selected item to Valor.
     */
    private JComboBox txtTipoDivida;
    private JComboBox txtUF;
    private JComboBox txtUFEntr;
    /**
     * The lookup and grid labels are public; their enabled state gates the key handlers, and
     * lblSalvar's state is read by eventoF4.
     */
    public EddyLinkLabel lbFileChooser10;
    public EddyLinkLabel lbFileChooser12;
    public EddyLinkLabel lbFileChooser6;
    public EddyLinkLabel lbFileChooser7;
    public EddyLinkLabel lbFileChooser8;
    public EddyLinkLabel lbFileChooser9;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    /**
     * Masked fields whose text keeps the mask characters; the save methods strip them before
     * writing.
     */
    private EddyFormattedTextField txtCep;
    private EddyFormattedTextField txtCepEntr;
    private EddyFormattedTextField txtDtDivida;
    private EddyFormattedTextField txtDtPrescricao;
    // End of variables declaration
}
