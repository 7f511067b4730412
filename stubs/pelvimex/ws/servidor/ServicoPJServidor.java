/*
 * Stand-in for the court's web service (ServicoPJ, whose WSDL ServicoPJ.java names), which can't
 * be had here: a small endpoint of ServicoPJPortType published with jaxws-rt on this machine at
 * the address of the servicopj.url key of acesso.ini. It keeps in memory what it is sent
 * (log-ons, petitions, cases filed, acknowledgements) and what it is given through its methods
 * (users, reference lines, citations and intimations), and answers from that alone.
 *
 * Contract of the stand-in. Answers are "OK;..." or "ERRO;<mensagem>"; a list is "OK" followed by
 * one line per item, each after a "\n". Process numbers are compared by their digits.
 * Log-on
 * - logon(usuario, senha): true when the pair is one of the users given to incluirUsuario (or on
 *   the command line); the session is then held by a cookie, so the client port must keep it:
 *   ((BindingProvider) porta).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true).
 * - SolicitaLogon / solicitaLogon(usuario): "OK;<desafio>"; ConfirmaLogon / confirmaLogon(
 *   "<desafio>;<senha>"): "OK" and a session as logon opens it (the password stands in for the
 *   certificate's signature of the challenge).
 * Every operation below, except the reference lookups, needs a session ("ERRO;Nenhum logon...").
 * Filing
 * - peticionarIntermediaria / peticionarIntermediariaDiversa(numeroProcesso, conteudo):
 *   "OK;<protocolo>" (<ano>/<nnnnnn>), or "ERRO;..." for an empty process or content.
 * - ajuizar(dados, conteudo): files a new case, "OK;<protocolo>"; the case is numbered
 *   NNNNNNN-DD.AAAA.0.00.0000 (its order, check digits by the CNJ rule, the year; court part
 *   zero, no real court) and, as its SAJ number, AAAA.NNNNNNN.
 * Queries
 * - consultaPeticao(protocolo): "OK;protocolo;processo;operacao;usuario;dd/MM/yyyy HH:mm:ss;situacao".
 * - ConsultaNumeroProcesso(protocolo of a filing): "OK;<numero>".
 * - obterNumeroUnificadoDoProcesso(numeroSaj) / obterNumeroSajDoProcesso(numero): "OK;<other number>".
 * - getDadosProcesso(numero): "OK;numero;numeroSaj;dados;protocolos" (protocols joined by ",")
 *   of a case filed or petitioned here.
 * - obterDocumentoAnexoAoAto(idAto): "OK;<conteudo>" once the act is known (ciência or
 *   auto-confirmation).
 * Reference lookups: the lines given to incluirReferencia(operacao, "campo;campo;...").
 * - getComarcas, getForosEVaras, getCategoriasEClasses, getClasseTpParte, getTiposDiversas,
 *   getTiposDocDigital: the lines of that operation; getAreasCompetenciasEClasses(a) and
 *   getAreasCompetenciasClassesEAssuntos(a): those whose first field is a; getAssuntos(a, c):
 *   those of getAssuntos whose first two fields are a and c; getTodosAssuntos: all of getAssuntos.
 *   A null argument matches any field.
 * Citations and intimations: the acts given to incluirAto(CITACAO or INTIMACAO, processo,
 * conteudo, date made available), which returns the act's id. An act with no ciência 10 days
 * after that date is auto-confirmed.
 * - SolicitaListaCitacoesAguardandoCiencia / SolicitaListaIntimacoesAguardandoCiencia(processo
 *   or ""): lines "id;processo;dd/MM/yyyy" of the acts awaiting ciência; SolicitacaoQtdIntimacoes
 *   (the same): "OK;<quantidade>" of intimations.
 * - SolicitacaoCitacaoCiencia / SolicitacaoIntimacaoCiencia(id, processo): records the ciência,
 *   "OK;id;dd/MM/yyyy HH:mm:ss"; SolicitacaoCitacaoAto / SolicitacaoIntimacaoAto(id, processo):
 *   "OK;id;processo;conteudo" after it; solicitacaoDocCienciaAto(id): "OK;id;processo;usuario;
 *   dd/MM/yyyy HH:mm:ss" of the ciência.
 * - SolicitaListaCitacoesAutoConfirmada / SolicitaListaIntimacaoAutoConfirmada(processo or ""):
 *   lines of the auto-confirmed acts whose reading is not yet confirmed;
 *   SolicitacaoCitacaoAutoConfirmada / SolicitacaoIntimacaoAutoConfirmada(id):
 *   "OK;id;processo;conteudo"; ConfirmacaoLeituraCitacaoAutoConfirmado /
 *   ConfirmacaoLeituraIntimacaoAutoConfirmado(id): "OK", and the act leaves that list.
 *
 * Start: java -cp <classes and libraries> pelvimex.ws.servidor.ServicoPJServidor usuario senha [...]
 * (reference lines and acts are given through the methods, from a test or jshell).
 */
