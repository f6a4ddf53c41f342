/*
 * Stand-in for: the IMA SDK's AdErrorEvent, sent to AdErrorListeners when an ad fails.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdErrorEvent {

    AdError getError();

    interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
