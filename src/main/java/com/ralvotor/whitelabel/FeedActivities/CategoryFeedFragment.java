/*
 * Shows one feed category as a fragment, choosing when its view is created between a web page, a
 * single listing driven by a CategoryListingView, or a tab strip over a ViewPager whose pages are
 * FeedFragment instances, one per subcategory. The listing controller is created once per fragment
 * instance and kept across view recreation. Later refresh calls such as updateFeedItems and
 * removeVotedPolls repeat the subcategory test to reach either the controller's listing adapter or
 * the visible tab's page. The pause, resume and destroy hooks walk each story of each model held
 * by the controller and forward the call to any attached ad view.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.VotedPoll;

import app.logging.DebugLog;

import java.util.ArrayList;
import java.util.Queue;

/**
 * Callers build it through newInstance or newInstanceWithFlag, which fill both the fields and the
 * argument bundle that onCreateView falls back on.
 */
public class CategoryFeedFragment extends Fragment {

    /**
     * Set from getActivity at the start of onCreateView, before any layout helper that reads it
     * runs.
     */
    Activity activity;
    /**
     * Created lazily in onCreateView only when null, so a view rebuilt on the same fragment
     * instance reuses the controller and its models.
     */
    private CategoryListingView feedController;
    private Category category;

    View rootView;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SubCategoryPagerAdapter pagerAdapter;

    /**
     * Handed to the controller in inflateFeedView only when non-null; the tab and web layouts
     * never use it.
     */
    private Queue<UnifiedNativeAd> pendingAds;
    /**
     * Restored from arguments after recreation and passed to setForceDefaultConfig before the
     * listing is bound.
     */
    private boolean savedMode;


