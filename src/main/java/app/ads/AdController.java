/*
 * Picks a banner ad unit ID from the app's platform configuration and hands it to BannerAdBuilder,
 * which creates the Google Mobile Ads view, requests an ad and shows it in the given container
 * once loaded. Both constructors store their arguments and call refreshAd at once, so a request
 * starts as soon as the controller exists. The controller passes itself to the builder as its
 * listener, and it keeps the last AdView returned, which may still be loading.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.logging.DebugLog;

public class AdController {

    /**
     * Always this controller; the builder receives it so that its failure callbacks can reach back
     * here.
     */
    private AdController listener;
    private LinearLayout container;
    private Activity activity;
    private String screenName = "";



    AdView adView;

    public AdController(LinearLayout container, Activity activity, Boolean isEpaper,String screenName) {
        DebugLog.debug("AdClass", "AdClass ");

        this.activity = activity;
        listener = AdController.this;
        this.container = container;
        this.screenName=screenName;
        refreshAd(isEpaper, false);

    }

    public void onDestroy() {

    }


    /**
     * The ID depends on the mode. E-paper uses viewrAd and falls back to banner when viewrAd is
     * null or empty. Otherwise detail pages use bannerForDetailPage and other pages use banner. A
     * false status leaves the ID empty, so no ad is built. For example, e-paper with status true
     * and an empty viewrAd requests the banner ID.
     */
    private void loadAd(Boolean isEpaper, boolean isDetailPage) {
        AdView adView = null;
        String adId = "";

        if (isEpaper) {
            if (AppConfiguration.getInstance(activity).platFormConfig.epaperAdsConfig.status) {
                adId = AppConfiguration.getInstance(activity).platFormConfig.epaperAdsConfig.viewrAd;
                if (adId == null || TextUtils.isEmpty(adId)) {
                    adId = AppConfiguration.getInstance(activity).platFormConfig.epaperAdsConfig.banner;
                }
            }
        } else {
            if (AppConfiguration.getInstance(activity).platFormConfig.feedsAdsConfig.status) {
                if (isDetailPage) {
                    adId = AppConfiguration.getInstance(activity).platFormConfig.feedsAdsConfig.bannerForDetailPage;
                } else {
                    adId = AppConfiguration.getInstance(activity).platFormConfig.feedsAdsConfig.banner;
                }

            }

        }

        if (!TextUtils.isEmpty(adId)) {
            BannerAdBuilder mbuilder = new BannerAdBuilder(activity, listener, container);
            adView = mbuilder.buildBannerAd(adId, screenName);
            if (adView != null) {
                setAdView(adView);

            }
        }
    }

    /**
     * Each call makes a fresh builder, which hides the container again until the new ad loads.
     */
    public void refreshAd(Boolean isEpaper, boolean isDetailPage) {
        loadAd(isEpaper, isDetailPage);
    }

    public AdView getAdView() {
        return adView;
    }


    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public AdController(LinearLayout container,Activity activity, Boolean isEpaper,String screenName, boolean isDetailPage){
        DebugLog.debug("AdClass", "AdClass ");

        this.activity = activity;
        listener = AdController.this;
        this.container = container;
        this.screenName=screenName;
        refreshAd(isEpaper, isDetailPage);
    }


}
