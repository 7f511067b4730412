-- Estrutura do banco de dados do sistema de Dívida Ativa (PELVIMEX).
-- Executado a cada login por comum.basedados.Atualizacoes1: pode rodar quantas vezes
-- for preciso no mesmo banco (IF NOT EXISTS / OR REPLACE).
-- Nomes sem aspas (o código mistura maiúsculas e minúsculas).
-- Valores: numeric(15,2); flags 0/1: integer ou smallint (comparadas com 0 e 1).

-- ---------------------------------------------------------------------------
-- Sequências (lidas com nextval pelo código)
-- ---------------------------------------------------------------------------
CREATE SEQUENCE IF NOT EXISTS divida_item_id_divida_item_seq;
CREATE SEQUENCE IF NOT EXISTS divida_vara_id_vara_seq;
CREATE SEQUENCE IF NOT EXISTS divida_notificacao_id_notificacao_seq;
CREATE SEQUENCE IF NOT EXISTS id_parcelamento_seq;
CREATE SEQUENCE IF NOT EXISTS id_parcelamento_item_seq;
CREATE SEQUENCE IF NOT EXISTS id_parcelamento_tipo_seq;
CREATE SEQUENCE IF NOT EXISTS id_fechamento_seq;
CREATE SEQUENCE IF NOT EXISTS seq_divida_transfere;

-- ---------------------------------------------------------------------------
-- Funções
-- ---------------------------------------------------------------------------
-- CPF/CNPJ só com os dígitos (sem '.', '-' e '/'); os relatórios aplicam a máscara.
CREATE OR REPLACE FUNCTION replace_cpf(text) RETURNS text AS $$
    SELECT replace(replace(replace($1, '.', ''), '-', ''), '/', '');
$$ LANGUAGE sql IMMUTABLE;

-- ---------------------------------------------------------------------------
-- Tabelas comuns (órgão, exercício, usuários, endereços, pessoas, bancos)
-- ---------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS CIDADE (
    ID_CIDADE integer PRIMARY KEY,
    NOME varchar,
    UF varchar(2)
);

CREATE TABLE IF NOT EXISTS ABREVIATURA (
    ID_ABREVIATURA integer PRIMARY KEY,
    NOME varchar
);

CREATE TABLE IF NOT EXISTS BAIRRO (
    ID_BAIRRO integer PRIMARY KEY,
    ID_CIDADE integer,
    NOME varchar,
    ID_ABREVIATURA integer
);

CREATE TABLE IF NOT EXISTS LOGRADOURO (
    ID_LOGRADOURO integer PRIMARY KEY,
    ID_CIDADE integer,
    NOME varchar,
    ID_ABREVIATURA integer
);

CREATE TABLE IF NOT EXISTS CONTABIL_ORGAO (
    ID_ORGAO varchar PRIMARY KEY,
    NOME varchar,
    LOGOTIPO bytea,
    BRASAO bytea,
    ENDERECO varchar,
    BAIRRO varchar,
    CIDADE varchar,
    ESTADO varchar,
    CEP varchar,
    CNPJ varchar,
    TELEFONE varchar,
    ID_CIDADE integer,
    ID_LOGRADOURO_MANUAL integer,
    USA_CARTAO_CIDADAO smallint,
    USA_ITBI smallint,
    TIPO_JUROS integer
);

CREATE TABLE IF NOT EXISTS EXERCICIO (
    ID_EXERCICIO integer PRIMARY KEY
);

-- SENHA e ID_PERFIL: conferidos pelo login (ID_PERFIL <= 0 = administrador).
CREATE TABLE IF NOT EXISTS USUARIO (
    ID_USUARIO integer PRIMARY KEY,
    LOGIN varchar,
    NOME varchar,
    SENHA varchar,
    ID_PERFIL integer DEFAULT 0
);

