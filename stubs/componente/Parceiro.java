/*
 * Stand-in for the maker's componente library: the reseller (partner) under whose brand the
 * program runs, chosen by the licence's partner id.
 */
package componente;

public class Parceiro {

    /** Parceiros conhecidos; o índice é o id do parceiro no registro. */
    public enum Parceiria {
        PROPRIO, PARCEIRO1, PARCEIRO2, PARCEIRO3
    }

    private final Parceiria parceiria;

    public Parceiro(Parceiria parceiria) {
        this.parceiria = parceiria;
    }

    public Parceiria getParceiria() {
        return parceiria;
    }
}
