/*
 * Tests HttpUtils against a local HttpServer bound to the loopback address. The server replies
 * with the status code named by the request path and a body of "hi " plus the path. It records
 * each path and User-Agent in seen, so tests can check what was sent and how many requests
 * arrived. The tests cover fetchText on 200, requestViaIp reaching the given IP while the URL
 * names a host that cannot resolve, an IOException for any code other than 200, and the settings
 * configureIpRequest puts on an HTTPS connection.
 */
package com.qiyukf.unicorn.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.quatator.winter.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtilsTest extends AppTest {
    final String ip = InetAddress.getLoopbackAddress().getHostAddress();
    final List<String> seen = new ArrayList<>();
    HttpServer server;

    @Before public void serve() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the actual port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // the path names the answer's code: /200, /404 ...
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            seen.add(path + " " + x.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = ("hi " + path).getBytes(UTF_8);
            // For example, the path "/404" gives substring(1) "404" and status 404. A path that is
            // not a number would make the handler throw.
            x.sendResponseHeaders(Integer.parseInt(path.substring(1)), body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
    }

    @After public void stop() {
        server.stop(0);
    }

    String url(String host, int code) {
        return "http://" + host + ":" + server.getAddress().getPort() + "/" + code;
    }

    @Test public void fetchTextReturnsTheBodyOfA200() throws IOException {
        assertEquals("hi /200", HttpUtils.fetchText(url(ip, 200), "GET", "t"));
        // The third argument, "t", shows up inside the User-Agent the server recorded.
        assertEquals("[/200 Qiyu-Android-t-V9.4.0]", seen.toString());
    }

    @Test public void requestViaIpSendsToTheIpInsteadOfTheHost() throws IOException {
        // The .invalid top-level domain never resolves, so the "hi /200" body proves the request
        // went to ip.
        assertEquals("hi /200", HttpUtils.requestViaIp(url("service.invalid", 200), ip, "GET", "t"));
    }

    @Test public void anyCodeBut200Throws() {
        assertThrows(IOException.class, () -> HttpUtils.fetchText(url(ip, 201), "GET", "t"));
        assertThrows(IOException.class, () -> HttpUtils.requestViaIp(url("service.invalid", 404), ip, "POST", "t"));
        // Both requests reached the server, so the exceptions came from the status codes and not
        // from failed connections.
        assertEquals(2, seen.size());
    }

    @Test public void overHttpsTheIpRequestCarriesTheHostAndTheSniFactory() throws IOException {
        // the JDK's own https connection drops a Host header set by code, Android's keeps it
        HttpsURLConnection conn = new HttpsURLConnection(new URL("https://" + ip + "/200")) {
            public String getCipherSuite() { return null; }
            public Certificate[] getLocalCertificates() { return null; }
            public Certificate[] getServerCertificates() { return null; }
            public void disconnect() {}
            public boolean usingProxy() { return false; }
            // connect does nothing, so no socket opens and only the connection's settings are
            // checked.
            public void connect() {}
        };
        // The URL names the host while conn points at the IP, as it would for a request sent by
        // IP.
        HttpUtils.configureIpRequest("https://service.invalid/200", conn);
        assertEquals("service.invalid", conn.getRequestProperty("Host"));
        assertTrue(conn.getSSLSocketFactory() instanceof DnsSniSocketFactory);
        assertFalse(conn.getInstanceFollowRedirects());
    }
}
