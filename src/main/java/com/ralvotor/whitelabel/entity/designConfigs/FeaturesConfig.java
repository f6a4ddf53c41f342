/*
 * Builds the app's feature switches and per-feature sub-configurations from one JSON object, all
 * inside the constructor. Most boolean flags start false and are then read from their own keys.
 * When reading one throws, most of them fall back to false, so a malformed entry disables that
 * feature without aborting the rest of the parse. Nested sections are handed to their own config
 * classes, and a failure usually leaves that field null, so callers must null-check them. Two
 * package-name checks on the supplied Context override JSON values after those values are read.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.ReportSpamConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class FeaturesConfig {
    /**
     * Branding is the only switch whose default and parse-failure fallback are true rather than
     * false.
     */
    public boolean RWBrandingEnabled;
    public TtsConfig ttsConfig;
    public boolean isRecentStoriesEnabled;
    public boolean isNotificationsHubEnabled;
    public boolean isReadStoryFeatureEnabled;
    public PopularNewsConfig popularNewsConfig;
    public AutoNotificationConfig autoNotificationConfig;
    public PollsConfig pollsConfig;
    public PersonalisationConfig personalisationConfig;
    public UserRatingConfig userRatingConfig;
    public boolean isBreakingNewsEnabled;
    public boolean hideStoryTitleFromShareText;
    public boolean isCustomSharedEnabled;
    public boolean isWidgetEnabled;
    public boolean isSearchEnabled;
    public boolean isAuthorsEnabled;
    public boolean isWeatherEnabled;
    public boolean isVoiceSearch;
    public boolean isMultiGallery;
    public boolean isPinPost;
    public boolean isChromeCast;
    public FabricationConfig fabricationConfig;
    public boolean isGroupNotificationEnabled;
    public boolean isImageNotificationEnabled;
    public boolean isHoroscopeEnabled;
    public boolean isForceAppUpdate;
    public MultipleSitesConfig multipleSitesConfig;
    public TaboolaConfig taboolaConfig;
    public String weatherUrl;
    public String widgetCategoryId;
    public CommentConfig commentConfig;
    public FeedbackConfig feedbackConfig;
    public boolean isVidgyorLiveTv;
    public boolean isContextMenu;
    public boolean isNativeShare;
    public UserLoginConfig userLoginConfig;
    private ReportSpamConfig reportSpamConfig;
    private boolean isCarouselCardsInSearchScreen;
    private boolean isNewsSource;
    /**
     * If true, the settings icon is loaded from a local resource.
     */
    private boolean settingsIconFromRes;
    private GoodNewsConfig goodNewsConfig;

    public FabricationConfig getFabricationConfig() {
        return fabricationConfig;
    }

    public GoodNewsConfig getGoodNewsConfig() {
        return goodNewsConfig;
    }

    public ReportSpamConfig getReportSpamConfig() {
        return reportSpamConfig;
    }

    public boolean isCarouselCardsInSearchScreen() {
        return isCarouselCardsInSearchScreen;
    }

    public boolean isNewsSource() {
        return isNewsSource;
    }

    public boolean isSettingsIconFromRes() {
        return settingsIconFromRes;
    }


    /**
     * With a null jsonObject only the defaults below apply, and context is never touched. Fields
     * not listed there keep Java defaults (false or null), and reportSpamConfig stays null.
     * context is dereferenced only inside the non-null branch, for the package-name checks.
     */
    public FeaturesConfig(Context context, JSONObject jsonObject) {
        isNotificationsHubEnabled = false;
        isRecentStoriesEnabled = false;
        isWeatherEnabled = false;
        RWBrandingEnabled = true;
        isReadStoryFeatureEnabled = false;
        isBreakingNewsEnabled = false;
        hideStoryTitleFromShareText = false;
        isCustomSharedEnabled = false;
        isWidgetEnabled = false;
        isSearchEnabled = false;
        isAuthorsEnabled = false;
        isVoiceSearch = false;
        isMultiGallery = false;
        isPinPost = false;
        isChromeCast = false;

        if (jsonObject != null) {
            // optInt yields 0 for a missing or non-numeric key, so only the value 1 turns this on;
            // 0, 2 or absence all give false.
            setSettingsIconFromRes(jsonObject.optInt("is_settings_icon_from_res") == 1);
            JSONObject searchConfig = jsonObject.optJSONObject("search");
            // Without a search object, both search flags stay false.
            if (searchConfig != null) {
                this.isSearchEnabled = searchConfig.optInt("s") == 1;
                this.isCarouselCardsInSearchScreen = searchConfig.optInt("is_carousel_card") == 1;
            }

            try {
                // Each guarded read like this falls back to false when Helper.getBooleanFromJson
                // throws, so one bad key never stops the remaining keys from being parsed.
                isAuthorsEnabled = Helper.getBooleanFromJson(jsonObject, "author_listing");
            } catch (Exception e) {
                isAuthorsEnabled = false;
            }
            try {
                isBreakingNewsEnabled = Helper.getBooleanFromJson(jsonObject, "breaking_news");
            } catch (Exception e) {
                isBreakingNewsEnabled = false;
            }

            this.isNewsSource = jsonObject.optInt("is_news_source") == 1;

            try {
                isReadStoryFeatureEnabled = Helper.getBooleanFromJson(jsonObject, "is_read");
            } catch (Exception e) {
                isReadStoryFeatureEnabled = false;
            }
            try {
                isVoiceSearch = Helper.getBooleanFromJson(jsonObject, "voice_search");
            } catch (Exception e) {
                isVoiceSearch = false;
            }

            try {
                isMultiGallery = Helper.getBooleanFromJson(jsonObject, "multi_gallery");
            } catch (Exception e) {
                isMultiGallery = false;
            }

            try {
                isPinPost = Helper.getBooleanFromJson(jsonObject, "pin_post_ui");
            } catch (Exception e) {
                isPinPost = false;
            }
            try {
                isChromeCast = Helper.getBooleanFromJson(jsonObject, "isChromecast");
            } catch (Exception e) {
                isChromeCast = false;
            }

            try {
                isRecentStoriesEnabled = Helper.getBooleanFromJson(jsonObject, "recently_read");
            } catch (Exception e) {
                isRecentStoriesEnabled = false;
            }

            try {
                isNotificationsHubEnabled = Helper.getBooleanFromJson(jsonObject, "noti_hub");
            } catch (Exception e) {
                isNotificationsHubEnabled = false;
            }

            try {
                isGroupNotificationEnabled = Helper.getBooleanFromJson(jsonObject, "group_noti");
            } catch (Exception e) {
                isGroupNotificationEnabled = false;
            }
            try {
                isImageNotificationEnabled = Helper.getBooleanFromJson(jsonObject, "image_noti");
            } catch (Exception e) {
                isImageNotificationEnabled = false;
            }

            try {
                isHoroscopeEnabled = Helper.getBooleanFromJson(jsonObject, "horoscope");
            } catch (Exception e) {
                isHoroscopeEnabled = false;
            }

            try {
                isForceAppUpdate = Helper.getBooleanFromJson(jsonObject, "force_update");
            } catch (Exception e) {
                isForceAppUpdate = false;
            }

            try {
                // getJSONObject throws when comments is absent or not an object, which leaves
                // commentConfig null. Sections read with optJSONObject below pass null into their
                // constructors instead, and whether that throws is up to each constructor.
                commentConfig = new CommentConfig(jsonObject.getJSONObject("comments"));
            } catch (Exception e) {
            }

            try {
                multipleSitesConfig = new MultipleSitesConfig(jsonObject.optJSONObject("multiplesites"));
            } catch (Exception e) {
            }

            try {
                taboolaConfig = new TaboolaConfig(jsonObject.getJSONObject("taboola"));
            } catch (Exception e) {
            }

            try {
                // A missing weather object throws before either assignment, keeping the false
                // default. If s parses but weatherUrl is missing, the flag keeps its parsed value
                // and weatherUrl stays null, because this catch resets nothing.
                isWeatherEnabled = Helper.getBooleanFromJson(jsonObject.getJSONObject("weather"), "s");
                weatherUrl = jsonObject.getJSONObject("weather").getString("weatherUrl");
            } catch (Exception e) {
            }

            try {
                // Unlike weather, this catch resets the flag, so a widget object with s enabled
                // but no categoryId ends up disabled.
                isWidgetEnabled = Helper.getBooleanFromJson(jsonObject.getJSONObject("widget"), "s");
                widgetCategoryId = jsonObject.getJSONObject("widget").getString("categoryId");
            } catch (Exception e) {
                isWidgetEnabled = false;
            }

            // For this one package the share text omits the story title, whatever the JSON says.
            if (context.getPackageName().equalsIgnoreCase("com.example.alpha.app")) {
                hideStoryTitleFromShareText = true;
            }

            try {
                RWBrandingEnabled = Helper.getBooleanFromJson(jsonObject, "rw_enabled");
            } catch (Exception e) {
                RWBrandingEnabled = true;
            }
            try {
                isVidgyorLiveTv = Helper.getBooleanFromJson(jsonObject, "is_vidgyor");
            } catch (Exception e) {
                isVidgyorLiveTv = false;
            }
            // This check runs after rw_enabled is parsed, so for this package branding is off even
            // when the JSON enables it. Moving it above the parse would let the JSON value win.
            if (context.getPackageName().equalsIgnoreCase("com.example.beta.app")) {
                RWBrandingEnabled = false;
            }

            try {
                // optBoolean does not throw: a missing or non-boolean value gives false, and the
                // string true is accepted.
                isContextMenu = jsonObject.optBoolean("is_context_menu");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.isNativeShare = jsonObject.optInt("is_native_share") == 1;
            } catch (Exception e) {
                this.isNativeShare = false;
            }

            try {
                userLoginConfig = new UserLoginConfig(jsonObject.optJSONObject("userlogin"));
            } catch (Exception e) {
            }

            try {
                ttsConfig = new TtsConfig(jsonObject.optJSONObject("tts"));
            } catch (Exception e) {
            }

            try {
                popularNewsConfig = new PopularNewsConfig(jsonObject.optJSONObject("pnews"));
            } catch (Exception e) {
            }

            try {
                autoNotificationConfig = new AutoNotificationConfig(jsonObject.optJSONObject("auto_notification"));
            } catch (Exception e) {
            }

            try {
                pollsConfig = new PollsConfig(jsonObject.optJSONObject("poll"));
            } catch (Exception e) {
            }

            try {
                personalisationConfig = new PersonalisationConfig(jsonObject.optJSONObject("personalisation"));
            } catch (Exception e) {
            }

            try {
                goodNewsConfig = new GoodNewsConfig(jsonObject.optJSONObject("good_news"));
            } catch (Exception e) {
            }

            // This call has no try block. A missing fabricate key passes null in, and any
            // exception the FabricationConfig constructor raises propagates out of this
            // constructor.
            fabricationConfig = new FabricationConfig(jsonObject.optJSONObject("fabricate"));
            try {
                userRatingConfig = new UserRatingConfig(jsonObject.optJSONObject("user_rating"));
            } catch (Exception e) {
                userRatingConfig = null;
            }

            try {
                feedbackConfig = new FeedbackConfig(jsonObject.optJSONObject("feedback"));
            } catch (Exception e) {
                e.printStackTrace();
                feedbackConfig = null;
            }
        }
        if (jsonObject != null) {
            // The report-spam config is created only when JSON is present; otherwise
            // getReportSpamConfig returns null.
            setReportSpamConfig(new ReportSpamConfig(jsonObject.optJSONObject("is_report_spam")));
        }
    }

    public void setReportSpamConfig(ReportSpamConfig reportSpamConfig) {
        this.reportSpamConfig = reportSpamConfig;
    }

    public void setSettingsIconFromRes(boolean settingsIconFromRes) {
        this.settingsIconFromRes = settingsIconFromRes;
    }
}
