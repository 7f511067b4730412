/*
 * Lists credit and debit movements from DIVIDA_CREDITO_DEBITO with the person's name, value,
 * movement date and a CREDITO or DEBITO label, filtered and sorted by name. Insert and edit hide
 * the main menu panel and the grid and show a CreditosCad form. The form's callback removes it,
 * reloads the grid, places focus and shows the menu again. Closing the screen passes on to the
 * owner's callback, if one was given.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

public class Creditos extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Creditos(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Sistema de Créditos");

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
        // Set before the preencherGrid call below, so it is already in place for the first load.
        setExibirItensParcialmente(true);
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

    public void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insertion sends a null key, so CreditosCad gets no key even when a caller supplies one.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        // The menu panel stays hidden until the form's callback shows it again as its last step.
        super.pnlMenuPrincipal.setVisible(false);
        final CreditosCad creditos = new CreditosCad(acesso, chave);
        creditos.setCallback(new Callback() {

            @Override
            public void acao() {
                // The form is removed before the grid is shown and reloaded, so the saved movement
                // appears in the list.
                remove(creditos);
                exibirGrid(true);
                preencherGrid();

                // Focus goes to the grid when it has rows and a row is selected. Otherwise it goes
                // to the search box.
                if ((tblListagem.getSelectedRow() != -1) && (tblListagem.getRowCount() != 0)) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
                pnlMenuPrincipal.setVisible(true);
            }
        });

        exibirGrid(false);
        add(creditos);
        creditos.setVisible(true);
        creditos.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_CREDITO_DEBITO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Pessoa", "Valor", "Data Movimento", "Movimento"};
    }

    @Override
    protected String getGridSql() {
        // STATUS_CREDITO 0 gives 'CREDITO'. Any other value gives 'DEBITO', and so does NULL,
        // because NULL = 0 is not true. ID_CREDITO_DEBITO is selected fifth, after the four titled
        // columns, as the key named in getChavePrimaria.
        return " SELECT DISTINCT P.NOME, DC.VALOR, DC.DT_MOVIMENTO AS DATA_MOVIMENTO, "
                + " CASE WHEN STATUS_CREDITO = 0 THEN 'CREDITO' ELSE 'DEBITO' END AS MOVIMENTO, "
                + "DC.ID_CREDITO_DEBITO "
                + "FROM PESSOA P "
                + " INNER JOIN DIVIDA_CREDITO_DEBITO DC ON DC.ID_PESSOA = P.ID_PESSOA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Four widths, one per titled column.
        return new int[]{100, 50, 50, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Pessoa"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Pessoa"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"P.NOME"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_CREDITO_DEBITO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // Returns false and runs no statement.
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
