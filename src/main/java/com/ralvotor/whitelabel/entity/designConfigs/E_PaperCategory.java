package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A banner section; also the fallback for section types without a class of their own (epaper, popularPost, notification_hub ...). A tap acts on its section_type.
 */
public class E_PaperCategory extends BannerCategory {
    /**
     * The type comes from section_type, so this one class can carry any of the fallback types.
     */
    public E_PaperCategory(Context context, JSONObject jsonObject) {
        super(context, jsonObject, jsonObject.optString("section_type"));
    }
}