CREATE TABLE IF NOT EXISTS VERSAO (
    SISTEMA varchar PRIMARY KEY,
    MIN_VERSAO integer
);

CREATE TABLE IF NOT EXISTS PESSOA (
    ID_PESSOA integer PRIMARY KEY,
    NOME varchar,
    CPF_CNPJ varchar,
    RG varchar,
    UF_RG varchar(2),
    INSC_ESTADUAL varchar,
    TP_PESSOA integer
);

CREATE TABLE IF NOT EXISTS BANCO (
    ID_BANCO integer PRIMARY KEY,
    NOME varchar,
    NUMERO varchar(3),
    AGENCIA varchar,
    DV_AGENCIA varchar,
    CONTA varchar,
    DV_CONTA varchar,
    CORPO_BOLETO text,
    BOLETO_LOCAL_PAGTO_1 varchar,
    BOLETO_LOCAL_PAGTO_2 varchar,
    BOLETO_CARTEIRA varchar,
    BOLETO_ESPECIE_DOCUMENTO varchar
);

-- Faixas de juros e multa por dias de atraso
CREATE TABLE IF NOT EXISTS JUROS_MULTA (
    ID_EXERCICIO integer,
    ID_DIVISAO integer,
    INICIAL integer,
    FINAL integer,
    MULTA numeric,
    JUROS numeric
);

-- ---------------------------------------------------------------------------
-- Tabelas de outros módulos do mesmo banco (só lidas aqui)
-- ---------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS BAIXA_BAIXAS (
    LOTE bigint,
    DT_MOVIMENTO date
);

CREATE TABLE IF NOT EXISTS IPTU_IMOVEL (
    ID_IPTU_IMOVEL integer PRIMARY KEY,
    INSCRICAO varchar
);

CREATE TABLE IF NOT EXISTS IPTU_BENFEITORIA (
    ID_BENFEITORIA integer PRIMARY KEY,
    DESCRICAO varchar
);

-- Lançamento do IPTU de um imóvel num exercício (contribuinte e imóvel: lidos pela importação da dívida).
CREATE TABLE IF NOT EXISTS IPTU_MOVIMENTO (
    ID_MOVIMENTO integer PRIMARY KEY,
    ID_IPTU_IMOVEL integer,
    ID_PESSOA integer,
    ID_EXERCICIO integer
);

CREATE TABLE IF NOT EXISTS IPTU_MOVIMENTO_PARCELA (
    ID_MOVIMENTO_PARCELA integer PRIMARY KEY,
    ID_MOVIMENTO integer,
    PARCELA integer,
    DT_VENCIMENTO date,
    LOTE bigint,
    ID_BANCO integer,
    VL_PARCELA numeric(15,2),
    VL_PAGO numeric(15,2),
    VL_JUROS numeric(15,2),
    TP_ARRECADACAO integer
);

CREATE TABLE IF NOT EXISTS IPTU_MOVIMENTO_PARCELA_ITEM (
    ID_MOVIMENTO_PARCELA integer,
    ID_BENFEITORIA integer,
    VL_BENFEITORIA numeric(15,2),
    VL_DESCONTO numeric(15,2)
);

-- ---------------------------------------------------------------------------
-- Configuração e cadastros auxiliares da Dívida Ativa
-- ---------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS FORUM (
    ID_FORUM integer PRIMARY KEY,
    ID_ORGAO varchar,
    NOME varchar,
    VARA integer,
    COMARCA varchar,
    ID_LOGRADOURO integer,
    NUMERO varchar,
    ID_BAIRRO integer,
    ID_CIDADE integer,
    CEP varchar,
    FONE varchar,
    UF varchar(2),
    CONVENIO_CORREIO integer,
    DIRETOR varchar,
    CODIGO1 varchar,
    CODIGO2 varchar
);

