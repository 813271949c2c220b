/*
 * Wraps a Simple XML Persister that turns XML text into instances of annotated classes. Only
 * parsing goes through the Persister; getXmlString produces text from the object's own toString
 * instead of serializing it, and gives an empty string for null.
 */
package com.huawei.mcs.base.database;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
    private Serializer mSerializer = null;

    public XmlParser() {
        mSerializer = new Persister();
    }

    public String getXmlString(Object xmlObject) {
        if (null == xmlObject) {
            return "";
        }
        else {
            return xmlObject.toString();
        }
    }

    public <T> T parseXmlString(Class<? extends T> c, String xmlStr) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException, ParserConfigurationException, XMLStreamException, ConvertException,
            PersistenceException, NodeException, SAXException, XmlPullParserException, Exception {
        // Persister.read builds an instance of the given class from the text; input that does not
        // fit the class's XML mappings surfaces as a thrown exception rather than a null result.
        T xmlObject = mSerializer.read(c, xmlStr);
        return xmlObject;

    }
}
