package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * One entry of a toolbar action's "subactions" array, read with the same keys as the action
 * itself. A null object leaves every field null.
 */
public class SubActionsToolbarModel {
    public String key;
    public String icon;
    public String action;
    public String webLink;

    public SubActionsToolbarModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys give "", so fields stay null only when the object itself is null.
            key = jsonObject.optString("k");
            icon = jsonObject.optString("icon");
            action = jsonObject.optString("action");
            webLink = jsonObject.optString("web_link");
        }
    }
}
