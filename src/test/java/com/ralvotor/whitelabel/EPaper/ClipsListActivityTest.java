/*
 * Checks ClipsListActivity, the grid of a title's clips, and the full-size ClipGalleryActivity it
 * opens, against the PublisherApiServer from EpaperTestRules. open builds the list from an intent
 * carrying title_id and title. The grid fills asynchronously, so tests poll its adapter with
 * waitFor. On the server, title 101 has three clips and title 201 has none.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
public class ClipsListActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ClipsListActivity open(String titleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipsListActivity.class)
                .putExtra("title_id", titleId).putExtra("title", "Clips");
        return Robolectric.buildActivity(ClipsListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheTitlesClipsAndOpensOneFullSize() {
        ClipsListActivity clips = open("101");
        // The grid sits inside a PullToRefreshGridView; getRefreshableView returns the GridView
        // that holds the adapter.
        GridView grid = ((PullToRefreshGridView) clips.findViewById(R.id.gridview)).getRefreshableView();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        // Clicking position 1 opens the gallery at that same position, not at the start.
        grid.performItemClick(grid, 1, 1);
        Intent gallery = org.robolectric.Shadows.shadowOf(clips).getNextStartedActivity();
        assertEquals(ClipGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));

        ViewPager pager = Robolectric.buildActivity(ClipGalleryActivity.class, gallery).setup().get().findViewById(R.id.pager);
        // The gallery pages through all 3 clips of the title and starts on the clicked one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void titleWithoutClipsShowsTheEmptyState() {
        ClipsListActivity clips = open("201");
        // With no clips, the notext view is shown instead.
        waitFor(() -> clips.findViewById(R.id.notext).getVisibility() == View.VISIBLE);
    }
}
