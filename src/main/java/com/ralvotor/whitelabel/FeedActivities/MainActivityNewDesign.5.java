package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.location.c_2;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedFragment;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.WeatherFetcher;
import com.ralvotor.whitelabel.weather.model.WeatherController;
import app.autonotification.AutoNotificationScheduler;
import app.logging.DebugLog;
import java.util.ArrayList;
import java.util.Queue;

public class MainActivityNewDesign extends BaseActivity implements WeatherFetcher.WeatherListener , c_2 , d_2.c_2 , LoginContract.LoginCallback {

    private WeatherController weatherInfo;
    private ArrayList<Category> categories;
    private f_2 progressHud;

    private static final int PERMISSION_REQUEST_CODE = 112;
    private static final String PERMISSION_ALLOWED = "LocationPermission";

    private LinearLayout bottomMenuLayout;
    private ImageView fourthStripIcon;
    Toolbar toolbar;
    int selectedTabIndex;
    int[] iconResIds;
    private DrawerMenuAdapter drawerAdapter;
    private ExpandableListView drawerList;
    private final String TAG = MainActivityNewDesign.class.getSimpleName();
    private MenuConfig menuConfig;
    private MenuItem drawerMenuItem;
    private Category selectedCategory2;

    private DrawerLayout drawerLayout;
    RelativeLayout contentContainer;

    public static int defaultLimit = 100;
    public static ArrayList<Category> allCategories = new ArrayList<>();

    ArrayList<Category> categories2;
    ArrayList<Integer> tabIndexes;
    private Category lastCategory;
    String accentColor;
    private RelativeLayout bottomContainer;
    private UserPreferences userSession;
    private Category pendingCategory, currentCategory;
    MainActivityNewDesign activity;
    private String logTag;
    // Native Ads
    private NativeAdHelper nativeAdHelper;
    private Queue<com.google.android.gms.ads.formats.j_2> nativeAdQueue;


    // AdMob Banner
    private AdView adView;
    private RelativeLayout adLayout;
    private String bannerUrl;
    private boolean firstTimeBrief;
    private MenuItem locationMenuItem;

    private int castButtonPosition;
    private View overlayView;

    // In-App Update
    private b.f.b.f.a.a.b_2 appUpdateManager;

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment currentFragment;
        /**
         * At most three pages keep their fragment in the cache, and a page's entry is dropped when
         * the pager destroys that page, so getItem builds a new fragment for it later.
         */
        private final FragmentCache fragmentCache = new FragmentCache(3);

        CategoryPagerAdapter(@NonNull FragmentManager mgr) {
            super(mgr);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The cache entry is removed before the pager destroys the item, so a later getItem
            // for this position never hands back a fragment that has already been destroyed.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // On a cache miss, LruCache calls create(), which builds the fragment through
            // createFragment for that position.
            return fragmentCache.get(position);
        }

        private class FragmentCache extends LruCache<Integer, Fragment> {

            FragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer key) {
                return createFragment(key);
            }
        }

        /**
         * The key is a pager position, which is also an index into categories2. Any failure while
         * reading the config falls back to a plain category feed, so this method never returns
         * null. If the position itself is out of range, though, the last fallback throws too.
         */
        private Fragment createFragment(Integer key) {

            try {

                String categoryId = categories2.get(key).categoryId;

                // Category id "001" always gets the personalised feed, before any other-category
                // config is checked.
                if (Helper.isValidString(categoryId) && categoryId.equalsIgnoreCase("001")) {
                    return new PersonalisedFeedFragment();
                }
                OtherCategoryConfig otherFeedConfigModels = null;
                ArrayList<String> catIdList = null;
                try {
                    otherFeedConfigModels = AppConfiguration.getInstance(activity).design.otherCategoryConfig;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (otherFeedConfigModels != null)
                    catIdList = otherFeedConfigModels.catIdList;

                // The index into catIdList is reused below as an index into otherConfigModelList,
                // so the two lists are expected to line up one to one. A shorter model list throws
                // here and falls through to the default feed in the outer catch.
                if (otherFeedConfigModels != null && otherFeedConfigModels.isOtherCatEnable && catIdList.size() > 0 && catIdList.contains(categoryId)) {
                    int position = catIdList.indexOf(categoryId);
                    if (otherFeedConfigModels.otherConfigModelList != null && otherFeedConfigModels.otherConfigModelList.size() > 0) {
                        OtherConfigModel otherConfigModel = otherFeedConfigModels.otherConfigModelList.get(position);
                        String sectionType = otherConfigModel.otherCategoryConfigDesign.sectionType;
                        // A null or empty section type skips both branches and ends up at the
                        // default feed below.
                        if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                            if (sectionType.equalsIgnoreCase("brief"))//brief
                            {
                                return BriefFeedFragment.newInstance(categories2.get(key), categories2, otherConfigModel);
                            } else // in case of feed or default
                            {
                                return CategoryFeedFragment.newInstance(categories2.get(key), getNativeAdQueue());
                            }
                        }
                    }
                }

                return CategoryFeedFragment.newInstance(categories2.get(key), getNativeAdQueue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return CategoryFeedFragment.newInstance(categories2.get(key), getNativeAdQueue());
        }
        @Override
        public int getCount() {
            return categories2.size();
        }


        // This method is called when the active Fragment changes
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            try {
                // currentFragment is replaced only when the pager reports a different primary
                // object, but the banner and cast layout below run on every call.
                if (getCurrentFragment() != object)
                    currentFragment = ((Fragment) object);

                // Hide banner on Brief fragment, show for categories
                if (currentFragment instanceof BriefFeedFragment) {
                    adLayout.setVisibility(View.GONE);
                    // Position cast button at bottom margin for Brief
                    if (castButtonPosition != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                        positionCastButtonBottomMargin();
                    }
                    // The brief walkthrough opens only the first time a brief page becomes
                    // primary, and the saved preference keeps it from showing again on later
                    // launches.
                    if (firstTimeBrief) {
                        startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                        firstTimeBrief = false;
                        Helper.saveBooleanPreference(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                    }
                } else if (Helper.isValidString(bannerUrl)) {
                    adLayout.setVisibility(View.VISIBLE);
                    // Position cast button above AdMob banner
                    if (castButtonPosition != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                        layoutCastButtonAbove(adLayout.getId());
                    }
                } else {
                    adLayout.setVisibility(View.GONE);
                    // No banner shown: position cast button as a floating button
                    if (castButtonPosition != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                        positionCastButtonFab();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter's own primary-item handling still runs even if the layout changes above
            // throw.
            super.setPrimaryItem(container, position, object);
        }

        Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories2.get(position).Name.toUpperCase();
        }

    }


    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            // Child clicks record the group and child index as the current drawer selection.
            selectedTabIndex = 1;
            iconResIds[0] = i;
            iconResIds[1] = i1;
            closeMenuDrawer();
            // A copy of the subcategory is made so that prefixing the parent name below leaves the
            // shared category list unchanged. For example, "Sports" with child "Cricket" becomes
            // "Sports › Cricket".
            Category category1 = new Category(categories.get(i).subCategories.get(i1).categoryId, categories.get(i).subCategories.get(i1).Name, categories.get(i).subCategories.get(i1).type, categories.get(i).subCategories.get(i1).icon, categories.get(i).subCategories.get(i1).subCategories, categories.get(i).subCategories.get(i1).link);
            category1.setParentIndex(categories.get(i).subCategories.get(i1).getParentIndex());
            category1.setChildeIndex(categories.get(i).subCategories.get(i1).getChildeIndex());
            category1.Name = categories.get(i).Name + " › " + category1.Name;

            // Link-type children open as links and never switch the feed.
            if (category1.type.equalsIgnoreCase("webpage") || category1.type.equalsIgnoreCase("weblink") || category1.type.equalsIgnoreCase("link") || category1.type.equalsIgnoreCase("url")) {
                openCategoryLink(category1);
            } else {
                Helper.prepareCategorySwitch(activity);
                if (progressHud != null)
                    progressHud.o();
                currentCategory = category1;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                drawerList.setItemChecked(i1, true);

                // With a tab bar menu the category is shown at once and the pending field is
                // cleared. Other menu types leave currentCategory set for code elsewhere to pick
                // up.
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    uncheckMenuItems();
                    drawerMenuItem.setChecked(true);
                    showCategory(currentCategory, 1, false);
                    // Clearing the field after showing the category keeps the same click from
                    // being applied twice.
                    currentCategory = null;
                }
            }
            return false;
        }
    }

    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
            iconResIds[0] = i;
            iconResIds[1] = -1;
            closeMenuDrawer();
            // Each menu type is matched by a case-insensitive string compare against the group's
            // type. Unmatched types fall through to a category switch.
            Category category1 = new Category(categories.get(i).categoryId, categories.get(i).Name, categories.get(i).type, categories.get(i).icon, categories.get(i).subCategories, categories.get(i).link);
            category1.setParentIndex(categories.get(i).getParentIndex());
            selectedTabIndex = 1;

            if (category1.type.equalsIgnoreCase("Notifications")) {
                startActivity(new Intent(MainActivityNewDesign.this, NotificationHubActivity.class));
            } else if (category1.type.equalsIgnoreCase("Recent Stories")) {
                startActivity(new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class));
            } else if (category1.type.equalsIgnoreCase("Today's Horoscope")) {
                startActivity(new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class));
            } else if (category1.type.equalsIgnoreCase("Weather")) {
                openWeather();
            } else if (category1.type.equalsIgnoreCase("epaper")) {
                openEPaper();
            } else if (category1.type.equalsIgnoreCase("favorite")) {
                openBookmarks();
            } else if (category1.type.equalsIgnoreCase("settings")) {
                openSettings();
            } else if (category1.type.equalsIgnoreCase("ssologin")) {
                if (userSession != null && userSession.isUserLoggedIn()) {
                    logoutUser();
                } else {
                    openSsoLogin();
                }
            } else if (category1.type.equalsIgnoreCase("language")) {
                openChooseLanguage();
            } else if (category1.type.equalsIgnoreCase("popularNews")) {
                openPopularNews();
            } else if (category1.type.equalsIgnoreCase("userFeed")) {
                applyPreferredCategory(false);
            } else if (category1.type.equalsIgnoreCase("poll")) {
                openPolls();
            } else if (category1.type.equalsIgnoreCase("goodnews")) {
                openGoodNews();
            } else if (category1.type.equalsIgnoreCase("fabrication")) {
                openAllPosts();
            } else if (i != 0 && (category1.type.equalsIgnoreCase("webpage") || category1.type.equalsIgnoreCase("weblink") || category1.type.equalsIgnoreCase("link") || category1.type.equalsIgnoreCase("url"))) {
                openCategoryLink(category1);
            } else {
                Helper.prepareCategorySwitch(activity);
                if (progressHud != null)
                    progressHud.o();
                pendingCategory = category1;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                drawerList.setItemChecked(i, true);

                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    // Menu checks are reset only when the clicked group differs by reference from
                    // the selected category. Since a new copy is made on every click, this is true
                    // whenever a category is selected.
                    if (selectedCategory2 != null && pendingCategory != selectedCategory2) {
                        uncheckMenuItems();
                        drawerMenuItem.setChecked(true);
                    }
                    showCategory(pendingCategory, 1, false);
                    pendingCategory = null;
                }
            }
            // Returning true consumes the click, so the list does not expand or collapse the group
            // itself.
            return true;
        }
    }

    private final String PERMISSION_NEVER_ASK = "never_ask";

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void b0(@NonNull com.google.android.gms.common.b_2 connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Only the first permission in the request is checked.
            if (grantResults != null && grantResults.length > 0 && permissions != null && permissions.length > 0) {

                // If a rationale should be shown, the user declined without choosing never ask
                // again, so a prompt is shown and the request can be made again later.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                    DebugLog.debug(logTag, "Permission denied");
                    try {
                        // If the snackbar cannot be shown, a toast with the same text is used
                        // instead.
                        Snackbar.a0(findViewById(android.R.id.content), "Please allow the permission to get weather data of your current location", Snackbar.LENGTH_SHORT).P();
                    } catch (Exception e){
                        Toast.makeText(activity, "Please allow the permission to get weather data of your current location", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                        DebugLog.debug(logTag, "Permission Granted");
                        startLocationUpdates2();
                    } else {

                        // No rationale and still not granted means requests are now blocked, so
                        // this is saved to keep the app from asking again.
                        DebugLog.debug(logTag,"Permission Never ask");
                        Helper.saveBooleanPreference(activity, PERMISSION_ALLOWED, PERMISSION_NEVER_ASK, true);
                    }
                }
            }
        }
    }

    private class PushTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Push setup runs off the main thread, and only when a token exists and the
                // network is up.
                if (AwsPushManager.pushToken != null && !TextUtils.isEmpty(AwsPushManager.pushToken)) {
                    if (Helper.isNetworkAvailable(getApplicationContext())) {
                        initPushNotifications();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class ClearDatabaseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).feedDao().clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadBannerAd();

        loadBreakingNews2(false);

        // The breaking-news receiver is registered on every resume, and its broadcasts reload
        // breaking news with the refresh flag set.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("breaking_news"));

        String toolTip = Helper.getStringPreference(activity, MainActivityNewDesign.class.getName(), "homePageToolTip");
        boolean actionTakenForPush = Helper.getBooleanPreference(activity, Helper.class.getName(), "action_taken_for_push", false);
        // The home tooltip shows two seconds after resume, only when tooltip text is stored and no
        // push action has been taken.
        if (toolTip != null && !toolTip.isEmpty() && !actionTakenForPush) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Helper.showHomeToolTip(activity);
                }
            }, 2 * 1000);
        }
        // Auto-notification scheduling runs on every resume. Any missing config link in the chain
        // is caught and skips scheduling.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                String syncTime = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getSyncTime();
                String scorePercentage = AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getScorePercentage();
                AutoNotificationScheduler.schedule(getApplicationContext(), syncTime, scorePercentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (adView != null) {
            DebugLog.debug("MainActivity", "adCode: " + adView.getAdUnitId());
            adView.d();
        }

        // Check the in-app update state; install status 11 shows the update snackbar
        if (appUpdateManager != null) {
            appUpdateManager.b()
                    .b(appUpdateInfo -> {
                        // Install status 11 is the value this check treats as an update already
                        // downloaded and waiting to install; other states show nothing here.
                        if (appUpdateInfo.m() == 11) {
                            showUpdateSnackbar();
                        }
                    });
        }

        // User credits are fetched only when SSO is enabled, API calls are turned on, and a user
        // is logged in.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {

            if (AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                if (userSession != null && userSession.isUserLoggedIn()) {
                    fetchUserCredits();
                }
            }
        }
    }

    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadBreakingNews2(true);
        }
    };


    public void CategoryButtonTapped(View view) {

    }

    @Override
    public void onWeatherLoaded(WeatherController weatherInfo) {
        try {
            this.weatherInfo = weatherInfo;
            if (locationMenuItem != null) {

                // A null weather result hides the location item instead of showing an empty
                // temperature.
                if (weatherInfo != null) {
                    locationMenuItem.setTitle("" + weatherInfo.getTemperature());
                } else {
                    locationMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationPermissionRequired() {

        requestLocationPermission();
    }

    public Queue<com.google.android.gms.ads.formats.j_2> getNativeAdQueue() {

        return nativeAdQueue;
    }



    @Override
    public void onLoginStateChanged() {

    }
}
