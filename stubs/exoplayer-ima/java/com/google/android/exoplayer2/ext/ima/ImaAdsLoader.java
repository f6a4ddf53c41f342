/*
 * Stand-in for: ExoPlayer's IMA extension (com.google.android.exoplayer:extension-ima, ImaAdsLoader),
 * which asks the IMA SDK for the ads of an ad tag and plays them inside an AdsMediaSource. The ad
 * servers can't be reached here, so no ad is served: when the AdsMediaSource starts, the loader
 * reports an ad playback state with no ad breaks and the content plays on its own.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImaAdsLoader implements AdsLoader {

    private final Uri adTagUri;
    private final com.google.ads.interactivemedia.v3.api.AdsLoader adsLoader;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<>();

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
        // The IMA SDK's loader is made, but this class never requests ads on it.
        this.adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context);
    }

    /** The IMA SDK's loader, to listen for the loaded ads and ad errors. */
    public com.google.ads.interactivemedia.v3.api.AdsLoader getAdsLoader() {
        return adsLoader;
    }

    /** Callbacks for the state of the ad player; with no ad served, none is called. */
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    /** Stops the ad that plays; with no ad served, there is none. */
    public void stopAd() {
    }

    @Override
    public void setPlayer(Player player) {
    }

    @Override
    public void release() {
        callbacks.clear();
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        // An AdPlaybackState with no ad groups, so the content plays straight through;
        // adTagDataSpec is never read.
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
