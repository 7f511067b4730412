/*
 * Stand-in for the maker's eddydata.sql library: a column of a table (name and java.sql.Types
 * code) with its value. ModeloCadastro hands these out for the columns a form keeps without a
 * component, and writes their values into the SQL it generates.
 */
package eddydata.sql;

public class CampoValor {

    private String campo;
    private int tipoSql;
    private Object valor;

    public CampoValor(String campo, int tipoSql, Object valor) {
        this.campo = campo;
        this.tipoSql = tipoSql;
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public int getTipoSql() {
        return tipoSql;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
