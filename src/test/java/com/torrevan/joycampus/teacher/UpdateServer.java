/*
 * Stands up a local HTTPS server for tests that reach the app's update host. The constructor
 * creates a new RSA key pair with keytool and builds one TLS context that both serves and trusts
 * it. It installs that context on the OkHttpClient kept in HttpUtil, starts the server on a free
 * loopback port and a proxy on another, and points the JVM's default ProxySelector at the proxy.
 * The proxy thread answers each CONNECT and splices the bytes to the HTTPS server whatever host
 * was asked for. close() undoes the selector and client change and stops both listeners, so use it
 * in try-with-resources.
 */
package com.torrevan.joycampus.teacher;

import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torrevan.joycampus.common.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The update server the app names, asked over HTTPS: a local HTTPS server answers with the given handler, with a
 * key made here for www.vendor.example that the app's HTTP client is given to trust (as a device trusts the real
 * server's certificate); a local HTTP proxy, set as the JVM's proxy, tunnels each CONNECT to it.
 */
public final class UpdateServer implements AutoCloseable {
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final OkHttpClient client;
    /**
     * Captured when the field is initialised, before the constructor replaces the default, so
     * close() can put it back.
     */
    private final ProxySelector old = ProxySelector.getDefault();

    public UpdateServer(HttpHandler handler) throws Exception {
        File keys = new File(Files.createTempDirectory("update-server").toFile(), "keys.p12");
        // keytool from the running JDK writes a new PKCS12 store into a new temporary directory
        // for every instance; its output goes to this process's console, and a non-zero exit
        // aborts.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=www.vendor.example", "-ext", "SAN=dns:www.vendor.example")
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers come from the same store that holds the server key, so the client
        // accepts this self-made certificate with no signing authority.
        tmf.init(ks);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        // The client is a static field of HttpUtil shared by the whole process; the new socket
        // factory applies to every HTTPS call the app makes until close().
        client = (OkHttpClient) field.get(null);
        client.setSslSocketFactory(tls.getSocketFactory());

        // Port 0 picks a free port on the loopback address; the tunnel reads it back through
        // server.getAddress().
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::tunnel);
        accept.setDaemon(true);
        accept.start();
        // Every URI is routed through the HTTP proxy, so HTTPS requests arrive as CONNECT and
        // their TLS handshake reaches the local server through the tunnel.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** Answers each CONNECT request and then copies bytes both ways between its client and the server. */
    private void tunnel() {
        try {
            while (true) {
                Socket in = proxy.accept();
                InputStream head = in.getInputStream();
                // Reads the request head byte by byte up to the blank line: n counts how much of
                // CR LF CR LF has matched, a stray CR restarts at 1 and any other byte at 0. For
                // "...\r\n\r\n" n goes 1, 2, 3, 4 and the loop stops; end of stream also stops it.
                for (int n = 0, b; n < 4 && (b = head.read()) >= 0; ) {
                    n = b == "\r\n\r\n".charAt(n) ? n + 1 : b == '\r' ? 1 : 0;
                }
                // The requested host and port are never read; every tunnel leads to the local
                // HTTPS server.
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket out = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                // One daemon thread per direction, so the accept loop goes straight back to
                // waiting for the next client.
                pipe(in, out);
                pipe(out, in);
            }
        } catch (IOException closed) {
            // the proxy is closed
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                // Half-closing passes the end of stream on, so the far side sees the request or
                // response end while the other direction keeps flowing.
                to.shutdownOutput();
            } catch (IOException ignored) {
                // either side closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() throws IOException {
        // The selector and the client factory are restored before the listeners close, so no new
        // request is routed to them; closing the proxy makes the blocked accept() throw, which
        // ends the tunnel loop, and stop(0) does not wait for open exchanges.
        ProxySelector.setDefault(old);
        client.setSslSocketFactory(null);
        proxy.close();
        server.stop(0);
    }
}
