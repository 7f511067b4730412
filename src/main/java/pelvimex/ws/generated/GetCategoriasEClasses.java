/*
 * Binds the empty XML root element getCategoriasEClasses of namespace ServicoPJ.
 */
package pelvimex.ws.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields, field access leaves the element without content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getCategoriasEClasses", namespace = "ServicoPJ")
public class GetCategoriasEClasses
{}
