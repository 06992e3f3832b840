/*
 * Stand-in for the repackaged ksoap2 SOAP client (ServiceConnectionSE): a ServiceConnection
 * backed by java.net.HttpURLConnection (http or https).
 */
package brivetia.ksoap2.transport;

import brivetia.ksoap2.HeaderProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceConnectionSE implements ServiceConnection {

    private final HttpURLConnection connection;

    /** timeout is used for both connecting and reading, in milliseconds. */
    public ServiceConnectionSE(String url, int timeout) throws IOException {
        URLConnection c = new URL(url).openConnection();
        // A non-http URL gives an IOException here; ksoap2 casts outright, so it fails with
        // ClassCastException.
        if (!(c instanceof HttpURLConnection)) {
            throw new IOException("Not an http(s) URL: " + url);
        }
        connection = (HttpURLConnection) c;
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void connect() throws IOException {
        connection.connect();
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public List<HeaderProperty> getResponseProperties() {
        List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) {
                continue; // the status line
            }
            for (String value : entry.getValue()) {
                headers.add(new HeaderProperty(entry.getKey(), value));
            }
        }
        return headers;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
