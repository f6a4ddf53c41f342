package com.android.viewerlib.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.android.viewerlib.ViewerConfig;
import com.android.viewerlib.utility.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's small helpers: network state, events, the signed-in reader, sizes.
 */
public class AppUtils {
    private static final String TAG = "viewerlib.AppUtils";
    /**
     * Takes 11 letters, digits, underscores or hyphens after "youtu.be/", "v=", "/embed/" or
     * "/shorts/".
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/shorts/)([\\w-]{11})");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Events are only logged.
     */
    public static void trackEvent(Context context, String action, String label, String screen, int value) {
        AppLogger.debug(TAG, "event: " + action + " / " + label + " / " + screen + " / " + value);
    }

    public static void trackScreen(Context context, String screen) {
        AppLogger.debug(TAG, "screen: " + screen);
    }

    /** Width of a page thumbnail: 60dp. */
    public static int getThumbWidth(Context context) {
        // At a density of 2.0 this is 120 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
    }

    /** The signed-in reader's session key, or null. */
    public static String getUserToken(Context context) {
        return ViewerConfig.getInstance().getSessionKey(context);
    }

    /** The 11-character video id of a YouTube link, or null. */
    public static String getYoutubeVideoId(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = YOUTUBE_ID.matcher(url);
        // find, not matches, so the id may sit anywhere in the link. The first match wins. A
        // longer run yields its first 11 characters.
        return m.find() ? m.group(1) : null;
    }

    /**
     * Page images are kept in the app's own storage, which needs no permission from Android 10 on;
     * before that the storage permission is asked for.
     */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
