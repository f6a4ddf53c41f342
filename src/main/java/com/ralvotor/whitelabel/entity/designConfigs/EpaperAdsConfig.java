package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NativeAdConfig;

import org.json.JSONObject;

/**
 * Ads on the e-paper screens (settings.ads.epaper), read with the same keys as the feed ads.
 */
public class EpaperAdsConfig {
    public boolean status;
    public String banner, viewrAd;
    public boolean nativeAdsEnabled;
    public NativeAdConfig listingNativeAdConfig;
    private boolean bannerAdsEnabled;
    private BannerAdConfig bannerAdConfig;
    private ProgrammaticAdsConfig programmaticAdsConfig;

    /**
     * jsonObject must not be null.
     */
    public EpaperAdsConfig(JSONObject jsonObject) {
        // Only the value 1 turns the e-paper ads on; missing ad unit ids give "".
        status = jsonObject.optInt("s") == 1;
        banner = jsonObject.optString("b");
        // The viewer's banner; callers fall back to "b" when it is empty.
        viewrAd = jsonObject.optString("v");

        // Without "nativeAdsConfig", or when its "s" is not 1, listingNativeAdConfig stays null
        // and nativeAdsEnabled stays false.
        JSONObject nativeAdConfig = jsonObject.optJSONObject("nativeAdsConfig");
        if (nativeAdConfig != null) {
            nativeAdsEnabled = nativeAdConfig.optInt("s") == 1;
            if (nativeAdsEnabled) {
                // Gets null when "listing" is missing inside "nativeAdsConfig".
                listingNativeAdConfig = new NativeAdConfig(nativeAdConfig.optJSONObject("listing"));
            }
        }

        JSONObject listing = jsonObject.optJSONObject("listing");
        // Without "listing", banner ads are off and getBannerAdConfig returns null.
        if (listing != null) {
            bannerAdsEnabled = listing.optInt("s") == 1;
            bannerAdConfig = new BannerAdConfig(listing);
        }
        // Reads "pa"; its ad slots stay null when "pa" is missing.
        programmaticAdsConfig = new ProgrammaticAdsConfig(jsonObject);
    }

    public boolean isBannerAdsEnabled() {
        return bannerAdsEnabled;
    }

    public BannerAdConfig getBannerAdConfig() {
        return bannerAdConfig;
    }

    public ProgrammaticAdsConfig getProgrammaticAdsConfig() {
        return programmaticAdsConfig;
    }
}
