/*
 * Stand-in for the repackaged ksoap2 SOAP client (HttpTransportSE): POSTs a SOAP 1.1 envelope
 * to a URL and parses the reply into the envelope.
 */
package brivetia.ksoap2.transport;

import brivetia.ksoap2.HeaderProperty;
import brivetia.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    /** The service URL. */
    protected String url;

    /** Debug flag: when set, a reply that cannot be parsed is quoted in the exception. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** Opens the connection for one call; subclasses may supply their own. */
    public ServiceConnection getServiceConnection() throws IOException {
        // The timeout is fixed at 20 seconds here; ksoap2 also has a constructor that takes it.
        return new ServiceConnectionSE(url, 20000);
    }

    /**
     * Sends envelope's request and parses the reply into it. headers holds extra request
     * headers (null values are skipped). Returns the reply headers.
     */
    public List<HeaderProperty> call(String soapAction, SoapSerializationEnvelope envelope,
            List<HeaderProperty> headers) throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "";
        }
        byte[] request = envelope.toXml().getBytes("UTF-8");
        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            // Always SOAP 1.1 headers here; ksoap2 sends application/soap+xml and no SOAPAction
            // for a version 1.2 envelope.
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            if (headers != null) {
                for (HeaderProperty header : headers) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            connection.setRequestMethod("POST");
            OutputStream out = connection.openOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            List<HeaderProperty> replyHeaders = connection.getResponseProperties();
            boolean failed = status >= 400;
            byte[] reply = readAll(failed ? connection.getErrorStream()
                    : connection.openInputStream());
            try {
                envelope.parse(new ByteArrayInputStream(reply));
            } catch (IOException parseError) {
                String message = failed ? "HTTP request failed, HTTP status: " + status
                        : parseError.getMessage();
                if (debug) {
                    message += "; reply: " + new String(reply, "UTF-8");
                }
                throw new IOException(message, parseError);
            }
            if (failed) {
                try {
                    envelope.getResponse();
                } catch (IOException fault) {
                    return replyHeaders; // a Fault: envelope.getResponse() reports it to the caller
                }
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            return replyHeaders;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in == null) {
            return buffer.toByteArray();
        }
        try {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }
}
