/*
 * Stand-in for the maker's comum library: insert/edit form of one PROFISSAO row, opened by the
 * Profissao list screen.
 */
package comum.cadastro.pessoa;

import componente.Acesso;

import comum.cadastro.NomeCad;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class ProfissaoCad extends NomeCad
{
    public ProfissaoCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso, valorChavePrimaria, "PROFISSAO", "Profissão:", "a profissão");
    }
}
