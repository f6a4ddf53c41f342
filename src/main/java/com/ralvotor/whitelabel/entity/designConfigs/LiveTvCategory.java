package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A banner section ("livetv") that opens the live TV player.
 */
public class LiveTvCategory extends BannerCategory {
    /**
     * The type comes from the section's own section_type.
     */
    public LiveTvCategory(Context context, JSONObject jsonObject) {
        super(context, jsonObject, jsonObject.optString("section_type"));
    }
}
