/*
 * Stand-in for: the publisher's menu, feed, search, breaking-news and active-poll servers, as the
 * home screen uses them. Part of PublisherApiServer. The menu and the breaking news come from
 * stubs/publisher-api/data/feed.json, the stories from stories.json, the polls from polls.json
 * (a poll with a "cid" is active on that category's feed; "0" is the home page).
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.failure;
import static stubs.publisher.PublisherApiServer.success;

final class FeedStandIn {

    static final int INVALID_TOKEN = 1201;

    private final Path dataDir;

    FeedStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** v3/category/list/token/{key}: the menu's categories with their sub-categories. */
    PublisherApiServer.Reply menu(Matcher path, Map<String, String> q) throws IOException {
        JsonElement menu = read("feed.json").getAsJsonObject().getAsJsonObject("menu").get(path.group(1));
        return reply(menu == null ? failure(INVALID_TOKEN, "Invalid token.") : success(menu));
    }

    /**
     * v3/post/list/token/{key}/cid/{cid}/page/{n}/record/{r}/object/{obj}[/sources/{id-id}]: the
     * category's stories (cid 0: all), newest first, of the listed news sources only, page n of r.
     */
    PublisherApiServer.Reply categoryFeed(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        String cid = path.group(2);
        List<String> sources = path.group(5) == null ? null : Arrays.asList(path.group(5).split("-"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : read("stories.json").getAsJsonArray()) {
            JsonObject story = e.getAsJsonObject();
            boolean inSources = sources == null || !story.has("news_source_id")
                    || sources.contains(story.get("news_source_id").getAsString());
            if ((cid.equals("0") || inCategory(story, cid)) && inSources) found.add(story);
        }
        return page(found, path.group(3), path.group(4));
    }

    /** v3/post/search/token/{key}/q/{word}/page/{n}/record/{r}: stories whose title holds the word. */
    PublisherApiServer.Reply search(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        String word = path.group(2).toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : read("stories.json").getAsJsonArray()) {
            JsonObject story = e.getAsJsonObject();
            if (story.get("title").getAsString().toLowerCase(Locale.ROOT).contains(word)) found.add(story);
        }
        return page(found, path.group(3), path.group(4));
    }

    /** v3/notification/breaking/lang/{language}/{last sent_on}: the breaking news in that language. */
    PublisherApiServer.Reply breakingNews(Matcher path, Map<String, String> q) throws IOException {
        JsonElement items = read("feed.json").getAsJsonObject().getAsJsonObject("breaking").get(path.group(1));
        return reply(items == null ? failure(1401, "No such language.") : success(items));
    }

    /** v3/poll/active/token/{key}: the polls of the home page. */
    PublisherApiServer.Reply activePolls(Matcher path, Map<String, String> q) throws IOException {
        return polls(path.group(1), "0");
    }

    /** v3/poll/activecategory/token/{key}/cid/{cid}: the polls of a category's feed. */
    PublisherApiServer.Reply activeCategoryPolls(Matcher path, Map<String, String> q) throws IOException {
        return polls(path.group(1), path.group(2));
    }

    private PublisherApiServer.Reply polls(String token, String cid) throws IOException {
        if (!validToken(token)) return reply(failure(INVALID_TOKEN, "Invalid token."));
        JsonArray active = new JsonArray();
        for (JsonElement e : read("polls.json").getAsJsonArray()) {
            JsonObject poll = e.getAsJsonObject();
            if (poll.has("cid") && poll.get("cid").getAsString().equals(cid)) active.add(poll);
        }
        return reply(success(active));
    }

    private static boolean inCategory(JsonObject story, String cid) {
        if (story.has("category_id") && story.get("category_id").getAsString().equals(cid)) return true;
        if (story.has("categories")) {
            for (JsonElement c : story.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("category_id").getAsString().equals(cid)) return true;
            }
        }
        return false;
    }

    /** Newest first, then page n (from 1) of r stories; a page past the end is empty. */
    private static PublisherApiServer.Reply page(List<JsonObject> stories, String page, String record) {
        stories.sort(Comparator.comparingLong((JsonObject s) -> Long.parseLong(s.get("date").getAsString())).reversed());
        int size = Integer.parseInt(record);
        int from = (Integer.parseInt(page) - 1) * size;
        JsonArray answer = new JsonArray();
        for (int i = from; i >= 0 && i < Math.min(from + size, stories.size()); i++) answer.add(stories.get(i));
        return reply(success(answer));
    }

    private boolean validToken(String token) throws IOException {
        return PublisherApiServer.isWebsiteKey(dataDir, token);
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8));
    }

    private static PublisherApiServer.Reply reply(JsonObject body) {
        return new PublisherApiServer.Reply(200, body);
    }
}
