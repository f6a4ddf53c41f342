package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.logging.DebugLog;

/**
 * Collects each native ad of one NativeAdHelper.loadAds request into the helper's queue, and hands
 * the queue to the listener once the loader has no more ads coming.
 */
class NativeAdLoadedHandler implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    private final NativeAdHelper helper;
    private final NativeAdHelper.NativeAdsLoadedListener listener;

    /**
     * The context is not kept.
     */
    NativeAdLoadedHandler(NativeAdHelper helper, Context context, NativeAdHelper.NativeAdsLoadedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Each ad is queued as it arrives, whether or not the helper is still loading.
        helper.adQueue.add(unifiedNativeAd);
        DebugLog.debug("loadNativeAds", "loaded: " + helper.adQueue.size());
        // The listener gets the queue only when the helper no longer reports loading; until then
        // ads just collect.
        if (!helper.isLoading() && listener != null) {
            listener.onAdsLoaded(helper.getAdQueue());
        }
    }
}