CREATE TABLE IF NOT EXISTS DIVIDA_CONFIGURACAO (
    ID_ORGAO varchar PRIMARY KEY,
    UTILIZAR_BOLETO integer,
    MASCARA_INSCRICAO varchar,
    IMPRIMIR_PAGOS integer,
    MENSAGEM_JUROS_MULTA integer,
    MODELO_CERTIDAO integer,
    ENDERECO_BOLETO integer,
    MODELO_PETICAO integer,
    DT_JUROS_MULTA date,
    TAXA_SELIC numeric,
    TP_COBRANCA integer,
    FEBRABAN integer,
    TEXTO_CERTIDAO_NEGATIVA text,
    TEXTO_CERTIDAO_POSITIVA text,
    ID_BANCO_BOLETO integer,
    ID_FORUM integer,
    BRASAO_ESTADO bytea,
    LOGOTIPO_CORREIO bytea,
    CHEFE varchar,
    TITULO_CHEFE varchar,
    ASSINATURA_CHEFE bytea,
    PROCURADOR varchar,
    TITULO_PROCURADOR varchar,
    NUM_OAB integer,
    ASSINATURA_ADVOGADO bytea,
    PROCURADOR2 varchar,
    TITULO_PROCURADOR2 varchar,
    NUM_OAB2 integer,
    ASSINATURA_PROCURADOR2 bytea,
    ASSESSOR varchar,
    TITULO_ASSESSOR varchar,
    ASSINATURA_ASSESSOR bytea,
    ASSINATURA_CDA_NOME varchar,
    ASSINATURA_CDA_CARGO varchar,
    SETOR varchar,
    GRUPO_EXECUCAO varchar,
    ACAO_EXECUCAO varchar,
    VL_ALCADA numeric(15,2),
    TP_DISTRIBUICAO varchar,
    DT_INSTALACAO date
);

CREATE TABLE IF NOT EXISTS DIVIDA_PARAMETRO (
    ID_EXERCICIO integer PRIMARY KEY,
    VL_GUIA numeric(15,2),
    VL_HONORARIO numeric(15,2),
    VL_MINIMO numeric(15,2),
    MSG_A_VISTA text,
    MSG_PARCELA text,
    CORRECAO integer
);

CREATE TABLE IF NOT EXISTS DIVIDA_TIPO (
    ID_TIPO integer PRIMARY KEY,
    DESCRICAO varchar,
    VL_JUROS numeric,
    VL_MULTA numeric,
    E_TRIBUTARIO integer
);

CREATE TABLE IF NOT EXISTS DIVIDA_TIPO_BOLETO (
    ID_TIPO_BOLETO integer PRIMARY KEY,
    NOME varchar,
    OBS text
);

CREATE TABLE IF NOT EXISTS DIVIDA_TIPO_INDICE (
    ID_TIPO_INDICE integer PRIMARY KEY,
    NOME varchar,
    SIGLA varchar
);

CREATE TABLE IF NOT EXISTS DIVIDA_INDICE (
    ID_INDICE integer PRIMARY KEY,
    ID_TIPO_INDICE integer,
    DATA date,
    VL_INDICE numeric,
    TIPO_VALOR integer
);

CREATE TABLE IF NOT EXISTS DIVIDA_ANISTIA (
    ID_ANISTIA integer PRIMARY KEY,
    FORMA_PAGAMENTO_INICIAL numeric,
    FORMA_PAGAMENTO_FINAL numeric,
    REDUCAO_CORRECAO numeric,
    REDUCAO_MULTA numeric,
    REDUCAO_JUROS numeric,
    IS_PORCENTAGEM smallint,
    IS_ATIVO smallint,
    MES_VALIDACAO smallint,
    DIA_INI integer,
    DIA_FIM integer,
    USA_RECRED smallint,
    USA_REFIS smallint,
    USA_QUITE_FACIL smallint,
    USA_PROG_REC_CREDITO smallint,
    USA_AJUSTE_CASA smallint,
    USA_ZERA_DIVIDA smallint
);

