// Stand-in for the app's events server and for the ad-service configuration endpoint of the consent check (local HTTP).
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP server on 127.0.0.1. {@code POST /events} records the posted JSON and answers
 * {@link #eventsStatus} with {@code {}}; {@code /consent?pubs=<ids>} answers the location check
 * with {@link #inEea} and one company entry for each publisher id asked about.
 */
public final class StubServer {
    /** The port the app's settings point at. */
    public static final int PORT = 8765;

    /** The posted events, oldest first. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The status answered to the next events. */
    public volatile int eventsStatus = 200;
    /** Whether the check answers "in the EEA or unknown". */
    public volatile boolean inEea = true;

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Binds 127.0.0.1:port (the JDK's server socket reuses the address) and serves on daemon threads. */
    public static StubServer start(int port) throws IOException {
        final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "StubServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        final StubServer stub = new StubServer(http, executor);
        http.createContext("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.onEvent(exchange);
            }
        });
        http.createContext("/consent", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.onConsentCheck(exchange);
            }
        });
        // The server's dispatcher thread takes its daemon state from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void onEvent(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{}");
            return;
        }
        try {
            events.add(new JSONObject(readBody(exchange)));
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
            return;
        }
        answer(exchange, eventsStatus, "{}");
    }

    private void onConsentCheck(HttpExchange exchange) throws IOException {
        try {
            JSONArray companies = new JSONArray();
            for (String id : query(exchange, "pubs").split(",")) {
                if (!id.trim().isEmpty()) {
                    companies.put(new JSONObject()
                            .put("publisher_id", id.trim())
                            .put("company_name", "Google")
                            .put("policy_url", "https://policies.google.com/privacy"));
                }
            }
            JSONObject body = new JSONObject()
                    .put("is_request_in_eea_or_unknown", inEea)
                    .put("companies", companies);
            answer(exchange, 200, body.toString());
        } catch (JSONException e) {
            answer(exchange, 500, "{}");
        }
    }

    /** The decoded value of one query parameter, "" when absent. */
    private static String query(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /** Runs the server alone (port from the first argument, else 8765) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/events and /consent");
        Thread.currentThread().join();
    }
}
