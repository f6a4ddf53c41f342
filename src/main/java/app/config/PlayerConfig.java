/*
 * Gson model of one channel's player settings, filled from snake_case JSON keys through
 * SerializedName. It holds on/off switches and ids for live TV, VOD and audio ads, preroll,
 * midroll and VMAP ad tags, midroll limits, user-facing messages, stream and polling URLs, and
 * feature flags such as picture-in-picture, settings and casting. Every field is a boxed or
 * reference type, so a key missing from the JSON leaves null. The two boolean helpers fold that
 * null into false, while the plain getters hand it to the caller unchanged.
 * setDisableMidrollAdtags is the only mutator, so that flag alone can differ from the parsed JSON.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayerConfig {

    /**
     * Boxed Integer that is null when the key is absent, so unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("videoplay_duration_for_interstital_in_secs")
    @Expose
    private Integer videoplayDurationForInterstitalInSecs;
    /**
     * Like every Boolean here, this is null rather than false when the key is missing, so callers
     * must test it before unboxing.
     */
    @SerializedName("livetv_top_banner_display")
    @Expose
    private Boolean livetvTopBannerDisplay;
    @SerializedName("livetv_bottom_banner_display")
    @Expose
    private Boolean livetvBottomBannerDisplay;
    @SerializedName("livetv_bottom_landscape_banner_display")
    @Expose
    private Boolean livetvBottomLandscapeBannerDisplay;
    /**
     * The *IdAdmob strings are returned exactly as they appear in the JSON, with no checks.
     */
    @SerializedName("livetv_top_banner_id_admob")
    @Expose
    private String livetvTopBannerIdAdmob;
    @SerializedName("livetv_bottom_banner_id_admob")
    @Expose
    private String livetvBottomBannerIdAdmob;
    @SerializedName("livetv_bottom_landscape_banner_id_admob")
    @Expose
    private String livetvBottomLandscapeBannerIdAdmob;
    @SerializedName("livetv_interstitial_back")
    @Expose
    private Boolean livetvInterstitialBack;
    @SerializedName("livetv_interstitial_preroll")
    @Expose
    private Boolean livetvInterstitialPreroll;
    @SerializedName("livetv_interstitial_id_admob")
    @Expose
    private String livetvInterstitialIdAdmob;
    @SerializedName("livetv_preroll_interstitial_id_admob")
    @Expose
    private String livetvPrerollInterstitialIdAdmob;
    @SerializedName("audio_interstitial_preroll")
    @Expose
    private Boolean audioInterstitialPreroll;
    @SerializedName("audio_preroll_interstitial_id_admob")
    @Expose
    private String audioPrerollInterstitialIdAdmob;
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("web_view_url")
    @Expose
    private String webViewUrl;
    @SerializedName("enable_web_view")
    @Expose
    private Boolean enableWebView;
    /**
     * Read from vod_preroll_adtag, a different key from the preroll_adtag field at the end of the
     * class.
     */
    @SerializedName("vod_preroll_adtag")
    @Expose
    private String vodPrerollAdtag;
    @SerializedName("vod_top_banner_display")
    @Expose
    private Boolean vodTopBannerDisplay;
    @SerializedName("vod_bottom_banner_display")
    @Expose
    private Boolean vodBottomBannerDisplay;
    @SerializedName("vod_bottom_landscape_banner_display")
    @Expose
    private Boolean vodBottomLandscapeBannerDisplay;
    @SerializedName("vod_top_banner_id_admob")
    @Expose
    private String vodTopBannerIdAdmob;
    @SerializedName("vod_bottom_banner_id_admob")
    @Expose
    private String vodBottomBannerIdAdmob;
    @SerializedName("vod_bottom_landscape_banner_id_admob")
    @Expose
    private String vodBottomLandscapeBannerIdAdmob;
    @SerializedName("vod_interstitial_back")
    @Expose
    private Boolean vodInterstitialBack;

    @SerializedName("vod_interstitial_preroll")
    @Expose
    private Boolean vodInterstitialPreroll;

    @SerializedName("vod_interstitial_id_admob")
    @Expose
    private String vodInterstitialIdAdmob;
    @SerializedName("channel_name")
    @Expose
    private String channelName;
    @SerializedName("vod_preroll_interstitial_id_admob")
    @Expose
    private String vodPrerollInterstitialIdAdmob;
    @SerializedName("chromecast_title")
    @Expose
    private String chromecastTitle;
    @SerializedName("enable_barc_integration")
    @Expose
    private Boolean enableBarcIntegration;
    @SerializedName("barc_content_id")
    @Expose
    private String barcContentId;
    @SerializedName("barc_channel_name")
    @Expose
    private String barcChannelName;
    @SerializedName("barc_language")
    @Expose
    private String barcLanguage;
    @SerializedName("barc_has_ad")
    @Expose
    private Boolean barcHasAd;
    @SerializedName("barc_content_type")
    @Expose
    private String barcContentType;
    @SerializedName("ga_analytics_id")
    @Expose
    private String gaAnalyticsId;
    /**
     * The initializer gives a non-null default, so a channel whose JSON omits livetv_url still
     * returns a String here.
     */
    @SerializedName("livetv_url")
    @Expose
    private String livetvUrl = "";
    @SerializedName("polling_url")
    @Expose
    private String pollingUrl;
    @SerializedName("blank_url")
    @Expose
    private String blankUrl;


    /**
     * Read back through getIsVmap and left null when the key is missing.
     */
    @SerializedName("is_vmap")
    @Expose
    private Boolean isVmap;
    @SerializedName("vmap_adtag")
    @Expose
    private String vmapAdtag;
    /**
     * Can be replaced after parsing through setDisableMidrollAdtags, so getDisableMidrollAdtags
     * may not match the server value.
     */
    @SerializedName("disable_midroll_adtags")
    @Expose
    private Boolean disableMidrollAdtags;

    /**
     * An upper count for midroll ads, kept exactly as sent; null when the key is absent.
     */
    @SerializedName("max_midroll_ads")
    @Expose
    private Integer maxMidrollAds;

    @SerializedName("player_error_message")
    @Expose
    private String playerErrorMessage;
    @SerializedName("network_error_message")
    @Expose
    private String networkErrorMessage;
    @SerializedName("midroll_loading_message")
    @Expose
    private String midrollLoadingMessage;
    @SerializedName("livetv_audio_url")
    @Expose
    private String livetvAudioUrl;
    @SerializedName("audio_on_player")
    @Expose
    private Boolean audioOnPlayer;
    @SerializedName("enable_cast_player")
    @Expose
    private Boolean enableCastPlayer;
    @SerializedName("enable_pip")
    @Expose
    private Boolean enablePip;
    @SerializedName("enable_settings")
    @Expose
    private Boolean enableSettings;
    /**
     * Read through isReinitDisabled, which maps a missing value to false.
     */
    @SerializedName("disable_reinit")
    @Expose
    private Boolean disableReinit;
    /**
     * Read through resumesAfterAllAds, which maps a missing value to false.
     */
    @SerializedName("resume_after_all_ads")
    @Expose
    private Boolean resumeAfterAllAds;

    /**
     * True when the live player is not to be set up again after the channel list reloads.
     */
    public boolean isReinitDisabled() {
        // Boolean.TRUE.equals returns false for both null and false, so only an explicit true
        // disables reinit.
        return Boolean.TRUE.equals(disableReinit);
    }

    /**
     * True when live content comes back only after the whole midroll pod, not after each ad.
     */
    public boolean resumesAfterAllAds() {
        // The null-safe comparison means an absent key behaves the same as false.
        return Boolean.TRUE.equals(resumeAfterAllAds);
    }


    public String getLivetvInterstitialIdAdmob() {
        return livetvInterstitialIdAdmob;
    }

    public Boolean getLivetvInterstitialPreroll() {
        return livetvInterstitialPreroll;
    }

    public String getLivetvPrerollInterstitialIdAdmob() {
        return livetvPrerollInterstitialIdAdmob;
    }

    public Boolean getLivetvTopBannerDisplay() {
        return livetvTopBannerDisplay;
    }

    public String getLivetvTopBannerIdAdmob() {
        return livetvTopBannerIdAdmob;
    }

    /**
     * Non-null unless the JSON sets livetv_url to an explicit null, because the field starts as an
     * empty string.
     */
    public String getLivetvUrl() {
        return livetvUrl;
    }

    /**
     * The JSON key is the singular midroll_adtag, but it maps to a list of tags; the list is null
     * when the key is absent.
     */
    @SerializedName("midroll_adtag")
    @Expose
    private List<String> midrollAdtags = null;

    public Integer getMaxMidrollAds() {
        return maxMidrollAds;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this config.
     */
    public List<String> getMidrollAdtags() {
        return midrollAdtags;
    }

    public String getMidrollLoadingMessage() {
        return midrollLoadingMessage;
    }

    public String getNetworkErrorMessage() {
        return networkErrorMessage;
    }

    public String getPlayerErrorMessage() {
        return playerErrorMessage;
    }

    public String getPollingUrl() {
        return pollingUrl;
    }

    /**
     * Backed by the prerollAdtag field declared at the end of the class and read from key
     * preroll_adtag.
     */
    public String getPrerollAdtag() {
        return prerollAdtag;
    }

    public Integer getVideoplayDurationForInterstitalInSecs() {
        return videoplayDurationForInterstitalInSecs;
    }

    public String getVmapAdtag() {
        return vmapAdtag;
    }

    public Boolean getVodBottomBannerDisplay() {
        return vodBottomBannerDisplay;
    }

    public String getVodBottomBannerIdAdmob() {
        return vodBottomBannerIdAdmob;
    }

    public Boolean getVodBottomLandscapeBannerDisplay() {
        return vodBottomLandscapeBannerDisplay;
    }

    public String getVodBottomLandscapeBannerIdAdmob() {
        return vodBottomLandscapeBannerIdAdmob;
    }

    public Boolean getVodInterstitialBack() {
        return vodInterstitialBack;
    }

    public String getVodInterstitialIdAdmob() {
        return vodInterstitialIdAdmob;
    }

    public Boolean getVodInterstitialPreroll() {
        return vodInterstitialPreroll;
    }

    public String getVodPrerollAdtag() {
        return vodPrerollAdtag;
    }

    public String getVodPrerollInterstitialIdAdmob() {
        return vodPrerollInterstitialIdAdmob;
    }

    public Boolean getVodTopBannerDisplay() {
        return vodTopBannerDisplay;
    }

    public String getVodTopBannerIdAdmob() {
        return vodTopBannerIdAdmob;
    }

    public String getAppId() {
        return appId;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public Boolean getAudioInterstitialPreroll() {
        return audioInterstitialPreroll;
    }

    /**
     * Overrides the parsed disable_midroll_adtags value, and getDisableMidrollAdtags returns the
     * new one from then on.
     */
    public void setDisableMidrollAdtags(Boolean disableMidrollAdtags) {
        this.disableMidrollAdtags = disableMidrollAdtags;
    }

    public Boolean getAudioOnPlayer() {
        return audioOnPlayer;
    }

    public String getAudioPrerollInterstitialIdAdmob() {
        return audioPrerollInterstitialIdAdmob;
    }

    public String getBarcChannelName() {
        return barcChannelName;
    }

    public String getBarcContentId() {
        return barcContentId;
    }

    public String getBarcContentType() {
        return barcContentType;
    }

    public Boolean getBarcHasAd() {
        return barcHasAd;
    }

    public String getBarcLanguage() {
        return barcLanguage;
    }

    public String getBlankUrl() {
        return blankUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChromecastTitle() {
        return chromecastTitle;
    }

    /**
     * Returns the setter's value if one was set, otherwise the value parsed from the JSON.
     */
    public Boolean getDisableMidrollAdtags() {
        return disableMidrollAdtags;
    }

    public Boolean getEnableBarcIntegration() {
        return enableBarcIntegration;
    }

    public Boolean getEnableCastPlayer() {
        return enableCastPlayer;
    }

    public Boolean getEnablePip() {
        return enablePip;
    }

    public Boolean getEnableSettings() {
        return enableSettings;
    }

    public Boolean getEnableWebView() {
        return enableWebView;
    }

    public String getGaAnalyticsId() {
        return gaAnalyticsId;
    }

    public Boolean getIsVmap() {
        return isVmap;
    }

    public String getLivetvAudioUrl() {
        return livetvAudioUrl;
    }

    public Boolean getLivetvBottomBannerDisplay() {
        return livetvBottomBannerDisplay;
    }

    public String getLivetvBottomBannerIdAdmob() {
        return livetvBottomBannerIdAdmob;
    }

    public Boolean getLivetvBottomLandscapeBannerDisplay() {
        return livetvBottomLandscapeBannerDisplay;
    }

    public String getLivetvBottomLandscapeBannerIdAdmob() {
        return livetvBottomLandscapeBannerIdAdmob;
    }

    public Boolean getLivetvInterstitialBack() {
        return livetvInterstitialBack;
    }

    @SerializedName("preroll_adtag")
    @Expose
    private String prerollAdtag;

}
