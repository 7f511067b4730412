/*
 * Types two lines into the debt simulation dialog, each with a debt type, a principal and a due
 * date, and adds each line to the grid. It then checks each line's total and prints the
 * simulation, reading its text from the report viewer. The expected sums follow from a 10%
 * correction and each type's rates.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.swing.JTable;

import org.junit.Test;

import pelvimex.calculo.DlgSimulacaoCalculoDivida;

/** Simulate two lines (debt type, principal, due date) and print the simulation. */
public class SimulacaoCalculoTest extends TesteDivida {

    @Test
    public void simularDuasLinhasEImprimir() throws Exception {
        // 400 days back gives the 13 months of interest used in the sums below.
        Date vencimento = dias(-400);
        indicesCorrecao(vencimento);
        novoTipo("TAXA SIMULADA A", 1, 2);
        novoTipo("TAXA SIMULADA B", 0.5, 10);

        DlgSimulacaoCalculoDivida dlg = abrirDialogo(new DlgSimulacaoCalculoDivida(null, acesso));
        escolher(dlg, "txtTpDivida", "TAXA SIMULADA A");
        escrever(dlg, "txtPrincipal", "1000,00");
        // The second line is added without retyping the date, so it keeps this due date.
        escrever(dlg, "txtDtVencimento", br(vencimento));
        clicar(dlg, "btnCalcular1");
        escolher(dlg, "txtTpDivida", "TAXA SIMULADA B");
        escrever(dlg, "txtPrincipal", "500,00");
        clicar(dlg, "btnCalcular1");

        // Line 1: correction 100, fine 2% of 1100 = 22, interest 13 months * 1% of 1100 = 143.
        // Line 2: correction 50, fine 10% of 550 = 55, interest 13 * 0.5% of 550 = 35.75.
        JTable tbl = campo(dlg, "tblSimulacao");
        assertEquals(2, tbl.getRowCount());
        // Column 5 holds the line total, 1000 + 100 + 22 + 143 = 1265, with Brazilian separators.
        assertEquals("1.265,00", tbl.getValueAt(0, 5));
        assertEquals("640,75", tbl.getValueAt(1, 5));

        clicar(dlg, "btnCalcular2");
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("SIMULAÇÃO DE CÁLCULO DE DÍVIDA"));
        assertTrue(texto, texto.contains("TAXA SIMULADA A") && texto.contains("TAXA SIMULADA B"));
        assertTrue(texto, texto.contains(br(vencimento)));
        // Totals: principal 1500, correction 150, fine 77, interest 178.75, total 1905.75.
        for (String v : new String[]{"1,500.00", "150.00", "77.00", "178.75", "1,905.75", "1,265.00", "640.75"}) {
            assertTrue(v + " em\n" + texto, texto.contains(v));
        }
        fecharTudo();
    }
}
