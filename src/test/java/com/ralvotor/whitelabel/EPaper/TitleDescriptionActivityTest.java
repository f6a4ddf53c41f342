/*
 * Exercises TitleDescriptionActivity, the screen for one title, against the PublisherApiServer
 * from EpaperTestRules. The tests cover what it shows for free, paid, owned and subscribed titles
 * and where its buttons lead. openTitle builds the screen for a title id and waits until the
 * publisher text is filled, the sign that the title details arrived. readLabel reads the read
 * button, which says Read or Preview, and nextReader polls for the viewer the screen starts. Title
 * 101 is free and title 102 is paid; ownership and subscriptions are set on the server with
 * putOnShelf and subscribe.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.rwconnectlib.activity.LoginActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.json.JSONObject;

import app.network.session.UserPreferences;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {
    /**
     * The viewer's class name as a string, compared with the component of each started intent.
     */
    private static final String READER = "com.android.viewerlib.activity.ImageViewerActivity";
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TitleDescriptionActivity openTitle(String titleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", titleId);
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup().get();
        TextView publisher = title.findViewById(R.id.tv_publisher);
        // The publisher text marks the title details as arrived; tests wait for other views
        // separately.
        waitFor(() -> publisher.getText().length() > 0);
        return title;
    }

    private static String readLabel(TitleDescriptionActivity title) {
        // btn_pdf reads Read when the full issue may be opened and Preview otherwise.
        return ((TextView) title.findViewById(R.id.btn_pdf)).getText().toString();
    }

    private static Intent nextReader(TitleDescriptionActivity title) {
        // Polls for the next started activity and fails the test unless it is ImageViewerActivity.
        Intent reader = waitFor(() -> shadowOf(title).getNextStartedActivity());
        assertEquals(READER, reader.getComponent().getClassName());
        return reader;
    }

    @Test
    public void freeTitleShowsItsIssuesAndClipsAndOpensInFull() {
        TitleDescriptionActivity title = openTitle("101");
        GridView issues = title.findViewById(R.id.prevIssueGridView);
        GridView clips = title.findViewById(R.id.recentClipGridView);
        // Issues and clips load separately, so each grid is awaited: 4 earlier issues and 3 recent
        // clips for title 101.
        waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 4);
        waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getCount() == 3);
        assertEquals("Dainik Prabhat", ((TextView) title.findViewById(R.id.tv_publisher)).getText().toString());
        assertEquals("Read", readLabel(title));

        title.findViewById(R.id.btn_pdf).performClick();
        Intent reader = nextReader(title);
        // The default is the opposite of the expected value, so a missing is_preview extra fails
        // the assertion.
        assertFalse(reader.getBooleanExtra("is_preview", true));
        // The intent carries the Volume to open; for title 101 that is issue 1005.
        assertEquals("1005", ((com.android.viewerlib.utility.Volume) reader.getSerializableExtra("document")).getVolumeId());
    }

    @Test
    public void paidIssueWithoutSessionOffersPlansAndPreviewAndBlocksTheCover() {
        TitleDescriptionActivity title = openTitle("102");
        // Without a session, the paid title's read button shows Preview.
        waitFor(() -> "Preview".equals(readLabel(title)));
        // Subscription plans show, priced from the server's data, and the clips section is hidden.
        assertEquals(View.VISIBLE, title.findViewById(R.id.ll_subbtns).getVisibility());
        assertTrue(((TextView) title.findViewById(R.id.threemonth_sub)).getText().toString().contains("INR 250.0"));
        assertEquals(View.GONE, title.findViewById(R.id.ll_clips).getVisibility());

        title.findViewById(R.id.iv_latest_vol_image).performClick();
        // Idling the main looper lets any work the click queued run before the test checks that
        // the cover started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(title).getNextStartedActivity());

        title.findViewById(R.id.btn_pdf).performClick();
        // The read button still opens the viewer, but as a preview; the false default makes a
        // missing extra fail.
        assertTrue(nextReader(title).getBooleanExtra("is_preview", false));
    }

    @Test
    public void purchaseGoesThroughTheCartToCheckoutAndStaysUnpaid() throws Exception {
        EpaperTestRules.signIn("session-buyer");
        TitleDescriptionActivity title = openTitle("102");
        // Waits for both the Preview label and the buttons row before pressing add to cart.
        waitFor(() -> "Preview".equals(readLabel(title)) && title.findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);

        // With a session, add to cart leads straight to CheckoutActivity.
        title.findViewById(R.id.addtocart).performClick();
        Intent checkout = waitFor(() -> shadowOf(title).getNextStartedActivity());
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());

        CheckoutActivity page = Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("Android");
        Method getUserData = bridge.getClass().getMethod("getUserData", String.class);
        // getUserData on the Android bridge is called by reflection with an unpaid answer.
        getUserData.invoke(bridge, "{\"status\":false}");
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A fresh screen for the same title still shows Preview and a blocked cover: the unpaid
        // checkout put nothing on the shelf.
        TitleDescriptionActivity again = openTitle("102");
        waitFor(() -> "Preview".equals(readLabel(again)) && again.findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.iv_latest_vol_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void buyingWithoutASessionAsksForTheLoginThenGoesOnToCheckout() {
        TitleDescriptionActivity title = openTitle("102");
        waitFor(() -> "Preview".equals(readLabel(title)));
        title.findViewById(R.id.addtocart).performClick();
        // With no session, add to cart first starts LoginActivity from the title screen.
        Intent login = waitFor(() -> shadowOf(title).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) screen.findViewById(R.id.et_email)).setText("reader@publisher.example");
        ((TextView) screen.findViewById(R.id.et_password)).setText("Reader@123");
        screen.findViewById(R.id.btn_login).performClick();
        // After the login succeeds, the title screen itself, not the login screen, goes on to
        // start checkout.
        Intent checkout = waitFor(() -> shadowOf(title).getNextStartedActivity());
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
    }

    @Test
    public void issueOnTheUsersShelfOpensInFullFromTheCover() {
        EpaperTestRules.signIn("session-owner");
        // Issue 2003 on this reader's shelf makes title 102 readable in full.
        server.putOnShelf("session-owner", "2003");
        TitleDescriptionActivity title = openTitle("102");
        waitFor(() -> "Read".equals(readLabel(title)) && title.findViewById(R.id.buttonsLL).getVisibility() == View.VISIBLE);
        // Owning the issue hides the subscription plans.
        assertEquals(View.GONE, title.findViewById(R.id.ll_subbtns).getVisibility());

        title.findViewById(R.id.iv_latest_vol_image).performClick();
        // The cover now opens the full issue instead of doing nothing.
        assertFalse(nextReader(title).getBooleanExtra("is_preview", true));
    }

    @Test
    public void aSubscriberWhoLogsInSeesTheTitlesSubscriptionAndItsPeriod() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_email)).setText("reader@publisher.example");
        ((TextView) login.findViewById(R.id.et_password)).setText("Reader@123");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in on LoginActivity gives a session key the server knows, so the subscription
        // set below belongs to it.
        String session = waitFor(() -> UserPreferences.getSessionKey(login));
        // Noon (UTC) of 1 January and 31 December 2026, in epoch seconds.
        server.subscribe(session, "102", "1767268800", "1798718400");
        TitleDescriptionActivity title = openTitle("102");
        // The login screen's answer to this screen, as after a login it asked for.
        title.onLoginResult(true);
        waitFor(() -> title.findViewById(R.id.activeSubscriptionCV).getVisibility() == View.VISIBLE);
        // The card names the title, and the period line shows both ends of the subscription as
        // day, short month and year.
        assertEquals("You have active subscription for Prabhat Business",
                ((TextView) title.findViewById(R.id.activeSubscriptionTV)).getText().toString());
        assertEquals("Subscription Period: 01 Jan 2026 - 31 Dec 2026",
                ((TextView) title.findViewById(R.id.subscriptionPeriodTV)).getText().toString());
    }

    @Test
    public void freeTitleOpenedFromTheHomeSubscribesToItsNotificationsAndUnsubscribes() throws Exception {
        // The title as the e-paper home passes it: the first title of the first group.
        URL groups = new URL(System.getProperty("publisher.api.base") + "v1/content/titlegroups/token/key");
        // Takes data.groups[0].titles[0] of the title-groups answer and passes it as a
        // TitleEntity, alongside title_id 101.
        JSONObject first = new JSONObject(new String(groups.openStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONArray("groups").getJSONObject(0).getJSONArray("titles").getJSONObject(0);
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class)
                .putExtra("title_object", new TitleEntity(first)).putExtra("title_id", "101");
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, fromHome).setup().get();
        // With the title object in the intent, the subscribe row is visible right after setup,
        // with no wait.
        assertEquals(View.VISIBLE, title.findViewById(R.id.ll_subscribe).getVisibility());
        TextView subscribe = title.findViewById(R.id.btn_subscribe);
        // Opens the SharedPreferences file named after NotificationPrefs, where the test checks
        // for the title id as a key.
        SharedPreferences subscriptions = title.getSharedPreferences(NotificationPrefs.class.getName(), Context.MODE_PRIVATE);

        // Subscribing turns the button to UNSUBSCRIBE once it is done and stores the key 101.
        subscribe.performClick();
        waitFor(() -> "UNSUBSCRIBE".equals(subscribe.getText().toString()));
        assertTrue(subscriptions.contains("101"));

        // A second click undoes it: the label goes back to SUBSCRIBE and the key is removed.
        subscribe.performClick();
        waitFor(() -> "SUBSCRIBE".equals(subscribe.getText().toString()));
        assertFalse(subscriptions.contains("101"));
    }
}
