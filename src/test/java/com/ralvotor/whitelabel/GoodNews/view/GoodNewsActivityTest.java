/*
 * Opens the good-news screen against the local publisher API server and waits until its
 * RecyclerView has laid out two rows. It then checks the action bar title and the first row's
 * title, and that a tap on the second row starts the story screen. The tapped story is found in
 * NewsStoryHolder at the index carried by the position extra, not in the intent itself.
 */
package com.ralvotor.whitelabel.GoodNews.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.NewsStoryHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

/**
 * Good news as the home toolbar opens it, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodNewsActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        // Skipping stop when setUp failed early keeps the first error visible.
        if (server != null) server.stop();
    }

    @Test
    public void goodNewsStoriesAreListedAndATapOpensTheStory() {
        GoodNewsActivity activity = Robolectric.buildActivity(GoodNewsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.goodNewsRV);
        // The adapter can be null until data loads, so it is checked before children are counted.
        // Two attached children means both rows exist and can be clicked.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        assertEquals("Good News", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Villagers plant ten thousand trees in a day", ((TextView) list.getChildAt(0).findViewById(R.id.titleTV)).getText().toString());
        list.getChildAt(1).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The extra "1" and holder index 1 have to point at the same story, post 101, for the
        // detail screen to open the row that was tapped.
        assertEquals("1", story.getStringExtra("position"));
        assertEquals("101", NewsStoryHolder.takeNewsStories().get(1).postId);
    }
}
