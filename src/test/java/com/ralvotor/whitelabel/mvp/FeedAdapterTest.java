/*
 * Binds FeedAdapter rows from feeds that FeedPresenter fetches from the local publisher server and
 * checks view types, bound titles, the extra loading row, taps that start the story or gallery
 * screens, and the gradient helper. loadFeed fills one DataModel per category through the
 * presenter's callback and waits until either the page callback or the error callback has run, so
 * a failed fetch returns models with empty story lists rather than hanging. The adapter is driven
 * by hand: bind creates and binds a holder for one position without any layout pass.
 */
package com.ralvotor.whitelabel.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.NewsStoryHolder;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {
    private PublisherApiServer server;
    private AppCompatActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestSupport.loadConfig(activity);
        // The RecyclerView only serves as the parent for onCreateViewHolder; it is never given the
        // adapter or attached to a window.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The first page of each category's feed, as the feed presenter builds it for the listing or the home page. */
    private ArrayList<DataModel> loadFeed(ArrayList<Category> categories, boolean home) {
        ArrayList<DataModel> models = new ArrayList<>();
        // Models are added in category order so the position the callback receives indexes the
        // matching model.
        for (Category category : categories) models.add(new DataModel(category, new ArrayList<>(), category.designType, null));
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // The page callback copies the first page's stories into the model at that position; the
        // error callback only ends the wait, leaving that model's list empty.
        FeedPresenter.getInstance(activity).loadFeed(true, 1, categories, (page, position, replace) -> {
            models.get(position).setNewStories(page.get(0).getNewStories());
            done.set(true);
        }, () -> done.set(true), null, home, false);
        // waitFor stops once done is true; it treats Boolean.FALSE like null and keeps idling the
        // main looper.
        TestSupport.waitFor(done::get);
        return models;
    }

    private FeedAdapter adapter(ArrayList<DataModel> models, boolean home, ArrayList<Category> categories) {
        // The anonymous subclass overrides the two callbacks with empty bodies, as these tests
        // assert only on holders and started intents.
        return new FeedAdapter(models, home, categories, activity, true, null) {
            @Override
            public void onEmptyStateChanged(boolean totalItemCount) {
            }

            @Override
            public void onCategoryClick(Category category) {
            }
        };
    }

    private RecyclerView.ViewHolder bind(FeedAdapter adapter, int position) {
        // The holder is created with the view type of that same position, as RecyclerView does, so
        // the holder matches the row bound into it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private Category topNews() throws Exception {
        // Built from JSON with id 1, the category id later checked on the detail intent.
        return new Category(new org.json.JSONObject("{\"id\":\"1\",\"name\":\"Top News\",\"type\":\"news\"}"));
    }

    @Test
    public void listingBindsStoryCardsAndEndsInTheLoadingRowWhileLoadingMore() throws Exception {
        ArrayList<Category> categories = new ArrayList<>(Collections.singletonList(topNews()));
        ArrayList<DataModel> models = loadFeed(categories, false);
        ArrayList<NewsStory> stories = models.get(0).getNewStories();
        // More than one story is needed so position 1 exists for the second card.
        assertTrue(stories.size() > 1);
        FeedAdapter adapter = adapter(models, false, categories);

        // The listing design: the featured "lead" card first, then "row" cards.
        assertEquals(3, adapter.getItemViewType(0));
        assertEquals(7, adapter.getItemViewType(1));
        FeedViewHolder lead = (FeedViewHolder) bind(adapter, 0);
        assertEquals(stories.get(0).title, lead.txt.getText().toString());
        FeedViewHolder row = (FeedViewHolder) bind(adapter, 1);
        assertEquals(stories.get(1).title, row.txt.getText().toString());

        assertEquals(stories.size(), adapter.getItemCount());
        // Loading more adds one row after the stories: the count grows by one and that last
        // position gets type -1, bound as a layout whose first child is a ProgressBar.
        adapter.setLoadingMore(true);
        assertEquals(stories.size() + 1, adapter.getItemCount());
        assertEquals(-1, adapter.getItemViewType(stories.size()));
        RecyclerView.ViewHolder loading = bind(adapter, stories.size());
        assertTrue(((LinearLayout) loading.itemView).getChildAt(0) instanceof ProgressBar);
    }

    @Test
    public void homeBindsTheCategorySectionWithItsStoriesAndAPhotoStoryOpensTheGallery() {
        // Home sections come from the loaded config's home design; each DataModel starts with no
        // stories and carries its section's category config, so the section's stories arrive only
        // after binding.
        HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        ArrayList<Category> sections = homeConfig.homeCategoryList;
        ArrayList<DataModel> models = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            models.add(new DataModel(sections.get(i), new ArrayList<>(), sections.get(i).designType, homeConfig.homeSectionsList.get(i).categoryConfig));
        }
        FeedAdapter adapter = adapter(models, true, sections);

        assertEquals(37, adapter.getItemViewType(0));
        RecyclerView.ViewHolder section = bind(adapter, 0);
        assertEquals("Top News", ((TextView) section.itemView.findViewById(R.id.sectionName)).getText().toString());
        LinearLayout stories = section.itemView.findViewById(R.id.storiesLL);
        // More than one child is awaited because the story at index 1 is the one tapped; the
        // adapter's story cache must then hold the result for section 0.
        TestSupport.waitFor(() -> stories.getChildCount() > 1);
        assertNotNull(adapter.getStoryCache().get(0));
        stories.getChildAt(1).performClick();
        assertEquals("com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storyTapOpensTheStoryScreenOnThatStoryAndAPhotoStoryTheGallery() throws Exception {
        ArrayList<Category> categories = new ArrayList<>(Collections.singletonList(topNews()));
        ArrayList<DataModel> models = loadFeed(categories, false);
        FeedAdapter adapter = adapter(models, false, categories);
        adapter.setSourceId(1);

        // Position 1 of the served feed is a photo story, so its tap opens the gallery with that
        // story parcelled as post, id 104.
        bind(adapter, 1).itemView.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity", gallery.getComponent().getClassName());
        assertEquals("104", ((NewsStory) gallery.getParcelableExtra("post")).postId);

        // Position 2 is an ordinary story: the detail intent carries the position as the string 2
        // and the category, and the full list is handed over through NewsStoryHolder, read back
        // here with takeNewsStories.
        bind(adapter, 2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity", intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("position"));
        assertEquals("1", ((Category) intent.getParcelableExtra("category")).categoryId);
        assertEquals(models.get(0).getNewStories(), NewsStoryHolder.takeNewsStories());
    }

    @Test
    public void aTwoColourGradientIsDrawnAsAGradient() throws Exception {
        View header = new View(activity);
        // A config holding two comma-separated colours must end up as a PaintDrawable background
        // on the view.
        FeedAdapter.applyGradientBackground(new GradientConfig(new JSONObject("{\"s\":1,\"c\":\"#C62828,#E53935\"}")), header, Color.WHITE);
        assertTrue(header.getBackground() instanceof PaintDrawable);
    }
}
