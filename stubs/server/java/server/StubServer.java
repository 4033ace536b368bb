// Stand-in for the company's server (stubs/server, see README): the HTTP server and its data.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the company's server (stubs/server): answers the calls the app makes, over HTTP on
 * 127.0.0.1, with its data in memory, seeded from stubs/server/seed.json. Dates in the seed are
 * written relative to today ("today-5"). Sign-in hands out a salt that every other call must send
 * as X-Authorization. App-level errors are HTTP 200 with status false, as the app expects.
 * Run it alone with: java -cp ... server.StubServer [port].
 */
public class StubServer {
    interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: its path, the part after a prefix route, the form and the signed-in user. */
    static class Call {
        String path;
        String tail;
        Map<String, String> form = new TreeMap<>();
        JsonObject user;

        String param(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        /** The values of PHP-style keys key[0], key[1], ... in index order. */
        java.util.List<String> indexed(String key) {
            java.util.List<String> values = new java.util.ArrayList<>();
            for (int i = 0; form.containsKey(key + "[" + i + "]"); i++) values.add(form.get(key + "[" + i + "]"));
            return values;
        }
    }

    static final Path ROOT = Paths.get(System.getProperty("stub.server.dir", "stubs/server"));

    final JsonObject db;
    private final HttpServer http;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public StubServer(int port) throws IOException {
        String seed = new String(Files.readAllBytes(ROOT.resolve("seed.json")), StandardCharsets.UTF_8);
        db = resolveDates(JsonParser.parseString(seed)).getAsJsonObject();
        try (java.util.stream.Stream<Path> s = Files.walk(ROOT.resolve("pictures"))) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                files.put("/" + ROOT.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The whole data set, for a test to look at what a call stored. */
    public JsonObject db() {
        return db;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] file = files.get(path);
        if (file != null) {
            send(ex, 200, "image/png", file);
            return;
        }
        JsonObject out;
        try {
            Call call = new Call();
            call.path = path;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    call.form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            Handler handler = routes.get(path);
            for (String p : routes.keySet()) {
                if (handler == null && p.endsWith("/") && path.startsWith(p) && path.length() > p.length()) {
                    handler = routes.get(p);
                    call.tail = URLDecoder.decode(path.substring(p.length()), "UTF-8");
                }
            }
            if (handler == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            call.user = sessions.get(ex.getRequestHeaders().getFirst("X-Authorization"));
            if (call.user == null && !path.equals("/mobile/login")) {
                out = fail("Your session has ended. Please sign in again.");
            } else {
                out = handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail(String.valueOf(e.getMessage()));
        }
        send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    String newSession(JsonObject user) {
        String salt = UUID.randomUUID().toString();
        sessions.put(salt, user);
        return salt;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    static JsonObject ok(JsonElement description) {
        JsonObject o = ok();
        o.add("description", description);
        return o;
    }

    static JsonObject fail(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("description", description);
        return o;
    }

    /** Replaces every "today", "today-N" and "today+N" (a time may follow) in the seed with that day's yyyy-MM-dd. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(resolveDates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("today([+-]\\d+)?( .*)?")) {
            String[] s = e.getAsString().split(" ", 2);
            long days = s[0].length() > 5 ? Long.parseLong(s[0].substring(5).replace("+", "")) : 0;
            return new JsonPrimitive(LocalDate.now().plusDays(days) + (s.length > 1 ? " " + s[1] : ""));
        }
        return e;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + server.baseUrl());
    }
}
