/*
 * Lists DIVIDA_INDICE rows, each joined to its type's SIGLA from DIVIDA_TIPO_INDICE, in a search
 * grid, and opens an IndiceCad form inside this same panel to insert or edit a row. While the form
 * is open, the grid and the main menu panel are hidden. The callback handed to the form restores
 * both and refills the grid when the form closes. Filtering and ordering reuse the grid's four
 * captions and fields. Closing this panel runs the caller's callback when one was given.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

public class Indice extends ModeloAbstratoBusca {
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Indice(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Indice");
        // Focus that reaches the panel itself is passed to the search box, so typing starts a
        // search at once.
        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                txtBuscar.requestFocus();
            }
        });

        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;

        // Runs last, after every field is set, so the grid is already filled when the panel first
        // shows.
        preencherGrid();
    }

    protected void eventoF6() {
        fechar();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        // With no selection key there is nothing to edit, so the user gets a prompt and no form
        // opens.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // Any key is dropped for insertion, because IndiceCad treats a null key as a new
            // record.
            chave = null;
        }

        // The menu stays hidden while the form is open; only the form's close callback shows it
        // again.
        super.pnlMenuPrincipal.setVisible(false);
        final IndiceCad cad = new IndiceCad(acesso, chave);
        // IndiceCad runs this callback from its fechar, which covers both Salvar & Fechar and
        // Cancelar.
        cad.setCallback(new Callback() {

            public void acao() {
                // The grid is refilled after the form closes so new or changed rows appear. Focus
                // goes to the search box when the grid is empty or no row is selected, and
                // to the table otherwise.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() == -1 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }

                pnlMenuPrincipal.setVisible(true);
            }
        });
        // The grid is hidden before the form is added, so only the form is visible in the panel.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "DIVIDA_INDICE";
    }

    protected String[] getGridColunas() {
        return new String[]{
                    "Código",
                    "Tipo Indice",
                    "Vl. Indice",
                    "Data"
                };
    }

    /**
     * Columns come back in the same order as getGridColunas, and the first one, ID_INDICE, is the
     * primary key from getChavePrimaria.
     */
    protected String getGridSql() {
        return " SELECT" +
                " DI.ID_INDICE, TI.SIGLA, DI.VL_INDICE , DI.DATA " +
                "FROM DIVIDA_TIPO_INDICE TI " +
                " INNER JOIN DIVIDA_INDICE DI ON DI.ID_TIPO_INDICE = TI.ID_TIPO_INDICE ";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{
                    100, 100, 100, 100
                };
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Entries match getGridColunas by position, so captions and fields must keep the same
        // order and count.
        return new String[]{"ID_INDICE", "SIGLA", "VL_INDICE", "DI.DATA"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_INDICE"};
    }

    protected boolean remover(String[] chave) {
        return true;
    }
    /**
     * Runs the callback given to the constructor when one was supplied.
     */
    protected void aoFechar() {
        if (callback != null)
            callback.acao();
    }
    
}
