package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the news sources the app keeps in the "AppConfig" preferences: the source list as the
 * publisher sent it ("source_data") and the user's hidden sources ("source_blocked_data", a JSON
 * map of source id to true while hidden).
 */
public class NewsSourceDataParser {

    /**
     * A LinkedHashMap keeps the order of the "data" array, which getHyphenSeparatedValue follows.
     * A repeated id replaces the earlier model but keeps its first position.
     */
    private LinkedHashMap<String, NewsSourceModel> mapNewsSourceModel = new LinkedHashMap<>();
    private HashMap<String, Boolean> blockedSourceHashMap;

    public NewsSourceDataParser(Context context) {
        RwPref prefs = RwPref.getInstance(context, "AppConfig");
        try {
            // A missing preference parses as an empty object. A parse error ends the loop and
            // keeps the sources read before it.
            JSONObject response = new JSONObject(prefs.getString("source_data", "{}"));
            JSONArray sources = response.optJSONArray("data");
            if (sources != null) {
                for (int i = 0; i < sources.length(); i++) {
                    NewsSourceModel model = new NewsSourceModel(sources.getJSONObject(i));
                    mapNewsSourceModel.put(model.getId(), model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is read apart from the source list, so a bad source list still leaves the hidden
        // sources loaded.
        String blocked = prefs.getString("source_blocked_data", "");
        if (!TextUtils.isEmpty(blocked)) {
            blockedSourceHashMap = new Gson().fromJson(blocked, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
        }
    }

    /**
     * Sources by id, in the publisher's order.
     */
    public HashMap<String, NewsSourceModel> getMapNewsSourceModel() {
        return mapNewsSourceModel;
    }

    /**
     * Null until the user has hidden a source.
     */
    public HashMap<String, Boolean> getBlockedSourceHashMap() {
        return blockedSourceHashMap;
    }

    public boolean isBlocked(String sourceId) {
        // A source counts as hidden only when it maps to true. False, a missing id or no map at
        // all all mean shown.
        return blockedSourceHashMap != null && Boolean.TRUE.equals(blockedSourceHashMap.get(sourceId));
    }

    /**
     * The ids of the sources the user reads (all but the hidden ones), as "1-3", for feed URLs.
     */
    public String getHyphenSeparatedValue() {
        ArrayList<String> ids = new ArrayList<>();
        for (String id : mapNewsSourceModel.keySet()) {
            if (!isBlocked(id)) {
                ids.add(id);
            }
        }
        // For ids 1, 2 and 3 with 2 hidden this gives "1-3"; with no source left it gives "".
        return TextUtils.join("-", ids);
    }
}
