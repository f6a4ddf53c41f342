package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("web_link") that shows a web page card; value.webpage_link is its address.
 */
public class WebviewCategory extends BannerCategory {
    /**
     * The caller passes the type; section_type is not read here.
     */
    public WebviewCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
