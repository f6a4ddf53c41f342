/*
 * Holds the auto-notification switch, sync time and score percentage, read once from one JSON
 * object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class AutoNotificationConfig {

    private boolean isEnable ;
    private String syncTime;
    private String scorePercentage;

    /**
     * Only code in this package can build it. The object must not be null, because the optString
     * calls after the try dereference it directly. Missing keys give empty strings.
     */
    AutoNotificationConfig(JSONObject object) {

        try {
            // Any exception from Helper.getBooleanFromJson leaves the feature disabled.
            setEnable(Helper.getBooleanFromJson(object, "s"));
        } catch (Exception e) {
            setEnable(false);
        }

        setSyncTime(object.optString("sync_time"));
        setScorePercentage(object.optString("s_p"));
    }

    /**
     * The value setters are private, so sync time and score percentage are fixed once the
     * constructor returns; only the enable flag can change later.
     */
    private void setScorePercentage(String scorePercentage) {
        this.scorePercentage = scorePercentage;
    }

    private void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getScorePercentage() {
        return scorePercentage;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
