package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.logging.DebugLog;
import app.network.NetworkManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.location.c_2;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.AppHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.weather.WeatherCityActivity;
import com.ralvotor.whitelabel.weather.WeatherFetcher;
import com.ralvotor.whitelabel.weather.model.WeatherController;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that builds its category pager, drawer or bottom menu from menuConfig.type
 * ("LeftSlidingMenuDrawer", "TabBarMenu" or "TopTabsPagerMenu") and routes activity results back
 * to the fragment on the current page.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherFetcher.WeatherListener, c_2, d_2.c_2, LoginContract.LoginCallback {

    /**
     * Static, so the list outlives this instance and is shared with any other code that reads it;
     * handleCategoryClick searches it to find a category's parent by categoryId.
     */
    public static ArrayList<Category> allCategories = new ArrayList<>();
    /**
     * Besides being a limit, this value is also the request code matched in onActivityResult for
     * the place autocomplete result, so changing it changes which result is read as a chosen city.
     */
    public static int defaultLimit = 100;
    CategoryPagerAdapter pagerAdapter;
    private Category selectedCategory;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private WeatherController weatherInfo;
    private Category pendingCategory;
    private KProgressHUD progressDialog;
    private Category currentCategory;
    private MenuItem locationMenuItem;
    private TextView headerTextView;
    private TextView subHeaderTextView;
    private View overlayView;
    private MenuConfig menuConfig;
    ProgressBar loadingBar;
    int selectedTabIndex;
    private boolean clearOnLogin;
    MainActivityNewDesign activity;
    RelativeLayout drawerContainer;
    int[] iconResIds;
    private RelativeLayout bottomNavLayout;
    Toolbar mToolbar;
    private DrawerMenuAdapter drawerAdapter;
    RelativeLayout contentContainer;
    ImageView logoImage;
    MenuTextView firstMenuText;
    MenuTextView categoryHeader;
    String pageTitle;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    private final String TAG = MainActivityNewDesign.class.getSimpleName();
    /**
     * Any broadcast this receiver gets reloads breaking news; the intent contents are not read.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadBreakingNews2(true);

        }
    };
    String savedTitle = "";
    ArrayList<Category> selectedCatList;
    private ArrayList<Category> categories;
    private ArrayList<String> readStoryIds;
    private int immediateUpdateCode;
    private int flexibleUpdateCode;
    private String logTag;
    private Boolean locationAvailable;

    /**
     * Registers for push notifications off the main thread, but only when a push token exists and
     * the network is connected; any failure is printed and swallowed.
     */
    private class PushTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if ((AwsPushManager.pushToken != null && !TextUtils.isEmpty(AwsPushManager.pushToken)) && Helper.isNetworkConnected(getApplicationContext())) {
                    initPushNotifications();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Rebuilds the pager for a category. In drawer and tab-bar layouts a category with more than
     * one subcategory gets visible tabs, and other cases go through showSingleCategory; in the
     * top-tabs layout the pager always shows the full category list.
     */
    public void showCategory(Category category, int pos, boolean showSubMenu) {
        trackCategory(category);

        System.currentTimeMillis();

        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

            if (overlayView != null)
                overlayView.setVisibility(View.GONE);


            MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
            ArrayList<String> multiCategoryList = new ArrayList<>();
            boolean showMultipleTabCategory = false;
            if (multipleHomeCategoryConfig != null) {
                multiCategoryList = multipleHomeCategoryConfig.getMultiCategoryList();
                // A category listed in the multiple-home-category config is treated like a submenu
                // click and skips the subcategory tabs.
                if (multiCategoryList != null && multiCategoryList.size() > 0 && multiCategoryList.contains(category.categoryId)) {
                    showMultipleTabCategory = true;
                }
            }

            if (!showSubMenu && !showMultipleTabCategory) {
                // The list is emptied and the adapter notified before the new list is assigned, so
                // the pager drops the old pages before the new set is counted.
                selectedCatList = new ArrayList<>();
                pagerAdapter.notifyDataSetChanged();

                if (category.subCategories == null)
                    selectedCatList = new ArrayList<>();
                else
                    selectedCatList = category.subCategories;

                if (category.subCategories != null) {

                    if (category.subCategories.size() > 1) {
                        tabStrip.setVisibility(View.VISIBLE);
                        pagerAdapter.notifyDataSetChanged();

                    } else {

                        showSingleCategory(category);
                    }

                } else {
                    showSingleCategory(category);
                }
            } else {
                showSingleCategory(category);
            }
        } else {
            selectedCatList = categories;
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setVisibility(View.VISIBLE);
        }


        if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // A single page needs no tab strip, whatever the branches above set.
        if (selectedCatList.size() == 1)
            tabStrip.setVisibility(View.GONE);

        // Clearing the adapter first makes the ViewPager drop its cached fragments and rebuild
        // from position 0 with the new list.
        viewPager.setAdapter(null);
        viewPager.setAdapter(pagerAdapter);

        logoImage.setVisibility(View.INVISIBLE);
        // The title and logo are only updated once categories have loaded; with an empty list the
        // old title and progress dialog stay as they are.
        if (category != null && categories.size() != 0) {
            selectedCategory = category;

            logoImage.setVisibility(View.INVISIBLE);
            // Shows the category name as the title unless the banner logo is set for all screens
            // or the layout is top tabs; in those cases the logo replaces the text.
            if (!(AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen) && !(menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu"))) {
                logoImage.setVisibility(View.INVISIBLE);

                if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu"))
                    firstMenuText.setText(category.Name);
                else if (!showSubMenu && menuConfig.isSubMenuAsTabsEnabled) {
                    firstMenuText.setText(category.Name);
                } else if (!menuConfig.isSubMenuAsTabsEnabled) {
                    firstMenuText.setText(category.Name);
                }
            } else {
                logoImage.setVisibility(View.VISIBLE);
                firstMenuText.setText("");
                if ((AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen)) {
                    if (category.subCategories != null && category.subCategories.size() > 0) {
                        categoryHeader.setText("");
                        categoryHeader.setVisibility(View.GONE);
                    } else {
                        categoryHeader.setText(category.Name);
                        categoryHeader.setVisibility(View.GONE);
                    }
                }
            }

            // Kept so the drawer can restore this title after opening it has blanked the text.
            savedTitle = firstMenuText.getText().toString();

            dismissProgress();

        }


    }


    /**
     * Only the sliding-drawer layout has a drawer to close; the keyboard is hidden in every
     * layout.
     */
    public void closeDrawer() {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer"))
            drawerLayout.closeDrawer(drawerContainer);

        Helper.hideKeyboard(activity);
    }

    /**
     * A valid URL goes to an external viewer, and anything else opens in the in-app
     * WebViewActivity with the category name as its header.
     */
    public void openCategoryLink(Category category) {
        if (Helper.isValidUrl(category.link))
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(category.link)));
        else {
            Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
            intent.putExtra("url", category.link);
            intent.putExtra("header", category.Name);
            startActivity(intent);
        }
    }


    /**
     * Builds the navigation for the configured menu type. If no categories are held yet, the menu
     * is fetched (or read from the cache when offline) and loadCategories builds it. Otherwise the
     * drawer adapter is attached and the first category is shown.
     */
    public void setupNavigation() {

        // The two slots are shared with DrawerMenuAdapter and are read in onDrawerClosed and reset
        // in onBackPressed.
        iconResIds = new int[2];
        iconResIds[0] = 0; // parent for sub categories
        iconResIds[1] = 1; // child i.e tab position for sub categories

        MenuConfig menu = menuConfig;
        GradientConfig gradientConfig = menu.gradientConfig;

        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerList = (ExpandableListView) findViewById(R.id.left_drawer_list);
            drawerContainer = (RelativeLayout) findViewById(R.id.left_drawer);
            setupDrawerMenu(gradientConfig, drawerList);
            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus())
                setupBottomStrip();

            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.app_name, R.string.app_name) {


                // Moves the pager to the given page and returns its fragment. Any page that is not
                // a CategoryFeedFragment is cast to FeedListFragment, so another fragment type
                // here would throw ClassCastException.
                private Fragment getFragment(Integer parentIndex) {
                    if (pagerAdapter.getItem(parentIndex) instanceof CategoryFeedFragment) {

                        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(parentIndex);
                        viewPager.setCurrentItem(parentIndex);

                        return fragment;

                    } else {
                        FeedListFragment fragment = (FeedListFragment) pagerAdapter.getItem(parentIndex);
                        viewPager.setCurrentItem(parentIndex);

                        return fragment;
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);


                    // The drawer click is acted on only after the drawer has closed. When the home
                    // category (id "0") is shown and the target has a non-zero parent index, the
                    // pager just moves to that page and is not rebuilt.
                    if (pendingCategory != null) {
                        Integer parentIndex;

                        if (Helper.isNotEmpty(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0")
                                && pendingCategory.getParentIndex() != 0) {
                            dismissProgress();
                            parentIndex = pendingCategory.getParentIndex();
                            viewPager.setCurrentItem(parentIndex);
                        } else {
                            showCategory(pendingCategory, 1, false);
                        }
                        pendingCategory = null;
                    }


                    // The same rule applies to currentCategory. A child index of -1 selects the
                    // parent page only, and any other value also selects that child tab inside a
                    // CategoryFeedFragment.
                    if (currentCategory != null) {
                        int childIndex;

                        int pos = iconResIds[0];
                        // iconResIds[0] is used as an index into categories, so it must stay
                        // inside that list's bounds.
                        Category parentCat = categories.get(pos);
                        Integer swipeParentIndex = parentCat.getParentIndex();

                        if (Helper.isNotEmpty(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0") && (currentCategory.getParentIndex() != 0 || swipeParentIndex != 0)) {
                            dismissProgress();
                            childIndex = currentCategory.getChildeIndex();

                            if (childIndex == -1) {
                                getFragment(currentCategory.getParentIndex());
                            } else {
                                Fragment fragment = getFragment(swipeParentIndex);
                                if (fragment instanceof CategoryFeedFragment)
                                    ((CategoryFeedFragment) fragment).selectPage(currentCategory.getChildeIndex());
                            }
                        } else {
                            showCategory(currentCategory, 1, false);
                        }

                        currentCategory = null;
                    }

                    logoImage.setVisibility(View.INVISIBLE);
                    firstMenuText.setText(savedTitle);
                    // While the banner logo shows on all screens, or the layout is top tabs, the
                    // logo stays up in place of the restored title.
                    if ((AppConfiguration.getInstance(activity).design.toolbarConfig.showBannerLogoinAllScreen) || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                        logoImage.setVisibility(View.VISIBLE);
                        firstMenuText.setText("");
                    }

                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Saves the title before clearing it, so onDrawerClosed can put it back.
                    savedTitle = firstMenuText.getText().toString();
                    firstMenuText.setText("");
                    logoImage.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                }
            };


            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
            drawerLayout.addDrawerListener(drawerToggle);
        }

        setupViewPager();
        setupTabStrip();
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            drawerList = (ExpandableListView) findViewById(R.id.left_drawer_list_for_bottom_view);
            drawerContainer = (RelativeLayout) findViewById(R.id.left_drawer_for_bottom_view);

            setupDrawerMenu(gradientConfig, drawerList);
            setupBottomNavigation();
            // In the tab-bar layout the cast button is placed above the bottom bar so the bar does
            // not cover it.
            layoutCastButtonAbove(bottomNavLayout.getId());
        } else {
            positionCastButtonFab();
        }

        // An empty list means the menu has not been loaded yet, so the content is hidden behind
        // the loading bar until the response arrives.
        if (categories.size() == 0) {

            String categoryUrl = Helper.getMenuUrl(this);

            contentContainer.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            if (AppConfiguration.getInstance(this).isNetworkAvailable()) {

                NetworkManager.getInstance(activity).request(categoryUrl, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loadingBar.setVisibility(View.INVISIBLE);
                        if (response != null) {

                            // cache the menu for offline use
                            try {
                                // The raw menu response is stored even when its status is false,
                                // so the offline fallback later parses whatever was last received.
                                RwPref prefs = RwPref.open(activity, "AppConfig");
                                prefs.putString("menu", response.toString());
                                prefs.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // A false status loads nothing, and the content container stays
                                // hidden with no error shown.
                                if (response.getBoolean("status")) {
                                    loadCategories(response);
                                    // The tooltips run only while the "homePageToolTip" preference
                                    // is empty. The 2000 ms delay gives the toolbar menu time to
                                    // inflate, and they are skipped if it has no visible items.
                                    if (Helper.getPrefValue(activity, MainActivityNewDesign.class.getName(), "homePageToolTip").isEmpty()) {
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mToolbar.getMenu().hasVisibleItems())
                                                    setupToolTips();
                                            }
                                        }, 2000);
                                    }

                                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isWeatherEnabled) {
                                        createLocationCallback2();
                                        createLocationRequest2();
                                        buildLocationSettings();

                                        checkLocationPermission();

                                    }
                                }
                            } catch (Exception e) {

                                // On a parse error the content is shown again so the screen is not
                                // left blank.
                                contentContainer.setVisibility(View.VISIBLE);

                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // fall back to the cached menu
                        String response = RwPref.open(activity, "AppConfig").getString("menu", "");
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                loadCategories(new JSONObject(response));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, true);
            } else {
                String response = RwPref.open(activity, "AppConfig").getString("menu", "");
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        loadCategories(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                drawerAdapter = new DrawerMenuAdapter(activity, categories, iconResIds, new DrawerMenuAdapter.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick() {
                        openLoginOrProfile();
                    }
                });


                drawerList.setAdapter(drawerAdapter);
            }

            // If the first category has no subcategories it is shown directly. Otherwise its first
            // subcategory is shown under a "Parent › Child" title, using U+203A as the separator.
            // A null subCategories list on the first category would throw here.
            if (categories.get(0).subCategories.size() == 0) {
                showCategory(new Category(categories.get(0).categoryId, categories.get(0).Name
                        , categories.get(0).type, categories.get(0).icon
                        , categories.get(0).subCategories
                        , categories.get(0).link), 1, false);
            } else {
                String header = categories.get(0).Name + " " + (char) 0x203A + " " + categories.get(0).subCategories.get(0).Name;
                showCategory(new Category(categories.get(0).subCategories.get(0).categoryId, header
                        , categories.get(0).subCategories.get(0).type, categories.get(0).subCategories.get(0).icon
                        , categories.get(0).subCategories.get(0).subCategories
                        , categories.get(0).subCategories.get(0).link), 1, false);
            }


        }


    }

    /**
     * A special category applies the preferred-category choice. Loading position 43 opens the
     * good-news screen instead of a category.
     */
    public void handleCategoryClick(Category category, boolean specialCategory, int loadingPos) {
        if (specialCategory) {
            applyPreferredCategory(false);
        } else {
            if (loadingPos == 43) {
                openGoodNews();
                return;
            }

            Integer parentIndex = category.getParentIndex();
            Integer childIndex = category.getChildeIndex();

            // When the home category is shown and the target has a non-zero parent index, the
            // pager jumps to that page and selects the child tab. The cast to CategoryFeedFragment
            // assumes that page holds one.
            if (parentIndex != 0 && Helper.isNotEmpty(selectedCategory.categoryId) && selectedCategory.categoryId.equalsIgnoreCase("0")) {
                viewPager.setCurrentItem(parentIndex);
                if (childIndex != 0) {
                    CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(parentIndex);
                    fragment.selectPage(childIndex);
                }

            } else {
                // Otherwise the category's parent is looked up in allCategories by parentCid. When
                // none matches, the clicked category itself is used.
                Category mainCategory = category;
                for (int i = 0; i < allCategories.size(); i++) {
                    if (allCategories.get(i).categoryId != null && allCategories.get(i).categoryId.equalsIgnoreCase(category.parentCid)) {
                        mainCategory = allCategories.get(i);
                        break;
                    }
                }

                // Only this one package shows the category in place; every other build opens
                // CustomCategoryActivity.
                if (activity.getPackageName().equalsIgnoreCase("com.example.newsapp")) {
                    showCategory(mainCategory, 1, false);
                } else {
                    Intent intent = new Intent(this, CustomCategoryActivity.class);
                    intent.putExtra("custom_cat_object", mainCategory);
                    startActivity(intent);
                }

            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code refreshes the fragment on the current page. A cast that does not match
        // that fragment's type throws and is caught, so only the matching refresh takes effect.
        if (requestCode == 2) {
            FeaturesConfig featuresConfig = null;
            try {
                featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (featuresConfig != null && featuresConfig.isReadStoryFeatureEnabled)
                if (data != null) {

                    AppHelper appHelper = AppHelper.getInstance(this);
                    // The old list is cleared before being replaced, so anything else still
                    // holding the previous list reference now sees it empty.
                    readStoryIds.clear();
                    readStoryIds = appHelper.getReadStoryIds(this);
                    try {
                        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        fragment.updateFeedItems(readStoryIds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        FeedListFragment fragment = (FeedListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        fragment.refreshFeed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
        } else if (requestCode == 1) {
            try {
                CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                fragment.notifyFeedChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                FeedListFragment fragment = (FeedListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                fragment.refreshFeed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 3) {
            drawerAdapter.notifyDataSetChanged();
        } else if (requestCode == 33 || requestCode == 103) {
            try {
                CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                fragment.notifyFeedChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 102) {
            try {
                CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                fragment.removeVotedPolls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (requestCode == defaultLimit) {

                if (resultCode == RESULT_OK) {
                    // Get the user's selected place from the Intent.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    String cityName = place.getName().toString();
                    if (Helper.isNotEmpty(cityName)) {
                        Helper.saveValue(activity, WeatherCityActivity.class.getName(), "CITY", cityName);
                    }

                    try {
                        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        fragment.removeItem(cityName);

                        if (locationMenuItem != null)
                            new WeatherFetcher(activity, MainActivityNewDesign.this, cityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resultCode == 2) {
                    Autocomplete.getStatusFromIntent(data);
                }

            } else if (requestCode == 111) {
                if (resultCode == RESULT_OK) {
                    String cityName = Helper.getPrefValue(activity, WeatherCityActivity.class.getName(), "CITY");
                    try {
                        CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        fragment.removeItem(cityName);

                        // This branch fetches weather only once an earlier weather result exists,
                        // unlike the autocomplete branch above.
                        if (locationMenuItem != null && weatherInfo != null)
                            new WeatherFetcher(activity, MainActivityNewDesign.this, cityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 4444) {
                try {
                    CategoryFeedFragment fragment = (CategoryFeedFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                    fragment.setFeedLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (requestCode == flexibleUpdateCode) {
                    if (resultCode != RESULT_OK) {
                        DebugLog.debug("MainActivity", "Update Failed");
                    }
                } else if (requestCode == immediateUpdateCode) {
                    if (resultCode != RESULT_OK) {
                        DebugLog.debug("MainActivity", "Update Failed");
                    }
                } else if (requestCode == 7894) {
                    // 7894 is the location settings prompt. Only on RESULT_OK are location updates
                    // started; a cancel (0) marks location as unavailable.
                    switch (resultCode) {
                        case RESULT_OK:
                            DebugLog.debug(logTag, "User agreed to make required location settings changes.");
                            startLocationUpdates2();

                            break;
                        case 0:
                            DebugLog.debug(logTag, "User chose not to make required location settings changes.");
                            locationAvailable = Boolean.FALSE;
                            break;
                    }
                }
            }
        }
    }

    /**
     * On the home category, back moves to the first page and exits only from page 0. On another
     * category it returns to the first category, and exits if that category is already the one
     * shown. While clearOnLogin is set, back only hides the overlay.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!clearOnLogin) {
                if (selectedCategory.type.equalsIgnoreCase("home")) {
                    if (viewPager.getCurrentItem() == 0)
                        Helper.exitApp(this);
                    else {
                        if (overlayView != null)
                            overlayView.setVisibility(View.GONE);
                        viewPager.setCurrentItem(0);
                    }

                } else {
                    if (categories.size() > 0) {
                        if (!categories.get(0).categoryId.equals(selectedCategory.categoryId)) {
                            if (progressDialog != null)
                                progressDialog.o();
                            // Resets the shared drawer selection to the first parent, with -1 for
                            // no child tab.
                            if (drawerList != null && iconResIds != null) {
                                drawerList.setItemChecked(0, true);
                                iconResIds[0] = 0;
                                iconResIds[1] = -1;
                            }
                            selectFirstCategory();
                        } else {
                            Helper.exitApp(this);
                        }
                    }
                }
            } else {
                hideOverlay();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }

    }

    public void onChooseCategoriesTapped(View view) {
        applyPreferredCategory(true);
    }

}
