package pelvimex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import pelvimex.calculo.Calculo;

/**
 * The calculation calls of pelvimex.calculo.Calculo on known inputs. Debts are due 400
 * days ago (a year with index 1.00, index now 1.10): correction 10%; the fine is capped at the
 * type's rate after 30 days; the interest is the type's monthly rate times round(400 / 30) = 13
 * months, both on principal + correction.
 */
public class CalculoTest extends TesteDivida {

    private static final double D = 0.0001;

    /** Principal 1000, fine 2%, interest 1% a month, due 400 days ago. */
    @Test
    public void calcularValorAteHoje() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        Connection c = acesso.novaTransacao();
        double[] v = Calculo.calcularDivida(c, 1000, vencimento, 2, 1);
        c.close();
        // correction 1.10 * 1000 - 1000 = 100; fine 2% of 1100 = 22; interest 13 * 1% of 1100 = 143
        assertArrayEquals(new double[]{100, 22, 143, 1265, 0}, v, D);

        // A percent index (TIPO_VALOR 1) of 5% for the due year: the correction is 5% of the principal.
        executar("UPDATE DIVIDA_INDICE SET VL_INDICE = 5, TIPO_VALOR = 1 WHERE ID_INDICE = 1");
        try {
            c = acesso.novaTransacao();
            v = Calculo.calcularDivida(c, 1000, vencimento, 2, 1);
            c.close();
            // correction 50; fine 2% of 1050 = 21; interest 13% of 1050 = 136.50
            assertArrayEquals(new double[]{50, 21, 136.5, 1207.5, 0}, v, D);
        } finally {
            indicesCorrecao(vencimento);
        }
    }

    /** The same debt as an item selected by SQL; then with the base date of the settings. */
    @Test
    public void calcularItensPorFiltro() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        int tipo = novoTipo("TAXA FILTRO", 1, 2);
        int divida = novaDivida(novaPessoa("DEVEDOR FILTRO TESTE"), tipo, "FILTRO-0001", ano - 1, 1000, vencimento);
        String where = " AND DI.ID_DIVIDA = " + divida;

        Connection c = acesso.novaTransacao();
        double[] v = Calculo.calcularDivida(c, where, false, "", 0);
        assertArrayEquals(new double[]{100, 22, 143, 1265, 0}, v, D);

        // Fine and interest counted to the base date, 100 days after the due date: 3 months.
        Calendar base = Calendar.getInstance();
        base.setTime(vencimento);
        base.add(Calendar.DAY_OF_MONTH, 100);
        Global.dt_juros_multa = new java.sql.Date(base.getTimeInMillis());
        v = Calculo.calcularDivida(c, where, true, "", 0);
        c.close();
        // correction 100; fine 2% of 1100 = 22; interest 3 * 1% of 1100 = 33
        assertArrayEquals(new double[]{100, 22, 33, 1155, 0}, v, D);
    }

    /** 500 of a parcel cancelled 10 days ago; fine and interest run to the cancellation. */
    @Test
    public void calcularCanceladaParcial() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        int tipo = novoTipo("TAXA CANCELAMENTO", 1, 2);
        int divida = novaDivida(novaPessoa("DEVEDOR CANCELAMENTO TESTE"), tipo, "CANCELAMENTO-0001", ano - 1, 800, vencimento);
        executar("UPDATE DIVIDA_ITEM SET VL_CANCELAMENTO = 500, DT_CANCELAMENTO = '" + sql(dias(-10)) + "' WHERE ID_DIVIDA = " + divida);

        Connection c = acesso.novaTransacao();
        double[] v = Calculo.calcularDividaCanceladaParcial(c, " WHERE DI.ID_DIVIDA = " + divida);
        c.close();
        // correction 50; fine 2% of 550 = 11; interest 13% of 550 = 71.50
        assertArrayEquals(new double[]{50, 11, 71.5, 632.5, 0}, v, D);
    }

    /** An open agreement parcel of 300, updated to today and to a given date. */
    @Test
    public void calcularParcelamento() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        int pessoa = novaPessoa("DEVEDOR PARCELAMENTO TESTE");
        int divida = novaDivida(pessoa, novoTipo("TAXA PARCELAMENTO", 1, 2), "PARCELAMENTO-0001", ano - 1, 300, dias(-500));
        int parcelamento = inserir("INSERT INTO DIVIDA_PARCELAMENTO (ID_PESSOA, DT_PARCELAMENTO, QTD_PARCELAS, VL_TOTAL, QUITADO)"
                + " VALUES (" + pessoa + ", '" + sql(dias(-430)) + "', 1, 300, 0) RETURNING ID_PARCELAMENTO");
        executar("UPDATE DIVIDA_ITEM SET ID_PARCELAMENTO = " + parcelamento + ", PARCELADO = 1 WHERE ID_DIVIDA = " + divida);
        executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, VL_PAGO)"
                + " VALUES (" + parcelamento + ", " + pessoa + ", 1, '" + sql(vencimento) + "', 300, 300, 0)");

        // Both calls close the connection they are given.
        double[] v = Calculo.calcularParcelamento(acesso.novaTransacao(), " AND DI.ID_PARCELAMENTO = " + parcelamento);
        // correction 30; fine 2% of 330 = 6.60; interest 13% of 330 = 42.90; [4] = the open value
        assertArrayEquals(new double[]{30, 6.6, 42.9, 379.5, 300}, v, D);

        Calendar data = Calendar.getInstance();
        data.setTime(vencimento);
        data.add(Calendar.DAY_OF_MONTH, 100);
        v = Calculo.calcularParcelamentoPorData(acesso.novaTransacao(), " DI.ID_PARCELAMENTO = " + parcelamento, br(data.getTime()));
        // to 100 days after the due date: interest 3% of 330 = 9.90
        assertArrayEquals(new double[]{30, 6.6, 9.9, 346.5}, v, D);
    }

    /** Slip numbers: prefix, 8-digit agreement (or item) number, 2-digit parcel. */
    @Test
    public void gerarNossoNumero() {
        assertEquals(Long.valueOf(5400000123403L), Calculo.gerarNossoNumero(3, 1234));
        assertEquals(Long.valueOf(5410000123403L), Calculo.gerarNossoNumero1(3, 1234));
        assertEquals(Long.valueOf(5400000007712L), Calculo.gerarNossoNumeroParcItem(12, 77));
    }

    /** 345.00 in 3 parcels from 10/01/2030; a due date on a Sunday moves to Monday. */
    @Test
    public void gerarParcelasMensais() {
        List parcelas = gerarParcelas("10/01/2030");

        assertEquals(3, parcelas.size());
        String[] vencimentos = {"10/01/2030", "11/02/2030", "11/03/2030"};
        for (int i = 0; i < 3; i++) {
            Calculo.LanctoCorrecao p = (Calculo.LanctoCorrecao) parcelas.get(i);
            assertEquals(vencimentos[i], p.getData_vencto());
            assertEquals(100, p.getValor_principal(), D);
            assertEquals(10, p.getValor_correcao(), D);
            assertEquals(2, p.getValor_multa(), D);
            assertEquals(3, p.getValor_juros(), D);
            assertEquals(115, p.getTotal(), D);
            assertEquals("PARCELAS-0001", p.getInscricao());
        }
    }

    /** From 31/01/2031 the February parcel falls on its last day; each parcel keeps its subtotal. */
    @Test
    public void gerarParcelasNoFimDoMes() {
        List parcelas = gerarParcelas("31/01/2031");

        String[] vencimentos = {"31/01/2031", "28/02/2031", "31/03/2031"};
        for (int i = 0; i < 3; i++) {
            Calculo.LanctoCorrecao p = (Calculo.LanctoCorrecao) parcelas.get(i);
            assertEquals(vencimentos[i], p.getData_vencto());
            // principal 100 + correction 10 + fine 2 + interest 3
            assertEquals(115, p.getTotal_sub(), D);
        }
    }

    /** 345.00 (300 + 30 + 6 + 9) of PARCELAS-0001 in 3 parcels from the first due date given. */
    private static List gerarParcelas(String vencimento) {
        Calculo.LanctoDivida d = new Calculo.LanctoDivida();
        d.devedor = "DEVEDOR PARCELAS";
        d.inscricao = "PARCELAS-0001";
        d.parcela = 3;
        d.data_vencto = vencimento;
        d.tipo_parcela = 1;
        d.valor_principal = 300;
        d.valor_correcao = 30;
        d.valor_multa = 6;
        d.valor_juros = 9;
        d.total_sub = 345;
        int postegar = Global.postegar;
        Global.postegar = 0;
        List parcelas = Calculo.gerarParcelas(d);
        Global.postegar = postegar;
        return parcelas;
    }
}
