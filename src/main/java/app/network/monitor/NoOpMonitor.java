/*
 * Ignores start and stop, so its callback never receives any report.
 */
package app.network.monitor;

import app.network.NetworkMonitor;

public class NoOpMonitor implements NetworkMonitor {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
