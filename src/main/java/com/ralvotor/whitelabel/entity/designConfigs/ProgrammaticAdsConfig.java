/*
 * Builds four ad slot configs (top, bottom, recent issue and recent clips) from the "pa" object of
 * the preview data. When "pa" is absent, all four fields stay null. When "pa" exists but a slot's
 * object does not, that slot still gets an AdConfig built from null, so its strings stay null and
 * its flag stays false. AdConfig is a non-static inner class, so creating one needs an instance of
 * the outer class.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ProgrammaticAdsConfig {

    public AdConfig topAdConfig;

    public AdConfig recentIssueAdConfig;
    public AdConfig recentClipsAdConfig;

    public AdConfig bottomAdConfig;

    public ProgrammaticAdsConfig(JSONObject previewDataJson) {
        JSONObject object = previewDataJson.optJSONObject("pa");
        JSONObject topAdObject = null;
        JSONObject bottomAdObject = null;
        JSONObject recentIssueAdObject = null;
        JSONObject recentClipsAdObject = null;
        if (object != null) {
            topAdObject = object.optJSONObject("t");
            bottomAdObject = object.optJSONObject("b");
            recentIssueAdObject = object.optJSONObject("r_issue");
            recentClipsAdObject = object.optJSONObject("r_clips");

            topAdConfig = new AdConfig(topAdObject);
            recentIssueAdConfig = new AdConfig(recentIssueAdObject);
            recentClipsAdConfig = new AdConfig(recentClipsAdObject);
            bottomAdConfig = new AdConfig(bottomAdObject);
        }

    }


    /**
     * A single ad slot: its ad unit id, enabled flag and width and height, which are kept as
     * strings.
     */
    public class AdConfig {
        public AdConfig(JSONObject adObject) {
            if (adObject != null) {
                // optString makes the ad unit "" when "adunit" is absent.
                setAdUnitID(adObject.optString("adunit"));
                boolean isEnable = false;
                try {
                    isEnable = Helper.getBooleanFromJson(adObject, "s");
                } catch (Exception ex) {
                    isEnable = false;
                }
                setEnable(isEnable);
                String size = adObject.optString("size");
                // Example: "300,250" gives width "300" and height "250", while "728" gives width
                // "728" and the default height "100". Parts are not trimmed, so "300, 250" gives
                // the height " 250". With no size at all, width and height stay null.
                if (Helper.isNotEmpty(size)) {
                    // size is "width,height"
                    List<String> sizeList = Arrays.asList(size.split(","));
                    String height = "100";
                    try {
                        height = sizeList.get(1);
                    } catch (Exception ex) {
                    }

                    setHeight(height);
                    String width = "320";
                    try {
                        width = sizeList.get(0);
                    } catch (Exception ex) {
                    }

                    setWidth(width);
                }
            }
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        private String height;


        public String getAdUnitID() {
            return adUnitID;
        }

        public void setAdUnitID(String adUnitID) {
            this.adUnitID = adUnitID;
        }

        private String adUnitID;

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        private String width;

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        private boolean isEnable;


    }

}
