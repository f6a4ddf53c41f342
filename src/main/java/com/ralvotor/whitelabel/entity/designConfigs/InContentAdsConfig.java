/*
 * Reads the in-content ad switch and ad unit id from one JSON object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * Ads placed inside a story's body (settings.ads.feed.incontent).
 */
public class InContentAdsConfig {

    public boolean status;
    public String adUnit;

    public InContentAdsConfig(JSONObject jsonObject) {
        // Only the value 1 turns these ads on.
        status = jsonObject.optInt("s") == 1;
        adUnit = jsonObject.optString("adunit");
    }
}
