/*
 * Drives MainActivityNewDesign under Robolectric against a PublisherApiServer that TestSupport
 * starts before each test. The configuration is loaded with TestSupport.loadConfig before every
 * activity is built, in some tests after editing its JSON. The tests check the category pager,
 * built from the menu answer or from its cached copy in the AppConfig preferences. They also check
 * push-topic subscription, the reset of stale personalisation time, drawer and tab-bar menus, back
 * handling, sign-in and logout, toolbar destinations, the English site's strip and drawer, and the
 * home sections. Asynchronous results are awaited with TestSupport.waitFor, and started activities
 * are read from the shadow activity's queue of started intents.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.FeedActivities.holders.FeedViewHolder;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.weather.WeatherCityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewDesignTest {
    /**
     * Package name of the English site, used both to pick its configuration and as the saved
     * language choice.
     */
    private static final String ENGLISH = "com.ralvotor.whitelabel.dainikprabhat.english";
    private PublisherApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startStandIn();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void showsTheMenuCategoriesFromTheStandInAndCachesTheMenu() throws Exception {
        // Loaded into the application before the activity is built, so the activity starts with
        // it.
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        // More than one page means the menu categories arrived beside the home page.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 1);

        // The menu answer is cached under "menu" in the AppConfig preferences; the expected titles
        // are rebuilt from it: the home name upper-cased, then each visible category upper-cased
        // in menu order.
        String menu = RwPref.getInstance(home, "AppConfig").getString("menu", "");
        List<String> expected = new ArrayList<>();
        expected.add(AppConfiguration.getInstance(home).design.homeConfig.homeCatName.toUpperCase());
        expected.addAll(visibleNames(new JSONObject(menu)));
        assertEquals(expected, titles(pager.getAdapter()));
    }

    @Test
    public void withAPushTokenTheMenuCategoriesPushTopicsAreSubscribed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the NotificationPrefs instance static, so the test starts without one from an
        // earlier test.
        TestSupport.clearStatic(NotificationPrefs.class, "instance");
        // Static token set before the activity is built; the finally block clears it so later
        // tests run without a token.
        PushManager.pushToken = "push-token";
        try {
            TestSupport.loadConfig(app);
            Robolectric.buildActivity(MainActivityNewDesign.class).setup();
            SharedPreferences subscribed = app.getSharedPreferences(NotificationPrefs.class.getName(), 0);
            // A subscribed topic is stored as a key in the SharedPreferences named after
            // NotificationPrefs; the test waits for the topic of category 2.
            TestSupport.waitFor(() -> subscribed.contains("arn:aws:sns:ap-south-1:000000000000:dp-category-2"));
        } finally {
            PushManager.pushToken = null;
        }
    }

    @Test
    public void withoutAnAnswerTheCachedMenuIsShown() throws Exception {
        // Stopped and nulled, so no menu answer can arrive and tearDown skips it.
        server.stop();
        server = null;
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        // Three cached categories, one of them not visible; the pager is expected to show HOME,
        // CITY and WORLD, with the hidden one dropped.
        JSONObject cached = new JSONObject().put("status", true).put("data", new JSONArray()
                .put(category("7", "City", true)).put(category("8", "Hidden", false)).put(category("9", "World", true)));
        RwPref prefs = RwPref.getInstance(RuntimeEnvironment.getApplication(), "AppConfig");
        prefs.putString("menu", cached.toString());
        // Written before the activity is built, so it finds the cached menu.
        prefs.save();

        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 1);

        assertEquals(List.of("HOME", "CITY", "WORLD"), titles(pager.getAdapter()));
    }

    @Test
    public void withNoAnswerAndNoCachedMenuTheLoadingStopsAndTheReaderIsTold() throws Exception {
        server.stop();
        server = null;
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // Waits for the loading bar to leave the screen, then searches the whole window for the
        // message.
        TestSupport.waitFor(() -> home.findViewById(R.id.loadingBar).getVisibility() != View.VISIBLE);
        assertNotNull(TestSupport.waitFor(() -> findText(home.getWindow().getDecorView(), "Please try again")));
    }

    @Test
    public void personalisedDataOlderThanThreeDaysIsClearedAndItsClockRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(app);
        // Four days in milliseconds, 345,600,000; the L suffix keeps the arithmetic in long.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        Helper.saveStringPreference(app, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(fourDaysAgo));
        Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        long saved = Long.parseLong(Helper.getStringPreference(app, MainActivityNewDesign.class.getName(), "userPersonalisedTime"));
        // A saved time within the last minute shows that the clock restarted at startup.
        assertTrue(saved > System.currentTimeMillis() - 60_000);
    }

    @Test
    public void theMenuTypeChoosesDrawerOrTabBar() throws Exception {
        loadConfigWithMenu("LeftSlidingMenuDrawer", null);
        MainActivityNewDesign drawerHome = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ExpandableListView drawerList = drawerHome.findViewById(R.id.left_drawer_list);
        // The drawer is filled asynchronously once the menu arrives.
        TestSupport.waitFor(() -> drawerList.getExpandableListAdapter().getGroupCount() > 1);
        assertNotNull(drawerHome.findViewById(R.id.drawer_layout));
        assertNull(drawerHome.findViewById(R.id.bottom_navigation));
        // Without a bottom strip the pages still fill the space between the toolbar and the ad area.
        assertTrue(drawerHome.findViewById(R.id.pager).getHeight() > 0);
        // Kept to compare with the tab-bar layout's category list further down.
        int categories = drawerList.getExpandableListAdapter().getGroupCount();

        // Two tab-bar actions, keyed home and menu, so the bottom bar is expected to hold two
        // items.
        loadConfigWithMenu("TabBarMenu", new JSONArray().put(new JSONObject().put("k", "home")).put(new JSONObject().put("k", "menu")));
        MainActivityNewDesign tabHome = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        BottomNavigationView bar = tabHome.findViewById(R.id.bottom_navigation);
        ExpandableListView tabMenuList = tabHome.findViewById(R.id.left_drawer_list_for_bottom_view);
        TestSupport.waitFor(() -> tabMenuList.getExpandableListAdapter().getGroupCount() > 1);
        assertNull(tabHome.findViewById(R.id.drawer_layout));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(2, bar.getMenu().size());
        View tabMenu = tabHome.findViewById(R.id.left_drawer_for_bottom_view);
        assertEquals(View.GONE, tabMenu.getVisibility());
        // The assertions that follow show that clicking the view with id 12 in the bar opens the
        // hidden category panel, whose list then holds as many groups as the drawer did.
        bar.findViewById(12).performClick();
        assertEquals(View.VISIBLE, tabMenu.getVisibility());
        assertEquals(categories, tabMenuList.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void backReturnsToTheFirstPageBeforeLeaving() throws Exception {
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 2);
        // Moves to the third page, so the first back press has somewhere to return from.
        pager.setCurrentItem(2);

        // The first back press only returns to page 0; the second one finishes the activity.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theLoginItemSignsInThenTheCreditsRedeemAndTheUserMenuLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(app);
        Helper.saveBooleanPreference(app, "new_user_pref", "first_time_login", false);
        ActivityController<MainActivityNewDesign> controller = Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        MainActivityNewDesign home = controller.get();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Before sign-in the toolbar has no item 18.
        assertNull(menu.findItem(18));
        home.onOptionsItemSelected(menu.findItem(16));
        // Selecting item 16 starts an activity; its intent is used to build the SsoLoginActivity
        // that signs in.
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) sso.findViewById(R.id.et_email)).setText("9876543210");
        ((TextView) sso.findViewById(R.id.et_password)).setText("Reader@123");
        sso.findViewById(R.id.btn_login).performClick();
        UserPreferences user = new UserPreferences(app);
        TestSupport.waitFor(user::isUserLoggedIn);

        // Back home, the reader's credits come and the credits and user items replace the login item.
        controller.pause().resume();
        // After resuming, the reader's credits reach 120 and item 18 appears, while item 16 is
        // gone.
        TestSupport.waitFor(() -> user.getUserCredits() == 120 && menu.findItem(18) != null);
        assertNull(menu.findItem(16));
        // Clears the queue of started activities, so the next one read is the intent that item 17
        // causes.
        shadowOf(home).clearNextStartedActivities();
        home.onOptionsItemSelected(menu.findItem(17));
        // The intent may start later, so it is awaited; its data string must be the redeem address
        // with a user_token parameter.
        Intent redeem = TestSupport.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertTrue(redeem.getDataString().startsWith("https://www.publisher.example/redeem?user_token="));

        home.onOptionsItemSelected(menu.findItem(18));
        // The popup shown by item 18: its first entry is the user's name, and clicking its second
        // entry logs out.
        PopupMenu userMenu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Asha Rao", userMenu.getMenu().getItem(0).getTitle().toString());
        shadowOf(userMenu).getOnMenuItemClickListener().onMenuItemClick(userMenu.getMenu().getItem(1));
        assertFalse(user.isUserLoggedIn());
        // After logout the item 16 comes back on the toolbar.
        TestSupport.waitFor(() -> menu.findItem(16) != null);
    }

    @Test
    public void theToolbarOpensSettingsMyFeedBookmarksEPaperAndPolls() throws Exception {
        // Adds an epaper entry to the toolbar's primary actions before the activity is built.
        TestSupport.loadConfig(RuntimeEnvironment.getApplication(), config -> config.getJSONObject("toolbar").getJSONArray("primaryactions").put(new JSONObject().put("k", "epaper")));
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 1);
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();

        home.onOptionsItemSelected(menu.findItem(10));
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // One fewer than the pager's pages: Settings gets the categories without the home page.
        assertEquals(pager.getAdapter().getCount() - 1, settings.getParcelableArrayListExtra("original_categories_to_be_pass").size());
        home.onOptionsItemSelected(menu.findItem(9));
        assertEquals(BookmarkedPostsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(4));
        assertEquals(com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(13));
        Intent polls = shadowOf(home).getNextStartedActivity();
        assertEquals(PollsActivity.class.getName(), polls.getComponent().getClassName());
        // The polls screen is told it was opened from the menu through the "screen" extra.
        assertEquals("menu", polls.getStringExtra("screen"));

        // My Feed asks for the categories first, then opens the feed of the chosen ones.
        home.onOptionsItemSelected(menu.findItem(14));
        // With no preferred categories saved, item 14 shows a dialog to pick them; after "[4]" is
        // saved under preferCategory1, the same item opens UserPersonalFeedActivity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.categoriesRV));
        Helper.saveStringPreference(home, MainActivityNewDesign.class.getName(), "preferCategory1", "[4]");
        home.onOptionsItemSelected(menu.findItem(14));
        assertEquals(UserPersonalFeedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEnglishSiteHasADrawerWithRecentStoriesAndABottomStripOfItsCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both the English site's configuration and the saved language choice are needed.
        TestSupport.loadConfig(app, TestSupport.site(ENGLISH));
        Helper.saveStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", ENGLISH);
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ExpandableListView drawer = home.findViewById(R.id.left_drawer_list);
        // Returns the drawer adapter once it has more than one group, cast so the group names can
        // be read.
        DrawerMenuAdapter groups = TestSupport.waitFor(() -> drawer.getExpandableListAdapter().getGroupCount() > 1 ? (DrawerMenuAdapter) drawer.getExpandableListAdapter() : null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomStripLayout).getVisibility());
        List<String> labels = new ArrayList<>();
        for (int id : new int[]{R.id.firstStripText, R.id.secondStripText, R.id.thirdStripText, R.id.fourthStripText}) {
            labels.add(((TextView) home.findViewById(id)).getText().toString());
        }
        // The strip's four labels, read left to right.
        assertEquals(List.of("Home", "Sports", "India", "Entertainment"), labels);

        // The last drawer group is Recent Stories; it is clicked through its flat list position,
        // which is derived from its packed group position.
        int recent = groups.getGroupCount() - 1;
        assertEquals("Recent Stories", groups.getGroup(recent).Name);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(recent)), 0);
        assertEquals(RecentReadStoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A click on the second strip entry moves the pager to the SPORTS page.
        home.findViewById(R.id.secondStripLayout).performClick();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 0 && "SPORTS".contentEquals(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    @Test
    public void theHomeShowsBreakingNewsWeatherAndPollsAndTheTopNewsPageOpensPhotosAndMarksReadStories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(app);
        // Saves a weather city before startup, so the home page shows weather.
        Helper.saveStringPreference(app, WeatherCityActivity.class.getName(), "CITY", "Pune");
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // The flipper may not exist, or may be empty, until breaking news arrives, so both are
        // checked.
        ViewGroup breaking = TestSupport.waitFor(() -> {
            ViewGroup flipper = home.findViewById(R.id.breakingNewsFlipper);
            return flipper != null && flipper.getChildCount() > 0 ? flipper : null;
        });
        assertEquals("Heavy rain warning for the city tonight", ((TextView) breaking.getChildAt(0)).getText().toString());

        // The home page's sections: Top News, weather, photo stories, polls, e-paper.
        RecyclerView sections = TestSupport.waitFor(() -> {
            // Exactly five rows means every home section has been placed.
            RecyclerView list = home.findViewById(R.id.itemsRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 5 ? list : null;
        });
        // Scrolling binds the row; row() returns null until it is bound, so the check waits for
        // both the row and its text.
        sections.scrollToPosition(1);
        TestSupport.waitFor(() -> row(sections, 1) != null && "27\u00B0C".contentEquals(((TextView) row(sections, 1).findViewById(R.id.weatherTempTV)).getText()));
        sections.scrollToPosition(3);
        TestSupport.waitFor(() -> row(sections, 3) != null
                && "Which news do you read first in the morning?".contentEquals(((TextView) row(sections, 3).findViewById(R.id.pollQuestionTV)).getText()));

        // On the Top News page the photo story opens the gallery, and a story read comes back dimmed.
        ViewPager pager = home.findViewById(R.id.pager);
        // Page 1 is Top News; instantiateItem returns the fragment the pager already made for that
        // position.
        pager.setCurrentItem(1);
        RecyclerView topNews = TestSupport.waitFor(() -> {
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
            RecyclerView list = page == null ? null : page.findViewById(R.id.itemsRecyclerView);
            return list != null && row(list, 0) != null ? list : null;
        });
        topNews.scrollToPosition(1);
        // The second row is the photo story; its click opens the gallery with the story parcelled
        // under "post".
        TestSupport.waitFor(() -> row(topNews, 1)).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("104", ((NewsStory) gallery.getParcelableExtra("post")).postId);

        topNews.scrollToPosition(0);
        FeedViewHolder lead = TestSupport.waitFor(() -> (FeedViewHolder) topNews.findViewHolderForAdapterPosition(0));
        // Full opacity marks the lead story as unread.
        assertEquals(1f, lead.txt.getAlpha(), 0);
        lead.itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // Opens the story, leaves it with back, and passes its result to the home activity; the
        // lead row should then be redrawn at half opacity.
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class, open).setup().get();
        story.onBackPressed();
        shadowOf(home).receiveResult(open, shadowOf(story).getResultCode(), shadowOf(story).getResultIntent());
        TestSupport.waitFor(() -> ((FeedViewHolder) topNews.findViewHolderForAdapterPosition(0)).txt.getAlpha() == 0.5f);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; returns null when
     * none does.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Null while the position has no bound holder, for example when it is scrolled off screen.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void loadConfigWithMenu(String type, JSONArray tabBarActions) throws Exception {
        // Sets the menu type and the tab-bar actions; with org.json, putting null removes the
        // tabbaractions key.
        TestSupport.loadConfig(RuntimeEnvironment.getApplication(), config -> config.getJSONObject("menu").put("type", type).put("tabbaractions", tabBarActions));
    }

    /**
     * One menu category in the shape of the menu answer, with no sub-categories.
     */
    private static JSONObject category(String id, String name, boolean visible) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("type", "news").put("is_visible", visible)
                .put("sub_category", new JSONArray());
    }

    private static List<String> visibleNames(JSONObject menu) {
        List<String> names = new ArrayList<>();
        JSONArray data = menu.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            // Keeps only visible categories, upper-cased and in menu order, to match the pager's
            // titles.
            if (data.optJSONObject(i).optBoolean("is_visible")) names.add(data.optJSONObject(i).optString("name").toUpperCase());
        }
        return names;
    }

    private static List<String> titles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Page titles in pager order.
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getPageTitle(i).toString());
        return titles;
    }
}
