/*
 * Stand-in for: the IMA SDK's AdsManager, which plays the ads of one loaded ad response. No ad
 * response is loaded here (see AdsLoader), so none is ever made.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public interface AdsManager {

    void addAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void init();

    VideoProgressUpdate getAdProgress();
}
