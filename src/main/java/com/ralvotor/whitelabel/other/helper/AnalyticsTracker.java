package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import app.logging.DebugLog;

/**
 * App-wide analytics. No analytics service is part of this build, so events go to the debug log.
 */
public class AnalyticsTracker {

    /**
     * One instance per process. The context given to getInstance is not kept.
     */
    private static AnalyticsTracker instance;
    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    /**
     * Synchronized so that first calls from two threads cannot create two instances.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackScreen(String screenName, Context context) {
        // The context is unused, because events only reach DebugLog.
        DebugLog.debug(TAG, "screen: " + screenName);
    }

    /**
     * A category page the user opened.
     */
    public void trackCategory(com.ralvotor.whitelabel.entity.Category category) {
        // category must not be null. Its id and Name are read directly.
        DebugLog.debug(TAG, "category: " + category.categoryId + " " + category.Name);
    }

    /**
     * An event with its action, value and label, e.g. ("section_track", section name, section
     * index, "") when a home section comes into view.
     */
    public void trackEvent(String event, String action, int value, String label) {
        // Fields are joined with spaces, so an empty label leaves a trailing space.
        DebugLog.debug(TAG, "event " + event + ": " + action + " " + value + " " + label);
    }

    public void trackInstallReferrer(String referrer) {
        DebugLog.debug(TAG, "install referrer: " + referrer);
    }

    /**
     * An ad slot's state: its kind (e.g. "banner"), the screen class, the slot (e.g. "listing") and
     * what happened (e.g. "ad_unit_id_empty").
     */
    public void logAdEvent(String adType, String screen, String slot, String status) {
        DebugLog.debug(TAG, "ad " + adType + " " + slot + " on " + screen + ": " + status);
    }

    /**
     * An ad asked for, with the size of its view.
     */
    public void logAdRequest(String adType, String screen, String slot, com.google.android.gms.ads.AdSize adSize) {
        // Concatenation uses adSize's toString. A null size prints "null".
        DebugLog.debug(TAG, "ad " + adType + " " + slot + " on " + screen + ": requested " + adSize);
    }

    /**
     * count ads arrived (1 for a banner).
     */
    public void logAdLoaded(String adType, String screen, String slot, int count) {
        DebugLog.debug(TAG, "ad " + adType + " " + slot + " on " + screen + ": loaded " + count);
    }

    /**
     * A request that came back without an ad: count ads shown (0) and the AdMob error name, e.g.
     * "ERROR_CODE_NO_FILL".
     */
    public void logAdFailed(String adType, String screen, String slot, int count, String error) {
        DebugLog.debug(TAG, "ad " + adType + " " + slot + " on " + screen + ": failed " + count + " " + error);
    }

    /**
     * An ad that could not be asked for, e.g. "adview null".
     */
    public void logAdError(String adType, String screen, String slot, String error) {
        DebugLog.debug(TAG, "ad " + adType + " " + slot + " on " + screen + ": error " + error);
    }

    /**
     * A user action and its outcome, e.g. ("clear_cache", 1) when the cache was cleared and 0 when
     * the user said no.
     */
    public void logEvent(String event, int value) {
        DebugLog.debug(TAG, "event " + event + ": " + value);
    }

    /**
     * A push that reached the device, before it is shown: its message, type, send time, post,
     * guid, notification id and delivery method ("auto" for automatic notifications).
     */
    public void logNotificationReceived(String message, String type, String sentOn, String postId, String guid, String notificationId, String deliveryMethod) {
        DebugLog.debug(TAG, "notification received " + type + " " + notificationId + " " + postId + " " + guid + " sent " + sentOn + " by " + deliveryMethod + ": " + message);
    }

    public void trackStoryShare(com.ralvotor.whitelabel.entity.NewsStory story) {
        // story must not be null. Only its post id is logged.
        DebugLog.debug(TAG, "story share: " + story.postId);
    }

    public void trackStoryReferral(String guid, String postId, String categoryName, String categoryId, String referrer) {
        DebugLog.debug(TAG, "story referral: " + postId + " " + guid + " " + categoryName + " " + categoryId + " from " + referrer);
    }

    public void trackTextToSpeech(com.ralvotor.whitelabel.entity.NewsStory story) {
        DebugLog.debug(TAG, "text to speech: " + story.postId);
    }

    /**
     * A story's media sent to a Cast device: its kind (e.g. "photo") and URL.
     */
    public void trackCast(com.ralvotor.whitelabel.entity.NewsStory story, String mediaType, String mediaUrl) {
        DebugLog.debug(TAG, "cast " + mediaType + " of " + story.postId + ": " + mediaUrl);
    }

    public void trackRateUsOpened(String source) {
        DebugLog.debug(TAG, "rate us opened from " + source);
    }

    /**
     * vote is "up" or "down".
     */
    public void trackRating(String vote, String source) {
        DebugLog.debug(TAG, "rating " + vote + " from " + source);
    }

    /**
     * The device facts a feedback mail carries.
     */
    public void trackEvent(String event) {
        DebugLog.debug(TAG, "event: " + event);
    }

    public void trackShare(String event) {
        DebugLog.debug(TAG, "share: " + event);
    }

    public void trackSubscribe(String event) {
        DebugLog.debug(TAG, "subscribe: " + event);
    }


    /**
     * Device facts, read fresh on each call. Only resolution and appVersion use the context.
     */
    public static class DeviceInfo {
        private final Context context;

        public DeviceInfo(Context context) {
            this.context = context;
        }

        public String model() {
            return android.os.Build.MODEL;
        }

        public String androidVersion() {
            return android.os.Build.VERSION.RELEASE;
        }

        public String resolution() {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width by height in pixels, e.g. "1080x2340" for a display 1080 pixels wide.
            return metrics.widthPixels + "x" + metrics.heightPixels;
        }

        public String manufacturer() {
            return android.os.Build.MANUFACTURER;
        }

        public String appVersion() {
            // Null when the version name cannot be read.
            return Helper.getAppVersionName(context);
        }
    }
}
