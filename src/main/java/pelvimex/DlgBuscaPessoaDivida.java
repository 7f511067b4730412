/*
 * Looks up debts together with their debtor and first registered address, one row per debt, and
 * hands the chosen row, or null, to the caller's Callback. Its static condicao, valor and rotulo
 * define the debt search modes that the execution and history lookups also use, so changing them
 * changes all three. The dialog opens in mode 2, searching by debtor name.
 */
package pelvimex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Busca de devedores pelas dívidas (uma linha por dívida). O where do chamador usa D = DIVIDA,
 * DI = DIVIDA_ITEM e P = PESSOA. Modos de buscar(): 0 = nº da dívida ou inscrição, 1 = inscrição,
 * 2 = nome do devedor.
 */
public class DlgBuscaPessoaDivida extends DlgBuscaBase<DlgBuscaPessoaDivida.Pessoa> {

    public interface Callback {
        void acao(Pessoa p);
    }

    /**
     * One debt row with its debtor and address fields.
     */
    public static class Pessoa {
        private int id_pessoa;
        private String nome;
        private int id_divida;
        private String inscricao;
        private int exercicio;
        private String cidade;
        private String uf;
        private String logradouro;
        private String numero;
        private String cep;
        private String bairro;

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

        public int getExercicio() {
            return exercicio;
        }

        public String getCidade() {
            return cidade;
        }

        public String getUf() {
            return uf;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public String getCep() {
            return cep;
        }

        public String getBairro() {
            return bairro;
        }
    }

    private Callback callback;

    public DlgBuscaPessoaDivida(Connection con, Callback callback, String where, String titulo) {
        super(con, where, titulo, new String[]{"Dívida", "Exercício", "Inscrição", "Devedor"}, 2);
        this.callback = callback;
    }

    // Modos comuns às buscas por dívida (também usados pelas buscas de execução e de histórico).
    static String condicao(int modo) {
        switch (modo) {
            case 0:
                // Mode 0 binds the same text twice. It matches the debt number as text, or the
                // inscription with dots stripped on both sides, so "12.345" and "12345" find the
                // same inscription.
                return "CAST(D.ID_DIVIDA AS VARCHAR) = ? OR REPLACE(D.INSCRICAO, '.', '') = REPLACE(?, '.', '')";
            case 1:
                return "REPLACE(D.INSCRICAO, '.', '') = REPLACE(?, '.', '')";
            default:
                // Mode 2, and any other mode, searches by name prefix.
                return "UPPER(P.NOME) LIKE ?";
        }
    }

    static String valor(int modo, String texto) {
        // Modes 0 and 1 bind the text unchanged. Name modes uppercase it and append %, so "silva"
        // becomes "SILVA%".
        return modo == 0 || modo == 1 ? texto : texto.toUpperCase() + "%";
    }

    static String rotulo(int modo) {
        return modo == 0 ? "Nº Dívida / Inscrição:" : modo == 1 ? "Inscrição:" : "Devedor:";
    }

    protected String getSql() {
        // DISTINCT merges the rows repeated by several DIVIDA_ITEM entries of one debt. The
        // address subquery picks the lowest ID_ENDERECO for the same person, inscription and debt
        // type, so at most one address joins per debt. The LEFT JOINs keep debts that have no
        // address, and street and district are matched within the address's city.
        return "SELECT DISTINCT D.ID_DIVIDA, D.ID_EXERCICIO, D.INSCRICAO, P.ID_PESSOA, P.NOME, "
                + " C.NOME AS CIDADE, C.UF, L.NOME AS LOGRADOURO, E.NUMERO, E.CEP, B.NOME AS BAIRRO "
                + " FROM DIVIDA D "
                + " INNER JOIN DIVIDA_ITEM DI ON DI.ID_DIVIDA = D.ID_DIVIDA "
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = D.ID_PESSOA "
                + " LEFT JOIN DIVIDA_ENDERECO E ON E.ID_ENDERECO = (SELECT MIN(E2.ID_ENDERECO) FROM DIVIDA_ENDERECO E2 "
                + "   WHERE E2.ID_PESSOA = D.ID_PESSOA AND E2.INSCRICAO = D.INSCRICAO AND E2.ID_DIVIDA_TIPO = D.ID_TIPO) "
                + " LEFT JOIN CIDADE C ON C.ID_CIDADE = E.ID_CIDADE "
                + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = E.ID_LOGRADOURO AND L.ID_CIDADE = E.ID_CIDADE "
                + " LEFT JOIN BAIRRO B ON B.ID_BAIRRO = E.ID_BAIRRO AND B.ID_CIDADE = E.ID_CIDADE ";
    }

    protected String getCondicao(int modo) {
        return condicao(modo);
    }

    protected String getValor(int modo, String texto) {
        return valor(modo, texto);
    }

    protected String getRotulo(int modo) {
        return rotulo(modo);
    }

    protected String getOrdem() {
        return "P.NOME, D.INSCRICAO, D.ID_EXERCICIO, D.ID_DIVIDA";
    }

    protected Pessoa lerItem(ResultSet rs) throws SQLException {
        Pessoa p = new Pessoa();
        p.id_divida = rs.getInt("ID_DIVIDA");
        p.exercicio = rs.getInt("ID_EXERCICIO");
        p.inscricao = rs.getString("INSCRICAO");
        p.id_pessoa = rs.getInt("ID_PESSOA");
        p.nome = rs.getString("NOME");
        p.cidade = rs.getString("CIDADE");
        p.uf = rs.getString("UF");
        p.logradouro = rs.getString("LOGRADOURO");
        // A null number becomes an empty string; the other address fields stay null when there is
        // no address.
        p.numero = rs.getString("NUMERO") == null ? "" : rs.getString("NUMERO");
        p.cep = rs.getString("CEP");
        p.bairro = rs.getString("BAIRRO");
        return p;
    }

    protected Object[] getLinha(Pessoa p) {
        return new Object[]{p.id_divida, p.exercicio, p.inscricao, p.nome};
    }

    /**
     * Receives null when nothing was found or the search was cancelled.
     */
    protected void responder(Pessoa p) {
        callback.acao(p);
    }
}
