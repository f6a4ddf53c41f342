package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.location.LocationListener;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.kaopiz.kprogresshud.f_2;
import app.logging.DebugLog;
import app.common.core.notification.AutoNotifier;
import app.icons.font.awesome.FontIcon;
import app.icons.font.awesome.FontIcons;
import app.ads2.NetworkUtils;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.weather.WeatherCityActivity;
import com.ralvotor.whitelabel.weather.WeatherFetcher;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNewDesign extends BaseActivity implements WeatherFetcher.WeatherListener,
        LocationListener, d_2.c_2, LoginContract.LoginCallback {
    RelativeLayout drawerContainer;
    MainActivityNewDesign activity;
    private String logTag;
    LoginContract presenter;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;
    private RelativeLayout adLayout;
    private AdView adView;
    private boolean awaitingLocation;
    private UserPreferences userSession;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private PersonalisationConfig personalisationConfig;
    private HashMap<String, ToolbarModel> toolbarActionMap;
    private Handler handler;
    private f_2 progressHud;
    CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;
    ArrayList<Integer> tabIndexes;
    private FeaturesConfig featuresConfig;
    String accentColor;

    @Override
    public void onCreate(Bundle bnd) {
        super.onCreate(bnd);
        // Configs must be read before menuConfig.type is checked below.
        readConfigs();
        DebugLog.debug("LOG_TAG", "onCreate() " + MainActivityNewDesign.class.getSimpleName());
        new PushTokenTask().execute();
        // If menuConfig or its type is missing, the exception falls back to the default layout
        // instead of crashing.
        try {
            // Only the two tab-based menu types use the tabbed layout. All other types use the
            // drawer layout.
            if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                setContentView(R.layout.activity_main_tabs_menu);
            } else {
                setContentView(R.layout.activity_main_new_design);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_main_new_design);

        }
        personalisationConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig;
        // Personalised data is checked for staleness only when personalisation is configured and
        // enabled.
        if (personalisationConfig != null && personalisationConfig.isEnable())
            clearPersonalisedDataIfStale();
        initViews();
        setupNavigation();
        if (Helper.canCheckForUpdates(activity))
            checkForAppUpdates();
        trackHomeScreen();
        loadNativeAds();
        clearUserPreferences();
        // The Google API connection is made only when weather is enabled, because it is used for
        // location lookups.
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isWeatherEnabled)
            connectGoogleApi();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the sliding drawer is open, the menu is left empty so the toolbar actions do not
        // show over the drawer.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            if (drawerLayout.isDrawerOpen(drawerContainer)) {
                return true;
            }
        }
        FontIcon search = new FontIcon(this, FontIcons.Glyph.fa_search);
        // Color.parseColor throws IllegalArgumentException for a null or malformed iconsColor, and
        // that would abort menu creation. Every icon below depends on the same value.
        search.color(Color.parseColor(toolbarConfig.iconsColor));
        search.actionBarSize();

        Drawable languageDrawable = getResources().getDrawable(R.drawable.change_language);
        // mutate() keeps the tint on this drawable instance, so other users of the same resource
        // keep their original colours.
        languageDrawable.mutate().setColorFilter(Color.parseColor(toolbarConfig.iconsColor), PorterDuff.Mode.SRC_ATOP);

        Drawable liveTvDrawable = getResources().getDrawable(R.drawable.live_tv_icon);

        FontIcon epaperIcon = new FontIcon(this, FontIcons.Glyph.fa_newspaper_o);
        Drawable epaperDrawable = epaperIcon;
        epaperIcon.color(Color.parseColor(toolbarConfig.iconsColor));
        epaperIcon.actionBarSize();

        IconDrawable popularDrawable = new IconDrawable(activity, MaterialIcons.md_trending_up).color(Color
                .parseColor(toolbarConfig.iconsColor))
                .actionBarSize();

        FontIcon horoscopeDrawable = new FontIcon(this, FontIcons.Glyph.fa_sun_o);
        horoscopeDrawable.color(Color.parseColor(toolbarConfig.iconsColor));
        horoscopeDrawable.actionBarSize();

        FontIcon notificationHubDrawable = new FontIcon(this, FontIcons.Glyph.fa_bell);
        notificationHubDrawable.color(Color.parseColor(toolbarConfig.iconsColor));
        notificationHubDrawable.actionBarSize();

        FontIcon favouriteDrawable = new FontIcon(this, FontIcons.Glyph.fa_bookmark_o);
        favouriteDrawable.color(Color.parseColor(toolbarConfig.iconsColor));
        favouriteDrawable.actionBarSize();

        IconDrawable settingDrawable = new IconDrawable(activity, MaterialIcons.md_settings).color(Color
                .parseColor(toolbarConfig.iconsColor))
                .actionBarSize();

        FontIcon categoryDrawable = new FontIcon(this, FontIcons.Glyph.fa_hacker_news);
        categoryDrawable.color(Color.parseColor(toolbarConfig.iconsColor));
        categoryDrawable.actionBarSize();

        IconDrawable pollicon = new IconDrawable(activity, MaterialIcons.md_poll).color(Color
                .parseColor(toolbarConfig.iconsColor))
                .actionBarSize();

        FontIcon feedicon = new FontIcon(activity, FontIcons.Glyph.fa_feed);
        feedicon.color(Color.parseColor(toolbarConfig.iconsColor));
        feedicon.actionBarSize();

        FontIcon goodNews = new FontIcon(activity, FontIcons.Glyph.fa_smile_o);
        goodNews.color(Color.parseColor(toolbarConfig.iconsColor));
        goodNews.actionBarSize();

        if (getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.navodayatimes")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                epaperDrawable = getResources().getDrawable(R.drawable.epaper, activity.getTheme());

            } else {
                epaperDrawable = getResources().getDrawable(R.drawable.epaper);
            }

        }
        // For this package, search and E-Paper are recoloured with accentColor instead of
        // iconsColor. This replaces the icons built above, so accentColor must hold a parseable
        // colour.
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            epaperIcon = new FontIcon(this, FontIcons.Glyph.fa_newspaper_o);
            epaperIcon.color(Color.parseColor(accentColor));
            epaperIcon.actionBarSize();
            search = new FontIcon(this, FontIcons.Glyph.fa_search);
            search.color(Color.parseColor(accentColor));
            search.actionBarSize();
            epaperDrawable = epaperIcon;
        }
        // Category items are added before the fixed actions, so they come first in menu order.
        addToolbarCategoryItems(menu, categoryDrawable);

        // Each action needs both its config flag and an entry in toolbarActionMap. The numeric id
        // passed here is what onOptionsItemSelected switches on, so the two must stay in sync.
        if (toolbarConfig.getToolbarOrTabBarActions().isSearch && toolbarActionMap.containsKey("search")) {
                addMenuItem(menu, search, toolbarActionMap.get("search"), 1, "Search");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isChooseLanguage && toolbarActionMap.containsKey("choose_language")) {
            // Below Lollipop, the language action is never added even when it is configured.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addMenuItem(menu, languageDrawable, toolbarActionMap.get("choose_language"), 2, "Select Language");
            }
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isLiveTv && toolbarActionMap.containsKey("livetv")) {
            addMenuItem(menu, liveTvDrawable, toolbarActionMap.get("livetv"), 3, "Live TV");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isEPaper && toolbarActionMap.containsKey("epaper")) {
            addMenuItem(menu, epaperDrawable, toolbarActionMap.get("epaper"), 4, "E-Paper");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isPopularPost && toolbarActionMap.containsKey("popularPost")) {
            addMenuItem(menu, popularDrawable, toolbarActionMap.get("popularPost"), 5, "Popular News");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isPoll && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable()) {
            if (toolbarActionMap.containsKey("poll"))
                addMenuItem(menu, pollicon, toolbarActionMap.get("poll"), 13, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.getTitle());
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isUserFeed && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable())
            if (toolbarActionMap.containsKey("userFeed"))
                addMenuItem(menu, feedicon, toolbarActionMap.get("userFeed"), 14, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.getTitle());

        if (toolbarConfig.getToolbarOrTabBarActions().isGoodNews
                && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null
                && featuresConfig.getGoodNewsConfig().isEnable()) {
            if (toolbarActionMap.containsKey("good_news"))
                addMenuItem(menu, goodNews, toolbarActionMap.get("good_news"), 15, featuresConfig.getGoodNewsConfig().getTitle());
        }


        DebugLog.debug(logTag, "toolbar model: " + toolbarActionMap);

        if (AppConfiguration.getInstance().design.getSsoLogin() != null &&
                AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
            // A null userSession is treated as logged in, so the logout and user items can appear
            // with the default avatar.
            if (userSession == null || userSession.isUserLoggedIn()) {
                DebugLog.debug(logTag, "user is logged in");
                if (toolbarConfig.getToolbarOrTabBarActions().isLogoutFeature) {
                    if (toolbarActionMap.containsKey("logout")) {
                        // getDrawable(int) on the activity needs Lollipop. Older devices get these
                        // items without an icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Drawable loginIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                            addMenuItem(menu, loginIcon, toolbarActionMap.get("logout"), 17, "GUEST");

                        } else {
                            addMenuItem(menu, null, toolbarActionMap.get("logout"), 17, "GUEST");

                        }
                    }

                    if (toolbarActionMap.containsKey("user")) {
                        ToolbarModel user = toolbarActionMap.get("user");
                        // A stored profile image of the literal text "null" counts as having no
                        // image.
                        if (userSession != null && userSession.getCurrentUserProfileImage() != null &&
                                !userSession.getCurrentUserProfileImage().equalsIgnoreCase("null")) {
                            DebugLog.debug(logTag, "profile path: " + userSession.getCurrentUserProfileImage());
                            user.setIcon(userSession.getCurrentUserProfileImage());
                        } else {
                            user.setIcon("http://static.example/profile/default-avatar.png");
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Drawable loginIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                            addMenuItem(menu, loginIcon, user, 18, "User");

                        } else {
                            addMenuItem(menu, null, user, 18, "User");

                        }
                    }
                }
            } else {
                DebugLog.debug(logTag, "user is logged out");
                // The login item is offered only when SSO is enabled and the user is not logged
                // in.
                if (toolbarConfig.getToolbarOrTabBarActions().isLoginFeature
                        && toolbarActionMap.containsKey("login")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable loginIcon = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                        addMenuItem(menu, loginIcon, toolbarActionMap.get("login"), 16, "Login");
                    } else {
                        addMenuItem(menu, null, toolbarActionMap.get("login"), 16, "Login");
                    }
                }
            }
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isHoroscope && toolbarActionMap.containsKey("horoscope")) {
            addMenuItem(menu, horoscopeDrawable, toolbarActionMap.get("horoscope"), 7, "Today's Horoscope");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isNotificationHub && toolbarActionMap.containsKey("notification_hub")) {
            addMenuItem(menu, notificationHubDrawable, toolbarActionMap.get("notification_hub"), 8, "Notification Hub");

        }

        if (toolbarConfig.getToolbarOrTabBarActions().isFavourite && toolbarActionMap.containsKey("favourite")) {
            addMenuItem(menu, favouriteDrawable, toolbarActionMap.get("favourite"), 9, "Saved Articles");
        }

        if (toolbarConfig.getToolbarOrTabBarActions().isSetting && toolbarActionMap.containsKey("setting")) {
            addMenuItem(menu, settingDrawable, toolbarActionMap.get("setting"), 10, "Settings");
        }

        // Items are added to the menu before super is called. Its return value decides whether the
        // menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The ad view is released before the activity is torn down.
        if (adView != null) {
            adView.a();
        }
        if (handler != null)
            handler = null;

        // The presenter is detached only if it is still attached, so a second detach is avoided.
        if (presenter != null) {
            if (presenter.isAttached())
                presenter.detach();
        }
        NetworkUtils.release();

        super.onDestroy();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Only one location result is used per request. The flag is cleared even when no valid
        // city is resolved, so later updates are ignored until it is set again.
        if (awaitingLocation) {
            String cityName = getLocality2(location);
            if (Helper.isValid(cityName)) {
                Helper.savePreference(activity, WeatherCityActivity.class.getName(), "CITY", cityName);
                // The current pager page is assumed to be a CategoryFeedFragment. Any other
                // fragment type here throws ClassCastException.
                CategoryFeedFragment currentFragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                currentFragment.notifyFeedChanged();
            }
            awaitingLocation = false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first look, so a tap on the home or hamburger icon never
        // reaches the id switch.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;

        switch (item.getItemId()) {
            case 1:
                openSearch();
                return true;
            case 2:
                // An action value of "always" shows the in-place language popup. Any other value
                // opens the language chooser. If no choose_language entry exists, the item is
                // still consumed and nothing happens.
                if (toolbarActionMap.containsKey("choose_language"))
                    if (toolbarActionMap.get("choose_language").getAction().equalsIgnoreCase("always"))
                        showLanguagePopup();
                    else openChooseLanguage();
                return true;
            case 3:
                Helper.openLiveTv(this);
                return true;
            // The E-Paper id only closes the drawer here and opens no screen from this method.
            case 4:
                closeDrawer();
                return true;
            case 5:
                startActivity(new Intent(this, PopularNewsActivity.class));
                return true;
            case 6:
                openWeather();
                return true;
            case 7:
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                return true;
            case 8:
                startActivity(new Intent(this, NotificationHubActivity.class));
                return true;
            case 9:
                openBookmarks();
                return true;
            case 10:
                openSettings();
                return true;
            case 13:
                openPolls();
                return true;
            case 14:
                applyPreferredCategory(false);
                return true;
            case 15:
                openGoodNews();
                return true;
            // Unlike the other actions, this case breaks instead of returning true. The event goes
            // on to the category loop and to super.onOptionsItemSelected.
            case 16: // login
                openSsoLogin();
                break;
            case 17: {
                if (toolbarActionMap.containsKey("logout")) {
                    // The returned web link is not used; only the fixed "redeem" target is opened.
                    toolbarActionMap.get("logout").getWebLink();
                    openUrlWithSso("redeem");

                }
                break;
            }

            case 18: {
                if (toolbarActionMap.containsKey("user")) {
                    showUserPopupMenu();
                }

                break;
            }


        }
        // ids of toolbar category items are their category index plus 100
        for (int i = 0; i < tabIndexes.size(); i++) {
            if (item.getItemId() == tabIndexes.get(i)) {
                openToolbarCategory(item.getItemId() - 100);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.c();
        }

        // The last breaking-news send time is copied into "breaking_time_to_be_saved" each time
        // the screen is paused.
        super.onPause();
        String timeToBeSaved = Helper.getPreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        Helper.savePreference(activity, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", timeToBeSaved);
        // Refresh broadcasts are not handled while the activity is paused.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);

        //notify for new update if enable
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable())
                AutoNotifier.INSTANCE.start(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Location updates are stopped on pause, so a pending lookup does not continue in the
        // background.
        stopLocationUpdates2();
    }

    /**
     * Registers for push only when a non-empty token exists and the device is online. It runs off
     * the main thread, and any failure is logged and dropped.
     */
    private class PushTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (AwsPushManager.token != null && !TextUtils.isEmpty(AwsPushManager.token)) {
                    boolean tokenStatus = Helper.isConnected(getApplicationContext());
                    if (tokenStatus) {
                        initPushNotifications();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the state is restored, so the hamburger icon matches whether the
        // drawer is open. The navigation icon is then tinted with the toolbar icon colour.
        if (drawerToggle != null) {
            drawerToggle.syncState();
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor((AppConfiguration.getInstance(MainActivityNewDesign.this).design.toolbarConfig.iconsColor)), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(drawable);
            }
        }
        // getOverflowIcon can be null, and the colour may fail to parse. Either failure is only
        // logged.
        try {
            toolbar.getOverflowIcon().setColorFilter(Color.parseColor((AppConfiguration.getInstance(MainActivityNewDesign.this).design.toolbarConfig.iconsColor)), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each refresh broadcast reloads breaking news, passing true.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews2(true);
        }
    };

}
