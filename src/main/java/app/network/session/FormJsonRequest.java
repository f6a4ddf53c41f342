/*
 * Volley request that sends its parameter map as a form-encoded body and parses the reply body as
 * one JSON object. Headers are built when Volley asks for them: the form content type plus, when
 * one is stored, the session key from UserPreferences. A body that is not valid JSON, or uses an
 * unsupported charset, becomes a ParseError and reaches the error listener instead of the response
 * listener.
 */
package app.network.session;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Context context;

    /**
     * @param context context used to read the stored session key
     * @param reqMethod request method
     * @param url request url
     * @param params map itself
     * @param reponselistener listener for response
     * @param errorListener listener for error
     */
    public FormJsonRequest(Context context,int reqMethod, String url, Map<String, String> params,
                           Response.Listener<JSONObject> reponselistener, Response.ErrorListener errorListener) {
        super(reqMethod, url, errorListener);
        this.context=context;
        this.listener = reponselistener;
        this.params = params;
    }
    /**
     * Runs on Volley's delivery thread, the main thread for a queue built as VolleyQueue builds
     * it, and passes the parsed object straight to the listener.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers= new HashMap<String, String>();;
        // Read each time headers are built, at send time, so a key saved after the request was
        // queued is still used.
        String userSessionKey = UserPreferences.getSessionKey(this.context);
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // No session-key header is sent when no key is stored.
        if(userSessionKey!=null){
            headers.put("session-key",userSessionKey);
        }
        return headers;
    }

    /**
     *
     * Form parameters sent as the request body
     */

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns the caller's own map, which Volley form-encodes using getParamsEncoding, UTF-8
        // by default.
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are still parsed, though ApiClient turns caching off for these
            // requests.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }

    }
}
