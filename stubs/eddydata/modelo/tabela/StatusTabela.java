/*
 * Stand-in for the maker's eddydata.modelo.tabela library: the state of a table edited row by
 * row (see ModeloTeclas).
 */
package eddydata.modelo.tabela;

public enum StatusTabela {

    NAVEGACAO, INSERCAO, ALTERACAO
}
