/*
 * Stand-in for the maker's comum library: insert/edit form of one RELIGIAO row, opened by the
 * Religiao list screen.
 */
package comum.cadastro.pessoa;

import componente.Acesso;

import comum.cadastro.NomeCad;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class ReligiaoCad extends NomeCad
{
    public ReligiaoCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso, valorChavePrimaria, "RELIGIAO", "Religião:", "a religião");
    }
}
