/*
 * Plays a channel's live stream in ExoPlayer with IMA preroll and midroll ads, and reports ad and
 * content playback to analytics. init builds the live content source from the channel config and,
 * when a preroll tag exists, wraps it in an AdsMediaSource. playMidroll re-prepares the same
 * player with the midroll tag at midrollIndex over the same content source. The inner listeners
 * receive IMA ad events and report ad starts and ends. On content resume they either chain the
 * next midroll through playMidrollIfNeeded or return to the live stream through resumeContent.
 * init must run first, because playMidroll and the loading overlay rely on the context, playerView
 * and contentSource it stores; the static videoMode and castPlayer are shared by every instance.
 */
package app.ads2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.PlayerConfig;
import app.media.settings.AppConfig;
import app.player.callbacks.PlayerCallback;

import app.media.player.analytics.Analytics2;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;

class LivePlayerManager {
    /**
     * Also used, with a suffix, as the log tag of PlayerReadyCallback.
     */
    static final String logTag = "LivePlayerManager";

    /**
     * True while the live stream plays as video; the audio-only player restarts itself on reconnect
     * only outside video mode.
     */
    static boolean videoMode = false;

    /**
     * The live player's cast player, shared so that a VOD controller can stop it before casting.
     */
    static CastPlayer castPlayer;

    /**
     * Stored by init and read by playMidroll and the midroll listener to build ad loaders and the
     * loading overlay.
     */
    Context context;
    PlayerView playerView;
    /**
     * Not set in this class; PlayerReadyCallback hides it when the manager is outside video mode.
     */
    View castIcon;
    /**
     * Created lazily by showMidrollLoading and added to playerView once; afterwards it is only
     * shown, hidden or given new text.
     */
    View midrollLoadingView;
    /**
     * Holds only the preroll's AdsManager, set when its ads load; each midroll's manager stays
     * inside its own event listener.
     */
    AdsManager adsManager;
    /**
     * Replaced by every playMidroll call, so releaseInternally and the LOG handler act only on the
     * most recent midroll loader.
     */
    ImaAdsLoader midrollAdSource;
    /**
     * Blocks repeated init calls; releaseInternally leaves it set, so a caller must clear it
     * before init can run again.
     */
    boolean isInitCalled;
    /**
     * Set by init and cleared by releaseInternally; midroll chaining on content resume happens
     * only while it is true.
     */
    boolean isInitRunning;
    /**
     * Set by resumeContent and cleared by releaseInternally and by the preroll's content-resume
     * event.
     */
    boolean isLivePlayStarted;
    /** True when the midroll plays over a local demo stream rather than the live one. */
    boolean useDemoSource;
    /**
     * Set when a midroll pod reports ALL_ADS_COMPLETED and cleared by resumeContent; the
     * playback-ended check reads it.
     */
    boolean midrollStarted;
    /**
     * The content position in milliseconds captured when a preroll hands back to content, zeroed
     * when a preroll starts, and sent as the value of each content play report.
     */
    long pausedDuration;
    /** [0]: an ad of this manager is playing or the preroll has played. */
    final boolean[] adsPlayedFlags = {false};
    /**
     * Index into the channel's midroll tag list, advanced by playMidrollIfNeeded and reset to 0 by
     * resumeContent.
     */
    int midrollIndex;
    /**
     * Incremented on every midroll STARTED and compared with the channel's maxMidrollAds; neither
     * resumeContent nor releaseInternally resets it.
     */
    int midrollRetryCount;

    /**
     * May be null; every call site checks getPlaybackListener() before use.
     */
    private final PlayerCallback playbackListener;
    /**
     * Created by init, and released and nulled by releaseInternally.
     */
    private SimpleExoPlayer player;
    /**
     * The live stream source built once per init and reused as the content of each AdsMediaSource
     * and by resumeContent.
     */
    private MediaSource contentSource;
    /**
     * Only created when the channel has a non-empty preroll tag.
     */
    private ImaAdsLoader prerollAdSource;

    LivePlayerManager(PlayerCallback playbackListener) {
        this.playbackListener = playbackListener;
    }

