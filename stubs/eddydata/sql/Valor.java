/*
 * Stand-in for the maker's eddydata.sql library: an item of a combo box, a value (usually the id
 * of a row) with the text shown for it. Two items are equal when their values are, so
 * combo.setSelectedItem(new Valor(id, null)) selects the item of that id.
 */
package eddydata.sql;

public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The combo shows the alias. */
    @Override
    public String toString() {
        return alias == null ? "" : alias;
    }

    /** Compares the values as text, so 3, 3L and "3" are the same item. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Valor)) {
            return false;
        }
        return String.valueOf(valor).equals(String.valueOf(((Valor) obj).valor));
    }

    @Override
    public int hashCode() {
        return String.valueOf(valor).hashCode();
    }
}
