/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * A small HTTP(S) client over HttpURLConnection: one request, then status, headers and body.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    public final URL url;
    public final HttpMethod method;
    public final Context context;
    public final Map<String, String> requestHeaders = new LinkedHashMap<>();
    public String[] allowedSSLProtocols = null;
    public boolean followRedirects = true;

    public int statusCode = -1;
    public Map<String, List<String>> responseHeaders = null;
    public String response = null;
    /** DER encoding of the server's leaf certificate (HTTPS only), for channel binding. */
    public byte[] serverCertificate = null;

    public HttpClient(String url, HttpMethod method, Context context) throws IOException {
        this.url = new URL(url);
        this.method = method;
        this.context = context;
    }

    /** null leaves the platform's protocols. */
    public void setAllowedSSLProtocols(String[] protocols) {
        this.allowedSSLProtocols = protocols;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void addHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public void sendRequest() throws IOException, CertificateEncodingException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setInstanceFollowRedirects(followRedirects);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection instanceof HttpsURLConnection && allowedSSLProtocols != null) {
                HttpsURLConnection https = (HttpsURLConnection) connection;
                https.setSSLSocketFactory(new ProtocolLimitingFactory(https.getSSLSocketFactory(), allowedSSLProtocols));
            }

            statusCode = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();
            if (connection instanceof HttpsURLConnection) {
                Certificate[] certificates = ((HttpsURLConnection) connection).getServerCertificates();
                if (certificates.length > 0) {
                    serverCertificate = certificates[0].getEncoded();
                }
            }

            InputStream body = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body != null) {
                try (InputStream in = body) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                }
            }
            response = new String(bytes.toByteArray(), Charsets.utf8Charset);
        } finally {
            connection.disconnect();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The index-th value of the header, matched without case; null when absent. */
    public String getHeader(String name, int index) {
        if (responseHeaders == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase(name)) {
                List<String> values = header.getValue();
                return index < values.size() ? values.get(index) : null;
            }
        }
        return null;
    }

    public String getResponse() {
        return response;
    }

    /** Enables only the allowed protocols on each socket. */
    private static final class ProtocolLimitingFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;
        private final String[] protocols;

        ProtocolLimitingFactory(SSLSocketFactory delegate, String[] protocols) {
            this.delegate = delegate;
            this.protocols = protocols;
        }

        private Socket limit(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(protocols);
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return limit(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return limit(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return limit(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return limit(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
