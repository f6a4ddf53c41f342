/*
 * Drives a scrolling story feed on a two-column grid, either for one category or for a home screen
 * split into sections. bindView reads the ad config, finds the views, sets up pull-to-refresh and
 * span sizing, and decides home mode; it then fills categories and calls setupListing, which
 * creates the adapter, installs scroll-driven paging and starts loadPage and loadPolls. Each
 * FeedPresenter success goes through loadStoriesAsync. There, updateSection merges stories into
 * two parallel lists: models, which receives ad and poll rows, and backupModels, which is handed
 * to the adapter. applyAds then inserts ads using counters that persist across pages and are reset
 * only by refreshFeed. Polls are fetched separately, filtered against votes stored in the local
 * database, and placed at their own positions in section 0, while setupWebView is a separate path
 * that shows a category link in a WebView.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.logging.DebugLog;
import app.ads.BannerAdBuilder;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PollsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedPresenter;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.AppHelper;
import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.VotedPoll;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.function.Predicate;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and drives a category or home feed listing: pagination,
 * pull-to-refresh, polls and ads inserted between stories.
 */
public class CategoryListingView implements FeedPresenter.FeedCallback
{
    /**
     * True when the category id is "0" or when a multi-home entry matches the category. In home
     * mode merging copies per-section slices, and pagination, the top ad and category poll rows
     * are all turned off.
     */
    public boolean isHomeMode = false;
    /**
     * One entry per section, at the same index as in models and backupModels. In home mode each
     * entry's baseIndex and postCount pick that section's slice of a shared story list. bindView
     * and buildHomeSections append to it, and nothing in this class clears it.
     */
    ArrayList<Category> categories = new ArrayList<>();
    /**
     * Display section list that receives ad and poll rows. applyAds, insertAds and addPolls may
     * clear it and put back a single rebuilt DataModel at the section index.
     */
    ArrayList<DataModel> models;
    /**
     * Parallel section list that the adapter reads through setFilteredModels and that ad insertion
     * never targets. In home mode buildHomeSections stores the same DataModel objects here as in
     * models.
     */
    private ArrayList<DataModel> backupModels;
    ShimmerFrameLayout shimmerView;
    /**
     * Section indices already reported by trackSectionView, so each home section sends its
     * analytics event once until a home pull-to-refresh clears the map.
     */
    HashMap<Integer, Boolean> requestedPositions;
    private LinearLayout contentLayout;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout loadMoreLayout;
    private LinearLayout freshLoadLayout;
    public FeedAdapter listingAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout noInternetLayout;
    /**
     * Page requested from FeedPresenter, starting at 1. It is incremented on scroll-to-end,
     * decremented after a failed load-more, reset to 1 by refresh, and mirrored to the adapter
     * through setSourceId.
     */
    private int pageNumber = 1;
    /**
     * Handler bound to the looper of the thread that constructs this object; it delays load-more
     * and refresh work by 500 ms.
     */
    private Handler handler = new Handler();
    /**
     * Written only through the adapter's onEmptyStateChanged override. While true, scrolling to
     * the end does not request another page.
     */
    private boolean loadingMore = false;
    private TextView errorText;
    /**
     * The visible-end position that last triggered a page request, so the same bottom position is
     * not requested twice; any upward scroll resets it to 0.
     */
    private int lastLoadedPosition = 0;
    private ProgressBar progressBar;
    private ScrollListener scrollListener;
    private ArrayList<String> bookmarkIds = new ArrayList<>();
    private AppHelper bookmarkHelper;
    /**
     * Native ad placement state. Each insert lands at nativeAdCounter * count + nativeAdPosition,
     * and storyInsertOffset marks where the list ended so the next page resumes there. All three
     * persist across pages and are reset by refreshFeed.
     */
    private int nativeAdCounter = 1;
    private int nativeAdPosition = 0;
    private int storyInsertOffset = 0;
    /**
     * Banner counterpart of the native placement state; bannerInsertOffset is used only when
     * banners lead in insertNativeAndBannerAds.
     */
    private int bannerAdCounter = 1;
    private int bannerAdPosition = 0;
    private int bannerInsertOffset = 0;
    /**
     * Whether index 0 already holds a top ad row. The first insert shifts the stories down, and
     * later calls overwrite index 0.
     */
    private boolean topAdAdded;
    /**
     * Created in initNativeAds only when native ads are enabled; while it is null every queue
     * top-up is skipped.
     */
    private NativeAdHelper nativeAdLoader;
    private BannerAdConfig bannerAdConfig;
    /**
     * Native ads passed to the adapter by bindAdQueue. Each loader callback replaces the whole
     * queue object instead of adding to it.
     */
    private Queue<UnifiedNativeAd> nativeAdQueue = new LinkedList<>();
    /**
     * Read once in bindView; while it is null, applyAds and initNativeAds return without inserting
     * or loading anything.
     */
    private FeedsAdsConfig feedsAdsConfig;
    /**
     * Maps a story index to the poll row placed there, so several polls with the same position
     * share one row.
     */
    private HashMap<Integer, NewsStory> pollStoryMap = new HashMap<>();
    /**
     * Unvoted polls from the last successful fetch; addPolls sorts this list and removes voted
     * entries from it in place.
     */
    private ArrayList<Poll> polls = new ArrayList<>();
    private ArrayList<VotedPoll> votedPolls = new ArrayList<>();
    /**
     * Written by the loops that compare a poll id with votedPolls; a true value keeps that poll
     * out of the list.
     */
    private boolean votedFound;
    private Snackbar snackbar;
    private GridLayoutManager layoutManager;
    /**
     * When true, bindView ignores the multiple-home-category config and uses the default home
     * config.
     */
    private boolean forceDefaultConfig;
    private Category currentCategory;
    /**
     * Scroll metrics refreshed on each forward scroll and read only by the paging and tracking
     * code in that same callback.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    /**
     * Only the section-tracking map is created here; the other collections are set up at their
     * declarations.
     */
    public CategoryListingView()
    {
        new HashMap<>();
        requestedPositions = new HashMap<>();
    }

    /**
     * Loads the stored ids from AppHelper into the adapter's read-id list. listingAdapter must
     * already exist, and any exception, including a null adapter, is swallowed so that setup
     * continues.
     */
    private void loadBookmarks(Activity activity)
    {
        try
        {
            if (bookmarkHelper == null)
            {
                bookmarkHelper = AppHelper.getInstance(activity);
            }

            bookmarkIds.clear();
            bookmarkIds = bookmarkHelper.getBookmarkIds(activity);
            listingAdapter.setReadIds(bookmarkIds);
        }
        catch (Exception e)
        {
            // no op
        }
    }

    /**
     * Pull-to-refresh path: replaces a section's stories with those of the first filtered model.
     * Home mode copies only the category's slice, and other listings copy the whole list.
     */
    private void insertNewStories(ArrayList<DataModel> filteredModels,
                                  int position,
                                  ArrayList<DataModel> models,
                                  boolean isBackup)
    {
        // Emptying the list first makes this a replacement; without it the refreshed page would be
        // appended after the old stories.
        if (models.get(position).getNewStories().size() > 0)
        {
            models.get(position).getNewStories().clear();
        }
        if (isHomeMode)
        {
            copyHomeStoriesForSection(filteredModels.get(0).getNewStories(), position, models, isBackup);
        }
        else
        {
            ArrayList<NewsStory> newStories = models.get(position).getNewStories();
            newStories.addAll(filteredModels.get(0).getNewStories());
            models.get(position).setNewStories(newStories);
        }
    }

