/*
 * Stand-in for: the IMA SDK's AdsLoader, which requests ads from an ad server and tells its
 * listeners about the loaded ads or the error. The ad servers can't be reached here and no request
 * is made, so its listeners are kept but never called.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdsLoadedListener(AdsLoadedListener listener);

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
