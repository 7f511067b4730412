package pelvimex.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Execução Fiscal > Relação de Dívidas a serem Executadas, open debts of one debtor over two
 * exercises, then of a name range over one exercise with a minimum value.
 */
public class DividasASerExecutadasTest extends DialogoRelatorioTeste {

    private DlgDividasASerExecutadas1 abrirCom(int exercicioInicial, int exercicioFinal, String minimo) throws Exception {
        DlgDividasASerExecutadas1 dlg = abrir(new DlgDividasASerExecutadas1(null, acesso));
        escrever(dlg, "txtExerInicialMaior", exercicioInicial + "");
        escrever(dlg, "txtExerFinalMaior", exercicioFinal + "");
        escrever(dlg, "txtVl_total", minimo);
        marcar(dlg, "ckDividasAberto");
        return dlg;
    }

    @Test
    public void dividasASerExecutadas() throws Exception {
        tipo(1421, "IPTU EXECUTAR", 1);
        pessoa(14201, "XAVIER ANTONIO EXECUTAR", "14201142011");
        pessoa(14202, "XAVIER BRUNO EXECUTAR", "14202142022");
        pessoa(14203, "XAVIER CARLOS EXECUTAR", "14203142033");
        divida(14201, 14201, 1421, "14201", ano - 3, 300);
        divida(14202, 14201, 1421, "14201", ano - 2, 200);
        divida(14203, 14202, 1421, "14202", ano - 3, 50);
        divida(14204, 14203, 1421, "14203", ano - 3, 500);
        for (int p = 14201; p <= 14203; p++) {
            endereco(p, p, "" + p, 1421);
        }
        // CARLOS's debt is already in execution.
        emExecucao(14204, 14203, "EXEC-14204");

        DlgDividasASerExecutadas1 dlg = abrirCom(ano - 3, ano - 2, "100,00");
        marcar(dlg, "cbDevedor");
        escrever(dlg, "txtBusca", "XAVIER ANTONIO EXECUTAR");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("RELAÇÃO DE DÍVIDAS A SEREM EXECUTADAS"));
        assertTrue(texto, texto.contains("Devedor: XAVIER ANTONIO EXECUTAR\nCidade: CIDADE DOS RELATORIOS, SP"));
        assertTrue(texto, texto.contains("14201\nRUA DOS RELATORIOS, 201\n" + (ano - 3) + "\nIPTU EXECUTAR\n"));
        assertTrue(texto, texto.contains("14201\nRUA DOS RELATORIOS, 201\n" + (ano - 2) + "\nIPTU EXECUTAR\n"));
        assertTrue(texto, mostra(texto, "300,00") && mostra(texto, "200,00") && mostra(texto, "500,00"));
        assertTrue(texto, texto.contains("Quantidade de registros: 2"));

        // Names from XAVIER A to XAVIER C, one exercise, at least 100,00: BRUNO owes less, CARLOS is executed.
        dlg = abrirCom(ano - 3, ano - 3, "100,00");
        marcar(dlg, "cbAgruparPorDevedor");
        escrever(dlg, "txtNomeInicial", "XAVIER A");
        escrever(dlg, "txtNomeFinal", "XAVIER C");
        tecla(dlg, "txtNomeInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: XAVIER ANTONIO EXECUTAR"));
        assertFalse(texto, texto.contains("BRUNO") || texto.contains("CARLOS") || texto.contains(String.valueOf(ano - 2)));
        assertTrue(texto, mostra(texto, "300,00"));
        assertTrue(texto, texto.contains("Quantidade de registros: 1"));

        // A debtor under the minimum: an empty report, whose viewer says it has no pages.
        dlg = abrirCom(ano - 3, ano - 2, "100,00");
        marcar(dlg, "cbDevedor");
        escrever(dlg, "txtBusca", "XAVIER BRUNO EXECUTAR");
        tecla(dlg, "txtBusca", KeyEvent.VK_F6);
        assertEquals("", textoRelatorio());
        assertEquals(mensagens.toString(), 1, mensagens.size());

        // Minimum 0,00 over a name range: DAVI owes only an older exercise; the others are listed.
        pessoa(14204, "XAVIER DAVI EXECUTAR", "14204142044");
        divida(14205, 14204, 1421, "14204", ano - 5, 400);
        endereco(14204, 14204, "14204", 1421);
        dlg = abrirCom(ano - 3, ano - 3, "0,00");
        marcar(dlg, "cbAgruparPorDevedor");
        escrever(dlg, "txtNomeInicial", "XAVIER A");
        escrever(dlg, "txtNomeFinal", "XAVIER D");
        tecla(dlg, "txtNomeInicial", KeyEvent.VK_F6);
        texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: XAVIER ANTONIO EXECUTAR") && texto.contains("Devedor: XAVIER BRUNO EXECUTAR"));
        assertFalse(texto, texto.contains("DAVI") || texto.contains("CARLOS"));
    }

    /** A minimum of a thousand or more, as the field writes it with the thousands dot. */
    @Test
    public void minimoComMilhar() throws Exception {
        tipo(1422, "IPTU EXECUTAR MIL", 1);
        pessoa(14211, "XAVIER DIEGO EXECUTAR", "14211142111");
        pessoa(14212, "XAVIER EDSON EXECUTAR", "14212142122");
        divida(14211, 14211, 1422, "14211", ano - 3, 1500);
        divida(14212, 14212, 1422, "14212", ano - 3, 900);
        endereco(14211, 14211, "14211", 1422);
        endereco(14212, 14212, "14212", 1422);

        DlgDividasASerExecutadas1 dlg = abrirCom(ano - 3, ano - 3, "1.000,00");
        marcar(dlg, "cbAgruparPorDevedor");
        escrever(dlg, "txtNomeInicial", "XAVIER D");
        escrever(dlg, "txtNomeFinal", "XAVIER E");
        tecla(dlg, "txtNomeInicial", KeyEvent.VK_F6);
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: XAVIER DIEGO EXECUTAR"));
        assertFalse(texto, texto.contains("EDSON"));
        assertTrue(texto, mostra(texto, "1.500,00"));
    }

    /**
     * The parcelled debts of RptDividasASerExecutadas (no dialog of this build opens it, so it is
     * called as a dialog would): an agreement of two open instalments, no petition.
     */
    @Test
    public void parcelamentosASerExecutados() throws Exception {
        // the exercise's parameters, as the parameters screen keeps them (the instalments are recalculated)
        executar("INSERT INTO DIVIDA_PARAMETRO (ID_EXERCICIO, CORRECAO) VALUES (" + ano + ", 0) ON CONFLICT DO NOTHING");
        tipo(1423, "IPTU EXECUTAR PARC", 1);
        pessoa(14221, "XAVIER FABIO EXECUTAR", "14221142211");
        divida(14221, 14221, 1423, "14221", ano - 3, 300);
        endereco(14221, 14221, "14221", 1423);
        parcelamento(14221, 14221, 0, (ano - 3) + "-02-10", new int[]{14221}, 150, 150);
        naEdt(new Runnable() {
            public void run() {
                new RptDividasASerExecutadas(acesso, "", "", null, "" + (ano - 3), "" + (ano - 3), 0, 0, 1, 0, 0, "").exibirRelatorio();
            }
        });
        String texto = textoRelatorio();
        assertTrue(texto, texto.contains("Devedor: XAVIER FABIO EXECUTAR") && texto.contains("PARCELAMENTO DE DIVIDA\n14221\n"));
        assertTrue(texto, texto.contains("Quantidade de registros: 2"));
    }
}
