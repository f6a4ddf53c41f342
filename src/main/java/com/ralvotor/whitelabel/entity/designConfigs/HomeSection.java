/*
 * Represents one entry of a home sections array. It records the entry's section_type, creates the
 * matching Category subclass for most types, and, for category_detail, horoscope, my_feed and
 * nativead, resolves a SectionConfig from the design's "category_designs" map. The design block
 * comes from the given sections object, or from config.home when that is null. Resources come from
 * the config root. HomeConfig builds one of these for every section entry, and uses isEnable and
 * the category id to decide list membership and repetition.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import app.media.tv.category.MultiTvCategory;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NativeAdsCategory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSection {
    /**
     * Not assigned in this class; HomeConfig adds the section to its list only while this is
     * false.
     */
    public boolean isEnable = false;
    /**
     * Null for category_link, notification_hub, my_section and radio, and when a category_detail
     * entry has no "value".
     */
    public Category category;
    public JSONObject value;
    /**
     * Null for all types except category_detail, horoscope, my_feed and nativead, and also null
     * when the design lookup fails.
     */
    public SectionConfig categoryConfig;
    public String sectionType;
    /**
     * Set by HomeConfig when an earlier section shares this section's category id.
     */
    public boolean isAnyCategoryIsRepeated;

    /**
     * The sections parameter is the home or categoryhome block; passing null makes the constructor
     * fall back to config.home.
     */
    public HomeSection(Context context, JSONObject obj, JSONObject config, HashMap<String, Integer> sectionDesignTypeHashMap, JSONObject sections) {

        new JSONObject();
        JSONObject design = new JSONObject();
        JSONObject resources = new JSONObject();

        // If a lookup fails, the remaining targets keep their empty objects. categorySection then
        // returns null, and CustomMiscCategory and MultiTvCategory receive the empty resources.
        try {
            if (sections == null) {
                JSONObject home = config.getJSONObject("home");
                design = home.getJSONObject("design");
            } else {
                design = sections.getJSONObject("design");
            }
            resources = config.getJSONObject("resources");
        } catch (Exception e) {
        }

        try {
            sectionType = obj.getString("section_type");
        } catch (JSONException e) {
            e.printStackTrace();
            sectionType = "";
            return;
        }

        // If section_type is missing, the constructor has already returned with an empty
        // sectionType and no category.
        if (sectionType.equalsIgnoreCase("category_detail")) {
            categoryConfig = categorySection(context, obj, design, resources, sectionDesignTypeHashMap);
            try {
                // A missing "value" leaves category null, so designType is not set below.
                JSONObject valueObject = obj.getJSONObject("value");
                category = new Category(valueObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (sectionType.equalsIgnoreCase("category_link")) {
            // No category for this section type
        } else if (sectionType.equalsIgnoreCase("web_link")) {

            category = new WebviewCategory(context, obj, "web_link");
        } else if (sectionType.equalsIgnoreCase("epaper")) {
            category = new E_PaperCategory(context, obj);
        } else if (sectionType.equalsIgnoreCase("livetv")) {
            category = new LiveTvCategory(context, obj);
        } else if (sectionType.equalsIgnoreCase("notification_hub")) {
            // No category for this section type

        } else if (sectionType.equalsIgnoreCase("my_section")) {
            // No category for this section type

        } else if (sectionType.equalsIgnoreCase("radio")) {
            // No category for this section type

        } else if (sectionType.equalsIgnoreCase("weather")) {

            category = new WeatherCategory(context, obj, "weather");

        } else if (sectionType.equalsIgnoreCase("bannerAd")) {
            category = new BannerADCategory(context, obj, "bannerAd");
        } else if (sectionType.equalsIgnoreCase("horoscope")) {
            categoryConfig = categorySection(context, obj, design, resources, sectionDesignTypeHashMap);
            category = new HoroscopeCategory(context, obj, "horoscope");
        } else if (sectionType.equalsIgnoreCase("my_feed")) {
            categoryConfig = categorySection(context, obj, design, resources, sectionDesignTypeHashMap);
            category = new MyFeedCategory(context, obj, "my_feed");
        } else if (sectionType.equalsIgnoreCase("cricket")) {
            category = new CricketCategory(context, obj, "cricket");
        } else if (sectionType.equalsIgnoreCase("polls")) {
            category = new PollsCategory(context, obj, "polls");
        } else if (sectionType.equalsIgnoreCase("user_rating")) {
            category = new UserRatingCategory(context, obj, sectionType);
        } else if (sectionType.equalsIgnoreCase("EpaperCategories_Collection")) {
            category = new EpaperCollectionCategory(context, obj);
        } else if (sectionType.equalsIgnoreCase("customdouble")) {
            category = new CustomDoubleCategory(context, obj, "customdouble");
        } else if (sectionType.equalsIgnoreCase("custom_misc")) {
            category = new CustomMiscCategory(context, obj, resources);

        } else if (sectionType.equalsIgnoreCase("multi_tv")) {
            category = new MultiTvCategory(context, obj, resources);

        } else if (sectionType.equalsIgnoreCase("nativead")) {
            categoryConfig = categorySection(context, obj, design, resources, sectionDesignTypeHashMap);
            category = new NativeAdsCategory(context);
        } else if (sectionType.equalsIgnoreCase("custom_cat")) {
            category = new CustomCategoryBanner(context, obj);
        } else if (sectionType.equalsIgnoreCase("fabrication")) {
            category = new FabricationCategory(context, obj, sectionType);
        } else {
            // Unrecognised types default to E_PaperCategory, the same fallback HomeConfig uses.
            category = new E_PaperCategory(context, obj);

        }

        if (category != null) {
            category.designType = sectionType;
        }

    }

    /**
     * Resolves the entry's "design" name through design.category_designs. For example,
     * "design":"grid" selects category_designs.grid. Any missing key throws, and the catch leaves
     * the result null.
     */
    private SectionConfig categorySection(Context context, JSONObject obj, JSONObject design, JSONObject resources, HashMap<String, Integer> sectionDesignTypeHashMap) {

        SectionConfig sectionConfig = null;
        try {
            String cat_design = obj.getString("design");
            JSONObject category_designsArray = design.getJSONObject("category_designs");
            JSONObject category_designObject = category_designsArray.getJSONObject(cat_design);
            if (category_designObject != null) {
                sectionConfig = new SectionConfig(context, category_designObject, resources, sectionDesignTypeHashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sectionConfig;
    }

    /**
     * Replaces category with a new CustomDoubleCategory for each subsection in turn, so only the
     * last one is kept. It returns that last subsection object, or null when the array is empty.
     */
    public JSONObject getCustomDoubleCat(Context context, JSONObject obj) {
        JSONArray subsections = obj.optJSONArray("subsections");
        JSONObject vals = null;
        int index;
        for (index = 0; index < subsections.length(); index++) {
            vals = subsections.optJSONObject(index);
            String sectiontype = vals.optString("section_type");

            category = new CustomDoubleCategory(context, vals, sectiontype);

        }
        return vals;
    }

}
