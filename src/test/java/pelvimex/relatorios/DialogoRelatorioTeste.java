package pelvimex.relatorios;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;

import pelvimex.TesteBase;

/**
 * Base of the tests of the report dialogs of the Relatórios menu (payments, cancellations,
 * transfers, accounting closing): the rows the program's screens would have written, put in by
 * SQL with ids of the 15xxx range, the dialog opened as Principal opens it, its F-keys pressed,
 * and the text of the report the viewer then shows.
 */
public abstract class DialogoRelatorioTeste extends TesteBase {

    @After
    public void fecharRelatorios() throws Exception {
        naEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && (w instanceof JDialog || w instanceof JasperViewer || w instanceof DlgProgresso)) {
                        w.dispose();
                    }
                }
            }
        });
    }

    /** Opens a modal dialog as Principal does (setVisible blocks, so it runs after this returns). */
    protected static <T extends JDialog> T abrir(final T dlg) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dlg.setVisible(true);
            }
        });
        esperar();
        return dlg;
    }

    /** Selects a radio button or check box of a screen. */
    protected static void marcar(Object tela, String nome) throws Exception {
        final AbstractButton b = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                b.setSelected(true);
            }
        });
    }

    /** Sets the value of a spinner of a screen. */
    protected static void valorSpinner(Object tela, String nome, final int valor) throws Exception {
        final javax.swing.JSpinner s = campo(tela, nome);
        naEdt(new Runnable() {
            public void run() {
                s.setValue(valor);
            }
        });
    }

    /** In the search list now showing, selects the first row and presses its OK button. */
    protected static void escolherPrimeiro(Class<? extends JDialog> tipo) throws Exception {
        final JDialog busca = janela(tipo);
        naEdt(new Runnable() {
            public void run() {
                try {
                    JTable t = achar(busca, JTable.class);
                    t.setRowSelectionInterval(0, 0);
                    ((AbstractButton) campo(busca, "btnOk")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        esperar();
    }

    /** Presses a key without waiting for what it does (for keys that open a modal list). */
    protected static void teclaDepois(Object tela, String nome, final int codigo) throws Exception {
        final Component c = campo(tela, nome);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        });
        Thread.sleep(300);
    }

    /**
     * The texts of the reports of the n viewers a dialog opens one after another (waited for up to
     * 30 s), in the order opened; the viewers are closed.
     */
    protected static List<String> relatorios(int n) throws Exception {
        List<String> textos = new ArrayList<String>();
        for (int i = 0; i < 300 && textos.size() < n; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isShowing() && textos.size() < n) {
                    textos.add(texto((JasperViewer) w));
                }
            }
            Thread.sleep(100);
        }
        return textos;
    }

    /**
     * In the search list now showing, selects the row that holds the text and presses Enter on
     * the list, as a user picking it.
     */
    protected static void escolher(Class<? extends JDialog> tipo, final String texto) throws Exception {
        final JTable t = achar(janela(tipo), JTable.class);
        naEdt(new Runnable() {
            public void run() {
                for (int l = 0; l < t.getRowCount(); l++) {
                    for (int c = 0; c < t.getColumnCount(); c++) {
                        if (String.valueOf(t.getValueAt(l, c)).contains(texto)) {
                            t.setRowSelectionInterval(l, l);
                        }
                    }
                }
            }
        });
        tecla(t, java.awt.event.KeyEvent.VK_ENTER);
    }

    /** How many lines of the report's text are exactly this text. */
    protected static int linhas(String relatorio, String texto) {
        int n = 0;
        for (String l : relatorio.split("\n")) {
            if (l.equals(texto)) {
                n++;
            }
        }
        return n;
    }

    /** Whether a line of the report is this amount (decimal comma or point, as the locale formats it). */
    protected static boolean mostra(String relatorio, String valor) {
        String v = valor.replace(".", "").replace(",", "");
        for (String l : relatorio.split("\n")) {
            if (l.replace(".", "").replace(",", "").equals(v) && l.length() == valor.length()) {
                return true;
            }
        }
        return false;
    }

    // ---- rows as the program's screens write them ----

    protected static void pessoa(int id, String nome, String cpf) throws Exception {
        executar("INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ) VALUES (" + id + ", '" + nome + "', '" + cpf + "')");
    }

    protected static void tipo(int id, String descricao, int tributario) throws Exception {
        executar("INSERT INTO DIVIDA_TIPO (ID_TIPO, DESCRICAO, VL_JUROS, VL_MULTA, E_TRIBUTARIO) VALUES ("
                + id + ", '" + descricao + "', 1, 2, " + tributario + ")");
    }

    /** An address of the city 1501, where the debt's inscription lies. */
    protected static void endereco(int id, int idPessoa, String inscricao, int idTipo) throws Exception {
        executar("INSERT INTO CIDADE (ID_CIDADE, NOME, UF) VALUES (1501, 'CIDADE DOS RELATORIOS', 'SP') ON CONFLICT DO NOTHING");
        executar("INSERT INTO BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) VALUES (1501, 1501, 'CENTRO') ON CONFLICT DO NOTHING");
        executar("INSERT INTO LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) VALUES (1501, 1501, 'RUA DOS RELATORIOS') ON CONFLICT DO NOTHING");
        executar("INSERT INTO DIVIDA_ENDERECO (ID_ENDERECO, ID_PESSOA, INSCRICAO, ID_DIVIDA_TIPO, ID_CIDADE, ID_LOGRADOURO, ID_BAIRRO, NUMERO, CEP) VALUES ("
                + id + ", " + idPessoa + ", '" + inscricao + "', " + idTipo + ", 1501, 1501, 1501, " + id % 1000 + ", '13000000')");
    }

    /**
     * A debt with one open item per value (principal only, due in its exercise). Item ids are id
     * * 10 + parcel.
     */
    protected static void divida(int id, int idPessoa, int idTipo, String inscricao, int exercicio, double... parcelas) throws Exception {
        double total = 0;
        for (double v : parcelas) {
            total += v;
        }
        executar("INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_TIPO, ID_EXERCICIO, INSCRICAO, DT_DIVIDA, DT_CORRECAO, VL_TOTAL, QTD_PARCELAS) VALUES ("
                + id + ", " + idPessoa + ", " + idTipo + ", " + exercicio + ", '" + inscricao + "', '" + exercicio + "-01-02', CURRENT_DATE, "
                + total + ", " + parcelas.length + ")");
        for (int i = 0; i < parcelas.length; i++) {
            executar("INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_TOTAL) VALUES ("
                    + (id * 10 + i + 1) + ", " + id + ", " + idPessoa + ", " + (i + 1) + ", '" + exercicio + "-0" + (i + 1) + "-10', "
                    + parcelas[i] + ", 0, 0, 0, " + parcelas[i] + ")");
        }
    }

    /** Puts the debt's items under a fiscal execution petition with that protocol. */
    protected static void emExecucao(int idDivida, int idPessoa, String protocolo) throws Exception {
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, EXECUCAO_PROTOCOLO) VALUES ("
                + idDivida + ", " + idPessoa + ", CURRENT_DATE, '" + protocolo + "')");
        executar("UPDATE DIVIDA_ITEM SET ID_PETICAO = " + idDivida + " WHERE ID_DIVIDA = " + idDivida);
    }

    /** Cancels the whole debt as the cancellation screen's F3 does (reason 1501). */
    protected static void cancelar(int idDivida, String data, String requerimento) throws Exception {
        cancelar(idDivida, data, requerimento, 1501, "DUPLICIDADE DE LANCAMENTO");
    }

    /** Cancels the whole debt as the cancellation screen's F3 does, for the reason given (made if missing). */
    protected static void cancelar(int idDivida, String data, String requerimento, int idMotivo, String motivo) throws Exception {
        executar("INSERT INTO DIVIDA_MOTIVO_CANCELAMENTO (ID_MOTIVO_CANCELAMENTO, DESCRICAO) VALUES (" + idMotivo + ", '" + motivo + "') ON CONFLICT DO NOTHING");
        executar("UPDATE DIVIDA SET CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = '" + data + "', MOTIVO_CANC = '" + motivo + "' WHERE ID_DIVIDA = " + idDivida);
        executar("UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_ORIGEM = VL_PRINCIPAL, VL_TOTAL_ORIGEM = VL_TOTAL, CANCELADO_DIVIDA = 1, DT_CANCELAMENTO = '" + data
                + "', ID_MOTIVO_CANCELAMENTO = " + idMotivo + ", VL_CORRECAO = 0, VL_MULTA = 0, VL_JUROS = 0, VL_CANCELAMENTO = VL_PRINCIPAL, REQUERIMENTO_CANCELAMENTO = '"
                + requerimento + "' WHERE ID_DIVIDA = " + idDivida);
    }

    /**
     * An agreement over the given debts' items, with one parcel per value (principal only, none
     * paid), as the agreement screen leaves it. Parcel ids are id * 10 + parcel.
     */
    protected static void parcelamento(int id, int idPessoa, int forma, String data, int[] dividas, double... parcelas) throws Exception {
        double total = 0;
        for (double v : parcelas) {
            total += v;
        }
        executar("INSERT INTO DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, FORMA_PARCELAMENTO, DT_PARCELAMENTO, QTD_PARCELAS, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                + "VL_JUROS, VL_GUIA, VL_HONORARIO, VL_JUDICIARIA, VL_TOTAL, QUITADO) VALUES (" + id + ", " + idPessoa + ", " + forma + ", '" + data + "', "
                + parcelas.length + ", " + total + ", 0, 0, 0, 0, 0, 0, " + total + ", 0)");
        for (int d : dividas) {
            executar("UPDATE DIVIDA_ITEM SET ID_PARCELAMENTO = " + id + ", PARCELADO = 1 WHERE ID_DIVIDA = " + d);
            executar("UPDATE DIVIDA SET PARCELADO = 1 WHERE ID_DIVIDA = " + d);
        }
        for (int i = 0; i < parcelas.length; i++) {
            executar("INSERT INTO DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, ID_PESSOA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, "
                    + "VL_MULTA, VL_JUROS, VL_GUIA, VL_HONORARIO, VL_JUDICIARIA, VL_DESCONTO, VL_ACRESCIMO, VL_TOTAL, VL_PAGO) VALUES ("
                    + (id * 10 + i + 1) + ", " + id + ", " + idPessoa + ", " + (i + 1) + ", '" + data.substring(0, 8) + "20', " + parcelas[i]
                    + ", 0, 0, 0, 0, 0, 0, 0, 0, " + parcelas[i] + ", 0)");
        }
    }

    /** Writes off a parcel of an agreement as the manual write-off does. */
    protected static void pagar(int idParcelamento, int parcela, double pago, String dtPagamento, String dtBaixa, long lote, int idBanco) throws Exception {
        pagar(idParcelamento, parcela, pago, 0, dtPagamento, dtBaixa, lote, idBanco, 1501, 1);
    }

    /**
     * Writes off a parcel of an agreement with the interest paid, the write-off method and the
     * collection kind (0: manual write-off; 1: the bank's return file).
     */
    protected static void pagar(int idParcelamento, int parcela, double pago, double juros, String dtPagamento, String dtBaixa, long lote, int idBanco,
            int idTipoBaixa, int tpArrecadacao) throws Exception {
        executar("UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PAGO = " + pago + ", VL_JUROS_BAIXA = " + juros + ", DT_PAGAMENTO = '" + dtPagamento
                + "', DT_BAIXA = '" + dtBaixa + "', LOTE = " + lote + ", ID_BANCO = " + idBanco + ", TP_ARRECADACAO = " + tpArrecadacao
                + ", ID_TIPO_BAIXA = " + idTipoBaixa + " WHERE ID_PARCELAMENTO = " + idParcelamento + " AND PARCELA = " + parcela);
    }

    /** The debt type of each parcel of an agreement (DIVIDA_PARCELAMENTO_TIPO), as the agreement screen writes it. */
    protected static void tipoParcelas(int idParcelamento, int idTipo) throws Exception {
        executar("INSERT INTO DIVIDA_PARCELAMENTO_TIPO (ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM, ID_TIPO, ID_PESSOA, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, "
                + "VL_JUROS, VL_GUIA, VL_HONORARIO, VL_ACRESCIMO, VL_JUDICIARIA, VL_TOTAL) SELECT ID_PARCELAMENTO, ID_PARCELAMENTO_ITEM, " + idTipo
                + ", ID_PESSOA, VL_PRINCIPAL, VL_CORRECAO, VL_MULTA, VL_JUROS, VL_GUIA, VL_HONORARIO, VL_ACRESCIMO, VL_JUDICIARIA, VL_TOTAL "
                + "FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = " + idParcelamento);
    }
}
