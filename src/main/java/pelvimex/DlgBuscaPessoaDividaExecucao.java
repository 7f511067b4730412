/*
 * Looks up debts that have a petition, listing debt, debtor and the petition's execution protocol.
 * It hands the chosen row, or null, to the caller's Callback. Search modes come from
 * DlgBuscaPessoaDivida, and name search is the default.
 */
package pelvimex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Busca de devedores pelas dívidas em execução: uma linha por dívida e petição, seja a petição
 * do item da dívida, seja a da parcela do parcelamento que o item integra. O where do chamador
 * usa D = DIVIDA, DI = DIVIDA_ITEM e P = PESSOA. Modos como em DlgBuscaPessoaDivida.
 */
public class DlgBuscaPessoaDividaExecucao extends DlgBuscaBase<DlgBuscaPessoaDividaExecucao.Pessoa> {

    public interface Callback {
        void acao(Pessoa p);
    }

    /**
     * exercicio and execucao_protocolo are used only for the table row; no getter exposes them.
     */
    public static class Pessoa {
        private int id_pessoa;
        private String nome;
        private int id_divida;
        private String inscricao;
        private int id_peticao;
        private int exercicio;
        private String execucao_protocolo;

        public int getId_pessoa() {
            return id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public int getId_divida() {
            return id_divida;
        }

        public String getInscricao() {
            return inscricao;
        }

        public int getId_peticao() {
            return id_peticao;
        }
    }

    private Callback callback;

    public DlgBuscaPessoaDividaExecucao(Connection con, Callback callback, String where, String titulo) {
        super(con, where, titulo, new String[]{"Dívida", "Exercício", "Inscrição", "Devedor", "Execução"}, 2);
        this.callback = callback;
    }

    protected String getSql() {
        // A debt item's own petition wins. When the item has none, COALESCE takes the petition
        // from the plan items of the same plan and person. The INNER JOIN drops items with
        // neither, and a debt reached through several petitions appears once per petition, while
        // DISTINCT removes repeats from multiple items.
        return "SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, P.ID_PESSOA, P.NOME, "
                + " DP.ID_PETICAO, DP.EXECUCAO_PROTOCOLO "
                + " FROM DIVIDA D "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " LEFT JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DI.ID_PARCELAMENTO AND DPI.ID_PESSOA = DI.ID_PESSOA "
                + " INNER JOIN DIVIDA_PETICAO DP ON DP.ID_PETICAO = COALESCE(DI.ID_PETICAO, DPI.ID_PETICAO) ";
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
        // Ending with the petition number keeps the rows of one debt in a stable order.
        return "P.NOME, D.INSCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA, DP.ID_PETICAO";
    }

    protected Pessoa lerItem(ResultSet rs) throws SQLException {
        Pessoa p = new Pessoa();
        p.id_divida = rs.getInt("ID_DIVIDA");
        p.inscricao = rs.getString("INSCRICAO");
        p.id_pessoa = rs.getInt("ID_PESSOA");
        p.nome = rs.getString("NOME");
        p.id_peticao = rs.getInt("ID_PETICAO");
        p.exercicio = rs.getInt("ID_EXERCICIO");
        p.execucao_protocolo = rs.getString("EXECUCAO_PROTOCOLO");
        return p;
    }

    protected Object[] getLinha(Pessoa p) {
        return new Object[]{p.id_divida, p.exercicio, p.inscricao, p.nome, p.execucao_protocolo};
    }

    /**
     * Null is passed when nothing was found or the search was cancelled.
     */
    protected void responder(Pessoa p) {
        callback.acao(p);
    }
}
