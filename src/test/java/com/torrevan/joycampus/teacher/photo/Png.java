/*
 * Gives tests a fixed PNG image and a loopback HTTP server that answers every path with those
 * bytes. Image-loading code can then fetch a real image from a local URL. serve() binds to a free
 * port and returns a base URL with that port, which callers extend with any path.
 */
package com.torrevan.joycampus.teacher.photo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

/** A small PNG, and a local web server that answers every path with it. */
final class Png {
    /**
     * Decoded once when the class loads. Every response shares this same array.
     */
    static final byte[] BYTES = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

    private Png() {
    }

    /** Starts the server on the loopback address; returns its base URL. */
    static String serve() throws Exception {
        // Port 0 lets the system choose a free port. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The exact length is sent up front, so the client reads the whole body. Closing the
            // stream completes the exchange.
            exchange.sendResponseHeaders(200, BYTES.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BYTES);
            }
        });
        server.start();
        // The host and port are read back from the bound address, so the URL names the port the
        // system actually chose.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }
}
