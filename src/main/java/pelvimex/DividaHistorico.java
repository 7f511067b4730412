/*
 * Lists DIVIDA_HISTORICO rows joined with their debt, debtor and occurrence. Inserts and edits go
 * to a DividaHistoricoCad shown in place of the grid. The getters give the grid query and nine
 * titled columns with their widths, plus the matching filter fields and types. cadastro hides the
 * grid and adds the form, and the form's callback removes it and shows and refills the grid.
 * remover deletes one row and commits in the list's transaction, rolling back through desfazer on
 * failure. Closing runs the caller's callback through aoFechar.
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
 * Search grid over DIVIDA_HISTORICO (the occurrences recorded against debts, such as clearing
 * their protocol link). F3 opens an empty DividaHistoricoCad, F4 opens the selected row in it,
 * F5 deletes the row and F6 closes. The form is placed in this panel while the grid is hidden.
 */
public class DividaHistorico extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;

    public DividaHistorico(Acesso acesso, Callback callback)
    {
        super(acesso, "Divida Historico");
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                // Focus reaching the panel moves to the search box, so typing starts a search.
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

    protected void eventoF6()
    {
        // When the exit label is shown, the screen closes inside its host. Otherwise the screen is
        // taken to be the content of its own JFrame, which is disposed; the top-level ancestor
        // must then be a JFrame or the cast fails.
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

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        // An insert always starts with a null key, so the form opens empty.
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }

        final DividaHistoricoCad cad = new DividaHistoricoCad(acesso, chave);
        cad.setCallback(new Callback()
        {
            @Override
            public void acao()
            {
                // Runs when the form closes: the form is removed and the grid shown and refilled.
                // Focus goes to the table when a row is selected, otherwise to the search box.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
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
        return "DIVIDA_HISTORICO";
    }

    protected String[] getGridColunas()
    {
        return new String[]
        {
            "Cód. Dívida", "Inscrição", "Devedor", "Data", "Ocorrência", "Descrição", "Nº Protocolo",
            "Exercício", "Vl. Total"
        };
    }

    /**
     * The LEFT JOINs keep history rows whose debt, person or occurrence is missing; those columns
     * then come back null.
     */
    protected String getGridSql()
    {
        // ID_OCORRENCIA goes last and has no title: it is read only as part of the key.
        return "SELECT DH.ID_DIVIDA, D.INSCRICAO, P.NOME, DH.DATA, O.OCORRENCIA, DH.DESCRICAO, "
            + "DH.EXECUCAO_PROTOCOLO, DH.ID_EXERCICIO, DH.VL_TOTAL, DH.ID_OCORRENCIA "
            + "FROM DIVIDA_HISTORICO DH "
            + "LEFT JOIN DIVIDA D ON D.ID_DIVIDA = DH.ID_DIVIDA "
            + "LEFT JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
            + "LEFT JOIN DIVIDA_OCORRENCIA O ON O.ID_OCORRENCIA = DH.ID_OCORRENCIA";
    }

    /**
     * One width for each titled column, nine in all; the trailing ID_OCORRENCIA gets none.
     */
    protected int[] getGridColunasTamanho()
    {
        return new int[]
        {
            20, 40, 100, 30, 60, 100, 40, 20, 30
        };
    }

    protected String[] getFiltrarNomes()
    {
        // Filtering offers every titled column, so the field and type arrays below must keep the
        // same nine entries in the same order.
        return getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        return new String[]
        {
            "DH.ID_DIVIDA", "D.INSCRICAO", "P.NOME", "DH.DATA", "O.OCORRENCIA", "DH.DESCRICAO",
            "DH.EXECUCAO_PROTOCOLO", "DH.ID_EXERCICIO", "DH.VL_TOTAL"
        };
    }

    protected int[] getFiltrarTipo()
    {
        // Each type tells the filter how to read the typed text. DATA is read as a date and
        // VL_TOTAL as numeric, the debt code and the exercise as integers, and the rest as text.
        return new int[]
        {
            Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.VARCHAR, Types.VARCHAR,
            Types.VARCHAR, Types.INTEGER, Types.NUMERIC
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
        // The order matters: remover reads chave[0], chave[1] and chave[2] in exactly this order.
        return new String[]
        {
            "ID_DIVIDA", "DATA", "ID_OCORRENCIA"
        };
    }

    /**
     * The key is (ID_DIVIDA, DATA, ID_OCORRENCIA), DATA as yyyy-mm-dd. Only the history row is
     * deleted: a protocol link cleared when it was recorded stays cleared. The delete is committed
     * at once; a failed one is rolled back, so the list's transaction stays usable.
     */
    protected boolean remover(String[] chave)
    {
        super.getPosicaoSelecao();

        if (Util.confirmado("Deseja apagar o histórico selecionado?"))
        {
            try
            {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM DIVIDA_HISTORICO "
                    + "WHERE ID_DIVIDA = ? AND DATA = ? AND ID_OCORRENCIA = ?");
                try
                {
                    // The parameters follow the key order. Both ids are parsed as integers, and
                    // DATA goes through java.sql.Date.valueOf.
                    ps.setInt(1, Integer.parseInt(chave[0]));
                    ps.setDate(2, java.sql.Date.valueOf(chave[1]));
                    ps.setInt(3, Integer.parseInt(chave[2]));
                    ps.executeUpdate();
                }
                finally
                {
                    ps.close();
                }

                getTransacao().commit();
                atualizarGrid();
            }
            catch (PSQLException e)
            {
                // PSQLException extends SQLException, so it has to be caught first. Errors raised
                // by the PostgreSQL driver get a message to the user, while other SQL errors are
                // only printed.
                desfazer();
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            }
            catch (SQLException ex)
            {
                desfazer();
                ex.printStackTrace();
            }
        }

        // Always returns false. After a successful delete the grid has already been refreshed
        // here.
        return false;
    }

    /**
     * Shared by both catch blocks; a rollback that itself fails is only printed.
     */
    private void desfazer()
    {
        try
        {
            getTransacao().rollback();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the caller react when the screen closes; without a callback nothing happens.
     */
    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
