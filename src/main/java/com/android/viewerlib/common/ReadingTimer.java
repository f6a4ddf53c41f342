package com.android.viewerlib.common;

import android.os.SystemClock;

/**
 * Times how long a page stays on screen: from start() until stop(), or until now while running;
 * 0 before start().
 */
public class ReadingTimer {
    /**
     * -1 means not set; elapsedRealtime is never negative and keeps counting through sleep.
     */
    private long startedAt = -1;
    private long stoppedAt = -1;

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
        stoppedAt = -1;
    }

    public void stop() {
        // A stop before start, or a second stop, keeps the first end time.
        if (startedAt >= 0 && stoppedAt < 0) {
            stoppedAt = SystemClock.elapsedRealtime();
        }
    }

    public long getElapsedSeconds() {
        if (startedAt < 0) {
            return 0;
        }
        long end = stoppedAt >= 0 ? stoppedAt : SystemClock.elapsedRealtime();
        // Whole seconds, rounded down: 2.9 s gives 2.
        return (end - startedAt) / 1000;
    }
}
