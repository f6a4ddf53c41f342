/*
 * Drives MyFirebaseMessagingService by calling onMessageReceived and onNewToken directly, then
 * reads the outcome from Robolectric shadows: posted notifications, their channels and tap
 * intents, started activities, scheduled alarms and saved preferences. setUp empties the static
 * notification list and the PushManager state so that each test starts with none. appInBackground
 * chooses which of two paths a push takes: a notification when the app looks backgrounded, and the
 * PushNotificationDailogActivity dialog otherwise. The post helper clears earlier notifications
 * before each push, so latest sees only the new one.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.PushNotificationDailogActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LiveTvNotificationReceiver;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubs.publisher.PublisherApiServer;

/**
 * Pushes as Firebase hands them to the app's messaging service: what each posts, where its tap
 * leads, and what comes instead while the app is open. Post and breaking-news pushes name the
 * stand-in's stories (101 news, 104 photos, the breaking item).
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Sent with every push by receive; the breaking-news test expects this exact value to be
     * stored back.
     */
    private static final String SENT_ON = "1718044200";
    private Application app;
    /**
     * Built once per test by Robolectric.setupService, so the service has run its create step
     * before any message arrives.
     */
    private MyFirebaseMessagingService service;
    private NotificationManager notificationManager;
    /**
     * Set only by tests that need the PublisherApiServer; tearDown stops it when present.
     */
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(app);
        // notificationsList is static, so entries from an earlier test would add to the grouped
        // count, which the grouped test expects to be exactly 2.
        MyFirebaseMessagingService.notificationsList.clear();
        // Resets the PushManager singleton and its static token, so the token test starts with no
        // token and a fresh instance.
        TestSupport.clearStatic(PushManager.class, "instance", "pushToken");
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @After
    public void tearDown() {
        // Null in tests that never start the server.
        if (server != null) server.stop();
    }

    private void appInBackground() {
        // Reports this app's own process as cached, a background importance, so the service sees
        // the app as not in the foreground and posts a notification. Tests that skip this call get
        // the in-app dialog instead, as aPushWhileTheAppIsOpenShowsTheDialogWhoseViewOpensTheStory
        // shows.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void receive(String... keysAndValues) {
        // Every message carries sent_on and notification_id before the caller's pairs are added.
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        message.addData("sent_on", SENT_ON).addData("notification_id", "n1");
        // Arguments are read as key, value pairs; an odd count makes keysAndValues[i + 1] run past
        // the end and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Calls the handler directly on the test thread, as if Firebase had delivered the message.
        service.onMessageReceived(message.build());
    }

    /** The notification posted, when there is one. */
    private Notification latest() {
        List<Notification> all = shadowOf(notificationManager).getAllNotifications();
        // More than one posted notification fails the test here, which is why post cancels
        // everything first.
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    /** A push to the app in the background, with the notifications before it cleared. */
    private Notification post(String... keysAndValues) {
        // Clears the previous push's notification so that the table in
        // eachTypeOfPushOpensItsScreen checks each push on its own.
        notificationManager.cancelAll();
        receive(keysAndValues);
        return latest();
    }

    private Intent tapOf(Notification notification) {
        // The shadow returns the Intent the PendingIntent was built from, so its component and
        // extras can be checked without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeOfPushOpensItsScreen() {
        // One background setting serves the whole table; each row pairs the expected target screen
        // with the push data.
        appInBackground();
        // Every data array starts with type and then message, so data[1] is the type and data[3]
        // the message text. Rows with the same type differ by post_type, weblink_url or post_id.
        Object[][] pushes = {
                {GoToTitleActivity.class, new String[]{"type", "TITLE_PROMOTION", "message", "Today's e-paper is out", "content", "11"}},
                {MainActivityNewDesign.class, new String[]{"type", "OPEN_APP", "message", "New in the app"}},
                {StoryDetailActivity.class, new String[]{"type", "post_promotion", "message", "City council approves new water plan", "post_id", "101"}},
                {PhotoGalleryActivity.class, new String[]{"type", "post_promotion", "message", "In pictures: the monsoon reaches the city", "post_id", "104", "post_type", "photos"}},
                {StoryDetailActivity.class, new String[]{"type", "breaking_news", "message", "Heavy rain warning for the city tonight", "post_id", "101"}},
                {WebViewActivity.class, new String[]{"type", "breaking_news", "message", "Read the budget in full", "weblink_url", "https://www.dainikprabhat.example/budget"}},
                {NativeVideoPlayActivity.class, new String[]{"type", "livetv_promotion", "message", "Live TV: the day's news at 9 pm"}},
                {WebViewActivity.class, new String[]{"type", "general", "message", "The state budget document", "weblink_url", "https://www.dainikprabhat.example/budget"}},
                {MainActivityNewDesign.class, new String[]{"type", "general", "message", "Good morning"}},
        };
        for (Object[] push : pushes) {
            String[] data = (String[]) push[1];
            Notification notification = post(data);
            Intent tap = tapOf(notification);
            // Failure label, for example "general Good morning" for the last row.
            String what = data[1] + " " + data[3];
            assertEquals(what, ((Class<?>) push[0]).getName(), tap.getComponent().getClassName());
            // Every target screen gets the push text under notification_message.
            assertEquals(what, data[3], tap.getStringExtra("notification_message"));
            // Only breaking_news and livetv_promotion pushes go to a channel named after their
            // type; every other type, TITLE_PROMOTION and OPEN_APP included, is expected on
            // general.
            assertEquals(what, data[1].equals("breaking_news") || data[1].equals("livetv_promotion") ? data[1] : "general", notification.getChannelId());
        }
        // A photos post hands over a whole NewsStory parcel under post. A plain post passes only
        // its id as the string postId, and an e-paper push passes its content on as title_id.
        assertEquals("104", ((NewsStory) tapOf(post("type", "post_promotion", "message", "In pictures: the monsoon reaches the city",
                "post_id", "104", "post_type", "photos")).getParcelableExtra("post")).postId);
        assertEquals("101", tapOf(post("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101")).getStringExtra("postId"));
        assertEquals("11", tapOf(post("type", "TITLE_PROMOTION", "message", "Today's e-paper is out", "content", "11")).getStringExtra("title_id"));
    }

    @Test
    public void pushesTurnedOffInSettingsPostNothing() {
        // With IsPushNotificationEnabled false, neither path runs: first with the app open no
        // dialog is started, then after appInBackground no notification is posted.
        app.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).edit().putBoolean("IsPushNotificationEnabled", false).commit();
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101");
        assertNull(shadowOf(app).getNextStartedActivity());

        appInBackground();
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101");
        assertNull(latest());
    }

    @Test
    public void aPushAtElevenAtNightPostsNothingWhenNightPushesAreOff() {
        // Only the night switch is turned off; the push itself is an ordinary general one.
        app.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).edit().putBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", false).commit();
        TimeZone zone = TimeZone.getDefault();
        // Read in UTC so that the offset below does not depend on the machine's own zone.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a fixed-offset default zone whose local hour is 23 now: the offset hours are (23 -
        // utcHour + 36) % 24 - 12, which always falls between -12 and +11. With utcHour 5 this
        // gives 54 % 24 - 12 = -6, and 5 - 6 wraps to 23. With utcHour 20 it gives 39 % 24 - 12 =
        // 3, and 20 + 3 = 23.
        TimeZone.setDefault(new SimpleTimeZone(((23 - utcHour + 36) % 24 - 12) * 3_600_000, "23h"));
        try {
            appInBackground();
            assertNull(post("type", "general", "message", "Good morning"));
        } finally {
            // Restores the JVM-wide default zone so that later tests in the same process see the
            // real one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPushWhileTheAppIsOpenShowsTheDialogWhoseViewOpensTheStory() {
        // No appInBackground here, so the app counts as open.
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101");

        // The open app gets no notification at all, only the dialog activity, with the message as
        // its alert extra.
        assertNull(latest());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotificationDailogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("City council approves new water plan", dialog.getStringExtra("alert"));

        // Runs the dialog with the exact Intent the service started, so its View button acts on
        // the push's post_id.
        PushNotificationDailogActivity activity = Robolectric.buildActivity(PushNotificationDailogActivity.class, dialog).setup().get();
        activity.findViewById(R.id.pushViewButton).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("101", story.getStringExtra("postId"));
        // The dialog closes itself once it has handed over to the story.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void breakingNewsWhileTheAppIsOpenRefreshesTheStripThenShowsTheDialog() {
        // The PublisherApiServer answers the refresh that follows a breaking-news push, so it must
        // be running.
        server = TestSupport.startStandIn();
        // An array so that the anonymous receiver can set it; a local boolean could not be
        // assigned from inside it.
        final boolean[] heard = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter("breaking_news"));

        receive("type", "breaking_news", "message", "Heavy rain warning for the city tonight", "post_id", "104");

        // The dialog is started only after work the test does not step through, so waitFor polls
        // until an activity has been started.
        Intent dialog = TestSupport.waitFor(() -> shadowOf(app).getNextStartedActivity());
        // LocalBroadcastManager delivers its broadcasts through a handler on the main looper, so
        // the looper is drained before checking that the receiver heard breaking_news.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PushNotificationDailogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(heard[0]);
        // The push's sent_on is kept in the service's own preferences, and the breaking item's
        // text is kept under BreakingNewsClass.
        assertEquals(SENT_ON, Helper.getStringPreference(app, MyFirebaseMessagingService.class.getName(), "breaking_sent_on"));
        assertTrue(Helper.getStringPreference(app, "BreakingNewsClass", "BREAKING_NEWS_SAVED_DATA").contains("Heavy rain warning"));
    }

    @Test
    public void anImagePushShowsItsPictureWhenTheConfigAllowsIt() throws Exception {
        // thumb_url below points at this server, so the picture can be fetched.
        server = TestSupport.startStandIn();
        // Setting image_noti to 1 in cms_features is the config switch that the test name refers
        // to.
        TestSupport.loadConfig(app, config -> config.getJSONObject("settings").getJSONObject("cms_features").put("image_noti", 1));
        appInBackground();
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101",
                "url_type", "image", "thumb_url", System.getProperty("publisher.api.base") + "epaper/images/cover_101.png");

        // Returns null until a notification exists, so waitFor keeps polling while the picture is
        // fetched.
        Notification notification = TestSupport.waitFor(() -> shadowOf(notificationManager).size() == 0 ? null
                : shadowOf(notificationManager).getAllNotifications().get(0));
        // The expanded view uses the custom layout, yet the tap still opens the story.
        assertEquals(R.layout.layout_custom_notification, notification.bigContentView.getLayoutId());
        assertEquals(StoryDetailActivity.class.getName(), tapOf(notification).getComponent().getClassName());
    }

    @Test
    public void soundAndVibrationFollowTheUsersSettings() {
        // Sound on, vibration off; the key names are spelled as the app stores them.
        app.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).edit()
                .putBoolean("IsPushNotoficationSoundEnabled", true).putBoolean("IsPushNotoficationVibrationEnabled", false).commit();
        appInBackground();
        receive("type", "general", "message", "Good morning");

        // The settings are checked on the general channel, which is the channel the Good morning
        // push is posted to.
        NotificationChannel channel = notificationManager.getNotificationChannel("general");
        Uri sound = channel.getSound();
        // The expected sound is an android.resource URI built from the package name and the raw
        // resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.notification_sound, sound.toString());
        assertFalse(channel.shouldVibrate());
    }

    @Test
    public void groupedPushesShareOneNotificationThatOpensTheHub() throws Exception {
        // Turns on both noti_hub and group_noti in cms_features.
        TestSupport.loadConfig(app, config -> config.getJSONObject("settings").getJSONObject("cms_features")
                .put("noti_hub", 1).put("group_noti", 1));
        appInBackground();
        receive("type", "general", "message", "Good morning");
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101");

        // Two pushes, one notification: its summary counts both, and its tap leads to
        // NotificationHubActivity rather than to the story.
        assertEquals(1, shadowOf(notificationManager).size());
        Notification notification = shadowOf(notificationManager).getNotification(0);
        assertEquals("You have 2 Notifications.", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(NotificationHubActivity.class.getName(), tapOf(notification).getComponent().getClassName());
    }

    @Test
    public void shareAndSaveButtonsShareAndBookmarkThePushedStory() {
        appInBackground();
        // category save_share brings the two action buttons, with Share first and Save second.
        receive("type", "post_promotion", "message", "City council approves new water plan", "post_id", "101",
                "category", "save_share", "share_url", "https://www.dainikprabhat.example/news/101");
        Notification notification = latest();
        assertEquals("Share", notification.actions[0].title.toString());
        assertEquals("Save", notification.actions[1].title.toString());

        // The Save action's broadcast Intent is handed to a new ActionReceiver directly instead of
        // sending the PendingIntent.
        new ActionReceiver().onReceive(app, shadowOf(notification.actions[1].actionIntent).getSavedIntent());
        // Saving bookmarks post 101 in FeedDatabaseHelper.
        assertTrue(FeedDatabaseHelper.getInstance(app).isBookmarked("101"));

        new ActionReceiver().onReceive(app, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        // Share starts a chooser; the real share Intent sits inside it as EXTRA_INTENT, and its
        // text carries the share_url.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.dainikprabhat.example/news/101"));
    }

    @Test
    public void aLiveTvPushIsTakenAwayWhenTheShowEnds() {
        appInBackground();
        // The alarm checked below must be set for this expire_time.
        receive("type", "livetv_promotion", "message", "Live TV: the day's news at 9 pm", "expire_time", "2099-12-31 23:59:59");
        assertEquals(1, shadowOf(notificationManager).size());

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // Calendar.getInstance uses the default zone, so the expected hour of 23 means expire_time
        // is expected to be read as local time.
        java.util.Calendar expiry = java.util.Calendar.getInstance();
        expiry.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(2099, expiry.get(java.util.Calendar.YEAR));
        assertEquals(23, expiry.get(java.util.Calendar.HOUR_OF_DAY));

        // Fires the alarm by hand with its saved Intent; the live TV notification must then be
        // gone.
        new LiveTvNotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void theTokenIsKeptFromTheSecondHandOverOn() throws Exception {
        // The first token handed over is not kept, so pushToken stays null.
        service.onNewToken("first-token");
        assertNull(PushManager.pushToken);

        service.onNewToken("second-token");
        assertEquals("second-token", PushManager.pushToken);

        // The next start takes the token back.
        TestSupport.clearStatic(PushManager.class, "instance", "pushToken");
        // getInstance after the reset brings back second-token, so the token outlives the static
        // field.
        PushManager.getInstance();
        assertEquals("second-token", PushManager.pushToken);
    }
}
