// Stand-in for ksoap2 (not served by Maven Central): a named SOAP element with ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    String getPropertyName(int index) {
        return names.get(index);
    }

    /** Writes this object as an XML element, properties as child elements in the order added. */
    void write(StringBuilder out, String prefix) {
        out.append('<').append(prefix).append(':').append(name)
                .append(" xmlns:").append(prefix).append("=\"").append(escape(namespace)).append("\">");
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value instanceof SoapObject) {
                ((SoapObject) value).write(out, prefix + i);
            } else {
                out.append('<').append(names.get(i)).append('>');
                out.append(value == null ? "" : escape(String.valueOf(value)));
                out.append("</").append(names.get(i)).append('>');
            }
        }
        out.append("</").append(prefix).append(':').append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
