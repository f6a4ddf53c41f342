package com.android.viewerlib.utility;

/**
 * A reader operation that cannot go on, with the reason as its message.
 */
public class RWException extends Exception {
    /**
     * The message carries the reason; no cause is attached.
     */
    public RWException(String message) {
        super(message);
    }
}
