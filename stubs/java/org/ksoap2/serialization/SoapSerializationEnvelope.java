// Stand-in for ksoap2's SoapSerializationEnvelope: writes the request SoapObject as a SOAP 1.1 envelope and reads the reply body into SoapObjects, SoapPrimitives or a SoapFault.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * implicitTypes and dotNet are never read here, while ksoap2 uses them when writing the
     * request XML.
     */
    public boolean implicitTypes;
    public boolean dotNet;
    private SoapObject bodyOut;

    /**
     * The version argument is ignored; ksoap2 keeps it to choose the envelope namespaces.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><");
        xml.append(bodyOut.name).append(" xmlns=\"").append(bodyOut.namespace).append("\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            String name = bodyOut.names.get(i);
            String value = String.valueOf(bodyOut.values.get(i)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
        }
        return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /**
     * ksoap2 parses the reply from an XmlPullParser, while this stub reads the whole stream into a
     * DOM.
     */
    @Override
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
        while (!(body instanceof Element)) body = body.getNextSibling();
        Element first = (Element) body;
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            bodyIn = new SoapFault(first.getElementsByTagNameNS("*", "faultstring").item(0).getTextContent());
        } else {
            bodyIn = read(first, true);
        }
    }

    private static Object read(Element element, boolean object) {
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) soapObject.addProperty(child.getLocalName(), read((Element) child, false));
        }
        return object || soapObject.getPropertyCount() > 0 ? soapObject : new SoapPrimitive(element.getTextContent());
    }
}
