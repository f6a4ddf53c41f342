/*
 * Reads the on/off switch, the ad unit id and the "width,height" size for alert ads from one JSON
 * object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Ad settings for alerts. Without an object, or when Helper.isNotEmpty rejects "size", height and width
 * stay null.
 */
public class AlertAdsConfig {


    private boolean isEnable;
    private String height, width;
    private String adUnit;

    public AlertAdsConfig(Context context, JSONObject object) {

        if (object != null) {

            try {
                // Enabled only when "s" is exactly 1, so a missing or different value gives false.
                isEnable = object.optInt("s") == 1;
            } catch (Exception ignored) {
            }

            try {
                // optString gives an empty string when "adunit" is absent.
                adUnit = object.optString("adunit");
            } catch (Exception ignored) {
            }

            String adsSize = object.optString("size");

            if (Helper.isNotEmpty(adsSize)) {
                // Width comes first and height second: "320,50" gives width "320" and height "50".
                // A single value such as "300" gives width "300" and the fallback height "100".
                // Both values stay strings and are not checked as numbers.
                List<String> items = Arrays.asList(adsSize.split(","));
                String height, width;

                try {
                    height = items.get(1);
                } catch (Exception e) {
                    height = "100";
                }

                try {
                    width = items.get(0);
                } catch (Exception e) {
                    width = "320";
                }

                setHeight(height);
                setWidth(width);
            }

        }

    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
