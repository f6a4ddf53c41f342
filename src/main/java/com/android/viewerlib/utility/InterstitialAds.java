package com.android.viewerlib.utility;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ads between pages of free issues, and one on leaving the reader. Without an ad unit
 * there are none.
 */
public class InterstitialAds {
    private final Activity activity;
    private final String adUnitId;
    /**
     * The ad from the latest loadAd call, which showAdOnExit shows.
     */
    private InterstitialAd lastAd;

    public InterstitialAds(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /** Starts loading an ad to show later; null without an ad unit. */
    public InterstitialAd loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(adUnitId);
        // Loading only starts here; the ad must be shown by a later showAd call.
        ad.loadAd(new AdRequest.Builder().build());
        lastAd = ad;
        return ad;
    }

    /** Shows the ad if it has loaded by now. */
    public void showAd(InterstitialAd ad) {
        // An ad that has not loaded yet is skipped, not waited for. A null ad, as when there is no
        // unit, is also skipped.
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    public void showAdOnExit() {
        showAd(lastAd);
    }
}
