/*
 * Shows the FORUM table as a searchable grid on top of ModeloAbstratoBusca, joined with
 * LOGRADOURO, BAIRRO and CIDADE so names appear in place of their ids. F3 and F4 swap the grid for
 * a ForumCad editor, and the callback given to that editor removes it, restores and refills the
 * grid and puts focus back. Deleting asks for confirmation, runs a DELETE and commits; on any SQL
 * error desfazer closes the statement and rolls back. Closing the screen runs the callback passed
 * to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Forum extends ModeloAbstratoBusca {
    
    /**
     * Run by aoFechar when this screen closes; when null, closing does nothing extra.
     */
    private Callback callback;
    private Acesso acesso;
    
    public Forum(Acesso acesso, Callback callback){                
        super(acesso, "Cadastro Forum");                
        // Sends any focus the screen receives to the search field.
        addFocusListener(new FocusAdapter(){
            public void focusGained(FocusEvent e){
                txtBuscar.requestFocus();
            }                                            
        });        
        this.callback = callback;
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        preencherGrid();
    }
    @Override
    protected void eventoF3() {
        inserir();
    }

    @Override
    protected void eventoF4() {
        alterar();
    }
    
    @Override
    protected void eventoF5(){    
        super.eventoF5();   
    }

    @Override
    protected void eventoF6() {
        // Otherwise the screen is alone in its window, so the enclosing JFrame is disposed; the
        // cast throws if the ancestor is not a JFrame.
        if(super.lblSair.isVisible()) //Se o botão sair estiver visivel
            this.fechar();
        else
            ((JFrame) getTopLevelAncestor()).dispose();
    }   

    
    @Override
    protected String condicoesSqlGrid() {
        return null;
    }   
    
    @Override
    protected void inserir() {           
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);        
    }    

    @Override
    protected void alterar() {        
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so no editor is opened.
        if (chave == null){
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave){
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {//Se operação não é alteração então não envia a chave primária
            chave = null;
        }
        final ForumCad cad = new ForumCad(acesso, chave);
        // When the editor runs this callback, its panel is removed, the grid is shown and
        // refilled, and focus goes to the table if a row is still selected, otherwise to the
        // search field.
        cad.setCallback(new Callback() {
            public void acao() {                
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow()!=-1){
                    tblListagem.requestFocus();
                } else {                
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the editor is added, so only one of them shows at a time.
        this.exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();        
    }

    @Override
    protected String getTabela() {
        return "FORUM";
    }

    //Nome das colunas que aparecerão no grid
    @Override
    protected String[] getGridColunas() {
        // Nine headers, one per column selected in getGridSql and in the same order.
        return new String[]{"Cód.", "Nome", "Vara", "Comarca", "Logradouro", "Numero", "Bairro", "Cidade", "Convênio"};
    }
    
    @Override
    protected String getGridSql() {
        // Because all three joins are inner joins, a forum with no matching logradouro, bairro or
        // cidade row does not appear in the grid.
        return " SELECT F.ID_FORUM, F.NOME, F.VARA, F.COMARCA, L.NOME AS LOGRADOURO, F.NUMERO,  B.NOME AS BAIRRO, C.NOME AS CIDADE, F.CONVENIO_CORREIO AS CONVENIO FROM FORUM F  INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = F.ID_LOGRADOURO  INNER JOIN BAIRRO B ON B.ID_BAIRRO = F.ID_BAIRRO  INNER JOIN CIDADE C ON C.ID_CIDADE = F.ID_CIDADE ";
     }

    //Tamanho da colunas que aparecerão no grid
    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{20, 100, 10, 50, 20, 10};
    }

    //Nome das colunas apresentados no ComboBox para contruição do filtro
    @Override
    protected String[] getFiltrarNomes() {
        // Filtering covers six of the grid's nine columns; the labels pair by index with
        // getFiltrarCampos and getFiltrarTipo.
        return new String[]{"Cód.", "Nome", "Vara", "Comarca", "Logradouro", "Convênio"};
    }

    //Comando SQL referente a cada campo que serão apresentados no ComboBox para contruição do filtro
    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_FORUM", "NOME", "VARA", "COMARCA", "LOGRADOURO", "CONVENIO"};
    }
    
    ///Tipos de cada coluna (mesma ordem do comando SQL)
    @Override
    protected int[] getFiltrarTipo() {        
        // Matched by index to getFiltrarCampos, so index 2 pairs "Vara" with VARA and
        // Types.INTEGER.
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter lists, so both always offer the same columns.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // Single key column; remover reads its value as the first element of the selected key.
        return new String[]{"ID_FORUM"};
    }  

    //Função para remover registro do BD
    protected boolean remover(String[] chave) {
        super.getPosicaoSelecao();
        if (Util.confirmado("Deseja apagar o forum selecionada?")){
            // Only the first key element is used, matching the one-column key.
            String sql = "DELETE FROM FORUM WHERE ID_FORUM = " + chave[0];
            Statement stmt = null;
            try {
                stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // Commits before refreshing so the removed row disappears from the grid.
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e){
                desfazer(stmt);
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            } catch (SQLException ex) {
                desfazer(stmt);
                ex.printStackTrace();
            }
        }
        return false;
    }    

    /**
     * Closes the statement if one was created, then rolls back; each step has its own catch, so a
     * failed close never skips the rollback.
     */
    private void desfazer(Statement stmt) {
        try {
            if (stmt != null)
                stmt.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void aoFechar() {
        // Lets the opener react when this screen closes.
        if (callback != null)
            callback.acao();
    }
}
