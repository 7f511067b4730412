/*
 * Stand-in for the maker's comum library: readable names of the columns that appear in the
 * user-activity audit (the XML keys written by Funcao.registrarRotinaUsuario).
 */
package comum;

import java.util.HashMap;
import java.util.Map;

public class MapaTabelas
{
    private Map<String, String> descricoes = new HashMap<String, String>();

    public MapaTabelas()
    {
        descricoes.put("id_parcelamento_item", "Parcela");
        descricoes.put("id_parcelamento", "Parcelamento");
    }

    /**
     * The description of a column; an unknown column comes back as its own name.
     */
    public String getDescricao(String nomeCampo)
    {
        String descricao = descricoes.get(nomeCampo == null ? null : nomeCampo.toLowerCase());
        return descricao == null ? nomeCampo : descricao;
    }
}
