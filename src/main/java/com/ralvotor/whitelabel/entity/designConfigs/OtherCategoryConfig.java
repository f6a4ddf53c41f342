package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Categories with a listing design of their own, from the config's "other_category":
 * {s, categories[{id, design: SECTION}]}. catIdList and otherConfigModelList line up by index.
 */
public class OtherCategoryConfig {

    public boolean isOtherCatEnable;
    public ArrayList<String> catIdList = new ArrayList<>();
    public ArrayList<OtherConfigModel> otherConfigModelList = new ArrayList<>();

    public OtherCategoryConfig(Context context, JSONObject jsonObject, JSONObject resources) {
        // "s" is read through Helper rather than compared with 1.
        isOtherCatEnable = Helper.getBooleanFromJson(jsonObject, "s");
        JSONArray categories = jsonObject.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            // Both lists grow together and keep index i for the same category. Every entry must be
            // an object.
            catIdList.add(category.optString("id"));
            // A missing "design" passes null to SectionConfig.
            otherConfigModelList.add(new OtherConfigModel(new SectionConfig(context, category.optJSONObject("design"), resources, null)));
        }
    }
}
