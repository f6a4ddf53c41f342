/*
 * Chooses the monitor for NetworkManager: a ConnectivityMonitor for the given type when
 * ACCESS_NETWORK_STATE is granted, otherwise a NoOpMonitor.
 */
package app.network.monitor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.network.NetworkMonitor;

public class MonitorFactory {


    @NonNull
    public NetworkMonitor createMonitor(@NonNull Context context, int type, @NonNull NetworkMonitor.NetworkCallback callback) {
        boolean hasWifiPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        NetworkMonitor monitor;
        // Without the permission, the callback is never called, not even with an initial state.
        if (hasWifiPermission) {
            monitor = new ConnectivityMonitor(context, callback, type);
        } else {
            monitor = new NoOpMonitor();
        }
        return monitor;
    }
}
