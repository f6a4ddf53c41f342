/*
 * Stand-in for: the IMA SDK's AdPodInfo, where an ad stands in its ad break.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {

    int getAdPosition();

    int getTotalAds();
}
