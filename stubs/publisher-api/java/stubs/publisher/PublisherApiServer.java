/*
 * Stand-in for: the publisher's API servers (the `.example` API hosts the app talks to:
 * app config, news sources, and later feeds, stories, users, shelf ...).
 * A small HTTP server on 127.0.0.1 that answers from the JSON files in its data directory
 * (stubs/publisher-api/data) and applies the rules itself (known apps, minimum version, tokens).
 * The app reaches it through its one API-base setting, `publisher.api.base`.
 */
package stubs.publisher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PublisherApiServer {

    /** A route handler: gets the path's captured groups and the query parameters. */
    interface Handler {
        Reply handle(Matcher path, Map<String, String> query) throws IOException;
    }

    /** An HTTP status plus a JSON body. */
    static final class Reply {
        final int status;
        final JsonElement body;
        Reply(int status, JsonElement body) { this.status = status; this.body = body; }
    }

    private static final class Route {
        final Pattern pattern;
        final Handler handler;
        Route(String regex, Handler handler) { this.pattern = Pattern.compile(regex); this.handler = handler; }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String SEG = "([^/]+)";

    private final HttpServer server;
    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();

    private PublisherApiServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        // Routing table: paths are relative to the API base, without the leading slash.
        route("v3/app/config/package/" + SEG + "/version/" + SEG + "/platform/android", this::appConfig);
        route("v3/newssource/list/token/" + SEG, this::newsSources);
    }

    private void route(String regex, Handler handler) {
        routes.add(new Route(regex, handler));
    }

    // ---- lifecycle ------------------------------------------------------------------------

    public static PublisherApiServer start(int port) {
        return start(port, Paths.get(System.getProperty("publisher.data", "stubs/publisher-api/data")));
    }

    public static PublisherApiServer start(int port, Path dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            PublisherApiServer stub = new PublisherApiServer(http, dataDir);
            http.createContext("/", stub::serve);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("publisher API stand-in could not bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        PublisherApiServer stub = start(port);
        System.err.println("publisher API stand-in on http://127.0.0.1:" + stub.port() + "/ (data: "
                + stub.dataDir.toAbsolutePath() + ")");
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        System.err.println("[publisher-api] " + ex.getRequestMethod() + " /" + path);
        Reply reply = null;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(path);
                    if (m.matches()) {
                        reply = r.handler.handle(m, query(ex.getRequestURI().getRawQuery()));
                        break;
                    }
                }
            }
            if (reply == null) reply = new Reply(404, failure(404, "Not found"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, failure(500, "Server error: " + e));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(java.net.URLDecoder.decode(k, StandardCharsets.UTF_8),
                  java.net.URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- routes ---------------------------------------------------------------------------

    /** v3/app/config/package/{package}/version/{version}/platform/android */
    private Reply appConfig(Matcher path, Map<String, String> query) throws IOException {
        String pkg = path.group(1);
        String version = path.group(2);
        JsonObject app = null;
        for (JsonElement e : read("apps.json").getAsJsonArray()) {
            if (pkg.equals(e.getAsJsonObject().get("package").getAsString())) app = e.getAsJsonObject();
        }
        if (app == null) return new Reply(200, failure(1203, "App not found."));
        if (compareVersions(version, app.get("min_version").getAsString()) < 0) {
            return new Reply(200, failure(1204, "A new version of the app is available. Please update to continue."));
        }
        return new Reply(200, success(read("config.json")));
    }

    /** v3/newssource/list/token/{websiteKey} */
    private Reply newsSources(Matcher path, Map<String, String> query) throws IOException {
        JsonElement sources = read("news_sources.json").getAsJsonObject().get(path.group(1));
        if (sources == null || !sources.isJsonArray()) return new Reply(200, failure(1201, "Invalid token."));
        return new Reply(200, success(sources));
    }

    // ---- helpers --------------------------------------------------------------------------

    /** Reads a data file fresh on every request, so edits to the data show up without a restart. */
    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    static JsonObject success(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("data", data);
        o.add("error", JsonNull.INSTANCE);
        return o;
    }

    static JsonObject failure(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.add("data", JsonNull.INSTANCE);
        o.add("error", err);
        return o;
    }

    /** Compares dotted numeric versions: "1.10" > "1.9", "1.0" == "1", non-digits end a part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? leadingNumber(x[i]) : 0, q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int n = 0;
        while (n < s.length() && n < 18 && Character.isDigit(s.charAt(n))) n++;
        return n == 0 ? 0 : Long.parseLong(s.substring(0, n));
    }
}
