package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.network.monitor.ConnectivityUtils;

/**
 * Told of connectivity changes (registered for android.net.conn.CONNECTIVITY_CHANGE), it tells the
 * screen it was made for whether the network is there.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Implemented by the screen that makes the receiver.
     */
    public interface ConnectivityListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final ConnectivityListener listener;

    public ConnectivityReceiver(Context context) {
        // The context must implement ConnectivityListener, or making the receiver throws
        // ClassCastException.
        this.listener = (ConnectivityListener) context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast calls exactly one callback, so a screen may be told the same state
        // several times.
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
