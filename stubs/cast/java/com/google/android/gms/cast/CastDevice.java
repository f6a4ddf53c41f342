/*
 * Stand-in for: Google Cast (play-services-cast's CastDevice), a Cast device and its name.
 */
package com.google.android.gms.cast;

public class CastDevice {

    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
