/*
 * Plays a channel's live audio stream through one shared ExoPlayer, optionally preceded by an
 * interstitial ad and an IMA preroll, and keeps a media notification, media session and audio
 * focus in step with playback. The constructor waits for the channel config, loading it if needed,
 * then calls startPlayback once the channel has a non-empty live TV URL; a network monitor
 * releases the player on disconnect and restarts it on reconnect. startPlayback builds the player,
 * media sources, session, notification receiver and a 3-second upkeep loop, and releasePlayer
 * tears these down and clears the started guard so playback can be started again. The player,
 * audioPlaying and userPaused are static, so every instance sees the same values. Player state
 * callbacks set audioPlaying, and notification broadcasts read it to decide whether to pause or
 * resume.
 */
package app.ads2;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.app.MediaRouteButton;

import app.media.settings.AppConfig;
import app.config.PlayerConfig;
import com.ralvotor.whitelabel.dainikprabhat.R;
import app.media.player.analytics.Analytics2;
import app.network.NetworkManager;
import app.network.NetworkMonitor;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.vidgyor.livemidroll.notification.AudioNotification;
import com.vidgyor.livemidroll.notification.OnClearFromRecentService;

/**
 * Initializes both the ExoPlayer and IMA SDK to play a live audio stream
 * with media notification support.
 */
public class AudioStreamPlayer {
    private static final String logTag = AudioStreamPlayer.class.getSimpleName() + "PD--";
    /**
     * Built once in requestAudioFocus and reused for every later focus request, so the abandon
     * call in releasePlayer refers to the same listener object.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Static, so all instances share one player; startPlayback releases any existing player before
     * building a new one, and releasePlayer sets this to null, which also ends the 3-second loop.
     */
    private static SimpleExoPlayer player;
    private boolean adPlaying;
    /**
     * Static play flag: set true when the player reaches ready with playWhenReady, read by
     * controlReceiver to pick pause or resume, and returned by isPlaying.
     */
    private static boolean audioPlaying = false;
    /**
     * Goes false on a disconnect callback; showError uses it to choose the network or the player
     * error text, and the next connected callback restarts playback only while it is false.
     */
    private boolean internetAvailable = true;
    /**
     * Set by the notification dismiss action so that the paused notification is not posted again;
     * cleared when playback next reaches ready.
     */
    private static boolean userPaused = false;

    private PlayerView playerView;
    private MediaSessionCompat mediaSession;
    private TextView errorView;
    private ProgressBar progressBar;
    private ImageView audioWaveView;
    private TextView audioModeLabel;
    private Context context;
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    private DataSource.Factory dataSourceFactory;
    private MediaRouteButton castButton;
    private String channelId;
    /**
     * Guard that lets startPlayback run only once until releasePlayer clears it.
     */
    private boolean started = false;
    /**
     * Content position recorded each time playback reaches ready with playWhenReady true.
     */
    private long lastPosition;
    /**
     * Desired play state; startPlayback passes it to setPlayWhenReady when the player is prepared
     * immediately.
     */
    private boolean playWhenReady = true;
    /**
     * Boxed flag that every condition unboxes, so it must be non-null.
     */
    private Boolean adsEnabled;

    // Interstitial
    private InterstitialAd interstitialAd;

