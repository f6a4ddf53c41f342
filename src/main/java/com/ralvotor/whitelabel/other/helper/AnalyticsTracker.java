package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import app.logging.DebugLog;

/**
 * App-wide analytics. No analytics service is part of this build, so events go to the debug log.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private static final String TAG = "AnalyticsTracker";

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackScreen(String screenName, Context context) {
        DebugLog.debug(TAG, "screen: " + screenName);
    }

    public void trackInstallReferrer(String referrer) {
        DebugLog.debug(TAG, "install referrer: " + referrer);
    }
}
