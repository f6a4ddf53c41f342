/*
 * Drives the issue detail screen with Robolectric against a PublisherApiServer started for each
 * test. One test reaches the screen the way a user does, from a title's issue grid. It checks that
 * a paid issue opens in the image viewer as a preview until the signed-in session has it on its
 * shelf, and that sharing carries the issue name. The other test builds the screen straight from a
 * TitleEntity with no cover field and checks that it still creates.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class VolumeDescriptionActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String readLabel(Activity issue) {
        return ((TextView) issue.findViewById(R.id.iv_read)).getText().toString();
    }

    /**
     * Clicks the read button, waits for the next started activity and asserts it is the image
     * viewer; returns that intent's is_preview extra, or false when the extra is absent.
     */
    private static boolean opensAsPreview(Activity issue) {
        issue.findViewById(R.id.iv_read).performClick();
        Intent reader = waitFor(() -> shadowOf(issue).getNextStartedActivity());
        assertEquals("com.android.viewerlib.activity.ImageViewerActivity", reader.getComponent().getClassName());
        return reader.getBooleanExtra("is_preview", false);
    }

    @Test
    public void paidIssueOpensAsPreviewUntilOnTheShelfAndShares() {
        EpaperTestRules.signIn("session-issue");
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", "102");
        TitleDescriptionActivity title = Robolectric.buildActivity(TitleDescriptionActivity.class, byId).setup().get();
        GridView issues = title.findViewById(R.id.prevIssueGridView);
        // The title screen loads its issues asynchronously, so the grid has no adapter until that
        // reply arrives; title 102 is expected to have two issues.
        waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 2);
        issues.performItemClick(issues.getAdapter().getView(0, null, issues), 0, 0);
        // The tapped issue's intent is kept and used below to build the detail screen twice, once
        // for each shelf state.
        Intent detail = shadowOf(title).getNextStartedActivity();

        ActivityController<VolumeDescriptionActivity> screen = Robolectric.buildActivity(VolumeDescriptionActivity.class, detail);
        // The screen is only created here; start, resume and visible follow after the first read
        // tap is checked.
        VolumeDescriptionActivity issue = screen.create().get();
        assertEquals("Prabhat Business, 11 December 2024", ((TextView) issue.findViewById(R.id.tv_productTitle)).getText().toString());
        assertEquals("Category: Business", ((TextView) issue.findViewById(R.id.tv_productCategory)).getText().toString());
        // Tapped at once, before the shelf has answered, and again once it says the issue is not there.
        assertTrue(opensAsPreview(issue));
        screen.start().resume().visible();
        // The label turns to Preview only after the lifecycle steps above, once the shelf reply
        // says the session does not hold the issue.
        waitFor(() -> "Preview".equals(readLabel(issue)));
        assertTrue(opensAsPreview(issue));

        issue.findViewById(R.id.btn_share).performClick();
        // Share goes through a chooser, so the real share intent sits in its EXTRA_INTENT.
        Intent shared = shadowOf(issue).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Prabhat Business, 11 December 2024"));

        // From here on, the same session holds issue 2002 on its shelf. A new screen built from
        // the same intent should label the button Read and open the viewer without the preview
        // flag.
        server.putOnShelf("session-issue", "2002");
        VolumeDescriptionActivity owned = Robolectric.buildActivity(VolumeDescriptionActivity.class, detail).setup().get();
        waitFor(() -> "Read".equals(readLabel(owned)));
        assertFalse(opensAsPreview(owned));
    }

    @Test
    public void anIssueWithNoCoverOpens() throws Exception {
        // The JSON carries no cover field, which is the case under test; the extras supply the
        // category, language and title the screen reads.
        TitleEntity volume = new TitleEntity(new JSONObject().put("title_id", "102").put("volume_id", "2002")
                .put("name", "Prabhat Business, 11 December 2024").put("price", "10.00").put("publish_date", "1733875200"));
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), VolumeDescriptionActivity.class).putExtra("productObj", volume)
                .putExtra("category", "Business").putExtra("language", "English").putExtra("title", "Prabhat Business");
        VolumeDescriptionActivity issue = Robolectric.buildActivity(VolumeDescriptionActivity.class, detail).create().get();
        assertEquals("Prabhat Business, 11 December 2024", ((TextView) issue.findViewById(R.id.tv_productTitle)).getText().toString());
    }
}
