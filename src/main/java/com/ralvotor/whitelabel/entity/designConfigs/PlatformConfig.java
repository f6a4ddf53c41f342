/*
 * Reads the "settings" object of the preview data into fields for analytics keys, ad settings,
 * feature flags and service keys. The constructor reads each key on its own, mostly in try blocks
 * that assign a default on failure so one bad key does not stop the rest. Nested sections such as
 * ads, comscore, features, twin app, breaking news and tour are handed to their own config
 * classes, and most of them become null when their section is missing. The constructor also has a
 * side effect on the network cache: it compares the server's cache version timestamp with the one
 * saved in preferences, clears NetworkManager's cache when they differ, and saves the new value.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import app.logging.DebugLog;
import app.network.NetworkManager;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible of holding the config related to the different features available in the
 * publication apps.
 */
public class PlatformConfig {
    /**
     * Read from ads.i_swipe_count and ads.i_interval, each defaulting to 5.
     */
    public int iSwipeCount, iInterval;
    public boolean isHdEpaper = false, isBarcOpt = false;
    public String newRelickey, appVersionFromConfig, flurryKey, analyticsId, prefixStringToRemove, sufixStringToRemove;
    public String defaultPlayer = "";
    public String parseAppId;
    public String parseClientkey;
    public String notificationVendor;
    public String objectCategory;
    public String castRecieverAppId;
    public String RWAnalyticsId;
    public boolean sendTagsEvents, snackBarViewerEnabled, enableWebpPNG, enableWebpJPG , disableCardShare;
    public String onTabType;
    public boolean isOnTab;
    public String trendingCategoryId;
    public AlertAdsConfig alerdAdsConfig;
    public EpaperAdsConfig epaperAdsConfig;
    public FeedsAdsConfig feedsAdsConfig;
    public ComscoreConfig comscoreConfig;
    public FeaturesConfig featuresConfig;
    public BreakingNewsConfig breakingNewsConfig;
    public TwinAppConfig twinAppConfig;
    public TourConfig tourConfig;


    /**
     * These final fields are assigned exactly once, near the end of the constructor, from
     * optString or optInt reads with defaults.
     */
    private final String whiteLabelKeyForShelf;
    private final String googleClientId;

    public String getWhiteLabelKeyForShelf() {
        return whiteLabelKeyForShelf;
    }

    private final boolean shouldEnableClipInViewer;

    public boolean isLiveTvFromApi() {
        return isLiveTvFromApi;
    }

    private final boolean isLiveTvFromApi;

    public String getLiveTvApi() {
        return liveTvApi;
    }

    private final String liveTvApi;

    private ImaSdkAdsConfig imaSdkAdsConfig;

    private boolean shouldSubscribeTitle;

    private int epaperInterstitialIntervalInSeconds;

    private String youtubeKey;

    private String googlePlaceApiKey;


