/*
 * Plays a live TV stream in an ExoPlayer view, with optional IMA ads wrapped around it, a comments
 * list, fullscreen toggling and picture-in-picture. onCreate checks the network and calls
 * initViews. initViews wires the views and gets the stream URL, either from an API request or from
 * intent extras and the live TV config, then calls preparePlayer. preparePlayer is the only place
 * a player is built, and it releases any earlier one first, so onRestart, the error retry and
 * onNetworkConnected can each rebuild playback. videoUrl, videoType and needsReload are shared
 * between the async API callback, the lifecycle hooks and the connectivity callbacks, and onResume
 * and onPause register and unregister the receiver and call-state listener as a pair.
 */
package com.ralvotor.whitelabel.video;

import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.Player;
import com.android.viewerlib.common.AppUtils;
import app.pip.PipHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeVideoPlayActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, AdErrorEvent.AdErrorListener {
     /**
      * Null before the first preparePlayer and after releasePlayer.
      */
     private SimpleExoPlayer player;
     private ImageButton fullscreenButton;
     private PlayerView playerView;
     /**
      * Window index and position captured by the state listener when the player goes idle.
      */
     private int savedWindowIndex;
     private long savedPosition;
     /**
      * Set by initImaAds. It stays null if the configuration lookup throws, and then ads are
      * skipped.
      */
     private ImaSdkAdsConfig imaSdkAdsConfig;
     /**
      * Created only when ads are enabled. preparePlayer wraps the stream in an AdsMediaSource only
      * when this is non-null.
      */
     private ImaAdsLoader imaAdsLoader;
     private ImaSdkFactory imaSdkFactory;
     private AdsLoader adsLoader;
     /**
      * Assigned and initialised in the ads-loaded listener that initViews registers on adsLoader.
      */
     private AdsManager adsManager;
     private TextView errorTextView, goLiveTextView;
     private ImageView backIcon, shareIcon, reloadIcon;

     private View controlsView;
     private View liveButton;

     private ConnectivityReceiver connectivityReceiver;
     /**
      * Starts as "native". It can be replaced by the "video_url_type" extra or by the live TV
      * config type. It decides whether sharing is offered and which URL onRestart plays.
      */
     private String videoType = "native";
     private Animation topOutAnimation;
     private Animation topInAnimation;
     private ProgressBar progressBar;
     private RelativeLayout adLayout;
     private RelativeLayout commentsLayout;
     private RecyclerView commentsRecyclerView;
     private RelativeLayout commentEditLayout;
     private CommentsAdapter commentsAdapter;
     private RelativeLayout toolbarLayout;
     /**
      * Backing list handed to CommentsAdapter. New comments go through the adapter's addComment.
      */
     protected ArrayList<String> comments = new ArrayList<String>();
     /**
      * Written both by onConfigurationChanged and by getOrientation, which recomputes it from the
      * display size on every call.
      */
     int orientation;
     private RelativeLayout videoLayout;
     /**
      * Read only by onRestart for non-native types; when empty, videoUrl is used instead.
      */
     private String fallbackUrl;
     /**
      * Replaced in initViews by the "video_url" extra, which may be null; the non-API branch
      * checks for that before playing.
      */
     private String videoUrl = "";
     private String channelCode;
     /**
      * Set when playback goes idle and cleared by onNetworkConnected after it rebuilds the player,
      * so a returning network rebuilds at most once per idle episode.
      */
     private boolean needsReload=false;
     /**
      * Assigned first in onCreate so that the anonymous listeners and callbacks can reach the
      * activity.
      */
     private NativeVideoPlayActivity activityContext ;

    private AdView adView;

     private Drawable pauseDrawable;
     /**
      * Set when picture-in-picture ends. It makes finish restart the main activity task instead of
      * simply finishing.
      */
     boolean restartMainActivity=false;
     Bundle extras;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_native_video_play);
          activityContext = this;
          // finish() does not stop this method, so it returns right after the toast when there
          // is no network.
          if(!Helper.isNetworkAvailable(this))
          {
               Toast.makeText(activityContext,"No Network Found.",Toast.LENGTH_SHORT).show();
               finish();
               return;
          }
          // initViews looks views up by id, so it must run after setContentView.
          initViews();
          // An analytics failure is only printed, so it cannot stop the screen from opening.
          try{
               AnalyticsTracker.getInstance(activityContext)
                       .trackScreen("Live Tv", activityContext);
          }
          catch (Exception e)
          {
               e.printStackTrace();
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
     protected void onRestart() {
          super.onRestart();
          DebugLog.info("native","in-onRestart");
               // onStop released the player, so it is rebuilt here. onRestart runs before
               // onResume, so resumePlayback then acts on this new player. For example, a
               // non-native type with an empty fallbackUrl falls back to videoUrl.
               String urlToPlay ;
               if(videoType.equalsIgnoreCase("native")) {
                    urlToPlay =videoUrl;
               }else{
                    urlToPlay= TextUtils.isEmpty(fallbackUrl) ? videoUrl : fallbackUrl;
               }
            if (Helper.isNotEmpty(urlToPlay)) {
                 preparePlayer(Uri.parse(urlToPlay));
            }

     }

     @Override
     public void onPause() {
          super.onPause();
          // From API 26 on, the player keeps running while in picture-in-picture because onPause
          // fires on entering that mode. Only a non-PiP pause stops playback, and even then the
          // player is kept. Older versions also only pause; the player is released in onStop.
          if(Build.VERSION.SDK_INT>25) {
               if(!this.isInPictureInPictureMode()) {
                    pausePlayback();
               }
          }
          else{
               pausePlayback();
          }
          // Pairs with the registerReceiver call in onResume. Unregistering a receiver that is not
          // registered throws, so the two calls must stay balanced.
          activityContext.unregisterReceiver(connectivityReceiver);
          if (adView != null) {
               adView.pause();
          }
          // Call-state listening is only set up from API 23. LISTEN_NONE stops the callbacks while
          // the screen is paused.
          if (Build.VERSION.SDK_INT >= 23) {
               TelephonyManager telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
               if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_NONE);
               }
          }
     }

     @Override
     public void onResume() {
          super.onResume();
          DebugLog.info("native","in-onResume");
          // Sets playWhenReady on the existing player, if one exists. Nothing is rebuilt here.
          resumePlayback();
          LinearLayout rootLayout = findViewById(R.id.linearLayout);
          // The receiver was built with this activity as its listener, so connectivity changes
          // arrive at onNetworkConnected and onNetworkDisconnected.
          activityContext.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
          if (adView != null) {
               DebugLog.debug("NativeVideoPlayActivity", "adCode: " + adView.getAdUnitId());
               adView.resume();
          }
          if (Build.VERSION.SDK_INT >= 23) {
               TelephonyManager telephonyManager = (TelephonyManager) activityContext.getSystemService(Context.TELEPHONY_SERVICE);
               if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
               }
          }
     }

     /**
      * Playback follows the phone. For example, an incoming call gives RINGING, which pauses;
      * answering gives OFFHOOK, which keeps it paused; hanging up gives IDLE, which resumes.
      */
     PhoneStateListener phoneStateListener = new PhoneStateListener() {
          @Override
          public void onCallStateChanged(int state, String incomingNumber) {
               if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pausePlayback();
               } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                    resumePlayback();
               } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pausePlayback();
               }
               super.onCallStateChanged(state, incomingNumber);
          }

     };


     /**
      * Only clears playWhenReady, so the player and its buffer are kept. It does nothing when
      * there is no player or playback is already paused.
      */
     private void pausePlayback(){
          if(player!=null){
               if(player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
               }
          }
     }
     /**
      * Mirror of pausePlayback: it only sets playWhenReady, and only when a player exists and is
      * not already set to play.
      */
     private void resumePlayback(){
          if(player!=null){
               if(!player.getPlayWhenReady()){
                    player.setPlayWhenReady(true);
               }
          }
     }
     /**
      * Loads the support-library back arrow and tints it white. The API check picks the
      * theme-aware getDrawable overload where it exists.
      */
     private void setBackIcon() {
          Drawable backDrawable;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               backDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, null);
          } else {
               backDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
          }
          backDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
          backIcon.setImageDrawable(backDrawable);
     }

     @Override
     protected void onStop() {
          // Releasing here frees the decoder whenever the screen is hidden; onRestart builds a new
          // player on return.
          releasePlayer();
          super.onStop();
     }

          /**
           * Paints a vertical shade that is black at the top and fully transparent at half the
           * view's height. For a view 200 px tall, it is black at y=0 and transparent from y=100
           * down. The height is read from the view when the shader is resized, not from the size
           * passed to resize.
           */
          public void getGradientView(View view) {
          int start = Color.parseColor("#000000");
          ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
               @Override
               public Shader resize(int width, int height) {
                    int h = view.getHeight();
                    return new LinearGradient(0, 0, 0, h, new int[]{start, Color.TRANSPARENT}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
               }
          };
          PaintDrawable paint = new PaintDrawable();
          paint.setShape(new RectShape());
          paint.setShaderFactory(sf);
          view.setBackground(paint);
     }



     /**
      * Starts the animation and then shows the item; a null item is ignored.
      */
     private void showWithAnimation(Animation animation, RelativeLayout item) {
          if (item != null) {
               item.startAnimation(animation);
               item.setVisibility(View.VISIBLE);
          }
     }

     /**
      * Util.inferContentType works from the URI, for example its extension. Types 0 to 2 all build
      * an HLS source, TYPE_OTHER builds a progressive source such as a plain file, and any other
      * value throws IllegalStateException out of preparePlayer.
      */
     private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory mediaDataSourceFactory) {
          int type = Util.inferContentType(uri);
          DebugLog.debug(uri.toString());
          // 0 = DASH, 1 = SmoothStreaming, 2 = HLS, C.TYPE_OTHER = other
          switch (type) {
               case 0:
               case 1:
               case 2:
                    return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
               case com.google.android.exoplayer2.C.TYPE_OTHER:
                    return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri);
               default: {
                    throw new IllegalStateException("Unsupported type: " + type);
               }
          }
     }
     /**
      * Needs at least two colour strings; a null list or fewer entries leaves the background
      * unchanged. The first colour sits at the left edge and the second at the view's current
      * width. Color.parseColor throws on a malformed string.
      */
     private void applyGradient(List<String> colorString, View view){
          if(colorString!=null && colorString.size()>1) {
               final int firstColor = Color.parseColor(colorString.get(0));
               final int secondColor = Color.parseColor(colorString.get(1));
               ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                    @Override
                    public Shader resize(int width, int height) {
                         int h = view.getHeight();
                         int w=view.getWidth();
                         return new LinearGradient(0, 0, w, 0, new int[]{firstColor, secondColor}, new float[]{0, 1}, Shader.TileMode.REPEAT);
                    }
               };
               PaintDrawable paint = new PaintDrawable();
               paint.setShape(new RectShape());
               paint.setShaderFactory(sf);
               view.setBackground(paint);
          }
     }

     /**
      * A configuration failure is only printed. That leaves imaSdkAdsConfig null, so no loader is
      * made and playback runs without ads.
      */
     private void initImaAds() {
          try {
               imaSdkAdsConfig = AppConfiguration.getInstance().platFormConfig.getImaSdkAdsConfig();
          } catch (Exception e) {
               e.printStackTrace();
          }
          if (imaSdkAdsConfig != null && imaSdkAdsConfig.isImaAdsEnable()) {
               imaAdsLoader = new ImaAdsLoader(activityContext, Uri.parse(imaSdkAdsConfig.getAdCode()));//create adsLoader here
          }
     }
     /**
      * Steps in order: read the intent, bind and style the views, set up comment posting and the
      * IMA loaders, then resolve the stream URL and start playback.
      */
     private void initViews() {

          videoUrl = getIntent().getStringExtra("video_url");
          channelCode=getIntent().getStringExtra("CHANNEL_CODE");
          extras = getIntent().getExtras();
          Helper.handleIntentExtras(activityContext,extras);
          connectivityReceiver = new ConnectivityReceiver(activityContext);
          toolbarLayout = findViewById(R.id.toolbarRL);
          goLiveTextView = findViewById(R.id.go_live_text_view);

          // #88000000 is black at alpha 0x88, which is 136/255, about 53% opaque, so the video
          // shows through the toolbar.
          ColorDrawable blackDrawable = new ColorDrawable(Color.parseColor("#88000000"));
          ColorDrawable transparentDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
          LayerDrawable gradantDrawable = new LayerDrawable(new Drawable[]{blackDrawable, transparentDrawable});
          toolbarLayout.setBackground(blackDrawable);
          backIcon = findViewById(R.id.backIV);
          errorTextView = findViewById(R.id.videoErrorTV);
          // Tapping the error text hides it and rebuilds the player on videoUrl.
          errorTextView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    errorTextView.setVisibility(View.GONE);
                    preparePlayer(Uri.parse(videoUrl));
               }
          });
          setBackIcon();
          LinearLayout backLayout = findViewById(R.id.backLL);
          backLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    onBackPressed();
               }
          });
          shareIcon = findViewById(R.id.shareIV);
          // Sharing is offered only for non-native types, using videoType's value at this point.
          if (videoType.equalsIgnoreCase("native")) {
               shareIcon.setVisibility(View.GONE);
          } else {
               shareIcon.setVisibility(View.VISIBLE);
               IconDrawable shareIconDrawable = new IconDrawable(activityContext, FontAwesomeIcons.fa_share_alt);
               shareIconDrawable.color(Color.parseColor("#ffffff"));
               shareIconDrawable.actionBarSize();
               shareIcon.setImageDrawable(shareIconDrawable);
               LinearLayout shareLayout = findViewById(R.id.shareLL);
               shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         shareVideo();
                    }
               });
          }
          reloadIcon = findViewById(R.id.reloadIV);
          EditText commentET = findViewById(R.id.commentET);
          adLayout = findViewById(R.id.adrelativeLayout);
          commentsLayout = findViewById(R.id.commentsRL);
          progressBar = findViewById(R.id.progressBar2);
          commentEditLayout = findViewById(R.id.commentEditRL);
          videoLayout = findViewById(R.id.videoRL);
          commentsRecyclerView = findViewById(R.id.commentsRV);
          // stackFromEnd keeps the list anchored to the bottom, so the newest comment sits nearest
          // the input field.
          LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
          commentsRecyclerView.setHasFixedSize(true);
          layoutManager.setSmoothScrollbarEnabled(true);
          layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
          layoutManager.setStackFromEnd(true);
          commentsRecyclerView.setLayoutManager(layoutManager);
          commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
          commentsAdapter = new CommentsAdapter(comments);
          commentsRecyclerView.setAdapter(commentsAdapter);
          View postCommentButton = findViewById(R.id.sendCommentTV);
          postCommentButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    int itemCount = commentsAdapter.getItemCount();
                    String comment = commentET.getText().toString();
                    // Input rejected by Helper.isNotEmpty shows a snackbar instead, and the field
                    // is left as typed.
                    if (Helper.isNotEmpty(comment)) {
                         commentsAdapter.addComment(comment);
                         commentsRecyclerView.smoothScrollToPosition(commentsAdapter.getItemCount());
                         commentET.setText("");
                    } else {
                         Snackbar.make(findViewById(android.R.id.content), "Comment field can't be blank", Snackbar.LENGTH_SHORT).show();
                    }
               }
          });

          int mediaColor = getResources().getColor(R.color.media_color);
          pauseDrawable = getResources().getDrawable(R.drawable.pause);
          // mutate gives this drawable its own state, so the tint does not spread to other
          // drawables loaded from the same resource.
          pauseDrawable.mutate().setColorFilter(mediaColor, PorterDuff.Mode.SRC_ATOP);
          IconDrawable reloadIconDrawable = new IconDrawable(this, FontAwesomeIcons.fa_refresh);
          reloadIconDrawable.color(ContextCompat.getColor(activityContext, R.color.white));
          reloadIconDrawable.actionBarSize();
          reloadIcon.setImageDrawable(reloadIconDrawable);
          // A second IMA loader, separate from imaAdsLoader. Its errors go to onAdError, and its
          // loaded event initialises adsManager.
          imaSdkFactory = ImaSdkFactory.getInstance();
          adsLoader = imaSdkFactory.createAdsLoader(activityContext);
          adsLoader.addAdErrorListener(NativeVideoPlayActivity.this);
          adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
               @Override
               public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    adsManager = adsManagerLoadedEvent.getAdsManager();
                    adsManager.addAdErrorListener(activityContext);
                    adsManager.init();
               }
          });
          liveButton = findViewById(R.id.liveBT);

          List<String> liveTvButtonGradient = new ArrayList<>();
          liveTvButtonGradient.add("#3E0230");
          liveTvButtonGradient.add("#8A1D00");
          // Both animations are loaded once here and reused each time the toolbar is shown or
          // hidden.
          topOutAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.trans_top_out);
          topInAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.trans_top_in);
          applyGradient(liveTvButtonGradient, liveButton);
          initImaAds();
          // API mode: the URL and type come asynchronously from the response. If there is no
          // status, no data or an empty live_tv_url, nothing is played; a failed request closes the screen.
          if(AppConfiguration.getInstance(activityContext).platFormConfig.isLiveTvFromApi()) {
               String apiUrl;
               // Without a channel code the base API URL is used. With one, "/code/" plus the code
               // is appended, so a code "abc" gives "<api>/code/abc".
               if(TextUtils.isEmpty(channelCode)){
                    apiUrl=AppConfiguration.getInstance(activityContext).platFormConfig.getLiveTvApi();
               }else {
                    apiUrl= AppConfiguration.getInstance(activityContext).platFormConfig.getLiveTvApi()+"/code/"+channelCode;
               }
               NetworkManager.getInstance(activityContext).requestJson(apiUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         boolean status = response.optBoolean("status");
                         if(status) {
                              JSONObject data = response.optJSONObject("data");
                              if(data != null){
                                   if(Helper.isNotEmpty(data.optString("live_tv_url"))){
                                          LiveTvConfig liveTvConfig = AppConfiguration.getInstance(activityContext).getLiveTvConfig();
                                        // The URL is always taken from the response. The type is
                                        // applied only when a live TV config exists.
                                        videoUrl = data.optString("live_tv_url");
                                        if(liveTvConfig != null){
                                             videoType=liveTvConfig.type;
                                        }
                                        preparePlayer(Uri.parse(videoUrl));
                                   }
                              }
                         }
                    }
               }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                      // As with no network at the start: the reader is told and the screen closes.
                      Toast.makeText(activityContext, "Please try again", Toast.LENGTH_SHORT).show();
                      finish();
                 }
               },true);
          }else{
               // An intent type overrides the default. Only when the URL is missing do both the
               // URL and the type come from the live TV config. If there is still no URL, the
               // screen closes before preparePlayer can be given an empty URI.
               if(extras!=null&&extras.containsKey("video_url_type")){
                    videoType = extras.getString("video_url_type");
               }
               if(videoUrl==null||TextUtils.isEmpty(videoUrl)){
                    LiveTvConfig liveTvConfig=AppConfiguration.getInstance(this).getLiveTvConfig();
                    if(liveTvConfig!=null){
                         videoUrl = liveTvConfig.liveTvYoutubeUrl;
                         videoType=liveTvConfig.type;
                    }
               }
               if(videoUrl==null||TextUtils.isEmpty(videoUrl)){
                    finish();
                    return;
               }
               preparePlayer(Uri.parse(videoUrl));
          }

         // Seeks to the end of the current window, which jumps to the newest part of the stream.
         goLiveTextView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 if(player!= null) {
                     player.seekTo(player.getDuration());
                 }
             }
         });
     }

     /**
      * Builds a fresh player, binds its controls and wires the touch and button listeners. It then
      * builds the media source, optionally wrapped for ads, prepares it and starts playback. The
      * state listener then drives the play icon, the screen-on flag, the progress bar and
      * needsReload.
      */
     private void preparePlayer(Uri uri) {
          DebugLog.debug("uri" ,"" + uri.toString());
          // Shown until the state listener sees a state other than buffering.
          progressBar.setVisibility(View.VISIBLE);

          // Every call releases any previous player before building a new one.
          releasePlayer();
          player = new SimpleExoPlayer.Builder(activityContext).build();
          playerView = findViewById(R.id.playerView);
          playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
          controlsView = findViewById(R.id.controls);
          playerView.setBackgroundColor(Color.parseColor("#000000"));
          // A tap toggles the controls and the toolbar, and the comments stay hidden either way.
          // Returning false lets the PlayerView still handle the touch.
          playerView.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN&&controlsView!=null) {
                         if(controlsView.getVisibility()==View.VISIBLE){
                              controlsView.setVisibility(View.INVISIBLE);
                              commentsLayout.setVisibility(View.INVISIBLE);
                              toolbarLayout.setVisibility(View.INVISIBLE);
                              hideWithAnimation(topOutAnimation, toolbarLayout);
                         }else{
                              controlsView.setVisibility(View.VISIBLE);
                              commentsLayout.setVisibility(View.INVISIBLE);
                              showWithAnimation(topInAnimation,toolbarLayout);
                         }
                    }
                    return false;
               }
          });
          // Toggles playWhenReady; the state listener below then swaps the icon.
          final ImageView playIcon = controlsView.findViewById(R.id.exo_play);
          playIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if(player.getPlayWhenReady()){
                         player.setPlayWhenReady(false);
                    }else{
                         player.setPlayWhenReady(true);
                    }
               }
          });
          fullscreenButton = controlsView.findViewById(R.id.exo_fullscreen_icon);
          // The choice comes from getOrientation, which measures the display, so it follows the
          // actual screen shape rather than a stored value.
          fullscreenButton.setOnClickListener(view -> {
                    if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                         enterFullscreen(false);
                    } else {
                         exitFullscreen(false);
                    }
          });
          playerView.setPlayer(player);
          // The user agent is built from the app name.
          String userAgent = null;
          if(activityContext!=null){
               userAgent = Util.getUserAgent(activityContext, getResources().getString(R.string.app_name));
          }
          // Connect and read timeouts are 8000 ms each, and the final true allows redirects
          // between http and https.
          DefaultHttpDataSourceFactory webDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent,
                  null, 8000 , 8000 , true);
          // Handles local and asset URIs itself and hands network URIs to webDataSourceFactory.
          DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory( activityContext,
                  null, webDataSourceFactory);
          MediaSource videoSource = buildMediaSource(uri,dataSourceFactory);
          // The same ad tag URI from the configuration is used both by the loader and by the
          // DataSpec here.
          if (imaAdsLoader != null && imaSdkAdsConfig != null && imaSdkAdsConfig.isImaAdsEnable()) {
               AdsMediaSource adsMediaSource = new AdsMediaSource(videoSource, new DataSpec(Uri.parse(imaSdkAdsConfig.getAdCode())), uri, new DefaultMediaSourceFactory(dataSourceFactory), imaAdsLoader, playerView);
               // The go-live text is hidden while an ad loads, plays or pauses. It reappears once
               // the ad ends or fails.
               imaAdsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                    @Override
                    public void onPlay() {
                        goLiveTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onVolumeChanged(int i) {

                    }

                    @Override
                    public void onResume() {
                        goLiveTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPause() {
                        goLiveTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoaded() {
                        goLiveTextView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEnded() {
                        goLiveTextView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        goLiveTextView.setVisibility(View.VISIBLE);
                    }
               });
               player.prepare(adsMediaSource);
          } else {
               player.prepare(videoSource);
          }
          // A new ExoPlayer starts with playWhenReady false, so inverting it here starts playback.
          player.setPlayWhenReady(!player.getPlayWhenReady());
          player.addListener(new Player.EventListener() {
               @Override
               public void onSeekProcessed() {

               }

               @Override
               public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The screen is kept on only while the player is set to play.
                    if (playWhenReady) {
                         playIcon.setImageResource(R.drawable.exo_controls_pause);
                         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                         playIcon.setImageResource(R.drawable.exo_controls_play);
                         // Allow the screen to turn off again.
                         getWindow().clearFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    // 1 = idle: remember the position and reload once the network is back
                    if (playbackState == 1) {
                         if (player != null) {
                              savedWindowIndex = player.getCurrentWindowIndex();
                              savedPosition = Math.max(0, player.getCurrentPosition());
                              needsReload = true;
                         }
                    }
                    // 2 = buffering
                    if (playbackState == 2) {
                         progressBar.setVisibility(View.VISIBLE);
                    } else {
                         progressBar.setVisibility(View.GONE);
                    }
                    // 3 = ready
                    if (playbackState == 3) {
                         progressBar.setVisibility(View.GONE);
                    }

               }

               @Override
               public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, @Nullable Object manifest, int reason) {

               }

               @Override
               public void onLoadingChanged(boolean isLoading) {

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

               // Errors are only printed here. A failed player moves to the idle state, which the
               // state listener turns into needsReload, so the next network-connected event
               // rebuilds playback.
               @Override
               public void onPlayerError(ExoPlaybackException error) {
                    error.printStackTrace();
               }

               @Override
               public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

               }

               @Override
               public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

               }

          });
     }

     /**
      * Lets the video fill the parent, hides the live button and locks the screen to landscape.
      */
     private void enterFullscreen(boolean animate) {
          liveButton.setVisibility(View.INVISIBLE);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT);
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          videoLayout.setLayoutParams(params);
          applyFullscreenState(R.drawable.ic_fullscreen_skrink,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,animate);
     }

     /**
      * Restores the fixed video height from the dimension resource, centres it, shows the live
      * button and locks the screen to portrait.
      */
     private void exitFullscreen(boolean animate) {
          liveButton.setVisibility(View.VISIBLE);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.MATCH_PARENT,
                  (int) getResources().getDimension(R.dimen.live_tv_video_height));
          params.addRule(RelativeLayout.CENTER_IN_PARENT);
          videoLayout.setLayoutParams(params);
          applyFullscreenState(R.drawable.ic_fullscreen_expand,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,animate);
     }
     /**
      * Swaps the button icon and locks the orientation together, so the icon always shows what the
      * next tap will do.
      */
     private void applyFullscreenState(int icon,int scereenOrientation,boolean isanimate){
          fullscreenButton.setImageDrawable(getResources().getDrawable(icon));
          setRequestedOrientation(scereenOrientation);

     }

     /**
      * Stops, releases and nulls the player, so later calls are no-ops. A released player cannot
      * be reused, which is why preparePlayer always builds a new one.
      */
     private void releasePlayer() {
          if (player != null) {
               player.getCurrentWindowIndex();
               Math.max(0, player.getCurrentPosition());
               player.setPlayWhenReady(false);
               player.release();
               player = null;
          }
     }

     /**
      * Returns without sharing when no YouTube video id can be taken from videoUrl. Otherwise it
      * shares the short link, the app's share text and the app URL, each on its own line.
      */
     public void shareVideo() {
          String videoId = AppUtils.getYoutubeVideoId(videoUrl);
          if (videoId == null || TextUtils.isEmpty(videoId)) {
               return;
          }
          Intent sharingIntent = new Intent(Intent.ACTION_SEND);
          sharingIntent.setType("text/plain");

          sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name) + " Live TV");
          String shareContent = "https://youtu.be/" + videoId + "\n" + Helper.getShareText(activityContext) + "\n" + AppConfiguration.getInstance(activityContext).appUrl;
          sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

          startActivity(Intent.createChooser(sharingIntent, "Share URL"));
     }

     @Override
     public void finish() {
          // After leaving picture-in-picture, on API 21 and above this task is removed; in every
          // case the main activity is then started in a cleared task of its own. Any other time,
          // including the early exits from onCreate and the API error, it finishes normally.
          if(restartMainActivity) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
               }
               startActivity(Intent.makeRestartActivityTask(new ComponentName(this, MainActivityNewDesign.class)));
          }else{
               super.finish();
          }
     }

     @Override
     public void onNetworkDisconnected() {
          try {
               if (player != null) {
                    player.getCurrentWindowIndex();
                    Math.max(0, player.getCurrentPosition());
               }
               // The go-live text is hidden while offline. If the snackbar cannot be shown, the
               // catch below falls back to a toast.
               goLiveTextView.setVisibility(View.GONE);
               Snackbar.make(getWindow().getDecorView().getRootView(), "No internet connection", Snackbar.LENGTH_LONG).show();
          } catch (Exception e) {
               Toast.makeText(activityContext,"No internet connection", Toast.LENGTH_LONG).show();
               e.printStackTrace();
          }
     }

     @Override
     public void onNetworkConnected() {
          // Rebuilds only when playback actually went idle. For example, a dropped stream goes
          // idle, sets needsReload, and when the network returns preparePlayer runs once on
          // videoUrl and the flag is cleared. In every case the go-live text is shown again.
          if (needsReload) {
               preparePlayer(Uri.parse(videoUrl));
               needsReload = false;
          }
          goLiveTextView.setVisibility(View.VISIBLE);
     }

     @Override
     public void onAdError(AdErrorEvent adErrorEvent) {
          // Only logs the error's message, code, code number and type.
          DebugLog.debug("adErrorEvent" ,adErrorEvent.getError().getMessage() +">>");
          DebugLog.debug("adErrorEvent" ,adErrorEvent.getError().getErrorCode()+">>");
          DebugLog.debug("adErrorEvent" ,adErrorEvent.getError().getErrorCodeNumber() +">>");
          DebugLog.debug("adErrorEvent" ,adErrorEvent.getError().getErrorType() +">>");
     }

     @Override
     public void onBackPressed() {
          // In landscape the first back press only leaves fullscreen; a second press in portrait
          // leaves the screen.
          if(getOrientation() == Configuration.ORIENTATION_PORTRAIT){
               super.onBackPressed();
          }else{
               exitFullscreen(false);
          }
     }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
          try {
               // Records the new orientation. getOrientation overwrites this field from the
               // display size whenever it is called.
               orientation = newConfig.orientation;
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Starts the animation and then hides the item with INVISIBLE, which keeps its layout space;
      * a null item is ignored.
      */
     private void hideWithAnimation(Animation animation, RelativeLayout item) {
          if (item != null) {
               item.startAnimation(animation);
               item.setVisibility(View.INVISIBLE);
          }
     }

     @Override
     public void onUserLeaveHint() {
          // Enters picture-in-picture when the user leaves, where the system has the feature.
          new PipHelper(this);
     }
     @Override
     public void onPictureInPictureModeChanged(boolean inPiPMode, Configuration configuration) {
          // In picture-in-picture all chrome is hidden, leaving only video. On return the chrome
          // comes back, the comments stay hidden, and finish is set to restart the main activity.
          if (inPiPMode) {
               liveButton.setVisibility(View.INVISIBLE);
               commentsLayout.setVisibility(View.INVISIBLE);
               adLayout.setVisibility(View.INVISIBLE);
               if(controlsView!=null){
                    controlsView.setVisibility(View.INVISIBLE);
               }
               toolbarLayout.setVisibility(View.INVISIBLE);
               hideWithAnimation(topOutAnimation, toolbarLayout);
          } else {
               liveButton.setVisibility(View.VISIBLE);
               commentsLayout.setVisibility(View.INVISIBLE);
               adLayout.setVisibility(View.VISIBLE);
               if(controlsView!=null){
                    controlsView.setVisibility(View.VISIBLE);
               }
               showWithAnimation(topInAnimation, toolbarLayout);
               restartMainActivity=true;
          }
     }
     /**
      * Compares the display's width and height and stores the result in the field. For example,
      * 1080x1920 gives portrait, 1920x1080 gives landscape, and equal sides give square.
      */
     public int getOrientation(){
          Display getOrient = getWindowManager().getDefaultDisplay();
          orientation= Configuration.ORIENTATION_UNDEFINED;
          if(getOrient.getWidth()==getOrient.getHeight()){
               orientation = Configuration.ORIENTATION_SQUARE;
          } else{
               if(getOrient.getWidth() < getOrient.getHeight()){
                    orientation = Configuration.ORIENTATION_PORTRAIT;
               }else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
               }
          }
          return orientation;
     }
}
