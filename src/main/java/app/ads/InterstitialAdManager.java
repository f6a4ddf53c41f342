package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import app.logging.DebugLog;

/**
 * Holds the app's interstitial ad (feed config "i"). Its class name is also the prefs file of the
 * interstitial timing keys: the splash stores INTERSTITIAL_TIME_SAVED = now and
 * INTERSTITIAL_FIRST_TIME = true at every start, and the story screen stores the time again when
 * it shows an ad. The story screen asks for the ad every N swipes; it gets one only once
 * settings.ads.i_interval minutes have passed since the stored time.
 */
public class InterstitialAdManager {

    private static final String TAG = "InterstitialAdManager";
    private static final String INTERSTITIAL_TIME_SAVED = "INTERSTITIAL_TIME_SAVED";
    private static final String INTERSTITIAL_FIRST_TIME = "INTERSTITIAL_FIRST_TIME";

    private static InterstitialAdManager instance;

    private InterstitialAd interstitialAd;
    private AdClosedListener adClosedListener;

    public interface AdClosedListener {
        void onAdClosed();
    }

    private InterstitialAdManager() {
    }

    /**
     * Created on first use; synchronized so two threads can't each make one.
     */
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * The interstitial when one is due, else null: null when the feed ads are off or have no
     * interstitial unit, and null until i_interval minutes have passed since the stored time. The
     * first call after a start (INTERSTITIAL_FIRST_TIME) begins loading the ad, so that it is ready
     * when it is due; it is shown only if it has loaded by then.
     */
    public InterstitialAd getInterstitialAd() {
        Context context = WhitelabelApplication.getInstance();
        AppConfiguration configuration = AppConfiguration.getInstance(context);
        FeedsAdsConfig feedsAdsConfig = configuration.platFormConfig.feedsAdsConfig;
        if (feedsAdsConfig == null || !feedsAdsConfig.status || TextUtils.isEmpty(feedsAdsConfig.interstitial)) {
            return null;
        }
        String prefs = InterstitialAdManager.class.getName();
        // A null ad means nothing was loaded in this process yet. The flag the splash sets at each
        // start forces one fresh load even when this singleton outlived an earlier start. The flag
        // is cleared first, so later calls reuse the loaded ad.
        if (interstitialAd == null || Helper.getBooleanPreference(context, prefs, INTERSTITIAL_FIRST_TIME, false)) {
            Helper.saveBooleanPreference(context, prefs, INTERSTITIAL_FIRST_TIME, false);
            loadAd(context, feedsAdsConfig.interstitial);
        }
        long elapsed = System.currentTimeMillis() - Helper.getLongPreference(context, prefs, INTERSTITIAL_TIME_SAVED);
        // The 1000L makes the millisecond product a long. Example: i_interval 3 gives 180000 ms,
        // so a call 120000 ms after the stored time returns null and logs "120 s".
        if (elapsed < configuration.platFormConfig.iInterval * 60 * 1000L) {
            DebugLog.debug(TAG, "not due, " + elapsed / 1000 + " s since the last one");
            return null;
        }
        // Nothing here moves the stored time, so once the ad is due it stays due on every call
        // until one is opened.
        return interstitialAd;
    }

    /**
     * One listener at a time: setting another replaces it, and null stops the notices.
     */
    public void setAdClosedListener(AdClosedListener adClosedListener) {
        this.adClosedListener = adClosedListener;
    }

    /**
     * An interstitial is shown once: when it is closed, the listener hears of it and the next one
     * starts loading.
     */
    private void loadAd(final Context context, final String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AnalyticsTracker.getInstance(context).logAdLoaded("interstitial", TAG, "story_swipe", 1);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged. The failed object is kept, so another load starts
                // only after the splash sets INTERSTITIAL_FIRST_TIME again.
                AnalyticsTracker.getInstance(context).logAdFailed("interstitial", TAG, "story_swipe", 0, String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                // Shown from the story screen or the photo gallery: the next one waits its
                // interval from now.
                Helper.saveLongPreference(context, InterstitialAdManager.class.getName(), INTERSTITIAL_TIME_SAVED, System.currentTimeMillis());
            }

            @Override
            public void onAdClosed() {
                // The listener hears of the close before the next load starts.
                if (adClosedListener != null) {
                    adClosedListener.onAdClosed();
                }
                loadAd(context, adUnitId);
            }
        });
        // Logged before loadAd, so the request event comes before its loaded or failed event.
        AnalyticsTracker.getInstance(context).logAdRequest("interstitial", TAG, "story_swipe", null);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
