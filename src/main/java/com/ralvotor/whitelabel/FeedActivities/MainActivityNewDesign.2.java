package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.j_2;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.location.c_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.weather.WeatherFetcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import ui.widget.icon.font.IconDrawable;
import ui.widget.icon.font.glyphs.FaGlyph;

public class MainActivityNewDesign extends BaseActivity
        implements WeatherFetcher.WeatherListener, c_2, d_2.c_2,
        LoginContract.LoginCallback {

    private ArrayList<Category> categories;
    private ToolbarConfig toolbarConfig;
    private MenuConfig menuConfig;
    private FeaturesConfig featuresConfig;
    MainActivityNewDesign activity;
    String accentColor;

    private MenuItem menuItem1;
    private MenuItem bookmarkMenuItem;
    private MenuItem actionMenuItem;
    private MenuItem drawerMenuItem;

    MenuTextView categoryHeader;

    CategoryPagerAdapter pagerAdapter;

    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private RelativeLayout rootLayout;
    int[] iconResIds;
    private ArrayList<Category> originalCategories;

    private Category selectedCategory2;

    //Bottom Navigation
    private RelativeLayout bottomNavLayout;
    private LinearLayout bottomStripLayout;
    private ImageView firstStripIcon;
    private TextView firstStripText;
    private ImageView notificationIcon;
    private TextView secondStripText;
    private ImageView photosIcon;
    private TextView badgeTextView;
    private RelativeLayout bottomContainer;
    private ImageView fourthStripIcon;
    private TextView fourthStripText;
    private RelativeLayout breakingNewsLayout;
    private RelativeLayout firstStripLayout;
    private RelativeLayout secondStripLayout;
    ViewPager viewPager;
    private Queue<j_2> nativeAdQueue;

    private void addMenuItem(Menu menu, Drawable orgramicon, ToolbarModel toolbarModel, int showAsAction,
                             String icon) {
        // showAsAction is used as the item id as well, so setupBottomNavigation's Menu.NONE + n
        // constants act as ids, and 3 is the live TV slot checked below.
        MenuItem menuItem = menu.add(0, showAsAction, toolbarModel.getOrder(), icon);
        // getAction() must be non-null, or equalsIgnoreCase throws.
        if (toolbarModel.getAction().equalsIgnoreCase("always")) {
            // An animated icon for the id-3 item gets a custom action view instead of a static
            // icon; the literal "default" keeps the bundled drawable.
            if (showAsAction == 3 && Helper.isAnimatedIcon(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                setLiveTvActionView(menuItem, orgramicon, toolbarModel.getIcon());
            } else {
                menuItem.setIcon(orgramicon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The bundled drawable is set first so the item has an icon while the configured
                // one loads.
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuItemIcon(menuItem, orgramicon, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        } else if (toolbarModel.getAction().equalsIgnoreCase("ifroom")) {
            if (showAsAction == 3 && Helper.isAnimatedIcon(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                setLiveTvActionView(menuItem, orgramicon, toolbarModel.getIcon());
            } else {
                menuItem.setIcon(orgramicon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    loadMenuItemIcon(menuItem, orgramicon, toolbarModel.getIcon(), MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        } else {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavLayout = findViewById(R.id.bottom_navigationRL);
        bottomNavLayout.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.VISIBLE);
        // Each colour string must be in a format Color.parseColor accepts, such as "#RRGGBB";
        // anything else throws IllegalArgumentException.
        int navigationBackgroundColor = Color.parseColor(menuConfig.bottomBackgroundColor);
        bottomNavigation.setItemBackground(new ColorDrawable(navigationBackgroundColor));

        int selectedColor = Color.parseColor(menuConfig.bottomSelectedIconColor);
        int unselectedColor = Color.parseColor(menuConfig.bottomUnselectedIconColor);
        // ColorStateList matches the first state set that fits, so the unchecked entry (a negated
        // attribute) comes first and the checked entry second.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked state
                new int[]{android.R.attr.state_checked}   // checked state
        };
        int[] colors = new int[]{
                unselectedColor,
                selectedColor
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        bottomNavigation.setItemIconTintList(colorStateList);

        Menu menu = bottomNavigation.getMenu();
        ToolbarOrTabBarActions toolbarActions = menuConfig.getToolbarOrTabBarActions();
        HashMap<String, ToolbarModel> toolbarModels = toolbarActions.getToolbarModelHashMap();
        // An item is added only when its flag is on and a model exists under the exact key; each
        // Menu.NONE + n is the item id later given to handleMenuItemSelection.
        if (toolbarActions.isNotificationHub && toolbarModels.containsKey("notification_hub")) {
            Drawable drawable = getResources().getDrawable(R.drawable.notification_hub);
            menuItem1 = addToolbarMenuItem(menu, drawable, toolbarModels.get("notification_hub"), Menu.NONE + 8);

        }
        if (toolbarActions.isHome && toolbarModels.containsKey("home")) {
            Drawable drawable = getResources().getDrawable(R.drawable.home);
            actionMenuItem = addToolbarMenuItem(menu, drawable, toolbarModels.get("home"), Menu.NONE + 11);
            // Home starts checked so the bar opens with it selected.
            actionMenuItem.setChecked(true);
        }
        if (toolbarActions.isMenu && toolbarModels.containsKey("menu")) {
            Drawable drawable = getResources().getDrawable(R.drawable.menu);
            drawerMenuItem = addToolbarMenuItem(menu, drawable, toolbarModels.get("menu"), Menu.NONE + 12);
        }
        if (toolbarActions.isFavourite && toolbarModels.containsKey("favourite")) {
            Drawable drawable = getResources().getDrawable(R.drawable.bookmark);
            bookmarkMenuItem = addToolbarMenuItem(menu, drawable, toolbarModels.get("favourite"), Menu.NONE + 9);

        }
        // Reads the flag through menuConfig again rather than the local toolbarActions; it is the
        // same object.
        if (menuConfig.getToolbarOrTabBarActions().isSearch && toolbarModels.containsKey("search")) {
            Drawable drawable = getResources().getDrawable(R.drawable.search);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("search"), Menu.NONE + 1);
        }
        if (toolbarActions.isLiveTv && toolbarModels.containsKey("livetv")) {
            Drawable drawable = getResources().getDrawable(R.drawable.live_tv);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("livetv"), Menu.NONE + 3);
        }
        if (toolbarActions.isEPaper && toolbarModels.containsKey("epaper")) {
            Drawable drawable = getResources().getDrawable(R.drawable.epapers);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("epaper"), Menu.NONE + 4);
        }
        if (toolbarActions.isPopularPost && toolbarModels.containsKey("popularPost")) {
            Drawable drawable = getResources().getDrawable(R.drawable.popular_post);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("popularPost"), Menu.NONE + 5);
        }
        // Poll and user feed also need the feature enabled in the platform configuration, not just
        // the bar flag.
        if (toolbarActions.isPoll && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable() && toolbarModels.containsKey("poll")) {
            Drawable drawable = getResources().getDrawable(R.drawable.poll);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("poll"), Menu.NONE + 13);
        }
        if (toolbarActions.isUserFeed && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable() && toolbarModels.containsKey("userFeed")) {
            Drawable drawable = getResources().getDrawable(R.drawable.feed);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("userFeed"), Menu.NONE + 14);
        }
        // Good news uses a font glyph tinted with the toolbar icon colour, so toolbarConfig must
        // be set when this flag is on.
        if (toolbarActions.isGoodNews && featuresConfig != null && featuresConfig.getGoodNewsConfig() != null
                && featuresConfig.getGoodNewsConfig().isEnable() && toolbarModels.containsKey("good_news")) {
            IconDrawable drawable = new IconDrawable(activity, FaGlyph.fa_smile_o);
            drawable.setColor(Color.parseColor(toolbarConfig.iconsColor));
            drawable.applyDefaultSize();
            addToolbarMenuItem(menu, drawable, toolbarModels.get("good_news"), Menu.NONE + 15);

        }
        if (toolbarActions.isHoroscope && toolbarModels.containsKey("horoscope")) {
            Drawable drawable = getResources().getDrawable(R.drawable.horoscope);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("horoscope"), Menu.NONE + 7);
        }
        if (toolbarActions.isSetting && toolbarModels.containsKey("setting")) {
            Drawable drawable = getResources().getDrawable(R.drawable.settings);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("setting"), Menu.NONE + 10);
        }
        if (toolbarActions.isChooseLanguage && toolbarModels.containsKey("choose_language")) {
            // Choose language reuses the settings drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.settings);
            addToolbarMenuItem(menu, drawable, toolbarModels.get("choose_language"), Menu.NONE + 2);
        }

        ViewGroup.LayoutParams params = bottomNavigation.getLayoutParams();

        // Bar height comes from config in dp; at 2.0 density, 56 dp becomes 112 px. The params
        // object is changed in place without a following setLayoutParams call.
        float heightInPx = Helper.dpToPx(this, menuConfig.getBottomBarheight());
        params.height = (int) heightInPx;
        bottomNavigation.setOnNavigationItemSelectedListener(menuItem -> {

            handleMenuItemSelection(menuItem, toolbarModels, toolbarActions);
            // Returning false tells BottomNavigationView not to mark the tapped item as selected,
            // so the checked state stays where setChecked left it.
            return false;
        });

    }

    private void applySelectedStyle(ImageView icon, TextView text) {
        icon.setColorFilter(menuConfig.bottomStripConfig.getSelectedColor());
        text.setTextColor(menuConfig.bottomStripConfig.getSelectedColor());
    }

    private void applyUnselectedStyle(ImageView icon, TextView text) {
        icon.setColorFilter(menuConfig.bottomStripConfig.getUnselectedColor());
        text.setTextColor(menuConfig.bottomStripConfig.getUnselectedColor());
    }

    private void setupBottomStrip() {
        // Zero means no colour set and keeps the layout's default; this also means a fully
        // transparent black cannot be chosen.
        if (menuConfig.bottomStripConfig.getBackgroundColor() != 0) {
            bottomStripLayout.setBackgroundColor(menuConfig.bottomStripConfig.getBackgroundColor());
        }
        bottomStripLayout.setVisibility(View.VISIBLE);
        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
        // Only emptiness is checked, yet indices 1 to 3 are read below, so a non-empty list must
        // hold at least four actions or get(1..3) throws IndexOutOfBoundsException.
        if (bottomStripActions != null && bottomStripActions.size() > 0) {
            Glide.with(firstStripIcon)
                    .load(bottomStripActions.get(0).getIcon())
                    .into(firstStripIcon);
            firstStripText.setText(bottomStripActions.get(0).getKey());
            // The first tab starts highlighted; its click handler shows categories.get(0) rather
            // than looking up the configured id.
            highlightTab(1);

            Glide.with(notificationIcon)
                    .load(bottomStripActions.get(1).getIcon())
                    .into(notificationIcon);
            // The first entry shows its key as the label, while entries 1 to 3 use their value's
            // name, so those values must be non-null.
            secondStripText.setText(bottomStripActions.get(1).getValue().getName());

            Glide.with(photosIcon)
                    .load(bottomStripActions.get(2).getIcon())
                    .into(photosIcon);
            badgeTextView.setText(bottomStripActions.get(2).getValue().getName());

            Glide.with(fourthStripIcon)
                    .load(bottomStripActions.get(3).getIcon())
                    .into(fourthStripIcon);
            fourthStripText.setText(bottomStripActions.get(3).getValue().getName());

        } else {
            bottomStripLayout.setVisibility(View.GONE);
        }
        // The click listeners below are attached even when the strip is hidden; the first one
        // reads categories.get(0), so an empty category list throws here on click.
        firstStripLayout.setOnClickListener(v -> {
            highlightTab(1);
            selectedCategory2 = new Category(categories.get(0).categoryId, categories.get(0).Name,
                    categories.get(0).type, categories.get(0).icon, categories.get(0).subCategories, categories.get(0).link);
            showCategory(selectedCategory2, 1, false);
        });
        secondStripLayout.setOnClickListener(v -> {
                    highlightTab(2);
                    // categoryModel starts as a fresh Category, never null, so the null check
                    // below always passes; when no id matches, an empty Category with index 0 is
                    // shown.
                    Category categoryModel = new Category();
                    int index = 0;
                    // No break, so if several categories share the configured id, the last match
                    // wins for both categoryModel and index.
                    for (int i = 0; i <
                            categories.size(); i++) {
                        if (categories.get(i).categoryId.equals(bottomStripActions.get(1).getValue().getId())) {
                            categoryModel = categories.get(i);
                            index = i;
                        }

                    }
                    if (categoryModel != null) {
                        // A copy is passed instead of the list element, carrying over the parent
                        // index, which the constructor does not take.
                        Category category = new Category(categoryModel.categoryId,
                                categoryModel.Name, categoryModel.type,
                                categoryModel.icon, categoryModel.subCategories, categoryModel.link);
                        category.setParentIndex(categoryModel.getParentIndex());
                        // The drawer is closed only for the left sliding layout; for other menu
                        // types drawerLayout is not touched here.
                        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                            drawerLayout.closeDrawer(GravityCompat.START);
                        }
                        if (drawerList != null && iconResIds != null) {
                            drawerList.setItemChecked(index, true);
                            // iconResIds is reused as a two-slot selection record: slot 0 holds
                            // the top-level position, slot 1 is reset to -1 because no child row
                            // is selected.
                            iconResIds[0] = index;
                            iconResIds[1] = -1;
                        }
                        showCategory(category, 1, false);

                    }
                }
        );
        bottomContainer.setOnClickListener(view -> {
            highlightTab(3);
            // Same lookup as the second tab, matched against the third strip action's id; the same
            // no-match fallback to an empty Category and index 0 applies.
            Category categoryModel = new Category();
            int index = 0;
            for (int i = 0; i <
                    categories.size(); i++) {
                if (categories.get(i).categoryId.equals(bottomStripActions.get(2).getValue().getId())) {
                    categoryModel = categories.get(i);
                    index = i;
                }
            }
            if (categoryModel != null) {
                Category category = new Category(categoryModel.categoryId,
                        categoryModel.Name, categoryModel.type,
                        categoryModel.icon, categoryModel.subCategories, categoryModel.link);
                category.setParentIndex(categoryModel.getParentIndex());
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                if (drawerList != null && iconResIds != null) {
                    drawerList.setItemChecked(index, true);
                    iconResIds[0] = index;
                    iconResIds[1] = -1;
                }
                showCategory(category, 1, false);

            }
        });
        breakingNewsLayout.setOnClickListener(view -> {
            highlightTab(4);
            // Same lookup against the fourth strip action's id.
            Category categoryModel = new Category();
            int index = 0;

            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).categoryId.equals(bottomStripActions.get(3).getValue().getId())) {
                    categoryModel = categories.get(i);
                    index = i;
                }

            }
            if (categoryModel != null) {
                Category category = new Category(categoryModel.categoryId,
                        categoryModel.Name, categoryModel.type,
                        categoryModel.icon, categoryModel.subCategories, categoryModel.link);
                category.setParentIndex(categoryModel.getParentIndex());
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                if (drawerList != null && iconResIds != null) {
                    drawerList.setItemChecked(index, true);
                    iconResIds[0] = index;
                    iconResIds[1] = -1;
                }
                showCategory(category, 1, false);

            }

        });
    }

    public void setNativeAdQueue(Queue<j_2> nativeAdQueue) {
        this.nativeAdQueue = nativeAdQueue;
    }

    /**
     * Deletes every row through the DAO off the main thread; nothing runs after completion.
     */
    class ClearDatabaseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            AppDatabase db = AppDatabase.getInstance(activity);
            db.dao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void openSettings() {
        Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
        // The unfiltered category list goes to settings under this exact extra key, so the
        // receiver must read the same key.
        intent.putExtra("original_categories_to_be_pass", originalCategories);
        startActivity(intent);
    }

    public void setupViewPager() {
        viewPager = findViewById(R.id.pager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            // The 50 dp bottom margin leaves room for the tab bar; the params are changed in place
            // before the adapter is set.
            params.bottomMargin = (int) Helper.dpToPx(activity, 50);
        }
        viewPager.setAdapter(pagerAdapter);
        // Loads the font from assets every call; the asset path must exist or createFromAsset
        // throws.
        Typeface MyFont = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
        categoryHeader.setTypeface(MyFont);

    }

    public void openSsoLogin() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        startActivity(intent);
    }

    public void openBookmarks() {
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        // Request code 1 identifies the return from bookmarks in onActivityResult.
        startActivityForResult(intent, 1);
    }
}