package pelvimex.ws.servidor;

import pelvimex.ws.generated.ServicoPJPortType;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(serviceName = "ServicoPJ", portName = "ServicoPJHttpPort", targetNamespace = "ServicoPJ",
        endpointInterface = "pelvimex.ws.generated.ServicoPJPortType")
public class ServicoPJServidor implements ServicoPJPortType {

    private static final String COOKIE = "SESSAOPJ";
    private static final String SEM_LOGON = "ERRO;Nenhum logon nesta sessão";
    private static final long PRAZO_CIENCIA = 10L * 24 * 60 * 60 * 1000;
    public static final String CITACAO = "citacao";
    public static final String INTIMACAO = "intimacao";

    @Resource
    private WebServiceContext contexto;
    private final Map<String, String> usuarios = new HashMap<String, String>();
    private final Map<String, String> sessoes = new HashMap<String, String>();
    private final List<Peticao> peticoes = new ArrayList<Peticao>();
    private final Map<String, String> desafios = new HashMap<String, String>();
    private final List<Processo> processos = new ArrayList<Processo>();
    private final Map<String, List<String>> referencias = new HashMap<String, List<String>>();
    private final List<Ato> atos = new ArrayList<Ato>();

    /** A petition as the service received it. */
    public static class Peticao {

        private final String protocolo, operacao, processo, conteudo, usuario;
        private final Date dataHora = new Date();
        private String situacao = "RECEBIDA";

        Peticao(String protocolo, String operacao, String processo, String conteudo, String usuario) {
            this.protocolo = protocolo;
            this.operacao = operacao;
            this.processo = processo;
            this.conteudo = conteudo;
            this.usuario = usuario;
        }

        public String getProtocolo() { return protocolo; }
        public String getOperacao() { return operacao; }
        public String getProcesso() { return processo; }
        public String getConteudo() { return conteudo; }
        public String getUsuario() { return usuario; }
        public Date getDataHora() { return dataHora; }
        public String getSituacao() { return situacao; }
    }

    /** A case filed here (ajuizar). */
    private static class Processo {

        final String numero, numeroSaj, dados, protocolo;

        Processo(String numero, String numeroSaj, String dados, String protocolo) {
            this.numero = numero;
            this.numeroSaj = numeroSaj;
            this.dados = dados;
            this.protocolo = protocolo;
        }
    }

    /** A citation or intimation given to incluirAto. */
    private static class Ato {

        final String id, tipo, processo, conteudo;
        final Date data;
        Date ciencia;
        String usuarioCiencia;
        boolean leituraConfirmada;

        Ato(String id, String tipo, String processo, String conteudo, Date data) {
            this.id = id;
            this.tipo = tipo;
            this.processo = processo;
            this.conteudo = conteudo;
            this.data = data;
        }

        boolean autoConfirmado() {
            return ciencia == null && System.currentTimeMillis() >= data.getTime() + PRAZO_CIENCIA;
        }
    }

    public synchronized void incluirUsuario(String usuario, String senha) {
        usuarios.put(usuario, senha);
    }

    /** A line ("campo;campo;...") of the reference table that the operation answers. */
    public synchronized void incluirReferencia(String operacao, String linha) {
        List<String> linhas = referencias.get(operacao);
        if (linhas == null) {
            linhas = new ArrayList<String>();
            referencias.put(operacao, linhas);
        }
        linhas.add(linha);
    }

    /** A citation or intimation (CITACAO, INTIMACAO) made available on data; returns its id. */
    public synchronized String incluirAto(String tipo, String processo, String conteudo, Date data) {
        Ato a = new Ato(String.valueOf(atos.size() + 1), tipo, processo, conteudo, data);
        atos.add(a);
        return a.id;
    }

    /** The petitions received so far, in the order they came. */
    public synchronized List<Peticao> getPeticoes() {
        return new ArrayList<Peticao>(peticoes);
    }

