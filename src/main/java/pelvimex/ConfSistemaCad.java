/*
 * Edits the one DIVIDA_CONFIGURACAO row keyed by Global.Orgao.id through three tabs, all over a
 * single transaction connection opened in the constructor and held until fechar. The constructor
 * builds the components, fills the fixed and database-backed combos, then loads the saved row into
 * them. salvar turns the fields into the values array and chooses UPDATE or INSERT by counting
 * rows for the organ; it then commits, refreshes Global and closes the panel. COLUNAS and
 * valores() are parallel lists that together define the statement, and ID_ORGAO is bound after
 * them as the last parameter. fechar rolls back anything uncommitted, closes the connection,
 * removes the panel from its container and fires the callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Settings of the organ in Global.Orgao.id, one row of DIVIDA_CONFIGURACAO (created on the first
 * save). Only the columns the program reads are offered: the "Geral" tab holds the boleto or
 * carnê mode, the boleto bank and the other collection settings, the other tabs the court and
 * the names printed on petitions and certificates.
 */
public class ConfSistemaCad extends HotkeyPanel {

    /**
     * Columns saved, in the order of the values built by valores().
     */
    private static final String[] COLUNAS = {
        "UTILIZAR_BOLETO", "ID_BANCO_BOLETO", "FEBRABAN", "ENDERECO_BOLETO", "MASCARA_INSCRICAO",
        "MODELO_PETICAO", "TP_COBRANCA", "MENSAGEM_JUROS_MULTA", "DT_JUROS_MULTA", "DT_INSTALACAO",
        "ID_FORUM", "GRUPO_EXECUCAO", "ACAO_EXECUCAO", "VL_ALCADA", "TP_DISTRIBUICAO", "SETOR",
        "CHEFE", "TITULO_CHEFE", "PROCURADOR", "TITULO_PROCURADOR", "NUM_OAB", "PROCURADOR2",
        "TITULO_PROCURADOR2", "NUM_OAB2", "ASSESSOR", "TITULO_ASSESSOR", "ASSINATURA_CDA_NOME",
        "ASSINATURA_CDA_CARGO"};

    /**
     * Used for novaTransacao here and passed to Global.AtualizaConfiguracao after a save.
     */
    private Acesso acesso;
    /**
     * Optional; fechar invokes it after removing the panel, whether the panel closed through a
     * save or through F5.
     */
    private Callback callback;
    /**
     * One connection for the panel's whole life. The combo and field loads, the existence check
     * and the write all go through it, and fechar is the only place it is closed.
     */
    private Connection transacao;

