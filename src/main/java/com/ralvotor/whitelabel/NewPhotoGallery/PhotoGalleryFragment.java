/*
 * Shows a news story's photos in a swipeable pager with a page counter, a collapsible caption, and
 * a toolbar with back and share buttons. onCreateView inflates the layout and calls initViews,
 * which calls loadContent. loadContent builds the pager from the gallery items already held, or
 * fetches the full post and rebuilds the pager from the reply, or both. Each page is a
 * ZoomImageFragment, and its taps come back to toggleChrome to hide or show the bars. Each
 * selected page, plus the first page when the fragment is visible, is cast through a lazily
 * created CastPlayer, which onDestroy releases.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.ralvotor.whitelabel.FeedActivities.StoryFragment;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.SourceSlugResolver;
import com.ralvotor.whitelabel.other.utilities.StoryShareHelper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PhotoGalleryFragment extends Fragment implements ZoomImageFragment.TapListener,
        LoginContract.LoginCallback {
    private View rootView;

    private ViewPager pager;
    /**
     * Counts page selections since the last interstitial ad; it is reset to 0 each time an ad is
     * shown.
     */
    int swipeCount = 0;
    /**
     * Number of interstitial ads shown so far; onPageSelected multiplies it into the swipe
     * threshold for the next ad.
     */
    int interstitialCount = 0;
    /**
     * Story being shown. newInstance sets it, and it is replaced by the single-image fallback in
     * setupPager and by the fetched post in fetchPost.
     */
    NewsStory story;
    private FragmentActivity activity;
    TextView captionView, titleView;
    /**
     * True while captionView holds the shortened form from showCaption; the caption click handler
     * flips it.
     */
    private boolean captionExpanded = true;
    private RelativeLayout toolbar;
    private TextView toolbarTitle;
    /**
     * Whether the toolbar, title bar and caption bar are shown; toggleChrome flips it.
     */
    private boolean barsVisible = true;
    private LinearLayout inflatedLayout;
    private ImageView backIcon, shareIcon;
    /**
     * When true, setupPager's delayed trackSsoView call is skipped.
     */
    private boolean skipTracking = false;
    /**
     * Created on the first castPhoto call that has a CastContext, reused for later pages, and
     * released in releaseCast.
     */
    private CastPlayer castPlayer;
    /**
     * Assigned in trackSsoView just before sendCreditEvent reads the current user id from it.
     */
    private UserPreferences userSession;

    /**
     * Looks up the views, wires the back and share buttons, then starts loading. It needs rootView
     * and activity, which onCreateView sets before calling it.
     */
    private void initViews() {
        inflatedLayout = rootView.findViewById(R.id.inflatedLL);
        pager = rootView.findViewById(R.id.pager);
        toolbar = rootView.findViewById(R.id.toolbarRL);
        Drawable[] layers = new Drawable[2];
        // ARGB color with alpha 0x88, i.e. semi-transparent black, used as the toolbar background.
        ColorDrawable topColor = new ColorDrawable(Color.parseColor("#88000000"));
        ColorDrawable btmColor = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        layers[0] = (Drawable) topColor;
        layers[1] = (Drawable) btmColor;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        toolbar.setBackground(topColor);
        captionView = rootView.findViewById(R.id.imageCaption);
        titleView = rootView.findViewById(R.id.imageTitle);
        backIcon = rootView.findViewById(R.id.backIV);
        setBackIcon();
        LinearLayout backLL = rootView.findViewById(R.id.backLL);
        backLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        shareIcon = rootView.findViewById(R.id.shareIV);
        LinearLayout shareLL = rootView.findViewById(R.id.shareLL);
        shareLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
        IconDrawable shareDrawable = new IconDrawable(activity, FontAwesomeIcons.fa_share_alt);
        shareDrawable.color(Color.parseColor("#ffffff"));
        shareDrawable.sizeDp(20);
        shareIcon.setImageDrawable(shareDrawable);
        // The title row is filled only when both the story and its title are present.
        if (story != null) {
            if (story.title != null)
                titleView.setText(story.title);
        }

        TextView titleTV = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle = titleTV;
        loadContent();
    }

    /**
     * Releases the player and drops the reference; called from onDestroy.
     */
    public void releaseCast() {

        if (castPlayer != null) {
            castPlayer.release();
            // Clearing the field lets castPhoto build a fresh player if casting starts again.
            castPlayer = null;
        }
    }

    /**
     * Starts the slide-out animation and marks the layout INVISIBLE, so it keeps its space in the
     * layout. A null layout is skipped.
     */
    private void hideWithAnimation(Animation animation, RelativeLayout relativeLayout) {
        if (relativeLayout != null) {
            relativeLayout.startAnimation(animation);
            relativeLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        releaseCast();
        super.onDestroy();
    }

    /**
     * Loads the back arrow, using the theme-aware getDrawable overload from Lollipop on. SRC_ATOP
     * tints only the arrow's own pixels white.
     */
    public void setBackIcon() {
        Drawable upArrow = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, null);
        } else {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        }
        upArrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        backIcon.setImageDrawable(upArrow);
    }

    /**
     * With card sharing enabled in the platform config, StoryShareHelper renders inflatedLayout as
     * a share card; otherwise Helper.shareStory shares the story. Any exception is printed and the
     * share is dropped.
     */
    public void shareCard() {
        try {
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare)
                new StoryShareHelper(activity, story, inflatedLayout, "");
            else
                Helper.shareStory(story, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 112 matches requestStoragePermission. A grant retries the card share, and a denial
        // or an empty result shows a toast.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                new StoryShareHelper(activity, story, inflatedLayout, "");
            else
                Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached through onPermissionRequired; the user's answer arrives in
     * onRequestPermissionsResult with request code 112.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                112);
    }

    /**
     * Starts the slide-in animation and makes the layout visible; a null layout is skipped.
     */
    private void showWithAnimation(Animation animation, RelativeLayout relativeLayout) {
        if (relativeLayout != null) {
            relativeLayout.startAnimation(animation);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the caption of the given page, shortened to 200 characters with a "read more" hint,
     * and returns the full caption text.
     */
    @NonNull
    private String showCaption(int position) {
        // Html.fromHtml turns caption markup into styled text, and toString drops the styling, so
        // the length test and the cut count visible characters only.
        Spanned spanned = Html.fromHtml(story.galleries.get(position).getCaption());
        String caption = spanned.toString();
        if (caption.length() > 200) {
            // Example: a 250-character caption keeps characters 0 to 199, then "...  " and a blue
            // " read more" label.
            String shortCaption = caption.substring(0, 200) + "...  ";
            String caption3 = shortCaption + "<font color='#3377FF'>" + " read more" + "</font>";
            captionView.setText(Html.fromHtml(caption3));
        } else {
            captionView.setText(spanned);
        }
        // The full plain text is returned so the click handler can show it without parsing again.
        return caption;
    }

    /**
     * Shows the short caption and installs a click handler that alternates between the full plain
     * text and the short form. Each call replaces the previous handler with one bound to the new
     * position.
     */
    private void setCaptionToggle(final int position) {
        final String caption = showCaption(position);
        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (captionExpanded) {
                    // The full text is set as a plain string, so any caption styling is not shown
                    // in this state.
                    captionView.setText(caption);
                    captionExpanded = false;
                } else {
                    showCaption(position);
                    captionExpanded = true;
                }
            }
        });


    }


    /**
     * Stores the story and the tracking flag directly in fields of the new instance; nothing is
     * put in the arguments.
     */
    public static Fragment newInstance(NewsStory story, boolean skip) {
        PhotoGalleryFragment photoSubFragment = new PhotoGalleryFragment();
        photoSubFragment.story = story;
        photoSubFragment.skipTracking = skip;
        return photoSubFragment;
    }

    public void loadContent() {
        // True when the story has no gallery items yet; this sends the code to the fetch branch
        // even when offline.
        boolean loadingFromApi =
                story.galleries == null || (story.galleries != null && story.galleries.size() < 1);
        // Offline with gallery items on hand, only the pager is built; every other case also
        // fetches the post.
        if (!Helper.isNetworkAvailable(activity) && !loadingFromApi)
            setupPager();
        else {
            // Show what is already there, then reload the full post from the server
            if (story != null) {
                if (story.galleries != null && story.galleries.size() > 0)
                    setupPager();
            }
            // postId is passed as the slug in the request URL. A story with no gallery items gets
            // its pager only when this fetch succeeds.
            fetchPost(activity, story.postId, "");
        }
    }

    /**
     * Shows the message only when a network is connected but the internet check fails; with no
     * network at all, nothing is shown. A Snackbar on the activity's content view is tried first,
     * and a Toast if that throws.
     */
    private void showNoInternet() {
        try {
            if (Helper.isNetworkAvailable(activity))
                if (!Helper.isInternetReachable(activity))
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run twice for one load: first with the story's own gallery items, and again after
     * fetchPost replaces story. Each run builds a fresh adapter.
     */
    public void setupPager() {
        // The view credit is sent one second after setup; trackSsoView checks at that moment
        // whether the fragment is visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!skipTracking)
                    trackSsoView();
            }
        }, 1000);


        GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), story);
        pager.setAdapter(galleryPagerAdapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        if (story.galleries != null && story.galleries.size() > 0) {
            // Shows the current page's caption if it has a non-empty one.
            int position = pager.getCurrentItem();
            if (story.galleries.get(position).getCaption() != null && !TextUtils.isEmpty(story.galleries.get(position).getCaption()))
                setCaptionToggle(position);
        } else {
            // No gallery: show the story's own image as a single page
            String url = "";
            // fullImage is preferred and thumbImage is the fallback.
            if (story.fullImage != null && !TextUtils.isEmpty(story.fullImage))
                url = story.fullImage;
            else
                url = story.thumbImage;
            if (url != null && !TextUtils.isEmpty(url)) {
                // Wraps the lone image in a one-item story with an empty caption, so the pager,
                // counter and cast code can treat it as a gallery of one.
                NewsStory story2 = new NewsStory(activity);
                story2.title = story.title;
                story2.shareUrl = story.shareUrl;
                story2.thumbImage = url;
                story2.fullImage = url;
                story2.postId = story.postId;

                Gallery gallery = new Gallery();
                gallery.setImage_url(url);
                gallery.setCaption("");
                story2.galleries = new ArrayList<>();
                story2.galleries.add(gallery);
                // The field is replaced after the adapter was built with the old story, so the
                // adapter is pointed at the new story before it is notified.
                story = story2;
                galleryPagerAdapter.story = story;
                galleryPagerAdapter.notifyDataSetChanged();
            } else {
                // With neither gallery items nor an image, a visible fragment shows a toast and
                // closes its activity.
                if (getUserVisibleHint()) {
                    Toast.makeText(getActivity(), "No gallery photos to show", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }

            }
        }
        // The counter starts at the first page, e.g. "1/8" for eight photos.
        toolbarTitle.setText("1/" + story.galleries.size());
        // Listeners from an earlier call to setupPager are cleared, so each page change runs this
        // body once.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (story != null && story.galleries != null && story.galleries.size() > 0) {
                    // Each selected page is sent to the Cast receiver before the counter and
                    // caption are updated.
                    castPageImage(position);
                    toolbarTitle.setText(position + 1 + "/" + story.galleries.size());

                    // A page without a caption clears the text and removes the click handler left
                    // by the previous page.
                    if (story.galleries.get(position).getCaption() != null && !TextUtils.isEmpty(story.galleries.get(position).getCaption()))
                        setCaptionToggle(position);
                    else {
                        captionView.setText("");
                        captionView.setOnClickListener(null);
                    }

                    /*Show an interstitial ad after every swipeNumber swipes (iSwipeCount in PlatformConfig)*/
                    swipeCount++;
                    // Example with iSwipeCount 3: the first ad comes after 3 selections and the
                    // counter resets, so the next ad needs 6 and the one after needs 9. Each gap
                    // grows by iSwipeCount.
                    int swipeNumber = (interstitialCount + 1) * AppConfiguration.getInstance(activity).platFormConfig.iSwipeCount;
                    if (swipeCount % swipeNumber == 0) {
                        interstitialCount++;
                        swipeCount = 0;
                        Helper.showInterstitialAd(activity);
                    }
                }
            }
        });

        // Page changes trigger castPageImage through onPageSelected, but the first page never
        // fires that event, so it is cast here when the fragment is visible.
        if (getUserVisibleHint()) {
            if (pager != null)
                castPageImage(pager.getCurrentItem());
        }
    }

    /**
     * When a parent pager makes this fragment visible, the current page is cast. pager is null
     * before onCreateView, so nothing is cast then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pager != null)
                castPageImage(pager.getCurrentItem());
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Supplies one ZoomImageFragment per gallery image, or a single page for a story with only
     * fullImage. It keeps its own story reference, which setupPager updates before calling
     * notifyDataSetChanged.
     */
    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        private final FragmentCache fragmentCache;
        private NewsStory story;

        public GalleryPagerAdapter(FragmentManager fragmentManager, NewsStory story) {
            super(fragmentManager);
            this.story = story;
            // With size 1, only the most recently requested page fragment stays cached; requesting
            // any other position builds a new fragment through create.
            fragmentCache = new FragmentCache(1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the cached entry means a later getItem for this position builds a new
            // fragment.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Example: 5 gallery items give 5 pages; no items but a fullImage give 1; neither
            // gives 0.
            return (story.galleries == null || story.galleries.size() == 0) ? (TextUtils.isEmpty(story.fullImage) ? 0 : 1) : story.galleries.size();
        }

        @Override
        public Fragment getItem(int position) {
            // LruCache.get calls create on a miss and caches the result.
            return fragmentCache.get(position);
        }

        private class FragmentCache extends LruCache<Integer, Fragment> {


            public FragmentCache(int maxSize) {
                super(maxSize);
            }


            @Override
            protected Fragment create(Integer position) {
                String url = "";
                if (story.galleries == null || story.galleries.size() == 0) {
                    url = story.fullImage;
                } else {
                    url = story.galleries.get(position).getImage_url();

                }
                ZoomImageFragment.TapListener listener = new ZoomImageFragment.TapListener() {
                    @Override
                    public void onTap() {
                        toggleChrome();

                    }
                };
                return ZoomImageFragment.newInstance(listener, url);
            }
        }
    }

    /**
     * Flips barsVisible. Hiding slides the caption bar down and the title bar and toolbar up;
     * showing slides them back in. Any exception is printed and swallowed.
     */
    public void toggleChrome() {
        try {
            if (barsVisible) {

                barsVisible = false;

                Animation animationTop = AnimationUtils.loadAnimation(activity, R.anim.trans_top_out);
                Animation animationBottom = AnimationUtils.loadAnimation(activity, R.anim.trans_bottom_out);

                // The toolbar is hidden at once; hideWithAnimation then sets it INVISIBLE again
                // after starting its animation.
                toolbar.setVisibility(View.INVISIBLE);
                hideWithAnimation(animationBottom, rootView.findViewById(R.id.galleryCaptionBar));
                hideWithAnimation(animationTop, rootView.findViewById(R.id.galleryTitleBar));
                hideWithAnimation(animationTop, toolbar);


            } else {
                barsVisible = true;
                Animation animationTop = AnimationUtils.loadAnimation(activity, R.anim.trans_top_in);
                Animation animationBottom = AnimationUtils.loadAnimation(activity, R.anim.trans_bottom_in);
                showWithAnimation(animationBottom, rootView.findViewById(R.id.galleryCaptionBar));
                showWithAnimation(animationTop, rootView.findViewById(R.id.galleryTitleBar));
                showWithAnimation(animationTop, toolbar);

                // When the bars return, the current page's caption is applied again, which also
                // resets its click handler. Errors such as an empty or null galleries list are
                // caught here.
                try {
                    int position = 0;
                    if (pager != null)
                        position = pager.getCurrentItem();
                    if (story.galleries.get(position).getCaption() != null && !TextUtils.isEmpty(story.galleries.get(position).getCaption()))
                        setCaptionToggle(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same toggle as the page taps; reached when a recreated ZoomImageFragment picks this parent
     * fragment as its listener.
     */
    @Override
    public void onTap() {
        toggleChrome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity must be set before initViews, because the click listeners, the share icon and
        // loadContent all use it.
        rootView = inflater.inflate(R.layout.photo_sub_frag, container, false);
        activity = getActivity();
        initViews();
        return rootView;
    }

    /**
     * Requests the full post by slug, with the site key in the path. A true status replaces story
     * and rebuilds the pager, and a false status does nothing. A null body, a parse error or a
     * network error calls showNoInternet.
     */
    private void fetchPost(final Context context, String slug, String cityJsonKey) {
        String url = AppConfiguration.POST_BY_ID_URL + slug + "/" +
                "token/" + AppConfiguration.getInstance(context).websiteKey + "/object/full";
        NetworkManager manager = NetworkManager.getInstance(context);
        Response.Listener<JSONObject> feedResponseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {


                    if (response != null) {
                        boolean status = Boolean.valueOf(response.getBoolean("status"));
                        if (status) {
                            JSONObject data = response.getJSONObject("data");

                            // The local variable shadows the field, so the outer instance is named
                            // explicitly to replace it.
                            NewsStory story = new NewsStory(data);
                            PhotoGalleryFragment.this.story = story;
                            setupPager();
                        }

                    } else
                        showNoInternet();
                } catch (Exception e) {
                    showNoInternet();
                }
            }
        };
        Response.ErrorListener feedErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNoInternet();
            }
        };
        manager.requestJson(url, feedResponseListener, feedErrorListener, true);
    }

    /**
     * Asks before replacing non-image media on the receiver. "Yes" casts the photo; "No" only
     * dismisses the dialog.
     */
    public void showCastConflictDialog(final CastContext castContext, final String uri) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Already casting");
        alert.setMessage("Video is already casting. Do you want to cast Gallery?");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                castPhoto(castContext, uri);
            }
        });

        alert.setNegativeButton("No", null);

        AlertDialog dlg = alert.create();
        dlg.show();
    }


    private void startCast(String uri) {


        final CastContext castContext = CastContext.getSharedInstance(activity);

        // Cast right away unless other media (not an image) is already playing on the receiver
        if (castContext == null || castContext.getSessionManager() == null || castContext.getSessionManager().getCurrentCastSession() == null ||
                castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient() == null ||
                castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo() == null) {
            castPhoto(castContext, uri);
            return;
        }


        if (castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getContentType().equalsIgnoreCase("image/*"))
            castPhoto(castContext, uri);
        else {
            showCastConflictDialog(castContext, uri);
        }
    }

    /**
     * Builds the queue item and creates the player once. The item is loaded only while a Cast
     * session is connected; with no session, nothing is sent or tracked.
     */
    private void castPhoto(CastContext castContext, String mediaUrl) {


        MediaQueueItem mediaItem = buildMediaInfo(mediaUrl);
        if (castContext != null && castPlayer == null) {
            castPlayer = new CastPlayer(castContext);
        }


        if (castPlayer.isCastSessionAvailable()) {
            castPlayer.seekToDefaultPosition(0);
            // Loads the single item starting at 0 ms, then records the cast for analytics.
            castPlayer.loadItem(mediaItem, 0);
            AnalyticsTracker.getInstance(activity).trackCast(story, "photo", mediaUrl);
        }
    }

    @NonNull
    private MediaQueueItem buildMediaInfo(String mediaUrl) {
        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
        movieMetadata.addImage(new WebImage(Uri.parse(mediaUrl)));

        MediaInfo mediaInfo = new MediaInfo.Builder(mediaUrl)
                .setContentType("image/*")
                .setMetadata(movieMetadata)
                .build();

        return new MediaQueueItem.Builder(mediaInfo).build();

    }

    /**
     * Sends the gallery-view credit only when SSO is enabled and set to hit the API, the fragment
     * is visible, a user is logged in, and the story has a news source id. The source id is mapped
     * to an app slug first.
     */
    private void trackSsoView() {
        if (AppConfiguration.getInstance().design.getSsoLogin() != null) {
            if (AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
                if (AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi())
                    if (getUserVisibleHint()) {
                        userSession = new UserPreferences(activity);
                        if (userSession.isUserLoggedIn()) {
                            if (story.newsSourceId != null && !story.newsSourceId.isEmpty()) {
                                sendCreditEvent(SourceSlugResolver.INSTANCE.getSourceSlug(activity, story.newsSourceId), "photo_gallery_view_on_indiadotcom_app");
                            }
                        }
                    }
            }
        }
    }

    /**
     * Posts the event name, the current user id, the app slug and the story slug as key-value
     * pairs to the credit-event endpoint. The response is only logged, and errors are ignored.
     */
    private void sendCreditEvent(String appName, String eventName) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("event_name", eventName);
            hashMap.put("userId", userSession.getCurrentUserId());
            hashMap.put("app_name", appName);
            hashMap.put("uniqueKey", story.slug);
            DebugLog.debug("TAG", story.slug);
            DebugLog.debug("TAG", eventName + " " + appName);
            String auth_key_server = AppConfiguration.API_BASE_STAGING + "v3/sso/trackcreditevent/token/" + AppConfiguration.getInstance().websiteKey;

            NetworkManager.getInstance(activity).postRequest(auth_key_server, hashMap, new NetworkManager.ResponseListener() {
                @Override
                public void onError(VolleyError error) {
                }

                @Override
                public void onSuccess(JSONObject response) {
                    DebugLog.debug(StoryFragment.class.getSimpleName(), "notifySuccess" + response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the page's image URL to the cast receiver when it is a valid URL; the on-screen
     * image is loaded by ZoomImageFragment.
     */
    private void castPageImage(int position) {
        String uri = "";
        // With no gallery items, the story's fullImage is used; URLs that fail Helper.isValidUrl
        // are not cast.
        if (story.galleries.size() == 0) {
            uri = story.fullImage;
        } else
            uri = story.galleries.get(position).getImage_url();
        if (Helper.isValidUrl(uri))
            startCast(uri);
    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * The login callback asks for storage permission here; onRequestPermissionsResult finishes the
     * share.
     */
    @Override
    public void onPermissionRequired() {
        requestStoragePermission();
    }
}
