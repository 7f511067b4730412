package pelvimex;

import pelvimex.ws.generated.ServicoPJ;
import pelvimex.ws.generated.ServicoPJPortType;
import pelvimex.ws.servidor.ServicoPJServidor;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;

/**
 * Shared steps of the court web-service tests: the stand-in published on a free port
 * of 127.0.0.1 with one user, the servicopj.url setting pointed at it, and a port opened from the
 * setting as the program opens it.
 */
public abstract class ServicoPJBase extends TesteBase {

    protected static final String USUARIO = "procurador";
    protected static final String SENHA = "segredo";

    protected ServicoPJServidor servidor;
    private Endpoint endpoint;

    @Before
    public void publicarServico() throws Exception {
        ServerSocket livre = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int numero = livre.getLocalPort();
        livre.close();
        String url = "http://127.0.0.1:" + numero + "/ServicoPJ?wsdl";
        servidor = new ServicoPJServidor();
        servidor.incluirUsuario(USUARIO, SENHA);
        endpoint = servidor.publicar(url);
        Global.propriedades.setProperty("servicopj.url", url);
    }

    @After
    public void pararServico() {
        endpoint.stop();
    }

    /** A port at the address of the setting that keeps its session (not yet logged on). */
    protected static ServicoPJPortType porta() throws Exception {
        ServicoPJPortType porta = new ServicoPJ(new URL(Global.propriedades.getProperty("servicopj.url"))).getServicoPJHttpPort();
        ((BindingProvider) porta).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
        return porta;
    }

    protected static ServicoPJPortType logado() throws Exception {
        ServicoPJPortType porta = porta();
        if (!porta.logon(USUARIO, SENHA)) {
            throw new AssertionError("logon recusado");
        }
        return porta;
    }
}