CREATE TABLE IF NOT EXISTS DIVIDA_CUSTASPROC (
    ID_CUSTAS integer PRIMARY KEY,
    NOME varchar,
    VALOR numeric(15,2)
);

CREATE TABLE IF NOT EXISTS DIVIDA_MOTIVO_CANCELAMENTO (
    ID_MOTIVO_CANCELAMENTO integer PRIMARY KEY,
    DESCRICAO varchar
);

CREATE TABLE IF NOT EXISTS DIVIDA_MOTIVO_CREDITO_DEBITO (
    ID_MOTIVO_CREDITO_DEBITO integer PRIMARY KEY,
    DESCRICAO varchar
);

CREATE TABLE IF NOT EXISTS DIVIDA_NOTIFICACAO (
    ID_NOTIFICACAO integer PRIMARY KEY DEFAULT nextval('divida_notificacao_id_notificacao_seq'),
    NOME varchar,
    TEXTO_NOTIFICACAO text
);

CREATE TABLE IF NOT EXISTS DIVIDA_OCORRENCIA (
    ID_OCORRENCIA integer PRIMARY KEY,
    OCORRENCIA varchar,
    EXCLUIR_PETICAO varchar(1),
    EXCLUIR_CERTIDAO varchar(1)
);

CREATE TABLE IF NOT EXISTS DIVIDA_VARA (
    ID_VARA integer PRIMARY KEY DEFAULT nextval('divida_vara_id_vara_seq'),
    ID_ORGAO varchar,
    VARA varchar,
    DIRETOR varchar,
    MATRICULA varchar
);

CREATE TABLE IF NOT EXISTS FORMA_BAIXA (
    ID_TIPO_BAIXA integer PRIMARY KEY,
    NOME varchar,
    OBS_BAIXA text
);

-- ---------------------------------------------------------------------------
-- Dívidas
-- ---------------------------------------------------------------------------
-- ID_DIVIDA bigint: DividaCad lê a chave carregada no formulário como Long.
-- Sem ID_PETICAO: o vínculo com a petição fica em DIVIDA_ITEM, e as consultas que juntam DIVIDA e
-- DIVIDA_ITEM citam ID_PETICAO sem alias.
CREATE TABLE IF NOT EXISTS DIVIDA (
    ID_DIVIDA bigint PRIMARY KEY,
    ID_PESSOA integer,
    ID_TIPO integer,
    ID_EXERCICIO integer,
    INSCRICAO varchar,
    ID_CADASTRO integer,
    OBS text,
    LIVRO integer,
    PAGINA integer,
    DT_DIVIDA date,
    DT_PRESCRICAO date,
    DT_LIVRO date,
    DT_CORRECAO date,
    VL_TOTAL numeric(15,2),
    QTD_PARCELAS integer,
    QUITADO integer DEFAULT 0,
    PARCELADO integer DEFAULT 0,
    CANCELADO_DIVIDA integer DEFAULT 0,
    DT_CANCELAMENTO date,
    MOTIVO_CANC varchar,
    STATUS_EXECUCAO integer DEFAULT 1,
    DT_NAO_EXECUTAR date,
    MOTIVO_NAO_EXECUTAR text,
    N_CALCULAR integer,
    INSCR_ANOTACOES text,
    DIVIDA_EM_PROTESTO integer,
    DIVIDA_PROTESTADA integer,
    DIVIDA_SUSPENSA integer,
    DT_PROTESTO date,
    VL_SUCUMBENCIA_PROTESTO numeric(15,2) DEFAULT 0,
    DT_QUITACAO date,
    STATUS integer,
    ID_DIVIDA_PARENTE integer
);

