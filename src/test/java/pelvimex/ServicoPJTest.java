/*
 * Drives each operation of the court web service through a port opened from the servicopj.url
 * setting, against a server published fresh before every test with one user. It checks the
 * replies, which are "OK;…" or "ERRO;…" and, for lists, "OK" followed by one row a line, and what
 * the server recorded through getPeticoes. Protocol, process and act numbers come from earlier
 * replies or from incluirAto, so each test chains its calls. A logon lasts only on the port where
 * it was made, because porta() sets session keeping; a new port from porta() starts logged off.
 */
package pelvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelvimex.ws.generated.ServicoPJPortType;
import pelvimex.ws.servidor.ServicoPJServidor;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The court web service's operations, called as the README shows, on the stand-in. */
public class ServicoPJTest extends ServicoPJBase {

    /** Log-on by password, and by challenge (both spellings of the operations). */
    @Test
    public void logon() throws Exception {
        // This port is not logged on, so the query fails on the missing logon before any lookup;
        // after a good logon the same call reaches the lookup and reports the number as unknown.
        ServicoPJPortType p = porta();
        assertFalse(p.logon(USUARIO, "errada"));
        assertEquals("ERRO;Nenhum logon nesta sessão", p.consultaPeticao("2026/000001"));
        assertTrue(p.logon(USUARIO, SENHA));
        assertEquals("ERRO;Petição não encontrada: 2026/000001", p.consultaPeticao("2026/000001"));

        // A second port has a session of its own, so it starts logged off although p is logged on.
        ServicoPJPortType q = porta();
        assertTrue(q.solicitaLogon("ninguem").startsWith("ERRO;"));
        String desafio = q.solicitaLogon(USUARIO);
        assertTrue(desafio.startsWith("OK;"));
        // substring(3) drops the "OK;" prefix, and the challenge, ";" and the password go as one
        // argument.
        assertEquals("ERRO;Desafio ou senha inválidos", q.confirmaLogon(desafio.substring(3) + ";errada"));
        // A challenge serves once.
        assertEquals("ERRO;Desafio ou senha inválidos", q.confirmaLogonA(desafio.substring(3) + ";" + SENHA));
        // A new challenge is needed because the failed attempt spent the previous one; this time
        // both operations use the A spelling.
        desafio = q.solicitaLogonA(USUARIO);
        assertEquals("OK", q.confirmaLogonA(desafio.substring(3) + ";" + SENHA));
        assertTrue(q.peticionarIntermediaria("0000001-00.2020.0.00.0000", "pedido").startsWith("OK;"));
        // The petition is recorded with the user of this session, so the challenge logon set that
        // user.
        assertEquals(USUARIO, servidor.getPeticoes().get(0).getUsuario());
    }

    /** A case filed, then both kinds of petition on it. */
    @Test
    public void peticionar() throws Exception {
        ServicoPJPortType p = logado();
        String ajuizamento = p.ajuizar("FORO DE TESTE - EXECUÇÃO FISCAL - MUNICÍPIO X DEVEDOR", "petição inicial");
        assertTrue(ajuizamento.startsWith("OK;"));
        // The filing reply holds a protocol after "OK;", which consultaNumeroProcesso maps to the
        // process number, again after "OK;".
        String numero = p.consultaNumeroProcesso(ajuizamento.substring(3)).substring(3);
        assertTrue(numero, numero.matches("\\d{7}-\\d{2}\\.\\d{4}\\.0\\.00\\.0000"));
        // CNJ check: NNNNNNN AAAA J TR OOOO DD mod 97 = 1.
        String d = numero.replaceAll("\\D", "");
        // The layout NNNNNNN DD AAAA J TR OOOO is reordered with the check digits DD moved to the
        // end; the 20 digits can exceed a long, hence BigInteger.
        assertEquals(1, new BigInteger(d.substring(0, 7) + d.substring(9) + d.substring(7, 9)).mod(BigInteger.valueOf(97)).intValue());

        String intermediaria = p.peticionarIntermediaria(numero, "pedido de suspensão");
        String diversa = p.peticionarIntermediariaDiversa(numero, "juntada de documento");
        assertTrue(intermediaria.startsWith("OK;") && diversa.startsWith("OK;"));
        // Empty content is refused and not recorded, so only three petitions reach the server.
        assertEquals("ERRO;Petição sem conteúdo", p.peticionarIntermediaria(numero, ""));

        // The server lists petitions in arrival order: the filing first, then the two petitions.
        List<ServicoPJServidor.Peticao> recebidas = servidor.getPeticoes();
        assertEquals(3, recebidas.size());
        assertEquals("ajuizamento", recebidas.get(0).getOperacao());
        assertEquals("intermediaria", recebidas.get(1).getOperacao());
        assertEquals("pedido de suspensão", recebidas.get(1).getConteudo());
        assertEquals("intermediaria diversa", recebidas.get(2).getOperacao());
        assertEquals(numero, recebidas.get(2).getProcesso());
        assertEquals("OK;" + recebidas.get(2).getProtocolo(), diversa);
    }

