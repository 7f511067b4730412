/*
 * Stand-in for the maker's componente library: the settings file of the program (acesso.ini
 * in the working folder), read with carregar() and written back with salvar().
 */
package componente;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Propriedades extends Properties {

    private final String arquivo;

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    /** Lê o arquivo de configurações. */
    public void carregar() throws IOException {
        InputStream in = new FileInputStream(arquivo);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    /** Grava as configurações de volta no arquivo. */
    public void salvar() throws IOException {
        OutputStream out = new FileOutputStream(arquivo);
        try {
            store(out, null);
        } finally {
            out.close();
        }
    }
}
