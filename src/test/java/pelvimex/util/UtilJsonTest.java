package pelvimex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UtilJsonTest {

    public static class Pessoa {
        String nome;
        Date nascimento;
    }

    // An object goes to JSON and back; a date typed under a pattern is read with it.
    @Test
    public void objetoParaJsonEDeVolta() throws Exception {
        Date data = new SimpleDateFormat("dd/MM/yyyy").parse("17/12/2026");
        Pessoa p = new Pessoa();
        p.nome = "JOSE";
        p.nascimento = data;

        Pessoa volta = UtilJson.fromJson(Pessoa.class, UtilJson.toJson(p));
        assertEquals("JOSE", volta.nome);
        assertEquals(data, volta.nascimento);

        Pessoa lida = UtilJson.fromJson(Pessoa.class, "{\"nome\":\"MARIA\",\"nascimento\":\"17/12/2026\"}", "dd/MM/yyyy");
        assertEquals("MARIA", lida.nome);
        assertEquals(data, lida.nascimento);
    }

    // A file of two lines is read into one string without its line breaks.
    @Test
    public void lerArquivoDeDuasLinhas() throws Exception {
        File f = File.createTempFile("utiljson", ".txt");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("{\"nome\":\n\"ANA\"}\n");
        w.close();
        assertEquals("{\"nome\":\"ANA\"}", UtilJson.lerArq(f));
    }
}