    /**
     * Home-mode merge. Walks newStories from the category's baseIndex for postCount items and
     * appends each item whose postId or guid, compared ignoring case, is not already in section
     * pos. For example, baseIndex 4 and postCount 3 check indices 4, 5 and 6. newStories must hold
     * at least baseIndex + postCount items, or get throws IndexOutOfBoundsException.
     */
    private void appendUniqueStories(ArrayList<NewsStory> newStories,
                                     int pos,
                                     Category cat,
                                     int postCount,
                                     ArrayList<DataModel> models)
    {
        for (int k = cat.baseIndex; k < (cat.baseIndex + postCount); k++)
        {
            NewsStory item = newStories.get(k);
            boolean isDuplicate = false;
            // Null entries in the section are skipped, and the scan covers every existing entry
            // even after a match.
            for (NewsStory model : models.get(pos).getNewStories())
            {
                if (model != null)
                {
                    if ((model.postId != null && model.postId.equalsIgnoreCase(item.postId))
                            || (model.guid != null && model.guid.equalsIgnoreCase(item.guid)))
                    {
                        isDuplicate = true;
                    }
                }
            }
            if (!isDuplicate)
            {
                models.get(pos).getNewStories().add(item);
            }
        }
    }

    /**
     * Non-home merge. Appends each incoming story unless an existing row has the same non-empty
     * postId or guid, compared ignoring case, so a page that overlaps the previous one adds only
     * its new items. New stories go after all existing rows, including any ad rows already
     * inserted.
     */
    private void mergeStories(ArrayList<NewsStory> newStories,
                              int pos,
                              ArrayList<DataModel> models)
    {
        for (NewsStory story : newStories)
        {
            boolean isDuplicate = false;
            for (int i = 0; i < models.get(pos).getNewStories().size(); i++)
            {
                NewsStory item = models.get(pos).getNewStories().get(i);
                if (item != null
                        && ((item.postId != null && !item.postId.equalsIgnoreCase("")
                        && item.postId.equalsIgnoreCase(story.postId))
                        || (item.guid != null && !item.guid.equalsIgnoreCase("")
                        && item.guid.equalsIgnoreCase(story.guid))))
                {
                    isDuplicate = true;
                    break;
                }
                if (item != null && (item.postType != null && !item.postType.equalsIgnoreCase("nativeAds")))
                {
                    isDuplicate = false;
                }
                if (item != null && (item.postType != null && !item.postType.equalsIgnoreCase("bannerAds")))
                {
                    isDuplicate = false;
                }
                if (item != null && (item.postType != null && !item.postType.equalsIgnoreCase("topAds")))
                {
                    isDuplicate = false;
                }
            }
            if (!isDuplicate)
            {
                models.get(pos).getNewStories().add(story);
            }
            // Debug logging reads section 0 of both this.models and backupModels, so both must be
            // non-empty when this runs.
            DebugLog.debug("value-stories", " " + this.models.get(0).getNewStories().size());
            DebugLog.debug("value-stories", "" + backupModels.get(0).getNewStories().size());
        }
    }

    /**
     * Puts a top ad row at index 0 when the top ad is enabled and the listing is not in home mode.
     * It changes the given list in place and returns that same list.
     */
    private ArrayList<NewsStory> insertTopAd(Activity activity, ArrayList<NewsStory> news)
    {
        if (feedsAdsConfig.programmaticAdsConfig != null
                && feedsAdsConfig.programmaticAdsConfig.topAdConfig != null
                && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable()
                && !isHomeMode)
        {
            // The first call inserts a row and shifts every story down by one. Later calls
            // overwrite index 0, which relies on the earlier top ad still sitting there.
            if (!topAdAdded)
            {
                NewsStory story = new NewsStory(activity);
                story.postType = "topAds";
                loadTopBannerAd(activity, story, feedsAdsConfig.programmaticAdsConfig.topAdConfig);
                news.add(0, story);
                topAdAdded = true;
            }
            else
            {
                NewsStory story = new NewsStory(activity);
                story.postType = "topAds";
                loadTopBannerAd(activity, story, feedsAdsConfig.programmaticAdsConfig.topAdConfig);
                news.set(0, story);
            }
        }
        return news;
    }

    /**
     * Clears section position and copies a slice of the shared list, starting at the category's
     * baseIndex. The display list takes postCount items and the backup takes newStories.size()
     * items; indices past the end are dropped by the catch. For example, baseIndex 2, postCount 3
     * and 10 stories give the display list indices 2 to 4 and the backup indices 2 to 9.
     */
    private void copyHomeStoriesForSection(ArrayList<NewsStory> newStories,
                                           int position,
                                           ArrayList<DataModel> models,
                                           boolean isBackup)
    {
        models.get(position).getNewStories().clear();
        Category cat = categories.get(position);
        int postCount = isBackup ? newStories.size() : cat.postCount;
        for (int k = cat.baseIndex; k < (cat.baseIndex + postCount); k++)
        {
            try
            {
                NewsStory item = newStories.get(k);
                models.get(position).getNewStories().add(item);
            }
            catch (Exception e)
            {
                // no op
            }
        }
    }

    /**
     * Merges a loaded page into section pos of both lists. A section that already has stories is
     * de-duplicated, and an empty one is filled by copying. Only the display list decides the
     * branch, and backupModels follows the same branch.
     */
    private void updateStories(ArrayList<NewsStory> newStories, int pos)
    {
        if (newStories != null && newStories.size() > 0
                && models.get(pos).getNewStories().size() > 0)
        {
            if (isHomeMode)
            {
                Category cat = categories.get(pos);
                // The display list is limited to the category's postCount, while the backup scans
                // the full incoming length from the same baseIndex.
                appendUniqueStories(newStories, pos, cat, cat.postCount, models);
                appendUniqueStories(newStories, pos, cat, newStories.size(), backupModels);
            }
            else
            {
                mergeStories(newStories, pos, models);
                mergeStories(newStories, pos, backupModels);
            }
        }
        else
        {
            if (isHomeMode)
            {
                // The backup is filled first with the whole slice tail, then the display list with
                // postCount items, both from the same incoming list.
                copyHomeStoriesForSection(newStories, pos, backupModels, true);
                copyHomeStoriesForSection(newStories, pos, models, false);
            }
            else if (newStories != null)
            {
                // An empty non-home section gets the page appended to both lists without
                // de-duplication.
                ArrayList<NewsStory> storiesNew = models.get(pos).getNewStories();
                ArrayList<NewsStory> bstories = backupModels.get(pos).getNewStories();
                storiesNew.addAll(newStories);
                models.get(pos).setNewStories(storiesNew);
                bstories.addAll(newStories);
                backupModels.get(pos).setNewStories(bstories);
            }
        }
    }

