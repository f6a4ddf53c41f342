package com.ralvotor.whitelabel.EPaper.desgin.grid;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.EpaperTestRules;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = EpaperTestRules.start();
        HomeActivity.isSubscribingTopic = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheTitlesInTheirGroupsAndOpensATitle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = waitFor(() -> home.findViewById(R.id.homeEpaperRV));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();

        // The config's top ad ("pa.t") comes first, above the groups.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("Newspapers", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.collectionTV)).getText().toString());
        RecyclerView.ViewHolder business = list.findViewHolderForAdapterPosition(3);
        assertEquals("Prabhat Business", ((TextView) business.itemView.findViewById(R.id.title)).getText().toString());

        business.itemView.performClick();
        Intent title = shadowOf(home).getNextStartedActivity();
        assertEquals("com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity", title.getComponent().getClassName());
        assertEquals("102", title.getStringExtra("title_id"));
    }

    @Test
    public void theFreeTitlesTopicIsSubscribedOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.getSharedPreferences(NotificationPrefs.class.getName(), Context.MODE_PRIVATE).contains("ralvotor-free-epaper"));
        assertTrue(!home.getSharedPreferences("com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity", Context.MODE_PRIVATE).getBoolean("FIRST_TIME", true));
    }

    @Test
    public void theHomesEpaperBannerOpensTheEpaperHome() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "com.ralvotor.whitelabel.dainikprabhat");
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // The home page's sections, the e-paper banner last.
        RecyclerView sections = waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.itemsRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5 ? list : null;
        });
        sections.scrollToPosition(4);
        FeedViewHolder banner = waitFor(() -> (FeedViewHolder) sections.findViewHolderForAdapterPosition(4));
        shadowOf(main).clearNextStartedActivities();
        banner.card.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
