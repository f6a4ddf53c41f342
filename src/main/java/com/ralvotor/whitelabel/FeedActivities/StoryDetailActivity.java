/*
 * Shows a swipeable pager of news stories, one StoryFragment per story, filled either from a list
 * handed over in memory or by intent, or from a single story fetched by post id. onCreate wires
 * the views, restores reading mode and font size from shared preferences, chooses the story source
 * and calls setupViewPager. The page-change listener in setupViewPager then handles read marking,
 * bookmark refresh, interstitials every few swipes and loading further feed pages. The shared
 * stories field feeds the adapter, so every change to it needs notifyDataSetChanged;
 * text-to-speech reads the current story in chunks chained through utterance callbacks.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdController;
import app.ads.InterstitialAdManager;
import app.firebase.FirebaseHelper;
import app.logging.DebugLog;
import app.network.NetworkManager;
import app.notification.AutoNotificationManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.slider.Slider;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.GetCreditsResponse;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.StoryCategoryModel;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.CommentConfig;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PollsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TtsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.mvp.FeedPresenter;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.AppHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;
import com.ralvotor.whitelabel.other.utilities.MyBehavior;
import com.ralvotor.whitelabel.other.utilities.RateUsDialogFragment;
import com.ralvotor.whitelabel.other.utilities.RateUsDialogFragment2;
import com.ralvotor.whitelabel.other.utilities.StoryShareHelper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * Handles clicks from the five font buttons through onClick, and receives page and login callbacks
 * such as onStoryLoaded, onStoragePermissionRequired and onLoginStateChanged through the
 * implemented listener interfaces.
 */
