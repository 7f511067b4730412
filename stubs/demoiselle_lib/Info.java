/*
 * Stand-in for the maker's demoiselle_lib bundle: its version marker, which Main registers with the
 * updater for the digital-certificate jars of the bundle.
 */
package demoiselle_lib;

import componente.Versao;

public class Info
{
    private static final Versao VERSAO = new Versao("1.0.0", 100);

    public static Versao getVersaoDemoiselle()
    {
        return VERSAO;
    }
}
