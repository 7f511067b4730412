/*
 * Computes updated amounts for debt items and instalment plans, builds numeric keys for bank
 * slips, and splits a debt into monthly instalments. Each of the five methods that take a
 * Connection first reads CORRECAO from DIVIDA_PARAMETRO. With no row they show an alert and return
 * null, with a non-zero value they return an all-zero array, and with zero they run the
 * calculation. That calculation corrects the amount with the DIVIDA_INDICE row of the due year and
 * the row with the largest VL_INDICE, then adds a fine and monthly interest on principal plus
 * correction. gerarParcelas turns a filled LanctoDivida into a list of LanctoCorrecao.
 */
package pelvimex.calculo;

import componente.Util;

import comum.Funcao;

import pelvimex.Global;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods and two nested data classes. The only shared state read is
 * Global.dt_juros_multa and Global.postegar. Each database method runs its own statements on the
 * Connection the caller passes in.
 */
public class Calculo {

    // ATUALIZA UMA DIVIDA A PARTIR DO VALOR PRINCIPAL E DO VENCIMENTO, ATE A DATA ATUAL
    public static double[] calcularDivida(Connection con,
            double vl_principal,
            Date dt_vencimento,
            double taxa_multa, double taxa_juros) {
        // CALCULA E TRAZ O VALOR ATUALIZADO ATE HOJE

        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double valor_guia = 0;
        // Result slots are 0 correction, 1 fine, 2 interest, 3 total and 4 valor_guia, which this
        // overload leaves at 0. The caller supplies principal, due date and both rates directly,
        // so no debt row is read, and the period always ends today.
        double[] valor_corrigido = new double[5];

        // Only SQLException reaches the outer handler. It is reported through Util.erro, and the
        // method still returns the array with whatever values the locals held by then.
        try {
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                rs.getStatement().close();
                // A CORRECAO of 0 enables the calculation; any other value skips it, and the
                // method returns five zeros.
                if (cor == 0) {
                    double valor_principal = vl_principal;

                    // The due year is concatenated into the SQL text, and only the first
                    // DIVIDA_INDICE row returned for that year is read.
                    String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "where EXTRACT (YEAR FROM DATA) = " + Util.getAno(dt_vencimento);

                    ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                    try {
                        // SO CORRIGE SE HOUVER INDICE DO ANO DO VENCIMENTO E A DIVIDA JA ESTIVER VENCIDA
                        if (qry1.next() && dt_vencimento.getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                            double valor_indice = qry1.getDouble("VL_INDICE");
                            int tipo_valor = qry1.getInt("TIPO_VALOR");
                            // tipo_valor 0 uses the year's index as a divisor: principal 1000 with
                            // index 2.0 gives 500, which is later scaled by the reference index.
                            // tipo_valor 1 uses it as a percentage: 1000 with 5 gives 1050.
                            if (tipo_valor == 0) {
                                valor_corrigido1 = valor_principal / valor_indice;
                            } else if (tipo_valor == 1) {
                                valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);
                            }
                            qry1.getStatement().close();

                            // "order by 1" sorts on the first selected column, VL_INDICE, so after
                            // next() the cursor sits on the row with the largest index value,
                            // whatever its date.
                            sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                    + "from DIVIDA_INDICE \n"
                                    + "order by 1 desc";

                            qry1 = con.createStatement().executeQuery(sql_indice);
                            qry1.next();

                            // For tipo_valor 1 the reference index is not used, and the percentage
                            // result stands as the corrected value. Otherwise the divided amount
                            // is multiplied by the largest index: 500 × 2.5 = 1250, which gives a
                            // correction of 250 against a principal of 1000.
                            valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
                            valor_correcao = valor_indice - valor_principal;

                        } else {
                            // If there is no index for the year, or the due date is not before
                            // today, the total equals the principal and every other slot is zero.
                            // The method returns at once, so no fine or interest is charged.
                            valor_correcao = 0;
                            valor_multa = 0;
                            valor_juros = 0;
                            valor_guia = 0;
                            valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

                            valor_corrigido[0] = valor_correcao;
                            valor_corrigido[1] = valor_multa;
                            valor_corrigido[2] = valor_juros;
                            valor_corrigido[3] = valor_total;
                            valor_corrigido[4] = valor_guia;

                            qry1.getStatement().close();
                            return valor_corrigido;

                        }
                    } catch (Exception e) {
                        // An exception in the correction step is reported, and the calculation
                        // goes on with valor_correcao at whatever it held, usually still 0. Fine
                        // and interest are then based on that value.
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    // TAXA DE MULTA
                    Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(dt_vencimento), Util.hoje());
                    // The day count is the Long that Funcao.diferencaDatas returns for the due
                    // date, converted by Util.parseSqlToBrDate, and Util.hoje(). Both the fine and
                    // the interest use it.
                    try {
                        // Under 30 days the fine grows pro rata: rate 2 and 15 days give 2/30 × 15
                        // = 1, which is 1% of principal plus correction. From 30 days on, dia ×
                        // (rate/30) is never below a non-negative rate, so the cap sets the
                        // percentage to the full rate. For example, 45 days at rate 2 gives 3,
                        // which is capped to 2.
                        if (dia < 30) {
                            double vl_multa = taxa_multa / 30 * dia;
                            valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                        } else {
                            double vl_multa = taxa_multa;
                            double indice_multa = dia * (vl_multa / 30);
                            if (indice_multa > vl_multa) {
                                indice_multa = vl_multa;
                            }
                            valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (indice_multa / 100) + "");
                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    // TAXA DE JUROS
                    try {
                        double vl_juros = taxa_juros;
                        // Interest counts whole months: dia/30.0 goes through Funcao.arredondar
                        // with 0, 0 and is cast to int. With 60 days that is 2 months, so a rate
                        // of 1 on 1000 of principal plus correction gives 1 × 2 × 1000 / 100 = 20.
                        int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                        valor_juros = Funcao.tiraDizima(((vl_juros * meses) * (valor_principal + valor_correcao)) / 100 + "");

                    } catch (Exception e) {
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    // The total is the sum of the four parts passed through Funcao.tiraDizima.
                    // Slot 4 stays 0 on this path.
                    valor_total = Funcao.tiraDizima(valor_principal + valor_correcao + valor_multa + valor_juros + "");
                    // FECHA A STATEMENT DO INDICE
                    qry1.getStatement().close();

                }
            } else {
                // With no DIVIDA_PARAMETRO row, the user gets an alert and the method returns
                // null, so callers must check for null before indexing the array.
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de corre\u00e7\u00e3o n\u00e3o encontrado");
                return null;
            }

        } catch (SQLException ex) {
            Util.erro("Falha ao realizar c\u00e1lculo.", ex);
        }

        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;
        valor_corrigido[4] = valor_guia;

        return valor_corrigido;
    }

