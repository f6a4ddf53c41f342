package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * The "Report spam" share option. A null object leaves it disabled with no email address.
 */
public class ReportSpamConfig {

    private boolean status;
    private String email;
    private String title;

    public ReportSpamConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Only the value 1 shows the option.
            status = jsonObject.optInt("s") == 1;
            email = jsonObject.optString("email");
            // The title falls back to "Report Spam" only when "t" is missing. A missing email
            // gives "".
            title = jsonObject.optString("t", "Report Spam");
        }
    }

    public boolean isStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getTitle() {
        return title;
    }
}
