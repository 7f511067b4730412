/*
 * Lists the boleto types stored in DIVIDA_TIPO_BOLETO in the ModeloAbstratoBusca search grid, and
 * swaps in a TipoBoletoCad form to insert or edit a row. The base class drives the grid through
 * the getter overrides: the SQL, the column titles and widths, and the filter and sort fields,
 * whose lists reuse one another so their indexes line up. F3 and F4 open the form. Its callback
 * removes the form, shows the grid again and reloads it. Deleting runs a DELETE on the screen's
 * transaction and commits it, or rolls it back when PostgreSQL rejects it.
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

public class TipoBoleto extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public TipoBoleto(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {

        super(acesso, "Tipo Boleto");
        // Whenever the panel itself gains focus, it passes focus to the search field so typing
        // goes straight into the filter.
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.callback = callback;
        this.acesso = acesso;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;

        setExibirItensParcialmente(true);

        // Fills the grid as soon as the screen is built, so the list is populated when it first
        // appears.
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
    protected void eventoF5() {
        super.eventoF5();
    }

    @Override
    protected void eventoF6() {
        // When the exit label is shown, the screen closes through fechar. Otherwise the top-level
        // window holding this panel is disposed, and the cast assumes that window is a JFrame.
        if (lblSair.isVisible()) {
            fechar();
        } else {
            JFrame j = (JFrame) getTopLevelAncestor();
            j.dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // Returns null, so this screen adds no conditions of its own to the query from getGridSql.
        return null;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        // getChaveSelecao is null when no row is selected. In that case the user gets a message
        // instead of the form.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Hides the grid and places a TipoBoletoCad inside this panel. A null key makes the form start
     * an insert, and a key makes it load that row for editing. The callback handed to the form
     * undoes the swap when the form closes, reloading the grid so saved changes show.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // An insert never passes a key on, even if one was given, because TipoBoletoCad treats
            // any non-null key as an edit.
            chave = null;
        }

        // Declared final so the anonymous callback below can refer to the form and remove it.
        final TipoBoletoCad cad = new TipoBoletoCad(acesso, chave);
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // getSelectedRow is -1 with no selection, so the table gets focus only when a row
                // is selected.
                if (tblListagem.getSelectedRow() != -1) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });

        // The grid is hidden before the form is added, so only the form is visible. Requesting
        // focus on the form lets its own focus listener move focus on to the name field.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }


    @Override
    protected String getTabela() {
        return "DIVIDA_TIPO_BOLETO";
    }

    @Override
    protected String[] getGridColunas() {
        // Three titles for the three columns selected by getGridSql, in the same order.
        return new String[]{"Código", "Nome", "Observação"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_TIPO_BOLETO, NOME, OBS FROM DIVIDA_TIPO_BOLETO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width per grid column, in the order of getGridColunas.
        return new int[]{70, 400, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Filtering offers the grid titles as labels, and they match getFiltrarCampos position by
        // position.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_TIPO_BOLETO", "NOME", "OBS"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // JDBC type codes, in the same order as getFiltrarCampos.
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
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
        // The single key column, so chave[0] in remover is the ID_TIPO_BOLETO value of the
        // selected row.
        return new String[]{"ID_TIPO_BOLETO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        getPosicaoSelecao();
        // Nothing is deleted unless the user confirms the prompt.
        if (Util.confirmado("Deseja apagar o tipo de boleto selecionado?")) {
            // The key value is placed straight into the statement. For example, a key of {"7"}
            // gives DELETE FROM DIVIDA_TIPO_BOLETO WHERE ID_TIPO_BOLETO = 7.
            String sql = "DELETE FROM DIVIDA_TIPO_BOLETO WHERE ID_TIPO_BOLETO = " + chave[0];
            Statement stmt = null;
            try {
                stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // The commit and the grid refresh happen only after executeUpdate returns without
                // an exception.
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                try {
                    getTransacao().rollback();
                } catch (SQLException r) {
                    r.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // Closes the statement again here to cover exceptions thrown before the close
                // inside the try block.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException c) {
                        c.printStackTrace();
                    }
                }
            }

        }

        return false;
    }

    @Override
    protected void aoFechar() {
        // Runs the caller's callback on close, when one was given.
        if (callback != null) {
            callback.acao();
        }
    }
}
