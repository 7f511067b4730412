package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Fechamento Contábil > Fechamento Mensal, over the closings that the Cálculo da Dívida left for October and
 * November of this exercise: the month's movement is the difference from the month before.
 */
public class FechamentoMensalTest extends DialogoRelatorioTeste {

    /** A closing row as the Cálculo da Dívida writes it: balances of the type at the end of the month. */
    private static void fechamento(int idTipo, int mes, double principal, double principalPago, double correcao, double multa, double juros,
            double principalCancelado) throws Exception {
        executar("INSERT INTO DIVIDA_FECHAMENTO_MENSAL (ID_TIPO, ID_EXERCICIO, MES_REF, DT_FECHAMENTO, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, "
                + "VL_CORRECAO_PAGO, VL_MULTA, VL_MULTA_PAGO, VL_JUROS, VL_JUROS_PAGO, VL_PRINCIPAL_CANC) VALUES (" + idTipo + ", " + ano + ", " + mes
                + ", CURRENT_DATE, " + principal + ", " + principalPago + ", " + correcao + ", 0, " + multa + ", 0, " + juros + ", 0, " + principalCancelado + ")");
    }

    @Test
    public void fechamentoMensal() throws Exception {
        tipo(1451, "IPTU FECHAMENTO", 1);
        tipo(1452, "TAXA FECHAMENTO", 0);
        fechamento(1451, 10, 1000, 100, 50, 20, 10, 0);
        fechamento(1451, 11, 1200, 300, 80, 30, 25, 50);
        fechamento(1452, 11, 500, 0, 0, 0, 0, 0);
        // November of the year before belongs to another exercise.
        executar("INSERT INTO DIVIDA_FECHAMENTO_MENSAL (ID_TIPO, ID_EXERCICIO, MES_REF, VL_PRINCIPAL, VL_PRINCIPAL_PAGO, VL_CORRECAO, VL_MULTA, VL_JUROS) VALUES (1451, "
                + (ano - 1) + ", 11, 500, 0, 0, 0, 0)");

        // November, all types: IPTU from a balance of 980,00 (1000 + 50 + 20 + 10 - 100) plus
        // 200 inscribed, 30 correction, 15 interest, 10 fine, less 200 paid and 50 cancelled.
        DlgFechamentoMensal dlg = abrir(new DlgFechamentoMensal(null, acesso));
        escolher(dlg, "comboMes", "NOVEMBRO");
        tecla(dlg, "comboMes", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("FECHAMENTO MENSAL DA DÍVIDA ATIVA\nMês de referência: NOVEMBRO / " + ano));
        assertTrue(texto, texto.contains("TRIBUTÁRIO\n1451\nIPTU FECHAMENTO\n"));
        assertTrue(texto, texto.contains("NÃO TRIBUTÁRIO\n1452\nTAXA FECHAMENTO\n"));
        for (String v : new String[]{"980,00", "200,00", "30,00", "15,00", "10,00", "50,00", "985,00", "500,00"}) {
            assertTrue(v + " em\n" + texto, mostra(texto, v));
        }

        // October, IPTU only: no month before, so the whole balance is the month's movement.
        dlg = abrir(new DlgFechamentoMensal(null, acesso));
        escolher(dlg, "comboMes", "OUTUBRO");
        escolher(dlg, "txtTipoDivida", "IPTU FECHAMENTO");
        tecla(dlg, "comboMes", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("Mês de referência: OUTUBRO / " + ano));
        assertEquals(texto, 1, linhas(texto, "IPTU FECHAMENTO"));
        assertFalse(texto, texto.contains("TAXA FECHAMENTO"));
        for (String v : new String[]{"1.000,00", "50,00", "10,00", "20,00", "100,00", "980,00"}) {
            assertTrue(v + " em\n" + texto, mostra(texto, v));
        }

        // A month without closing for the type: an empty report, whose viewer says it has no pages.
        dlg = abrir(new DlgFechamentoMensal(null, acesso));
        escolher(dlg, "comboMes", "JANEIRO");
        escolher(dlg, "txtTipoDivida", "TAXA FECHAMENTO");
        tecla(dlg, "comboMes", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
        assertEquals(mensagens.toString(), 1, mensagens.size());
    }
}
