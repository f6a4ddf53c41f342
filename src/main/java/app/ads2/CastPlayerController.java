/*
 * Plays a list of VOD items in a PlayerView and hands them to a cast session when one becomes
 * available. The constructor waits for channel config (remote via NetworkUtils, or local), and
 * then initializePlayer builds the player, the interstitial and IMA preroll ads, the custom
 * controls and a three-second audio focus loop. The player listener moves currentIndex forward
 * when an item ends or fails. onCastSessionAvailable loads the whole list into the cast player at
 * the local index and position. onCastSessionUnavailable takes both back and rebuilds local
 * playback. releasePlayer stops the focus loop and drops the listeners and the context.
 */
package app.ads2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.RemotePlaybackClient;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.vidgyor.screen_handler.UpdateServices;
import com.vidgyor.livemidroll.vidgyorExoCast.CastMediaBuilder;
import com.vidgyor.livemidroll.vidgyorExoCast.MediaSourceConfig;

import app.config.PlayerConfig;
import app.media.config.VideoItem;
import app.network.NetworkManager;
import app.network.NetworkMonitor;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import app.media.player.ScreenUtils;
import app.media.player.analytics.Analytics2;
import app.player.callbacks.PlayerCallback;
import app.media.settings.AppConfig;

import java.util.ArrayList;

/**
 * Coordinates local playback and the cast session for a list of VOD items. It is both the local
 * player's event listener and the cast session listener. The cast player and the local player are static, so every instance shares them.
 */
public class CastPlayerController implements Player.EventListener, CastPlayer.SessionAvailabilityListener {
    /**
     * Shared with PrerollAdEventListener, so its log lines carry the same tag.
     */
    static final String TAG = CastPlayerController.class.getSimpleName()+"PD--";
    /**
     * A new CastPlayer is built on every initializePlayer call, so the field holds the one built
     * last by any instance.
     */
    public static CastPlayer castPlayer;

    /**
     * Set to null by releasePlayer. The network callback and onCastSessionUnavailable check it and
     * do nothing after release.
     */
    @Nullable
    private Context context;
    private PlayerView playerView;
    private MediaRouteButton castButton;
    private ImageView replayIcon, thumbnailView, fullscreenIcon, streamQualityIcon, playCastIcon, pauseCastIcon;
    private LinearLayout playPauseLayout;
    private DefaultTimeBar timeBar;
    private TextView durationView, positionView, errorView, castStatusView;
    private FrameLayout fullscreenFrame;
    private RelativeLayout controlView;
    private MediaSource mediaSource;
    private ArrayList<VideoItem> mediaItems;
    private String eventPrefix;
    private ProgressBar progressBar;
    private ImageView posterView;
    private MediaSessionCompat mediaSession;
    /**
     * Holds the remote playback route last seen by any instance's router callback.
     */
    private static MediaRouter.RouteInfo castRoute;
    private MediaRouter mediaRouter;
    /**
     * Built only when null, so it outlives a rebuild until releasePlayer sets it to null. The
     * audio focus loop stops once it is null.
     */
    private static SimpleExoPlayer exoPlayer;
    private InterstitialAd prerollAds, midrollAds;
    private DataSource.Factory dataSourceFactory;
    /**
     * Index into mediaItems of the item being played. playNextItem advances it, the replay icon
     * steps it back, and it is overwritten from the cast player when a session ends.
     */
    private int currentIndex = 0;
    private CastContext castContext;
    private MediaRouteSelector routeSelector;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * When true, an IMA preroll error or LOG event pauses content and falls back to the
     * interstitial path in startAdsPlayback. It is package-private so PrerollAdEventListener can
     * read it.
     */
    boolean adsRetryEnabled = true;
    private boolean wasPlaying;
    private RemotePlaybackClient remotePlaybackClient;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private CastMediaBuilder castMediaBuilder;
    /**
     * Fixed at construction from mediaItems.size(). The "itemCount - 1 > currentIndex" checks use
     * it to tell whether a next item exists: 3 items at index 1 gives 2 > 1, so index 2 plays
     * next.
     */
    private int itemCount = 0;
    /**
     * Content position in ms that the next initializePlayer starts from. Zero means a fresh start
     * with the IMA preroll. Any other value prepares the plain source with no preroll.
     */
    private long resumePosition = 0;
    /**
     * Starts true. The network callback clears it on loss, so only the first connected event after
     * a loss rebuilds the player.
     */
    private boolean connected = true;
    private RelativeLayout portraitBarLayout = null, portraitHeaderLayout = null;
    private RelativeLayout fullscreenContainer = null;
    private com.google.android.exoplayer2.ext.ima.ImaAdsLoader adsLoader;
    private Boolean isFullscreen = false;
    private PlayerCallback listener;
    /**
     * Set by pausePlayback and cleared by resumePlayback or by the ready-and-playing state.
     * initializePlayer reads it to choose playWhenReady, so a rebuild keeps a pause.
     */
    private boolean paused=false;
    /**
     * Guards onCastSessionAvailable so the queue is loaded once per session.
     * onCastSessionUnavailable clears it.
     */
    private boolean castActive = false;
    /**
     * Guards onCastSessionUnavailable so local playback is rebuilt once per session end.
     * onCastSessionAvailable clears it again.
     */
    private boolean castEnded = false;
    private CastSession castSession;
    private boolean inPictureInPicture;
    /**
     * At most one is registered on castContext. releasePlayer removes it and nulls it, so the next
     * ready event or session adds a fresh one.
     */
    private CastStateListener castStateListener;
    /**
     * Kept so attachPlayerListener can remove the previous listener from the player before adding
     * a new one.
     */
    private Player.EventListener playerEventListener;

