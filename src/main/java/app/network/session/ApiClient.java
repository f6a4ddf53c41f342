/*
 * Sends tagged form POSTs and hands each outcome back to one ApiCallback. postRequest wraps the
 * parameters in a FormJsonRequest, turns caching off, applies a retry policy and adds it to the
 * shared VolleyQueue; a parsed JSON reply goes to onSuccess and a network or parse failure to
 * onError, both with the caller's tag. Before onSuccess, a reply whose status is not true is
 * checked for error codes that trigger app-wide broadcasts.
 */
package app.network.session;

import android.content.Context;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiClient {

    private Context context;
    private ApiCallback callback;

    /**
     * init is invoked during construction, before the caller has stored this client, so an init
     * that used the client would not find it.
     */
    public ApiClient(Context context, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        this.callback.init();
    }

    public void postRequest(final String url, final String tag, final HashMap<String, String> params) {
        FormJsonRequest postRequest = new FormJsonRequest(this.context,
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Broadcasts happen only for replies whose status is not true;
                            // onSuccess below still receives such replies, so the callback handles
                            // these errors as well.
                            if (response == null || (!response.has("status") || !response.getBoolean("status"))) {
                                if (response.has("error")) {
                                    JSONObject error = response.getJSONObject("error");
                                    if (error.has("code")) {
                                        // API deprecated
                                        if (error.getInt("code") == 1200) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.RWApiDeprecatedReceiver");
                                            // An implicit broadcast carrying only the action
                                            // string and no extras, sent through the Context given
                                            // to this client.
                                            context.sendBroadcast(intent);
                                        }
                                        // Server down
                                        else if (error.getInt("code") == 1000) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.RWServerDownReceiver");
                                            context.sendBroadcast(intent);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // An exception while checking codes is logged and swallowed so the
                            // callback below is still reached.
                            e.printStackTrace();
                        }

                        callback.onSuccess(response,tag);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error,tag);

                    }
                });

        postRequest.setShouldCache(false);
        // VolleyQueue.add below sets the request tag again, to the url, so the caller's tag
        // reaches the callback only through the listeners capturing it.
        postRequest.setTag(tag);

        // 20s timeout, one retry
        int socketTimeout = 20 * 1000;
        // 20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        // Volley grows the timeout by timeout times the multiplier on each retry, so the single
        // retry waits 40 s, about 60 s in all before onError fires.
        postRequest.setRetryPolicy(policy);
        VolleyQueue.getInstance(context).
                add(postRequest,url);
    }

}
