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
        Reply(int status, JsonElement body) { this(status, body, null, null); }
        /** A reply that is not JSON: an HTML page or an image. */
        Reply(int status, String contentType, byte[] raw) { this(status, null, contentType, raw); }
        private Reply(int status, JsonElement body, String contentType, byte[] raw) {
            this.status = status; this.body = body; this.contentType = contentType; this.raw = raw;
        }
        final String contentType;
        final byte[] raw;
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
    private final EpaperStandIn epaper;
    private final UsersStandIn users;
    private final StoriesStandIn stories;

    private PublisherApiServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        // Routing table: paths are relative to the API base, without the leading slash.
        route("v3/app/config/package/" + SEG + "/version/" + SEG + "/platform/android", this::appConfig);
        route("v3/newssource/list/token/" + SEG, this::newsSources);
        // E-paper store (EpaperStandIn): catalogue, reader pages, the user's shelf, cart and payment pages.
        users = new UsersStandIn(dataDir);
        epaper = new EpaperStandIn(dataDir, () -> "http://127.0.0.1:" + server.getAddress().getPort() + "/", users::loggedOut);
        route("v1/content/titlegroups/token/" + SEG, epaper::titleGroups);
        route("v1/content/titlevolumes/title_id/" + SEG + "/page/(\\d+)(?:/record/(\\d+))?(?:/yyyy/(\\d{4}))?(?:/mm/(\\d{2}))?", epaper::titleVolumes);
        route("v1/content/titleclips/title_id/" + SEG + "(?:/page/(\\d+)/record/(\\d+))?(?:/clip_id/([^/]+))?", epaper::titleClips);
        route("v1/content/volumeclips/vol_id/" + SEG, epaper::volumeClips);
        route("v1/content/volumedetail/vol_id/" + SEG, epaper::volumeDetail);
        route("v1/content/volumepages/vol_id/" + SEG + "/preview/([01])", epaper::volumePages);
        route("epaper/images/([\\w-]+)\\.png", epaper::image);
        route("v1/digicase/detail/digicase_id/" + SEG, epaper::digicase);
        route("v3/notification/subscribetitle/title/" + SEG, epaper::subscribeTopic);
        route("v1/user/clip/create", epaper::createClip);
        route("v1/content/readtrack", epaper::readTrack);
        route("v1/user/shelf/isissueexists/session_key/" + SEG + "/vol_id/" + SEG, epaper::isIssueOnShelf);
        route("v1/user/shelf/addfreeissuetoshelf/session_key/" + SEG, epaper::addFreeIssueToShelf);
        route("v2/user/shelf/activesubscriptions", epaper::activeSubscriptions);
        route("v2/user/shelf/titles/type/" + SEG, epaper::shelfTitles);
        route("v2/user/shelf/titleissues/title_id/" + SEG + "/status/([01])/record/(\\d+)/page/(\\d+)", epaper::shelfTitleIssues);
        route("v1/user/cart/add", epaper::addToCart);
        route("m/checkoutv2", epaper::checkoutPage);
        route("v2/user/session/generatelink", epaper::generateLink);
        route("m/sessionlink/" + SEG, epaper::digicaseCheckoutPage);
        // Users (UsersStandIn): the e-mail login, the SSO login, profile and credits.
        route("v2/user/account/register/?", users::register);
        route("v2/user/account/getverificationcode/?", users::sendVerificationCode);
        route("v2/user/account/confirm/?", users::confirm);
        route("v2/user/account/login/?", users::login);
        route("v2/user/session/start/?", users::startSession);
        route("v2/user/account/requestnewpassword/?", users::requestNewPassword);
        route("v2/user/account/resetpassword/?", users::resetPassword);
        route("v2/user/session/destroy/?", users::destroySession);
        route("v1/user/profile/session_key/" + SEG, users::profile);
        route("v3/sso/login/token/" + SEG, users::ssoLogin);
        route("v3/sso/sociallogin/token/" + SEG, users::ssoSocialLogin);
        route("v3/sso/register/token/" + SEG, users::ssoRegister);
        route("v3/sso/confirm/token/" + SEG, users::ssoConfirm);
        route("v3/sso/forgotpassword/token/" + SEG, users::ssoForgotPassword);
        route("v3/sso/resetpassword/token/" + SEG, users::ssoResetPassword);
        route("v3/sso/getusercredits/token/" + SEG, users::credits);
        route("v3/sso/trackcreditevent/token/" + SEG, users::trackCreditEvent);
        route("v3/sso/getuserurl/token/" + SEG, users::userUrl);
        // Stories by id and polls (StoriesStandIn): what the story screen fetches, and poll votes.
        stories = new StoriesStandIn(dataDir);
        route("v3/post/detail/post_id/" + SEG + "/token/" + SEG + "(/object/full)?", stories::storyById);
        route("v3/poll/detail/token/" + SEG + "/pid/" + SEG, stories::pollDetail);
        route("v3/poll/vote/token/" + SEG, stories::vote);
        // Notification hub, popular posts, photo stories, good news, horoscope, weather (HubStandIn).
        HubStandIn hub = new HubStandIn(dataDir);
        route("v3/notification/list/lang/" + SEG + "/page/(\\d+)/record/(\\d+)(?:/[^/]*)?", hub::notifications);
        route("v3/fabricated/list/token/" + SEG + "/page/(\\d+)/record/(\\d+)", hub::fabricated);
        route("v3/post/popular/token/" + SEG + "/record/(\\d+)", hub::popular);
        route("v3/goodnews/list/token/" + SEG, hub::goodNews);
        route("v3/horoscope/list/token/" + SEG, hub::horoscope);
        route("v3/weather/city/" + SEG, hub::weather);
        // Menu, category feeds, search, breaking news and active polls (FeedStandIn).
        FeedStandIn feed = new FeedStandIn(dataDir);
        route("v3/category/list/token/" + SEG, feed::menu);
        route("v3/post/list/token/" + SEG + "/cid/" + SEG + "/page/(\\d+)/record/(\\d+)/object/[^/]+(?:/sources/([^/]*))?", feed::categoryFeed);
        route("v3/post/search/token/" + SEG + "/q/" + SEG + "/page/(\\d+)/record/(\\d+)", feed::search);
        route("v3/notification/breaking/lang/" + SEG + "(?:/[^/]*)?", feed::breakingNews);
        route("v3/poll/active/token/" + SEG, feed::activePolls);
        route("v3/poll/activecategory/token/" + SEG + "/cid/" + SEG, feed::activeCategoryPolls);
        // Live TV: the stream URL, the players' channel list, and the stream and media files (LiveTvStandIn).
        LiveTvStandIn liveTv = new LiveTvStandIn(dataDir, () -> "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        route("v3/livetv/detail(?:/code/([^/]+))?", liveTv::liveTv);
        route("v3/livetv/channels/package/" + SEG, liveTv::channels);
        route("media/([\\w./-]+)", liveTv::media);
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

    /** For tests only: puts an e-paper issue on the shelf of the user with this session key. */
    public void putOnShelf(String sessionKey, String volumeId) {
        epaper.putOnShelf(sessionKey, volumeId);
    }

    /** For tests only: gives the user with this session key a paid subscription to a title. */
    public void subscribe(String sessionKey, String titleId, String startDate, String endDate) {
        epaper.subscribe(sessionKey, titleId, startDate, endDate);
    }

    /** How many times readers reported this page of an issue as read. */
    public int pagesRead(String volumeId, int pageNo) {
        return epaper.pagesRead(volumeId, pageNo);
    }

    /** For tests only: the last code mailed or texted to this e-mail / mobile number, or null. */
    public String lastCode(String loginId) {
        return users.lastCode(loginId);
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
            if ("GET".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                // A POST's form fields join the query parameters; the app's session header comes as "session-key".
                Map<String, String> params = query(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod())) {
                    params.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                String sessionHeader = ex.getRequestHeaders().getFirst("session-key");
                if (sessionHeader != null) params.put("session-key", sessionHeader);
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(path);
                    if (m.matches()) {
                        reply = r.handler.handle(m, params);
                        break;
                    }
                }
            }
            if (reply == null) reply = new Reply(404, failure(404, "Not found"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, failure(500, "Server error: " + e));
        }
        // Data files name this server's own address as {base}: it is known only once the server runs.
        byte[] bytes = reply.raw != null ? reply.raw
                : GSON.toJson(reply.body).replace("{base}", "http://127.0.0.1:" + port() + "/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.contentType : "application/json; charset=utf-8");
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
        // A sister site (another language) has the same config but for the keys its "site" object sets.
        JsonObject config = read("config.json").getAsJsonObject();
        if (app.has("site")) merge(config, app.getAsJsonObject("site"));
        return new Reply(200, success(config));
    }

    /** Sets each key of from in into; an object set over an object sets only its own keys. */
    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> key : from.entrySet()) {
            if (key.getValue().isJsonObject() && into.get(key.getKey()) instanceof JsonObject) {
                merge(into.getAsJsonObject(key.getKey()), key.getValue().getAsJsonObject());
            } else {
                into.add(key.getKey(), key.getValue());
            }
        }
    }

    /** Whether the token is a site's website key: the config's, or one a sister site sets. */
    static boolean isWebsiteKey(Path dataDir, String token) throws IOException {
        if (token.equals(readFile(dataDir, "config.json").getAsJsonObject().get("website_key").getAsString())) return true;
        for (JsonElement app : readFile(dataDir, "apps.json").getAsJsonArray()) {
            JsonObject site = app.getAsJsonObject().getAsJsonObject("site");
            if (site != null && site.has("website_key") && token.equals(site.get("website_key").getAsString())) return true;
        }
        return false;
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
        return readFile(dataDir, name);
    }

    private static JsonElement readFile(Path dataDir, String name) throws IOException {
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
