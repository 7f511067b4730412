/*
 * Lists debt types from DIVIDA_TIPO, with their interest and fine values, in the
 * ModeloAbstratoBusca grid, and swaps in a TipoDividaCad form to insert or edit them. The getter
 * overrides give the base class its SQL, titles, widths and the filter and sort fields. While the
 * form is open, both the main menu panel and the grid are hidden. The form's callback removes the
 * form, reloads the grid and shows the menu again. The callback given to the constructor runs when
 * the screen closes.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class TipoDivida extends ModeloAbstratoBusca {
    
    private Callback callback;
     private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    
    public TipoDivida(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        
        super(acesso, "Tipo de Dívida");
        // When the panel gains focus, it passes focus to the search field so typing filters the
        // grid.
        addFocusListener(new FocusAdapter() {
            
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
         this.acesso = acesso;
        
        // Fills the grid as soon as the screen is built.
        preencherGrid();
    }
    
    @Override
    protected void eventoF6() {
        // F6 closes the screen through fechar.
        fechar();
    }
    
    @Override
    protected String condicoesSqlGrid() {
        return null;
    }
    
    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }
    
    protected void alterar() {
        String[] chave = getChaveSelecao();
        // A null selection key means no row is chosen, so a message is shown and no form opens.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }
    
    /**
     * Hides the main menu as well as the grid, so the menu does not show while the form is open.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // An insert never passes a key on, since TipoDividaCad is given a key only for an
            // edit.
            chave = null;
        }
        
        super.pnlMenuPrincipal.setVisible(false);
         final TipoDividaCad cad = new TipoDividaCad(acesso, chave);
        cad.setCallback(new Callback() {
            
            public void acao() {
                // Removes the form and shows the grid before reloading it, so the reloaded rows
                // appear in the visible table.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // The table gets focus when it has rows and a row is selected. Otherwise the
                // search field gets it.
                if (tblListagem.getSelectedRow() != -1 && tblListagem.getRowCount() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
                // Brings back the menu that was hidden when the form opened.
                pnlMenuPrincipal.setVisible(true);
            }
        });
        
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }
    
    @Override
    protected String getTabela() {
       return "DIVIDA_TIPO";
    }
    
    @Override
   protected String[] getGridColunas() {
        // Four titles for the four columns of getGridSql, in the same order.
        return new String[]{"Código", "Descrição", "Juros", "Multa"};
    }
    
    @Override
    protected String getGridSql() {
        return "SELECT ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA FROM DIVIDA_TIPO";
    }
    
    @Override
    protected int[] getGridColunasTamanho() {
       return new int[]{10,50, 15, 15};
    }
    
    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }
    
    @Override
    protected String[] getFiltrarCampos() {
        // Filtering and sorting work on the ID_TIPO and DESCRICAO columns.
        return new String[]{"ID_TIPO","DESCRICAO"};
    }
    
    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }
    
    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }
    
    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }
    
    @Override
    protected String[] getChavePrimaria() {
        // ID_TIPO is the single key column, so getChaveSelecao yields its value for the selected
        // row.
        return new String[]{"ID_TIPO"};
    }
    
    @Override
    protected boolean remover(String[] chave) {
        return true;
    }
    
    @Override
    protected void aoFechar() {
               // Runs the caller's callback on close, when one was given.
               if (callback != null) {
            callback.acao();
        }
    }
}
