/*
 * Turns the "home" (or "categoryhome") block of the app configuration JSON into what the home
 * screen renders. It builds a list of HomeSection objects, a list of typed Category objects, and a
 * map from each section_type string to a layout constant. Both constructors choose the JSON block
 * and then call homeConfigWork. That method reads the scalar settings with fallback defaults, then
 * walks the sections array once, building a HomeSection and a matching Category for each entry.
 * When a category id appears again, the later entry's baseIndex is set from the earlier entry's
 * postCount.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import app.media.tv.category.MultiTvCategory;

import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NativeAdsCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeConfig {

    public String backgroundColor;
    public String homeCatName;
    public String designType;
    public String homeCatIcon;
    /**
     * Read from "s"; when false, homeConfigWork sets nothing else, so every other field, including
     * both lists, stays at its default (null).
     */
    public boolean status;
    /**
     * Comes from "renderassubcategory"; optBoolean yields false when the key is absent.
     */
    public boolean renderSubHome;
    /**
     * Only sections whose HomeSection.isEnable is false are added, in JSON order.
     */
    public ArrayList<HomeSection> homeSectionsList;
    /**
     * Holds one Category per section that produced one; the same category id may appear more than
     * once, with baseIndex marking the later copies.
     */
    public ArrayList<Category> homeCategoryList;
    public boolean showNativeAds = true;
    /**
     * Keys are the section_type strings exactly as written in the JSON, while branch matching
     * ignores case, so "Weather" and "weather" become two keys with the same value.
     */
    HashMap<String, Integer> sectionTypeHashMap;
    /**
     * Created anew on each parse and passed to every HomeSection constructor, which hands it on to
     * SectionConfig.
     */
    HashMap<String, Integer> sectionDesignTypeHashMap;
    /**
     * Filled from design.horizontal_sections only for the regular home and only when "design"
     * exists; for the category-home variant it stays null.
     */
    private ArrayList<String> homeSectionsHorizantolCatList;

    /**
     * If "home" is absent, optJSONObject returns null and that null is passed on; the try around
     * the status read turns any resulting exception into status false.
     */
    public HomeConfig(Context context, JSONObject data) {
        JSONObject home = new JSONObject();
        try {
            home = data.optJSONObject("home");
        } catch (Exception e) {
        }

        homeConfigWork(context, data, home, false, null);


    }

    /**
     * Reads its settings from "categoryhome", but its sections come from the supplied array
     * instead of design.sections.
     */
    public HomeConfig(Context context, JSONObject data, JSONArray array) {
        JSONObject home = new JSONObject();
        try {
            home = data.optJSONObject("categoryhome");
        } catch (Exception e) {
        }
        homeConfigWork(context, data, home, true, array);

    }

    /**
     * Work is done in a fixed order: the scalar settings first, then the section lists, so a
     * failure while parsing sections never undoes name, colour, icon or designType.
     */
    private void homeConfigWork(Context context, JSONObject data, JSONObject home, boolean isCategoryHome, JSONArray categoryObj) {
        // Stays null when neither the caller's array nor design.sections supplies one, which leads
        // to the early return with empty lists.
        JSONArray sectionsArray = null;
        int x;
        try {
            // Any exception here, for example from a null home, means the whole block is treated
            // as disabled.
            status = Helper.getBooleanFromJson(home, "s");
        } catch (Exception e) {
            status = false;
        }

        if (status) {

            // Managed the Home Cat name
            try {
                // getString throws when the key is missing, so the catch supplies the default
                // name.
                homeCatName = home.getString("name");
            } catch (Exception e) {
                homeCatName = "Home";
            }

            try {
                renderSubHome = home.optBoolean("renderassubcategory");
            } catch (Exception e) {
                e.printStackTrace();
            }


            // THE BACKGROUND COLOR OF HOME
            try {
                // Missing "bg" falls back to white.
                backgroundColor = home.getString("bg");
            } catch (Exception e) {
                backgroundColor = "#FFFFFF";
            }

            // THE ICON CODE
            try {
                homeCatIcon = home.getString("icon");
            } catch (Exception e) {
                homeCatIcon = "";
            }

            try {
                // If either "design" or "designType" is missing, the listing design defaults to
                // "verticallisting".
                JSONObject design = home.getJSONObject("design");
                designType = design.getString("designType");
            } catch (Exception e) {
                designType = "verticallisting";
            }


            try {

                // Sections
                JSONObject design = home.optJSONObject("design");


                if (isCategoryHome) {
                    // The category-home caller's array may be null, which ends in the early return
                    // below.
                    sectionsArray = categoryObj;
                } else {


                    if (design != null) {
                        sectionsArray = design.optJSONArray("sections");
                        homeSectionsHorizantolCatList = new ArrayList<>();
                        JSONArray horizontal_sections = design.optJSONArray("horizontal_sections");
                        if(horizontal_sections!=null) {
                            for(int i = 0; i < horizontal_sections.length(); i++) {
                                // An exception on any entry jumps to the outer catch, which resets
                                // both lists to empty before any section is read.
                                homeSectionsHorizantolCatList.add(horizontal_sections.getString(i));
                            }
                        }
                    }
                }


                // The lists are created before the empty check, so a home with no sections exposes
                // empty lists, not null.
                homeSectionsList = new ArrayList<>();
                homeCategoryList = new ArrayList<>();

                homeSectionsList.clear();
                // Returning here leaves both maps null; getSectionTypeHashMap and
                // getSectionDesignTypeHashMap then return null.
                if (sectionsArray == null || sectionsArray.length() <= 0) return;

                sectionTypeHashMap = new HashMap<>();
                sectionDesignTypeHashMap = new HashMap<>();
                for (x = 0; x < sectionsArray.length(); x++) {

                    // A non-object entry throws into the outer catch, which discards every section
                    // already processed, not only this one.
                    JSONObject sectionJSON = sectionsArray.getJSONObject(x);
                    Category sectionCategory = null;
                    // A HomeSection is built for every entry before its type is examined; it
                    // creates its own Category, separate from sectionCategory below.
                    HomeSection homeSection = new HomeSection(context, sectionJSON, data, sectionDesignTypeHashMap, home);
                    // A missing section_type throws here, and the outer catch then wipes both
                    // lists.
                    String design_type = sectionJSON.getString("section_type");
                    // Each branch records the layout constant even when sectionCategory ends up
                    // null (custom_misc or multi_tv without resources, user_rating or popularPost
                    // whose condition fails), so the map can list types that produce no section.
                    if (design_type.equalsIgnoreCase("category_detail")) {
                        sectionCategory = new Category(sectionJSON.getJSONObject("value"));
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_CATEGORY_DETAIL);
                    } else if (design_type.equalsIgnoreCase("weather")) {

                        sectionCategory = new WeatherCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_WEATHER_LAYOUT);

                    } else if (design_type.equalsIgnoreCase("bannerAd")) {
                        sectionCategory = new BannerADCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_BANNER_ADS_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("horoscope")) {
                        sectionCategory = new HoroscopeCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_ASTROLOGY_LAYOUT);

                    } else if (design_type.equalsIgnoreCase("my_feed")) {
                        sectionCategory = new MyFeedCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_MY_FEED);

                    } else if (design_type.equalsIgnoreCase("nativead")) {
                        sectionCategory = new NativeAdsCategory(context);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_NATIVEADS_LAYOUT_TTI);
                    } else if (design_type.equalsIgnoreCase("customdouble")) {
                        sectionCategory = new CustomDoubleCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_CustomDouble_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("custom_misc")) {
                        // These categories need the top-level "resources" object; without it the
                        // section is skipped further down.
                        JSONObject resources = data.optJSONObject("resources");

                        if (resources != null)
                            sectionCategory = new CustomMiscCategory(context, sectionJSON, resources);

                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_MISCELLANEOUS_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("multi_tv")) {
                        JSONObject resources = data.optJSONObject("resources");

                        if (resources != null)
                            sectionCategory = new MultiTvCategory(context, sectionJSON, resources);

                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_MULTIPLE_TV_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("web_link")) {
                        sectionCategory = new WebviewCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, 24);
                    } else if (design_type.equalsIgnoreCase("cricket")) {
                        sectionCategory = new CricketCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_CRICKET_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("polls")) {
                        sectionCategory = new PollsCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_POLLS_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("fabrication")) {
                        sectionCategory = new FabricationCategory(context, sectionJSON, design_type);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_FABRICATION_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("EpaperCategories_Collection")) {
                        sectionCategory = new EpaperCollectionCategory(context, sectionJSON);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_EPAPER_COLLECTION_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("custom_cat")) {
                        sectionCategory = new CustomCategoryBanner(context, sectionJSON);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_BANNER_LAYOUT);
                    } else if (design_type.equalsIgnoreCase("user_rating")) {
                        // The rating card is created only when the rating feature has status 1,
                        // the read-story count is strictly greater than the configured story
                        // count, and no feedback has been submitted. Example: with storyCount 5,
                        // six read stories show it, while exactly five do not.
                        FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                        UserRatingConfig userRatingConfig = null;
                        if (featuresConfig != null)
                            userRatingConfig = featuresConfig.userRatingConfig;
                        FeedDatabaseHelper mDBHelper = FeedDatabaseHelper.getInstance(context);
                        if ((userRatingConfig != null && userRatingConfig.getStatus() == 1)
                                && mDBHelper.countReadStories() > userRatingConfig.getStoryCount()
                                && !Helper.getBooleanPreference(context, FeedBackFormActivity.class.getSimpleName(), "FEEDBACK_SUBMIT_FLAG", false)) {
                            sectionCategory = new UserRatingCategory(context, sectionJSON, design_type);
                        }
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_USER_RATING_LAYOUT);

                    }  else if (design_type.equalsIgnoreCase("popularPost")) {
                        // Every link in this chain must be non-null; an exception here is not
                        // caught inside the loop, so it reaches the outer catch and empties both
                        // lists.
                        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig.isEnable()) {
                            long popularAlramTime = Helper.getLongPreference(context, PopularNewsActivity.class.getName(), "popular_alram_recieve_time");
                            // diff is the time in milliseconds since the last popular-news alarm
                            // was stored. Example: an alarm 3 hours ago gives 180 minutes, which
                            // is at most 240, so the section is shown; 5 hours gives 300, so it is
                            // skipped.
                            long diff = System.currentTimeMillis() - popularAlramTime;
                            if (TimeUnit.MILLISECONDS.toMinutes(diff) <= 240L)
                                sectionCategory = new E_PaperCategory(context, sectionJSON);
                        }
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_BANNER_LAYOUT);
                    } else {
                        // Any unrecognised section_type is treated as an E_PaperCategory with the
                        // banner layout.
                        sectionCategory = new E_PaperCategory(context, sectionJSON);
                        sectionTypeHashMap.put(design_type, NameConstant.SECTION_BANNER_LAYOUT);
                    }

                    // Skipped entries add nothing to either list, but their map entry above is
                    // kept.
                    if(sectionCategory==null)
                        continue;
                    // Overwrites whatever designType the category set with the raw section_type
                    // string.
                    sectionCategory.designType = design_type;

                    // For the repetation checking if any category exists in the same
                    boolean isCategory = false;
                    try {
                        // A category counts for duplicate checks only when it has an id other than
                        // "-1".
                        if (sectionCategory.categoryId != null && !sectionCategory.categoryId.equalsIgnoreCase("-1")) {
                            isCategory = true;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    try {
                        Category currentCategory;
                        // Sections flagged isEnable are left out of homeSectionsList, but their
                        // category is still processed for homeCategoryList below.
                        if (!homeSection.isEnable) {

                            if (isCategory) {

                                try {
                                    // Looks for an earlier section with the same id, using the
                                    // HomeSection's own category. Example: if the first section
                                    // with id "12" has postCount 10, the second gets baseIndex 10.
                                    // A null category there throws, and the catch below only logs
                                    // it.
                                    for (int i = 0; i < homeSectionsList.size(); i++) {
                                        currentCategory = homeSectionsList.get(i).category;
                                        String catId1 = currentCategory.categoryId;
                                        String catID2 = homeSection.category.categoryId;
                                        if (catId1 != null && catID2 != null && catId1.equalsIgnoreCase(catID2)) {
                                            homeSection.category.baseIndex = currentCategory.postCount;
                                            homeSection.isAnyCategoryIsRepeated = true;
                                            break;
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            homeSectionsList.add(homeSection);
                        }

                        // Adding *E-Paper* Category
                        if (sectionCategory instanceof E_PaperCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof WeatherCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof BannerADCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof HoroscopeCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof NativeAdsCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof CustomDoubleCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof CustomMiscCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof WebviewCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof CricketCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof PollsCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof ZoomInCarousalCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof EpaperCollectionCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof CustomCategoryBanner) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof MyFeedCategory) {
                            homeCategoryList.add(sectionCategory);
                        }
                        if (sectionCategory instanceof UserRatingCategory) {
                            homeCategoryList.add(sectionCategory);
                            // Rating cards skip the duplicate-id handling entirely.
                            continue;
                        }

                        // Without a usable id, the work for this section ends here; a type that
                        // was not appended above is left out of homeCategoryList.
                        if(!isCategory)
                            continue;
                        try {
                            // Searches the list before this section is appended, skipping this
                            // same object if it was added just above, so the match is always an
                            // earlier occurrence.
                            for (int i = 0; i < homeCategoryList.size(); i++) {
                                currentCategory = homeCategoryList.get(i);
                                String catId1 = currentCategory.categoryId;
                                String catID2 = "";
                                if (sectionCategory.categoryId != null) {
                                    catID2 = sectionCategory.categoryId;
                                }
                                if (currentCategory != sectionCategory && catId1 != null && catID2 != null && catId1.equalsIgnoreCase(catID2)) {
                                    // The copy continues after the earlier occurrence's posts, in
                                    // the same way as baseIndex on the HomeSection above.
                                    sectionCategory.baseIndex = currentCategory.postCount;
                                    break;
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the instanceof chain already appended this object, it is the last
                        // element, so this check stops it from being added twice.
                        if (homeCategoryList.isEmpty() || homeCategoryList.get(homeCategoryList.size() - 1) != sectionCategory)
                            homeCategoryList.add(sectionCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                // Any uncaught parse error resets both lists; the maps and the horizontal list
                // keep whatever was filled in before the error.
                homeSectionsList = new ArrayList<>();
                homeCategoryList = new ArrayList<>();
            }

        }
    }

    /**
     * Returns null for the category-home variant and when the home block has no design.
     */
    public ArrayList<String> getHomeSectionsHorizantolCatList() {
        return homeSectionsHorizantolCatList;
    }

    public HashMap<String, Integer> getSectionDesignTypeHashMap() {
        return sectionDesignTypeHashMap;
    }

    /**
     * Null when the home block is disabled or has no sections.
     */
    public HashMap<String, Integer> getSectionTypeHashMap() {
        return sectionTypeHashMap;
    }

    public void setHomeSectionsHorizantolCatList(ArrayList<String> homeSectionsHorizantolCatList) {
        this.homeSectionsHorizantolCatList = homeSectionsHorizantolCatList;
    }
}
