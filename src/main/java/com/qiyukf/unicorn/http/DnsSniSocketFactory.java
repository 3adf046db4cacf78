package com.qiyukf.unicorn.http;

import android.net.SSLCertificateSocketFactory;

import com.qiyukf.module.log.UnicornLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DnsSniSocketFactory extends SSLSocketFactory {

    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private HttpsURLConnection connection;

    public DnsSniSocketFactory(HttpsURLConnection conn) {
        connection = conn;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The Host header holds the real domain while the URL carries an IP; without the header,
        // the host argument is used for both SNI and verification.
        String peerHost = connection.getRequestProperty("Host");
        if (peerHost == null) {
            peerHost = host;
        }
        UnicornLog.i("HttpDnsTLSSniSocketFact", "customized createSocket. host= " + peerHost);
        // Read the peer address before closing s, so the new TLS socket reaches the same IP that s
        // was connected to.
        InetAddress address = s.getInetAddress();
        if (autoClose) {
            s.close();
        }
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ss = (SSLSocket) factory.createSocket(address, port);
        // Enables every protocol this socket supports, not only its defaults.
        ss.setEnabledProtocols(ss.getSupportedProtocols());

        // Pass the real host for SNI (server name indication)
        UnicornLog.i("HttpDnsTLSSniSocketFact", "Setting SNI hostname");
        // This must run before getSession(), which performs the handshake; SNI has to be set by
        // then to be sent.
        factory.setHostname(ss, peerHost);

        // Use the defaultVerifier to verify the Hostname of the certificate
        SSLSession session = ss.getSession();
        // Check the certificate against peerHost rather than the IP, because the certificate names
        // the domain.
        if (!defaultVerifier.verify(peerHost, session)) {
            ss.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
        }

        UnicornLog.i("HttpDnsTLSSniSocketFact", "Established= " + session.getProtocol());

        return ss;
    }

    /**
     * The remaining overloads are not implemented and return null
     **/

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }
}
