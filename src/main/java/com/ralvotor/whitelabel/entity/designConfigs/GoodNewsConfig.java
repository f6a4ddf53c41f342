/*
 * Holds the enable flag, title and icon URL of one section, read from a JSON object with the
 * fallbacks false, Good News and an empty string.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class GoodNewsConfig {
    private boolean isEnable;
    private String title;
    private String iconUrl;

    public GoodNewsConfig(JSONObject jsonObject) {
        try {
            setEnable(Helper.getBooleanFromJson(jsonObject, "s"));
        } catch (Exception e) {
            setEnable(false);
        }
        // optString on a null jsonObject throws here, so callers must pass an object.
        // FeaturesConfig catches that case, leaving its goodNewsConfig field null.
        setTitle(jsonObject.optString("t", "Good News"));
        setIconUrl(jsonObject.optString("i", ""));
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