    /** Reference tables, as given to the stand-in, whole and filtered. */
    @Test
    public void referencias() throws Exception {
        // Rows are given to the server per operation name, and each operation answers with the
        // rows given to it, in order.
        servidor.incluirReferencia("getComarcas", "1;COMARCA DE TESTE");
        servidor.incluirReferencia("getForosEVaras", "1;FORO CENTRAL;2;VARA DA FAZENDA");
        servidor.incluirReferencia("getCategoriasEClasses", "3;EXECUÇÃO;30;EXECUÇÃO FISCAL");
        servidor.incluirReferencia("getAreasCompetenciasEClasses", "5;FAZENDA PÚBLICA;30;EXECUÇÃO FISCAL");
        servidor.incluirReferencia("getAreasCompetenciasEClasses", "6;CÍVEL;31;PROCEDIMENTO COMUM");
        servidor.incluirReferencia("getAreasCompetenciasClassesEAssuntos", "5;30;70;DÍVIDA ATIVA");
        servidor.incluirReferencia("getAssuntos", "5;30;70;DÍVIDA ATIVA");
        servidor.incluirReferencia("getAssuntos", "5;30;71;IPTU");
        servidor.incluirReferencia("getAssuntos", "6;31;72;COBRANÇA");
        servidor.incluirReferencia("getClasseTpParte", "30;EXEQUENTE");
        servidor.incluirReferencia("getTiposDiversas", "8;PEDIDO DE SUSPENSÃO");
        servidor.incluirReferencia("getTiposDocDigital", "9;PETIÇÃO");

        ServicoPJPortType p = porta();
        assertEquals("OK\n1;COMARCA DE TESTE", p.getComarcas());
        assertEquals("OK\n1;FORO CENTRAL;2;VARA DA FAZENDA", p.getForosEVaras());
        assertEquals("OK\n3;EXECUÇÃO;30;EXECUÇÃO FISCAL", p.getCategoriasEClasses());
        // The argument filters on the first field: 6 keeps only the CÍVEL row, and null keeps both
        // rows, giving "OK" plus two lines.
        assertEquals("OK\n6;CÍVEL;31;PROCEDIMENTO COMUM", p.getAreasCompetenciasEClasses(6));
        assertEquals(3, p.getAreasCompetenciasEClasses(null).split("\n").length);
        assertEquals("OK\n5;30;70;DÍVIDA ATIVA", p.getAreasCompetenciasClassesEAssuntos(5));
        // The two arguments filter on the first two fields, and null matches any first field; (5,
        // 31) matches no row, so the reply is a bare "OK".
        assertEquals("OK\n5;30;70;DÍVIDA ATIVA\n5;30;71;IPTU", p.getAssuntos(5, 30));
        assertEquals("OK\n6;31;72;COBRANÇA", p.getAssuntos(null, 31));
        assertEquals("OK", p.getAssuntos(5, 31));
        // Four lines are "OK" and three rows.
        assertEquals(4, p.getTodosAssuntos().split("\n").length);
        assertEquals("OK\n30;EXEQUENTE", p.getClasseTpParte());
        assertEquals("OK\n8;PEDIDO DE SUSPENSÃO", p.getTiposDiversas());
        assertEquals("OK\n9;PETIÇÃO", p.getTiposDocDigital());
    }

    /** Process numbers, process data, petitions and an act's document. */
    @Test
    public void consultas() throws Exception {
        ServicoPJPortType p = logado();
        String ajuizamento = p.ajuizar("FORO DE TESTE - EXECUÇÃO FISCAL", "petição inicial").substring(3);
        String numero = p.consultaNumeroProcesso(ajuizamento).substring(3);
        // The SAJ number and the unified number convert into each other.
        String saj = p.obterNumeroSajDoProcesso(numero).substring(3);
        assertEquals("OK;" + numero, p.obterNumeroUnificadoDoProcesso(saj));
        assertEquals("ERRO;Ajuizamento não encontrado: 1900/000001", p.consultaNumeroProcesso("1900/000001"));

        // The petition is sent with the bare digits; the process is still the same.
        String peticao = p.peticionarIntermediaria(numero.replaceAll("\\D", ""), "pedido de extinção").substring(3);
        // The data reply holds the number, the SAJ number, the description given at filing, and
        // the process's protocols joined by commas, filing first.
        assertEquals("OK;" + numero + ";" + saj + ";FORO DE TESTE - EXECUÇÃO FISCAL;" + ajuizamento + "," + peticao,
                p.getDadosProcesso(numero));
        assertTrue(p.getDadosProcesso("1111111-11.1111.1.11.1111").startsWith("ERRO;"));
        String consulta = p.consultaPeticao(peticao);
        // The petition keeps the process as it was sent, in bare digits, together with its
        // operation and user.
        assertTrue(consulta, consulta.startsWith("OK;" + peticao + ";" + numero.replaceAll("\\D", "") + ";intermediaria;" + USUARIO + ";"));
        assertTrue(consulta.endsWith(";RECEBIDA"));

        // The act's document can be had only after its ciência is taken; the reply of that call is
        // not checked.
        String ato = servidor.incluirAto(ServicoPJServidor.INTIMACAO, numero, "DESPACHO: MANIFESTE-SE A EXEQUENTE", new Date());
        assertTrue(p.obterDocumentoAnexoAoAto(ato).startsWith("ERRO;"));
        p.solicitacaoIntimacaoCiencia(ato, numero);
        assertEquals("OK;DESPACHO: MANIFESTE-SE A EXEQUENTE", p.obterDocumentoAnexoAoAto(ato));
    }

