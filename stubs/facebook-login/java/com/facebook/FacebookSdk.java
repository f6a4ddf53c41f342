/*
 * Stand-in for: com.facebook.FacebookSdk (com.facebook.android:facebook-core). The served SDK calls
 * graph.facebook.com as soon as it is initialised, which can't be reached here; this one only
 * remembers that it was initialised.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
