/*
 * Stand-in for the maker's eddydata.atualizador library: the jar updater run at login. The
 * maker's update server (web) and its published jars can't be had, so no newer version of any
 * registered jar is ever found and no file is replaced; possuiAtualizacaoWeb always answers false.
 */
package eddydata.atualizador;

import componente.Acesso;
import componente.Versao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Atualizador
{
    private Versao versaoSistema;
    private Connection transacao;
    private List<AtualizacaoBd> atualizacoes = new ArrayList<AtualizacaoBd>();

    public Atualizador(Acesso acesso, Versao versaoSistema)
    {
        this.versaoSistema = versaoSistema;
        this.transacao = acesso.novaTransacao();
    }

    public Connection getTransacao()
    {
        return transacao;
    }

    public void addAtualizacao(AtualizacaoBd upt)
    {
        atualizacoes.add(upt);
    }

    /**
     * No source of newer jars can be reached here, so none of the registered jars is replaced;
     * the updater's transaction is closed.
     */
    public void atualizar() throws SQLException, IOException
    {
        transacao.close();
    }

    // No update server can be reached: there is never a newer version on the web.
    public boolean possuiAtualizacaoWeb()
    {
        return false;
    }

    public void atualizarViaWeb()
    {
    }
}
