// Stand-in for ksoap2 (not served by Maven Central): an envelope that writes SoapObjects as XML and
// reads a reply body back into SoapObjects (elements with children) and Strings (text elements).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as SOAP 1.1 XML. */
    public String toXml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        if (bodyOut instanceof SoapObject) {
            ((SoapObject) bodyOut).write(out, "n0");
        }
        out.append("</soap:Body></soap:Envelope>");
        return out.toString();
    }

    /** Sets bodyIn from the first element inside the reply's Body. */
    public void parseBody(Element body) {
        Element first = firstElement(body);
        bodyIn = first == null ? null : read(first);
    }

    private static Element firstElement(Node parent) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                return (Element) children.item(i);
            }
        }
        return null;
    }

    private static Object read(Element element) {
        if (firstElement(element) == null) {
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                object.addProperty(child.getLocalName(), read(child));
            }
        }
        return object;
    }
}
