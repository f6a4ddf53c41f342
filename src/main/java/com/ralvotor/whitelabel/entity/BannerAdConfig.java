/*
 * Reads a banner ad setup from a JSON object: the ad unit from `adunit`, a display count from
 * `count`, and width and height from a `size` string written as "width,height". For example,
 * "320,50" gives width "320" and height "50". "320" alone has no second element, so height falls
 * back to "100". When `size` is empty, width and height stay null.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BannerAdConfig {
    private String bannerAdUnitID;
    private String width;
    private String height;

    public int bannerAdsAndroidCount;

    public BannerAdConfig(JSONObject object){
        setBannerAdUnitID(object.optString("adunit"));
        try {
            // `optInt` returns 0 when `count` is missing or not numeric, so a missing key yields
            // 0.
            bannerAdsAndroidCount = object.optInt("count");
        }catch (Exception e){
            bannerAdsAndroidCount = 4;
            e.printStackTrace();
        }
        String size = object.optString("size");
        if (Helper.isNotEmpty(size)){
            // The parts are not trimmed, so "320, 50" stores height " 50" with a leading space.
            List<String> pox = Arrays.asList(size.split(","));
            try {
                setHeight(pox.get(1));
            }catch (Exception e){
                setHeight("100");
            }
            try {
                setWidth(pox.get(0));
            }catch (Exception e){
                setWidth("320");
            }

        }

    }

    public String getBannerAdUnitID() {
        return bannerAdUnitID;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public void setBannerAdUnitID(String bannerAdUnitID) {
        this.bannerAdUnitID = bannerAdUnitID;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