CREATE TABLE IF NOT EXISTS DIVIDA_ITEM (
    ID_DIVIDA_ITEM integer PRIMARY KEY DEFAULT nextval('divida_item_id_divida_item_seq'),
    ID_DIVIDA integer,
    ID_PESSOA integer,
    PARCELA integer,
    DT_VENCIMENTO date,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_TOTAL numeric(15,2),
    VL_GUIA numeric(15,2),
    VL_PAGO numeric(15,2) DEFAULT 0,
    VL_PRINCIPAL_PAGO numeric(15,2) DEFAULT 0,
    VL_CORRECAO_PAGO numeric(15,2) DEFAULT 0,
    VL_MULTA_PAGO numeric(15,2) DEFAULT 0,
    VL_JUROS_PAGO numeric(15,2) DEFAULT 0,
    VL_GUIA_PAGO numeric(15,2),
    VL_PRINCIPAL_ORIGEM numeric(15,2),
    VL_CORRECAO_ORIGEM numeric(15,2),
    VL_MULTA_ORIGEM numeric(15,2),
    VL_JUROS_ORIGEM numeric(15,2),
    VL_TOTAL_ORIGEM numeric(15,2),
    L_VL_CORRECAO numeric(15,2),
    L_VL_MULTA numeric(15,2),
    L_VL_JUROS numeric(15,2),
    ID_PARCELAMENTO integer,
    PARCELADO integer DEFAULT 0,
    CANCELADO_DIVIDA integer DEFAULT 0,
    DT_CANCELAMENTO date,
    VL_CANCELAMENTO numeric(15,2),
    OBS_CANCELAMENTO text,
    REQUERIMENTO_CANCELAMENTO varchar,
    ID_MOTIVO_CANCELAMENTO integer,
    DT_PRESCRICAO date,
    ID_PETICAO integer,
    N_CDA integer,
    DT_CDA date,
    STATUS integer,
    REGISTRO integer,
    TEMP_ID_PARCELAMENTO integer,
    NOSSO_NUMERO bigint
);

CREATE TABLE IF NOT EXISTS DIVIDA_ENDERECO (
    ID_ENDERECO integer PRIMARY KEY,
    ID_PESSOA integer,
    INSCRICAO varchar,
    ID_DIVIDA_TIPO integer,
    ID_CIDADE integer,
    ID_LOGRADOURO integer,
    ID_BAIRRO integer,
    NUMERO integer,
    COMPLEMENTO varchar,
    QUADRA varchar,
    LOTE varchar,
    CEP varchar(8),
    ID_CIDADE_C integer,
    ID_LOGRADOURO_C integer,
    ID_BAIRRO_C integer,
    NUMERO_C integer,
    COMPLEMENTO_C varchar,
    CEP_C varchar(8)
);

CREATE TABLE IF NOT EXISTS DIVIDA_HISTORICO (
    ID_DIVIDA integer,
    DATA date,
    ID_OCORRENCIA integer,
    DESCRICAO varchar,
    OBSERVACAO text,
    ID_PETICAO integer,
    EXECUCAO_PROTOCOLO varchar,
    ID_EXERCICIO integer,
    VL_TOTAL numeric(15,2)
);

CREATE TABLE IF NOT EXISTS DIVIDA_TRANSFERENCIA (
    ID_TRANSFERENCIA integer PRIMARY KEY DEFAULT nextval('seq_divida_transfere'),
    ID_DIVIDA integer,
    ID_PESSOA_ATUAL integer,
    ID_PESSOA_ANTERIOR integer,
    DT_TRANSFERENCIA date,
    OBSERVACAO text
);

CREATE TABLE IF NOT EXISTS DIVIDA_CREDITO_DEBITO (
    ID_CREDITO_DEBITO integer PRIMARY KEY,
    ID_PESSOA integer,
    VALOR numeric(15,2),
    ID_MOTIVO_CREDITO_DEBITO integer,
    OBS_CREDITO text,
    STATUS_CREDITO integer DEFAULT 0,
    DT_MOVIMENTO date
);

