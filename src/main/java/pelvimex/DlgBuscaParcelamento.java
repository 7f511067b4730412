/*
 * Looks up installment plans joined to their debt items, debts and debtor, with one row per plan
 * and debtor. It hands the chosen row, or null, to the caller's Callback. The dialog opens in mode
 * 1, searching by debtor name.
 */
package pelvimex;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Busca de parcelamentos (DIVIDA_PARCELAMENTO) pelas dívidas que os integram: uma linha por
 * parcelamento. O where do chamador usa D = DIVIDA, DI = DIVIDA_ITEM e P = PESSOA. Modos de
 * buscar(): 0 = nº do parcelamento, 1 = nome do devedor.
 */
public class DlgBuscaParcelamento extends DlgBuscaBase<DlgBuscaParcelamento.Pessoa> {

    public interface Callback {
        void acao(Pessoa p);
    }

    /**
     * One result row. Date and total are kept as formatted text, for display only.
     */
    public static class Pessoa {
        private int id_pessoa;
        private String nome;
        private int id_parcelamento;
        private String dt_parcelamento;
        private String vl_total;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public int getId_parcelamento() {
            return id_parcelamento;
        }
    }

    private Callback callback;

    public DlgBuscaParcelamento(Connection con, Callback callback, String where, String titulo) {
        super(con, where, titulo, new String[]{"Parcelamento", "Data", "Devedor", "Valor Total"}, 1);
        this.callback = callback;
    }

    protected String getSql() {
        // DISTINCT collapses the many DIVIDA_ITEM rows of a plan into one, and items are matched
        // on both plan and person. DIVIDA contributes no selected column; it only supplies the D
        // alias that the caller's filter may use.
        return "SELECT DISTINCT DP.ID_PARCELAMENTO, DP.DT_PARCELAMENTO, DP.VL_TOTAL, P.ID_PESSOA, P.NOME "
                + " FROM DIVIDA_PARCELAMENTO DP "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO AND DI.ID_PESSOA = DP.ID_PESSOA "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = DP.ID_PESSOA ";
    }

    protected String getCondicao(int modo) {
        // Any mode other than 0 searches by name. Mode 0 compares the plan number as text, so "15"
        // matches plan 15 exactly. Names match by uppercase prefix: "ana" is bound as "ANA%".
        return modo == 0 ? "CAST(DP.ID_PARCELAMENTO AS VARCHAR) = ?" : "UPPER(P.NOME) LIKE ?";
    }

    protected String getValor(int modo, String texto) {
        return modo == 0 ? texto : texto.toUpperCase() + "%";
    }

    protected String getRotulo(int modo) {
        return modo == 0 ? "Nº Parcelamento:" : "Devedor:";
    }

    protected String getOrdem() {
        return "P.NOME, DP.ID_PARCELAMENTO";
    }

    protected Pessoa lerItem(ResultSet rs) throws SQLException {
        Pessoa p = new Pessoa();
        p.id_parcelamento = rs.getInt("ID_PARCELAMENTO");
        p.dt_parcelamento = Util.parseSqlToBrDate(rs.getDate("DT_PARCELAMENTO"));
        p.vl_total = Util.parseSqlToBrFloat(rs.getDouble("VL_TOTAL"));
        p.id_pessoa = rs.getInt("ID_PESSOA");
        p.nome = rs.getString("NOME");
        return p;
    }

    protected Object[] getLinha(Pessoa p) {
        return new Object[]{p.id_parcelamento, p.dt_parcelamento, p.nome, p.vl_total};
    }

    /**
     * Called at most once per dialog, with null when nothing was found or the search was
     * cancelled, so the callback must accept null.
     */
    protected void responder(Pessoa p) {
        callback.acao(p);
    }
}
