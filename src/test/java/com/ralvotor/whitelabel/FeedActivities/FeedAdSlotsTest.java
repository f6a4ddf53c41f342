package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.Predicate;

import stubs.publisher.PublisherApiServer;

/**
 * Ad slots in a category page of the home pager (Sports: 20 stories and a poll on the first
 * page), as the feed ads config places them. No ad network is reachable here.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdSlotsTest {
    private PublisherApiServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startStandIn();
        // Not made visible: no frame lays the list out while the ads are placed.
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The page's rows, poll rows left out, once until() holds for them. */
    private ArrayList<NewsStory> rows(CategoryListingView listing, Predicate<ArrayList<NewsStory>> until) {
        // Stories keep being placed after the list first fills, so until() decides when placement
        // is done, not the first non-empty list.
        TestSupport.waitFor(() -> listing.models.size() > 0 && until.test(listing.models.get(0).getNewStories()));
        ArrayList<NewsStory> rows = new ArrayList<>();
        for (NewsStory story : listing.models.get(0).getNewStories()) {
            // Poll rows are left out so that slot indices count only stories and ads.
            if (!"post_type_polls".equals(story.postType)) rows.add(story);
        }
        return rows;
    }

    private CategoryListingView sports() throws Exception {
        CategoryFeedFragment fragment = (CategoryFeedFragment) CategoryFeedFragment.newInstance(
                new Category("2", "Sports", "news", "", new ArrayList<>(), ""), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The controller is private. Reading it gives the same CategoryListingView the page uses,
        // so its models and adapter are what the list shows.
        Field controller = CategoryFeedFragment.class.getDeclaredField("feedController");
        controller.setAccessible(true);
        return (CategoryListingView) controller.get(fragment);
    }

    /** Binds the row of the story as the page's list does. */
    private RecyclerView.ViewHolder bind(CategoryListingView listing, NewsStory row) {
        // The position is looked up in the full list, polls included, because the adapter's
        // positions include them.
        int position = listing.models.get(0).getNewStories().indexOf(row);
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        // The holder is created and bound by hand. The activity is never made visible, so the list
        // lays nothing out and has no holders to find.
        RecyclerView.ViewHolder holder = listing.listingAdapter.onCreateViewHolder(list, listing.listingAdapter.getItemViewType(position));
        listing.listingAdapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void nativeBannerAndTopSlotsLandWhereTheConfigPutsThem() throws Exception {
        TestSupport.loadConfig(activity, c -> {
            JSONObject feed = c.getJSONObject("settings").getJSONObject("ads").getJSONObject("feed");
            // Each "s" is the on switch of its placement: natives, listing banners and the top ad.
            // The second test turns the whole feed off with "s" set to 0.
            feed.getJSONObject("nativeAdsConfig").put("s", 1);
            feed.getJSONObject("listing").put("s", 1);
            feed.getJSONObject("pa").getJSONObject("t").put("s", 1);
            // No poll row: it would come in between at a moment of its own.
            c.getJSONObject("settings").getJSONObject("cms_features").getJSONObject("poll").put("isCategoryPolls", 0);
        });
        CategoryListingView listing = sports();
        // The top ad is placed last, once the slots below it are in.
        ArrayList<NewsStory> rows = rows(listing, stories -> !stories.isEmpty() && "topAds".equals(stories.get(0).postType));

        // The top ad first; below it, counting from the row under it, natives every "count" 4 and
        // banners every 5 rows, the gaps growing: natives at 4 and 4+2*4, banners at 5 and 5+2*5.
        ArrayList<String> slots = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).postType.endsWith("Ads")) slots.add(i + " " + rows.get(i).postType);
        }
        assertEquals("[0 topAds, 5 nativeAds, 6 bannerAds, 13 nativeAds, 16 bannerAds]", slots.toString());

        // A banner row holds its own ad of the configured unit and size, hidden until it arrives;
        // a native row is not shown at all while no native ad has come.
        FeedViewHolder banner = (FeedViewHolder) bind(listing, rows.get(6));
        AdView ad = (AdView) banner.bannerAdContainer.getChildAt(0);
        // This must be the very AdView the story carries, not a fresh one, so that an ad loaded
        // into the story shows in its row.
        assertSame(rows.get(6).getAdView(), ad);
        assertEquals("ca-app-pub-3940256099942544/6300978111 320x50", ad.getAdUnitId() + " " + ad.getAdSize().getWidth() + "x" + ad.getAdSize().getHeight());
        assertEquals(View.GONE, ad.getVisibility());
        RecyclerView.ViewHolder nativeRow = bind(listing, rows.get(5));
        assertEquals(View.GONE, nativeRow.itemView.getVisibility());
    }

    @Test
    public void noSlotsWhenTheConfigTurnsAdsOff() throws Exception {
        TestSupport.loadConfig(activity, c -> c.getJSONObject("settings").getJSONObject("ads").getJSONObject("feed").put("s", 0));
        // The page's poll comes once its stories (and any slots) are placed.
        for (NewsStory row : rows(sports(), stories -> stories.stream().anyMatch(story -> "post_type_polls".equals(story.postType)))) {
            // Plain stories may have a null postType. The failure message names the type that
            // broke the rule.
            assertTrue(row.postType, row.postType == null || !row.postType.endsWith("Ads"));
        }
    }
}
