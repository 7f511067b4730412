/*
 * Stand-in for the maker's eddydata.xml library: reads a small XML fragment (such as the audit's
 * "<pk><id>1</id></pk>") into Campo objects.
 */
package eddydata.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ParserBasico
{
    /**
     * The top-level elements of the fragment. Null, plain or invalid text gives an empty array,
     * so the caller can keep the raw text.
     */
    public static Campo[] lerXml(String xml)
    {
        if (xml == null)
        {
            return new Campo[0];
        }
        try
        {
            // The fragment may hold several top-level elements, so it is read inside a root.
            DocumentBuilder leitor = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Without a handler of its own the parser prints every error of plain text.
            leitor.setErrorHandler(new DefaultHandler());
            InputSource fonte = new InputSource(new StringReader("<raiz>" + xml + "</raiz>"));
            Element raiz = leitor.parse(fonte).getDocumentElement();
            return lerFilhos(raiz);
        }
        catch (Exception e)
        {
            return new Campo[0];
        }
    }

    private static Campo[] lerFilhos(Element elemento)
    {
        List<Campo> lista = new ArrayList<Campo>();
        NodeList nos = elemento.getChildNodes();
        for (int i = 0; i < nos.getLength(); i++)
        {
            Node no = nos.item(i);
            if (no.getNodeType() == Node.ELEMENT_NODE)
            {
                lista.add(new Campo(no.getNodeName(), no.getTextContent(), lerFilhos((Element) no)));
            }
        }
        return lista.toArray(new Campo[lista.size()]);
    }
}
