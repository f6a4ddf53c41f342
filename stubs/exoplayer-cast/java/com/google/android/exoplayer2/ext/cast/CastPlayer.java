/*
 * Stand-in for: ExoPlayer's Cast extension (com.google.android.exoplayer:extension-cast, CastPlayer),
 * which plays a queue on the Cast device of a CastContext. Casting needs a Cast session, and none is
 * ever made here (see the Cast stand-in), so the player loads on the session's media client only
 * when there is one.
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class CastPlayer {

    private final CastContext castContext;

    private final java.util.List<com.google.android.exoplayer2.Player.EventListener> listeners = new java.util.ArrayList<>();

    private SessionAvailabilityListener sessionAvailabilityListener;

    private boolean playWhenReady;

    /** Told when a Cast session starts or ends; none starts here. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    public boolean isCastSessionAvailable() {
        return castContext.getSessionManager().getCurrentCastSession() != null;
    }

    /**
     * The queue here holds the one item loadItem puts on it, so there is no other window to go to.
     */
    public void seekToDefaultPosition(int windowIndex) {
    }

    public void loadItem(MediaQueueItem item, long positionMs) {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        if (session != null) {
            session.getRemoteMediaClient().load(item.getMedia());
        }
    }

    public void addListener(com.google.android.exoplayer2.Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    /** Plays the queue from the item at startIndex, on the session's media client when there is one. */
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        // Only items[startIndex] is sent. positionMs and repeatMode are ignored, and the rest of
        // the queue is dropped.
        loadItem(items[startIndex], positionMs);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Always window 0 and position 0, whatever was loaded.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getContentPosition() {
        return 0;
    }

    public void release() {
        listeners.clear();
        sessionAvailabilityListener = null;
    }
}
