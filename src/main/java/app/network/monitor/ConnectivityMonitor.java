/*
 * Watches the system connectivity broadcast for one network type and reports changes to a callback
 * on the main thread. onStart reads and reports the current state, then registers the receiver.
 * Each later broadcast recomputes connected and reports only when that value flips. The high-speed
 * flag is computed when the report runs, and only while connected. The registered flag makes
 * repeated onStart or onStop calls do nothing.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.network.NetworkMonitor;

public class ConnectivityMonitor implements NetworkMonitor {

    /**
     * Last known state for networkType; the receiver compares against it to detect a flip.
     */
    private boolean connected;
    private boolean registered;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean oldConnected = ConnectivityMonitor.this.connected;
            ConnectivityMonitor.this.connected = ConnectivityUtils.isConnectedForType(context, networkType);
            if (oldConnected != connected) {
                notifyChange();
            }
        }
    };
    private void notifyChange() {
        Log.i("Monitor", "Network change");
        // Posting to the main looper means the callback always runs on the main thread, whichever
        // thread received the broadcast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectionChanged(networkType, connected, connected && ConnectivityUtils.isHighSpeedConnected(context));
            }
        });
    }
    private final Context context;
    private final NetworkCallback callback;
    private final int networkType;


    public ConnectivityMonitor(Context context, NetworkCallback callback, int networkType) {
        this.context = context;
        this.callback = callback;
        this.networkType = networkType;
    }

    private void register() {
        if (registered) {
            return;
        }
        Log.i("Monitor", "Registering");

        // The state is stored before registering, so a broadcast that matches it causes no second
        // report; notifyChange gives the callback one first report even when nothing has changed.
        this.connected = ConnectivityUtils.isConnectedForType(context, networkType);
        notifyChange();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    private void unregister() {
        if (!registered) return;
        Log.i("Monitor", "Unregistering");
        // Any exception from unregistering is printed and swallowed, so onStop never throws.
        try {
            if (registered) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even after a failure, so the next onStart registers the receiver again.
        registered = false;
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }
}
