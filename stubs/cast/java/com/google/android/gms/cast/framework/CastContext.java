/*
 * Stand-in for: Google Cast (play-services-cast-framework's CastContext). Casting needs Google Play
 * services and a Cast device, neither of which is here, so the shared context is one that has no
 * session: it only keeps the receiver application id the app sets.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private static CastContext instance;

    private String receiverApplicationId;

    private final SessionManager sessionManager = new SessionManager();

    private final java.util.List<CastStateListener> castStateListeners = new java.util.ArrayList<>();

    private CastContext() {
    }

    /**
     * The context is ignored; Cast's CastContext reads its cast options through it.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public void setReceiverApplicationId(String applicationId) {
        receiverApplicationId = applicationId;
    }

    /**
     * The sessions with Cast devices; as no device is ever found here, it never has a current one.
     */
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * CastState.NO_DEVICES_AVAILABLE (1): no Cast device is ever found here.
     */
    public int getCastState() {
        return 1;
    }

    /** Listeners for changes of the cast state; it never changes here. */
    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }
}
