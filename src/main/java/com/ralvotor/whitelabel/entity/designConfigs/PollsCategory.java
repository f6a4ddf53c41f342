package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("polls") showing the active polls.
 */
public class PollsCategory extends BannerCategory {
    /**
     * The caller passes the type; section_type is not read here.
     */
    public PollsCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
