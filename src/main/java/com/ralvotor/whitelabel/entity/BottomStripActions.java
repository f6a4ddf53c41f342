package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * One shortcut of the bottom strip: its icon URL, its label key ("k") and the category it opens
 * ("value": id and name).
 */
public class BottomStripActions {

    private final String icon;
    private final String key;
    private final Value value;

    public BottomStripActions(JSONObject jsonObject) {
        // optString gives "" for a missing icon or "k".
        icon = jsonObject.optString("icon");
        key = jsonObject.optString("k");
        JSONObject valueObject = jsonObject.optJSONObject("value");
        // Null when "value" is missing, so callers must check. A missing id or name gives "".
        value = valueObject == null ? null : new Value(valueObject.optString("id"), valueObject.optString("name"));
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private final String id;
        private final String name;

        Value(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
