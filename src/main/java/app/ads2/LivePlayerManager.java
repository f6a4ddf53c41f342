package app.ads2;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.analytics.Analytics2;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.g0;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.n0.h_2;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.x;

/**
 * Drives preroll and midroll ads for live channels, tracking ad start and end reports and when
 * content resumes.
 */
class LivePlayerManager {
    /**
     * Handles the preroll ad manager; adEnded is a one-element array shared with the caller so
     * both sides see whether the current ad ended.
     */
    class PrerollAdsLoadedListener implements AdsLoader.AdsLoadedListener  {
        final LivePlayerManager livePlayerManager;
        final String channelId;
        final Context context;
        final boolean[] adEnded;
        final g0 player;

        PrerollAdsLoadedListener(LivePlayerManager livePlayerManager, String channelId, Context context, boolean[] adEnded, g0 player) {
            this.livePlayerManager = livePlayerManager;
            this.channelId = channelId;
            this.context = context;
            this.adEnded = adEnded;
            this.player = player;
        }

        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // The preroll manager is kept on the outer object, replacing any earlier one.
            livePlayerManager.adsManager = adsManagerLoadedEvent.getAdsManager();
            // Attach the ad event listener.
            livePlayerManager.adsManager.addAdEventListener(new PrerollAdEventListener(this));
        }

        class PrerollAdEventListener implements com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener {
            private final PrerollAdsLoadedListener adsLoadedListener;

            PrerollAdEventListener(PrerollAdsLoadedListener adsLoadedListener) {
                this.adsLoadedListener = adsLoadedListener;
            }

            /**
             * Every event type is logged before dispatch; types not listed fall through with no
             * action.
             */
            public void onAdEvent(AdEvent adEvent) {
                Log.d(logTag, "Preroll AdEvent: " + adEvent.getType().toString());
                switch (adEvent.getType()) {
                    case AD_BREAK_ENDED:
                        break;

                    case AD_BREAK_STARTED:
                        break;

                    case AD_PROGRESS:
                        break;

                    case AD_BUFFERING:
                        break;

                    case STARTED:
                        if (getPlaybackListener() != null)
                        {
                            getPlaybackListener().onPrerollStarted();
                        }
                        livePlayerManager.onBarcStartAd(adEvent.getAd().getAdId(),
                                adEvent.getAd().getDuration(),
                                adEvent.getAd().getTitle(),
                                adEvent.getAd().getUniversalAdIdValue(),
                                "PreRoll",
                                livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdTag());


                        // A new preroll resets the paused duration, which is set again when
                        // content resumes.
                        livePlayerManager.pausedDuration = 0;
                        if(livePlayerManager.midrollLoadingView!=null)
                            livePlayerManager.midrollLoadingView.setVisibility(View.GONE);
                        Log.d(logTag, "PREROLL ADSTARTED");
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad request", "", 1);
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad impression", "", 1);
                        // Marks the ad as running so a later content-resume event knows an end
                        // report is still owed.
                        adsLoadedListener.adEnded[0] = false;
                        break;

                    case CLICKED:
                        if(adsLoadedListener.player!=null)
                            adsLoadedListener.player.l(false);
                        break;

                    case TAPPED:
                        if(adsLoadedListener.player!=null)
                            if(!adsLoadedListener.player.A())
                                adsLoadedListener.player.l(true);
                        break;

                    case AD_METADATA:
                        break;

                    case RESUMED:
                        break;

                    case COMPLETED:
                        // Set before the end report so the content-resume branch does not report
                        // this ad a second time.
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onPrerollCompleted();

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "PreRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdTag());
                        }
                        break;

                    case SKIPPED:
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onPrerollSkipped();

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "PreRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdTag());
                        }
                        break;

