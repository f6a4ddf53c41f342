/*
 * Stand-in for: com.facebook.GraphResponse (com.facebook.android:facebook-core).
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Carries only the JSON body; the SDK's GraphResponse also carries the request it answers and any
 * FacebookRequestError.
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