    /**
     * Sends one section_track analytics event per section index on AsyncTask's background
     * executor. The name is the category's Name, falling back to designType when Name is empty; an
     * index at or beyond categories.size() sends a null name.
     */
    private void trackSectionView(final int position, final Activity activity)
    {
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final int sectionNumber = position;
                if (requestedPositions.get(sectionNumber) == null
                        || !requestedPositions.get(sectionNumber))
                {
                    // The index is marked before sending so that later scroll callbacks skip it.
                    requestedPositions.put(position, true);
                    String nameSection = null;
                    if (sectionNumber < categories.size())
                    {
                        nameSection = categories.get(sectionNumber).Name;
                        if (!Helper.isNotEmpty(nameSection))
                        {
                            nameSection = categories.get(position).designType;
                        }
                    }
                    AnalyticsTracker.getInstance(activity).trackEvent("section_track", nameSection, sectionNumber, "");
                    DebugLog.debug("events", "org position- " + position
                            + " sectionNumber- " + sectionNumber
                            + " nameSection- " + nameSection);
                }
            }
        });
    }

    /**
     * Requests the active polls and keeps only those whose id is not among the locally recorded
     * votes. In a non-home listing with loaded stories the polls become rows through addPolls;
     * otherwise they go straight to the adapter.
     */
    private void fetchPolls(final Context context, String url)
    {
        NetworkManager manager = NetworkManager.getInstance(context);
        manager.requestJson(url, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A response without a true status, or with a missing or empty data array, leaves
                // the existing polls untouched.
                if (response.optBoolean("status"))
                {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0)
                    {
                        // The list is rebuilt from this response, and the votes are reloaded first
                        // so the comparison below uses current data.
                        polls.clear();
                        loadVotedPolls(context);
                        for (int i = 0; i < data.length(); i++)
                        {
                            try
                            {
                                JSONObject item = data.getJSONObject(i);
                                Poll poll = new Poll(item);
                                for (int j = 0; j < votedPolls.size(); j++)
                                {
                                    if (votedPolls.get(j).getPollId().equalsIgnoreCase(poll.getPollId()))
                                    {
                                        votedFound = true;
                                        break;
                                    }
                                    else
                                    {
                                        votedFound = false;
                                    }
                                }
                                if (!votedFound)
                                {
                                    polls.add(poll);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Home mode, or a listing whose stories have not arrived yet, gets the
                        // polls through setPolls instead of inserted rows.
                        if (models != null && models.size() > 0 && !isHomeMode)
                        {
                            addPolls((Activity) context, models, true);
                        }
                        else
                        {
                            if (polls != null && polls.size() > 0)
                            {
                                listingAdapter.setPolls(polls);
                                listingAdapter.notifyDataSetChanged();
                                // Marks the polls as handed to the adapter so that addPolls does
                                // not pass them again.
                                pollsInserted = true;
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            // Network errors are ignored, and the current polls stay as they were.
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // no op
            }
        }, false);
    }

    /**
     * Picks the poll URL. Home mode uses the site-wide active poll URL. A category listing also
     * needs category polls enabled and adds the category id after "/cid/". Both URLs append the
     * configured website key.
     */
    private void loadPolls(final Context context)
    {
        PollsConfig pollsConfig = AppConfiguration
                .getInstance()
                .platFormConfig
                .featuresConfig
                .pollsConfig;
        if (pollsConfig == null) return;

        if (isHomeMode && pollsConfig.isEnable())
        {
            fetchPolls(context,
                    AppConfiguration.ACTIVE_POLL_URL
                    + AppConfiguration.getInstance(context).websiteKey);
        }
        else if (!isHomeMode && pollsConfig.isEnable()
                && pollsConfig.isCategoryPollEnable())
        {
            fetchPolls(context,
                    AppConfiguration.ACTIVE_CATEGORY_POLL_URL
                    + AppConfiguration.getInstance(context).websiteKey
                    + "/cid/" + currentCategory.categoryId);
        }
    }

    /**
     * Returns how many of the grid's two columns a position takes. The design config is chosen by
     * category type: videos, photos, audio, review, a listed other-category id, or otherwise news.
     * In a non-home listing whose config has a sub-featured card, the two cards after the lead
     * item get one column each: positions 1 and 2, or 2 and 3 when a top ad takes position 0.
     * Every other case spans the full width.
     */
    private int resolveSpanSize(int position, Activity activity, Category category)
    {
        SectionConfig designConfig;
        if (category.type.equalsIgnoreCase("videos"))
        {
            designConfig = AppConfiguration.getInstance(activity).design.videoConfig;
        }
        else if (category.type.equalsIgnoreCase("photos"))
        {
            designConfig = AppConfiguration.getInstance(activity).design.photoConfig;
        }
        else if (category.type.equalsIgnoreCase("audio"))
        {
            designConfig = AppConfiguration.getInstance(activity).design.audioConfig;
        }
        else if (category.type.equalsIgnoreCase("review"))
        {
            designConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
        }
        else
        {
            try
            {
                OtherCategoryConfig otherCategoryConfig =
                        AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                ArrayList<String> list = otherCategoryConfig.catIdList;
                if (otherCategoryConfig.isOtherCatEnable
                        && list.size() > 0
                        && list.contains(category.categoryId))
                {
                    // The same index is used in otherConfigModelList; if that list is shorter, get
                    // throws and the catch falls back to the news config.
                    int index = list.indexOf(category.categoryId);
                    designConfig = otherCategoryConfig.otherConfigModelList.get(index).otherCategoryConfigDesign;
                }
                else
                {
                    designConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                designConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
            }
        }
        // The defaults assume the lead story is at position 0; an enabled top ad shifts both
        // half-width positions down by one.
        int count = 1;
        int webOrFullSpan = 2;
        if (!isHomeMode)
        {
            if (feedsAdsConfig != null && feedsAdsConfig.programmaticAdsConfig != null
                    && feedsAdsConfig.programmaticAdsConfig.topAdConfig != null
                    && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable())
            {
                count = 2;
                webOrFullSpan = 3;
            }
        }
        if (!isHomeMode && designConfig != null && designConfig.subFeaturedCardConfig != null)
        {
            if (position == count || position == webOrFullSpan)
            {
                return 1;
            }
            return 2;
        }
        return 2;
    }

    /**
     * Category id "0", compared ignoring case, marks the home feed.
     */
    private boolean isHomeCategory(Category category)
    {
        return category.categoryId.equalsIgnoreCase("0") ? true : false;
    }

    /**
     * Replaces votedPolls with the rows read from the local VotedPolls table, wrapped in the
     * helper's transaction calls.
     */
    private void loadVotedPolls(Context context)
    {
        votedPolls.clear();
        FeedDatabaseHelper databaseHelper = FeedDatabaseHelper.getInstance(context);
        databaseHelper.beginTransaction();
        votedPolls = databaseHelper.getVotedPolls("VotedPolls");
        databaseHelper.finishTransaction();
    }

    /**
     * Clears every loading indicator after a load finishes or fails: the shimmer (non-home only,
     * since only non-home listings start it), the spinner, the swipe indicator and both load
     * layouts. It also sets loadingMore to false through the adapter so that paging can trigger
     * again.
     */
    private void hideLoading()
    {
        if (!isHomeMode && shimmerView != null)
        {
            shimmerView.setVisibility(View.GONE);
            if (shimmerView.isShimmerStarted())
            {
                shimmerView.stopShimmer();
            }
        }
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        listingAdapter.onEmptyStateChanged(false);
        loadMoreLayout.setVisibility(View.GONE);
        freshLoadLayout.setVisibility(View.GONE);
    }

    // ── Listing setup ────────────────────────────────────────────────────

    private void initModels()
    {
        // Non-home listings, and home listings without sections, have exactly one section at
        // index 0. Two separate DataModel objects are used so that ads inserted into models do
        // not appear in backupModels.
        if (!isHomeMode || models == null)
        {
            models = new ArrayList<>();
            backupModels = new ArrayList<>();
            DataModel dataModel = new DataModel((Category) currentCategory,
                    new ArrayList<>(),
                    ((Category) currentCategory).designType,
                    null);
            DataModel backupModel = new DataModel((Category) currentCategory,
                    new ArrayList<>(),
                    ((Category) currentCategory).designType,
                    null);
            models.add(dataModel);
            backupModels.add(backupModel);
        }
    }

    /**
     * Inserts ad rows of one type into section position. Each index is counter * adsCount plus the
     * previous insert index, so the gaps widen: with adsCount 5 the ads land at 5, 15 and 30. Once
     * an index passes the list end, the section is written back and the counter stepped back so
     * the next page continues the sequence. For example, 12 stories get one ad at 5; then 2 * 5 +
     * 5 = 15 is past 13, so the loop stops.
     */
    private void insertAds(int position,
                           Activity activity,
                           int adsCount,
                           ArrayList<DataModel> models,
                           String adsType)
    {
        // The models parameter shadows the field, so this.models below is always the display list
        // the adapter was built with.
        ArrayList<NewsStory> newStories = models.get(position).getNewStories();

        for (int k = storyInsertOffset; k < models.get(position).getNewStories().size(); k++)
        {
            int index = (nativeAdCounter++) * adsCount + nativeAdPosition;
            if (index < models.get(position).getNewStories().size())
            {
                nativeAdPosition = index;
                NewsStory newsStory = new NewsStory(activity);
                if (adsType.equalsIgnoreCase("bannerAds"))
                {
                    loadBannerAd(activity, newsStory);
                }
                newsStory.postType = adsType;
                newStories.add(nativeAdPosition, newsStory);
            }
            else
            {
                // this.models is cleared and given only this section. When no story lies past
                // storyInsertOffset, the loop body never runs and this.models is left as it was.
                this.models.clear();
                insertTopAd(activity, newStories);
                DataModel dataModel = new DataModel(currentCategory,
                        newStories,
                        currentCategory.designType, null);
                this.models.add(position, dataModel);
                storyInsertOffset = newStories.size();
                nativeAdCounter--;
                break;
            }
        }
    }

    /**
     * Tops up the native ad queue when it holds fewer than 3 ads and no load is running. It then
     * inserts rows by the enabled kinds: native only, banner only, both, or neither, where only
     * the top ad is placed. loadStoriesAsync passes isHomeMode as isBackup, so home mode gets the
     * top-up but no inserted rows.
     */
    private void applyAds(ArrayList<DataModel> models,
                          int position,
                          boolean isBackup,
                          Activity activity)
    {
        if (feedsAdsConfig == null) return;

        if (feedsAdsConfig.nativeAdsEnabled)
        {
            if (nativeAdLoader != null
                    && !nativeAdLoader.isLoading()
                    && (getNativeAdQueue() == null || getNativeAdQueue().size() < 3))
            {
                nativeAdLoader.loadAds(activity,
                        3,
                        new NativeAdHelper.NativeAdsLoadedListener()
                        {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue)
                            {
                                setNativeAdQueue(adQueue);
                            }
                        },
                        false, false);
            }
        }

        if (feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !isBackup)
        {
            if (feedsAdsConfig.listingNativeAdConfig == null) return;
            insertAds(position,
                    activity,
                    feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(),
                    models,
                    "nativeAds");
        }
        else if (!feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !isBackup)
        {
            // bannerAdConfig must be set here; bindView takes it from feedsAdsConfig.
            insertAds(position,
                    activity,
                    bannerAdConfig.bannerAdsAndroidCount,
                    models,
                    "bannerAds");
        }
        else if (feedsAdsConfig.nativeAdsEnabled && feedsAdsConfig.bannerAdsEnabled && !isBackup)
        {
            if (feedsAdsConfig.listingNativeAdConfig == null) return;
            insertNativeAndBannerAds(position,
                    activity,
                    feedsAdsConfig.listingNativeAdConfig.getNativeAdsCount(),
                    bannerAdConfig.bannerAdsAndroidCount,
                    models);
        }
        else if (!feedsAdsConfig.nativeAdsEnabled && !feedsAdsConfig.bannerAdsEnabled && !isBackup)
        {
            // With no listing ads enabled, the section is still rebuilt into this.models so that
            // an enabled top ad sits at index 0.
            if (feedsAdsConfig.programmaticAdsConfig != null
                    && feedsAdsConfig.programmaticAdsConfig.topAdConfig != null
                    && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable())
            {
                ArrayList<NewsStory> newStories = models.get(position).getNewStories();
                ArrayList<NewsStory> tempStories = insertTopAd(activity, newStories);
                DataModel dataModel = new DataModel(currentCategory,
                        tempStories,
                        currentCategory.designType, null);
                this.models.clear();
                this.models.add(position, dataModel);
            }
        }
    }

    /**
     * Interleaves native and banner rows, led by the kind with the smaller interval, with native
     * leading on a tie. Each step places a lead-kind ad using the insertAds formula, then tries
     * one ad of the other kind at its own next index. The other kind's counter steps back when its
     * index falls past the end. The banner-led branch records its resume point in
     * bannerInsertOffset instead of storyInsertOffset.
     */
    private void insertNativeAndBannerAds(int position,
                                          Activity activity,
                                          int nativeAdCount,
                                          int bannerAdsCount,
                                          ArrayList<DataModel> models)
    {
        ArrayList<NewsStory> newStories = models.get(position).getNewStories();

        if (nativeAdLoader != null
                && !nativeAdLoader.isLoading()
                && (getNativeAdQueue() == null || getNativeAdQueue().size() < 3))
        {
            nativeAdLoader.loadAds(activity,
                    3,
                    new NativeAdHelper.NativeAdsLoadedListener()
                    {
                        @Override
                        public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue)
                        {
                            setNativeAdQueue(adQueue);
                        }
                    },
                    false, false);
        }

        if (nativeAdCount <= bannerAdsCount)
        {
            for (int k = storyInsertOffset; k < newStories.size(); k++)
            {
                int index = (nativeAdCounter++) * nativeAdCount + nativeAdPosition;
                if (index < newStories.size())
                {
                    nativeAdPosition = index;
                    NewsStory newsStoryNative = new NewsStory(activity);
                    newsStoryNative.postType = "nativeAds";
                    // No native row is inserted where a banner row already sits, but
                    // nativeAdPosition has still moved to that index.
                    if (!newStories.get(nativeAdPosition).postType
                            .equalsIgnoreCase("bannerAds"))
                    {
                        newStories.add(nativeAdPosition, newsStoryNative);
                    }
                    int indexx = (bannerAdCounter++) * bannerAdsCount + bannerAdPosition;
                    if (indexx < models.get(position).getNewStories().size())
                    {
                        bannerAdPosition = indexx;
                        NewsStory newsStoryBanner = new NewsStory(activity);
                        newsStoryBanner.postType = "bannerAds";
                        loadBannerAd(activity, newsStoryBanner);
                        newStories.add(bannerAdPosition, newsStoryBanner);
                    }
                    else
                    {
                        bannerAdCounter--;
                    }
                }
                else
                {
                    this.models.clear();
                    insertTopAd(activity, newStories);
                    DataModel dataModel = new DataModel(currentCategory,
                            newStories,
                            currentCategory.designType, null);
                    this.models.add(position, dataModel);
                    storyInsertOffset = newStories.size();
                    nativeAdCounter--;
                    break;
                }
            }
        }
        else
        {
            for (int k = bannerInsertOffset;
                 k < models.get(position).getNewStories().size();
                 k++)
            {
                int index = (bannerAdCounter++) * bannerAdsCount + bannerAdPosition;
                if (index < models.get(position).getNewStories().size())
                {
                    bannerAdPosition = index;
                    NewsStory newsStoryBanner = new NewsStory(activity);
                    newsStoryBanner.postType = "bannerAds";
                    loadBannerAd(activity, newsStoryBanner);
                    // A banner that lands on a native row replaces it, so the slot shows the
                    // banner instead of pushing the native row down.
                    if (newStories.get(bannerAdPosition).postType
                            .equalsIgnoreCase("nativeAds"))
                    {
                        newStories.set(bannerAdPosition, newsStoryBanner);
                    }
                    else
                    {
                        newStories.add(bannerAdPosition, newsStoryBanner);
                    }
                    int indexx = (nativeAdCounter++) * nativeAdCount + nativeAdPosition;
                    if (indexx < models.get(position).getNewStories().size())
                    {
                        nativeAdPosition = indexx;
                        NewsStory newsStoryNative = new NewsStory(activity);
                        newsStoryNative.postType = "nativeAds";
                        newStories.add(nativeAdPosition, newsStoryNative);
                    }
                    else
                    {
                        nativeAdCounter--;
                    }
                }
                else
                {
                    this.models.clear();
                    insertTopAd(activity, newStories);
                    DataModel dataModel = new DataModel(currentCategory,
                            newStories,
                            currentCategory.designType, null);
                    this.models.add(position, dataModel);
                    bannerInsertOffset = newStories.size();
                    bannerAdCounter--;
                    break;
                }
            }
        }
    }

    /**
     * Non-home pull-to-refresh. Reloads page 1, replaces the section's stories in both lists, and
     * resets every ad counter and the top-ad and poll flags. It then rebuilds the adapter data
     * through loadStoriesAsync with refreshUI true, so the story cache is cleared.
     */
    private void refreshFeed(Activity activity)
    {
        FeedPresenter.getInstance(activity).loadFeed(false, 1, categories, new FeedPresenter.FeedSuccessListener()
        {
            @Override
            public void onSuccess(ArrayList<DataModel> filteredModels, int position, boolean isLazyLoad)
            {
                hideLoading();
                if (models.size() > position && models.get(position) != null)
                {
                    insertNewStories(filteredModels, position, models, false);
                    if (backupModels.size() > position && backupModels.get(position) != null)
                    {
                        insertNewStories(filteredModels, position, backupModels, true);
                    }

                    // The counters restart because the replaced list holds no ad rows; keeping the
                    // old offsets would put the first ad far down the fresh list or skip it.
                    nativeAdCounter = 1;
                    nativeAdPosition = 0;
                    storyInsertOffset = 0;
                    topAdAdded = false;

                    bannerAdCounter = 1;
                    bannerAdPosition = 0;
                    bannerInsertOffset = 0;

                    // Clearing these flags lets addPolls place poll rows and hand polls to the
                    // adapter again for the fresh list.
                    adsRefreshed = false;
                    pollsInserted = false;

                    loadStoriesAsync(position, activity, true, null, isLazyLoad);
                }
                noInternetLayout.setVisibility(View.GONE);
                if (snackbar != null)
                {
                    snackbar.dismiss();
                }
            }
        }, new FeedPresenter.FeedErrorListener()
        {
            @Override
            public void onError()
            {
                // Offline failures get a toast; either way the loading indicators are cleared.
                if (!Helper.isNetworkAvailable(activity))
                {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }
        }, this, isHomeMode, true);
    }

    /**
     * Creates the native ad loader and requests 3 ads. When they arrive, the queue is given to the
     * adapter if it already exists; otherwise the next loadStoriesAsync binds it.
     */
    final void initNativeAds(Activity activity)
    {
        if (feedsAdsConfig == null) return;
        if (feedsAdsConfig.nativeAdsEnabled)
        {
            nativeAdLoader = new NativeAdHelper();
            if (!nativeAdLoader.isLoading()
                    && (getNativeAdQueue() == null || getNativeAdQueue().size() < 3))
            {
                nativeAdLoader.loadAds(activity,
                        3,
                        new NativeAdHelper.NativeAdsLoadedListener()
                        {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> adQueue)
                            {
                                setNativeAdQueue(adQueue);
                                if (listingAdapter != null)
                                {
                                    listingAdapter.bindAdQueue(getNativeAdQueue(), null);
                                    listingAdapter.notifyDataSetChanged();
                                }
                            }
                        },
                        false, false);
            }
        }
    }

    // ── Pull-to-refresh / pagination ─────────────────────────────────────

    private void updateSection(ArrayList<DataModel> filteredModels, int position, boolean isLazyLoad)
    {
        // A lazy load replaces the section instead of appending. It clears models and the shown
        // backup first, and updateStories then copies into the emptied lists.
        if (isLazyLoad && models.size() > position)
        {
            models.get(position).newStories.clear();
            backupModels.get(position).newStories.clear();
        }
        // A section index not yet present is added directly, and the same filtered model object
        // goes into both lists, so they share that section's DataModel.
        if (models.size() > position && models.get(position) != null)
        {
            ArrayList<NewsStory> newStories = filteredModels.get(0).getNewStories();
            updateStories(newStories, position);
        }
        else
        {
            if (isHomeMode)
            {
                copyHomeStoriesForSection(filteredModels.get(0).getNewStories(), position, backupModels, true);
                copyHomeStoriesForSection(filteredModels.get(0).getNewStories(), position, models, false);
            }
            else
            {
                models.add(position, filteredModels.get(0));
                backupModels.add(position, filteredModels.get(0));
            }
        }
    }

    /**
     * Requests page pageNumber for all categories. Each success callback carries one section
     * position and goes through loadStoriesAsync with refreshUI false, and the FeedCallback is
     * this object.
     */
    private void loadPage(final boolean initialLoad, final Activity activity)
    {
        FeedPresenter.getInstance(activity).loadFeed(initialLoad, pageNumber, categories, new FeedPresenter.FeedSuccessListener()
        {
            @Override
            public void onSuccess(ArrayList<DataModel> filteredModels, int position, boolean isLazyLoad)
            {
                hideLoading();
                loadStoriesAsync(position, activity, false, filteredModels, isLazyLoad);
                noInternetLayout.setVisibility(View.GONE);
                if (snackbar != null)
                {
                    snackbar.dismiss();
                }
            }
        }, new FeedPresenter.FeedErrorListener()
        {
            @Override
            public void onError()
            {
                hideLoading();
                // After a failed load-more, the page number steps back so that the next scroll to
                // the end asks for the same page again.
                if (!initialLoad)
                {
                    listingAdapter.onEmptyStateChanged(false);
                    if (pageNumber > 1)
                    {
                        pageNumber--;
                        listingAdapter.setSourceId(pageNumber);
                    }
                }
                // An empty first page shows the no-data layout for listings, with the no-data text
                // when the device is online, or an indefinite offline snackbar for home. This
                // check reads section 0, so models must hold at least one section.
                if (pageNumber == 1
                        && (models.get(0) == null || models.get(0).getNewStories().size() <= 0))
                {
                    if (!isHomeMode)
                    {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        if (Helper.isNetworkAvailable(activity))
                        {
                            errorText.setText(activity.getResources().getString(R.string.no_data_found));
                        }
                    }
                    else if (!Helper.isNetworkAvailable(activity))
                    {
                        snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                                "No Internet Connection",
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // no op
                            }
                        });
                        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    }
                }
            }
        }, this, isHomeMode, false);
        // Page 1 requests also return the list to the top, after a short delay.
        if (pageNumber == 1)
        {
            scrollToTop();
        }
    }

    // ── Home-mode sections ───────────────────────────────────────────────

    private void buildHomeSections(ArrayList<HomeSection> homeSectionsList,
                                   Activity activity,
                                   ArrayList<Category> categories,
                                   boolean isMultiCategory)
    {
        // Creates one DataModel per home section and appends its category to this.categories so
        // the indices line up. In home mode, banner sections get one banner row when feed ads are
        // on: section 0 uses the top ad unit if it is enabled, otherwise the listing banner. The
        // same DataModel goes into both lists.
        models = new ArrayList<>();
        backupModels = new ArrayList<>();

        for (int i = 0; i < homeSectionsList.size(); i++)
        {
            HomeSection homeSection = homeSectionsList.get(i);
            this.categories.add(homeSection.category);

            ArrayList<NewsStory> stories = new ArrayList<>();
            if (isHomeMode && homeSection.category instanceof BannerCategory)
            {
                if (feedsAdsConfig != null && feedsAdsConfig.status)
                {
                    NewsStory newsStory = new NewsStory();
                    newsStory.postType = "bannerAds";
                    boolean topAd = false;
                    // Only the section at index 0 can carry the top ad unit.
                    if (feedsAdsConfig.programmaticAdsConfig != null
                            && i == 0)
                    {
                        topAd = true;
                    }
                    if (topAd && feedsAdsConfig.programmaticAdsConfig.topAdConfig != null
                            && feedsAdsConfig.programmaticAdsConfig.topAdConfig.isEnable())
                    {
                        loadTopBannerAd(activity, newsStory, feedsAdsConfig.programmaticAdsConfig.topAdConfig);
                    }
                    else
                    {
                        loadBannerAd(activity, newsStory);
                    }
                    stories.add(newsStory);
                }
            }
            DataModel dataModel = new DataModel(homeSection.category, stories,
                    homeSection.category.designType, homeSection.categoryConfig);
            models.add(dataModel);
            backupModels.add(dataModel);
        }
    }

    // ── Misc helpers ─────────────────────────────────────────────────────

    private void scrollToTop()
    {
        // Runs 200 ms later on a new Handler for the calling thread's looper; the null check
        // covers calls made before bindView has set recyclerView.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (recyclerView != null)
                {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 200);
    }

    /**
     * Hands a mailto link to the system as an ACTION_VIEW intent; a null or empty url does
     * nothing.
     */
    private void openMailto(String url, Activity activity)
    {
        if (url == null || TextUtils.isEmpty(url)) return;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(i);
    }

    // ── Loader cascade (async) ───────────────────────────────────────────

    private void loadStoriesAsync(final int position,
                                  final Activity activity,
                                  final boolean refreshUI,
                                  final ArrayList<DataModel> filteredModels,
                                  final boolean isLazyLoad)
    {
        // Merges data and applies ads on the main thread. Adapter updates are posted to the UI
        // thread, and the final rebind and notify run on the observer callback. Polls are added
        // only for section 0 and only until adsRefreshed is set.
        Observable.fromCallable(() ->
        {
            // A refresh has already replaced the stories in refreshFeed, so only page loads merge
            // here.
            if (!refreshUI)
            {
                updateSection(filteredModels, position, isLazyLoad);
            }
            activity.runOnUiThread(() ->
            {
                if (refreshUI)
                {
                    listingAdapter.getStoryCache().clear();
                }
                listingAdapter.setFilteredModels(backupModels);
            });
            // Ads go into models after the adapter has been given backupModels. Since isHomeMode
            // is passed as isBackup, home sections get no inserted rows.
            applyAds(models, position, isHomeMode, activity);
            return Boolean.TRUE;
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean ->
                {
                    if (refreshUI)
                    {
                        listingAdapter.getStoryCache().clear();
                    }
                    // The current queue is passed each time because loader callbacks replace the
                    // queue object.
                    listingAdapter.bindAdQueue(nativeAdQueue, new StoriesCallback(this, activity));
                    listingAdapter.setFilteredModels(backupModels);
                    // Poll rows are added only for section 0 results, and only until a successful
                    // insert sets adsRefreshed.
                    if (!adsRefreshed && position == 0)
                    {
                        addPolls(activity, models, false);
                    }
                    listingAdapter.notifyDataSetChanged();
                });
    }

    // ── Ads ──────────────────────────────────────────────────────────────

    private void loadBannerAd(Activity activity, NewsStory newsStory)
    {
        // Attaches a new AdView with the configured size and unit id to the story row, then starts
        // the request on the UI thread. When feed ads are disabled or the unit id is empty, an
        // analytics event is logged and the row is left without an ad view.
        if (activity == null || !AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status)
        {
            AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                    CategoryListingView.class.getName(), "listing", "feed_config_disable");
            return;
        }
        if (bannerAdConfig == null) return;
        if (TextUtils.isEmpty(bannerAdConfig.getBannerAdUnitID()))
        {
            AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                    CategoryListingView.class.getName(), "listing", "ad_unit_id_empty");
            return;
        }

        final AdView bannerAd = new AdView(activity);
        // Width and height are config strings parsed as ints, so a non-numeric value throws
        // NumberFormatException here.
        bannerAd.setAdSize(new AdSize(Integer.parseInt(bannerAdConfig.getWidth()),
                Integer.parseInt(bannerAdConfig.getHeight())));

        bannerAd.setAdUnitId(bannerAdConfig.getBannerAdUnitID());
        newsStory.setAdView(bannerAd);

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BannerAdBuilder bannerAdBuilder = new BannerAdBuilder(activity);
                DebugLog.debug(bannerAdBuilder.loadCustomSizeAd(bannerAd, "listing", 2)
                        + " " + bannerAd.getAdSize().toString());
            }
        });
    }

    /**
     * Same flow as loadBannerAd, but the size and unit id come from the top ad config and the
     * analytics tag is "Banner-top"; bannerAdConfig is not consulted.
     */
    private void loadTopBannerAd(Activity activity,
                                 NewsStory newsStory,
                                 ProgrammaticAdsConfig.AdConfig adConfig)
    {
        if (activity == null || !AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.status)
        {
            AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                    CategoryListingView.class.getName(), "Banner-top", "feed_config_disable");
            return;
        }
        if (TextUtils.isEmpty(adConfig.getAdUnitID()))
        {
            AnalyticsTracker.getInstance(activity).logAdEvent("banner",
                    CategoryListingView.class.getName(), "Banner-top", "ad_unit_id_empty");
            return;
        }

        final AdView bannerAd = new AdView(activity);
        bannerAd.setAdSize(new AdSize(Integer.parseInt(adConfig.getWidth()),
                Integer.parseInt(adConfig.getHeight())));

        bannerAd.setAdUnitId(adConfig.getAdUnitID());
        newsStory.setAdView(bannerAd);

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                BannerAdBuilder bannerAdBuilder = new BannerAdBuilder(activity);
                bannerAdBuilder.loadCustomSizeAd(bannerAd, "Banner-top", 1);
            }
        });
    }

    // ── Public accessors ─────────────────────────────────────────────────

    public void setForceDefaultConfig(boolean value)
    {
        forceDefaultConfig = value;
    }

    public void setNativeAdQueue(Queue<UnifiedNativeAd> nativeAdQueue)
    {
        this.nativeAdQueue = nativeAdQueue;
    }

    /**
     * Starts the main screen with CLEAR_TOP, then finishes this activity and every activity below
     * it in the task that shares its affinity.
     */
    void restartMainActivity(Activity activity)
    {
        Intent homeactivtyIntent = new Intent(activity, MainActivityNewDesign.class);
        homeactivtyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeactivtyIntent);
        activity.finishAffinity();
    }

    public Queue<UnifiedNativeAd> getNativeAdQueue()
    {
        return nativeAdQueue;
    }

    /**
     * FeedPresenter.FeedCallback method; every loadFeed call registers this object as that
     * callback. Read highlighting is on only while loading is shown. The story cache is cleared on
     * both changes so that visible rows rebind.
     */
    @Override
    public void setLoadingVisible(boolean value)
    {
        try
        {
            freshLoadLayout.setVisibility(value ? View.VISIBLE : View.GONE);
            if (listingAdapter != null)
            {
                if (value)
                {
                    listingAdapter.setHighlightRead(true);
                }
                else
                {
                    listingAdapter.setHighlightRead(false);
                }
                listingAdapter.getStoryCache().clear();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set once addPolls has placed at least one poll row in section 0, and cleared by refreshFeed;
     * while it is set, loadStoriesAsync skips poll insertion.
     */
    boolean adsRefreshed;
    /**
     * Set once the polls are handed to the adapter, so setPolls runs at most once per refresh
     * cycle.
     */
    boolean pollsInserted;

    /**
     * Inserts poll rows into section 0 of a non-home listing. A fetch (fromActive) first removes
     * the old poll rows. The polls are then sorted in reverse natural order, voted ones are
     * removed, and each poll is placed at its own position: a new row is inserted there, or the
     * poll joins the row already at that position. Each insert shifts the later stories down by
     * one.
     */
    void addPolls(Activity activity, ArrayList<DataModel> models, boolean fromActive)
    {
        PollsConfig pollsConfig = AppConfiguration
                .getInstance()
                .platFormConfig
                .featuresConfig
                .pollsConfig;
        if (pollsConfig == null) return;
        if (!pollsConfig.isEnable() || !pollsConfig.isCategoryPollEnable())
        {
            return;
        }
        DataModel dataModel = models.get(0);
        ArrayList<NewsStory> newStories = dataModel.newStories;
        if (newStories == null || newStories.size() <= 0 || isHomeMode) return;
        if (fromActive)
        {
            // On API levels below 24 only the first 25 rows are scanned for poll rows; removeIf on
            // newer levels scans the whole list.
            int size = newStories.size() > 25 ? 25 : newStories.size();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                newStories.removeIf(new Predicate<NewsStory>()
                {
                    @Override
                    public boolean test(NewsStory storyItem)
                    {
                        return storyItem.getPostType().equals("post_type_polls");
                    }
                });
            }
            else
            {
                List<NewsStory> stories = new ArrayList<>();
                for (int i = 0; i < size; i++)
                {
                    NewsStory storyItem = newStories.get(i);
                    if (storyItem.getPostType().equals("post_type_polls"))
                    {
                        stories.add(storyItem);
                    }
                }
                newStories.removeAll(stories);
            }
        }
        pollStoryMap.clear();
        Collections.sort(polls, Collections.reverseOrder());
        loadVotedPolls(activity);
        for (int j = 0; j < polls.size(); j++)
        {
            try
            {
                for (int i = 0; i < votedPolls.size(); i++)
                {
                    if (votedPolls.get(i).getPollId().equalsIgnoreCase(polls.get(j).getPollId()))
                    {
                        votedFound = true;
                        break;
                    }
                    else
                    {
                        votedFound = false;
                    }
                }
                if (votedFound)
                {
                    polls.remove(j);
                    // the next poll has shifted into this index
                    j--;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for (int j = 0; j < polls.size(); j++)
        {
            // For example, two polls at position 3: the first inserts a row at index 3, and the
            // second joins that row's poll list and becomes its title. A position at or past the
            // current list size is skipped.
            int position = polls.get(j).getPosition();
            if (position < models.get(0).newStories.size())
            {
                NewsStory newsStory = new NewsStory(activity);
                if (pollStoryMap.size() > 0 && pollStoryMap.containsKey(position))
                {
                    newsStory = pollStoryMap.get(position);
                    if (newsStory != null)
                    {
                        ArrayList<Poll> pollList = newsStory.getPollList();
                        pollList.add(polls.get(j));
                        newsStory.setPollList(pollList);
                        newsStory.setTitle(polls.get(j).getQuestion());
                    }
                }
                else
                {
                    newsStory.postType = "post_type_polls";
                    ArrayList<Poll> pollList = new ArrayList<>();
                    pollList.add(polls.get(j));
                    newsStory.setPollList(pollList);
                    newsStory.setTitle(polls.get(j).getQuestion());
                    newStories.add(position, newsStory);
                }
                pollStoryMap.put(position, newsStory);
            }
        }
        // The section is written back into this.models only when at least one poll row was placed.
        if (pollStoryMap.size() > 0)
        {
            this.models.clear();
            this.models.add(0, dataModel);
            adsRefreshed = true;
        }
        if (!pollsInserted && polls != null && polls.size() > 0) {
            listingAdapter.setPolls(polls);
            listingAdapter.notifyDataSetChanged();
            pollsInserted = true;
        }
    }

    /**
     * Creates the adapter over this.models, with overrides that route load-more state into
     * loadingMore and category taps to the main activity. It then loads bookmarks, installs the
     * scroll listener, and starts the first page load and the poll fetch before attaching the
     * adapter. bindView must have run first.
     */
    void setupListing(final Activity activity, Category category, HomeConfig homeConfig)
    {
        DebugLog.info("inload", " currentCategory Name- " + category.Name);
        initModels();
        listingAdapter = new FeedAdapter(this.models,
                this.isHomeMode,
                categories,
                activity, true, homeConfig)
        {
            @Override
            public void onEmptyStateChanged(boolean value)
            {
                loadingMore = value;
            }

            // The hosting activity must be a MainActivityNewDesign, or this cast throws on the
            // first category tap.
            @Override
            public void onCategoryClick(Category category)
            {
                ((MainActivityNewDesign) activity).handleCategoryClick(category, false, 0);
            }
        };

        listingAdapter.setShareContainer(contentLayout);
        listingAdapter.attachWindowManager(activity.getWindowManager());
        loadBookmarks(activity);
        this.pageNumber = 1;

        listingAdapter.setSourceId(this.pageNumber);
        // Forward scrolls near the end request the next page in listings; in home mode they report
        // the visible sections to analytics.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (scrollListener != null)
                {
                    scrollListener.onScrolled(dx, dy);
                }
                if (dy > 0)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // pos is one past the last visible adapter index, so it equals totalItemCount
                    // only when the last item is on screen. For example, first visible 18 with 3
                    // children and 21 items triggers a load.
                    int pos = (firstVisibleItem + visibleItemCount);
                    if (!isHomeMode)
                    {
                        if ((loadingMore == false)
                                && (pos == totalItemCount)
                                && (loadMoreLayout.getVisibility() != View.VISIBLE) && (lastLoadedPosition != pos))
                        {
                            lastLoadedPosition = pos;
                            // lastLoadedPosition is already set, so an offline attempt is not
                            // repeated at the same position until the user scrolls up.
                            if (Helper.isNetworkAvailable(activity))
                            {
                                listingAdapter.onEmptyStateChanged(true);
                                pageNumber++;
                                listingAdapter.setSourceId(pageNumber);
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                // The page is requested 500 ms after the load-more layout appears.
                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        loadPage(false, activity);
                                    }
                                }, 500);
                            }
                            else
                            {
                                Toast.makeText(activity, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        final WeakReference<Activity> startedActivityReference = new WeakReference<>(activity);
                        // Indices counted from 0 rather than from firstVisibleItem are reported,
                        // plus pos - 1 as the last visible section; trackSectionView drops any
                        // index it has already seen.
                        for (int k = 0; k < visibleItemCount - 1; k++)
                        {
                            trackSectionView(k, startedActivityReference.get());
                        }
                        trackSectionView(pos - 1, startedActivityReference.get());
                    }
                }
                if (dy < 0)
                {
                    lastLoadedPosition = 0;
                }
            }
        });
        // Both loads start before setAdapter; listingAdapter already exists, and the callbacks use
        // it.
        loadPage(true, activity);
        loadPolls(activity);

        recyclerView.setAdapter(listingAdapter);
    }

    /**
     * Entry point for a category tab. It sets the current category, feed ad config, view
     * references, grid manager and home mode, then calls setupListing now, or not at all when lazy
     * loading is on and the category is not visible.
     */
    public void bindView(View rootView, Activity activity, final Category category, boolean lazyLoad, boolean isCatVisible)
    {
        this.currentCategory = category;

        // Config is read once per instance. If reading it fails, feedsAdsConfig stays null, which
        // disables ad insertion and native ad loading.
        if (feedsAdsConfig == null)
        {
            try
            {
                feedsAdsConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
                initNativeAds(activity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (bannerAdConfig == null)
        {
            try
            {
                // A null feedsAdsConfig makes this throw; the exception is caught and
                // bannerAdConfig stays null.
                bannerAdConfig = feedsAdsConfig.bannerAdConfig;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        this.noInternetLayout = rootView.findViewById(R.id.no_internet_goto_saved_article);
        this.noInternetLayout.setVisibility(View.INVISIBLE);
        this.contentLayout = rootView.findViewById(R.id.inflatedLL);
        this.swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        this.recyclerView = rootView.findViewById(R.id.itemsRecyclerView);
        this.loadMoreLayout = rootView.findViewById(R.id.ll_load_more);
        this.freshLoadLayout = rootView.findViewById(R.id.ll_load_fresh);
        this.progressBar = rootView.findViewById(R.id.pw_spinner);
        this.shimmerView = rootView.findViewById(R.id.shimmer_view_container);
        this.errorText = rootView.findViewById(R.id.errorTV);
        // Both design colors must be valid strings, since parseColor throws
        // IllegalArgumentException on malformed input.
        this.recyclerView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.recylerViewBackgroundColor));
        rootView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.appBackgroundColor));

        // Two-column grid: resolveSpanSize returns 2 for full-width rows and 1 for half-width
        // cards.
        this.layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // An online refresh resets to page 1 and swaps the swipe spinner for the
                // fresh-load layout. After 500 ms, home mode re-renders its sections without a
                // feed request and clears section tracking so the sections are reported again;
                // listings reload through refreshFeed. Polls are fetched again in both cases.
                if (Helper.isNetworkAvailable(activity))
                {
                    pageNumber = 1;
                    listingAdapter.setSourceId(pageNumber);
                    swipeRefresh.setRefreshing(false);
                    freshLoadLayout.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isHomeMode)
                            {
                                listingAdapter.setLoadingMore(true);
                                listingAdapter.clearStoryCache();
                                if (requestedPositions != null) requestedPositions.clear();
                                listingAdapter.notifyDataSetChanged();
                                freshLoadLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                refreshFeed(activity);
                            }
                            loadPolls(activity);
                        }
                    }, 500);
                }
                else
                {
                    hideLoading();
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The lookup captures the category bound here but reads isHomeMode at each call,
                // so the value set below applies.
                return resolveSpanSize(position, activity, category);
            }
        });
        recyclerView.setLayoutManager(this.layoutManager);

        // Home mode is decided after the listeners are installed, which is fine because the
        // listeners read the field only when they fire.
        this.isHomeMode = isHomeCategory(category);

        // Multi Home config
        HomeConfig preHomeConfig = null;
        ArrayList<Category> categories = null;
        MultipleHomeCategoryConfig multipleHomeCategoryConfig =
                AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
        boolean isMultiCatHomeMode = false;
        // A multi-home entry whose catId matches this category turns on home mode with that
        // entry's home config; forceDefaultConfig skips this lookup.
        if (multipleHomeCategoryConfig != null && !forceDefaultConfig)
        {
            isMultiCatHomeMode = false;
            ArrayList<String> catIdList = multipleHomeCategoryConfig.getMultiCategoryList();
            if (catIdList != null && catIdList.size() > 0)
            {
                if (catIdList.contains(category.categoryId))
                {
                    ArrayList<MultipleHomeCategoryConfig.MultiHomeModel> homeModels =
                            multipleHomeCategoryConfig.getMultiHomeModels();
                    for (int i = 0; i < homeModels.size(); i++)
                    {
                        MultipleHomeCategoryConfig.MultiHomeModel homeModel = homeModels.get(i);
                        if (homeModel.getCatId().equalsIgnoreCase(category.categoryId))
                        {
                            isMultiCatHomeMode = true;
                            preHomeConfig = homeModel.getHomeConfig();
                            this.isHomeMode = true;
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            isMultiCatHomeMode = false;
        }

        if (isHomeMode)
        {
            if (!isMultiCatHomeMode)
            {
                preHomeConfig = AppConfiguration.getInstance().design.homeConfig;
            }
            else
            {
                // For a multi-home category, the category and its subcategories are gathered and
                // passed to buildHomeSections.
                categories = new ArrayList<>();
                categories.add(category);
                categories.addAll(category.subCategories);
            }
            try
            {
                // Skipped by the catch when preHomeConfig is null or its color is invalid, leaving
                // the color set earlier.
                this.recyclerView.setBackgroundColor(Color.parseColor(preHomeConfig.backgroundColor));
            }
            catch (Exception e)
            {
                // no op
            }
            // Sections are built only when homeCategoryList is non-empty, but they come from
            // homeSectionsList; otherwise the home feed has a single section for this category.
            if (preHomeConfig != null)
            {
                if (preHomeConfig.homeCategoryList != null && preHomeConfig.homeCategoryList.size() > 0)
                {
                    buildHomeSections(preHomeConfig.homeSectionsList, activity, categories, isMultiCatHomeMode);
                }
                else
                {
                    this.categories.add(category);
                }
            }
            else
            {
                this.categories.add(category);
            }
        }
        else
        {
            preHomeConfig = null;
            try
            {
                // Listings default to white, and types other than news, photos and videos keep it.
                // A missing config or a bad color leaves the recycler color set earlier.
                String backgroundColor = "#FFFFFF";
                if (category.type.equalsIgnoreCase("news"))
                {
                    backgroundColor = AppConfiguration.getInstance().design.newsCategoryConfig.backgroundColor;
                }
                else if (category.type.equalsIgnoreCase("photos"))
                {
                    backgroundColor = AppConfiguration.getInstance().design.photoConfig.backgroundColor;
                }
                else if (category.type.equalsIgnoreCase("videos"))
                {
                    backgroundColor = AppConfiguration.getInstance().design.videoConfig.backgroundColor;
                }
                this.recyclerView.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            catch (Exception e)
            {
                // no op
            }
            this.categories.add(category);
        }

        if (!isHomeMode)
        {
            this.shimmerView.setVisibility(View.VISIBLE);
            this.shimmerView.startShimmer();
        }

        // With lazy loading, a category that is not visible still binds its views and starts the
        // shimmer, but no feed request is made.
        if (lazyLoad)
        {
            if (isCatVisible)
            {
                setupListing(activity,category, preHomeConfig);
            }
            else
            {
                DebugLog.info("inload", "not visible" + "- currentCategory Name- " + category.Name);
            }
        }
        else
        {
            setupListing(activity,category, preHomeConfig);
        }
    }

    /**
     * Shows a category's link in a WebView and clears the previous page first. Navigation stays
     * inside the WebView except for mailto links, which go to the system, and the spinner follows
     * page start and finish.
     */
    void setupWebView(View rootView, Category category, final Activity activity)
    {
        WebView webView = rootView.findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT < 18)
        {
            webView.clearView();
        }
        else
        {
            webView.loadUrl("about:blank");
        }
        final ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // startsWith is case-sensitive, so only lowercase mailto links are handed to the
                // system.
                if (url.startsWith("mailto"))
                {
                    openMailto(url, activity);
                    return true;
                }
                else
                {
                    DebugLog.debug("FragmentListingUI", "shouldOverrideUrlLoading: " + url);
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                DebugLog.debug("FragmentListingUI", "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                DebugLog.debug("FragmentListingUI", "onPageStarted: " + url);
            }
        });
        // JavaScript is enabled before the category link is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(category.link);
    }

    /**
     * Receives every scroll delta from the RecyclerView listener, before the paging and tracking
     * checks run.
     */
    interface ScrollListener
    {
        void onScrolled(int dx, int dy);
    }
}
