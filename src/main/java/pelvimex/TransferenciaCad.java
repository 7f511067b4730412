/*
 * A Swing form that records the transfer of one registered debt from its current debtor to a new
 * one, then rewrites the debtor on the rows that belong to that debt. Leaving the inscription
 * field counts the non-cancelled debts for that number. One match loads directly. Several matches
 * open a picker dialog. Either way the instalment table, total, type and exercise are filled. The
 * new debtor comes from the F9 picker or from an Enter prefix search. Saving validates the form,
 * inserts or updates the DIVIDA_TRANSFERENCIA row through the inherited ModeloCadastro SQL
 * generation, then calls transferirDivida on the same transaction before a single commit. The
 * fields id_pessoa, id_divida and id_novo_devedor carry the selection from the lookups to the
 * save.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaPessoa;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form bound to the DIVIDA_TRANSFERENCIA table. The base class supplies the transaction, SQL
 * generation and closing. This class adds the debt lookups and the cascade of debtor updates run
 * on save.
 */
public class TransferenciaCad extends ModeloCadastro {

    /**
     * Debt type id taken from the selected combo item at save time. The address query in
     * transferirDivida concatenates it, so salvarRegistro sets it before calling that method.
     */
    private Integer id_tipo;
    /**
     * Optional hook that fechar runs after the base close, so a caller can react when the form
     * goes away.
     */
    private Callback callback;
    /**
     * Kept for opening fresh transactions in the lookups and for giving the search dialogs a
     * connection.
     */
    private Acesso acesso;
    /**
     * Chooses whether salvarRegistro generates an INSERT or an UPDATE. It is fixed by the key
     * passed to the constructor and set back to insercao by novoRegistro.
     */
    private TipoOperacao operacao;
    
