/*
 * JAX-WS client service for ServicoPJ: a static block parses a fixed WSDL address once, and the
 * constructors pass that address, or a caller's URL, together with a service QName to
 * javax.xml.ws.Service. The getServicoPJHttpPort methods then return ServicoPJPortType proxies for
 * the ServicoPJHttpPort port.
 */
package pelvimex.ws.generated;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ServicoPJ", targetNamespace = "ServicoPJ", wsdlLocation = "http://esaj.tjsp.jus.br/tjws/services/ServicoPJ?wsdl")
public class ServicoPJ
    extends Service
{

    /**
     * The static block sets exactly one of these two: the parsed URL on success, or the wrapped
     * parse error on failure.
     */
    private final static URL SERVICOPJ_WSDL_LOCATION;
    private final static WebServiceException SERVICOPJ_EXCEPTION;
    private final static QName SERVICOPJ_QNAME = new QName("ServicoPJ", "ServicoPJ");

    static {
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://esaj.tjsp.jus.br/tjws/services/ServicoPJ?wsdl");
        } catch (MalformedURLException ex) {
            // The error is stored rather than thrown, so class loading succeeds; it surfaces only
            // when a constructor needs the fixed location.
            e = new WebServiceException(ex);
        }
        SERVICOPJ_WSDL_LOCATION = url;
        SERVICOPJ_EXCEPTION = e;
    }

    public ServicoPJ() {
        super(__getWsdlLocation(), SERVICOPJ_QNAME);
    }

    public ServicoPJ(WebServiceFeature... features) {
        super(__getWsdlLocation(), SERVICOPJ_QNAME, features);
    }

    /**
     * Constructors that take a URL skip __getWsdlLocation, so they work even when the fixed
     * address failed to parse.
     */
    public ServicoPJ(URL wsdlLocation) {
        super(wsdlLocation, SERVICOPJ_QNAME);
    }

    public ServicoPJ(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICOPJ_QNAME, features);
    }

    public ServicoPJ(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ServicoPJ(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ServicoPJPortType
     */
    @WebEndpoint(name = "ServicoPJHttpPort")
    public ServicoPJPortType getServicoPJHttpPort() {
        return super.getPort(new QName("ServicoPJ", "ServicoPJHttpPort"), ServicoPJPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ServicoPJPortType
     */
    @WebEndpoint(name = "ServicoPJHttpPort")
    public ServicoPJPortType getServicoPJHttpPort(WebServiceFeature... features) {
        // Same port lookup as above, but the given features are configured on the returned proxy.
        return super.getPort(new QName("ServicoPJ", "ServicoPJHttpPort"), ServicoPJPortType.class, features);
    }

    private static URL __getWsdlLocation() {
        // Rethrows the one stored exception, so every construction that uses the fixed location
        // fails with the same object.
        if (SERVICOPJ_EXCEPTION!= null) {
            throw SERVICOPJ_EXCEPTION;
        }
        return SERVICOPJ_WSDL_LOCATION;
    }

}
