/*
 * Receives the IMA ads manager once preroll ads load and attaches a PrerollAdEventListener, which
 * reads this object's controller, prefix, player and source.
 */
package app.ads2;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

class PrerollAdsLoadedListener implements AdsLoader.AdsLoadedListener {
    final CastPlayerController controller;
    final String eventPrefix;
    final SimpleExoPlayer exoPlayer;
    /**
     * Source captured when the preroll was set up. The interstitial fallback prepares it again.
     */
    final MediaSource mediaSource;

    PrerollAdsLoadedListener(CastPlayerController controller, String eventPrefix, SimpleExoPlayer exoPlayer, MediaSource mediaSource) {
        this.controller = controller;
        this.eventPrefix = eventPrefix;
        this.exoPlayer = exoPlayer;
        this.mediaSource = mediaSource;
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManagerLoadedEvent.getAdsManager().addAdEventListener(new PrerollAdEventListener(this));
    }
}
