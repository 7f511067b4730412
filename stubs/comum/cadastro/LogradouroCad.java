/*
 * Stand-in for the maker's comum library: insert/edit form of one LOGRADOURO row (street of a
 * city), opened by the Logradouro list screen.
 */
package comum.cadastro;

import componente.Acesso;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class LogradouroCad extends EnderecoCidadeCad
{
    public LogradouroCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso, valorChavePrimaria, "LOGRADOURO", "logradouro");
    }
}