                    case CONTENT_RESUME_REQUESTED:
                        // Content resume clears the live-started flag and records the play
                        // duration at the moment the ad handed back.
                        livePlayerManager.isLivePlayStarted = false;
                        if (this.adsLoadedListener.player != null) {
                            livePlayerManager.pausedDuration = livePlayerManager.computePlayDuration(this.adsLoadedListener.player);
                        }
                        if (livePlayerManager.midrollLoadingView != null)
                            livePlayerManager.midrollLoadingView.setVisibility(View.VISIBLE);
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            // Only report an end here when neither COMPLETED nor SKIPPED has
                            // already done so, to avoid a duplicate end report.
                            if(!adsLoadedListener.adEnded[0]) {
                                livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getUniversalAdIdValue(),
                                        "PreRoll",
                                        livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdTag());
                            }
                        }
                        livePlayerManager.onBarcPlay();
                        // Records that the preroll has played.
                        livePlayerManager.adsPlayedFlags[0] = true;
                        break;

                    case ALL_ADS_COMPLETED:
                        break;

                    case LOG:
                        // A LOG event counts as a request and falls back to an interstitial for
                        // the channel.
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad request", "", 1);
                        Log.d(logTag, "Preroll log error msg:" + adEvent.getAdData().toString());
                        livePlayerManager.showPreRollInterstitial(adsLoadedListener.context, adsLoadedListener.channelId);
                        break;
                }
            }
        }
    }
    /**
     * Handles midroll ad managers; unlike preroll, each manager is kept only by its own event
     * listener.
     */
    class MidrollAdsLoadedListener implements AdsLoader.AdsLoadedListener {
        final LivePlayerManager livePlayerManager;
        final String channelId;
        final g0 player;
        final boolean[] adEnded;

        MidrollAdsLoadedListener(LivePlayerManager livePlayerManager, String channelId, g0 player, boolean[] adEnded) {
            this.livePlayerManager = livePlayerManager;
            this.channelId = channelId;
            this.player = player;
            this.adEnded = adEnded;
        }

        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Ad Events listener.
            AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdEventListener(new MidrollAdEventListener(this, adsManager));
        }

        class MidrollAdEventListener implements com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener {
            private final MidrollAdsLoadedListener adsLoadedListener;
            private final AdsManager adsManager;

            MidrollAdEventListener(MidrollAdsLoadedListener adsLoadedListener,
                                   AdsManager adsManager) {
                this.adsLoadedListener = adsLoadedListener;
                this.adsManager = adsManager;
            }

            public void onAdEvent(com.google.ads.interactivemedia.v3.api.AdEvent adEvent) {
                Log.d(logTag, "Midroll AdEvent: " + adEvent.getType().toString());
                switch (adEvent.getType()) {
                    case AD_BREAK_ENDED:
                        break;

                    case AD_BREAK_STARTED:
                        break;

                    case AD_PROGRESS:
                        // Only acts while the player reports true from d(). When under one second
                        // of the ad remains, and the demo source is not in use, the content player
                        // is seeked to the ad's current time and paused.
                        if(this.adsLoadedListener.player.d()) {
                            if (adEvent.getAd() != null && adsManager.getAdProgress().getDuration() - adsManager.getAdProgress().getCurrentTime() < 1 && !livePlayerManager.useDemoSource) {
                                Log.d(logTag, "Midroll Ad pausing");
                                // Channels that do not resume after all ads pause after every ad;
                                // others pause only on the last ad of the pod, where position
                                // equals total ads.
                                if(!livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds())
                                {
                                    // The ad time is in seconds and cast to long before scaling,
                                    // so 12.7 s becomes 12000 ms, dropping the fraction.
                                    this.adsLoadedListener.player.seekTo((long)adsManager.getAdProgress().getCurrentTime() * 1000); ;
                                    this.adsLoadedListener.player.l(false);
                                }
                                else if (adEvent.getAd().getAdPodInfo().getAdPosition() == adEvent.getAd().getAdPodInfo().getTotalAds())
                                {
                                    this.adsLoadedListener.player.seekTo((long)adsManager.getAdProgress().getCurrentTime() * 1000); ;
                                    this.adsLoadedListener.player.l(false);
                                }
                            }
                            if(livePlayerManager. midrollLoadingView!=null)
                                livePlayerManager. midrollLoadingView.setVisibility(View.GONE);
                        }
                        break;

                    case AD_BUFFERING:
                        break;

                    case STARTED:

                        Log.d(logTag, "MIDROLL ADSTARTED");
                        if(livePlayerManager. midrollLoadingView!=null)
                            livePlayerManager. midrollLoadingView.setVisibility(View.GONE);
                        if(adEvent.getAd() !=null) {
                            Log.d(logTag, "Midroll AdEvent: " + adEvent.getType().toString() +
                                    ", getAdId " + adEvent.getAd().getAdId() +
                                    ", getDuration " + adEvent.getAd().getDuration() +
                                    ", getContentType " + adEvent.getAd().getContentType() +
                                    ", getTitle " + adEvent.getAd().getTitle() +
                                    ", getUniversalAdIdValue " + adEvent.getAd().getUniversalAdIdValue());

                        }

                        if (getPlaybackListener() != null)
                        {
                            getPlaybackListener().onMidrollStarted();
                            getPlaybackListener().onAdPlaying();
                        }

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            // The midroll tag is looked up by midrollIndex, which must be within
                            // the channel's midroll tag list or get throws.
                            livePlayerManager.onBarcStartAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdTags()
                                                        .get(livePlayerManager.midrollIndex));
                        }
                        // Marks the ad as running so the content-resume branch can send a missing
                        // end report.
                        adsLoadedListener.adEnded[0] = false;
                        this.adsLoadedListener.livePlayerManager.hideMidrollLoading();
                        // Counts each started midroll ad.
                        livePlayerManager.midrollRetryCount++;
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad request", "", 1);
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad impression", "", 1);
                        break;

                    case CLICKED:
                        Log.d(logTag, "CLICKED");
                        // Unlike preroll, player is not null-checked in the midroll branches.
                        this.adsLoadedListener.player.l(false);
                        break;

                    case TAPPED:
                        if (!this.adsLoadedListener.player.A())
                            this.adsLoadedListener.player.l(true);
                        break;

                    case SKIPPED:
                        // Clearing this flag marks that no ad is currently playing.
                        livePlayerManager.adsPlayedFlags[0] = false;
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onMidrollSkipped();
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdTags().get(livePlayerManager.midrollIndex));
                        }
                        break;

                    case AD_METADATA:
                        break;

                    case RESUMED:
                        break;

                    case COMPLETED:
                        adsLoadedListener.adEnded[0] = true;
                        livePlayerManager.adsPlayedFlags[0] = false;
                        Log.d(logTag, "Midroll Complete");
                        if (getPlaybackListener() != null) getPlaybackListener().onMidrollCompleted();
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdTags().get(livePlayerManager.midrollIndex));
                        }
                        // After each completed ad the loading view is shown until the next ad
                        // starts or content is ready.
                        livePlayerManager.showMidrollLoading(livePlayerManager.playerView, livePlayerManager.context, livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollLoadingConfig());
                        break;

                    case ALL_ADS_COMPLETED:
                        Log.d(logTag, "Midroll All ads completed");
                        // Set so the player-ended handler can resume content for channels that
                        // resume after all ads.
                        livePlayerManager.midrollStarted = true;
                        if(livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds())
                            livePlayerManager.resumeContent(this.adsLoadedListener.player, this.adsLoadedListener.channelId);
                        break;

                    case LOG:
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad request", "", 1);
                        Log.d(logTag, "Midroll log error msg:" + adEvent.getAdData().toString());
                        // A LOG event stops the midroll source and goes straight back to content.
                        livePlayerManager.midrollAdSource.stopAd();
                        livePlayerManager.resumeContent(player, channelId);
                        break;

                    case CONTENT_RESUME_REQUESTED:
                        Log.d(logTag, "After midroll CONTENT_RESUME_REQUESTED");
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onMidrollContentResumed();
                        livePlayerManager.adsPlayedFlags[0] = false;
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            if(!adsLoadedListener.adEnded[0]) {
                                livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                        adEvent.getAd().getDuration(),
                                        adEvent.getAd().getTitle(),
                                        adEvent.getAd().getUniversalAdIdValue(),
                                        "MidRoll",
                                        livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdTags().get(livePlayerManager.midrollIndex));
                            }
                        }
                        // For channels that do not wait for the whole pod, another midroll is
                        // tried while init is running.
                        if (livePlayerManager.isInitRunning && !livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds()) {
                            livePlayerManager.playMidrollIfNeeded(this.adsLoadedListener.player, this.adsLoadedListener.channelId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Registers a state listener on the player and then starts the midroll; the listener is added
     * first so early state changes are seen.
     */
    class PlaybackStarter implements Runnable  {
        final LivePlayerManager livePlayerManager;
        final g0 player;
        final String channelId;

        PlaybackStarter(LivePlayerManager livePlayerManager, g0 player, String channelId) {
            this.livePlayerManager = livePlayerManager;
            this.player = player;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            player.G(new PlaybackStarter.PlayerStateListener(this));
            livePlayerManager.playMidroll(player, channelId);
        }

        class PlayerStateListener implements x.c_2 {
            private final PlaybackStarter playbackStarter;

            PlayerStateListener(PlaybackStarter playbackStarter) {
                this.playbackStarter = playbackStarter;
            }

            public void C() {
            }

            public void J(h0 timeline, Object object, int reason)
            {

            }

            public void u(com.google.android.exoplayer2.source.g0 trackGroups, h_2 trackSelections)
            {

            }

            /**
             * Playback state 3 hides the loading view; state 4 resumes content only when the
             * channel resumes after all ads, a midroll pod has finished and the demo source is in
             * use.
             */
            @Override
            public void H(boolean playWhenReady, int playbackState) {
                Log.d(logTag, "onPlayerStateChanged playbackState: " + playbackState);
                // 3: ready
                if (playbackState == 3) {
                    playbackStarter.livePlayerManager.hideMidrollLoading();
                }
                // 4: ended
                if (playbackState == 4) {
                    if (playbackStarter.livePlayerManager.getChannelConfig(playbackStarter.channelId).resumesAfterAllAds()
                            && playbackStarter.livePlayerManager.midrollStarted
                            && playbackStarter.livePlayerManager.useDemoSource)
                    {
                        playbackStarter.livePlayerManager.resumeContent(playbackStarter.player, playbackStarter.channelId);
                    }
                }
            }

            public void c(ExoPlaybackException error) {
                Log.d(logTag, "inside startMidroll onPlayerError error.type: " + error.a + " with message: " + error.getMessage());
            }

            public void z(int reason) {

            }

            public void b(boolean alignedChange) {
            }

            public void d(v playbackParameters) {
            }

            @Override
            public void m(boolean b) {

            }

            public void onRepeatModeChanged(int repeatMode) {
            }
        }
    }
}
