package com.ralvotor.whitelabel.entity;

import android.content.Context;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publisher's app config, one per process. It is the "data" object of the config API, parsed
 * into the app's own fields, the platform settings and the design; the raw JSON is cached in the
 * "AppConfig" preferences so the next start has it before the network answers.
 */
public class AppConfiguration {

    /*--Every API address is built on this one base; -Dpublisher.api.base points it at another host--*/
    public static String API_BASE_STAGING = System.getProperty("publisher.api.base", "https://api.publisher.example/");
    /**
     * POST requests use the same base.
     */
    public static String API_BASE_POSTREQ = API_BASE_STAGING;
    public static String BASE_API_URL_V2 = API_BASE_STAGING + "v2/";
    // Callers append websiteKey.
    public static String SOURCE_API = API_BASE_STAGING + "v3/newssource/list/token/";
    // Callers append postId + "/token/" + websiteKey, sometimes + "/object/full".
    public static String POST_BY_ID_URL = API_BASE_STAGING + "v3/post/detail/post_id/";
    // Callers append websiteKey + "/cid/{id}/page/{n}/record/{count}/object/{object}".
    public static String POST_BY_CATEGORY = API_BASE_STAGING + "v3/post/list/token/";
    // Callers append language + "/page/{n}/record/{count}/" + last notification time.
    public static String NOTIFICATION_HUB_URL = API_BASE_STAGING + "v3/notification/list/lang/";
    // Callers append language + "/" + last breaking news time.
    public static String BREAKING_NEWS_URL = API_BASE_STAGING + "v3/notification/breaking/lang/";
    // Callers append websiteKey + "/page/{n}/record/{count}".
    public static String FABRICATED_API_URL = API_BASE_STAGING + "v3/fabricated/list/token/";
    // Callers append websiteKey + "/record/{count}".
    public static String POPULAR_NEWS_URL = API_BASE_STAGING + "v3/post/popular/token/";
    // Callers append websiteKey.
    public static String GOOD_NEWS_URL = API_BASE_STAGING + "v3/goodnews/list/token/";
    // Callers append websiteKey.
    public static String HOROSCOPE_URL = API_BASE_STAGING + "v3/horoscope/list/token/";
    // Callers append websiteKey + "/pid/" + pollId.
    public static String GET_POLL_DETAIL_URL = API_BASE_STAGING + "v3/poll/detail/token/";
    // Callers append websiteKey.
    public static String ACTIVE_POLL_URL = API_BASE_STAGING + "v3/poll/active/token/";
    // Callers append websiteKey + "/cid/" + categoryId.
    public static String ACTIVE_CATEGORY_POLL_URL = API_BASE_STAGING + "v3/poll/activecategory/token/";
    // Callers append websiteKey + "/q/{word}/page/{n}/record/{count}".
    public static String SEARCH_URL = API_BASE_STAGING + "v3/post/search/token/";
    // Callers append titleId + "/page/{n}", then "/record/{count}" or "/yyyy/{year}" and "/mm/{month}".
    public static String ALL_ISSUE_URL = API_BASE_STAGING + "v1/content/titlevolumes/title_id/";
    // Callers append titleId, then "/page/{n}/record/{count}" or "/clip_id/{last clip}".
    public static String SINGLE_TITLE_CLIPS_URL = API_BASE_STAGING + "v1/content/titleclips/title_id/";
    // Callers append a title id or topic name.
    public static String SAVE_TITLE_FOR_SUBSCRIBE_API = API_BASE_STAGING + "v3/notification/subscribetitle/title/";

    // Callers append websiteKey → data.groups[{name, titles[]}]: the e-paper home's titles, each with its latest issue.
    public static String EPAPER_TITLES_URL = API_BASE_STAGING + "v1/content/titlegroups/token/";
    // Callers append "session_key/{key}/vol_id/{volumeId}" → data.result: the issue is on the user's shelf.
    public static String userShelfApi = API_BASE_STAGING + "v1/user/shelf/isissueexists/";
    // Form POST {session_key, vol_id, title_id, subscription_id} → data.result.
    public static String addCartUrl = API_BASE_STAGING + "v1/user/cart/add";