CREATE TABLE IF NOT EXISTS DIVIDA_FECHAMENTO_MENSAL (
    ID_FECHAMENTO integer PRIMARY KEY DEFAULT nextval('id_fechamento_seq'),
    ID_TIPO integer,
    ID_EXERCICIO integer,
    MES_REF integer,
    DT_FECHAMENTO date,
    VL_PRINCIPAL numeric(15,2),
    VL_PRINCIPAL_PAGO numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_CORRECAO_PAGO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_MULTA_PAGO numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_JUROS_PAGO numeric(15,2),
    VL_PRINCIPAL_CANC numeric(15,2) DEFAULT 0,
    VL_CORRECAO_CANC numeric(15,2) DEFAULT 0,
    VL_JUROS_CANC numeric(15,2) DEFAULT 0,
    VL_MULTA_CANC numeric(15,2) DEFAULT 0
);

CREATE TABLE IF NOT EXISTS DIVIDA_RECIBO (
    ID_RECIBO integer PRIMARY KEY,
    ID_PESSOA integer,
    INSCRICAO varchar,
    ID_TIPO_BOLETO integer,
    DESCRICAO varchar,
    DT_EMISSAO date,
    DT_VENCIMENTO date,
    VALOR numeric(15,2),
    NOSSO_NUMERO bigint,
    DT_PAGAMENTO date,
    DT_BAIXA date,
    VL_PAGO numeric(15,2),
    JUROS_BAIXA numeric(15,2),
    TP_ARRECADACAO integer,
    ID_BANCO integer,
    LOTE bigint,
    ID_TIPO_BAIXA integer,
    CANCELADO integer,
    ID_SITUACAO_PARCELA_BAIXADA integer
);

-- ---------------------------------------------------------------------------
-- Parcelamentos
-- ---------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS DIVIDA_REQUERENTE (
    ID_REQUERENTE integer PRIMARY KEY,
    ID_PESSOA integer,
    ID_CIDADE integer,
    ID_LOGRADOURO integer,
    ID_BAIRRO integer,
    NUMERO integer,
    CEP varchar(8),
    COMPLEMENTO varchar
);

CREATE TABLE IF NOT EXISTS DIVIDA_PARCELAMENTO (
    ID_PARCELAMENTO integer PRIMARY KEY DEFAULT nextval('id_parcelamento_seq'),
    ID_PESSOA integer,
    ID_REQUERENTE integer,
    TIPO_PAGAMENTO integer,
    FORMA_PARCELAMENTO integer,
    DT_PARCELAMENTO date,
    QTD_PARCELAS integer,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_GUIA numeric(15,2),
    PORC_HONORARIO numeric,
    VL_HONORARIO numeric(15,2),
    VL_JUDICIARIA numeric(15,2),
    VL_ACRESCIMO numeric(15,2),
    VL_SUCUMBENCIA numeric(15,2),
    VL_TOTAL numeric(15,2),
    QUITADO integer,
    CANCELADO_PARCELAMENTO integer DEFAULT 0,
    DT_CANCELAMENTO date,
    MOTIVO_CANC varchar,
    STATUS_EXECUCAO integer DEFAULT 1,
    DT_NAO_EXECUTAR date,
    MOTIVO_NAO_EXECUTAR text,
    OBS_PARCELAMENTO text,
    DT_2VIA timestamp,
    STATUS integer
);

