package app.media.settings;

import app.config.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the live-TV and VOD players, shared by every player: the channel configs loaded by
 * app.ads2.NetworkUtils, keyed by channel name, and the action names of the audio notification.
 */
public class AppConfig {

    /**
     * Set once NetworkUtils has put the channel list in channelConfigs.
     */
    public static boolean configLoaded = false;

    /**
     * True when channelConfigs is filled by the app itself, so the players don't load the channel
     * list.
     */
    public static boolean useLocalConfig = false;

    /**
     * True keeps the live player from being set up again after the channel list reloads.
     */
    public static boolean skipPlayerInit = false;

    /**
     * "action_name" values of the "LiveTV_Audio" broadcasts sent by the audio notification.
     */
    public static final String audioPlayOrPause = "audio_play_or_pause";
    public static final String audioDismiss = "audio_dismiss";

    /**
     * Never cleared here: each load only puts entries, keyed by channel name, so a channel from an
     * earlier load stays.
     */
    public static final Map<String, PlayerConfig> channelConfigs = new HashMap<>();
}