    public static final String NO_NETWORK_TOAST = NameConstant.NONETWORK_TAG;

    /*--Test builds (package "com.ralvotor") choose the publisher whose config they load--*/
    public static String appTestPackageName = "";
    public static String versionName = "";

    /**
     * The splash stays up for R.integer.splash_time before the home screen opens.
     */
    public static boolean showSplashFor2Sec = true;

    /**
     * status means what refreshConfig reports: true also when the network failed.
     */
    public interface RefreshConfigResponse {
        void onRefreshConfig(boolean status);
    }

    /**
     * Lazily created; both getInstance methods are synchronized.
     */
    private static AppConfiguration instance;

    /**
     * The application context. It stays null until getInstance(Context) first runs, and until then
     * isPushNotificationEnabled and isNetworkAvailable return false.
     */
    private Context context;
    /**
     * The last parsed "data" object; fontWork reads its "fonts".
     */
    private JSONObject configJson;

    /**
     * Null until a config has been parsed: the splash then fetches one before going on.
     */
    public String appName;
    /**
     * These fields come from optString, so a missing key gives "".
     */
    public String websiteKey;
    public String websiteId;
    public String appUrl;
    public String appWideLogo;
    public String appDescription;
    public String privacyPolicy;
    public String termsCondition;
    public String feedbackEmail;
    public String fb_page_url;
    public String twitter_url;
    public String website_url;
    public boolean feedsEnabled;
    public boolean ePaperEnabled;
    public PlatformConfig platFormConfig;
    // Callers append the session key → data.display_name, data.image.
    public String userProfileApi = API_BASE_STAGING + "v1/user/profile/session_key/";
    public Design design;
    private LiveTvConfig liveTvConfig;

    /**
     * The error of the last refresh the server refused; 1204 means the app must be updated.
     */
    public int errorCode;
    /**
     * Errors are not cleared by a later success; they keep the last refusal's values.
     */
    public String errorMessage;

    public static synchronized AppConfiguration getInstance() {
        if (instance == null) {
            instance = new AppConfiguration();
        }
        return instance;
    }

    /**
     * Also loads the cached config when none has been parsed yet, so on the very first start
     * appName stays null.
     */
    public static synchronized AppConfiguration getInstance(Context context) {
        AppConfiguration configuration = getInstance();
        // The context is set before the cache is parsed, because PlatformConfig and Design get it.
        if (configuration.context == null) {
            configuration.context = context.getApplicationContext();
        }
        // Only while nothing is parsed, so a later call never parses the cache over a refreshed
        // config.
        if (configuration.appName == null) {
            String cachedConfig = Helper.getStringPreference(context, NameConstant.APP_CACHE_CONFIG_TABLE_NAME, NameConstant.APP_CACHE_CONFIG_DATA);
            if (Helper.isNotEmpty(cachedConfig)) {
                configuration.setAppConfigurationData(cachedConfig);
                // Must follow the parse, because fontWork reads configJson.
                fontWork();
            }
        }
        return configuration;
    }

