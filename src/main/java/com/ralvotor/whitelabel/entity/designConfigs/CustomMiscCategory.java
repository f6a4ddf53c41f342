package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("custom_misc") drawn by the miscellaneous section view.
 */
public class CustomMiscCategory extends BannerCategory {
    /**
     * The type is read from the section's own section_type rather than passed in by the caller.
     */
    public CustomMiscCategory(Context context, JSONObject jsonObject, JSONObject resources) {
        super(context, jsonObject, jsonObject.optString("section_type"));
    }
}
