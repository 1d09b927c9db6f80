// Stand-in for the SDK's server (which cannot be had here): a small HTTP server on this machine.
// It keeps every request it receives (method, path, query, body) and answers each path from what
// it holds for that path (status and body); a path it holds nothing for answers 404.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkServer {

    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, int[]> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    /** Starts on the loopback address, on a free port. */
    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL of this server, e.g. http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the server answers for a path (without the leading slash). */
    public void hold(String path, int status, String body) {
        statuses.put(path, new int[]{status});
        bodies.put(path, body);
    }

    /** The requests received for a path, oldest first. */
    public synchronized List<Received> received(String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            body = buffer.toString(StandardCharsets.UTF_8);
        }
        synchronized (this) {
            received.add(new Received(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(), body));
        }
        int[] status = statuses.get(path);
        byte[] answer = (status == null ? "{}" : bodies.get(path)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status == null ? 404 : status[0], answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
