package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.BannerCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A home section ("customdouble") of two banners side by side, one per entry of "subsections".
 */
public class CustomDoubleCategory extends BannerCategory {
    public ArrayList<SubSection> sub_section_list = new ArrayList<>();

    public CustomDoubleCategory(Context context, JSONObject jsonObject, String type) {
        super(context, jsonObject, type);
        // Without a "subsections" array the list stays empty. Entries that are not objects are
        // skipped, so list indexes can differ from the JSON's indexes.
        JSONArray subsections = jsonObject.optJSONArray("subsections");
        if (subsections != null) {
            for (int i = 0; i < subsections.length(); i++) {
                JSONObject subsection = subsections.optJSONObject(i);
                if (subsection != null) sub_section_list.add(new SubSection(context, subsection));
            }
        }
    }

    /**
     * One banner: its image, margins and height come from its "design" object, and its
     * section_type says what a tap opens.
     */
    public static class SubSection extends BannerCategory {
        SubSection(Context context, JSONObject jsonObject) {
            // Each banner takes its type from its own "section_type", not from the type of the
            // section around it.
            super(context, jsonObject, jsonObject.optString("section_type"));
        }

        public String getBanner() {
            return banner;
        }

        public String getSectionType() {
            return type;
        }
    }
}
