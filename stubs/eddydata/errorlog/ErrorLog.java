/*
 * Stand-in for the maker's eddydata.errorlog library: the program's error-log file, to which
 * Main sends System.err.
 */
package eddydata.errorlog;

import componente.Versao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLog
{
    /**
     * Opens (appending) the file errorlog_<sistema>.txt in the folder given, or in the working
     * folder when it is null, writes a header with system, version, entity and time, and returns
     * the open stream.
     */
    public static FileOutputStream iniciarErrorlog(String sistema, Versao versao, String entidade, String pasta) throws IOException
    {
        File arquivo = new File(pasta == null ? "." : pasta, "errorlog_" + sistema.toLowerCase() + ".txt");
        FileOutputStream fos = new FileOutputStream(arquivo, true);
        String cabecalho = "==== " + sistema + " " + (versao == null ? "" : versao.getVersao())
            + " - " + entidade + " - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())
            + " ====" + System.getProperty("line.separator");
        fos.write(cabecalho.getBytes("UTF-8"));
        fos.flush();
        return fos;
    }
}
