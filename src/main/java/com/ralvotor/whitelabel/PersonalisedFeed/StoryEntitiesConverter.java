/*
 * Room calls these two static converters to turn the entity list into one JSON text for the column
 * and back again. Null stays null both ways, so a story with no list reads back as null, not as an
 * empty list.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.TypeConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores a story's entities (a list of names) in one TEXT column as a JSON array.
 */
public class StoryEntitiesConverter {

    @TypeConverter
    public static String fromEntities(ArrayList<String> entities) {
        if (entities == null) {
            return null;
        }
        return new JSONArray(entities).toString();
    }

    @TypeConverter
    public static ArrayList<String> toEntities(String value) {
        if (value == null) {
            return null;
        }
        ArrayList<String> entities = new ArrayList<>();
        // Text that does not parse as a JSON array is logged and read back as an empty list.
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                entities.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entities;
    }
}
