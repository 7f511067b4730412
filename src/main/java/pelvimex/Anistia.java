/*
 * Lists the rows of DIVIDA_ANISTIA in the inherited search grid and opens an AnistiaCad form in
 * the grid's place to insert or edit a row. The overrides give the base screen its table, query,
 * column titles and widths, filter and sort fields, and key column. cadastro hides the grid, adds
 * the form and hands it a callback. That callback removes the form, shows and reloads the grid,
 * and places focus again.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class Anistia extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Anistia(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Anistia");

        // Any focus that reaches the screen itself is passed on to the search box.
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
        // Runs last, once every field is set, so the grid is filled as soon as the screen is
        // built.
        preencherGrid();
    }

    @Override
    protected void eventoF6() {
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

    @Override
    protected void alterar() {
        // A null key means no usable row is selected, so the user is asked to pick one and no form
        // opens.
        String[] chave = getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insertion always sends a null key to the form, whatever key the caller passed.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final AnistiaCad cad = new AnistiaCad(acesso, chave);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // Runs when the form reports it is done. The form is removed before the grid comes
                // back, and preencherGrid reloads the grid so the saved change appears.
                remove(cad);
                exibirGrid(true);
                preencherGrid();

                // Focus goes to the grid when it has rows and a row is selected. Otherwise it goes
                // to the search box.
                if ((tblListagem.getSelectedRow() != -1) && (tblListagem.getRowCount() != 0)) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });

        // The grid is hidden before the form is added so only the form shows; the callback above
        // undoes both steps.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_ANISTIA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Parcelas de", "Até", "Red. Correção", "Red. Multa", "Red. Juros"};
    }

    @Override
    protected String getGridSql() {
        // Each reduction becomes text. When IS_PORCENTAGEM = 0 and the value is present, '%' is
        // appended, so REDUCAO_MULTA 50 shows as '50%'. With IS_PORCENTAGEM = 1 the same value
        // shows as '50'. ID_ANISTIA comes first to match the key in getChavePrimaria.
        return " SELECT ID_ANISTIA, FORMA_PAGAMENTO_INICIAL, FORMA_PAGAMENTO_FINAL, "
                + "CASE WHEN IS_PORCENTAGEM = 0 AND REDUCAO_CORRECAO IS NOT NULL THEN REDUCAO_CORRECAO || '%' ELSE REDUCAO_CORRECAO || '' END, "
                + " CASE WHEN IS_PORCENTAGEM = 0 AND REDUCAO_MULTA IS NOT NULL THEN REDUCAO_MULTA || '%' ELSE REDUCAO_MULTA || '' END, "
                + " CASE WHEN IS_PORCENTAGEM = 0 AND REDUCAO_JUROS IS NOT NULL THEN REDUCAO_JUROS || '%' ELSE REDUCAO_JUROS || '' END "
                + "FROM DIVIDA_ANISTIA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{10, 20, 20, 20, 20, 20};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Filter and sort names are the grid column names of the two filter fields, in the same
        // order as getFiltrarCampos.
        return new String[]{"Parcelas de", "Até"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"FORMA_PAGAMENTO_INICIAL", "FORMA_PAGAMENTO_FINAL"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same two columns as filtering, so the two lists stay in step.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_ANISTIA"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns true and runs no statement.
        return true;
    }

    @Override
    protected void aoFechar() {
        // The owner is notified only when a callback was passed to the constructor.
        if (callback != null) {
            callback.acao();
        }
    }
}
