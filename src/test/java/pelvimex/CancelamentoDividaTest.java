package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eddydata.sql.Valor;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/** Cancellation of a debt, whole or by parcel, with a reason, and its statement. */
public class CancelamentoDividaTest extends MovimentoTeste {

    /** Loads a debt by its inscription and fills the request, reason and note. */
    private CancelamentoDivida abrir(String inscricao, int motivo) throws Exception {
        CancelamentoDivida tela = new CancelamentoDivida(acesso, null);
        exibir(tela);
        sair((JTextField) campo(tela, "txtInscricao"), inscricao);
        ((JComboBox) campo(tela, "txtMotivoCancelamento")).setSelectedItem(new Valor(motivo, null));
        ((JTextField) campo(tela, "txtRequerimento")).setText("REQ " + inscricao);
        ((JTextArea) campo(tela, "txtObsCancelamento")).setText("lancado em duplicidade");
        return tela;
    }

    @Test
    public void cancelarDivida() throws Exception {
        pessoa(3001, "CARLOS CANCELA");
        divida(3001, 3001, "300101", ano - 1, 200.0, 210.0);
        divida(3002, 3001, "300201", ano - 1, 100.0, 110.0, 120.0);

        // F3 cancels the whole debt, every parcel listed, with the reason and the request.
        CancelamentoDivida tela = abrir("300101", 801);
        JTable parcelas = campo(tela, "tblParcelas");
        assertEquals(2, parcelas.getRowCount());
        tecla(parcelas, KeyEvent.VK_F3);
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());
        assertEquals("ERRO DE LANCAMENTO", valor("SELECT MOTIVO_CANC FROM DIVIDA WHERE ID_DIVIDA = 3001 AND CANCELADO_DIVIDA = 1"));
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3001 AND CANCELADO_DIVIDA = 1 "
                + "AND ID_MOTIVO_CANCELAMENTO = 801 AND REQUERIMENTO_CANCELAMENTO = 'REQ 300101' AND VL_CANCELAMENTO = VL_PRINCIPAL"));

        // The cancelled parcels leave the debtor's open totals; the other debt stays as it was.
        assertEquals("330.00", valor("SELECT SUM(DI.VL_TOTAL) FROM DIVIDA_ITEM DI INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA "
                + "WHERE D.ID_PESSOA = 3001 AND D.CANCELADO_DIVIDA = 0 AND DI.CANCELADO_DIVIDA = 0"));
        tela = abrir("300101", 801);
        assertEquals(0, ((JTable) campo(tela, "tblParcelas")).getRowCount());
        assertEquals("Inscrição não foi encontrada!", ultimaMensagem());
        tela = abrir("300201", 801);
        parcelas = campo(tela, "tblParcelas");
        assertEquals(3, parcelas.getRowCount());

        // F4 cancels the amounts typed in "Vl. a Cancelar": two of the three parcels.
        parcelas.setValueAt("100,00", 0, 5);
        parcelas.setValueAt("110,00", 1, 5);
        tecla(parcelas, KeyEvent.VK_F4);
        assertEquals(2, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3002 AND CANCELADO_DIVIDA = 1 AND ID_MOTIVO_CANCELAMENTO = 801"));
        assertEquals("120.00", valor("SELECT SUM(VL_PRINCIPAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3002 AND CANCELADO_DIVIDA = 0"));
    }

    @Test
    public void compensacaoTributaria() throws Exception {
        pessoa(3011, "DORA COMPENSA");
        divida(3011, 3011, "301101", ano - 1, 100.0, 200.0);
        executar("INSERT INTO DIVIDA_CREDITO_DEBITO (ID_CREDITO_DEBITO, ID_PESSOA, VALOR, ID_MOTIVO_CREDITO_DEBITO, STATUS_CREDITO, DT_MOVIMENTO) "
                + "VALUES (3011, 3011, 150, 801, 0, CURRENT_DATE)");

        // F3 with reason 8: the credit of 150,00 does not cover the debt of 300,00, so nothing is cancelled.
        CancelamentoDivida tela = abrir("301101", 8);
        JTable parcelas = campo(tela, "tblParcelas");
        tecla(parcelas, KeyEvent.VK_F3);
        assertEquals("O devedor não tem créditos suficientes para receber por compensação tributária!!!", ultimaMensagem());
        assertEquals(0, contar("SELECT CANCELADO_DIVIDA FROM DIVIDA WHERE ID_DIVIDA = 3011"));
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3011 AND STATUS_CREDITO = 1"));

        // F4 with reason 8 debits only the parcel cancelled, not the one left at 0,00.
        parcelas.setValueAt("100,00", 0, 5);
        parcelas.setValueAt("0,00", 1, 5);
        tecla(parcelas, KeyEvent.VK_F4);
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_ITEM WHERE ID_DIVIDA = 3011 AND CANCELADO_DIVIDA = 1"));
        assertEquals(1, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3011 AND STATUS_CREDITO = 1 AND VALOR = 100"));
        assertEquals(0, contar("SELECT COUNT(*) FROM DIVIDA_CREDITO_DEBITO WHERE ID_PESSOA = 3011 AND STATUS_CREDITO = 1 AND VALOR <> 100"));
    }

    @Test
    public void extratoCancelamento() throws Exception {
        pessoa(10801, "HELENA EXTRATO CANCELA");
        divida(10801, 10801, "108101", ano - 1, 300.0, 310.0);
        emExecucao(10801, 10801, "0010801-22.2025");

        CancelamentoDivida tela = abrir("108101", 801);
        tecla((JTable) campo(tela, "tblParcelas"), KeyEvent.VK_F3);
        assertEquals("Cancelamento efetuado com sucesso!", ultimaMensagem());

        // "Extrato Cancelamento" prints the statement of the debt on screen.
        final JButton extrato = campo(tela, "btnSalvarFechar2");
        naEdt(new Runnable() {
            public void run() {
                extrato.doClick();
            }
        });
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: HELENA EXTRATO CANCELA"));
        assertTrue(texto, texto.contains("ERRO DE LANCAMENTO"));
        assertTrue(texto, texto.contains("REQ 108101"));
        assertTrue(texto, texto.matches("(?s).*610[,.]00.*"));
    }
}
