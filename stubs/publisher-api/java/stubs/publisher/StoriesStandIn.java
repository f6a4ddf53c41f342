/*
 * Stand-in for: the publisher's story and poll servers as the story screen uses them: a story by
 * its id (v3/post/detail/...; the listing form without the body, "/object/full" with it), a poll
 * with its votes (v3/poll/detail/...) and a vote on it (v3/poll/vote/...). Part of
 * PublisherApiServer. Stories come from stubs/publisher-api/data/stories.json, polls from
 * polls.json; votes cast live in memory as long as the server.
 */
package stubs.publisher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.failure;
import static stubs.publisher.PublisherApiServer.success;

final class StoriesStandIn {

    static final int INVALID_TOKEN = 1201;
    static final int NO_SUCH_STORY = 1301;
    static final int NO_SUCH_POLL = 1302;
    static final int NO_SUCH_OPTION = 1303;

    private final Path dataDir;
    /** "pollId/optionId" → votes cast here. */
    private final Map<String, Integer> votes = new HashMap<>();

    StoriesStandIn(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** v3/post/detail/post_id/{postId}/token/{key}[/object/full] */
    PublisherApiServer.Reply storyById(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(2))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        for (JsonElement e : read("stories.json").getAsJsonArray()) {
            JsonObject story = e.getAsJsonObject();
            if (path.group(1).equals(story.get("post_id").getAsString())) {
                JsonObject answer = story.deepCopy();
                if (path.group(3) == null) answer.remove("body");
                return reply(success(answer));
            }
        }
        return reply(failure(NO_SUCH_STORY, "This story is no longer available."));
    }

    /** v3/poll/detail/token/{key}/pid/{pollId}: the poll with every vote counted. */
    synchronized PublisherApiServer.Reply pollDetail(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        JsonObject poll = poll(path.group(2));
        return reply(poll == null ? failure(NO_SUCH_POLL, "No such poll.") : success(poll));
    }

    /** v3/poll/vote/token/{key}, POST pid, oid: counts the vote and answers the poll's results. */
    synchronized PublisherApiServer.Reply vote(Matcher path, Map<String, String> q) throws IOException {
        if (!validToken(path.group(1))) return reply(failure(INVALID_TOKEN, "Invalid token."));
        JsonObject poll = poll(q.get("pid"));
        if (poll == null) return reply(failure(NO_SUCH_POLL, "No such poll."));
        for (JsonElement e : poll.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            if (option.get("id").getAsString().equals(q.get("oid"))) {
                votes.merge(q.get("pid") + "/" + q.get("oid"), 1, Integer::sum);
                option.addProperty("votes", option.get("votes").getAsInt() + 1);
                return reply(success(poll));
            }
        }
        return reply(failure(NO_SUCH_OPTION, "No such option."));
    }

    /** The poll of polls.json with the votes cast here added, or null. */
    private JsonObject poll(String pollId) throws IOException {
        for (JsonElement e : read("polls.json").getAsJsonArray()) {
            JsonObject poll = e.getAsJsonObject();
            if (poll.get("id").getAsString().equals(pollId)) {
                for (JsonElement o : poll.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    int cast = votes.getOrDefault(pollId + "/" + option.get("id").getAsString(), 0);
                    option.addProperty("votes", option.get("votes").getAsInt() + cast);
                }
                return poll;
            }
        }
        return null;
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
