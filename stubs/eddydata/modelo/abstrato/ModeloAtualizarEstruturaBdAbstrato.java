/*
 * Stand-in for the maker's eddydata.modelo library: the schema-update hook that Login2 runs on
 * the database right after connecting, before aposConectar.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;

public abstract class ModeloAtualizarEstruturaBdAbstrato
{
    public abstract void atualizar(Acesso acesso);
}