    /**
     * Stores the views, the list and the prefix, starts UpdateServices and registers a network
     * monitor. The player is built only when the channel's config has a non-empty live TV URL.
     * mediaItems must be non-empty, because initializePlayer reads the item at index 0.
     */
    public CastPlayerController(Context context, String eventPrefix, PlayerView playerView, ArrayList<VideoItem> mediaItems) {
        if (this.mediaItems != null && !this.mediaItems.isEmpty()) {
            this.mediaItems.clear();
        }
        this.context = context;
        this.playerView = playerView;
        this.mediaItems = mediaItems;
        this.eventPrefix = eventPrefix;
        // Releases the cast player held by LivePlayerManager, when there is one, before this
        // controller builds its own.
        if(LivePlayerManager.castPlayer!=null){
            LivePlayerManager.castPlayer.release();
        }
        this.inPictureInPicture = false;
        itemCount = mediaItems.size();
        context.startService(new Intent(context, UpdateServices.class));
        // With useLocalConfig false, the build waits for NetworkUtils.load to report onLoaded.
        // With it true, the build uses the config already in AppConfig.
        if (AppConfig.useLocalConfig == false) {
            NetworkUtils.init(context);
            NetworkUtils.load(new NetworkUtils.LoadListener() {
                @Override
                public void onLoaded() {
                    Log.d(TAG, "call initializeExoPlayer");
                    // Without a live TV URL no player is built, so not even the loading spinner
                    // appears.
                    if(getConfig(eventPrefix).getLivetvUrl() == null || getConfig(eventPrefix).getLivetvUrl().isEmpty()){
                        return;
                    }
                    initializePlayer();
                }
            });
        } else {
            Log.d(TAG, "call initPlayerManager from else.");
            if (getConfig(eventPrefix).getLivetvUrl() != null && !getConfig(eventPrefix).getLivetvUrl().isEmpty()) {
                initializePlayer();
            }
        }
        // Restart playback when the connection returns, show an error when it drops.
        NetworkManager.getInstance(context).registerMonitor(new NetworkMonitor.NetworkCallback() {
            @Override
            public void onConnectionChanged(int networkType, boolean isConnected, boolean is2G) {
                // Returns once releasePlayer has cleared context, so a released controller ignores
                // network changes.
                if (CastPlayerController.this.context == null) return;
                if (isConnected) {
                    if (errorView != null) errorView.setVisibility(View.GONE);
                    // Only a reconnect after a recorded loss rebuilds. Repeated connected events
                    // while already connected only hide the error view.
                    if (!connected) {
                        connected = true;
                        if (AppConfig.useLocalConfig == false) {
                            NetworkUtils.init(context);
                            NetworkUtils.load(new NetworkUtils.LoadListener() {
                                @Override
                                public void onLoaded() {
                                    Log.d(TAG, "call initPlayerManager after setAcmeLoadListener.");
                                    // Overlays from the last run are removed first, so the new
                                    // thumbnail and spinner are not stacked on old ones.
                                    removeExtraViews();
                                    initializePlayer();
                                }
                            });
                        } else {
                            Log.d(TAG, "call initPlayerManager from else.");
                            // Failures in the rebuild, such as an unsupported URL type from
                            // createMediaSource, are caught here so the callback does not throw.
                            try {
                                removeExtraViews();
                                initializePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                    connected = false;
                    if (exoPlayer != null) {
                        // The position is read before resetPlayer clears it, so the rebuild
                        // resumes there. Because the value is non-zero, the rebuild also skips the
                        // preroll.
                        resumePosition = exoPlayer.getContentPosition();
                    }
                    resetPlayer();
                    // An existing error view is reused. Otherwise showErrorView creates one, and
                    // its text follows the now-false connected flag.
                    if (errorView != null) errorView.setVisibility(View.VISIBLE);
                    else showErrorView(context, playerView);
                }
            }
        });
    }

    /**
     * Clears the overlays this class adds. The thumbnail and poster are detached, the spinner is
     * only hidden, and the cast banner is detached and nulled so the next cast session builds a
     * new one. Package-private so the ad event listener can clear them when a preroll starts.
     */
    final void removeExtraViews() {
        Log.d(TAG, "removeExtraView");
        if (thumbnailView != null) playerView.removeView(thumbnailView);
        if (posterView != null) playerView.removeView(posterView);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (castStatusView != null) {
            playerView.removeView(castStatusView);
            castStatusView = null;
        }
    }

    /**
     * stop(true) also drops the prepared source and position, so the player must be prepared again
     * before it plays. That is why callers read the position first.
     */
    private void resetPlayer() {
        Log.d(TAG, "inside reset");
        if (exoPlayer != null) {
            Log.d(TAG, "inside reset not null");
            exoPlayer.stop(true);
        }
    }

    /**
     * Errors go to the screen's callback when one is set, otherwise only to the stack trace.
     */
    private void reportError(Exception e) {
        if (getListener() != null) getListener().onError(e);
        else e.printStackTrace();
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN on the window, using OR or AND-NOT, so the window's
     * other flags are kept.
     */
    private void setFullscreenFlag(boolean fullscreen, Activity activity) {
        Log.d(TAG, "inside setFullscreen");
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (fullscreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Does nothing until the selector has mapped tracks, that is, before a source is prepared. The
     * dialog lists renderer 0 and names each track by its height: a format 720 pixels high reads
     * "720p".
     */
    private void showQualityDialog() {
        Log.d(TAG, "inside setVideoQualitySelector");
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
            TrackSelectionDialogBuilder dialogBuilder =
                    new TrackSelectionDialogBuilder((Activity) context, "Select Video Resolution", trackSelector, 0);
            dialogBuilder.setShowDisableOption(false);
            dialogBuilder.setAllowAdaptiveSelections(false);
            dialogBuilder.setTrackNameProvider(new TrackNameProvider() {
                @Override
                public String getTrackName(Format format) {
                    return format.height + "p";
                }
            });
            dialogBuilder.build().show();
        }
    }

    /**
     * Adds a new full-size black text view on each call, stores it in errorView and hides the
     * spinner. A disconnected state shows the config's network message with local config, or a
     * fixed message otherwise. A connected state shows the config's player error message.
     */
    private void showErrorView(Context context, PlayerView playerView) {
        Log.d(TAG, "inside showError");
        errorView = new TextView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        errorView.setPadding(4, 4, 4, 4);
        errorView.setBackgroundColor(Color.BLACK);
        errorView.setTextColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        if (!connected && AppConfig.useLocalConfig) {
            errorView.setText(getConfig(eventPrefix).getNetworkErrorMessage());
        } else if (!connected) {
            errorView.setText("Check Internet Connection!!");
        } else {
            errorView.setText(getConfig(eventPrefix).getPlayerErrorMessage());
        }
        playerView.addView(errorView);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * Clears the other overlays, then adds a 144 by 144 indeterminate spinner centred in a new
     * RelativeLayout over the player. It is called on every buffering state.
     */
    private void showLoadingSpinner() {
        Log.d(TAG, "showThumbnail");
        removeExtraViews();
        if (context != null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setElevation(48.0f);
            }
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
            progressBar.setPadding(4, 4, 4, 4);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(144,144);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(progressBar,lp);
            playerView.addView(relativeLayout);
        }
    }

    /**
     * Shown once the last item has ended. Tapping it steps currentIndex back one, so playNextItem,
     * which steps forward, replays the same item. With 3 items the index goes 2, then 1, then back
     * to 2. With one item it goes 0, then -1, then back to 0.
     */
    private void showReplayButton() {
        if(replayIcon!=null) playerView.removeView(replayIcon);
        replayIcon = new ImageView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        replayIcon.setLayoutParams(params);
        params.gravity = Gravity.CENTER;
        params.setMargins(36, 36, 36, 36);
        replayIcon.setScaleType(ImageView.ScaleType.CENTER);
        playerView.addView(replayIcon);
        // The drawable is looked up by name at run time. getIdentifier returns 0 when the package
        // has no ic_replay drawable.
        com.bumptech.glide.Glide.with(context)
                .load(context.getResources().getIdentifier("ic_replay", "drawable",context.getPackageName()))
                .into(replayIcon);
        replayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerView.removeView(replayIcon);
                --currentIndex;
                if (itemCount - 1 > currentIndex) {
                    playNextItem();
                }
            }
        });
    }

    /**
     * Shows the item's thumbnail at full size with a spinner over it while the item loads. A null
     * or empty URL returns before anything is done, so the current overlays stay in place.
     */
    private void showThumbnail(String thumbnailUrl) {
        Log.d(TAG, "showThumbnail");
        if (thumbnailUrl == null || thumbnailUrl.isEmpty()) {
            return;
         }
        removeExtraViews();
        thumbnailView = new ImageView(context);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        thumbnailView.setLayoutParams(params);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        thumbnailView.setPadding(0, 0, 0, 0);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playerView.addView(thumbnailView);
        if (context != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(thumbnailUrl)
                    .into(thumbnailView);
        }
        RelativeLayout relativeLayout = new RelativeLayout(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setElevation(48.0f);
        }
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBar.setPadding(4, 4, 4, 4);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(144, 144);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(progressBar, lp);
        playerView.addView(relativeLayout);
    }

    /**
     * Builds one MediaSourceConfig per video for the cast queue, in list order, so queue index i
     * matches the local currentIndex. The title is used as the media id, and the mime type travels
     * in the custom cache key slot. HLS URLs get the HLS type, and every other type, unknown
     * included, is sent as mp4.
     */
    private ArrayList<MediaSourceConfig> buildMediaItems(ArrayList<VideoItem> videoItems) {
        ArrayList<MediaSourceConfig> mediaItems = new ArrayList<>();
        mediaItems.clear();
        String mimeType;
        int mediaItemPosition=0;
        Log.d(TAG, "AllMediaItems sizeOfList " + itemCount);
        for (int i = 0; i < videoItems.size(); i++) {
            int type = Util.inferContentType(Uri.parse(videoItems.get(i).getUrl()));
            mimeType = "video/mp4";
            // Type 2 is an HLS stream
            if (type == 2)
                mimeType = "application/x-mpegURL";
            mediaItemPosition = i;
            MediaSourceConfig.Builder builder = new MediaSourceConfig.Builder();
            builder.setUri(Uri.parse(videoItems.get(mediaItemPosition).getUrl()));
            builder.setMediaId(videoItems.get(mediaItemPosition).getTitle());
            builder.setCustomCacheKey(mimeType);
            mediaItems.add(builder.build());
            Log.d(TAG, "AllMediaItems inside " + videoItems.get(mediaItemPosition).getUrl());
        }
        return mediaItems;
    }

    /**
     * Only content types 2 (HLS) and C.TYPE_OTHER get a source. Any other URL type throws, and playNextItem and
     * initializePlayer do not catch that.
     */
    private MediaSource createMediaSource(Uri uri) {
        // dataSourceFactory must be set first, since both source factories read it. The content
        // type is inferred from the URI.
        int type = Util.inferContentType(uri);
        switch (type) {
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case com.google.android.exoplayer2.C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Pauses first when the phone is in a call, in a communication call or ringing, then requests
     * transient exclusive focus on the music stream. The three-second loop in initializePlayer
     * calls this again while playWhenReady is true, so a call that starts during playback pauses
     * it within about three seconds.
     */
    private void requestAudioFocus() {
        if (context != null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    int mode = audioManager.getMode();
                    if (AudioManager.MODE_IN_CALL == mode) {
                        if (exoPlayer != null) pausePlayback();
                    } else if (AudioManager.MODE_IN_COMMUNICATION == mode) {
                        if (exoPlayer != null) pausePlayback();
                    } else if (AudioManager.MODE_RINGTONE == mode) {
                        if (exoPlayer != null) pausePlayback();
                    }
                    // One listener is made on the first call and reused, so releasePlayer abandons
                    // the listener that holds focus.
                    if (audioFocusListener == null) audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int i) {
                            // A transient loss only logs and leaves playback running. A full loss
                            // gives up focus and pauses. A duckable loss also pauses. A regained
                            // focus resumes, which also clears paused.
                            switch (i) {
                                case AudioManager.AUDIOFOCUS_GAIN:
                                    Log.d(TAG, "AUDIOFOCUS_GAIN");
                                    if (exoPlayer != null) resumePlayback();
                                    audioFocusListener = this;
                                    break;
                                case AudioManager.AUDIOFOCUS_LOSS:
                                    Log.d(TAG, "AUDIOFOCUS_LOSS");
                                    audioManager.abandonAudioFocus(this);
                                    audioFocusListener = this;
                                    if (exoPlayer != null) pausePlayback();
                                    break;
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                                    audioFocusListener = this;
                                    break;
                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                                    audioFocusListener = this;
                                    if (exoPlayer != null) pausePlayback();
                                    break;
                                default:
                                    Log.d(TAG, "default");
                                    audioFocusListener = this;
                                    break;
                            }
                        }
                    };
                    audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Screen height in pixels from Helper's display metrics. openFullscreen sizes the player from
     * it.
     */
    private int getScreenHeight(Activity activity) {
        return Helper.getDisplayMetrics(activity).heightPixels;
    }

    /**
     * The screen that shows the player hands in its callback for the player's events.
     */
    public final synchronized void setPlayerCallback(PlayerCallback listener) {
        // Synchronized with getListener, so a callback set on another thread is seen by the player
        // and ad callbacks.
        this.listener = listener;
    }

    final synchronized PlayerCallback getListener() {
        return listener;
    }

    /**
     * Looks up the channel's PlayerConfig by eventPrefix on every call rather than caching it, so
     * a reloaded AppConfig.channelConfigs is picked up.
     */
    private PlayerConfig getConfig(String eventPrefix) {
        return AppConfig.channelConfigs.get(eventPrefix);
    }

    /**
     * Swaps the player's listener for one that turns player events into PlayerCallback calls. It
     * shows the spinner while buffering, moves to the next item on end or error, and wires the
     * cast button once ready. exoPlayer must be non-null. initializePlayer calls this after
     * building it.
     */
    private void attachPlayerListener(Context context, PlayerView playerView) {
        if (playerEventListener != null) exoPlayer.removeListener(playerEventListener);
        playerEventListener = new Player.EventListener() {

            @Override
            public void onSeekProcessed() {
            }

            @Override
            public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(TAG, "onLoadingChanged: isLoading :: " + isLoading);
                // The loading flag is passed to onPlayingChanged unchanged.
                if(getListener()!=null) getListener().onPlayingChanged(isLoading);
            }

            @Override
            public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onPlayerStateChanged: :: " + playbackState);
                // The number-to-name mapping below builds the label sent to onAdStateChanged. Only
                // buffering, ready and ended trigger extra work.
                String stateString = "";
                if (playbackState == 1) {
                    stateString = "STATE_IDLE";
                } else if (playbackState == 2) {
                    stateString = "STATE_BUFFERING";
                    showLoadingSpinner();
                } else if (playbackState == 3) {
                    stateString = "STATE_READY";
                    Log.d(TAG, "playing: :: " + playbackState);
                } else if (playbackState == 4) {
                    stateString = "STATE_ENDED";
                    // With items left, for example index 0 of 2, the next item plays. At the last
                    // index the overlays are cleared and the replay icon is shown.
                    if (itemCount - 1 > currentIndex) {
                        playNextItem();
                    } else {
                        removeExtraViews();
                        showReplayButton();
                    }
                }
                if (getListener() != null) getListener().onAdStateChanged(playWhenReady, stateString);
                // On ready the spinner and thumbnail are cleared and the cast button is set up.
                // castContext was set by initializePlayer before this listener was attached.
                if (playbackState == 3) {
                    removeExtraViews();
                    if (castButton != null) {
                        CastButtonFactory.setUpMediaRouteButton(context, castButton);
                        // Cast state 1 leaves the button as it is. Any other state shows it. One
                        // state listener is added on the first ready event and kept.
                        if (castContext.getCastState() != 1)
                            castButton.setVisibility(View.VISIBLE);
                        if (castStateListener == null) {
                            castStateListener = new CastStateListener() {
                                @Override
                                public void onCastStateChanged(int i) {
                                    if (i != 1)
                                        if (castButton != null)
                                            castButton.setVisibility(View.VISIBLE);
                                }
                            };
                            castContext.addCastStateListener(castStateListener);
                        }
                    }
                }
                // Ready and playing clears paused and reports onAdBreakStarted. Any other state
                // with playWhenReady also reports onAdBreakStarted. Not playing reports
                // onContentResumed.
                if (playWhenReady && playbackState == 3) {
                    Log.d(TAG, "removeExtraView: :: " + playbackState);
                    removeExtraViews();
                    paused=false;
                    if (getListener() != null) getListener().onAdBreakStarted();
                } else if (playWhenReady) {
                    if (getListener() != null) getListener().onAdBreakStarted();
                } else {
                    if (getListener() != null) getListener().onContentResumed();
                    wasPlaying = false;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d(TAG, "error.type: " + error.type + " with message: " + error.getMessage());
                if(getListener()!=null) getListener().onPlayerError(error);
                // Both analytics events name the item at currentIndex, read before any move to the
                // next item.
                Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "vod error", ""+mediaItems.get(currentIndex).getTitle(), 1);
                Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "vod error id", ""+mediaItems.get(currentIndex).getId(), 1);
                removeExtraViews();
                // A failing item is skipped when another one follows, so one bad URL does not stop
                // the list. Only a failure on the last item shows the error view.
                if (itemCount - 1 > currentIndex) {
                    playNextItem();
                } else {
                    showErrorView(context, playerView);
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(TAG, "inside onPositionDiscontinuity and isLivePlaying: ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
            }

        };
        exoPlayer.addListener(playerEventListener);

    }

    /**
     * Finds the custom controller's views and sets their starting state. The cast play and pause
     * icons are hidden, the quality icon follows the settings flag, the time views are shown, and
     * the cast button appears only when the channel enables casting. A missing view or config
     * entry throws into the catch, which reports through reportError.
     */
    private void initFullScreenButton(final Context context, final PlayerView playerView, final FrameLayout fullScreenLayoutElement, SimpleExoPlayer exoPlayer, final String eventPrefix) {
        try {
            Log.d(TAG, "inside initFullScreenButton: " + this.playerView);
            controlView = this.playerView.findViewById(R.id.custom_controller);
            Log.d(TAG, "inside initFullScreenButton - 1 controlView: " + controlView);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            playPauseLayout = controlView.findViewById(R.id.playPause);
            playCastIcon = controlView.findViewById(R.id.play_cast);
            playCastIcon.setVisibility(View.GONE);
            pauseCastIcon = controlView.findViewById(R.id.pause_cast);
            pauseCastIcon.setVisibility(View.GONE);
            streamQualityIcon = controlView.findViewById(R.id.stream_quality_icon);
            if (getConfig(eventPrefix).getEnableSettings())
                streamQualityIcon.setVisibility(View.VISIBLE);
            else streamQualityIcon.setVisibility(View.GONE);
            streamQualityIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showQualityDialog();
                }
            });
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                controlView.setElevation(48.0f);
            }
            // castButton is null when casting is off. The ready handler and onCastSessionAvailable
            // check for null before using it.
            if (getConfig(eventPrefix).getEnableCastPlayer()) {
                castButton = controlView.findViewById(R.id.exo_cast_icon);
                castButton.setVisibility(View.VISIBLE);
                castButton.setRouteSelector(routeSelector);
            } else {
                castButton = null;
            }
            Log.d(TAG, "inside initFullScreenButton - 2");
            durationView = controlView.findViewById(R.id.exo_duration);
            Log.d(TAG, "inside initFullScreenButton - 3");
            timeBar = controlView.findViewById(R.id.exo_progress);
            Log.d(TAG, "inside initFullScreenButton - 4");
            positionView = controlView.findViewById(R.id.exo_position);
            Log.d(TAG, "inside initFullScreenButton - 5");
            fullscreenFrame = controlView.findViewById(R.id.exo_fullscreen_frameLayout);
            Log.d(TAG, "inside initFullScreenButton - 6");
            durationView.setVisibility(View.VISIBLE);
            timeBar.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);

