/*
 * Follows the shelf from the e-paper home's menu. With one issue of title 102 placed on the
 * signed-in session's shelf, the shelf screen shows two tabs, lists only that title under
 * newspapers, and shows the empty-shelf message under magazines. Tapping the listed title opens
 * its shelf issues. The tab helper finds a tab's fragment by its title_type argument.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.EPaper.EpaperTestRules;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {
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
     * Searches the child fragments of the fragment in epaperContainer for the one whose title_type
     * argument equals type and whose view has been created. It returns null when none matches, so
     * the caller's wait goes on.
     */
    private static View tab(ShelfActivity shelf, String type) {
        Fragment tabs = shelf.getSupportFragmentManager().findFragmentById(R.id.epaperContainer);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("title_type")) && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void theShelfTabsListOnlyTheTitlesPutOnTheShelf() {
        EpaperTestRules.signIn("session-shelf-home");
        server.putOnShelf("session-shelf-home", "2002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_shelf);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The intent started by the menu item is used to build the shelf screen.
        ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, open).setup().get();

        TabLayout tabs = shelf.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Newspapers", tabs.getTabAt(0).getText().toString());
        View newspapers = waitFor(() -> tab(shelf, "Newspaper"));
        GridView titles = newspapers.findViewById(R.id.gvIssues);
        waitFor(() -> titles.getAdapter() != null);
        // Only title 102 appears, because only one of its issues was put on the shelf.
        assertEquals(1, titles.getAdapter().getCount());
        assertEquals("102", ((TitleEntity) titles.getAdapter().getItem(0)).getTitleId());
        View magazines = waitFor(() -> tab(shelf, "Magazine"));
        waitFor(() -> ((GridView) magazines.findViewById(R.id.gvIssues)).getAdapter() != null);
        // No magazine is on the shelf, so that tab's error text is visible with the empty-shelf
        // message.
        assertEquals(View.VISIBLE, magazines.findViewById(R.id.errorTV).getVisibility());
        assertEquals("Your shelf is empty.", ((TextView) magazines.findViewById(R.id.errorTV)).getText().toString());

        // Taps position 0, the only title listed.
        titles.performItemClick(titles, 0, 0);
        Intent issues = shadowOf(shelf).getNextStartedActivity();
        assertEquals(ShelfTitleIssuesActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals("102", issues.getStringExtra("title_id"));
    }
}
