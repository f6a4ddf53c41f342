package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-paper home's titles: either groups (each with a name and its titles) or, without groups, a
 * flat list of titles.
 */
public class TitleGroup {
    private String name;
    private List<TitleGroup> groups;
    /**
     * The titles list is never null, only empty.
     */
    private ArrayList<TitleEntity> titles = new ArrayList<>();

    public TitleGroup(JSONObject json) {
        name = json.optString("name");
        JSONArray groupList = json.optJSONArray("groups");
        if (groupList != null) {
            // Created only when the key is present, so an empty groups array gives an empty list,
            // not null.
            groups = new ArrayList<>();
            for (int i = 0; i < groupList.length(); i++) {
                // Groups nest: each entry is read as a full TitleGroup with its own groups and
                // titles.
                groups.add(new TitleGroup(groupList.optJSONObject(i)));
            }
        }
        JSONArray titleList = json.optJSONArray("titles");
        if (titleList != null) {
            for (int i = 0; i < titleList.length(); i++) {
                titles.add(new TitleEntity(titleList.optJSONObject(i)));
            }
        }
    }

    public String getName() {
        return name;
    }

    /** Null when the titles are not grouped. */
    public List<TitleGroup> getGroups() {
        return groups;
    }

    public ArrayList<TitleEntity> getTitles() {
        return titles;
    }
}
