/*
 * Recalculates the correction, fine, interest and total of open debt items from a modal Swing
 * dialog, and can then record a monthly closing snapshot per debt type. ok() turns the chosen
 * scope (all debts, one debtor name, or one registration) into a SQL fragment in pesquisa, with
 * matching bind values in parametrosPesquisa. prepararPesquisa applies both to the count and
 * select queries of efetuarCorrecao and atualizaVlTotalDivida. efetuarCorrecao sends each matching
 * item to Calculo.calcularDivida and writes the four results back, then atualizaVlTotalDivida sums
 * item totals into each DIVIDA row. When a closing is requested and accepted, realizarFechamento
 * inserts per-type sums and then fills in cancelled amounts, all on the single connection
 * transacao.
 */
package pelvimex.calculo;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import pelvimex.DlgBuscaPessoaDivida;
import pelvimex.Global;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgCalculoDivida extends HotkeyDialog {
    
    /**
     * Kept for the F7 search, which opens its dialog on acesso.getConexao() rather than on
     * transacao.
     */
    Acesso acesso;
    /**
     * Connection from acesso.novaTransacao(), used for every query and update here. The item
     * updates in efetuarCorrecao issue no commit of their own, so unless the connection
     * auto-commits they become permanent with the first commit in atualizaVlTotalDivida.
     */
    private Connection transacao;
    public Double valor;
    /**
     * Filter text appended after the fixed WHERE conditions of the correction queries. It is
     * rebuilt on each ok(), and its question marks must line up in order with parametrosPesquisa.
     */
    StringBuffer pesquisa;
    /**
     * Bind values for the placeholders in pesquisa, set as strings from position 1 by
     * prepararPesquisa.
     */
    private List<String> parametrosPesquisa = new ArrayList<>();
    /**
     * Progress maximum for the item correction loop; zeraMenu resets it to 0.
     */
    private int total;
    /**
     * Rows processed so far in the running phase. zeraMenu resets it, so item correction and then
     * debt totals each count from 0.
     */
    private int atual;
    /**
     * Closing month as 1 to 12, taken from the combo index plus one, so JANEIRO at index 0 gives
     * 1. It is set in ok() before validarFechamento reads it, and both closing writes reuse it.
     */
    private int mes_sel;

    /**
     * Only runs the superclass constructor: initComponents is not called and no connection is
     * opened. The widgets and transacao used by the other methods therefore exist only with the
     * Acesso constructor.
     */
    public DlgCalculoDivida(Frame parent, boolean modal) {
        super(parent, modal);
        
    }

    /**
     * Builds the widgets first because the following lines touch jPanel2, jPanel3 and
     * txtExercicio. It then opens the working connection and shows the current exercise in the
     * read-only field.
     */
    public DlgCalculoDivida(Frame parent, Acesso acesso) {
        super(parent, true);
        centralizar();
        initComponents();
        // Both input panels start hidden because rbgeral_divida is the preselected scope and needs
        // neither field.
        jPanel3.setVisible(false);
        jPanel2.setVisible(false);
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        setLocationRelativeTo(parent);
        txtExercicio.setText(Global.id_exercicio + "");
    }
    
    /**
     * F5 closes the dialog, the same action as the Fechar button.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }
    
    private void fechar() {
        dispose();
    }
    
    @Override
    protected void eventoF7() {
        
        // The fixed filter passed to the search keeps only debtors with non-cancelled debts whose
        // items are neither installment-split nor paid. The callback writes the chosen person's
        // name and id back into the two fields.
        DlgBuscaPessoaDivida dlg = new DlgBuscaPessoaDivida(
                 acesso.getConexao(), new DlgBuscaPessoaDivida.Callback() {
            @Override
             public void acao( DlgBuscaPessoaDivida.Pessoa p ) {
                 // Both fields are cleared before the null check, so closing the search without a
                 // choice leaves them blank instead of holding the previous debtor.
                 txtDevedor.setText("");
                 txtCodigo.setText("");
                 if ( p != null ) {
                     txtDevedor.setText(p.getNome());
                     txtCodigo.setText(p.getId_pessoa()+ "");
                 }
             }
         }, " D.CANCELADO_DIVIDA=0 AND DI.PARCELADO=0 AND DI.VL_PAGO=0",
                 "Busca de Devedores");
         String nome = txtDevedor.getText().trim();
         // With no typed name, the search dialog is shown for the user to pick. Otherwise the
         // trimmed name goes straight to buscar with mode 2.
         if ( nome.length() == 0 ) {
             dlg.setVisible(true); // Aguarda o usuario escolher.
         }
         else {
             dlg.buscar(nome, 2);    // Busca direta.
         }
    }
    
    protected void eventoF4() {
        // ok() runs on its own thread so the calculation loop does not hold the event thread. An
        // SQLException is reported through Util.erro, while a RuntimeException thrown inside ok()
        // simply ends the thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ok();
                } catch (SQLException ex) {
                    Util.erro("Falha ao calcular dívida.", ex);
                }
            }
        };

        thread.start();
    }
     
     /**
      * Builds the scope filter and settles the closing question before anything is written, then
      * runs the correction and, if confirmed, the closing. For the debtor scope with name ABC the
      * result is pesquisa "AND P.NOME LIKE ? AND (D.DIVIDA_EM_PROTESTO <> 1 OR
      * D.DIVIDA_EM_PROTESTO IS NULL)" with parametrosPesquisa [ABC]. No wildcard is added, so LIKE
      * matches the whole name unless the user types % or _.
      */
     public void ok() throws SQLException {
        // Both are replaced on every run, so filters and values from a previous run never carry
        // over.
        pesquisa = new StringBuffer();
        parametrosPesquisa = new ArrayList<>();
        // The general scope appends an empty string, leaving the filter with only the protest
        // condition added below.
        if (rbgeral_divida.isSelected()) {          
            try {                       
                pesquisa.append("");
            } catch (Exception ex) {
                Util.mensagemAlerta("Seleção geral falhou!");
                throw new RuntimeException(ex);
            }
        }
        if (rbindividual_devedor.isSelected()) {           
            // The three radio buttons share one ButtonGroup, so only one branch runs and pesquisa
            // is still empty here. The fragment therefore starts with its own AND, which joins it
            // to the fixed conditions it is appended after.
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }           
            try {           
                
                pesquisa.append("AND P.NOME LIKE ?");
                // The trimmed name becomes the only bind value for this scope; an empty field
                // binds an empty string.
                parametrosPesquisa.add(txtDevedor.getText().trim());
                    
            } catch (Exception ex) {
                Util.mensagemAlerta("Digite um nome válido!");
                throw new RuntimeException(ex);
            }
        }
        if (rbindividual_inscricao.isSelected()) {           
            if (pesquisa.length() != 0) {
                pesquisa.append(" AND ");
            }           
            try {           
                
                pesquisa.append("AND D.INSCRICAO = ?");
                parametrosPesquisa.add(txtInscricao.getText().trim());
                    
            } catch (Exception ex) {
                Util.mensagemAlerta("Digite uma inscrição válida!");
                throw new RuntimeException(ex);
            }
        }
        
        // Appended for every scope, so debts flagged as protested are left out. The IS NULL test
        // keeps unflagged rows, since NULL <> 1 is not true in SQL.
        pesquisa.append(" AND (D.DIVIDA_EM_PROTESTO <> 1 OR D.DIVIDA_EM_PROTESTO IS NULL)");
                
        boolean realizar_fechamento = false;
        // The closing is confirmed before the correction starts. Because of the &&, the
        // confirmation is asked only when validarFechamento accepts the month, and a rejected or
        // declined closing still lets the correction run.
        if (ckFechamento.isSelected()) {
            mes_sel = comboMes.getSelectedIndex() + 1;
            if (validarFechamento() && Util.confirmado("Confima o fechamento do mês " + comboMes.getSelectedItem() + " / " + Global.id_exercicio + "?")) {                
                realizar_fechamento = true;
            }          
        }
        // The closing comes after the correction so its sums read the freshly written item values.
        // A confirmed closing still runs when efetuarCorrecao returns early because no item
        // matched.
        efetuarCorrecao();       
        if (realizar_fechamento) {
            realizarFechamento();
        }
        
    }
    
