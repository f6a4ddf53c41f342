/*
 * Stand-in for: the IMA SDK's VideoProgressUpdate, the position and duration of a playing ad in
 * seconds.
 */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    private final float currentTime;
    private final float duration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTime = currentTimeMs / 1000f;
        this.duration = durationMs / 1000f;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public float getDuration() {
        return duration;
    }
}
