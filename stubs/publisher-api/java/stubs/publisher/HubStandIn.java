/*
 * Stand-in for: the publisher's servers behind the notification hub, popular posts, photo stories
 * (fabricated videos), good news, the horoscope and the weather: the past notifications of a
 * language page by page, the most read stories, the photo stories page by page, the good-news
 * stories, today's horoscope and a city's weather. Part of PublisherApiServer; answers from
 * stubs/publisher-api/data/hub.json, with the stories themselves from stories.json.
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
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.failure;
import static stubs.publisher.PublisherApiServer.success;

final class HubStandIn {

    static final int NO_MORE_RECORDS = 1102;
    static final int INVALID_TOKEN = 1201;
    static final int NO_SUCH_CITY = 1401;

    private final Path dataDir;

    HubStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * v3/notification/list/lang/{lang}/page/{n}/record/{r}/[{last notification time}]: the
     * notifications sent in that language, newest first. The app's last notification time is
     * not used to filter.
     */
    PublisherApiServer.Reply notifications(Matcher path, Map<String, String> q) throws IOException {
        JsonElement sent = hub().getAsJsonObject("notifications").get(path.group(1));
        return page(sent == null ? new JsonArray() : sent.getAsJsonArray(), path.group(2), path.group(3));
    }

    /** v3/fabricated/list/token/{key}/page/{n}/record/{r}: the photo stories, newest first. */
    PublisherApiServer.Reply fabricated(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        return page(hub().getAsJsonArray("fabricated"), path.group(2), path.group(3));
    }

    /** v3/post/popular/token/{key}/record/{r}: the r most read stories, most read first. */
    PublisherApiServer.Reply popular(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        JsonArray stories = stories(hub().getAsJsonArray("popular"));
        JsonArray first = new JsonArray();
        for (int i = 0; i < stories.size() && i < Integer.parseInt(path.group(2)); i++) first.add(stories.get(i));
        return reply(success(first));
    }

    /** v3/goodnews/list/token/{key}: the good-news stories. */
    PublisherApiServer.Reply goodNews(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        return reply(success(stories(hub().getAsJsonArray("good_news"))));
    }

    /** v3/horoscope/list/token/{key}: today's prediction for each sign. */
    PublisherApiServer.Reply horoscope(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        return reply(success(hub().getAsJsonArray("horoscope")));
    }

    /** v3/weather/city/{city}: the city's current weather; the city's name in any case. */
    PublisherApiServer.Reply weather(Matcher path, Map<String, String> q) throws IOException {
        String city = path.group(1).trim().toLowerCase(Locale.ENGLISH);
        JsonElement weather = hub().getAsJsonObject("weather").get(city);
        return reply(weather == null ? failure(NO_SUCH_CITY, "No weather for this city.") : success(weather));
    }

    /** Page n (from 1) of r records; past the end, "no more records". */
    private static PublisherApiServer.Reply page(JsonArray all, String page, String record) {
        int size = Integer.parseInt(record);
        int from = (Integer.parseInt(page) - 1) * size;
        JsonArray records = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) records.add(all.get(i));
        return reply(records.size() == 0 ? failure(NO_MORE_RECORDS, "No more records.") : success(records));
    }

    /** The stories of stories.json with these ids, in this order, in their listing form (no body). */
    private JsonArray stories(JsonArray ids) throws IOException {
        JsonArray all = read("stories.json").getAsJsonArray();
        JsonArray found = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement e : all) {
                JsonObject story = e.getAsJsonObject();
                if (id.getAsString().equals(story.get("post_id").getAsString())) {
                    JsonObject listed = story.deepCopy();
                    listed.remove("body");
                    found.add(listed);
                }
            }
        }
        return found;
    }

    private boolean validToken(String token) throws IOException {
        return PublisherApiServer.isWebsiteKey(dataDir, token);
    }

    private JsonObject hub() throws IOException {
        return read("hub.json").getAsJsonObject();
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    private static PublisherApiServer.Reply reply(JsonObject body) {
        return new PublisherApiServer.Reply(200, body);
    }
}