public class StoryDetailActivity extends BaseActivity implements
        View.OnClickListener,
        StoryFragment.StoryFragmentListener, LoginContract.LoginCallback {
    public Context context;
    /**
     * Stories behind the pager. StoryPagerAdapter reads its count and items from this field live,
     * so reassigning it, as fetchStory and loadMoreStories do, must be followed by a new adapter
     * or notifyDataSetChanged.
     */
    public ArrayList<NewsStory> stories = new ArrayList<>();
    TextView titleView;
    LinearLayout inflatedLayout;
    RelativeLayout adLayout;
    /**
     * currentIndex is the selected page, or -1 while a story is fetched by id, which makes
     * setupViewPager, toggleSettingsBar and the favorite refresh in onCreateOptionsMenu return
     * early. swipeCount counts page selections since the last ad slot; adCounter counts ad slots
     * reached and widens the next interval.
     */
    int currentIndex = 0, swipeCount = 0, adCounter = 0;
    LinearLayout commentsLayout;
    TextView commentsCount;
    Drawable commentsIcon;
    ViewPager viewPager;
    MenuItem favoriteMenuItem, shareMenuItem, fontMenuItem;
    SharedPreferences modePreferences;
    String mode;
    Boolean bookmarked;
    Boolean fromNotification;
    /**
     * readPostIds holds stories already read when the screen opened (see collectReadIds);
     * sessionReadIds holds those marked here. markRead checks both so each story's setRead runs at
     * most once per activity instance.
     */
    ArrayList<String> readPostIds = new ArrayList<>();
    ArrayList<String> sessionReadIds = new ArrayList<>();
    Context activityContext;
    AppHelper readStoryHelper;
    int iconColor;
    int currentPosition;
    /**
     * Five buttons indexed by font size plus one: size -1 sits at index 0 and size 3 at index 4.
     */
    FancyButton[] fontSizeButtons;
    FancyButton dayModeButton;
    FancyButton nightModeButton;
    RelativeLayout settingsContainer;
    RelativeLayout slideLayout;
    /**
     * Colour resource for tooltip text, picked in setupToolbarActions from the toolbar colour and
     * also passed to showTooltip when the slide hint is tapped.
     */
    private int toolbarIconColorRes;
    private int actionTextSize = 25;
    private String toolbarColor = "";
    /**
     * Longest stretch handed to the speech engine at once; splitIntoChunks cuts at the first space
     * at or after each step of this length.
     */
    private int ttsChunkLength = 3900;
    /**
     * Chunk to speak once the current utterance finishes; written by speakChunk and read in
     * onDone.
     */
    private int nextChunkIndex;
    private CastContext castContext;
    private FrameLayout frameLayout;
    private boolean isWebPage;
    private RadioGroup modeToggle;
    private Slider fontSlider;
    private RadioButton lightModeRadio;
    private RadioButton darkModeRadio;
    private RelativeLayout pollTicker;
    private CoordinatorLayout coordinatorLayout;
    private TextView pollQuestionView;
    private TextView pollView;
    private boolean insertAds;
    private int adInterval = 5;
    private UserPreferences userSession;
    private ArrayList<DataModel> dataModels;
    /**
     * Current size step in the range -1 to 3; changeFontSize updates it only after the old button
     * has been reset.
     */
    private int fontSize = 0;
    private View loadFreshView;
    private StoryPagerAdapter pagerAdapter;
    private TapTarget tapTarget;
    /**
     * Toolbar tooltip targets collected by setupToolbarActions and played as a sequence once the
     * bookmark tooltip is cancelled.
     */
    private List<TapTarget> tapTargets = new ArrayList<>();
    /**
     * True when the last scroll callback reported the selected page as the left page, meaning the
     * user is dragging toward the next story.
     */
    private boolean swipingForward = true;
    private int lastScrolledPosition = 0;
    /**
     * Feed page last requested for the intent category; raised before each load and lowered again
     * when a load fails.
     */
    private int pageNumber = 1;
    /**
     * Set while a silent prefetch is in flight, so that reaching the last page can cancel it and
     * undo its page increment.
     */
    private boolean prefetchPending;
    private String postType;
    /**
     * Body reported by the visible fragment through onStoryLoaded; used by sharing and speech when
     * the story object's own body is empty.
     */
    private String currentStoryBody;
    private Category category;
    private ArrayList<Category> categoryList = new ArrayList<>();
    private ArrayList<Poll> polls = new ArrayList<>();
    private String logTag = StoryDetailActivity.class.getSimpleName();
    private HashMap<String, ToolbarModel> toolbarModels = new HashMap<>();
    private ToolbarConfig toolbarConfig;
    private AdView adView;
    private UserRatingConfig userRatingConfig;
    private RelativeLayout settingsBar;
    private Handler mHandler;
    private FeedDatabaseHelper favoriteStore;
    private MenuItem speakMenuItem;
    private TextToSpeech textToSpeech;
    private boolean speaking;
    private Drawable speakIcon;
    private Drawable stopIcon;
    private TtsConfig ttsConfig;
    private boolean ttsEnabled;
    private Toolbar toolbar;
    private PlatformConfig platformConfig;
    private CommentConfig commentConfig;

    /**
     * Requests a comment count only when the configured comment type matches the provider string
     * checked here; the size check returns early when position is not below the list size.
     */
    private void loadCommentCount(int position) {
        if (commentConfig.type.equalsIgnoreCase("vuukle")) {

            if (stories.size() <= position) {
                return;
            }
            String url_ = "http://vuukle.com/api.asmx/getCommentCountListJSON?id=" + commentConfig.key + "&list=" + stories.get(position).guid;
            NetworkManager.getInstance(activityContext)
                    .requestJson(url_, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            }, true);
        }
    }

    /**
     * get last stored font size
     */
    private void restoreFontSize() {
        // The stored size is offset by one to pick the button, so a stored 2 highlights
        // fontSizeButtons[3]. Any failure here, such as a stored value outside -1..3, is caught
        // and printed, leaving fontSize as read from preferences. This runs before
        // setupFontSlider, so setValue does not reach changeFontSize.
        try {
            SharedPreferences prefs = getSharedPreferences("storyPageFontSize", 0);
            fontSize = prefs.getInt("fontSize", 0);
            fontSizeButtons[fontSize + 1].setBackgroundColor(Color.parseColor("#2196f3"));
            fontSizeButtons[fontSize + 1].setFocusBackgroundColor(Color.parseColor("#bbdefb"));
            fontSlider.setValue(fontSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the live TV menu item with an image action view and loads the configured icon URL
     * as a bitmap, with the bundled drawable as placeholder and error image. An action view does
     * not route taps to onOptionsItemSelected, so it gets its own click listener that opens live
     * TV.
     */
    private void setupLiveTvIcon(Menu menu, Drawable drawable, String iconUrl) {
        menu.findItem(R.id.action_live_tv).setActionView(R.layout.livetv_imageview);
        final ImageView liveTvImageview = (ImageView) menu.findItem(R.id.action_live_tv).getActionView();
        DebugLog.info("livetv", "iconUrl- " + iconUrl);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(activityContext).asBitmap();
        requestBuilder.load(iconUrl);
        requestBuilder.placeholder(drawable).error(drawable).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                liveTvImageview.setImageDrawable(new BitmapDrawable(activityContext.getResources(), bitmap));
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // The icon is drawn at 24dp high with its width scaled to keep the aspect ratio: a
                // 200x50 bitmap on a 3x density screen gets height 72px and width 200 / 50 * 72 =
                // 288px.
                float standardHeight = Helper.dpToPx(activityContext, 24.0f);
                int i = (int) ((float) width / height * standardHeight);
                DebugLog.info("livetv", "width- " + i);
                liveTvImageview.getLayoutParams().width = i;
                DebugLog.info("livetv", "height standard- " + standardHeight);
                liveTvImageview.getLayoutParams().height = (int) standardHeight;
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                liveTvImageview.setImageDrawable(errorDrawable);
            }
        });
        liveTvImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openLiveTv(StoryDetailActivity.this);
            }
        });
    }

    /**
     * Used in night mode after onCreateOptionsMenu has set the configured colours, repainting the
     * font, share and overflow icons with the white resource.
     */
    private void tintMenuIcons(Menu menu) {
        IconDrawable shareIcon = new IconDrawable(this, FontAwesomeIcons.fa_share_alt);
        shareIcon.colorRes(R.color.white);
        shareIcon.actionBarSize();
        IconDrawable fontIcon = new IconDrawable(this, FontAwesomeIcons.fa_font);
        fontIcon.colorRes(R.color.white);
        fontIcon.actionBarSize();
        menu.findItem(R.id.action_font).setIcon(fontIcon);
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        this.toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * responsible for changing the reading mode to last stored mode
     */
    private void applyStoredMode() {
        // Reads the stored mode with day mode as the default; any value other than night mode,
        // compared ignoring case, is treated as day. updateIconColor runs after the try block even
        // when theming failed, so iconColor follows the mode that was read. The toolbar, toggle
        // and radio views must already be found, since both theme methods use them.
        try {
            mode = modePreferences.getString("mode", "day mode");
            if (mode.equalsIgnoreCase("night mode")) {
                applyDarkTheme();
                applyNightActionBar();
                darkModeRadio.setChecked(true);
                lightModeRadio.setChecked(false);
            } else {
                applyLightTheme();
                titleView.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
                Helper.applyToolbarTheme(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateIconColor();
    }

    /**
     * Sets an opaque black colour layered under a transparent one as the action bar background and
     * turns the title white.
     */
    private void applyNightActionBar() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#000000"));
        ColorDrawable colorDrawable2 = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, colorDrawable2});
        getSupportActionBar().setBackgroundDrawable(layerDrawable);
        titleView.setTextColor(Color.WHITE);
    }

    /**
     * A poll expiry time that has not passed triggers fetchPoll, which shows the poll ticker if
     * the poll loads. With no expiry time or an expired one, the ad layout is shown, the ticker
     * hidden and the story area anchored above the ad layout. A ParseException from the expiry
     * time is only printed and leaves the layout unchanged.
     */
    private void updatePollVisibility(final NewsStory newsStory) {
        if (Helper.isNotEmpty(newsStory.getPollExpireTime())) {
            String pollExpireTime = newsStory.getPollExpireTime();
            try {
                if (!Helper.isExpired(pollExpireTime)) {
                    fetchPoll(newsStory);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    pollTicker.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.adrelativeLayout);
                    coordinatorLayout.setLayoutParams(layoutParams);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            adLayout.setVisibility(View.VISIBLE);
            pollTicker.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.adrelativeLayout);
            coordinatorLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Scheduled two seconds after onCreate while the tooltip has not been seen, giving the menu
     * time to inflate. Shows the slide hint when the menu has visible items, then builds tap
     * targets for speak, font, share and live TV in that order; null targets from
     * createToolbarTapTarget are skipped, and items for disabled features are hidden.
     */
    private void setupToolbarActions() {
        boolean hasVisibleItems = toolbar.getMenu().hasVisibleItems();
        if (hasVisibleItems) {
            slideLayout.setVisibility(View.VISIBLE);
        }
        updateFavoriteIcon();
        this.toolbarColor = AppConfiguration.getInstance(activityContext).design.toolbarConfig.toolbarColor;
        // A toolbar colour of #ffffff, compared ignoring case, gets the black text resource; any
        // other value gets the white one.
        if (toolbarColor.equalsIgnoreCase("#ffffff")) {
            this.toolbarIconColorRes = R.color.black;
        } else {
            this.toolbarIconColorRes = R.color.white;
        }
        // Speech is offered only when enabled in config and the post type is known and not videos;
        // updateSpeakMenuItem applies the same test.
        if (ttsEnabled && Helper.isNotEmpty(this.postType) && (!this.postType.equalsIgnoreCase("videos"))) {
            TapTarget speakTarget = createToolbarTapTarget(this.toolbarIconColorRes, Color.parseColor(this.toolbarColor), R.id.action_speak, getResources().getString(R.string.speak), this.actionTextSize);
            this.tapTarget = speakTarget;
            if (speakTarget != null) {
                this.tapTargets.add(speakTarget);
            }
        } else {
            toolbar.getMenu().findItem(R.id.action_speak).setVisible(false);
        }

        TapTarget fontTarget = createToolbarTapTarget(this.toolbarIconColorRes, Color.parseColor(this.toolbarColor), R.id.action_font, getResources().getString(R.string.font), this.actionTextSize);
        this.tapTarget = fontTarget;
        if (fontTarget != null) {
            this.tapTargets.add(fontTarget);
        }
        TapTarget shareTarget = createToolbarTapTarget(this.toolbarIconColorRes, Color.parseColor(this.toolbarColor), R.id.action_share, getResources().getString(R.string.share), this.actionTextSize);
        this.tapTarget = shareTarget;
        if (shareTarget != null) {
            this.tapTargets.add(shareTarget);
        }


        if (AppConfiguration.getInstance(this).design.toolbarConfig.getToolbarOrTabBarActions().isLiveTv) {
            TapTarget liveTvTarget = createToolbarTapTarget(this.toolbarIconColorRes, Color.parseColor(this.toolbarColor), R.id.action_live_tv, getResources().getString(R.string.livetv), this.actionTextSize);
            this.tapTarget = liveTvTarget;
            if (liveTvTarget != null) {
                this.tapTargets.add(liveTvTarget);
            }
        } else {
            toolbar.getMenu().findItem(R.id.action_live_tv).setVisible(false);
        }
    }

    /**
     * initialize all the buttons and its listeners
     */
    private void initFontButtons() {
        // Fills fontSizeButtons in size order so that index equals size + 1, styles all five the
        // same way and sends their clicks to this activity's onClick. The day and night buttons
        // are only styled here and get no listener in this method.
        fontSizeButtons = new FancyButton[5];
        fontSizeButtons[0] = findViewById(R.id.fontMinusOne);
        fontSizeButtons[1] = findViewById(R.id.fontZero);
        fontSizeButtons[2] = findViewById(R.id.fontPlusOne);
        fontSizeButtons[3] = findViewById(R.id.fontPlusTwo);
        fontSizeButtons[4] = findViewById(R.id.fontPlusThree);

        dayModeButton = findViewById(R.id.dayMode);
        nightModeButton = findViewById(R.id.nightMode);

        for (int i = 0; i < fontSizeButtons.length; i++) {
            fontSizeButtons[i].setBackgroundColor(Color.parseColor("#ffffff"));
            fontSizeButtons[i].setRadius(8);
            fontSizeButtons[i].setFocusBackgroundColor(Color.parseColor("#dddddd"));
            fontSizeButtons[i].setBorderWidth(1);
            fontSizeButtons[i].setBorderColor(Color.BLACK);
            fontSizeButtons[i].setBorderColor(Color.BLACK);
            fontSizeButtons[i].setOnClickListener(this);
        }
        dayModeButton.setBackgroundColor(Color.parseColor("#ffffff"));
        dayModeButton.setRadius(8);
        dayModeButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        dayModeButton.setBorderWidth(1);
        dayModeButton.setBorderColor(getResources().getColor(R.color.black));

        nightModeButton.setBackgroundColor(Color.parseColor("#000000"));
        nightModeButton.setRadius(8);
        nightModeButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        nightModeButton.setBorderWidth(1);
        nightModeButton.setBorderColor(getResources().getColor(R.color.black));
    }

    /**
     * Calls setRead only when the post id is in neither list, then records it in sessionReadIds so
     * swiping back to the story does not mark it again.
     */
    private void markRead(NewsStory newsStory) {
        if (!readPostIds.contains(newsStory.postId) && !sessionReadIds.contains(newsStory.postId)) {
            sessionReadIds.add(newsStory.postId);
            newsStory.setRead(this);
        }
    }

    /**
     * add the fetched stories to the data model, skipping stories that are already present
     */
    private void mergeStories(ArrayList<NewsStory> newStories, int index) {
        if (newStories != null && newStories.size() > 0 && dataModels.get(index).getNewStories().size() > 0) {
            for (NewsStory story : newStories) {
                boolean exists = false;
                for (int i = 0; i < dataModels.get(index).getNewStories().size(); i++) {
                    NewsStory existing = dataModels.get(index).getNewStories().get(i);
                    if (existing != null) {
                        String postId = existing.postId;
                        // A null or different post id falls through to the guid test, and the loop
                        // moves on only when both differ. Example: an existing story with post id
                        // A is matched by a new one with post id a, because case is ignored, so
                        // the new one is skipped.
                        if (postId == null || !postId.equalsIgnoreCase(story.postId)) {
                            String guid = existing.guid;
                            if (guid == null || !guid.equalsIgnoreCase(story.guid)) {
                                continue;
                            }
                        }
                        exists = true;
                    }
                }
                if (!exists) {
                    dataModels.get(index).getNewStories().add(story);
                }
            }
        } else {
            dataModels.get(index).getNewStories().addAll(newStories);
        }
    }

    /**
     * Shows the message titled with the app name; OK runs onBackPressed, which leaves the screen.
     * Any exception raised while building or showing the dialog is ignored.
     */
    private void showErrorDialog(String message) {
        try {
            new AlertDialog.Builder(activityContext).setTitle(AppConfiguration.getInstance(activityContext).appName).setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    /**
     * Speaks chunks[index] with QUEUE_FLUSH, which drops anything still queued, and stores index +
     * 1 for onDone. The utterance id is what lets the progress listener report completion; it
     * joins page and chunk numbers, so page 2 chunk 1 gives messageID21. Nothing is spoken without
     * a pager, stories or engine; an index past the list throws and is caught.
     */
    private void speakChunk(ArrayList<String> chunks, int index) {
        try {
            if (viewPager != null && stories != null && stories.size() > 0 && textToSpeech != null) {
                nextChunkIndex = index + 1;
                String text = chunks.get(index);
                if (text != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("utteranceId", "messageID" + viewPager.getCurrentItem() + index);
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
                    speakMenuItem.setIcon(stopIcon);
                    speaking = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the shared cast context and sets the receiver app id from platform config when one is
     * given; otherwise the context keeps its default receiver. The pager adapter passes this
     * context to every StoryFragment.
     */
    private void initCast() {
        this.castContext = CastContext.getSharedInstance(activityContext);
        if (castContext != null) {
            PlatformConfig platFormConfig = AppConfiguration.getInstance(activityContext).platFormConfig;
            String castRecieverAppId = platFormConfig != null ? platFormConfig.castRecieverAppId : "";
            if (Helper.isNotEmpty(castRecieverAppId)) {
                castContext.setReceiverApplicationId(castRecieverAppId);
            }
        }
    }

    /**
     * update the icons color from night mode to day mode
     */
    private void updateIconColor() {
        // Night mode forces white icons; day mode uses the configured toolbar icon colour. Callers
        // apply iconColor themselves, as updateToolbarIcons and onCreateOptionsMenu do.
        if (mode.equalsIgnoreCase("night mode")) {
            iconColor = Color.WHITE;
        } else {
            iconColor = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor);
        }
    }

    /**
     * Asks for external storage write access with request code 112; onRequestPermissionsResult
     * matches that code and builds the share card if access is granted.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
    }

    /**
     * Reloads both speaker drawables and tints them for the current mode. mutate gives each
     * drawable its own state, so the colour filter does not tint other users of the same resource.
     * onPrepareOptionsMenu calls this every time, so a mode change is picked up.
     */
    private void loadSpeakIcons() {
        speakIcon = activityContext.getResources().getDrawable(R.drawable.speak);
        stopIcon = activityContext.getResources().getDrawable(R.drawable.stop);
        int color;
        if (mode.equalsIgnoreCase("night mode")) {
            color = getResources().getColor(R.color.white);
        } else {
            color = Color.parseColor(AppConfiguration.getInstance(activityContext).design.toolbarConfig.iconsColor);
        }
        speakIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        stopIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void onLoginDismissed() {

    }

    /**
     * Builds a tooltip for a toolbar menu item with the given title, text size and outer circle
     * colour; iconColorRes is a colour resource id. Returns null if the library throws, and
     * callers skip null targets.
     */
    private TapTarget createToolbarTapTarget(int iconColorRes, int backgroundColor, int menuItemId, String title, int textSize) {
        try {
            TapTarget target = TapTarget.forToolbarMenuItem(toolbar, menuItemId, title);
            target.cancelable(true);
            target.dimColor(R.color.black);
            target.titleTextSize(textSize);
            target.outerCircleColorInt(backgroundColor);
            target.targetCircleColor(R.color.black);
            target.transparentTarget(true);
            target.textColor(iconColorRes);
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows one tooltip on the given view straight away, which is the bookmark item when the slide
     * hint is tapped; cancelling it starts the queued toolbar sequence. Dismissal stores the
     * storyPageToolTip flag, so onCreate stops scheduling tooltips. If showing throws, the
     * sequence starts directly and the flag is stored anyway.
     */
    private void showTooltip(int iconColorRes, int backgroundColor, View view, String title, int textSize) {
        final TapTargetSequence targetSequence = new TapTargetSequence(this);
        try {
            targetSequence.targets(tapTargets);
            TapTarget target = TapTarget.forView(view, title);
            target.cancelable(true);
            target.dimColor(R.color.black);
            target.titleTextSize(textSize);
            target.outerCircleColorInt(backgroundColor);
            target.targetCircleColor(R.color.black);
            target.transparentTarget(true);
            target.textColor(iconColorRes);
            target.tintTarget(false);
            TapTargetView.showFor(this, target, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView targetView) {
                    super.onTargetClick(targetView);
                }

                @Override
                public void onTargetCancel(TapTargetView targetView) {
                    super.onTargetCancel(targetView);
                    targetSequence.start();
                }

                @Override
                public void onTargetDismissed(TapTargetView targetView, boolean userInitiated) {
                    Helper.saveStringPreference(activityContext, StoryDetailActivity.class.getName(), "storyPageToolTip",
                            "toolTip");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            targetSequence.start();
            Helper.saveStringPreference(activityContext, StoryDetailActivity.class.getName(), "storyPageToolTip", "toolTip");
        }
    }

    /**
     * look for new stories from intent
     */
    private void readStoriesFromIntent() {
        // Replaces stories with the newsItems parcelable list when that extra exists; otherwise
        // the field keeps its current value.
        if (getIntent() != null && getIntent().hasExtra("newsItems")) {
            stories = getIntent().getParcelableArrayListExtra("newsItems");
        }
    }

    /**
     * If any link in the configuration chain is missing, ttsConfig ends up null and ttsEnabled
     * stays false, which hides the speak item.
     */
    private void loadTtsConfig() {
        try {
            ttsConfig = AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.ttsConfig;
        } catch (Exception e) {
            ttsConfig = null;
            e.printStackTrace();
        }
        TtsConfig config = ttsConfig;
        if (config != null) {
            ttsEnabled = config.isEnable();
            ttsConfig.getLanguage();
        }
    }

    /**
     * subscribe to notifications for the story's categories that are part of the user's feed
     */
    private void subscribeCategoryNotifications(int position) {
        // When auto notifications are enabled, collects each category id of the story at position
        // that matches a top-level or sub category in MainActivityNewDesign.allCategories marked
        // as part of the user's feed, then subscribes those ids under the story guid. Nothing is
        // sent when no id matches. Any exception, including a position outside the list, is
        // printed and ignored.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                String guid = stories.get(position).getGuid();
                List<StoryCategoryModel> categoryArray = stories.get(position).categoryArray;
                ArrayList<String> categoryIds = new ArrayList<>();
                if (categoryArray.size() > 0) {
                    for (int i = 0; i < categoryArray.size(); i++) {
                        String categoryId = categoryArray.get(i).getCategoryId();
                        for (int j = 0; j < MainActivityNewDesign.allCategories.size(); j++) {
                            ArrayList<Category> subCategories = MainActivityNewDesign.allCategories.get(j).subCategories;
                            if (categoryId.equalsIgnoreCase(MainActivityNewDesign.allCategories.get(j).categoryId)
                                    && MainActivityNewDesign.allCategories.get(j).isMyFeed()) {
                                categoryIds.add(categoryId);
                            }
                            for (int k = 0; k < subCategories.size(); k++) {
                                if (categoryId.equalsIgnoreCase(subCategories.get(k).categoryId)
                                        && subCategories.get(k).isMyFeed()) {
                                    categoryIds.add(categoryId);
                                }
                            }
                        }
                    }
                }
                String[] ids = new String[0];
                if (categoryIds.size() > 0) {
                    ids = categoryIds.toArray(new String[categoryIds.size()]);
                }
                if (ids.length > 0) {
                    DebugLog.debug("cat_id" + Arrays.deepToString(ids));
                    AutoNotificationManager.INSTANCE.subscribeCategories(guid, ids, activityContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one story by URL and hides the progress bar on both paths. A true status replaces the
     * list with that one story and builds the pager. A false status makes one specific package
     * open fallbackUrl in a browser or WebViewActivity, depending on config, and finish. Every
     * other case, including parse and network errors, shows the error dialog, whose OK leaves the
     * screen.
     */
    private void fetchStory(Context context, String url, final ProgressBar progressBar, final String errorMessage, final String fallbackUrl) {
        NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            NewsStory story = new NewsStory(data);
                            stories.clear();
                            stories = new ArrayList<>();
                            stories.add(story);
                            // Resetting currentIndex from the -1 set by loadStoryById lets
                            // setupViewPager proceed.
                            currentIndex = 0;
                            setupViewPager();
                        } else {
                            if (getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.navodayatimes")) {
                                if (AppConfiguration.getInstance().design.storyDetailTheme.openLinkInWebBrowser) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(StoryDetailActivity.this, WebViewActivity.class);
                                    intent.putExtra("url", fallbackUrl);
                                    startActivity(intent);
                                }
                                finish();
                                return;
                            }
                            showErrorDialog(errorMessage);
                        }
                    } catch (Exception e) {
                        showErrorDialog(errorMessage);
                    }
                } else {
                    showErrorDialog(errorMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.INVISIBLE);
                showErrorDialog(errorMessage);
            }
        }, true);
    }

    /**
     * Sends a referral analytics event for the first story. A null guid, post id, category name or
     * category id is replaced by an empty string, so neither the tracker nor the debug line
     * receives null.
     */
    private void sendReferral(String referrer) {
        NewsStory story = stories.get(0);
        if (story == null) {
            return;
        }
        String guid = story.guid;
        String categoryIdValue = "";
        if (guid == null) {
            guid = "";
        }
        String postId = story.postId;
        if (postId == null) {
            postId = "";
        }
        String categoryName = story.categoryName;
        if (categoryName == null) {
            categoryName = "";
        }
        String categoryId = story.categoryId;
        if (categoryId != null) {
            categoryIdValue = categoryId;
        }
        AnalyticsTracker.getInstance(activityContext).trackStoryReferral(guid, postId, categoryName, categoryIdValue, referrer);
        DebugLog.debug("StoryDetail-refer",
                guid.concat(" ").concat(postId).concat(" ").concat(categoryName).concat(" ").concat(categoryIdValue).concat(" ")
                        .concat(referrer).concat(" "));
    }

    /**
     * Shows the speak item under the same conditions as setupToolbarActions. The icon is stop
     * while the engine is speaking, and speak otherwise, including before any engine exists.
     */
    private void updateSpeakMenuItem() {
        if (ttsEnabled && Helper.isNotEmpty(postType) && !postType.equalsIgnoreCase("videos")) {
            speakMenuItem.setVisible(true);
            loadSpeakIcons();
            TextToSpeech speech = textToSpeech;
            if (speech == null) {
                speakMenuItem.setIcon(speakIcon);
            } else if (!speech.isSpeaking()) {
                speakMenuItem.setIcon(speakIcon);
            } else {
                speakMenuItem.setIcon(stopIcon);
            }
        } else {
            speakMenuItem.setVisible(false);
        }
    }

    /**
     * Reads the comment config from platform config and keeps platformConfig after the first
     * successful read. A missing featuresConfig is caught and leaves commentConfig as it was;
     * callers treat a null commentConfig as comments off.
     */
    private void loadCommentConfig() {
        try {
            if (platformConfig == null) {
                platformConfig = AppConfiguration.getInstance().platFormConfig;
            }
            if (platformConfig != null) {
                commentConfig = platformConfig.featuresConfig.commentConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the speaking flag, stops the engine if one exists and restores the speak icon. Page
     * changes (through refreshCurrentStory), onPause and onStop call it, so speech stops when the
     * story changes or the screen is left.
     */
    private void stopSpeaking() {
        speaking = false;
        TextToSpeech speech = textToSpeech;
        if (speech != null) {
            speech.stop();
        }
        MenuItem item = speakMenuItem;
        if (item != null) {
            item.setIcon(speakIcon);
        }
    }

    /**
     * Posts the current user id to the SSO credits endpoint. On a true status it stores the total
     * points in UserPreferences and invalidates the menu, so onCreateOptionsMenu rebuilds the
     * redeem badge with the new value. Errors are only logged, and nothing is requested without a
     * session object.
     */
    private void fetchUserCredits() {
        String url = AppConfiguration.API_BASE_POSTREQ + "v3/sso/getusercredits/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        UserPreferences session = userSession;
        if (session != null) {
            params.put("userId", session.getCurrentUserId());
            DebugLog.debug(logTag, userSession.getCurrentUserId());
            NetworkManager.getInstance(activityContext).postRequest(url, params, new NetworkManager.ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    DebugLog.debug(logTag, error.getLocalizedMessage());
                }

                @Override
                public void onSuccess(JSONObject response) {
                    DebugLog.debug(logTag, response + " credits api response");
                    GetCreditsResponse creditsResponse = new GetCreditsResponse(response);
                    if (creditsResponse.isStatus()) {
                        userSession.setUserCredits(creditsResponse.getData().getCredits().getTotalPoints());
                        invalidateOptionsMenu();
                        if (speakMenuItem != null) {
                            updateSpeakMenuItem();
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs at least two colours and uses only the first two. The shader spans the view width with
     * colour stops at 0 and 0.5, so the left half blends from the first colour to the second and
     * the right half stays the second colour. The factory reads the width on each resize, so the
     * gradient follows layout changes.
     */
    private void applyPollGradient(final View view, PollsConfig pollsConfig) {
        List<String> colorListGradient = pollsConfig.colorListGradient;
        if (colorListGradient != null && colorListGradient.size() > 1) {
            final int startColor = Color.parseColor(colorListGradient.get(0));
            final int endColor = Color.parseColor(colorListGradient.get(1));
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int viewWidth = view.getWidth();
                    return new LinearGradient(0.0f, 0.0f, viewWidth, 0, new int[]{startColor, endColor}, new float[]{0.0f, 0.5f},
                            Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable drawable = new PaintDrawable();
            drawable.setShape(new RectShape());
            drawable.setShaderFactory(shaderFactory);
            view.setBackground(drawable);
        }
    }

    /**
     * Requests the poll for the story's poll id. A true status replaces polls with this single
     * poll, shows the ticker instead of the ad layout, colours it, anchors the story area above it
     * and plays the shake animation. A false status or a network error brings the ad layout back,
     * exactly as the no-poll path of updatePollVisibility does.
     */
    private void fetchPoll(final NewsStory newsStory) {
        String url = AppConfiguration.GET_POLL_DETAIL_URL + AppConfiguration.getInstance(activityContext).websiteKey + "/pid/"
                + newsStory.getPollId();
        NetworkManager.getInstance(activityContext).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    polls.clear();
                    Poll poll = new Poll(response.optJSONObject("data"));
                    poll.setPollId(newsStory.getPollId());
                    polls.add(poll);
                    pollTicker.setVisibility(View.VISIBLE);
                    adLayout.setVisibility(View.INVISIBLE);
                    applyPollGradient(pollQuestionView,
                            AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.pollsConfig);
                    List<String> gradient = AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.pollsConfig.colorListGradient;
                    // The poll badge background is cast to GradientDrawable, so its layout
                    // background has to be a shape drawable.
                    if (gradient != null && gradient.size() > 1) {
                        ((GradientDrawable) pollView.getBackground()).setColor(Color.parseColor(gradient.get(1)));
                    }
                    // addRule stores one anchor per verb, so re-adding ABOVE here replaces the
                    // ad-layout anchor; the last call decides where the story area ends.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.pollTickerRL);
                    coordinatorLayout.setLayoutParams(layoutParams);
                    pollQuestionView.setText(poll.getQuestion());
                    Animation animation = AnimationUtils.loadAnimation(activityContext, R.anim.shake_animation);
                    pollTicker.startAnimation(animation);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    pollTicker.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.adrelativeLayout);
                    coordinatorLayout.setLayoutParams(layoutParams);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                adLayout.setVisibility(View.VISIBLE);
                pollTicker.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.adrelativeLayout);
                coordinatorLayout.setLayoutParams(layoutParams);
            }
        }, false);
    }

    /**
     * split the text at spaces after every ttsChunkLength characters for the speech engine
     */
    @NonNull
    private ArrayList<String> splitIntoChunks(String text) {
        ArrayList<String> chunks = new ArrayList<>();
        // Text up to ttsChunkLength is returned as a single chunk. Longer text gets ceil(length /
        // ttsChunkLength) chunks, each ending at the first space at or after one more chunk length
        // past the previous cut; if no such space exists, the cut goes to the end of the text.
        if (text.length() > this.ttsChunkLength) {
            int length = text.length();
            int chunkLength = this.ttsChunkLength;
            int fullChunks = length / chunkLength;
            int remainder = length % chunkLength;
            int start = 0;
            int chunkNumber = 1;
            // Example with ttsChunkLength 3900 and 9000 characters: 2 full chunks plus a remainder
            // of 1200 gives 3. The first cut is the first space from 3900, say 3905; the second is
            // the first space from 7805, say 7810; 7810 + 3900 passes 9000, so the last chunk runs
            // to the end. Every chunk after the first starts with the space it was cut at.
            int chunkCount = fullChunks + (remainder == 0 ? 0 : 1);
            int end = text.indexOf(" ", this.ttsChunkLength);
            if (end < 0) {
                end = length;
            }
            while (chunkNumber <= chunkCount) {
                chunks.add(text.substring(start, end));
                int step = this.ttsChunkLength;
                int nextEnd = end + step < length ? text.indexOf(" ", step + end) : length;
                if (nextEnd < 0) {
                    nextEnd = length;
                }
                chunkNumber++;
                start = end;
                end = nextEnd;
            }
        } else {
            chunks.add(text);
        }
        return chunks;
    }

    /**
     * Builds the title followed directly by the body's HTML converted to plain text, with no
     * separator, for the current page. An empty body falls back to currentStoryBody. A null body,
     * a missing pager or engine, or an empty list gives an empty string, so this only yields text
     * once startTts has created the engine.
     */
    private String getStoryTextForSpeech() {
        String text;
        if (viewPager != null) {
            ArrayList<NewsStory> storyList = stories;
            if (storyList != null && storyList.size() > 0 && textToSpeech != null) {
                int currentItem = viewPager.getCurrentItem();
                String body = stories.get(currentItem).getBody();
                if (!Helper.isNotEmpty(body)) {
                    body = currentStoryBody;
                }
                String title = stories.get(currentItem).getTitle();
                if (body != null) {
                    // API 24 and later use the flags overload of fromHtml; older releases use the
                    // single-argument form.
                    text = title + (Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(body, 0) : Html.fromHtml(body));
                } else {
                    text = "";
                }
            } else {
                text = "";
            }
        } else {
            text = "";
        }
        return text.toString();
    }

    /**
     * Asks the SSO endpoint for a URL to the given destination using the stored session key, and
     * opens a non-empty returned URL with an ACTION_VIEW intent. A false status, missing data or a
     * network error shows a retry toast; a null response does nothing.
     */
    private void openSsoUrl(String destination) {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/getuserurl/token/"
                + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", userSession.getUserSessionKey());
        params.put("url_destination", destination);
        NetworkManager.getInstance(activityContext).postRequest(url, params, new NetworkManager.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                DebugLog.debug("LOG_TAG", "error: " + error.getLocalizedMessage());
                Toast.makeText(activityContext, "Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (response.optBoolean("status")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String redirectUrl = data.optString("url");
                            if (redirectUrl != null && Helper.isNotEmpty(redirectUrl)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(activityContext, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activityContext, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Builds the post-by-id URL, shows the progress bar and sets currentIndex to -1, so UI that
     * needs a selected story waits until fetchStory resets it to 0.
     */
    private void loadStoryById(boolean isNotification, Context context, String postId, String errorMessage, String fallbackUrl) {
        String url = AppConfiguration.POST_BY_ID_URL + postId + "/token/" + AppConfiguration.getInstance(context).websiteKey;
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        currentIndex = -1;
        fetchStory(context, url, progressBar, errorMessage, fallbackUrl);
    }

    private void hideLoadFreshView() {
        View view = loadFreshView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void startTts() {
        // A new engine is created on every start, after the previous instance is shut down.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The engine initialises asynchronously, so all setup runs in onInit. On success the
        // language comes from config, defaulting to hin, with country IND; a missing or
        // unsupported language disables the speak item. Otherwise a progress listener is attached
        // and chunk 0 of the current story is spoken.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    String language = ttsConfig.getLanguage();
                    // Example: a configured language of en gives Locale("en", "IND", "variant"); a
                    // null or empty one gives Locale("hin", "IND", "variant").
                    String languageCode = language == null || TextUtils.isEmpty(language) ? "hin" : language;
                    int result = textToSpeech.setLanguage(new Locale(languageCode, "IND", "variant"));
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        if (viewPager != null) {
                            ArrayList<NewsStory> storyList = stories;
                            if (storyList != null && storyList.size() > 0) {
                                int currentItem = viewPager.getCurrentItem();
                                AnalyticsTracker.getInstance(activityContext)
                                        .trackTextToSpeech(stories.get(currentItem));
                            }
                        }
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onDone(String utteranceId) {
                                // Progress callbacks can arrive off the main thread, so the
                                // follow-up work, which touches menu items and the pager, is
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // onDone rebuilds the chunk list from the same text as
                                        // startTts and continues at nextChunkIndex.
                                        String text = getStoryTextForSpeech();
                                        ArrayList<String> chunks = splitIntoChunks(text);
                                        // Continuing requires text that needed splitting and a
                                        // chunk still left. Example with three chunks: finishing
                                        // chunk 2 leaves nextChunkIndex at 3, which is not below
                                        // 3, so stopSpeaking resets the icon.
                                        if (text != null && text.length() > ttsChunkLength
                                                && chunks.size() > nextChunkIndex) {
                                            speakChunk(chunks, nextChunkIndex);
                                        } else {
                                            stopSpeaking();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(String utteranceId) {
                                // An utterance error rebuilds the menu and shows a persistent
                                // snackbar saying speech is unavailable for this story.
                                invalidateOptionsMenu();
                                showSnackbar("Text to speech is not available for this story");
                            }

                            @Override
                            public void onStart(String utteranceId) {
                            }
                        });
                        speakMenuItem.setEnabled(true);
                        String text = getStoryTextForSpeech();
                        ArrayList<String> chunks = splitIntoChunks(text);
                        speakChunk(chunks, 0);
                    } else {
                        DebugLog.error("TTS", "Language is not supported");
                        speakMenuItem.setEnabled(false);
                    }
                } else {
                    // Initialisation failures are mapped to a message by status. The speak item
                    // stays enabled, so tapping it again calls startTts and creates a fresh
                    // engine.
                    if (status == TextToSpeech.ERROR) {
                        showSnackbar("To hear this story, please enable Google Text To Speech Engine. To enable/update this, go to Settings > All Apps > Google Text-to-speech Engine");
                    } else if (status == TextToSpeech.ERROR_NETWORK_TIMEOUT) {
                        showSnackbar("Network Timeout");
                    } else {
                        showSnackbar("Some thing went wrong");
                    }
                    speakMenuItem.setEnabled(true);
                    DebugLog.error("TTS", "Initialization Failed");
                }
            }
        });
    }

    /**
     * update the category list models from fetched stories
     *
     * @param newsStory
     */
    private void setupCategoryModels(NewsStory newsStory) {
        // Adds the intent category to categoryList and builds one DataModel per category over the
        // current stories, giving loadMoreStories model 0 to merge pages into. The page number
        // comes from the current_page extra, default 1. If the screen opened on the last story of
        // a known category, the next page is loaded at once with the loader shown.
        Category intentCategory = this.category;
        if (intentCategory != null) {
            categoryList.add(intentCategory); // add category got from intent
        }
        dataModels = new ArrayList<>();
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            DataModel dataModel = new DataModel(categoryList.get(i), stories, categoryList.get(i).designType, null);
            dataModels.add(dataModel);
        }

        if (getIntent() != null && getIntent().hasExtra("current_page")) {
            pageNumber = getIntent().getIntExtra("current_page", 1);
        }
        if (currentIndex == stories.size() - 1 && stories.size() >= 1 && category != null) {
            loadMoreFresh();
        }

    }

    /**
     * record the read story to readstories table
     */
    private void recordReadStory(int pos) {
        // Records only when onCreate created readStoryHelper because the read-story feature is on;
        // an index outside the list throws inside the try and is printed.
        try {
            if (readStoryHelper != null) {
                readStoryHelper.markStoryRead(this, stories.get(pos));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show loading view and get page no for this category and start a fetch
     * next pages request
     */
    private void loadMoreFresh() {
        // Shows the blocking load-fresh view and requests the next page; with showLoader true,
        // loadMoreStories hides that view again on both success and error.
        this.loadFreshView = findViewById(R.id.ll_load_fresh);
        this.loadFreshView.setVisibility(View.VISIBLE);
        this.pageNumber++;
        loadMoreStories(false, true);
    }

    /**
     * show the interstitial ad if it is loaded
     */
    private void showInterstitial() {
        // Shows the shared interstitial only if it has finished loading, and stores the time it
        // was shown in preferences. The close listener is registered on every call, whether or not
        // an ad was shown, and refreshes the pager when the ad closes.
        InterstitialAd interstitialAd = InterstitialAdManager.getInstance().getInterstitialAd();
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Helper.saveLongPreference(activityContext, InterstitialAdManager.class.getName()
                    , "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        }
        InterstitialAdManager.getInstance().setAdClosedListener(new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                DebugLog.info("stories-tag", "on adclosed");
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses a short snackbar on the content view and falls back to a toast when that view is
     * missing.
     */
    private void showMessage(String message) {
        try {
            View view = findViewById(android.R.id.content);
            if (view != null) {
                Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches pageNumber for categoryList through FeedPresenter. showLoader true is the visible
     * path started by loadMoreFresh; false is the silent prefetch, which clears prefetchPending
     * when it finishes. Success merges the first returned model into the model at index, or
     * inserts it there, points stories at model 0's list and refreshes the adapter. Failure steps
     * pageNumber back, and only the visible path reports an error.
     */
    private void loadMoreStories(boolean refresh, final boolean showLoader) {
        FeedPresenter.getInstance(activityContext).loadFeed(refresh, pageNumber, categoryList, new FeedPresenter.FeedSuccessListener() {
            @Override
            public void onSuccess(ArrayList<DataModel> models, int index, boolean clearExisting) {
                if (showLoader) {
                    hideLoadFreshView();
                } else {
                    prefetchPending = false;
                }
                // When clearExisting is true the model's stories are emptied first, so the merge
                // that follows replaces them entirely.
                if (clearExisting && dataModels.size() > index) {
                    dataModels.get(index).getNewStories().clear();
                }
                if (dataModels.size() > index && dataModels.get(index) != null) {
                    mergeStories(models.get(0).getNewStories(), index);
                } else {
                    dataModels.add(index, models.get(0));
                }
                // After every load the pager shows model 0's list; with the single intent category
                // that is the only model.
                stories = dataModels.get(0).getNewStories();
                pagerAdapter.notifyDataSetChanged();
            }
        }, new FeedPresenter.FeedErrorListener() {
            @Override
            public void onError() {
                if (dataModels != null && dataModels.size() >= 1) {
                    dataModels.get(0);
                }
                if (!showLoader) {
                    prefetchPending = false;
                }
                if (showLoader) {
                    hideLoadFreshView();
                    if (!Helper.isNetworkAvailable(activityContext)) {
                        showMessage("No Internet Connection");
                    } else {
                        showMessage("Failed to load more stories.");
                    }
                }
                // Example: a failed request for page 3 sets pageNumber back to 2; a failure on
                // page 1 keeps it at 1.
                if (pageNumber > 1) {
                    pageNumber = pageNumber - 1;
                } else {
                    pageNumber = 1;
                }
            }
        }, new FeedPresenter.FeedCallback() {
            @Override
            public void setLoadingVisible(boolean loading) {
            }
        }, false, false);
    }

    /**
     * Inflates a custom action view with the SSO icon and the stored credit total as a badge. A
     * custom action view does not trigger onOptionsItemSelected by itself, so its click is
     * forwarded with the same item, which opens the redeem URL.
     */
    private void setupCreditsActionView(@NonNull Bitmap bitmap, final MenuItem menuItem, int showAsAction) {
        View view = LayoutInflater.from(activityContext)
                .inflate(R.layout.custom_action_item_layout, null, false);
        CircleImageView iconView = view.findViewById(R.id.action_item_icon);
        TextView badgeView = view.findViewById(R.id.action_item_badge);
        iconView.setImageDrawable(new BitmapDrawable(activityContext.getResources(), bitmap));
        badgeView.setText("" + userSession.getUserCredits());
        menuItem.setActionView(view);
        menuItem.setShowAsAction(showAsAction);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
    }

    /**
     * investigate readpost id and skipped stories ids for populating mark as
     * read and mark as unread indicators
     */
    private void collectReadIds() {
        // Rebuilds readPostIds from each story's isRead flag. onCreate calls it after stories is
        // filled and before setupViewPager marks the first page read.
        try {
            readPostIds.clear();
            for (int i = 0; i < stories.size(); i++) {
                if (stories.get(i).isRead) {
                    readPostIds.add(stories.get(i).postId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the bookmark icon (filled or outline according to bookmarked), the share and font
     * icons and the title in iconColor, then stores that colour in toolbarIconsColor and applies
     * it. A null bookmarked or menu items not created yet raise an exception that is ignored, so
     * nothing changes before the menu exists.
     */
    private void updateToolbarIcons() {
        try {
            FontAwesomeIcons bookmarkIcon = bookmarked.booleanValue() ? FontAwesomeIcons.fa_bookmark
                    : FontAwesomeIcons.fa_bookmark_o;
            IconDrawable bookmarkDrawable = new IconDrawable(this, bookmarkIcon);
            bookmarkDrawable.color(iconColor);
            bookmarkDrawable.actionBarSize();
            IconDrawable shareDrawable = new IconDrawable(this, FontAwesomeIcons.fa_share_alt);
            shareDrawable.color(iconColor);
            shareDrawable.actionBarSize();
            IconDrawable fontDrawable = new IconDrawable(this, FontAwesomeIcons.fa_font);
            fontDrawable.color(iconColor);
            fontDrawable.actionBarSize();
            favoriteMenuItem.setIcon(bookmarkDrawable);
            fontMenuItem.setIcon(fontDrawable);
            shareMenuItem.setIcon(shareDrawable);
            titleView.setTextColor(iconColor);
            setToolbarIconsColor(toolbarIconsColor = iconColor);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the visible page (see StoryPagerAdapter.getItemPosition), recomputes iconColor and
     * repaints the toolbar. The mode field must already hold the new mode, as both mode handlers
     * ensure. Errors, such as a missing adapter, are ignored.
     */
    private void refreshAdapter() {
        try {
            pagerAdapter.notifyDataSetChanged();
            updateIconColor();
            updateToolbarIcons();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the banner container and lets AdController build a bottom banner; the returned AdView
     * is kept for pause, resume and destroy.
     */
    private void loadBannerAd() {
        LinearLayout layout = findViewById(R.id.linearLayout);
        layout.removeAllViews();
        adView = new AdController(layout, (Activity) activityContext, Boolean.FALSE, "Banner - bottom", true).getAdView();
    }

    /**
     * Sets an outline bookmark icon in the configured colour, then replaces it with a white one in
     * night mode.
     */
    private void updateFavoriteIcon() {
        IconDrawable favoriteIcon = new IconDrawable(this, FontAwesomeIcons.fa_bookmark_o);
        favoriteIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        favoriteIcon.actionBarSize();
        toolbar.getMenu().findItem(R.id.action_favorite).setIcon(favoriteIcon);

        if (mode.equalsIgnoreCase("night mode")) {
            IconDrawable nightIcon = new IconDrawable(this, FontAwesomeIcons.fa_bookmark_o);
            nightIcon.color(Color.parseColor("#FFFFFF"));
            nightIcon.actionBarSize();
            toolbar.getMenu().findItem(R.id.action_favorite).setIcon(nightIcon);

        }
    }

    /**
     * The flag means not bookmarked: true draws the outline icon, false the filled one. Each
     * branch first draws the configured colour and, in night mode, overwrites it with white.
     * Errors such as a null favoriteMenuItem are printed.
     */
    private void setFavoriteIcon(boolean z) {
        try {
            if (z) {
                IconDrawable outlineIcon = new IconDrawable(this, FontAwesomeIcons.fa_bookmark_o);
                outlineIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
                outlineIcon.actionBarSize();
                favoriteMenuItem.setIcon(outlineIcon);
                if (mode.equalsIgnoreCase("night mode")) {
                    IconDrawable nightDrawable = new IconDrawable(this, FontAwesomeIcons.fa_bookmark_o);
                    nightDrawable.color(Color.parseColor("#FFFFFF"));
                    nightDrawable.actionBarSize();
                    favoriteMenuItem.setIcon(nightDrawable);
                }
            } else {
                IconDrawable filledIcon = new IconDrawable(this, FontAwesomeIcons.fa_bookmark);
                filledIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
                filledIcon.actionBarSize();
                favoriteMenuItem.setIcon(filledIcon);
                if (mode.equalsIgnoreCase("night mode")) {
                    IconDrawable nightDrawable = new IconDrawable(this, FontAwesomeIcons.fa_bookmark);
                    nightDrawable.color(Color.parseColor("#FFFFFF"));
                    nightDrawable.actionBarSize();
                    favoriteMenuItem.setIcon(nightDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the layout toolbar as the action bar and tints its overflow icon with the
     * configured colour; onCreate calls it before applyStoredMode, which uses the toolbar.
     */
    private void setCerateToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Helper.applyToolbarTheme(this);
        toolbar.getOverflowIcon()
                .setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sets the light theme, recolours the comments button and overflow icon with the configured
     * colour, rebuilds the menu and switches the radio buttons and toggle background to the light
     * state.
     */
    public void applyLightTheme() {
        setTheme(R.style.AppThemeLight);
        IconDrawable commentIcon = new IconDrawable(this, FontAwesomeIcons.fa_comment_o);
        commentIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        commentIcon.actionBarSize();
        commentsIcon = commentIcon;
        ((ImageView) findViewById(R.id.comments_button)).setImageDrawable(commentsIcon);
        toolbar.getOverflowIcon()
                .setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor),
                        PorterDuff.Mode.MULTIPLY);
        invalidateOptionsMenu();
        darkModeRadio.setChecked(false);
        lightModeRadio.setChecked(true);
        modeToggle.setBackground(activityContext.getDrawable(R.drawable.outline));
    }

    @Override
    public void applyToolbarIconsColor() {
        int color = iconColor;
        // Skips applying while iconColor is still 0, the int default before updateIconColor has
        // run.
        if (color != 0) {
            super.setToolbarIconsColor(color);
        }
    }

    public void applyDarkTheme() {
        setTheme(R.style.AppThemeDark);
        IconDrawable commentIcon = new IconDrawable(this, FontAwesomeIcons.fa_comment_o);
        commentIcon.colorRes(R.color.white);
        commentIcon.actionBarSize();
        commentsIcon = commentIcon;
        ((ImageView) findViewById(R.id.comments_button)).setImageDrawable(commentsIcon);
        toolbar.getOverflowIcon()
                .setColorFilter(getResources().getColor(R.color.white),
                        PorterDuff.Mode.MULTIPLY);
        invalidateOptionsMenu();
        darkModeRadio.setChecked(true);
        lightModeRadio.setChecked(false);
        modeToggle.setBackground(activityContext.getDrawable(R.drawable.night_mode_background));
    }

    public void toggleSettingsBar() {
        // Does nothing while currentIndex is -1, that is while a story is still being fetched.
        // Otherwise slides the font and mode bar in or out and keeps settingsContainer in step
        // with it.
        if (currentIndex < 0) {
            return;
        }
        Animation animation_in = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_in);
        Animation animation_out = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_out);
        settingsBar = findViewById(R.id.settingsBar);
        if (settingsBar.isShown()) {
            settingsBar.startAnimation(animation_out);
            settingsBar.setVisibility(View.INVISIBLE);
            settingsContainer.setVisibility(View.INVISIBLE);

        } else {
            settingsBar.startAnimation(animation_in);
            settingsBar.setVisibility(View.VISIBLE);
            settingsContainer.setVisibility(View.VISIBLE);

        }
    }

    private void setupFontSlider() {
        // Every slider change goes through changeFontSize, with the float value truncated to an
        // int step.
        fontSlider.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                DebugLog.debug("LOG_TAG", "font changed to: " + value);
                changeFontSize((int) value);
            }
        });
    }

    private void setupModeToggle() {
        // Any checked id other than the light radio button is treated as night mode.
        modeToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.light) {
                    dayModeTapped(lightModeRadio);
                } else {
                    nightModeTapped(darkModeRadio);
                }
            }
        });
    }

    /**
     * applies and stores the chosen font size
     *
     * @param size the font size
     */
    public void changeFontSize(int size) {
        // Highlights the button for the new size, resets the old one to -1 (opaque white as an
        // ARGB int), stores the size, reports it to analytics and refreshes the visible page.
        // fontSize is assigned last because the reset needs the old value: going from 0 to 2
        // highlights index 3 and clears index 1. A size outside -1..3 throws and is caught.
        try {
            fontSizeButtons[size + 1].setBackgroundColor(Color.parseColor("#2196f3"));
            fontSizeButtons[fontSize + 1].setBackgroundColor(-1);
            SharedPreferences.Editor editor = getSharedPreferences("storyPageFontSize", 0).edit();
            editor.putInt("fontSize", size);
            editor.apply();
            try {
                FirebaseHelper.getAnalytics(activityContext).setUserProperty("PreferedReadingFontSize", String.valueOf(size));
            } catch (Exception e) {
                e.printStackTrace();
            }
            pagerAdapter.notifyDataSetChanged();
            fontSize = size;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupViewPager() {
        // Returns without building a pager while currentIndex is -1 or there are no stories;
        // fetchStory calls it again once a story has arrived.
        if (currentIndex < 0) return;
        if (stories == null) return;
        if (stories.size() == 0) return;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("story_referrer") != null) {
                String storyRef = extras.getString("story_referrer");
                sendReferral(storyRef); //Referral
            }
        }
        viewPager = findViewById(R.id.storydetailviewpager);
        // A fresh adapter is created on each call; it selects currentIndex and keeps up to two
        // pages on each side instantiated.
        pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.requestTransparentRegion(viewPager);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOffscreenPageLimit(2);
        markRead(stories.get(currentIndex));
        // Shows the page counter, for example 3/20 for index 2 in a list of 20.
        titleView.setText(String.valueOf(currentIndex + 1) + "/" + String.valueOf(stories.size()));
        lastScrolledPosition = currentIndex;
        loadCommentConfig();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int edgeSwipeCount;
            private boolean lastPositionSwiped;

            @Override
            public void onPageScrollStateChanged(int state) {
                DebugLog.debug(logTag, "onPageScrollStateChanged");
            }

            @Override
            public void onPageScrolled(int pos, float v, int i1) {
                DebugLog.debug(logTag, "onPageScrolled");
                // While dragging from page 4 to 5 the reported pos is 4, the left page, which
                // equals lastScrolledPosition, so this becomes true; dragging back to 3 reports 3
                // and makes it false.
                swipingForward = pos == lastScrolledPosition;
                // Counts scroll callbacks that land on the last page with no offset. The first one
                // is not treated as an edge swipe; from the second on, lastPositionSwiped is set
                // and no more are counted. Any other callback resets the count.
                if (pos == stories.size() - 1 && v == 0
                        && !lastPositionSwiped) { // To check if swiped at end
                    // the first callback at the last page is not counted as a swipe
                    if (edgeSwipeCount != 0) {
                        lastPositionSwiped = true;
                        DebugLog.info("story", "last position swipe- " + pos);
                    }
                    edgeSwipeCount++;
                } else {
                    edgeSwipeCount = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                DebugLog.debug(logTag, "onPageSelected");

                lastScrolledPosition = position;
                markRead(stories.get(position));
                isWebPage = stories.get(position).isWebPage;
                swipeCount++;

                currentPosition = position;

                try {
                    // Helper.pendingFlag records whether the page just left was a video: forward
                    // swipes look at position - 1, backward swipes at position + 1. At either end
                    // of the list the index is out of range, the exception is printed and the flag
                    // keeps its earlier value.
                    if (swipingForward) {
                        boolean currentPositionPrevVideoCheck = stories.get(position - 1).isVideo;
                        if (currentPositionPrevVideoCheck) {
                            Helper.pendingFlag = true;
                        } else {
                            Helper.pendingFlag = false;
                        }
                    } else {
                        boolean currentPositionForwardVideoCheck = stories.get(position + 1).isVideo;
                        if (currentPositionForwardVideoCheck) {
                            Helper.pendingFlag = true;
                        } else {
                            Helper.pendingFlag = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Helper.enabled = true;

                titleView.setText(String.valueOf(position + 1) + "/" + String.valueOf(stories.size()));
                int adSwipeInterval;
                currentIndex = position;

                refreshCurrentStory();
                // The interval grows with each ad slot. Example with iSwipeCount 4: the first slot
                // comes at the 4th selection; adCounter then becomes 1 and swipeCount 0, so the
                // next slot needs 8 more selections, and the one after that 12.
                adSwipeInterval = (adCounter + 1) * AppConfiguration.getInstance(activityContext).platFormConfig.iSwipeCount;

                if (swipeCount % adSwipeInterval == 0) {
                    adCounter++;
                    swipeCount = 0;
                    boolean isYoutube = false;

                    try {
                        String videoType = stories.get(position).getVideoType();
                        if (stories.get(position).getPostType().equalsIgnoreCase("videos")
                                && Helper.isNotEmpty(videoType) && videoType.equalsIgnoreCase("youtube")) {
                            isYoutube = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // YouTube video pages skip the interstitial, but the slot still counts toward
                    // adCounter.
                    if (!isYoutube) {
                        showInterstitial();
                    }
                }

                if (categoryList != null && categoryList.size() > 0
                        && dataModels != null && dataModels.size() > 0
                        && dataModels.get(0) != null && dataModels.get(0).getNewStories().size() > 0) { // loadmore stories

                    // Paging starts only after the first story. On the last story, any prefetch
                    // for the current page is cancelled and its increment undone, then the
                    // blocking load runs. Within the last three stories a silent prefetch starts.
                    // Example with 20 stories: indexes 17 and 18 prefetch, index 19 loads with the
                    // loader.
                    if (currentIndex > 0) {
                        ArrayList<NewsStory> newStories = dataModels.get(0).getNewStories();
                        if (currentIndex == newStories.size() - 1) {
                            NetworkManager.getInstance(activityContext)
                                    .cancelRequests(FeedPresenter.getInstance(activityContext)
                                            .getFeedUrl(categoryList.get(0).categoryId, pageNumber, 20));
                            if (prefetchPending) {
                                pageNumber--;
                                prefetchPending = false;
                            }
                            loadMoreFresh();
                        } else if (currentIndex >= (newStories.size() - 3)) {
                            prefetchPending = true;
                            pageNumber++;
                            loadMoreStories(false, false);
                        }
                        // Read recording and notification subscription happen only on this path,
                        // when a category is known and the position is above 0.
                        recordReadStory(position);
                        // Subscribe categories notifications
                        subscribeCategoryNotifications(position);
                    }
                }

            }
        });
        // setCurrentItem ran before the listener was added, so the starting page gets its refresh
        // and notification subscription here instead of from onPageSelected.
        Helper.enabled = true;
        Helper.pendingFlag = false;
        refreshCurrentStory();
        subscribeCategoryNotifications(viewPager.getCurrentItem());
    }

    /**
     * responsible for share button, share the story in other apps
     */
    public void shareStory() {
        // With card sharing enabled, StoryShareHelper builds a card of the current story in
        // inflatedLayout after an empty body has been filled from currentStoryBody; otherwise a
        // plain share goes through Helper. The body fallback writes into the story object itself.
        try {
            int currentItem = viewPager.getCurrentItem();
            NewsStory story;
            boolean disableCardShare = AppConfiguration.getInstance().platFormConfig.disableCardShare;
            story = stories.get(currentItem);
            if (!disableCardShare) {

                if (!Helper.isNotEmpty(story.body)) {
                    story.body = currentStoryBody;
                }
                new StoryShareHelper(activityContext, story, inflatedLayout, "");
            } else {
                Helper.shareStory(story, (Activity) activityContext);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * responsible for bookmark and unbookmark option on toolbar when tapped
     */
    public void toggleFavorite() {
        // The favorites store decides the state: a stored story is removed and shown with the
        // outline icon, otherwise it is added and shown filled. bookmarked mirrors the result for
        // updateToolbarIcons.
        if (viewPager == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        NewsStory story = stories.get(currentItem);
        if (favoriteStore.isBookmarked(story.postId)) {
            favoriteStore.removeBookmark(story.postId);
            setFavoriteIcon(true);
            bookmarked = false;
            return;
        }

        bookmarked = true;
        favoriteStore.addBookmark(story);
        setFavoriteIcon(false);
    }

    /**
     * refresh the bookmark state of the selected story according to current
     * story
     */
    public void refreshFavoriteState(int position) {
        // Returns quietly for -1, before the menu exists, or for a position past the list;
        // otherwise reads the stored bookmark state and sets the icon to match.
        if (position < 0) {
            return;
        }
        if (favoriteMenuItem == null) {
            return;
        }
        if (stories == null) {
            return;
        }
        if (position > stories.size() - 1) {
            return;
        }
        NewsStory newsStory = stories.get(position);
        bookmarked = favoriteStore.isBookmarked(newsStory.postId);
        if (bookmarked) {
            setFavoriteIcon(false);
            return;
        }

        setFavoriteIcon(true);
    }

    public void refreshCurrentStory() {
        // Runs for each selected page: syncs the bookmark icon, stops speech of the previous story
        // and, when comments are enabled, requests the comment count.
        refreshFavoriteState(currentIndex);
        DebugLog.error("db", "" + currentIndex);
        stopSpeaking();
        CommentConfig config = this.commentConfig;
        if (config != null && config.status) {
            loadCommentCount(currentIndex);
        }
    }

    /**
     * responsible for comment button, open commenting activity
     */
    private void openComments() {
        // Opens WebViewActivity with the current story and the comments header.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("story", stories.get(currentIndex));
        intent.putExtra("header", "comments");
        startActivity(intent);
    }

    /**
     * opens the comments of the current story
     *
     * @param view
     */
    public void commentsButtonTapped(View view) {
        openComments();
    }

    /**
     * fn invoked when day mode is selected
     *
     */
    public void dayModeTapped(View sender) {
        // Compares with the stored mode rather than the field. If day mode is already stored, the
        // tap only toggles the settings bar. Otherwise it stores day mode, updates the field,
        // refreshes pages and icons, then applies the light theme and toolbar styling. The toast
        // appears in both cases.
        SharedPreferences prefs = getSharedPreferences("storyPageMode", 0);
        String mode = prefs.getString("mode", "day mode");

        Toast.makeText(this, "Day Mode Selected", Toast.LENGTH_LONG).show();

        if (mode.equalsIgnoreCase("day mode")) {
            toggleSettingsBar();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("storyPageMode", 0).edit();
            editor.putString("mode", "day mode");
            editor.apply();
            this.mode = "day mode";
            /*reload the story pages*/
            refreshAdapter();
            applyLightTheme();
            try {
                FirebaseHelper.getAnalytics(activityContext).setUserProperty("Reading Mode", "day Mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Helper.applyToolbarTheme(this);
        }
    }

    @Override
    public void onLoginStateChanged() {
        // Credits are fetched only when SSO is enabled, set to call the API and the user is logged
        // in; onResume uses the same gate.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
            if (userSession != null && userSession.isUserLoggedIn()) {
                fetchUserCredits();
            }
        }
    }

    /**
     * fn invoked when nightMode button is tapped
     *
     * @param view
     */
    public void nightModeTapped(View view) {
        // Mirror of dayModeTapped for night mode, ending with the black action bar.
        SharedPreferences prefs = getSharedPreferences("storyPageMode", 0);
        String mode = prefs.getString("mode", "day mode");
        Toast.makeText(this, "Night Mode Selected", Toast.LENGTH_LONG).show();

        if (mode.equalsIgnoreCase("night mode")) {
            toggleSettingsBar();
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("storyPageMode", 0).edit();
            editor.putString("mode", "night mode");
            editor.apply();
            this.mode = "night mode";
            refreshAdapter();
            applyDarkTheme();

            try {

                FirebaseHelper.getAnalytics(activityContext).setUserProperty("Reading Mode", "night Mode");

            } catch (Exception e) {
                e.printStackTrace();
            }
            applyNightActionBar();
        }
    }

    @Override
    public void onStoryLoaded(NewsStory newsStory) {
        // Called once a page's story has loaded: keeps its body and post type for sharing, speech
        // and the speak item, updates the poll or ad area, and rebuilds the menu so the speak and
        // font items match this story.
        try {
            currentStoryBody = newsStory.getBody();
            postType = newsStory.postType;
            String shareUrl = newsStory.shareUrl;
            updatePollVisibility(newsStory);
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshes the current story when the called activity returns a result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with RESULT_OK and non-null data refreshes the current story's
        // bookmark and comment state.
        if (requestCode == 11
                && resultCode == Activity.RESULT_OK && data != null) {
            refreshCurrentStory();
        }
    }

    @Override
    public void onBackPressed() {
        // With the read-story feature on, an OK result is set for the caller on every back press.
        // Back then closes the settings bar if it is visible, opens the home screen if this is the
        // task's root activity, and otherwise finishes normally.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isReadStoryFeatureEnabled) {
                setResult(Activity.RESULT_OK, new Intent(activityContext, MainActivityNewDesign.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (settingsBar != null && settingsBar.getVisibility() == View.VISIBLE) {
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_bottom_out);
            settingsBar.startAnimation(loadAnimation);
            settingsContainer.setVisibility(View.GONE);
            settingsBar.setVisibility(View.GONE);
        } else if (isTaskRoot()) {
            Helper.startHomeActivity(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * the 5 font changer buttons; plus three falls through to add two more to one
     */
    @Override
    public void onClick(View v) {
        // Maps the tapped button to a size step; an unknown id counts as 0.
        int selectedSize = 0;
        switch (v.getId()) {
            case R.id.fontMinusOne:
                selectedSize = -1;
                break;
            case R.id.fontZero:
                selectedSize = 0;
                break;
            case R.id.fontPlusOne:
                selectedSize = 0 + 1;
                break;
            // fontPlusThree sets 1 and falls into the next case, giving 1 + 1 + 1 = 3; fontPlusTwo
            // on its own gives 0 + 1 + 1 = 2.
            case R.id.fontPlusThree:
                selectedSize = 0 + 1;
            case R.id.fontPlusTwo:
                selectedSize = (selectedSize + 1) + 1;
                break;
            default:
                selectedSize = 0;
                break;
        }
        // Tapping the size already in use does nothing.
        if (selectedSize != fontSize) {
            changeFontSize(selectedSize);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_detail);
        activityContext = this;
        userSession = new UserPreferences(activityContext);
        favoriteStore = FeedDatabaseHelper.getInstance(activityContext);
        this.frameLayout = findViewById(R.id.frameLayout);
        // Attaches MyBehavior to the frame layout through its coordinator layout params;
        // requestLayout makes the new behaviour take effect.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.frameLayout.getLayoutParams();
        MyBehavior behavior = new MyBehavior();
        behavior.setTargetView(this.frameLayout);
        layoutParams.setBehavior(behavior);
        this.frameLayout.requestLayout();
        titleView = findViewById(R.id.toolbar_title);
        // The toolbar, toggle, radio buttons and mode preferences have to exist before
        // applyStoredMode, which themes them.
        setCerateToolBar();
        modeToggle = findViewById(R.id.toggle);
        fontSlider = findViewById(R.id.fontSelectionSlider);
        lightModeRadio = findViewById(R.id.light);
        darkModeRadio = findViewById(R.id.dark);
        modePreferences = getSharedPreferences("storyPageMode", 0);
        applyStoredMode();
        this.commentsCount = findViewById(R.id.comments_count);
        this.commentsLayout = findViewById(R.id.ll_comments);
        this.adLayout = findViewById(R.id.adrelativeLayout);

        // Must come before restoreFontSize, which indexes fontSizeButtons.
        initFontButtons();
        // show comments layout according to config
        loadCommentConfig();
        if (this.commentConfig != null && this.commentConfig.status) {
            this.commentsLayout.setVisibility(View.VISIBLE);
        } else {
            this.commentsLayout.setVisibility(View.GONE);
        }


        this.coordinatorLayout = findViewById(R.id.coordinatorLayout);
        this.pollQuestionView = findViewById(R.id.pollQuestionTV);
        this.pollView = findViewById(R.id.pollTV);
        this.pollTicker = findViewById(R.id.pollTickerRL);
        this.inflatedLayout = findViewById(R.id.inflatedLL);
        this.settingsContainer = findViewById(R.id.rl_settings);
        this.slideLayout = findViewById(R.id.slideRL);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        this.titleView.setText("");
        context = this;

        DebugLog.enabled = Helper.isLoggingEnabled(activityContext);
        // Stored size and mode are restored before the slider and toggle listeners are attached,
        // so restoring them does not call changeFontSize or the mode handlers.
        restoreFontSize();
        stories.clear();
        setupFontSlider();
        setupModeToggle();
        Bundle extras = getIntent().getExtras();
        Helper.handleIntentExtras(activityContext, extras);
        DebugLog.error("RESTORE", "-FALSE");
        try {
            // Stories handed over in memory through NewsStoryHolder take priority over the intent
            // extra; any failure falls back to the extra.
            if (NewsStoryHolder.hasNewsStories()) {
                stories = NewsStoryHolder.takeNewsStories();
            } else {
                readStoriesFromIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            readStoriesFromIntent();
        }
        // the category from the intent is used to load more stories
        if (getIntent() != null && getIntent().hasExtra("category")) {
            category = (Category) getIntent().getParcelableExtra("category");
        }
        int adCount = 0;

        if (stories != null && stories.size() > 0) {
            adCount = stories.size() / adInterval;
        }

        if (insertAds) {
            for (int i = 0; i < stories.size() + adCount; i++) {
                if (i % adInterval == 0 && i != 0) {
                    stories.add(i, new NewsStory(this));
                }
            }

        }

        // A web-view launch, a notification-hub launch and a notification launch each fetch one
        // story by post id, leaving currentIndex -1 until it arrives. Only the plain list path
        // builds the pager here.
        fromNotification = getIntent().getBooleanExtra("notification", false);
        if (!fromNotification) {
            if (getIntent().getBooleanExtra("story_from_web_view", false)) {
                String postId = getIntent().getExtras().getString("postId", "");
                String webUrl = getIntent().getExtras().getString("url");
                loadStoryById(false, this, postId, "Network Error.", webUrl);
            } else if (getIntent().getBooleanExtra("story_from_notification_hub", false)) {
                String postId = getIntent().getExtras().getString("postId", "");
                loadStoryById(true, this, postId, "Network Error.", "");
            } else {

                Bundle extras1 = getIntent().getExtras();

                collectReadIds();
                String position = "0";
                if (extras1 != null) {
                    // position is a numeric string extra; when extras exist but have no position,
                    // the index stays 0.
                    position = extras.getString("position");
                }
                DebugLog.debug("pos in story class- ", "" + currentIndex);

                if (null != position) {
                    // Example: "5" opens the sixth story; a non-numeric value throws.
                    currentIndex = Integer.parseInt(position);
                }
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isReadStoryFeatureEnabled) {
                    readStoryHelper = AppHelper.getInstance(this);
                }
                setupViewPager();
                recordReadStory(currentIndex);
            }
        } else {
            String postId = getIntent().getExtras().getString("postId", "");
            String alertMessage = getIntent().getExtras().
                    getString("alertMessage", "");
            // A notification without a post id leads to no pager.
            if (postId != null && !TextUtils.isEmpty(postId)) {
                loadStoryById(fromNotification, this, postId, alertMessage, "");
            }
        }
        int currentItem = 0;

        // Only the list path has stories at this point; the fetch paths skip category setup. The
        // current item comes from the pager when it exists, else index 0.
        if (stories != null && stories.size() > 0) {
            try {
                currentItem = viewPager.getCurrentItem();
            } catch (Exception e) {
                e.printStackTrace();
            }
            postType = stories.get(currentItem).postType;
            NewsStory newsStory = stories.get(currentItem);
            this.isWebPage = newsStory.isWebPage;
            setupCategoryModels(newsStory);
        }

        loadBannerAd();
        loadTtsConfig();
        initCast();
        // Tooltips are scheduled only while the stored storyPageToolTip value is empty;
        // showTooltip stores a non-empty value once they are dismissed.
        boolean isToolTipPending = Helper.getStringPreference(activityContext, StoryDetailActivity.class.getName(), "storyPageToolTip").isEmpty();

        if (isToolTipPending) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupToolbarActions();
                }
            }, 2000L);
        }
        // Tapping the slide hint hides it and starts the bookmark tooltip, whose cancellation
        // plays the toolbar sequence built by setupToolbarActions.
        slideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideLayout.setVisibility(View.GONE);
                showTooltip(toolbarIconColorRes, Color.parseColor(toolbarColor), findViewById(R.id.action_favorite), getResources().getString(R.string.bookmark), actionTextSize);
            }
        });



        pollTicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens PollsActivity with the polls loaded by fetchPoll for this story.
                Intent i = new Intent(activityContext, PollsActivity.class);
                i.putExtra("screen", "story");
                i.putParcelableArrayListExtra("pollModelAL", polls);
                startActivity(i);
            }
        });

        Helper.initialize(activityContext);

        StoryDetailTheme storyDetailTheme = null;
        Design design = AppConfiguration.getInstance(activityContext).design;
        if (design != null) {
            storyDetailTheme = design.storyDetailTheme;
        }


        // When the theme asks for the app logo, the toolbar image is shown and loaded from the
        // configured URL with a bundled placeholder; with no URL it stays empty.
        if (storyDetailTheme != null && storyDetailTheme.isShowAppLogo()) {
            ImageView imageView = findViewById(R.id.toolbar_icon);
            imageView.setVisibility(View.VISIBLE);
            String appWideLogo = AppConfiguration.getInstance(this).appWideLogo;
            if (appWideLogo != null && !TextUtils.isEmpty(appWideLogo)) {
                Picasso.with(activityContext).load(appWideLogo)
                        .placeholder(R.drawable.splash_text).into(imageView);
            }
        }
        UserRatingConfig userRatingConfig = AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.userRatingConfig;
        this.userRatingConfig = userRatingConfig;
        // Rating status 1 enables the prompt check on every creation of this screen.
        if (userRatingConfig != null && userRatingConfig.getStatus() == 1) {
            showRatingPrompt();
        }
    }

    /**
     * Prompts when the read count is a positive multiple of the configured story count and no
     * feedback has been submitted: with 10, it prompts at 10, 20 and 30 reads. The popup flag
     * picks which of the two dialog fragments is shown.
     */
    private void showRatingPrompt() {
        FeedDatabaseHelper feedDatabaseHelper = new FeedDatabaseHelper(activityContext);
        if (this.userRatingConfig != null) {
            int readCount = feedDatabaseHelper.countReadStories();
            DebugLog.debug("LOG_TAG", "read count: " + readCount);
            if (readCount >= this.userRatingConfig.getStoryCount() && readCount % this.userRatingConfig.getStoryCount() == 0) {
                if (Helper.getBooleanPreference(activityContext,
                        FeedBackFormActivity.class.getSimpleName(),
                        "FEEDBACK_SUBMIT_FLAG",
                        Boolean.FALSE)) {
                    return;
                }
                if (this.userRatingConfig.isShowPopup()) {
                    RateUsDialogFragment.FACTORY.newInstance("" + StoryDetailActivity.class.getSimpleName(), this.userRatingConfig).show(getSupportFragmentManager(), RateUsDialogFragment.class.getSimpleName());
                } else {
                    RateUsDialogFragment2.FACTORY.newInstance("" + StoryDetailActivity.class.getSimpleName(), this.userRatingConfig).show(getSupportFragmentManager(), RateUsDialogFragment2.class.getSimpleName());
                }
            }
        }
    }

    /**
     * Show snackbar with error message
     * @param message
     */
    private void showSnackbar(final String message) {
        // Posts to the UI thread because speech callbacks call it. The snackbar stays until Ok is
        // tapped and allows six lines for the long engine message; if it cannot be built, a
        // centred long toast is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Snackbar snackbar = Snackbar.make(((Activity) activityContext).findViewById(android.R.id.content),
                            message,
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    TextView textView = (TextView) snackbar.getView().
                            findViewById(R.id.snackbar_text);
                    textView.setMaxLines(6);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(activityContext,
                            message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again on every invalidateOptionsMenu, such as after mode changes, story loads and
        // credit updates. It sets icons in the configured colour, hides the font item for web
        // pages, shows live TV only if configured, sets up the redeem item for logged-in SSO
        // users, then applies the speak state, night tint, bookmark state and toolbar colour.
        getMenuInflater().inflate(R.menu.menu_story_detail_activity, menu);
        IconDrawable shareIcon = new IconDrawable(this, FontAwesomeIcons.fa_share_alt);
        shareIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        shareIcon.actionBarSize();
        IconDrawable volumeIcon = new IconDrawable(this, FontAwesomeIcons.fa_volume_off);
        volumeIcon.colorRes(R.color.black);
        volumeIcon.actionBarSize();
        IconDrawable fontIcon = new IconDrawable(this, FontAwesomeIcons.fa_font);
        fontIcon.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        fontIcon.actionBarSize();
        IconDrawable blackFontIcon = new IconDrawable(this, FontAwesomeIcons.fa_font);
        blackFontIcon.colorRes(R.color.black);
        blackFontIcon.actionBarSize();
        fontMenuItem = menu.findItem(R.id.action_font);
        fontMenuItem.setIcon(fontIcon);
        if (isWebPage) {
            fontMenuItem.setVisible(false);
        } else {
            fontMenuItem.setVisible(true);
        }
        shareMenuItem = menu.findItem(R.id.action_share);
        shareMenuItem.setIcon(shareIcon);
        if (!AppConfiguration.getInstance(this).design.toolbarConfig.getToolbarOrTabBarActions().isLiveTv) {
            menu.findItem(R.id.action_live_tv).setVisible(false);
        } else {
            menu.findItem(R.id.action_live_tv).setVisible(true);
            Drawable drawable = getResources().getDrawable(R.drawable.live_tv_icon);
            toolbarConfig = AppConfiguration.getInstance(this).design.toolbarConfig;
            toolbarModels = toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap();
            HashMap<String, ToolbarModel> models = toolbarModels;
            // An empty icon value or one equal to default keeps the bundled live TV drawable; any
            // other value is loaded as an image URL.
            if (Helper.isNotEmpty(models.get("livetv").getIcon())) {
                if (!toolbarModels.get("livetv").getIcon().equalsIgnoreCase("default")) {
                    setupLiveTvIcon(menu, drawable, toolbarModels.get("livetv").getIcon());
                } else {
                    menu.findItem(R.id.action_live_tv).setIcon(drawable);
                }
            } else {
                menu.findItem(R.id.action_live_tv).setIcon(drawable);
            }
        }
        if (AppConfiguration.getInstance().design.getSsoLogin() != null
                && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
            ToolbarConfig config = AppConfiguration.getInstance().design.toolbarConfig;
            toolbarConfig = config;
            if (config != null && toolbarModels != null) {
                toolbarModels = config.getToolbarOrTabBarActions().getToolbarModelHashMap();
                final MenuItem redeemItem = menu.findItem(R.id.action_redeem);
                UserPreferences session = userSession;
                if (session != null && session.isUserLoggedIn()) {
                    // The redeem icon is loaded from the logout toolbar model's icon URL, with a
                    // local placeholder while loading and on error.
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(activityContext).asBitmap();
                    requestBuilder.load(toolbarModels.get("logout").getIcon());
                    requestBuilder.placeholder(R.drawable.ic_account_box_black_24dp)
                            .error(R.drawable.ic_account_box_black_24dp).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap bitmap,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    if (AppConfiguration.getInstance().design.getSsoLogin() != null
                                            && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                                            && userSession != null && userSession.isUserLoggedIn()
                                            && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                                        // The redeem item shows a points badge only when SSO calls
                                        // are enabled. Otherwise it shows just the icon.
                                        setupCreditsActionView(bitmap, redeemItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
                                    } else {
                                        redeemItem.setIcon(new BitmapDrawable(activityContext.getResources(), bitmap))
                                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                    redeemItem.setVisible(true);
                } else {
                    DebugLog.debug(logTag, "user is logged out");
                    redeemItem.setVisible(false);
                }
            }
        }
        speakMenuItem = menu.findItem(R.id.action_speak);
        updateSpeakMenuItem();
        if (mode.equalsIgnoreCase("night mode")) {
            tintMenuIcons(menu);
        }
        favoriteMenuItem = menu.findItem(R.id.action_favorite);
        // The bookmark starts with the outline icon, and refreshFavoriteState corrects it for the
        // current story. While currentIndex is -1, the method returns before that correction and
        // before the toolbar colour is applied.
        setFavoriteIcon(true);
        int index = currentIndex;
        if (index < 0) {
            return true;
        }
        refreshFavoriteState(index);
        setToolbarIconsColor(toolbarIconsColor = iconColor);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine and the banner ad before the activity is destroyed.
        TextToSpeech speech = this.textToSpeech;
        if (speech != null) {
            speech.shutdown();
        }
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.mHandler != null) {
            this.mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key code 82 is handled here, by rebuilding the menu and consuming the event; every
        // other key goes to the superclass.
        if (keyCode != 82) {
            return super.onKeyUp(keyCode, event);
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.action_font:
                toggleSettingsBar();
                break;

            case R.id.action_live_tv:
                Helper.openLiveTv(this);
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_favorite:
                toggleFavorite();
                break;
            case R.id.action_redeem:

                openSsoUrl("redeem");
                break;


            case R.id.action_share:
                shareStory();
                // Disabling the share button when tapped until 3 seconds window
                menuItem.setEnabled(false);
                // A new Handler is stored on each tap, and after 3000 ms the same item is enabled
                // again.
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuItem.setEnabled(true);
                    }
                }, 3000L);
                break;
            case R.id.action_speak:
                // The speak item toggles: while speaking it stops; otherwise startTts creates a
                // fresh engine and starts from chunk 0.
                if (speaking) {
                    stopSpeaking();
                } else {
                    startTts();
                }
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Stops speech, stops the auto-notification sync started in onResume and pauses the
        // banner.
        stopSpeaking();
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                AutoNotificationManager.INSTANCE.stopSync(activityContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-tints the speaker icons for the current mode before each menu display.
        loadSpeakIcons();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 112) {
            // An empty result array, as returned when the request is interrupted, is treated the
            // same as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                return;
            }
            // After the grant, builds the share card for the current page, filling an empty body
            // from currentStoryBody exactly as shareStory does.
            int currentItem = viewPager.getCurrentItem();
            NewsStory newsStory = stories.get(currentItem);
            if (!Helper.isNotEmpty(newsStory.body)) {
                newsStory.body = currentStoryBody;
            }
            new StoryShareHelper(activityContext, newsStory, inflatedLayout, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("called on resume story detail and ads");
        try {
            // Starts auto-notification sync with the configured sync time and score percentage,
            // resumes the banner and, under the SSO gate, refreshes the user's credits.
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                String syncTime = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getSyncTime();
                String scorePercentage = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getScorePercentage();
                AutoNotificationManager.INSTANCE.startSync(activityContext, syncTime, scorePercentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.adView != null) {
            this.adView.resume();
        }
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
                && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
            if (userSession != null && userSession.isUserLoggedIn()) {
                fetchUserCredits();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugLog.error("RESTORE", "-in onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops speech when the screen is no longer visible.
        stopSpeaking();
        super.onStop();
    }

    @Override
    public void onStoragePermissionRequired() {
        // Listener callback for when sharing needs storage access; the answer arrives in
        // onRequestPermissionsResult.
        requestStoragePermission();
    }

    public void rl_settingsTapped(View sender) {
        toggleSettingsBar();
    }

    public void onLoginStatusChanged(boolean loggedIn) {
    }

    /**
     * pager adapter that creates a StoryFragment for each story
     */
    private class StoryPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments are held through weak references so that destroyed pages can still be
         * collected; the map is only written in getItem.
         */
        private final HashMap<Integer, WeakReference<Fragment>> fragmentsByPosition = new HashMap<>();

        StoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // A change in the list size takes effect in the pager only after notifyDataSetChanged.
            return stories.size();
        }

        @Override
        public Fragment getItem(int position) {
            NewsStory story = stories.get(position);

            StoryDetailActivity activity = (StoryDetailActivity) activityContext;

            Toolbar toolBar = toolbar;
            StoryFragment fragment =
                    StoryFragment.newInstance(
                            stories,
                            position,
                            activity,
                            toolBar,
                            adLayout,
                            castContext);

            fragmentsByPosition.put(position, new WeakReference<Fragment>(fragment));
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            StoryFragment fragment = (StoryFragment) object;
            if (fragment != null && fragment.getUserVisibleHint()) {
                DebugLog.info("stories-tag", "in load content from activity-");
                fragment.refreshStory();
            }
            return super.getItemPosition(object);
        }
    }
}
