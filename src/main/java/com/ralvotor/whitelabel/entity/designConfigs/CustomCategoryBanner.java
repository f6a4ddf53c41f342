package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;

import org.json.JSONObject;

/**
 * A banner section ("custom_cat") that opens the category in its "value" object; customCatObj is
 * null when the section has no "value".
 */
public class CustomCategoryBanner extends BannerCategory {
    public Category customCatObj;

    public CustomCategoryBanner(Context context, JSONObject jsonObject) {
        // jsonObject must not be null, because it is read before the superclass constructor runs.
        super(context, jsonObject, jsonObject.optString("section_type"));
        JSONObject value = jsonObject.optJSONObject("value");
        // Any object under "value" builds a Category, even an empty one.
        if (value != null) customCatObj = new Category(value);
    }
}
