/*
 * Stand-in for the repackaged ksoap2 SOAP client (ServiceConnection): one HTTP connection as
 * the transport uses it.
 */
package brivetia.ksoap2.transport;

import brivetia.ksoap2.HeaderProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface ServiceConnection {

    void setRequestProperty(String key, String value) throws IOException;

    void setRequestMethod(String method) throws IOException;

    void connect() throws IOException;

    OutputStream openOutputStream() throws IOException;

    InputStream openInputStream() throws IOException;

    /** The body of an HTTP error reply, or null if there is none. */
    InputStream getErrorStream();

    int getResponseCode() throws IOException;

    /** The reply headers as HeaderProperty key/value pairs. */
    List<HeaderProperty> getResponseProperties() throws IOException;

    void disconnect();
}
