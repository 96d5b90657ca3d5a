/*
 * Wraps SSLSocketFactory so that its sockets come from an SSLContext built around a
 * caller-supplied trust manager. The wrapper narrows each SSL socket's enabled protocols to a list
 * computed once per class load. The static block reads the default factory's supported protocols
 * and keeps those whose upper-cased name does not contain a decoded marker. Every createSocket
 * overload delegates first and then applies that list.
 */
package app.download.config;

import app.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    public SSLSocketFactory delegate;
    /**
     * Shared by all instances; it stays null if the default factory returned no socket, and then
     * applyProtocols leaves sockets unchanged.
     */
    public static String[] enabledProtocols;

    static {
        try {
            // An unconnected socket created only so its supported protocol names can be read.
            SSLSocket socketFactory = (SSLSocket) SSLSocketFactory.getDefault()
                    .createSocket();

            if (socketFactory != null) {
                List<String> protocols = new LinkedList<>();
                for (String protocol : socketFactory.getSupportedProtocols()) {
                    if (!protocol.toUpperCase().contains(AppLogger.decode("Njor"))) {
                        protocols.add(protocol);
                    }
                }
                enabledProtocols = protocols.toArray(new String[protocols.size()]);
            }
        } catch (IOException e) {
            // An IOException here makes class initialization fail, so the first use of
            // TlsSocketFactory throws ExceptionInInitializerError, which is an Error and not an
            // Exception.
            throw new RuntimeException(e);
        }
    }

    public TlsSocketFactory(X509TrustManager trustManager) {
        try {
            // init gets a null key manager and a null SecureRandom, so the context uses default
            // key material and randomness; if getInstance or init throws, delegate stays null and
            // every later createSocket call fails with NullPointerException.
            SSLContext context = SSLContext.getInstance(AppLogger.decode("MSU0"));
            context.init(null, new X509TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyProtocols(SSLSocket socket) {
        if (enabledProtocols != null) {
            socket.setEnabledProtocols(enabledProtocols);
        }
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        // Plain sockets pass through unchanged; only SSLSocket results get the filtered protocol
        // list.
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress,
                localPort);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // returned socket also closes s.
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        if (socket instanceof SSLSocket) {
            applyProtocols((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return null;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return null;
    }
}