    PlayerCallback getPlaybackListener() {
        return playbackListener;
    }

    /**
     * The result is dereferenced without a null check everywhere, so every channelId passed in
     * must have an entry in AppConfig.channelConfigs.
     */
    PlayerConfig getChannelConfig(String channelId) {
        return AppConfig.channelConfigs.get(channelId);
    }

    /**
     * Builds the live player of the channel: its live stream, with the channel's preroll ad tag
     * played first. Runs once until releaseInternally.
     */
    void init(Context context, PlayerView playerView, String channelId) {
        // A second call returns at once until isInitCalled is cleared; PlayerReadyCallback does
        // that after releaseInternally.
        if (isInitCalled) {
            return;
        }
        isInitCalled = true;
        isInitRunning = true;
        // PlayerReadyCallback reads this flag to decide whether to rebuild the player or hide the
        // cast icon.
        videoMode = true;
        this.context = context;
        this.playerView = playerView;
        Analytics2.getInstance().init(context, channelId);
        // A new CastPlayer replaces the shared static one on every init.
        castPlayer = new CastPlayer(CastContext.getSharedInstance(context));
        player = new SimpleExoPlayer.Builder(context).build();
        playerView.setPlayer(player);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Live"));
        // buildSource picks the source type from the stream URL; see buildSource.
        contentSource = buildSource(dataSourceFactory, Uri.parse(getChannelConfig(channelId).getLivetvUrl()));
        String prerollAdTag = getChannelConfig(channelId).getPrerollAdtag();
        // A null or empty preroll tag skips ads entirely and plays the live stream straight away.
        if (prerollAdTag != null && !prerollAdTag.isEmpty()) {
            prerollAdSource = new ImaAdsLoader(context, Uri.parse(prerollAdTag));
            // The adEnded array starts as true, so a content-resume event that arrives before any
            // STARTED reports no ad end.
            prerollAdSource.getAdsLoader().addAdsLoadedListener(new PrerollAdsLoadedListener(this, channelId, context, new boolean[]{true}, player));
            // The AdsMediaSource plays the preroll before contentSource, using the channel id as
            // its ads id.
            player.prepare(new AdsMediaSource(contentSource, new DataSpec(Uri.parse(prerollAdTag)), channelId, new DefaultMediaSourceFactory(dataSourceFactory), prerollAdSource, playerView));
        } else {
            player.prepare(contentSource);
            // Without a preroll, content play is reported at once, with whatever pausedDuration
            // currently holds (0 on a first init, since the field starts at zero).
            onBarcPlay();
        }
        // Playback begins as soon as the source is prepared, so the preroll runs first when there
        // is one.
        player.setPlayWhenReady(true);
        Analytics2.getInstance().sendEvent(channelId + " - LIVE", "live play", "", 1);
    }

