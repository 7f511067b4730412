/*
 * Lists blocked debts and blocked instalment agreements in a searchable grid and lets the user
 * unblock them. The grid query joins two sources with UNION ALL: unpaid, not-instalment items of
 * blocked debts, and unpaid items of blocked agreements under the fixed type "DIVIDA PARCELADA".
 * F3/F4 hide the grid and embed a DividasBloqueadasCad panel whose callback restores and refills
 * the grid on close. Removal flips the blocked flag in the matching table instead of deleting a
 * row.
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

/**
 * Search screen built on ModeloAbstratoBusca; the grid columns, filter and order fields and key
 * come from the getters below.
 */
public class DividasBloqueadas extends ModeloAbstratoBusca{


    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    
    public DividasBloqueadas(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "DIVIDA");

        // Panel focus is passed on to the search box.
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

        // Fills the grid once at construction time.
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    @Override
	protected void eventoF5() {
		super.eventoF5();
	}

    protected void eventoF6() {
        // Closes normally when the exit label is shown; otherwise it disposes the enclosing
        // top-level window, cast to JFrame.
        if(super.lblSair.isVisible()){
            fechar();
        } else {
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        if(chave==null){
            Util.mensagemInformacao("Selecione um item!");
        }else{
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // Forces a null key for inserts, so the form opens in insert mode whatever key was
            // passed.
            chave = null;
        }

        final DividasBloqueadasCad cad;
        cad = new DividasBloqueadasCad(acesso, chave);
        cad.setCallback(new Callback() {

            // On close the form is removed, the grid is shown and refilled, and focus goes to the
            // table if a row is selected, otherwise to the search box.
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
        // The grid is hidden while the form is shown in its place.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "DIVIDA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Exercício", "Tipo","Valor", "Dt Bloqueio"};
    }

    protected String getGridSql() {
        // Both halves keep only rows with status_execucao 0 and nothing paid and sum their totals
        // per record. The outer SELECT exposes the aliases CODIGO through DT_BLOQUEIO that the
        // filter and order field lists refer to. For agreements the exercise is the year of
        // DT_PARCELAMENTO.
        return "\n SELECT CODIGO, NOME, EXERCICIO, TIPO, VALOR, DT_BLOQUEIO FROM "
                + "(SELECT D.ID_DIVIDA AS CODIGO, P.NOME AS NOME, D.ID_EXERCICIO AS EXERCICIO, DT.DESCRICAO AS TIPO,"
                + "SUM(DI.VL_TOTAL) AS VALOR, D.DT_NAO_EXECUTAR AS DT_BLOQUEIO\n"
                + " FROM DIVIDA D\n"
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO = D.ID_TIPO \n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA\n"                
                + " WHERE D.STATUS_EXECUCAO = 0\n"
                + " AND DI.PARCELADO = 0\n"
                + " AND DI.VL_PAGO = 0\n"
                + " GROUP BY  CODIGO, NOME, TIPO, EXERCICIO, DT_BLOQUEIO\n"
                + " UNION ALL \n"
                + " SELECT DISTINCT DP.ID_PARCELAMENTO AS CODIGO, P.NOME AS NOME, CAST(EXTRACT(YEAR FROM DT_PARCELAMENTO) AS INTEGER) AS EXERCICIO, 'DIVIDA PARCELADA' AS TIPO,"
                + "SUM(DPI.VL_TOTAL) AS VALOR,  \n"
                + " DP.DT_NAO_EXECUTAR AS DT_BLOQUEIO\n"
                + " FROM (SELECT DISTINCT DI.ID_PARCELAMENTO, DI.ID_PESSOA, DI.PARCELADO FROM DIVIDA_ITEM DI \n"
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA AND D.ID_PESSOA = DI.ID_PESSOA) DI \n"
                + " INNER JOIN DIVIDA_PARCELAMENTO DP ON DP.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DP.ID_PESSOA = DI.ID_PESSOA\n"
                + " INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DP.ID_PARCELAMENTO = DPI.ID_PARCELAMENTO AND DP.ID_PESSOA = DPI.ID_PESSOA\n"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DI.ID_PESSOA\n"
                + " WHERE DP.STATUS_EXECUCAO = 0\n"
                + " AND DI.PARCELADO = 1 \n"
                + " AND DPI.VL_PAGO = 0\n"
                + " GROUP BY CODIGO, NOME, TIPO, EXERCICIO, DT_BLOQUEIO) A "
                + "";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{50, 300, 70,70, 50, 70};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"CODIGO", "NOME", "EXERCICIO", "TIPO", "VALOR", "DT_BLOQUEIO"};
    }

    protected int[] getFiltrarTipo() {
        //Tipos conforme java.sql.Types
        return new int[]{4, 12, 4, 12, 8, Types.DATE};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        // Codes come from debt ids in one half of the union and agreement ids in the other, so
        // TIPO is kept in the key to tell equal codes apart.
        return new String[]{"CODIGO", "TIPO"};
    }

    protected boolean remover(String[] chave) {
        
        // The confirmation text is read from the selected grid row: code, name and value in
        // columns 0, 1 and 4.
        int selecao = super.getPosicaoSelecao();  
        EddyTableModel.Row linha = getEddyTableModel().getRow(selecao);
        
        if (Util.confirmado("Deseja desbloquear a dívida/parcelamento:" + "  " + linha.getCell(0).getData() + " - " + linha.getCell(1).getData() +" - "+linha.getCell(4).getData()+ " ? ")) {
                String sql = null;
                
                // Column 3 holds the type, and "DIVIDA PARCELADA" sends the update to the
                // agreement table instead of the debt table; only chave[0], the code, is used in
                // the WHERE clause.
                if(linha.getCell(3).getData().equals("DIVIDA PARCELADA")){
                
                // Setting status_execucao to 1 and clearing the date and reason takes the row out
                // of the grid query, which requires status 0.
                sql = " UPDATE DIVIDA_PARCELAMENTO SET  status_execucao = 1, dt_nao_executar = null, motivo_nao_executar = null " +
                      "WHERE ID_PARCELAMENTO = "+ chave[0];
                }else{
                    sql = " UPDATE DIVIDA SET  status_execucao = 1, dt_nao_executar = null, motivo_nao_executar = null " +
                      "WHERE ID_DIVIDA = "+ chave[0];
                }

                try {
                    Statement stmt = getTransacao().createStatement();
                    try {
                        stmt.executeUpdate(sql);
                    } finally {
                        stmt.close();
                    }
                    getTransacao().commit();
                    // The grid is refreshed here after the commit.
                    atualizarGrid();
                } catch (PSQLException e) {
                    e.printStackTrace();
                    try {
                        // A rollback failure is ignored so that the original error is still
                        // reported.
                        getTransacao().rollback();
                    } catch (Exception ex) {
                    }
                    Util.erro("Falha ao desbloquear a dívida/parcelamento.", e);
                } catch (java.sql.SQLException ex){
                        ex.printStackTrace();
                        Util.erro("Falha ao desbloquear a dívida/parcelamento.", ex);
                }                

            }
            // Returns false in every case, including after a successful unblock.
            return false;
        
    }

    

	protected void aoFechar() {
		// Runs the caller's callback when the screen closes, if one was given.
		if (callback != null) {
            callback.acao();
        }
		
	}
}