    /** Publishes this service at url (e.g. the servicopj.url setting); "?wsdl" is left out. */
    public Endpoint publicar(String url) {
        int i = url.indexOf('?');
        return Endpoint.publish(i < 0 ? url : url.substring(0, i), this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0 || args.length % 2 != 0) {
            System.err.println("Uso: ServicoPJServidor usuario senha [usuario senha ...]");
            System.exit(1);
        }
        Properties ini = new Properties();
        FileInputStream in = new FileInputStream("acesso.ini");
        try {
            ini.load(in);
        } finally {
            in.close();
        }
        ServicoPJServidor servico = new ServicoPJServidor();
        for (int i = 0; i < args.length; i += 2) {
            servico.incluirUsuario(args[i], args[i + 1]);
        }
        servico.publicar(ini.getProperty("servicopj.url"));
        System.out.println("ServicoPJ (substituto local) em " + ini.getProperty("servicopj.url"));
    }

    public synchronized boolean logon(String in0, String in1) {
        if (in0 == null || in1 == null || !in1.equals(usuarios.get(in0))) {
            return false;
        }
        abrirSessao(in0);
        return true;
    }

    private void abrirSessao(String usuario) {
        String sessao = UUID.randomUUID().toString();
        sessoes.put(sessao, usuario);
        Map<String, List<String>> cabecalhos = new HashMap<String, List<String>>();
        cabecalhos.put("Set-Cookie", Collections.singletonList(COOKIE + "=" + sessao + "; Path=/"));
        contexto.getMessageContext().put(MessageContext.HTTP_RESPONSE_HEADERS, cabecalhos);
    }

    private synchronized String solicitarLogon(String usuario) {
        if (usuario == null || !usuarios.containsKey(usuario)) {
            return "ERRO;Usuário desconhecido: " + usuario;
        }
        String desafio = UUID.randomUUID().toString();
        desafios.put(desafio, usuario);
        return "OK;" + desafio;
    }

    /** resposta is "<desafio>;<senha>"; a challenge serves once. */
    private synchronized String confirmarLogon(String resposta) {
        int i = resposta == null ? -1 : resposta.indexOf(';');
        String usuario = i < 0 ? null : desafios.remove(resposta.substring(0, i));
        if (usuario == null || !resposta.substring(i + 1).equals(usuarios.get(usuario))) {
            return "ERRO;Desafio ou senha inválidos";
        }
        abrirSessao(usuario);
        return "OK";
    }

    public String solicitaLogon(String in0) { return solicitarLogon(in0); }
    public String solicitaLogonA(String in0) { return solicitarLogon(in0); }
    public String confirmaLogon(String in0) { return confirmarLogon(in0); }
    public String confirmaLogonA(String in0) { return confirmarLogon(in0); }

