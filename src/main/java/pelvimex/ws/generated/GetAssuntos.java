/*
 * JAXB request for the getAssuntos element of ServicoPJ, with two integer children.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes in0 before in1 in the XML, whatever the order of the fields in the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"in0", "in1"})
@XmlRootElement(name = "getAssuntos", namespace = "ServicoPJ")
public class GetAssuntos
{
	// Boxed, so null is allowed and is sent as xsi:nil.
	@XmlElement(name = "in0", namespace = "ServicoPJ", nillable = true)
	protected Integer in0;

	@XmlElement(name = "in1", namespace = "ServicoPJ", nillable = true)
	protected Integer in1;

	public Integer getIn0()
	{
		return in0;
	}

	public void setIn0(Integer value)
	{
		this.in0 = value;
	}

	public Integer getIn1()
	{
		return in1;
	}

	public void setIn1(Integer value)
	{
		this.in1 = value;
	}
}
