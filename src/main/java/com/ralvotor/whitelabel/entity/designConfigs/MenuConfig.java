/*
 * Parses the "menu" section of a configuration JSON into public fields for the menu type, fonts,
 * colors, heights, bottom bar, sub-menu, tab-bar actions and gradient. All parsing happens in the
 * constructor, and each key is read in its own try block, so a missing or mistyped key only swaps
 * that one value for a default. Several horizontal-menu values fall back to the regular values
 * read before them, so the order of the reads matters. Nested objects go to SubMenuConfig,
 * ToolbarOrTabBarActions, GradientConfig and BottomStripConfig. The gradient is looked up in the
 * top-level "resources" object, not inside "menu".
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BottomStripConfig;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Object able of holding data about menu used in app.
 */
public class MenuConfig {
    public String type;
    public int fontSizeMobile, fontSizeTablet, height, horizontalMenuTextSize;
    public String colorForMenu, colorForMenuText, colorForDrawerSelector, colorForHorizontalMenu, horizontalMenuTextColor, colorForHorizontalDrawerSelector, highlightedMenuTextColor, horizontalMenuSelectedTextColor;
    public GradientConfig gradientConfig;
    public ArrayList<ToolbarModel> tabBarModelArrayList = new ArrayList<>();
    /**
     * if it is true then submenu categories should be shown as tabs, other wise like normal
     * submenu categories...
     */
    public boolean isSubMenuAsTabsEnabled;
    public SubMenuConfig subMenuConfig;
    public BottomStripConfig bottomStripConfig;
    public String bottomBackgroundColor;
    public String bottomSelectedIconColor;
    public String bottomUnselectedIconColor;
    /**
     * Read from "bbh" with a default of 50, and exposed only through its getter.
     */
    private int bottomBarheight;
    private ToolbarOrTabBarActions toolbarOrTabBarActions;

    public int getBottomBarheight() {
        return this.bottomBarheight;
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        return this.toolbarOrTabBarActions;
    }

    public void setToolbarOrTabBarActions(ToolbarOrTabBarActions toolbarOrTabBarActions) {
        this.toolbarOrTabBarActions = toolbarOrTabBarActions;
    }

    /**
     * constructor responsible of building model with the help
     * of  json response from api..
     *
     * @param json    response
     */
    public MenuConfig(Context context, JSONObject json) {
        // If the "menu" object is absent, an empty object stands in for it, so every read below
        // falls back to its default.
        JSONObject jsonObject = json.optJSONObject("menu");
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            type = jsonObject.getString("type");
        } catch (Exception ex) {
            type = "LeftSlidingMenuDrawer";//default
        }
        try {
            // A missing "submenu" object throws here and leaves the flag false.
            isSubMenuAsTabsEnabled = Helper.getBooleanFromJson(jsonObject.getJSONObject("submenu"), "s");
        } catch (Exception ex) {
            isSubMenuAsTabsEnabled = false;//default
        }
        // The "TopTabsPagerMenu" type forces sub-menus into tabs, whatever the "submenu" flag
        // said.
        if (type.equalsIgnoreCase("TopTabsPagerMenu")) {
            isSubMenuAsTabsEnabled = true;
        }

        try {
            // Both font sizes read the same "fs" key, so the mobile size (15) and tablet size (16)
            // differ only when the key is missing or not an int.
            fontSizeMobile = jsonObject.getInt("fs");
        } catch (Exception ex) {
            fontSizeMobile = 15;//default
        }
        try {
            fontSizeTablet = jsonObject.getInt("fs");
        } catch (Exception ex) {
            fontSizeTablet = 16;//default
        }
        try {
            colorForMenu = jsonObject.getString("mc");
        } catch (Exception ex) {
            colorForMenu = "#ffffff";//default
        }
        try {
            colorForMenuText = jsonObject.getString("fc");
        } catch (Exception ex) {
            colorForMenuText = "#000000";//default
        }
        try {
            colorForDrawerSelector = jsonObject.getString("smc");
        } catch (Exception ex) {
            colorForDrawerSelector = "#888888";//default
        }
        try {
            colorForHorizontalMenu = jsonObject.getString("horiz_mc");
        } catch (Exception ex) {
            // Falls back to colorForMenu, so this read must stay after the "mc" read.
            colorForHorizontalMenu = colorForMenu;
        }
        try {
            height = jsonObject.getInt("h");
        } catch (Exception ex) {
            height = 50;//default
        }
        try {
            horizontalMenuTextColor = jsonObject.getString("horiz_fc");
        } catch (Exception ex) {
            horizontalMenuTextColor = colorForMenuText;//default
        }
        // Falls back to the mobile size, e.g. with "fs": 18 and no "horiz_fs" the horizontal text
        // size is 18.
        horizontalMenuTextSize = jsonObject.optInt("horiz_fs", fontSizeMobile);
        try {
            colorForHorizontalDrawerSelector = jsonObject.getString("horiz_smc");
        } catch (Exception ex) {
            colorForHorizontalDrawerSelector = colorForDrawerSelector;
        }
        try {
            highlightedMenuTextColor = jsonObject.getString("hfc");
        } catch (Exception ex) {
            highlightedMenuTextColor = "";//default
        }
        try {
            horizontalMenuSelectedTextColor = jsonObject.getString("horiz_hfc");
        } catch (Exception e) {
            // Inherits the highlighted color, which is the empty string when "hfc" is missing.
            horizontalMenuSelectedTextColor = highlightedMenuTextColor;
        }
        try {
            // Stays null when "submenu" is missing, so readers of subMenuConfig need a null check.
            subMenuConfig = new SubMenuConfig(jsonObject.getJSONObject("submenu"));
        } catch (Exception ex) {
            subMenuConfig = null;
        }
        bottomBackgroundColor = jsonObject.optString("bbc", "#000000");
        bottomSelectedIconColor = jsonObject.optString("bsc", "#cccccc");
        bottomUnselectedIconColor = jsonObject.optString("buc", "#ffffff");
        bottomBarheight = jsonObject.optInt("bbh", 50);
        // optJSONArray yields null when "tabbaractions" is absent, and that null is passed on to
        // ToolbarOrTabBarActions unchanged.
        JSONArray tabBarModelJSONArray = jsonObject.optJSONArray("tabbaractions");
        toolbarOrTabBarActions = new ToolbarOrTabBarActions(tabBarModelJSONArray);
        // Replaces the empty list from the field initializer with the list held by the actions
        // object.
        tabBarModelArrayList = toolbarOrTabBarActions.getActionsModelArrayList();
        try {
            String key = jsonObject.optString("g");
            // The name in "g" selects an entry under json.resources.gradients, and a missing level
            // anywhere on that path ends in the catch with gradientConfig null.
            gradientConfig = new GradientConfig(json.optJSONObject("resources").optJSONObject("gradients").getJSONObject(key));
        } catch (Exception ex) {
            gradientConfig = null;
        }
        // optJSONObject gives null when "bottom_strip" is absent, and BottomStripConfig receives
        // that null as is.
        bottomStripConfig = new BottomStripConfig(jsonObject.optJSONObject("bottom_strip"));
    }
}
