-- Stand-in for the database of the separate ITBI system (read by RptRelacaoCancelamentosITBI, RptTotalizacaoBancoTaxas and comum.ConexaoItbi): only the tables and columns those read.
-- Aplicar no banco informado em acesso.ini (itbi.banco), no mesmo servidor: psql -h 127.0.0.1 -U postgres -d itbi -f stubs/itbi/estrutura_itbi.sql
-- Pode rodar mais de uma vez (IF NOT EXISTS).

CREATE TABLE IF NOT EXISTS ORGAO (
    ID_ORGAO varchar PRIMARY KEY,
    NOME varchar
);

CREATE TABLE IF NOT EXISTS USUARIO (
    ID_USUARIO integer PRIMARY KEY,
    NOME varchar,
    ID_ORGAO varchar
);

-- Guias de ITBI
CREATE TABLE IF NOT EXISTS ITBI (
    ID_USUARIO integer,
    NOME_T varchar,
    VL_TOTAL numeric(15,2),
    VL_JUROS numeric(15,2),
    NOSSO_NUMERO varchar,
    DT_TRANSACAO date,
    DT_VENCTO date,
    DT_BAIXA date,
    STATUS char(1),
    ID_BANCO integer,
    LOTE_PAGAMENTO bigint
);

-- Configuração (uma linha)
CREATE TABLE IF NOT EXISTS UTIL (
    BOLETO_CODCLIENTE varchar
);
