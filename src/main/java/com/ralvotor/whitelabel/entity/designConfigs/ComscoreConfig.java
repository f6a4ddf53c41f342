package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import org.json.JSONObject;

/**
 * comScore analytics (settings.comscore): whether it is on and the publisher id it reports under.
 */
public class ComscoreConfig {

    public boolean status;
    public String publisherId;

    public ComscoreConfig(Context context, JSONObject jsonObject) {
        // Only the value 1 turns reporting on. A missing "id" gives "". jsonObject must not be
        // null.
        status = jsonObject.optInt("s") == 1;
        publisherId = jsonObject.optString("id");
    }
}
