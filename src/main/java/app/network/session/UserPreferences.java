/*
 * Static helpers over one private SharedPreferences file named by AppConstants.prefsName:
 * saveUserData stores the session key under the user-data key, getSessionKey reads it back, and
 * saveEmail keeps the email under a separate key. Writes use commit, so they finish synchronously
 * before returning, and clearPrefs wipes every key in that file, session and email included.
 */
package app.network.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.core.AppConstants;

public class UserPreferences {

    // Preference keys
    private static final String userDataKey=AppConstants.keyPrefix +"_rw_connect_prefsUserdata";
    private static final String emailKey=AppConstants.keyPrefix +"_prefsUserEmail"; // Current user email
    
    public static void clearPrefs(Context context){
        // User preferences file
        SharedPreferences preferences = context.getSharedPreferences(
                AppConstants.prefsName, Activity.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    public static String getSessionKey(Context context) {
        String sessionKey= null;
            // Fetch user preferences
        SharedPreferences userPreferences = context.getSharedPreferences(AppConstants.prefsName,
                    Activity.MODE_PRIVATE);
            // Returns null when nothing has been saved, which FormJsonRequest treats as no session
            // header.
            sessionKey = userPreferences.getString(userDataKey, null);
        return sessionKey;
    }

    public static void saveEmail(Context context, String email){
        SharedPreferences preferences = context.getSharedPreferences(
                AppConstants.prefsName, Activity.MODE_PRIVATE);
        Editor prefsEditor = preferences.edit();
        prefsEditor.putString(emailKey, email);
        prefsEditor.commit();
    }

    /**
     * Whatever string is saved here is what getSessionKey returns and what is sent as the session
     * key, so data must be that key itself.
     */
    public static void saveUserData(Context context, String data){
        SharedPreferences preferences = context.getSharedPreferences(
                AppConstants.prefsName, Activity.MODE_PRIVATE);
        Editor prefsEditor = preferences.edit();
        prefsEditor.putString(userDataKey, data);
        prefsEditor.commit();
    }
}
