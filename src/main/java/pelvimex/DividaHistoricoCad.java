/*
 * Swing data-entry screen that writes rows to the divida_historico table for debts found by an
 * inscription number. Leaving the inscription field runs buscarDivida, which counts the
 * uncancelled debts for that inscription. When there are any, it opens a debtor search dialog. The
 * dialog's callback fills the person, debt code and protocol, and stores inscricao2, nome,
 * execucao_protocolo and id_peticao in fields. preencherParcelas then lists the matching debts in
 * the table. Choosing an occurrence looks up its id and its EXCLUIR_PETICAO flag. In insert mode,
 * with an inscription typed and that flag equal to S, salvarRegistro inserts one history row per
 * matching debt and clears the petition link of each. In edit mode it runs the update that the
 * base class builds.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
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
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import org.postgresql.util.PSQLException;

/**
 * Relies on ModeloCadastro for the table name, the composite key, the internal occurrence field,
 * the generated update SQL and the transaction returned by getTransacao. This class adds the
 * screen, the lookups and the save logic.
 */
public class DividaHistoricoCad extends ModeloCadastro {
    
    /**
     * Optional listener run by fechar after the panel is removed. It stays null unless setCallback
     * is called.
     */
    private Callback callback;
    
    /**
     * Set in iniciarCadastro: insercao when no key is given, alteracao otherwise. novoRegistro
     * resets it to insercao, and salvarRegistro switches on it to choose between the bulk insert
     * and the generated update.
     */
    private TipoOperacao operacao;
    
    /**
     * Supplies the short-lived connections from novaTransacao, which each lookup opens and closes
     * in a finally block, and executarUpdate for the edit path.
     */
    private Acesso acesso;
    
    /**
     * Model of tblParcelas. iniciarTabela defines its eight columns and preencherParcelas fills
     * them row by row.
     */
    private EddyTableModel mdl;
    

    /**
     * The order matters here. initComponents must run before the table model is read. Both combos
     * must be filled before iniciarCadastro so that an existing record's occurrence can be found
     * and selected. Focus goes to the inscription field last, so the user starts with the lookup.
     */
    public DividaHistoricoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        
        this.acesso = acesso;
        
        initComponents();

        // The cast holds because initComponents installs a new EddyTableModel on tblParcelas.
        mdl = (EddyTableModel)tblParcelas.getModel();
        iniciarTabela();

        preencherComboDividaTipo();
        preencherComboOcorrencia();
        
        iniciarCadastro(valorChavePrimaria);
        
