/*
 * Stand-in for: the publisher's e-paper store servers (titles, issues, clips, digicases, the page
 * images of an issue, the user's shelf, the cart and the payment pages). Part of PublisherApiServer;
 * answers from stubs/publisher-api/data/epaper.json and the images in data/epaper-images/.
 * Nothing here takes payment: the checkout pages answer "not paid", and a paid issue is on a user's
 * shelf only when a test puts it there with PublisherApiServer.putOnShelf; a free one the reader adds.
 */
package stubs.publisher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.failure;
import static stubs.publisher.PublisherApiServer.success;

final class EpaperStandIn {

    private static final int NO_MORE_RECORDS = 1102;
    private static final int INVALID_SESSION = 1101;
    private static final int ALREADY_IN_CART = 1202;

    private final Path dataDir;
    private final Supplier<String> base;
    /** Whether a session key was logged out (UsersStandIn). */
    private final Predicate<String> loggedOut;
    /** Session key → volume ids on that user's shelf. */
    private final Map<String, Set<String>> shelves = new ConcurrentHashMap<>();
    /** Session key → cart lines "volumeId/titleId/subscriptionId". */
    private final Map<String, Set<String>> carts = new ConcurrentHashMap<>();
    /** Session key → subscriptions bought (title_id, is_free, start_date, end_date). */
    private final Map<String, JsonArray> subscriptions = new ConcurrentHashMap<>();
    /** "volumeId/pageNo" → times that page was reported read. */
    private final Map<String, Integer> pagesRead = new ConcurrentHashMap<>();
    /** Clips users made in the reader, after the ones in the data file. */
    private final List<JsonObject> madeClips = new ArrayList<>();

    EpaperStandIn(Path dataDir, Supplier<String> base, Predicate<String> loggedOut) {
        this.dataDir = dataDir;
        this.base = base;
        this.loggedOut = loggedOut;
    }

    void putOnShelf(String sessionKey, String volumeId) {
        shelves.computeIfAbsent(sessionKey, k -> new LinkedHashSet<>()).add(volumeId);
    }

