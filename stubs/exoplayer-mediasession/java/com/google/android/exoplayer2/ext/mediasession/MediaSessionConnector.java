/*
 * Stand-in for: ExoPlayer's media session extension (com.google.android.exoplayer:extension-mediasession,
 * MediaSessionConnector), which lets a media session (notification, headset, lock screen) control a
 * player. This one connects the session's play, pause and stop to the player.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public class MediaSessionConnector {

    private final MediaSessionCompat mediaSession;
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        // Unlike the real connector, no playback state or metadata reaches the session.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) player.setPlayWhenReady(true);
            }

            @Override
            public void onPause() {
                if (player != null) player.setPlayWhenReady(false);
            }

            @Override
            public void onStop() {
                if (player != null) player.stop();
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
