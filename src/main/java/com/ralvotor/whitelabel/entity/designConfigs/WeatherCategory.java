/*
 * Extends BannerCategory with three colour strings from the entry's "design" object, read after
 * the superclass constructor has processed the same JSON.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

public class WeatherCategory extends BannerCategory{
    public String cardBgColor,fc,city_fc;
    public WeatherCategory(Context context, JSONObject jsonObject,String screenName) {
        super(context, jsonObject,screenName);
        // The "design" object must be present; missing keys inside it give empty strings.
        cardBgColor=jsonObject.optJSONObject("design").optString("card_bg");
        fc=jsonObject.optJSONObject("design").optString("fc");
        city_fc=jsonObject.optJSONObject("design").optString("city_fc");
    }
}
