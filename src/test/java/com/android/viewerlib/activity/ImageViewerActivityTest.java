/*
 * Opens e-paper issues in ImageViewerActivity under Robolectric, against the PublisherApiServer
 * that EpaperTestRules.start brings up with cleared singletons and loaded config. read takes the
 * app's route: ViewerConfig.openViewer on a plain activity, then the intent it starts, then the
 * viewer built from that intent, waiting until the page pager has an adapter. Tests check page
 * counts for free, paid, owned and preview issues, page turning and read-time reporting, adding to
 * the shelf, saving a clip and the offline message. EpaperTestRules.signIn sets the session key,
 * and server.putOnShelf grants ownership.
 */
package com.android.viewerlib.activity;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.viewerlib.ViewerConfig;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.network.HttpClient;
import com.ralvotor.whitelabel.EPaper.EpaperTestRules;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the issue the way the e-paper screens do, and waits for its pages. */
    private static ViewPager read(String volumeId, boolean preview) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerConfig.getInstance().openViewer(screen, "pdf", volumeId, preview);
        // Polls until openViewer has started the viewer, then builds ImageViewerActivity from that
        // intent.
        Intent intent = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        ImageViewerActivity reader = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewPager pages = reader.findViewById(R.id.ViewPages);
        // The adapter marks the issue's pages as loaded.
        waitFor(() -> pages.getAdapter() != null);
        // The pager's context is the viewer activity, which tests cast back to reach its other
        // views.
        return pages;
    }

    @Test
    public void aFreeIssueShowsAllItsPagesAndThePagesTurn() {
        ViewPager pages = read("1005", false);
        // Issue 1005 is free, so all 4 pages are served.
        assertEquals(4, pages.getAdapter().getCount());

        pages.setCurrentItem(2);
        SeekBar seekBar = ((Activity) pages.getContext()).findViewById(R.id.navigation_bar);
        // The seek bar counts from zero and follows the pager, so item 2 gives progress 2, while
        // currentPageStatic counts from one and reads 3.
        assertEquals(2, seekBar.getProgress());
        assertEquals(3, ImageViewerActivity.currentPageStatic);
    }

    @Test
    public void aPageReadLongEnoughIsReportedWhenThePageTurns() {
        ViewPager pages = read("1005", false);
        pages.setCurrentItem(1);
        // Advances the main looper's clock 11 seconds without real sleeping and runs any timers
        // due in that time, so index 1 (page 2) has been shown that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        pages.setCurrentItem(2);
        // Turning away sends the report, and the server counts pages from one: page 2 was reported
        // once.
        waitFor(() -> server.pagesRead("1005", 2) == 1);
        // Page 1, turned at once, was not reported; it would have been sent first.
        assertEquals(0, server.pagesRead("1005", 1));
    }

    @Test
    public void aPaidIssueGivesOnlyItsPreviewPagesUntilItIsOnTheShelf() {
        EpaperTestRules.signIn("session-reader");
        // Signed in but not owning 2003: only its 2 preview pages.
        assertEquals(2, read("2003", false).getAdapter().getCount());

        server.putOnShelf("session-reader", "2003");
        // Once the issue is on the shelf the full 4 pages come back, but asking for a preview
        // still gives 2.
        assertEquals(4, read("2003", false).getAdapter().getCount());
        assertEquals(2, read("2003", true).getAdapter().getCount());
    }

    @Test
    public void afterLogoutAPaidIssueOpensInPreviewAgain() throws Exception {
        // Gets a session key from the server's login endpoint for the known reader instead of
        // using a made-up key.
        String key = new JSONObject(HttpClient.post(ApiConfig.getBaseUrl() + "v2/user/account/login/", List.of(
                new BasicNameValuePair("email", "reader@publisher.example"), new BasicNameValuePair("password", "Reader@123")))).getString("session_key");
        EpaperTestRules.signIn(key);
        server.putOnShelf(key, "2003");
        assertEquals(4, read("2003", false).getAdapter().getCount());

        // Waiting for LogoutActivity to finish makes sure the session is cleared before the issue
        // is opened again.
        waitFor(Robolectric.setupActivity(LogoutActivity.class)::isFinishing);
        assertEquals(2, read("2003", false).getAdapter().getCount());
    }

    @Test
    public void aSignedInReaderAddsAFreeIssueToTheShelf() {
        EpaperTestRules.signIn("session-adder");
        View add = ((Activity) read("1005", false).getContext()).findViewById(R.id.btn_addtoshelf);
        // The add-to-shelf button is not visible at once, so the test waits for it.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the confirmation dialog's negative button is what adds the issue here, and the
        // server's success shows as this toast.
        waitFor(() -> "Successfully Added in Shelf.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClipBoxedOnAPageIsSavedForTheSignedInReader() {
        EpaperTestRules.signIn("session-reader");
        Activity reader = (Activity) read("1005", false).getContext();
        // Clip mode is switched on first; then create_clip starts CreateClipActivity.
        reader.findViewById(R.id.intitiate_clip).performClick();
        reader.findViewById(R.id.create_clip).performClick();
        Intent box = shadowOf(reader).getNextStartedActivity();
        assertEquals(CreateClipActivity.class.getName(), box.getComponent().getClassName());

        CreateClipActivity creator = Robolectric.buildActivity(CreateClipActivity.class, box).setup().get();
        // Its buttons: the preview, then "Save clip".
        ((ViewGroup) ((ViewGroup) creator.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The save goes to the server under the signed-in session, and the toast confirms it.
        waitFor(() -> "Your clip is saved.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void touchingAPageOfflineSaysThereIsNoNetwork() {
        ViewPager pages = read("1005", false);
        // Clears the active network through the ConnectivityManager shadow, so the viewer sees no
        // connection.
        shadowOf((ConnectivityManager) pages.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Calls the pager's touch listener directly with an ACTION_DOWN at (10, 10) and times of
        // 0.
        shadowOf(pages).getOnTouchListener().onTouch(pages, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("No Network", ShadowToast.getTextOfLatestToast());
    }
}
