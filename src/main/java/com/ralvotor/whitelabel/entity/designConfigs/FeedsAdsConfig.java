/*
 * Parses feed ad settings from one JSON object: ad identifiers as strings, an overall status flag,
 * and nested configs for programmatic, native, in-content, listing banner and fabricate ads.
 * Almost every read is guarded, so a missing or malformed key yields an empty string, false or a
 * null config instead of an exception. The overall status gates only the programmatic config, and
 * the native s flag gates the listing and brief native configs.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import app.logging.DebugLog;

import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class FeedsAdsConfig {
    public boolean status;
    public String banner, middle, interstitial, boxAd;
    public ProgrammaticAdsConfig programmaticAdsConfig;
    public String bannerForDetailPage;
    public boolean nativeAdsEnabled;
    public NativeAdConfig briefNativeAdConfig;
    public NativeAdConfig listingNativeAdConfig;
    public NativeAdConfig nativeAdConfig;
    public InContentAdsConfig inContentAdConfig;
    public boolean bannerAdsEnabled;
    public BannerAdConfig bannerAdConfig;
    public FabricateAdConfig fabricateAdConfig;

    public FeedsAdsConfig(Context context, JSONObject jsonObject) {
        try {
            status = Helper.getBooleanFromJson(jsonObject, "s");
        } catch (Exception e) {
            status = false;
        }
        try {
            banner = jsonObject.getString("b");
        } catch (Exception e) {
            banner = "";
        }
        // This optString call is unguarded, so jsonObject must be non-null: a null argument throws
        // here even though the reads above fall back.
        this.bannerForDetailPage = jsonObject.optString("detail_b", "");
        try {
            middle = jsonObject.getString("m");
        } catch (Exception e) {
            middle = "";
        }
        try {
            boxAd = jsonObject.getString("box");
        } catch (Exception e) {
            boxAd = "";
        }
        try {
            interstitial = jsonObject.getString("i");
        } catch (Exception e) {
            interstitial = "";
        }

        // When status is false, programmaticAdsConfig stays null, so callers must null-check it.
        if (status) {
            try {
                programmaticAdsConfig = new ProgrammaticAdsConfig(jsonObject);
            } catch (Exception e) {
                programmaticAdsConfig = null;
            }
        }

        try {
            JSONObject nativeAdConfig = jsonObject.optJSONObject("nativeAdsConfig");
            DebugLog.debug("nativeAdConfig" + nativeAdConfig);
            if (null != nativeAdConfig) {
                DebugLog.debug("nativeAdConfig" + nativeAdConfig);
                // Only an s of exactly 1 enables native ads; otherwise listingNativeAdConfig and
                // briefNativeAdConfig stay null.
                nativeAdsEnabled = nativeAdConfig.optInt("s") == 1;

                if (nativeAdsEnabled) {

                    try {
                        // listing is read with getJSONObject, so a missing key leaves
                        // listingNativeAdConfig null. brief uses optJSONObject instead and passes
                        // null into NativeAdConfig.
                        listingNativeAdConfig = new NativeAdConfig(nativeAdConfig.getJSONObject("listing"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        briefNativeAdConfig = new NativeAdConfig(nativeAdConfig.optJSONObject("brief"));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing incontent key throws here and leaves inContentAdConfig null.
            JSONObject incontent = jsonObject.getJSONObject("incontent");
            if (null != incontent) {

                try {
                    inContentAdConfig = new InContentAdsConfig(incontent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The same listing object supplies both this flag and BannerAdConfig, and the config
            // is built even when the flag is false.
            bannerAdsEnabled = Helper.getBooleanFromJson(jsonObject.optJSONObject("listing"), "s");
        } catch (Exception e) {
            bannerAdsEnabled = false;
        }
        try {
            bannerAdConfig = new BannerAdConfig(jsonObject.optJSONObject("listing"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fabricateAdConfig = new FabricateAdConfig(jsonObject.optJSONObject("fab_listing"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
