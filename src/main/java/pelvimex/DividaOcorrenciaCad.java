/*
 * Provides the add/edit form for rows of the divida_ocorrencia table: a name and two flag fields
 * for excluding protocol and certificate, plus a read-only code. The constructor builds the Swing
 * components, then registers the table and the id_ocorrencia key with the ModeloCadastro base and
 * picks insert or update mode from whether a key was passed. Buttons and the F3/F4/F5 keys both
 * reach salvarRegistro or cancelar. Saving validates, upper-cases the text, runs one SQL statement
 * in the base transaction and commits or rolls back by affected-row count. A successful save
 * either resets the form for another insert or closes it and fires the optional callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.sql.Types;

/**
 * Embedded edit panel whose mode is held in operacao, set once by iniciarCadastro and switched
 * back to insercao by novoRegistro after each save-and-new.
 */
public class DividaOcorrenciaCad extends ModeloCadastro{

	/**
	 * Optional hook run after the panel closes, so a host screen can remove the panel and refresh
	 * its list.
	 */
	private Callback callback;
    private Acesso acesso;

    private ModeloCadastro.TipoOperacao operacao;

    /** Creates new form DividaOcorrenciaCad */
    public DividaOcorrenciaCad(Acesso acesso,  String[] valorChavePrimaria) {        	             
        // initComponents must run before iniciarCadastro, because iniciarCadastro hands pnlCentro
        // to the base class and writes into txtCod.
        super(acesso);
        this.acesso = acesso;

        initComponents();

        iniciarCadastro(valorChavePrimaria);
    }

    protected void eventoF3(){
        // F3 saves and then clears the form for another record instead of closing.
        salvarRegistro(true);
    }

    protected void eventoF4() {
        // F4 saves and then closes the panel.
        salvarRegistro(false);
    }

    @Override
    protected void eventoF5() {
        // F5 closes without saving; nothing written since the last commit is committed here.
        cancelar();
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {                
		
        //Configuracoes de conexao com banco e tabela
        super.setTabela("divida_ocorrencia");

        //Configuracoes da chave primaria	
        super.getChavePrimaria().addCampo("id_ocorrencia", Types.INTEGER, null);

        //Campo interno da chave primaria, recebe o proximo codigo ao inserir.
        campoId_ocorrencia = super.addCampoInterno("id_ocorrencia", Types.INTEGER, null);        
        
        // A null key array is passed on unchanged, which is also how insert mode is recognised
        // just below.
        super.setValor(valorChavePrimaria);  	   
		
        // Registers the centre panel with the base class so its fields take part in
        // preencherCampos and SQL generation.
        super.addContainer(pnlCentro);
		
        //Prepara o cadastro de acordo com as regras da operacao.
		if (valorChavePrimaria == null) {
            // No key means a new record; its id is only assigned when saving, from
            // MAX(id_ocorrencia) + 1.
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // Only the first key element is used, since the key has the single column
            // id_ocorrencia.
            campoId_ocorrencia.setValor(valorChavePrimaria[0]);
            txtCod.setText(valorChavePrimaria[0]);
            // Loads the stored values of this record into the registered fields before the user
            // edits them.
            super.preencherCampos(true);            
        }
    }

    private void cancelar(){
        // Delegates to the overridden fechar, so the callback also runs on cancel.
        fechar();
    }

    /**
     * Saves the current form in the mode held by operacao; inserirNovo chooses between staying
     * open for a new record (true) and closing (false). Any failure rolls back, shows an error and
     * returns early, leaving the form open with its input intact.
     */
    public void salvarRegistro(boolean inserirNovo) {

        // An empty required field stops the save before any text is changed or any SQL runs.
        if(!permitirSalvar()){
        	return;
        }

        // Upper-cases the three text fields in place before the SQL is generated, so the stored
        // values are upper case; for example "s" in a flag field is saved as "S".
        txtNome.setText(txtNome.getText().toUpperCase());
        txtExcluirCertidao.setText(txtExcluirCertidao.getText().toUpperCase());        
        txtExcluirPeticao.setText(txtExcluirPeticao.getText().toUpperCase());
        
		
        String sql;
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // The new id is the highest stored id plus one; with a highest id of 41 the
                    // record is inserted as 42.
                    String sql_ultimo ="SELECT MAX(ID_OCORRENCIA) AS ULTIMO FROM DIVIDA_OCORRENCIA";                    
                    
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;                    

                    // The id has to be set on the internal key field before gerarSqlInsercao,
                    // which builds the INSERT from the current field values.
                    campoId_ocorrencia.setValor(ultimo);
                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Only update mode treats zero affected rows as a failure; in insert mode a zero count
            // is still committed.
            if (registrosAfetados == 0) {
                if (operacao == ModeloCadastro.TipoOperacao.alteracao) {
                    throw new Exception("O registro não foi salvo.");
                } else if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    getTransacao().commit();
                }
            } else if (registrosAfetados == 1) {
                // Exactly one row changed is the expected case and is committed.
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                // More than one changed row is rolled back here, and the exception then reaches
                // the catch below, which rolls back again before showing the error.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            try {
                // The rollback is wrapped so that a failure while rolling back is only printed and
                // cannot hide the original error shown next.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Util.erro("Falha ao salvar registro.", e);
            // Returning here skips the reset or close below, so a failed save keeps the user's
            // input on screen.
            return;
        }

        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Puts the form back into insert mode after a committed save-and-new.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        // Clears the base class key so the next save is generated as an INSERT rather than an
        // update of the record just saved.
        super.setValor(null);
        // Passes the whole centre panel, which also holds the code field, to Util.limparCampos.
        Util.limparCampos(pnlCentro);
        
        // Starts a fresh transaction, since the previous one was just committed.
        novaTransacao();

        txtNome.requestFocus();
    }

