package app.media.tv.category;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home section ("multi_tv") drawn by the custom section view.
 */
public class MultiTvCategory extends BannerCategory {
    public MultiTvCategory(Context context, JSONObject jsonObject, JSONObject resources) {
        // The type passed on is read from the section's own "section_type".
        super(context, jsonObject, jsonObject.optString("section_type"));
    }
}
