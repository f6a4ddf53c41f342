/*
 * Turns a JSON array of toolbar or tab-bar entries into ToolbarModel objects. The constructor
 * walks the array once through getActionsList, which matches each entry's "k" against the key
 * constants, sets the matching is* flag and hands the entry to setToolBarData; entries with key
 * "category" first build a Category through getCatObject. setToolBarData appends each model to a
 * list in array order and also indexes it by key in a map, and the getters expose those two
 * collections. All parsing happens in the constructor, so the flags and collections are complete
 * once it returns.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarOrTabBarActions {
    private JSONArray jsonArray;
    /**
     * Holds one model per recognised entry, in array order; entries with unknown keys add nothing
     * here.
     */
    private ArrayList<ToolbarModel> actionsModelArrayList = new ArrayList<>();
    /**
     * Same models keyed by their "k" value; if a key repeats, the list keeps both entries but the
     * map keeps only the later one.
     */
    private HashMap<String, ToolbarModel> toolbarModelHashMap = new HashMap<>();
    public final String SEARCH = "search", CHOOSE_LANGUAGE = "choose_language", LIVE_TV = "livetv", EPAPER = "epaper", POPULAR_POST = "popularPost", WEATHER = "weather", HOROSCOPE = "horoscope", NOTIFICATION_HUB = "notification_hub", FAVOURITE = "favourite", SETTING = "setting", CATEGORY = "category", HOME = "home", MENU = "menu", POLL = "poll", USER_FEED = "userFeed", GOOD_NEWS = "good_news", LOGIN = "login", LOGOUT = "logout", USER = "user";
    /**
     * Each flag turns true when an entry with the matching key is parsed and stays false
     * otherwise, including when the array is null or empty; category entries set no flag.
     */
    public boolean isWeather = false, isEPaper = false, isLiveTv = false, isSearch = false, isFavourite = false, isPoll = false, isUserFeed = false, isSetting = false, isHome = false, isMenu = false, isPopularPost = false, isHoroscope = false, isNotificationHub = false, isChooseLanguage = false, isGoodNews,isLoginFeature=false,isLogoutFeature=false,isUser=false;
    /**
     * Set by the most recent "category" entry and never reset, so every entry after it in the
     * array also gets that category attached by setToolBarData.
     */
    private Category toolbarCatObject;

    /**
     * A null or empty array skips parsing, leaving both collections empty and every flag false.
     */
    public ToolbarOrTabBarActions(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        this.actionsModelArrayList.clear();
        if(this.jsonArray!=null && this.jsonArray.length()>0){
            getActionsList();
        }
    }

    /**
     * Each array element must be a JSON object. An entry whose "k" is missing reads as the empty
     * string and falls through to default, as do unrecognised keys. The third argument to
     * setToolBarData is a fixed menu id per key, from 1 to 18; category entries instead get 100
     * plus their array index so several categories stay distinct.
     */
    private void getActionsList() {
        try {
            for (int menuId = 0; menuId < jsonArray.length(); menuId++) {
                String key = jsonArray.optJSONObject(menuId).optString("k");
                switch (key) {
                    case SEARCH:
                        isSearch = true;
                        setToolBarData(jsonArray, menuId, 1, toolbarCatObject);
                        break;
                    case CHOOSE_LANGUAGE:
                        isChooseLanguage = true;
                        setToolBarData(jsonArray, menuId, 2, toolbarCatObject);
                        break;
                    case LIVE_TV:
                        isLiveTv = true;
                        setToolBarData(jsonArray, menuId, 3, toolbarCatObject);
                        break;
                    case EPAPER:
                        isEPaper = true;
                        setToolBarData(jsonArray, menuId, 4, toolbarCatObject);
                        break;
                    case POPULAR_POST:
                        isPopularPost = true;
                        setToolBarData(jsonArray, menuId, 5, toolbarCatObject);
                        break;
                    case WEATHER:
                        isWeather = true;
                        setToolBarData(jsonArray, menuId, 6, toolbarCatObject);
                        break;
                    case HOROSCOPE:
                        isHoroscope = true;
                        setToolBarData(jsonArray, menuId, 7, toolbarCatObject);
                        break;
                    case NOTIFICATION_HUB:
                        isNotificationHub = true;
                        setToolBarData(jsonArray, menuId, 8, toolbarCatObject);
                        break;
                    case FAVOURITE:
                        isFavourite = true;
                        setToolBarData(jsonArray, menuId, 9, toolbarCatObject);
                        break;
                    case SETTING:
                        isSetting = true;
                        setToolBarData(jsonArray, menuId, 10, toolbarCatObject);
                        break;
                    // The ids do not follow the case order: poll and userFeed use 13 and 14, while
                    // home and menu further down use 11 and 12.
                    case POLL:
                        isPoll = true;
                        setToolBarData(jsonArray, menuId, 13, toolbarCatObject);
                        break;
                    case USER_FEED:
                        isUserFeed = true;
                        setToolBarData(jsonArray, menuId, 14, toolbarCatObject);
                        break;
                    case HOME:
                        isHome = true;
                        setToolBarData(jsonArray, menuId, 11, toolbarCatObject);
                        break;
                    case MENU:
                        isMenu = true;
                        setToolBarData(jsonArray, menuId, 12, toolbarCatObject);
                        break;
                    case GOOD_NEWS:
                        isGoodNews = true;
                        setToolBarData(jsonArray, menuId, 15, toolbarCatObject);
                        break;
                    case CATEGORY:
                        try {
                            // If building the category throws, toolbarCatObject keeps its earlier
                            // value (null before any category) and the entry is still added below.
                            toolbarCatObject = getCatObject(jsonArray, menuId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: a category entry at index 3 gets menu id 103 and, in
                        // setToolBarData, order 4.
                        setToolBarData(jsonArray, menuId, 100 + menuId, toolbarCatObject);
                        break;
                    case LOGIN:
                        isLoginFeature = true;
                        setToolBarData(jsonArray, menuId, 16, toolbarCatObject);
                        break;

                    case LOGOUT:
                        isLogoutFeature = true;
                        setToolBarData(jsonArray, menuId, 17, toolbarCatObject);
                        break;
                    case USER:
                        isUser = true;
                        setToolBarData(jsonArray, menuId, 18, toolbarCatObject);
                        break;


                    default:
                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Category from the entry's "value" object, which must be present. Its "sub_category"
     * array becomes the child list; if that array is missing, the JSONException is caught here and
     * the category has no children.
     */
    private Category getCatObject(JSONArray jsonArray, int index) throws JSONException {

        Category category;
        ArrayList<Category> subCategories = new ArrayList();
        JSONObject object = jsonArray.optJSONObject(index).optJSONObject("value");

        String id = object.optString("id");
        String name = object.optString("name");
        String icon = object.optString("icon");
        String webPageLink = object.optString("webpage_link");
        try {
            JSONArray subCat = object.getJSONArray("sub_category");

            for (int i = 0; i < subCat.length(); i++) {
                String weblink ="";
                JSONObject objectSub = subCat.optJSONObject(i);
                String id1 = objectSub.optString("id");
                String name1 = objectSub.optString("name");
                String icon1 = objectSub.optString("icon");
                String type1 = objectSub.optString("type");
                // optBoolean yields false when "is_visible" is absent, so sub-categories without
                // the flag are left out of the list.
                boolean isVisible = objectSub.optBoolean("is_visible");
                try { weblink = objectSub.optString("webpage_link");
                }catch (Exception e){}
                // Sub-categories get a null child list, so nesting stops at one level.
                Category categorySub = new Category(id1, name1, type1, icon1,null, weblink);
                if (isVisible)
                    subCategories.add(categorySub);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String type = object.optString("type");
        category = new Category(id, name, type, icon, subCategories, webPageLink);
        return category;
    }

    /**
     * Copies the entry's display fields into a new ToolbarModel; missing string fields become
     * empty strings. Any exception inside is caught and printed, so a failing entry is skipped
     * without stopping the loop in getActionsList.
     */
    private void setToolBarData(JSONArray jsonArray, int menuId, int i, Category toolbarCatObject) throws JSONException {
        try {
            ToolbarModel actionsModel = new ToolbarModel();
            actionsModel.setToolTipMessage(jsonArray.optJSONObject(menuId).optString("toolTip"));
            actionsModel.setKey(jsonArray.optJSONObject(menuId).optString("k"));
            actionsModel.setIcon(jsonArray.optJSONObject(menuId).optString("icon"));
            actionsModel.setAction(jsonArray.optJSONObject(menuId).optString("action"));
            actionsModel.setWebLink(jsonArray.optJSONObject(menuId).optString("web_link"));
            // Order is the 1-based array position counted over all entries, skipped ones included:
            // an unknown entry at index 0 followed by search gives search order 2.
            actionsModel.setOrder(menuId + 1);
            actionsModel.setMenuId(i);
            // The sub-actions are set only when "subactions" is a JSON array; otherwise the model
            // keeps whatever it holds by default.
            if (jsonArray.optJSONObject(menuId).optJSONArray("subactions")!=null){
            actionsModel.setSubAction(jsonArray.optJSONObject(menuId).optJSONArray("subactions"));}

            if (toolbarCatObject!=null){
                actionsModel.setToolbarCatObject(toolbarCatObject);
            }

            actionsModelArrayList.add(actionsModel);
            toolbarModelHashMap.put(jsonArray.optJSONObject(menuId).optString("k"), actionsModel);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Returns the field itself, so callers see and change the same list.
     */
    public ArrayList<ToolbarModel> getActionsModelArrayList() {
        return actionsModelArrayList;
    }

    public HashMap<String, ToolbarModel> getToolbarModelHashMap() {
        return toolbarModelHashMap;
    }

    /**
     * Replaces the collection outright; the is* flags are not updated to match.
     */
    public void setActionsModelArrayList(ArrayList<ToolbarModel> actionsModelArrayList) {
        this.actionsModelArrayList = actionsModelArrayList;
    }

    public void setToolbarModelHashMap(HashMap<String, ToolbarModel> toolbarModelHashMap) {
        this.toolbarModelHashMap = toolbarModelHashMap;
    }
}