    /**
     * The channel id must be a key of AppConfig.channelConfigs, since its config is read without a
     * null check. Playback starts at once when config is already loaded, otherwise from the load
     * listener.
     */
    public AudioStreamPlayer(Context context, PlayerView playerView, String channelId, Boolean adsMode) {
        this.context = context;
        this.playerView = playerView;
        this.channelId = channelId;
        this.adsEnabled = adsMode;
        started = false;
        playWhenReady = true;

        // The spinner is shown only in ads mode; in other modes no spinner exists until
        // showLoadingIndicator is called.
        if (adsEnabled) {
            showLoadingIndicator(playerView, context);
        }

        // Without loaded config, loading starts and playback is deferred to the listener; with it
        // loaded, the same check runs directly below.
        if (!AppConfig.configLoaded) {
            NetworkUtils.loadConfig(context);
            NetworkUtils.setLoadListener(new NetworkUtils.LoadListener() {
                @Override
                public void onLoaded() {
                    Log.d(logTag + "PD", "call initPlayerManager after setLoadListener.");
                    // Fetch non-empty liveTv streaming url.
                    if (getChannelConfig(channelId).getLivetvUrl() != null && !getChannelConfig(channelId).getLivetvUrl().isEmpty()) {
                        setupControls();
                        // false means the interstitial preroll may be shown on this first start.
                        startPlayback(false);
                    }
                }
            });
        } else {
            Log.d(logTag + "PD", "call initPlayerManager from else.");
            // Fetch non-empty liveTv streaming url.
            if (getChannelConfig(channelId).getLivetvUrl() != null && !getChannelConfig(channelId).getLivetvUrl().isEmpty()) {
                setupControls();
                startPlayback(false);
            }
        }

        // Connected callbacks hide the error view and show the wave, then restart playback only
        // after an earlier disconnect; disconnected callbacks release the player and show the
        // network error.
        NetworkManager.getInstance(context).registerMonitor(new NetworkMonitor.NetworkCallback() {
            @Override
            public void onConnectionChanged(int type, boolean isConnected, boolean connectionChanged) {
                if (isConnected) {
                    if (castButton != null) { castButton.setVisibility(View.GONE); }
                    if (errorView != null) { errorView.setVisibility(View.GONE); }
                    if (audioWaveView != null) { audioWaveView.setVisibility(View.VISIBLE); }
                    // Connected callbacks that arrive while already online stop here, so only an
                    // offline-to-online transition restarts playback.
                    if (!internetAvailable) {
                        internetAvailable = true;

                        if (!AppConfig.configLoaded) {
                            NetworkUtils.loadConfig(context);
                            NetworkUtils.setLoadListener(new NetworkUtils.LoadListener() {
                                @Override
                                public void onLoaded() {
                                    // Restarts only outside video mode or when ads are enabled;
                                    // prerollSkip true keeps the interstitial from showing again
                                    // after a reconnect.
                                    if (!LivePlayerManager.videoMode || adsEnabled) {
                                        if (castButton != null) { castButton.setVisibility(View.GONE); }
                                        startPlayback(true);
                                        Log.d(logTag + "PD", "call onConnectivityChanged after setLoadListener.");
                                    }
                                }
                            });
                        } else {
                            try {
                                // Same restart as the listener branch above, run at once because
                                // config is already loaded.
                                if (!LivePlayerManager.videoMode || adsEnabled) {
                                    if (castButton != null) { castButton.setVisibility(View.GONE); }
                                    Log.d(logTag + "PD", "call onConnectivityChanged from else.");
                                    startPlayback(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                    // Must be set before releasePlayer and showError, so showError picks the
                    // network error message and the next connected callback restarts playback.
                    internetAvailable = false;
                    // releasePlayer also clears started, so the restart on reconnect is not
                    // blocked by the startPlayback guard.
                    releasePlayer();
                    if (castButton != null) { castButton.setVisibility(View.GONE); }
                    // An existing error view is just shown again; otherwise showError builds it
                    // with the network message, since internetAvailable is already false.
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        showError(context, playerView);
                    }
                    if (audioWaveView != null) {
                        audioWaveView.setVisibility(View.GONE);
                        // The wave view is removed and nulled so that the next showAudioWave
                        // builds a fresh one.
                        playerView.removeView(audioWaveView);
                        audioWaveView = null;
                    }
                }
            }
        });
    }

    /**
     * To receive play/pause and dismiss events from the media notification
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives broadcasts with action LiveTV_Audio, registered in startPlayback; the
            // action_name extra selects toggle or dismiss, and a broadcast without extras would
            // throw.
            String action = intent.getExtras().getString("action_name");

            // The toggle direction comes from the static audioPlaying flag: while playing it posts
            // the paused notification and pauses the player, otherwise it posts the playing
            // notification and resumes.
            if (action.equals(AppConfig.audioPlayOrPause)) {
                if (audioPlaying) {
                    playWhenReady = true;
                    showPausedNotification();

                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                } else {
                    playWhenReady = false;
                    showPlayingNotification();

                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            } else if (action.equals(AppConfig.audioDismiss)) {
                // Dismiss pauses without posting a notification; userPaused stops the state
                // listener from posting the paused one.
                audioPlaying = false;
                userPaused = true;

                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
        }
    };

    /**
     * Create the media source for the stream uri (HLS or other)
     */
    private MediaSource createMediaSource(Uri uri) {
        // The type is inferred from the URI, mainly its extension; 2 is C.TYPE_HLS, so a .m3u8 URI
        // gets an HLS source, a plain .mp3 URI falls to TYPE_OTHER and gets a progressive source,
        // and DASH or SmoothStreaming URIs throw. dataSourceFactory must already be set, which
        // startPlayback does first.
        int type = Util.inferContentType(uri);
        if (type == 2) {
            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
        if (type != com.google.android.exoplayer2.C.TYPE_OTHER) {
            throw new IllegalStateException("Unsupported type: " + type);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Read the player config for selected channel
     */
    private PlayerConfig getChannelConfig(String channelId) {
        // Returns null for an id not in channelConfigs; every caller dereferences the result
        // directly.
        return AppConfig.channelConfigs.get(channelId);
    }

    /**
     * Player event listener callbacks
     */
    private void attachPlayerListener(final Context context, final PlayerView playerView) {
        // Attached to each new player built by startPlayback; the callbacks drive the spinner,
        // audioPlaying and the notification.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // 1 idle, 2 buffering, 3 ready, 4 ended
                if (playbackState == 1) {
                    // Idle hides the spinner; buffering below shows it.
                    if (progressBar != null) { progressBar.setVisibility(View.GONE); }
                } else if (playbackState == 2) {
                    if (progressBar != null) { progressBar.setVisibility(View.VISIBLE); }
                } else if (playbackState == 3) {
                    // Ready re-posts the playing notification when audio was already marked
                    // playing.
                    if (audioPlaying) {
                        showPlayingNotification();
                    }
                    if (progressBar != null) { progressBar.setVisibility(View.GONE); }
                } else if (playbackState == 4) {
                    // Ended releases the player instance.
                    player.release();
                }

                if (playbackState == 3 && progressBar != null) { progressBar.setVisibility(View.GONE); }

                // Ready while set to play marks playback on, clears userPaused, posts the playing
                // notification and sends an analytics event; this runs on every such state
                // callback, including after each rebuffer.
                if (playWhenReady && playbackState == 3) {
                    audioPlaying = true;
                    userPaused = false;
                    AudioStreamPlayer.this.playWhenReady = true;
                    showPlayingNotification();

                    Analytics2.getInstance().sendEvent(channelId + " - AUDIO", "audio play", "", 1L);

                    if (player != null) {
                        lastPosition = player.getContentPosition();
                    }
                } else if (!playWhenReady) {
                    audioPlaying = false;
                    AudioStreamPlayer.this.playWhenReady = false;

                    // A user dismiss suppresses the paused notification so the dismissed
                    // notification is not brought back.
                    if (!userPaused) {
                        showPausedNotification();
                    }
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(logTag, "onLoadingChanged: isLoading :: " + isLoading);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(logTag, "error.type: " + error.type + " with message: " + error.getMessage());
                // The error type is sent as the event value, for example 0 for a source error.
                Analytics2.getInstance().sendEvent(channelId + " - AUDIO", "audio error", error.getMessage(), error.type);
                // Every type ends in showError; the cases differ only in which cause they log, and
                // each getter matches its case's type.
                switch (error.type) {
                    case 0: // source
                        Log.d(logTag, "TYPE_SOURCE: " + error.getSourceException().getMessage());

                        showError(context, playerView);
                        break;

                    case 1: // renderer
                        Log.d(logTag, "TYPE_RENDERER: " + error.getRendererException().getMessage());

                        showError(context, playerView);
                        break;

                    case 2: // unexpected
                        // Occurs when a RuntimeException occurs during playback. This indicates a bug in the player or one of its components.
                        Log.d(logTag, "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());

                        showError(context, playerView);
                        break;

                    default:
                        showError(context, playerView);
                        break;
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean isLoading) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(logTag, "inside onPositionDiscontinuity and isLivePlaying: ");
            }

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
            }

            @Override
            public void onRepeatModeChanged(int m) {
            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }
        });

    }

    /**
     * Initialize playerView controls
     */
    private void setupControls() {
        // Requires the custom_controller layout with all six ids, since no lookup is null-checked.
        // The time bar, position and duration are hidden because a live stream has no timeline to
        // seek; the 3-second loop calls this again to keep them hidden.
        RelativeLayout controlView = playerView.findViewById(R.id.custom_controller);
        Log.d(logTag, "inside initFullScreenButton - 1 controlView: " + controlView);

        ImageView fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_icon);
        castButton = controlView.findViewById(R.id.exo_cast_icon);
        ImageView audioPlayerIcon = controlView.findViewById(R.id.audio_player_icon);
        castButton.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.GONE);
        audioPlayerIcon.setVisibility(View.GONE);

        TextView duration = controlView.findViewById(R.id.exo_duration);
        DefaultTimeBar progress = controlView.findViewById(R.id.exo_progress);
        TextView position = controlView.findViewById(R.id.exo_position);

        duration.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        position.setVisibility(View.INVISIBLE);
    }

    /**
     * Start the playback with preroll settings
     */
    private void startPlayback(boolean prerollSkip) {

        // Set before any setup so a second call, for example from a repeated reconnect, returns at
        // once.
        if (started) { return; }
        started = true;

        Analytics2.getInstance().init(context, channelId);
        // Mobile Ads is initialised with the channel's app id before the interstitial is created.
        MobileAds.initialize(context, getChannelConfig(channelId).getAppId());

        // Inter stitial
        interstitialAd = new InterstitialAd(context);
        // The ad starts loading now, while its listener is attached later in playPrerollAd, only
        // on the interstitial path.
        if (getChannelConfig(channelId).getAudioInterstitialPreroll()) {
            interstitialAd.setAdUnitId(getChannelConfig(channelId).getAudioPrerollInterstitialIdAdmob());
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        // Notification manager
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a default TrackSelector
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector();

         // releasePlayer in the else branch also resets started to false and unregisters
         // controlReceiver, both before the new player is built.
         if (player == null) {
             player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
         } else {
             releasePlayer();
             player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
         }

        // Bind the player to the view.
        playerView.setPlayer(player);

        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Audio"));

        // Content comes from the channel's audio URL, parsed by createMediaSource into an HLS or
        // progressive source.
        MediaSource liveDataMediaSource = createMediaSource(Uri.parse(getChannelConfig(channelId).getLivetvAudioUrl()));
        // The IMA loader is built from the preroll tag and bound to the player before the ads
        // source wraps the content.
        com.google.android.exoplayer2.ext.ima.ImaAdsLoader adsMediaSource = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader(context, Uri.parse(getChannelConfig(channelId).getPrerollAdtag()));
        adsMediaSource.setPlayer(player);
        // Wraps the live source so that IMA plays the preroll before content; playerView serves as
        // the ad view provider and channelId as the ads id.
        MediaSource adsSource = new AdsMediaSource(liveDataMediaSource, new DataSpec(Uri.parse(getChannelConfig(channelId).getPrerollAdtag())), channelId, new DefaultMediaSourceFactory(dataSourceFactory), adsMediaSource, playerView);

        player.seekTo(player.getCurrentPosition());

        // Example: ads enabled, interstitial on and prerollSkip false means the player is prepared
        // only from the interstitial callbacks; a retry or reconnect passes true and prepares here
        // at once.
        if (adsEnabled && getChannelConfig(channelId).getAudioInterstitialPreroll() && !prerollSkip) {
            playPrerollAd(player, adsSource);
        } else {
            if (adsEnabled) {
                showAudioWave();
            }
            // Prepare the player with the media source.
            player.prepare(adsSource);
            // Uses the stored play state, so a restart keeps an earlier pause.
            if (playWhenReady) {
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
            }
        }

        // Requested after prepare so a call or ringtone mode can pause the player that now exists.
        requestAudioFocus(context);

        // NON-Preroll case
        if (getChannelConfig(channelId).getPrerollAdtag().isEmpty()) {
            if(adsEnabled) {
                showAudioWave();
            }
        }

        // Set MediaSession controller
        mediaSession = new MediaSessionCompat(context,"com.example.audio");
        // The connector links the session to this player so media buttons and system controls
        // reach it.
        com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector mediaSessionConnector = new com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);
        mediaSession.setActive(true);

        /**
         * Check the initial audio playback state
         */
        if (player.getPlayWhenReady()) {
            // Marks playing as soon as the player is set to play, before it reaches ready.
            audioPlaying = true;
        }

        // Always builds the notification in its playing state at start, whatever play state was
        // chosen above.
        new AudioNotification(context, notificationManager, channelId, Boolean.TRUE);

        setupAdListener(adsMediaSource);

        // Initialize playerView controls
        setupControls();

        // Attach player event listener
        attachPlayerListener(context, playerView);

        /**
         * Register receiver to receive user control events such as pause/play or dismiss
         */
        try {
            // A failure to register or start the service releases the player, which also clears
            // started.
            context.registerReceiver(controlReceiver, new IntentFilter("LiveTV_Audio"));
            /* Service to manage app close task */
            context.startService(new Intent(context, OnClearFromRecentService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(logTag, "registerReceiver: " + ex);
            releasePlayer();
        }

        /**
         * Every 3 seconds re-request audio focus while playing and re-initialize the controls
         */
        final Handler handler = new Handler();
        // Every 3 s: re-request focus while the player is set to play, and re-hide the controls.
        // The loop re-posts itself only while player is non-null, so releasePlayer ends it at the
        // next tick.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // audioManager is non-null only after requestAudioFocus has run once.
                if ((player != null && player.getPlayWhenReady()) &&
                        audioManager != null) {
                    requestAudioFocus(context);
                }

                if (player != null) {
                    handler.postDelayed(this, 3000L);

                    setupControls();
                }
            }
        }, 3000L);
    }

    /**
     * Attach the ima player handler and handle the interstitial ad
     */
    private void playPrerollAd(final SimpleExoPlayer player, final MediaSource mediaSource) {
        /**
         * Preroll ad listener callbacks.
         */
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial prepares the content and ads source and starts
                // playback, whatever the stored play state.
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                if (adsEnabled) {
                    showAudioWave();
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load starts content the same way as a close, and also hides the
                // spinner, which is otherwise left showing.
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
                if (adsEnabled) {
                    showAudioWave();
                }

                if (progressBar != null) { progressBar.setVisibility(View.GONE); }
            }

            @Override
            public void onAdLoaded() {
                // Shown only once loaded, and only if both flags still hold.
                if (getChannelConfig(channelId).getAudioInterstitialPreroll() && adsEnabled) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                // A click prepares the source but leaves it paused.
                player.prepare(mediaSource);
                player.setPlayWhenReady(false);
                if (adsEnabled) {
                    showAudioWave();
                }
            }
        });
    }

