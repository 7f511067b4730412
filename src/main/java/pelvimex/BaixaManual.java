/*
 * Lists each person who has debts, as distinct name and registration pairs from DIVIDA joined to
 * PESSOA, keeping only debts whose CANCELADO_DIVIDA is 0. Editing a selected row hides the main
 * menu panel and the grid and opens a BaixaManualCad form in their place. The form's callback
 * removes the form, reloads the grid and shows the menu again. A BaixaManualMenu is attached at
 * construction with this screen passed to it. Insertion does nothing and remover returns false.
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

public class BaixaManual extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public BaixaManual(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Baixa Manual");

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
        // This constructor does not call preencherGrid itself; it only attaches the submenu,
        // handing it this screen.
        addSubmenu(new BaixaManualMenu(acesso, this));
    }

    @Override
    protected void eventoF6() {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        // The condition uses the alias D, so it only fits a query that names DIVIDA as D, as
        // getGridSql does.
        return " D.CANCELADO_DIVIDA = 0";
    }

    /**
     * Does nothing, so the insert action starts no new record on this screen.
     */
    @Override
    protected void inserir() {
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

    public void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insertion sends a null key to the form even if the caller gave one.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        // The main menu panel is hidden while the form is open and shown again as the last step of
        // the callback.
        pnlMenuPrincipal.setVisible(false);
        final BaixaManualCad baixa = new BaixaManualCad(acesso, chave);
        baixa.setCallback(new Callback() {

            @Override
            public void acao() {
                remove(baixa);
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
        add(baixa);
        baixa.setVisible(true);
        baixa.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "PESSOA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Pessoa", "Inscrição"};
    }

    @Override
    protected String getGridSql() {
        // DISTINCT collapses several debts of one person and registration into one row. ID_PESSOA
        // is selected third, after the two titled columns, to serve as the key named in
        // getChavePrimaria.
        return " SELECT DISTINCT P.NOME, D.INSCRICAO,D.ID_PESSOA "
                + "  FROM DIVIDA D "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Pessoa", "Inscrição"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.NOME", "D.INSCRICAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Pessoa", "Inscrição"};
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"P.NOME", "D.INSCRICAO"};
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_PESSOA"};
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
