package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import app.logging.DebugLog;

/**
 * Logs a failed native ad request of a NativeAdHelper; the ads that did load stay in its queue.
 */
class NativeAdListener extends AdListener {

    private final NativeAdHelper helper;

    /**
     * The context is not kept.
     */
    NativeAdListener(NativeAdHelper helper, Context context) {
        this.helper = helper;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Only logs; the queue's size shows how many ads it holds at this point.
        DebugLog.error("loadNativeAds", "failed: " + errorCode + ", queued: " + helper.getAdQueue().size());
    }
}
