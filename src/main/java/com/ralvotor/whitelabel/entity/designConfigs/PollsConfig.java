/*
 * Reads poll settings from the JSON object given to the constructor: an enabled flag, a
 * category-poll flag, a title and an optional list of gradient colors. Each flag defaults to false
 * and the title defaults to "Polls" when its key cannot be read.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.text.TextUtils;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PollsConfig {

    private boolean isEnable;
    private boolean isCategoryPollEnable;
    private String title;
    public List<String> colorListGradient;
    public PollsConfig(JSONObject jsonObject) {
        try {
            setEnable(Helper.getBooleanFromJson(jsonObject, "s"));
        } catch (Exception ex) {
            setEnable(false);
        }
        try {
            setCategoryPollEnable(Helper.getBooleanFromJson(jsonObject, "isCategoryPolls"));
        } catch (Exception ex) {
            setCategoryPollEnable(false);
        }
        try {
            setTitle(jsonObject.getString("t"));
        } catch (Exception e) {
            setTitle("Polls");
        }

        try{
            // optString yields "" when "grad" is absent, so colorListGradient then stays null.
            String colorString=jsonObject.optString("grad");
            if(colorString!=null && !TextUtils.isEmpty(colorString)){
                // The regex also drops spaces around commas, e.g. "#ff0000 , #00ff00" becomes
                // ["#ff0000", "#00ff00"]. Arrays.asList returns a fixed-size list, so adding to it
                // throws.
                colorListGradient= Arrays.asList(colorString.split("\\s*,\\s*"));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    public boolean isCategoryPollEnable() {
        return isCategoryPollEnable;
    }

    public void setCategoryPollEnable(boolean categoryPollEnable) {
        isCategoryPollEnable = categoryPollEnable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
