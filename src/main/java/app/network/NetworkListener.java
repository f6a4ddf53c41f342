/*
 * A start/stop pair that NetworkManager calls on every registered monitor.
 */
package app.network;

public interface NetworkListener {
    void onStart();

    void onStop();
}
