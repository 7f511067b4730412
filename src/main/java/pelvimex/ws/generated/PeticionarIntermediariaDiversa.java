/*
 * JAXB field-bound holder for the ServicoPJ element peticionarIntermediariaDiversa with two string
 * children, in0 then in1, an order that propOrder fixes in the XML; either may be null, which
 * marshals as an explicit nil element rather than being dropped.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"in0", "in1"})
@XmlRootElement(name = "peticionarIntermediariaDiversa", namespace = "ServicoPJ")
public class PeticionarIntermediariaDiversa
{
	@XmlElement(name = "in0", namespace = "ServicoPJ", nillable = true)
	protected String in0;

	@XmlElement(name = "in1", namespace = "ServicoPJ", nillable = true)
	protected String in1;

	public String getIn0()
	{
		return in0;
	}

	public void setIn0(String value)
	{
		this.in0 = value;
	}

	public String getIn1()
	{
		return in1;
	}

	public void setIn1(String value)
	{
		this.in1 = value;
	}
}
