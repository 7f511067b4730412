/*
 * Looks up taxpayers whose debts have history records, one row per distinct inscription and
 * person. It hands the chosen row, or null, to the caller's Callback. Modes come from
 * DlgBuscaPessoaDivida, and name search is the default.
 */
package pelvimex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Busca de contribuintes que têm histórico de dívida (DIVIDA_HISTORICO): uma linha por
 * inscrição e contribuinte. O where do chamador usa D = DIVIDA, DI = DIVIDA_ITEM e P = PESSOA.
 * Modos como em DlgBuscaPessoaDivida.
 */
public class DlgBuscaPessoaHistoricoDivida extends DlgBuscaBase<DlgBuscaPessoaHistoricoDivida.Pessoa> {

    public interface Callback {
        void acao(Pessoa p);
    }

    public static class Pessoa {
        private int id_pessoa;
        private String nome;
        private String inscricao;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public String getInscricao() {
            return inscricao;
        }
    }

    private Callback callback;

    public DlgBuscaPessoaHistoricoDivida(Connection con, Callback callback, String where, String titulo) {
        super(con, where, titulo, new String[]{"Inscrição", "Contribuinte"}, 2);
        this.callback = callback;
    }

    protected String getSql() {
        // Only inscription and person are selected, so DISTINCT folds every debt, item and history
        // record of an inscription into one row. Mode 0 can still match a debt number, because
        // D.ID_DIVIDA is available to the condition even though it is not selected.
        return "SELECT DISTINCT D.INSCRICAO, P.ID_PESSOA, P.NOME "
                + " FROM DIVIDA_HISTORICO DH "
                + " INNER JOIN DIVIDA D ON D.ID_DIVIDA = DH.ID_DIVIDA "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA ";
    }

    protected String getCondicao(int modo) {
        return DlgBuscaPessoaDivida.condicao(modo);
    }

    protected String getValor(int modo, String texto) {
        return DlgBuscaPessoaDivida.valor(modo, texto);
    }

    protected String getRotulo(int modo) {
        return DlgBuscaPessoaDivida.rotulo(modo);
    }

    protected String getOrdem() {
        // Ending with the person id keeps two people with the same name and inscription in a fixed
        // order.
        return "P.NOME, D.INSCRICAO, P.ID_PESSOA";
    }

    protected Pessoa lerItem(ResultSet rs) throws SQLException {
        Pessoa p = new Pessoa();
        p.inscricao = rs.getString("INSCRICAO");
        p.id_pessoa = rs.getInt("ID_PESSOA");
        p.nome = rs.getString("NOME");
        return p;
    }

    protected Object[] getLinha(Pessoa p) {
        return new Object[]{p.inscricao, p.nome};
    }

    /**
     * Null is passed when nothing was found or the search was cancelled.
     */
    protected void responder(Pessoa p) {
        callback.acao(p);
    }
}
