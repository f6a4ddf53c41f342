package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import org.json.JSONObject;

/**
 * The look of the app, parsed from the config root: toolbar, menu, the section designs used by the
 * category listings, the story screen and the SSO screen. Each part is parsed on its own, so a
 * missing or broken part leaves only that field null.
 */
public class Design {

    public ToolbarConfig toolbarConfig;
    public MenuConfig menuConfig;
    /**
     * Listing designs by category type: news (any other type), videos, photos, audio and review.
     * A type without a design of its own uses the news design.
     */
    public SectionConfig newsCategoryConfig, videoConfig, photoConfig, audioConfig, reviewConfig;
    public StoryDetailTheme storyDetailTheme;
    public String appBackgroundColor;
    public String recylerViewBackgroundColor;
    private SsoLogin ssoLogin;
    /**
     * The home page ("home"); its status is false when the config has none.
     */
    public HomeConfig homeConfig;
    /**
     * Categories with a listing design of their own ("other_category"), and categories shown as a
     * home page of their own ("multiple_home"); null when the config has none.
     */
    public OtherCategoryConfig otherCategoryConfig;
    private MultipleHomeCategoryConfig multipleHomeCategoryConfig;

    /**
     * Toolbar, menu and SSO each sit in their own try, so a failure in one leaves that field null
     * and the others still parse.
     */
    public Design(Context context, JSONObject json) {
        try {
            toolbarConfig = new ToolbarConfig(json);
        } catch (Exception e) {
            e.printStackTrace();
            toolbarConfig = null;
        }
        try {
            menuConfig = new MenuConfig(context, json);
        } catch (Exception e) {
            e.printStackTrace();
            menuConfig = null;
        }

        // "listing" holds one section design per category type; their header, separator and card
        // ids are looked up in "resources".
        JSONObject listing = json.optJSONObject("listing");
        JSONObject resources = json.optJSONObject("resources");
        // If either object is missing, all five listing designs stay null, not only the missing
        // type.
        if (listing != null && resources != null) {
            // News is parsed first because the other four types fall back to it. News itself has
            // no fallback, so it is null when "news" is missing.
            newsCategoryConfig = listingSection(context, listing, "news", resources, null);
            videoConfig = listingSection(context, listing, "videos", resources, newsCategoryConfig);
            photoConfig = listingSection(context, listing, "photos", resources, newsCategoryConfig);
            audioConfig = listingSection(context, listing, "audio", resources, newsCategoryConfig);
            reviewConfig = listingSection(context, listing, "review", resources, newsCategoryConfig);
        }

        // StoryDetailTheme gets null when "story_detail" is missing.
        storyDetailTheme = new StoryDetailTheme(context, json.optJSONObject("story_detail"));
        try {
            ssoLogin = new SsoLogin(json.optJSONObject("sso"));
        } catch (Exception e) {
            e.printStackTrace();
            ssoLogin = null;
        }

        // Built from the root even when there is no "home", so homeConfig is set whenever this
        // line is reached.
        homeConfig = new HomeConfig(context, json);
        if (json.optJSONObject("other_category") != null) {
            // The "other_category" designs look up ids in the same "resources", which may be null
            // here.
            otherCategoryConfig = new OtherCategoryConfig(context, json.optJSONObject("other_category"), resources);
        }
        if (json.optJSONObject("multiple_home") != null) {
            // Gets the root as well as its own object, because each category's HomeConfig reads
            // settings from the root.
            multipleHomeCategoryConfig = new MultipleHomeCategoryConfig(context, json, json.optJSONObject("multiple_home"));
        }

        // Missing colours default to white.
        appBackgroundColor = json.optString("bg", "#FFFFFF");
        recylerViewBackgroundColor = json.optString("list_bg", "#FFFFFF");
    }

    private SectionConfig listingSection(Context context, JSONObject listing, String type, JSONObject resources, SectionConfig fallback) {
        JSONObject section = listing.optJSONObject(type);
        // A type with no entry of its own gets the fallback object itself. For example,
        // videoConfig may be the same instance as newsCategoryConfig.
        return section == null ? fallback : new SectionConfig(context, section, resources, null);
    }

    public SsoLogin getSsoLogin() {
        return ssoLogin;
    }

    public MultipleHomeCategoryConfig getMultipleHomeCategoryConfig() {
        return multipleHomeCategoryConfig;
    }
}
