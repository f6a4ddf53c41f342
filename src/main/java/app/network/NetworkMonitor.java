/*
 * A NetworkListener that reports connection changes through NetworkCallback.
 */
package app.network;

public interface NetworkMonitor extends NetworkListener {
    interface NetworkCallback {
        void onConnectionChanged(int type, boolean isConnected, boolean isHighSpeed);
    }
}
