/*
 * The common part of the plain HTTP server stand-ins (account, cloud, update): a server on this
 * machine at the address of the app's setting, which hands each request to the stand-in.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpStandIn {

    protected final URI base;
    private HttpServer server;

    /** baseUrl is the app's setting for this server. */
    protected HttpStandIn(String baseUrl) {
        base = URI.create(baseUrl);
    }

    protected void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** The key=value pairs of a query or form body (null gives none). */
    protected static Map<String, String> pairs(String text) throws IOException {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return pairs;
    }

    /** Answers 200 with the body. */
    protected static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