    /**
     * Parses the config's "data" object. The platform settings are built before the design, since
     * the design's home sections read them; appName is set last, once the whole config is in.
     */
    public void setAppConfigurationData(String json) {
        try {
            // new JSONObject and getString("app_name") run before any field is assigned. Invalid
            // JSON or a missing app_name throws first and leaves the previous config whole.
            JSONObject data = new JSONObject(json);
            String name = data.getString("app_name");
            configJson = data;
            websiteKey = data.optString("website_key");
            websiteId = data.optString("website_id");
            appUrl = data.optString("app_url");
            appWideLogo = data.optString("app_logo");
            appDescription = data.optString("about");
            privacyPolicy = data.optString("privacy_policy");
            termsCondition = data.optString("terms");
            feedbackEmail = data.optString("feedback_email");
            fb_page_url = data.optString("fb_page_url");
            twitter_url = data.optString("twitter_url");
            website_url = data.optString("website_url");
            // Only 1 enables feeds or the e-paper; a missing key reads 0.
            feedsEnabled = data.optInt("feeds") == 1;
            ePaperEnabled = data.optInt("epaper") == 1;
            liveTvConfig = new LiveTvConfig(data.optJSONObject("livetv"));
            platFormConfig = new PlatformConfig(context, data);
            design = new Design(context, data);
            // Set last: a non-null appName is what tells getInstance(Context) and the splash that
            // a full config is in.
            appName = name;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Push notifications are on unless the user turned them off in the notification settings
     * (NotificationControlActivity's push switch, on by default).
     */
    public boolean isPushNotificationEnabled() {
        // True when the preference was never written; false before any context is known.
        return context != null && Helper.getBooleanPreference(context, "notification_enable_database",
                NameConstant.IS_PUSH_NOTIFICATION_ENABLED_KEY, true);
    }

    /**
     * Whether the device is online now.
     */
    public boolean isNetworkAvailable() {
        return context != null && Helper.isNetworkAvailable(context);
    }

    public LiveTvConfig getLiveTvConfig() {
        return liveTvConfig;
    }

    /**
     * Sets the font file names (NameConstant) that the config's "fonts" object names; the others
     * keep theirs. Called whenever a new config is in force.
     */
    public static void fontWork() {
        // Does nothing before a config is parsed, or when the config has no "fonts" object.
        JSONObject fonts = instance == null || instance.configJson == null ? null : instance.configJson.optJSONObject("fonts");
        if (fonts == null) return;
        // The current name is the fallback, so a missing key keeps it. For example,
        // {"title":"a.ttf"} changes only tittleFontFileName.
        NameConstant.tittleFontFileName = fonts.optString("title", NameConstant.tittleFontFileName);
        NameConstant.menuFontFileName = fonts.optString("menu", NameConstant.menuFontFileName);
        NameConstant.descFontFileName = fonts.optString("desc", NameConstant.descFontFileName);
        NameConstant.byLineFontFileName = fonts.optString("byline", NameConstant.byLineFontFileName);
        NameConstant.dateFontFileName = fonts.optString("date", NameConstant.dateFontFileName);
        NameConstant.headerFontFileName = fonts.optString("header", NameConstant.headerFontFileName);
        NameConstant.storyTitleFontFileName = fonts.optString("story_title", NameConstant.storyTitleFontFileName);
    }

    /**
     * Fetches the config again. A new config is parsed, cached and reported true; a refusal sets
     * errorCode and errorMessage and reports false; without an answer the cached config stays in
     * force and true is reported.
     */
    public void refreshConfig(final RefreshConfigResponse refreshConfigResponse) {
        NetworkManager.getInstance(context).requestJson(Helper.getAppConfigUrl(context), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws when "status" is missing. The catch below then
                            // reports false.
                            if (response.getBoolean("status")) {
                                JSONObject data = response.getJSONObject("data");
                                // Parsed first, then cached raw for the next start's
                                // getInstance(Context), then fonts applied from the new
                                // configJson.
                                setAppConfigurationData(data.toString());
                                Helper.saveStringPreference(context, NameConstant.APP_CACHE_CONFIG_TABLE_NAME, NameConstant.APP_CACHE_CONFIG_DATA, data.toString());
                                fontWork();
                                refreshConfigResponse.onRefreshConfig(true);
                            } else {
                                // Without an "error" object, errorCode and errorMessage keep their
                                // previous values.
                                JSONObject error = response.optJSONObject("error");
                                if (error != null) {
                                    errorCode = error.optInt("code");
                                    errorMessage = error.optString("message");
                                }
                                refreshConfigResponse.onRefreshConfig(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            refreshConfigResponse.onRefreshConfig(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The app goes on with the cached config. On a first start there is none
                        // and appName stays null.
                        refreshConfigResponse.onRefreshConfig(true);
                    }
                }, false);
    }
}
