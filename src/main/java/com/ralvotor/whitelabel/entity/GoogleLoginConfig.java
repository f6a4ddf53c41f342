package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Google sign-in on the SSO screen (sso.acnts.google). A null object leaves the label null and
 * the client id empty, which hides Google sign-in.
 */
public class GoogleLoginConfig {

    private String label;
    /**
     * Starts as "" so that a null object, like a missing "client_id", gives an empty id.
     */
    private String googleClientId = "";

    public GoogleLoginConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        // A missing key gives "" here, unlike the null left by a null object.
        label = jsonObject.optString("label");
        googleClientId = jsonObject.optString("client_id");
    }

    public String getLabel() {
        return label;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }
}