    // GERAR NOSSO NUMERO (CODIGO PARA BOLETO)
    public static Long gerarNossoNumero(int parcela, long num_parcelamento) {
        // MONTA O NOSSO NUMERO PARA OS BOLETOS
        String num_inicial = "540";
        // The key is the text 540, then num_parcelamento through Util.Texto.strZero with width 8,
        // then the parcel number through strZero with width 2, read as one decimal Long. If that
        // text does not parse, the error is reported through Util.erro and -1 is returned, so
        // callers must treat -1 as failure.
        String sequencia = Util.Texto.strZero(num_parcelamento, 8);
        String num_parcela = Util.Texto.strZero(parcela, 2);
        try {
            return new Long(num_inicial + sequencia + num_parcela);
        } catch (Exception e) {
            Util.erro("Falha ao gerar nosso n\u00famero.", e);
        }
        return new Long(-1);
    }

    //secundaria
    public static Long gerarNossoNumero1(int parcela, long num_parcelamento) {
        // MONTA O NOSSO NUMERO PARA OS BOLETOS
        String num_inicial = "541";
        // Same layout as gerarNossoNumero but with the prefix 541. For the same inputs the two
        // digit strings differ in their third character and have no leading zero, so the two
        // methods never yield the same key.
        String sequencia = Util.Texto.strZero(num_parcelamento, 8);
        String num_parcela = Util.Texto.strZero(parcela, 2);
        try {
            return new Long(num_inicial + sequencia + num_parcela);
        } catch (Exception e) {
            Util.erro("Falha ao gerar nosso n\u00famero.", e);
        }
        return new Long(-1);
    }

    /**
     * Same 540 prefix and field widths as gerarNossoNumero, with id_parc_item as the eight-wide
     * middle field. A parse failure also returns -1.
     */
    public static Long gerarNossoNumeroParcItem(int parcela, int id_parc_item) {
        // MONTA O NOSSO NUMERO PARA OS BOLETOS
        String num_inicial = "540";
        String sequencia = Util.Texto.strZero(id_parc_item, 8);
        String num_parcela = Util.Texto.strZero(parcela, 2);
        try {
            return new Long(num_inicial + sequencia + num_parcela);
        } catch (Exception e) {
            Util.erro("Falha ao gerar chave.", e);
        }
        return new Long(-1);
    }

