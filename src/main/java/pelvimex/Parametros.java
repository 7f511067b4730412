/*
 * Search screen listing the rows of DIVIDA_PARAMETRO with exercise, guide value, fee percentage
 * and minimum instalment, keyed by ID_EXERCICIO. Insert and edit open a ParametrosCad form inside
 * this same panel in place of the grid, and that form's callback removes it and reloads the grid.
 * Closing the screen runs the callback given by the caller.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class Parametros extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    /**
     * The grid is filled once at construction, after all fields have been stored.
     */
    public Parametros(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        //formatar tela para a construção de uma busca

        super(acesso, "Parâmetros");
        
        //ao receber o foco, focar o campo de busca

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.login = login;
        this.callback = callback;

        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;


        this.acesso = acesso;

        preencherGrid();

    }

    protected void eventoF6() {
        //fechar tela
        fechar();

    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {   
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {

        // Editing needs a selected row; with none, the user gets a message and no form opens.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
            return;
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }


    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        // An insert always starts without a key, whatever array was passed, so the form opens
        // blank.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        // The main menu and the grid are hidden and the form is added to this panel, so only the
        // grid or the form is shown at a time.
        super.pnlMenuPrincipal.setVisible(false);
        final ParametrosCad cad = new ParametrosCad(acesso, chave);
        cad.setCallback(new Callback() {
            // When the edit screen closes, it is removed and the grid is shown and reloaded. Focus
            // goes to the search field if the table is empty or no row is selected, and to the
            // table otherwise.
            public void acao() {
                remove(cad);

                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() == -1 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();

                } else {
                    tblListagem.requestFocus();
                }
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    @Override
    protected String getTabela() {
        return "DIVIDA_PARAMETRO";
    }

    @Override
    protected String[] getGridColunas() {
        // Headers follow the column order of the SQL below, and the widths array has one entry per
        // column: 10 for the exercise and 20 for each value.
        return new String[]{"Exercício", "Valor da Guia", "Honorários (%)",  "Valor minimo parcela"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_EXERCICIO, VL_GUIA, VL_HONORARIO, VL_MINIMO FROM DIVIDA_PARAMETRO";

    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{10, 20, 20, 20};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Filtering and ordering use only ID_EXERCICIO.
        return new String[]{"ID_EXERCICIO"};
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
        // Each row is identified by ID_EXERCICIO alone, so the key array has a single element.
        return new String[]{"ID_EXERCICIO"};

    }

    protected boolean remover(String chave[]) {

        return true;
    }

    /**
     * The caller's callback, if any, runs when this screen closes.
     */
    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
