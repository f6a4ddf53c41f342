/*
 * Stand-in for: Google Cast (play-services-cast-framework's CastSession), a connection to a Cast
 * device. None is made here (see SessionManager).
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {

    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession() {
    }

    /** The device of the session; no session is ever made here (see SessionManager). */
    public com.google.android.gms.cast.CastDevice getCastDevice() {
        return null;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
