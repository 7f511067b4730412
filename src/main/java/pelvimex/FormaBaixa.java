/*
 * Shows the FORMA_BAIXA table as a searchable grid on top of ModeloAbstratoBusca, which is fed the
 * table name, grid query, headers, widths, filter and sort fields and key column by the overrides
 * here. F3 and F4 swap the grid for a FormaBaixaCad editor, and the callback given to that editor
 * removes it, restores and refills the grid and puts focus back. Deleting asks for confirmation,
 * runs a DELETE on the shared transaction and commits, rolling back when PostgreSQL rejects it.
 * Closing the screen runs the callback passed to the constructor.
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

public class FormaBaixa extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when this screen closes; when null, closing does nothing extra.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public FormaBaixa(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Formas de Baixa");
        // Forwards any focus the screen receives to the search field, so the user can type a
        // filter at once.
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
        // Loads the rows during construction so the grid is filled the first time it is shown.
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
    protected void eventoF5(){    
        super.eventoF5();   
    }

    @Override
    protected void eventoF6() {
        // Otherwise the screen is hosted alone in a window, so that window is disposed; the cast
        // throws if the top-level ancestor is not a JFrame.
        if (super.lblSair.isVisible()) { //Se o botão sair estiver visivel
            this.fechar();
        } else {
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected void inserir() {
        this.cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so the user is asked to pick one instead of an
        // editor opening with nothing to load.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Builds the editor, wires its close callback, then hides the grid and shows the editor in the
     * same panel; the callback undoes these steps in reverse order.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // FormaBaixaCad picks insertion or alteration by whether the key it receives is null,
            // so the key is cleared for inserts.
            chave = null;
        }
        final FormaBaixaCad cad = new FormaBaixaCad(acesso, chave);
        // FormaBaixaCad.fechar runs this after Save & Close or Cancel, so the grid is refilled and
        // any saved changes appear.
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Focus goes to the table when a row is selected.
                if (tblListagem.getSelectedRow() != -1) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the editor is added so both never show at once.
        this.exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "FORMA_BAIXA";
    }

    //Nome das colunas que aparecer\u00e3o no grid
    @Override
    protected String[] getGridColunas() {
        // One header per column selected in getGridSql, in the same order.
        return new String[]{"Código", "Nome", "Observação"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_TIPO_BAIXA, NOME, OBS_BAIXA FROM FORMA_BAIXA";
    }

    //Tamanho da colunas que aparecer\u00e3o no grid
    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{70, 400, 100};
    }

    //Nome das colunas apresentados no ComboBox para contrui\u00e7\u00e3o do filtro
    @Override
    protected String[] getFiltrarNomes() {
        // Filter labels reuse the grid headers and pair with getFiltrarCampos by index, for
        // example "Nome" with NOME.
        return getGridColunas();
    }

    //Comando SQL referente a cada campo que ser\u00e3o apresentados no ComboBox para contrui\u00e7\u00e3o do filtro
    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_TIPO_BAIXA", "NOME", "OBS_BAIXA"};
    }

    ///Tipos de cada coluna (mesma ordem do comando SQL)
    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.INTEGER, Types.VARCHAR, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same labels and columns as filtering, so a change to the filter lists
        // also changes the sort options.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // Single key column; remover reads the selected key's first element as this column's
        // value.
        return new String[]{"ID_TIPO_BAIXA"};
    }

    //Função para remover registro do BD
    protected boolean remover(String[] chave) {
        super.getPosicaoSelecao();
        if (Util.confirmado("Deseja apagar o motivo de cancelamento selecionado?")) {
            // Only the first key element is used, matching the one-column key from
            // getChavePrimaria.
            String sql = "DELETE FROM FORMA_BAIXA WHERE ID_TIPO_BAIXA = " + chave[0];
            Statement stmt = null;
            try {
                stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // Commits before refreshing so the grid no longer shows the removed row.
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                try {
                    getTransacao().rollback();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                // Closing an already closed JDBC Statement has no effect, so this close after the
                // one in the try block does no harm.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void aoFechar() {
        // Lets the opener react when this screen closes.
        if (callback != null) {
            callback.acao();
        }
    }
}
