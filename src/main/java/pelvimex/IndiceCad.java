/*
 * Edits one DIVIDA_INDICE record: an index type picked from DIVIDA_TIPO_INDICE, a date, a value,
 * and whether that value is an index or a percentage. The constructor builds the Swing widgets,
 * registers the table, key and internal fields with the ModeloCadastro base, and loads the type
 * combo box. When a key is given, it also reads the record and copies its value and value type
 * into the widgets. Saving checks the input and copies the radio choice and the numeric value into
 * internal fields. It then builds INSERT or UPDATE SQL through the base and commits only when
 * exactly one row changed. Afterwards the form either resets for another record or closes, and
 * closing fires the caller's callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class IndiceCad extends ModeloCadastro {

    /**
     * Set by the caller through setCallback and run by fechar after the base has closed the form.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Picks INSERT or UPDATE in salvarRegistro; novoRegistro sets it back to insercao after Salvar
     * & Novo.
     */
    private TipoOperacao operacao;
    /**
     * Filled with MAX(ID_INDICE) + 1 just before the INSERT SQL is built.
     */
    CampoValor campoId_chave;
    CampoValor campoId_tipo_indice;
    /**
     * Holds 0 when the Indice radio button is chosen and 1 for Porcentagem.
     */
    CampoValor campoTipo_valor;
    /**
     * Receives the numeric field's value when saving and supplies it to the field when editing.
     */
    CampoValor campoVlindice;

    /**
     * Builds three white panels: a top strip, the centre fields and the bottom buttons. txtIndice
     * and txtData are named "id_tipo_indice" and "data", but txtVlIndice gets an empty name, and
     * its value is copied by hand to and from campoVlindice.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        txtIndice = new JComboBox();
        jLabel7 = new JLabel();
        txtData = new EddyFormattedTextField();
        rdbIndice = new JRadioButton();
        rdbPorcentagem = new JRadioButton();
        jLabel9 = new JLabel();
        txtVlIndice = new EddyNumericField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        
        // Focus that reaches the form itself goes to the type combo box.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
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
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        
        add(pnlTopo, BorderLayout.NORTH);
        
        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Indice:");
        
        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Data:");
        
        txtIndice.setFont(new Font("Dialog", 0, 11));
        txtIndice.setName("id_tipo_indice");
        
        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Valor:");
        
        // permitirSalvar unmasks this text with "/ " before testing whether a date was typed.
        txtData.setMask("##/##/####");
        txtData.setName("data");
        
        rdbIndice.setBackground(Color.white);
        buttonGroup1.add(rdbIndice);
        rdbIndice.setFont(new Font("Dialog", 0, 11));
        // The two radio buttons share buttonGroup1 and Indice starts selected, so a new record
        // saves TIPO_VALOR 0 unless Porcentagem is picked.
        rdbIndice.setSelected(true);
        rdbIndice.setText("Indice");
        
        rdbPorcentagem.setBackground(Color.white);
        buttonGroup1.add(rdbPorcentagem);
        rdbPorcentagem.setFont(new Font("Dialog", 0, 11));
        rdbPorcentagem.setText("Porcentagem");
        
        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Tipo Valor:");
        
        // The value is shown with six decimal places, matching the limit of six fraction digits
        // set just below.
        txtVlIndice.setDecimalFormat("#,####0.000000");
        txtVlIndice.setFont(new Font("Dialog", 0, 11));
        txtVlIndice.setMaximumFractionDigits(6);
        txtVlIndice.setName("");
        txtVlIndice.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlIndiceFocusLost(evt);
            }
        });
        txtVlIndice.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlIndiceKeyPressed(evt);
            }
        });
        
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel5).add(jLabel6)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtIndice, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE).add(pnlCentroLayout.createSequentialGroup().add(txtData, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(txtVlIndice, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)))).add(pnlCentroLayout.createSequentialGroup().add(jLabel9).addPreferredGap(LayoutStyle.UNRELATED).add(rdbIndice)).add(pnlCentroLayout.createSequentialGroup().add(158, 158, 158).add(rdbPorcentagem))).addContainerGap(38, Short.MAX_VALUE)));
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(32, 32, 32).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtIndice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(24, 24, 24).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel7).add(txtVlIndice, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).add(32, 32, 32).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel9).add(rdbIndice).add(rdbPorcentagem)).addContainerGap(66, Short.MAX_VALUE)));
        
        add(pnlCentro, BorderLayout.CENTER);
        
        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));
        // Each button calls the same method as its function key, so a click and a keystroke take
        // one path: Salvar & Novo calls eventoF3, Salvar & Fechar calls eventoF4, and Cancelar
        // calls eventoF5.
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });
        
        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        
        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });
        
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(85, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        
        add(pnlBaixo, BorderLayout.SOUTH);
        
    }//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtIndice.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtVlIndiceFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtVlIndiceFocusLost
    }//GEN-LAST:event_txtVlIndiceFocusLost

    private void txtVlIndiceKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtVlIndiceKeyPressed
    }//GEN-LAST:event_txtVlIndiceKeyPressed

    /**
     * A null key opens the form for insertion; a key opens that record for editing. initComponents
     * must run first, because iniciarCadastro uses pnlCentro and the widgets it creates.
     */
    public IndiceCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);

        this.acesso = acesso;

        initComponents();
        iniciarCadastro(valorChavePrimaria);
        txtIndice.requestFocus();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("DIVIDA_INDICE");
        // The key column is registered and given the passed key values, which are null for
        // insertion.
        super.getChavePrimaria().addCampo("ID_INDICE", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        
        // These internal fields are filled by code rather than from a named widget: ID_INDICE for
        // new-record numbering, TIPO_VALOR from the radio buttons, and VL_INDICE from the numeric
        // field.
        campoId_chave = super.addCampoInterno("ID_INDICE", Types.INTEGER, null);        
        campoTipo_valor = super.addCampoInterno("TIPO_VALOR", Types.INTEGER, null);
        campoVlindice = super.addCampoInterno("VL_INDICE", Types.DECIMAL, null);

        super.addContainer(pnlCentro);
        // The type list is loaded in both modes, before the stored record is read in edit mode.
        preencherIndice();

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // Once the record is loaded, value and value type are copied from the internal fields
            // into the widgets by hand. TIPO_VALOR 0 selects Indice, and any other number selects
            // Porcentagem.
            super.preencherCampos(true);
            txtVlIndice.setValue((BigDecimal) campoVlindice.getValor());
            if((Integer)campoTipo_valor.getValor()== 0)
                rdbIndice.setSelected(true);
            else
                rdbPorcentagem.setSelected(true);
        }
    }

    protected void eventoF3() {
        salvarRegistro(true);
    }

    protected void eventoF4() {
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Used by both save keys. inserirNovo true leaves the form open for another record, and false
     * closes it.
     */
    public void salvarRegistro(boolean inserirNovo) {        
        // Missing input stops the save before any field is changed or SQL is sent.
        if (!permitirSalvar()) return;        
        
        int registrosAfetados = 0;
        
        // The radio choice is stored as a number: Indice gives 0, Porcentagem gives 1.
        if(rdbIndice.isSelected())
            campoTipo_valor.setValor(0);
        else
            campoTipo_valor.setValor(1);
        try {
            // A value that cannot be parsed shows an error and returns before any SQL runs, so the
            // form keeps its input.
            campoVlindice.setValor(txtVlIndice.getDoubleValue());
        } catch (ParseException ex) {
            ex.printStackTrace();
            Util.mensagemErro("Valor do indice inválido");
            return;
        }
        
        
        
        try {
            switch (operacao) {
                case insercao:
                    // The new id is the highest stored ID_INDICE plus one; with 41 as the current
                    // maximum, the new row gets 42.
                    String sql_ultimo = "SELECT MAX(ID_INDICE) AS ULTIMO FROM DIVIDA_INDICE" ;
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);
                    // The SQL is generated only after campoId_chave is set, so the new id is part
                    // of the INSERT.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);                    
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Exactly one changed row commits. Zero rows throws, and more than one rolls back and
            // throws; the catch below then rolls back, which repeats the rollback for the
            // multi-row case, and reports the failure.
            if (registrosAfetados == 0) {
                //nada aconteceu.
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {                
                //tudo correto
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                //mais que um registro foi afetado, desfaz as alteracoes
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // A failing rollback is only printed, so the save error below is still shown.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returning here keeps the form open with the user's entries after a failed save.
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // This is reached only after a successful save, so the form is then cleared or closed.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for the next insertion: the key is cleared, fields are emptied, no type is
     * selected, and a fresh transaction replaces the one just committed.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);              
        Util.limparCampos(pnlCentro);
        
        txtIndice.setSelectedIndex(-1);        
        txtData.setText("");
        
        novaTransacao();
        txtIndice.requestFocus();
    }

    /**
     * The base closes the form first; the callback then lets the caller, such as Indice, show its
     * grid and menu again.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null)
            callback.acao();
    }

    /**
     * Checks only that a type, a date and a value are present, in that order, stopping at the
     * first gap with its own message. Whether the value parses is checked later in salvarRegistro.
     */
    private boolean permitirSalvar() {
        if (txtIndice.getSelectedIndex() == -1) {
            Util.mensagemErro("É necessário selecionar um indice");
            return false;
        }        
        if (Util.desmascarar("/ ", txtData.getText()).equals("")) {
            Util.mensagemErro("É necessário digitar uma data");
            return false;
        }
        if (txtVlIndice.getText().length() == 0) {
            Util.mensagemErro("É necessário digitar um valor para o indice");
            return false;
        }
        
        return true;
    }
    /**
     * Each DIVIDA_TIPO_INDICE row becomes a Valor, with SIGLA as its alias and ID_TIPO_INDICE as
     * its value. The selection is cleared afterwards, so permitirSalvar makes the user choose a
     * type. A failure is only printed, leaving the list as far as it was filled.
     */
    private void preencherIndice() {
        try {
            String sql = "SELECT ID_TIPO_INDICE, SIGLA FROM DIVIDA_TIPO_INDICE";
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while(qry.next()){
                Valor v = new Valor();
                v.setAlias(qry.getString(2));
                v.setValor(qry.getInt(1));
                txtIndice.addItem(v);
        }
        qry.getStatement().close();
        txtIndice.setSelectedIndex(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        
    }
    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the form closes for the caller to be told; Indice sets it right after
     * creating the form.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JRadioButton rdbIndice;
    private javax.swing.JRadioButton rdbPorcentagem;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JComboBox txtIndice;
    private componente.EddyNumericField txtVlIndice;
    // End of variables declaration//GEN-END:variables
}
