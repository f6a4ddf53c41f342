/*
 * Walks the categories array once, recording each category id and pairing it with a HomeConfig
 * built from that category's sections and the shared root config. Both lists are filled in the
 * same order, so index i in one matches index i in the other. A missing categories array leaves
 * both lists empty rather than null.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Categories shown as a home page of their own, from the config's "multiple_home":
 * {categories[{id, sections[...]}]}. Each gets a HomeConfig from its sections, with the
 * "categoryhome" settings.
 */
public class MultipleHomeCategoryConfig {

    private ArrayList<String> multiCategoryList = new ArrayList<>();
    private ArrayList<MultiHomeModel> multiHomeModels = new ArrayList<>();

    public MultipleHomeCategoryConfig(Context context, JSONObject root, JSONObject jsonObject) {
        JSONArray categories = jsonObject.optJSONArray("categories");
        // The null check sits in the loop condition, so no categories array means zero iterations.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            String catId = category.optString("id");
            multiCategoryList.add(catId);
            // A repeated id is added again, giving two entries with the same id rather than one
            // replacing the other.
            multiHomeModels.add(new MultiHomeModel(catId, new HomeConfig(context, root, category.optJSONArray("sections"))));
        }
    }

    public ArrayList<String> getMultiCategoryList() {
        return multiCategoryList;
    }

    public ArrayList<MultiHomeModel> getMultiHomeModels() {
        return multiHomeModels;
    }

    public static class MultiHomeModel {
        private String catId;
        private HomeConfig homeConfig;

        MultiHomeModel(String catId, HomeConfig homeConfig) {
            this.catId = catId;
            this.homeConfig = homeConfig;
        }

        public String getCatId() {
            return catId;
        }

        public HomeConfig getHomeConfig() {
            return homeConfig;
        }
    }
}