    @Override
    public void fechar() {
        // The base close runs before the callback, so the host handles the panel after it has
        // already been closed.
        super.fechar();

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Checks only that the name and both flag fields are non-empty; any non-empty text, not just S
     * or N, passes. Checks stop at the first empty field, which gets its own alert, and the result
     * is false.
     */
    private boolean permitirSalvar() {

        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um nome!");
            return false;
        }
        if (txtExcluirPeticao.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar S ou N no campo Excluir Peticao");
            return false;
        }
        if (txtExcluirCertidao.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar S ou N no campo Excluir Certidao");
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

    private void formFocusGained(FocusEvent evt) {
        // When the panel gains focus, focus goes straight to the name field, the first editable
        // one.
        txtNome.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        // Buttons go through the same F-key handlers, so mouse and keyboard take one code path.
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    private void txtCodKeyPressed(KeyEvent evt) {
    }
    
    private void txtNomeKeyPressed(KeyEvent evt) {
    }

    private void txtExcluirPeticaoKeyPressed(KeyEvent evt) {
    }

    private void txtExcluirCertidaoKeyPressed(KeyEvent evt) {
    }
    
    
    

    FileInputStream arq = null;
    byte[] bs = null;
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The components are created first, then configured and laid out; pnlCentro holds the
        // editable fields and pnlBaixo the three buttons.
        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtCod = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        txtExcluirPeticao = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        txtExcluirCertidao = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // Sends panel focus on to the name field through formFocusGained.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // The top strip goes in the north, the form in the centre and the button bar in the south.
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        // A 23-pixel-high white strip that only carries a separator line.
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 0, 102));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        // The flexible 21-pixel leading gap pushes the separator to the bottom of the top strip.
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Ocorrencia:");

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // Each editable field gets a component name; the code field's name is left empty.
        txtNome.setName("ocorrencia");
        txtNome.setPreferredSize(new java.awt.Dimension(114, 21));
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Cód.:");

        // The code is read-only: it is filled from the key in update mode and never typed.
        txtCod.setEditable(false);
        txtCod.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCod.setName("");
        txtCod.setPreferredSize(new java.awt.Dimension(114, 21));
        txtCod.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCodKeyPressed(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setText("Excluir Protocolo:");

        txtExcluirPeticao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExcluirPeticao.setName("excluir_peticao");
        txtExcluirPeticao.setPreferredSize(new java.awt.Dimension(114, 21));
        txtExcluirPeticao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExcluirPeticaoKeyPressed(evt);
            }
        });

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("Excluir Certidao:");

        txtExcluirCertidao.setFont(new java.awt.Font("Dialog", 0, 11));
        txtExcluirCertidao.setName("excluir_certidao");
        txtExcluirCertidao.setPreferredSize(new java.awt.Dimension(114, 21));
        txtExcluirCertidao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtExcluirCertidaoKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontally there is a right-aligned label column, then a field column where the two
        // flag fields share one row, sized 41 and 35 pixels.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jLabel5)
                        .add(2, 2, 2))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel4)
                            .add(jLabel6))
                        .add(4, 4, 4)))
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtExcluirPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(jLabel7)
                        .add(3, 3, 3)
                        .add(txtExcluirCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                    .add(txtCod, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the rows are code, name, then both flags on one baseline, followed by a fixed
        // 124-pixel gap at the bottom.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCod, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(txtExcluirPeticao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtExcluirCertidao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(124, 124, 124))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 0, 102));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        // Alt+F, Alt+C and Alt+O trigger save-and-close, cancel and save-and-new, alongside F4, F5
        // and F3 named in the button texts.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The buttons are laid out in the order save-and-new, save-and-close, cancel, with the
        // separator spanning the full width above them.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(41, Short.MAX_VALUE))
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private CampoValor campoId_ocorrencia;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtCod;
    private javax.swing.JTextField txtExcluirCertidao;
    private javax.swing.JTextField txtExcluirPeticao;
    private javax.swing.JTextField txtNome;
    // End of variables declaration//GEN-END:variables
}
