/*
 * Stand-in for the app's SOAP backend, which can't be had: an HTTP server on 127.0.0.1 ports 80
 * and 443 (https with the keystore the build makes). A POST is a SOAP 1.1 call routed on the
 * service (the URL's last path segment) and the SOAP method; the reply's <return> holds JSON.
 * State lives in memory, seeded from stubs/server/data.json; the logic is in Backend.
 */
package com.brivetia.shareling.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer implements HttpHandler {

    private static StandInServer instance;

    private Backend backend = new Backend();

    /** Starts the server once per JVM, or gives the running one with its state reloaded. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            StandInServer server = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", server);
            https.start();
            instance = server;
        } else {
            instance.backend = new Backend();
        }
        return instance.backend;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String service = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply;
        int status = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Element call = firstElement(firstElement(body(exchange.getRequestBody()), "Body"), null);
                Map<String, String> params = new LinkedHashMap<String, String>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element param = (Element) n;
                        boolean isNull = "true".equals(param.getAttributeNS(
                                "http://www.w3.org/2001/XMLSchema-instance", "null"));
                        params.put(param.getLocalName(), isNull ? null : param.getTextContent());
                    }
                }
                String json;
                synchronized (this) {
                    json = backend.call(service, call.getLocalName(), params);
                }
                reply = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                        + "<ns2:" + call.getLocalName() + "Response xmlns:ns2=\"" + call.getNamespaceURI()
                        + "\"><return>" + escape(json) + "</return></ns2:" + call.getLocalName()
                        + "Response></S:Body></S:Envelope>").getBytes("UTF-8");
            } else {
                synchronized (this) {
                    String query = exchange.getRequestURI().getRawQuery();
                    reply = backend.file(query == null ? path : path + "?" + query);
                }
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
                    + "<faultcode>S:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></S:Fault></S:Body></S:Envelope>").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static Element body(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
    }

    /** The first child element, or the first one with the given local name. */
    private static Element firstElement(Element parent, String name) throws IOException {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IOException("no " + (name == null ? "call" : name) + " element");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