    private JPanel pnlTopo;
    private JLabel jLabel1;
    private JSeparator jSeparator1;
    private JTabbedPane tabConfiguracao;
    private JPanel pnlGeral;
    private JLabel jLabel2;
    /**
     * Items 0 (carnê) and 1 (boleto); the selected id is saved as UTILIZAR_BOLETO.
     */
    private JComboBox cmbUtilizarBoleto;
    private JLabel jLabel3;
    /**
     * Banks from the BANCO table. It starts with no selection, so a bank left unset saves as NULL.
     */
    private JComboBox cmbBancoBoleto;
    private JLabel jLabel4;
    /**
     * Holds FEBRABAN. It must be blank or digits because valores() parses it with Integer.valueOf.
     */
    private JTextField txtFebraban;
    private JLabel jLabel5;
    /**
     * Items 0 and 1, saved as ENDERECO_BOLETO.
     */
    private JComboBox cmbEnderecoBoleto;
    private JLabel jLabel6;
    private JTextField txtMascaraInscricao;
    private JLabel jLabel7;
    private JComboBox cmbModeloPeticao;
    /**
     * Saved as TP_COBRANCA, 1 when ticked and 0 otherwise.
     */
    private JCheckBox chkPostergar;
    /**
     * Saved as MENSAGEM_JUROS_MULTA, 1 when ticked and 0 otherwise.
     */
    private JCheckBox chkMensagemJurosMulta;
    private JLabel jLabel8;
    /**
     * An empty or incomplete date here saves as NULL.
     */
    private EddyFormattedTextField txtDtJurosMulta;
    private JLabel jLabel9;
    private EddyFormattedTextField txtDtInstalacao;
    private JPanel pnlExecucao;
    private JLabel jLabel10;
    /**
     * Forums of the current organ. It starts with no selection, so an unset forum saves as NULL.
     */
    private JComboBox cmbForum;
    private JLabel jLabel11;
    private JTextField txtGrupoExecucao;
    private JLabel jLabel12;
    private JTextField txtAcaoExecucao;
    private JLabel jLabel13;
    /**
     * VL_ALCADA is shown through parseSqlToBrFloat and read back with parseBrStrToDouble.
     */
    private EddyNumericField txtVlAlcada;
    private JLabel jLabel14;
    private JTextField txtTpDistribuicao;
    private JLabel jLabel15;
    private JTextField txtSetor;
    private JPanel pnlAssinaturas;
    private JLabel jLabel16;
    private JTextField txtChefe;
    private JLabel jLabel17;
    private JTextField txtTituloChefe;
    private JLabel jLabel18;
    private JTextField txtProcurador;
    private JLabel jLabel19;
    private JTextField txtTituloProcurador;
    private JLabel jLabel20;
    /**
     * NUM_OAB, digits only, for the same reason as the FEBRABAN field.
     */
    private JTextField txtNumOab;
    private JLabel jLabel21;
    private JTextField txtProcurador2;
    private JLabel jLabel22;
    private JTextField txtTituloProcurador2;
    private JLabel jLabel23;
    /**
     * NUM_OAB2, digits only, parsed like NUM_OAB.
     */
    private JTextField txtNumOab2;
    private JLabel jLabel24;
    private JTextField txtAssessor;
    private JLabel jLabel25;
    private JTextField txtTituloAssessor;
    private JLabel jLabel26;
    private JTextField txtAssinaturaCdaNome;
    private JLabel jLabel27;
    private JTextField txtAssinaturaCdaCargo;
    private JPanel pnlBaixo;
    private JSeparator jSeparator2;
    private JButton btnSalvar;
    private JButton btnFechar;

    public ConfSistemaCad(Acesso acesso, Frame parent) {
        this.acesso = acesso;
        // The transaction is opened before anything else because preencherCombos and
        // preencherCampos read through it.
        this.transacao = acesso.novaTransacao();
        initComponents();
        // Combos are filled before the fields so the saved ids have items to match.
        preencherCombos();
        preencherCampos();
    }

    /**
     * Set after construction; fechar skips a null callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void fechar() {
        try {
            // rollback runs even after a successful save, where nothing is left to undo. The inner
            // finally closes the connection even if rollback fails.
            try {
                transacao.rollback();
            } finally {
                transacao.close();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Removes the panel from the container currently holding it, so it must have been added to
        // one.
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * The key handlers match the buttons: F4 runs the same salvar as btnSalvar, and F5 the same
     * fechar as btnFechar.
     */
    protected void eventoF4() {
        salvar();
    }

    protected void eventoF5() {
        fechar();
    }

    private void preencherCombos() {
        // Fixed items whose ids are the stored column values. Swing selects the first item added
        // to an empty combo, so these three start on their 0 entry: carnê, property address and
        // model 1.
        cmbUtilizarBoleto.addItem(new Valor(0, "Carnê (FEBRABAN)"));
        cmbUtilizarBoleto.addItem(new Valor(1, "Boleto"));
        cmbEnderecoBoleto.addItem(new Valor(0, "Endereço do imóvel"));
        cmbEnderecoBoleto.addItem(new Valor(1, "Endereço de correspondência"));
        cmbModeloPeticao.addItem(new Valor(0, "Modelo 1"));
        cmbModeloPeticao.addItem(new Valor(1, "Modelo 2"));
        try {
            // The bank label is NUMERO, passed through Util.extrairStr, then " - " and NOME; the
            // Valor keeps ID_BANCO for saving.
            ResultSet rs = transacao.createStatement().executeQuery("SELECT ID_BANCO, NUMERO, NOME FROM BANCO ORDER BY NOME");
            while (rs.next()) {
                cmbBancoBoleto.addItem(new Valor(rs.getInt(1), Util.extrairStr(rs.getString(2)) + " - " + rs.getString(3)));
            }
            rs.getStatement().close();
            // Only forums whose ID_ORGAO is the current organ are listed.
            PreparedStatement ps = transacao.prepareStatement("SELECT ID_FORUM, NOME FROM FORUM WHERE ID_ORGAO = ? ORDER BY NOME");
            ps.setString(1, Global.Orgao.id);
            rs = ps.executeQuery();
            while (rs.next()) {
                cmbForum.addItem(new Valor(rs.getInt(1), rs.getString(2)));
            }
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os bancos e fóruns.", ex);
        }
        // Clears the automatic first-item selection, so bank and forum read as null in valorCombo
        // until the saved row or the user picks one.
        cmbBancoBoleto.setSelectedIndex(-1);
        cmbForum.setSelectedIndex(-1);
    }

