package com.ralvotor.whitelabel.awsPush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's push token: the one Firebase last handed over, in PushManager.pushToken and, when
 * asked to save it, in the preferences file named after this class, from which the next start
 * takes it back.
 */
public class TokenManager {

    private static final String KEY_TOKEN = "push_token";

    private final SharedPreferences prefs;

    TokenManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(TokenManager.class.getName(), Context.MODE_PRIVATE);
    }

    public void updateToken(String token, boolean save) {
        // Set even when not saved, in which case the token lasts only for this process.
        PushManager.pushToken = token;
        if (save) {
            // A null token removes the saved one.
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    /** The token saved by an earlier start; null when there is none. */
    String getSavedToken() {
        return prefs.getString(KEY_TOKEN, null);
    }
}
