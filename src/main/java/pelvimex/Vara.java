/*
 * Lists DIVIDA_VARA rows whose ID_ORGAO equals Global.Orgao.id in the ModeloAbstratoBusca grid and
 * lets the user add, edit and delete them. F3 and F4 open a VaraCad form inside this panel in
 * place of the grid, and its callback brings the grid back, reloads it and restores focus. The
 * overrides give the base class the table, SQL, titles, widths, and the filter, sort and key
 * definitions. Grid titles double as filter and sort labels and filter fields double as sort
 * fields, all paired by index.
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

public class Vara extends ModeloAbstratoBusca{
    private Callback callback;
    private Acesso acesso;
    
    
    public Vara(final Acesso acesso, Callback callback) {
        // Callback and acesso are stored before preencherGrid loads the list during construction.
        super(acesso, "Cadastro Vara");
        
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        
        this.callback = callback;
        this.acesso = acesso;
        
        setExibirItensParcialmente(true);
        preencherGrid();

    }
    
    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }
    
    @Override
    protected void eventoF5() {
        super.eventoF5();
    }

    protected void eventoF6() {
        // Closes through fechar when the exit label is visible; otherwise it disposes the
        // top-level window, which must be a JFrame for the cast to succeed.
        if(super.lblSair.isVisible()) {
            fechar();
        }else{
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
    }
    
    protected String condicoesSqlGrid() {
        return null;
    }
    
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }
    
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(
            ModeloCadastro.TipoOperacao operacao,
            String[] chave) {
        
        // A null key makes VaraCad start a new record. Unlike Transferencia, the main menu stays
        // visible while the form is open; only the grid is hidden, and the callback shows and
        // reloads it.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        
        final VaraCad cad = new VaraCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // JTable returns -1 when no row is selected, and then focus goes to the search
                // field.
                if(tblListagem.getSelectedRow()!=-1){
                    tblListagem.requestFocus();
                }else{
                    txtBuscar.requestFocus();
                }
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    protected String getTabela(){
        return "DIVIDA_VARA";
    }
    
    protected String[] getGridColunas(){
        return new String[]{
            "Cód.",
            "Vara",
            "Diretor",
            "Matrícula"
        };
    }
    
    protected String getGridSql(){
        // The id from Global.Orgao.id goes through Util.quotarStr before it is joined into the
        // WHERE clause, so only that id's rows are listed.
        return
                " SELECT ID_VARA , VARA , DIRETOR , MATRICULA " +
                "FROM DIVIDA_VARA " +
                "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        
    }
    
    protected int[] getGridColunasTamanho(){
        return new int[]{
            50,
            100,
            100,
            50
        };
    }
    
    protected String[] getFiltrarNomes(){
        // Filter labels are the grid titles, so "Cód." filters ID_VARA as INTEGER and the other
        // three filter as VARCHAR, by index.
        return getGridColunas();
    }
    
    protected String[] getFiltrarCampos(){
        return new String[]{
            "ID_VARA",
            "VARA",
            "DIRETOR",
            "MATRICULA"
        };
    }
    
    protected int[] getFiltrarTipo(){
        return new int[]{
            Types.INTEGER,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR
        };
    }
    
    protected String[] getOrdenarNomes(){
        return getFiltrarNomes();
    }
    
    protected String[] getOrdenarCampos(){
        return getFiltrarCampos();
    }
    
    protected String[] getChavePrimaria(){
        return new String[]{
            "ID_VARA"
        };
    }
    
    protected boolean remover(String[] chave) {
        // Asks for confirmation, deletes by chave[0], commits and refreshes. A PSQLException,
        // which the PostgreSQL driver raises on errors such as a referencing row, is rolled back
        // and reported with a hint about related records. Returns false on every path.
        super.getPosicaoSelecao();
        
        if(Util.confirmado("Deseja apagar a vara selecionada?")){
            String sql = "DELETE FROM DIVIDA_VARA WHERE ID_VARA = "+chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                try {
                    stmt.executeUpdate(sql);
                } finally {
                    stmt.close();
                }
                getTransacao().commit();
                atualizarGrid();
            }catch (PSQLException e) {
                try {
                    getTransacao().rollback();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            } catch (SQLException ex){
                ex.printStackTrace();
            }
        }
        
        return false;
    }
    
    protected void aoFechar() {
        // Notifies the opener, if one was given, when the base class closes the screen.
        if(callback != null) {
            callback.acao();
        }
    }
}
