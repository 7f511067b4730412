/*
 * Lets an operator cancel a registered debt, either wholly or instalment by instalment, and open a
 * cancellation statement report for it. A debt is found in one of three ways: by inscription when
 * that field loses focus, by person search through F9, or by type, inscription, exercise and
 * person when Enter is pressed. These searches set the shared id_divida and id_pessoa fields and
 * load the open instalments into tblParcelas. F3 copies each row's balance into the editable "Vl.
 * a Cancelar" column and cancels the debt header and every listed row. F4 checks each typed amount
 * and either cancels the row outright or splits it into a cancelled row and a new open row holding
 * the rest. Both cancellations write through one connection committed at the end, while
 * atualizaDividaItem copies current values into the *_ORIGEM columns and commits those copies on
 * its own connection.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
import componente.Util;

import pelvimex.calculo.Calculo;
import pelvimex.relatorios.RptExtratoCancelamento;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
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
 * The eventoF3, eventoF4, eventoF5 and eventoF9 overrides hold the panel's actions. The buttons
 * and the F9 search label call them directly, so the keyboard and mouse routes run the same code.
 */
public class CancelamentoDivida extends HotkeyPanel {
    /**
     * Run by fechar after the panel has removed itself from its parent. Null is allowed and is
     * simply skipped, and setCallback can replace it after construction.
     */
    private Callback callback;
    /**
     * Source of every database connection here. novaTransacao gives a connection that each caller
     * closes itself, getConexao feeds the search dialogs and one-value lookups, and reconectar is
     * called before the F9 search.
     */
    private Acesso acesso;
    /**
     * The model of tblParcelas, taken in the constructor. Its column indexes are fixed by
     * iniciarTabela: index 0 holds a Parcela, 4 the balance text and 5 the amount to cancel.
     */
    private EddyTableModel mdl;

    /**
     * Shared editor for the "Vl. a Cancelar" column. iniciarTabela sets it to select all text on
     * focus and to use the "#,##0.00" pattern.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    /**
     * The person and debt currently loaded, or null when none is. The search methods set them, and
     * the cancel methods and the report read them. cancelarDividaParcial also overwrites id_divida
     * with the debt of the last row it processed.
     */
    private Integer id_pessoa, id_divida;