//     Monta a base de cálculo, faz os cálculos e atualiza os valores no banco de dados.
      
    private void efetuarCorrecao () throws SQLException {       
        // Counters and status restart at 0 for the item loop.
        zeraMenu();
        String sql_where ;
        lblStatus.setText("Calculando as Dívidas, Aguarde...");           
        tempoInicio();
        // The checkbox state is only forwarded to Calculo.calcularDivida as its third argument.
        boolean calcular_dt_juros_multa = false;
        if (ckDataJurosMulta.isSelected()) {
            calcular_dt_juros_multa = true;
        }                       
                       
        double valor_multa = 0.00;
        double valor_correcao = 0.00;
        double valor_juros = 0.00;
        double valor_total = 0.00;   
        // Uses exactly the joins and conditions of sql_principal, so total matches the number of
        // items the loop walks. Those are items not installment-split, with principal not fully
        // paid, with neither item nor debt cancelled, with no cancellation value and not marked
        // N_CALCULAR, further narrowed by pesquisa.
        String qtd = "select count (1)\n"
                + " from DIVIDA_ITEM DI\n"
                + " inner join DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA\n"
                + " inner join PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"
                + " inner join DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO\n "
                + "where DI.PARCELADO=0\n "
                + "AND DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL\n "
                + "AND DI.CANCELADO_DIVIDA=0\n "
                + "AND D.CANCELADO_DIVIDA=0\n "
                + "AND (DI.VL_CANCELAMENTO IS NULL OR DI.VL_CANCELAMENTO = '0.00')\n "
                + "AND (D.N_CALCULAR = 0 OR D.N_CALCULAR IS NULL) "
                + pesquisa;
        total = contarRegistros(qtd);
        // A count of 0, which contarRegistros also returns when the count query fails, ends the
        // run here, before atualizaVlTotalDivida and tempoFim.
        if (total == 0) {
            Util.mensagemInformacao("Nenhuma dívida encontrada!");
            return;
        }
        String sql_principal = "select ID_DIVIDA_ITEM \n"
                + " from DIVIDA_ITEM DI\n"
                + " inner join DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA"
                + "\n inner join PESSOA P ON P.ID_PESSOA=D.ID_PESSOA "
                + "\n inner join DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO \n"
                + " where DI.PARCELADO=0 and DI.VL_PRINCIPAL_PAGO < DI.VL_PRINCIPAL\n"
                + " AND DI.CANCELADO_DIVIDA=0\n"
                + " AND D.CANCELADO_DIVIDA=0\n"
                + " AND (DI.VL_CANCELAMENTO IS NULL OR DI.VL_CANCELAMENTO = '0.00')\n"
                + " AND (D.N_CALCULAR = 0 OR D.N_CALCULAR IS NULL)\n"
                + pesquisa + "\norder by ID_DIVIDA_ITEM, DI.DT_VENCIMENTO";
        // Run through prepararPesquisa so the scope values bind to the placeholders in pesquisa;
        // rows come ordered by item id.
        ResultSet qry = prepararPesquisa(sql_principal).executeQuery();
            while (qry.next()) {
                 // Restricts the calculation to this one item. Calculo.calcularDivida receives the
                 // fragment, the flag, an empty string and 0.
                 sql_where = "and DI.ID_DIVIDA_ITEM = " + qry.getInt("ID_DIVIDA_ITEM");                
                double [] valor_corrigido = new double [4];
               
                // The returned array is read as correction, fine, interest and total at indexes 0
                // to 3.
                valor_corrigido = Calculo.calcularDivida(transacao, sql_where, calcular_dt_juros_multa, "" , 0);  
                valor_correcao = valor_corrigido [0];                 
                valor_multa = valor_corrigido [1];
                valor_juros = valor_corrigido [2];
                valor_total = valor_corrigido [3];
                // Values are concatenated in Java's double text form, so 12.5 is written as 12.5,
                // and the row is keyed by the same item id read from the cursor.
                String sql_update_correcao = "update DIVIDA_ITEM  "
                        + " set VL_CORRECAO =" + valor_correcao + " "
                        + ",VL_MULTA =" + valor_multa + " "
                        + ",VL_JUROS =" + valor_juros + " "
                        + ",VL_TOTAL =" + valor_total
                        + "\nwhere ID_DIVIDA_ITEM = " + qry.getInt("ID_DIVIDA_ITEM" );                                       
                // A failed update is printed and alerted, and the loop goes on with the next item;
                // nothing is rolled back.
                try {
                    PreparedStatement ps1 = transacao.prepareStatement(sql_update_correcao);                    
                    ps1.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mensagemAlerta(e.toString());
                }                 
                // Counted whether or not the update succeeded. With total 120, the panel reads
                // 0003/0120 and 2% after the third item.
                atual++;
                atualizaMenu(total, atual);                   
            }                                          
        // Rolls the new item totals up into their debts; this call resets the progress counters
        // and commits.
        atualizaVlTotalDivida();
        tempoFim();
        lblStatus.setText("Dívidas Reajustadas");
        Util.mensagemAlerta("Cálculo e atualização efetuado com sucesso!");
        
    }
    
    /**
     * Uses the pesquisa and parametrosPesquisa left by the last ok(), so it must run after that.
     * It sums VL_TOTAL of matching items per debt and writes the sum with the current timestamp
     * into DIVIDA, committing after each debt; items of debt 10 with totals 100.0 and 50.5 give
     * VL_TOTAL 150.5. Its conditions differ from efetuarCorrecao's: it compares DI.VL_PAGO instead
     * of VL_PRINCIPAL_PAGO and tests neither VL_CANCELAMENTO nor N_CALCULAR, so a sum can include
     * item totals this run left unchanged.
     */
    public void atualizaVlTotalDivida() {
        zeraMenu();
        lblStatus.setText("");
        lblStatus.setText("Atualizando as Dívidas, Aguarde...");
        
        // Counts the grouped rows of the same select below, so the progress maximum is the number
        // of debts to update.
        String qtd1 = " SELECT COUNT(*) FROM (" 
                    + "SELECT DI.ID_DIVIDA,SUM(DI.VL_TOTAL)AS VL_TOTAL " 
                    + " FROM DIVIDA_ITEM DI " 
                    + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA " 
                    + "  INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA " 
                    + "  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO " 
                    + "  WHERE DI.PARCELADO=0 "
                    + "  AND DI.VL_PAGO < DI.VL_PRINCIPAL " 
                    + "  AND DI.CANCELADO_DIVIDA=0 "
                    + " AND D.CANCELADO_DIVIDA=0  "
                    + pesquisa + " " 
                    + "GROUP BY DI.ID_DIVIDA) A";
        
        int total1 = contarRegistros(qtd1);
        
        String sql = " SELECT DI.ID_DIVIDA,SUM(DI.VL_TOTAL)AS VL_TOTAL "
                    + " FROM DIVIDA_ITEM DI " 
                    + "  INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA " 
                    + "  INNER JOIN PESSOA P ON P.ID_PESSOA=D.ID_PESSOA " 
                    + "  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO " 
                    + "  WHERE DI.PARCELADO=0 "
                    + "  AND DI.VL_PAGO < DI.VL_PRINCIPAL " 
                    + "  AND DI.CANCELADO_DIVIDA=0 "
                    + " AND D.CANCELADO_DIVIDA=0  "
                    + pesquisa + " " 
                    + "GROUP BY DI.ID_DIVIDA";
        try {            
            
            // Binds the same parameters again, since the fragment and its placeholders are the
            // same as in the count.
            ResultSet qry3 = prepararPesquisa(sql).executeQuery();
            while (qry3.next()) {
                // getDateTime supplies yyyy-MM-dd HH:mm:ss text, quoted as a literal for
                // DT_CORRECAO.
                String sql_update = " UPDATE DIVIDA SET  VL_TOTAL = " + qry3.getDouble(
                        "VL_TOTAL") + ",DT_CORRECAO ='" + getDateTime() + "'"
                        +" WHERE ID_DIVIDA = " + qry3.getInt("ID_DIVIDA");
                try {
                    PreparedStatement pstmt;
                    
                    pstmt = transacao.prepareStatement(sql_update);
                    pstmt.executeUpdate();
                    // Committing per debt keeps each debt's update even if a later one fails. The
                    // first commit also covers the pending item updates on this connection.
                    transacao.commit();
                    atual++;
                    atualizaMenu(total1, atual);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mensagemAlerta(e.toString());
                }         
            }                    

            // Cleared here; efetuarCorrecao sets the final status after this returns.
            lblStatus.setText("");
            
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemAlerta(e.toString());
        }
    }
    
    /*
     * Método que faz o fechamento de um mês.
     */
    private void realizarFechamento() {
        
        // Inserts come before the cancellation updates because those updates find their rows by
        // type, exercise and month. Both steps alert and continue on row errors, so the success
        // message appears even if some rows failed.
        DlgProgresso dlg = new DlgProgresso(this);
        dlg.getLabel().setText("Realizando fechamento...");
        dlg.setVisible(true);
               
        insercaoValoresPrincipais();
        insercaoValoresCancelamento();               
        
        Util.mensagemInformacao("Fechamento do mês de " + comboMes.getSelectedItem() + " realizado com sucesso!");
        
        dlg.setVisible(false);
    }
    
    /**
     * Takes the next value of the PostgreSQL sequence id_fechamento_seq. Each inserted type row
     * gets its own value, and validarFechamento treats the highest one as the latest closing.
     */
    private int id_fechamento() {
         String sql = " select nextval('id_fechamento_seq'::regclass)";
         try {            
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            try {
                // nextval returns exactly one row, so a single next() positions the cursor on it.
                qry.next();
                return qry.getInt(1);
            }finally {
                // The statement is closed whether or not reading the value succeeded; any failure
                // is reported and 0 is returned.
                qry.getStatement().close();
            }            
        } catch (Exception e) {
            Util.erro("Falha ao obter o id do fechamento.", e);
            return 0;
        }
    }
    
    /**
     * Sums each debt type over debts that are not cancelled and have QUITADO 0, using only their
     * non-cancelled items. Each type's sums go into DIVIDA_FECHAMENTO_MENSAL with the current
     * exercise, mes_sel and today's date. It ignores pesquisa, so the snapshot covers every debt
     * whatever scope was chosen.
     */
    private void insercaoValoresPrincipais() {
        String sql_01 = "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, "
                + "CASE WHEN DT.E_TRIBUTARIO = 1 THEN 'TRIBUTÁRIO' ELSE 'NÃO TRIBUTÁRIO' END AS E_TRIBUTARIO, \n"
                + "SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL, SUM(DI.VL_PRINCIPAL_PAGO) AS VL_PRINCIPAL_PAGO, \n"
                + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO, SUM(DI.VL_CORRECAO_PAGO) AS VL_CORRECAO_PAGO, \n"
                + "SUM(DI.VL_MULTA) AS VL_MULTA, SUM(DI.VL_MULTA_PAGO) AS VL_MULTA_PAGO, \n"
                + "SUM(DI.VL_JUROS) AS VL_JUROS, SUM(DI.VL_JUROS_PAGO) AS VL_JUROS_PAGO \n"
                + "FROM DIVIDA D  \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "WHERE D.CANCELADO_DIVIDA = 0 \n"
                + "AND DI.CANCELADO_DIVIDA = 0 \n"
                + "AND D.QUITADO = 0  \n"
                + "GROUP BY DT.ID_TIPO, DT.DESCRICAO, E_TRIBUTARIO \n"
                + "ORDER BY DT.DESCRICAO, DT.ID_TIPO";
                            
            try {
                
                // Run without bound parameters, since this query has no placeholders.
                ResultSet qry_01 = transacao.createStatement().executeQuery(sql_01);
                while (qry_01.next()) {
                                      
                    String sql_insert = " INSERT INTO DIVIDA_FECHAMENTO_MENSAL (\n"
                            + " ID_FECHAMENTO,\n"
                            + " ID_TIPO,\n"
                            + " VL_PRINCIPAL,\n"
                            + " VL_PRINCIPAL_PAGO,\n"
                            + " VL_CORRECAO,\n"
                            + " VL_CORRECAO_PAGO,\n"
                            + " VL_MULTA,\n"
                            + " VL_MULTA_PAGO,\n"
                            + " VL_JUROS,\n"
                            + " VL_JUROS_PAGO,\n"
                            + " ID_EXERCICIO,\n"
                            + " MES_REF,\n"
                            + " DT_FECHAMENTO)\n"
                            + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
                           
                    try {
                        PreparedStatement ps = transacao.prepareStatement(sql_insert);
                        // A fresh sequence value per type row, so one closing spans several
                        // ID_FECHAMENTO values.
                        ps.setInt(1, id_fechamento());
                        ps.setInt(2, qry_01.getInt("ID_TIPO"));
                        ps.setDouble(3, qry_01.getDouble("VL_PRINCIPAL"));
                        ps.setDouble(4, qry_01.getDouble("VL_PRINCIPAL_PAGO"));
                        ps.setDouble(5, qry_01.getDouble("VL_CORRECAO"));
                        ps.setDouble(6, qry_01.getDouble("VL_CORRECAO_PAGO"));
                        ps.setDouble(7, qry_01.getDouble("VL_MULTA"));
                        ps.setDouble(8, qry_01.getDouble("VL_MULTA_PAGO"));
                        ps.setDouble(9, qry_01.getDouble("VL_JUROS"));
                        ps.setDouble(10, qry_01.getDouble("VL_JUROS_PAGO"));
                        ps.setInt(11, Global.id_exercicio);
                        ps.setInt(12, mes_sel);
                        // The run date, not a date in the selected month.
                        ps.setDate(13, new Date(new java.util.Date().getTime()));
                        
                        ps.executeUpdate();     
                        ps.close();
                        // Committed per type. A failing type is alerted and skipped while the
                        // remaining types are still inserted.
                        transacao.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.mensagemAlerta(e.toString());
                    }                    
                }   
        
            }catch (Exception e) {
                e.printStackTrace();
                Util.mensagemAlerta(e.toString());
            }
    }
    
    /**
     * Sums principal, correction, fine and interest of cancelled, non-installment items per type,
     * and writes them into the closing rows just inserted for that type, exercise and month. A
     * type with cancellations but no inserted row matches nothing, so its cancelled amounts are
     * not recorded.
     */
    private void insercaoValoresCancelamento() {
        String sql_02 = "SELECT DISTINCT DT.ID_TIPO, DT.DESCRICAO AS TRIBUTO, SUM(DI.VL_PRINCIPAL) AS VL_PRINCIPAL_CANC,\n"
                + "SUM(DI.VL_CORRECAO) AS VL_CORRECAO_CANC, SUM(DI.VL_MULTA) AS VL_MULTA_CANC, SUM(DI.VL_JUROS) AS VL_JUROS_CANC\n"
                + "FROM DIVIDA D \n"
                + "INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA=D.ID_DIVIDA \n"
                + "INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO=D.ID_TIPO \n"
                + "INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA \n"
                + "WHERE DI.PARCELADO = 0 \n"
                + "AND DI.CANCELADO_DIVIDA = 1 \n"
                + "GROUP BY DT.ID_TIPO, DT.DESCRICAO \n"
                + "ORDER BY DT.ID_TIPO, DT.DESCRICAO";
        
        try {
                
               ResultSet qry_02 = transacao.createStatement().executeQuery(sql_02);
               while (qry_02.next()) {
                                     
                   String sql_update = "UPDATE DIVIDA_FECHAMENTO_MENSAL SET VL_PRINCIPAL_CANC = ?, VL_CORRECAO_CANC = ?, "
                           + "VL_JUROS_CANC = ?, VL_MULTA_CANC = ? WHERE ID_TIPO = ? AND ID_EXERCICIO = ? AND MES_REF = ? ";
                           
                   try {
                       PreparedStatement ps = transacao.prepareStatement(sql_update);
                       // Parameters 3 and 4 follow the SET order, interest before fine, not the
                       // order of the select columns.
                       ps.setDouble(1, qry_02.getDouble("VL_PRINCIPAL_CANC"));
                       ps.setDouble(2, qry_02.getDouble("VL_CORRECAO_CANC"));
                       ps.setDouble(3, qry_02.getDouble("VL_JUROS_CANC"));
                       ps.setDouble(4, qry_02.getDouble("VL_MULTA_CANC"));
                       ps.setInt(5, qry_02.getInt("ID_TIPO"));
                       ps.setInt(6, Global.id_exercicio);
                       ps.setInt(7, mes_sel);
                       
                       ps.executeUpdate();     
                       ps.close();
                       // Committed per type, as in the inserts; a failure is alerted and the
                       // remaining types are still updated.
                       transacao.commit();
                   } catch (Exception e) {
                       e.printStackTrace();
                       Util.mensagemAlerta(e.toString());
                   }                    
               }   
       
           }catch (Exception e) {
               e.printStackTrace();
               Util.mensagemAlerta(e.toString());
           }
    }
    
    /*
     * Método que fará a validação para fechamentos retroativos.
     * Obs: Não deve ser permitido realizar fechamentos retroativos.
    */
    private boolean validarFechamento() {  
        // These defaults stand when no closing exists yet: month 0 and exercise 0 let any month of
        // a positive exercise pass.
        int ult_mes = 0;
        int ult_exercicio = 0;
        // The row with the highest ID_FECHAMENTO counts as the last closing, whatever its month or
        // exercise.
        String sql_val = "SELECT MES_REF, ID_EXERCICIO FROM DIVIDA_FECHAMENTO_MENSAL ORDER BY ID_FECHAMENTO DESC LIMIT 1";
        try {            
            ResultSet qry_val = transacao.createStatement().executeQuery(sql_val);
            if (qry_val.next()) {
                ult_mes = qry_val.getInt("MES_REF");
                ult_exercicio = qry_val.getInt("ID_EXERCICIO");
            }
            
            // Suppose the last closing was month 3 of exercise E. Months 1 to 3 of E and any month
            // of an earlier exercise are refused, while month 4 or later of E and any month of a
            // later exercise are accepted.
            if (((mes_sel > ult_mes) || (Global.id_exercicio != ult_exercicio)) && (Global.id_exercicio >= ult_exercicio)) {
                return true;
            }else {
                // The month is shown with two digits, so 3 appears as 03.
                Util.mensagemAlerta("Não é possivel realizar fechamento retroativo.\n"
                        + "O último fechamento foi realizado no mês " + Util.formatarDecimal("00", ult_mes) + "/" + ult_exercicio);
                return false;
            }
                    
        } catch (Exception e) {
            // A failed query is alerted and falls through to return true, so the closing is then
            // allowed.
            e.printStackTrace();
            Util.mensagemAlerta(e.toString());
        }
         return true;
       
    }
                
    /**
     * Creates and lays out the widgets; only the listener wiring and a few widget settings carry
     * behaviour.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        rbgeral_divida = new JRadioButton();
        rbindividual_devedor = new JRadioButton();
        rbindividual_inscricao = new JRadioButton();
        jPanel2 = new JPanel();
        txtInscricao = new JTextField();
        jPanel3 = new JPanel();
        txtCodigo = new JTextField();
        txtDevedor = new JTextField();
        lbFileChooser14 = new EddyLinkLabel();
        jSeparator1 = new JSeparator();
        btnFechar = new JButton();
        btnCalcular = new JButton();
        pnlMenu = new JPanel();
        progress = new JProgressBar();
        lblRegistros = new JLabel();
        lblPorcentagem = new JLabel();
        lblTempoFim = new JLabel();
        lblStatus = new JLabel();
        lblTempoInicio = new JLabel();
        jLabel2 = new JLabel();
        jSeparator2 = new JSeparator();
        jPanel4 = new JPanel();
        ckDataJurosMulta = new JCheckBox();
        jPanel5 = new JPanel();
        ckFechamento = new JCheckBox();
        comboMes = new JComboBox<>();
        txtExercicio = new JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cálculo da Dívida");

        // All three scope buttons join buttonGroup1, so selecting one clears the others and
        // exactly one is selected from the start.
        buttonGroup1.add(rbgeral_divida);
        rbgeral_divida.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbgeral_divida.setSelected(true);
        rbgeral_divida.setText("Cálculo geral da dívida");
        // Scope changes are handled through mouse clicks, so the input panels follow selections
        // made with the mouse.
        rbgeral_divida.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbgeral_dividaMouseClicked(evt);
            }
        });

        buttonGroup1.add(rbindividual_devedor);
        rbindividual_devedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbindividual_devedor.setText("Cálculo individual por devedor");
        rbindividual_devedor.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbindividual_devedorMouseClicked(evt);
            }
        });

        buttonGroup1.add(rbindividual_inscricao);
        rbindividual_inscricao.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbindividual_inscricao.setText("Cálculo individual por inscrição");
        rbindividual_inscricao.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                rbindividual_inscricaoMouseClicked(evt);
            }
        });

        txtInscricao.setFont(new Font("Dialog", 0, 11)); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(36, 36, 36)
                .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(276, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(txtInscricao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        txtCodigo.setFont(new Font("Dialog", 0, 11)); // NOI18N

        txtDevedor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Enter in the name field starts the same search as F7.
        txtDevedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDevedorKeyPressed(evt);
            }
        });

        lbFileChooser14.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png"))); // NOI18N
        lbFileChooser14.setText("F7");
        lbFileChooser14.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lbFileChooser14.setName(""); // NOI18N
        lbFileChooser14.setOpaque(false);
        // Clicking the F7 link runs the same search as the F7 key.
        lbFileChooser14.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbFileChooser14MouseClicked(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(36, 36, 36)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 359, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbFileChooser14, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
            .add(txtDevedor, GroupLayout.PREFERRED_SIZE, 22, Short.MAX_VALUE)
            .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
            .add(lbFileChooser14, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
        );

        btnFechar.setBackground(new Color(245, 245, 245));
        btnFechar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png"))); // NOI18N
        btnFechar.setMnemonic('C');
        btnFechar.setText("Fechar - F5");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnCalcular.setBackground(new Color(245, 245, 245));
        btnCalcular.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCalcular.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png"))); // NOI18N
        btnCalcular.setText("Calcular - F4");
        btnCalcular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCalcularActionPerformed(evt);
            }
        });

        pnlMenu.setBorder(BorderFactory.createEtchedBorder());

        progress.setForeground(Color.blue);

        lblRegistros.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblRegistros.setText("0000/0000");

        lblPorcentagem.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblPorcentagem.setText("0%");

        lblTempoFim.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblTempoFim.setHorizontalAlignment(SwingConstants.RIGHT);

        lblStatus.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblStatus.setHorizontalAlignment(SwingConstants.CENTER);

        lblTempoInicio.setFont(new Font("Dialog", 0, 11)); // NOI18N

        GroupLayout pnlMenuLayout = new GroupLayout(pnlMenu);
        pnlMenu.setLayout(pnlMenuLayout);
        pnlMenuLayout.setHorizontalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(progress, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlMenuLayout.createSequentialGroup()
                        .add(lblRegistros, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblStatus, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                        .add(74, 74, 74)
                        .add(lblPorcentagem, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE))
                    .add(pnlMenuLayout.createSequentialGroup()
                        .add(lblTempoInicio, GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                        .add(12, 12, 12)
                        .add(lblTempoFim, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlMenuLayout.setVerticalGroup(
            pnlMenuLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMenuLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlMenuLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblRegistros)
                        .add(lblPorcentagem))
                    .add(lblStatus, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(progress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlMenuLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(lblTempoFim, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(lblTempoInicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel4.setBackground(new Color(255, 255, 255));
        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Opções de Cálculo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        ckDataJurosMulta.setBackground(new Color(255, 255, 255));
        ckDataJurosMulta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckDataJurosMulta.setText("Calcular juros / multa com a data base cadastrada no sistema");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(ckDataJurosMulta)
                .add(0, 103, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(ckDataJurosMulta)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel5.setBackground(new Color(255, 255, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Opções de Cálculo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N

        ckFechamento.setBackground(new Color(255, 255, 255));
        ckFechamento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckFechamento.setText("Realizar o fechamento referente ao mês de");
        ckFechamento.setEnabled(true);

        // The month order fixes mes_sel: index 0 to 11 becomes month 1 to 12.
        comboMes.setModel(new DefaultComboBoxModel<>(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));
        comboMes.setEnabled(true);

        // Display only; the value comes from Global.id_exercicio in the constructor.
        txtExercicio.setEditable(false);
        txtExercicio.setEnabled(false);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(ckFechamento)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(comboMes, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtExercicio)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(ckFechamento)
                    .add(comboMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(1, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(1, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(jSeparator1)
            .add(jSeparator2)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(rbgeral_divida)
                            .add(rbindividual_devedor))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel2)
                        .add(58, 58, 58))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(rbindividual_inscricao)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(pnlMenu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(btnCalcular)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnFechar)
                        .addContainerGap())
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(0, 0, Short.MAX_VALUE))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(rbgeral_divida)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(rbindividual_devedor))
                    .add(jLabel2))
                .add(4, 4, 4)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rbindividual_inscricao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlMenu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCalcular, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14))
        );

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Clears progress and time labels and hides both input panels when the general scope is
     * clicked.
     */
    private void rbgeral_dividaMouseClicked(MouseEvent evt) {
        if (rbgeral_divida.isSelected()) {
            zeraMenu();
            lblTempoInicio.setText("");
            lblTempoFim.setText("");
            jPanel2.setVisible(false);
            jPanel3.setVisible(false);
        }
    }

    /**
     * Shows the name panel and hides the registration panel. The registration handler does the
     * reverse, so at most one input panel is visible.
     */
    private void rbindividual_devedorMouseClicked(MouseEvent evt) {
        if (rbindividual_devedor.isSelected()) {
            zeraMenu();
            lblTempoInicio.setText("");
            lblTempoFim.setText("");
            jPanel3.setVisible(true);
            jPanel2.setVisible(false);
            
        }else{
            jPanel3.setVisible(false);
        }
    }

    /**
     * Shows the registration panel and hides the name panel, clearing progress and time labels
     * first.
     */
    private void rbindividual_inscricaoMouseClicked(MouseEvent evt) {
        if (rbindividual_inscricao.isSelected()) {
            zeraMenu();
            lblTempoInicio.setText("");
            lblTempoFim.setText("");
            jPanel2.setVisible(true);
            jPanel3.setVisible(false);
            
        }else{
            jPanel2.setVisible(false);
        }
    }

    private void lbFileChooser14MouseClicked(MouseEvent evt) {
        eventoF7();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnCalcularActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    /**
     * Enter starts the debtor search.
     */
    private void txtDevedorKeyPressed(KeyEvent evt) {
        if ( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
            eventoF7();
        }
    }

    /**
     * Runs sql as is on transacao, with no bound parameters, and returns the first column of the
     * first row. An empty result or any exception gives 0.
     */
    public int getQtdRecord(String sql) {
        int numReg = 0;

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                numReg = rs.getInt(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return numReg;
    }

    /**
     * Binds every value of parametrosPesquisa as a string at positions 1, 2 and so on, so sql must
     * contain pesquisa and no other placeholders. With one value ABC, position 1 becomes ABC. The
     * statement is returned unexecuted.
     */
    private PreparedStatement prepararPesquisa(String sql) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        for (int i = 0; i < parametrosPesquisa.size(); i++) {
            ps.setString(i + 1, parametrosPesquisa.get(i));
        }
        return ps;
    }

    /**
     * Like getQtdRecord but through prepararPesquisa. It returns 0 both for an empty result and
     * for a failure, and the caller cannot tell the two apart.
     */
    private int contarRegistros(String sql) {
        int numReg = 0;

        try {
            ResultSet rs = prepararPesquisa(sql).executeQuery();
            if (rs.next()) {
                numReg = rs.getInt(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return numReg;
    }
    
    /**
     * Puts counters and labels back to zero. paint(getGraphics()) draws the panel at once instead
     * of waiting for a queued repaint, so the reset shows while the calculation keeps its thread
     * busy.
     */
    public void zeraMenu() {
        total = 0;
        atual = 0;
        lblStatus.setText("");
        lblRegistros.setText("0000/0000");
        lblPorcentagem.setText("0%");
        progress.setMinimum(0);
        progress.setValue(0);
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * The parameters shadow the fields. For example, total 120 and atual 3 give 0003/0120 and 2%,
     * and the bar's maximum is reset to total on every call.
     */
    public void atualizaMenu(int total, int atual) {
        lblRegistros.setText(Util.formatarDecimal("0000", atual) + "/" + Util.formatarDecimal("0000", total));
        lblPorcentagem.setText(porcentagem(total, atual) + "%");
        progress.setValue(atual);
        progress.setMaximum(total);
        pnlMenu.paint(pnlMenu.getGraphics());
    }

    /**
     * Integer division truncates, so 3 of 120 gives 2; a qtd_total of 0 would throw
     * ArithmeticException.
     */
    private int porcentagem(int qtd_total, int qtd_atual) {
        return (qtd_atual * 100) / qtd_total;
    }
    
    /**
     * Timestamp text in 24-hour form for the DT_CORRECAO literal.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date data_hora = new java.util.Date();
        return dateFormat.format(data_hora);
    }
    /**
     * Writes the start time into lblTempoInicio. The pattern uses hh, the 1 to 12 hour, with no
     * AM/PM marker, so 14:05 shows as 02:05.
     */
    private void tempoInicio() {
        
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                "dd/MM/yyyy hh:mm:ss");
        lblTempoInicio.setText("Iniciado:  " + sdf.format(new java.util.Date()) + "");
        pnlMenu.paint(pnlMenu.getGraphics());
        
    }

    /**
     * Uses the same pattern as tempoInicio for the finish time and repaints the panel at once.
     */
    private void tempoFim() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
                "dd/MM/yyyy hh:mm:ss");
        lblTempoFim.setText("Finalizado:  " + sdf.format(new java.util.Date()) + "");
        pnlMenu.paint(pnlMenu.getGraphics());
    }
    
    private ButtonGroup buttonGroup1;
    private JButton btnCalcular;
    private JButton btnFechar;
    private JCheckBox ckDataJurosMulta;
    private JCheckBox ckFechamento;
    private JComboBox comboMes;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    public EddyLinkLabel lbFileChooser14;
    /**
     * The two progress labels, the panel and the bar are static, so each new dialog's
     * initComponents replaces the ones shared by all instances.
     */
    public static JLabel lblPorcentagem;
    public static JLabel lblRegistros;
    private JLabel lblStatus;
    private JLabel lblTempoFim;
    private JLabel lblTempoInicio;
    public static JPanel pnlMenu;
    public static JProgressBar progress;
    private JRadioButton rbgeral_divida;
    private JRadioButton rbindividual_devedor;
    private JRadioButton rbindividual_inscricao;
    private JTextField txtCodigo;
    private JTextField txtDevedor;
    private JTextField txtExercicio;
    private JTextField txtInscricao;
}
