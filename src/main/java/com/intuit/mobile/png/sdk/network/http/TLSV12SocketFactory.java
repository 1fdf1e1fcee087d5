/*
 * Wraps a TLS v1.2 socket factory so that each socket it hands out has only TLS v1.2 enabled. The
 * constructor builds the delegate factory once. Each createSocket overload asks the delegate for a
 * socket and passes it through enableTLSv12 before returning it. The cipher suite queries go
 * straight to the delegate unchanged.
 */
package com.intuit.mobile.png.sdk.network.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory whose sockets have TLS v1.2 enabled, for platforms where it is supported but
 * off by default.
 */
public class TLSV12SocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    /**
     * Calling init with three nulls uses the platform's default key managers, trust managers and
     * random source; getInstance throws NoSuchAlgorithmException where TLSv1.2 is unavailable.
     */
    public TLSV12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, null, null);
        delegate = context.getSocketFactory();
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
        // Layers TLS over a socket that is already connected, as for a proxy tunnel; autoClose
        // decides whether closing the TLS socket closes the underlying one.
        return enableTLSv12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSv12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLSv12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTLSv12(Socket socket) {
        // The enabled protocol list is replaced, so no other version, older or newer, is offered;
        // a socket that is not an SSLSocket is returned unchanged.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
        }
        return socket;
    }
}