        txtInscricao.requestFocus();
        
    }
    
    /**
     * Declares the three-part key of divida_historico (id_divida, DATA, ID_OCORRENCIA) and then
     * loads the given key values. A null array means a new record. Otherwise the first element is
     * shown as the debt code and the stored values are read back into the panel.
     */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        super.setTabela("divida_historico");
        super.getChavePrimaria().addCampo("id_divida", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("DATA", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_OCORRENCIA", Types.INTEGER, null);
        
        // Campo id_ocorrencia não é visual; é preenchido pela seleção do combo de ocorrência
        campoId_ocorrencia = super.addCampoInterno("ID_OCORRENCIA", Types.INTEGER, null);

        
        // Key values are handed over before preencherCampos reads the row. When the array is null,
        // preencherCampos is never called, so the panel stays blank.
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);
        
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // Only the first key element, id_divida, is copied into a text field directly. The
            // date and occurrence parts come back through the base class.
            txtCodDivida.setText(valorChavePrimaria[0]);

            super.preencherCampos(true);
            // The occurrence has no bound component. After the read, the combo is set from the
            // internal ID_OCORRENCIA value, which in turn fires txtOcorrenciaActionPerformed to
            // refresh the petition flag.
            selecionarItemCombo(txtOcorrencia, campoId_ocorrencia.getValor());
        }
    }
    
    /**
     * Verifica se os dados da form permitem que o registro seja salvo.
     * 
     * @return verdadeiro se todos os campos obrigatórios estão preenchidos
     */
    private boolean permitirSalvar() {

        // The checks run in display order and stop at the first failure, so the user sees only one
        // alert per save attempt.
        if (txtCodDivida.getText().length() == 0) {
            Util.mensagemAlerta("Impossível salvar! Campo Código Dívida está vazio!");
            return false;
        }

        // The date field carries the mask ##/##/####. An untouched field therefore reads back as
        // the slashes with blanks, not as an empty string.
        if (data.getText().equals("  /  /    ")) {
            Util.mensagemAlerta("Impossivel salvar! Campo Data está vazio!");
            return false;                     
        }


        // Only presence is checked here. The insert path later parses both exercise fields with
        // Integer.parseInt, so a non-numeric value passes this check and fails there instead.
        if (txtExercicioInicial.getText().length() == 0) {
            Util.mensagemAlerta("Preencha o campo exercicio inicial!");
            return false;
        }
        
        if (txtExercicioFinal.getText().length() == 0) {
            Util.mensagemAlerta("Preencha o campo exercicio final!");
            return false;
        }
        
        return true;
    }
    
    /**
     * Salva o registro atual.
     * 
     * @param inserirNovo Se verdadeiro após salvar o registro, abre uma nova
     *        tela de cadastro vazio. Senão, fecha a tela atual.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        // A validation failure has already shown its own alert. The form, the mode and the
        // transaction are left as they are.
        if (!permitirSalvar()) {
            return;
        }
        
        // Mandar maiúsculo os campos de texto.
        txtDescricao.setText(txtDescricao.getText().toUpperCase());
        txtObs.setText(txtObs.getText().toUpperCase());
        
        String sql;
        // Stays 0 in the insert path, which commits its own rows. The outcome check after the
        // switch therefore treats 0 as success for insercao and as failure for alteracao.
        int registrosAfetados = 0;
        
        try
        {
            // Copies the selected occurrence's value into the key field before either path runs.
            // With no occurrence selected, the cast result is null and getValor throws; the outer
            // catch then rolls back and reports the failure.
            campoId_ocorrencia.setValor(((Valor)txtOcorrencia.getSelectedItem()).getValor());
            
            switch (operacao)
            {
                case insercao:
                            
                    // Insert work happens only when an inscription is typed. With the field empty,
                    // nothing is written and the outcome check below simply commits.
                    if(!txtInscricao.getText().isEmpty())
                    {
                        // The flag shown in txtExcluiPeticao comes from the selected occurrence.
                        // Any value other than S skips the inserts, and the save still reports no
                        // error.
                        if(txtExcluiPeticao.getText().equals("S")){
                            // Reset on every save, so a type filter from an earlier save cannot
                            // carry over when the box is now ticked.
                            whereDiv_Tipo = "";
                            // Ticking the checkbox drops the debt-type condition, so all types
                            // within the exercise range are taken.
                            if(!ckTipoDivida.isSelected()){
                                // If the box is unticked but no debt type is selected, this line
                                // throws and the whole save is reported as failed.
                                id_tipo = (Integer)((Valor)txtTipoDivida.getSelectedItem()).getValor();
                                whereDiv_Tipo = " AND D.ID_TIPO = "+id_tipo;
                            }
                            
                            // A separate connection is used for the query and the history inserts,
                            // and it is closed in the finally block below. The petition updates go
                            // through getTransacao instead.
                            Connection c = acesso.novaTransacao();
                            try {
                            // Uses the same joins as preencherParcelas, filtered by the
                            // inscription, name and protocol saved by the search callback, plus
                            // the exercise range. For example, 2018 to 2020 keeps ID_EXERCICIO
                            // 2018, 2019 and 2020, because BETWEEN is inclusive. A blank or
                            // non-numeric exercise field throws NumberFormatException while the
                            // string is built.
                            String sqlDetalhes = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, DPA.VL_TOTAL AS TOT_PARCELADO \n" +
                                                " FROM DIVIDA_ITEM DI \n" +
                                                " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA \n" +
                                                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                                                " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO \n" +
                                                " left join divida_peticao dp on dp.id_peticao = di.id_peticao\n" +
                                                " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA  and DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO \n" +
                                                " WHERE D.INSCRICAO = " + Util.quotarStr(inscricao2)+"\n"  +
                                                " AND NOME LIKE " + Util.quotarStr(nome) +"\n"+
                                                " AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo) +"\n"+
                                                " AND D.ID_EXERCICIO BETWEEN " + Integer.parseInt(txtExercicioInicial.getText().trim()) + " AND " + Integer.parseInt(txtExercicioFinal.getText().trim()) + whereDiv_Tipo + "\n"+
                                                " ORDER BY P.NOME ";

                            // Each returned row becomes one history record, so a debt with several
                            // matching items can yield several inserts.
                            ResultSet rs = c.createStatement().executeQuery(sqlDetalhes);

                            while(rs.next())
                            {
                                // VL_TOTAL takes the installment total when PARCELADO is 1 and the
                                // debt total otherwise. For example, PARCELADO 1 with
                                // TOT_PARCELADO 350.00 stores 350.0. The date is stored as the
                                // masked text. id_ocorrencia comes from the occurrence handler and
                                // id_peticao from the search callback.
                                String insert = "INSERT INTO divida_historico(id_divida, data, id_ocorrencia, descricao,  observacao, id_peticao, execucao_protocolo, id_exercicio, VL_TOTAL)" +
                                    " VALUES ("+rs.getInt("ID_DIVIDA")+","+Util.quotarStr(data.getText())+","+id_ocorrencia+","+Util.quotarStr(txtDescricao.getText())+","+Util.quotarStr(txtObs.getText())+","+id_peticao+","+Util.quotarStr(rs.getString("EXECUCAO_PROTOCOLO"))+","+rs.getInt("ID_EXERCICIO") +","+(rs.getInt("PARCELADO")==1?rs.getDouble("TOT_PARCELADO"):rs.getDouble("VL_TOTAL"))+")";

                                try {
                                    Statement qry = c.createStatement();
                                    qry.executeUpdate(insert);
                                    // Each insert is committed on its own, so rows already written
                                    // stay in place if a later row fails.
                                    c.commit();
                                    qry.close();

                                } catch(Exception e){
                                    e.printStackTrace();
                                    Util.mensagemErro("ERRO: "+e);
                                    // A failed insert ends the loop. The petition update for that
                                    // debt and all remaining rows are skipped. The error is shown
                                    // but not rethrown, so the code after the switch still commits
                                    // and then clears or closes the form.
                                    break;
                                }
                                
                                // ATUALIZAR A PETICAO DA DIVIDA
                                String delPeticao = "UPDATE DIVIDA_ITEM SET ID_PETICAO = NULL " +
                                                    " WHERE ID_PETICAO = "+id_peticao+ " AND ID_DIVIDA = "+rs.getInt("ID_DIVIDA");

                                try
                                {
                                    // Runs on the form's own transaction and commits it after each
                                    // row, separately from the insert connection.
                                    Statement stmt = getTransacao().createStatement();
                                    stmt.executeUpdate(delPeticao);    

                                    stmt.close();
                                    getTransacao().commit();

                                } catch( PSQLException e){
                                    Util.erro("Falha ao atualizar a peticao na Divida!", e);
                                }
                            }
                            } finally {
                                c.close();
                            }
                        }
                        
                    }
                    break;
                
                case alteracao:
                    
                  
                    // The update statement comes from the base class, using the key loaded in
                    // iniciarCadastro.
                    sql = super.gerarSqlAlteracao();
                    
                    // The affected-row count is what decides between commit and rollback below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    
                    break;
            }
                         
        
            // Outcome table. For an update, 0 rows fails, 1 row commits, and more than 1 rolls
            // back and throws. For an insert, the count is always 0 here, so it commits whatever
            // the form transaction holds.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.", null);
                } else if (operacao == TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {        
            // A rollback failure is only printed, so the user still sees the original error rather
            // than the rollback error.
            try {
                getTransacao().rollback();        
            } catch (Exception ex) {
                ex.printStackTrace();
            }        
            Util.erro("Falha ao salvar registro.", e);
            // Returning here keeps the screen open with everything typed, so the user can correct
            // the input and retry.
            return;
        }
        
                
        // Salvar & Novo clears the form for another entry. id_peticao is reset here because
        // novoRegistro does not touch it, and a stale petition id would otherwise reach the next
        // insert.
        if (inserirNovo) {
            novoRegistro();
            id_peticao = null;
        } else {
            fechar();
        }
    }
    
    /**
     * Switches back to insert mode, drops the key values, and blanks every field inside pnlCentro
     * through Util.limparCampos. It then starts a fresh transaction for the next save. The table
     * is also inside pnlCentro, but the search-key fields are not reset here.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
    }
     
    
    /**
     * The F5 key path and the Fechar button both close the screen without saving anything.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }
    
    /**
     * Left empty, so F6 has no effect on this screen.
     */
    protected void eventoF6() {
    
    }

    /**
     * Clears only the search area: inscription, debt type, debt date, person, the cached id_pessoa
     * and the table rows. The history fields, the search keys and id_peticao keep their values.
     */
    private void limparCampos(){
        txtInscricao.setText("");
        txtTipoDivida.setSelectedIndex(-1);
        txtDtDivida.setText("");
        txtPessoa.setText("");
        id_pessoa = null;
        mdl.clearRows(true);
    }
    
    /**
     * Pairs an id with an installment number. toString pads the number with the pattern 00, so
     * installment 3 shows as 03 and 12 shows as 12.
     */
    private class Parcela
    {
        int id;
        int parcela;
        
        @Override
        public String toString() {
            return Util.formatarDecimal("00", parcela);
        } 
        

    }
    
    /**
     * Replaces the table rows with every debt item that matches the inscription, the name through
     * LIKE, and the protocol, ordered by name and then exercise. Cell indexes must follow the
     * column order set in iniciarTabela: 0 debt id, 1 name, 2 exercise, 3 value, 4 installment
     * count, 5 inscription, 6 protocol, 7 type description.
     */
    private void preencherParcelas(int inscricao, String nome, String execucao_protocolo)
    {
        try {
        // Rows are cleared before the query runs, so a failed query leaves an empty table rather
        // than the previous debtor's rows.
        mdl.clearRows();
          
            
            Connection c = acesso.novaTransacao();
                    
            try {
                    String sql = "SELECT DISTINCT D.ID_DIVIDA, P.NOME, D.ID_EXERCICIO, D.VL_TOTAL, D.QTD_PARCELAS, D.INSCRICAO, T.DESCRICAO, dp.execucao_protocolo, DI.PARCELADO, P.ID_PESSOA, DPA.VL_TOTAL AS TOT_PARCELADO" +
                            " FROM DIVIDA_ITEM DI " +
                            " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA " +
                            " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA " +
                            " INNER JOIN DIVIDA_TIPO T ON T.ID_TIPO = D.ID_TIPO " +
                            " left join divida_peticao dp on dp.id_peticao = di.id_peticao" +
                            " LEFT JOIN DIVIDA_PARCELAMENTO DPA ON DPA.ID_PESSOA = D.ID_PESSOA  AND DPA.ID_PARCELAMENTO = DI.ID_PARCELAMENTO"+
                            " WHERE D.INSCRICAO = "+Util.quotarStr(inscricao) + " AND NOME LIKE " + Util.quotarStr(nome) +
                            " AND DP.EXECUCAO_PROTOCOLO = " + Util.quotarStr(execucao_protocolo)+
                            " ORDER BY P.NOME, D.ID_EXERCICIO ";
                    
                    ResultSet rs = c.createStatement().executeQuery(sql);
                    
                    while (rs.next()) {
                    EddyTableModel.Row r;
                    r = mdl.addRow(false);
                    
                    
                    r.setCellData(0, rs.getInt("ID_DIVIDA"));
                    r.setCellData(1, rs.getString("NOME"));
                    r.setCellData(2, rs.getInt("ID_EXERCICIO"));
                    // The value column uses the installment total when PARCELADO is 1 and the debt
                    // total when it is 0. Any other PARCELADO value leaves cell 3 unset for that
                    // row.
                    if(rs.getInt("PARCELADO") == 1)
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("TOT_PARCELADO")));
                    else if(rs.getInt("PARCELADO") == 0)
                        r.setCellData(3, Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL")));
                    
                    r.setCellData(4, rs.getInt("QTD_PARCELAS"));
                    r.setCellData(5, rs.getString("INSCRICAO"));
                    r.setCellData(6, rs.getString("EXECUCAO_PROTOCOLO"));
                    r.setCellData(7, rs.getString("DESCRICAO"));
                    
                    }
                    // Notifies the table once, after all rows are added.
                    mdl.fireTableDataChanged();               
                
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao preencher parcelas.", ex);
        }
    }
      
    /**
     * Defines the eight columns in the order that preencherParcelas writes them, with alignment
     * and SQL type for each. It gives every column the project renderer, sets the table font, and
     * installs a numeric editor formatted as #,##0.00 on column index 5.
     */
    private void iniciarTabela() {
        
        EddyTableModel.Column c;
        
        c = new EddyTableModel.Column();
        c.setColumn("Cód.Dívida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);
          
        c = new EddyTableModel.Column();
        c.setColumn("Exercicio");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);       

        c = new EddyTableModel.Column();
        c.setColumn("Vl. Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdl.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Qtd.Parcelas");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Inscricao");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("NºProtocolo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo Divida");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.CHAR);
        mdl.addColumn(c);
       
        // Must follow the addColumn calls, because it walks the columns that the table's column
        // model holds at this point.
        for (int i=0; i<tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i)
                       .setCellRenderer(new EddyTableCellRenderer());
        }
        
        tblParcelas.setFont(new Font("Dialog", Font.PLAIN, 11));
        edtVlCancelamento.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Selecting all text on focus lets a typed value replace the old one instead of being
        // appended to it.
        edtVlCancelamento.setSelectAllOnFocus(true);
        edtVlCancelamento.setDecimalFormat("#,##0.00");
        tblParcelas.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtVlCancelamento));
        
    }
    
    /**
     * Counts the uncancelled debts (cancelado_divida = 0) for the inscription. With at least one,
     * it opens the debtor search dialog, filtered the same way and started from the inscription
     * text. The dialog's callback loads the chosen debt's details and search keys, and the table
     * is then refreshed. With none, it only tells the user that the inscription was not found.
     * Every outcome ends with focus on the description field.
     */
    private void buscarDivida(int inscricao) {

        String sql = "select count(d.id_divida) \n" +
                     "from divida d\n" +
                     "inner join pessoa p on p.id_pessoa = d.id_pessoa\n" +
                     "where d.inscricao = "+Util.quotarStr(inscricao)+" and d.cancelado_divida = 0";
        try {
            Connection c = acesso.novaTransacao();

            ResultSet rs = c.createStatement().executeQuery(sql);
            
            try {
                // A COUNT query always returns exactly one row, so the result of next() is not
                // checked.
                rs.next();

                if (rs.getInt(1) > 0) {
                    // The callback runs for the user's choice in the dialog. Its extra filter
                    // repeats the cancelled-debt condition used in the count above.
                    DlgBuscaPessoaDividaExecucao dlg = new DlgBuscaPessoaDividaExecucao(acesso.getConexao(), new DlgBuscaPessoaDividaExecucao.Callback()
                    {
                        @Override
                        public void acao(DlgBuscaPessoaDividaExecucao.Pessoa p)
                        {
                            // Ações quando a seleção de uma efetuada.
                            // Para checar se uma seleção foi efetuada, verifique se
                            // os valores dos parâmetros não são nulos.
                            txtPessoa.setText("");
                            // A null person means the dialog ended without a choice. id_pessoa is
                            // then cleared and the person field stays blank.
                            if (p != null)
                            {
                                Connection cnn = acesso.novaTransacao();

                                try {
                                    try {
                                        txtPessoa.setText(p.getNome());
                                        id_pessoa = p.getId_pessoa();
                                        id_divida = p.getId_divida();
                                       
                                        // Joins the debt items so that the petition and protocol
                                        // of the chosen debt come back. Only the first row read is
                                        // used.
                                        String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, di.id_peticao,  dp.execucao_protocolo \n" +
                                                            "from divida d\n" +
                                                            "inner join pessoa p on p.id_pessoa = d.id_pessoa \n" +
                                                            "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA\n" +
                                                            "left join divida_peticao dp on dp.id_peticao = di.id_peticao\n" +
                                                            "where d.inscricao = "+Util.quotarStr(p.getInscricao())+" \n" +
                                                            "and d.id_divida = "+p.getId_divida() + " and d.cancelado_divida = 0";
                                        
                                        ResultSet rs2 = cnn.createStatement().executeQuery(sql_divida);
                                        
                                        rs2 = cnn.createStatement().executeQuery(sql_divida);
                                        
                                        // If no row matches, next() returns false and the getters
                                        // below throw. The catch reports "Falha ao obter dados da
                                        // dívida." and the fields set before that point keep their
                                        // new values.
                                        rs2.next();

                                        selecionarItemCombo(txtTipoDivida, rs2.getInt("id_tipo"));
                                        txtPessoa.setText(rs2.getString("nome"));
                                        txtCodDivida.setText(Util.parseSqlInt(rs2.getInt("id_divida")));
                                        txtNProcesso.setText(rs2.getString("execucao_protocolo"));
                                        // getInt yields 0 when id_peticao is SQL NULL. That 0 is
                                        // what the insert and the petition update in
                                        // salvarRegistro then use.
                                        id_peticao = rs2.getInt("id_peticao");
                                        
                                        // These three values become the search keys for
                                        // preencherParcelas and for the insert query in
                                        // salvarRegistro. They stay in place until a later
                                        // selection replaces them.
                                        inscricao2 = rs2.getString("inscricao");
                                        execucao_protocolo = rs2.getString("execucao_protocolo");
                                        nome = rs2.getString("nome");
                                    } finally {
                                        // Máximo possível de coisas tem de ficar dentro do try.
                                        cnn.close();
                                    }
                                } catch (Exception ex) {
                                    Util.erro("Falha ao obter dados da dívida.", ex);
                                }
                            } else {
                                id_pessoa = null;
                            }
                        }
                    }, " D.CANCELADO_DIVIDA=0 ", "Busca de Devedores");

                    // Starts the dialog's search from the inscription text after passing it
                    // through Util.extrairStr, with 0 as the second argument.
                    dlg.buscar(Util.extrairStr(txtInscricao.getText()), 0);
                    
                    // Uses nome and execucao_protocolo as they stand when buscar returns.
                    preencherParcelas(inscricao, nome, execucao_protocolo);
                } else if (rs.getInt(1) == 1) {
                    
                    rs.getStatement().close();
                    
                    String sql_divida = "select d.id_tipo, d.dt_divida, d.inscricao, d.id_exercicio,  p.nome, d.livro, d.pagina, d.dt_prescricao, d.obs, d.id_divida, dp.execucao_protocolo, d.id_peticao \n" +
                                        "from divida d\n" +
                                        "inner join pessoa p on p.id_pessoa = d.id_pessoa \n" +
                                        "left join divida_peticao dp on dp.id_peticao = d.id_peticao\n" +
                                        "where d.inscricao = "+Util.quotarStr(inscricao)+" and d.cancelado_divida = 0";
                    
                    rs = c.createStatement().executeQuery(sql_divida);
                    if (rs.next()) {
                        selecionarItemCombo(txtTipoDivida, rs.getInt("id_tipo"));
                        txtPessoa.setText(rs.getString("nome"));
                        txtDtDivida.setText(Util.parseSqlToBrDate(rs.getDate("dt_divida")));
                        txtCodDivida.setText(Util.parseSqlInt(rs.getInt("id_divida")));
                        id_peticao = rs.getInt("id_peticao");
                        txtNProcesso.setText(rs.getString("execucao_protocolo"));

                                    rs.getStatement().close();
                    } else {
                                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                                    limparCampos();
                    }
                } else {
                    Util.mensagemInformacao("Inscrição não foi encontrada!");
                }
                
                // Reached for every outcome except an exception, so focus moves on even when
                // nothing was found.
                txtDescricao.requestFocus();
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter dados da dívida.", ex);
        }

    }
       
    /**
     * Builds three panels. The top strip holds only a separator. The centre holds the search
     * fields, the history fields and the debt table. The bottom bar holds the two save buttons and
     * the close button. Every listener attached here only forwards the event to a handler method
     * further down.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        txtTipoDivida = new JComboBox<>();
        jScrollPane2 = new JScrollPane();
        tblParcelas = new JTable();
        jLabel26 = new JLabel();
        txtPessoa = new JTextField();
        txtDtDivida = new EddyFormattedTextField();
        jLabel9 = new JLabel();
        jLabel15 = new JLabel();
        txtInscricao = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtDescricao = new JTextField();
        txtOcorrencia = new JComboBox<>();
        jScrollPane3 = new JScrollPane();
        txtObs = new JTextArea();
        lblBuscar = new EddyLinkLabel();
        jLabel19 = new JLabel();
        txtCodDivida = new JTextField();
        jLabel7 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        txtExcluiPeticao = new JTextField();
        data = new EddyFormattedTextField();
        txtNProcesso = new JTextField();
        ckTipoDivida = new JCheckBox();
        jLabel5 = new JLabel();
        txtExercicioInicial = new JTextField();
        jLabel20 = new JLabel();
        txtExercicioFinal = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();

        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
            .addContainerGap(21, Short.MAX_VALUE)
            .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(254, 254, 254));
        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Tipo de Dívida:");

        txtTipoDivida.setFont(new Font("Dialog", 0, 11));
        txtTipoDivida.setForeground(new Color(0, 0, 102));
        txtTipoDivida.setName("");
        txtTipoDivida.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtTipoDividaActionPerformed(evt);
            }
        });
        txtTipoDivida.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtTipoDividaKeyPressed(evt);
            }
        });

        tblParcelas.setFont(new Font("Dialog", 0, 11));
        // This model instance is the one the constructor casts and keeps in mdl.
        tblParcelas.setModel(new EddyTableModel());
        jScrollPane2.setViewportView(tblParcelas);

        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Pessoa:");

        txtPessoa.setFont(new Font("Dialog", 1, 11));
        txtPessoa.setForeground(new Color(255, 0, 0));
        txtPessoa.setName("");
        txtPessoa.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtPessoaFocusLost(evt);
            }
        });
        txtPessoa.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtPessoaKeyPressed(evt);
            }
        });

        // Read-only; it is filled only by the lookup.
        txtDtDivida.setEditable(false);
        txtDtDivida.setFont(new Font("Dialog", 0, 11));
        txtDtDivida.setMask("##/##/####");
        txtDtDivida.setName("");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Data Insc.:");

        jLabel15.setFont(new Font("Dialog", 1, 11));
        jLabel15.setText("Inscrição:");

        txtInscricao.setFont(new Font("Dialog", 1, 11));
        txtInscricao.setName("");
        // Leaving the inscription field is what triggers the whole debt lookup through
        // txtInscricaoFocusLost.
        txtInscricao.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtInscricaoFocusLost(evt);
            }
        });
        txtInscricao.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtInscricaoKeyPressed(evt);
            }
        });

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setText("Descrição:");

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setText("Ocorrencia:");

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Observação:");

        txtDescricao.setFont(new Font("Dialog", 0, 11));
        // The component names descricao, observacao, data, id_divida, execucao_protocolo and
        // id_exercicio match column names of divida_historico in the insert statement.
        txtDescricao.setName("descricao");

        txtOcorrencia.setName("");
        txtOcorrencia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtOcorrenciaActionPerformed(evt);
            }
        });

        txtObs.setColumns(20);
        txtObs.setRows(5);
        txtObs.setName("observacao");
        jScrollPane3.setViewportView(txtObs);

        lblBuscar.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
        lblBuscar.setText("F9");
        lblBuscar.setFont(new Font("Dialog", 1, 11));
        lblBuscar.setName("");
        lblBuscar.setOpaque(false);
        lblBuscar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarMouseClicked(evt);
            }
        });

        jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Data:");

        txtCodDivida.setName("id_divida");
        txtCodDivida.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodDividaKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Cod. Divida:");

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Nº Protocolo:");

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setText("Excluir Protocolo:");

        // Read-only. It shows the EXCLUIR_PETICAO flag of the selected occurrence, and the insert
        // in salvarRegistro only runs when this text is S.
        txtExcluiPeticao.setEditable(false);
        txtExcluiPeticao.setName("");

        data.setFont(new Font("Dialog", 0, 11));
        // permitirSalvar compares against this same mask to detect an empty date.
        data.setMask("##/##/####");
        data.setName("data");

        txtNProcesso.setName("execucao_protocolo");
        txtNProcesso.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNProcessoKeyPressed(evt);
            }
        });

        ckTipoDivida.setFont(new Font("Dialog", 0, 11));
        ckTipoDivida.setText("Não atribuir pelo tipo de divida");
        // Clicking the box disables the debt-type combo when it is ticked and enables it again
        // when it is cleared.
        ckTipoDivida.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                ckTipoDividaMouseClicked(evt);
            }
        });

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Exercício inicial:");

        txtExercicioInicial.setName("id_exercicio");
        txtExercicioInicial.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtExercicioInicialKeyPressed(evt);
            }
        });

        jLabel20.setFont(new Font("Dialog", 0, 11));
        jLabel20.setText("Exercicio Final:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
            .add(27, 27, 27)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(jLabel7)
            .add(jLabel17)
            .add(jLabel16))
            .add(jLabel18))
            .add(3, 3, 3)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(txtDescricao, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)
            .add(pnlCentroLayout.createSequentialGroup()
            .add(txtCodDivida, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel10)
            .add(9, 9, 9)
            .add(txtNProcesso, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel19)
            .add(3, 3, 3)
            .add(data, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
            .add(18, 18, 18)
            .add(jLabel11)
            .add(6, 6, 6)
            .add(txtExcluiPeticao, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
            .add(txtOcorrencia, 0, 703, Short.MAX_VALUE)
            .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)))
            .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 784, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
            .add(34, 34, 34)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(jLabel26)
            .add(jLabel15)
            .add(jLabel9))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
            .add(txtDtDivida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(txtInscricao, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
            .add(18, 18, 18)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
            .add(jLabel5)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(jLabel20)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
            .add(pnlCentroLayout.createSequentialGroup()
            .add(6, 6, 6)
            .add(jLabel6)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(txtTipoDivida, 0, 330, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(ckTipoDivida))))
            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
            .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 593, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 796, Short.MAX_VALUE))
            .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel15)
            .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(txtTipoDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(ckTipoDivida)
            .add(jLabel6))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtDtDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(jLabel5)
            .add(txtExercicioInicial, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(jLabel20)
            .add(txtExercicioFinal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
            .add(jLabel9))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtPessoa, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(jLabel26)
            .add(lblBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(18, 18, 18)
            .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
            .add(27, 27, 27)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtExcluiPeticao, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .add(jLabel11))
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel7)
            .add(txtCodDivida, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(jLabel10)
            .add(jLabel19)
            .add(data, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(txtNProcesso, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)))
            .add(15, 15, 15)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(jLabel17, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
            .add(txtOcorrencia, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtDescricao, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            .add(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel18)
            .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE))
            .add(12, 12, 12)
            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
            .addContainerGap())
        );
        add(pnlCentro, BorderLayout.CENTER);

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/img/door_out.png")));
        btnCancelar.setMnemonic('C');
        // The F3, F4 and F5 labels name eventoF3, eventoF4 and eventoF5, which the button handlers
        // call. The mnemonics C, O and F give Alt shortcuts.
        btnCancelar.setText("Fechar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
            .addContainerGap()
            .add(btnSalvarNovo)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(btnSalvarFechar)
            .addPreferredGap(LayoutStyle.RELATED, 409, Short.MAX_VALUE)
            .add(btnCancelar)
            .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
            .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
            .add(btnCancelar)
            .add(btnSalvarFechar)
            .add(btnSalvarNovo))
            .addContainerGap())
        );
        add(pnlBaixo, BorderLayout.PAGE_END);

    }//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void lblBuscarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarMouseClicked
        eventoF9();
    }//GEN-LAST:event_lblBuscarMouseClicked

    private void txtInscricaoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtInscricaoKeyPressed
        // VK_ENTER has the value of the newline character, so comparing it with getKeyChar detects
        // Enter, which then moves focus to the debt date field.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            txtDtDivida.requestFocus();
        }
    }//GEN-LAST:event_txtInscricaoKeyPressed

    private void txtInscricaoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtInscricaoFocusLost
        try{
            // Parsing happens before buscarDivida is called, so a blank or non-numeric value never
            // reaches the database.
            buscarDivida(new Integer(txtInscricao.getText()));
        } catch(Exception e){
            // Inscrição vazia ou inválida é ignorada.
        }
    }//GEN-LAST:event_txtInscricaoFocusLost

    private void txtPessoaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtPessoaKeyPressed
    }//GEN-LAST:event_txtPessoaKeyPressed

    private void txtPessoaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtPessoaFocusLost
    }//GEN-LAST:event_txtPessoaFocusLost

    private void txtTipoDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoDividaKeyPressed
    }//GEN-LAST:event_txtTipoDividaKeyPressed

    private void txtTipoDividaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTipoDividaActionPerformed
    }//GEN-LAST:event_txtTipoDividaActionPerformed

    private void txtCodDividaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodDividaKeyPressed
    }//GEN-LAST:event_txtCodDividaKeyPressed

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    /**
     * Saves the record and keeps the screen open with a blank form.
     */
    protected void eventoF3()
    {
        salvarRegistro(true);
    }
    
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed
    
    /**
     * Saves the record and closes the screen if the save succeeds.
     */
    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    /**
     * Looks up the chosen occurrence by its displayed text. The id is stored both in
     * id_ocorrencia, which the insert SQL uses, and in the internal key field. The EXCLUIR_PETICAO
     * flag is copied into txtExcluiPeticao. JComboBox also fires this handler when the selection
     * changes in code, so a cleared selection makes getSelectedItem null and the resulting
     * exception is only printed.
     */
    private void txtOcorrenciaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtOcorrenciaActionPerformed
        try{
            Connection c = acesso.novaTransacao();
            try {
            String ocorrencia = txtOcorrencia.getSelectedItem().toString();
            String pegaVLCombo = " SELECT ID_OCORRENCIA, EXCLUIR_PETICAO, EXCLUIR_CERTIDAO FROM DIVIDA_OCORRENCIA " +
                                 " WHERE OCORRENCIA = "+Util.quotarStr(ocorrencia) ;
            ResultSet rs = c.createStatement().executeQuery(pegaVLCombo);               
            
            // Assumes the occurrence text exists in the table. If it does not, the getters throw
            // and id_ocorrencia and the flag keep their previous values.
            rs.next();
            
            id_ocorrencia = rs.getInt("ID_OCORRENCIA");
            
            // Stores the text form returned by Util.parseSqlInt. salvarRegistro later overwrites
            // it with the combo item's own value.
            campoId_ocorrencia.setValor(Util.parseSqlInt(rs.getInt("ID_OCORRENCIA")));
            txtExcluiPeticao.setText(rs.getString("EXCLUIR_PETICAO"));
            } finally {
                c.close();
            }
        }catch(Exception e){
             e.printStackTrace();
        }
    }//GEN-LAST:event_txtOcorrenciaActionPerformed

    private void txtNProcessoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNProcessoKeyPressed
    }//GEN-LAST:event_txtNProcessoKeyPressed

    private void ckTipoDividaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_ckTipoDividaMouseClicked
        if(ckTipoDivida.isSelected()){
            txtTipoDivida.setEnabled(false);
        }else{
            txtTipoDivida.setEnabled(true);
        }
    }//GEN-LAST:event_ckTipoDividaMouseClicked

    private void txtExercicioInicialKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtExercicioInicialKeyPressed
        if(evt.getKeyChar() == KeyEvent.VK_ENTER){
        }
    }//GEN-LAST:event_txtExercicioInicialKeyPressed
     
    /**
     * Fills the debt-type combo with Valor items sorted by description, with the description as
     * the alias and ID_TIPO as the value. It then clears the selection so no type is preselected.
     * Errors are only printed, which can leave the combo partly or wholly empty.
     */
    private void preencherComboDividaTipo() {
        try
        {            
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
                txtTipoDivida.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills the occurrence combo in the order the database returns the rows. The first addItem
     * selects its item, which runs txtOcorrenciaActionPerformed once. The final
     * setSelectedIndex(-1) clears that selection again. Errors are only printed.
     */
    private void preencherComboOcorrencia() {
        try
        {            
                Connection c = acesso.novaTransacao();
                
            try {
                String sql = "SELECT ID_OCORRENCIA, OCORRENCIA FROM DIVIDA_OCORRENCIA ";
                        
                ResultSet qry = c.createStatement().executeQuery(sql);
                
                while (qry.next()) {
                    Valor v = new Valor();
                    v.setAlias(qry.getString(2));
                    v.setValor(qry.getInt(1));
                    
                    txtOcorrencia.addItem(v);
                }
                txtOcorrencia.setSelectedIndex(-1);
            } finally {
                c.close();
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
        
    /**
     * Removes the panel from its parent before running the optional callback, so the callback runs
     * after the screen has left its container.
     */
    @Override
    public void fechar() {
        getParent().remove(this);
        
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Replaces any earlier callback; passing null means fechar runs nothing after removal.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Created at field initialization, before the constructor body runs, so it already exists when
     * iniciarTabela formats it and installs it as the cell editor of column 5.
     */
    private EddyNumericField edtVlCancelamento = new EddyNumericField();
    
    /**
     * Set by the search callback. id_peticao feeds both the insert and the petition-clearing
     * update in salvarRegistro, and it is reset after Salvar & Novo.
     */
    private Integer id_pessoa, id_divida, id_peticao;
    
    /**
     * Search keys captured by the dialog callback and reused by preencherParcelas and by the
     * insert query.
     */
    private String inscricao2, nome, execucao_protocolo;
    
    /**
     * id_ocorrencia comes from the occurrence combo handler. id_tipo is read from the debt-type
     * combo at save time, only when the checkbox is unticked.
     */
    private Integer id_ocorrencia, id_tipo;
    
    // Filtro por tipo de dívida; não é aplicado quando ckTipoDivida está marcado.
    private String whereDiv_Tipo = "";
    
    /**
     * Internal ID_OCORRENCIA key field, registered in iniciarCadastro and written again on every
     * save.
     */
    private CampoValor campoId_ocorrencia;
    

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JCheckBox ckTipoDivida;
    private EddyFormattedTextField data;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel26;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lblBuscar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTable tblParcelas;
    private JTextField txtCodDivida;
    private JTextField txtDescricao;
    private EddyFormattedTextField txtDtDivida;
    private JTextField txtExcluiPeticao;
    private JTextField txtExercicioFinal;
    private JTextField txtExercicioInicial;
    private JTextField txtInscricao;
    private JTextField txtNProcesso;
    private JTextArea txtObs;
    /**
     * Declared as raw JComboBox types. Their items are the Valor objects added by the two fill
     * methods, which salvarRegistro casts back when reading the selection.
     */
    private JComboBox txtOcorrencia;
    private JTextField txtPessoa;
    private JComboBox txtTipoDivida;
    
      
    }
