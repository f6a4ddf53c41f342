package com.android.viewerlib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.pager.PageImageLoader;
import com.android.viewerlib.requests.ResponseListener;
import com.android.viewerlib.requests.VolleyRequester;
import com.android.viewerlib.utility.Volume;
import com.android.viewerlib.utility.VolumeReadTracker;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;

/**
 * The e-paper reader library's settings, and its entry point: openViewer fetches the issue and
 * opens it in ImageViewerActivity, whole or as a preview. The reader's session key (the signed-in
 * user's) is kept in the library's own preferences.
 */
public class ViewerConfig {
    private static final String PREFS = "com.android.viewerlib.prefs";
    private static final String SESSION_KEY = "session_key";

    private static ViewerConfig instance;
    /**
     * Static, and set by init, setSessionKey, clearSessionKey and openViewer. It holds the
     * application context, so no screen is kept.
     */
    private static Context appContext;

    private boolean clipEnabled = true;
    private boolean hdEnabled = false;
    private boolean preview = false;
    private String bannerAdUnitId;

    private ViewerConfig() {
    }

    /**
     * Created on first use; synchronized so two threads can't each make one.
     */
    public static synchronized ViewerConfig getInstance() {
        if (instance == null) {
            instance = new ViewerConfig();
        }
        return instance;
    }

    /** Null until init. */
    public static Context getAppContext() {
        return appContext;
    }

    /** The set-up reader, or null until init. */
    public static ViewerConfig getViewer() {
        // getInstance alone does not count: until something sets appContext, this returns null
        // even when the instance exists.
        return appContext == null ? null : instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setSessionKey(Context context, String sessionKey) {
        // Sets the context as well, so the reader counts as set up once a key has been stored.
        init(context);
        prefs(context).edit().putString(SESSION_KEY, sessionKey).apply();
    }

    public void clearSessionKey(Context context) {
        init(context);
        prefs(context).edit().remove(SESSION_KEY).apply();
    }

    /** The session key the reader sends, or null when no one is signed in. */
    public String getSessionKey(Context context) {
        // Does not call init; it reads with the context given.
        return prefs(context).getString(SESSION_KEY, null);
    }

    /** Deletes the page images kept for reading offline, and the high-quality reader's library. */
    public void clearOfflineData(Context context) {
        PageImageLoader.clearCache(context);
        // This is the folder isHdLibraryLoaded checks, so afterwards it reports false until the
        // library is downloaded again.
        deleteTree(new File(context.getFilesDir(), "viewer_hd"));
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setHdEnabled(boolean hdEnabled) {
        this.hdEnabled = hdEnabled;
    }

    /**
     * Opens an issue: its details come from the store, then the reader shows its pages. With
     * preview true only the preview pages are asked for; the store gives only those too when the
     * issue is paid and not on the user's shelf.
     */
    public void openViewer(final Context context, String documentType, final String volumeId, final boolean preview) {
        init(context);
        // Stored when the call is made, before the reply. Opening another issue before the first
        // one answers changes isPreview, while each intent keeps its own preview value.
        this.preview = preview;
        String url = ApiConfig.getApiBaseUrl(context) + "v1/content/volumedetail/vol_id/" + volumeId;
        new VolleyRequester(context, new ResponseListener() {
            @Override
            public void onResponse(JSONObject response, String tag) {
                // Unless status is true, data is ignored and the issue is not opened.
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                if (data == null) {
                    Toast.makeText(context, "This issue cannot be opened now.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Volume volume = new Volume(data);
                Intent intent = new Intent(context, com.android.viewerlib.activity.ImageViewerActivity.class);
                intent.putExtra("document", volume);
                // Keyed by the volume id in the reply, not by the requested volumeId.
                intent.putExtra("volReadTracker", new VolumeReadTracker(volume.getVolumeId()));
                intent.putExtra("current_page_no", 1);
                intent.putExtra("is_preview", preview);
                intent.putExtra("show_HD_switch_dialog", true);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                // Network failures show the same message as an issue the store refused.
                Toast.makeText(context, "This issue cannot be opened now.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        }).requestJson(url, false, "open_volume");
    }

    /** Whether the issue last opened was opened as a preview. */
    public boolean isPreview() {
        return preview;
    }

    /** The high-quality reader can run once its library has been downloaded (ZipDownloader). */
    public boolean isHdLibraryLoaded() {
        if (appContext == null) {
            return false;
        }
        // list() returns null when the folder is missing, and an empty folder also counts as not
        // loaded.
        String[] files = new File(appContext.getFilesDir(), "viewer_hd").list();
        return files != null && files.length > 0;
    }

    public boolean isHdSwitchEnabled() {
        return hdEnabled;
    }

    /**
     * Follows the same flag as the HD switch.
     */
    public boolean isViewerTypeEnabled() {
        return hdEnabled;
    }

    public boolean isClippingEnabled() {
        return clipEnabled;
    }

    public boolean isAddToShelfEnabled() {
        return true;
    }

    public boolean isReadTrackingEnabled() {
        return true;
    }

    /** A share link base of the publisher's own; null means the library's default link. */
    public String getShareBaseUrl() {
        return null;
    }

    /** The ad unit of the banner under free issues; none when empty. */
    public void setBannerAdUnitId(String bannerAdUnitId) {
        this.bannerAdUnitId = bannerAdUnitId;
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    /** The reader's login is the app's e-mail login, as the e-paper screens' is. */
    public Class<?> getLoginActivity() {
        return com.android.rwconnectlib.activity.LoginActivity.class;
    }

    /** A page counts as read after this many seconds on screen. */
    public int getReadTrackAfterSeconds() {
        return 10;
    }

    /** An interstitial may come every this many page turns. */
    public int getAdPageInterval() {
        return 5;
    }

    /** And no sooner than this many seconds after the last one. */
    public int getAdIntervalSeconds() {
        // With 5 page turns and 90 seconds, a fifth turn 60 seconds after the last ad brings none,
        // while one 90 seconds after may.
        return 90;
    }

    public int getMaxAdCount() {
        return 3;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context, so every caller reads and writes the same file whatever context
        // it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete does not remove a folder that still has entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
