/*
 * Lists the discount packages of DIVIDA_DESCONTO and hands insert and edit to a DescontoCad form
 * shown in place of the grid. The getters describe the grid: the SELECT, its five column titles
 * and widths, and the fields that can be filtered and ordered, which must stay parallel arrays of
 * equal length. cadastro hides the grid and the main menu and adds the form. It relies on the
 * form's callback to remove the form, show the grid again and refill it. remover deletes and
 * commits in the list's own transaction, and aoFechar passes the close on to the caller's
 * callback.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * List screen for DIVIDA_DESCONTO, the discount packages (percent off the correction, fine and
 * interest). F3 inserts, F4 edits and F5 deletes; the DescontoCad form replaces the grid while it
 * is open.
 */
public class Desconto extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Desconto(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Pacotes de Desconto");
        // Any focus reaching the panel is forwarded to the search box, so typing starts a search.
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

        // Filled last, once all the fields have been set.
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

    /**
     * Without a selected row only a message is shown and no form opens.
     */
    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * An insert always starts with a null key, whatever key the caller passed; a null key is what
     * makes DescontoCad open empty.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        super.pnlMenuPrincipal.setVisible(false);
        final DescontoCad cad = new DescontoCad(acesso, chave);
        cad.setCallback(new Callback() {

            // Runs when the form closes, whether after a save or a cancel. The form is removed and
            // the grid refilled so new or changed rows show. Focus goes to the table when a row is
            // selected and rows exist, otherwise to the search box, and then the menu comes back.
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() != -1 && tblListagem.getRowCount() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
                pnlMenuPrincipal.setVisible(true);
            }
        });

        // The grid is hidden before the form is added, so only one of the two is visible at a
        // time.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_DESCONTO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição", "Correção (%)", "Multa (%)", "Juros (%)"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_DESCONTO, DESCRICAO, PERC_CORRECAO, PERC_MULTA, PERC_JUROS FROM DIVIDA_DESCONTO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{10, 50, 15, 15, 15};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return new String[]{"Código", "Descrição"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Columns for the filter, in the same order as the names above and the Types below. Código
        // filters as INTEGER and Descrição as VARCHAR.
        return new String[]{"ID_DESCONTO", "DESCRICAO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Ordering offers the same two fields as filtering, so the two lists change together.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_DESCONTO"};
    }

    /**
     * Deletes the selected package after confirmation and commits at once; a failure is rolled
     * back.
     */
    @Override
    protected boolean remover(String[] chave) {
        if (Util.confirmado("Deseja apagar o pacote de desconto selecionado?")) {
            try {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM DIVIDA_DESCONTO WHERE ID_DESCONTO = ?");
                try {
                    // The key arrives from the grid as text; "12" becomes 12 for the INTEGER
                    // column.
                    ps.setInt(1, Integer.parseInt(chave[0]));
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
                getTransacao().commit();
                atualizarGrid();
            } catch (SQLException ex) {
                try {
                    // Rolling back keeps the transaction usable after a failed delete, such as one
                    // refused because other rows reference the package, as the message warns.
                    getTransacao().rollback();
                } catch (SQLException ex1) {
                    ex1.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", ex);
            }
        }
        // Always returns false. After a successful commit the grid has already been refreshed here
        // by atualizarGrid.
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