-- Sem chave primária: o código tira os ids ora da sequência, ora de MAX()+1.
CREATE TABLE IF NOT EXISTS DIVIDA_PARCELAMENTO_ITEM (
    ID_PARCELAMENTO_ITEM integer DEFAULT nextval('id_parcelamento_item_seq'),
    ID_PARCELAMENTO integer,
    ID_PESSOA integer,
    PARCELA integer,
    DT_VENCIMENTO date,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_GUIA numeric(15,2),
    VL_HONORARIO numeric(15,2),
    VL_JUDICIARIA numeric(15,2),
    VL_DESCONTO numeric(15,2),
    VL_ACRESCIMO numeric(15,2),
    VL_TOTAL numeric(15,2),
    VL_PAGO numeric(15,2),
    VL_JUROS_BAIXA numeric(15,2) DEFAULT 0,
    VL_MULTA_BAIXA numeric(15,2) DEFAULT 0,
    VL_DESCONTO_BAIXA numeric(15,2),
    PORCENTAGEM_PAGO numeric,
    VL_CORRIGIDO_PAGO numeric(15,2),
    DT_PAGAMENTO date,
    DT_BAIXA date,
    TP_ARRECADACAO integer,
    ID_BANCO integer,
    LOTE bigint,
    ID_TIPO_BAIXA integer,
    NOSSO_NUMERO bigint,
    NOSSO_NUMERO_ANTERIOR bigint,
    QR_CODE text,
    CANCELADO_PAGAMENTO integer DEFAULT 0,
    DT_CANCELAMENTO date,
    MOTIVO_CANCELAMENTO text,
    ID_SITUACAO_PARCELA_BAIXADA integer,
    ITEM_BAIXA integer,
    REGISTRO integer,
    ID_PETICAO integer
);

-- Sem chave primária: o código tira os ids ora da sequência, ora de MAX()+1.
CREATE TABLE IF NOT EXISTS DIVIDA_PARCELAMENTO_TIPO (
    ID_PARCELAMENTO_TIPO integer DEFAULT nextval('id_parcelamento_tipo_seq'),
    ID_PARCELAMENTO integer,
    ID_PARCELAMENTO_ITEM integer,
    ID_TIPO integer,
    ID_PESSOA integer,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_GUIA numeric(15,2),
    VL_HONORARIO numeric(15,2),
    VL_ACRESCIMO numeric(15,2),
    VL_JUDICIARIA numeric(15,2),
    VL_TOTAL numeric(15,2)
);

CREATE TABLE IF NOT EXISTS DIVIDA_PARCELAMENTO_CANCELADO (
    ID_PARCELAMENTO_CANCELADO integer PRIMARY KEY,
    ID_DIVIDA integer,
    ID_DIVIDA_ITEM integer,
    ID_PARCELAMENTO integer,
    ID_PARCELAMENTO_ITEM integer,
    ID_PESSOA integer,
    VL_PRINCIPAL numeric(15,2),
    VL_PAGO numeric(15,2)
);

CREATE TABLE IF NOT EXISTS DIVIDA_DIVIDA_PARCELAMENTO (
    ID_DIVIDA integer,
    ID_PARCELAMENTO integer
);

-- ---------------------------------------------------------------------------
-- Execução fiscal: petições e certidões de dívida ativa
-- ---------------------------------------------------------------------------
CREATE TABLE IF NOT EXISTS DIVIDA_PETICAO (
    ID_PETICAO integer PRIMARY KEY,
    ID_PESSOA integer,
    ID_PARCELAMENTO integer,
    DT_PETICAO date,
    DT_EXECUCAO timestamp,
    VL_TOTAL numeric(15,2),
    DIVIDA_PARCELADA integer,
    N_EXECUCAO integer,
    EXERCICIO_EXECUCAO integer,
    EXECUCAO_PROTOCOLO varchar,
    N_PROCESSO varchar(20),
    VARA integer,
    DT_SUSPENSAO date,
    DT_EXTINCAO date
);

CREATE TABLE IF NOT EXISTS DIVIDA_CERTIDAO (
    ID_CERTIDAO integer PRIMARY KEY,
    ID_DIVIDA integer,
    ID_PETICAO integer,
    ID_PESSOA integer,
    ID_PARCELAMENTO integer,
    DT_CERTIDAO date,
    QTD_PARCELAS integer,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2),
    VL_TOTAL numeric(15,2)
);

