/*
 * Lists the rows of DIVIDA_MOTIVO_CANCELAMENTO (code and description) on a ModeloAbstratoBusca
 * screen, which takes its grid SQL, filter and sort fields, and key from the getters here. F3 and
 * F4 replace the grid with a MotivoCancelamentoCad form for inserting or editing. When the form's
 * callback fires, the form is removed and the grid is shown and reloaded. Deleting asks for
 * confirmation and commits on the base transaction. Closing the screen runs the callback the
 * caller passed in.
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

public class MotivoCancelamento extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;

    /**
     * When the panel gains focus, focus is handed on to the search field.
     * setExibirItensParcialmente is set before the first preencherGrid call in this constructor.
     */
    public MotivoCancelamento(Acesso acesso, Callback callback)
    {
        super(acesso, "Motivo de Cancelamento");
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                txtBuscar.requestFocus();
            }
        });
        this.callback = callback;
        this.acesso = acesso;
        setExibirItensParcialmente(true);

        preencherGrid();
    }

    protected void eventoF3()
    {
        inserir();
    }

    protected void eventoF4()
    {
        alterar();
    }

    @Override
    protected void eventoF5()
    {
        super.eventoF5();
    }

    /**
     * F6 closes through fechar when the exit label is visible; otherwise it disposes the enclosing
     * window. That branch casts the top-level ancestor to JFrame, so it requires the screen to be
     * hosted in a JFrame.
     */
    protected void eventoF6()
    {
        if (lblSair.isVisible())
        {
            fechar();
        }
        else
        {
            ((JFrame) super.getTopLevelAncestor()).dispose();
        }
    }

    protected String condicoesSqlGrid()
    {
        return null;
    }

    protected void inserir()
    {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar()
    {
        String[] chave = getChaveSelecao();
        if (chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
            return;
        }

        cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
    }

    /**
     * For insertion, the key is forced to null, so the form opens empty even if a key was passed
     * in. The grid is hidden and the form is added to this same panel. The callback reverses this
     * and, after reloading, puts focus on the table when a row is selected, otherwise on the
     * search field.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }

        final MotivoCancelamentoCad cad = new MotivoCancelamentoCad(acesso, chave);
        cad.setCallback(new Callback()
        {
            @Override
            public void acao()
            {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Focus goes to the table when a row is selected, otherwise to the search field.
                if (tblListagem.getSelectedRow() != -1)
                {
                    tblListagem.requestFocus();
                }
                else
                {
                    txtBuscar.requestFocus();
                }
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela()
    {
        return "DIVIDA_MOTIVO_CANCELAMENTO";
    }

    protected String[] getGridColunas()
    {
        return new String[]
        {
            "Cód.", "Descrição"
        };
    }

    protected String getGridSql()
    {
        return "SELECT ID_MOTIVO_CANCELAMENTO, DESCRICAO FROM DIVIDA_MOTIVO_CANCELAMENTO";
    }

    protected int[] getGridColunasTamanho()
    {
        return new int[]
        {
            20, 100
        };
    }

    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    /**
     * Names, fields and types are matched by index, so these three arrays must stay aligned:
     * ID_MOTIVO_CANCELAMENTO is filtered as INTEGER and DESCRICAO as VARCHAR. Sorting reuses the
     * same names and fields.
     */
    protected String[] getFiltrarCampos()
    {
        return new String[]
        {
            "ID_MOTIVO_CANCELAMENTO", "DESCRICAO"
        };
    }

    protected int[] getFiltrarTipo()
    {
        return new int[]
        {
            Types.INTEGER, Types.VARCHAR
        };
    }

    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos()
    {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria()
    {
        return new String[]
        {
            "ID_MOTIVO_CANCELAMENTO"
        };
    }

    /**
     * After confirmation, deletes the row whose key is chave[0], commits, and refreshes the grid.
     * PSQLException is a subclass of SQLException, so it has to be caught first. It rolls back and
     * shows the related-records message, while any other SQLException is only printed. The
     * statement is closed in finally. Every path returns false.
     */
    protected boolean remover(String[] chave)
    {
        super.getPosicaoSelecao();

        if (Util.confirmado("Deseja apagar o motivo de cancelamento selecionado?"))
        {
            String sql = "DELETE FROM DIVIDA_MOTIVO_CANCELAMENTO "
                + "WHERE ID_MOTIVO_CANCELAMENTO = " + chave[0];
            Statement stmt = null;
            try
            {
                stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);

                getTransacao().commit();
                atualizarGrid();
            }
            catch (PSQLException e)
            {
                try
                {
                    getTransacao().rollback();
                }
                catch (SQLException ex)
                {
                    ex.printStackTrace();
                }
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs the callback given to the constructor when the screen closes. A null callback is
     * allowed and simply skipped.
     */
    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
