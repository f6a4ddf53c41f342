/*
 * Stand-in for: Google Cast (play-services-cast-framework's RemoteMediaClient), the media playing on
 * a Cast device. It keeps the media last loaded on it.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

public class RemoteMediaClient {

    private MediaInfo mediaInfo;

    public RemoteMediaClient() {
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Cast's load returns a PendingResult; this one returns nothing.
     */
    public void load(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
