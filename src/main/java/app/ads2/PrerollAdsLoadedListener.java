package app.ads2;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.g0;
import com.google.android.exoplayer2.source.y;

/**
 * Hooks the preroll event handler to each ads manager this loader produces. It holds the player
 * and content source that the fallback needs.
 */
class PrerollAdsLoadedListener implements AdsLoader.AdsLoadedListener {
    final CastPlayerController controller;
    final String eventPrefix;
    final g0 exoPlayer;
    final y mediaSource;

    PrerollAdsLoadedListener(CastPlayerController controller, String eventPrefix, g0 exoPlayer, y mediaSource) {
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