    void subscribe(String sessionKey, String titleId, String startDate, String endDate) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("title_id", titleId);
        subscription.addProperty("is_free", 0);
        subscription.addProperty("start_date", startDate);
        subscription.addProperty("end_date", endDate);
        subscriptions.computeIfAbsent(sessionKey, k -> new JsonArray()).add(subscription);
    }

    int pagesRead(String volumeId, int pageNo) {
        return pagesRead.getOrDefault(volumeId + "/" + pageNo, 0);
    }

    // ---- catalogue ------------------------------------------------------------------------

    /** v1/content/titlegroups/token/{key}: the groups, each title with its latest issue. */
    PublisherApiServer.Reply titleGroups(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        JsonArray groups = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            JsonArray titles = new JsonArray();
            for (JsonElement id : g.getAsJsonObject().getAsJsonArray("titles")) {
                List<JsonObject> volumes = volumesOf(data, id.getAsString());
                if (!volumes.isEmpty()) titles.add(volumeEntry(data, volumes.get(0)));
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", g.getAsJsonObject().get("name").getAsString());
            group.add("titles", titles);
            groups.add(group);
        }
        JsonObject result = new JsonObject();
        result.add("groups", groups);
        return ok(result);
    }

    /** v1/content/titlevolumes/title_id/{id}/page/{n}[/record/{r}][/yyyy/{y}][/mm/{m}]: newest first. */
    PublisherApiServer.Reply titleVolumes(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        String year = path.group(4), month = path.group(5);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject v : volumesOf(data, path.group(1))) {
            String date = v.get("publish_date").getAsString();
            if (year != null && !date.startsWith(year + "-")) continue;
            if (month != null && !date.substring(5, 7).equals(month)) continue;
            matching.add(v);
        }
        JsonArray page = new JsonArray();
        for (JsonObject v : page(matching, path.group(2), path.group(3))) page.add(volumeEntry(data, v));
        if (page.size() == 0) return fail(NO_MORE_RECORDS, "No more records.");
        return ok(page);
    }

    /** v1/content/titleclips/title_id/{id}[/page/{n}/record/{r}][/clip_id/{last}]: newest first. */
    PublisherApiServer.Reply titleClips(Matcher path, Map<String, String> query) throws IOException {
        List<JsonObject> clips = new ArrayList<>();
        for (JsonObject c : allClips()) {
            if (c.get("title_id").getAsString().equals(path.group(1))) clips.add(c);
        }
        String after = path.group(4);
        if (after != null) {
            int at = -1;
            for (int i = 0; i < clips.size(); i++) if (clips.get(i).get("clip_id").getAsString().equals(after)) at = i;
            clips = at < 0 ? new ArrayList<>() : clips.subList(at + 1, clips.size());
        }
        List<JsonObject> shown = path.group(2) == null ? first(clips, 20) : page(clips, path.group(2), path.group(3));
        // A title without clips has an empty first page; asking past the last clip is "no more".
        if (shown.isEmpty() && (after != null || (path.group(2) != null && !"1".equals(path.group(2))))) {
            return fail(NO_MORE_RECORDS, "No more records.");
        }
        return ok(clipList(shown));
    }

    /** v1/content/volumeclips/vol_id/{id}: the clips made from one issue. */
    PublisherApiServer.Reply volumeClips(Matcher path, Map<String, String> query) throws IOException {
        List<JsonObject> clips = new ArrayList<>();
        for (JsonObject c : allClips()) {
            if (c.get("volume_id").getAsString().equals(path.group(1))) clips.add(c);
        }
        return ok(clipList(clips));
    }

    /** v1/digicase/detail/digicase_id/{id} */
    PublisherApiServer.Reply digicase(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        for (JsonElement e : data.getAsJsonArray("digicases")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (!d.get("id").getAsString().equals(path.group(1))) continue;
            JsonArray titles = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("titles")) {
                List<JsonObject> volumes = volumesOf(data, id.getAsString());
                if (!volumes.isEmpty()) titles.add(volumeEntry(data, volumes.get(0)));
            }
            d.add("titles", titles);
            return ok(d);
        }
        return fail(1103, "Digicase not found.");
    }

    /** v3/notification/subscribetitle/title/{title id or topic name}: the push topic to subscribe to. */
    PublisherApiServer.Reply subscribeTopic(Matcher path, Map<String, String> query) {
        String name = path.group(1).matches("\\d+") ? "ralvotor-titleid-" + path.group(1) : path.group(1);
        JsonObject topic = new JsonObject();
        topic.addProperty("topic_arn", "arn:aws:sns:ap-south-1:000000000000:" + name);
        return ok(topic);
    }

    // ---- reader ---------------------------------------------------------------------------

    /** v1/content/volumedetail/vol_id/{id}: what the reader shows about an issue. */
    PublisherApiServer.Reply volumeDetail(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        JsonObject v = volume(data, path.group(1));
        if (v == null) return fail(1103, "Issue not found.");
        JsonObject title = title(data, v.get("title_id").getAsString());
        JsonObject detail = new JsonObject();
        detail.addProperty("volume_id", v.get("volume_id").getAsString());
        detail.addProperty("title_id", title.get("title_id").getAsString());
        detail.addProperty("title", title.get("title").getAsString());
        detail.addProperty("type", title.get("type").getAsString());
        detail.addProperty("issue_name", v.get("name").getAsString());
        detail.addProperty("price", title.get("price").getAsString());
        return ok(detail);
    }

    /**
     * v1/content/volumepages/vol_id/{id}/preview/{0|1}: the page images. A paid issue gives only its
     * preview pages unless it is on the shelf of the session asking; a preview asked for is a preview.
     */
    PublisherApiServer.Reply volumePages(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        JsonObject v = volume(data, path.group(1));
        if (v == null) return fail(1103, "Issue not found.");
        boolean paid = Double.parseDouble(title(data, v.get("title_id").getAsString()).get("price").getAsString()) > 0;
        boolean preview = "1".equals(path.group(2)) || (paid && !owns(query.get("session-key"), path.group(1)));
        int count = v.get("pages").getAsInt();
        if (preview) count = Math.min(count, data.get("preview_pages").getAsInt());
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("page_no", i);
            page.addProperty("image", base.get() + "epaper/images/page_" + i + ".png");
            page.addProperty("thumb", base.get() + "epaper/images/page_" + i + ".png");
            pages.add(page);
        }
        JsonObject result = new JsonObject();
        result.addProperty("preview", preview);
        result.addProperty("page_count", v.get("pages").getAsInt());
        result.add("pages", pages);
        return ok(result);
    }

    /** epaper/images/{file}.png */
    PublisherApiServer.Reply image(Matcher path, Map<String, String> query) throws IOException {
        Path file = dataDir.resolve("epaper-images").resolve(path.group(1) + ".png");
        if (!Files.isRegularFile(file)) return new PublisherApiServer.Reply(404, failure(404, "Not found"));
        return new PublisherApiServer.Reply(200, "image/png", Files.readAllBytes(file));
    }

    /** POST v1/user/clip/create: a clip the user cut from a page (session_key, vol_id, page_no, x, y, w, h). */
    PublisherApiServer.Reply createClip(Matcher path, Map<String, String> query) throws IOException {
        String session = query.get("session_key");
        if (session == null || session.isEmpty()) return fail(INVALID_SESSION, "Please login.");
        JsonObject v = volume(data(), query.getOrDefault("vol_id", ""));
        if (v == null) return fail(1103, "Issue not found.");
        JsonObject clip = new JsonObject();
        synchronized (madeClips) {
            clip.addProperty("clip_id", String.valueOf(9001 + madeClips.size()));
            clip.addProperty("title_id", v.get("title_id").getAsString());
            clip.addProperty("volume_id", v.get("volume_id").getAsString());
            clip.addProperty("page_no", Integer.parseInt(query.getOrDefault("page_no", "1")));
            clip.addProperty("title", "Clip from " + v.get("name").getAsString());
            madeClips.add(0, clip);
        }
        JsonObject result = new JsonObject();
        result.addProperty("clip_id", clip.get("clip_id").getAsString());
        return ok(result);
    }

    /** POST v1/content/readtrack: a page of an issue was read (vol_id, page_no); counted per page. */
    PublisherApiServer.Reply readTrack(Matcher path, Map<String, String> query) {
        pagesRead.merge(query.getOrDefault("vol_id", "") + "/" + query.get("page_no"), 1, Integer::sum);
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        return ok(result);
    }

    // ---- the user's shelf -----------------------------------------------------------------

    /** v1/user/shelf/isissueexists/session_key/{key}/vol_id/{id} */
    PublisherApiServer.Reply isIssueOnShelf(Matcher path, Map<String, String> query) {
        JsonObject result = new JsonObject();
        result.addProperty("result", owns(path.group(1), path.group(2)));
        return ok(result);
    }

    /** POST v1/user/shelf/addfreeissuetoshelf/session_key/{key} (vol_id): free issues only; a paid one is bought. */
    PublisherApiServer.Reply addFreeIssueToShelf(Matcher path, Map<String, String> query) throws IOException {
        if (loggedOut.test(path.group(1))) return fail(INVALID_SESSION, "Please login.");
        JsonObject data = data();
        JsonObject v = volume(data, query.getOrDefault("vol_id", ""));
        if (v == null) return fail(1103, "Issue not found.");
        if (Double.parseDouble(title(data, v.get("title_id").getAsString()).get("price").getAsString()) > 0) return fail(1104, "This issue is not free.");
        putOnShelf(path.group(1), v.get("volume_id").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        return ok(result);
    }

    /** v2/user/shelf/activesubscriptions (session header): the subscriptions a test gave this user. */
    PublisherApiServer.Reply activeSubscriptions(Matcher path, Map<String, String> query) {
        if (!hasSession(query)) return fail(INVALID_SESSION, "Please login.");
        return ok(subscriptions.getOrDefault(query.get("session-key"), new JsonArray()));
    }

    /** v2/user/shelf/titles/type/{type} (session header): the titles that have issues on the shelf. */
    PublisherApiServer.Reply shelfTitles(Matcher path, Map<String, String> query) throws IOException {
        if (!hasSession(query)) return fail(INVALID_SESSION, "Please login.");
        JsonObject data = data();
        JsonArray titles = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("type").getAsString().equalsIgnoreCase(path.group(1))) continue;
            List<JsonObject> owned = ownedVolumes(data, query.get("session-key"), t.get("title_id").getAsString());
            if (owned.isEmpty()) continue;
            JsonObject entry = volumeEntry(data, owned.get(0));
            entry.addProperty("issue_count", owned.size());
            titles.add(entry);
        }
        if (titles.size() == 0) return fail(NO_MORE_RECORDS, "Your shelf is empty.");
        return ok(titles);
    }

    /** v2/user/shelf/titleissues/title_id/{id}/status/{1 active|0 archived}/record/{r}/page/{n} (session header) */
    PublisherApiServer.Reply shelfTitleIssues(Matcher path, Map<String, String> query) throws IOException {
        if (!hasSession(query)) return fail(INVALID_SESSION, "Please login.");
        JsonObject data = data();
        List<JsonObject> owned = "1".equals(path.group(2))
                ? ownedVolumes(data, query.get("session-key"), path.group(1)) : new ArrayList<>();
        JsonArray issues = new JsonArray();
        for (JsonObject v : page(owned, path.group(4), path.group(3))) issues.add(volumeEntry(data, v));
        if (issues.size() == 0) return fail(NO_MORE_RECORDS, "No more records.");
        return ok(issues);
    }

    // ---- cart and payment -----------------------------------------------------------------

    /** POST v1/user/cart/add: session_key, vol_id, title_id, subscription_id (1 issue, 2/3/4 = 3/6/12 months). */
    PublisherApiServer.Reply addToCart(Matcher path, Map<String, String> query) throws IOException {
        String session = query.get("session_key");
        if (session == null || session.isEmpty() || "null".equals(session)) return fail(INVALID_SESSION, "Please login.");
        JsonObject data = data();
        JsonObject v = volume(data, query.getOrDefault("vol_id", ""));
        if (v == null || !v.get("title_id").getAsString().equals(query.get("title_id"))) return fail(1103, "Issue not found.");
        if (!query.getOrDefault("subscription_id", "").matches("[1-4]")) return fail(1104, "Unknown plan.");
        String line = v.get("volume_id").getAsString() + "/" + query.get("title_id") + "/" + query.get("subscription_id");
        if (!carts.computeIfAbsent(session, k -> new LinkedHashSet<>()).add(line)) {
            return fail(ALREADY_IN_CART, "This item is already in your cart.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", true);
        return ok(result);
    }

    /** POST m/checkoutv2 (session_key): the cart's payment page; paying is not possible here. */
    PublisherApiServer.Reply checkoutPage(Matcher path, Map<String, String> query) throws IOException {
        JsonObject data = data();
        StringBuilder rows = new StringBuilder();
        for (String line : carts.getOrDefault(query.getOrDefault("session_key", ""), new LinkedHashSet<>())) {
            String[] parts = line.split("/");
            JsonObject v = volume(data, parts[0]);
            String[] plans = {"", "Single issue", "3 months", "6 months", "12 months"};
            rows.append("<li>").append(html(v.get("name").getAsString())).append(" — ")
                    .append(plans[Integer.parseInt(parts[2])]).append("</li>");
        }
        String body = rows.length() == 0 ? "<p>Your cart is empty.</p>" : "<ul>" + rows + "</ul>";
        return page("Checkout", body + payButton("Android.getUserData(JSON.stringify({status: false}))"));
    }

    /** POST v2/user/session/generatelink (session header): a one-time link into the web store. */
    PublisherApiServer.Reply generateLink(Matcher path, Map<String, String> query) {
        if (!hasSession(query)) return fail(INVALID_SESSION, "Please login.");
        JsonObject link = new JsonObject();
        link.addProperty("link", base.get() + "m/sessionlink/" + Integer.toHexString(query.get("session-key").hashCode()));
        return ok(link);
    }

    /** m/sessionlink/{token}?ru=...read/digicasecheckout/show/{id}...: the digicase payment page. */
    PublisherApiServer.Reply digicaseCheckoutPage(Matcher path, Map<String, String> query) throws IOException {
        Matcher id = java.util.regex.Pattern.compile("digicasecheckout/show/(\\w+)").matcher(query.getOrDefault("ru", ""));
        String name = "this digicase";
        if (id.find()) {
            for (JsonElement e : data().getAsJsonArray("digicases")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id.group(1))) name = e.getAsJsonObject().get("title").getAsString();
            }
        }
        return page("Checkout", "<p>" + html(name) + "</p>"
                + payButton("Android.onDigiCasePurchase(JSON.stringify({status: false}))"));
    }

    // ---- helpers --------------------------------------------------------------------------

    private JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve("epaper.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private boolean owns(String sessionKey, String volumeId) {
        return sessionKey != null && !loggedOut.test(sessionKey) && shelves.getOrDefault(sessionKey, Set.of()).contains(volumeId);
    }

    private static boolean hasSession(Map<String, String> query) {
        String key = query.get("session-key");
        return key != null && !key.isEmpty();
    }

    private List<JsonObject> ownedVolumes(JsonObject data, String sessionKey, String titleId) {
        List<JsonObject> owned = new ArrayList<>();
        for (JsonObject v : volumesOf(data, titleId)) if (owns(sessionKey, v.get("volume_id").getAsString())) owned.add(v);
        return owned;
    }

    private static List<JsonObject> volumesOf(JsonObject data, String titleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("volumes")) {
            if (e.getAsJsonObject().get("title_id").getAsString().equals(titleId)) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> b.get("publish_date").getAsString().compareTo(a.get("publish_date").getAsString()));
        return list;
    }

    private static JsonObject volume(JsonObject data, String volumeId) {
        for (JsonElement e : data.getAsJsonArray("volumes")) {
            if (e.getAsJsonObject().get("volume_id").getAsString().equals(volumeId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject title(JsonObject data, String titleId) {
        for (JsonElement e : data.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("title_id").getAsString().equals(titleId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An issue as the app's TitleEntity reads it: the title's fields plus the issue's own. */
    private JsonObject volumeEntry(JsonObject data, JsonObject v) {
        JsonObject t = title(data, v.get("title_id").getAsString());
        JsonObject e = t.deepCopy();
        List<JsonObject> all = volumesOf(data, t.get("title_id").getAsString());
        e.addProperty("id", t.get("title_id").getAsString());
        e.addProperty("title_name", t.get("title").getAsString());
        e.addProperty("volume_id", v.get("volume_id").getAsString());
        e.addProperty("name", v.get("name").getAsString());
        // Dates go out as the API sends them: epoch seconds, as text.
        e.addProperty("date", epochSeconds(v.get("publish_date").getAsString()));
        e.addProperty("publish_date", epochSeconds(v.get("publish_date").getAsString()));
        e.addProperty("latest_volume_date", epochSeconds(all.get(0).get("publish_date").getAsString()));
        e.addProperty("issue_count", all.size());
        e.addProperty("subtitle", t.get("category").getAsString());
        e.addProperty("image", base.get() + "epaper/images/" + t.get("image").getAsString());
        e.addProperty("preview_url", base.get() + "epaper/images/page_1.png");
        return e;
    }

    private static String epochSeconds(String dateTime) {
        return String.valueOf(java.time.LocalDateTime.parse(dateTime.replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.UTC));
    }

    private List<JsonObject> allClips() throws IOException {
        List<JsonObject> clips = new ArrayList<>();
        synchronized (madeClips) {
            clips.addAll(madeClips);
        }
        for (JsonElement e : data().getAsJsonArray("clips")) clips.add(e.getAsJsonObject());
        return clips;
    }

    private JsonObject clipList(List<JsonObject> clips) {
        JsonArray list = new JsonArray();
        for (JsonObject c : clips) {
            JsonObject clip = c.deepCopy();
            clip.addProperty("image", base.get() + "epaper/images/clip.png");
            clip.addProperty("thumb", base.get() + "epaper/images/clip.png");
            list.add(clip);
        }
        JsonObject result = new JsonObject();
        result.add("clips", list);
        return result;
    }

    /** Page n (from 1) of `record` items; 20 when the path names no record count. */
    private static <T> List<T> page(List<T> all, String pageNo, String record) {
        int size = record == null ? 20 : Integer.parseInt(record);
        int from = (Integer.parseInt(pageNo) - 1) * size;
        if (from < 0 || from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static <T> List<T> first(List<T> all, int n) {
        return all.subList(0, Math.min(n, all.size()));
    }

    private static PublisherApiServer.Reply ok(JsonElement data) {
        return new PublisherApiServer.Reply(200, success(data));
    }

    private static PublisherApiServer.Reply fail(int code, String message) {
        return new PublisherApiServer.Reply(200, failure(code, message));
    }

    private static String payButton(String onPay) {
        return "<button onclick=\"" + onPay + "\">Pay</button>"
                + "<p>Payment cannot be taken here: paying leaves the order unpaid.</p>"
                + "<button onclick=\"Android.continueShopping()\">Continue shopping</button>";
    }

    private static PublisherApiServer.Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new PublisherApiServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
