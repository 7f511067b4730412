package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.Test;

import pelvimex.calculo.DlgCalculoDivida;
import pelvimex.relatorios.DlgFechamentoMensal;

/** Recalculate one debtor's debts, and record the monthly closing that its report reads back. */
public class CalculoDividaTest extends TesteDivida {

    /** Opens the calculation for one debtor, as Principal opens it, and waits for it to finish. */
    private DlgCalculoDivida calcular(String devedor, boolean fechamentoDezembro) throws Exception {
        final DlgCalculoDivida dlg = abrirDialogo(new DlgCalculoDivida(null, acesso));
        clicar(dlg, "rbindividual_devedor");
        escrever(dlg, "txtDevedor", devedor);
        if (fechamentoDezembro) {
            clicar(dlg, "ckFechamento");
            assertTrue(((JComboBox) campo(dlg, "comboMes")).isEnabled());
            escolher(dlg, "comboMes", "DEZEMBRO");
        }
        clicar(dlg, "btnCalcular");
        esperarMensagem(fechamentoDezembro ? "Fechamento do mês de DEZEMBRO realizado com sucesso!" : "Cálculo e atualização efetuado com sucesso!");
        return dlg;
    }

    @Test
    public void recalcularDividasDoDevedor() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        int pessoa = novaPessoa("DEVEDOR RECALCULO TESTE");
        int tipo = novoTipo("TAXA RECALCULO", 1, 2);
        int divida = novaDivida(pessoa, tipo, "RECALCULO-0001", ano - 1, 1000, vencimento, vencimento);
        // Another debtor's debt stays as it was.
        int outra = novaDivida(novaPessoa("OUTRO RECALCULO TESTE"), tipo, "RECALCULO-0002", ano - 1, 1000, vencimento);

        DlgCalculoDivida dlg = calcular("DEVEDOR RECALCULO TESTE", false);
        assertTrue(((JRadioButton) campo(dlg, "rbindividual_devedor")).isSelected());
        tecla(campo(dlg, "txtDevedor"), KeyEvent.VK_F5);

        // Each parcel: correction 10% = 100, fine 2% of 1100 = 22, interest 13 months * 1% = 143.
        assertEquals("100.00|22.00|143.00|1265.00,100.00|22.00|143.00|1265.00", valor("SELECT STRING_AGG(VL_CORRECAO || '|' || VL_MULTA || '|' || VL_JUROS || '|' || VL_TOTAL, ',') FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + divida));
        assertEquals("2530.00", valor("SELECT VL_TOTAL FROM DIVIDA WHERE ID_DIVIDA = " + divida));
        assertEquals("0.00|1000.00", valor("SELECT VL_CORRECAO || '|' || VL_TOTAL FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + outra));

        // A new rate on the debt type changes fine and interest on the next calculation.
        executar("UPDATE DIVIDA_TIPO SET VL_JUROS = 0.5, VL_MULTA = 10 WHERE ID_TIPO = " + tipo);
        dlg = calcular("DEVEDOR RECALCULO TESTE", false);
        tecla(campo(dlg, "txtDevedor"), KeyEvent.VK_F5);
        // fine 10% of 1100 = 110, interest 13 * 0.5% of 1100 = 71.50
        assertEquals("100.00|110.00|71.50|1281.50", valor("SELECT VL_CORRECAO || '|' || VL_MULTA || '|' || VL_JUROS || '|' || VL_TOTAL FROM DIVIDA_ITEM WHERE PARCELA = 1 AND ID_DIVIDA = " + divida));
    }

    @Test
    public void fechamentoMensal() throws Exception {
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        int pessoa = novaPessoa("DEVEDOR FECHAMENTO TESTE");
        int tipo = novoTipo("TAXA FECHAMENTO", 1, 2);
        novaDivida(pessoa, tipo, "FECHAMENTO-0001", ano - 1, 1000, vencimento);
        int cancelada = novaDivida(pessoa, tipo, "FECHAMENTO-0002", ano - 1, 400, vencimento);
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + cancelada);
        executar("UPDATE DIVIDA_ITEM SET CANCELADO_DIVIDA = 1 WHERE ID_DIVIDA = " + cancelada);
        // A closing is refused for a month not after the last one, so December is left free.
        executar("DELETE FROM DIVIDA_FECHAMENTO_MENSAL WHERE ID_EXERCICIO = " + ano + " AND MES_REF = 12");

        DlgCalculoDivida dlg = calcular("DEVEDOR FECHAMENTO TESTE", true);
        tecla(campo(dlg, "txtDevedor"), KeyEvent.VK_F5);
        assertTrue(mensagens.toString(), mensagens.get(0).startsWith("Confima o fechamento do mês DEZEMBRO / " + ano));

        // One row for the type: the open debt after the calculation, the cancelled one apart.
        assertEquals("1000.00|0.00|100.00|22.00|143.00|400.00",
                valor("SELECT VL_PRINCIPAL || '|' || VL_PRINCIPAL_PAGO || '|' || VL_CORRECAO || '|' || VL_MULTA || '|' || VL_JUROS || '|' || VL_PRINCIPAL_CANC"
                        + " FROM DIVIDA_FECHAMENTO_MENSAL WHERE ID_TIPO = " + tipo + " AND ID_EXERCICIO = " + ano + " AND MES_REF = 12 AND DT_FECHAMENTO = CURRENT_DATE"));

        // The monthly closing report reads it back: December, this type.
        DlgFechamentoMensal rel = abrirDialogo(new DlgFechamentoMensal(null, acesso));
        escolher(rel, "comboMes", "DEZEMBRO");
        escolher(rel, "txtTipoDivida", "TAXA FECHAMENTO");
        clicar(rel, "btnImprimir");
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("TAXA FECHAMENTO"));
        assertTrue(texto, texto.contains("DEZEMBRO / " + ano));
        // inscriptions 1000, correction 100, fine 22, interest 143, cancelled 400
        for (String v : new String[]{"1,000.00", "100.00", "22.00", "143.00", "400.00"}) {
            assertTrue(v + " em\n" + texto, texto.contains(v));
        }
        fecharTudo();
    }
}
