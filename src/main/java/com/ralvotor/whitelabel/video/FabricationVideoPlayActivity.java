/*
 * Plays one video address taken from the launching intent in an ExoPlayer view, with an overlay
 * toolbar, an in-memory comment list, orientation-driven fullscreen, picture-in-picture and
 * pausing during phone calls. onCreate checks the network and calls initViews, which wires the
 * views and IMA objects and then hands the address to playVideo. playVideo reuses or builds the
 * player, picks a media source from the address type and, when IMA ads are enabled in the app
 * configuration, wraps that source in an ads source. The lifecycle methods, the network callbacks
 * and the idle-state listener save the window index and position into resumeWindowIndex and
 * resumePosition, and the next playVideo call seeks back to that spot. needsReload links a stalled
 * player to the reconnect path, and restartTask changes how finish() leaves after
 * picture-in-picture.
 */
package com.ralvotor.whitelabel.video;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import app.logging.DebugLog;
import app.pip.PipHelper;
import com.android.viewerlib.common.AppUtils;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Connectivity changes arrive through onNetworkConnected and onNetworkDisconnected. Ad errors
 * arrive through onAdError, which is registered both on the IMA ads loader and on each ads manager
 * that loader delivers.
 */
public class FabricationVideoPlayActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, AdErrorEvent.AdErrorListener {
    private ImaAdsLoader imaAdsLoader;
    int orientation;
    Bundle extras;
    private RelativeLayout commentEditLayout;
    private Animation toolbarHideAnimation, toolbarShowAnimation;
    private ConnectivityReceiver connectivityReceiver;
    private boolean isConnected;
    private TextView errorTextView;
    private AdView adView;
    /**
     * Playback spot saved before the player is released, when a disconnect is reported and when it
     * goes idle. playVideo passes both values to seekTo when resumeWindowIndex is not
     * C.INDEX_UNSET. The index starts at 0 rather than C.INDEX_UNSET, so the first playVideo call
     * also seeks, to window 0 at position 0.
     */
    private long resumePosition;
    private int resumeWindowIndex;
    private PlayerView playerView;
    private ProgressBar progressBar;
    /**
     * Set when the player reaches STATE_IDLE and cleared after onNetworkConnected replays the
     * video, so a reconnect rebuilds playback only after it has stopped.
     */
    private boolean needsReload = false;
    /**
     * Assigned to this activity in onCreate; used as the Context for views, receivers and helpers
     * and as the ad error listener handed to the ads manager.
     */
    private FabricationVideoPlayActivity hostActivity;
    private SimpleExoPlayer player;
    private RelativeLayout videoLayout, commentsLayout, adLayout;
    private RelativeLayout toolbarLayout;
    private View controllerLayout;
    private RecyclerView commentsRecyclerView;
    private CommentsAdapter commentsAdapter;
    /**
     * Backing list handed to CommentsAdapter in initViews; new entries arrive through
     * commentsAdapter.addComment from the send button.
     */
    protected ArrayList<String> comments = new ArrayList<>();
    /**
     * Becomes true once the activity leaves picture-in-picture; from then on finish() starts
     * MainActivityNewDesign in a new task instead of simply closing.
     */
    boolean restartTask = false;

    private String videoUrl = "";

