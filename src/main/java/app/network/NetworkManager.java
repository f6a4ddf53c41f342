package app.network;

import android.content.Context;
import android.util.Log;

import app.network.monitor.MonitorFactory;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide singleton that owns every registered monitor.
 */
public class NetworkManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NetworkManager instance = null;
    private static final Object lock = new Object();

    /**
     * Held weakly so the singleton does not keep an Activity alive; later registrations do nothing
     * once it is collected.
     */
    private WeakReference<Context> contextRef;

    private NetworkManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetworkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A plain HashSet with no synchronization, so register and start or stop calls should stay on
     * one thread.
     */
    private Set<NetworkMonitor> listeners = new HashSet<>();

    public NetworkManager registerMonitor(int type, NetworkMonitor.NetworkCallback callback) {
        Context context = contextRef.get();
        if (context != null) {
            NetworkMonitor monitor = new MonitorFactory().createMonitor(context, type, callback);
            listeners.add(monitor);
        }
        // Starts every monitor, not just the new one; monitors already registered return early, so
        // repeating is harmless.
        startAll();

        // Returns the singleton to allow chained registration.
        return instance;
    }

    public NetworkManager registerMonitor(NetworkMonitor.NetworkCallback callback) {
        // -1 matches no specific type, so any active connection counts
        return registerMonitor(-1, callback);
    }

    public void startAll() {
        for (NetworkMonitor li : listeners) {
            li.onStart();
        }
        if (listeners.size() > 0)
            Log.i("VidgyorNetworkManager", "started vidgyorNetworkManager");

    }

    public void stopAll() {
        for (NetworkMonitor li : listeners) {
            li.onStop();
        }
    }
}
