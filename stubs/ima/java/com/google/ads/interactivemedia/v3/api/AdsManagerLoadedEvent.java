/*
 * Stand-in for: the IMA SDK's AdsManagerLoadedEvent, which hands over the AdsManager of a loaded ad
 * response.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
