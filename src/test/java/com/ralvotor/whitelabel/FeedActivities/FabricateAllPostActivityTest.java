/*
 * Opens the photo stories screen against a PublisherApiServer with the app config loaded, and
 * waits for its three stories. It checks the bar title and the first story's title. It also checks
 * that tapping a story starts the video player with that story's URL, and that sharing wraps text
 * holding the story's link in a chooser.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Photo stories as the home menu opens them, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FabricateAllPostActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        // The server is stopped only if it is still set.
        if (server != null) server.stop();
    }

    @Test
    public void photoStoriesAreListedAndATapPlaysOrShares() {
        FabricateAllPostActivity activity = Robolectric.buildActivity(FabricateAllPostActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fabricate_posts_recycler_view);
        // The item count alone is not enough: rows 0 and 1 are read through getChildAt, so at
        // least two children must be laid out.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1);

        assertEquals("Photo Stories", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Monsoon in one minute", ((TextView) list.getChildAt(0).findViewById(R.id.titleTV)).getText().toString());
        // Tapping the second row should start the player with that story's video URL, not the
        // first story's.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.video.FabricationVideoPlayActivity", play.getComponent().getClassName());
        assertEquals("https://cdn.dainikprabhat.example/fab/202.mp4", play.getStringExtra("video_url"));

        list.getChildAt(0).findViewById(R.id.shareIV).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and its text must contain the
        // first story's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.dainikprabhat.example/stories/201"));
    }
}
