/*
 * Stand-in for the maker's eddydata.xml library: one element read by ParserBasico, with its tag,
 * its text and its child elements.
 */
package eddydata.xml;

public class Campo
{
    private String nomeCampo;
    private String conteudo;
    private Campo[] filhos;

    public Campo(String nomeCampo, String conteudo, Campo[] filhos)
    {
        this.nomeCampo = nomeCampo;
        this.conteudo = conteudo;
        this.filhos = filhos;
    }

    public String getNomeCampo()
    {
        return nomeCampo;
    }

    public String getConteudo()
    {
        return conteudo;
    }

    /**
     * The child elements in document order.
     */
    public Campo[] getFilhos()
    {
        return filhos;
    }
}
