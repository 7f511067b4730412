/*
 * Edits one FORMA_BAIXA row in a panel built on ModeloCadastro. The constructor lays out the
 * components, then iniciarCadastro registers the table, key column and hidden id field, and in
 * edit mode loads the row into the components named after columns. Saving checks the name,
 * uppercases it, takes MAX+1 as the id on insert, runs the generated INSERT or UPDATE on the
 * panel's transaction, and commits or rolls back according to the affected-row count. Save & New
 * clears the form for another insert, while Save & Close and Cancel close the panel and run the
 * callback set by the owning screen.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.FileInputStream;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class FormaBaixaCad extends ModeloCadastro {

    /**
     * Set by the owning list screen right after construction; fechar runs it, and when it is null
     * nothing runs.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses INSERT or UPDATE in salvarRegistro; set by iniciarCadastro and reset to insertion by
     * novoRegistro after each Save & New.
     */
    private TipoOperacao operacao;
    

    
/**
 * initComponents must run first, because iniciarCadastro registers and fills pnlCentro, which is
 * only created there.
 */
public FormaBaixaCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }
    
@Override
    protected void eventoF3(){
        // F3 saves and keeps the panel open for a new record, matching the Salvar & Novo button.
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        // F4 saves and closes the panel, matching the Salvar & Fechar button.
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5(){
        cancelar();
    }

private void iniciarCadastro(String[] valorChavePrimaria){
        // The key column is declared as an integer with no value, and setValor then applies the
        // key array passed in, which is null when inserting.
        super.setTabela("forma_baixa");
        //Campos que compõe a chave primária em casos sem autoincremento
        super.getChavePrimaria().addCampo("id_tipo_baixa", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // Internal field not bound to any component; its value is set by hand from the key when
        // editing and from MAX+1 when inserting.
        campoId_tipo_baixa = super.addCampoInterno("id_tipo_baixa", Types.INTEGER, null);
        // Registering the centre panel lets the base class reach the named components "nome" and
        // "obs_baixa".
        super.addContainer(pnlCentro);
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else { //Se a chave primária não for nula, então trata-se de uma alteração
            operacao = TipoOperacao.alteracao;
            // The id comes from the first key element, since the key has a single column.
            campoId_tipo_baixa.setValor(valorChavePrimaria[0]);
            //Preenchimento automatico baseado no componente name
            super.preencherCampos(true);
        }
    }

private void cancelar() {
        fechar();
    }

public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        // The name is uppercased in the text field itself before any SQL is generated, and the
        // user sees the change.
        txtNome.setText(txtNome.getText().toUpperCase());
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao: 
                    //Novo código: maior código existente + 1
                    String sql_ultimo = "SELECT MAX(ID_TIPO_BAIXA) AS ULTIMO FROM FORMA_BAIXA";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    // A MAX aggregate always yields exactly one row, so next() is called once
                    // without checking its result.
                    qry.next();
                    // With ids 1, 2 and 7 already stored, ULTIMO is 7 and the new row is given 8.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_tipo_baixa.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    // Runs on this panel's transaction; nothing is committed until the count is
                    // checked below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }
            // For an update, zero rows means no row matched the key, so the exception sends
            // control to the rollback in the catch block; an insert is committed even with a zero
            // count.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.");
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
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Only reached after a commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

/**
 * Returns the form to insertion mode: clears the key and every field in the centre panel and calls
 * novaTransacao for the next save. campoId_tipo_baixa is not cleared because the next insert
 * overwrites it with MAX+1.
 */
private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtNome.requestFocus();
    }

@Override
    public void fechar() {
        // The base close runs first, then the callback; FormaBaixa's callback removes this panel
        // and refills its grid.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

private boolean permitirSalvar() {
        // Only the name is required, and only emptiness is checked: a name of spaces has a length
        // above zero and passes, and the observation may be left empty.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma forma de baixa!");
            return false;
        }
        return true;
    }



    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content
     * of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        txtCodigo = new EddyFormattedTextField();
        jLabel18 = new JLabel();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObsBaixa = new JTextArea();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Forwards focus from the panel to the name field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(2, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Forma:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        // The component name matches the NOME column, which is how edit mode fills this field.
        txtNome.setName("nome");
        txtNome.setPreferredSize(new Dimension(114, 21));

        // The code is shown read-only; the id value is held in campoId_tipo_baixa.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Dialog", 1, 11));
        txtCodigo.setName("");

        jLabel18.setFont(new Font("Dialog", 0, 11));
        jLabel18.setForeground(new Color(251, 10, 10));
        jLabel18.setText("Código:");

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Observação:");

        txtObsBaixa.setColumns(20);
        txtObsBaixa.setRows(5);
        // Named after the OBS_BAIXA column, in the same way as txtNome.
        txtObsBaixa.setName("obs_baixa");
        jScrollPane1.setViewportView(txtObsBaixa);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(22, 22, 22)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel18)
                    .add(jLabel5)
                    .add(jLabel4))
                .add(2, 2, 2)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .add(txtNome, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .add(65, 65, 65))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jScrollPane1))
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        // Each button's label shows its F key, and its handler calls that key's event method, so
        // the key and the click behave the same.
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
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
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(177, Short.MAX_VALUE))
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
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

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        // Routes through eventoF3 so the button and the F3 key share one code path.
        eventoF3();
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

FileInputStream arq = null;
    byte[] bs = null;
    
 /**
  * Assigned once in iniciarCadastro and read by salvarRegistro.
  */
 CampoValor campoId_tipo_baixa;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel18;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private JTextArea txtObsBaixa;
    // End of variables declaration//GEN-END:variables
    
    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the panel closes for the owning screen to be notified; FormaBaixa sets it
     * right after construction.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
