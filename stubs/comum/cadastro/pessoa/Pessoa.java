/*
 * Stand-in for the maker's comum library: list screen of the people and companies
 * (PESSOA), with PessoaCad as its insert/edit form.
 */
package comum.cadastro.pessoa;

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
 * Grid over PESSOA. F3 inserts, F4 edits, F5 deletes and F6 closes.
 */
public class Pessoa extends ModeloAbstratoBusca
{
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    private boolean usaCartaoCidadao;
    // Two settings of the maker's screen whose use this program does not show (it passes true
    // and false).
    private boolean opcao1;
    private boolean opcao2;
    private int idExercicio;

    public Pessoa(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador,
        boolean usaCartaoCidadao, boolean opcao1, boolean opcao2, int idExercicio)
    {
        super(acesso, "Pessoa");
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
        this.usaCartaoCidadao = usaCartaoCidadao;
        this.opcao1 = opcao1;
        this.opcao2 = opcao2;
        this.idExercicio = idExercicio;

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
        return null;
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
        final PessoaCad cad = new PessoaCad(acesso, chave);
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
        return "PESSOA";
    }

    @Override
    protected String[] getGridColunas()
    {
        return new String[]
        {
            "Cód.", "Nome", "CPF/CNPJ"
        };
    }

    @Override
    protected String getGridSql()
    {
        return "SELECT ID_PESSOA, NOME, CPF_CNPJ FROM PESSOA";
    }

    @Override
    protected int[] getGridColunasTamanho()
    {
        return new int[]
        {
            20, 100, 40
        };
    }

    @Override
    protected String[] getFiltrarNomes()
    {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos()
    {
        return new String[]
        {
            "ID_PESSOA", "NOME", "CPF_CNPJ"
        };
    }

    @Override
    protected int[] getFiltrarTipo()
    {
        return new int[]
        {
            Types.INTEGER, Types.VARCHAR, Types.VARCHAR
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
            "ID_PESSOA"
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
        if (Util.confirmado("Deseja apagar a pessoa selecionada?"))
        {
            try
            {
                PreparedStatement ps = getTransacao().prepareStatement("DELETE FROM PESSOA "
                    + "WHERE ID_PESSOA = ?");
                ps.setInt(1, Integer.parseInt(chave[0]));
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
