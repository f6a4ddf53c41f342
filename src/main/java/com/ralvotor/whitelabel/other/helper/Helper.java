package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

public class Helper {

    /*--Shared preferences: "file" is the SharedPreferences file name--*/
    public static String getStringPreference(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void saveStringPreference(Context context, String file, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void saveBooleanPreference(Context context, String file, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    public static void saveLongPreference(Context context, String file, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    public static int getIntPreference(Context context, String file, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String file, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    /*--Hidden in native code--*/
    public static native String stringFromJNI(String key);

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Config flags come as 1/0 or true/false. A null object throws.
     */
    public static boolean getBooleanFromJson(JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return jsonObject.optInt(key) == 1;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Installed version name, or null when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /*--Logs are printed only in a debuggable build--*/
    public static boolean isLoggingEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Config API of the test package and version when set, else of this app.
     */
    public static String getAppConfigUrl(Context context) {
        String packageName = isNotEmpty(AppConfiguration.appTestPackageName) ? AppConfiguration.appTestPackageName : context.getPackageName();
        String versionName = isNotEmpty(AppConfiguration.versionName) ? AppConfiguration.versionName : getAppVersionName(context);
        return AppConfiguration.API_BASE_STAGING + "v3/app/config/package/" + packageName + "/version/" + versionName + "/platform/android";
    }

    public static void startHomeActivity(Activity activity) {
        // MainActivityNewDesign is started by name until it is part of the build.
        Intent intent = new Intent().setClassName(activity, "com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign");
        activity.startActivity(intent);
        activity.finish();
    }
}
