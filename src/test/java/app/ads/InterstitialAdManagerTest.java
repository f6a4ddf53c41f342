/*
 * Runs the real start-up path, the splash activity loading configuration from the local
 * PublisherApiServer, then checks InterstitialAdManager's timing through the SharedPreferences
 * file named after that class. Time is moved by rewriting the stored INTERSTITIAL_TIME_SAVED value
 * instead of waiting. The story screen test swipes a ViewPager and reads INTERSTITIAL_FIRST_TIME
 * to see when an interstitial was first asked for.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import stubs.publisher.PublisherApiServer;

/**
 * The interstitial the story screen asks for every N swipes, on the schedule the splash starts.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private PublisherApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file name the manager uses, so the test reads and rewrites its keys directly.
     */
    private final String prefs = InterstitialAdManager.class.getName();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.resetConfig();
        // The manager is a singleton in a static field; clearing it gives each test a fresh one
        // with no ad or listener left from an earlier test.
        TestSupport.clearStatic(InterstitialAdManager.class, "instance");
        // Stored before start() so the splash finds it on every test's start.
        Helper.saveBooleanPreference(context, AppConfigSplashScreen.class.getName(), "multiplesites", true);
    }

    @After
    public void tearDown() {
        // server stays null if startStandIn threw, and the guard keeps tearDown from hiding that
        // failure behind a NullPointerException.
        if (server != null) server.stop();
    }

    /** The app starts: the splash loads the config and sets the interstitial clock. */
    private void start() {
        AppConfigSplashScreen splash = Robolectric.setupActivity(AppConfigSplashScreen.class);
        // waitFor polls until the splash has started its next activity, which the test takes as
        // the start being finished.
        TestSupport.waitFor(() -> shadowOf(splash).getNextStartedActivity());
    }

    private void minutesPass(int minutes) {
        long saved = Helper.getLongPreference(context, prefs, "INTERSTITIAL_TIME_SAVED");
        // Moves the saved time back rather than the clock forward; the extra millisecond puts the
        // elapsed time past the given minutes. With 5 minutes, a saved T becomes T - 300001, and
        // calls add up: interval - 1 then 1 moves it back interval minutes and 2 ms.
        Helper.saveLongPreference(context, prefs, "INTERSTITIAL_TIME_SAVED", saved - minutes * 60_000L - 1);
    }

    @Test
    public void interstitialIsDueOnlyAnIntervalAfterTheStartAndAfterTheLastOneShown() {
        start();
        // Read after start() so it comes from the configuration the splash loaded; minutesPass
        // treats it as minutes.
        int interval = AppConfiguration.getInstance(context).platFormConfig.iInterval;
        InterstitialAdManager manager = InterstitialAdManager.getInstance();

        // The first ask after the start begins loading, but the interval has not passed.
        assertNull(manager.getInterstitialAd());
        minutesPass(interval - 1);
        // With an interval of 5, after 4 minutes and 1 ms nothing is due; after one more minute
        // the ad is returned.
        assertNull(manager.getInterstitialAd());
        minutesPass(1);
        InterstitialAd ad = manager.getInterstitialAd();
        assertNotNull(ad);
        assertEquals(AppConfiguration.getInstance(context).platFormConfig.feedsAdsConfig.interstitial, ad.getAdUnitId());
        // No ad network here: it is still loading, so the story screen does not show it.
        assertTrue(ad.isLoading() && !ad.isLoaded());

        // Once one is shown, the next waits a whole interval again; closing it loads the next.
        boolean[] closed = {false};
        // A one-element array because a lambda can only capture effectively final locals.
        manager.setAdClosedListener(() -> closed[0] = true);
        // Opening counts as showing: right after it the manager returns null, so the same ad is
        // not offered twice.
        ad.getAdListener().onAdOpened();
        assertNull(manager.getInterstitialAd());
        ad.getAdListener().onAdClosed();
        assertTrue(closed[0]);
        minutesPass(interval);
        InterstitialAd next = manager.getInterstitialAd();
        assertNotNull(next);
        // A different object: the closed ad is not handed out again.
        assertTrue(next != ad);

        // A new start sets the clock again.
        start();
        assertNull(manager.getInterstitialAd());
    }

    @Test
    public void storyScreenAsksForItOnlyEveryNSwipes() throws Exception {
        start();
        int swipes = AppConfiguration.getInstance(context).platFormConfig.iSwipeCount;
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("publisher.data"), "stories.json")), StandardCharsets.UTF_8));
        ArrayList<NewsStory> stories = new ArrayList<>();
        // Takes swipes + 2 stories from index 5 of the JSON; with 4 swipes that is indexes 5 to
        // 10, so page 4 exists to swipe to.
        for (int i = 5; i < 5 + swipes + 2; i++) stories.add(new NewsStory(data.getJSONObject(i)));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Category category = new Category();
        category.categoryId = "2";
        Helper.launchStoryDetail(home, stories, 0, 2, category, 1, "Home");
        // The story screen is built from the Intent launchStoryDetail started from the home
        // activity, so it gets the extras that launch put in.
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = story.findViewById(R.id.storydetailviewpager);

        for (int page = 1; page < swipes; page++) {
            pager.setCurrentItem(page);
            // Read with default false, so true means the flag is stored as true and no ask has
            // happened on pages 1 to swipes - 1.
            assertTrue(Helper.getBooleanPreference(context, prefs, "INTERSTITIAL_FIRST_TIME", false));
        }
        // Page swipes, counted from 0, is the Nth swipe; the assert below reads with default true,
        // so false can only mean the flag was stored false.
        pager.setCurrentItem(swipes);
        // Asked for: the first ask after the start begins loading it.
        assertFalse(Helper.getBooleanPreference(context, prefs, "INTERSTITIAL_FIRST_TIME", true));
    }

    @Test
    public void noInterstitialWhenTheConfigTurnsAdsOff() throws Exception {
        start();
        // Reloaded after start with feed "s" at 0, so it replaces what the splash loaded.
        TestSupport.loadConfig(context, c -> c.getJSONObject("settings").getJSONObject("ads").getJSONObject("feed").put("s", 0));
        minutesPass(60);

        assertNull(InterstitialAdManager.getInstance().getInterstitialAd());
    }
}
