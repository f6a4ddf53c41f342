/*
 * Holds personalisation settings read once from the JSON object given to the constructor: a
 * minimum category count, an enabled flag, a title and whether the UI shows sub-categories. Each
 * missing or unreadable key falls back to a default, and the setters can change the values
 * afterwards.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class PersonalisationConfig {

    private int minCategoryCount;
    private boolean isEnable;
    public static final String DEFAULT_TITLE_VALUE = "My Stories";
    private String title;
    private boolean isUiIsOfSubCategories;

    public PersonalisationConfig(JSONObject jsonObject) {

        // optInt yields 0 when "min_cat_count" is absent.
        setMinCategoryCount(jsonObject.optInt("min_cat_count"));
        try {
            setEnable(Helper.getBooleanFromJson(jsonObject, "s"));
        } catch (Exception ex) {
            setEnable(false);
        }
        try {
            setTitle(jsonObject.getString("t"));
        } catch (Exception e) {
            setTitle(DEFAULT_TITLE_VALUE);
        }
        // "is_ui_sub" defaults to 1, so sub-categories are on when the key is missing, and any
        // value other than 1 turns them off.
        setUiIsOfSubCategories(jsonObject.optInt("is_ui_sub", 1) == 1);
    }

    public boolean isUiIsOfSubCategories() {
        return isUiIsOfSubCategories;
    }

    public void setUiIsOfSubCategories(boolean uiIsOfSubCategories) {
        isUiIsOfSubCategories = uiIsOfSubCategories;
    }

    public int getMinCategoryCount() {
        return minCategoryCount;
    }

    public void setMinCategoryCount(int minCategoryCount) {
        this.minCategoryCount = minCategoryCount;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
