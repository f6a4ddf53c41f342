/*
 * Stand-in for: Google Cast (play-services-cast-framework's SessionManager). No Cast device is ever
 * found here, so there is never a current session.
 */
package com.google.android.gms.cast.framework;

public class SessionManager {

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }
}
