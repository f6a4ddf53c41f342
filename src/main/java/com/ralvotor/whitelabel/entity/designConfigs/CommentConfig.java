package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

/**
 * Comments on the story screen: the provider type (for example "vuukle") and its key.
 */
public class CommentConfig {

    public boolean status;
    public String type;
    public String key;

    /**
     * jsonObject must not be null.
     */
    public CommentConfig(JSONObject jsonObject) {
        // Only the value 1 shows the comments; missing strings give "".
        status = jsonObject.optInt("s") == 1;
        type = jsonObject.optString("type");
        key = jsonObject.optString("key");
    }
}
