/*
 * JAXB request for the ConfirmacaoLeituraIntimacaoAutoConfirmado element of ServicoPJ, with one
 * string child in0; only the root name separates it from the Citacao variant.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"in0"})
@XmlRootElement(name = "ConfirmacaoLeituraIntimacaoAutoConfirmado", namespace = "ServicoPJ")
public class ConfirmacaoLeituraIntimacaoAutoConfirmado
{
	// Written as xsi:nil when in0 is null.
	@XmlElement(name = "in0", namespace = "ServicoPJ", nillable = true)
	protected String in0;

	public String getIn0()
	{
		return in0;
	}

	public void setIn0(String value)
	{
		this.in0 = value;
	}
}
