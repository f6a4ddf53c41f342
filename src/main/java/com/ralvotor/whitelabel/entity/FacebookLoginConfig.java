/*
 * Keeps only the button label. A null object leaves it null, while a missing "label" key gives an
 * empty string.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Facebook sign-in on the SSO screen (sso.acnts.facebook).
 */
public class FacebookLoginConfig {

    private String label;

    public FacebookLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        label = jsonObject.optString("label");
    }

    public String getLabel() {
        return label;
    }
}
