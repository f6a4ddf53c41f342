/*
 * Runs CategoryFeedFragment inside a Robolectric AppCompatActivity against a PublisherApiServer.
 * The server is started per test on the port of the publisher.api.base property and serves a
 * temporary copy of the publisher.data directory. show() adds the fragment and pulls its
 * CategoryListingView out of the private feedController field by reflection. Because loads are
 * asynchronous, each test waits through TestSupport.waitFor before asserting on the listing's
 * models or its RecyclerView. The cases are paging, pull-to-refresh, poll placement and removal
 * after voting, the home category, a repeated first-page answer, fragments restored after
 * recreation, and the no-data state.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.stream.Stream;

import stubs.publisher.PublisherApiServer;

/**
 * A category page of the home pager, fed by the publisher API stand-in (Sports: 25 stories, a
 * poll at position 3).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFeedFragmentTest {
    /**
     * One server per test, stopped in tearDown.
     */
    private PublisherApiServer server;
    /**
     * Per-test copy, so publishLateGoal's edit never reaches the source data or other tests.
     */
    private Path data;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // A copy of the stand-in's data, so a test can publish a story.
        data = Files.createTempDirectory("feed-data");
        // Only regular files are copied; try-with-resources closes the directory stream.
        try (Stream<Path> files = Files.list(Paths.get(System.getProperty("publisher.data")))) {
            // Casting the stream's iterator method to Iterable allows a for-each loop, so
            // Files.copy's IOException leaves setUp directly instead of being handled inside a
            // lambda.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        // Listens on the port taken from publisher.api.base and serves from the copied directory.
        server = PublisherApiServer.start(URI.create(System.getProperty("publisher.api.base")).getPort(), data);
        // setup() brings the activity to resumed; the configuration is loaded into it afterwards.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestSupport.loadConfig(activity);
    }

    @After
    public void tearDown() {
        // Null when setUp failed before the server started.
        if (server != null) server.stop();
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view and controller exist on
     * return; reflection is needed because feedController is private.
     */
    private CategoryListingView show(String id, String name) throws Exception {
        CategoryFeedFragment fragment = (CategoryFeedFragment) CategoryFeedFragment.newInstance(
                new Category(id, name, "news", "", new ArrayList<>(), ""), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Field controller = CategoryFeedFragment.class.getDeclaredField("feedController");
        controller.setAccessible(true);
        return (CategoryListingView) controller.get(fragment);
    }

    /** Publishes a Sports story newer than all others in the stand-in's data. */
    private void publishLateGoal() throws Exception {
        Path stories = data.resolve("stories.json");
        String json = new String(Files.readAllBytes(stories), StandardCharsets.UTF_8);
        // replaceFirst inserts the new story as the first element of the first JSON array in
        // stories.json; category_id "2" matches the Sports category that show("2", ...) opens.
        Files.write(stories, json.replaceFirst("\\[", "[{\"post_id\": \"299\", \"title\": \"Late goal wins the derby\", "
                + "\"date\": \"1719000000\", \"category_id\": \"2\"},").getBytes(StandardCharsets.UTF_8));
    }

    /** The stories of the listing, without its poll rows. */
    private static ArrayList<String> titles(CategoryListingView listing) {
        ArrayList<String> titles = new ArrayList<>();
        // Reads only the first DataModel, the one that holds the category's stories.
        for (NewsStory story : listing.models.get(0).getNewStories()) {
            // The literal is the receiver of equals, so a story with no postType counts as a
            // story.
            if (!"post_type_polls".equals(story.postType)) titles.add(story.title);
        }
        return titles;
    }

    @Test
    public void categoryFeedShowsItsFirstPageNewestFirstAndScrollingToTheEndLoadsTheNext() throws Exception {
        CategoryListingView listing = show("2", "Sports");
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        // At least 20 rows, since the adapter may also count the poll row; titles() drops polls,
        // so exactly 20 stories are asserted.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        assertEquals(20, titles(listing).size());
        assertEquals("Kabaddi league opens with a home win", titles(listing).get(0));

        // Scrolling far past the content reaches the end and triggers the next page; of 25 Sports
        // stories it brings the remaining 5.
        list.scrollBy(0, 100_000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 25);
        assertEquals(25, titles(listing).size());
        // Index 24 is the last and oldest story.
        assertEquals("Mallakhamb display thrills the crowd", titles(listing).get(24));
    }

    @Test
    public void pullToRefreshShowsAStoryPublishedSince() throws Exception {
        CategoryListingView listing = show("2", "Sports");
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        // Published after the first page is shown, so only a refresh can bring it in.
        publishLateGoal();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private in SwipeRefreshLayout; calling its onRefresh runs the
        // fragment's refresh without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        TestSupport.waitFor(() -> "Late goal wins the derby".equals(listing.models.get(0).getNewStories().get(0).title));
        // Still 20, not 21: the refreshed first page replaces the list instead of adding to it.
        assertEquals(20, titles(listing).size());
    }

    @Test
    public void activeCategoryPollIsPlacedAtItsPositionUnlessVotedOn() throws Exception {
        CategoryListingView listing = show("2", "Sports");
        // waitFor hands back the first non-null value of its supplier, here the row at position 3
        // once it is a poll.
        NewsStory pollRow = TestSupport.waitFor(() -> {
            ArrayList<NewsStory> stories = listing.models.get(0).getNewStories();
            return stories.size() > 3 && "post_type_polls".equals(stories.get(3).postType) ? stories.get(3) : null;
        });
        assertEquals("p3", pollRow.getPollList().get(0).getPollId());
        assertEquals("Who wins this year's kabaddi league?", pollRow.title);

        // Records the vote for p3 locally, then a new fragment instance loads the same category.
        FeedDatabaseHelper.getInstance(activity).addVotedPoll("p3", "1");
        CategoryListingView again = show("2", "Sports");
        TestSupport.waitFor(() -> again.listingAdapter.getItemCount() >= 20);
        // the poll answer comes in a moment later
        long end = System.currentTimeMillis() + 1000;
        // A poll's absence cannot be waited for, so a fixed second passes before every row is
        // checked not to be a poll.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        for (NewsStory story : again.models.get(0).getNewStories()) {
            assertFalse("post_type_polls".equals(story.postType));
        }
    }

    @Test
    public void homePageFillsItsCategorySectionAndTakesTheHomePolls() throws Exception {
        CategoryListingView home = show("0", "Home");
        // Waits for both the polls and the stories, which come in separate answers.
        TestSupport.waitFor(() -> home.listingAdapter.getPolls() != null && home.models.get(0).getNewStories().size() > 0);
        // The home listing's first category section.
        assertEquals("Top News", home.categories.get(0).Name);
        assertEquals("Villagers plant ten thousand trees in a day", home.models.get(0).getNewStories().get(0).title);
        assertEquals("p2", home.listingAdapter.getPolls().get(0).getPollId());
    }

    @Test
    public void aSecondAnswerForTheFirstPageReplacesTheShownStories() throws Exception {
        CategoryListingView listing = show("2", "Sports");
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        publishLateGoal();

        // The first page answered again, as the HTTP cache's answer is followed by the network's.
        Method loadPage = CategoryListingView.class.getDeclaredMethod("loadPage", boolean.class, android.app.Activity.class);
        loadPage.setAccessible(true);
        loadPage.invoke(listing, false, activity);
        // The shown stories are read from the private backupModels list.
        Field backup = CategoryListingView.class.getDeclaredField("backupModels");
        backup.setAccessible(true);
        ArrayList<NewsStory> shown = ((ArrayList<DataModel>) backup.get(listing)).get(0).getNewStories();
        TestSupport.waitFor(() -> shown.stream().anyMatch(story -> "Late goal wins the derby".equals(story.title)));
        // Still 20 after the new story appears, so the second answer replaced the first page
        // instead of appending.
        assertEquals(20, shown.size());
    }

    @Test
    public void feedPagesTheSystemRecreatesShowTheirCategoryAgain() throws Exception {
        // A separate ActivityController, so that recreate() is available.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Category sports = new Category("2", "Sports", "news", "", new ArrayList<>(), "");
        // All three fragment kinds go into one container under tags; the brief fragment gets no
        // design config.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CategoryFeedFragment.newInstance(sports, null), "category")
                .add(android.R.id.content, FeedFragment.newInstance(sports, new ArrayList<>()), "tab")
                .add(android.R.id.content, BriefFeedFragment.newInstance(sports, new ArrayList<>(), null), "briefs").commitNow();

        // recreate() rebuilds the activity and its fragments through their empty constructors, so
        // only their arguments carry the category.
        FragmentManager restored = controller.recreate().get().getSupportFragmentManager();
        for (String tag : new String[]{"category", "tab"}) {
            // Both the category page and the sub-category tab show their stories in
            // itemsRecyclerView.
            RecyclerView list = restored.findFragmentByTag(tag).getView().findViewById(R.id.itemsRecyclerView);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 20);
        }
        ViewPager2 briefs = restored.findFragmentByTag("briefs").getView().findViewById(R.id.briefPager);
        TestSupport.waitFor(() -> briefs.getAdapter().getItemCount() >= 20);
        // Restoring them started no other activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void refusedFeedShowsTheNoDataState() throws Exception {
        // Changes websiteKey on the shared AppConfiguration before the fragment loads, so the feed
        // request is refused.
        AppConfiguration.getInstance(activity).websiteKey = "unknown-key";
        show("2", "Sports");
        View empty = activity.findViewById(R.id.no_internet_goto_saved_article);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_data_found), ((TextView) activity.findViewById(R.id.errorTV)).getText().toString());
    }
}