CREATE TABLE IF NOT EXISTS DIVIDA_CERTIDAO_ITEM (
    ID_CERTIDAO_ITEM integer PRIMARY KEY,
    ID_CERTIDAO integer,
    ID_PETICAO integer,
    PARCELA integer,
    DT_VENCIMENTO date,
    VL_PRINCIPAL numeric(15,2),
    VL_CORRECAO numeric(15,2),
    VL_MULTA numeric(15,2),
    VL_JUROS numeric(15,2)
);

-- ---------------------------------------------------------------------------
-- Pacotes de desconto, custas processuais lançadas nas dívidas e receitas diversas
-- ---------------------------------------------------------------------------
-- Pacote de desconto: percentuais de redução sobre correção, multa e juros.
CREATE TABLE IF NOT EXISTS DIVIDA_DESCONTO (
    ID_DESCONTO integer PRIMARY KEY,
    DESCRICAO varchar,
    PERC_CORRECAO numeric,
    PERC_MULTA numeric,
    PERC_JUROS numeric
);

-- Custas processuais (DIVIDA_CUSTASPROC) incluídas numa dívida.
CREATE TABLE IF NOT EXISTS DIVIDA_CUSTAS_INCLUSAO (
    ID_INCLUSAO integer PRIMARY KEY,
    ID_DIVIDA integer,
    ID_CUSTAS integer,
    DATA date,
    VALOR numeric(15,2)
);

-- Profissões e religiões do cadastro de pessoas.
CREATE TABLE IF NOT EXISTS PROFISSAO (
    ID_PROFISSAO integer PRIMARY KEY,
    NOME varchar
);

CREATE TABLE IF NOT EXISTS RELIGIAO (
    ID_RELIGIAO integer PRIMARY KEY,
    NOME varchar
);

-- Perfis de usuário e os itens do menu que cada um pode usar.
CREATE TABLE IF NOT EXISTS PERFIL (
    ID_PERFIL integer PRIMARY KEY,
    NOME varchar,
    SISTEMA varchar
);

CREATE TABLE IF NOT EXISTS PERFIL_PERMISSAO (
    ID_PERFIL integer,
    COMPONENTE varchar,
    PRIMARY KEY (ID_PERFIL, COMPONENTE)
);

-- Auditoria: rotinas executadas pelos usuários.
CREATE TABLE IF NOT EXISTS ROTINA_USUARIO (
    HORARIO timestamp,
    LOGIN varchar,
    SISTEMA varchar,
    ID_EXERCICIO integer,
    ESPECIE integer,
    OPERACAO integer,
    ALVO varchar,
    CAMPO varchar,
    ID text,
    ANTES text,
    DEPOIS text
);

-- Tipos de receita diversa, por sistema e exercício.
CREATE TABLE IF NOT EXISTS RECEITA_DIVERSA (
    ID_RECEITA integer PRIMARY KEY,
    SISTEMA varchar,
    ID_EXERCICIO integer,
    DESCRICAO varchar,
    USUARIO varchar
);

-- Lançamentos de receita diversa.
CREATE TABLE IF NOT EXISTS RECEITA_DIVERSA_LANCAMENTO (
    ID_LANCAMENTO integer PRIMARY KEY,
    ID_RECEITA integer,
    SISTEMA varchar,
    ID_EXERCICIO integer,
    DATA date,
    VALOR numeric(15,2),
    HISTORICO text,
    USUARIO varchar
);

-- Configuração Pix do órgão, lida pelo substituto do serviço de cobrança Pix do banco
-- (comum.GuiaArrecadacaoPixServico): sem linha, os carnês saem sem QR code.
CREATE TABLE IF NOT EXISTS GUIA_ARRECADACAO_PIX (
    ID_ORGAO varchar PRIMARY KEY,
    CHAVE_PIX varchar,
    NOME_RECEBEDOR varchar,
    CIDADE_RECEBEDOR varchar
);
