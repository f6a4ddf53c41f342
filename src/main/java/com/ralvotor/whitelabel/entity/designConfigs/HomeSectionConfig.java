/*
 * Parses a simpler home block that holds only categories. After reading the status, name and icon
 * with defaults, it turns the "value" object of each design.sections entry into a Category. It
 * keeps only categories whose categoryId is not "-1".
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSectionConfig {
    public boolean status;
    public String homeCatName;
    public String homeCatIcon;
    public ArrayList<Category> homeCategoryList;

    public HomeSectionConfig(Context context, JSONObject data) {

        try {
            status = Helper.getBooleanFromJson(data, "s");
        } catch (Exception e) {
            status = false;
        }

        // When status is false, name, icon and homeCategoryList all stay null.
        if (status) {

            // Managed the Home Cat name
            try {
                homeCatName = data.getString("name");
            } catch (Exception e) {
                homeCatName = "Home";
            }

            // THE ICON CODE
            try {
                homeCatIcon = data.getString("icon");
            } catch (Exception e) {
                homeCatIcon = "";
            }

            try {
                // Sections
                JSONObject design = data.getJSONObject("design");
                // Unlike HomeConfig, "design" and "sections" are required here; if either is
                // missing, the catch below leaves an empty list.
                JSONArray sectionsArray = design.getJSONArray("sections");

                homeCategoryList = new ArrayList<>();
                homeCategoryList.clear();
                if (sectionsArray.length() <= 0) return;
                for (int x = 0; x < sectionsArray.length(); x++) {
                    // An entry without "value" throws, and the catch replaces the list with an
                    // empty one, dropping the categories already parsed.
                    JSONObject value = sectionsArray.getJSONObject(x).getJSONObject("value");
                    Category cat = new Category(value);
                    if (!cat.categoryId.equalsIgnoreCase("-1")) {
                        homeCategoryList.add(cat);
                    }
                }
            } catch (Exception e) {
                homeCategoryList = new ArrayList<>();
            }

        }

    }

}
