package com.ralvotor.whitelabel.EPaper.shelf.parsers;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.shelf.models.ShelfIssue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the shelf's issue list answer ({status, data: [issue ...]}).
 */
public class ShelfIssueParser {
    private JSONObject response;

    public ShelfIssueParser(Context context) {
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    /** The issues, or an empty list when the answer holds none. */
    public ArrayList<ShelfIssue> getIssues() {
        ArrayList<ShelfIssue> issues = new ArrayList<>();
        // A null response, no setResponse call, or a data that is missing or not an array all give
        // an empty list. status is not checked.
        JSONArray data = response == null ? null : response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            issues.add(new ShelfIssue(data.optJSONObject(i)));
        }
        return issues;
    }
}
