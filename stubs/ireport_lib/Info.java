/*
 * Stand-in for the maker's ireport_lib bundle: its version marker, which Main registers with the
 * updater for the report-library (jasperreports and its companions) jars of the bundle.
 */
package ireport_lib;

import componente.Versao;

public class Info
{
    private static final Versao VERSAO = new Versao("1.0.0", 100);

    public static Versao getVersaoIReport()
    {
        return VERSAO;
    }
}
