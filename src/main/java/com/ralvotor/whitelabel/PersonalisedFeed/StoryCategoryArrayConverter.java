package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.TypeConverter;

import com.ralvotor.whitelabel.entity.StoryCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a story's categories in one TEXT column, as the JSON array the post API sends
 * ([{"category_id":"12","name":"..."}], written without spaces). StoryDao finds the stories of a
 * category by looking for the id anywhere inside this text.
 */
public class StoryCategoryArrayConverter {

    @TypeConverter
    public static String fromCategories(List<StoryCategoryModel> categories) {
        if (categories == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (StoryCategoryModel category : categories) {
                JSONObject object = new JSONObject();
                // StoryDao matches the exact text "category_id":"<id>", so renaming this key or
                // changing how the id is written breaks its queries.
                object.put("category_id", category.getCategoryId());
                object.put("name", category.getName());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException stops the loop; the categories written before it are still returned.
        return array.toString();
    }

    @TypeConverter
    public static List<StoryCategoryModel> toCategories(String value) {
        if (value == null) {
            return null;
        }
        // Null stays null; text that is not a JSON array gives an empty list, or a partial one if
        // a later element fails.
        List<StoryCategoryModel> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                categories.add(new StoryCategoryModel(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categories;
    }
}
