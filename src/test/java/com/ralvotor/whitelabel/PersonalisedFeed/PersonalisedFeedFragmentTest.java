/*
 * Exercises the personal feed screen against a Room database that outlives each test, so setUp
 * empties it and clears CategoryStore's category ids first. setUp also writes the news sources
 * into the AppConfig preferences: a status flag plus the dp-web-key entry of news_sources.json,
 * found under the publisher.data system property. openMyFeed saves the preferred category ids as a
 * JSON array string, then builds the activity and returns its story list. All database work runs
 * through offMain from StoryDaoTest.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import static com.ralvotor.whitelabel.PersonalisedFeed.StoryDaoTest.offMain;
import static com.ralvotor.whitelabel.PersonalisedFeed.StoryDaoTest.story;
import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.base.data.CategoryStore;
import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalisedFeedFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PublisherApiServer server;
    private StoryDao dao;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(app);
        // The category ids live in a static store, and clearing them stops one test's categories
        // from leaking into the next.
        CategoryStore.instance.getCategoryIds().clear();
        dao = AppDatabase.getInstance(app).newsStoryDao();
        // Emptying the table here means each test counts only the stories it or the screen put
        // there.
        offMain(() -> {
            dao.deleteAll();
            return null;
        });
        // The news sources the splash fetched, as it keeps them.
        JsonObject sources = new JsonObject();
        sources.addProperty("status", true);
        sources.add("data", JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("publisher.data"), "news_sources.json"))))
                .getAsJsonObject().get("dp-web-key"));
        RwPref prefs = RwPref.getInstance(app, "AppConfig");
        prefs.putString("source_data", sources.toString());
        prefs.save();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private RecyclerView openMyFeed(String preferredCategories) {
        // The preference file is named after MainActivityNewDesign and the key is preferCategory1;
        // the value is a JSON array of category ids such as "[4, 32]".
        Helper.saveStringPreference(app, MainActivityNewDesign.class.getName(), "preferCategory1", preferredCategories);
        UserPersonalFeedActivity activity = Robolectric.buildActivity(UserPersonalFeedActivity.class).setup().get();
        return activity.findViewById(R.id.latestStoriesRV);
    }

    @Test
    public void myFeedPagesThePostListAndShowsTheChosenCategoriesFromRoom() throws Exception {
        RecyclerView list = openMyFeed("[4, 32]");

        // Entertainment has four stories and Business two; the whole first page stays on the device.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(39, (int) offMain(() -> dao.getAllStories().size()));
    }

    @Test
    public void theStoredFeedIsShownOffline() throws Exception {
        // The server is stopped and set to null so that tearDown does not stop it a second time.
        // With no active network the screen has to use what Room holds.
        server.stop();
        server = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Two stories are filed under category 1 and one under category 3, each with its date as a
        // String.
        offMain(() -> {
            dao.insert(story("1", "Kept one", "1718000000", "1"));
            dao.insert(story("2", "Kept two", "1718000100", "1"));
            dao.insert(story("3", "Other category", "1718000200", "3"));
            return null;
        });

        RecyclerView list = openMyFeed("[1]");

        // Only the two stories under category 1 may appear; the one under category 3 must be left
        // out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