    /**
     * Setup ads listener to handle playback of content
     */
    private void setupAdListener(final com.google.android.exoplayer2.ext.ima.ImaAdsLoader mediaSource) {
        // Each ads manager loaded by IMA gets an event listener that swaps the wave view for the
        // ad and back again.
        mediaSource.getAdsLoader().addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                //This is where you can control ad events and ad playing.
                adsManagerLoadedEvent.getAdsManager().addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        switch (adEvent.getType()) {
                            case LOG:
                                //you can get error messages for logging here.
                                Log.d(logTag, "Preroll log error msg:" +  adEvent.getAdData().toString());
                                break;
                            // When the ad starts, the spinner, wave and label are hidden so the
                            // ad's own view shows.
                            case STARTED:
                                adPlaying = true;

                                if (progressBar != null) { progressBar.setVisibility(View.GONE); }
                                // The label is touched only when the wave exists; showAudioWave
                                // creates both together.
                                if (audioWaveView != null) { audioWaveView.setVisibility(View.GONE); audioModeLabel.setVisibility(View.GONE); }

                                Log.d(logTag, "PREROLL ADSTARTED");
                                break;
                            // Completion, all ads done, or content resume: the wave and label
                            // return and audio is marked playing, with the playing notification
                            // posted.
                            case COMPLETED:
                            case ALL_ADS_COMPLETED:
                            case CONTENT_RESUME_REQUESTED:
                                if (audioWaveView != null) { audioWaveView.setVisibility(View.VISIBLE); audioModeLabel.setVisibility(View.VISIBLE); }

                                adPlaying = true;
                                audioPlaying = true;

                                showPlayingNotification();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Display error view if media fails to load for some reason
     */
    private void showError(Context context, PlayerView playerView) {
        // Builds the full-size black error view on first use and reuses it afterwards; the text
        // and retry listener depend on internetAvailable.
        Log.d(logTag, "inside showError");

        if (progressBar != null) { progressBar.setVisibility(View.GONE); }

        if (errorView == null) {
            errorView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(layoutParams);
            errorView.setPadding(4, 4, 4, 4);
            errorView.setBackgroundColor(Color.BLACK);
            errorView.setTextColor(Color.WHITE);
            errorView.setGravity(Gravity.CENTER);
            playerView.addView(errorView);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

        // Offline shows the network message and sets no click listener, so retry waits for the
        // reconnect callback.
        if (!internetAvailable) {
            errorView.setText(getChannelConfig(channelId).getNetworkErrorMessage());
        } else {
            errorView.setText(getChannelConfig(channelId).getPlayerErrorMessage());
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click retries with prerollSkip true, so no interstitial is shown again.
                    // The player is released first so that started is cleared.
                    errorView.setVisibility(View.GONE);
                    // releasePlayer clears started, so the startPlayback call below is not blocked
                    // by its guard.
                    releasePlayer();
                    if (progressBar != null) { progressBar.setVisibility(View.VISIBLE); }

                    startPlayback(true);
                }
            });
        }
    }

