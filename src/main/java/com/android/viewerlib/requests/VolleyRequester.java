/*
 * Sends the reader's JSON GET requests on a single Volley queue that is created the first time it
 * is needed. requestJson wraps the listener so that onResponse or onError runs first and onFinish
 * always runs after. Volley calls getHeaders when it sends the request, so the session key is read
 * at send time, and the header is left out when there is none. The tag passed in is reported back
 * to the listener and also set on the request, where Volley can use it to cancel by tag.
 */
package com.android.viewerlib.requests;

import android.content.Context;

import com.android.viewerlib.common.AppUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's JSON GETs, on its own Volley queue; a signed-in reader's requests carry the session
 * key in the "session-key" header.
 */
public class VolleyRequester {
    private static RequestQueue queue;

    private final Context context;
    private final ResponseListener listener;

    public VolleyRequester(Context context, ResponseListener listener) {
        // Only the application context is kept, so neither the queue nor the header lookup holds
        // on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void requestJson(String url, boolean shouldCache, final String tag) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(response, tag);
                        listener.onFinish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error, tag);
                        listener.onFinish();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String sessionKey = AppUtils.getUserToken(context);
                if (sessionKey != null) {
                    headers.put("session-key", sessionKey);
                }
                return headers;
            }
        };
        // With caching off, Volley skips its response cache and always goes to the network.
        request.setShouldCache(shouldCache);
        request.setTag(tag);
        queue(context).add(request);
    }

    /**
     * Synchronized so that concurrent first calls share one queue. The context matters only on the
     * first call.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }
}
