package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import org.json.JSONObject;

/**
 * settings.isTwinApp: whether this app carries both the news feeds and the e-paper.
 */
public class TwinAppConfig {

    private boolean isTwinApp;

    public TwinAppConfig(Context context, JSONObject jsonObject, JSONObject previewDataJson) {
        // Only the value 1 of "s" marks a twin app. jsonObject must not be null.
        isTwinApp = jsonObject.optInt("s") == 1;
    }

    public boolean isTwinApp() {
        return isTwinApp;
    }
}
