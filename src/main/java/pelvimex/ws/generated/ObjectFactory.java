/*
 * Builds empty JAXB-bound request and response objects for this package, one per method, each
 * through its class's no-argument constructor. Because the class is marked with @XmlRegistry, JAXB
 * can learn the package's element classes from these methods' return types when a context is
 * created from it. No method takes arguments or keeps state, so calls can come in any order and
 * each returns a distinct new object. Every request class listed has a response counterpart built
 * by a sibling method, usually named with a Response suffix.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the pelvimex.ws.generated package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * The returned request has not been filled in yet; callers set its fields before sending, and
	 * the matching reply type is built by createSolicitaListaCitacoesAutoConfirmadaResponse.
	 */
	public SolicitaListaCitacoesAutoConfirmada createSolicitaListaCitacoesAutoConfirmada()
	{
		return new SolicitaListaCitacoesAutoConfirmada();
	}

	/**
	 * ConfirmaLogon is distinct from ConfirmaLogon2 below, and each has its own response class, so
	 * the two cannot be swapped where a specific type is expected.
	 */
	public ConfirmaLogon createConfirmaLogon()
	{
		return new ConfirmaLogon();
	}

	/**
	 * Logon pairs with LogonResponse, and neither factory method depends on the other having been
	 * called.
	 */
	public Logon createLogon()
	{
		return new Logon();
	}

	public SolicitaListaIntimacoesAguardandoCiencia createSolicitaListaIntimacoesAguardandoCiencia()
	{
		return new SolicitaListaIntimacoesAguardandoCiencia();
	}

	/**
	 * Returns a ConsultaNumeroProcesso that has not been filled in; its reply type
	 * ConsultaNumeroProcessoResponse is created by a separate method further down.
	 */
	public ConsultaNumeroProcesso createConsultaNumeroProcesso()
	{
		return new ConsultaNumeroProcesso();
	}

	public SolicitaListaCitacoesAguardandoCiencia createSolicitaListaCitacoesAguardandoCiencia()
	{
		return new SolicitaListaCitacoesAguardandoCiencia();
	}

	/**
	 * Response factories sit among the request ones in no fixed order; this one pairs with
	 * createSolicitaListaCitacoesAguardandoCiencia just above.
	 */
	public SolicitaListaCitacoesAguardandoCienciaResponse createSolicitaListaCitacoesAguardandoCienciaResponse()
	{
		return new SolicitaListaCitacoesAguardandoCienciaResponse();
	}

	public GetAreasCompetenciasEClasses createGetAreasCompetenciasEClasses()
	{
		return new GetAreasCompetenciasEClasses();
	}

	/**
	 * ObterNumeroUnificadoDoProcesso and ObterNumeroSajDoProcesso are separate request classes
	 * with separate response classes, and each has its own factory here.
	 */
	public ObterNumeroUnificadoDoProcesso createObterNumeroUnificadoDoProcesso()
	{
		return new ObterNumeroUnificadoDoProcesso();
	}

	/**
	 * Here the response comes before its request, which is built by
	 * createSolicitacaoCitacaoCiencia much later; position in the class implies no call order.
	 */
	public SolicitacaoCitacaoCienciaResponse createSolicitacaoCitacaoCienciaResponse()
	{
		return new SolicitacaoCitacaoCienciaResponse();
	}

	public ObterNumeroUnificadoDoProcessoResponse createObterNumeroUnificadoDoProcessoResponse()
	{
		return new ObterNumeroUnificadoDoProcessoResponse();
	}

	public PeticionarIntermediariaDiversaResponse createPeticionarIntermediariaDiversaResponse()
	{
		return new PeticionarIntermediariaDiversaResponse();
	}

	/**
	 * The Intimacao and Citacao variants of ConfirmacaoLeitura...AutoConfirmado are separate
	 * types, each with its own factory and its own response class.
	 */
	public ConfirmacaoLeituraIntimacaoAutoConfirmado createConfirmacaoLeituraIntimacaoAutoConfirmado()
	{
		return new ConfirmacaoLeituraIntimacaoAutoConfirmado();
	}

	/**
	 * SolicitaLogon has a numbered sibling, SolicitaLogon2, whose response class is
	 * SolicitaLogonResponse2, with the digit after Response rather than before it.
	 */
	public SolicitaLogon createSolicitaLogon()
	{
		return new SolicitaLogon();
	}

	public SolicitacaoIntimacaoAto createSolicitacaoIntimacaoAto()
	{
		return new SolicitacaoIntimacaoAto();
	}

	public GetAreasCompetenciasEClassesResponse createGetAreasCompetenciasEClassesResponse()
	{
		return new GetAreasCompetenciasEClassesResponse();
	}

	public ConfirmaLogonResponse createConfirmaLogonResponse()
	{
		return new ConfirmaLogonResponse();
	}

	public SolicitacaoCitacaoAto createSolicitacaoCitacaoAto()
	{
		return new SolicitacaoCitacaoAto();
	}

	public ConfirmacaoLeituraCitacaoAutoConfirmado createConfirmacaoLeituraCitacaoAutoConfirmado()
	{
		return new ConfirmacaoLeituraCitacaoAutoConfirmado();
	}

	public GetCategoriasEClassesResponse createGetCategoriasEClassesResponse()
	{
		return new GetCategoriasEClassesResponse();
	}

	/**
	 * GetClasseTpParte pairs with GetClasseTpParteResponse, which is created by a separate method
	 * further down.
	 */
	public GetClasseTpParte createGetClasseTpParte()
	{
		return new GetClasseTpParte();
	}

	public LogonResponse createLogonResponse()
	{
		return new LogonResponse();
	}

	public SolicitacaoCitacaoAtoResponse createSolicitacaoCitacaoAtoResponse()
	{
		return new SolicitacaoCitacaoAtoResponse();
	}

	/**
	 * ConsultaPeticaoResponse is built here, while its request ConsultaPeticao comes from
	 * createConsultaPeticao near the end.
	 */
	public ConsultaPeticaoResponse createConsultaPeticaoResponse()
	{
		return new ConsultaPeticaoResponse();
	}

	public GetCategoriasEClasses createGetCategoriasEClasses()
	{
		return new GetCategoriasEClasses();
	}

	public ConsultaNumeroProcessoResponse createConsultaNumeroProcessoResponse()
	{
		return new ConsultaNumeroProcessoResponse();
	}

	public GetTiposDiversasResponse createGetTiposDiversasResponse()
	{
		return new GetTiposDiversasResponse();
	}

	public SolicitacaoIntimacaoAtoResponse createSolicitacaoIntimacaoAtoResponse()
	{
		return new SolicitacaoIntimacaoAtoResponse();
	}

	public SolicitaLogonResponse createSolicitaLogonResponse()
	{
		return new SolicitaLogonResponse();
	}

	public GetClasseTpParteResponse createGetClasseTpParteResponse()
	{
		return new GetClasseTpParteResponse();
	}

	public SolicitaListaCitacoesAutoConfirmadaResponse createSolicitaListaCitacoesAutoConfirmadaResponse()
	{
		return new SolicitaListaCitacoesAutoConfirmadaResponse();
	}

	public SolicitacaoIntimacaoAutoConfirmadaResponse createSolicitacaoIntimacaoAutoConfirmadaResponse()
	{
		return new SolicitacaoIntimacaoAutoConfirmadaResponse();
	}

	/**
	 * PeticionarIntermediaria and PeticionarIntermediariaDiversa are separate request types; their
	 * responses are PeticionarIntermediariaResponse and PeticionarIntermediariaDiversaResponse
	 * respectively.
	 */
	public PeticionarIntermediaria createPeticionarIntermediaria()
	{
		return new PeticionarIntermediaria();
	}

	public ObterDocumentoAnexoAoAtoResponse createObterDocumentoAnexoAoAtoResponse()
	{
		return new ObterDocumentoAnexoAoAtoResponse();
	}

	/**
	 * GetForosEVaras is built with no constructor arguments, so any input must be set on the
	 * returned object before it is used.
	 */
	public GetForosEVaras createGetForosEVaras()
	{
		return new GetForosEVaras();
	}

	public PeticionarIntermediariaDiversa createPeticionarIntermediariaDiversa()
	{
		return new PeticionarIntermediariaDiversa();
	}

	public ConfirmacaoLeituraCitacaoAutoConfirmadoResponse createConfirmacaoLeituraCitacaoAutoConfirmadoResponse()
	{
		return new ConfirmacaoLeituraCitacaoAutoConfirmadoResponse();
	}

	public SolicitaListaIntimacoesAguardandoCienciaResponse createSolicitaListaIntimacoesAguardandoCienciaResponse()
	{
		return new SolicitaListaIntimacoesAguardandoCienciaResponse();
	}

	/**
	 * GetTodosAssuntos and GetAssuntos are separate request classes with their own responses,
	 * GetTodosAssuntosResponse and GetAssuntosResponse.
	 */
	public GetTodosAssuntos createGetTodosAssuntos()
	{
		return new GetTodosAssuntos();
	}

	public ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse createConfirmacaoLeituraIntimacaoAutoConfirmadoResponse()
	{
		return new ConfirmacaoLeituraIntimacaoAutoConfirmadoResponse();
	}

	/**
	 * ConfirmaLogon2 replies with ConfirmaLogonResponse2, not ConfirmaLogon2Response, so a lookup
	 * that appends Response to the request name would miss it.
	 */
	public ConfirmaLogon2 createConfirmaLogon2()
	{
		return new ConfirmaLogon2();
	}

	/**
	 * Ajuizar pairs with AjuizarResponse, which is built by the last factory method in the class.
	 */
	public Ajuizar createAjuizar()
	{
		return new Ajuizar();
	}

	public GetAssuntos createGetAssuntos()
	{
		return new GetAssuntos();
	}

	public GetTiposDiversas createGetTiposDiversas()
	{
		return new GetTiposDiversas();
	}

	public GetDadosProcesso createGetDadosProcesso()
	{
		return new GetDadosProcesso();
	}

	public GetComarcasResponse createGetComarcasResponse()
	{
		return new GetComarcasResponse();
	}

	public SolicitacaoCitacaoAutoConfirmadaResponse createSolicitacaoCitacaoAutoConfirmadaResponse()
	{
		return new SolicitacaoCitacaoAutoConfirmadaResponse();
	}

	/**
	 * GetComarcas pairs with GetComarcasResponse, built just above; each call yields a new
	 * instance, so nothing is shared between callers.
	 */
	public GetComarcas createGetComarcas()
	{
		return new GetComarcas();
	}

	public PeticionarIntermediariaResponse createPeticionarIntermediariaResponse()
	{
		return new PeticionarIntermediariaResponse();
	}

	public SolicitacaoDocCienciaAto createSolicitacaoDocCienciaAto()
	{
		return new SolicitacaoDocCienciaAto();
	}

	public GetAssuntosResponse createGetAssuntosResponse()
	{
		return new GetAssuntosResponse();
	}

	public GetDadosProcessoResponse createGetDadosProcessoResponse()
	{
		return new GetDadosProcessoResponse();
	}

	public SolicitaLogon2 createSolicitaLogon2()
	{
		return new SolicitaLogon2();
	}

	public SolicitaListaIntimacaoAutoConfirmada createSolicitaListaIntimacaoAutoConfirmada()
	{
		return new SolicitaListaIntimacaoAutoConfirmada();
	}

	public SolicitacaoIntimacaoCiencia createSolicitacaoIntimacaoCiencia()
	{
		return new SolicitacaoIntimacaoCiencia();
	}

	public ConfirmaLogonResponse2 createConfirmaLogonResponse2()
	{
		return new ConfirmaLogonResponse2();
	}

	public SolicitacaoCitacaoCiencia createSolicitacaoCitacaoCiencia()
	{
		return new SolicitacaoCitacaoCiencia();
	}

	public SolicitacaoIntimacaoCienciaResponse createSolicitacaoIntimacaoCienciaResponse()
	{
		return new SolicitacaoIntimacaoCienciaResponse();
	}

	/**
	 * Returns an ObterNumeroSajDoProcesso that has not been filled in; its reply object comes from
	 * createObterNumeroSajDoProcessoResponse.
	 */
	public ObterNumeroSajDoProcesso createObterNumeroSajDoProcesso()
	{
		return new ObterNumeroSajDoProcesso();
	}

	/**
	 * GetTiposDocDigital declares no fields, so the returned object is complete as created and
	 * needs no setup.
	 */
	public GetTiposDocDigital createGetTiposDocDigital()
	{
		return new GetTiposDocDigital();
	}

	public SolicitacaoCitacaoAutoConfirmada createSolicitacaoCitacaoAutoConfirmada()
	{
		return new SolicitacaoCitacaoAutoConfirmada();
	}

	/**
	 * SolicitacaoQtdIntimacoes pairs with SolicitacaoQtdIntimacoesResponse, which is created near
	 * the end of the class.
	 */
	public SolicitacaoQtdIntimacoes createSolicitacaoQtdIntimacoes()
	{
		return new SolicitacaoQtdIntimacoes();
	}

	public ObterDocumentoAnexoAoAto createObterDocumentoAnexoAoAto()
	{
		return new ObterDocumentoAnexoAoAto();
	}

	public SolicitaLogonResponse2 createSolicitaLogonResponse2()
	{
		return new SolicitaLogonResponse2();
	}

	public ObterNumeroSajDoProcessoResponse createObterNumeroSajDoProcessoResponse()
	{
		return new ObterNumeroSajDoProcessoResponse();
	}

	public SolicitaListaIntimacaoAutoConfirmadaResponse createSolicitaListaIntimacaoAutoConfirmadaResponse()
	{
		return new SolicitaListaIntimacaoAutoConfirmadaResponse();
	}

	public SolicitacaoIntimacaoAutoConfirmada createSolicitacaoIntimacaoAutoConfirmada()
	{
		return new SolicitacaoIntimacaoAutoConfirmada();
	}

	/**
	 * GetAreasCompetenciasClassesEAssuntos is a separate type from GetAreasCompetenciasEClasses,
	 * and each has its own response class and factory.
	 */
	public GetAreasCompetenciasClassesEAssuntos createGetAreasCompetenciasClassesEAssuntos()
	{
		return new GetAreasCompetenciasClassesEAssuntos();
	}

	public GetForosEVarasResponse createGetForosEVarasResponse()
	{
		return new GetForosEVarasResponse();
	}

	public GetTiposDocDigitalResponse createGetTiposDocDigitalResponse()
	{
		return new GetTiposDocDigitalResponse();
	}

	/**
	 * ConsultaPeticao is the request counterpart of the ConsultaPeticaoResponse built earlier;
	 * both come straight from their no-argument constructors.
	 */
	public ConsultaPeticao createConsultaPeticao()
	{
		return new ConsultaPeticao();
	}

	public GetTodosAssuntosResponse createGetTodosAssuntosResponse()
	{
		return new GetTodosAssuntosResponse();
	}

	public GetAreasCompetenciasClassesEAssuntosResponse createGetAreasCompetenciasClassesEAssuntosResponse()
	{
		return new GetAreasCompetenciasClassesEAssuntosResponse();
	}

	public SolicitacaoDocCienciaAtoResponse createSolicitacaoDocCienciaAtoResponse()
	{
		return new SolicitacaoDocCienciaAtoResponse();
	}

	public SolicitacaoQtdIntimacoesResponse createSolicitacaoQtdIntimacoesResponse()
	{
		return new SolicitacaoQtdIntimacoesResponse();
	}

	/**
	 * Like every method here, this returns a new instance on each call and never returns null.
	 */
	public AjuizarResponse createAjuizarResponse()
	{
		return new AjuizarResponse();
	}
}
