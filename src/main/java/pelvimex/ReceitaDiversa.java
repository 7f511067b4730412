/*
 * Lists the RECEITA_DIVERSA rows of one system and exercise in the base search grid, and sends F3,
 * F4 and F5 to insert, edit and delete. Insert and edit hide the grid and put a ReceitaDiversaCad
 * form in this panel. That form's callback removes it, shows the grid again and refills it.
 * Deletion runs its own DELETE on the list's transaction: it commits on success and rolls back on
 * failure. When the list closes, aoFechar runs the callback given to the constructor; abrir passes
 * none and hosts the list in a window of its own.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

/**
 * Search grid over RECEITA_DIVERSA: the miscellaneous revenue types of one system and exercise.
 * F3 inserts, F4 edits, F5 deletes and F6 closes. Editing happens in a ReceitaDiversaCad panel
 * placed in this panel while the grid is hidden.
 */
public class ReceitaDiversa extends ModeloAbstratoBusca
{
    /**
     * Run by aoFechar; it is null when the list is opened through abrir.
     */
    private Callback callback;
    private Acesso acesso;
    private String sistema;
    private Integer id_exercicio;
    private String usuario;

    public ReceitaDiversa(Acesso acesso, Callback callback, String sistema, Integer id_exercicio, String usuario)
    {
        super(acesso, "Receitas Diversas");
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                txtBuscar.requestFocus();
            }
        });
        // condicoesSqlGrid reads sistema and id_exercicio, so these are set before preencherGrid
        // below fills the grid.
        this.callback = callback;
        this.acesso = acesso;
        this.sistema = sistema;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        setExibirItensParcialmente(true);

        preencherGrid();
    }

    /**
     * Opens the list in a window of its own (the body of the main window is not used): the exit
     * link is hidden, so F6 closes the window, and closing the window closes the list.
     */
    public static void abrir(Acesso acesso, String sistema, Integer id_exercicio, String usuario)
    {
        final ReceitaDiversa lista = new ReceitaDiversa(acesso, null, sistema, id_exercicio, usuario);
        // Hiding lblSair also serves as the flag eventoF6 reads to tell this windowed case from
        // the embedded one.
        lista.lblSair.setVisible(false);
        JFrame janela = new JFrame("Receitas Diversas");
        // With DISPOSE_ON_CLOSE, windowClosed fires both when the user closes the window and when
        // eventoF6 disposes it, so either route ends in fechar.
        janela.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        janela.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                lista.fechar();
            }
        });
        janela.getContentPane().add(lista);
        janela.setSize(800, 550);
        janela.setLocationRelativeTo(null);
        janela.setVisible(true);
        lista.requestFocus();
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
        // lblSair is visible only when the list was built by the constructor directly, because
        // abrir hides it.
        if (lblSair.isVisible())
        {
            fechar();
        }
        else
        {
            ((JFrame) super.getTopLevelAncestor()).dispose();
        }
    }

    /**
     * Only the rows of this system and exercise.
     */
    protected String condicoesSqlGrid()
    {
        return "SISTEMA = " + Util.quotarStr(sistema) + " AND ID_EXERCICIO = " + Util.parseSqlInt(id_exercicio);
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
        // Inserting ignores any key, so the form opens empty even when a row is selected.
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }

        final ReceitaDiversaCad cad = new ReceitaDiversaCad(acesso, chave, sistema, id_exercicio, usuario);
        cad.setCallback(new Callback()
        {
            @Override
            public void acao()
            {
                // Runs when the form's fechar runs, after Salvar & Fechar or Cancelar. The form is
                // taken out, the grid comes back and is refilled so a saved row appears, and focus
                // goes to the table if a row is selected, else to the search field.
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

        // The grid is hidden before the form is added, so the form takes the panel's place until
        // the callback brings the grid back.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela()
    {
        return "RECEITA_DIVERSA";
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
        return "SELECT ID_RECEITA, DESCRICAO FROM RECEITA_DIVERSA";
    }

    protected int[] getGridColunasTamanho()
    {
        // Widths pair by index with getGridColunas: 20 for Cód. and 200 for Descrição.
        return new int[]
        {
            20, 200
        };
    }

    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos()
    {
        // Same order as getGridColunas, so filter names, fields and the types from getFiltrarTipo
        // line up by index: INTEGER for ID_RECEITA, VARCHAR for DESCRICAO.
        return new String[]
        {
            "ID_RECEITA", "DESCRICAO"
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
            "ID_RECEITA"
        };
    }

    /**
     * The delete is committed at once and the grid is refreshed here. A failed delete is rolled
     * back, so the list's transaction stays usable.
     */
    protected boolean remover(String[] chave)
    {
        super.getPosicaoSelecao();

        if (Util.confirmado("Deseja apagar a receita selecionada?"))
        {
            try
            {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM RECEITA_DIVERSA WHERE ID_RECEITA = ?");
                try
                {
                    // chave[0] holds ID_RECEITA, the only column of getChavePrimaria, and is bound
                    // as an int.
                    ps.setInt(1, Integer.parseInt(chave[0]));
                    ps.executeUpdate();
                }
                finally
                {
                    ps.close();
                }

                // The commit comes before atualizarGrid, so the refreshed grid no longer shows the
                // deleted row.
                getTransacao().commit();
                atualizarGrid();
            }
            catch (PSQLException e)
            {
                desfazer();
                Util.erro("Falha ao remover registro. Verifique se há registros relacionados.", e);
            }
            catch (SQLException ex)
            {
                desfazer();
                ex.printStackTrace();
            }
        }

        return false;
    }

    private void desfazer()
    {
        try
        {
            // A failed rollback is only printed, so the error message that follows in remover is
            // still shown.
            getTransacao().rollback();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
