package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("horoscope") showing the horoscope card.
 */
public class HoroscopeCategory extends BannerCategory {
    /**
     * The caller passes the type; section_type is not read here.
     */
    public HoroscopeCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
    }
}
