package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One of the user's running e-paper subscriptions (from the shelf's active-subscriptions answer),
 * kept in preferences between fetches.
 */
public class ActiveSubscriptions implements Serializable {
    private String titleId;
    private boolean free;
    private String startDate;
    private String endDate;

    public ActiveSubscriptions(JSONObject json) {
        // optString gives "" for a missing key. The dates stay strings, exactly as sent.
        titleId = json.optString("title_id");
        // Only is_free == 1 counts as free; a missing or other value reads false.
        free = json.optInt("is_free") == 1;
        startDate = json.optString("start_date");
        endDate = json.optString("end_date");
    }

    public String getTitleId() {
        return titleId;
    }

    public boolean isFree() {
        return free;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
