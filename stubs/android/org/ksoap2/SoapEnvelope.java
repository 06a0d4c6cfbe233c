/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here): only the members
 * CallSoap uses. The envelope of a SOAP 1.1 call.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
