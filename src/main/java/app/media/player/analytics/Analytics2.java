package app.media.player.analytics;

import android.content.Context;

import app.logging.DebugLog;

/**
 * Analytics events of the players (category, action, label, value), tagged with the channel the
 * player was set up for. No analytics service is part of this build, so events go to the debug log.
 */
public class Analytics2 {

    private static final String TAG = "Analytics2";
    private static Analytics2 instance;

    private String channel;

    private Analytics2() {
    }

    /**
     * Created on first use; synchronized so two threads can't each make one.
     */
    public static synchronized Analytics2 getInstance() {
        if (instance == null) {
            instance = new Analytics2();
        }
        return instance;
    }

    public void init(Context context, String channel) {
        // The channel stays until the next init. Events sent before any init carry "null" as their
        // channel.
        this.channel = channel;
    }

    public void sendEvent(String category, String action, String label, long value) {
        DebugLog.debug(TAG, channel + ": " + category + " / " + action + " / " + label + " / " + value);
    }
}