    /**
     * Show audio wave view.
     */
    private void showAudioWave() {
        // Builds the wave image and the label once and adds them to playerView; later calls only
        // make both visible again.
        if (audioWaveView == null) {
            audioWaveView = new ImageView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            audioWaveView.setLayoutParams(layoutParams);
            layoutParams.gravity = Gravity.CENTER;
            audioWaveView.setMaxHeight(196);
            audioWaveView.setPadding(0, 128, 0, 128);
            audioWaveView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            playerView.addView(audioWaveView);

            // The drawable is found by name at runtime and loaded through Glide into the wave
            // view.
            int id = context.getResources().getIdentifier("audio_wave", "drawable", context.getPackageName());
            com.bumptech.glide.Glide.with(context).load(id).into(audioWaveView);

            audioModeLabel = new TextView(context);
            // The label is full width and 72 px tall.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 72);
            audioModeLabel.setLayoutParams(layoutParams2);
            audioModeLabel.setPadding(4, 4, 4, 4);
            audioModeLabel.setBackgroundColor(Color.BLACK);
            audioModeLabel.setTextColor(Color.WHITE);
            audioModeLabel.setGravity(Gravity.CENTER);
            audioModeLabel.setText("Audio Only LiveTV Mode");
            playerView.addView(audioModeLabel);
        } else {
            audioWaveView.setVisibility(View.VISIBLE);
            audioModeLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show progress bar on player
     */
    private void showLoadingIndicator(PlayerView playerView, Context context) {
        // The spinner sits centred at 120 x 120 px inside its own RelativeLayout, added on top of
        // playerView; later calls only show it again.
        if (progressBar == null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);

            // Elevation exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setElevation(32);
            }

            // The spinner drawable is tinted grey with a multiply filter.
            progressBar.getIndeterminateDrawable().setColorFilter(0xFF808080, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setPadding(4, 4, 4, 4);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(progressBar, params);
            playerView.addView(relativeLayout);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call this method to request the audio focus
     */
    private void requestAudioFocus(Context context) {
        // Uses the application context, so the service does not hold the calling context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            try {
                /**
                 * Pause playback while a call or ringtone is active
                 */
                int currentMode = audioManager.getMode();
                // In a call, a communication session or while a ringtone plays, the player is
                // paused before focus is requested.
                if (android.media.AudioManager.MODE_IN_CALL == currentMode) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                } else if (android.media.AudioManager.MODE_IN_COMMUNICATION == currentMode) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                } else if (android.media.AudioManager.MODE_RINGTONE == currentMode) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                }

                // Built only once; later calls reuse it for every request.
                if (focusListener == null) {
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            // Gaining focus always resumes, even after a user pause.
                            case AudioManager.AUDIOFOCUS_GAIN:
                                /**
                                 * Player should resume playback
                                 */
                                if (player != null) {
                                    player.setPlayWhenReady(true);
                                }
                                focusListener = this;

                                break;
                            // Permanent loss abandons focus and pauses; the 3-second loop stops
                            // requesting again once the player is paused.
                            case AudioManager.AUDIOFOCUS_LOSS:

                                /**
                                 * Abandon the audio focus
                                 */
                                audioManager.abandonAudioFocus(this);
                                focusListener = this;

                                // Loss of audio focus exoPlayer should be notified.
                                if (player != null) {
                                    player.setPlayWhenReady(false);
                                }

                                break;
                            // A transient loss leaves playback running.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                // Temporary loss of audio focus
                                focusListener = this;
                                break;
                            // A duckable loss pauses instead of lowering volume.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                // Lost focus for a short time

                                // Loss of audio focus exoPlayer should be notified.
                                if (player != null) {
                                    player.setPlayWhenReady(false);
                                }

                                focusListener = this;
                                break;
                            default:
                                Log.d(logTag, "default");
                                focusListener = this;
                                break;
                        }
                    }
                };
                }
                // Requests exclusive transient focus on the music stream; the returned grant
                // result is not checked.
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the static flag, so it reflects the shared player rather than this instance.
     */
    boolean isPlaying() {
        return audioPlaying;
    }

    /**
     * Needs notificationManager, which is set only in startPlayback, and the channel id.
     */
    public void showPausedNotification() {
        new AudioNotification(context, notificationManager, channelId, Boolean.FALSE);
    }

    public void showPlayingNotification() {
        new AudioNotification(context, notificationManager, channelId, Boolean.TRUE);
    }

    /**
     * Release the current player
     */
    public void releasePlayer() {

        if (progressBar != null) { progressBar.setVisibility(View.GONE); }

        if (mediaSession != null) {
            mediaSession.release();
        }

        if (audioManager != null) {
            // focusListener holds the single listener used for every focus request.
            audioManager.abandonAudioFocus(focusListener);
        }
        if (player !=null) {
            player.release();
            // Clearing started here is what lets a later startPlayback run again.
            started = false;
            // Cancels every notification this app has posted, not only the audio one.
            notificationManager.cancelAll();
            if (errorView !=null) { errorView.setVisibility(View.GONE); }
            // Nulling the shared player ends the 3-second loop at its next tick.
            player = null;
            audioPlaying = false;
            try {
                if (controlReceiver !=null) {
                    // Unregistering a receiver that was never registered throws; the catch only
                    // logs it.
                    context.unregisterReceiver(controlReceiver);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(logTag, "unregisterReceiver: " + ex);
            }
        }
    }
}
