/*
 * Stand-in for the maker's comum library: insert/edit form of one ABREVIATURA row, opened by the
 * Abreviatura list screen.
 */
package comum.cadastro;

import componente.Acesso;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class AbreviaturaCad extends NomeCad
{
    public AbreviaturaCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso, valorChavePrimaria, "ABREVIATURA", "Abreviatura:", "a abreviatura");
    }
}
