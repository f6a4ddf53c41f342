/*
 * Stand-in for: the IMA SDK (com.google.ads.interactivemedia.v3:interactivemedia, AdEvent): an event
 * of a playing ad. No ad server can be reached here, so no ad is ever loaded and no event is sent.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {

    AdEventType getType();

    Ad getAd();

    Map<String, String> getAdData();

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        ALL_ADS_COMPLETED, AD_BREAK_ENDED, AD_BREAK_STARTED, AD_BUFFERING, AD_METADATA, AD_PROGRESS,
        CLICKED, COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, LOG, PAUSED, RESUMED,
        SKIPPED, STARTED, TAPPED
    }
}