    private ImageView backButton, fullscreenIcon, shareButton, reloadButton;
    private FrameLayout fullscreenButton;
    private View liveButton, nextButton, previousButton, forwardButton, rewindButton, bottomLayout;
    private Drawable pauseDrawable;
    /**
     * Pauses while a call rings or is active and resumes when the line goes idle. onResume
     * registers it for call-state events and onPause unregisters it, so calls affect playback only
     * while the activity is resumed.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // pause your player
                pausePlayer();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                resumePlayer();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // pause your player
                pausePlayer();
            }
            super.onCallStateChanged(state, incomingNumber);

        }
    };
    /**
     * Defaults to "native"; initViews and onNewIntent overwrite it from the "video_url_type"
     * extra. Any other value shows the share button and makes onRestart read fallbackUrl instead
     * of videoUrl.
     */
    private String videoUrlType = "native";
    private String fallbackUrl;
    private ImaSdkFactory imaSdkFactory;
    /**
     * Created in initViews with this activity as its error listener; when it delivers an
     * AdsManager, that manager gets the same listener and is initialised at once.
     */
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private ImaSdkAdsConfig imaSdkAdsConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabrication_video_play);
        // hostActivity is assigned before the network check because the toast below uses it as its
        // Context.
        hostActivity = this;
        // finish() only schedules closing, so setup stops here when there is no network.
        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(hostActivity, "No Network Found.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // initViews can itself finish early when the intent carries no URL; the analytics call
        // below still runs in that case, and any exception from it is only printed.
        initViews();
        try {
            AnalyticsTracker.getInstance(hostActivity).trackScreen("Live Tv", hostActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // The URL comes from the "video_url" extra, and Helper.handleIntentExtras receives the
        // whole extras bundle before the type is read from it.
        videoUrl = getIntent().getStringExtra("video_url");
        extras = getIntent().getExtras();
        Helper.handleIntentExtras(hostActivity, extras);

        if (extras != null) {
            if (extras.containsKey("video_url_type")) {
                videoUrlType = extras.getString("video_url_type");
            }
        }

        // With a missing URL, finish() is called and setup stops here.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        // The receiver is only constructed here; onResume registers it and onPause unregisters it.
        connectivityReceiver = new ConnectivityReceiver(hostActivity);
        toolbarLayout = findViewById(R.id.toolbarRL);
        // A semi-transparent black background lets the toolbar sit over the video while its white
        // icons stay readable.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#88000000"));
        ColorDrawable transColorDrawable = new ColorDrawable(this.getResources().getColor(android.R.color.transparent));
        LayerDrawable backgroundLayerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, transColorDrawable});
        toolbarLayout.setBackground(colorDrawable);
        backButton = findViewById(R.id.backIV);
        errorTextView = findViewById(R.id.videoErrorTV);
        // Tapping the error text hides it and retries playVideo with the current videoUrl.
        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorTextView.setVisibility(View.GONE);
                playVideo(Uri.parse(videoUrl));
            }
        });
        initBackButton();
        LinearLayout backLL = findViewById(R.id.backLL);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton = findViewById(R.id.shareIV);
        // The share action builds a link from a YouTube id, so it is offered only for non-native
        // types; the comparison ignores case, so "NATIVE" hides it too.
        if (videoUrlType.equalsIgnoreCase("native")) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            IconDrawable shareIcon = new IconDrawable(this, FontAwesomeIcons.fa_share_alt);
            shareIcon.color(Color.parseColor("#ffffff"));
            shareIcon.actionBarSize();
            shareButton.setImageDrawable(shareIcon);

            LinearLayout shareLL = findViewById(R.id.shareLL);
            shareLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareVideo();
                }
            });
        }
        reloadButton = findViewById(R.id.reloadIV);
        final EditText commentEditText = findViewById(R.id.commentET);
        adLayout = findViewById(R.id.adrelativeLayout);

        commentsLayout = findViewById(R.id.commentsRL);
        progressBar = findViewById(R.id.progressBar2);
        commentEditLayout = findViewById(R.id.commentEditRL);
        videoLayout = findViewById(R.id.videoRL);
        commentsRecyclerView = findViewById(R.id.commentsRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        // A fixed size lets RecyclerView skip measuring itself again when items change, and
        // stacking from the end keeps the newest comments at the bottom of the list.
        commentsRecyclerView.setHasFixedSize(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(true);
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
        commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentsAdapter = new CommentsAdapter(comments);
        commentsRecyclerView.setAdapter(commentsAdapter);

        findViewById(R.id.sendCommentTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemCount = commentsAdapter.getItemCount();
                String comment = commentEditText.getText().toString();
                // Text that fails Helper.isNotEmpty is not added. A snackbar tells the user
                // instead.
                if (Helper.isNotEmpty(comment)) {
                    commentsAdapter.addComment(comment);
                    commentsRecyclerView.smoothScrollToPosition(commentsAdapter.getItemCount());
                    commentEditText.setText("");
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Comment field can't be blank", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        int align_color = getResources().getColor(R.color.media_color);
        // mutate() gives this drawable its own state, so the media-colour filter does not tint
        // other users of the same pause resource.
        pauseDrawable = getResources().getDrawable(R.drawable.pause);
        pauseDrawable.mutate().setColorFilter(align_color, PorterDuff.Mode.SRC_ATOP);

        // The reload icon is drawn from the icon font in white at action-bar size, matching the
        // share icon.
        IconDrawable refreshIcon = new IconDrawable(this, FontAwesomeIcons.fa_refresh);
        refreshIcon.color(ContextCompat.getColor(hostActivity, R.color.white));
        refreshIcon.actionBarSize();
        reloadButton.setImageDrawable(refreshIcon);


        // This factory and ads loader are separate objects from the ImaAdsLoader that initImaAds
        // creates for the player; errors from the loader and from any ads manager it loads both
        // end up in onAdError.
        imaSdkFactory = ImaSdkFactory.getInstance();
        adsLoader = imaSdkFactory.createAdsLoader(this);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {

                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(hostActivity);
                adsManager.init();

            }
        });
        liveButton = findViewById(R.id.liveBT);
        // applyGradientBackground needs at least two entries and reads only the first two, so this
        // list gives the live button a two-colour blend.
        List<String> gradientList = new ArrayList<>();
        gradientList.add("#3E0230");
        gradientList.add("#8A1D00");
        // The toolbar slide animations are loaded before playVideo, whose touch listener uses
        // them.
        toolbarHideAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.trans_top_out);
        toolbarShowAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.trans_top_in);
        applyGradientBackground(gradientList, liveButton);

        // initImaAds must run before playVideo, because playVideo wraps the source in ads only
        // when imaAdsLoader already exists.
        initImaAds();
        playVideo(Uri.parse(videoUrl));
    }

    /**
     * Reads the IMA settings from the app configuration. If that lookup throws, imaSdkAdsConfig
     * stays unset, no ImaAdsLoader is made and playVideo plays the stream without ads. When ads
     * are enabled, the ad tag from getAdCode is parsed as a URI for the loader.
     */
    private void initImaAds() {
        try {
            imaSdkAdsConfig = AppConfiguration.getInstance().platFormConfig.getImaSdkAdsConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imaSdkAdsConfig != null && imaSdkAdsConfig.isImaAdsEnable()) {
            imaAdsLoader = new ImaAdsLoader(hostActivity, Uri.parse(imaSdkAdsConfig.getAdCode()));
        }
    }

    /**
     * Paints the view with a horizontal gradient from the first colour at the left edge to the
     * second at the right edge. A null list or one with fewer than two entries leaves the
     * background unchanged, and Color.parseColor throws IllegalArgumentException on a malformed
     * colour string. The shader is rebuilt in resize, so it follows the view's size whenever the
     * drawable bounds change.
     */
    private void applyGradientBackground(List<String> gradientColors, View view) {
        if (gradientColors != null && gradientColors.size() > 1) {
            String startColorString = gradientColors.get(0);
            String endColorString = gradientColors.get(1);

            final int startColor = Color.parseColor(startColorString);
            final int endColor = Color.parseColor(endColorString);

            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // gradientHeight is read from view.getWidth() and becomes the end x, so for a
                    // view 300 pixels wide the blend runs from x = 0 to x = 300 with y fixed at 0.
                    int gradientWidth = view.getHeight();
                    int gradientHeight = view.getWidth();
                    Shader linearGradient = new LinearGradient(0, 0, gradientHeight, 0,
                            new int[]{
                                    startColor,
                                    endColor,
                            },
                            new float[]{0, 1},
                            Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(sf);
            view.setBackground(paint);
        }
    }

    /**
     * Sets a top-down fade from opaque black to fully transparent. With colour stops at 0 and 0.5
     * the fade ends halfway down, so on a 200-pixel-tall view it is complete at y = 100 and the
     * lower half stays transparent. The end point comes from v.getHeight() when resize runs, not
     * from the height argument.
     */
    public void getGradientView(View v) {
        final int color = Color.parseColor("#000000");
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                Shader radialGradient = new LinearGradient(0, 0, 0, v.getHeight(),
                        new int[]{
                                color,
                                0x00000000,
                        },
                        new float[]{0, 0.5f},
                        Shader.TileMode.REPEAT);
                return radialGradient;
            }
        };

        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        v.setBackground(p);
    }

    /**
     * Shares a link only when AppUtils.getYoutubeVideoId finds an id in videoUrl; otherwise it
     * does nothing. The text joins the short video link, Helper.getShareText and the configured
     * app URL on separate lines, and the chooser lets the user pick the target app.
     */
    public void shareVideo() {
        String id = AppUtils.getYoutubeVideoId(videoUrl);
        if (id != null && !TextUtils.isEmpty(id)) {
            String playStoreLink = "https://youtu.be/" + id;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name) + " Live TV");
            intent.putExtra(Intent.EXTRA_TEXT, playStoreLink + "\n" + Helper.getShareText(hostActivity) + "\n" + AppConfiguration.getInstance(hostActivity).appUrl);
            startActivity(Intent.createChooser(intent, "Share URL"));
        }
    }

    /**
     * Builds a player only when none exists, so after onStop or the pre-Oreo onPause has released
     * it a new one is created, while other calls reuse the current instance. The controller views
     * are looked up and set visible on every call, and then the source is prepared and playback is
     * requested.
     */
    private void playVideo(Uri videoUri) {
        progressBar.setVisibility(View.VISIBLE);
        if (player == null) {
            player = new SimpleExoPlayer.Builder(hostActivity).setTrackSelector(new DefaultTrackSelector()).build();
        }

        playerView = findViewById(R.id.playerView);
        // FIT keeps the whole frame visible at its aspect ratio; enterFullscreen switches to FILL
        // and exitFullscreen switches back.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        bottomLayout = playerView.findViewById(R.id.exoBottomLL);
        PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
        fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        controllerLayout = playerView.findViewById(R.id.exo_controllerLL);
        nextButton = playerView.findViewById(R.id.exo_next);
        previousButton = playerView.findViewById(R.id.exo_prev);
        rewindButton = playerView.findViewById(R.id.exo_rew);
        forwardButton = playerView.findViewById(R.id.exo_ffwd);
        MediaRouteButton castButton = playerView.findViewById(R.id.media_route_button);
        castButton.setVisibility(View.GONE);

        showPlayerControls();

        // At ACTION_DOWN the controller's current visibility shows which way the tap will toggle
        // it. If it is visible it is about to hide, so the toolbar hides too; otherwise the
        // toolbar slides back in. Returning false leaves the event to PlayerView, so it still
        // toggles its own controller.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (controlView != null) {
                        if (controlView.getVisibility() == View.VISIBLE) {
                            commentsLayout.setVisibility(View.INVISIBLE);
                            toolbarLayout.setVisibility(View.INVISIBLE);
                            hideLayoutWithAnimation(toolbarHideAnimation, toolbarLayout);
                        } else {
                            commentsLayout.setVisibility(View.INVISIBLE);
                            showLayoutWithAnimation(toolbarShowAnimation, toolbarLayout);
                        }
                    }
                }
                return false;
            }
        });
        fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        // getScreenOrientation returns 1 for a display taller than wide, which equals
        // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. A tap in portrait therefore goes fullscreen,
        // and a tap in any other shape requests portrait.
        fullscreenButton.setOnClickListener(view -> {
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                enterFullscreen(false);
            } else {
                exitFullscreen(false);
            }
        });

        playerView.setPlayer(player);

        String userAgent = null;
        if (hostActivity != null) {
            userAgent = Util.getUserAgent(hostActivity, this.getResources().getString(R.string.app_name));
        }
        // The arguments are the user agent, no transfer listener, 8000 ms connect and read
        // timeouts, and permission to follow redirects between http and https. The default factory
        // wraps it so that local file, asset and content URIs work as well as network ones.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        hostActivity,
                        null,
                        defaultHttpDataSourceFactory);
        // buildMediaSource throws IllegalStateException for a content type it does not map, and
        // nothing here catches it.
        MediaSource mediaSource = buildMediaSource(videoUri, dataSourceFactory);
        boolean haveResumePosition = resumeWindowIndex != C.INDEX_UNSET;

        // When a saved spot exists the seek happens before prepare, and prepare is then told not
        // to reset the position, so playback continues from that spot.
        if (haveResumePosition) {
            player.seekTo(resumeWindowIndex, resumePosition);
        }

        // The ads path needs both a loader and an enabled config. AdsMediaSource gets the content
        // source, the ad tag as a DataSpec, the content URI as the ads id, a factory for ad media
        // and the player view for ad overlays.
        if (imaAdsLoader != null && imaSdkAdsConfig != null && imaSdkAdsConfig.isImaAdsEnable()) {
            AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(Uri.parse(imaSdkAdsConfig.getAdCode())), videoUri, new DefaultMediaSourceFactory(dataSourceFactory), imaAdsLoader, playerView);
            imaAdsLoader.addCallback(new com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay() {

                }

                @Override
                public void onVolumeChanged(int percentage) {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onLoaded() {

                }

                @Override
                public void onEnded() {

                }

                @Override
                public void onError() {

                }
            });
            // Passing !haveResumePosition as resetPosition starts from the default position only
            // when no spot was saved; resetState is false, so earlier player state is not cleared.
            player.prepare(adsMediaSource, !haveResumePosition, false);
        } else {
            player.prepare(mediaSource, !haveResumePosition, false);
        }
        // Playback is always requested here, whether the player is fresh or survived from an
        // earlier call.
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Keep-screen-on follows playWhenReady, so the display stays awake while playback
                // is requested and may sleep once it is paused.
                if (playWhenReady)
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Idle means playback stopped, for example after a load failure. The current spot
                // is saved and needsReload is set so that onNetworkConnected can rebuild the
                // source and continue from there.
                if (playbackState == SimpleExoPlayer.STATE_IDLE) {
                    resumeWindowIndex = player.getCurrentWindowIndex();
                    resumePosition = Math.max(0, player.getCurrentPosition());
                    needsReload = true;
                }
                // The spinner shows only during STATE_BUFFERING and is hidden for the idle, ready
                // and ended states.
                if (playbackState == SimpleExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                if (playbackState == SimpleExoPlayer.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }
        });
    }

    /**
     * Used on leaving picture-in-picture and at the start of each playVideo call;
     * hidePlayerControls is the opposite used on entering picture-in-picture.
     */
    private void showPlayerControls() {
        bottomLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
    }

    private void hidePlayerControls() {
        bottomLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        rewindButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
    }

    /**
     * Both helpers ignore a null layout; the animation is started on the layout and its visibility
     * is switched in the same step.
     */
    private void hideLayoutWithAnimation(Animation animation, RelativeLayout layout) {
        if (layout != null) {
            layout.startAnimation(animation);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void showLayoutWithAnimation(Animation animation, RelativeLayout layout) {
        if (layout != null) {
            layout.startAnimation(animation);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the source from Util.inferContentType, which looks at the URI path. For example, a
     * path ending in ".m3u8" maps to C.TYPE_HLS and gets an HLS source, while ".mp4" gives
     * C.TYPE_OTHER and a progressive source.
     */
    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        int type = Util.inferContentType(uri);
        switch (type) {
            // DASH and SmoothStreaming streams are also handed to the HLS factory
            case C.TYPE_DASH:
            case C.TYPE_SS:
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Hides the live badge, stretches the video to fill its view, makes the video container match
     * its parent aligned to the top, and then requests landscape.
     */
    private void enterFullscreen(boolean isOnStart) {
        liveButton.setVisibility(View.INVISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoLayout.setLayoutParams(layoutParams);
        updateFullscreenButton(R.drawable.ic_fullscreen_skrink, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, isOnStart);
    }

    private void exitFullscreen(boolean isOnStart) {
        liveButton.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        updateFullscreenButton(R.drawable.ic_fullscreen_expand, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, isOnStart);
    }

    /**
     * Swaps the button icon and calls setRequestedOrientation, which holds the activity in that
     * orientation until another request is made.
     */
    private void updateFullscreenButton(@DrawableRes int iconRes, int orientation, boolean isOnStart) {
        fullscreenIcon.setImageDrawable(getResources().getDrawable(iconRes));

        setRequestedOrientation(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            this.orientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen(true);
            } else {
                exitFullscreen(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both helpers check for a null player, which happens between a release in onStop or the
     * pre-Oreo onPause and the next playVideo, and they flip playWhenReady only when it differs.
     */
    private void resumePlayer() {
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(true);
        }
    }

    private void pausePlayer() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Tints the back arrow white; the getDrawable overload that takes a theme exists only from
     * Lollipop, so older versions use the one-argument call.
     */
    private void initBackButton() {
        Drawable d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            d = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, null);
        else
            d = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        d.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(d);
    }

    @Override
    public void onUserLeaveHint() {
        // Enters picture-in-picture when the user leaves, where the system has the feature.
        new PipHelper(this);
    }

    /**
     * Entering picture-in-picture hides the live button, comments, ad area, player controls and
     * toolbar, so only the video shows in the small window. Leaving it restores all of these
     * except the comments, which stay invisible, and sets restartTask.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            liveButton.setVisibility(View.INVISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.INVISIBLE);
            hidePlayerControls();
            toolbarLayout.setVisibility(View.INVISIBLE);
            hideLayoutWithAnimation(toolbarHideAnimation, toolbarLayout);
        } else {
            liveButton.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.INVISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            showPlayerControls();
            showLayoutWithAnimation(toolbarShowAnimation, toolbarLayout);
            restartTask = true;
        }
    }

    @Override
    public void finish() {
        if (restartTask) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            }
            startActivity(Intent.makeRestartActivityTask(new ComponentName(this, MainActivityNewDesign.class)));
        } else {
            super.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An address equal to the current one, ignoring case, only resumes playback. A different
        // one replaces videoUrl and the type and replays, or finishes the activity when the new
        // intent carries no address.
        super.onNewIntent(intent);

        if (videoUrl.equalsIgnoreCase(intent.getStringExtra("video_url"))) {
            resumePlayer();
        } else {
            videoUrl = intent.getStringExtra("video_url");
            extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("video_url_type")) {
                    videoUrlType = extras.getString("video_url_type");
                }
            }

            if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                finish();
            } else {
                playVideo(Uri.parse(videoUrl));
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT >= 24) {
            playVideo(Uri.parse(videoUrl));
        }
    }


    @Override
    protected void onRestart() {
        // onStart follows right after this, so on API 24 and up a native video is passed to
        // playVideo here and then again from onStart.
        super.onRestart();
        DebugLog.info("native", "in-onRestart");
        String url = "";
        // Only the native type replays videoUrl. Other types use fallbackUrl, and nothing is
        // played when that value fails Helper.isNotEmpty.
        if (videoUrlType.equalsIgnoreCase("native")) {
            url = videoUrl;
        } else {
            url = fallbackUrl;
        }
        if (Helper.isNotEmpty(url)) {
            playVideo(Uri.parse(url));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.info("native", "in-onResume");
        if (player == null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Helper.isNotEmpty(videoUrl)) {
            playVideo(Uri.parse(videoUrl));
        }
        resumePlayer();

        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        hostActivity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        TelephonyManager telephonyManager = ((TelephonyManager) hostActivity
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (adView != null) {
            DebugLog.debug("FabricationVideoPlayActivity", "adCode: " + adView.getAdUnitId());
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!isInPictureInPictureMode()) {
                pausePlayer();
            }
        } else {
            if (player != null) {
                resumeWindowIndex = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getCurrentPosition());
                player.setPlayWhenReady(false);
                player.release();
                player = null;
            }
        }
        // This undoes the registration made in onResume, and the call listener below is switched
        // to LISTEN_NONE for the same reason.
        hostActivity.unregisterReceiver(connectivityReceiver);
        TelephonyManager telephonyManager = ((TelephonyManager) hostActivity
                .getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            resumeWindowIndex = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getCurrentPosition());
            player.setPlayWhenReady(false);
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNetworkConnected() {
        if (videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
            if (!isConnected) {
                isConnected = true;
                if (needsReload) {
                    playVideo(Uri.parse(videoUrl));
                    needsReload = false;
                }
            }
        }
    }

    @Override
    public void onNetworkDisconnected() {
        try {
            if (videoUrl != null && !videoUrl.equalsIgnoreCase("") && player != null) {
                isConnected = false;
                resumeWindowIndex = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getCurrentPosition());
            }
            // If the snackbar throws, a long toast is shown instead.
            Snackbar.make(getWindow().getDecorView().getRootView(),
                    "No internet connection", Snackbar.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            Toast t = Toast.makeText(hostActivity, "No internet connection", Toast.LENGTH_LONG);
            t.show();
            e.printStackTrace();
        }
    }

    /**
     * Compares the default display's width and height: 3 for a square display, 1 when it is taller
     * than wide, and 2 when it is wider than tall, so a 1080 by 2340 display gives 1. The result
     * is also stored in the orientation field. 1 and 2 match Configuration.ORIENTATION_PORTRAIT
     * and ORIENTATION_LANDSCAPE, and 1 also equals the ActivityInfo portrait constant used by the
     * fullscreen button.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        orientation = 0;

        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = 3;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = 1;
            } else {
                orientation = 2;
            }
        }
        return orientation;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        DebugLog.debug("adErrorEvent", adErrorEvent.getError().getMessage() + ">>");
        DebugLog.debug("adErrorEvent", adErrorEvent.getError().getErrorCode() + ">>");
        DebugLog.debug("adErrorEvent", adErrorEvent.getError().getErrorCodeNumber() + ">>");
        DebugLog.debug("adErrorEvent", adErrorEvent.getError().getErrorType() + ">>");
    }

    @Override
    public void onBackPressed() {
        if (getScreenOrientation() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInPictureInPictureMode()) {
                    bringAppToFront(this);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            exitFullscreen(false);
        }
    }

    /**
     * Looks through this app's tasks and moves the first one whose base intent has the launcher
     * category to the front, then stops. Below Lollipop, or when no task matches, nothing happens.
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.moveToFront();
                    break;
                }
            }
        }
    }

}
