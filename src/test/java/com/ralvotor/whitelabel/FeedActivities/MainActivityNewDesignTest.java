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
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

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
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewDesignTest {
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
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 1);

        String menu = RwPref.getInstance(home, "AppConfig").getString("menu", "");
        List<String> expected = new ArrayList<>();
        expected.add(AppConfiguration.getInstance(home).design.homeConfig.homeCatName.toUpperCase());
        expected.addAll(visibleNames(new JSONObject(menu)));
        assertEquals(expected, titles(pager.getAdapter()));
    }

    @Test
    public void withAPushTokenTheMenuCategoriesPushTopicsAreSubscribed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.clearStatic(NotificationPrefs.class, "instance");
        PushManager.pushToken = "push-token";
        try {
            TestSupport.loadConfig(app);
            Robolectric.buildActivity(MainActivityNewDesign.class).setup();
            SharedPreferences subscribed = app.getSharedPreferences(NotificationPrefs.class.getName(), 0);
            TestSupport.waitFor(() -> subscribed.contains("arn:aws:sns:ap-south-1:000000000000:dp-category-2"));
        } finally {
            PushManager.pushToken = null;
        }
    }

    @Test
    public void withoutAnAnswerTheCachedMenuIsShown() throws Exception {
        server.stop();
        server = null;
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
        JSONObject cached = new JSONObject().put("status", true).put("data", new JSONArray()
                .put(category("7", "City", true)).put(category("8", "Hidden", false)).put(category("9", "World", true)));
        RwPref prefs = RwPref.getInstance(RuntimeEnvironment.getApplication(), "AppConfig");
        prefs.putString("menu", cached.toString());
        prefs.save();

        MainActivityNewDesign home = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        TestSupport.waitFor(() -> pager.getAdapter().getCount() > 1);

        assertEquals(List.of("HOME", "CITY", "WORLD"), titles(pager.getAdapter()));
    }

    @Test
    public void theMenuTypeChoosesDrawerOrTabBar() throws Exception {
        loadConfigWithMenu("LeftSlidingMenuDrawer", null);
        MainActivityNewDesign drawerHome = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        ExpandableListView drawerList = drawerHome.findViewById(R.id.left_drawer_list);
        TestSupport.waitFor(() -> drawerList.getExpandableListAdapter().getGroupCount() > 1);
        assertNotNull(drawerHome.findViewById(R.id.drawer_layout));
        assertNull(drawerHome.findViewById(R.id.bottom_navigation));
        int categories = drawerList.getExpandableListAdapter().getGroupCount();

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
        pager.setCurrentItem(2);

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
        assertNull(menu.findItem(18));
        home.onOptionsItemSelected(menu.findItem(16));
        SsoLoginActivity sso = Robolectric.buildActivity(SsoLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) sso.findViewById(R.id.et_email)).setText("9876543210");
        ((TextView) sso.findViewById(R.id.et_password)).setText("Reader@123");
        sso.findViewById(R.id.btn_login).performClick();
        UserPreferences user = new UserPreferences(app);
        TestSupport.waitFor(user::isUserLoggedIn);

        // Back home, the reader's credits come and the credits and user items replace the login item.
        controller.pause().resume();
        TestSupport.waitFor(() -> user.getUserCredits() == 120 && menu.findItem(18) != null);
        assertNull(menu.findItem(16));
        shadowOf(home).clearNextStartedActivities();
        home.onOptionsItemSelected(menu.findItem(17));
        Intent redeem = TestSupport.waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertTrue(redeem.getDataString().startsWith("https://www.publisher.example/redeem?user_token="));

        home.onOptionsItemSelected(menu.findItem(18));
        PopupMenu userMenu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Asha Rao", userMenu.getMenu().getItem(0).getTitle().toString());
        shadowOf(userMenu).getOnMenuItemClickListener().onMenuItemClick(userMenu.getMenu().getItem(1));
        assertFalse(user.isUserLoggedIn());
        TestSupport.waitFor(() -> menu.findItem(16) != null);
    }

    private static void loadConfigWithMenu(String type, JSONArray tabBarActions) throws Exception {
        TestSupport.loadConfig(RuntimeEnvironment.getApplication(), config -> config.getJSONObject("menu").put("type", type).put("tabbaractions", tabBarActions));
    }

    private static JSONObject category(String id, String name, boolean visible) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("type", "news").put("is_visible", visible)
                .put("sub_category", new JSONArray());
    }

    private static List<String> visibleNames(JSONObject menu) {
        List<String> names = new ArrayList<>();
        JSONArray data = menu.optJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.optJSONObject(i).optBoolean("is_visible")) names.add(data.optJSONObject(i).optString("name").toUpperCase());
        }
        return names;
    }

    private static List<String> titles(PagerAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getPageTitle(i).toString());
        return titles;
    }
}
