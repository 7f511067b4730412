/*
 * Lists DIVIDA_TRANSFERENCIA records in the ModeloAbstratoBusca grid, joining each transfer with
 * the previous and current debtor names, the debt's inscription and exercise, and its type
 * description. F3 and F4 open a TransferenciaCad form inside this panel, F6 closes the screen, F12
 * focuses the search field, and removal deletes the selected row after confirmation. The overrides
 * supply the base class with the table, grid SQL, titles, widths, filter and sort fields, and the
 * key column. While a form is open the grid and main menu are hidden, and the form's callback
 * restores both and reloads the grid.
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

public class Transferencia extends ModeloAbstratoBusca{
    private Callback callback;
    private Acesso acesso;

    /**
     * The submenu and the fields are set before preencherGrid, which runs the grid query during
     * construction so the list is filled when first shown.
     */
    public Transferencia(final Acesso acesso, Callback callback){
        super(acesso, "Transferências");

        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.callback = callback;
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        addSubmenu(new TransferenciaMnu(acesso, this));
        preencherGrid();

    }

    @Override
    protected String condicoesSqlGrid(){
        return null;
    }

    protected void eventoF3(){
        inserir();
    }

    protected void eventoF4(){
        alterar();
    }

    @Override
    protected void eventoF5(){
        super.eventoF5();
    }

    /**
     * If the base shows its exit label, the screen closes through fechar. Otherwise its top-level
     * window is cast to JFrame and disposed, and the cast throws if that ancestor is not a JFrame.
     */
    protected void eventoF6(){
        if(super.lblSair.isVisible()){
            fechar();
        }else{
            ((JFrame)this.getTopLevelAncestor()).dispose();
        }
    }

    protected void eventoF12(){
        super.txtBuscar.requestFocus();
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Insertion forces a null key, so TransferenciaCad starts a new record even if a key was
     * passed. The callback undoes the setup below in reverse: it removes the form, shows and
     * reloads the grid, chooses focus, and shows the menu again.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave){
        if (operacao == ModeloCadastro.TipoOperacao.insercao){
            chave = null;
        }
        super.pnlMenuPrincipal.setVisible(false);
        final TransferenciaCad cad = new TransferenciaCad(acesso, chave);
        cad.setCallback(new Callback() {
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // JTable returns -1 when no row is selected, and then focus goes to the search
                // field.
                if(tblListagem.getSelectedRow()!=-1){
                    tblListagem.requestFocus();
                }else{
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
    protected String getTabela(){
        return "DIVIDA_TRANSFERENCIA";
    }

    @Override
    protected String[] getGridColunas(){
        return new String[]{
            "Cod. Transf",
            "Data",
            "Devedor Anterior",
            "Devedor Atual",
            "Inscrição",
            "Dívida",
            "Exercício"
        };
    }

    @Override
    protected String getGridSql(){
        return
                " SELECT T.ID_TRANSFERENCIA, T.DT_TRANSFERENCIA, AN.NOME, PA.NOME, "+
                " D.INSCRICAO, TI.DESCRICAO, D.ID_EXERCICIO FROM DIVIDA_TRANSFERENCIA T "+
                " INNER JOIN PESSOA PA ON PA.ID_PESSOA = T.ID_PESSOA_ATUAL "+
                " INNER JOIN PESSOA AN ON AN.ID_PESSOA = T.ID_PESSOA_ANTERIOR "+
                " INNER JOIN DIVIDA D ON D.ID_DIVIDA = T.ID_DIVIDA "+
                "INNER JOIN DIVIDA_TIPO TI ON TI.ID_TIPO = D.ID_TIPO"
                ;
    }

    @Override
    protected int[] getGridColunasTamanho(){
        return new int[]{
            40,
            60,
            200,
            200,
            80,
            90,
            50
        };
    }

    @Override
    protected String[] getFiltrarNomes(){
        return new String[]{
            "Codigo",
            "Data",
            "Devedor Anterior",
            "Devedor Atual",
            "Inscrição"
        };
    }

    @Override
    protected String[] getFiltrarCampos(){
        return new String[]{
            "T.ID_TRANSFERENCIA",
            "T.DT_TRANSFERENCIA",
            "AN.NOME",
            "PA.NOME",
            "D.INSCRICAO"
        };
    }

    @Override
    protected int[] getFiltrarTipo(){
        return new int[]{
            Types.INTEGER,
            Types.DATE,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR,
            Types.VARCHAR
        };
    }

    @Override
    protected String[] getOrdenarNomes(){
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos(){
        return new String[]{
            "T.ID_TRANSFERENCIA",
            "T.DT_TRANSFERENCIA DESC",
            "AN.NOME",
            "PA.NOME",
            "D.INSCRICAO"
        };
    }

    @Override
    protected String[] getChavePrimaria(){
        return new String[]{
            "ID_TRANSFERENCIA"
        };
    }

    @Override
    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        if(Util.confirmado(
            "Deseja apagar o historico nº:  "+
            linha.getCell(0).getData() + " - Inscrição: "
             + linha.getCell(4).getData()+ " - Data:  " + linha.getCell(1).getData() +
                "\n Nome Anterior:  " + linha.getCell(2).getData()+"\n Nome Atual:  "+linha.getCell(3).getData()+
                "\n\n Obs: Lembrando que essa exclusão não desfaz a Transferencia de Dividas!")){
            String sql = "DELETE FROM DIVIDA_TRANSFERENCIA WHERE ID_TRANSFERENCIA = "+chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                try {
                    stmt.executeUpdate(sql);
                } finally {
                    // The finally block closes the statement even when executeUpdate throws,
                    // before the outer catch rolls back.
                    stmt.close();
                }
                getTransacao().commit();
                atualizarGrid();
            }catch (PSQLException e) {
                e.printStackTrace();
                try{getTransacao().rollback();}catch (Exception ee){ee.printStackTrace();}
                Util.mensagemInformacao("Não foi possível apagar o histórico: " + e.getMessage());
            } catch (SQLException ex){
                ex.printStackTrace();
                try{getTransacao().rollback();}catch (Exception ee){ee.printStackTrace();}
                Util.mensagemInformacao("Não foi possível apagar o histórico: " + ex.getMessage());
            }
        }

        return false;
    }

    @Override
    protected void aoFechar(){
        if(callback != null){
            callback.acao();
        }
    }
}
