/*
 * Stand-in for the maker's componente library: holder of Query, the materialised result of
 * Acesso.newQuery. All rows are read at once and the connection is let go, so the row count
 * is known before iterating; columns are looked up by name without regard to case; SQL NULL reads
 * as 0, "" or a null date.
 */
package componente;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EddyDataSource {

    public static class Query {

        private final Map<String, Integer> colunas = new HashMap<String, Integer>();
        private final List<Object[]> objetos = new ArrayList<Object[]>();
        private final List<String[]> textos = new ArrayList<String[]>();
        private int atual = -1;

        /** Lê todas as linhas de rs (que não é fechado aqui). */
        public Query(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = n; i >= 1; i--) {
                // com nomes repetidos vale a primeira coluna, como no ResultSet
                colunas.put(md.getColumnLabel(i).toLowerCase(), i);
            }
            while (rs.next()) {
                Object[] o = new Object[n];
                String[] t = new String[n];
                for (int i = 0; i < n; i++) {
                    o[i] = rs.getObject(i + 1);
                    t[i] = rs.getString(i + 1);
                }
                objetos.add(o);
                textos.add(t);
            }
        }

        public boolean next() {
            if (atual < objetos.size()) {
                atual++;
            }
            return atual < objetos.size();
        }

        public int getRowCount() {
            return objetos.size();
        }

        private int indice(String coluna) {
            Integer i = colunas.get(coluna.toLowerCase());
            if (i == null) {
                throw new IllegalArgumentException("Coluna não encontrada na consulta: " + coluna);
            }
            return i;
        }

        /** Without a current row (before the first or past the last) every value reads as null. */
        private Object objeto(int indice) {
            if (atual < 0 || atual >= objetos.size()) {
                return null;
            }
            return objetos.get(atual)[indice - 1];
        }

        private double numero(int indice) {
            Object o = objeto(indice);
            if (o == null) {
                return 0;
            }
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            if (o instanceof Boolean) {
                return ((Boolean) o) ? 1 : 0;
            }
            return Double.parseDouble(o.toString().trim());
        }

        public int getInt(int indice) {
            Object o = objeto(indice);
            if (o instanceof Number) {
                return ((Number) o).intValue();
            }
            return (int) numero(indice);
        }

        public int getInt(String coluna) {
            return getInt(indice(coluna));
        }

        public double getDouble(int indice) {
            return numero(indice);
        }

        public double getDouble(String coluna) {
            return getDouble(indice(coluna));
        }

        /** SQL NULL reads as "": the program tests getString(...).length() == 0 for a missing value. */
        public String getString(int indice) {
            if (objeto(indice) == null) {
                return "";
            }
            return textos.get(atual)[indice - 1];
        }

        public String getString(String coluna) {
            return getString(indice(coluna));
        }

        private java.sql.Date data(int indice) {
            Object o = objeto(indice);
            if (o == null) {
                return null;
            }
            if (o instanceof java.sql.Date) {
                return (java.sql.Date) o;
            }
            if (o instanceof java.util.Date) {
                return new java.sql.Date(((java.util.Date) o).getTime());
            }
            // text that is no date (such as a '00-00-000' placeholder) reads as no date
            String s = o.toString().trim();
            try {
                return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        public java.sql.Date getDate(String coluna) {
            return data(indice(coluna));
        }
    }
}
