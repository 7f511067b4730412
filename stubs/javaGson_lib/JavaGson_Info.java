/*
 * Stand-in for the maker's javaGson_lib bundle: its version marker, which Main registers with the
 * updater for the JSON (gson) jars of the bundle.
 */
package javaGson_lib;

import componente.Versao;

public class JavaGson_Info
{
    private static final Versao VERSAO = new Versao("1.0.0", 100);

    public static Versao getVersaoJavaJson()
    {
        return VERSAO;
    }
}