    /**
     * Loads the organ's row. Without one the fields keep their blank defaults (carnê mode).
     */
    private void preencherCampos() {
        try {
            // SELECT * with columns read by name, so the row must contain every column named here,
            // which matches COLUNAS.
            PreparedStatement ps = transacao.prepareStatement("SELECT * FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = ?");
            ps.setString(1, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is read. With no row, nothing is set and the fields keep
            // the state preencherCombos left.
            if (rs.next()) {
                // Any non-zero UTILIZAR_BOLETO is collapsed to 1 so it matches one of the two
                // items; for example, a stored 2 shows Boleto. getInt returns 0 for NULL, which
                // shows Carnê.
                cmbUtilizarBoleto.setSelectedItem(new Valor(rs.getInt("UTILIZAR_BOLETO") == 0 ? 0 : 1, null));
                // getObject returns null for a NULL id, and selecionar turns that into no
                // selection.
                selecionar(cmbBancoBoleto, rs.getObject("ID_BANCO_BOLETO"));
                txtFebraban.setText(Util.extrairStr(rs.getObject("FEBRABAN")));
                // Collapsed to 0 or 1 for the same reason as UTILIZAR_BOLETO.
                cmbEnderecoBoleto.setSelectedItem(new Valor(rs.getInt("ENDERECO_BOLETO") == 0 ? 0 : 1, null));
                txtMascaraInscricao.setText(Util.extrairStr(rs.getString("MASCARA_INSCRICAO")));
                // MODELO_PETICAO is not collapsed. A value other than 0 or 1 matches no item, and
                // the non-editable combo keeps its current entry.
                cmbModeloPeticao.setSelectedItem(new Valor(rs.getInt("MODELO_PETICAO"), null));
                // Only exactly 1 ticks the box, which matches the 1 or 0 that valores() writes
                // back.
                chkPostergar.setSelected(rs.getInt("TP_COBRANCA") == 1);
                chkMensagemJurosMulta.setSelected(rs.getInt("MENSAGEM_JUROS_MULTA") == 1);
                txtDtJurosMulta.setText(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_JUROS_MULTA"))));
                txtDtInstalacao.setText(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_INSTALACAO"))));
                selecionar(cmbForum, rs.getObject("ID_FORUM"));
                txtGrupoExecucao.setText(Util.extrairStr(rs.getString("GRUPO_EXECUCAO")));
                txtAcaoExecucao.setText(Util.extrairStr(rs.getString("ACAO_EXECUCAO")));
                // getDouble returns 0 for NULL, so an unset VL_ALCADA is passed to
                // parseSqlToBrFloat as zero.
                txtVlAlcada.setText(Util.parseSqlToBrFloat(rs.getDouble("VL_ALCADA")));
                txtTpDistribuicao.setText(Util.extrairStr(rs.getString("TP_DISTRIBUICAO")));
                txtSetor.setText(Util.extrairStr(rs.getString("SETOR")));
                txtChefe.setText(Util.extrairStr(rs.getString("CHEFE")));
                txtTituloChefe.setText(Util.extrairStr(rs.getString("TITULO_CHEFE")));
                txtProcurador.setText(Util.extrairStr(rs.getString("PROCURADOR")));
                txtTituloProcurador.setText(Util.extrairStr(rs.getString("TITULO_PROCURADOR")));
                // Read with getObject, as FEBRABAN and NUM_OAB2 are, since valores() writes these
                // three as Integer.
                txtNumOab.setText(Util.extrairStr(rs.getObject("NUM_OAB")));
                txtProcurador2.setText(Util.extrairStr(rs.getString("PROCURADOR2")));
                txtTituloProcurador2.setText(Util.extrairStr(rs.getString("TITULO_PROCURADOR2")));
                txtNumOab2.setText(Util.extrairStr(rs.getObject("NUM_OAB2")));
                txtAssessor.setText(Util.extrairStr(rs.getString("ASSESSOR")));
                txtTituloAssessor.setText(Util.extrairStr(rs.getString("TITULO_ASSESSOR")));
                txtAssinaturaCdaNome.setText(Util.extrairStr(rs.getString("ASSINATURA_CDA_NOME")));
                txtAssinaturaCdaCargo.setText(Util.extrairStr(rs.getString("ASSINATURA_CDA_CARGO")));
            }
            // Closing the statement also closes the result set.
            ps.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar as configurações.", ex);
        }
    }

    /**
     * Selects the item matching the given id, or clears the selection for null. The Valor built
     * here carries only the id and no label, and is used just to match against the combo's items.
     */
    private void selecionar(JComboBox combo, Object valor) {
        if (valor == null) {
            combo.setSelectedIndex(-1);
        } else {
            combo.setSelectedItem(new Valor(valor, null));
        }
    }

    private Object valorCombo(JComboBox combo) {
        // Returns the id held in the selected Valor, or null when nothing is selected; salvar
        // binds that null with setNull.
        return combo.getSelectedItem() == null ? null : ((Valor) combo.getSelectedItem()).getValor();
    }

    private Integer inteiro(JTextField campo) {
        String texto = campo.getText().trim();
        // Blank gives null. Any other text must parse as an int, and a NumberFormatException
        // (letters, or a value beyond int such as 3000000000) propagates to salvar, which shows
        // the digits-only alert.
        return texto.length() == 0 ? null : Integer.valueOf(texto);
    }

    private String texto(JTextField campo) {
        String texto = campo.getText().trim();
        // Blank text, after trimming, becomes null, so a cleared field stores NULL rather than an
        // empty string.
        return texto.length() == 0 ? null : texto;
    }

    private java.sql.Date data(EddyFormattedTextField campo) {
        // An empty or incomplete masked date fails Util.isDate and becomes null; a valid one is
        // converted to java.sql.Date.
        return Util.isDate(campo.getText()) ? new java.sql.Date(Util.parseBrStrToDate(campo.getText()).getTime()) : null;
    }

    /**
     * The values of COLUNAS, in the same order.
     */
    private Object[] valores() {
        // Index i must hold the value for COLUNAS[i]; adding or moving a column means changing
        // both lists in step. The two checkboxes always give 1 or 0, while the combos and text
        // fields may give null.
        return new Object[]{
            valorCombo(cmbUtilizarBoleto), valorCombo(cmbBancoBoleto), inteiro(txtFebraban),
            valorCombo(cmbEnderecoBoleto), texto(txtMascaraInscricao), valorCombo(cmbModeloPeticao),
            chkPostergar.isSelected() ? 1 : 0, chkMensagemJurosMulta.isSelected() ? 1 : 0,
            data(txtDtJurosMulta), data(txtDtInstalacao),
            valorCombo(cmbForum), texto(txtGrupoExecucao), texto(txtAcaoExecucao),
            Util.parseBrStrToDouble(txtVlAlcada.getText()), texto(txtTpDistribuicao), texto(txtSetor),
            texto(txtChefe), texto(txtTituloChefe), texto(txtProcurador), texto(txtTituloProcurador),
            inteiro(txtNumOab), texto(txtProcurador2), texto(txtTituloProcurador2), inteiro(txtNumOab2),
            texto(txtAssessor), texto(txtTituloAssessor), texto(txtAssinaturaCdaNome),
            texto(txtAssinaturaCdaCargo)};
    }

    private void salvar() {
        Object[] valores;
        // The values are built before any SQL runs, so a bad number stops the save, leaves the
        // transaction untouched and keeps the panel open.
        try {
            valores = valores();
        } catch (NumberFormatException ex) {
            Util.mensagemAlerta("O convênio FEBRABAN e os números da OAB devem conter apenas dígitos!");
            return;
        }
        try {
            // The organ's row count chooses the statement: more than zero means update, zero means
            // insert.
            PreparedStatement ps = transacao.prepareStatement("SELECT COUNT(*) FROM DIVIDA_CONFIGURACAO WHERE ID_ORGAO = ?");
            ps.setString(1, Global.Orgao.id);
            ResultSet rs = ps.executeQuery();
            rs.next();
            boolean existe = rs.getInt(1) > 0;
            ps.close();

            StringBuilder sql = new StringBuilder();
            if (existe) {
                // Produces SET UTILIZAR_BOLETO = ?, ID_BANCO_BOLETO = ?, …, ASSINATURA_CDA_CARGO =
                // ? WHERE ID_ORGAO = ?, which is 29 placeholders with ID_ORGAO last.
                sql.append("UPDATE DIVIDA_CONFIGURACAO SET ");
                for (int i = 0; i < COLUNAS.length; i++) {
                    sql.append(i == 0 ? "" : ", ").append(COLUNAS[i]).append(" = ?");
                }
                sql.append(" WHERE ID_ORGAO = ?");
            } else {
                // Each column is followed by ", " and each placeholder by "?, ". ID_ORGAO and a
                // final ? then close both lists, so the insert also has 29 placeholders, with
                // ID_ORGAO in the last one.
                sql.append("INSERT INTO DIVIDA_CONFIGURACAO (");
                StringBuilder parametros = new StringBuilder();
                for (int i = 0; i < COLUNAS.length; i++) {
                    sql.append(COLUNAS[i]).append(", ");
                    parametros.append("?, ");
                }
                sql.append("ID_ORGAO) VALUES (").append(parametros).append("?)");
            }
            ps = transacao.prepareStatement(sql.toString());
            // Parameters 1 to 28 come from valores in COLUNAS order. Null values are bound with
            // setNull and Types.OTHER, and the others with setObject using their Java type.
            for (int i = 0; i < valores.length; i++) {
                if (valores[i] == null) {
                    ps.setNull(i + 1, Types.OTHER);
                } else {
                    ps.setObject(i + 1, valores[i]);
                }
            }
            // valores.length + 1 is 29, which is the WHERE parameter of the update and the last
            // column of the insert alike.
            ps.setString(valores.length + 1, Global.Orgao.id);
            ps.executeUpdate();
            ps.close();
            transacao.commit();
        } catch (SQLException ex) {
            // On failure the transaction is rolled back and the panel stays open with the user's
            // values, so another save can run on the same connection.
            try {
                transacao.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Util.erro("Falha ao salvar as configurações.", ex);
            return;
        }
        // The organ settings kept in Global follow at once; the menus built from the boleto or
        // carnê mode follow at the next login.
        Global.AtualizaConfiguracao(acesso);
        // The message appears before fechar removes the panel and fires the callback.
        Util.mensagemInformacao("Configurações salvas. A troca entre boleto e carnê vale a partir do próximo login.");
        fechar();
    }

    private void initComponents() {
        pnlTopo = new JPanel();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        tabConfiguracao = new JTabbedPane();
        pnlGeral = new JPanel();
        jLabel2 = new JLabel();
        cmbUtilizarBoleto = new JComboBox();
        jLabel3 = new JLabel();
        cmbBancoBoleto = new JComboBox();
        jLabel4 = new JLabel();
        txtFebraban = new JTextField();
        jLabel5 = new JLabel();
        cmbEnderecoBoleto = new JComboBox();
        jLabel6 = new JLabel();
        txtMascaraInscricao = new JTextField();
        jLabel7 = new JLabel();
        cmbModeloPeticao = new JComboBox();
        chkPostergar = new JCheckBox();
        chkMensagemJurosMulta = new JCheckBox();
        jLabel8 = new JLabel();
        txtDtJurosMulta = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        txtDtInstalacao = new EddyFormattedTextField();
        pnlExecucao = new JPanel();
        jLabel10 = new JLabel();
        cmbForum = new JComboBox();
        jLabel11 = new JLabel();
        txtGrupoExecucao = new JTextField();
        jLabel12 = new JLabel();
        txtAcaoExecucao = new JTextField();
        jLabel13 = new JLabel();
        txtVlAlcada = new EddyNumericField();
        jLabel14 = new JLabel();
        txtTpDistribuicao = new JTextField();
        jLabel15 = new JLabel();
        txtSetor = new JTextField();
        pnlAssinaturas = new JPanel();
        jLabel16 = new JLabel();
        txtChefe = new JTextField();
        jLabel17 = new JLabel();
        txtTituloChefe = new JTextField();
        jLabel18 = new JLabel();
        txtProcurador = new JTextField();
        jLabel19 = new JLabel();
        txtTituloProcurador = new JTextField();
        jLabel20 = new JLabel();
        txtNumOab = new JTextField();
        jLabel21 = new JLabel();
        txtProcurador2 = new JTextField();
        jLabel22 = new JLabel();
        txtTituloProcurador2 = new JTextField();
        jLabel23 = new JLabel();
        txtNumOab2 = new JTextField();
        jLabel24 = new JLabel();
        txtAssessor = new JTextField();
        jLabel25 = new JLabel();
        txtTituloAssessor = new JTextField();
        jLabel26 = new JLabel();
        txtAssinaturaCdaNome = new JTextField();
        jLabel27 = new JLabel();
        txtAssinaturaCdaCargo = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator2 = new JSeparator();
        btnSalvar = new JButton();
        btnFechar = new JButton();

        setLayout(new BorderLayout());

        // A fixed 23-pixel height keeps the heading strip from growing with the tabs.
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Configurações do Sistema:");

        jSeparator1.setBackground(new Color(238, 238, 238));
        jSeparator1.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The heading label sits on the left with the green separator stretched below it.
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        // One font shared by every label, field and checkbox on the three tabs.
        Font fonte = new Font("Dialog", 0, 11);

        // Geral
        pnlGeral.setBackground(new Color(254, 254, 254));
        jLabel2.setFont(fonte);
        jLabel2.setText("Emissão:");
        cmbUtilizarBoleto.setFont(fonte);
        jLabel3.setFont(fonte);
        jLabel3.setText("Banco do boleto:");
        cmbBancoBoleto.setFont(fonte);
        jLabel4.setFont(fonte);
        jLabel4.setText("Convênio FEBRABAN:");
        txtFebraban.setFont(fonte);
        jLabel5.setFont(fonte);
        jLabel5.setText("Endereço no boleto:");
        cmbEnderecoBoleto.setFont(fonte);
        jLabel6.setFont(fonte);
        jLabel6.setText("Máscara da inscrição:");
        txtMascaraInscricao.setFont(fonte);
        // The tooltip describes the MASCARA_INSCRICAO format: one A for each character of the
        // registration.
        txtMascaraInscricao.setToolTipText("Use A para cada caractere da inscrição, ex.: AA.AAA.AAA");
        jLabel7.setFont(fonte);
        jLabel7.setText("Modelo da CDA:");
        cmbModeloPeticao.setFont(fonte);
        chkPostergar.setFont(fonte);
        chkPostergar.setOpaque(false);
        chkPostergar.setText("Vencimento no fim de semana: antecipar para sexta (sábado) ou adiar para segunda (domingo)");
        chkMensagemJurosMulta.setFont(fonte);
        chkMensagemJurosMulta.setOpaque(false);
        chkMensagemJurosMulta.setText("Avisar na baixa manual quando não houver juros e multa cadastrados para o atraso");
        jLabel8.setFont(fonte);
        jLabel8.setText("Data base de juros e multa:");
        txtDtJurosMulta.setFont(fonte);
        // The mask shapes the text that data() passes to Util.isDate and parseBrStrToDate.
        txtDtJurosMulta.setMask("##/##/####");
        jLabel9.setFont(fonte);
        jLabel9.setText("Data de instalação:");
        txtDtInstalacao.setFont(fonte);
        // Same mask and checks as the interest date above.
        txtDtInstalacao.setMask("##/##/####");

        GroupLayout pnlGeralLayout = new GroupLayout(pnlGeral);
        pnlGeral.setLayout(pnlGeralLayout);
        // Labels stack in one left-aligned column and inputs in a second column with fixed
        // preferred widths; the two checkboxes span the tab below both columns.
        pnlGeralLayout.setHorizontalGroup(
            pnlGeralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGeralLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlGeralLayout.createSequentialGroup()
                        .add(pnlGeralLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(jLabel3)
                            .add(jLabel4)
                            .add(jLabel5)
                            .add(jLabel6)
                            .add(jLabel7)
                            .add(jLabel8)
                            .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlGeralLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(cmbUtilizarBoleto, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                            .add(cmbBancoBoleto, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                            .add(txtFebraban, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .add(cmbEnderecoBoleto, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                            .add(txtMascaraInscricao, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                            .add(cmbModeloPeticao, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                            .add(txtDtJurosMulta, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .add(txtDtInstalacao, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                    .add(chkPostergar)
                    .add(chkMensagemJurosMulta))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each label sits on its input's baseline, and a fixed 18-pixel gap separates the date
        // rows from the checkboxes.
        pnlGeralLayout.setVerticalGroup(
            pnlGeralLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlGeralLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(cmbUtilizarBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(cmbBancoBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtFebraban, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(cmbEnderecoBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtMascaraInscricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(cmbModeloPeticao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtDtJurosMulta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlGeralLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtDtInstalacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(chkPostergar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkMensagemJurosMulta)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Geral is added first, so it is the tab shown when the panel opens.
        tabConfiguracao.addTab("Geral", pnlGeral);

        // Execução fiscal
        pnlExecucao.setBackground(new Color(254, 254, 254));
        jLabel10.setFont(fonte);
        jLabel10.setText("Fórum:");
        cmbForum.setFont(fonte);
        jLabel11.setFont(fonte);
        jLabel11.setText("Grupo:");
        txtGrupoExecucao.setFont(fonte);
        jLabel12.setFont(fonte);
        jLabel12.setText("Ação:");
        txtAcaoExecucao.setFont(fonte);
        jLabel13.setFont(fonte);
        jLabel13.setText("Valor de alçada:");
        txtVlAlcada.setFont(fonte);
        jLabel14.setFont(fonte);
        jLabel14.setText("Tipo de distribuição:");
        txtTpDistribuicao.setFont(fonte);
        jLabel15.setFont(fonte);
        jLabel15.setText("Setor:");
        txtSetor.setFont(fonte);

        GroupLayout pnlExecucaoLayout = new GroupLayout(pnlExecucao);
        pnlExecucao.setLayout(pnlExecucaoLayout);
        // Same two-column pattern: most inputs are 350 wide, and the alçada value 120.
        pnlExecucaoLayout.setHorizontalGroup(
            pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExecucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel10)
                    .add(jLabel11)
                    .add(jLabel12)
                    .add(jLabel13)
                    .add(jLabel14)
                    .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(cmbForum, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtGrupoExecucao, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtAcaoExecucao, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtVlAlcada, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                    .add(txtTpDistribuicao, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtSetor, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // One baseline-aligned row per setting, in the order of the labels.
        pnlExecucaoLayout.setVerticalGroup(
            pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlExecucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel10)
                    .add(cmbForum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel11)
                    .add(txtGrupoExecucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel12)
                    .add(txtAcaoExecucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel13)
                    .add(txtVlAlcada, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel14)
                    .add(txtTpDistribuicao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExecucaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtSetor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The second tab holds the court settings.
        tabConfiguracao.addTab("Execução Fiscal", pnlExecucao);

        // Assinaturas
        pnlAssinaturas.setBackground(new Color(254, 254, 254));
        jLabel16.setFont(fonte);
        jLabel16.setText("Chefe:");
        txtChefe.setFont(fonte);
        jLabel17.setFont(fonte);
        jLabel17.setText("Título do chefe:");
        txtTituloChefe.setFont(fonte);
        jLabel18.setFont(fonte);
        jLabel18.setText("Procurador:");
        txtProcurador.setFont(fonte);
        jLabel19.setFont(fonte);
        jLabel19.setText("Título do procurador:");
        txtTituloProcurador.setFont(fonte);
        jLabel20.setFont(fonte);
        jLabel20.setText("OAB do procurador:");
        txtNumOab.setFont(fonte);
        jLabel21.setFont(fonte);
        jLabel21.setText("Procurador 2:");
        txtProcurador2.setFont(fonte);
        jLabel22.setFont(fonte);
        jLabel22.setText("Título do procurador 2:");
        txtTituloProcurador2.setFont(fonte);
        jLabel23.setFont(fonte);
        jLabel23.setText("OAB do procurador 2:");
        txtNumOab2.setFont(fonte);
        jLabel24.setFont(fonte);
        jLabel24.setText("Assessor:");
        txtAssessor.setFont(fonte);
        jLabel25.setFont(fonte);
        jLabel25.setText("Título do assessor:");
        txtTituloAssessor.setFont(fonte);
        jLabel26.setFont(fonte);
        jLabel26.setText("Assinatura da CDA (nome):");
        txtAssinaturaCdaNome.setFont(fonte);
        jLabel27.setFont(fonte);
        jLabel27.setText("Assinatura da CDA (cargo):");
        txtAssinaturaCdaCargo.setFont(fonte);

        GroupLayout pnlAssinaturasLayout = new GroupLayout(pnlAssinaturas);
        pnlAssinaturas.setLayout(pnlAssinaturasLayout);
        // Names and titles get 350, and the two OAB numbers 100.
        pnlAssinaturasLayout.setHorizontalGroup(
            pnlAssinaturasLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAssinaturasLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel16)
                    .add(jLabel17)
                    .add(jLabel18)
                    .add(jLabel19)
                    .add(jLabel20)
                    .add(jLabel21)
                    .add(jLabel22)
                    .add(jLabel23)
                    .add(jLabel24)
                    .add(jLabel25)
                    .add(jLabel26)
                    .add(jLabel27))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtChefe, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtTituloChefe, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtProcurador, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtTituloProcurador, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumOab, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .add(txtProcurador2, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtTituloProcurador2, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumOab2, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                    .add(txtAssessor, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtTituloAssessor, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtAssinaturaCdaNome, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE)
                    .add(txtAssinaturaCdaCargo, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Twelve baseline-aligned rows in label order, from Chefe down to the CDA signer's cargo.
        pnlAssinaturasLayout.setVerticalGroup(
            pnlAssinaturasLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlAssinaturasLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtChefe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(txtTituloChefe, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtProcurador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel19)
                    .add(txtTituloProcurador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtNumOab, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel21)
                    .add(txtProcurador2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel22)
                    .add(txtTituloProcurador2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel23)
                    .add(txtNumOab2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel24)
                    .add(txtAssessor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtTituloAssessor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel26)
                    .add(txtAssinaturaCdaNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlAssinaturasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel27)
                    .add(txtAssinaturaCdaCargo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The third tab holds the names and titles.
        tabConfiguracao.addTab("Assinaturas", pnlAssinaturas);

        // The tabs fill the center between the heading strip and the button bar.
        add(tabConfiguracao, BorderLayout.CENTER);

        btnSalvar.setBackground(new Color(250, 250, 250));
        btnSalvar.setFont(new Font("Dialog", 0, 12));
        // The icon is loaded from the classpath; a missing file makes the ImageIcon constructor
        // fail while the panel is built.
        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        btnSalvar.setText("Salvar - F4");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A click runs the same salvar as F4.
                salvar();
            }
        });

        btnFechar.setBackground(new Color(250, 250, 250));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        // Mnemonic C in addition to the F5 handler.
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A click runs the same fechar as F5, discarding anything not saved.
                fechar();
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The flexible leading gap pushes Salvar and Fechar to the right edge.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFechar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnFechar))
                .addContainerGap())
        );

        // The button bar sits at the bottom, below the tabs.
        add(pnlBaixo, BorderLayout.PAGE_END);
    }
}