    /**
     * The order matters here. initComponents creates tblParcelas, and mdl must be taken from that
     * table's model before iniciarCadastro adds columns and possibly loads rows into it. A null
     * key opens the form for a new transfer.
     */
    public TransferenciaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * Binds the form to its table and key, and registers four internal fields that no visible
     * component fills. Only the insert branch of salvarRegistro sets them. The panel is registered
     * so the base class works with its components.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_TRANSFERENCIA");
        super.getChavePrimaria().addCampo("ID_TRANSFERENCIA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_TRANSFERENCIA", Types.INTEGER, null);
        campoId_atual = super.addCampoInterno("ID_PESSOA_ATUAL", Types.INTEGER, null);
        campoId_anter = super.addCampoInterno("ID_PESSOA_ANTERIOR", Types.INTEGER, null);
        campoId_divida = super.addCampoInterno("ID_DIVIDA", Types.INTEGER, null);
        super.addContainer(pnlCentro);
        // In both branches the combo is filled before any lookup can select a type in it. In the
        // edit branch mostrarCampos runs last, because it selects a combo item and writes into the
        // table columns created by iniciarTabela.
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
            txtDtDivida.setText(Util.hoje());
            iniciarTabela();
            preencherComboDividaTipo();
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            super.preencherCampos(true);
            iniciarTabela();
            preencherComboDividaTipo();
            mostrarCampos(Util.extrairInteiro(valorChavePrimaria[0]));
        }
    }

    /**
     * Reloads a stored transfer for editing. The query returns both people and the debt. Columns 1
     * and 2 are the current (new) debtor, 3 and 4 the previous debtor, then debt id, type,
     * exercise and inscription. If no row matches, the fields stay as they were and no message is
     * shown.
     */
    private void mostrarCampos(int id_transferencia) {
        try {
            String sql = 
                    "SELECT PA.ID_PESSOA, PA.NOME, AN.ID_PESSOA, AN.NOME, D.ID_DIVIDA, D.ID_TIPO, D.ID_EXERCICIO, D.INSCRICAO \n" +
                    "from DIVIDA_TRANSFERENCIA T\n" +
                    "inner join DIVIDA D on D.ID_DIVIDA = T.ID_DIVIDA\n" +
                    "inner join DIVIDA_TIPO TI on TI.ID_TIPO = D.ID_TIPO\n" +
                    "inner join PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ATUAL \n" +
                    "inner join PESSOA AN ON AN.ID_PESSOA = T.ID_PESSOA_ANTERIOR \n" +
                    "where T.ID_TRANSFERENCIA = " + id_transferencia;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                // The previous debtor (AN) goes into id_pessoa and txtPessoa, and the current
                // debtor (PA) into id_novo_devedor. This mirrors how the insert branch of
                // salvarRegistro stores them.
                if (rs.next()) {
                    txtInscricao.setText(rs.getString(8));
                    id_pessoa = rs.getInt(3);
                    txtPessoa.setText(rs.getString(4));
                    id_novo_devedor = rs.getInt(1);
                    txtNovoDevedor.setText(rs.getString(2));
                    id_divida = rs.getInt(5);
                    ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt(6));
                    txtExercicio.setText(rs.getString(7));
                    preencherParcelas(getTransacao(), rs.getInt(5));
                }
            } finally {
                // Closing the statement also closes its result set. It runs in finally, so it
                // happens even when filling a field throws.
                rs.getStatement().close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao preencher campos.", e);
        }
    }
    
    /**
     * Fills the type combo from DIVIDA_TIPO, sorted by description. Each Valor shows DESCRICAO as
     * its alias and holds ID_TIPO as its value. selecionarItemCombo and salvarRegistro both rely
     * on that value.
     */
    private void preencherComboDividaTipo() {
        try {
            Connection c = getTransacao();
            String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
            ResultSet qry = c.createStatement().executeQuery(sql);
            try {
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtTipoDivida.addItem(v);                                
                }
                // Starts with nothing selected, so no type shows until a debt lookup selects one.
                txtTipoDivida.setSelectedIndex(-1);
            } finally {
                qry.getStatement().close();
            }
        } catch (Exception e) {
            Util.erro("Falha ao obter tipos de dívida.", e);
        }
    }

    /**
     * Looks up the debt for an inscription on its own transaction, which the finally below closes.
     * The count of non-cancelled debts picks the path. Above 1, a picker dialog chooses among
     * them. Exactly 1, the debt is read directly. 0 shows a message and clears the current debtor.
     * For example, inscription 42 held by two non-cancelled debts gives a count of 2, so the
     * dialog path runs.
     */
    private void buscarDivida(int inscricao) {
        String sql = "select count(d.id_divida) \n" +
                        "from divida d\n" +
                        "inner join pessoa p on p.id_pessoa = d.id_pessoa\n" +
                        "where d.inscricao = "+Util.quotarStr(inscricao)+" and d.cancelado_divida = 0";
                try {
                    Connection c = acesso.novaTransacao();
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    try{
                        rs.next();
                        if (rs.getInt(1) > 1) {
                            // The dialog is filtered to non-cancelled debts. Its callback opens a
                            // connection of its own, so it does not rely on c, which the outer
                            // finally closes.
                            DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
                            @Override
                            public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                                // Clearing first means a null choice leaves the name empty, and
                                // permitirSalvar then refuses to save.
                                txtPessoa.setText("");
                                if (p != null) {
                                    Connection cnn = acesso.novaTransacao();
                                    try {
                                        try {
                                            txtPessoa.setText(p.getNome());
                                            // Assigned before the paid-debt check below, which
                                            // clears them again for a refused debt.
                                            id_pessoa = p.getId_pessoa();
                                            id_divida = p.getId_divida();
                                            // Re-reads the chosen debt by both inscription and id.
                                            // Several debts can share an inscription, so the id
                                            // picks the one the user selected.
                                            String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, d.quitado \n"
                                                    + "from divida d\n"
                                                    + "inner join pessoa p on p.id_pessoa = d.id_pessoa\n"
                                                    + "where d.inscricao = " + Util.quotarStr(p.getInscricao())
                                                    + " \n"
                                                    + "and d.id_divida = "+ p.getId_divida()+ " and d.cancelado_divida = 0";
                                            ResultSet rs = cnn.createStatement().executeQuery(sql_divida);
                                            rs=cnn.createStatement().executeQuery(sql_divida);
                                            rs.next();
                                            // A debt with QUITADO = 1 counts as paid and is
                                            // refused. The return still passes through the finally
                                            // that closes cnn. The cleared name blocks a save in
                                            // permitirSalvar.
                                            if (rs.getInt("QUITADO") == 1){
                                                Util.mensagemAlerta("Dívida Quitada, Não pode ser transferida!");
                                                txtPessoa.setText("");
                                                id_pessoa = null;
                                                id_divida = null;
                                                return;
                                            }
                                            ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                                            txtExercicio.setText(rs.getString("id_exercicio"));
                                            txtPessoa.setText(rs.getString("nome"));
                                            // The instalments are loaded on cnn before the finally
                                            // closes it. preencherParcelas does not close the
                                            // connection it receives.
                                            preencherParcelas(cnn, rs.getInt("id_divida"));
                                            rs.getStatement().close();
                                        } finally {
                                            cnn.close();
                                        }
                                    } catch (Exception ex) {
                                        Util.erro("Falha ao obter dados da dívida.", ex);
                                    }
                                } else {
                                    id_pessoa = null;
                                    id_divida = null;
                                }
                            }
                        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");
                        String inscr = txtInscricao.getText().trim();
                        // focusLost in txtInscricao returns on empty text, so when called from
                        // there the non-empty buscar branch is the one that runs.
                        if (inscr.length() == 0) {
                            dlg.setVisible(true);
                        } else {
                            dlg.buscar(inscr, 0);
                        }
                        
                    }else if (rs.getInt(1) == 1){
                        // The count statement is closed before its connection is reused for the
                        // detail query.
                        rs.getStatement().close();
                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, p.id_pessoa \n"
                                                + "from divida d\n"
                                                + "inner join pessoa p on p.id_pessoa = d.id_pessoa\n"
                                                + "where d.inscricao = " + Util.quotarStr(inscricao)+ " and d.cancelado_divida = 0";
                        rs = c.createStatement().executeQuery(sql_divida);
                        if(rs.next()){
                            // Writes the inscription back with six digits, e.g. 42 becomes
                            // "000042". The save and address queries later read this formatted
                            // text from the field.
                            txtInscricao.setText(Util.formatarDecimal("000000", inscricao));
                            ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                            txtExercicio.setText(rs.getString("id_exercicio"));
                            txtPessoa.setText(rs.getString("nome"));
                            id_pessoa = rs.getInt("id_pessoa");
                            id_divida = rs.getInt("id_divida");
                            preencherParcelas(c, rs.getInt("id_divida"));
                            id_divida = rs.getInt("id_divida");
                            id_pessoa = rs.getInt("id_pessoa");
                            rs.getStatement().close();
                        }else{
                            // The detail query uses the same filter as the count, so this branch
                            // covers a row that disappears between the two queries. It resets the
                            // whole form and returns focus to the inscription.
                            Util.mensagemInformacao("Inscrição não foi encontrada!");
                            limparCampos();
                            txtInscricao.requestFocus();
                        }
                    }else if (rs.getInt(1) == 0){
                        // Only the debtor name and ids are cleared. Type, exercise and table keep
                        // whatever an earlier lookup left.
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        txtPessoa.setText("");
                        id_pessoa = null;
                        id_divida = null;
                    }
                    // Runs after every branch that did not throw, moving focus on to the transfer
                    // date.
                    txtDtDivida.requestFocus();
                    } finally {
                        c.close();
                    }
                } catch (Exception ex) {
                    Util.erro("Falha ao obter dados da dívida.", ex);
                }
    }

    /**
     * Creates the seven table columns. Their order fixes the cell indexes used in
     * preencherParcelas: 0 is the instalment, 1 the due date, 2 to 5 the principal, correction,
     * fine and interest amounts, and 6 the balance.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vencimento");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.DATE);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Principal");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Correção");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Multa");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Juros");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Saldo Pagar");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        // The loop runs after all columns exist, so each of the seven gets the shared renderer.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }

        edtVlCancelamento.setFont(new java.awt.Font("Dialog", 0, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        // Index 5 is the sixth column added above. It gets the numeric editor with two decimal
        // places and select-all on focus.
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));

    }

    /**
     * Resets the visible inputs to a blank entry. The date is put back to today and the instalment
     * rows are removed.
     */
    private void limparCampos(){
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText(Util.hoje());
        txtExercicio.setText("");
        txtPessoa.setText("");
        mdl.clearRows(true);
    }
    
    /**
     * Table cell for column 0. It keeps the DIVIDA_ITEM id with the row while displaying only the
     * instalment number.
     */
    private class Parcela {

        int id;
        int parcela;

        @Override
        public String toString() {
            // Two-digit display, e.g. instalment 3 shows as "03".
            return Util.formatarDecimal("00", parcela);
        }

    }

    /**
     * Replaces the table rows with the non-cancelled items of one debt, then shows the debt total.
     * It uses the caller's connection and leaves it open. On an error, any rows already added stay
     * in the table and a message is shown.
     */
    private void preencherParcelas(Connection c, int id_divida) {
        mdl.clearRows();        
        try {
            String sql = "select id_divida_item, parcela, dt_vencimento, vl_principal, vl_correcao, vl_multa, vl_juros, vl_pago \n"
                    + "from divida_item where id_divida = " + id_divida + " and cancelado_divida = 0";
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Rows are added with false, and one fireTableDataChanged after the loop refreshes
                // the view.
                EddyTableModel.Row r = mdl.addRow(false);
                Parcela p = new Parcela();
                p.id = rs.getInt("id_divida_item");
                p.parcela = rs.getInt("parcela");
                r.setCellData(0, p);
                r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("dt_vencimento")));
                r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("vl_principal")));
                r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("vl_correcao")));
                r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble("vl_multa")));
                r.setCellData(5, Util.parseSqlToBrFloat(rs.getDouble("vl_juros")));
                // The balance column is principal minus paid only. For example, principal 100.00
                // with 40.00 paid shows 60.00. Correction, fine and interest are not included.
                r.setCellData(6, Util.parseSqlToBrFloat(rs.getDouble("vl_principal") - rs.getDouble("vl_pago")));
                
            }
            rs.getStatement().close();
            mdl.fireTableDataChanged();
            // somaDivida adds vl_total over every item of the debt, with no cancellation filter,
            // so the total can include rows the table does not list.
            txtVlTotal.setText(Util.parseSqlToBrFloat(somaDivida(c, id_divida)));
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }

    /**
     * F3, also the Save & New button, saves and then opens a blank insertion.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * F4, also the Save & Close button, saves and then closes the form.
     */
    protected void eventoF4() {
        salvarRegistro(false);
    }

    /**
     * F5, also the Cancel button, closes without saving. The transaction is not committed here.
     */
    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * Opens the person picker for the new debtor, filtered by Global.id_exercicio. A pick stores
     * the id and moves focus into the observation area, which is the view of jScrollPane3. A null
     * pick clears the id.
     */
    @Override
    protected void eventoF9() {        
        DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            @Override
            public void acao(DlgBuscaPessoa.Pessoa p) {
                txtNovoDevedor.setText("");
                if (p != null) {
                    txtNovoDevedor.setText(p.getNome());
                    id_novo_devedor = p.getId_pessoa();                   
                    jScrollPane3.getViewport().getView().requestFocus();
                } else {
                    id_novo_devedor = null;
                }
            }
        }, "", "Busca de Devedores", Global.id_exercicio);
        // txtNovoDevedor is not editable, so any text here comes from an earlier pick or search.
        // The dialog then searches it instead of opening empty.
        String nome = txtNovoDevedor.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 1);
        }
    }
    
     /**
      * Finds the new debtor by name prefix on the form transaction, e.g. "SIL" is bound as "SIL%".
      * More than one match opens the picker. Exactly one match is filled in directly. None gives
      * an alert. The LIKE pattern is bound as a parameter, not concatenated.
      */
     private void buscarNovoDevedor(String nome){
        String sql = "select count(NOME) from pessoa where NOME like ?";
        try {
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setString(1, nome + "%");
            ResultSet rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) > 1) {
                DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
                    @Override
                    public void acao(DlgBuscaPessoa.Pessoa p) {                         
                        txtNovoDevedor.setText("");
                        if (p != null) {
                           txtNovoDevedor.setText(p.getNome());
                           id_novo_devedor = p.getId_pessoa();                            
                          
                        } else {
                            id_novo_devedor = null;
                            
                        }
                    }
                }, "", "Busca de Devedores", Global.id_exercicio);
                // The picker searches the field's own text, not the upper-cased nome argument that
                // was passed in.
                String nome_devedor = txtNovoDevedor.getText().trim();
                if (nome_devedor.length() == 0) {
                    dlg.setVisible(true);
                } else {
                    dlg.buscar(nome_devedor, 0);
                    dlg.setVisible(false);
                }

            }else if (rs.getInt(1) == 1){
                sql = "select ID_PESSOA, NOME from PESSOA where NOME like ?";
                // Closing ps also closes the count result set before rs is reassigned to the
                // detail query.
                ps.close();
                ps = getTransacao().prepareStatement(sql);
                ps.setString(1, nome + "%");
                rs = ps.executeQuery();
                if (rs.next()) {
                    txtNovoDevedor.setText(rs.getString(2));
                    id_novo_devedor = rs.getInt(1);
                }
            }else if (rs.getInt(1) == 0){
                Util.mensagemAlerta("Nome não foi encontrado !");
            }
            ps.close();
        } catch (Exception ex) {
            Util.erro("Falha ao obter novo devedor.", ex);
        }
    }

    /**
     * Sums vl_total over the debt's items. SUM over no rows gives SQL NULL, and getDouble returns
     * 0 for NULL, so a debt with no items yields 0.0. A failing query also yields 0 after showing
     * the error.
     */
    private double somaDivida(Connection c, int id_divida) {
        double vl_total = 0;
        String sql = "select sum(vl_total) from divida_item \n"
                + "where id_divida = " + id_divida;
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            rs.next();
            vl_total = rs.getDouble(1);
            rs.getStatement().close();
        } catch (Exception ex) {
            Util.erro("Falha ao obter soma da dívida.", ex);
        }
        return vl_total;
    }
        
    /**
     * Closing goes through the overridden fechar, so the callback still runs.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Validates, stores the transfer row, then rewrites the debtor everywhere through
     * transferirDivida on the same transaction. A commit happens only when exactly one transfer
     * row was affected. Any exception, including from transferirDivida, rolls everything back and
     * leaves the form open.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        // Read here because transferirDivida concatenates id_tipo into its address query.
        id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // The new key comes from the seq_divida_transfere sequence, using nextval
                    // syntax.
                    String sqlUltimo = "select nextval('seq_divida_transfere') AS ULTIMO";
                    int chave = acesso.getPrimeiroValorInt(getTransacao(), sqlUltimo);
                    campoId_chave.setValor(chave);
                    // The current debtor becomes the new one and the previous debtor is the one
                    // loaded by the lookup. Only this insert branch sets the four internal fields.
                    campoId_atual.setValor(id_novo_devedor);
                    campoId_anter.setValor(id_pessoa);
                    campoId_divida.setValor(id_divida);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // Runs before the count check. When 0 rows were affected, the exception below sends
            // control to the catch, and its rollback also undoes these updates.
            transferirDivida(getTransacao());
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // The rollback happens before the throw. The catch then rolls back again and shows
                // the message.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Runs only after a successful save; after an error the form keeps the user's entry.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Observation text area, created in initComponents. Being static, it is shared by every
     * instance of the form, and each new form's initComponents reassigns it.
     */
    public static JTextArea txtObsCancelamento;

    /**
     * Moves every row tied to the debt from id_pessoa to id_novo_devedor. The steps are:
     * agreements and items, the debt itself, the address, petitions and certificates, then
     * receipts. Each id is unboxed by setInt, so a null id_pessoa, id_divida or id_novo_devedor
     * throws NullPointerException. salvarRegistro catches that and rolls back.
     */
    private void transferirDivida(Connection con) throws SQLException{
        
            String sql_divida = " select ID_PARCELAMENTO, ID_PESSOA  from DIVIDA_ITEM DPI " 
            + " where ID_PARCELAMENTO is not null "
            + " and DPI.ID_DIVIDA = ";

            String update_divida = "update DIVIDA set ID_PESSOA = ? where ID_DIVIDA = ?";

            String update_endereco = "update DIVIDA_ENDERECO set ID_PESSOA = ? where INSCRICAO = ? and ID_PESSOA = ?";

            String sql_end = " select id_divida_tipo, id_logradouro, id_cidade, id_bairro, numero,  complemento, cep, id_endereco, id_logradouro_c, " 
            + " id_bairro_c, id_cidade_c, numero_c, complemento_c, cep_c, id_pessoa, inscricao from divida_endereco " 
            + " where inscricao = ? and id_divida_tipo = "+id_tipo + " and id_pessoa = ?";

            // The previous debtor's address row is read first. ps_end stays open until the end of
            // the method so rs_end can still be copied in the insert branch.
            PreparedStatement ps_end = con.prepareStatement(sql_end);
            ps_end.setString(1, txtInscricao.getText());
            ps_end.setInt(2, id_pessoa);
            ResultSet rs_end = ps_end.executeQuery();

            // Tells whether the previous debtor has an address row of this inscription and debt
            // type. The insert branch below copies that row only when it exists.
            boolean temEndereco = rs_end.next();

            String insert_endereco = " INSERT INTO divida_endereco(id_divida_tipo, id_logradouro, id_cidade, id_bairro, numero, " 
            + " complemento, cep, id_endereco, id_logradouro_c, " 
            + " id_bairro_c, id_cidade_c, numero_c, complemento_c, cep_c, id_pessoa, inscricao) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            String update_divida_item = "update DIVIDA_ITEM set ID_PESSOA = ? where ID_DIVIDA = ?";
            
            String update_parcelamento = "update DIVIDA_PARCELAMENTO set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";
            
            String update_parcelamento_item = "update DIVIDA_PARCELAMENTO_ITEM set ID_PESSOA = ? where ID_PARCELAMENTO = ? and ID_PESSOA = ?";

            String update_divida_recibo = "update DIVIDA_RECIBO set ID_PESSOA = ? where INSCRICAO = ? and ID_PESSOA = ?";
            String update_peticao = "update DIVIDA_PETICAO set ID_PESSOA = ? where ID_PETICAO = ? ";
            String update_certidao = "update DIVIDA_CERTIDAO set ID_PESSOA = ? where ID_PETICAO = ?";
            // The raw field text is used, so it must match the stored INSCRICAO exactly. That is
            // why buscarDivida writes back the six-digit form.
            String inscricao = txtInscricao.getText();
            
            PreparedStatement ps;

            // Only the first item with an ID_PARCELAMENTO is used. Its ID_PESSOA limits which
            // agreement rows change. For example, debt 10 whose item has agreement 7 and person 5
            // moves the DIVIDA_PARCELAMENTO and DIVIDA_PARCELAMENTO_ITEM rows with id 7 and person
            // 5.
            ResultSet rs = con.createStatement().executeQuery(sql_divida+id_divida);
            if(rs.next()){
                int id_parcelamento = rs.getInt(1);
                int id_pessoa_parcelamento = rs.getInt(2);
                PreparedStatement ps1;
                ps1 = con.prepareStatement(update_parcelamento);
                ps1.setInt(1, id_novo_devedor);
                ps1.setInt(2, id_parcelamento);
                ps1.setInt(3, id_pessoa_parcelamento);
                ps1.executeUpdate();
                ps1.close();

                ps1 = con.prepareStatement(update_divida_item);
                ps1.setInt(1, id_novo_devedor);
                ps1.setInt(2, id_divida);
                ps1.executeUpdate();
                ps1.close();

                ps1 = con.prepareStatement(update_parcelamento_item);
                ps1.setInt(1, id_novo_devedor);
                ps1.setInt(2, id_parcelamento);
                ps1.setInt(3, id_pessoa_parcelamento);
                ps1.executeUpdate();
                ps1.close();
            }else{
                // With no agreement, only the debt items get the new debtor.
                ps = con.prepareStatement(update_divida_item);
                ps.setInt(1, id_novo_devedor);
                ps.setInt(2, id_divida);
                ps.executeUpdate();
                ps.close();
            }            
            rs.getStatement().close();
            
            ps = con.prepareStatement(update_divida);
            ps.setInt(1, id_novo_devedor);
            ps.setInt(2, id_divida);
            ps.executeUpdate();
            ps.close();
            
            // When the new debtor already has an address for this inscription, no address row is
            // changed or added.
            if (!jaExisteEndereco(getTransacao())){
                 // The next id is MAX + 1, e.g. 41 when the highest is 40. On an empty table MAX
                 // is NULL, so the sum is NULL, and getInt returns 0.
                 String sql_max = "SELECT MAX(ID_ENDERECO) + 1 AS COD FROM DIVIDA_ENDERECO";
                ResultSet rs_max = con.createStatement().executeQuery(sql_max);
                rs_max.next();
                int id_endereco = rs_max.getInt(1);
                rs_max.getStatement().close();
                
                // When the previous debtor has an address row for this inscription and debt type,
                // a copy is inserted for the new debtor under the computed id. When he has none
                // for this inscription, the update branch runs.
                if (!existeDividaparaEndereco(getTransacao())){
                    ps = con.prepareStatement(update_endereco);
                    ps.setInt(1, id_novo_devedor);
                    ps.setString(2, inscricao);
                    ps.setInt(3, id_pessoa);
                    ps.executeUpdate();
                    ps.close();
                } else if (temEndereco) {
                    ps = con.prepareStatement(insert_endereco);
                    ps.setInt(1, rs_end.getInt("ID_DIVIDA_TIPO"));
                    ps.setInt(2, rs_end.getInt("ID_LOGRADOURO"));
                    ps.setInt(3, rs_end.getInt("ID_CIDADE"));
                    ps.setInt(4, rs_end.getInt("ID_BAIRRO"));
                    ps.setInt(5, rs_end.getInt("NUMERO"));
                    ps.setString(6, rs_end.getString("COMPLEMENTO"));
                    ps.setString(7, rs_end.getString("CEP"));
                    ps.setInt(8, id_endereco);
                    ps.setInt(9,rs_end.getInt("ID_LOGRADOURO_C"));
                    ps.setInt(10, rs_end.getInt("ID_BAIRRO_C"));
                    ps.setInt(11, rs_end.getInt("ID_CIDADE_C"));
                    ps.setInt(12, rs_end.getInt("NUMERO_C"));
                    ps.setString(13, rs_end.getString("COMPLEMENTO_C"));
                    ps.setString(14, rs_end.getString("CEP_C"));
                    ps.setInt(15, id_novo_devedor);
                    ps.setString(16, txtInscricao.getText());
                    ps.executeUpdate();
                    ps.close();
                }
            }
            
            // A debt item with a NULL petition comes back as 0, since getInt reads NULL as 0. The
            // loop then also runs both updates for petition id 0.
            List<Integer> peticoes = retornaPeticao(getTransacao());
            for (Integer integer : peticoes) {
                int id_peticao = integer;
                
                ps = con.prepareStatement(update_peticao);
                ps.setInt(1, id_novo_devedor);
                ps.setInt(2, id_peticao);
                ps.executeUpdate();
                ps.close();

                ps = con.prepareStatement(update_certidao);
                ps.setInt(1, id_novo_devedor);
                ps.setInt(2, id_peticao);
                ps.executeUpdate();
                ps.close();
            }
            
            // Receipts are moved only when the previous debtor has at least one for this
            // inscription.
            if (jaExisteRecibo(getTransacao(), id_pessoa)){
                ps = con.prepareStatement(update_divida_recibo);
                ps.setInt(1, id_novo_devedor);
                ps.setString(2, inscricao);
                ps.setInt(3, id_pessoa);
                ps.executeUpdate();
                ps.close();
            }
            ps_end.close();
    }
    
    /**
     * Reports whether the new debtor already has any DIVIDA_ENDERECO row for the inscription in
     * the field. COUNT always returns one row, so rs.next() is safe here.
     */
    private boolean jaExisteEndereco(Connection con) throws SQLException{
    String sql = " SELECT COUNT(*) AS QTD FROM DIVIDA_ENDERECO WHERE INSCRICAO = ?"
            + " AND ID_PESSOA = "+id_novo_devedor;
        
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, txtInscricao.getText());
        ResultSet rs = ps.executeQuery();
        try{
            rs.next();
            if(rs.getInt("QTD") != 0){
                return true;
            } else {
                return false;
            }
        }finally{
            rs.getStatement().close();
        }
    
    }
    
    /**
     * The same count as jaExisteEndereco, but for the previous debtor. transferirDivida uses it to
     * decide between updating the address row in place and copying it.
     */
    private boolean existeDividaparaEndereco(Connection con) throws SQLException{
    String sql = " SELECT COUNT(*) AS QTD FROM DIVIDA_ENDERECO WHERE INSCRICAO = ?"
            + " AND ID_PESSOA = "+ id_pessoa;
        
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, txtInscricao.getText());
        ResultSet rs = ps.executeQuery();
        try{
            rs.next();
            if(rs.getInt("QTD") != 0){
                return true;
            } else {
                return false;
            }
        }finally{
            rs.getStatement().close();
        }
    
    }
    
    /**
     * Reports whether the given person has a DIVIDA_RECIBO row for the field's inscription. The
     * aggregate returns a single row, so limit 1 does not change the result.
     */
    private boolean jaExisteRecibo(Connection con, int pessoa) throws SQLException{
    String sql = " select COUNT(*) AS QTD from divida_recibo dr " 
            + " where dr.inscricao = ?"
            + " AND dr.ID_PESSOA = "+pessoa
            + " limit 1";
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setString(1, txtInscricao.getText());
        ResultSet rs = ps.executeQuery();
        
        try{
            rs.next();
            if(rs.getInt("QTD") != 0){
                return true;
            } else {
                return false;
            }
        } finally {
            rs.getStatement().close();
        }
    
    }
    /**
     * Returns the distinct ID_PETICAO values of the debt's items, NULL read as 0. The list is
     * empty when the debt has no items.
     */
    private List<Integer> retornaPeticao(Connection con) throws SQLException{
        int id_peticao = 0;
        ArrayList<Integer> out = new ArrayList<>();
        String sql = " SELECT distinct ID_PETICAO  FROM DIVIDA_ITEM  WHERE ID_DIVIDA = "+id_divida;
        ResultSet rs = con.createStatement().executeQuery(sql);
        try{
            while (rs.next()) {
                id_peticao = rs.getInt("ID_PETICAO");
                out.add(id_peticao);
            }
        }finally{
            rs.getStatement().close();
        }
        
        return out;
    }
           
    
    /**
     * Prepares a blank insertion after a successful save. The mode and key are reset, the panel
     * fields are cleared, and a new transaction replaces the committed one.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }

    /**
     * The base close runs first. The callback runs only when one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks the three text fields in order, and the first empty one shows its message and blocks
     * the save. It looks at the texts, not the ids behind them.
     */
    private boolean permitirSalvar() {
        if (txtNovoDevedor.getText().trim().isEmpty()) {
            Util.mensagemErro("É necessário informar o nome do novo devedor!");
            return false;
        }
        if (txtInscricao.getText().trim().isEmpty()) {
            Util.mensagemErro("É necessário informar o número da inscrição do devedor!");
            return false;
        }
        if (txtPessoa.getText().trim().isEmpty()) {
            Util.mensagemErro("É necessário informar o nome do devedor!");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**
     * Numeric editor for table column 5. iniciarTabela sets its font, format and select-all
     * behaviour.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();

    /**
     * Model of tblParcelas, assigned in the constructor right after initComponents.
     */
    private EddyTableModel mdl;
    /**
     * Internal fields created in iniciarCadastro for the key, current debtor, previous debtor and
     * debt. They are given values only when inserting.
     */
    private CampoValor campoId_chave;
    private CampoValor campoId_atual;
    private CampoValor campoId_anter;
    private CampoValor campoId_divida;
    /**
     * Selection state shared by the lookups and the save. Each is null when nothing is selected,
     * and the lookups set it when a debt or person is chosen.
     */
    private Integer id_pessoa, id_novo_devedor, id_divida;

    /**
     * Builds the header, centre and button panels in a BorderLayout and wires each listener to the
     * handler methods below. It must run before any code touches a component.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox<>();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        txtExercicio = new JTextField();
        jLabel14 = new JLabel();
        txtVlTotal = new JTextField();
        txtDtDivida = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jLabel15 = new JLabel();
        txtInscricao = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtNovoDevedor = new JTextField();
        jScrollPane3 = new JScrollPane();
        txtObsCancelamento = new JTextArea();
        lblBuscar = new EddyLinkLabel();
        jLabel19 = new JLabel();
        jSeparator2 = new JSeparator();

        // Focus arriving on the form itself is passed to the inscription field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                panelfocus(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 40));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ic_importExport.gif"))); // NOI18N
        jLabel8.setText("Dados do Tipo de D\u00edvida:");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(490, Short.MAX_VALUE))
            );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 671, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(261, Short.MAX_VALUE))
            );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Exerc\u00edcio:");

        jLabel6.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel6.setText("Tipo de D\u00edvida:");

        txtTipoDivida.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
        txtTipoDivida.setForeground(new java.awt.Color(0, 0, 102));
        // Disabled, so the type can only change through the debt lookups.
        txtTipoDivida.setEnabled(false);
        txtTipoDivida.setName("");
        txtTipoDivida.setPreferredSize(null);
        txtTipoDivida.setRequestFocusEnabled(false);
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

        tblParcelas.setFont(new java.awt.Font("Dialog", 0, 11));
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel26.setText("Devedor Atual:");

        txtPessoa.setFont(new java.awt.Font("Dialog", 1, 13));
        txtPessoa.setForeground(new java.awt.Color(255, 0, 0));
        // Not focusable, so the current debtor is filled only by the lookups.
        txtPessoa.setFocusable(false);
        txtPessoa.setName("");
        txtPessoa.setRequestFocusEnabled(false);
        txtPessoa.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        txtExercicio.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExercicio.setName("");
        txtExercicio.setPreferredSize(new java.awt.Dimension(10, 26));

        jLabel14.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel14.setText("D\u00edvida Atual:");

        txtVlTotal.setEditable(false);
        txtVlTotal.setFont(new java.awt.Font("DejaVu Sans", 1, 13));
        txtVlTotal.setName("");
        txtVlTotal.setPreferredSize(new java.awt.Dimension(10, 26));
        txtVlTotal.setRequestFocusEnabled(false);

        txtDtDivida.setFont(new java.awt.Font("Dialog", 0, 11));
        txtDtDivida.setMask("##/##/####");
        // This name and OBSERVACAO on the text area are the only non-empty component names in the
        // centre panel.
        txtDtDivida.setName("DT_TRANSFERENCIA");
        txtDtDivida.setPreferredSize(new java.awt.Dimension(46, 26));
        txtDtDivida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtDividaKeyPressed(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Data Transfer\u00eancia:");

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel15.setText("N\u00ba Inscri\u00e7\u00e3o:");

        txtInscricao.setFont(new java.awt.Font("Dialog", 1, 13));
        txtInscricao.setName("");
        // Leaving this field starts the debt lookup, through txtInscricaoFocusLost.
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

        jLabel16.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel16.setForeground(Color.blue);
        jLabel16.setText("Novo Devedor");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel17.setForeground(new java.awt.Color(1, 1, 1));
        jLabel17.setText("Novo Devedor:");

        jLabel18.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Observa\u00e7\u00e3o:");

        // Not editable, but Enter still reaches its key listener, which runs the prefix search on
        // the current text.
        txtNovoDevedor.setEditable(false);
        txtNovoDevedor.setFont(new java.awt.Font("Dialog", 1, 13));
        txtNovoDevedor.setName("");
        txtNovoDevedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtNovoDevedorFocusLost(evt);
            }
        });
        txtNovoDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNovoDevedorKeyPressed(evt);
            }
        });

        jScrollPane3.setFont(new java.awt.Font("Dialog", 0, 11));

        txtObsCancelamento.setColumns(20);
        txtObsCancelamento.setRows(5);
        txtObsCancelamento.setName("OBSERVACAO");
        txtObsCancelamento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtObsCancelamentoKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(txtObsCancelamento);

        lblBuscar.setBackground(new java.awt.Color(255, 255, 255));
        lblBuscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/filtro_16.png"))); // NOI18N
        lblBuscar.setText("F9");
        lblBuscar.setFont(new java.awt.Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setRequestFocusEnabled(false);
        // Clicking the F9 label opens the same picker as the F9 key.
        lblBuscar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel19.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel19.setForeground(Color.blue);
        jLabel19.setText("Devedor Atual");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(2, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(jLabel14)
                                .add(34, 34, 34))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(jLabel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(17, 17, 17)))
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel6)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtTipoDivida, 0, 1, Short.MAX_VALUE))
                            .add(txtPessoa, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(jLabel15, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel5)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .add(36, 36, 36)
                        .add(jLabel9)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel18)
                    .add(2, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel19)
                            .add(jLabel16))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(2, jSeparator1, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
                            .add(2, jSeparator2, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)))
                    .add(2, pnlCentroLayout.createSequentialGroup()
                        .add(jLabel17)
                        .add(18, 18, 18)
                        .add(txtNovoDevedor, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE)
                    .add(2, jScrollPane3, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE))
                .addContainerGap())
            );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(jLabel5)
                    .add(jLabel9)
                    .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel19)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(9, 9, 9)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(jLabel6)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel16))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(txtNovoDevedor, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel18)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                .addContainerGap())
            );

        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }

    /**
     * Button handlers delegate to the function-key methods, so the buttons and the keys share one
     * path.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    private void txtTipoDividaActionPerformed(ActionEvent evt) {
    }

    private void txtTipoDividaKeyPressed(KeyEvent evt) {
    }

    private void txtPessoaFocusLost(FocusEvent evt) {
    }

    private void txtPessoaKeyPressed(KeyEvent evt) {
    	
    }

    /**
     * Empty text is skipped; otherwise the text must parse as an integer. new Integer throws
     * NumberFormatException on non-numeric input, and that exception surfaces in this focus listener.
     */
    private void txtInscricaoFocusLost(FocusEvent evt) {    
        if (txtInscricao.getText().trim().isEmpty()) {
            return;
        }
        buscarDivida(new Integer(txtInscricao.getText()));        
    }

    private void txtInscricaoKeyPressed(KeyEvent evt) {
    	
    }

    /**
     * Same action as pressing F9.
     */
    private void lblBuscarMouseClicked(MouseEvent evt) {
        eventoF9();
    }

    private void txtNovoDevedorFocusLost(FocusEvent evt) {
        
    }

    private void txtNovoDevedorKeyPressed(KeyEvent evt) {
        // The name is upper-cased before the prefix search.
        if(evt.getKeyCode() == KeyEvent.VK_ENTER){
            buscarNovoDevedor(txtNovoDevedor.getText().toUpperCase());
        }
    }

    /**
     * Enter on the date moves on to the new debtor field.
     */
    private void txtDtDividaKeyPressed(KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            txtNovoDevedor.requestFocus();
        }
    }

    /**
     * Enter in the observation moves focus to the Save & New button.
     */
    private void txtObsCancelamentoKeyPressed(KeyEvent evt) {
       if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
        btnSalvarNovo.requestFocus();
        }
    }

    /**
     * Any focus given to the form goes to the inscription field first.
     */
    private void panelfocus(FocusEvent evt) {
        txtInscricao.requestFocus();
    }


 
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;

    private JLabel jLabel26;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;

    
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
 
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    /**
     * Public, unlike the other components.
     */
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
   
    private JTable tblParcelas;
    private EddyFormattedTextField txtDtDivida;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
   
    private JTextField txtNovoDevedor;
    
    private JTextField txtPessoa;
    /**
     * Raw combo holding Valor items. Their getValor carries the ID_TIPO that salvarRegistro casts
     * to Integer.
     */
    private JComboBox txtTipoDivida;
    private JTextField txtVlTotal;
    

}
