/*
 * Lists the processual cost records of DIVIDA_CUSTASPROC in a searchable grid, and opens a
 * CustasProcCad form in the grid's place to insert or edit one. The base search model drives the
 * grid through the getters below: getGridSql supplies the rows, the filter and order getters limit
 * searching and sorting to NOME, and getChavePrimaria names ID_CUSTAS as the key. F3 and F4 go to
 * inserir and alterar, and both of these reach cadastro. The form's callback removes the form and
 * refreshes the grid when it closes. Deletion runs its own DELETE on the base transaction.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class CustasProc extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when this listing closes, so the opener can react. It may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public CustasProc(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "DIVIDA_CUSTASPROC");
        // Focus given to the panel itself is passed on to the search box, so typing starts a
        // search at once.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.callback = callback;
        this.acesso = acesso;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        // Partial display is switched on before the first preencherGrid, so the initial fill
        // already uses it.
        super.setExibirItensParcialmente(true);
        super.preencherGrid();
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
        // When the base model's exit label is visible, the listing closes through fechar, which
        // leads to aoFechar and the callback. Otherwise the enclosing window is disposed directly,
        // and the cast requires that window to be a JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) this.getTopLevelAncestor()).dispose();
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
        // With no key returned, only a message is shown and no form opens.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            this.cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * For insercao the key is forced to null, so the form starts in insert mode whatever the
     * caller passed. The callback is run by the form's fechar. It removes the form, shows and
     * refills the grid, and then gives focus to the table if a row is selected, or to the search
     * box otherwise.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final CustasProcCad cad = new CustasProcCad(acesso, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() != -1) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so the form takes over the panel.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "DIVIDA_CUSTASPROC";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Nome", "Valor"};
    }

    @Override
    protected String getGridSql() {
        // ID_CUSTAS is fetched as a third column with no header in getGridColunas;
        // getChavePrimaria names it as the record key.
        return "SELECT NOME, VALOR, ID_CUSTAS FROM DIVIDA_CUSTASPROC";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{400, 100};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"NOME"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter lists, so it offers the same choices as filtering.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_CUSTAS"};
    }

    /**
     * The selected row is read by position to build the confirmation text, and nothing runs if the
     * user declines. On confirmation the row is deleted by key, the change is committed and the
     * grid refreshed. A PostgreSQL error that names fk_custasproc_id_custas shows a specific
     * message. Every PSQLException rolls back, while other SQLExceptions are only printed. The
     * method returns false on every path.
     */
    @Override
    protected boolean remover(String[] chave) {
        /**
         * codigo para remover o registro
         */
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        if (Util.confirmado("Deseja apagar a custa processual:  " + linha.getCell(0).getData() + " - " + linha.getCell(3).getData())) {
            // chave[0] holds the ID_CUSTAS value, because that is the only column getChavePrimaria
            // declares.
            String sql = "DELETE FROM DIVIDA_CUSTASPROC WHERE ID_CUSTAS = " + chave[0];
            try {
                //EXECUTE
                Statement stmt = getTransacao().createStatement();
                try {
                    stmt.executeUpdate(sql);
                } finally {
                    // Closing in finally releases the statement even when executeUpdate throws,
                    // before the catch clauses handle the error.
                    stmt.close();
                }
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                e.printStackTrace();
                if (e.getMessage().contains("fk_custasproc_id_custas")) {
                    Util.mensagemErro("A custa processual está relacionado com VERIFICAR, não pode ser apagado!");
                }
                // The rollback ends the failed transaction, since PostgreSQL refuses further
                // statements in a transaction after an error.
                try {
                    getTransacao().rollback();
                } catch (Exception e1) {
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void aoFechar() {
        // aoFechar runs the callback only when the opener supplied one.
        if (callback != null) {
            callback.acao();
        }
    }
}
