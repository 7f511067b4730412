/*
 * Stand-in for the maker's eddydata.atualizador library: one local jar registered with the
 * updater, with its library group and the version installed here (-1 = library absent).
 */
package eddydata.atualizador;

import java.sql.Connection;

public class AtualizacaoBd
{
    private Connection transacao;
    private String idGrupo;
    private String caminhoJar;
    private int versaoLocal;

    public AtualizacaoBd(Connection transacao, String idGrupo, String caminhoJar, int versaoLocal)
    {
        this.transacao = transacao;
        this.idGrupo = idGrupo;
        this.caminhoJar = caminhoJar;
        this.versaoLocal = versaoLocal;
    }
}
