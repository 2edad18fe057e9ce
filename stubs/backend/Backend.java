/*
 * Stand-in for the SDK's own backend (the game server the SDK calls over HTTP); not the real
 * server. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) whose routes answer
 * the fields the SDK reads, computed from each request, with all state kept in memory. The host
 * asset allinsdk/allin_teltatra_sdk_host_oversea_online.properties points every host at it.
 *
 * Routes are keyed by path only (any method). Each area registers its own class in
 * registerRoutes() below, e.g. CoreRoutes.register(this).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Backend {

    /** Answers one path. Return a Reply, or any other object to send it as JSON with status 200. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final int port;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();

    private Backend(int port) {
        this.port = port;
    }

    private void registerRoutes() {
        CoreRoutes.register(this);
        PlatformRoutes.register(this);
        PushRoutes.register(this);
        PayRoutes.register(this);
        AccountRoutes.register(this);
        TrackingRoutes.register(this);
        ToolsRoutes.register(this);
        CompRoutes.register(this);
        LoginRoutes.register(this);
    }

    /** Starts the server once (daemon threads); later calls do nothing. */
    public static synchronized void start() {
        if (instance != null) {
            return;
        }
        Backend backend = new Backend(Integer.getInteger("backend.port", 18080));
        backend.registerRoutes();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", backend.port), 0);
            server.createContext("/", backend::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1:" + backend.port, e);
        }
        instance = backend;
        System.out.println("[backend] listening on http://127.0.0.1:" + backend.port);
    }

    /** The port the server listens on (or will listen on). */
    public static int port() {
        return instance != null ? instance.port : Integer.getInteger("backend.port", 18080);
    }

    /** Answers requests to exactly this path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers requests to any path under this prefix; the longest matching prefix wins. */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** A JSON object from key, value, key, value, ... in that order. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + path
                + (rawQuery == null ? "" : "?" + rawQuery));
        Reply reply;
        try {
            Request request = new Request(exchange.getRequestMethod(), path, rawQuery,
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            Route route = find(path);
            if (route == null) {
                reply = Reply.json(404, obj("result", 404, "error_msg", "no such path: " + path));
            } else {
                Object answer = route.handle(request);
                reply = answer instanceof Reply ? (Reply) answer : Reply.json(answer);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.json(500, obj("result", 500, "error_msg", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // a slow answer goes out a tenth at a time
            int part = reply.sendMillis > 0 ? (reply.body.length + 9) / 10 : reply.body.length;
            for (int at = 0; at < reply.body.length; at += part) {
                out.write(reply.body, at, Math.min(part, reply.body.length - at));
                out.flush();
                Thread.sleep(reply.sendMillis / 10);
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.toString());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on its own: java -Dbackend.port=N -cp ... backend.Backend */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
