/*
 * Queues clips in private shared preferences as a JSON array string, and sends them one by one as
 * form POSTs on a single background thread. add appends to the stored array. uploadPending posts
 * in order and stops at the first failure, then removes from the front of the stored array exactly
 * the clips that were sent. Every read-modify-write of the array holds the ClipUploader class
 * lock, the same lock stopAll takes, and a toast tells the reader how many clips were saved.
 */
package com.android.viewerlib.clipupload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.common.AppUtils;
import com.android.viewerlib.network.HttpClient;
import com.android.viewerlib.utility.AppLogger;
import com.android.viewerlib.utility.RWException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the clips a reader made to the store (v1/user/clip/create). Clips wait in preferences
 * until they are sent, so one made offline goes with the next upload.
 */
public class ClipUploader {
    private static final String TAG = "viewerlib.ClipUploader";
    private static final String PREFS = "com.android.viewerlib.clips";
    private static final String PENDING = "pending";
    /**
     * One thread, so uploads run in submit order, and a later task reads the list only after an
     * earlier one has trimmed it, so it never resends those clips.
     */
    private static ExecutorService uploads = Executors.newSingleThreadExecutor();

    private final Context context;

    public ClipUploader(Context context) {
        // The application context outlives any one activity.
        this.context = context.getApplicationContext();
    }

    /** Keeps a clip for upload: the issue, its page, and the box in fractions of the page. */
    public void add(String volumeId, int pageNo, float left, float top, float right, float bottom) {
        try {
            JSONObject clip = new JSONObject();
            clip.put("vol_id", volumeId);
            clip.put("page_no", pageNo);
            clip.put("x", left);
            clip.put("y", top);
            // Stored as origin and size: a box from 0.2, 0.25 to 0.8, 0.6 becomes x 0.2, y 0.25, w
            // about 0.6, h about 0.35.
            clip.put("w", right - left);
            clip.put("h", bottom - top);
            synchronized (ClipUploader.class) {
                JSONArray pending = pending();
                pending.put(clip);
                prefs().edit().putString(PENDING, pending.toString()).apply();
            }
        } catch (JSONException e) {
            // A NaN or infinite coordinate makes put throw, so that clip is logged and not stored.
            AppLogger.error(TAG, e.toString());
        }
    }

    /**
     * Sends the waiting clips in the background and tells the reader how it went. Throws when
     * clips wait but no one is signed in to own them.
     */
    public void uploadPending(final Activity activity) throws RWException {
        final JSONArray pending;
        synchronized (ClipUploader.class) {
            pending = pending();
        }
        // With nothing waiting this returns quietly, even when no one is signed in.
        if (pending.length() == 0) {
            return;
        }
        final String sessionKey = AppUtils.getUserToken(context);
        if (sessionKey == null) {
            throw new RWException("Clips wait for a signed-in reader.");
        }
        final String url = ApiConfig.getApiBaseUrl(context) + "v1/user/clip/create";
        uploads.execute(new Runnable() {
            @Override
            public void run() {
                final JSONArray pending;
                synchronized (ClipUploader.class) {
                    // Read again here because clips may have been added after the caller's check.
                    pending = pending();
                }
                int sent = 0;
                // Interruption from stopAll is checked only between posts.
                for (int i = 0; i < pending.length() && !Thread.currentThread().isInterrupted(); i++) {
                    JSONObject clip = pending.optJSONObject(i);
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("session_key", sessionKey));
                    for (String key : new String[]{"vol_id", "page_no", "x", "y", "w", "h"}) {
                        params.add(new BasicNameValuePair(key, clip.optString(key)));
                    }
                    String answer = HttpClient.post(url, params);
                    boolean ok = false;
                    try {
                        // Success needs a body whose JSON status is true; a missing or unparsable
                        // body counts as failure.
                        ok = answer != null && new JSONObject(answer).optBoolean("status");
                    } catch (JSONException e) {
                        AppLogger.error(TAG, e.toString());
                    }
                    if (!ok) {
                        // Stopping at the first failure keeps that clip and the rest, in order,
                        // for the next upload.
                        break;
                    }
                    sent++;
                }
                final int done = sent;
                synchronized (ClipUploader.class) {
                    JSONArray left = new JSONArray();
                    JSONArray now = pending();
                    // Drops the first done entries of the current list rather than the snapshot,
                    // so clips added meanwhile survive: with three waiting, two sent and one
                    // added, entries 2 and 3 remain.
                    for (int i = done; i < now.length(); i++) {
                        left.put(now.opt(i));
                    }
                    prefs().edit().putString(PENDING, left.toString()).apply();
                }
                if (done > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, done == 1 ? "Your clip is saved." : done + " clips are saved.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /** Stops the uploads under way; their clips stay waiting. */
    public static synchronized void stopAll() {
        // shutdownNow interrupts the running task, which still trims the clips it already sent; a
        // fresh executor takes later uploads.
        uploads.shutdownNow();
        uploads = Executors.newSingleThreadExecutor();
    }

    private JSONArray pending() {
        try {
            // An unreadable stored value reads as an empty list, and the next write replaces it.
            return new JSONArray(prefs().getString(PENDING, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
