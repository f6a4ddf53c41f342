/*
 * Opens one title's shelf issues for a signed-in session. It checks that the grid lists only the
 * issue put on that session's shelf, and that with nothing on the shelf the load-error view shows
 * and no adapter is set.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralvotor.whitelabel.EPaper.EpaperTestRules;
import com.ralvotor.whitelabel.EPaper.shelf.models.ShelfIssue;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfTitleIssuesActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen for title 102 as a non-archived newspaper title, so the two tests differ
     * only in their session and its shelf.
     */
    private static ShelfTitleIssuesActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShelfTitleIssuesActivity.class)
                .putExtra("title_id", "102").putExtra("title_name", "Prabhat Business")
                .putExtra("is_archived", false).putExtra("title_type", "Newspaper");
        return Robolectric.buildActivity(ShelfTitleIssuesActivity.class, intent).setup().get();
    }

    @Test
    public void theShelfHoldsOnlyTheIssuesPutThere() {
        EpaperTestRules.signIn("session-shelf");
        // Issue 2002 belongs to title 102, the title the screen opens for.
        server.putOnShelf("session-shelf", "2002");
        ShelfTitleIssuesActivity shelf = open();
        GridView grid = shelf.findViewById(R.id.gvIssues);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("2002", ((ShelfIssue) grid.getAdapter().getItem(0)).getVolumeId());
    }

    @Test
    public void anEmptyShelfShowsTheLoadError() {
        EpaperTestRules.signIn("session-empty");
        ShelfTitleIssuesActivity shelf = open();
        // An empty shelf is handled like a failed load: the error view is shown, and the grid gets
        // no adapter at all rather than an empty one.
        waitFor(() -> shelf.findViewById(R.id.no_internet_goto_saved_article).getVisibility() == View.VISIBLE);
        assertEquals(null, ((GridView) shelf.findViewById(R.id.gvIssues)).getAdapter());
    }
}
