// Stand-in for ksoap2's SoapEnvelope: the SOAP version constant and the reply body, written and read by its subclass.
package org.ksoap2;

import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public Object bodyIn;

    public abstract String toXml();

    public abstract void parse(InputStream in) throws Exception;
}