            // Toggles on isFullscreen. Opening also needs the player passed into this method to be
            // non-null.
            fullscreenFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "********* onClick ***********");
                    if (!isFullscreen) {
                        if (exoPlayer != null)
                            openFullscreen(context, fullScreenLayoutElement);
                    } else {
                        closeFullscreen(context, playerView, fullScreenLayoutElement);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception in initFullScreenButton with message: " + e.getMessage());
            reportError(e);
            e.printStackTrace();
        }
    }

    private void initFullScreenDialog(Context context) {
        Log.d(TAG, "inside initFullScreenDialog");
        FrameLayout fullScreenLayoutElement = new FrameLayout(context);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
        fullScreenLayoutElement.setLayoutParams(rlp);
    }

    /**
     * Builds local playback of the item at currentIndex. That covers a new CastPlayer on the
     * shared cast context, the route selector, both interstitials, the player, the source with an
     * IMA preroll unless resuming, the media session, the listener, the controls and the audio
     * focus loop. It is called from the constructor, after a reconnect and when a cast session
     * ends.
     */
    private void initializePlayer() {
        showLoadingSpinner();
        castContext = CastContext.getSharedInstance(context);
        castPlayer = new CastPlayer(castContext);
        // This controller receives both the cast player's events and its session availability,
        // which drive onCastSessionAvailable and onCastSessionUnavailable.
        castPlayer.addListener(this);
        castPlayer.setSessionAvailabilityListener(this);
        castSession = castContext.getSessionManager().getCurrentCastSession();
        mediaRouter = MediaRouter.getInstance(context);
        routeSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build();
        Analytics2.getInstance().init(context, eventPrefix);
        castMediaBuilder = new CastMediaBuilder();
        Log.d(TAG, "initializeExoPlayer");
        MobileAds.initialize(context, getConfig(eventPrefix).getAppId());
        prerollAds = new InterstitialAd(context);
        midrollAds = new InterstitialAd(context);
        // Each interstitial loads only when its config flag is on and its ad unit id is non-empty.
        // startAdsPlayback shows the preroll one and releasePlayer shows the other.
        if (getConfig(eventPrefix).getVodInterstitialPreroll() && getConfig(eventPrefix).getVodPrerollInterstitialIdAdmob() != null && !getConfig(eventPrefix).getVodPrerollInterstitialIdAdmob().isEmpty()) {
            prerollAds.setAdUnitId(getConfig(eventPrefix).getVodPrerollInterstitialIdAdmob());
            prerollAds.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        if (getConfig(eventPrefix).getVodInterstitialBack() && getConfig(eventPrefix).getVodInterstitialIdAdmob() != null && !getConfig(eventPrefix).getVodInterstitialIdAdmob().isEmpty()) {
            midrollAds.setAdUnitId(getConfig(eventPrefix).getVodInterstitialIdAdmob());
            midrollAds.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        showThumbnail(mediaItems.get(currentIndex).getThumbnail());
        trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector();
        if (exoPlayer == null)
            exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        playerView.setPlayer(exoPlayer);
        playerView.requestLayout();
        playerView.setUseController(true);
        playerView.showController();
        // Must be set before createMediaSource below, since both source factories read it.
        dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer VOD"));
        mediaSource = createMediaSource(Uri.parse(mediaItems.get(currentIndex).getUrl()));
        // The same ad tag serves as the ads loader's URL and as the AdsMediaSource's ad DataSpec.
        // The item's id is passed as the ads id.
        adsLoader = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader(context, Uri.parse(getConfig(eventPrefix).getVodPrerollAdtag()));
        AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(Uri.parse(getConfig(eventPrefix).getVodPrerollAdtag())), mediaItems.get(currentIndex).getId(), new DefaultMediaSourceFactory(dataSourceFactory), adsLoader, playerView);
        // A fresh start has resumePosition 0 and gets the preroll. Coming back from cast at 30000
        // ms prepares the plain source, and seekTo then moves to 30000.
        if (resumePosition == 0) {
            exoPlayer.prepare(adsMediaSource);
        } else {
            exoPlayer.prepare(mediaSource);
        }
        exoPlayer.seekTo(resumePosition);
        // A pause made before the rebuild is kept.
        if(paused) { exoPlayer.setPlayWhenReady(false); }
        else { exoPlayer.setPlayWhenReady(true); }
        Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play", ""+mediaItems.get(currentIndex).getTitle(), 1);
        Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play id", ""+mediaItems.get(currentIndex).getId(), 1);
        requestAudioFocus();
        // Asks for discovery of remote playback routes. releasePlayer removes this callback.
        mediaRouter.addCallback(routeSelector, routerCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        mediaSession = new MediaSessionCompat(context, "com.vidgyor.livemidroll");
        new com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector(mediaSession).setPlayer(exoPlayer);
        mediaSession.setActive(true);
        Log.d(TAG, "setPlayWhenReady");
        exoPlayer.getPlayWhenReady();
        // The listener and the preroll hooks are attached after prepare. setupPrerollAds reads the
        // this.adsLoader built above.
        attachPlayerListener(context, playerView);
        setupPrerollAds(exoPlayer, mediaSource, eventPrefix);
        initFullScreenButton(context, playerView, playerView.getOverlayFrameLayout(), exoPlayer, eventPrefix);
        initFullScreenDialog(context);
        // Re-request audio focus every 3 seconds while the player exists.
        final Handler handler = new Handler();
        // Runs every 3000 ms. It re-requests focus only while playWhenReady is true and
        // audioManager exists, and stops rescheduling once releasePlayer has set the player to
        // null.
        final Runnable audioPostHandler = new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    if (exoPlayer.getPlayWhenReady()) {
                        if (audioManager != null) {
                            requestAudioFocus();
                            Log.d(TAG, "audioPostHandler");
                        }
                    }
                }
                if (exoPlayer != null) handler.postDelayed(this, 3000);
            }
        };
        handler.postDelayed(audioPostHandler, 3000);
    }

    /**
     * Only a portrait screen is turned to landscape, and only with a callback set does it fire
     * onAdResumed and hide the portrait header and bar. The player and the overlay frame get full
     * width and the full screen height, or 86% of it when a fullscreen container is set: on a 2000
     * px screen that is 1720 px. Both views must carry FrameLayout.LayoutParams for the casts to
     * succeed.
     */
    private void openFullscreen(Context context, FrameLayout fullScreenLayoutElement) {
        try {
            Log.d(TAG, "inside openFullscreenDialog");
            Activity activity = (Activity) context;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if(getListener()!=null) {
                    getListener().onAdResumed();
                    if (fullscreenContainer != null) {
                        fullscreenContainer.setVisibility(View.VISIBLE);
                    }
                    if (portraitHeaderLayout != null)
                        portraitHeaderLayout.setVisibility(View.GONE);
                    if (portraitBarLayout != null) portraitBarLayout.setVisibility(View.GONE);
                }
            }
            if (playerView != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = fullscreenContainer == null ? getScreenHeight(activity) : (int) (getScreenHeight(activity) * 0.86);
                playerView.setLayoutParams(params);
            }
            if (fullScreenLayoutElement != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenLayoutElement.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = fullscreenContainer == null ? getScreenHeight(activity) : (int) (getScreenHeight(activity) * 0.86);
                fullScreenLayoutElement.setLayoutParams(params);
                fullScreenLayoutElement.setVisibility(View.VISIBLE);
            }
            if (activity.getActionBar() != null) {
                activity.getActionBar().hide();
            }
            Log.d(TAG, "mFullScreenIcon: " + fullscreenIcon);
            if (fullscreenIcon != null)
                fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_exit));
            isFullscreen = true;
            setFullscreenFlag(true, activity);
        } catch (Exception e) {
            Log.e(TAG, "Exception in openFullscreenDialog with message: " + e.getMessage());
            reportError(e);
            e.printStackTrace();
        }
    }

    /**
     * Advances currentIndex by one and plays that item from the start with a new IMA ads loader,
     * so each next item gets a preroll. Callers check itemCount - 1 > currentIndex first so the
     * new index stays in range.
     */
    private void playNextItem() {
        ++currentIndex;
        mediaSource = createMediaSource(Uri.parse(mediaItems.get(currentIndex).getUrl()));
        Log.d(TAG, "Player.STATE_ENDED: 4");
        showThumbnail(mediaItems.get(currentIndex).getThumbnail());
        adsLoader = new com.google.android.exoplayer2.ext.ima.ImaAdsLoader(context, Uri.parse(getConfig(eventPrefix).getVodPrerollAdtag()));
        AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(Uri.parse(getConfig(eventPrefix).getVodPrerollAdtag())), mediaItems.get(currentIndex).getId(), new DefaultMediaSourceFactory(dataSourceFactory), adsLoader, playerView);
        exoPlayer.seekTo(0);
        exoPlayer.prepare(adsMediaSource);
        exoPlayer.setPlayWhenReady(true);
        Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play", ""+mediaItems.get(currentIndex).getTitle(), 1);
        Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play id", ""+mediaItems.get(currentIndex).getId(), 1);
    }

    /**
     * Interstitial fallback for a failed IMA preroll. Every listener outcome prepares the content
     * source again and plays it, except a click, which prepares it paused. The interstitial is
     * shown only when the preroll flag is on and picture-in-picture is off. Package-private so
     * PrerollAdEventListener can call it.
     */
    final void startAdsPlayback(final SimpleExoPlayer exoPlayer, final MediaSource mediaSource) {
        // A one-element array lets the anonymous listener set the flag. The check at the end runs
        // once, right after the listener is set, not when a callback fires.
        final boolean[] adShown = {false};
        prerollAds.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(true);
            }

            @Override
            public void onAdLoaded() {
                adShown[0] = true;
                if (getConfig(eventPrefix).getVodInterstitialPreroll() && !inPictureInPicture) {
                    prerollAds.show();
                } else {
                    exoPlayer.prepare(mediaSource);
                    exoPlayer.setPlayWhenReady(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(true);
                // A failed load also hides the spinner before content plays.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClicked() {
                exoPlayer.prepare(mediaSource);
                exoPlayer.setPlayWhenReady(false);
            }
        });

        if (!adShown[0]) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Hooks the IMA loader inside this.adsLoader. An ad error logs an analytics event and, with
     * retries on, pauses content and falls back to startAdsPlayback. A loaded ads manager gets a
     * PrerollAdEventListener through PrerollAdsLoadedListener.
     */
    private void setupPrerollAds(final SimpleExoPlayer exoPlayer, final MediaSource videoSource, final String eventPrefix) {
        Log.d(TAG, "inside prerollAdsListener");
        AdsLoader adsLoader = this.adsLoader.getAdsLoader();
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "preroll ad request", "", 1);
                Log.d(TAG, "Preroll Ad Error Event: " + adErrorEvent.getError().getErrorCode());
                if (adsRetryEnabled) {
                    pausePlayback();
                    startAdsPlayback(exoPlayer, videoSource);
                }
            }
        });
        adsLoader.addAdsLoadedListener(new PrerollAdsLoadedListener(this, eventPrefix, exoPlayer, videoSource));
    }

    /**
     * Clears paused first, so a later rebuild plays, then resumes the player if it exists.
     */
    public void resumePlayback() {
        paused = false;
        if(exoPlayer!=null) exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Moves playback to the cast device once per session, since castActive blocks repeats until
     * the session ends. The whole list is queued from currentIndex at the local content position.
     * The local player is then stopped and the controls switch to the cast play and pause icons.
     * Any failure is caught and only printed.
     */
    @Override
    public void onCastSessionAvailable() {
        try {
            if (castActive == false) {
                playerView.setUseController(true);
                playerView.showController();
                if (castButton != null) {
                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                    if (castContext.getCastState() != 1)
                        castButton.setVisibility(View.VISIBLE);
                    if (castStateListener == null) {
                        castStateListener = new CastStateListener() {
                            @Override
                            public void onCastStateChanged(int i) {
                                if (i != 1)
                                    if (castButton != null)
                                        castButton.setVisibility(View.VISIBLE);
                            }
                        };
                        castContext.addCastStateListener(castStateListener);
                    }
                    castButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "cast clicked", "", 1);
                        }

                    });
                }
                ArrayList<MediaSourceConfig> allitems = buildMediaItems(mediaItems);
                castEnded = false;
                castActive = true;
                int count = allitems.size();
                // From here on, this local array shadows the mediaItems field inside this method.
                MediaQueueItem[] mediaItems = new MediaQueueItem[count];
                Log.d(TAG, "" + count);
                for (int i = 0; i < count; i++) {
                    mediaItems[i] = castMediaBuilder.toMediaInfo(allitems.get(i));
                    Log.d(TAG, "" + allitems.get(i));
                }
                // Local item 1 at 42000 ms is queued with start index 1 and position 42000.
                if (exoPlayer != null) {
                    resumePosition = exoPlayer.getContentPosition();
                }
                castPlayer.loadItems(mediaItems, currentIndex, resumePosition, 0);
                Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "cast play", "", 1);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The banner is built once per session, because removeExtraViews nulls it. Its
                // text names the device of the current cast session.
                if (castStatusView == null) {
                    castStatusView = new TextView(context);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 72);
                    castStatusView.setLayoutParams(params);
                    castStatusView.setPadding(4, 4, 4, 4);
                    castStatusView.setBackgroundColor(Color.BLACK);
                    castStatusView.setTextColor(Color.WHITE);
                    castStatusView.setGravity(Gravity.CENTER);
                    castSession = castContext.getSessionManager().getCurrentCastSession();
                    castStatusView.setText("Playing on " + castSession.getCastDevice().getFriendlyName());
                    playerView.addView(castStatusView);
                }
                if (playerView.isControllerVisible()) {
                    playerView.showController();
                }
                // The local play and pause group is hidden and the cast pause icon is shown, since
                // the queue starts playing. Tapping either icon hides it, shows the other and sets
                // the cast player's playWhenReady.
                playPauseLayout.setVisibility(View.GONE);
                pauseCastIcon.setVisibility(View.VISIBLE);
                playCastIcon.setVisibility(View.GONE);
                playCastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseCastIcon.setVisibility(View.VISIBLE);
                        playCastIcon.setVisibility(View.GONE);
                        castPlayer.setPlayWhenReady(true);
                    }
                });
                pauseCastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pauseCastIcon.setVisibility(View.GONE);
                        playCastIcon.setVisibility(View.VISIBLE);
                        castPlayer.setPlayWhenReady(false);
                    }
                });
                castStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerView.showController();
                    }

                });
                // These views act on the local player, so they are hidden while casting.
                // onCastSessionUnavailable shows them again.
                fullscreenFrame.setVisibility(View.GONE);
                streamQualityIcon.setVisibility(View.GONE);
                durationView.setVisibility(View.INVISIBLE);
                timeBar.setVisibility(View.INVISIBLE);
                positionView.setVisibility(View.INVISIBLE);
                // The local player is stopped only after its position was read above.
                resetPlayer();
                if (getListener() != null) getListener().onAdSkipped();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings playback back from the cast device once per session end. The controls are restored,
     * the cast index and position are copied when set, and initializePlayer rebuilds local
     * playback. It returns at once after releasePlayer.
     */
    @Override
    public void onCastSessionUnavailable() {
        if(context==null) return;
        if (castEnded == false) {
            playPauseLayout.setVisibility(View.VISIBLE);
            Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "cast play end", "", 1);
            fullscreenFrame.setVisibility(View.VISIBLE);
            if (getConfig(eventPrefix).getEnableSettings())
                streamQualityIcon.setVisibility(View.VISIBLE);
            else streamQualityIcon.setVisibility(View.GONE);
            durationView.setVisibility(View.VISIBLE);
            timeBar.setVisibility(View.VISIBLE);
            positionView.setVisibility(View.VISIBLE);
            // The cast position is used when the index or the position is non-zero. Only index 0 at
            // position 0 resumes locally at the old values.
            if (castPlayer.getContentPosition() != 0 || castPlayer.getCurrentWindowIndex() != 0) {
                // Casting at item 2 at 15000 ms sets currentIndex 2 and resumePosition 15000, so
                // the rebuild skips the preroll and seeks to 15000.
                currentIndex = castPlayer.getCurrentWindowIndex();
                resumePosition = castPlayer.getContentPosition();
            }
            removeExtraViews();
            initializePlayer();
            // A pause made before casting is kept on the rebuilt player.
            if(paused) pausePlayback();
            castEnded = true;
            castActive = false;
            if (getListener() != null) getListener().onAdCompleted();
        }
    }

    /**
     * Tracks the remote playback route in castRoute. Selecting a route stores it. Unselecting one
     * releases any held remote playback client and still stores the route.
     */
    private final MediaRouter.Callback routerCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.d(TAG, "onRouteSelected: route=" + route);
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                castRoute = route;
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            Log.d(TAG, "onRouteUnselected: route=" + route);
            if (route.supportsControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)) {
                if (castRoute != null && remotePlaybackClient != null) {
                    remotePlaybackClient.release();
                    remotePlaybackClient = null;
                }
                castRoute = route;
            }
        }
    };

    /**
     * Reverses openFullscreen. Only a landscape screen is turned back to portrait, and only with a
     * callback set does it fire onPlaybackEnded, hide the container and show the portrait header
     * and bar. When this.playerView is null the given view is used. Errors go through reportError.
     */
    public void closeFullscreen(Context context, PlayerView playerView, FrameLayout frameLayout) {
        try {
            Log.d(TAG, "inside closeFullscreenDialog");
            Activity activity = (Activity) context;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if(getListener()!=null) {
                    getListener().onPlaybackEnded();
                    if (this.playerView == null) this.playerView = playerView;
                    if (fullscreenContainer != null) {
                        this.playerView.setPadding(0, 0, 0, 0);
                        fullscreenContainer.setVisibility(View.GONE);
                    }
                    if (portraitHeaderLayout != null)
                        portraitHeaderLayout.setVisibility(View.VISIBLE);
                    if (portraitBarLayout != null) portraitBarLayout.setVisibility(View.VISIBLE);
                }
            }
            if (this.playerView == null) this.playerView = playerView;
            ScreenUtils.resetLayout(this.playerView);
            ScreenUtils.resetLayout(frameLayout);
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }
            isFullscreen = false;
            fullscreenIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen));
            setFullscreenFlag(false, activity);
        } catch (Exception e) {
            Log.e(TAG, "Exception in closeFullscreenDialog with message: " + e.getMessage());
            reportError(e);
            e.printStackTrace();
        }
    }

    /**
     * The flag also keeps startAdsPlayback from showing the preroll interstitial and releasePlayer
     * from showing the other one. Entering picture-in-picture logs the current item's title.
     */
    public void setPipMode(boolean inPictureInPicture) {
        this.inPictureInPicture = inPictureInPicture;
        if (this.inPictureInPicture) {
            Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "pip mode", ""+mediaItems.get(currentIndex).getTitle(), 1);
        }
    }

    public void setPortraitHeaderLayout(RelativeLayout portraitHeaderLayout) {
        this.portraitHeaderLayout = portraitHeaderLayout;
    }

    public void setFullscreenContainer(RelativeLayout fullscreenContainer) {
        this.fullscreenContainer = fullscreenContainer;
    }

    public void setPortraitBarLayout(RelativeLayout portraitBarLayout) {
        this.portraitBarLayout = portraitBarLayout;
    }

    /**
     * Returns false below Android N and true on N and N_MR1 without a check. From O it returns
     * whether the picture-in-picture app op is allowed for this process's uid and the given
     * package.
     */
    public Boolean isPipSupported(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Sets paused even when there is no player, so the next initializePlayer starts paused.
     */
    public void pausePlayback() {
        paused=true;
        if(exoPlayer!=null) exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Tears down local playback. It may first show an interstitial, then releases the player and
     * sets it to null, gives up audio focus and removes the router and cast state callbacks. It
     * clears context last, so the network callback and onCastSessionUnavailable stop acting.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            if (midrollAds != null) {
                if (!inPictureInPicture) {
                    if (midrollAds.isLoaded()) {
                        // The threshold is in seconds and the position in ms. With 30 configured,
                        // the ad shows once 30000 ms of content have played, and only if it is
                        // loaded and picture-in-picture is off.
                        if (exoPlayer.getContentPosition() >= (getConfig(eventPrefix).getVideoplayDurationForInterstitalInSecs() * 1000)) {
                            Log.d(TAG, "inside release getTimePlayerPlayed" + exoPlayer.getContentPosition() + ", " + getConfig(eventPrefix).getVideoplayDurationForInterstitalInSecs());
                            midrollAds.show();
                        }
                    }
                }
            }
            exoPlayer.release();
            Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play duration", ""+mediaItems.get(currentIndex).getTitle(), exoPlayer.getDuration());
            Analytics2.getInstance().sendEvent(eventPrefix+" - VOD", "video play duration id", ""+mediaItems.get(currentIndex).getId(), exoPlayer.getDuration());
            Log.d(TAG, "release " + (int) (exoPlayer.getContentPosition() / 1000));
            // Setting the player to null ends the audio focus loop and makes the next
            // initializePlayer build a new player.
            exoPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (mediaRouter != null) {
            mediaRouter.removeCallback(routerCallback);
        }
        if (castContext != null && castStateListener != null) {
            castContext.removeCastStateListener(castStateListener);
            // Nulled so a later ready event or cast session registers a new listener.
            castStateListener = null;
        }
        if (context != null) {
            context = null;
        }
    }
}