    /**
     * initComponents has to run first because it creates tblParcelas and both combos. The model is
     * then taken from the table, its columns are defined, and the type and reason combos are
     * filled with nothing selected.
     */
    public CancelamentoDivida(Acesso acesso, Callback callback) {
        this.acesso = acesso;
        this.callback = callback;
        initComponents();
        mdl = (EddyTableModel) tblParcelas.getModel();
        iniciarTabela();
        preencherComboDividaTipo();
        preencherComboMotivoCancelamento();
    }

    
    /**
     * Full cancellation. Before anything is checked, each row's balance (column 4) is copied into
     * the amount-to-cancel column (column 5), so cancelarDividaItemTot records each instalment's
     * remaining balance as its cancelled amount. The copy stays in the table even if the user then
     * declines the confirmation or no reason is chosen.
     */
    protected void eventoF3() {
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            tblParcelas.setValueAt(tblParcelas.getValueAt(i, 4), i, 5);
        }
        // A reason must be chosen because the cancel code casts the selected item to Valor to read
        // its id, and that read fails on a null selection.
        if (txtMotivoCancelamento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um motivo de cancelamento!");
        } else {
            if (Util.confirmado("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO TOTAL DA DÍVIDA?")) {
                cancelarDividaTotal();
            }
        }
    }

    /**
     * Searches by the four criteria currently on screen. Any criterion that is missing becomes -1:
     * no selected type, a blank or non-numeric exercise (for example "20a1" fails Integer parsing
     * and keeps -1), or no chosen person. The search itself is done by the four-argument overload.
     */
    private void buscarDesmembrado() {
        int id_tipo = -1;
        if (txtTipoDivida.getSelectedItem() != null) {
            id_tipo = (Integer) ((Valor) txtTipoDivida.getSelectedItem()).getValor();
        }
        String inscricao = txtInscricao.getText();
        int id_exercicio = -1;
        try {
            id_exercicio = new Integer(txtExercicio.getText());
        } catch (Exception e) {
        }
        // A local copy that shadows the field, so a null person becomes -1 without the field
        // itself changing.
        int id_pessoa = this.id_pessoa == null ? -1 : this.id_pessoa;
        buscarDesmembrado(id_tipo, inscricao, id_exercicio, id_pessoa);
    }

    /**
     * Looks up the debt that matches all four values and makes it the current one. The inscription
     * is quoted through Util.quotarStr, while the three integers are placed in the SQL text as
     * they are.
     */
    private void buscarDesmembrado(int id_tipo, String inscricao, int id_exercicio, int id_pessoa) {
        String sql = "select id_divida from divida where id_tipo = " + id_tipo
                + " and inscricao = " + Util.quotarStr(inscricao)
                + " and id_exercicio = " + id_exercicio
                + " and id_pessoa = " + id_pessoa;
        // A result of 0 is treated below as no match.
        Integer id_divida = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
        // When no debt matches, the inscription field and the table are cleared. Otherwise the
        // found debt becomes the current one and its parcels are listed.
        if (id_divida == 0) {
            this.id_divida = null;
            txtInscricao.setText("");
            mdl.clearRows(true);
        } else {
            this.id_divida = id_divida;
            preencherParcelas(id_divida);
        }
    }

    
    /**
     * Person search. The connection is re-established first, and the dialog is limited to debts
     * whose D.CANCELADO_DIVIDA is 0. Its callback fills in the person name and id, or clears the
     * id when nothing is chosen, and then reruns the four-criteria search. The table therefore
     * shows the chosen person together with the type, inscription and exercise already on screen.
     */
    protected void eventoF9() {
        acesso.reconectar();
        DlgBuscaParcelamento dlg = new DlgBuscaParcelamento(acesso.getConexao(), new DlgBuscaParcelamento.Callback() {

            public void acao(DlgBuscaParcelamento.Pessoa p) {
                txtPessoa.setText("");
                if (p != null) {
                    txtPessoa.setText(p.getNome());
                    id_pessoa = p.getId_pessoa();
                } else {
                    id_pessoa = null;
                }
                buscarDesmembrado();
            }
        }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");
        // With an empty name field the dialog opens for a free search. Otherwise the typed name is
        // passed straight to the dialog's buscar.
        String nome = txtPessoa.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 1);
        }

    }

    
    /**
     * Partial cancellation. Unlike F3, this path uses the amount-to-cancel column exactly as the
     * user typed it, so cancelarDividaParcial leaves untouched any row still at 0,00.
     */
    protected void eventoF4() {
        if (txtMotivoCancelamento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um motivo de cancelamento!");
        } else {
            if (Util.confirmado("TEM CERTEZA QUE DESEJA REALIZAR O CANCELAMENTO PARCIAL DA DÍVIDA?")) {
                cancelarDividaParcial();
            }
        }
    }

    
    /**
     * F5 closes the panel through fechar.
     */
    protected void eventoF5() {
        fechar();
    }

    
    protected void eventoF6() {
        
    }

    /**
     * Empties the debt data fields, the type selection, the table and id_pessoa. The cancellation
     * inputs (requerimento, reason and cancellation note) are left as they are.
     */
    private void limparCampos() {
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText("");
        txtExercicio.setText("");
        txtPessoa.setText("");
        txtLivro.setText("");
        txtPagina.setText("");
        txtDtPrescricao.setText("");
        txtObservacao.setText("");
        id_pessoa = null;
        mdl.clearRows(true);
    }

    /**
     * The value stored in column 0 of each table row. It keeps the divida_item id used by the
     * updates next to the instalment number shown to the user.
     */
    private class Parcela {

        int id;
        int parcela;

        /**
         * Shows the instalment number formatted by Util.formatarDecimal with the pattern "00".
         */
        public String toString() {
            return Util.formatarDecimal("00", parcela);
        }
    }

    /**
     * Reloads the table for one debt. It lists only items that are not cancelled, have vl_total
     * above zero and have parcelado = 0. For each listed item it also calls atualizaDividaItem
     * with the debt id and the instalment number. Simply loading a debt therefore copies current
     * values into the *_ORIGEM columns of every item of that debt with that instalment number.
     */
    private void preencherParcelas(int id_divida) {
        try {
            mdl.clearRows();
            Connection c = acesso.novaTransacao();
            try {
                String sql = "select id_divida_item, parcela, dt_vencimento, vl_principal, vl_pago from divida_item where id_divida = " + id_divida + " and cancelado_divida = 0 and vl_total > 0 "
                        + "and parcelado = 0";
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    EddyTableModel.Row r = mdl.addRow(false);
                    Parcela p = new Parcela();
                    p.id = rs.getInt("id_divida_item");
                    p.parcela = rs.getInt("parcela");
                    r.setCellData(0, p);
                    r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("dt_vencimento")));
                    r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("vl_principal")));
                    r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("vl_pago")));
                    // The balance is computed in Java as principal minus paid; for example, a
                    // principal of 150 and a paid value of 50 give 100. A SQL null in either
                    // column reads as 0 through ResultSet.getDouble.
                    r.setCellData(4, Util.parseSqlToBrFloat(rs.getDouble("vl_principal") - rs.getDouble("vl_pago")));
                    // The amount to cancel starts at "0,00" and is the only editable cell. Both
                    // cancel paths read it back with Util.parseBrStrToDouble.
                    r.setCellData(5, "0,00");
                    r.getCell(5).setEditable(true);
                    atualizaDividaItem(id_divida, p.parcela, 0);
                }
                // One data-changed event after the loop refreshes the view for all the rows added
                // above.
                mdl.fireTableDataChanged();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            // Any failure, SQL errors included, is reported through Util.erro, and the table keeps
            // whatever rows were added before the failure.
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }

    /**
     * Defines the six columns in the order the rest of the class indexes them: 0 Parcela, 1
     * Vencimento, 2 Vl. Principal, 3 Vl. Pago, 4 Saldo, 5 Vl. a Cancelar. Reordering them here
     * would make eventoF3, cancelarDividaItemTot and cancelarDividaParcial read the wrong values.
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
        c.setColumn("Vl. Pago");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Saldo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vl. a Cancelar");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);

        // Every column gets an EddyTableCellRenderer, and column 5 then gets the numeric editor.
        // Both steps expect the six columns added above to be present.
        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        tblParcelas.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        edtVlCancelamento.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
    }

    /**
     * Loads a debt by inscription. Because of the inner join, the count only includes debts that
     * are not cancelled and whose person exists in pessoa. Whatever the outcome, focus ends on the
     * date field.
     */
    private void buscarDivida(int inscricao) {
        //carregar para cancelar divida
        String sql = "select count(d.id_divida) " +
                "\nfrom divida d" +
                "\ninner join pessoa p on p.id_pessoa = d.id_pessoa" +
                "\nwhere d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";
        try {
            Connection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createStatement().executeQuery(sql);
                rs.next();
                //mais de uma dívida: escolhe no diálogo; uma: carrega direto; nenhuma: avisa
                if (rs.getInt(1) > 1) {
                    // The chooser's callback works on its own connection. It fills in the person,
                    // both ids, the type and the exercise from the chosen debt, but this path does
                    // not fill in the inscription date, livro, página, prescription date or
                    // observation.
                    DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {

                        public void acao(DlgBuscaPessoaDivida.Pessoa p) {
                            txtPessoa.setText("");
                            if (p != null) {
                                Connection cnn = acesso.novaTransacao();
                                try {
                                    try {
                                        txtPessoa.setText(p.getNome());
                                        id_pessoa = p.getId_pessoa();
                                        id_divida = p.getId_divida();
                                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida " +
                                                "\nfrom divida d" +
                                                "\ninner join pessoa p on p.id_pessoa = d.id_pessoa" +
                                                "\nwhere d.inscricao = " + Util.quotarStr(p.getInscricao()) + " " +
                                                "\nand d.id_divida = " + p.getId_divida() + " and d.cancelado_divida = 0";
                                        ResultSet rs = cnn.createStatement().executeQuery(sql_divida);
                                        rs = cnn.createStatement().executeQuery(sql_divida);
                                        rs.next();
                                        // The type combo is set by id through
                                        // ModeloCadastro.selecionarItemCombo, which matches
                                        // against the Valor items loaded by
                                        // preencherComboDividaTipo.
                                        ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                                        txtExercicio.setText(rs.getString("id_exercicio"));
                                        txtPessoa.setText(rs.getString("nome"));
                                        rs.getStatement().close();
                                    } finally {
                                        cnn.close();
                                    }
                                } catch (Exception ex) {
                                    Util.erro("Falha ao obter dados da dívida.", ex);
                                }
                            } else {
                                id_pessoa = null;
                            }
                        }
                    }, " D.CANCELADO_DIVIDA=0", "Busca de Devedores");
                    // Cleared before the search so that the check below can tell whether the
                    // dialog's callback picked a debt. The callback sets the field only when a
                    // person was chosen, and the check reads it right after buscar returns.
                    id_divida = null;
                    dlg.buscar(Util.extrairStr(txtInscricao.getText()), 0);
                    // The table is filled only when the search chose a debt.
                    if (id_divida != null) {
                        preencherParcelas(id_divida);
                    } else {
                        mdl.clearRows(true);
                    }
                } else if (rs.getInt(1) == 1) {
                    // The count's statement is closed before the same connection runs the detail
                    // query.
                    rs.getStatement().close();
                    String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, p.id_pessoa " +
                            "\nfrom divida d" +
                            "\ninner join pessoa p on p.id_pessoa = d.id_pessoa" +
                            "\nwhere d.inscricao = " + Util.quotarStr(inscricao) + " and d.cancelado_divida = 0";
                    // The detail query uses the same conditions as the count, so one row is
                    // expected. Unlike the chooser path, it also fills in the date, livro, página,
                    // prescription date and observation.
                    rs = c.createStatement().executeQuery(sql_divida);
                    if (rs.next()) {
                        ModeloCadastro.selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                        txtExercicio.setText(rs.getString("id_exercicio"));
                        txtPessoa.setText(rs.getString("nome"));
                        txtDtDivida.setText(Util.parseSqlToBrDate(rs.getDate("dt_divida")));
                        txtLivro.setText(Util.extrairStr(rs.getInt("livro")));
                        txtPagina.setText(Util.extrairStr(rs.getInt("pagina")));
                        txtDtPrescricao.setText(Util.parseSqlToBrDate(rs.getDate("dt_prescricao")));
                        txtObservacao.setText(Util.extrairStr(rs.getString("obs")));
                        // Both ids are set before preencherParcelas runs, so the cancel methods
                        // and the report act on this debt.
                        id_divida = rs.getInt("id_divida");
                        id_pessoa = rs.getInt("id_pessoa");
                        preencherParcelas(id_divida);
                        rs.getStatement().close();
                    } else {
                        // Reached when the detail query finds no row despite the count. The form
                        // is then also cleared through limparCampos.
                        Util.mensagemInformacao("Inscrição não foi encontrada!");
                        limparCampos();
                    }
                } else {
                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                }
                txtDtDivida.requestFocus();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter dados da dívida.", ex);
        }

    }

    /**
     * Drives the full cancellation. With no debt loaded, the null id_divida cannot be unboxed for
     * the Integer constructor, and the catch turns that failure into a "Dívida não encontrada!"
     * alert. Otherwise, a debt with a non-cancelled item tied to a DIVIDA_PARCELAMENTO row is
     * refused. Any other debt goes through cancelarTotal, whose work is committed only when it
     * returns true.
     */
    private void cancelarDividaTotal() {
        Integer id_divida1 = null;
        try {
            id_divida1 = new Integer(id_divida);
        } catch (Exception ex) {
            Util.mensagemAlerta("Dívida não encontrada!");
        }
        if (id_divida1 != null) {
            try {
                Connection c = acesso.novaTransacao();
                try {
                    if (isDividaPossuiParcelamento(c, id_divida1)) {
                        c.rollback();
                        Util.mensagemAlerta("A dívida possui parcelamento!");
                    } else {
                        if (cancelarTotal(c, id_divida1)) {
                            c.commit();
                            Util.mensagemInformacao("Cancelamento efetuado com sucesso!");
                        }
                    }
                } finally {
                    // The finally block rolls back and closes whatever the outcome. After a commit
                    // the rollback has nothing left to undo, and any error raised here is
                    // discarded.
                    try {
                        c.rollback();
                        c.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception ex) {
                Util.erro("Falha ao cancelar dívida.", ex);
            }
        }
    }

    /**
     * Cancels the debt header and then each row shown in the table, all on the caller's
     * connection. The caller commits. Returns false when nothing was cancelled.
     */
    private boolean cancelarTotal(Connection c, int id_divida) throws SQLException {
        double vl_credito = 0;
        // The amount to settle is the header's vl_total for the debt.
        double vl_cancelamento = acesso.getPrimeiroValorDbl(c, "select vl_total as saldo from divida where id_divida = " + id_divida);
        //inclui lançamento de credito
        if ((Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor() == 8) {
            // When the selected reason has id 8, the debtor's balance is checked first. Rows of
            // divida_credito_debito with status_credito 0 are summed as credit, and rows with
            // status_credito 1 as debit.
            String sql_credito = "select sum(valor) as credito  from divida_credito_debito "
                    + " where id_pessoa = " + id_pessoa
                    + " and status_credito = 0";
            ResultSet rs_credito = c.createStatement().executeQuery(sql_credito);
            rs_credito.next();

            String sql_debito = "select sum(valor) as debito from divida_credito_debito "
                    + " where id_pessoa = " + id_pessoa
                    + " and status_credito = 1";
            ResultSet rs_debito = c.createStatement().executeQuery(sql_debito);
            rs_debito.next();

            // The net credit is credit minus debit. A SUM over no rows returns SQL null, which
            // getDouble reads as 0. For example, credits of 500 and debits of 200 leave 300:
            // enough for a debt totalling 250 but not for one of 350.
            vl_credito = rs_credito.getDouble("credito") - rs_debito.getDouble("debito");

            if (vl_credito >= vl_cancelamento) {
                // The new id is the current maximum plus one, read on the same connection. For an
                // empty table MAX is null, which reads as 0, so the first id is 1.
                String sql = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                ResultSet rs_ultimo = c.createStatement().executeQuery(sql);
                rs_ultimo.next();
                int ultimo = rs_ultimo.getInt("ultimo") + 1;
                // The entry holds the debt total, motive id 3, a null note and today's date, and
                // is written with status_credito 1. Later runs of this same check therefore count
                // it as debit, and the available credit drops by the amount settled here.
                sql = " INSERT INTO DIVIDA_CREDITO_DEBITO "
                        + " (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, " +
                        " ID_MOTIVO_CREDITO_DEBITO, OBS_CREDITO, STATUS_CREDITO, DT_MOVIMENTO) VALUES ("
                        + ultimo + ", " + id_pessoa + ", " + vl_cancelamento + ", 3" + ", " + null + ", 1, '" + new Date(new java.util.Date().getTime()) + "')";
                Statement st = c.createStatement();
                st.executeUpdate(sql);
                st.close();
            } else {
                // With too little credit nothing is written. Returning false makes both callers
                // skip their success path, and their finally rollback discards the transaction.
                Util.mensagemInformacao("O devedor não tem créditos suficientes para receber por compensação tributária!!!");
                return false;
            }
        }

        // Marks the header cancelled with today's date and the reason's toString text. The items,
        // by contrast, store the reason's numeric id.
        String sql = "update divida set "
                + "cancelado_divida = 1, "
                + "dt_cancelamento = ?, "
                + "motivo_canc = ? "
                + "where id_divida = ?";
        PreparedStatement ps = c.prepareStatement(sql);

        ps.setDate(1, new Date(new java.util.Date().getTime()));
        ps.setString(2, txtMotivoCancelamento.getSelectedItem().toString());
        ps.setInt(3, id_divida);
        ps.executeUpdate();
        // The items are cancelled after the header on the same connection, so both changes are
        // committed or discarded together.
        cancelarDividaItemTot(c, id_divida);
        return true;
    }

    /**
     * Cancels every row shown in the table, not every item of the debt: items hidden by the
     * filters in preencherParcelas stay as they are. The amount stored is the row's column 5.
     * Reached from F3, that column holds the balances; reached from the partial path, it holds the
     * amounts the user typed.
     */
    private void cancelarDividaItemTot(Connection c, int id_divida) throws SQLException {
        double vl_cancelamento = 0;
        Parcela p = null;
        for (int i = 0; i < tblParcelas.getRowCount(); i++) {
            p = (Parcela) tblParcelas.getValueAt(i, 0);
            // The cell text is turned back into a number with Util.parseBrStrToDouble, the same
            // parser the partial path uses.
            vl_cancelamento = Util.parseBrStrToDouble(Util.extrairStr(tblParcelas.getValueAt(i, 5)));
            // Before each update, the instalment's current values are copied into the *_ORIGEM
            // columns on a separate connection that commits at once. That copy stays even if this
            // transaction is later rolled back.
            atualizaDividaItem(id_divida, p.parcela, 0);

            String sql = "update divida_item set cancelado_divida = 1, dt_cancelamento = ?, id_motivo_cancelamento = ?, " +
                    " vl_correcao = 0, vl_multa = 0, vl_juros = 0, vl_cancelamento = ?, requerimento_cancelamento = ? where id_divida_item = ?";
            // Correction, fine and interest are set to zero, and the reason id and requerimento
            // text are stored. The row is matched by the id kept in its Parcela.
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setDate(1, new Date(new java.util.Date().getTime()));
            ps.setInt(2, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
            ps.setDouble(3, vl_cancelamento);
            ps.setString(4, txtRequerimento.getText());
            ps.setInt(5, p.id);
            ps.executeUpdate();
        }
    }

    /**
     * Returns true when the item's ID_PARCELAMENTO reads as non-null. A null result from
     * getPrimeiroValorStr is taken to mean the item is not parcelled.
     */
    private boolean isDividaItemParcelada(Connection c, int id_divida_item) {
        String sql = "select ID_PARCELAMENTO from DIVIDA_ITEM where ID_DIVIDA_ITEM = " + id_divida_item;
        return acesso.getPrimeiroValorStr(c, sql) != null;
    }

    /**
     * Counts the debt's non-cancelled items whose ID_PARCELAMENTO matches a DIVIDA_PARCELAMENTO
     * row. Any count other than 0 blocks full cancellation.
     */
    private boolean isDividaPossuiParcelamento(Connection c, int id_divida) {
        String sql = "select count(1) from DIVIDA D\n" +
                "inner join DIVIDA_ITEM DI on DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                "inner join DIVIDA_PARCELAMENTO DP on DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO\n" +
                "where DI.CANCELADO_DIVIDA = 0 " +
                "and DI.ID_DIVIDA = " + id_divida;
        return acesso.getPrimeiroValorInt(c, sql) != 0;
    }

    /**
     * Copies VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA and VL_TOTAL into their *_ORIGEM
     * columns. With id_divida 0 the target is one item by id; otherwise it is every item of that
     * debt. A parcela above -1 narrows the target to that instalment number. For example, (0, 3,
     * 57) builds WHERE ID_DIVIDA_ITEM = 57 AND PARCELA = 3, and (12, 3, 0) builds WHERE ID_DIVIDA
     * = 12 AND PARCELA = 3.
     */
    private void atualizaDividaItem(int id_divida, int parcela, int id_divida_item) {
        String complemento = "";
        String condicao = "";
        if (parcela > -1) {
            complemento = " AND PARCELA = " + parcela;
        }
        if (id_divida == 0) {
            condicao = " WHERE ID_DIVIDA_ITEM = " + id_divida_item;
        } else {
            condicao = " WHERE ID_DIVIDA = " + id_divida;
        }
        // Works on its own connection and commits it, so the copy does not depend on any
        // transaction the caller holds. SQL errors are only printed, and the caller carries on.
        Connection c = acesso.novaTransacao();
        String sql_atualizacao = " UPDATE DIVIDA_ITEM"
                + " SET "
                + " VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, "
                + " VL_CORRECAO_ORIGEM = VL_CORRECAO, "
                + " VL_JUROS_ORIGEM = VL_JUROS, "
                + " VL_MULTA_ORIGEM = VL_MULTA, "
                + " VL_TOTAL_ORIGEM = VL_TOTAL"
                + condicao + complemento;

        try {
            PreparedStatement ps_vl_principal = c.prepareStatement(sql_atualizacao);
            ps_vl_principal.executeUpdate();
            c.commit();
        } catch (java.sql.SQLException ex) {
            System.out.println(ex);
        } finally {
            try {
                c.close();
            } catch (java.sql.SQLException e) {
            }
        }
    }

    /**
     * Partial cancellation on one connection. Each row's typed amount is compared with the item's
     * balance read from the database. Invalid rows are collected as messages, and valid non-zero
     * rows are cancelled whole or split. After the loop, either the messages are shown or the
     * header total is recomputed. The commit that follows also runs when messages were shown, so
     * valid rows are kept even when other rows failed a check.
     */
    private void cancelarDividaParcial() {
        List<String> problemas = new ArrayList<>();
        Connection c = acesso.novaTransacao();
        try {
            int id_divida_item = 0;

            try {
                Parcela p = null;
                for (int i = 0; i < tblParcelas.getRowCount(); i++) {
                    double vl_credito = 0;
                    // The amount is read back from the editable column as text and parsed, so it
                    // reflects any edit the user made before pressing F4.
                    double vl_cancelamento = Util.parseBrStrToDouble(Util.extrairStr(tblParcelas.getValueAt(i, 5)));
                    p = (Parcela) tblParcelas.getValueAt(i, 0);
                    // The balance comes from the database, not from the table's Saldo text, with a
                    // null paid value counted as 0; for example, a principal of 100 and a paid
                    // value of 30 give 70.
                    double vl_total_parcela = acesso.getPrimeiroValorDbl(c, "select vl_principal - coalesce(vl_pago, 0) as saldo from divida_item where id_divida_item = " + p.id);

                    //inclui lançamento de credito
                    if ((Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor() == 8
                            && vl_cancelamento > 0 && vl_cancelamento <= vl_total_parcela && !isDividaItemParcelada(c, p.id)) {
                        // Uses the same credit check as cancelarTotal, run per row and compared
                        // with this row's amount instead of the debt total.
                        String sql_credito = "select sum(valor) as credito  from divida_credito_debito "
                                + " where id_pessoa = " + id_pessoa
                                + " and status_credito = 0";
                        ResultSet rs_credito = c.createStatement().executeQuery(sql_credito);
                        rs_credito.next();

                        String sql_debito = "select sum(valor) as debito from divida_credito_debito "
                                + " where id_pessoa = " + id_pessoa
                               + " and status_credito = 1";
                        ResultSet rs_debito = c.createStatement().executeQuery(sql_debito);
                        rs_debito.next();

                        vl_credito = rs_credito.getDouble("credito") - rs_debito.getDouble("debito");

                        // This check runs only for rows that the checks below will cancel. Each
                        // row that passes writes its own entry.
                        if (vl_credito >= vl_cancelamento) {
                            String sql = "SELECT MAX(ID_CREDITO_DEBITO) AS ULTIMO FROM DIVIDA_CREDITO_DEBITO";
                            ResultSet rs_ultimo = c.createStatement().executeQuery(sql);
                            rs_ultimo.next();
                            // The next id is again the maximum plus one on this connection, so a
                            // second qualifying row in the same run sees the entry written for the
                            // first.
                            int ultimo = rs_ultimo.getInt("ultimo") + 1;
                            sql = " INSERT INTO DIVIDA_CREDITO_DEBITO "
                                    + " (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, " +
                                    " ID_MOTIVO_CREDITO_DEBITO, OBS_CREDITO, STATUS_CREDITO, DT_MOVIMENTO) VALUES ("
                                    + ultimo + ", " + id_pessoa + ", " + vl_cancelamento + ", 3" + ", " + null + ", 1, '" + new Date(new java.util.Date().getTime()) + "')";
                            Statement st = c.createStatement();
                            st.executeUpdate(sql);
                            st.close();
                        } else {
                            Util.mensagemInformacao("O devedor não tem créditos suficientes para receber por compensação tributária!!!");
                            // Too little credit for one row ends the whole run. The finally
                            // rollback discards every change made on this connection, but *_ORIGEM
                            // copies already made by atualizaDividaItem for earlier rows stay
                            // committed.
                            return;
                        }
                    }

                    // The checks run in order: above the balance, negative, parcelled with a
                    // non-zero amount. Only the first failing check is reported for a row, and
                    // that row is not changed. With a balance of 70, for example, 80 is reported
                    // as exceeding the balance and -5 as negative.
                    if (vl_cancelamento > vl_total_parcela) {
                        problemas.add("O valor do cancelamento da parcela " + p.parcela + " ultrapassa o saldo da parcela.");
                    } else if (vl_cancelamento < 0) {
                        problemas.add("O valor do cancelamento da parcela " + p.parcela + " está negativo.");
                    } else if (isDividaItemParcelada(c, p.id) && vl_cancelamento != 0) {
                        problemas.add("A parcela " + p.parcela + " está parcelada.");
                    } else {
                        // A zero amount leaves the row untouched and is not reported.
                        if (vl_cancelamento != 0) {
                            // An amount equal to the balance (70 against 70, for example) marks
                            // the item cancelled with that amount, today's date, the upper-cased
                            // note and requerimento, and the reason id. No new row is created.
                            if (vl_cancelamento == vl_total_parcela) {
                                String sql = "update divida_item set vl_cancelamento = ?, dt_cancelamento = ?, obs_cancelamento = ?, requerimento_cancelamento = ?, id_motivo_cancelamento = ?, "
                                        + "cancelado_divida = ? where id_divida_item = ?";
                                PreparedStatement ps = c.prepareStatement(sql);
                                ps.setDouble(1, vl_cancelamento);
                                ps.setDate(2, new Date(new java.util.Date().getTime()));
                                ps.setString(3, txtObsCancelamento.getText().toUpperCase().trim());
                                ps.setString(4, txtRequerimento.getText().toUpperCase().trim());
                                ps.setInt(5, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
                                ps.setInt(6, 1);
                                ps.setInt(7, p.id);
                                // The snapshot runs on its own connection and commits
                                // independently of this transaction, so it goes before this
                                // transaction locks the row.
                                atualizaDividaItem(0, p.parcela, p.id);
                                ps.executeUpdate();
                            } else {
                                // An amount below the balance marks the original item cancelled in
                                // the same way, with only the cancelled part stored as
                                // vl_cancelamento. A new open item is then created for the rest.
                                String sql = "update divida_item set vl_cancelamento = ?, dt_cancelamento = ?, obs_cancelamento = ?, requerimento_cancelamento = ?, id_motivo_cancelamento = ?, "
                                        + "cancelado_divida = ? where id_divida_item = ?";
                                PreparedStatement ps = c.prepareStatement(sql);
                                ps.setDouble(1, vl_cancelamento);
                                ps.setDate(2, new Date(new java.util.Date().getTime()));
                                ps.setString(3, txtObsCancelamento.getText().toUpperCase().trim());
                                ps.setString(4, txtRequerimento.getText().toUpperCase().trim());
                                ps.setInt(5, (Integer) ((Valor) txtMotivoCancelamento.getSelectedItem()).getValor());
                                ps.setInt(6, 1);
                                ps.setInt(7, p.id);
                                atualizaDividaItem(0, p.parcela, p.id);
                                ps.executeUpdate();

                                if (vl_cancelamento > 0) {
                                    // The original row is read again after its update. The copy
                                    // thus gets the new cancellation note and requerimento, while
                                    // vl_principal still holds the original amount because the
                                    // update did not change it.
                                    sql = "select id_divida_item, cancelado_divida, vl_principal, vl_cancelamento, dt_cancelamento, obs_cancelamento, requerimento_cancelamento, id_divida, id_parcelamento, parcela, dt_vencimento, vl_pago, vl_correcao, vl_multa, vl_juros, vl_total, status, parcelado, dt_prescricao, vl_guia, l_vl_correcao, l_vl_multa, l_vl_juros, vl_principal_pago, vl_correcao_pago, vl_multa_pago, vl_juros_pago, vl_principal_origem, vl_correcao_origem, vl_multa_origem, vl_juros_origem, vl_total_origem, registro, vl_guia_pago, id_pessoa, temp_id_parcelamento, id_peticao"
                                            + " from divida_item where id_divida_item = " + p.id;
                                    ResultSet rs_divida_item = c.createStatement().executeQuery(sql);
                                    rs_divida_item.next();
                                    System.out.println(rs_divida_item.getString(5));
                                    // The insert lists the same columns in the same order as the
                                    // select above, so each value lines up by position. Adding or
                                    // moving a column in one list must be matched in the other.
                                    sql = "insert into divida_item (id_divida_item, cancelado_divida, vl_principal, vl_cancelamento, dt_cancelamento, obs_cancelamento, requerimento_cancelamento, id_divida, id_parcelamento, parcela, dt_vencimento, vl_pago, vl_correcao, vl_multa, vl_juros, vl_total, status, parcelado, dt_prescricao, vl_guia, l_vl_correcao, l_vl_multa, l_vl_juros, vl_principal_pago, vl_correcao_pago, vl_multa_pago, vl_juros_pago, vl_principal_origem, vl_correcao_origem, vl_multa_origem, vl_juros_origem, vl_total_origem, registro, vl_guia_pago, id_pessoa, temp_id_parcelamento,id_peticao) "
                                            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                                    PreparedStatement ps_item = c.prepareStatement(sql);
                                    // The new id comes from the PostgreSQL sequence
                                    // divida_item_id_divida_item_seq on this connection.
                                    id_divida_item = acesso.getPrimeiroValorInt(c, "select nextval('divida_item_id_divida_item_seq'::regclass)");
                                    System.out.println(id_divida_item);
                                    ps_item.setInt(1, id_divida_item);
                                    // The new row is open (cancelado_divida 0), and its principal
                                    // is the original principal minus the cancelled amount. With a
                                    // principal of 100, a paid value of 30 and 20 cancelled, the
                                    // new row gets 80. It also carries the 20 just stored on the
                                    // original as vl_cancelamento, with a null cancellation date.
                                    ps_item.setInt(2, 0);
                                    if (vl_cancelamento < vl_total_parcela) {
                                        ps_item.setDouble(3, rs_divida_item.getDouble("vl_principal") - vl_cancelamento);
                                    } else {
                                        ps_item.setDouble(3, rs_divida_item.getDouble("vl_principal"));
                                    }
                                    ps_item.setDouble(4, rs_divida_item.getDouble("vl_cancelamento"));
                                    ps_item.setDate(5, null);
                                    // Positions 6 to 37 are copied straight across, from
                                    // obs_cancelamento through id_peticao. The new row therefore
                                    // keeps the original's debt, instalment number, due date, paid
                                    // values and person.
                                    for (int j = 6; j <= 37; j++) {
                                        ps_item.setObject(j, rs_divida_item.getObject(j));
                                        System.out.println(j + "=" + rs_divida_item.getObject(j));
                                    }
                                    ps_item.executeUpdate();

                                    // The second step on the new row fills its charges from
                                    // Calculo.calcularDivida. It runs after the insert because the
                                    // calculation selects the row by DI.ID_DIVIDA_ITEM.
                                    sql = "update divida_item set vl_correcao = ?, vl_multa = ?, vl_juros = ?, vl_total = ?, vl_guia = ?,"
                                            + "vl_principal_origem = ?, vl_correcao_origem = ?, vl_multa_origem = ?, "
                                            + "vl_juros_origem = ?, vl_total_origem = ? where id_divida_item = ?";
                                    PreparedStatement ps_item1 = c.prepareStatement(sql);

                                    if (vl_cancelamento < vl_total_parcela) {
                                        // The first five results fill vl_correcao, vl_multa,
                                        // vl_juros, vl_total and vl_guia, in that order. The first
                                        // four are repeated into the matching *_ORIGEM columns,
                                        // and vl_principal_origem gets the reduced principal (80
                                        // in the example above).
                                        double vls[] = Calculo.calcularDivida(c, "and DI.ID_DIVIDA_ITEM = " + id_divida_item, false, "", 0);
                                        ps_item1.setDouble(1, vls[0]);
                                        ps_item1.setDouble(2, vls[1]);
                                        ps_item1.setDouble(3, vls[2]);
                                        ps_item1.setDouble(4, vls[3]);
                                        ps_item1.setDouble(5, vls[4]);
                                        ps_item1.setDouble(6, rs_divida_item.getDouble("vl_principal") - vl_cancelamento);
                                        ps_item1.setDouble(7, vls[0]);
                                        ps_item1.setDouble(8, vls[1]);
                                        ps_item1.setDouble(9, vls[2]);
                                        ps_item1.setDouble(10, vls[3]);
                                        ps_item1.setDouble(11, id_divida_item);
                                    } else {
                                        ps_item1.setDouble(1, 0);
                                        ps_item1.setDouble(2, 0);
                                        ps_item1.setDouble(3, 0);
                                        ps_item1.setDouble(4, 0);
                                        ps_item1.setDouble(5, 0);
                                        ps_item1.setDouble(6, rs_divida_item.getDouble("vl_principal") - vl_cancelamento);
                                        ps_item1.setDouble(7, 0);
                                        ps_item1.setDouble(8, 0);
                                        ps_item1.setDouble(9, 0);
                                        ps_item1.setDouble(10, 0);
                                        ps_item1.setDouble(11, id_divida_item);
                                    }
                                    ps_item1.executeUpdate();
                                }
                            }
                        }
                    }
                }
                // After the loop, the debt id is read again through the last processed row's item,
                // and the result overwrites the shared field.
                id_divida = acesso.getPrimeiroValorInt(c, "select id_divida from divida_item where id_divida_item = " + p.id);
                if (!problemas.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Os seguintes problemas foram encontrados durante o cancelamento:\n\n");
                    for (String s : problemas) {
                        sb.append(" - ").append(s).append("\n");
                    }
                    Util.mensagemAlerta(sb.toString());
                } else {
                    // The sum of vl_total over the debt's remaining open items, with nulls counted
                    // as 0.
                    String sql = "select sum(coalesce(vl_total, 0)) from divida_item where id_divida = " + id_divida + " and cancelado_divida = 0";
                    if (acesso.getPrimeiroValorDbl(c, sql) == 0) {
                        System.out.println(acesso.getPrimeiroValorDbl(c, sql));
                        // When nothing open remains, the pending row changes are rolled back. The
                        // whole debt then goes through cancelarTotal on the same connection
                        // instead, which cancels the header and every row still listed in the
                        // table. A false result ends the method without the success message.
                        c.rollback();
                        if (!cancelarTotal(c, id_divida)) {
                            return;
                        }
                    } else {
                        // Otherwise the header's vl_total is set to that same sum; for example,
                        // open items of 80 and 150 give 230.
                        sql = "update divida set vl_total = (select sum(coalesce(vl_total, 0)) from divida_item where id_divida = " + id_divida + " and cancelado_divida = 0) "
                                + "where id_divida = " + id_divida;
                        c.createStatement().executeUpdate(sql);
                    }
                    Util.mensagemInformacao("Cancelamento efetuado com sucesso!");
                }
                c.commit();
            } finally {
                // The finally block rolls back and closes whatever the outcome. After the commit
                // the rollback has nothing to undo, and errors raised here are discarded.
                try {
                    c.rollback();
                    c.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao cancelar dívida.", ex);
        }
    }

    /**
     * Fills the type combo with Valor items (alias = description, valor = id), sorted by
     * description. Nothing is selected at the start, so buscarDesmembrado uses -1 as the type
     * until the user picks one.
     */
    private void preencherComboDividaTipo() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_TIPO, DESCRICAO FROM DIVIDA_TIPO ORDER BY 2";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtTipoDivida.addItem(v);
                }
                // Clearing the selection after filling leaves the combo empty on screen instead of
                // showing the first type.
                txtTipoDivida.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the reason combo in the same way but without ordering. With nothing selected, F3 and
     * F4 stop at their alert. The ids stored here are what the cancel code compares with 8 and
     * writes into id_motivo_cancelamento.
     */
    private void preencherComboMotivoCancelamento() {
        try {
            Connection c = acesso.novaTransacao();
            try {
                String sql = "SELECT ID_MOTIVO_CANCELAMENTO, DESCRICAO FROM DIVIDA_MOTIVO_CANCELAMENTO";
                ResultSet qry = c.createStatement().executeQuery(sql);
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    txtMotivoCancelamento.addItem(v);
                }
                txtMotivoCancelamento.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the panel from its parent and only then runs the callback. The call throws when the
     * panel has no parent.
     */
    public void fechar() {
        getParent().remove(this);
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Replaces the callback that fechar runs; null turns that step off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the three areas of the BorderLayout: the title bar at the top; the debt data,
        // cancellation inputs and table in the centre; and the buttons at the bottom. The
        // listeners added below forward to the handler methods further down.
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox<>();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        txtDtPrescricao = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        txtLivro = new JTextField();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        txtPagina = new JTextField();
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
        txtRequerimento = new JTextField();
        txtMotivoCancelamento = new JComboBox<>();
        jScrollPane3 = new JScrollPane();
        txtObsCancelamento = new JTextArea();
        lblBuscar = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarFechar1 = new JButton();
        btnSalvarFechar2 = new JButton();

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Dados da Dívida:");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap(727, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(254, 254, 254));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Exercício:");

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Tipo de Dívida:");

        txtTipoDivida.setBackground(new Color(250, 250, 255));
        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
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

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Livro:");

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setText("Página:");

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Dt. Prescrição:");

        txtDtPrescricao.setEditable(false);
        txtDtPrescricao.setFont(new Font("Dialog", 0, 11));
        txtDtPrescricao.setMask("##/##/####");
        txtDtPrescricao.setName("dt_prescricao");
        txtDtPrescricao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDtPrescricaoKeyPressed(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setText("Observação:");

        txtObservacao.setColumns(20);
        txtObservacao.setEditable(false);
        txtObservacao.setRows(5);
        txtObservacao.setName("obs");
        jScrollPane1.setViewportView(txtObservacao);

        tblParcelas.setFont(new Font("Dialog", 0, 11));
        // The table gets an EddyTableModel here. The constructor casts the table's model to that
        // type, so a model of any other type would fail there.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        txtLivro.setEditable(false);
        txtLivro.setFont(new Font("Dialog", 0, 11));
        txtLivro.setName("livro");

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
        txtPessoa.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        txtPagina.setEditable(false);
        txtPagina.setFont(new Font("Dialog", 0, 11));
        txtPagina.setName("pagina");

        txtExercicio.setName("id_exercicio");
        txtExercicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtExercicioKeyPressed(evt);
            }
        });

        jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel14.setText("Valor Total:");

        txtVlTotal.setEditable(false);
        txtVlTotal.setFont(new Font("Dialog", 0, 11));
        txtVlTotal.setName("");

        txtDtDivida.setEditable(false);
        txtDtDivida.setFont(new Font("Dialog", 0, 11));
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("dt_divida");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Data Insc.:");

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 1, 11));
        txtInscricao.setName("");
        // Leaving the inscription field starts the inscription search through
        // txtInscricaoFocusLost.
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

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setText("Requerimento:");

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setText("Motivo cancelamento:");

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Obs. cancelamento:");

        txtRequerimento.setFont(new Font("Dialog", 0, 11));
        txtRequerimento.setName("livro");

        txtObsCancelamento.setColumns(20);
        txtObsCancelamento.setRows(5);
        jScrollPane3.setViewportView(txtObsCancelamento);

        // The icons are loaded from the /img folder on the classpath.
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

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel18)
                            .add(jLabel16)
                            .add(jLabel17))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtRequerimento, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                            .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)
                            .add(txtMotivoCancelamento, 0, 675, Short.MAX_VALUE)))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel10)
                            .add(jLabel26)
                            .add(jLabel15)
                            .add(jLabel13)
                            .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 706, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(txtLivro, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel11)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtPagina, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel12)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel14)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(txtDtDivida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtInscricao, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(43, 43, 43)
                                        .add(jLabel6)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtTipoDivida, 0, 473, Short.MAX_VALUE))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(62, 62, 62)
                                        .add(jLabel5)
                                        .add(8, 8, 8)
                                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(txtPessoa, GroupLayout.DEFAULT_SIZE, 662, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 791, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel5)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel9))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtLivro, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10)
                    .add(jLabel11)
                    .add(txtPagina, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(txtDtPrescricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(txtVlTotal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(txtRequerimento, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(txtMotivoCancelamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel18)
                    .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 94, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        btnSalvarFechar.setBackground(new Color(250, 250, 250));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        btnSalvarFechar.setText("Cancelamento total - F3");
        // Each button forwards to an eventoF* method, so a click and the matching function key
        // take the same path.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarFechar1.setBackground(new Color(250, 250, 250));
        btnSalvarFechar1.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar1.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        btnSalvarFechar1.setText("Cancelar parcial - F4");
        btnSalvarFechar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar1ActionPerformed(evt);
            }
        });

        btnSalvarFechar2.setBackground(new Color(250, 250, 250));
        btnSalvarFechar2.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar2.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
        btnSalvarFechar2.setText("Extrato Cancelamento");
        btnSalvarFechar2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFechar2ActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 815, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .add(18, 18, 18)
                .add(btnSalvarFechar2)
                .addPreferredGap(LayoutStyle.RELATED, 123, Short.MAX_VALUE)
                .add(btnCancelar)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar1)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarFechar2))
                .addContainerGap())
        );

        add(pnlBaixo, BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void txtTipoDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoDividaKeyPressed

    }//GEN-LAST:event_txtTipoDividaKeyPressed

    private void txtDtPrescricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDtPrescricaoKeyPressed

    }//GEN-LAST:event_txtDtPrescricaoKeyPressed

    private void txtPessoaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtPessoaFocusLost

    }//GEN-LAST:event_txtPessoaFocusLost

    /**
     * Enter in the person field reruns the four-criteria search with the id_pessoa already held.
     * Typing a name does not change id_pessoa by itself; only the F9 search does.
     */
    private void txtPessoaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPessoaKeyPressed
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            buscarDesmembrado();
        }
    }//GEN-LAST:event_txtPessoaKeyPressed

    private void txtTipoDividaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoDividaActionPerformed

    }//GEN-LAST:event_txtTipoDividaActionPerformed

    private void btnSalvarFechar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFechar1ActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFechar1ActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    /**
     * Enter in the exercise field reruns the same four-criteria search, so a changed exercise
     * reloads the table.
     */
    private void txtExercicioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExercicioKeyPressed
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            buscarDesmembrado();
        }
    }//GEN-LAST:event_txtExercicioKeyPressed

    /**
     * Opens the cancellation statement report for the inscription, person and exercise on screen.
     * A non-numeric exercise, or no chosen person, ends up as the text null in the filter.
     */
    private void btnSalvarFechar2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFechar2ActionPerformed
        Integer id_exercicio = null;
        try {
            id_exercicio = new Integer(txtExercicio.getText().trim());
        } catch (Exception e) {
        }
        StringBuilder pesquisa = new StringBuilder();
        // The inscription has its dots removed through Util.desmascarar before quoting, so text
        // typed as 1.234 is filtered as 1234.
        pesquisa.append(
                " D.INSCRICAO = " + Util.quotarStr(Util.desmascarar(".", txtInscricao.getText()))
                        + "\n AND D.ID_PESSOA = " + id_pessoa
                        + "\n AND D.ID_EXERCICIO = " + id_exercicio
        );
        RptExtratoCancelamento rpt = new RptExtratoCancelamento(acesso, null, pesquisa.toString());
        rpt.exibirRelatorio();
    }//GEN-LAST:event_btnSalvarFechar2ActionPerformed

    /**
     * Enter moves focus to the date field. The inscription field then loses focus, and its
     * focus-lost handler runs buscarDivida.
     */
    private void txtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            txtDtDivida.requestFocus();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    /**
     * Only text that parses as an Integer starts the search. Failures inside buscarDivida are
     * reported by buscarDivida itself.
     */
    private void txtInscricaoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtInscricaoFocusLost
        //buscar divida
        try {
            buscarDivida(new Integer(txtInscricao.getText()));
        } catch (Exception e) {
            //inscrição vazia ou não numérica: ignora
        }
    }//GEN-LAST:event_txtInscricaoFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarFechar1;
    private JButton btnSalvarFechar2;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel26;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    /**
     * Holds the instalment rows whose columns iniciarTabela defines. Both cancel paths loop over
     * its rows, so what is listed here is what gets cancelled.
     */
    private JTable tblParcelas;
    private EddyFormattedTextField txtDtDivida;
    private EddyFormattedTextField txtDtPrescricao;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
    private JTextField txtLivro;
    /**
     * A raw combo holding Valor items. Its selection supplies the reason id and, through toString,
     * the text stored on the debt header.
     */
    private JComboBox txtMotivoCancelamento;
    private JTextArea txtObsCancelamento;
    private JTextArea txtObservacao;
    private JTextField txtPagina;
    private JTextField txtPessoa;
    private JTextField txtRequerimento;
    /**
     * A raw combo holding Valor items. The selected id feeds buscarDesmembrado, and
     * ModeloCadastro.selecionarItemCombo sets the selection when a debt is loaded by inscription.
     */
    private JComboBox txtTipoDivida;
    private JTextField txtVlTotal;
    // End of variables declaration//GEN-END:variables
}
