/*
 * Stand-in for: the publisher's live-TV servers and the live-TV SDK's channel service: the URL of
 * the live stream (the config's live_tv_api, optionally for a channel code), the channel list of the
 * app's players, and the stream and media files themselves. Part of PublisherApiServer; answers from
 * stubs/publisher-api/data/livetv.json and serves stubs/publisher-api/data/media/. Media paths in the
 * data are relative to the stand-in's base.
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
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;

import static stubs.publisher.PublisherApiServer.failure;
import static stubs.publisher.PublisherApiServer.success;

final class LiveTvStandIn {

    static final int NO_SUCH_CHANNEL = 1501;
    static final int NO_SUCH_APP = 1203;

    private final Path dataDir;
    private final Supplier<String> base;

    LiveTvStandIn(Path dataDir, Supplier<String> base) {
        this.dataDir = dataDir;
        this.base = base;
    }

    /** v3/livetv/detail[/code/{channel code}]: {live_tv_url} of the channel, the default one without a code. */
    PublisherApiServer.Reply liveTv(Matcher path, Map<String, String> q) throws IOException {
        String code = path.group(1) == null ? "" : path.group(1);
        JsonElement url = data().getAsJsonObject("live").get(code);
        if (url == null) return new PublisherApiServer.Reply(200, failure(NO_SUCH_CHANNEL, "No live TV for this channel."));
        JsonObject live = new JsonObject();
        live.addProperty("live_tv_url", base.get() + url.getAsString());
        return new PublisherApiServer.Reply(200, success(live));
    }

    /** v3/livetv/channels/package/{package}: {channels: [player config]} for an app the stand-in knows. */
    PublisherApiServer.Reply channels(Matcher path, Map<String, String> q) throws IOException {
        boolean known = false;
        for (JsonElement app : JsonParser.parseString(Files.readString(dataDir.resolve("apps.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            known |= path.group(1).equals(app.getAsJsonObject().get("package").getAsString());
        }
        if (!known) return new PublisherApiServer.Reply(200, failure(NO_SUCH_APP, "App not found."));
        JsonArray channels = data().getAsJsonArray("channels");
        for (JsonElement channel : channels) {
            for (String key : new String[]{"livetv_url", "livetv_audio_url"}) {
                JsonObject c = channel.getAsJsonObject();
                if (c.has(key) && !c.get(key).getAsString().startsWith("http")) c.addProperty(key, base.get() + c.get(key).getAsString());
            }
        }
        JsonObject list = new JsonObject();
        list.add("channels", channels);
        return new PublisherApiServer.Reply(200, success(list));
    }

    /** media/{file}: a stream playlist, segment or media file. */
    PublisherApiServer.Reply media(Matcher path, Map<String, String> q) throws IOException {
        Path media = dataDir.resolve("media").normalize();
        Path file = media.resolve(path.group(1)).normalize();
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            return new PublisherApiServer.Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".m4a") ? "audio/mp4" : "application/octet-stream";
        return new PublisherApiServer.Reply(200, type, Files.readAllBytes(file));
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve("livetv.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
