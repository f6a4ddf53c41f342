/*
 * Contract through which ApiClient reports each tagged request's JSON reply or failure.
 */
package app.network.session;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiCallback {
    void init();
    void onSuccess(final JSONObject ob, String tag);
    void onError(VolleyError error, String tag);
}
