/*
 * Process-wide entry point for HTTP requests and connectivity monitoring. getInstance builds one
 * shared object from the first context it receives. registerMonitor gets a monitor from
 * MonitorFactory, adds it to a set and calls onStart on every monitor in that set; each monitor
 * then reports connection changes through its callback. requestJson and postRequest build Volley
 * requests, tag them with their URL and add them to the shared VolleyQueue, which is also the
 * queue that cancelRequests and clearCache act on.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.network.monitor.MonitorFactory;
import app.network.session.FormJsonRequest;
import app.network.session.VolleyQueue;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class NetworkManager {
    /**
     * volatile lets the double-checked lock in getInstance see only a fully built object.
     */
    private static volatile NetworkManager instance = null;
    private static final Object lock = new Object();

    /**
     * Held weakly so the singleton does not keep an Activity alive; later registrations use the
     * application context once it is collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Requests use the application context, so they outlive the first caller.
     */
    private Context appContext;

    private NetworkManager(Context context) {
        contextRef = new WeakReference<>(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Answer of a form POST.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject response);

        void onError(VolleyError error);
    }

    /**
     * The context is used only by the first call; contexts passed to later calls are ignored.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each registration adds a new monitor and nothing ever removes one, so startAll and stopAll
     * always act on every monitor registered so far.
     */
    private Set<NetworkMonitor> listeners = new HashSet<>();

    public NetworkManager registerMonitor(int type, NetworkMonitor.NetworkCallback callback) {
        Context context = contextRef.get();
        if (context == null) {
            context = appContext;
        }
        // This is skipped only if getApplicationContext returned null; startAll still runs on the
        // monitors added earlier.
        if (context != null) {
            NetworkMonitor monitor = new MonitorFactory().createMonitor(context, type, callback);
            listeners.add(monitor);
        }
        // Earlier monitors are started again here too; ConnectivityMonitor ignores a repeat start
        // because of its registered flag.
        startAll();

        // Returns the shared instance so that registrations can be chained.
        return instance;
    }

    public NetworkManager registerMonitor(NetworkMonitor.NetworkCallback callback) {
        // -1 matches no specific type, so any active connection counts
        return registerMonitor(-1, callback);
    }

    public void startAll() {
        for (NetworkMonitor li : listeners) {
            li.onStart();
        }
        // Logs only when at least one monitor exists.
        if (listeners.size() > 0)
            Log.i("VidgyorNetworkManager", "started vidgyorNetworkManager");

    }

    /**
     * Monitors stay in the set after stopping, so a later startAll or registerMonitor starts them
     * again.
     */
    public void stopAll() {
        for (NetworkMonitor li : listeners) {
            li.onStop();
        }
    }

    /**
     * GET a JSON object. The url is the request tag, so cancelRequests(url) drops it.
     */
    public void requestJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean shouldCache) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            // Like FormJsonRequest, a signed-in user's GETs carry the session key, so per-user answers (shelf) know the user.
            @Override
            public java.util.Map<String, String> getHeaders() {
                // A new map is built for each call; a user without a session key sends no extra
                // headers.
                java.util.Map<String, String> headers = new HashMap<>();
                String sessionKey = app.network.session.UserPreferences.getSessionKey(appContext);
                if (sessionKey != null) headers.put("session-key", sessionKey);
                return headers;
            }
        };
        // The caller decides whether Volley may store and reuse this GET response.
        request.setShouldCache(shouldCache);
        VolleyQueue.getInstance(appContext).add(request, url);
    }

    /**
     * Form POST of params, answered as JSON.
     */
    public void postRequest(String url, HashMap<String, String> params, final ResponseListener responseListener) {
        FormJsonRequest request = new FormJsonRequest(appContext, Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        responseListener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseListener.onError(error);
                    }
                });
        // POST answers are never stored, so each call reaches the server.
        request.setShouldCache(false);
        VolleyQueue.getInstance(appContext).add(request, url);
    }

    /**
     * Acts on the shared queue; requests built in this class use their URL as the tag.
     */
    public void cancelRequests(String tag) {
        VolleyQueue.getInstance(appContext).getQueue().cancelAll(tag);
    }

    /**
     * Empties the response cache of the shared queue, so a later cached GET has to go back to the
     * network.
     */
    public void clearCache() {
        VolleyQueue.getInstance(appContext).getQueue().getCache().clear();
    }
}
