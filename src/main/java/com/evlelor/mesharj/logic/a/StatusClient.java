/*
 * Calls a SOAP web service's GetStatus operation for a transaction id and request id, and returns
 * the decoded records. getStatus builds a SOAP 1.1 envelope, posts it through HttpTransportSE to
 * wsdlUrl within the timeout, and passes the first child of the response body to StatusInfoList.
 * Errors are not thrown to the caller: faults and exceptions go to the optional listener, and the
 * call returns null.
 */
package com.evlelor.mesharj.logic.a;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StatusClient {
    public String endpoint = "https://NewCore.Eways.ir/Webservice/Request.asmx";
    /**
     * Milliseconds allowed for the HTTP call, so 60000 is one minute.
     */
    public int timeout = 60000;
    public String wsdlUrl = "https://newcore.eways.ir/WebService/Request.asmx?WSDL";
    /**
     * Optional; when it is null a SOAP fault is dropped silently and an exception is only printed.
     */
    public ErrorListener listener;

    public StatusClient() {

    }

    public StatusInfoList getStatus(int TransactionID, String RequestID) {
        return getStatus(TransactionID, RequestID, null);
    }

    public StatusInfoList getStatus(int TransactionID, String RequestID, List<HeaderProperty> headers) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        // Makes ksoap2 qualify property elements with the request namespace, the form that ASP.NET
        // services expect.
        envelope.dotNet = true;
        SoapObject request = new SoapObject("http://NewCore.Eways.ir/Webservice/Request.asmx", "GetStatus");
        request.addProperty("TransactionID", TransactionID);
        request.addProperty("RequestID", RequestID);

        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlUrl, timeout);
        try {
            // Extra HTTP headers are sent only when a list is given; the two-argument overload
            // passes null.
            if (headers != null) {
                androidHttpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetStatus", envelope, headers);
            } else {
                androidHttpTransport.call("http://NewCore.Eways.ir/Webservice/Request.asmx/GetStatus", envelope);
            }

            Object result = envelope.bodyIn;

            // A SOAP fault arrives as the body rather than as an exception, so its fault string is
            // wrapped for the listener and the method falls through to return null.
            if (result instanceof SoapFault) {
                SoapFault fault = (SoapFault) result;
                Exception ex = new Exception(fault.faultstring);
                if (listener != null) {
                    listener.onError(ex);
                }
            } else {
                SoapObject soapResult = (SoapObject) result;
                // A body with no children also ends in null; otherwise child 0 is the result
                // element whose children are the status records.
                if (soapResult.getPropertyCount() > 0) {
                    SoapObject obj = (SoapObject) soapResult.getProperty(0);
                    return new StatusInfoList(obj);
                }
            }
        } catch (Exception e) {
            // Also catches exceptions thrown while StatusInfoList and StatusInfo parse the result,
            // such as NumberFormatException.
            if (listener != null) {
                listener.onError(e);
            }
            e.printStackTrace();
        }
        return null;
    }
}
