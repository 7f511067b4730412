/*
 * Stand-in for the maker's componente library: the library's own application id and version,
 * which the updater registers beside the program's.
 */
package componente;

public class InfoComponente {

    private static final Versao VERSAO = new Versao("1.0.0", 100);

    public static String getId_aplicativo() {
        return "COMPONENTE";
    }

    public static Versao getVersaoComponente() {
        return VERSAO;
    }
}
