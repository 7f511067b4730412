/*
 * Lists debts in a searchable grid by giving the base framework the table name, a joined SELECT,
 * column titles, filter and sort fields and a WHERE fragment. Insert or edit swaps the grid for a
 * DividaCad form. The WHERE fragment follows whichever status radio button is selected in
 * DividaMnu, whose static buttons are read each time the grid query is built. Closing the screen
 * notifies the callback passed to the constructor.
 */
package pelvimex;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

public class Divida extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Divida(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Dívida");
        // Whenever the panel itself gains focus, focus is passed on to the search field.
        addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        // The side menu gets this instance so its reversal action can read the grid selection and
        // refill the grid.
        addSubmenu(new DividaMnu(acesso, this));
       
    }

    @Override
    protected void eventoF6() {
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        // Picks a WHERE fragment from the selected status button; with Todas none of the three
        // checks match, and the empty string leaves the list unfiltered. A row with QUITADO = 1
        // and CANCELADO_DIVIDA = 1 matches no fragment and is listed only under Todas.
        if (DividaMnu.rbDividasAberto.isSelected()) {
            return " CANCELADO_DIVIDA = 0 AND QUITADO = 0";
        } else if(DividaMnu.rbDividasCanceladas.isSelected()) {
            return " D.CANCELADO_DIVIDA = 1 AND QUITADO = 0" ;
        }
        else if(DividaMnu.rbDividasQuitadas.isSelected()) {
            return " D.QUITADO = 1 AND CANCELADO_DIVIDA = 0 ";
        }else
       return "";
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String chave[] = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String chave[]) {
        // An insertion always opens the form without a key, whatever array was passed in.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        // The main menu and the grid stay hidden while the form is shown, and the callback below
        // removes the form and restores both when it finishes.
        pnlMenuPrincipal.setVisible(false);
        final DividaCad cad = new DividaCad(acesso, chave);
        cad.setCallback(new Callback() {

            public void acao() {
                remove(cad);
                exibirGrid(true);
                // With no row selected or an empty grid, focus goes to the search field,
                // otherwise to the grid.
                if (tblListagem.getSelectedRow() == -1 || tblListagem.getRowCount() == 0) {
                    txtBuscar.requestFocus();
                } else {
                    tblListagem.requestFocus();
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
    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected String getTabela() {
        return "DIVIDA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Nº Dívida","Pessoa", "Inscrição","Rua", "Cadastro", "Tipo", "Exercício","Status"};
    }

    @Override
    protected String getGridSql() {
        // Each debt is joined to at most one address row, the first match on person, inscription
        // and type, so the debt is not repeated. The left joins keep debts that have no address,
        // with an empty street. The CASE gives Quitada or Cancelada only when exactly one flag is
        // set, otherwise Aberto.
        return "SELECT D.ID_DIVIDA" +
",P.NOME " +
",D.INSCRICAO" +
", L.NOME" +
", ID_CADASTRO" +
", DT.DESCRICAO" +
", D.ID_EXERCICIO" +
",CASE WHEN QUITADO = 1 AND CANCELADO_DIVIDA = 0" +
" THEN 'Quitada' WHEN QUITADO = 0 AND CANCELADO_DIVIDA = 1 " +
"THEN 'Cancelada' " +
"ELSE 'Aberto' END" +

             "\nFROM DIVIDA D" +
"\nleft join DIVIDA_ENDERECO DE on DE.ID_ENDERECO = (select DE_.ID_ENDERECO from DIVIDA_ENDERECO DE_ where DE_.ID_PESSOA = D.ID_PESSOA and DE_.INSCRICAO = D.INSCRICAO AND DE_.ID_DIVIDA_TIPO = D.ID_TIPO limit 1)" +
"\nLEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = DE.ID_LOGRADOURO AND DE.ID_CIDADE = L.ID_CIDADE" +
"\nINNER JOIN PESSOA P ON D.ID_PESSOA=P.ID_PESSOA" +
"\nINNER JOIN DIVIDA_TIPO DT ON D.ID_TIPO=DT.ID_TIPO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{20,100,20, 100, 20, 20, 10};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Takes the first seven column titles and drops Status, so the names line up by index with
        // the seven filter fields.
        return Arrays.copyOf(getGridColunas(), getFiltrarCampos().length);
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"D.ID_DIVIDA","P.NOME", "D.INSCRICAO","L.NOME", "ID_CADASTRO", "DT.DESCRICAO", "D.ID_EXERCICIO"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same labels and fields as filtering.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_DIVIDA"};
    }

    @Override
    protected void aoFechar() {
        // Notifies the owner only when a callback was supplied.
        if (callback != null) {
            callback.acao();
        }
    }
}