    /**
     * Builds the tabbed layout: the pager gets a SubCategoryPagerAdapter on the child fragment
     * manager, and the tab strip is styled and linked to the pager.
     */
    private void setupViewPager(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.feed_fragment_subcategory_view, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        pagerAdapter = new SubCategoryPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(null);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the selected tab and one neighbour on each side alive; pages further away are
        // destroyed, which also drops them from the adapter's cache.
        viewPager.setOffscreenPageLimit(1);
        tabStrip = rootView.findViewById(R.id.tabs);
        tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), Typeface.NORMAL);
        // The strip takes its tab titles from the adapter's getPageTitle, so the adapter is
        // attached to the pager first.
        tabStrip.setViewPager(viewPager);
        applyTabColors();

        // Any missing piece of the sub-menu configuration throws here; the exception is printed
        // and the strip keeps its default text size and height.
        try {
            int textsize = AppConfiguration.getInstance(activity).design.menuConfig.subMenuConfig.fontSizeMobile;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast applies to scaledDensity before the multiply, so a density of 2.75 and a
            // configured size of 14 give 2 * 14 = 28 pixels.
            int pixels = (int) metrics.scaledDensity * textsize;
            tabStrip.setTextSize(pixels);
            // The configured height is in dp and is converted to pixels before being written to
            // the layout params; requestLayout makes the new height take effect.
            tabStrip.getLayoutParams().height = (int) Helper.dpToPx(activity, AppConfiguration.getInstance(activity).design.menuConfig.subMenuConfig.height);
            tabStrip.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only onPageSelected does work; it reports analytics for the newly selected subcategory.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                AnalyticsTracker.getInstance(activity)
                        .trackCategory(category.subCategories.get(position));

                try {
                    // The screen name joins parent and child names with a slash, for example
                    // "News/World" for the subcategory "World" under "News".
                    String currentScreen = category.Name + "/" + category.subCategories.get(position).Name;
                    AnalyticsTracker.getInstance(activity).trackScreen(currentScreen, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /*Apply selected colors to TabStrip*/
    private void applyTabColors() {
        tabStrip.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForSubMenu));
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) // package-specific colour override
        {
            tabStrip.setBackgroundColor(Color.parseColor(category.categoryColor));
        }
        tabStrip.setTextColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForSubMenuText));
        tabStrip.setIndicatorColor(Color.parseColor(AppConfiguration.getInstance(getActivity()).design.menuConfig.subMenuConfig.colorForHorizontalDrawerSelector));
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) // package-specific colour override
        {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }

    }

    private ArrayList<VotedPoll> votedPolls = new ArrayList<>();

    /**
     * Fills the votedPolls field from the feed database; removeVotedPolls reads that field right
     * after calling this.
     */
    private void loadVotedPolls(Context context) {
        votedPolls.clear();
        FeedDatabaseHelper feedDatabaseHelper = FeedDatabaseHelper.getInstance(context);
        // The voted-poll read happens between beginTransaction and finishTransaction on the
        // shared helper. The list is replaced by the returned one, so the earlier clear only
        // matters if the read fails.
        feedDatabaseHelper.beginTransaction();

        votedPolls = feedDatabaseHelper.getVotedPolls("VotedPolls");

        feedDatabaseHelper.finishTransaction();

    }

    /**
     * The system uses this no-argument constructor when it recreates the fragment, which is why
     * the factories also store the category in the arguments.
     */
    public CategoryFeedFragment() {

    }

    /**
     * savedMode stays false on this path, and no savedMode key is stored, so getBoolean later
     * returns false.
     */
    public static Fragment newInstance(Category category, Queue<UnifiedNativeAd> nativeAdItems) {
        CategoryFeedFragment categoryFeedFragment = new CategoryFeedFragment();
        // The category is also kept in the arguments, so a page the system recreates through the
        // empty constructor gets it back in onCreateView; the ad queue is not kept.
        categoryFeedFragment.category = category;
        categoryFeedFragment.setArguments(new Bundle());
        categoryFeedFragment.getArguments().putParcelable("category", category);

        categoryFeedFragment.pendingAds = nativeAdItems;
        return categoryFeedFragment;

    }

    /**
     * Stores both values in fields and arguments so they survive recreation; unlike newInstance it
     * takes no ad queue.
     */
    public static CategoryFeedFragment newInstanceWithFlag(Category category, boolean savedMode) {
        CategoryFeedFragment categoryFeedFragment = new CategoryFeedFragment();
        categoryFeedFragment.category = category;
        categoryFeedFragment.savedMode = savedMode;
        categoryFeedFragment.setArguments(new Bundle());
        categoryFeedFragment.getArguments().putParcelable("category", category);
        categoryFeedFragment.getArguments().putBoolean("savedMode", savedMode);
        return categoryFeedFragment;

    }

    /**
     * The forced-default flag is set before bindView so binding sees it; the ad queue is attached
     * only after the view is bound.
     */
    private void inflateFeedView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.feedfragmentview, container, false);
        feedController.setForceDefaultConfig(savedMode);
        feedController.bindView(rootView, activity, category, false, getUserVisibleHint());
        if (pendingAds != null) {
            feedController.setNativeAdQueue(pendingAds);
        }
    }

    /**
     * Does nothing in the single-listing and web layouts, where viewPager is null. The page change
     * is posted 100 ms later through a Handler on the calling thread's looper rather than applied
     * at once.
     */
    void selectPage(final int pos) {
        if (viewPager != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(pos);
                }
            }, 100);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Arguments are read only when the field is empty, which happens after recreation through
        // the empty constructor; values set by a factory on a live instance win.
        if (category == null && getArguments() != null) {
            category = getArguments().getParcelable("category");
            savedMode = getArguments().getBoolean("savedMode");
        }

        if (feedController == null) {
            feedController = new CategoryListingView();
        }

        String type;
        // Both the category and its type must be non-null; otherwise the error layout below is
        // shown.
        if (category != null && (type = category.type) != null) {
            // The four web types are matched case-insensitively, so "URL" and "WebLink" also open
            // the web view layout.
            if (type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url")) {
                rootView = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                feedController.setupWebView(rootView, category, activity);
            } else {

                // A category with, say, three subcategories gets tabs unless its id appears in the
                // multi-category list, in which case one combined listing is shown; a category
                // with none gets the single listing.
                if (category.subCategories != null && category.subCategories.size() > 0) {
                    MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
                    if (multipleHomeCategoryConfig != null) {
                        ArrayList<String> menuList = multipleHomeCategoryConfig.getMultiCategoryList();
                        if (menuList != null && menuList.size() > 0 && menuList.contains(category.categoryId)) {
                            inflateFeedView(inflater, container);
                        } else {
                            setupViewPager(inflater, container);
                        }
                    } else {
                        setupViewPager(inflater, container);
                    }
                } else {
                    inflateFeedView(inflater, container);
                }
            }
        } else {
            // Fallback for a missing category or type: inflates an error layout, sets a fixed
            // message and asks the controller to restart the main activity.
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            TextView errorTV = rootView.findViewById(R.id.errorTV);
            errorTV.setText("Some thing went wrong");
            feedController.restartMainActivity(activity);
        }


        if (rootView == null) {
            feedController.restartMainActivity(activity);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Ad views are destroyed before super.onDestroyView, while the controller's models still
        // hold them.
        if (feedController != null) {
            if (feedController.models != null && feedController.models.size() > 0) {
                for (int i = 0; i < feedController.models.size(); i++) {
                    ArrayList<NewsStory> newsStories = feedController.models.get(i).getNewStories();
                    for (NewsStory newsStory : newsStories) {
                        if (newsStory.getAdView() != null) {
                            newsStory.getAdView().destroy();
                            DebugLog.debug("MyBannerAd-RecylerView", "ad-destroy()");
                        }
                    }
                }
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The whole body is wrapped in one try, so an exception in any step is printed and
        // super.onPause still runs.
        try {
            if (!feedController.isHomeMode) {
                // The shimmer is stopped only outside home mode and only when it is currently
                // running.
                if (feedController.shimmerView != null && feedController.shimmerView.isShimmerStarted()) {
                    feedController.shimmerView.stopShimmer();
                }
            }
            if (feedController != null) {
                if (feedController.models != null && feedController.models.size() > 0) {
                    for (int i = 0; i < feedController.models.size(); i++) {

                        ArrayList<NewsStory> newsStories = feedController.models.get(i).getNewStories();
                        for (int j = 0; j < newsStories.size(); j++) {
                            NewsStory newsStory = newsStories.get(j);
                            if (newsStory.getAdView() != null) {
                                newsStory.getAdView().pause();
                                DebugLog.debug("MyBannerAd-RecylerView", "ad-pause()");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Mirrors onPause: after super.onResume, every attached ad view is resumed.
        super.onResume();
        if (feedController != null) {
            if (feedController.models != null && feedController.models.size() > 0) {
                for (int i = 0; i < feedController.models.size(); i++) {
                    ArrayList<NewsStory> newsStories = feedController.models.get(i).getNewStories();
                    for (int j = 0; j < newsStories.size(); j++) {
                        NewsStory newsStory = newsStories.get(j);
                        if (newsStory.getAdView() != null) {
                            newsStory.getAdView().resume();
                            DebugLog.debug("MyBannerAd-RecylerView", "ad-resume()");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Any exception from the controller's adapter is printed and swallowed, so callers get no
     * signal when the redraw fails.
     */
    void notifyFeedChanged() {
        try {
            feedController.listingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Passes the id to the adapter's setCity and redraws; failures are printed and ignored.
     */
    void removeItem(String id) {
        try {
            feedController.listingAdapter.setCity(id);
            feedController.listingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read ids go either to the controller's listing adapter or to the visible tab; the cast holds
     * because createFragment builds only FeedFragment pages.
     */
    void updateFeedItems(ArrayList<String> feedItems) {
        try {
            if (category.subCategories != null && category.subCategories.size() > 0) {
                MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
                if (multipleHomeCategoryConfig != null) {
                    ArrayList<String> menuList = multipleHomeCategoryConfig.getMultiCategoryList();
                    // The combined-feed layout uses the controller's single listing adapter.
                    // Otherwise tabs are shown and the visible tab is refreshed.
                    if (menuList != null && menuList.size() > 0 && menuList.contains(category.categoryId)) {
                        feedController.listingAdapter.setReadIds(feedItems);
                        feedController.listingAdapter.notifyDataSetChanged();
                    } else {
                        ((FeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshItems(feedItems);
                    }


                } else {
                    ((FeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshItems(feedItems);
                }
            } else {
                feedController.listingAdapter.setReadIds(feedItems);
                feedController.listingAdapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same queue is given to the controller and bound to its listing adapter, with null as the
     * second argument, before the list is redrawn.
     */
    public void addAds(Queue<UnifiedNativeAd> nativeAdItems) {
        try {
            feedController.setNativeAdQueue(nativeAdItems);
            feedController.listingAdapter.bindAdQueue(nativeAdItems, null);
            feedController.listingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the adapter's loading-more state and redraws so it shows at once.
     */
    public void setFeedLoading() {
        try {
            feedController.listingAdapter.setLoadingMore(true);
            feedController.listingAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the tab layout the visible page filters itself. Otherwise home mode filters the adapter's
     * polls against the database, and other modes have the controller rebuild its polls.
     */
    void removeVotedPolls() {
        try {
            if (category.subCategories != null && category.subCategories.size() > 0) {
                ((FeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).filterVotedItems();

            } else {
                if (feedController.isHomeMode) {
                    // remove polls the user has already voted on
                    ArrayList<Poll> voteableItems = feedController.listingAdapter.getPolls();
                    loadVotedPolls(activity);
                    boolean hit = false;
                    // Removing at i shifts later items left, so i is stepped back to recheck that
                    // index: with polls A, B, C and B voted, B is removed at i = 1, i drops to 0,
                    // and the next pass checks C at index 1.
                    for (int i = 0; i < voteableItems.size(); i++) {
                        try {
                            hit = false;
                            for (int j = 0; j < votedPolls.size(); j++) {
                                if (votedPolls.get(j).getPollId().equalsIgnoreCase(voteableItems.get(i).getPollId())) {
                                    hit = true;
                                    break;
                                }
                            }

                            if (hit) {
                                voteableItems.remove(i);
                                i--;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The filtered list is written back and the adapter redrawn, so voted polls
                    // disappear from the home listing.
                    feedController.listingAdapter.setPolls(voteableItems);
                    feedController.listingAdapter.notifyDataSetChanged();

                } else {
                    // Both flags are cleared before addPolls is called with the current models,
                    // then the list is redrawn.
                    feedController.adsRefreshed = false;
                    feedController.pollsInserted = false;
                    feedController.addPolls(activity, feedController.models, true);
                    feedController.listingAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies one page per subcategory, titled with the subcategory name in upper case; pages
     * come from the fragment cache below.
     */
    public class SubCategoryPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * Pages are built lazily: on a cache miss, create() makes a new FeedFragment for that
         * position. Entries are dropped only in destroyItem and never trimmed, so the cache holds
         * exactly the pages the pager holds and getItem returns the live instance for each.
         */
        private final LruCache<Integer, Fragment> fragmentCache = new FragmentCache(Integer.MAX_VALUE);

        SubCategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Never returns null: on a miss the cache's create builds and stores a new
            // FeedFragment for this position.
            return fragmentCache.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the subcategory list at call time.
            return category.subCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase with no locale uses the device's default locale.
            return category.subCategories.get(position).Name.toUpperCase();
        }


        @NonNull
        private Fragment createFragment(Integer position) {
            // Each page receives its own subcategory along with the full sibling list.
            Fragment fragment = FeedFragment.newInstance(category.subCategories.get(position), category.subCategories);
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is dropped before the base class destroys the page, so a later
            // getItem for this position builds a fresh fragment.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Overriding create is what lets LruCache.get build a missing page instead of returning
         * null.
         */
        private class FragmentCache extends LruCache<Integer, Fragment> {

            FragmentCache(int maxSize) {
                super(maxSize);
            }

            @NonNull
            @Override
            protected Fragment create(Integer position) {
                return createFragment(position);
            }
        }
    }

}
