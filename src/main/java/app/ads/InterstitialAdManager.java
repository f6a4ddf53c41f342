package app.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's interstitial ad. Its class name is also the prefs file of the interstitial
 * timing keys. No ad is loaded in this build, so getInterstitialAd() returns null.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private InterstitialAd interstitialAd;
    private AdClosedListener adClosedListener;

    public interface AdClosedListener {
        void onAdClosed();
    }

    private InterstitialAdManager() {
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setAdClosedListener(AdClosedListener adClosedListener) {
        this.adClosedListener = adClosedListener;
    }
}