    /** Citations and intimations awaiting ciência, taken, and auto-confirmed. */
    @Test
    public void citacoesIntimacoes() throws Exception {
        String processo = "0000012-34.2020.0.00.0000";
        Date hoje = new Date();
        // 15 days back in milliseconds, past the 10-day limit, so the two old acts count as
        // auto-confirmed and never as awaiting ciência.
        Date antiga = new Date(hoje.getTime() - 15L * 24 * 60 * 60 * 1000);
        String dia = new SimpleDateFormat("dd/MM/yyyy").format(hoje);
        String c1 = servidor.incluirAto(ServicoPJServidor.CITACAO, processo, "CITAÇÃO DO EXECUTADO", hoje);
        String i1 = servidor.incluirAto(ServicoPJServidor.INTIMACAO, processo, "INTIMAÇÃO DA EXEQUENTE", hoje);
        String c2 = servidor.incluirAto(ServicoPJServidor.CITACAO, processo, "CITAÇÃO ANTIGA", antiga);
        String i2 = servidor.incluirAto(ServicoPJServidor.INTIMACAO, processo, "INTIMAÇÃO ANTIGA", antiga);

        ServicoPJPortType p = logado();
        // An empty process filter lists all processes, yet only c1 appears because c2 is
        // auto-confirmed.
        assertEquals("OK\n" + c1 + ";" + processo + ";" + dia, p.solicitaListaCitacoesAguardandoCiencia(""));
        assertEquals("OK\n" + i1 + ";" + processo + ";" + dia, p.solicitaListaIntimacoesAguardandoCiencia(processo));
        // Only i1 awaits ciência, so the count is 1.
        assertEquals("OK;1", p.solicitacaoQtdIntimacoes(""));

        // The act's text only after the ciência, which is recorded with its user.
        assertEquals("ERRO;Ciência do ato não registrada: " + c1, p.solicitacaoCitacaoAto(c1, processo));
        assertTrue(p.solicitacaoCitacaoCiencia(c1, processo).startsWith("OK;" + c1 + ";" + dia));
        assertEquals("OK;" + c1 + ";" + processo + ";CITAÇÃO DO EXECUTADO", p.solicitacaoCitacaoAto(c1, processo));
        // The ciência document holds the act, the process, the user of the session and the day it
        // was taken.
        assertTrue(p.solicitacaoDocCienciaAto(c1).startsWith("OK;" + c1 + ";" + processo + ";" + USUARIO + ";" + dia));
        assertTrue(p.solicitacaoIntimacaoCiencia(i1, processo).startsWith("OK;"));
        assertEquals("OK;" + i1 + ";" + processo + ";INTIMAÇÃO DA EXEQUENTE", p.solicitacaoIntimacaoAto(i1, processo));
        // After the ciência of c1 and i1, no citation is awaiting and the intimation count is 0.
        assertEquals("OK", p.solicitaListaCitacoesAguardandoCiencia(""));
        assertEquals("OK;0", p.solicitacaoQtdIntimacoes(""));

        // Acts with no ciência after 10 days are auto-confirmed until their reading is confirmed.
        assertTrue(p.solicitacaoCitacaoCiencia(c2, processo).startsWith("ERRO;"));
        assertEquals("OK\n" + c2 + ";" + processo + ";" + new SimpleDateFormat("dd/MM/yyyy").format(antiga),
                p.solicitaListaCitacoesAutoConfirmada(""));
        assertEquals("OK;" + c2 + ";" + processo + ";CITAÇÃO ANTIGA", p.solicitacaoCitacaoAutoConfirmada(c2));
        // Confirming the reading takes the act off the auto-confirmed list, which then is a bare
        // "OK".
        assertEquals("OK", p.confirmacaoLeituraCitacaoAutoConfirmado(c2));
        assertEquals("OK", p.solicitaListaCitacoesAutoConfirmada(""));
        assertEquals("OK;" + i2 + ";" + processo + ";INTIMAÇÃO ANTIGA", p.solicitacaoIntimacaoAutoConfirmada(i2));
        assertEquals("OK", p.confirmacaoLeituraIntimacaoAutoConfirmado(i2));
        assertEquals("OK", p.solicitaListaIntimacaoAutoConfirmada(processo));
    }
}
