package com.android.viewerlib.requests;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * The answer to a VolleyRequester call, with the tag the call was made with; onFinish follows
 * either way.
 */
public interface ResponseListener {
    /**
     * tag is the one passed to requestJson, so one listener can tell its calls apart.
     */
    void onResponse(JSONObject response, String tag);

    void onError(VolleyError error, String tag);

    void onFinish();
}
