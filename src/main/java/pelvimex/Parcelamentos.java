/*
 * Search screen listing people who have debts that are not cancelled, one row per distinct name,
 * register and inscription. Choosing a row passes its ID_PESSOA key to ParcelamentoCad, which
 * takes the grid's place inside this panel. When ParcelamentoCad's callback runs, it removes the
 * form, reloads the grid and restores focus and the main menu. Closing the screen runs the
 * callback given by the caller.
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

public class Parcelamentos extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the screen closes; it may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Parcelamentos(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Parcelamento Dívida");

        // Whenever the panel itself gains focus, focus is passed on to the search field.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });

        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        setExibirItensParcialmente(true);

        preencherGrid();
    }

    @Override
    protected void eventoF6() {

        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        return " D.CANCELADO_DIVIDA = 0 ";
    }

    /**
     * Both inserir and alterar open the selected person in alteracao mode; with no row selected
     * they only show a message.
     */
    @Override
    protected void inserir() {

        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void alterar() {

        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }

    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // For insercao the key is dropped, so ParcelamentoCad opens without a person.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        // The main menu is hidden while the form is shown and made visible again in the callback.
        super.pnlMenuPrincipal.setVisible(false);
        ParcelamentoCad cad = new ParcelamentoCad(acesso, chave, null);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Focus goes to the search field when the list is empty or nothing is selected,
                // and to the table otherwise.
                if (tblListagem.getSelectedRow() == -1 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
                }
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
        return "pessoa";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Pessoa",
            "Cadastro",
            "Inscrição"
        };
    }

    @Override
    protected String getGridSql() {
        // DISTINCT merges the several debts of one person into one row. ID_PESSOA is the fourth
        // column, has no heading and serves as the key.
        return " SELECT DISTINCT P.NOME,D.ID_CADASTRO,D.INSCRICAO, D.ID_PESSOA FROM PESSOA P "
                + " INNER JOIN DIVIDA D ON P.ID_PESSOA = D.ID_PESSOA ";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{400, 80, 80};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Filter types follow the column order: name and inscription as text, register as an
        // integer.
        return new int[]{Types.VARCHAR, Types.INTEGER, Types.VARCHAR};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.NOME", "D.ID_CADASTRO", "D.INSCRICAO"};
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
        return new String[]{"ID_PESSOA"};
    }

    /**
     * Reports success without deleting anything.
     */
    @Override
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