    public PlatformConfig(Context context, JSONObject previewDataJson) {
        JSONObject jsonObject = previewDataJson.optJSONObject("settings");

        try {
            newRelickey = jsonObject.getString("nr_k");
        } catch (Exception ex) {
            newRelickey = "";
        }
        try {
            analyticsId = jsonObject.getString("ga");
        } catch (Exception ex) {
            analyticsId = "";
        }
        try {
            trendingCategoryId = jsonObject.getString("trending_category");
        } catch (Exception ex) {
            trendingCategoryId = "";
        }
        try {
            appVersionFromConfig = jsonObject.getString("app_version");
        } catch (Exception ex) {
            // Without "app_version", the installed version name is used, and "1.0" only when that
            // lookup returns null.
            appVersionFromConfig = "1.0";
            String version = Helper.getAppVersionName(context);
            appVersionFromConfig = version == null ? appVersionFromConfig : version;
        }
        try {
            RWAnalyticsId = jsonObject.getString("rwanalyticsid");
        } catch (Exception ex) {
            RWAnalyticsId = "";
        }
        try {
            flurryKey = jsonObject.getString("flurry_key");
        } catch (Exception ex) {
            flurryKey = "YOUR_FLURRY_API_KEY";
        }
        try {
            iSwipeCount = jsonObject.getJSONObject("ads").getInt("i_swipe_count");
        } catch (Exception ex) {
            iSwipeCount = 5;
        }
        try {
            iInterval = jsonObject.getJSONObject("ads").getInt("i_interval");
        } catch (Exception ex) {
            iInterval = 5;
        }

        try {
            // Defaults to 90 both when the key is missing (through optInt) and when "ads" is
            // missing (the null dereference lands in the catch).
            epaperInterstitialIntervalInSeconds = jsonObject.optJSONObject("ads").optInt("e_i_interval", 90);
        } catch (Exception ex) {
            epaperInterstitialIntervalInSeconds = 90;
        }

        try {
            epaperAdsConfig = new EpaperAdsConfig(jsonObject.getJSONObject("ads").getJSONObject("epaper"));
        } catch (Exception ex) {
            epaperAdsConfig = null;
        }
        try {
            feedsAdsConfig = new FeedsAdsConfig(context, jsonObject.getJSONObject("ads").getJSONObject("feed"));
        } catch (Exception ex) {
            feedsAdsConfig = null;
        }
        try {
            alerdAdsConfig = new AlertAdsConfig(context, jsonObject.getJSONObject("ads").getJSONObject("alertAds"));
        } catch (Exception ex) {
            alerdAdsConfig = null;
        }
        // Only JSONException is caught here, so a missing "comscore" leaves the field at its
        // default null, while any other exception from ComscoreConfig propagates out of this
        // constructor.
        try {
            comscoreConfig = new ComscoreConfig(context, jsonObject.getJSONObject("comscore"));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        try {
            featuresConfig = new FeaturesConfig(context, jsonObject.getJSONObject("cms_features"));
        } catch (Exception ex) {
            featuresConfig = null;
        }
        try {
            imaSdkAdsConfig = new ImaSdkAdsConfig(context, jsonObject.optJSONObject("ads").optJSONObject("imaAds"));
        } catch (Exception e) {
            imaSdkAdsConfig = null;
        }

        try {
            // TwinAppConfig receives the whole preview data as well as its own "isTwinApp"
            // section.
            twinAppConfig = new TwinAppConfig(context, jsonObject.getJSONObject("isTwinApp"), previewDataJson);
        } catch (Exception ex) {
            twinAppConfig = null;
        }
        try {
            breakingNewsConfig = new BreakingNewsConfig(context, jsonObject.getJSONObject("pin"));
        } catch (Exception ex) {
            breakingNewsConfig = null;
        }
        try {
            prefixStringToRemove = jsonObject.getString("prefix");
        } catch (Exception ex) {
            prefixStringToRemove = "";
        }
        try {
            sufixStringToRemove = jsonObject.getString("suffix");
        } catch (Exception ex) {
            sufixStringToRemove = "";
        }
        try {
            snackBarViewerEnabled = jsonObject.getBoolean("e_snack");
        } catch (Exception ex) {
            snackBarViewerEnabled = false;
        }
        try {
            enableWebpPNG = jsonObject.getBoolean("e_png");
        } catch (Exception ex) {
            enableWebpPNG = false;
        }
        try {
            enableWebpJPG = jsonObject.getBoolean("e_jpg");
        } catch (Exception ex) {
            enableWebpJPG = false;
        }

        try {
            // A numeric flag: only 1 means true, and the default is 0.
            isBarcOpt = jsonObject.optInt("is_barc_opt", 0) == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        objectCategory = jsonObject.optString("category_obj", "lite");
        whiteLabelKeyForShelf = jsonObject.optString("wl_key", "");
        // As with the flags below, only the value 1 means true. "enable_clip" defaults to 1, so
        // clips stay on unless the key holds some other value.
        sendTagsEvents = jsonObject.optInt("ste", 0) == 1;
        isLiveTvFromApi = jsonObject.optInt("is_live_tv_from_api", 0) == 1;
        liveTvApi = jsonObject.optString("live_tv_api", "");
        shouldEnableClipInViewer = jsonObject.optInt("enable_clip", 1) == 1;
        shouldSubscribeTitle = jsonObject.optInt("sub_on_read", 0) == 1;
        googlePlaceApiKey = jsonObject.optString("gp_key", "");
        googleClientId = jsonObject.optString("g_client", "");
        disableCardShare = jsonObject.optBoolean("disableCardShare",false);

        try {
            castRecieverAppId = jsonObject.getString("smrid");
        } catch (Exception ex) {
            castRecieverAppId = "";
            ex.printStackTrace();
        }
        try {
            // If this block throws, onTabType stays null, and isOnTab stays false when the throw
            // comes from the boolean read.
            JSONObject ontabData = jsonObject.optJSONObject("ontab");
            isOnTab = Helper.getBooleanFromJson(ontabData, "s");
            onTabType = ontabData.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isHdEpaper = Helper.getBooleanFromJson(jsonObject, "isHdEpaper");
        } catch (Exception ex) {
            isHdEpaper = false;
        }

        try {
            // On failure the exception is only printed, and tourConfig stays null.
            tourConfig = new TourConfig(context, jsonObject.getJSONObject("tour_feature"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // optString already yields "" for a missing key, so the catch default matches the
            // normal result.
            defaultPlayer = jsonObject.optString("default_player");
        } catch (Exception ex) {
            ex.printStackTrace();
            defaultPlayer = "";
        }

        // Clear the network cache whenever the server's cache version timestamp changes.
        String api_cache_version_timestamp = jsonObject.optString("cache_version_timestamp");
        String api_cache_version_timestamp_last_saved = Helper.getStringPreference(context, NetworkManager.class.getName(), "cacheVersionTimestampLastSaved");

        // When there is no saved timestamp yet (first run), nothing is cleared and the server's
        // value is only saved. Example: saved "100" and server "105" gives a difference of 5, so
        // the cache is cleared and "105" is stored. Equal values leave the cache alone.
        if (Helper.isNotEmpty(api_cache_version_timestamp)) {
            if (Helper.isNotEmpty(api_cache_version_timestamp_last_saved)) {
                // Both values must parse as long, and a NumberFormatException is not caught here.
                long time = Long.parseLong(api_cache_version_timestamp);
                long last_time = Long.parseLong(api_cache_version_timestamp_last_saved);
                if (Math.abs(time - last_time) > 0) {
                    NetworkManager.getInstance(context).clearCache();
                    DebugLog.debug("CACHE", "CACHE_CLEANED");
                }
            }
            // Saved whenever the server sends a non-empty value, whether or not the cache was
            // cleared.
            Helper.saveStringPreference(context, NetworkManager.class.getName(), "cacheVersionTimestampLastSaved", api_cache_version_timestamp);
        }

        // optString makes the key "" when "u_tube_key" is absent.
        setYoutubeKey(jsonObject.optString("u_tube_key"));
    }

    public String getGooglePlaceApiKey() {
        return googlePlaceApiKey;
    }

    public void setGooglePlaceApiKey(String googlePlaceApiKey) {
        this.googlePlaceApiKey = googlePlaceApiKey;
    }

    public boolean shouldSubscribeTitle() {
        return shouldSubscribeTitle;
    }

    public boolean isShouldEnableClipInViewer() {
        return shouldEnableClipInViewer;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public ImaSdkAdsConfig getImaSdkAdsConfig() {
        return imaSdkAdsConfig;
    }

    public int getEpaperInterstitialIntervalInSeconds() {
        return epaperInterstitialIntervalInSeconds;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public void setYoutubeKey(String key) {
        this.youtubeKey = key;
    }

    public String getTrendingCategoryId() {
        return trendingCategoryId;
    }

    public void setTrendingCategoryId(String trendingCategoryId) {
        this.trendingCategoryId = trendingCategoryId;
    }
}
