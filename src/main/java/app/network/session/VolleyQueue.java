package app.network.session;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * Process-wide singleton holding a single RequestQueue.
 */
public class VolleyQueue {

    private RequestQueue queue;
    private static VolleyQueue instance;
    private static Context appContext;

    // Constructor
    private VolleyQueue(Context context) {
        appContext = context;
        this.queue=getQueue();
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the queue holds no activity.
            instance = new VolleyQueue(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adding a request to queue.
     * If TAG is empty, a default tag is set on the request.
     * @param request request to add
     * @param TAG tag to set on the request
     * @param <T> response type
     */
    public <T> void add(Request<T> request,String TAG) {
        // Setting the tag
        request.setTag(TextUtils.isEmpty(TAG) ? "com.ralvotor.app.core.CustomVolleyRequestQueue" : TAG);
        // Adding the request to the queue
        getQueue().add(request);
    }

    /**
     * Builds and starts the queue on first use, and later calls return the same queue.
     */
    public RequestQueue getQueue() {
        if (queue == null) {
            // Instantiate the cache
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(),
                    50*1024 * 1024); // 50MB cap

            // Set up the network to use HttpURLConnection as the HTTP client.
            Network network =  new BasicNetwork(new HurlStack());
            // 50 × 1024 × 1024 bytes of disk cache, which FormJsonRequest never uses since it
            // turns caching off.
            queue  = new RequestQueue(cache,network);
            // Starts the dispatcher threads, without which added requests would never run.
            queue.start();
        }
        return queue;
    }

}
