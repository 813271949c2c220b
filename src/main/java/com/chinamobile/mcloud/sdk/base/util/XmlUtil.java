/*
 * Converts request and reply beans to and from XML with Simple XML's Persister. Failures are
 * logged and turned into an empty string or null instead of being thrown.
 */
package com.chinamobile.mcloud.sdk.base.util;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

/** XML of the SDK's request and reply beans (Simple XML); parsing skips unknown elements. */
public class XmlUtil {
    /**
     * Returns "" when serialising fails, so callers cannot tell a failure from an empty body
     * except by that value.
     */
    public static String Object2XmlString(Object object) {
        try {
            StringWriter writer = new StringWriter();
            new Persister().write(object, writer);
            return writer.toString();
        } catch (Exception e) {
            Logger.e("XmlUtil", "write failed: " + e);
            return "";
        }
    }

    public static <T> T xml2Object(String xml, Class<T> type) {
        if (xml == null) {
            return null;
        }
        try {
            // The false argument selects non-strict reading, which ignores elements and attributes
            // the bean does not declare.
            return new Persister().read(type, xml, false);
        } catch (Exception e) {
            Logger.e("XmlUtil", "parse failed: " + e);
            return null;
        }
    }
}
