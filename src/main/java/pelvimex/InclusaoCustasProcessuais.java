/*
 * Lists the court costs charged to debts, one row of DIVIDA_CUSTAS_INCLUSAO each, joined to the
 * debt, its debtor and the cost's name, through the ModeloAbstratoBusca search base, which builds
 * the grid from the table, columns, filter fields, types and key returned by the overrides.
 * Inserting and editing hide the grid and place an InclusaoCustasProcessuaisCad form in this
 * panel; the form's callback removes it, shows the grid again, refills it and puts focus back.
 * Deleting runs on the list's own transaction, commits and refreshes, and rolls back on failure.
 * Closing the list runs the callback given to the constructor.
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

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

/**
 * Search grid over DIVIDA_CUSTAS_INCLUSAO, the court costs (DIVIDA_CUSTASPROC) charged to debts.
 * F3 inserts, F4 edits, F5 deletes and F6 closes. Editing happens in an
 * InclusaoCustasProcessuaisCad panel placed in this panel while the grid is hidden.
 */
public class InclusaoCustasProcessuais extends ModeloAbstratoBusca
{
    /**
     * Run by aoFechar when the list closes; may be null, in which case nothing is notified.
     */
    private Callback callback;
    private Acesso acesso;

    public InclusaoCustasProcessuais(Acesso acesso, Callback callback)
    {
        super(acesso, "Inclusão de Custas Processuais");
        // Focus that reaches the panel itself is passed on to the search field, so typing starts a
        // search at once.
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

        // The grid is filled once here; after each form closes, the form's callback fills it
        // again.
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

    protected void eventoF6()
    {
        // With lblSair visible the panel closes through fechar; otherwise the whole top-level
        // window is disposed, which requires that window to be a JFrame, or the cast throws
        // ClassCastException.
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
        // Null when no row is selected; the array holds the values of the key columns from
        // getChavePrimaria, here only ID_INCLUSAO.
        String[] chave = getChaveSelecao();
        if (chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
            return;
        }

        cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            // Insertion always opens an empty form, whatever key the caller passed.
            chave = null;
        }

        final InclusaoCustasProcessuaisCad cad = new InclusaoCustasProcessuaisCad(acesso, chave);
        // The form calls this from its fechar, after saving and closing or after cancelling.
        cad.setCallback(new Callback()
        {
            @Override
            public void acao()
            {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Focus goes back to the grid when the refill left a row selected, otherwise to
                // the search field.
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

        // The grid is hidden before the form is added so only the form shows in the panel.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela()
    {
        return "DIVIDA_CUSTAS_INCLUSAO";
    }

    protected String[] getGridColunas()
    {
        return new String[]
        {
            "Cód.", "Data", "Cód. Dívida", "Inscrição", "Devedor", "Custas", "Valor"
        };
    }

    protected String getGridSql()
    {
        return "SELECT CI.ID_INCLUSAO, CI.DATA, CI.ID_DIVIDA, D.INSCRICAO, P.NOME, C.NOME AS CUSTAS, CI.VALOR "
            + "FROM DIVIDA_CUSTAS_INCLUSAO CI "
            + "LEFT JOIN DIVIDA D ON D.ID_DIVIDA = CI.ID_DIVIDA "
            + "LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
            + "LEFT JOIN DIVIDA_CUSTASPROC C ON C.ID_CUSTAS = CI.ID_CUSTAS";
    }

    /**
     * Widths pair by position with the seven headers of getGridColunas.
     */
    protected int[] getGridColunasTamanho()
    {
        return new int[]
        {
            20, 30, 30, 40, 100, 80, 30
        };
    }

    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        // Seven fields in the same order as the column headers, so filter and sort name i applies
        // to field i.
        return new String[]
        {
            "CI.ID_INCLUSAO", "CI.DATA", "CI.ID_DIVIDA", "D.INSCRICAO", "P.NOME", "C.NOME", "CI.VALOR"
        };
    }

    protected int[] getFiltrarTipo()
    {
        // SQL types by position, matching the seven filter fields, so the search base can type the
        // typed value, e.g. a date for CI.DATA.
        return new int[]
        {
            Types.INTEGER, Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
            Types.NUMERIC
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
            "ID_INCLUSAO"
        };
    }

    /**
     * The delete is committed at once and the grid is refreshed here. A failed delete is rolled
     * back, so the list's transaction stays usable.
     */
    protected boolean remover(String[] chave)
    {
        super.getPosicaoSelecao();

        if (Util.confirmado("Deseja apagar a custa processual selecionada?"))
        {
            try
            {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM DIVIDA_CUSTAS_INCLUSAO WHERE ID_INCLUSAO = ?");
                try
                {
                    // The single key value is the ID_INCLUSAO text of the selected row, parsed as
                    // an integer.
                    ps.setInt(1, Integer.parseInt(chave[0]));
                    ps.executeUpdate();
                }
                finally
                {
                    ps.close();
                }

                // Committed at once, so the delete stands even if nothing else is saved, then the
                // grid is reloaded.
                getTransacao().commit();
                atualizarGrid();
            }
            catch (PSQLException e)
            {
                // PSQLException is a subclass of SQLException, so it must be caught first; its
                // message points the user to rows that still depend on this one.
                desfazer();
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            }
            catch (SQLException ex)
            {
                desfazer();
                ex.printStackTrace();
            }
        }

        // Returns false on every path; a successful delete has already refreshed the grid above.
        return false;
    }

    private void desfazer()
    {
        try
        {
            // A failed rollback is only printed, and the method returns normally.
            getTransacao().rollback();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    protected void aoFechar()
    {
        // Runs only when a callback was given to the constructor.
        if (callback != null)
        {
            callback.acao();
        }
    }
}
