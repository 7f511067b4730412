/*
 * Stand-in for the maker's componente library: the version object (a version text such as
 * "1.0.5" and its integer form, compared by the updater and the minimum-version check).
 */
package componente;

public class Versao {

    private final String versao;
    private final int intValue;

    public Versao(String versao, int intValue) {
        this.versao = versao;
        this.intValue = intValue;
    }

    public String getVersao() {
        return versao;
    }

    public int getIntValue() {
        return intValue;
    }

    @Override
    public String toString() {
        return versao;
    }
}
