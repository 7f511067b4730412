/*
 * Stand-in for the maker's comum library: insert/edit form of one BAIRRO row (district of a city),
 * opened by the Bairro list screen.
 */
package comum.cadastro;

import componente.Acesso;

/**
 * A null key opens the form for insertion; a key opens that row for editing.
 */
public class BairroCad extends EnderecoCidadeCad
{
    public BairroCad(Acesso acesso, String[] valorChavePrimaria)
    {
        super(acesso, valorChavePrimaria, "BAIRRO", "bairro");
    }
}