    /** The user logged on in the caller's session (by its cookie), or null. */
    @SuppressWarnings("unchecked")
    private String usuarioLogado() {
        Map<String, List<String>> cabecalhos = (Map<String, List<String>>) contexto.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
        if (cabecalhos == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : cabecalhos.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase("Cookie")) {
                for (String valor : e.getValue()) {
                    for (String c : valor.split(";")) {
                        c = c.trim();
                        if (c.startsWith(COOKIE + "=") && sessoes.containsKey(c.substring(COOKIE.length() + 1))) {
                            return sessoes.get(c.substring(COOKIE.length() + 1));
                        }
                    }
                }
            }
        }
        return null;
    }

    private synchronized String peticionar(String operacao, String processo, String conteudo) {
        String usuario = usuarioLogado();
        if (usuario == null) {
            return SEM_LOGON;
        }
        if (processo == null || processo.trim().length() == 0) {
            return "ERRO;Número do processo não informado";
        }
        if (conteudo == null || conteudo.length() == 0) {
            return "ERRO;Petição sem conteúdo";
        }
        String protocolo = String.format("%d/%06d", Calendar.getInstance().get(Calendar.YEAR), peticoes.size() + 1);
        peticoes.add(new Peticao(protocolo, operacao, processo.trim(), conteudo, usuario));
        return "OK;" + protocolo;
    }

    public String peticionarIntermediaria(String in0, String in1) {
        return peticionar("intermediaria", in0, in1);
    }

    public String peticionarIntermediariaDiversa(String in0, String in1) {
        return peticionar("intermediaria diversa", in0, in1);
    }

    public synchronized String consultaPeticao(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        for (Peticao p : peticoes) {
            if (p.protocolo.equals(in0)) {
                return "OK;" + p.protocolo + ";" + p.processo + ";" + p.operacao + ";" + p.usuario + ";"
                        + dataHora(p.dataHora) + ";" + p.situacao;
            }
        }
        return "ERRO;Petição não encontrada: " + in0;
    }

    private static String dataHora(Date d) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(d);
    }

    private static boolean mesmoProcesso(String a, String b) {
        String da = a == null ? "" : a.replaceAll("\\D", "");
        return da.length() > 0 && b != null && da.equals(b.replaceAll("\\D", ""));
    }

    // Filing and queries of cases.

    public synchronized String ajuizar(String in0, String in1) {
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        int n = processos.size() + 1;
        // CNJ check digits: 98 - (NNNNNNN AAAA J TR OOOO 00) mod 97.
        int dv = 98 - new BigInteger(String.format("%07d%04d000000000", n, ano)).mod(BigInteger.valueOf(97)).intValue();
        String numero = String.format("%07d-%02d.%04d.0.00.0000", n, dv, ano);
        String resposta = peticionar("ajuizamento", numero, in1);
        if (resposta.startsWith("OK;")) {
            processos.add(new Processo(numero, String.format("%04d.%07d", ano, n), in0, resposta.substring(3)));
        }
        return resposta;
    }

    public synchronized String consultaNumeroProcesso(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        for (Processo p : processos) {
            if (p.protocolo.equals(in0)) {
                return "OK;" + p.numero;
            }
        }
        return "ERRO;Ajuizamento não encontrado: " + in0;
    }

    public synchronized String obterNumeroUnificadoDoProcesso(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        for (Processo p : processos) {
            if (p.numeroSaj.equals(in0)) {
                return "OK;" + p.numero;
            }
        }
        return "ERRO;Processo não encontrado: " + in0;
    }

    public synchronized String obterNumeroSajDoProcesso(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        for (Processo p : processos) {
            if (mesmoProcesso(p.numero, in0)) {
                return "OK;" + p.numeroSaj;
            }
        }
        return "ERRO;Processo não encontrado: " + in0;
    }

    public synchronized String getDadosProcesso(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        String numero = null, numeroSaj = "", dados = "", protocolos = "";
        for (Processo p : processos) {
            if (mesmoProcesso(p.numero, in0)) {
                numero = p.numero;
                numeroSaj = p.numeroSaj;
                dados = p.dados;
            }
        }
        for (Peticao p : peticoes) {
            if (mesmoProcesso(p.processo, in0)) {
                numero = numero == null ? p.processo : numero;
                protocolos = protocolos + (protocolos.length() == 0 ? "" : ",") + p.protocolo;
            }
        }
        if (numero == null) {
            return "ERRO;Processo não encontrado: " + in0;
        }
        return "OK;" + numero + ";" + numeroSaj + ";" + dados + ";" + protocolos;
    }

    // Reference lookups: no session needed.

    /** The lines of the operation whose first fields equal the keys (a null key matches any). */
    private synchronized String listar(String operacao, Object... chaves) {
        StringBuilder sb = new StringBuilder("OK");
        List<String> linhas = referencias.get(operacao);
        for (String linha : linhas == null ? new ArrayList<String>() : linhas) {
            String[] campos = linha.split(";", -1);
            boolean igual = true;
            for (int i = 0; i < chaves.length; i++) {
                if (chaves[i] != null && (i >= campos.length || !campos[i].equals(chaves[i].toString()))) {
                    igual = false;
                }
            }
            if (igual) {
                sb.append('\n').append(linha);
            }
        }
        return sb.toString();
    }

    public String getComarcas() { return listar("getComarcas"); }
    public String getForosEVaras() { return listar("getForosEVaras"); }
    public String getCategoriasEClasses() { return listar("getCategoriasEClasses"); }
    public String getAreasCompetenciasEClasses(Integer in0) { return listar("getAreasCompetenciasEClasses", in0); }
    public String getAreasCompetenciasClassesEAssuntos(Integer in0) { return listar("getAreasCompetenciasClassesEAssuntos", in0); }
    public String getAssuntos(Integer in0, Integer in1) { return listar("getAssuntos", in0, in1); }
    public String getTodosAssuntos() { return listar("getAssuntos"); }
    public String getClasseTpParte() { return listar("getClasseTpParte"); }
    public String getTiposDiversas() { return listar("getTiposDiversas"); }
    public String getTiposDocDigital() { return listar("getTiposDocDigital"); }

    // Citations and intimations.

    private Ato ato(String tipo, String id) {
        for (Ato a : atos) {
            if (a.id.equals(id) && (tipo == null || a.tipo.equals(tipo))) {
                return a;
            }
        }
        return null;
    }

    /** Acts of the type (of the process, when one is given) awaiting ciência or auto-confirmed. */
    private synchronized String listarAtos(String tipo, String processo, boolean autoConfirmados) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        StringBuilder sb = new StringBuilder("OK");
        for (Ato a : atos) {
            if (a.tipo.equals(tipo) && (processo == null || processo.trim().length() == 0 || mesmoProcesso(a.processo, processo))
                    && (autoConfirmados ? a.autoConfirmado() && !a.leituraConfirmada : a.ciencia == null && !a.autoConfirmado())) {
                sb.append('\n').append(a.id).append(';').append(a.processo).append(';')
                        .append(new SimpleDateFormat("dd/MM/yyyy").format(a.data));
            }
        }
        return sb.toString();
    }

    private synchronized String darCiencia(String tipo, String id, String processo) {
        String usuario = usuarioLogado();
        if (usuario == null) {
            return SEM_LOGON;
        }
        Ato a = ato(tipo, id);
        if (a == null || !mesmoProcesso(a.processo, processo)) {
            return "ERRO;Ato não encontrado: " + id;
        }
        if (a.autoConfirmado()) {
            return "ERRO;Ato confirmado automaticamente: " + id;
        }
        if (a.ciencia == null) {
            a.ciencia = new Date();
            a.usuarioCiencia = usuario;
        }
        return "OK;" + a.id + ";" + dataHora(a.ciencia);
    }

    private synchronized String lerAto(String tipo, String id, String processo) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        Ato a = ato(tipo, id);
        if (a == null || !mesmoProcesso(a.processo, processo)) {
            return "ERRO;Ato não encontrado: " + id;
        }
        if (a.ciencia == null) {
            return "ERRO;Ciência do ato não registrada: " + id;
        }
        return "OK;" + a.id + ";" + a.processo + ";" + a.conteudo;
    }

    private synchronized String lerAutoConfirmado(String tipo, String id) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        Ato a = ato(tipo, id);
        if (a == null || !a.autoConfirmado()) {
            return "ERRO;Ato não confirmado automaticamente: " + id;
        }
        return "OK;" + a.id + ";" + a.processo + ";" + a.conteudo;
    }

    private synchronized String confirmarLeitura(String tipo, String id) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        Ato a = ato(tipo, id);
        if (a == null || !a.autoConfirmado()) {
            return "ERRO;Ato não confirmado automaticamente: " + id;
        }
        a.leituraConfirmada = true;
        return "OK";
    }

    public synchronized String solicitacaoDocCienciaAto(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        Ato a = ato(null, in0);
        if (a == null || a.ciencia == null) {
            return "ERRO;Ciência do ato não registrada: " + in0;
        }
        return "OK;" + a.id + ";" + a.processo + ";" + a.usuarioCiencia + ";" + dataHora(a.ciencia);
    }

    public synchronized String obterDocumentoAnexoAoAto(String in0) {
        if (usuarioLogado() == null) {
            return SEM_LOGON;
        }
        Ato a = ato(null, in0);
        if (a == null || (a.ciencia == null && !a.autoConfirmado())) {
            return "ERRO;Ato não encontrado ou sem ciência: " + in0;
        }
        return "OK;" + a.conteudo;
    }

    public String solicitacaoQtdIntimacoes(String in0) {
        String lista = listarAtos(INTIMACAO, in0, false);
        return lista.startsWith("OK") ? "OK;" + (lista.split("\n").length - 1) : lista;
    }

    public String solicitaListaCitacoesAguardandoCiencia(String in0) { return listarAtos(CITACAO, in0, false); }
    public String solicitaListaIntimacoesAguardandoCiencia(String in0) { return listarAtos(INTIMACAO, in0, false); }
    public String solicitaListaCitacoesAutoConfirmada(String in0) { return listarAtos(CITACAO, in0, true); }
    public String solicitaListaIntimacaoAutoConfirmada(String in0) { return listarAtos(INTIMACAO, in0, true); }
    public String solicitacaoCitacaoCiencia(String in0, String in1) { return darCiencia(CITACAO, in0, in1); }
    public String solicitacaoIntimacaoCiencia(String in0, String in1) { return darCiencia(INTIMACAO, in0, in1); }
    public String solicitacaoCitacaoAto(String in0, String in1) { return lerAto(CITACAO, in0, in1); }
    public String solicitacaoIntimacaoAto(String in0, String in1) { return lerAto(INTIMACAO, in0, in1); }
    public String solicitacaoCitacaoAutoConfirmada(String in0) { return lerAutoConfirmado(CITACAO, in0); }
    public String solicitacaoIntimacaoAutoConfirmada(String in0) { return lerAutoConfirmado(INTIMACAO, in0); }
    public String confirmacaoLeituraCitacaoAutoConfirmado(String in0) { return confirmarLeitura(CITACAO, in0); }
    public String confirmacaoLeituraIntimacaoAutoConfirmado(String in0) { return confirmarLeitura(INTIMACAO, in0); }
}
