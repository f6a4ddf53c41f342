/*
 * Static helpers that read the active network from ConnectivityManager. Every check goes through
 * getActiveNetworkInfo, which turns any failure into null, and a null always reads as not
 * connected.
 */
package app.network.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ConnectivityUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        // Also counts a network that is still connecting, while the type-specific checks below
        // require a completed connection.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isConnectedForType(Context context, int type) {
        // Only the mobile and Wi-Fi constants get a typed check; any other value, such as the -1
        // that NetworkManager uses, falls through to the any-network check.
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return isMobileConnected(context);
            case ConnectivityManager.TYPE_WIFI:
                return isWifiConnected(context);
        }
        return isNetworkAvailable(context);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        // Only the active network is examined, so if Wi-Fi is active this returns false even when
        // mobile data is also up.
        return netInfo != null && netInfo.isConnected() &&
                netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo netInfo = getActiveNetworkInfo(context);
        return netInfo != null && netInfo.isConnected() &&
                netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isHighSpeedConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Needs a completed connection; a network that is still connecting is never reported as
        // fast.
        return activeNetwork != null && activeNetwork.isConnected() && isHighSpeedNetwork(activeNetwork.getType(), activeNetwork.getSubtype());
    }

    // Wi-Fi always counts as fast; on mobile only 3G-and-above subtypes do
    public static boolean isHighSpeedNetwork(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Mobile subtypes not listed above, for example EDGE or GPRS, count as slow.
                default:
                    return false;
            }
        }
        // Any other network type, such as ethernet, is reported as not fast.
        return false;
    }

}
