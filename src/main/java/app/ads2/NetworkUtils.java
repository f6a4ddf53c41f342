package app.ads2;

import android.content.Context;
import android.util.Log;

import app.config.ChannelList;
import app.config.PlayerConfig;
import app.media.settings.AppConfig;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

/**
 * Loads the channel list of the live-TV and VOD players into AppConfig.channelConfigs (one
 * PlayerConfig per channel, keyed by its channel name) and tells the load listener once it is in.
 */
public class NetworkUtils {
    private static final String logTag = "NetworkUtils";

    /**
     * Told once the channel list has been loaded and applied.
     */
    public interface LoadListener {
        void onLoaded();
    }

    /**
     * Static, so there is one context and one listener for the whole process. The application
     * context is kept, so no screen is held here.
     */
    private static Context appContext;
    private static LoadListener loadListener;

    /** The channel list of this app: {channels: [PlayerConfig]}. */
    static String getChannelListUrl(Context context) {
        return AppConfiguration.API_BASE_STAGING + "v3/livetv/channels/package/" + context.getPackageName();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Loads the channel list with the context given to init; the listener is told once it is in.
     */
    public static void load(LoadListener listener) {
        // init must have run first: with appContext still null, loadConfig throws on
        // getApplicationContext.
        loadListener = listener;
        loadConfig(appContext);
    }

    /**
     * The listener told when the load started by loadConfig is done; the last one set is told.
     */
    public static void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public static void loadConfig(Context context) {
        appContext = context.getApplicationContext();
        NetworkManager.getInstance(appContext).requestJson(getChannelListUrl(appContext), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A response without "data" is parsed as "{}", so channelList is never null and
                // only its channel list needs checking.
                ChannelList channelList = new Gson().fromJson(data == null ? "{}" : data.toString(), ChannelList.class);
                if (channelList.getChannels() == null) {
                    Log.d(logTag, "no channel list: " + response);
                    // configLoaded is not set and the listener is not told, so the players keep
                    // waiting.
                    return;
                }
                for (PlayerConfig config : channelList.getChannels()) {
                    // A channel name seen again overwrites its entry. Nothing is removed here, so
                    // channels from an earlier load that are missing from this one stay.
                    AppConfig.channelConfigs.put(config.getChannelName(), config);
                }
                // Set before the listener runs, so the listener already sees it true.
                AppConfig.configLoaded = true;
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The players keep waiting; the next reconnect loads the list again.
                Log.d(logTag, "channel list not loaded: " + error);
            }
        }, false);
    }

    /**
     * The BARC audience-measurement policy page that the Settings "Barc Policy" row opens; the
     * channel list carries no link for it, so it is this fixed page.
     */
    public static String getPolicyUrl(Context context) {
        return "https://barc-policy.vidgyor.example/";
    }

    /**
     * Forgets the load listener and drops a channel-list load still under way, when the screen
     * that started the players goes.
     */
    public static void release() {
        if (appContext != null) {
            // Cancels by the same URL that loadConfig requested.
            NetworkManager.getInstance(appContext).cancelRequests(getChannelListUrl(appContext));
        }
        loadListener = null;
    }
}
