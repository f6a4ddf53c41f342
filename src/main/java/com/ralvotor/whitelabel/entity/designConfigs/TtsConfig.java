/*
 * Reads text-to-speech settings, an enable flag from "s" and a language from "l", falling back to
 * false and an empty string whenever either read throws, which includes a missing key or a null
 * object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class TtsConfig {
   private boolean isEnable;
    private String language;

    public TtsConfig(JSONObject jsonObject){
        try {
            setEnable(Helper.getBooleanFromJson(jsonObject,"s"));
        } catch (Exception e) {
            setEnable(false);
        }
        try {
            setLanguage(jsonObject.getString("l"));
        } catch (Exception e) {
            setLanguage("");
        }
    }

    public String getLanguage() {
        return language;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
