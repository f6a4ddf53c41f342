/*
 * Builds an ad configuration from a JSON object. The "s" field switches the ads on, and only when
 * they are on does it read the unit ID, the ad count and a comma-separated size. All parsing
 * happens once in the constructor; afterwards the getters and setters only read or overwrite the
 * stored values.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FabricateAdConfig {
    private boolean fabricateAdsEnabled;
    /**
     * These empty strings and the count of 5 remain when the JSON is null, ads are off, or the
     * matching key gives nothing.
     */
    private String fabricateAdUnitID = "";
    private String height = "";
    private String width = "";
    private int fabricateAdsCount = 5;


    public FabricateAdConfig(JSONObject jsonObject){
        if (jsonObject != null) {
            // optInt yields 0 for a missing or non-numeric "s", so only an explicit 1 turns ads
            // on.
            int status = jsonObject.optInt("s");
            if (status == 1) {
                try {
                    setFabricateAdsEnabled(true);
                } catch (Exception e) {
                    setFabricateAdsEnabled(false);
                }
            } else {
                setFabricateAdsEnabled(false);
            }
            if (getFabricateAdsEnabled()) {
                try {
                    setFabricateAdUnitID(jsonObject.optString("adunit"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A missing "count" keeps the default of 5.
                    setFabricateAdsCount(jsonObject.optInt("count", 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String adSize = jsonObject.optString("size");
                // With an empty size string, width and height keep their initial empty values
                // rather than the 320 and 100 fallbacks below.
                if (Helper.isNotEmpty(adSize)) {
                    // The size is read as "width,height", so "300,250" gives width 300 and height
                    // 250.
                    String[] adSizemap = adSize.split(",");
                    List<String> sizeList = Arrays.asList(adSizemap);
                    String height = "100";
                    try {
                        // A size with no comma, such as "728", has no second element, so height
                        // stays 100 while width becomes 728.
                        height = sizeList.get(1);
                    } catch (Exception e) {

                    }
                    setHeight(height);
                    String width = "320";
                    try {
                        width = sizeList.get(0);
                    } catch (Exception e) {

                    }
                    setWidth(width);
                }
            }
        }
    }

    public String getFabricateAdUnitID() {
        return fabricateAdUnitID;
    }

    public int getFabricateAdsCount() {
        return fabricateAdsCount;
    }

    public Boolean getFabricateAdsEnabled() {
        return fabricateAdsEnabled;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public void setFabricateAdUnitID(String fabricateAdUnitID) {
        this.fabricateAdUnitID = fabricateAdUnitID;
    }

    public void setFabricateAdsCount(int fabricateAdsCount) {
        this.fabricateAdsCount = fabricateAdsCount;
    }

    public void setFabricateAdsEnabled(Boolean fabricateAdsEnabled) {
        this.fabricateAdsEnabled = fabricateAdsEnabled;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }


}
