/*
 * Holds the IMA SDK ad settings read from JSON: the enable flag and the ad code.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import org.json.JSONObject;

public class ImaSdkAdsConfig {

    boolean isImaAdsEnable;
    String adCode;

    public ImaSdkAdsConfig(Context context, JSONObject data) {

        // optInt gives 0 for a missing or non-numeric "s", so ads are enabled only when it is 1;
        // optString gives "" when "code" is absent.
        setImaAdsEnable(data.optInt("s") == 1);
        setAdCode(data.optString("code"));

    }

    public String getAdCode() {
        return adCode;
    }

    public boolean isImaAdsEnable() {
        return isImaAdsEnable;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setImaAdsEnable(boolean imaAdsEnable) {
        isImaAdsEnable = imaAdsEnable;
    }
}
