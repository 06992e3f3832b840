/*
 * Stand-in for the obfuscated ksoap2 SOAP client (ServiceConnectionSE): a ServiceConnection
 * backed by java.net.HttpURLConnection (http or https).
 */
package a.b.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class g implements f {

    private final HttpURLConnection connection;

    /** timeout is used for both connecting and reading, in milliseconds. */
    public g(String url, int timeout) throws IOException {
        URLConnection c = new URL(url).openConnection();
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

    public List<a.b.a_2> getResponseProperties() {
        List<a.b.a_2> headers = new ArrayList<a.b.a_2>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) {
                continue; // the status line
            }
            for (String value : entry.getValue()) {
                headers.add(new a.b.a_2(entry.getKey(), value));
            }
        }
        return headers;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
