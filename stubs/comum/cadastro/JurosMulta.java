/*
 * Stand-in for the maker's comum library: list screen of the fine and interest
 * rates by days late (JUROS_MULTA) of the exercise, with JurosMultaCad as its insert/edit
 * form.
 */
package comum.cadastro;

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
 * Grid over the JUROS_MULTA bands of the exercise; a band is keyed by exercise, division and
 * first day. F3 inserts, F4 edits, F5 deletes and F6 closes.
 */
public class JurosMulta extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    private int idExercicio;
    private String aplicativo;

    public JurosMulta(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador,
        int idExercicio, String aplicativo)
    {
        super(acesso, "Juros e Multa");
        // Focus given to the screen is passed to the search field.
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                txtBuscar.requestFocus();
            }
        });
        this.acesso = acesso;
        this.callback = callback;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.idExercicio = idExercicio;
        this.aplicativo = aplicativo;

        preencherGrid();
    }

    @Override
    protected void eventoF6()
    {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid()
    {
        return " ID_EXERCICIO = " + idExercicio;
    }

    @Override
    protected void inserir()
    {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar()
    {
        String[] chave = getChaveSelecao();
        if (chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
        }
        else
        {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave)
    {
        if (operacao == ModeloCadastro.TipoOperacao.insercao)
        {
            chave = null;
        }

        // The side menu is hidden while the form is open; the callback shows it again.
        pnlMenuPrincipal.setVisible(false);
        final JurosMultaCad cad = new JurosMultaCad(acesso, chave, idExercicio);
        cad.setCallback(new Callback()
        {
            public void acao()
            {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() != -1 && tblListagem.getRowCount() != 0)
                {
                    tblListagem.requestFocus();
                }
                else
                {
                    txtBuscar.requestFocus();
                }
                pnlMenuPrincipal.setVisible(true);
            }
        });

        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela()
    {
        return "JUROS_MULTA";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[]
        {
            "Exercício", "Divisão", "Dia Inicial", "Dia Final", "Multa %", "Juros %"
        };
    }

    @Override
    protected String getGridSql()
    {
        return "SELECT ID_EXERCICIO, ID_DIVISAO, INICIAL, FINAL, MULTA, JUROS FROM JUROS_MULTA";
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[]
        {
            20, 20, 25, 25, 25, 25
        };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        return new String[]
        {
            "Divisão", "Dia Inicial", "Dia Final"
        };
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
        {
            "ID_DIVISAO", "INICIAL", "FINAL"
        };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[]
        {
            Types.INTEGER, Types.INTEGER, Types.INTEGER
        };
    }

    @Override
    protected String[] getOrdenarNomes()
    {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos()
    {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria()
    {
        return new String[]
        {
            "ID_EXERCICIO", "ID_DIVISAO", "INICIAL"
        };
    }

    /**
     * Deletes the selected row after confirmation, commits and refreshes the grid.
     */
    @Override
    protected boolean remover(String[] chave)
    {
        if (chave == null)
        {
            Util.mensagemInformacao("Selecione um item!");
            return false;
        }
        if (Util.confirmado("Deseja apagar a faixa de juros e multa selecionada?"))
        {
            try
            {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM JUROS_MULTA "
                    + "WHERE ID_EXERCICIO = ? AND ID_DIVISAO = ? AND INICIAL = ?");
                ps.setInt(1, Integer.parseInt(chave[0]));
                ps.setInt(2, Integer.parseInt(chave[1]));
                ps.setInt(3, Integer.parseInt(chave[2]));
                ps.executeUpdate();
                ps.close();
                getTransacao().commit();
                atualizarGrid();
            }
            catch (SQLException e)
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
        }
        return false;
    }

    @Override
    protected void aoFechar()
    {
        if (callback != null)
        {
            callback.acao();
        }
    }
}
