/*
 * Drives the notification hub screen under Robolectric against a local publisher API server, which
 * is started and loaded with the app config before each test and stopped after it. Each test
 * builds the activity and waits for the RecyclerView adapter to fill, because loading is
 * asynchronous. It then checks rows, taps, paging and refresh through the views. Private state,
 * such as the hub fragment's currentPage and the list's scroll listeners, is read by reflection.
 * The title and scrollToEnd helpers read a row's title text and push the list to its end. The last
 * test parses a NotificationHubDao straight from JSON.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.publisher.PublisherApiServer;

/**
 * The notification hub as the home toolbar opens it, for a reader who chose Marathi, against the
 * publisher API stand-in (22 notifications, one a live-TV promotion that has expired).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHubActivityTest {
    private PublisherApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        // setUp can throw before server is assigned, and the null check stops tearDown from hiding
        // that failure behind a NullPointerException.
        if (server != null) server.stop();
    }

    @Test
    public void firstPageLeavesOutTheExpiredLiveTvItemAndATapOpensTheStory() {
        NotificationHubActivity activity = Robolectric.buildActivity(NotificationHubActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notification_hub);
        // The adapter starts empty and fills only when the first page arrives, so the assertions
        // below must wait for it.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("Watch the evening bulletin live", title(list, 0));
        assertEquals("Read the budget in full", title(list, 1));
        assertEquals("City council approves new water plan", title(list, 2));
        // getChildAt indexes attached views, so child 2 is adapter position 2 only while the list
        // still sits at its top.
        list.getChildAt(2).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        // The extra marks where the story screen was opened from, and "101" is the post id behind
        // the third row.
        assertTrue(story.getBooleanExtra("story_from_notification_hub", false));
        assertEquals("101", story.getStringExtra("postId"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAnEmptyPageEndsPaging() {
        NotificationHubActivity activity = Robolectric.buildActivity(NotificationHubActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notification_hub);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 19);
        // The cast needs the fragment hosted at notificationHubFragment to be the hub fragment,
        // whose private currentPage is read below.
        NotificationHubFragment hub = (NotificationHubFragment) activity.getSupportFragmentManager().findFragmentById(R.id.notificationHubFragment);

        // The first scroll to the end loads page two (19 rows become 21), and the second asks for
        // page three, which comes back empty and ends paging.
        scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);
        scrollToEnd(list);
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_load_more).getVisibility() == View.GONE);
        assertEquals(3, (int) ReflectionHelpers.getField(hub, "currentPage"));
        // More scroll events at the same end ask for nothing more.
        for (RecyclerView.OnScrollListener listener : ReflectionHelpers.<java.util.List<RecyclerView.OnScrollListener>>getField(list, "mScrollListeners")) {
            listener.onScrolled(list, 0, 10);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ll_load_more).getVisibility());
        assertEquals(3, (int) ReflectionHelpers.getField(hub, "currentPage"));
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshForgetsTheCachedPushesAndTheBannerTurnsNotificationsOn() {
        // Push notifications are stored as off before launch, so the hub shows its banner for
        // turning them on.
        Helper.saveBooleanPreference(context, "notification_enable_database", "IsPushNotificationEnabled", false);
        NotificationHubActivity activity = Robolectric.buildActivity(NotificationHubActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_notification_hub);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 19);

        View banner = activity.findViewById(R.id.topRL);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A tap on the banner stores true in the same preference and hides the banner.
        banner.performClick();
        assertTrue(Helper.getBooleanPreference(context, "notification_enable_database", "IsPushNotificationEnabled", false));
        assertEquals(View.GONE, banner.getVisibility());

        // Both the stored JSON list and the in-memory static list are seeded, so that the clearing
        // done by refresh can be seen in each.
        Helper.saveStringPreference(context, "notification_enable_database", "notifications_list", "[\"Old push\"]");
        MyFirebaseMessagingService.notificationsList.add("Old push");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        // Calling the listener directly stands in for a swipe. Refresh must remove the
        // notifications_list key itself, not just empty it, and must clear the static list before
        // the first page is reloaded with 19 rows.
        listener.onRefresh();
        assertFalse(context.getSharedPreferences("notification_enable_database", 0).contains("notifications_list"));
        assertTrue(MyFirebaseMessagingService.notificationsList.isEmpty());
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 19);
    }

    private static String title(RecyclerView list, int row) {
        // This reads only an attached row, so asking for a row that is not laid out gives a null
        // child and a NullPointerException.
        return ((TextView) list.getChildAt(row).findViewById(R.id.titleTV)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // 100 000 pixels is far past any content, so one call lands at the end of the list.
        list.scrollBy(0, 100_000);
    }

    @Test
    public void aNotificationSentWithNoTimeShowsItsDay() throws Exception {
        // A sent_on value that has a day but no time is shown as the day number and the short
        // month name.
        assertEquals("10 Jun", new NotificationHubDao(new JSONObject("{\"sent_on\":\"2024-06-10\"}")).getSentOn());
    }
}
