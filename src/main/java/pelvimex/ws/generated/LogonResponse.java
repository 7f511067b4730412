/*
 * JAXB binding of the logonResponse element, whose single child out is a boolean rather than a
 * string.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"out"})
@XmlRootElement(name = "logonResponse", namespace = "ServicoPJ")
public class LogonResponse
{
	// Primitive and not nillable, so a missing out element leaves the default false.
	@XmlElement(name = "out", namespace = "ServicoPJ")
	protected boolean out;

	public boolean isOut()
	{
		return out;
	}

	public void setOut(boolean value)
	{
		this.out = value;
	}
}
