/*
 * Stand-in for the maker's zxing_lib bundle: its version marker, which Main registers with the
 * updater for the QR-code (zxing) jars of the bundle.
 */
package zxing_lib;

import componente.Versao;

public class Info
{
    private static final Versao VERSAO = new Versao("1.0.0", 100);

    public static Versao getVersaoZxing()
    {
        return VERSAO;
    }
}
