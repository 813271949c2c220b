// Stand-in for ksoap2 (not served by Maven Central): a SOAP envelope, its outgoing and incoming body.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The body of the reply, set by the transport. */
    public Object bodyIn;
    /** The body to send. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
