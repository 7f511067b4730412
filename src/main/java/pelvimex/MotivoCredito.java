/*
 * A search screen that lists DIVIDA_MOTIVO_CREDITO_DEBITO rows through the inherited grid,
 * supplying the table, columns, filter and sort fields, widths and key. Insert and edit open a
 * MotivoCreditoCad form inside this panel with the grid hidden; that form's callback removes it,
 * shows the grid again and reloads it. Rows with ids 1, 2 and 3 are blocked from editing and
 * deletion. Deletion runs its own DELETE in the screen's transaction, and closing the screen fires
 * the callback given to the constructor.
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

public class MotivoCredito extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;

    
    public MotivoCredito(Acesso acesso, Callback callback)
    {
        super(acesso, "Motivo de Créditos");
// Sends focus to the search box whenever the panel gains focus.
addFocusListener(new FocusAdapter()
        {

            @Override
            public void focusGained(FocusEvent e)
            {
               txtBuscar.requestFocus();
            }
        });        this.callback = callback;
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        // The grid is loaded during construction, after partial display is enabled.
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
     * Closes through fechar when the exit label is shown; otherwise it disposes the enclosing
     * window, which then has to be a JFrame for the cast to succeed.
     */
    protected void eventoF6()
    {
        if (super.lblSair.isVisible())
        {
            fechar();
        }
        else
        {
            ((JFrame) getTopLevelAncestor()).dispose();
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
        }
        else
        {
            // The key is compared as text, so "2" is blocked while a key such as "02" would not
            // match these checks.
            if (chave[0].equals("1") || chave[0].equals("2") || chave[0].equals("3"))
            {
                Util.mensagemInformacao("Não é possível alterar o ítem selecionado. Uso interno!!!");
            }
            else
            {
                cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
            }
        }

    }

    /**
     * An insertion always discards any key passed in, so the form opens blank; an alteration
     * passes the selected key on.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }
        // Declared final so the anonymous callback can remove this exact form from the panel.
        final MotivoCreditoCad cad = new MotivoCreditoCad(acesso, chave);
        cad.setCallback(new Callback()
                {

                    @Override
                        public void acao()
                    {
                        remove(cad);
                        exibirGrid(true);
                        preencherGrid();
                        // Focus goes to the table when a row is selected, otherwise to the search
                        // field.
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
        // The grid is hidden before the form is added, so the two are never shown together.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();

    }

    protected String getTabela()
    {
        return "DIVIDA_MOTIVO_CREDITO_DEBITO";
    }

    protected String[] getGridColunas()
    {
        return new String[]{"Cód.", "Descrição"};
    }

    protected String getGridSql()
    {
        return "SELECT ID_MOTIVO_CREDITO_DEBITO, DESCRICAO FROM DIVIDA_MOTIVO_CREDITO_DEBITO ";
    }

    protected int[] getGridColunasTamanho()
    {
        return new int[]
                {
                    20, 100
                };
    }

    /**
     * Filter and sort reuse the grid labels, so the arrays line up by index: "Cód." with
     * ID_MOTIVO_CREDITO_DEBITO and INTEGER, "Descrição" with DESCRICAO and VARCHAR.
     */
    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        String[] retornar = new String[]
        {
            "ID_MOTIVO_CREDITO_DEBITO",
            "DESCRICAO",

        };
        return retornar;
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
            "ID_MOTIVO_CREDITO_DEBITO"
        };
    }

    /**
     * Returns false on every path; after a successful delete the grid is refreshed here through
     * atualizarGrid instead.
     */
    protected boolean remover(String[] chave)
    {
        super.getPosicaoSelecao();
        if (chave[0].equals("1") || chave[0].equals("2") || chave[0].equals("3"))
        {
            Util.mensagemInformacao("Não é possível excluir ítem selecionado. Uso interno!!!");
        }
        else
        {
            if (Util.confirmado("Deseja apagar o motivo de credito selecionado?"))
            {
                String sql = "DELETE FROM DIVIDA_MOTIVO_CREDITO_DEBITO WHERE ID_MOTIVO_CREDITO_DEBITO = " + chave[0];
                try
                {
                    Statement stmt = getTransacao().createStatement();
                    // The finally block closes the statement even when executeUpdate throws, and
                    // the commit runs only after a successful update.
                    try
                    {
                        stmt.executeUpdate(sql);
                    }
                    finally
                    {
                        stmt.close();
                    }
                    getTransacao().commit();
                    atualizarGrid();
                }
                catch (PSQLException e)
                {
                    desfazerTransacao();
                    Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
                }
                catch (SQLException ex)
                {
                    desfazerTransacao();
                    Util.erro("Falha ao remover registro.", ex);
                }
            }
        }
        return false;
    }

    /**
     * A failed rollback is only printed, so the caller's error message is still shown.
     */
    private void desfazerTransacao()
    {
        try
        {
            getTransacao().rollback();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fires the callback passed to the constructor, if any, when the screen closes.
     */
    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
