/*
 * Checks the export of petitions to a semicolon-separated text file and the import of a return
 * file built from it. Petitions are inserted with raw SQL, the export screen writes the file for a
 * date range, and the test reads its lines. In the return test, process number and vara are filled
 * into one exported line and written to a second file. Importing it must update only that
 * petition, which shows the two formats line up field for field.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import txt.judiciaria.FrmExportarArquivoForum;
import txt.judiciaria.ImportarArqForum;

import org.junit.Test;

/** The court file of petitions and the court's return file. */
public class ArquivoForumTest extends ExecucaoFiscalBase {

    /** Jurídico > Exportar Arquivo Judiciario, for the petitions of a date range. */
    private List<String> exportar(String inicial, String fim, File arquivo) throws Exception {
        // Opens the export screen, fills both dates and the target path, and triggers the export
        // with F6 on the path field.
        FrmExportarArquivoForum frm = mostrar(new FrmExportarArquivoForum(acesso));
        escrever(frm, "txtDataInicial", inicial);
        escrever(frm, "txtDataFinal", fim);
        escrever(frm, "txtArquivo", arquivo.getPath());
        tecla(frm, "txtArquivo", KeyEvent.VK_F6);
        // Returns null when no file was written, which lets callers test the empty-period case.
        // This holds only if the file did not exist beforehand.
        return arquivo.exists() ? Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8) : null;
    }

    private static void inserirPeticao(int id, int pessoa, String data, String valor, String protocolo, String processo) throws Exception {
        // The SQL is built by string concatenation with DIVIDA_PARCELADA fixed at 0. A null
        // processo becomes the literal NULL, and any other value is quoted.
        executar("INSERT INTO DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA, DT_PETICAO, VL_TOTAL, DIVIDA_PARCELADA, EXECUCAO_PROTOCOLO, N_PROCESSO)"
                + " VALUES (" + id + ", " + pessoa + ", '" + data + "', " + valor + ", 0, '" + protocolo + "', " + (processo == null ? "NULL" : "'" + processo + "'") + ")");
    }

    /** The file lists the petitions of the period that have no process number yet. */
    @Test
    public void exportarArquivo() throws Exception {
        inserirDevedor(1171, "QUITERIA FORUM", "71717171717");
        inserirDevedor(1172, "RAUL FORUM", "72727272727");
        inserirPeticao(114401, 1171, "2013-04-20", "250.00", "444001/2013", null);
        inserirPeticao(114402, 1172, "2013-04-21", "99.90", "444002/2013", null);
        // This petition already has a process number, so the export must leave it out even though
        // its date is in range.
        inserirPeticao(114403, 1172, "2013-04-22", "10.00", "444003/2013", "0001111-11.2013");
        File arquivo = File.createTempFile("forum", ".txt");
        // The temp file is deleted so that its existence afterwards shows whether the export wrote
        // anything.
        arquivo.delete();

        // There are no petitions in 1990, so no file is written and the helper returns null.
        assertEquals(null, exportar("01/01/1990", "31/12/1990", arquivo));
        assertEquals("Não existem petições sem nº de processo para o período informado!", ultimaMensagem());

        List<String> linhas = exportar("20/04/2013", "22/04/2013", arquivo);
        assertEquals("Arquivo gerado com sucesso!", ultimaMensagem());
        // One F header line plus two P lines. The header's trailing 2 matches the count of
        // petitions 114401 and 114402.
        assertEquals(3, linhas.size());
        assertTrue(linhas.get(0), linhas.get(0).startsWith("F;") && linhas.get(0).endsWith(";2"));
        // Field order is id, protocol, date as dd/MM/yyyy, value, the debtor's number and name,
        // then two empty fields.
        assertEquals("P;114401;444001/2013;20/04/2013;250.00;71717171717;QUITERIA FORUM;;", linhas.get(1));
        assertEquals("P;114402;444002/2013;21/04/2013;99.90;72727272727;RAUL FORUM;;", linhas.get(2));
    }

    /** A return file made from the exported one stores the court's process numbers. */
    @Test
    public void importarRetorno() throws Exception {
        inserirDevedor(1173, "SILVIA RETORNO", "73737373737");
        inserirDevedor(1174, "TIAGO RETORNO", "74747474747");
        inserirPeticao(114501, 1173, "2013-05-20", "300.00", "445001/2013", null);
        inserirPeticao(114502, 1174, "2013-05-21", "120.00", "445002/2013", null);
        File arquivo = File.createTempFile("forum", ".txt");
        List<String> linhas = exportar("20/05/2013", "21/05/2013", arquivo);

        // The court fills in the process number (and the vara) of the first petition only.
        List<String> retorno = new ArrayList<String>();
        for (String linha : linhas) {
            // Each P line ends with ";;". Cutting those 2 characters and appending
            // ";1500456-78.2013;7" turns the empty pair into process number and vara, for petition
            // 114501 only.
            retorno.add(linha.startsWith("P;114501;") ? linha.substring(0, linha.length() - 2) + ";1500456-78.2013;7" : linha);
        }
        File arquivoRetorno = File.createTempFile("retorno", ".txt");
        Files.write(arquivoRetorno.toPath(), retorno, StandardCharsets.UTF_8);

        ImportarArqForum tela = new ImportarArqForum(principal, acesso);
        exibir(tela);
        // Appending a suffix gives a path that does not exist, to check the not-found message.
        escrever(tela, "txtArquivo", arquivoRetorno.getPath() + ".nao_existe");
        tecla(tela, "txtArquivo", KeyEvent.VK_F6);
        assertEquals("Arquivo não encontrado!", ultimaMensagem());

        escrever(tela, "txtArquivo", arquivoRetorno.getPath());
        tecla(tela, "txtArquivo", KeyEvent.VK_F6);
        // Only one line carries a process number, so exactly one petition is reported as updated.
        assertEquals("Arquivo importado com sucesso!\n1 petição(ões) atualizada(s).", ultimaMensagem());
        // One concatenated value checks that process number and vara were stored while the
        // protocol stayed as exported.
        assertEquals("1500456-78.2013|445001/2013|7", um("SELECT N_PROCESSO || '|' || EXECUCAO_PROTOCOLO || '|' || VARA FROM DIVIDA_PETICAO WHERE ID_PETICAO = 114501"));
        // Petition 114502 came back with empty fields, so its process number must stay NULL.
        assertEquals(null, um("SELECT N_PROCESSO FROM DIVIDA_PETICAO WHERE ID_PETICAO = 114502"));
    }
}
