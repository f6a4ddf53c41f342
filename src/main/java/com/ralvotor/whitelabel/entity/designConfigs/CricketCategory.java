package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("cricket") showing the cricket score card.
 */
public class CricketCategory extends BannerCategory {
    /**
     * The type string goes to BannerCategory as given.
     */
    public CricketCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
