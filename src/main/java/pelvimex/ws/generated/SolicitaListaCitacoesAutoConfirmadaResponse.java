/*
 * JAXB field-bound holder for the ServicoPJ element SolicitaListaCitacoesAutoConfirmadaResponse,
 * carrying one string child out; a null out marshals as a nil element, so the child is always
 * present in the output.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"out"})
@XmlRootElement(name = "SolicitaListaCitacoesAutoConfirmadaResponse", namespace = "ServicoPJ")
public class SolicitaListaCitacoesAutoConfirmadaResponse
{
	@XmlElement(name = "out", namespace = "ServicoPJ", nillable = true)
	protected String out;

	public String getOut()
	{
		return out;
	}

	public void setOut(String value)
	{
		this.out = value;
	}
}
