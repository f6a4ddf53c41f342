package com.android.viewerlib.broadcast;

/**
 * Broadcasts between the reader's parts (sent to this app's package only).
 */
public class BroadcastActions {
    // The page list of the open issue has arrived (PageData).
    public static final String PAGES_LOADED = "com.android.viewerlib.broadcast.PAGES_LOADED";
    // One page's image has arrived; extra "pagenum".
    public static final String PAGE_LOADED = "com.android.viewerlib.broadcast.PAGE_LOADED";
    // A tap on a page: show or hide the reader's bars.
    public static final String TOGGLE_BARS = "com.android.viewerlib.broadcast.TOGGLE_BARS";
    // A link on a page was tapped; extras "click_type" and "pvloadPageValue".
    public static final String PLUGIN_CLICK = "com.android.viewerlib.broadcast.PLUGIN_CLICK";
    // The page list of the issue could not be had.
    public static final String VIEWER_LIST_NOT_AVAILABLE = "com.android.viewerlib.broadcast.VIEWER_LIST_NOT_AVAILABLE";
    // The reader was closed.
    public static final String VIEWER_CLOSED = "com.android.viewerlib.broadcast.VIEWER_CLOSED";
    // The high-quality reader's library has been installed.
    public static final String HD_LIBRARY_DOWNLOADED = "com.android.viewerlib.broadcasts.SODownloadedReceiver";
}
