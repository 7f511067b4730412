/*
 * Declares the Java side of a SOAP service in the namespace ServicoPJ, for use through JAX-WS,
 * where a client proxy or an endpoint binds each method to one operation. For every call, the
 * arguments become child elements named in0 and in1 inside the request wrapper bean named in that
 * method's annotations. The single result is read back from an element named out inside the
 * matching response wrapper bean. Every operation except logon returns its reply as a plain
 * String, so any structure inside it is left to the caller to parse. The interface keeps no state
 * and enforces no order between calls.
 */
package pelvimex.ws.generated;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "ServicoPJPortType", targetNamespace = "ServicoPJ")
@XmlSeeAlso({ ObjectFactory.class })
public interface ServicoPJPortType {
	// With no operationName given, JAX-WS uses the method name as the wire operation, so renaming
	// this Java method also renames the operation it calls. in0 and in1 are matched by position,
	// so swapping the two arguments sends each value under the other element name.
	@WebMethod
	@RequestWrapper(localName = "ajuizar", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.Ajuizar")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "ajuizarResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.AjuizarResponse")
	public String ajuizar(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// This method is bound to the lower-case operation confirmaLogon, while the Java method
	// confirmaLogon is bound to the capitalised ConfirmaLogon. The wrapper class names are
	// crossed: this operation uses ConfirmaLogon for the request and ConfirmaLogonResponse2 for
	// the response. Moving or renaming any of these four class names sends the XML to the wrong
	// operation.
	@WebMethod(operationName = "confirmaLogon")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "confirmaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogon")
	@ResponseWrapper(localName = "confirmaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogonResponse2")
	public String confirmaLogonA(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Takes no arguments, so the getClasseTpParte request wrapper is sent with no child elements,
	// and only the out string comes back.
	@WebMethod
	@RequestWrapper(localName = "getClasseTpParte", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetClasseTpParte")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getClasseTpParteResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetClasseTpParteResponse")
	public String getClasseTpParte();

	// Same two-string shape as ajuizar: in0 and in1 are plain strings whose content the interface
	// leaves unchecked, and the reply is a single string.
	@WebMethod
	@RequestWrapper(localName = "peticionarIntermediariaDiversa", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversa")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "peticionarIntermediariaDiversaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaDiversaResponse")
	public String peticionarIntermediariaDiversa(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// The wire name starts with a capital letter while the Java method does not. Here
	// operationName, not the method name, decides what is sent, so the annotation must keep its
	// exact spelling and case.
	@WebMethod(operationName = "ConfirmacaoLeituraIntimacaoAutoConfirmado")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "ConfirmacaoLeituraIntimacaoAutoConfirmado", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraIntimacaoAutoConfirmado")
	@ResponseWrapper(localName = "ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse")
	public String confirmacaoLeituraIntimacaoAutoConfirmado(
			@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Default naming applies, so the operation is peticionarIntermediaria, spelled exactly like
	// the method. Its wrappers differ from the Diversa variant above only by name.
	@WebMethod
	@RequestWrapper(localName = "peticionarIntermediaria", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediaria")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "peticionarIntermediariaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.PeticionarIntermediariaResponse")
	public String peticionarIntermediaria(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// The parameter is a boxed Integer rather than int, so callers may pass null as well as a
	// number.
	@WebMethod
	@RequestWrapper(localName = "getAreasCompetenciasClassesEAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasClassesEAssuntos")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getAreasCompetenciasClassesEAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasClassesEAssuntosResponse")
	public String getAreasCompetenciasClassesEAssuntos(@WebParam(name = "in0", targetNamespace = "ServicoPJ") Integer in0);

	// Both parameters are boxed Integers and are told apart only by position: the first becomes
	// element in0 and the second in1. An argument swap compiles without complaint but changes the
	// request.
	@WebMethod
	@RequestWrapper(localName = "getAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAssuntos")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAssuntosResponse")
	public String getAssuntos(@WebParam(name = "in0", targetNamespace = "ServicoPJ") Integer in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") Integer in1);

	// Capitalised wire name set through operationName. Its two string arguments follow the same
	// in0 and in1 order as the other two-argument operations.
	@WebMethod(operationName = "SolicitacaoIntimacaoAto")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoIntimacaoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAto")
	@ResponseWrapper(localName = "SolicitacaoIntimacaoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAtoResponse")
	public String solicitacaoIntimacaoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// This one keeps a lower-case wire name, taken from the method through the annotation. It
	// differs from the capitalised Solicitacao operations around it, so the two spellings must not
	// be made uniform.
	@WebMethod
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "solicitacaoDocCienciaAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDocCienciaAto")
	@ResponseWrapper(localName = "solicitacaoDocCienciaAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoDocCienciaAtoResponse")
	public String solicitacaoDocCienciaAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// The Java name confirmaLogon maps to the capitalised wire operation ConfirmaLogon, not to the
	// lower-case one bound above. Its request wrapper is ConfirmaLogon2 and its response wrapper
	// is ConfirmaLogonResponse, the reverse of the pairing used for confirmaLogonA.
	@WebMethod(operationName = "ConfirmaLogon")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "ConfirmaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogon2")
	@ResponseWrapper(localName = "ConfirmaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmaLogonResponse")
	public String confirmaLogon(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// One string argument in, one string out, under the default wire name getDadosProcesso.
	@WebMethod
	@RequestWrapper(localName = "getDadosProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDadosProcesso")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getDadosProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetDadosProcessoResponse")
	public String getDadosProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// This capitalised SolicitaLogon pairs with solicitaLogonA further down, following the same
	// split as the two logon-confirmation operations. Here, though, the wrappers are not crossed:
	// SolicitaLogon and SolicitaLogonResponse belong to this operation, and the classes with the 2
	// suffix belong to the lower-case one.
	@WebMethod(operationName = "SolicitaLogon")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogon")
	@ResponseWrapper(localName = "SolicitaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogonResponse")
	public String solicitaLogon(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Single-string request under an explicit capitalised operation name, with the list returned
	// as one string in out.
	@WebMethod(operationName = "SolicitaListaIntimacaoAutoConfirmada")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitaListaIntimacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacaoAutoConfirmada")
	@ResponseWrapper(localName = "SolicitaListaIntimacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacaoAutoConfirmadaResponse")
	public String solicitaListaIntimacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Two-string request. The first argument is element in0 and the second is in1.
	@WebMethod(operationName = "SolicitacaoCitacaoCiencia")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoCitacaoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoCiencia")
	@ResponseWrapper(localName = "SolicitacaoCitacaoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoCienciaResponse")
	public String solicitacaoCitacaoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// Explicit capitalised wire name, one string in and one string out.
	@WebMethod(operationName = "ConsultaNumeroProcesso")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "ConsultaNumeroProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaNumeroProcesso")
	@ResponseWrapper(localName = "ConsultaNumeroProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaNumeroProcessoResponse")
	public String consultaNumeroProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Same shape as the Intimacao variant above: one string in and one string out. Only the
	// operation and wrapper names differ.
	@WebMethod(operationName = "ConfirmacaoLeituraCitacaoAutoConfirmado")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "ConfirmacaoLeituraCitacaoAutoConfirmado", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraCitacaoAutoConfirmado")
	@ResponseWrapper(localName = "ConfirmacaoLeituraCitacaoAutoConfirmadoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConfirmacaoLeituraCitacaoAutoConfirmadoResponse")
	public String confirmacaoLeituraCitacaoAutoConfirmado(
			@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// This is the only operation whose result is a primitive boolean rather than a String. The out
	// element is therefore unmarshalled to true or false, and a Java caller cannot receive a null
	// result.
	@WebMethod
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "logon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.Logon")
	@ResponseWrapper(localName = "logonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.LogonResponse")
	public boolean logon(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// Two string arguments in in0 and in1 order under an explicit capitalised operation name.
	@WebMethod(operationName = "SolicitacaoIntimacaoCiencia")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoIntimacaoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoCiencia")
	@ResponseWrapper(localName = "SolicitacaoIntimacaoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoCienciaResponse")
	public String solicitacaoIntimacaoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// One string in and one string out. Note that the wire name uses the plural Citacoes, unlike
	// the singular Intimacao in the operation near the top.
	@WebMethod(operationName = "SolicitaListaCitacoesAutoConfirmada")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitaListaCitacoesAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAutoConfirmada")
	@ResponseWrapper(localName = "SolicitaListaCitacoesAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAutoConfirmadaResponse")
	public String solicitaListaCitacoesAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Takes one boxed Integer, which may be null, in element in0. This is the same input shape as
	// getAreasCompetenciasClassesEAssuntos, under a different operation.
	@WebMethod
	@RequestWrapper(localName = "getAreasCompetenciasEClasses", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasEClasses")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getAreasCompetenciasEClassesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetAreasCompetenciasEClassesResponse")
	public String getAreasCompetenciasEClasses(@WebParam(name = "in0", targetNamespace = "ServicoPJ") Integer in0);

	// Bound to the lower-case wire operation solicitaLogon, with the suffixed wrapper classes
	// SolicitaLogon2 and SolicitaLogonResponse2. The capitalised SolicitaLogon operation above
	// keeps the unsuffixed classes.
	@WebMethod(operationName = "solicitaLogon")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "solicitaLogon", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogon2")
	@ResponseWrapper(localName = "solicitaLogonResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaLogonResponse2")
	public String solicitaLogonA(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Parameterless operation; the request wrapper carries no child elements.
	@WebMethod
	@RequestWrapper(localName = "getTiposDocDigital", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDigital")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getTiposDocDigitalResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDocDigitalResponse")
	public String getTiposDocDigital();

	// Parameterless, returning the whole reply as one string.
	@WebMethod
	@RequestWrapper(localName = "getCategoriasEClasses", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetCategoriasEClasses")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getCategoriasEClassesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetCategoriasEClassesResponse")
	public String getCategoriasEClasses();

	// Parameterless, unlike getAssuntos, which takes two Integers. The reply comes back as one
	// string.
	@WebMethod
	@RequestWrapper(localName = "getTodosAssuntos", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTodosAssuntos")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getTodosAssuntosResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTodosAssuntosResponse")
	public String getTodosAssuntos();

	// Capitalised wire name with a single string argument. It shares the AutoConfirmada suffix
	// with the list and confirmation operations above, but has its own wrapper classes.
	@WebMethod(operationName = "SolicitacaoIntimacaoAutoConfirmada")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoIntimacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAutoConfirmada")
	@ResponseWrapper(localName = "SolicitacaoIntimacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoIntimacaoAutoConfirmadaResponse")
	public String solicitacaoIntimacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Parameterless operation with a string result.
	@WebMethod
	@RequestWrapper(localName = "getComarcas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetComarcas")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getComarcasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetComarcasResponse")
	public String getComarcas();

	// Parameterless operation with a string result, under the default lower-case wire name.
	@WebMethod
	@RequestWrapper(localName = "getForosEVaras", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetForosEVaras")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getForosEVarasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetForosEVarasResponse")
	public String getForosEVaras();

	// One string in and one string out, under an explicit capitalised operation name.
	@WebMethod(operationName = "SolicitaListaIntimacoesAguardandoCiencia")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitaListaIntimacoesAguardandoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesAguardandoCiencia")
	@ResponseWrapper(localName = "SolicitaListaIntimacoesAguardandoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaIntimacoesAguardandoCienciaResponse")
	public String solicitaListaIntimacoesAguardandoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Same shape as the Intimacoes version above. The two differ only in operation and wrapper
	// names, so copying one to make the other means changing all five names.
	@WebMethod(operationName = "SolicitaListaCitacoesAguardandoCiencia")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitaListaCitacoesAguardandoCiencia", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAguardandoCiencia")
	@ResponseWrapper(localName = "SolicitaListaCitacoesAguardandoCienciaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitaListaCitacoesAguardandoCienciaResponse")
	public String solicitaListaCitacoesAguardandoCiencia(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Parameterless operation with a string result.
	@WebMethod
	@RequestWrapper(localName = "getTiposDiversas", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDiversas")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "getTiposDiversasResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.GetTiposDiversasResponse")
	public String getTiposDiversas();

	// Two string arguments in in0 and in1 order under an explicit capitalised wire name.
	@WebMethod(operationName = "SolicitacaoCitacaoAto")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoCitacaoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAto")
	@ResponseWrapper(localName = "SolicitacaoCitacaoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAtoResponse")
	public String solicitacaoCitacaoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0,
			@WebParam(name = "in1", targetNamespace = "ServicoPJ") String in1);

	// Single string argument under an explicit capitalised wire name.
	@WebMethod(operationName = "SolicitacaoCitacaoAutoConfirmada")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoCitacaoAutoConfirmada", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAutoConfirmada")
	@ResponseWrapper(localName = "SolicitacaoCitacaoAutoConfirmadaResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoCitacaoAutoConfirmadaResponse")
	public String solicitacaoCitacaoAutoConfirmada(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Default lower-case wire name taken from the method. Both input and result are strings.
	@WebMethod
	@RequestWrapper(localName = "obterNumeroUnificadoDoProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroUnificadoDoProcesso")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "obterNumeroUnificadoDoProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroUnificadoDoProcessoResponse")
	public String obterNumeroUnificadoDoProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Same string-in, string-out shape as obterNumeroUnificadoDoProcesso. It differs only in
	// operation and wrapper names.
	@WebMethod
	@RequestWrapper(localName = "obterNumeroSajDoProcesso", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroSajDoProcesso")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "obterNumeroSajDoProcessoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterNumeroSajDoProcessoResponse")
	public String obterNumeroSajDoProcesso(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Despite returning a count-like result, the out element is declared as a String, so any
	// numeric conversion is left to the caller.
	@WebMethod(operationName = "SolicitacaoQtdIntimacoes")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "SolicitacaoQtdIntimacoes", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoQtdIntimacoes")
	@ResponseWrapper(localName = "SolicitacaoQtdIntimacoesResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.SolicitacaoQtdIntimacoesResponse")
	public String solicitacaoQtdIntimacoes(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// One string argument. The reply, whatever it holds, arrives as a single string in out.
	@WebMethod
	@RequestWrapper(localName = "obterDocumentoAnexoAoAto", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterDocumentoAnexoAoAto")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@ResponseWrapper(localName = "obterDocumentoAnexoAoAtoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ObterDocumentoAnexoAoAtoResponse")
	public String obterDocumentoAnexoAoAto(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);

	// Explicit capitalised wire name, one string in and one string out.
	@WebMethod(operationName = "ConsultaPeticao")
	@WebResult(name = "out", targetNamespace = "ServicoPJ")
	@RequestWrapper(localName = "ConsultaPeticao", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticao")
	@ResponseWrapper(localName = "ConsultaPeticaoResponse", targetNamespace = "ServicoPJ", className = "pelvimex.ws.generated.ConsultaPeticaoResponse")
	public String consultaPeticao(@WebParam(name = "in0", targetNamespace = "ServicoPJ") String in0);
}
