/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.android.viewerlib.utility;

import android.util.Log;

/**
 * The reader library's log.
 */
public class AppLogger {
    /**
     * The tag used by log(), which takes no tag of its own.
     */
    private static final String TAG = "viewerlib";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
