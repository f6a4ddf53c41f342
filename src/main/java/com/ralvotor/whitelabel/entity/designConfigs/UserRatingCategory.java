package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("user_rating") asking the reader to rate the app.
 */
public class UserRatingCategory extends BannerCategory {
    /**
     * The caller passes the type; section_type is not read here.
     */
    public UserRatingCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
