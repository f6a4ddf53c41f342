/*
 * Stand-in for: Google Cast (play-services-cast-framework's CastStateListener), told when the cast
 * state (no devices, not connected, connecting, connected) changes.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
