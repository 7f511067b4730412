/*
 * Stand-in for the maker's eddydata.modelo.tabela library: the text colours of a table row being
 * inserted or edited.
 */
package eddydata.modelo.tabela;

import java.awt.Color;

public class CorTabela {

    public static final Color CorInsercao = new Color(0, 0, 204);
    public static final Color CorAlteracao = new Color(204, 0, 0);
}