    /**
     * Reads the debt item chosen by where, which is appended right after "WHERE
     * DI.CANCELADO_DIVIDA = 0" and so must begin with a connective such as AND. It returns the
     * same five-slot layout as the first overload, with slot 4 left 0. When
     * calcular_dt_juros_multa is true, fine and interest run up to Global.dt_juros_multa instead
     * of today. A positive tipo_anistia can replace the computed parts with stored values reduced
     * by an active amnesty.
     */
    public static double[] calcularDivida(Connection con, String where, boolean calcular_dt_juros_multa, String anistia_recred, int tipo_anistia) {
// CALCULA E TRAZ O VALOR ATUALIZADO ATE HOJE
        double valor_principal = 0;
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double valor_guia = 0;
        double[] valor_corrigido = new double[5];

        try {

            //SÓ EXECUTA SE A DIVIDA ESTIVER ATIVA
            String sql_principal = " SELECT distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO,"
                    + " DI.VL_PRINCIPAL, DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.VL_PRINCIPAL_PAGO, "
                    + " CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO, DI.PARCELADO, "
                    + " DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA, DI.VL_GUIA, DI.VL_CORRECAO "
                    + " FROM DIVIDA_ITEM DI "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DI.CANCELADO_DIVIDA = 0 " + where;

            // Only the first row is used. next() is called once and its result is not checked.
            // With no matching row, the getters below throw: the principal read is reported and
            // skipped, and the year read raises SQLException, which leaves every slot at 0.
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.next();
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                rs.getStatement().close();
                if (cor == 0) {
                    // PRINCIPAL
                    try {
                        // The principal is the open part: VL_PRINCIPAL minus VL_PRINCIPAL_PAGO.
                        // For example, 1000 with 300 paid gives 700.
                        valor_principal = qry.getDouble("VL_PRINCIPAL") - qry.getDouble("VL_PRINCIPAL_PAGO");
                    } catch (Exception e) {
                        Util.erro("Falha ao calcular d\u00edvida.", e);
                    }
                    // INDICE
                    String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                    // The index year comes from the ANO column that the SQL extracts from
                    // DT_VENCIMENTO.
                    ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                    try {
                        // SO CORRIGE SE HOUVER INDICE DO ANO DO VENCIMENTO E A DIVIDA JA ESTIVER VENCIDA
                        if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                            double valor_indice = qry1.getDouble("VL_INDICE");

                            int tipo_valor = qry1.getInt("TIPO_VALOR");
                            if (tipo_valor == 0) {
                                valor_corrigido1 = valor_principal / valor_indice;
                            } else if (tipo_valor == 1) {
                                valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);
                            }
                            qry1.getStatement().close();
                            sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                    + "from DIVIDA_INDICE \n"
                                    + "order by 1 desc";

                            qry1 = con.createStatement().executeQuery(sql_indice);
                            qry1.next();
                            // Same correction rule as the first overload: the percentage result
                            // for tipo_valor 1, otherwise the divided amount times the largest
                            // VL_INDICE.
                            valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
                            valor_correcao = valor_indice - valor_principal;

                        } else {
                            // The early return closes both the index statement and the item
                            // statement, because the closing lines at the end of the normal path
                            // are skipped.
                            valor_correcao = 0;
                            valor_multa = 0;
                            valor_juros = 0;
                            valor_guia = 0;
                            valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

                            valor_corrigido[0] = valor_correcao;
                            valor_corrigido[1] = valor_multa;
                            valor_corrigido[2] = valor_juros;
                            valor_corrigido[3] = valor_total;
                            valor_corrigido[4] = valor_guia;

                            qry1.getStatement().close();
                            qry.getStatement().close();
                            return valor_corrigido;
                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao calcular.", e);
                    }

                    // TAXA DE MULTA
                    String data_hoje;
                    // Global.dt_juros_multa is converted with Util.parseSqlToBrDate, so both
                    // branches pass diferencaDatas a string. Only this end date moves; the overdue
                    // test above still compares with today.
                    if (calcular_dt_juros_multa) {
                        data_hoje = Util.parseSqlToBrDate(Global.dt_juros_multa);
                    } else {
                        data_hoje = Util.hoje();
                    }
                    Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), data_hoje);
                    try {
                        if (dia < 30) {
                            // TAXA_MULTA and TAXA_JUROS are the DIVIDA_TIPO rates of the item's
                            // debt type, reached through the join with DIVIDA.
                            double vl_multa = qry.getDouble("TAXA_MULTA") / 30 * dia;
                            valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                        } else {
                            double vl_multa = qry.getDouble("TAXA_MULTA");
                            // Unlike the first overload, the pro-rata percentage passes through
                            // Funcao.tiraDizima before the cap. The base is built from
                            // Util.truncarValor with 12 applied to principal and correction.
                            double indice_multa = Funcao.tiraDizima(dia * (vl_multa / 30) + "");
                            if (indice_multa > vl_multa) {
                                indice_multa = vl_multa;
                            }
                            valor_multa = Funcao.tiraDizima((Util.truncarValor(valor_principal, 12) + Util.truncarValor(valor_correcao, 12)) * (indice_multa / 100) + "");
                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao calcular multa.", e);
                    }

                    // TAXA DE JUROS
                    try {
                        double vl_juros = qry.getDouble("TAXA_JUROS");
                        int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                        valor_juros = Funcao.tiraDizima(((vl_juros * meses) * (valor_principal + valor_correcao)) / 100 + "");

                    } catch (Exception e) {
                        Util.erro("Falha ao calcular juros.", e);
                    }
                    // RECALCULO DOS JUROS E MULTAS CONFORME A ANISTIA ATIVA
                    if (tipo_anistia > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        // Calendar.MONTH is zero-based, hence the +1 for MES_VALIDACAO, and
                        // today's day of month must lie between DIA_INI and DIA_FIM.
                        // anistia_recred goes through Integer.parseInt, so non-numeric text throws
                        // NumberFormatException, which the SQLException handler does not catch.
                        // Among the matches, the lowest ID_ANISTIA is used.
                        String sql_reducao = " SELECT DISTINCT (REDUCAO_CORRECAO /100) AS CORRECAO,\n"
                                + "(REDUCAO_JUROS /100) AS JUROS, (REDUCAO_MULTA /100) AS MULTA, \n"
                                + "ROUND(FORMA_PAGAMENTO_FINAL,0) AS FORMA_PAGAMENTO, ID_ANISTIA FROM DIVIDA_ANISTIA\n"
                                + "WHERE IS_ATIVO = 1 "
                                + (tipo_anistia == 4 ? " AND USA_QUITE_FACIL = 1 " : (tipo_anistia == 7 ? "AND USA_AJUSTE_CASA = 1" : (tipo_anistia == 6 ? "AND USA_ZERA_DIVIDA = 1" : " AND USA_PROG_REC_CREDITO = 1 ")))
                                + "\nAND " + Integer.parseInt(anistia_recred) + " BETWEEN FORMA_PAGAMENTO_INICIAL\n"
                                + "AND FORMA_PAGAMENTO_FINAL AND MES_VALIDACAO = " + (cal.get(Calendar.MONTH) + 1)
                                + " AND " + cal.get(Calendar.DATE) + " BETWEEN DIA_INI AND DIA_FIM ORDER BY ID_ANISTIA LIMIT 1";

                        ResultSet qry_anistia = con.createStatement().executeQuery(sql_reducao);
                        try {
                            if (qry_anistia.next()) {
                                // With a match, interest and fine come from the stored VL_JUROS
                                // and VL_MULTA, less the fraction returned by SQL. If JUROS comes
                                // back as 0.8, stored interest of 100 becomes 100 − 80 = 20. The
                                // correction becomes the stored VL_CORRECAO, and the computed
                                // values are dropped. Without a match, the computed values stay.
                                valor_juros = qry.getDouble("VL_JUROS") - (qry.getDouble("VL_JUROS") * qry_anistia.getDouble("JUROS"));
                                valor_multa = qry.getDouble("VL_MULTA") - (qry.getDouble("VL_MULTA") * qry_anistia.getDouble("MULTA"));
                                valor_correcao = qry.getDouble("VL_CORRECAO");
                            }
                        } catch (Exception e) {
                            Util.erro("Falha ao calcular juros e multa do RECRED.", e);
                        }
                        qry_anistia.getStatement().close();
                    }
                    // 0.005 is added before Util.truncarValor with 2. If that call cuts the extra
                    // digits, the sum is rounded half up: 100.126 + 0.005 = 100.131 becomes
                    // 100.13. This applies whether or not an amnesty matched.
                    valor_total = Util.truncarValor((valor_principal + valor_correcao + valor_multa + valor_juros) + 0.005, 2);
                    // FECHA AS STATEMENTS
                    qry1.getStatement().close();
                    qry.getStatement().close();
                }
            } else {
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de corre\u00e7\u00e3o n\u00e3o encontrado!");
                return null;
            }

        } catch (SQLException ex) {
            Util.erro("Falha ao calcular.", ex);
        }
        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;
        valor_corrigido[4] = valor_guia;
        return valor_corrigido;
    }

    /**
     * Same calculation as the where-based calcularDivida, but for a cancelled item. The principal
     * is VL_CANCELAMENTO, and the period runs from DT_VENCIMENTO to DT_CANCELAMENTO instead of to
     * today. where is appended right after the joins, so it must carry its own WHERE clause. Only
     * the first row is read, and slot 4 stays 0.
     */
    public static double[] calcularDividaCanceladaParcial(Connection con, String where) {
// CALCULA E TRAZ O VALOR ATUALIZADO ATE HOJE
        double valor_principal = 0;
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double valor_guia = 0;
        double[] valor_corrigido = new double[5];

        try {

            String sql_principal = " SELECT distinct DI.DT_VENCIMENTO,DI.DT_CANCELAMENTO,  EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    + "DI.VL_PRINCIPAL, DI.VL_CANCELAMENTO,DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, DI.VL_TOTAL, DI.VL_PRINCIPAL_PAGO,  CAST(DI.DT_CANCELAMENTO AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO, DI.PARCELADO,  DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA, DI.VL_GUIA "
                    + " FROM DIVIDA_ITEM DI  INNER JOIN DIVIDA D ON D.ID_DIVIDA=DI.ID_DIVIDA  INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO \n" + where;

            // As in the other single-item methods, next() is called once without a check, so an
            // empty result fails on the first getter and leaves the slots at 0.
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.next();
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                rs.getStatement().close();
                if (cor == 0) {
                    // PRINCIPAL

                    valor_principal = qry.getDouble("VL_CANCELAMENTO");

                    // INDICE
                    String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                            + "from DIVIDA_INDICE \n"
                            + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                    // The index year is the due year, but the overdue test below compares the due
                    // date with the cancellation date rather than with today.
                    ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                    try {
                        // SO CORRIGE SE HOUVER INDICE DO ANO DO VENCIMENTO E O VENCIMENTO FOR ANTERIOR AO CANCELAMENTO
                        if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < qry.getDate("DT_CANCELAMENTO").getTime()) {
                            double valor_indice = qry1.getDouble("VL_INDICE");

                            int tipo_valor = qry1.getInt("TIPO_VALOR");
                            if (tipo_valor == 0) {
                                valor_corrigido1 = valor_principal / valor_indice;
                            } else if (tipo_valor == 1) {
                                valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);
                            }
                            qry1.getStatement().close();
                            sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                    + "from DIVIDA_INDICE \n"
                                    + "order by 1 desc";

                            qry1 = con.createStatement().executeQuery(sql_indice);
                            qry1.next();
                            valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
                            valor_correcao = valor_indice - valor_principal;

                        } else {
                            // An item cancelled on or before its due date, or one with no index
                            // for its year, returns the cancelled amount as the total with every
                            // other slot zero.
                            valor_correcao = 0;
                            valor_multa = 0;
                            valor_juros = 0;
                            valor_guia = 0;
                            valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

                            valor_corrigido[0] = valor_correcao;
                            valor_corrigido[1] = valor_multa;
                            valor_corrigido[2] = valor_juros;
                            valor_corrigido[3] = valor_total;
                            valor_corrigido[4] = valor_guia;

                            qry1.getStatement().close();
                            qry.getStatement().close();
                            return valor_corrigido;

                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    // TAXA DE MULTA
                    Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.parseSqlToBrDate(qry.getDate("DT_CANCELAMENTO")));
                    // The day count runs from the due date to the cancellation date, both
                    // converted with Util.parseSqlToBrDate. The fine follows the first overload:
                    // pro rata under 30 days, then capped at the full rate.
                    try {
                        if (dia < 30) {
                            double vl_multa = qry.getDouble("TAXA_MULTA") / 30 * dia;
                            valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                        } else {
                            double vl_multa = qry.getDouble("TAXA_MULTA");
                            double indice_multa = dia * (vl_multa / 30);
                            if (indice_multa > vl_multa) {
                                indice_multa = vl_multa;
                            }
                            valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (indice_multa / 100) + "");
                        }
                    } catch (Exception e) {
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    // TAXA DE JUROS
                    try {
                        double vl_juros = qry.getDouble("TAXA_JUROS");

                        int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                        valor_juros = Funcao.tiraDizima(((vl_juros * meses) * (valor_principal + valor_correcao)) / 100 + "");

                    } catch (Exception e) {
                        Util.erro("Falha ao realizar c\u00e1lculo.", e);
                    }

                    valor_total = Funcao.tiraDizima(valor_principal + valor_correcao + valor_multa + valor_juros + "");
                    // FECHA AS STATEMENTS
                    qry1.getStatement().close();
                    qry.getStatement().close();
                }
            } else {
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de corre\u00e7\u00e3o n\u00e3o encontrado!");
                return null;
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar c\u00e1lculo.", ex);
        }

        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;
        valor_corrigido[4] = valor_guia;
        return valor_corrigido;
    }

    /**
     * Walks every unpaid instalment (DT_PAGAMENTO IS NULL) selected by where, which is appended
     * after that condition and so must begin with AND. Each row recomputes every value and
     * overwrites the previous row's, so the returned slots describe only the last row processed.
     * Slot 4 holds that row's open balance in place of a guia value.
     */
    public static double[] calcularParcelamento(Connection con, String where) {
// CALCULA E TRAZ O VALOR ATUALIZADO ATE HOJE
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_principal_org = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;
        double[] valor_corrigido = new double[5];

        try {

            // SO PARCELAS AINDA NAO PAGAS
            String sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    + "DI.VL_PRINCIPAL , DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS, "
                    + "DI.VL_TOTAL + DI.VL_JUROS_BAIXA - DI.VL_PAGO AS VL_TOTAL ,"
                    + "DI.VL_PAGO, "
                    + " CAST(CURRENT_DATE AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,"
                    + "DIT.PARCELADO, "
                    + " DT.DESCRICAO, DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE DT_PAGAMENTO IS NULL " + where;
            // VL_TOTAL in this query is the open balance: the stored total plus VL_JUROS_BAIXA
            // minus VL_PAGO, so 500 + 10 − 200 = 310. That balance, not VL_PRINCIPAL, is what gets
            // corrected and charged.
            ResultSet qry = con.createStatement().executeQuery(sql_principal);
            qry.setFetchSize(1);
            double valor_principal = 0;
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                if (cor == 0) {
                    // The loop runs only after CORRECAO is confirmed to be 0. With no unpaid rows
                    // it never runs, and every slot, including the balance in slot 4, stays 0.
                    while (qry.next()) {
                        // PRINCIPAL
                        valor_principal = qry.getDouble("VL_TOTAL");
                        valor_principal_org = qry.getDouble("VL_TOTAL");
                        // INDICE
                        String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                + "from DIVIDA_INDICE \n"
                                + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                        ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                        try {
                            // SO CORRIGE SE HOUVER INDICE DO ANO DO VENCIMENTO E A PARCELA JA ESTIVER VENCIDA
                            if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(Util.hoje()).getTime()) {
                                double valor_indice = qry1.getDouble("VL_INDICE");

                                int tipo_valor = qry1.getInt("TIPO_VALOR");
                                if (tipo_valor == 0) {
                                    valor_corrigido1 = valor_principal / valor_indice;
                                } else if (tipo_valor == 1) {
                                    valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);
                                }
                                qry1.getStatement().close();
                                sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                        + "from DIVIDA_INDICE \n"
                                        + "order by 1 desc";

                                qry1 = con.createStatement().executeQuery(sql_indice);
                                qry1.next();
                                valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
                                valor_correcao = valor_indice - valor_principal;

                            } else {
                                // A row that is not yet overdue, or has no index for its year,
                                // keeps its balance as the total with zero correction, fine and
                                // interest. If it is the last row, those are the values returned.
                                valor_correcao = 0;
                                valor_multa = 0;
                                valor_juros = 0;
                                valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                                continue;
                            }
                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        // TAXA DE MULTA
                        Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), Util.hoje());
                        try {
                            // Unlike the debt-item methods, from 30 days on the full TAXA_MULTA is
                            // applied directly, with no pro-rata step or cap: rate 2 on a base of
                            // 310 gives 6.2. Under 30 days it is pro rata as elsewhere.
                            if (dia < 30) {
                                double vl_multa = qry.getDouble("TAXA_MULTA") / 30 * dia;
                                valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                            } else {
                                double vl_multa = qry.getDouble("TAXA_MULTA");
                                valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                            }
                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        // TAXA DE JUROS
                        try {
                            double vl_juros = qry.getDouble("TAXA_JUROS");
                            Funcao.tiraDizima((qry.getDouble("TAXA_JUROS") / 30) + "");
                            // Whole months as in the debt methods: dia/30.0 through
                            // Funcao.arredondar, cast to int, times the type's TAXA_JUROS, on the
                            // balance plus correction.
                            int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                            valor_juros = Funcao.tiraDizima(((vl_juros * meses) * (valor_principal + valor_correcao)) / 100 + "");

                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        // Here the total is the plain sum, without the Funcao.tiraDizima pass the
                        // debt-item methods apply.
                        valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

                        // FECHA A STATEMENT DO INDICE
                        qry1.getStatement().close();
                    }
                    qry.getStatement().close();
                }
            } else {
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de correcao nao encontrado");
                return null;
            }

            // Closing here ends the connection the caller passed in, so the caller cannot reuse it
            // afterwards. It runs only when DIVIDA_PARAMETRO had a row and no SQLException was
            // thrown.
            con.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar c\u00e1lculo.", ex);
        }

        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;
        valor_corrigido[4] = valor_principal_org;

        return valor_corrigido;
    }

    /**
     * Like calcularParcelamento, but every row is valued as of data instead of today, and the
     * result has only four slots: correction, fine, interest and total. where follows WHERE
     * directly, so it must be a complete condition; there is no built-in unpaid filter. The
     * VL_TOTAL used here is the stored total, not the balance that calcularParcelamento computes.
     */
    public static double[] calcularParcelamentoPorData(Connection con, String where, String data) {
//CALCULA E TRAZ O VALOR ATUALIZADO ATE A DATA INFORMADA
        double valor_corrigido1 = 0;
        double valor_multa = 0;
        double valor_correcao = 0;
        double valor_juros = 0;
        double valor_total = 0;

        double[] valor_corrigido = new double[4];

        try {

            String sql_principal = "select distinct DI.DT_VENCIMENTO, EXTRACT(YEAR FROM DI.DT_VENCIMENTO) AS ANO, "
                    + "DI.VL_PRINCIPAL , DI.VL_CORRECAO, DI.VL_MULTA, DI.VL_JUROS,"
                    + "DI.VL_TOTAL ,DI.VL_PAGO, "
                    + " CAST(? AS DATE) - CAST(DI.DT_VENCIMENTO AS DATE) AS DIAS_ATRASO,"
                    + "DIT.PARCELADO, "
                    + " DT.VL_JUROS AS TAXA_JUROS, DT.VL_MULTA AS TAXA_MULTA \n"
                    + "from DIVIDA_PARCELAMENTO_ITEM DI "
                    + " INNER JOIN DIVIDA_ITEM DIT ON DIT.ID_PARCELAMENTO = DI.ID_PARCELAMENTO "
                    + " INNER JOIN DIVIDA D ON D.ID_DIVIDA=DIT.ID_DIVIDA "
                    + " INNER JOIN DIVIDA_TIPO DT ON DT.ID_TIPO= D.ID_TIPO "
                    + " WHERE " + where;

            // data is bound as a parameter with setString and cast to DATE in SQL for DIAS_ATRASO.
            // The same string is later passed to Util.extrairDate and Funcao.diferencaDatas, so it
            // must be in a form all three accept.
            PreparedStatement ps_principal = con.prepareStatement(sql_principal);
            ps_principal.setString(1, data);
            ResultSet qry = ps_principal.executeQuery();
            qry.setFetchSize(1);
            double valor_principal = 0;
            String sql_verifica_correcao = "SELECT CORRECAO FROM DIVIDA_PARAMETRO";
            ResultSet rs = con.createStatement().executeQuery(sql_verifica_correcao);
            if (rs.next()) {
                int cor = rs.getInt("CORRECAO");
                if (cor == 0) {
                    while (qry.next()) {
                        //PRINCIPAL
                        valor_principal = qry.getDouble("VL_TOTAL");
                        // INDICE
                        String sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                + "from DIVIDA_INDICE \n"
                                + "where EXTRACT (YEAR FROM DATA) = " + qry.getInt("ANO");
                        ResultSet qry1 = con.createStatement().executeQuery(sql_indice);
                        try {
                            // SO CORRIGE SE HOUVER INDICE DO ANO DO VENCIMENTO E A PARCELA JA ESTIVER VENCIDA
                            if (qry1.next() && qry.getDate("DT_VENCIMENTO").getTime() < Util.extrairDate(data).getTime()) {
                                double valor_indice = qry1.getDouble("VL_INDICE");

                                int tipo_valor = qry1.getInt("TIPO_VALOR");
                                if (tipo_valor == 0) {
                                    valor_corrigido1 = valor_principal / valor_indice;
                                } else if (tipo_valor == 1) {
                                    valor_corrigido1 = (((valor_indice / 100) * valor_principal) + valor_principal);
                                }
                                qry1.getStatement().close();
                                sql_indice = "select VL_INDICE, TIPO_VALOR, DATA, EXTRACT(YEAR FROM DATA)\n"
                                        + "from DIVIDA_INDICE \n"
                                        + "order by 1 desc";

                                qry1 = con.createStatement().executeQuery(sql_indice);
                                qry1.next();
                                valor_indice = Funcao.tiraDizima((tipo_valor == 1 ? valor_corrigido1 : qry1.getDouble("VL_INDICE") * valor_corrigido1) + "");
                                valor_correcao = valor_indice - valor_principal;

                            } else {
                                // A row that is not overdue on data, or has no index for its year,
                                // contributes its stored total with zero parts. If it is the last
                                // row, that is the result.
                                valor_correcao = 0;
                                valor_multa = 0;
                                valor_juros = 0;
                                valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;
                                continue;
                            }
                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        //TAXA DE MULTA
                        Long dia = Funcao.diferencaDatas(Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")), data);
                        // The day count and the fine run up to data. The fine is pro rata under 30
                        // days and the full TAXA_MULTA from 30 days on, as in
                        // calcularParcelamento.
                        try {
                            if (dia < 30) {
                                double vl_multa = qry.getDouble("TAXA_MULTA") / 30 * dia;
                                valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                            } else {
                                double vl_multa = qry.getDouble("TAXA_MULTA");
                                valor_multa = Funcao.tiraDizima((valor_principal + valor_correcao) * (vl_multa / 100) + "");
                            }
                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        //TAXA DE JUROS
                        try {
                            double vl_juros = qry.getDouble("TAXA_JUROS");
                            Funcao.tiraDizima((qry.getDouble("TAXA_JUROS") / 30) + "");
                            int meses = (int) Funcao.arredondar((dia / 30.0), 0, 0);
                            valor_juros = Funcao.tiraDizima(((vl_juros * meses) * (valor_principal + valor_correcao)) / 100 + "");

                        } catch (Exception e) {
                            Util.erro("Falha ao realizar c\u00e1lculo.", e);
                        }

                        // The plain sum of the last processed row is what ends up in slot 3.
                        valor_total = valor_principal + valor_correcao + valor_multa + valor_juros;

                        //FECHA A STATEMENT DO INDICE
                        qry1.getStatement().close();
                    }
                    qry.getStatement().close();
                }
            } else {
                Util.mensagemAlerta("Por favor, confira os dados do parametros do sistema,\ntipo de correcao nao encontrado");
                return null;
            }

            // As in calcularParcelamento, the caller's connection is closed here on the normal
            // path.
            con.close();
        } catch (SQLException ex) {
            Util.erro("Falha ao realizar c\u00e1lculo.", ex);
        }

        valor_corrigido[0] = valor_correcao;
        valor_corrigido[1] = valor_multa;
        valor_corrigido[2] = valor_juros;
        valor_corrigido[3] = valor_total;

        return valor_corrigido;
    }

    /**
     * Input for gerarParcelas, filled field by field by the caller. tributo is not read there, and
     * valor_honorario is read but then replaced by perc_honorario times principal plus correction,
     * fine and interest.
     */
    public static class LanctoDivida {

        public String devedor;
        public String inscricao;
        public String endereco;
        public String tributo;
        /**
         * The number of instalments gerarParcelas creates, not an instalment index. With 0 the
         * returned list is empty.
         */
        public int parcela;
        /**
         * First due date as text, parsed by Util.parseBrStrToDate. Its day of month is reused for
         * every later instalment.
         */
        public String data_vencto;
        /**
         * tipo_parcela 0 combined with forma_parcela of 2 or more makes gerarParcelas compute a
         * guia surcharge and set valor_guia on this object to 0.
         */
        public int tipo_parcela;
        public int forma_parcela;
        public double valor_principal;
        public double valor_correcao;
        public double valor_multa;
        public double valor_juros;
        public double valor_guia;
        /**
         * Any non-zero value, negative included, switches gerarParcelas to the down-payment split.
         */
        public double valor_entrada;
        public double valor_judiciario;
        public double valor_honorario;
        public double valor_acrescimo;
        public double perc_honorario;
        /**
         * Base for the guia percentage and for the fraction the down payment takes of the total.
         */
        public double total_sub;
    }

    /**
     * One instalment produced by gerarParcelas. That method fills the due date, the four value
     * parts, total_sub, guia, total, devedor, endereco and inscricao. tributo, parcela, entrada,
     * judiciario, honorario, acrescimo and perc_honorario keep their defaults of null or 0.
     */
    public static class LanctoCorrecao {

        private String devedor;
        private String endereco;
        private String tributo;
        private String inscricao;
        private int parcela;
        private String data_vencto;
        private double valor_principal;
        private double valor_correcao;
        private double valor_multa;
        private double valor_juros;
        private double valor_guia;
        private double valor_entrada;
        private double valor_judiciario;
        private double valor_honorario;
        private double valor_acrescimo;
        private double perc_honorario;
        private double total_sub;
        /**
         * total covers all eight per-instalment parts, whereas total_sub covers only principal,
         * correction, fine and interest.
         */
        private double total;

        public String getData_vencto() {
            return data_vencto;
        }

        public void setData_vencto(String data_vencto) {
            this.data_vencto = data_vencto;
        }

        public String getDevedor() {
            return devedor;
        }

        public void setDevedor(String devedor) {
            this.devedor = devedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getInscricao() {
            return inscricao;
        }

        public void setInscricao(String inscricao) {
            this.inscricao = inscricao;
        }

        public int getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public double getPerc_honorario() {
            return perc_honorario;
        }

        public void setPerc_honorario(double perc_honorario) {
            this.perc_honorario = perc_honorario;
        }

        public double getTotal_sub() {
            return total_sub;
        }

        public void setTotal_sub(double total_sub) {
            this.total_sub = total_sub;
        }

        public String getTributo() {
            return tributo;
        }

        public void setTributo(String tributo) {
            this.tributo = tributo;
        }

        public double getValor_acrescimo() {
            return valor_acrescimo;
        }

        public void setValor_acrescimo(double valor_acrescimo) {
            this.valor_acrescimo = valor_acrescimo;
        }

        public double getValor_correcao() {
            return valor_correcao;
        }

        public void setValor_correcao(double valor_correcao) {
            this.valor_correcao = valor_correcao;
        }

        public double getValor_entrada() {
            return valor_entrada;
        }

        public void setValor_entrada(double valor_entrada) {
            this.valor_entrada = valor_entrada;
        }

        public double getValor_guia() {
            return valor_guia;
        }

        public void setValor_guia(double valor_guia) {
            this.valor_guia = valor_guia;
        }

        public double getValor_honorario() {
            return valor_honorario;
        }

        public void setValor_honorario(double valor_honorario) {
            this.valor_honorario = valor_honorario;
        }

        public double getValor_judiciario() {
            return valor_judiciario;
        }

        public void setValor_judiciario(double valor_judiciario) {
            this.valor_judiciario = valor_judiciario;
        }

        public double getValor_juros() {
            return valor_juros;
        }

        public void setValor_juros(double valor_juros) {
            this.valor_juros = valor_juros;
        }

        public double getValor_multa() {
            return valor_multa;
        }

        public void setValor_multa(double valor_multa) {
            this.valor_multa = valor_multa;
        }

        public double getValor_principal() {
            return valor_principal;
        }

        public void setValor_principal(double valor_principal) {
            this.valor_principal = valor_principal;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }
    }

    /**
     * Splits divida into divida.parcela monthly instalments starting at data_vencto and returns
     * them in order as a raw List of LanctoCorrecao. Each component is divided evenly across the
     * instalments. With a down payment, its share of the total is first removed from every
     * component. Due dates keep the original day, clamped to the month's length, and are moved off
     * weekends as Global.postegar directs.
     */
    public static List gerarParcelas(LanctoDivida divida) {

        double vl_TotalGeral = 0;
        double vl_TotalGeralItem = 0;
        double vl_Total = 0;
        double vl_SubTotal = 0;
        double vl_TotalItem = 0;
        double vl_Principal = 0;
        double vl_PrincipalItem = 0;
        double vl_Correcao = 0;
        double vl_CorrecaoItem = 0;
        double vl_Multa = 0;
        double vl_MultaItem = 0;
        double vl_Juros = 0;
        double vl_JurosItem = 0;
        double vl_Judiciaria = 0;
        double vl_JudiciariaItem = 0;
        double vl_Honorario = 0;
        double vl_HonorarioItem = 0;
        double vl_Guia = 0;
        double vl_GuiaItem = 0;
        double vl_Acrescimo = 0;
        double vl_AcrescimoItem = 0;
        double calculaDizima = 0;
        double vl_entrada = 0;
        double porcentagemEntrada = 0;
        double dizima = 0;
        double somaEntrada = 0;

        int qtd_parcelas = 0;
        int parcela = 0;

        // The same date string is parsed three times. The loop treats mes as 1 to 12, as shown by
        // cm.set(ano, mes - 1, 1) and the yyyy-MM-dd pattern.
        int dia = Util.getDia(Util.parseBrStrToDate(divida.data_vencto));
        int mes = Util.getMes(Util.parseBrStrToDate(divida.data_vencto));
        int ano = Util.getAno(Util.parseBrStrToDate(divida.data_vencto));

        qtd_parcelas = divida.parcela;
        boolean parceladoEntrada = divida.valor_entrada != 0;

        vl_Principal = divida.valor_principal;
        vl_Correcao = divida.valor_correcao;
        vl_Multa = divida.valor_multa;
        vl_Juros = divida.valor_juros;
        vl_SubTotal = divida.total_sub;
        vl_Judiciaria = divida.valor_judiciario;
        vl_Honorario = divida.valor_honorario;

        // For tipo_parcela 0 with forma_parcela of at least 2, the guia is recomputed below, so
        // the caller's stored valor_guia is set to 0 on the object itself.
        if ((divida.tipo_parcela == 0) && (divida.forma_parcela >= 2)) {
            divida.valor_guia = 0;
        }

        // In every case vl_TotalGeral ends up equal to total_sub; the comparison with the initial
        // 0 only skips a copy that would change nothing.
        if (vl_SubTotal != vl_TotalGeral) {
            vl_TotalGeral = vl_SubTotal;
        }

        if ((divida.tipo_parcela == 0) && (divida.forma_parcela >= 2)) {
            // GUIA DE 1% POR PARCELA, LIMITADA A 20%
            double vl_percentual = qtd_parcelas * 0.01;
            // For example, 12 instalments give 0.12 of total_sub, while 25 would give 0.25, which
            // is capped at 0.2. The guia is added to vl_TotalGeral for the down-payment split; in
            // the else branch the caller's valor_guia is taken as is.
            if (vl_percentual > 0.2) {
                vl_percentual = 0.2;
            }
            vl_Guia = vl_percentual * vl_SubTotal;

            vl_TotalGeral += vl_Guia;
        } else {
            vl_Guia = divida.valor_guia;
        }

        vl_Acrescimo = divida.valor_acrescimo;
        vl_entrada = divida.valor_entrada;

        double valor_subtotal = (vl_Principal + vl_Correcao + vl_Multa + vl_Juros);
        // Fees are recomputed as perc_honorario percent of principal, correction, fine and
        // interest: 10 on 2000 gives 200. vl_TotalDivida then adds fees, court costs, guia and
        // surcharge, and only the branch without a down payment uses it.
        vl_Honorario = Funcao.tiraDizima((divida.perc_honorario * valor_subtotal) / 100 + "");
        double vl_TotalDivida = valor_subtotal + vl_Honorario + vl_Judiciaria + vl_Guia + vl_Acrescimo;
        if (parceladoEntrada) {
            // The down payment becomes a fraction of vl_TotalGeral: 200 of 1000 gives 0.2. Each
            // component then keeps 80% and is divided by the instalment count, so a principal of
            // 600 over 4 instalments gives 120 each.
            porcentagemEntrada = (vl_entrada * 100 / vl_TotalGeral) / 100;
            vl_TotalItem = Funcao.tiraDizima(((vl_TotalGeral - vl_TotalGeral * porcentagemEntrada)) / qtd_parcelas + "");

            vl_TotalGeral = Funcao.tiraDizima((vl_TotalGeral - vl_TotalGeral * porcentagemEntrada) + "");

            vl_PrincipalItem = Funcao.tiraDizima(((vl_Principal - vl_Principal * porcentagemEntrada)) / qtd_parcelas + "");
            vl_CorrecaoItem = Funcao.tiraDizima(((vl_Correcao - vl_Correcao * porcentagemEntrada)) / qtd_parcelas + "");
            vl_MultaItem = Funcao.tiraDizima(((vl_Multa - vl_Multa * porcentagemEntrada)) / qtd_parcelas + "");
            vl_JurosItem = Funcao.tiraDizima(((vl_Juros - vl_Juros * porcentagemEntrada)) / qtd_parcelas + "");
            vl_JudiciariaItem = Funcao.tiraDizima(((vl_Judiciaria - vl_Judiciaria * porcentagemEntrada)) / qtd_parcelas + "");
            vl_HonorarioItem = Funcao.tiraDizima(((vl_Honorario - vl_Honorario * porcentagemEntrada)) / qtd_parcelas + "");
            vl_GuiaItem = Funcao.tiraDizima(((vl_Guia - vl_Guia * porcentagemEntrada)) / qtd_parcelas + "");
            vl_AcrescimoItem = Funcao.tiraDizima(((vl_Acrescimo - vl_Acrescimo * porcentagemEntrada)) / qtd_parcelas + "");
        } else {
            // Without a down payment each component is divided directly by the count. vl_TotalItem
            // set here is replaced inside the loop by the sum of the item parts.
            vl_TotalItem = Funcao.tiraDizima((vl_TotalDivida / qtd_parcelas) + "");

            vl_PrincipalItem = Funcao.tiraDizima((vl_Principal / qtd_parcelas) + "");
            vl_CorrecaoItem = Funcao.tiraDizima((vl_Correcao / qtd_parcelas) + "");
            vl_MultaItem = Funcao.tiraDizima((vl_Multa / qtd_parcelas) + "");
            vl_JurosItem = Funcao.tiraDizima((vl_Juros / qtd_parcelas) + "");
            vl_JudiciariaItem = Funcao.tiraDizima((vl_Judiciaria / qtd_parcelas) + "");
            vl_HonorarioItem = Funcao.tiraDizima((vl_Honorario / qtd_parcelas) + "");
            vl_GuiaItem = Funcao.tiraDizima((vl_Guia / qtd_parcelas) + "");
            vl_AcrescimoItem = Funcao.tiraDizima((vl_Acrescimo / qtd_parcelas) + "");
        }

        Date data = null;
        ArrayList<LanctoCorrecao> lstCorrecao = new ArrayList<LanctoCorrecao>();
        // Every instalment repeats the same per-item values; only the due date changes from one to
        // the next.
        for (int i = 0; i < qtd_parcelas; i++) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Calendar cm = Calendar.getInstance();
                // cm is set to day 1 of the target month, so getActualMaximum gives that month's
                // length. A day of 31 becomes 28 or 29 in February and 30 in April. A parse error
                // is printed and leaves data at its previous value, which is null on the first
                // instalment.
                cm.set(ano, mes - 1, 1);
                data = f.parse(ano + "-" + mes + "-" + Math.min(dia, cm.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            // VENCIMENTO EM FIM DE SEMANA: ANTECIPA PARA SEXTA OU POSTERGA PARA SEGUNDA
            Calendar c = Calendar.getInstance();
            c.setTime(data);
            // Global.postegar 1 moves Saturday back one day and Sunday back two, both landing on
            // Friday. Any other value moves Saturday forward two days and Sunday forward one, both
            // landing on Monday. 86400000 ms is one day, and the weekday is read once before the
            // shift, so at most one move happens.
            if (Global.postegar == 1) {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() - 86400000);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() - 172800000);
                }
            } else {
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    data.setTime(data.getTime() + 172800000);
                }
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    data.setTime(data.getTime() + 86400000);
                }
            }

            parcela = i + 1;
            // The instalment total is the sum of the eight parts, each already passed through
            // Funcao.tiraDizima, so it can differ by cents from a direct division of the overall
            // total.
            vl_TotalItem = Funcao.tiraDizima(vl_PrincipalItem
                    + vl_CorrecaoItem
                    + vl_JurosItem
                    + vl_MultaItem
                    + vl_HonorarioItem
                    + vl_JudiciariaItem
                    + vl_GuiaItem
                    + vl_AcrescimoItem + "");
            // calculaDizima accumulates the instalment totals. On the last instalment dizima holds
            // vl_TotalGeral minus that running sum, so three instalments of 333.33 against 1000
            // leave 0.01.
            calculaDizima = Funcao.tiraDizima((calculaDizima + vl_TotalItem) + "");

            dizima = 0;
            if ((i + 1) == qtd_parcelas) {
                dizima = vl_TotalGeral - calculaDizima;
            }

            // On the first instalment with a down payment, somaEntrada sums the down-payment share
            // of every component and is then replaced by the signed gap from vl_entrada. Both
            // branches give a value that is never positive: sums of 200.01 or 199.99 against 200
            // both give −0.01.
            if (parceladoEntrada && parcela == 1) {
                somaEntrada = Funcao.tiraDizima(vl_Principal * porcentagemEntrada
                        + vl_Correcao * porcentagemEntrada
                        + vl_Multa * porcentagemEntrada
                        + vl_Juros * porcentagemEntrada
                        + vl_Guia * porcentagemEntrada
                        + vl_Honorario * porcentagemEntrada
                        + vl_Acrescimo * porcentagemEntrada
                        + vl_Judiciaria * porcentagemEntrada + "");

                if (somaEntrada > vl_entrada) {
                    somaEntrada = vl_entrada - somaEntrada;
                } else {
                    somaEntrada = somaEntrada - vl_entrada;
                }
            }

            LanctoCorrecao lancto = new LanctoCorrecao();
            lancto.setData_vencto(Util.parseSqlToBrDate(data));
            lancto.setValor_principal(vl_PrincipalItem);
            lancto.setValor_correcao(vl_CorrecaoItem);
            lancto.setValor_multa(vl_MultaItem);
            lancto.setValor_juros(vl_JurosItem);
            // Each instalment's total_sub sums only the principal, correction, fine and interest
            // parts, leaving out guia, fees, court costs and surcharge.
            vl_TotalGeralItem = Funcao.tiraDizima(vl_PrincipalItem + vl_CorrecaoItem + vl_MultaItem + vl_JurosItem + "");
            lancto.setTotal_sub(vl_TotalGeralItem);
            lancto.setValor_guia(vl_GuiaItem);
            lancto.setDevedor(divida.devedor);
            lancto.setEndereco(divida.endereco);
            lancto.setInscricao(divida.inscricao);
            lancto.setTotal(vl_TotalItem);
            lstCorrecao.add(lancto);

            // After December the month resets to 1 and the year advances. Three instalments
            // starting in November fall in November, December and January of the next year.
            mes++;
            if (mes > 12) {
                mes = 1;
                ano++;
            }
        }

        // The list holds qtd_parcelas entries in due-date order and is empty when the count is 0
        // or negative.
        return lstCorrecao;
    }

}
