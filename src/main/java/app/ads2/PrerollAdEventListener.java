/*
 * Turns IMA preroll ad events into player and callback actions, using the controller, player,
 * source and prefix held by the PrerollAdsLoadedListener it was built with. A click pauses and a
 * tap resumes. Completion reports onReady. A log event pauses content and, with retries on, falls
 * back to interstitial ads. A start reports onAdPaused, clears the overlays and logs request and
 * impression events.
 */
package app.ads2;

import android.util.Log;

import app.media.player.analytics.Analytics2;

import com.google.ads.interactivemedia.v3.api.AdEvent;

class PrerollAdEventListener implements AdEvent.AdEventListener  {
    final PrerollAdsLoadedListener loadedListener;

    PrerollAdEventListener(PrerollAdsLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.d(CastPlayerController.TAG, "Preroll AdEvent: " + adEvent.getType().toString());
        switch (adEvent.getType()) {
            case CLICKED:
                Log.d(CastPlayerController.TAG, "CLICKED");
                if (loadedListener.exoPlayer != null) loadedListener.exoPlayer.setPlayWhenReady(false);
                break;
            case TAPPED:
                if (loadedListener.exoPlayer != null && !loadedListener.exoPlayer.getPlayWhenReady())
                    loadedListener.exoPlayer.setPlayWhenReady(true);
                break;
            case COMPLETED:
                if (loadedListener.controller.getListener() != null)
                    loadedListener.controller.getListener().onReady();
                break;
            case LOG:
                Analytics2.getInstance().sendEvent(loadedListener.eventPrefix+" - VOD", "preroll ad request", "", 1);
                Log.d(CastPlayerController.TAG, "Preroll log error msg:" + adEvent.getAdData().toString());
                // Content is paused even with retries off, and it then stays paused until
                // something else resumes it.
                loadedListener.controller.pausePlayback();
                if (loadedListener.controller.adsRetryEnabled) {
                    loadedListener.controller.pausePlayback();
                    loadedListener.controller.startAdsPlayback(loadedListener.exoPlayer, loadedListener.mediaSource);
                }
                break;
            case STARTED:
            {
                if (loadedListener.controller.getListener() != null)
                    loadedListener.controller.getListener().onAdPaused();
                loadedListener.controller.removeExtraViews();
                Log.d(CastPlayerController.TAG, "PREROLL ADSTARTED");
                Analytics2.getInstance().sendEvent(loadedListener.eventPrefix+" - VOD", "preroll ad request", "", 1);
                Analytics2.getInstance().sendEvent(loadedListener.eventPrefix+" - VOD", "preroll ad impression", "", 1);
            }
            // STARTED has no break and falls into this empty case.
            default:
                break;
        }
    }
}
