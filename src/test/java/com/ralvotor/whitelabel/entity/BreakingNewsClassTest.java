/*
 * Loads the breaking-news strip into a bare LinearLayout set as an activity's content, then reads
 * the first child of its ViewFlipper. One test shows the item the publisher server serves and
 * checks it is also kept in preferences; the other stops the server, stores a kept item with push
 * timestamps, and expects that kept item to be shown instead.
 */
package com.ralvotor.whitelabel.entity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.publisher.PublisherApiServer;

/**
 * The breaking-news strip of the home screen, against the publisher API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakingNewsClassTest {
    private PublisherApiServer server;
    private AppCompatActivity activity;
    private LinearLayout strip;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        // The activity is built before loadConfig because the config is loaded through this
        // activity's context.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TestSupport.loadConfig(activity);
        strip = new LinearLayout(activity);
        activity.setContentView(strip);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Returning null while the flipper has no children lets waitFor keep polling until the first
     * item is added.
     */
    private String shownItem() {
        ViewFlipper flipper = strip.findViewById(R.id.breakingNewsFlipper);
        return flipper.getChildCount() == 0 ? null : ((TextView) flipper.getChildAt(0)).getText().toString();
    }

    @Test
    public void breakingNewsFromThePublisherShowsAndIsKept() {
        new BreakingNewsClass(activity, strip, false).loadBreakingNews();

        assertEquals("Heavy rain warning for the city tonight", TestSupport.waitFor(this::shownItem));
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(true, Helper.getStringPreference(activity, "BreakingNewsClass", "BREAKING_NEWS_SAVED_DATA").contains("Heavy rain"));
    }

    @Test
    public void afterANewerPushTheKeptBreakingNewsShowsOnlyWhenTheFetchFails() {
        // The server is stopped so the fetch fails, and the field is nulled so tearDown does not
        // stop it a second time.
        server.stop();
        server = null;
        String push = "com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService";
        // The push is recorded as sent later than the kept time, the case in which the kept item
        // is shown only when the fetch fails.
        Helper.saveStringPreference(activity, push, "breaking_sent_on", "2024-06-11 08:00:00");
        Helper.saveStringPreference(activity, push, "breaking_time_to_be_saved", "2024-06-10 18:30:00");
        // The kept data has the shape of the API answer: a status flag and a data array with title
        // and post_id per item.
        Helper.saveStringPreference(activity, "BreakingNewsClass", "BREAKING_NEWS_SAVED_DATA",
                "{\"status\":true,\"data\":[{\"title\":\"Dam gates opened\",\"post_id\":\"101\"}]}");
        new BreakingNewsClass(activity, strip, false).loadBreakingNews();

        assertEquals("Dam gates opened", TestSupport.waitFor(this::shownItem));
    }
}
