/*
 * Reads the live TV settings (the "s" enable flag, "url" and "type") from a JSON object, using
 * false or an empty string when a key is missing or cannot be read.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class LiveTvConfig {

    public String type;
    public String liveTvYoutubeUrl;
    public boolean isLiveTvEnabled;

    public LiveTvConfig(JSONObject data) {

        try {
            isLiveTvEnabled = Helper.getBooleanFromJson(data, "s");
        } catch (Exception e) {
            isLiveTvEnabled = false;
        }


        try {
            // getString throws when "url" is missing, so the catch falls back to an empty string.
            liveTvYoutubeUrl = data.getString("url");
        } catch (Exception e) {
            liveTvYoutubeUrl = "";
        }

        try {
            type = data.getString("type");
        } catch (Exception e) {
            type = "";
        }

    }
}