    /**
     * URIs whose inferred content type is 2 get an HLS source; every other inferred type falls
     * back to a progressive source.
     */
    private static MediaSource buildSource(DataSource.Factory dataSourceFactory, Uri uri) {
        if (Util.inferContentType(uri) == 2) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Plays the channel's midroll ad tag at midrollIndex over the live stream.
     */
    void playMidroll(SimpleExoPlayer player, String channelId) {
        PlayerConfig config = getChannelConfig(channelId);
        // Returns without touching the player when midrolls are disabled, no list is configured or
        // the index is past the end; with 3 tags and midrollIndex 3, nothing plays and the current
        // source keeps running.
        if (Boolean.TRUE.equals(config.getDisableMidrollAdtags()) || config.getMidrollAdtags() == null
                || midrollIndex >= config.getMidrollAdtags().size()) {
            return;
        }
        String adTag = config.getMidrollAdtags().get(midrollIndex);
        // The overlay covers the player until the ad's STARTED or AD_PROGRESS event hides it.
        showMidrollLoading(playerView, context, config.getMidrollLoadingMessage());
        midrollAdSource = new ImaAdsLoader(context, Uri.parse(adTag));
        // Each midroll gets a fresh adEnded array that starts as true, so its end is reported at
        // most once.
        midrollAdSource.getAdsLoader().addAdsLoadedListener(new MidrollAdsLoadedListener(this, channelId, player, new boolean[]{true}));
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Live"));
        // Marks an ad in progress; the midroll's COMPLETED, SKIPPED and CONTENT_RESUME_REQUESTED
        // handlers and resumeContent clear it again.
        adsPlayedFlags[0] = true;
        // Preparing replaces whatever the player was playing with the ad followed by the same live
        // contentSource, with the tag itself as the ads id.
        player.prepare(new AdsMediaSource(contentSource, new DataSpec(Uri.parse(adTag)), adTag, new DefaultMediaSourceFactory(dataSourceFactory), midrollAdSource, playerView));
        player.setPlayWhenReady(true);
    }

    /**
     * Plays the next midroll of the pod while the channel allows more of them.
     */
    void playMidrollIfNeeded(SimpleExoPlayer player, String channelId) {
        PlayerConfig config = getChannelConfig(channelId);
        Integer maxMidrollAds = config.getMaxMidrollAds();
        // Example: with 3 tags, midrollIndex 0, maxMidrollAds 2 and midrollRetryCount 1, the index
        // moves to 1 and that tag plays; at index 2, 2 + 1 < 3 fails and content resumes. A null
        // maxMidrollAds means no cap.
        if (config.getMidrollAdtags() != null && midrollIndex + 1 < config.getMidrollAdtags().size()
                && (maxMidrollAds == null || midrollRetryCount < maxMidrollAds)) {
            midrollIndex++;
            playMidroll(player, channelId);
        } else {
            resumeContent(player, channelId);
        }
    }

    /**
     * Back to the live stream after the ads: the content plays again from the live edge.
     */
    void resumeContent(SimpleExoPlayer player, String channelId) {
        // The overlay is hidden and all midroll state is reset first, so the next break starts
        // again from tag 0.
        hideMidrollLoading();
        midrollStarted = false;
        adsPlayedFlags[0] = false;
        midrollIndex = 0;
        // The player may already have been released and nulled, in which case only the state and
        // reports are updated.
        if (player != null && contentSource != null) {
            player.prepare(contentSource);
            player.setPlayWhenReady(true);
        }
        isLivePlayStarted = true;
        // Reports content play with the current pausedDuration, then tells the listener that
        // content resumed.
        onBarcPlay();
        if (getPlaybackListener() != null) getPlaybackListener().onContentResumed();
    }

    long computePlayDuration(SimpleExoPlayer player) {
        // Content position in milliseconds, stored into pausedDuration when a preroll hands back
        // to content.
        return player.getContentPosition();
    }

    /**
     * The interstitial shown in place of a preroll that failed, when the channel has one.
     */
    void showPreRollInterstitial(Context context, String channelId) {
        final PlayerConfig config = getChannelConfig(channelId);
        // Runs only when the flag is exactly TRUE (null counts as off) and an AdMob interstitial
        // id is set.
        if (!Boolean.TRUE.equals(config.getLivetvInterstitialPreroll()) || config.getLivetvPrerollInterstitialIdAdmob() == null) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(config.getLivetvPrerollInterstitialIdAdmob());
        // The ad is shown as soon as it loads; no other AdListener callback is overridden, so a
        // load failure shows nothing.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The message shown over the player while a midroll loads.
     */
    void showMidrollLoading(PlayerView playerView, Context context, String message) {
        // Returns silently until init has stored a view and context.
        if (playerView == null || context == null) {
            return;
        }
        // The first call builds a full-size black overlay with centred white text and adds it to
        // playerView; later calls only update its text and show it.
        if (midrollLoadingView == null) {
            TextView loadingView = new TextView(context);
            loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            loadingView.setBackgroundColor(Color.BLACK);
            loadingView.setTextColor(Color.WHITE);
            loadingView.setGravity(Gravity.CENTER);
            playerView.addView(loadingView);
            midrollLoadingView = loadingView;
        }
        ((TextView) midrollLoadingView).setText(message);
        midrollLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The view is set to GONE rather than removed, so showMidrollLoading can reuse it.
     */
    void hideMidrollLoading() {
        if (midrollLoadingView != null) {
            midrollLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * BARC audience measurement of the channel's ads and content: no BARC SDK is part of this
     * build, so the reports go to the analytics events.
     */
    void onBarcStartAd(String adId, double duration, String title, String universalAdId, String adType, String adTag) {
        // The ad duration is cut to a whole number for the event value, so 15.7 becomes 15; the
        // label joins ad id, title, universal ad id and tag with spaces.
        Analytics2.getInstance().sendEvent("BARC", adType + " ad start", adId + " " + title + " " + universalAdId + " " + adTag, (long) duration);
    }

    void onBarcEndAd(String adId, double duration, String title, String universalAdId, String adType, String adTag) {
        Analytics2.getInstance().sendEvent("BARC", adType + " ad end", adId + " " + title + " " + universalAdId + " " + adTag, (long) duration);
    }

    /**
     * The value is pausedDuration, which is 0 unless a preroll's content resume has captured a
     * position.
     */
    void onBarcPlay() {
        Analytics2.getInstance().sendEvent("BARC", "content play", "", pausedDuration);
    }

    /**
     * Frees the player and the ad loaders; init builds them again.
     */
    void releaseInternally() {
        // Only the player is nulled; the context, playerView, contentSource and overlay stay, so
        // the same view can be reused by the next init.
        if (player != null) {
            player.release();
            player = null;
        }
        // The loaders are released but keep their field references.
        if (prerollAdSource != null) prerollAdSource.release();
        if (midrollAdSource != null) midrollAdSource.release();
        adsManager = null;
        isInitRunning = false;
        isLivePlayStarted = false;
    }

    /**
     * Carries the channel, context and player that its event listener needs; being an inner class,
     * the listener also reaches the enclosing manager's playback listener directly.
     */
    class PrerollAdsLoadedListener implements AdsLoader.AdsLoadedListener  {
        final LivePlayerManager livePlayerManager;
        final String channelId;
        final Context context;
        /**
         * Single-element array shared with the event listener: true while no preroll ad is in
         * progress, false between STARTED and COMPLETED or SKIPPED.
         */
        final boolean[] adEnded;
        final SimpleExoPlayer player;

        PrerollAdsLoadedListener(LivePlayerManager livePlayerManager, String channelId, Context context, boolean[] adEnded, SimpleExoPlayer player) {
            this.livePlayerManager = livePlayerManager;
            this.channelId = channelId;
            this.context = context;
            this.adEnded = adEnded;
            this.player = player;
        }

        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Kept on the manager so the preroll's AdsManager outlives this callback.
            livePlayerManager.adsManager = adsManagerLoadedEvent.getAdsManager();
            // Attach the ad event listener.
            livePlayerManager.adsManager.addAdEventListener(new PrerollAdEventListener(this));
        }

        class PrerollAdEventListener implements com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener {
            private final PrerollAdsLoadedListener adsLoadedListener;

            PrerollAdEventListener(PrerollAdsLoadedListener adsLoadedListener) {
                this.adsLoadedListener = adsLoadedListener;
            }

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

                    // On ad start the host is told, the start is reported, pausedDuration is
                    // zeroed, the overlay is hidden, request and impression are counted and
                    // adEnded is cleared.
                    case STARTED:
                        if (getPlaybackListener() != null)
                        {
                            getPlaybackListener().onAdBreakStarted();
                        }
                        livePlayerManager.onBarcStartAd(adEvent.getAd().getAdId(),
                                adEvent.getAd().getDuration(),
                                adEvent.getAd().getTitle(),
                                adEvent.getAd().getUniversalAdIdValue(),
                                "PreRoll",
                                livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdtag());


                        livePlayerManager.pausedDuration = 0;
                        if(livePlayerManager.midrollLoadingView!=null)
                            livePlayerManager.midrollLoadingView.setVisibility(View.GONE);
                        Log.d(logTag, "PREROLL ADSTARTED");
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad request", "", 1);
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad impression", "", 1);
                        adsLoadedListener.adEnded[0] = false;
                        break;

                    // A click-through pauses the player, so the ad does not run on while the click
                    // target is open.
                    case CLICKED:
                        if(adsLoadedListener.player!=null)
                            adsLoadedListener.player.setPlayWhenReady(false);
                        break;

                    // A tap resumes the player only if it is paused, for example after a click
                    // paused it.
                    case TAPPED:
                        if(adsLoadedListener.player!=null)
                            if(!adsLoadedListener.player.getPlayWhenReady())
                                adsLoadedListener.player.setPlayWhenReady(true);
                        break;

                    case AD_METADATA:
                        break;

                    case RESUMED:
                        break;

                    // Setting adEnded here keeps the content-resume handler from reporting the
                    // same ad's end a second time.
                    case COMPLETED:
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onAdCompleted();

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "PreRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdtag());
                        }
                        break;

                    case SKIPPED:
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onAdSkipped();

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "PreRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdtag());
                        }
                        break;

                    // Hands back to content: the current content position is saved as
                    // pausedDuration and the overlay is shown again. The ad's end is reported only
                    // if no COMPLETED or SKIPPED came first. Content play is then reported, and
                    // adsPlayedFlags marks the preroll as played.
                    case CONTENT_RESUME_REQUESTED:
                        livePlayerManager.isLivePlayStarted = false;
                        if (this.adsLoadedListener.player != null) {
                            livePlayerManager.pausedDuration = livePlayerManager.computePlayDuration(this.adsLoadedListener.player);
                        }
                        if (livePlayerManager.midrollLoadingView != null)
                            livePlayerManager.midrollLoadingView.setVisibility(View.VISIBLE);
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            if(!adsLoadedListener.adEnded[0]) {
                                livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(), adEvent.getAd().getDuration(), adEvent.getAd().getTitle(),
                                        adEvent.getAd().getUniversalAdIdValue(),
                                        "PreRoll",
                                        livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getPrerollAdtag());
                            }
                        }
                        livePlayerManager.onBarcPlay();
                        livePlayerManager.adsPlayedFlags[0] = true;
                        break;

                    case ALL_ADS_COMPLETED:
                        break;

                    // IMA's LOG event carries error data; the failed request is still counted, and
                    // the channel's interstitial is offered in place of the preroll.
                    case LOG:
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "preroll ad request", "", 1);
                        Log.d(logTag, "Preroll log error msg:" + adEvent.getAdData().toString());
                        livePlayerManager.showPreRollInterstitial(adsLoadedListener.context, adsLoadedListener.channelId);
                        break;
                }
            }
        }
    }
    class MidrollAdsLoadedListener implements AdsLoader.AdsLoadedListener {
        final LivePlayerManager livePlayerManager;
        final String channelId;
        final SimpleExoPlayer player;
        final boolean[] adEnded;

        MidrollAdsLoadedListener(LivePlayerManager livePlayerManager, String channelId, SimpleExoPlayer player, boolean[] adEnded) {
            this.livePlayerManager = livePlayerManager;
            this.channelId = channelId;
            this.player = player;
            this.adEnded = adEnded;
        }

        /**
         * The AdsManager is handed to the event listener only, not stored on the manager.
         */
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Ad Events listener.
            AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdEventListener(new MidrollAdEventListener(this, adsManager));
        }

        class MidrollAdEventListener implements com.google.ads.interactivemedia.v3.api.AdEvent.AdEventListener {
            private final MidrollAdsLoadedListener adsLoadedListener;
            /**
             * Needed to read the running ad's progress in AD_PROGRESS.
             */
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
                        // When under one second of the ad remains (15.0 s duration at 14.3 s gives
                        // 0.7) and the stream is not the demo source, the player is held at that
                        // point. Channels that do not resume after all ads hold at the end of
                        // every ad; the others hold only at the pod's last ad, where position
                        // equals total (2 of 2).
                        if(this.adsLoadedListener.player.isPlayingAd()) {
                            if (adEvent.getAd() != null && adsManager.getAdProgress().getDuration() - adsManager.getAdProgress().getCurrentTime() < 1 && !livePlayerManager.useDemoSource) {
                                Log.d(logTag, "Midroll Ad pausing");
                                if(!livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds())
                                {
                                    // The cast applies before the multiply, so 14.3 s seeks to
                                    // 14000 ms.
                                    this.adsLoadedListener.player.seekTo((long)adsManager.getAdProgress().getCurrentTime() * 1000); ;
                                    this.adsLoadedListener.player.setPlayWhenReady(false);
                                }
                                else if (adEvent.getAd().getAdPodInfo().getAdPosition() == adEvent.getAd().getAdPodInfo().getTotalAds())
                                {
                                    this.adsLoadedListener.player.seekTo((long)adsManager.getAdProgress().getCurrentTime() * 1000); ;
                                    this.adsLoadedListener.player.setPlayWhenReady(false);
                                }
                            }
                            // Any progress while an ad is playing hides the overlay.
                            if(livePlayerManager. midrollLoadingView!=null)
                                livePlayerManager. midrollLoadingView.setVisibility(View.GONE);
                        }
                        break;

                    case AD_BUFFERING:
                        break;

                    // The tag is looked up at the current midrollIndex, so the index must not
                    // change while the ad plays. The increment of midrollRetryCount is what
                    // playMidrollIfNeeded compares with maxMidrollAds.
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
                            getPlaybackListener().onAdBreakStarted();
                            getPlaybackListener().onAdResumed();
                        }

                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcStartAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdtags()
                                                        .get(livePlayerManager.midrollIndex));
                        }
                        adsLoadedListener.adEnded[0] = false;
                        this.adsLoadedListener.livePlayerManager.hideMidrollLoading();
                        livePlayerManager.midrollRetryCount++;
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad request", "", 1);
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad impression", "", 1);
                        break;

                    // As with the preroll, a click pauses the player and a later tap resumes it.
                    case CLICKED:
                        Log.d(logTag, "CLICKED");
                        this.adsLoadedListener.player.setPlayWhenReady(false);
                        break;

                    case TAPPED:
                        if (!this.adsLoadedListener.player.getPlayWhenReady())
                            this.adsLoadedListener.player.setPlayWhenReady(true);
                        break;

                    // Clears both flags so that content resume does not report this ad's end
                    // again.
                    case SKIPPED:
                        livePlayerManager.adsPlayedFlags[0] = false;
                        adsLoadedListener.adEnded[0] = true;
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onAdSkipped();
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdtags().get(livePlayerManager.midrollIndex));
                        }
                        break;

                    case AD_METADATA:
                        break;

                    case RESUMED:
                        break;

                    // After each ad ends, the overlay is shown again to cover the gap before the
                    // next ad or the content.
                    case COMPLETED:
                        adsLoadedListener.adEnded[0] = true;
                        livePlayerManager.adsPlayedFlags[0] = false;
                        Log.d(logTag, "Midroll Complete");
                        if (getPlaybackListener() != null) getPlaybackListener().onAdCompleted();
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                    adEvent.getAd().getDuration(),
                                    adEvent.getAd().getTitle(),
                                    adEvent.getAd().getUniversalAdIdValue(),
                                    "MidRoll",
                                    livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdtags().get(livePlayerManager.midrollIndex));
                        }
                        livePlayerManager.showMidrollLoading(livePlayerManager.playerView, livePlayerManager.context, livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollLoadingMessage());
                        break;

                    // midrollStarted is what the playback-ended check reads. Channels set to
                    // resume after all ads return to content right here; the others wait for
                    // CONTENT_RESUME_REQUESTED.
                    case ALL_ADS_COMPLETED:
                        Log.d(logTag, "Midroll All ads completed");
                        livePlayerManager.midrollStarted = true;
                        if(livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds())
                            livePlayerManager.resumeContent(this.adsLoadedListener.player, this.adsLoadedListener.channelId);
                        break;

                    // On an ad error, the count of ad requests is kept, the midroll loader is
                    // stopped and content resumes; player and channelId here are the fields of the
                    // enclosing MidrollAdsLoadedListener.
                    case LOG:
                        Analytics2.getInstance().sendEvent(adsLoadedListener.channelId+" - LIVE", "midroll ad request", "", 1);
                        Log.d(logTag, "Midroll log error msg:" + adEvent.getAdData().toString());
                        livePlayerManager.midrollAdSource.stopAd();
                        livePlayerManager.resumeContent(player, channelId);
                        break;

                    // The host is told that content resumed, and a pending ad end is reported.
                    // Channels that do not resume after all ads then chain the next tag through
                    // playMidrollIfNeeded, which plays it or falls back to resumeContent. Chaining
                    // happens only while isInitRunning, so nothing follows a release.
                    case CONTENT_RESUME_REQUESTED:
                        Log.d(logTag, "After midroll CONTENT_RESUME_REQUESTED");
                        if (getPlaybackListener() != null)
                            getPlaybackListener().onContentResumed();
                        livePlayerManager.adsPlayedFlags[0] = false;
                        if(adEvent!=null && adEvent.getAd()!=null) {
                            if(!adsLoadedListener.adEnded[0]) {
                                livePlayerManager.onBarcEndAd(adEvent.getAd().getAdId(),
                                        adEvent.getAd().getDuration(),
                                        adEvent.getAd().getTitle(),
                                        adEvent.getAd().getUniversalAdIdValue(),
                                        "MidRoll",
                                        livePlayerManager.getChannelConfig(this.adsLoadedListener.channelId).getMidrollAdtags().get(livePlayerManager.midrollIndex));
                            }
                        }
                        if (livePlayerManager.isInitRunning && !livePlayerManager.getChannelConfig(adsLoadedListener.channelId).resumesAfterAllAds()) {
                            livePlayerManager.playMidrollIfNeeded(this.adsLoadedListener.player, this.adsLoadedListener.channelId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * When run, it registers a state listener on the given player and then plays the midroll at
     * the current midrollIndex; each run adds one more listener.
     */
    class PlaybackStarter implements Runnable  {
        final LivePlayerManager livePlayerManager;
        final SimpleExoPlayer player;
        final String channelId;

        PlaybackStarter(LivePlayerManager livePlayerManager, SimpleExoPlayer player, String channelId) {
            this.livePlayerManager = livePlayerManager;
            this.player = player;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            // The listener is added before playMidroll prepares the ad source, so it sees that
            // source's first state changes.
            player.addListener(new PlaybackStarter.PlayerStateListener(this));
            livePlayerManager.playMidroll(player, channelId);
        }

        class PlayerStateListener implements Player.EventListener {
            private final PlaybackStarter playbackStarter;

            PlayerStateListener(PlaybackStarter playbackStarter) {
                this.playbackStarter = playbackStarter;
            }

            public void onSeekProcessed() {
            }

            public void onTimelineChanged(Timeline timeline, Object object, int reason)
            {

            }

            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
            {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(logTag, "onPlayerStateChanged playbackState: " + playbackState);
                // 3: ready
                if (playbackState == 3) {
                    playbackStarter.livePlayerManager.hideMidrollLoading();
                }
                // 4: ended
                if (playbackState == 4) {
                    // Content resumes on end only when the channel resumes after all ads, the
                    // midroll pod has reported ALL_ADS_COMPLETED and the demo source is in use.
                    if (playbackStarter.livePlayerManager.getChannelConfig(playbackStarter.channelId).resumesAfterAllAds()
                            && playbackStarter.livePlayerManager.midrollStarted
                            && playbackStarter.livePlayerManager.useDemoSource)
                    {
                        playbackStarter.livePlayerManager.resumeContent(playbackStarter.player, playbackStarter.channelId);
                    }
                }
            }

            /**
             * Errors are only logged; playback state is left unchanged.
             */
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(logTag, "inside startMidroll onPlayerError error.type: " + error.type + " with message: " + error.getMessage());
            }

            public void onPositionDiscontinuity(int reason) {

            }

            public void onLoadingChanged(boolean alignedChange) {
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            public void onRepeatModeChanged(int repeatMode) {
            }
        }
    }
}
