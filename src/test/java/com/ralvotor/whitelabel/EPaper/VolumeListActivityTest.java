/*
 * Checks that the issue list for one title first shows every issue the PublisherApiServer returns,
 * then only the issues of a chosen month once the date filter is on. The year and month fields are
 * written by reflection before applyDateFilter runs.
 */
package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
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
public class VolumeListActivityTest {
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
     * Sets an int field declared on VolumeListActivity itself, made accessible first so that a
     * private field can be written; a field inherited from a superclass is not found by
     * getDeclaredField.
     */
    private static void setField(Object target, String name, int value) throws Exception {
        java.lang.reflect.Field field = VolumeListActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(target, value);
    }

    @Test
    public void listsAllIssuesThenOnlyThoseOfThePickedMonth() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeListActivity.class)
                .putExtra("title_id", "101").putExtra("category", "News").putExtra("language", "Hindi")
                .putExtra("type", "Newspaper").putExtra("title", "Dainik Prabhat");
        VolumeListActivity list = Robolectric.buildActivity(VolumeListActivity.class, intent).setup().get();
        GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
        // Title 101 has five issues when no filter is set; the adapter sits on the inner grid of
        // the PullToRefreshGridView.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);

        // November 2024 picked (the picker counts months from 0).
        setField(list, "year", 2024);
        setField(list, "month", 10);
        list.dateFilterEnabled = true;
        list.applyDateFilter();
        // Two of the five issues fall in the chosen month, and the first of them is volume 1002.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("1002", ((TitleEntity) grid.getAdapter().getItem(0)).getVolumeId());
        // monthParam is one higher than the 0-based month: month 10 gives "11".
        assertEquals("11", list.monthParam);
    }
}
