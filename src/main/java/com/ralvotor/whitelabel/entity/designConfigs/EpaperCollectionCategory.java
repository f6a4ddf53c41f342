/*
 * Builds a home section whose type is read from its own JSON.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("EpaperCategories_Collection") showing e-paper titles.
 */
public class EpaperCollectionCategory extends BannerCategory {
    public EpaperCollectionCategory(Context context, JSONObject jsonObject) {
        // optString gives "" when section_type is missing, so the section type is then empty.
        super(context, jsonObject, jsonObject.optString("section_type"));
    }
}
