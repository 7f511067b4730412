/*
 * Stand-in for the court's web service (ServicoPJ, whose WSDL ServicoPJ.java names), which can't
 * be had here: a small endpoint of ServicoPJPortType published with jaxws-rt on this machine at
 * the address of the servicopj.url key of acesso.ini. It keeps in memory what it is sent (the
 * log-ons of its users, the petitions) and answers from that.
 *
 * Contract of the stand-in:
 * - logon(usuario, senha): true when the pair is one of the users given to incluirUsuario (or on
 *   the command line); the session is then held by a cookie, so the client port must keep it:
 *   ((BindingProvider) porta).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true).
 * - peticionarIntermediaria / peticionarIntermediariaDiversa(numeroProcesso, conteudo):
 *   "OK;<protocolo>" or "ERRO;<mensagem>" (no log-on in this session, empty process or content).
 * - consultaPeticao(protocolo): "OK;protocolo;processo;operacao;usuario;dd/MM/yyyy HH:mm:ss;situacao"
 *   or "ERRO;<mensagem>".
 * The other operations are not called by the program and answer with a SOAP fault.
 *
 * Start: java -cp <classes and libraries> pelvimex.ws.servidor.ServicoPJServidor usuario senha [...]
 */
package pelvimex.ws.servidor;

import pelvimex.ws.generated.ServicoPJPortType;

import java.io.FileInputStream;
import java.io.IOException;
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

    @Resource
    private WebServiceContext contexto;
    private final Map<String, String> usuarios = new HashMap<String, String>();
    private final Map<String, String> sessoes = new HashMap<String, String>();
    private final List<Peticao> peticoes = new ArrayList<Peticao>();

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

    public synchronized void incluirUsuario(String usuario, String senha) {
        usuarios.put(usuario, senha);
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
        String sessao = UUID.randomUUID().toString();
        sessoes.put(sessao, in0);
        Map<String, List<String>> cabecalhos = new HashMap<String, List<String>>();
        cabecalhos.put("Set-Cookie", Collections.singletonList(COOKIE + "=" + sessao + "; Path=/"));
        contexto.getMessageContext().put(MessageContext.HTTP_RESPONSE_HEADERS, cabecalhos);
        return true;
    }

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
            return "ERRO;Nenhum logon nesta sessão";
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
            return "ERRO;Nenhum logon nesta sessão";
        }
        for (Peticao p : peticoes) {
            if (p.protocolo.equals(in0)) {
                return "OK;" + p.protocolo + ";" + p.processo + ";" + p.operacao + ";" + p.usuario + ";"
                        + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(p.dataHora) + ";" + p.situacao;
            }
        }
        return "ERRO;Petição não encontrada: " + in0;
    }

    // Operations the program does not call.
    private static String naoDisponivel(String operacao) {
        throw new UnsupportedOperationException(operacao + " não está disponível no substituto local do ServicoPJ");
    }

    public String ajuizar(String in0, String in1) { return naoDisponivel("ajuizar"); }
    public String confirmaLogonA(String in0) { return naoDisponivel("confirmaLogon"); }
    public String getClasseTpParte() { return naoDisponivel("getClasseTpParte"); }
    public String confirmacaoLeituraIntimacaoAutoConfirmado(String in0) { return naoDisponivel("ConfirmacaoLeituraIntimacaoAutoConfirmado"); }
    public String getAreasCompetenciasClassesEAssuntos(Integer in0) { return naoDisponivel("getAreasCompetenciasClassesEAssuntos"); }
    public String getAssuntos(Integer in0, Integer in1) { return naoDisponivel("getAssuntos"); }
    public String solicitacaoIntimacaoAto(String in0, String in1) { return naoDisponivel("SolicitacaoIntimacaoAto"); }
    public String solicitacaoDocCienciaAto(String in0) { return naoDisponivel("solicitacaoDocCienciaAto"); }
    public String confirmaLogon(String in0) { return naoDisponivel("ConfirmaLogon"); }
    public String getDadosProcesso(String in0) { return naoDisponivel("getDadosProcesso"); }
    public String solicitaLogon(String in0) { return naoDisponivel("SolicitaLogon"); }
    public String solicitaListaIntimacaoAutoConfirmada(String in0) { return naoDisponivel("SolicitaListaIntimacaoAutoConfirmada"); }
    public String solicitacaoCitacaoCiencia(String in0, String in1) { return naoDisponivel("SolicitacaoCitacaoCiencia"); }
    public String consultaNumeroProcesso(String in0) { return naoDisponivel("ConsultaNumeroProcesso"); }
    public String confirmacaoLeituraCitacaoAutoConfirmado(String in0) { return naoDisponivel("ConfirmacaoLeituraCitacaoAutoConfirmado"); }
    public String solicitacaoIntimacaoCiencia(String in0, String in1) { return naoDisponivel("SolicitacaoIntimacaoCiencia"); }
    public String solicitaListaCitacoesAutoConfirmada(String in0) { return naoDisponivel("SolicitaListaCitacoesAutoConfirmada"); }
    public String getAreasCompetenciasEClasses(Integer in0) { return naoDisponivel("getAreasCompetenciasEClasses"); }
    public String solicitaLogonA(String in0) { return naoDisponivel("solicitaLogon"); }
    public String getTiposDocDigital() { return naoDisponivel("getTiposDocDigital"); }
    public String getCategoriasEClasses() { return naoDisponivel("getCategoriasEClasses"); }
    public String getTodosAssuntos() { return naoDisponivel("getTodosAssuntos"); }
    public String solicitacaoIntimacaoAutoConfirmada(String in0) { return naoDisponivel("SolicitacaoIntimacaoAutoConfirmada"); }
    public String getComarcas() { return naoDisponivel("getComarcas"); }
    public String getForosEVaras() { return naoDisponivel("getForosEVaras"); }
    public String solicitaListaIntimacoesAguardandoCiencia(String in0) { return naoDisponivel("SolicitaListaIntimacoesAguardandoCiencia"); }
    public String solicitaListaCitacoesAguardandoCiencia(String in0) { return naoDisponivel("SolicitaListaCitacoesAguardandoCiencia"); }
    public String getTiposDiversas() { return naoDisponivel("getTiposDiversas"); }
    public String solicitacaoCitacaoAto(String in0, String in1) { return naoDisponivel("SolicitacaoCitacaoAto"); }
    public String solicitacaoCitacaoAutoConfirmada(String in0) { return naoDisponivel("SolicitacaoCitacaoAutoConfirmada"); }
    public String obterNumeroUnificadoDoProcesso(String in0) { return naoDisponivel("obterNumeroUnificadoDoProcesso"); }
    public String obterNumeroSajDoProcesso(String in0) { return naoDisponivel("obterNumeroSajDoProcesso"); }
    public String solicitacaoQtdIntimacoes(String in0) { return naoDisponivel("SolicitacaoQtdIntimacoes"); }
    public String obterDocumentoAnexoAoAto(String in0) { return naoDisponivel("obterDocumentoAnexoAoAto"); }
}
