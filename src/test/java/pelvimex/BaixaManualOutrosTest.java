package pelvimex;

import static org.junit.Assert.assertEquals;

import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Two open debts paid at once by fiscal execution, and settled. */
public class BaixaManualOutrosTest extends MovimentoTeste {

    @Test
    public void pagarPorExecucao() throws Exception {
        // The payment is brought to its date by the calculation, which needs the correction parameter.
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
        pessoa(3501, "GABRIELA PAGA EXECUCAO");
        divida(3501, 3501, "350101", ano - 2, 100.0);
        divida(3502, 3501, "350101", ano - 1, 60.0, 20.0);

        BaixaManualOutros tela = new BaixaManualOutros(acesso, null);
        exibir(tela);
        // The debtor is found by name (F9); the two debts are listed.
        final JTextField pessoa = campo(tela, "txtPessoa");
        pessoa.setText("GABRIELA PAGA");
        iniciar(new Runnable() {
            public void run() {
                pessoa.dispatchEvent(new KeyEvent(pessoa, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
            }
        });
        escolher(DlgBuscaPessoaDivida.class, "tblLista", "btnOk", "GABRIELA PAGA EXECUCAO");
        JTable dividas = campo(tela, "tblDivida");
        assertEquals(2, dividas.getRowCount());

        // Both are ticked and paid with their whole value, by fiscal execution.
        EddyTableModel mdl = (EddyTableModel) dividas.getModel();
        mdl.setValueAt(true, 0, 0);
        mdl.setValueAt(true, 1, 0);
        ((JTextField) campo(tela, "txtValor")).setText("180,00");
        ((JTextField) campo(tela, "txtPagamento")).setText(Util.hoje());
        ((JRadioButton) campo(tela, "rdExecucao")).setSelected(true);
        tecla(dividas, KeyEvent.VK_F4);
        assertEquals("Execução concluída!", ultimaMensagem());

        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA WHERE ID_DIVIDA IN (3501, 3502) AND QUITADO = 1"));
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (3501, 3502) AND (ID_PARCELAMENTO IS NULL OR VL_PAGO <> VL_TOTAL)"));
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO DP INNER JOIN DIVIDA_PARCELAMENTO_ITEM DPI ON DPI.ID_PARCELAMENTO = DP.ID_PARCELAMENTO "
                + "WHERE DP.ID_PESSOA = 3501 AND DP.QUITADO = 1 AND DPI.ID_TIPO_BAIXA = 2 AND DPI.DT_PAGAMENTO = CURRENT_DATE"));
        assertEquals("180.00", valor("SELECT SUM(DPI.VL_PAGO) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PESSOA = 3501"));
    }

    /** Finds the debtor (F9), ticks all his debts and pays them with that value by fiscal execution. */
    private void executarTodas(String nome, String valor) throws Exception {
        BaixaManualOutros tela = new BaixaManualOutros(acesso, null);
        exibir(tela);
        final JTextField pessoa = campo(tela, "txtPessoa");
        pessoa.setText(nome);
        iniciar(new Runnable() {
            public void run() {
                pessoa.dispatchEvent(new KeyEvent(pessoa, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED));
            }
        });
        escolher(DlgBuscaPessoaDivida.class, "tblLista", "btnOk", nome);
        JTable dividas = campo(tela, "tblDivida");
        EddyTableModel mdl = (EddyTableModel) dividas.getModel();
        for (int i = 0; i < dividas.getRowCount(); i++) {
            mdl.setValueAt(true, i, 0);
        }
        ((JTextField) campo(tela, "txtValor")).setText(valor);
        ((JTextField) campo(tela, "txtPagamento")).setText(Util.hoje());
        ((JRadioButton) campo(tela, "rdExecucao")).setSelected(true);
        tecla(dividas, KeyEvent.VK_F4);
        assertEquals("Execução concluída!", ultimaMensagem());
    }

    /** A payment below the ticked debts is applied once, in order, and never beyond its value. */
    @Test
    public void pagamentoMenorQueAsDividas() throws Exception {
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
        // 150 pays the first debt (100) and the 50 left goes to the second (80).
        pessoa(3503, "HUGO PAGA PARTE");
        divida(3503, 3503, "350301", ano - 2, 100.0);
        divida(3504, 3503, "350301", ano - 1, 60.0, 20.0);
        executarTodas("HUGO PAGA PARTE", "150,00");
        assertEquals("150.00", valor("SELECT SUM(DPI.VL_PAGO) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PESSOA = 3503"));

        // 50 is below both debts: the first takes it all and nothing is left for the second.
        pessoa(3505, "IVO PAGA POUCO");
        divida(3505, 3505, "350501", ano - 2, 100.0);
        divida(3506, 3505, "350501", ano - 1, 60.0, 20.0);
        executarTodas("IVO PAGA POUCO", "50,00");
        assertEquals("50.00", valor("SELECT SUM(DPI.VL_PAGO) FROM DIVIDA_PARCELAMENTO_ITEM DPI WHERE DPI.ID_PESSOA = 3505"));
    }
}
