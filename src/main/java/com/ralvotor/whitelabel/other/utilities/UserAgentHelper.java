/*
 * Builds one user-agent string from the app package, OS, locale, display size and device details.
 * It is cached in a static field on first construction, and later instances reuse it unchanged.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class UserAgentHelper {
    
    Context context;
    public static String userAgent;

    public UserAgentHelper(Context context){
        this.context = context.getApplicationContext();
        if(userAgent==null)
            userAgent = buildUserAgent();


    }

    private String buildUserAgent() {
        String appName = "";
        String appVersion = "";


        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();

        Configuration configuration = this.context.getResources().getConfiguration();
        int screenWidth = 0;
        int screenHeight = 0;

        // The pixel dimensions are swapped in portrait, so a 1080x2340 display yields a
        // screenWidth of 2340 in both orientations and prints as 1080X2340.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        } else {
            screenWidth = displayMetrics.heightPixels;
            screenHeight = displayMetrics.widthPixels;
        }


        // If the package lookup fails, name and version stay empty in the output.
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            appName = packageInfo.packageName;
            appVersion = packageInfo.versionName;

        }
        catch(PackageManager.NameNotFoundException e){
        }

        // Argument 12, the model, appears twice in the pattern. A null versionName is printed as
        // the text null.
        return String.format("%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s",

                appName,

                appVersion,

                System.getProperty("os.name", "Linux"),

                Build.VERSION.RELEASE,

                configuration.locale.getLanguage().toLowerCase(),

                configuration.locale.getCountry().toLowerCase(),

                Build.ID,

                Build.BRAND,

                screenHeight,

                screenWidth,

                Build.MANUFACTURER,

                Build.MODEL

        );
    }
}
