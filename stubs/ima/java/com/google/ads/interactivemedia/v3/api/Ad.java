/*
 * Stand-in for: the IMA SDK's Ad, the ad an event is about (see AdEvent: none is loaded here).
 */
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    String getAdId();

    double getDuration();

    String getTitle();

    String getUniversalAdIdValue();

    String getContentType();

    AdPodInfo getAdPodInfo();
}
