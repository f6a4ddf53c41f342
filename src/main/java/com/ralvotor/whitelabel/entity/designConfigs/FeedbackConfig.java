package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * How feedback is sent: type "email" mails feedbackEmail, any other type opens the feedback form.
 * A null object leaves the type null, which callers also treat as email.
 */
public class FeedbackConfig {

    private String type;
    private String titleFromSettings;
    private String titleFromUserRating;

    public FeedbackConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The null default keeps a missing type null rather than "", so callers treat it as
            // email too.
            type = jsonObject.optString("type", null);
            // Form titles when opened from Settings and from the rating dialog; null when absent.
            titleFromSettings = jsonObject.optString("settings_title", null);
            titleFromUserRating = jsonObject.optString("rating_title", null);
        }
    }

    public String getType() {
        return type;
    }

    public String getTitleFromSettings() {
        return titleFromSettings;
    }

    public String getTitleFromUserRating() {
        return titleFromUserRating;
    }
}
