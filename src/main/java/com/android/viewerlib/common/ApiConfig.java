package com.android.viewerlib.common;

import android.content.Context;

import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * The store's API address the reader talks to: the app's one API base.
 */
public class ApiConfig {

    /**
     * The context is not used; every caller gets getBaseUrl().
     */
    public static String getApiBaseUrl(Context context) {
        return getBaseUrl();
    }

    public static String getBaseUrl() {
        return AppConfiguration.API_BASE_STAGING;
    }
}
