/*
 * Shows a personalised news feed in a two-column grid, built from stories stored in the local
 * database for the user's preferred category ids. onCreateView builds the views and the adapter
 * once, gathers category ids, and starts LoadFeedTask, which reads matching stories off the main
 * thread. refreshAdapter then interleaves top, native and banner ad entries into the single
 * DataModel. When the database has nothing more, or has gained rows, fetchPage requests a server
 * page and StoreStoriesTask saves it. After saving, the feed either reloads stored stories or
 * shows the new-posts prompt. Paging and ad placement share counters that reloadFeed resets.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.data.CategoryStore;
import app.ads.BannerAdBuilder;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalisedFeedFragment extends Fragment {
    private View rootView;
    private Context context;
    private RecyclerView recyclerView;
    private RelativeLayout progressLayout;
    private LinearLayout errorLayout;
    /**
     * The list the adapter was constructed with. The ad insertion methods clear it and put in a
     * new DataModel holding the stories with ads.
     */
    private ArrayList<DataModel> dataModels;
    /**
     * Passed to the adapter through setFilteredModels in refreshAdapter. LoadFeedTask rebuilds it
     * together with dataModels.
     */
    private ArrayList<DataModel> listDataModels;
    private GridLayoutManager layoutManager;
    private TextView newPostView;
    FeedAdapter feedAdapter;
    /**
     * Counts automatic page requests made while fewer than six stories are shown. At five, both
     * retry branches stop requesting.
     */
    int retryCount = 0;
    private ArrayList<NewsStory> stories = new ArrayList<>();
    /**
     * Next server page to request, starting at 1. Both retry branches advance it after using it.
     */
    private int pageNumber = 1;
    /**
     * Total rows in the database after the last StoreStoriesTask. It stays 0 until the first store
     * completes.
     */
    private int localStoryCount;
    /**
     * Lets LoadFeedTask's empty-result branch request one page. The fetch clears it, and it is set
     * again by a scroll, a reload or the retry branch.
     */
    private boolean canLoadMore = true;
    /**
     * Set once a stored-story load or a server store finishes. The scroll listener clears it when
     * it starts the next page.
     */
    private boolean readyForNextPage;
    /**
     * Kept as a double, so the page arithmetic in LoadFeedTask divides without truncation.
     */
    private double storedCountAtLastRead;
    private Category category;
    private ArrayList<String> categoryIds = new ArrayList<>();
    /**
     * dateString of the oldest story shown, since the list is sorted newest first. Later reads
     * fetch only stories before it.
     */
    private String lastDateString;
    /**
     * Network availability at creation. When false, an empty database read shows the error view
     * instead of calling the server.
     */
    private boolean isLoggedInFeed;
    /**
     * Native, or single-kind, ad placement state: the next slot is interval times
     * newsPositionCounter plus newsOffset. lastNewsStoryCount is the list size at the end of the
     * last pass, and the next pass starts from it.
     */
    private int newsPositionCounter = 1;
    private int newsOffset = 0;
    private int lastNewsStoryCount = 0;
    /**
     * The same placement state for banner slots. It is used only when both ad kinds are enabled
     * and the banner interval is the smaller one, or drives the companion banner slots otherwise.
     */
    private int bannerPositionCounter = 1;
    private int bannerOffset = 0;
    private int lastBannerStoryCount = 0;
    private FeedsAdsConfig feedsAdsConfig;
    private NativeAdHelper adLoader;
    private BannerAdConfig bannerAdConfig;
    /**
     * Loaded native ads shared with the adapter through bindAdQueue. setAdQueue replaces the whole
     * queue rather than adding to it.
     */
    private Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdQueue;
    private boolean topAdsShown;

    public PersonalisedFeedFragment()
    {
        // Starts with an empty queue, so getAdQueue is not null before the first load finishes.
        nativeAdQueue = new LinkedList<>();
    }
    /**
     * Puts a top banner entry at index 0 when the programmatic top ad is enabled, and returns the
     * same list. The first call inserts it, shifting every story down by one. Later calls replace
     * whatever sits at index 0. Only the insert methods reached from insertAds call this, after
     * insertAds has checked feedsAdsConfig for null.
     */
    private ArrayList<NewsStory> insertTopAd(Activity activity, ArrayList<NewsStory> newStories) {
        if(feedsAdsConfig.programmaticAdsConfig!=null)
        {
            if(feedsAdsConfig.programmaticAdsConfig.topAdConfig!=null && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable()) {
                // topAdsShown is reset by reloadFeed, so after a reload the top ad is inserted
                // again rather than overwriting the first story.
                if(!topAdsShown)
                {
                    NewsStory topAd = new NewsStory(activity);
                    topAd.postType = "topAds";
                    loadTopBannerAd(activity,topAd,feedsAdsConfig.programmaticAdsConfig.topAdConfig);
                    newStories.add(0,topAd);
                    topAdsShown=true;
                }
                else
                {
                    NewsStory topAd = new NewsStory(activity);
                    topAd.postType = "topAds";
                    loadTopBannerAd(activity,topAd,feedsAdsConfig.programmaticAdsConfig.topAdConfig);
                    newStories.set(0,topAd);
                }
            }
        }
        return newStories;
    }
    // Sub-featured cards right after the lead story take one of the two grid columns.
    private int spanForPosition(int position, Activity activity, Category category) {
        // Chooses the SectionConfig by category type. Here the category is the one built in
        // initViews, of type news with id my_feed, so the other-category list or the news category
        // config decides.
        SectionConfig sectionConfig;
        if (category.type.equalsIgnoreCase("videos")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.videoConfig;
        } else if (category.type.equalsIgnoreCase("photos")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.photoConfig;
        } else if (category.type.equalsIgnoreCase("audio")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.audioConfig;
        } else if (category.type.equalsIgnoreCase("review")) {
            sectionConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
        } else {
            // Any exception while reading the other-category config, such as a null list or an
            // index past otherConfigModelList, falls back to the news category config.
            try {
                OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                ArrayList<String> selectedCategoryIdsList = otherCategoryConfig.catIdList;
                boolean isOtherCategoryEnable = otherCategoryConfig.isOtherCatEnable;

                if (isOtherCategoryEnable == true && selectedCategoryIdsList.size() > 0 && selectedCategoryIdsList.contains(category.categoryId)) {
                    // catIdList and otherConfigModelList are read as parallel lists: the id's
                    // index selects the design entry.
                    int index = selectedCategoryIdsList.indexOf(category.categoryId);
                    sectionConfig = otherCategoryConfig.otherConfigModelList.get(index).otherCategoryConfigDesign;
                } else {
                    sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sectionConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
            }
        }
        // An enabled top ad takes position 0, so the sub-featured pair moves from positions 1 and
        // 2 to positions 2 and 3. Every other position spans both columns and fills a full row.
        int topAdPosition1 = 1;
        int topAdPosition2 = 2;
        if(feedsAdsConfig!=null && feedsAdsConfig.programmaticAdsConfig!=null && feedsAdsConfig.programmaticAdsConfig.topAdConfig!=null && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable())
        {
            topAdPosition1 = 2;
            topAdPosition2 = 3;
        }
        // With no SectionConfig or no sub-featured card config, every item spans 2.
        if (sectionConfig != null && sectionConfig.subFeaturedCardConfig != null && (position == topAdPosition1 || position == topAdPosition2)) {
            return 1;
        } else {
            return 2;
        }
    }
    private void initViews() {
        // context is the host activity. It is cast to Activity throughout, so the fragment must be
        // attached to one.
        context = getActivity();

        LinearLayout shareViewContainer = rootView.findViewById(R.id.inflatedLL);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        errorLayout = rootView.findViewById(R.id.errorLL);
        newPostView = rootView.findViewById(R.id.newPostTV);
        recyclerView = rootView.findViewById(R.id.latestStoriesRV);

        // Two spans: spanForPosition returns 2 for a full-width row and 1 for half of one.
        layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanForPosition(position, (Activity) context, category);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Starts loading when within four items of the end. readyForNextPage is set
                    // after a load succeeds and cleared here, so one scroll burst starts only one
                    // load.
                    if (layoutManager.getItemCount() <= (lastVisibleItem + 4)) {
                        if (readyForNextPage) {
                            // canLoadMore is set again so that an empty database read may fetch
                            // another server page.
                            canLoadMore = true;
                            readyForNextPage = false;
                            progressLayout.setVisibility(View.VISIBLE);
                            loadStoredStories();
                        }
                    }
                }
            }
        });
        // One synthetic category stands for the whole feed. It must exist before the first layout,
        // because the span lookup reads it.
        category = new Category();
        category.type = "news";
        category.categoryId = "my_feed";
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);

        dataModels = new ArrayList<>();
        listDataModels = new ArrayList<>();
        // The adapter starts with one empty DataModel, which LoadFeedTask replaces once stories
        // arrive.
        DataModel dataModel = new DataModel(category, new ArrayList<NewsStory>(), category.designType, null);
        dataModels.add(dataModel);
        listDataModels.add(dataModel);

        // Empty-state changes and category clicks are ignored in this feed.
        feedAdapter = new FeedAdapter(dataModels, false, categories, (Activity) context, true, null) {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
            }

            @Override
            public void onCategoryClick(Category category1) {

            }
        };
        feedAdapter.setShareContainer(shareViewContainer);
        feedAdapter.enableCategoryLabels();
        recyclerView.setAdapter(feedAdapter);

        // Tapping the new-posts banner restarts the feed from the newest stored stories.
        newPostView.setOnClickListener(view -> reloadFeed());
        // The ad config is read once. If reading it throws, feedsAdsConfig stays null, and
        // insertAds and loadNativeAds then add no ads.
        if (feedsAdsConfig == null) {
            try {
                feedsAdsConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
                loadNativeAds((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When feedsAdsConfig is null, the dereference throws and is caught, leaving
        // bannerAdConfig null.
        if (bannerAdConfig == null) {
            try {
                bannerAdConfig = feedsAdsConfig.bannerAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one postType entry every adInterval items into the stories of the DataModel at pos,
     * resuming where the previous pass stopped. The loop ends only through the else branch, which
     * also rewraps the list with the top ad. If the list has not grown past lastNewsStoryCount,
     * the body never runs, and not even the top ad is added.
     */
    private void insertBannerAds(int pos, Activity activity, int adInterval, ArrayList<DataModel> dataModels, String postType) {

        ArrayList<NewsStory> newsStories = dataModels.get(pos).getNewStories();
        for (; lastNewsStoryCount < dataModels.get(pos).getNewStories().size(); ) {

            // Example with interval 5 and 12 stories: 5*1+0 is 5, so an ad goes in at 5 and the
            // list grows to 13. Next, 5*2+5 is 15, which is at least 13, so the pass ends and the
            // counter steps back to 2.
            int newPosition = (adInterval * newsPositionCounter++) + newsOffset;
            if (newPosition < dataModels.get(pos).getNewStories().size()) {
                newsOffset = newPosition;
            } else {
                // When called through refreshAdapter, the parameter and this field are the same
                // list, so newsStories is taken before the clear. add(pos, …) on the emptied list
                // works only for pos 0, which is what refreshAdapter passes.
                this.dataModels.clear();
                newsStories=insertTopAd(activity, newsStories);
                DataModel dataModel = new DataModel(category, newsStories, category.designType, null);
                this.dataModels.add(pos, dataModel);
                lastNewsStoryCount = newsStories.size();
                // Undoes the increment for the slot that did not fit, so the next pass tries that
                // multiplier again against the longer list.
                newsPositionCounter--;
                break;
            }
            NewsStory newsStory = new NewsStory(activity);
            // Only banner entries get an AdView here. Native entries carry just their postType.
            if (postType.equalsIgnoreCase("bannerAds")) {
                loadBannerAd(activity, newsStory);
            }
            newsStory.postType = postType;
            newsStories.add(newsOffset, newsStory);
        }
    }

    /**
     * Tops up the native ad queue, then places ads by which of the two flags is set: native only,
     * banner only, both, or neither, in which case only the top ad is placed. isLocalStories true
     * skips all placement but still does the queue top-up.
     */
    private void insertAds(ArrayList<DataModel> dataModels, int positionToRefresh, boolean isLocalStories, Activity activity) {
        if (feedsAdsConfig != null) {
            if (feedsAdsConfig.nativeAdsEnabled) {
                // adLoader exists only after loadNativeAds has run. The top-up requests three ads
                // when fewer than three are queued, and the result replaces the queue without
                // rebinding the adapter.
                if (adLoader != null && !adLoader.isLoading()) {
                    if (getAdQueue() == null || getAdQueue().size() < 3) {
                        adLoader.loadAds(activity, 3, new NativeAdHelper.NativeAdsLoadedListener() {
                            @Override
                            public void onAdsLoaded(Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdItemQueue) {
                                setAdQueue(nativeAdItemQueue);
                            }
                        }, false, false);
                    }
                }
            }
            // The native-only and both-kinds branches need listingNativeAdConfig, and do nothing
            // when it is null.
            if (feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !isLocalStories) {
                NativeAdConfig nativeAdConfig = feedsAdsConfig.listingNativeAdConfig;
                if (nativeAdConfig != null) {
                    insertBannerAds(positionToRefresh, activity, nativeAdConfig.getNativeAdsCount(), dataModels, "nativeAds");
                }

            } else if (!feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !isLocalStories) {
                insertBannerAds(positionToRefresh, activity, bannerAdConfig.bannerAdsAndroidCount, dataModels, "bannerAds");
            } else if (feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !isLocalStories) {
                NativeAdConfig nativeAdConfig = feedsAdsConfig.listingNativeAdConfig;
                if (nativeAdConfig != null) {
                    insertNativeAndBannerAds(positionToRefresh, activity, nativeAdConfig.getNativeAdsCount(), bannerAdConfig.bannerAdsAndroidCount, dataModels);
                }
            }else if (!feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !isLocalStories) {
                // With neither kind enabled, the list is rewrapped only when a top ad is
                // configured. Otherwise dataModels is left as it was.
                if(feedsAdsConfig.programmaticAdsConfig!=null && feedsAdsConfig.programmaticAdsConfig.topAdConfig!=null && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable())
                {
                    ArrayList<NewsStory> newsStories = dataModels.get(positionToRefresh).getNewStories();
                    newsStories=insertTopAd(activity, newsStories);
                    DataModel dataModel = new DataModel(category, newsStories, category.designType, null);
                    this.dataModels.clear();
                    this.dataModels.add(positionToRefresh, dataModel);
                }
            }
        }
    }


    /**
     * Places both ad kinds in one pass, led by whichever interval is smaller. The leading kind's
     * slot decides when the pass ends. The other kind is added in the same iteration only if its
     * own next slot still fits. Collisions are settled by looking at the entry at the slot: a
     * native ad is not added over a banner, and a banner replaces a native ad it lands on.
     */
    private void insertNativeAndBannerAds(int pos, Activity activity, int nativeAdInterval, int bannerAdInterval, ArrayList<DataModel> dataModels) {
        ArrayList<NewsStory> newsStories = dataModels.get(pos).getNewStories();
        if (adLoader != null && !adLoader.isLoading()) {
            if (getAdQueue() == null || getAdQueue().size() < 3) {
                adLoader.loadAds(activity, 3, new NativeAdHelper.NativeAdsLoadedListener() {
                    @Override
                    public void onAdsLoaded(Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdItemQueue) {
                        setAdQueue(nativeAdItemQueue);
                    }
                }, false, false);
            }
        }
        // Equal intervals take the native-led branch.
        if (nativeAdInterval <= bannerAdInterval) {
            for (int storyIndex = lastNewsStoryCount; storyIndex < newsStories.size(); storyIndex++) {
                // Example with native interval 4, banner interval 6 and 20 stories. Native at 4
                // gives 21 items, and a banner at 6 gives 22. Then native at 4*2+4=12 gives 23,
                // and a banner at 6*2+6=18 gives 24. Next, native 4*3+12=24 does not fit, so the
                // pass ends.
                int newNativeAdPosition = (nativeAdInterval * newsPositionCounter++) + newsOffset;
                if (newNativeAdPosition < newsStories.size()) {
                    newsOffset = newNativeAdPosition;
                } else {
                    this.dataModels.clear();
                    newsStories=insertTopAd(activity, newsStories);
                    DataModel dataModel = new DataModel(category, newsStories, category.designType, null);
                    this.dataModels.add(pos, dataModel);
                    lastNewsStoryCount = newsStories.size();
                    newsPositionCounter--;
                    return;
                }

                NewsStory nativeAdStory = new NewsStory(activity);
                nativeAdStory.postType = "nativeAds";
                // newsOffset advances even when the native ad is skipped, so later native slots
                // are still measured from this position.
                if (!newsStories.get(newsOffset).postType.equalsIgnoreCase("bannerAds")) {
                    newsStories.add(newsOffset, nativeAdStory);
                }

                // The banner slot is computed after the native insertion, so its bound includes
                // the native entry just added.
                int newBannerAdPosition = (bannerAdInterval * bannerPositionCounter++) + bannerOffset;
                if (newBannerAdPosition < dataModels.get(pos).getNewStories().size()) {
                    bannerOffset = newBannerAdPosition;
                    NewsStory bannerAdStory = new NewsStory(activity);
                    bannerAdStory.postType = "bannerAds";
                    loadBannerAd(activity, bannerAdStory);
                    newsStories.add(bannerOffset, bannerAdStory);
                } else {
                    bannerPositionCounter--;
                }
            }
        } else {
            // Banner-led mirror of the branch above. lastBannerStoryCount, not lastNewsStoryCount,
            // marks where the next pass resumes.
            for (int storyIndex = lastBannerStoryCount; storyIndex < dataModels.get(pos).getNewStories().size(); storyIndex++) {
                int newBannerAdPosition = (bannerAdInterval * bannerPositionCounter++) + bannerOffset;
                if (newBannerAdPosition < dataModels.get(pos).getNewStories().size()) {
                    bannerOffset = newBannerAdPosition;
                } else {
                    this.dataModels.clear();
                    newsStories=insertTopAd(activity, newsStories);
                    DataModel dataModel = new DataModel(category, newsStories, category.designType, null);
                    this.dataModels.add(pos, dataModel);
                    lastBannerStoryCount = newsStories.size();
                    bannerPositionCounter--;
                    break;
                }

                NewsStory bannerAdStory = new NewsStory(activity);
                bannerAdStory.postType = "bannerAds";
                loadBannerAd(activity, bannerAdStory);
                // A banner landing on a native entry takes its place, so the list does not grow in
                // that case.
                if (newsStories.get(bannerOffset).postType.equalsIgnoreCase("nativeAds")) {
                    newsStories.set(bannerOffset, bannerAdStory);
                } else {
                    newsStories.add(bannerOffset, bannerAdStory);
                }

                int newNativeAdPosition = (nativeAdInterval * newsPositionCounter++) + newsOffset;
                if (newNativeAdPosition < dataModels.get(pos).getNewStories().size()) {
                    newsOffset = newNativeAdPosition;
                    NewsStory nativeAdStory = new NewsStory(activity);
                    nativeAdStory.postType = "nativeAds";
                    newsStories.add(newsOffset, nativeAdStory);
                } else {
                    newsPositionCounter--;
                }
            }
        }
    }

    /**
     * Creates a new NativeAdHelper, which insertAds later reuses for top-ups, and requests two ads
     * when fewer than two are queued. AdLoadCallback receives them, replaces the queue and rebinds
     * the adapter. Nothing happens when native ads are disabled or the ad config is missing.
     */
    final void loadNativeAds(Activity activity) {
        if (feedsAdsConfig != null && feedsAdsConfig.nativeAdsEnabled) {
            adLoader = new NativeAdHelper();
            if (!adLoader.isLoading()) {
                if (getAdQueue() == null || getAdQueue().size() < 2) {
                    adLoader.loadAds(activity, 2, new AdLoadCallback(this, activity), false, false);
                }
            }
        }
    }
    /**
     * Loads stories from the local database
     */
    private void loadStoredStories() {
        // The progress indicator is hidden before the database read starts.
        progressLayout.setVisibility(View.GONE);
        new LoadFeedTask().execute();
    }

    private void fetchPage(int pageNumber, boolean scrollOnTop) {
        // Requests 40 records per page. The same 40 is the divisor LoadFeedTask uses to work out
        // which page follows the stored rows.
        String personalizedFeedRequestUrl = AppConfiguration.POST_BY_CATEGORY
                + AppConfiguration.getInstance(context).websiteKey + "/cid/0/page/" + pageNumber
                + "/record/" + 40 + "/object/"
                + Helper.getRequestObject(context); //last entry is object
        // When the news-source feature is on, the user's selected sources are appended as
        // "/sources/" followed by the hyphen-separated value. Otherwise sources stays empty and
        // the URL is left unchanged.
        boolean isNewsSourceEnabled = false;
        String sources = "";
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null)
            isNewsSourceEnabled = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource();
        if (isNewsSourceEnabled == true) {
            NewsSourceDataParser parser = new NewsSourceDataParser(context);
            String selectedValues = parser.getHyphenSeparatedValue();
            sources = "/sources/" + selectedValues;
        }
        if (Helper.isNotEmpty(sources))
            personalizedFeedRequestUrl = personalizedFeedRequestUrl + sources;
        // scrollOnTop becomes requestFeed's shouldReloadFeed. True reloads stored stories after
        // saving. False only shows the new-posts prompt when the database grew, or retries while
        // the feed is short.
        requestFeed(personalizedFeedRequestUrl, scrollOnTop);
    }

    /**
     * Ad insertion runs on the main thread; binding and notifying the adapter happen on the
     * observer thread. Nothing is done while stories is empty. The dataModels and
     * shouldRefreshNativeAds parameters are not read.
     */
    private void refreshAdapter(int positionToRefresh, Activity activity, boolean isLocalStories, ArrayList<DataModel> dataModels, boolean shouldRefreshNativeAds) {
        if (stories != null && stories.size() > 0) {

            Observable.fromCallable(() -> {
                feedAdapter.setFilteredModels(listDataModels);
                insertAds(this.dataModels, positionToRefresh, isLocalStories, activity);
                return true;
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                // The adapter gets the current queue and a listener that loads more native ads
                // when it reports the queue empty.
                feedAdapter.bindAdQueue(getAdQueue(), new FeedAdapter.EmptyListener() {
                    @Override
                    public void onEmpty() {
                        loadNativeAds(activity);
                    }
                });
                // Set again after the ads were inserted, before notifyDataSetChanged, so the
                // redraw uses the final lists.
                feedAdapter.setFilteredModels(listDataModels);
                feedAdapter.notifyDataSetChanged();
            });
        }
    }
    /**
     * Attaches a new AdView to newsStory, sized from bannerAdConfig, and leaves the request to
     * BannerAdBuilder on the UI thread. A missing ad unit id or a disabled feed-ads status is
     * logged to analytics instead, and the entry gets no AdView. A null bannerAdConfig leaves the
     * entry without one and logs nothing.
     */
    private void loadBannerAd(Activity activity, NewsStory newsStory) {
        if (activity != null && (AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status)) {
            if(bannerAdConfig != null) {
                if(TextUtils.isEmpty(bannerAdConfig.getBannerAdUnitID())) {
                    AnalyticsTracker.getInstance(activity).logAdEvent("banner", PersonalisedFeedFragment.class.getName(), "listing", "ad_unit_id_empty");
                }else {

                    final AdView adView = new AdView(activity);

                    // Width and height are strings that must parse as decimal integers. Otherwise
                    // parseInt throws a NumberFormatException that reaches the caller.
                    AdSize adSize = new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight()));
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(bannerAdConfig.getBannerAdUnitID());
                    newsStory.setAdView(adView);

                    // Loading is posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.debug(new BannerAdBuilder(activity).loadCustomSizeAd(adView,"listing",2)+" "+adView.getAdSize().toString());
                        }
                    });
                }
            }
        }else{
            AnalyticsTracker.getInstance(activity).logAdEvent("banner", PersonalisedFeedFragment.class.getName(), "listing", "feed_config_disable");
        }
    }

    /**
     * Same flow as loadBannerAd, but sized and keyed from topAdConfig under the "Banner-top"
     * placement. insertTopAd has already checked that topAdConfig is non-null and enabled.
     */
    private void loadTopBannerAd(Activity activity, NewsStory newsStory, ProgrammaticAdsConfig.AdConfig topAdConfig) {
        if (activity != null && (AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status)) {
            if(TextUtils.isEmpty(topAdConfig.getAdUnitID())) {
                AnalyticsTracker.getInstance(activity).logAdEvent("banner", PersonalisedFeedFragment.class.getName(), "Banner-top", "ad_unit_id_empty");
            }
            else {
                final AdView adView = new AdView(activity);

                AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                adView.setAdSize(adSize);
                adView.setAdUnitId(topAdConfig.getAdUnitID());
                newsStory.setAdView(adView);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new BannerAdBuilder(activity).loadCustomSizeAd(adView,"Banner-top",1);
                    }
                });
            }
        }else{
            AnalyticsTracker.getInstance(activity).logAdEvent("banner", PersonalisedFeedFragment.class.getName(), "Banner-top", "feed_config_disable");
        }
    }
    /**
     * Only ever shows the error layout, and only when no stories are on screen. A later successful
     * response in requestFeed hides it again.
     */
    private void showEmptyView() {
        if (stories != null) {
            if (stories.size() < 1) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the feed from the server and stores it
     *
     * @param urlString        url string
     * @param shouldReloadFeed whether stored stories are reloaded after saving
     */
    public void requestFeed(String urlString, boolean shouldReloadFeed) {
        NetworkManager.getInstance(context).requestJson(urlString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                // A response counts only when "status" is true and "data" is a non-empty array.
                // Anything else falls to showEmptyView.
                if (jsonObject.optBoolean("status")) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        // Store the Feed
                        new StoreStoriesTask(dataArray, shouldReloadFeed).execute();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressLayout.setVisibility(View.GONE);
                showEmptyView();
            }
        },true);
    }

    public Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> getAdQueue() {
        return nativeAdQueue;
    }

    /**
     * Rebuilds categoryIds from CategoryStore plus the saved preference, then starts a
     * stored-story load. Ids present in both sources are added twice. LoadFeedTask removes the
     * repeated stories afterwards with a LinkedHashSet.
     */
    public void loadCategoryPreferences()
    {
        DebugLog.debug(""+CategoryStore.instance.getCategoryIds().size());
        categoryIds.clear();
        if(CategoryStore.instance.getCategoryIds().size()>0)
        {
            categoryIds.addAll(CategoryStore.instance.getCategoryIds());
        }

        String preferCategories = Helper.getStringPreference(context, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(context).websiteId);
        // The preference is stored like a printed list, for example "[12, 15]". Stripping the
        // brackets and splitting on commas, then trimming, gives the ids "12" and "15".
        preferCategories = preferCategories.replace("[","");
        preferCategories = preferCategories.replace("]","");
        String[] categories = preferCategories.split(",");
        for(String category : categories)
        {
            categoryIds.add(category.trim());
        }
        loadStoredStories();
    }

    /**
     * Reads the next batch of stored stories for every category id on a background thread, then
     * merges, de-duplicates and sorts it. The result is handed to onPostExecute on the main
     * thread.
     */
    class LoadFeedTask extends AsyncTask<Void, Void, List<NewsStory>> {

        @Override
        protected List<NewsStory> doInBackground(Void... voids) {
            List<NewsStory> newsStorieList = new ArrayList<>();
            for(int i = 0; i< categoryIds.size();i++) {
                // An empty stories list means a first load or a reload, so whole categories are
                // read. Otherwise only stories older than lastDateString are read, which pages
                // further back.
                if (stories.size() == 0)
                    newsStorieList.addAll(AppDatabase.getInstance(context).newsStoryDao().getStoriesByCategory(categoryIds.get(i)));
                else
                    newsStorieList.addAll(AppDatabase.getInstance(context).newsStoryDao().getStoriesByCategoryBefore(categoryIds.get(i), lastDateString));
            }
            List<NewsStory> totalNewsStory = new ArrayList<>(AppDatabase.getInstance(context).newsStoryDao().getAllStories());
            // Compared later with localStoryCount to detect newly stored rows.
            storedCountAtLastRead = totalNewsStory.size();
            LinkedHashSet<NewsStory> newsStorySet = new LinkedHashSet<>(newsStorieList);
            newsStorieList.clear();
            newsStorieList.addAll(newsStorySet);
            // Compares the second argument against the first, giving newest first. Every
            // dateString must parse as a long: with 1800 and 1700, 1800 comes first.
            Collections.sort(newsStorieList, (newsStory, t1) -> Long.compare(Long.parseLong(t1.dateString), Long.parseLong(newsStory.dateString)));
            return newsStorieList;
        }

        @Override
        protected void onPostExecute(List<NewsStory> newsStories) {
            super.onPostExecute(newsStories);
            try {
                if (newsStories != null && newsStories.size() > 0) {
                    readyForNextPage = true;
                    // The last element is the oldest after sorting, and it becomes the cutoff for
                    // the next read.
                    lastDateString = newsStories.get(newsStories.size() - 1).dateString;
                    // On first open localStoryCount is still 0, so any stored rows trigger a
                    // background request for page 1 with shouldReloadFeed false. That request can
                    // lead to the new-posts prompt.
                    if (storedCountAtLastRead > localStoryCount) {
                        ++pageNumber;
                        fetchPage(1, false);
                    }
                    stories.addAll(newsStories);
                    dataModels.clear();
                    listDataModels.clear();
                    DataModel dataModel = new DataModel(category, stories, category.designType, null);
                    dataModels.add(dataModel);
                    listDataModels.add(dataModel);
                    refreshAdapter(0, (Activity) context, false, dataModels, false);
                    feedAdapter.notifyDataSetChanged();
                } else {
                    if (isLoggedInFeed) {
                        int pageToLoad;
                        // While the feed is short, fewer than six stories, and under five retries,
                        // the current page is fetched and pageNumber advances.
                        if (stories.size() < 6 && retryCount < 5) {
                            pageToLoad = pageNumber;
                            ++pageNumber;
                            ++retryCount;
                            progressLayout.setVisibility(View.VISIBLE);
                            canLoadMore = true;
                        } else {
                            // Picks the page after those already stored. With 85 stored rows,
                            // 85/40 is 2.125, the ceiling is 3, and adding 1 requests page 4.
                            pageToLoad = (int) (Math.ceil(storedCountAtLastRead / 40) + 1);
                        }
                        // The flag is consumed here, so repeated empty reads do not keep
                        // requesting until something sets it again.
                        if (canLoadMore) {
                            canLoadMore = false;
                            progressLayout.setVisibility(View.VISIBLE);
                            fetchPage(pageToLoad, true);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                }
            } catch (Exception ex) {
                DebugLog.error("myfeed- ", ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restarts the feed from the newest stored stories. stories is cleared first, so LoadFeedTask
     * reads whole categories. The placement counters and topAdsShown are reset after the task
     * starts, but before its onPostExecute, which runs later on the main thread.
     */
    public void reloadFeed() {
        feedAdapter.enableCategoryLabels();
        newPostView.setVisibility(View.GONE);
        readyForNextPage = false;
        canLoadMore = true;
        stories.clear();
        pageNumber = 1;
        retryCount = 0;
        loadStoredStories();
        feedAdapter.notifyDataSetChanged();
        newsPositionCounter = 1;
        newsOffset = 0;
        lastNewsStoryCount = 0;
        bannerPositionCounter = 1;
        bannerOffset = 0;
        lastBannerStoryCount = 0;
        topAdsShown = false;
    }

    /**
     * The new queue reaches the adapter at the next bindAdQueue call, in AdLoadCallback or
     * refreshAdapter.
     */
    public void setAdQueue(Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> adQueue) {
        this.nativeAdQueue = adQueue;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view recreation, so setup and the first load happen once per
        // fragment instance. initViews must run first, because it sets context, which the next
        // calls use.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_feed, container, false);
            initViews();
            // Read once here and not updated later.
            isLoggedInFeed = Helper.isNetworkAvailable(context);
            loadCategoryPreferences();
            try {
                AnalyticsTracker.getInstance(context).trackScreen("UserPersonalisedFeed", context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * AsyncTask for Storing the Feed
     */
    class StoreStoriesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Server "data" array to save.
         */
        private JSONArray storiesJson;
        /**
         * Reload stored stories after saving when true.
         */
        private boolean isRefresh;

        StoreStoriesTask(JSONArray storiesJson, boolean isRefresh) {
            this.storiesJson = storiesJson;
            this.isRefresh = isRefresh;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < storiesJson.length(); i++) {
                    NewsStory newsStory = new NewsStory(storiesJson.getJSONObject(i));
                    DebugLog.debug(newsStory.categoryName);
                    AppDatabase.getInstance(context).newsStoryDao().insert(newsStory);
                }
                List<NewsStory> totalNewsStory = new ArrayList<>(AppDatabase.getInstance(context).newsStoryDao().getAllStories());
                localStoryCount = totalNewsStory.size();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            readyForNextPage = true;
            if (isRefresh) {
                loadStoredStories();//local stories
            } else {

                if (localStoryCount > storedCountAtLastRead) {
                    newPostView.setVisibility(View.VISIBLE);
                } else {
                    // Shares retryCount and pageNumber with LoadFeedTask's retry branch, so the
                    // limit of five counts requests from both places.
                    if (stories.size() < 6 && retryCount < 5) {
                        int pageToLoad = pageNumber;
                        ++retryCount;
                        ++pageNumber;
                        progressLayout.setVisibility(View.VISIBLE);
                        fetchPage(pageToLoad, true);
                    }
                }
            }
        }
    }


}
