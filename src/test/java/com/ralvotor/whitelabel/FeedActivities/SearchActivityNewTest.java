/*
 * Checks the search screen from query to story. Typing a word and firing the keyboard's search
 * action queries the local publisher API server and fills the ListView with matching titles.
 * Tapping a row starts the story screen. The stories for the detail screen travel through
 * NewsStoryHolder, not the intent, so the tapped story is read from the holder at the index named
 * by the position extra.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.publisher.PublisherApiServer;

/**
 * The search screen the home toolbar's search item opens, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityNewTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The null check keeps a setUp failure from turning into a NullPointerException here.
        if (server != null) server.stop();
    }

    @Test
    public void aWordOfATitleFindsTheStoryAndATapOpensIt() {
        SearchActivityNew activity = Robolectric.buildActivity(SearchActivityNew.class).setup().get();
        EditText word = activity.findViewById(R.id.searchEditText);
        word.setText("cricket");
        // This fires IME_ACTION_SEARCH as the keyboard's search key would, and that action is what
        // starts the query.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = activity.findViewById(R.id.searchResultsList);
        // Results arrive asynchronously, so the count is polled before anything is asserted.
        TestSupport.waitFor(() -> results.getAdapter().getCount() > 0);

        // newest first, whatever the case of the word in the title
        assertEquals(4, results.getAdapter().getCount());
        assertEquals("Cricket selectors name a young squad", results.getAdapter().getItem(0));
        assertEquals("Local team wins the state cricket final", results.getAdapter().getItem(3));
        // Row 3 is the last of the four, the oldest match.
        shadowOf(results).performItemClick(3);
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The position travels as the String "3", and index 3 of the holder's list must be the
        // tapped story, post 102.
        assertEquals("3", story.getStringExtra("position"));
        assertEquals("102", NewsStoryHolder.takeNewsStories().get(3).postId);
    }
}
