/*
 * Shows a vertically scrolling, paged feed of fabricated posts fetched as JSON, with banner ads
 * spliced in between posts. onCreate picks a theme, builds the views and adapter through
 * initViews, wires up infinite scrolling and pull-to-refresh, and then requests the first page.
 * loadPosts fetches the page held in the page field. parsePosts turns the response's "data" array
 * into FabricationModel objects, and addPosts inserts ad entries and appends everything to the
 * posts list that the adapter also holds. The page, isLoading, lastRequestedPosition and adCounter
 * fields are shared by the scroll listener, the refresh listener and the network callbacks.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.DebugLog;
import app.ads.BannerAdBuilder;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FabricateAllPostActivity extends BaseActivity {
    TextView loadingTextView;
    ProgressBar progressBar;
    View progressBackground;
    SwipeRefreshLayout swipeRefreshLayout;
    private ProgrammaticAdsConfig.AdConfig topAdConfig;
    /**
     * The same list instance is handed to the adapter in initViews, so every change here must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<FabricationModel> posts;
    /**
     * Set when a scroll-triggered page request starts and cleared when its response or error
     * arrives; while true, scrolling cannot queue another request.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent in the request URL; the scroll listener raises it before a load,
     * and the error callback lowers it again.
     */
    private int page = 1;
    private int totalItemCount;
    /**
     * The end position that last triggered a load, so repeated scroll events at the same end do
     * not request again; it is reset to 0 on an upward scroll.
     */
    private int lastRequestedPosition = 0;
    private FabricateFeedAdapter postsAdapter;
    /**
     * Counts the entries walked by addPosts across all pages since start or the last refresh, so
     * ad spacing carries on from one page to the next; the value 1 means no batch has been
     * processed yet.
     */
    private int adCounter = 1;
    private FabricateAdConfig fabricateAdConfig;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount;
    /**
     * Holds this activity for use as a Context inside the anonymous listeners.
     */
    private FabricateAllPostActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that inflated views
        // pick it up; a white toolbar colour selects the light theme, and any other value selects
        // the dark one.
        if(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) setTheme(R.style.AppThemeLight);
        else setTheme(R.style.AppThemeDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabricate_all_post);
        activity = this;
        initViews();
        // postsAdapter is created inside initViews, so it can only be attached after that call.
        recyclerView.setAdapter(postsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a next-page load.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // This is the position one past the last visible row. Example: with 20 items
                    // loaded, the first visible at 15 and 5 rows on screen, the sum is 20, which
                    // equals the item count, so page 2 is requested.
                    int lastInScreen = visibleItemCount + layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && lastInScreen == totalItemCount && lastRequestedPosition != lastInScreen) {
                        lastRequestedPosition = lastInScreen;
                        if (Helper.isNetworkAvailable(FabricateAllPostActivity.this)) {
                            page += 1;
                            isLoading = true;
                            progressBar.setVisibility(View.VISIBLE);
                            progressBackground.setVisibility(View.VISIBLE);
                            loadingTextView.setVisibility(View.VISIBLE);
                            // The 500 ms delay lets the progress overlay appear before the request
                            // starts; isLoading is already true, so no second request can be
                            // queued in the meantime.
                            new Handler().postDelayed(FabricateAllPostActivity.this::loadPosts, 500);
                        }
                    }
                }
                if (dy < 0) {
                    // Scrolling up clears the guard, so reaching the same end again can request
                    // once more, for example after a failed load.
                    lastRequestedPosition = 0;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Helper.isNetworkAvailable(activity)){

                    // Refresh restarts from page 1 with a fresh ad sequence, and the list is
                    // cleared and the adapter notified before the request, so no old rows stay on
                    // screen.
                    page = 1;
                    adCounter = 1;
                    posts.clear();
                    postsAdapter.notifyDataSetChanged();
                    loadPosts();
                }
                else{
                    Toast.makeText(activity, "No Internet Available", Toast.LENGTH_SHORT).show();
                    // No request is made on this path, so the spinner must be stopped here or it
                    // keeps spinning.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        loadPosts();
    }

    private void loadPosts() {
        // Each request asks for 20 records, so page 3 produces a URL ending in
        // "/page/3/record/20".
        String apiUrl = AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance().websiteKey + "/page/" + page + "/record/" + 20;
        NetworkManager.getInstance(activity).requestJson(apiUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both callbacks clear the loading flag, the refresh spinner and all three
                // progress views, whether the load came from onCreate, a scroll or a refresh.
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);
                // Any exception from parsing or ad insertion, such as a non-numeric ad size, is
                // caught and logged here, and then that batch is not added.
                try {
                    ArrayList<FabricationModel> newPosts = parsePosts(response);
                    if (newPosts != null && newPosts.size() > 0) {
                        DebugLog.debug("API", newPosts.size() + "");
                       addPosts(newPosts);
                    }
                } catch (Exception e) {
                    DebugLog.debug(e.getLocalizedMessage() + "");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                // This undoes the scroll listener's increment so the next trigger asks for the
                // same page again; page 1 is never lowered.
                if (page > 1) page -= 1;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                progressBackground.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);

            }
        },true);
    }

    private void addPosts(ArrayList<FabricationModel> newPosts) {
        // Ads are inserted only when the fabricate ad config was loaded and is enabled; otherwise
        // the posts are appended unchanged.
        if (fabricateAdConfig != null && fabricateAdConfig.getFabricateAdsEnabled()) {
            // The loop bound is re-read on each pass, so inserted ad entries lengthen the walk
            // over newPosts.
            for (int i = 0; i < newPosts.size(); i++) {
                // adCounter is 1 only on the first pass after start or refresh, so the top ad
                // appears at most once per list, at the head of the first batch.
                if (adCounter == 1) {
                    if (topAdConfig != null) {
                        FabricationModel topAd = new FabricationModel("", "", "", "", "", "");
                        topAd.postType = "bannerAds";
                        addTopAd(activity, topAd, topAdConfig);
                        newPosts.add(i, topAd);
                    }
                }
                // Each multiple of the configured count inserts a banner at the current index and
                // steps i past it. A count of zero makes the modulo throw ArithmeticException,
                // which the catch in onResponse handles.
                if (adCounter % fabricateAdConfig.getFabricateAdsCount() == 0) {
                    FabricationModel adPost = new FabricationModel("", "", "", "", "", "");
                    adPost.postType = "bannerAds";
                    addBannerAd(activity, adPost);
                    newPosts.add(i++, adPost);
                }
                adCounter++;
            }
        }
        // The adapter holds this same list, so appending here and then notifying is what puts the
        // batch on screen.
        posts.addAll(newPosts);
        postsAdapter.notifyDataSetChanged();

    }

    /**
     * Finds the views, sets up the toolbar, and creates the layout manager, the posts list and the
     * adapter, so it must run before anything touches recyclerView, posts or postsAdapter.
     */
    private LinearLayoutManager initViews() {
        recyclerView = findViewById(R.id.fabricate_posts_recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progress_bar);
        progressBackground = findViewById(R.id.progress_background);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        loadingTextView = findViewById(R.id.loading_text_view);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(activity);
        getSupportActionBar().setTitle("Photo Stories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.black));
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        posts = new ArrayList<>();
        // Each config lookup walks a chain of nested fields. If any link is missing, the exception
        // is caught and the field stays null, which turns off that kind of ad.
        if (topAdConfig == null) {
            try {
                topAdConfig = AppConfiguration.getInstance(activity).platFormConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fabricateAdConfig == null) {
            try {
                fabricateAdConfig = AppConfiguration.getInstance(activity).platFormConfig.feedsAdsConfig.fabricateAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter receives the same posts list and both ad configs, either of which may be
        // null.
        postsAdapter = new FabricateFeedAdapter(activity, fabricateAdConfig, topAdConfig, posts);
        return layoutManager;
    }

    /**
     * Maps the response's "data" array to models, and returns null instead of an empty list when
     * the response is null or the array is missing or empty.
     */
    private ArrayList<FabricationModel> parsePosts(JSONObject response) {
        ArrayList<FabricationModel> posts = new ArrayList<>();
        JSONArray postsArray = null;
        JSONObject postObject = null;
        if (response != null) {
            postsArray = response.optJSONArray("data");
            if (postsArray != null && postsArray.length() > 0) {
                for (int i = 0; i < postsArray.length(); i++) {
                    try {
                        // An element that is not a JSON object is logged and skipped, and missing
                        // keys become empty strings through optString.
                        postObject = postsArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        postObject = null;
                    }
                    if (postObject != null)
                        posts.add(new FabricationModel(postObject.optString("video_id"), postObject.optString("cover_image"), postObject.optString("title"), postObject.optString("video_url"), postObject.optString("created_on"), postObject.optString("share_url")));
                }
                return posts;
            }
        }
        // On the empty path, an empty list passes through addPosts, which adds nothing but still
        // notifies the adapter; the null return then makes onResponse skip its own addPosts call.
        addPosts(posts);
        return null;
    }

    private void addBannerAd(Activity activity, FabricationModel newsStory) {
        if (fabricateAdConfig != null) {
            AdView nativeAdItem = new AdView(activity);
            // Width and height come from the config as strings and are parsed to ints, so a
            // non-numeric value throws NumberFormatException.
            AdSize adSize = new AdSize(Integer.parseInt(fabricateAdConfig.getWidth()), Integer.parseInt(fabricateAdConfig.getHeight()));
            nativeAdItem.setAdSize(adSize);
            nativeAdItem.setAdUnitId(fabricateAdConfig.getFabricateAdUnitID());
            // The AdView is attached to the placeholder model before loading, so the lifecycle
            // methods below can reach it through posts.
            newsStory.setAdView(nativeAdItem);
            activity.runOnUiThread(() -> {
                BannerAdBuilder adBuilder = new BannerAdBuilder(activity);
                adBuilder.loadCustomSizeAd(nativeAdItem, "listing_fabricate", 2);
            });
        }
    }

    /**
     * Works the same way as addBannerAd but uses the top-ad config and has no null check of its
     * own, because the caller checks topAdConfig first.
     */
    private void addTopAd(Activity activity, FabricationModel newsStory, ProgrammaticAdsConfig.AdConfig fabAdConfig) {
        AdView nativeAdItem = new AdView(activity);
        AdSize adSize = new AdSize(Integer.parseInt(fabAdConfig.getWidth()), Integer.parseInt(fabAdConfig.getHeight()));
        nativeAdItem.setAdSize(adSize);
        nativeAdItem.setAdUnitId(fabAdConfig.getAdUnitID());
        newsStory.setAdView(nativeAdItem);
        activity.runOnUiThread(() -> {
            BannerAdBuilder adBuilder = new BannerAdBuilder(activity);
            adBuilder.loadCustomSizeAd(nativeAdItem,"fabricate_top", 1);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each ad entry carries its own AdView, so each one is resumed, paused and destroyed along
        // with the activity.
        for (FabricationModel item : posts) {
            if (item.getAdView() != null) {
                item.getAdView().resume();
                DebugLog.debug("FabricateAllPost", "ad-resume()");
            }
        }
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause runs.
        for (FabricationModel item : posts) {
            if (item.getAdView() != null) {
                item.getAdView().pause();
                DebugLog.debug("FabricateAllPost", "ad-pause()");
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each AdView is destroyed before the activity's own teardown in super.onDestroy.
        for (FabricationModel item : posts) {
            if (item.getAdView() != null) {
                item.getAdView().destroy();
                DebugLog.debug("FabricateAllPost", "ad-destroy()");

            }
        }
        super.onDestroy();
    }
}
