/*
 * Reads four things from one JSON object: the on/off flag "s", the colours "sc", "uc" and "bg",
 * and the "actions" array. A null object leaves the strip off, with no colours and no shortcuts.
 */
package com.ralvotor.whitelabel.entity;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The strip of shortcuts under the drawer menu. Colours are parsed here; a missing or invalid
 * colour stays 0, which callers read as "not set".
 */
public class BottomStripConfig {

    private boolean status;
    private int selectedColor;
    private int unselectedColor;
    private int backgroundColor;
    private final java.util.ArrayList<BottomStripActions> bottomStripActions = new java.util.ArrayList<>();

    public BottomStripConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        status = jsonObject.optInt("s") == 1;
        // getString throws when the key is missing, and parseColor throws when the text is not a
        // colour it knows. Both cases land in the catch.
        try {
            selectedColor = Color.parseColor(jsonObject.getString("sc"));
        } catch (Exception e) {
            selectedColor = 0;
        }
        try {
            unselectedColor = Color.parseColor(jsonObject.getString("uc"));
        } catch (Exception e) {
            unselectedColor = 0;
        }
        try {
            backgroundColor = Color.parseColor(jsonObject.getString("bg"));
        } catch (Exception e) {
            backgroundColor = 0;
        }
        // The shortcuts, in strip order.
        org.json.JSONArray actions = jsonObject.optJSONArray("actions");
        // The null check in the loop condition means a missing "actions" array gives an empty
        // list.
        for (int i = 0; actions != null && i < actions.length(); i++) {
            // Entries that are not objects, such as a bare string, are skipped, so the list can be
            // shorter than the array.
            if (actions.optJSONObject(i) != null) {
                bottomStripActions.add(new BottomStripActions(actions.optJSONObject(i)));
            }
        }
    }

    public boolean isStatus() {
        return status;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the field itself, so any change a caller makes is seen by this config.
     */
    public java.util.ArrayList<BottomStripActions> getBottomStripActions() {
        return bottomStripActions;
    }
}
