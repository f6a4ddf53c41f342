package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("bannerAd") that holds a banner ad slot.
 */
public class BannerADCategory extends BannerCategory {
    /**
     * The type string goes to BannerCategory as given.
     */
    public BannerADCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
