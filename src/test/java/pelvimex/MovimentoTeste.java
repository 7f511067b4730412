package pelvimex;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Base of the tests of the movements (transfer, cancellation, manual payment, other payments,
 * credits): the rows the other registers would have made (city, debt type, reasons, bank,
 * write-off method), debtors and debts put in by SQL, and helpers for the pickers
 * and the report viewer. Ids are in the 8xx range and per test, so other tests are not touched.
 */
public abstract class MovimentoTeste extends TesteBase {

    @BeforeClass
    public static void prepararApoio() throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (801, 'CIDADE DO MOVIMENTO', 'SP') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (801, 801, 'CENTRO') ON CONFLICT DO NOTHING");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (801, 801, 'RUA DAS PALMEIRAS') ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES (801, 'IPTU MOVIMENTO', 1, 2, 1) ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_MOTIVO_CANCELAMENTO (ID_MOTIVO_CANCELAMENTO, DESCRICAO) VALUES (801, 'ERRO DE LANCAMENTO') ON CONFLICT DO NOTHING");
        // 8 is the reason the cancellation screen treats as tax compensation (debits the credits).
        executar("INSERT INTO DIVIDA_MOTIVO_CANCELAMENTO (ID_MOTIVO_CANCELAMENTO, DESCRICAO) VALUES (8, 'COMPENSACAO TRIBUTARIA') ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_MOTIVO_CREDITO_DEBITO (ID_MOTIVO_CREDITO_DEBITO, DESCRICAO) VALUES (3, 'COMPENSACAO TRIBUTARIA') ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_MOTIVO_CREDITO_DEBITO (ID_MOTIVO_CREDITO_DEBITO, DESCRICAO) VALUES (801, 'PAGAMENTO A MAIOR') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BANCO (ID_BANCO, NOME) VALUES (801, 'BANCO DO MOVIMENTO') ON CONFLICT DO NOTHING");
        executar("INSERT INTO FORMA_BAIXA (ID_TIPO_BAIXA, NOME) VALUES (801, 'BAIXA MANUAL') ON CONFLICT DO NOTHING");
    }

    protected static void pessoa(int id, String nome) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME) VALUES (" + id + ", '" + nome + "')");
    }

    /**
     * A debt of type 801 with one item per value (due in the exercise, none paid) and the
     * debtor's address for the inscription. Item ids are id * 10 + parcel.
     */
    protected static void divida(int id, int idPessoa, String inscricao, int exercicio, double... parcelas) throws Exception {
        double total = 0;
        for (double v : parcelas) {
            total += v;
        }
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, DT_CORRECAO, VL_TOTAL, QTD_PARCELAS) "
                + "VALUES (" + id + ", " + idPessoa + ", 801, " + exercicio + ", '" + inscricao + "', '" + exercicio + "-01-02', CURRENT_DATE, "
                + total + ", " + parcelas.length + ")");
        for (int i = 0; i < parcelas.length; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) "
                    + "VALUES (" + (id * 10 + i + 1) + ", " + id + ", " + idPessoa + ", " + (i + 1) + ", '" + exercicio + "-0" + (i + 1) + "-10', "
                    + parcelas[i] + ", 0, 0, 0, " + parcelas[i] + ")");
        }
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP) "
                + "SELECT " + id + ", " + idPessoa + ", '" + inscricao + "', 801, 801, 801, 801, 100, '13000000' "
                + "WHERE NOT EXISTS (SELECT 1 FROM DIVIDA_ENDERECO WHERE ID_PESSOA = " + idPessoa + " AND INSCRICAO = '" + inscricao + "')");
    }

    /** Puts the debt's items under a fiscal execution petition with that protocol. */
    protected static void emExecucao(int idDivida, int idPessoa, String protocolo) throws Exception {
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, EXECUCAO_PROTOCOLO) VALUES ("
                + idDivida + ", " + idPessoa + ", CURRENT_DATE, '" + protocolo + "')");
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = " + idDivida + " WHERE ID_DIVIDA = " + idDivida);
    }

    /** Sets a field's text and takes the focus away from it, as a user tabbing out. */
    protected static void sair(final javax.swing.JTextField campo, final String texto) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                campo.setText(texto);
                campo.dispatchEvent(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
            }
        });
        esperar();
    }

    /** Presses Enter in a field (the key event carries the '\n' character). */
    protected static void enter(final Component c) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        esperar();
    }

    /** A click (or double click) of the mouse on a component, as the link labels and grids take it. */
    protected static void clicar(final Component c, final int cliques) throws Exception {
        naEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, cliques, false));
            }
        });
        esperar();
    }

    /** Starts something that opens a modal window, without waiting for it to close. */
    protected static void iniciar(Runnable r) throws Exception {
        SwingUtilities.invokeLater(r);
        Thread.sleep(300);
    }

    /**
     * In the picker of that type now showing, chooses the row whose text holds the given text and
     * presses its OK button.
     */
    protected static void escolher(final Class<? extends JDialog> tipo, final String tabela, final String botao, final String texto) throws Exception {
        JDialog dlg = null;
        for (int i = 0; i < 300 && dlg == null; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    dlg = (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        if (dlg == null) {
            throw new AssertionError("O diálogo " + tipo.getSimpleName() + " não abriu.");
        }
        final JDialog d = dlg;
        naEdt(new Runnable() {
            public void run() {
                try {
                    JTable t = campo(d, tabela);
                    for (int l = 0; l < t.getRowCount(); l++) {
                        StringBuilder linha = new StringBuilder();
                        for (int c = 0; c < t.getColumnCount(); c++) {
                            linha.append(t.getValueAt(l, c)).append(' ');
                        }
                        if (linha.toString().contains(texto)) {
                            t.setRowSelectionInterval(l, l);
                            break;
                        }
                    }
                    ((AbstractButton) campo(d, botao)).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }
}
