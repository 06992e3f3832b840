/*
 * Stand-in for the obfuscated ksoap2 SOAP client (HttpTransportSE): POSTs a SOAP 1.1 envelope
 * to a URL and parses the reply into the envelope.
 */
package a.b.b;

import a.b.a.o;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class a_2 {

    /** The service URL. */
    protected String c;

    /** Debug flag: when set, a reply that cannot be parsed is quoted in the exception. */
    public boolean e;

    public a_2(String url) {
        c = url;
    }

    /** Opens the connection for one call; subclasses may supply their own. */
    public f a() throws IOException {
        return new g(c, 20000);
    }

    /**
     * Sends envelope's request and parses the reply into it. headers holds extra request
     * headers (a.b.a_2; null values are skipped). Returns the reply headers.
     */
    public List<a.b.a_2> a(String soapAction, o envelope, List<a.b.a_2> headers)
            throws IOException, XmlPullParserException {
        if (soapAction == null) {
            soapAction = "";
        }
        byte[] request = envelope.toXml().getBytes("UTF-8");
        f connection = a();
        try {
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Length", String.valueOf(request.length));
            if (headers != null) {
                for (a.b.a_2 header : headers) {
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
            List<a.b.a_2> replyHeaders = connection.getResponseProperties();
            boolean failed = status >= 400;
            byte[] reply = readAll(failed ? connection.getErrorStream()
                    : connection.openInputStream());
            try {
                envelope.parse(new ByteArrayInputStream(reply));
            } catch (IOException parseError) {
                String message = failed ? "HTTP request failed, HTTP status: " + status
                        : parseError.getMessage();
                if (e) {
                    message += "; reply: " + new String(reply, "UTF-8");
                }
                throw new IOException(message, parseError);
            }
            if (failed) {
                try {
                    envelope.b();
                } catch (IOException fault) {
                    return replyHeaders; // a Fault: envelope.b() reports it to the caller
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
