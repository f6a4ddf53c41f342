package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("my_feed") showing the reader's personalised stories.
 */
public class MyFeedCategory extends BannerCategory {
    /**
     * The caller passes the type; section_type is not read here.
     */
    public MyFeedCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
